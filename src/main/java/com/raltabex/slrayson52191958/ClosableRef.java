package com.raltabex.slrayson52191958;

import com.facebook.common.references.SharedReference;

import java.io.Closeable;

/**
 * One counted reference to a value held in a {@link SharedReference}: each instance adds a
 * reference, and closing it deletes that reference, so the value is released when the last one
 * closes.
 */
public abstract class ClosableRef<T> implements Closeable {

    /**
     * Told about references that were dropped without being closed.
     */
    public interface LeakHandler {
        void reportLeak(SharedReference<Object> reference, Throwable stacktrace);
    }

    protected boolean isClosed = false;
    protected final SharedReference<T> sharedReference;
    protected final LeakHandler leakHandler;
    /** Where the reference was made, for leak reports; may be null. */
    protected final Throwable stacktrace;

    protected ClosableRef(SharedReference<T> sharedReference, LeakHandler leakHandler, Throwable stacktrace) {
        this.sharedReference = sharedReference;
        sharedReference.addReference();
        this.leakHandler = leakHandler;
        this.stacktrace = stacktrace;
    }

    protected ClosableRef(T value, Releaser<T> releaser, LeakHandler leakHandler, Throwable stacktrace) {
        // A new SharedReference starts with one reference, which is this one.
        this.sharedReference = new SharedReference<>(value, releaser);
        this.leakHandler = leakHandler;
        this.stacktrace = stacktrace;
    }

    /** A new reference to the same value, to be closed on its own. */
    @Override
    public abstract ClosableRef<T> clone();

    public synchronized boolean isValid() {
        return !isClosed;
    }

    /** Deletes this reference once; later calls do nothing. */
    @Override
    public void close() {
        synchronized (this) {
            if (isClosed) {
                return;
            }
            isClosed = true;
        }
        sharedReference.deleteReference();
    }
}
