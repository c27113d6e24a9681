/*
 * Serves as the orders hub. Four buttons open the order creation, order request history, payment
 * and credit/debit adjustment screens, and a side drawer lists the app's main sections. The drawer
 * rows come from mNavItems through the inner DrawerListAdapter. A row tap goes to
 * selectItemFromDrawer, which maps the row position to a target screen. The header and the drawer
 * both show the logged-in dealer, read from shared static configuration.
 */
package com.dorvodor.apollo.salesorder;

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
import com.dorvodor.apollo.makepayment.MakePayment;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;

import java.util.ArrayList;

/**
 * My Orders menu with navigation drawer
 *
 */
public class MyOrders extends Activity {
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	TextView nav_User;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	/**
	 * Drawer entries in display order. The index of each entry is the position that
	 * selectItemFromDrawer switches on, so reordering this list means reordering the switch cases
	 * to match.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	Button createOrders;
	Button orderRequestHistory;
	Button makePayment;
	Button creDebAdj;
	TextView dealerName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.nav_myorders);

		createOrders  = (Button)findViewById(R.id.create_order);
		orderRequestHistory  = (Button)findViewById(R.id.order_request_history);
		makePayment = (Button)findViewById(R.id.make_payment);
		creDebAdj = (Button)findViewById(R.id.bt_cr_dr_adj);

		dealerName = (TextView)findViewById(R.id.tv_dealer_name);
		// Label of the form dealerName(LoginId), built from static fields; for example, dealer
		// name X with login id 42 shows "X(42)".
		String loginName=ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(loginName);
		nav_User = (TextView)findViewById(R.id.nav_userName);
		nav_User.setText(loginName);

		createOrders.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MyOrders.this, SalesOrderCreate.class);
				startActivity(intent);

			}
		});
		
		orderRequestHistory.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyOrders.this, SalesOrderRequestHistory.class);
				startActivity(intent);
			}
		});

		makePayment.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyOrders.this, MakePayment.class);
				startActivity(intent);
			}
		});
		
		// The button is disabled and drawn at 60% opacity, so the listener below does not fire
		// while it stays disabled.
		creDebAdj.setEnabled(false);
		creDebAdj.setAlpha(0.6f);
		creDebAdj.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyOrders.this, CreditDebitAdj.class);
				startActivity(intent);
			}
		});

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

		// Populate the Navigtion Drawer with options
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);

		// Drawer Item click listeners
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);
			}
		});


	}

	/**
	 * Marks the tapped row, sets the activity title to the row's label, starts the matching
	 * screen, then closes the drawer. Position 0 starts a fresh MyOrders on top of this one rather
	 * than staying here. The default case starts nothing and only closes the drawer.
	 */
	private void selectItemFromDrawer(int position) {
		// Highlight the selected item, update the title, and close the drawer
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);


		switch (position) {
		case 0:
			Intent myorders = new Intent(MyOrders.this,MyOrders.class);
			startActivity(myorders);
			break;
		case 1:
			Intent myaccount = new Intent(MyOrders.this, MyAccount.class);
			startActivity(myaccount);
			break;
		case 2:
			Intent warinty = new Intent(MyOrders.this, WarrantyAndClaimsMenu.class);
			startActivity(warinty);
			break;
		case 3:
			Intent schemes = new Intent(MyOrders.this, Schemes.class);
			startActivity(schemes);
			break;
		case  4:
			Intent myPoints = new Intent(MyOrders.this, MyPoints.class);
			startActivity(myPoints);
			break;
		case  5:
			Intent lvdStock = new Intent(MyOrders.this, LVD.class);
			startActivity(lvdStock);
			break;
		case  6:
			Intent feedback = new Intent(MyOrders.this, FeedBack.class);
			startActivity(feedback);
			break;
		case  7:
			Intent contats = new Intent(MyOrders.this, ContactUs.class);
			startActivity(contats);
			break;
		default:
			break;
		}

		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	/**
	 * Adapts the NavItem list to drawer rows, each showing the item's title and icon.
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
			// Every row reports id 0; the click listener relies on position, not on this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused when the list supplies one, and drawer_list_item is
			// inflated only otherwise. The title and icon are set on every call, so recycled rows
			// never keep stale content.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			}

			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

			titleView.setText( mNavItems.get(position).mTitle );
			iconView.setImageResource(mNavItems.get(position).mIcon);

			return convertView;
		}

	}

	/**
	 * Back opens the main menu instead of calling super, so this activity is not finished by back
	 * and stays beneath the main menu.
	 */
	@Override
	public void onBackPressed() {
			Intent intent = new Intent(MyOrders.this, Mainmenu.class);
			startActivity(intent);
		
	}
}
