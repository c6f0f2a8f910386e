/*
 * Lists stored call requests under three mutually exclusive tabs: pending shows "SCHEDULED",
 * finished shows "FINISHED" and canceled shows "DELETED". Each tab switch queries CallRequestStore
 * and sets a new cursor adapter on the list, with a per-tab empty-view message. Store and GCM
 * callbacks may arrive off the UI thread, so they are posted to the handler or run on a new
 * thread. Listeners are removed in onPause and added again in onResume, which also refreshes the
 * store.
 */
package com.zenlavex.xmes;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestCursorAdapter;
import com.zenlavex.xmes.data.CallRequestListener;
import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.Preferences;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends ScheduleBaseActivity implements
		CompoundButton.OnCheckedChangeListener, CallRequestListener, StatusCallback {

	ToggleButton pendingToggle;
	ToggleButton finishedToggle;
	ToggleButton remindInToggle;
	ToggleButton remindAtToggle;
	ToggleButton canceledToggle;

	private ListView callList;
	private TextView emptyMessage;

	Spinner remindTimesSpinner;
	Button setTimeButton;
	Button acceptButton;
	Button cancelButton;

	private TextView activationLinkView;

	/**
	 * The tab whose list is shown. onCheckedChanged keeps exactly one toggle checked around this
	 * field.
	 */
	ToggleButton currentTab;

	RelativeLayout popupPanel;
	RelativeLayout activationPanel;
	LinearLayout reschedulePanel;

	/**
	 * Interval labels mapped to millisecond offsets. Only the labels are shown in the spinner.
	 */
	Map<String, Long> reminderTimes;

	private void setupViews() {
		callList = (ListView) findViewById(R.id.lvCalls);

		pendingToggle = (ToggleButton) findViewById(R.id.tbtnPending);
		finishedToggle = (ToggleButton) findViewById(R.id.tbtnFinished);
		canceledToggle = (ToggleButton) findViewById(R.id.tbtnCanceled);

		activationLinkView = (TextView) findViewById(R.id.activationLinkMain);

		popupPanel = (RelativeLayout) findViewById(R.id.lvPopup);
		activationPanel = (RelativeLayout) findViewById(R.id.activationRequiredViewMain);
		reschedulePanel = (LinearLayout) findViewById(R.id.mainCallResechedule);

		remindTimesSpinner = (Spinner) findViewById(R.id.spHomeRemindTimes);
		remindInToggle = (ToggleButton) findViewById(R.id.tbMainRemindIn);
		remindAtToggle = (ToggleButton) findViewById(R.id.tbMainRemindAt);
		setTimeButton = (Button) findViewById(R.id.btnSetTime);
		acceptButton = (Button) findViewById(R.id.btnCallAcceptReminder);
		cancelButton = (Button) findViewById(R.id.btnCallCancelReminder);

		emptyMessage = (TextView) findViewById(R.id.listViewEmptyMessage);

		reminderTimes = Preferences.getIntervals();
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_item,
				new ArrayList<Object>(reminderTimes.keySet()));

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		callList.setEmptyView(emptyMessage);
		remindTimesSpinner.setAdapter(adapter);

		pendingToggle.setOnCheckedChangeListener(this);
		finishedToggle.setOnCheckedChangeListener(this);
		canceledToggle.setOnCheckedChangeListener(this);
		currentTab = pendingToggle;

		activationLinkView.setMovementMethod(LinkMovementMethod.getInstance());
		GCMIntentService.addListener(this);
		// If the toggle is already checked, setChecked fires no callback. This is why onCreate
		// also calls showScheduledCalls directly.
		currentTab.setChecked(true);

		CallRequestStore.addListener(this);
	}

	final void showScheduledCalls() {
		CallRequestStore requestStore = CallRequestStore
				.getInstance(this);
		final Cursor c = requestStore
				.queryByType("SCHEDULED");
		callList.setAdapter(new CallRequestCursorAdapter(this, c));
	}

	final void showFinishedCalls() {
		CallRequestStore requestStore = CallRequestStore
				.getInstance(this);
		final Cursor c = requestStore
				.queryByType("FINISHED");
		callList.setAdapter(new CallRequestCursorAdapter(this, c));
	}
	
	final void showCanceledCalls() {
		CallRequestStore requestStore = CallRequestStore
				.getInstance(this);
		final Cursor c = requestStore
				.queryByType("DELETED");
		callList.setAdapter(new CallRequestCursorAdapter(this, c));
	}

	@Override
	public void onCallRequestChanged(final CallRequest changed) {
		// Posted to the handler because the store may report changes from a background thread, and
		// views may only be touched on the UI thread.
		getHandler().post(new MainSetupRunnable(this, changed));
	}

	@Override
	public void onStatusUpdated(String account, boolean status) {
		MainVisibilityRunnable r = new MainVisibilityRunnable(this);
		new Thread(r).start();
	}

	@Override
	public void onCallsChanged() {
		this.getHandler().post(new MainStateRunnable(this));
	}

	public void reloadCurrentTab() {
		// Calls the handler directly with isChecked true, which re-queries the current tab's list
		// without changing any toggle.
		onCheckedChanged(currentTab, true);
		CallRequestManager.showScheduledNotification(this);
	}

	@Override
	protected Button getTimeButton() {
		return setTimeButton;
	}

	@Override
	protected Button getSaveButton() {
		return acceptButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking the current tab re-checks it, so one tab always stays selected.
		if (currentTab == buttonView && !isChecked) {
			currentTab.setChecked(true);
		} else if (isChecked) {
			// currentTab is switched before the old tab is unchecked. The nested callback for the
			// old tab then has isChecked false and no longer matches currentTab, so it does
			// nothing. Updating afterwards would make that callback re-check the old tab.
			if (currentTab != buttonView) {
				ToggleButton previousTab = currentTab;
				currentTab = (ToggleButton) buttonView;
				previousTab.setChecked(false);
			}
			if (buttonView == canceledToggle) {
				showCanceledCalls();
				emptyMessage.setText(getString(R.string.calls_noitem_cancel));
			} else if (buttonView == finishedToggle) {
				showFinishedCalls();
				emptyMessage.setText(getString(R.string.calls_noitem_finish));
			} else if (buttonView == pendingToggle) {
				showScheduledCalls();
				emptyMessage.setText(getString(R.string.calls_noitem_pending));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);

		setupViews();
		showScheduledCalls();
	}


	@Override
	protected void onPause() {
		super.onPause();
		CallRequestStore.removeListener(this);
		GCMIntentService.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GCMIntentService.addListener(this);
		CallRequestStore.addListener(this);
		CallRequestStore.refresh(this);
	}
}
