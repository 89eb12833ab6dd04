// Stand-in for Tencent Mars's BaseEvent (not served): its connectivity receiver.
package com.tencent.mars

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mars.stn.StnLogic

object BaseEvent {
    /** On a connectivity change, brings the long link back up while Mars runs in the foreground. */
    class ConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Mars.foreground) StnLogic.makesureLongLinkConnected()
        }
    }
}
