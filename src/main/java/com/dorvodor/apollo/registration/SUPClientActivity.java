/*
 * Entry screen with no title bar: opens the user database, loads the stored client configuration,
 * and then opens Login if that configuration marks the device as registered, or Registration if it
 * does not.
 */
package com.dorvodor.apollo.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventUserDetail;
import com.dorvodor.apollo.login.Login;

public class SUPClientActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constants.EventUserHandler = new EventUserDetail(this).getWritableDatabase();

		// Must run before the check below, because it is what sets isDeviceRegistered.
		ClientConfigurationController.getInstance().loadAttribute(SUPClientActivity.this);
		if (ClientConfigurationController.isDeviceRegistered) {
		onLogin();
		} else {
		onRegistration();
		}
	}
	public void onLogin() {
		Intent i = new Intent(SUPClientActivity.this, Login.class);
		startActivity(i);
	}
	public void onRegistration() {

		Intent i = new Intent(SUPClientActivity.this, Registration.class);
		startActivity(i);
		
	}

}
