package com.zenlavex.xmes;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final MainSetupRunnable owner;

    ConfirmClickListener(MainSetupRunnable mainSetupRunnable) {
        this.owner = mainSetupRunnable;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the owner's showRemindIn; nothing else changes here.
        owner.showRemindIn();
    }

}
