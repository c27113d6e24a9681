/*
 * Shows one warranty claim's billing details, fetches the RAS types and limits for it, and submits
 * a billing record for sync. onCreate takes the claim fields from intent extras and starts
 * getClaimBillingDetails, which sends a gzip-accepting GET built by buildRequest to the shared
 * request manager with this activity as listener. onSuccess or onError receive the reply;
 * onSuccess parses the XML message header and fills the spinner through setSpinnerVal. Submit
 * inserts a row into the local event database in createComplaintBilling, then onUpdateSync polls
 * the static Constants.FlagForUpdate until sync ends, and onSyncPopUp shows the result and clears
 * the shared Constants flags.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ClaimBIllingDetails extends Activity implements INetListener{
    TextView nav_User,dealerName,tv_docNo,tv_claimNo,tv_reciptDate,tv_inspectionNo,tv_tyreSNo,tv_tyreDesc,tv_perAward,tv_awardVal,tv_availLimit;
    /**
     * Most of these come from intent extras in onCreate; availStock is set in setSpinnerVal and
     * rasType and availLimit on spinner selection, and all three are read when
     * createComplaintBilling builds the record.
     */
    String docNo,claimNo,reciptDate,inspectionNo,tyreSNo,tyreDesc,perAward,awardVal,availStock,availLimit,plant,rasType,plant1,comCode,matCode;
    /**
     * paymentdialog covers the initial fetch and is cancelled by onSuccess or onError; dialog
     * covers the sync started by onUpdateSync.
     */
    ProgressDialog onlinedialog,paymentdialog,dialog;
    /**
     * Text of the sync progress or result dialog, reset to empty once the result popup is
     * acknowledged.
     */
    private String popUpText = "";
    /**
     * Tag of the request being handled; responses are routed by comparing it with
     * "ClaimBillingsDetails", the tag set in getClaimBillingDetails.
     */
    String selectCollection;
    Button claimBack,claimBillingSubmit;
    Spinner sp_rasType;
    ImageView iv_availStock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calim_billing_details);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and such nulls are later shown as-is
        // and passed into createComplaintBilling.
        docNo = intent.getStringExtra("DocNo");
        claimNo = intent.getStringExtra("ClaimNo");
        reciptDate = intent.getStringExtra("ReciptDate");
        inspectionNo = intent.getStringExtra("InspectionNo");
        tyreSNo = intent.getStringExtra("TyreSNo");
        tyreDesc = intent.getStringExtra("TyreDesc");
        perAward = intent.getStringExtra("PerAward");
        awardVal = intent.getStringExtra("AwardVal");
        matCode = intent.getStringExtra("MatCode");
        plant = intent.getStringExtra("Plant");
        plant1 = intent.getStringExtra("Plant1");
        comCode = intent.getStringExtra("CompCode");

        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        tv_docNo = (TextView) findViewById(R.id.tv_doc_no);
        tv_claimNo = (TextView) findViewById(R.id.tv_claim_no);
        tv_reciptDate = (TextView) findViewById(R.id.tv_claim_receipt_date);
        tv_inspectionNo = (TextView) findViewById(R.id.tv_claim_inspection_no);
        tv_tyreSNo = (TextView) findViewById(R.id.tv_tyresno);
        tv_tyreDesc = (TextView) findViewById(R.id.tv_tyre_desc);
        tv_perAward = (TextView) findViewById(R.id.tv_per_award);
        tv_awardVal = (TextView) findViewById(R.id.tv_award_val);
        tv_availLimit = (TextView)findViewById(R.id.tv_available_limit);
        claimBack = (Button)findViewById(R.id.bt_claim_billing_details_back);
        sp_rasType = (Spinner)findViewById(R.id.sp_ras_type);
        iv_availStock = (ImageView)findViewById(R.id.img_avalible_stock);
        claimBillingSubmit = (Button)findViewById(R.id.bt_claim_billing_details_submit);

        String DealerName = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(DealerName);

        // createComplaintBilling inserts through Constants.events, so this helper must be in place
        // before submit can work.
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        claimBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        claimBillingSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at click time, since it can change after the first
                // check in onCreate.
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    AlertDialog.Builder callDialog = new AlertDialog.Builder(ClaimBIllingDetails.this);
                    callDialog.setMessage("Do you want to proceed ?")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // The record is created only after the user confirms;
                                            // Cancel just closes the prompt.
                                            createComplaintBilling();
                                        }
                                    })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog setMessage = callDialog.show();
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ClaimBIllingDetails.this);
                    builder.setMessage("No data connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog setMessage = builder.show();
                }
            }
        });

        // The claim details are fetched only when a connection exists; otherwise the Ok button
        // calls onBackPressed, which by default finishes this screen.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            getClaimBillingDetails();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("No data connection")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
            AlertDialog setMessage = builder.show();
        }

    }
    /**
     * Sends the request and returns at once; the result arrives later through onSuccess or
     * onError, which cancel the progress dialog.
     */
    public void getClaimBillingDetails() {
        try {
            // The dialog cannot be dismissed by the user, so it stays up until a callback cancels
            // it.
            paymentdialog = ProgressDialog.show(ClaimBIllingDetails.this,
                    "",
                    "Requesting Customer Complaits , Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            StringBuilder collectionsName = new StringBuilder();
            // Spaces are written as %20 in the OData filter; with a claimNo of 123 the query ends
            // in "Flag%20eq%20'M'%20and%20ClaimNo%20eq%20'123'". The dealer and claim values are
            // inserted as given, without further encoding.
            collectionsName.append(ClientConfigurationController.appEndPoint
                            + "ClaimBillings?$filter=DealerNo%20eq%20'"
                            + ClientConfigurationController.username + "'%20and%20"
                            + "Flag%20eq%20'M'%20and%20ClaimNo%20eq%20'"
                            + claimNo +"'"

            );

            IRequest aRequest = buildRequest(collectionsName.toString(), this);

            aRequest.setPriority(1);

            // This tag must match the string compared in onSuccess and onError, or the reply is
            // not handled for this screen.
            aRequest.setRequestTAG("ClaimBillingsDetails");
            Constants.mApplication.getRequestManager().makeRequest(aRequest);


        } catch (Exception e) {
        }
    }
    /**
     * Builds a GET request for the given URL with this listener. The gzip Accept-Encoding header
     * lets the server compress the body, which is why both callbacks may wrap the entity in
     * GzipDecompressingEntity; the second header carries the connection id from
     * ClientConfigurationController.appConId.
     */
    public static final IRequest buildRequest(final String aUrl,
                                              final INetListener lis) {
        IRequest aRequest = new BaseRequest();
        aRequest.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        aRequest.setHeaders(headers);
        aRequest.setRequestUrl(aUrl);
        aRequest.setListener(lis);
        return aRequest;
    }
    @Override
    public void onSuccess(IRequest aRequest, IResponse aResponse) {
        selectCollection = "";
        try {
            if (aResponse != null) {
                // Assumes the response object is also an HttpResponse; a failed cast falls into
                // the catch below, which only cancels the dialog.
                HttpResponse m_httpResponse = (HttpResponse) aResponse;

                Header contentEncoding = m_httpResponse
                        .getFirstHeader("Content-Encoding");
                // Only the first Content-Encoding header is checked, and only an exact "gzip" (any
                // case) matches; a value such as "gzip, deflate" leaves the body unwrapped here,
                // unlike onError, which checks each codec.
                if (contentEncoding != null) {
                    if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        m_httpResponse.setEntity(new GzipDecompressingEntity(
                                m_httpResponse.getEntity()));
                    }
                }
            }
            Constants.getDocs();

            selectCollection = aRequest.getRequestTAG();
            // Reads the whole body, inflating it if it was wrapped above; the data shown on screen
            // comes from the message header, not from this body.
            String responseInputStream = EntityUtils
                    .toString(aResponse.getEntity());

            if (selectCollection
                    .equalsIgnoreCase("ClaimBillingsDetails")) {

                LogController.getInstance(getApplicationContext()).I(selectCollection + " : Customer Complaints synced successfully");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The progress dialog is cancelled first, so it goes away even when no
                        // message header is present.
                        paymentdialog.cancel();

                        try {

                            // Reading String contents from Sap header
                            Header[] headers = aResponse
                                    .getHeaders("sap-message");
                            // With no message header the spinner and all claim fields stay empty;
                            // only the dealer name set in onCreate is visible.
                            if (headers.length == 0) {
                                return;
                            }
                            // Converting XML string to stream
                            String successResult = headers[0].getValue();

                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource(new StringReader(successResult));

                            // The header value is parsed as a whole XML document; malformed XML
                            // throws SAXException, which is printed, and the claim fields are left
                            // empty.
                            Document document = db.parse(is);

                            Element element = document.getDocumentElement();
                            Constants.resSalesOrd = "";

                            // Each message carries "<stock flag>@<RAS type>,<limit>"
                            NodeList nodeList1 = element.getElementsByTagName("message");
                            // The set drops duplicate messages but also loses their order, so the
                            // spinner lists entries in hash order rather than document order.
                            Set<String> set1 = new HashSet<String>();
                            for (int i = 0; i < nodeList1.getLength(); i++) {
                                set1.add(getTextValue(nodeList1.item(i)));
                            }
                            List<String> employeeList = new ArrayList<String>(set1);

                            setSpinnerVal(employeeList);
                            tv_docNo.setText(docNo);
                            tv_claimNo.setText(claimNo);
                            tv_reciptDate.setText(reciptDate);
                            tv_inspectionNo.setText(inspectionNo);
                            tv_tyreSNo.setText(tyreSNo);
                            tv_tyreDesc.setText(tyreDesc);
                            tv_perAward.setText(perAward);
                            tv_awardVal.setText(awardVal);

                        }  catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (IOException e) {

                            e.printStackTrace();

                        } catch (SAXException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e) {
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
     * Joins only the direct text children of the node, skipping child elements and CDATA sections,
     * then trims; for <message> G@R1,5000 </message> it returns "G@R1,5000".
     */
    public static String getTextValue(Node a_node) {
        StringBuffer rc = new StringBuffer();
        int len = a_node.getChildNodes().getLength();
        for (int i = 0; i < len; i++) {
            Node n = a_node.getChildNodes().item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                rc.append(n.getNodeValue());
            }
        }
        return rc.toString().trim();
    }
    /**
     * Reverses the list in place and returns the same list. j stays fixed while each step moves
     * the last element to position i: [a,b,c] becomes [c,a,b], then [c,b,a]. An empty or one-item
     * list is returned unchanged, because i < j never holds.
     */
    public List<String> reverse(List<String> data) {
        for (int i = 0, j = data.size() - 1; i < j; i++) {
            data.add(i, data.remove(j));
        }
        return data;
    }
    @Override
    public void onError(final IRequest aRequest, IResponse aResponse,
                        IRequestStateElement aErrorInfo) {

        selectCollection = aRequest.getRequestTAG();
        if (selectCollection.equalsIgnoreCase("ClaimBillingsDetails")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : ClaimBillings request failed");
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ClaimBIllingDetails.this);
                    builder.setMessage("Customer Complaint not found")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog setMessage = builder.show();

                }
            });

        }

        try {
            // type chooses the label in the switch below, and Errcode is logged only when no code
            // could be parsed from the error body.
            int type = aErrorInfo.getErrorCode();
            int Errcode = aErrorInfo.getHttpStatusCode();
            @SuppressWarnings("unused")
            HttpResponse m_httpResponse = aErrorInfo.getHttpResponse();

            try {
                aErrorInfo.getHttpResponse().getStatusLine()
                        .getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            Header contentEncoding = null;
            IODataError error = null;

            // If the response or its entity is missing, the exception is logged and
            // contentEncoding stays null, so the body is treated as uncompressed.
            try {
                contentEncoding = ((HttpResponse) aResponse).getEntity()
                        .getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(
                        selectCollection + " Create(onError) : " + e.getMessage());
            }

            if (contentEncoding != null) {

                HeaderElement[] codecs = contentEncoding.getElements();
                // Every Content-Encoding element is checked, and the entity is wrapped at most
                // once because of the break.
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) aResponse)
                                .setEntity(new GzipDecompressingEntity(
                                        ((HttpResponse) aResponse).getEntity()));
                        break;
                    }
                }

            }
            try {
                // available() is only an estimate of readable bytes, so a body whose stream
                // reports 0 is not parsed and error stays null.
                if (aResponse != null
                        && aResponse.getEntity().getContent().available() > 0) {
                    error = Constants.parser.parseODataError(((HttpResponse) aResponse).getEntity()
                            .getContent());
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

            // strErrmsg and erroCode stay null when no OData error was parsed, and the log line
            // then falls back to the label and the HTTP status.
            String strErrmsg = null;
            if (error != null) {
                strErrmsg = error.getMessage();
            }
            Object erroCode = null;
            if (error != null) {
                erroCode = error.getErrorCode();

            }
            String strError;
            // Maps the library's numeric error type to a label; any unlisted value is logged as
            // "Unknown error: ".
            switch (type) {
                case 4:
                    strError = "Authentication error: ";

                    break;
                case 5:
                    strError = "Client error: ";

                    break;
                case 1:
                    strError = "HTTP error: ";

                    break;
                case 3:
                    strError = "Network error: ";

                    break;
                case 2:
                    strError = "Parse error: ";

                    break;
                case 6:
                    strError = "Request error: ";

                    break;

                default:
                    strError = "Unknown error: ";
                    break;

            }

            // Server message and code take priority; with no parsed error, type 3 and status 0,
            // the line reads "Network error:  (0)".
            LogController.getInstance(getApplicationContext()).E(
                    "" + ((strErrmsg != null) ? strErrmsg : strError) + " ("
                            + ((erroCode != null) ? erroCode : Errcode) + ")");

        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }
    }

    /**
     * Each entry must have the form "<stock flag>@<RAS type>,<limit>"; "G@R1,5000" gives stock
     * flag G, type R1 and limit 5000. An entry without "@" or "," makes the indexing below throw
     * ArrayIndexOutOfBoundsException, and parts after the second comma-separated value are
     * ignored.
     */
    public void setSpinnerVal(List<String> list){
        List<String> rasVal = new ArrayList<String>();
        List<String> rasLimit = new ArrayList<String>();
        for (int i=0;i<list.size();i++){
            String val = list.get(i);
            String[] availableVal = val.split("@");
            // availStock is overwritten for each entry, so the last entry in the list decides the
            // indicator colour and the value submitted.
            availStock = availableVal[0];

            String[] rasType = availableVal[1].split(",");
                rasVal.add(rasType[0]);
                rasLimit.add(rasType[1]);
        }
        // Only an exact "G" gives green; anything else, including the null left by an empty list,
        // gives red.
        if("G".equals(availStock)){
            iv_availStock.setBackgroundColor(Color.GREEN);
        }else {
            iv_availStock.setBackgroundColor(Color.RED);
        }

        // rasVal and rasLimit are filled in step, so a spinner position indexes both lists.
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,rasVal ); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rasType.setAdapter(spinnerArrayAdapter);
        sp_rasType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // rasType and availLimit are set only here, so submission carries whatever the
                // spinner last reported; with an empty list they stay null.
                rasType = rasVal.get(position);
                availLimit = rasLimit.get(position);
                tv_availLimit.setText(availLimit);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Builds the billing record and stores it for the sync to send, rather than sending it
     * directly.
     */
    public void createComplaintBilling(){
        // Hashtable rejects null values, so any null field here throws NullPointerException, which
        // the catch turns into an early return with nothing inserted and no sync started.
        Hashtable<String, String> hShipToParties = new Hashtable<String, String>();
        try {
        hShipToParties.put("DocNo", docNo);
        hShipToParties.put("ClaimNo", claimNo);
        // The receipt date is reformatted by Constants.getDateAsyyyymmdd and given a midnight time
        // part.
        hShipToParties.put("ReceiptDate", Constants.getDateAsyyyymmdd(reciptDate) + "T00:00:00");
        hShipToParties.put("InspectionNo", inspectionNo);
        hShipToParties.put("TyreSerialNo", tyreSNo);
        hShipToParties.put("TyreDesc", tyreDesc);
        hShipToParties.put("AwardPercent", perAward);
        hShipToParties.put("AwardValue", awardVal);
        hShipToParties.put("StockAvailable", availStock);
        hShipToParties.put("RasType", rasType);
        hShipToParties.put("AvailableLimit", availLimit);
        hShipToParties.put("Matnr", matCode);
        hShipToParties.put("Plant", plant);
        hShipToParties.put("Plant2", plant1);
        hShipToParties.put("CompType", comCode);
        hShipToParties.put("DealerNo", ClientConfigurationController.username);
        hShipToParties.put("StatusUpdate", "NEW");

            Constants.events.insert(Constants.QUICK_CLAIM_BILLING,
                    hShipToParties);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Flags are raised only after the insert succeeded; onSyncPopUp clears them after the
        // result is acknowledged.
        Constants.quickClaimUpdate = true;
        Constants.isCreateFlag = true;
        onUpdateSync();
    }
    /**
     * Starts the scheduled sync through UpdateProgDialogView, then shows a progress dialog while a
     * background thread waits for Constants.FlagForUpdate.
     */
    private void onUpdateSync() {
        UpdateProgDialogView.getInstance().callScheduleonexit(ClaimBIllingDetails.this);
        popUpText = "Submitting Customer Complaint, Please Wait";
        dialog = new ProgressDialog(ClaimBIllingDetails.this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3 seconds first, then checks every 100 ms, cycling the progress value
                    // from 1 to 100 until the sync reports completion.
                    Thread.sleep(3000);
                    int i = 0;
                    while (!Constants.FlagForUpdate) {
                        dialog.setProgress(++i);
                        Thread.sleep(100);
                        if (i == 100) {
                            i = 0;
                        }
                    }

                    // The loop exits only once the flag is true, so this branch runs on normal
                    // completion; an interrupt ends the thread without a result popup.
                    if (Constants.FlagForUpdate) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                onSyncPopUp();

                            }
                        });
                    }

                } catch (InterruptedException e) {
                    System.out
                            .println("InterruptedException in onUpdateSync"
                                    + e);
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // Cancel asks for confirmation instead of stopping the sync at once.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface adialog, int which) {
                        AlertDialog.Builder autoSyncDialog = new AlertDialog.Builder(
                                ClaimBIllingDetails.this);
                        autoSyncDialog
                                .setMessage(
                                        "Do you want to cancel synchronisation?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // The parameter dialog is the confirmation prompt,
                                                // while ClaimBIllingDetails.this.dialog is the
                                                // progress dialog; both are closed before the
                                                // request manager is terminated and the main menu is
                                                // opened. The Constants flags are not reset on this
                                                // path.
                                                ClaimBIllingDetails.this.dialog.cancel();
                                                dialog.cancel();
                                                Constants.mApplication
                                                        .getRequestManager()
                                                        .terminate();
                                                Intent intent = new Intent(
                                                        ClaimBIllingDetails.this,
                                                        Mainmenu.class);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                                // Choosing No starts another thread that only
                                                // advances progress and never shows the result; the
                                                // first polling thread keeps running and still calls
                                                // onSyncPopUp when the flag is set.
                                                Thread thread = new Thread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    Thread.sleep(3000);
                                                                    int i = 0;
                                                                    while (!Constants.FlagForUpdate) {
                                                                        ClaimBIllingDetails.this.dialog.setProgress(++i);
                                                                        Thread.sleep(100);
                                                                        if (i == 100) {
                                                                            i = 0;
                                                                        }
                                                                    }
                                                                } catch (InterruptedException e) {
                                                                    System.out
                                                                            .println("InterruptedException in onUpdateSync" + e);
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                thread.start();
                                            }
                                        });
                        autoSyncDialog.show();
                    }
                });
        dialog.show();
    }

    /**
     * Chooses the message from Constants.FlagForSyncError as set by the sync.
     */
    public void onSyncPopUp() {
        if (!Constants.FlagForSyncError) {

            // On success the created document number from Constants.resClaimBiling is shown.
            popUpText = "Sale Order :" + Constants.resClaimBiling + " successfully created.";
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ClaimBIllingDetails.this);
            alertDialogBuilder.setMessage(popUpText).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Clearing FlagForUpdate is needed before the next submission,
                            // otherwise the polling loop in onUpdateSync would exit at once and
                            // report a stale result.
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.quickClaimUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            onMainmenu();

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // A specific error text from the sync is preferred; an empty one falls back to the
            // generic message.
            if (!Constants.ClaimBillingErrorMsg.isEmpty()) {
                popUpText = Constants.ClaimBillingErrorMsg;
            } else {
                popUpText = "Customer complaint sync completed with errors";
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    ClaimBIllingDetails.this);
            alertDialogBuilder.setMessage(popUpText).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Same reset as the success branch, so both outcomes leave the shared
                            // flags in the same state.
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.quickClaimUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            onMainmenu();

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
    /**
     * Opens the main menu without finishing this activity, so it stays in the back stack;
     * System.gc is only a hint to the runtime.
     */
    private void onMainmenu() {
        System.gc();
        Intent intent = new Intent(this, Mainmenu.class);
        startActivity(intent);
    }

    /**
     * Wraps a gzip-encoded entity so that readers get the inflated bytes instead of the compressed
     * ones.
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
            // Each call opens a new inflating stream over a fresh getContent() of the wrapped
            // entity.
            return new GZIPInputStream(wrappedin);
        }

        /**
         * -1 is the HttpEntity convention for an unknown length, since the inflated size is not
         * known before reading.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }
}
