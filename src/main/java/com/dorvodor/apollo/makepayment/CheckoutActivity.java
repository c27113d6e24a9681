/*
 * Builds a fixed single-item sale checkout as soon as the activity is created and hands it to the
 * Paynimo PaymentModesActivity. The Checkout object, the public key and the requested payment mode
 * code travel as intent extras, and the payment screen is started for a result.
 */
package com.dorvodor.apollo.makepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

/**
 * This is an Activity Class which builds the checkout data and starts the payNimo payment activity.
 */

public class CheckoutActivity extends Activity {
    WebView onlinePayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every checkout field is a literal, so each launch submits the same sale of 1.00 INR.
        Checkout checkout = new Checkout();

        checkout.setMerchantIdentifier("YOUR_MERCHANT_ID");
        checkout.setTransactionIdentifier("TXN001");
        checkout.setTransactionReference("ORD0001");
        checkout.setTransactionType("Sale");
        checkout.setTransactionSubType("Debit");
        checkout.setTransactionCurrency("INR");
        checkout.setTransactionAmount("1.00");
        checkout.setTransactionDateTime("19-1-2016");
        checkout.setConsumerIdentifier("C1");
        checkout.setConsumerEmailID("test@mail.example");
        checkout.setConsumerMobileNumber("5550100000");
        checkout.setConsumerAccountNo("");
        // One cart line whose 1.00 amount equals the transaction amount; the remaining string
        // arguments are left empty.
        checkout.addCartItem("TEST","1.00","0.00","","","","","");
        checkout.setTransactionAmount("1.00");

        String publicKeyForEncryption="YOUR_PUBLIC_KEY";
        String requestedPaymentModeCode = "All";

        final Intent paymentIntent = new Intent(CheckoutActivity.this, PaymentModesActivity.class);
        // Putting Checkout into the intent works only because putExtra takes it as a Serializable
        // or Parcelable value.
        paymentIntent.putExtra("checkoutData", checkout);
        paymentIntent.putExtra("paynimo.payment.publicKey", publicKeyForEncryption);
        paymentIntent.putExtra("paynimo.payment.requestedPaymentMode", requestedPaymentModeCode);

        // Request code 7281 is the value a result callback would compare to recognise this
        // payment's result.
        startActivityForResult(paymentIntent, 7281);
    }

}
