package com.raltabex.slrayson52191958;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.common.references.SharedReference;

/**
 * Default closeable reference implementation.
 *
 * <p> Each instance of this class wraps an underlying instance of {@link SharedReference}.
 */
public class DefaultCloseableReference<T> extends CloseableReference<T> {

    public DefaultCloseableReference(SharedReference<T> sharedReference, CloseableReference.LeakHandler leakHandler,
                                  Throwable stackFrameException) {
        super(sharedReference, leakHandler, stackFrameException);
    }

    /**
     * In this implementation it is possible that both finalizer and {@link #close()} get in the way
     * of each other which can potentially close {@link #mSharedReference} ({@link SharedReference}, which is
     * intended to be closed once). To prevent it {@link #mIsClosed} guards that by marking
     * {@link DefaultCloseableReference} in an atomic synchronized manner
     */

    @Override
    public void finalize() throws Throwable {
        try {
            // The mIsClosed check is synchronized with close, so an already closed reference is
            // neither reported nor closed twice.
            synchronized (this) {
                if (mIsClosed) {
                    return;
                }
            }
            Object value = mSharedReference.get();
            FLog.w(
                    "DefaultCloseableReference",
                    "Finalized without closing: %x %x (type = %s)",
                    System.identityHashCode(this),
                    System.identityHashCode(mSharedReference),
                    value == null ? null : value.getClass().getName());
            // Reports the leak, then closes, so the shared reference is still released.
            mLeakHandler.reportLeak((SharedReference<Object>) mSharedReference, mStacktrace);
            close();
        } finally {
            // Runs even when logging, reporting or closing throws.
            super.finalize();
        }
    }

    @Override
    public CloseableReference<T> clone() {
        // Cloning a reference that is not valid fails this state check.
        Preconditions.checkState(isValid());
        // The clone shares mSharedReference. The stack trace is wrapped as the cause of a new
        // Throwable, so each clone keeps the original trace.
        return new DefaultCloseableReference<>(
                mSharedReference,
                mLeakHandler,
                mStacktrace != null ? new Throwable(mStacktrace) : null);
    }

    public DefaultCloseableReference(T value, ResourceReleaser<T> releaser, CloseableReference.LeakHandler leakHandler,
                                  Throwable stackFrameException) {
        super(value, releaser, leakHandler, stackFrameException);
    }
}
