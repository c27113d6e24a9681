/*
 * Acts as a feedback hub with two buttons, one that opens FeedbackEntry and one that opens
 * MyFeedback. It also has a header showing the dealer name and login id, and a navigation drawer.
 * onCreate binds the views, wires the buttons, fills mNavItems and attaches DrawerListAdapter. A
 * drawer tap goes through DrawerItemClickListener to selectItemFromDrawer, which starts the screen
 * that matches the tapped position. Back opens the main menu.
 */
package com.dorvodor.apollo.feedback;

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
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;

import java.util.ArrayList;

public class FeedBack extends Activity {
    
    Button my_feedback;
    Button feedback_entry;
    TextView dealerName;
    //Navigation Drawer
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The index of each item here is the position that selectItemFromDrawer switches on.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    TextView nav_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up below must exist in nav_feedback, or findViewById returns null and the
        // calls that follow throw.
        setContentView(R.layout.nav_feedback);
        
        feedback_entry = (Button) findViewById(R.id.bt_feedback_entry);
        my_feedback=(Button)findViewById(R.id.bt_my_feedback);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
       
        // Builds the header label as name followed by the login id in brackets, so name "X" with
        // id "7" gives "X(7)".
        String dealername_dealerId = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealername_dealerId);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(dealername_dealerId);
        
        // Opens FeedbackEntry on top of this screen and passes no extras.
        feedback_entry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FeedBack.this, FeedbackEntry.class);
				startActivity(i);
				
			}
		});
        
        // Opens MyFeedback on top of this screen and passes no extras.
        my_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FeedBack.this, MyFeedback.class);
				startActivity(i);
				
			}
		});
        
      //Navigation Drawer
        mNavItems.add(new NavItem("My Orders",R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts",R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims",R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes",R.drawable.schemes));
        mNavItems.add(new NavItem("My Points",R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock",R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback",R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us",R.drawable.contact));
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);

        // Populate the Navigtion Drawer with options
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
	}
	
	/**
	 * Renders the drawer entries, each as a title and an icon taken from a NavItem, and reuses a
	 * recycled row view when one is passed in.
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
            // Every item id is 0, so click handling depends only on the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            } else {
                view = convertView;
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);

            titleView.setText( mNavItems.get(position).mTitle );
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return view;
        }
    }

    // Called when a user clicks on a navigation list item.
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItemFromDrawer(position);
        }
    }
    /**
     * Marks the tapped entry as checked, sets the activity title, starts the matching screen and
     * then closes the drawer.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);

        // The position must be a valid index into mNavItems, or this get throws before the switch
        // runs.
        setTitle(mNavItems.get(position).mTitle);

        // The switch has no default case; only positions 0 to 7, the entries added in onCreate,
        // start a screen.
        switch (position) {
            case 0:
                Intent i = new Intent(this, MyOrders.class);
                this.startActivity(i);
                break;
            case 1:
                Intent i2 = new Intent(this, MyAccount.class);
                this.startActivity(i2);
                break;
            case 2:
                startActivity(new Intent(FeedBack.this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(FeedBack.this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(FeedBack.this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(FeedBack.this,LVD.class));
                break;
           case 6:
               // Starts a new instance of this same screen on top of the current one.
               startActivity(new Intent(FeedBack.this,FeedBack.class));
               break;
           case 7:
               startActivity(new Intent(FeedBack.this,ContactUs.class));
               break;
        }

        // Closes the drawer in every case once the new activity has been started.
        mDrawerLayout.closeDrawer(mDrawerPane);
    }
    
    @Override
	public void onBackPressed() {
		startActivity(new Intent(FeedBack.this, Mainmenu.class));
	}
}
