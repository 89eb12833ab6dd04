/*
 * Sends this device's ANDROID_ID to the shop server's prefetch endpoint. When the reply's data
 * object holds a non-empty url, it is routed as a link of type "0" with no callback; a failed
 * request is only logged.
 */
package sg.bigo.stalar.util

import android.provider.Settings
import com.qualeren.http.KoHttp
import com.raltabex.slrayson52191958.ApiRequest
import com.raltabex.slrayson52191958.ApiResponse
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.FlutterPushBridge
import com.raltabex.slrayson52191958.HttpCallback
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.RouteRequest
import org.json.JSONObject

/**
 * Smart links: a link opened on this device before the app ran waits on the shop server; prefetch asks
 * for it and routes it like a deep link.
 */
class SmartLinkHelper private constructor() {
    fun prefetch() {
        val resolver = ContextProvider.getContext().contentResolver
        // A missing setting gives an empty device id rather than null.
        val device = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID).orEmpty()
        val json = JSONObject().put("device", device).toString()
        KoHttp.post("${baseUrl()}app/smartlink/prefetch", json, object : HttpCallback<String> {
            override fun onFailure(request: ApiRequest<String>, e: Throwable) {
                Logger.tag("SmartLink").warn("prefetch failed: $e")
            }

            override fun onSuccess(response: ApiResponse<String>) {
                // Expects {"data":{"url":...}}: a missing data object gives null and a missing url
                // gives an empty string, and both route nothing, while a body that is not JSON
                // makes JSONObject throw inside the callback.
                val url = JSONObject(response.result.orEmpty()).optJSONObject("data")?.optString("url")
                if (!url.isNullOrEmpty()) {
                    FlutterPushBridge.instance.routeService().route(RouteRequest(url, "0"), null)
                }
            }
        })
    }

    companion object {
        val instance by lazy { SmartLinkHelper() }
    }
}
