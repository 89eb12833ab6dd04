/*
 * Declares an empty preferences store backed by the private location_pref file.
 */
package sg.bigo.sp

import android.content.Context
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefsStore

object LocationPrefs : PrefsStore({AppContext.get("location_pref", Context.MODE_PRIVATE)}) {
}
