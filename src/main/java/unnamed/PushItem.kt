/*
 * Builds Flutter's push-click request from a payload's task id, push id and jump URL.
 */
package unnamed

import com.eltator.push.common.model.PushPayLoad
import com.raltabex.slrayson52191958.FlutterPushClickReq

/**
 * A clicked push.
 */
data class PushItem(val payload: PushPayLoad) {
    fun buildFlutterPushClickReq() = FlutterPushClickReq(payload.taskId, payload.pushId, payload.jumpUrl)
}
