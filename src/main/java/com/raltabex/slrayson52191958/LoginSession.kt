package com.raltabex.slrayson52191958

import android.content.Context
import android.webkit.CookieManager
import com.google.gson.Gson

/**
 * The logged-in user and session, kept in the "login_session" preferences as the user's JSON.
 */
object LoginSession {
    private const val KEY_USER_INFO = "user_info"
    /**
     * cookie() matches any part that contains this name, not only an exact name=value key.
     */
    private const val COOKIE_KEY_SESSION_ID = "eltator_session_id"

    private fun prefs() = AppContext.get("login_session", Context.MODE_PRIVATE)

    /** The saved user, null while nobody is logged in. */
    fun userInfo(): UserInfo? =
        prefs().getString(KEY_USER_INFO, null)?.let { Gson().fromJson(it, UserInfo::class.java) }

    fun userId(): String? = userInfo()?.id

    fun sessionId(): String? = userInfo()?.sessionId

    /** The login token: the session id that the server handed out with the user. */
    fun token(): String? = sessionId()

    /** The shop session cookie ("name=value") that CookieManager holds for the cookie domain, or null. */
    fun cookie(): String? =
        CookieManager.getInstance().getCookie("https://${AppConfigHolder.current().cookieDomain}")
            ?.split(";")?.map { it.trim() }?.firstOrNull { it.contains(COOKIE_KEY_SESSION_ID) }

    /**
     * Stored as given; userInfo parses it with Gson on every read, so malformed JSON fails there.
     */
    fun saveUserInfo(json: String) = prefs().edit().putString(KEY_USER_INFO, json).apply()

    /**
     * Removes only the user; the cookies in CookieManager stay.
     */
    fun clear() = prefs().edit().remove(KEY_USER_INFO).apply()
}
