/*
 * Shows the commercial policies screen and fills its dealer-name header from the shared
 * ClientConfigurationController.username value.
 */
package com.dorvodor.apollo.commercialPolicies;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

public class CommercialPolicies extends Activity {
	TextView dealerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commercial_policies);

		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		dealerName.setText(ClientConfigurationController.username);
	}

}
