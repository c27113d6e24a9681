/*
 * Shows one scheme's details as a grid built from the SchemeDetails table, for the scheme id
 * passed in the SchemeID extra. onCreate starts a fixed chain of calls. The header query fills one
 * row of description cells. Only if that row is non-empty does the item query load every row of
 * the scheme, then a distinct sequence query runs, and getItemsrow splits the loaded rows into
 * display rows appended beneath the header. Each step stores its results in fields that the next
 * step reads.
 */
package com.dorvodor.apollo.schemes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;

import java.util.ArrayList;

public class SchemesDetails extends Activity {

	/**
	 * False once a header row has been rendered, so a later header render first clears the
	 * container found on the previous pass; on the first pass that container is still null.
	 */
	boolean flag = true;
	TextView dealerName;
	Button btBack;
	ArrayList<String> header;
	TextView[] headerDesc, itemDesc;
	String schemeId;
	int cursorLength = 0;
	private LinearLayout llDelStockLayout;
	/**
	 * Every SchemeDetails row of the current scheme, in the order the cursor returned them;
	 * getItemsrow groups it into display rows.
	 */
	private ArrayList<SchemeBean> listView = null;
	private ArrayList<String> protalseq = null;
	/**
	 * tempArray collects the row being built and itemDisplay is the list handed to rendering; both
	 * are cleared after each flush inside the loop.
	 */
	private ArrayList<SchemeBean> itemDisplay = null;
	private ArrayList<SchemeBean> tempArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheme_details);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		btBack = (Button) findViewById(R.id.bt_scheme_details_back);
		dealerName.setText(ClientConfigurationController.username);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			schemeId = bundle.getString("SchemeID");
		}
		// Replaces the username written just above, e.g. dealer name Depot A with login id 1001
		// shows as Depot A(1001).
		String dealerNames = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerNames);
		// Every query method reads this static helper, so it must be assigned before the chain
		// starts on the next line.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		getSchemeDetailsHeader();

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// Escapes single quotes so the scheme id stays inside the SQL string literal
	private String quotedSchemeId() {
		// String.valueOf turns a missing extra into the text null, so the queries run with that
		// value instead of throwing.
		return String.valueOf(schemeId).replace("'", "''");
	}

	public void getSchemeDetailsHeader() {
		try {
			header = new ArrayList<String>();
			// Distinct applies to the Prtlseq and Description pair; rows with an empty or NULL
			// Description fail the comparison and produce no header cell.
			String query = "select distinct(Prtlseq),Description from SchemeDetails where SchemeNo ='"+quotedSchemeId()+"'" +
					" and Description != ''";
			Cursor cursor = Constants.events.getSelectedEventsByRawQry(query);
			if (cursor != null) {

				String description;
				while (cursor.moveToNext()) {
					if (cursor.getString(cursor.getColumnIndex("Description")) != null)
						description = cursor.getString(cursor.getColumnIndex("Description"));
					else
						description = "";
					header.add(description);

				}
				cursor.deactivate();
				cursor.close();
			}

			Log.i("ARRAY", "" + header.size());
		} catch (Exception e) {
			Log.e("SchemesDetails", "Failed to read scheme header", e);
			// Returning here skips rendering, so a failed header query leaves the screen with no
			// header and no items.
			return;
		}
		getDisplayedHeaderValues(header);
	}

	private void getDisplayedHeaderValues(ArrayList<String> headerList) {
		if (!flag)
			llDelStockLayout.removeAllViews();
		flag = false;
		llDelStockLayout = (LinearLayout) findViewById(R.id.ll_scheme_header);
		LinearLayout mLinearLayoutHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scheme_layout_header_and_item, null);
		cursorLength = headerList.size();
		headerDesc = new TextView[cursorLength];
		// With no header descriptions the item queries never run, so nothing below the header is
		// shown.
		if (cursorLength > 0) {
			for (int i = 0; i < cursorLength; i++) {
				String rtrValue = (headerList.get(i));
				LinearLayout mLinearLayoutInner = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scheme_table_header, null);
				headerDesc[i] = (TextView) mLinearLayoutInner.findViewById(R.id.tv_scheme_header);
				headerDesc[i].setText(rtrValue);
				mLinearLayoutHeader.addView(mLinearLayoutInner);
			}
			llDelStockLayout.addView(mLinearLayoutHeader);
			getSchemeItems();
		}
	}

	public void getSchemeItems() {
		try {
			listView = new ArrayList<SchemeBean>();
            String query = "select * from SchemeDetails where SchemeNo ='" + quotedSchemeId() + "'";
            Cursor cursor = Constants.events.getSelectedEventsByRawQry(query);
            if (cursor != null) {

                String description;
                String value;
                String seqNo;
                String schemeNo;
                while (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex("Description")) != null)
                    	description = cursor.getString(cursor.getColumnIndex("Description"));
                    else
                    	description = "";
                    if (cursor.getString(cursor.getColumnIndex("Value")) != null)
                    	value = cursor.getString(cursor.getColumnIndex("Value"));
                    else
                    	value = "";
                    if (cursor.getString(cursor.getColumnIndex("Prtlseq")) != null)
                    	seqNo = cursor.getString(cursor.getColumnIndex("Prtlseq"));
                    else
                    	seqNo = "";
                    if (cursor.getString(cursor.getColumnIndex("SchemeNo")) != null)
                    	schemeNo = cursor.getString(cursor.getColumnIndex("SchemeNo"));
                    else
                    	schemeNo = "";

                    SchemeBean sb = new SchemeBean();
                    sb.setSchemeDescription(description);
                    sb.setSchemeId(schemeNo);
                    sb.setSchemeSeqNo(seqNo);
                    sb.setSchemeValue(value);
                    listView.add(sb);

                }
                cursor.deactivate();
                cursor.close();
            }
			Log.i("ARRAY", "" + header.size());
		} catch (Exception e) {
			// A failure is only swallowed; getSeqNo still runs and the rows read before it stay in
			// listView.
			e.getMessage();
		}
		getSeqNo();
	}

	public void getSeqNo() {
		try {
			protalseq = new ArrayList<String>();
			// Sorting on the cast value orders sequence numbers by number rather than as text,
			// e.g. 2 before 10.
			String query = "select distinct(Prtlseq) from SchemeDetails where SchemeNo ='"+quotedSchemeId()+"' order by " +
					"cast(Prtlseq as unsigned)";
			Cursor cursor = Constants.events.getSelectedEventsByRawQry(query);
			if (cursor != null) {

				String seqNo;
				while (cursor.moveToNext()) {
					if (cursor.getString(cursor.getColumnIndex("Prtlseq")) != null)
						seqNo = cursor.getString(cursor.getColumnIndex("Prtlseq"));
					else
						seqNo = "";
					protalseq.add(seqNo);
				}
				cursor.deactivate();
				cursor.close();
			}
			Log.i("ARRAY", "" + header.size());
		} catch (Exception e) {
			e.getMessage();
		}
		getItemsrow();
	}

	/**
	 * A display row starts each time the first row's Prtlseq comes round again. E.g. sequences
	 * 1,2,3,1,2,3: items 1 to 3 collect, the second 1 flushes [1,2,3] and starts a new row, and
	 * the last index flushes the second [1,2,3], giving two rows. Rows must therefore arrive
	 * grouped, with the first sequence value leading each group.
	 */
	public void getItemsrow() {
		tempArray = new ArrayList<SchemeBean>();
		itemDisplay = new ArrayList<SchemeBean>();
		if (listView.size() > 0) {
			String seqNo="";
			for (int i = 0; i < listView.size(); i++) {
				if (!seqNo.equalsIgnoreCase(listView.get(i).getSchemeSeqNo())) {
					tempArray.add(listView.get(i));
					// seqNo is set only once, from the first row, and marks where each row begins.
					if(seqNo.equalsIgnoreCase(""))
						seqNo = listView.get(i).getSchemeSeqNo();
				} else {
					itemDisplay.addAll(tempArray);
					getDisplayedItemsValues(itemDisplay);
					tempArray.clear();
					itemDisplay.clear();
					tempArray.add(listView.get(i));
				}
				// Flush the remaining row after the last element
				if (i == listView.size() - 1) {
					// Runs after either branch, so a last item that just opened a new row is still
					// rendered as a one-cell row.
					itemDisplay.addAll(tempArray);
					getDisplayedItemsValues(itemDisplay);
				}
			}
		}
	}

	/**
	 * Builds one row of value cells and appends it to the same container as the header, so rows
	 * stack under it in call order.
	 */
	private void getDisplayedItemsValues(ArrayList<SchemeBean> itemList) {
		llDelStockLayout = (LinearLayout) findViewById(R.id.ll_scheme_header);
		LinearLayout mLinearLayoutItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scheme_layout_header_and_item, null);
		LinearLayout mLinearLayoutItems = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scheme_multiple_items, null);
		cursorLength = itemList.size();
		itemDesc = new TextView[cursorLength];
		if (cursorLength > 0) {
			for (int i = 0; i < cursorLength; i++) {
				SchemeBean sbLabel = (itemList.get(i));
				LinearLayout mLinearLayoutInner = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.scheme_table_list, null);
				itemDesc[i] = (TextView) mLinearLayoutInner.findViewById(R.id.tv_scheme_item_list);
				// An empty value still gets a cell, so a row always has one cell per bean.
				if (sbLabel.getSchemeValue().length() > 0) {
					itemDesc[i].setText(sbLabel.getSchemeValue());
				} else {
					itemDesc[i].setText("");
				}
				mLinearLayoutItem.addView(mLinearLayoutInner);
			}
			llDelStockLayout.addView(mLinearLayoutItem);
		}

	}

}
