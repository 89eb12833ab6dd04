package com.raltabex.slrayson52191958

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Posted when the Flutter container has drawn its first frame.
 */
class FirstFrameEvent

/**
 * The app's events by class: observers are bound to a lifecycle owner and dropped when it is destroyed.
 */
class EventCenter private constructor() {
    /**
     * One channel per exact class, made on first observe or post; an event of a subclass reaches
     * only its own class's observers.
     */
    private val channels = HashMap<Class<*>, Channel<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> observe(cls: Class<T>): Channel<T> = channels.getOrPut(cls) { Channel<T>() } as Channel<T>

    /** Hands the event to the current observers of its class. */
    fun <T : Any> post(event: T) = observe(event.javaClass).post(event)

    /**
     * The observers of one event class.
     */
    class Channel<T> {
        private val observers = mutableListOf<(T) -> Unit>()

        fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
            observers += observer
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) observers -= observer
            })
        }

        // Walks a copy, so observers may be added or removed while an event is delivered.
        internal fun post(event: T) = observers.toList().forEach { it(event) }
    }

    companion object {
        val instance by lazy { EventCenter() }
    }
}
