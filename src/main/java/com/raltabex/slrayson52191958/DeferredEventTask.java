/*
 * Captures every argument of one event-logging call in final fields so that the call can be run
 * later, on whatever thread runs this task, by passing them all unchanged to the recorder's
 * logEvent.
 */
package com.raltabex.slrayson52191958;

import android.os.Bundle;

/**
 * A task for deferred event execution.
 *
 */
public final class DeferredEventTask implements Runnable {
    public final EventRecorder target;
    public final String origin;
    public final String name;
    public final long timestamp;
    public final Bundle params;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final String extra;

    public DeferredEventTask(EventRecorder target, String origin, String name, long timestamp,
                      Bundle params, boolean flagOne, boolean flagTwo, boolean flagThree, String extra) {
        this.target = target;
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Each run forwards the same stored values, so running the task twice calls logEvent
        // twice; the Bundle is passed by reference, so changes made to it before the run are seen.
        target.logEvent(origin, name, timestamp, params, flagOne, flagTwo, flagThree, extra);
    }
}
