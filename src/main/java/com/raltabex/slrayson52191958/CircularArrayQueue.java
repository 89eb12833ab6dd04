package com.raltabex.slrayson52191958;

/**
 * Base of the queues kept in a ring of capacity slots.
 */
public abstract class CircularArrayQueue<E> {

    /**
     * The number of slots, fixed once constructed.
     */
    protected final int capacity;

    protected CircularArrayQueue(int capacity) {
        this.capacity = capacity;
    }
}
