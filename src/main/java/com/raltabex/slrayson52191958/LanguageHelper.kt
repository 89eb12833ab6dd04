package com.raltabex.slrayson52191958

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: the settings' app_language (a language tag such as "en" or "zh-CN"), or the
 * system's when it is empty.
 */
object LanguageHelper {
    /** ctx with its resources in the app's language. */
    fun asContext(ctx: Context): Context {
        val tag = AppConfigHolder.value("app_language")
        if (tag.isEmpty()) return ctx
        // Copies the current configuration, so only the locale differs and ctx's own configuration
        // is left as it was.
        val config = Configuration(ctx.resources.configuration).apply { setLocale(Locale.forLanguageTag(tag)) }
        return ctx.createConfigurationContext(config)
    }
}
