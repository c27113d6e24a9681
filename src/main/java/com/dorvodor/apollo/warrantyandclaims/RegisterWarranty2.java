/*
 * Collects up to four tyre rows for one warranty and writes them to the local database, together
 * with the customer header passed in the launching Intent. Each row has a category, a brand, a
 * tyre size, a rim size and a serial number. Each row has its own category, brand, tyre-size and
 * rim spinners, and their lists come from lookups on Constants.events. A selection in one spinner
 * reloads the lists that depend on it and records the chosen code and label in shared per-row
 * arrays. onNext reads those arrays and inserts one header and its item records under a generated
 * warranty number. onUpdateSync then polls Constants.FlagForUpdate until onSyncPopUp can show the
 * result and open the main menu.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The four rows are handled by four parallel sets of loaders and listeners, suffixed 1 to 4. The
 * sets differ only in which spinners, adapters and flags they touch and in the array index they
 * write: row n uses index n-1. A change to one set normally needs the same change in the other
 * three, or the rows will behave differently.
 */
public class RegisterWarranty2 extends Activity {
    /**
     * The spWidth spinners show the rim list built by the loadWidth methods. Their selections are
     * stored in rimSizeVal and rimSizeDesc, not in any width-named array.
     */
    Spinner spproductCategory1, spBrand1, spTryeSize1, spWidth1, spproductCategory2, spBrand2, spTryeSize2, spWidth2,
            spproductCategory3, spBrand3, spTryeSize3, spWidth3, spproductCategory4, spBrand4, spTryeSize4, spWidth4;
    /**
     * The serial fields are read only through their TextWatchers, which copy the text into
     * tyreSerialNoVal. remarks is read directly when onNext builds the header.
     */
    EditText tyreSerialNoValue1, tyreSerialNoValue2, tyreSerialNoValue3, tyreSerialNoValue4, remarks;
    TextView dealerName;
    Button submit, back;
    /**
     * A single progress dialog is shared by onUpdateSync, the polling threads it starts and the
     * cancel confirmation. Each new sync replaces the reference.
     */
    ProgressDialog dialog;

    private LinearLayout llDelStockLayout;
    /**
     * This is the "Header" map taken from the launching Intent's extras. onNext reads the invoice
     * and customer keys from it. It stays null when the Intent carried no extras.
     */
    private HashMap<String, String> headerDetail;
    private Spinner[] spprodCatValue, sptyreSizeValue, spbrandValue, sprimSizeValue;
    /**
     * Takes the characters at indexes 3 to 9 of the current millisecond time as a string, which
     * gives a 7-character number. For example, "1234567890123" yields "4567890". The value is
     * fixed when the activity instance is created. It becomes WarrantyNo on both the header and
     * every item, and that shared value is what links them.
     */
    private String doc_no = (System.currentTimeMillis() + "").substring(3, 10);
    /**
     * Each array has one slot per row, index 0 to 3. The Val arrays hold the codes that are
     * stored, and the Desc arrays hold the labels shown in the spinners. Both are filled by the
     * spinner listeners and loaders, and tyreSerialNoVal by the TextWatchers, and onNext reads
     * them.
     */
    private String tyreSerialNoVal[], prodCatVal[], tyreSizeVal[], brandVal[], rimSizeVal[], prodCatDesc[], rimSizeDesc[],
            brandDesc[], tyreSizeDesc[];
    /**
     * Rebuilt on every onNext. It holds one map of codes and labels for each row that passed the
     * completeness check.
     */
    ArrayList<HashMap<String, String>> arrtable;
    private String popUpText = "";
    public String listView[] = null;
    /**
     * True while no row has been accepted. onNext sets it to false when it adds a row, and the
     * database write runs only when it is false. Because it is a field, its value carries over
     * from one onNext call to the next.
     */
    private boolean validQty = true;

    /**
     * Sets up the screen in an order the loaders rely on. The shared database helper, the per-row
     * arrays and every spinner must exist before loadProd1..4 run, because those loaders and the
     * listeners they install write straight into these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_warranty_2);
        // Replaces the static helper with one bound to the application context. Every category,
        // brand, tyre-size and rim lookup, and both inserts in onNext, go through
        // Constants.events, so it has to be assigned before the loaders below run.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // Without extras, headerDetail stays null. The lookups in onNext's header block then
        // throw, and the catch there stops the write before anything is inserted.
        if (extras != null) {
            headerDetail = (HashMap<String, String>) extras
                    .getSerializable("Header");
        }

        // Stops the soft keyboard from opening automatically when the screen is shown.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every per-row array gets exactly four slots, which matches the four rows and the loop
        // bound in onNext.
        prodCatVal = new String[4];
        tyreSizeVal = new String[4];
        brandVal = new String[4];
        rimSizeVal = new String[4];
        tyreSerialNoVal = new String[4];
        prodCatDesc = new String[4];
        tyreSizeDesc = new String[4];
        brandDesc = new String[4];
        rimSizeDesc = new String[4];

        // Row 1 spinners. The rows below follow the same pattern with matching resource ids for
        // rows 2 to 4.
        spproductCategory1 = (Spinner) findViewById(R.id.sp_warranty_prod_cat_row1);
        spBrand1 = (Spinner) findViewById(R.id.sp_warranty_brand_row1);
        spTryeSize1 = (Spinner) findViewById(R.id.sp_warranty_tyre_size_row1);
        spWidth1 = (Spinner) findViewById(R.id.sp_warranty_rim_size_row1);

        spproductCategory2 = (Spinner) findViewById(R.id.sp_warranty_prod_cat_row2);
        spBrand2 = (Spinner) findViewById(R.id.sp_warranty_brand_row2);
        spTryeSize2 = (Spinner) findViewById(R.id.sp_warranty_tyre_size_row2);
        spWidth2 = (Spinner) findViewById(R.id.sp_warranty_rim_size_row2);

        spproductCategory3 = (Spinner) findViewById(R.id.sp_warranty_prod_cat_row3);
        spBrand3 = (Spinner) findViewById(R.id.sp_warranty_brand_row3);
        spTryeSize3 = (Spinner) findViewById(R.id.sp_warranty_tyre_size_row3);
        spWidth3 = (Spinner) findViewById(R.id.sp_warranty_rim_size_row3);

        spproductCategory4 = (Spinner) findViewById(R.id.sp_warranty_prod_cat_row4);
        spBrand4 = (Spinner) findViewById(R.id.sp_warranty_brand_row4);
        spTryeSize4 = (Spinner) findViewById(R.id.sp_warranty_tyre_size_row4);
        spWidth4 = (Spinner) findViewById(R.id.sp_warranty_rim_size_row4);

        remarks = (EditText) findViewById(R.id.warranty_remarks);

        // Serial number fields for rows 1 to 4. Row n is mirrored into tyreSerialNoVal[n-1].
        tyreSerialNoValue1 = (EditText) findViewById(R.id.et_warranty_tyre_serial_no_row1);
        tyreSerialNoValue2 = (EditText) findViewById(R.id.et_warranty_tyre_serial_no_row2);
        tyreSerialNoValue3 = (EditText) findViewById(R.id.et_warranty_tyre_serial_no_row3);
        tyreSerialNoValue4 = (EditText) findViewById(R.id.et_warranty_tyre_serial_no_row4);

        submit = (Button) findViewById(R.id.bt_register_warranty_submit);
        back = (Button) findViewById(R.id.bt_register_warranty_back);

        // The header line shows the dealer name followed by the login id in parentheses, for
        // example "Dealer(D01)".
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        String data = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(data);


        // Serial slots start as empty strings rather than null. A row whose field is never touched
        // therefore counts as blank in onNext and is skipped.
        tyreSerialNoVal[0] = "";
        tyreSerialNoVal[1] = "";
        tyreSerialNoVal[2] = "";
        tyreSerialNoVal[3] = "";
        // afterTextChanged copies the whole current text on every edit, so tyreSerialNoVal[0]
        // always matches the field. The text is not trimmed here. onNext trims only for its blank
        // test and stores the untrimmed value.
        tyreSerialNoValue1.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String serialNoValue = s.toString();
                tyreSerialNoVal[0] = serialNoValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Same mirroring for row 2, into index 1.
        tyreSerialNoValue2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String serialNoValue = s.toString();
                tyreSerialNoVal[1] = serialNoValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Same mirroring for row 3, into index 2.
        tyreSerialNoValue3.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String serialNoValue = s.toString();
                tyreSerialNoVal[2] = serialNoValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Same mirroring for row 4, into index 3.
        tyreSerialNoValue4.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String serialNoValue = s.toString();
                tyreSerialNoVal[3] = serialNoValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Only the category lists are built here. A row's brand, tyre-size and rim lists, and
        // their adapters, are first created when that row's category spinner reports a selection.
        // Until then, those spinners have no adapter.
        loadProd1();

        loadProd2();

        loadProd3();

        loadProd4();

        // Submit runs the whole validate, insert and sync sequence in onNext. Back calls the
        // activity's standard back handling.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterWarranty2.this.onBackPressed();
            }
        });

    }

    /**
     * Row 1 category data. prod1 holds raw "code-label" strings from the lookup, prodDesc1 the
     * labels shown, and prodValue1 the codes at the same positions.
     */
    private String prod1[];
    private String prodDesc1[];
    private String prodValue1[];
    ArrayAdapter<String> prodAdapter1;

    boolean flag = true;
    int cursorLength = 0;
    int rowIndex = 0;
    /**
     * Raw tyre-size and rim strings for each row, in "code##label" form, as returned by the
     * lookups. They are kept only until they are parsed into the Desc and Value arrays.
     */
    String tyre_size1[], tyre_size2[], tyre_size3[], tyre_size4[];
    String width_size1[];
    String width_size2[];
    String width_size3[];
    String width_size4[];
    /**
     * Parsed rim lists for each row. Index 0 is always the blank entry, so spinner position p maps
     * directly to index p.
     */
    private String[] widthSizeDesc1, widthSizeValue1, widthSizeDesc2,
            widthSizeValue2, widthSizeDesc3, widthSizeValue3, widthSizeDesc4,
            widthSizeValue4;
    /**
     * One pair of flags per row. While a brand flag is true, that row's next brand callback only
     * clears the flag and changes nothing else. A tyre-size flag works the same way, except that
     * the tyre listener records the value first. All flags start true, and the listeners set them
     * back to true when both brand and tyre size are blank.
     */
    boolean isFirstTimeBrandLoaded1 = true, isFirstTimeTyreSizeLoaded1 = true,
            isFirstTimeBrandLoaded2 = true, isFirstTimeTyreSizeLoaded2 = true,
            isFirstTimeBrandLoaded3 = true, isFirstTimeTyreSizeLoaded3 = true,
            isFirstTimeBrandLoaded4 = true, isFirstTimeTyreSizeLoaded4 = true;

    /**
     * Builds row 1's category list and installs the listener that drives every other list in the
     * row. The category list has no blank entry, so the row always has a category code once the
     * list is non-null.
     */
    private void loadProd1() {
        prod1 = Constants.events.getProdCatForOrdCrt();

        // A null lookup result takes the else branch. That branch gives the spinner an empty
        // adapter and a listener that does nothing, so brand, tyre and rim lists are never built
        // for this row.
        if (prod1 != null) {
            prodDesc1 = new String[prod1.length];
            prodValue1 = new String[prod1.length];

            // Splits each entry at its first dash. For "P01-Passenger", indexOf("-") is 3, the
            // label is substring(4) = "Passenger", and the code is substring(0, 3) = "P01".
            // indexOf(0) searches for the character with code 0, and when that is absent it
            // returns -1, so the code starts at index 0. With more dashes the label keeps the
            // rest: "A-B-C" gives code "A" and label "B-C". Every entry needs at least one dash.
            for (int i = 0; i < prod1.length; i++) {
                prodDesc1[i] = prod1[i].substring(prod1[i].indexOf("-") + 1,
                        prod1[i].length());
                prodValue1[i] = prod1[i].substring(prod1[i].indexOf(0) + 1,
                        prod1[i].indexOf("-"));
            }
            // Presets row 1 to the first category so prodCatVal[0] is never null, even before any
            // callback. This step expects the lookup to return at least one entry.
            prodCatVal[0] = prodValue1[0];
            prodCatDesc[0] = prodDesc1[0];


            // The adapter shows the labels. Because prodDesc1 and prodValue1 are filled in the
            // same loop, a spinner position indexes both arrays.
            prodAdapter1 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc1);
            prodAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory1.setAdapter(prodAdapter1);
            spproductCategory1
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, final int productCatPosition, long arg3) {

                            // The position indexes the code and label arrays directly, because
                            // this list has no leading blank.
                            prodCatVal[0] = prodValue1[productCatPosition];
                            prodCatDesc[0] = prodDesc1[productCatPosition];
                            // Clears brand and tyre size before reloading. This way the brand and
                            // tyre-size lookups below run without a filter from the other list,
                            // and no choice made under the previous category carries over.
                            brandVal[0] = "";
                            tyreSizeVal[0] = "";

                            // Reloads in a fixed order: brands, then tyre sizes, then rims. Each
                            // loader creates a new adapter and resets its slot to the blank entry.
                            // After a category change, brandVal[0], tyreSizeVal[0] and
                            // rimSizeVal[0] are therefore all "", provided their lookups returned
                            // lists.
                            intialLoadBrand1(prodCatVal[0],tyreSizeVal[0]);
                            intialloadTryeSize1(prodCatVal[0], brandVal[0]);
                            loadWidth1(prodCatVal[0], brandVal[0], tyreSizeVal[0]);
                            // The three calls above have just reassigned these adapter fields on
                            // both of their branches. These notifications therefore target the new
                            // adapters and are never made on null.
                            brandAdapter1.notifyDataSetChanged();
                            tryesizeAdapter1.notifyDataSetChanged();
                            widthAdapter1.notifyDataSetChanged();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        } else {
            // Only the label arrays are emptied here. No brand, tyre or rim adapter is created,
            // and the slots for this row keep their initial values.
            prodDesc1 = new String[0];
            brandDesc1 = new String[0];
            tyreSizeDesc1 = new String[0];

            prodAdapter1 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc1);
            prodAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory1.setAdapter(prodAdapter1);

            spproductCategory1
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View arg1, int arg2, long arg3) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
        }

    /**
     * Row 1 brand data: raw "code-label" strings, labels with a blank at index 0, and codes with a
     * blank at index 0.
     */
    String brand1[],brandDesc1[],brandValue1[];
    ArrayAdapter<String> brandAdapter1;
    /**
     * Builds row 1's brand list, optionally narrowed by the chosen tyre size, and replaces the
     * spinner's adapter and listener. It is called from the category listener with an empty tyre
     * size, and from the tyre-size listener when no brand has been chosen. Either way, it resets
     * brandVal[0] to blank.
     */
    private void intialLoadBrand1(String prodCat, final String tyreSize) {
        // Every branch makes the same lookup with the same arguments. The result therefore does
        // not depend on the flag or on tyreSize being empty. The flags only matter inside the
        // listeners.
        if(isFirstTimeBrandLoaded1){
            brand1 =
                    Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
        }else{
            if(tyreSize==null||tyreSize.length()==0){
                brand1 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }else{
                brand1 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }
        }
        if (brand1 != null) {
            // One extra slot for the leading blank entry. Three brands give arrays of length 4,
            // where positions 1 to 3 are real brands and position 0 means no brand chosen.
            brandDesc1 = new String[brand1.length + 1];
            brandValue1 = new String[brand1.length + 1];
            brandDesc1[0] = "";
            brandValue1[0] = "";
            for (int i = 0, j = 1; i < brand1.length; i++, j++) {
                // j runs one ahead of i so that raw entry i lands at position i+1. For
                // "BR1-Alpha", the code is "BR1" and the label is "Alpha", split at the first dash
                // as in the category list.
                brandDesc1[j] = brand1[i].substring(
                        brand1[i].indexOf("-") + 1, brand1[i].length());
                brandValue1[j] = brand1[i].substring(
                        brand1[i].indexOf(0) + 1, brand1[i].indexOf("-"));
            }
            // Resets the row's brand to the blank entry, so any brand picked before this reload is
            // dropped until the user picks again.
            brandVal[0] = brandValue1[0];
            brandDesc[0] = brandDesc1[0];
            brandAdapter1 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, brandDesc1);
            brandAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand1.setAdapter(brandAdapter1);
            // A new listener is installed on every reload. It reads brandValue1 and brandDesc1 as
            // fields at callback time, so it always maps positions through the most recently built
            // arrays.
            spBrand1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int brandPosition, long arg3) {
                    // While the flag is true, the callback only clears it. brandVal[0] keeps the
                    // blank set by the loader, and no other list is reloaded. The next callback is
                    // handled normally.
                    if(isFirstTimeBrandLoaded1){
                        isFirstTimeBrandLoaded1=false;
                    }else {
                    // Position 0 maps to the blank entry, so choosing it sets the brand back to
                    // "".
                    brandVal[0] = brandValue1[brandPosition];
                    brandDesc[0] = brandDesc1[brandPosition];
                    // The brand narrows the tyre-size list only while no tyre size is chosen. If a
                    // tyre size is already set, picking a brand records it but reloads neither
                    // tyre sizes nor rims.
                    if(tyreSizeVal[0]==null||tyreSizeVal[0].length()==0) {
                        // When brand and tyre size are both blank, the tyre flag is set so that
                        // the tyre listener does not respond to the reload below by reloading
                        // brands again. This keeps the two listeners from triggering each other
                        // back and forth.
                        if(brandVal[0]==null||brandVal[0].length()==0) {
                            isFirstTimeTyreSizeLoaded1=true;
                        }
                        // The tyre-size reload resets tyreSizeVal[0] to blank, which it already is
                        // on this path. The rim list is then rebuilt for the category and the new
                        // brand, with no tyre size.
                        intialloadTryeSize1(prodCatVal[0], brandVal[0]);
                        loadWidth1(prodCatVal[0], brandVal[0], tyreSizeVal[0]);
                    }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        // No brand data: the spinner gets an empty adapter and a listener that does nothing.
        // brandVal[0] is not touched here and keeps its earlier value.
        brandDesc1 = new String[0];
        brandAdapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, brandDesc1);
        brandAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBrand1.setAdapter(brandAdapter1);

        spBrand1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Row 1 tyre-size labels and codes, each with a blank entry at index 0.
     */
    String[] tyreSizeDesc1, tyreSizeValue1;
    ArrayAdapter<String> tryesizeAdapter1;
    /**
     * Builds row 1's tyre-size list, optionally narrowed by the chosen brand, and replaces the
     * spinner's adapter and listener. It mirrors intialLoadBrand1, but the separator is "##"
     * instead of a dash.
     */
    private void intialloadTryeSize1(String prodCat,
                                         final String brandValueNo) {
        // As in the brand loader, each branch issues the identical lookup. The flag has no effect
        // on which list is fetched.
        if(isFirstTimeTyreSizeLoaded1){
            tyre_size1 =
                    Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
        }else{
            if(brandValueNo==null||brandValueNo.length()==0){
                tyre_size1 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }else{
                tyre_size1 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }
        }
        if (tyre_size1 != null) {
            // One slot for the leading blank plus one per lookup entry.
            tyreSizeDesc1 = new String[tyre_size1.length + 1];
            tyreSizeValue1 = new String[tyre_size1.length + 1];
            tyreSizeDesc1[0] = "";
            tyreSizeValue1[0] = "";
            for (int i = 0, j = 1; i < tyre_size1.length; i++, j++) {
                // Splits at the first "##". For "185/65R15##185/65 R15", indexOf("##") is 9, the
                // label is substring(11) = "185/65 R15", and the code is substring(0, 9) =
                // "185/65R15". The +2 skips both characters of the separator. Every entry needs
                // "##"; a single "#" does not match.
                tyreSizeDesc1[j] = tyre_size1[i].substring(
                        tyre_size1[i].indexOf("##") + 2,
                        tyre_size1[i].length());
                tyreSizeValue1[j] = tyre_size1[i].substring(
                        tyre_size1[i].indexOf(0) + 1,
                        tyre_size1[i].indexOf("##"));
            }
            // Resets the tyre size to blank, so a size chosen before the reload is no longer
            // recorded.
            tyreSizeVal[0] = tyreSizeValue1[0];
            tyreSizeDesc[0] = tyreSizeDesc1[0];
            tryesizeAdapter1 = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    tyreSizeDesc1);
            tryesizeAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize1.setAdapter(tryesizeAdapter1);
            spTryeSize1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int tyesizePositon, long arg3) {
                    // Unlike the brand listener, this one records the position before checking its
                    // flag. Even the callback that only clears the flag stores the reported size.
                    tyreSizeVal[0] = tyreSizeValue1[tyesizePositon];
                    tyreSizeDesc[0] = tyreSizeDesc1[tyesizePositon];
                    // The first callback after the flag is set stops here, so no brand or rim
                    // reload happens for it.
                    if(isFirstTimeTyreSizeLoaded1){
                        isFirstTimeTyreSizeLoaded1=false;
                    }else {
                        // With no brand chosen, the tyre size now narrows the brand list.
                        // Reloading brands resets brandVal[0] to blank, which it already is here,
                        // before the rim list is rebuilt for the category and tyre size.
                        if (brandVal[0] == null || brandVal[0].length() == 0) {
                            // When both values are blank, the brand flag is set so that the brand
                            // callback after the reload only clears it. Without this, the brand
                            // listener would reload tyre sizes again.
                            if(tyreSizeVal[0]==null||tyreSizeVal[0].length()==0) {
                                isFirstTimeBrandLoaded1=true;
                            }
                            intialLoadBrand1(prodCatVal[0],tyreSizeVal[0]);
                            loadWidth1(prodCatVal[0], brandVal[0],
                                    tyreSizeVal[0]);
                        } else {
                            // A brand is already chosen, so only the rim list is rebuilt, this
                            // time filtered by all three values.
                            loadWidth1(prodCatVal[0], brandVal[0],
                                    tyreSizeVal[0]);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        // No tyre-size data: the spinner is left with an empty adapter, and tyreSizeVal[0] keeps
        // its previous value.
        tyreSizeDesc1 = new String[0];
        tryesizeAdapter1 = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item,
                tyreSizeDesc1);
        tryesizeAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTryeSize1.setAdapter(tryesizeAdapter1);
        spTryeSize1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Builds row 1's rim list for the given category, brand and tyre size. It runs after every
     * category change, and after any brand or tyre change that passes the listener conditions.
     * When the lookup returns a list, rimSizeVal[0] is reset to blank, so the rim must be picked
     * again after any reload. A row with a blank rim is skipped by onNext.
     */
    private void loadWidth1(String pcatVal, String brandVal, String tyreVal) {
        width_size1 = Constants.events.getWidthForOrdCreate(pcatVal,
                brandVal, tyreVal);
        if (width_size1 != null) {
            // Two rims from the lookup give arrays of length 3, with the blank at index 0.
            widthSizeDesc1 = new String[width_size1.length + 1];
            widthSizeValue1 = new String[width_size1.length + 1];
            widthSizeDesc1[0] = "";
            widthSizeValue1[0] = "";
            for (int i = 0, k = 1; i < width_size1.length; i++, k++) {
                // Uses the same "##" split as the tyre sizes. For example, "15##15 inch" gives
                // code "15" and label "15 inch".
                widthSizeDesc1[k] = width_size1[i].substring(
                        width_size1[i].indexOf("##") + 2,
                        width_size1[i].length());
                widthSizeValue1[k] = width_size1[i].substring(
                        width_size1[i].indexOf(0) + 1,
                        width_size1[i].indexOf("##"));
            }
            rimSizeVal[0] = widthSizeValue1[0];
            rimSizeDesc[0] = widthSizeDesc1[0];
            widthAdapter1 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc1);
            widthAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth1.setAdapter(widthAdapter1);
            // The rim listener has no first-time flag. Every callback, including one for the blank
            // at position 0, overwrites the row's rim code and label.
            spWidth1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int widthpostn, long arg3) {
                    rimSizeVal[0] = widthSizeValue1[widthpostn];
                    rimSizeDesc[0] = widthSizeDesc1[widthpostn];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        // No rim data: the spinner shows an empty list, and rimSizeVal[0] keeps whatever value it
        // had before this call.
        widthSizeDesc1 = new String[0];
        widthAdapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, widthSizeDesc1);
        widthAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWidth1.setAdapter(widthAdapter1);
        spWidth1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    ArrayAdapter<String> widthAdapter1;
    private String prod2[];
    private String prodDesc2[];
    private String prodValue2[];
    ArrayAdapter<String> prodAdapter2;

    /**
     * Row 2 version of loadProd1, writing slot index 1. Each row runs its own category lookup, so
     * opening the screen makes four identical category queries.
     */
    private void loadProd2() {
        prod2 = Constants.events.getProdCatForOrdCrt();

        if (prod2 != null) {
            prodDesc2 = new String[prod2.length];
            prodValue2 = new String[prod2.length];

            for (int i = 0; i < prod2.length; i++) {
                prodDesc2[i] = prod2[i].substring(prod2[i].indexOf("-") + 1,
                        prod2[i].length());
                prodValue2[i] = prod2[i].substring(prod2[i].indexOf(0) + 1,
                        prod2[i].indexOf("-"));
            }
            // Presets row 2 to the first category, which again requires a non-empty result.
            prodCatVal[1] = prodValue2[0];
            prodCatDesc[1] = prodDesc2[0];

            prodAdapter2 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc2);
            prodAdapter2
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory2.setAdapter(prodAdapter2);
            spproductCategory2
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, final int productCatPosition, long arg3) {

                            // Row 2 category change. For example, choosing position 1 records
                            // prodValue2[1] and prodDesc2[1], clears brand and tyre size, and then
                            // rebuilds brand, tyre and rim lists, which leaves all three slots at
                            // index 1 blank.
                            prodCatVal[1] = prodValue2[productCatPosition];
                            prodCatDesc[1] = prodDesc2[productCatPosition];
                            brandVal[1] = "";
                            tyreSizeVal[1] = "";

                            // Same order as row 1: brands, tyre sizes, rims, then notifications on
                            // the freshly created adapters.
                            intialLoadBrand2(prodCatVal[1],tyreSizeVal[1]);
                            intialloadTryeSize2(prodCatVal[1], brandVal[1]);
                            loadWidth2(prodCatVal[1], brandVal[1],tyreSizeVal[1]);
                            brandAdapter2.notifyDataSetChanged();
                            tryesizeAdapter2.notifyDataSetChanged();
                            widthAdapter2.notifyDataSetChanged();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        } else {
            // Row 2 without categories: empty category list, no dependent adapters, no reactions.
            prodDesc2 = new String[0];
            brandDesc2 = new String[0];
            tyreSizeDesc2 = new String[0];
            prodAdapter2 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc2);
            prodAdapter2
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory2.setAdapter(prodAdapter2);

            spproductCategory2
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View arg1, int arg2, long arg3) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    String brand2[],brandDesc2[],brandValue2[];
    ArrayAdapter<String> brandAdapter2,widthAdapter2;
    /**
     * Row 2 brand loader. It writes index 1 and uses isFirstTimeBrandLoaded2. The lookup does not
     * depend on the flag.
     */
    private void intialLoadBrand2(String prodCat, final String tyreSize) {
        if(isFirstTimeBrandLoaded2){
            brand2 =
                    Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
        }else{
            if(tyreSize==null||tyreSize.length()==0){
                brand2 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }else{
                brand2 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }
        }
        // The leading blank at index 0 lets the user undo a brand choice by picking the first
        // spinner entry.
        if (brand2 != null) {
            brandDesc2 = new String[brand2.length + 1];
            brandValue2 = new String[brand2.length + 1];
            brandDesc2[0] = "";
            brandValue2[0] = "";
            for (int i = 0, j = 1; i < brand2.length; i++, j++) {
                brandDesc2[j] = brand2[i].substring(
                        brand2[i].indexOf("-") + 1, brand2[i].length());
                brandValue2[j] = brand2[i].substring(
                        brand2[i].indexOf(0) + 1, brand2[i].indexOf("-"));
            }
            // Resets brandVal[1] and brandDesc[1] to the blank entry.
            brandVal[1] = brandValue2[0];
            brandDesc[1] = brandDesc2[0];
            brandAdapter2 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, brandDesc2);
            brandAdapter2
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand2.setAdapter(brandAdapter2);
            spBrand2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int brandPosition, long arg3) {
                    // The row 2 brand flag works as in row 1: the first callback after it is set
                    // only clears it.
                    if(isFirstTimeBrandLoaded2){
                        isFirstTimeBrandLoaded2=false;
                    }else {
                    // Example for row 2, brand chosen first: picking position 2 records
                    // brandValue2[2]. Because tyreSizeVal[1] is still blank, tyre sizes are
                    // reloaded for that brand and the rims for category plus brand. If the user
                    // then picks a tyre size, the tyre listener sees a non-blank brand and only
                    // rebuilds the rims with all three values.
                    brandVal[1] = brandValue2[brandPosition];
                    brandDesc[1] = brandDesc2[brandPosition];
                    // Once a tyre size is set for row 2, later brand picks are only recorded. They
                    // do not narrow or reload any other list.
                    if(tyreSizeVal[1]==null||tyreSizeVal[1].length()==0) {
                        if(brandVal[1]==null||brandVal[1].length()==0) {
                            isFirstTimeTyreSizeLoaded2=true;
                        }
                    intialloadTryeSize2(prodCatVal[1], brandVal[1]);
                    loadWidth2(prodCatVal[1], brandVal[1], tyreSizeVal[1]);
                    }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
        // Empty brand list for row 2. brandVal[1] is left unchanged.
        brandDesc2 = new String[0];
        brandAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, brandDesc2);
        brandAdapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBrand2.setAdapter(brandAdapter2);
        spBrand2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    String[] tyreSizeDesc2, tyreSizeValue2;
    ArrayAdapter<String> tryesizeAdapter2;
    /**
     * Row 2 tyre-size loader. It uses "##" parsing, writes index 1, and checks
     * isFirstTimeTyreSizeLoaded2.
     */
    private void intialloadTryeSize2(String prodCat,
                                         final String brandValueNo) {
        if(isFirstTimeTyreSizeLoaded2){
            tyre_size2 =
                    Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
        }else{
            if(brandValueNo==null||brandValueNo.length()==0){
                tyre_size2 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }else{
                tyre_size2 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }
        }
        if (tyre_size2 != null) {
            tyreSizeDesc2 = new String[tyre_size2.length + 1];
            tyreSizeValue2 = new String[tyre_size2.length + 1];
            tyreSizeDesc2[0] = "";
            tyreSizeValue2[0] = "";
            for (int i = 0, j = 1; i < tyre_size2.length; i++, j++) {
                tyreSizeDesc2[j] = tyre_size2[i].substring(
                        tyre_size2[i].indexOf("##") + 2,
                        tyre_size2[i].length());
                tyreSizeValue2[j] = tyre_size2[i].substring(
                        tyre_size2[i].indexOf(0) + 1,
                        tyre_size2[i].indexOf("##"));
            }
            // Resets row 2's tyre size to blank after each reload.
            tyreSizeVal[1] = tyreSizeValue2[0];
            tyreSizeDesc[1] = tyreSizeDesc2[0];
            tryesizeAdapter2 = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    tyreSizeDesc2);
            tryesizeAdapter2
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize2.setAdapter(tryesizeAdapter2);
            spTryeSize2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int tyesizePositon, long arg3) {
                    // Records the row 2 tyre size before checking the flag, as row 1 does.
                    tyreSizeVal[1] = tyreSizeValue2[tyesizePositon];
                    tyreSizeDesc[1] = tyreSizeDesc2[tyesizePositon];
                    if(isFirstTimeTyreSizeLoaded2){
                        isFirstTimeTyreSizeLoaded2=false;
                    }else {
                        // With no brand for row 2, the tyre size drives a brand reload filtered by
                        // size, and then a rim reload. With a brand already chosen, only the rims
                        // are rebuilt.
                        if (brandVal[1] == null || brandVal[1].length() == 0) {
                            if(tyreSizeVal[1]==null||tyreSizeVal[1].length()==0) {
                                isFirstTimeBrandLoaded2=true;
                            }
                            intialLoadBrand2(prodCatVal[1],tyreSizeVal[1]);
                            loadWidth2(prodCatVal[1], brandVal[1],
                                    tyreSizeVal[1]);
                        } else {
                            loadWidth2(prodCatVal[1], brandVal[1],
                                    tyreSizeVal[1]);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        tyreSizeDesc2 = new String[0];
        tryesizeAdapter2 = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item,
                tyreSizeDesc2);
        tryesizeAdapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTryeSize2.setAdapter(tryesizeAdapter2);
        spTryeSize2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Row 2 rim loader. A successful lookup resets rimSizeVal[1] and rimSizeDesc[1] to the blank
     * entry.
     */
    private void loadWidth2(String pcatVal, String brandVal, String tyreVal) {
        width_size2 = Constants.events.getWidthForOrdCreate(pcatVal,
                brandVal, tyreVal);
        if (width_size2 != null) {
            widthSizeDesc2 = new String[width_size2.length + 1];
            widthSizeValue2 = new String[width_size2.length + 1];
            widthSizeDesc2[0] = "";
            widthSizeValue2[0] = "";
            for (int i = 0, k = 1; i < width_size2.length; i++, k++) {
                widthSizeDesc2[k] = width_size2[i].substring(
                        width_size2[i].indexOf("##") + 2,
                        width_size2[i].length());
                widthSizeValue2[k] = width_size2[i].substring(
                        width_size2[i].indexOf(0) + 1,
                        width_size2[i].indexOf("##"));
            }
            // The rim must be picked again after every reload, or onNext skips row 2.
            rimSizeVal[1] = widthSizeValue2[0];
            rimSizeDesc[1] = widthSizeDesc2[0];
            widthAdapter2 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc2);
            widthAdapter2
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth2.setAdapter(widthAdapter2);
            spWidth2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int widthpostn, long arg3) {
                    // Every rim callback for row 2 overwrites slot 1, including position 0, which
                    // is blank.
                    rimSizeVal[1] = widthSizeValue2[widthpostn];
                    rimSizeDesc[1] = widthSizeDesc2[widthpostn];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        // Row 2 rim lookup returned null: empty spinner, and the earlier rim value stays in slot
        // 1.
        widthSizeDesc2 = new String[0];
        widthAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, widthSizeDesc2);
        widthAdapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWidth2.setAdapter(widthAdapter2);
        spWidth2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    private String prod3[];
    private String prodDesc3[];
    private String prodValue3[];
    ArrayAdapter<String> prodAdapter3;

    /**
     * Row 3 version of the category loader, writing index 2.
     */
    private void loadProd3() {
        prod3 = Constants.events.getProdCatForOrdCrt();

        if (prod3 != null) {
            prodDesc3 = new String[prod3.length];
            prodValue3 = new String[prod3.length];

            for (int i = 0; i < prod3.length; i++) {
                prodDesc3[i] = prod3[i].substring(prod3[i].indexOf("-") + 1,
                        prod3[i].length());
                prodValue3[i] = prod3[i].substring(prod3[i].indexOf(0) + 1,
                        prod3[i].indexOf("-"));
            }
            // Default category for row 3, taken from entry 0 of a non-empty result.
            prodCatVal[2] = prodValue3[0];
            prodCatDesc[2] = prodDesc3[0];

            prodAdapter3 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc3);
            prodAdapter3
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory3.setAdapter(prodAdapter3);
            spproductCategory3
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, final int productCatPosition, long arg3) {

                            // Row 3 category change: records the new code and label, then blanks
                            // brand and tyre size before the three reloads.
                            prodCatVal[2] = prodValue3[productCatPosition];
                            prodCatDesc[2] = prodDesc3[productCatPosition];
                            brandVal[2] = "";
                            tyreSizeVal[2] = "";

                            // The brand lookup runs with an empty tyre size and the tyre lookup
                            // with an empty brand. Neither list is narrowed by the other right
                            // after a category change.
                            intialLoadBrand3(prodCatVal[2],tyreSizeVal[2]);
                            intialloadTryeSize3(prodCatVal[2], brandVal[2]);
                            loadWidth3(prodCatVal[2], brandVal[2],
                                    tyreSizeVal[2]);
                            brandAdapter3.notifyDataSetChanged();
                            tryesizeAdapter3.notifyDataSetChanged();
                            widthAdapter3.notifyDataSetChanged();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        } else {
            prodDesc3 = new String[0];
            brandDesc3 = new String[0];
            tyreSizeDesc3 = new String[0];

            prodAdapter3 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc3);
            prodAdapter3
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory3.setAdapter(prodAdapter3);

            spproductCategory3
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View arg1, int arg2, long arg3) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    String brand3[],brandDesc3[],brandValue3[];
    ArrayAdapter<String> brandAdapter3,widthAdapter3;
    /**
     * Row 3 brand loader. It writes index 2, and its reload resets brandVal[2] to blank.
     */
    private void intialLoadBrand3(String prodCat, final String tyreSize) {
        if(isFirstTimeBrandLoaded3){
            brand3 =
                    Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
        }else{
            if(tyreSize==null||tyreSize.length()==0){
                brand3 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }else{
                brand3 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }
        }
        if (brand3 != null) {
            brandDesc3 = new String[brand3.length + 1];
            brandValue3 = new String[brand3.length + 1];
            brandDesc3[0] = "";
            brandValue3[0] = "";
            for (int i = 0, j = 1; i < brand3.length; i++, j++) {
                brandDesc3[j] = brand3[i].substring(
                        brand3[i].indexOf("-") + 1, brand3[i].length());
                brandValue3[j] = brand3[i].substring(
                        brand3[i].indexOf(0) + 1, brand3[i].indexOf("-"));
            }
            // Clears any earlier brand choice for row 3.
            brandVal[2] = brandValue3[0];
            brandDesc[2] = brandDesc3[0];
            brandAdapter3 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, brandDesc3);
            brandAdapter3
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand3.setAdapter(brandAdapter3);
            spBrand3.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int brandPosition, long arg3) {
                    // The first row 3 brand callback after the flag is set is swallowed, and
                    // brandVal[2] stays blank.
                    if(isFirstTimeBrandLoaded3){
                        isFirstTimeBrandLoaded3=false;
                    }else {
                        brandVal[2] = brandValue3[brandPosition];
                        brandDesc[2] = brandDesc3[brandPosition];
                        // Example for row 3, tyre size chosen first: the tyre listener reloads
                        // brands narrowed by that size and rims for category plus size. When the
                        // user then picks a brand, tyreSizeVal[2] is not blank, so this listener
                        // only records the brand. The rim list stays as it was built from the tyre
                        // size alone.
                        if(tyreSizeVal[2]==null||tyreSizeVal[2].length()==0) {
                            if(brandVal[2]==null||brandVal[2].length()==0) {
                                isFirstTimeTyreSizeLoaded3=true;
                            }
                            // Reached only when row 3 has no tyre size. The chosen brand narrows
                            // the tyre list and then the rim list.
                            intialloadTryeSize3(prodCatVal[2], brandVal[2]);
                        loadWidth3(prodCatVal[2], brandVal[2], tyreSizeVal[2]);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        brandDesc3 = new String[0];
        brandAdapter3 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, brandDesc3);
        brandAdapter3
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBrand3.setAdapter(brandAdapter3);

        spBrand3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    String[] tyreSizeDesc3, tyreSizeValue3;
    ArrayAdapter<String> tryesizeAdapter3;
    /**
     * Row 3 tyre-size loader. It writes index 2 and resets it to blank.
     */
    private void intialloadTryeSize3(String prodCat,
                                         final String brandValueNo) {
        if(isFirstTimeTyreSizeLoaded3){
            tyre_size3 =
                    Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
        }else{
            if(brandValueNo==null||brandValueNo.length()==0){
                tyre_size3 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }else{
                tyre_size3 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }
        }
        if (tyre_size3 != null) {
            tyreSizeDesc3 = new String[tyre_size3.length + 1];
            tyreSizeValue3 = new String[tyre_size3.length + 1];
            tyreSizeDesc3[0] = "";
            tyreSizeValue3[0] = "";
            for (int i = 0, j = 1; i < tyre_size3.length; i++, j++) {
                tyreSizeDesc3[j] = tyre_size3[i].substring(
                        tyre_size3[i].indexOf("##") + 2,
                        tyre_size3[i].length());
                tyreSizeValue3[j] = tyre_size3[i].substring(
                        tyre_size3[i].indexOf(0) + 1,
                        tyre_size3[i].indexOf("##"));
            }
            // Row 3 tyre size returns to the blank entry after each reload.
            tyreSizeVal[2] = tyreSizeValue3[0];
            tyreSizeDesc[2] = tyreSizeDesc3[0];
            tryesizeAdapter3 = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    tyreSizeDesc3);
            tryesizeAdapter3
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize3.setAdapter(tryesizeAdapter3);
            spTryeSize3.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int tyesizePositon, long arg3) {
                    // Records row 3's size and label on every callback, before the flag check.
                    tyreSizeVal[2] = tyreSizeValue3[tyesizePositon];
                    tyreSizeDesc[2] = tyreSizeDesc3[tyesizePositon];
                    if(isFirstTimeTyreSizeLoaded3){
                        isFirstTimeTyreSizeLoaded3=false;
                    }else {
                        // With no brand for row 3, the size narrows the brand list. If the size
                        // itself is blank, the brand flag is set first, so the brand callback
                        // after the reload does nothing but clear it.
                        if (brandVal[2] == null || brandVal[2].length() == 0) {
                            if(tyreSizeVal[2]==null||tyreSizeVal[2].length()==0) {
                                isFirstTimeBrandLoaded3=true;
                            }
                            intialLoadBrand3(prodCatVal[2], tyreSizeVal[2]);
                            loadWidth3(prodCatVal[2], brandVal[2],
                                    tyreSizeVal[2]);
                        } else {
                            loadWidth3(prodCatVal[2], brandVal[2],
                                    tyreSizeVal[2]);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        tyreSizeDesc3 = new String[0];
        tryesizeAdapter3 = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item,
                tyreSizeDesc3);
        tryesizeAdapter3
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTryeSize3.setAdapter(tryesizeAdapter3);
        spTryeSize3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Row 3 rim loader, filtered by the slot 2 category, brand and tyre size.
     */
    private void loadWidth3(String pcatVal, String brandVal, String tyreVal) {
        width_size3 = Constants.events.getWidthForOrdCreate(pcatVal,
                brandVal, tyreVal);
        if (width_size3 != null) {
            widthSizeDesc3 = new String[width_size3.length + 1];
            widthSizeValue3 = new String[width_size3.length + 1];
            widthSizeDesc3[0] = "";
            widthSizeValue3[0] = "";
            for (int i = 0, k = 1; i < width_size3.length; i++, k++) {
                widthSizeDesc3[k] = width_size3[i].substring(
                        width_size3[i].indexOf("##") + 2,
                        width_size3[i].length());
                widthSizeValue3[k] = width_size3[i].substring(
                        width_size3[i].indexOf(0) + 1,
                        width_size3[i].indexOf("##"));
            }
            // Clears row 3's rim after every successful rim lookup.
            rimSizeVal[2] = widthSizeValue3[0];
            rimSizeDesc[2] = widthSizeDesc3[0];
            widthAdapter3 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc3);
            widthAdapter3
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth3.setAdapter(widthAdapter3);
            spWidth3.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int widthpostn, long arg3) {
                    // Row 3 rim callbacks write slot 2 directly, with no flag.
                    rimSizeVal[2] = widthSizeValue3[widthpostn];
                    rimSizeDesc[2] = widthSizeDesc3[widthpostn];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        widthSizeDesc3 = new String[0];
        widthAdapter3 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, widthSizeDesc3);
        widthAdapter3
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWidth3.setAdapter(widthAdapter3);
        spWidth3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Row 4 category data. The adapter field is named prodAdapte4, unlike the other three rows.
     */
    private String prod4[];
    private String prodDesc4[];
    private String prodValue4[];
    ArrayAdapter<String> prodAdapte4;

    /**
     * Row 4 category loader, writing index 3.
     */
    private void loadProd4() {
        prod4 = Constants.events.getProdCatForOrdCrt();

        if (prod4 != null) {
            prodDesc4 = new String[prod4.length];
            prodValue4 = new String[prod4.length];

            for (int i = 0; i < prod4.length; i++) {
                prodDesc4[i] = prod4[i].substring(prod4[i].indexOf("-") + 1,
                        prod4[i].length());
                prodValue4[i] = prod4[i].substring(prod4[i].indexOf(0) + 1,
                        prod4[i].indexOf("-"));
            }
            // Row 4 starts on the first category, as the other rows do.
            prodCatVal[3] = prodValue4[0];
            prodCatDesc[3] = prodDesc4[0];

            prodAdapte4 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc4);
            prodAdapte4
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory4.setAdapter(prodAdapte4);
            spproductCategory4
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, final int productCatPosition, long arg3) {

                            // Row 4 category change: records the code and label, clears brand and
                            // tyre size, then rebuilds brand, tyre and rim lists in that order.
                            prodCatVal[3] = prodValue4[productCatPosition];
                            prodCatDesc[3] = prodDesc4[productCatPosition];
                            brandVal[3] = "";
                            tyreSizeVal[3] = "";

                            intialLoadBrand4(prodCatVal[3],tyreSizeVal[3]);
                            intialloadTryeSize4(prodCatVal[3], brandVal[3]);
                            loadWidth4(prodCatVal[3], brandVal[3],
                                    tyreSizeVal[3]);
                            brandAdapter4.notifyDataSetChanged();
                            tryesizeAdapter4.notifyDataSetChanged();
                            widthAdapter4.notifyDataSetChanged();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        } else {
            prodDesc4 = new String[0];
            brandDesc4 = new String[0];
            tyreSizeDesc4 = new String[0];
            prodAdapte4 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, prodDesc4);
            prodAdapte4
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory4.setAdapter(prodAdapte4);

            spproductCategory4
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View arg1, int arg2, long arg3) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }

    String brand4[],brandDesc4[],brandValue4[];
    ArrayAdapter<String> brandAdapter4,widthAdapter4;
    /**
     * Row 4 brand loader. It resets brandVal[3] and brandDesc[3] to the blank entry on every
     * successful lookup.
     */
    private void intialLoadBrand4(String prodCat, final String tyreSize) {
        if(isFirstTimeBrandLoaded4){
            brand4 =
                    Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
        }else{
            if(tyreSize==null||tyreSize.length()==0){
                brand4 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }else{
                brand4 =
                        Constants.events.getBrandForOrdCreate(prodCat, tyreSize);
            }
        }
        if (brand4 != null) {
            brandDesc4 = new String[brand4.length + 1];
            brandValue4 = new String[brand4.length + 1];
            brandDesc4[0] = "";
            brandValue4[0] = "";
            for (int i = 0, j = 1; i < brand4.length; i++, j++) {
                brandDesc4[j] = brand4[i].substring(
                        brand4[i].indexOf("-") + 1, brand4[i].length());
                brandValue4[j] = brand4[i].substring(
                        brand4[i].indexOf(0) + 1, brand4[i].indexOf("-"));
            }
            // Blank brand for row 4 after each reload.
            brandVal[3] = brandValue4[0];
            brandDesc[3] = brandDesc4[0];
            brandAdapter4 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, brandDesc4);
            brandAdapter4
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand4.setAdapter(brandAdapter4);
            spBrand4.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int brandPosition, long arg3) {
                    // The first callback after the row 4 brand flag is set only clears the flag.
                    if(isFirstTimeBrandLoaded4){
                        isFirstTimeBrandLoaded4=false;
                    }else{
                        brandVal[3] = brandValue4[brandPosition];
                        brandDesc[3] = brandDesc4[brandPosition];
                        // For row 4, a brand narrows tyre sizes and rims only while no tyre size
                        // has been chosen. If brand and tyre are both blank, the tyre flag is
                        // raised first.
                        if(tyreSizeVal[3]==null||tyreSizeVal[3].length()==0) {
                            if(brandVal[3]==null||brandVal[3].length()==0) {
                                isFirstTimeTyreSizeLoaded4=true;
                            }
                            intialloadTryeSize4(prodCatVal[3], brandVal[3]);
                            loadWidth4(prodCatVal[3], brandVal[3], tyreSizeVal[3]);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
        brandDesc4 = new String[0];
        brandAdapter4 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, brandDesc4);
        brandAdapter4
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spBrand4.setAdapter(brandAdapter4);
        spBrand4.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    String[] tyreSizeDesc4, tyreSizeValue4;
    ArrayAdapter<String> tryesizeAdapter4;
    /**
     * Row 4 tyre-size loader. It writes index 3 and uses the "##" split.
     */
    private void intialloadTryeSize4(String prodCat,
                                         final String brandValueNo) {
        if(isFirstTimeTyreSizeLoaded4){
            tyre_size4 =
                    Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
        }else{
            if(brandValueNo==null||brandValueNo.length()==0){
                tyre_size4 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }else{
                tyre_size4 =
                        Constants.events.getTyreSizeForOrdCreate(prodCat, brandValueNo);
            }
        }
        if (tyre_size4 != null) {
            tyreSizeDesc4 = new String[tyre_size4.length + 1];
            tyreSizeValue4 = new String[tyre_size4.length + 1];
            tyreSizeDesc4[0] = "";
            tyreSizeValue4[0] = "";
            for (int i = 0, j = 1; i < tyre_size4.length; i++, j++) {
                tyreSizeDesc4[j] = tyre_size4[i].substring(
                        tyre_size4[i].indexOf("##") + 2,
                        tyre_size4[i].length());
                tyreSizeValue4[j] = tyre_size4[i].substring(
                        tyre_size4[i].indexOf(0) + 1,
                        tyre_size4[i].indexOf("##"));
            }
            // Row 4 tyre size returns to blank after every reload.
            tyreSizeVal[3] = tyreSizeValue4[0];
            tyreSizeDesc[3] = tyreSizeDesc4[0];
            tryesizeAdapter4 = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_item,
                    tyreSizeDesc4);
            tryesizeAdapter4
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize4.setAdapter(tryesizeAdapter4);
            spTryeSize4.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int tyesizePositon, long arg3) {
                    // Records row 4's tyre size before looking at the flag.
                    tyreSizeVal[3] = tyreSizeValue4[tyesizePositon];
                    tyreSizeDesc[3] = tyreSizeDesc4[tyesizePositon];
                    if(isFirstTimeTyreSizeLoaded4){
                        isFirstTimeTyreSizeLoaded4=false;
                    }else {
                        // Example for row 4, tyre set back to blank: picking position 0 while no
                        // brand is set records "". Because both are blank, the brand flag is
                        // raised, brands are reloaded without a size filter, and rims are rebuilt
                        // for the category alone. The brand callback that follows only clears the
                        // flag.
                        if (brandVal[3] == null || brandVal[3].length() == 0) {
                            if(tyreSizeVal[3]==null||tyreSizeVal[3].length()==0) {
                                isFirstTimeBrandLoaded4=true;
                            }
                            intialLoadBrand4(prodCatVal[3], tyreSizeVal[3]);
                            loadWidth4(prodCatVal[3], brandVal[3],
                                    tyreSizeVal[3]);
                        } else {
                            loadWidth4(prodCatVal[3], brandVal[3],
                                    tyreSizeVal[3]);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
        tyreSizeDesc4 = new String[0];
        tryesizeAdapter4 = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item,
                tyreSizeDesc4);
        tryesizeAdapter4
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTryeSize4.setAdapter(tryesizeAdapter4);
        spTryeSize4.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        }
    }

    /**
     * Row 4 rim loader, filtered by slot 3's category, brand and tyre size.
     */
    private void loadWidth4(String pcatVal, String brandVal, String tyreVal) {
        width_size4 = Constants.events.getWidthForOrdCreate(pcatVal,
                brandVal, tyreVal);
        if (width_size4 != null) {
            widthSizeDesc4 = new String[width_size4.length + 1];
            widthSizeValue4 = new String[width_size4.length + 1];
            widthSizeDesc4[0] = "";
            widthSizeValue4[0] = "";
            for (int i = 0, k = 1; i < width_size4.length; i++, k++) {
                widthSizeDesc4[k] = width_size4[i].substring(
                        width_size4[i].indexOf("##") + 2,
                        width_size4[i].length());
                widthSizeValue4[k] = width_size4[i].substring(
                        width_size4[i].indexOf(0) + 1,
                        width_size4[i].indexOf("##"));
            }
            // Clears row 4's rim after each successful lookup.
            rimSizeVal[3] = widthSizeValue4[0];
            rimSizeDesc[3] = widthSizeDesc4[0];
            widthAdapter4 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc4);
            widthAdapter4
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth4.setAdapter(widthAdapter4);
            spWidth4.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int widthpostn, long arg3) {

                    // Every row 4 rim callback overwrites slot 3, including the blank at position
                    // 0.
                    rimSizeVal[3] = widthSizeValue4[widthpostn];
                    rimSizeDesc[3] = widthSizeDesc4[widthpostn];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
        // Row 4 rim lookup returned null: empty spinner, and rimSizeVal[3] is left as it was.
        widthSizeDesc4 = new String[0];
        widthAdapter4 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, widthSizeDesc4);
        widthAdapter4
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWidth4.setAdapter(widthAdapter4);
        spWidth4.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    }


    /**
     * Shows a progress dialog while the warranty syncs and waits on Constants.FlagForUpdate. It is
     * called only from onNext after the records are inserted. The result popup is opened by the
     * polling thread started here, and only once that flag becomes true.
     */
    private void onUpdateSync() {
        UpdateProgDialogView.getInstance().callScheduleonexit(RegisterWarranty2.this);

        // The message is kept in popUpText, which onSyncPopUp overwrites with the result text.
        popUpText = "Registering Warranty, please wait";

        // The dialog can be cancelled with the back key but not by touching outside it. Cancelling
        // with the back key does not run the confirmation attached to the Cancel button, and it
        // does not stop the polling thread.
        dialog = new ProgressDialog(RegisterWarranty2.this);
        dialog.setMessage(popUpText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Background poller. It waits 3 seconds and then cycles the progress value until
        // Constants.FlagForUpdate becomes true. The loop has no time limit; it ends only on the
        // flag or on interruption.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                    // Cycle the progress bar until the sync sets FlagForUpdate
                    while (true) {
                        if (!Constants.FlagForUpdate) {
                            // Each cycle steps the progress from 1 to 100 with 100 ms sleeps,
                            // which is about 10 seconds per cycle. The flag is checked on every
                            // step. For example, if it becomes true 4.25 seconds into a cycle, the
                            // loop leaves at about step 43 instead of finishing the cycle.
                            for (int i = 0; i < 100 && !Constants.FlagForUpdate; i++) {
                                dialog.setProgress(i + 1);
                                Thread.sleep(100);
                            }
                        } else {
                            break;
                        }
                    }
                    // The loop is left only through the break, so the flag is true here. Dialog
                    // and popup work must run on the UI thread, so it is posted through
                    // runOnUiThread.
                    if (Constants.FlagForUpdate) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.cancel();
                                onSyncPopUp();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interruption ends the poller after printing the exception. In that case
                    // no result popup is shown.
                    System.out.println("InterruptedException in onUpdateSync"
                            + e);
                    e.printStackTrace();
                }
            }
        }).start();
        // Pressing Cancel closes the progress dialog and asks for confirmation. The polling thread
        // started above keeps running either way.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterWarranty2.this);
                alertDialogBuilder
                        .setMessage("Do you want to cancel synchronisation?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Yes: RegisterWarranty2.this.dialog is the progress
                                        // dialog, while the plain dialog parameter is the
                                        // confirmation itself. After closing both, it terminates
                                        // the request manager and opens the main menu. The header
                                        // and items already inserted by onNext stay in the
                                        // database.
                                        RegisterWarranty2.this.dialog.cancel();
                                        dialog.cancel();
                                        Constants.mApplication.getRequestManager()
                                                .terminate();
                                        Intent menu = new Intent(RegisterWarranty2.this, Mainmenu.class);
                                        startActivity(menu);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // No: starts a second poller that only advances the
                                        // progress value until the flag becomes true. Unlike the
                                        // first poller, it ends without calling onSyncPopUp, so
                                        // the result popup still comes from the first thread.
                                        dialog.cancel();
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    Thread.sleep(3000);

                                                    while (true) {
                                                        if (!Constants.FlagForUpdate) {
                                                            for (int i = 0; i < 100 && !Constants.FlagForUpdate; i++) {
                                                                RegisterWarranty2.this.dialog.setProgress(i + 1);
                                                                Thread.sleep(100);
                                                            }
                                                        } else {
                                                            break;
                                                        }
                                                    }

                                                } catch (InterruptedException e) {
                                                    System.out
                                                            .println("InterruptedException in onUpdateSync"
                                                                    + e);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                });
                alertDialogBuilder.show();
            }
        });
        dialog.show();
    }

    /**
     * Shows the outcome of the sync, chosen by Constants.FlagForSyncError. Both branches reset the
     * shared sync flags on Ok and then open the main menu.
     */
    public void onSyncPopUp() {
        if (!Constants.FlagForSyncError) {

            // Constants.resWarranty is expected to hold the number returned by the sync. For
            // example, a value of "W123" produces "Warranty No # W123 created successfully".
            popUpText = "Warranty No # " + Constants.resWarranty + " created successfully";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    // FlagForUpdate must be false again before another sync.
                                    // Otherwise the next onUpdateSync poller would see it still
                                    // true, break at once, and show a result immediately.
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.warrantyUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    onMainmenu();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // The error branch resets the same four flags, so a failed sync does not leave them
            // set for the next attempt.
            popUpText = "Warranty sync completed with errors";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(popUpText)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.warrantyUpdate = false;
                                    Constants.isCreateFlag = false;
                                    popUpText = "";
                                    onMainmenu();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Starts the main menu on top of this activity. It does not call finish(), so this screen
     * stays in the back stack.
     */
    private void onMainmenu() {

        Intent menu = new Intent(this, Mainmenu.class);
        startActivity(menu);
    }

    /**
     * Validates the rows, writes the warranty header and items to the local database, and starts
     * the sync wait. It runs only from the Submit button and relies on the per-row arrays that the
     * listeners keep up to date.
     */
    public void onNext() {
        // A fresh list on each call keeps rows from an earlier attempt from being inserted twice.
        arrtable = new ArrayList<>();
        // Rows are collected only when a network connection is available. Without one, the list
        // stays empty and an alert explains why.
        if (Constants.isNetworkAvailable(getApplicationContext())) {
            // Each row is judged on its own. For example, with row 1 complete, row 2 missing a rim
            // and rows 3 and 4 empty, exactly one item is collected, and the incomplete row 2 is
            // skipped without a message.
            for (int i = 0; i < 4; i++) {

                // Null checks come first so that the trim calls below cannot fail. The category is
                // not checked, because the loader always sets it when the list is non-null.
                if ((rimSizeVal[i] != null) && tyreSizeVal[i] != null && brandVal[i] != null
                        && tyreSerialNoVal[i] != null) {
                    // A row counts only when rim, tyre size, brand and serial are all non-blank
                    // after trimming. A blank rim, a blank brand or a serial made only of spaces
                    // each excludes the row.
                    if (!(rimSizeVal[i].trim().toString().equalsIgnoreCase(""))
                            && !tyreSizeVal[i].trim().toString().equalsIgnoreCase("")
                            && !brandVal[i].trim().toString().equalsIgnoreCase("")
                            && !tyreSerialNoVal[i].trim().toString().equalsIgnoreCase("")) {
                        if (tyreSerialNoVal[i].trim().toString().equalsIgnoreCase("")) {
                            validQty = true;
                            break;
                        } else {

                        // Each accepted row keeps both the codes and the labels, under upper-case
                        // keys that the insert loop below renames.
                        HashMap<String, String> det = new HashMap<>();

                        det.put("PRODUCTCATEGORY", prodCatVal[i]);
                        det.put("RIMSIZE", rimSizeVal[i]);
                        det.put("TYRESIZE", tyreSizeVal[i]);
                        det.put("PRODUCTPATTERN", brandVal[i]);
                        // The serial is stored as typed, without trimming, even though the blank
                        // test above trims it.
                        det.put("TYRESERIALNO", tyreSerialNoVal[i]);
                        det.put("PRODUCTCATEGORYDESC", prodCatDesc[i]);
                        det.put("RIMSIZEDESC", rimSizeDesc[i]);
                        det.put("TYRESIZEDESC", tyreSizeDesc[i]);
                        det.put("PRODUCTPATTERNDESC", brandDesc[i]);

                        arrtable.add(det);
                        // Any accepted row is enough to enable the write below.
                        validQty = false;
                        }
                    }
                }

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Warranty cannot be registered due to no data connection")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // The write runs only when at least one row has been accepted, in this call or an earlier
        // one. Otherwise the serial-number alert is shown.
        if (!validQty) {
            try {
                // Hashtable rejects null values with a NullPointerException. Any header key
                // missing from headerDetail, or a null headerDetail, throws here, before the
                // insert. The catch then leaves the database untouched and starts no sync.
                Hashtable<String, String> headerIns = new Hashtable<>();
                // The same doc_no goes on the header and on each item, which ties the records of
                // this warranty together.
                headerIns.put("WarrantyNo", doc_no);
                headerIns.put("InvoiceNo", headerDetail.get("InvoiceNo"));
                headerIns.put("InvoiceDate", headerDetail.get("InvoiceDate"));
                // The dealer number comes from ClientConfigurationController.username, not from
                // the LoginId shown in the header text.
                headerIns.put("DealerNo", ClientConfigurationController.username);
                headerIns.put("MobileNo", headerDetail.get("CustomerMobNo"));
                headerIns.put("CustomerName", headerDetail.get("CustomerName"));
                headerIns.put("CustAddress1", headerDetail.get("CustomerAdd1"));
                headerIns.put("CustAddress2", headerDetail.get("CustomerAdd2"));
                headerIns.put("Street", headerDetail.get("CustomerStreet"));
                headerIns.put("State", headerDetail.get("CustomerState"));
                headerIns.put("City", headerDetail.get("CustomerCity"));
                headerIns.put("Pin", headerDetail.get("CustomerPin"));
                headerIns.put("Email", headerDetail.get("CustomerEmail"));
                headerIns.put("Remarks", remarks.getText().toString());
                // Header and items are both written with StatusUpdate "NEW".
                headerIns.put("StatusUpdate", "NEW");
                // The header is inserted before the items. If an item insert throws, this method
                // does not remove the header or the items already written.
                Constants.events.insert(Constants.WARRANTY_HISTORY,
                        headerIns);

                // Each accepted row becomes one WARRANTY_ITEMS record, with the map's upper-case
                // keys renamed to the field names used for insertion.
                for(int k=0;k<arrtable.size();k++){
                    HashMap<String, String> itemdata = arrtable.get(k);
                    Hashtable<String, String> itemsIns = new Hashtable<>();
                    itemsIns.put("TyreSize", itemdata.get("TYRESIZE"));
                    itemsIns.put("ProductPattern", itemdata.get("PRODUCTPATTERN"));
                    itemsIns
                            .put("TyreSerialNo", itemdata.get("TYRESERIALNO"));
                    itemsIns.put("ProductCategory",
                            itemdata.get("PRODUCTCATEGORY"));
                    itemsIns.put("RimSize",
                            itemdata.get("RIMSIZE"));
                    itemsIns.put("TyreSizeDesc",
                            itemdata.get("TYRESIZEDESC"));
                    itemsIns.put("ProductCategoryDesc",
                            itemdata.get("PRODUCTCATEGORYDESC"));
                    itemsIns.put("RimSizeDesc",
                            itemdata.get("RIMSIZEDESC"));
                    itemsIns.put("ProductPatternDesc",
                            itemdata.get("PRODUCTPATTERNDESC"));
                    itemsIns.put("WarrantyNo", doc_no);
                    itemsIns.put("StatusUpdate", "NEW");

                    Constants.events.insert(Constants.WARRANTY_ITEMS,itemsIns);
                }

                    // These shared flags are set before the sync wait starts, and onSyncPopUp
                    // clears them when the user confirms the result.
                    Constants.warrantyUpdate = true;
                    Constants.isCreateFlag = true;
                    onUpdateSync();

                }catch(Exception e){
                    // A failure anywhere in the header or item block ends up here. The stack trace
                    // is printed and onUpdateSync is not called.
                    e.printStackTrace();
                }
            } else {
            // Shown when no row has passed the completeness check. Despite the wording, it also
            // covers rows missing a brand, tyre size or rim.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter the serial No")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


}
