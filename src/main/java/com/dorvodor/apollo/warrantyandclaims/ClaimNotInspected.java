/*
 * onCreate sets a default From/To range and shows the stored Claims rows at once through
 * getClaimsDetails. It then calls onSubmit, which checks the range and sends a gzip-enabled OData
 * GET request tagged "Claims". The library answers through onSuccess or onError. Both route on the
 * request tag and do their UI work through runOnUiThread, which is where the progress dialog
 * opened in getClaimDetails is closed. The date pickers change only the yyyy-MM-dd strings
 * fromDate and toDate; onSubmit parses these and the request URL embeds them. Constants.events
 * must be assigned before the table is first read.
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
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Lists the dealer's claims that are not yet inspected (ClaimStatus other than 'Y', the ones
 * ClaimHistory leaves out). The server is asked for the claims of a date range of at most 15 days,
 * the reply replaces the stored Claims rows, and the list is rebuilt from the table.
 */
public class ClaimNotInspected extends ListActivity implements INetListener {
    Button back, submit;
    Button fromCal, toCal;
    TextView fromDatepicker, toDatepicker;
    TextView dealerName;
    /**
     * Backing list for the adapter; each getClaimsDetails call replaces it with a new list.
     */
    private ArrayList<ClaimNotInspectedBean> listView = null;
    private OrderAdapter customeradapter;
    /**
     * Calendar parts of the default range, with months 0-based as Calendar gives them; only
     * onCreate sets them, and the pickers do not update them.
     */
    private int fromyear, frommonth, fromday, toyear, tomonth, today;
    ProgressDialog paymentdialog;
    /**
     * Tag of the request whose callback is running; onError and onSuccess both overwrite it before
     * branching on it.
     */
    String selectCollection;
    /**
     * Zero-padded day and month parts, which showFromDate and showToDate join into fromDate and
     * toDate.
     */
    String fromwarday = "", towarday = "";
    /**
     * The range as yyyy-MM-dd text; onSubmit parses these strings and getClaimDetails puts them
     * straight into the filter, so both uses depend on that format.
     */
    String fromDate = "", toDate = "";
    String fromwarmonth = "", towarmonth = "";
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    TextView nav_User;

    /**
     * Order matters here: the date strings must be set before onSubmit parses them, and
     * Constants.events must be set before getClaimsDetails reads the table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_not_inspected);
        dealerName = ((TextView) findViewById(R.id.tv_dealer_name));
        back = (Button) findViewById(R.id.bt_claim_not_inspected_back);
        submit = (Button) findViewById(R.id.bt_claim_not_inspected_submit);

        String dealerNamedet = ClientConfigurationController.dealerName + "("
                + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerNamedet);

        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(dealerNamedet);

        fromDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_from_calander);
        toDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_to_calander);
        fromCal = (Button) findViewById(R.id.bt_claim_not_inspected_from_calander);
        toCal = (Button) findViewById(R.id.bt_claim_not_inspected_to_calander);

        // Default range: 15 days before today up to today.
        final Calendar calendar = Calendar.getInstance();
        toyear = calendar.get(Calendar.YEAR);
        tomonth = calendar.get(Calendar.MONTH);
        today = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added before formatting; the From date below is
        // handled the same way.
        showToDate(toyear, tomonth + 1, today);
        // Going back 15 days rolls the month and the year back as needed; for example, day 5 of
        // January gives a From date in December of the previous year.
        calendar.add(Calendar.DATE, -15);
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH);
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        showFromDate(fromyear, frommonth + 1, fromday);

        // The new helper goes into the shared Constants.events field, which both getClaimsDetails
        // and onSuccess use.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        // Shows the stored claims before any reply from the network arrives.
        getClaimsDetails();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ids 999 and 998 are the ones onCreateDialog maps to the From picker and the
                // To picker.
                showDialog(999);
            }
        });

        toCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(998);
            }

        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        // Fetches the default range straight away; with no network, only the no-connection alert
        // appears and the stored list stays on screen.
        onSubmit();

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
        mDrawerList
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View e,
                                            int position, long arg3) {

                        selectItemFromDrawer(position);
                    }
                });
    }

    /** Checks network and range (To not before From, at most 15 days), then fetches. */
    public void onSubmit() {
        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formatter1.parse(fromDate);
            Date date2 = formatter1.parse(toDate);
            // Both strings parse to midnight, so the gap counts whole days: From on the 1st and To
            // on the 16th gives 15 and is allowed, while To on the 17th gives 16 and is refused.
            // Integer division drops any part of a day.
            long diff = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);

            // The network check comes first, so when the device is offline that is the only alert,
            // whatever the range.
            if (!Constants.isNetworkAvailable(getApplicationContext())) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("No data connection").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else if (diff < 0) {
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
            } else if (diff > 15) {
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
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("ClaimNotInspected : " + e.getMessage());
        }
    }

    /** Both pickers open at today and allow no later date. */
    @Override
    protected Dialog onCreateDialog(int i) {
        Calendar c = Calendar.getInstance();
        if (i == 999) {

            // showDialog keeps the dialog it first created for an id, so the starting date and the
            // max date are set only when that picker first opens.
            DatePickerDialog fromdialog = new DatePickerDialog(this, myFromDateListener, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            fromdialog.getDatePicker().setMaxDate(new Date().getTime());
            return fromdialog;
        } else if (i == 998) {

            DatePickerDialog todialog = new DatePickerDialog(this, myToDateListener, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            todialog.getDatePicker().setMaxDate(new Date().getTime());
            return todialog;
        }

        // Any other id gets no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myFromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are 0-based, while showFromDate expects them 1-based.
            showFromDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    private DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            showToDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /** month is 1-based here; the view shows day/month/year and fromDate is yyyy-MM-dd. */
    private void showFromDate(int year, int month, int day) {

        fromDatepicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
        // Pads to two digits: month 3 and day 7 become 03 and 07, so fromDate reads year-03-07,
        // which is the form onSubmit parses and the filter needs.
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
    }

    /**
     * Formats the To side the same way as showFromDate, filling toDatepicker and toDate.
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
    }

    /** Rebuilds the list from the stored claims that are not inspected, newest docket first. */
    public void getClaimsDetails() {

        this.listView = new ArrayList<ClaimNotInspectedBean>();

        // ClaimStatus IS NULL has to be tested on its own, because in SQL ClaimStatus!='Y' is not
        // true when ClaimStatus is NULL; rows whose StatusUpdate is set are left out.
        String query = "Select * from Claims where (ClaimStatus IS NULL or ClaimStatus!='Y') and StatusUpdate IS NULL order by DocketDate Desc,ClaimNo Desc;";
        Cursor cur = Constants.events.getSelectedEventsByRawQry(query);

        // With no cursor the list stays empty, but the adapter is still replaced, which clears the
        // screen.
        if (cur != null) {
            while (cur.moveToNext()) {

                // Each column starts from an empty default, so a NULL value never reaches the
                // concatenations in getView.
                String claimNo = "";

                if (cur.getString(cur.getColumnIndex("ClaimNo")) != null) {
                    claimNo = cur.getString(cur.getColumnIndex("ClaimNo"));
                }

                String docketNo = "";

                if (cur.getString(cur.getColumnIndex("DocketPlFormNo")) != null) {
                    docketNo = cur.getString(cur.getColumnIndex("DocketPlFormNo"));
                }

                String docketDate = "";

                if (cur.getString(cur.getColumnIndex("DocketDate")) != null) {
                    docketDate = cur.getString(cur.getColumnIndex("DocketDate"));
                }

                String customerName = "";

                if (cur.getString(cur.getColumnIndex("CustomerName")) != null) {
                    customerName = cur.getString(cur.getColumnIndex("CustomerName"));
                }

                String mobileNo = "";

                if (cur.getString(cur.getColumnIndex("MobileNo")) != null) {
                    mobileNo = cur.getString(cur.getColumnIndex("MobileNo"));
                }

                String brand = "";

                if (cur.getString(cur.getColumnIndex("BrandDesc")) != null) {
                    brand = cur.getString(cur.getColumnIndex("BrandDesc"));
                }

                String tyreSize = "";

                if (cur.getString(cur.getColumnIndex("TyreSizeDesc")) != null) {
                    tyreSize = cur.getString(cur.getColumnIndex("TyreSizeDesc"));
                }

                String tyreSerialNo = "";

                if (cur.getString(cur.getColumnIndex("TyreSerialNo")) != null) {
                    tyreSerialNo = cur.getString(cur.getColumnIndex("TyreSerialNo"));
                }

                ClaimNotInspectedBean objclaimNotInspected = new ClaimNotInspectedBean();

                objclaimNotInspected.setClaimInsNo(claimNo);
                objclaimNotInspected.setClaimInsDocNo(docketNo);
                objclaimNotInspected.setClaimInsDocDate(Constants.getDateAsddmmmyyyy(docketDate));
                objclaimNotInspected.setClaimCustName(customerName);
                // The mobile number is stored through setClaimCustNo, and getView prints it after
                // the customer name.
                objclaimNotInspected.setClaimCustNo(mobileNo);
                objclaimNotInspected.setClaimInsBarnd(brand);
                objclaimNotInspected.setClaimInsTyreSize(tyreSize);
                objclaimNotInspected.setClaimInsTyreSerialNo(tyreSerialNo);

                listView.add(objclaimNotInspected);

            }
            cur.close();
        }

        // Every call replaces the previous adapter with a new one over the new list.
        this.customeradapter = new OrderAdapter(this, R.layout.claim_not_inspected_list, listView);
        setListAdapter(this.customeradapter);
    }

    /**
     * The progress dialog cannot be dismissed by the user; only onSuccess or onError for the
     * Claims tag close it. The filter, with its spaces already written as %20, asks for this
     * dealer's claims between the two dates, each sent as a datetime at T00:00:00; for example,
     * fromDate year-03-07 becomes DateFrom eq datetime'year-03-07T00:00:00'.
     */
    public void getClaimDetails() {

        paymentdialog = ProgressDialog.show(this, "", "Requesting Claim list, Please wait..", true);
        paymentdialog.setCancelable(false);
        IRequest request = buildRequest(
                ClientConfigurationController.appEndPoint + "Claims?" + "$filter=DealerNo%20eq%20'" +
                        ClientConfigurationController.username + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'" + toDate + "T00:00:00'"
                , this);
        request.setPriority(1);
        // The tag routes the callback and also names the collection that onSuccess parses and the
        // table it fills.
        request.setRequestTAG("Claims");
        // Sent through the request manager held by Constants.mApplication, with this activity as
        // the listener for the result.
        Constants.mApplication.getRequestManager().makeRequest(request);
    }

    /**
     * Static GET builder that asks for gzip and sends the application connection id header,
     * leaving priority and tag to the caller; because it asks for gzip, onSuccess has to check
     * Content-Encoding.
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
     * For the Claims tag, any failure, whatever its code, logs the error code and HTTP status and
     * then shows the No Claims found alert; the stored list is left as it was, and other tags are
     * ignored.
     */
    @Override
    public void onError(IRequest request,
                        IResponse response, final IRequestStateElement requestStateElement) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();

        if (selectCollection.equalsIgnoreCase("Claims")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext())
                            .E(selectCollection + " : " + "request failed (" + requestStateElement.getErrorCode()
                                    + ", " + requestStateElement.getHttpStatusCode() + ")");
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ClaimNotInspected.this);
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
    }

    /** Stores the reply in the Claims table (replacing the rows not pending upload) and redraws. */
    @Override
    public void onSuccess(IRequest request,
                          IResponse response) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();

        if (selectCollection.equalsIgnoreCase("Claims")) {
            boolean failed = false;
            try {
                // The reply is unzipped only when the server marks it as gzip; the wrapper lets
                // EntityUtils read it as plain text.
                Header contentEncode = response.getFirstHeader("Content-Encoding");
                if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));
                }
                Constants.getDocs();
                String responseString = "";
                HttpEntity entity = response.getEntity();
                responseString = EntityUtils.toString(entity);

                // Parsing runs before the delete, so a reply that cannot be parsed throws before
                // any stored row is removed.
                List<IODataEntry> oDataEntries = Constants.parser
                        .parseODataEntries(responseString,
                                selectCollection, Constants.schema);
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(oDataEntries, Constants.schema,
                        selectCollection);
            } catch (Exception e) {
                // The failure is remembered so that the UI step can warn the user after redrawing.
                failed = true;
                LogController.getInstance(getApplicationContext()).E(selectCollection + " : " + e.getMessage());
            }
            // A final copy is needed because the Runnable below can capture only final or
            // effectively final locals.
            final boolean refreshFailed = failed;
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    // The list is redrawn even after a failure, showing whatever the table holds
                    // at that point.
                    getClaimsDetails();
                    if (refreshFailed) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ClaimNotInspected.this);
                        builder1.setMessage("Unable to refresh the Claim list, please try again").setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                }
            });
        }
    }

    /**
     * Binds each claim to a new or recycled row view, and opens ClaimDetails when a row is tapped.
     */
    class OrderAdapter extends ArrayAdapter<ClaimNotInspectedBean> {

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<ClaimNotInspectedBean> listView) {
            super(context, textViewResourceId, listView);
        }

        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {
            View v = convertView;
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.claim_not_inspected_list, null);

            }
            // The click listener is set again on every bind, so a recycled row always opens the
            // claim it now shows.
            final ClaimNotInspectedBean cb = getItem(position);

            TextView tvclaimno = (TextView) v.findViewById(R.id.tv_claim_ins_no);
            TextView tvdocketno = (TextView) v.findViewById(R.id.tv_claim_ins_doc_no);
            TextView tvdocketdate = (TextView) v.findViewById(R.id.tv_claim_ins_doc_date);
            TextView tvcustomer = (TextView) v.findViewById(R.id.tv_claim_ins_customer);
            TextView tvtyre = (TextView) v.findViewById(R.id.tv_claim_ins_tyre);

            tvclaimno.setText(cb.getClaimInsNo());
            tvdocketno.setText(cb.getClaimInsDocNo());
            tvdocketdate.setText(cb.getClaimInsDocDate());
            // The parts are joined with single spaces, so an empty part still leaves its space
            // behind.
            tvcustomer.setText(cb.getClaimCustName() + " " + cb.getClaimCustNo());
            tvtyre.setText(cb.getClaimInsBarnd() + " " + cb.getClaimInsTyreSize() + " " + cb.getClaimInsTyreSerialNo());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent claimdetails = new Intent(ClaimNotInspected.this, ClaimDetails.class);
                    // ClaimDetails receives only the claim number, under the key ClaimNo.
                    claimdetails.putExtra("ClaimNo", cb.getClaimInsNo());
                    startActivity(claimdetails);
                }
            });

            return v;
        }

    }

    /**
     * Presents a gzip body as plain content: each getContent call wraps the wrapped entity's
     * stream in a new GZIPInputStream.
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
            // -1 marks the length as unknown, because the unzipped size is not known in advance.
            return -1;

        }

    }

    /**
     * Works the same way as the drawer adapter in MyAccount: one title and icon per NavItem,
     * reusing a view when one is given.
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
            // Every item reports id 0; clicks are handled by position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }
            ((TextView) view.findViewById(R.id.title)).setText(mNavItems.get(position).mTitle);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(mNavItems.get(position).mIcon);
            return view;
        }
    }

    private void selectItemFromDrawer(int position) {

        mDrawerList.setItemChecked(position, true);
        // The entry is checked and its title set before the chosen screen is started.
        setTitle(mNavItems.get(position).mTitle);

        // The cases follow the order in which mNavItems was filled in onCreate.
        switch (position) {
            case 0:
                Intent myOrders = new Intent(ClaimNotInspected.this, MyOrders.class);
                startActivity(myOrders);
                break;
            case 1:
                Intent myAccount = new Intent(ClaimNotInspected.this, MyAccount.class);
                startActivity(myAccount);
                break;
            case 2:
                Intent warrantyAndClaims = new Intent(ClaimNotInspected.this, WarrantyAndClaimsMenu.class);
                startActivity(warrantyAndClaims);
                break;
            case 3:
                Intent schemes = new Intent(ClaimNotInspected.this, Schemes.class);
                startActivity(schemes);
                break;
            case 4:
                Intent myPoints = new Intent(ClaimNotInspected.this, MyPoints.class);
                startActivity(myPoints);
                break;
            case 5:
                Intent lvd = new Intent(ClaimNotInspected.this, LVD.class);
                startActivity(lvd);
                break;
            case 6:
                Intent feedback = new Intent(ClaimNotInspected.this, FeedBack.class);
                startActivity(feedback);
                break;
            case 7:
                Intent contact = new Intent(ClaimNotInspected.this, ContactUs.class);
                startActivity(contact);
                break;
        }

        // Runs for every position, including any position that has no case.
        mDrawerLayout.closeDrawer(mDrawerPane);

    }

    /**
     * The back button in the layout also calls this, so both paths lead to Claim; super is not
     * called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ClaimNotInspected.this, Claim.class);
        startActivity(intent);
    }
}
