package com.raltabex.slrayson52191958

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the device can receive pushes: FCM needs Google Play services installed and enabled.
 */
object PushSupport {
    fun isSupported(ctx: Context): Boolean = try {
        // Installed but disabled counts as unsupported; not installed throws
        // NameNotFoundException, caught below.
        ctx.packageManager.getApplicationInfo("com.google.android.gms", 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
