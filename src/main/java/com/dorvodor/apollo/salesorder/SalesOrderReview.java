/*
 * Shows the cart for review, submits it as a sales order, and then leads the user through the
 * payment steps that follow. onCreate copies the final cart from Constants into beans and sums the
 * eligible and ordered values. It then loads today's beats and the credit limit of each distinct
 * RAS type, and builds the material and credit tables. The per-row widget arrays, matQuantity and
 * totalVal all use the row index that each view carries in its tag. Submitting runs onNext, which
 * writes item and header rows keyed by doc_no to the local database and starts onUpdateSync. Each
 * sync step polls the static Constants.FlagForUpdate on a background thread; its popup then resets
 * the shared flags and either returns to the main menu or stages the next step: the manual payment
 * check, then optionally auto payment.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.makepayment.MakePayment;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class SalesOrderReview extends Activity {

    int currentRow=0;
    int temp=0;
    HashMap<Integer,String> quantityMat=new HashMap<Integer, String>();

    /**
     * True until the first getDisplayValueMat call. Once it is false, later calls first clear
     * llMatLayout. That field is only looked up inside that method, so the guard keeps the very
     * first call from touching a layout that has not been assigned yet.
     */
    boolean matflag=true;
    /**
     * Same guard for getDisplayValueCredit and llCreditLayout.
     */
    boolean creditFlag = true;
    /**
     * Order total written as TotalPrice in both the order header and the payment header. onCreate
     * sets it from the cart sums. It is recomputed after a row is deleted or by computeTotal, and
     * reset to zero when a row's quantity text is empty during the row build.
     */
    double totalOrdVal=0;
    /**
     * Per-row widget arrays, indexed by row position in the displayed list. getDisplayValueMat
     * reallocates them to the row count, and the delete handler compacts editMatQuantity.
     */
    private EditText[] editMatQuantity, editMatEligQty, editMatBalQty,editBalQuantity;
    /**
     * Quantity text per row, and the only source onNext reads when validating and submitting.
     * onCreate sizes it to the cart size. It is filled while the rows are built, updated by the
     * quantity text watcher, and compacted when a row is deleted.
     */
    private String[] matQuantity;
    private DatePicker datePicker;

    /**
     * devDate and poDateValue hold year-month-day without zero padding, and 'T00:00:00' is
     * appended when they are written. selectedDelivery starts from shared preferences and may be
     * null; the header writes turn null into an empty ShipTo.
     */
    String selectedDelivery, devDate, poDateValue;
    /**
     * Beat cycle written as BeatCycle. It defaults to the first beat loaded for today and then
     * follows the spinner.
     */
    public String selectedBeat;
    private int year, month, day;
    private Calendar calendar;
    TextView[] matDesc, basePrice, eligValue, tvBalQuantity;
    /**
     * Name of the private shared preferences file from which onCreate reads the key
     * 'selectedDelivery'.
     */
    public final static String MyPREFERENCES = "SelectedDel";
    Button btOrder, btBack, btsalesCalander, btPoCalander ;
    TextView delivery_date, poDate, totalOrderValue, totalEligValue, ras[], limit[], usedcredit[],dealerName;
    TextView poNo;
    Spinner spDelivery, spBeatCycle;
    private LinearLayout llMatLayout,llCreditLayout;
    LinearLayout rowRelativeLayout[];
    /**
     * Request number shared by every item row, the order header and the payment rows, which ties
     * them together as one request. It is fixed per screen instance and taken from characters 3 to
     * 9 of the millisecond clock: a clock value of 1234567890123 gives '4567890'.
     */
    private String doc_no = String.valueOf(System.currentTimeMillis()).substring(3,10);

    /**
     * Progress dialog of whichever sync step is running. Each update-sync method replaces it, and
     * the polling threads and cancel handlers reach it through this field.
     */
    ProgressDialog dialog;

    /**
     * Copies of the final cart entries, built in onCreate; matQuantity is sized from it.
     */
    private ArrayList<SalesOrderCreateBean> items ;
    private SalesOrderCreateBean singleItem ;


    /**
     * Reassigned for each itemInCart entry in onCreate, so it ends holding the last entry.
     */
    private SalesOrderCreateBean creditSingleItem;

    /**
     * Message for the current sync progress or result dialog. It is reset to empty once the user
     * answers a result dialog.
     */
    private String popUpText = "";
    /**
     * Product category written as ProdCategory. Each item loop overwrites it, so a header gets the
     * value of the last row written.
     */
    private String proCategory="";
    /**
     * rasTypeVal, creditLt, selectedBrand and selectedTyreSize come from the intent extras and are
     * passed on unchanged when the alternate-material screen opens.
     */
    private String rasTypeVal="";
    String creditLt="";
    String selectedBrand="";
    String selectedTyreSize="";

    /**
     * Address parts of the selected delivery partner, filled from the last PartnerFunctions row
     * read in getDeliveryDetails.
     */
    String salespartnerName = "", saleName2 = "", country = "", city = "", postlCode = "";
    // Datbase table
    ArrayList<HashMap<String, String>> arrtable;
    TextView shippingAdrress;

    /**
     * Arrays read from the database; beatDesc and deliveryDesc are element-by-element copies that
     * back the two spinners.
     */
    String beat_value[],delivery[],deliveryDesc[],beatDesc[];
    ListView rasTypeList,matList;

    /**
     * Row counts of the material table and the credit table at their last build.
     */
    int matcursorLength,creditcursorLength;
    /**
     * Set while the build-time quantity pass runs for a row, so the pass cannot start again inside
     * itself.
     */
    boolean editchange=false;

    /**
     * Line value from the last step of the build-time pass: quantity times unit price, or 0.0 when
     * the quantity is blank.
     */
    Double totalPrice;

    ImageView deleteImg[],imgSku[];


    /**
     * Running sums shown in the two total fields: unit price times eligible quantity, and unit
     * price times ordered quantity, each summed over the cart.
     */
    Double totalEligibleValue=0.0,totalOrdervalues=0.0;


    /**
     * Line value per row as text. onCreate seeds it with '0' for every cart entry, and the row
     * build overwrites the entries.
     */
    private ArrayList<String> totalVal=null;

    //variable for listview
    private ArrayList<SalesOrderCreateBean> listView=null ;
    /**
     * Credit rows shown in the credit table, one per CreditLimits row found for the cart's RAS
     * types.
     */
    private ArrayList<CreditControl> credit=null;
    /**
     * Holds the RAS type of each itemInCart entry, duplicates included. onCreate then refills it
     * from creditlimitSet so that each type appears once.
     */
    private ArrayList<String> creditlimit=null;
    private Set<String> creditlimitSet=null;

    //to throw popup
    private boolean validQty=true;


    /**
     * Sets up the review screen in a fixed order. It reads the extras and preferences, binds the
     * views, sets both dates to today, copies the cart into items while summing the totals, and
     * derives the distinct RAS types. It then loads the beats, the credit limits and both tables
     * before attaching the button listeners. getCreditValues must come before
     * getDisplayValueCredit, because it builds the list that method reads. matQuantity must exist
     * before getDisplayValueMat writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_order_review);
        // Stores a new database helper in the static Constants.events; every query and insert on
        // this screen goes through it.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // May yield null when no delivery partner has been saved under that key.
        SharedPreferences shared = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        selectedDelivery = (shared.getString("selectedDelivery", null));


        // Without extras, listView stays the empty list created just above, and the material table
        // gets no rows.
        Bundle extras=getIntent().getExtras();
        listView=new ArrayList<SalesOrderCreateBean>();
        listView.clear();
        if(extras !=null)
        {
            // The rows to display arrive as a serialized list under 'items', replacing the empty
            // list.
            listView=(ArrayList<SalesOrderCreateBean>) extras.getSerializable("items");
            rasTypeVal=extras.getString("rasType");
            creditLt=extras.getString("creditLmt");
            selectedBrand=extras.getString("brand");
            selectedTyreSize=extras.getString("tyreSize");
        }

        spBeatCycle = (Spinner) findViewById(R.id.sp_sales_review_beat_cycle);
        spDelivery = (Spinner) findViewById(R.id.sp_delivery);
        delivery_date = (TextView) findViewById(R.id.date_sale_order_date);
        poDate = (TextView) findViewById(R.id.date_po_date);
        // The PO number field is an EditText held in a TextView field; onNext and
        // checkForManualPayment read its text as PONum.
        poNo = (EditText) findViewById(R.id.ed_poNo);
        btOrder = (Button) findViewById(R.id.bt_sales_ord_submit);
        btsalesCalander = (Button) findViewById(R.id.bt_sales_review_calander);
        btPoCalander = (Button) findViewById(R.id.bt_po_calander);
        btBack = (Button) findViewById(R.id.bt_sales_ord_back);
        shippingAdrress = (TextView) findViewById(R.id.tv_sales_order_review_shipping_address);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        totalOrderValue = (TextView) findViewById(R.id.tv_sale_ord_review_total_ord_val);
        totalEligValue = (TextView) findViewById(R.id.tv_sale_ord_review_total_elig_val);


        // Shows the dealer name followed by the login id in brackets, for example 'Dealer(1001)'.
        String dealerStr=ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
        dealerName.setText(dealerStr);

        // Both date fields start at today's date. Calendar.MONTH counts from zero, hence month+1
        // when displaying.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        showDate(year, month+1, day);
        showDatePo(year, month+1, day);
        items = new ArrayList<SalesOrderCreateBean>();

        creditlimit=new ArrayList<String>();
        creditlimitSet=new HashSet<String>();
        creditSingleItem=new SalesOrderCreateBean();

        // This only sets the capacity. The list stays empty until the loop below adds one '0' per
        // cart entry.
        totalVal=new ArrayList<String>(listView.size());

        int cnt1 = 0;
        // Copies each final cart entry field by field into a new bean, numbering items from '1' in
        // cart order. It also adds the entry's eligible value and ordered value to the running
        // totals.
        for (int i = 0; i < Constants.itemInCartFinal.size(); i++) {
            cnt1 = cnt1 + 1;

            singleItem = new SalesOrderCreateBean();
            singleItem.setmaterialCode(Constants.itemInCartFinal.get(i).getmaterialCode());
            // Removes every character outside 7-bit ASCII from the description. The same stripping
            // is repeated when rows are shown and submitted.
            singleItem.setmaterialDesc(Constants.itemInCartFinal.get(i).getmaterialDesc().replaceAll("[^\\x00-\\x7F]", ""));
            singleItem.setproCat(Constants.itemInCartFinal.get(i).getproCat());
            singleItem.setbrand(Constants.itemInCartFinal.get(i).getbrand());
            singleItem.setwidth(Constants.itemInCartFinal.get(i).getwidth());
            singleItem.settyreSize(Constants.itemInCartFinal.get(i).gettyreSize());
            singleItem.settyreType(Constants.itemInCartFinal.get(i).gettyreType());
            singleItem.setrasType(Constants.itemInCartFinal.get(i).getrasType());
            singleItem.setrasLimit(Constants.itemInCartFinal.get(i).getrasLimit());
            singleItem.setunitPrice(Constants.itemInCartFinal.get(i).getunitPrice());
            singleItem.setmatQuantity(Constants.itemInCartFinal.get(i).getmatQuantity());
            // The counter runs ahead of i, so the first item gets '1'.
            singleItem.setitemNo("" + cnt1);
            singleItem.setmaterialQty(Constants.itemInCartFinal.get(i).getmaterialQty());
            singleItem.setBalanceQty(Constants.itemInCartFinal.get(i).getBalanceQty());
            singleItem.setEligibleQty(Constants.itemInCartFinal.get(i).getEligibleQty());
            singleItem.setEligibleValue(Constants.itemInCartFinal.get(i).getEligibleValue());
            singleItem.setBlockFlag(Constants.itemInCartFinal.get(i).getBlockFlag());
            singleItem.setPromocode(Constants.itemInCartFinal.get(i).getPromocode());
            items.add(singleItem);

            // Inserting at index i, which always equals the current size, keeps the entries
            // aligned with cart positions.
            totalVal.add(i,String.valueOf(0));

            //sum of total eligible value

            totalEligibleValue=totalEligibleValue+((Float.parseFloat(Constants.itemInCartFinal.get(i).getunitPrice()))*(Float.parseFloat(Constants.itemInCartFinal.get(i).getEligibleQty())));
            // Each product is computed in float from the string fields: unit price '250' with
            // eligible quantity '4' adds 1000.0. The text is rewritten on every pass, so after the
            // loop it shows the full sum with commas added by Constants.insertCommas.
            totalEligValue.setText(Constants.insertCommas(String.valueOf(totalEligibleValue)));
            //sum of total ordered value

            totalOrdervalues=totalOrdervalues+((Float.parseFloat(Constants.itemInCartFinal.get(i).getmaterialQty()))*(Float.parseFloat(Constants.itemInCartFinal.get(i).getunitPrice())));
            // Same for ordered quantity times unit price: a quantity of '3' at '200' adds 600.0. A
            // null or non-numeric field throws from parseFloat.
            totalOrderValue.setText(Constants.insertCommas(String.valueOf(totalOrdervalues)));
            // The submitted TotalPrice is read from totalOrdVal.
            totalOrdVal = totalOrdervalues;


        }

        // Reads the RAS type from every itemInCart entry, which is a different list from the one
        // looped above.
        for (int i = 0; i < Constants.itemInCart.size(); i++) {
            creditSingleItem=Constants.itemInCart.get(i);
            creditlimit.add(Constants.itemInCart.get(i).getrasType());
        }
        // distinct RAS types
        creditlimitSet.addAll(creditlimit);
        // Refills the list from the set so each RAS type appears once. Types A, B, A become two
        // entries, in HashSet order rather than cart order.
        creditlimit.clear();
        creditlimit.addAll(creditlimitSet);

        // Beats come first. getCreditValues then fills credit, which the credit table build below
        // reads.
        loadBeat();
        getCreditValues();
        // Sized from the cart copy, while getDisplayValueMat builds one row per listView entry and
        // reallocates editMatQuantity to that count.
        matQuantity = new String[items.size()];
        editMatQuantity = new EditText[items.size()];

        getDisplayValueMat(listView);
        getDisplayValueCredit(credit);

        // Before submitting, looks for any displayed row whose availability flag is not 'X' and
        // whose alternate-SKU flag is 'E'. If one is found, a prompt opens; otherwise onNext runs
        // directly.
        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("clicked");

                boolean altSKU=false;
                for(int i=0;i<listView.size();i++){
                    if(!listView.get(i).getmatQuantity().equalsIgnoreCase("X") &&
                            listView.get(i).getAltSkuMat().equalsIgnoreCase("E")){
                        altSKU = true;
                        break;
                    }
                }
                if(altSKU){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                    builder.setMessage("Alternate materials are available.Please check by clicking SKU icon.Do you still want to confirm order?")
                            .setCancelable(false)
                            .setPositiveButton("Alternate", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setNegativeButton("Confirm Order", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onNext();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.show();
                }else {
                    onNext();
                }

            }
        });

        // onCreateDialog maps id 999 to the delivery-date picker and id 998 to the PO-date picker.
        btsalesCalander.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(999);
            }
        });

        btPoCalander.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(998);
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }






    /**
     * Builds the material table. For each bean it inflates a row, stores the row's views in the
     * per-row arrays at the same index, and fills the quantity, eligible and balance fields. It
     * sets colours and icons from the bean's flags and attaches the quantity watcher, the delete
     * handler and the SKU handler. Each view's tag holds its row index, which the handlers use to
     * reach the array slots. The method also runs the build-time quantity pass that seeds
     * matQuantity and totalVal.
     */
    private void getDisplayValueMat(final ArrayList<SalesOrderCreateBean> list) {
        // On the first call llMatLayout has not been looked up yet, so only later calls clear the
        // previous table.
        if(!matflag) {
            llMatLayout.removeAllViews();
        }
        matflag = false;
        llMatLayout = (LinearLayout) findViewById(R.id.ll_sales_order_review);
        // A fresh table is made for each build; the delete handler removes rows from this same
        // table through its closure.
        TableLayout tbl1 = (TableLayout) LayoutInflater.from(SalesOrderReview.this).inflate(R.layout.table_view, null);

        matcursorLength=list.size();
        matDesc = new TextView[matcursorLength];
        eligValue = new TextView[matcursorLength];
        basePrice = new TextView[matcursorLength];
        tvBalQuantity = new TextView[matcursorLength];

        editMatQuantity = new EditText[matcursorLength];
        editMatEligQty = new EditText[matcursorLength];
        editBalQuantity=new EditText[matcursorLength];
        editMatBalQty=new EditText[matcursorLength];

        deleteImg=new ImageView[matcursorLength];
        imgSku=new ImageView[matcursorLength];
        rowRelativeLayout = new LinearLayout[matcursorLength];

        if (matcursorLength > 0 ) {
            for (int i = 0; i < matcursorLength; i++) {
                currentRow=i;
                final SalesOrderCreateBean salesbean = list.get(i);
                // Stores the row index in the bean itself.
                salesbean.setItemPos(i);
                rowRelativeLayout[i] = (LinearLayout) LayoutInflater.from(
                        SalesOrderReview.this).inflate(
                        R.layout.sales_order_review_list, null);

                matDesc[i] = (TextView) rowRelativeLayout[i]
                        .findViewById(R.id.tv_sales_ord_create_review_matdesc);
                basePrice[i] = (TextView) rowRelativeLayout[i].findViewById(R.id.tv_sales_ord_create_review_price);

                eligValue[i]=(TextView) rowRelativeLayout[i].findViewById(R.id.tv_sales_ord_create_elig_price);
                editMatQuantity[i]=(EditText) rowRelativeLayout[i].findViewById(R.id.edit_sales_ord_create_review_quantity);
                // Tags carry the row index. The delete handler re-tags the remaining rows after
                // compacting the arrays.
                editMatQuantity[i].setTag(i);
                editMatEligQty[i]=(EditText) rowRelativeLayout[i].findViewById(R.id.edit_sales_ord_create_review_elig);
                editMatEligQty[i].setTag(i);
                editBalQuantity[i]=(EditText) rowRelativeLayout[i].findViewById(R.id.edit_sales_ord_create_review_balan);
                editBalQuantity[i].setTag(i);
                tvBalQuantity[i] = (TextView)rowRelativeLayout[i].findViewById(R.id.tv_sales_ord_balanceQt);
                // The balance label is hidden while its read-only field is shown.
                tvBalQuantity[i].setVisibility(View.INVISIBLE);

                deleteImg[i] = (ImageView)rowRelativeLayout[i].findViewById(R.id.tv_sales_ord_create_review_deleteimg);
                deleteImg[i].setTag(i);

                imgSku[i] = (ImageView)rowRelativeLayout[i].findViewById(R.id.tv_ordersku);
                imgSku[i].setTag(i);

                // Quantity, eligible and balance values are shown read-only; the quantity field is
                // enabled again below for 'M' rows.
                editMatQuantity[i].setText(list.get(i).getmaterialQty());
                editMatQuantity[i].setEnabled(false);
                editMatEligQty[i].setText(list.get(i).getEligibleQty());
                editMatEligQty[i].setEnabled(false);
                editBalQuantity[i].setText(list.get(i).getBalanceQty());
                editBalQuantity[i].setEnabled(false);

                // The eligible value shown is eligible quantity times unit price in double: '4'
                // times '250.0' shows '1000.0'. Nothing is shown when either field is null.
                if(list.get(i).getEligibleQty()!=null && list.get(i).getunitPrice()!=null){
                    eligValue[i].setText(Double.toString((Double.parseDouble(list.get(i).getEligibleQty()))*(Double.parseDouble(list.get(i).getunitPrice()))));
                    eligValue[i].setEnabled(false);
                }

                // A 'Y' flag shows the description in red. Both 'Y' and empty flags give the
                // quantity field a click listener with an empty body; a null flag gets neither.
                if (list.get(i).getMatQuantityY() != null && list.get(i).getMatQuantityY().toString().equals("Y")) {
                    matDesc[i].setText(""
                            + list.get(i).getmaterialDesc().replaceAll("[^\\x00-\\x7F]", "") );
                    matDesc[i].setTextColor(Color.RED);
                    editMatQuantity[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                else if (list.get(i).getMatQuantityY() != null && list.get(i).getMatQuantityY().toString().equals("")) {
                    matDesc[i].setText(""
                            + list.get(i).getmaterialDesc().replaceAll("[^\\x00-\\x7F]", ""));
                    editMatQuantity[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                else {
                    matDesc[i].setText(""
                            + list.get(i).getmaterialDesc().replaceAll("[^\\x00-\\x7F]", ""));
                }

                matDesc[i].setTag(i);
                // The unit price is shown only when a net price is present; otherwise '0.0' is
                // shown, whatever the unit price.
                if (list.get(i).getNetPrice()!=null) {
                    basePrice[i].setText(list.get(i).getunitPrice());

                } else {
                    basePrice[i].setText("0.0");
                }
                // The quantity background is green only for availability flag 'X'; 'Y' and every
                // other value give red.
                if (list.get(i).getmatQuantity().toString().equals("X")) {
                    editMatQuantity[i].setBackgroundColor(Color.GREEN);
                }
                else if (list.get(i).getmatQuantity().toString().equals("Y")) {
                    editMatQuantity[i].setBackgroundColor(Color.RED);
                }
                else
                {
                    editMatQuantity[i].setBackgroundColor(Color.RED);
                }

                // Only 'M' rows get an enabled, clickable quantity field. setFocusable(false)
                // keeps that field from taking focus.
                if(list.get(i).getMatFlag().toString().equals("M")) {
                    editMatQuantity[i].setEnabled(true);
                    editMatQuantity[i].setClickable(true);
                    editMatQuantity[i].setFocusable(false);
                }
                else{
                    editMatQuantity[i].setEnabled(false);
                }
                // 'M' rows show the delete icon, and also the SKU icon when availability is not
                // 'X' and the alternate flag is 'E', the same test the submit button uses. Other
                // rows hide the SKU icon only for flag 'D'; otherwise it keeps the visibility set
                // in the layout.
                if(list.get(i).getMatFlag().toString().equals("M"))
                {
                    deleteImg[i].setVisibility(View.VISIBLE);
                    if(!list.get(i).getmatQuantity().equalsIgnoreCase("X") &&
                            list.get(i).getAltSkuMat().toString().equalsIgnoreCase("E")){
                        imgSku[i].setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    deleteImg[i].setVisibility(View.GONE);
                    if(!list.get(i).getmatQuantity().equalsIgnoreCase("X") &&
                            list.get(i).getAltSkuMat().toString().equalsIgnoreCase("D")){
                        imgSku[i].setVisibility(View.GONE);
                    }
                }

                // Final copy of the row index, so the listeners below can capture it.
                final int pos=i;


                editMatQuantity[i]
                        .addTextChangedListener(new TextWatcher() {

                            @Override
                            public void afterTextChanged(
                                    Editable editable) {
                                int itemPos = 0;
                                // The row index comes from the tag of whichever view has focus,
                                // not from pos, and the new text is stored at that index in
                                // matQuantity.
                                itemPos =(Integer) ((EditText) getCurrentFocus()).getTag();
                                String qtyValue=editable.toString();
                                matQuantity[itemPos] =qtyValue;
                                System.out.println("1---*****--->"+pos+qtyValue);

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                            }

                        });

                    // Build-time quantity pass. For every row t whose MatParent equals this row's,
                    // it copies this row's quantity text into matQuantity[t] and stores the line
                    // value in totalVal[t]. This gives matQuantity its starting values, because
                    // the watcher only fires on later edits.
                    if (!editchange) {
                        editchange = true;
                        // Order Qty change
                        String idVal = salesbean.getMatParent();


                        for (int t = 0; t < Constants.itemInCartFinal.size(); t++) {
                            String idCompare = list.get(t).getMatParent();


                            if (idVal.equalsIgnoreCase(idCompare)) {

                                Editable qtyValue = editMatQuantity[pos]
                                        .getText();
                                qtyValue.toString();
                                matQuantity[t] = qtyValue.toString();

                                System.out.println("1---*****--->"+pos+qtyValue.toString());

                                if (!qtyValue.toString().equals("")) {


                                    // With a single row the value goes through BigDecimal, which
                                    // writes it without an exponent: quantity '3' at unit price
                                    // '200' gives 600.0, stored as '600'. With several rows,
                                    // String.valueOf stores '600.0'.
                                    if (matcursorLength==1){
                                        totalPrice = Double.parseDouble(qtyValue.toString()) * Double.parseDouble(list.get(0).getunitPrice().toString());

                                        BigDecimal total = new BigDecimal(totalPrice);
                                        totalVal.set(0,String.valueOf(total.toPlainString()));

                                    }
                                    else {
                                        totalPrice = Double.parseDouble(qtyValue.toString()) * Double.parseDouble(list.get(t).getunitPrice().toString());

                                        totalVal.set(t,String.valueOf(totalPrice));
                                    }
                                }
                                else{

                                    // An empty quantity stores a zero line value and also resets
                                    // the order total to 0.0.
                                    totalPrice = 0.0;

                                    totalOrdVal=0.0;
                                    totalVal.set(t,String.valueOf(totalPrice));

                                }
                            }
                        }
                        editchange = false;
                    }
                    for (int k = 0; k < totalVal.size(); k++) {
                    }



                // Deletes every row that shares the tapped row's MatParent, walking from the
                // highest index down so lower indexes stay valid as entries are removed. For each
                // match it removes the view of the last row still sharing that parent and the list
                // entry. It also removes the first itemInCart entry from the end whose material
                // code equals the parent, the tapped material's code from
                // SalesOrderCreate.matHashSet, and the final cart entry, then compacts the arrays.
                deleteImg[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        String iDmaterialAltSKu = salesbean.getMatParent();

                        for(int n=Constants.itemInCartFinal.size()-1;n>=0;n--){

                            if ( iDmaterialAltSKu.equalsIgnoreCase(list.get(n).getMatParent())) {

                                for (int b = Constants.itemInCartFinal.size() - 1; b >= 0; b--) {

                                    if (iDmaterialAltSKu.equalsIgnoreCase(list.get(b).getMatParent())) {

                                        tbl1.removeView(rowRelativeLayout[b]);

                                        break;
                                    }

                                }

                                list.remove(n);


                                for (int m = Constants.itemInCart.size()-1; m >=0; m--) {

                                    if (iDmaterialAltSKu.equalsIgnoreCase(Constants.itemInCart.get(m).getmaterialCode())) {
                                        Constants.itemInCart.remove(m);

                                        break;
                                    }

                                }
                                SalesOrderCreate.matHashSet.remove(salesbean.getmaterialCode());
                                Constants.itemInCartFinal.remove(n);
                                // Only these five per-row arrays are compacted; matDesc and the
                                // other row arrays keep their original indexes.
                                editMatQuantity=removeElement(editMatQuantity,n);
                                imgSku=removeElement(imgSku,n);
                                matQuantity=removeElement(matQuantity,n);
                                deleteImg=removeElement(deleteImg,n);
                                rowRelativeLayout=removeElement(rowRelativeLayout,n);

                            }

                        }

                        // Both totals are rebuilt from zero over the remaining cart size.
                        totalOrdVal=0.0;
                        totalEligibleValue=0.0;

                        // Re-tags the remaining rows 0, 1, and so on. The order value is each
                        // quantity field's text times its unit price, with blank text counting as
                        // 0. The eligible total sums the beans' stored EligibleValue strings. Rows
                        // with '2' at '100' and a blank at '50' give 200.0.
                        for (int i = 0; i < Constants.itemInCartFinal.size(); i++) {
                            deleteImg[i].setTag(i);
                            imgSku[i].setTag(i);
                            editMatQuantity[i].setTag(i);
                            double quantity = editMatQuantity[i]
                                    .getText() == null ? Double
                                    .parseDouble("0") : editMatQuantity[i]
                                    .getText().toString().trim()
                                    .length() == 0 ? Double
                                    .parseDouble("0") : Double
                                    .parseDouble(editMatQuantity[i]
                                            .getText().toString());
                            double mrp = Double.parseDouble(list.get(i).getunitPrice().toString());
                            totalOrdVal = totalOrdVal+(quantity * mrp);


                            //Value of Eligible Quantity

                            totalEligibleValue=totalEligibleValue+Double.parseDouble(list.get(i).getEligibleValue().toString());

                        }

                        totalOrderValue.setText(Constants.insertCommas(String.valueOf(totalOrdVal)));
                        totalEligValue.setText(Constants.insertCommas(String.valueOf(totalEligibleValue)));

                    }
                });

                imgSku[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {


                            // The tapped icon's tag gives the row index, whose MatParent and
                            // quantity are offered to the alternate-material screen.
                            int pos=Integer.parseInt(arg0.getTag().toString());
                        String message=getString(R.string.message_alternative);
                        showDialogPostiveAndNegative(SalesOrderReview.this, message,list.get(pos).getMatParent(),list.get(pos).getmaterialQty());

                    }
                });


                tbl1.addView(rowRelativeLayout[i]);
            }

            // With no rows the table is never attached, leaving llMatLayout empty.
            llMatLayout.addView(tbl1);
        }
    }
    /**
     * Recomputes totalOrdVal as the sum of each quantity field's text times its row's unit price,
     * and shows it with commas. It relies on editMatQuantity being aligned by index with list.
     * Blank text counts as 0, and text that is not a number throws NumberFormatException.
     */
    public void computeTotal(ArrayList<SalesOrderCreateBean> list){
        totalOrdVal = 0.0;
        for (int i = 0; i < list.size(); i++) {
            double quantity = editMatQuantity[i].getText() == null ? Double.parseDouble("0") : editMatQuantity[i]
                    .getText().toString().trim().length() == 0 ? Double.parseDouble("0") : Double
                    .parseDouble(editMatQuantity[i].getText().toString());
            double mrp = Double.parseDouble(list.get(i).getunitPrice().toString());
            totalOrdVal =  totalOrdVal + (quantity * mrp);

        }
        totalOrderValue.setText(Constants.insertCommas(String.valueOf(totalOrdVal)));
    }


    /**
     * Builds the credit table with one row per CreditControl, showing its RAS type and its limit,
     * which is already formatted with commas. The list must not be null; onCreate calls
     * getCreditValues, which always assigns a new list, before calling this.
     */
    private void getDisplayValueCredit(final ArrayList<CreditControl> list) {

        if(!creditFlag) {
            llCreditLayout.removeAllViews();
        }
        creditFlag = false;
        llCreditLayout = (LinearLayout) findViewById(R.id.ll_credit);
        TableLayout tbl1 = (TableLayout) LayoutInflater.from(SalesOrderReview.this).inflate(R.layout.table_view, null);

        creditcursorLength = list.size();

        ras = new TextView[creditcursorLength];
        limit = new TextView[creditcursorLength];
        usedcredit = new TextView[creditcursorLength];

        if (creditcursorLength > 0) {
            for (int i = 0; i < creditcursorLength; i++) {
                final CreditControl creditSingleItem = list.get(i);
                final LinearLayout rowRelativeLayout1 = (LinearLayout) LayoutInflater.from(
                        SalesOrderReview.this).inflate(
                        R.layout.sales_order_review_list2, null);
                ras[i] = (TextView) rowRelativeLayout1.findViewById(R.id.tv_sales_ord_create_review_ras_type);
                limit[i] = (TextView) rowRelativeLayout1.findViewById(R.id.tv_sales_ord_create_review_available_limit);


                // The empty-string prefix turns a null type or limit into the text 'null' rather
                // than throwing.
                ras[i].setText("" + list.get(i).getrasType());

                limit[i].setText("" + list.get(i).getcreditLimit());
                tbl1.addView(rowRelativeLayout1);

            }
            llCreditLayout.addView(tbl1);


        }}




    /**
     * Loads the beat names for today's date from the database into the beat spinner and preselects
     * the first. If the query returns null, the spinner gets no adapter and selectedBeat stays
     * null, which the header writes as an empty BeatCycle.
     */
    private void loadBeat() {
        calendar.getTime();
        String currentDate = Constants.getCurrentTime();
        beat_value  = Constants.events.getBeat(currentDate);
        if(beat_value !=null)
        {
            beatDesc= new String[beat_value.length];
            for(int i=0;i< beat_value.length;i++)
            {
                beatDesc[i] =  beat_value[i];
            }
            selectedBeat = beatDesc[0];
            ArrayAdapter<String> beatAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    beatDesc);

            beatAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spBeatCycle.setAdapter(beatAdapter);

            spBeatCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    // Keeps selectedBeat in step with the spinner.
                    selectedBeat = (item.toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }
    /**
     * Maps the two dialog ids used in onCreate to date pickers that open on the date captured in
     * onCreate. The activity's managed-dialog mechanism creates each picker once and reuses it on
     * later showDialog calls. Any other id returns null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        if (id == 998) {
            return new DatePickerDialog(this, myDateListenerPo, year, month, day);
        } else
            return null;
    }

    /**
     * DatePicker months count from zero, so one is added before display, as in onCreate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);

        }
    };

    /**
     * Same month conversion for the PO date.
     */
    private DatePickerDialog.OnDateSetListener myDateListenerPo = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDatePo(arg1, arg2 + 1, arg3);

        }
    };

    /**
     * Shows the date as day/month/year and stores it as year-month-day without padding. Day 5 of
     * month 3 gives '5/3/' plus the year on screen, and the year plus '-3-5' in devDate, which
     * onNext writes as OrderDate.
     */
    private void showDate(int year, int month, int day) {
        delivery_date.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));
        devDate= String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
    }

    /**
     * Same formats for the PO date, which is written as PODate in both the order header and the
     * payment header.
     */
    private void showDatePo(int year, int month, int day) {
        poDate.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));
        poDateValue= String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
    }

    /**
     * Fills the delivery spinner with the delivery partner numbers from the database and
     * preselects the first. Choosing a partner looks it up in PartnerFunctions and shows its
     * address. Any failure during that lookup is shown as a toast.
     */
    private void getDeliveryDetails() {

        delivery = Constants.events.getDelvAdd();
        if(delivery !=null)
        {
            deliveryDesc = new String[delivery.length];
            for(int i=0;i<delivery.length;i++)
            {
                deliveryDesc[i] =  delivery[i];
            }

            selectedDelivery = deliveryDesc[0];
        }
        //select the Default Delivery Address

        ArrayAdapter<String> deliveryAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, deliveryDesc);

        deliveryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spDelivery.setAdapter(deliveryAdapter);

        spDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Object item = parent.getItemAtPosition(position);
                selectedDelivery = item.toString();
                try {
                    // Single quotes are doubled so the number stays one SQL string literal: A'1
                    // becomes 'A''1'.
                    String delSql = "Select * from PartnerFunctions where BussPartnerNo='"+selectedDelivery.replace("'", "''")+"';";


                    Cursor c3 = Constants.events
                            .getSelectedEventsByRawQry(delSql);
                    if(c3!=null) {

                        // When several rows match, each one overwrites the fields, so the address
                        // shows the last row. With no match, the previous values stay.
                        while (c3.moveToNext()) {
                            salespartnerName = c3.getString(c3
                                    .getColumnIndex("BussPartnerName"));

                            saleName2 = c3.getString(c3
                                    .getColumnIndex("Name2"));
                            country = c3.getString(c3
                                    .getColumnIndex("Country"));
                            city = c3.getString(c3
                                    .getColumnIndex("City"));
                            postlCode = c3.getString(c3
                                    .getColumnIndex("PostlCode"));

                        }
                        // The address is joined with commas as name, second name, city, country,
                        // postal code.
                        shippingAdrress.setText(salespartnerName
                                + ","
                                + saleName2
                                + ","
                                + city
                                + ","
                                + country
                                + ","
                                + postlCode);
                        c3.deactivate();
                        c3.close();
                    }
                    Log.i("ARRAY", ""+listView.size());

                } catch (Exception e) {
                    String LOG_ERROR = e.getMessage();
                    Toast.makeText(getApplicationContext(), LOG_ERROR, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





    }
    /**
     * Rebuilds credit by querying CreditLimits once per distinct RAS type in creditlimit. Each
     * returned row whose CreditControlArea is not null becomes a CreditControl, with its limit
     * formatted by insertCommas. A failure for one type is shown as a toast and the loop continues
     * with the next type.
     */
    public void getCreditValues()
    {
        String qryString="";
        credit=new ArrayList<CreditControl>();
        for(int i=0;i<creditlimit.size();i++){
            try {
                // Quotes are doubled here too, keeping the type inside one SQL literal.
                qryString= "Select * from CreditLimits where CreditControlArea='"+String.valueOf(creditlimit.get(i)).replace("'", "''")+"';";
                Cursor q = Constants.events
                        .getSelectedEventsByRawQry(qryString);
                if(q!=null) {
                    while (q.moveToNext()) {
                        String creditContArea = q.getString(q
                                .getColumnIndex("CreditControlArea"));
                        String creditLimt = q.getString(q
                                .getColumnIndex("CreditLimits"));
                        if (creditContArea != null) {
                            CreditControl  credSingleItem=new CreditControl();
                            credSingleItem.setrasType(creditContArea);
                            // The limit is stored already formatted, so the credit table shows it
                            // as is.
                            credSingleItem.setcreditLimit(Constants.insertCommas(creditLimt));
                            credit.add(credSingleItem);
                        }
                    }
                    q.deactivate();
                    q.close();
                }
                Log.i("ARRAY", ""+listView.size());

            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Submits the order. It clears the staging tables, checks the cart and every quantity, and
     * writes one SALES_ORDER_ITEMS row per item plus one SALES_ORDER_HEADERS row. It then raises
     * the sync flags and starts onUpdateSync. Without a network it shows a message and opens the
     * main menu when that message is acknowledged.
     */
    private void onNext() {
        if (Constants.isNetworkAvailable(this)) {
            // Both staging tables are emptied before the empty-cart and quantity checks, so a
            // rejected attempt also leaves them empty.
            Constants.events.deleteTables(Constants.SALES_ORDER_ITEMS);
            Constants.events.deleteTables(Constants.SALES_ORDER_HEADERS);
            // arrtable keeps the accepted rows' values as string maps; checkForManualPayment
            // reuses it after the order sync.
            arrtable = new ArrayList<HashMap<String, String>>();
            // An empty cart shows a message and closes this screen when the message is
            // acknowledged.
            if(Constants.itemInCartFinal.size() ==0){
                AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                builder.setMessage("Cart is Empty.Please add materials")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                SalesOrderReview.this.finish();

                            }

                        });
                AlertDialog alert = builder.show();
            }else {
                int cnt = 0;
                HashMap<String, String> maptable = null;
                // Stops at the first quantity that is null, blank, '0' or not above zero, and
                // marks the attempt invalid, so nothing is written unless every row passes. '2'
                // and '0.5' pass; '0.0' gets past the text test but fails the numeric one. Each
                // passing row becomes one map and clears validQty.
                for (int i = 0; i < Constants.itemInCartFinal.size(); i++) {
                    if (matQuantity[i] == null
                            || matQuantity[i]
                            .trim().equalsIgnoreCase("")
                            || matQuantity[i]
                            .trim().equalsIgnoreCase("0")) {
                        validQty=true;
                        break;
                    } else {
                        double val = Double.parseDouble(matQuantity[i]);
                        if (!(val > 0.0)) {
                            validQty=true;
                            break;
                        } else {
                            SalesOrderCreateBean bean = Constants.itemInCartFinal
                                    .get(i);
                            maptable = new HashMap<String, String>();
                            cnt = cnt + 1;
                            maptable.put("MatNo", bean.getmaterialCode());
                            maptable.put(
                                    "MatDesc",
                                    bean.getmaterialDesc().replaceAll(
                                            "[^\\x00-\\x7F]", ""));
                            maptable.put("unitPrice",
                                    bean.getunitPrice());
                            maptable.put("ProductType", bean.getproCat());
                            maptable.put("tyreSize", bean.gettyreSize());
                            maptable.put("Brand", bean.getbrand());
                            maptable.put("Width", bean.getwidth());
                            maptable.put("PromoCode",bean.getPromocode());
                            maptable.put("MaterialAvailability", bean.getmatQuantity());
                            maptable.put("TyreType", bean.gettyreType());
                            maptable.put("itemNO",bean.getitemNo());
                            maptable.put("RASType", bean.getrasType());
                            maptable.put("RASLimit", bean.getrasLimit());
                            maptable.put("MaterialFlag", bean.getMatFlag());
                            maptable.put("Qty",
                                    matQuantity[i]);


                            // Replaces the itemNO put above with a running count of accepted rows,
                            // so items are numbered 1, 2, and so on in cart order.
                            maptable.put("itemNO", String.valueOf(cnt));
                            maptable.put("EligibleQty", bean.getEligibleQty());
                            maptable.put("BalanceQty", bean.getBalanceQty());
                            maptable.put("EligibleValue", bean.getEligibleValue());
                            maptable.put("BlockFlag", bean.getBlockFlag());

                            arrtable.add(maptable);
                            validQty=false;

                        }
                    }
                }
                if (!validQty) {
                    try {
                        // Network is checked again just before writing; the outer check ran before
                        // the tables were cleared.
                        if (Constants.isNetworkAvailable(getApplicationContext())) {
                            HashMap<String, String> maptable1 = null;
                            for (int z = 0; z < arrtable.size(); z++) {
                                maptable1 = arrtable.get(z);

                                //table Sales Order Items
                                Hashtable values = new Hashtable();
                                // Every item row and the header use doc_no as SalesReqNo, which
                                // ties them to one request.
                                values.put("SalesReqNo", doc_no);
                                values.put("SalesReqItemNo",maptable1.get("itemNO"));
                                // OrderDate is the delivery date chosen in devDate, with a
                                // midnight time appended.
                                values.put("OrderDate", devDate + "T00:00:00");
                                values.put("MaterialAvailability", maptable1.get("MaterialAvailability"));
                                values.put("DealerNo", ClientConfigurationController.username);
                                values.put("MaterialNo", maptable1.get("MatNo"));
                                values.put("MaterialDesc", maptable1.get("MatDesc"));
                                values.put("Brand", maptable1.get("Brand"));
                                // Hashtable rejects null values. A null promo code makes put
                                // throw, and this catch drops the field while keeping the row.
                                try {
                                    values.put("PromoCode", maptable1.get("PromoCode"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                values.put("Width", maptable1.get("Width"));
                                values.put("TyreType", maptable1.get("TyreType"));
                                values.put("UnitPrice", maptable1.get("unitPrice"));
                                values.put("TyreSize", maptable1.get("tyreSize"));
                                // The RAS fields fall back to empty strings because Hashtable.put
                                // throws NullPointerException on a null value.
                                values.put("RASType", maptable1.get("RASType") != null ? maptable1.get("RASType") : "");
                                values.put("RASLimit", maptable1.get("RASLimit") != null ? maptable1.get("RASLimit") : "");
                                values.put("Quantity", maptable1.get("Qty"));
                                // Net value, tax price and stored quantity are written as fixed
                                // '0.00'.
                                values.put("NetValue", "0.00");
                                values.put("TaxPrice", "0.00");
                                values.put("MaterialFlag", maptable1.get("MaterialFlag"));
                                values.put("StatusUpdate", "NEW");

                                proCategory = maptable1.get("ProductType");

                                values.put("EligibleQty", maptable1.get("EligibleQty"));
                                values.put("StorQuantity", "0.00");
                                values.put("BalanceQty", maptable1.get("BalanceQty"));
                                values.put("EligibleValue", maptable1.get("EligibleValue"));
                                values.put("BlockFlag", maptable1.get("BlockFlag"));

                                Constants.events.insert(
                                        Constants.SALES_ORDER_ITEMS,
                                        values);

                            }

                            //table Sales Order Headers
                            Hashtable values = new Hashtable();
                            values.put("SalesReqNo", doc_no);
                            values.put("DealerNo", ClientConfigurationController.username);
                            // DeliveryDate comes from Constants.getNewDateForUpdateTime, not from
                            // the date picked on screen.
                            values.put("DeliveryDate", Constants.getNewDateForUpdateTime());
                            // Null ShipTo and BeatCycle selections are written as empty strings
                            // for the same Hashtable reason.
                            values.put("ShipTo", selectedDelivery != null ? selectedDelivery : "");
                            values.put("BeatCycle", selectedBeat != null ? selectedBeat : "");
                            values.put("TestFlag", "");
                            values.put("CrtThrough", "H");
                            values.put("TotalPrice", String.valueOf(totalOrdVal));
                            values.put("Comments", "goods");
                            values.put("PODate", poDateValue + "T00:00:00");
                            // The PO number is taken as typed, and may be empty.
                            values.put("PONum", poNo.getText().toString());
                            values.put("ProdCategory", proCategory);
                            values.put("StatusUpdate", "NEW");

                            Constants.events.insert(Constants.SALES_ORDER_HEADERS, values);

                            // These flags stay set until the user acknowledges the result in
                            // onSyncPopUp.
                            Constants.soUpdate = true;
                            Constants.isCreateFlag = true;
                            onUpdateSync();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    SalesOrderReview.this);
                            builder.setMessage("No data connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    onMainmenu();

                                                }

                                            });
                            AlertDialog alert = builder.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown when any row failed the quantity check.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                    builder.setMessage("Please enter valid quantity")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
                    AlertDialog alert = builder.show();
                }

            }}
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
            builder.setMessage("No network connectivity")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            onMainmenu();
                        }

                    });
            AlertDialog alert = builder.show();
        }


    }
    /**
     * Starts the order sync step and waits for it. After calling UpdateProgDialogView, it shows a
     * cancellable progress dialog while a background thread sleeps 3 seconds and then checks
     * Constants.FlagForUpdate every 100 ms. Once the flag is set, the dialog is cancelled and
     * onSyncPopUp runs through runOnUiThread, because Android views and dialogs must be handled on
     * the UI thread.
     */
    private void onUpdateSync() {
        UpdateProgDialogView.getInstance().callScheduleonexit(this);
        popUpText="Creating Sales Order, please wait";
        dialog = new ProgressDialog(this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            public void run() {

                try {

                    Thread.sleep(3000);
                    while (true) {
                        int progress = 0;
                        // Progress only advances while the flag is false. A full count of 100
                        // takes about 10 seconds, after which the outer loop starts the count
                        // again.
                        while (progress < 100 && !Constants.FlagForUpdate) {
                            dialog.setProgress(++progress);
                            Thread.sleep(100);

                        }
                        if (Constants.FlagForUpdate) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.cancel();
                                    onSyncPopUp();
                                }
                            });

                            break;
                        }
                    }

                } catch (InterruptedException e) {
                    System.out.println("InterruptedException in onUpdateSync"
                            + e);
                    e.printStackTrace();
                }

            }
        }).start();

        // Cancel asks for confirmation. Yes closes the progress dialog, calls terminate on the
        // request manager and opens the main menu. No starts a second polling thread that stops
        // once the flag is set and opens no popup; the first thread keeps running and still calls
        // onSyncPopUp.
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SalesOrderReview.this);

                        builder.setMessage(
                                "Do you want to cancel synchronisation?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                SalesOrderReview.this.dialog.cancel();
                                                dialog.cancel();
                                                Constants.mApplication.getRequestManager().terminate();
                                                Intent in = new Intent(SalesOrderReview.this, Mainmenu.class);
                                                startActivity(in);
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();

                                                new Thread(new Runnable() {
                                                    public void run() {

                                                        try {

                                                            Thread.sleep(3000);
                                                            while (true) {
                                                                int progress = 0;
                                                                while (progress < 100 && !Constants.FlagForUpdate) {
                                                                    SalesOrderReview.this.dialog.setProgress(++progress);
                                                                    Thread.sleep(100);

                                                                }
                                                                if (Constants.FlagForUpdate) {

                                                                    break;
                                                                }
                                                            }

                                                        } catch (InterruptedException e) {
                                                            System.out.println("InterruptedException in onUpdateSync" + e);
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }).start();
                                            }
                                        });
                        builder.show();

                    } // Cancel Dialog
                });
        dialog.show();

    }

    /**
     * Reports the order result. Without a sync error it shows the request number from
     * Constants.resSalesOrd and, on Ok, continues to the payment check. With an error it shows a
     * failure message and returns to the main menu.
     */
    public void onSyncPopUp() {
        if (!Constants.FlagForSyncError) {
            popUpText = "Your order request number " + Constants.resSalesOrd + " has been received and being processed";
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // FlagForUpdate must be cleared before the payment check starts: that
                            // step's poll waits on the same flag, and a flag still true would end
                            // the wait at its first check.
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            SalesOrderReview.this.checkForManualPayment();
                        }
                    });
            AlertDialog alert = builder.show();
        } else {
            // The error path resets the same flags but goes straight to the main menu, so no
            // payment check is staged.
            popUpText = "Sales Order sync completed with errors";
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            SalesOrderReview.this.onMainmenu();
                        }
                    });

            AlertDialog alert = builder.show();
        }

    }

    /**
     * Opens the main menu without finishing this screen.
     */
    private void onMainmenu() {
        Intent in = new Intent(this, Mainmenu.class);
        startActivity(in);

    }


    /**
     * Opens the payment screen, with the 'comingFrom' extra set to 'SaleOrder'.
     */
    private void onMakePayment() {
        Intent in = new Intent(this, MakePayment.class);
        in.putExtra("comingFrom","SaleOrder");
        startActivity(in);

    }

    /**
     * Offers the alternate-material screen for one row. 'Add' passes the row's MatParent as
     * materialNo and its quantity as quant, the selected delivery partner as dealerNo, and the
     * four extras this screen received, then finishes this screen. 'Cancel' only closes the
     * dialog.
     */
    public void showDialogPostiveAndNegative(Context mContext,
                                             String message,final String matNo,final String qty) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                mContext, R.style.MyTheme);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent in = new Intent(SalesOrderReview.this, AlternateSKUS.class);
                        in.putExtra("materialNo", matNo);
                        in.putExtra("dealerNo", selectedDelivery);
                        in.putExtra("rasType", rasTypeVal);
                        in.putExtra("creditLmt", creditLt);
                        in.putExtra("brand",selectedBrand);
                        in.putExtra("tyreSize",selectedTyreSize);
                        in.putExtra("quant",qty);
                        startActivityForResult(in, 1);
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Only forwards to the base class; no result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sizes a ListView so that all its items show without scrolling. Each item view is measured at
     * the list's width with an unconstrained height, the heights are summed, and the dividers
     * between items are added. Three items 40 px high with a 2 px divider give 40*3 + 2*2 = 124
     * px. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous item view back as the convert view lets the adapter reuse it
            // instead of inflating a new view for each item.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Returns a new array without the element at id, keeping the order: [a, b, c] with id 1 gives
     * [a, c]. A one-element array gives a one-slot array holding null, so index 0 stays in range.
     * id must be a valid index: otherwise nothing is skipped and the copy throws
     * ArrayIndexOutOfBoundsException. An empty array throws NegativeArraySizeException.
     */
    public static EditText[] removeElement(EditText[] vals, int id)
    {
        EditText[] pos  = new EditText[(vals.length - 1 == 0) ? 1 : vals.length -1];
        for(int i = 0, k = 0; i < vals.length; i++){
            if(i == id)
                continue;
            pos[k++] = vals[i];
        }
        return pos;
    }
    /**
     * Same removal for the quantity strings.
     */
    public static String[] removeElement(String[] vals, int id)
    {
        String[] pos  = new String[(vals.length - 1 == 0) ? 1 : vals.length -1];
        for(int i = 0, k = 0; i < vals.length; i++){
            if(i == id)
                continue;
            pos[k++] = vals[i];
        }
        return pos;
    }
    /**
     * Same removal for image views.
     */
    public static ImageView[] removeElement(ImageView[] vals, int id)
    {
        ImageView[] pos  = new ImageView[(vals.length - 1 == 0) ? 1 : vals.length -1];
        for(int i = 0, k = 0; i < vals.length; i++){
            if(i == id)
                continue;
            pos[k++] = vals[i];
        }
        return pos;
    }
    /**
     * Same removal for row layouts.
     */
    public static LinearLayout[] removeElement(LinearLayout[] vals, int id)
    {
        LinearLayout[] pos  = new LinearLayout[(vals.length - 1 == 0) ? 1 : vals.length -1];
        for(int i = 0, k = 0; i < vals.length; i++){
            if(i == id)
                continue;
            pos[k++] = vals[i];
        }
        return pos;
    }

    /**
     * Stages a payment check for the order just synced. It clears the payment tables and writes
     * one SALES_ORDER_PAYMENTS_ITEMS row for each accepted row kept in arrtable. It then writes
     * one header carrying up to two quotation numbers from Constants.resSalesOrd, raises the
     * payment flags and starts onPaymentUpdateSync. Any exception in the main block is printed and
     * ends the flow without a message.
     */
    private void checkForManualPayment() {
        try{
            Constants.events.deleteTables(Constants.SALES_ORDER_PAYMENTS_HEADERS);
            Constants.events.deleteTables(Constants.SALES_ORDER_PAYMENTS_ITEMS);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (Constants.isNetworkAvailable(getApplicationContext())) {
                // The order response is split on commas, so 'Q1,Q2' gives two quotation numbers.
                String[] quotationNo = Constants.resSalesOrd.split(",");

                HashMap<String, String> maptable1 = null;
                for (int z = 0; z < arrtable.size(); z++) {
                    maptable1 = arrtable.get(z);
                    Hashtable values = new Hashtable();
                    values.put("MaterialAvailability", maptable1.get("MaterialAvailability"));
                    values.put("DealerNo", ClientConfigurationController.username);
                    values.put("MaterialNo", maptable1.get("MatNo"));
                    values.put("MaterialDesc", maptable1.get("MatDesc"));
                    values.put("UnitPrice", maptable1.get("unitPrice"));
                    values.put("RASType", maptable1.get("RASType") != null ? maptable1.get("RASType") : "");
                    values.put("RASLimit", maptable1.get("RASLimit") != null ? maptable1.get("RASLimit") : "");
                    values.put("Quantity", maptable1.get("Qty"));
                    values.put("NetValue", "0.00");
                    values.put("MaterialFlag", maptable1.get("MaterialFlag"));
                    values.put("StatusUpdate", "NEW");

                    proCategory = maptable1.get("ProductType");

                    values.put("EligibleQty", maptable1.get("EligibleQty"));
                    values.put("StorQuantity", "0.00");
                    values.put("BalanceQty", maptable1.get("BalanceQty"));
                    values.put("EligibleValue", maptable1.get("EligibleValue"));
                    // MaterialFlag is put twice for each row; this second put of doc_no replaces
                    // the row's material flag.
                    values.put("MaterialFlag", doc_no);

                    Constants.events.insert(
                            Constants.SALES_ORDER_PAYMENTS_ITEMS,
                            values);

                }

                Hashtable values = new Hashtable();
                // A response with fewer parts makes the index throw, and the catch writes an empty
                // number instead: 'Q1' gives an empty QuotationNo2.
                try {
                    values.put("QuotationNo1", quotationNo[0]);
                } catch (Exception e) {
                    values.put("QuotationNo1", "");
                    e.printStackTrace();
                }
                try {
                    values.put("QuotationNo2", quotationNo[1]);
                } catch (Exception e) {
                    values.put("QuotationNo2", "");
                    e.printStackTrace();
                }
                values.put("DealerNo", ClientConfigurationController.username);
                values.put("DealerName", ClientConfigurationController.dealerName);
                values.put("DeliveryDate", Constants.getNewDateForUpdateTime());
                values.put("ShipTo", selectedDelivery != null ? selectedDelivery : "");
                // doc_no as MobileReference links the payment header to the order request.
                values.put("MobileReference", doc_no);
                values.put("CrtThrough", "H");
                // Reuses the order total, while the header's EligibleValue is a fixed '0.00'.
                values.put("TotalPrice", String.valueOf(totalOrdVal));
                values.put("EligibleValue", "0.00");
                values.put("PODate", poDateValue + "T00:00:00");
                values.put("PONum", poNo.getText().toString());
                values.put("ProdCategory", proCategory);
                values.put("StatusUpdate", "NEW");


                    Constants.events.insert(Constants.SALES_ORDER_PAYMENTS_HEADERS, values);


                Constants.soPaymentUpdate = true;
                Constants.isCreateFlag = true;
                // The payment reply is cleared before syncing, so onPaymentSyncPopUp reads only
                // the new reply.
                Constants.resSalesOrdPayment="";
                onPaymentUpdateSync();

            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SalesOrderReview.this);
                builder.setMessage("No data connection")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        onMainmenu();
                                    }

                                });
                AlertDialog alert = builder.show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Runs the same wait-and-poll sequence as onUpdateSync for the payment check, with its own
     * message, ending in onPaymentSyncPopUp. Its cancel handler behaves the same way.
     */
    private void onPaymentUpdateSync() {
        UpdateProgDialogView.getInstance().callScheduleonexit(this);
        popUpText="Checking for Payment, please wait";
        dialog = new ProgressDialog(this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            public void run() {

                try {

                    Thread.sleep(3000);
                    while (true) {
                        int progress = 0;
                        while (progress < 100 && !Constants.FlagForUpdate) {
                            dialog.setProgress(++progress);
                            Thread.sleep(100);

                        }
                        if (Constants.FlagForUpdate) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.cancel();
                                    onPaymentSyncPopUp();
                                }
                            });

                            break;
                        }
                    }

                } catch (InterruptedException e) {
                    System.out.println("InterruptedException in onUpdateSync"
                            + e);
                    e.printStackTrace();
                }

            }
        }).start();

        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SalesOrderReview.this);

                        builder.setMessage(
                                "Do you want to cancel synchronisation?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                SalesOrderReview.this.dialog.cancel();
                                                dialog.cancel();
                                                Constants.mApplication.getRequestManager().terminate();
                                                Intent in = new Intent(SalesOrderReview.this, Mainmenu.class);
                                                startActivity(in);
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();

                                                new Thread(new Runnable() {
                                                    public void run() {

                                                        try {

                                                            Thread.sleep(3000);
                                                            while (true) {
                                                                int progress = 0;
                                                                while (progress < 100 && !Constants.FlagForUpdate) {
                                                                    SalesOrderReview.this.dialog.setProgress(++progress);
                                                                    Thread.sleep(100);

                                                                }
                                                                if (Constants.FlagForUpdate) {

                                                                    break;
                                                                }
                                                            }

                                                        } catch (InterruptedException e) {
                                                            System.out.println("InterruptedException in onUpdateSync" + e);
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }).start();
                                            }
                                        });
                        builder.show();

                    } // Cancel Dialog
                });
        dialog.show();

    }

    /**
     * Acts on the payment check reply in Constants.resSalesOrdPayment. A reply containing 'There
     * is no pending amount' returns to the main menu without a dialog. Otherwise, dealer types
     * other than 'A' and 'C' get Make Payment or Cancel, while 'A' and 'C' also get Auto Payment.
     * Every choice resets the shared flags and dealerType before moving on.
     */
    public void onPaymentSyncPopUp() {
        if (!Constants.FlagForSyncError) {
        popUpText=""+Constants.resSalesOrdPayment;
            if (Constants.resSalesOrdPayment.contains("There is no pending amount")) {
                Constants.FlagForUpdate = false;
                Constants.FlagForSyncError = false;
                Constants.soPaymentUpdate = false;
                Constants.isCreateFlag = false;
                popUpText = "";
                SalesOrderReview.this.onMainmenu();
            }else {
                // The comparison ignores case, so 'a' and 'c' count too.
                if (!Constants.dealerType
                        .equalsIgnoreCase("A") && !Constants.dealerType
                        .equalsIgnoreCase("C")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                    builder.setMessage(popUpText)
                            .setCancelable(false)
                            .setPositiveButton("Make Payment", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.soPaymentUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    Constants.dealerType = "";
                                    SalesOrderReview.this.onMakePayment();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soPaymentUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            Constants.dealerType = "";
                            SalesOrderReview.this.onMainmenu();
                        }
                    });

                    AlertDialog alert = builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                    builder.setMessage(popUpText)
                            .setCancelable(false)
                            .setNeutralButton("Make Payment", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.soPaymentUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    Constants.dealerType = "";
                                    SalesOrderReview.this.onMakePayment();
                                }
                            }).setPositiveButton("Auto Payment", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soPaymentUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            Constants.dealerType = "";
                            // The flags are cleared first so the auto-payment poll waits for its
                            // own completion.
                            checkForAutoPayment();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soPaymentUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            Constants.dealerType = "";
                            SalesOrderReview.this.onMainmenu();
                        }
                    });

                    AlertDialog alert = builder.show();
                }
            }
        } else {
            // On a sync error no payment choice is offered; Ok resets the flags and returns to the
            // main menu.
            popUpText = "Sales Order payments sync completed with errors";
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soPaymentUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            SalesOrderReview.this.onMainmenu();
                        }
                    });

            AlertDialog alert = builder.show();
        }

    }

    /**
     * Stages an auto payment. It clears the auto-payment tables and writes one items row per
     * QuotationBean in Constants.quotationVal, with its quotation, RAS type, payment method and
     * sales order. It then writes one header row, raises the flags and starts
     * onAutoPaymentUpdateSync. DealerNo here comes from Constants.getdealerCode applied to the
     * login id, not from the user name. The table clearing runs outside the try, so its exceptions
     * reach the caller.
     */
    private void checkForAutoPayment() {
        Constants.events.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS);
        Constants.events.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS);


        try {
            if (Constants.isNetworkAvailable(getApplicationContext())) {

                for (int i=0;i<Constants.quotationVal.size();i++){
                    QuotationBean portBean=Constants.quotationVal.get(i);

                    Hashtable values = new Hashtable();
                    values.put("DealerNo",Constants.getdealerCode(ClientConfigurationController.LoginId));
                    values.put("DealerName", ClientConfigurationController.dealerName);

                    values.put("QuotationNo", portBean.getQuotationVal());
                    values.put("RasType",portBean.getRasType());
                    values.put("PaymentMethod",portBean.getPaymentMethod());
                    values.put("SalesOrder",portBean.getSalesOrderVal());
                    // Each row starts with an empty Status and StatusUpdate 'NEW'.
                    values.put("Status","");
                    values.put("StatusUpdate", "NEW");
                    Constants.events.insert(Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS, values);

                }
                Hashtable values = new Hashtable();
                values.put("DealerNo", Constants.getdealerCode(ClientConfigurationController.LoginId));
                values.put("DealerName", ClientConfigurationController.dealerName);
                values.put("StatusUpdate", "NEW");
                Constants.events.insert(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS, values);

                Constants.soAutoPaymentUpdate = true;
                Constants.isCreateFlag = true;
                // The reply is cleared before the auto-payment sync so the next popup does not see
                // the previous reply.
                Constants.resSalesOrdPayment="";
                onAutoPaymentUpdateSync();

            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SalesOrderReview.this);
                builder.setMessage("No data connection")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        onMainmenu();
                                    }

                                });
                AlertDialog alert = builder.show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the same wait-and-poll sequence for the auto payment, with its own message, ending in
     * onAutoPaymentSyncPopUp.
     */
    private void onAutoPaymentUpdateSync() {
        UpdateProgDialogView.getInstance().callScheduleonexit(this);
        popUpText="Submiting for Auto Payment, please wait";
        dialog = new ProgressDialog(this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            public void run() {

                try {

                    Thread.sleep(3000);
                    while (true) {
                        int progress = 0;
                        while (progress < 100 && !Constants.FlagForUpdate) {
                            dialog.setProgress(++progress);
                            Thread.sleep(100);

                        }
                        if (Constants.FlagForUpdate) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.cancel();
                                    onAutoPaymentSyncPopUp();
                                }
                            });

                            break;
                        }
                    }

                } catch (InterruptedException e) {
                    System.out.println("InterruptedException in onUpdateSync"
                            + e);
                    e.printStackTrace();
                }

            }
        }).start();

        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SalesOrderReview.this);

                        builder.setMessage(
                                "Do you want to cancel synchronisation?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                SalesOrderReview.this.dialog.cancel();
                                                dialog.cancel();
                                                Constants.mApplication.getRequestManager().terminate();
                                                Intent in = new Intent(SalesOrderReview.this, Mainmenu.class);
                                                startActivity(in);
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();

                                                new Thread(new Runnable() {
                                                    public void run() {

                                                        try {

                                                            Thread.sleep(3000);
                                                            while (true) {
                                                                int progress = 0;
                                                                while (progress < 100 && !Constants.FlagForUpdate) {
                                                                    SalesOrderReview.this.dialog.setProgress(++progress);
                                                                    Thread.sleep(100);

                                                                }
                                                                if (Constants.FlagForUpdate) {

                                                                    break;
                                                                }
                                                            }

                                                        } catch (InterruptedException e) {
                                                            System.out.println("InterruptedException in onUpdateSync" + e);
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }).start();
                                            }
                                        });
                        builder.show();

                    } // Cancel Dialog
                });
        dialog.show();


    }

    /**
     * Without a sync error it shows a fixed confirmation; the reply is copied into popUpText but
     * not displayed. Both outcomes reset the flags and return to the main menu on Ok.
     */
    public void onAutoPaymentSyncPopUp() {
        if (!Constants.FlagForSyncError) {
            popUpText=""+Constants.resSalesOrdPayment;

                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
                    builder.setMessage("Thanks for Making Payment.Your payment has been initiated.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.soAutoPaymentUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    SalesOrderReview.this.onMainmenu();
                                }
                            });

                    AlertDialog alert = builder.show();




        } else {
            popUpText = "Auto payments sync completed with errors";
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderReview.this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Constants.FlagForUpdate = false;
                            Constants.FlagForSyncError = false;
                            Constants.soAutoPaymentUpdate = false;
                            Constants.isCreateFlag = false;
                            popUpText = "";
                            SalesOrderReview.this.onMainmenu();
                        }
                    });

            AlertDialog alert = builder.show();
        }

    }
}
