package com.raltabex.slrayson52191958

/**
 * The main window's login actions.
 */
class WindowInfo private constructor() {
    /**
     * One Info per WindowInfo; since WindowInfo is a lazy singleton, all callers share it.
     */
    private val info = Info()

    fun info(): Info = info

    class Info {
        /** Auto login: the login service checks the H5 login of the host. */
        fun login(host: String, loginType: Int) {
            AccountManager.loginService().checkLoginForH5(host, opType = loginType)
        }
    }

    companion object {
        val instance by lazy { WindowInfo() }
    }
}
