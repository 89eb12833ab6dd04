package com.raltabex.slrayson52191958

/**
 * The push settings: the app's key and secret, and the push server's URL (ending in "/").
 */
class PushConfig {
    /**
     * Each starts empty and, being a non-null String, is never null.
     */
    var appKey: String = ""
    var appSecret: String = ""
    var url: String = ""
}
