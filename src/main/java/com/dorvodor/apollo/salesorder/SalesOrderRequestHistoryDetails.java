/*
 * Shows the line items of one sales order request. Depending on the status string in the launching
 * intent, it also lets the user download and open the invoice PDF or fetch pending-order remarks.
 * onCreate reads the intent extras, sets the mode button's label, loads rows from local SQLite
 * tables through getOrderDetails into OrderAdapter, and reads the stored credentials. The remarks
 * path builds a GET with buildRequest; the answer arrives in onSuccess or onError, which post
 * their dialogs to the UI thread and cancel the prgressDialog that getGetremarks created. The PDF
 * path runs LoadInvoicePDF, whose background step getInvoiceReponse writes the static file;
 * onPostExecute then hands that file to openInvoicePDF.
 */
package com.dorvodor.apollo.salesorder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Implements INetListener so that the request manager reports the remarks request's outcome back
 * to this activity through onSuccess and onError.
 */
public class SalesOrderRequestHistoryDetails extends ListActivity implements INetListener {
    TextView dealerName;
    TextView devdate;
    Button btBack;
    Button btReason_Pdf;
    Button btDeliveryTrack;

    /**
     * Staging list that getOrderDetails replaces and refills; the adapter keeps the empty list it
     * was built with, and rows reach that list only through customeradapter.add.
     */
    private ArrayList<SaleOrderHistoryDetailsBean> listView = null;
    private OrderAdapter customeradapter;
    String selectedInvoiceNo;
    String ordRequsetDate;
    String ordRequsetNo;
    String ordStatus;
    String salesOrdNo;
    String ordAmount;
    TextView totalOrdVal;
    /**
     * Running sum of the TotalAmount column over invoiced rows, added to in getOrderDetails and
     * shown in the total TextView each time getView binds a row.
     */
    double totalOrderValue;
    private ProgressDialog prgressDialog = null;
    /**
     * Static, so shared by every instance of this activity; getInvoiceReponse sets it on the
     * background thread, and onPostExecute treats null as a failed download.
     */
    static File file;
    /**
     * Material number from the intent, used as the Material filter value in the remarks URL.
     */
    String pendingMat = "";
    String remarks = "";
    Date date;
    TextView beatcycle;
    /**
     * Filled from shared preferences by getUserNamePwd; only the PDF download uses them, for Basic
     * auth and the connection id header.
     */
    String userName = "", passWord = "", connectionID = "", endPointURL = "";

    /**
     * Copy buffer size for the PDF download: 1024 * 1024 = 1,048,576 bytes per read.
     */
    private static final int MEGABYTE = 1024 * 1024;

    // Storage Permissions variables
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Hidden together with totalOrdVal when the status is "1".
     */
    TextView totalLable;

    /**
     * The order matters here: Constants.events must exist before getOrderDetails queries it, and
     * the adapter must be set before getOrderDetails appends rows to it. Credentials are loaded
     * last; click handlers only run after onCreate returns, so they are in place before any
     * download starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_ord_history_details);

        // Replaces the shared static database helper on each create; getOrderDetails reads its
        // queries through it.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedInvoiceNo = extras.getString("InvoiceNo");
            ordRequsetDate = extras.getString("OrderReqDate");
            ordRequsetNo = extras.getString("OrderReqNo");
            ordStatus = extras.getString("OrderStatus");
            salesOrdNo = extras.getString("SalesOrderNo");
            pendingMat = extras.getString("MatrialNo");
        }

        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        btBack = (Button) findViewById(R.id.bt_sale_ord_his_detail_back);
        btReason_Pdf = (Button) findViewById(R.id.bt_request_reason_pdf);
        btDeliveryTrack = (Button) findViewById(R.id.bt_sale_ord_his_detail_submit);
        // Hidden at start, so its click listener is reachable only if this visibility is changed
        // somewhere else.
        btDeliveryTrack.setVisibility(View.GONE);
        // The label also serves as the mode flag: the click listener compares the text with
        // "Download PDF" to choose between the PDF download and the remarks request. Status "3"
        // gets the PDF label, "1" gets the remarks label, and any other status hides the button.
        if (ordStatus.equalsIgnoreCase("3")) {
            btReason_Pdf.setText("Download PDF");
        } else if (ordStatus.equalsIgnoreCase("1")) {
            btReason_Pdf.setText("Pending Reason");
        } else {
            btReason_Pdf.setVisibility(View.GONE);
        }
        devdate = (TextView) findViewById(R.id.tv_sale_req_history_details_date);
        // Header text in the form dealerName(LoginId), both read from static client configuration.
        String dealerDetail = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerDetail);

        devdate.setText(ordRequsetDate);
        listView = new ArrayList<SaleOrderHistoryDetailsBean>();
        totalOrdVal = (TextView) findViewById(R.id.tv_ord_details_total_price);
        totalLable = (TextView) findViewById(R.id.tv_ord_details_total_lable);
        // ArrayAdapter keeps a reference to this list, and its add appends to it. The layout id
        // only goes to the superclass; rows come from the layout that getView inflates itself.
        customeradapter = new OrderAdapter(SalesOrderRequestHistoryDetails.this, R.layout.sales_ord_history_details, listView);
        this.setListAdapter(customeradapter);
        getOrderDetails();
        customeradapter.notifyDataSetChanged();
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btDeliveryTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent deliveryTrack = new Intent(
                        SalesOrderRequestHistoryDetails.this, DeliveryDispatchWebView.class);
                deliveryTrack.putExtra("InvoiceNo", selectedInvoiceNo);
                startActivity(deliveryTrack);

            }
        });

        btReason_Pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label set in onCreate decides the action, so the two strings must stay
                // identical.
                if (btReason_Pdf.getText().equals("Download PDF")) {
                    new LoadInvoicePDF().execute();
                } else {
                    getGetremarks();
                }
            }
        });

        getUserNamePwd();
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * get all the order details for an perticular order Id and display in list
     */
    public void getOrderDetails() {
        try {
            listView = new ArrayList<>();
            String query;
            Cursor dealerCursor;
            String invoiceNo;
            String materialDesc;
            String invoiceQuantity;
            String invoiceAmount;
            String totalAmount;
            SaleOrderHistoryDetailsBean bean;
            if (ordStatus.equals("2") || ordStatus.equals("3")) {
                query = "Select * from SalesReqInvItems where InvoiceNo='" + escapeSql(selectedInvoiceNo) + "';";
                dealerCursor = Constants.events.getSelectedEventsByRawQry(query);
                if (dealerCursor != null) {
                    try {
                    while (dealerCursor.moveToNext()) {

                        invoiceNo = dealerCursor.getString(dealerCursor
                                .getColumnIndex("InvoiceNo"));
                        materialDesc = dealerCursor.getString(dealerCursor
                                .getColumnIndex("MaterialDesc"));
                        invoiceQuantity = dealerCursor.getString(dealerCursor
                                .getColumnIndex("InvoiceQuantity"));
                        invoiceAmount = dealerCursor.getString(dealerCursor
                                .getColumnIndex("InvoiceAmount"));
                        totalAmount = dealerCursor.getString(dealerCursor
                                .getColumnIndex("TotalAmount"));
                        // Parsing runs before the null check, so a null or non-numeric TotalAmount
                        // throws and ends the loop. The finally still closes the cursor. For
                        // example, "12.50" adds 12.5 to the total.
                        totalOrderValue = totalOrderValue + Double.parseDouble(totalAmount);
                        // A row with a null InvoiceNo still counts toward the total but is not
                        // listed.
                        if (invoiceNo != null) {
                            bean = new SaleOrderHistoryDetailsBean();
                            bean.setinvoiceNo(invoiceNo);
                            bean.setmaterialDesc(materialDesc);
                            bean.setinvoiceQuantity(invoiceQuantity);
                            bean.setinvoiceAmount(invoiceAmount);
                            bean.settotalAmount(totalAmount);
                            listView.add(bean);

                        }
                    }
                    } finally {
                        dealerCursor.deactivate();
                        dealerCursor.close();
                    }
                }

                Log.i("ARRAY", listView.size() + "");
            } else {

                // The closing quote ends the literal before OR, so rows matching either identifier
                // are returned, e.g. SalesReqNo='R1' OR SalesOrderNo='S1'.
                query = "Select * from SalesReqItemDetails where SalesReqNo='" + escapeSql(ordRequsetNo) +
                        "'OR SalesOrderNo='" + escapeSql(salesOrdNo) + "';";
                dealerCursor = Constants.events.getSelectedEventsByRawQry(query);

                if (dealerCursor != null) {
                    while (dealerCursor.moveToNext()) {
                        invoiceNo = dealerCursor.getString(dealerCursor
                                .getColumnIndex("InvoiceNo"));
                        materialDesc = dealerCursor.getString(dealerCursor
                                .getColumnIndex("MaterialDesc"));
                        invoiceQuantity = dealerCursor.getString(dealerCursor
                                .getColumnIndex("Quantity"));
                        invoiceAmount = dealerCursor.getString(dealerCursor
                                .getColumnIndex("UnitPrice"));
                        bean = new SaleOrderHistoryDetailsBean();
                        bean.setinvoiceNo(invoiceNo);
                        bean.setmaterialDesc(materialDesc);
                        bean.setinvoiceQuantity(invoiceQuantity);
                        bean.setinvoiceAmount(invoiceAmount);
                        // Request rows carry no line total; getView shows only the quantity and
                        // invoiceAmount, which here holds the unit price.
                        bean.settotalAmount("0.0");
                        listView.add(bean);

                    }
                    dealerCursor.deactivate();
                    dealerCursor.close();
                }

                Log.i("ARRAY", listView.size() + "");
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        // Each add appends to the adapter's own list and, with ArrayAdapter's default
        // notify-on-change, refreshes the ListView. An empty result adds nothing.
        if (listView != null && listView.size() > 0) {
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        }
    }

    /**
     * Both fields refer to the same list passed to the constructor, and no filtering is shown, so
     * the displayed rows are exactly that list.
     */
    class OrderAdapter extends ArrayAdapter<SaleOrderHistoryDetailsBean> {
        private ArrayList<SaleOrderHistoryDetailsBean> mDisplayedValues;
        private ArrayList<SaleOrderHistoryDetailsBean> mOriginalValues;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<SaleOrderHistoryDetailsBean> productlistall) {
            super(context, textViewResourceId, productlistall);
            this.mOriginalValues = productlistall;
            this.mDisplayedValues = productlistall;

        }

        @Override
        public int getCount() {

            // Counts the shared list, which grows as getOrderDetails calls add.
            return mDisplayedValues != null ? mDisplayedValues.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the ListView supplies one and inflates a new row
            // only when convertView is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.sales_ord_history_details_list, null);
            }
            SaleOrderHistoryDetailsBean Description = mDisplayedValues.get(position);
            if (Description != null) {
                TextView matDesc = (TextView) v.findViewById(R.id.tv_sale_ord_detail_matdesc);
                TextView qun = (TextView) v.findViewById(R.id.tv_sale_ord_detail_qun);
                TextView price = (TextView) v.findViewById(R.id.tv_sale_ord_detail_price);
                matDesc.setText(Description.getmaterialDesc());
                qun.setText(Description.getinvoiceQuantity());
                price.setText(Description.getinvoiceAmount());
                // Status "1" rows come from the request table, whose totals are "0.0", so the
                // total and its label are hidden.
                if (ordStatus.equals("1")) {
                    totalOrdVal.setVisibility(View.INVISIBLE);
                    totalLable.setVisibility(View.INVISIBLE);
                }
                // Rewritten on every row bind with the current sum, passed through
                // Constants.removeLeadingZero.
                totalOrdVal.setText(String.valueOf(Constants.removeLeadingZero(String.valueOf(totalOrderValue))));
                v.setId(position);
            }
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });
            return v;
        }
    }

    /**
     * For the remarks tag, this cancels the progress dialog and shows "No Remarks found" on the UI
     * thread. For every tag, it then builds one log line from the error type, the HTTP status and
     * any OData error in the body. Any exception during that work is caught and logged with an
     * "onError" prefix.
     */
    @Override
    public void onError(IRequest iRequest, IResponse iResponse, IRequestStateElement iRequestStateElement) {

        String resTag = iRequest.getRequestTAG();
        if (resTag.equalsIgnoreCase("PndgOrdVisibilitys")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dismiss loading bar

                    prgressDialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(" : PndgOrdVisibilitys request failed");

                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderRequestHistoryDetails.this);
                    builder.setMessage("No Remarks found")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }
            });

        }

        try {
            int errorType = iRequestStateElement.getErrorCode();
            int status = iRequestStateElement.getHttpStatusCode();
            iRequestStateElement.getHttpResponse();
            try {
                iRequestStateElement.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception histat) {
                histat.getMessage();
            }
            // Starts empty, so each label below ends with ": " and nothing after it.
            String errorMessage = "";
            Header contentEncoding = null;
            try {

                // The cast assumes the response is an HttpResponse; if it fails, the failure is
                // logged and contentEncoding stays null, so the body is read undecompressed.
                contentEncoding = ((HttpResponse) iResponse).getEntity()
                        .getContentEncoding();
            } catch (Exception contentencoding) {
                LogController.getInstance(getApplicationContext()).E(resTag + " Create(onError) : " + contentencoding.getMessage());

            }
            // A gzip error body gets a decompressing entity before the OData error parsing and
            // logging below.
            if (contentEncoding != null) {
                HeaderElement[] headElements = contentEncoding.getElements();
                // Scans the header elements and wraps the entity once, at the first gzip element.
                for (int i = 0; i < headElements.length; i++) {
                    if (headElements[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) iResponse)
                                .setEntity(new GzipDecompressingEntity(
                                        ((HttpResponse) iResponse).getEntity()));
                        break;
                    }
                }
            }
            IODataError odatError = null;
            InputStream is;
            try {

                // An empty body leaves odatError null, so the message and code fall back to the
                // error type label and the HTTP status.
                if (iResponse != null && iResponse.getEntity().getContent().available() > 0) {
                    is = ((HttpResponse) iResponse).getEntity().getContent();
                    odatError = Constants.parser.parseODataError(is);

                }
            } catch (IllegalArgumentException e) {
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
                e.printStackTrace();
            } catch (ParserException e) {
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LogController.getInstance(getApplicationContext()).E(e.getMessage());
                e.printStackTrace();
            }

            String message = odatError != null ? odatError.getMessage() : null;


            Object obj = odatError != null ? odatError.getErrorCode() : null;

            // Worked example: error type 3 with no OData error and status 503 gives "Network
            // error: " as message and 503 as code, logged as "Network error:  (503)". Type values
            // outside 1–6 give "Unknown error: ".
            switch (errorType) {

                case 1:
                    errorMessage = "HTTP error: " + errorMessage;

                    break;
                case 2:
                    errorMessage = "Parse error: " + errorMessage;

                    break;
                case 3:
                    errorMessage = "Network error: " + errorMessage;

                    break;
                case 4:
                    errorMessage = "Authentication error: " + errorMessage;

                    break;
                case 5:
                    errorMessage = "Client error: " + errorMessage;

                    break;
                case 6:
                    errorMessage = "Request error: " + errorMessage;

                    break;
                default:
                    errorMessage = "Unknown error: " + errorMessage;

                    break;
            }
            if (message == null) message = errorMessage;
            // Autoboxes the int status so it prints the same way as an OData error code.
            if (obj == null) obj = status;

            String errorMsg = "";

            errorMsg += message;
            errorMsg += " (" + obj + ")";
            LogController.getInstance(getApplicationContext()).E(errorMsg);

        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }

    }

    /**
     * Matches gzip by the exact Content-Encoding header value, then reads the whole body as a
     * string. The body is parsed only to count entries (i). Only the remarks tag is handled. Any
     * exception, including a failed substring when an expected tag is missing, cancels the dialog
     * on the UI thread and shows no remarks.
     */
    @Override
    public void onSuccess(IRequest iRequest, IResponse iResponse) {
        try {
            if (iResponse != null) {
                Header contentEncoding = iResponse
                        .getFirstHeader("Content-Encoding");
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    iResponse
                            .setEntity(new GzipDecompressingEntity(iResponse.getEntity()));

                }
            }
            String reqTag = iRequest.getRequestTAG();

            String response = EntityUtils.toString(iResponse.getEntity());

            final ArrayList<String> remarkList = new ArrayList();
            int i = Constants.parser.parseODataEntries(response, reqTag, Constants.schema).size();
            if (reqTag.equalsIgnoreCase("PndgOrdVisibilitys")) {

                LogController.getInstance(getApplicationContext()).I(reqTag + " : SalesInvPrints synced successfully");


                // dismiss loading bar

                prgressDialog.cancel();
                String DlCD, DlCDE, RemAmt, RmEndAmt;
                int j;
                // Scan cursor into the raw response: it starts at 0, and after each entry it moves
                // to that entry's closing Remarks tag, so the next search starts past the previous
                // remark.
                int k = 0;

                // The remarks are cut straight out of the raw response, one per parsed entry
                for (j = 0; i > j; j++) {
                    DlCD = "<d:DealerCode>";
                    DlCDE = "</d:DealerCode>";

                    int DealerCdSt = response.toString().indexOf(DlCD, k) + 11;

                    int dealerCdEnd = response.toString().indexOf(DlCDE, k);

                    response.toString().substring(DealerCdSt, dealerCdEnd);

                    RemAmt = "<d:Remarks>";


                    // Start of the remark text: the tag's index plus its 11 characters. Example:
                    // "<d:Remarks>Late</d:Remarks>" at index 100 gives start 111, an end tag at
                    // 115, and the remark "Late".
                    int remAmtStart = response.toString().indexOf(RemAmt, k) + RemAmt.length();

                    RmEndAmt = "</d:Remarks>";

                    k = response.toString().indexOf(RmEndAmt, dealerCdEnd);
                    // If no closing tag follows, indexOf returns -1 and substring throws, which
                    // sends control to the outer catch.
                    String remark = response.toString().substring(remAmtStart, k);
                    remarkList.add(remark);

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Joins the remarks with a newline after each; zero parsed entries give an
                        // empty message in a dialog still titled Remarks.
                        StringBuilder sb = null;

                        try {
                            sb = new StringBuilder(100);
                            for (int i = 0; i < remarkList.size(); i++) {
                                sb.append(remarkList.get(i) + "\n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderRequestHistoryDetails.this);
                        builder.setMessage(sb)
                                .setTitle("Remarks")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgressDialog.cancel();
                }
            });
        }
    }

    /**
     * Wraps an entity so that reading its content yields decompressed bytes. Each getContent call
     * wraps a fresh stream from the inner entity in a new GZIPInputStream.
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

            return new GZIPInputStream(wrappedin);
        }

        /**
         * Returns -1, the HttpEntity convention for an unknown length, since the inflated size is
         * not known before reading.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }

    /**
     * Reads four values from the private "mSFAPreference" preferences; a missing key yields an
     * empty string.
     */
    private void getUserNamePwd() {
        try {
            SharedPreferences loginPreferences = getSharedPreferences("mSFAPreference",
                    Context.MODE_PRIVATE);
            userName = loginPreferences.getString("LoginId", "");
            passWord = loginPreferences.getString("password", "");
            connectionID = loginPreferences.getString("appConnID", "");
            endPointURL = loginPreferences.getString("appEndPoint", "");
        } catch (Exception e) {

            LogController.getInstance(getApplicationContext()).I("Failed" + userName);
        }

    }

    /**
     * The progress dialog must exist before the request is sent, because onSuccess and onError
     * both cancel it. The URL encodes spaces as %20 and decodes to a filter such as DealerCode eq
     * 'D1' and OrderNo eq '42' and Material eq 'M7'. The tag set here is what both callbacks test.
     */
    public void getGetremarks() {
        try {
            prgressDialog = ProgressDialog.show(
                    SalesOrderRequestHistoryDetails.this, "",
                    "Requesting Remarks, Please wait..", true);
            prgressDialog.setCancelable(false);
            prgressDialog.setCanceledOnTouchOutside(false);

            String dealerURL = ClientConfigurationController.appEndPoint + "PndgOrdVisibilitys?$filter=DealerCode%20eq%20'"
                    + ClientConfigurationController.username + "'%20and%20OrderNo%20eq%20'" + salesOrdNo + "'%20and%20Material%20eq%20'"
                    + pendingMat + "'";

            IRequest iRequest = buildRequest(dealerURL, this);
            iRequest.setPriority(1);
            iRequest.setRequestTAG("PndgOrdVisibilitys");
            Constants.mApplication.getRequestManager().makeRequest(iRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a GET that asks for gzip, which is why both callbacks check for a gzip body, and
     * sends the application connection id header. No credentials are set here. The listener
     * receives onSuccess or onError when the request manager finishes.
     */
    public static final IRequest buildRequest(String url,
                                              INetListener listener) {
        // Build all defaults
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
     * Background Async Task that downloads the invoice PDF and then opens it
     */
    class LoadInvoicePDF extends AsyncTask<Void, Void, Void> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download and stores the dialog in the same field
            // the remarks path uses.
            super.onPreExecute();
            prgressDialog = ProgressDialog.show(
                    SalesOrderRequestHistoryDetails.this, "",
                    "Opening Invoice, Please wait..", true);
            prgressDialog.setCancelable(false);
            prgressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Downloads the invoice PDF from the service
         */
        @Override
        protected Void doInBackground(Void... args) {

            // The invoice number goes into the entity key, and /$value asks the OData service for
            // the raw media content rather than the entity. Failures are only printed;
            // getInvoiceReponse signals them by leaving file null.
            URL salesInvPrintsURL;
            try {
                salesInvPrintsURL = new URL(ClientConfigurationController.appEndPoint +
                        "SalesInvPrints(Invoice='" + selectedInvoiceNo + "')/$value");
                getInvoiceReponse(salesInvPrintsURL, userName, passWord, connectionID);
            } catch (Exception e) {

                e.printStackTrace();

            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(Void args) {
            // Runs on the UI thread after the download: a non-null file opens the viewer, and null
            // shows "Download failed".
            super.onPostExecute(args);
            // dismiss the dialog and open the downloaded invoice
            if (prgressDialog != null) {
                prgressDialog.dismiss();
                if (file != null) {
                    openInvoicePDF();
                } else {
                    Toast.makeText(SalesOrderRequestHistoryDetails.this, "Download failed", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Runs on a new thread and asks for the storage permissions first. Only below KitKat without
     * those permissions does it show a warning. Otherwise it gets a content URI for the file from
     * FileProvider, which needs a provider registered under this authority, and grants the viewer
     * app read access. If no app can view PDFs, it reports that on the UI thread.
     */
    void openInvoicePDF() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Storage Permissions
                ActivityCompat.requestPermissions(SalesOrderRequestHistoryDetails.this, PERMISSIONS, 112);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !hasPermissions(SalesOrderRequestHistoryDetails.this, PERMISSIONS)) {
                    try {
                        Toast.makeText(SalesOrderRequestHistoryDetails.this, "You don't have read access !", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri path = FileProvider.getUriForFile(SalesOrderRequestHistoryDetails.this, "com.dorvodor.apollo.fileprovider", file);
                    Intent objIntent = new Intent(Intent.ACTION_VIEW);
                    objIntent.setDataAndType(path, "application/pdf");
                    objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(objIntent);
                    } catch (ActivityNotFoundException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SalesOrderRequestHistoryDetails.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Below Android M, or when context or permissions is null, this returns true. Otherwise it
     * returns false at the first permission not granted, so all of them must be granted for true.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Downloads the invoice PDF at the given URL into {@link #file}.
     *
     * @return always null
     * @throws IOException if closing the connection stream fails
     */
    public String getInvoiceReponse(URL url, String user, String pwd, String connID) throws IOException {

        HttpURLConnection connection = null;
        InputStream in = null;
        file = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30000); /* milliseconds */
            connection.setConnectTimeout(30000); /* milliseconds */
            String userPassword = user + ":" + pwd;
            String encoding = Base64.encodeToString(userPassword.getBytes("UTF-8"), Base64.NO_WRAP);
            String basicAuth = "Basic " + encoding;
            connection.setRequestProperty("Authorization", basicAuth);
            connection.setRequestProperty("X-SMP-APPCID", connID);
            connection.setDoInput(true); // default
            connection.connect();
            int responseCode = connection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP error code: " + responseCode);
            }

            try {
                File fpath = getExternalFilesDirs(null)[0];
                file = new File(fpath, "Invoice_" + selectedInvoiceNo + ".pdf");
                // createNewFile returns false for an existing file; the FileOutputStream below
                // then truncates it, so a repeat download overwrites the same name.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fileOutput = new FileOutputStream(file);
            try {
            in = connection.getInputStream();
            if (in != null) {
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // With a non-empty buffer, read returns -1 only at end of stream, so the loop
                // copies until then.
                while ((bufferLength = in.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            }
            } finally {
                fileOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
