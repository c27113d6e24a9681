/*
 * Builds a sales order cart. The dealer picks a ship-to address from local data, chooses a product
 * category, narrows it by brand, tyre size, rim size, TT/TL and RAS type, then ticks materials and
 * enters quantities. At start-up the screen asks the server for the dealer's credit limits; a
 * successful reply is stored in the local database and unlocks the cascading spinners, whose
 * listeners rewrite shared selected* fields and rebuild the material table through getMaterialList
 * and getDisplayedValues. Add to Cart copies ticked rows into the static Constants.itemInCart
 * list, and Next sends one MaterialStockPrice request per cart item. onSuccess and onError report
 * each price response to getMatSuccErrorMsg, which, once all are counted, posts updateResultsInUi
 * to open SalesOrderReview with Constants.itemInCartFinal or show an error.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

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
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Registered as the listener on every request built by buildRequest, so onSuccess and onError
 * receive the CreditLimits and MaterialStockPrice responses and tell them apart by request tag; a
 * side drawer and the back key lead to other screens.
 */
public class SalesOrderCreate extends Activity implements INetListener {

    /**
     * Each spinner's choice is copied into a matching selected* field by its listener, and those
     * fields, not the spinners, feed getMaterialList, getCreditLimit and the price requests.
     */
    Spinner spproductCategory, spDelivery, sprasType, spBrand, spTryeSize, spTTTL, spWidth;
    /**
     * Name of the private SharedPreferences file in which the delivery spinner stores the chosen
     * ship-to code under the key "selectedDelivery".
     */
    public static final String MyPREFERENCES = "SelectedDel";
    public static HashSet<String> matHashSet;
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;

    ListView mDrawerList;

    RelativeLayout mDrawerPane;
    /**
     * Filled from the last PartnerFunctions row matching the chosen ship-to code and joined into
     * the shipping address text; creLmt holds the last CreditLimits value read by getCreditLimit.
     */
    String salespartnerName = "", saleName2 = "", country = "", city = "", postlCode = "",creLmt="";
    TextView shippingAdrress, creditLimit, dealerName, itemCount, nav_User;
    Button addToCart, next, back;
    /**
     * The desc arrays hold what the spinners show and the key arrays hold the codes used in
     * queries; entries at the same index belong together, so a spinner position indexes both.
     */
    String[] product_category, ras_type,ras_type_all_values, brand, tyre_size, width_size, tt_tl, delivery, deliveryDesc, productCatDesc, productCatKey, rasTypeDesc,temprasTypeDesc;
    /**
     * selectCollection holds the tag of the response being handled; creditLt is the credit limit
     * text for the current RAS type, copied into every bean built by getMaterialList and passed on
     * to SalesOrderReview.
     */
    String selectedDelivery, selectedProCat, selectedRASType, responseString = "",selectCollection, creditLt;
    SharedPreferences sharedpreferences;
    ArrayAdapter<String> tryesizeAdapter, brandAdapter, tttlAdapter, widthAdapter;
    /**
     * flag has two jobs: getDisplayedValues sets it false once a table is drawn so the next call
     * clears old rows, and getMatSuccErrorMsg sets it to the outcome of a price round, which
     * mUpdateResults then reads.
     */
    boolean flag = true,flagp=true,flagalt=true;
    ArrayList<Promocode> promodetails=new ArrayList<Promocode>();
    int PROMO_CODE_REQUEST_CODE=100;
    /**
     * Built with one extra slot: index 0 holds a placeholder label and an empty value, so choosing
     * the first row clears that filter, and spinner position p maps straight to value[p].
     */
    String[] brandDesc, tyreSizeDesc, widthSizeDesc, tt_tlDesc,tyreSizeValue,brandValue,widthSizeValue, tt_tlVal;
    /**
     * salesdialog covers the price requests and paymentdialog the credit limit request; each is
     * closed by the result path of its own request.
     */
    ProgressDialog salesdialog,paymentdialog,promocardialog;
    /**
     * selectedWidth starts empty, while selectedTyreType stays null until loadTyreType assigns it;
     * getMaterialList places that value in its query through likeFilter.
     */
    String selectedBrand, promocodeqry, selectedTyreSize, selectedTyreType, selectedWidth = "", promocode,tempRAS;
    private LinearLayout llSalesOrderLayout;
    /**
     * Row widgets, one per entry of the list passed to getDisplayedValues, kept at the same index;
     * they are replaced on every rebuild of the table.
     */
    private EditText[] editMatQuantity;
    CheckBox[] matCheck;
    TextView[] tvmatDesc;
    SalesOrderCreateBean addedMaterils;
    /**
     * selectedMat collects ticked rows whose code was not yet in the cart; addedMat holds beans
     * put in the cart by addToCart since the last onResume; listView is the latest material query
     * result shown in the table.
     */
    private ArrayList<SalesOrderCreateBean> selectedMat = null;
    private ArrayList<SalesOrderCreateBean> selecteditems = null;
    private ArrayList<SalesOrderCreateBean> addedMat = null;
    private ArrayList<SalesOrderCreateBean> listView = null;
    /**
     * Spinners report position 0 once their adapter is attached; these flags let the brand and
     * tyre size listeners treat that first report as setup rather than a user choice, and the
     * listeners set them back to true when both filters are cleared.
     */
    boolean isFirstTimeBrandLoaded = true;
    boolean isFirstTimeTyreSizeLoaded = true;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to them
     * from request callbacks run on the main thread.
     */
    final Handler mHandler = new Handler();
    final Handler mHandlerpr = new Handler();
    /**
     * count tallies finished price responses, successful or not, and is compared with the number
     * of price requests sent; onResume and getMatPrice reset it to zero.
     */
    private int count = 0,countpc=0;
    /**
     * Incremented by onError for any request tag and by a failed price parse in onSuccess;
     * getMatPrice clears it, so a credit limit failure does not carry into the next price round.
     */
    private int errCount = 0;
    /**
     * Number of rows in the table most recently built by getDisplayedValues.
     */
    int cursorLength = 0;


    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_create_sales_order);
        // Every local lookup in this activity goes through this helper, including those run later
        // by spinner listeners and response handlers.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        spproductCategory = (Spinner) findViewById(R.id.sp_product_category);
        spDelivery = (Spinner) findViewById(R.id.sp_delivery);
        sprasType = (Spinner) findViewById(R.id.sp_ras_type);
        spBrand = (Spinner) findViewById(R.id.sp_brand);
        spTryeSize = (Spinner) findViewById(R.id.sp_trye_size);
        spTTTL = (Spinner) findViewById(R.id.sp_tt_tl);
        spWidth = (Spinner) findViewById(R.id.sp_width);
        shippingAdrress = (TextView) findViewById(R.id.tv_sales_order_review_shipping_address);
        shippingAdrress.setMovementMethod(new ScrollingMovementMethod());
        addToCart = (Button) findViewById(R.id.bt_sales_ord_create_addtocart);
        next = (Button) findViewById(R.id.bt_sales_ord_create_next);
        back = (Button) findViewById(R.id.bt_sales_ord_create_back);
        itemCount = (TextView) findViewById(R.id.tv_items_count);
        creditLimit = (TextView) findViewById(R.id.tv_sales_ord_create_limit);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);

        String sName = ClientConfigurationController.dealerName;
        String uName = ClientConfigurationController.LoginId;

        // For dealer name "X" and login "u1" the label reads "X(u1)"; the same text is shown at
        // the top of the navigation drawer.
        sName = sName + "(" + uName + ")";
        dealerName.setText(sName);

        nav_User = (TextView) findViewById(R.id.nav_userName);
        nav_User.setText(sName);
        // The shared cart and the priced list are emptied each time this screen is created, so Add
        // to Cart and Next begin from an empty cart.
        Constants.itemInCart = new ArrayList<SalesOrderCreateBean>();
        Constants.itemInCartFinal = new ArrayList<SalesOrderCreateBean>();
        listView = new ArrayList<SalesOrderCreateBean>();
        addedMat = new ArrayList<SalesOrderCreateBean>();
        selectedMat = new ArrayList<SalesOrderCreateBean>();
        selecteditems = new ArrayList<SalesOrderCreateBean>();
        // These start empty so that likeFilter turns them into '%' and the first material query
        // places no limit on category, brand or tyre size.
        selectedTyreSize = "";
        selectedBrand = "";
        selectedProCat = "";
        // Fills the delivery spinner from local data only, before the network request, so an
        // address is shown even without a connection.
        getDeliveryDetails();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedRASType is set only inside loadRASTpye, which runs after a product
                // category is chosen and RAS values are found; until then adding to the cart is
                // refused with this alert.
                if (selectedRASType == null || selectedRASType.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                    builder.setMessage("Select different Product Category")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                } else {
                    addToCart();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        // loadProCat is called only from the CreditLimits success handler, so the category spinner
        // and every filter below it stay empty unless this request succeeds.
        if (Constants.isNetworkAvailable(getApplicationContext()))
        {
            getLimitDetails();
        }
        else
            {
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("No data connection")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // Dismissing the alert leaves through onBackPressed, which opens MyOrders.
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            builder.show();
        }
        // The order of these items must match the cases in selectItemFromDrawer, which switches on
        // list position.
        mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
        mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
        mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
        mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
        mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
        mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
        mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
        mNavItems.add(new NavItem("Contact Us", R.drawable.contact));


        // Initialize the navigation drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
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

    private void getDeliveryDetails() {
        try {
            // Entries are expected as "code-description"; the part before the first '-' is the
            // ship-to code used in queries and preferences.
            delivery = Constants.events.getDelvAdd();
            if (delivery != null) {
                // deliveryDesc is a separate array so the reordering below can work on it while
                // delivery == null still marks the empty case for the listener.
                deliveryDesc = new String[delivery.length];
                for (int i = 0; i < delivery.length; i++) {
                    deliveryDesc[i] = delivery[i];
                }
                // The first address is the default ship-to until the spinner listener reports a
                // choice.
                selectedDelivery = deliveryDesc[0];
            } else {
                // A single "None" row stands in when there are no addresses; the listener then
                // returns at once because delivery stays null.
                deliveryDesc = new String[]{"None"};
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        String username = ClientConfigurationController.LoginId;

        // Splits the login wherever a non-digit is followed by a digit, e.g. "ab12" gives ["ab",
        // "12"], so each part can be compared with the ship-to codes.
        String[] arrOfStr = username.split("(?<=\\D)(?=\\d)");
        int i, j;
        List mylist = new ArrayList();
        List mylist1 = new ArrayList();
        // An address whose code equals one of those parts goes first and mylist1 becomes the
        // remaining addresses; e.g. login "ab12" with ["10-Depot", "12-Main"] yields mylist
        // ["12-Main"] and mylist1 ["10-Depot"].
        for (i = 0; i < arrOfStr.length; i++) {
            for (j = 0; j < deliveryDesc.length; j++) {
                String str = deliveryDesc[j];
                int pos = str.indexOf("-");
                if (pos >= 0 && arrOfStr[i].equals(deliveryDesc[j].substring(0, pos))) {
                    mylist.add(deliveryDesc[j]);
                    String[] remStr = ArrayUtils.removeElement(deliveryDesc, deliveryDesc[j]);
                    mylist1 = Arrays.asList(remStr);
                }
            }
        }
        // With no matching code, the addresses keep their stored order.
        if (mylist.isEmpty()) {
            mylist1 = Arrays.asList(deliveryDesc);
        }
        mylist.addAll(mylist1);
        // The adapter rows are the full "code-description" strings; the listener cuts the code out
        // again.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mylist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDelivery.setAdapter(dataAdapter);

        spDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Only the "None" placeholder is listed, so there is no code to look up.
                if (delivery == null) {
                    return;
                }
                Object item = parent.getItemAtPosition(position);
                String str = item.toString();
                int pos = str.indexOf("-");

                // Keeps the code before the first '-', e.g. "12-Main" gives "12"; a row without
                // '-' is used whole.
                selectedDelivery = pos >= 0 ? item.toString().substring(0, pos) : item.toString();
                // The choice is stored each time the spinner reports a selection, including the
                // first report after the adapter is attached.
                sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putString("selectedDelivery", selectedDelivery);
                // commit writes synchronously and apply queues the same write again; both store
                // the same value.
                editor.commit();
                editor.apply();

                Cursor cursor;
                try {
                    // The code is quoted inside the SQL text, so only an exact BussPartnerNo match
                    // is returned.
                    String qry = "Select * from PartnerFunctions where BussPartnerNo='" + selectedDelivery + "';";
                    cursor = Constants.events.getSelectedEventsByRawQry(qry);
                    if (cursor != null) {
                        // When several partner rows match, the last row read supplies all the
                        // address fields.
                        while (cursor.moveToNext()) {


                            salespartnerName = cursor.getString(cursor.getColumnIndex("BussPartnerName"));
                            saleName2 = cursor.getString(cursor.getColumnIndex("Name2"));
                            country = cursor.getString(cursor.getColumnIndex("Country"));
                            city = cursor.getString(cursor.getColumnIndex("City"));
                            postlCode = cursor.getString(cursor.getColumnIndex("PostlCode"));
                        }
                        // Fields are joined with commas; a null column becomes the text "null"
                        // through string concatenation.
                        shippingAdrress.setText(salespartnerName + "," + saleName2 + "," + city + "," + country + "," + postlCode);
                        cursor.deactivate();
                        cursor.close();
                    }
                    Log.i("ARRAY", "" + listView.size());
                } catch (Exception e) {
                    // A failed lookup is logged and its exception message is shown in a long
                    // toast; the address text keeps its earlier value.
                    LogController.getInstance(getApplicationContext()).E(e.getMessage());
                    String error_message = e.getMessage();
                    Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    //------------------------------Credit limit request-----------------------------------------------------------------------

    public void getLimitDetails() {
        // Shows a progress dialog the user cannot dismiss, then asks the server for this dealer's
        // credit limits; the dialog stays until onSuccess or onError handles the "CreditLimits"
        // tag and cancels it.
        try {
            paymentdialog = ProgressDialog.show(SalesOrderCreate.this, "", "Please wait..", true);
            paymentdialog.setCancelable(false);
            paymentdialog.setCanceledOnTouchOutside(false);
            // The filter uses %20 for spaces, e.g. DealerNo eq 'D1'; the tag set below is how both
            // callbacks recognise this response.
            IRequest request = buildRequest(ClientConfigurationController.appEndPoint + "CreditLimits?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username + "'", this);
            request.setPriority(1);
            request.setRequestTAG("CreditLimits");
            Constants.mApplication.getRequestManager().makeRequest(request);
        } catch (Exception e) {
        }
    }

//--------------------------------------Load the Values----------------------------------------------------------------------------

    private void getDisplayedValues(final ArrayList<SalesOrderCreateBean> listView) {

        // flag is false once a table has been drawn, so the previous rows are removed before new
        // ones are added; on the very first call there is nothing to remove.
        if (!flag) {
            llSalesOrderLayout.removeAllViews();
        }
        flag = false;

        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
        LayoutInflater inflater1 = LayoutInflater.from(this);
        // All material rows go into one TableLayout, which is added to the screen container only
        // after it has been filled.
        final TableLayout tableLayout = (TableLayout) inflater1.inflate(R.layout.table_view, null);
        // The three widget arrays are sized to the list so the widgets of row i sit at index i.
        cursorLength = listView.size();
        tvmatDesc = new TextView[cursorLength];
        matCheck = new CheckBox[cursorLength];
        editMatQuantity = new EditText[cursorLength];

        if (cursorLength > 0) {
            for (int i = 0; i < cursorLength; i++) {
                SalesOrderCreateBean salesbean = listView.get(i);
                LayoutInflater inflater = LayoutInflater.from(this);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.saleorder_req_with_table_view, null);
                tvmatDesc[i] = (TextView) linearLayout.findViewById(R.id.text_sales_ord_create_matdesc);
                matCheck[i] = (CheckBox) linearLayout.findViewById(R.id.check_sales_ord_create);
                editMatQuantity[i] = (EditText) linearLayout.findViewById(R.id.ed_matqty);

                if (editMatQuantity[i] != null) {
                    // positionval fixes the row index for the anonymous watcher, since i keeps
                    // changing.
                    final int positionval = i;
                    // Typing a quantity stores it in the row's bean and, when the text is
                    // non-empty, ticks the box, which runs the cart check in the checked-change
                    // listener; clearing the text leaves the box ticked.
                    editMatQuantity[i].addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable s) {

                            Log.d("positionval", String.valueOf(positionval));
                            salesbean.setmaterialQty(s.toString());
                            if (s.length() > 0) {
                                matCheck[positionval].setChecked(true);
                                salesbean.setisSelected(true);
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                    });
                }
                // Restores the tick from the bean on each rebuild; this runs before the
                // checked-change listener is attached, so restoring does not trigger the cart
                // check.
                if (salesbean.getisSelected())
                    matCheck[i].setChecked(true);
                else matCheck[i].setChecked(false);

                tvmatDesc[i].setText("" + listView.get(i).getmaterialDesc());


                final int selvalue = i;

                // A ticked material whose code already appears in Constants.itemInCart, compared
                // without case, is refused with an alert and unticked when OK is pressed;
                // otherwise it joins selectedMat.
                matCheck[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        salesbean.setisSelected(isChecked);

                        if (isChecked) {
                            String matcode = salesbean.getmaterialCode();

                            // This local flag shadows the field of the same name, so the field
                            // used by getDisplayedValues and the price result is untouched.
                            boolean flag = false;
                            for (int i = 0; i < Constants.itemInCart.size(); i++) {
                                if (matcode.equalsIgnoreCase(Constants.itemInCart.get(i).getmaterialCode())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                selectedMat.add(salesbean);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                                builder.setMessage("Selected materials already added to cart")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                // Unticking here calls this listener again with
                                                // false; the bean was never added to selectedMat, so
                                                // its quantity text is kept.
                                                matCheck[selvalue].setChecked(false);
                                            }
                                        });
                                builder.show();
                            }
                        } else if (selectedMat.contains(salesbean)) {
                            // Unticking a row that was taken into selectedMat drops it and clears
                            // its quantity field, whose watcher then stores an empty quantity
                            // without re-ticking.
                            selectedMat.remove(salesbean);
                            editMatQuantity[selvalue].setText("");
                        }
                    }
                });


                tableLayout.addView(linearLayout);
            }
            llSalesOrderLayout.addView(tableLayout);
        }

        // else -- if empty record
        else {
            // With no matching materials the table holds a single empty-record row.
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.emptyrecord, null);
            tableLayout.addView(linearLayout);
            llSalesOrderLayout.addView(tableLayout);
        }
    }

    /**
     * Each return to this screen resets both response counters and rebuilds the material table
     * from the local database using the current filter fields, while the item count shows what is
     * still in the shared cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count = 0;
        countpc = 0;
        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
        if(llSalesOrderLayout.getChildCount()>0)
        {
            llSalesOrderLayout.removeAllViews();
        }
        itemCount.setText("" + Constants.itemInCart.size());
        // addedMat starts empty again, so beans added before leaving stay in Constants.itemInCart
        // but onNext no longer treats them as added this session.
        listView = new ArrayList<SalesOrderCreateBean>();
        addedMat = new ArrayList<SalesOrderCreateBean>();
        getMaterialList();
        getDisplayedValues(listView);

    }

    /**
     * Reads flag when the handler runs it, so it acts on the value set by the getMatSuccErrorMsg
     * call that posted it.
     */
    protected final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi(flag);
        }
    };

    protected final Runnable mUpdatepro = new Runnable() {
        public void run() {
            updatepromoResult(flagp);
        }

    };

    protected void updatepromoResult(final boolean b) {
        if (b) {
            promocardialog.dismiss();
            Intent in = new Intent(this, PromoCodeActivity.class);
            in.putExtra("mylist", promodetails);
            startActivityForResult(in, PROMO_CODE_REQUEST_CODE);

        }
    }


    /**
     * On true, opens SalesOrderReview with the priced list plus the current RAS type, credit
     * limit, brand and tyre size; on false, closes the price dialog and shows a price error.
     */
    protected void updateResultsInUi(final Boolean b) {
        if (b) {
            try {
                // salesdialog is null when onNext comes here without sending price requests, hence
                // the check before cancelling.
                if (salesdialog != null) {
                    salesdialog.cancel();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Go to Review Orders page
            Intent intent = new Intent(SalesOrderCreate.this, SalesOrderReview.class);
            // itemInCartFinal holds one bean per entry parsed from the price responses, in the
            // order they were parsed.
            intent.putExtra("items", Constants.itemInCartFinal);
            intent.putExtra("rasType", selectedRASType);
            intent.putExtra("creditLmt", creditLt);
            intent.putExtra("brand", selectedBrand);
            intent.putExtra("tyreSize", selectedTyreSize);
            startActivity(intent);
        } else {
            try {
                salesdialog.cancel();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            isError = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("Error in getting Material price")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

//--------------------------For Spinners Productcategory,Brand,Tyre Size,TtTL,Rasct--------------------------------------

    private void loadProCat() {
        // Each category entry must read "key-description" and contain a '-': the text after the
        // first '-' is shown and the text before it is the key.
        product_category = Constants.events.getProdCatForOrdCrt();
        if (product_category != null) {
            productCatDesc = new String[product_category.length];
            productCatKey = new String[product_category.length];
            for (int i = 0; i < product_category.length; i++) {
                productCatDesc[i] = product_category[i].substring(product_category[i].indexOf("-") + 1, product_category[i].length());
                // indexOf(0) looks for the character with code zero; when absent it gives -1, so
                // the key starts at index 0, e.g. "10-Car" gives key "10" and description "Car".
                productCatKey[i] = product_category[i].substring(product_category[i].indexOf(0) + 1, product_category[i].indexOf("-"));
            }

            // The first category is the default; the listener below then reloads every dependent
            // filter when the spinner reports it.
            selectedProCat = productCatKey[0];
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, productCatDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory.setAdapter(dataAdapter);
            spproductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // A new category clears brand and tyre size, then refills brand, tyre size,
                    // rim size, TT/TL and RAS spinners in that order, each filtered by the values
                    // chosen so far, and empties the material table until a brand or size is
                    // chosen.
                    selectedProCat = productCatKey[position];
                    selectedBrand = "";
                    selectedTyreSize = "";
                    intialLoadBrand(selectedProCat, selectedTyreSize);
                    intialloadTryeSize(selectedProCat, selectedBrand);
                    loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                    loadTyreType(selectedProCat, selectedBrand);
                    loadRASTpye(selectedProCat);

                    // Each loader above assigns a new adapter in both of its branches, so these
                    // four references are set before being notified.
                    brandAdapter.notifyDataSetChanged();
                    tryesizeAdapter.notifyDataSetChanged();
                    widthAdapter.notifyDataSetChanged();
                    tttlAdapter.notifyDataSetChanged();

                    llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                    llSalesOrderLayout.removeAllViews();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // With no categories in the local database, the category, brand and tyre size lists
            // are left empty and the category listener does nothing.
            productCatDesc = new String[]{};
            brandDesc = new String[]{};
            tyreSizeDesc = new String[]{};

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, productCatDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory.setAdapter(dataAdapter);
            spproductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }


    /**
     * Fills the brand spinner from local data for the category, narrowed by TyreSize when given,
     * and installs the listener that drives the tyre size, rim size and TT/TL spinners from the
     * brand choice.
     */
    private void intialLoadBrand(final String productcat, String TyreSize) {

        // All three branches make the same call with the same arguments, so the result depends
        // only on productcat and TyreSize.
        if (isFirstTimeBrandLoaded) {
            brand = Constants.events.getBrandForOrdCreate(productcat, TyreSize);
        } else {
            if (TyreSize != null && TyreSize.length() != 0) {
                brand = Constants.events.getBrandForOrdCreate(productcat, TyreSize);
            } else {
                brand = Constants.events.getBrandForOrdCreate(productcat, TyreSize);
            }
        }
        if (brand != null) {
            // Index 0 is the "Brand" placeholder with an empty value; brand entries use the same
            // "key-description" layout as categories, cut the same way.
            brandDesc = new String[brand.length + 1];
            brandValue = new String[brand.length + 1];
            brandDesc[0] = "Brand";
            brandValue[0] = "";
            int j = 1;
            for (int i = 0; i < brand.length; i++) {
                brandDesc[j] = brand[i].substring(brand[i].indexOf("-") + 1, brand[i].length());
                brandValue[j] = brand[i].substring(brand[i].indexOf(0) + 1, brand[i].indexOf("-"));
                j++;
            }
            // Reloading resets the brand filter to the placeholder's empty value; the tyre size
            // listener relies on this when it checks the brand afterwards.
            selectedBrand = brandValue[0];
            brandAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, brandDesc);
            brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand.setAdapter(brandAdapter);

            spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // The first report after the adapter is attached only clears the flag; later
                    // reports are treated as user choices.
                    if (isFirstTimeBrandLoaded) {
                        isFirstTimeBrandLoaded = false;
                    } else {
                        selectedBrand = brandValue[position];
                        // With no tyre size chosen, the brand narrows the tyre size, rim size and
                        // TT/TL lists; if the brand was cleared too, the tyre-size first-time flag
                        // is set so the reloaded size spinner's initial report is ignored.
                        if (selectedTyreSize == null || selectedTyreSize.length() == 0) {
                            if (selectedBrand == null || selectedBrand.length() == 0) {
                                isFirstTimeTyreSizeLoaded = true;
                            }
                            intialloadTryeSize(selectedProCat, selectedBrand);
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                            loadTyreType(selectedProCat, selectedBrand);

                            // The table is emptied when both brand and size are empty, otherwise
                            // rebuilt from the new filters.
                            if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                            {
                                llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                                llSalesOrderLayout.removeAllViews();
                            }
                            else
                            {
                                getMaterialList();
                                getDisplayedValues(listView);

                            }
                        } else if (selectedTyreSize.equalsIgnoreCase("") || selectedBrand.equalsIgnoreCase("")) {
                            // A size is already chosen but the brand was cleared, so the table is
                            // emptied rather than listing every brand.
                            llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                            llSalesOrderLayout.removeAllViews();
                        } else {
                            // intialloadTryeSize sets selectedTyreSize back to "", so the material
                            // list rebuilt next is filtered by brand without the earlier size.
                            intialloadTryeSize(selectedProCat, selectedBrand);
                            getMaterialList();
                            getDisplayedValues(listView);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            brandDesc = new String[]{};

            brandAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, brandDesc);
            brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand.setAdapter(brandAdapter);
            spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        }
    }

    /**
     * Counterpart of intialLoadBrand for tyre sizes: fills the spinner for the category, narrowed
     * by brandName when given, and its listener drives the brand, rim size and TT/TL spinners.
     */
    private void intialloadTryeSize(String productcat, String brandName) {
        // All three branches make the same call with the same arguments, so the result depends
        // only on productcat and brandName.
        if (isFirstTimeTyreSizeLoaded) {
            tyre_size = Constants.events.getTyreSizeForOrdCreate(productcat, brandName);
        } else {
            if (brandName != null && brandName.length() != 0) {
                tyre_size = Constants.events.getTyreSizeForOrdCreate(productcat, brandName);
            } else {
                tyre_size = Constants.events.getTyreSizeForOrdCreate(productcat, brandName);
            }
        }
        if (tyre_size != null) {
            tyreSizeDesc = new String[tyre_size.length + 1];
            tyreSizeValue=new String[tyre_size.length+1];
            tyreSizeDesc[0] = "Tyre Size";
            tyreSizeValue[0]="";
            int j = 1;
            for (int i = 0; i < tyre_size.length; i++) {
                // Tyre size entries put "##" between value and label, e.g. "V1##195/65" gives
                // value "V1" and label "195/65"; indexOf(0) is -1 when no zero character is
                // present, so the value starts at index 0.
                tyreSizeDesc[j] = tyre_size[i].substring(tyre_size[i].indexOf("##") + 2, tyre_size[i].length());
                tyreSizeValue[j] = tyre_size[i].substring(tyre_size[i].indexOf(0) + 1, tyre_size[i].indexOf("##"));
                j++;
            }
            // Reloading resets the size filter to the placeholder's empty value.
            selectedTyreSize = tyreSizeValue[0];
            tryesizeAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tyreSizeDesc);
            tryesizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(tryesizeAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Unlike the brand listener, the size is stored even on the first report,
                    // which is position 0 and so empty.
                    selectedTyreSize = tyreSizeValue[position];
                    if (isFirstTimeTyreSizeLoaded) {
                        isFirstTimeTyreSizeLoaded = false;
                    } else {
                        // With no brand chosen, the size narrows the brand list and
                        // intialLoadBrand resets selectedBrand to ""; if the size was cleared too,
                        // the brand first-time flag is set so the new brand spinner's initial
                        // report is ignored.
                        if (selectedBrand == null || selectedBrand.length() == 0) {

                            if (selectedTyreSize == null || selectedTyreSize.length() == 0) {
                                isFirstTimeBrandLoaded = true;
                            }
                            intialLoadBrand(selectedProCat, selectedTyreSize);
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                            loadTyreType(selectedProCat, selectedBrand);
                            // The table is emptied when both filters are empty, otherwise rebuilt
                            // with the chosen size.
                            if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                            {
                                llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                                llSalesOrderLayout.removeAllViews();
                            }
                            else
                            {
                                getMaterialList();
                                getDisplayedValues(listView);

                            }
                        } else {
                            // With a brand already chosen, only the rim size and TT/TL lists are
                            // refreshed for the new size; the material table is not rebuilt in
                            // this branch.
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                            loadTyreType(selectedProCat, selectedBrand);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            tyreSizeDesc = new String[]{};
            tryesizeAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tyreSizeDesc);
            tryesizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(tryesizeAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * Rim size values for category, brand and size, using "##" between value and label like tyre
     * sizes, with a "Rim Size" placeholder; reloading resets selectedWidth to "".
     */
    private void loadWidth(String productcat, String brand, String TyreSize) {
        width_size = Constants.events.getWidthForOrdCreate(productcat, brand, TyreSize);
        if (width_size != null) {
            widthSizeDesc = new String[width_size.length + 1];
            widthSizeValue=new String[width_size.length+1];
            widthSizeDesc[0] = "Rim Size";
            widthSizeValue[0]="";
            int j = 1;
            for (int i = 0; i < width_size.length; i++) {
                widthSizeDesc[j] = width_size[i].substring(width_size[i].indexOf("##") + 2, width_size[i].length());
                widthSizeValue[j] = width_size[i].substring(width_size[i].indexOf(0) + 1, width_size[i].indexOf("##"));
                j++;
            }
            selectedWidth = widthSizeValue[0];
            widthAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, widthSizeDesc);
            widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth.setAdapter(widthAdapter);
            spWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // A rim size choice rebuilds the material table only when a brand or tyre size
                    // is chosen; rim size alone never lists materials.
                    selectedWidth = widthSizeValue[position];

                    if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                    {
                        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                        llSalesOrderLayout.removeAllViews();
                    }
                    else
                    {
                        getMaterialList();
                        getDisplayedValues(listView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            widthSizeDesc = new String[]{};
            widthAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, widthSizeDesc);
            widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth.setAdapter(widthAdapter);
            spWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * TT/TL values, filtered by category and brand only, using "##" and a "TT/TL" placeholder;
     * reloading resets selectedTyreType to "".
     */
    private void loadTyreType(String productcat, String brand) {
        tt_tl = Constants.events.getTyreTypeForOrdCreate(productcat, brand);

        if (tt_tl != null) {
            tt_tlDesc = new String[tt_tl.length + 1];
            tt_tlVal=new String[tt_tl.length+1];
            tt_tlDesc[0] = "TT/TL";
            tt_tlVal[0]="";
            int j = 1;
            for (int i = 0; i < tt_tl.length; i++) {
                tt_tlDesc[j] = tt_tl[i].substring(tt_tl[i].indexOf("##") + 2, tt_tl[i].length());
                tt_tlVal[j] = tt_tl[i].substring(tt_tl[i].indexOf(0) + 1, tt_tl[i].indexOf("##"));
                j++;
            }
            selectedTyreType = tt_tlVal[0];
            tttlAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tt_tlDesc);
            tttlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTTTL.setAdapter(tttlAdapter);
            spTTTL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Same rule as rim size: the table is rebuilt only when a brand or tyre size
                    // is chosen.
                    selectedTyreType = tt_tlVal[position];
                    if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                    {
                        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                        llSalesOrderLayout.removeAllViews();
                    }
                    else
                    {
                        getMaterialList();
                        getDisplayedValues(listView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            tt_tlDesc = new String[]{};
            tttlAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tt_tlDesc);
            tttlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTTTL.setAdapter(tttlAdapter);
            spTTTL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    private void loadRASTpye(String productcat) {
        // Shows 0.00 until the RAS listener runs getCreditLimit for the chosen RAS type.
        creditLimit.setText("0.00");
        // ras_type holds the category's RAS values and ras_type_all_values every RAS value; only
        // the first entry of ras_type is used below.
        ras_type = Constants.events.getRASForOrdCreate(productcat);
        ras_type_all_values = Constants.events.getAllRASForOrdCreate();

        // The category's first RAS value leads and every other value follows in stored order, e.g.
        // category ["R2"] with all ["R1","R2","R3"] gives ["R2","R1","R3"]; the array has the
        // length of all values, so the category value must appear among them exactly once for
        // every slot to fill without overflow.
        if (ras_type != null&&ras_type_all_values!=null) {
            rasTypeDesc = new String[ras_type_all_values.length];
            rasTypeDesc[0] = ras_type[0];


            tempRAS=ras_type[0];
            int j = 1;
            for (int i = 0; i < ras_type_all_values.length; i++) {
                if(!ras_type_all_values[i].equalsIgnoreCase(tempRAS))
                {
                    rasTypeDesc[j] = ras_type_all_values[i];
                    j++;
                }

            }
            // The leading value is the default RAS type and is what Add to Cart checks before
            // accepting rows.
            selectedRASType = rasTypeDesc[0];
            sprasType.setClickable(true);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, rasTypeDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprasType.setAdapter(dataAdapter);
            sprasType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    Object item = parent.getItemAtPosition(position);
                    // The spinner text itself is the RAS code, since these values have no separate
                    // labels.
                    selectedRASType = item.toString();

                    // The credit limit is looked up before the table is rebuilt, so the rebuilt
                    // beans carry the limit of the new RAS type.
                    getCreditLimit();
                    if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                    {
                        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                        llSalesOrderLayout.removeAllViews();
                    }
                    else
                    {
                        getMaterialList();
                        getDisplayedValues(listView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else if (ras_type_all_values != null) {
            // Without category values, every RAS value is listed in stored order and the first is
            // the default; when neither list exists the spinner keeps its earlier adapter and
            // selectedRASType is unchanged.
            rasTypeDesc = new String[ras_type_all_values.length];
            int j = 0;
            for (int i = 0; i < ras_type_all_values.length; i++) {
                rasTypeDesc[j] = ras_type_all_values[i];
                j++;
            }

            selectedRASType = rasTypeDesc[0];
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, rasTypeDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprasType.setAdapter(dataAdapter);
            sprasType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    Object item = parent.getItemAtPosition(position);
                    selectedRASType = item.toString();

                    getCreditLimit();
                    if(selectedTyreSize.equalsIgnoreCase("")&& selectedBrand.equalsIgnoreCase(""))
                    {
                        llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                        llSalesOrderLayout.removeAllViews();
                    }
                    else
                    {
                        getMaterialList();
                        getDisplayedValues(listView);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    private void loadTryeSize(String productcat, String brand) {
        tyre_size = Constants.events.getTyreSizeOnBrand(productcat, brand);

        if (tyre_size != null) {
            tyreSizeDesc = new String[tyre_size.length + 1];
            tyreSizeValue=new String[tyre_size.length+1];
            tyreSizeDesc[0] = "";
            tyreSizeValue[0]="";
            int j = 1;
            for (int i = 0; i < tyre_size.length; i++) {
                tyreSizeDesc[j] = tyre_size[i].substring(tyre_size[i].indexOf("##") + 2, tyre_size[i].length());
                tyreSizeValue[j] = tyre_size[i].substring(tyre_size[i].indexOf(0) + 1, tyre_size[i].indexOf("##"));
                j++;
            }
            selectedTyreSize = tyreSizeValue[0];
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tyreSizeDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(dataAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    selectedTyreSize = tyreSizeValue[position];
                    if(selectedBrand!=null)
                    {
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            tyreSizeDesc = new String[]{};
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tyreSizeDesc);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(dataAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

    }


//--------------------------------------CreditLimit------------------------------------------------------------------------------------

    public void getCreditLimit() {

        // Defaults to "0.0", which is kept when no row matches.
        creditLt = "0.0";
        Cursor cursor;
        try {
            // Only rows with a non-zero limit for the chosen RAS type count; when several match,
            // the last row read wins.
            String qry = "Select * from CreditLimits where CreditControlArea='" + selectedRASType + "' and CreditLimits != 0;";
            cursor = Constants.events.getSelectedEventsByRawQry(qry);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    creLmt=cursor.getString(cursor.getColumnIndex("CreditLimits"));
                    creditLt = creLmt;
                }
                cursor.deactivate();
                cursor.close();

                // The label changes only when a cursor is returned; the value passes through
                // Constants.removeDecimalPoints and insertCommas before display.
                creditLimit.setText(Constants.insertCommas(Constants.removeDecimalPoints(creditLt)));
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            // Failures are only logged; the label keeps "0.00" from loadRASTpye or the last limit
            // shown.
            LogController.getInstance(getApplicationContext()).E(e.getMessage());

        }

    }

    //--------------------------------MaterialList------------------------------------

    // An empty filter becomes a lone '%', any other value is matched whole
    private static String likeFilter(String value) {
        // A null value is returned unchanged, and the concatenation in getMaterialList then writes
        // the text null into the query.
        return "".equals(value) ? "%" : value;
    }

    /**
     * Reads materials matching every current filter from the local MaterialF4s table and turns
     * each row into a bean ready for the table and the cart.
     */
    public void getMaterialList() {
        Cursor cursor;
        try {
            // A fresh list replaces the field, so callers must pass the field itself to
            // getDisplayedValues afterwards, not a reference taken earlier.
            listView = new ArrayList<SalesOrderCreateBean>();
            // An empty selection becomes '%' and matches any non-null value, while any other
            // filter must match the whole value. For example, selectedBrand "B1" matches Brand
            // "B1" but not "XB1".
            String qry = "SELECT MaterialF4s.Material,MaterialF4s.MaterialDesc FROM MaterialF4s where MaterialF4s.ProdCategory like'" + likeFilter(selectedProCat) +
                    "' and MaterialF4s.Brand like'" + likeFilter(selectedBrand) + "' and MaterialF4s.TyreSize like'" + likeFilter(selectedTyreSize) + "' and MaterialF4s.Width like'" + likeFilter(selectedWidth) +
                    "' and MaterialF4s.TyreType like'" + likeFilter(selectedTyreType) + "';";
            cursor = Constants.events.getSelectedEventsByRawQry(qry);

            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String matCode = cursor.getString(cursor.getColumnIndex("Material"));
                    String matDesc = cursor.getString(cursor.getColumnIndex("MaterialDesc"));


                    // Rows with a null material code are skipped.
                    if (matCode != null) {

                        SalesOrderCreateBean bean = new SalesOrderCreateBean();
                        bean.setmaterialDesc(matDesc == null ? "" : matDesc.replaceAll("[^\\x00-\\x7F]", ""));
                        bean.setmaterialCode(matCode);
                        // Each bean records the filters, RAS type and credit limit in force when
                        // it was listed; getMatPrice later reads the RAS type from the bean, not
                        // from the spinner.
                        bean.setproCat(selectedProCat);
                        bean.setbrand(selectedBrand);
                        bean.setwidth(selectedWidth);
                        bean.settyreSize(selectedTyreSize);
                        bean.settyreType(selectedTyreType);
                        bean.setrasLimit(creditLt);
                        bean.setrasType(selectedRASType);
                        // Quantity starts empty and the price at "0.00" until the user types a
                        // quantity and a price response arrives.
                        bean.setmatQuantity("");
                        bean.setunitPrice("0.00");
                        listView.add(bean);
                    }
                }
                cursor.deactivate();
                cursor.close();
            }
            Log.i("ARRAY", "" + listView.size());
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(e.getMessage());

        }
    }


//-----------------------------------------------------------NEXT---------------------------------------------

    public void onNext() {

        // With items in the cart, any addedMat bean whose code is absent from it is added; prices
        // are then fetched if something was added this session, otherwise SalesOrderReview opens
        // with whatever Constants.itemInCartFinal currently holds.
        if (Constants.itemInCart.size() > 0) {

            for (int i = 0; i < addedMat.size(); i++) {
                String matcode = addedMat.get(i).getmaterialCode();
                boolean flag = false;
                for (int j = 0; j < Constants.itemInCart.size(); j++) {
                    if (matcode.equalsIgnoreCase(Constants.itemInCart.get(j).getmaterialCode())) {
                        flag = true;
                        break;
                    }
                }

                if (!flag)
                    Constants.itemInCart.add(addedMat.get(i));
            }

            if (addedMat.size() > 0) {
                getMatPrice();           // price
            } else {
                updateResultsInUi(true);
            }

        } else if (addedMat.size() == 0) {
            // Empty cart and nothing added: the user is asked to pick a material first.
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("Please select a material to proceed further !")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else if (Constants.itemInCart.size() == 0) {
            for (int i = 0; i < addedMat.size(); i++) {
                Constants.itemInCart.add(addedMat.get(i));
            }
            getMatPrice();

        }
    }


//------------------------------------------------ADD TO CART--------------------------------------------------------------------

    public void alertDisplay(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
        builder.setMessage(Message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int id) {

                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Stops at the first ticked row without a quantity, alerts once and returns false; unticked
     * rows are not checked.
     */
    public Boolean CheckValidation() {

        for (int i = 0; i < listView.size(); i++) {
            if (listView.get(i).getisSelected() && listView.get(i).getmaterialQty().length() == 0) {
                alertDisplay("Enter the Quantity for selected material");
                return false;
            }

        }

        return true;
    }


    /**
     * Moves every ticked row whose bean is not yet in addedMat and whose code is not already in
     * the cart, compared without case, into both addedMat and the shared cart, updating the count
     * label after each.
     */
    public void addToCart() {
        if (CheckValidation()) {
            boolean flag1 = false;
            boolean flag2 = false;
            for (int i = 0; i < listView.size(); i++) {

                SalesOrderCreateBean bean = listView.get(i);
                if (bean.getisSelected()) {
                    // flag1 records that at least one row was ticked; flag2 is set on each new
                    // addition and cleared on each duplicate, so it follows the last such row,
                    // e.g. a new row followed by a duplicate row ends with flag2 false and no
                    // confirmation.
                    flag1 = true;

                    addedMaterils = listView.get(i);

                    boolean flag = false;

                    // contains uses the bean's equals, so a bean already taken this session is
                    // passed over without any message.
                    if (!addedMat.contains(bean)) {
                        String matcode = listView.get(i).getmaterialCode();

                        for (int j = 0; j < Constants.itemInCart.size(); j++) {
                            if (matcode.equalsIgnoreCase(Constants.itemInCart.get(j).getmaterialCode())) {
                                flag = true;
                                flag2 = false;
                                break;

                            }
                        }
                        if (!flag) {
                            addedMat.add(listView.get(i));
                            Constants.itemInCart.add(listView.get(i));   // add to Cart

                            itemCount.setText("" + Constants.itemInCart.size());
                            flag2 = true;
                        }

                    }
                }
            }

            if (flag2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                builder.setMessage("Selected materials added to cart")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
            if (!flag1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                builder.setMessage("No items selected")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        }
    }
//-----------------------------------------------------Promocode-----------------------------------------------------------

    public void getPromocode() {
        if (Constants.itemInCart.size() > 0) {
            for (int i = 0; i < addedMat.size(); i++) {
                String matcode = addedMat.get(i).getmaterialCode();
                boolean flag = false;
                for (int j = 0; j < Constants.itemInCart.size(); j++) {
                    if (matcode.equalsIgnoreCase(Constants.itemInCart.get(j).getmaterialCode())) {
                        flag = true;
                        break;
                    }
                }

                if (!flag)
                    Constants.itemInCart.add(addedMat.get(i));
            }
            requestpromocode();

        } else if (addedMat.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("Please select a material to proceed further !")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else if (Constants.itemInCart.size() == 0) {
            for (int i = 0; i < addedMat.size(); i++) {
                Constants.itemInCart.add(addedMat.get(i));
            }
            requestpromocode();

        }
    }

//----------------------------------------------------------PromoCode Request--------------------------------------------------------------------------

    public void requestpromocode() {
        Constants.itemInCartFinal = new ArrayList<SalesOrderCreateBean>();
        if (Constants.isNetworkAvailable(getApplicationContext()))
        {
            promocardialog = new ProgressDialog(SalesOrderCreate.this);
            promocardialog.setMessage("please wait...");
            promocardialog.setIndeterminate(false);
            promocardialog.setCanceledOnTouchOutside(false);
            promocardialog.setCancelable(true);
            promocardialog.show();
            Constants.matCollectionName = new String[Constants.itemInCart.size()];
            selecteditems = new ArrayList<SalesOrderCreateBean>();
            for (int i = 0; i < Constants.itemInCart.size(); i++) {

                SalesOrderCreateBean bean = Constants.itemInCart.get(i);
                String matcode = bean.getmaterialCode();
                String orderqty = bean.getmaterialQty();

                String parameterMatcode = "";
                parameterMatcode = "?$filter=DealerCode%20eq%20'" + ClientConfigurationController.username + "'%20and%20MaterialCode%20eq%20'" + "" + matcode + "'%20and%20OrderQty%20eq%20" + orderqty;

                Constants.matCollectionName[i] = ClientConfigurationController.appEndPoint + "PromoCodeListSet" + parameterMatcode;

                IRequest request = buildRequest(Constants.matCollectionName[i], this);
                request.setPriority(i);
                request.setRequestTAG("PromoCodeListSet");
                Constants.mApplication.getRequestManager().makeRequest(request);


            }
        }

    }

    //---------------------GET MAT DATA------------------------

    public void getMatPrice() {
        // Starts a price round: clears the priced list and both counters, then sends one
        // MaterialStockPrice request per cart item; getMatSuccErrorMsg waits for as many responses
        // as matCollectionName has entries.
        Constants.itemInCartFinal = new ArrayList<SalesOrderCreateBean>();
        count = 0;
        errCount = 0;
        if (Constants.isNetworkAvailable(getApplicationContext()))           // get price
        {
            salesdialog = ProgressDialog.show(SalesOrderCreate.this, "", "Requesting material price, Please wait..", true);
            // Back may dismiss the dialog; touches outside it do not.
            salesdialog.setCancelable(true);
            salesdialog.setCanceledOnTouchOutside(false);
            Constants.matCollectionName = new String[Constants.itemInCart.size()];
            selecteditems = new ArrayList<SalesOrderCreateBean>();
            for (int i = 0; i < Constants.itemInCart.size(); i++) {

                SalesOrderCreateBean bean = Constants.itemInCart.get(i);
                String matcode = bean.getmaterialCode();
                String rastype = bean.getrasType();
                promocode = bean.getPromocode();
                // An absent promo code or ship-to code is sent as empty quotes rather than the
                // text null.
                if(promocode == null){
                    promocode = "";
                }
                if(selectedDelivery == null){
                    selectedDelivery = "";
                }


                String parameterMatcode = "";
                // Example:
                // DealerNo='D1'&Material='M1'&PromoCode=''&RASType='R1'&Quantity=4&Shiptoparty='12';
                // the quantity is unquoted and no value is URL-encoded here.
                parameterMatcode = "?DealerNo='" + ClientConfigurationController.username + "'&Material='" + matcode + "'&PromoCode='" + promocode + "'&RASType='" + rastype + "'&Quantity=" + bean.getmaterialQty() + "&Shiptoparty='" + selectedDelivery + "'";

                Constants.matCollectionName[i] = ClientConfigurationController.appEndPoint + "MaterialStockPrice" + parameterMatcode;

                IRequest request = buildRequest(Constants.matCollectionName[i], this);
                // Priority follows the cart index, and every request carries the same tag so
                // onSuccess can route it.
                request.setPriority(i);
                request.setRequestTAG("MaterialStockPrice");
                Constants.mApplication.getRequestManager().makeRequest(request);


            }
        } else {
            // Offline: only an alert is shown; the counters stay at zero and SalesOrderReview is
            // not opened.
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("No data connection for getting the Material price.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

    }

    /**
     * Builds a request that accepts gzip and carries the app connection id from
     * ClientConfigurationController, with owner as its listener; it is static because it uses no
     * activity state.
     */
    public static final IRequest buildRequest(String url, INetListener owner) {
        // http Method
        int method = 1;


        IRequest request = new BaseRequest();

        request.setRequestMethod(method);
        Map headerMap = new HashMap();
        // Because gzip is accepted, both callbacks check Content-Encoding and wrap the entity in
        // GzipDecompressingEntity before reading it.
        headerMap.put("Accept-Encoding", "gzip");
        headerMap.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(headerMap);
        // request url
        String requestUrl = url;
        request.setRequestUrl(requestUrl);
        request.setListener(owner);
        return request;
    }

    /**
     * Logs a message built from the OData error body when one is present, else from the request
     * error code, and counts the failure; a CreditLimits failure also shows an alert that leads
     * back to MyOrders.
     */
    @Override
    public void onError(IRequest req, IResponse res, IRequestStateElement error) {

        String errorCaption = "";
        // Counted for every tag; getMatPrice clears it before a price round.
        errCount++;
        String message = "";
        selectCollection = "";
        selectCollection = req.getRequestTAG();
        try {
            int requestErrorCode = error.getErrorCode();
            int requestHTTPCode = error.getHttpStatusCode();

            HttpResponse httpResponse = error.getHttpResponse();
            try {
                String errorText = error.getHttpResponse().getStatusLine().getReasonPhrase();
            } catch (Exception ex) {
                message = ex.getMessage();
            }

            org.apache.http.Header contentEncoding = null;
            try {
                // The response is cast to HttpResponse; if that or reading the header fails, the
                // failure is logged and no decompression happens.
                contentEncoding = ((HttpResponse) res).getEntity().getContentEncoding();
            } catch (Exception ex) {
                LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + ex.getMessage());
            }

            // When the error body is gzip-encoded, the entity is swapped for a decompressing
            // wrapper before the error body is read.
            if (contentEncoding != null) {
                HeaderElement[] element = contentEncoding.getElements();
                for (int i = 0; i < element.length; i++) {
                    if (element[i].getName().equalsIgnoreCase("gzip")) {
                        ((HttpResponse) res).setEntity(new GzipDecompressingEntity(res.getEntity()));
                        break;
                    }
                }
            }

            // The credit limit request is the one that unlocks the category spinners, so its
            // failure ends with leaving the screen.
            if (selectCollection.equalsIgnoreCase("CreditLimits")) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dialog and alert work is wrapped in runOnUiThread.
                        paymentdialog.cancel();
                        LogController.getInstance(getApplicationContext()).E(selectCollection + " : Credit limit request failed");

                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                        builder.setMessage("Credit limits failed")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                });
                        builder.show();
                    }
                });
            }

            IODataError oDataError = null;
            try {
                // The body is parsed as an OData error only when its stream reports bytes
                // available; each kind of parse failure is logged and leaves oDataError null.
                if (res != null) {
                    if (res.getEntity().getContent().available() > 0) {
                        oDataError = Constants.parser.
                                parseODataError(((HttpResponse) res).
                                        getEntity().getContent());
                    }
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (ParserException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            } catch (IOException e1) {
                e1.printStackTrace();
                LogController.getInstance(getApplicationContext()).E(e1.getMessage());
            }

            String odataMessage = oDataError != null ? oDataError.getMessage() : null;
            Object odataErrorCode = oDataError != null ? oDataError.getErrorCode() : null;

            // With no OData message, the request error code chooses a caption; errorCaption starts
            // empty, so the result is only the prefix, e.g. "Network error: ".
            if (odataMessage == null) {
                switch (requestErrorCode) {
                    case 1:
                        errorCaption = "HTTP error: " + errorCaption;
                        break;
                    case 2:
                        errorCaption = "Parse error: " + errorCaption;
                        break;
                    case 3:
                        errorCaption = "Network error: " + errorCaption;
                        break;
                    case 4:
                        errorCaption = "Authentication error: " + errorCaption;
                        break;
                    case 5:
                        errorCaption = "Client error: " + errorCaption;
                        break;
                    case 6:
                        errorCaption = "Request error: " + errorCaption;
                        break;
                    default:
                        errorCaption = "Unknown error: " + errorCaption;
                        break;
                }
            }
            if (odataMessage == null) {
                message = errorCaption;
            } else {
                message = odataMessage;
            }

            // Without an OData code the HTTP status is shown instead, e.g. request code 1, no body
            // and status 500 give "HTTP error:  (500)".
            if (odataErrorCode == null) {
                odataErrorCode = requestHTTPCode;
            }

            message = message + " (" + odataErrorCode + ")";
            // The message only goes to the log; for price requests the user sees the general error
            // alert from updateResultsInUi.
            LogController.getInstance(getApplicationContext()).E(message);

        } catch (final Exception e) {
            LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());

        }
        // Called for every tag, so a failed price request still counts toward the round and the
        // waiting dialog closes once all responses are in.
        getMatSuccErrorMsg();
    }

    /**
     * Decompresses the body when needed, reads it to text, then routes on the request tag; each
     * price response is turned into beans and counted, while the credit limit response is saved
     * locally before the spinners are set up.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        List<IODataEntry> odataEntries = null;

        try {
            if (response != null) {
                // Same gzip handling as onError, reading the header value directly.
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                }
            }

            // The body is read once into responseString, and every branch below works on that
            // text.
            responseString = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("PromoCodeListSet")) {
                Constants.getDocs();
                odataEntries = Constants.parser.parseODataEntries(responseString, selectCollection, Constants.schema);
                int odataEntriesSize = odataEntries.size();
                for (int i = 0; odataEntriesSize > i; i++) {

                    Promocode prmocode = new Promocode();
                    /////////////Promo Code//////////////*
                    int PromoCodestart = responseString.toString().indexOf("<d:PromoCode>") + "<d:PromoCode>".length();
                    int PromoCodeend = responseString.toString().indexOf("</d:PromoCode>");
                    String promoCode = responseString.toString().substring(PromoCodestart, PromoCodeend);


                    ////////Order quantity///////////////*
                    int Orderqtystart = responseString.toString().indexOf("<d:OrderQty>") + "<d:OrderQty>".length();
                    int Orderqtyend = responseString.toString().indexOf("</d:OrderQty>");
                    String Orderqty = responseString.toString().substring(Orderqtystart, Orderqtyend);


                    ////Discount/////
                    int Discountstart = responseString.toString().indexOf("<d:Discount>") + "<d:Discount>".length();
                    int Discountend = responseString.toString().indexOf("</d:Discount>");
                    String discount = responseString.toString().substring(Discountstart, Discountend);


                    int MaterialDescstart = responseString.toString().indexOf("<d:MaterialDesc>") + "<d:MaterialDesc>".length();
                    int MaterialDescend = responseString.toString().indexOf("</d:MaterialDesc>");
                    String MaterialDesc = responseString.toString().substring(MaterialDescstart, MaterialDescend);

                    int PromoDescstart = responseString.toString().indexOf("<d:PromoDesc>") + "<d:PromoDesc>".length();
                    int PromoDescend = responseString.toString().indexOf("</d:PromoDesc>");
                    String Promodesc = responseString.toString().substring(PromoDescstart, PromoDescend);

                    int DealerNamestart = responseString.toString().indexOf("<d:DealerName>") + "<d:DealerName>".length();
                    int DealerNameend = responseString.toString().indexOf("</d:DealerName>");
                    String dealerName = responseString.toString().substring(DealerNamestart, DealerNameend);

                    //////////////////MATERIALCODE///////////////
                    int MaterialCodestart = responseString.toString().indexOf("<d:MaterialCode>") + "<d:MaterialCode>".length();
                    int MaterilaCodeend = responseString.toString().indexOf("</d:MaterialCode>");
                    String MaterialCode = responseString.toString().substring(MaterialCodestart, MaterilaCodeend);


                    prmocode.setPromoCode(promoCode);
                    prmocode.setDealerName(dealerName);
                    prmocode.setDealerCode(ClientConfigurationController.username);
                    prmocode.setOrderQty(Orderqty);
                    prmocode.setMaterialDesc(MaterialDesc);
                    prmocode.setDiscount(discount);
                    prmocode.setPromoCodeDesc(Promodesc);
                    prmocode.setMaterialCode(MaterialCode);
                    promodetails.add(prmocode);

                }
                for(int t = 0;t<promodetails.size();t++){
                    if(promodetails.get(t).getPromoCode() !=null){
                        flagalt=false;
                    }
                }
                if(flagalt)
                {
                    promocardialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                            builder.setMessage("Selected materials added to cart")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();
                        }
                    });
                }


            }
            // parseODataEntries supplies only the entry count here; the fields themselves are cut
            // from the raw XML text by searching for their tags.
            if (selectCollection.equalsIgnoreCase("MaterialStockPrice")) {
                Constants.getDocs();
                odataEntries = Constants.parser.parseODataEntries(responseString, selectCollection, Constants.schema);

                int odataEntriesSize = odataEntries.size();


                matHashSet = new HashSet<String>();
                String matCode = "";
                String matDesc = "", matAvailable = "";
                String unitprice = "";
                String qty = "";
                // These locals shadow fields of the same names, so parsing does not change the
                // activity's current filter choices.
                String selectedTyreType = "", selectedBrand = "", selectedTyreSize = "", selectedWidth = "", selectedProCat = "", selectedRASType = "", rasCreditLimit = "",
                        selectedMaterial = "";
                String promocodevalue = "";
                // jstart moves past each entry's </d:MaterialFlag>, so the Material, MaterialDesc
                // and MatAvailable of entry i are searched from there.
                int jstart = 0;


                for (int i = 0; odataEntriesSize > i; i++) {

                    ////Material//////////*
                    int Matparentstart = responseString.toString().indexOf("<d:Material>") + "<d:Material>".length();    // parent material
                    int Matparentend = responseString.toString().indexOf("</d:Material>");
                    String matparent = responseString.toString().substring(Matparentstart, Matparentend);

                    ////////MATERIALPRICES - (Material)///////////////*
                    int Matstart = responseString.toString().indexOf("<d:Material>", jstart) + "<d:Material>".length();
                    int Matend = responseString.toString().indexOf("</d:Material>", jstart);
                    matCode = responseString.toString().substring(Matstart, Matend);

                    ////MaterialDesc/////
                    int MatDescstart = responseString.toString().indexOf("<d:MaterialDesc>", jstart) + "<d:MaterialDesc>".length();
                    int MatDescend = responseString.toString().indexOf("</d:MaterialDesc>", jstart);
                    matDesc = responseString.toString().substring(MatDescstart, MatDescend);

                    // Availability is taken from the first entry only
                    int MatAvlstart = responseString.toString().indexOf("<d:MatAvailable>", jstart) + "<d:MatAvailable>".length();
                    int MatAvlend = responseString.toString().indexOf("</d:MatAvailable>", jstart);
                    if (i == 0) {
                        matAvailable = responseString.toString().substring(MatAvlstart, MatAvlend);
                        if (matAvailable == null) {
                            matAvailable = "";
                        }
                    }

                    ////UnitPrice/////
                    int UnitPricestart = responseString.toString().indexOf("<d:UnitPrice>", Matend) + "<d:UnitPrice>".length();
                    int UnitPriceend = responseString.toString().indexOf("</d:UnitPrice>", Matend);
                    if (responseString.toString().substring(UnitPricestart, UnitPriceend) != null) {
                        unitprice = responseString.toString().substring(UnitPricestart, UnitPriceend);

                    } else {
                        unitprice = "";

                    }

                    ////NetValue/////
                    int NetPricestart = responseString.toString().indexOf("<d:NetValue>", Matend) + "<d:NetValue>".length();
                    int NetPriceend = responseString.toString().indexOf("</d:NetValue>", Matend);
                    String netPrice;
                    if (responseString.toString().substring(NetPricestart, NetPriceend) != null) {
                        netPrice = responseString.toString().substring(NetPricestart, NetPriceend);

                    } else {
                        netPrice = "";

                    }


                    // MaterialFlag is searched from the unit price end, and its close tag becomes
                    // the starting point for the next entry.
                    int MatFlagstart = responseString.toString().indexOf("<d:MaterialFlag>", UnitPriceend) + "<d:MaterialFlag>".length();
                    jstart = responseString.toString().indexOf("</d:MaterialFlag>", UnitPriceend);
                    String matFlag = responseString.toString().substring(MatFlagstart, jstart);
                    //EligibleQty//
                    int EligibleQtystart = responseString.toString().indexOf("<d:EligibleQty>", Matend) + "<d:EligibleQty>".length();
                    int EligibleQtyend = responseString.toString().indexOf("</d:EligibleQty>", Matend);
                    String eligibleQty = responseString.toString().substring(EligibleQtystart, EligibleQtyend);

                    //Balance Qty.//
                    int BalanceQtystart = responseString.toString().indexOf("<d:BalanceQty>", Matend) + "<d:BalanceQty>".length();
                    int BalanceQtyend = responseString.toString().indexOf("</d:BalanceQty>", Matend);
                    String balanceQty = responseString.toString().substring(BalanceQtystart, BalanceQtyend);

                    //Block Flag//
                    int BlockFlagstart = responseString.toString().indexOf("<d:BlockFlag>", Matend) + "<d:BlockFlag>".length();
                    int BlockFlagend = responseString.toString().indexOf("</d:BlockFlag>", Matend);
                    String blockFlag;
                    if (responseString.toString().substring(BlockFlagstart, BlockFlagend) != null) {
                        blockFlag = responseString.toString().substring(BlockFlagstart, BlockFlagend);

                    } else {
                        blockFlag = "";

                    }

                    int EligibleValuestart = responseString.toString().indexOf("<d:EligibleValue>", Matend) + "<d:EligibleValue>".length();
                    int EligibleValueend = responseString.toString().indexOf("</d:EligibleValue>", Matend);
                    String eligibleValue;
                    if (responseString.toString().substring(EligibleValuestart, EligibleValueend) != null) {
                        eligibleValue = responseString.toString().substring(EligibleValuestart, EligibleValueend);

                    } else {
                        eligibleValue = "";

                    }

                    int expecteddatestart = responseString.toString().indexOf("<d:ExpectedDate>", Matend) + "<d:ExpectedDate>".length();
                    int expecteddateend = responseString.toString().indexOf("</d:ExpectedDate>", Matend);
                    String expectedDate = responseString.toString().substring(expecteddatestart, expecteddateend);

                    int altSkuMatstart = responseString.toString().indexOf("<d:AltSkuMat>", Matend) + "<d:AltSkuMat>".length();
                    int altSkuMatend = responseString.toString().indexOf("</d:AltSkuMat>", Matend);
                    String altSkuMat = responseString.toString().substring(altSkuMatstart, altSkuMatend);


                    // Cart data is copied from the cart item with the same code, compared without
                    // case; when none matches, the values from the previous entry are reused
                    // because these locals outlive each iteration.
                    for (int k = 0; k < Constants.itemInCart.size(); k++) {
                        if (Constants.itemInCart.get(k).getmaterialCode().equalsIgnoreCase(matCode)) {
                            selectedMaterial = Constants.itemInCart.get(k).getmaterialCode();
                            selectedProCat = Constants.itemInCart.get(k).getproCat();
                            selectedBrand = Constants.itemInCart.get(k).getbrand();
                            selectedWidth = Constants.itemInCart.get(k).getwidth();
                            selectedTyreSize = Constants.itemInCart.get(k).gettyreSize();
                            selectedTyreType = Constants.itemInCart.get(k).gettyreType();
                            selectedRASType = Constants.itemInCart.get(k).getrasType();
                            rasCreditLimit = Constants.itemInCart.get(k).getrasLimit();
                            qty = Constants.itemInCart.get(k).getmaterialQty();
                            promocodevalue = Constants.itemInCart.get(k).getPromocode();
                        }
                    }

                    SalesOrderCreateBean bean = new SalesOrderCreateBean();
                    bean.setmaterialCode(matCode);
                    bean.setmaterialDesc(matDesc);
                    bean.setproCat(selectedProCat);
                    bean.setbrand(selectedBrand);
                    bean.setwidth(selectedWidth);
                    bean.settyreSize(selectedTyreSize);
                    bean.settyreType(selectedTyreType);
                    bean.setrasType(selectedRASType);
                    bean.setrasLimit(rasCreditLimit);
                    bean.setunitPrice(unitprice);
                    // matQuantity receives the availability text; the ordered quantity goes into
                    // materialQty further down.
                    bean.setmatQuantity(matAvailable);

                    // Only the first bean receives MatQuantityY, and only when availability is "Y"
                    // or empty.
                    if (i == 0 && matAvailable.equalsIgnoreCase("Y")) {
                        bean.setMatQuantityY(matAvailable);
                    } else if (i == 0 && matAvailable.equalsIgnoreCase("")) {
                        bean.setMatQuantityY(matAvailable);
                    }

                    // Setting PromoCode after receiving offer materials
                   if (matFlag.equalsIgnoreCase("M")) {
                        bean.setPromocode(promocodevalue);
                   }else{
                        bean.setPromocode("");
                   }

                    bean.setMatFlag(matFlag);
                    bean.setMatParent(matparent);
                    bean.setmaterialQty(qty);
                    bean.setBalanceQty(balanceQty);
                    bean.setEligibleQty(eligibleQty);
                    bean.setEligibleValue(eligibleValue);
                    bean.setBlockFlag(blockFlag);
                    bean.setNetPrice(netPrice);
                    bean.setExpectedDate(expectedDate);
                    bean.setAltSkuMat(altSkuMat);
                    // Beans are appended in response order; several price responses add to the
                    // same list.
                    Constants.itemInCartFinal.add(bean);

                }
                // One call per response, however many entries it held.
                getMatSuccErrorMsg();
            }
            if (selectCollection.equalsIgnoreCase("CreditLimits")) {
                // parse response
                Constants.getDocs();
                // CreditLimits rows are rewritten in the local table through deleteTablesNULL and
                // insertEvent before loadProCat runs, so getCreditLimit's later queries read this
                // response.
                odataEntries = Constants.parser.parseODataEntries(responseString, selectCollection, Constants.schema);
                int 	odataEntriesSize = odataEntries.size();
                // insert to events
                Constants.events.deleteTablesNULL(selectCollection);
                Constants.events.insertEvent(odataEntries, Constants.schema, selectCollection);

                paymentdialog.cancel();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Spinner setup touches views, so it runs on the UI thread.
                        loadProCat();

                    }

                });


            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure in a price response counts as an error and still advances the round,
            // so the waiting dialog closes with the error alert.
            if ("MaterialStockPrice".equalsIgnoreCase(selectCollection)) {
                errCount++;
                getMatSuccErrorMsg();
            } else if ("CreditLimits".equalsIgnoreCase(selectCollection)) {
                // A credit limit response that cannot be parsed ends the same way as a failed
                // request: dialog closed, alert shown, then MyOrders.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentdialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
                        builder.setMessage("Credit limits failed")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        onBackPressed();
                                    }
                                });
                        builder.show();
                    }
                });
            }
        }


    }

    private void getpromosuccessMethod(){
        try{
            {
                countpc=countpc+1;
            }

            if(countpc == Constants.matCollectionName.length)
            {
                if(errCount==0)
                {
                    flagp=true;
                    mHandlerpr.post(mUpdatepro);
                }
                else
                {
                    flagp=false;
                    mHandlerpr.post(mUpdatepro);

                }
            }
        }
        catch(Exception e)
        {
            Log.d("Exception",String.valueOf(e));
        }
    }

    /**
     * Called once per finished price response; when count equals the number of requests sent it
     * posts mUpdateResults with flag true only if no response failed, e.g. 3 cart items with one
     * failure: the third call sees count 3 and errCount 1, so the error alert shows.
     */
    private void getMatSuccErrorMsg() {
        try {
            {
                count = count + 1;
            }

            // Once count has passed the request total, later calls post nothing.
            if (count == Constants.matCollectionName.length) {
                if (errCount == 0) {
                    flag = true;
                    mHandler.post(mUpdateResults);
                } else {
                    flag = false;
                    mHandler.post(mUpdateResults);

                }
            }
        } catch (Exception e) {
            Log.d("Exception", String.valueOf(e));
        }
    }

    //------------------ONBACKPRESS---------------------
    @Override
    public void onBackPressed() {

        // Opens MyOrders; FLAG_ACTIVITY_CLEAR_TOP reuses a MyOrders already in the task and closes
        // the activities above it.
        Intent intent = new Intent(this, MyOrders.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }


    /**
     * position indexes mNavItems, so cases 0 to 7 follow the order the items were added in
     * onCreate; the drawer closes after the new screen is started.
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
            default:
                break;


        }
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PROMO_CODE_REQUEST_CODE){
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderCreate.this);
            builder.setMessage("Selected materials added to cart")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

    }

    /**
     * Wraps an HTTP entity so that its content is read through a GZIPInputStream.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        public InputStream getContent()
                throws IOException, IllegalStateException {

            // Each call wraps a new stream from the underlying entity.
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        public long getContentLength() {
            // Reports -1, meaning unknown length, because the decompressed size differs from the
            // compressed length.
            return -1;
        }
    }

    /**
     * Supplies one drawer row per NavItem, showing its title and icon.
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
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused, so only new rows are inflated.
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
