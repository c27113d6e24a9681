/*
 * Opens a web page in a WebView for the user key passed in the launching Intent, showing a
 * blocking progress dialog while pages load and a short toast for load errors.
 */
package com.dorvodor.apollo.schemes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvodor.apollo.R;

public class ExploreSchemeWebView extends Activity {
	String UniqueKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_dispatch);

		// If the Intent carries no extras, UniqueKey stays null and the string concatenation below
		// puts the text "null" into the query.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			UniqueKey = bundle.getString("UniqueKey");
		}

		final WebView mWebView = (WebView) findViewById(R.id.delivery_dispatch_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// The dialog is shown at once; onPageStarted shows it again for each later page and
		// onPageFinished hides it.
		final ProgressDialog pd = ProgressDialog.show(ExploreSchemeWebView.this, "", "Please wait, Exploring your schemes...", true);

		mWebView.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(ExploreSchemeWebView.this, description, Toast.LENGTH_SHORT).show();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pd.show();
			}

			public void onPageFinished(WebView view, String url) {
				pd.dismiss();
			}
		});
		mWebView.loadUrl("http://schemes.example/Home/SamparkLogin?UserCode=" + UniqueKey);
	}


}
