/*
 * Shows a dealer's open credit and debit invoices, lets the user tick some against a balance, and
 * posts the resulting adjustment to an OData service. onCreate starts the invoice download through
 * getCrDrDetails. onSuccess stores the reply in the local database, getPoints reads it back into
 * beans, and getDisplayedValues builds checkbox rows that keep selectedlist and the shown balance
 * up to date. Submitting starts a background thread: combineAll merges the passed-in entries with
 * the ticked ones, onLoadToken blocks in callRequest until a CSRF token arrives, and
 * performPushOnlinesubcription then posts. Both server replies return to onSuccess or onError,
 * routed by request tag, and both steps share paymentdialog.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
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
import java.util.ArrayList;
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
 * Acts as the listener for the two tagged requests, CrDrOpenInvs and DrCrAdjustment; the token
 * request in onLoadToken uses its own anonymous listener instead.
 */
public class CreditDebitAdjForm extends Activity implements  INetListener{
	/**
	 * Rows read back from the local database by getPoints; it is replaced on every call and then
	 * handed to getDisplayedValues.
	 */
	private ArrayList<CreditDebitAdjFormBean> listView =null;
	/**
	 * Beans whose checkbox is checked, in click order; the checkbox listener adds and removes
	 * them, getDisplayedValues resets it, and combineAll reads it.
	 */
	private ArrayList<CreditDebitAdjFormBean> selectedlist=new ArrayList<CreditDebitAdjFormBean>();
	/**
	 * Built by combineAll, with the crdrlist entries first and then the selected invoices, each
	 * copy holding only invoice number and nature; the token listener reads it to build the comma
	 * lists.
	 */
	private  ArrayList<CreditDebitAdjFormBean> totallist=null;
	/**
	 * Entries handed in through the CRDRADJUST extra; it stays an empty list when the activity
	 * starts without extras.
	 */
	private ArrayList<CreditDebitAdjBean> crdrlist = new ArrayList<CreditDebitAdjBean>();

	ProgressDialog dialog;
	ProgressDialog onlinedialog;
	ProgressDialog paymentdialog;
	/**
	 * selectCollection holds the tag of the reply being handled; onSuccess and onError both
	 * overwrite it and read it again inside their UI-thread runnables.
	 */
	String totalBal,selectCollection;
	TextView dealerName;
    /**
     * totalOrderValue is parsed once from TOTALBAL; selectedTotalAmount starts at 0 and is changed
     * by every checkbox toggle.
     */
    double totalOrderValue,selectedTotalAmount;
	TextView netTotalBalAmt;

	/**
	 * Stays true until the first render and tells getDisplayedValues whether llDelStockLayout
	 * already holds a table that must be cleared.
	 */
	boolean flag = true;
	Button crdrBack, crdrAdj;
	/**
	 * Assigned by callRequest each time a token request is sent.
	 */
	public static IRequestManager mRequestmanager;
	/**
	 * Written by the token listener on the network callback thread and polled by callRequest on
	 * the submit thread; volatile so the polling loop sees the write.
	 */
	public static volatile boolean isDataAvailable;
	/**
	 * Per-row views at the same index as the list passed to getDisplayedValues; the checkbox
	 * listener walks inCheck to enable or disable rows.
	 */
	TextView invNO[],assNo[],inDate[],dDate[],inAmt[],inYear[];
    CheckBox inCheck[];
	private LinearLayout llDelStockLayout;
	/**
	 * Reads the balance and the passed entries, wires both buttons, then starts the open-invoice
	 * download if a network is available; otherwise an alert sends the user back once it is
	 * dismissed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_debit_adj_form);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			totalBal = extras.getString("TOTALBAL");
			// TOTALBAL must be a decimal string such as "1500.50", since Double.valueOf throws
			// otherwise; without extras totalOrderValue stays 0.
			totalOrderValue=Double.valueOf(totalBal);
			crdrlist = (ArrayList<CreditDebitAdjBean>) extras.getSerializable("CRDRADJUST");
		}
		
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		netTotalBalAmt = (TextView) findViewById(R.id.tv_crdr_adj_form_total_bal_amt);
		crdrBack=(Button)findViewById(R.id.bt_cr_dr_back);
		crdrAdj=(Button)findViewById(R.id.bt_cr_dr_adj_form_submit);

		String dealer = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealer);
		netTotalBalAmt.setText(Constants.insertCommas(String.valueOf(String
				.valueOf(totalOrderValue))));
		// Created before any request is made, so that onSuccess and getPoints write and read
		// through the same shared helper.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		crdrBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
        crdrAdj.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    // Submit goes ahead only when at least one row is checked and
                    // selectedTotalAmount does not exceed totalOrderValue; for example, a total of
                    // 1000 with a selected sum of 1200 shows "Please select more invoices".
                    if(selectedlist.size()>0)
                    {

                        if ( selectedTotalAmount <= totalOrderValue)
                        {
                            try{

                                // The token listener checks this flag to decide whether to post
                                // the adjustment once the token has arrived.
                                Constants.crdrAdjUpdate = true;
                                // The dialog cannot be dismissed by the user. It is closed in
                                // onSuccess or onError for DrCrAdjustment, or when the token
                                // request fails.
                                paymentdialog = ProgressDialog.show(CreditDebitAdjForm.this, "", "Submitting Credit Debit Open Invoices list, Please wait..", true);
                                paymentdialog.setCancelable(false);
                                paymentdialog.setCanceledOnTouchOutside(false);

                                // The work runs off the UI thread because callRequest sleeps in a
                                // loop until the token reply arrives.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            combineAll();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }catch(Exception e){
                                e.printStackTrace();
                            }


                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CreditDebitAdjForm.this);
                            builder.setMessage("Please select more invoices")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreditDebitAdjForm.this);
                        builder.setMessage("Please select at least one item")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }


            }
        });
		
		boolean isConnected = Constants.isNetworkAvailable(getApplicationContext());
		if (isConnected) {

            getCrDrDetails();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					CreditDebitAdjForm.this);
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

    /**
     * Rebuilds listView from the rows getEvents returns for Constants.CREDIT_DEBIT_OPEN_INV. A
     * null column becomes "", and both dates are reformatted by Constants.getDateAsddmmmyyyy. An
     * exception is logged and leaves listView holding the rows read up to that point.
     */
    public void getPoints() {

        try {


            listView=new ArrayList<CreditDebitAdjFormBean>();
            Cursor items = Constants.events.getEvents(Constants.CREDIT_DEBIT_OPEN_INV);

            if (items != null) {
                while (items.moveToNext()) {
                    String invNo = items.getString(items
                            .getColumnIndex("YYFARINVOICENO")) != null ? items
                            .getString(items
                                    .getColumnIndex("YYFARINVOICENO")) : "";
                    String assignNo = items.getString(items
                            .getColumnIndex("ALLOC_NMBR")) != null ? items
                            .getString(items
                                    .getColumnIndex("ALLOC_NMBR")) : "";
                    String dueDate = items.getString(items
                            .getColumnIndex("YYFARDUEDATE")) != null ? items
                            .getString(items
                                    .getColumnIndex("YYFARDUEDATE")) : "";
                     String invDate = items.getString(items
                            .getColumnIndex("INV_DATE")) != null ? items
                            .getString(items
                                    .getColumnIndex("INV_DATE")) : "";
                    String invAmt = items.getString(items
                            .getColumnIndex("INV_AMOUNT")) != null ? items
                            .getString(items
                                    .getColumnIndex("INV_AMOUNT")) : "";
                    String year = items.getString(items
                            .getColumnIndex("GJAHR")) != null ? items
                            .getString(items
                                    .getColumnIndex("GJAHR")) : "";

                    CreditDebitAdjFormBean oBean = new CreditDebitAdjFormBean();
                    oBean.setInvNo(invNo);
                    oBean.setAssignNo(assignNo);
                    oBean.setDueDate(Constants.getDateAsddmmmyyyy(dueDate));
                    oBean.setInvDate(Constants.getDateAsddmmmyyyy(invDate));
                    oBean.setInvAmt(invAmt);
                    oBean.setYear(year);
                    listView.add(oBean);


                }
                // The cursor is closed only after the loop; when getEvents returns null, listView
                // stays empty and the table shows no rows.
                items.deactivate();
                items.close();
            }

            Log.i("ARRAY", listView.size()+"");

        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(e.getMessage());
        }
    }
    /**
     * Shows a dialog the user cannot dismiss and sends a GET for the customer's open invoices,
     * filtered by KUNNR equal to the username (%20 encodes the spaces); onSuccess or onError
     * closes the dialog.
     */
    public void getCrDrDetails()
    {
        try{
            paymentdialog = ProgressDialog.show(CreditDebitAdjForm.this, "", "Requesting Credit Debit Open Invoices list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);

            IRequest request = buildRequest(ClientConfigurationController.appEndPoint+"CrDrOpenInvs?$filter=KUNNR%20eq%20'" + ClientConfigurationController.username + "'", CreditDebitAdjForm.this);
            request.setPriority(1);
            // The tag is the only thing onSuccess and onError use to tell this reply apart from
            // the DrCrAdjustment post.
            request.setRequestTAG("CrDrOpenInvs");
            Constants.mApplication.getRequestManager().makeRequest(request);

        }catch (Exception e){

        }
    }


    /**
     * Builds a GET for the given URL and listener that asks for a gzip body and carries the app
     * connection id; the caller sets the priority and tag.
     */
    public static final IRequest buildRequest(String sNetworkEndPoint, INetListener iNetListiner)
    {
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);

        Map<String , String> headers = new HashMap<String , String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headers);
        request.setRequestUrl(sNetworkEndPoint);
        request.setListener(iNetListiner);
        return request;
    }

    /**
     * Closes the dialog and alerts the user according to the tag, then, for any failed request,
     * tries to parse an OData error from the body and logs a single line built from it.
     */
    @Override
    public void onError(IRequest req, IResponse resp, IRequestStateElement element) {

        selectCollection = "";
        selectCollection = req.getRequestTAG();
        if (selectCollection.equalsIgnoreCase("CrDrOpenInvs")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : Credit Debit request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditDebitAdjForm.this);
                    builder.setMessage("No Open Invoices found")
                            .setCancelable(false)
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
        if(selectCollection.equalsIgnoreCase("DrCrAdjustment")) {
            paymentdialog.cancel();
            runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            CreditDebitAdjForm.this);
                    builder.setMessage("Open invoice posting failed")
                            .setCancelable(false)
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



        IODataError error = null;
        String msg = "";
        String errorString = "";
        try {
            int errCode = element.getErrorCode();
            int statusCode = element.getHttpStatusCode();
            try {
                element.getHttpResponse().getStatusLine()
                        .getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }

            // The encoding is read from the response entity; any failure, including a null
            // response, leaves header null, so no decompression takes place.
            Header header;
            try {
                header = ((HttpResponse) resp).getEntity().getContentEncoding();
            } catch (Exception e) {
                header = null;
                LogController.getInstance(getApplicationContext()).E(
                        selectCollection + " Create(onError) : "
                                + e.getMessage());
            }
            // When the error body is gzip-encoded, the entity is wrapped for decompression before
            // the error body and the error string below are parsed and logged.
            if (header != null) {
                HeaderElement[] codecs = header.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) resp)
                                .setEntity(
                                        new GzipDecompressingEntity(
                                                ((HttpResponse) resp)
                                                        .getEntity()));
                        break;
                    }
                }
            }
            try {
                // The body is parsed only when its stream reports bytes available; otherwise error
                // stays null and the log line falls back to errorType.
                if (resp != null
                        && resp.getEntity().getContent().available() > 0) {
                    error = Constants.parser.parseODataError((((HttpResponse) resp)
                                    .getEntity().getContent()));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(
                        e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(
                        e.getMessage());
            } catch (ParserException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(
                        e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(
                        e.getMessage());
            }
            msg = error != null ? error.getMessage() : null;
            Object errObj = error != null ? error.getErrorCode() : null;
            String errorType;
            // errCode picks a label that is used only when the server sent no message.
            switch (errCode) {
                case 1:
                    errorType = "HTTP error: ";
                    break;

                case 2:
                    errorType = "Parse error: ";
                    break;

                case 3:
                    errorType = "Network error: ";
                    break;

                case 4:
                    errorType = "Authentication error: ";
                    break;

                case 5:
                    errorType = "Client error: ";
                    break;

                case 6:
                    errorType = "Request error: ";
                    break;

                default:
                    errorType = "Unknown error: ";
                    break;
            }
            // Example: errCode 3 with no parsed error and status 0 gives "Network error:  (0)"; a
            // parsed message "Not found" with error code "X1" gives "Not found (X1)".
            errorString += (msg == null ? errorType : msg) + " ("
                    + (errObj == null ? statusCode : errObj) + ")";
            LogController.getInstance(getApplicationContext()).E(errorString);
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(
                    "onError" + e.getMessage());
        }

    }

    /**
     * Decompresses a gzip body, reads the whole body as a string, then acts on the tag: it stores
     * and renders the open invoices, or extracts the clearing number and shows it. Any exception
     * closes the dialog.
     */
    @Override
    public void onSuccess(IRequest req, IResponse resp) {

        selectCollection = "";
        try
        {
            if (resp != null) {
                Header contentEncoding = resp.getFirstHeader("Content-Encoding");
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    resp.setEntity(new GzipDecompressingEntity(resp.getEntity()));
                }

            }

            Constants.getDocs();

            selectCollection = req.getRequestTAG();
            // The entity is consumed once here, and both branches below work from strResp.
            String strResp = EntityUtils.toString(resp.getEntity());

            if (selectCollection.equalsIgnoreCase("CrDrOpenInvs")) {

                List<IODataEntry> entries = Constants.parser.parseODataEntries(
                        strResp, selectCollection,
                        Constants.schema);

                entries.size();

               // Old rows for the collection are deleted before insertion, so the table holds only
               // this reply's entries.
               Constants.events.deleteTablesNULL(selectCollection);

                Constants.events.insertEvent(entries, Constants.schema, selectCollection);

                LogController.getInstance(getApplicationContext()).I(selectCollection + " : MyPoints synced successfully");
                // getPoints and getDisplayedValues touch views, so they run on the UI thread after
                // the rows are stored; the screen shows what was read back from the database, not
                // the parsed entries directly.
                runOnUiThread(new Runnable() {
                    public void run() {

                        paymentdialog.cancel();
                        getPoints();

                        getDisplayedValues(listView);



                    }
                });


            }
            if(selectCollection.equalsIgnoreCase("DrCrAdjustment")){
                paymentdialog.cancel();
                // Extract the clearing document number from the response body
                int start = strResp.toString().indexOf("<d:ReferenceNo>")+15;
                int end =strResp.toString().indexOf("</d:ReferenceNo>");
                String clearDocNoId = strResp.toString().substring(start,end);
                runOnUiThread(new Runnable() {
                    public void run() {

                         AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreditDebitAdjForm.this);
                        builder.setMessage("Credit debit clearing No : " + clearDocNoId)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Acknowledging the clearing number takes the user to
                                        // Mainmenu.
                                        onMainmenu();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();


                    }
                });
            }


        }catch(Exception e)
        {
            e.printStackTrace();
            paymentdialog.cancel();

        }

    }
    /**
     * Starts Mainmenu; this activity is not finished here.
     */
    private void onMainmenu() {
        Intent shoppingCart = new Intent(this, Mainmenu.class);
        startActivity(shoppingCart);
    }

    /**
     * Wraps an entity so that its content is read through a GZIPInputStream; each getContent call
     * opens a new decompressing stream over the wrapped entity's content.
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
        /**
         * -1 reports the length as unknown, since the decompressed size differs from the
         * compressed length.
         */
        @Override
        public long getContentLength() {
            return -1;
        }

    }

    /**
     * Rebuilds the invoice table with one inflated row per bean, holding six text fields and a
     * checkbox, and adds the whole TableLayout to ll_crdr_Stock. It also empties selectedlist, so
     * rows checked before the rebuild no longer count as selected.
     */
    private void getDisplayedValues(ArrayList<CreditDebitAdjFormBean> listViewbean) {

        // On the first call llDelStockLayout is still null, which is why the old views are cleared
        // only on later calls.
        if (!flag) {
            llDelStockLayout.removeAllViews();
        }
        flag = false;
        llDelStockLayout = (LinearLayout) findViewById(R.id.ll_crdr_Stock);
        selectedlist =new ArrayList<CreditDebitAdjFormBean>();

        LayoutInflater li = LayoutInflater.from(this);
        TableLayout mp = (TableLayout) li.inflate(R.layout.table_view, null);
        int cursorLength = listViewbean.size();
        invNO = new TextView[cursorLength];
        assNo = new TextView[cursorLength];
        inDate = new TextView[cursorLength];
        dDate = new TextView[cursorLength];
        inAmt = new TextView[cursorLength];
        inYear = new TextView[cursorLength];
        inCheck = new CheckBox[cursorLength];

        // With no rows nothing is added and every array stays zero-length.
        if (cursorLength > 0) {


            for(int view = 0; view < cursorLength ; view++){
                // Final local copy so that each row's checkbox listener refers to its own bean.
                final CreditDebitAdjFormBean crdrbean = listViewbean.get(view);


                LayoutInflater li1 = LayoutInflater.from(this);
                LinearLayout line = (LinearLayout) li1.inflate(
                        R.layout.credit_debit_adj_form_list, null);
                invNO[view] = (TextView) line.findViewById(R.id.tv_crdrform_invno);
                assNo[view] = (TextView) line.findViewById(R.id.tv_crdrform_assign_no);
                inDate[view] = (TextView) line.findViewById(R.id.tv_crdrform_due_date);
                dDate[view] = (TextView) line.findViewById(R.id.tv_crdrform_inv_date);
                inAmt[view] = (TextView) line.findViewById(R.id.tv_crdrform_inv_amt);
                inYear[view] = (TextView) line.findViewById(R.id.tv_crdrform_year);
                inCheck[view] = (CheckBox) line.findViewById(R.id.ch_crdr_option);


                invNO[view].setText(listViewbean.get(view)
                        .getInvNo() + "");
                assNo[view].setText(listViewbean.get(view)
                        .getAssignNo() + "");
                inDate[view].setText(listViewbean.get(view)
                        .getInvDate() + "");
                dDate[view].setText(listViewbean.get(view)
                        .getDueDate() + "");
                inAmt[view].setText(listViewbean.get(view)
                        .getInvAmt() + "");
                inYear[view].setText(listViewbean.get(view)
                        .getYear() + "");


                inCheck[view]
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {



                                // Checking subtracts the row's amount from selectedTotalAmount and
                                // unchecking adds it back, so INV_AMOUNT must parse as a double.
                                // Example: with a total of 1000, checking a row of 250 gives
                                // selectedTotalAmount -250 and a displayed balance of 1250.
                                if (isChecked) {
                                    selectedTotalAmount = selectedTotalAmount - Double.parseDouble(crdrbean.getInvAmt());

                                    selectedlist.add(crdrbean);



                                } else

                                {

                                    selectedTotalAmount = selectedTotalAmount + Double.parseDouble(crdrbean.getInvAmt());
                                    selectedlist.remove(crdrbean);
                                }

                                   // The balance is shown through String.valueOf without the comma
                                   // formatting used in onCreate; the submit path later sends this
                                   // exact text as BalanceAmount.
                                   Double balance = totalOrderValue - selectedTotalAmount;
                                    netTotalBalAmt.setText(String.valueOf(balance));

                                // While selectedTotalAmount is at most totalOrderValue, every
                                // unchecked box is disabled and only checked rows stay changeable;
                                // once it exceeds the total, all boxes are enabled again. In the
                                // example above, -250 is at most 1000, so the other unchecked rows
                                // are disabled.
                                if(totalOrderValue>=selectedTotalAmount){
                                    for (int balnce = 0; balnce < cursorLength; balnce++) {
                                        if (!inCheck[balnce].isChecked()) {
                                            inCheck[balnce].setEnabled(false);
                                        }
                                    }
                                }else{
                                    for (int balnce = 0; balnce < cursorLength; balnce++) {
                                            inCheck[balnce].setEnabled(true);
                                    }


                                }
                            }
                        });


                mp.addView(line);


            }

            llDelStockLayout.addView(mp);
        }
    }
    /**
     * Runs on the submit thread. It fills totallist from the passed-in entries and then the
     * selected rows, replacing a null invoice number or nature with "", and returns only after
     * onLoadToken's blocking request completes.
     */
    public  void combineAll(){

        totallist=new ArrayList<CreditDebitAdjFormBean>();
        for (int temp = 0; temp < crdrlist.size(); temp++) {
            CreditDebitAdjFormBean oBean = new CreditDebitAdjFormBean();
            oBean.setInvNo(crdrlist.get(temp).getInvNo() != null ? crdrlist.get(temp).getInvNo() : "");
            oBean.setNature(crdrlist.get(temp).getNature() != null ? crdrlist.get(temp).getNature() : "");

            totallist.add(oBean);

        }
        for (int temp = 0; temp < selectedlist.size(); temp++) {
            CreditDebitAdjFormBean oBean = new CreditDebitAdjFormBean();
            oBean.setInvNo(selectedlist.get(temp).getInvNo() != null ? selectedlist.get(temp).getInvNo() : "");
            oBean.setNature(selectedlist.get(temp).getNature() != null ? selectedlist.get(temp).getNature() : "");

            totallist.add(oBean);

        }



        onLoadToken();
    }

    /**
     * Sends a GET to the service root with x-csrf-token set to fetch; its listener stores the
     * token and, for an adjustment, sends the post. callRequest then blocks the current thread
     * until the listener runs.
     */
    private void onLoadToken() {
        //Construct IRequest object with base URL to fetch the x-csrf-token
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        request.setPriority(1);
        request.setRequestUrl(ClientConfigurationController.appEndPoint);
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("x-csrf-token", "fetch");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headers);
        request.setListener(new INetListener() {
            @Override
            public void onError(IRequest iRequest, IResponse iResponse, IRequestStateElement iRequestStateElement) {
                try {
                    // Setting the flag releases the callRequest loop on this path as well; the
                    // dialog is closed here because no post follows.
                    isDataAvailable = true;
                    paymentdialog.cancel();
                    int errCode = iRequestStateElement.getErrorCode();
                    int statusCode = iRequestStateElement.getHttpStatusCode();
                    // If there is no HTTP response, the exception goes to the catch below, which
                    // only logs it.
                    String statusLine = iRequestStateElement.getHttpResponse()
                            .getStatusLine().getReasonPhrase();
                    String msg = "";
                    if (statusLine != null) {
                        msg = statusLine + "(" + statusCode + ")";
                    }
                    // Error code 6 and unknown codes fall to the default branch and are not
                    // logged.
                    switch (errCode) {
                        case 1:
                            LogController.getInstance(getApplicationContext()).E("onLoadToken(HTTP_ERROR): " + msg);

                            break;
                        case 2:
                            LogController.getInstance(getApplicationContext()).E("onLoadToken(PARSE_ERROR): " + msg);
                            break;
                        case 3:
                            LogController.getInstance(getApplicationContext()).E("onLoadToken(NETWORK_ERROR): " + msg);
                            break;
                        case 4:
                            LogController.getInstance(getApplicationContext()).E("onLoadToken(AUTHENTICATION_ERROR): " + msg);
                            break;
                        case 5:
                            LogController.getInstance(getApplicationContext()).E("onLoadToken(CLIENT_ERROR): " + msg);
                            break;
                        default:

                            break;
                    }
                } catch (Exception exception) {
                    LogController.getInstance(getApplicationContext()).E("onLoadToken(onError): " + exception.getMessage());
                }
            }

            @Override
            public void onSuccess(IRequest iRequest, IResponse iResponse) {
                try {
                    isDataAvailable = true;
                    Thread.sleep(1000);
                    Header[] tokenHeaders = iResponse
                            .getHeaders("x-csrf-token");
                    // Only the first header value is used; a reply without the header makes the
                    // index fail, and the catch below closes the dialog.
                    Constants.x_csrf_token = tokenHeaders[0].getValue();
                    LogController.getInstance(getApplicationContext()).I(
                            "onLoadToken: Received x-csrf-token");

                    if (Constants.crdrAdjUpdate) {
                        String invNoList = "";
                        String natList = "";
                        // Both lists are joined in the same order, so the nth invoice pairs with
                        // the nth nature; invoices "A1","B2" with natures "C","D" give "A1,B2" and
                        // "C,D".
                        for (int i = 0; i < totallist.size(); i++) {
                          CreditDebitAdjFormBean bean = totallist.get(i);
                            invNoList = invNoList.equalsIgnoreCase("") ? invNoList+bean.getInvNo()
                                    : invNoList + ","+bean.getInvNo();
                            natList = natList.equalsIgnoreCase("") ? natList+bean.getNature()
                                    : natList + ","+bean.getNature();
                        }
                        // The balance sent is whatever the label shows: the comma-formatted value
                        // from onCreate until the first checkbox toggle, plain String.valueOf
                        // output after it.
                        String balanceAmt = netTotalBalAmt.getText().toString();

                        String navlue = "";
                        // navlue is empty, so the POST body is zero bytes and all the data travels
                        // in the URL.
                        performPushOnlinesubcription(navlue,balanceAmt,natList,invNoList);
                    } else {

                        isDataAvailable = true;
                    }

                } catch (Exception exception) {
                    LogController.getInstance(getApplicationContext()).E("onLoadToken(onSuccess): " + exception.getMessage());
                    paymentdialog.cancel();
                }
            }
        });
        callRequest(request);

    }

    // Blocks until the token request's listener sets isDataAvailable
    private void callRequest(IRequest request) {
        // Refreshes the shared parser and request manager from the application before sending.
        Constants.parser = Constants.mApplication.getParser();
        mRequestmanager = Constants.mApplication.getRequestManager();
        mRequestmanager.makeRequest(request);
        // Polls once per second with no time limit, so the submit thread waits until a token
        // listener callback sets the flag; resetting it afterwards readies it for the next token
        // request.
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                LogController.getInstance(getApplicationContext()).E("onLoadToken(MakeRequest): " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        isDataAvailable = false;
    }

    /**
     * Posts the adjustment. Dealer, balance, natures and invoice numbers go into the query string,
     * each wrapped in single quotes; the first argument becomes the body as UTF-8 bytes. The CSRF
     * token and cookies obtained earlier go out as headers. The reply is tagged DrCrAdjustment and
     * comes back to this activity's onSuccess or onError.
     */
    public void performPushOnlinesubcription(String strMyPointID,String d,String nature,String invoiceNo) {


        try {
            String url = ClientConfigurationController.appEndPoint +"DrCrAdjustment"+
                    "?DealerNo='"+ClientConfigurationController.username+"'&BalanceAmount='"+d+"'&Nature='"+nature+"'&InvoiceNo='"+invoiceNo+"'";
            byte[] postData = null;
            try {
                postData = strMyPointID.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                System.out.println("Unsupported encoding!");
            }
            IRequest pushRequest = new BaseRequest();
            pushRequest.setListener(this);
            pushRequest.setRequestUrl(url);
            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Content-Type", "application/atom+xml");
            // Constants.x_csrf_token is filled by the token listener just before this method is
            // called, so the post carries the token fetched for it.
            headers.put("x-csrf-token", Constants.x_csrf_token);
            headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
            headers.put("Cookie", Constants.cookies);


            pushRequest.setData(postData);
            pushRequest.setHeaders(headers);
            pushRequest.setData(postData);
            pushRequest.setRequestMethod(IRequest.POST);
            pushRequest.setPriority(3);

            pushRequest.setRequestTAG("DrCrAdjustment");

            Constants.mApplication.getRequestManager().makeRequest(pushRequest);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }


    }

}
