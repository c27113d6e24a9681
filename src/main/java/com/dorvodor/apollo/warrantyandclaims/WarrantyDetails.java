/*
 * Shows one warranty, chosen by the WarrantyNo extra of the launching intent, as a table of label
 * and value rows that a spinner switches between a header view and an item view. onCreate binds
 * the views, sets the shared Constants.events database helper, reads the warranty number, then
 * wires the spinner. Each selection calls updateUI, which routes to onHeaderDetails or
 * onItemDetails. Both of those query the Warrantys table for that number, copy each cursor row
 * into a WarrantyDetailsBean held in listView, then clear warraty_layout and inflate a fresh
 * TableLayout built from the beans.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class WarrantyDetails extends Activity
{
	
	/**
	 * Warranty number from the intent extras; it stays null when the activity was started without
	 * extras, and String.valueOf then puts the text "null" into the queries.
	 */
	private String warratyNo;
	
	Button btBack;
	TextView dealerName;
	
	private String selectedItem;
	private Spinner spselectedReview;
	/**
	 * Spinner entries: their positions map straight to the index used in onItemSelected, and
	 * updateUI matches the exact strings, so renaming one means changing both places.
	 */
	private String[] select_review = {"Header", "Item"};
	
	private LinearLayout warraty_layout;
	
	
	/**
	 * Beans for the view being drawn; each query replaces this with a new list, so header and item
	 * results never mix.
	 */
	private ArrayList<WarrantyDetailsBean> listView = null;
	/**
	 * Last bean built; it is reassigned for every cursor row and only serves as a temporary while
	 * filling listView.
	 */
	WarrantyDetailsBean lb = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranty_details);

		spselectedReview = (Spinner)findViewById(R.id.sp_warranty_review);
		btBack = (Button)findViewById(R.id.bt_warranty_details_back);
		warraty_layout = (LinearLayout)findViewById(R.id.warranty_details);
		dealerName = (TextView)findViewById(R.id.tv_dealer_name);
		// Label reads as the dealer name followed by the login id in parentheses, e.g. dealerName
		// X and LoginId 7 give "X(7)".
		String name = ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(name);
		
		// Must be assigned before getReview, because the spinner's first selection runs a query
		// through this helper; it is a static field, so this replaces whatever helper it held
		// before.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// Read before getReview for the same reason: the first automatic selection builds its
			// query from this value.
			warratyNo = bundle.getString("WarrantyNo");
		}
		
		// Setting the adapter makes Android select position 0 ("Header") once the spinner is laid
		// out, so the header table is drawn without any user action.
		getReview();
		
		
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The on-screen back button behaves like the system back key.
				WarrantyDetails.this.onBackPressed();
			}
		});
	}
	private void getReview(){

		ArrayAdapter<String> adapterdepartment = new ArrayAdapter<String>(
				WarrantyDetails.this,
				android.R.layout.simple_spinner_item, select_review);

		adapterdepartment
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spselectedReview.setAdapter(adapterdepartment);

		spselectedReview
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// position indexes select_review directly, since the adapter was built
						// from that same array.
						selectedItem = select_review[position];
						updateUI();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}
	
	
	private void updateUI(){
		// selectedItem is only set by the listener, so updateUI must not run before a selection; a
		// value matching neither string would leave the previous table on screen.
		if (selectedItem.equals("Header")) {
			onHeaderDetails();
		}else if (selectedItem.equals("Item")) {
			onItemDetails();
		}
	}
	
	
	
	/**
	 * Item view: one block per Warrantys row for this number, each headed "Item # n" and listing
	 * category, tyre size, pattern, rim size, serial number and material.
	 */
	private void onItemDetails(){
	
		
		listView  =new ArrayList<WarrantyDetailsBean>();
		Cursor cView = null;
		String sQry ;
		
		// single quotes are doubled so the value stays inside the SQL literal
		sQry ="select * from Warrantys where WarrantyNo='"+String.valueOf(warratyNo).replace("'", "''")+"';";
		// One warranty number can return many rows, and each becomes a bean; a null cursor skips
		// straight to drawing, which gives a table holding only the warranty number row.
		cView = Constants.events.getSelectedEventsByRawQry(sQry);
		if (cView != null) {
			while (cView.moveToNext()) {
				String WarrantyNo = cView.getString(cView.getColumnIndex("WarrantyNo"));
				String ProductCategoryDesc = "";
				String RimSizeDesc = "";
				String TyreSizeDesc = "";
				String ProductPatternDesc = "";
				String TyreSerialNo = "";
				String WarrantyDate = "";
				String MaterialDesc = "";
				
				// A null WarrantyNo column becomes an empty string; otherwise the column is read
				// again with the same result.
				if (WarrantyNo != null) {
					WarrantyNo = cView.getString(cView.getColumnIndex("WarrantyNo"));
				} else {
					WarrantyNo = "";
				}
				
				// Each optional column is kept only when non-null, so SQL NULLs show as empty text
				// in the TextViews rather than null.
				if (cView.getString(cView.getColumnIndex("ProductCategoryDesc")) != null) {
					ProductCategoryDesc= cView.getString(cView.getColumnIndex("ProductCategoryDesc"));
				}
				
				if (cView.getString(cView.getColumnIndex("RimSizeDesc")) != null) {
					RimSizeDesc= cView.getString(cView.getColumnIndex("RimSizeDesc"));
				}
				
				if (cView.getString(cView.getColumnIndex("TyreSizeDesc")) != null) {
					TyreSizeDesc= cView.getString(cView.getColumnIndex("TyreSizeDesc"));
				}
				if (cView.getString(cView.getColumnIndex("ProductPatternDesc")) != null) {
					ProductPatternDesc = cView.getString(cView.getColumnIndex("ProductPatternDesc"));
				}
				
				if (cView.getString(cView.getColumnIndex("TyreSerialNo")) != null) {
					TyreSerialNo = cView.getString(cView.getColumnIndex("TyreSerialNo"));
				}
				if (cView.getString(cView.getColumnIndex("WarrantyDate")) != null) {
					WarrantyDate = cView.getString(cView.getColumnIndex("WarrantyDate"));
				}
				if (cView.getString(cView.getColumnIndex("MaterialDesc")) != null) {
					MaterialDesc = cView.getString(cView.getColumnIndex("MaterialDesc"));
				}
				// After the branch above WarrantyNo is non-null here, so every cursor row adds one
				// bean.
				if(WarrantyNo != null)
				{
					lb = new WarrantyDetailsBean();
					lb.setwarrantyNo(WarrantyNo);
					lb.setWarProdCat(ProductCategoryDesc);
					lb.setWarRimSize(RimSizeDesc);
					lb.setwarTyreSize(TyreSizeDesc);
					lb.setwarTyreSerialNo(TyreSerialNo);
					lb.setwarProductPattern(ProductPatternDesc);
					lb.setWarMatDesc(MaterialDesc);
					listView.add(lb);
				}

			}
			// The cursor is closed once all rows are copied; the beans hold plain strings, so
			// nothing reads the cursor afterwards.
			cView.deactivate();
			cView.close();
		}

		
		
		
		// Clearing first keeps a spinner switch from stacking a second table under the previous
		// one.
		warraty_layout.removeAllViews();
		TableLayout table = (TableLayout)LayoutInflater.from(this).inflate(R.layout.item_qty_table, null);
		// The top row shows the requested number from the field rather than from any cursor row,
		// so it appears even when no rows match.
		TableRow rowWarrantyId = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
		((TextView)rowWarrantyId.findViewById(R.id.item_lable)).setText("Warranty No");
		((TextView)rowWarrantyId.findViewById(R.id.item_blank)).setText(" :");
		((TextView)rowWarrantyId.findViewById(R.id.item_value)).setText(warratyNo);
		table.addView(rowWarrantyId);
		
		for(int i=0;i<listView.size();i++)
		{
			TableRow headingRow = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_heading, null);
			TextView textHeading = (TextView)headingRow.findViewById(R.id.item_heading);
			// Numbering is one-based: i = 0 gives "Item # 1" and i = 2 gives "Item # 3".
			textHeading.setText("Item # "+String.valueOf(i*1+1));
			table.addView(headingRow);
			
			// Each detail row inflates item_qty_row and fills its label, separator and value
			// views; the same three ids are reused for every field.
			TableRow rowProductCategoryDesc = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowProductCategoryDesc.findViewById(R.id.item_lable)).setText("Product Category");
			((TextView)rowProductCategoryDesc.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowProductCategoryDesc.findViewById(R.id.item_value)).setText(listView.get(i).getWarProdCat());
			table.addView(rowProductCategoryDesc);
			
			TableRow rowTyreSize = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowTyreSize.findViewById(R.id.item_lable)).setText("Tyre Size");
			((TextView)rowTyreSize.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowTyreSize.findViewById(R.id.item_value)).setText(listView.get(i).getwarTyreSize());
			table.addView(rowTyreSize);
			
			TableRow rowProductPattern = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowProductPattern.findViewById(R.id.item_lable)).setText("Product Pattern");
			((TextView)rowProductPattern.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowProductPattern.findViewById(R.id.item_value)).setText(listView.get(i).getwarProductPattern());
			table.addView(rowProductPattern);
			
			TableRow rowRimsize = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowRimsize.findViewById(R.id.item_lable)).setText("Rim Size");
			((TextView)rowRimsize.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowRimsize.findViewById(R.id.item_value)).setText(listView.get(i).getWarRimSize());
			table.addView(rowRimsize);
			
			TableRow rowTyreSerialNo = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowTyreSerialNo.findViewById(R.id.item_lable)).setText("Tyre Serial No");
			((TextView)rowTyreSerialNo.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowTyreSerialNo.findViewById(R.id.item_value)).setText(listView.get(i).getwarTyreSerialNo());
			table.addView(rowTyreSerialNo);
			
			TableRow rowMaterialDesc = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
			((TextView)rowMaterialDesc.findViewById(R.id.item_lable)).setText("Material Desc");
			((TextView)rowMaterialDesc.findViewById(R.id.item_blank)).setText(" :");
			((TextView)rowMaterialDesc.findViewById(R.id.item_value)).setText(listView.get(i).getWarMatDesc());
			table.addView(rowMaterialDesc);
			
			
			// line_row closes each item block as a divider.
			TableRow lineRow = (TableRow)LayoutInflater.from(this).inflate(R.layout.line_row, null);
			table.addView(lineRow);
		}
		warraty_layout.addView(table);

}
	/**
	 * Header view: invoice, customer and address data for the warranty, drawn under a "Warranty
	 * Header" heading with a divider after it.
	 */
	private void onHeaderDetails(){
		listView  =new ArrayList<WarrantyDetailsBean>();
				Cursor cView = null;
				String sQry ;
				
				// single quotes are doubled so the value stays inside the SQL literal
				sQry ="select * from Warrantys where WarrantyNo='"+String.valueOf(warratyNo).replace("'", "''")+"' group by WarrantyNo;";
				// group by WarrantyNo folds the per-item rows into one per number, so SQLite fills
				// the other columns from a single row of that group and the loop below normally
				// runs once.
				cView = Constants.events.getSelectedEventsByRawQry(sQry);
				if (cView != null) {
					while (cView.moveToNext()) {
						String WarrantyNo = cView.getString(cView.getColumnIndex("WarrantyNo"));
						String DealerNo = "";
						String InvoiceNo="";
						String InvoiceDate="";
						String CustomerMobileNo="";
						String CustomerName="";
						String AddressLine1="";
						String AddressLine2="";
						String Street="";
						String State="";
						String City="";
						String Pin="";
						String EmailID="";
						String Remarks="";
						
						// Same null-to-empty handling as onItemDetails, here applied to the
						// invoice and customer columns.
						if (WarrantyNo != null) {
							WarrantyNo = cView.getString(cView.getColumnIndex("WarrantyNo"));
						} else {
							WarrantyNo = "";
						}
						if (cView.getString(cView.getColumnIndex("DealerNo")) != null) {
							DealerNo = cView.getString(cView.getColumnIndex("DealerNo"));
						}
						
						if (cView.getString(cView.getColumnIndex("InvoiceNo")) != null) {
							InvoiceNo = cView.getString(cView.getColumnIndex("InvoiceNo"));
						}
						
						if (cView.getString(cView.getColumnIndex("InvoiceDate")) != null) {
							InvoiceDate = cView.getString(cView.getColumnIndex("InvoiceDate"));
						}
						// The cursor column names differ from the local names: MobileNo,
						// CustAddress1, CustAddress2 and Email feed the mobile, address and e-mail
						// values.
						if (cView.getString(cView.getColumnIndex("MobileNo")) != null) {
							CustomerMobileNo = cView.getString(cView.getColumnIndex("MobileNo"));
						}
						
						if (cView.getString(cView.getColumnIndex("CustomerName")) != null) {
							CustomerName = cView.getString(cView.getColumnIndex("CustomerName"));
						}
						
						if (cView.getString(cView.getColumnIndex("CustAddress1")) != null) {
							AddressLine1 = cView.getString(cView.getColumnIndex("CustAddress1"));
						}
						if (cView.getString(cView.getColumnIndex("CustAddress2")) != null) {
							AddressLine2 = cView.getString(cView.getColumnIndex("CustAddress2"));
						}
						
						if (cView.getString(cView.getColumnIndex("Street")) != null) {
							Street = cView.getString(cView.getColumnIndex("Street"));
						}
						
						if (cView.getString(cView.getColumnIndex("State")) != null) {
							State = cView.getString(cView.getColumnIndex("State"));
						}
						if (cView.getString(cView.getColumnIndex("City")) != null) {
							City = cView.getString(cView.getColumnIndex("City"));
						}
						if (cView.getString(cView.getColumnIndex("Pin")) != null) {
							Pin = cView.getString(cView.getColumnIndex("Pin"));
						}
						if (cView.getString(cView.getColumnIndex("Email")) != null) {
							EmailID = cView.getString(cView.getColumnIndex("Email"));
						}
						if (cView.getString(cView.getColumnIndex("Remarks")) != null) {
							Remarks = cView.getString(cView.getColumnIndex("Remarks"));
						}
						if(WarrantyNo != null)
						{
							lb = new WarrantyDetailsBean();
							lb.setwarrantyNo(WarrantyNo);
							lb.setwarDealerNo(DealerNo);
							lb.setwarInvoiceNo(InvoiceNo);
							// The invoice date passes through Constants.getDateAsddmmmyyyy before
							// it is stored, so the bean holds the string that method returns, not
							// the raw column value.
							lb.setwarInvoiceDate(Constants.getDateAsddmmmyyyy(InvoiceDate));
							lb.setwarCustName(CustomerName);
							lb.setwarMobileNo(CustomerMobileNo);
							lb.setwarCustAdd1(AddressLine1);
							lb.setwarCustAdd2(AddressLine2);
							lb.setwarState(State);
							lb.setwarStreet(Street);
							lb.setwarCity(City);
							lb.setwarPin(Pin);
							lb.setwarEmail(EmailID);
							listView.add(lb);
						}

					}
					cView.deactivate();
					cView.close();
				}
				
				
				
	
				
				// Unlike the item view, no standalone warranty number row is added; the number
				// appears inside each header block, so no matching rows leaves an empty table.
				warraty_layout.removeAllViews();
				TableLayout table = (TableLayout)LayoutInflater.from(this).inflate(R.layout.item_qty_table, null);

				
				for(int i=0;i<listView.size();i++)
				{
					TableRow headingRow = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_heading, null);
					TextView textHeading = (TextView)headingRow.findViewById(R.id.item_heading);
					// The heading text is fixed, so if several rows came back, every block would
					// carry the same title.
					textHeading.setText("Warranty Header");
					table.addView(headingRow);
					
					TableRow rowWarNo = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarNo.findViewById(R.id.item_lable)).setText("Warranty No");
					((TextView)rowWarNo.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarNo.findViewById(R.id.item_value)).setText(listView.get(i).getwarrantyNo());
					table.addView(rowWarNo);
					
					
					TableRow rowWarInNo = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarInNo.findViewById(R.id.item_lable)).setText("Invoice No");
					((TextView)rowWarInNo.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarInNo.findViewById(R.id.item_value)).setText(listView.get(i).getwarInvoiceNo());
					table.addView(rowWarInNo);
					
					TableRow rowWarInDate = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarInDate.findViewById(R.id.item_lable)).setText("Invoice Date");
					((TextView)rowWarInDate.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarInDate.findViewById(R.id.item_value)).setText(listView.get(i).getwarInvoiceDate());
					table.addView(rowWarInDate);
					
					TableRow rowWarMobileNo = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarMobileNo.findViewById(R.id.item_lable)).setText("Customer Mobile No");
					((TextView)rowWarMobileNo.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarMobileNo.findViewById(R.id.item_value)).setText(listView.get(i).getwarMobileNo());
					table.addView(rowWarMobileNo);
					
					TableRow rowWarCustomerName = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarCustomerName.findViewById(R.id.item_lable)).setText("Customer Name");
					((TextView)rowWarCustomerName.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarCustomerName.findViewById(R.id.item_value)).setText(listView.get(i).getwarCustName());
					table.addView(rowWarCustomerName);
					
					TableRow rowWarAddressLine1 = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarAddressLine1.findViewById(R.id.item_lable)).setText("Address Line 1");
					((TextView)rowWarAddressLine1.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarAddressLine1.findViewById(R.id.item_value)).setText(listView.get(i).getwarCustAdd1());
					table.addView(rowWarAddressLine1);
					
					TableRow rowWarAddressLine2 = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarAddressLine2.findViewById(R.id.item_lable)).setText("Address Line 2");
					((TextView)rowWarAddressLine2.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarAddressLine2.findViewById(R.id.item_value)).setText(listView.get(i).getwarCustAdd2());
					table.addView(rowWarAddressLine2);
					
					TableRow rowWarStreet = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarStreet.findViewById(R.id.item_lable)).setText("Street");
					((TextView)rowWarStreet.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarStreet.findViewById(R.id.item_value)).setText(listView.get(i).getwarStreet());
					table.addView(rowWarStreet);

					TableRow rowWarState = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarState.findViewById(R.id.item_lable)).setText("State");
					((TextView)rowWarState.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarState.findViewById(R.id.item_value)).setText(listView.get(i).getwarState());
					table.addView(rowWarState);
					
					TableRow rowWarCity = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarCity.findViewById(R.id.item_lable)).setText("City");
					((TextView)rowWarCity.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarCity.findViewById(R.id.item_value)).setText(listView.get(i).getwarCity());
					table.addView(rowWarCity);
					
					TableRow rowWarPin = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarPin.findViewById(R.id.item_lable)).setText("Pin Code");
					((TextView)rowWarPin.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarPin.findViewById(R.id.item_value)).setText(listView.get(i).getwarPin());
					table.addView(rowWarPin);
					
					TableRow rowWarEmail = (TableRow)LayoutInflater.from(this).inflate(R.layout.item_qty_row, null);
					((TextView)rowWarEmail.findViewById(R.id.item_lable)).setText("E-mail ID");
					((TextView)rowWarEmail.findViewById(R.id.item_blank)).setText(" :");
					((TextView)rowWarEmail.findViewById(R.id.item_value)).setText(listView.get(i).getwarEmail());
					table.addView(rowWarEmail);
					
					
					TableRow lineRow = (TableRow)LayoutInflater.from(this).inflate(R.layout.line_row, null);
					table.addView(lineRow);
					
					
				}
				// The table is attached only after all its rows have been added.
				warraty_layout.addView(table);

		}
}
