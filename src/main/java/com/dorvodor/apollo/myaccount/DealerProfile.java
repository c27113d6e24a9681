/*
 * Shows and edits the signed-in dealer's profile. onCreate fetches the DealerProfiles entry for
 * the logged-in user through the shared request manager. onSuccess stores the parsed rows, reads
 * them back with getDealerProfile, and posts mUpdateResults to fill the fields on the UI thread.
 * The Update button validates input, asks for confirmation and calls sendOTPRequest; a successful
 * RequestOTP callback opens enterOTP. A non-empty OTP leads to onSaveDealerprofile, which writes a
 * NEW row and starts onUpdateSync; that polls Constants.FlagForUpdate and then shows onSyncPopUp.
 * Both requests share onSuccess and onError, told apart by their request tag.
 */
package com.dorvodor.apollo.myaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.sync.UpdateProgDialogView;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestManager;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
 * Registered as the listener on both requests built by buildRequest, so onSuccess and onError must
 * branch on the request tag. UI work from those callbacks goes through runOnUiThread or mHandler.
 */
public class DealerProfile extends Activity implements INetListener {
	TextView editdealerCode, editdealerStreet, editdealerState, editdealerPinCode,nav_User;	
	private DrawerLayout mDrawerLayout;
	RelativeLayout mDrawerPane;

	private ActionBarDrawerToggle mDrawerToggle;
	ListView mDrawerList;
	/**
	 * Only these three fields are editable; getValues and onSaveDealerprofile read them, while the
	 * address fields are display-only TextViews.
	 */
	EditText editdealerContactNo, editdealerContactPerson,
			editdealerEmailId;
	TextView editdealerAddress1,editdealerAddress2,editdealerCity,dealerName;
	/**
	 * Inverted sense: true means at least one required field is blank, not that the input is
	 * valid.
	 */
	private boolean isValidMandotry = false;

	String dealerNo = "";
	String dealerMobNO = "";
	String dealerAdd1 = "";
	String dealerAdd2 = "";
	String dealerStreet = "";
	String dealerCity = "";
	String dealerState = "";
	String dealerPin = "";
	String dealerEmail = "";
	String dealerContPerson = "";
	String dealerCode = "";
	
	Button buttonBack, buttonUpdate;
	/**
	 * dealerdialog covers the profile fetch, otpdialog the OTP request and dialog the sync
	 * progress; each callback path cancels the one that matches its request.
	 */
	ProgressDialog dealerdialog, onlinedialog, dialog, otpdialog;
	private String scenario = "";
	private String doc_no = ("" + System.currentTimeMillis()).substring(3, 10);
	private String popUpText = "";
	/**
	 * Filled from the enterOTP input and saved in the OTP column of the pending row.
	 */
	String otp = "";
	/**
	 * Set to true only after a successful profile sync, just before mUpdateResults is posted;
	 * updateResultsInUi uses it to choose its branch.
	 */
	boolean flag = false;
	/**
	 * Created during activity construction, so the runnables posted to it run on the main thread
	 * where views may be touched.
	 */
	final Handler mHandler = new Handler();
	public static boolean isDataAvailable;

	/**
	 * Values read from the local DealerProfiles table by getDealerProfile and copied into the
	 * views by updateResultsInUi; each starts as an empty string.
	 */
	String dealerContactNumber = "", dealerAddress1 = "", dealerAddress2 ="", state = "",dealerpinCode ="",dealerEmailId ="", dealerContactPerson ="";
	
	public static IRequestManager mRequestmanager;
	/**
	 * Tag of the request whose callback is being handled, either "RequestOTP" or "DealerProfiles";
	 * runnables posted from onError read it when they run.
	 */
	String selectCollection;
	/**
	 * List order is the navigation contract: index 0 to 7 here must match the case numbers in
	 * selectItemFromDrawer.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_dealer_profile);
		// Replaces the shared Constants.events helper before any request starts, because
		// getDealerProfile, onSaveDealerprofile, onError and onSuccess all go through it.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		editdealerCode = (TextView) findViewById(R.id.et_dealer_code);

		editdealerContactNo = (EditText) findViewById(R.id.et_dealer_cont_no);
		editdealerAddress1 = (TextView) findViewById(R.id.et_dealer_address1);
		editdealerAddress2 = (TextView) findViewById(R.id.et_dealer_address2);
		editdealerStreet = (TextView) findViewById(R.id.et_dealer_street);
		editdealerState = (TextView) findViewById(R.id.et_dealer_state);
		editdealerCity = (TextView) findViewById(R.id.et_dealer_city);
		editdealerPinCode = (TextView) findViewById(R.id.et_dealer_pin_code);
		editdealerEmailId = (EditText) findViewById(R.id.et_dealer_Email_id);
		editdealerContactPerson = (EditText) findViewById(R.id.et_dealer_cont_person);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		
		// For example, dealer name "Dealer" and login 1001 give "Dealer(1001)", shown both in the
		// header and in the drawer.
		String name = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId+ ")";
		dealerName.setText(name);
		
		nav_User = (TextView) findViewById(R.id.nav_userName);
		nav_User.setText(name);
		
		buttonBack = (Button) findViewById(R.id.bt_dealer_profile_back);
		buttonUpdate = (Button) findViewById(R.id.bt_dealer_update);
		// Starts the asynchronous fetch; the fields stay empty until onSuccess posts
		// mUpdateResults.
		getDealerDetails();
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		buttonUpdate.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: network, non-blank contact person, mobile number,
				// e-mail. The first failure shows its alert and stops. Only input that passes all
				// four reaches the confirmation dialog, and nothing is written locally before the
				// OTP is entered.
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					if (editdealerContactPerson.getText() != null && editdealerContactPerson.getText().toString().trim().length()>0) {
						if (!Constants.validMobNo(editdealerContactNo.getText().toString()) ) {
							AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
							builder.setMessage("Enter valid Contact No")
									.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
							builder.show();
						} else {
							if(Constants.validEmailId(editdealerEmailId.getText().toString())) {
								AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
								builder.setMessage("Please click OK to submit updated dealer data")
										.setCancelable(false)
										.setPositiveButton("Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog, int id) {
														dialog.cancel();
														// Confirming only asks for an OTP; the local save
														// happens later, in enterOTP, once a code is typed.
														sendOTPRequest();
													}
												})
										.setNegativeButton("Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog, int id) {
														dialog.cancel();
													}
												});
								builder.show();
							}
							else {
								AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
								builder.setMessage("Enter valid E-mail ID")
										.setCancelable(false)
										.setPositiveButton("Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog, int id) {
														dialog.cancel();
													}
												});
								builder.show();
							}

						}
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
						builder.setMessage("Enter valid Contact Person name")
								.setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
						builder.show();

					}


				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
					builder.setMessage("OTP Request cannot be submitted due to no data connection")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();

				}
			}
		});

		// Navigation bar
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes",R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		// The adapter gets the same mNavItems list, so titles in the drawer and in
		// selectItemFromDrawer always agree.
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);

			}
		});

	}

	/**
	 * Reads rows for the logged-in dealer whose StatusUpdate IS NULL, which leaves out rows still
	 * pending as NEW. Each row overwrites the fields, so the last row wins. With no rows, the
	 * fields keep their earlier values, which start as empty strings. Any exception is shown as a
	 * toast.
	 */
	public void getDealerProfile() {
		try {
			String query = "select * from DealerProfiles where DealerNo='"
					+ ClientConfigurationController.username
					+ "' and StatusUpdate IS NULL";
			Cursor selectDealerRecords = Constants.events
					.getSelectedEventsByRawQry(query);

			if (selectDealerRecords != null) {
				while (selectDealerRecords.moveToNext()) {
					dealerCode = selectDealerRecords
							.getString(selectDealerRecords.getColumnIndex("DealerNo"));
					dealerContactNumber = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("ContactNo"));
					dealerAddress1 = selectDealerRecords
							.getString(selectDealerRecords.getColumnIndex("Address1"));
					dealerAddress2 = selectDealerRecords
							.getString(selectDealerRecords.getColumnIndex("Address2"));
					state = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("State"));
					dealerStreet = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("Street"));
					dealerCity = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("City"));
					dealerpinCode = selectDealerRecords
							.getString(selectDealerRecords.getColumnIndex("Pincode"));
					dealerEmailId = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("EmailId"));
					dealerContactPerson = selectDealerRecords.getString(selectDealerRecords
							.getColumnIndex("ContactPerson"));

				}

				// The cursor is closed here once all rows are read; a null cursor skips reading
				// and leaves the fields unchanged.
				selectDealerRecords.deactivate();
				selectDealerRecords.close();
			}

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Because getValues returns true when a field is blank, the save path runs on !isValid. A
	 * pending NEW row is updated in place; otherwise a new row is inserted with StatusUpdate NEW.
	 * The shared flags are then raised and onUpdateSync waits for the result.
	 */
	public void onSaveDealerprofile() {
		String queryString;
		boolean isValid = getValues();
		if (!isValid) {
			try {
				// Counts rows still marked NEW. Any count above zero takes the update path keyed
				// on "NEW" instead of adding another pending row.
				queryString = "select * from DealerProfiles where StatusUpdate='NEW'";
				Cursor selectCount = Constants.events
						.getSelectedEventsByRawQry(queryString);
				int pendingCount = selectCount.getCount();
				selectCount.close();

				// Hashtable throws on a null value, so a null username reaches the catch below and
				// shows the failure toast.
				Hashtable<String, String> contentValues = new Hashtable<String, String>();
				contentValues.put("DealerNo",
						ClientConfigurationController.username);
				contentValues.put("ContactNo",
						editdealerContactNo.getText().toString());
				contentValues.put("ContactPerson",
						editdealerContactPerson.getText().toString());
				contentValues.put("EmailId",
						editdealerEmailId.getText().toString());
				contentValues.put("OTP", otp);

				if (pendingCount > 0) {
					Constants.events.updateDealerProfile(
							Constants.DEALER_PROFILES, contentValues, "NEW");
				} else {
					// StatusUpdate is put only on insert; on the update path the "NEW" key is
					// passed separately to updateDealerProfile.
					contentValues.put("StatusUpdate", "NEW");
					Constants.events.insert(Constants.DEALER_PROFILES,
							contentValues);
				}
				// Set before onUpdateSync starts; onSyncPopUp resets both to false after the user
				// acknowledges the result.
				Constants.dealerProUpdate = true;
				Constants.isCreateFlag = true;
				onUpdateSync();
			} catch (Exception e) {
				System.out.println(e);
				Toast.makeText(this, "Dealer profile updation failed", Toast.LENGTH_LONG).show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
			builder.setMessage("Required field cannot be left blank.")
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
	 * Both branches write the same ten values into the views; false only adds a toast first. When
	 * called through mUpdateResults it receives the field flag.
	 */
	protected void updateResultsInUi(Boolean found) {
		if (found) {
			editdealerCode.setText(dealerCode);
			editdealerContactNo.setText(dealerContactNumber);
			editdealerAddress1.setText(dealerAddress1);
			editdealerAddress2.setText(dealerAddress2);
			editdealerStreet.setText(dealerStreet);
			editdealerState.setText(state);
			editdealerCity.setText(dealerCity);
			editdealerPinCode.setText(dealerpinCode);
			editdealerEmailId.setText(dealerEmailId);
			editdealerContactPerson.setText(dealerContactPerson);

		} else if (!found) {
			Toast.makeText(getApplicationContext(),
					"Customer details not found for the given mobile number",
					Toast.LENGTH_LONG).show();

			editdealerCode.setText(dealerCode);
			editdealerContactNo.setText(dealerContactNumber);
			editdealerAddress1.setText(dealerAddress1);
			editdealerAddress2.setText(dealerAddress2);
			editdealerStreet.setText(dealerStreet);
			editdealerState.setText(state);
			editdealerCity.setText(dealerCity);
			editdealerPinCode.setText(dealerpinCode);
			editdealerEmailId.setText(dealerEmailId);
			editdealerContactPerson.setText(dealerContactPerson);
		}
	}

	/**
	 * Hands off to UpdateProgDialogView, then shows a cancellable progress dialog. A background
	 * thread waits 3 s and then polls Constants.FlagForUpdate every 100 ms, counting i from 1 to
	 * 100 and wrapping back to 0, until the flag is true. The loop has no other exit. When it
	 * ends, the dialog is cancelled and onSyncPopUp runs on the UI thread.
	 */
	private void onUpdateSync() {
		UpdateProgDialogView.getInstance().callScheduleonexit(this);
		popUpText = "Updating dealer profile, please wait";
		dialog = new ProgressDialog(DealerProfile.this);
		dialog.setMessage(popUpText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					int i = 0;
					while (true) {
						if (!Constants.FlagForUpdate) {
							i++;
							dialog.setProgress(i);
							Thread.sleep(100);
							if (i == 100) {
								i = 0;
							}
						} else {
							break;
						}
					}
					// The loop only breaks when the flag is true, so reaching here shows the
					// result popup.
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
					System.out
							.println("InterruptedException in onUpdateSync"
									+ e);
					e.printStackTrace();
				}
			}
		}).start(); // Start Thread

		// On the cancel button, choosing Yes stops every request in the shared
		// request manager and opens Mainmenu.
		dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DealerProfile.this);
						builder.setMessage("Do you want to cancel synchronisation?")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The qualified name reaches the progress dialog
												// field; the bare dialog parameter is the
												// confirmation box.
												DealerProfile.this.dialog.cancel();
												dialog.cancel();
												// terminate() acts on the whole shared request
												// manager, so any other queued request is stopped as
												// well.
												Constants.mApplication
														.getRequestManager()
														.terminate();
												Intent mainmenuy = new Intent(
														DealerProfile.this,
														Mainmenu.class);
												startActivity(mainmenuy);
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											// Restarts a polling thread that only advances
											// progress and shows no popup. The first thread from
											// onUpdateSync keeps running and still calls
											// onSyncPopUp when FlagForUpdate turns true.
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												new Thread(new Runnable() {
													public void run() {
														try {
															Thread.sleep(3000);
															int i = 0;
															while (true) {
																if (!Constants.FlagForUpdate) {
																	i++;
																	DealerProfile.this.dialog.setProgress(i);
																	Thread.sleep(100);
																	if (i == 100) {
																		i = 0;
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
												}).start(); // Start Thread
											}
										});
						builder.show();

					}
				});
		// Shown only after the Cancel button has been added, since dialog buttons must be set
		// before show().
		dialog.show();
	}

	/**
	 * Constants.FlagForSyncError picks the message. Either way OK resets FlagForUpdate,
	 * FlagForSyncError, dealerProUpdate and isCreateFlag. Without that reset, the next
	 * onUpdateSync loop would see FlagForUpdate still true and exit at once. Both paths then go to
	 * Mainmenu.
	 */
	public void onSyncPopUp() {
		if (!Constants.FlagForSyncError) {
			popUpText = "Dealer profile updated successfully";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DealerProfile.this);
			builder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Constants.FlagForUpdate = false;
									Constants.FlagForSyncError = false;
									Constants.dealerProUpdate = false;
									Constants.isCreateFlag = false;
									popUpText = "";
									onMainmenu();
								}
							});
			builder.show();

		} else {

			popUpText = "Dealer profile updation failed";
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DealerProfile.this);
			builder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Constants.FlagForUpdate = false;
									Constants.FlagForSyncError = false;
									Constants.dealerProUpdate = false;
									Constants.isCreateFlag = false;
									popUpText = "";
									onMainmenu();
								}
							});
			builder.show();
		}
	}

	/**
	 * Posted through mHandler so the views are written on the main thread; flag is read when it
	 * runs, not when it is posted.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi(flag);
		}
	};

	private void onMainmenu() {
		Intent toLaunch = new Intent(this, Mainmenu.class);
		startActivity(toLaunch);
	}

	/**
	 * Returns true when any of contact number, e-mail or contact person is blank after trimming.
	 * For example, "   " trims to "" and counts as blank. Non-blank values are copied untrimmed
	 * into dealerMobNO, dealerEmail and dealerContPerson.
	 */
	private boolean getValues() {

		isValidMandotry = false;
		if (!editdealerContactNo.getText().toString().trim()
				.equalsIgnoreCase("")) {
			dealerMobNO = editdealerContactNo.getText().toString();
		} else {
			isValidMandotry = true;
		}
		if (!editdealerEmailId.getText().toString().trim()
				.equalsIgnoreCase("")) {
			dealerEmail = editdealerEmailId.getText().toString();
		} else {
			isValidMandotry = true;
		}
		if (!editdealerContactPerson.getText().toString().trim()
				.equalsIgnoreCase("")) {
			dealerContPerson = editdealerContactPerson.getText().toString();
		} else {
			isValidMandotry = true;
		}

		return isValidMandotry;
	}

	/**
	 * Shows a non-cancellable dialog and requests the single entry keyed by the username; for user
	 * 1001 the URL ends with DealerProfiles(DealerNo='1001'). The "DealerProfiles" tag routes the
	 * callback, which must cancel dealerdialog on both success and error.
	 */
	public void getDealerDetails() {
		try {

			dealerdialog = ProgressDialog.show(DealerProfile.this, "",
					"Requesting dealer details, Please wait..", true);
			dealerdialog.setCancelable(false);
			dealerdialog.setCanceledOnTouchOutside(false);
			String requestUrl = "";
			IRequest createrequest = null;
			requestUrl = ClientConfigurationController.appEndPoint
					+ "DealerProfiles(DealerNo='"
					+ ClientConfigurationController.username + "')";
			createrequest = buildRequest(requestUrl, DealerProfile.this);
			createrequest.setPriority(1);
			createrequest.setRequestTAG("DealerProfiles");
			Constants.mApplication.getRequestManager().makeRequest(
					createrequest);
		} catch (Exception e) {
		}

	}

	/**
	 * Calls the RequestOTP function with the dealer number as a quoted parameter. Unlike the fetch
	 * dialog, this one can be cancelled with back. The "RequestOTP" tag makes onSuccess open
	 * enterOTP and makes onError show the OTP failure alert.
	 */
	public void sendOTPRequest() {
		try {

			otpdialog = ProgressDialog.show(DealerProfile.this, "",
					"Requesting OTP, Please wait..", true);
			otpdialog.setCancelable(true);
			otpdialog.setCanceledOnTouchOutside(false);
			String requestUrl = "";
			IRequest createrequest = null;
			requestUrl = ClientConfigurationController.appEndPoint
					+ "RequestOTP?DealerNo='"
					+ ClientConfigurationController.username + "'";
			createrequest = buildRequest(requestUrl, DealerProfile.this);
			createrequest.setRequestTAG("RequestOTP");
			Constants.mApplication.getRequestManager().makeRequest(
					createrequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(IRequest arg0, IResponse aResponce, IRequestStateElement aElm) {

		try {
			// This runs for every failed request on this listener, including a failed profile
			// fetch, so any pending profile edit is dropped.
			String q1 = "Delete from DealerProfiles where StatusUpdate = 'NEW'";
			Constants.events.getSelectedEventsByRawQry(q1);
		} catch (Exception e){
			System.out.println(e.getMessage());
		}

		selectCollection = "";
		selectCollection = arg0.getRequestTAG();
		if(selectCollection.equalsIgnoreCase("RequestOTP")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					otpdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection + " : OTP request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
					builder.setMessage("OTP request failed")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.cancel();
											// After an OTP failure the user is sent back to
											// MyAccount through onBackPressed.
											onBackPressed();
										}
									});
					builder.show();
				}
			});
		}
		else if(selectCollection.equalsIgnoreCase("DealerProfiles")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dealerdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection + " : MyPoints request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
					builder.setMessage("Dealer details sync failed")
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
			});

		}

		try {


			// Mapped to a label by the switch below.
			int errorCode = aElm.getErrorCode();

			int response_code = aElm.getHttpStatusCode();
			aElm.getHttpResponse();

			try {
				aElm.getHttpResponse().getStatusLine()
						.getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}


			IODataError odataError = null;
			Header contentEncoding ;
			try
			{
				// A failed cast or missing entity leaves contentEncoding null and skips
				// decompression.
				contentEncoding = ((HttpResponse) aResponce).getEntity().getContentEncoding();
			}
			catch ( Exception ex )
			{
				contentEncoding = null;
				LogController.getInstance(getApplicationContext()).E(scenario + " Create(onError) : " + ex.getMessage());
			}




			if ( contentEncoding != null )
			{

				HeaderElement[] codecs = contentEncoding.getElements();

				// Wraps the entity once at the first gzip element; the break stops a second wrap,
				// which would decompress twice.
				for ( int index = 0 ; index < codecs.length ; index++ )
				{
					if ( codecs[index].getName().equalsIgnoreCase("gzip") )
					{
						((HttpResponse) aResponce).setEntity(new GzipDecompressingEntity( ( (HttpResponse) aResponce).getEntity()));
						break;
					}
				}

			}




			try
			{

				if(aResponce != null) {
					// Only parses when bytes are ready, so an empty body leaves odataError null
					// and the fallback text is logged.
					if ( aResponce.getEntity().getContent().available() > 0 )
					{
						odataError = Constants.parser.parseODataError(((HttpResponse) aResponce).getEntity().getContent());
					}
				}
			}
			catch(IllegalArgumentException ilegalArgExcep)
			{
				ilegalArgExcep.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ilegalArgExcep.getMessage());
			}
			catch(IllegalStateException illegalStateExcep)
			{
				illegalStateExcep.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(illegalStateExcep.getMessage());
			}
			catch(ParserException parserExcep)
			{
				parserExcep.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(parserExcep.getMessage());
			}
			catch(IOException ioExceptionError)
			{
				ioExceptionError.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(ioExceptionError.getMessage());
			}

			String error;
			// default sits on the same branch as case 0, so any code outside 1 to 6 logs "Unknown
			// error: ". For example, code 3 with no OData body and status 503 logs "Network error:
			// (503)".
			switch (errorCode) {
				default:
				case 0:
					error = "Unknown error: ";
					break;
				case 1:
					error = "HTTP error: ";
					break;
				case 2:
					error = "Parse error: ";
					break;
				case 3:
					error = "Network error: ";
					break;
				case 4:
					error = "Authentication error: ";
					break;
				case 5:
					error = "Client error: ";
					break;
				case 6:
					error = "Request error: ";
					break;
			}
			// When no OData error was parsed, odataError is null and the error kind and HTTP
			// status are logged instead.
			String oDataMessage = odataError != null ? odataError.getMessage() : null;
			Object errCode = odataError != null ? odataError.getErrorCode() : null;



			LogController.getInstance(getApplicationContext()).E(""+(oDataMessage != null ? oDataMessage: error) +" " +
					"("+(errCode != null ? errCode : response_code)+ ")");




		} catch (Exception exce1) {
			LogController.getInstance(getApplicationContext()).E("onError"+exce1.getMessage());
		}

	}

	@Override
	public void onSuccess(IRequest rvceResquest, IResponse responce) {

		selectCollection = "";
		selectCollection = rvceResquest.getRequestTAG();
		LogController.getInstance(getApplicationContext()).I(selectCollection+" : OTP request submitted successfully");

		try {
			String response = "";
			List<IODataEntry> entries;



			if(responce!=null){
				Header contentEncoding = responce.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {

					responce.setEntity(new GzipDecompressingEntity(responce
							.getEntity()));

				}
			}
			Constants.getDocs();
			response = EntityUtils.toString(responce.getEntity());

			if (selectCollection.equalsIgnoreCase("RequestOTP")) {
				enterOTP();

			}
			else  if (selectCollection.equalsIgnoreCase("DealerProfiles")) {
				dealerdialog.cancel();

				entries = Constants.parser.parseODataEntries(response, selectCollection, Constants.schema);

				entries.size();

				// deleteTablesNULL runs before insertEvent. getDealerProfile then reads rows whose
				// StatusUpdate IS NULL, so pending NEW rows are not read back.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(entries, Constants.schema,
						selectCollection);
				LogController.getInstance(getApplicationContext()).I(selectCollection + " : Dealer Profile synced successfully");

				// Set before posting so mUpdateResults takes the found branch.
				flag = true;
				getDealerProfile();
				mHandler.post(mUpdateResults);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Copied into a final local because the selectCollection field can be overwritten by a
			// later callback before this runnable runs.
			final String failedTag = selectCollection;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isOtp = "RequestOTP".equalsIgnoreCase(failedTag);
					if (isOtp) {
						otpdialog.cancel();
					} else {
						dealerdialog.cancel();
					}
					Toast.makeText(DealerProfile.this, isOtp ? "OTP request failed" : "Dealer details sync failed", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Builds a GET with gzip accepted and the X-SMP-APPCID header taken from
	 * ClientConfigurationController.appConId. Callers set the tag and priority, then pass it to
	 * the request manager. The listener receives both onSuccess and onError.
	 */
	public static final IRequest buildRequest(String requestUrl,
			INetListener netListener) {
		IRequest request = new BaseRequest();

		request.setRequestMethod(IRequest.GET);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Accept-Encoding", "gzip");
		map.put("X-SMP-APPCID",ClientConfigurationController.appConId);
		request.setHeaders(map);
		request.setRequestUrl(requestUrl);
		request.setListener(netListener);
		return request;
	}

	/**
	 * Each getContent call wraps the underlying stream in a new GZIPInputStream, so callers see
	 * the inflated bytes. Length is reported as -1 because the inflated size differs from the
	 * compressed size.
	 */
	public class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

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

	/**
	 * Runs on the UI thread because it is called from onSuccess. The OTP is checked locally only
	 * for being non-empty. An empty entry goes to invalidTOP, which reopens this dialog, so the
	 * two alternate until a code is entered or Cancel is pressed. Cancel saves nothing.
	 */
	public void enterOTP() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				otpdialog.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);

				// Set up the input
				final EditText input = new EditText(DealerProfile.this);
				// Specify the type of input expected
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				input.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				builder.setMessage("Please enter the OTP sent to your registered mobile number")
						.setView(input)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										otp = input.getText().toString();
										if(otp.length() != 0) {
											dialog.cancel();
											// The saved row carries the typed code in otp; no
											// other check is made here.
											onSaveDealerprofile();
										} else {
											dialog.dismiss();
											invalidTOP();
										}

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.cancel();
									}
								});
				builder.show();
			}
		});
	}

	/**
	 * Shows an alert whose OK reopens enterOTP.
	 */
	public void invalidTOP() {

		AlertDialog.Builder builder = new AlertDialog.Builder(DealerProfile.this);
		builder.setMessage("Please enter valid OTP")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								dialog.cancel();
								enterOTP();
							}
						});
		builder.show();

	}
	/**
	 * Marks the row, titles the activity from the item, and starts the activity for positions 0 to
	 * 7. A position outside the list throws at mNavItems.get before the switch. The drawer is
	 * closed after any valid position.
	 */
	private void selectItemFromDrawer(int position) {

		mDrawerList.setItemChecked(position, true);

		setTitle(mNavItems.get(position).mTitle);


		switch (position) {
			case 0:
				startActivity(new Intent(this, MyOrders.class));
				break;
			case 1:
				startActivity(new Intent(this, MyAccount.class));
				break;
			case 2:
				startActivity(new Intent(this, WarrantyAndClaimsMenu.class));
				break;
			case 3:
				startActivity(new Intent(this, Schemes.class));
				break;
			case 4:
				startActivity(new Intent(this, MyPoints.class));
				break;
			case 5:
				startActivity(new Intent(this, LVD.class));
				break;
			case 6:
				startActivity(new Intent(this, FeedBack.class));
				break;
			case 7:
				startActivity(new Intent(this, ContactUs.class));
				break;

		}
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(DealerProfile.this, MyAccount.class);
		startActivity(intent);
	}

	/**
	 * Reuses convertView when one is supplied, inflating a row only when none exists. getItemId
	 * returns 0 for every position.
	 */
	class DrawerListAdapter extends BaseAdapter {

		Context mContext;
		ArrayList<NavItem> mNavItems;

		public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
			mContext = context;
			mNavItems = navItems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.drawer_list_item, null);
			} else {
				view = convertView;
			}

			TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			titleView.setText(mNavItems.get(position).mTitle);
			iconView.setImageResource(mNavItems.get(position).mIcon);


			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mNavItems.get(position);
		}

		@Override
		public int getCount() {
			return mNavItems.size();
		}
	}
}
