/*
 * Shows the contact rows stored in the local ContactUss table, each with its own dial button,
 * above a support line with a fixed number and a navigation drawer. onCreate binds the views, sets
 * the shared Constants.events database helper and attaches an empty OrderAdapter, then calls
 * getContactList. getContactList fills the adapter from a raw query and sets the support text from
 * the BpscText column. A drawer tap goes through DrawerItemClickListener to selectItemFromDrawer,
 * whose switch cases follow the order in which mNavItems is filled. Back opens the main menu.
 */
package com.dorvodor.apollo.contactUs;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;

import java.util.ArrayList;

/**
 * Extends ListActivity so that setListAdapter binds OrderAdapter to the list view in the layout.
 */
public class ContactUs extends ListActivity {
    Button btBack;
    TextView dealerName;
    private OrderAdapter customeradapter;
    /**
     * getContactList points this field at a new list, while the adapter keeps the list it was
     * built with, so rows reach the screen only through the adapter's add.
     */
    private ArrayList<ContactUsBean> listView = null;
    TextView tvbpscText;
    /**
     * Holds the BpscText value of the last row read, and stays empty if no rows come back.
     */
    String bpscText = "";
    ImageButton bpsc_call;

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
        setContentView(R.layout.nav_contactus);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        tvbpscText = (TextView) findViewById(R.id.tv_contact_bpsc_text);
        btBack = (Button) findViewById(R.id.bt_contact_back);
        bpsc_call = (ImageButton) findViewById(R.id.tv_contact_bpsc_call);



        // Builds the header label as name followed by the login id in brackets, so name "X" with
        // id "7" gives "X(7)".
        String dealername_dealerId = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealername_dealerId);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(dealername_dealerId);
        // Must be set before getContactList runs, because that method queries through
        // Constants.events.
        Constants.events = new EventDataSqlHelper(getApplicationContext());


        // The adapter shares this list instance, so rows added through the adapter land in this
        // list.
        listView = new ArrayList<ContactUsBean>();
        this.customeradapter = new OrderAdapter(this, R.layout.contact_us,
                listView);
        setListAdapter(this.customeradapter);
        getContactList();
        // getContactList has already pushed its rows through the adapter's add, which notifies the
        // list on its own.
        customeradapter.notifyDataSetChanged();

        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        bpsc_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so the CALL_PHONE permission is not needed.
                callIntent.setData(Uri.parse("tel:1800-555-0100"));
                startActivity(callIntent);

            }
        });

        //Navigation Drawer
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

        // Populate the Navigtion Drawer with options
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());


    }

    /**
     * Reads every ContactUss row into ContactUsBean objects, then appends them to the adapter, and
     * shows the BpscText of the last row in the support text view.
     */
    public void getContactList() {
        ContactUsBean lb = null;
        try {
            // Replaces the field with a fresh list, so it no longer points at the list the adapter
            // shows.
            listView = new ArrayList<ContactUsBean>();
            String columns[] = {"Name", "Position", "TelephoneNo"};

            Cursor cursor = Constants.events
                    .getSelectedEventsByRawQry("select * from ContactUss");
            // With a null cursor no rows are read and the support text is left unchanged.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String Name = cursor.getString(cursor
                            .getColumnIndex(columns[0]));
                    String Position = cursor.getString(cursor
                            .getColumnIndex(columns[1]));
                    String TelephoneNo = cursor.getString(cursor
                            .getColumnIndex(columns[2]));
                    // Overwritten on each row, so the support text ends up showing the last row's
                    // value.
                    bpscText = cursor
                            .getString(cursor.getColumnIndex("BpscText"));

                    // A null column becomes "", and otherwise the same column is read again,
                    // giving the same value.
                    Name = Name == null ? "" : cursor.getString(cursor
                            .getColumnIndex("Name"));
                    Position = Position == null ? "" : cursor.getString(cursor
                            .getColumnIndex("Position"));
                    TelephoneNo = TelephoneNo == null ? "" : cursor.getString(cursor
                            .getColumnIndex("TelephoneNo"));
                    bpscText = bpscText == null ? "" : cursor.getString(cursor
                            .getColumnIndex("BpscText"));

                    lb = new ContactUsBean();
                    lb.setName(Name);
                    lb.setPosition(Position);
                    lb.setTeleNo(TelephoneNo);
                    listView.add(lb);
                    lb = null;
                }
                tvbpscText.setText(bpscText);
                // Closes the cursor only when the query returned one.
                cursor.deactivate();
                cursor.close();
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception ex) {
            ex.getMessage();
        }
        // Each add appends to the adapter's backing list, the one created in onCreate, so row
        // order follows cursor order.
        if (listView != null && listView.size() > 0) {
            customeradapter.notifyDataSetChanged();
            for (int t = 0; t < listView.size(); t++)
                customeradapter.add(listView.get(t));
        }

    }

    /**
     * The original and displayed lists both point at the list passed in, and getCount reads the
     * displayed one.
     */
    class OrderAdapter extends ArrayAdapter<ContactUsBean> {
        String add;
        private ArrayList<ContactUsBean> mDisplayedValues;
        private ArrayList<ContactUsBean> mOriginalValues;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<ContactUsBean> objects) {
            super(context, textViewResourceId, objects);
            mOriginalValues = objects;
            mDisplayedValues = objects;
        }

        @Override
        public int getCount() {

            // Returns 0 when the displayed list is null, so the list view shows no rows in that
            // case.
            return mDisplayedValues != null ? mDisplayedValues.size() : 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            View v = view;
            // Inflates contact_us_list only when there is no recycled row view, and otherwise
            // reuses the one passed in.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.contact_us_list, null);
            }

            final ContactUsBean lb = mDisplayedValues.get(pos);
            if (lb != null) {

                TextView tvnama = (TextView) v
                        .findViewById(R.id.tv_contactus_name);
                TextView tvposition = (TextView) v
                        .findViewById(R.id.tv_contactus_position);
                TextView tvteleno = (TextView) v.findViewById(R.id.tv_contact_tele_no);
                ImageButton btCall = (ImageButton) v.findViewById(R.id.tv_contact_call);

                tvnama.setText(lb.getName());
                tvposition.setText(lb.getPosition());
                tvteleno.setText(lb.getTeleNo());

                // The listener captures the final lb, so each row dials its own number even after
                // the view is recycled.
                btCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + lb.getTeleNo().toString()));
                        startActivity(callIntent);

                    }
                });

                // Gives the row view its list position as its view id.
                v.setId(pos);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return v;
        }

    }

    /**
     * Renders the drawer entries, each as a title and an icon taken from a NavItem.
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

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);
            return view;
        }
    }

    // Called when a user clicks on a navigation list item.
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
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
                startActivity(new Intent(ContactUs.this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(ContactUs.this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(ContactUs.this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(ContactUs.this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(ContactUs.this, FeedBack.class));
                break;
            case 7:
                // Starts a new instance of this same screen on top of the current one.
                startActivity(new Intent(ContactUs.this, ContactUs.class));
                break;
        }

        // Closes the drawer in every case once the new activity has been started.
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    @Override
    public void onBackPressed() {
        // Starts the main menu in place of the default back behaviour, and neither calls super nor
        // finishes this activity.
        startActivity(new Intent(ContactUs.this, Mainmenu.class));
    }
}
