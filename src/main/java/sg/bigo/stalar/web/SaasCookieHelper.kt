package sg.bigo.stalar.web

import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.AppConfigHolder

/**
 * The store platform's session cookies in the WebView.
 */
object SaasCookieHelper {
    /** Fetches the session cookies of the signed-in user for the cookie domain into the WebView's cookie store. */
    fun syncCookies() {
        AccountManager.loginService().checkLoginForH5(AppConfigHolder.current().cookieDomain)
    }
}
