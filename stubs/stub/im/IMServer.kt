// Stand-in for the IM server (which can't be had here): a TCP server on 127.0.0.1 that speaks the
// long-link framing of the Mars stand-in, answers each task and pushes messages to its clients.
package stub.im

import com.eltator.imsocket.IMEnv
import com.tencent.mars.stn.LongLinkFrame
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Answers a task (cmdId, body) with [answer]'s bytes.
 */
class IMServer(private val answer: (cmdId: Int, body: ByteArray) -> ByteArray) {
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Socket>()

    /** The identify frames received ("<clientVersion>:<account>"), in order. */
    val identities = CopyOnWriteArrayList<String>()

    /** The server's address, "127.0.0.1:<port>". */
    val address: String get() = "127.0.0.1:${server.localPort}"

    val clientCount: Int get() = clients.size

    fun start(): IMServer = apply {
        thread(isDaemon = true, name = "im-server") {
            try {
                while (true) server.accept().let { client -> thread(isDaemon = true) { serve(client) } }
            } catch (e: IOException) {
                // closed by stop()
            }
        }
    }

    /** Pushes a message to every connected client. */
    fun push(cmdId: Int, body: ByteArray) = clients.forEach { send(it, LongLinkFrame.encode(cmdId, 0, body)) }

    fun stop() {
        server.close()
        clients.forEach { it.close() }
    }

    private fun send(client: Socket, frame: ByteArray) = synchronized(client) { client.getOutputStream().write(frame) }

    private fun serve(client: Socket) {
        clients += client
        try {
            val input = DataInputStream(BufferedInputStream(client.getInputStream()))
            while (true) {
                val frame = LongLinkFrame.read(input)
                if (frame.cmdId == LongLinkFrame.CMD_IDENTIFY) identities += String(frame.body)
                else send(client, LongLinkFrame.encode(frame.cmdId, frame.seq, answer(frame.cmdId, frame.body)))
            }
        } catch (e: IOException) {
            // the client left
        } finally {
            clients -= client
            client.close()
        }
    }

    companion object {
        /** Starts a server that echoes each task and points every environment's im_server_<env> setting at it. */
        fun startForApp(): IMServer = IMServer { _, body -> body }.start().also { im ->
            IMEnv.entries.forEach { System.setProperty("stalar.im_server_${it.name.lowercase()}", im.address) }
        }
    }
}
