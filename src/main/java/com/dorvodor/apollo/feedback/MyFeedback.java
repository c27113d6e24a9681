/*
 * Shows the logged-in dealer's feedback entries for a chosen date range and opens the details of a
 * tapped entry. On start it sets the range from 15 days ago to today and asks the server for
 * FeedBacks through the request manager. This activity is the listener, so results come back in
 * onSuccess or onError. On success the parsed entries are written to the local store. Then, on the
 * UI thread, a fresh adapter is set and getFeedBack reads the stored rows for the range into it.
 * The fromDate/toDate strings set by the date pickers drive both the server filter and the local
 * query, and paymentdialog stays up from the request until a FeedBacks callback cancels it.
 */
package com.dorvodor.apollo.feedback;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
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
import java.text.ParseException;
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
 * Acts both as the list screen and as the network listener for its own requests. UI work inside
 * the callbacks is posted through runOnUiThread.
 */
public class MyFeedback extends ListActivity implements INetListener {
	TextView toDatepicker, fromDatepicker, dealerName, nav_User;
	Button fromCal, toCal, feedbackBack, submit;
	/**
	 * Request tag of the callback being handled; only "FeedBacks" leads to the list being
	 * reloaded.
	 */
	String selectCollection;
	ProgressDialog onlinedialog;
	/**
	 * Overwritten by every OrderAdapter.getView call, so they hold the values of the row bound
	 * last, not of any selected row.
	 */
	String feedBackCat, feedbackDetailsCom, feedbackHoComments;
	/**
	 * Created only inside onSuccess. getFeedBack calls it, so getFeedBack must not run before a
	 * successful FeedBacks response has built it.
	 */
	private OrderAdapter customeradapter;
	/**
	 * Rows read by getFeedBack. The row click handler indexes this list by view id, so it must
	 * keep the same order as the adapter's rows.
	 */
	private ArrayList<MyFeedBackBean> listView = null;
	private MyFeedBackBean selectedList;
	/**
	 * Shown by getFeedBackDetails and cancelled only from the FeedBacks callbacks.
	 */
	ProgressDialog paymentdialog;
	ProgressDialog dialog;

	/**
	 * Picker start values, set once in onCreate. Months are zero-based as in Calendar, so January
	 * is 0.
	 */
	private int fromyear, toyear, tomonth, frommonth, fromday, today;
	/**
	 * Range bounds as "yyyy-MM-dd" strings, built by showFromDate/showToDate. They are used by
	 * onSubmit, the server filter and the SQL query.
	 */
	String fromDate = "", toDate = "";
	/**
	 * Zero-padded two-digit day and month parts used to build fromDate and toDate.
	 */
	String fromwarday = "";
	String towarday = "";
	String fromwarmonth = "";
	String towarmonth = "";

	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Order matters: the index of each entry is the position that selectItemFromDrawer switches
	 * on.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_my_feedback);
		// getFeedBack runs its query through this shared helper; onSuccess replaces it again
		// before reading.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		feedbackBack = (Button) findViewById(R.id.bt_feedback_detials_back);
		submit = (Button) findViewById(R.id.bt_feedback_detials_submit);

		// Shown as "name(loginId)" both in the header and in the drawer.
		String dealerID = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerID);

		nav_User = (TextView) findViewById(R.id.nav_userName);
		nav_User.setText(dealerID);

		fromDatepicker = (TextView) findViewById(R.id.tv_feedback_from_calander);
		toDatepicker = (TextView) findViewById(R.id.tv_feedback_to_calander);
		fromCal = (Button) findViewById(R.id.bt_feedback_from_calander);
		toCal = (Button) findViewById(R.id.bt_feedback_to_calander);

		// From date defaults to 15 days before today
		final Calendar c = Calendar.getInstance();
		// Start of today at midnight, then 15 days back. For example, if today is the 20th of a
		// 31-day month, the from date is the 5th.
		Date datevalue = new Date();
		c.setTime(datevalue);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, -15);
		long msDiff = c.getTimeInMillis();
		c.setTimeInMillis(msDiff);
		fromyear = c.get(Calendar.YEAR);
		frommonth = c.get(Calendar.MONTH);
		fromday = c.get(Calendar.DAY_OF_MONTH);

		// Calendar months are zero-based, while showFromDate expects 1 to 12, hence the +1.
		showFromDate(fromyear, frommonth + 1, fromday);

		// Current Date is Displayed by Default
		final Calendar c1 = Calendar.getInstance();
		// To date defaults to today, again at midnight.
		Date datevalue1 = new Date();
		c1.setTime(datevalue1);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);
		long msDiff1 = c1.getTimeInMillis();
		c1.setTimeInMillis(msDiff1);
		toyear = c1.get(Calendar.YEAR);
		tomonth = c1.get(Calendar.MONTH);
		today = c1.get(Calendar.DAY_OF_MONTH);

		showToDate(toyear, tomonth + 1, today);

		feedbackBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Goes through the overridden onBackPressed, which opens FeedBack.
				onBackPressed();
			}
		});

		fromCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 999 selects the from-date picker in onCreateDialog; showDialog builds each id's
				// dialog once and reuses it.
				showDialog(999);
			}
		});

		toCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 998 selects the to-date picker.
				showDialog(998);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Validation and reload happen only with a connection. Otherwise the alert's OK
				// leaves the screen through onBackPressed.
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					onSubmit();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyFeedback.this);
					builder.setMessage("No data connection")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											onBackPressed();
										}
									});
					builder.show();
				}
			}
		});

		// Initial load with the default 15-day range. Without a connection nothing is requested
		// and the alert leads back out.
		if (Constants.isNetworkAvailable(getApplicationContext())) {
			getFeedBackDetails();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MyFeedback.this);
			builder.setMessage("No data connection").setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									onBackPressed();
								}
							});
			builder.show();
		}

		// Eight entries, matching cases 0 to 7 in selectItemFromDrawer.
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
		// Drawer Item click listeners
		mDrawerList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position is passed straight through as the index into
						// mNavItems.
						selectItemFromDrawer(position);
					}
				});
	}

	/**
	 * Checks the picked range before reloading. Equal dates reload at once. A from date after the
	 * to date gets an alert. A span over 15 days gets an alert, and any other span reloads. For
	 * example, the 1st to the 16th of a month gives 15 days and is accepted, but the 1st to the
	 * 17th gives 16 and is rejected.
	 */
	public void onSubmit() {

		try {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = df.parse(fromDate);

			Date d2 = df.parse(toDate);

			// Whole days between the two parsed dates, from printDifference.
			long diff = printDifference(d1, d2);

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date fromDate1 = format.parse(fromDate);
			Date todate1 = format.parse(toDate);

			// Dates are compared by their text form, so the same day takes the reload branch
			// directly.
			if (!fromDate1.toString().equals(todate1.toString())) {

				if (fromDate1.before(todate1)) {

					// Exactly 15 days passes, so the default range set in onCreate is accepted.
					if (diff > 15) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyFeedback.this);
						builder.setMessage(
								"Difference between Date From and Date To cannot be more than 15 days")
								.setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

											}
										});
						builder.show();
					} else {

						getFeedBackDetails();
					}

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyFeedback.this);
					builder.setMessage("To date cannot be less then from date")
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
			} else {

				getFeedBackDetails();
			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Returns whole days from startDate to endDate, truncated by integer division. For example,
	 * 1,296,000,000 ms divided by 86,400,000 gives 15. The result is negative when endDate comes
	 * first.
	 */
	public long printDifference(Date startDate, Date endDate) {
		// milliseconds
		long different = endDate.getTime() - startDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		return elapsedDays;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {

			DatePickerDialog datePickerdialog = new DatePickerDialog(this,
					myFromDateListener, fromyear, frommonth, fromday);
			Calendar.getInstance().getTime();
			// Stops either picker from choosing a date after now.
			datePickerdialog.getDatePicker().setMaxDate(new Date().getTime());
			return datePickerdialog;
		} else if (id == 998) {
			DatePickerDialog datePickerdialog = new DatePickerDialog(this,
					myToDateListener, toyear, tomonth, today);
			Calendar.getInstance().getTime();
			datePickerdialog.getDatePicker().setMaxDate(new Date().getTime());
			return datePickerdialog;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myFromDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
			// The picker month is zero-based; the +1 turns it into the 1-to-12 month showFromDate
			// expects.
			showFromDate(year, monthOfYear + 1, dayOfMonth);
		}
	};

	private DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
			// Same zero-based to 1-to-12 conversion for the to date.
			showToDate(year, monthOfYear + 1, dayOfMonth);
		}
	};

	/**
	 * Shows the date unpadded as day/month/year and stores fromDate zero-padded. For example,
	 * month 3 and day 7 display as "7/3/…" and store as "…-03-07".
	 */
	private void showFromDate(int year, int month, int day) {
		fromDatepicker.setText(new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year));

		// Values up to 9 get a leading zero so the string matches the "yyyy-MM-dd" form parsed in
		// onSubmit and used in the query.
		if (month <= 9) {

			fromwarmonth = "0" + String.valueOf(month);
		} else {
			fromwarmonth = String.valueOf(month);
		}
		if (day <= 9) {

			fromwarday = "0" + String.valueOf(day);
		} else {
			fromwarday = String.valueOf(day);
		}

		fromDate = String.valueOf(year) + "-" + fromwarmonth + "-"
				+ fromwarday;
	}

	/**
	 * Counterpart of showFromDate for the to date, filling toDate and its padded parts.
	 */
	private void showToDate(int year, int month, int day) {
		toDatepicker.setText(new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year));
		if (month <= 9) {

			towarmonth = "0" + String.valueOf(month);
		} else {
			towarmonth = String.valueOf(month);
		}
		if (day <= 9) {

			towarday = "0" + String.valueOf(day);
		} else {
			towarday = String.valueOf(day);
		}

		toDate = String.valueOf(year) + "-" + towarmonth + "-" + towarday;

	}

	/**
	 * Reads the stored feedback rows for the current range into a new listView. Rows with a null
	 * FeedBkDate are skipped, and a null category description becomes "". Each row is then
	 * appended to customeradapter, whose backing list is the one onSuccess handed to it. That list
	 * therefore holds the same rows in the same order as listView, which the row click handler
	 * depends on.
	 */
	public void getFeedBack() {
		try {

			listView = new ArrayList<MyFeedBackBean>();
			// BETWEEN includes both ends, and Date() drops the time part, so rows dated on toDate
			// are included. Results are sorted newest first, then by feedback number descending.
			String SELECT_WARRANTIES = "Select * from FeedBacks where Date(FeedBkDate) between "
					+ "'"
					+ fromDate
					+ "' "
					+ "and "
					+ "'"
					+ toDate
					+ "'"
					+ " order by FeedBkDate Desc,FeedBkNo Desc;";
			Cursor SELECT_WARRANTIES_cur = Constants.events
					.getSelectedEventsByRawQry(SELECT_WARRANTIES);
			// With a null cursor the list stays empty and nothing is added to the adapter.
			if (SELECT_WARRANTIES_cur != null) {
				while (SELECT_WARRANTIES_cur.moveToNext()) {

					String feedBackNo = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("FeedBkNo"));

					String feedBackDate = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("FeedBkDate"));

					String feedBackCategory = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("FeedBkCat"));

					// Reads the column twice: once to test for null, once to keep the value.
					String feedBackCatDes = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("FeedBkCatDes")) != null ? SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("FeedBkCatDes"))
							: "";

					String feedBackDealerCom = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("DealerComment"));

					String feedBackHoComment = SELECT_WARRANTIES_cur
							.getString(SELECT_WARRANTIES_cur
									.getColumnIndex("HOComment"));

					if (feedBackDate != null) {

						// The stored date is passed through Constants.getDateAsddmmmyyyy before
						// display, so the bean holds the converted text.
						MyFeedBackBean myFeedBackBean = new MyFeedBackBean();
						myFeedBackBean.setfeedBackNo(feedBackNo);
						myFeedBackBean
								.setfeedBackdate(Constants
										.getDateAsddmmmyyyy(feedBackDate));
						myFeedBackBean.setfeedBackCategory(feedBackCategory);
						myFeedBackBean
								.setfeedBackCategoryDesc(feedBackCatDes);
						myFeedBackBean.setfeedBackDealerCom(feedBackDealerCom);
						myFeedBackBean.setfeedBackHoComment(feedBackHoComment);
						listView.add(myFeedBackBean);
					}
				}
				// Cursor is released once all rows are read.
				SELECT_WARRANTIES_cur.deactivate();
				SELECT_WARRANTIES_cur.close();
			}

			Log.i("ARRAY", "" + listView.size());
		} catch (Exception e) {
			// Any exception is swallowed. Rows read before it are still added to the adapter
			// below.
			e.getMessage();
		}

		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				// ArrayAdapter.add appends to the adapter's own list, one row at a time.
				customeradapter.add(listView.get(i));
			}
		}
	}

	/**
	 * Shows the blocking progress dialog and queues a GET for FeedBacks. The OData filter holds
	 * the dealer number and both range bounds at midnight. The "FeedBacks" tag is what onSuccess
	 * and onError match on. Any exception while building or queuing the request is ignored.
	 */
	public void getFeedBackDetails() {
		try {

			// This dialog cannot be dismissed by the user. Only the FeedBacks branches of
			// onSuccess and onError, or a failure in onSuccess, cancel it.
			paymentdialog = ProgressDialog.show(this, "",
					"Requesting FeedBack list, Please wait..", true);

			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);
			// %20 encodes the spaces of the $filter expression. For example, a fromDate ending
			// "-03-05" becomes DateFrom%20eq%20datetime'…-03-05T00:00:00'.
			IRequest request = buildRequest(
					ClientConfigurationController.appEndPoint + "FeedBacks?"
							+ "$filter=DealerNo%20eq%20'"
							+ ClientConfigurationController.username
							+ "'%20and%20DateFrom%20eq%20datetime'" + fromDate
							+ "T00:00:00'%20and%20DateTo%20eq%20datetime'"
							+ toDate + "T00:00:00'", this);
			request.setPriority(1);
			request.setRequestTAG("FeedBacks");

			// invoKe request
			Constants.mApplication.getRequestManager().makeRequest(request);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a GET request that asks for gzip and carries the application connection id header
	 * from ClientConfigurationController. Callbacks for the URL go to the given listener.
	 */
	public static final IRequest buildRequest(String requesturi,
			INetListener listener) {

		IRequest req = new BaseRequest();
		req.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		req.setHeaders(headers);
		req.setRequestUrl(requesturi);
		req.setListener(listener);

		return req;
	}

	/**
	 * Wraps a response entity so reading its content gunzips it. Used when the server reports gzip
	 * encoding.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			// Every call wraps a fresh stream from the wrapped entity.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

	/**
	 * For FeedBacks it cancels the progress dialog and shows "No FeedBacks found" on the UI
	 * thread. For any tag it then logs one error line. That line holds the parsed OData message
	 * and code if the error body parses, otherwise the error category and HTTP status.
	 */
	@Override
	public void onError(IRequest request, final IResponse response,
			final IRequestStateElement element) {
		selectCollection = "";
		selectCollection = request.getRequestTAG();
		if (selectCollection.equalsIgnoreCase("FeedBacks")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(
							selectCollection + " : " + "FeedBacks request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyFeedback.this);
					builder.setMessage("No FeedBacks found")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();
					// Returns only from the Runnable; the logging below runs regardless.
					return;

				}

			});
		}

		try {
			// The library error code selects the category text in the switch below.
			int errorCode = element.getErrorCode();

			int statusCode = element.getHttpStatusCode();
			element.getHttpResponse();
			try {
				element.getHttpResponse().getStatusLine()
						.getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}
			// If the response cannot be treated as an HttpResponse, the failure is logged and
			// contentencoding stays null, so no unzipping is done.
			Header contentencoding = null;
			try {
				contentencoding = ((HttpResponse) response).getEntity()
						.getContentEncoding();
			} catch (Exception e1) {
				LogController.getInstance(getApplicationContext())
						.E(selectCollection + " Create(onError) : "
								+ e1.getMessage());
			}
			if (contentencoding != null) {
				HeaderElement[] codecs = contentencoding.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						((HttpResponse) response)
								.setEntity(new GzipDecompressingEntity(
										((HttpResponse) response).getEntity()));
						// A gzip-encoded error body is wrapped for decompression before it is
						// parsed below.
						break;
					}
				}
			}
			IODataError error = null;
			try {
				// The body is parsed only when it has bytes available; otherwise error stays null.
				InputStream errorContent = response != null ? response.getEntity().getContent() : null;
				if (errorContent != null && errorContent.available() > 0) {
					error = Constants.parser.parseODataError(errorContent);
				}
			} catch (IllegalArgumentException e) {
				LogController.getInstance(getApplicationContext()).E(
						e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				LogController.getInstance(getApplicationContext()).E(
						e.getMessage());
				e.printStackTrace();
			} catch (ParserException e) {
				LogController.getInstance(getApplicationContext()).E(
						e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				LogController.getInstance(getApplicationContext()).E(
						e.getMessage());
				e.printStackTrace();
			}

			String errorMessage = error != null ? error.getMessage() : null;
			String errorCodeStr = error != null ? error.getErrorCode() : null;
			String errorType;

			switch (errorCode) {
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

			// Prefers the OData error code and falls back to the HTTP status. For example, with no
			// parsed body, error code 1 and status 404, the log reads "HTTP error:  (404)".
			Object statusCodeStr = (errorCodeStr == null) ? statusCode
					: errorCodeStr;
			LogController.getInstance(getApplicationContext()).E(
					"" + (errorMessage == null ? errorType : errorMessage)
							+ " (" + (statusCodeStr == null ? statusCode : statusCodeStr) + ")");
		} catch (Exception e) {
			// Any failure while building the log line is itself logged instead of thrown.
			LogController.getInstance(getApplicationContext()).E(
					"onError" + e.getMessage());
		}

	}

	/**
	 * Handles only the FeedBacks tag; any exception is printed and the progress dialog is closed.
	 */
	@Override
	public void onSuccess(IRequest request, IResponse response) {
		// Cleared first so a failure before the tag is read leaves no stale tag.
		selectCollection = "";
		try {
			if (response != null) {

				// Only a Content-Encoding of exactly "gzip" (any case) gets the decompressing
				// wrapper before the body is read.
				Header header = response.getFirstHeader("Content-Encoding");
				if (header != null) {
					if (header.getValue().equalsIgnoreCase("gzip"))
						response.setEntity(new GzipDecompressingEntity(response
								.getEntity()));
				}
			}
			Constants.getDocs();
			selectCollection = request.getRequestTAG();
			// The whole body is read into a string once; the entity is not read again.
			String content = EntityUtils.toString(response.getEntity());

			// Responses with any other tag are read but otherwise ignored, and the progress dialog
			// is left up.
			if (selectCollection.equalsIgnoreCase("FeedBacks")) {
				List<IODataEntry> entries = Constants.parser.parseODataEntries(
						content, selectCollection, Constants.schema);
				entries.size();
				// The parsed entries are written to the local store before the UI runnable below
				// queries it, so getFeedBack sees this response's rows.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(entries, Constants.schema,
						selectCollection);
				LogController.getInstance(getApplicationContext()).I(
						selectCollection + " : " + "FeedBacks synced successfully");

				// Order matters: the new adapter must be set before getFeedBack, because
				// getFeedBack appends into customeradapter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paymentdialog.cancel();
						Context context = getApplicationContext();
						// A fresh helper is created for the query that follows.
						Constants.events = new EventDataSqlHelper(context);
						listView = new ArrayList<MyFeedBackBean>();
						customeradapter = new OrderAdapter(MyFeedback.this,
								R.layout.my_feedback, listView);
						setListAdapter(customeradapter);
						getFeedBack();
						customeradapter.notifyDataSetChanged();
					}

				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the dialog is still closed on the UI thread, but the list is not
			// rebuilt.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentdialog.cancel();
				}
			});
		}
	}

	/**
	 * Feeds mNavItems to the drawer list; each row shows an item's title and icon.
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
			// Every item reports id 0; clicks are handled by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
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
	 * Marks the item checked, sets the title, and starts the screen for that position. Position 6
	 * opens FeedBack. The drawer is closed afterwards whether or not a case matched.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position) {
		case 0:
			startActivity(new Intent(MyFeedback.this, MyOrders.class));
			break;
		case 1:
			startActivity(new Intent(MyFeedback.this, MyAccount.class));

			break;
		case 2:
			startActivity(new Intent(MyFeedback.this,
					WarrantyAndClaimsMenu.class));

			break;
		case 3:
			startActivity(new Intent(MyFeedback.this, Schemes.class));

			break;
		case 4:
			startActivity(new Intent(MyFeedback.this, MyPoints.class));

			break;
		case 5:
			startActivity(new Intent(MyFeedback.this, LVD.class));

			break;
		case 6:
			startActivity(new Intent(MyFeedback.this, FeedBack.class));

			break;
		case 7:
			startActivity(new Intent(MyFeedback.this, ContactUs.class));

			break;

		}

		mDrawerLayout.closeDrawer(mDrawerPane);

	}

	/**
	 * Both fields refer to the list passed to the constructor, which is also the list the base
	 * class appends to. getCount therefore tracks every add.
	 */
	class OrderAdapter extends ArrayAdapter<MyFeedBackBean> {

		private ArrayList<MyFeedBackBean> mOriginalValues; // Original
															// Values
		private ArrayList<MyFeedBackBean> mDisplayedValues; // Values to
															// be
															// displayed

		@SuppressWarnings("unchecked")
		public OrderAdapter(Context context, int textViewResourceId,
				ArrayList<MyFeedBackBean> items) {
			super(context, textViewResourceId, items);
			this.mOriginalValues = items;
			this.mDisplayedValues = items;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows.
			return mDisplayedValues != null ? mDisplayedValues.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.my_feedback_list, null);
			}
			MyFeedBackBean o = mDisplayedValues.get(position);
			if (o != null) {

				feedBackCat = o.getfeedBackCategory();
				feedbackDetailsCom = o.getfeedBackDealerCom();
				feedbackHoComments = o.getfeedBackHoComment();
				TextView tv_date = (TextView) v
						.findViewById(R.id.tv_feedback_date);
				TextView tv_category = (TextView) v
						.findViewById(R.id.tv_feedback_category);
				tv_date.setText(o.getfeedBackdate());
				tv_category.setText(o.getfeedBackCategoryDesc());
				// The id is the only link from a clicked view back to its row in listView.
				v.setId(position);

			}

			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedList = new MyFeedBackBean();
					// Looks the row up in listView, not in the adapter. This relies on both lists
					// holding the same rows in the same order.
					selectedList = listView.get(v.getId());
					Intent intent = new Intent(MyFeedback.this,
							FeedBackDetails.class);
					// Extra keys that FeedBackDetails receives with this row's values.
					intent.putExtra("FeedBackNO", selectedList.getfeedBackNo());
					intent.putExtra("FeedBackDate",
							selectedList.getfeedBackdate());
					intent.putExtra("FeedBackCat",
							selectedList.getfeedBackCategory());
					intent.putExtra("FeedBackCatDesc",
							selectedList.getfeedBackCategoryDesc());
					intent.putExtra("FeedBackDealerComment",
							selectedList.getfeedBackDealerCom());
					intent.putExtra("FeedBackHoComment",
							selectedList.getfeedBackHoComment());

					startActivity(intent);
				}
			});
			return v;

		}

	}

	/**
	 * Opens FeedBack instead of the default back behaviour; this activity is not finished here.
	 */
	@Override
	public void onBackPressed() {

		startActivity(new Intent(MyFeedback.this, FeedBack.class));
	}

}
