/*
 * Lets the user swap materials in the shared sales-order cart for alternate SKUs and fetches stock
 * and price for the chosen ones. onCreate sends one AlternateSKUs request; onSuccess scans its XML
 * into itemCartFinal, and getDisplayedValues shows a row per entry whose checkbox puts it into
 * selectedMat. onNext replaces each parent material in Constants.itemInCart by its selection, and
 * getMatPrice sends one MaterialStockPrice request per selected row. Every such response, success
 * or error, passes through getMatSuccErrorMsg, which counts them and after the last posts
 * mUpdateResults to open SalesOrderReview or show an error. State is shared through static lists
 * and Constants fields.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.R;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Acts as INetListener for its own requests, so both request kinds arrive at the same onSuccess
 * and onError and are told apart by request tag.
 */
public class AlternateSKUS extends Activity implements INetListener {
    /**
     * Promo code of the row being requested in getMatPrice; after that loop it holds the last
     * selected row's code, or an empty string when that was null.
     */
    String promocode;
    Button bt_sales_ord_back;
    private LinearLayout llSalesOrderLayout;
    private String responseString;
    /**
     * Alternate SKU rows parsed from the AlternateSKUs response, in response order; static, so it
     * outlives this activity and is cleared in onCreate before each new request.
     */
    public static ArrayList<SalesOrderCreateBean> itemCartFinal = new ArrayList<SalesOrderCreateBean>();
    /**
     * Rows the user checked whose parent material is in Constants.itemInCart, plus, when the cart
     * is empty, the checked rows onNext adds; getMatPrice sends one price request per entry.
     */
    public static ArrayList<SalesOrderCreateBean> selectedMat = new ArrayList<SalesOrderCreateBean>();
    /**
     * Sent as the Shiptoparty parameter of each price request; onCreate fills it from the same
     * dealerNo extra as dealerNo, and getMatPrice turns null into an empty string.
     */
    String selectedDelivery;
    /**
     * salesdialog covers the AlternateSKUs request, salesdialog1 the batch of price requests.
     */
    ProgressDialog salesdialog, salesdialog1;
    /**
     * Tag of the request whose response onSuccess is handling; the catch block reads it to decide
     * whether a failure counts against the price batch.
     */
    String selectCollection;
    Button bt_sales_ord_create_addtocart;
    /**
     * Filled from the extras and used in the AlternateSKUs filter; both stay empty when no extras
     * arrive.
     */
    private String materialNo = "", dealerNo = "";

    private ArrayList<SalesOrderCreateBean> selecteditems = null;

    String rasTypeVal = "";
    /**
     * Quantity passed by the caller; sent as IQuantity in the AlternateSKUs filter and stays "0"
     * when no extras arrive.
     */
    String quant = "0";

    /**
     * count is the number of price responses received for the current batch and errCount how many
     * of them failed; getMatPrice resets both before sending.
     */
    private int count = 0;
    private int errCount = 0;
    /**
     * Outcome of the last finished price batch, written by getMatSuccErrorMsg just before it posts
     * mUpdateResults.
     */
    boolean flag = true;
    /**
     * Created with the activity on the main thread, so runnables posted to it from network
     * callbacks run on the UI thread.
     */
    final Handler mHandler = new Handler();
    int value = 0;

    /**
     * Builder for the missing-quantity prompt in onNext, built once and reused; alertDialog1 does
     * the same for the no-alternates message in onError.
     */
    AlertDialog.Builder alertDialog = null;
    AlertDialog.Builder alertDialog1 = null;
    /**
     * creditLt, selectedBrand and selectedTyreSize come from the extras, are stamped on each
     * priced entry and are handed back to SalesOrderReview.
     */
    String creditLt = "";
    String selectedBrand = "";
    String selectedTyreSize = "";
    /**
     * Replaced by an empty set on each price response.
     */
    public static HashSet<String> matHashSet;

    // Hands the outcome of the price requests over to the UI
    protected final Runnable mUpdateResults = new Runnable() {
        // Reads flag when it runs, not when it was posted, so it sees the value set by the most
        // recent getMatSuccErrorMsg.
        public void run() {
            updateResultsInUi(flag);
        }
    };

    /**
     * Row count of the list last built by getDisplayedValues.
     */
    int cursorLength = 0;

    /**
     * Extras are read before getAlternativeList runs because its URL uses materialNo, dealerNo and
     * quant; without extras these keep their defaults.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alternate_skus);
        bt_sales_ord_create_addtocart = (Button) findViewById(R.id.bt_sales_ord_create_addtocart);
        bt_sales_ord_back = (Button) findViewById(R.id.bt_sales_ord_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            materialNo = extras.getString("materialNo");
            dealerNo = extras.getString("dealerNo");
            selectedDelivery = extras.getString("dealerNo");
            rasTypeVal = extras.getString("rasType");
            creditLt = extras.getString("creditLmt");
            selectedBrand = extras.getString("brand");
            selectedTyreSize = extras.getString("tyreSize");
            quant = extras.getString("quant");
        }
        // Clear already selected materials
        selectedMat.clear();
        // itemCartFinal is static too, so without this the rows from an earlier visit would be
        // listed again together with the new response.
        itemCartFinal.clear();
        getAlternativeList();

        bt_sales_ord_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to SalesOrderReview with the final cart and the pass-through values,
                // then finishes so this screen leaves the back stack.
                Intent i = new Intent(AlternateSKUS.this,
                        SalesOrderReview.class);
                // Pass the final cart items if they are not null
                if (Constants.itemInCartFinal != null) {
                    i.putExtra("items", Constants.itemInCartFinal);
                }
                i.putExtra("rasType", rasTypeVal);
                i.putExtra("creditLmt", creditLt);
                i.putExtra("brand", selectedBrand);
                i.putExtra("tyreSize", selectedTyreSize);

                startActivity(i);
                finish();
            }
        });

        bt_sales_ord_create_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new batch must start counting from zero; getMatPrice resets it as well.
        count = 0;
    }

    /**
     * Request the alternate SKUs for the material
     */
    private void getAlternativeList() {
        // Without a network nothing is sent and only an alert is shown, so the list stays empty.
        if (Constants.isNetworkAvailable(getApplicationContext())) {

            salesdialog = ProgressDialog.show(
                    this,
                    "",
                    "Requesting material price, Please wait..",
                    true);
            // The back key can close the dialog but a touch outside cannot; closing it does not
            // stop the request.
            salesdialog.setCancelable(true);
            salesdialog.setCanceledOnTouchOutside(false);
            // Sized to the cart here; getMatPrice resizes it to the selection before the price
            // batch, and that length is what getMatSuccErrorMsg counts against.
            Constants.matCollectionName = new String[Constants.itemInCart
                    .size()];


            // Builds an OData $filter with %20 for spaces and each value in single quotes; e.g.
            // materialNo A1, dealerNo D9 and quant 4 give
            // AlternateSKUs?$filter=Material%20eq%20'A1'%20and%20Dealer%20eq%20'D9'%20and%20IQuantity%20eq%20'4'.
            String urlStr = ClientConfigurationController.appEndPoint + "AlternateSKUs" + "?$filter=Material%20eq%20" + "'" + materialNo + "'" + "%20and%20" + "Dealer%20eq%20" + "'" + dealerNo + "'" + "%20and%20" + "IQuantity%20eq%20" + "'" + quant + "'";
            IRequest request = buildRequest(urlStr, this);
            request.setPriority(1);
            // The tag is how onSuccess and onError tell this response from the MaterialStockPrice
            // ones, since both use this activity as listener.
            request.setRequestTAG("AlternateSKUs");
            Constants.mApplication.getRequestManager()
                    .makeRequest(request);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "No data connection for getting the Material price.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();
        }
    }

    /**
     * Function to build Request
     */

    public static final IRequest buildRequest(String url,
                                              INetListener iListener) {
        // Builds a GET request that reports to the given listener; the gzip Accept-Encoding header
        // is matched by the decompression in onSuccess, and X-SMP-APPCID carries the connection id
        // from ClientConfigurationController.
        IRequest request = new BaseRequest();
        request.setRequestMethod(IRequest.GET);
        Map<String, String> kvHeaders = new HashMap<String, String>();
        kvHeaders.put("Accept-Encoding", "gzip");
        kvHeaders.put("X-SMP-APPCID", ClientConfigurationController.appConId);
        request.setHeaders(kvHeaders);
        request.setRequestUrl(url);
        request.setListener(iListener);
        return request;
    }

    /**
     * Reads the whole body as a string and branches on the request tag. Fields are found by plain
     * indexOf searches on XML tags, while the OData parser result is used only for its size, the
     * number of entries to read. A null response reaches the catch block through getEntity.
     */
    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();

        try {
            if (response != null) {
                Header contentEncoding = response
                        .getFirstHeader("Content-Encoding");
                // Only a gzip Content-Encoding header causes wrapping, so uncompressed bodies are
                // read as they are.
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));
                }
            }
            responseString = EntityUtils.toString(response.getEntity());
            if (selectCollection.equalsIgnoreCase("AlternateSKUs")) {

                // Called before parseODataEntries, which is given Constants.schema.
                Constants.getDocs();
                List<?> resultList = Constants.parser
                        .parseODataEntries(responseString,
                                selectCollection, Constants.schema);


                // Offset from which the next entry's tags are searched; each pass moves it to the
                // closing AlternateSku1 tag of the entry just read. E.g. if the first entry's
                // </d:AlternateSku1> is at 900, the second pass looks for Material, MaterialDesc
                // and EligibleQty from 900 on.
                int maxLen=0;
                for (int i = 0; i < resultList.size(); i++) {

                    // Searched from the start of the string, so MatNum is the first Material value
                    // in the response on every pass and becomes the parent of every row.
                    String strStart = ("<d:Material>");
                    int StartValue = responseString.toString().indexOf(
                            strStart)
                            + strStart.length();
                    String strEnd = ("</d:Material>");
                    int EndValue = (responseString.toString().indexOf(strEnd));
                    String MatNum = (responseString.substring(
                            StartValue, EndValue));


                    String strStart1 = ("<d:Material>");
                    int StartValue1 = (responseString.toString().indexOf
                            (strStart1,maxLen) + strStart1
                            .length());
                    String strEnd1 = ("</d:Material>");
                    int EndValue1 = (responseString.toString().indexOf
                            (strEnd1,maxLen));
                    String altMat = (responseString.substring(
                            StartValue1, EndValue1));


                    String strStart2 = ("<d:MaterialDesc>");
                    int StartValue2 = (responseString.toString().indexOf
                            (strStart2,maxLen) + strStart2
                            .length());
                    String strEnd2 = ("</d:MaterialDesc>");
                    int EndValue2 = (responseString.toString().indexOf
                            (strEnd2,maxLen));
                    String matDesc = (responseString.substring(
                            StartValue2, EndValue2));

                    // EligibleQty is what getDisplayedValues shows as the row's eligible quantity.
                    String strStart3 = ("<d:EligibleQty>");
                    int StartValue3 = (responseString.toString().indexOf
                            (strStart3,maxLen) + strStart3
                            .length());
                    String strEnd3 = ("</d:EligibleQty>");
                    int EndValue3 = (responseString.toString().indexOf
                            (strEnd3,maxLen));
                    String matQty = (responseString.substring(
                            StartValue3, EndValue3));

                    // AltSku1Desc1 and AlternateSku1 are searched from the end of this entry's
                    // MaterialDesc tag, so they are taken from after it.
                    String strStart4 = ("<d:AltSku1Desc1>");
                    int StartValue4 = (responseString.toString().indexOf
                            (strStart4,EndValue2) + strStart4
                            .length());
                    String strEnd4 = ("</d:AltSku1Desc1>");
                    int EndValue4 = (responseString.toString().indexOf
                            (strEnd4,EndValue2));
                    String altsku1desc1 = (responseString.substring
                            (StartValue4,EndValue4));

                    String strStart5 = ("<d:AlternateSku1>");
                    int StartValue5 = (responseString.toString().indexOf
                            (strStart5,EndValue2) + strStart5
                            .length());
                    String strEnd5 = ("</d:AlternateSku1>");
                    maxLen = (responseString.toString().indexOf
                            (strEnd5,EndValue2));
                    String altsku1 = (responseString.substring
                            (StartValue5,maxLen));

                    // Only the alternate code, description, parent and eligible quantity carry
                    // data; the other fields start empty and are filled when a price response
                    // comes back.
                    SalesOrderCreateBean contno = new SalesOrderCreateBean();
                    contno.setmaterialCode(altsku1);
                    contno.setmaterialDesc(altsku1desc1);
                    contno.setproCat("");
                    contno.setbrand("");
                    contno.setwidth("");
                    contno.settyreSize("");
                    contno.settyreType("");
                    contno.setrasType("");
                    contno.setrasLimit("");
                    contno.setmatQuantity("");
                    // Only the first row gets MatQuantityY set.
                    if (i == 0) {
                        contno.setMatQuantityY("");
                    }
                    contno.setMatParent(MatNum);
                    contno.setmaterialQty("");
                    contno.setEligibleQty(matQty);
                    contno.setAltSku1Desc1(altsku1desc1);
                    contno.setAltSku1(altsku1);
                    itemCartFinal.add(contno);
                }

                // The progress dialog is closed before rendering; a parse exception skips this and
                // the catch block dismisses it instead.
                salesdialog.cancel();

                // getDisplayedValues moves the view work onto the UI thread, since this callback
                // may arrive on another thread.
                getDisplayedValues(itemCartFinal);
            }

            // Handles one price response of the batch started by getMatPrice; each response adds
            // one entry per OData entry to Constants.itemInCartFinal.
            if (selectCollection.equalsIgnoreCase("MaterialStockPrice")) {

                // Drops entries of Constants.itemInCartFinal whose parent matches a selected row's
                // parent, before the priced entries are added.
                for (int i = 0; i < selectedMat.size(); i++) {
                    String parentMat = selectedMat.get(i).getMatParent();

                    for (int j = 0; j < Constants.itemInCartFinal.size(); j++) {
                        if (parentMat.equalsIgnoreCase(Constants.itemInCartFinal
                                .get(j).getMatParent())) {
                            Constants.itemInCartFinal.remove(j);
                        }
                    }

                    for (int h = 0; h < Constants.itemInCartFinal.size(); h++) {
                        if (parentMat.equalsIgnoreCase(Constants.itemInCartFinal
                                .get(h).getMatParent())) {
                            Constants.itemInCartFinal.remove(h);
                        }
                    }

                }
                Constants.getDocs();
                List<?> resultList = Constants.parser
                        .parseODataEntries(responseString,
                                selectCollection, Constants.schema);

                String MatNum = "";
                String matCat = "";
                String brand = "";
                String matWidth = "";
                String tyreSize = "";
                String matType = "";
                String matRasType = "";
                String rasLimit = "";
                String matQty = "";
                String MatAvail = "";
                String promoCode = "";
                matHashSet = new HashSet<String>();
                // Same scanning scheme as the alternates branch, but maxLen advances to the
                // closing MaterialFlag tag of each entry.
                int maxLen = 0;

                for (int i = 0; i < resultList.size(); i++) {

                    // First Material in the whole response; stored as the parent of every entry
                    // built from it.
                    String strStart = ("<d:Material>");
                    int StartValue = responseString.toString().indexOf(
                            strStart)
                            + strStart.length();
                    String strEnd = ("</d:Material>");
                    int EndValue = (responseString.toString().indexOf(strEnd));
                    MatNum = (responseString.substring(
                            StartValue, EndValue));


                    String strStart1 = ("<d:Material>");
                    int StartValue1 = (responseString.toString().indexOf
                            (strStart1,maxLen) + strStart1
                            .length());
                    String strEnd1 = ("</d:Material>");
                    int EndValue1 = (responseString.toString().indexOf
                            (strEnd1,maxLen));
                    String altMat = (responseString.substring(
                            StartValue1, EndValue1));

                    String strStart2 = ("<d:MaterialDesc>");
                    int StartValue2 = (responseString.toString().indexOf
                            (strStart2,maxLen) + strStart2
                        .length());
                    String strEnd2 = ("</d:MaterialDesc>");
                    int EndValue2 = (responseString.toString().indexOf
                            (strEnd2,maxLen));
                    String matDesc = (responseString.substring(
                            StartValue2, EndValue2));

                    // Availability is taken from the first entry only
                    String strStart3 = ("<d:MatAvailable>");
                    int StartValue3 = (responseString.toString().indexOf
                            (strStart3,maxLen) + strStart3
                            .length());
                    String strEnd3 = ("</d:MatAvailable>");
                    int EndValue3 = (responseString.toString().indexOf
                            (strEnd3,maxLen));
                    if (i == 0) {
                        MatAvail = (responseString.substring(
                                StartValue3, EndValue3));

                        if (MatAvail == null) {
                            MatAvail = "";
                        }
                    }

                    // UnitPrice, NetValue and the tags after them are searched from the end of
                    // this entry's Material tag.
                    String UnitPrice = "";
                    String strStart4 = ("<d:UnitPrice>");
                    int StartValue4 = (responseString.toString().indexOf
                            (strStart4,EndValue1) + strStart4
                            .length());
                    String strEnd4 = ("</d:UnitPrice>");
                    int EndValue4 = (responseString.toString().indexOf
                            (strEnd4,EndValue1));
                    if ((responseString.substring(StartValue4, EndValue4)) != null) {
                        UnitPrice = (responseString.substring(
                                StartValue4, EndValue4));
                    } else {
                        UnitPrice = "";
                    }

                    String NetValue = "";
                    String strStart5 = ("<d:NetValue>");
                    int StartValue5 = (responseString.toString().indexOf
                            (strStart5,EndValue1) + strStart5
                            .length());
                    String strEnd5 = ("</d:NetValue>");
                    int EndValue5 = (responseString.toString().indexOf
                            (strEnd5,EndValue1));
                    if ((responseString.substring(StartValue5, EndValue5)) != null) {
                        NetValue = (responseString.substring(
                                StartValue5, EndValue5));
                    } else {
                        NetValue = "";
                    }

                    // MaterialFlag is searched from the end of UnitPrice, and its closing tag sets
                    // where the next entry's search begins.
                    String strStart6 = ("<d:MaterialFlag>");
                    int StartValue6 = (responseString.toString().indexOf
                            (strStart6,EndValue4) + strStart6
                            .length());
                    String strEnd6 = ("</d:MaterialFlag>");
                    maxLen = (responseString.toString().indexOf
                            (strEnd6,EndValue4));
                    String matFlag = (responseString.substring
                            (StartValue6,maxLen));

                    String strStart7 = ("<d:EligibleQty>");
                    // EligibleQty and BalanceQty are searched from the end of this entry's
                    // Material tag, so every row carries its own values.
                    int StartValue7 = (responseString.toString().indexOf
                            (strStart7,EndValue1) + strStart7
                            .length());
                    String strEnd7 = ("</d:EligibleQty>");
                    int EndValue7 = (responseString.toString().indexOf
                            (strEnd7,EndValue1));
                    String EligQty = (responseString.substring
                            (StartValue7,EndValue7));

                    String strStart8 = ("<d:BalanceQty>");
                    int StartValue8 = (responseString.toString().indexOf
                            (strStart8,EndValue1) + strStart8
                            .length());
                    String strEnd8 = ("</d:BalanceQty>");
                    int EndValue8 = (responseString.toString().indexOf
                            (strEnd8,EndValue1));
                    String balanceQty = (responseString.substring
                            (StartValue8,EndValue8));

                    String BlockFlag = "";
                    String strStart9 = ("<d:BlockFlag>");
                    int StartValue9 = (responseString.toString().indexOf
                            (strStart9,EndValue1) + strStart9
                            .length());
                    String strEnd9 = ("</d:BlockFlag>");
                    int EndValue9 = (responseString.toString().indexOf
                            (strEnd9,EndValue1));
                    if ((responseString.substring(StartValue9, EndValue9)) != null) {
                        BlockFlag = (responseString.substring(
                                StartValue9, EndValue9));
                    } else {
                        BlockFlag = "";
                    }

                    String EligValue = "";
                    String strStart10 = ("<d:EligibleValue>");
                    int StartValue10 = (responseString.toString().indexOf
                            (strStart10,EndValue1) + strStart10
                            .length());
                    String strEnd10 = ("</d:EligibleValue>");
                    int EndValue10 = (responseString.toString().indexOf
                            (strEnd10,EndValue1));
                    if ((responseString.substring(StartValue10, EndValue10)) != null) {
                        EligValue = (responseString.substring(
                                StartValue10, EndValue10));
                    } else {
                        EligValue = "";
                    }

                    String Quantity = "";
                    String strStart11 = ("<d:Quantity>");
                    int StartValue11 = (responseString.toString().indexOf
                            (strStart11,EndValue1) + strStart11
                            .length());
                    String strEnd11 = ("</d:Quantity>");
                    int EndValue11 = (responseString.toString().indexOf
                            (strEnd11,EndValue1));
                    Quantity = (responseString.substring(
                            StartValue11, EndValue11));

                    String strStart12 = ("<d:ExpectedDate>");
                    int StartValue12 = (responseString.toString().indexOf
                            (strStart12,EndValue1) + strStart12
                            .length());
                    String strEnd12 = ("</d:ExpectedDate>");
                    int EndValue12 = (responseString.toString().indexOf
                            (strEnd12,EndValue1));
                    String expectedDate = (responseString.substring(
                            StartValue12, EndValue12));

                    String strStart13 = ("<d:AltSkuMat>");
                    int StartValue13 = (responseString.toString().indexOf
                            (strStart13,EndValue1) + strStart13
                            .length());
                    String strEnd13 = ("</d:AltSkuMat>");
                    int EndValue13 = (responseString.toString().indexOf
                            (strEnd13,EndValue1));
                    String altSkuMaterial = (responseString.substring(
                            StartValue13, EndValue13));

                    // Copies category, width, tyre type, quantity and promo code from the cart
                    // entry whose code equals this entry's Material; with several matches the last
                    // wins, and with none the values of the previous entry, or empty strings,
                    // remain, since the variables live outside the loop.
                    for (int j = 0; j < Constants.itemInCart.size(); j++) {

                        String MatNum1 = Constants.itemInCart.get(j)
                                .getmaterialCode();

                        if (MatNum1.equalsIgnoreCase(altMat)) {
                            MatNum1 = Constants.itemInCart.get(j)
                                    .getmaterialCode();
                            matCat = Constants.itemInCart.get(j).getproCat();
                            brand = Constants.itemInCart.get(j).getbrand();
                            matWidth = Constants.itemInCart.get(j).getwidth();
                            tyreSize = Constants.itemInCart.get(j)
                                    .gettyreSize();
                            matType = Constants.itemInCart.get(j).gettyreType();
                            matRasType = Constants.itemInCart.get(j)
                                    .getrasType();
                            rasLimit = Constants.itemInCart.get(j)
                                    .getrasLimit();
                            matQty = Constants.itemInCart.get(j)
                                    .getmaterialQty();
                            promoCode = Constants.itemInCart.get(j).getPromocode();
                        }
                    }


                    // Brand, tyre size, RAS type and credit limit come from this activity's
                    // extras, not from the cart entry found above.
                    SalesOrderCreateBean contno = new SalesOrderCreateBean();
                    contno.setmaterialCode(altMat);
                    contno.setmaterialDesc(matDesc);
                    contno.setproCat(matCat);
                    contno.setbrand(selectedBrand);
                    contno.setwidth(matWidth);
                    contno.settyreSize(selectedTyreSize);
                    contno.settyreType(matType);
                    contno.setrasType(rasTypeVal);
                    contno.setrasLimit(creditLt);
                    contno.setunitPrice(UnitPrice);
                    contno.setmatQuantity(MatAvail);

                    // Only the first entry may get MatQuantityY, and only when availability is Y
                    // or empty; any other value leaves it unset.
                    if (i == 0 && MatAvail.equalsIgnoreCase("Y")) {
                        contno.setMatQuantityY(MatAvail);
                    } else if (i == 0 && MatAvail.equalsIgnoreCase("")) {
                        contno.setMatQuantityY(MatAvail);
                    }

                    // The cart's promo code is kept only for flag M; every other flag gets an
                    // empty code.
                    if (matFlag.equalsIgnoreCase("M")) {
                        contno.setPromocode(promoCode);
                    } else {
                        contno.setPromocode("");
                    }
                    contno.setMatFlag(matFlag);
                    contno.setMatParent(MatNum);
                    contno.setmaterialQty(Quantity);
                    contno.setBalanceQty(balanceQty);
                    contno.setEligibleQty(EligQty);
                    contno.setEligibleValue(EligValue);
                    contno.setBlockFlag(BlockFlag);
                    contno.setNetPrice(NetValue);
                    contno.setExpectedDate(expectedDate);
                    contno.setAltSkuMat(altSkuMaterial);
                    // Appended to the shared final cart that updateResultsInUi passes to
                    // SalesOrderReview.
                    Constants.itemInCartFinal.add(contno);
                }

                // Counts this response toward the batch.
                getMatSuccErrorMsg();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failing price response counts as an error so the batch still reaches its total; a
            // failing alternates response just closes the progress dialog and leaves the list
            // empty.
            if ("MaterialStockPrice".equalsIgnoreCase(selectCollection)) {
                errCount++;
                getMatSuccErrorMsg();
            } else if (salesdialog != null) {
                salesdialog.dismiss();
            }
        }
    }

    /**
     * HTTP 400 is read as no alternates: the progress dialog closes and a message leads back to
     * SalesOrderReview. Other statuses close the progress dialog and, for price requests, count a
     * failed response so the batch can complete.
     */
    @Override
    public void onError(IRequest request, IResponse response,
                        IRequestStateElement requestStateElement) {

        if (requestStateElement.getHttpStatusCode() == 400) {

            if (salesdialog != null) {
                salesdialog.dismiss();
            }

            // The dialog is built on the UI thread because this callback may run elsewhere.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The builder is kept in alertDialog1 and reused on later 400 responses.
                    if (alertDialog1 == null) {
                        alertDialog1 = new AlertDialog.Builder(AlternateSKUS.this);
                    }
                    alertDialog1
                            .setMessage("No Alternate Sku's available.")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();

                                            // After OK, goes to the review screen with the final
                                            // cart as it stands.
                                            Intent i = new Intent(AlternateSKUS.this,
                                                    SalesOrderReview.class);
                                            i.putExtra("items", Constants.itemInCartFinal);
                                            i.putExtra("rasType", rasTypeVal);
                                            i.putExtra("creditLmt", creditLt);
                                            i.putExtra("brand", selectedBrand);
                                            i.putExtra("tyreSize", selectedTyreSize);

                                            startActivity(i);
                                            finish();
                                        }
                                    });
                    alertDialog1.show();

                }
            });

        } else {
            if (salesdialog != null) {
                salesdialog.dismiss();
            }
            if ("MaterialStockPrice".equalsIgnoreCase(request.getRequestTAG())) {
                errCount++;
                getMatSuccErrorMsg();
            }
        }

    }

    /**
     * Display collections value in list view
     *
     * @param contNoList
     */
    private void getDisplayedValues(final ArrayList<SalesOrderCreateBean> contNoList) {

        // Build the list on the UI thread
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Remove all views
                if (llSalesOrderLayout != null) {
                    llSalesOrderLayout.removeAllViews();
                }

                llSalesOrderLayout = (LinearLayout) findViewById(R.id.ll_sales_order_create);
                LayoutInflater mInflater = LayoutInflater.from(AlternateSKUS.this);
                TableLayout tl = (TableLayout) mInflater.inflate(
                        R.layout.table_view, null);

                cursorLength = contNoList.size();


                TextView[] tv_materialDescVal, tv_mateleQty;

                tv_materialDescVal = new TextView[cursorLength];
                tv_mateleQty = new TextView[cursorLength];
                // The arrays are final so the anonymous listeners can reach each row's views by
                // index.
                final CheckBox[] cb = new CheckBox[cursorLength];
                final EditText[] ed_material = new EditText[cursorLength];
                final EditText[] ed_matele = new EditText[cursorLength];

                if (cursorLength > 0) {
                    for (int i = 0; i < cursorLength; i++) {
                        final SalesOrderCreateBean contno = contNoList.get(i);
                        LayoutInflater vi = LayoutInflater.from(AlternateSKUS.this);
                        LinearLayout v = (LinearLayout) vi.inflate(
                                R.layout.saleorder_req_with_table_view, null);

                        tv_materialDescVal[i] = (TextView) v
                                .findViewById(R.id.text_sales_ord_create_matdesc);

                        tv_mateleQty[i] = (TextView) v
                                .findViewById(R.id.txt_EligibleQty);

                        cb[i] = (CheckBox) v
                                .findViewById(R.id.check_sales_ord_create);

                        ed_material[i] = (EditText) v
                                .findViewById(R.id.ed_matqty);

                        ed_matele[i] = (EditText) v
                                .findViewById(R.id.ed_qty);


                        // Typing a quantity stores it in the bean and checks the row; that
                        // setChecked fires the checkbox listener, which adds the row to
                        // selectedMat if its parent is in the cart. Clearing the text stores an
                        // empty quantity but leaves the box checked.
                        if (ed_material[i] != null) {
                            final int positionVal = i;
                            ed_material[i].addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                public void afterTextChanged(Editable s) {
                                    Log.d("positionval",String.valueOf(positionVal));
                                    contno.setmaterialQty(s.toString());
                                    if (s.length() > 0) {
                                        cb[positionVal].setChecked(true);
                                        contno.setisSelected(true);
                                    }

                                }


                            });
                        }

                        // Get checked selected
                        if (contno.getisSelected()) {
                            cb[i].setChecked(true);
                        } else {
                            cb[i].setChecked(false);
                        }

                        // The description shown is AltSku1Desc1, the same value stored as
                        // materialDesc for alternates rows.
                        tv_materialDescVal[i].setText(""
                                + contNoList.get(i).getAltSku1Desc1());



                        tv_mateleQty[i].setText(""
                                + contNoList.get(i).getEligibleQty());

                        final int selvalue = i;

                        // Setting an already checked box again does not call this, so typing more
                        // digits does not add the row twice.
                        cb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                contno.setisSelected(isChecked);

                                if (isChecked) {

                                    // Only select it if its parent material is in the cart
                                    boolean materialAvailable = false;
                                    // If no cart entry has the parent's code, isSelected is still
                                    // true but the row stays out of selectedMat, so getMatPrice
                                    // does not price it.
                                    String parentMaterialValue = contno.getMatParent();
                                    for (int i = 0; i < Constants.itemInCart.size(); i++) {
                                        if (parentMaterialValue.equalsIgnoreCase(Constants.itemInCart.get(i).getmaterialCode())) {
                                            materialAvailable = true;
                                            break;

                                        }
                                    }

                                    if (materialAvailable) {
                                        selectedMat.add(contno);

                                    }

                                } else {

                                    // Unchecking removes the row and clears its field, which
                                    // through the text watcher sets its quantity back to empty.
                                    if (selectedMat != null && selectedMat.contains(contno)) {
                                        selectedMat.remove(contno);
                                        ed_material[selvalue].setText("");

                                    }


                                }

                            }
                        });

                        tl.addView(v);
                    }
                    llSalesOrderLayout.addView(tl);

                } else {

                    // With no entries the empty-record layout is placed in the table so the screen
                    // shows a placeholder.
                    LayoutInflater mInflater1 = LayoutInflater
                            .from(AlternateSKUS.this);
                    LinearLayout tl1 = (LinearLayout) mInflater1.inflate(
                            R.layout.emptyrecord, null);
                    tl.addView(tl1);
                    llSalesOrderLayout.addView(tl);
                }
            }
        });

    }

    /**
     * Chooses by cart state: with items in Constants.itemInCart it checks quantities, swaps
     * parents for selections and prices them; with an empty cart and no alternates it asks for a
     * selection; with an empty cart and alternates it prices the checked rows directly. A
     * non-empty cart with nothing selected does nothing.
     */
    public void onNext() {


        if (Constants.itemInCart.size() > 0) {

            boolean isMaterialEmpty = false;


            // Any selected row without a quantity shows the prompt and returns before the cart is
            // touched; once the loop ends, isMaterialEmpty is true only if at least one row was
            // selected.
            if (selectedMat.size() > 0) {
                for (int i = 0; i < selectedMat.size(); i++) {
                    if (!TextUtils.isEmpty(selectedMat.get(i).getmaterialQty())) {
                        isMaterialEmpty = true;


                    } else {

                        // The builder is created only while alertDialog is null, so the prompt is
                        // built on first use only and shown each time.
                        if (alertDialog == null) {
                            alertDialog = new AlertDialog.Builder(AlternateSKUS.this);
                            alertDialog
                                    .setMessage("Please enter quantity")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    dialog.cancel();
                                                }
                                            });
                        }
                        alertDialog.show();
                        return;
                    }
                }
            }
            if (isMaterialEmpty) {



                    // Replace each parent material in the cart by its selected alternate
                    for (int i = 0; i < selectedMat.size(); i++) {

                        // Only the first cart entry with the parent's code is removed, and a
                        // parent missing from the cart removes nothing. E.g. cart [A, B] with
                        // alternate X of parent A selected becomes [B] here and [B, X] after
                        // addAll.
                        String MatVal = selectedMat.get(i).getMatParent();
                        int removeVal = -1;

                        for (int s = 0; s < Constants.itemInCart.size(); s++) {

                            String MatValue = Constants.itemInCart.get(s).getmaterialCode();
                            if (MatVal.equalsIgnoreCase(MatValue)) {
                                removeVal = s;
                                break;
                            }
                        }

                        if (removeVal != -1) {
                            Constants.itemInCart.remove(removeVal);

                        }

                    }

                    Constants.itemInCart.addAll(selectedMat);

                getMatPrice();

            }

        } else if(itemCartFinal.size() == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "Please select a material to proceed further !")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();

        }else if(Constants.itemInCart.size() == 0){

            // With an empty cart, checked rows go from itemCartFinal into both the cart and
            // selectedMat without the quantity check above, since the check listener kept them out
            // of selectedMat.
            for(int j=0;j<itemCartFinal.size();j++){
                if (itemCartFinal.get(j).getisSelected()) {
                    Constants.itemInCart.add(itemCartFinal.get(j));
                    selectedMat.add(itemCartFinal.get(j));
                }
            }

            // Price requests go out only when at least one row was checked.
            if (selectedMat.size() > 0) {
                getMatPrice();
            }

        }

    }

    /**
     * Get material price
     */
    public void getMatPrice() {
        // Counters are reset before sending so this batch's responses are counted from zero.
        count = 0;
        errCount = 0;
        if (Constants.isNetworkAvailable(getApplicationContext())) {

            salesdialog1 = ProgressDialog.show(
                    this,
                    "",
                    "Requesting material price, Please wait..",
                    true);
            salesdialog1.setCancelable(true);
            salesdialog1.setCanceledOnTouchOutside(false);
            Constants.matCollectionName = new String[selectedMat
                    .size()];
            selecteditems = new ArrayList<SalesOrderCreateBean>();
            for (int i = 0; i < selectedMat.size(); i++) {
                SalesOrderCreateBean contno = selectedMat.get(i);

                // The price is asked for the row's AltSku1 code.
                String materialCode = contno.getAltSku1();
                contno.getrasType();
                promocode = contno.getPromocode();
                if (promocode == null) {
                    promocode = "";
                }
                if (selectedDelivery == null) {
                    selectedDelivery = "";
                }
                // E.g. username U1, code X9, no promo code, RAS type R, quantity 4 and ship-to D9
                // give
                // MaterialStockPrice?DealerNo='U1'&Material='X9'&PromoCode=''&RASType='R'&Quantity=4&Shiptoparty='D9';
                // only Quantity is unquoted.
                Constants.matCollectionName[i] = ClientConfigurationController.appEndPoint
                        + "MaterialStockPrice"
                        + "?DealerNo='" + ClientConfigurationController.username + "'&Material='"
                        + materialCode + "'&PromoCode='" + promocode
                        + "'&RASType='" + rasTypeVal + "'&Quantity="
                        + contno.getmaterialQty() + "&Shiptoparty='"
                        + selectedDelivery + "'";

                IRequest request = buildRequest(
                        Constants.matCollectionName[i], this);
                // Priority follows the row index.
                request.setPriority(i);
                request.setRequestTAG("MaterialStockPrice");
                Constants.mApplication.getRequestManager()
                        .makeRequest(request);

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "No data connection for getting the Material price.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();
        }
    }


    /**
     * Called once per price response from onSuccess or onError, possibly off the UI thread, so the
     * result is handed over through mHandler instead of touching views here.
     */
    private void getMatSuccErrorMsg() {

        try {
            count++;
            // matCollectionName.length is the number of price requests sent by getMatPrice, one
            // per selected row. onSuccess and onError both call this, so the UI moves on once that many
            // responses have arrived. For example, with 3 selected rows, the third response posts
            // mUpdateResults. count is reset in onResume and getMatPrice.
            if (count == Constants.matCollectionName.length) {

                // flag is true only when none of the batch's responses failed; e.g. 3 rows with
                // one failure post mUpdateResults with flag false.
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

    /**
     * On success closes the price dialog and opens SalesOrderReview with Constants.itemInCartFinal
     * and the pass-through extras; on failure shows an error and stays here, with
     * Constants.itemInCart already changed by onNext.
     */
    protected void updateResultsInUi(Boolean flag) {

        if (flag) {
            // The cancel call is wrapped so that a missing or failing dialog only prints a stack
            // trace and the navigation still happens.
            try {
                salesdialog1.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(AlternateSKUS.this,
                    SalesOrderReview.class);
            i.putExtra("items", Constants.itemInCartFinal);
            i.putExtra("rasType", rasTypeVal);
            i.putExtra("creditLmt", creditLt);
            i.putExtra("brand", selectedBrand);
            i.putExtra("tyreSize", selectedTyreSize);

            startActivity(i);
            finish();

        } else {
            try {

                salesdialog1.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AlternateSKUS.this);
            alertDialog
                    .setMessage("Error in getting Material price")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }

    }


    /**
     * Wraps a gzip-encoded entity so readers such as EntityUtils.toString get decompressed bytes.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException,
                IllegalStateException {
            // Each call wraps the underlying stream in a new GZIPInputStream.
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {

            // The decompressed length is unknown, and -1 tells HttpEntity readers so.
            return -1;
        }

    }

    /**
     * Goes to SalesOrderReview like the back button; super.onBackPressed already finishes this
     * activity and the later finish repeats it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(AlternateSKUS.this,
                SalesOrderReview.class);
        // Pass the final cart items if they are not null
        if (Constants.itemInCartFinal != null) {
            i.putExtra("items", Constants.itemInCartFinal);
        }
        i.putExtra("rasType", rasTypeVal);
        i.putExtra("creditLmt", creditLt);
        i.putExtra("brand", selectedBrand);
        i.putExtra("tyreSize", selectedTyreSize);

        startActivity(i);
        finish();
    }

}
