package com.raltabex.slrayson52191958

/**
 * One request to the IM server: it gives the command and body and takes the server's answer.
 */
interface TaskWrapper {
    /** The server's command for this request (0 is kept for the link's own identify frame). */
    val cmdId: Int

    /** The request body. */
    fun req2buf(): ByteArray

    /** Takes the server's answer. */
    fun buf2resp(buf: ByteArray)

    /** The task ended: errCode 0 after its answer, otherwise it could not be sent. */
    fun onTaskEnd(errCode: Int)
}
