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

	/**
	 * Invoked when one call request is picked to be changed
	 */
	void onCallRequestChanged(CallRequest changed);

}
