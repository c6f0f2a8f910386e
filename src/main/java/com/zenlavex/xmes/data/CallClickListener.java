/*
 * Handles the call button. It places the call for the selected row's request, marks that request
 * FINISHED, stores it, and reloads the activity's current tab.
 */
package com.zenlavex.xmes.data;

import android.view.View;

import com.zenlavex.xmes.MainActivity;
import com.zenlavex.xmes.service.CallRequestManager;

final class CallClickListener implements View.OnClickListener { 
	final CallRequestCursorAdapter adapter;

	CallClickListener(CallRequestCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The request comes from the adapter's selectedView, not from the clicked button;
		// RowClickListener shows the button bar only on that selected row.
		CallRequestViewHolder tag = (CallRequestViewHolder) adapter.selectedView.getTag();
		CallRequestManager.placeCall(tag.context, tag.request, false);
		tag.request.setType("FINISHED");
		CallRequestStore.getInstance(tag.context).updateCallRequest(tag.request);
		((MainActivity)tag.context).reloadCurrentTab();
	}
}
