/*
 * Click handler that clears the owner's current selection on any click, without looking at the
 * clicked view.
 */
package com.zenlavex.xmes;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MainSetupRunnable owner;

    ActionClickListener(MainSetupRunnable mainSetupRunnable) {
        this.owner = mainSetupRunnable;
    }

    @Override
    public void onClick(View view) {
        owner.clearSelection();
    }

}
