/*
 * Holds debug preference entries in the private preferences file terra.dev_pref, supplied to
 * PrefsStore through a lambda; every entry defaults to an empty string or false.
 */
package sg.bigo.sp

import android.content.Context
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefDelegate
import sg.bigo.stalar.sp.PrefsStore

object DevPrefs : PrefsStore({AppContext.get("terra.dev_pref", Context.MODE_PRIVATE)}) {
    // 调试用 country_code
    val debugCountryCode = StringPref("key_debug_country_code", "")

    // 调试用 local_ip_country_code
    val debugLocalIpCountryCode = StringPref("key_debug_local_ip_country_code", "")

    val debugSetMyUid = StringPref("debugSetMyUid", "")
    val debugSetMyCookies = StringPref("debugSetMyCookies", "")

    // deviceId 修改开关
    @JvmStatic
    var deviceIdMutable: Boolean by PrefDelegate {
        BooleanPref("KeyDeviceIdChangerSwitch", false)
    }
}
