/*
 * Tracks the app's live activities and whether any of them is visible, fed by lifecycle callbacks
 * that register() attaches to the Application. register() must run before finishAll() can do
 * anything, and calling it again replaces the list with a new empty one. Created activities are
 * added to the shared list and destroyed ones removed. Start and stop counts drive the foreground
 * flag, but a stop caused by a configuration change leaves the flag as it was.
 */
package com.raltabex.slrayson52191958;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Manager for keeping activity stack in global.
 *
 */
public class ActivityStackManager {
    public static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * Stays null until register() runs, which is why finishAll() checks for null.
     */
    public LinkedList<Activity> activities = null;
    public boolean foreground = false;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }


    /**
     * Finish all activities in activity stack.
     */
    public void finishAll() {
        if (activities == null) {
            return;
        }

        for (Activity act : activities) {
            act.finish();
        }

        // finish() leads to onActivityDestroyed later, and its remove then finds nothing in the
        // cleared list, so it has no effect.
        activities.clear();
    }

    /**
     * Whether App is in foreground or background
     */
    public boolean isForeground() {
        return foreground;
    }

    public void register(Application application) {
        activities = new LinkedList<Activity>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public int startedCount = 0;
            public boolean changingConfigurations = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // newest first, keeping at most 100 entries
                activities.addFirst(activity);
                if (activities.size() > 100) {
                    activities.removeLast();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                this.startedCount++;
                // Only the first visible activity sets the flag. For example, A starting makes the
                // count 1 and sets foreground, and B then starting makes it 2 and changes nothing.
                if (startedCount == 1 && !changingConfigurations) {
                    foreground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // During rotation the stop sees true here, the count drops to 0 and foreground
                // stays true. The restart then brings the count back to 1 without touching the
                // flag.
                this.changingConfigurations = activity.isChangingConfigurations();
                this.startedCount--;
                if (startedCount == 0 && !changingConfigurations) {
                    foreground = false;
                }
            }
        });
    }
}
