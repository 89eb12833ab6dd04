package com.raltabex.slrayson52191958

import android.app.Activity

/**
 * The newest live activity, from the stack that ActivityStackManager keeps.
 */
object ActivityTracker {
    /**
     * Null when the stack is empty or absent.
     */
    fun topActivity(): Activity? = ActivityStackManager.getInstance().activities?.firstOrNull()
}
