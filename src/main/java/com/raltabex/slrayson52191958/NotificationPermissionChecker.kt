package com.raltabex.slrayson52191958

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may show notifications (on Android 13+ this follows the POST_NOTIFICATIONS grant).
 */
class NotificationPermissionChecker private constructor(private val ctx: Context) {
    val isEnabled: Boolean get() = NotificationManagerCompat.from(ctx).areNotificationsEnabled()

    companion object {
        fun of(ctx: Context) = NotificationPermissionChecker(ctx)
    }
}
