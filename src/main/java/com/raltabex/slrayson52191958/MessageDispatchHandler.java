/*
 * An Android Handler whose constructors pass straight to Handler's, and whose dispatchMessage is
 * final and only calls the inherited one, so subclasses cannot change dispatch.
 */
package com.raltabex.slrayson52191958;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message dispatch handler
 */
public class MessageDispatchHandler extends Handler {
    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    public MessageDispatchHandler() {
    }

    public MessageDispatchHandler(Looper looper) {
        super(looper);
    }

    public MessageDispatchHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
