package sg.bigo.stalar.web

import android.webkit.CookieManager

/**
 * The store platform's session cookies in the WebView.
 */
object SaasCookieHelper {
    /**
     * Readies the cookies that the app holds for the WebView: the cookie store accepts cookies and is
     * written out, as CookieSyncManager.sync did. No login check runs here; the login state stays with
     * the page's own checks.
     */
    fun syncCookies() {
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            // Blocks the caller until the cookies are written to storage, and may do I/O.
            flush()
        }
    }
}
