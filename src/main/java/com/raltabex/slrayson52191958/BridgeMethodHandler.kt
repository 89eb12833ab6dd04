/*
 * Sends a page's bridge call to the hosting activity when it implements WebPageHost, or else to
 * the BridgeModule built around the page's WebView. handle parses the params string once and picks
 * a branch by method name. For host calls, nested JSON is turned into plain maps and lists. Names
 * that match no host branch, and any call from an activity that is not a host, go to runModule.
 */
package com.raltabex.slrayson52191958

import android.app.Activity
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bridge handler of a web page in activity: a call runs the activity's WebPageHost member of
 * the same name, with the params object's fields as its arguments, or else the BridgeModule method
 * of that name.
 */
class BridgeMethodHandler(private val activity: Activity, webView: WebView) : BridgeHandler {
    /**
     * The module holds only ScreenBrightnessModule, so runModule resolves only the names its
     * methods report.
     */
    private val module = BridgeModule(webView, listOf(ScreenBrightnessModule()))

    override fun handle(method: String, params: String?, callback: BridgeHandler.Callback?) {
        val host = activity as? WebPageHost
        // Null or blank params become an empty object. Non-blank text that is not JSON throws
        // JSONException here, before any branch runs.
        val args = if (params.isNullOrBlank()) JSONObject() else JSONObject(params)
        when {
            host == null -> runModule(method, params, callback)
            method == "getPageInfo" -> BridgeCallbacks.success(callback, JSONObject(host.getPageInfo() as Map<*, *>))
            method == "silentReload" -> host.silentReload()
            method == "openAddCart" -> host.openAddCart(toMap(args), callback)
            // A missing phoneList gives an empty list, and each entry takes its string form: [123,
            // "456"] becomes ["123", "456"].
            method == "openDialPhone" -> host.openDialPhone(args.optString("pageName"),
                toList(args.optJSONArray("phoneList") ?: JSONArray()).map { it.toString() })
            method == "openCascader" -> host.openCascader(toMap(args), callback)
            method == "setPullRefreshDisabled" -> host.setPullRefreshDisabled(args.optBoolean("disable"))
            method == "setTitleLoadingVisible" -> host.setTitleLoadingVisible(args.optBoolean("visibility"))
            method == "hideLoading" -> host.hideLoading()
            else -> runModule(method, params, callback)
        }
    }

    private fun runModule(method: String, params: String?, callback: BridgeHandler.Callback?) {
        // An unknown name is only logged as a warning, and the callback is not called.
        val target = module.find(method) ?: return Logger.tag("BridgeMethodHandler").warn("no bridge method $method")
        target.handle(activity, params, callback, module)
    }

    private fun toMap(json: JSONObject): Map<String, Any> = json.keys().asSequence().associateWith { plain(json.get(it)) }

    private fun toList(json: JSONArray): List<Any> = List(json.length()) { plain(json.get(it)) }

    /**
     * Recurses so nested objects become Map and nested arrays become List; every other value,
     * JSONObject.NULL included, is returned as is.
     */
    private fun plain(value: Any): Any = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        else -> value
    }
}
