package com.solbevio.badger

import android.content.Context
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefDelegate
import sg.bigo.stalar.sp.PrefsStore

/**
 * Preferences file is created lazily through AppContext under the name "terra.badger".
 */
internal object BadgerPrefs : PrefsStore({ AppContext.get("terra.badger", Context.MODE_PRIVATE) }) {

    // Defaults to 0 when no id has been stored yet.
    var badgerInfo: Int by PrefDelegate { IntPref("PREVIOUS_NOTIFICATION_ID", 0) }
}
