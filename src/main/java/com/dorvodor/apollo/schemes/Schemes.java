/*
 * Shows the dealer's schemes and opens scheme pages in a web view. On start it asks the OData
 * service for the scheme list, stores the entries in the local SchemeDetails table, then reads
 * them back with one row per scheme number into a list. Tapping a row opens the details for that
 * scheme. The two image buttons request a key set and open one of two web view screens, chosen by
 * the isExplore flag set before the request. Requests are built by buildRequest, and onSuccess and
 * onError pick their branch by request tag and close the shared progress dialog on the UI thread.
 */
package com.dorvodor.apollo.schemes;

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
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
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
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Registers itself as the request listener and as the click listener for both scheme images, so
 * network callbacks and taps all return to this one instance and share its fields.
 */
public class Schemes extends ListActivity implements INetListener, View.OnClickListener {

    ProgressDialog onlinedialog;
    /**
     * Progress dialog shared by both requests; each new request replaces the reference, and the
     * callbacks cancel whichever dialog it holds at that moment.
     */
    ProgressDialog paymentdialog;
    /**
     * Replaced by getScheme and by onSuccess. Row clicks index into it by position, so it must
     * list schemes in the same order as the adapter's rows.
     */
    private ArrayList<SchemeBean> listView = null;
    /**
     * Created only in onSuccess for the SchemeDetails tag; getScheme calls methods on it, so it
     * must be assigned before getScheme runs.
     */
    private OrderAdapter customeradapter;
    private SchemeBean selectedList;
    /**
     * Tag of the request whose callback is being handled; the UI runnables posted from the
     * callbacks read it when building log messages.
     */
    String selectCollection;
    ProgressDialog dialog;
    TextView nav_User;
    Button btBack;
    TextView dealerName;
    /**
     * Filled from the SchAvcCodeSet response text in onSuccess; MaterialParentName is sent to the
     * explore screen as the UniqueKey extra.
     */
    String MaterialParentName = "";
    String MaterialParentAcc = "";
    ImageView iv_scheme,iv_scheme1;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    /**
     * Set by the image tap before the SchAvcCodeSet request and read when its response arrives, to
     * choose which web view screen opens.
     */
    boolean isExplore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_schemes);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        btBack = (Button) findViewById(R.id.bt_schemes_back);
        // Header text is the dealer name followed by the login id in parentheses; for example,
        // name "Dealer" and login "BP100" give "Dealer(BP100)". The same text also goes to the
        // drawer header.
        String dDealerName = ClientConfigurationController.dealerName+"(" + ClientConfigurationController.LoginId+")";
        dealerName.setText(dDealerName);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(dDealerName);
        // Replaces the shared database helper with one bound to the application context; getScheme
        // and onSuccess read and write scheme rows through it.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        iv_scheme = (ImageView) findViewById(R.id.iv_scheme);
        iv_scheme.setOnClickListener(this);
        iv_scheme1 = (ImageView) findViewById(R.id.iv_scheme1);
        iv_scheme1.setOnClickListener(this);

        btBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        // The scheme list is requested only when a network is available. Otherwise an alert that
        // cannot be cancelled is shown, and its OK button leaves through onBackPressed, which
        // opens the main menu.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            getSchemeList();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No data connection")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            builder.show();
        }

        // The order of these entries must match the case numbers in selectItemFromDrawer, because
        // a tap is routed by its position alone.
        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
        mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

        // DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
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
     * Builds an entity-key URL from the login id and a dealer code made by removing every "BP"
     * from it; for example, "BP100" gives LoginId='BP100' and DealerCd='100'. The "SchAvcCodeSet"
     * tag makes onSuccess take its key-extraction branch.
     */
    private void getSchemeUrl(String vendorCatNo) {
        String vendorLoginId = vendorCatNo;
        String vendorNo = vendorLoginId.replace("BP", "");
        try {
            // The dialog cannot be dismissed by the user; only the success or error callback
            // closes it.
            paymentdialog = ProgressDialog.show(
                    this, "",
                    "Requesting Scheme Details, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            IRequest iRequest = buildRequest(ClientConfigurationController.appEndPoint
                    + "SchAvcCodeSet(LoginId='" + vendorLoginId
                    + "',DealerCd='" + vendorNo
                    + "')", this);
            iRequest.setPriority(1);
            iRequest.setRequestTAG("SchAvcCodeSet");
            Constants.mApplication.getRequestManager().makeRequest(iRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds listView from the local table and appends each scheme to the adapter. The query
     * groups by SchemeNo, so each scheme appears once even when it has several detail rows. SQLite
     * takes Text from one row of each group.
     */
    public void getScheme() {
        Cursor sqLiteQueryWithWhereAndOrderBy = null;
        try {
            listView = new ArrayList<SchemeBean>();
            String rawQry = "select SchemeNo,Text from SchemeDetails group by SchemeNo;";
            sqLiteQueryWithWhereAndOrderBy = Constants.events.getSelectedEventsByRawQry(rawQry);
            // A null cursor leaves listView empty, and the adapter is then left unchanged.
            if (sqLiteQueryWithWhereAndOrderBy != null) {
                while (sqLiteQueryWithWhereAndOrderBy.moveToNext()) {
                    String SchemeNo = sqLiteQueryWithWhereAndOrderBy.getString(sqLiteQueryWithWhereAndOrderBy.getColumnIndex("SchemeNo"));
                    String Text = sqLiteQueryWithWhereAndOrderBy.getString(sqLiteQueryWithWhereAndOrderBy.getColumnIndex("Text"));


                    SchemeBean columnName = new SchemeBean();
                    columnName.setSchemeId(SchemeNo);
                    columnName.setSchemeText(Text);
                    listView.add(columnName);
                }
                // The cursor is closed once every row has been read, so it is not held open.
                sqLiteQueryWithWhereAndOrderBy.deactivate();
                sqLiteQueryWithWhereAndOrderBy.close();
            }
            Log.i("ARRAY", ""+ listView.size());
        } catch (Exception e) {
            String message = e.getMessage();
            LogController.getInstance(getApplicationContext()).E(message);
        }

        // ArrayAdapter.add appends to the list the adapter was built on, which is the list created
        // in onSuccess. After this loop that list and the new listView hold the same schemes in
        // the same order.
        if (listView != null && listView.size() > 0) {
            customeradapter.notifyDataSetChanged();
            for (int i = 0; i < listView.size(); i++) {
                customeradapter.add(listView.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both images send the same SchAvcCodeSet request and differ only in isExplore: iv_scheme
        // opens the explore screen, and iv_scheme1 opens the Acc screen. Without a network the tap
        // does nothing.
        switch (v.getId()){
            case R.id.iv_scheme:
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    isExplore = true;
                    getSchemeUrl(ClientConfigurationController.LoginId);
                }
                break;
            case R.id.iv_scheme1:
                if (Constants.isNetworkAvailable(getApplicationContext())) {
                    isExplore = false;
                    getSchemeUrl(ClientConfigurationController.LoginId);
                }
                break;

        }
    }

    /**
     * Requests scheme rows with an OData $filter in which %20 encodes a space. For username "D1"
     * the path is SchemeDetails?$filter=DealerNo%20eq%20'D1'%20and%20ParameterCall%20eq%20'P'. The
     * "SchemeDetails" tag routes the response to the branch that stores it and fills the list.
     */
    public void getSchemeList()
    {
        try {
            paymentdialog = ProgressDialog.show(
                    this, "",
                    "Requesting Scheme list, Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            IRequest iRequest = buildRequest(ClientConfigurationController.appEndPoint
                    + "SchemeDetails?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username + "'%20and%20ParameterCall%20eq%20'P'", this);
            iRequest.setPriority(1);
            iRequest.setRequestTAG("SchemeDetails");
            Constants.mApplication.getRequestManager().makeRequest(iRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Creates a GET request that carries the URL, the listener and two headers. The
     * Accept-Encoding gzip header means responses may come back compressed, which is why both
     * callbacks check the content encoding before they read the body.
     */
    public static final IRequest buildRequest(final String url,
                                              final INetListener listener) {
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> headerList = new HashMap<String, String>();
        headerList.put("Accept-Encoding", "gzip");
        headerList.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headerList);
        request.setRequestUrl(url);
        request.setListener(listener);
        return request;
    }

    /**
     * Shows an alert chosen by request tag and closes the progress dialog, then decodes any OData
     * error body and logs one line built from it or from the request state.
     */
    public void onError(IRequest originalRequest, IResponse parsedResponse,
                        IRequestStateElement stateElement) {
        IODataError error = null;
        selectCollection = "";
        selectCollection = originalRequest.getRequestTAG();
        // The UI work is posted with runOnUiThread, and the alert is built on this activity.
        if (selectCollection.equalsIgnoreCase("SchemeDetails")) {

            this.runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : SchemeDetails request failed");

                    AlertDialog.Builder builder = new AlertDialog.Builder(Schemes.this);
                    builder.setMessage("No Schemes found")
                            .setCancelable(false)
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
        if(selectCollection.equalsIgnoreCase("SchAvcCodeSet")) {

            this.runOnUiThread(new Runnable() {
                public void run() {
                    paymentdialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(selectCollection + " : SchAvcCodeSet request failed");

                    AlertDialog.Builder builder = new AlertDialog.Builder(Schemes.this);
                    builder.setMessage("No SchAvcCodeSet found")
                            .setCancelable(false)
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
        // The HTTP status is kept as the fallback code in the log line when the body carries no
        // OData error code.
        try {
            int errCode = stateElement.getErrorCode();
            int ActualHttpStatusCode = stateElement.getHttpStatusCode();

            stateElement.getHttpResponse();
            try {
                stateElement.getHttpResponse().getStatusLine()
                        .getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            Header ceheader;
            // If there is no response or no entity, the exception is logged and the body is
            // treated as not compressed.
            try {
                ceheader = parsedResponse.getEntity().getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(
                        selectCollection + " Create(onError) : "
                                + e.getMessage());
                ceheader = null;
            }
            // The Content-Encoding header may list several codings; the entity is wrapped once, at
            // the first gzip element.
            if (ceheader != null) {
                HeaderElement[] codecs = ceheader.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        // The entity is wrapped so that the error body below is read
                        // decompressed.
                        parsedResponse
                                .setEntity(new GzipDecompressingEntity(
                                        parsedResponse.getEntity()));
                        break;
                    }
                }
            }

            try {
                // An empty or missing body leaves error null, so the log falls back to the state's
                // error code and HTTP status.
                InputStream errorContent = parsedResponse != null
                        ? parsedResponse.getEntity().getContent() : null;
                if (errorContent != null && errorContent.available() > 0) {
                    error = Constants.parser
                            .parseODataError(errorContent);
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
            String errorDescription = error == null ? null : error.getMessage();
            String errorCodeDetail = error == null ? null : error.getErrorCode();

            // exactReason starts empty, so each case yields only a label followed by ": "; for
            // example, errCode 3 gives "Network error: ". Codes outside 1 to 6 give "Unknown
            // error: ".
            String exactReason = String.format("");
            switch (errCode) {
                case 1:
                    exactReason = String.format("HTTP error: %s", exactReason);
                    break;
                case 2:
                    exactReason = String.format("Parse error: %s", exactReason);
                    break;
                case 3:
                    exactReason = String.format("Network error: %s",
                            exactReason);
                    break;
                case 4:
                    exactReason = String.format("Authentication error: %s",
                            exactReason);
                    break;
                case 5:
                    exactReason = String.format("Client error: %s", exactReason);
                    break;
                case 6:
                    exactReason = String.format("Request error: %s", exactReason);
                    break;
                default:
                    exactReason = String.format("Unknown error: %s", exactReason);
            }

            // Prefers the server's message over the label and its error code over the HTTP status;
            // for example, no parsed error, errCode 1 and status 404 log "HTTP error:  (404)".
            LogController.getInstance(getApplicationContext()).E(
                    (errorDescription == null ? exactReason : errorDescription)
                            + " ("
                            + (errorCodeDetail == null ? ActualHttpStatusCode
                            : errorCodeDetail) + ")");
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(
                    "onError" + e.getMessage());

        }
    }

    /**
     * Wraps an entity so that readers get decompressed bytes; every other entity property is
     * passed through by HttpEntityWrapper.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException,
                IllegalStateException {

            InputStream wrappedin = wrappedEntity.getContent();

            // Each call opens a new GZIPInputStream over the wrapped entity's content stream, so
            // the body is inflated as it is read.
            return new GZIPInputStream(wrappedin);
        }

        /**
         * The HttpEntity contract uses -1 to mean the length is unknown, so readers such as
         * EntityUtils.toString read until the stream ends instead of trusting a length.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * Decompresses the body if needed, reads it once into a string, and then routes it by tag.
     * SchemeDetails is stored and shown as the list; SchAvcCodeSet has its keys cut from the text
     * and opens a web view screen. Any exception ends in the catch, which closes the dialog.
     */
    public void onSuccess(IRequest originalRequest,
                          final IResponse parsedResponse) {
        selectCollection = "";
        try {
            if (parsedResponse != null) {
                // Unlike onError, this checks only the first Content-Encoding header and wraps the
                // entity only when its whole value is "gzip", ignoring case.
                Header ceheader = parsedResponse.getFirstHeader("Content-Encoding");
                if (ceheader != null) {
                    if (ceheader.getValue().equalsIgnoreCase("gzip")) {
                        parsedResponse.setEntity(new GzipDecompressingEntity(
                                parsedResponse.getEntity()));
                    }
                }
            }
            Constants.getDocs();
            selectCollection = originalRequest.getRequestTAG();
            // The string is used both by the OData parser and by the plain-text tag search below,
            // so the stream is read just once.
            String s = EntityUtils.toString(parsedResponse.getEntity());
            if (selectCollection.equalsIgnoreCase("SchemeDetails")) {
                List<IODataEntry> list = Constants.parser
                        .parseODataEntries(s, selectCollection, Constants.schema);
                list.size();
                // The table is cleared before insertion, so getScheme sees only the entries from
                // this response.
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(list, Constants.schema,selectCollection);
                LogController.getInstance(getApplicationContext()).I(selectCollection + " : Scheme synced successfully");
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        paymentdialog.cancel();

                        // A new list and adapter are set on every successful sync. getScheme then
                        // fills the adapter, which is why the adapter has to exist before it runs.
                        listView = new ArrayList<SchemeBean>();
                        customeradapter = new OrderAdapter(Schemes.this, R.layout.schemes, listView);
                        Schemes.this.setListAdapter(customeradapter);
                        getScheme();
                        customeradapter.notifyDataSetChanged();

                    }
                });

            }
            if(selectCollection.equalsIgnoreCase("SchAvcCodeSet")){
                List<IODataEntry> list = Constants.parser
                        .parseODataEntries(s, selectCollection, Constants.schema);
                list.size();

                LogController.getInstance(getApplicationContext()).I(selectCollection + " : Scheme synced successfully");
                // The offsets 13 and 18 are the lengths of "<d:UniqueKey>" and
                // "<d:AccelUniqueKey>", so each substring starts right after its opening tag and
                // ends at its closing tag. Only the first occurrence of each tag is used. If a tag
                // is absent, substring throws and the catch below closes the dialog.
                int fIndex = s.toString().indexOf("<d:UniqueKey>")+13;
                int lIndex = s.toString().indexOf("</d:UniqueKey>");
                int mIndex = s.toString().indexOf("<d:AccelUniqueKey>")+18;
                int lIndex1 = s.toString().indexOf("</d:AccelUniqueKey>");

                MaterialParentName = s.toString().substring(fIndex,lIndex);
                MaterialParentAcc = s.toString().substring(mIndex,lIndex1);

                this.runOnUiThread(new Runnable() {
                    public void run() {
                        paymentdialog.cancel();

                        if(isExplore) {
                            Intent intent = new Intent(Schemes.this, com.dorvodor.apollo.schemes.ExploreSchemeWebView.class);
                            intent.putExtra("UniqueKey", MaterialParentName);
                            startActivity(intent);
                        }else{
                            // The Acc screen is started without extras.
                            Intent intent = new Intent(Schemes.this, com.dorvodor.apollo.schemes.ExploreSchemeWebViewAcc.class);
                            startActivity(intent);
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (paymentdialog != null) {
                        paymentdialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Both value fields refer to the list passed in, which is also the list ArrayAdapter stores,
     * so items added through add are counted by getCount.
     */
    class OrderAdapter extends ArrayAdapter<SchemeBean> {
        private ArrayList<SchemeBean> mOriginalValues;
        private ArrayList<SchemeBean> mDisplayedValues;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<SchemeBean> customers) {
            super(context, textViewResourceId, customers);
            mOriginalValues = customers;
            mDisplayedValues = customers;

        }

        @Override
        public int getCount() {
            if (mDisplayedValues != null) {
                return mDisplayedValues.size();
            } else {
                return 0;
            }
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // getSystemService here is the activity's, as the inner class reaches the outer
            // instance.
            SchemeBean values = mDisplayedValues.get(position);
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                // A new row is inflated only when no recycled view is supplied; a recycled row
                // gets its text, id and click listener set again for the new position.
                v = vi.inflate(R.layout.scheme_list, null);
            }
            if (values != null) {
                TextView tv_schene_id = (TextView) v.findViewById(R.id.tv_scheme_id);
                tv_schene_id.setText(values.getSchemeText());
                // The row index is stored as the view id so the click handler can map the view
                // back to its scheme. Each rebind overwrites it with the new position.
                v.setId(position);

            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedList = new SchemeBean();
                    // Looks up listView rather than the adapter's list; this works because
                    // getScheme fills both with the same schemes in the same order.
                    selectedList = listView.get(v.getId());
                    Intent intent = new Intent(Schemes.this, SchemesDetails.class);
                    intent.putExtra("SchemeID", selectedList.getSchemeId());
                    startActivity(intent);
                }
            });

            return v;

        }

    }

    /**
     * Marks the tapped entry, sets it as the title, starts the matching screen, and closes the
     * drawer. Position 3 starts a new instance of this same activity. Positions outside 0 to 7
     * only close the drawer.
     */
    private void selectItemFromDrawer(int position) {


        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        switch (position) {
            case 0:
                startActivity(new Intent(Schemes.this, MyOrders.class));
                break;
            case 1:
                startActivity(new Intent(Schemes.this, MyAccount.class));
                break;
            case 2:
                startActivity(new Intent(Schemes.this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(Schemes.this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(Schemes.this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(Schemes.this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(Schemes.this, FeedBack.class));
                break;
            case 7:
                startActivity(new Intent(Schemes.this, ContactUs.class));
                break;
        }

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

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
            // Every item reports id 0, so callers must use the position rather than the id to tell
            // items apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Inflates a row only when none is recycled; title and icon are set on every call.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);
            return view;
        }
    }

    /**
     * super is not called, so this activity is not finished here. Each back press, and the
     * no-network OK button, starts the main menu screen.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(Schemes.this, Mainmenu.class);
        startActivity(a);
    }

}
