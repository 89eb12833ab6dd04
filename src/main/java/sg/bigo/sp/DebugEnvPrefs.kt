package sg.bigo.sp

import android.content.Context
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefsStore

/**
 * The debug switch of the server environment ("dev" or "stg"), kept in the private "terra.debug_env" file.
 */
object DebugEnvPrefs : PrefsStore({ AppContext.get("terra.debug_env", Context.MODE_PRIVATE) }) {
    private val enabled = BooleanPref("key_debug_env_enabled", false)
    // Empty means no environment chosen, so isDev and isStg are both false.
    private val env = StringPref("key_debug_env", "")

    fun enabled(): Boolean = enabled.get()

    fun isDev(): Boolean = env.get() == "dev"

    fun isStg(): Boolean = env.get() == "stg"

    // Both values go back to their defaults.
    fun reset() {
        enabled.set(false)
        env.set("")
    }
}
