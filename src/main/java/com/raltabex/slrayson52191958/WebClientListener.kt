package com.raltabex.slrayson52191958

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * Receives the WebView client's events from the web controller.
 */
interface WebClientListener {
    /** True when the listener has handled the navigation to url and the WebView must not load it. */
    fun shouldOverrideUrlLoading(view: WebView, url: String, headers: Map<String, String>): Boolean = false

    /**
     * Defaults do nothing, so implementers override only what they need; onPageLoadError alone
     * must be implemented.
     */
    fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    fun onPageFinished(view: WebView?, url: String?) {}

    /** Any failed request of the page, subresources included. */
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {}

    /** The page itself failed to load; the error view is shown. */
    fun onPageLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}

    /** An answer for request in place of the network's, or null to load it normally. */
    fun intercept(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null
}
