package com.eltator.push.common.bus

import com.eltator.push.common.model.MsgModel
import com.raltabex.slrayson52191958.MessageListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The push channels' message bus: a channel dispatches each message to every registered listener.
 */
class PushMessageDispatch private constructor() {
    /**
     * Copy-on-write keeps dispatch safe while listeners register. A listener is never removed, and
     * registering it twice delivers each message twice.
     */
    private val listeners = CopyOnWriteArrayList<MessageListener>()

    fun registerListener(listener: MessageListener) {
        listeners.add(listener)
    }

    /** Hands msg to every registered listener, on the calling thread. */
    fun dispatch(msg: MsgModel) {
        listeners.forEach { it.onMessage(msg) }
    }

    companion object {
        /**
         * The default lazy is synchronized, so every thread gets the same bus.
         */
        val instance by lazy { PushMessageDispatch() }
    }
}
