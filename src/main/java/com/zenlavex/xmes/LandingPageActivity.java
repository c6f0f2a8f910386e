/*
 * Main menu shown after registration, with buttons to open the call-reminder list and settings and
 * a link to the site. The unregister button asks for confirmation in a dialog before its listener
 * acts. Each creation also asks DeviceInfo to schedule a sync.
 */
package com.zenlavex.xmes;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.xmes.service.DeviceInfo;

public class LandingPageActivity extends BasePhoneActivity implements View.OnClickListener {

	private RelativeLayout popupPanel;
	private TextView siteLink;
	private Button callRemindersButton;
	private Button settingsButton;
	private Button unregisterButton;

	private void initViews() {
		popupPanel = (RelativeLayout) this.findViewById(R.id.lvPopupLanding);
		siteLink = (TextView) this.findViewById(R.id.landingSiteUrl);
		callRemindersButton = (Button) this.findViewById(R.id.btnCallRemindersLanding);
		settingsButton = (Button) this.findViewById(R.id.btnSettingsLanding);

		siteLink.setMovementMethod(LinkMovementMethod.getInstance());
		callRemindersButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		
		unregisterButton = (Button) this.findViewById(R.id.btnUnregister);
		unregisterButton.setOnClickListener(this);
	}
	
	@Override
	protected View getContentView() {
		return popupPanel;
	}
	
	@Override
	public void onClick(View v) {
		if (v == callRemindersButton) {
			startActivity(new Intent(this, MainActivity.class));
		} else if (v == settingsButton) {
			startActivity(new Intent(this, SettingsPageActivity.class));
		} else if (v == unregisterButton) {
			String title = getString(R.string.unregister_dialog_title);
			String message = getString(R.string.unregister_dialog_body);

			LandingPageDialogClickListener listener = new LandingPageDialogClickListener(this);

			new AlertDialog.Builder(this).setTitle(title).setMessage(message)
					.setPositiveButton(R.string.unregister_dialog_yes, listener)
					.setNegativeButton(R.string.unregister_dialog_no, null).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns null without it.
		this.setContentView(R.layout.landingpage);
		initViews();
		
		DeviceInfo.forContext(this).scheduleSync();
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
