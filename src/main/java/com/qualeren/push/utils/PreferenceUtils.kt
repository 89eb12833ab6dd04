/*
 * Wraps one private SharedPreferences file named "sp" as a shared string store. The file opens on
 * first use, writes persist asynchronously through apply(), and missing keys read as empty
 * strings.
 */
package com.qualeren.push.utils

import android.content.Context
import android.content.SharedPreferences
import com.raltabex.slrayson52191958.ContextProvider

class PreferenceUtils {
    private val sp: Lazy<SharedPreferences> = lazy {
        ContextProvider.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        sp.value.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        return sp.value.getString(key, "") ?: ""
    }

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PreferenceUtils() }
    }
}
