package com.raltabex.slrayson52191958;

import com.facebook.common.references.SharedReference;

/**
 * Default closeable reference implementation.
 *
 * <p> Each instance of this class wraps an underlying instance of {@link SharedReference}.
 */
public class DefaultCloseableReference<T> extends ClosableRef<T> {

    public DefaultCloseableReference(SharedReference<T> sharedReference, ClosableRef.LeakHandler leakHandler,
                                  Throwable stackFrameException) {
        super(sharedReference, leakHandler, stackFrameException);
    }

    /**
     * In this implementation it is possible that both finalizer and {@link #close()} get in the way
     * of each other which can potentially close {@link #sharedReference} ({@link SharedReference}, which is
     * intended to be closed once). To prevent it {@link #isClosed} guards that by marking
     * {@link DefaultCloseableReference} in an atomic synchronized manner
     */

    @Override
    public void finalize() throws Throwable {
        try {
            // The isClosed check is synchronized with close, so an already closed reference is
            // neither reported nor closed twice.
            synchronized (this) {
                if (isClosed) {
                    return;
                }
            }
            Object value = sharedReference.get();
            LogUtil.warn(
                    "DefaultCloseableReference",
                    "Finalized without closing: %x %x (type = %s)",
                    System.identityHashCode(this),
                    System.identityHashCode(sharedReference),
                    value == null ? null : value.getClass().getName());
            // Reports the leak, then closes, so the shared reference is still released.
            leakHandler.reportLeak((SharedReference<Object>) sharedReference, stacktrace);
            close();
        } finally {
            // Runs even when logging, reporting or closing throws.
            super.finalize();
        }
    }

    @Override
    public ClosableRef<T> clone() {
        // Cloning a reference that is not valid fails this state check.
        Checks.checkState(isValid());
        // The clone shares sharedReference. The stack trace is wrapped as the cause of a new
        // Throwable, so each clone keeps the original trace.
        return new DefaultCloseableReference<>(
                sharedReference,
                leakHandler,
                stacktrace != null ? new Throwable(stacktrace) : null);
    }

    public DefaultCloseableReference(T value, Releaser<T> releaser, ClosableRef.LeakHandler leakHandler,
                                  Throwable stackFrameException) {
        super(value, releaser, leakHandler, stackFrameException);
    }
}
