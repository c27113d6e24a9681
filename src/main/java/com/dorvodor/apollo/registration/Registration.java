/*
 * Registers this device with the server using the entered user code and password, then fetches the
 * OData service document and metadata, stores them locally, saves the connection settings and
 * opens the main menu. Each step sets mRequestTag, and its callback sets mSuccess and error. Each
 * callback then posts mUpdateResults, and updateResultsInUi uses the tag to start the next step or
 * show the error for that step. The steps must run in order: registration supplies the connection
 * id and endpoint that the request builder needs, and metadata parsing needs the parsed service
 * document.
 */
package com.dorvodor.apollo.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.dorvodor.apollo.Common.RequestBuilder;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Database.EventUserDetail;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.IODataServiceDocument;
import com.sap.mobile.lib.parser.Parser;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.smp.rest.AppSettings;
import com.sap.smp.rest.ClientConnection;
import com.sap.smp.rest.SMPClientListeners;
import com.sap.smp.rest.SMPException;
import com.sap.smp.rest.UserManager;

import java.io.IOException;
import java.util.Hashtable;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class Registration extends Activity implements SMPClientListeners.ISMPUserRegistrationListener, INetListener{
	/**
	 * Replaced by a new spinner at each step and dismissed in updateResultsInUi.
	 */
	ProgressDialog progressDialog;
	Button register;
	String[] cnfg = {"Cutomers","Products","Stock","Orders", "Invoices" };
	/**
	 * Connection settings: the server, port, app id and security config values are used to build
	 * each ClientConnection, the endpoint and connection id fields are filled after a successful
	 * registration, and onSaveConfig writes them all to preferences.
	 */
	public static String appEndPoint_Text="";
	public static String pushEndPoint_Text=null;
	public static String appConID_Text="";
	public static String server_Text="sfa-server.example";
	public static String port_Text="8443";
	public static String client_Text=null;
	public static String appID_Text="YOUR_APP_ID";
	public static String secConfig_Text="apollo";
	public static String loginUser_Text="";
	public static String loginUser_Password="";
	public static String login_pwd = "";
	/**
	 * mSuccess and mRequestTag are read together by updateResultsInUi: the tag names the step that
	 * just finished and the flag gives its outcome.
	 */
	private boolean mSuccess = false;
	private String mRequestTag;
	private String error="";
	/**
	 * Created in onCreate, so posted runnables run on the UI thread where the dialogs and toasts
	 * are shown.
	 */
	private Handler mHandler = null;
	private IODataServiceDocument mServiceDocument;
	private EditText txtusername;
	private EditText txtuserpassword;
	private TextView tvversionname;
	private MSFAApplication mApplication; 
	String errorCode = "";
	/**
	 * True means a required field was blank, not that the input is valid.
	 */
	private boolean isValidMandotry = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_cust);
		mApplication = (MSFAApplication)getApplication();
		Constants.mApplication=(MSFAApplication)getApplication();
		// The user database handle is static, so it is opened only once per process.
		if (Constants.EventUserHandler == null) {
			Constants.EventUserHandler=new EventUserDetail(this).getWritableDatabase();
		}
		// Must be set before createLogDatabase, which uses Constants.events to create the log
		// table.
		Constants.events=new EventDataSqlHelper(getApplicationContext());
		mHandler = new Handler();
		
		register = (Button) findViewById(R.id.register_button);
		txtusername = (EditText) findViewById(R.id.edit_user_code);
		// The user code is forced to upper case as it is typed.
		txtusername.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		txtuserpassword = (EditText) findViewById(R.id.edit_user_password);
		tvversionname = (TextView) findViewById(R.id.tv_version_name);
		tvversionname.setText("Version Name :" + Constants.ABOUTVERSION);
		createLogDatabase();
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegister();

			}
		});
    }
	/**
	 * Registration starts only when getValues returns false, meaning both fields are filled in,
	 * and a network connection is available; otherwise the user sees a toast or an alert.
	 */
	private void onRegister() {
		if (!getValues()) {
			if (Constants.isNetworkAvailable(Registration.this)) {
				if (progressDialog != null) {
					progressDialog = null;
				}
				try {
					progressDialog = ProgressDialog.show(this, "",
							"Registering with server, please wait...", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				registerDevice();
}else{
	Toast.makeText(getApplicationContext(), "Internet Connection not Available.", Toast.LENGTH_LONG).show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Registration.this);
			builder.setMessage("Required field cannot be left blank.")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			builder.show();
		}
	}
	/**
	 * The result of registerUser arrives in onAsyncRegistrationResult. If registerUser throws, the
	 * failure is posted at once with the tag already set to REGISTRATION, so the registration
	 * error message is shown.
	 */
	private void registerDevice() {
		mApplication.getParameters(loginUser_Text, loginUser_Password);
		ClientConnection connection = new ClientConnection(
				getApplicationContext(), appID_Text, "default", secConfig_Text,
				mApplication.getRequestManager());
		connection.setConnectionProfile(false, server_Text, port_Text,
				"rs16.5/client/rs.dll", "smp.apollo.mSFA");
		UserManager user = new UserManager(connection);
		user.setUserRegistrationListener(Registration.this);
		mRequestTag = "REGISTRATION";
		try {
			user.registerUser(loginUser_Text, false);
		} catch (SMPException e) {
			mSuccess = false;
			error = e.getMessage();
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * On SUCCESS, reads the application endpoint, push endpoint and connection id, which
	 * getServiceDocuments later passes to the request builder. On FAILURE, keeps the status code
	 * so that a 401 is shown as an authentication failure. Any other state reports failure without
	 * changing the stored error text.
	 */
	@Override
	public void onAsyncRegistrationResult(
			com.sap.smp.rest.SMPClientListeners.ISMPUserRegistrationListener.State state,
			ClientConnection clConnection, int errorCode, String errorMsg) {
		if (state
				.equals(com.sap.smp.rest.SMPClientListeners.ISMPUserRegistrationListener.State.SUCCESS)) {
			try {
				AppSettings appSettings = new AppSettings(clConnection);
				appEndPoint_Text = appSettings.getApplicationEndPoint();
				pushEndPoint_Text = appSettings.getPushEndPoint();
				appConID_Text = (String) appSettings
						.getConfigProperty("d:ApplicationConnectionId");

				mSuccess = true;

				mHandler.post(mUpdateResults);
			} catch (SMPException e) {
				mSuccess = false;
				mHandler.post(mUpdateResults);
			}
		} else {
			
			if(state.equals(com.sap.smp.rest.SMPClientListeners.ISMPUserRegistrationListener.State.FAILURE))
			{
				System.out.println("Registration State Failure "+errorCode+" "+errorMsg);
			this.errorCode = String.valueOf(errorCode);
			error = errorMsg;
			mSuccess = false;
			mHandler.post(mUpdateResults);
			}
			else
			{
				System.out.println("Registration State Failure "+errorCode+" "+errorMsg);
				mSuccess = false;
				mHandler.post(mUpdateResults);
			}
	
		}
	}
	/**
	 * Sets up the shared RequestBuilder with the schema, parser, connection id and endpoint from
	 * registration, then sets the tag to SERVICE_DOCUMENT before sending, so that onSuccess and
	 * updateResultsInUi treat the response as the service-document step.
	 */
	private void getServiceDocuments() {
		Parser mParser = mApplication.getParser();
		IODataSchema mSchema = mApplication.getODataSchema();
		RequestBuilder.getInstance().initialize(mSchema, mParser,
				appConID_Text, appEndPoint_Text);
		progressDialog = ProgressDialog.show(this, "",
				"Retrieving service document...", true);
		mRequestTag = "SERVICE_DOCUMENT";
		IRequest request = RequestBuilder.getInstance()
				.buildServiceDocumentRequest(this, "SERVICE_DOCUMENT");
		mApplication.getRequestManager().makeRequest(request);

	}

	/**
	 * Started only after the service document has been parsed, because onSuccess needs
	 * mServiceDocument to parse the metadata.
	 */
	private void getMetadata() {
		progressDialog = ProgressDialog
				.show(this, "", "Retrieving metadata...", true);
		mRequestTag = "METADATA";
		IRequest request = RequestBuilder.getInstance().buildMetaDataRequest(
				this, "METADATA");
		mApplication.getRequestManager().makeRequest(request);
	}
	
	/**
	 * Every callback posts this runnable, so updateResultsInUi always runs on the handler's
	 * thread.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	// Moves through the steps registration, service document, metadata
	protected void updateResultsInUi() {
		// A successful REGISTRATION starts the service document request, SERVICE_DOCUMENT starts
		// the metadata request, and METADATA saves the settings and opens the main menu.
		progressDialog.dismiss();
		if (mSuccess) {
			if (mRequestTag.contentEquals("REGISTRATION")) {
				getServiceDocuments();
			} else if (mRequestTag.contentEquals("SERVICE_DOCUMENT")) {
				getMetadata();
			} else if (mRequestTag.contentEquals("METADATA")) {
				onSaveConfig();
				Toast.makeText(Registration.this,
						R.string.msgRegistrationSuccessful, Toast.LENGTH_LONG)
						.show();
				Intent i = new Intent(Registration.this, Mainmenu.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else {
			// A failed registration also nulls the shared request manager and clears every saved
			// preference, so no partial settings are left behind.
			if (mRequestTag.contentEquals("REGISTRATION")) {
				if (errorCode.equalsIgnoreCase("401")) {
					Toast.makeText(Registration.this,
							"Device authentication failed. " + error,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Registration.this,
							"Device registration failed. " + error,
							Toast.LENGTH_LONG).show();
				}
				MSFAApplication.mRequestManager = null;
				SharedPreferences applicationPreferences = getSharedPreferences(
					"mSFAPreference", Context.MODE_PRIVATE);
				SharedPreferences.Editor preferencesEditor = applicationPreferences.edit();
				preferencesEditor.clear();
				preferencesEditor.commit();

			} else if (mRequestTag.contentEquals("METADATA")) {
				Toast.makeText(Registration.this,
						"Error while retrieving metadata. " + error,
						Toast.LENGTH_LONG).show();
			} else if (mRequestTag.contentEquals("SERVICE_DOCUMENT")) {
				Toast.makeText(Registration.this,
						"Error while retrieving service document. " + error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	

	/**
	 * Handles a failed service-document or metadata request. It records the HTTP status, rebuilds
	 * a connection with the stored connection id and deletes the user registration. It then sets
	 * the tag back to REGISTRATION, so the UI shows the registration failure message (the
	 * authentication message for a 401) and clears the preferences.
	 */
	@Override
	public void onError(IRequest request, IResponse response,
			IRequestStateElement stateElement) {
		mSuccess = false;
		mApplication.getParameters(loginUser_Text,loginUser_Password);
		ClientConnection clientConnection = new ClientConnection(getApplicationContext(), appID_Text, "default", secConfig_Text, mApplication.getRequestManager());
		errorCode = String.valueOf(stateElement.getHttpStatusCode());
		clientConnection.setConnectionProfile(true, server_Text, port_Text, "rs16.5/client/rs.dll", "smp3.new.MLFarm");
		clientConnection.setApplicationConnectionID(appConID_Text);
		UserManager user = new UserManager(clientConnection);
        user.setUserRegistrationListener(Registration.this);
        mRequestTag = "REGISTRATION";
		try {
		user.deleteUser();
		// When deleteUser does not throw, the failure is posted straight away with the error text
		// from the previous failure.
		mHandler.post(mUpdateResults);
		} catch (SMPException e) {
			mSuccess = false;
			error = e.getMessage();
			mHandler.post(mUpdateResults);
		}
	}

	
	/**
	 * Reads the response body as a string and uses the request tag to decide how to parse it. The
	 * service document is parsed, kept in mServiceDocument and stored in the local database. The
	 * metadata is parsed against that document, set as the schema on both the application and the
	 * request builder, stored, and used to create the local tables. Any of the four caught
	 * exceptions is reported through postFailure.
	 */
	@Override
	public void onSuccess(IRequest request, IResponse response) {
		try {
			String source = EntityUtils.toString(response.getEntity());
			Parser mParser = mApplication.getParser();
			if (request.getRequestTAG().contentEquals("SERVICE_DOCUMENT")) {
				mServiceDocument = mParser
						.parseODataServiceDocument(source);
				Constants.events.servicedoc();
				Constants.events.servicedocInsert(source);
			} else if (request.getRequestTAG().contentEquals("METADATA")) {
				IODataSchema mOdataSchema = mParser.parseODataSchema(
						source, mServiceDocument);
				mApplication.setODataSchema(mOdataSchema);
				RequestBuilder.getInstance().setSchema(mOdataSchema);
				
				Constants.events.metadata();
				Constants.events.metadataInsert(source);	
				Constants.events.createDB(mServiceDocument, mOdataSchema);
			}
			mSuccess = true;
			mHandler.post(mUpdateResults);
		} catch (ParseException e) {
			postFailure(e);
		} catch (IOException e) {
			postFailure(e);
		}
		catch (IllegalArgumentException e) {
			postFailure(e);
		} catch (ParserException e) {
			postFailure(e);
		}
	}

	/**
	 * Records the exception message as the error and posts a failed result for the current step.
	 */
	private void postFailure(Exception e) {
		mSuccess = false;
		error = e.getMessage();
		mHandler.post(mUpdateResults);
	}
	
	/**
	 * Stores the login and connection values along with the flags that mark the device as
	 * registered and the first login as pending. commit writes them before the app moves on to the
	 * main menu.
	 */
	private void onSaveConfig() {

		txtusername.setText(loginUser_Text);
		SharedPreferences applicationPreferences = getSharedPreferences(
				"mSFAPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = applicationPreferences
				.edit();
		preferencesEditor.putString("AppName", Constants.APPS_NAME);
		preferencesEditor.putString("LoginId", loginUser_Text);
		preferencesEditor.putString("password", loginUser_Password);
		preferencesEditor.putString("serverHost", server_Text);
		preferencesEditor.putString("serverPort", port_Text);
		preferencesEditor.putString("serverClient", client_Text);
		preferencesEditor.putString("securityConfig", secConfig_Text);
		preferencesEditor.putString("appConnID", appConID_Text);
		preferencesEditor.putString("appID", appID_Text);
		preferencesEditor.putString("appEndPoint", appEndPoint_Text);
		preferencesEditor.putString("pushEndPoint", pushEndPoint_Text);
		preferencesEditor.putBoolean("isPasswordSaved", true);
		preferencesEditor.putBoolean("isDeviceRegistered", true);
		preferencesEditor.putBoolean("isDeviceFirstRegistered", true);
		preferencesEditor.putBoolean("isFirstTimeLogin", true);
		preferencesEditor.commit();
	}

	/**
	 * Returns true if either field is empty or only whitespace. Filled fields are copied,
	 * untrimmed, into the static login values, and a blank field leaves the earlier value in
	 * place. For example, a user code of "  " with any password returns true.
	 */
	private boolean getValues() {
		isValidMandotry = false;
		if (!txtusername.getText().toString().trim().equalsIgnoreCase("")) {
			loginUser_Text = txtusername.getText().toString();
		} else {
			isValidMandotry = true;
		}
		if (!txtuserpassword.getText().toString().trim().equalsIgnoreCase("")) {

			loginUser_Password = txtuserpassword.getText().toString();
		} else {
			isValidMandotry = true;
		}
		return isValidMandotry;
	}
	/**
	 * Opens the home screen instead of finishing this activity.
	 */
	@Override
	public void onBackPressed() {
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}
	/**
	 * Builds a column map for the "log" table, using an empty string as each column's value. A
	 * failure is written to the log controller and not rethrown, so the screen still opens.
	 */
	private void createLogDatabase()
	{
		Hashtable cv = new Hashtable();
		cv.put("Type", "");
		cv.put("LogString", "");
		cv.put("DataTime", "");
		cv.put("LogDate", "");
		// Create the log table
		try {
			Constants.events.crateTableConfig("log",cv);
		} catch (Exception e) {
			LogController.getInstance(this.getApplicationContext()).E(
					"Registration:createLogDatabase"+"Error while creating Log database");
		}
	}

}
