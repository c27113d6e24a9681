/*
 * Shows a bid form for the stock items passed in the launching intent, checks each bid, stores the
 * accepted bids locally and then submits them once the dealer accepts the terms fetched from the
 * server. onCreate copies the items into items and parallel limit arrays and builds one row per
 * item, and text watchers keep bidAmount and bidQuantity in step with those rows. onNext validates
 * the rows, writes item and header records through Constants.events, and then getLvdTermAndCond
 * sends a GET request whose tag routes the reply through onSuccess or onError. onSuccess stores
 * the parsed terms and calls getLVDTermAndCondValues. Its Accept path sets shared Constants flags
 * and calls onUpdateSync, which polls Constants.FlagForUpdate on a background thread until it can
 * show onSyncPopUp and return to Mainmenu.
 */
package com.dorvodor.apollo.lvdStock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Activity that is also the network listener for its own request, so onSuccess and onError are
 * delivered here and pass their UI work to runOnUiThread.
 */
public class LVDStockRequest extends Activity implements INetListener {

	/**
	 * Maps a row index to the latest bid amount text, written by the amount watchers next to
	 * bidAmount; quantityBid does the same for quantities.
	 */
	HashMap<Integer, String> quantityAmount = new HashMap<Integer, String>();
	HashMap<Integer, String> quantityBid = new HashMap<Integer, String>();
	TextView dealerName;
	private LinearLayout llDelStockLayout;
	int cursorLength = 0;
	ProgressDialog dialog, lvddialog;
	/**
	 * Stays true until the first getDisplayedValues call, which clears old rows only when this is
	 * false, because llDelStockLayout is still null before then.
	 */
	boolean flag = true;
	boolean minqty = false;
	boolean minamt = false;
	boolean maxqty = false;
	Button lvd_stock_place, lvd_back;
	private ArrayList<LVDRequestListBean> listView = null;
	private boolean validQty = true;
	/**
	 * Set in onNext to the LvdNo of the last stored item.
	 */
	private String doc_no = "";
	private String popUpText = "";
	private ArrayList<String> termAndcondlistView = null;
	/**
	 * Bid texts per row, indexed like items; they are filled by the text watchers or, for rows
	 * with process S, from the base price.
	 */
	private String[] bidAmount, bidQuantity;
	/**
	 * Per-row limits copied in onCreate; minBidAmount holds the base price, so a bid must reach at
	 * least that value.
	 */
	String[] minOrdQty, minBidAmount, maxOrdQty,avalibleQty;
	private EditText[] editbidAmount;
	private EditText[] editbidQuantity;
	TextView[] tvmatDesc;
	TextView[] tvBasePrice;
	/**
	 * Validated rows built by onNext, one map per item, which are read back when the local records
	 * are written.
	 */
	ArrayList<HashMap<String, String>> arrtable;
	/**
	 * Tag of the request being answered; it names the collection for parsing and storage and is
	 * read later by the onError runnable.
	 */
	String selectCollection;
	CharSequence[] termsConditionArry;
	private LVDRequestListBean singleItem;
	private ArrayList<LVDRequestListBean> items;

	/**
	 * Wraps a response entity so that its content is read through a GZIPInputStream.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		/**
		 * Each call wraps a fresh stream from the wrapped entity, so the body is decompressed as
		 * it is read.
		 */
		public InputStream getContent()
		        throws IOException, IllegalStateException {
			InputStream wrappedin = null;
			wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}
		/**
		 * Returns -1, meaning unknown length, because the compressed length of the wrapped entity
		 * does not give the decompressed size.
		 */
		public long getContentLength() {
			return -1;
		}
	}

	/**
	 * Builds a GET request that asks for gzip encoding and carries
	 * ClientConfigurationController.appConId in the X-SMP-APPCID header; the given listener
	 * receives the reply.
	 */
	public static final IRequest buildRequest(String uri,INetListener listener){
		IRequest request=new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Accept-Encoding", "gzip");
		headerParams.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headerParams);
		request.setRequestUrl(uri);
		request.setListener(listener);
		return request;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lvd_stock_request);
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		dealerName=(TextView) findViewById(R.id.tv_dealer_name);
		// Shows the dealer name followed by the login id in brackets; for example, name Alpha and
		// id 42 give Alpha(42).
		String sDealerNoName=ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(sDealerNoName);
		lvd_stock_place = (Button) findViewById(R.id.lvd_place_request);
		lvd_back = (Button) findViewById(R.id.lvd_place_request_back);
		
		// Replaces Constants.events with a helper for this context; onNext and
		// getLVDTermAndCondValues read and write through it.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		// Without extras listView stays empty, so every array below has length zero and no rows
		// are shown.
		listView = new ArrayList<LVDRequestListBean>();
		if (extras != null) {
			listView = (ArrayList<LVDRequestListBean>) extras
					.getSerializable("items");
		}
		
		// k numbers the items from 1, so the third bean gets itemNO 3, and onNext stores that
		// value as LVDItemNO.
		int k = 0;
		minOrdQty = new String[listView.size()];
		maxOrdQty = new String[listView.size()];
		minBidAmount = new String[listView.size()];
		avalibleQty=new String[listView.size()];
		items = new ArrayList<LVDRequestListBean>();
		for (int i = 0; i < listView.size(); i++) {
			k++;
			singleItem = new LVDRequestListBean();
			singleItem.setlvdNo(listView.get(i).getlvdNo());
			singleItem.setmatDesc(listView.get(i).getmatDesc());
			singleItem.setMatCode(listView.get(i).getMatCode());
			singleItem.setbasePrice(listView.get(i).getbasePrice());
			singleItem.setmfgMonthy(listView.get(i).getmfgMonthy());
			singleItem.setmfgYear(listView.get(i).getmfgYear());
			singleItem.settyreSize(listView.get(i).gettyreSize());
			singleItem.setavailableQuantity(listView.get(i)
					.getavailableQuantity());
			singleItem.setminOrdQuantity(listView.get(i).getminOrdQuantity());
			singleItem.setMaxOrdQuantity(listView.get(i).getMaxOrdQuantity());
			singleItem.setlvdProcess(listView.get(i).getlvdProcess());
			singleItem.setLvdFromDate(listView.get(i).getLvdFromDate());
			singleItem.setLvdToDate(listView.get(i).getLvdToDate());
			singleItem.setitemNO(k + "");
			
			// The limit arrays share index i with items, and onNext relies on this when it checks
			// row i.
			minOrdQty[i] = listView.get(i).getminOrdQuantity();
			maxOrdQty[i] = listView.get(i).getMaxOrdQuantity();
			minBidAmount[i] = listView.get(i).getbasePrice();
			avalibleQty[i] = listView.get(i).getavailableQuantity();
			
			items.add(singleItem);
		}
		
		// The row arrays are sized once here; getDisplayedValues fills the view slots, and the
		// watchers write to the same indexes.
		bidAmount = new String[items.size()];
		bidQuantity = new String[items.size()];
		editbidAmount = new EditText[items.size()];
		editbidQuantity = new EditText[items.size()];
		tvmatDesc = new TextView[items.size()];
		tvBasePrice = new TextView[items.size()];
		
		lvd_stock_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext();
			}
		});
		
		lvd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		getDisplayedValues(items);
	}

	/**
	 * Reads the terms that onSuccess stored locally, then either asks the dealer to accept them or
	 * starts the sync directly. Each cursor row adds its ten TermsCondition columns in order,
	 * nulls included, and the size check counts those nulls, so any row at all leads to the
	 * dialog. Both paths first cancel lvddialog, which getLvdTermAndCond opened. Accept and the
	 * no-terms path set Constants.lvdstockUpdate and Constants.isCreateFlag before calling
	 * onUpdateSync; Decline goes back. Any exception is swallowed.
	 */
	public void getLVDTermAndCondValues() {

		try {
			listView = new ArrayList<LVDRequestListBean>();
			termAndcondlistView = new ArrayList<String>();
			Cursor events = Constants.events
					.getEvents(Constants.LVD_TERMS_CONDITIONS);

			if (events != null) {
				events.getCount();
				// Every cursor row adds ten entries, so two rows give twenty entries before
				// settermsNCondMesg removes the nulls.
				while (events.moveToNext()) {
					String TxtTerms1 = events.getString(events
							.getColumnIndex("TermsCondition1"));
					String TxtTerms2 = events.getString(events
							.getColumnIndex("TermsCondition2"));
					String TxtTerms3 = events.getString(events
							.getColumnIndex("TermsCondition3"));
					String TxtTerms4 = events.getString(events
							.getColumnIndex("TermsCondition4"));
					String TxtTerms5 = events.getString(events
							.getColumnIndex("TermsCondition5"));
					String TxtTerms6 = events.getString(events
							.getColumnIndex("TermsCondition6"));
					String TxtTerms7 = events.getString(events
							.getColumnIndex("TermsCondition7"));
					String TxtTerms8 = events.getString(events
							.getColumnIndex("TermsCondition8"));
					String TxtTerms9 = events.getString(events
							.getColumnIndex("TermsCondition9"));
					String TxtTerms10 = events.getString(events
							.getColumnIndex("TermsCondition10"));

					
					termAndcondlistView.add(TxtTerms1);
					termAndcondlistView.add(TxtTerms2);
					termAndcondlistView.add(TxtTerms3);
					termAndcondlistView.add(TxtTerms4);
					termAndcondlistView.add(TxtTerms5);
					termAndcondlistView.add(TxtTerms6);
					termAndcondlistView.add(TxtTerms7);
					termAndcondlistView.add(TxtTerms8);
					termAndcondlistView.add(TxtTerms9);
					termAndcondlistView.add(TxtTerms10);

				}
				events.deactivate();
				events.close();
			}
			

			Log.i("ARRAY", "" + listView.size());

			if (termAndcondlistView.size() != 0) {
				lvddialog.cancel();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Term and Conditions");
				builder.setMessage(settermsNCondMesg())
						.setCancelable(false)
						.setPositiveButton("Accept",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										Constants.lvdstockUpdate = true;
										Constants.isCreateFlag = true;
										onUpdateSync();
									}
								})
						.setNegativeButton("Decline",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										onBackPressed();

									}
								});
				builder.show();

			} else {
				lvddialog.cancel();
				Constants.lvdstockUpdate = true;
				Constants.isCreateFlag = true;
				onUpdateSync();

			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Removes every null entry from the terms list itself and joins the rest as bullet lines; for
	 * example, A, null, B gives "* A" and "* B", each ending in a newline. Returns null if an
	 * exception occurs.
	 */
	public String settermsNCondMesg() {
		String strTermscond = "";
		try {
			termAndcondlistView.removeAll(Collections.singleton(null));
			for (String TermsList : termAndcondlistView) {
				strTermscond += "* " + TermsList + "\n";
			}
			return strTermscond;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds one inflated row per bean inside a single table and adds that table to
	 * llDelStockLayout. Each row shows the description and basePrice/minOrdQuantity, for example
	 * 1500/4. Its two fields report every edit into bidAmount and bidQuantity at the row index
	 * held in selvalue. With an empty list nothing is added.
	 */
	private void getDisplayedValues(ArrayList<LVDRequestListBean> aCol) {
		if (!flag)
			llDelStockLayout.removeAllViews();
		flag = false;
		llDelStockLayout = (LinearLayout) findViewById(R.id.lllvdStockCreate);
		TableLayout tableLayout = null;
		LinearLayout linearTableRowLayout = null;

		tableLayout = (TableLayout) LayoutInflater.from(this).inflate(
		        R.layout.table_view, null);
		cursorLength = aCol.size();
		if (cursorLength > 0) {

			for (int i = 0; i < cursorLength; i++) {
				linearTableRowLayout = (LinearLayout) LayoutInflater.from(this)
				        .inflate(R.layout.lvd_stock_req_with_table_view, null);

				tvmatDesc[i] = (TextView) linearTableRowLayout
				        .findViewById(R.id.tv_lvd_stock_request_matdesc);
				tvBasePrice[i] = (TextView) linearTableRowLayout
				        .findViewById(R.id.tv_lvd_stock_request_baseprice);
				editbidAmount[i] = (EditText) linearTableRowLayout
				        .findViewById(R.id.tv_lvd_stock_request_bid_amount);
				editbidQuantity[i] = (EditText) linearTableRowLayout
				        .findViewById(R.id.tv_lvd_stock_request_bid_quantity);

				tvmatDesc[i].setText("" + aCol.get(i).getmatDesc());
				tvBasePrice[i].setText(aCol.get(i).getbasePrice() + "/"
				        + aCol.get(i).getminOrdQuantity());

				// For process S the amount is fixed to the base price and bidAmount is set
				// directly, because the watcher is attached only afterwards and would not see this
				// setText.
				if(aCol.get(i).getlvdProcess().toString().equals("S"))
				{
					editbidAmount[i].setEnabled(false);
					editbidAmount[i].setText("" + aCol.get(i).getbasePrice());
					bidAmount[i] = editbidAmount[i].getText().toString();
				}
				else
					editbidAmount[i].setEnabled(true);

				// Final copy of i, because the anonymous watchers need an effectively final index.
				final int selvalue = i;

				editbidAmount[i].addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
					        int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
					        int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String string = s.toString();
						bidAmount[selvalue] = string;
						quantityAmount.put(selvalue, s.toString());

						System.out.println("1---*****--->"
						        + selvalue
						        + string);
					}
				});

				editbidQuantity[i].addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
					        int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
					        int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String string = s.toString();
						bidQuantity[selvalue] = string;
						quantityBid.put(selvalue, s.toString());

						System.out.println("1---*****--->"
						        + selvalue
						        + string);
					}
				});
				tableLayout.addView(linearTableRowLayout);

			}

			llDelStockLayout.addView(tableLayout);
		}

	}

	/**
	 * Runs only with a data connection and checks rows in order, stopping at the first failure
	 * with one error dialog. A row passes when both fields are filled, the amount is above zero
	 * and at least the base price once commas are removed, and the quantity is within the minimum,
	 * maximum and available quantity. A row with either field empty fails, so every row needs a
	 * bid before anything is stored. Example: base 1,500, min 2, max 10, available 6 and a bid of
	 * 1500 for 7 fails on available quantity.
	 */
	private void onNext() {
		// Separate from the field named flag; true means a check failed, and then nothing is
		// stored.
		boolean flag = false;
		if(Constants.isNetworkAvailable(getApplicationContext()))
		{
			arrtable = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < items.size(); i++) {
				if (bidAmount[i] != null
				        && !bidAmount[i].trim().toString().equalsIgnoreCase("")
				        && bidQuantity[i] != null
				        && !bidQuantity[i].trim().toString().equalsIgnoreCase("")) {

					if(!(Double.parseDouble(bidAmount[i]) >0))
					{
						flag = true;
						displayError("Please enter valid bid amount");
						break;
					}
					if (!(Double.parseDouble(bidAmount[i].toString()
							.replaceAll(",", "")) >= Double.parseDouble(minBidAmount[i]
							.toString().replaceAll(",", ""))))
					{
						flag = true;
						displayError("Entered bid amount should be greater or equal to minimum bid amount");
						break;
					}
					if(!(Integer.parseInt(bidQuantity[i]) >= Integer.parseInt(minOrdQty[i])))
					{

						flag = true;
						displayError("Entered bid quantity should be greater or equal to minimum  bid quantity");
						break;
					}
					if(!(Integer.parseInt(bidQuantity[i]) <= Integer.parseInt(maxOrdQty[i])))
					{
						flag = true;
						displayError("Entered bid quantity should be lesser or equal to maximum  bid quantity");
						break;
					}
					if(!(Integer.parseInt(bidQuantity[i]) <= Integer.parseInt(avalibleQty[i])))
					{
						flag = true;
						displayError("Entered bid quantity should be lesser or equal to avialable quantity");
						break;
					}
					// Copies the bean fields and the entered bid into one map, under keys that the
					// storage loop below reads back.
					LVDRequestListBean item = items.get(i);
					HashMap<String, String> hashParams = new HashMap<String, String>();
					hashParams.put("LvdNo", item.getlvdNo());
					hashParams.put("MatDesc", item.getmatDesc());
					hashParams.put("MatCode", item.getMatCode());
					hashParams.put("basePrice", item.getbasePrice());
					hashParams.put("month", item.getmfgMonthy());
					hashParams.put("year", item.getmfgYear());
					hashParams.put("tyreSize", item.gettyreSize());
					hashParams.put("availableQuantity", item.getavailableQuantity());
					hashParams.put("minOrdQuantity", item.getminOrdQuantity());
					hashParams.put("maxOrdQuantity", item.getMaxOrdQuantity());
					hashParams.put("itemNO", item.getitemNO());
					hashParams.put("FromDate", item.getLvdFromDate());
					hashParams.put("ToDate", item.getLvdToDate());
					hashParams.put("bidAmount", bidAmount[i]);
					hashParams.put("bidQuantity", bidQuantity[i]);
					arrtable.add(hashParams);
				}
				else if (bidAmount[i] != null
						&& !bidAmount[i].trim().toString().equalsIgnoreCase("")&&(bidQuantity[i] == null
						|| bidQuantity[i].trim().toString().equalsIgnoreCase("")))
				{
					flag = true;
					displayError("Please enter valid bid qty to place request");
					break;
				}
				else if	(bidQuantity[i] != null
						&& !bidQuantity[i].trim().toString().equalsIgnoreCase("")&&(bidAmount[i] == null
						|| bidAmount[i].trim().toString().equalsIgnoreCase("")))
				{
					flag = true;
					displayError("Please enter valid bid amount to place request");
					break;
				}
				else
				{
					flag = true;
					displayError("Please enter valid bid amount to place request");
					break;
				}
			}			
			
		}
		else
		{
			flag = true;
			displayError("LVD Request cannot be place due to no data connection");
		}
		
		if (!flag) {
			// store the bid items and the request header locally, then fetch the terms and conditions
			try {
				// Each validated row becomes one item record marked NEW; numeric fields lose their
				// commas, so 1,500 is stored as 1500.
				for (int i = 0; i < arrtable.size(); i++) {
					HashMap<String, String> item = arrtable.get(i);
					Hashtable<String, String> htputParams = new Hashtable<String, String>();
					htputParams.put("LVDNo", item.get("LvdNo"));
					doc_no = item.get("LvdNo");
					htputParams.put("LVDItemNO", item.get("itemNO"));
					htputParams.put("RequestedDate", Constants.getNewDateForUpdateTime());
					htputParams.put("DealerNo", ClientConfigurationController.username);
					htputParams.put("MaterialDesc", item.get("MatDesc"));
					htputParams.put("MaterialCode", item.get("MatCode"));
					htputParams.put("ManufacYear", item.get("year"));
					htputParams.put("ManufacMonth", item.get("month"));
					htputParams.put("DateFrom", item.get("FromDate"));
					htputParams.put("DateTo", item.get("ToDate"));
					htputParams.put("BasePrice", item.get("basePrice").replace(",",""));
					htputParams.put("DealerPrice", item.get("bidAmount").replace(",",""));
					htputParams.put("AvailableQuantity", item.get("availableQuantity").replace(",",""));
					htputParams.put("MinOrdQuantity", item.get("minOrdQuantity").replace(",",""));
					htputParams.put("MaxOrdQuantity", item.get("maxOrdQuantity").replace(",",""));
					htputParams.put("RequestedQuantity", item.get("bidQuantity").replace(",",""));
					htputParams.put("StatusUpdate", "NEW");
					Constants.events.insert(Constants.LVD_STOCK_ITEM, htputParams);
				}
				try {
					// Inserts a NEW header for the dealer when the raw query finds no NEW rows in
					// LVDStkRequests; otherwise it updates the header through updateLvdHeader with
					// NEW. Any exception here is ignored, and the terms request still runs.
					Cursor cursor = Constants.events
					        .getSelectedEventsByRawQry("select * from LVDStkRequests where StatusUpdate='NEW'");

					Hashtable<String, String> htputParams1 = new Hashtable<String, String>();
					htputParams1.put("LVDNo", "0000000000");
					htputParams1.put("DealerNo", ClientConfigurationController.username);
					htputParams1.put("StatusUpdate", "NEW");
					if (cursor.getCount() == 0) {
						Constants.events.insert(
						        Constants.LVD_STOCK_HEADER, htputParams1);
					} else {
						Constants.events.updateLvdHeader(
						        Constants.LVD_STOCK_HEADER, htputParams1,
						        "NEW");
					}

					cursor.deactivate();
					cursor.close();
				}

				catch (Exception exception) {
				}
				try {
					termsNCondition();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Single entry point from onNext to the terms request.
	 */
	public void termsNCondition() {
		getLvdTermAndCond();
	}

	/**
	 * Opens lvddialog, which is closed only by the terms handling, by onError or by a response
	 * that fails to load, then queries the terms filtered by the logged-in dealer.
	 */
	public void getLvdTermAndCond() {
		try {
			lvddialog = ProgressDialog.show(LVDStockRequest.this, "", "Please wait..",
			        true);
			lvddialog.setCancelable(false);
			lvddialog.setCanceledOnTouchOutside(false);
			String loURLLVDTermsContion;
			
			// Example: username D1 gives appEndPoint followed by
			// LVDTermsConditions?$filter=DealerNo%20eq%20'D1', with the spaces percent-encoded.
			loURLLVDTermsContion = ClientConfigurationController.appEndPoint + "LVDTermsConditions"
			        + "?$filter=DealerNo%20eq%20'" + ClientConfigurationController.username + "'";
			
			IRequest request=buildRequest(loURLLVDTermsContion,this);
			request.setPriority(1);
			// onSuccess uses this tag as the collection name, and only the LVDTermsConditions tag
			// leads on to getLVDTermAndCondValues.
			request.setRequestTAG("LVDTermsConditions");
			Constants.mApplication.getRequestManager().makeRequest(request);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a cancellable progress dialog while a background thread waits for
	 * Constants.FlagForUpdate to become true. The thread waits 3000 ms, then advances the progress
	 * every 100 ms, wrapping back to 0 at 100, until it sees the flag. It then cancels the dialog
	 * and shows onSyncPopUp on the UI thread.
	 */
	private void onUpdateSync() {
		
		UpdateProgDialogView.getInstance().callScheduleonexit(LVDStockRequest.this);

		
		popUpText="Submitting LVD Stock, please wait";
		dialog = new ProgressDialog(LVDStockRequest.this);
		dialog.setMessage(popUpText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {

			public void run() {
				try {

					// Polling starts only after this 3000 ms delay, even if the flag is already
					// true.
					Thread.sleep(3000);
					int progressStatus = 0;

					while (!Constants.FlagForUpdate) {
						// Update the progress bar, starting over once it is full
						progressStatus += 1;
						dialog.setProgress(progressStatus);
						Thread.sleep(100);
						if (progressStatus == 100)
							progressStatus = 0;
					}

					// Reached once the loop has seen the flag; cancel and onSyncPopUp are posted
					// to the UI thread because they touch views.
					if (Constants.FlagForUpdate) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								dialog.cancel();
								
								onSyncPopUp();
							}
						});
					}

				} catch (InterruptedException e) {
					System.out.println("InterruptedException in onUpdateSync"
							+ e);
					e.printStackTrace();
				}
			}
		}).start();

		// Cancel asks for confirmation. Yes closes both dialogs, calls terminate on the request
		// manager and opens Mainmenu. No starts another polling loop that only moves the progress;
		// the first thread, which is still running, is the one that shows onSyncPopUp.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LVDStockRequest.this);
						builder.setMessage("Do you want to cancel synchronisation?")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												LVDStockRequest.this.dialog.cancel();
												dialog.cancel();
												Constants.mApplication.getRequestManager().terminate();
												Intent mainmenu = new Intent(
														LVDStockRequest.this,
														Mainmenu.class);
												startActivity(mainmenu);
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												new Thread(new Runnable() {
													@Override
													public void run() {

														try {

															Thread.sleep(3000);

															int progressStatus = 0;

															while (!Constants.FlagForUpdate) {
																// Update the progress bar, starting over once it is full
																progressStatus += 1;
																LVDStockRequest.this.dialog.setProgress(progressStatus);
																Thread.sleep(100);
																if (progressStatus == 100)
																	progressStatus = 0;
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
						builder.show();
					}
				});
		dialog.show();
	}

	/**
	 * Both branches reset the same four Constants flags and return to Mainmenu; only the message
	 * depends on FlagForSyncError. Resetting FlagForUpdate lets the next onUpdateSync wait again
	 * instead of ending at once.
	 */
	public void onSyncPopUp() {
		
		if (!Constants.FlagForSyncError) {
			popUpText="LVD request successfully placed";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LVDStockRequest.this);
			builder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Constants.FlagForUpdate = false;
									Constants.FlagForSyncError = false;
									Constants.lvdstockUpdate = false;
									Constants.isCreateFlag = false;
									popUpText = "";
									onMainmenu();
								}
							});
			builder.show();
		} else {
			popUpText="LVD sync completed with errors";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LVDStockRequest.this);
			builder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Constants.FlagForUpdate = false;
									Constants.FlagForSyncError = false;
									Constants.lvdstockUpdate = false;
									Constants.isCreateFlag = false;
									popUpText = "";
									onMainmenu();
								}
							});
			builder.show();
		}
	}

	private void onMainmenu() {
		Intent mainmenu = new Intent(LVDStockRequest.this, Mainmenu.class);
		startActivity(mainmenu);
	}

	/**
	 * Shows a non-cancellable message with one Ok button that only closes it; callers stop their
	 * own work after calling this.
	 */
	public void displayError(String sMessage) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(sMessage).setCancelable(false)
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
			        }
		        });
		builder1.show();
	}
	

		/**
		 * Decompresses a gzip reply and parses its body as OData entries for the collection named
		 * by the request tag. It then calls deleteTablesNULL and insertEvent for that collection,
		 * and for the LVDTermsConditions tag it runs getLVDTermAndCondValues on the UI thread. A
		 * null response reaches response.getEntity() and throws, so it ends in the catch path,
		 * which cancels lvddialog and shows a retry message.
		 */
		@Override
		public void onSuccess(IRequest request, IResponse response) {
			selectCollection = "";
			try {
				if (response != null) {
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					// Only a Content-Encoding of gzip, in any letter case, causes the wrap; other
					// encodings are read as they are.
					if (contentEncoding != null&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipDecompressingEntity(response.getEntity()));
					}
				}
				Constants.getDocs();
				selectCollection = request.getRequestTAG();
				String jResponse= EntityUtils.toString(response.getEntity());
				List<IODataEntry> succesList=Constants.parser.parseODataEntries(jResponse, selectCollection,Constants.schema);
				succesList.size();
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(succesList,Constants.schema,selectCollection);
				LogController.getInstance(getApplicationContext()).I(selectCollection+" : LVDTermsConditions synced successfully");
				if(selectCollection.equalsIgnoreCase("LVDStocks")){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
				if(selectCollection.equalsIgnoreCase("LVDTermsConditions")){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getLVDTermAndCondValues();							
						}
					});	
				}

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lvddialog.cancel();
						new AlertDialog.Builder(LVDStockRequest.this)
								.setMessage("Unable to load LVD terms and conditions, please try again.")
								.setCancelable(false)
								.setPositiveButton("Ok", null).show();
					}
				});
			}
		}

		/**
		 * UI work comes first: lvddialog is closed, the failure is logged and an alert is shown
		 * whose Ok goes back. The rest only builds a log line. It decompresses and parses an OData
		 * error body when one is available, then logs the server message and code if present, or
		 * otherwise the errorCode description with the HTTP status. Example: errorCode 3, no body
		 * and status 503 log "Network error:  (503)".
		 */
		@Override
		public void onError(IRequest request, IResponse response, IRequestStateElement errorData) {
			selectCollection = "";
			selectCollection = request.getRequestTAG();
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					lvddialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection +" : LVDTermsConditions request failed");
					AlertDialog.Builder builder1 = new AlertDialog.Builder(LVDStockRequest.this);
					builder1.setMessage("LVDTermsConditions request failed").setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							onBackPressed();
						}
					});
					builder1.show();	
				}
			});
			try {
				int errorCode = errorData.getErrorCode();
				int httpStatusCode = errorData.getHttpStatusCode();
				errorData.getHttpResponse();
				try {
					errorData.getHttpResponse().getStatusLine().getReasonPhrase();
				} catch (Exception e) {
					e.getMessage();
				}
				Header gzipHeader = null;
				IODataError odataError = null;
				try {
					// Treats the response as an HttpResponse; any exception here, including a
					// failed cast, is logged and leaves gzipHeader null, so no wrap happens.
					gzipHeader = ((HttpResponse) response).getEntity().getContentEncoding();
				} catch (Exception e) {
					LogController.getInstance(getApplicationContext()).E(selectCollection+" Create(onError) : " +e.getMessage());
				}

				// When the error body is gzip-encoded, the entity is wrapped for decompression
				// before it is parsed below.
				if (gzipHeader != null) {
					HeaderElement[] codecs = gzipHeader.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							((HttpResponse) response).setEntity(new GzipDecompressingEntity(((HttpResponse) response).getEntity()));
							break;
						}
					}
				}

				try {
					InputStream errorContent = response != null ? response.getEntity().getContent() : null;
					// Parsing runs only when the stream reports bytes available; otherwise
					// odataError stays null and the fallback description is used.
					if (errorContent != null && errorContent.available() > 0) {
						odataError = Constants.parser.parseODataError(errorContent);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					LogController.getInstance(getApplicationContext()).E(e.getMessage());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					LogController.getInstance(getApplicationContext()).E(e.getMessage());
				} catch (ParserException e) {
					e.printStackTrace();
					LogController.getInstance(getApplicationContext()).E(e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					LogController.getInstance(getApplicationContext()).E(e.getMessage());
				}

				String sErrorMessage = odataError != null ? odataError.getMessage() : null;
				Object oErrorCode = odataError != null ? odataError.getErrorCode() : null;
				String sErrorDesc = "";

				// Values outside 1 to 6 fall through to the Unknown error text.
				switch (errorCode) {
				case 1:
					sErrorDesc = "HTTP error: " + "";
					break;

				case 2:
					sErrorDesc = "Parse error: " + "";
					break;

				case 3:
					sErrorDesc = "Network error: " + "";
					break;

				case 4:
					sErrorDesc = "Authentication error: " + "";
					break;

				case 5:
					sErrorDesc = "Client error: " + "";
					break;
				case 6:
					sErrorDesc = "Request error: " + "";
					break;
				default:
					sErrorDesc = "Unknown error: " + "";
				}

				LogController.getInstance(getApplicationContext()).E(
						"" + (sErrorMessage == null ? sErrorDesc
								: sErrorMessage) + " ("
								+ (oErrorCode == null ? Integer.valueOf(httpStatusCode) : oErrorCode) + ")");
			} catch (Exception e) {
				LogController.getInstance(getApplicationContext()).E("onError"+e.getMessage());
			}
		}

}
