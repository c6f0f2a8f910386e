/*
 * Full-screen prompt that asks whether to call a number from a call request now, ignore it, or be
 * reminded later. The request comes from the "call_request_id" extra, or else from the
 * future-action queue. Choosing "remind later" shows a panel with two modes: "remind in" uses an
 * interval picked from a spinner, and "remind at" uses a time chosen through the inherited picker.
 * Every button press ends in onClick's finally block, which clears the static active flag, shows
 * any pending request and the scheduled notification, and then closes the activity.
 */
package com.zenlavex.xmes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.FutureActionQueue;
import com.zenlavex.xmes.service.Preferences;

import java.util.ArrayList;
import java.util.Map;

public class CallRequestNotifyActivity extends ScheduleBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * True from onCreate until a button press finishes the activity, so other code can tell
	 * whether this prompt is on screen.
	 */
	public static boolean active = false;
	private TextView numberText;
	private Button ignoreButton;
	private Button okButton;
	private TextView notesText;

	private CheckBox remindLaterCheckBox;

	/**
	 * Interval labels mapped to offsets in milliseconds, as returned by
	 * Preferences.getIntervals(). The spinner shows the keys, and onClick adds the selected value
	 * to the current time.
	 */
	private Map<String, Long> reminderTimes;
	private Spinner remindTimesSpinner;
	private Button setTimeButton;
	private CallRequest callRequest;
	private ToggleButton remindInToggle;
	private ToggleButton remindAtToggle;
	private RelativeLayout timePanel;

	private void setTimePanelVisibility(int visibility) {
		remindAtToggle.setVisibility(visibility);
		remindInToggle.setVisibility(visibility);
		timePanel.setVisibility(visibility);
	}

	private void setupViews(CallRequest request, boolean queueHasRequests) {
		// Window features must be requested before setContentView, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newcallalert);

		numberText = (TextView) findViewById(R.id.numberToCall);
		remindLaterCheckBox = (CheckBox) findViewById(R.id.remind_later_checkbox);

		okButton = (Button) findViewById(R.id.ok_button);
		ignoreButton = (Button) findViewById(R.id.ignore_button);
		notesText = (TextView) findViewById(R.id.txtCallNotes);
		remindTimesSpinner = (Spinner) findViewById(R.id.spAlertRemindTimes);
		remindInToggle = (ToggleButton) findViewById(R.id.tbAlertRemindIn);
		remindAtToggle = (ToggleButton) findViewById(R.id.tbAlertRemindAt);
		setTimeButton = (Button) findViewById(R.id.btnAlertSetTime);
		timePanel = (RelativeLayout) findViewById(R.id.notificationTimeSetPanel);

		// The panel starts hidden in "remind in" mode and appears only when the remind-later box
		// is checked.
		setTimePanelVisibility(View.GONE);
		selectRemindIn();

		reminderTimes = Preferences.getIntervals();
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_item,
				new ArrayList<Object>(reminderTimes.keySet()));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindTimesSpinner.setAdapter(adapter);

		numberText.setText(String.format("Call %s ?", request.getNumber()));
		notesText.setText(String.format("\"%s\"", callRequest.getNote()));

		remindLaterCheckBox.setOnCheckedChangeListener(this);
		okButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);

		setTimeButton.setOnClickListener(new ShowPickerClickListener(this));
		remindAtToggle.setOnClickListener(new CallRequestRefreshListener(this));
		remindInToggle.setOnClickListener(new CallRequestCancelListener(this));

	}

	private void setSnoozeMode(boolean snoozeMode) {
		if (snoozeMode) {
			okButton.setText(R.string.alert_confirm_snooze);
		} else {
			okButton.setText(R.string.alert_confirm_call);
		}
	}

	/**
	 * "Remind in" needs no explicit time because the spinner always has a selection, so OK is
	 * enabled at once.
	 */
	protected void selectRemindIn() {
		remindInToggle.setChecked(true);
		remindAtToggle.setChecked(false);
		remindTimesSpinner.setVisibility(View.VISIBLE);
		setTimeButton.setVisibility(View.GONE);
		okButton.setEnabled(true);
	}

	/**
	 * In "remind at" mode OK stays disabled until the inherited calendar holds a picked time,
	 * because onClick reads calendar.getTimeInMillis() on this path.
	 */
	protected void selectRemindAt() {
		remindInToggle.setChecked(false);
		remindAtToggle.setChecked(true);
		remindTimesSpinner.setVisibility(View.GONE);
		setTimeButton.setVisibility(View.VISIBLE);
		okButton.setEnabled(calendar != null);
	}

	@Override
	protected Button getTimeButton() {
		return setTimeButton;
	}

	@Override
	protected Button getSaveButton() {
		return okButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == remindLaterCheckBox) {
			setSnoozeMode(isChecked);
			setTimePanelVisibility(isChecked ? View.VISIBLE : View.GONE);

			// A direct call needs no time, so OK is re-enabled even if "remind at" had disabled
			// it. Checking the box resets to "remind in" mode.
			if (!isChecked) {
				okButton.setEnabled(true);
			} else {
				selectRemindIn();
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == okButton) {
				if (remindLaterCheckBox.isChecked()) {
					long futureTime;
					if (remindInToggle.isChecked()) {
						// For example, if the selected label maps to 600000 and the time is now T,
						// the reminder is scheduled for T + 600000, ten minutes from now.
						futureTime = reminderTimes.get(remindTimesSpinner
								.getSelectedItem())
								+ System.currentTimeMillis();
					} else {
						futureTime = calendar.getTimeInMillis();
					}
					scheduleCall(futureTime, callRequest);
				} else {
					CallRequestManager.placeCall(this, callRequest, false);
					// The request is marked "FINISHED" only after placeCall returns. If placeCall
					// throws, the status is left unchanged and the error is reported.
					callRequest.setType("FINISHED");
					CallRequestStore.getInstance(this).updateCallRequest(callRequest);
				}
			} else if (v == ignoreButton) {
				// "DELETED" is the status that MainActivity lists under its canceled tab.
				callRequest.setType("DELETED");
				CallRequestStore.getInstance(this).updateCallRequest(callRequest);
			}
		} catch (Exception e) {
			ErrorReporter.reportFatal(this, e);
		} finally {
			active = false;
			CallRequestManager.showPendingRequest(this);
			CallRequestManager.showScheduledNotification(this);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			String id = intent.getStringExtra("call_request_id");

			if (id != null) {
				callRequest = CallRequestStore.getInstance(this).getCallRequest(id);
			}
			// Falls back to the next queued future action when there is no id or the id is not
			// found in the store.
			if (callRequest == null) {
				callRequest = FutureActionQueue.getFutureAction(this);
			}
			active = true;

			setupViews(callRequest, !FutureActionQueue.isQueueEmpty(this));
		} catch (Exception e) {
			ErrorReporter.reportFatal(this, e);
		}
	}
}
