package com.raltabex.slrayson52191958

import com.google.gson.Gson
import com.qualeren.http.KoHttp
import org.json.JSONObject
import sg.bigo.stalar.util.apiBaseUrl

/**
 * The shop API's page and product calls. Each posts its request as JSON to the API server, which
 * answers {"code":"SUCCESS","data":{...}}; the data reaches the callback's success, anything else
 * its failure.
 */
object ApiManager {
    private val pageApi = PageApi()
    private val productApi = ProductApi()
    private val converter = Gson()

    fun pageApi() = pageApi

    fun productApi() = productApi

    class PageApi {
        fun getPageStyle(request: PageStyleRequest, callback: ApiCallback<PageStyle>) =
            post("page/style", request, PageStyle::class.java, callback)

        /** Reports that the user left the page. */
        fun reportPageLeave(request: PageStyleRequest, callback: ApiCallback<Any>?) =
            post("page/leave", request, Any::class.java, callback)
    }

    class ProductApi {
        fun matchProduct(request: ProductMatchRequest, callback: ApiCallback<ProductMatchResult>) =
            post("product/match", request, ProductMatchResult::class.java, callback)

        /** Fetches the product ahead of its page being opened. */
        fun preloadProduct(request: ProductMatchRequest, callback: ApiCallback<ProductInfo>) =
            post("product/detail", request, ProductInfo::class.java, callback)
    }

    private fun <T> post(path: String, request: Any, cls: Class<T>, callback: ApiCallback<T>?) {
        // path is appended to the base URL with no separator added.
        KoHttp.post("${apiBaseUrl()}$path", converter.toJson(request), object : HttpCallback<String> {
            override fun onFailure(request: ApiRequest<String>, e: Throwable) {
                // Transport and HTTP-status failures always report -1 with the exception's
                // message.
                callback?.failure(e.message, -1)
            }

            override fun onResponse(response: ApiResponse<String>) {
                // An empty or unparseable body becomes null, which lands in failure as "bad
                // answer".
                val body = try { JSONObject(response.result ?: "") } catch (e: Exception) { null }
                val code = body?.optString("code")
                if (code == "SUCCESS") {
                    // A missing data object is parsed from "{}", so success gets an object with
                    // default fields, not null.
                    callback?.success(converter.fromJson(body.optJSONObject("data")?.toString() ?: "{}", cls))
                } else {
                    // Any code other than SUCCESS is passed on as the message.
                    callback?.failure(code ?: "bad answer", -1)
                }
            }
        })
    }
}
