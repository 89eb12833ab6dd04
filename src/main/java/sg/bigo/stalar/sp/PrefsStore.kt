/*
 * Subclasses pass a function that opens their file and declare inner prefs on it. Each pref reads
 * with getX and its default, and writes with edit().putX().apply(), which takes effect in memory
 * at once and saves to disk in the background.
 */
package sg.bigo.stalar.sp

import android.content.SharedPreferences

/**
 * A named preferences file, opened when a value is first read or written; its prefs read their
 * default while unset.
 */
open class PrefsStore(prefs: () -> SharedPreferences) {
    /**
     * Deferred, so declaring a store and its prefs does not touch the file.
     */
    private val sp: SharedPreferences by lazy(prefs)

    abstract inner class Pref<T>(val key: String, val def: T) {
        abstract fun get(): T
        abstract fun set(value: T)
    }

    inner class StringPref(key: String, def: String) : Pref<String>(key, def) {
        override fun get(): String = sp.getString(key, def) ?: def
        override fun set(value: String) = sp.edit().putString(key, value).apply()
    }

    inner class BooleanPref(key: String, def: Boolean) : Pref<Boolean>(key, def) {
        /**
         * A value of another type stored under the same key makes the read throw
         * ClassCastException.
         */
        override fun get(): Boolean = sp.getBoolean(key, def)
        override fun set(value: Boolean) = sp.edit().putBoolean(key, value).apply()
    }

    inner class IntPref(key: String, def: Int) : Pref<Int>(key, def) {
        override fun get(): Int = sp.getInt(key, def)
        override fun set(value: Int) = sp.edit().putInt(key, value).apply()
    }
}
