// Stand-in for Firebase Messaging's FirebaseMessagingService (not served on Maven Central): the
// service that receives the com.google.firebase.MESSAGING_EVENT and NEW_TOKEN intents.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Each start intent goes to handleIntentOnMainThread; when that does not take it, handleIntent
 * runs on a background thread: a new token goes to onNewToken, a message's extras to
 * onMessageReceived.
 */
abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val start = getStartCommandIntent(intent)
        if (!handleIntentOnMainThread(start)) {
            Thread {
                handleIntent(start)
                stopSelf(startId)
            }.start()
        }
        return START_NOT_STICKY
    }

    protected open fun getStartCommandIntent(intent: Intent?): Intent = intent ?: Intent()

    open fun handleIntentOnMainThread(intent: Intent?): Boolean = false

    open fun handleIntent(intent: Intent?) {
        if (intent?.action == ACTION_NEW_TOKEN) {
            onNewToken(intent.getStringExtra("token").orEmpty())
        } else {
            val extras = intent?.extras ?: return
            onMessageReceived(RemoteMessage(extras.keySet().mapNotNull { k -> extras.getString(k)?.let { k to it } }.toMap()))
        }
    }

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(msg: RemoteMessage) {}

    companion object {
        private const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
