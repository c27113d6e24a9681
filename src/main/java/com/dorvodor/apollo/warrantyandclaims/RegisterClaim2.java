/*
 * Collects one tyre claim line and joins it with the customer header passed in the "Header" intent
 * extra. The claim line is a category spinner plus tyre size, brand, rim size and serial number
 * fields. onCreate sizes every per-row array to one, loads category options through loadCat and
 * binds OrderAdapter. OrderAdapter's getView stores the row's views in those arrays, and its
 * listeners copy the selection and typed text into catVal, tyreSizeVal, brandVal, rimSizeVal and
 * tyreSerialNoVal. Submit calls onNext, which checks those values, inserts CLAIM_HISTORY and
 * CLAIM_ITEMS rows, sets shared Constants flags and calls onUpdateSync. onUpdateSync polls
 * Constants.FlagForUpdate behind a progress dialog and then shows onSyncPopUp, which clears the
 * flags and opens Mainmenu.
 */
package com.dorvodor.apollo.warrantyandclaims;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class RegisterClaim2 extends ListActivity {
	
	TextView dealerName;
	Button submit;
	Button btBack;
	EditText remarks;
	private OrderAdapter customeradapter;
	/**
	 * Per-row values written by the row listeners and indexed by list position. Each array must be
	 * at least as long as listView, or getView and onNext index past its end.
	 */
	private String[] catVal,brandVal,tyreSizeVal,rimSizeVal,tyreSerialNoVal;
	/**
	 * cat receives the raw category strings from the database; loadCat splits each into catDesc
	 * (shown text) and catValue (stored code) at the same index.
	 */
	String[] brand,brandValue,brandDesc,widthSizeDesc,widthSizeValue,width_size,cat,catDesc,catValue,tyreSizeDesc,tyreSizeValue,tyre_size;
	public static Boolean claimUpdate = false;
	 /**
	  * Backing array for the adapter: its length sets the row count. Its entries are never read,
	  * because each row is built from the claim_item_list layout.
	  */
	 public String[] listView=null;
	/**
	 * Customer and docket fields from the previous screen. It stays null when the intent has no
	 * extras.
	 */
	private HashMap<String, String> headerDetail;
	private Spinner[] spCat;
	private EditText[] edtyreSizeValue,edbrandValue,edrimSize,edtyreSerialNoValue;
	/**
	 * Starts true. onNext sets it false once a complete row is collected, and only a false value
	 * lets submission go ahead. It is not reset at the start of onNext, so a false value from an
	 * earlier tap carries into the next one.
	 */
	private boolean validQty = true;
	/**
	 * Claim number: the seven characters at indexes 3 to 9 of the current milliseconds string,
	 * fixed when the activity is created. The header and every item row share it. For example,
	 * 1234567890123 gives "4567890".
	 */
	private String doc_no =  (System.currentTimeMillis()+"").substring(3, 10);
	private String popUpText = "";
	ProgressDialog dialog;
	ArrayList<HashMap<String, String>> arrtable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_claim_2);
		// Constants.events is a static helper shared with other classes. It is reassigned here so
		// that loadCat and onNext use a helper built on the application context.
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            headerDetail = (HashMap<String, String>) bundle.getSerializable("Header");
        }
		remarks = (EditText)findViewById(R.id.et_claim_remarks);
		submit=(Button)findViewById(R.id.bt_register_claim_submit);

		btBack=(Button)findViewById(R.id.bt_register_claim_back);
		dealerName = (TextView)findViewById(R.id.tv_dealer_name);
		String name = ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(name);
		
		// Every per-row array is sized to one, matching the single row the adapter shows and the
		// fixed loop bound in onNext.
		listView=new String[1];
		spCat=new Spinner[1];
		edtyreSerialNoValue=new EditText[1];
		edbrandValue=new EditText[1];
		edtyreSizeValue=new EditText[1];
		edrimSize=new EditText[1];

		
		tyreSizeVal=new String[1];
		brandVal=new String[1];
		tyreSerialNoVal=new String[1];
		rimSizeVal=new String[1];
		catVal=new String[1];
	
		// loadCat must run before the adapter is built, because the adapter keeps the catDesc and
		// catValue array references it receives here.
		loadCat();
		
		customeradapter = new OrderAdapter(this, R.layout.register_claim_2, listView, catDesc, catValue);
		setListAdapter(customeradapter);
		customeradapter.notifyDataSetChanged();

		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext();
			}
		});
	}
	
	/**
	 * Row adapter that ignores the strings it holds. Instead it inflates claim_item_list and
	 * registers that row's views and listeners in the activity's per-position arrays.
	 */
	class OrderAdapter extends ArrayAdapter<String> {
       private  String[] mOriginalValues;
       private  String[] mDisplayedValues;
       private  String[] mcatDesc;
       private  String[] mcatValues;

       public OrderAdapter(Context context, int textviewid, String[] OriginalValues, String[] catDesc, String[] catValues) {
           super(context, textviewid, OriginalValues);
           // Both fields point to the same array, so getCount reports the length of listView.
           mOriginalValues = mDisplayedValues =OriginalValues ;
           mcatDesc = catDesc;
           mcatValues = catValues;
       }

       @Override
       public int getCount() {
           return mDisplayedValues != null ? mDisplayedValues.length : 0;
       }

       @Override
	   public View getView(final int position, View convertView, ViewGroup parent) {
		
			// A recycled view is reused as is. addTextChangedListener adds rather than replaces,
			// so each later getView call on that view adds another watcher to each field.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.claim_item_list, null);
			}
		
			spCat[position] = (Spinner)convertView.findViewById(R.id.sp_claim_category);
			edtyreSizeValue[position]=(EditText)convertView.findViewById(R.id.sp_claim_tyreSize);
			edbrandValue[position] = (EditText) convertView.findViewById(R.id.sp_claim_brand);
			edrimSize[position] = (EditText) convertView.findViewById(R.id.sp_claim_rim_size);
			edtyreSerialNoValue[position] = (EditText) convertView.findViewById(R.id.claim_tyre_serial_no);
			
			// Each time the row is drawn, its category is reset to the first code, the blank entry
			// added by loadCat. If loadCat found no categories, this array is empty and the index
			// throws.
			catVal[position]=mcatValues[0];
		
			ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(RegisterClaim2.this,
					android.R.layout.simple_spinner_item,mcatDesc );
			catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCat[position].setAdapter(catAdapter);
				
			spCat[position].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// pos indexes mcatDesc and mcatValues in the same order, so the description
					// shown maps to its code; pos 0 gives the blank code.
					catVal[position]=mcatValues[pos];
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
            
			edtyreSizeValue[position].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					String st=s.toString();
					// Called after every edit with the field's full text, so tyreSizeVal holds the
					// current contents rather than the last change.
					tyreSizeVal[position] = st;
					System.out.println("1---*****--->" + position + st);
				}
			});

			
			edbrandValue[position].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					String st=s.toString();
					// The brand text is stored later under BrandDesc.
					brandVal[position] = st;
					System.out.println("1---*****--->" + position + st);
				}
			});

			edrimSize[position].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					String st=s.toString();
					// The rim size is stored later under WidthDesc, not under a rim key.
					rimSizeVal[position] = st ;
					System.out.println("1---*****--->" + position + st);
				}
			});

			
			edtyreSerialNoValue[position].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					String st=s.toString();
					// The serial number, like the other three texts, passes through
					// Constants.xmlEscapeText when onNext builds the item row.
					tyreSerialNoVal[position] = st;
					System.out.println("1---*****--->" + position + st);
				}
			});

		
			
		
			convertView.setId(position);
		
			convertView.setOnClickListener(new  View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
		            
				}
			});
		
			return convertView;
		}
	}

	/**
	 * Builds the parallel catDesc and catValue arrays from strings of the form
	 * code-dash-description. Index 0 of both is blank, so the spinner opens on an empty choice.
	 */
	private void loadCat() {
		cat=Constants.events.getCatClaim();
		if(cat!=null){
			catDesc = new String [cat.length+1];
			catValue = new String [cat.length+1];
		 catDesc[0] ="";
		 catValue[0]="";
		 int j=1;
		for(int i=0;i<cat.length;i++)
		{
		   // Everything after the first dash becomes the description; for example, "AB-Text" gives
		   // "Text".
		   catDesc[j] = cat[i].substring(cat[i].indexOf("-")+1,cat[i].length());
		   // indexOf(0) looks for the character with code zero, normally finds none and returns
		   // -1, so the substring starts at 0 and the code is the text before the first dash:
		   // "AB-Text" gives "AB". An entry with no dash makes substring(0, -1) throw.
		   catValue[j] = cat[i].substring(cat[i].indexOf(0)+1,cat[i].indexOf("-"));
		   j++;
		}
		  
		}else
		{
			// With no categories these arrays are empty, without the blank first entry that
			// getView reads at index 0.
			catDesc =new String [0];
			catValue =new String [0];
		}
	}
	
	/**
	 * Shows a progress dialog. A worker thread waits 3 seconds, then checks
	 * Constants.FlagForUpdate every 100 ms and cycles the progress value from 1 to 100. Once the
	 * flag is true, it closes the dialog and calls onSyncPopUp on the UI thread.
	 */
	private void onUpdateSync() {

		UpdateProgDialogView.getInstance().callScheduleonexit(this);
		popUpText = "Registering Customer Complaint, please wait";
		dialog = new ProgressDialog(this);
		dialog.setMessage(popUpText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// The thread starts before the Cancel button is attached and the dialog is shown.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					int i = 0;
					// There is no time limit: the loop ends only when the flag turns true or the
					// thread is interrupted.
					while (!Constants.FlagForUpdate) {
						dialog.setProgress(++i);
						Thread.sleep(100);
						if (i == 100) {
							i = 0;
						}
					}

					if (Constants.FlagForUpdate) {

						// The dialog is closed and the pop-up built on the UI thread, because
						// views must be changed there.
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.cancel();
								onSyncPopUp();
							}
						});

					}
				} catch (InterruptedException e) {
					System.out.println("InterruptedException in onUpdateSync" + e);
					e.printStackTrace();
				}
			}
		}).start();

		// On the negative button, "Yes" stops outstanding requests and opens the
		// main menu. "No" restarts polling with the same delays.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
			                    int which) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterClaim2.this);
				builder.setMessage("Do you want to cancel synchronisation?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// RegisterClaim2.this.dialog is the progress dialog field; the
								// parameter named dialog here is the confirmation dialog.
								RegisterClaim2.this.dialog.cancel();
								dialog.cancel();
								Constants.mApplication.getRequestManager().terminate();
								Intent intent = new Intent(RegisterClaim2.this,
										Mainmenu.class);
								// This activity is not finished, so it stays on the back stack
								// under Mainmenu.
								startActivity(intent);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// This new thread only polls and never closes the dialog or calls
								// onSyncPopUp. The first thread keeps running, and it is the one
								// that shows the result.
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(3000);
											int i = 0;
											while (!Constants.FlagForUpdate) {

												RegisterClaim2.this.dialog.setProgress(++i);
												Thread.sleep(100);
												if (i == 100) {
													i = 0;
												}
											}
										} catch (InterruptedException e) {
											System.out.println("InterruptedException in onUpdateSync" + e);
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
	 * Both branches clear the same four Constants flags and popUpText before opening Mainmenu, so
	 * the next claim's polling waits for a fresh FlagForUpdate. FlagForSyncError selects only the
	 * message.
	 */
	public void onSyncPopUp() {
		if (Constants.FlagForSyncError != true) {
			// The number shown comes from Constants.resClaim, not from doc_no.
			popUpText = "Your customer complaint request number "+ Constants.resClaim+" has been registered with Apollo !";
            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterClaim2.this);
            builder.setMessage(popUpText).setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                    Constants.FlagForUpdate = false;
                                    Constants.FlagForSyncError = false;
                                    Constants.claimUpdate = false;
                                    Constants.isCreateFlag = false ;
                                    popUpText = "";
                                    onMainmenu();
                                }
                            });
            builder.show();
		
		} else  {

			popUpText = "Claim sync completed with errors";
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterClaim2.this);
			builder.setMessage(popUpText).setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
				                    final int id) {
									dialog.cancel();
									Constants.FlagForUpdate = false;
									Constants.FlagForSyncError = false;
									Constants.claimUpdate = false;
									Constants.isCreateFlag = false;
									popUpText = "";
									onMainmenu();
								}
							});
			builder.show();
		}
	}
	
	/**
	 * Starts Mainmenu without finishing this activity.
	 */
	private void onMainmenu() {
		Intent home = new Intent(RegisterClaim2.this, Mainmenu.class);
		startActivity(home);
	}

	/**
	 * Checks the row, then does one of three things: saves the claim and starts the sync wait,
	 * reports that there is no connection, or asks the user to correct the values.
	 */
	public void onNext(){
		arrtable = new ArrayList<HashMap<String, String>>();
		
		// The loop bound is fixed at one, matching the single-slot arrays allocated in onCreate.
		for(int i=0;i<1;i++){
		    
			// Rows with a missing or blank field are skipped without changing validQty
			if(rimSizeVal[i] != null && tyreSizeVal[i] != null && brandVal[i] != null && tyreSerialNoVal[i] != null
					&& !rimSizeVal[i].trim().toString().equalsIgnoreCase("") && !tyreSizeVal[i].trim().toString().equalsIgnoreCase("")
					&& !brandVal[i].trim().toString().equalsIgnoreCase("") && !tyreSerialNoVal[i].trim().toString().equalsIgnoreCase("")){
					
					if(tyreSerialNoVal[i] != null && tyreSizeVal[i] != null && brandVal[i] != null
							&& !tyreSizeVal[i].trim().toString().equalsIgnoreCase("") && !brandVal[i].trim().toString().equalsIgnoreCase("")){
						HashMap<String,String> mapTyreDT = new HashMap<String,String>();

						mapTyreDT.put("TYRESIZE",tyreSizeVal[i]);
						mapTyreDT.put("BRAND",brandVal[i]);
						mapTyreDT.put("TYRESERIALNO",tyreSerialNoVal[i]);
						mapTyreDT.put("RIMSIZE",rimSizeVal[i]);
						// The category is not checked, so a row left on the blank spinner entry is
						// stored with an empty CategoryID.
						mapTyreDT.put("CATEGORY",catVal[i]);
						
						arrtable.add(mapTyreDT);
						validQty = false;
					}else
					{
						validQty = true;
						break;
					}	
			}
		}
		
		// When headerDetail is null, the get calls below throw, and the catch only prints the
		// trace.
		if(!validQty){
			try{
					if(Constants.isNetworkAvailable(getApplicationContext()))
					{
					    // Hashtable.put throws NullPointerException on a null value, so any header
					    // key missing from headerDetail aborts here before anything is inserted.
					    Hashtable<String, String> headerRegistation = new Hashtable<String, String>();
					    headerRegistation.put("ClaimNo", doc_no);
					    // DealerNo and DealerName both receive
					    // ClientConfigurationController.username, not dealerName.
					    headerRegistation.put("DealerNo", ClientConfigurationController.username);
						headerRegistation.put("DocketDate", headerDetail.get("DocketDate"));
						headerRegistation.put("DocketPlFormNo", headerDetail.get("DocketNo"));
						headerRegistation.put("DealerName", ClientConfigurationController.username);
						headerRegistation.put("MobileNo", headerDetail.get("CustomerMobNo"));
						headerRegistation.put("CustomerName", headerDetail.get("CustomerName"));
						headerRegistation.put("CustAddress1", headerDetail.get("CustomerAdd1"));
						headerRegistation.put("CustAddress2", headerDetail.get("CustomerAdd2"));
						headerRegistation.put("Street", headerDetail.get("CustomerStreet"));
						headerRegistation.put("State", headerDetail.get("CustomerState"));
						headerRegistation.put("City", headerDetail.get("CustomerCity"));
						headerRegistation.put("Pin", headerDetail.get("CustomerPin"));
						headerRegistation.put("Email", headerDetail.get("CustomerEmail"));
						headerRegistation.put("StatusUpdate", "NEW");
						// The header row is inserted before the items, so an exception in the item
						// loop leaves a header without its items.
						Constants.events.insert(Constants.CLAIM_HISTORY, headerRegistation);
						
						for(int i=0;i<arrtable.size();i++)
						{
							HashMap<String,String> tyreTab = arrtable.get(i);
							Hashtable<String, String> itemRegistation = new Hashtable<String, String>();
							
							itemRegistation.put("TyreSizeDesc", Constants.xmlEscapeText(tyreTab.get("TYRESIZE")));
							itemRegistation.put("BrandDesc", Constants.xmlEscapeText(tyreTab.get("BRAND")));
							itemRegistation.put("TyreSerialNo", Constants.xmlEscapeText(tyreTab.get("TYRESERIALNO")));
						    // The same remarks text goes on every item row, and it is not passed
						    // through xmlEscapeText.
						    itemRegistation.put("Remarks", remarks.getText().toString());
						    itemRegistation.put("ClaimNo", doc_no);
						    itemRegistation.put("WidthDesc", Constants.xmlEscapeText(tyreTab.get("RIMSIZE")));
						    itemRegistation.put("CategoryID", Constants.xmlEscapeText(tyreTab.get("CATEGORY")));
							itemRegistation.put("StatusUpdate", "NEW");
							Constants.events.insert(Constants.CLAIM_ITEMS, itemRegistation);
							
						}
						
						
						// These shared flags are cleared again in onSyncPopUp once the sync result
						// has been shown.
						Constants.claimUpdate = true;
						Constants.isCreateFlag = true;
						onUpdateSync();
						
					}else
					{
						// With no connection nothing is stored, and confirming the dialog opens
						// Mainmenu.
						AlertDialog.Builder builder = new AlertDialog.Builder(RegisterClaim2.this);
						    builder.setMessage("No data connection")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									dialog.cancel();
									onMainmenu();
								}
							});
				    builder.show();
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		else
		{
			// Reached only while validQty is still true, that is, when no complete row has been
			// collected in this call or an earlier one.
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterClaim2.this);
		    builder.setMessage("Please enter the values correctly")
			.setCancelable(false)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int id) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

}
