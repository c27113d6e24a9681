/*
 * Shows a dealer's open invoices, lets the user tick which to pay under an oldest-due-first rule
 * per RAS type, and pays them by cheque, by ACH or through an online payment gateway. onCreate
 * either loads credit control types, whose spinner choice then loads invoices, or, when opened
 * from a sale order, loads invoices filtered by the RAS types passed in Constants.rasVal;
 * onSuccess stores each response locally and PaymentTask rebuilds the table. Cheque and ACH
 * selections are written to local tables and handed to a background upload that onUpdateSync
 * watches. The online path fetches a CSRF token, posts PGPreDetail, opens the gateway screen and
 * posts its result as PGPostDetail, with threads coordinating through the static isDataAvailable
 * flag and shared Constants flags.
 */
package com.dorvodor.apollo.makepayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Common.MSFAApplication;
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
import com.dorvodor.apollo.salesorder.RASValBeans;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestManager;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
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
 * Activity that is also its own INetListener: every request built with listener this reports to
 * onError and onSuccess below, and those two tell the requests apart only by the request TAG, one
 * of OpenInvoices, CreditControlTypes, PGPreDetail or PGPostDetail. The token requests are the
 * exception; they carry their own anonymous listeners.
 */
public class MakePayment extends Activity implements INetListener {
    private static final String TAG = "MakePayment";
    /**
     * Launch extra read in onCreate; the value "SaleOrder", compared without case, switches the
     * screen to the RAS-filtered invoice list and hides the credit type spinner. It stays "" when
     * the intent carries no extras.
     */
    String comingFrom="";
    TextView dealerName;
    /**
     * llPaymentLayout holds the invoice table and llRAS the RAS summary table; both are looked up
     * on the first render only and cleared on later renders, which is what flag and rasflag track.
     * llRASLayout is the outer RAS section hidden off the sale order path.
     */
    private LinearLayout llPaymentLayout,llRAS, llRASLayout;
    Spinner spMakePayment;
    Button btBack, btPayment;

    /**
     * Per-row views of the invoice table, reallocated to the row count on every getDisplayedValues
     * call. The checkbox listeners index these arrays by row, so they must stay parallel to the
     * invoice list that was rendered.
     */
    TextView[] invNo;
    TextView[] invDate;
    TextView[] invAmount;
    TextView[] cheNO;
    TextView[] cheDate;
    TextView[] cheAmount;
    TextView[] dueDate;
    TextView[] rasType;
    TextView[] allocNo;
    TextView nav_User;

    /**
     * paymentDesc and paymentVal hold the description and code halves of each paymentValue entry,
     * split on the first dash by getPaymentValues; paymentValue itself is read from the local
     * database by getReview.
     */
    String[] paymentDesc;
    String[] paymentVal;
    String[] paymentValue;
    /**
     * One checkbox per invoice row. The oldest-first scans read the ticked state from these boxes,
     * not the bean's selected mark, so unticking a box is what releases a row.
     */
    CheckBox[] payOptionCheck;
    private RadioButton radioPaymentButton;
    private RadioGroup radioPaymentGroup;
    private String popUpText = "";
    /**
     * Seven characters cut from the launch time in milliseconds, characters 3 to 9: a clock value
     * of 1234567890123 gives "4567890". One value per Activity instance, written as ReferenceNo on
     * every item row and on the header row of a cheque or ACH submission, which ties them
     * together.
     */
    private String doc_no = ("" + System.currentTimeMillis()).substring(3, 10);
    /**
     * paymentdialog covers invoice and credit type loads, onlinedialog covers the token fetch and
     * the gateway posts, and dialog covers the cheque or ACH upload; each callback cancels the
     * dialog that belongs to its request.
     */
    ProgressDialog dialog,paymentdialog,onlinedialog;
    /**
     * flag and rasflag are true until each table is first rendered, so the first render skips
     * removeAllViews on a container that has not been looked up yet; afterwards old rows are
     * cleared before new ones are added.
     */
    boolean flag = true;
    boolean rasflag = true;
    /**
     * Row count of whichever table was rendered last; both render methods overwrite it.
     */
    int cursorLength = 0;
    /**
     * Outcome of the oldest-first scan run when a row is ticked: reset at the start of each tick,
     * set by the scan, and read right after it to choose which warning, if any, to show.
     */
    Boolean isDue = false, isOverDue = false;
    /**
     * Payment mode code: "01" for cheque, "03" for ACH and "02" for every other radio choice,
     * which the confirm button sends to the online gateway. It starts null; getPaymentValues or
     * the radio listener must set it before getDisplayedValues runs, since that method calls
     * equals on it.
     */
    private String selectedMode;
    /**
     * invdateObj holds the due date of the row being ticked or unticked. curdateObj is today at
     * midnight once onCreate has run, and it stands in for any row that has no due date.
     */
    Date invdateObj, curdateObj = new Date();

    /**
     * Transaction details copied from the gateway's Checkout result in onActivityResult and read
     * later by onPostcallRequest on another thread to build the PGPostDetail call. They are all
     * cleared at the start of every result.
     */
    String Transactiontype="",transactionStatus="",transactionMessage="",transactionErrorMessage="";
    String tranMerRefNo = "",tranTPSLBankCode="",tranTSPLRefNo="",tranBalAmt="",trandate="",tranAmt="";
    /**
     * Scratch values of the checkbox listeners. convertDate also writes tempdueDate, so after a
     * scan it holds the last date converted, not necessarily the ticked row's date.
     */
    String tempdueDate = "", tempinvoiceNo = "", tempchequeNo = "", temprasType = "";
    private MSFAApplication mApplication;
    /**
     * Request manager fetched from the application in callRequest and onPostcallRequest; being
     * static it is shared by every instance of this screen.
     */
    public static IRequestManager mRequestmanager;
    /**
     * Handshake between a token request's listener and the thread waiting in callRequest or
     * onPostcallRequest: the waiter polls it every second, the listener sets it true on success or
     * on error, and the waiter sets it back to false before going on. Volatile so the polling
     * thread sees a write made on the callback thread.
     */
    public static volatile boolean isDataAvailable;
    /**
     * TAG of the request whose callback ran last. PaymentTask reads it later as the collection
     * name to parse and store, so it must still hold "OpenInvoices" when that task runs in the
     * background.
     */
    String selectCollection;
    /**
     * Credit type chosen in the spinner. It stays "" on the sale order path, which onError uses to
     * tell that path's only invoice load, whose failure leaves the screen, from a reload after a
     * spinner choice, whose failure shows an empty table.
     */
    String strCreditType="",curDate,day,mon;
    Date CurrentDate;
    private int fromyear, frommonth, fromday;

    // nav Drawer
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    /**
     * All open invoices as MakePaymentBean rows, filled by getOpenInvoice in due date order; row i
     * of the invoice table and the arrays above refer to element i of this list.
     */
    private ArrayList<MakePaymentBean> listView=null;
    /**
     * Credit control rows read back from the local table, and below it their Typesname values,
     * which become the spinner entries in the same order.
     */
    private ArrayList<CreditControlBean> creditControlList=null;
    private ArrayList<String> alcreditControlList=null;
    ArrayList<RASValBeans> rasValBeans;
    /**
     * Invoices that were ticked and passed the oldest-first check. Every re-render starts it
     * empty, and it is the only input to chequePayment, achPayment and the joined PGPreDetail
     * parameters.
     */
    private ArrayList<MakePaymentBean> selectedPayment=null;

    /**
     * Builds a GET request that asks for gzip and carries the app connection id header; callers
     * add the priority and the TAG that onSuccess and onError route on. It is static and reads no
     * instance state, only the connection id from ClientConfigurationController.
     */
    public static final IRequest buildRequest(String url, INetListener listener) {
        IRequest iRequest = new BaseRequest();
        iRequest.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID",ClientConfigurationController.appConId);
        iRequest.setHeaders(headers);
        iRequest.setRequestUrl(url);
        iRequest.setListener(listener);
        return iRequest;

    }

    /**
     * Binds the views, fixes today's date, starts the first load and wires the radio group, both
     * buttons and the drawer. Which request goes out first depends on comingFrom; with no network
     * it shows an alert whose Ok leaves through onBackPressed, and nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_make_payment);


        // Global database helper used by every local read and write in this class: getOpenInvoice,
        // getCreditControl, getReview and the payment inserts. It is set here before any of them
        // can run.
        com.dorvodor.apollo.Common.Constants.events = new EventDataSqlHelper(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
            comingFrom = bundle.getString("comingFrom");

        // The header and the drawer both show the dealer name followed by the login id in
        // parentheses.
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        btBack = (Button) findViewById(R.id.bt_make_payment_back);
        btPayment = (Button) findViewById(R.id.bt_make_payment_comfrim);
        String user = ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
        dealerName.setText(user);

        nav_User = (TextView)findViewById(R.id.nav_userName);
        nav_User.setText(user);
        spMakePayment = (Spinner) findViewById(R.id.sp_payment_mode);

        radioPaymentGroup = (RadioGroup) findViewById(R.id.radioPaymentMode);

        // Start with empty lists so size checks in the radio listener and the confirm button work
        // before any response has arrived.
        listView = new ArrayList<>();
        selectedPayment = new ArrayList<>();


        llRASLayout = (LinearLayout) findViewById(R.id.ll_ras_val);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Formatting and parsing back with a day-only pattern drops the time of day: at 14:30
        // today curdateObj becomes today at 00:00, so it compares by whole days with due dates
        // parsed from yyyy-MM-dd. If parsing fails curdateObj keeps its field value, the current
        // instant.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MMM-dd");
        String formattedDate = df.format(c.getTime());

        try {
            curdateObj = df.parse(formattedDate);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // Sale order path: show the RAS totals from Constants.rasVal and hide the credit type
        // spinner, because invoices are filtered by those RAS types instead of by a chosen credit
        // type.
        if(comingFrom.equalsIgnoreCase("SaleOrder")){
            getRASDisplayedValues(Constants.rasVal);
            spMakePayment.setVisibility(View.GONE);
        }else{
            llRASLayout.setVisibility(View.GONE);
        }
        // The sale order path requests invoices at once with strCreditType still "", which
        // getMakePaymentDetails turns into the RAS filter; the other path first loads the credit
        // control types, and choosing one in the spinner then requests the invoices.
        if (com.dorvodor.apollo.Common.Constants.isNetworkAvailable(getApplicationContext())) {
            if(!comingFrom.equalsIgnoreCase("SaleOrder"))
                getRASType();
            else
                getMakePaymentDetails(strCreditType);
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No data connection")
                    .setCancelable(false)
                    .setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
            builder.show();

        }

        radioPaymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Maps the chosen radio label to selectedMode and, if invoices are loaded, re-renders
            // the table. The re-render is needed because each row's checkbox rules are chosen from
            // selectedMode at render time; it also drops any earlier selection.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                radioPaymentButton = (RadioButton) findViewById(checkedId);
                radioPaymentButton.setEnabled(true);

                // A "Cheque" choice becomes ACH when the first loaded invoice has ACH flag "A":
                // mode "03" is set and the button is relabelled, so later picks of the same button
                // take the "ACH" branch.
                if (radioPaymentButton.getText().toString().equals("Cheque")) {
                    if(listView.size()>0 && listView.get(0).getAchFlag().equalsIgnoreCase("A")){
                        selectedMode = "03";
                        radioPaymentButton.setText("ACH");
                    }else {
                        selectedMode = "01";
                    }
                } else if (radioPaymentButton.getText().toString().equals("ACH")) {
                    selectedMode = "03";
                    radioPaymentButton.setText("ACH");
                } else {
                    selectedMode = "02";
                }
                if(listView.size()>0) {
                    selectedPayment = new ArrayList<>();
                    getDisplayedValues(listView);
                }

            }
        });

        // Back uses the same overridden onBackPressed, which opens MyOrders.
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btPayment.setOnClickListener(new View.OnClickListener() {
            // Dispatches on selectedMode: "01" and "03" ask for confirmation and then write the
            // selection for upload, any other mode starts MyOnlineTask for the gateway. For cheque
            // and ACH the empty-selection check happens inside chequePayment and achPayment; for
            // the gateway it happens here.
            @Override
            public void onClick(View view) {

                // The network is checked again at press time, since it may have dropped after the
                // screen loaded.
                if (com.dorvodor.apollo.Common.Constants.isNetworkAvailable(MakePayment.this.getApplicationContext())) {
                    if (selectedMode.equals("01")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                        builder.setMessage("Do you want to proceed payment via Cheque?")
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                chequePayment();
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.show();
                    } else if (selectedMode.equals("03")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                        builder.setMessage("Do you want to proceed payment via ACH ?")
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                achPayment();
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.show();

                    } else {
                        if (selectedPayment.size() > 0) {
                            new MyOnlineTask().execute();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                            builder.setMessage("Please select at least one item")
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            builder.show();

                        }

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                    builder.setMessage("No data connection")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.show();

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
     * Turns a displayed due date into a Date at midnight through getDateAsyyyymmdd and a
     * yyyy-MM-dd parse. It returns null for a null input or an unparseable result, and callers
     * replace null with today. As a side effect it overwrites the shared tempdueDate.
     */
    public Date convertDate(String date){
        if(date!=null) {
            tempdueDate = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(date);
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date splitDueDate = dt.parse(tempdueDate);
                return splitDueDate;
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Handles the gateway screen's result. On RESULT_OK with data it copies the transaction
     * details out of the returned Checkout and starts the PGPostDetail post through
     * onPostLoadToken; the error and cancel results only show a toast and log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so a post never carries values left over from an earlier gateway result.
        Transactiontype="";transactionStatus="";
        transactionMessage="";transactionErrorMessage="";
        tranMerRefNo="";tranTPSLBankCode="";tranTSPLRefNo="";
        tranBalAmt="";trandate="";tranAmt="";
        // Constants.mApplication must be set because onPostcallRequest takes the parser and
        // request manager from it on its own thread.
        mApplication = (MSFAApplication) getApplication();
        Constants.mApplication=mApplication;
        // request code used when starting the payment gateway screen
        if (requestCode == 7281) {


            if (resultCode == Activity.RESULT_OK) {
                Log.d("result", "Result Code :-1");
                if (data != null) {
                    try {
                        Toast.makeText(getBaseContext(), "SUCCESS", Toast.LENGTH_SHORT).show();
                        // The gateway hands back the same Checkout object, now holding its
                        // response payload, under the key it was sent with.
                        Checkout checkout = (Checkout) data.getSerializableExtra("checkoutData");
                        Log.v("transactionType", checkout.getMerchantRequestPayload().getTransaction().getType());
                        Log.v("Identifier", checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
                        Log.v("merTransactionCode", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());

                        // Both branches copy the same fields and start the same post; the status
                        // code and messages reach the server in PGPostDetail, and the server's
                        // reply decides what the user is shown.
                        if(checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                            Log.v("TRANSACTIONSTATUS==>>","SUCCESS");
                            Log.v("CheckoutResponseObject", checkout.getMerchantResponsePayload().toString());

                            Transactiontype = checkout.getMerchantRequestPayload().getTransaction().getType();
                            transactionStatus= checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                            transactionMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();
                            transactionErrorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                            tranMerRefNo = checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                            tranTPSLBankCode = checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                            tranTSPLRefNo = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                            tranBalAmt = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount();
                            trandate = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                            tranAmt = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();

                            // Switch the shared flags to the post step and lower isDataAvailable
                            // before the token fetch, so onPostcallRequest waits for the new token
                            // and then sends PGPostDetail rather than PGPreDetail.
                            if (com.dorvodor.apollo.Common.Constants.isNetworkAvailable(getApplicationContext())) {
                                com.dorvodor.apollo.Common.Constants.preOnlineUpdate = false;
                                com.dorvodor.apollo.Common.Constants.postOnlineUpdate = true;
                                isDataAvailable = false;
                                onPostLoadToken();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                                builder.setMessage("No data connection")
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.cancel();

                                                    }
                                                });
                                builder.show();

                            }

                        }else{
                            Transactiontype = checkout.getMerchantRequestPayload().getTransaction().getType();
                            transactionStatus= checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                            transactionMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();
                            transactionErrorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                            tranMerRefNo = checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                            tranTPSLBankCode = checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                            tranTSPLRefNo = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                            tranBalAmt = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount();
                            trandate = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                            tranAmt = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();


                            if (com.dorvodor.apollo.Common.Constants.isNetworkAvailable(getApplicationContext())) {
                                com.dorvodor.apollo.Common.Constants.preOnlineUpdate = false;
                                com.dorvodor.apollo.Common.Constants.postOnlineUpdate = true;
                                isDataAvailable = false;
                                onPostLoadToken();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                                builder.setMessage("No data connection")
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.cancel();

                                                    }
                                                });
                                builder.show();

                            }

                        }
                        Log.v("complete", " StatusCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() + " \n StatusMessage : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // error result of the payment screen
            if (resultCode == -2) {
                Toast.makeText(getBaseContext(), "ERROR", Toast.LENGTH_SHORT).show();
                // Error details are only logged; nothing is posted to the server for this result.
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errorCode = data.getStringExtra("error_code");
                    String errorDesc = data.getStringExtra("error_description");
                    Log.d("error Code ====>>", errorCode);
                    Log.d("error Desc===>>>>", errorDesc);
                }
            }
            // Cancelled payments are not reported to the server either; the selection stays on
            // screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getBaseContext(), "CANCELLED", Toast.LENGTH_SHORT).show();
                Log.d("error", "User pressed back button");
            }
        }
    }

    /**
     * Fetches a fresh CSRF token with a GET on the service root and the header value fetch, then
     * blocks in callRequest until the listener has stored it. It is called from MyOnlineTask's
     * background thread, so the blocking wait stays off the UI thread; the PGPreDetail post
     * follows inside callRequest.
     */
    private void onLoadToken() {
        IRequest iRequest = new BaseRequest();
        iRequest.setRequestMethod(IRequest.GET);
        iRequest.setPriority(1);
        iRequest.setRequestUrl(ClientConfigurationController.appEndPoint);
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("x-csrf-token", "fetch");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        iRequest.setHeaders(headers);

        iRequest.setListener(new INetListener() {

            // Sets the flag first so the waiting thread is released even when the token fetch
            // fails; the post then goes out with whatever token was stored before. A missing
            // response or status line throws, and the catch logs that instead of the error type.
            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement arg0) {
                try {
                    isDataAvailable = true;
                    int errorCode = arg0.getErrorCode();
                    int httpCode = arg0.getHttpStatusCode();
                    String httpPhrase = "";
                    if (null != arg0.getHttpResponse().getStatusLine().getReasonPhrase())
                        httpPhrase = arg0.getHttpResponse().getStatusLine()
                                .getReasonPhrase()
                                + "(" + httpCode + ")";
                    else
                        httpPhrase = "";
                    // request state error codes
                    switch (errorCode) {
                        case 1:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(HTTP_ERROR): " + httpPhrase);
                            break;
                        case 2:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(PARSE_ERROR): " + httpPhrase);
                            break;
                        case 3:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(NETWORK_ERROR): " + httpPhrase);
                            break;
                        case 4:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(AUTHENTICATION_ERROR): " + httpPhrase);
                            break;
                        case 5:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(CLIENT_ERROR): " + httpPhrase);
                            break;
                    }
                } catch (Exception ex) {
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(onError): " + ex.getMessage());
                }
            }


            // Stores the first x-csrf-token response header in Constants.x_csrf_token, which both
            // performPush methods send. A missing header throws and is only logged, and the flag
            // is still raised afterwards.
            @Override
            public void onSuccess(IRequest request, IResponse ir) {
                try {
                    Thread.sleep(1000);
                    com.dorvodor.apollo.Common.Constants.x_csrf_token = ir.getHeaders("x-csrf-token")[0].getValue();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).I("onLoadToken: Received x-csrf-token");
                } catch (Exception ex) {
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(onSuccess): " + ex.getMessage());
                }
                // Raised only once the token is stored, so the post does not go out without it.
                isDataAvailable = true;
            }
        });

        callRequest(iRequest);
    }

    /**
     * Same token fetch as onLoadToken for the post-payment step, but called from onActivityResult
     * on the UI thread: it shows onlinedialog there and moves the blocking wait to a new thread
     * running onPostcallRequest. onlinedialog is cancelled when the PGPostDetail post succeeds or
     * fails.
     */
    private void onPostLoadToken() {
        onlinedialog = ProgressDialog.show(MakePayment.this, "", "Please wait..", true);
        onlinedialog.setCancelable(false);
        onlinedialog.setCanceledOnTouchOutside(false);
        IRequest iRequest = new BaseRequest();
        iRequest.setRequestMethod(IRequest.GET);
        iRequest.setPriority(1);
        iRequest.setRequestUrl(ClientConfigurationController.appEndPoint);
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("x-csrf-token", "fetch");
        headers.put("X-SMP-APPCID",ClientConfigurationController.appConId);
        iRequest.setHeaders(headers);

        iRequest.setListener(new INetListener() {

            // Same handling as onLoadToken's listener, including its log texts: the flag goes up
            // first so the waiting thread moves on even after a failure.
            @Override
            public void onError(IRequest request, IResponse response, IRequestStateElement arg0) {
                try {
                    isDataAvailable = true;
                    int errorCode = arg0.getErrorCode();
                    int httpCode = arg0.getHttpStatusCode();
                    String httpPhrase = "";
                    if (null != arg0.getHttpResponse().getStatusLine().getReasonPhrase())
                        httpPhrase = arg0.getHttpResponse().getStatusLine()
                                .getReasonPhrase()
                                + "(" + httpCode + ")";
                    else
                        httpPhrase = "";
                    // request state error codes
                    switch (errorCode) {
                        case 1:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(HTTP_ERROR): " + httpPhrase);
                            break;
                        case 2:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(PARSE_ERROR): " + httpPhrase);
                            break;
                        case 3:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(NETWORK_ERROR): " + httpPhrase);
                            break;
                        case 4:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(AUTHENTICATION_ERROR): " + httpPhrase);
                            break;
                        case 5:
                            LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(CLIENT_ERROR): " + httpPhrase);
                            break;
                    }
                } catch (Exception ex) {
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(onError): " + ex.getMessage());
                }
            }


            // Stores the new token for the PGPostDetail headers, then releases onPostcallRequest.
            @Override
            public void onSuccess(IRequest request, IResponse ir) {
                try {
                    Thread.sleep(1000);
                    com.dorvodor.apollo.Common.Constants.x_csrf_token = ir.getHeaders("x-csrf-token")[0].getValue();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).I("onLoadToken: Received x-csrf-token");
                } catch (Exception ex) {
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E("onLoadToken(onSuccess): " + ex.getMessage());
                }
                // Raised only once the token is stored, so the post does not go out without it.
                isDataAvailable = true;
            }
        });

        // onPostcallRequest polls until the token arrives, so it runs on its own thread to keep
        // the UI thread free while onlinedialog is showing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onPostcallRequest(iRequest);
            }
        }).start();
    }

    /**
     * Sends the token request and polls isDataAvailable once a second until a listener raises it,
     * then lowers it again; there is no timeout. With preOnlineUpdate set it joins the selected
     * invoices into comma-separated parameters and posts PGPreDetail; otherwise it raises the flag
     * again and sends nothing.
     */
    private void callRequest(IRequest _IRequest) {
        // Parser and request manager come from the shared application object, so
        // Constants.mApplication must already be set.
        com.dorvodor.apollo.Common.Constants.parser = com.dorvodor.apollo.Common.Constants.mApplication.getParser();
        mRequestmanager = com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager();
        mRequestmanager.makeRequest(_IRequest);
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogController.getInstance(getApplicationContext()).E("onLoadToken(MakeRequest): " + e.getMessage());
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        if (com.dorvodor.apollo.Common.Constants.preOnlineUpdate) {

            // Each string collects one value per selected invoice in selectedPayment order, joined
            // by commas: invoices 9001 for 100.50 and 9002 for 200 give InvoiceNo "9001,9002",
            // InvAmount "100.50,200" and a PayableAmount of "300.5".
            String inv = "";
            String invno = "";
            String invdate = "";
            String cheno = "";
            String chedate = "";
            double totAmount=0;
            String payableAmt="";
            String comcod = "";
            String finYr = "";
            String prfCen = "";
            String logid ="";

            for (int i = 0; i < selectedPayment.size(); i++) {
                MakePaymentBean bean = selectedPayment.get(i);
                // An empty string means this is the first item, so no leading comma is added.
                if(invno.equalsIgnoreCase(""))
                    invno += bean.getChequeInvNo();
                else
                    invno +=","+bean.getChequeInvNo();

                if(inv.equalsIgnoreCase(""))
                    inv += bean.getChequeInvAmount();
                else
                    inv +=","+bean.getChequeInvAmount();

                // Invoice dates are sent as yyyy-MM-dd plus a midnight time, one per invoice.
                if(invdate.equalsIgnoreCase(""))
                    invdate += com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(bean.getChequeInvDate())+"T00:00:00";
                else
                    invdate +=","+com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(bean.getChequeInvDate())+"T00:00:00";

                if(comcod.equalsIgnoreCase(""))
                    comcod += bean.getCompanyCode();
                else
                    comcod +=","+bean.getCompanyCode();

                if(prfCen.equalsIgnoreCase(""))
                    prfCen += bean.getProfitCenter();
                else
                    prfCen +=","+bean.getProfitCenter();

                if(finYr.equalsIgnoreCase(""))
                    finYr += bean.getFiscalYear();
                else
                    finYr +=","+bean.getFiscalYear();

                // A comma follows every item except the last, so three cheques give "a,b,c"; an
                // empty cheque number still keeps its slot, as in "a,,c", so positions line up
                // with the invoice list.
                if(cheno.equalsIgnoreCase(""))
                    cheno = selectedPayment.size()-1 == i ? cheno+((bean.getChequeNo()!= "")?bean.getChequeNo():"") : cheno+((bean.getChequeNo()!= "")?bean.getChequeNo():"")+",";
                else
                    cheno = selectedPayment.size()-1 == i ? cheno+((bean.getChequeNo()!= "")?bean.getChequeNo():"") : cheno+((bean.getChequeNo()!= "")?bean.getChequeNo():"")+",";

                // "S" stands in for a missing cheque date
                String chequeDateValue = "S";
                if (com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(bean.getChequeDate())!= "")
                    chequeDateValue = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(bean.getChequeDate());
                // Cheque dates are joined the same way, with the "S" marker in the slot of a
                // missing date.
                if(chedate.equalsIgnoreCase(""))
                    chedate = selectedPayment.size()-1 == i ? chedate+chequeDateValue : chedate+chequeDateValue+",";
                else
                    chedate = selectedPayment.size()-1 == i ? chedate+chequeDateValue : chedate+chequeDateValue+",";

                // parseDouble throws on an empty or non-numeric amount, and nothing in callRequest
                // catches it.
                totAmount = totAmount + Double.parseDouble(bean.getChequeInvAmount());

            }

            // LoginID is the login username, and DealerNo in the URL uses the same value.
            logid=ClientConfigurationController.username;
            payableAmt = String.valueOf(totAmount);
            performPushOnlinesubcription("", payableAmt, inv, invdate,invno,logid,comcod,finYr,prfCen,cheno,chedate);

        } else {
            // No pre-payment step was requested, so the flag is raised again without any post.
            isDataAvailable = true;
        }

    }

    /**
     * Runs on its own thread: waits for the token the same way as callRequest, then, if the device
     * is still online and postOnlineUpdate is set, maps the stored gateway fields to PGPostDetail
     * parameters. Offline, it shows the alert through runOnUiThread, since dialogs need the UI
     * thread.
     */
    private void onPostcallRequest(IRequest _IRequest) {
        com.dorvodor.apollo.Common.Constants.parser = com.dorvodor.apollo.Common.Constants.mApplication.getParser();
        mRequestmanager = com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager();
        mRequestmanager.makeRequest(_IRequest);
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogController.getInstance(getApplicationContext()).E("onLoadToken(MakeRequest): " + e.getMessage());
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        if (com.dorvodor.apollo.Common.Constants.isNetworkAvailable(getApplicationContext())) {

            if (com.dorvodor.apollo.Common.Constants.postOnlineUpdate) {
                // Fields the gateway returned go out unchanged; ClntRqstMeta, Hash, RqstToken and
                // TpslRfndID are sent empty and the currency is always INR.
                String BALAmt = tranBalAmt;
                String ClntRqstMeta = "";
                String ClntTxnRef = tranMerRefNo;
                String Hash = "";
                String RqstCrncy = "INR";
                String RqstToken = "";
                String TpslBankCD = tranTPSLBankCode;
                String TpslRfndID = "";
                String TpslTxnID = tranTSPLRefNo;
                // The gateway's date-time is reduced to a date by getDateAsyyyymmddPayment and
                // given a midnight time.
                String TpslTxnTime = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmddPayment(trandate)+"T00:00:00";
                String TxnAmt = tranAmt;
                String TxnErrMSG = transactionErrorMessage;
                String TxnMSG = transactionMessage;
                String TxnStatus = transactionStatus;
                performPushPostOnlinesubcription("", BALAmt, ClntRqstMeta, ClntTxnRef, Hash, RqstCrncy, RqstToken, TpslBankCD, TpslRfndID, TpslTxnID, TpslTxnTime, TxnAmt, TxnErrMSG, TxnMSG, TxnStatus);
            } else {
                isDataAvailable = true;
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
            builder.setMessage("No data connection")
                    .setCancelable(false)
                    .setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
            builder.show();
                }
            });


        }
    }

    /**
     * Posts the selected invoices to PGPreDetail as single-quoted query literals with an empty
     * body, the stored CSRF token and the cookies. Values go into the URL as given, without
     * encodeValue. The reply reaches onSuccess under TAG PGPreDetail, which reads the gateway
     * fields from it and opens the payment screen.
     */
    public void performPushOnlinesubcription(String body, String PayValue,String InvoiceValue,String InvDtValue,String InvNoValue,String LoginIdValue,String CompCdValue,String FinYrValue,String ProfCenValue,String ChequeNo,String ChequeDate) {

        try {
            // CrtThrough 'M' and Currency 'INR' are fixed; every other parameter comes from the
            // arguments or the login.
            String url = ClientConfigurationController.appEndPoint + "PGPreDetail" + "?DealerNo='" + ClientConfigurationController.username + "'&PayableAmount='"+PayValue+"'&InvAmount='"+InvoiceValue+"'&InvDate='"+InvDtValue+"'&InvoiceNo='"+InvNoValue+"'&LoginID='"+LoginIdValue+"'&CompanyCd='"+CompCdValue+"'&FinancialYr='"+FinYrValue+"'&ProfitCenter='"+ProfCenValue+"'&Currency='INR'&CrtThrough='M'&ChequeNo='"+ChequeNo+"'&ChequeDate='"+ChequeDate+"'";

            byte[] payloadBytes = null;
            try {
                // body is "" at every call in this class, so the payload is zero bytes; Java
                // requires UTF-8 support, so the catch cannot run.
                payloadBytes = body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println("Unsupported encoding!");
            }

            IRequest iRequest = new BaseRequest();
            // The listener is this Activity, so the result is routed by the TAG set below.
            iRequest.setListener(this);
            iRequest.setRequestUrl(url);
            Hashtable<String, String> headers = new Hashtable<>();
            headers.put("Content-Type", "application/atom+xml");
            headers.put("x-csrf-token", com.dorvodor.apollo.Common.Constants.x_csrf_token);
            headers.put("X-SMP-APPCID",ClientConfigurationController.appConId);
            Log.d(TAG, "performPushOnlinesubcription");
            headers.put("Cookie", com.dorvodor.apollo.Common.Constants.cookies);
            iRequest.setData(payloadBytes);
            iRequest.setHeaders(headers);
            iRequest.setData(payloadBytes);
            iRequest.setRequestMethod(IRequest.POST);
            iRequest.setPriority(3);
            // onSuccess and onError recognise this call by the TAG "PGPreDetail".
            iRequest.setRequestTAG("PGPreDetail");
            com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);
        } catch (Exception e) {
            String error = e.getMessage();
            System.out.println(error);
        }
    }



    /**
     * Posts the gateway result to PGPostDetail. Every value passes through encodeValue, so quotes
     * and spaces in gateway messages stay inside their quoted literals. onSuccess shows the
     * server's Email element as the message, or "Transaction failed" if there is none, and then
     * reloads all invoices.
     */
    public void performPushPostOnlinesubcription(String body, String BALAmt, String ClntRqstMeta, String ClntTxnRef, String Hash, String RqstCrncy, String RqstToken, String TpslBankCD, String TpslRfndID, String TpslTxnID, String TpslTxnTime, String TxnAmt, String TxnErrMSG, String TxnMSG, String TxnStatus) {

        try {
            String urlnew = ClientConfigurationController.appEndPoint +  "PGPostDetail" + "?BalAmt='"+encodeValue(BALAmt)+"'&ClntRqstMeta='"+encodeValue(ClntRqstMeta)+"'&ClntTxnRef='"+encodeValue(ClntTxnRef)+"'&Hash='"+encodeValue(Hash)+"'&RqstCrncy='"+encodeValue(RqstCrncy)+"'&RqstToken='"+encodeValue(RqstToken)+"'&TpslBankCD='"+encodeValue(TpslBankCD)+"'&TpslRfndID='"+encodeValue(TpslRfndID)+"'&TpslTxnID='"+encodeValue(TpslTxnID)+"'&TpslTxnTime='"+encodeValue(TpslTxnTime)+"'&TxnAmt='"+encodeValue(TxnAmt)+"'&TxnErrMSG='"+encodeValue(TxnErrMSG)+"'&TxnMSG='"+encodeValue(TxnMSG)+"'&TxnStatus='"+encodeValue(TxnStatus)+"'&CrtThrough='M'";


            byte[] payloadBytes = null;
            try {
                payloadBytes = body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println("Unsupported encoding!");
            }

            IRequest iRequest = new BaseRequest();
            iRequest.setListener(this);
            iRequest.setRequestUrl(urlnew);
            Hashtable<String, String> headers = new Hashtable<>();
            headers.put("Content-Type", "application/atom+xml");
            headers.put("x-csrf-token", com.dorvodor.apollo.Common.Constants.x_csrf_token);
            headers.put("X-SMP-APPCID",ClientConfigurationController.appConId);
            headers.put("Cookie", com.dorvodor.apollo.Common.Constants.cookies);
            iRequest.setData(payloadBytes);
            iRequest.setHeaders(headers);
            iRequest.setData(payloadBytes);
            iRequest.setRequestMethod(IRequest.POST);
            iRequest.setPriority(3);
            // TAG "PGPostDetail" routes the reply to the outcome dialog in onSuccess and to the
            // failure alert in onError.
            iRequest.setRequestTAG("PGPostDetail");
            com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);
        } catch (Exception e) {
            String error = e.getMessage();
            System.out.println(error);
        }
    }



    /**
     * Doubles single quotes for the quoted literal, URL-encodes as UTF-8, then swaps the
     * form-style + for %20. Example: "A'B C" becomes "A''B C", then "A%27%27B+C", then
     * "A%27%27B%20C". A null value becomes the text "null".
     */
    private static String encodeValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value).replace("'", "''"), "UTF-8").replace("+", "%20");
    }

    // make payment entry value
    private void getReview() {
        // Loads payment mode entries of the form code-description from the local database. It runs
        // in PaymentTask's background step, and getPaymentValues splits the entries afterwards on
        // the UI thread.
        paymentValue = com.dorvodor.apollo.Common.Constants.events.getPaymentMode();

    }

    /**
     * Fills the spinner with the credit type names in table order and loads invoices for whichever
     * type is selected. A Spinner reports its initial selection once laid out, so the first type's
     * invoices load without a tap; an empty list selects nothing and loads nothing.
     */
    private void displayCreditControl(ArrayList<CreditControlBean> ccb) {
        alcreditControlList = new ArrayList<String>();
        for (int i = 0; i < ccb.size(); i++) {
            String Typesname = ccb.get(i).Typesname;
            alcreditControlList.add(Typesname);

        }

        // create an ArrayAdapter from the String Array
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                alcreditControlList);
        // set simple layout resource file
        // for each item of spinner
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // Set the ArrayAdapter (adapter) data on the
        // Spinner which binds data to spinner
        spMakePayment.setAdapter(adapter);
        spMakePayment
                .setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {

                                // The selected item is the name string itself;
                                // getMakePaymentDetails URL-encodes it into the CreditType filter,
                                // and onError later checks it to choose the failure handling.
                                strCreditType = spMakePayment.getSelectedItem().toString();

                                getMakePaymentDetails(strCreditType);

                            }


                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });


    }

    /**
     * Builds the RAS summary table of ordered, available, RAS type and pending values, one
     * inflated row plus a divider per entry. An empty list adds no table at all, and a re-render
     * clears the old rows first.
     */
    private void getRASDisplayedValues(ArrayList<RASValBeans> rasValue) {

        // llRAS is only looked up at the end of the first render, which is why clearing waits on
        // rasflag.
        if (!rasflag) {
            llRAS.removeAllViews();
        }
        rasflag = false;
        llRAS = (LinearLayout) findViewById(R.id.ll_ras);

        TableLayout tableLayout = (TableLayout) LayoutInflater.from(this)
                .inflate(R.layout.table_view, null);

        cursorLength = rasValue.size();
        TextView[] ord = new TextView[cursorLength];
        TextView[] ava = new TextView[cursorLength];
        TextView[] rastype = new TextView[cursorLength];
        TextView[] pending = new TextView[cursorLength];

        if (cursorLength > 0) {
            for (int i = 0; i < cursorLength; i++) {
                RASValBeans ras = rasValue.get(i);

                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(this).inflate(
                                R.layout.make_payment_ras_list, null);
                ord[i] = (TextView) linearLayout
                        .findViewById(R.id.ras_ord_val);
                ava[i] = (TextView) linearLayout
                        .findViewById(R.id.ras_ava_val);

                rastype[i] = (TextView) linearLayout
                        .findViewById(R.id.ras_rastype_val);
                pending[i] = (TextView) linearLayout
                        .findViewById(R.id.ras_pen_val);

                ord[i].setText(""
                        + ras.getOrderVal());
                ava[i].setText(""
                        + ras.getAvialableVal());
                rastype[i].setText(""
                        + ras.getRasType());
                pending[i].setText(""
                        + ras.getPendingVal());

                // One-pixel dark grey divider below each row.
                View view2 = new View(this);
                view2.setLayoutParams(new
                        ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view2.setBackgroundColor(Color
                        .rgb(51, 51, 51));
                tableLayout.addView(linearLayout);
                tableLayout.addView(view2);

            }
            llRAS.addView(tableLayout);
        }
    }

    /**
     * Rebuilds the invoice table from listValue and gives each row a checkbox listener that keeps
     * payments oldest-due-first within each RAS type. The listener kind is fixed by selectedMode
     * at this moment, and cheque mode also needs a cheque number on the invoice. Any earlier
     * selection is dropped, and an empty list shows the emptyrecord layout.
     */
    private void getDisplayedValues(ArrayList<MakePaymentBean> listValue) {

        selectedPayment = new ArrayList<>();

        // llPaymentLayout is only looked up at the end of the first render, so clearing waits on
        // flag.
        if (!flag) {
            llPaymentLayout.removeAllViews();
        }

        flag = false;
        llPaymentLayout = (LinearLayout) findViewById(R.id.ll_make_payment);

        TableLayout tableLayout = (TableLayout) LayoutInflater.from(this)
                .inflate(R.layout.table_view, null);

        // The view arrays are sized to this list, so the listeners below must only be used with
        // the list they were built for.
        cursorLength = listValue.size();
        invNo = new TextView[cursorLength];
        invDate = new TextView[cursorLength];
        invAmount = new TextView[cursorLength];
        cheNO = new TextView[cursorLength];
        cheDate = new TextView[cursorLength];
        cheAmount = new TextView[cursorLength];
        dueDate = new TextView[cursorLength];
        rasType = new TextView[cursorLength];
        allocNo = new TextView[cursorLength];
        payOptionCheck = new CheckBox[cursorLength];

        if (cursorLength > 0) {
            for (int i = 0; i < cursorLength; i++) {
                final MakePaymentBean inv = listValue.get(i);

                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(this).inflate(
                                R.layout.make_payment_list, null);
                invNo[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_inno);
                invDate[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_indate);
                invAmount[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_invamount);
                cheNO[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_chequeno);
                cheDate[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_chequedate);
                cheAmount[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_chequeamount);
                allocNo[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_alloc_number);
                dueDate[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_duedate);
                rasType[i] = (TextView) linearLayout
                        .findViewById(R.id.tv_tableview_payment_ras_type);
                payOptionCheck[i] = (CheckBox) linearLayout
                        .findViewById(R.id.ch_tableview_payment_option);

                invNo[i].setText(""
                        + listValue.get(i).getChequeInvNo());
                invDate[i].setText(""
                        + listValue.get(i).getChequeInvDate());
                invAmount[i].setText(""
                        + listValue.get(i).getChequeInvAmount());
                cheNO[i].setText(""
                        + listValue.get(i).getChequeNo());
                cheDate[i].setText(""
                        + listValue.get(i).getChequeDate());
                allocNo[i].setText(""
                        + listValue.get(i).getAllocNo());
                cheAmount[i].setText(""
                        + listValue.get(i).getChequeAmount());
                dueDate[i].setText(""
                        + listValue.get(i).getChequeDueDate());
                rasType[i].setText(""
                        + listValue.get(i).getChequeRAStype());

                // Cheque mode: the same tick and untick rules as the other branch, plus a refusal
                // for invoices that have no cheque number.
                if(selectedMode.equals("01")) {

                    // Final copy of the row index for the listener; inv is the same row's invoice.
                    final int i1 = i;
                    payOptionCheck[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(
                                        View v) {

                                    // Ticking: the invoice is marked selected at once, then
                                    // scanned against same-type rows that are still unticked; it
                                    // joins selectedPayment only when no warning results.
                                    if (payOptionCheck[i1]
                                            .isChecked()) {
                                        isDue = false;
                                        isOverDue = false;
                                        listValue.get(i1).setSelected(true);
                                        // Only invoices with a cheque number can be paid by
                                        // cheque; otherwise the alert's Ok unticks the row and
                                        // clears its selected mark.
                                        if(inv.getChequeNo()!=null&&inv.getChequeNo().length()!=0) {
                                            // An empty RAS type groups the row with other rows
                                            // whose RAS type is empty.
                                            if (inv.getChequeRAStype().toString() != null
                                                    && inv.getChequeRAStype().toString().length() <= 0)
                                                temprasType = "";
                                            else
                                                temprasType = inv
                                                        .getChequeRAStype();

                                            // Due date of the ticked row as a midnight Date; a row
                                            // without one counts as due today.
                                            if (inv.getChequeDueDate().toString() != null
                                                    && inv.getChequeDueDate().toString().length() != 0) {

                                                tempdueDate = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(inv.getChequeDueDate());
                                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                                try {
                                                    invdateObj = dt.parse(tempdueDate);
                                                } catch (final ParseException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                tempdueDate = "";
                                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                                invdateObj = curdateObj;
                                            }

                                            // Scans unticked rows of the same RAS type in list
                                            // order. Rows due on or after the ticked one are
                                            // skipped; the first earlier row decides and ends the
                                            // scan. With the ticked row due in ten days: an
                                            // unticked row due five days ago gives the oldest-due
                                            // warning, one due today the overdue warning, and one
                                            // due in five days lets the tick through.
                                            for (int a = 0; a < listValue.size(); a++) {

                                                if (!payOptionCheck[a]
                                                        .isChecked()) {
                                                    if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {
                                                        Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                        if (checkdate == null)
                                                            checkdate = curdateObj;

                                                        if (invdateObj.before(checkdate) || invdateObj.equals(checkdate)) {
                                                            isDue = false;
                                                            isOverDue = false;
                                                        } else if (checkdate.before(curdateObj)) {
                                                            isDue = true;
                                                            isOverDue = false;
                                                            break;
                                                        } else if (invdateObj.after(curdateObj) && (checkdate.before(curdateObj) || checkdate.equals(curdateObj))) {
                                                            isDue = false;
                                                            isOverDue = true;
                                                            break;
                                                        } else {
                                                            isDue = false;
                                                            isOverDue = false;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            // Either alert's Ok only unticks the box;
                                            // selectedPayment is not changed, since the invoice
                                            // was never added.
                                            if (isDue) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        MakePayment.this);
                                                builder.setMessage(
                                                        "Please make the payment of oldest due invoices First")
                                                        .setCancelable(false)
                                                        .setPositiveButton(
                                                                "Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                        dialog.cancel();

                                                                        payOptionCheck[i1].setChecked(false);
                                                                    }
                                                                });

                                                builder.show();
                                            } else if (isOverDue) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        MakePayment.this);
                                                builder.setMessage(
                                                        "Please make the payment of overdue invoices First")
                                                        .setCancelable(false)
                                                        .setPositiveButton(
                                                                "Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                        dialog.cancel();
                                                                        payOptionCheck[i1]
                                                                                .setChecked(false);
                                                                    }
                                                                });

                                                builder.show();
                                            } else {
                                                // No earlier unpaid invoice of this RAS type blocks
                                                // it, so it joins the selection.
                                                selectedPayment.add(listValue.get(i1));
                                            }

                                        }else{
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                                            builder.setMessage("Cheque number not available for the selected invoice")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                            payOptionCheck[i1].setChecked(false);
                                                            listValue.get(i1).setSelected(false);
                                                        }
                                                    });


                                            builder.show();
                                        }

                                    } else {
                                        // Unticking: the row's due date is compared with every
                                        // same-type row. The row itself always passes the
                                        // equal-date test, so it always leaves selectedPayment. If
                                        // its due date is today or earlier, ticked same-type rows
                                        // due later are unticked and removed too, so the selection
                                        // never keeps a later invoice without an earlier one; if
                                        // it is after today only the row itself is removed.
                                        if (inv.getChequeRAStype().toString() != null
                                                && inv.getChequeRAStype().toString().length() <= 0)
                                            temprasType = "";
                                        else
                                            temprasType = inv
                                                    .getChequeRAStype();

                                        if (inv.getChequeDueDate().toString() != null
                                                && inv.getChequeDueDate().toString().length() != 0) {

                                            tempdueDate = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(inv.getChequeDueDate());
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                invdateObj = dt.parse(tempdueDate);
                                            } catch (final ParseException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            tempdueDate = "";

                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            invdateObj = curdateObj;
                                        }

                                        for (int a = 0; a < listValue.size(); a++) {


                                            if (payOptionCheck[a].isChecked()) {
                                                if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {

                                                    Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                    if (checkdate == null)
                                                        checkdate = curdateObj;

                                                    // Ticked rows due later are only cleared here when
                                                    // they are already in selectedPayment.
                                                    if (invdateObj.before(checkdate) && selectedPayment.contains(listValue.get(a))) {
                                                        if (invdateObj.after(curdateObj)) {
                                                            selectedPayment.remove(inv);
                                                        } else {
                                                            listValue.get(a).setSelected(false);
                                                            payOptionCheck[a].setChecked(false);
                                                            selectedPayment.remove(listValue.get(a));
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {
                                                    Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                    if (checkdate == null)
                                                        checkdate = curdateObj;

                                                    // Unticked rows, including the one just unticked,
                                                    // are handled the same way when due on or after it;
                                                    // removing rows that are not in the selection
                                                    // changes nothing.
                                                    if (invdateObj.before(checkdate) || invdateObj.equals(checkdate)) {
                                                        if (invdateObj.after(curdateObj)) {
                                                            selectedPayment.remove(inv);
                                                        } else {
                                                            listValue.get(a).setSelected(false);
                                                            payOptionCheck[a].setChecked(false);
                                                            selectedPayment.remove(listValue.get(a));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                }
                            });
                }else {
                    // Non-cheque modes: the same tick and untick rules without the cheque number
                    // check; on untick, ticked rows due later are cleared whether or not they are
                    // in selectedPayment.
                    final int i1 = i;
                    payOptionCheck[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(
                                        View v) {

                                    if (payOptionCheck[i1]
                                            .isChecked()) {
                                        isDue = false;
                                        isOverDue = false;
                                        listValue.get(i1).setSelected(true);
                                        if (inv.getChequeRAStype().toString() != null
                                                && inv.getChequeRAStype().toString().length() <= 0)
                                            temprasType = "";
                                        else
                                            temprasType = inv
                                                    .getChequeRAStype();

                                        if (inv.getChequeDueDate().toString() != null
                                                && inv.getChequeDueDate().toString().length() != 0) {

                                            tempdueDate = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(inv.getChequeDueDate());
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                invdateObj = dt.parse(tempdueDate);
                                            } catch (final ParseException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            tempdueDate = "";
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            invdateObj = curdateObj;
                                        }

                                        // Same oldest-first scan as in cheque mode: the first
                                        // earlier unticked row of the same RAS type decides the
                                        // warning.
                                        for (int a = 0; a < listValue.size(); a++) {

                                            if (!payOptionCheck[a]
                                                    .isChecked()) {
                                                if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {
                                                    Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                    if (checkdate == null)
                                                        checkdate = curdateObj;

                                                    if (invdateObj.before(checkdate) || invdateObj.equals(checkdate)) {
                                                        isDue = false;
                                                        isOverDue = false;
                                                    } else if (checkdate.before(curdateObj)) {
                                                        isDue = true;
                                                        isOverDue = false;
                                                        break;
                                                    } else if (invdateObj.after(curdateObj) && (checkdate.before(curdateObj) || checkdate.equals(curdateObj))) {
                                                        isDue = false;
                                                        isOverDue = true;
                                                        break;
                                                    } else {
                                                        isDue = false;
                                                        isOverDue = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (isDue) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    MakePayment.this);
                                            builder.setMessage(
                                                    "Please make the payment of oldest due invoices First")
                                                    .setCancelable(false)
                                                    .setPositiveButton(
                                                            "Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int id) {
                                                                    dialog.cancel();

                                                                    payOptionCheck[i1].setChecked(false);
                                                                }
                                                            });

                                            builder.show();
                                        } else if (isOverDue) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    MakePayment.this);
                                            builder.setMessage(
                                                    "Please make the payment of overdue invoices First")
                                                    .setCancelable(false)
                                                    .setPositiveButton(
                                                            "Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int id) {
                                                                    dialog.cancel();
                                                                    payOptionCheck[i1]
                                                                            .setChecked(false);
                                                                }
                                                            });

                                            builder.show();
                                        } else {
                                            // Nothing earlier blocks this invoice, so it is added
                                            // to the selection.
                                            selectedPayment.add(listValue.get(i1));
                                        }

                                    } else {
                                        if (inv.getChequeRAStype().toString() != null
                                                && inv.getChequeRAStype().toString().length() <= 0)
                                            temprasType = "";
                                        else
                                            temprasType = inv
                                                    .getChequeRAStype();

                                        if (inv.getChequeDueDate().toString() != null
                                                && inv.getChequeDueDate().toString().length() != 0) {

                                            tempdueDate = com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(inv.getChequeDueDate());
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                invdateObj = dt.parse(tempdueDate);
                                            } catch (final ParseException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            tempdueDate = "";

                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                            invdateObj = curdateObj;
                                        }

                                        // Same untick cascade as in cheque mode.
                                        for (int a = 0; a < listValue.size(); a++) {


                                            if (payOptionCheck[a].isChecked()) {
                                                if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {

                                                    Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                    if (checkdate == null)
                                                        checkdate = curdateObj;

                                                    if (invdateObj.before(checkdate)) {
                                                        if (invdateObj.after(curdateObj)) {
                                                            selectedPayment.remove(inv);
                                                        } else {
                                                            listValue.get(a).setSelected(false);
                                                            payOptionCheck[a].setChecked(false);
                                                            selectedPayment.remove(listValue.get(a));
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (listValue.get(a).getChequeRAStype().equalsIgnoreCase(temprasType)) {
                                                    Date checkdate = convertDate(listValue.get(a).getChequeDueDate());
                                                    if (checkdate == null)
                                                        checkdate = curdateObj;

                                                    if (invdateObj.before(checkdate) || invdateObj.equals(checkdate)) {
                                                        if (invdateObj.after(curdateObj)) {
                                                            selectedPayment.remove(inv);
                                                        } else {
                                                            listValue.get(a).setSelected(false);
                                                            payOptionCheck[a].setChecked(false);
                                                            selectedPayment.remove(listValue.get(a));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                }
                            });
                }
                View view2 = new View(this);
                view2.setLayoutParams(new
                        ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view2.setBackgroundColor(Color
                        .rgb(51, 51, 51));
                tableLayout.addView(linearLayout);
                tableLayout.addView(view2);

            }
            // The whole table is added in one step after all rows are built.
            llPaymentLayout.addView(tableLayout);
        }else {
            // No invoices: a single emptyrecord row fills the table, so the old rows are still
            // replaced.
            LinearLayout  linearLayoutempty = (LinearLayout) LayoutInflater
                    .from(this).inflate(
                            R.layout.emptyrecord, null);
            tableLayout.addView(linearLayoutempty);
            llPaymentLayout.addView(tableLayout);
        }
    }

    /**
     * Reads every CreditControlTypes row from the local database into creditControlList, with null
     * columns read as "". It runs on the UI thread right after onSuccess has replaced that table.
     * Any exception is swallowed and leaves the list as far as it got.
     */
    public void getCreditControl(){
        try {
            creditControlList=new ArrayList<>();
            Cursor cursor=com.dorvodor.apollo.Common.Constants.events.getSelectedEventsByRawQry("select * from CreditControlTypes");
            if(cursor!=null){
                while (cursor.moveToNext()){


                    String typeSet=cursor.getString(cursor.getColumnIndex("Typeset"))!=null?cursor.getString(cursor.getColumnIndex("Typeset")):"";
                    String type=cursor.getString(cursor.getColumnIndex("Types"))!=null?cursor.getString(cursor.getColumnIndex("Types")):"";
                    String typeName=cursor.getString(cursor.getColumnIndex("Typesname"))!=null?cursor.getString(cursor.getColumnIndex("Typesname")):"";


                    CreditControlBean creditControlBean=new CreditControlBean();
                    creditControlBean.setTypeset(typeSet);
                    creditControlBean.setTypes(type);
                    creditControlBean.setTypesname(typeName);

                    creditControlList.add(creditControlBean);
                }
                // The cursor is closed only on the normal path; an exception above skips these
                // calls.
                cursor.deactivate();
                cursor.close();
            }

            Log.i("credit::",""+creditControlList.size());

        }catch (Exception e){

        }
    }

    /**
     * Rebuilds listView from local OpenInvoices rows that have no StatusUpdate, ordered by
     * DueDate, which is the order the oldest-first scans walk. Null columns become "" and dates
     * are reformatted with getDateAsddmmmyyyy for display; any exception stops the read with the
     * rows read so far.
     */
    public void getOpenInvoice() {
        try{
            listView=new ArrayList<>();
            String orderBy = "DueDate";
            Cursor cursor=com.dorvodor.apollo.Common.Constants.events.getSelectedEventsByRawQry("select * from OpenInvoices where StatusUpdate IS NULL"+ " order by " + orderBy +"");
            if(cursor!=null){
                while (cursor.moveToNext()){


                    String invoiceNo=cursor.getString(cursor.getColumnIndex("InvoiceNo"))!=null?cursor.getString(cursor.getColumnIndex("InvoiceNo")):"";
                    String invoiceDate=cursor.getString(cursor.getColumnIndex("InvoiceDate"))!=null?cursor.getString(cursor.getColumnIndex("InvoiceDate")):"";
                    String invoiceAmount=cursor.getString(cursor.getColumnIndex("InvoiceAmount"))!=null?cursor.getString(cursor.getColumnIndex("InvoiceAmount")):"";
                    String chequeNo=cursor.getString(cursor.getColumnIndex("ChequeNo"))!=null?cursor.getString(cursor.getColumnIndex("ChequeNo")):"";
                    String chequeDate=cursor.getString(cursor.getColumnIndex("ChequeDate"))!=null?cursor.getString(cursor.getColumnIndex("ChequeDate")):"";
                    String chequeAmount=cursor.getString(cursor.getColumnIndex("ChequeAmount"))!=null?cursor.getString(cursor.getColumnIndex("ChequeAmount")):"";
                    String dueDate=cursor.getString(cursor.getColumnIndex("DueDate"))!=null?cursor.getString(cursor.getColumnIndex("DueDate")):"";
                    // The CompanyCode column is read into the creditType variable and stored with
                    // setCompanyCode; CreditControlArea further down becomes the RAS type that
                    // groups the oldest-first checks.
                    String creditType=cursor.getString(cursor.getColumnIndex("CompanyCode"))!=null?cursor.getString(cursor.getColumnIndex("CompanyCode")):"";
                    String fiscalYear=cursor.getString(cursor.getColumnIndex("FiscalYear"))!=null?cursor.getString(cursor.getColumnIndex("FiscalYear")):"";
                    String profit_center=cursor.getString(cursor.getColumnIndex("ProfitCenter"))!=null?cursor.getString(cursor.getColumnIndex("ProfitCenter")):"";
                    String dealerNo=cursor.getString(cursor.getColumnIndex("DealerNo"))!=null?cursor.getString(cursor.getColumnIndex("DealerNo")):"";
                    String chequeDD=cursor.getString(cursor.getColumnIndex("ChequeDD"))!=null?cursor.getString(cursor.getColumnIndex("ChequeDD")):"";
                    String allocNo=cursor.getString(cursor.getColumnIndex("AllocNmbr"))!=null?cursor.getString(cursor.getColumnIndex("AllocNmbr")):"";
                    String chequeDocNo=cursor.getString(cursor.getColumnIndex("ChequeDocNo"))!=null?cursor.getString(cursor.getColumnIndex("ChequeDocNo")):"";
                    String entryDate=cursor.getString(cursor.getColumnIndex("EntryDate"))!=null?cursor.getString(cursor.getColumnIndex("EntryDate")):"";
                    String currency=cursor.getString(cursor.getColumnIndex("Currency"))!=null?cursor.getString(cursor.getColumnIndex("Currency")):"";
                    String chequeStatus=cursor.getString(cursor.getColumnIndex("ChequeStatus"))!=null?cursor.getString(cursor.getColumnIndex("ChequeStatus")):"";
                    String drwanOnBank=cursor.getString(cursor.getColumnIndex("DrawnOnBank"))!=null?cursor.getString(cursor.getColumnIndex("DrawnOnBank")):"";
                    String docNo=cursor.getString(cursor.getColumnIndex("DocumentNo"))!=null?cursor.getString(cursor.getColumnIndex("DocumentNo")):"";
                    String postingDate=cursor.getString(cursor.getColumnIndex("PostingDate"))!=null?cursor.getString(cursor.getColumnIndex("PostingDate")):"";
                    String glAccount=cursor.getString(cursor.getColumnIndex("GLAccount"))!=null?cursor.getString(cursor.getColumnIndex("GLAccount")):"";
                    String payinSlipNo=cursor.getString(cursor.getColumnIndex("PayinSlipNo"))!=null?cursor.getString(cursor.getColumnIndex("PayinSlipNo")):"";
                    String RASType=cursor.getString(cursor.getColumnIndex("CreditControlArea"))!=null?cursor.getString(cursor.getColumnIndex("CreditControlArea")):"";
                    // The ACH flag of the first invoice decides whether a Cheque choice turns into
                    // ACH.
                    String achFlag=cursor.getString(cursor.getColumnIndex("ACHFlag"))!=null?cursor.getString(cursor.getColumnIndex("ACHFlag")):"";

                    MakePaymentBean mBean=new MakePaymentBean();
                    mBean.setChequeInvNo(invoiceNo);
                    mBean.setChequeInvDate(com.dorvodor.apollo.Common.Constants.getDateAsddmmmyyyy(invoiceDate));
                    mBean.setChequeInvAmount(invoiceAmount);
                    mBean.setChequeDate(com.dorvodor.apollo.Common.Constants.getDateAsddmmmyyyy(chequeDate));
                    mBean.setChequeNo(chequeNo);
                    // This raw due date is replaced two lines below by the reformatted one, which
                    // the table and convertDate use.
                    mBean.setChequeDueDate(dueDate);
                    mBean.setChequeAmount(chequeAmount);
                    mBean.setChequeDueDate(com.dorvodor.apollo.Common.Constants.getDateAsddmmmyyyy(dueDate));
                    mBean.setChequeRAStype(RASType);
                    mBean.setCompanyCode(creditType);
                    mBean.setDocNo(docNo);
                    mBean.setFiscalYear(fiscalYear);
                    mBean.setProfitCenter(profit_center);
                    mBean.setDealerNo(dealerNo);
                    mBean.setChequeDD(chequeDD);
                    mBean.setAllocNo(allocNo);
                    mBean.setChequeDocNo(chequeDocNo);
                    mBean.setEntryDate(com.dorvodor.apollo.Common.Constants.getDateAsddmmmyyyy(entryDate));
                    mBean.setCurrency(currency);
                    mBean.setChequeStatus(chequeStatus);
                    mBean.setDrwanOnBank(drwanOnBank);
                    mBean.setGlAccount(glAccount);
                    mBean.setPayingSlipNo(payinSlipNo);
                    mBean.setAchFlag(achFlag);



                    listView.add(mBean);
                }
                cursor.deactivate();
                cursor.close();

            }
            Log.i("ARRAY",""+listView.size());
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Requests the dealer's open invoices under TAG OpenInvoices, with paymentdialog up until
     * PaymentTask has rendered them. "ALL" adds nothing to the dealer filter; off the sale order
     * path it adds the encoded credit type; on the sale order path it requires RASFlag 'X' and any
     * RAS type from Constants.rasVal. Exceptions are swallowed.
     */
    public void getMakePaymentDetails(String strcredittype){
        try {
            paymentdialog = ProgressDialog.show(MakePayment.this, "", "Requesting open invoice list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            String url="";
            // The filter text is written pre-encoded, with %20 for each space.
            String format = "DealerNo%20eq%20'"+ClientConfigurationController.username+"'";
            if("ALL".equalsIgnoreCase(strcredittype)){
                 url = ClientConfigurationController.appEndPoint + "OpenInvoices" + "?$filter=" + format ;
                 IRequest iRequest = buildRequest(url,this);
                 iRequest.setPriority(1);
                 iRequest.setRequestTAG("OpenInvoices");
                 com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);
            }else if(!comingFrom.equalsIgnoreCase("SaleOrder")) {
                 url = ClientConfigurationController.appEndPoint + "OpenInvoices" + "?$filter=" + format + "%20and%20CreditType%20eq%20'" + encodeValue(strcredittype) + "'";
                 IRequest iRequest = buildRequest(url,this);
                 iRequest.setPriority(1);
                 iRequest.setRequestTAG("OpenInvoices");
                 com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);
            }else{
                // ORs one RASType clause per entry, with spaces removed: types "A B" and "C" give
                // RASType eq 'AB' or RASType eq 'C' inside the parentheses. An empty rasVal leaves
                // the parentheses empty.
                String cond ="";
                for(int i =0;i<Constants.rasVal.size();i++){
                    RASValBeans ras = Constants.rasVal.get(i);
                    if(cond=="")
                        cond="RASType%20eq%20'"+ras.getRasType().replace(" ","")+"'";
                    else
                        cond=cond+"%20or%20RASType%20eq%20'"+ras.getRasType().replace(" ","")+"'";
                }
                url = ClientConfigurationController.appEndPoint + "OpenInvoices"+"?$filter=" + format + "%20and%20RASFlag%20eq%20'X'%20and%20(" + cond + ")";
                IRequest iRequest = buildRequest(url, this);
                iRequest.setPriority(1);
                iRequest.setRequestTAG("OpenInvoices");

                com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);

            }

        }catch (UnsupportedOperationException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Requests the dealer's credit control types under TAG CreditControlTypes; onSuccess stores
     * them and fills the spinner, and onError leaves the screen.
     */
    private void getRASType() {
        try {
            paymentdialog = ProgressDialog.show(MakePayment.this, "", "Requesting credit control, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            String format = "DealerCode%20eq%20" + "'" + ClientConfigurationController.username + "'";
            String url = ClientConfigurationController.appEndPoint + "CreditControlTypes" + "?$filter=" + format;

            IRequest iRequest = buildRequest(url,this);
            iRequest.setPriority(1);
            iRequest.setRequestTAG("CreditControlTypes");
            com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().makeRequest(iRequest);
        }catch (UnsupportedOperationException e) {
        } catch (Exception e) {
        }

    }


    /**
     * Routes failures by TAG: each known request cancels its own progress dialog and shows an
     * alert on the UI thread, and every alert's Ok leaves through onBackPressed. Then, for any
     * failure, it un-gzips the body if needed, tries to parse an OData error and logs its message
     * and code, or else the request state's error type and HTTP status.
     */
    @Override
    public void onError(IRequest iRequest, IResponse iResponse, IRequestStateElement iRequestStateElement) {
        selectCollection = "";
        selectCollection = iRequest.getRequestTAG();


       if(selectCollection.equalsIgnoreCase("OpenInvoices")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E(selectCollection + " : Open invoice request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);

                    // An empty strCreditType means the sale order path's only load failed, so the
                    // screen is left; a failed load after a spinner choice just shows an empty
                    // table.
                    if(strCreditType.equalsIgnoreCase("")) {
                        builder.setMessage("Open invoice list request failed")
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                onBackPressed();

                                            }
                                        });
                        builder.show();

                    }else{
                        listView=new ArrayList<>();
                        getDisplayedValues(listView);
                    }
                }
            });
        }

        // Cancels the dialog that MyOnlineTask opened for the pre-payment step.
        if (selectCollection.equalsIgnoreCase("PGPreDetail")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    onlinedialog.cancel();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E(selectCollection + " : PG Pre request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);


                        builder.setMessage("PG Pre request failed")
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                onBackPressed();

                                            }
                                        });
                        builder.show();


                }
            });
        }

        // Without credit types the spinner cannot load invoices, so Ok leaves the screen.
        if (selectCollection.equalsIgnoreCase("CreditControlTypes")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E(selectCollection + " : Credit Control Type request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);


                    builder.setMessage("Credit Control Type request failed")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            onBackPressed();

                                        }
                                    });
                    builder.show();


                }
            });
        }

        // Cancels the dialog that onPostLoadToken opened for the post-payment step.
        if (selectCollection.equalsIgnoreCase("PGPostDetail")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    onlinedialog.cancel();
                    LogController.getInstance(MakePayment.this.getApplicationContext()).E(selectCollection + " : PG Post request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);


                    builder.setMessage("PG Post request failed")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            onBackPressed();

                                        }
                                    });
                    builder.show();


                }
            });
        }

        try {
            int errorCode = iRequestStateElement.getErrorCode();
            int httpCode = iRequestStateElement.getHttpStatusCode();
            String httpPhrase = "";
            HttpResponse errorHttpResponse = null;
            errorHttpResponse = iRequestStateElement.getHttpResponse();

            try {
                if (null != iRequestStateElement.getHttpResponse().getStatusLine().getReasonPhrase())
                    httpPhrase = iRequestStateElement.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception e){e.getMessage();}
            String errorNo = "";
            Header header = null;
            try {
                header = ((HttpResponse) iResponse).getEntity().getContentEncoding();
            } catch (Exception e){
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : "+e.getMessage());
            }

            // Requests ask for gzip, so the error body may be compressed; it is wrapped so the
            // parser reads plain bytes.
            if (header != null) {
                HeaderElement[] codecs = header.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) iResponse).setEntity(
                                new GzipDecompressingEntity(((HttpResponse) iResponse).getEntity()));
                        break;
                    }
                }
            }
            IODataError error = null;
            try {
                // available() above zero guards against an empty body; any parse failure is logged
                // and leaves error null.
                if (iResponse != null && (iResponse.getEntity().getContent().available() > 0))
                    error = Constants.parser.parseODataError(((HttpResponse)iResponse).getEntity().getContent());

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

            // The server's OData message and code are preferred; otherwise the log shows the error
            // type text and the HTTP status, e.g. state code 3 with no parsed body logs "Network
            // error: " followed by the status in parentheses.
            String errorMsg = error != null ? error.getMessage() : null;
            Object errCode = error != null ? error.getErrorCode() : null;
            String errType = "";
            // request state error codes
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
            LogController.getInstance(getApplicationContext()).E(errorNo + "" + (errorMsg != null ? errorMsg : errType) + " (" + (errCode != null ? errCode : httpCode) + ")");
        }catch (Exception e){
            LogController.getInstance(getApplicationContext()).E("onError"+e.getMessage());
        }
    }

    /**
     * Un-gzips the response when its Content-Encoding is gzip, reads it into a string and routes
     * by TAG: invoices go to PaymentTask in the background, credit types are stored and shown,
     * PGPreDetail opens the gateway screen and PGPostDetail shows the outcome and reloads
     * invoices. Any exception lands in the catch, which cancels paymentdialog and shows a retry
     * message.
     */
    @Override
    public void onSuccess(IRequest iRequest, IResponse iResponse) {
        selectCollection = "";
        try {
            if (iResponse != null) {
                Header contentEncoding =  iResponse.getFirstHeader("Content-Encoding");
                if ((contentEncoding != null) && (contentEncoding.getValue().equalsIgnoreCase("gzip")))
                    iResponse.setEntity(new GzipDecompressingEntity(iResponse.getEntity()));
            }

            Constants.getDocs();
            selectCollection = iRequest.getRequestTAG();
            // The entity is read once here; every branch below works on this string.
            String response = EntityUtils.toString(iResponse.getEntity());

            // Parsing and storing invoices can be slow, so PaymentTask does it off this callback
            // and renders on the UI thread.
            if(selectCollection.equalsIgnoreCase("OpenInvoices")){
                new PaymentTask(response).execute();
            }

            if (selectCollection.equalsIgnoreCase("CreditControlTypes")) {
                // Replaces the local CreditControlTypes table with the parsed entries on this
                // callback thread, then reads it back and fills the spinner on the UI thread.
                List<IODataEntry> entries = Constants.parser.parseODataEntries(response, selectCollection,Constants.schema);
                int numOfEntries = entries.size();

                com.dorvodor.apollo.Common.Constants.events.deleteTablesControlTypes(selectCollection);
                com.dorvodor.apollo.Common.Constants.events.insertEvent(entries, com.dorvodor.apollo.Common.Constants.schema, selectCollection);

                LogController.getInstance(getApplicationContext()).I(selectCollection + " : credit control synced successfully");
                runOnUiThread(new Runnable() {
                    public void run() {
                        paymentdialog.cancel();
                        getCreditControl();
                        displayCreditControl(creditControlList);
                    }
                });

            }


            if (selectCollection.equalsIgnoreCase("PGPreDetail")) {
                onlinedialog.cancel();

                // Fields are cut out of the response XML by tag search: the start is the opening
                // tag's index plus its length, 14 for <d:TpslClntCd>, and the end is the closing
                // tag. A missing tag makes substring throw, which the outer catch reports.
                int index2 = response.toString().indexOf("<d:TpslClntCd>") + 14;
                int index3 = response.toString().indexOf("</d:TpslClntCd>");
                String client_code = response.toString().substring(index2, index3);

                int index4 = response.toString().indexOf("<d:ClntTxnRef>") + 14;
                int index5 = response.toString().indexOf("</d:ClntTxnRef>");
                String client_ref = response.toString().substring(index4, index5);

                int index6 = response.toString().indexOf("<d:TpslBankCD>") + 14;
                int index7 = response.toString().indexOf("</d:TpslBankCD>");
                String bankCode = response.toString().substring(index6, index7);

                // 17 and 12 are the lengths of <d:InvoiceAmount> and <d:CartDetl>.
                int index8 = response.toString().indexOf("<d:InvoiceAmount>") + 17;
                int index9 = response.toString().indexOf("</d:InvoiceAmount>");
                String InvoiceAmount = response.toString().substring(index8, index9);

                int index10 = response.toString().indexOf("<d:CartDetl>") + 12;
                int index11 = response.toString().indexOf("</d:CartDetl>");
                String CartDetl = response.toString().substring(index10, index11);


                // Gateway request: merchant and transaction ids from the server, a fixed sale and
                // debit type in INR dated today, and one cart item carrying the server's cart
                // detail and invoice amount, which is also the transaction amount.
                Checkout checkout = new Checkout();

                checkout.setMerchantIdentifier(client_code);
                checkout.setTransactionIdentifier(client_ref);
                checkout.setTransactionReference("ORD0001");
                checkout.setTransactionType("Sale");
                checkout.setTransactionSubType("Debit");
                checkout.setTransactionCurrency("INR");
                // The transaction date is today in dd-MM-yyyy, taken from curdateObj.
                checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy").format(curdateObj));
                checkout.setConsumerIdentifier("");
                checkout.setConsumerEmailID("consumer@mail.example");
                checkout.setConsumerMobileNumber("9000000000");
                checkout.setConsumerAccountNo("");
                checkout.addCartItem(CartDetl, InvoiceAmount, "0.00", "", "", "", "", "");
                checkout.setTransactionAmount(InvoiceAmount);

                Intent intent = new Intent(MakePayment.this, PaymentModesActivity.class);
                intent.putExtra("checkoutData", checkout);
                intent.putExtra("paynimo.payment.publicKey", "YOUR_PAYNIMO_PUBLIC_KEY");
                intent.putExtra("paynimo.payment.requestedPaymentMode", "All");
                // The result comes back to onActivityResult with this request code.
                startActivityForResult(intent, 7281);

            }

            if (selectCollection.equalsIgnoreCase("PGPostDetail")) {
                onlinedialog.cancel();

                // The Email element's text, found after its 9-character opening tag, is shown as
                // the outcome; either way Ok reloads all invoices with "ALL".
                if (response.contains("<d:Email>")) {
                    int index2 = response.toString().indexOf("<d:Email>") + 9;
                    int index3 = response.toString().indexOf("</d:Email>");
                    final String uri1 = response.toString().substring(index2, index3);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                            builder.setMessage(uri1)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    getMakePaymentDetails("ALL");

                                                }
                                            });
                            builder.show();

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                            builder.setMessage("Transaction failed")
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    getMakePaymentDetails("ALL");

                                                }
                                            });
                            builder.show();

                        }
                    });
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures in any branch, including a PGPreDetail reply missing one of its
            // tags.
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    new AlertDialog.Builder(MakePayment.this)
                            .setMessage("Unable to load payment details, please try again.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", null).show();
                }
            });
        }
    }

    /**
     * Wraps an HTTP entity so reads return decompressed bytes; both callbacks use it for gzip
     * responses.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        /**
         * Returns a new GZIPInputStream over the wrapped stream on each call, so the content can
         * be read again only if the wrapped entity allows it.
         */
        @Override
        public InputStream getContent() throws IOException, IllegalStateException {

            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }

    /**
     * Stores an OpenInvoices response and refreshes the table: parsing, replacing the local table,
     * reloading listView and reading payment modes run in the background, while mode setup and
     * rendering run on the UI thread afterwards.
     */
    public class PaymentTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        public PaymentTask(String response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // selectCollection is read here, after the callback that started the task, so it
                // names the collection only while no other callback has overwritten it.
                List<IODataEntry> entries = Constants.parser.parseODataEntries(response, selectCollection,
                        Constants.schema);

                int numOfEntries = entries.size();
                // The table is cleared before the insert, so getOpenInvoice sees only the fresh
                // rows.
                com.dorvodor.apollo.Common.Constants.events.deleteTablesNULL(selectCollection);
                com.dorvodor.apollo.Common.Constants.events.insertEvent(entries, com.dorvodor.apollo.Common.Constants.schema, selectCollection);
                LogController.getInstance(MakePayment.this.getApplicationContext()).I(selectCollection + " : Open Invoice synced successfully");
                getOpenInvoice();
                getReview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                 // paymentdialog is cancelled four seconds later rather than now, so it stays over
                 // the screen while the table renders.
                 Runnable progressRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (paymentdialog != null) {
                            paymentdialog.cancel();
                        }
                    }
                };
                Handler pdCanceller = new Handler();
                pdCanceller.postDelayed(progressRunnable, 4000);
                // getPaymentValues must run first: it sets selectedMode, which getDisplayedValues
                // reads to pick each row's checkbox rules.
                getPaymentValues();
                getDisplayedValues(listView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the upload through UpdateProgDialogView and shows a progress dialog until
     * Constants.FlagForUpdate is true, then shows the outcome through onSyncPopUp. The message
     * follows paymentUpdate: true means a cheque upload, false the ACH upload.
     */
    private void onUpdateSync() {
        // This screen learns that the upload ended only through Constants.FlagForUpdate.
        UpdateProgDialogView.getInstance().callScheduleonexit(this);
        if (!com.dorvodor.apollo.Common.Constants.paymentUpdate) {
            popUpText = "Submitting ACH, please wait";
        } else {
            popUpText = "Submitting Cheques, please wait";
        }

        dialog = new ProgressDialog(MakePayment.this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // After a three second pause it steps the progress from 1 to 100 and back to 0 every 100
        // ms, checking the flag at each step; once the flag is set it closes the dialog and calls
        // onSyncPopUp on the UI thread.
        final Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    int progress = 0;
                    // cycle the progress bar until the update has finished
                    while (!com.dorvodor.apollo.Common.Constants.FlagForUpdate) {
                        progress++;
                        dialog.setProgress(progress);
                        sleep(100);
                        if (progress == 100) {
                            progress = 0;
                        }
                    }
                    if (com.dorvodor.apollo.Common.Constants.FlagForUpdate) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.cancel();
                                onSyncPopUp();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    System.out.println("InterruptedException in onUpdateSync" + e);
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
        // Cancel asks for confirmation. Yes terminates the request manager and opens the main
        // menu. No starts a second loop that only animates the progress; the first timer thread
        // keeps running and is the one that shows the outcome.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog1, int which) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                builder.setMessage("Do you want to cancel synchronisation?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MakePayment.this.dialog.cancel();
                                dialog.cancel();
                                com.dorvodor.apollo.Common.Constants.mApplication.getRequestManager().terminate();
                                Intent intent = new Intent(MakePayment.this, Mainmenu.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id) {
                        dialog1.cancel();
                        final Thread timerThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(3000);
                                    int progress = 0;
                                    while (!com.dorvodor.apollo.Common.Constants.FlagForUpdate) {
                                        progress++;
                                        dialog.setProgress(progress);
                                        sleep(100);
                                        if (progress == 100) {
                                            progress = 0;
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    System.out.println("InterruptedException in onUpdateSync" + e);
                                    e.printStackTrace();
                                }
                            }
                        };
                        timerThread.start();
                    }
                });
                builder.show();
            }
        });
        dialog.show();
    }

    /**
     * Shows the upload outcome: the clearing document number from Constants on success, otherwise
     * Constants.ErrorMsg or a generic failure text. Ok resets the shared upload flags so the next
     * upload starts clean, then opens the main menu.
     */
    public void onSyncPopUp() {

        if (!com.dorvodor.apollo.Common.Constants.FlagForSyncError) {
            // paymentUpdate false means the ACH upload ran, so the ACH clearing number is shown.
            if (!com.dorvodor.apollo.Common.Constants.paymentUpdate) {
                popUpText = "ACH posted successfully,clearing document number is " + com.dorvodor.apollo.Common.Constants.resACHPayment;
                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                builder.setMessage(popUpText)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                com.dorvodor.apollo.Common.Constants.FlagForUpdate = false;
                                com.dorvodor.apollo.Common.Constants.FlagForSyncError = false;
                                com.dorvodor.apollo.Common.Constants.paymentUpdate = false;
                                // Left set, the next upload would look for pending ACH payments again.
                                com.dorvodor.apollo.Common.Constants.achpaymentUpdate = false;
                                com.dorvodor.apollo.Common.Constants.isCreateFlag = false;
                                popUpText = "";
                                onMainmenu();
                            }
                        });
                builder.show();
            } else {
                popUpText = "Cheque posted successfully,clearing document number is " + com.dorvodor.apollo.Common.Constants.resPayment;
                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                builder.setMessage(popUpText)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                com.dorvodor.apollo.Common.Constants.FlagForUpdate = false;
                                com.dorvodor.apollo.Common.Constants.FlagForSyncError = false;
                                com.dorvodor.apollo.Common.Constants.paymentUpdate = false;
                                com.dorvodor.apollo.Common.Constants.isCreateFlag = false;
                                popUpText = "";
                                onMainmenu();
                            }
                        });
                builder.show();
            }
        } else {
            // The error message from the upload is preferred; the generic text only appears when
            // ErrorMsg is empty.
            if (!com.dorvodor.apollo.Common.Constants.paymentUpdate) {
                if (!com.dorvodor.apollo.Common.Constants.ErrorMsg.equalsIgnoreCase("")) {
                    popUpText = com.dorvodor.apollo.Common.Constants.ErrorMsg;
                } else {
                    popUpText = "ACH payment failed with errors";
                }

            } else {
                if (!com.dorvodor.apollo.Common.Constants.ErrorMsg.equalsIgnoreCase(""))
                    popUpText = com.dorvodor.apollo.Common.Constants.ErrorMsg;
                else
                    popUpText = "Cheque payment failed with errors";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            com.dorvodor.apollo.Common.Constants.FlagForUpdate = false;
                            com.dorvodor.apollo.Common.Constants.FlagForSyncError = false;
                            com.dorvodor.apollo.Common.Constants.paymentUpdate = false;
                            com.dorvodor.apollo.Common.Constants.achpaymentUpdate = false;
                            com.dorvodor.apollo.Common.Constants.isCreateFlag = false;
                            popUpText = "";
                            onMainmenu();
                        }
                    });
            builder.show();

        }
    }

    /**
     * Opens the main menu on top of this screen.
     */
    private void onMainmenu() {

        Intent in = new Intent(this, Mainmenu.class);
        startActivity(in);

    }

    /**
     * Writes each selected invoice to the local PAYMENT_ITEMS table and one header row to
     * PAYMENTS, all under the same ReferenceNo and with status NEW, then raises paymentUpdate and
     * isCreateFlag and starts onUpdateSync. Dates are written as yyyy-MM-dd plus T00:00:00; an
     * empty selection only shows an alert.
     */
    public void chequePayment() {

        if (selectedPayment.size() > 0) {
            try {

                for (int i = 0; i < selectedPayment.size(); i++) {
                    Hashtable<String, String> header = new Hashtable<>();

                    header.put("ReferenceNo", doc_no);
                    header.put("InvoiceNo", selectedPayment.get(i).getChequeInvNo());
                    header.put("InvoiceDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeInvDate())+"T00:00:00");
                    header.put("InvoiceAmount", selectedPayment.get(i).getChequeInvAmount());
                    header.put("ChequeNo", selectedPayment.get(i).getChequeNo());
                    header.put("ChequeDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeDate())+"T00:00:00");
                    header.put("ChequeAmount", selectedPayment.get(i).getChequeAmount());
                    header.put("DueDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeDueDate())+"T00:00:00");
                    header.put("CompanyCode", selectedPayment.get(i).getCompanyCode());
                    header.put("FiscalYear", selectedPayment.get(i).getFiscalYear());
                    header.put("ProfitCenter", selectedPayment.get(i).getProfitCenter());
                    header.put("DealerNo",  selectedPayment.get(i).getDealerNo());
                    header.put("ChequeDD", selectedPayment.get(i).getChequeDD());
                    header.put("ChequeDocNo", selectedPayment.get(i).getChequeDocNo());
                    header.put("EntryDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getEntryDate())+"T00:00:00");
                    header.put("Currency", selectedPayment.get(i).getCurrency());
                    header.put("ChequeStatus", selectedPayment.get(i).getChequeStatus());
                    header.put("DrawnOnBank", selectedPayment.get(i).getDrwanOnBank());
                    header.put("DocumentNo", selectedPayment.get(i).getDocNo());
                    header.put("GLAccount", selectedPayment.get(i).getGlAccount()!=null?selectedPayment.get(i).getGlAccount():"");
                    header.put("PayinSlipNo", selectedPayment.get(i).getPayingSlipNo());
                    // NEW marks the rows for the upload.
                    header.put("StatusUpdate", "NEW");

                    com.dorvodor.apollo.Common.Constants.events.insert(com.dorvodor.apollo.Common.Constants.PAYMENT_ITEMS, header);

                }

                Hashtable<String, String> value = new Hashtable<>();
                value.put("ReferenceNo", doc_no);
                // The header row carries the dealer number through appendZeros and the update
                // timestamp as PaymentDate.
                value.put("DealerNo", com.dorvodor.apollo.Common.Constants.appendZeros(ClientConfigurationController.username));
                value.put("PaymentDate", com.dorvodor.apollo.Common.Constants.getNewDateForUpdateTime());
                value.put("StatusUpdate","NEW");
                com.dorvodor.apollo.Common.Constants.events.insert(com.dorvodor.apollo.Common.Constants.PAYMENTS, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // paymentUpdate true selects the cheque texts in onUpdateSync and onSyncPopUp;
            // onSyncPopUp lowers both flags again on Ok.
            com.dorvodor.apollo.Common.Constants.paymentUpdate = true;
            com.dorvodor.apollo.Common.Constants.isCreateFlag = true;
            onUpdateSync();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
            builder.setMessage("Please select at least one item")
                    .setCancelable(false)
                    .setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();
        }



    }

    /**
     * Same as chequePayment but into ACH_PAYMENT_ITEMS and ACH_PAYMENT, with the allocation number
     * as BillDoc and the dealer number unpadded. It raises achpaymentUpdate and leaves
     * paymentUpdate false, so the upload texts read ACH.
     */
    public void achPayment() {

        if (selectedPayment.size() > 0) {
            try {

                for (int i = 0; i < selectedPayment.size(); i++) {
                    Hashtable<String, String> header = new Hashtable<>();

                    header.put("ReferenceNo", doc_no);
                    header.put("InvoiceNo", selectedPayment.get(i).getChequeInvNo());
                    header.put("BillDoc", selectedPayment.get(i).getAllocNo());
                    header.put("InvoiceDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeInvDate())+"T00:00:00");
                    header.put("InvoiceAmount", selectedPayment.get(i).getChequeInvAmount());
                    header.put("ChequeNo", selectedPayment.get(i).getChequeNo());
                    // Cheque and entry dates get the midnight time suffix only when present, so
                    // blank dates are not written with a time alone.
                    header.put("ChequeDate", selectedPayment.get(i).getChequeDate()!=""?com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeDate())+"T00:00:00":com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeDate()));
                    header.put("ChequeAmount", selectedPayment.get(i).getChequeAmount());
                    header.put("DueDate", com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getChequeDueDate())+"T00:00:00");
                    header.put("CompanyCode", selectedPayment.get(i).getCompanyCode());
                    header.put("FiscalYear", selectedPayment.get(i).getFiscalYear());
                    header.put("ProfitCenter", selectedPayment.get(i).getProfitCenter());
                    header.put("DealerNo",  selectedPayment.get(i).getDealerNo());
                    header.put("ChequeDD", selectedPayment.get(i).getChequeDD());
                    header.put("ChequeDocNo", selectedPayment.get(i).getChequeDocNo());
                    header.put("EntryDate", selectedPayment.get(i).getEntryDate()!=""?com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getEntryDate())+"T00:00:00":com.dorvodor.apollo.Common.Constants.getDateAsyyyymmdd(selectedPayment.get(i).getEntryDate()));
                    header.put("Currency", selectedPayment.get(i).getCurrency());
                    header.put("ChequeStatus", selectedPayment.get(i).getChequeStatus());
                    header.put("DrawnOnBank", selectedPayment.get(i).getDrwanOnBank());
                    header.put("DocumentNo", selectedPayment.get(i).getDocNo());
                    header.put("GLAccount", selectedPayment.get(i).getGlAccount()!=null?selectedPayment.get(i).getGlAccount():"");
                    header.put("PayinSlipNo", selectedPayment.get(i).getPayingSlipNo());
                    header.put("StatusUpdate", "NEW");

                    com.dorvodor.apollo.Common.Constants.events.insert(com.dorvodor.apollo.Common.Constants.ACH_PAYMENT_ITEMS, header);

                }

                Hashtable<String, String> value = new Hashtable<>();
                value.put("ReferenceNo", doc_no);
                value.put("DealerNo", ClientConfigurationController.username);
                value.put("StatusUpdate","NEW");
                com.dorvodor.apollo.Common.Constants.events.insert(com.dorvodor.apollo.Common.Constants.ACH_PAYMENT, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.dorvodor.apollo.Common.Constants.achpaymentUpdate = true;
            com.dorvodor.apollo.Common.Constants.isCreateFlag = true;
            onUpdateSync();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
            builder.setMessage("Please select at least one item")
                    .setCancelable(false)
                    .setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();
        }

    }

    /**
     * Opens the screen for a drawer row and then closes the drawer; positions follow the order
     * mNavItems was filled in onCreate, so adding or reordering items means changing both places.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        // Start the corresponding new Activity for the selected item position
        switch (position) {
            case 0:
                startActivity(new Intent(this, MyOrders.class));
                break;

            case 1:
                startActivity(new Intent(this, MyAccount.class));
                break;

            case 2:
                startActivity(new Intent(MakePayment.this, WarrantyAndClaimsMenu.class));
                break;

            case 3:
                startActivity(new Intent(MakePayment.this, Schemes.class));
                break;

            case 4:
                startActivity(new Intent(MakePayment.this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(this, FeedBack.class));
                break;
            case 7:
                startActivity(new Intent(MakePayment.this, ContactUs.class));
                break;
            default:
                break;
        }

        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * Adapter for the drawer list; it reuses convertView when given and sets each row's title and
     * icon from its NavItem.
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
    }  // DrawerListAdapter

    /**
     * Opens MyOrders instead of calling super, so back never simply finishes this screen; the
     * offline and failure alerts leave through this path too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MakePayment.this, MyOrders.class));
    }

    /**
     * Runs the pre-payment step off the UI thread, since onLoadToken blocks while polling for the
     * token. It sets the flags so callRequest posts PGPreDetail, and onlinedialog stays up until
     * that post's callback cancels it.
     */
    class MyOnlineTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onlinedialog = ProgressDialog.show(MakePayment.this, "", "Please wait..", true);
            onlinedialog.setCancelable(true);
            onlinedialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The confirm button checked the selection before starting this task, so the online
            // step starts from a non-empty selection.
            if (selectedPayment.size() > 0) {
                com.dorvodor.apollo.Common.Constants.preOnlineUpdate = true;
                com.dorvodor.apollo.Common.Constants.postOnlineUpdate = false;
                onLoadToken();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MakePayment.this);
                builder.setMessage("Please select at least one item")
                        .setCancelable(false)
                        .setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.show();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Splits each payment mode entry at its first dash into code and description, then sets
     * selectedMode from the checked radio button, which overrides the first entry's code. Cheque
     * or ACH becomes "03" with relabelling when the first invoice's ACH flag is "A", otherwise
     * "01"; any other choice becomes "02".
     */
    private void getPaymentValues() {

        if (paymentValue != null) {

            paymentDesc = new String[paymentValue.length];

            paymentVal = new String[paymentValue.length];

            for (int i = 0; i < paymentValue.length; i++) {

                paymentDesc[i] = paymentValue[i]
                        .substring(paymentValue[i].indexOf("-") + 1,
                                paymentValue[i].length());
                // indexOf(0) looks for the NUL character and gives -1 when it is absent, so the
                // code is the text from the start to the first dash: "01-Cheque" gives code "01"
                // and description "Cheque".
                paymentVal[i] = paymentValue[i].substring(paymentValue[i]
                        .indexOf(0) + 1, paymentValue[i].indexOf("-"));

            }
            selectedMode = paymentVal[0];

        } else {
            // No stored modes leaves paymentDesc empty; selectedMode then comes only from the
            // radio button below.
            paymentDesc = new String[0];
        }


        radioPaymentButton = (RadioButton)findViewById(radioPaymentGroup.getCheckedRadioButtonId());

        if (radioPaymentButton.getText().toString().equals("Cheque")||radioPaymentButton.getText().toString().equals("ACH")) {
            if(listView.size()>0 && listView.get(0).getAchFlag().equalsIgnoreCase("A")){
                selectedMode = "03";
                radioPaymentButton.setText("ACH");
            }else {
                selectedMode = "01";
            }
        } else {
            selectedMode = "02";
        }

    }
}
