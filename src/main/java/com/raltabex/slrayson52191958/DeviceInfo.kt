package com.raltabex.slrayson52191958

import android.content.Context
import sg.bigo.stalar.sp.PrefsStore
import java.util.UUID

/**
 * The device's identity for this install, kept in the private "device_info" file.
 */
object DeviceInfo : PrefsStore({ AppContext.get("device_info", Context.MODE_PRIVATE) }) {
    // Empty means no id yet; the first getHdid stores a random UUID here.
    private val hdid = StringPref("hdid", "")

    /** The device id: made on first use, then kept. */
    @JvmStatic
    fun getHdid(): String = hdid.get().ifEmpty { UUID.randomUUID().toString().also { hdid.set(it) } }
}
