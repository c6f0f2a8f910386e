/*
 * Base activity that gives subclasses one Handler, created with the activity, and reports each
 * start and stop to the analytics tracker.
 */
package com.zenlavex.xmes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends Activity
{
    /**
     * Handler that can be used to post to the main thread.
     */
    private final Handler handler = new Handler();

    public static float dpToPx(float dp, Context ctx)
    {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // densityDpi over the 160 baseline is the scale factor: at 240 dpi, 220 dp gives 220 × 1.5
        // = 330 px. Callers cast the float to int, which truncates it.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public Handler getHandler()
    {
        return handler;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }
    
    

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
