/*
 * Posted to the activity's handler by UpdateVisibilityRunnable, so the view change runs on the
 * handler's thread and not on the worker thread.
 */
package com.zenlavex.xmes;

class SetVisibilityRunnable implements Runnable {
    final UpdateVisibilityRunnable parent;

    final int visibility;

    SetVisibilityRunnable(UpdateVisibilityRunnable updateVisibilityRunnable, int visibility) {
        this.parent = updateVisibilityRunnable;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        parent.activity.getContentView().setVisibility(visibility);
    }
}
