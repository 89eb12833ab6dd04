/*
 * Posts one notification: it takes the context from ContextProvider, makes sure the channel
 * exists, wraps intent in a PendingIntent for the tap, and adds a downloaded picture when
 * loadPicture returns one.
 */
package com.raltabex.slrayson52191958

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import sg.bigo.stalar.R
import java.net.URL

/**
 * Posts the app's notifications.
 */
object NotificationHelper {
    /**
     * Posts notification id on channel channelId (named channel; created on Android 8+); a tap
     * opens intent. A picUrl that loads is shown as the large icon and the big picture.
     */
    fun showNotification(
        channel: String,
        title: String,
        content: String,
        intent: Intent,
        id: Int,
        picUrl: String,
        channelId: String
    ) {
        val ctx = ContextProvider.getContext()
        val manager = ctx.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; the platform keeps one channel per channelId, so repeated calls
            // do not add channels.
            manager.createNotificationChannel(NotificationChannel(channelId, channel, NotificationManager.IMPORTANCE_HIGH))
        }
        // The notification id is also the request code, so notifications with different ids keep
        // separate intents; FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the
        // same id, and FLAG_IMMUTABLE is the mutability flag Android 12 requires.
        val tap = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(ctx, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(tap)
            .setAutoCancel(true)
        // A null bitmap from an empty URL, a failed download or undecodable data leaves a
        // text-only notification.
        loadPicture(picUrl)?.let { builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        manager.notify(id, builder.build())
    }

    /**
     * The download runs on the calling thread, so showNotification waits until the picture arrives
     * or fails.
     */
    private fun loadPicture(picUrl: String): Bitmap? = if (picUrl.isEmpty()) null else try {
        // use closes the stream whether decoding succeeds or throws; decodeStream returns null for
        // data that is not an image.
        URL(picUrl).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        Logger.tag("NotificationHelper").error(e, "picture $picUrl not loaded")
        null
    }
}
