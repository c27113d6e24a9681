/*
 * Shows the logged-in dealer's sales order requests for a date range and one of three statuses
 * (Invoiced, Pending Dispatch, Pending Order), with a navigation drawer to other sections.
 * onCreate fetches the SalesReqItemDetails collection from the OData endpoint for yesterday
 * through today, and Submit repeats the fetch for the picked dates. onSuccess stores the parsed
 * entries in the local database through Constants.events, and getOrderInvoicesHistory then reloads
 * the list from that table, filtered by the spinner's status. Tapping an invoiced or dispatched
 * row fetches SalesReqInvItems for its invoice before opening SalesOrderRequestHistoryDetails,
 * while other rows open it straight from local data. Both network calls report back to this
 * activity through the INetListener callbacks and share one progress dialog.
 */
package com.dorvodor.apollo.salesorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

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
 * Both network requests pass this activity as their listener, so onSuccess and onError handle both
 * collections and tell them apart by the request tag.
 */
public class SalesOrderRequestHistory extends ListActivity implements INetListener {

	/**
	 * Replaced with a new adapter on each full reload (status change or a successful fetch), so it
	 * always holds only the rows of the current status.
	 */
	private OrderAdapter customeradapter;
	/**
	 * paymentdialog is shown by whichever request started last, and the callbacks cancel that
	 * dialog.
	 */
	ProgressDialog dialog, onlinedialog, paymentdialog;
	Button byBack, submit;
	Spinner spOrderRequestStatus;
	private SalesorderRequestHistoryBean selectedList;
	Button fromCal, toCal;
	/**
	 * selOrdReqStatus holds the spinner label once a status is picked; the sel* row values are
	 * captured on a row tap and read back in onSuccess to fill the details intent.
	 */
	String selectedOrdReqStatus, selInvoiceNo, selOrderReqNo, selOrderReqDate, selOrderStatus;
	TextView fromDatepicker, toDatepicker, ordDate, invAmount, invNum, dealerName, pendOrdAmt, pendSaleReqNo, tv_dispacth_track;
	/**
	 * Row beans in display order; the row click finds its bean by using the row view's id as an
	 * index into this list.
	 */
	private ArrayList<SalesorderRequestHistoryBean> listView;
	Boolean saleOrderInvoiceFlag, saleOrderInvoice;
	String selectCollection;

	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	ArrayList<NavItem> mNavItems = new ArrayList<>();
	TextView nav_User;

	/**
	 * Labels and status codes are parallel arrays, "Invoiced" matching "3", "Pending Dispatch" "2"
	 * and "Pending Order" "1"; the spinner shows the labels and the local query is chosen by
	 * label.
	 */
	String[] order_request_state = {"Invoiced", "Pending Dispatch", "Pending Order"};
	String[] order_request_value = {"3", "2", "1"};
	String fromwarday = "", towarday = "";
	/**
	 * fromDate and toDate are zero-padded yyyy-MM-dd strings; onSubmit parses them and
	 * getSaleOrdDetails puts them in the OData filter, so both depend on this format.
	 */
	String fromDate = "", toDate = "", fromwarmonth = "", towarmonth = "";
	/**
	 * Initial year, 0-based month and day for the two date picker dialogs, set only in onCreate.
	 */
	private int fromyear;
	private int frommonth;
	private int fromday;
	private int toyear;
	private int tomonth;
	private int today;

	public SalesOrderRequestHistory() {
		listView = null;
		saleOrderInvoiceFlag = false;
		saleOrderInvoice = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_order_request_history);
		// Every local query in this class goes through Constants.events, so it must be set before
		// the first list load below.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		listView = new ArrayList<SalesorderRequestHistoryBean>();
		spOrderRequestStatus = findViewById(R.id.sp_order_request_status);

		fromDatepicker = findViewById(R.id.tv_order_list_from_calander);
		toDatepicker = findViewById(R.id.tv_order_list_to_calander);
		fromCal = findViewById(R.id.bt_order_list_from_calander);
		toCal = findViewById(R.id.bt_order_list_to_calander);
		dealerName = findViewById(R.id.tv_dealer_name);
		pendOrdAmt = findViewById(R.id.tv_pen_order_amt);
		pendSaleReqNo = findViewById(R.id.tv_pen_sale_req_no);
		tv_dispacth_track = findViewById(R.id.tv_delivery_track);
		ordDate = findViewById(R.id.tv_sales_order_date);
		invAmount = findViewById(R.id.tv_sales_ord_num);
		invNum = findViewById(R.id.tv_sales_inv_num);
		byBack = findViewById(R.id.bt_sales_order_his_back);
		submit = findViewById(R.id.bt_sales_order_his_submit);

		// Shown as dealer name followed by login id in parentheses, both in the header and in the
		// drawer.
		String dealerName_Code = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerName_Code);
		nav_User = findViewById(R.id.nav_userName);
		nav_User.setText(dealerName_Code);
		selectedOrdReqStatus = order_request_value[0];


		// Default start is yesterday at midnight: the time fields are zeroed and one day is
		// subtracted, rolling back across month and year ends.
		Calendar calFromDate = Calendar.getInstance();
		Date fromCurrentDate = new Date();
		calFromDate.setTime(fromCurrentDate);
		calFromDate.set(Calendar.HOUR_OF_DAY, 0);
		calFromDate.set(Calendar.MINUTE, 0);
		calFromDate.set(Calendar.SECOND, 0);
		calFromDate.set(Calendar.MILLISECOND, 0);
		calFromDate.add(Calendar.DAY_OF_MONTH, -1);
		calFromDate.setTimeInMillis(calFromDate.getTimeInMillis());

		fromyear = calFromDate.get(Calendar.YEAR);
		frommonth = calFromDate.get(Calendar.MONTH);
		fromday = calFromDate.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, so 1 is added before formatting, as the picker listeners
		// also do.
		showFromDate(fromyear, frommonth + 1, fromday);


		// Default end is today at midnight, so the first fetch covers one day.
		Calendar calToDate = Calendar.getInstance();
		Date toCurrentDate = new Date();
		calToDate.setTime(toCurrentDate);
		calToDate.set(Calendar.HOUR_OF_DAY, 0);
		calToDate.set(Calendar.MINUTE, 0);
		calToDate.set(Calendar.SECOND, 0);
		calToDate.set(Calendar.MILLISECOND, 0);
		calToDate.setTimeInMillis(calToDate.getTimeInMillis());
		toyear = calToDate.get(Calendar.YEAR);
		tomonth = calToDate.get(Calendar.MONTH);
		today = calToDate.get(Calendar.DAY_OF_MONTH);
		showToDate(toyear, tomonth + 1, today);


		// spinner to get order status

		ArrayAdapter<String> order_request_status = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, order_request_state);
		order_request_status
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOrderRequestStatus.setAdapter(order_request_status);
		spOrderRequestStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
											   View arg1, int arg2, long arg3) {
						// The selected item is the label string from order_request_state, which
						// the checks below and getOrderInvoicesHistory compare against.
						Object ssds = arg0.getItemAtPosition(arg2);
						selectedOrdReqStatus = ssds.toString();
						// Each status relabels and hides the header columns to match what the row
						// layout shows for that status, such as invoice amount and a Track column
						// for Pending Dispatch.
						if (selectedOrdReqStatus
								.equalsIgnoreCase("Pending Order")) {
							invNum.setVisibility(View.GONE);
							ordDate.setText("Order Date");
							pendOrdAmt.setText("Order Amount");
							invAmount.setVisibility(View.VISIBLE);
							pendSaleReqNo.setVisibility(View.VISIBLE);
							tv_dispacth_track.setVisibility(View.VISIBLE);
							tv_dispacth_track.setText("Reason");
						}
						if (selectedOrdReqStatus
								.equalsIgnoreCase("Pending Dispatch")) {
							invAmount.setVisibility(View.GONE);
							pendSaleReqNo.setVisibility(View.GONE);
							ordDate.setText("Invoice Date");
							pendOrdAmt.setText("Invoice Amount");
							invNum.setVisibility(View.VISIBLE);
							tv_dispacth_track.setVisibility(View.VISIBLE);
							tv_dispacth_track.setText("Track");
						}
						if (selectedOrdReqStatus
								.equalsIgnoreCase("Invoiced")) {
							pendSaleReqNo.setVisibility(View.GONE);
							ordDate.setText("Order Date");
							pendOrdAmt.setText("Order Amount");
							invNum.setVisibility(View.VISIBLE);
							invAmount.setVisibility(View.VISIBLE);
							tv_dispacth_track.setVisibility(View.VISIBLE);
							tv_dispacth_track.setText("PDF");
						}
						// A fresh list and adapter are made before reloading, so rows of the
						// previously selected status do not stay in the list.
						listView = new ArrayList<SalesorderRequestHistoryBean>();
						customeradapter = new OrderAdapter(
								SalesOrderRequestHistory.this,
								R.layout.order_request_history, listView);
						setListAdapter(customeradapter);
						getOrderInvoicesHistory();
						customeradapter.notifyDataSetChanged();


					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}


				});

		// Builds the first adapter from local data before any network result arrives; onSuccess
		// rebuilds it after the fetch.
		setListAdapter(customeradapter = new OrderAdapter(this,
				R.layout.order_request_history, listView));
		getOrderInvoicesHistory();
		customeradapter.notifyDataSetChanged();
		byBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		fromCal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 999 and 998 are the dialog ids that onCreateDialog maps to the from and to date
				// pickers.
				showDialog(999);

			}
		});

		toCal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showDialog(998);

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Without a connection the alert's Ok button leaves through onBackPressed, which
				// opens MyOrders.
				boolean networkAvailability = Constants
						.isNetworkAvailable(getApplicationContext());
				if (networkAvailability) {
					onSubmit();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SalesOrderRequestHistory.this);
					alertDialogBuilder
							.setMessage("No data connection")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.cancel();
											onBackPressed();
										}
									});
					android.app.AlertDialog alert = alertDialogBuilder.create();
					alert.show();
				}

			}
		});
		// Fetches the default range once at start; when offline the screen offers only the way
		// back to MyOrders.
		boolean networkAvailability = Constants.isNetworkAvailable(getApplicationContext());
		if (networkAvailability) {
			getSaleOrdDetails();
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					SalesOrderRequestHistory.this);
			alertDialogBuilder
					.setMessage("No data connection")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
									onBackPressed();
								}
							});
			android.app.AlertDialog alert = alertDialogBuilder.create();
			alert.show();
		}
		// Drawers
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		// The order of these items must match the case numbers in selectItemFromDrawer, which
		// starts an activity by position.
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		// DrawerLayout
		mDrawerLayout = findViewById(R.id.drawerLayout);
		mDrawerPane = findViewById(R.id.drawerPane);
		mDrawerList = findViewById(R.id.navList);

		// Populate the Navigation Drawer with options
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		// Drawer clicks pass only the position; selectItemFromDrawer maps it to a target screen.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selectItemFromDrawer(position);
			}
		});
	}

	/**
	 * Checks that the from date is not after the to date and that the range is at most 7 whole
	 * days, then refetches; otherwise it shows an alert and sends nothing.
	 */
	public void onSubmit() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateFrom = sdf.parse(fromDate);
			Date dateTo = sdf.parse(toDate);
			long difference = printDifference(dateFrom, dateTo);
			SimpleDateFormat dateform = new SimpleDateFormat("yyyy-MM-dd");
			Date dateFrom1 = dateform.parse(fromDate);
			Date dateTo1 = dateform.parse(toDate);

			// Both strings come from dates parsed at midnight in the same zone, so equal days give
			// equal toString values, and before covers the rest.
			if(dateFrom1.toString().equals(dateTo1.toString()) || dateFrom1.before(dateTo1)){
				// For example, from the 1st to the 8th gives 7 and is fetched, while the 1st to
				// the 9th gives 8 and is refused.
				if (difference > 7) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SalesOrderRequestHistory.this);
					alertDialogBuilder
							.setMessage("Difference between Date From and Date To cannot be more than 7 days")
							.setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					android.app.AlertDialog alert = alertDialogBuilder.create();
					alert.show();
				}
				else {
					getSaleOrdDetails();
				}
			}
			else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						SalesOrderRequestHistory.this);
				alertDialogBuilder
						.setMessage("To date cannot be less then from date")
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				android.app.AlertDialog alert = alertDialogBuilder.create();
				alert.show();
			}
		} catch (ParseException e) {
			// A string that does not parse only prints a trace, and neither an alert nor a fetch
			// follows.
			e.printStackTrace();
		}
	}

  /**
   * Returns the whole days from startDate to endDate, negative when endDate is earlier.
   */
  public  long printDifference(Date startDate, Date endDate){
		long different = endDate.getTime() - startDate.getTime();
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;
		// Integer division truncates toward zero, so 36 hours gives 1 day and minus 36 hours gives
		// -1.
		long elapsedDays = different / daysInMilli;
		return elapsedDays;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog keeps the dialog built for an id, so this runs once per id and later openings
		// show the picker's last state rather than these fields.
		if (id == 999) {
			DatePickerDialog fromdialog = new DatePickerDialog(this,
					myFromDateListener, fromyear, frommonth, fromday);
			Calendar calendar = Calendar.getInstance();
			calendar.getTime();
			// The upper limit is the current time, so no future date can be picked for either end.
			fromdialog.getDatePicker().setMaxDate(new Date().getTime());
			return fromdialog;
		}
		else if (id == 998) {
			DatePickerDialog todialog = new DatePickerDialog(this, myToDateListener,
					toyear, tomonth, today);
			Calendar calendar = Calendar.getInstance();
			calendar.getTime();
			todialog.getDatePicker().setMaxDate(new Date().getTime());
			return todialog;
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener myFromDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
							  int dayOfMonth) {
			// DatePicker months are 0-based; adding 1 gives the calendar month that showFromDate
			// expects.
			showFromDate(year, monthOfYear + 1, dayOfMonth);
		}
	};
	private DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
							  int dayOfMonth) {
			showToDate(year, monthOfYear + 1, dayOfMonth);
		}
	};

	/**
	 * Writes the date as day/month/year to the label and stores the padded yyyy-MM-dd form in
	 * fromDate for the filter and range check.
	 */
	private void showFromDate(int year, int month, int day) {
		fromDatepicker.setText((new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year)));

		// Months and days below 10 get a leading zero, so month 3 and day 7 become "03" and "07".
		if (month <= 9) {
			fromwarmonth = "0" + String.valueOf(month);
		} else
			fromwarmonth = String.valueOf(month);

		if (day <= 9) {
			fromwarday = "0" + String.valueOf(day);
		}
		else {
			fromwarday = String.valueOf(day);
		}
		fromDate = String.valueOf(year) + "-" + fromwarmonth + "-"
				+ fromwarday;
	}

	/**
	 * Same as showFromDate, but it updates the to label and toDate.
	 */
	private void showToDate(int year, int month, int day) {
		toDatepicker.setText((new StringBuilder().append(day).append("/")
				.append(month).append("/").append(year)));

		if (month <= 9) {
			towarmonth = "0" + String.valueOf(month);
		} else
			towarmonth = String.valueOf(month);
		if (day <= 9) {
			towarday = "0" + String.valueOf(day);
		} else
			towarday = String.valueOf(day);

		toDate = String.valueOf(year) + "-" + towarmonth + "-"
				+ towarday;
	}

	/**
	 * List adapter for the order rows; both value fields refer to the list passed in, which
	 * getOrderInvoicesHistory fills through add.
	 */
	class OrderAdapter extends ArrayAdapter<SalesorderRequestHistoryBean> {

		private ArrayList<SalesorderRequestHistoryBean> mOriginalValues;
		private ArrayList<SalesorderRequestHistoryBean> mDisplayedValues;
		String salReqSat = "", invoiceNo = "", ordreqNo = "";


		public OrderAdapter(Context context, int resource,
							ArrayList<SalesorderRequestHistoryBean> objects) {
			super(context, resource, objects);
			this.mOriginalValues = objects;
			this.mDisplayedValues = objects;
		}

		@Override
		public int getCount() {
			int cnt = 0;
			if (this.mDisplayedValues != null)
				cnt = this.mDisplayedValues.size();
			return cnt;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			LayoutInflater inflater = null;
			inflater = (LayoutInflater) SalesOrderRequestHistory.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row view is reused as is, so every visible element is set again below for
			// the row's status.
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.order_request_history_list, null);
			} else {
				view = (View) convertView;
			}
			SalesorderRequestHistoryBean lb = this.mDisplayedValues
					.get(position);

			// A null bean leaves the view unbound, but the click listener below is still attached.
			if (lb != null) {

				// These adapter-wide fields are overwritten by each bound row, and the click
				// listener below reads salReqSat.
				salReqSat = lb.getsalesStatus();
				invoiceNo = lb.getinvoiceNo();
				ordreqNo = lb.getorderReqDate();

				ImageView salreqStatus = view.findViewById(R.id.sales_status);
				TextView txtorderReqDate = view
						.findViewById(R.id.tv_sales_ord_request_date);
				TextView txtInvoiceNo = view
						.findViewById(R.id.tv_sales_ord_invoice_no);
				TextView txtOrderReqNo = view
						.findViewById(R.id.tv_sales_order_req_amount);
				TextView txtMatNo = view
						.findViewById(R.id.tv_sales_req_ord_no);
				TextView txtSaleOrderReq = view
						.findViewById(R.id.tv_sales_ord_no);
				ImageView imgNavi = view
						.findViewById(R.id.img_sales_req_navi);
				txtorderReqDate.setText(lb.getorderReqDate());
				txtInvoiceNo.setText(lb.getinvoiceNo());
				txtOrderReqNo.setText(lb.getorderReqAmount());
				txtMatNo.setText(lb.getorderReqNo());
				txtSaleOrderReq.setText(lb.getsalesOrderNo());

				// Status "2" (Pending Dispatch) shows the invoice amount, a truck icon that opens
				// the delivery tracking web view for this invoice, and hides the material and
				// sales order numbers.
				if(lb.getsalesStatus().toString().equals("2")) {
					txtOrderReqNo.setText(lb.getInvoiceAmount());
						imgNavi.setBackgroundResource(R.drawable.ic_local_shipping_black_24dp);
						txtMatNo.setVisibility(View.GONE);
						txtSaleOrderReq.setVisibility(View.GONE);
						imgNavi.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent dispatch = new Intent(SalesOrderRequestHistory.this, DeliveryDispatchWebView.class);
								dispatch.putExtra("InvoiceNo", lb.getinvoiceNo());
								startActivity(dispatch);
							}
						});
                    }

					else if(lb.getsalesStatus().toString().equals("3")){
						// Status "3" (Invoiced) shows a PDF icon and the order amount.
						imgNavi.setImageResource(R.drawable.pdf);
							txtOrderReqNo.setText(lb.getorderReqAmount());

							txtSaleOrderReq.setVisibility(View.VISIBLE);
							txtMatNo.setVisibility(View.VISIBLE);
					}
                    else{
						// Any other status, including "1" and an empty status, gets the info icon
						// and the order amount.
						imgNavi.setBackgroundResource(R.drawable.info);
							txtOrderReqNo.setText(lb.getorderReqAmount());

							txtSaleOrderReq.setVisibility(View.VISIBLE);
							txtMatNo.setVisibility(View.VISIBLE);
                    }
				// This runs after the branch above and hides the material number for status "3",
				// overriding the VISIBLE set there.
				if(lb.getsalesStatus().toString().equals("3")) {
					txtMatNo.setVisibility(View.GONE);
				}else {
					txtMatNo.setVisibility(View.VISIBLE);
				}
				// The status box is red for "1", yellow for "2" and green for "3"; other values
				// leave the image unchanged.
				if (lb.getsalesStatus().toString().equals("1")) {
					salreqStatus.setImageDrawable(getResources().getDrawable(R.drawable.redbox));
				} else if (lb.getsalesStatus().toString().equals("2")) {
					salreqStatus.setImageDrawable(getResources().getDrawable(R.drawable.yellow_box));
				} else if (lb.getsalesStatus().toString().equals("3")) {
					salreqStatus.setImageDrawable(getResources().getDrawable(R.drawable.box_green));
				}
				// The position is stored as the view id so the click listener can find the bean in
				// listView.
				view.setId(position);


			}



			// Status "2" or "3" fetches invoice items from the server and opens the details screen
			// from onSuccess; other statuses look up local request items and open details only
			// when some exist.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (salReqSat.equals("2") || salReqSat.equals("3")) {

						selectedList = new SalesorderRequestHistoryBean();
						// The field listView holds the same beans in the same order as the
						// adapter, so the view id doubles as its index.
						selectedList = listView.get(v.getId());
						selInvoiceNo = selectedList.getinvoiceNo();
						selOrderReqNo = selectedList.getsalesOrderNo();
						selOrderReqDate = selectedList.getorderReqDate();
						selOrderStatus = selectedList.getsalesStatus();
						getSalesInvoiceDetails(selectedList.getinvoiceNo().toString());
					} else {
						selectedList = new SalesorderRequestHistoryBean();
						selectedList = listView.get(v.getId());
						// Matches on either the request number or the sales order number;
						// sqlLiteral quotes each value, and a null number becomes the text 'null'.
						String getData = "Select * from SalesReqItemDetails where SalesReqNo=" + sqlLiteral(selectedList.getorderReqNo()) + " OR SalesOrderNo=" + sqlLiteral(selectedList.getsalesOrderNo()) + ";";
						Cursor cursor = Constants.events.getSelectedEventsByRawQry(getData);
						// With no matching local row the tap does nothing visible.
						if (cursor.getCount() > 0) {
							Intent intent = new Intent(
									SalesOrderRequestHistory.this,
									SalesOrderRequestHistoryDetails.class);
							intent.putExtra("InvoiceNo", selectedList.getinvoiceNo());
							intent.putExtra("OrderReqNo", selectedList.getorderReqNo());
							intent.putExtra("OrderReqDate", selectedList.getorderReqDate());
							intent.putExtra("OrderStatus", selectedList.getsalesStatus());
							intent.putExtra("SalesOrderNo", selectedList.getsalesOrderNo());
							intent.putExtra("MatrialNo", selectedList.getMatNo());
							startActivity(intent);
						}
						cursor.close();
					}
				}
			});

			return view;
		}

	}


	/**
	 * Rebuilds the rows from the local SalesReqItemDetails table for the selected status label and
	 * appends them to customeradapter.
	 */
	public void getOrderInvoicesHistory() {
		try {
			// Giving listView a new list means it is not the list the adapter was built with, so
			// the add calls below put each row into the adapter only once.
			listView = new ArrayList<SalesorderRequestHistoryBean>();
			// Rows are sorted newest order date first; Invoiced and Pending Dispatch also sort by
			// request number, descending, within a date.
			String orderby = " order by OrderDate Desc";
			String orderby1 = orderby + ",SalesReqNo Desc";
			String strInvoices = "";

			if (selectedOrdReqStatus.equals("Pending Order")) {
				strInvoices =
						"Select * from SalesReqItemDetails" + " where "
								+ "Status" + " = " + "'1'" + orderby + ";";
			} else if (selectedOrdReqStatus.equals("Invoiced")) {
				strInvoices = "Select * from SalesReqItemDetails" + " where "
						+ "Status" + " = " + "'3'" + orderby1 + ";";
			} else if (selectedOrdReqStatus.equals("Pending Dispatch")) {
				strInvoices =
						"Select * from SalesReqItemDetails" + "  where "
								+ "Status" + " = " + "'2'" + orderby1 + ";";
			}

			// an unmatched status still runs the (empty) query
			Cursor cursor = Constants.events.getSelectedEventsByRawQry(strInvoices);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String orderReqnum = cursor.getString(cursor
							.getColumnIndex("SalesReqNo"));
					String poDate = cursor.getString(cursor
							.getColumnIndex("OrderDate"));
					String MatNo = cursor.getString(cursor
							.getColumnIndex("MaterialNo"));
					String invoice = cursor.getString(cursor
							.getColumnIndex("InvoiceNo"));
					String netvalue = cursor.getString(cursor.getColumnIndex("NetValue"));
					String rate = cursor.getString(cursor
							.getColumnIndex("UnitPrice"));
					String salesOrder = cursor.getString(cursor.getColumnIndex("SalesOrderNo"));
					// A null status becomes "", so getView can call toString on it and it falls
					// into the default icon branch.
					String status = cursor.getString(cursor
							.getColumnIndex("Status")) != null ? cursor.getString(cursor
							.getColumnIndex("Status")) : "";
					SalesorderRequestHistoryBean lb = new SalesorderRequestHistoryBean();
					lb.setinvoiceNo(invoice);
					lb.setorderReqNo(orderReqnum);
					// OrderDate is reformatted by Constants.getDateAsddmmmyyyy before display.
					lb.setorderReqDate(Constants.getDateAsddmmmyyyy(poDate));
					// The order amount shown comes from UnitPrice and the invoice amount from
					// NetValue, both passed through Constants.removeDecimalPoints.
					lb.setorderReqAmount(Constants.removeDecimalPoints(rate));
					lb.setsalesOrderNo((salesOrder != null) ? salesOrder : "");
					lb.setsalesStatus(status);
					lb.setMatNo(MatNo);
					lb.setInvoiceAmount(Constants.removeDecimalPoints(netvalue));

					listView.add(lb);

				}

				cursor.deactivate();
				cursor.close();
			}

			Log.i("ARRAY", "" + listView.size());
		} catch (Exception e) {
			// Any failure while reading rows is dropped, and the rows read up to that point are
			// still added below.
			e.getMessage();

		}

		// ArrayAdapter.add notifies the list on each call, so each row appears as it is added.
		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {

				customeradapter.add(listView.get(i));

			}
		}

	}

	/**
	 * Shows a blocking progress dialog and queues a GET for this dealer's SalesReqItemDetails
	 * between fromDate and toDate; onSuccess or onError closes the dialog.
	 */
	public void getSaleOrdDetails() {
		try {
			paymentdialog = ProgressDialog.show(this, "",
					"Requesting sales order list, Please wait..", true);

			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);

			// %20 encodes the spaces of the OData $filter; a fromDate of 2-digit month and day
			// yields datetime'yyyy-MM-ddT00:00:00', so both ends are midnights.
			String baseUri = ClientConfigurationController.appEndPoint
					+ "SalesReqItemDetails" + "?$filter=" + "DealerNo"
					+ "%20eq%20" + "'" + ClientConfigurationController.username + "'" + "%20and%20"
					+ "DateFrom" + "%20eq%20datetime" + "'" + fromDate + "T00:00:00'"
					+ "%20and%20" + "DateTo" + "%20eq%20datetime" + "'" + toDate + "T00:00:00'";
			IRequest getPayREquest = buildRequest(baseUri, this);
			getPayREquest.setPriority(1);
			// The tag is how onSuccess and onError know which collection answered.
			getPayREquest.setRequestTAG("SalesReqItemDetails");
			Constants.mApplication
					.getRequestManager().makeRequest(getPayREquest);
		} catch (Exception e) {
		}
	}

	/**
	 * The caller passes the row's invoice number; it fetches that invoice's SalesReqInvItems for
	 * this dealer.
	 */
	public void getSalesInvoiceDetails(String customerId) {
		try {
			paymentdialog = ProgressDialog.show(this, "",
					"Requesting Sales order details, Please wait..", true);

			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);

			String baseUri = ClientConfigurationController.appEndPoint
					+ "SalesReqInvItems" + "?$filter=" + "DealerNo"
					+ "%20eq%20" + "'" + ClientConfigurationController.username + "'" + "%20and%20"
					+ "InvoiceNo" + "%20eq%20" + "'" + customerId + "'";
			IRequest getPayREquest = buildRequest(baseUri, this);
			getPayREquest.setPriority(1);
			// This tag selects the invoice branch in onSuccess and onError.
			getPayREquest.setRequestTAG("SalesReqInvItems");
			Constants.mApplication.getRequestManager().makeRequest(getPayREquest);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a request to strURI with the given listener, asking for gzip responses and sending
	 * the application connection id from ClientConfigurationController.
	 */
	public final static IRequest buildRequest(String strURI,
                                              INetListener oListener) {
        char ch_method = 1;
		IRequest oRequest = new BaseRequest();
		oRequest.setRequestMethod(ch_method);
        Map<String, String> headers = new HashMap<String, String>();
        // The server may then answer gzip-compressed, which is why onSuccess and onError wrap the
        // entity in GzipDecompressingEntity.
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		oRequest.setHeaders(headers);
		oRequest.setRequestUrl(strURI);
		oRequest.setListener(oListener);
		return oRequest;
	}

	/**
	 * Shows a failure alert for the tagged collection, then logs an error line built from the
	 * parsed OData error when the body has one, or else from the error code and HTTP status.
	 */
	@Override
	public void onError(IRequest arg0, IResponse arg1,
                        IRequestStateElement arg2) {

		saleOrderInvoiceFlag = true;
		selectCollection = "";
		selectCollection = arg0.getRequestTAG();


		if (selectCollection
				.equalsIgnoreCase("SalesReqItemDetails")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Alert and dialog work is posted to the UI thread with runOnUiThread, and it
					// cancels the shared progress dialog.
					paymentdialog.cancel();
					LogController
							.getInstance(getApplicationContext())
							.E(
									selectCollection
											+ " : SalesReqItemDetails request failed");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SalesOrderRequestHistory.this);
					alertDialogBuilder
							.setMessage("No SalesReqItemDetails found")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					alertDialogBuilder.show();
				}
			});

		}

		if (selectCollection
				.equalsIgnoreCase("SalesReqInvItems")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();
					LogController
							.getInstance(getApplicationContext())
							.E(
									selectCollection
											+ " : sales orders invoice request failed");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SalesOrderRequestHistory.this);
					alertDialogBuilder
							.setMessage("Failed to get sales orders invoice details")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											saleOrderInvoice = false;
											dialog.cancel();
										}
									});
					alertDialogBuilder.show();
				}
			});

		}

		try {
			// Logging continues even when no alert branch matched, so errors of any request with
			// this listener get logged.
			int errorCode = arg2.getErrorCode();
			int httpStatusCode = arg2.getHttpStatusCode();
			arg2.getHttpResponse();
			try {
				arg2.getHttpResponse().getStatusLine()
						.getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}
			IODataError error = null;
			Header contentEncoding = null;
			try {
				// The response is cast to HttpResponse to reach its entity; any failure here
				// leaves contentEncoding null, and the body is read uncompressed.
				contentEncoding = ((HttpResponse) arg1).getEntity().getContentEncoding();
			} catch (Exception e1) {
				LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + e1.getMessage());
			}
			// When the body is gzip-encoded, the entity is wrapped before the OData error is
			// parsed and logged.
			if (contentEncoding != null) {
				HeaderElement[] codecs = contentEncoding.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						GzipDecompressingEntity unzippedEntity = new GzipDecompressingEntity(
								((HttpResponse) arg1).getEntity());
						((HttpResponse) arg1).setEntity(unzippedEntity);
						break;
					}
				}
			}

			try {
				// The body is parsed only when bytes are available right away; otherwise error
				// stays null.
				if (arg1 != null
						&& arg1.getEntity().getContent().available() > 0) {

					error = Constants.parser
							.parseODataError(((HttpResponse) arg1).getEntity().getContent());
				}
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ex.getMessage());
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ex.getMessage());
			} catch (ParserException ex) {
				ex.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ex.getMessage());
			} catch (IOException ex) {
				ex.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ex.getMessage());
			}

			// When no body was parsed, error is null and the type and status are logged.
			String errTitle = error != null ? error.getMessage() : null;
			String errText = "";
			Object errCode = error != null ? error.getErrorCode() : null;
			String errType;
			// error codes reported by the request state element
			switch (errorCode) {
			case 1:
				errType = "HTTP error: ";
				break;
			case 2:
				errType = "Parse error: ";
				break;
			case 3:
				errType = "Network error: ";
				break;
			case 4:
				errType = "Authentication error: ";
				break;
			case 5:
				errType = "Client error: ";
				break;
			case 6:
				errType = "Request error: ";
				break;
			default:
				errType = "Unknown error: ";
				break;
			}
			// For example, error code 1 with no body and HTTP status 404 logs "HTTP error:
			// (404)"; with a parsed body its message and code replace both parts.
			errTitle = ""
					+ (errTitle == null ? errType : errTitle);
			errText = errText
					+ " ("
					+ (errCode == null ? Integer.valueOf(httpStatusCode) : errCode) + ")";

			LogController.getInstance(getApplicationContext()).E(errTitle + errText);
		}
		catch(
	Exception e)
	{
		// Failures while building the log line are themselves logged and not rethrown.
		LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
	}

	}

	/**
	 * Unwraps a gzip body, parses it as OData entries for the tagged collection, stores them
	 * locally, then updates the screen on the UI thread.
	 */
	@Override
	public void onSuccess(final IRequest request, final IResponse response) {
		String strResponse = "";
		selectCollection = "";
		try {
			if (response != null) {
				// Here the Content-Encoding header value is compared directly, unlike onError,
				// which checks each element of the header.
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(response.getEntity()));
				}
			}

			Constants.getDocs();
			// The tag must be set before the branch checks below; an unknown tag stores nothing
			// and leaves the progress dialog open.
			selectCollection = request.getRequestTAG();
			// The entity is read once into a string, so the body cannot be read again afterwards.
			strResponse = EntityUtils
					.toString(response.getEntity());

			if (selectCollection.equalsIgnoreCase("SalesReqItemDetails")) {

				List<IODataEntry> oFeedIdTable = Constants.parser
						.parseODataEntries(strResponse, selectCollection,
								Constants.schema);
				oFeedIdTable.size();

				// deleteTablesNULL is called for the collection before insertEvent writes the
				// parsed entries with Constants.schema.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(oFeedIdTable,
						Constants.schema, selectCollection);
				LogController
						.getInstance(getApplicationContext())
						.I(selectCollection
								+ " : SalesReqItemDetails synced successfully");
				// After the store, the list is rebuilt from the local table exactly as a status
				// change does, so the rows reflect the fetched range.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						paymentdialog.cancel();
						listView = new ArrayList<SalesorderRequestHistoryBean>();
						customeradapter = new OrderAdapter(
								SalesOrderRequestHistory.this,
								R.layout.order_request_history, listView);
						setListAdapter(customeradapter);
						getOrderInvoicesHistory();
						customeradapter.notifyDataSetChanged();
					}
				});

			}

			if (selectCollection.equalsIgnoreCase("SalesReqInvItems")) {

				List<IODataEntry> oFeedIdTable = Constants.parser
						.parseODataEntries(strResponse, selectCollection,
								Constants.schema);
				oFeedIdTable.size();

				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(oFeedIdTable,
						Constants.schema, selectCollection);

				LogController
						.getInstance(getApplicationContext())
						.I(selectCollection
								+ " : SalesReqItemDetails synced successfully");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						paymentdialog.cancel();
						saleOrderInvoice = saleOrderInvoiceFlag = true;
						// selectedList is the bean captured by the row tap that started this
						// request; the query finds the invoice items just stored.
						String strNewQry = "Select * from SalesReqInvItems where InvoiceNo="+sqlLiteral(selectedList.getinvoiceNo())+";";
						Cursor cursor = Constants.events
								.getSelectedEventsByRawQry(strNewQry);
						// Details open only when invoice items exist; the extras come from the
						// sel* fields captured at tap time.
						if (cursor.getCount() > 0) {
							Intent intent = new Intent(
									SalesOrderRequestHistory.this,
									SalesOrderRequestHistoryDetails.class);
							intent.putExtra("InvoiceNo",selInvoiceNo);
							intent.putExtra("OrderReqNo",selOrderReqNo);
							intent.putExtra("OrderReqDate",selOrderReqDate);
							intent.putExtra("OrderStatus",selOrderStatus);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									"No Invoice details available",
									Toast.LENGTH_SHORT).show();
						}
						cursor.close();

					}
				});
			}

		} catch (Exception e) {
			// A failure in reading, parsing or storing only cancels the progress dialog, with no
			// message to the user.
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();
				}
			});
		}
	}

	/**
	 * String.valueOf turns null into "null", and sqlEscapeString wraps the value in single quotes
	 * and doubles inner ones, so AB'C becomes 'AB''C'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Marks the item, sets its title and starts the screen for its position, which must follow the
	 * order items were added in onCreate.
	 */
	private void selectItemFromDrawer(int position) {

		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position) {
			case 0:
				startActivity(new Intent(SalesOrderRequestHistory.this, MyOrders.class));
				break;
			case 1:
				startActivity(new Intent(SalesOrderRequestHistory.this, MyAccount.class));
				break;
			case 2:
				startActivity(new Intent(SalesOrderRequestHistory.this, WarrantyAndClaimsMenu.class));
				break;
			case 3:
				startActivity(new Intent(SalesOrderRequestHistory.this, Schemes.class));
				break;
			case 4:
				startActivity(new Intent(SalesOrderRequestHistory.this, MyPoints.class));
				break;
			case 5:
				startActivity(new Intent(SalesOrderRequestHistory.this, LVD.class));
				break;
			case 6:
				startActivity(new Intent(SalesOrderRequestHistory.this, FeedBack.class));
				break;
			case 7:
				startActivity(new Intent(SalesOrderRequestHistory.this, ContactUs.class));
				break;
			default:
				break;
		}
		// The drawer is closed after any position, including those with no case.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	/**
	 * Wraps an entity whose body is gzip-compressed so that readers get the decompressed bytes.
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

			// Each call wraps a new content stream from the wrapped entity in a GZIPInputStream.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}


	/**
	 * Starts MyOrders instead of calling super, so this activity is not finished and stays on the
	 * back stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(SalesOrderRequestHistory.this,
				MyOrders.class));
	}

	/**
	 * Drawer list adapter that shows the title and icon of each NavItem in the order given.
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
			// Every item has id 0; the click handler in onCreate uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Inflates a row only when there is no view to reuse, then sets the title and icon in
			// both cases.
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
}
