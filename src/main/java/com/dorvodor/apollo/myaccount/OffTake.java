/*
 * Shows a dealer's offtake records for one month and year. The records are read from the local
 * OffTakes table and narrowed by category, brand and tyre-size spinners. Submit starts MyTask,
 * which asks the OData service for a record count while its background thread waits, then sends
 * one request or several pages of 500. onSuccess and onError store or log each answer, and both
 * end in getMatSuccErrorMsg, which counts answers against Constants.offtakeCollectionName.length.
 * When every answer is in, it posts mUpdateResults, and updateResultsInUi reloads the list from
 * the database or shows an error. Server requests filter only by dealer, month and year;
 * getOffTake applies the other filters locally.
 */
package com.dorvodor.apollo.myaccount;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

public class OffTake extends ListActivity implements INetListener {
	
	/**
	 * month and monthValue are parallel arrays: position i of the month spinner is shown as
	 * month[i] and filtered as monthValue[i], the two-digit form used in both SQL and OData
	 * filters.
	 */
	String[] month;
	String[] monthValue;
	Spinner spMonthFrom, spYear;
	Spinner spCaterogy, spBrand, sptyreSize;
	TextView dealerName,nav_User;
	
	String selectedMon;
	
	/**
	 * Created only in MyTask.onPreExecute, so it stays null until the first Submit;
	 * updateResultsInUi cancels it.
	 */
	ProgressDialog offtakedialog;
	
	/**
	 * Number of page requests planned in doInBackground; it sizes Constants.offtakeCollectionName,
	 * whose length getMatSuccErrorMsg waits for.
	 */
	int value;
	
	Calendar preYear;
	String[] year;
	
	/**
	 * Outcome handed to updateResultsInUi when mUpdateResults runs; written by the count listener
	 * on failure and by getMatSuccErrorMsg once all answers are in.
	 */
	boolean flag = false;
	
	Button offtakeBack, offtakeSubmit;
	
	/**
	 * Built along with the activity, so Runnables posted from network callbacks run on the UI
	 * thread.
	 */
	final Handler mHandler = new Handler();
	private OrderAdapter customeradapter;
	/**
	 * Answers received for the current fetch; errCount below counts those treated as failures.
	 * doInBackground resets both.
	 */
	private int count = 0;
	private int errCount = 0;
	
	/**
	 * Tag of the request whose answer is being handled, used to pick the table and in log text.
	 */
	String selectCollection;
	
	/**
	 * Scratch list that getOffTake rebuilds on each query; rows reach the screen through the
	 * adapter instead.
	 */
	private ArrayList<OffTakeBean> listView = null;
	
	/**
	 * Parallel arrays per filter: raw database strings, their description parts shown in the
	 * spinner, and their value parts used in queries. The brand and tyre-size arrays carry an
	 * extra empty entry at index 0 meaning no filter.
	 */
	String[] category, categoryDesc, categoryVal,
			tyreSize, tyreSizeVal, tyreSizeDesc,
			brand, brandVal, brandDesc;

	ArrayAdapter<String> tyreSizeAdapter, brandAdapter;
	
	/**
	 * An empty brand or tyre size means "any" in getOffTake's LIKE branch.
	 */
	String selectedCategory = "", selectedBrand = "", selectedTyreSize = "", selectedYear = "";

	/**
	 * offtakeCount is the server total, offtakeIteration the number of pages, offtakeRemeinder the
	 * size of a short last page, and offtakeRequest numbers page answers so only the first one
	 * clears the table.
	 */
	int offtakeCount = 0, offtakeIteration = 0, offtakeRemeinder = 0, offtakeRequest = 1;
	/**
	 * While true, the next selection callback of that spinner only clears the flag and does not
	 * reload the other spinner.
	 */
	boolean isFirstTimeBrandLoaded = true,isFirstTimeTyreSizeLoaded = true ;
	
	/**
	 * Current month from Calendar, zero-based, so it indexes month directly.
	 */
	int mon;
	
	//Drawer variables
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Order of entries must match the switch in selectItemFromDrawer, which maps a clicked
	 * position to an activity.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_offtakes);

		// A fresh helper replaces the shared Constants.events; every database call in this class
		// goes through it.
		Constants.events = new EventDataSqlHelper(this.getApplicationContext());
		
		try {
			
			// Clears stored offtakes so the list stays empty until Submit fetches the chosen month
			// and year; any failure here is ignored.
			Constants.events.delete("OffTakes");
			
		} catch (Exception e) {
			
		}
		
		preYear = Calendar.getInstance();
		
		spMonthFrom = (Spinner) findViewById(R.id.sp_offtake_month_from);
		spYear = (Spinner) findViewById(R.id.sp_offtake_year);
		spCaterogy = (Spinner) findViewById(R.id.sp_offtake_category);
		spBrand = (Spinner) findViewById(R.id.sp_offtake_brand);
		sptyreSize = (Spinner) findViewById(R.id.sp_offtake_tyre_size);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		offtakeBack = (Button) findViewById(R.id.bt_offtake_back);
		offtakeSubmit = (Button) findViewById(R.id.bt_off_take_submit);
		
		// Header text is "dealerName(LoginId)", shown both on the page and in the drawer.
		String dName = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(dName);
		
		nav_User = (TextView) findViewById(R.id.nav_userName);	
		nav_User.setText(dName);
		
		Calendar calendar = Calendar.getInstance();
		// March gives 2, so setSelection(mon) in loadMonth shows "Mar" and the listener picks
		// monthValue[2], "03".
		mon = calendar.get(Calendar.MONTH);
		loadMonth();

		loadYear();
		// loadCategory also wires the category listener; that listener creates the brand and
		// tyre-size adapters that it later notifies.
		loadCategory();
		
		// List and adapter must exist before getOffTake, which adds rows through customeradapter.
		listView =  new ArrayList<OffTakeBean>();
		customeradapter = new OrderAdapter(this, R.layout.off_take,listView);

		setListAdapter(customeradapter);
		
		// The table was just cleared, so this normally yields no rows.
		getOffTake();
		customeradapter.notifyDataSetChanged();
		
		offtakeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		offtakeSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// Without a connection no task starts, and the dialog explains why.
				if(Constants.isNetworkAvailable(getApplicationContext())){
					// A new task is built on every click because an AsyncTask instance can be
					// executed only once.
					MyTask offTake = new MyTask();
					offTake.execute();

				}else{
					final AlertDialog.Builder builder = new AlertDialog.Builder(OffTake.this);
					builder.setMessage("No data Connection");
					builder.setCancelable(false);
	
					builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
								// the progress dialog exists only after a fetch was started
								if (offtakedialog != null) {
									offtakedialog.cancel();
								}
						}
					});
	
					final AlertDialog alert = builder.create();
					alert.show();
				}		
				
			} 	
		});
		
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerPane = (RelativeLayout)findViewById(R.id.drawerPane);
		mDrawerList = (ListView)findViewById(R.id.navList);
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);

			}
		});
	}
	
	/**
	 * Asks the service how many OffTakes rows exist for this dealer, month and year, and turns
	 * that number into page counts. It holds the calling thread, MyTask's background thread, until
	 * a callback sets Constants.isOffTakeCountDone.
	 */
	private void getOfftakeCount() {

		try {

			IRequest request = new BaseRequest();
			request.setRequestMethod(IRequest.GET);
			request.setPriority(3);

			// Only dealer, month and year go to the server; category, brand and tyre size are
			// applied later against the local table.
			String offtakeCountsUri = ClientConfigurationController.appEndPoint
										+ "OffTakes/$count?$filter=DealerNo%20eq%20'"
										 + ClientConfigurationController.username
										+ "'%20and%20MonthFrom%20eq%20'"+selectedMon+"'%20and%20YearFrom%20eq%20'"+selectedYear+"'";

			// Reset before sending, so a failed count leaves zero pages planned.
			offtakeCount = 0;
			offtakeIteration = 0;
			offtakeRemeinder = 0;
			Constants.isOffTakeCount = false;
			request.setRequestUrl(offtakeCountsUri);

			request.setRequestTAG("OffTakes");
			request.setListener(this);

			HashMap<String, String> offheaders = new HashMap<String, String>();
			offheaders.put("X-SMP-APPCID", ClientConfigurationController.appConId);

			request.setHeaders(offheaders);

			// Cleared before sending so the wait below does not pass at once on a flag left true
			// by an earlier run.
			Constants.isOffTakeCountDone = false;

			// This listener replaces the activity set just above, so count answers never reach
			// onSuccess/onError and never add to count.
			request.setListener(new INetListener() {
				@Override
				public void onSuccess(final IRequest request, final IResponse response) {

					try {

						Constants.isOffTakeCount = true;

						HttpEntity entity = response.getEntity();
						final String searchStr = EntityUtils.toString(entity);
						final String strCntString = searchStr.trim();
						// The $count body is a bare number; trim strips surrounding whitespace,
						// and a non-numeric body throws into the catch below.
						offtakeCount = Integer.parseInt(strCntString);

						LogController.getInstance(getApplicationContext()).I("getOffTakeCount(onSuccess) Offtake Count = " + offtakeCount);

						if (offtakeCount > 0) {

							// For 1234 rows: 1234 / 500 = 2 full pages and 1234 % 500 = 234 left
							// over, so offtakeIteration becomes 3. For 1000 rows the remainder is
							// 0 and it stays 2.
							if (offtakeCount > 500) {

								offtakeIteration = offtakeCount / 500;
								offtakeRemeinder = offtakeCount % 500;
								if (offtakeRemeinder > 0) {

									offtakeIteration = offtakeIteration + 1;
								}

							} else if (offtakeCount > 0 && offtakeCount < 500) {

								// For 1 to 499 rows the single request is sent without paging, so
								// the remainder here is only a non-zero marker, not a page size.
								// Exactly 0 or 500 rows match neither branch and leave
								// offtakeIteration at 0, which doInBackground still treats as one
								// request.
								offtakeIteration = 1;
								offtakeRemeinder = 1;
							}
						}
						// Set last, so the page numbers are in place before the waiting thread
						// resumes.
						Constants.isOffTakeCountDone = true;
					} catch (Exception e) {

						LogController.getInstance(getApplicationContext()).E("getOffTakeCount: " + e.getMessage());
						// A parse failure plans no pages and posts the error dialog at once;
						// doInBackground then sends nothing.
						Constants.isOffTakeCount = false;
						flag = false;
						mHandler.post(mUpdateResults);
						Constants.isOffTakeCountDone = true;
					}

				}

				@Override
				public void onError(final IRequest request, final IResponse response, final IRequestStateElement requestStateMsg) {

					// Set first, so the waiting thread is released even if the logging below
					// throws.
					Constants.isOffTakeCountDone = true;

					try {

						int type = requestStateMsg.getErrorCode();
						String resString = "";
						int httpStatusCode = requestStateMsg.getHttpStatusCode();

						// The reason phrase exists only when an HTTP response came back; otherwise
						// resString stays empty in the log lines.
						final String httpErrorMessage = requestStateMsg.getHttpResponse() != null
								? requestStateMsg.getHttpResponse().getStatusLine().getReasonPhrase() : null;

						if (httpErrorMessage != null) {

							resString = httpErrorMessage + "("
									+ httpStatusCode + ")";
						}

						switch (type) {
							case 1:

								LogController.getInstance(getApplicationContext()).E("getOffTakeCount(HTTP_ERROR): " + resString);

								break;
							case 2:

								LogController.getInstance(getApplicationContext()).E("getOffTakeCount(PARSE_ERROR): " + resString);

								break;
							case 3:

								LogController.getInstance(getApplicationContext()).E("getOffTakeCount(NETWORK_ERROR): " + resString);

								break;

							case 4:

								LogController.getInstance(getApplicationContext()).E("getOffTakeCount(AUTHENTICATION_ERROR): " + resString);

								break;

							case 5:

								LogController.getInstance(getApplicationContext()).E("getOffTakeCount(CLIENT_ERROR): " + resString);

								break;

							default:
								break;
						}

						// Every count failure ends in the error dialog; doInBackground sees
						// isOffTakeCount false and sends no page requests.
						flag = false;
						mHandler.post(mUpdateResults);

					} catch (Exception e) {

						LogController.getInstance(getApplicationContext()).E("getOffTakeCount: " + e.getMessage());
					}

				}
			});

			// makeRequest returns before the answer arrives; the listener above runs on another
			// thread, hence the wait that follows.
			Constants.mApplication.getRequestManager().makeRequest(request);

			// wait until the count request has answered
			while (Constants.isOffTakeCountDone == false) {

			}

		} catch (Exception e) {
			LogController.getInstance(getApplicationContext()).E("getOffTakeCount: " + e.getMessage());
		}

	}
		
	/**
	 * The flag is read when the Runnable runs, not when it is posted, so the last value written
	 * before that moment decides the outcome.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi(flag);
		}
	};
	
	/**
	 * Runs on the UI thread via mHandler. When true, it rebuilds the list from what onSuccess
	 * stored; when false, it shows an alert. Both paths call cancel on offtakedialog, so this must
	 * only be reached after MyTask.onPreExecute has created it.
	 */
	public void updateResultsInUi(final Boolean flag) {

		if (flag == true) {
			
			// A new list and adapter drop the old rows before getOffTake adds the fresh ones.
			listView =  new ArrayList<OffTakeBean>();
			customeradapter = new OrderAdapter(this, R.layout.off_take,listView);
			setListAdapter(customeradapter);
			
			getOffTake();
			customeradapter.notifyDataSetChanged();
			offtakedialog.cancel();

		} else {

			offtakedialog.cancel();

			final AlertDialog.Builder builder = new AlertDialog.Builder(
					OffTake.this);
			builder.setMessage("Error while fetching Offtake reports")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});

			final AlertDialog alert = builder.create();
			alert.show();

		}
	}

	/**
	 * Fills the month spinner; picking a month re-queries only the local table, so a new month's
	 * rows appear only after Submit fetches them.
	 */
	public void loadMonth() {

		month = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
				"Sep", "Oct", "Nov", "Dec"};
		monthValue = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
		
		// Stays "01" until the spinner reports its first selection, which comes from
		// setSelection(mon) below.
		selectedMon = monthValue[0];
	
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, month);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spMonthFrom.setAdapter(adapter);
		spMonthFrom.setSelection(mon);
		spMonthFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View v, final int position, final long id) {
				selectedMon = monthValue[position];
				listView =  new ArrayList<OffTakeBean>();
				customeradapter = new OrderAdapter(OffTake.this, R.layout.off_take,listView);
				setListAdapter(customeradapter);
				getOffTake();
				customeradapter.notifyDataSetChanged();													 
			}	

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				// do nothing
			}
		});
	}

	/**
	 * Offers the current year and the two before it, newest first (Y, Y-1, Y-2). The spinner's
	 * default position 0 matches selectedYear = year[0].
	 */
	public void loadYear() {
		year = new String[3];
	
		for(int i = 0; i < 3; i++) {
			year[i] = String.valueOf(preYear.get(Calendar.YEAR)-i);
		}
		
		selectedYear = year[0];

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, year);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spYear.setAdapter(adapter);

		spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View v, 
					final int position, final long id) {
				// Like the month spinner, this re-queries only local data; the server is asked
				// again only on Submit.
				selectedYear = year[position];
				listView = new ArrayList<OffTakeBean>();
				customeradapter = new OrderAdapter(OffTake.this, R.layout.off_take,listView);
				setListAdapter(customeradapter);
				getOffTake();
				customeradapter.notifyDataSetChanged();
			}	

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				// do nothing
			}
		});

	}	
	
	/**
	 * Reads categories as "value-description" strings and splits each at its first "-": "10-Car
	 * Tyres" gives value "10" for queries and "Car Tyres" for display.
	 */
	private void loadCategory() {

		category = Constants.events.getCategory();

		String tmpString = "";

		if (category != null) {
			categoryDesc = new String[category.length];
			categoryVal = new String[category.length];

			for (int i = 0; i < category.length; i++) {

				tmpString = category[i];
				// Everything after the first "-" is the description; with no "-", indexOf gives -1
				// and the whole string is kept.
				categoryDesc[i] = tmpString.substring(tmpString.indexOf("-") + 1, category[i].length());
				// indexOf(0) looks for a NUL character; when none is present it yields -1, so the
				// value starts at index 0 and ends before the first "-". Each entry therefore
				// needs a "-", since an end index of -1 makes substring throw.
				categoryVal[i] = tmpString.substring(tmpString.indexOf(0) + 1, category[i].indexOf("-"));

			}
			
			// The first category is preselected; this step needs at least one entry in a non-null
			// array.
			selectedCategory = categoryVal[0];

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categoryDesc);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spCaterogy.setAdapter(adapter);

			// On a category change, the brand and tyre size are cleared, both lists reload for the
			// new category, and the offtake list is queried again. loadBrand and loadTyreSize must
			// run before the notify calls because they create those adapters.
			spCaterogy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, 
						final int position, final long id) {
					selectedCategory = categoryVal[position];
					selectedBrand = "";
					selectedTyreSize = "";
					// Both reloads pass empty strings, so brands cover every size in the category
					// and sizes cover every brand.
					loadBrand(selectedCategory, selectedTyreSize);
					loadTyreSize(selectedCategory, selectedBrand);
					listView =  new ArrayList<OffTakeBean>();	
					customeradapter = new OrderAdapter(OffTake.this, R.layout.off_take,listView);
					setListAdapter(customeradapter);
					getOffTake();
					customeradapter.notifyDataSetChanged();
					tyreSizeAdapter.notifyDataSetChanged();
					brandAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		} else {

			// With no categories, the spinner is empty, selectedCategory stays "", and selections
			// are ignored.
			categoryDesc = new String[0];

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categoryDesc);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spCaterogy.setAdapter(adapter);

			spCaterogy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, 
						final int position, final long id) {
					// do nothing

				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		}

	}
	
	/**
	 * Reloads the tyre-size spinner for a category and a brand (an empty brand means all brands).
	 * Entries have the form "value##description".
	 */
	private void loadTyreSize(final String selectedCategoryType, final String selectedBrandType) {

		if(isFirstTimeTyreSizeLoaded){
			// Every branch makes the same call, so the result depends only on the two arguments.
			tyreSize = Constants.events.getTyreSizeForOrdCreate(selectedCategoryType, selectedBrandType);
		}else if(selectedBrandType == null || selectedBrandType.length() == 0){
			tyreSize = Constants.events.getTyreSizeForOrdCreate(selectedCategoryType, selectedBrandType);
		}else{
			tyreSize = Constants.events.getTyreSizeForOrdCreate(selectedCategoryType, selectedBrandType);
		}

		String tmpString = "";

		if (tyreSize != null) {
			// One extra slot: index 0 holds "" (no size filter), and source entry i lands at j = i
			// + 1.
			tyreSizeDesc = new String[tyreSize.length + 1];
			tyreSizeVal = new String[tyreSize.length + 1];

			tyreSizeDesc[0] = "";
			tyreSizeVal[0] = "";

			int j =1;
			for (int i = 0; i < tyreSize.length; i++, j++) {
				tmpString = tyreSize[i];
					// "1001##205/55 R16" is shown as "205/55 R16" and filtered as "1001"; the "+
					// 2" skips both '#' characters.
					tyreSizeDesc[j] = tmpString.substring(tmpString.indexOf("##") + 2, tyreSize[i].length());
					tyreSizeVal[j] = tmpString.substring(tmpString.indexOf(0) + 1, tyreSize[i].indexOf("##"));
			}
			
			// A reload always returns the size filter to "no size".
			selectedTyreSize = tyreSizeVal[0];

			tyreSizeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tyreSizeDesc);
			tyreSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sptyreSize.setAdapter(tyreSizeAdapter);

			sptyreSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, 
						final int position, final long id) {
					// The first callback after a load only clears the flag. Later picks made while
					// no brand is chosen reload brands for the picked size. Picking the empty size
					// re-arms the brand flag, so the reloaded brand spinner's own first callback
					// does not cascade back here.
					selectedTyreSize = tyreSizeVal[position];
					if(isFirstTimeTyreSizeLoaded){
						isFirstTimeTyreSizeLoaded = false;
					}else{
						if(selectedBrand == null || selectedBrand.length() == 0){
							if(selectedTyreSize == null || selectedTyreSize.length() == 0){
								isFirstTimeBrandLoaded = true;
							}
							loadBrand(selectedCategory, selectedTyreSize);
						}
					}
					// The offtake list is re-queried on every pick, including the swallowed first
					// one.
					listView =  new ArrayList<OffTakeBean>();				
					customeradapter = new OrderAdapter(OffTake.this, R.layout.off_take,listView);
					setListAdapter(customeradapter);
					getOffTake();
					customeradapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		} else {

			// With no sizes, the spinner is empty and picks are ignored; tyreSizeVal keeps
			// whatever an earlier load left in it.
			tyreSizeDesc = new String[0];

			tyreSizeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tyreSizeDesc);
			tyreSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sptyreSize.setAdapter(tyreSizeAdapter);

			sptyreSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, 
						final int position, final long id) {


				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		}

	}

	/**
	 * Reloads the brand spinner for a category and a tyre size (an empty size means all sizes);
	 * entries are split at the first "-" like categories, with an empty "no brand" entry at index
	 * 0.
	 */
	private void loadBrand(final String selectedCategoryType, final String selectedTyreSizeType) {

		if(isFirstTimeBrandLoaded){
			// All three branches send the same query, so only the arguments affect the result.
			brand = Constants.events.getBrandForOrdCreate(selectedCategoryType, selectedTyreSizeType);
		}else if(selectedTyreSizeType == null || selectedTyreSizeType.length() == 0){
			brand = Constants.events.getBrandForOrdCreate(selectedCategoryType, selectedTyreSizeType);
		}else{
			brand = Constants.events.getBrandForOrdCreate(selectedCategoryType, selectedTyreSizeType);

		}
		String tmpString;

		if (brand != null) {
			brandDesc = new String[brand.length + 1];
			brandVal = new String[brand.length + 1];

			brandDesc[0] = "";
			brandVal[0] = "";

			int j =1;

			for (int i = 0; i < brand.length; i++, j++) {
				tmpString = brand[i];
				brandDesc[j] = tmpString.substring(tmpString.indexOf("-") + 1, brand[i].length());
				brandVal[j] = tmpString.substring(tmpString.indexOf(0) + 1, brand[i].indexOf("-"));
			}
			
			// Each reload resets the brand filter to "no brand".
			selectedBrand = brandVal[0];

			brandAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, brandDesc);
			brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spBrand.setAdapter(brandAdapter);

			spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {

					selectedBrand = brandVal[position];

					// Mirrors the tyre-size listener: the first callback after a load only clears
					// the flag. A later brand pick made while no size is chosen reloads sizes for
					// that brand, and choosing the empty brand re-arms the tyre-size flag so the
					// reload does not bounce back.
					if(isFirstTimeBrandLoaded){
						isFirstTimeBrandLoaded = false;
					}else{
						selectedBrand = brandVal[position];
						if(selectedTyreSize == null || selectedTyreSize.length() == 0){
							if(selectedBrand == null || selectedBrand.length() == 0){
								isFirstTimeTyreSizeLoaded = true;
							}
							loadTyreSize(selectedCategory, selectedBrand);
						}
					}
					listView =  new ArrayList<OffTakeBean>();				
					customeradapter = new OrderAdapter(OffTake.this, R.layout.off_take,listView);
					setListAdapter(customeradapter);
					getOffTake();
					customeradapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		} else {

			// With no brands, the spinner is empty and picks are ignored.
			brandDesc = new String[0];

			brandAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, brandDesc);
			brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spBrand.setAdapter(brandAdapter);

			spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
					// do nothing

				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
					// do nothing
				}
			});
		}

	}	
	
	/**
	 * Queries the local OffTakes table for the five current selections, with every value quoted by
	 * sqlEscapeString, and appends matching rows to customeradapter. It reads only what onSuccess
	 * stored earlier and never contacts the server.
	 */
	public void getOffTake() {

		try {

			listView =  new ArrayList<OffTakeBean>();
			
			String qrySelectOrder;
			
			// Exact matching is used only when both brand and tyre size are chosen. Otherwise LIKE
			// with a leading '%' is used: an empty choice becomes '%' and matches anything, while
			// brand "X" with no size matches any brand ending in "X".
			if(!selectedBrand.equals("") && !selectedTyreSize.equals("")){
				
				qrySelectOrder = "SELECT * FROM OffTakes where MonthFrom =" + DatabaseUtils.sqlEscapeString(selectedMon) +
						" and YearFrom =" + DatabaseUtils.sqlEscapeString(selectedYear) + " and OffTakes.ProdCategory="
						+ DatabaseUtils.sqlEscapeString(selectedCategory) + " and OffTakes.Brand=" + DatabaseUtils.sqlEscapeString(selectedBrand)
						+ " and OffTakes.TyreSize=" + DatabaseUtils.sqlEscapeString(selectedTyreSize) + ";";
				
			} else {
				
				qrySelectOrder= "SELECT * FROM OffTakes where MonthFrom =" + DatabaseUtils.sqlEscapeString(selectedMon) +
						" and YearFrom =" + DatabaseUtils.sqlEscapeString(selectedYear) + " and OffTakes.ProdCategory =" + DatabaseUtils.sqlEscapeString(selectedCategory) + " and OffTakes.Brand like "
						+ DatabaseUtils.sqlEscapeString("%" + selectedBrand) + " and OffTakes.TyreSize like " + DatabaseUtils.sqlEscapeString("%" + selectedTyreSize) + ";";
				
			}
					
			Cursor mCursor = Constants.events.getSelectedEventsByRawQry(qrySelectOrder);

			if (mCursor != null) {

				while (mCursor.moveToNext()) {

					String offMaterialDesc = mCursor.getString(mCursor.getColumnIndex("MaterialDesc"));
					String offMerchandiseVal = mCursor.getString(mCursor.getColumnIndex("MerchandseValue"));
					String offMonth = mCursor.getString(mCursor.getColumnIndex("MonthFrom"));
					String offYear = mCursor.getString(mCursor.getColumnIndex("YearFrom"));
					String offCategory = mCursor.getString(mCursor.getColumnIndex("MaterialGroupDesc"));
					String offTax = mCursor.getString(mCursor.getColumnIndex("Tax"));
					String offQuantity = mCursor.getString(mCursor.getColumnIndex("Quantity"));
					String offNetValue = mCursor.getString(mCursor.getColumnIndex("NetValue"));
					String offTotalSales = mCursor.getString(mCursor.getColumnIndex("TotalSales"));
			
					// Rows with a null MerchandseValue are skipped.
					if (offMerchandiseVal != null) {

						OffTakeBean offTakeBean = new OffTakeBean();

						offTakeBean.setoffMaterialDesc(offMaterialDesc); 
						offTakeBean.setoffMerchandiseVal(offMerchandiseVal);
						offTakeBean.setoffCategory(offCategory);
						offTakeBean.setoffTax(offTax);
						// Totals and net values get commas and quantities lose decimals through
						// the Constants helpers, so the bean holds display strings, not numbers.
						offTakeBean.setOffTotalSales(Constants.insertCommas(offTotalSales));
						offTakeBean.setoffQuantity(Constants.removeDecimalPoints(offQuantity));
						offTakeBean.setoffNetValue(Constants.insertCommas(offNetValue));
						offTakeBean.setoffMonth(offMonth); 
						offTakeBean.setoffYear(offYear);
	
						listView.add(offTakeBean);
	
					}				
				}

				// The cursor is closed once all rows are copied.
				mCursor.deactivate();
				mCursor.close();
			}


			Log.i("ARRAY", "" + listView.size());

		} catch (Exception e) {
			// Exceptions are swallowed; rows gathered before a failure are still added below.
			e.getMessage();
		}

		// adapter.add appends to the list the adapter was built on, which mDisplayedValues also
		// refers to, so getCount sees the new rows even though listView is a different list.
		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				customeradapter.add(listView.get(i));
			}

		}
	}
	

	/**
	 * Plans and sends the page requests off the UI thread; answers arrive later through this
	 * activity's onSuccess/onError.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {

			super.onPreExecute();

			// Shown on the UI thread before the background work starts; only updateResultsInUi
			// dismisses it.
			offtakedialog = ProgressDialog.show(OffTake.this, "",
					"Getting Offtake reports, Please wait..", true,true);
			offtakedialog.setCancelable(false);
			offtakedialog.setCanceledOnTouchOutside(false);
		}

		protected Void doInBackground(final Void... params) {
			// Reset for each run so answers from an earlier Submit do not count toward this one.
			value = 0;
			count = 0;
			errCount = 0;
			
			// Holds here until the count request has answered.
			getOfftakeCount();

			if (Constants.isOffTakeCount) {
				// value becomes the number of requests: offtakeIteration pages, or 1 when that is
				// 0 (0 or exactly 500 rows). If the count failed, it stays 0.
				value +=(offtakeIteration==0)?1:offtakeIteration;
			}

			String urlCollection;

			// getMatSuccErrorMsg waits for one answer per slot. With zero slots no requests go
			// out, and the count listener has already posted the error dialog.
			Constants.offtakeCollectionName = new String[value];

			// Reset so the first answer of this run is the one that clears the table.
			offtakeRequest = 1;

			if (Constants.isOffTakeCount){

				if(offtakeCount > 500) { 

					int topCount = 500;
					int skipCount = 0;

					// fetch the records in pages of 500
					for(int initIteration = 0; initIteration < offtakeIteration; initIteration++) {

						// Only the last page shrinks to the remainder. For 1234 rows the pages are
						// top 500 skip 0, top 500 skip 500, then top 234 skip 1000.
						if(initIteration == offtakeIteration - 1 && offtakeRemeinder > 0){
							topCount = offtakeRemeinder;
						} else {
							topCount = 500;
						}

						Constants.offtakeCollectionName[initIteration] =
								ClientConfigurationController.appEndPoint + "OffTakes?$filter=DealerNo%20eq%20'"
										+ ClientConfigurationController.username
										+ "'%20and%20MonthFrom%20eq%20'"+selectedMon+"'%20and%20YearFrom%20eq%20'"+selectedYear+"'"
										+ "&$top=" + topCount + "&$skip=" + skipCount;

						IRequest offRequest = OffTake.buildRequest(Constants.offtakeCollectionName[initIteration], OffTake.this);
	
						offRequest.setRequestTAG("OffTakes");
						// Each page's priority is its index.
						offRequest.setPriority(initIteration);
								
						Constants.mApplication.getRequestManager().makeRequest(offRequest);
						// The next page starts right after this one.
						skipCount+=topCount;
						
					}

				} else {

					 // For 500 rows or fewer, one unpaged request fetches everything; slot 0 of
					 // offtakeCollectionName stays null, but the array length of 1 still makes
					 // getMatSuccErrorMsg wait for this single answer.
					 urlCollection = ClientConfigurationController.appEndPoint + "OffTakes?$filter=DealerNo%20eq%20'"
											 + ClientConfigurationController.username + "'%20and%20MonthFrom%20eq%20'"
											 + selectedMon+"'%20and%20YearFrom%20eq%20'"+selectedYear+"'";

					IRequest offRequest = OffTake.buildRequest(urlCollection, OffTake.this);

					offRequest.setRequestTAG("OffTakes");
					offRequest.setPriority(1);

					Constants.mApplication.getRequestManager().makeRequest(offRequest);

				}
			}
			// Returning does not mean the data is in; completion is signalled by
			// getMatSuccErrorMsg.
			return null;
				
		}
	
		@Override
		protected void onPostExecute(final Void s) {
			super.onPostExecute(s);
			
		}
	}

	/**
	 * List adapter for offtake rows; mDisplayedValues is the same list passed to super, so add()
	 * and getCount work on one list.
	 */
	class OrderAdapter extends ArrayAdapter<OffTakeBean> {
		private ArrayList<OffTakeBean> mDisplayedValues;
		@SuppressWarnings("unused")
		private ArrayList<OffTakeBean> mOriginalValues;

		public OrderAdapter(final Context context, final int resource,final ArrayList<OffTakeBean> items) {
			super(context, resource, items);
			this.mOriginalValues = items;
			this.mDisplayedValues = items;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return mDisplayedValues!=null ? mDisplayedValues.size() : 0;
		}
			
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			
			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows always inflate offtake_list, whatever layout the constructor received; a
				// recycled convertView skips inflation and is simply refilled.
				v = vi.inflate(R.layout.offtake_list, null);
				}

			OffTakeBean o = mDisplayedValues.get(position);				
			if (o != null) {
				TextView materialDesc = (TextView) v.findViewById(R.id.tv_off_material_desc);
				TextView category = (TextView) v.findViewById(R.id.tv_off_cat);
				TextView quantity = (TextView) v.findViewById(R.id.tv_off_quantity);
				TextView totalSales = (TextView) v.findViewById(R.id.tv_off_total_sales);
			
				materialDesc.setText(o.getoffMaterialDesc());
				category.setText(o.getoffCategory());
				quantity.setText(o.getoffQuantity());
				totalSales.setText(o.getOffTotalSales());
			
				v.setId(position);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
				}
			});
			return v;
		}
	}
	
	/**
	 * Builds a GET request that accepts gzip and carries the connection id header; answers go to
	 * the given listener. The count request is built separately, without Accept-Encoding.
	 */
	static final public IRequest buildRequest(final String url, final INetListener listener) { 

		IRequest request = new BaseRequest(); 
		request.setRequestMethod(IRequest.GET); 

		HashMap<String, String> headers = new HashMap<String, String>();
		// The server may compress the body; onSuccess unwraps it when Content-Encoding says gzip.
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);

		request.setHeaders(headers); 

		request.setRequestUrl(url); 
		request.setListener(listener); 

		return request; 
	}

	/**
	 * Handles a failed page answer. It counts the answer as an error unless the service says "No
	 * Records Found", logs a message in the form "message (code)", and always finishes in
	 * getMatSuccErrorMsg, so every answer is counted exactly once.
	 */
	@Override
	public void onError(final IRequest request, final IResponse response, final IRequestStateElement requestStateMsg) { 


		// Incremented before parsing, so an exception anywhere below leaves this answer counted as
		// a failure.
		errCount = errCount + 1;
		selectCollection = "";
		selectCollection = request.getRequestTAG();

		Header headers = null;

		try {

			Constants.getDocs();

			int type = requestStateMsg.getErrorCode();
			int httpStatusCode = requestStateMsg.getHttpStatusCode();

			requestStateMsg.getHttpResponse();
			
			HttpEntity entity = response.getEntity();
			
			String searchStr = EntityUtils.toString(entity);

			// The body is parsed as an OData error; a null message makes the indexOf below throw
			// to the outer catch.
			IODataError odError = Constants.parser.parseODataError(searchStr);
			
			System.out.println("IODataError Message" + odError);

			String message = odError.getMessage();
			Object errcode = odError.getErrorCode();
			
			// An empty result is not a failure: the increment is undone, so a month without data
			// still ends with flag true and an empty list.
			if (message.indexOf("No Records Found") >= 0) {				
				
				try {

					errCount = errCount - 1;

				} catch (Exception e) {
					
					LogController.getInstance(getApplicationContext()).E("Credit Notes(Exception(onError)): "+e.getMessage());
				}
			
			} else {
				
				LogController.getInstance(getApplicationContext()).E(message);
			}


			try {

				requestStateMsg.getHttpResponse()
						.getStatusLine().getReasonPhrase();

			} catch (Exception e) {

				e.getMessage();
			}

			headers = null;

			try {

				// Fails and stays null when the response is not an HttpResponse or has no entity;
				// that case is only logged.
				headers = ((HttpResponse) response).getEntity()
						.getContentEncoding();

			} catch (Exception e) {
				
				LogController.getInstance(getApplicationContext()).E(selectCollection+" Create(onError) : "+e.getMessage());
			}



			if (headers != null) {

				HeaderElement[] codecs = headers.getElements();

				for (int i = 0; i < codecs.length; i++) {

					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						((HttpResponse) response)
								.setEntity(new GzipDecompressingEntity(
										((HttpResponse) response).getEntity()));
						break;
					}
				}
			}


			String errMessage = "";

			// The prefix chosen here is used only if the OData message is null; a null error code
			// falls back to the HTTP status, for example "message (404)".
			switch (type) {
			case 1:

				errMessage = "HTTP error: ";

				break;
			case 2:

				errMessage = "Parse error: ";

				break;
			case 3:

				errMessage = "Network error: ";

				break;

			case 4:

				errMessage = "Authentication error: ";

				break;

			case 5:

				errMessage = "Client error: ";

				break;

			case 6:

				errMessage = "Request error: ";

				break;

			default:
				errMessage = "Unknown error: ";
			}
						
			if (message == null) {
				message = errMessage;
			}

			if (errcode == null) {
				errcode = httpStatusCode+"";
			}
			
			errMessage = message + " (" + errcode + ")";

			LogController.getInstance(getApplicationContext()).E(errMessage);

		}catch (Exception e) {

			LogController.getInstance(getApplicationContext()).E("onError"+e.getMessage());
		}

		// Outside the try, so every error answer counts toward completion.
		getMatSuccErrorMsg();
	}


	/**
	 * Handles a page answer: it unwraps gzip when the header says so, parses OData entries with
	 * Constants.schema, and inserts them into the table named by the request tag.
	 */
	public void onSuccess(IRequest request, IResponse response) {
		selectCollection = "";	
		
		try {
			
			if (response != null) {

				Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
				if (contentEncodingHeader != null) {

					if (contentEncodingHeader.getValue().equalsIgnoreCase(
							"gzip")) {

						response.setEntity(new GzipDecompressingEntity(response.getEntity()));

					}
				}
			}
			
			Constants.getDocs();

			selectCollection = request.getRequestTAG();	
			
			// Only OffTakes answers are stored; answers with any other tag are just counted.
			if (selectCollection.equalsIgnoreCase("OffTakes")) {
				
				String responseStr = EntityUtils.toString(response.getEntity());
				
				// The tag doubles as the entity set name for the parser and the table name for
				// insertEvent.
				List<IODataEntry> oEntries = Constants.parser.parseODataEntries(responseStr, selectCollection, Constants.schema);

				oEntries.size();	
				
				// Only the first page of a fetch clears the table; later pages add to it.
				if (offtakeRequest++ == 1) Constants.events.deleteTablesNULL(selectCollection);
				
				Constants.events.insertEvent(oEntries, Constants.schema, selectCollection);

				LogController.getInstance(getApplicationContext()).I(selectCollection+" : Offtake synced successfully");
				
			}

		} catch (Exception e) {

			// Exceptions while parsing or storing are printed; the response still counts as
			// answered, and as an error.
			e.printStackTrace();
			errCount = errCount + 1;
		}

		// Reached on success and on caught exceptions alike, so each answer is counted once.
		getMatSuccErrorMsg();
	}
	
	/**
	 * Counts one answer. When the total reaches Constants.offtakeCollectionName.length, it posts
	 * the result once: with 3 pages, the third answer triggers it, and any errCount above 0 shows
	 * the error dialog instead of the list. The == test means answers beyond the length do not
	 * post again.
	 */
	private void getMatSuccErrorMsg() {
		
		count = count + 1;
		
		if (count == Constants.offtakeCollectionName.length) {

			if (errCount == 0) {

				flag = true;
				
				mHandler.post(mUpdateResults);

			} else {

				flag = false;
				
				mHandler.post(mUpdateResults);				
			}			
		}
	}
	
	/**
	 * Opens the activity for a drawer position; the cases follow the order of mNavItems as built
	 * in onCreate.
	 */
	private void selectItemFromDrawer(int position) {
		
		mDrawerList.setItemChecked(position, true);
		// Set the action bar title
		setTitle(mNavItems.get(position).mTitle);
		
		switch (position) {
		
		case 0 : Intent myOrders = new Intent(this,MyOrders.class);
					startActivity(myOrders);
					break;
		
		case 1 : Intent myAccount = new Intent(this,MyAccount.class);
					startActivity(myAccount);
					break;
					
		case 2 : Intent warranty = new Intent(this,WarrantyAndClaimsMenu.class);
					startActivity(warranty);
					break;
		
		case 3 : Intent schemes = new Intent(this,Schemes.class);
					startActivity(schemes);
					break;
					
		case 4 : Intent myPoints = new Intent(this,MyPoints.class);
					startActivity(myPoints);
					break;
					
		case 5 : Intent lvd_stock = new Intent(this,LVD.class);
					startActivity(lvd_stock);
					break;
		
		case 6 : Intent feedback = new Intent(this,FeedBack.class);
					startActivity(feedback);
					break;
					
		case 7 : Intent contactUs = new Intent(this,ContactUs.class);
					startActivity(contactUs);
					break;
		
		default : break;		
		}

		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
		
	/**
	 * Drawer list adapter: each row shows a NavItem's title and icon from drawer_list_item.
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
			// Ids are always 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused and only its title and icon are replaced.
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
	 * Wraps an HTTP entity so that reading its content passes through a GZIPInputStream.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			// Each call wraps whatever stream the inner entity returns.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}
	
}
