/*
 * Binds call-request rows from a cursor to list items. newView inflates view_call_item, fills a
 * CallRequestViewHolder with its child views and tags the view with it; bindView reads that tag
 * back for recycled views. Each cursor row becomes a CallRequest through
 * CallRequestStore.toCallRequest. Row taps go to RowClickListener, which records the tapped view
 * in selectedView. The call, snooze and delete listeners act on the request held by that selected
 * view's holder.
 */
package com.zenlavex.xmes.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.xmes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * An adapter to be used by list views for displaying call requests
 *
 */
@SuppressLint("SimpleDateFormat")
public class CallRequestCursorAdapter extends CursorAdapter {

	/**
	 * The row view last tapped, shared with the listeners in this package; null until the first
	 * tap.
	 */
	View selectedView = null;

	/**
	 * Hour without leading zero, minutes and AM/PM marker, such as 3:05 PM, for requests due
	 * today.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
	/**
	 * Short weekday, short month name and day of month, for requests on any other day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");

	public CallRequestCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	private View createView(Context context, CallRequest callRequest,
			ViewGroup viewGroup) {
		LayoutInflater lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		CallRequestViewHolder holder = new CallRequestViewHolder();
		View view = lInflater.inflate(R.layout.view_call_item, viewGroup, false);

		holder.numberView = (TextView) view.findViewById(R.id.txtCallItemPhoneNumber);
		holder.timeView = (TextView) view.findViewById(R.id.txtCallItemTime);
		holder.noteView = (TextView) view.findViewById(R.id.txtCallItemNote);
		holder.buttonBar = (LinearLayout) view.findViewById(R.id.lvButtonBar);
		holder.callButton = (ImageView) view.findViewById(R.id.btnLItemCall);
		holder.snoozeButton = (ImageView) view.findViewById(R.id.btnLItemSnooze);
		holder.deleteButton = (ImageView) view.findViewById(R.id.btnLItemDelete);

		bindHolder(context, callRequest, holder);
		view.setOnClickListener(new RowClickListener(this));
		// bindView and every button listener read the holder back from this tag.
		view.setTag(holder);
		return view;
	}

	/**
	 * Shows the time when the request is today, else the date.
	 * @param time milliseconds
	 */
	private CharSequence formatTime(long time) {
		// Today comes from the device clock in the default time zone. Matching year, month and day
		// means 23:59 yesterday shows as a date while 00:01 today shows as a time.
		Calendar dateToSet = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		dateToSet.setTimeInMillis(time);

		if (dateToSet.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& dateToSet.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& dateToSet.get(Calendar.DATE) == today.get(Calendar.DATE)) {
			return timeFormat.format(dateToSet.getTime());
		}
		return dateFormat.format(dateToSet.getTime());
	}

	protected void bindHolder(Context context, CallRequest callRequest, CallRequestViewHolder holder) {
		// Hidden on every bind, so a recycled view does not keep the buttons of an earlier
		// selection; RowClickListener shows the bar again on tap.
		holder.buttonBar.setVisibility(View.INVISIBLE);
		holder.numberView.setText(callRequest.getNumber());
		holder.timeView.setText(formatTime(callRequest.getTime()));
		holder.noteView.setText(callRequest.getNote());
		// New listeners are made on each bind; each reads adapter.selectedView rather than this
		// holder.
		holder.callButton.setOnClickListener(new CallClickListener(this));
		holder.snoozeButton.setOnClickListener(new SnoozeClickListener(this));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
		// The listeners reach the request and context through the selected view's tag.
		holder.request = callRequest;
		holder.context = context;	
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A recycled view already carries the holder made in createView, so only the data is
		// rebound.
		CallRequest callRequest = CallRequestStore.getInstance(context).toCallRequest(cursor); 
		CallRequestViewHolder holder = (CallRequestViewHolder) view.getTag();
		bindHolder(context, callRequest, holder);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		CallRequest callRequest = CallRequestStore.getInstance(context).toCallRequest(cursor);
		return createView(context, callRequest, viewGroup);
	}

}
