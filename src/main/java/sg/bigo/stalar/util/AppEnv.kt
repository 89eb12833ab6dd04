package sg.bigo.stalar.util

import android.content.Context
import com.raltabex.slrayson52191958.AppContext
import sg.bigo.stalar.sp.PrefsStore

/**
 * The app's server environment ("dev" or "stg"; anything else is the default one), kept in the
 * private "terra.app_env" file.
 */
object AppEnv : PrefsStore({ AppContext.get("terra.app_env", Context.MODE_PRIVATE) }) {
    // Not lazy: building a StringPref opens no file, and the file opens only on the first read.
    private val env = StringPref("key_app_env", "")

    // An exact, case-sensitive match, so "Dev" counts as the default environment.
    fun isDevEnv(): Boolean = env.get() == "dev"

    fun isStgEnv(): Boolean = env.get() == "stg"

    // Stores a value that matches neither check.
    fun resetEnv() = env.set("")

    fun isTestEnv(): Boolean = sg.bigo.stalar.isTestEnv
}
