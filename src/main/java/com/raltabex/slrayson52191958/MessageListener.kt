package com.raltabex.slrayson52191958

import com.eltator.push.common.model.MsgModel

/**
 * Receives the messages of the push channels from PushMessageDispatch.
 */
interface MessageListener {
    /**
     * Called for each message that a push channel delivers.
     */
    fun onMessage(msgModel: MsgModel)
}
