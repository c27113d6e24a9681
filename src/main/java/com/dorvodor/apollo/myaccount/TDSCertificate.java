/*
 * Screen that shows the user name and a spinner of quarters Q1 to Q4, with a back button. onCreate
 * inflates the layout and binds the quarter array to the spinner through an ArrayAdapter using the
 * platform's simple spinner layouts. The back button calls onBackPressed, which keeps the default
 * Activity behaviour. No listener reads the spinner's selection.
 */
package com.dorvodor.apollo.myaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

public class TDSCertificate extends Activity {

	Spinner spQuarter;
	String quarter[] = { "Q1", "Q2", "Q3", "Q4" };
	Button btBack;
	TextView dealerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tds_certificate);
		spQuarter = (Spinner) findViewById(R.id.sp_tdsquarter_values);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		btBack = (Button) findViewById(R.id.bt_tds_cer_back);
		// Shows username here, whereas PendingChequeReports shows dealer name with LoginId.
		dealerName.setText(ClientConfigurationController.username);

		ArrayAdapter arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, quarter);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spQuarter.setAdapter(arrayAdapter);

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

	}

}
