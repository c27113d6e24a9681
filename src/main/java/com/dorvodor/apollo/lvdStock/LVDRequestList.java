/*
 * Fetches a dealer's LVD stock request items from an OData service and shows them as a list, with
 * a side drawer for moving to other screens. On create, if the network is up, it clears the local
 * item and header tables and sends one GET request tagged LVDStkRequestItemDetails. onSuccess
 * unzips and parses the reply, stores the entries through Constants.events, then on the UI thread
 * builds a new OrderAdapter and fills it from that table with getLVDValues. onError posts an alert
 * and logs a message built from the parsed OData error or the error type and HTTP status. The
 * progress dialog field paymentdialog is shown by getLVDDetails and must exist before either
 * callback cancels it.
 */
package com.dorvodor.apollo.lvdStock;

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

/**
 * List screen that is also the network listener for its own request, so the request's tag decides
 * which branch of onSuccess and onError runs.
 */
public class LVDRequestList extends ListActivity implements INetListener {

    /*LVD variable*/
    ProgressDialog dialog;
    TextView dealerName;
    TextView nav_User;
    ProgressDialog onlinedialog;
    Button lvdListBack;
    /**
     * Holds the tag of the request being handled; onError and onSuccess set it before reading it.
     */
    String selectCollection;
    ProgressDialog paymentdialog;
    /**
     * Beans read from the local item table. It is replaced in onSuccess and again in getLVDValues,
     * so the list the adapter shows is not always the one this field points to.
     */
    private ArrayList<LVDRequestListBean> listView = null;
    /**
     * Created in onSuccess on the UI thread; getLVDValues calls into it, so it must be set before
     * that method runs.
     */
    private OrderAdapter customeradapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    /**
     * Drawer entries by position; selectItemFromDrawer maps each index to a screen, so adding or
     * reordering items here means changing its switch too.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_lvd_request_list);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        lvdListBack = (Button) findViewById(R.id.bt_lvd_list_back);
        // Label is the dealer name followed by the login id in parentheses; for example name
        // Dealer and id 1001 give Dealer(1001).
        String MobileNo = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(MobileNo);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(MobileNo);
        // Opens the local database helper that every later table delete, insert and read in this
        // class goes through, so it must come before getLVDDetails.
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        lvdListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Old rows are cleared only when a fetch is about to happen, so the list shows just the
        // fresh reply. Offline, no request is made and the alert's Ok button leaves through
        // onBackPressed.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            Constants.events.deleteTables(Constants.LVD_STOCK_ITEM);
            Constants.events.deleteTables(Constants.LVD_STOCK_HEADER);
            getLVDDetails();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LVDRequestList.this);
            builder.setMessage("No data connection").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            builder.show();
        }

        // Eight entries, indices 0 to 7, matching the cases in selectItemFromDrawer; index 5 here
        // opens LVD.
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

        // The drawer adapter keeps a reference to mNavItems, so it sees the entries added above.
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);


        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }

        });


    }

    /**
     * Reads every row of the local item table into beans and appends them to customeradapter. It
     * expects onSuccess to have stored the parsed entries and created the adapter first. If
     * reading throws, the exception is caught and the rows already collected are still appended.
     */
    public void getLVDValues() {
        try {
            listView = new ArrayList<LVDRequestListBean>();
            Cursor lvddata = Constants.events
                    .getEvents(Constants.LVD_STOCK_ITEM);
            if (lvddata != null) {
                // One bean per row; rows are read in cursor order, which is the order they appear
                // in the list.
                while (lvddata.moveToNext()) {
                    String desc = lvddata.getString(lvddata
                            .getColumnIndex("MaterialDesc"));
                    {
                        // Price, quantity and closure date columns are passed to the Constants
                        // formatting helpers as read, with no null default.
                        String basePrice = lvddata.getString(lvddata
                                .getColumnIndex("BasePrice"));
                        String bidAmount = lvddata.getString(lvddata
                                .getColumnIndex("DealerPrice"));
                        String bidQuantity = lvddata.getString(lvddata
                                .getColumnIndex("RequestedQuantity"));

                        String bidclosuredate = lvddata.getString(lvddata
                                .getColumnIndex("DateTo"));
                        // Each optional column below defaults to an empty string when the stored
                        // value is null, so the bean and the adapter never get null for these
                        // fields.
                        String approvedQtyLvd = "";
                        if (lvddata.getString(lvddata
                                .getColumnIndex("ApprovedQuantity")) != null) {
                            approvedQtyLvd = lvddata.getString(lvddata
                                    .getColumnIndex("ApprovedQuantity"));
                        }
                        String lvdStatus = "";
                        if (lvddata.getString(lvddata.getColumnIndex("Status")) != null) {
                            lvdStatus = lvddata.getString(lvddata
                                    .getColumnIndex("Status"));
                        }
                        String mfgMonth = "";
                        if (lvddata.getString(lvddata
                                .getColumnIndex("ManufacMonth")) != null) {
                            mfgMonth = lvddata.getString(lvddata
                                    .getColumnIndex("ManufacMonth"));
                        }
                        String mfgYear = "";
                        if (lvddata.getString(lvddata.getColumnIndex("ManufacYear")) != null) {
                            mfgYear = lvddata.getString(lvddata
                                    .getColumnIndex("ManufacYear"));
                        }

                        String availQty = "";
                        if (lvddata.getString(lvddata.getColumnIndex("AvailableQuantity")) != null) {
                            availQty = lvddata.getString(lvddata
                                    .getColumnIndex("AvailableQuantity"));
                        }
                        String minOrdQty = "";
                        if (lvddata.getString(lvddata.getColumnIndex("MinOrdQuantity")) != null) {
                            minOrdQty = lvddata.getString(lvddata
                                    .getColumnIndex("MinOrdQuantity"));
                        }

                        // Rows with no material description are skipped, so the list can be
                        // shorter than the table.
                        if (desc != null) {
                            LVDRequestListBean pc = new LVDRequestListBean();
                            pc.setmatDesc(desc);
                            // Prices go through insertCommas, quantities through
                            // removeDecimalPoints and the closure date through getDateAsddmmmyyyy
                            // before display.
                            pc.setbasePrice(Constants.insertCommas(basePrice));
                            pc.setbidAmount(Constants.insertCommas(bidAmount));
                            pc.setbidQuantity(Constants.removeDecimalPoints(bidQuantity));
                            pc.setBidClosureDate(Constants
                                    .getDateAsddmmmyyyy(bidclosuredate));
                            pc.setlvdStatus(lvdStatus);
                            pc.setlvdApprovedQty(Constants.removeDecimalPoints(approvedQtyLvd));
                            pc.setmfgMonthy(mfgMonth);
                            pc.setmfgYear(mfgYear);
                            pc.setavailableQuantity(availQty);
                            pc.setminOrdQuantity(minOrdQty);
                            listView.add(pc);
                        }

                    }
                }
                // The cursor is closed once all rows are read.
                lvddata.deactivate();
                lvddata.close();
            }
            Log.i("ARRAY", listView.size() + "");
        } catch (Exception e) {
            e.getMessage();
        }

        // Each bean is added to the adapter one by one. ArrayAdapter.add appends to the list the
        // adapter was built with, which is the list onSuccess created, not the new one assigned at
        // the top of this method.
        if (listView != null) {
            if (listView.size() > 0) {
                customeradapter.notifyDataSetChanged();
                for (int i = 0; i < listView.size(); i++) {
                    customeradapter.add(listView.get(i));
                }
            }
        }

    }

    /**
     * Starts the fetch: shows a progress dialog that cannot be dismissed by touch or back, then
     * queues the request with the application's request manager. The dialog stays until onSuccess
     * or onError cancels it.
     */
    public void getLVDDetails() {
        IRequest request;
        try {
            paymentdialog = ProgressDialog.show(LVDRequestList.this, "",
                    "Requesting LVD list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);

            // Builds an OData query filtering on the dealer number, with %20 for spaces; for a
            // username 1001 the query part reads $filter=DealerNo eq '1001'.
            String myclaims = ClientConfigurationController.appEndPoint
                    + "LVDStkRequestItemDetails?$filter=DealerNo%20eq%20'"
                    + ClientConfigurationController.username + "'";
            request = buildRequest(myclaims, this);
            request.setPriority(1);
            // The tag is how onSuccess and onError recognise this reply.
            request.setRequestTAG("LVDStkRequestItemDetails");
            Constants.mApplication.getRequestManager()
                    .makeRequest(request);

        } catch (Exception e) {
        }
    }

    /**
     * Makes a GET request carrying gzip as accepted encoding and the X-SMP-APPCID header set from
     * ClientConfigurationController.appConId. Because gzip is accepted, both callbacks check
     * Content-Encoding and unzip the body before reading it.
     */
    public static final IRequest buildRequest(String url, INetListener listener) {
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
     * Handles a failed request: for this screen's tag, posts to the UI thread a dialog cancel, a
     * log line and an alert. It then tries to parse an OData error body and logs a summary line;
     * any exception there is logged rather than thrown.
     */
    @Override
    public void onError(IRequest request, IResponse response,
                        IRequestStateElement error) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        if (selectCollection.equalsIgnoreCase("LVDStkRequestItemDetails")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentdialog.cancel();
                    LogController
                            .getInstance(getApplicationContext())
                            .E(selectCollection + " : LVD request failed");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            LVDRequestList.this);
                    builder.setMessage("No LVD found").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });
                    builder.show();
                }
            });
        }
        // Stays null when the body is empty, missing or fails to parse; the summary then falls
        // back to the error type and HTTP status.
        IODataError error1 = null;
        try {
            int errorType = error.getErrorCode();
            int httpStatusCode = error.getHttpStatusCode();
            error.getHttpResponse();
            try {
                error.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception ex) {
                ex.getMessage();
            }
            Header contentEncoding = null;
            try {
                // The response is cast to the Apache HttpResponse to read its Content-Encoding; if
                // that fails the failure is logged and the body is read as is.
                contentEncoding = ((org.apache.http.HttpResponse) response)
                        .getEntity().getContentEncoding();
            } catch (final Exception e) {
                LogController.getInstance(getApplicationContext())
                        .E(selectCollection + " Create(onError) : "
                                + e.getMessage());
            }

            // For a gzip body the entity is swapped for an unzipping wrapper, so the parser below
            // reads plain text.
            if (contentEncoding != null) {
                HeaderElement[] codecs = contentEncoding.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        ((org.apache.http.HttpResponse) response)
                                .setEntity(new GzipDecompressingEntity(
                                        ((org.apache.http.HttpResponse) response)
                                                .getEntity()));
                        break;
                    }
                }
            }
            try {
                if (response != null) {
                    InputStream errorContent = response.getEntity().getContent();
                    // Parsing is tried only when the stream reports bytes available.
                    if (errorContent.available() > 0) {
                        error1 = Constants.parser
                                .parseODataError(errorContent);
                    }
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
            // A parsed OData message and code take priority over the local prefix and the HTTP
            // status.
            final String errorMsg = error1 != null ? error1.getMessage() : null;
            final Object errorCode = error1 != null ? error1.getErrorCode() : null;
            String errorLocal = "";
            // Error types 1 to 6 map to a prefix; any other value becomes Unknown error.
            switch (errorType) {
                case 1:
                    errorLocal = "HTTP error: ";
                    break;
                case 2:
                    errorLocal = "Parse error: ";
                    break;
                case 3:
                    errorLocal = "Network error: ";
                    break;
                case 4:
                    errorLocal = "Authentication error: ";
                    break;
                case 5:
                    errorLocal = "Client error: ";
                    break;
                case 6:
                    errorLocal = "Request error: ";
                    break;
                default:
                    errorLocal = "Unknown error: ";
            }
            // Example: error type 3 with no parsed body and HTTP status 0 gives Network error:
            // (0), with two spaces because the prefix already ends in one.
            String output = errorMsg != null ? errorMsg
                    : (errorLocal != null ? errorLocal : "Unknown error");
            output += " (";
            output += errorCode != null ? errorCode : httpStatusCode;
            output += ")";
            LogController.getInstance(getApplicationContext()).E(output);
        } catch (final Exception e) {
            LogController.getInstance(getApplicationContext()).E(
                    "onError" + e.getMessage());
        }
    }

    /**
     * Handles a good reply: unzips it if needed, reads the body once as a string, and for this
     * screen's tag parses the entries, stores them and refreshes the list on the UI thread. On any
     * exception only the progress dialog is cancelled, so no list is shown.
     */
    @Override
    public void onSuccess(final IRequest request, final IResponse response) {
        selectCollection = "";
        try {
            if (response != null) {
                // Only the first Content-Encoding header is checked, and only an exact gzip value,
                // case ignored, triggers unzipping.
                Header contentEncoding = response
                        .getFirstHeader("Content-Encoding");
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));
                }
            }
            Constants.getDocs();
            selectCollection = request.getRequestTAG();
            final List<IODataEntry> entries;
            // The entity is read once into a string here, so the gzip wrapping above must happen
            // first.
            String os = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("LVDStkRequestItemDetails")) {
                // Entries are parsed against Constants.schema under the tag name, which is also
                // the table name used for the delete and insert.
                entries = Constants.parser.parseODataEntries(os,
                        selectCollection, Constants.schema);
                entries.size();
                // Clears rows for this collection before inserting the new entries.
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(entries, Constants.schema,
                        selectCollection);
                LogController.getInstance(getApplicationContext()).I(
                        selectCollection
                                + " : LVD Stocks synced successfully");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the UI thread the dialog is closed and a new empty adapter is set on
                        // the list before getLVDValues fills it; reversing these steps would leave
                        // getLVDValues calling into the old or missing adapter.
                        paymentdialog.cancel();
                        listView = new ArrayList<LVDRequestListBean>();
                        final OrderAdapter pendingAdapter = new OrderAdapter(
                                LVDRequestList.this, R.layout.lvd_request_list,
                                listView);
                        customeradapter = pendingAdapter;
                        setListAdapter(customeradapter);
                        getLVDValues();
                        customeradapter.notifyDataSetChanged();
                    }
                });
            }

        } catch (final Exception e) {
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
     * Wraps an entity so its content is read through a gzip decompressor.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException,
                IllegalStateException {

            // Each call wraps a new GZIPInputStream around the content the wrapped entity returns.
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
     * Array adapter whose count and rows come from mDisplayedValues, which points at the same list
     * passed to the super constructor, so items added through add are counted and drawn.
     */
    class OrderAdapter extends ArrayAdapter<LVDRequestListBean> {

        public OrderAdapter(final Context context, final int textviewid,
                            final ArrayList<LVDRequestListBean> list) {
            super(context, textviewid, list);
            // Both fields hold the same list reference, so they never differ in this class.
            mOriginalValues = list;
            mDisplayedValues = list;
        }

        private ArrayList<LVDRequestListBean> mOriginalValues;
        private ArrayList<LVDRequestListBean> mDisplayedValues;

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mDisplayedValues == null ? 0 : mDisplayedValues.size();
        }

        /**
         * Binds one bean to a row view, inflating lvd_request_itemlist only when no view is given
         * to reuse.
         */
        @Override
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) LVDRequestList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi
                        .inflate(R.layout.lvd_request_itemlist, null);

            }

            // Position must be below getCount, which is the size of this same list.
            final LVDRequestListBean m = mDisplayedValues.get(position);
            if (m != null) {
                final TextView materialDesc = (TextView) view
                        .findViewById(R.id.tv_lvd_matdesc);
                final TextView basePrice = (TextView) view
                        .findViewById(R.id.tv_lvd_baseprice);
                final TextView bidAmount = (TextView) view
                        .findViewById(R.id.tv_lvd_bidamount);
                final TextView bidClosureDate = (TextView) view
                        .findViewById(R.id.tv_lvd_bid_closure_date);
                final TextView bidQuantity = (TextView) view
                        .findViewById(R.id.tv_lvd_bidquantity);
                final TextView approvedQtyLVD = (TextView) view
                        .findViewById(R.id.tv_lvd_approvedquantity);
                final TextView mfgyearTv = (TextView) view
                        .findViewById(R.id.tv_lvd_bid_year);
                final ImageView lvdstatus = (ImageView) view
                        .findViewById(R.id.tv_lvd_status);
                materialDesc.setText(m.getmatDesc());
                basePrice.setText(m.getbasePrice());
                bidAmount.setText(m.getbidAmount());
                bidQuantity.setText(m.getbidQuantity());
                bidClosureDate.setText(m.getBidClosureDate());
                approvedQtyLVD.setText(m.getlvdApprovedQty());
                // Month and year are joined with a slash; when both are empty strings the cell
                // shows just /.
                mfgyearTv.setText(m.getmfgMonthy()+"/"+m.getmfgYear());

                // Status A is shown green, R red and U yellow. Any other value clears the
                // background.
                if (m.getlvdStatus().toString().equals("A")) {
                    lvdstatus.setBackgroundResource(R.drawable.box_green);
                } else if (m.getlvdStatus().toString().equals("R")) {
                    lvdstatus.setBackgroundResource(R.drawable.redbox);
                } else if (m.getlvdStatus().toString().equals("U")) {
                    lvdstatus.setBackgroundResource(R.drawable.yellow_box);
                } else {
                    lvdstatus.setBackgroundResource(0);
                }

                // The row view's id is set to its position in the list.
                view.setId(position);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            });
            return view;
        }

    }


    /**
     * Marks the tapped drawer entry, uses its label as the title, starts the screen for that index
     * and closes the drawer. Indices outside 0 to 7 start nothing but still close the drawer.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        switch (position) {
            case 0:
                Intent orderIntent = new Intent(this, MyOrders.class);
                startActivity(orderIntent);
                break;
            case 1:
                Intent myaccounts = new Intent(this, MyAccount.class);
                startActivity(myaccounts);
                break;
            case 2:
                Intent warrnatyndClaims = new Intent(this, WarrantyAndClaimsMenu.class);
                startActivity(warrnatyndClaims);
                break;
            case 3:
                Intent myschemes = new Intent(this, Schemes.class);
                startActivity(myschemes);
                break;
            case 4:
                Intent mypoints = new Intent(this, MyPoints.class);
                startActivity(mypoints);
                break;
            case 5:
                Intent lvdeimt = new Intent(this, LVD.class);
                startActivity(lvdeimt);
                break;
            case 6:
                Intent mfeedback = new Intent(this, FeedBack.class);
                startActivity(mfeedback);
                break;
            case 7:
                Intent contactus = new Intent(this, ContactUs.class);
                startActivity(contactus);
                break;
        }
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * Drawer adapter over the NavItem list, showing each item's title and icon.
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
            // Every item reports id 0, so only positions tell the items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates drawer_list_item only when no view is given to reuse; reused views get
            // their title and icon reset below.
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
     * Back always starts LVD. super.onBackPressed is not called, so this activity is not finished
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent backPresed = new Intent(this, LVD.class);
        startActivity(backPresed);
    }

}
