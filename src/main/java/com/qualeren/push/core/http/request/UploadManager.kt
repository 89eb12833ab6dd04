package com.qualeren.push.core.http.request

import com.eltator.framework.http.security.HttpSecurityProtocol
import com.qualeren.push.core.config.AppConfigInfo
import com.raltabex.slrayson52191958.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Sends the push SDK's requests to the push server at the applied PushConfig's url, signed, one
 * after another on a background thread in the order they were posted.
 */
class UploadManager private constructor() {
    private val client = OkHttpClient()
    /**
     * One thread sends requests one at a time in post order. As a daemon thread, it does not keep
     * the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "push-upload").apply { isDaemon = true } }

    /** Posts json to path under the push server URL; a failure is logged. */
    fun post(path: String, json: String) {
        // The URL is fixed on the caller's thread and throws before a config is applied. path is
        // appended with no separator added.
        val url = AppConfigInfo.getInstance().config.url + path
        executor.execute {
            val builder = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType()))
            // The signature covers this exact json string, so the body sent must not be
            // re-encoded.
            HttpSecurityProtocol.sign(json).forEach { (name, value) -> builder.header(name, value) }
            try {
                // Any status is only logged. Nothing is retried.
                client.newCall(builder.build()).execute().use { Logger.tag("UploadManager").info("$path -> ${it.code}") }
            } catch (e: IOException) {
                Logger.tag("UploadManager").error(e, "$path failed")
            }
        }
    }

    companion object {
        private val instance = UploadManager()

        @JvmStatic
        fun getInstance(): UploadManager = instance
    }
}
