package sg.bigo.stalar.init

import android.content.Context
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefsStore

/**
 * The store's web address that the Flutter side loads, kept in the private "terra.flutter" file;
 * the settings' flutter_url until one is stored.
 */
object AppFlutterPrefs : PrefsStore({ AppContext.get("terra.flutter", Context.MODE_PRIVATE) }) {
    // Lazy, so the settings value is read on first use rather than when the object is first
    // touched.
    private val url by lazy { StringPref("key_flutter_url", AppConfigHolder.value("flutter_url")) }

    fun flutterUrl(): String = url.get()
}
