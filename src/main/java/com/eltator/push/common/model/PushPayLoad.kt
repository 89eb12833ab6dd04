package com.eltator.push.common.model

/**
 * A push's payload, as the push JSON carries it; action is a JSON object text (jumpUrl, picUrl).
 */
data class PushPayLoad(
    val taskId: String = "",
    val pushId: String = "",
    val title: String = "",
    val subtitle: String = "",
    val bizType: String = "",
    val jumpUrl: String = "",
    val pushIconType: String = "",
    val action: String = ""
)
