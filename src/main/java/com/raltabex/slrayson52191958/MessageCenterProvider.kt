package com.raltabex.slrayson52191958

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gives the app's message center.
 */
object MessageCenterProvider {
    /**
     * One center for the whole process, made when the object is first used.
     */
    private val center = MessageCenter()

    fun get(): MessageCenter = center
}

/**
 * Keeps the pushes the app received, oldest first.
 */
class MessageCenter {
    /**
     * Copy-on-write, so readers may iterate while pushes are added from another thread.
     */
    private val kept = CopyOnWriteArrayList<PushMessage>()

    val messages: List<PushMessage> get() = kept

    fun addMessage(message: PushMessage) {
        kept.add(message)
    }
}
