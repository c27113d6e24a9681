/*
 * Shows a dealer's credit notes, or one of three GST note reports, for a month and year the user
 * picks. The month, category and GST type spinners and the year field fill shared fields. Submit,
 * or the first month selection, turns those fields into a first-to-last-day date range and sends
 * an OData GET whose request tag names the collection. onSuccess stores the parsed entries locally
 * and reloads that month's rows from the table into a fresh OrderAdapter on the UI thread; onError
 * does the same reload after its alert is dismissed. The flag field tells the adapter whether to
 * draw credit-note columns or GST columns, and a side drawer opens the app's other sections.
 */
package com.dorvodor.apollo.myaccount;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.GregorianCalendar;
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
 * The activity is its own INetListener. buildRequest registers it on every request, so each reply
 * comes back through onSuccess or onError, and the request tag alone decides which table is
 * written and which loader runs.
 */
public class CreditNote extends ListActivity implements INetListener {

    TextView dealerName,nav_User;
    /**
     * selectedMonth is a two-digit string from monthValue. selectedMonYear has the form yyyy-MM
     * and is compared with strftime('%Y-%m', …) in the loaders. After the category listener runs,
     * selectedCategory is "G" or "N". selectedGstType is read only when the category is not "N".
     */
    String selectedMonth, selectedYear, selectedMonYear, selectedCategory, selectedGstType;

    /**
     * paymentdialog holds the progress dialog of the latest request. Each callback branch cancels
     * it through this field, so starting a new request replaces the reference.
     */
    ProgressDialog paymentdialog, onlinedialog, dialog;
    Button toCal, fromCal, submit, creditBack;
    /**
     * amount, odocno, docdate and invoice are column headers of the activity layout, not row
     * views. OrderAdapter.getView relabels them for every row it draws, according to flag.
     */
    TextView fromDatepicker, toDatepicker, invoice, docdate, odocno, amount, texable, postingdate, totalAmount;
    /**
     * Holds the rows of the most recent load. The row click handler indexes it by the row view's
     * id, so it must stay in the same order as the adapter's own list.
     */
    private ArrayList<CreditNoteBean> listView = null;
    private OrderAdapter customeradapter;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    private int fromday, frommonth, fromyear, tomonth, toyear, today;
    String fromwarday = "";
    String towarday = "";
    /**
     * Both hold yyyy-MM-dd strings written by getStartEndDate. They go into every request URL and
     * are parsed by onSubmit.
     */
    String fromDate = "";
    String toDate = "";
    String fromwarmonth = "";
    String towarmonth = "";
    /**
     * Zero-based month from Calendar.MONTH. It is used directly as the month spinner's start
     * position, because the month array is in calendar order (0 is "Jan").
     */
    int mon;
    /**
     * category and gsttype hold raw database rows of the form value-description. The Desc and Val
     * arrays are parallel to them and are indexed by spinner position.
     */
    String category[], categoryDesc[], categoryVal[];
    String gsttype[], gstTypeDesc[], gstTypeVal[];
    Spinner sp_gst_n_nongst, sp_gst_report;
    Spinner spmon;
    private CreditNoteBean selectedList;
    /**
     * True until the month spinner reports its first selection. That first event is the only one
     * that fetches by itself.
     */
    Boolean firstIn = true;
    EditText editCurrentYear;
    /**
     * Labels shown in the month spinner. monthValue below is parallel to them, so a spinner
     * position maps to its two-digit month number.
     */
    String[] month = {
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"};
    String[] monthValue = {
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12"};
    /**
     * Running sum of the amount column. Every loader resets it to zero before summing its own
     * rows.
     */
    double totalOrderValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before the spinners are filled, because the spinner listeners and
        // the submit handler write into these fields and header views.
        setContentView(R.layout.nav_credit_note);

        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        // Constants.events is a shared static helper. loadGstCategory, gstTypes and all four
        // loaders read from it, so it must be assigned before loadGstCategory runs below.
        Constants.events = new EventDataSqlHelper(getApplicationContext());


        totalAmount = (TextView) findViewById(R.id.tv_credit_note_total_ord_val);
        amount = (TextView) findViewById(R.id.tv_amount);
        odocno = (TextView) findViewById(R.id.odoc_no);
        docdate = (TextView) findViewById(R.id.doc_date);
        invoice = (TextView) findViewById(R.id.xtv_invoice);
        // The original-invoice header starts hidden. Only the GST branch of OrderAdapter.getView
        // makes it visible.
        invoice.setVisibility(View.GONE);
        creditBack = (Button) findViewById(R.id.bt_credit_back);
        submit = (Button) findViewById(R.id.bt_credit_submit);

        // The same "name(login id)" text goes both to the page header and to the drawer.
        String userName = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(userName);

        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(userName);

        spmon = (Spinner) findViewById(R.id.sp_credit_month_year);
        sp_gst_n_nongst = (Spinner) findViewById(R.id.sp_gst_n_nongst);
        sp_gst_report = (Spinner) findViewById(R.id.sp_gst_report);
        editCurrentYear = (EditText) findViewById(R.id.edit_credit_year);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The year field is prefilled with the current year. selectedYear is captured now so the
        // automatic first load has a year before the user types anything.
        editCurrentYear.setText(currentYear+"");
        selectedYear = editCurrentYear.getText().toString();
        mon = Calendar.getInstance().get(Calendar.MONTH);

        loadByMonth();
        loadGstCategory();


        creditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, which opens MyAccount.
                onBackPressed();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    // The year is re-read on every click, so an edited year takes effect. The
                    // month comes from the spinner field instead.
                    selectedYear = editCurrentYear.getText().toString();
                    // Only emptiness is checked here. Text that is not a number reaches
                    // Integer.parseInt in getStartEndDate, which throws NumberFormatException.
                    if(editCurrentYear.getText().toString().length() > 0) {
                        selectedMonYear = selectedYear + "-" + selectedMonth;
                        getStartEndDate(selectedMonth, selectedYear);
                        // "N" asks for ordinary credit notes. Any other category goes by GST type:
                        // C, D and S each select one collection, and any other type value sends
                        // nothing and shows no dialog.
                        if (selectedCategory.equals("N")) {
                            getCreditNotesDetails();
                        } else {
                            if (selectedGstType.equals("C")) {
                                getGstReportCredit();
                            } else if (selectedGstType.equals("D")) {
                                getGstReportDebit();
                            } else if (selectedGstType.equals("S")) {
                                getGstReportServive();
                            }
                        }
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreditNote.this);
                        builder.setMessage("Please enter Year")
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
                    // Without a connection, pressing OK also leaves the screen through
                    // onBackPressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditNote.this);
                    builder.setMessage("No data connection")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                            onBackPressed();
                                        }
                                    });
                    builder.show();
                }

            }
        });


        // Navigation Drawer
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
        // DrawerListAdapter keeps a reference to mNavItems. The positions that
        // selectItemFromDrawer receives are indexes into this list in the add order above, so the
        // list and that switch must change together.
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
     * The swap loop moves the first row to the end and shifts the others up by one: [A,B,C]
     * becomes [B,A,C] at i=1 and [B,C,A] at i=2. The spinner default, categoryVal[0], is therefore
     * the row that came second from the database. With null rows nothing is set, and the spinner
     * stays empty.
     */
    private void loadGstCategory() {

        category = Constants.events.getGstCategory();
        if (category != null)
            for (int i = 0; i < category.length; i++) {
                if (i > 0) {
                    String temp = category[i - 1];
                    category[i - 1] = category[i];
                    category[i] = temp;
                }

            }
        if (category != null) {
            categoryDesc = new String[category.length];
            categoryVal = new String[category.length];
            for (int i = 0; i < category.length; i++) {
                // The description is the text after the first dash. indexOf(0) searches for the
                // character with code 0; when it is absent the start index is -1+1=0, so the value
                // is the text before the dash. "N-Text" gives value "N" and description "Text". A
                // row with no dash makes substring throw StringIndexOutOfBoundsException.
                categoryDesc[i] = category[i].substring(category[i].indexOf("-") + 1, category[i].length());
                categoryVal[i] = category[i].substring(category[i].indexOf(0) + 1, category[i].indexOf("-"));
            }
            selectedCategory = categoryVal[0];
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    categoryDesc);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_gst_n_nongst.setAdapter(adapter);

            sp_gst_n_nongst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> arg0, View view,
                                           final int position, long arg3) {
                    // Every selection is normalised to exactly "G" or "N". The submit handler then
                    // compares with equals("N") and does not have to care about case.
                    selectedCategory = categoryVal[position];

                    if (selectedCategory.equalsIgnoreCase("G")) {
                        // Each time the GST category is chosen, the GST types are reloaded and the
                        // report spinner gets a new adapter. INVISIBLE in the other branch hides
                        // the spinner but keeps its layout space.
                        gstTypes();
                        selectedCategory = "G";
                        sp_gst_report.setVisibility(View.VISIBLE);
                    } else {
                        selectedCategory = "N";
                        sp_gst_report.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {

                }
            });

        }
    }

    /**
     * Splits rows with the same dash rule as loadGstCategory, but does not reorder them. Each call
     * resets selectedGstType to the first value, so switching the category away and back again
     * drops the earlier GST type choice.
     */
    public void gstTypes() {

        gsttype = Constants.events.getGstTypes();

        if (gsttype != null) {
            gstTypeDesc = new String[gsttype.length];
            gstTypeVal = new String[gsttype.length];
            for (int i = 0; i < gsttype.length; i++) {
                gstTypeDesc[i] = gsttype[i].substring(gsttype[i].indexOf("-") + 1, gsttype[i].length());
                gstTypeVal[i] = gsttype[i].substring(gsttype[i].indexOf(0) + 1, gsttype[i].indexOf("-"));
            }
            selectedGstType = gstTypeVal[0];
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    gstTypeDesc);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_gst_report.setAdapter(adapter);

            sp_gst_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> arg0, View view,
                                           final int position, long arg3) {

                    selectedGstType = gstTypeVal[position];

                }

                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {

                }
            });

        }
    }
    /**
     * Chooses the row layout in OrderAdapter: false draws credit-note columns and true draws GST
     * columns. The success and failure paths set it on the UI thread before each reload.
     */
    boolean flag=false;
    /**
     * Checks the fromDate and toDate range. It shows an alert if the end is before the start or if
     * the span is more than 30 whole days; otherwise it requests credit notes. An unparsable date
     * only prints a stack trace, and nothing is shown.
     */
    public void onSubmit() {
        try {

            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            long difference = printDifference(myFormat.parse(fromDate),
                    myFormat.parse(toDate));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(fromDate);
            Date date2 = sdf.parse(toDate);
            // Both dates are parsed with the same pattern, so equal toString results mean the same
            // day. Equal or earlier start dates pass.
            if (date2.toString().equals(date1.toString()) || date1.before(date2)) {
                // Whole days from printDifference. The first to the 31st of a month gives 30 and
                // passes, while a span of 31 days or more raises the alert.
                if (difference > 30) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreditNote.this);
                    builder.setMessage("Difference between Date From and Date To cannot be more than 30 days").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    getCreditNotesDetails();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreditNote.this);
                builder.setMessage("To date cannot be less then from date").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Divides the millisecond gap by 86,400,000 ms per day. Long division truncates, so 47 hours
     * count as one day, and a day shortened to 23 hours by a daylight-saving change counts as
     * zero. The result is negative when endDate is earlier.
     */
    public long printDifference(Date startDate, Date endDate) {
        long difference = (endDate.getTime() - startDate.getTime()) / 86400000;
        return difference;
    }

    public void getStartEndDate(String month, String year) {
        // GregorianCalendar months are zero-based, so "01" becomes 0. The calendar starts at day 1
        // of the chosen month.
        GregorianCalendar c = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        Date date = new Date(c.getTime().getTime());
        // The month string is copied exactly as given, so a two-digit value from monthValue keeps
        // the yyyy-MM-dd form. The year is used unpadded, exactly as typed.
        fromDate = year + "-" + month + "-" + "01";
        // getActualMaximum gives that month's last day. "04" ends on 30, and "02" ends on 29 in a
        // leap year and on 28 otherwise. The day is never below 28, so it is always two digits.
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        toDate = year + "-" + month + "-" + String.valueOf(c.get(Calendar.DATE));

    }

    public void loadByMonth() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, month);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spmon.setAdapter(adapter);
        // The start position is set before the listener is attached. The listener still receives
        // the spinner's initial selection event, and firstIn turns that one event into the first
        // load.
        spmon.setSelection(mon);
        spmon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // Maps the spinner position to its two-digit month. It pairs the month with the
                // last stored selectedYear, which is not re-read from the year field here; submit
                // re-reads it.
                selectedMonth = monthValue[position];
                selectedMonYear = selectedYear + "-" + selectedMonth;
                // Only the first selection fetches by itself. Later month changes only update the
                // fields and wait for submit.
                if (firstIn) {
                    firstIn = false;
                    getStartEndDate(selectedMonth, selectedYear);
                    if (Constants.isNetworkAvailable(getApplicationContext()))
                        getCreditNotesDetails();
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreditNote.this);
                        builder.setMessage("No data connection")
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                                onBackPressed();
                                            }
                                        });
                        builder.show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads the stored GSTDebitNoteSet rows for selectedMonYear into new beans and a new total,
     * then hands them to the current customeradapter. The caller must have set customeradapter
     * first, because it is used here without a check.
     */
    public void getDebiteReportNotes() {
        try {
            totalOrderValue = 0;
            listView = new ArrayList<CreditNoteBean>();


            // strftime reduces each stored Bldat to year-month, so every row whose date falls in
            // the selected month matches the yyyy-MM string.
            String query = "SELECT * FROM  " + Constants.GSTDebitNoteSet_NOTES + " Where strftime('%Y-%m', Bldat)='" +
                    selectedMonYear + "';";


            Cursor c = Constants.events.getSelectedEventsByRawQry(query);
            if (c != null) {
                try {
                while (c.moveToNext()) {

                    String odnNo = c.getString(c.getColumnIndex("Odnno"));
                    String docNo = c.getString(c.getColumnIndex("Belnr"));
                    String date = c.getString(c.getColumnIndex("Bldat"));
                    String invoiceNo = c.getString(c.getColumnIndex("Xblnr"));
                    // This local totalAmount is a String and hides the TextView field of the same
                    // name inside the loop. After the loop, totalAmount again means the TextView.
                    String totalAmount = c.getString(c.getColumnIndex("TotAmt"));

                    // Every row is added to the sum, including rows with a null Belnr that are not
                    // listed. A missing or non-numeric TotAmt throws, which ends the loop and goes
                    // to the catch below.
                    double val = Double.parseDouble(totalAmount);
                    totalOrderValue = totalOrderValue + val;
                    if (docNo != null) {

                        CreditNoteBean bean = new CreditNoteBean();

                        bean.setOdnNo(odnNo);
                        bean.setGstAmount(totalAmount);
                        bean.setOriginalInvoice(invoiceNo);
                        bean.setDate(Constants.getDateAsddmmmyyyy(date));
                        listView.add(bean);
                    }
                }
                } finally {
                // The finally block closes the cursor even when a row fails to parse.
                c.deactivate();
                c.close();
                }
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            // On failure the message is logged and shown as a toast. listView keeps the rows built
            // so far, and they are still listed below.
            LogController.getInstance(getApplicationContext()).E(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (listView != null && listView.size() > 0) {
            totalAmount.setText(String.valueOf(Constants.insertCommas(String.valueOf(totalOrderValue))));
            // The adapter was built over the list that listView held before this method replaced
            // it. The rows are therefore copied into the adapter one by one, and ArrayAdapter.add
            // notifies the list each time by default. Both lists end up with the same rows in the
            // same order.
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        } else {
            // Shown when no row was listed, either because the month has none or because the first
            // row already failed.
            totalAmount.setText("0.0");
        }
    }

    /**
     * Same steps as getDebiteReportNotes, but it reads the GSTSalesSet table. Beans get the ODN
     * number, GST amount, original invoice and formatted date, which the GST layout (flag true)
     * displays.
     */
    public void getServiceReportNotes() {
        try {
            totalOrderValue = 0;
            listView = new ArrayList<CreditNoteBean>();


            String query = "SELECT * FROM  " + Constants.GSTSalesSet_NOTES + " Where strftime('%Y-%m', Bldat)='" +
                    selectedMonYear + "';";


            // The cursor may be null, and then no rows are read and the total shows "0.0".
            Cursor c = Constants.events.getSelectedEventsByRawQry(query);
            if (c != null) {
                try {
                while (c.moveToNext()) {

                    String odnNo = c.getString(c.getColumnIndex("Odnno"));
                    String docNo = c.getString(c.getColumnIndex("Belnr"));
                    String date = c.getString(c.getColumnIndex("Bldat"));
                    String invoiceNo = c.getString(c.getColumnIndex("Xblnr"));
                    String totalAmount = c.getString(c.getColumnIndex("TotAmt"));

                    double val = Double.parseDouble(totalAmount);
                    totalOrderValue = totalOrderValue + val;
                    if (docNo != null) {

                        CreditNoteBean bean = new CreditNoteBean();

                        bean.setOdnNo(odnNo);
                        bean.setGstAmount(totalAmount);
                        bean.setOriginalInvoice(invoiceNo);
                        bean.setDate(Constants.getDateAsddmmmyyyy(date));
                        listView.add(bean);
                    }
                }
                } finally {
                c.deactivate();
                c.close();
                }
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Rows go into the adapter's own list, as in getDebiteReportNotes; the field list is a
        // separate object with the same rows in the same order.
        if (listView != null && listView.size() > 0) {
            totalAmount.setText(String.valueOf(Constants.insertCommas(String.valueOf(totalOrderValue))));
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        } else {
            totalAmount.setText("0.0");
        }
    }

    /**
     * Same steps as the other GST loaders, but over the GSTReportSet table. getServiceReportNotes
     * and getDebiteReportNotes fill the same bean fields from the same column names.
     */
    public void getGstReportNotes() {
        try {
            totalOrderValue = 0;
            listView = new ArrayList<CreditNoteBean>();

            String query = "SELECT * FROM  " + Constants.GSTReportSet_NOTES + " Where strftime('%Y-%m', Bldat)='" +
                    selectedMonYear + "';";


            Cursor c = Constants.events.getSelectedEventsByRawQry(query);
            if (c != null) {
                try {
                while (c.moveToNext()) {

                    String odnNo = c.getString(c.getColumnIndex("Odnno"));
                    String date = c.getString(c.getColumnIndex("Bldat"));
                    String docNo = c.getString(c.getColumnIndex("Belnr"));
                    String invoiceNo = c.getString(c.getColumnIndex("Xblnr"));
                    String totalAmount = c.getString(c.getColumnIndex("TotAmt"));

                    // The sum uses the raw TotAmt value. The bean keeps the unformatted string,
                    // and GST rows show it without commas.
                    double val = Double.parseDouble(totalAmount);
                    totalOrderValue = totalOrderValue + val;
                    if (docNo != null) {

                        CreditNoteBean bean = new CreditNoteBean();

                        bean.setOdnNo(odnNo);
                        bean.setDate(Constants.getDateAsddmmmyyyy(date));
                        bean.setOriginalInvoice(invoiceNo);
                        bean.setGstAmount(totalAmount);
                        listView.add(bean);
                    }
                }
                } finally {
                c.deactivate();
                c.close();
                }
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }


        if (listView != null && listView.size() > 0) {
            totalAmount.setText(String.valueOf(Constants.insertCommas(String.valueOf(totalOrderValue))));
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        } else {
            totalAmount.setText("0.0");

        }
    }

    /**
     * Loads stored credit notes for selectedMonYear. Beans get docNo, docText, date and a
     * comma-formatted amount, which the credit-note layout (flag false) shows. The GST fields are
     * never set here.
     */
    public void getCreditNotes() {
        try {
            totalOrderValue = 0;
            listView = new ArrayList<CreditNoteBean>();

            // The filter uses the Date column, while the date shown comes from DocumentDate.
            String query = "SELECT * FROM  " + Constants.CREDIT_NOTES + " Where strftime('%Y-%m', Date)='" + selectedMonYear + "';";


            Cursor c = Constants.events.getSelectedEventsByRawQry(query);
            if (c != null) {
                try {
                while (c.moveToNext()) {

                    String docNo = c.getString(c.getColumnIndex("DocumentNo"));
                    String date = c.getString(c.getColumnIndex("DocumentDate"));
                    String totalAmount = c.getString(c.getColumnIndex("TotalAmount"));
                    String text = c.getString(c.getColumnIndex("Text"));

                    // A missing or non-numeric TotalAmount throws and ends the loop. The exception
                    // is logged and shown below, and the rows gathered so far are
                    // still listed.
                    double val = Double.parseDouble(totalAmount);
                    totalOrderValue = totalOrderValue + val;
                    if (docNo != null) {

                        CreditNoteBean bean = new CreditNoteBean();

                        bean.setdocNo(docNo);
                        bean.setdocText(text);
                        bean.setDate(Constants.getDateAsddmmmyyyy(date));
                        // The amount is stored already formatted with commas for display.
                        // totalOrderValue above is summed from the raw value.
                        bean.settotalAmount(Constants.insertCommas(totalAmount));
                        listView.add(bean);
                    }
                }
                } finally {
                c.deactivate();
                c.close();
                }
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            String msg = e.getMessage();
            LogController.getInstance(getApplicationContext()).E(msg);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }


        if (listView != null && listView.size() > 0) {
            // The sum is formatted with commas only after the loop, so the parsing above always
            // sees the raw number.
            totalAmount.setText(String.valueOf(Constants.insertCommas(String.valueOf(totalOrderValue))));
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        } else {
            totalAmount.setText("0.0");

        }
    }

    // credit notes

    public void getCreditNotesDetails() {
        // The progress dialog cannot be dismissed by the user. It stays until the CreditNotes
        // branch of onSuccess or onError cancels it.
        try {
            paymentdialog = ProgressDialog.show(this, "",
                    "Requesting CreditNotes list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // build and initialize request object
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint + "CreditNotes?$filter=DealerNo%20eq%20'"
                    + ClientConfigurationController.username + "'%20and%20ReportFlg%20eq%20'" + selectedCategory + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20Date%20eq%20datetime'" + toDate + "T00:00:00'", this);
            // The URL filters on DealerNo = username, ReportFlg = selectedCategory, DateFrom =
            // fromDate and Date = toDate, with each date sent as an OData datetime at midnight.
            // Spaces are written by hand as %20. The tag set next is the key the callbacks use to
            // choose the table, the loader and the flag value.
            request.setPriority(1);
            request.setRequestTAG("CreditNotes");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    // gst credit
    public void getGstReportCredit() {
        try {
            paymentdialog = ProgressDialog.show(this, "",
                    "Requesting GST Reports Credit Note list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // build and initialize request object
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint + "GSTReportSet?$filter=DealerCode%20eq%20'"
                    + ClientConfigurationController.username + "'%20and%20ReportFlg%20eq%20'" + selectedGstType + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'" + toDate + "T00:00:00'", this);
            // This filter uses DealerCode and DateTo, and ReportFlg carries selectedGstType
            // instead of the category. The tag GSTReportSet leads to getGstReportNotes with flag
            // true.
            request.setPriority(1);
            request.setRequestTAG("GSTReportSet");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    // gst debit
    public void getGstReportDebit() {
        try {
            paymentdialog = ProgressDialog.show(this, "",
                    "Requesting GST Reports Debit Note list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // build and initialize request object
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint + "GSTDebitNoteSet?$filter=DealerCode%20eq%20'"
                    + ClientConfigurationController.username + "'%20and%20ReportFlg%20eq%20'" + selectedGstType + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'" + toDate + "T00:00:00'", this);
            // Same filter as the GST credit request. The tag GSTDebitNoteSet leads to
            // getDebiteReportNotes.
            request.setPriority(1);
            request.setRequestTAG("GSTDebitNoteSet");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    // gst services
    public void getGstReportServive() {
        try {
            paymentdialog = ProgressDialog.show(this, "",
                    "Requesting GST Reports Service Note list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // build and initialize request object
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint + "GSTSalesSet?$filter=DealerCode%20eq%20'"
                    + ClientConfigurationController.username + "'%20and%20ReportFlg%20eq%20'" + selectedGstType + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'" + toDate + "T00:00:00'", this);
            // Same filter again. The tag GSTSalesSet leads to getServiceReportNotes.
            request.setPriority(1);
            request.setRequestTAG("GSTSalesSet");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a GET with the URL used as given; no further encoding is added. It asks for gzip, so
     * both callbacks check the encoding and wrap the body in GzipDecompressingEntity. The app
     * connection id header comes from ClientConfigurationController. The listener receives the
     * request's success or failure.
     */
    public static final IRequest buildRequest(String url,
                                              INetListener listener) {
        IRequest request = new BaseRequest();

        request.setRequestMethod(IRequest.GET);
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept-Encoding", "gzip");
        map.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(map);
        request.setRequestUrl(url);
        request.setListener(listener);
        return request;
    }

    /**
     * Set at the start of each callback from the request tag. Runnables posted to the UI thread
     * read this field when they run, not when they are posted.
     */
    String selectCollection;

    @Override
    public void onError(final IRequest request, IResponse response, IRequestStateElement element) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        // Tags are compared ignoring case. A tag matching none of the four branches skips the
        // alert, and the progress dialog is then not cancelled by this method.
        if (selectCollection.equalsIgnoreCase("CreditNotes")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    String msg = selectCollection + " : " + "CreditNotes request failed";
                    LogController.getInstance(getApplicationContext()).E(msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditNote.this);
                    builder.setMessage("No CreditNotes For Selected Date")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            // A new list and a new adapter replace the old ones
                                            // before the reload. This way rows from an earlier
                                            // load never mix with the stored credit notes shown
                                            // now.
                                            listView = new ArrayList<CreditNoteBean>();
                                            customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                                            CreditNote.this.setListAdapter(customeradapter);
                                            flag = false;
                                            // flag is false because getCreditNotes fills only the
                                            // credit-note fields that the non-GST layout reads.
                                            getCreditNotes();
                                            customeradapter.notifyDataSetChanged();
                                        }
                                    });
                    builder.show();
                }
            });

        } else if (selectCollection.equalsIgnoreCase("GSTReportSet")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " GSTReportSet :  " + "request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditNote.this);
                    builder.setMessage("No GSTReportSet For Selected Date")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            listView = new ArrayList<CreditNoteBean>();
                                            customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                                            CreditNote.this.setListAdapter(customeradapter);
                                            // Same fallback as CreditNotes: after a failure,
                                            // GSTReportSet rows already stored for the month are
                                            // shown with the GST column layout.
                                            flag = true;
                                            getGstReportNotes();
                                            customeradapter.notifyDataSetChanged();
                                        }
                                    });
                    builder.show();
                }
            });

        } else if (selectCollection.equalsIgnoreCase("GSTDebitNoteSet")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " GSTDebitNoteSet :  " + "request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditNote.this);
                    builder.setMessage("No GSTDebitNoteSet For Selected Date")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            listView = new ArrayList<CreditNoteBean>();
                                            customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                                            CreditNote.this.setListAdapter(customeradapter);
                                            // flag is true so the adapter shows the ODN number,
                                            // GST amount and original invoice that
                                            // getDebiteReportNotes fills.
                                            flag = true;
                                            getDebiteReportNotes();
                                            customeradapter.notifyDataSetChanged();
                                        }
                                    });
                    builder.show();
                }
            });

        } else if (selectCollection.equalsIgnoreCase("GSTSalesSet")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " GSTSalesSet :  " + "request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditNote.this);
                    builder.setMessage("No GSTSalesSet For Selected Date")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            listView = new ArrayList<CreditNoteBean>();
                                            customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                                            CreditNote.this.setListAdapter(customeradapter);
                                            // Same GST layout as the other report failures, fed
                                            // from the stored GSTSalesSet rows.
                                            flag = true;
                                            getServiceReportNotes();
                                            customeradapter.notifyDataSetChanged();
                                        }
                                    });
                    builder.show();
                }
            });

        }
        try {
            // error is the request library's error category and code is the HTTP status. Both are
            // used only in the final log line below.
            int error = element.getErrorCode();
            int code = element.getHttpStatusCode();

            element.getHttpResponse();
            try {
                String rm = element.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            IODataError errdet = null;
            Header ce = null;
            try {
                // The response is treated as an HttpResponse to reach its entity. If the cast
                // fails or there is no entity, the failure is logged and ce stays null.
                HttpResponse res1 = (HttpResponse) response;
                ce = res1.getEntity().getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + e.getMessage());
            }
            // Only a Content-Encoding element named gzip, in any case, swaps in the decompressing
            // wrapper. The loop stops at the first match.
            if (ce != null) {
                HeaderElement[] codecs = ce.getElements();
                for (int i = 0; i < codecs.length; i++)
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) response).setEntity(
                                new GzipDecompressingEntity(((HttpResponse) response).getEntity()));
                        break;
                    }
            }
            try {
                // Only a body that reports available bytes is parsed as an OData error. For an
                // empty body errdet stays null.
                if (response != null && response.getEntity().getContent().available() > 0) {
                    errdet = Constants.parser.parseODataError(((HttpResponse) response).getEntity().getContent());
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
            // The service's own message and code are preferred. The fallbacks below fill in only
            // what it did not send.
            String msg = (errdet != null) ? errdet.getMessage() : null;
            Object errObj = (errdet != null) ? errdet.getErrorCode() : null;

            // fallback text used when the service sent no error message
            String errorText;
            // Maps the library's error category to a label. Codes other than 1 to 6 get "Unknown
            // error: ".
            switch (error) {
                case 1:
                    errorText = "HTTP error: ";
                    break;
                case 2:
                    errorText = "Parse error: ";
                    break;
                case 3:
                    errorText = "Network error: ";
                    break;
                case 4:
                    errorText = "Authentication error: ";
                    break;
                case 5:
                    errorText = "Client error: ";
                    break;
                case 6:
                    errorText = "Request error: ";
                    break;
                default:
                    errorText = "Unknown error: ";
                    break;
            }

            msg = (msg != null) ? msg : errorText;
            // Without a service error code, the HTTP status (boxed as an Integer) is logged
            // instead.
            errObj = (errObj != null) ? errObj : code;
            LogController.getInstance(getApplicationContext()).E(msg + " (" + errObj + ")");
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    /**
     * Decompresses a gzip body on the fly. Each getContent call opens a new GZIPInputStream over
     * whatever the wrapped entity returns, so reading twice works only if the wrapped entity is
     * repeatable.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent()
                throws IOException, IllegalStateException {

            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();

            // The GZIPInputStream constructor reads the gzip header at once, so a body that is not
            // gzip throws IOException here.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }

    /**
     * Decompresses the body if needed, reads it as text once and parses it as OData entries of the
     * tagged collection. It stores the entries locally, then reloads from the table on the UI
     * thread with the matching flag. Any failure only logs and closes the progress dialog.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        try {
            if (response != null) {
                Header ce = response.getFirstHeader("Content-Encoding");
                // The wrapper is applied only when the first Content-Encoding header equals gzip,
                // ignoring case.
                if (ce != null && ce.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            // EntityUtils.toString consumes the whole entity. With the wrapper in place, the
            // result is the decompressed text.
            String contentValue = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("CreditNotes")) {
                List<IODataEntry> eveGetList = Constants.parser.parseODataEntries(contentValue, selectCollection,
                        Constants.schema);
                int eveGetCnt = eveGetList.size();
                // deleteTablesNULL runs before insertEvent for the same collection name. The
                // loaders then read from the table constant that matches the tag.
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(eveGetList, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "CreditNotes synced successfully");
                // The adapter and views are touched only inside runOnUiThread. Parsing and storing
                // stay on the callback's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        // flag is false here because getCreditNotes fills only the fields of the
                        // credit-note layout.
                        flag=false;
                        listView = new ArrayList<CreditNoteBean>();
                        customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                        CreditNote.this.setListAdapter(customeradapter);
                        getCreditNotes();
                        customeradapter.notifyDataSetChanged();
                    }
                });

            } else if (selectCollection.equalsIgnoreCase("GSTReportSet")) {
                List<IODataEntry> eveGetList = Constants.parser.parseODataEntries(contentValue, selectCollection,
                        Constants.schema);

                int eveGetCnt = eveGetList.size();
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(eveGetList, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "GSTReportSet synced successfully");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        // flag is set before the adapter is created and filled, so the first
                        // getView calls already use the GST columns.
                        flag=true;
                        listView = new ArrayList<CreditNoteBean>();
                        customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                        CreditNote.this.setListAdapter(customeradapter);

                        getGstReportNotes();
                        customeradapter.notifyDataSetChanged();


                    }
                });

            } else if (selectCollection.equalsIgnoreCase("GSTDebitNoteSet")) {

                // For this tag and GSTSalesSet, the dialog is also cancelled before parsing, not
                // only in the UI runnable.
                paymentdialog.cancel();

                List<IODataEntry> eveGetList = Constants.parser.parseODataEntries(contentValue, selectCollection,
                        Constants.schema);

                int eveGetCnt = eveGetList.size();
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(eveGetList, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "GSTDebitNoteSet" + "synced successfully");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        flag=true;
                        listView = new ArrayList<CreditNoteBean>();
                        customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                        CreditNote.this.setListAdapter(customeradapter);
                        getDebiteReportNotes();
                        customeradapter.notifyDataSetChanged();


                    }
                });

            } else if (selectCollection.equalsIgnoreCase("GSTSalesSet")) {
                paymentdialog.cancel();
                paymentdialog.cancel();
                List<IODataEntry> eveGetList = Constants.parser.parseODataEntries(contentValue, selectCollection,
                        Constants.schema);

                int eveGetCnt = eveGetList.size();

                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(eveGetList, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "GSTSalesSet" + " synced successfully");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        flag=true;
                        listView = new ArrayList<CreditNoteBean>();
                        customeradapter = new OrderAdapter(CreditNote.this, R.layout.credit_note, listView);
                        CreditNote.this.setListAdapter(customeradapter);
                        getServiceReportNotes();
                        customeradapter.notifyDataSetChanged();


                    }
                });

            }


        } catch (Exception e) {
            // Parsing, storing or reading the body failed. The progress dialog is still cancelled
            // so the screen stays usable, but no list is reloaded.
            e.printStackTrace();
            LogController.getInstance(getApplicationContext()).E(selectCollection + " onSuccess : " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                }
            });
        }
    }

    private void selectItemFromDrawer(int position) {
        // Marks the tapped row and uses its title as the window title before starting the target
        // activity.
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        // The cases follow the order of the mNavItems.add calls in onCreate: position 0 is My
        // Orders and position 7 is Contact Us. Unknown positions only close the drawer.
        switch (position) {
            case 0:
                startActivity(new Intent(CreditNote.this, MyOrders.class));
                break;
            case 1:
                startActivity(new Intent(CreditNote.this, MyAccount.class));
                break;
            case 2:
                startActivity(new Intent(CreditNote.this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(CreditNote.this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(CreditNote.this, MyPoints.class));
                break;

            case 5:
                startActivity(new Intent(CreditNote.this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(CreditNote.this, FeedBack.class));
                break;
            case 7:
                startActivity(new Intent(CreditNote.this, ContactUs.class));
                break;

            default:
                break;
        }
        // The drawer closes after every tap, including taps on positions without a case.
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back opens MyAccount instead of finishing this
        // activity.
        startActivity(new Intent(CreditNote.this, MyAccount.class));

    }

    /**
     * Draws the drawer rows from the NavItem list it shares with the activity. Each row's title
     * and icon come from the NavItem at that position.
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
            // Every row reports id 0. The drawer click handler uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused, and only a missing one is inflated from
            // drawer_list_item.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return convertView;
        }

    }

    /**
     * mOriginalValues, mDisplayedValues and ArrayAdapter's own storage are the same list object.
     * Rows added through add therefore raise getCount.
     */
    class OrderAdapter extends ArrayAdapter<CreditNoteBean> {
        private ArrayList<CreditNoteBean> mOriginalValues;
        private ArrayList<CreditNoteBean> mDisplayedValues;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<CreditNoteBean> listItems) {
            super(context, textViewResourceId, listItems);
            this.mOriginalValues = listItems;
            this.mDisplayedValues = listItems;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (mDisplayedValues != null) ? mDisplayedValues.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View holder = convertView;

            // Views are recycled, so every field changed in the GST branch below must be set again
            // on each call or an old row's state would remain.
            if (holder == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                holder = vi.inflate(R.layout.credit_note_list, null);
            }

            CreditNoteBean list = mDisplayedValues.get(position);

            if (list != null) {

                TextView docNo = (TextView) holder.findViewById(R.id.tv_document_no);
                TextView date = (TextView) holder.findViewById(R.id.tv_doc_date);
                TextView totalAmount = (TextView) holder.findViewById(R.id.tv_total_amount);
                TextView invoiceAmount = (TextView) holder.findViewById(R.id.invoice_amount);
                ImageView search = (ImageView) holder.findViewById(R.id.xserch_bt);
                // Credit-note defaults: search icon shown, plain headers and document number, date
                // and amount. The GST branch then overwrites them when flag is true.
                search.setVisibility(View.VISIBLE);
                docNo.setText(list.getdocNo());
                date.setText(list.getDate());
                amount.setText("Amount");
                odocno.setText("Document");
                docdate.setText("Date");
                invoice.setVisibility(View.GONE);
                totalAmount.setText(list.gettotalAmount());
                // GST layout: the headers become "Total CD/DN With GST", "ODN No", "Doc Date" and
                // "Original Invoice". The row shows the ODN number, GST amount and original
                // invoice, and hides the search icon.
                if (flag) {
                    amount.setText("Total CD/DN\nWith GST");
                    odocno.setText("ODN\nNo");
                    docdate.setText("Doc\nDate");
                    invoice.setText("Original\nInvoice ");
                    invoice.setVisibility(View.VISIBLE);
                    docdate.setTextColor(Color.BLACK);
                    search.setVisibility(View.GONE);
                    totalAmount.setText(list.getGstAmount());
                    docNo.setText(list.getOdnNo());
                    date.setTextColor(Color.BLACK);
                    invoiceAmount.setText(list.getOriginalInvoice());
                    invoiceAmount.setVisibility(View.VISIBLE);
                    flag = true;
                }
                // The row's position becomes its view id. The click handler below uses that id to
                // look up the row in listView.
                holder.setId(position);//Set the View id also

            }
            holder.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // listView and the adapter's list hold the same rows in the same
                            // order, so the view id picks the tapped row.
                            selectedList = new CreditNoteBean();
                            selectedList = listView.get(v.getId());
                            // The three GST loaders never call setdocText. Their rows reach this
                            // check with whatever value CreditNoteBean starts with, while
                            // credit-note rows carry the Text column.
                            if (selectedList.getdocText() == null) {
                                Toast.makeText(getApplicationContext(), "No description found", Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        CreditNote.this);
                                builder.setTitle("Description");
                                builder.setMessage(selectedList.getdocText())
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

                                // The dialog can only be closed with OK, because
                                // setCancelable(false) blocks Back and outside taps.
                                builder.show();
                            }
                        }
                    });

            return holder;
        }

    }


}
