/*
 * Main menu screen that links to the app's feature screens through a grid of buttons and a side
 * drawer, and starts data sync and the app version check. On creation it reads the
 * "mSFAPreference" preferences to choose between a sync on first registration, no sync when a sync
 * already started today, or a daily sync. onSync starts the sync, then a background thread polls
 * Constants.FlagForSync until it turns true and shows onSyncPopUp. A successful sync refreshes the
 * dealer name, prunes old log rows and calls getVersionDetails. That request's reply comes back
 * through onSuccess or onError, which compare the server's version code with the installed one.
 * All these steps share state through static fields of Constants and
 * ClientConfigurationController.
 */
package com.dorvodor.apollo.mainmenu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dorvodor.apollo.Log.LogView;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.changepassword.ChangePassword;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.myaccount.MyAccount;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.sync.Sync;
import com.dorvodor.apollo.videoGallery.VideoWebView;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * Acts as the INetListener for the "MobileVersions" request, so the request manager delivers that
 * request's outcome to onSuccess or onError here.
 */
public class Mainmenu extends Activity implements INetListener{
	Button sync, log, myAccount, myOrders, myPoints, warrantyAndClaims, videoGallery, schemes, feedback, contactUs, changePassword, logOut, proStocks, commercialPolicies;
	ProgressDialog progressdialog, versiondialog;
	/**
	 * doc_no keeps seven digits of the current millisecond clock, from index 3 to 9; a 13-digit
	 * value such as 1234567890123 gives "4567890". popUpText holds the message of the sync dialog
	 * on screen and is reset to "" when its OK button is pressed.
	 */
	private String doc_no = String.valueOf(System.currentTimeMillis()).substring(3, 10), popUpText = "";
	/**
	 * Set to the application context in onCreate; versionCheck reads the package manager through
	 * it, so onCreate must run before any version check.
	 */
	public static Context context;
	SharedPreferences settings;
	TextView dealerName, nav_User;
	ActionBar actionBar;
	/**
	 * Assigned from Constants.mApplication only at the moment of exit or sync cancellation, just
	 * before terminate() is called on it.
	 */
	public RequestManager mRequestManager = null;
	/**
	 * The order of these items is a contract: selectItemFromDrawer maps list positions 0 to 7 to
	 * screens by index.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * selectCollection holds the tag of the request whose callback is running, and responseString
	 * holds its decoded body.
	 */
	String selectCollection, responseString = "";

	// ---------------------------------------------------------------------------------------------
	/**
	 * Setting the activity view to main menu
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_nav_drawer);
		// Stored before any other step so that later static access through Mainmenu.context finds
		// the application context.
		context = getApplicationContext();

		// Keeps the soft keyboard hidden when the menu opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * Initialise events for db activities and collection,configuration
		 * values
		 **/
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		// The same private preference file is written again in getDealerName. The keys used in
		// this class are username, isDeviceFirstRegistered, syncDate and dealerName.
		settings = getSharedPreferences("mSFAPreference",
				Context.MODE_PRIVATE);
		// Copies the saved user name into the shared static configuration; it is "" when nothing
		// has been saved.
		ClientConfigurationController.username = settings.getString("username", "");

		myOrders = (Button) findViewById(R.id.bt_myorders);
		proStocks = (Button) findViewById(R.id.btn_promotional_stocks);
		warrantyAndClaims = (Button) findViewById(R.id.bt_warranty_and_claims);
		myAccount = (Button) findViewById(R.id.bt_myaccount);
		schemes = (Button) findViewById(R.id.bt_schemes);
		feedback = (Button) findViewById(R.id.bt_feedback);
		videoGallery = (Button) findViewById(R.id.bt_video_gallery);
		myPoints = (Button) findViewById(R.id.bt_my_points);
		log = (Button) findViewById(R.id.bt_app_log);
		sync = (Button) findViewById(R.id.bt_app_sync);
		logOut = (Button) findViewById(R.id.bt_app_logout);
		contactUs = (Button) findViewById(R.id.bt_contact_us);
		changePassword = (Button) findViewById(R.id.bt_app_change_password);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		actionBar = getActionBar();

		// Label format is name followed by the login id in brackets, e.g. "Name(42)". onResume and
		// getDealerName rebuild the same format.
		String dealerNameTV = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(dealerNameTV);

		nav_User=(TextView)findViewById(R.id.nav_userName);
		nav_User.setText(dealerNameTV);

		// ***************************************************************************************
		/** Click Listener for all buttons */
		myOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myOrdersIntent = new Intent(Mainmenu.this, MyOrders.class);
				startActivity(myOrdersIntent);
			}
		});

		proStocks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent lvd = new Intent(Mainmenu.this, LVD.class);
				startActivity(lvd);
			}
		});

		warrantyAndClaims.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent lvd = new Intent(Mainmenu.this, WarrantyAndClaimsMenu.class);
				startActivity(lvd);
			}
		});

		myAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myAccounts = new Intent(Mainmenu.this, MyAccount.class);
				startActivity(myAccounts);
			}
		});

		schemes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent schemes = new Intent(Mainmenu.this, Schemes.class);
				startActivity(schemes);
			}
		});

		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent feedback = new Intent(Mainmenu.this, FeedBack.class);
				startActivity(feedback);
			}
		});

		videoGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoGallery = new Intent(Mainmenu.this, VideoWebView.class);
				startActivity(videoGallery);
			}
		});

		myPoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mypoints = new Intent(Mainmenu.this, MyPoints.class);
				startActivity(mypoints);
			}
		});

		log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent log = new Intent(Mainmenu.this, LogView.class);
				startActivity(log);
			}
		});

		contactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent contactus = new Intent(Mainmenu.this, ContactUs.class);
				startActivity(contactus);
			}
		});

		changePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent changePassword = new Intent(Mainmenu.this,
						ChangePassword.class);
				startActivity(changePassword);
			}
		});

		// Logout asks for confirmation, then stops the shared request manager and calls
		// finishAffinity, which closes this activity and those below it in the task.
		logOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(
						Mainmenu.this);
				mBuilder.setMessage("Do you want to exit from the application?");
				mBuilder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mRequestManager = Constants.mApplication
										.getRequestManager();
								mRequestManager.terminate();
								finishAffinity();
							}
						});
				mBuilder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog dialog = mBuilder.create();
				dialog.show();
			}
		});

		// Sync functionality on click event
		sync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							Mainmenu.this);
					mBuilder.setMessage(
							" Application needs to sync the data.press OK to sync")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int i) {
											dialog.dismiss();
											onSync();
										}
									}).setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int i) {
											dialog.dismiss();
										}
									});
					mBuilder.show();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		});
		// auto sync on first use of this app, otherwise once a day
		ClientConfigurationController.isDeviceFirstRegistered = settings.getBoolean("isDeviceFirstRegistered", false);
		// The fixed US locale keeps the digits and separators the same in the stored and the
		// compared string, whatever the device language.
		String currentSysDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
		if (ClientConfigurationController.isDeviceFirstRegistered) {
			// syncDate is not written in this branch, so on the next launch the stored value is
			// still "" and the last branch runs, syncing again and recording the date.
			onSync();
			SharedPreferences.Editor isDeviceFirstRegisteredEditor = settings.edit();
			isDeviceFirstRegisteredEditor.putBoolean("isDeviceFirstRegistered", false);
			isDeviceFirstRegisteredEditor.commit();
		} else if (settings.getString("syncDate", "").equals(currentSysDate)
				&& settings.getString("syncDate", "") != "") {
			// isSync false records that no sync is started on this launch.
			Constants.isSync = false;
			if (Constants.isLogin) {
				if (Constants.isNetworkAvailable(getApplicationContext())) {
					// onCreate already runs on the UI thread, so runOnUiThread executes this block
					// at once. Clearing isLogin first makes the version check run once per login.
					runOnUiThread(new Runnable() {
						public void run() {
							Constants.isLogin = false;
							getVersionDetails();
						}
					});
				} else {
					Constants.isLogin = false;
					Toast.makeText(Mainmenu.this, "No Internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// The date is stored when the sync starts, not when it ends, so a failed sync is not
			// retried on that day's later launches.
			Constants.isSync = true;
			onSync();
			SharedPreferences.Editor isSyncComplete = settings.edit();
			isSyncComplete.putString("syncDate", currentSysDate);
			isSyncComplete.commit();
		}

		// Positions 0 to 7 here must match the switch cases in selectItemFromDrawer; reordering
		// one without the other opens the wrong screen.
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		// DrawerLayout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		// ActionBarDrawerToggle
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);

		// Aligns the drawer indicator with the drawer's current open or closed state.
		mDrawerToggle.syncState();

		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);

		// The tapped row's position goes straight to selectItemFromDrawer, which relies on it
		// matching the mNavItems index.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);
			}
		});
	}

	/**
	 * Marks the tapped row as checked and sets the activity title to that item's text. It then
	 * starts the screen mapped to that position and closes the drawer.
	 */
	private void selectItemFromDrawer(int position) {

		mDrawerList.setItemChecked(position, true);

		// update selected item title, then close the drawer
		setTitle(mNavItems.get(position).mTitle);
		switch (position) {
			case 0:
				startActivity(new Intent(Mainmenu.this, MyOrders.class));
				break;
			case 1:
				startActivity(new Intent(Mainmenu.this, MyAccount.class));
				break;
			case 2:
				startActivity(new Intent(Mainmenu.this, WarrantyAndClaimsMenu.class));
				break;


			case 3:
				startActivity(new Intent(Mainmenu.this, Schemes.class));
				break;
			case 4:
				startActivity(new Intent(Mainmenu.this, MyPoints.class));
				break;
			case 5:
				startActivity(new Intent(Mainmenu.this, LVD.class));
				break;
			case 6:
				startActivity(new Intent(Mainmenu.this, FeedBack.class));
				break;
			case 7:
				startActivity(new Intent(Mainmenu.this, ContactUs.class));
				break;
		}
		// The drawer is closed after the launch, so it is shut when the user comes back to this
		// menu.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}


	/**
	 * Function used to perform sync
	 **/
	private void onSync() {

		try {
			// Starts the sync through the Sync singleton. This method never sets FlagForSync
			// itself; it only waits for the flag to become true.
			Sync.getInstance().callScheduleonexit(Mainmenu.this);
			popUpText = " Sync in process, please wait";
			progressdialog = new ProgressDialog(this);
			progressdialog.setTitle("");
			progressdialog.setMessage(popUpText);
			progressdialog.setIndeterminate(false);
			// These two calls make the dialog non-cancelable. Only the
			// negative button can then interrupt the wait.
			progressdialog.setCancelable(false);
			progressdialog.setCanceledOnTouchOutside(false);

			// Polling thread: it waits 3 s, then ticks every 100 ms until FlagForSync is true. The
			// progress counter runs 1 to 100 and wraps to 0, so one full cycle is about 10 s. The
			// dialog work is then posted to the UI thread because views may only be touched there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						int i = 0;
						while (Constants.FlagForSync == false) {
								progressdialog.setProgress(++i);
								Thread.sleep(100);
							if(i==100){
								i=0;
							}
						}
						if (Constants.FlagForSync == true) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressdialog.cancel();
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

			// Cancel opens "Do you want to cancel synchronisation?". Yes cancels that question,
			// and the cancel listener asks a second time before terminating the request manager.
			// No starts a fresh polling loop that only advances progress and posts nothing when
			// the flag turns true.
			progressdialog
					.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {

									AlertDialog.Builder mBuilder = new AlertDialog.Builder(
											Mainmenu.this);
									mBuilder.setMessage(
											"Do you want to cancel synchronisation?")
											.setCancelable(false)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// cancel() fires the OnCancelListener set on this
															// same builder, which is how Yes leads to the second
															// confirmation.
															dialog.cancel();

														}
													})
											.setOnCancelListener(
													new DialogInterface.OnCancelListener() {

														@Override
														public void onCancel(
																DialogInterface dialog) {

															AlertDialog.Builder mBuilder = new AlertDialog.Builder(
																	Mainmenu.this);
															mBuilder.setMessage(
																	"Do you want to cancel the sync")
																	.setCancelable(
																			false)
																	.setPositiveButton(
																			"Ok",
																			new DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					// Terminating the shared request manager stops its
																					// pending network requests. The first polling thread
																					// still waits for FlagForSync.
																					dialog.cancel();
																					mRequestManager = Constants.mApplication
																							.getRequestManager();
																					mRequestManager
																							.terminate();

																				}
																			});

															mBuilder.show();
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();

															new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			try {
																				Thread.sleep(3000);
																				int i = 0;
																				while (Constants.FlagForSync == false) {
																					progressdialog.setProgress(++i);
																					Thread.sleep(100);
																					if(i==100){
																						i=0;
																					}
																				}
																			} catch (InterruptedException e) {
																				System.out.println("InterruptedException in onUpdateSync"
																						+ e);
																				e.printStackTrace();
																			}
																		}
																	}).start();
														}
													});
									mBuilder.show();
								}
							});
			// Shown last, after the Cancel button is attached, so the button is present from the
			// first frame.
			progressdialog.show();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Function to set result and to show sync completed unsuccessfully or successfully
	 **/
	public void onSyncPopUp() {
		if (Constants.FlagForSyncError == false) {
			popUpText = "Sync completed successfully";
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									// Without this reset the next onSync polling loop would see
									// the old true value and end at once.
									Constants.FlagForSync = false;
									Constants.FlagForSyncError = false;
									popUpText = "";
									dialog.cancel();
									getDealerName();
									deleteLog();
									// isLogin is cleared before the version request, so the
									// same-day branch of a later onCreate does not start a second
									// version check for this login.
									Constants.isLogin=false;
									getVersionDetails();
								}
							});
			mBuilder.show();

		} else if (Constants.FlagForDealerCode == false) {
			popUpText = "Error while getting Dealer Code";
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									// The dealer-code failure path reloads no dealer name and runs
									// no version check.
									Constants.FlagForSync = false;
									Constants.FlagForSyncError = false;
									popUpText = "";
									dialog.cancel();
									Constants.isLogin=false;

								}
							});
			mBuilder.show();

		} else {
			popUpText = "Sync completed with errors";
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setMessage(popUpText)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									// The partial-error path refreshes the dealer name but skips
									// log pruning and the version check.
									Constants.FlagForSync = false;
									Constants.FlagForSyncError = false;
									popUpText = "";
									dialog.cancel();
									getDealerName();

								}
							});
			mBuilder.show();

		}
	}

	/**
	 * Back pressed function invoke on mobile back button press
	 */
	@Override
	public void onBackPressed() {

		// Back press uses the same exit confirmation as the logout button, instead of just
		// finishing this activity.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(Mainmenu.this);
		mBuilder.setMessage("Do you want to exit from the application?");
		mBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mRequestManager = Constants.mApplication
								.getRequestManager();
						mRequestManager.terminate();
						finishAffinity();
					}
				});
		mBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = mBuilder.create();
		dialog.show();
	}

	/**
	 * Refreshes the dealer name when the screen is resumed
	 */
	@Override
	protected void onResume() {
		// The label is rebuilt from the static values each time the menu comes back to the
		// foreground.
		super.onResume();
		dealerName.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");
		nav_User.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");

	}

	/**
	 * Function to fetch dealer details
	 */
	public void getDealerName() {

		// From a dialog click this runs on the UI thread, so the block runs at once and the two
		// setText calls after it repeat the same text.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					String dealerNameQry = "select Subkey1 from Configurations where Type='DLRNAM';";
					Cursor dealerNameCursor = Constants.events.getSelectedEventsByRawQry(dealerNameQry);
					if (dealerNameCursor != null) {
						while (dealerNameCursor.moveToNext()) {
							String dealerNameEntity = dealerNameCursor.getString(dealerNameCursor.getColumnIndex("Subkey1"));
							// commit writes synchronously, so the new value is stored before
							// loadAttribute runs.
							SharedPreferences.Editor editor = Mainmenu.this.getSharedPreferences("mSFAPreference",Context.MODE_PRIVATE).edit();
							editor.putString("dealerName", dealerNameEntity);
							editor.commit();
							ClientConfigurationController.getInstance().loadAttribute(Mainmenu.this);
							dealerName.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");
							nav_User.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");
						}
						// The cursor is closed after the loop so the database resources are
						// released once all rows are read.
						dealerNameCursor.deactivate();
						dealerNameCursor.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dealerName.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");
		nav_User.setText(ClientConfigurationController.dealerName + "("+ClientConfigurationController.LoginId+")");

	}

	/**
	 * Function to delete log
	 */
	public void deleteLog() {
		try {
			// SQLite date('now','-2 day') is the UTC date two days back in YYYY-MM-DD form. If
			// today is day N, rows dated N-2 or earlier go and rows for N-1 and N stay. The <= is
			// a text comparison, so LogDate must use the same YYYY-MM-DD layout to order
			// correctly.
			Constants.events.deleteRecords("DELETE FROM log WHERE LogDate <= date('now','-2 day');");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check with New version available in gateway server
	 */
	public void versionCheck(final String latestVersion) throws InterruptedException, ExecutionException, PackageManager.NameNotFoundException {
		try {

			runOnUiThread(new Runnable() {
				public void run() {
					if (latestVersion != null && !latestVersion.isEmpty()) {
						PackageInfo pInfo = null;
						try {
							pInfo = context.getPackageManager()
									.getPackageInfo(context.getPackageName(), 0);

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						if (pInfo.versionCode < Integer.parseInt(latestVersion)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Mainmenu.this);
							builder.setMessage("Latest version of the application is available , Do you want to update the application?");
							builder.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
												// Tries the store app through a market: URI first.
												// If no activity handles it,
												// ActivityNotFoundException switches to the web page
												// of the same listing.
												try {
													startActivity(
															new Intent(Intent.ACTION_VIEW,
																	Uri.parse("market://details?id=com.dorvodor.apollo")));
												} catch (ActivityNotFoundException anfe) {
													//Google Play is not Installed on Device
													Mainmenu.this.startActivity(new Intent(Intent.ACTION_VIEW,
															Uri.parse("https://play.google.com/store/apps/details?id=com.dorvodor.apollo")));
												}

											}
									});
							builder.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();

										}
									});
							builder.show();

						}

					}
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// **************************************************************************************
	// Request callbacks

    @Override
    public void onSuccess(IRequest request, IResponse response) {
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        try {

            if (response != null) {
                // buildRequest asks for gzip, so a reply marked gzip is wrapped to be inflated as
                // it is read.
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null
                        && contentEncoding.getValue()
                        .equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(response
                            .getEntity()));

                }
            }

            responseString = EntityUtils.toString(response.getEntity());

            // Only the "MobileVersions" tag is handled; bodies with other tags are read and
            // dropped.
            if (selectCollection.equalsIgnoreCase("MobileVersions")) {
                versiondialog.cancel();
                String verColmn = "<d:VersionCode>";

                // Takes the text between the first opening and closing VersionCode tags.
                // "<d:VersionCode>" is 15 characters, so in "<d:VersionCode>13</d:VersionCode>"
                // start becomes 0+15 and end is 17, giving "13". If a tag is missing, substring
                // throws and the exception is printed.
                int start = responseString.toString().indexOf(verColmn);

                int end = responseString.toString().indexOf("</d:VersionCode>");
                start += verColmn.length();
                versionCheck(responseString.toString().substring(start, end));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(IRequest request, final IResponse response,
                        IRequestStateElement statusElement) {
        // For "MobileVersions", closes the version dialog on the UI thread, logs the failure and
        // tells the user. Any request then gets a log line built from the response and status.
        selectCollection = "";
        selectCollection = request.getRequestTAG();
        if (selectCollection.equalsIgnoreCase("MobileVersions")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    versiondialog.cancel();
                    LogController.getInstance(getApplicationContext()).E(
                            selectCollection + " : " + "VersionCode request failed");
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                            Mainmenu.this);
                    mBuilder.setMessage("VersionCode not found")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();

                                        }
                                    });
                    mBuilder.show();
                }
            });
        }
        try {
            String errorString = "";
            Header contentEncoding = null;
            // errorCode decides the label in the switch below, and httpStatus is the fallback code
            // in the log line.
            int errorCode = statusElement.getErrorCode();
            int httpStatus = statusElement.getHttpStatusCode();
            statusElement.getHttpResponse();
            try {
                statusElement.getHttpResponse().getStatusLine()
                        .getReasonPhrase();
            } catch (Exception e) {
                e.getMessage();
            }
            IODataError odataError = null;
            try {
                contentEncoding = response.getEntity().getContentEncoding();
            } catch (Exception e) {
                LogController.getInstance(getApplicationContext()).E(
                        selectCollection + " Create(onError) : " + e.getMessage());
            }

            // Checks each element of the entity's Content-Encoding and wraps the entity only on
            // the first gzip match.
            if (contentEncoding != null) {
                HeaderElement[] codecs = contentEncoding.getElements();
                for (int i = 0; i < codecs.length; i++) {
                    if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipDecompressingEntity(
                                response.getEntity()));
                        break;
                    }
                }
            }
            InputStream errorContent = null;
            try {

                if (response != null) {
                    errorContent = response.getEntity().getContent();
                }
                // Parses only when bytes are available at once, so an empty error body leaves
                // odataError null.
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
            } finally {
                // The stream is closed in finally whether parsing succeeded, threw, or was never
                // tried.
                if (errorContent != null) {
                    try {
                        errorContent.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Log line is the OData message, or the label if none, followed by the OData code, or
            // the HTTP status if none. For example errorCode 1, status 404 and no body gives "HTTP
            // error:  (404)", with two spaces.
            String message = (odataError != null) ? odataError.getMessage() : null;
            Object errorCodeobj = (odataError != null) ? odataError.getErrorCode() : null;
            switch (errorCode) {
                case 1: {
                    errorString = "HTTP error: ";
                    break;
                }
                case 2: {
                    errorString = "Parse error: ";
                    break;
                }
                case 3: {
                    errorString = "Network error: ";
                    break;
                }
                case 4: {
                    errorString = "Authentication error: ";
                    break;
                }
                case 5: {
                    errorString = "Client error: ";
                    break;
                }
                case 6: {
                    errorString = "Request error: ";
                    break;
                }
                default: {
                    errorString = "Unknown error: ";
                    break;
                }
            }
            LogController.getInstance(getApplicationContext()).E(
                    ((message == null) ? errorString : message) + " (" + ((errorCodeobj == null) ? httpStatus
                            : errorCodeobj) + ")");
        } catch (Exception e) {
            LogController.getInstance(getApplicationContext()).E(
                    "onError" + e.getMessage());
        }

    }


	// ***************************************************************************************
	class DrawerListAdapter extends BaseAdapter {

		/**
		 * Holds the same list instance as the activity, so the row order is the order the switch
		 * in selectItemFromDrawer expects.
		 */
		Context mContext;
		ArrayList<NavItem> mNavItems;

		public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
			mContext = context;
			mNavItems = navItems;
		}

		@Override
		public int getCount() {
			return mNavItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mNavItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; click handling goes by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows are reused and only rebound, so title and icon are set on every call
			// whether the view is new or reused.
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
	}
	/**
	 * Request the mobile version details (version code) from the server
	 */
	public void getVersionDetails() {
		try {
			versiondialog = ProgressDialog
					.show(this, "",
							"Checking for new version, please wait..",
							true);
			versiondialog.setCancelable(false);
			versiondialog.setCanceledOnTouchOutside(false);

			String requestURL = ClientConfigurationController.appEndPoint + "MobileVersions";
			/**
			 * Create the request
			 */
			IRequest request = buildRequest(requestURL, this);
			request.setPriority(1);
			request.setRequestTAG("MobileVersions");
			/**
			 * Make the request
			 */
			Constants.mApplication.getRequestManager().makeRequest(request);
		} catch (Exception e) {
		}
	}

	/**
	 * Build a request for the gateway server with the given URL and listener
	 */
	public static final IRequest buildRequest(String _uri,
                                              INetListener listener) {
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headers);
		request.setRequestUrl(_uri);
		request.setListener(listener);
		return request;
	}

	/**
	 * GZipDecompressingEntity class used to handle response based on the
	 * GZipEntity
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(HttpEntity entity) {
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
}
