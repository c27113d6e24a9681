/*
 * Lists the logged-in dealer's warranty registrations for a chosen date range, at most fifteen
 * days long, and opens the detail screen for a tapped row. Each query first runs an OData GET for
 * the dealer, date range and typed mobile number; onSuccess stores the parsed entries in the local
 * Warrantys table, then getWarrantyValues reads that table back into a filterable OrderAdapter.
 * The fromDate and toDate strings, set by showFromDate and showToDate, are shared by the request
 * URL, the date check in onSubmit and the SQL query, so they must be set before any request is
 * made. A side drawer of eight entries starts the app's other screens.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.Filter;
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
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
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
 * Besides being the screen, the activity is the INetListener for its own requests, so buildRequest
 * gets `this` and the network results come back to onSuccess and onError.
 */
public class WarrantyHistory extends ListActivity implements INetListener{
	/**
	 * Stays null until the first successful response builds it in onSuccess, so the search watcher
	 * and getWarrantyValues can only reach a working adapter after that.
	 */
	private OrderAdapter customeradapter;
	TextView fromDatepicker,toDatepicker;
	TextView dealerName;
	Button back,submit;
	Button fromCal,toCal;
	ProgressDialog paymentdialog, onlinedialog, dialog;
	EditText searchMob;
	/**
	 * Rebuilt as a fresh list by onSuccess and again by getWarrantyValues, so it does not always
	 * refer to the list the adapter was built with.
	 */
	private ArrayList<WarrantyHistoryBean> listView = null;
	private Calendar fromcalendar,tocalendar;
	/**
	 * Picker start values, set once in onCreate from the default range; later picks change
	 * fromDate and toDate but not these.
	 */
	private  int fromyear,toyear,frommonth,tomonth;
	private  int fromday,today;
    String selectCollection;
    private WarrantyHistoryBean selectedList;
    String fromwarday = "",towarday = "";
    /**
     * Dates in yyyy-MM-dd form with a zero-padded month and day, used unchanged in the OData
     * datetime filters and in the SQL BETWEEN clause.
     */
    String fromDate = "",toDate  ="";
    String fromwarmonth = "",towarmonth = "";
    TextView nav_User;
    ArrayList<NavItem> mNavItems = new ArrayList<>();

	/**
	 * Builds the default range, which runs from fifteen days ago to today, wires the buttons and
	 * the search box, and sends the first request at once if a network is present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_warranty_history);
        fromDatepicker=(TextView)findViewById(R.id.tv_warranty_from_calander);
        toDatepicker=(TextView)findViewById(R.id.tv_warranty_to_calander);
        dealerName=(TextView)findViewById(R.id.tv_dealer_name);
        back=(Button)findViewById(R.id.bt_warranty_his_back);
        submit=(Button)findViewById(R.id.bt_warranty_his_submit);
        fromCal=(Button)findViewById(R.id.bt_warranty_from_calander);
        toCal=(Button)findViewById(R.id.bt_warranty_to_calander);
        String loginIdTxt= ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")" ;
        dealerName.setText(loginIdTxt);
        nav_User=(TextView)findViewById(R.id.nav_userName);
        nav_User.setText(loginIdTxt);
        searchMob=(EditText)findViewById(R.id.edit_warranty_search);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fromcalendar = Calendar.getInstance();
        tocalendar = Calendar.getInstance();

        //Date Picker From
        Calendar calendar = Calendar.getInstance();
        // Time of day is set to midnight so both ends are whole calendar days; subtracting 15 from
        // DAY_OF_MONTH rolls back across month and year ends, for example from the 3rd of a month
        // to the 19th of the month before it in a 31-day case.
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -15);
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH);
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added before formatting; showFromDate also creates
        // Constants.events, the database helper that getWarrantyValues and onSuccess use later.
        showFromDate(fromyear,frommonth+1,fromday);

        //Date Picker To
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTime(new Date());
        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        calendarTo.set(Calendar.MILLISECOND, 0);
        calendarTo.setTimeInMillis(calendarTo.getTimeInMillis());
        toyear = calendarTo.get(Calendar.YEAR);
        tomonth = calendarTo.get(Calendar.MONTH);
        today = calendarTo.get(Calendar.DAY_OF_MONTH);
        showToDate(toyear,tomonth+1,today);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The ids 999 and 998 pick which picker onCreateDialog builds.
        fromCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(999);
            }
        });
        toCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(998);
            }
        });

        searchMob.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				try {
					// Filters by customer mobile number as the user types; before the first
					// response customeradapter is null, and the resulting exception is caught and
					// printed here, including the call made when showFromDate clears the box
					// during onCreate.
					customeradapter.getFilter().filter(arg0);
					customeradapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});

        // Without a connection the only way out of the alert is the Ok button, which goes to the
        // warranty menu through onBackPressed.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            getWarrantyDetails();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No data connection").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Submit runs the same connectivity check, so the date checks in onSubmit run only when a
        // network is reported.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    onSubmit();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WarrantyHistory.this);
                    builder.setMessage("No data connection").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // The order of these entries is the order of the positions handled in
        // selectItemFromDrawer, so the two must change together.
        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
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
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });
	}
    /**
     * Checks the chosen range and, if it passes, sends a new request. The order check comes first,
     * so a reversed range gets the "To date" message even when it is also longer than fifteen
     * days.
     */
    public void onSubmit() {
       try{
           //Date1 Must be From Date and Date 2 must be To Date
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
           Date d1 = sdf.parse(fromDate);
           Date d2 = sdf.parse(toDate);
           long differenceInDates = printDifference(d1,d2);
           SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
           Date date1 = sdf1.parse(fromDate);
           Date date2 = sdf1.parse(toDate);
           // Equal dates pass through the toString comparison, and earlier from-dates pass through
           // before.
           if (date1.toString().equals(date2.toString()) || date1.before(date2)) {
               // The limit includes the end day count, so from the 1st to the 16th of a month
               // gives 15 and is sent, while the 1st to the 17th gives 16 and shows the alert.
               if (differenceInDates <= 15) {
                   getWarrantyDetails();
               } else {
                   AlertDialog.Builder builder = new AlertDialog.Builder(this);
                   builder.setMessage("Difference between Date From and Date To cannot be more than 15 days").setCancelable(false)
                           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                   dialog.cancel();
                               }
                           });
                   AlertDialog alert = builder.create();
                   alert.show();
               }
           }else{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setMessage("To date cannot be less then from date").setCancelable(false)
                       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               dialog.cancel();
                           }
                       });
               AlertDialog alert = builder.create();
               alert.show();
           }
       }catch(ParseException e){
           e.printStackTrace();
       }
    }
    /**
     * Returns the number of whole days from startDate to endDate, truncated toward zero, and
     * negative when endDate comes first.
     */
    public long printDifference(Date startDate, Date endDate){

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // One day is 86,400,000 ms, so a gap of 1,300,000,000 ms gives 15, because the remainder
        // is dropped by integer division.
        long elapsedDays = different / daysInMilli;

        return elapsedDays;
    }

    /**
     * Called by showDialog, which keeps and reuses the dialog made the first time for each id, so
     * a picker reopens at the date it last showed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog fromDialog =  new DatePickerDialog(this,
                    myFromDateListener, fromyear, frommonth, fromday);
            Calendar.getInstance().getTime();
            // Both pickers end at the current moment, so a future date cannot be picked for either
            // end of the range.
            fromDialog.getDatePicker().setMaxDate(new Date().getTime());
            return fromDialog;
        }else if(id == 998) {
            DatePickerDialog toDialog =  new DatePickerDialog(this,
                    myToDateListener, toyear, tomonth, today);
            Calendar.getInstance().getTime();
            toDialog.getDatePicker().setMaxDate(new Date().getTime());
            return toDialog;
        }else{
            return null;
        }
    }

    /**
     * DatePicker gives a zero-based month, so 1 is added to match what showFromDate expects.
     */
    private DatePickerDialog.OnDateSetListener myFromDateListener = new
            DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    showFromDate(arg1, arg2+1, arg3);
                }
            };
    private DatePickerDialog.OnDateSetListener myToDateListener = new
            DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    showToDate(arg1, arg2+1, arg3);
                }
            };

    /**
     * Shows the date as day/month/year without padding, for example 5/3, and builds the padded
     * fromDate used by the request and the query.
     */
    private void showFromDate(int year, int month, int day) {
        fromDatepicker.setText(new StringBuilder().append(day)
                .append("/").append(month).append("/").append(year));
        // Values up to 9 get a leading zero, so month 3 becomes "03" while 12 stays "12"; fromDate
        // then ends in "-03-05" for month 3, day 5.
        if(month<=9){
            fromwarmonth="0" + String.valueOf(month);
        }else{
            fromwarmonth= String.valueOf(month);
        }
        if(day<=9){
            fromwarday="0" + String.valueOf(day);
        }else{
            fromwarday= String.valueOf(day);
        }
        fromDate=String.valueOf(year)+ "-" +fromwarmonth+ "-" +fromwarday;
        // Clearing the search box means the next request, whose URL takes its mobile number from
        // this box, is not narrowed by an old search.
        searchMob.setText("");
        // Each call replaces Constants.events with a new helper bound to the application context.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
    }
    private void showToDate(int year, int month, int day) {
        toDatepicker.setText(new StringBuilder().append(day)
                .append("/").append(month).append("/").append(year));
        if(month<=9){
            towarmonth="0" + String.valueOf(month);
        }else{
            towarmonth= String.valueOf(month);
        }
        if(day<=9){
            towarday="0" + String.valueOf(day);
        }else{
            towarday= String.valueOf(day);
        }
        toDate=String.valueOf(year)+ "-" +towarmonth+ "-" +towarday;
        searchMob.setText("");
    }
	/**
	 * Holds two list references that start out as the same list: mOriginalValues is what the
	 * filter searches, and mDisplayedValues is what getCount, getView and row clicks read.
	 */
	class OrderAdapter extends ArrayAdapter<WarrantyHistoryBean> {
		private ArrayList<WarrantyHistoryBean> mDisplayedValues;
		private ArrayList<WarrantyHistoryBean> mOriginalValues;
		private GlycaemicIndexItemFilter filter;
		@SuppressWarnings("unchecked")
		public OrderAdapter(Context context, int textViewResourceId, ArrayList<WarrantyHistoryBean> objects) {
			super(context, textViewResourceId, objects);
			this.mOriginalValues = objects;
			this.mDisplayedValues = objects;
		}
		/**
		 * The count follows the filtered list, so the ListView shows only rows that match the
		 * current search text.
		 */
		public int getCount() {
			return mDisplayedValues != null ? mDisplayedValues.size() : 0;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.warranty_history_list, null);
			}
			final WarrantyHistoryBean myListMessages = mDisplayedValues.get(position);
			if (myListMessages != null) {
				TextView warrantyNo = (TextView) v.findViewById(R.id.tv_warranty_no);
				TextView warrantyDate = (TextView) v.findViewById(R.id.tv_warraty_date);
				TextView invoiceNo = (TextView) v.findViewById(R.id.tv_warranty_invoice_no);
				TextView invoiceDate = (TextView) v.findViewById(R.id.tv_warranty_invoice_date);
				TextView customerName = (TextView) v.findViewById(R.id.tv_warraty_cust_name);
				TextView customerNo = (TextView) v.findViewById(R.id.tv_warraty_cust_no);

				warrantyNo.setText(myListMessages.getwarrantyNo());
				warrantyDate.setText(myListMessages.getwarrantyDate());
				invoiceNo.setText(myListMessages.getwarrantyInvoiceNo());
				invoiceDate.setText(myListMessages.getwarrantyInvoiceDate());
				customerName.setText(myListMessages.getWarrantyCustName());
				customerNo.setText(myListMessages.getWarrantyCustNo());
				// The id is only reset when the bean is non-null; the click lookup below depends
				// on it matching the current position.
				v.setId(position);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedList = new WarrantyHistoryBean();
					// The view id is the position in the displayed (possibly filtered) list
					selectedList = mDisplayedValues.get(view.getId());
					Intent intent = new Intent(WarrantyHistory.this,
							WarrantyDetails.class);
					intent.putExtra("WarrantyNo", selectedList.getwarrantyNo());
					startActivity(intent);
				}
			});
			return v;
		}
		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new GlycaemicIndexItemFilter();
			}
			return filter;
		}
		/**
		 * Matches the typed text case-insensitively as a substring of each customer mobile number,
		 * so typing "98" keeps every row whose number contains 98 anywhere.
		 */
		private class GlycaemicIndexItemFilter extends Filter {
			@SuppressWarnings("unchecked")
			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults result = new Filter.FilterResults();
				// Copies the displayed list only when no original list exists yet, so later
				// searches always start from the full set rather than from a previous result.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<WarrantyHistoryBean>(
							mDisplayedValues);
				}
				if (constraint == null || constraint.length() == 0) {
					result.values = mOriginalValues;
					result.count = mOriginalValues.size();
				} else {
					String prefixString = constraint.toString().toLowerCase();
					ArrayList<WarrantyHistoryBean> filteredItems = new ArrayList<WarrantyHistoryBean>();
					int count = mOriginalValues.size();
					for (int i = 0; i < count; i++) {
						WarrantyHistoryBean item = (WarrantyHistoryBean) mOriginalValues
								.get(i);
						// A row without a mobile number is searched as an empty string, so it
						// appears only when the search text is empty.
						String itemName = item.getWarrantyCustNo() == null ? "" : item.getWarrantyCustNo().toString();
						if (itemName.toLowerCase().contains(prefixString)) {
							filteredItems.add(item);
						}
					}
					result.values = filteredItems;
					result.count = filteredItems.size();
				}
				return result;
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {
				// Swaps the displayed list and redraws the rows, which changes what getCount and
				// the click lookup use.
				mDisplayedValues = (ArrayList<WarrantyHistoryBean>) results.values;
				OrderAdapter.this.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Loads the warranties in the chosen range from the local table into the adapter; onSuccess
	 * calls it after inserting the server response and after creating a new, empty adapter.
	 */
	public void getWarrantyValues() {
		try {
			listView = new ArrayList<WarrantyHistoryBean>();
			// BETWEEN keeps both end dates, rows whose StatusUpdate is set are left out, grouping
			// gives one row for each WarrantyNo, and the cast sorts numbers numerically, so 100
			// comes before 99.
			String valuseQry = "Select * from Warrantys where Date(WarrantyDate) between '"+ fromDate +"' and '"+toDate+"' and StatusUpdate IS NULL group by WarrantyNo order by cast(WarrantyNo as unsigned) Desc;";
			Cursor values = Constants.events.getSelectedEventsByRawQry(valuseQry);
			if (values != null) {
				while (values.moveToNext()) {
					String warrantyDbNo = (values.getString(values.getColumnIndex("WarrantyNo")));
					String warrantyDbDate = (values.getString(values.getColumnIndex("WarrantyDate")));
					String invoiceDbNo = (values.getString(values.getColumnIndex("InvoiceNo")));
					String invoiceDbDate = (values.getString(values.getColumnIndex("InvoiceDate")));
					String  custDbName = (values.getString(values.getColumnIndex("CustomerName")));
					String custDbNo = (values.getString(values.getColumnIndex("MobileNo")));
					// Rows without a warranty number are skipped, so every listed bean has a
					// number to pass to the detail screen.
					if (warrantyDbNo != null) {
						WarrantyHistoryBean warrantyhis = new WarrantyHistoryBean();
						warrantyhis.setwarrantyNo(warrantyDbNo);
						warrantyhis.setwarrantyDate(Constants.getDateAsddmmmyyyy(warrantyDbDate));
						warrantyhis.setwarrantyInvoiceNo(invoiceDbNo);
						warrantyhis.setwarrantyInvoiceDate(Constants.getDateAsddmmmyyyy(invoiceDbDate));
						warrantyhis.setWarrantyCustName(custDbName);
						warrantyhis.setWarrantyCustNo(custDbNo);
						listView.add(warrantyhis);
					}
				}
				// The cursor is closed after the loop; an exception from a read jumps straight to
				// the catch below, and whatever beans were added by then still reach the adapter.
				values.deactivate();
				values.close();
			}
			Log.i("ARRAY", "" + listView.size());
		} catch (Exception e) {
			e.getMessage();
		}
		// The rows go in one by one through ArrayAdapter.add, which appends to the list the
		// adapter was built with, not to the new listView list created above.
		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				customeradapter.add(listView.get(i));
			}
		}
	}
	/**
	 * Sends the warranty query for the current range and search text; the progress dialog it shows
	 * is cancelled only in onSuccess or onError.
	 */
	public void getWarrantyDetails() {
    	try {
    		// The dialog cannot be cancelled by the user, so the screen stays blocked until a
    		// callback arrives.
    		paymentdialog = ProgressDialog.show(WarrantyHistory.this, "", "Requesting warranty list, Please wait..", true);
    		paymentdialog.setCancelable(false);
    		paymentdialog.setCanceledOnTouchOutside(false);
    		// Quotes are doubled for OData and the value is URL-encoded
    		String mobileNo = Uri.encode(searchMob.getText().toString().replace("'", "''"));
    		// The filter uses %20 for spaces; DealerNo is the configured username, and both dates
    		// are sent as midnight datetime literals, so for example fromDate "...-03-05" becomes
    		// datetime'...-03-05T00:00:00'.
    		IRequest iRequest = buildRequest(ClientConfigurationController.appEndPoint+"Warrantys?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username+"'"+"%20and%20DateFrom%20eq%20datetime'"+fromDate+"T00:00:00'%20and%20DateTo%20eq%20datetime'"+toDate+"T00:00:00'%20and%20MobileNo%20eq%20'"+mobileNo+"'", this);
    		iRequest.setPriority(1);
    		// The tag "Warrantys" is what onSuccess and onError compare against to decide whether
    		// to handle the result.
    		iRequest.setRequestTAG("Warrantys");
    		Constants.mApplication.getRequestManager().makeRequest(iRequest);
    	} catch (Exception e) {
    	}
    }
    /**
     * Builds a GET request that asks for gzip bodies and carries the X-SMP-APPCID connection id
     * header; the given listener receives its results.
     */
    public static final IRequest buildRequest(String url, INetListener netListener) {
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID",ClientConfigurationController.appConId);
		request.setHeaders(headers);
		request.setRequestUrl(url);
		request.setListener(netListener);
		return request;
	}
    /**
     * On a warranty failure, cancels the progress dialog and shows "No Warrantys found" on the UI
     * thread, then tries to log a more exact reason for any request.
     */
    @Override
    public void onError(IRequest request, IResponse response,IRequestStateElement error) {
    	selectCollection = "";
    	selectCollection = request.getRequestTAG();
		// Only the warranty tag changes the UI; for other tags only the logging below runs.
		if (selectCollection.equalsIgnoreCase("Warrantys")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection+ " : warranty request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(WarrantyHistory.this);
					builder.setMessage("No Warrantys found").setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
    	try {
    		int errorCode = error.getErrorCode();
    		int statusCode = error.getHttpStatusCode();
		 	String errString = "";
		 	error.getHttpResponse();
		 	try {
				error.getHttpResponse().getStatusLine().getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}
			Header gzip = null;
			try {
				gzip = ((HttpResponse) response).getEntity().getContentEncoding();
			} catch (Exception e) {
				LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : "+ e.getMessage());
			}
			// Scans every element of the Content-Encoding header and stops at the first one named
			// gzip in any case.
			boolean isGzip = false;
			if (gzip != null) {
				HeaderElement[] codecs = gzip.getElements();
				for (int k = 0; k < codecs.length; k++) {
					String valGzip = codecs[k].getName();
					if (valGzip.equalsIgnoreCase("gzip")) {
						isGzip = true;
						break;
					}
				}
				// For a gzip body the entity is wrapped, so the error parsing below reads it
				// decompressed.
				if (isGzip) {
					((org.apache.http.HttpResponse) response).setEntity(new GzipDecompressingEntity(
							((org.apache.http.HttpResponse) response).getEntity()));
				}
			}
		 	IODataError errorCoorection = null;
		 	try {
		 		if(response!=null){
		 			InputStream errContent = response.getEntity().getContent();
		 			// The body is parsed as an OData error only when bytes can be read right away,
		 			// so an empty body skips parsing.
		 			if(errContent.available()>0){
		 				errorCoorection = Constants.parser.parseODataError(errContent);
		 			}
		 		}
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
			// If the body was empty or could not be parsed, errorCoorection is still null here,
			// and the label and HTTP status are used instead.
			String errMessage = errorCoorection != null ? errorCoorection.getMessage() : null;
			Object errCode = errorCoorection != null ? errorCoorection.getErrorCode() : null;
		 	// The library error code only chooses a label, and errString starts empty, so code 3
		 	// gives "Network error: " followed by nothing.
		 	switch (errorCode) {
			case 4:
				errString = "Authentication error: " + errString;
				break;

			case 5:
				errString = "Client error: " + errString;
				break;

			case 1:
				errString = "HTTP error: " + errString;
				break;

			case 3:
				errString = "Network error: " + errString;
				break;

			case 2:
				errString = "Parse error: " + errString;
				break;

			case 6:
				errString = "Request error: " + errString;
				break;

			default:
				errString = "Unknown error: " + errString;
				break;
			}
		 	// Prefers the server's OData message and code; with no parsed body and code 4 with
		 	// HTTP status 401, the line reads "Authentication error:  (401)".
		 	LogController.getInstance(getApplicationContext()).E((errMessage != null ? errMessage : errString) + " ("+ (errCode != null ? errCode : statusCode) + ")");
    	}catch(Exception e){
			LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
    	}
    }
    /**
     * Wraps an entity so that each read of its content goes through a GZIPInputStream; onSuccess
     * and onError use it when the server answers with gzip.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }
 
        @Override
        public InputStream getContent()
            throws IOException, IllegalStateException {
 
        	// A new decompressing stream is made on every call, over whatever the wrapped entity
        	// returns for that call.
        	InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }
 
        @Override
        public long getContentLength() {
            // The decompressed size cannot be known in advance, so -1 reports an unknown length.
            return -1;
        }
 
    }
    /**
     * Decompresses the body if needed, stores the parsed warranty entries in the local database,
     * then rebuilds the list on the UI thread from that table.
     */
    @Override
	public void onSuccess(IRequest request, IResponse response) {
		selectCollection = "";
	    try {
			if (response != null) {
				// Only a Content-Encoding value equal to gzip, ignoring case, is unwrapped; other
				// encodings are read as they are.
				Header gzip = response.getFirstHeader("Content-Encoding");
				if (gzip != null && gzip.getValue().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(response.getEntity()));
				}
			}
			Constants.getDocs();
	        selectCollection = request.getRequestTAG();
	        // The whole body is read into a string once here, before the tag is checked, and that
	        // string is what the parser gets.
	        String hr = EntityUtils.toString(response.getEntity());
			if (selectCollection.equalsIgnoreCase("Warrantys")) {
				List<IODataEntry> order = Constants.parser.parseODataEntries(hr,
						selectCollection, Constants.schema);
				// deleteTablesNULL is called on the Warrantys table before the new entries are
				// inserted, so the query that follows sees the freshly stored rows.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(order, Constants.schema,selectCollection);
				LogController.getInstance(getApplicationContext()).I(selectCollection+" : Warranty synced successfully");
				// UI changes are posted with runOnUiThread so they run on the main thread whatever
				// thread delivers this callback; the new adapter starts empty and is filled by
				// getWarrantyValues.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						paymentdialog.cancel();
						listView = new ArrayList<WarrantyHistoryBean>();
						customeradapter = new OrderAdapter(WarrantyHistory.this, R.layout.warranty_history, listView);
						setListAdapter(customeradapter);
						getWarrantyValues();
						customeradapter.notifyDataSetChanged();
					}
				});
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	        // Any failure in parsing or storing only closes the progress dialog, so the list keeps
	        // whatever it showed before.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (paymentdialog != null) {
	                    paymentdialog.cancel();
	                }
	            }
	        });
	    }

	}
    /**
     * Marks the tapped entry, sets the title from it, starts its screen and closes the drawer.
     */
    private void selectItemFromDrawer(int position) {

        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        // Positions 0 to 7 follow the order in which onCreate adds the entries; any other position
        // only closes the drawer.
        switch (position) {
            case 0:
                Intent i= new Intent(WarrantyHistory.this, MyOrders.class);
                startActivity(i);
                break;
            case 1:
                Intent myAccount= new Intent(WarrantyHistory.this, MyAccount.class);
                startActivity(myAccount);
                break;
            case 2:
                Intent warranty= new Intent(WarrantyHistory.this, WarrantyAndClaimsMenu.class);
                startActivity(warranty);
                break;
            case 3:
                Intent schemes= new Intent(WarrantyHistory.this, Schemes.class);
                startActivity(schemes);
                break;
            case 4:
                Intent mypoints= new Intent(WarrantyHistory.this, MyPoints.class);
                startActivity(mypoints);
                break;
            case 5:
                Intent lvd= new Intent(WarrantyHistory.this, LVD.class);
                startActivity(lvd);
                break;
            case 6:
                Intent feedBack= new Intent(WarrantyHistory.this, FeedBack.class);
                startActivity(feedBack);
                break;
            case 7:
                Intent contact= new Intent(WarrantyHistory.this, ContactUs.class);
                startActivity(contact);
                break;
        }
        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerPane);

    }
    RelativeLayout mDrawerPane;
    ListView mDrawerList;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Shows the title and icon of each NavItem in a drawer row, reusing recycled row views when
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
            // Every entry reports id 0; the click listener goes by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            titleView.setText( mNavItems.get(position).mTitle );
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return convertView;
        }
    }
    /**
     * Starts the warranty menu instead of running the default back handling, and calls neither
     * finish nor super; the back button and both no-connection alerts take this path.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, WarrantyAndClaimsMenu.class);
        startActivity(intent);
    }
}
