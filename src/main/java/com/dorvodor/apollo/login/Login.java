/*
 * Drives the sign-in screen. On create it copies the saved login id and password from the
 * "mSFAPreference" preferences into ClientConfigurationController's static fields. The login
 * button checks the typed credentials against those stored values and opens Mainmenu, after a
 * short progress dialog when a network is present or straight away when offline. The
 * forgot-password link queues a GET through the application's request manager with this activity
 * as listener. onSuccess pulls the new password out of the sap-message response header, saves it
 * and shows the server's message, while onError closes the wait dialog and logs a message built
 * from the error details.
 */
package com.dorvodor.apollo.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.smp.rest.ClientConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Acts as the INetListener for its own forgot-password request; the UI work in onSuccess and
 * onError is posted with runOnUiThread.
 */
public class Login extends Activity implements INetListener {
    EditText userEdit = null;
    EditText password = null;
    CheckBox savePass;
    Button login;
    private MSFAApplication mApplication;
    TextView forgetPassword, dealerName, versionName;
    ProgressDialog dialog, paymentdialog, onlinedialog;
    /**
     * Server message shown after a successful reset; written in onSuccess before the runnable that
     * reads it is posted.
     */
    private String popUpMsgForgetPwd = "";
    /**
     * New password parsed from the reset reply; the UI runnable in onSuccess saves it to
     * preferences under "password".
     */
    private String mStrCahngedPwd = "";
    /**
     * onSuccess writes preferences through this field, so it depends on onCreate having run first.
     */
    SharedPreferences settings;

    /**
     * Tag of the request being reported; onError stores it here so the posted runnable and the log
     * lines can read it.
     */
    String selectCollection;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_cust);
        mApplication = (MSFAApplication) getApplication();

        // Mode 0 is Context.MODE_PRIVATE. These three values go into static controller fields, and
        // LoginId and password become the reference that onvalidation compares typed input
        // against.
        settings = getSharedPreferences("mSFAPreference", 0);

        ClientConfigurationController.LoginId = settings.getString("LoginId", "");
        ClientConfigurationController.password = settings.getString("password", "");
        ClientConfigurationController.serverClient = settings.getString("serverClient", "");

        mApplication = (MSFAApplication) getApplication();
        // Stored as statics in Constants so other classes can reach the application object and the
        // event database; isLogin is set each time this screen is created.
        Constants.mApplication = mApplication;
        Constants.isLogin = true;

        Constants.events = new EventDataSqlHelper(getApplicationContext());
        //Getting View References from XML
        dealerName = findViewById(R.id.tv_dealer_name);
        forgetPassword = findViewById(R.id.tv_forget_password);
        versionName = findViewById(R.id.tv_version_name);
        forgetPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Shows the dealer name followed by the login id in parentheses, e.g. dealer "North" and
        // id "D42" display as "North(D42)".
        String dealerNameText = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerNameText);
        versionName.setText("Version : 1.37");
        userEdit = findViewById(R.id.et_login_username);
        password = findViewById(R.id.et_login_password);
        savePass = findViewById(R.id.ch_login_savepassword);
        // Focus goes to the password because the username is prefilled from the stored login id
        // just below.
        password.requestFocus();
        //Put values in the fields
        userEdit.setText(ClientConfigurationController.LoginId);
        // The checkbox and password text follow the controller's isPasswordSaved flag, not a value
        // read here; when the flag is false the password field is cleared.
        savePass.setChecked(ClientConfigurationController.isPasswordSaved);
        if (ClientConfigurationController.isPasswordSaved)
            password.setText(ClientConfigurationController.password);
        else
            password.setText("");

        login = findViewById(R.id.login_button);

        // Login runs only through onvalidation, which chooses between online and offline entry.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onvalidation();
            }
        });

        savePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so in either branch the new flag is stored before
                // loadAttribute is called on the controller.
                SharedPreferences settings = getSharedPreferences("mSFAPreference", 0);
                if (savePass.isChecked()) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("isPasswordSaved", true);
                    editor.commit();
                    savePass.setChecked(true);
                    ClientConfigurationController.getInstance().loadAttribute(Login.this);
                } else {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("isPasswordSaved", false);
                    editor.commit();
                    savePass.setChecked(false);
                    ClientConfigurationController.getInstance().loadAttribute(Login.this);
                }

            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset needs a network; without one an alert is shown whose Ok button sends
                // the user to the home screen through onBackPressed.
                boolean isConnected = Constants.isNetworkAvailable(getApplicationContext());
                if (isConnected) {
                    // Parameters come from the stored login id and password, not the text fields;
                    // the connection profile gets the server host, port and application connection
                    // id before getNewPassword queues the request.
                    mApplication.getParameters(ClientConfigurationController.LoginId, ClientConfigurationController.password);
                    ClientConnection conn = new ClientConnection(getApplicationContext(), ClientConfigurationController.appId, "default", ClientConfigurationController.securityConfig, mApplication.getRequestManager());
                    conn.setConnectionProfile(true, ClientConfigurationController.serverHost, ClientConfigurationController.serverPort, null, "");
                    conn.setApplicationConnectionID(ClientConfigurationController.appConId);

                    getNewPassword();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                    builder.setMessage("No data connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            onBackPressed();
                                        }
                                    });
                    AlertDialog alert11 = builder.show();
                }
            }
        });
    }

    /*
     * Validation Method
     * */
    private void onvalidation() {
        // Only the password is checked for blank input; a blank username is not rejected here but
        // goes through the comparison below.
        if (!password.getText().toString().trim().equals("")) {

            // Credentials are checked locally against the stored values: the username is
            // upper-cased, trimmed and matched ignoring case, so " d42 " matches a stored "D42",
            // while the trimmed password must match exactly.
            if (userEdit.getText().toString().toUpperCase().trim().equalsIgnoreCase(ClientConfigurationController.LoginId) && password.getText().toString().trim().equals(ClientConfigurationController.password)) {
                SharedPreferences settings = getSharedPreferences("mSFAPreference", 0);
                SharedPreferences.Editor editor = settings.edit();
                // Writes the controller's current isPasswordSaved flag back to preferences before
                // either login path runs.
                editor.putBoolean("isPasswordSaved", ClientConfigurationController.isPasswordSaved);
                editor.commit();
                boolean isConnected = Constants.isNetworkAvailable(getApplicationContext());
                // Both branches end in Mainmenu; with a network, onLogin first sets up the
                // connection and a progress dialog, while offline entry goes straight to the menu
                // after a toast.
                if (isConnected) {
                    onLogin(getApplicationContext());

                } else {
                    Toast.makeText(getApplicationContext(), "Offline Login. Internet Connection not Available..", Toast.LENGTH_LONG).show();
                    onMainMenuLogin();
                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please Enter Valid Username and Password.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert11 = builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please fill in all the mandatory fields.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert11 = builder.show();
        }
    }

    /*
     * Login Method
     * */
    private void onLogin(Context context) {
        // Unlike the forgot-password path, parameters come from the trimmed text fields, which
        // onvalidation has just matched against the stored values.
        mApplication.getParameters(userEdit.getText().toString().trim(), password.getText().toString().trim());
        ClientConnection conn = new ClientConnection(getApplicationContext(), ClientConfigurationController.appId, "default", ClientConfigurationController.securityConfig, mApplication.getRequestManager());
        conn.setConnectionProfile(true, ClientConfigurationController.serverHost, ClientConfigurationController.serverPort, null, "");
        conn.setApplicationConnectionID(ClientConfigurationController.appConId);

        // Local dialog that shadows the dialog field; it is cancelable, so the user can dismiss it
        // while the thread below waits.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Apollo Sampark");
        dialog.setIcon(R.drawable.apollo_app_icon);
        dialog.setMessage("Version: " + Constants.ABOUTVERSION + "\nDate: " + Constants.ABOUTDATE);
        dialog.setIndeterminate(false);
        dialog.setProgress(100);
        dialog.setCancelable(true);
        dialog.show();

        // Waits 100 ms off the UI thread, then starts Mainmenu and closes the dialog; if the sleep
        // is interrupted or a step throws, only the dialog is closed and the menu is not opened.
        Thread background = new Thread() {
            public void run() {
                try {
                    sleep(100);

                    onMainMenuLogin();
                    dialog.cancel();

                } catch (Exception e) {
                    dialog.cancel();
                }

            }
        };
        // start thread
        background.start();
    }


    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts Mainmenu without finishing this activity, so Login stays in the back stack beneath
     * it.
     */
    private void onMainMenuLogin() {
        Intent t = new Intent(this, Mainmenu.class);
        startActivity(t);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it launches the home screen as a new task and leaves
        // this activity in place. The no-network alert on the forgot-password link also uses this.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //---------Forget Password Start------

    public void getNewPassword() {
        try {
            // Modal wait dialog kept in paymentdialog; touch and back can't dismiss it, and it is
            // closed only by the onSuccess or onError callback.
            paymentdialog = ProgressDialog.show(this, "",
                    "Changing password, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);

            // The login id goes between single quotes as an OData-style key, e.g. id D42 gives
            // <endpoint>ForgetPassword?LoginID='D42'. onError checks the tag set next to recognise
            // this request.
            IRequest mPayMentRequest = Login.buildRequest(ClientConfigurationController.appEndPoint
                    + "ForgetPassword?LoginID='" + ClientConfigurationController.LoginId + "'", this);

            mPayMentRequest.setPriority(1);
            mPayMentRequest.setRequestTAG("ForgetPassword");
            MSFAApplication.mRequestManager = null;
            mApplication.getRequestManager().makeRequest(mPayMentRequest);
        } catch (Exception e) {

        }
    }


    /**
     * Builds a GET request that asks for gzip in Accept-Encoding and carries the application
     * connection id in X-SMP-APPCID, with the given listener receiving onSuccess or onError. Since
     * gzip is requested, replies may arrive compressed, which onError handles with
     * GzipDecompressingEntity. The id is read from ClientConfigurationController each time this is
     * called.
     */
    public static final IRequest buildRequest(String url, final INetListener aListener) {
        IRequest request = null;
        BaseRequest baseRequest = new BaseRequest();

        baseRequest.setRequestMethod(IRequest.GET);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        baseRequest.setHeaders(headers);
        baseRequest.setRequestUrl(url);
        baseRequest.setListener(aListener);

        request = baseRequest;

        return request;

    }

    /**
     * For the forgot-password tag it closes the wait dialog and shows a failure alert on the UI
     * thread. Then, for every tag, it builds a log line from the request state, any OData error
     * body and the HTTP status.
     */
    public void onError(IRequest arg0, IResponse arg1, IRequestStateElement arg2) {
        int errorCode = 0;
        int httpStatusCode = 0;
        selectCollection = "";
        String message = "";

        selectCollection = arg0.getRequestTAG();

        if (selectCollection.equalsIgnoreCase("ForgetPassword")) {

            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : MyPoints request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                    builder.setMessage("Password changed failed")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert11 = builder.show();
                }
            });
        }
        try {
            // errorCode selects the prefix in the switch below; httpStatusCode is the fallback
            // shown in parentheses.
            errorCode = arg2.getErrorCode();
            httpStatusCode = arg2.getHttpStatusCode();
            arg2.getHttpResponse();
            try {
                arg2.getHttpResponse().getStatusLine().getReasonPhrase();

            } catch (Exception e) {
                message = e.getMessage();
            }
            IODataError error = null;
            Header contentEncoding = null;

            try {
                // Reading the encoding header may throw, e.g. when there is no response or entity;
                // that is logged, contentEncoding stays null and no decompression is tried.
                contentEncoding = ((HttpResponse) arg1).getEntity()
                        .getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + e.getMessage());
            }

            if (contentEncoding != null) {
                HeaderElement[] elements = contentEncoding.getElements();
                // Any gzip element in Content-Encoding swaps the entity for a decompressing
                // wrapper, so the parser below reads plain bytes.
                for (int i = 0; i < elements.length; i++) {
                    if (elements[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) arg1)
                                .setEntity(new GzipDecompressingEntity(((HttpResponse) arg1).getEntity()));
                        break;
                    }
                }
            }


            try {
                // The body is parsed only when a stream exists and reports bytes available;
                // otherwise, or when one of the listed exceptions is logged, error stays null.
                InputStream errorContent = arg1 != null ? arg1.getEntity().getContent() : null;
                if (errorContent != null && errorContent.available() > 0)
                    error = Constants.parser.parseODataError(errorContent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
            } catch (ParserException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
            }
            // The OData error's message and code take precedence; when they are absent, the type
            // prefix and the HTTP status are used.
            message = error != null ? error.getMessage() : null;

            Object arg = error != null ? error.getErrorCode() : null;

            String typeStr = "";
            // Codes 1 to 6 map to fixed prefixes; any other value, 0 included, becomes "Unknown
            // error: ".
            switch (errorCode) {
                case 1:
                    typeStr = "HTTP error: ";
                    break;
                case 2:
                    typeStr = "Parse error: ";
                    break;
                case 3:
                    typeStr = "Network error: ";
                    break;
                case 4:
                    typeStr = "Authentication error: ";
                    break;
                case 5:
                    typeStr = "Client error: ";
                    break;
                case 6:
                    typeStr = "Request error: ";
                    break;
                default:
                    typeStr = "Unknown error: ";
                    break;
            }

            message = message != null ? message : typeStr + "";
            arg = arg != null ? arg : httpStatusCode;
            // Example: errorCode 3, no parsable body and httpStatusCode 0 give "Network error:
            // (0)", the prefix's trailing space followed by the one before the parenthesis.
            String msg = message + " (" + arg + ")";

            LogController.getInstance(getApplicationContext()).E("" + msg);
        } catch (Exception e) {
            // A failure while building the message is logged with an "onError" prefix instead of
            // propagating.
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    @Override
    public void onSuccess(IRequest arg0, IResponse arg1) {
        selectCollection = "";
        try {
            Header[] strResponseHeader = arg1.getHeaders("sap-message");
            String strMsg = strResponseHeader[0].getValue();
            try {
                String strMsgTemp = "";
                // Adding 9, the length of "<message>", moves the start past the opening tag so
                // only the inner text is cut out.
                int startIndexOfMsgTag = strMsg.toString().indexOf("<message>") + 9;
                int lastIndexOfMsgTag = strMsg.toString().indexOf("</message>");
                strMsgTemp = strMsg.toString().substring(startIndexOfMsgTag, lastIndexOfMsgTag);
                // The message text and the new password are separated by '*', the password follows a ':'
                String strArrMsgTemp[] = strMsgTemp.split("\\*");
                // E.g. inner text "Reset done*New password:Ab12" gives the popup "Reset done" and
                // the password "Ab12"; only the piece right after the first ':' is kept, and a
                // second part with no ':' throws.
                popUpMsgForgetPwd = strArrMsgTemp[0];
                mStrCahngedPwd = strArrMsgTemp[1].split("\\:")[1];
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after printing so the outer catch reports the failure to the user.
                throw e;
            }

            LogController.getInstance(getApplicationContext()).I(selectCollection + " : Password changed successfully");
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    // The new password is saved and the saved-password flag forced on, both
                    // committed before loadAttribute runs; the server's message text is shown
                    // after that.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("password", mStrCahngedPwd);
                    editor.putBoolean("isPasswordSaved", true);
                    editor.commit();
                    ClientConfigurationController.getInstance().loadAttribute(Login.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                    builder.setMessage(popUpMsgForgetPwd)
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert11 = builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    Toast.makeText(getApplicationContext(), "Password changed failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Wraps a gzip-compressed entity so readers get decompressed bytes; onError uses it before
     * parsing an error body.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }


        @Override
        public InputStream getContent()
                throws IOException, IllegalStateException {

            // Each call wraps a fresh GZIPInputStream around the wrapped entity's stream; its
            // constructor reads the gzip header, so content that isn't gzip fails here with an
            // IOException.
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {

            // -1 reports the length as unknown, since the decompressed size differs from the
            // wrapped entity's compressed length.
            return -1;
        }

    }

//---------Forget Password End------

}
