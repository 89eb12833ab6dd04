package com.raltabex.slrayson52191958

/**
 * Settings of the web container.
 */
object AppConfig {
    /** Store paths that are loaded without app_version (settings key no_app_version_paths, comma separated). */
    fun noAppVersionPaths(): List<String>? =
        AppConfigHolder.value("no_app_version_paths").split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
