package com.raltabex.slrayson52191958

import java.util.Properties

/**
 * The app's settings, from the stalar.properties file shipped with the app. A system property
 * "stalar.<key>" overrides a key: runs and tests point the server URLs at this machine with it.
 */
object AppConfigHolder {
    private val props by lazy {
        // Loaded once. If the resource is missing, the properties stay empty, and every key reads
        // "" unless a system property sets it.
        Properties().apply { AppConfigHolder::class.java.getResourceAsStream("/stalar.properties")?.use { load(it) } }
    }

    /** The value of a settings key, "" when unset. */
    fun value(key: String): String = System.getProperty("stalar.$key") ?: props.getProperty(key, "")

    fun current(): AppSettings = AppSettings(value("cookie_domain"), value("app_key"), value("app_secret"))
}

/**
 * The settings that the login and push code read.
 */
data class AppSettings(val cookieDomain: String, val appKey: String, val appSecret: String)
