package com.raltabex.slrayson52191958

import android.app.Application

/**
 * The application whose settings Bootstrap loads.
 */
class ConfigHolder(val app: Application)

/**
 * Loads the settings for the application before the rest of the start-up reads them.
 */
class Bootstrap(private val config: ConfigHolder) {
    fun run() {
        // Sets the application context first; the settings are read only after it.
        ContextProvider.init(config.app)
        val settings = AppConfigHolder.current()
        Logger.tag("Bootstrap").d("settings loaded, cookie domain ${settings.cookieDomain}")
    }
}
