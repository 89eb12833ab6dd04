/*
 * Sends one JSON POST through the OkHttpClient shared by HttpInitImpl, without the session cookie
 * that HttpClient.newCall adds. OkHttp's background callbacks are passed on to the HttpCallback on
 * the main thread. A transport error, a non-2xx status and a failed body read all reach onFailure;
 * otherwise onResponse gets the body text, which ApiManager parses.
 */
package com.qualeren.http

import com.google.gson.Gson
import com.raltabex.slrayson52191958.ApiRequest
import com.raltabex.slrayson52191958.ApiResponse
import com.raltabex.slrayson52191958.HttpCallback
import com.raltabex.slrayson52191958.UiThread
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * JSON POSTs whose answer (the body as a string; a non-2xx status is a failure) reaches the callback
 * on the main thread.
 */
object KoHttp {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    fun post(url: String, json: String, cb: HttpCallback<String>) {
        // Used only as the request handed to onFailure, carrying the URL.
        val request = ApiRequest<String>(url)
        val call = Request.Builder().url(url).post(json.toRequestBody(JSON)).build()
        HttpInitImpl.client().okHttp.newCall(call).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = UiThread.post { cb.onFailure(request, e) }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    // use closes the response on every path; the body is null when the response
                    // has none.
                    response.use { if (it.isSuccessful) it.body?.string() else throw IOException("HTTP ${it.code}") }
                } catch (e: IOException) {
                    // Sends the status or read error through the same failure path, which posts to
                    // the main thread.
                    return onFailure(call, e)
                }
                UiThread.post { cb.onResponse(ApiResponse(body)) }
            }
        })
    }

    /** Posts the list as a JSON array. */
    fun post(url: String, list: List<Any>, cb: HttpCallback<String>) = post(url, Gson().toJson(list), cb)
}
