package com.solbevio.badger

import android.content.Context
import com.raltabex.slrayson52191958.SharedPrefsFactory
import sg.bigo.stalar.sp.PrefDelegate
import sg.bigo.stalar.sp.u28157

/**
 * Preferences file is created lazily through SharedPrefsFactory under the name "terra.badger".
 */
internal object BadgerPrefs : u28157({ SharedPrefsFactory.get("terra.badger", Context.MODE_PRIVATE) }) {

    // Defaults to 0 when no id has been stored yet.
    var badgerInfo: Int by PrefDelegate { u21ecd("PREVIOUS_NOTIFICATION_ID", 0) }
}
