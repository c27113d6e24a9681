/*
 * Lets a dealer filter tyre materials by product category, brand, tyre size and rim size, tick
 * materials and collect them for a warranty registration. Spinner choices load lookup arrays
 * through Constants.events. Each change stores the chosen key in a selected* field and rebuilds
 * the dependent spinners. Unless brand and tyre size are both empty, it then queries MaterialF4s
 * in getMaterialList and redraws the checkbox list in getDisplayedValues. Ticking a box marks its
 * bean, addToCart copies marked beans into addedMat, and onNext moves them into the static
 * Constants.itemInCart, allowing at most four entries per material code. It then starts
 * RegWarWithMatReview with the cart and the map received in the "Header" extra.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.salesorder.SalesOrderCreateBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * All screen state lives in fields shared by the spinner listeners, so the order in which those
 * listeners run decides which filter values a query sees.
 */
public class RegWarWithMatList extends Activity {

    Button addToCart, next, back;
    /**
     * Raw lookup arrays from Constants.events and their parsed halves: each *Desc array feeds a
     * spinner, and the matching key or value array at the same index holds the key written to the
     * selected* fields.
     */
    String[] product_category, tyre_size, brand,width_size, productCatDesc, brandDesc, tyreSizeDesc,
            widthSizeDesc, productCatKey, brandValue, tyreSizeValue, widthSizeValue;

    Spinner spproductCategory, spBrand, spTryeSize, spWidth;
    /**
     * Current filter keys read by getMaterialList, where an empty string means no filter. Only
     * selectedWidth gets "" here; onCreate sets brand, tyre size and category.
     */
    String selectedRASType, selectedBrand, selectedTyreType, selectedTyreSize, selectedProCat, selectedWidth = "";
    String responseString = "";
    TextView[] tvmatDesc;
    CheckBox[] matCheck;
    TextView dealerName, creditLimit;
    String selectCollection;
    /**
     * Stays true until getDisplayedValues has run once, so its first call does not clear
     * llWarrantyLayout before that field has been looked up.
     */
    boolean flag = true;
    ProgressDialog salesdialog;
    ArrayAdapter<String> brandAdapter, tryesizeAdapter, widthAdapter;
    Spinner sprasType, spTTTL;
    private LinearLayout llWarrantyLayout;
    private HashMap<String, String> headerDetail;
    /**
     * Beans whose checkbox is currently ticked, kept in step by the checkbox listeners.
     */
    private ArrayList<SalesOrderCreateBean> selectedMat = null;
    private ArrayList<SalesOrderCreateBean> selecteditems = null;
    SalesOrderCreateBean addedMaterils;
    /**
     * Materials added with addToCart that wait for onNext to move them into Constants.itemInCart;
     * one entry is kept per press, duplicates included.
     */
    private ArrayList<SalesOrderCreateBean> addedMat = null;
    /**
     * Beans from the latest getMaterialList query in row order; getDisplayedValues draws one row
     * per bean and addToCart scans them for ticked beans.
     */
    private ArrayList<SalesOrderCreateBean> listView = null;
    /**
     * Both start true so the first brand and tyre-size events are skipped; each listener sets the
     * other spinner's flag back to true before rebuilding that spinner after its own filter was
     * reset.
     */
    boolean isFirstTimeBrandLoaded = true;
    boolean isFirstTimeTyreSizeLoaded = true;
    final Handler mHandler = new Handler();
    /**
     * Row count of the last drawn list, used to size tvmatDesc and matCheck.
     */
    int cursorLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_warranty_with_mat_list);
        // Replaces the shared Constants.events helper with one bound to the application context;
        // every lookup and query on this screen goes through it.
        Constants.events = new EventDataSqlHelper(getApplicationContext());
        Bundle getBundle = this.getIntent().getExtras();

        if (getBundle != null) {
            // headerDetail is only passed on to the review screen, and it stays null when the
            // intent carries no extras.
            headerDetail = (HashMap<String, String>) getBundle.getSerializable("Header");
        }

        spproductCategory = (Spinner) findViewById(R.id.sp_warranty_product_category);
        spBrand = (Spinner) findViewById(R.id.sp_warranty_brand);
        spTryeSize = (Spinner) findViewById(R.id.sp_warranty_tyresize);
        spWidth = (Spinner) findViewById(R.id.sp_warranty_width);
        addToCart = (Button) findViewById(R.id.bt_addwarranty);
        next = (Button) findViewById(R.id.bt_warranty_next);
        back = (Button) findViewById(R.id.bt_warranty2_back);
        dealerName = (TextView) findViewById(R.id.tv_dealer_name);
        // Shows the signed-in dealer as name(login id), taken from the static client
        // configuration.
        String data = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(data);
        // Starting a new static cart here means each entry into this screen discards whatever a
        // previous visit left in Constants.itemInCart.
        Constants.itemInCart = new ArrayList<SalesOrderCreateBean>();
        listView = new ArrayList<SalesOrderCreateBean>();
        addedMat = new ArrayList<SalesOrderCreateBean>();
        selectedMat = new ArrayList<SalesOrderCreateBean>();
        selecteditems = new ArrayList<SalesOrderCreateBean>();
        // Empty strings mean no filter, so the first query narrows only by product category.
        selectedTyreSize = "";
        selectedBrand = "";
        selectedProCat = "";
        // Fills the category spinner; the brand, tyre-size and width spinners are filled later by
        // the category listener when the spinner reports its first selection.
        loadProCat();
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back leaves addedMat and the static cart as they are.
                onBackPressed();
            }
        });

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onNext();
            }
        });
    }

    /**
     * Rebuilds the material table in llWarrantyLayout from the given beans. It adds one inflated
     * row per bean, showing its description and a checkbox that mirrors isSelected, or a single
     * empty-record row when the list is empty. The parameter shadows the field, and callers pass
     * the field right after getMaterialList has refilled it.
     */
    private void getDisplayedValues(ArrayList<SalesOrderCreateBean> listView) {
        if (flag == false) {
            llWarrantyLayout.removeAllViews();
        }
        flag = false;

        llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
        // A fresh table is inflated on each call, so rows from an earlier list are never reused.
        final TableLayout headng = (TableLayout) LayoutInflater.from(RegWarWithMatList.this).inflate(
                R.layout.table_view, null);
        LinearLayout LinearLayout;
        cursorLength = listView.size();
        // The view arrays are reallocated to the new row count, dropping the previous rows.
        tvmatDesc = new TextView[cursorLength];
        matCheck = new CheckBox[cursorLength];

        if (cursorLength > 0) {
            for (int i = 0; i < cursorLength; i++) {
                final SalesOrderCreateBean salesbean = listView.get(i);
                LinearLayout = (LinearLayout) LayoutInflater.from(RegWarWithMatList.this).inflate(
                        R.layout.reg_warranty_mat_table_view, null);

                tvmatDesc[i] = (TextView) LinearLayout.findViewById(R.id.text_warranty_matdesc);
                matCheck[i] = (CheckBox) LinearLayout.findViewById(R.id.check_warranty_create);
                // Beans come new from getMaterialList, so after every reload each box starts
                // unticked; ticks last only while the same list is shown.
                if (salesbean.getisSelected()) {
                    matCheck[i].setChecked(true);
                } else {
                    matCheck[i].setChecked(false);
                }
                tvmatDesc[i].setText("" + listView.get(i).getmaterialDesc());
                // The listener writes back to the bean captured for this row, which is what
                // addToCart later reads. The contains check guards removing a bean that was never
                // added to selectedMat.
                matCheck[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        salesbean.setisSelected(isChecked);
                        if (isChecked) {
                            selectedMat.add(salesbean);
                        } else {
                            if (selectedMat.contains(salesbean)) {
                                selectedMat.remove(salesbean);
                            }
                        }
                    }
                });
                headng.addView(LinearLayout);
            }
            // The table is attached only after all of its rows are in place.
            llWarrantyLayout.addView(headng);
        } else {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater
                    .from(RegWarWithMatList.this)
                    .inflate(R.layout.emptyrecord, null);
            headng.addView(linearLayout);
            llWarrantyLayout.addView(headng);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Looked up here because on the first resume getDisplayedValues has not run yet, so the
        // field would still be null.
        llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
        if (llWarrantyLayout.getChildCount() > 0) {
            llWarrantyLayout.removeAllViews();
        }
        // Every resume rebuilds the list from the current filters. Materials added to the cart but
        // not yet carried into Constants.itemInCart by onNext are kept in addedMat.
        listView = new ArrayList<SalesOrderCreateBean>();
        if (addedMat == null) {
            addedMat = new ArrayList<SalesOrderCreateBean>();
        }
        // Queries with whatever filters are current and redraws; on the first resume this lists
        // every material of the selected category.
        getMaterialList();
        getDisplayedValues(listView);
    }

    /**
     * Loads category entries as key-description strings, splits them into productCatKey and
     * productCatDesc, and wires the category spinner. Unlike the other spinners it has no
     * placeholder entry.
     */
    private void loadProCat() {
        String[] temp_productCategory = Constants.events.getProdCatForWarranty();
        product_category = temp_productCategory;

        if (product_category!=null){
            productCatDesc = new String[product_category.length];
            productCatKey = new String[product_category.length];
            for (int i = 0; i < product_category.length; i++) {
                // The description is the text after the first '-' and the key is the text before
                // it; for example an entry "A1-Alpha" gives key "A1" and description "Alpha". An
                // entry with no '-' makes the key substring throw.
                productCatDesc[i] = product_category[i].substring(
                        product_category[i].indexOf("-") + 1, product_category[i].length());

                productCatKey[i] = product_category[i].substring(
                        product_category[i].indexOf(0) + 1, product_category[i].indexOf("-"));
            }
            // With no placeholder, the first category is selected from the start, so queries are
            // always limited to one category.
            selectedProCat = productCatKey[0];
            ArrayAdapter<String> productCData = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, productCatDesc);

            productCData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory.setAdapter(productCData);

            spproductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Changing category resets brand and tyre size, then rebuilds the three
                    // dependent spinners. Each rebuild assigns its adapter, so the
                    // notifyDataSetChanged calls must come after those loads.
                    selectedProCat = productCatKey[position];
                    selectedBrand = "";
                    selectedTyreSize = "";
                    intialLoadBrand(selectedProCat, selectedTyreSize);
                    intialloadTryeSize(selectedProCat, selectedBrand);
                    loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                    brandAdapter.notifyDataSetChanged();
                    tryesizeAdapter.notifyDataSetChanged();
                    widthAdapter.notifyDataSetChanged();
                    // The list is cleared rather than reloaded, and it stays empty until a brand
                    // or tyre size is picked, because every reload path first checks that they are
                    // not both empty.
                    llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
                    llWarrantyLayout.removeAllViews();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
            // With no categories every spinner stays empty: the dependent loaders never run, so no
            // brand, tyre-size or width adapter is created.
            productCatDesc = new String[0];
            brandDesc = new String[0];
            tyreSizeDesc = new String[0];
            ArrayAdapter<String> productCData = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, productCatDesc);
            productCData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spproductCategory.setAdapter(productCData);
            spproductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    /**
     * Fetches brands for the category, narrowed by tyre size when one is chosen, and rebuilds the
     * brand spinner with a leading "Brand" placeholder whose value is the empty no-filter key.
     */
    private void intialLoadBrand(String proCat, String tyreSize) {
        if (isFirstTimeBrandLoaded) {
            brand = Constants.events.getBrandForOrdCreate(proCat, tyreSize);
        } else {
            if (tyreSize != null && tyreSize.length() != 0)
                brand = Constants.events.getBrandForOrdCreate(proCat, tyreSize);
            else
                brand = Constants.events.getBrandForOrdCreate(proCat, tyreSize);
        }
        if (brand != null) {
            brandDesc = new String[brand.length + 1];
            brandValue = new String[brand.length + 1];
            brandDesc[0] = "Brand";
            brandValue[0] = "";
            // j runs one ahead of i to leave slot 0 for the placeholder, so brandValue[position]
            // lines up with the spinner position; three brands give arrays of length four.
            for (int i = 0, j = 1; i < brand.length; i++, j++) {
                brandDesc[j] = brand[i].substring(
                        brand[i].indexOf("-") + 1, brand[i].length());

                brandValue[j] = brand[i].substring(
                        brand[i].indexOf(0) + 1, brand[i].indexOf("-"));

            }
            // A rebuild always resets the brand filter to the placeholder, so a brand picked
            // earlier is dropped.
            selectedBrand = brandValue[0];
            brandAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, brandDesc);
            brandAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand.setAdapter(brandAdapter);
            spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // The first selection is fired by setAdapter itself and is ignored
                    if (isFirstTimeBrandLoaded) {
                        isFirstTimeBrandLoaded = false;
                    } else {
                        selectedBrand = brandValue[position];
                        // When a tyre size is already chosen, only the list is reloaded, and the
                        // tyre-size spinner is left alone so that choice is kept.
                        if (selectedTyreSize != null && selectedTyreSize.length() != 0) {
                            if (selectedTyreSize.equalsIgnoreCase("") && selectedBrand.equalsIgnoreCase("")) {
                                llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
                                llWarrantyLayout.removeAllViews();
                            } else {
                                getMaterialList();
                                getDisplayedValues(listView);
                            }
                        } else {
                            // Going back to the placeholder arms the tyre-size flag, so the event
                            // from the tyre-size spinner rebuilt just below is skipped instead of
                            // rebuilding brands again.
                            if (selectedBrand == null || selectedBrand.length() == 0) {
                                isFirstTimeTyreSizeLoaded = true;
                            }
                            // Without a tyre size, tyre sizes and widths are narrowed to the new
                            // brand before the list is reloaded; if the brand is empty too, the
                            // list is cleared rather than listing the whole category.
                            intialloadTryeSize(selectedProCat, selectedBrand);
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);

                            if (selectedTyreSize.equalsIgnoreCase("") && selectedBrand.equalsIgnoreCase("")) {
                                llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
                                llWarrantyLayout.removeAllViews();
                            } else {
                                getMaterialList();
                                getDisplayedValues(listView);
                            }
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // No brands gives an empty adapter with a no-op listener, and selectedBrand keeps its
            // previous value.
            brandDesc = new String[0];
            brandAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, brandDesc);
            brandAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spBrand.setAdapter(brandAdapter);
            spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Works like intialLoadBrand, but for tyre sizes: it fetches sizes for the category narrowed
     * by brand and rebuilds the spinner with a "Tyre Size" placeholder whose value is "".
     */
    private void intialloadTryeSize(String proCat, String brandKey) {
        if (isFirstTimeTyreSizeLoaded) {
            tyre_size = Constants.events.getTyreSizeForOrdCreate(proCat, brandKey);
        } else {
            if (brandKey != null && brandKey.length() != 0)
                tyre_size = Constants.events.getTyreSizeForOrdCreate(proCat, brandKey);
            else
                tyre_size = Constants.events.getTyreSizeForOrdCreate(proCat, brandKey);
        }
        if (tyre_size != null) {
            tyreSizeDesc = new String[tyre_size.length + 1];
            tyreSizeValue = new String[tyre_size.length + 1];
            tyreSizeDesc[0] = "Tyre Size";
            tyreSizeValue[0] = "";
            for (int i = 0, j = 1; i < tyre_size.length; i++, j++) {
                // Entries use "##" as the separator, so 2 is added to skip it: "A##B" gives value
                // "A" and label "B". An entry with no "##" makes the value substring throw.
                tyreSizeDesc[j] = tyre_size[i].substring(
                        tyre_size[i].indexOf("##") + 2,
                        tyre_size[i].length());

                tyreSizeValue[j] = tyre_size[i].substring(
                        tyre_size[i].indexOf(0) + 1, tyre_size[i].indexOf("##"));

            }
            selectedTyreSize = tyreSizeValue[0];
            tryesizeAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, tyreSizeDesc);
            tryesizeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(tryesizeAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Unlike the brand listener, the value is stored before the flag check, so
                    // even the skipped first event sets selectedTyreSize to the placeholder's
                    // empty key.
                    selectedTyreSize = tyreSizeValue[position];
                    // The first selection is fired by setAdapter itself and is ignored
                    if (isFirstTimeTyreSizeLoaded) {
                        isFirstTimeTyreSizeLoaded = false;
                    } else {
                        // With a brand chosen only the widths are narrowed, and the list is then
                        // reloaded by the width spinner's own selection event rather than here.
                        if (selectedBrand != null && selectedBrand.length() != 0) {
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);
                        } else {
                            // Resetting to the placeholder arms the brand flag, so the event from
                            // the rebuilt brand spinner is skipped.
                            if (selectedTyreSize == null || selectedTyreSize.length() == 0) {
                                isFirstTimeBrandLoaded = true;
                            }
                            // Without a brand, the brands and widths follow the new tyre size, and
                            // the list is reloaded unless both filters are empty.
                            intialLoadBrand(selectedProCat, selectedTyreSize);
                            loadWidth(selectedProCat, selectedBrand, selectedTyreSize);

                            if (selectedTyreSize.equalsIgnoreCase("") && selectedBrand.equalsIgnoreCase("")) {
                                llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
                                llWarrantyLayout.removeAllViews();
                            } else {
                                getMaterialList();
                                getDisplayedValues(listView);
                            }

                        }

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            tyreSizeDesc = new String[0];
            tryesizeAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, tyreSizeDesc);
            tryesizeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTryeSize.setAdapter(tryesizeAdapter);
            spTryeSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Fetches rim sizes for the three current keys and rebuilds the width spinner with a "Rim
     * Size" placeholder whose value is "". Its listener has no first-time flag, so the event fired
     * by setAdapter also runs a query.
     */
    private void loadWidth(String selectedProCat, String brand, String tyreSize) {
        String[] temp_width = Constants.events.getWidthForOrdCreate(selectedProCat, brand, tyreSize);
        width_size = temp_width;
        if (width_size!=null) {
            widthSizeDesc = new String[width_size.length + 1];
            widthSizeValue = new String[width_size.length + 1];
            widthSizeDesc[0] = "Rim Size";
            widthSizeValue[0] = "";
            for (int i = 0, j = 1; i < width_size.length; i++, j++) {
                widthSizeDesc[j] = width_size[i].substring(
                        width_size[i].indexOf("##") + 2,
                        width_size[i].length());
                // Same "##" split as the tyre sizes: the text before it is the filter value and
                // the text after it is the label.
                widthSizeValue[j] = width_size[i].substring(
                        width_size[i].indexOf(0) + 1, width_size[i].indexOf("##"));
            }

            // A rebuild resets the width filter to no filter.
            selectedWidth = widthSizeValue[0];
            widthAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc);
            widthAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth.setAdapter(widthAdapter);

            spWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedWidth = widthSizeValue[position];
                    // Width alone never starts a query: with brand and tyre size both empty the
                    // list is cleared, so a width only narrows a list already limited by brand or
                    // tyre size.
                    if (selectedTyreSize.equalsIgnoreCase("") && selectedBrand.equalsIgnoreCase("")) {
                        llWarrantyLayout = (LinearLayout) findViewById(R.id.ll_warranty_create);
                        llWarrantyLayout.removeAllViews();
                    } else {
                        getMaterialList();
                        getDisplayedValues(listView);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
            // With no widths the listener does nothing, and selectedWidth keeps its last value,
            // which still applies to later queries.
            widthSizeDesc = new String[0];
            widthAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, widthSizeDesc);
            widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWidth.setAdapter(widthAdapter);

            spWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // An empty filter becomes a lone '%', any other value is matched whole
    private static String likeFilter(String value) {
        return "".equals(value) ? "%" : escapeSql(value);
    }

    /**
     * Rebuilds the listView field from MaterialF4s using the four selected keys, one bean per row,
     * and returns nothing; callers read listView afterwards.
     */
    public void getMaterialList() {
        try {
            listView = new ArrayList<SalesOrderCreateBean>();
            // An empty filter becomes a lone '%' and matches any value, while any other filter
            // must match the whole value. For example, Brand like '%' accepts every brand, and
            // TyreSize like '15' matches "15" but not "R15". escapeSql only doubles quotes, so
            // '%' or '_' inside a value still act as wildcards.
            String headervalues = "SELECT MaterialF4s.Material,MaterialF4s.MaterialDesc FROM MaterialF4s where MaterialF4s.ProdCategory like'" + likeFilter(selectedProCat) + "' and MaterialF4s.Brand like'" + likeFilter(selectedBrand) + "' and MaterialF4s.TyreSize like'"
                    + likeFilter(selectedTyreSize) + "' and MaterialF4s.Width like'"
                    + likeFilter(selectedWidth) + "';";

            Cursor cursor = Constants.events.getSelectedEventsByRawQry(headervalues);
            if (cursor != null) {

                while (cursor.moveToNext()){

                    // Columns are looked up by name and match the two selected in the query.
                    String matcode = cursor.getString(cursor.getColumnIndex("Material"));
                    String matdesc = cursor.getString(cursor.getColumnIndex("MaterialDesc"));
                    // Rows without a material code are skipped, so listView can be shorter than
                    // the cursor.
                    if (matcode !=null){
                        SalesOrderCreateBean bean = new SalesOrderCreateBean();
                        bean.setmaterialDesc(matdesc);
                        bean.setmaterialCode(matcode);
                        // The beans store the filter keys rather than the row's own values, so an
                        // unfiltered field is stored as an empty string.
                        bean.setproCat(selectedProCat);
                        bean.setbrand(selectedBrand);
                        bean.setwidth(selectedWidth);
                        bean.settyreSize(selectedTyreSize);
                        listView.add(bean);
                    }
                }
                cursor.deactivate();
                cursor.close();
            }

            Log.i("ARRAY",""+listView.size());

        }catch (Exception e){
            LogController.getInstance(getApplicationContext()).E(e.getMessage());
        }
    }


    /**
     * If the cart already holds items, addedMat is appended to it. Otherwise the user is asked to
     * pick materials first. addedMat is emptied here, and the appended items are taken back out
     * of Constants.itemInCart when the per-material check fails.
     */
    public void onNext(){

        if (Constants.itemInCart.size() > 0){
            // cartSize marks where the newly appended items begin, so a failed check can remove
            // exactly those items and keep the earlier cart.
            int cartSize = Constants.itemInCart.size();
            for (int i=0;i<addedMat.size();i++){
                Constants.itemInCart.add(addedMat.get(i));
            }
            addedMat.clear();
            // validated becomes true when the limit is exceeded, not when the cart passes.
            boolean validated = false ;
            // ln holds one code per cart entry. Four entries of code A pass, while a fifth gives
            // frequency 5 > 4 and shows the alert.
            ArrayList<String> ln = new ArrayList<String>();
            for (SalesOrderCreateBean current : Constants.itemInCart) {
                ln.add(current.getmaterialCode());
            }
            for (SalesOrderCreateBean current : Constants.itemInCart) {
                if (Collections.frequency(ln, current.getmaterialCode()) > 4) {
                    validated = true;
                    break;
                }
            }
            if (!validated) {
                Intent matReview = new Intent(this, RegWarWithMatReview.class);
                // putExtra stores the list as a Serializable, so SalesOrderCreateBean must stay
                // serializable for the review screen to receive it.
                matReview.putExtra("items", Constants.itemInCart);
                matReview.putExtra("Header", headerDetail);
                startActivity(matReview);
            }
            else{
                // Removes only the items appended above; since addedMat was already cleared, those
                // materials have to be added to the cart again.
                Constants.itemInCart.subList(cartSize, Constants.itemInCart.size()).clear();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);

                // set dialog message
                alertDialogBuilder
                        .setMessage("You cannot add more than 4 items for the same material.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
        else {
            // The cart is empty and nothing was added, so there is nothing to review.
            if (addedMat.size() == 0) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Please select a material to proceed further !")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else if (Constants.itemInCart.size() == 0) {
                // Same steps as the branch above, starting from an empty cart; on failure the
                // whole cart is cleared, which here is exactly the appended items.
                for (int i = 0; i < addedMat.size(); i++) {
                    Constants.itemInCart.add(addedMat.get(i));
                }
                addedMat.clear();

                boolean validated = false;
                ArrayList<String> ln = new ArrayList<String>();
                for (SalesOrderCreateBean current : Constants.itemInCart) {
                    ln.add(current.getmaterialCode());
                }
                for (SalesOrderCreateBean current : Constants.itemInCart) {
                    if (Collections.frequency(ln, current.getmaterialCode()) > 4) {
                        validated = true;
                        break;
                    }
                }
                if (!validated) {
                    Intent matReview = new Intent(this, RegWarWithMatReview.class);
                    matReview.putExtra("items", Constants.itemInCart);
                    matReview.putExtra("Header", headerDetail);
                    startActivity(matReview);
                } else {
                    Constants.itemInCart.clear();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            this);

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("You cannot add more than 4 items for the same material.")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }

    }

    /**
     * Appends every ticked bean of the current list to addedMat and reports the result in a
     * dialog. Beans are neither unticked nor deduplicated, so pressing twice adds the same beans
     * twice, and each copy counts toward the four-per-material limit in onNext.
     */
    public void addToCart() {
        boolean materialFlag = false;
        int items = 0;
        for (int i = 0; i < listView.size(); i++) {
            if (listView.get(i).getisSelected()) {
                // addedMaterils ends up holding the last ticked bean.
                addedMaterils = listView.get(i);
                items++;
                addedMat.add(listView.get(i));
                materialFlag = true;
            }
        }

        // generate alert
        if (materialFlag) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // set dialog message
            alertDialogBuilder
                    .setMessage("Selected materials added to cart")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();

        }
        // items is zero exactly when materialFlag is false, so exactly one of the two dialogs
        // appears on each press.
        if (items == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // set dialog message
            alertDialogBuilder
                    .setMessage("No items selected")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
        }
    }

}
