/*
 * Runs the instant-messaging connection as an Android service and forwards every IMServiceApi
 * call, and the binder, to one IMServiceStub. onCreate builds the stub on a main-looper Handler,
 * makes it the callback for the app, stn and sdt layers, initialises Mars and listens for
 * connectivity broadcasts. The first onStartCommand reads auth info and environment from the
 * intent, loads keys, sets the long-link server address and asks for the long link to connect.
 * Later start commands return at once. onDestroy removes the receiver, clears pending handler work
 * and shuts Mars down.
 */
package com.eltator.imsocket.remote

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.eltator.imsocket.IMEnv
import com.eltator.imsocket.remote.server.IMServerHelper
import com.eltator.imsocket.remote.task.auth.DeviceAuthInfo
import com.raltabex.slrayson52191958.IMServiceApi
import com.raltabex.slrayson52191958.KeyManager
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.MessageFilter
import com.raltabex.slrayson52191958.TaskWrapper
import com.tencent.mars.BaseEvent
import com.tencent.mars.Mars
import com.tencent.mars.app.AppLogic
import com.tencent.mars.sdt.SdtLogic
import com.tencent.mars.stn.StnLogic
import java.util.concurrent.atomic.AtomicBoolean

class IMService : Service(), IMServiceApi {
    /**
     * Becomes true on the first onStartCommand; getAndSet lets only that call run the connection
     * setup.
     */
    val started = AtomicBoolean(false)
    val connectionReceiver = BaseEvent.ConnectionReceiver()
    val connectivityFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    /**
     * Assigned in onCreate; onBind, asBinder and every forwarded call throw if reached before it
     * is set.
     */
    lateinit var stub: IMServiceStub
    lateinit var handler: Handler

    override fun onBind(intent: Intent?): IBinder? {
        return stub
    }

    override fun asBinder(): IBinder {
        return stub
    }

    override fun onCreate() {
        super.onCreate()

        handler = Handler(Looper.getMainLooper())
        stub = IMServiceStub(applicationContext, handler)

        // The stub is installed as callback before Mars.init and Mars.onCreate, so it is in place
        // when those run.
        AppLogic.setCallBack(stub)
        StnLogic.setCallBack(stub)
        SdtLogic.setCallBack(stub)

        Mars.init(applicationContext, handler)

        registerReceiver(connectionReceiver, connectivityFilter)

        Logger.log("im service created")
    }

    override fun onDestroy() {
        unregisterReceiver(connectionReceiver)

        // Passing null drops every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        Mars.onDestroy()
        super.onDestroy()
        Logger.log("im service destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("im service start command")
        // Only the first start command sets up the connection
        if (started.getAndSet(true)) return START_NOT_STICKY

        // Both !! throw if the intent or its deviceAuthInfo extra is absent; the copy is what
        // KeyManager and the stub receive.
        val info = intent!!.getParcelableExtra<DeviceAuthInfo>("deviceAuthInfo")!!
        val authInfo = info.copy()
        KeyManager.setKeys(authInfo.encodedSK, authInfo.encodedPK)

        stub.setAuthInfo(authInfo)

        // The cast throws if the env extra is missing or not an IMEnv.
        val env = intent.getSerializableExtra("env") as IMEnv

        val server = IMServerHelper(env)
        stub.setServer(server)

        Logger.log("im service started with $env")

        val serverInfo = server.serverAddress()
        Logger.log("im service started, setLonglinkSvrAddr $serverInfo")

        // The long link is given exactly one port, taken from the server address.
        StnLogic.setLonglinkSvrAddr(serverInfo.ip, intArrayOf(serverInfo.port))
        StnLogic.setShortlinkSvrAddr(12345)
        StnLogic.setClientVersion(1)
        Mars.onCreate(true)
        // Mode 1 is set through the stub before the long-link connection is requested.
        setLinkMode(1)
        StnLogic.makesureLongLinkConnected()

        Logger.log("im service started")

        return START_NOT_STICKY
    }

    override fun invokeMethod(method: String): String? {
        return stub.invokeMethod(method)
    }

    override fun setLinkMode(mode: Int) {
        stub.setLinkMode(mode)
    }

    override fun setStatus(status: Int) {
        stub.setStatus(status)
    }

    override fun submitTask(taskWrapper: TaskWrapper): Int {
        return stub.submitTask(taskWrapper)
    }

    override fun addFilter(filter: MessageFilter) {
        stub.addFilter(filter)
    }

    override fun removeFilter(filter: MessageFilter) {
        stub.removeFilter(filter)
    }

    override fun isConnected(): Boolean {
        return stub.isConnected()
    }
}
