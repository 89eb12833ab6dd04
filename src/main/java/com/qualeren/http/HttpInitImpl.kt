package com.qualeren.http

import com.raltabex.slrayson52191958.HttpCall
import com.raltabex.slrayson52191958.HttpRequest
import com.raltabex.slrayson52191958.LoginSession
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The app's HTTP client, one OkHttpClient shared with KoHttp.
 */
object HttpInitImpl {
    /**
     * Created on first use and then shared, and KoHttp sends through client().okHttp.
     */
    private val client by lazy { HttpClient(OkHttpClient()) }

    fun client(): HttpClient = client
}

/**
 * Makes calls of HttpRequests; each carries the shop session cookie when one is held.
 */
class HttpClient(internal val okHttp: OkHttpClient) {
    fun newCall(request: HttpRequest): HttpCall {
        val builder = Request.Builder().url(request.url).method(request.method.name, ByteArray(0).toRequestBody())
        // The cookie is read for each call, so a login or logout applies to the next request.
        LoginSession.cookie()?.let { builder.header("Cookie", it) }
        return HttpCall(okHttp.newCall(builder.build()))
    }
}
