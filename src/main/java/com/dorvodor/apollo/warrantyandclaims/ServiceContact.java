/*
 * Lists service contacts from the local database, filtered by a state and a category picked in two
 * spinners, and offers a side drawer that opens other screens. onCreate puts a database helper
 * into the shared Constants.events. loadState and loadCategory then split "code-description" rows
 * into labels and codes and preselect the first of each. getServiceContactList queries
 * ServiceContacts for the selected pair and feeds the rows into an OrderAdapter. Each spinner
 * change stores the new code, installs a fresh empty adapter and reruns the query, so the load
 * methods must run before the spinner adapters read stateDesc and categoryDesc.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.ListActivity;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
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

public class ServiceContact extends ListActivity {

    Spinner spinnerState, spinnerCategory;
    TextView dealerName, nav_User;
    Button btBack;
    /**
     * These hold the codes (the text before "-") that getServiceContactList puts into its query;
     * selectedCategory starts empty and keeps that value when no categories load.
     */
    String selectedCategory = "", selectedState;
    /**
     * catVal is built in the same loop as categoryDesc, so one spinner position indexes both;
     * categoryValue keeps the raw "code-description" rows.
     */
    String[] catVal;
    String[] categoryValue;
    String[] categoryDesc;
    /**
     * stateValues and stateDesc are parallel arrays with the dealer's own state at index 0;
     * allStateValue and dealerstateValue keep the raw rows.
     */
    String[] allStateValue, dealerstateValue, stateValues;
    String[] stateDesc;
    private OrderAdapter customeradapter;
    /**
     * Holds the rows of the latest query; getServiceContactList replaces it with a new list on
     * every call.
     */
    private ArrayList<ServiceContactBean> listView = null;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The order of these items fixes the positions that the switch in selectItemFromDrawer maps to
     * screens.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.nav_service_contact);

        spinnerState = (Spinner) findViewById(R.id.sp_service_state);
        spinnerCategory = (Spinner) findViewById(R.id.sp_service_category);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        btBack = (Button) findViewById(R.id.bt_service_back);
        String user = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(user);
        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(user);

        // Must be set before loadState and loadCategory, which read from Constants.events.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        loadState();
        loadCategory();

        ArrayAdapter<String> spinnerCatAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, categoryDesc);
        spinnerCatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(spinnerCatAdapter);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                // pos indexes catVal because the spinner shows categoryDesc, which is parallel to
                // it.
                selectedCategory = catVal[pos];
                // A new empty list and adapter replace the old ones, so rows from the previous
                // filter do not remain before the query adds the new ones.
                listView = new ArrayList<>();
                customeradapter = new OrderAdapter(ServiceContact.this, R.layout.service_contact, listView);
                setListAdapter(customeradapter);
                getServiceContactList();
                customeradapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> spinnerStateAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, stateDesc);
        spinnerStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(spinnerStateAdapter);
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                // pos indexes stateValues because the spinner shows stateDesc, which is parallel
                // to it.
                selectedState = stateValues[pos];
                listView = new ArrayList<>();
                customeradapter = new OrderAdapter(ServiceContact.this, R.layout.service_contact, listView);
                setListAdapter(customeradapter);
                getServiceContactList();
                customeradapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // First load, using the state and category that loadState and loadCategory preselected.
        listView = new ArrayList<>();
        customeradapter = new OrderAdapter(this, R.layout.service_contact, listView);
        setListAdapter(customeradapter);

        getServiceContactList();
        customeradapter.notifyDataSetChanged();

        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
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

        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });

    }

    /**
     * Reads category rows and splits each at its first "-": for "05-Retail" the label is "Retail"
     * and the code is "05".
     */
    private void loadCategory() {
        categoryValue = Constants.events.getfeedCategory();
        if (categoryValue != null) {
            categoryDesc = new String[categoryValue.length];
            catVal = new String[categoryValue.length];
            // entries are "code-description"
            for (int cat = 0; cat < categoryValue.length; cat++) {
                categoryDesc[cat] = categoryValue[cat];
                categoryDesc[cat] = categoryValue[cat].substring(categoryValue[cat].indexOf("-") + 1, categoryValue[cat].length());
                // indexOf(0) looks for the character with code 0; when it is absent the result is
                // -1, so the code starts at index 0.
                catVal[cat] = categoryValue[cat].substring(categoryValue[cat].indexOf(0) + 1, categoryValue[cat].indexOf("-"));
            }
            // Preselects the first code to match the spinner's starting position 0.
            selectedCategory = catVal[0];
        } else {
            // With no rows the spinner gets an empty array, while catVal stays null and
            // selectedCategory keeps "".
            categoryDesc = new String[0];
        }

    }

    /**
     * Builds the state list from only the first dealer state row, followed by every row of all
     * states, so the dealer's state can appear twice.
     */
    private void loadState() {
        dealerstateValue = Constants.events.getDealerStates();
        allStateValue = Constants.events.getStates();
        // When dealer states are null, stateValues stays null and selectedState is left unset.
        if (dealerstateValue == null) {
            stateDesc = new String[0];
        } else {
            // the dealer's own state comes first, followed by all states
            stateDesc = new String[allStateValue.length + 1];
            stateValues = new String[allStateValue.length + 1];
            int cnt = 1;
            // Same split as categories: "07-North" gives the label "North" and the code "07".
            stateDesc[0] = dealerstateValue[0].substring(dealerstateValue[0].indexOf("-") + 1, dealerstateValue[0].length());
            stateValues[0] = dealerstateValue[0].substring(dealerstateValue[0].indexOf(0) + 1, dealerstateValue[0].indexOf("-"));
            for (int i = 0; i < allStateValue.length; i++) {
                stateDesc[cnt] = allStateValue[i].substring(allStateValue[i].indexOf("-") + 1, allStateValue[i].length());
                stateValues[cnt] = allStateValue[i].substring(allStateValue[i].indexOf(0) + 1, allStateValue[i].indexOf("-"));
                cnt++;
            }
            selectedState = stateValues[0];
        }
    }


    /**
     * Queries ServiceContacts for the selected state and category sorted by firm name, turns each
     * row that has a contact number into a ServiceContactBean, and adds those beans to the current
     * adapter.
     */
    public void getServiceContactList() {
        String firmName, cont_Person, eMail;
        String add1, add2, add3, city, contact, pin, stateValues;
        try {
            listView = new ArrayList<ServiceContactBean>();
            // The regex strips leading zeros but keeps a lone final zero, so Level "007" becomes
            // "7" and "000" becomes "0".
            String entitySelectQry = "select * from ServiceContacts where State ='" + selectedState + "'" + " and "
                    + "Level" + "=" + "'"
                    + selectedCategory.replaceFirst("^0+(?!$)", "") + "' order by FirmName Asc;";
            Cursor eventsTypesSepCur = Constants.events.getSelectedEventsByRawQry(entitySelectQry);
            if (null != eventsTypesSepCur) {
                while (eventsTypesSepCur.moveToNext()) {
                    firmName = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("FirmName"));
                    stateValues = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("StateDesc"));
                    // The owner name is also read from the FirmName column.
                    cont_Person = eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("FirmName"));
                    contact = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("ContactNo"));
                    eMail = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("EmailId"));
                    // Null address parts become "" so that getView can concatenate them and test
                    // their length.
                    add1 = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("Address1")) != null ? eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("Address1")) : "";
                    add2 = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("Address2")) != null ? eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("Address2")) : "";
                    add3 = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("Address3")) != null ? eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("Address3"))
                            : "";
                    city = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("City")) != null ? eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("City"))
                            : "";
                    pin = eventsTypesSepCur
                            .getString(eventsTypesSepCur.getColumnIndex("Pincode")) != null ? eventsTypesSepCur.getString(eventsTypesSepCur.getColumnIndex("Pincode"))
                            : "";
                    // Rows whose ContactNo is null are dropped.
                    if (contact != null) {
                        ServiceContactBean feedBackbeanClass = new ServiceContactBean();
                        feedBackbeanClass.setfirmName(firmName);
                        feedBackbeanClass.setlocation(stateValues);
                        feedBackbeanClass.setownerName(cont_Person);
                        feedBackbeanClass.setcontactNo(contact);
                        feedBackbeanClass.seteMail(eMail);
                        feedBackbeanClass.setaddress1(add1);
                        feedBackbeanClass.setAddress2(add2);
                        feedBackbeanClass.setAddress3(add3);
                        feedBackbeanClass.setCity(city);
                        feedBackbeanClass.setPin(pin);
                        listView.add(feedBackbeanClass);
                    }
                }
                eventsTypesSepCur.deactivate();
                eventsTypesSepCur.close();
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            // The exception is swallowed; rows gathered before the failure stay in listView and
            // are still added below.
            e.getMessage();
        }

        // ArrayAdapter.add appends to the list the adapter was built with, which is also
        // mDisplayedValues, so getCount sees the new rows even though listView now refers to a
        // different list.
        if (listView != null) {
            if (listView.size() > 0) {
                customeradapter.notifyDataSetChanged();
                for (int i = 0; i < listView.size(); i++) {
                    customeradapter.add(listView.get(i));
                }
            }
        }
    }

    /**
     * Renders ServiceContactBean rows; mOriginalValues and mDisplayedValues refer to the same list
     * passed in.
     */
    class OrderAdapter extends ArrayAdapter<ServiceContactBean> {
        private ArrayList<ServiceContactBean> mDisplayedValues;
        private ArrayList<ServiceContactBean> mOriginalValues;
        String add;

        public OrderAdapter(Context context, int textViewResourceId,
                            ArrayList<ServiceContactBean> object) {
            super(context, textViewResourceId, object);
            mOriginalValues = object;
            mDisplayedValues = mOriginalValues;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mDisplayedValues != null ? mDisplayedValues.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ServiceContactBean mydata;

            // Reuses a recycled row when one is given; otherwise it inflates service_contact_list,
            // whatever layout id was passed to the constructor.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.service_contact_list, null);

            }
            mydata = mDisplayedValues.get(position);

            if (mydata != null) {


                TextView tvfirm = (TextView) v
                        .findViewById(R.id.tv_service_firmname);
                TextView tvcontactNo = (TextView) v
                        .findViewById(R.id.tv_service_contactno);
                TextView tvemail = (TextView) v
                        .findViewById(R.id.tv_service_email);
                TextView tvAddress = (TextView) v
                        .findViewById(R.id.tv_service_address);

                tvfirm.setText(mydata.getfirmName());

                // a placeholder number of all zeros is not shown
                if (mydata.getcontactNo().toString().equalsIgnoreCase("0000000000")) {
                    tvcontactNo.setText("");
                } else {
                    tvcontactNo.setText(mydata.getcontactNo());
                }

                tvemail.setText(mydata.geteMail());
                add = mydata.getaddress1();
                // Address lines are joined with newlines only when they are nonempty: "A", "", "C"
                // gives "A\nC".
                if (mydata.getAddress2().toString() != null && mydata.getAddress2().toString().length() != 0) {
                    add = add + "\n" + mydata.getAddress2();
                }
                if (mydata.getAddress3().toString() != null && mydata.getAddress3().toString().length() != 0) {
                    add = add + "\n" + mydata.getAddress3();
                }
                // After trimming, city and pin go on a final line, for example "A\nC\nTown
                // 560001".
                tvAddress.setText(add.trim() + "\n" + mydata.getCity() + " " + mydata.getPin());

                // Each row view takes its list position as its id.
                v.setId(position);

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
     * Marks the tapped item, sets the title to its label, starts the matching screen for positions
     * 0 to 7, then closes the drawer.
     */
    private void selectItemFromDrawer(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavItems.get(position).mTitle);
        switch (position) {
            case 0:
                startActivity(new Intent(this, MyOrders.class));
                break;
            case 1:
                startActivity(new Intent(this, MyAccount.class));
                break;
            case 2:
                startActivity(new Intent(this, WarrantyAndClaimsMenu.class));
                break;
            case 3:
                startActivity(new Intent(this, Schemes.class));
                break;
            case 4:
                startActivity(new Intent(this, MyPoints.class));
                break;
            case 5:
                startActivity(new Intent(this, LVD.class));
                break;
            case 6:
                startActivity(new Intent(this, FeedBack.class));
                break;
            case 7:
                startActivity(new Intent(this, ContactUs.class));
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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row or inflates drawer_list_item, then fills in the title and icon
            // for the position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

            titleView.setText(mNavItems.get(position).mTitle);
            iconView.setImageResource(mNavItems.get(position).mIcon);

            return convertView;
        }

    }

    /**
     * Both the back button and the system back key open WarrantyAndClaimsMenu through a new
     * intent; super is not called, so this screen is not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WarrantyAndClaimsMenu.class));

    }
}
