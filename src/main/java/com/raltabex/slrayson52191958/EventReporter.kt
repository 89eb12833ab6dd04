/*
 * Builds a tracking payload from a user id, event name, category and extra fields, then reports it
 * through ETrackSDK as an MBSDK_EVENT and logs it.
 */
package com.raltabex.slrayson52191958

import com.yy.etrack.etrackstatis.api.ETrackSDK
import com.yy.etrack.etrackstatis.api.StatisContent
import com.yy.etrack.etrackstatis.defs.obj.Act

object EventReporter {
    fun reportEvent(uid: String, eventId: String, label: String, map: Map<String, String>) {
        val content = StatisContent()
        // A uid of "0" or an empty uid counts as logged out and sets login_status to "0"; any
        // other uid sets "1".
        if ("0" == uid || uid.isEmpty()) {
            content.put("login_status", "0")
        } else {
            content.put("login_status", "1")
        }
        content.put("user_id", uid)
        content.put("event_name", eventId)
        content.put("event_category", label)
        if (map.isNotEmpty()) {
            for (entry in map) {
                content.put(entry.key, entry.value)
            }
        }
        ETrackSDK.getInstance().report(Act.MBSDK_EVENT.toString(), content)
        Logger.tag("HiidoStatisV2").i("reportContent = $content")
    }
}
