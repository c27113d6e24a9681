/*
 * Shows the tyres in the cart as editable rows, collects a serial number, RHP card number and bar
 * code for each row, and writes one warranty document to the local database before starting a
 * sync. onCreate sends a WarRhpMatEligSet eligibility request, and the rows are built only when
 * onSuccess has stored that response and loaded the per-material flags. Ticking a row's RHP box
 * runs several checks on the rows and the header: tyre count, customer email, invoice age, a
 * single material and serial age. Submit optionally fetches an OTP through WarrRegOTPCrtSet and
 * enterOTP, then onNextWithRHP inserts item and header rows and onUpdateSync polls
 * Constants.FlagForUpdate until onSyncPopUp can report the result. All row data lives in parallel
 * arrays indexed by row position and must stay aligned with Constants.itemInCart.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.salesorder.SalesOrderCreateBean;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

public class RegWarWithMatReview extends Activity implements INetListener {
	Button btOrder, btBack;
	TextView dealerName;
	EditText remarks;
	private Calendar calendar;
	/**
	 * currentYear is cut down to its last two digits in onCreate, and lasttwoYear is two less than
	 * that. currentWeek is the calendar week, and days is the invoice age in whole days.
	 */
	int currentYear, currentWeek;
	int lasttwoYear;
	long days;
	private int day;
	private int month;
	private int year;
	private LinearLayout llWarrantyReview;
	/**
	 * These row arrays are rebuilt by getDisplayValueMat with one slot per displayed material. The
	 * delete handler compacts them, so slot i always refers to the i-th remaining row.
	 */
	TextView[] matDesc;
	private EditText[] editMatSerialNo;
	ImageView[] deleteImg;
	CheckBox[] warrantyCheck;
	private EditText[] editwarrantyCardNo;
	private EditText[] editBardCode;
	private SalesOrderCreateBean singleItem;
	TextView totalOrderValue;
	private ArrayList<String> totalVal = null;
	private ArrayList<SalesOrderCreateBean> listView = null;
	ProgressDialog dialog;
	ProgressDialog paymentdialog;
	ProgressDialog otpdialog;
	
	private HashMap<String, String> headerDetail;
	TextView shippingAdrress;
	private ArrayList<SalesOrderCreateBean> items;
	boolean rhpflag = true;
	/**
	 * flageser and flagalt stop a second copy of the same age alert from opening while one is
	 * already showing. Each alert's OK handler sets its flag back to true.
	 */
	boolean flageser = true;
	boolean flagalt = true;
	private boolean validQty = true;
	HashMap<Integer,String> quantityMat=new HashMap<Integer, String>();
	String formattedDate;
	/**
	 * The document number is seven digits taken from the current epoch milliseconds. For example,
	 * 1234567890123 gives "4567890". The same value is written as WarrantyNo on every item row and
	 * on the header row.
	 */
	private String doc_no = (System.currentTimeMillis() + "").substring(3, 10);
	private String popUpText = "";
	private String proCategory ="";
	ListView matList;
	/**
	 * These hold the typed serial, RHP card and bar code for each row. They are filled by the row
	 * TextWatchers and read by index when the records are built on submit.
	 */
	private String[] matSerialNo;
	private String[] matRhpCardNo;
	private String[] matBarCodeNo;
	/**
	 * forRHPWarrenty, isMatSerialNoValid and isRHPEmpty are working results of the RHP checkbox
	 * checks. They are fields, so their values carry over from one toggle to the next.
	 */
	boolean forRHPWarrenty,isMatSerialNoValid,isRHPEmpty;
	boolean matRepated;
	ArrayList<HashMap<String, String>> arrtable;
	public String selectedBeat;
	/**
	 * Holds one MaterialNum and Flag pair for each row of the WarRhpMatEligSet table. It is loaded
	 * by getMaterialFlagList and used to hide the RHP checkbox on materials flagged "N".
	 */
	private ArrayList<MaterialFlagBean> MaterialFlag;
	boolean matflag=true;
	boolean creditFlag=true;
	String selectCollection;
	double totalOrdVal=0.00;
	String salespartnerName = "";
	String saleName2 = "";
	String country = "";
	int matcursorLength=0;
	int creditcursorLength=0;
	ArrayList<HashMap<String, String>> otpTable;

	String recentRHP="";
	String checkBoxQuery="";
	String appendStr="";
	/**
	 * Collects the material codes of the incoming items so they can be sent as the eligibility
	 * filter.
	 */
	ArrayList<String> alFreeMatList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_war_mat_list_review);
		// Creates the shared database helper that the eligibility table, the item inserts and the
		// header insert all use later on this screen.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		
		Bundle intentExtras = getIntent().getExtras();
		listView = new ArrayList<SalesOrderCreateBean>();

		if (intentExtras != null) {
			// The "items" and "Header" extras are the materials to display and the invoice and
			// customer fields. Without extras, listView stays an empty list.
			listView = (ArrayList<SalesOrderCreateBean>) intentExtras.getSerializable("items");
			headerDetail = (HashMap<String, String>) intentExtras.getSerializable("Header");
		}

		for (int i=0;i< listView.size();i++){
			SalesOrderCreateBean singleBeatItem = listView.get(i);
			alFreeMatList.add(singleBeatItem.getmaterialCode());
		}

		// The eligibility request is sent before any row exists. The table stays empty until
		// onSuccess gets the response, and if the request fails onError shows "No Materials
		// found".
		getMateriaStatus(Constants.makeOrQuery(alFreeMatList,"MaterialNum"));
		
		btOrder = (Button) findViewById(R.id.bt_warranty_review_submit);
		btBack = (Button) findViewById(R.id.bt_warranty_review_back);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		remarks = (EditText) findViewById(R.id.warranty_remarks);

		String name = ClientConfigurationController.dealerName+"("+ ClientConfigurationController.LoginId+")";

		dealerName.setText(name);
		// A calendar year ending in 24 gives priorYear "24", currentYear 24 and lasttwoYear 22.
		// The serial-number checks compare against these two-digit values.
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		String priorYear = String.valueOf(currentYear);
		priorYear = priorYear.substring(2);
		currentYear = Integer.parseInt(priorYear);
		lasttwoYear = currentYear - 2;
		currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);

		//Invoice Date Compare
		Date currentDate = Calendar.getInstance().getTime();
		try {
			SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd");
			currentDate = sdfm.parse(sdfm.format(currentDate));
			Date invdate = sdfm.parse(headerDetail.get("InvDate"));
			days = printDifference(invdate,currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Copies each cart entry into a new bean with a 1-based item number. It iterates
		// Constants.itemInCart rather than the intent list, so the arrays sized below follow the
		// cart count.
		items = new ArrayList<SalesOrderCreateBean>();
		totalVal = new ArrayList<String>(listView.size());
		int itemNo = 0;
		for (int i = 0; i < Constants.itemInCart.size(); i++) {
			itemNo = itemNo + 1;
			singleItem = new SalesOrderCreateBean();
			singleItem.setmaterialCode(Constants.itemInCart.get(i).getmaterialCode());
			singleItem.setmaterialDesc(Constants.itemInCart.get(i).getmaterialDesc());
			singleItem.setproCat(Constants.itemInCart.get(i).getproCat());
			singleItem.setbrand(Constants.itemInCart.get(i).getbrand());
			singleItem.setwidth(Constants.itemInCart.get(i).getwidth());
			singleItem.settyreSize(Constants.itemInCart.get(i).gettyreSize());
			singleItem.settyreType(Constants.itemInCart.get(i).gettyreType());
			singleItem.setrasType(Constants.itemInCart.get(i).getrasType());
			singleItem.setrasLimit(Constants.itemInCart.get(i).getrasLimit());
			singleItem.setunitPrice(Constants.itemInCart.get(i).getunitPrice());
			singleItem.setmatQuantity(Constants.itemInCart.get(i).getmatQuantity());
			singleItem.setitemNo(""+itemNo);
			items.add(singleItem);
			totalVal.add(i, "0");
		}

		// These arrays are sized from the cart. getDisplayValueMat later replaces editMatSerialNo
		// but keeps these three string arrays.
		matSerialNo = new String[items.size()];
		matRhpCardNo = new String[items.size()];
		matBarCodeNo = new String[items.size()];
		editMatSerialNo = new EditText[items.size()];

		// Submit needs a network connection. It then decides between asking for an OTP first or
		// writing the records directly.
		btOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					// Each row overwrites Constants.WarrantySerialNumber, so its final value comes
					// from the last row. warrantyCheckedFlag comes from the last row that has a
					// serial. For example, serials "1223" and "" leave the flag false, and the
					// "Please enter tyre serial number" alert appears.
					boolean warrantyCheckedFlag = false;
					for (int i = 0; i < Constants.itemInCart.size(); i++) {
						if(matSerialNo[i]!=null && !matSerialNo[i].trim().toString().equalsIgnoreCase("") && !matSerialNo[i].trim().toString().equalsIgnoreCase("0")) {
							if (matSerialNo[i].length() > 0) {
								Constants.WarrantySerialNumber = true;
								warrantyCheckedFlag = warrantyCheck[i].isChecked() ? true : false;
							}
						}else{
							Constants.WarrantySerialNumber = false;
						}
					}
					// When a ticked RHP row was the deciding row, the OTP flow runs, and enterOTP
					// later calls onNext with the entered code. Otherwise onNext gets an empty OTP
					// string.
					if (Constants.WarrantySerialNumber) {
						if (warrantyCheckedFlag) {
							getOtpMsg();
						} else {
							onNext("");
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
						builder.setMessage("Please enter tyre serial number").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
					builder.setMessage("No Internet connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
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
	 * Shows a progress dialog that cannot be cancelled and sends the eligibility GET with the OR
	 * filter built from the material codes. The request tag lets onSuccess and onError know which
	 * response arrived. An exception thrown while building or sending is swallowed.
	 */
	private void getMateriaStatus(String materialQuery){

		try {
			paymentdialog = ProgressDialog.show(this, "", "Validating Materials "+
					", Please wait..", true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);

			IRequest irequest = buildRequest(ClientConfigurationController.appEndPoint+"WarRhpMatEligSet?$filter="+materialQuery,this);
			irequest.setPriority(1);
			irequest.setRequestTAG("WarRhpMatEligSet");
			Constants.mApplication.getRequestManager().makeRequest(irequest);

		} catch (Exception e1) {
		}
	}

	/**
	 * Builds a GET request that asks for gzip and carries the application connection id header.
	 * Callbacks go to the given listener, which routes on the request tag.
	 */
	public static final IRequest buildRequest(String url, INetListener listener) {
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Accept-Encoding", "gzip");
		map.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(map);
		request.setRequestUrl(url);
		request.setListener(listener);
		return request;
	}


	/**
	 * Builds one table row per material, with description, serial field, RHP card field, bar code
	 * field, RHP checkbox and delete icon. It wires each row's listeners to the shared arrays by
	 * position. On the first call matflag is true and llWarrantyReview is still unassigned, so the
	 * old views are cleared only on later calls.
	 */
	private void getDisplayValueMat(ArrayList<SalesOrderCreateBean> listViewMat) {
		if(!matflag){
			llWarrantyReview.removeAllViews();
		}
		matflag=false;
		llWarrantyReview = (LinearLayout) findViewById(R.id.ll_warranty_review);
		
		TableLayout myTable = (TableLayout) LayoutInflater.from(this).inflate(R.layout.table_view, null);
		matcursorLength = listViewMat.size();
		matDesc = new TextView[matcursorLength];
		editMatSerialNo = new EditText[matcursorLength];
		deleteImg = new ImageView[matcursorLength];
		warrantyCheck = new CheckBox[matcursorLength];
		editwarrantyCardNo = new EditText[matcursorLength];
		editBardCode = new EditText[matcursorLength];
		if (matcursorLength > 0) {
			//Display the materials in order summary
			for (int i = 0; i < matcursorLength; i++) {
				SalesOrderCreateBean singleBeatItem = listViewMat.get(i);
				LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reg_war_review_tableview, null);
				matDesc[i] = (TextView) relativeLayout.findViewById(R.id.tv_warranty_matdesc);
				editMatSerialNo[i] = (EditText) relativeLayout.findViewById(R.id.edit_warranty_quantity);
				editwarrantyCardNo[i] = (EditText) relativeLayout.findViewById(R.id.edit_warr_rhp_card_no);
				// Each field's tag holds its row index, and the watchers read the tag rather than
				// a captured index. The delete handler renumbers the tags so they keep pointing at
				// the correct array slot after rows shift.
				editwarrantyCardNo[i].setTag(i);
				editBardCode[i] = (EditText) relativeLayout.findViewById(R.id.edit_warr_bar_code);
				editBardCode[i].setTag(i);
				final EditText cardField = editwarrantyCardNo[i];
				cardField.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Stores the card text into the slot named by the field's current tag.
						matRhpCardNo[(int) cardField.getTag()] = s.toString();
					}
				});
				final EditText barCodeField = editBardCode[i];
				barCodeField.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						matBarCodeNo[(int) barCodeField.getTag()] = s.toString();
					}
				});
				warrantyCheck[i] = (CheckBox) relativeLayout.findViewById(R.id.ch_warranty_check);
				warrantyCheck[i].setTag(i);

				// Hide the RHP check box for materials flagged as not eligible
				for(int s=0; s < MaterialFlag.size(); s++) {
					MaterialFlagBean mat = MaterialFlag.get(s);

					if (singleBeatItem.getmaterialCode().equalsIgnoreCase(mat.getMaterialNumber())) {
						if("N".equalsIgnoreCase(mat.getFlag())){
							warrantyCheck[i].setVisibility(View.GONE);
						}else{
							warrantyCheck[i].setVisibility(View.VISIBLE);
						}
						break;
					}
				}

				editMatSerialNo[i].setTag(i);
				deleteImg[i] = (ImageView) relativeLayout.findViewById(R.id.img_warranty_deleteimg);
				deleteImg[i].setTag(i);

				matDesc[i].setText("" + listViewMat.get(i).getmaterialDesc());
				// rowIndex is captured only for the log line in the serial watcher.
				final int rowIndex = i;
				final EditText serialField = editMatSerialNo[i];
				editMatSerialNo[i].addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						int row = (int) serialField.getTag();
						// Editing a serial unticks that row's RHP box. This fires the checkbox
						// listener's unticked branch and clears the RHP card fields again.
						if (warrantyCheck[row].isChecked()) {
							warrantyCheck[row].setChecked(false);
						}
						// The slot comes from this field's tag rather than rowIndex. Tags
						// are renumbered after a row is deleted, while rowIndex keeps its value
						// from when the row was built.
						EditText view = serialField;
						int pos = 0;
						try {
							pos = (int) view.getTag();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String changedText = s.toString();
						matSerialNo[pos] = changedText;
						System.out.println("1---*****--->" + rowIndex + changedText);
					}
				});
				// A tick is accepted only if every check passes in this order: exactly 2 or 4
				// rows, a non-empty customer email, an invoice no more than 15 days old, all cart
				// items of one material, and a valid WWYY serial on every row. A failure unticks
				// boxes and shows an alert.
				warrantyCheck[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
						if (isChecked) {
							// With 1 or 3 rows, the OK button unticks every row. Unticking fires
							// this same listener again through its unticked branch.
							if (listViewMat.size() != 2 && listViewMat.size() != 4) {
								AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
								builder.setMessage("RHP can be registered on 2 or 4 Tyres only. Registration for 1 & 3 tyres not allowed.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										for (int c = 0; c < listViewMat.size(); c++) {
											warrantyCheck[c].setChecked(false);
										}
										dialog.cancel();
									}
								});
								builder.show();
							} else if(!"".equalsIgnoreCase(headerDetail.get("CustomerEmail"))) {
								if (days <= 15) {
									forRHPWarrenty = true;
									String selectedMatCode = "";
									// If more than one row is ticked, the material of the last
									// ticked row is used.
									for (int s = 0; s < listViewMat.size(); s++) {
										if (warrantyCheck[s].isChecked()) {
											selectedMatCode = listViewMat.get(s).getmaterialCode();
										}
									}
									// matRepated ends true only when every cart item carries
									// selectedMatCode; the first other material stops the loop.
									for (SalesOrderCreateBean item : Constants.itemInCart) {
										if (item.getmaterialCode().equalsIgnoreCase(selectedMatCode)) {
											matRepated = true;
											// Every row of the selected material is ticked and has
											// its card field cleared. Calling setChecked on a box
											// whose state changes re-enters this listener.
											for (int u = 0; u < listViewMat.size(); u++) {
												if (listViewMat.get(u).getmaterialCode().equalsIgnoreCase(selectedMatCode)) {
													warrantyCheck[u].setEnabled(true);
													warrantyCheck[u].setChecked(true);
													editwarrantyCardNo[u].setEnabled(true);
													editwarrantyCardNo[u].setText("");
													matRhpCardNo[u] = "";
												}
											}
										} else {
											matRepated = false;
											break;
										}
									}

									if (matRepated) {
										// Serial number format is WWYY (week of year, two-digit year)
										for (int p = 0; p < listViewMat.size(); p++) {

											String tyreserNo = matSerialNo[p];
											if (!"".equals(tyreserNo) && tyreserNo != null) {
												if (tyreserNo.length() == 4) {
													CharSequence weekVar = tyreserNo.subSequence(0, 2);
													CharSequence yearVar = tyreserNo.subSequence(2, 4);
													// This branch covers tyres from two years back. With
													// currentYear 24 and currentWeek 10, a serial year
													// of 22 needs week >= 10, because 52 - week + 10 <=
													// 52. So "1522" passes (47), while "0822" gives 54
													// and is rejected.
													if (Integer.parseInt(yearVar.toString()) == lasttwoYear) {
														if (Integer.parseInt(yearVar.toString()) >= currentYear) {
															forRHPWarrenty = false;
															warrantyCheck[p].setChecked(false);
															AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
															builder.setMessage("Item cannot be more then 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																}
															});
															builder.show();
															return;
														} else if (currentYear - Integer.parseInt(yearVar.toString()) <= 2) {
															if (Integer.parseInt(weekVar.toString()) <= 52 && 52 - Integer.parseInt(weekVar.toString()) + currentWeek <= 52) {
																isMatSerialNoValid = true;
															} else {
																// If this alert is already open, no new one is shown
																// and the method does not return here. Control falls
																// through to the isMatSerialNoValid check below.
																if (flagalt) {
																	flagalt = false;
																	AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
																	builder.setMessage("Item cannot be more than 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int id) {
																			for (int c = 0; c < listViewMat.size(); c++) {
																				warrantyCheck[c].setChecked(false);
																				editMatSerialNo[c].setText("");
																				dialog.cancel();
																			}
																			flagalt = true;
																		}
																	});
																	builder.show();
																	return;
																}
															}
														} else {
															if (flagalt) {
																flagalt = false;
																AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
																builder.setMessage("Item cannot be more than 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int id) {
																		for (int c = 0; c < listViewMat.size(); c++) {
																			warrantyCheck[c].setChecked(false);
																			editMatSerialNo[c].setText("");
																			dialog.cancel();
																		}
																		flagalt = true;
																	}
																});
																builder.show();
																return;
															}
														}
													} else if (Integer.parseInt(yearVar.toString()) == lasttwoYear + 1) {
														if (Integer.parseInt(yearVar.toString()) >= currentYear) {
															forRHPWarrenty = false;
															warrantyCheck[p].setChecked(false);
															AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
															builder.setMessage("Item cannot be more than 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																}
															});
															builder.show();
															return;
														} else if (currentYear - Integer.parseInt(yearVar.toString()) == 1) {
															if (Integer.parseInt(weekVar.toString()) <= 52) {
																isMatSerialNoValid = true;
															} else {
																if (flagalt) {
																	flagalt = false;
																	AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
																	builder.setMessage("Item cannot be more than 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int id) {
																			for (int c = 0; c < listViewMat.size(); c++) {
																				warrantyCheck[c].setChecked(false);
																				editMatSerialNo[c].setText("");
																				dialog.cancel();
																			}
																			flagalt = true;
																		}
																	});
																	builder.show();
																	return;
																}
															}
														} else {
															if (flagalt) {
																flagalt = false;
																AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
																builder.setMessage("Item cannot be more than 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int id) {
																		for (int c = 0; c < listViewMat.size(); c++) {
																			warrantyCheck[c].setChecked(false);
																			editMatSerialNo[c].setText("");
																			dialog.cancel();
																		}
																		flagalt = true;
																	}
																});
																builder.show();
																return;
															}
														}
													} else if (Integer.parseInt(yearVar.toString()) == currentYear) {
														if(Integer.parseInt(weekVar.toString()) <= currentWeek){
															if (currentWeek - Integer.parseInt(weekVar.toString()) > 52) {
																forRHPWarrenty = false;
																warrantyCheck[p].setChecked(false);
																AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
																builder.setMessage("Item cannot be more then 6 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int id) {
																		dialog.cancel();
																	}
																});
																builder.show();
																return;
															}else if(Integer.parseInt(weekVar.toString()) <= currentWeek){
																isMatSerialNoValid = true;
															}
														}else{
															forRHPWarrenty = false;
															warrantyCheck[p].setChecked(false);
															AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
															builder.setMessage("Serial number should not be in future.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																	isMatSerialNoValid = false;
																}
															});
															builder.show();
															return;
														}
													} else {
														forRHPWarrenty = false;
														if (flageser) {
															flageser = false;
															AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
															builder.setMessage("Item cannot be more then 24 months old.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																	isMatSerialNoValid = false;
																	for (int d = 0; d < listViewMat.size(); d++) {
																		if (warrantyCheck[d].isChecked()) {
																			warrantyCheck[d].setChecked(false);
																			editMatSerialNo[d].setText("");
																		}
																	}
																	flageser = true;
																}
															});
															builder.show();
															return;
														}
													}

													// isMatSerialNoValid is a field set by the branches
													// above. The card fill below depends on recentRHP,
													// the stored card number, being non-empty for the
													// selected material.
													if(isMatSerialNoValid){
														forRHPWarrenty = true;
														for (SalesOrderCreateBean item : Constants.itemInCart) {
															if (item.getmaterialCode().equalsIgnoreCase(selectedMatCode)) {
																if(recentRHP.toString().isEmpty()){
																	forRHPWarrenty =false;
																	isRHPEmpty = true;
																	break;
																}else{
																	isRHPEmpty = false;
																}
															}
														}

														// When a card number is known, it is written into
														// this row and the card field is locked so it cannot
														// be edited by hand.
														if(!isRHPEmpty){
															editwarrantyCardNo[p].setText(recentRHP);
															warrantyCheck[p].setChecked(true);
															warrantyCheck[p].setEnabled(true);
															matRhpCardNo[p] = recentRHP;
															editwarrantyCardNo[p].setEnabled(false);
														}
													}
												}else {
													forRHPWarrenty = false;
													warrantyCheck[p].setChecked(false);
													for (int d = 0; d < listViewMat.size(); d++) {
														if (warrantyCheck[d].isChecked()) {
															warrantyCheck[d].setChecked(false);
														}
													}
													AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
													builder.setMessage("Serial number should be 4 digits only.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
															isMatSerialNoValid = false;
														}
													});
													builder.show();
													return;
												}
											}else{
												forRHPWarrenty = false;
												warrantyCheck[p].setChecked(false);
												AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
												builder.setMessage("Please enter all tyre serial number.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														isMatSerialNoValid = false;
														for (int d = 0; d < listViewMat.size(); d++) {
															if (warrantyCheck[d].isChecked()) {
																warrantyCheck[d].setChecked(false);
															}
														}
													}
												});
												builder.show();
												return;
											}
										}
										// Returning here means the mixed-materials alert below is
										// reached only when matRepated came out false.
										return;
									}

									// Reached when the cart holds more than one material. The OK
									// handler unticks every row.
									AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
									builder.setMessage("In case of RHP warranty, only same materials can be added. Please remove other items to proceed.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											for (int d = 0; d < matcursorLength; d++) {
												warrantyCheck[d].setChecked(false);
												forRHPWarrenty = false;
											}
										}
									});
									builder.show();
								}else{
									forRHPWarrenty = false;
									for (int d = 0; d < listViewMat.size(); d++) {
										if (warrantyCheck[d].isChecked()) {
											warrantyCheck[d].setChecked(false);
										}
									}

									AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
									builder.setMessage("Invoice Date is more than 15 days.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									builder.show();
								}

							}else{
								for (int d = 0; d < listViewMat.size(); d++) {
									if (warrantyCheck[d].isChecked()) {
										warrantyCheck[d].setChecked(false);
									}
								}

								AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
								builder.setMessage("Email is mandatory for RHP Warranty").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
								builder.show();
							}
						} else {
							// selectedMatCode becomes the material of the last unticked row. The
							// inner test does not depend on u, so if any cart item has that code,
							// every row is unticked and its card is cleared and unlocked.
							forRHPWarrenty = false;
							String selectedMatCode="";
							for (int s = 0; s < listViewMat.size(); s++) {
								if (!warrantyCheck[s].isChecked()) {
									selectedMatCode = listViewMat.get(s).getmaterialCode();
								}
							}
							for(int u = 0; u < listViewMat.size(); u++){
								for (SalesOrderCreateBean item : Constants.itemInCart) {
									if (item.getmaterialCode().equalsIgnoreCase(selectedMatCode)) {

										warrantyCheck[u].setChecked(false);
										warrantyCheck[u].setEnabled(true);
										editwarrantyCardNo[u].setEnabled(true);
										editwarrantyCardNo[u].setText("");
										matRhpCardNo[u] = "";
									}
								}

							}
						}
					}

				});
				// Removes the row view and its bean, first by equals() and then by dropping the
				// last cart entry with the same material code, found by scanning backwards. It
				// then compacts every parallel array at the tag position so the indexes still line
				// up with listViewMat.
				deleteImg[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myTable.removeView(relativeLayout);
						int position = (int) v.getTag();

						listViewMat.remove(singleBeatItem);
						Constants.itemInCart.remove(singleBeatItem);
						String deleteItem = singleBeatItem.getmaterialCode();
						for(int g=Constants.itemInCart.size()-1;g>=0;g--){
							String cartListItem = Constants.itemInCart.get(g).getmaterialCode();
							if(deleteItem.equalsIgnoreCase(cartListItem)){
								Constants.itemInCart.remove(g);
								break;
							}
						}

						// Each array loses the slot at position. With three rows, deleting
						// position 1 turns [a,b,c] into [a,c].
						editMatSerialNo = removeElement(editMatSerialNo, position);
						editwarrantyCardNo = removeElement(editwarrantyCardNo, position);
						editBardCode = removeElement(editBardCode, position);

						warrantyCheck = removeElement(warrantyCheck, position);
						matSerialNo = removeElement(matSerialNo, position);
						matRhpCardNo = removeElement(matRhpCardNo, position);
						matBarCodeNo = removeElement(matBarCodeNo, position);
						deleteImg = removeElement(deleteImg, position);

						// Re-index the remaining rows
						for (int d = 0; d < listViewMat.size(); d++) {
							deleteImg[d].setTag(d);
							editMatSerialNo[d].setTag(d);
							editwarrantyCardNo[d].setTag(d);
							editBardCode[d].setTag(d);
						}
						// With no rows left there is nothing to register, so submit is disabled.
						if (listViewMat.size() == 0) {
							btOrder.setEnabled(false);
						}
					}
				});
				myTable.addView(relativeLayout);

			}
			// The table is attached only when at least one material exists. An empty list leaves
			// the area blank.
			llWarrantyReview.addView(myTable);
		}
	}

	/**
	 * Returns whole days from startDate to endDate. Integer division drops the remainder, so 2
	 * days and 23 hours count as 2, and a later start date gives a negative result.
	 */
	public long printDifference(Date startDate, Date endDate) {
		long between = endDate.getTime() - startDate.getTime();
		long days = (between / (1000*60*60*24));
		return days;
	}

	/**
	 * forRHPWarrenty is assigned true just before the test, so this call goes to onNextWithRHP.
	 */
	private void onNext(String otpNum){
		forRHPWarrenty = true;
		if (forRHPWarrenty) {
			onNextWithRHP(otpNum);
		} else {
			onNextWithOutRHP(otpNum);
		}
	}

	/**
	 * Requests an OTP for the customer's mobile number. The request addresses the OTP entity by
	 * dealer code and mobile number. The response arrives in onSuccess, which opens enterOTP, and
	 * a failure arrives in onError. The progress dialog can be cancelled by the back key.
	 */
	private void getOtpMsg(){
		otpTable = new ArrayList<HashMap<String,String>>();
			if (Constants.isNetworkAvailable(getApplicationContext())) {
				try {
					otpdialog = ProgressDialog.show(this, "", "Requesting OTP"+
							", Please wait..", true);
					otpdialog.setCancelable(true);
					otpdialog.setCanceledOnTouchOutside(false);
					IRequest irequest = buildRequest(ClientConfigurationController.appEndPoint+"WarrRegOTPCrtSet"+"(DealerCode='"+ ClientConfigurationController.username
							+"',MobileNo='"+headerDetail.get("CustomerMobNo")+"')",this);
					irequest.setPriority(1);
					irequest.setRequestTAG("WarrRegOTPCrtSet");
					Constants.mApplication.getRequestManager().makeRequest(irequest);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
				builder.setMessage("No Internet connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();
			}
	}

	/**
	 * Builds one map per cart index from the row arrays. It stops at the first row whose serial is
	 * null, blank or "0". For example, serials "1223" and "0" stop at the second row, so validQty
	 * becomes true and nothing is written.
	 */
	private void onNextWithRHP(String otp) {
		int itemNo = 0;
		arrtable = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < Constants.itemInCart.size(); i++) {
		
			if((matSerialNo[i]!=null) && (!matSerialNo[i].trim().toString().equalsIgnoreCase(""))
					&& (!matSerialNo[i].trim().toString().equalsIgnoreCase("0"))){

					if(matSerialNo[i].length()>0){
						itemNo += 1;
						SalesOrderCreateBean cart = Constants.itemInCart.get(i);
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("MatNo", cart.getmaterialCode());
						map.put("MatDesc", cart.getmaterialDesc());
						map.put("ProductType", cart.getproCat());
						map.put("tyreSize", cart.gettyreSize());
						map.put("Brand", cart.getbrand());
						map.put("Width",cart.getwidth());
						// The first itemNO put is replaced by the running count two lines below,
						// so item numbers are 1-based in submit order.
						map.put("itemNO", cart.getitemNo());
						map.put("SerialNo", matSerialNo[i]);
						map.put("itemNO",String.valueOf(itemNo));
						if (warrantyCheck[i].isChecked()) {
							map.put("ExtendWarranty", "YES");
						} else {
							map.put("ExtendWarranty","NO");
						}
						map.put("RHPCard", matRhpCardNo[i]);
						map.put("BarCode", matBarCodeNo[i]);

						arrtable.add(map);
						validQty = false;
					}else{
						validQty = true;
						break;
					}

			} else {
				validQty = true;
				break;
			}
		}
		// The item rows and the header row share doc_no, so the sync can link them. The
		// StatusUpdate value "NEW" marks the rows as not yet sent.
		if (validQty == false) {
			try {
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					int matSize = arrtable.size();

					for (int matQty = 0; matQty < matSize; matQty++) {
						HashMap<String, String> items = arrtable.get(matQty);

						Hashtable<String, String> hashtable = new Hashtable<String, String>();

						hashtable.put("WarrantyNo", doc_no);
						hashtable.put("DealerNo", ClientConfigurationController.username);
						hashtable.put("MaterialNo", items.get("MatNo"));
						hashtable.put("MaterialDesc", items.get("MatDesc"));
						hashtable.put("ProductCategory",items.get("ProductType"));
						hashtable.put("ProductPattern", items.get("Brand"));
						hashtable.put("RimSize", items.get("Width"));
						hashtable.put("TyreSize", items.get("tyreSize") );
						// A null serial, card or bar code is stored as an empty string instead of
						// null.
						hashtable.put("TyreSerialNo", items.get("SerialNo") != null ? items.get("SerialNo") : "");
						hashtable.put("RHPCard", items.get("RHPCard") != null ? items.get("RHPCard") : "");
						hashtable.put("BarCode", items.get("BarCode") != null ? items.get("BarCode") : "");
						hashtable.put("ExtendWarranty", items.get("ExtendWarranty"));
						hashtable.put("StatusUpdate", "NEW");
						Constants.events.insert(Constants.WARRANTY_ITEMS, hashtable);
					}


					Hashtable<String, String> hashtable1 = new Hashtable<String, String>();

					hashtable1.put("WarrantyNo", doc_no);
					hashtable1.put("InvoiceNo",headerDetail.get("InvoiceNo") );
					hashtable1.put("InvoiceDate", headerDetail.get("InvoiceDate"));
					hashtable1.put("DealerNo",ClientConfigurationController.username);
					hashtable1.put("MobileNo", headerDetail.get("CustomerMobNo"));
					hashtable1.put("CustomerName",headerDetail.get("CustomerName"));
					hashtable1.put("CustAddress1", headerDetail.get("CustomerAdd1"));
					hashtable1.put("CustAddress2", headerDetail.get("CustomerAdd2"));
					hashtable1.put("Street", headerDetail.get("CustomerStreet"));
					hashtable1.put("State", headerDetail.get("CustomerState"));
					hashtable1.put("City", headerDetail.get("CustomerCity"));
					hashtable1.put("Pin", headerDetail.get("CustomerPin"));
					hashtable1.put("Email", headerDetail.get("CustomerEmail"));
					hashtable1.put("Remarks", remarks.getText().toString());
					hashtable1.put("OtpNum",otp);
					hashtable1.put("StatusUpdate", "NEW");

					Constants.events.insert(Constants.WARRANTY_HISTORY,hashtable1);

					// Both flags are set before onUpdateSync starts its polling, and onSyncPopUp
					// clears them once the user has seen the result.
					Constants.warrantyUpdate = true;
					Constants.isCreateFlag = true;
					onUpdateSync();

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
					builder.setMessage("No data connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							onMainmenu();

						}

					});
					builder.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
			builder.setMessage("Please enter tyre serial number").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	/**
	 * Builds and writes the same item and header rows as onNextWithRHP. The header keys are the
	 * same, and only their insertion order differs, which a Hashtable does not keep.
	 */
	private void onNextWithOutRHP(String otp) {
		int itemNo = 0;
		arrtable = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < Constants.itemInCart.size(); i++) {

			if((matSerialNo[i]!=null) && (!matSerialNo[i].trim().toString().equalsIgnoreCase(""))
					&& (!matSerialNo[i].trim().toString().equalsIgnoreCase("0"))){

				if(matSerialNo[i].length()>0){
					itemNo += 1;
					SalesOrderCreateBean cart = Constants.itemInCart.get(i);
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("MatNo", cart.getmaterialCode());
					map.put("MatDesc", cart.getmaterialDesc());
					map.put("ProductType", cart.getproCat());
					map.put("tyreSize", cart.gettyreSize());
					map.put("Brand", cart.getbrand());
					map.put("Width",cart.getwidth());
					map.put("itemNO", cart.getitemNo());
					map.put("SerialNo", matSerialNo[i]);
					map.put("itemNO",String.valueOf(itemNo));
					if (warrantyCheck[i].isChecked()) {
						map.put("ExtendWarranty", "YES");
					} else {
						map.put("ExtendWarranty","NO");
					}
					map.put("RHPCard", matRhpCardNo[i]);
					map.put("BarCode", matBarCodeNo[i]);

					arrtable.add(map);
					validQty = false;
				}else{
					validQty = true;
					break;
				}

			} else {
				validQty = true;
				break;
			}
		}
		if (validQty == false) {
			try {
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					int matSize = arrtable.size();

					for (int matQty = 0; matQty < matSize; matQty++) {
						HashMap<String, String> items = arrtable.get(matQty);

						Hashtable<String, String> hashtable = new Hashtable<String, String>();

						hashtable.put("WarrantyNo", doc_no);
						hashtable.put("DealerNo", ClientConfigurationController.username);
						hashtable.put("MaterialNo", items.get("MatNo"));
						hashtable.put("MaterialDesc", items.get("MatDesc"));
						hashtable.put("ProductCategory",items.get("ProductType"));
						hashtable.put("ProductPattern", items.get("Brand"));
						hashtable.put("RimSize", items.get("Width"));
						hashtable.put("TyreSize", items.get("tyreSize") );
						hashtable.put("TyreSerialNo", items.get("SerialNo") != null ?  items.get("SerialNo") : "");
						hashtable.put("RHPCard", items.get("RHPCard") != null ? items.get("RHPCard") : "");
						hashtable.put("BarCode", items.get("BarCode") != null ? items.get("BarCode") : "");
						hashtable.put("ExtendWarranty", items.get("ExtendWarranty"));
						hashtable.put("StatusUpdate", "NEW");
						Constants.events.insert(Constants.WARRANTY_ITEMS, hashtable);
					}


					Hashtable<String, String> hashtable1 = new Hashtable<String, String>();

					hashtable1.put("WarrantyNo", doc_no);
					hashtable1.put("InvoiceNo",headerDetail.get("InvoiceNo") );
					hashtable1.put("InvoiceDate", headerDetail.get("InvoiceDate"));
					hashtable1.put("DealerNo",ClientConfigurationController.username);
					hashtable1.put("MobileNo", headerDetail.get("CustomerMobNo"));
					hashtable1.put("CustomerName",headerDetail.get("CustomerName"));
					hashtable1.put("CustAddress1", headerDetail.get("CustomerAdd1"));
					hashtable1.put("CustAddress2", headerDetail.get("CustomerAdd2"));
					hashtable1.put("Street", headerDetail.get("CustomerStreet"));
					hashtable1.put("State", headerDetail.get("CustomerState"));
					hashtable1.put("City", headerDetail.get("CustomerCity"));
					hashtable1.put("Pin", headerDetail.get("CustomerPin"));
					hashtable1.put("Email", headerDetail.get("CustomerEmail"));
					hashtable1.put("Remarks", remarks.getText().toString());
					hashtable1.put("StatusUpdate", "NEW");
					hashtable1.put("OtpNum",otp);

					Constants.events.insert(Constants.WARRANTY_HISTORY,hashtable1);

					Constants.warrantyUpdate = true;
					Constants.isCreateFlag = true;
					onUpdateSync();

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
					builder.setMessage("No data connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							onMainmenu();

						}

					});
					builder.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
			builder.setMessage("Please enter tyre serial number").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	/**
	 * Starts the scheduled sync, then shows a progress dialog while a background thread waits 3
	 * seconds and cycles the progress from 1 to 100 every 100 ms. When Constants.FlagForUpdate
	 * becomes true, the thread moves to the UI thread and shows the result through onSyncPopUp.
	 */
	private void onUpdateSync() {
		UpdateProgDialogView.getInstance().callScheduleonexit(this);
		popUpText = "Registering Warranty, please wait";
		dialog = new ProgressDialog(this);
		dialog.setMessage(popUpText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		new Thread( new Runnable(){
			public void run()
			{

				try{
					Thread.sleep(3000);
					// Cycle the progress from 1 to 100 until the sync reports completion
					while (Constants.FlagForUpdate != true) {
						for(int i=1;i<=100;i++){
							if(Constants.FlagForUpdate == true){
								break;
							}
							dialog.setProgress(i);
							Thread.sleep(100);
						}
					}

					if(Constants.FlagForUpdate == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.cancel();
								onSyncPopUp();
							}
						});
					}

				}catch (InterruptedException e) {
					System.out.println("InterruptedException in onUpdateSync"+e);

					e.printStackTrace();
				}


			}

		}).start();

		// Cancel asks for confirmation. Yes stops the request manager and opens the main menu. No
		// starts an extra thread that only moves the progress, while the first thread keeps
		// polling and still shows the result.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
                builder.setMessage("Do you want to cancel synchronisation?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RegWarWithMatReview.this.dialog.cancel();
                        dialog.cancel();
                        Constants.mApplication.getRequestManager().terminate();
                        Intent mainActivity = new Intent(RegWarWithMatReview.this,Mainmenu.class);
                        startActivity(mainActivity);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        new Thread( new Runnable() {
                            public void run()
                            {
                                try{
                                    Thread.sleep(3000);
                                    while (Constants.FlagForUpdate != true) {
                                        for(int i=1;i<=100;i++){
                                            if(Constants.FlagForUpdate == true){
                                                break;
                                            }
                                            RegWarWithMatReview.this.dialog.setProgress(i);
                                            Thread.sleep(100);
                                        }
                                    }

                                }catch (InterruptedException e) {
                                    System.out.println("InterruptedException in onUpdateSync"+e);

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
	 * Reports the sync outcome. When no error flag is set, it shows the document number and the
	 * RHP card number if one came back. Otherwise it shows a message for an existing card, a
	 * repeated card, an invalid OTP or a generic error. Each OK handler resets the shared flags so
	 * the next sync starts clean.
	 */
	public void onSyncPopUp() {
		if (!Constants.FlagForSyncError) {
			if (!"".equalsIgnoreCase(Constants.rhpWarrantyRespone)) {
				popUpText = "RHP card number is:"+Constants.rhpWarrantyRespone + "\n "+ "Warranty document number "+ Constants.resWarranty + " created successfully";
			} else {
				popUpText = "Warranty document number "+ Constants.resWarranty + " created successfully";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
			builder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Constants.FlagForUpdate = false;
					Constants.FlagForSyncError = false;
					Constants.warrantyUpdate = false;
					Constants.isCreateFlag = false;
					popUpText = "";
					onMainmenu();
				}
			});
			builder.show();
		} else {
			if (Constants.RHPEixted) {
				popUpText = "RHP Card Number already Exited";
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegWarWithMatReview.this);
				alertDialogBuilder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Constants.FlagForUpdate = false;
						Constants.FlagForSyncError = false;
						Constants.warrantyUpdate = false;
						Constants.isCreateFlag = false;
						Constants.RHPEixted = false;
						popUpText = "";
						onMainmenu();
					}
				});
				alertDialogBuilder.show();
			}else if (Constants.RHPTwoTimes) {
				popUpText = Constants.RHPTwoTimesMessage;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegWarWithMatReview.this);
				alertDialogBuilder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Constants.FlagForUpdate = false;
						Constants.FlagForSyncError = false;
						Constants.warrantyUpdate = false;
						Constants.isCreateFlag = false;
						Constants.RHPTwoTimes = false;
						popUpText = "";
						onMainmenu();
					}
				});
				alertDialogBuilder.show();
			}else if(Constants.OTPEixted){
				popUpText = "Kindly Enter the valid OTP Number ";
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegWarWithMatReview.this);
				alertDialogBuilder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Constants.FlagForUpdate = false;
						Constants.FlagForSyncError = false;
						Constants.warrantyUpdate = false;
						Constants.isCreateFlag = false;
						Constants.OTPEixted = false;
						popUpText = "";
					}
				});
				alertDialogBuilder.show();
			}else {
				popUpText = "Warranty sync completed with errors";
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegWarWithMatReview.this);
				alertDialogBuilder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Constants.FlagForUpdate = false;
						Constants.FlagForSyncError = false;
						Constants.warrantyUpdate = false;
						Constants.isCreateFlag = false;
						Constants.RHPEixted = false;
						popUpText = "";
						onMainmenu();
					}
				});
				alertDialogBuilder.show();
			}
		}
	}

	/**
	 * Opens the main menu on top of this activity without finishing it.
	 */
	private void onMainmenu() {
		startActivity(new Intent(this, Mainmenu.class));
	}

	/**
	 * Sets a ListView's height to the sum of its measured children plus the dividers between them.
	 * For example, three 40 px rows with a 2 px divider give 120 + 2*2 = 124. The first child gets
	 * layout params so it can be measured, and an absent adapter leaves the height unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		View view = null;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// Remove Selected View
	public static EditText[] removeElement(EditText[] editTexts, int view) {
		final EditText[] temp;
		if(((editTexts.length)-1) == 0){
			 temp = new EditText[(editTexts.length - 1) + 1];
		}else{
			 temp = new EditText[editTexts.length - 1];
		}
		for (int i = 0, k = 0; k < editTexts.length; k++) {
			if (k != view) {
				temp[i] = editTexts[k];
				i++;
			}
		}
		return temp;
	}

	/**
	 * Works like the EditText overload, applied to the RHP checkboxes.
	 */
	public static CheckBox[] removeElement(CheckBox[] checkBoxs, int view) {
		final CheckBox[] temp;
		if(((checkBoxs.length)-1) == 0){
			 temp = new CheckBox[(checkBoxs.length - 1) + 1];
		}else{
			 temp = new CheckBox[checkBoxs.length - 1];
		}

		for (int i = 0, k = 0; k < checkBoxs.length; k++) {
			if (k != view) {
				temp[i] = checkBoxs[k];
				i++;
			}
		}
		return temp;
	}

	/**
	 * Works like the EditText overload, applied to the delete icons.
	 */
	public static ImageView[] removeElement(ImageView[] imageViews, int view) {
		final ImageView[] temp;
		if(((imageViews.length)-1) == 0){
			 temp = new ImageView[(imageViews.length - 1) + 1];
		}else{
			 temp = new ImageView[imageViews.length - 1];
		}

		for (int i = 0, k = 0; k < imageViews.length; k++) {
			if (k != view) {
				temp[i] = imageViews[k];
				i++;
			}
		}
		return temp;
	}

	/**
	 * Works like the EditText overload, applied to the serial, card and bar-code text arrays.
	 */
	public static String[] removeElement(String[] strings, int view) {
		
		final String[] temp;
		if(((strings.length)-1) == 0){
			 temp = new String[(strings.length - 1) + 1];
		}else{
			 temp = new String[strings.length - 1];
		}

		for (int i = 0, k = 0; k < strings.length; k++) {
			if (k != view) {
				temp[i] = strings[k];
				i++;
			}
		}
		return temp;
	}

	/**
	 * Wraps a response entity so that reading its content gunzips the stream. onSuccess uses it
	 * when the server answers with Content-Encoding gzip.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);

		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

	@Override
	public void onSuccess(IRequest irequest, IResponse iresponse) {
		selectCollection="";
		try {
			if(iresponse != null) {
				Header contentEncHeads = iresponse.getFirstHeader("Content-Encoding");
				if (contentEncHeads != null) {
					if (contentEncHeads.getValue().equalsIgnoreCase("gzip")) {
						iresponse.setEntity(new RegWarWithMatReview.GzipDecompressingEntity(iresponse.getEntity()));
					}
				}
			}

			Constants.getDocs();
			selectCollection = irequest.getRequestTAG();
			String response = EntityUtils.toString(iresponse.getEntity());

			if(selectCollection.equalsIgnoreCase("WarrRegOTPCrtSet")){ 
				List<IODataEntry> res =  Constants.parser.parseODataEntries(response,selectCollection, Constants.schema);
				res.size();
				// Extract the masked mobile number from the ReturnMsg element
				int vstart = 0;
				int vend = 0;
				// The value is cut out by plain string search, and 13 is the length of
				// "<d:ReturnMsg>". Without that element both indexOf calls return -1, substring
				// throws, and the catch reports "Otp Request Failed" through onError.
				vstart = response.toString().indexOf("<d:ReturnMsg>");
				vend = response.toString().indexOf("</d:ReturnMsg>");
				vstart = vstart + 13;
				OtpMobileDisplay = response.toString().substring(vstart,vend);
				runOnUiThread(new Runnable() {
					public void run() {
						otpdialog.cancel();
						enterOTP();
					}
				});
			}
			if(selectCollection.equalsIgnoreCase("WarRhpMatEligSet")){

				List<IODataEntry> res =  Constants.parser.parseODataEntries(response,selectCollection, Constants.schema);
				res.size();
				// deleteTablesNULL is called for the collection before insertEvent stores the
				// parsed entries.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(res, Constants.schema, selectCollection);

				runOnUiThread(new Runnable() {
					public void run() {
						paymentdialog.cancel();

						// The flag list must be filled before getDisplayValueMat runs, because the
						// row-building loop reads MaterialFlag for every material.
						MaterialFlag = new ArrayList<MaterialFlagBean>();
						getMaterialFlagList();
						getDisplayValueMat(listView);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(irequest, iresponse, null);
		}


	}

	/**
	 * OtpMobileDisplay holds the ReturnMsg text shown in the OTP prompt, and otp holds the last
	 * code entered.
	 */
	String OtpMobileDisplay = "";
	String otp = "";
	/**
	 * Prompts for the OTP with a number-only field. OK with an empty field just closes the dialog,
	 * and a non-empty code goes to onNext. Resend sends a new request through getOtpMsg, and
	 * Cancel closes the prompt without writing anything.
	 */
	private void enterOTP(){
		RegWarWithMatReview.this.runOnUiThread(new Runnable() {
			public void run() {
				otpdialog.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);

				final EditText input = new EditText(RegWarWithMatReview.this);

				input.setInputType(InputType.TYPE_CLASS_NUMBER);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				input.setLayoutParams(lp);
				builder.setMessage("Enter OTP received on your Mobile("+"\n"+OtpMobileDisplay+")").setView(input).setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								otp = input.getText().toString();
								if(otp.length() == 0){
									dialog.dismiss();
								}else {
									dialog.cancel();
									onNext(otp);
								}
							}
						}).setNeutralButton("Resend OTP", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						getOtpMsg();
					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();

			}
		});
	}

	/**
	 * Reads every row of the WarRhpMatEligSet table into MaterialFlag and closes the cursor. A
	 * failure is logged, and MaterialFlag then keeps whatever rows were added before the failure.
	 */
	private void getMaterialFlagList(){

		try{
			Cursor c = Constants.events.getSelectedEventsByRawQry("select * from WarRhpMatEligSet;");

			if (c!=null) {
				while(c.moveToNext()) {
					String material = c.getString(c.getColumnIndex("MaterialNum"));
					String flag = c.getString(c.getColumnIndex("Flag"));

					MaterialFlagBean singleItem = new MaterialFlagBean();
					singleItem.setMaterialNumber(material);
					singleItem.setFlag(flag);
					MaterialFlag.add(singleItem);
				}
				c.deactivate();
				c.close();
			}

			Log.i("ARRAY",listView.size()+"");

		}catch (Exception e)
		{
			LogController.getInstance(getApplicationContext()).E(e.getMessage());
		}

	}


	@Override
	public void onError(IRequest irequest, IResponse iresponse,IRequestStateElement ire) {
		selectCollection="";
		selectCollection = irequest.getRequestTAG();

		if(selectCollection.equalsIgnoreCase("WarrRegOTPCrtSet")){
			runOnUiThread(new Runnable() {
				public void run() {
					otpdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection+" : Otp request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
					builder.setMessage("Otp Request Failed").setCancelable(false)
							.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			});
		}
		if(selectCollection.equalsIgnoreCase("WarRhpMatEligSet")){
			runOnUiThread(new Runnable() {
				public void run() {
					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection+" : Material request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(RegWarWithMatReview.this);
					builder.setMessage("No Materials found").setCancelable(false)
							.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			});

		}
	}


}
