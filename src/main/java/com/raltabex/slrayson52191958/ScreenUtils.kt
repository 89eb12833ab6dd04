package com.raltabex.slrayson52191958

import android.content.res.Resources

/**
 * Facts about the device screen.
 */
object ScreenUtils {
    /** The highest screen brightness setting: the platform's configured maximum, 255 when it has none. */
    fun maxBrightness(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
        // getIdentifier gives 0 when the platform has no such resource, hence the 255 fallback.
        return if (id != 0) res.getInteger(id) else 255
    }
}
