// Stand-in for Tencent Mars (not served): starts and stops the long-link stand-in (StnLogic).
package com.tencent.mars

import android.content.Context
import android.os.Handler
import com.tencent.mars.stn.StnLogic

object Mars {
    /** Whether Mars was created with the app in the foreground; cleared on destroy. */
    @Volatile
    internal var foreground = false

    /** Starts Mars's network thread; this stand-in needs nothing from the context or the handler. */
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, handler: Handler) {
        StnLogic.start()
    }

    fun onCreate(foreground: Boolean) {
        this.foreground = foreground
    }

    /** Closes the long link and stops the network thread. */
    fun onDestroy() {
        foreground = false
        StnLogic.stop()
    }
}
