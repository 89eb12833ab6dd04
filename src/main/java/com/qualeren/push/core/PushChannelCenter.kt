package com.qualeren.push.core

import com.eltator.push.common.bus.PushMessageDispatch
import com.eltator.push.common.model.MsgModel
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The device's push channel (FCM).
 */
class PushChannelCenter {
    /** Gets the device's push token from Firebase and dispatches it as a PUSH_TYPE_TOKEN message on channel "fcm". */
    fun subscribe() {
        // dispatch runs on the calling thread, so every listener runs inside subscribe.
        PushMessageDispatch.instance.dispatch(MsgModel("PUSH_TYPE_TOKEN", "fcm", FirebaseMessaging.getInstance().token))
    }
}
