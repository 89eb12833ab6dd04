// Part of the Tencent Mars stand-in (not served): the framing of its long link, shared with the IM
// server stand-in. A frame is cmdId, seq and body length (big-endian ints) and the body. From the
// client, seq is the task id (0 for the identify frame, cmdId 0, body "<clientVersion>:<account>");
// from the server, seq is the task id answered, or 0 for a push.
package com.tencent.mars.stn

import java.io.DataInputStream
import java.nio.ByteBuffer

internal class LongLinkFrame(val cmdId: Int, val seq: Int, val body: ByteArray) {
    companion object {
        const val CMD_IDENTIFY = 0

        fun encode(cmdId: Int, seq: Int, body: ByteArray): ByteArray =
            ByteBuffer.allocate(12 + body.size).putInt(cmdId).putInt(seq).putInt(body.size).put(body).array()

        fun read(input: DataInputStream): LongLinkFrame {
            val cmdId = input.readInt()
            val seq = input.readInt()
            return LongLinkFrame(cmdId, seq, ByteArray(input.readInt()).also { input.readFully(it) })
        }
    }
}
