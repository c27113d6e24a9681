/*
 * Runs the first screen of warranty registration: it collects invoice and customer details, checks
 * them and hands them on as a string map under the "Header" extra to RegWarWithMatList. Entering a
 * mobile number and tapping the lookup button starts AsyncDetails, which sends a GET request
 * through the shared request manager. onSuccess parses the OData reply into the local database,
 * getCustDetails reads the matching row back into the c* fields, and mUpdateResults, posted to
 * mHandler, copies them into the form. onError and parse failures post the same runnable with flag
 * false, which clears the form. The state spinner is filled from the local database, the date
 * picker feeds invoiceDate through showDate, and a side drawer opens the app's other sections.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

public class RegisterWarranty extends Activity implements INetListener {

	Button btNext, btBack, btCusDetails, btCalander;
	EditText etInvoiceNo, etcustomerMobileNo, etcustomerName, etcustomerAdd1,
			etcustomerAdd2, etcustomerStreet, etcustomerCity, etcustomerPin,
			etcustomerEmail;

	Spinner spState;
	ArrayAdapter<String> spstateAdapter;

	private int year;
	private int month;
	private int day;
	TextView invoiceDatepicker;

	/**
	 * stateValue holds the raw rows from the database; stateDesc (shown in the spinner) and
	 * stateValues (sent as CustomerState) are parallel arrays built from them, so the same index
	 * means the same state in both.
	 */
	String[] stateValue, stateDesc, stateValues;

	/**
	 * Filled by getValues from the form and by showDate for invoiceDate; the Next handler copies
	 * them into the header map.
	 */
	String invoiceNo = "", invoiceDate = "", custMobNO = "", custName = "",
			custAdd1 = "", custAdd2 = "", custStreet = "", custCity = "",
			custState = "", custPin = "", custEmail = "";
	HashMap<String, String> customerDetails;
	TextView dealerName, nav_User;
	String selectedState;
	AsyncDetails customerDetailsTask;
	private Calendar cal, calendar;
	private boolean isValidMandotry = false;
	/**
	 * Zero-padded day and month strings that showDate builds before assembling invoiceDate.
	 */
	String warday = "";
	String warMon = "";
	/**
	 * Customer fields read from the local database by getCustDetails; updateResultsInUi copies
	 * them into the form.
	 */
	String cName = "", cAdd1 = "", cAdd2 = "", cStreet = "", cState = "",
			cCity = "", cPin = "", cEmail = "";
	/**
	 * Result of the last customer lookup, shared between the network callbacks, getCustDetails and
	 * mUpdateResults; true only when at least one matching row was read.
	 */
	boolean flag = false;
	/**
	 * Created while the activity is constructed, so runnables posted here from the request
	 * callbacks touch the views on the thread that owns them.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Shown by AsyncDetails before the request and dismissed by onSuccess, onError or
	 * showLookupFailed, so it must exist before any of those callbacks runs.
	 */
	ProgressDialog dialog;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_register_warranty);

		// loadState and getCustDetails both query through Constants.events, so it has to be
		// created before loadState is called below.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		btNext = (Button) findViewById(R.id.bt_register_warranty_next);
		btBack = (Button) findViewById(R.id.bt_register_warranty_back);
		btCusDetails = (Button) findViewById(R.id.bt_warranty_cust_mobileno);

		etInvoiceNo = (EditText) findViewById(R.id.et_warranty_invoiceno);
		btCalander = (Button) findViewById(R.id.bt_warranty_calander);
		invoiceDatepicker = (TextView) findViewById(R.id.warranty_invoice_date);

		etcustomerMobileNo = (EditText) findViewById(R.id.et_warranty_cus_mobileno);
		etcustomerName = (EditText) findViewById(R.id.et_warranty_cust_name);
		etcustomerAdd1 = (EditText) findViewById(R.id.et_warranty_cust_add1);
		etcustomerAdd2 = (EditText) findViewById(R.id.et_warranty_cust_add2);
		etcustomerStreet = (EditText) findViewById(R.id.et_warranty_street);
		etcustomerCity = (EditText) findViewById(R.id.et_warranty_city);
		spState = (Spinner) findViewById(R.id.sp_warranty_customerState);

		etcustomerPin = (EditText) findViewById(R.id.et_warranty_pin);
		etcustomerEmail = (EditText) findViewById(R.id.et_warranty_email);

		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		dealerName
				.setText(ClientConfigurationController.dealerName
						+ "(" + ClientConfigurationController.LoginId + ")");

		nav_User = (TextView) findViewById(R.id.nav_userName);

		nav_User.setText(ClientConfigurationController.dealerName
				+ "(" + ClientConfigurationController.LoginId + ")");

		calendar = Calendar.getInstance();
		cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.setTimeInMillis(cal.getTimeInMillis());
		cal.setTimeInMillis(cal.getTimeInMillis());

		// The date fields start as today, so the invoice date defaults to today and the picker
		// opens on it.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		showDate(year, month + 1, day);

		// loadState must run before the adapter is built because it creates stateDesc; with no
		// rows stateDesc is empty and the spinner shows nothing.
		loadState();
		spstateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stateDesc);
		spstateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spState.setAdapter(spstateAdapter);

		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Maps the shown description back to the code at the same index, so the value sent
				// is the code and not the text on screen.
				selectedState = stateValues[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getValues returns true when a mandatory field is blank; after that the checks
				// run in a fixed order (invoice number, mobile, pin, then email), and only the
				// first failing one shows an alert.
				if (!getValues()) {
					if (Constants.validInvoiceNo(etInvoiceNo.getText()
							.toString())) {
						if (Constants.validMobNo(etcustomerMobileNo.getText()
								.toString())) {
							if (Constants.validPinCode(etcustomerPin.getText()
									.toString())) {
								// Email is optional: it is checked for format only when something
								// was typed, and an empty one goes straight to the else branch
								// below.
								if (etcustomerEmail.getText().toString()
										.length() > 0) {
									if (!Constants.validEmailId(etcustomerEmail
											.getText().toString())) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												RegisterWarranty.this);
										builder.setMessage(
												"Enter valid E-mail ID")
												.setCancelable(false)
												.setPositiveButton(
														"Ok",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.cancel();
															}
														});
										builder.show();
									} else {
										HashMap<String, String> regCustomer = new HashMap<String, String>();
										regCustomer.put("InvoiceNo", invoiceNo);
										// InvoiceDate carries the date with a midnight time
										// suffix, for example "yyyy-03-05T00:00:00", while InvDate
										// at the end of the map keeps the bare "yyyy-03-05".
										regCustomer.put("InvoiceDate",
												invoiceDate + "T00:00:00");
										regCustomer.put("CustomerMobNo",
												custMobNO);
										regCustomer.put("CustomerName",
												custName);
										regCustomer.put("CustomerAdd1",
												custAdd1);
										regCustomer.put("CustomerAdd2",
												custAdd2);
										regCustomer.put("CustomerStreet",
												custStreet);
										regCustomer.put("CustomerCity",
												custCity);
										// CustomerState comes from the spinner selection, not from
										// custState, which this activity never fills.
										regCustomer.put("CustomerState",
												selectedState);
										regCustomer.put("CustomerPin", custPin);
										regCustomer.put("CustomerEmail",
												custEmail);
										regCustomer.put("InvDate", invoiceDate);

										Intent intent = new Intent(
												RegisterWarranty.this,
												RegWarWithMatList.class);
										intent.putExtra("Header", regCustomer);
										startActivity(intent);

									}
								} else {
									// Builds the same header map as the valid-email branch above,
									// with custEmail left as an empty string.
									HashMap<String, String> regCustomer = new HashMap<String, String>();
									regCustomer.put("InvoiceNo", invoiceNo);
									regCustomer.put("InvoiceDate", invoiceDate
											+ "T00:00:00");
									regCustomer.put("CustomerMobNo", custMobNO);
									regCustomer.put("CustomerName", custName);
									regCustomer.put("CustomerAdd1", custAdd1);
									regCustomer.put("CustomerAdd2", custAdd2);
									regCustomer
											.put("CustomerStreet", custStreet);
									regCustomer.put("CustomerCity", custCity);
									regCustomer
											.put("CustomerState", selectedState);
									regCustomer.put("CustomerPin", custPin);
									regCustomer.put("CustomerEmail", custEmail);
									regCustomer.put("InvDate", invoiceDate);
									Intent intent = new Intent(
											RegisterWarranty.this,
											RegWarWithMatList.class);
									intent.putExtra("Header", regCustomer);
									startActivity(intent);
								}
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										RegisterWarranty.this);
								builder.setMessage("Enter valid Pin Code")
										.setCancelable(false)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								builder.show();
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									RegisterWarranty.this);
							builder.setMessage("Enter valid Mobile No")
									.setCancelable(false)
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							builder.show();
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								RegisterWarranty.this);
						builder.setMessage("Enter valid Invoice No")
								.setCancelable(false)
								.setPositiveButton(
										"Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegisterWarranty.this);
					builder.setMessage("Required field cannot be left blank.")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();
				}

			}
		});

		btCusDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the length is checked here; a number of 10 or more characters starts the
				// lookup without further validation.
				if (etcustomerMobileNo.getText().toString().length() < 10) {
					Toast.makeText(getApplicationContext(),
							"Please enter the valid mobile number",
							Toast.LENGTH_LONG).show();
				} else {
					customerDetailsTask = new AsyncDetails();
					customerDetailsTask.execute();
				}
			}
		});

		btCalander.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id 999 must match the case handled in onCreateDialog, or no dialog is
				// created.
				showDialog(999);
			}
		});

		// Navigation Drawer

		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims",
				R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);

		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 999:
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					myDateListener, year, month, day);
			// Capping the picker at the current time stops a future invoice date from being
			// chosen.
			dateDialog.getDatePicker().setMaxDate(
					new java.util.Date().getTime());
			return dateDialog;
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// DatePicker reports the month starting at zero, so one is added to give showDate the
			// calendar month it expects, as onCreate does.
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	private void showDate(int year, int month, int day) {
		invoiceDatepicker.setText(new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year));

		// Day and month are padded to two digits: day 5 becomes "05" and month 3 becomes "03",
		// while 12 stays "12".
		if (day <= 9) {
			warday = "0" + String.valueOf(day);
		} else {
			warday = String.valueOf(day);
		}

		if (month <= 9) {
			warMon = "0" + String.valueOf(month);
		} else {
			warMon = String.valueOf(month);
		}
		// With those values invoiceDate becomes "yyyy-03-05", while the text view shows the
		// unpadded form "5/3/yyyy".
		invoiceDate = String.valueOf(year) + "-" + warMon + "-" + warday;
	}

	/**
	 * Reads flag when it runs rather than when it was posted, so the value set last before the
	 * handler runs decides whether the form is filled or cleared.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi(flag);
		}
	};

	protected void updateResultsInUi(Boolean result) {
		if (result) {
			etcustomerName.setText(cName);

			etcustomerAdd1.setText(cAdd1);
			etcustomerAdd2.setText(cAdd2);

			etcustomerCity.setText(cCity);
			etcustomerStreet.setText(cStreet);
			etcustomerPin.setText(cPin);
			etcustomerEmail.setText(cEmail);

			// Rebuilds the spinner adapter from stateDesc so the selection set in the loop below
			// applies to a fresh list.
			spstateAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, stateDesc);
			spstateAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spState.setAdapter(spstateAdapter);

			// Selects the state whose code matches the stored one, ignoring case; if several match
			// the last wins, and if none match the selection is left unchanged.
			for (int i = 0; i < stateValues.length; i++) {
				if (stateValues[i].equalsIgnoreCase(cState)) {
					spState.setSelection(i);
				}
			}

		} else if (!result) {
			// A failed lookup clears every field the lookup fills, so details from an earlier
			// number do not stay on the form; the state spinner is left as it was.
			Toast.makeText(getApplicationContext(),
					"Customer details not found for the given mobile number",
					Toast.LENGTH_LONG).show();

			etcustomerName.setText("");
			etcustomerAdd1.setText("");
			etcustomerAdd2.setText("");
			etcustomerCity.setText("");
			etcustomerStreet.setText("");
			etcustomerPin.setText("");
			etcustomerEmail.setText("");

		}
	}

	private void loadState() {

		// Splits each stored row at its first hyphen: for "AB-Alpha" the text after it, "Alpha",
		// is shown and the text before it, "AB", is kept as the value, as long as the row has no
		// NUL character.
		stateValue = Constants.events.getStates();
		if (stateValue != null) {

			stateDesc = new String[stateValue.length];
			stateValues = new String[stateValue.length];
			for (int i = 0; i < stateValue.length; i++) {
				stateDesc[i] = stateValue[i].substring(
						(stateValue[i].indexOf("-") + 1),
						stateValue[i].length());
				stateValues[i] = stateValue[i].substring(
						(stateValue[i].indexOf(0) + 1),
						(stateValue[i].indexOf("-")));
			}
			// The first state is preselected so CustomerState has a value even if the user never
			// touches the spinner.
			selectedState = stateValues[0];
		} else {
			// stateValues stays unset in this branch, so only an empty spinner is safe when no
			// states are stored.
			stateDesc = new String[0];
		}

	}

	/**
	 * Returns true when a mandatory field is blank: invoice number, mobile number, name or pin.
	 * Address lines, street, city and email are optional. A blank optional field is reset to an
	 * empty string at the start of each call.
	 */
	private boolean getValues() {

		// The flag and the optional fields are reset on every call so a field cleared since the
		// last tap does not carry its old value into the header map.
		isValidMandotry = false;
		custAdd1 = custAdd2 = custCity = custStreet = custEmail = "";
		// Blank is tested on the trimmed text, but the invoice number, mobile, name, city, street,
		// pin and email are stored untrimmed; only the two address lines are trimmed.
		if (!etInvoiceNo.getText().toString().trim().equalsIgnoreCase("")) {
			invoiceNo = etInvoiceNo.getText().toString();
		} else {
			isValidMandotry = true;
		}

		if (!etcustomerMobileNo.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custMobNO = etcustomerMobileNo.getText().toString();
		} else {
			isValidMandotry = true;
		}

		if (!etcustomerName.getText().toString().trim().equalsIgnoreCase("")) {
			custName = etcustomerName.getText().toString();
		} else {
			isValidMandotry = true;
		}

		if (!etcustomerAdd1.getText().toString().trim().equalsIgnoreCase("")) {
			custAdd1 = etcustomerAdd1.getText().toString().trim();
		}

		if (!etcustomerAdd2.getText().toString().trim().equalsIgnoreCase("")) {
			custAdd2 = etcustomerAdd2.getText().toString().trim();
		}

		if (!etcustomerCity.getText().toString().trim().equalsIgnoreCase("")) {
			custCity = etcustomerCity.getText().toString();
		}

		if (!etcustomerStreet.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custStreet = etcustomerStreet.getText().toString();
		}

		if (!etcustomerPin.getText().toString().trim().equalsIgnoreCase("")) {
			custPin = etcustomerPin.getText().toString();
		} else {
			isValidMandotry = true;
		}

		if (!etcustomerEmail.getText().toString().trim().equalsIgnoreCase("")) {
			custEmail = etcustomerEmail.getText().toString();
		}

		return isValidMandotry;

	}

	/**
	 * Lets EntityUtils read a gzip-compressed reply as plain text by decompressing the wrapped
	 * entity's stream as it is read.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);

		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}

	/**
	 * Builds a GET request that asks for gzip and sends the app connection id from the client
	 * configuration as X-SMP-APPCID; the given listener receives onSuccess or onError once the
	 * request manager runs it.
	 */
	public static final IRequest buildRequest(String url,
			INetListener inetListener) {
		IRequest request = new BaseRequest();

		request.setRequestMethod(IRequest.GET);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);

		request.setHeaders(headers);

		request.setRequestUrl(url);

		request.setListener(inetListener);

		return request;
	}

	@Override
	public void onError(IRequest request, IResponse response,
			IRequestStateElement state) {
		// The UI is reset before the error is logged: the progress dialog is closed and the form
		// is cleared with a not-found toast, so the user sees the same result as an empty lookup.
		dialog.dismiss();
		flag = false;
		mHandler.post(mUpdateResults);
		try {
			int iErrorType = state.getErrorCode();

			int nErrorDetail = state.getHttpStatusCode();
			String errorMsg;
			try {
				// The reason phrase comes from the HTTP response; if reading it throws, the
				// exception message is used instead.
				errorMsg = state.getHttpResponse().getStatusLine()
						.getReasonPhrase();
			} catch (Exception e) {
				errorMsg = e.getMessage();
			}
			// A missing or empty message is logged as nothing; otherwise the status code is
			// appended, for example "Not Found(404)".
			if (errorMsg == null || errorMsg.equalsIgnoreCase("")) {
				errorMsg = "";
			} else {
				errorMsg = errorMsg + "(" + nErrorDetail + ")";
			}
			// Codes 1 to 5 each get their own log label, and any other code is logged as unknown;
			// the error is only logged here, never shown to the user.
			switch (iErrorType) {
			case 1:
				LogController.getInstance(getApplicationContext()).E(
						": onError(HTTP_ERROR): " + errorMsg);
				break;

			case 2:
				LogController.getInstance(getApplicationContext()).E(
						": onError(PArse_ERROR): " + errorMsg);
				break;
			case 3:
				LogController.getInstance(getApplicationContext()).E(
						": onError(NETWORK_ERROR): " + errorMsg);
				break;
			case 4:
				LogController.getInstance(getApplicationContext()).E(
						": onError(AUTHENTICATION_ERROR): " + errorMsg);
				break;
			case 5:
				LogController.getInstance(getApplicationContext()).E(
						": onError(CLIENT_ERROR): " + errorMsg);
				break;
			default:
				LogController.getInstance(getApplicationContext()).E(
						": onError(Unknown error): " + errorMsg);
				break;
			}// switch
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Override
	public void onSuccess(IRequest request, IResponse response) {

		Constants.getDocs();
		if (response != null) {
			Header h_contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// When the server says the body is gzip, the entity is replaced by the decompressing
			// wrapper so the read below yields plain text.
			if (h_contentEncoding != null) {
				if (h_contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(response
							.getEntity()));
				}
			}
		}
		String requestTAG = request.getRequestTAG();

		try {
			// The request tag, "CustomerDetails" from AsyncDetails, chooses how the entries are
			// parsed and which table receives them.
			String output = EntityUtils.toString(response.getEntity());
			List<IODataEntry> entryList = Constants.parser.parseODataEntries(
					output, requestTAG, Constants.schema);

			// The parsed entries are written to the local database first, because getCustDetails
			// reads the customer back from there and not from this reply.
			Constants.events.deleteTablesNULL(requestTAG);
			Constants.events.insertEvent(entryList, Constants.schema,
					requestTAG);

			// flag is reset before getCustDetails so it is true only when this reply produced a
			// matching row; the UI update is posted after the lookup so mUpdateResults sees the
			// final value.
			dialog.dismiss();
			flag = false;
			getCustDetails();
			mHandler.post(mUpdateResults);

		} catch (ParseException e1) {
			e1.printStackTrace();
			showLookupFailed();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			showLookupFailed();
		} catch (IOException e1) {
			e1.printStackTrace();
			showLookupFailed();
		} catch (ParserException e1) {
			e1.printStackTrace();
			showLookupFailed();
		}
	}

	/**
	 * Closes the progress dialog and clears the form with the not-found toast when the reply could
	 * not be read, parsed or stored.
	 */
	private void showLookupFailed() {
		dialog.dismiss();
		flag = false;
		mHandler.post(mUpdateResults);
	}

	/**
	 * Reads the customer for the mobile number now in the form from the local CustomerDetails
	 * table into the c* fields, and returns flag, which it sets to true for each row read but
	 * never resets.
	 */
	public Boolean getCustDetails() {

		custMobNO = etcustomerMobileNo.getText().toString();

		try {
			// quotes are doubled so the number cannot break out of the SQL literal
			String qry = "select * from CustomerDetails where MobileNo='"
					+ custMobNO.replace("'", "''") + "';";
			Cursor cursor = Constants.events.getSelectedEventsByRawQry(qry);
			if (cursor != null) {

				// Each row overwrites the same fields, so when several rows share the number the
				// last one read wins.
				while (cursor.moveToNext()) {
					// A NULL column becomes an empty string so the form never shows the text
					// "null".
					if (cursor.getString(cursor.getColumnIndex("CustomerName")) != null) {
						cName = cursor.getString(cursor
								.getColumnIndex("CustomerName"));
					} else {
						cName = "";
					}

					if (cursor.getString(cursor.getColumnIndex("CustAddress1")) != null) {
						cAdd1 = cursor.getString(cursor
								.getColumnIndex("CustAddress1"));
					} else {
						cAdd1 = "";
					}

					if (cursor.getString(cursor.getColumnIndex("CustAddress2")) != null) {
						cAdd2 = cursor.getString(cursor
								.getColumnIndex("CustAddress2"));
					} else {
						cAdd2 = "";
					}

					if (cursor.getString(cursor.getColumnIndex("Street")) != null) {
						cStreet = cursor.getString(cursor
								.getColumnIndex("Street"));
					} else {
						cStreet = "";
					}

					if (cursor.getString(cursor.getColumnIndex("State")) != null) {
						cState = cursor.getString(cursor
								.getColumnIndex("State"));
					} else {
						cState = "";
					}

					if (cursor.getString(cursor.getColumnIndex("City")) != null) {
						cCity = cursor.getString(cursor.getColumnIndex("City"));
					} else {
						cCity = "";
					}

					if (cursor.getString(cursor.getColumnIndex("Pin")) != null) {
						cPin = cursor.getString(cursor.getColumnIndex("Pin"));
					} else {
						cPin = "";
					}

					if ((cursor.getString(cursor.getColumnIndex("Email"))) != null) {
						cEmail = cursor.getString(cursor
								.getColumnIndex("Email"));
					} else {
						cEmail = "";
					}
					flag = true;
				}
			}
			cursor.deactivate();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Shows the progress dialog, then hands the lookup request to the request manager; the reply
	 * arrives through this activity's onSuccess or onError, not through this task's result.
	 */
	private class AsyncDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(RegisterWarranty.this, "",
					"Getting customer details", true);
			// Back can dismiss the progress dialog, but a touch outside cannot; the request keeps
			// running either way.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {

			custMobNO = etcustomerMobileNo.getText().toString();
			// The number is placed in the OData key, for example endPoint +
			// "CustomerDetails(MobileNo='1234567890')".
			IRequest request = buildRequest(
					ClientConfigurationController.appEndPoint
							+ "CustomerDetails(MobileNo='" + custMobNO + "')",
					RegisterWarranty.this);
			// onSuccess uses this tag to parse the reply and choose the table to fill, so it must
			// match the table that getCustDetails queries.
			request.setRequestTAG("CustomerDetails");
			Constants.mApplication.getRequestManager().makeRequest(request);
			return null;
		}

		/**
		 * Left empty because the progress dialog and the form are handled by the request callbacks
		 * once the reply arrives.
		 */
		protected void onPostExecute(String responseText1) {
		}

	}

	/**
	 * Shows each NavItem's title and icon in the drawer list, in the order of the list it is
	 * given.
	 */
	class DrawerListAdapter extends BaseAdapter {

		Context mContext;
		ArrayList<NavItem> mNavItems;

		public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
			mContext = context;
			mNavItems = navItems;
		}

		@Override
		public int getCount() {
			return mNavItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mNavItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row view is reused and only its title and icon are replaced; a new one is
			// inflated only when none is given.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.drawer_list_item, null);
			} else {
				view = convertView;
			}

			TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			titleView.setText(mNavItems.get(position).mTitle);
			iconView.setImageResource(mNavItems.get(position).mIcon);

			return view;
		}
	}

	@Override
	public void onBackPressed() {
		// Opens the warranty and claims menu instead of the default back behaviour, which would
		// finish this activity.
		Intent intent = new Intent(RegisterWarranty.this,
				WarrantyAndClaimsMenu.class);
		startActivity(intent);

	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItemFromDrawer(position);
		}
	}

	/**
	 * Positions are the indexes of mNavItems as filled in onCreate, so adding or reordering drawer
	 * items means changing these cases to match.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);
		switch (position) {
		case 0:
			Intent myOrders = new Intent(this, MyOrders.class);
			startActivity(myOrders);
			break;
		case 1:
			Intent myAccount = new Intent(this, MyAccount.class);
			startActivity(myAccount);
			break;
		case 2:
			Intent warrantyAndClaimsMenu = new Intent(this,
					WarrantyAndClaimsMenu.class);
			startActivity(warrantyAndClaimsMenu);
			break;
		case 3:
			Intent schemes = new Intent(this, Schemes.class);
			startActivity(schemes);
			break;
		case 4:
			Intent myPoints = new Intent(this, MyPoints.class);
			startActivity(myPoints);
			break;
		case 5:
			Intent promotionalStock = new Intent(this, LVD.class);
			startActivity(promotionalStock);
			break;
		case 6:
			Intent feedBack = new Intent(this, FeedBack.class);
			startActivity(feedBack);
			break;
		case 7:
			Intent contactUs = new Intent(this, ContactUs.class);
			startActivity(contactUs);
			break;
		default:
			break;
		}

		// The drawer is closed after every tap, including positions that start no activity.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
}
