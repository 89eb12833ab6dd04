package com.raltabex.slrayson52191958

/**
 * A push kept in the message center.
 */
data class PushMessage(
    val pushId: String,
    val title: String,
    val content: String,
    val bizType: String,
    val link: PushLink,
    val options: PushMessageOptions
)

/**
 * Where a push leads: its URL, with the source, medium and campaign it is counted under.
 */
data class PushLink(val url: String, val source: String, val medium: String, val campaignCode: String)

/**
 * A kept push's state: whether it has been read.
 */
data class PushMessageOptions(val read: Boolean)
