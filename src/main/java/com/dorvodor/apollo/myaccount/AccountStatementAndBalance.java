/*
 * Shows a dealer's monthly account statement and runs the monthly balance confirmation. The month
 * and year spinners set selectMon, selectedYear and the "yyyy-MM" key selectedMonthYear, and each
 * change re-runs balConfirm against the local database. The details button sends an
 * AccountStatBalances request. Its onSuccess stores the parsed entries locally, then rebuilds the
 * list, the balances and the confirm button from local SQL. Confirmation is a chain of requests
 * routed by their request tag: RequestOTP leads to enterOTP, ConfirmOTP leads to confirmBalance,
 * and a BalanceConfirm success flags the month locally and refreshes. Each progress-dialog field
 * is created by the method that sends a request and cancelled by that request's callback, so the
 * sender must run before its callback.
 */
package com.dorvodor.apollo.myaccount;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Registered as the listener of every request it builds, so the request manager reports results
 * through onSuccess and onError. Those callbacks post their dialog and list work through
 * runOnUiThread.
 */
public class AccountStatementAndBalance extends ListActivity implements INetListener {
	private static final String TAG = "AccountStatementAndBala";
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	/**
	 * The order of these items is the position index that selectItemFromDrawer switches on.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	TextView dealerName, nav_User;
	Spinner spMonth, spYear;
	TextView spOpeningBal, spClosingBal;
	/**
	 * preYear is moved back one year during January to March. Only loadByMonth reads it.
	 */
	Calendar calendar, preYear;
	Button accBack, monYearBt;
	/**
	 * Each dialog is shown by one request sender and cancelled by the callback for that request's
	 * tag: accdialog for BalanceConfirm, otpdialog for RequestOTP, confirmotpdialog for
	 * ConfirmOTP, and accountdialog for AccountStatBalances.
	 */
	ProgressDialog accdialog, otpdialog, confirmotpdialog, accountdialog;
	/**
	 * selectMon is a two-digit month code from monthValue. selectedYear is a four-digit year
	 * string and stays null until the year spinner reports a selection. selectedMonthYear joins
	 * them as "yyyy-MM" to match strftime('%Y-%m', Date) in the local queries.
	 */
	String selectMon, selectedYear, selectMoncmp;
	String selectedMonthYear;
	/**
	 * mon is the zero-based current month used as a spinner index; mon1 is the same month counted
	 * from one.
	 */
	int mon, mon1;
	/**
	 * monst is the current month without padding, e.g. "3", while dateonly is the zero-padded day
	 * of the month, e.g. "07".
	 */
	String monst, dateonly;
	/**
	 * month labels and monthValue codes share indices, so spinner position 0 is "Jan" and "01".
	 */
	String month[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec" };
	String monthValue[] = { "01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11", "12" };
	/**
	 * Filled in onCreate with the previous, current and next year, in that order.
	 */
	String yearValues[] = null;
	/**
	 * Holds the tag of the request whose callback is running. The runnables posted from onError
	 * read it later, so a newer callback can overwrite it first.
	 */
	String pastYear, currentYear, futureYear, selectCollection;

	// DB
	private ArrayList<AccountStatementAndBanlanceBean> listView = null;
	/**
	 * Created only in onSuccess for AccountStatBalances. getAccountBal adds rows through it, so it
	 * must exist before that call.
	 */
	private OrderAdapter customeradapter;
	Button confirmBal;
	/**
	 * "X" when the local confirm flag for the selected month says the balance is confirmed.
	 * balConfirm sets it and the confirm click handler reads it.
	 */
	private String mStrBalncedConfirmed = "";
	String otp = "";

	/**
	 * Binds the views, derives the date fields and fills both spinners. Their listeners keep
	 * selectedMonthYear in step and re-run balConfirm. It also wires the back, details and confirm
	 * buttons and the navigation drawer. Nothing is fetched until the details button is pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_account_statement);
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		preYear = Calendar.getInstance();
		spMonth = (Spinner) findViewById(R.id.sp_account_month);
		spYear = (Spinner) findViewById(R.id.sp_account_year);
		spOpeningBal = (TextView) findViewById(R.id.sp_account_opening_balance);
		spClosingBal = (TextView) findViewById(R.id.sp_account_closing_balance);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		accBack = (Button) findViewById(R.id.bt_acc_back);
		monYearBt = (Button) findViewById(R.id.bt_acc_mon_year_details);
		confirmBal = (Button) findViewById(R.id.bt_acc_confirm);
		// Hidden until balConfirm decides whether the selected month may be confirmed.
		confirmBal.setVisibility(View.GONE);
		// The label reads as the dealer name followed by the login id in parentheses.
		String DealerNme = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";
		dealerName.setText(DealerNme);
		// Navigation Drawer User name and Regn number Text View
		nav_User = (TextView) findViewById(R.id.nav_userName);
		nav_User.setText(DealerNme);
		Calendar c = Calendar.getInstance();
		mon = c.get(Calendar.MONTH);
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.MONTH is zero-based, so March gives 2 and mon1 becomes 3, making monst "3".
		// balConfirm compares unpadded month numbers against this.
		mon1 = calendar.get(Calendar.MONTH) + 1;
		monst = String.valueOf(mon1);

		final String DATE_FORMAT_NOW = "dd/MM/yyyy";
		Calendar cal1 = Calendar.getInstance();
		SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_NOW);
		String date = sdf1.format(cal1.getTime());
		Log.d("AccountStatementAndBala", "date " + date);
		// The first two characters of a "dd/MM/yyyy" string are the zero-padded day, so the 7th
		// gives "07".
		dateonly = date.substring(0, 2);

		// In January, February or March of year Y, preYear becomes Y-1. loadByMonth then adds one
		// back for those months, so its years follow an April-to-March period.
		if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY
				|| Calendar.getInstance().get(Calendar.MONTH) == Calendar.FEBRUARY
				|| Calendar.getInstance().get(Calendar.MONTH) == Calendar.MARCH) {
			preYear.add(Calendar.YEAR, -1);
		}

		// Starting value of current year plus "01". The spinner listeners replace it once they
		// report their selections.
		selectedMonthYear = String.valueOf(Calendar.getInstance().get(
				Calendar.YEAR))
				+ "-" + monthValue[0];
		selectMon = monthValue[0];

		Calendar cal = Calendar.getInstance();
		// For current year Y this gives {Y-1, Y, Y+1}, so index 1 is the current year.
		pastYear = String.valueOf(cal.get(Calendar.YEAR)-1);
		currentYear = String.valueOf(cal.get(Calendar.YEAR));
		futureYear = String.valueOf(cal.get(Calendar.YEAR)+1);
		yearValues=new String[]{pastYear,currentYear,futureYear};

		// Runs once with the January key, before selectedYear has been set. The spinner listeners
		// run it again with the real selection.
		balConfirm();
		
		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		adapterMonth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMonth.setAdapter(adapterMonth);
		// Preselects the current month by its zero-based index.
		spMonth.setSelection(mon);

		spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 2 yields "03". If the year spinner has not reported yet, selectedYear
				// is still null and the key becomes "null-03".
				selectMon = monthValue[position];
				selectedMonthYear=selectedYear+"-"+selectMon;
				balConfirm();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearValues);
		adapterYear
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(adapterYear);
		// Index 1 is the current year in yearValues.
		spYear.setSelection(1);
		spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The year string comes straight from yearValues, e.g. position 0 is last year.
				selectedYear = yearValues[position];
				selectedMonthYear=selectedYear+"-"+selectMon;
				balConfirm();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		accBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// There are three outcomes. Enabled with flag "X" shows the already-confirmed notice.
		// Enabled without the flag shows the declaration, where Re-Confirm starts the OTP chain.
		// Disabled also shows the already-confirmed notice; getAccountBal disables the button when
		// the month has no entries.
		confirmBal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(confirmBal.isEnabled()){
					if (mStrBalncedConfirmed.equalsIgnoreCase("X")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AccountStatementAndBalance.this);
						builder.setMessage(
								"You have already confirmed the balance for this month")
								.setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						AlertDialog alert1 = builder.show();
					} else {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(AccountStatementAndBalance.this);
						builder.setMessage("I/We confirm that all the transactions shown above are correct. We also certify the balance payable/receivable as shown above is correct. Discrepancy in the above statement, if any, would be reported to ACME within seven days of receiving the statement, failing which it should be presumed that the same is in agreement with our books of account.  We also hereby confirm that by accepting the above Statement & balance, statement of all previous months are also deemed to be accepted. \nWe also hereby confirm that Input Tax attributable to GST credit notes appearing in above statement is being reversed in compliance with GST provisioning in the same month in which such GST credit notes are issued.")
						       .setCancelable(false)
						       .setPositiveButton("Re-Confirm", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                   dialog.cancel();
						                   try {
												// First step of the chain: a RequestOTP success
												// leads to enterOTP, and a failure shows an alert
												// and goes back.
												sendOTPRequest();
											} catch (Exception e) {
												e.printStackTrace();
											}
						           }
						       })
						       .setNegativeButton("Back", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.dismiss();
						           }
						       });
						AlertDialog alert = builder.show();
					}
				
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage(
							"You have already confirmed the balance for this month")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
					AlertDialog alert1 = builder.show();
				}

			}
		});
		// Fetches the statement only when a network is available. Otherwise the alert's Ok leaves
		// through onBackPressed.
		monYearBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Constants
						.isNetworkAvailable(getApplicationContext())) {
					getRefreshList();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage("No data connection").setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											onBackPressed();
										}
									}

							);
					AlertDialog alert = builder.show();
				}
			}
		});

		/*----------------------------------NavigationItems-----------------------------------------------*/
		// Listview Titles
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims",
				R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		// DrawerLayout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		// Populate the Navigtion Drawer with options
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		// The drawer adapter holds the same list object, so it sees the items added above.
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);

		// Drawer Item click listeners
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);
			}
		});
	}

	/**
	 * Resets the month spinner and installs a listener that picks the year from preYear, without
	 * running balConfirm. For example, if it is now February of year Y, preYear is Y-1. Choosing
	 * "05" gives "(Y-1)-05", while choosing "02" gives "Y-02".
	 */
	public void loadByMonth() {
		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		adapterMonth
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMonth.setAdapter(adapterMonth);
		spMonth.setSelection(mon);

		spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (monthValue[position] == "01" || monthValue[position] == "02"
						|| monthValue[position] == "03") {
					selectedMonthYear = String.valueOf(preYear
							.get(Calendar.YEAR) + 1) + "-" + monthValue[position];
					selectedYear = String.valueOf(preYear.get(Calendar.YEAR) + 1);
				} else {
					selectedMonthYear = String
							.valueOf(preYear.get(Calendar.YEAR)) + "-"
							+ monthValue[position];
					selectedYear = String.valueOf(preYear.get(Calendar.YEAR));
				}
				selectMon = monthValue[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	//Account Opening balance
	private void loadOpeningBal() {
		try {
			String openBal[] = Constants.events.getOpeningBal(selectedMonthYear);

			if (openBal == null) {
				spOpeningBal.setText("");
			} else {
				String openingBal = openBal[0];
				spOpeningBal
				.setText(Constants.insertCommas(openingBal));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Account Closing balance

	private void loadClosingBal() {
		try {
			String closeBal[] = Constants.events.getClosingBal(selectedMonthYear);

			if (closeBal == null) {
				spClosingBal.setText("");
			} else {
				String closingBal = closeBal[0];
				spClosingBal.setText(Constants.insertCommas(closingBal));
			}
			
			String closingBal = closeBal[0];
			spClosingBal.setText(Constants.insertCommas(closingBal));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets the confirm button from the local flag for selectedMonthYear. A null result disables
	 * and hides it. Flag "X" shows it and marks the month as confirmed. Otherwise, in the current
	 * year, the current month hides it, the previous month shows it only from the 8th, and any
	 * other month shows it. Other years always show it.
	 */
	private void balConfirm() {
		try {
			
			String runningBal[] = Constants.events.getConfirmBal(selectedMonthYear);
			if(runningBal!=null){
				String confirmBalance="";
				// A null first element counts as empty text, so the month is treated as not
				// confirmed.
				if(runningBal[0] !=null)
				{
					confirmBalance = runningBal[0];
				}
				
				if(confirmBalance.equalsIgnoreCase("X") && confirmBalance!=null&& confirmBalance!=""  )
				{
					mStrBalncedConfirmed="X";
				    confirmBal.setEnabled(true);
				    confirmBal.setVisibility(View.VISIBLE);
			}
			else{
			
				mStrBalncedConfirmed="";
				 // Compares year strings. While selectedYear is null this is false, so the last
				 // branch applies.
				 if (currentYear.equals(selectedYear)){
					
						// Parsing drops the leading zero, so "02" becomes 2 and "2", which can
						// then equal the unpadded monst.
						int actMonth = Integer.parseInt(selectMon);
						String strActMon=Integer.toString(actMonth);
						// Example: now March (monst "3"), selected "02" gives 1 and selected "01"
						// gives 2. A later month such as "05" gives -2, which falls through to the
						// branch that shows the button.
						int diffMonth = Integer.parseInt(monst) - actMonth;
						
					
						 if( strActMon.equals(monst) )
					
					{
						confirmBal.setEnabled(true);
						confirmBal.setVisibility(View.GONE);
					
				
					} else {
					String diff=String.valueOf(diffMonth);
					
					
					// Previous month can be confirmed only from the 8th of the current month
					if("1".equals(diff))
					{
						// dateonly is the zero-padded day of the month, so "07" parses to 7.
						// Before the 8th, the button is hidden.
						if( Integer.parseInt(dateonly) >=8)
						{
						confirmBal.setEnabled(true);
						confirmBal.setVisibility(View.VISIBLE);
						}
						else
						{
						confirmBal.setVisibility(View.GONE);
						}
					}
					else
					{
						confirmBal.setEnabled(true);
						confirmBal.setVisibility(View.VISIBLE);
					}
					
					}	
					
				} else {
					confirmBal.setEnabled(true);
					confirmBal.setVisibility(View.VISIBLE);
				}
				
			
			}
			}
			else{
				// No confirm record exists for the month, so there is nothing to confirm.
				confirmBal.setEnabled(false);
				confirmBal.setVisibility(View.GONE);
				
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Account statement entries of the selected month
	public void getAccountBal() {
		try {
			listView = new ArrayList<AccountStatementAndBanlanceBean>();
			// strftime only matches when Date is stored in a form SQLite's date functions read,
			// for example "2024-03-15" for the key "2024-03".
			String myAccountStatementSQL = "SELECT * FROM  "+ Constants.ACCOUNTSTATEMENTBALANCE + " Where strftime('%Y-%m', Date)='" + selectedMonthYear + "'"
					+" order by Date Desc,DocumentNo Desc;";

			// Existing Filter query
			Cursor  cursor = Constants.events.getSelectedEventsByRawQry(myAccountStatementSQL);

			if (cursor!=null){
				while (cursor.moveToNext()) {
					// Un-Pack the orders and push in a List
					String DocNo = cursor.getString(cursor
							.getColumnIndex("DocumentNo"));
					String date = cursor.getString(cursor.getColumnIndex("Date"));
					String CreditAmount = cursor.getString(cursor
							.getColumnIndex("CreditAmount"));
					String DebitAmount = cursor.getString(cursor
							.getColumnIndex("DebitAmount"));

					String chequeNo = cursor.getString(cursor
							.getColumnIndex("ChequeNo"));

					String texto = cursor.getString(cursor
							.getColumnIndex("Text"));

					if (DocNo!=null) {
						AccountStatementAndBanlanceBean orderInfoObj = new AccountStatementAndBanlanceBean();
                          
						orderInfoObj.setdocNo(DocNo);
						orderInfoObj.settext(texto);
						// Dates are reformatted for display, and amounts get thousands separators
						// before being stored in the bean.
						orderInfoObj.setdate(Constants.getDateAsddmmmyyyy(date));
						orderInfoObj.setcreditAmount(Constants.insertCommas(CreditAmount));
						orderInfoObj.setDebitAmount(Constants.insertCommas(DebitAmount));
						orderInfoObj.setchequeNo(chequeNo);
						listView.add(orderInfoObj);
					}
				}
				// Closing the cursor here releases it once every row has been read.
				cursor.deactivate();
				cursor.close();
			}

			Log.i("ARRAY", "" + listView.size());
		}
		catch(Exception ex){
			// Errors are swallowed, so whatever rows were read before the failure are still shown
			// below.
			ex.getMessage();
		}

		// The button's enabled state follows whether the month has entries. onSuccess calls
		// balConfirm afterwards, which can enable it again.
		if (listView != null && listView.size() > 0) {
			confirmBal.setEnabled(true);
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				customeradapter.add(listView.get(i));
			}
		} else {
			confirmBal.setEnabled(false);
		}
	}

	/**
	 * Shows otpdialog, then asks the service to send an OTP: OTP_Flag is 'X' and OTP is empty. The
	 * request is tagged RequestOTP, and either callback cancels otpdialog.
	 */
	public void sendOTPRequest() {
		try {
			otpdialog = ProgressDialog.show(AccountStatementAndBalance.this, "",
					"Requesting OTP, Please wait..", true);
			otpdialog.setCancelable(true);
			otpdialog.setCanceledOnTouchOutside(false);
			IRequest newRequest = buildRequest(ClientConfigurationController.appEndPoint
					+ "RequestACSMTOTP?DealerNo='"
					+ ClientConfigurationController.username + "'&OTP_Flag='X'&OTP=''",
					AccountStatementAndBalance.this);
			newRequest.setRequestTAG("RequestOTP");
			Constants.mApplication.getRequestManager().makeRequest(newRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from onSuccess after ConfirmOTP succeeds. It runs on the UI thread, cancels
	 * confirmotpdialog from enterOTP and shows accdialog. It then sends BalanceConfirm for the
	 * selected month and year. Both callbacks for that tag cancel accdialog.
	 */
	public void confirmBalance() {
		runOnUiThread(new Runnable() {
			public void run() {
				confirmotpdialog.cancel();
				accdialog = ProgressDialog.show(AccountStatementAndBalance.this, "",
						"Confirming your balance, Please wait..", true);
				accdialog.setCancelable(true);
				accdialog.setCanceledOnTouchOutside(false);
				IRequest newRequest = buildRequest(ClientConfigurationController.appEndPoint
						+ "BalanceConfirm?DealerNo='" + ClientConfigurationController.username + "'&Month='"+selectMon+"'&Year='"+selectedYear+"'",
						AccountStatementAndBalance.this);
				newRequest.setPriority(1);
				newRequest.setRequestTAG("BalanceConfirm");
				Constants.mApplication.getRequestManager().makeRequest(newRequest);
			}
		});
	}

	
	/**
	 * Builds a GET request that asks for gzip and carries the application connection id from
	 * appConId in X-SMP-APPCID. Because gzip is requested, both callbacks wrap gzip bodies in
	 * GzipDecompressingEntity before reading them.
	 */
	public static final IRequest buildRequest(String aUrl, INetListener aListener) {
        // creates a request object with gzip encoding and the application connection id header
        String mAcceptEncoding = "gzip";
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Accept-Encoding", mAcceptEncoding);
        requestHeaders.put("X-SMP-APPCID",
                ClientConfigurationController.appConId);
        request.setHeaders(requestHeaders);
        request.setRequestUrl(aUrl);
        request.setListener(aListener);
        return request;
    }

    /**
     * Runs in three passes. First it decompresses and parses the body as an OData error into
     * Constants.BalanceConfirmMessage and ErrorMsg. Then it switches on the request tag to cancel
     * that request's dialog, log and alert. Finally it logs a line built from the OData message or
     * a type chosen by the library's error code.
     */
    @Override
    public void onError(IRequest request, IResponse response,
                        IRequestStateElement stateElement) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        int nErrCode = stateElement.getErrorCode();
        int httpErrCode = stateElement.getHttpStatusCode();
        HttpResponse rep = stateElement.getHttpResponse();
        try {
            Header errEncodingHeader = response.getFirstHeader("Content-Encoding");
            if (errEncodingHeader != null && errEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
                ((HttpResponse) response).setEntity(new GzipDecompressingEntity(((HttpResponse) response).getEntity()));
            }
            String errorResponse = EntityUtils.toString((((HttpResponse) response)
                    .getEntity()));

            // The phrase "Bad Request" is taken out of the body text before the text is parsed as
            // an OData error.
            errorResponse=errorResponse.replace("Bad Request", "");
            System.out.println("Error Message"+errorResponse);
            IODataError errorMsg = Constants.parser
                    .parseODataError(errorResponse);
            System.out.println("IODataError Message"+errorMsg);
            // This text is the alert shown for a BalanceConfirm failure. If anything above throws
            // first, the message from an earlier error is shown instead.
            Constants.BalanceConfirmMessage=errorMsg.getMessage();
            Constants.ErrorMsg = Constants.BalanceConfirmMessage == null ? "" : Constants.BalanceConfirmMessage;

        } catch (Exception e) {
            e.toString();
        }

        // Each tag branch cancels the dialog its sender created, so the sender must have run
        // before this callback.
        if (selectCollection.equalsIgnoreCase("BalanceConfirm")) {
        	
        	AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
				public void run() {
					accdialog.cancel();

					LogController.getInstance(getApplicationContext()).
					E(selectCollection + " : " + "You have already confirmed the balance for this month!");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage(Constants.BalanceConfirmMessage).setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.show();
				}
			});
          
        }

		// On an OTP request failure, Ok also leaves through onBackPressed, which opens MyAccount.
		if (selectCollection.equalsIgnoreCase("RequestOTP")) {
			AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
				public void run() {
					otpdialog.cancel();

					LogController.getInstance(getApplicationContext()).
					E(selectCollection + " : " + "OTP request failed");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage("OTP request failed").setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											onBackPressed();
										}
									});
					AlertDialog alert1 = builder.show();
				}
			});
		}

		// The ConfirmOTP failure cancels the dialog shown when the OTP was submitted in enterOTP.
		if (selectCollection.equalsIgnoreCase("ConfirmOTP")) {
			AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
				public void run() {
					confirmotpdialog.cancel();
					LogController.getInstance(getApplicationContext()).
					E(selectCollection + " : " + "OTP request failed");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage("OTP confirm failed").setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											onBackPressed();

										}
									});
					AlertDialog alert1 = builder.show();
				}
			});
		}

		// The statement fetch failure cancels the dialog from getRefreshList. That dialog cannot
		// be cancelled by the user.
		if (selectCollection.equalsIgnoreCase("AccountStatBalances")) {
			
			AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
				public void run() {
					accountdialog.cancel();

					LogController.getInstance(getApplicationContext()).
					E(selectCollection + " : " + "You have already confirmed the balance for this month!");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountStatementAndBalance.this);
					builder.setMessage("Failed to get account statement").setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.show();
				}
			});
          
        }

        try {
            rep.getStatusLine().getReasonPhrase();
        } catch (Exception re) {
            re.getMessage();
        }
        String errorMsg = null;

        try {
            // A failure to read the encoding header is only logged, and the gzip check is then
            // skipped.
            Header contentEncodingHeader = null;
            try {
                contentEncodingHeader = ((HttpResponse) response).getEntity()
                        .getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + e.getMessage());
            }
            if (contentEncodingHeader != null) {
                HeaderElement[] codecs = contentEncodingHeader.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    // A gzip body is rewrapped so that the parsing and logging below read it
                    // decompressed.
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {

                        ((HttpResponse) response)
                                .setEntity(new GzipDecompressingEntity(
                                        ((HttpResponse) response).getEntity()));
                        break;
                    }
                }
            }

            // odErr stays null when the body is empty or cannot be parsed. The log line then falls
            // back to the error type and the HTTP status.
            IODataError odErr = null;
            try {
                // Parse only when the error body is not empty
                if (response != null
                        && response.getEntity().getContent().available() > 0)
                {
                    odErr = Constants.parser
                            .parseODataError(((HttpResponse) response)
                                    .getEntity().getContent());
                }
            }catch (IllegalArgumentException e) {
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
            errorMsg = odErr == null ? null : odErr.getMessage();
            Object errCode = odErr == null ? null : odErr.getErrorCode();
            String errorType = "";

            // Maps the library's error code to a prefix for the log line.
            switch (nErrCode) {
                case 1:
                    errorType = "HTTP error: ";
                    break;

                case 2:
                    errorType = "Parse error: ";
                    break;

                case 3:
                    errorType = "Network error: ";

                    break;
                case 4:
                    errorType = "Authentication error: ";
                    break;

                case 5:
                    errorType = "Client error: ";
                    break;

                case 6:
                    errorType = "Request error: ";
                    break;

                default:
                    errorType = "Unknown error: ";
                    break;
            }
            // Example: code 3, no OData body and HTTP status 503 log "Network error:  (503)", with
            // two spaces because the prefix ends in a space.
            LogController.getInstance(getApplicationContext()).
                    E(""
                            + (errorMsg == null ? errorType : errorMsg)
                            + " ("
                            + (errCode == null ? String.valueOf(httpErrCode)
                            : errCode) + ")");


        } catch (Exception e) {

            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    /**
     * Decompresses gzip bodies, then dispatches on the request tag. BalanceConfirm shows a
     * thank-you dialog whose Ok flags the month locally and refetches. AccountStatBalances stores
     * the entries and rebuilds the screen. RequestOTP opens the OTP entry dialog, and ConfirmOTP
     * sends the balance confirmation.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        try {
            selectCollection = "";

            if (response != null) {
                Header contentEncodingheader = response.getFirstHeader("Content-Encoding");
                if (contentEncodingheader != null && contentEncodingheader.getValue().equalsIgnoreCase("gzip")) {
                    ((HttpResponse) response).setEntity(new AccountStatementAndBalance.GzipDecompressingEntity(((HttpResponse) response).getEntity()));
                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            if (selectCollection.equalsIgnoreCase("BalanceConfirm")) {
				
                AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
    				public void run() {
    					accdialog.cancel();
    					
    					AlertDialog.Builder builder = new AlertDialog.Builder(AccountStatementAndBalance.this);
						builder.setMessage("Thanks for confirming your balance. You will shortly receive your monthly statement on your registered email").setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.cancel();
												// Sets BalConFlag='X' on every local row of the
												// month selected when Ok is tapped. The next refresh
												// then reloads the screen through getRefreshList.
												String myFilterSQL = "update AccountStatBalances set BalConFlag='X' where strftime('%Y-%m', Date)='" + selectedMonthYear + "';";

												// Existing Filter query
												Constants.events.getSelectedEventsByRawQry(myFilterSQL);
												getRefreshList();
											}
										});
						AlertDialog alert = builder.show();

    					
    				}
    			});
                
            }

            if (selectCollection.equalsIgnoreCase("AccountStatBalances")) {

            	 // Reads the body after any gzip wrapping above, so the parser receives plain
            	 // text.
            	 String responseString = EntityUtils.toString(response.getEntity());

                 List<IODataEntry> parsedDt = Constants.parser.parseODataEntries(responseString, selectCollection, Constants.schema);

                 int resSize = parsedDt.size();

                 Constants.events.deleteTablesNULL(selectCollection);

                 // The parsed entries are written for the collection named by the tag, after
                 // deleteTablesNULL has been called for the same name.
                 Constants.events.insertEvent(parsedDt, Constants.schema,selectCollection);

                 LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "Account Statement synced successfully");

                // A new adapter over a fresh empty list must exist before getAccountBal, whose add
                // calls fill it. balConfirm runs last, so its decision about the button overrides
                // the one getAccountBal made.
                AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
                    public void run() {
                    	accountdialog.cancel();
                    	listView = new ArrayList<AccountStatementAndBanlanceBean>();
                        customeradapter = new OrderAdapter(AccountStatementAndBalance.this, R.layout.account_statement, listView);
                        setListAdapter(customeradapter);
                        getAccountBal();
                        customeradapter.notifyDataSetChanged();
                        loadOpeningBal();
            			loadClosingBal();
            			balConfirm();
                    }
                });
                
            } else if (selectCollection.equalsIgnoreCase("RequestOTP")) {
            	enterOTP();
            } else if (selectCollection.equalsIgnoreCase("ConfirmOTP")) {
            	confirmBalance();
            } 
        } catch (Exception e) {
            e.printStackTrace();
            // accountdialog cannot be cancelled by the user, so it is cancelled here when this
            // tag's handling throws.
            if ("AccountStatBalances".equalsIgnoreCase(selectCollection) && accountdialog != null) {
                AccountStatementAndBalance.this.runOnUiThread(new Runnable() {
                    public void run() {
                        accountdialog.cancel();
                    }
                });
            }
        }

	}

    /**
     * Shows a progress dialog the user cannot cancel, then fetches AccountStatBalances with an
     * OData $filter, using %20 for spaces. Month "03" and year Y give DealerNo eq '<user>' and
     * Month eq '03' and Year eq 'Y'. It is called from the details button and after a balance
     * confirmation.
     */
    public void getRefreshList() {
    	
    	accountdialog = ProgressDialog.show(AccountStatementAndBalance.this, "",
				"Getting Account Balance, Please wait..", true);
    	accountdialog.setCancelable(false);
    	accountdialog.setCanceledOnTouchOutside(false);
    	IRequest newRequest = buildRequest(ClientConfigurationController.appEndPoint
    			+ "AccountStatBalances?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username
    			+"'%20and%20Month%20eq%20'"+selectMon+"'%20and%20Year%20eq%20'"+selectedYear+"'",
    			AccountStatementAndBalance.this);
    	newRequest.setPriority(1);
    	newRequest.setRequestTAG("AccountStatBalances");
    	Constants.mApplication.getRequestManager().makeRequest(newRequest);
    	
	}
	
	
	/**
	 * Runs on the UI thread because onSuccess calls it. It cancels otpdialog and asks for the OTP
	 * in a numeric field. A non-empty entry sends ConfirmOTP with an empty OTP_Flag and the
	 * entered OTP. An empty entry goes to invalidTOP, whose Ok reopens this dialog, so it repeats
	 * until text is entered or Cancel is pressed.
	 */
	public void enterOTP() {
		runOnUiThread(new Runnable() {
			public void run() {
				otpdialog.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AccountStatementAndBalance.this);
				final EditText input = new EditText(AccountStatementAndBalance.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);

				input.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				builder.setMessage(
						"Please enter the OTP sent to your registered mobile number")
						.setView(input)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Kept in the field, but the ConfirmOTP URL below is built
										// from this same value.
										otp = input.getText().toString();
										if (otp.length() != 0) {
											dialog.cancel();
											try {
												confirmotpdialog = ProgressDialog
														.show(AccountStatementAndBalance.this,
																"",
																"Confirming OTP, Please wait..",
																true);
												confirmotpdialog.setCancelable(true);
												confirmotpdialog.setCanceledOnTouchOutside(false);
												IRequest newRequest = buildRequest(ClientConfigurationController.appEndPoint
														+ "RequestACSMTOTP?DealerNo='"
														+ ClientConfigurationController.username
														+ "'&OTP_Flag=''&OTP='" + otp
														+ "'",
														AccountStatementAndBalance.this);
												newRequest
														.setRequestTAG("ConfirmOTP");
												Constants.mApplication
														.getRequestManager()
														.makeRequest(newRequest);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											dialog.dismiss();
											invalidTOP();
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				builder.show();
			}
		});
	}
	
	/**
	 * Shows the notice for an empty OTP; its Ok calls enterOTP again.
	 */
	public void invalidTOP() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AccountStatementAndBalance.this);
		builder.setMessage("Please enter valid OTP")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								enterOTP();
							}
						});
		builder.show();
	}
	
	
	/**
	 * Wraps a gzip-encoded entity so callers read decompressed bytes. Each getContent call opens a
	 * new GZIPInputStream over the wrapped entity's stream.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		public long getContentLength() {
			// -1 is the HttpEntity value for an unknown length, because the decompressed size is
			// not known in advance.
			return -1;
		}
	}
	
	

	/**
	 * Marks the chosen item and sets its title as the activity title. It starts the activity
	 * matching that position in mNavItems, then closes the drawer. A position outside 0 to 7
	 * starts nothing.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position) {
		case 0:
			startActivity(new Intent(this, MyOrders.class));
			break;
		case 1:
			startActivity(new Intent(this, MyAccount.class));
			break;
		case 2:
			startActivity(new Intent(this, WarrantyAndClaimsMenu.class));
			break;
		case 3:
			startActivity(new Intent(this, Schemes.class));
			break;
		case 4:
			startActivity(new Intent(this, MyPoints.class));
			break;
		case 5:
			startActivity(new Intent(this, LVD.class));
			break;
		case 6:
			startActivity(new Intent(this, FeedBack.class));
			break;
		case 7:
			startActivity(new Intent(this, ContactUs.class));
			break;
		}
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	/**
	 * Opens MyAccount without calling the superclass, so the back key does not finish this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MyAccount.class));
	}

	/**
	 * Renders each drawer row from a NavItem's title and icon, reusing convertView when one is
	 * given. getItemId returns 0 for every row.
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

	/**
	 * Both list fields point to the list passed to the superclass. Rows added with
	 * ArrayAdapter.add therefore land in that list and are counted by getCount.
	 */
	class OrderAdapter extends ArrayAdapter<AccountStatementAndBanlanceBean> {

		private ArrayList<AccountStatementAndBanlanceBean> mDisplayedValues;
		private ArrayList<AccountStatementAndBanlanceBean> mOriginalValues;
		public OrderAdapter(Context context, int textviewid,
                             ArrayList<AccountStatementAndBanlanceBean> list) {

			super(context, textviewid, list);
			mOriginalValues = list;
			mDisplayedValues = list;
		}

		@Override
		public int getCount() {
			return mDisplayedValues != null ? mDisplayedValues.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			View v = convertView;

			if (v == null) {

				// getSystemService here belongs to the enclosing activity, since this is an inner
				// class.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.account_statement_list, null);

			}

			final AccountStatementAndBanlanceBean o = mDisplayedValues.get(position);
			if (o != null) {
				TextView tv_acc_doc_no = (TextView) v
						.findViewById(R.id.tv_acc_document_no);
				TextView tv_acc_doc_date = (TextView) v
						.findViewById(R.id.tv_acc_doc_date);

				TextView tv_acc_text = (TextView) v
						.findViewById(R.id.tv_acc_text);

				TextView tv_acc_cr_dr_ord = (TextView) v
						.findViewById(R.id.tv_acc_cr_dr_amount);

				TextView tv_acc_cheque_no = (TextView) v
						.findViewById(R.id.tv_acc_cheque_no);

				tv_acc_doc_no.setText(o.getdocNo());
				tv_acc_doc_date.setText(o.getdate());
				tv_acc_text.setText(o.gettext());
				// The check compares the already formatted debit text with "0". A zero debit shows
				// the credit with a "-" sign, and anything else shows the debit with a "+" sign.
				if(o.getDebitAmount().equals("0"))
				tv_acc_cr_dr_ord.setText("-" +o.getcreditAmount());
				else
					tv_acc_cr_dr_ord.setText("+" +o.getDebitAmount());
				tv_acc_cheque_no.setText(o.getchequeNo());

				// Each row view's id is set to its list position.
				v.setId(position);

			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return v;
		}

	}

}
