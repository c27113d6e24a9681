// Stand-in for the paynimo payment gateway SDK's PaymentModesActivity: it takes no payment. It
// answers like a gateway whose payment was not made: RESULT_OK with the "checkoutData" Checkout
// carrying a failure status (not "0300"). Only tests set `paid` to have it answer "0300".
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.paynimo.android.payment.model.Checkout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentModesActivity extends Activity {

    /** Set only by tests: true makes the gateway answer that the payment went through. */
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        if (paid) {
            checkout.setResponse("0300", "SUCCESS", "", "T" + System.currentTimeMillis(), now);
        } else {
            // One-word texts: the app puts them into its PGPostDetail URL unencoded.
            checkout.setResponse("0399", "FAILURE", "DECLINED", "", now);
        }
        setResult(RESULT_OK, new Intent().putExtra("checkoutData", checkout));
        finish();
    }
}
