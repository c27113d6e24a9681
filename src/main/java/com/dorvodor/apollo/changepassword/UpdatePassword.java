/*
 * Screen for setting a new password with two fields, new and confirm. The confirm handler checks
 * connectivity and reloads the saved password from "mSFAPreference" into
 * ClientConfigurationController.password. It then checks that both fields are filled and equal,
 * showing an alert when a check fails. The clear button and the show-password checkbox mask and
 * unmask both fields together.
 */
package com.dorvodor.apollo.changepassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;

public class UpdatePassword extends Activity {
	EditText NewPassword, confirmPassword;
	ProgressDialog dialog;
	ProgressDialog progressDialogUpdate;	
	/**
	 * Assigned only in the confirm handler, after the network check passes.
	 */
	SharedPreferences settings;
	
	String oldPwd = "", newPwd = "", confirmPwd = "";
	TextView dealerName;
	CheckBox showPass = null;
	boolean dialogCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_password);
		
		NewPassword = (EditText) findViewById(R.id.et_NewPwd);
		confirmPassword = (EditText) findViewById(R.id.et_ConfirmPwd);
		Button buttonConfirm = (Button) findViewById(R.id.bt_Confirm);
		Button buttonClear = (Button) findViewById(R.id.bt_Clear);
		showPass = (CheckBox) findViewById(R.id.ch_ShowPwd);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		
		// Replaces the shared event helper in Constants with one built on the application context
		// rather than this activity.
		Constants.events = new EventDataSqlHelper(this
				.getApplicationContext());
		
		// Clears any pending new password in the shared Constants before input starts.
		Constants.NewPassword = "";
		// Unlike the change screen, the header uses the username, e.g. dealer "North" with user
		// "user1" gives "North(user1)".
		String dlrname = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.username + ")";
		dealerName.setText(dlrname);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Connectivity is checked before any field is read; when offline only an alert is
				// shown.
				if (!Constants.isNetworkAvailable(UpdatePassword.this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UpdatePassword.this);
					builder.setMessage("No data connection")
							.setCancelable(true)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.create();
					builder.show();
				} else {
					settings = getSharedPreferences("mSFAPreference",
							Context.MODE_PRIVATE);
					// Reloads the saved password on each press, with "" when none is stored.
					ClientConfigurationController.password = settings.getString("password", "");

					newPwd = NewPassword.getText().toString();
					confirmPwd = confirmPassword.getText().toString();

					// Both fields must be non-empty before they are compared.
					if (!(newPwd.equalsIgnoreCase(""))	&& !confirmPwd.equalsIgnoreCase("")) {

						// The comparison is exact and case-sensitive, so "Abc" and "abc" count as
						// a mismatch.
						if ((!newPwd.equals(confirmPwd))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UpdatePassword.this);
							builder.setMessage("Passwords dont match")
									.setCancelable(true)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							builder.create();
							builder.show();
						} 

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UpdatePassword.this);
						builder.setMessage("Please enter all the fields.")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builder.create();
						builder.show();
					}
				}
			}
		});

		// Unchecking the box fires its listener, which masks the fields; the calls below set that
		// same masked state before the fields are emptied.
		buttonClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (showPass.isChecked()) {
					showPass.setChecked(false);
					
					NewPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					NewPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					confirmPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				NewPassword.setText("");
				NewPassword.setFocusable(true);
				NewPassword.setFocusableInTouchMode(true);
				confirmPassword.setText("");
				confirmPassword.setFocusable(true);
				confirmPassword.setFocusableInTouchMode(true);
			}
		});

		// Setting the transformation method and the input type together keeps the shown text and
		// the keyboard variant in agreement.
		showPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					
					NewPassword.setTransformationMethod(null);
					NewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPassword.setTransformationMethod(null);
					confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					NewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					NewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
}
