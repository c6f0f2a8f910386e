/*
 * Stand-in for the analytics tracker that BaseActivity reports each activity's start and stop to,
 * under the tracker's packed name. Analytics can't be had here: it only logs the two events.
 */
package com.google.b.a.a;

import android.app.Activity;
import android.util.Log;

public class n {

    private static final n tracker = new n();

    public static n a() {
        return tracker;
    }

    /** An activity started. */
    public void a(Activity activity) {
        Log.d("Tracker", "start " + activity.getClass().getSimpleName());
    }

    /** An activity stopped. */
    public void b(Activity activity) {
        Log.d("Tracker", "stop " + activity.getClass().getSimpleName());
    }
}
