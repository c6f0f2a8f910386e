/*
 * First-run screen that takes the user from account choice through phone-number registration to a
 * registration check. Slow steps (loading phone info, authenticating an account, registering,
 * checking status) each run as a runnable on a new thread, and view changes come back through the
 * activity handler. The state field records the current step, so the error dialog's OK button
 * retries that step and GCM status updates trigger a recheck only while waiting for activation.
 * The activity listens to GCMIntentService from initViews until onDestroy.
 */
package com.zenlavex.xmes;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.zenlavex.xmes.service.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class Home extends BaseActivity implements View.OnClickListener,
		StatusCallback {
	ImageView logoView;
	RelativeLayout container;

	DeviceInfo phoneSettings;
	Map<Button, Account> buttonAccounts;
	LinearLayout loginView;
	LinearLayout buttonPanel;
	LinearLayout phoneNoView;
	TextView statusView;
	EditText phoneNumberInput;
	private Button verifyButton;

	private TextView activationLinkView;
	LinearLayout activationRequiredView;
	LinearLayout errorMessageView;
	private Button errorOkButton;
	/**
	 * Upper-cased ISO country used as the default region when parsing numbers typed without an
	 * international prefix. It falls back to "US" when the device reports none.
	 */
	String countryCode;
	PhoneNumberUtil phoneUtil;

	String phoneNumberE164;

	String accountName;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Which registration step to retry after an error or a status update. It is read here and is
	 * presumably advanced by the runnables.
	 */
	RegistrationState state = RegistrationState.START;
	boolean authorized = false;
	/**
	 * Text restored into the number field when parsing fails. It starts empty.
	 */
	String lastInput = "";

	@SuppressLint("DefaultLocale")
	private void initViews() {
		this.setContentView(R.layout.home_layout);

		buttonAccounts = new HashMap<Button, Account>();

		logoView = (ImageView) this.findViewById(R.id.logo);
		container = (RelativeLayout) this.findViewById(R.id.home_container);
		loginView = (LinearLayout) this.findViewById(R.id.loginview);
		buttonPanel = (LinearLayout) this.findViewById(R.id.buttonPanel);
		statusView = (TextView) this.findViewById(R.id.statusMessage);
		phoneNoView = (LinearLayout) this.findViewById(R.id.phoneNoView);

		phoneNumberInput = (EditText) this.findViewById(R.id.txtPhoneNumber);
		verifyButton = (Button) this.findViewById(R.id.btnVerifyNumber);
		activationLinkView = (TextView) this.findViewById(R.id.activationLink);

		activationRequiredView = (LinearLayout) this
				.findViewById(R.id.activationRequiredView);
		errorMessageView = (LinearLayout) this
				.findViewById(R.id.errormessageWindow);
		errorOkButton = (Button) this.findViewById(R.id.btnErorOk);

		phoneSettings = DeviceInfo.forContext(this);
		countryCode = phoneSettings.getCountryIso();
		countryCode = countryCode != null ? countryCode.toUpperCase() : "US";
		phoneUtil = PhoneNumberUtil.getInstance();
		
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		verifyButton.setOnClickListener(this);
		activationLinkView.setMovementMethod(LinkMovementMethod.getInstance());
		errorOkButton.setOnClickListener(this);

		// Listen for registration status updates
		GCMIntentService.addListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView
				.getLayoutParams();
		// The logo is pushed down a sixth of the screen height: on a 1200-pixel-high display the
		// top margin is 200 pixels.
		params.setMargins(0, screenHeight / 6, 0, 0);
		logoView.setLayoutParams(params);
	}

	private void loadPhoneInfo() {
		HomeStartupRunnable runnable = new HomeStartupRunnable(this);
		new Thread(runnable).start();
	}

	private void registerPhone() {
		statusView.setText(R.string.home_registeringphone);
		phoneNoView.setVisibility(View.INVISIBLE);
		RegisterRunnable runnable = new RegisterRunnable(this);
		new Thread(runnable).start();
	}

	final void checkRegistrationStatus() {
		CheckRegistrationRunnable r = new CheckRegistrationRunnable(this);
		new Thread(r).start();
	}

	final void showRegistrationPrompt() {

		this.getHandler().post(new FormatPhoneNumberRunnable(this));
	}

	final void showErrorState() {
		this.getHandler().post(new ShowHomeViewRunnable(this));
	}

	@Override
	public void onStatusUpdated(String account, boolean newStatus) {
		// Status pushes are ignored in every other step, so an activation message cannot interrupt
		// account choice or number entry.
		if (state == RegistrationState.CHECK_REGISTRATION_STATUS) {
			checkRegistrationStatus();
		}
	}

	protected void onAccountsLoaded(Account[] googleAccounts) {
		this.getHandler().post(new AccountButtonsRunnable(this, googleAccounts));
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		// 10001 is the request code for the sign-in flow. Authorization counts as granted only
		// when an "authtoken" extra comes back.
		if (requestCode == 10001) {
			// A canceled sign-in returns no intent.
			String auth = intent != null ? intent.getStringExtra("authtoken") : null;
			authorized = auth != null;
		}
	}

	@Override
	public void onClick(View v) {
		// Account buttons are found through buttonAccounts, so a view with no mapping, including
		// verifyButton and errorOkButton, falls to the branches below.
		Account account = buttonAccounts.get(v);
		if (v instanceof Button && account != null) {
			this.accountName = account.name;

			loginView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.home_registeringaccount);
			AuthenticateAccountRunnable runnable = new AuthenticateAccountRunnable(
					this, account);
			new Thread(runnable).start();

		} else if (v == verifyButton) {
			try {
				// For example, "(650) 253-0000" parsed with region "US" is valid and is formatted
				// in E.164 as "+16502530000" before registration starts.
				PhoneNumber phoneNumberProto = phoneUtil.parse(
						phoneNumberInput.getText().toString(), countryCode);

				if (!phoneUtil.isValidNumber(phoneNumberProto)) {

					phoneNumberInput.setError(getText(R.string.home_invalidNumber));
					phoneNumberInput.requestFocus();
				} else {
					phoneNumberE164 = phoneUtil.format(phoneNumberProto,
							PhoneNumberFormat.E164);
					registerPhone();
				}
			} catch (NumberParseException npe) {
				// Revert to last input.
				phoneNumberInput.setText(lastInput);
				phoneNumberInput
						.setError(getText(R.string.home_invalidNumber));
				phoneNumberInput.requestFocus();
			}

		} else if (v == errorOkButton) {
			errorMessageView.setVisibility(View.INVISIBLE);
			// Retries whichever step failed. In any other state the dialog is only dismissed.
			if (state == RegistrationState.START) {
				loadPhoneInfo();
			} else if (state == RegistrationState.BEFORE_REGISTER) {
				showRegistrationPrompt();
			} else if (state == RegistrationState.CHECK_REGISTRATION_STATUS) {
				checkRegistrationStatus();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		loadPhoneInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GCMIntentService.removeListener(this);
	}


}
