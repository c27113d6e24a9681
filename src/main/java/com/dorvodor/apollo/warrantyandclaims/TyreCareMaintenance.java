/*
 * Shows a static tyre care screen with the logged-in username in its header and a back button.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

public class TyreCareMaintenance extends Activity {

	TextView dealerName;
	Button btBack;

	@Override
	protected void onCreate(Bundle savedInstanceStatus) {
		super.onCreate(savedInstanceStatus);
		setContentView(R.layout.tyre_care_maintenance);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		btBack = (Button) findViewById(R.id.bt_tyre_care_back);
		// Shows only the username, unlike ServiceContact, which shows the dealer name and login
		// id.
		dealerName.setText(ClientConfigurationController.username);
		
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses Activity's default back handling, which finishes this screen.
				onBackPressed();
			}
		});
	}
}
