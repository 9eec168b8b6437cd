/*
 * A tap on send reads the trimmed address and checks it in order: an empty address gives an alert,
 * and no connection gives an alert. Only then is a forgot-password URL built from the store main
 * key and the address, and the async request started. The anonymous listener handles the answer,
 * toasting and finishing on success.
 */
package com.jaldatix.storyboard5;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

/**
 * Asks the server to mail a new password to the given address. Closes itself once the server
 * answers output "1"; any other answer shows an alert and keeps the form.
 */
public class ForgotPassActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText emailEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);
		emailEt = findViewById(R.id.forgot_email_et);
		findViewById(R.id.forgot_send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes an address of only spaces count as empty.
		String email = emailEt.getText().toString().trim();
		if (email.isEmpty()) {
			CommonUtility.showAlert(this, getString(R.string.sb5_forgot_password), getString(R.string.sb5_forgot_pass_enter_email));
		} else if (InternetUtility.isInternetAvailable(this)) {
			String url = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), email);
			Subscription.startLoadingForgetPassword(url, new Subscription.OnForgetPasswordListener() {
				@Override
				public void onForgetPasswordLoaded(LoginDto result) {
					// Comparing from the literal makes a null output count as failure without
					// throwing.
					if (result != null && "1".equals(result.output)) {
						CommonUtility.showToast(ForgotPassActivity.this, getString(R.string.sb5_forgot_pass_sent));
						// The toast is shown before finish so it is still visible after the form
						// closes.
						finish();
					} else {
						CommonUtility.showAlert(ForgotPassActivity.this, getString(R.string.sb5_forgot_password), getString(R.string.sb5_forgot_pass_failed));
					}
				}
			});
		} else {
			CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
		}
	}
}
