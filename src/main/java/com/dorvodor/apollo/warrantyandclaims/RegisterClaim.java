/*
 * Collects the header of a warranty claim (docket number and date, and the customer's mobile,
 * name, address, state, pin and email), checks it, and passes it in a HashMap extra named "Header"
 * to RegisterClaim2. A lookup button sends a GET for CustomerDetails by mobile number through the
 * shared request manager. The INetListener callbacks write the parsed entries into the local
 * database behind Constants.events, read them back in getCustDetails, then post mUpdateResults to
 * fill or clear the form. The callbacks and updateResultsInUi share flag and the c* fields, and
 * the callbacks dismiss the progress dialog that AsyncDetails.onPreExecute creates, so a lookup
 * must start there. A navigation drawer opens the app's other screens.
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
import android.view.View.OnClickListener;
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

public class RegisterClaim extends Activity implements INetListener {

	/**
	 * Form inputs. getValues reads them into the cust* fields when Next is tapped.
	 */
	EditText etDocketNo, etcustomerMobileNo,
			etcustomerName, etcustomerAdd1, etcustomerAdd2, etcustomerStreet, etcustomerCity, etcustomerPin, etcustomerEmail;
	Spinner spcustState;
	Button btNext, btBack,claimCustDetails,btCalander;
	ArrayAdapter<String> spstateAdapter;
	TextView dealerName,docket_date,nav_User;

	/**
	 * Values captured by getValues and copied into the map sent to RegisterClaim2; docketDate is
	 * set by showDate instead.
	 */
	String docketNo = "", docketDate = "", custMobNO = "", custName = "",
			custAdd1 = "", custAdd2 = "", custStreet = "", custCity = "",
			custState = "", custPin = "", custEmail = "";

	private boolean isValidMandotry = false;
	/**
	 * Created in AsyncDetails.onPreExecute and dismissed by onSuccess, onError or
	 * showLookupFailed, so it is non-null only after a lookup has started.
	 */
	ProgressDialog dialog;
	/**
	 * Customer values from the last lookup, written by getCustDetails and shown by
	 * updateResultsInUi.
	 */
	String cName = "", cAdd1 = "", cAdd2 = "", cStreet = "", cState = "",cCity = "", cPin = "", cEmail = "";
	/**
	 * Lookup result passed to updateResultsInUi; it is true only when getCustDetails read at least
	 * one matching row.
	 */
	boolean flag = false;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here from
	 * the network callbacks run on the UI thread.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Today's date from onCreate, with a 0-based month, used as the date picker's starting date;
	 * onDateSet does not change these, so the picker opens on today each time.
	 */
	private int year;
	private int month;
	private int day;
	String claimday;
	private Calendar calendar;
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			showDate(selectedYear, selectedMonth+1, selectedDay);
		}
	};
	/**
	 * Zero-padded day written by showDate.
	 */
	String cday="";
	/**
	 * Posted after each lookup ends, so the form is updated on the UI thread from the current
	 * value of flag.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi(flag);
		}
	};
/*state Spinner*/
	String stateValue[];
	/**
	 * Parallel arrays filled by loadState; index i of stateDesc (shown in the spinner) matches
	 * index i of stateValues (the value sent and matched).
	 */
	String stateValues[];
	String stateDesc[];
	/**
	 * Starts as the first description from loadState; each spinner selection then replaces it with
	 * the matching entry of stateValues.
	 */
	String selectedState;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_register_claim);
		// Replaces the shared database helper before loadState and the network callbacks use it
		// through Constants.events.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btNext = (Button) findViewById(R.id.bt_register_claim_next);
		btBack = (Button) findViewById(R.id.bt_register_claim_back);

		claimCustDetails = (Button) findViewById(R.id.bt_claim_cust_mobileno);
		etDocketNo = (EditText) findViewById(R.id.edit_docketNo);
		docket_date = (TextView) findViewById(R.id.date_docketDate);
		etcustomerMobileNo = (EditText) findViewById(R.id.edit_customerMobNo);
		etcustomerName = (EditText) findViewById(R.id.edit_customerName);
		etcustomerAdd1 = (EditText) findViewById(R.id.edit_customerAdd1);
		etcustomerAdd2 = (EditText) findViewById(R.id.edit_customerAdd2);
		etcustomerStreet = (EditText) findViewById(R.id.edit_customerStreet);
		etcustomerCity = (EditText) findViewById(R.id.edit_customercity);
		spcustState = (Spinner) findViewById(R.id.sp_customerState);
		etcustomerPin = (EditText) findViewById(R.id.edit_customerPin);
		etcustomerEmail = (EditText) findViewById(R.id.edit_customerEmail);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		// The user label reads dealer name followed by the login id in parentheses.
		String userName=ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		nav_User=(TextView)findViewById(R.id.nav_userName);
		nav_User.setText(userName);
		dealerName.setText(userName);
		btCalander=(Button)findViewById(R.id.bt_claim_calander);

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

	   // Seeds docketDate with today, so a user who never opens the picker submits today's date;
	   // the month is made 1-based as showDate expects.
	   showDate(year, month + 1, day);
		loadState();
		// Built after loadState because stateDesc is only set there; an empty state list gives an
		// empty spinner.
		spstateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stateDesc);
		spstateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spcustState.setAdapter(spstateAdapter);
		spcustState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The spinner position indexes stateDesc, so the same index picks the matching
				// entry in stateValues.
				selectedState = stateValues[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		btNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getValues returns true when a mandatory field is blank, so this branch shows the
				// blank-field alert and stops.
				if (getValues()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegisterClaim.this);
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
				} else {
					// Checks run in a fixed order: docket number, mobile number, pin, then email.
					// The first one that fails shows its own alert and nothing is sent.
					if (Constants.validInvoiceNo(etDocketNo.getText().toString())) {

						if (Constants.validMobNo(etcustomerMobileNo.getText()
								.toString())) {

							if (Constants.validPinCode(etcustomerPin.getText().toString())) {
								// Email is optional: a blank email skips its format check and goes
								// straight to the branch that sends the same map.
								if (etcustomerEmail.getText().toString().length() > 0) {
									if (Constants.validEmailId(etcustomerEmail
											.getText().toString())) {

										HashMap<String, String> map = new HashMap<String, String>();
										map.put("DocketNo", docketNo);
										// The picked date becomes a date-time at midnight, for
										// example "<year>-03-05T00:00:00".
										map.put("DocketDate",docketDate+"T00:00:00");
										map.put("CustomerMobNo", custMobNO);
										map.put("CustomerName", custName);
										map.put("CustomerAdd1", custAdd1);
										map.put("CustomerAdd2", custAdd2);
										map.put("CustomerStreet", custStreet);
										map.put("CustomerCity", custCity);
										// The state is sent from selectedState, the spinner value,
										// not from a text field.
										map.put("CustomerState", selectedState);
										map.put("CustomerPin", custPin);
										map.put("CustomerEmail", custEmail);
										Intent intent = new Intent(
												RegisterClaim.this,
												RegisterClaim2.class);
										intent.putExtra("Header", map);
										startActivity(intent);
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												RegisterClaim.this);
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

									}
								} else {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("DocketNo", docketNo);
									map.put("DocketDate",docketDate+"T00:00:00");
									map.put("CustomerMobNo", custMobNO);
									map.put("CustomerName", custName);
									map.put("CustomerAdd1", custAdd1);
									map.put("CustomerAdd2", custAdd2);
									map.put("CustomerStreet", custStreet);
									map.put("CustomerCity", custCity);
									map.put("CustomerState", selectedState);
									map.put("CustomerPin", custPin);
									map.put("CustomerEmail", custEmail);
									Intent intent = new Intent(
											RegisterClaim.this,
											RegisterClaim2.class);
									intent.putExtra("Header", map);
									startActivity(intent);
								}
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										RegisterClaim.this);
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
									RegisterClaim.this);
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
								RegisterClaim.this);
						builder.setMessage("Enter valid Docket No")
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
				}
			}
		});
		claimCustDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the text length is checked here; any text of ten characters or more starts
				// the lookup.
				if (etcustomerMobileNo.getText().toString().length() < 10) {
					Toast.makeText(getApplicationContext(),
							"Please enter the valid mobile number",
							Toast.LENGTH_LONG).show();
				} else {
					new AsyncDetails().execute();
				}
			}

		});

		btCalander.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id 999 must match the case in onCreateDialog.
				showDialog(999);

			}
		});

		// Drawer order is fixed here; selectItemFromDrawer maps positions 0 to 7 to screens in
		// this same order.
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims)) ;
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes)) ;
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));


		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);

		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selectItemFromDrawer(position);

			}
		});


	}

	/**
	 * Supplies drawer rows from the shared NavItem list, one title and icon per row.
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
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row view when the list offers one, and inflates a new row only
			// when there is none.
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
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 999:
				// Opens on the date stored in onCreate; myDateListener passes the chosen date to
				// showDate with the month made 1-based.
				DatePickerDialog datePickerDialog = new DatePickerDialog(this,myDateListener, year, month,day);
				// Dates after today cannot be picked, so a docket date can never be in the future.
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				return datePickerDialog;

		}
		// Ids other than 999 produce no dialog.
		return null;
	}

	/**
	 * The month arrives 1-based because callers add 1 to Calendar's and DatePicker's 0-based
	 * month. For day 5 of month 3 the label reads "5/3/<year>" and docketDate reads "<year>-03-05",
	 * zero-padded as the date-time sent needs. The submit code then appends "T00:00:00".
	 */
	private void showDate(int year, int month, int day) {
		docket_date.setText(new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year));
		if (day<=9){
			cday="0"+String.valueOf(day);
		}else{
			cday=String.valueOf(day);
		}
		docketDate=String.valueOf(year)+"-"+(month<=9?"0":"")+String.valueOf(month)+"-"+cday;

	}


	/**
	 * Called only through mUpdateResults. When found is true it fills the form from the c* fields;
	 * when false it shows a toast and clears the customer fields, leaving the docket number,
	 * mobile number and state as they are.
	 */
	protected void updateResultsInUi(Boolean found) {

		if (found) {
			etcustomerName.setText(cName);
			etcustomerAdd1.setText(cAdd1);
			etcustomerAdd2.setText(cAdd2);
			etcustomerCity.setText(cCity);
			etcustomerStreet.setText(cStreet);
			etcustomerPin.setText(cPin);
			etcustomerEmail.setText(cEmail);
			// Resets the spinner with a fresh adapter over the same stateDesc before the looked-up
			// state is selected.
			spstateAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, stateDesc);
			spstateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spcustState.setAdapter(spstateAdapter);

			// Matches the looked-up state against stateValues, ignoring case. If several entries
			// match, the last one stays selected. If none match, the selection is unchanged.
			for (int i = 0; i < stateValues.length; i++) {
				if (stateValues[i].equalsIgnoreCase(cState)) {
					spcustState.setSelection(i);
				}
			}

		} else if (!found) {
			Toast.makeText(
					getApplicationContext(),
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


	/**
	 * Splits each state entry at its first "-": the text after it (for "XX-Name", "Name") is what
	 * the spinner shows, and the text ending just before it goes into stateValues.
	 */
	private void loadState() {
		String sValues []=Constants.events.getStates();
		stateValue = sValues;
		if (sValues != null) {
			stateDesc = new String[stateValue.length];
			stateValues = new String[stateValue.length];
			for (int i = 0; i < stateValue.length; i++) {
				stateDesc[i] = stateValue[i].substring(
						stateValue[i].indexOf("-") + 1,
						stateValue[i].length());
				stateValues[i] = stateValue[i].substring(stateValue[i]
						.indexOf(0) + 1, stateValue[i].indexOf("-"));
			}
			selectedState = stateDesc[0];
		} else {
			// With no states from the database the spinner gets an empty list.
			stateDesc = new String[] {};
		}
	}

	/**
	 * Returns true when a mandatory field is blank, so true means "stop". The mandatory fields are
	 * docket number, mobile number, name and pin. A blank optional field leaves its cust* value
	 * empty. Only the two address lines
	 * are trimmed.
	 */
	private boolean getValues() {

		// Cleared on every call so a field that was blank on an earlier tap cannot keep the result
		// true.
		isValidMandotry = false;
		// Optional fields are reset so values from an earlier tap are not sent once their fields
		// are emptied.
		custAdd1 = custAdd2 = custCity = custStreet = custEmail = "";

		if (!etDocketNo.getText().toString().trim().equalsIgnoreCase("")) {
			docketNo = etDocketNo.getText().toString();
		} else
			isValidMandotry = true;

		if (!etcustomerMobileNo.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custMobNO = etcustomerMobileNo.getText().toString();
		} else
			isValidMandotry = true;

		if (!etcustomerName.getText().toString().trim().equalsIgnoreCase("")) {
			custName = etcustomerName.getText().toString();
		} else
			isValidMandotry = true;

		if (!etcustomerAdd1.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custAdd1 = etcustomerAdd1.getText().toString().trim();
		}
		if (!etcustomerAdd2.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custAdd2 = etcustomerAdd2.getText().toString().trim();
		}
		if (!etcustomerCity.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custCity = etcustomerCity.getText().toString();
		}
		if (!etcustomerStreet.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custStreet = etcustomerStreet.getText().toString();
		}
		if (!etcustomerPin.getText().toString().trim().equalsIgnoreCase("")) {
			custPin = etcustomerPin.getText().toString();
		} else
			isValidMandotry = true;

		if (!etcustomerEmail.getText().toString().trim()
				.equalsIgnoreCase("")) {
			custEmail = etcustomerEmail.getText().toString();
		}

		return isValidMandotry;
	}

	/**
	 * Builds a gzip-accepting request for the given URL with the app
	 * connection id header and the given listener.
	 */
	public static final IRequest buildRequest(String strRequestUrl,
			INetListener lisListener) {
		// Every request built here is a GET; the listener passed in receives onSuccess or onError
		// when the request manager completes it.
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		// Lets the server gzip the body; onSuccess unpacks it when the response says gzip.
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headers);
		request.setRequestUrl(strRequestUrl);
		request.setListener(lisListener);

		return request;
	}

	@Override
	public void onError(IRequest iRequest, IResponse iResponse,
			IRequestStateElement iError) {

		// A failed lookup is treated as not found: flag is false, so the posted update shows the
		// toast and clears the fields.
		dialog.dismiss();
		flag = false;
		mHandler.post(mUpdateResults);

		try {

			int eCode = iError.getErrorCode();
			int statusCode = iError.getHttpStatusCode();
			String strCode = "";
			// The reason phrase comes from the HTTP response; if reading it throws, the exception
			// message is logged in its place.
			try {
				strCode = iError.getHttpResponse().getStatusLine()
						.getReasonPhrase();
			} catch (Exception e) {
				strCode = e.getMessage();
			}
			String strError = "";
			// For a reason phrase "Not Found" and status 404 the log text ends in "Not
			// Found(404)"; with no phrase only the label is logged.
			if (strCode != null && !strCode.equalsIgnoreCase("")) {
				strError = strCode + "(" + statusCode + ")";
			}
			// Error codes 1 to 5 each get their own log label, and any other code is logged as
			// unknown.
			switch (eCode) {
			case 1:
				LogController.getInstance(getApplicationContext()).E(
						": " + "onError(HTTP_ERROR)" + ": " + strError);
				break;
			case 2:
				LogController.getInstance(getApplicationContext()).E(
						": " + "onError(PArse_ERROR)" + ": " + strError);
				break;
			case 3:
				LogController.getInstance(getApplicationContext()).E(
						": " + "onError(NETWORK_ERROR)" + ": " + strError);
				break;
			case 4:
				LogController
						.getInstance(getApplicationContext())
						.E(": " + "onError(AUTHENTICATION_ERROR)" + ": "
								+ strError);
				break;
			case 5:
				LogController.getInstance(getApplicationContext()).E(
						": " + "onError(CLIENT_ERROR)" + ": " + strError);
				break;
			default:
				LogController.getInstance(getApplicationContext()).E(
						": " + "onError(Unknown error)" + ": " + strError);
				break;
			}
		} catch (Exception e) {
			// Any failure while logging is swallowed, so onError finishes after the UI update has
			// been posted.
			e.getMessage();
		}
	}

	@Override
	public void onSuccess(IRequest request, IResponse response) {
		Constants.getDocs();
		if (response != null) {
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// With gzip encoding the entity is wrapped, so the EntityUtils.toString call below
			// reads the unzipped text.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				response.setEntity(new GzipDecompressingEntity(response
						.getEntity()));
			}
		}
		// The tag set by AsyncDetails, "CustomerDetails", names both the OData entity set to parse
		// and the local table to write.
		String strRequestTag = request.getRequestTAG();

		try {
			String responseString = EntityUtils.toString(response.getEntity());
			List<IODataEntry> lisTodaysEvent = Constants.parser
					.parseODataEntries(responseString, strRequestTag,
							Constants.schema);

			// deleteTablesNULL is called for the tag before the new entries are inserted, and
			// getCustDetails then reads that table.
			Constants.events.deleteTablesNULL(strRequestTag);
			Constants.events.insertEvent(lisTodaysEvent, Constants.schema,
					strRequestTag);
			dialog.dismiss();
			// Reset before getCustDetails, so only a matching row read back from the table can set
			// it to true.
			flag = false;
			getCustDetails();
			// Posted only after getCustDetails has set flag and the c* fields, so the UI sees this
			// lookup's result.
			mHandler.post(mUpdateResults);
		} catch (ParseException e) {
			e.printStackTrace();
			// Parse, read and argument errors all end like a network error: the dialog closes and
			// the form shows "not found".
			showLookupFailed();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showLookupFailed();
		} catch (IOException e) {
			e.printStackTrace();
			showLookupFailed();
		} catch (ParserException e) {
			e.printStackTrace();
			showLookupFailed();
		}
	}

	/**
	 * Shared failure path for onSuccess: closes the dialog and posts a not-found update.
	 */
	private void showLookupFailed() {
		dialog.dismiss();
		flag = false;
		mHandler.post(mUpdateResults);
	}

	/**
	 * Wraps a gzip response entity so callers read decompressed bytes through getContent.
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

			// Each call wraps the wrapped entity's stream in a new GZIPInputStream.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}

	/**
	 * Starts a customer lookup. The result arrives through onSuccess or onError, not
	 * onPostExecute, which does nothing.
	 */
	private class AsyncDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(RegisterClaim.this, "",
					"Getting customer details", true);
			// The user may cancel with Back but not by touching outside the dialog.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			custMobNO = etcustomerMobileNo.getText().toString();
			// For a mobile number 9876543210 the URL ends in
			// CustomerDetails(MobileNo='9876543210').
			String strRequestUrl = ClientConfigurationController.appEndPoint + "CustomerDetails"
					+ "(" + "MobileNo" + "='" + custMobNO+"')";
			IRequest request = buildRequest(strRequestUrl, RegisterClaim.this);
			request.setRequestTAG("CustomerDetails");

			// Hands the request to the shared request manager; this task returns null straight
			// away.
			Constants.mApplication.getRequestManager().makeRequest(request);


			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Reads the cached customer row for the typed mobile number from the local table filled by
	 * onSuccess.
	 */
	public void getCustDetails() {
		custMobNO = etcustomerMobileNo.getText().toString();
		Cursor cur;
		try {
			// quotes are doubled so the number stays a single SQL literal
			String custDetaSql = "select * from "
					+ "CustomerDetails"
					+ " where MobileNo='"
					+ custMobNO.replace("'", "''") + "';";
			cur = Constants.events.getSelectedEventsByRawQry(custDetaSql);
			if (cur != null) {
				// Each row overwrites the c* fields, so with several rows the last one wins; a
				// null column becomes an empty string.
				while (cur.moveToNext()) {

					cName = cur.getString(cur
							.getColumnIndex("CustomerName")) != null ? cur
							.getString(cur
									.getColumnIndex("CustomerName"))
							: "";
					cAdd1 = cur.getString(cur
							.getColumnIndex("CustAddress1")) != null ? cur
							.getString(cur
									.getColumnIndex("CustAddress1"))
							: "";
					cAdd2 = cur.getString(cur
							.getColumnIndex("CustAddress2")) != null ? cur
							.getString(cur
									.getColumnIndex("CustAddress2"))
							: "";
					cStreet = cur.getString(cur
							.getColumnIndex("Street")) != null ? cur
							.getString(cur
									.getColumnIndex("Street"))
							: "";
					cCity = cur.getString(cur
							.getColumnIndex("City")) != null ? cur
							.getString(cur.getColumnIndex("City"))
							: "";
					cState = cur.getString(cur
							.getColumnIndex("State")) != null ? cur
							.getString(cur
									.getColumnIndex("State"))
							: "";
					cPin = cur.getString(cur
							.getColumnIndex("Pin")) != null ? cur
							.getString(cur
									.getColumnIndex("Pin"))
							: "";
					cEmail = cur.getString(cur
							.getColumnIndex("Email")) != null ? cur
							.getString(cur
									.getColumnIndex("Email"))
							: "";
					// Set for any row read; with no rows flag keeps the false value onSuccess gave
					// it.
					flag = true;
				}

			}
			cur.deactivate();
			cur.close();

		} catch (Exception e) {
			// Query errors are printed and swallowed, and the caller still posts an update with
			// the current flag.
			e.printStackTrace();
		}
	}
	/*NAVIGATION BAR*/
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		// The drawer position indexes mNavItems, so the title matches the tapped row.
		setTitle(mNavItems.get(position).mTitle);

		switch (position) {
			case 0:
				Intent myOrdersIntent = new Intent(RegisterClaim.this,
						MyOrders.class);
				startActivity(myOrdersIntent);
				break;
			case 1:
				Intent myAccountIntent = new Intent(RegisterClaim.this,
						MyAccount.class);
				startActivity(myAccountIntent);
				break;
			case 2:

				Intent warrantyclaims = new Intent(RegisterClaim.this,
						WarrantyAndClaimsMenu.class);
				startActivity(warrantyclaims);
				break;
			case 3:
				Intent schemes = new Intent(RegisterClaim.this,
						Schemes.class);
				startActivity(schemes);
				break;
			case 4:

				Intent mypoints = new Intent(RegisterClaim.this, MyPoints.class);
				startActivity(mypoints);
				break;
			case 5:
				Intent promotionalstock = new Intent(RegisterClaim.this, LVD.class);
				startActivity(promotionalstock);
				break;
			case 6:
				Intent feedbacks = new Intent(RegisterClaim.this, FeedBack.class);
				startActivity(feedbacks);
				break;
			case 7:

				Intent contactUs = new Intent(RegisterClaim.this, ContactUs.class);
				startActivity(contactUs);
				break;

			default:
				break;
		}
		// The drawer is closed after every tap, including positions with no screen.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	@Override
	public void onBackPressed() {
		// Back opens the warranty and claims menu as a new activity; this handler does not call
		// finish.
		Intent warrantyclaims = new Intent(RegisterClaim.this,
				WarrantyAndClaimsMenu.class);
		startActivity(warrantyclaims);
	}

}
