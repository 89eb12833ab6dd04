package com.raltabex.slrayson52191958

import android.content.Context

/**
 * Whether the app's main screen is in use: attached while it is resumed, detached when it stops.
 */
class AppLifecycle private constructor() {
    private val tracker = Tracker()

    fun tracker(): Tracker = tracker

    class Tracker {
        /**
         * No count is kept: one detach clears this, however many attaches came before.
         */
        var isActive = false
            private set

        fun attach(ctx: Context) {
            isActive = true
            Logger.tag("AppLifecycle").d("attach ${ctx.packageName}")
        }

        fun detach(ctx: Context) {
            isActive = false
            Logger.tag("AppLifecycle").d("detach ${ctx.packageName}")
        }
    }

    companion object {
        /**
         * lazy's default mode synchronizes the first creation, so every caller shares one
         * instance.
         */
        val instance by lazy { AppLifecycle() }
    }
}
