package com.raltabex.slrayson52191958

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Receives the WebView chrome client's events from the web controller.
 */
interface WebChromeListener {
    /**
     * Required, like onShowFileChooser; progressChanged defaults to doing nothing.
     */
    fun onReceivedTitle(view: WebView?, title: String?)

    /** Called after the controller has shown the progress. */
    fun progressChanged(view: WebView?, newProgress: Int) {}

    /** True when the listener will answer filePathCallback. */
    fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
}
