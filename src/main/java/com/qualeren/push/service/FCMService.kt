/*
 * Receives Firebase Cloud Messaging intents and turns a JSON "payload" extra into a stored inbox
 * message and a system notification. handleIntent reads the intent extras itself. It first reports
 * silent pushes. It then parses the payload with Gson, reports arrival by task id, adds a
 * PushMessage to the message center, and shows a notification whose tap intent carries the raw
 * payload. Last, it reports an impression when notification permission is granted. The remaining
 * overrides only log or defer to the base service.
 */
package com.qualeren.push.service

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.qualeren.push.PushManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.eltator.push.common.model.PushPayLoad
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.LaunchIntentProvider
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.MessageCenterProvider
import com.raltabex.slrayson52191958.NotificationHelper
import com.raltabex.slrayson52191958.PushLink
import com.raltabex.slrayson52191958.PushMessage
import com.raltabex.slrayson52191958.PushMessageOptions
import org.json.JSONObject

class FCMService : FirebaseMessagingService() {
    override fun handleIntentOnMainThread(intent: Intent?): Boolean {
        return super.handleIntentOnMainThread(intent)
    }

    override fun handleIntent(intent: Intent?) {
        Logger.tag("FCMService").log("google handleIntent ")
        if (intent != null) {
            val extras = intent.extras
            Logger.tag("FCMService").log("after google handleIntent $extras")
            // Silent-push reporting runs for every non-null extras bundle, before and separate
            // from the payload check, so one intent can count both as silent and as a regular
            // push.
            extras?.let {
                handleSilentPush(it)
                it.getString("payload")?.let { payload ->
                    val pushPayLoad = Gson().fromJson(payload, PushPayLoad::class.java)
                    PushManager.reportArrive(pushPayLoad.taskId)
                    // picUrl stays empty when action is not a JSON object or has no picUrl string,
                    // because any exception from the parse is swallowed; the notification is still
                    // shown without a picture.
                    var picUrl = ""
                    try {
                        val customData: JSONObject = JSONObject(pushPayLoad.action)
                        picUrl = customData.getString("picUrl")
                    } catch (e: Exception) {
                    }
                    MessageCenterProvider.get().addMessage(
                        PushMessage(
                            pushPayLoad.pushId,
                            pushPayLoad.title,
                            pushPayLoad.subtitle,
                            pushPayLoad.bizType,
                            PushLink(pushPayLoad.jumpUrl, "", "", campaignCode = pushPayLoad.taskId),
                            PushMessageOptions(false)
                        )
                    )
                    NotificationHelper.showNotification(
                        "",
                        title = pushPayLoad.title,
                        content = pushPayLoad.subtitle,
                        intent = LaunchIntentProvider.get().createLaunchIntent(ContextProvider.getContext()).apply {
                            // The raw payload JSON and an is_push flag of 1 ride on the launch
                            // intent that fires when the notification is tapped.
                            putExtra("payload", payload)
                            putExtra("is_push", 1)
                        },
                        id = pushPayLoad.pushId.toInt(),
                        picUrl = picUrl,
                        channelId = pushPayLoad.pushIconType
                    )
                    PushManager.apply {
                        // Arrival is reported for every parsed payload, but an impression is
                        // reported only when the app holds notification permission.
                        if (hasNotificationPermission(applicationContext)) {
                            reportImpression(pushPayLoad.taskId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a silent arrival whenever the bundle holds a string under silent_push, whatever its
     * value.
     */
    fun handleSilentPush(extras: Bundle) {
        extras.getString("silent_push")?.let {
            PushManager.reportSilentArrive()
        }
    }

    /**
     * The refreshed token is only logged; nothing here stores or uploads it.
     */
    override fun onNewToken(token: String) {
        Logger.tag("FCMService").log("google token refreshed")
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        Logger.tag("FCMService").log("google onMessageReceived $msg")
        // Only logs each data key and value; no message is stored or shown from here.
        if (msg.data.isNotEmpty()) {
            for ((k, v) in msg.data) {
                Logger.tag("FCMService").log("google key is $k  and value is $v")
            }
        }
    }

    /**
     * Widens the base method's visibility to public and delegates unchanged.
     */
    public override fun getStartCommandIntent(intent: Intent?): Intent {
        return super.getStartCommandIntent(intent)
    }
}
