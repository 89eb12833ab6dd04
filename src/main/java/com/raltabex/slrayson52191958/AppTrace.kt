package com.raltabex.slrayson52191958

/**
 * Start-up trace points, written to the log under "AppTrace".
 */
object AppTrace {
    /**
     * Each call builds a new tagged logger; nothing is cached.
     */
    fun log(msg: String) = Logger.tag("AppTrace").d(msg)
}
