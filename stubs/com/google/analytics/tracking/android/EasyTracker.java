/*
 * Stand-in for the analytics tracker that BaseActivity reports each activity's start and stop to.
 * Analytics can't be had here: it only logs the two events.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {

    private static final EasyTracker tracker = new EasyTracker();

    public static EasyTracker getInstance() {
        return tracker;
    }

    public void activityStart(Activity activity) {
        Log.d("Tracker", "start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.d("Tracker", "stop " + activity.getClass().getSimpleName());
    }
}
