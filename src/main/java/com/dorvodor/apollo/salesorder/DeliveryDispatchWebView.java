/*
 * Shows a delivery-tracking web page for one invoice inside an embedded browser. onCreate reads
 * the invoice number from the launching intent and sets a page client that shows a blocking
 * progress dialog while pages load and toasts load errors. It then builds the query URL and loads
 * it.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvodor.apollo.R;

public class DeliveryDispatchWebView extends Activity {
	/**
	 * Invoice number passed under the "InvoiceNo" extra; it is URL-encoded before being appended
	 * to the query string.
	 */
	String selectedInvoiceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_dispatch);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			selectedInvoiceNo=bundle.getString("InvoiceNo");
		}
		
		WebView mywebview = (WebView) findViewById(R.id.delivery_dispatch_webview);
		mywebview.getSettings().setJavaScriptEnabled(true);
		// The dialog is shown here and again on every page start, so a redirect reopens it until
		// the next page finishes.
		final ProgressDialog pd = ProgressDialog.show(this, "", "Please wait, tracking your delivery...", true);

		mywebview.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView webview, int errorId, String description, String failingUrl){
				Toast.makeText(DeliveryDispatchWebView.this, description, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap icon)
			{
				pd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pd.dismiss(); 
				
			}

		});

		// Invoice numbers shorter than 10 digits are padded with a leading zero
		String url = null;
		// For example, "123456789" (9 characters) is sent as invoiceNo=0123456789, while a
		// 10-character value is sent unchanged.
		if(selectedInvoiceNo.length()<10){
			url = "http://projects.mapmyindia.com/apollo/showDealer?invoiceNo=0"+Uri.encode(selectedInvoiceNo);
		}else{
			url = "http://projects.mapmyindia.com/apollo/showDealer?invoiceNo="+Uri.encode(selectedInvoiceNo);
		}

		mywebview.loadUrl(url);


	}

}
