/*
 * Lets the user pick promo codes for items in the cart and writes the picks into the shared cart
 * list. onCreate reads the promo list passed in the "mylist" extra and hands it to
 * getDisplayedValues. That method builds one row with a checkbox for each promo code, and check
 * listeners keep selectedPromoCodes in step with the boxes while allowing one code per material.
 * Submit calls appliedPromoCode, which copies each selected code onto the cart items with the same
 * material code and closes the screen with a result.
 */
package com.dorvodor.apollo.salesorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.R;

import java.util.ArrayList;

public class PromoCodeActivity extends Activity{

	Button bt_promo_back,bt_promo_submit;
	private LinearLayout llPromocodeLayout;
	private Context mcontext;
	String selectedDelivery;
	/**
	 * Per-row views indexed the same as promocodeList, so promoCheck[j] is the checkbox for
	 * promocodeList.get(j).
	 */
	TextView promoCode[];
	TextView promoCodeDesc[];
	TextView matDesc[];
	TextView matCode[];
	TextView orderQty[];
	TextView discount[];
	/**
	 * Promo codes currently ticked; reset to empty each time getDisplayedValues runs, and read by
	 * appliedPromoCode.
	 */
	private ArrayList<Promocode> selectedPromoCodes=null;
	CheckBox[] promoCheck;
	/**
	 * True until the first layout build; after that, later builds clear the container before
	 * adding a new table.
	 */
	boolean flag=true;
	TextView textViewemty;
	ArrayList<Promocode> promocodeList;
	int cursorLength=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_code_screen);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			promocodeList=(ArrayList<Promocode>) bundle.getSerializable("mylist");


		}

		//Initializaing the buttons
		bt_promo_back = (Button)findViewById(R.id.bt_promotake_back);
		bt_promo_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		bt_promo_submit = (Button)findViewById(R.id.bt_promo_submit);
		bt_promo_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				appliedPromoCode();
				

			}
		});

		getDisplayedValues(promocodeList);

	}

	/** Initialising each value in the returned cursor list
	 *  */
	private void getDisplayedValues(final ArrayList<Promocode> promocodeList){

		selectedPromoCodes=new ArrayList<Promocode>();
		// On the first call llPromocodeLayout is still unset, which is why clearing is skipped
		// then.
		if(!flag){
			llPromocodeLayout.removeAllViews();
		}

		flag = false;
		llPromocodeLayout = (LinearLayout) findViewById(R.id.ll_promocode);

		TableLayout table = (TableLayout) LayoutInflater.from(this).inflate(
				R.layout.table_view, null);

		cursorLength = promocodeList.size();
		promoCode = new TextView[cursorLength];
		promoCodeDesc = new TextView[cursorLength];
		matCode = new TextView[cursorLength];
		orderQty = new TextView[cursorLength];
		discount = new TextView[cursorLength];
		promoCheck = new CheckBox[cursorLength];

		// With zero codes the arrays are empty and the table gets a single emptyrecord row
		// instead.
		if(cursorLength>0){

			for (int i = 0; i < cursorLength; i++) {
				final Promocode promobean=promocodeList.get(i);
				final int pos=i;
				LinearLayout subView = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.promolist, null);

				promoCode[i] = (TextView)subView.findViewById(R.id.promocode);
				promoCodeDesc[i] = (TextView)subView.findViewById(R.id.name);
				orderQty[i] = (TextView)subView.findViewById(R.id.quantity);
				matCode[i] = (TextView)subView.findViewById(R.id.material_id);
				discount[i] = (TextView)subView.findViewById(R.id.Discount);
				promoCheck[i] = (CheckBox)subView.findViewById(R.id.ch_tableview_promo_option);

				promoCode[i].setText(""+promocodeList.get(i).getPromoCode());
				promoCodeDesc[i].setText(""+promocodeList.get(i).getPromoCodeDesc());
				orderQty[i].setText(""+promocodeList.get(i).getOrderQty());
				// The material_id view shows the material description, not the material code.
				matCode[i].setText(""+promocodeList.get(i).getMaterialDesc());
				discount[i].setText(""+promocodeList.get(i).getDiscount());


				ArrayList<SalesOrderCreateBean> arrpromo= Constants.itemInCart;

				// Only one promo code per material can be selected at a time
				promoCheck[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean status) {

						// Visits every row with the same material code, compared ignoring case.
						// The ticked box adds this row's code to the selection, and unticked boxes
						// are disabled so no second code for that material can be chosen. For
						// example, with codes A and B both for material M, ticking A selects A and
						// greys out B.
						if(status){
							for(int j=0;j<promocodeList.size();j++){        		

								if( promobean.getMaterialCode().equalsIgnoreCase(promocodeList.get(j).getMaterialCode())){

									//If the item is checked,it should be added to the selecteditems
									if(promoCheck[j].isChecked()){
										selectedPromoCodes.add(promocodeList.get(pos));
									}else{
										promoCheck[j].setEnabled(false);
									}

								}}

						}else{

							// Unticking removes this row's code and re-enables every box for the
							// same material. Calling setChecked(false) on a box that is still
							// ticked fires that box's own listener, which runs this branch for
							// that row too.
							selectedPromoCodes.remove(promocodeList.get(pos));

							for(int j=0;j<promocodeList.size();j++){        		
								if( promobean.getMaterialCode().equalsIgnoreCase(promocodeList.get(j).getMaterialCode())){
									if(promoCheck[j].isChecked()){
										promoCheck[j].setEnabled(true);
										promoCheck[j].setChecked(false);
									}else{
										promoCheck[j].setEnabled(true);
									}
								}
							} 		 

						}


					}});


				// A 1-pixel dark grey divider follows each row.
				View linev = new View(this);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				linev.setLayoutParams(lp);
				linev.setBackgroundColor(Color.rgb(51, 51, 51));

				table.addView(subView);
				table.addView(linev);
			}

			llPromocodeLayout.addView(table);

		}else{


			LinearLayout subView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.emptyrecord, null);
			table.addView(subView);


			llPromocodeLayout.addView(table);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();



	}

	/**
	 * Applies the selected promo codes to the matching cart items and returns
	 */
	public void appliedPromoCode(){
		// For each selected code, every cart item in the shared static Constants.itemInCart whose
		// material code matches, ignoring case, gets that promo code. If two selected codes share
		// a material, the later one in the list wins. An empty selection changes nothing.
		for(int i=0;i<selectedPromoCodes.size();i++){
			//matrialcode
			String materialCode=selectedPromoCodes.get(i).getMaterialCode();
			String promoCode=selectedPromoCodes.get(i).getPromoCode();
			for(int j=0;j<Constants.itemInCart.size();j++){

				if(materialCode.equalsIgnoreCase(Constants.itemInCart.get(j).getmaterialCode())){
					Constants.itemInCart.get(j).setPromocode(promoCode);
				}
			}
		}

        // Result code 100 with an empty intent; the changes reach the caller through the shared
        // cart list, not through this intent.
        Intent intent = new Intent();
		setResult(100, intent);
		finish();

	}

}
