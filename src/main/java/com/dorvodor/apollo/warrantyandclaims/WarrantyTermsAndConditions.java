/*
 * Shows the warranty terms screen and puts the dealer name, with the login ID in parentheses, in
 * its header label. Both values are read from static fields of ClientConfigurationController, and
 * the back button runs the normal back handling.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

public class WarrantyTermsAndConditions extends Activity {
    Button btBack;
    TextView dealerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warranty_terms_and_conditions);
        // The layout must be set first, or these lookups find no views.
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        btBack = (Button) findViewById(R.id.bt_warranty_term_con_back);
        // No space is added: dealer name X and login ID 7 give X(7).
        String dealerNameVal = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerNameVal);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
