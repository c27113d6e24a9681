package com.dorvodor.apollo.warrantyandclaims;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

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
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Lists the dealer's claims that are not yet inspected (ClaimStatus other than 'Y', the ones
 * ClaimHistory leaves out). The server is asked for the claims of a date range of at most 15 days,
 * the reply replaces the stored Claims rows, and the list is rebuilt from the table.
 */
public class ClaimNotInspected extends ListActivity implements INetListener {
    TextView fromDatepicker, toDatepicker;
    String fromDate, toDate;
    ProgressDialog paymentdialog;
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_not_inspected);
        String dealerNamedet = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        ((TextView) findViewById(R.id.tv_dealer_name)).setText(dealerNamedet);
        ((TextView) findViewById(R.id.nav_userName)).setText(dealerNamedet);
        fromDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_from_calander);
        toDatepicker = (TextView) findViewById(R.id.tv_claim_not_inspected_to_calander);

        // Default range: 15 days before today up to today.
        Calendar c = Calendar.getInstance();
        toDate = showDate(toDatepicker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DATE, -15);
        fromDate = showDate(fromDatepicker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        Constants.events = new EventDataSqlHelper(getApplicationContext());
        getClaimsDetails();

        findViewById(R.id.bt_claim_not_inspected_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bt_claim_not_inspected_from_calander).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        findViewById(R.id.bt_claim_not_inspected_to_calander).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        findViewById(R.id.bt_claim_not_inspected_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        onSubmit();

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
        mDrawerList.setAdapter(new DrawerListAdapter(this, mNavItems));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });
    }

    /** Shows day/month/year (month 0-based as given) and returns it as yyyy-MM-dd. */
    private String showDate(TextView view, int year, int month, int day) {
        view.setText(day + "/" + (month + 1) + "/" + year);
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    private void pickDate(final boolean from) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                if (from) {
                    fromDate = showDate(fromDatepicker, year, month, day);
                } else {
                    toDate = showDate(toDatepicker, year, month, day);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    /** Checks network and range (To not before From, at most 15 days), then fetches. */
    public void onSubmit() {
        String message = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            long days = (formatter.parse(toDate).getTime() - formatter.parse(fromDate).getTime()) / (1000 * 60 * 60 * 24);
            if (!Constants.isNetworkAvailable(getApplicationContext())) {
                message = "No data connection";
            } else if (days < 0) {
                message = "To date cannot be less then from date";
            } else if (days > 15) {
                message = "Difference between Date From and Date To cannot be more than 15 days";
            } else {
                getClaimDetails();
            }
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("ClaimNotInspected : " + e.getMessage());
        }
        if (message != null) {
            showAlert(message);
        }
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    public void getClaimDetails() {
        paymentdialog = ProgressDialog.show(this, "", "Requesting Claim list, Please wait..", true);
        paymentdialog.setCancelable(false);
        IRequest request = ClaimHistory.buildRequest(ClientConfigurationController.appEndPoint
                + "Claims?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username
                + "'%20and%20DateFrom%20eq%20datetime'" + fromDate + "T00:00:00'%20and%20DateTo%20eq%20datetime'"
                + toDate + "T00:00:00'", this);
        request.setPriority(1);
        request.setRequestTAG("Claims");
        Constants.mApplication.getRequestManager().makeRequest(request);
    }

    /** Stores the reply in the Claims table (replacing the rows not pending upload) and redraws. */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        try {
            Header contentEncode = response.getFirstHeader("Content-Encoding");
            if (contentEncode != null && contentEncode.getValue().equalsIgnoreCase("gzip")) {
                response.setEntity(new HttpEntityWrapper(response.getEntity()) {
                    @Override
                    public InputStream getContent() throws IOException {
                        return new GZIPInputStream(wrappedEntity.getContent());
                    }

                    @Override
                    public long getContentLength() {
                        return -1;
                    }
                });
            }
            Constants.getDocs();
            String responseString = EntityUtils.toString(response.getEntity());
            List<IODataEntry> oDataEntries = Constants.parser.parseODataEntries(responseString, "Claims", Constants.schema);
            Constants.events.deleteTablesNULL("Claims");
            Constants.events.insertEvent(oDataEntries, Constants.schema, "Claims");
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E("Claims : " + e.getMessage());
        }
        runOnUiThread(new Runnable() {
            public void run() {
                paymentdialog.cancel();
                getClaimsDetails();
            }
        });
    }

    @Override
    public void onError(IRequest request, IResponse response, final IRequestStateElement requestStateElement) {
        runOnUiThread(new Runnable() {
            public void run() {
                paymentdialog.cancel();
                LogController.getInstance(getApplicationContext()).E("Claims : request failed ("
                        + requestStateElement.getErrorCode() + ", " + requestStateElement.getHttpStatusCode() + ")");
                showAlert("No Claims found");
            }
        });
    }

    /** Column value, or "" when the column is missing or null. */
    private static String col(Cursor cur, String name) {
        int i = cur.getColumnIndex(name);
        return i < 0 || cur.isNull(i) ? "" : cur.getString(i);
    }

    /** Rebuilds the list from the stored claims that are not inspected, newest docket first. */
    public void getClaimsDetails() {
        ArrayList<ClaimNotInspectedBean> listView = new ArrayList<ClaimNotInspectedBean>();
        Cursor cur = Constants.events.getSelectedEventsByRawQry("Select * from Claims where (ClaimStatus IS NULL or ClaimStatus!='Y') and StatusUpdate IS NULL order by DocketDate Desc,ClaimNo Desc;");
        if (cur != null) {
            while (cur.moveToNext()) {
                ClaimNotInspectedBean bean = new ClaimNotInspectedBean();
                bean.setClaimInsNo(col(cur, "ClaimNo"));
                bean.setClaimInsDocNo(col(cur, "DocketPlFormNo"));
                bean.setClaimInsDocDate(Constants.getDateAsddmmmyyyy(col(cur, "DocketDate")));
                bean.setClaimCustName(col(cur, "CustomerName"));
                bean.setClaimCustNo(col(cur, "MobileNo"));
                bean.setClaimInsBarnd(col(cur, "BrandDesc"));
                bean.setClaimInsTyreSize(col(cur, "TyreSizeDesc"));
                bean.setClaimInsTyreSerialNo(col(cur, "TyreSerialNo"));
                listView.add(bean);
            }
            cur.close();
        }
        setListAdapter(new OrderAdapter(this, R.layout.claim_not_inspected_list, listView));
    }

    class OrderAdapter extends ArrayAdapter<ClaimNotInspectedBean> {
        public OrderAdapter(Context context, int resource, ArrayList<ClaimNotInspectedBean> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.claim_not_inspected_list, null);
            }
            final ClaimNotInspectedBean cb = getItem(position);
            ((TextView) v.findViewById(R.id.tv_claim_ins_no)).setText(cb.getClaimInsNo());
            ((TextView) v.findViewById(R.id.tv_claim_ins_doc_no)).setText(cb.getClaimInsDocNo());
            ((TextView) v.findViewById(R.id.tv_claim_ins_doc_date)).setText(cb.getClaimInsDocDate());
            ((TextView) v.findViewById(R.id.tv_claim_ins_customer)).setText(cb.getClaimCustName() + " " + cb.getClaimCustNo());
            ((TextView) v.findViewById(R.id.tv_claim_ins_tyre)).setText(cb.getClaimInsBarnd() + " " + cb.getClaimInsTyreSize() + " " + cb.getClaimInsTyreSerialNo());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ClaimNotInspected.this, ClaimDetails.class).putExtra("ClaimNo", cb.getClaimInsNo()));
                }
            });
            return v;
        }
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
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }
            ((TextView) view.findViewById(R.id.title)).setText(mNavItems.get(position).mTitle);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(mNavItems.get(position).mIcon);
            return view;
        }
    }

    /** Positions follow the order of mNavItems in onCreate. */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);
        Class<?>[] targets = {MyOrders.class, MyAccount.class, WarrantyAndClaimsMenu.class, Schemes.class,
                MyPoints.class, LVD.class, FeedBack.class, ContactUs.class};
        startActivity(new Intent(ClaimNotInspected.this, targets[position]));
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ClaimNotInspected.this, Claim.class));
    }
}
