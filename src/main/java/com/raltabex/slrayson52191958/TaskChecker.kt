package com.raltabex.slrayson52191958

/**
 * Looks into the activities that ActivityStackManager keeps.
 */
object TaskChecker {
    /** Whether an activity of the class is alive (created and not yet destroyed). */
    fun isActivityRunning(cls: Class<*>): Boolean =
        ActivityStackManager.getInstance().activities?.any { it.javaClass == cls } == true
}
