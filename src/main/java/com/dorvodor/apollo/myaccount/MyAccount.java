/*
 * Shows the dealer label in both the header and the drawer, and wires nine buttons, each of which
 * starts one account screen. It also fills the navigation drawer from a fixed list of eight
 * NavItem entries. A tap in the drawer passes its list position to selectItemFromDrawer, which
 * starts the chosen screen and then closes the drawer. Back opens Mainmenu.
 */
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
import android.widget.Button;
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
	Button accountSummary, accountStatement, creditNote, outstandingInvoice, pendingCheques,
			rotationalTurnover, dealerProfile, offTake, tdsCertificate;
	private DrawerLayout mDrawerLayout;
	TextView dealerName,nav_User;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	/**
	 * Drawer entries; the order in which onCreate adds them fixes the positions that
	 * selectItemFromDrawer switches on.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_myaccount);

		accountSummary = (Button) findViewById(R.id.bt_account_summary);
		accountStatement = (Button) findViewById(R.id.bt_account_statement);
		creditNote = (Button) findViewById(R.id.bt_credit_note);
		outstandingInvoice = (Button) findViewById(R.id.bt_outstanding_invoice);
		pendingCheques = (Button) findViewById(R.id.bt_pending_cheques);
		rotationalTurnover = (Button) findViewById(R.id.bt_rotational_turnover);
		dealerProfile = (Button) findViewById(R.id.bt_dealer_profile);
		offTake = (Button) findViewById(R.id.bt_off_take);
		tdsCertificate = (Button) findViewById(R.id.bt_tds_certificate);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		// The label is the dealer name with the login id in brackets, read from static
		// ClientConfigurationController fields; a field that was never set shows as the text null.
		String dealerId = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerId);
		nav_User = (TextView)findViewById(R.id.nav_userName);
		nav_User.setText(dealerId);

		// Each button below starts its screen with a plain Intent and passes no extras.
		accountSummary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						AccountSummary.class);
				startActivity(intent);
			}
		});
		accountStatement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						AccountStatementAndBalance.class);
				startActivity(intent);
			}
		});
		creditNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						CreditNote.class);
				startActivity(intent);
			}
		});
		outstandingInvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						OutstandingInvoice.class);
				startActivity(intent);
			}
		});
		pendingCheques.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						PendingChequeReports.class);
				startActivity(intent);
			}
		});
		rotationalTurnover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						RotationalTurnover.class);
				startActivity(intent);
			}
		});
		dealerProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						DealerProfile.class);
				startActivity(intent);
			}
		});
		offTake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						OffTake.class);
				startActivity(intent);
			}
		});
		tdsCertificate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccount.this,
						TDSCertificate.class);
				startActivity(intent);
			}
		});

		// Adding, removing or reordering an entry here means changing the matching case in
		// selectItemFromDrawer as well.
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

		// The adapter holds this same list object rather than a copy of it.
		DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this,mNavItems);
		mDrawerList.setAdapter(drawerListAdapter);

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				selectItemFromDrawer(position);
			}
		});

	}
	/** Positions follow the order of mNavItems in onCreate. */
	private void selectItemFromDrawer(int position) {
		// Marks the tapped entry and sets the window title to its text before the switch.
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position){
			case 0:
				Intent intent = new Intent(this,MyOrders.class);
				startActivity(intent);
				break;
			// Position 1 starts a new MyAccount on top of the current one.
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

		// Runs for every position, including any position outside 0 to 7.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
	/**
	 * Back starts Mainmenu; super is not called, so this screen stays on the stack underneath it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Mainmenu.class);
		startActivity(intent);
	}
	/**
	 * Shows the title and icon of each NavItem in a drawer_list_item row.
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
			// Every item reports id 0; clicks are resolved by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is; only its title and icon are reset below.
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
