package com.zenlavex.xmes.data;

/**
 * An event listener interface.
 * 
 * Triggered by CallRequestStore
 * 
 */
public interface CallRequestListener {
	
	/**
	 * Invoked when the call request data store is changed
	 */
	void onCallsChanged();

}
