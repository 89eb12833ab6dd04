package com.eltator.framework.http.security

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs the push SDK's requests: each carries the app key and the HMAC-SHA256 of its body under
 * the app secret.
 */
object HttpSecurityProtocol {
    private var key = ""
    private var secret = ""

    @JvmStatic
    fun init(key: String, secret: String) {
        this.key = key
        this.secret = secret
    }

    /** The headers that sign body. */
    fun sign(body: String): Map<String, String> {
        // A new Mac is built on every call, so concurrent callers share no MAC state.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        // X-Sign is the MAC as lowercase hex with two digits per byte, so the 32 bytes of
        // HMAC-SHA256 give 64 characters.
        return mapOf("X-App-Key" to key, "X-Sign" to mac.doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) })
    }
}
