package com.raltabex.slrayson52191958

import com.eltator.push.common.model.MsgModel
import com.eltator.push.common.model.PushPayLoad
import com.google.gson.Gson

/**
 * Reads the push payload that a channel message carries.
 */
object PushParser {
    /** The payload of msg's JSON value; an empty payload when the value is not a payload's JSON. */
    fun parse(msg: MsgModel): PushPayLoad =
        runCatching { Gson().fromJson(msg.value, PushPayLoad::class.java) }.getOrNull() ?: PushPayLoad()

    /** A payload is valid when it names its task and its push. */
    fun isValid(payload: PushPayLoad): Boolean = payload.taskId.isNotEmpty() && payload.pushId.isNotEmpty()
}
