package com.raltabex.slrayson52191958

/**
 * Receives the messages that the IM server pushes, while it is added to the IM service.
 */
fun interface MessageFilter {
    /**
     * cmdId names the server command that data belongs to.
     */
    fun onRecv(cmdId: Int, data: ByteArray)
}
