package com.eltator.framework.web.core

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltator.framework.web.core.ui.StateLayout
import com.eltator.framework.web.databinding.CommonFragmentWebBinding
import com.raltabex.slrayson52191958.BridgeHandler
import com.raltabex.slrayson52191958.UiThread
import com.raltabex.slrayson52191958.WebChromeListener
import com.raltabex.slrayson52191958.WebClientListener
import com.raltabex.slrayson52191958.WebUiListener
import org.json.JSONObject

/**
 * Drives the web fragment's WebView: installs its clients and hands their events to the listeners,
 * shows progress and the error state, runs the page's bridge calls on the bridge handler and sends
 * events to the page.
 *
 * The page calls the bridge as `window.JsBridge.call(method, paramsJson, callbackId)`; an answer
 * comes back through `window.onBridgeCallback(callbackId, json)`, and events arrive as window
 * CustomEvents whose detail is their JSON.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebController(private val binding: CommonFragmentWebBinding, private val url: String) {
    private val webView = binding.webView
    private var clientListener: WebClientListener? = null
    private var chromeListener: WebChromeListener? = null
    private var bridgeHandler: BridgeHandler? = null

    /** Set when the page being loaded failed, so its finish shows the error state. */
    private var loadFailed = false

    /**
     * JavaScript must be on for both the bridge and the events sent through evaluate.
     */
    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = Client()
        webView.webChromeClient = Chrome()
        // Pages reach this object as window.JsBridge, so the name must match the page scripts. The
        // interface exists from the next page load on.
        webView.addJavascriptInterface(JsBridge(), "JsBridge")
    }

    fun setWebClientListener(listener: WebClientListener) {
        clientListener = listener
    }

    fun setChromeListener(listener: WebChromeListener) {
        chromeListener = listener
    }

    /** Takes the listener's error layout as the error state and hands it the title bar. */
    fun setUiListener(listener: WebUiListener) {
        // Inflated without attaching because setViewForState adds the view. A null layout id keeps
        // the current error view.
        listener.matchErrorLayoutId()?.let {
            val view = LayoutInflater.from(webView.context).inflate(it, binding.stateLayout, false)
            binding.stateLayout.setViewForState(view, StateLayout.STATE_ERROR)
        }
        listener.getTitlebar(binding.titleBar)
    }

    fun setBridgeHandler(handler: BridgeHandler) {
        bridgeHandler = handler
    }

    /** Reloads the page, or loads the fragment's URL when nothing is loaded yet. */
    fun reload() {
        // A null url means no load has started yet, and reload() has nothing to repeat then.
        if (webView.url == null) webView.loadUrl(url) else webView.reload()
    }

    /** Fires the window event name on the page. */
    fun dispatchEvent(name: String) = evaluate("window.dispatchEvent(new CustomEvent(${JSONObject.quote(name)}))")

    /** Fires the window event name on the page with json as its detail. */
    fun sendEvent(name: String, json: JSONObject) =
        evaluate("window.dispatchEvent(new CustomEvent(${JSONObject.quote(name)}, {detail: $json}))")

    /**
     * evaluateJavascript must run on the WebView's thread, so posting lets bridge callbacks and
     * other threads send events. The script's result is ignored.
     */
    private fun evaluate(script: String) = UiThread.post { webView.evaluateJavascript(script, null) }

    /** The object the page calls; its calls come on a WebView thread and run on the main thread. */
    inner class JsBridge {
        @JavascriptInterface
        fun call(method: String, params: String?, callbackId: String?) {
            // Without a callbackId the handler gets no callback, and its answer has nowhere to go.
            // The answer is placed into the script unquoted, so it must be valid JSON or
            // JavaScript. The onBridgeCallback guard keeps a page without that function from
            // throwing.
            val callback = callbackId?.let { id ->
                BridgeHandler.Callback { evaluate("window.onBridgeCallback && window.onBridgeCallback(${JSONObject.quote(id)}, $it)") }
            }
            // JavascriptInterface methods run on a WebView background thread. The handler is read
            // when the posted block runs, so a call made before setBridgeHandler is dropped.
            UiThread.post { bridgeHandler?.handle(method, params, callback) }
        }
    }

    private inner class Client : WebViewClient() {
        /**
         * Without a listener this returns false, and the WebView loads the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            clientListener?.shouldOverrideUrlLoading(view, request.url.toString(), request.requestHeaders.orEmpty()) ?: false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Reset on every load, so an earlier failure does not show the error state over a new
            // page.
            loadFailed = false
            binding.progressPb.visibility = View.VISIBLE
            clientListener?.pageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished also arrives after a failed load, so the flag decides between error
            // and content here.
            binding.stateLayout.state = if (loadFailed) StateLayout.STATE_ERROR else StateLayout.STATE_CONTENT
            clientListener?.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            clientListener?.onReceivedError(view, request, error)
            // Errors of subresources such as images or scripts reach the listener only. Only a
            // main-frame failure shows the error state.
            if (request?.isForMainFrame == true) {
                loadFailed = true
                binding.stateLayout.state = StateLayout.STATE_ERROR
                // The code is 0 when no error object is given.
                clientListener?.onPageLoadError(view, error?.errorCode ?: 0, error?.description?.toString(), request.url.toString())
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            clientListener?.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * A null result lets the WebView load the request itself. This is called on a background
         * thread.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
            clientListener?.intercept(view, request)
    }

    private inner class Chrome : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            binding.progressPb.progress = newProgress
            // The bar hides at 100, and the next onPageStarted shows it again.
            if (newProgress == 100) binding.progressPb.visibility = View.GONE
            chromeListener?.progressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            chromeListener?.onReceivedTitle(view, title)
        }

        /**
         * False means no chooser is shown. A listener that returns true must call
         * filePathCallback.
         */
        override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean =
            chromeListener?.onShowFileChooser(view, filePathCallback, fileChooserParams) ?: false
    }
}
