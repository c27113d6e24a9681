/*
 * Shows a dealer's claim billings (customer complaints) and opens a detail screen for any one of
 * them. If the network is up, onCreate calls getClaimBillingDetails, which sends a gzip-capable
 * OData GET filtered on the dealer number and shows a blocking progress dialog. The request
 * manager then calls onSuccess or onError on this listener. onSuccess parses the entries, writes
 * them to the local table named by the request tag, and on the UI thread rebuilds listView through
 * getClaimBillingList and draws it with getDisplayedValues. The request tag, listView, the
 * progress dialog and the static Constants helpers are the state these steps share, and a
 * navigation drawer links to the app's other sections.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * The activity is its own INetListener: requests built with this as listener report back through
 * onSuccess and onError below.
 */
public class ClaimBilling extends Activity implements INetListener
{
    TextView dealerName;
    Button claimBillingSubmit, claimBack;
    private DrawerLayout mDrawerLayout;
    private LinearLayout llPaymentLayout;
    RelativeLayout mDrawerPane;
    ListView mDrawerList;
    /**
     * Per-row view arrays, reallocated in getDisplayedValues to the current record count; index i
     * in each array matches index i in the bean list being drawn.
     */
    TextView nav_User, docNo[], claimNo[], reciptDate[], inspectionNo[], tyreSNo[], tyreDesc[], perAward[], awardVal[], availStock[], rasType[], availLimit[];
    CheckBox[] ch_claimBiling;
    private ActionBarDrawerToggle mDrawerToggle;
    ProgressDialog dialog,paymentdialog,onlinedialog;
    /**
     * Beans read back from the local claim billing table; replaced by a fresh list on every
     * successful fetch before rendering.
     */
    private ArrayList<ClaimBillingBean> listView = null;
    /**
     * True until the first render; afterwards getDisplayedValues empties the container before
     * adding a new table, so a second load replaces the rows instead of stacking a second table
     * under the first.
     */
    boolean flag = true;
    ListView myPointsList;
    int cursorLength = 0;
    /**
     * Message text for the submission result dialogs; reset to empty once the user dismisses them.
     */
    private String popUpText = "";
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    /**
     * Tag of the request whose callback is running; both callbacks compare it to "ClaimBillings"
     * to decide whether to act.
     */
    String selectCollection;
    /**
     * Reset to a new empty list at the start of each render.
     */
    private ArrayList<ClaimBillingBean> selectedClaimBilling= null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_claim_billing);

        dealerName = (TextView)findViewById(R.id.tv_dealer_name);
        claimBack = (Button)findViewById(R.id.bt_claim_billing_back);
        nav_User = (TextView)findViewById(R.id.nav_mypoints_userName);
        // Header line built from static login data, e.g. dealer name "Sharma Tyres" and login id
        // "L100" give "Sharma Tyres(L100)".
        dealerName.setText(ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")");
        // Constants.events is static and shared; it is assigned here, before the request is sent,
        // because onSuccess and getClaimBillingList both use it to reach the local tables.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        claimBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        // The fetch is attempted only when a connection is reported; otherwise a non-cancelable
        // alert is shown, and its Ok goes through onBackPressed to the main menu, so the screen
        // never waits on a request that was not sent.
        if(Constants.isNetworkAvailable(getApplicationContext()))
        {
            getClaimBillingDetails();

        }else
        {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("No data connection").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            alertDialogBuilder.show();
        }

        // The order of these eight items is the position that selectItemFromDrawer switches on;
        // adding or reordering an entry means changing that switch to match.
        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
        mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

        // DrawerLayout

        mDrawerLayout = (DrawerLayout) findViewById(R.id.claimdrawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.claimdrawerPane);
        mDrawerList = (ListView) findViewById(R.id.navClaimList);

        // Populate the Navigtion Drawer with options
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectItemFromDrawer(position);
            }
        });

    }

    /**
     * Reads every row of the CLAIM_BILLINGS table into a new ClaimBillingBean, in cursor order,
     * appending to listView. Null DocNo, StockAvailable and RasType values become empty strings;
     * other columns are copied as read. The receipt date is reformatted with
     * Constants.getDateAsddmmmyyyy before it is stored. Any exception is logged through
     * LogController and ends the loop, leaving listView with the beans added up to that point.
     */
    public void getClaimBillingList()
    {
        try
        {
            // Starts from an empty list, so the table contents alone decide what is shown, even if
            // the caller passes a list that already has entries.
            listView = new ArrayList<>();
            Cursor claimBil = Constants.events.getEvents(Constants.CLAIM_BILLINGS);
            // A null cursor skips the loop and leaves listView empty, which getDisplayedValues
            // then renders as the empty-record layout.
            if (claimBil != null)
            {
                while (claimBil.moveToNext())
                {
                    // Columns are found by name on every row; these names must match the column
                    // names that insertEvent writes for the ClaimBillings collection.
                    String docNoStr = claimBil.getString(claimBil.getColumnIndex("DocNo"));
                    String docNo_Str = "";
                    if(docNoStr == null)
                        docNoStr = docNo_Str;
                    String claimNoStr = claimBil.getString(claimBil.getColumnIndex("ClaimNo"));
                    String reciptDateStr = claimBil.getString(claimBil.getColumnIndex("ReceiptDate"));
                    String inspectionNoStr = claimBil.getString(claimBil.getColumnIndex("InspectionNo"));
                    String tyreSNoStr = claimBil.getString(claimBil.getColumnIndex("TyreSerialNo"));
                    String tyreDescStr = claimBil.getString(claimBil.getColumnIndex("TyreDesc"));
                    String perAwardStr = claimBil.getString(claimBil.getColumnIndex("AwardPercent"));
                    String awardValStr = claimBil.getString(claimBil.getColumnIndex("AwardValue"));
                    String availStock = claimBil.getString(claimBil.getColumnIndex("StockAvailable"));
                    String stockAv = "";
                    if(availStock == null)
                        availStock = stockAv;
                    String reType = claimBil.getString(claimBil.getColumnIndex("RasType"));
                    String reType_Str = "";
                    if(reType == null)
                        reType = reType_Str;
                    String avaLimit = claimBil.getString(claimBil.getColumnIndex("AvailableLimit"));
                    String materialCode = claimBil.getString(claimBil.getColumnIndex("Matnr"));
                    String plant = claimBil.getString(claimBil.getColumnIndex("Plant"));
                    String plant1 = claimBil.getString(claimBil.getColumnIndex("YyvcsDocode"));
                    String compCode = claimBil.getString(claimBil.getColumnIndex("CompType"));
                    ClaimBillingBean claimBillingBean = new ClaimBillingBean();
                    claimBillingBean.setDocNo(docNoStr);
                    claimBillingBean.setClaimNo(claimNoStr);
                    claimBillingBean.setInspectionNo(inspectionNoStr);
                    // Only the receipt date is reformatted here; the formatted string is what both
                    // the row and the detail screen later receive.
                    claimBillingBean.setReciptDate(Constants.getDateAsddmmmyyyy(reciptDateStr));
                    claimBillingBean.setTyreSNo(tyreSNoStr);
                    claimBillingBean.setTyreDesc(tyreDescStr);
                    claimBillingBean.setPerAward(perAwardStr);
                    claimBillingBean.setAwardVal(awardValStr);
                    claimBillingBean.setAvailStock(availStock);
                    claimBillingBean.setRasType(reType);
                    claimBillingBean.setAvailLimit(avaLimit);
                    claimBillingBean.setMatCode(materialCode);
                    claimBillingBean.setPlant(plant);
                    claimBillingBean.setPlant1(plant1);
                    claimBillingBean.setCompCode(compCode);
                    listView.add(claimBillingBean);
                }
                // The cursor is deactivated and closed once all rows have been read, releasing it
                // before the UI is built.
                claimBil.deactivate();
                claimBil.close();
            }
            Log.i("ARRAY",""+listView.size());
        } //Try end
        catch (Exception e) {
                    LogController.getInstance(getApplicationContext()).E(e.getMessage());
        }
    }
    /**
     * Shows a non-cancelable progress dialog and queues the ClaimBillings request. The dialog
     * stays up until onSuccess or onError cancels it on the UI thread. The URL is the endpoint
     * plus an OData filter with %20 for spaces; for username D100 it ends in
     * ClaimBillings?$filter=DealerNo%20eq%20'D100'.
     */
    public void getClaimBillingDetails() {
        try {
            paymentdialog = ProgressDialog.show(ClaimBilling.this, "", "Requesting Customer Complaints , Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);

            // The URL is built by plain concatenation, so the username goes into the quoted filter
            // value exactly as stored.
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint+"ClaimBillings?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username+"'", this);
            request.setPriority(1);
            // This tag is what both callbacks check, and onSuccess also uses it as the collection
            // name for parsing and as the local table name.
            request.setRequestTAG("ClaimBillings");
            // The call returns at once; the response arrives later through this activity's
            // onSuccess or onError.
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }
    /**
     * Replaces the default back action: super is not called, so this activity is not finished by
     * the back key; a new Mainmenu activity is started on top of it instead.
     */
    @Override
    public void onBackPressed()
    {
        Intent backMainMenu = new Intent(ClaimBilling.this,Mainmenu.class);
        startActivity(backMainMenu);
    }

    /**
     * Static method to build request from the passed parameters
     */
    public final static IRequest buildRequest(String url, INetListener listener) {

        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headers);

        request.setRequestUrl(url);
        request.setListener(listener);
        return request;
    }

    /**
     * Decompresses the body when needed, reads it as a string, and for the ClaimBillings tag
     * parses the OData entries against Constants.schema. It then writes them to the local table
     * and refreshes the screen on the UI thread. Any exception along the way is printed and only
     * cancels the progress dialog, so the previous rows, if any, stay on screen with no message.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        try{

            if (response != null)
            {
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only a Content-Encoding whose whole value is "gzip", ignoring case, triggers the
                // wrapper; any other value leaves the entity to be read as it is.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                {
                    response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                }
            }

            List<IODataEntry> odataEntry = null;
            Constants.getDocs();
            selectCollection = request.getRequestTAG();

            // The body is read once into a string here; the parser below works on that string, not
            // on the entity stream.
            String responseStr = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("ClaimBillings"))
            {
                // Parsing happens before any table change, so a parse failure jumps to the catch
                // with the stored rows untouched.
                odataEntry = Constants.parser.parseODataEntries(responseStr, selectCollection, Constants.schema);
                odataEntry.size();
                // The table for this tag is passed to deleteTablesNULL before insertEvent writes
                // the parsed entries; getClaimBillingList then reads that same table back.
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(odataEntry, Constants.schema, selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection+" : Customer Complaints synced successfully");


                // View changes must run on the main thread; the order matters because
                // getDisplayedValues draws whatever getClaimBillingList has just put into
                // listView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        listView = new ArrayList<ClaimBillingBean>();
                        getClaimBillingList();
                        getDisplayedValues(listView);

                    }
                });

            }
            }
         catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // paymentdialog is checked for null here because this path can also be reached
                    // when the failure happens before the success branch runs.
                    if (paymentdialog != null)
                        paymentdialog.cancel();
                }
            });
        }
    }

    /**
     * For the ClaimBillings tag, cancels the progress dialog and shows a "not found" alert on the
     * UI thread. Then, for any tag, it gathers the error code and HTTP status from requestState,
     * tries to decompress and parse an OData error body, and logs one line combining the best
     * message and code it found. Every failure inside the diagnostics is caught and logged, so
     * this callback itself does not throw past the outer catch.
     */
    @Override
    public void onError(IRequest request, IResponse response, IRequestStateElement requestState) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        // The user-facing alert only covers the ClaimBillings request; requests with other tags
        // reaching this listener get just the log line below.
        if (selectCollection.equalsIgnoreCase("ClaimBillings"))
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection+" : ClaimBillings request failed");
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClaimBilling.this);
                    alertDialogBuilder.setMessage("Customer Complaint not found").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.show();
                }
            });

        }

        try
        {
            int errorCode = requestState.getErrorCode();
            int httpStatusCode = requestState.getHttpStatusCode();
            requestState.getHttpResponse();
            try
            {
                requestState.getHttpResponse().getStatusLine().getReasonPhrase();
            }catch (Exception e)
            {
                e.getMessage();
            }


            Header header = null;
            try
            {
                // The IResponse is cast to HttpResponse to reach its entity; a failed cast or a
                // missing entity is logged and leaves header null, which skips decompression.
                header = ((HttpResponse) response).getEntity().getContentEncoding();
            }catch(Exception e)
            {
                LogController.getInstance(getApplicationContext()).E(selectCollection+" Create(onError) : "+e.getMessage());
            }
            if (header != null)
            {
                // The Content-Encoding header can list several codings; the entity is wrapped as
                // soon as one named gzip is found. BufferedHttpEntity is placed underneath so the
                // body is buffered and can be opened again by the getContent calls below.
                HeaderElement[] codecs = header.getElements();
                for (int i = 0; i < codecs.length; i++)
                {
                    if (codecs[i].getName().equalsIgnoreCase("gzip"))
                    {
                        ((HttpResponse) response).setEntity(new GzipDecompressingEntity(new BufferedHttpEntity(((HttpResponse) response).getEntity())));
                        // Once the entity is wrapped for gzip, the loop stops here and the OData
                        // error below is read through the wrapper.
                        break;
                    }
                }
            }

            IODataError odataerror = null;
            try {
                // The body is parsed only when its stream reports bytes available; an empty body
                // leaves odataerror null and the log falls back to the code-based label and HTTP
                // status.
                if (response != null && response.getEntity().getContent().available() > 0)
                {
                    // Each getContent call on the entity returns its own stream, so this parse
                    // does not depend on the stream whose available() count was just checked.
                    odataerror = Constants.parser.parseODataError(((HttpResponse) response).getEntity().getContent());
                }

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            }
            catch (ParserException e1)
            {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            }

            // When an OData error was parsed, its message and error code take priority in the log
            // line over the request manager's code and the HTTP status.
            String errMsg = (odataerror == null) ? null : odataerror.getMessage();
            Object RetCode = (odataerror == null) ? null : odataerror.getErrorCode();
            String strErrMsg = null;
            // Maps the request manager's numeric error code to a label; for example 3 gives
            // "Network error: ", and any code outside 1 to 6 gives "Unknown error: ".
            switch (errorCode) {
                case 1:
                    strErrMsg = "HTTP error: " + "";
                    break;
                case 2:
                    strErrMsg = "Parse error: " + "";
                    break;
                case 3:
                    strErrMsg = "Network error: " + "";
                    break;
                case 4:
                    strErrMsg = "Authentication error: " + "";
                    break;
                case 5:
                    strErrMsg = "Client error: " + "";
                    break;
                case 6:
                    strErrMsg = "Request error: " + "";
                    break;
                default:
                    strErrMsg = "Unknown error: " + "";
                    break;
            }

            // Example: no OData body, errorCode 1 and HTTP status 404 log "HTTP error:  (404)"; an
            // OData error with message "Not found" and code "E01" logs "Not found (E01)" instead.
            LogController.getInstance(getApplicationContext()).E(""+((errMsg == null) ? strErrMsg : errMsg)+" ("+((RetCode == null) ? httpStatusCode : RetCode )+")");
        } catch (Exception e) {
            // Catches anything the steps above did not, such as a null requestState, and logs it
            // with an "onError" prefix.
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    /**
     * Builds one TableLayout holding, for each bean, an inflated claim_billing_list row followed
     * by a one-pixel divider, then adds the table to ll_claim_billing. An empty list gets the
     * emptyrecord layout inside the table instead. The parameter shadows the listView field, and
     * the row click listeners capture this parameter.
     */
    private void getDisplayedValues(final ArrayList<ClaimBillingBean> listView)
    {
        selectedClaimBilling = new ArrayList<ClaimBillingBean>();
        // On the first call llPaymentLayout has not been looked up yet, so the flag skips the
        // clear; on later calls it removes the previous table before the new one is added.
        if(!flag)
        {
            llPaymentLayout.removeAllViews();
        }
        flag = false;

        LinearLayout lInflater;
        llPaymentLayout = (LinearLayout) findViewById(R.id.ll_claim_billing);

        TableLayout tl = (TableLayout) LayoutInflater.from(this).inflate(R.layout.table_view, null);

        // Arrays are sized to the record count, so zero records give empty arrays and the loop
        // below does not run.
        cursorLength = listView.size();
        docNo = new TextView[cursorLength];
        claimNo = new TextView[cursorLength];
        reciptDate = new TextView[cursorLength];
        inspectionNo = new TextView[cursorLength];
        tyreSNo = new TextView[cursorLength];
        tyreDesc = new TextView[cursorLength];
        perAward = new TextView[cursorLength];
        awardVal = new TextView[cursorLength];
        availStock = new TextView[cursorLength];
        rasType = new TextView[cursorLength];
        availLimit = new TextView[cursorLength];
        ch_claimBiling = new CheckBox[cursorLength];

        if(cursorLength > 0)
        {
            for (int i = 0; i < cursorLength; i++)
            {
                final ClaimBillingBean clmBillingBean = listView.get(i);

                lInflater = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.claim_billing_list, null);
                docNo[i] = (TextView) lInflater.findViewById(R.id.tv_claim_docNo);
                claimNo[i] = (TextView) lInflater.findViewById(R.id.tv_claim_claimno);
                reciptDate[i] = (TextView) lInflater.findViewById(R.id.tv_claim_repdate);
                inspectionNo[i] = (TextView) lInflater.findViewById(R.id.tv_claim_inspection_no);
                tyreSNo[i] = (TextView) lInflater.findViewById(R.id.tv_claim_tyresno);
                tyreDesc[i] = (TextView) lInflater.findViewById(R.id.tv_claim_tyre_desc);
                perAward[i] = (TextView) lInflater.findViewById(R.id.tv_cliam_peraward);
                awardVal[i] = (TextView) lInflater.findViewById(R.id.tv_claim_award_val);
                ch_claimBiling[i] = (CheckBox)lInflater.findViewById(R.id.ch_claim_option);

                // Only eight bean fields are shown in the row; material code, plant values and
                // comp code travel to the detail screen only through the intent below.
                docNo[i].setText("" + listView.get(i).getDocNo());
                claimNo[i].setText("" + listView.get(i).getClaimNo());
                reciptDate[i].setText("" + listView.get(i).getReciptDate());
                inspectionNo[i].setText("" + listView.get(i).getInspectionNo());
                tyreSNo[i].setText("" + listView.get(i).getTyreSNo());
                tyreDesc[i].setText("" + listView.get(i).getTyreDesc());
                perAward[i].setText("" + listView.get(i).getPerAward());
                awardVal[i].setText("" + listView.get(i).getAwardVal());


                // A final copy of the loop index, needed so each click listener keeps the index of
                // its own row.
                final int selvalue = i;

                // The checkbox works as an open button: it unchecks itself at once, so no row
                // stays selected, then starts ClaimBIllingDetails with twelve string extras taken
                // from the bean at this row's index. ReciptDate is passed in its already
                // reformatted form.
                ch_claimBiling[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ch_claimBiling[selvalue].setChecked(false);
                        Intent claimDetails = new Intent(ClaimBilling.this,ClaimBIllingDetails.class);
                        claimDetails.putExtra("DocNo",listView.get(selvalue).getDocNo());
                        claimDetails.putExtra("ClaimNo",listView.get(selvalue).getClaimNo());
                        claimDetails.putExtra("ReciptDate",listView.get(selvalue).getReciptDate());
                        claimDetails.putExtra("InspectionNo",listView.get(selvalue).getInspectionNo());
                        claimDetails.putExtra("TyreSNo",listView.get(selvalue).getTyreSNo());
                        claimDetails.putExtra("TyreDesc",listView.get(selvalue).getTyreDesc());
                        claimDetails.putExtra("PerAward",listView.get(selvalue).getPerAward());
                        claimDetails.putExtra("AwardVal",listView.get(selvalue).getAwardVal());
                        claimDetails.putExtra("MatCode",listView.get(selvalue).getMatCode());
                        claimDetails.putExtra("Plant",listView.get(selvalue).getPlant());
                        claimDetails.putExtra("Plant1",listView.get(selvalue).getPlant1());
                        claimDetails.putExtra("CompCode",listView.get(selvalue).getCompCode());
                        startActivity(claimDetails);
                    }
                });
                //Add two view to table layout
                View vi3 = new View(this);
                // The divider is full width and one pixel high, in dark grey rgb(51, 51, 51),
                // added after every row including the last.
                vi3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                vi3.setBackgroundColor(Color.rgb(51, 51, 51));

                tl.addView(lInflater);
                tl.addView(vi3);
            }
            // The table is attached only after all rows are added, so the container gets one child
            // per render.
            llPaymentLayout.addView(tl);
        }else
        {
            // With no records, a single emptyrecord layout is placed in the table so the container
            // is not left blank.
            View lEmptyLayout = LayoutInflater.from(this).inflate(R.layout.emptyrecord, null);
            tl.addView((LinearLayout) lEmptyLayout);
            llPaymentLayout.addView(tl);
        }
    }

    private void onUpdateSync()
    {
        UpdateProgDialogView.getInstance().callScheduleonexit(ClaimBilling.this);
        popUpText = "Submitting Customer Complaint, Please Wait";
        dialog = new ProgressDialog(ClaimBilling.this);
        dialog.setMessage("Submitting Customer Complaint, Please Wait");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            public void run()
            {
                try {
                    Thread.sleep(3000);
                    // Cycle the progress 1..100 until the update has finished
                    for(int i=0; i<=100;)
                    {
                        if (!Constants.FlagForUpdate) {
                            dialog.setProgress(++i);
                            Thread.sleep(100);
                            if(i == 100)
                                i = 0;
                        }
                        else
                        {
                            break;
                        }
                    }
                    if(Constants.FlagForUpdate)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                onSyncPopUp();
                            }
                        });

                    }
                }
                catch (InterruptedException e)
                {
                    System.out.println("InterruptedException in onUpdateSync"+e);
                    e.printStackTrace();
                }
            }
        }).start();

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClaimBilling.this);
                alertDialogBuilder.setMessage("Do you want to cancel synchronisation?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClaimBilling.this.dialog.cancel();
                                        dialog.cancel();
                                        Constants.mApplication.getRequestManager().terminate();
                                        Intent intent = new Intent(ClaimBilling.this, Mainmenu.class);
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    Thread.sleep(3000);
                                                    for (int i = 0; i <= 100; ) {
                                                        if (!Constants.FlagForUpdate) {
                                                            ClaimBilling.this.dialog.setProgress(++i);
                                                            Thread.sleep(100);
                                                            if (i == 100)
                                                                i = 0;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                } catch (InterruptedException e) {
                                                    System.out.println("InterruptedException in onUpdateSync" + e);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                });
                alertDialogBuilder.show();
            }
        });
        dialog.show();
    }

    /**
     * Shows the result of a claim submission based on the static Constants.FlagForSyncError.
     * Success shows a message ending with Constants.resClaimBiling. Errors show
     * Constants.ClaimBillingErrorMsg when it is not empty, otherwise a generic text, which
     * requires ClaimBillingErrorMsg to be non-null. Both dialogs are non-cancelable, and their Ok
     * clears static flags and opens the main menu.
     */
    public void onSyncPopUp() {
        if(!Constants.FlagForSyncError)
        {
            popUpText ="Customer complaint posted successfully :"+Constants.resClaimBiling;
            final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    // Clears the shared static flags set during the submission
                                    // before leaving, so they read false for the next submission.
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.paymentUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    onMainmenu();
                                }
                            });
            alertDialogBuilder.show();
        }else
        {
            // Picks the server-provided error text when there is one; an empty string falls
            // through to the generic message.
            if(!Constants.ClaimBillingErrorMsg.isEmpty())
            {
                popUpText=Constants.ClaimBillingErrorMsg;
            }else
            {
                popUpText="Customer complaint sync completed with errors";
            }
            final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.quickClaimUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    onMainmenu();
                                }
                            });
            alertDialogBuilder.show();
        }

    }
    /**
     * Wraps an HTTP entity so that reading it yields the decompressed bytes; every other entity
     * call goes to the wrapped entity through HttpEntityWrapper. Both callbacks install it by
     * replacing the response's entity before reading the body.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent()
                throws IOException, IllegalStateException
        {
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            // GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
            // data fails here with an IOException rather than later while reading.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * Starts Mainmenu without finishing this activity, the same move onBackPressed makes.
     */
    private void onMainmenu()
    {
        Intent intntMainmenu = new Intent(ClaimBilling.this,Mainmenu.class);
        startActivity(intntMainmenu);
    }

    /**
     * Marks the clicked drawer entry, uses its title as the screen title, and opens the matching
     * activity by position; for example position 4 is "My Points" and opens MyPoints, and position
     * 2 opens WarrantyAndClaimsMenu. A position with no case only closes the drawer. The drawer is
     * closed after any navigation starts.
     */
    private void selectItemFromDrawer(int position)
    {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);
        switch (position)
        {
            case 0:
                Intent myorders = new Intent(ClaimBilling.this,MyOrders.class);
                startActivity(myorders);
                break;
            case 1:
                Intent myaccount = new Intent(ClaimBilling.this,MyAccount.class);
                startActivity(myaccount);
                break;
            case 2:
                Intent warrantyandclaims = new Intent(ClaimBilling.this,WarrantyAndClaimsMenu.class);
                startActivity(warrantyandclaims);
                break;
            case 3:
                Intent schemes = new Intent(ClaimBilling.this,Schemes.class);
                startActivity(schemes);
                break;
            case 4:
                Intent mypoints = new Intent(ClaimBilling.this,MyPoints.class);
                startActivity(mypoints);
                break;
            case 5:
                Intent lvd = new Intent(ClaimBilling.this,LVD.class);
                startActivity(lvd);
                break;
            case 6:
                Intent feedback = new Intent(ClaimBilling.this,FeedBack.class);
                startActivity(feedback);
                break;
            case 7:
                Intent contactus = new Intent(ClaimBilling.this,ContactUs.class);
                startActivity(contactus);
                break;

        }
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * Draws each NavItem as a drawer_list_item row with its title and icon. getItemId returns 0
     * for every position, so clicks are told apart by position alone.
     */
    class DrawerListAdapter extends BaseAdapter
    {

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

            // A new row is inflated only when no recycled view is given; the title and icon are
            // set on every call, so a recycled row always shows the item at its new position.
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

}
