/*
 * Decides where an app launch goes. If MainActivity already runs and this activity is not the task
 * root, it just closes. Otherwise it starts the entry flow when the V2 base host is empty, or
 * MainActivity when the host is set. It finishes itself on every path.
 */
package sg.bigo.stalar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.raltabex.slrayson52191958.AppTrace
import com.raltabex.slrayson52191958.EntryFlow
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.TaskChecker

class AppEntryActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppTrace.log("AppEntryActivity.onCreate start")
        super.onCreate(savedInstanceState)

        if (isMainActivityRunning()) {
            Logger.tag("log-init").d("AppEntryActivity: onCreate isExist & finish it")
            finish()
            return
        }

        if (getBaseHostV2().isEmpty()) {
            launchEntryFlow()
        } else {
            startMainActivity(this)
        }

        finish()
    }

    private fun isMainActivityRunning(): Boolean {
        // Returns false whenever this activity is the task root, without consulting TaskChecker at
        // all.
        return !isTaskRoot && TaskChecker.isActivityRunning(MainActivity::class.java)
    }

    private fun launchEntryFlow() {
        EntryFlow.instance.launch(this)
    }

    companion object {
        fun startMainActivity(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
