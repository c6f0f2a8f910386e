/*
 * Passes the selected row's request to MainActivity.onCallRequestChanged, reading it from
 * adapter.selectedView rather than from the clicked button.
 */
package com.zenlavex.xmes.data;

import android.view.View;

import com.zenlavex.xmes.MainActivity;

final class SnoozeClickListener implements View.OnClickListener{

    final CallRequestCursorAdapter adapter;
	
	SnoozeClickListener(CallRequestCursorAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public void onClick(View view) {
    	CallRequestViewHolder tag = (CallRequestViewHolder)adapter.selectedView.getTag();
    	((MainActivity)tag.context).onCallRequestChanged(tag.request);
    }
}
