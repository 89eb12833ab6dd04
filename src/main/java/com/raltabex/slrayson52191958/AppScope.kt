package com.raltabex.slrayson52191958

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide coroutine scope; its work runs on the main thread.
 */
object AppScope {
    /**
     * SupervisorJob: a failing child cancels neither the scope nor its other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun global(): CoroutineScope = scope
}
