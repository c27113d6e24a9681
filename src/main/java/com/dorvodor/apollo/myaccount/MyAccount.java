package com.dorvodor.apollo.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;

import java.util.ArrayList;

/**
 * "My Accounts" hub: one button per account screen, with the shared navigation drawer.
 */
public class MyAccount extends Activity {

    ArrayList<NavItem> mNavItems = new ArrayList<>();
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    TextView dealerName, nav_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_myaccount);

        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        String dealerId = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerId);
        nav_User.setText(dealerId);

        // Button i starts screens[i], with no extras.
        int[] buttons = {R.id.bt_account_summary, R.id.bt_account_statement, R.id.bt_credit_note,
                R.id.bt_outstanding_invoice, R.id.bt_pending_cheques, R.id.bt_rotational_turnover,
                R.id.bt_dealer_profile, R.id.bt_off_take, R.id.bt_tds_certificate};
        Class<?>[] screens = {AccountSummary.class, AccountStatementAndBalance.class, CreditNote.class,
                OutstandingInvoice.class, PendingChequeReports.class, RotationalTurnover.class,
                DealerProfile.class, OffTake.class, TDSCertificate.class};
        for (int b = 0; b < buttons.length; b++) {
            final Class<?> screen = screens[b];
            findViewById(buttons[b]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MyAccount.this, screen));
                }
            });
        }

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

    /** Positions follow the order of mNavItems in onCreate. */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);
        Class<?>[] targets = {MyOrders.class, MyAccount.class, WarrantyAndClaimsMenu.class, Schemes.class,
                MyPoints.class, LVD.class, FeedBack.class, ContactUs.class};
        startActivity(new Intent(MyAccount.this, targets[position]));
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MyAccount.this, Mainmenu.class));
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
        public View getView(int position, View convertView, ViewGroup parent) {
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
