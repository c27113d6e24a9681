/*
 * Shows one feedback record whose fields arrive as string extras on the launching intent, and
 * shows the dealer name and login id in the header. Its back button returns to the previous
 * screen.
 */
package com.dorvodor.apollo.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

public class FeedBackDetails extends Activity {
	TextView tvFeedNo,tvfeedDate,tvFeedCat,tvDealerCom,tvHoCom,tvDealerName;
	String feedNo,feedDate,feedCat,feedCatDesc,feedDealerCom,feedHoCom;
	TextView dealerName;
	Button feeddetailsBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_details);
		// When the intent has no extras, every feed field stays null and its text view gets null.
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	feedNo = extras.getString("FeedBackNO");
	    	feedDate = extras.getString("FeedBackDate");
	    	feedCat = extras.getString("FeedBackCat");
	    	feedCatDesc = extras.getString("FeedBackCatDesc");
	    	feedDealerCom = extras.getString("FeedBackDealerComment");
	    	feedHoCom=extras.getString("FeedBackHoComment");
	    }
		 tvFeedNo = (TextView) findViewById(R.id.tv_feedback_details_no);
		 tvfeedDate = (TextView) findViewById(R.id.tv_feedback_details_date);
		 tvFeedCat= (TextView) findViewById(R.id.tv_feedback_details_category);
		 tvDealerCom = (TextView) findViewById(R.id.tv_feedback_details_dealerCom);
		 tvHoCom= (TextView) findViewById(R.id.tv_feedback_details_Hocomment);
		 dealerName= (TextView) findViewById(R.id.tv_dealer_name);
         feeddetailsBack=(Button)findViewById(R.id.bt_feedback_details_back);

		 tvFeedNo.setText(feedNo);
		 tvfeedDate.setText(feedDate);
		 // The category view shows the description extra; the FeedBackCat value is read but never
		 // shown.
		 tvFeedCat.setText(feedCatDesc);
		 tvDealerCom.setText(feedDealerCom);
		 tvHoCom.setText(feedHoCom);
		 // Builds the header label as name followed by the login id in brackets, so name "X" with
		 // id "7" gives "X(7)".
		 String dealername_dealerId = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
	     dealerName.setText(dealername_dealerId);
	     
	     // The button calls the inherited onBackPressed, which this class does not override.
	     feeddetailsBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

	}
}
