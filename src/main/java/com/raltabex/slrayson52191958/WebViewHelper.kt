package com.raltabex.slrayson52191958

import android.app.Activity
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import sg.bigo.stalar.getAppVersion
import sg.bigo.stalar.getHostFromFlutterUrl

/**
 * The user agent of webView per URL: the store's pages get the device's default agent with the
 * app's mark, so that they know they run in the app; other pages get the plain default.
 */
class WebViewHelper(private val activity: Activity, private val webView: WebView) {
    fun getUserAgent(url: String): String {
        val agent = WebSettings.getDefaultUserAgent(activity)
        // Compared by exact host, so a subdomain or a URL without a host gets the plain agent.
        // E.g. version 1.2.0 gives "<agent> StalarApp/1.2.0".
        return if (Uri.parse(url).host == getHostFromFlutterUrl()) "$agent StalarApp/${getAppVersion()}" else agent
    }

    /** Sets the agent for url before it is loaded. */
    fun applyUserAgent(url: String) {
        webView.settings.userAgentString = getUserAgent(url)
    }
}
