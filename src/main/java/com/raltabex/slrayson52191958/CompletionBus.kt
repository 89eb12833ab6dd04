package com.raltabex.slrayson52191958

/**
 * Called once the Flutter routing is ready.
 */
interface CompletionListener {
    fun onCompleted()
}

/**
 * Holds listeners until the Flutter routing is ready; a listener registered after that is called at once.
 */
class CompletionBus private constructor() {
    private val pending = mutableListOf<CompletionListener>()
    private var completed = false

    fun register(listener: CompletionListener) {
        if (completed) listener.onCompleted() else pending += listener
    }

    /** Marks the routing ready and calls the waiting listeners. */
    fun complete() {
        completed = true
        // Copied and cleared before calling, so a listener that registers from onCompleted is
        // called at once and the list being walked doesn't change.
        val waiting = pending.toList()
        pending.clear()
        waiting.forEach { it.onCompleted() }
    }

    companion object {
        val instance by lazy { CompletionBus() }
    }
}
