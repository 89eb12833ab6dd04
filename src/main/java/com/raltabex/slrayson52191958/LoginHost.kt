package com.raltabex.slrayson52191958

import sg.bigo.stalar.thirdparty.ThirdLoginFragment

/**
 * An activity that holds the login fragment.
 */
interface LoginHost {
    fun getLoginFragment(): ThirdLoginFragment
}

/**
 * An activity that holds the third-party login fragment.
 */
interface ThirdLoginHost {
    fun getThirdLoginFragment(): ThirdLoginFragment
}
