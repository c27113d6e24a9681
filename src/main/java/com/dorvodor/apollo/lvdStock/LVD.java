/*
 * Shows the promotional-stock screen: a header with the dealer name and login id, two buttons that
 * open the stock request form and the request list, and a side drawer of eight navigation entries.
 * onCreate loads the stored username into a static field of ClientConfigurationController, wires
 * the buttons, and fills mNavItems. That same list is handed to the inner DrawerListAdapter, so
 * the order of the list decides both what each drawer row shows and which screen
 * selectItemFromDrawer opens for a tapped position. Pressing back opens the main menu on top
 * rather than finishing this screen.
 */
package com.dorvodor.apollo.lvdStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;

import java.util.ArrayList;

public class LVD extends Activity {

    /**
     * Position n in this list must match case n in selectItemFromDrawer; reordering or inserting
     * entries here without changing the switch sends taps to the wrong screen.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;

    Button lvdStocksRequest, lvdStocksRequestList;
    TextView dealerName, nav_User;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_lvd);

        // Mode 0 is Context.MODE_PRIVATE. A missing key yields an empty string, and the value goes
        // into a static field that other screens read, so it is refreshed each time this screen is
        // created.
        ClientConfigurationController.username = getSharedPreferences("mSFAPreference", 0).getString("username", "");

        lvdStocksRequest = (Button)findViewById(R.id.bt_lvd_stock_request);
        lvdStocksRequestList = (Button)findViewById(R.id.bt_lvd_stock_list);
        dealerName = (TextView)findViewById(R.id.tv_dealer_name);
        // Builds the label as name followed by the login id in brackets, so a name "A" and id "7"
        // show "A(7)". A null static field is concatenated as the text "null". The same text is
        // set on the drawer header below.
        dealerName.setText(ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")");
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")");

        lvdStocksRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lvdIntent = new Intent(LVD.this,LVDStock.class);
                startActivity(lvdIntent);
            }
        });


        lvdStocksRequestList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lvdRequestIntent = new Intent(LVD.this,LVDRequestList.class);
                startActivity(lvdRequestIntent);
            }
        });
        // Eight entries, indexed 0 to 7, matching the eight switch cases; the drawable gives each
        // row its icon.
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

        // Populate the ListView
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
     * Checks the tapped row, sets the activity title from that entry, starts the matching screen,
     * then closes the drawer pane. The list lookup runs before the switch, so a position past the
     * list would throw there rather than fall through.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);
        switch (position) {
            case 0:
                Intent myOrder = new Intent(LVD.this, MyOrders.class);
                startActivity(myOrder);
                break;
            case 1:
                Intent myAccount = new Intent(LVD.this, MyAccount.class);
                startActivity(myAccount);
                break;
            case 2:
                Intent warranty = new Intent(LVD.this, WarrantyAndClaimsMenu.class);
                startActivity(warranty);
                break;
            case 3:
                Intent schemes = new Intent(LVD.this, Schemes.class);
                startActivity(schemes);
                break;
            case 4:
                Intent myPoints = new Intent(LVD.this, MyPoints.class);
                startActivity(myPoints);
                break;
            // Starts a new instance of this same class on top of the current one, so repeated taps
            // stack copies in the back stack.
            case 5:
                Intent promotionalStock = new Intent(LVD.this, LVD.class);
                startActivity(promotionalStock);
                break;
            case 6:
                Intent feedBack = new Intent(LVD.this, FeedBack.class);
                startActivity(feedBack);
                break;
            case 7:
                Intent contactUs = new Intent(LVD.this, ContactUs.class);
                startActivity(contactUs);
                break;
        }
        // Runs after startActivity, so the drawer is already closed if the user comes back to this
        // screen.
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * super is not called, so this screen is not finished; each back press pushes another Mainmenu
     * instance.
     */
    @Override
    public void onBackPressed() {
        Intent mainMenuIntent = new Intent(LVD.this, Mainmenu.class);
        startActivity(mainMenuIntent);
    }

    /**
     * Holds a reference to the outer activity's list, not a copy, so row contents follow any later
     * change to mNavItems once the list is redrawn.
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
            // Every row reports id 0, so callers must rely on the position, as the click listener
            // in onCreate does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new one is inflated only when none is offered,
            // with no parent passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            // Title and icon are rebound on every call because a recycled row still shows the data
            // of the row it last displayed.
            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return convertView;
        }
    }
}
