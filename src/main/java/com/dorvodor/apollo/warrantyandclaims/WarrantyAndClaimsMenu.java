/*
 * Shows the warranty-and-claims hub: each button opens one warranty or claim screen, and a side
 * drawer lists eight app sections. onCreate wires the buttons, fills mNavItems and hands that same
 * list to DrawerListAdapter. The index a user taps in the drawer is the position
 * selectItemFromDrawer switches on, so the list order and the switch cases must stay in step.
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
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;

import java.util.ArrayList;

public class WarrantyAndClaimsMenu extends Activity {
	Button registerWarranty,warrantyHistory,registerClaim, claimHistory, claimBilling, serviceContact;
	private DrawerLayout mDrawerLayout;
	TextView dealerName,nav_User;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Shared by the drawer adapter and selectItemFromDrawer. Filled once in onCreate and never
	 * cleared, so calling onCreate again on the same instance would append duplicates.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_warranty_and_claims);

		registerWarranty = (Button) findViewById(R.id.register_warranty);
		warrantyHistory = (Button) findViewById(R.id.warranty_history);
		registerClaim = (Button) findViewById(R.id.register_claim);
		claimHistory = (Button) findViewById(R.id.claim_history);
		claimBilling = (Button) findViewById(R.id.claim_billing_list);
		// The billing button is hidden, so its click listener below is registered but a GONE view
		// cannot be tapped.
		claimBilling.setVisibility(View.GONE);
		serviceContact = (Button) findViewById(R.id.service_contact);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		// Builds the label as name followed by the login id in brackets with no space, e.g. name
		// "X" and id "7" give "X(7)". The same text goes to the screen header and to the drawer
		// header.
		String dealerId = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerId);
		nav_User = (TextView)findViewById(R.id.nav_userName);
		nav_User.setText(dealerId);

		// Each button starts its target screen on top of this one. None of them finishes this
		// activity, so Back from those screens returns here.
		registerWarranty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,
						RegisterWarranty.class);
				startActivity(intent);
			}
		});
		warrantyHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,WarrantyHistory.class);
				startActivity(intent);

			}
		});
		registerClaim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,
						RegisterClaim.class);
				startActivity(intent);
			}
		});
		claimHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,
						Claim.class);
				startActivity(intent);
			}
		});
		claimBilling.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,
						ClaimBilling.class);
				startActivity(intent);
			}
		});
		serviceContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyAndClaimsMenu.this,
						ServiceContact.class);
				startActivity(intent);
			}
		});

		// Insertion order fixes the drawer positions 0 to 7 that selectItemFromDrawer maps to
		// screens. Adding, removing or reordering an entry needs the matching change in that
		// switch.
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

		// The adapter keeps a reference to this same list, so later changes to mNavItems show up
		// once the adapter is notified.
		DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this,mNavItems);
		mDrawerList.setAdapter(drawerListAdapter);

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				selectItemFromDrawer(position);
			}
		});

	}
	/**
	 * Marks the tapped row checked and sets the window title from the item's title. It then starts
	 * the screen for that position and closes the drawer. Position 2 starts a fresh copy of this
	 * activity on top of the current one. A position with no case only retitles and closes the
	 * drawer.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position){
			case 0:
				Intent intent = new Intent(this,MyOrders.class);
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(this,MyAccount.class);
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(this,WarrantyAndClaimsMenu.class);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(this,Schemes.class);
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(this,MyPoints.class);
				startActivity(intent4);
				break;
			case 5:
				Intent intent5 = new Intent(this,LVD.class);
				startActivity(intent5);
				break;
			case 6:
				Intent intent6 = new Intent(this,FeedBack.class);
				startActivity(intent6);
				break;
			case 7:
				Intent intent7 = new Intent(this,ContactUs.class);
				startActivity(intent7);
				break;
		}

		// Runs after the launch for every position, so the drawer is shut when the user comes back
		// here.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Mainmenu.class);
		startActivity(intent);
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
            // Every row reports id 0. The click listener uses only the position, so the id is
            // never relied on.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row when given one and only inflates for a new row. Passing a
            // null parent means the root layout parameters of drawer_list_item are not applied.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }
            TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			// Title and icon are set on every call because a recycled row still shows the data of
			// the item it last displayed.
			titleView.setText(mNavItems.get(position).mTitle);
			iconView.setImageResource(mNavItems.get(position).mIcon);
            return view;
        }

	}
}
