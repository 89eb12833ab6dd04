package com.raltabex.slrayson52191958

import android.util.Log

/**
 * The app's log: Logger.tag(t) gives a logger for one tag; Logger.log and Logger.e write under "Stalar".
 */
object Logger {
    private const val DEFAULT_TAG = "Stalar"

    fun tag(tag: String): Tagged = Tagged(tag)

    fun log(msg: String) = tag(DEFAULT_TAG).log(msg)

    fun e(msg: String) = tag(DEFAULT_TAG).e(msg)

    class Tagged(private val tag: String) {
        fun d(msg: String) { Log.d(tag, msg) }
        fun i(msg: String) { Log.i(tag, msg) }
        fun e(msg: String) { Log.e(tag, msg) }
        // debug, info and log are aliases; log writes at info level, not debug.
        fun debug(msg: String) = d(msg)
        fun info(msg: String) = i(msg)
        fun log(msg: String) = i(msg)
        fun warn(msg: String) { Log.w(tag, msg) }
        // Passes the throwable along, so its stack trace is logged.
        fun error(e: Throwable, msg: String) { Log.e(tag, msg, e) }
    }
}
