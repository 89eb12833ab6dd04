/*
 * Adds a producer index to the circular array queue: a volatile long that is read directly and
 * updated by compare-and-swap through Unsafe, at a field offset looked up once when the class
 * loads.
 */
package com.raltabex.slrayson52191958;

/**
 * Contains producer index
 */
public abstract class ProducerIndexQueue<E> extends CircularArrayQueue<E> {

    public ProducerIndexQueue(final int capacity) {
        super(capacity);
    }

    private volatile long producerIndex;

    /**
     * Returns false, leaving the index unchanged, when it no longer equals expect.
     */
    public final boolean compareAndSetProducerIndex(final long expect, final long newValue) {
        return UnsafeHolder.UNSAFE.compareAndSwapLong(this, producerIndexOffset, expect, newValue);
    }

    public final long getProducerIndex() {
        return producerIndex;
    }

    public static final long producerIndexOffset;

    static {
        producerIndexOffset = UnsafeHolder.fieldOffset(ProducerIndexQueue.class, "producerIndex");
    }
}
