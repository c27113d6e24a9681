/*
 * Builds a login token and opens it in a WebView. The dealer code, date and time are hashed with
 * SHA-256, then sent with that hash in a query-style string that is encrypted with AES under a key
 * made from a random UUID. The result is Base64-encoded, joined to the key with a pipe,
 * URL-encoded into the login address and loaded, with a progress dialog during loads, a toast on
 * load errors and a dialog on certificate errors that cancels the load.
 */
package com.dorvodor.apollo.schemes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ExploreSchemeWebViewAcc extends Activity {

    /**
     * These fields hold intermediate values of onCreate only; parameters stays null unless every
     * encryption step succeeds.
     */
    String AccelUniqueKey = "", checkSumInput, checkSum, parameterData, parameters = null, byteReturn, encryptionKey;
    byte[] byteData, encrypted;
    SecretKeySpec skey = null;
    Cipher cipher = null;
    MessageDigest md = null;
    StringBuffer hexString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_scheme_web_view_acc);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        String reportDate = dateFormat.format(date);
        System.out.println(reportDate);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("HHmmss");
        Date date1 = new Date();
        String reportDate1 = dateFormat1.format(date1);
        System.out.println(reportDate1);
        // ddMMyyyy yields eight digits and HHmmss six on a 24-hour clock, so the hash input is the
        // value from Constants.getdealerCode followed by 14 digits; getBytes below uses the
        // platform default charset.
        checkSumInput = Constants.getdealerCode(ClientConfigurationController.LoginId) + reportDate + reportDate1;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(checkSumInput.getBytes());
            byteData = md.digest();
            //convert the byte to hex format
            hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -3 becomes
                // fd instead of a sign-extended ffffffd; a one-digit result such as a for 10 is
                // padded to 0a, keeping every byte at two characters and the whole hash at 64.
                String hex = Integer.toHexString(0xff & byteData[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            checkSum = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The dealer code, date and time that went into the hash are repeated here next to it,
        // with isDealer fixed to y.
        parameterData = "userID=" + Constants.getdealerCode(ClientConfigurationController.LoginId) + "&date=" + reportDate + "&time=" + reportDate1 + "&isDealer=y" + "&checkSum=" + checkSum;
        UUID uuid = UUID.randomUUID();
        String randomUUIDString = uuid.toString();
        // A UUID string is 36 characters with four hyphens; dropping them leaves 32 hex
        // characters, whose 32 UTF-8 bytes make a 256-bit AES key, new for each onCreate.
        encryptionKey = randomUUIDString.replace("-", "");
        try {
            skey = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            encrypted = new byte[0];
            // With PKCS5 padding the ciphertext length is the next multiple of 16 bytes above the
            // input length, so 100 bytes become 112 and 96 also become 112.
            encrypted = cipher.doFinal(parameterData.getBytes());

            // java.util.Base64 exists only from API 26 (Build.VERSION_CODES.O), so older devices
            // use android.util.Base64 instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Base64.Encoder encoder = Base64.getEncoder();
                byteReturn = new String(encoder.encode(encrypted));
            } else {
                byteReturn = new String(android.util.Base64.encode(encrypted, android.util.Base64.DEFAULT));
            }
            // the token carries the encrypted parameters together with their key
            parameters = byteReturn + "|" + encryptionKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final WebView mWebView = (WebView) findViewById(R.id.delivery_dispatch_webview_Acc);
        mWebView.getSettings().setJavaScriptEnabled(true);

        final ProgressDialog pd = ProgressDialog.show(ExploreSchemeWebViewAcc.this, "", "Please wait, Accelerating your schemes...", true);
        mWebView.setWebViewClient(new WebViewClient() {
                                      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                          Toast.makeText(ExploreSchemeWebViewAcc.this, description, Toast.LENGTH_SHORT).show();
                                      }

                                      public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                          pd.show();
                                      }

                                      public void onPageFinished(WebView view, String url) {
                                          pd.dismiss();
                                      }

                                      // Both buttons call handler.cancel(), so the page is not
                                      // loaded whichever one the user taps; the switch only picks
                                      // the message, and any other primary error keeps the generic
                                      // text.
                                      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {

                                          final AlertDialog.Builder builder = new AlertDialog.Builder(ExploreSchemeWebViewAcc.this);
                                          String message = "SSL Certificate error.";
                                          switch (sslError.getPrimaryError()) {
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
                                  }
        );
        String _url = null;
        try {
            // URL encoding is needed because Base64 text may hold +, / and = and the token holds a
            // pipe; encoded they become %2B, %2F, %3D and %7C, and an unencoded + would be read as
            // a space.
            _url = "https://portal.example/micro/login?token=" + URLEncoder.encode(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, _url would stay null.
            e.printStackTrace();
        }
        mWebView.loadUrl(_url);
    }
}
