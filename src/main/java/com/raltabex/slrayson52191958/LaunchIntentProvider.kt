package com.raltabex.slrayson52191958

import android.content.Context
import android.content.Intent
import sg.bigo.stalar.DeeplinkActivity

/**
 * Gives the intent that opens the app.
 */
class LaunchIntentProvider private constructor() {
    /** The app's launch intent: DeeplinkActivity, which starts the app and handles what the intent carries. */
    fun createLaunchIntent(ctx: Context): Intent = Intent(ctx, DeeplinkActivity::class.java)

    companion object {
        // Created with the companion; get always returns this one instance.
        private val instance = LaunchIntentProvider()

        @JvmStatic
        fun get(): LaunchIntentProvider = instance
    }
}
