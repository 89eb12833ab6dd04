package com.eltator.imsocket.remote

import android.content.Context
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import com.eltator.imsocket.remote.server.IMServerHelper
import com.eltator.imsocket.remote.task.auth.DeviceAuthInfo
import com.raltabex.slrayson52191958.IMServiceApi
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.MessageFilter
import com.raltabex.slrayson52191958.TaskWrapper
import com.tencent.mars.app.AppLogic
import com.tencent.mars.sdt.SdtLogic
import com.tencent.mars.stn.StnLogic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Binder that IMService hands out, and Mars's callbacks: it keeps the auth info and the server,
 * sends tasks over the long link, hands answers to their tasks and pushed messages to the added
 * filters on [handler]'s thread, and knows whether the long link is connected.
 */
class IMServiceStub(ctx: Context, private val handler: Handler) : Binder(), IMServiceApi,
    AppLogic.ICallBack, StnLogic.ICallBack, SdtLogic.ICallBack {
    private val log = Logger.tag("IMServiceStub")
    /**
     * Task wrappers are keyed by Mars task ID, from submitTask until onTaskEnd. Mars calls in on
     * its own threads.
     */
    private val tasks = ConcurrentHashMap<Int, TaskWrapper>()
    /**
     * Copy-on-write lets filters be added or removed while a push is being delivered.
     */
    private val filters = CopyOnWriteArrayList<MessageFilter>()

    /**
     * Volatile because these are written through the Binder and read from Mars callback threads.
     */
    @Volatile private var authInfo: DeviceAuthInfo? = null
    @Volatile private var server: IMServerHelper? = null
    @Volatile private var linkMode = 0
    @Volatile private var status = 0
    @Volatile private var connected = false

    fun setAuthInfo(info: DeviceAuthInfo) {
        authInfo = info
    }

    fun setServer(server: IMServerHelper) {
        this.server = server
    }

    /** The state named: "server" (ip:port), "linkMode", "status" or "connected". */
    override fun invokeMethod(method: String): String? = when (method) {
        "server" -> server?.serverAddress()?.let { "${it.ip}:${it.port}" }
        "linkMode" -> linkMode.toString()
        "status" -> status.toString()
        "connected" -> connected.toString()
        else -> null
    }

    override fun setLinkMode(mode: Int) {
        linkMode = mode
    }

    override fun setStatus(status: Int) {
        this.status = status
    }

    override fun submitTask(taskWrapper: TaskWrapper): Int {
        val task = StnLogic.Task(taskWrapper.cmdId, taskWrapper.req2buf())
        // Registered before startTask, so an answer that comes at once still finds its wrapper.
        tasks[task.taskID] = taskWrapper
        StnLogic.startTask(task)
        return task.taskID
    }

    override fun addFilter(filter: MessageFilter) {
        filters += filter
    }

    override fun removeFilter(filter: MessageFilter) {
        filters -= filter
    }

    override fun isConnected(): Boolean = connected

    override fun asBinder(): IBinder = this

    /** The long link identifies the device by its public key. */
    override fun getAccountInfo(): String = authInfo?.encodedPK ?: ""

    override fun buf2Resp(taskID: Int, buf: ByteArray) {
        // Leaves the task registered, since only onTaskEnd removes it. An unknown ID is ignored.
        tasks[taskID]?.let { handler.post { it.buf2resp(buf) } }
    }

    override fun onTaskEnd(taskID: Int, errCode: Int) {
        // remove returns the wrapper once, so each task gets onTaskEnd at most once.
        tasks.remove(taskID)?.let { handler.post { it.onTaskEnd(errCode) } }
    }

    override fun onPush(cmdId: Int, data: ByteArray) {
        // The filters are read when the posted block runs, not when the push arrived.
        handler.post { filters.forEach { it.onRecv(cmdId, data) } }
    }

    override fun reportConnectInfo(connected: Boolean) {
        // Only recorded for isConnected and invokeMethod. No one is notified.
        this.connected = connected
        log.i("long link connected: $connected")
    }

    override fun reportSignalDetectResults(results: String) {
        log.e(results)
    }
}
