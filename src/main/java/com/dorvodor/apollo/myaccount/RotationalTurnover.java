/*
 * Shows a dealer's rotational turnover figures for a chosen fiscal quarter and year range, with a
 * side drawer that opens other screens. onCreate works out the current quarter and three year
 * ranges, fills the two spinners and wires the buttons. The first year-spinner callback, and later
 * each Submit press, calls getRotationalDetails, which sends a GET filtered by dealer, quarter and
 * year. onSuccess unzips a gzip body if needed, calls deleteTablesNULL on the RotationalTurnovers
 * table, inserts the parsed entries and then, on the UI thread, builds a fresh OrderAdapter that
 * getrotationalTrunover fills from that table. onError closes the progress dialog, tells the user
 * and logs a message built from the OData error body or the HTTP status. The fields
 * selectedQuater, sel_Year and selectedYear are shared by the spinner listeners, the Submit
 * handler and the request builder.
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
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

public class RotationalTurnover extends ListActivity implements INetListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    /**
     * selectedQuater holds a two-digit code from quarterValue ("01" to "04") and selectedYear one
     * year taken from sel_Year, and both go into the request filter. currentYear and previousYear
     * are set by getCurrentQuarter. selectCollection holds the request tag of the latest network
     * callback.
     */
    String selectCollection, selectedQuater,selectedYear,currentYear,previousYear;
    Spinner spQuarter;
    Spinner spYear;
    String sel_Year;
    /**
     * Set by getCurrentQuarter to four consecutive years, Y-2 to Y+1 where Y is the current
     * calendar year, and joined in pairs into yearValues.
     */
    String year1,year2,year3,year4;
    ProgressDialog onlinedialog, dialog,paymentdialog;
    TextView dealerName,nav_User;
    Button rotationBack,submit;
    String[] quarter = {"Q1", "Q2", "Q3", "Q4"};
    /**
     * Parallel to the spinner positions, so position 2 ("Q3") maps to the code "03".
     */
    String[] quarterValue = {"01", "02", "03", "04"};
    /**
     * Lets only the first year-spinner callback start a fetch on its own. It is cleared there and
     * never set back, so later fetches come only from Submit.
     */
    Boolean isFirstTime = true;
    int selCurrentQuarterValueIntType = 0;
    int selQuarterValueIntType = 0;
    /**
     * Row 0 gives the quarter spinner labels. Row 1 has the same four entries and is only used as
     * a loop bound in loadQuater.
     */
    private String[][] quarterValues = {
            {"Q1","Q2","Q3","Q4"},
            {"1ST QUARTER", "2ND QUARTER", "3RD QUARTER", "4TH QUARTER"},
    };
    /**
     * Beans read from the local table by the latest getrotationalTrunover call.
     */
    private ArrayList<RotationalTurnoverbean> listView = null;
    private String selQuarterCode = "",selQuarterDesc="";
    int[] intQuarterValues = {1,2,3,4};
    String currentQuarterStr = "";
   /**
    * Three "start-end" labels, filled in onCreate, for example "Y-2-Y-1", "Y-1-Y" and "Y-Y+1".
    */
   String[] yearValues = null;
    private OrderAdapter customeradapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_rotational_turnover);
        // Constants.events is shared static state. It is set here so that getrotationalTrunover
        // and onSuccess use a helper bound to this application's context.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        spQuarter = (Spinner) findViewById(R.id.sp_quarter_vlaues);
        spYear = (Spinner) findViewById(R.id.sp_years_vlaues);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        rotationBack = (Button)findViewById(R.id.bt_rot_back);
        submit = (Button)findViewById(R.id.bt_rot_submit);
        // Shown as "name(loginId)" both in the header and in the drawer's user label.
        String dealer = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealer);
        nav_User = (TextView) findViewById(R.id.nav_userName);

        nav_User.setText(dealer);

        // Must run before the yearValues lines below, because it is what sets year1 to year4.
        // Without it each label would read "null-null".
        currentQuarterStr = getCurrentQuarter();
        // Starting value until the quarter spinner's listener reports its selection and overwrites
        // it.
        selectedQuater = quarterValue[0];
        yearValues = new String[3];
        yearValues[0] = year1+"-"+year2;
        yearValues[1] = year2+"-"+year3;
        yearValues[2] = year3+"-"+year4;

        loadQuater();
        loadYear();

        rotationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // sel_Year is set only by the year spinner's listener, so Submit relies on that
               // listener having fired at least once.
               if (Constants.isNetworkAvailable(getApplicationContext())) {
                   // Q4 uses the second year of the range, other quarters the first
                   if(selectedQuater == "04") {
                       // For a label "A-B", indexOf("-") + 1 points just past the dash, so
                       // selectedYear becomes "B".
                       selectedYear = sel_Year.substring(sel_Year.indexOf("-") + 1, sel_Year.length());
                   }else{
                       // indexOf(0) searches for the character with code 0, which a "A-B" label
                       // does not contain. It returns -1, so the start is 0 and selectedYear
                       // becomes "A".
                       selectedYear = sel_Year.substring(sel_Year.indexOf(0) + 1, sel_Year.indexOf("-"));
                   }
                   getRotationalDetails();
               }else{
                   AlertDialog.Builder builder =new AlertDialog.Builder(RotationalTurnover.this);
                   builder.setMessage("No data connection")
                           .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.cancel();
                           // With no connection, Ok leads to MyAccount through the onBackPressed
                           // override below.
                           RotationalTurnover.this.onBackPressed();
                       }
                   });
                   builder.show();
               }
            }
        });

        // The order of these adds must match the case numbers in selectItemFromDrawer, since a
        // drawer click is dispatched by position.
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

        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                selectItemFromDrawer(i);

            }
        });
    }

    /**
     * Treats April as the start of the fiscal year: April to June is Q1, July to September Q2,
     * October to December Q3, and January to March Q4. Besides returning the label, it sets
     * selCurrentQuarterValueIntType, currentYear, previousYear and year1 to year4 as side effects.
     */
    private String getCurrentQuarter() {

        String quarterStr = "";
        Calendar mCalendar = Calendar.getInstance();
        int currentMonth = mCalendar.get(Calendar.MONTH);
        // Calendar.MONTH is compared against the Calendar month constants, so the ranges stay
        // correct even though the month values start at zero.
        if (currentMonth >= Calendar.APRIL && currentMonth <= Calendar.JUNE) {
            selCurrentQuarterValueIntType = 1;
            currentYear = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            previousYear = String.valueOf(mCalendar.get(Calendar.YEAR));
            year1 = String.valueOf(mCalendar.get(Calendar.YEAR)-2);
            year2 = String.valueOf(mCalendar.get(Calendar.YEAR)-1);
            year3 = String.valueOf(mCalendar.get(Calendar.YEAR));
            year4 = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            quarterStr = "Q1";

        } else if (currentMonth >= Calendar.JULY && currentMonth <= Calendar.SEPTEMBER) {
            selCurrentQuarterValueIntType = 2;
            currentYear = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            previousYear = String.valueOf(mCalendar.get(Calendar.YEAR));
            year1 = String.valueOf(mCalendar.get(Calendar.YEAR)-2);
            year2 = String.valueOf(mCalendar.get(Calendar.YEAR)-1);
            year3 = String.valueOf(mCalendar.get(Calendar.YEAR));
            year4 = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            quarterStr = "Q2";
        } else if (currentMonth >= Calendar.OCTOBER && currentMonth <= Calendar.DECEMBER) {
            selCurrentQuarterValueIntType = 3;
            currentYear = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            previousYear = String.valueOf(mCalendar.get(Calendar.YEAR));
            year1 = String.valueOf(mCalendar.get(Calendar.YEAR)-2);
            year2 = String.valueOf(mCalendar.get(Calendar.YEAR)-1);
            year3 = String.valueOf(mCalendar.get(Calendar.YEAR));
            year4 = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            quarterStr = "Q3";
        }else {
            // January to March closes the fiscal year that began the previous April, so
            // currentYear is Y here rather than Y+1 as in the other branches.
            selCurrentQuarterValueIntType = 4;
            currentYear = String.valueOf(mCalendar.get(Calendar.YEAR));
            previousYear = String.valueOf(mCalendar.get(Calendar.YEAR)-1);
            year1 = String.valueOf(mCalendar.get(Calendar.YEAR)-2);
            year2 = String.valueOf(mCalendar.get(Calendar.YEAR)-1);
            year3 = String.valueOf(mCalendar.get(Calendar.YEAR));
            year4 = String.valueOf(mCalendar.get(Calendar.YEAR)+1);
            quarterStr = "Q4";

        }
        return quarterStr;
    }

    private void loadQuater() {
        ArrayAdapter<String> quterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, quarterValues[0]);
        quterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spQuarter.setAdapter(quterAdapter);
        // Preselects the spinner entry whose label matches the current quarter. For example, in
        // August the label is "Q2" and index 1 is selected.
        for (int i = 0; i < quarterValues[1].length; i++) {
            if (quarterValues[0][i].equalsIgnoreCase(currentQuarterStr)) {
                spQuarter.setSelection(i);
            }
        }
        spQuarter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is mapped to a code; position 3 gives "04", which the year
                // logic treats as the last quarter.
                selectedQuater = quarterValue[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
    }

    private void loadYear() {
        ArrayAdapter<String> quterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearValues);
        quterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(quterAdapter);
        // Preselects the fiscal year that contains today. That is index 1 ("Y-1-Y") in January to
        // March and index 2 ("Y-Y+1") otherwise, so the automatic first fetch asks for the current
        // period.
        if(isFirstTime){
            if(currentQuarterStr == "Q4") {
                spYear.setSelection(1);
            }else{
                spYear.setSelection(2);
            }
        }
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sel_Year = yearValues[position];
                // Same year split as the Submit handler: the second year for "04" and the first
                // year otherwise.
                if (isFirstTime){
                    if(selectedQuater == "04") {
                        selectedYear = sel_Year.substring(sel_Year.indexOf("-") + 1, sel_Year.length());
                    }else{
                        selectedYear = sel_Year.substring(sel_Year.indexOf(0)+1, sel_Year.indexOf("-"));
                    }
                    isFirstTime = false;
                    if (Constants.isNetworkAvailable(getApplicationContext())) {

                        getRotationalDetails();
                    }else{
                        AlertDialog.Builder builder =new AlertDialog.Builder(RotationalTurnover.this);
                        builder.setMessage("No data connection")
                                .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                RotationalTurnover.this.onBackPressed();
                            }
                        });
                        builder.show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }



    /**
     * Rebuilds listView from the local RotationalTurnovers table for the selected quarter and
     * hands each row to customeradapter. It is called only from onSuccess after the table has been
     * refreshed, so customeradapter is already set.
     */
    public void getrotationalTrunover(){
        String dbQury;

        String ras_type_des = "";
        String turnover = "";
        String base ="";
        String rotation ="";
        String year ="";
        try {
            listView = new ArrayList<RotationalTurnoverbean>();



            // Filters only by quarter. The year narrowing comes from the server request that
            // filled the table.
            dbQury = "select * from RotationalTurnovers where Quarter='"+selectedQuater+"'"+";";
            Cursor rotationdb = Constants.events.getSelectedEventsByRawQry(dbQury);
            if (rotationdb != null) {
                try {
                while (rotationdb.moveToNext()) {
                    ras_type_des = rotationdb.getString(rotationdb.getColumnIndex("RASType"));
                    turnover = rotationdb.getString(rotationdb.getColumnIndex("TotalTurnover"));
                    base = rotationdb.getString(rotationdb.getColumnIndex("RotationalBase"));
                    rotation = rotationdb.getString(rotationdb.getColumnIndex("Rotation"));
                    year = rotationdb.getString(rotationdb.getColumnIndex("Year"));


                    // Rows with a null RASType are skipped, so the list can be shorter than the
                    // cursor.
                    if (ras_type_des != null) {
                    RotationalTurnoverbean aBean = new RotationalTurnoverbean();

                    aBean.setrasType(ras_type_des);
                    aBean.setYear(year);
                    aBean.setturnOver(Constants.insertCommasWithDecimal(turnover));
                    // BigDecimal.valueOf(double) goes through Double.toString, so "1.50" shows as
                    // "1.5" and "2" as "2.0". A null or non-numeric Rotation throws here, and the
                    // outer catch shows the message in a toast.
                    aBean.setrotation(""+BigDecimal.valueOf(Double.parseDouble(rotation)));
                    aBean.setbase(Constants.insertCommasWithDecimal(base));



                            listView.add(aBean);

                    }
                }
                } finally {
                    // The finally block closes the cursor even when parsing a row throws. Beans
                    // added before the failure are still shown below.
                    rotationdb.deactivate();
                    rotationdb.close();
                }
            }

            Log.i("ARRAY", "" + listView.size());

        } catch (Exception e) {
            Toast.makeText(RotationalTurnover.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }


        // Rows reach the screen through the adapter's add, which appends to the list the adapter
        // was built with. listView now refers to a different list created at the top of this
        // method.
        if (listView != null&&listView.size()>0) {

            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        }

    }

    /**
     * Shows a modal progress dialog that the onSuccess or onError callback dismisses, then queues
     * the request through the application's request manager.
     */
    public void getRotationalDetails() {
        try {
            paymentdialog = ProgressDialog
                    .show(RotationalTurnover.this, "",
                            "Requesting Rotational TurnOver list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // Spaces in the $filter are written as %20. For quarter "03" and year "A", the filter
            // reads DealerNo eq '<username>' and Quarter eq '03' and Year eq 'A'.
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint
                    + "RotationalTurnovers?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username
                    + "'%20and%20Quarter%20eq%20'" + selectedQuater + "'%20and%20Year%20eq%20'"+selectedYear+"'",this);
            request.setPriority(1);
            // onSuccess and onError branch on this tag, so it must match the strings they compare
            // against.
            request.setRequestTAG("RotationalTurnovers");
            Constants.mApplication.getRequestManager().makeRequest(request);
        }catch (Exception e){
        }
    }

    /**
     * Builds a request for the given URL with gzip and app connection headers.
     */
    public static final IRequest buildRequest(String mURL, INetListener listener) {
        // The listener passed in receives the onSuccess or onError callback for this request.
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID",
                ClientConfigurationController.appConId);
        request.setHeaders(headers);
        request.setRequestUrl(mURL);
        request.setListener(listener);
        return request;

    }

    /**
     * Runs off the UI thread, so dialog work is posted with runOnUiThread. The user alert is shown
     * only for the RotationalTurnovers tag, while the logging below runs for any request.
     */
    @Override
    public void onError(IRequest request, IResponse response, IRequestStateElement requestStateElement) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();

        if (selectCollection.equalsIgnoreCase("RotationalTurnovers")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : RotationalTurnovers request failed");
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(RotationalTurnover.this);
                    builder1.setMessage("No RotationalTurnovers found")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder1.show();
                }
            });
        }
        try {
            int errType = requestStateElement.getErrorCode();
            String errorMsg = "";
            int httpcode = requestStateElement.getHttpStatusCode();
            HttpResponse hr = (HttpResponse) requestStateElement
                    .getHttpResponse();
            try {
                hr.getStatusLine().getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            Header contentEncoding = null;

            try {
                contentEncoding = ((HttpResponse) response).getEntity()
                        .getContentEncoding();
            } catch (Exception ex) {
                LogController.getInstance(getApplicationContext()).E(selectCollection  + " Create(onError) : "
                        + ex.getMessage());
            }

            // Only the first gzip element triggers the wrap, because the loop breaks after it.
            if (contentEncoding != null) {
                HeaderElement[] elements = contentEncoding.getElements();
                for (int i = 0; i < elements.length; i++) {
                    if (elements[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) response)
                                .setEntity(new GzipDecompressingEntity(
                                        ((HttpResponse) response).getEntity()));
                        // When the error body is gzip, the entity is wrapped so the error
                        // below is read decompressed.
                        break;
                    }
                }
            }

            IODataError odataErr = null;
            try {
                // Parsing is attempted only when the response and its body have bytes available,
                // so odataErr stays null for an empty error body.
                if (response != null
                        && response.getEntity().getContent().available() > 0) {
                    odataErr = Constants.parser
                            .parseODataError(((HttpResponse) response)
                                    .getEntity().getContent());
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (ParserException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (IOException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            }

            String odataErrMsg = (odataErr != null) ? odataErr.getMessage() : null;
            Object odataErrCode = (odataErr != null) ? odataErr.getErrorCode() : null;

            // errorMsg is still empty at this point, so each case yields just its prefix, for
            // example "Network error: " for code 3.
            switch (errType) {
                case 1:
                    errorMsg = "HTTP error: " + errorMsg;
                    break;
                case 2:
                    errorMsg = "Parse error: " + errorMsg;
                    break;
                case 3:
                    errorMsg = "Network error: " + errorMsg;
                    break;
                case 4:
                    errorMsg = "Authentication error: " + errorMsg;
                    break;
                case 5:
                    errorMsg = "Client error: " + errorMsg;
                    break;
                case 6:
                    errorMsg = "Request error: " + errorMsg;
                    break;
                default:
                    errorMsg = "Unknown error: " + errorMsg;
                    break;
            }
            // The OData message and code take priority. With error type 3, no OData body and an
            // HTTP status of 0, the logged text is "Network error:  (0)".
            odataErrMsg = "" + ((odataErrMsg != null) ? odataErrMsg : errorMsg);
            odataErrCode = " ("
                    + ((odataErrCode != null) ? odataErrCode : httpcode) + ")";
            LogController.getInstance(getApplicationContext()).E(odataErrMsg + odataErrCode);
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }

    }

    /**
     * Any exception in this method, including a null response reaching EntityUtils, ends in the
     * catch below. That only dismisses the dialog, so the list is left as it was.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        try {
            if (response != null) {
                Header contentEncodingHeader = response
                        .getFirstHeader("Content-Encoding");
                if (contentEncodingHeader != null
                        && contentEncodingHeader.getValue().equalsIgnoreCase(
                        "gzip")) {
                    // Wraps the entity so that the EntityUtils.toString below reads the
                    // decompressed text.
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));

                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            // The body is read once into a string, which is then handed to the parser.
            String strResponse = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("RotationalTurnovers")) {

                // Entries are parsed against Constants.schema using the request tag as the
                // collection name. The same name serves as the local table name for
                // deleteTablesNULL and insertEvent.
                List<IODataEntry> collections = Constants.parser.parseODataEntries(strResponse, selectCollection, Constants.schema);
                collections.size();
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(collections, Constants.schema, selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : Rotational Turnovers synced successfully");

                // The database is written on the callback thread before this runs.
                // getrotationalTrunover therefore reads the freshly inserted rows on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        listView = new ArrayList<RotationalTurnoverbean>();

                        // A new adapter is built for each successful fetch, so rows from the
                        // previous query are not carried over.
                        customeradapter = new OrderAdapter(
                                RotationalTurnover.this, R.layout.rotational_trunover,
                                listView);

                        setListAdapter(customeradapter);
                        getrotationalTrunover();
                        customeradapter.notifyDataSetChanged();

                    }
                });
            }
        } catch (Exception e) {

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
     * Wraps an HTTP entity so that readers get the gunzipped bytes. onSuccess uses it for gzip
     * responses and onError uses it for gzip error bodies.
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
            // A new GZIPInputStream is created on each call, over whatever stream the wrapped
            // entity returns.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }

    /**
     * Backs the turnover list. mOriginalValues, mDisplayedValues and ArrayAdapter's own list all
     * refer to the one list passed in, so rows added through add show up in getCount.
     */
    class OrderAdapter extends ArrayAdapter<RotationalTurnoverbean> {
        private ArrayList<RotationalTurnoverbean> mOriginalValues;
        private ArrayList<RotationalTurnoverbean> mDisplayedValues;

        public OrderAdapter(Context context, int layoutId,
                            ArrayList<RotationalTurnoverbean> objects) {
            super(context, layoutId, objects);
            mOriginalValues = objects;
            mDisplayedValues = objects;
        }

        @Override
        public int getCount() {
            // Returns 0 instead of throwing when no list was given.
            return mDisplayedValues != null ? mDisplayedValues.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) RotationalTurnover.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are inflated from rotational_turnover_list. The layout id passed to the
                // constructor is not used for rows here, because getView is overridden.
                v = vi.inflate(R.layout.rotational_turnover_list, null);
            }
            RotationalTurnoverbean p = mDisplayedValues.get(position);
            if (p != null) {
                TextView DealerId , turnOver, base, ras_type, year ;

                ras_type = (TextView) v.findViewById(R.id.tv_rot_ras_type);
                turnOver = (TextView) v.findViewById(R.id.tv_rott_turnover);
                base = (TextView) v.findViewById(R.id.tv_rott_base);
                // Despite the variable name, this view shows the rotation value.
                DealerId = (TextView) v.findViewById(R.id.tv_rot_rotation);
                year = (TextView) v.findViewById(R.id.tv_rot_year);


                ras_type.setText(p.getrasType());
                turnOver.setText(p.getturnOver());
                base.setText(p.getbase());
                DealerId.setText(p.getrotation());
                year.setText(p.getYear());

                // The row view's id is set to its list position.
                v.setId(position);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return v;
        }
    }
    /**
     * Renders each NavItem's title and icon for the side drawer, reusing convertView when one is
     * passed in.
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
            // Every row reports id 0. Drawer clicks are dispatched by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Marks the row, sets the title, starts the activity for that position and then closes the
     * drawer. A position with no matching case only updates the title and closes the drawer.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        switch (position) {
            case 0:
                Intent intent0 = new Intent(RotationalTurnover.this, MyOrders.class);
                startActivity(intent0);

                break;
            case 1:
                Intent intent1 = new Intent(RotationalTurnover.this, MyAccount.class);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(RotationalTurnover.this,WarrantyAndClaimsMenu.class);
                startActivity(intent2);

                break;
            case 3:
                Intent intent3 = new Intent(RotationalTurnover.this, Schemes.class);
                startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(RotationalTurnover.this, MyPoints.class);
                startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(RotationalTurnover.this,LVD.class);
                startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(RotationalTurnover.this, FeedBack.class);
                startActivity(intent6);
                break;
            case 7:
                Intent intent7 = new Intent(RotationalTurnover.this, ContactUs.class);
                startActivity(intent7);
                break;



        }

        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * Opens MyAccount rather than calling super.onBackPressed, so this activity is not finished
     * here. The back button, the no-connection dialog and any other path that calls this method
     * all land on MyAccount.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MyAccount.class);
        startActivity(intent);

    }


}
