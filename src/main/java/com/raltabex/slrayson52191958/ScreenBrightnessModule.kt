/*
 * Bridge method that reports the system screen brightness as a fraction of
 * ScreenUtils.maxBrightness; params are not read.
 */
package com.raltabex.slrayson52191958

import android.content.Context
import android.provider.Settings
import org.json.JSONObject

class ScreenBrightnessModule: BridgeModule.Method {

    override fun handle(
        context: Context,
        params: String?,
        callback: BridgeModule.Callback?,
        module: BridgeModule
    ) {
        // Falls back to 125 when the setting is absent, so with a maximum of 255 the level would
        // be about 0.49.
        val brightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125).toDouble()
        val maxBrightness = ScreenUtils.maxBrightness()
        val res = JSONObject()
        res.put("level", brightness / maxBrightness)

        BridgeCallbacks.success(callback, res)
    }

    override fun methodName(): String {
        return "getScreenBrightnes"
    }

    override fun priority(): Int {
        return super.priority()
    }
}
