package com.raltabex.slrayson52191958

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

enum class HttpMethod { POST }

/**
 * A request of HttpInitImpl's client: URL and method.
 */
class HttpRequest(val url: String, val method: HttpMethod) {
    class Builder {
        private var url = ""
        /**
         * POST unless set; it is the only method there is.
         */
        private var method = HttpMethod.POST

        fun url(url: String) = apply { this.url = url }

        fun method(method: HttpMethod) = apply { this.method = method }

        fun build() = HttpRequest(url, method)
    }
}

/**
 * An answer to an HttpRequest.
 */
class HttpResponse(private val response: Response) {
    fun code(): Int = response.code

    fun body(): ResponseBody? = response.body

    fun headers(name: String): List<String> = response.headers(name)
}

/**
 * Answers an HttpCall on OkHttp's thread.
 */
interface OkHttpCallback {
    fun onFailure(call: HttpCall, e: IOException)
    fun onResponse(call: HttpCall, response: HttpResponse)
}

/**
 * One call of HttpInitImpl's client, sent when its callback is set.
 */
class HttpCall(private val call: Call) {
    /**
     * Enqueues at once, so setting a callback sends the call; OkHttp throws if the same call is
     * enqueued twice.
     */
    fun setCallback(callback: OkHttpCallback) = call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = callback.onFailure(this@HttpCall, e)

        // Nothing here closes the response, and OkHttp requires its body to be closed, so that
        // falls to the callback.
        override fun onResponse(call: Call, response: Response) = callback.onResponse(this@HttpCall, HttpResponse(response))
    })
}

/** A request sent by KoHttp. */
class ApiRequest<T>(val url: String)

/** KoHttp's answer: the response body. */
class ApiResponse<T>(val result: T?)

/**
 * Answers a KoHttp request on the main thread: onFailure, or onResponse, which hands on to onSuccess
 * unless overridden.
 */
interface HttpCallback<T> {
    fun onFailure(request: ApiRequest<T>, e: Throwable)

    /**
     * An override of onResponse bypasses onSuccess unless it calls it.
     */
    fun onResponse(response: ApiResponse<T>) = onSuccess(response)

    /**
     * Empty by default, so a callback needs to override only what it uses.
     */
    fun onSuccess(response: ApiResponse<T>) {}
}
