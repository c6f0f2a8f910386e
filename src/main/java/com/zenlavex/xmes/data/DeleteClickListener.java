/*
 * Deletes the selected row's request through CallRequestStore, which notifies its listeners, then
 * reloads the current tab; the holder's context must be a MainActivity or the cast throws.
 */
package com.zenlavex.xmes.data;

import android.view.View;

import com.zenlavex.xmes.MainActivity;

final class DeleteClickListener implements View.OnClickListener {

	final CallRequestCursorAdapter adapter;

	DeleteClickListener(CallRequestCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		CallRequestViewHolder tag = (CallRequestViewHolder) adapter.selectedView.getTag();
		MainActivity mainActivity = (MainActivity)tag.context;
		CallRequestStore.getInstance(mainActivity).deleteCallRequest(tag.request);
		mainActivity.reloadCurrentTab();
	}
}
