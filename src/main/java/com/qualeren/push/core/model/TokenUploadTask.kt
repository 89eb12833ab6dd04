package com.qualeren.push.core.model

import com.qualeren.push.core.http.request.UploadManager
import org.json.JSONObject

/**
 * A device's push token binding on the push server: uid, device id, channel and token.
 */
class TokenUploadTask(
    private val uid: String,
    private val device: String,
    private val channel: String,
    private val token: String,
    private val manager: UploadManager
) {
    /** Binds uid, device, channel and token on the push server. */
    fun upload() = manager.post("token/bind", body())

    /** Removes the device's binding. */
    fun unbind() = manager.post("token/unbind", body())

    /**
     * Bind and unbind send the same body, so unbind names the token as well as the device.
     */
    private fun body(): String =
        JSONObject().put("uid", uid).put("device", device).put("channel", channel).put("token", token).toString()
}
