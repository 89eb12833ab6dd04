package com.raltabex.slrayson52191958

import android.content.SharedPreferences

/**
 * SharedPreferences by file name, from the application context.
 */
object AppContext {
    @JvmStatic
    fun get(name: String, mode: Int): SharedPreferences = ContextProvider.getContext().getSharedPreferences(name, mode)
}
