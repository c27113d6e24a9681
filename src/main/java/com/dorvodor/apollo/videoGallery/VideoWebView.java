/*
 * Shows a video gallery page in a WebView for the logged-in user, passing the login id
 * Base64-encoded in the un query parameter. JavaScript and plugins are enabled, while media still
 * needs a user gesture to play. A progress dialog covers each page load, load errors appear as
 * toasts, and any certificate error opens a dialog whose buttons both cancel the load.
 */
package com.dorvodor.apollo.videoGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VideoWebView extends Activity {
    String parameters = null;
    SecretKeySpec skey = null;
    Cipher cipher = null;

    MessageDigest md = null;
    StringBuffer hexString;
    String encryptionKey, AccelUniqueKey = "";
    String parameterData;
    byte[] byteData;


    String byteReturn;
    String checkSum;
    String checkSumInput;
    byte[] encrypted;

    /**
     * Suppresses the lint warnings for enabling JavaScript below and for touch handling.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view);

        String LoginId=ClientConfigurationController.LoginId;

        WebView mWebView;
        mWebView = (WebView) findViewById(R.id.video_gallery_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // Shown at once, shown again on every page start and dismissed on every finish, so each
        // navigation within the WebView brings it back.
        final ProgressDialog pd = ProgressDialog.show(VideoWebView.this, "", "Please wait...", true);
        mWebView.setWebViewClient(new WebViewClient() {

            // Reports only the description text; the load is not retried.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Toast.makeText(VideoWebView.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
            }

            // Picks a message by primary error, e.g. SSL_EXPIRED gives The certificate has
            // expired. The page will not be loaded.; other codes keep the generic first sentence.
            // Both buttons call cancel, so neither lets the load proceed.
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoWebView.this);
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " The page will not be loaded.";

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        String url;
        try {
            // E.g. LoginId abc encodes to YWJj, giving un='YWJj' with the single quotes sent as
            // part of the value; getBytes uses the platform default charset.
            url = "https://videogallery.example/home?un=" +
                    "'"+new String(Base64.getEncoder().encode(LoginId.getBytes()), StandardCharsets.UTF_8)+"'";
        } catch (Exception e){
            e.printStackTrace();
            url = null;
        }
        mWebView.loadUrl(url);
    }
}
