/*
 * Runs the warranty claims screen. It shows the logged-in dealer's name and login id, gives two
 * buttons that open the not-inspected claims screen and the claim history screen, and hosts a
 * navigation drawer with eight fixed entries. onCreate builds the entry list and hands it to
 * DrawerListAdapter. It wires drawer clicks to selectItemFromDrawer, which uses the clicked
 * position both to pick the title and to choose the screen to start. The order of entries in the
 * list must match the switch cases, since both are keyed only by position.
 */
package com.dorvodor.apollo.warrantyandclaims;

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
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;

import java.util.ArrayList;

public class Claim extends Activity {

    Button claimNotInspected,claimRecevied;
    TextView dealerName;
    /**
     * Drawer entries in display order; the adapter holds this same list object, so index n here is
     * row n in the drawer and case n in selectItemFromDrawer.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    TextView nav_User;

    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nav_claim);

        claimNotInspected = (Button)findViewById(R.id.bt_claim_not_inspected);
        claimRecevied = (Button)findViewById(R.id.bt_claim_recevied);
        dealerName = (TextView)findViewById(R.id.tv_dealer_name);
        // Reads the static login values at creation time. For example, dealer name "Ram" and login
        // id "42" give "Ram(42)"; a null value would be concatenated as the text "null".
        String dName =   ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
        dealerName.setText(dName);

        nav_User = (TextView)findViewById(R.id.nav_userName);
        // The drawer header shows the same label as the main screen.
        nav_User.setText(dName);

        // Each button only starts its target screen; no data is passed in the intent.
        claimNotInspected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent  =new Intent(Claim.this, ClaimNotInspected.class);
                startActivity(intent);
            }
        });
        claimRecevied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent  =new Intent(Claim.this, ClaimHistory.class);
                startActivity(intent);
            }
        });

        //***********>Drawer<************

        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
        mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

        // These lookups must run after setContentView, because the views come from the nav_claim
        // layout.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout)findViewById(R.id.drawerPane);
        mDrawerList = (ListView)findViewById(R.id.navList);

        // The adapter reads from mNavItems itself, so it needs no copy of the entries.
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
     * Marks the row as checked, sets the activity title from the entry, starts the matching screen
     * and then closes the drawer pane. For example, position 4 sets the title "My Points" and
     * starts MyPoints. Position 2 opens WarrantyAndClaimsMenu, not this screen.
     */
    private void selectItemFromDrawer(int position)
    {

        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);

        switch (position)
        {
            case 0:
                Intent iMyorders = new Intent(Claim.this, MyOrders.class);
                startActivity(iMyorders);
                break;
            case 1:
                Intent iMyAccount = new Intent(Claim.this, MyAccount.class);
                startActivity(iMyAccount);
                break;
            case 2:
                Intent iWarran = new Intent(Claim.this, WarrantyAndClaimsMenu.class);
                startActivity(iWarran);

                break;
            case 3:
                Intent iSchemes = new Intent(Claim.this,Schemes.class);
                startActivity(iSchemes);
                break;
            case 4:
                Intent mypoints = new Intent(Claim.this,MyPoints.class);
                startActivity(mypoints);
                break;
            case 5:
                Intent ilvd = new Intent(Claim.this, LVD.class);
                startActivity(ilvd);

                break;
            case 6:
                Intent iFeedback = new Intent(Claim.this, FeedBack.class);
                startActivity(iFeedback);

                break;
            case 7:
                Intent iContactUs = new Intent(Claim.this, ContactUs.class);
                startActivity(iContactUs);

                break;
        }
        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    // Back returns to the warranty and claims menu
    @Override
    public void onBackPressed() {
        // The default back handling is not called, so pressing back starts the menu screen instead
        // of finishing this activity.
        Intent intent = new Intent(Claim.this,WarrantyAndClaimsMenu.class);
        startActivity(intent);
    }

    /**
     * Inner list adapter that turns each NavItem into a row with a title and an icon.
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
            // Every row reports id 0; the click handler relies only on the position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Reuses a recycled row when the list offers one and inflates a new one only when none
            // is given.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            // Title and icon are set on every call, because a recycled row may still show another
            // entry's data.
            titleView.setText( mNavItems.get(position).mTitle );
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return view;
        }
    }
}
