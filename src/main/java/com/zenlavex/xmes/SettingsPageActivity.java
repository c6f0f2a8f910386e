/*
 * Settings screen that shows the first enabled account and two checkboxes for the SMS and
 * missed-call alert flags held in DeviceInfo. onCreate builds the layout, fetches DeviceInfo and
 * then wires the views; any failure there is reported and the activity finishes. Each checkbox
 * change writes straight back to DeviceInfo through onCheckedChanged.
 */
package com.zenlavex.xmes;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeviceInfo;

public class SettingsPageActivity extends BasePhoneActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private RelativeLayout panel;
	private CheckBox smsCheckBox;
	private CheckBox missedCallCheckBox;
	private TextView accountNameView;
	
	DeviceInfo deviceInfo;

	private void initViews() {
		panel = (RelativeLayout) findViewById(R.id.lvPopupSettings);
		smsCheckBox = (CheckBox) findViewById(R.id.chkOnSms);
		missedCallCheckBox = (CheckBox) findViewById(R.id.chkOnMissedCall);
		accountNameView = (TextView) findViewById(R.id.lblGoogleAccountName);
		// Listeners are attached before the stored values are applied. When a stored flag is true,
		// setChecked changes the box and fires onCheckedChanged, which writes the same value back.
		smsCheckBox.setOnCheckedChangeListener(this);
		missedCallCheckBox.setOnCheckedChangeListener(this);
		
		smsCheckBox.setChecked(deviceInfo.isSmsAlertsEnabled());
		missedCallCheckBox.setChecked(deviceInfo.isCallAlertsEnabled());
		// An empty enabled-account list throws here, and the exception ends up in onCreate's
		// catch.
		accountNameView.setText(AccountSync.getEnabledAccounts(this).get(0));
	}

	@Override
	protected View getContentView() {
		return panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == missedCallCheckBox)
		{
			deviceInfo.setCallAlertsEnabled(isChecked);
		}
		else if (buttonView == smsCheckBox)
		{
			deviceInfo.setSmsAlertsEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settingspage);
            // deviceInfo must be set before initViews runs, because initViews reads it.
            deviceInfo = DeviceInfo.forContext(this);
            initViews();
        }
        catch (Exception e)
        {
            ErrorReporter.reportFatal(this, e);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
