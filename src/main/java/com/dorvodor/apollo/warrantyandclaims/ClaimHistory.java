/*
 * Shows the dealer's claims whose local ClaimStatus is 'Y' and lets the user open one in
 * ClaimDetails. Two date pickers fill the fromDate and toDate strings. Each change rebuilds the
 * list adapter and reloads rows from the local Claims table through the shared Constants.events
 * helper. A request built by buildRequest asks the OData service for the range's claims; onSuccess
 * stores the parsed entries in that table and reloads the list on the UI thread, while onError
 * logs the failure and shows an alert. fromDate and toDate must be set before getClaimDetails
 * runs, since both are spliced into the request filter.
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

public class ClaimHistory extends ListActivity implements INetListener {
    Button back, submit;
    ProgressDialog dialog;
    Button fromCal, toCal;
    TextView fromDatepicker, toDatepicker;
    TextView dealerName;
    /**
     * Backing list for the current adapter. It is replaced with a new list before each reload, and
     * row clicks use it to look up the tapped claim by index.
     */
    private ArrayList<ClaimHistoryBean> listView = null;
    private OrderAdapter customeradapter;
    private Calendar fromcalendar, tocalendar;
    /**
     * Seed values for the two date pickers, with months zero-based as Calendar returns them. They
     * are set only in onCreate and are not updated after a pick.
     */
    private int fromyear, frommonth, fromday, toyear, tomonth, today;
    private ClaimHistoryBean selectedList;
    ProgressDialog paymentdialog;
    /**
     * Tag of the request whose callback is running; the UI runnable in onError reads it to build
     * its log line.
     */
    String selectCollection;
    /**
     * Zero-padded two-digit day parts, so 7 becomes "07". showFromDate and showToDate set them.
     */
    String fromwarday = "", towarday = "";
    /**
     * Range bounds in yyyy-MM-dd form. They stay empty until showFromDate and showToDate run;
     * onSubmit checks them and getClaimDetails splices them into the request filter.
     */
    String fromDate = "", toDate = "";
    /**
     * Zero-padded month parts, built the same way as the day parts.
     */
    String fromwarmonth = "", towarmonth = "";
    ProgressDialog onlinedialog;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    // ListView represents Navigation Drawer
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    /**
     * Drawer entries; their order must match the position switch in selectItemFromDrawer.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    TextView nav_User;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_claim_histroy);
        dealerName = ((TextView) findViewById(R.id.tv_dealer_name));
        back = (Button) findViewById(R.id.bt_claim_history_back);
        submit = (Button) findViewById(R.id.bt_claim_history_submit);

        // The header shows the dealer name followed by the login id in parentheses, and the drawer
        // shows the same string.
        String dealerNamedet = ClientConfigurationController.dealerName + "("
                + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerNamedet);


        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(dealerNamedet);

        fromDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_from_calander);
        toDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_to_calander);
        fromCal = (Button) findViewById(R.id.bt_claim_not_inspected_from_calander);
        toCal = (Button) findViewById(R.id.bt_claim_not_inspected_to_calander);
        fromcalendar = Calendar.getInstance();
        tocalendar = Calendar.getInstance();

        // The default range starts 15 days before today at midnight. That is the widest span
        // onSubmit accepts, because a difference of exactly 15 passes its check.
        final Calendar fcalendar = Calendar.getInstance();
        fcalendar.setTime(new Date());
        fcalendar.set(Calendar.HOUR_OF_DAY, 0);
        fcalendar.set(Calendar.MINUTE, 0);
        fcalendar.set(Calendar.SECOND, 0);
        fcalendar.set(Calendar.MILLISECOND, 0);
        fcalendar.add(Calendar.DATE, -15);
        fcalendar.setTimeInMillis(fcalendar.getTimeInMillis());
        fromyear = fcalendar.get(Calendar.YEAR);
        frommonth = fcalendar.get(Calendar.MONTH);
        fromday = fcalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so one is added before formatting. This call also loads
        // cached rows into an adapter it creates itself.
        showFromDate(fromyear, frommonth + 1, fromday);

        // The default end is today at midnight.
        final Calendar tcalendar = Calendar.getInstance();
        tcalendar.setTime(new Date());
        tcalendar.set(Calendar.HOUR_OF_DAY, 0);
        tcalendar.set(Calendar.MINUTE, 0);
        tcalendar.set(Calendar.SECOND, 0);
        tcalendar.set(Calendar.MILLISECOND, 0);
        tcalendar.setTimeInMillis(tcalendar.getTimeInMillis());
        toyear = tcalendar.get(Calendar.YEAR);
        tomonth = tcalendar.get(Calendar.MONTH);
        today = tcalendar.get(Calendar.DAY_OF_MONTH);
        showToDate(toyear, tomonth + 1, today);
        // Repoints the shared database helper that getClaimsDetails reads through; showFromDate
        // and showToDate have already done the same.
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        // A fresh adapter over an empty list, followed by a reload from the local table, so cached
        // claims appear before any network reply arrives.
        this.listView = new ArrayList<ClaimHistoryBean>();
        this.customeradapter = new OrderAdapter(this,
                R.layout.claim_history, listView);
        setListAdapter(this.customeradapter);

        getClaimsDetails();
        this.customeradapter.notifyDataSetChanged();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 999 and 998 are the dialog ids that onCreateDialog maps to the from and to
                // pickers.
                showDialog(999);
            }
        });

        toCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(998);
            }

        });

        // The first server fetch runs only when a connection is present; otherwise the alert's Ok
        // button sends the user back through onBackPressed.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            getClaimDetails();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("No data connection").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    // Submit validates the range before fetching. Without a connection, the same
                    // back-navigating alert appears.
                    onSubmit();
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ClaimHistory.this);
                    builder1.setMessage("No data connection").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    onBackPressed();

                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });

        // Populate the Navigation Drawer with options
        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
        mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

        // DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        // Taps are routed by list position to selectItemFromDrawer.
        mDrawerList
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View e,
                                            int position, long arg3) {

                        selectItemFromDrawer(position);
                    }
                });
    }

    /**
     * Checks the chosen range and requests claims if it is valid. Both strings are parsed as
     * yyyy-MM-dd, so each Date sits at local midnight. The range is valid when the start equals or
     * precedes the end and spans at most 15 whole days. Example: a start 15 days before the end
     * gives a difference of 15 and is fetched, while 16 days shows the limit alert. A start after
     * the end shows the order alert, and a parse failure only prints the stack trace.
     */
    public void onSubmit() {
        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formatter1.parse(fromDate);
            Date date2 = formatter1.parse(toDate);
            long diff = printDifference(date1, date2);


            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date d1 = myFormat.parse(fromDate);
            Date d2 = myFormat.parse(toDate);

            // Equal string forms mean the same midnight, so a single-day range passes this test.
            if (d1.toString().equals(d2.toString()) || d1.before(d2)) {
                if (diff > 15) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setMessage("Difference between Date From and Date To cannot be more than 15 days").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    getClaimDetails();
                }
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("To date cannot be less then from date").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //1 minute = 60 seconds
//1 hour = 60 x 60 = 3600
//1 day = 3600 x 24 = 86400
    public long printDifference(Date startDate, Date endDate) {

        //milliseconds
        long milliseconds = endDate.getTime() - startDate.getTime();

        // Whole days between the two instants, truncated toward zero, at 86,400,000 ms per day. So
        // 1,296,000,000 ms gives 15 and anything just short of it gives 14. The result is negative
        // when the end precedes the start; onSubmit checks order separately.
        long daysDiff = (milliseconds / (1000 * 60 * 60 * 24));

        return daysDiff;
    }


    /**
     * Builds the picker for dialog id 999 (from) or 998 (to); any other id yields null. showDialog
     * creates each id's dialog once and reuses it, so the seed fields set only the first display
     * and later openings keep the last picked date. The maximum date is the current time, so
     * future days cannot be chosen.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        if (i == 999) {

            DatePickerDialog fromdialog = new DatePickerDialog(this, myFromDateListener, fromyear, frommonth,
                    fromday);
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            fromdialog.getDatePicker().setMaxDate(new Date().getTime());
            return fromdialog;
        } else if (i == 998) {

            DatePickerDialog todialog = new DatePickerDialog(this, myToDateListener, toyear, tomonth, today);
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            todialog.getDatePicker().setMaxDate(new Date().getTime());
            return todialog;
        }

        return null;
    }

    /**
     * Receives the picked start date. DatePicker months are zero-based, so one is added before
     * showFromDate formats it.
     */
    private DatePickerDialog.OnDateSetListener myFromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            showFromDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Receives the picked end date, with the same zero-based month adjustment before showToDate
     * formats it.
     */
    private DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            showToDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Records a new start date and shows it as d/m/yyyy without padding. It builds the zero-padded
     * yyyy-MM-dd form in fromDate, then swaps in a fresh adapter over an empty list and reloads
     * cached rows. Example: year Y, month 3, day 7 displays as 7/3/Y and is stored as Y-03-07. It
     * does not contact the server; the range is fetched only by getClaimDetails from onCreate or
     * Submit.
     */
    private void showFromDate(int year, int month, int day) {

        fromDatepicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));

        // Months 1 to 9 get a leading zero so the string matches the yyyy-MM-dd pattern that
        // onSubmit parses and the filter sends.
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
        fromDate = String.valueOf(year) + "-" + fromwarmonth + "-" + fromwarday;
        // On the first call from onCreate, this assignment comes before the helper's first use in
        // getClaimsDetails.
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        // The adapter must be replaced before getClaimsDetails, which only appends to the adapter;
        // reusing the previous one would add the rows a second time.
        this.listView = new ArrayList<ClaimHistoryBean>();
        customeradapter = new OrderAdapter(this, R.layout.claim_history, listView);
        this.setListAdapter(customeradapter);
        getClaimsDetails();
        customeradapter.notifyDataSetChanged();
    }

    /**
     * Works like showFromDate for the end date: it shows d/m/yyyy, writes the padded form to
     * toDate and reloads cached rows into a new adapter.
     */
    private void showToDate(int year, int month, int day) {

        toDatepicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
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
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        this.listView = new ArrayList<ClaimHistoryBean>();
        customeradapter = new OrderAdapter(this, R.layout.claim_history, listView);
        this.setListAdapter(customeradapter);
        getClaimsDetails();
        customeradapter.notifyDataSetChanged();

    }

    /**
     * Reads every local Claims row with ClaimStatus 'Y', ordered by ReceiptDate and then ClaimNo,
     * both descending. The rows go into a new listView and each is then appended to the current
     * adapter. The query does not filter by the chosen dates; the range is applied by the server
     * request, whose reply onSuccess stores in this table. Null columns become empty strings. Any
     * exception is swallowed, and rows read before it are still added.
     */
    public void getClaimsDetails() {

        try {
            this.listView = new ArrayList<ClaimHistoryBean>();

            String query = "Select * from Claims where ClaimStatus='Y' order by ReceiptDate Desc,ClaimNo Desc;";
            // The cursor comes from the shared helper; a null cursor is skipped and leaves the
            // list empty.
            Cursor cur = Constants.events.getSelectedEventsByRawQry(query);

            if (cur != null) {
                while (cur.moveToNext()) {

                    String claimNo = "";

                    if (cur.getString(cur.getColumnIndex("ClaimNo")) != null) {
                        claimNo = cur.getString(cur.getColumnIndex("ClaimNo"));
                    }


                    String claimReqNo = "";

                    if (cur.getString(cur.getColumnIndex("ClaimReqNo")) != null) {
                        claimReqNo = cur.getString(cur.getColumnIndex("ClaimReqNo"));
                    }

                    String claimReqDate = "";

                    if (cur.getString(cur.getColumnIndex("ClaimReqDate")) != null) {
                        claimReqDate = cur.getString(cur.getColumnIndex("ClaimReqDate"));
                    }

                    String receiptDate = "";

                    if (cur.getString(cur.getColumnIndex("ReceiptDate")) != null) {
                        receiptDate = cur.getString(cur.getColumnIndex("ReceiptDate"));
                    }

                    String invoiceNo = "";

                    if (cur.getString(cur.getColumnIndex("InvoiceNo")) != null) {
                        invoiceNo = cur.getString(cur.getColumnIndex("InvoiceNo"));
                    }

                    if (claimNo != null) {
                        ClaimHistoryBean objclaimHisstory = new ClaimHistoryBean();

                        objclaimHisstory.setclaimNo(claimNo);
                        objclaimHisstory.setreceiptDate(Constants.getDateAsddmmmyyyy(receiptDate));
                        objclaimHisstory.setClaimReqDate(Constants.getDateAsddmmmyyyy(claimReqDate));
                        objclaimHisstory.setclaimreqNo(claimReqNo);
                        objclaimHisstory.setclaimInvoice(invoiceNo);

                        listView.add(objclaimHisstory);
                    }

                }
                cur.deactivate();
                cur.close();
            }
            Log.i("ARRAY", "" + listView.size());

        } catch (Exception eURL) {
            eURL.getMessage();

        }

        // Rows go into the adapter's own list, which is separate from the new listView but filled
        // in the same order. A row index therefore resolves to the same claim in both.
        // ArrayAdapter.add also notifies the list view by default.
        if (listView != null && listView.size() > 0) {
            this.customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog and queues a GET for the dealer's claims between
     * fromDate and toDate. The OData $filter compares DealerNo with the username and passes both
     * dates as datetime literals at midnight, with %20 standing for spaces. The "Claims" tag is
     * how onSuccess and onError recognise the reply and close the dialog. Exceptions while
     * building or queueing the request are ignored.
     */
    public void getClaimDetails() {
        try {

            paymentdialog = ProgressDialog.show(this, "", "Requesting Claim list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            IRequest request = buildRequest(
                    ClientConfigurationController.appEndPoint + "Claims?" + "$filter=DealerNo%20eq%20'" +
                            ClientConfigurationController.username + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'" + toDate + "T00:00:00'"
                    , this);
            request.setPriority(1);
            request.setRequestTAG("Claims");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {

        }
    }

    /**
     * Creates a GET request for url that asks for gzip-compressed responses and carries the app
     * connection id in the X-SMP-APPCID header. The callback receives onSuccess or onError. The
     * connection id is read from ClientConfigurationController at call time.
     */
    public static final IRequest buildRequest(String url, INetListener callback) {

        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headers);
        request.setRequestUrl(url);
        request.setListener(callback);
        return request;
    }

    /**
     * For a Claims request, closes the progress dialog and shows "No Claims found" through
     * runOnUiThread, since dialogs must be touched on the main thread. It then logs one error
     * line. The body is decompressed if gzip-encoded and parsed as an OData error when content is
     * available. The OData text is preferred over a label chosen from the request's error code,
     * and the OData error code over the HTTP status. Example: error code 3 with no OData body and
     * status 503 logs the "Network error: " label followed by " (503)".
     */
    @Override
    public void onError(IRequest request,
                        IResponse response, IRequestStateElement requestStateElement) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();

        if (selectCollection.equalsIgnoreCase("Claims")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext())
                            .E(selectCollection + " : " + "warranty request failed");
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ClaimHistory.this);
                    builder1.setMessage("No Claims found").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            });
        }
        try {
            int errorCode = requestStateElement.getErrorCode();
            int statusCode = requestStateElement.getHttpStatusCode();
            HttpResponse httpResposne = requestStateElement.getHttpResponse();
            String httpResponseMessage = "";
            HttpEntity entity1 = null;
            try {
                requestStateElement.getHttpResponse()
                        .getStatusLine().getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            Header contentEncode = null;
            try {
                // Entity access fails when response is null; the failure is logged and
                // decompression is skipped.
                entity1 = ((HttpResponse) response).getEntity();
                contentEncode = entity1.getContentEncoding();
            }catch (Exception e){
                LogController.getInstance(getApplicationContext()).E(selectCollection +" Create(onError) : "+e.getMessage());
            }
            // Stops at the first gzip element, so the entity is wrapped once and the parser reads
            // decompressed bytes.
            if (contentEncode != null) {
                HeaderElement[] encodings = contentEncode.getElements();
                for (int i = 0; i < encodings.length; i++) {
                    if (encodings[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) response)
                                .setEntity(new GzipDecompressingEntity(
                                        ((HttpResponse) response).getEntity()));
                        break;
                    }
                }
            }
            IODataError odataerror = null;
            try {
                if (response != null) {
                    // available() above zero serves as the test that a body exists before parsing
                    // it.
                    if (((HttpResponse) response).getEntity().getContent().available() > 0)
                        odataerror = Constants.parser
                                .parseODataError(((HttpResponse) response)
                                        .getEntity().getContent());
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
            String message = odataerror != null ? odataerror.getMessage() : null;
            Object innError = odataerror != null ? odataerror.getErrorCode() : null;
            String errorType;
            // Maps the request library's error code to a label; codes outside 1 to 6 are reported
            // as unknown.
            switch (errorCode) {
                case 1:
                    errorType = "HTTP error: " + httpResponseMessage;
                    break;
                case 2:
                    errorType = "Parse error: " + httpResponseMessage;
                    break;
                case 3:
                    errorType = "Network error: " + httpResponseMessage;
                    break;
                case 4:
                    errorType = "Authentication error: "
                            + httpResponseMessage;
                    break;
                case 5:
                    errorType = "Client error: " + httpResponseMessage;
                    break;
                case 6:
                    errorType = "Request error: " + httpResponseMessage;
                    break;
                default:
                    errorType = "Unknown error: " + httpResponseMessage;
                    break;
            }

            String strMessage = message != null ? message : errorType;
            // Falls back to the HTTP status when the OData body gave no code.
            Object errorCodefinal = innError != null ? innError : statusCode;
            LogController.getInstance(getApplicationContext()).E(strMessage + " (" + errorCodefinal + ")");
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    /**
     * Handles a completed request. A gzip Content-Encoding header causes the entity to be wrapped
     * before EntityUtils.toString reads the body, since that read goes through getContent. For the
     * Claims tag, entries are parsed against Constants.schema, and deleteTablesNULL runs for the
     * collection before insertEvent stores them. The UI thread then closes the dialog and rebuilds
     * the list from the table. Any exception is printed and, for Claims, still closes the dialog
     * so the screen is not left blocked.
     */
    @Override
    public void onSuccess(IRequest request,
                          IResponse response) {
        selectCollection = "";


        try {
            if (response != null) {

                Header contentEncode = response.getFirstHeader("Content-Encoding");
                if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));
                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            String responseString = "";
            HttpEntity entity = response.getEntity();
            responseString = EntityUtils.toString(entity);


            if (selectCollection.equalsIgnoreCase("Claims")) {
                List<IODataEntry> oDataEntries = Constants.parser
                        .parseODataEntries(responseString,
                                selectCollection, Constants.schema);

                int count = oDataEntries.size();
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(oDataEntries, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(
                        selectCollection + " : "
                                + "Pending Cheques synced successfully");

                runOnUiThread(new Runnable() {
                    public void run() {
                        paymentdialog.cancel();
                        // The adapter is replaced before the reload, as in showFromDate, so rows
                        // are not appended to the previous set.
                        listView = new ArrayList<ClaimHistoryBean>();
                        customeradapter = new OrderAdapter(ClaimHistory.this, R.layout.claim_history, listView);
                        setListAdapter(customeradapter);
                        getClaimsDetails();
                        customeradapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ("Claims".equalsIgnoreCase(request.getRequestTAG())) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        paymentdialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * List adapter for claim rows. Both value fields point at the list given to the constructor,
     * which ArrayAdapter also stores, so getCount and getView see the rows that add appends.
     */
    class OrderAdapter extends ArrayAdapter<ClaimHistoryBean> {
        private ArrayList<ClaimHistoryBean> mDisplayedValues;    // Values to be displayed
        private ArrayList<ClaimHistoryBean> mOriginalValues;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<ClaimHistoryBean> listView) {
            super(context, textViewResourceId, listView);
            mOriginalValues = listView;
            mDisplayedValues = listView;
        }

        @Override
        public int getCount() {
            // Zero when the adapter was built without a list.
            return mDisplayedValues != null ? mDisplayedValues.size() : 0;
        }

        /**
         * Inflates claim_history_list when no recycled view is offered. It fills the claim number,
         * request number and both dates, and shows a green status box when the claim has an
         * invoice number and a yellow one when it is empty. The row's view id is set to its
         * position so the click listener can find the claim; a recycled view gets its id
         * overwritten on each bind.
         */
        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {
            View v = convertView;
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.claim_history_list, null);

            }
            ClaimHistoryBean cb = mDisplayedValues.get(position);

            if (cb != null) {
                TextView tvclaimno = (TextView) v.findViewById(R.id.tv_claim_no);
                TextView tvclaimrequ = (TextView) v.findViewById(R.id.tv_claim_req_no);
                TextView tvclaaimrequdate = (TextView) v.findViewById(R.id.tv_claim_req_date);
                TextView tvclaimrecptdate = (TextView) v.findViewById(R.id.tv_claim_receipt_date);
                ImageView imgclaim = (ImageView) v.findViewById(R.id.img_claim_status);

                tvclaimno.setText(cb.getclaimNo());
                tvclaimrecptdate.setText(cb.getreceiptDate());
                tvclaaimrequdate.setText(cb.getClaimReqDate());
                tvclaimrequ.setText(cb.getclaimreqNo());
                // An invoice number that was null in the table was stored as an empty string, so
                // that claim shows yellow.
                if (cb.getclaimInvoice().toString().length() > 0) {
                    imgclaim.setImageDrawable(getResources().getDrawable(R.drawable.box_green));
                } else {
                    imgclaim.setImageDrawable(getResources().getDrawable(R.drawable.yellow_box));
                }

                v.setId(position);

            }
            // Reads the tapped row's position from its view id and looks it up in listView, which
            // holds the same rows in the same order as the adapter. ClaimDetails receives the
            // claim number as the "ClaimNo" extra.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedList = new ClaimHistoryBean();
                    selectedList = listView.get(v.getId());
                    Intent claimdetails = new Intent(ClaimHistory.this, ClaimDetails.class);
                    claimdetails.putExtra("ClaimNo", selectedList.getclaimNo());
                    startActivity(claimdetails);


                }
            });

            return v;
        }

    }

    /**
     * Entity wrapper that inflates a gzip body on read; each getContent call wraps a new
     * GZIPInputStream around the wrapped entity's stream.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException,
                IllegalStateException {
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // The decompressed size is not known in advance, and a negative length marks it as
            // unknown to HttpEntity readers.
            return -1;

        }

    }

    /**
     * Adapter for the navigation drawer that shows each NavItem's title and icon. Item ids are all
     * 0, so callers work with positions.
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
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row if one is offered, otherwise inflates drawer_list_item.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return view;
        }
    }

    /**
     * Marks the tapped entry, sets the title and opens the screen for its position. Positions
     * follow the order the items were added in onCreate, so reordering that list requires a
     * matching change to this switch. Positions outside 0 to 7 open nothing, and the drawer closes
     * afterwards in every case.
     */
    private void selectItemFromDrawer(int position) {

        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);


        switch (position) {
            case 0:
                Intent myOrders = new Intent(ClaimHistory.this, MyOrders.class);
                startActivity(myOrders);
                break;
            case 1:
                Intent myAccount = new Intent(ClaimHistory.this, MyAccount.class);
                startActivity(myAccount);
                break;
            case 2:
                Intent warrantyAndClaims = new Intent(ClaimHistory.this, WarrantyAndClaimsMenu.class);
                startActivity(warrantyAndClaims);
                break;
            case 3:
                Intent schemes = new Intent(ClaimHistory.this, Schemes.class);
                startActivity(schemes);
                break;
            case 4:
                Intent myPoints = new Intent(ClaimHistory.this, MyPoints.class);
                startActivity(myPoints);
                break;
            case 5:
                Intent lvd = new Intent(ClaimHistory.this, LVD.class);
                startActivity(lvd);
                break;
            case 6:
                Intent feedback = new Intent(ClaimHistory.this, FeedBack.class);
                startActivity(feedback);
                break;
            case 7:
                Intent contact = new Intent(ClaimHistory.this, ContactUs.class);
                startActivity(contact);
                break;
        }

        mDrawerLayout.closeDrawer(mDrawerPane);

    }


    /**
     * Opens the Claim screen instead of calling super, so this activity is not finished and stays
     * beneath it. The back button and both no-connection alerts also come through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ClaimHistory.this, Claim.class);
        startActivity(intent);
        return;
    }
}
