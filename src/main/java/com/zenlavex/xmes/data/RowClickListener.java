/*
 * Moves the single row selection. The previously selected view gets the normal background and a
 * hidden button bar, then the tapped view becomes selectedView with its bar shown and the selected
 * background.
 */
package com.zenlavex.xmes.data;

import android.view.View;

import com.zenlavex.xmes.R;

/**
 * An event listener invoked when user selects a row
 *
 */
final class RowClickListener implements View.OnClickListener {
    final CallRequestCursorAdapter adapter;
	
	RowClickListener(CallRequestCursorAdapter adapter) {
    	this.adapter =  adapter;
	}
	
    @Override
    public void onClick(View view) {
    	// selectedView is null before the first tap, so there is nothing to restore.
    	if (adapter.selectedView != null){
    		adapter.selectedView.setBackgroundResource(R.drawable.list_selector);
    		adapter.selectedView.findViewById(R.id.lvButtonBar).setVisibility(View.INVISIBLE);
    	}
    	adapter.selectedView = view;
    	adapter.selectedView.findViewById(R.id.lvButtonBar).setVisibility(View.VISIBLE);
		view.setBackgroundResource(R.drawable.list_selected_row);
    }
}
