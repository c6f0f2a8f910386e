package com.zenlavex.xmes;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MainSetupRunnable owner;

    RefreshClickListener(MainSetupRunnable mainSetupRunnable) {
        this.owner = mainSetupRunnable;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the owner's showRemindAt; nothing else changes here.
        owner.showRemindAt();

    }
}
