/*
 * Receives launch intents and makes sure MainActivity is started. It then hands the intent to
 * handleIntent, which treats it as a push click when the is_push extra is nonzero and otherwise as
 * an app link URI routed through FlutterPushBridge. On creation, handling waits for a
 * CompletionBus callback, while onNewIntent handles the intent at once. The activity finishes
 * right after registering the listener.
 */
package sg.bigo.stalar

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.qualeren.push.PushManager
import com.eltator.push.common.model.PushPayLoad
import com.raltabex.slrayson52191958.CompletionBus
import com.raltabex.slrayson52191958.CompletionListener
import com.raltabex.slrayson52191958.FlutterPushBridge
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.RouteRequest
import com.raltabex.slrayson52191958.TaskChecker
import com.raltabex.slrayson52191958.UiThread
import unnamed.PushItem

/**
 * The first activity that receives intent.
 *
 */
class DeeplinkActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StalarApplication.instance.start()
        if (!TaskChecker.isActivityRunning(MainActivity::class.java)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // The intent is captured in the listener and handled only when CompletionBus reports
        // completion, which may be after this activity has finished. A null intent registers
        // nothing.
        intent?.let {
            CompletionBus.instance.register(object : CompletionListener {
                override fun onCompleted() {
                    handleIntent(it)
                }
            })
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Stores the new intent so later getIntent calls see it instead of the launch intent.
        setIntent(intent)
        intent?.let { handleIntent(it) }
    }

    companion object {
        fun handleIntent(intent: Intent) {
            Logger.tag("log-init").i("intent ==> $intent, ${intent.extras?.toString()}")
            if (handlePushIntent(intent)) {
                return
            }
            handleUriIntent(intent)
        }

        /**
         * Receiver for push
         *
         * @return True for push intent, false otherwise
         */
        private fun handlePushIntent(intent: Intent): Boolean {
            var ret = false
            // A missing is_push extra reads as 0, so such intents fall through to URI handling.
            if (intent.getIntExtra("is_push", 0) != 0) {
                val payload = intent.getStringExtra("payload")
                val jsonValue = Gson().fromJson(payload, PushPayLoad::class.java)
                val pushItem = PushItem(jsonValue)
                PushManager.reportClick(jsonValue.taskId)
                Logger.tag("DeeplinkActivity")
                    .i("click push data valid. $pushItem, $payload")
                // The click is reported before dispatch, and the Flutter request is posted to the
                // UI thread. The method returns true without waiting for it.
                UiThread.post { dispatchPushClick(pushItem) }
                ret = true
            }
            return ret
        }

        private fun dispatchPushClick(pushItem: PushItem) {
            FlutterPushBridge.instance.pushClickService().sendClick(pushItem.buildFlutterPushClickReq(), null)
        }

        /**
         * Receiver for AppLink
         */
        private fun handleUriIntent(intent: Intent) {
            intent.data?.let { uri ->
                val uriString = uri.toString()
                if (TextUtils.isEmpty(uriString)) {
                    return
                }
                Logger.tag("log-init").i("uriString: $uriString")
                // Each app link is wrapped in a RouteRequest with the fixed second argument "0"
                // and routed with null as the second argument.
                val request = RouteRequest(uriString, "0")
                FlutterPushBridge.instance.routeService().route(request, null)
            }
        }
    }
}
