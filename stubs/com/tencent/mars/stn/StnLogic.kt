// Stand-in for Tencent Mars's STN (not served): one long link over a TCP socket that sends tasks
// and hears their answers, the server's pushes and the link's state (see LongLinkFrame).
package com.tencent.mars.stn

import com.tencent.mars.app.AppLogic
import com.tencent.mars.sdt.SdtLogic
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

object StnLogic {
    /** What the long link tells the app, on Mars's own threads. */
    interface ICallBack {
        /** The server's answer to task taskID. */
        fun buf2Resp(taskID: Int, buf: ByteArray)

        /** Task taskID ended: errCode 0 after its answer, [ERR_SEND] when it could not be sent. */
        fun onTaskEnd(taskID: Int, errCode: Int)

        fun onPush(cmdId: Int, data: ByteArray)

        fun reportConnectInfo(connected: Boolean)
    }

    /** A request to send; its task id is given when it is made. */
    class Task(val cmdId: Int, val body: ByteArray) {
        val taskID = nextTaskId.incrementAndGet()
    }

    const val ERR_SEND = -1

    private val nextTaskId = AtomicInteger()
    @Volatile private var callBack: ICallBack? = null
    @Volatile private var host = ""
    @Volatile private var ports = IntArray(0)
    @Volatile private var clientVersion = 0
    @Volatile private var io: ExecutorService? = null
    @Volatile private var socket: Socket? = null

    fun setCallBack(callBack: ICallBack) {
        this.callBack = callBack
    }

    fun setLonglinkSvrAddr(host: String, ports: IntArray) {
        this.host = host
        this.ports = ports
    }

    /** This stand-in sends every task over the long link, so it keeps no short-link port. */
    @Suppress("UNUSED_PARAMETER")
    fun setShortlinkSvrAddr(port: Int) {
    }

    /** The client version, sent in the identify frame. */
    fun setClientVersion(version: Int) {
        clientVersion = version
    }

    fun makesureLongLinkConnected() {
        io?.execute { connect() }
    }

    /** Sends the task over the long link, connecting it first if it is down. */
    fun startTask(task: Task) {
        io?.execute {
            try {
                val link = connect() ?: throw IOException("long link down")
                link.getOutputStream().write(LongLinkFrame.encode(task.cmdId, task.taskID, task.body))
            } catch (e: IOException) {
                callBack?.onTaskEnd(task.taskID, ERR_SEND)
            }
        }
    }

    internal fun start() {
        io = Executors.newSingleThreadExecutor { Thread(it, "mars-stn").apply { isDaemon = true } }
    }

    internal fun stop() {
        io?.apply {
            execute { socket?.close(); socket = null }
            shutdown()
        }
        io = null
    }

    /** The long link, connected to the first port that answers; it identifies the client first. */
    private fun connect(): Socket? {
        socket?.let { return it }
        for (port in ports) {
            try {
                val link = Socket(host, port)
                val identity = "$clientVersion:${AppLogic.accountInfo()}".toByteArray()
                link.getOutputStream().write(LongLinkFrame.encode(LongLinkFrame.CMD_IDENTIFY, 0, identity))
                socket = link
                thread(isDaemon = true, name = "mars-longlink") { read(link) }
                callBack?.reportConnectInfo(true)
                return link
            } catch (e: IOException) {
                SdtLogic.report("long link $host:$port: $e")
            }
        }
        return null
    }

    private fun read(link: Socket) {
        try {
            val input = DataInputStream(BufferedInputStream(link.getInputStream()))
            while (true) {
                val frame = LongLinkFrame.read(input)
                val cb = callBack ?: continue
                if (frame.seq == 0) {
                    cb.onPush(frame.cmdId, frame.body)
                } else {
                    cb.buf2Resp(frame.seq, frame.body)
                    cb.onTaskEnd(frame.seq, 0)
                }
            }
        } catch (e: IOException) {
            link.close()
            if (socket === link) socket = null
            callBack?.reportConnectInfo(false)
        }
    }
}
