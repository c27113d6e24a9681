/*
 * Shows the details of one customer complaint read from the local Claims table. onCreate fills the
 * dealer label from the static login details, stores a new EventDataSqlHelper in the shared
 * Constants.events, reads the ClaimNo extra and only then calls onHeaderDetails, which needs both
 * because it queries through Constants.events with that number. onHeaderDetails turns each
 * matching cursor row into a ClaimDetailsBean in listView. It then rebuilds the claim_details
 * container as one table, with a block of label, colon and value rows for each bean. The back
 * button simply returns through onBackPressed.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;

import java.util.ArrayList;

public class ClaimDetails extends Activity {
    private Spinner spselectedReview;
    private LinearLayout claim_layout;
    private String[] select_review = {"Header", "Item"};
    /**
     * Rebuilt from scratch on every onHeaderDetails call, with one entry per cursor row.
     */
    private ArrayList<ClaimDetailsBean> listView = null;
    /**
     * Reused holder for the bean being built; each cursor row replaces it with a fresh instance
     * before that instance is added to listView.
     */
    ClaimDetailsBean lb = null;
    private String selectedItem;


    Button btBack;
    /**
     * Stays null when the Intent carries no extras; the query in onHeaderDetails then searches for
     * the text null.
     */
    private String claimNo;
    /**
     * Header label for the logged-in dealer; inside onHeaderDetails a local String of the same
     * name hides this field.
     */
    TextView dealerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, which would otherwise return null because no
        // view hierarchy exists yet.
        setContentView(R.layout.claim_details);

        btBack=(Button)findViewById(R.id.bt_claim_details_back);
        claim_layout = (LinearLayout) findViewById(R.id.claim_details);
        dealerName=(TextView)findViewById(R.id.tv_dealer_name);
        // Built as the name followed by the login id in parentheses, e.g. dealerName ABC and
        // LoginId D42 give "ABC(D42)".
        String dealerid = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
        dealerName.setText(dealerid);

        // Replaces the shared static helper with one built on the application context rather than
        // this Activity; onHeaderDetails reads through this field, so this assignment must come
        // before that call.
        Constants.events = new EventDataSqlHelper(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is case-sensitive, so only an extra named exactly ClaimNo is read; a missing
            // key leaves claimNo null.
            claimNo = extras.getString("ClaimNo");
        }


        // Runs on the UI thread inside onCreate, so the database read and the table building both
        // finish before the screen is first drawn.
        onHeaderDetails();

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no override in this class, the default handling finishes this Activity and
                // returns to the previous screen.
                onBackPressed();
            }
        });
    }

    /**
     * Loads every Claims row whose ClaimNo equals the extra, then replaces the contents of
     * claim_layout with a table built from those rows, so calling it again redraws the table
     * instead of appending to it.
     */
    private void onHeaderDetails() {
        listView = new ArrayList<>();

        // Single quotes are doubled so the claim number stays a literal
        String selqry = "select * from Claims where ClaimNo='" + String.valueOf(claimNo).replace("'", "''") + "';";
        // Example: the claim number AB'7 becomes the literal 'AB''7'. A null claimNo becomes the
        // text null through String.valueOf, so the query then looks for a ClaimNo of 'null'.
        Cursor cursor = Constants.events.getSelectedEventsByRawQry(selqry);
        // A null cursor skips straight to the drawing code, which then adds an empty table.
        if (cursor != null) {
            // Inside this block these locals hide the claimNo field and the dealerName TextView
            // field, so the assignments below change neither field.
            String claimNo = null;
            String dealerNo = null;
            String dealerName = null;
            String docketNo = null;
            String docketdate = null;
            String claimCustMob = null;
            String claimCusName = null;
            String claimBrand = null;
            String claimTyreSerialNo = null;
            String claimInspectionDate = null;
            String cliamDisposition = null;
            String claimDefectDesc = null;
            String claimAwardValue = null;
            String clainInvoiceDate = null;
            String claimInvoiceNo = null;
            String claimWear = null;



            // moveToNext starts from before the first row, so the loop visits each row once and
            // does nothing when the result is empty.
            while (cursor.moveToNext()) {

                // Each column is read twice, once for the null test and once for the value, and a
                // SQL NULL becomes "", so no bean field filled here is ever null. The column names
                // must match the Claims table exactly, since getColumnIndex returns -1 for an
                // unknown name.
                claimNo = cursor.getString(cursor.getColumnIndex("ClaimNo")) != null ? cursor.getString(cursor.getColumnIndex("ClaimNo")) : "";
                dealerNo = cursor.getString(cursor.getColumnIndex("DealerNo")) != null ? cursor.getString(cursor.getColumnIndex("DealerNo")) : "";
                dealerName = cursor.getString(cursor.getColumnIndex("DealerName")) != null ? cursor.getString(cursor.getColumnIndex("DealerName")) : "";
                docketNo = cursor.getString(cursor.getColumnIndex("DocketPlFormNo")) != null ? cursor.getString(cursor.getColumnIndex("DocketPlFormNo")) : "";
                docketdate = cursor.getString(cursor.getColumnIndex("DocketDate")) != null ? cursor.getString(cursor.getColumnIndex("DocketDate")) : "";
                claimCustMob = cursor.getString(cursor.getColumnIndex("MobileNo")) != null ? cursor.getString(cursor.getColumnIndex("MobileNo")) : "";
                claimCusName = cursor.getString(cursor.getColumnIndex("CustomerName")) != null ? cursor.getString(cursor.getColumnIndex("CustomerName")) : "";
                // BrandDesc is stored as claimBrand and later shown under the label Product
                // Pattern.
                claimBrand = cursor.getString(cursor.getColumnIndex("BrandDesc")) != null ? cursor.getString(cursor.getColumnIndex("BrandDesc")) : "";
                claimTyreSerialNo = cursor.getString(cursor.getColumnIndex("TyreSerialNo")) != null ? cursor.getString(cursor.getColumnIndex("TyreSerialNo")) : "";
                claimInspectionDate = cursor.getString(cursor.getColumnIndex("InspectionDate")) != null ? cursor.getString(cursor.getColumnIndex("InspectionDate")) : "";
                cliamDisposition = cursor.getString(cursor.getColumnIndex("Disposition")) != null ? cursor.getString(cursor.getColumnIndex("Disposition")) : "";
                claimDefectDesc = cursor.getString(cursor.getColumnIndex("RejectDesc")) != null ? cursor.getString(cursor.getColumnIndex("RejectDesc")) : "";
                claimAwardValue = cursor.getString(cursor.getColumnIndex("AwardValue")) != null ? cursor.getString(cursor.getColumnIndex("AwardValue")) : "";
                clainInvoiceDate = cursor.getString(cursor.getColumnIndex("InvoiceDate")) != null ? cursor.getString(cursor.getColumnIndex("InvoiceDate")) : "";
                claimInvoiceNo = cursor.getString(cursor.getColumnIndex("InvoiceNo")) != null ? cursor.getString(cursor.getColumnIndex("InvoiceNo")) : "";
                // Pwear is the source of the %Wear row.
                claimWear=cursor.getString(cursor.getColumnIndex("Pwear")) != null ? cursor.getString(cursor.getColumnIndex("Pwear")) : "";

                // The reads above replace null with "", so this test passes for every row and each
                // row yields one bean.
                if (claimNo != null) {
                    lb = new ClaimDetailsBean();
                    lb.setClaimNo(claimNo);
                    lb.setDocketNo(docketNo);
                    // Only the docket, inspection and invoice dates pass through
                    // Constants.getDateAsddmmmyyyy; every other value is stored exactly as read.
                    lb.setDocketdate(Constants.getDateAsddmmmyyyy(docketdate));
                    lb.setClaimCusName(claimCusName);
                    lb.setClaimCustMob(claimCustMob);
                    lb.setDealerNo(dealerNo);
                    lb.setDealerName(dealerName);
                    lb.setClaimBrand(claimBrand);
                    lb.setClaimTyreSerialNo(claimTyreSerialNo);
                    lb.setClaimInspectionDate(Constants.getDateAsddmmmyyyy(claimInspectionDate));
                    lb.setCliamDisposition(cliamDisposition);
                    lb.setClaimDefectDesc(claimDefectDesc);
                    lb.setClaimAwardValue(claimAwardValue);
                    lb.setClainInvoiceDate(Constants.getDateAsddmmmyyyy(clainInvoiceDate));
                    lb.setClaimInvoiceNo(claimInvoiceNo);

                    lb.setClaimWear(claimWear);

                    listView.add(lb);
                }
            }
            // The cursor is closed only after the loop has copied every value into beans, so
            // nothing reads from it after this point.
            cursor.deactivate();
            cursor.close();
        }
        // Clearing first keeps a repeated call from stacking a second table under the first.
        claim_layout.removeAllViews();
        // Inflated with a null parent, so the layout_ attributes on the root element of
        // item_qty_table are not applied; the same holds for every row inflated below.
        TableLayout tableLayout = (TableLayout) LayoutInflater.from(
                this).inflate(R.layout.item_qty_table, null);


            // Each bean adds 17 rows: one heading, 15 label rows in a fixed order and one
            // separator. For example, two matching claim rows give 34 rows under two identical
            // headings, and an empty list leaves the table with no rows.
            for (int j = 0; j < listView.size(); j++) {

                // The heading text is fixed, so every bean's block repeats the same heading.
                TableRow headingRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_heading, null);
                TextView headingName = (TextView) headingRow.findViewById(R.id.item_heading);
                headingName.setText("Customer Complaint Header");
                tableLayout.addView(headingRow);

                // Every data row follows one pattern: inflate item_qty_row, put the label in
                // item_lable, " :" in item_blank and the bean value in item_value, then append the
                // row. This local TableRow named claimNo hides the String field of the same name
                // inside the loop.
                TableRow claimNo = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tvClaimNoTitle = (TextView) claimNo.findViewById(R.id.item_lable);
                tvClaimNoTitle.setText("Customer Complaint No");
                TextView tvClaimNoColon = (TextView) claimNo.findViewById(R.id.item_blank);
                tvClaimNoColon.setText(" :");
                TextView tvClaimNoValue = (TextView) claimNo.findViewById(R.id.item_value);
                tvClaimNoValue.setText(listView.get(j).getClaimNo());
                tableLayout.addView(claimNo);

                TableRow dealerNo = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tvDealerNoTitle = (TextView) dealerNo.findViewById(R.id.item_lable);
                tvDealerNoTitle.setText("Dealer No");
                TextView tvDealerNoColon = (TextView) dealerNo.findViewById(R.id.item_blank);
                tvDealerNoColon.setText(" :");
                TextView tvDealerNoValue = (TextView) dealerNo.findViewById(R.id.item_value);
                tvDealerNoValue.setText(listView.get(j).getDealerNo());
                tableLayout.addView(dealerNo);

                TableRow tvdealername = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView dealer_name = (TextView) tvdealername.findViewById(R.id.item_lable);
                dealer_name.setText("Dealer Name");
                TextView tvdname = (TextView) tvdealername.findViewById(R.id.item_blank);
                tvdname.setText(" :");
                TextView dealernameValue = (TextView) tvdealername.findViewById(R.id.item_value);
                dealernameValue.setText(listView.get(j).getDealerName());
                tableLayout.addView(tvdealername);

                // Docket Date sits before Docket No; changing the displayed order means moving
                // whole row blocks.
                TableRow TvdocketDate = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView docketDate = (TextView) TvdocketDate.findViewById(R.id.item_lable);
                docketDate.setText("Docket Date");
                TextView tvDocketDate = (TextView) TvdocketDate.findViewById(R.id.item_blank);
                tvDocketDate.setText(" :");
                TextView tvNetDate = (TextView) TvdocketDate.findViewById(R.id.item_value);
                tvNetDate.setText(listView.get(j).getDocketdate());
                tableLayout.addView(TvdocketDate);

                TableRow tvdocketNo = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView doctNo = (TextView) tvdocketNo.findViewById(R.id.item_lable);
                doctNo.setText("Docket No");
                TextView docketColon = (TextView) tvdocketNo.findViewById(R.id.item_blank);
                docketColon.setText(" :");
                TextView docketNoValue = (TextView) tvdocketNo.findViewById(R.id.item_value);
                docketNoValue.setText(listView.get(j).getDocketNo());
                tableLayout.addView(tvdocketNo);

                TableRow claimCusMob = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView cueMob = (TextView) claimCusMob.findViewById(R.id.item_lable);
                cueMob.setText("Customer Mobile No");
                TextView cusmobColon = (TextView) claimCusMob.findViewById(R.id.item_blank);
                cusmobColon.setText(" :");
                TextView cusMobValue = (TextView) claimCusMob.findViewById(R.id.item_value);
                cusMobValue.setText(listView.get(j).getClaimCustMob());
                tableLayout.addView(claimCusMob);

                // Labelled Product Pattern but filled from getClaimBrand, which holds the
                // BrandDesc column.
                TableRow prData = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView prDataValue = (TextView) prData.findViewById(R.id.item_lable);
                prDataValue.setText("Product Pattern");
                TextView prdataColon = (TextView) prData.findViewById(R.id.item_blank);
                prdataColon.setText(" :");
                TextView tvPRData = (TextView) prData.findViewById(R.id.item_value);
                tvPRData.setText(listView.get(j).getClaimBrand());
                tableLayout.addView(prData);

                TableRow tvTyreNo = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tyreNo = (TextView) tvTyreNo.findViewById(R.id.item_lable);
                tyreNo.setText("Tyre Serial No");
                TextView tvTyreNoColon = (TextView) tvTyreNo.findViewById(R.id.item_blank);
                tvTyreNoColon.setText(" :");
                TextView tvTyreNoValue = (TextView) tvTyreNo.findViewById(R.id.item_value);
                tvTyreNoValue.setText(listView.get(j).getClaimTyreSerialNo());
                tableLayout.addView(tvTyreNo);

                 // Shows the inspection date already reformatted in the bean, not the raw column
                 // text.
                 TableRow tvclaimIandate = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tclmInspecDate = (TextView) tvclaimIandate.findViewById(R.id.item_lable);
                tclmInspecDate.setText("Inspection Date");
                TextView tvclaimINSP_Date_Colon = (TextView) tvclaimIandate.findViewById(R.id.item_blank);
                tvclaimINSP_Date_Colon.setText(" :");
                TextView tvclainInspectValue = (TextView) tvclaimIandate.findViewById(R.id.item_value);
                tvclainInspectValue.setText(listView.get(j).getClaimInspectionDate());
                tableLayout.addView(tvclaimIandate);

                TableRow dispsition = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView disName = (TextView) dispsition.findViewById(R.id.item_lable);
                disName.setText("Disposition");
                TextView dspColon = (TextView) dispsition.findViewById(R.id.item_blank);
                dspColon.setText(" :");
                TextView disName1 = (TextView) dispsition.findViewById(R.id.item_value);
                disName1.setText(listView.get(j).getCliamDisposition());
                tableLayout.addView(dispsition);

                TableRow defect = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView clmDescName = (TextView) defect.findViewById(R.id.item_lable);
                clmDescName.setText("Defect Desc");
                TextView dfdescColon = (TextView) defect.findViewById(R.id.item_blank);
                dfdescColon.setText(" :");
                TextView clmDescName1 = (TextView) defect.findViewById(R.id.item_value);
                clmDescName1.setText(listView.get(j).getClaimDefectDesc());
                tableLayout.addView(defect);

                // The award value is shown as stored text, with no number formatting applied.
                TableRow claimAwardValue = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView clmAwardValue = (TextView) claimAwardValue.findViewById(R.id.item_lable);
                clmAwardValue.setText("Award Value");
                TextView tvclmAwardColon = (TextView) claimAwardValue.findViewById(R.id.item_blank);
                tvclmAwardColon.setText(" :");
                TextView tvclmAwardValue = (TextView) claimAwardValue.findViewById(R.id.item_value);
                tvclmAwardValue.setText(listView.get(j).getClaimAwardValue());
                tableLayout.addView(claimAwardValue);

                TableRow invoceDate = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tvInvoceDateName = (TextView) invoceDate.findViewById(R.id.item_lable);
                tvInvoceDateName.setText("Invoice Date");
                TextView tvIDColon = (TextView) invoceDate.findViewById(R.id.item_blank);
                tvIDColon.setText(" :");
                TextView invoceDateName = (TextView) invoceDate.findViewById(R.id.item_value);
                invoceDateName.setText(listView.get(j).getClainInvoiceDate());
                tableLayout.addView(invoceDate);


                TableRow invoceNo = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tvInvoceNo = (TextView) invoceNo.findViewById(R.id.item_lable);
                tvInvoceNo.setText("Invoice No");
                TextView invoceNoColon = (TextView) invoceNo.findViewById(R.id.item_blank);
                invoceNoColon.setText(" :");
                TextView invoceNo1 = (TextView) invoceNo.findViewById(R.id.item_value);
                invoceNo1.setText(listView.get(j).getClaimInvoiceNo());
                tableLayout.addView(invoceNo);

                // The label carries a % sign, but the value is shown as read from Pwear, with no %
                // appended.
                TableRow claimwear = (TableRow) LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
                TextView tvclaimWearName = (TextView) claimwear.findViewById(R.id.item_lable);
                tvclaimWearName.setText("%Wear");
                TextView tvclaimWearColon = (TextView) claimwear.findViewById(R.id.item_blank);
                tvclaimWearColon.setText(" :");
                TextView clamimWearName = (TextView) claimwear.findViewById(R.id.item_value);
                clamimWearName.setText(listView.get(j).getClaimWear());
                tableLayout.addView(claimwear);


                // Separator row that closes this bean's block before the next heading.
                TableRow lineRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.line_row, null);
                tableLayout.addView(lineRow);



            }

        // Added once, after the loop, so the table appears only when it is fully built.
        claim_layout.addView(tableLayout);
    }

}
