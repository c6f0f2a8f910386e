package com.zenlavex.xmes;

/**
 * Implemented by activities that listen for status updates from
 * GCMIntentService.
 */
public interface StatusCallback {
    /**
     * Called when the status is updated.
     */
    public void onStatusUpdated(String account, boolean active);
}
