package com.raltabex.slrayson52191958

import android.content.Context
import android.webkit.WebView

/**
 * A set of bridge methods that a page can call by name, for the page in webView.
 */
class BridgeModule(val webView: WebView, private val methods: List<Method>) {
    /** The method called name; of several, the one with the highest priority. */
    fun find(name: String): Method? = methods.filter { it.methodName() == name }.maxByOrNull { it.priority() }

    interface Method {
        fun handle(context: Context, params: String?, callback: Callback?, module: BridgeModule)

        fun methodName(): String

        /**
         * Defaults to 0; find picks the highest, and among equal priorities maxByOrNull keeps the
         * first in the list.
         */
        fun priority(): Int = 0
    }

    /** Answers the page's call with a JSON string. */
    fun interface Callback {
        fun onCallBack(json: String)
    }
}
