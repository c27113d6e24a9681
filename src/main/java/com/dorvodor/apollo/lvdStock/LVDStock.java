/*
 * Fetches the dealer's LVD stock list from an OData service, stores the parsed entries in the
 * local event database, reads them back into beans and renders them as a checkbox table whose
 * selected rows are handed to LVDStockRequest when Next is pressed. onCreate calls getLvdDetails,
 * which shows a progress dialog and queues a gzip-accepting GET built by buildRequest and tagged
 * "LVDStocks". The request manager then calls onSuccess or onError on this activity. onSuccess
 * decompresses and parses the body, replaces that collection's local rows, and on the UI thread
 * runs getLVDValues followed by getDisplayedValues; a "LVDTermsCondition" response instead leads
 * to the terms dialog. The single lvddialog field is shared by both request starters and both
 * callbacks, so a request must be started before either callback runs.
 */
package com.dorvodor.apollo.lvdStock;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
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
import java.util.ArrayList;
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

public class LVDStock extends Activity implements INetListener {

    /**
     * Root drawer layout, closed again after each drawer selection.
     */
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    /**
     * Order matters: selectItemFromDrawer switches on the position in this list.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Container for the stock table; it stays null until the first getDisplayedValues call looks
     * it up.
     */
    private LinearLayout llDelStockLayout;
    /**
     * Stock beans rebuilt from the local database by getLVDValues and rendered by
     * getDisplayedValues.
     */
    private ArrayList<LVDRequestListBean> listView = null;
    private ArrayList<LVDRequestListBean> termAndcondlistView = null;
    /**
     * Beans the user has ticked, kept in step by each row's checkbox listener and sent as the
     * "items" extra by onNext.
     */
    private ArrayList<LVDRequestListBean> selectedLvd = null;
    TextView nav_User, dealerName;
    ProgressDialog dialog;
    Button lvd_stock_next, lvd_back;
    /**
     * The per-row view arrays below are reallocated on each render and indexed by the row's
     * position in the rendered list.
     */
    TextView matDesc[];
    TextView basePrice[];
    TextView monthYear[];
    TextView minOrd[];
    TextView avaOrd[];
    TextView closeDate[];
    CheckBox lvdCheck[];
    /**
     * Request tag of the response being handled, which is also used as the collection and table
     * name.
     */
    String selectCollection;
    /**
     * Progress dialog shown by getLvdDetails and getLvdTermAndCond and cancelled by whichever
     * callback answers.
     */
    ProgressDialog lvddialog;
    /**
     * Stays true until the first render, so the first getDisplayedValues call skips clearing a
     * container it has not looked up yet.
     */
    boolean flag = true;
    int cursorLength = 0;

    /**
     * Sets up the header and buttons, starts the stock request and builds the navigation drawer.
     * The table itself appears only later, once onSuccess arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_lvd_stock);
        lvd_stock_next = findViewById(R.id.bt_lvdnext);
        lvd_back = findViewById(R.id.bt_lvdBack);
        dealerName = findViewById(R.id.tv_dealer_name);

        // The header shows the dealer name followed by the login id in parentheses.
        String dname = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dname);
        // The database helper must be assigned before any callback reads or writes
        // Constants.events.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        listView = new ArrayList<>();
        selectedLvd = new ArrayList<>();
        // Asynchronous: this returns at once, and the rows are filled in from onSuccess.
        getLvdDetails();
        lvd_stock_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        lvd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //-----------------------------------navigation drawer menu items ---------------------------------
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
        // The adapter holds the same list instance, so titles and icons follow mNavItems exactly.
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });
    }

    /**
     * Rebuilds the stock table from the given list, with one inflated row per bean, and wires each
     * row's checkbox to the bean's selected flag and to selectedLvd.
     */
    private void getDisplayedValues(final ArrayList<LVDRequestListBean> list) {
        // Each call after the first clears the previous table so that rows are not stacked twice.
        if (!flag)
            llDelStockLayout.removeAllViews();

        flag = false;
        llDelStockLayout = (LinearLayout) findViewById(R.id.lllvdStock);
        LayoutInflater layouInflater = LayoutInflater.from(this);

        TableLayout tableList = (TableLayout) layouInflater.inflate(R.layout.table_view, null);

        // cursorLength mirrors the list size and bounds the loop below; every view array gets this
        // length.
        final int length = list.size();
        cursorLength = length;

        matDesc = new TextView[length];
        basePrice = new TextView[length];
        monthYear = new TextView[length];
        minOrd = new TextView[length];
        avaOrd = new TextView[length];
        closeDate = new TextView[length];
        lvdCheck = new CheckBox[length];
        int i = 0;
        // With an empty list nothing is added, so after a re-render the container stays empty.
        if (length > 0) {
            while (i < cursorLength) {

                // Captured as final so the checkbox listener updates the bean for this row and not
                // a later one.
                final LVDRequestListBean lvdbean = list.get(i);

                LinearLayout llrowSample = (LinearLayout) layouInflater.inflate(R.layout.lvd_stock_with_tableview, null);

                matDesc[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_matdesc);
                basePrice[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_baseprice);
                monthYear[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_monyear);
                minOrd[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_minOrdQty);
                avaOrd[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_availableQty);
                closeDate[i] = (TextView) llrowSample.findViewById(R.id.tv_tableview_lvdstock_to_date);
                lvdCheck[i] = (CheckBox) llrowSample.findViewById(R.id.ch_tableview_lvd_stock);

                matDesc[i].setText("" + list.get(i).getmatDesc());
                basePrice[i].setText("" + list.get(i).getbasePrice());
                monthYear[i].setText(list.get(i).getmfgMonthy() + "/" + list.get(i).getmfgYear());
                // Min and max order quantities are shown together, e.g. min 4 and max 20 display
                // as "4/20".
                minOrd[i].setText(list.get(i).getminOrdQuantity() + "/" + list.get(i).getMaxOrdQuantity());
                avaOrd[i].setText("" + list.get(i).getavailableQuantity());
                // The to-date is reformatted by Constants.getDateAsddmmmyyyy before display.
                closeDate[i].setText("" + Constants.getDateAsddmmmyyyy(list.get(i).getLvdToDate()));

                lvdCheck[i].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // The bean's flag and the selectedLvd membership change together, so the
                        // list passed on by onNext matches the ticked boxes.
                        lvdbean.setSelected(isChecked);
                        if (isChecked) {
                            selectedLvd.add(lvdbean);
                        } else {
                            if (selectedLvd.contains(lvdbean)) {
                                selectedLvd.remove(lvdbean);
                            }
                        }
                    }
                });

                tableList.addView(llrowSample);
                i++;


            }

            // The table is attached only when there is at least one row.
            llDelStockLayout.addView(tableList);

        }


    }

    /**
     * Replaces listView with one bean per row of the LVD_STOCK table, copying the material, price,
     * manufacture, quantity, process and date columns.
     */
    public void getLVDValues() {
        try {


            listView = new ArrayList<>();
            Cursor cur = Constants.events.getEvents(Constants.LVD_STOCK);
            String lvdNo = null, matCode = null, matDesc = null, tyresize = null, basePrice = null, mfgMonthy = null, mfgYear = null, available = null, minOrdQuantity = null, MaxOrdQuantity = null, lvdProcess = null, lvdFromDate = null, lvdToDate = null;

            // A null cursor leaves listView empty.
            if (cur != null) {
                while (cur.moveToNext()) {
                    lvdNo = cur.getString(cur.getColumnIndex("LvdNo"));
                    matCode = cur.getString(cur.getColumnIndex("MaterialCode"));
                    matDesc = cur.getString(cur.getColumnIndex("MaterialDesc"));
                    basePrice = cur.getString(cur.getColumnIndex("BasePrice"));
                    mfgMonthy = cur.getString(cur.getColumnIndex("ManufacMonth"));
                    mfgYear = cur.getString(cur.getColumnIndex("ManufacYear"));
                    tyresize = cur.getString(cur.getColumnIndex("TyreSize"));
                    available = cur.getString(cur.getColumnIndex("AvailableQuantity"));
                    minOrdQuantity = cur.getString(cur.getColumnIndex("MinOrdQuantity"));
                    MaxOrdQuantity = cur.getString(cur.getColumnIndex("MaxOrdQuantity"));
                    lvdProcess = cur.getString(cur.getColumnIndex("Process"));
                    lvdFromDate = cur.getString(cur.getColumnIndex("DateFrom"));
                    lvdToDate = cur.getString(cur.getColumnIndex("DateTo"));

                    // Rows without an LvdNo are skipped, so the bean count can be lower than the
                    // row count.
                    if (lvdNo != null) {
                        LVDRequestListBean bean = new LVDRequestListBean();
                        bean.setMatCode(matCode);
                        bean.setmatDesc(matDesc);
                        bean.setbasePrice(basePrice);
                        bean.settyreSize(tyresize);
                        bean.setmfgMonthy(mfgMonthy);
                        bean.setmfgYear(mfgYear);

                        // The three quantity strings go through Constants.removeDecimalPoints
                        // before they are stored on the bean.
                        bean.setavailableQuantity(Constants.removeDecimalPoints(available));

                        bean.setminOrdQuantity(Constants.removeDecimalPoints(minOrdQuantity));

                        bean.setMaxOrdQuantity(Constants.removeDecimalPoints(MaxOrdQuantity));
                        bean.setlvdNo(lvdNo);
                        bean.setlvdProcess(lvdProcess);
                        bean.setLvdFromDate(lvdFromDate);
                        bean.setLvdToDate(lvdToDate);
                        listView.add(bean);
                    }


                }
                // The cursor is closed only after the loop has finished and no exception was
                // thrown.
                cur.deactivate();
                cur.close();
            }


            Log.i("ARRAY", "" + listView.size());


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reads the ten TermsCondition columns of every LVD_STOCK row into termAndcondlistView, then
     * shows a dialog that cannot be cancelled. Decline goes back through onBackPressed, while
     * Accept only closes the dialog.
     */
    public void getLVDTermAndCondValues() {
        try {
            // listView is replaced with an empty list here, so the logged size below is always 0.
            listView = new ArrayList<>();
            termAndcondlistView = new ArrayList<>();
            Cursor cur = Constants.events.getEvents(Constants.LVD_STOCK);

            String ts1 = null, ts2 = null, ts3 = null, ts4 = null, ts5 = null, ts6 = null, ts7 = null, ts8 = null, ts9 = null, ts10 = null;
            if (cur != null) {
                cur.getCount();
                while (cur.moveToNext()) {
                    ts1 = cur.getString(cur.getColumnIndex("TermsCondition1"));
                    ts2 = cur.getString(cur.getColumnIndex("TermsCondition2"));
                    ts3 = cur.getString(cur.getColumnIndex("TermsCondition3"));
                    ts4 = cur.getString(cur.getColumnIndex("TermsCondition4"));
                    ts5 = cur.getString(cur.getColumnIndex("TermsCondition5"));
                    ts6 = cur.getString(cur.getColumnIndex("TermsCondition6"));
                    ts7 = cur.getString(cur.getColumnIndex("TermsCondition7"));
                    ts8 = cur.getString(cur.getColumnIndex("TermsCondition8"));
                    ts9 = cur.getString(cur.getColumnIndex("TermsCondition9"));
                    ts10 = cur.getString(cur.getColumnIndex("TermsCondition10"));
                    LVDRequestListBean bean = new LVDRequestListBean();
                    bean.setTermAndCond1(ts1);
                    bean.setTermAndCond2(ts2);
                    bean.setTermAndCond3(ts3);
                    bean.setTermAndCond4(ts4);
                    bean.setTermAndCond5(ts5);
                    bean.setTermAndCond6(ts6);
                    bean.setTermAndCond7(ts7);
                    bean.setTermAndCond8(ts8);
                    bean.setTermAndCond9(ts9);
                    bean.setTermAndCond10(ts10);
                    termAndcondlistView.add(bean);

                }
                cur.deactivate();
                cur.close();
            }


            Log.i("ARRAY", "" + listView.size());

            // The dialog's message is a fixed string and is not built from the values read above.
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("Term and Conditions");
            alertbox.setMessage("condition1\ncondition2").setCancelable(false)
                    .setNegativeButton("Decline",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Declining cancels the dialog and then leaves through
                                    // onBackPressed, which opens LVD.
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            }).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            alertbox.show();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Moves on only when at least one row is ticked, passing the selectedLvd ArrayList as the
     * "items" extra to LVDStockRequest. Otherwise it shows an alert and stays on this screen.
     */
    public void onNext() {

        if (selectedLvd.size() > 0) {

            final Intent i = new Intent(this, LVDStockRequest.class);
            i.putExtra("items", selectedLvd);
            startActivity(i);

        } else {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage("Please select at least one item").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });


            alertbox.show();

        }


    }

    /**
     * Shows a blocking progress dialog and queues a GET for the LVDStocks collection, filtered on
     * the current username. onSuccess or onError must cancel the dialog, because it cannot be
     * dismissed by the user.
     */
    public void getLvdDetails() {
        try {
            lvddialog = ProgressDialog.show(this, "", "Requesting LVD list, Please wait..", true);
            lvddialog.setCancelable(false);
            lvddialog.setCanceledOnTouchOutside(false);
            // %20 encodes the spaces in the OData filter "DealerNo eq '<username>'".
            String requestUri = ClientConfigurationController.appEndPoint + "LVDStocks?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username + "'";
            final IRequest request = buildRequest(requestUri, LVDStock.this);
            request.setPriority(1);
            // The tag selects the local table in onSuccess and decides which branch renders the
            // result.
            request.setRequestTAG("LVDStocks");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as getLvdDetails, but for the LVDTermsCondition collection. Its success path opens
     * the terms dialog instead of the table.
     */
    public void getLvdTermAndCond() {
        try {
            lvddialog = ProgressDialog.show(this, "", "Please wait..", true);
            lvddialog.setCancelable(false);
            lvddialog.setCanceledOnTouchOutside(false);
            String requestUri = ClientConfigurationController.appEndPoint + "LVDTermsCondition?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username + "'";

            final IRequest request = buildRequest(requestUri, LVDStock.this);
            request.setPriority(1);
            request.setRequestTAG("LVDTermsCondition");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a GET request with the given URL and listener. It asks for gzip and sends the
     * X-SMP-APPCID connection id, which is why both callbacks check for and unwrap gzip bodies.
     */
    public static final IRequest buildRequest(String REQUEST_URL, INetListener responseReceiver) {
        IRequest request = null;
        request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headers);

        request.setRequestUrl(REQUEST_URL);

        request.setListener(responseReceiver);
        return request;
    }

    /**
     * Handles a failed request in two parts. On the UI thread it cancels the progress dialog and
     * shows an alert whose Ok leaves the screen. It then builds a log line from the OData error
     * body, if one can be parsed, or from the library's error code and the HTTP status.
     */
    @Override
    public void onError(IRequest request, IResponse response, IRequestStateElement requestStateElement) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        runOnUiThread(new Runnable() {
            public void run() {

                // lvddialog must have been shown by one of the request starters; otherwise this
                // call finds a null field.
                lvddialog.cancel();
                LogController.getInstance(getApplicationContext()).E(selectCollection + " : LVD request failed");
                AlertDialog.Builder alertbox = new AlertDialog.Builder(LVDStock.this);
                alertbox.setMessage("LVD request failed").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                onBackPressed();
                            }
                        });


                alertbox.show();
            }
        });
        try {
            int httpStatusCode = 0;
            String serverReason = null;
            int errorCode = requestStateElement.getErrorCode();
            httpStatusCode = requestStateElement.getHttpStatusCode();
            requestStateElement.getHttpResponse();
            try {

                requestStateElement.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception e2) {
                e2.getMessage();
            }
            IODataError error = null;
            Header contentEncoding;
            try {
                // The response is cast to HttpResponse. If the cast or the entity lookup fails,
                // the error is logged and decompression is skipped.
                contentEncoding = ((HttpResponse) response)
                        .getEntity().getContentEncoding();
            } catch (Exception exception) {
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + exception.getMessage());
                contentEncoding = null;
            }
            // When the error body is gzip-encoded, the entity is wrapped for decompression before
            // the OData error below is parsed.
            if (contentEncoding != null) {
                HeaderElement[] codecs = contentEncoding.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) response).setEntity(new GzipDecompressingEntity(
                                ((HttpResponse) response).getEntity()));
                        break;
                    }
                }
            }
            try {
                // The body is parsed only when the stream reports readable bytes, so an empty body
                // leaves error null.
                InputStream errorContent = response != null ? response.getEntity().getContent() : null;
                if (errorContent != null && errorContent.available() > 0) {
                    error = Constants.parser.parseODataError(errorContent);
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
            String errormessage = error != null ? error.getMessage() : null;
            Object serverCode = error != null ? error.getErrorCode() : null;
            // Maps the library's error code to a prefix, and any value outside 1 to 6 becomes
            // "Unknown error: ".
            switch (errorCode) {
                case 1:
                    serverReason = "HTTP error: ";
                    break;
                case 2:
                    serverReason = "Parse error: ";
                    break;
                case 3:
                    serverReason = "Network error: ";
                    break;
                case 4:
                    serverReason = "Authentication error: ";
                    break;
                case 5:
                    serverReason = "Client error: ";
                    break;
                case 6:
                    serverReason = "Request error: ";
                    break;
                default:
                    serverReason = "Unknown error: ";
                    break;
            }
            // The server's message and code override the mapped prefix and the HTTP status. For
            // example, code 3 with no parsable body and status 0 logs "Network error:  (0)".
            serverReason = errormessage != null ? errormessage : serverReason;
            serverCode = serverCode != null ? serverCode : httpStatusCode;
            String errorMessage = "";
            errorMessage = serverReason + " (" + serverCode + ")";
            LogController.getInstance(getApplicationContext()).E(errorMessage);

        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
        }

    }

    /**
     * Cancels the progress dialog, unwraps a gzip body, parses the OData entries for the request's
     * tag and replaces that collection's local rows. It then refreshes the UI for the matching tag
     * on the UI thread.
     */
    @Override
    public void onSuccess(IRequest request, IResponse iResponse) {
        lvddialog.cancel();
        selectCollection = "";
        try {
            if (iResponse != null) {
                Header contentEncoding = iResponse.getFirstHeader("Content-Encoding");
                // Only the first Content-Encoding header is checked, and only an exact "gzip"
                // value (ignoring case) triggers decompression.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    iResponse.setEntity(new GzipDecompressingEntity(iResponse.getEntity()));
                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            // Reads the whole body, which is already decompressed when the wrapper was applied
            // above.
            String responseStr = EntityUtils.toString(iResponse.getEntity());
            List<IODataEntry> entryList = Constants.parser.parseODataEntries(responseStr, selectCollection, Constants.schema);
            entryList.size();
            // The table is cleared before insertion, so the local rows mirror only the latest
            // response for this collection.
            Constants.events.deleteTablesNULL(selectCollection);
            Constants.events.insertEvent(entryList, Constants.schema, selectCollection);
            LogController.getInstance(getApplicationContext()).I(selectCollection + " : LVDStocks synced successfully");
            // The database read and render run together on the UI thread because
            // getDisplayedValues touches views. getLVDValues must run first to fill listView.
            if (selectCollection.equalsIgnoreCase("LVDStocks"))
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLVDValues();
                        getDisplayedValues(listView);
                    }
                });
            if (selectCollection.equalsIgnoreCase("LVDTermsCondition"))
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getLVDTermAndCondValues();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks the tapped entry, sets it as the title and opens the screen for positions 0 to 7 in
     * mNavItems order. "Promotional Stock" at position 5 opens LVD. Any other position only closes
     * the drawer.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        switch (position) {
            case 0:
                startActivity(new Intent(LVDStock.this, MyOrders.class));

                break;
            case 1:
                startActivity(new Intent(LVDStock.this, MyAccount.class));
                break;
            case 2:
                startActivity(new Intent(LVDStock.this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(LVDStock.this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(LVDStock.this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(LVDStock.this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(LVDStock.this, FeedBack.class));
                break;
            case 7:
                startActivity(new Intent(LVDStock.this, ContactUs.class));
                break;
        }

        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * Always starts LVD and never calls super, so this activity is not finished and stays in the
     * back stack. The Decline and error-alert handlers also leave the screen through this method.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(LVDStock.this, LVD.class));
    }

    /**
     * Adapter over the drawer's NavItem list, showing a title and an icon per row.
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
        public Object getItem(int i) {
            return mNavItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, and clicks are routed by position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            // A recycled row view is reused, and only a missing one is inflated.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) v.findViewById(R.id.title);
            ImageView iconView = (ImageView) v.findViewById(R.id.icon);
            titleView.setText(mNavItems.get(i).mTitle);
            iconView.setImageResource(mNavItems.get(i).mIcon);

            return v;
        }


    }

    /**
     * Entity wrapper that decompresses gzip content as it is read, used by both callbacks when the
     * server compresses the body.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent()
                throws IOException, IllegalStateException {

            // Every call opens a new GZIPInputStream over the wrapped entity's content stream.
            InputStream wrappedin = wrappedEntity.getContent();

            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // -1 marks the length as unknown, since the decompressed size differs from the
            // compressed Content-Length.
            return -1;
        }
    }

}
