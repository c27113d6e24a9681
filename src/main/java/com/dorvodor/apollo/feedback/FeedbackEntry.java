/*
 * Lets a logged-in dealer pick a feedback category, type a comment and submit it. onCreate wires
 * the views and fills the spinner through loadfeedbackCat. The submit handler writes a row through
 * the shared Constants.events helper, raises flags in Constants and calls onUpdateSync.
 * onUpdateSync shows a progress dialog while a background thread polls Constants.FlagForUpdate,
 * then hands off to onSyncPopUp on the UI thread, which clears those flags and opens the main
 * menu. A navigation drawer, filled by the inner adapter from mNavItems, opens the app's other
 * sections.
 */
package com.dorvodor.apollo.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

import java.util.ArrayList;
import java.util.Hashtable;

public class FeedbackEntry extends Activity {
	TextView nav_User,dealerName;
	Spinner spinnerCategory;
	Button feedbackSubmit,feedbackBack;
	EditText feedbackComment;
	ProgressDialog dialog;
	/**
	 * Takes characters 3 to 9 of the current millisecond time as a seven-digit number, e.g.
	 * 1234567890123 gives "4567890"; it is fixed when the activity is created, so every insert
	 * from this instance carries the same number.
	 */
	private String doc_no = (""+System.currentTimeMillis()).substring(3, 10);
	private String popUpText="";
	/**
	 * Holds the feedbackVal entry for the spinner's current position; it stays null until the
	 * spinner reports a selection.
	 */
	String selectedCategory;
	String[] feedBackCategory;
	/**
	 * feedbackDesc and feedbackVal are parallel arrays built by loadfeedbackCat, so one index
	 * gives both the shown text and its code.
	 */
	String[] feedbackDesc;
	String[] feedbackVal;
	
	// Nav Drawer 
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_feedback_entry);
		// Must be assigned before loadfeedbackCat runs, since that method reads categories through
		// this helper.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		
		feedbackSubmit = (Button)findViewById(R.id.bt_feedback_submit);
		feedbackBack = (Button)findViewById(R.id.bt_feedback_back);
		feedbackComment =(EditText)findViewById(R.id.et_feedback_comment);
		spinnerCategory = (Spinner)findViewById(R.id.sp_feedback_category);
		dealerName =(TextView)findViewById(R.id.tv_dealer_name);
		
		// The same name-and-login text is shown in the page header and in the drawer.
		String dealerInfo = ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(dealerInfo);
		nav_User = (TextView)findViewById(R.id.nav_userName);
		nav_User.setText(dealerInfo);
		
		loadfeedbackCat();
		// The adapter shows feedbackDesc, so a spinner position also indexes feedbackVal in the
		// listener below.
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, feedbackDesc);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCategory.setAdapter(dataAdapter1);
		spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				selectedCategory = feedbackVal[pos];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		feedbackBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		feedbackSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty comment is refused with an alert and nothing is stored.
				if(feedbackComment.getText().toString().length()>0){
					try {
						if(Constants.isNetworkAvailable(getApplicationContext())){
							Hashtable<String, String> eventValue=new Hashtable<String, String>();
							// Both DealerNo and LoginID come from the username, left-padded with
							// zeros to ten characters.
							eventValue.put("DealerNo",appendZeros(ClientConfigurationController.username));
							eventValue.put("LoginID",  appendZeros(ClientConfigurationController.username));
							eventValue.put("FeedBkNo", doc_no);
							eventValue.put("FeedBkCat", selectedCategory);
							String time = Constants.getNewDateForUpdateTime();
							eventValue.put("FeedBkDate", time);
							
							eventValue.put("DealerComment", feedbackComment.getText().toString());
							eventValue.put("DealerFlag","X");
							eventValue.put("StatusUpdate","NEW");
							// The row is written before the shared flags are raised and
							// onUpdateSync starts; onSyncPopUp later clears the same four flags.
							Constants.events.insert(Constants.FEEDBACK, eventValue);
							Constants.feedBackUpdate = true;
							Constants.isCreateFlag=true;
							onUpdateSync();
						}else{
							// Without a network connection this branch only shows the alert, and
							// Ok opens the main menu.
							AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEntry.this);
							builder.setMessage("No data connection,FeedBack saved in offline").setCancelable(
									false).setPositiveButton( "Ok",new DialogInterface.	OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													onMainmenu();
												}
											});
							builder.show();
						}
					} catch (Exception e) {
						// Any exception from the network check, the insert or the sync start is
						// only printed; the user sees no dialog.
						System.out.println(e);
					}
				}else{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEntry.this); 
					builder.setMessage("Please enter feedback").setCancelable(false) .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
			}
		});
		
		// The order of these items must match the case numbers in selectItemFromDrawer, which maps
		// clicks by position.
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
		// Populate the Navigtion Drawer with options
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);
		
		// Drawer Item click listeners
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItemFromDrawer(position);

			}
		});
	}
	
	
	/**
	 * Splits each category string at its first hyphen: the text after it becomes the description
	 * and the text before it the code, e.g. "07-Service" gives "Service" and "07".
	 */
	private void loadfeedbackCat() {
		feedBackCategory = Constants.events.getfeedBackDesc();
		if(feedBackCategory!=null){
			feedbackDesc = new String[feedBackCategory.length];
			feedbackVal = new String[feedBackCategory.length];
			for(int i=0;i<feedBackCategory.length;i++){
				feedbackDesc[i] = feedBackCategory[i];
				feedbackDesc[i] = feedBackCategory[i].substring(feedBackCategory[i].indexOf("-")+1, feedBackCategory[i].length());
				// indexOf(0) looks for the NUL character; when the string has none it returns -1,
				// so the code starts at index 0.
				feedbackVal[i] = feedBackCategory[i].substring(feedBackCategory[i].indexOf(0)+1, feedBackCategory[i].indexOf("-"));
			}
		}else{
			// With no categories the spinner is empty and feedbackVal stays null.
			feedbackDesc = new String[0];
		}
	}
	
	/**
	 * Shows a progress dialog and starts a thread that waits for Constants.FlagForUpdate to become
	 * true, then shows the result popup.
	 */
	private void onUpdateSync(){
		UpdateProgDialogView.getInstance().callScheduleonexit(FeedbackEntry.this);
		popUpText="Submitting FeedBack, please wait";
		dialog= ProgressDialog.show(FeedbackEntry.this, "", "Submitting FeedBack, please wait", true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// After a three-second pause the loop checks the flag every 100 ms, counting
					// progress from 1 to 100 and then starting again from 0.
					Thread.sleep(3000);
					int count=0;
					while(!Constants.FlagForUpdate){
						dialog.setProgress(count+=1);
						Thread.sleep(100);
						if(count==100){
							count=0;
						}
					}
					if(Constants.FlagForUpdate){
						// Cancelling the dialog and showing the popup must run on the UI thread,
						// so they are posted from the worker thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								dialog.cancel();
								onSyncPopUp();
							}
						});


					}
				} catch (InterruptedException e) {
					System.out.println("InterruptedException in onUpdateSync"+e);
					e.printStackTrace();
				}
			}
		}).start();

		// The negative button has an empty label; pressing it asks whether to cancel
		// synchronisation.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"" ,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEntry.this);
				builder.setMessage("Do you want to cancel synchronisation?").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						FeedbackEntry.this.dialog.cancel();
						dialog.cancel();
						// Yes stops the request manager's work and opens the main menu without
						// waiting for the flag.
						Constants.mApplication.getRequestManager().terminate();
						Intent in = new Intent(FeedbackEntry.this,
								com.dorvodor.apollo.mainmenu.Mainmenu.class);
						startActivity(in);
					}
				}).setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						// No restarts a polling loop that only moves the progress value; unlike
						// the first loop it does not post onSyncPopUp when the flag turns true.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(3000);
									int count=0;
									while(!Constants.FlagForUpdate){
										FeedbackEntry.this.dialog.setProgress(count+=1);
										Thread.sleep(100);
										if(count==100){
											count=0;
										}
									}
								} catch (InterruptedException e) {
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
	
		}
	/**
	 * Chooses a success or an error message from Constants.FlagForSyncError; both branches reset
	 * the same state and open the main menu when Ok is pressed.
	 */
	public void onSyncPopUp() {
		if (!Constants.FlagForSyncError) {
			popUpText="Thank You for providing Your valuable inputs,representative from Northwind will contact you shortly";
			AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEntry.this);
			builder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,final int id) {
					dialog.cancel();
					// Clearing these flags makes the next submission wait for a fresh update
					// signal instead of ending at once.
					Constants.FlagForUpdate = false;
					Constants.FlagForSyncError = false;
					Constants.feedBackUpdate=false;
					Constants.isCreateFlag=false;
					popUpText="";
					onMainmenu();
				}
			});
			builder.show();
		} else {
			popUpText="FeedBack sync completed with errors";
			AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEntry.this);
			builder.setMessage(popUpText).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,final int id) {
					dialog.cancel();
					Constants.FlagForUpdate = false;
					Constants.FlagForSyncError = false;
					Constants.feedBackUpdate=false;
					Constants.isCreateFlag=false;
					popUpText="";
					onMainmenu();
				}
			});
			builder.show();
		}
	}
	private void onMainmenu() {
		Intent in = new Intent(FeedbackEntry.this,
				com.dorvodor.apollo.mainmenu.Mainmenu.class);
		startActivity(in);
	}
	
	/**
	 * Left-pads the string with zeros to ten characters, e.g. "12345" becomes "0000012345"; a
	 * string of ten or more characters is returned unchanged.
	 */
	public String appendZeros(String lead){
		int num = lead.length();
        for(int i = 0; i < (10 - num); i++){         
            lead = "0" + lead;
        }
		return lead;
	}
	
	// Navigation Drawer
	private void selectItemFromDrawer(int position) {
		// Marks the clicked row, titles the screen with its label and starts the matching
		// activity; unmatched positions start nothing.
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);
		Intent in = null;
		switch (position) {
		case 0:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.salesorder.MyOrders.class);
			startActivity(in);
			break;
		case 1:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.myaccount.MyAccount.class);
			startActivity(in);
			break;
		case 2:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu.class);
			startActivity(in);
			break;
		case 3:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.schemes.Schemes.class);
			startActivity(in);
			break;
		case 4:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.myPoints.MyPoints.class);
			startActivity(in);
			break;
		case 5:
			in = new Intent(FeedbackEntry.this,com.dorvodor.apollo.lvdStock.LVD.class);
			startActivity(in);
			break;
		case 6:
			in = new Intent(FeedbackEntry.this, com.dorvodor.apollo.feedback.FeedBack.class);
			startActivity(in);
			break;
		case 7:
			in = new Intent(FeedbackEntry.this,
					com.dorvodor.apollo.contactUs.ContactUs.class);
			startActivity(in);
			break;

		default:
			break;
		}

		// The drawer is closed for every position, including the default case.
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
	@Override
	public void onBackPressed() {
		Intent back = new Intent(FeedbackEntry.this, com.dorvodor.apollo.feedback.FeedBack.class);
		startActivity(back);
	}

	/**
	 * Feeds the drawer list from the shared mNavItems list, one row per item.
	 */
	class DrawerListAdapter extends BaseAdapter {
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
			// Every row reports id 0; the click listener relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row view is reused when the list supplies one; otherwise a new row is
			// inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

}
