package com.raltabex.slrayson52191958;

import android.os.Bundle;

/**
 * Records one analytics event; DeferredEventTask makes this call later.
 */
public interface EventRecorder {
    void logEvent(String origin, String name, long timestamp, Bundle params,
                  boolean flagOne, boolean flagTwo, boolean flagThree, String extra);
}
