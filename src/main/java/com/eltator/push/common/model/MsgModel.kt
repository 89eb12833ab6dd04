package com.eltator.push.common.model

/**
 * A message of the push channel: its type (PUSH_TYPE_TOKEN, PUSH_TYPE_NOTIFY_MSG_CLICK), the
 * channel it came on, and its value (the token, or the clicked push's payload JSON).
 */
data class MsgModel(val messageType: String, val pushChannel: String, val value: String)
