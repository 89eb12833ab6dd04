package com.raltabex.slrayson52191958

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main looper.
 */
object UiThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        // Always queued, even from the main thread; block never runs inline.
        handler.post(block)
    }
}
