/*
 * Lets the signed-in user change the password. The confirm handler checks connectivity, reloads
 * the saved password from the "mSFAPreference" preferences and checks the fields in order: all
 * filled, current password matches, new equals confirm, new differs from old. It then puts the new
 * password in Constants.NewPassword and calls syncToServer. syncToServer sets shared Constants
 * flags, calls callScheduleonexit and polls Constants.FlagForUpdate on a background thread behind
 * a progress dialog, handing over to onSyncPopUp on the UI thread once the flag is true.
 * onSyncPopUp either saves the new password and returns to Login, or shows the error and opens
 * Mainmenu.
 */
package com.dorvodor.apollo.changepassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.login.Login;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

public class ChangePassword extends Activity {
	/**
	 * Read together by the confirm handler, and masked or unmasked together by the checkbox and
	 * the clear button.
	 */
	EditText currentPassword, confirmPassword, NewPassword;
	ProgressDialog dialog;
	/**
	 * Read by the polling threads, which stop when it is null; the UI-thread completion handler
	 * dismisses it and sets it to null, so a sync completes through only one handler.
	 */
	ProgressDialog progressDialogUpdate;	
	/**
	 * Assigned only when the confirm handler passes the network check; onSyncPopUp writes through
	 * it, and that can only happen after syncToServer, which is called after this assignment.
	 */
	SharedPreferences settings;
	
	/**
	 * Copies of the field texts taken when Confirm is pressed; newPwd is the value onSyncPopUp
	 * stores after a successful change.
	 */
	String oldPwd = "", newPwd = "", confirmPwd = "";
	TextView dealerName;
	CheckBox showPass = null;
	/**
	 * True once the user cancels the progress dialog; while true, onSyncPopUp shows no result. It
	 * is reset to false when the user chooses to keep waiting.
	 */
	boolean dialogCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_password);

		currentPassword = (EditText) findViewById(R.id.et_CurrentPwd);
		NewPassword = (EditText) findViewById(R.id.et_NewPwd);
		confirmPassword = (EditText) findViewById(R.id.et_ConfirmPwd);
		Button buttonConfirm = (Button) findViewById(R.id.bt_Confirm);
		Button buttonClear = (Button) findViewById(R.id.bt_Clear);
		showPass = (CheckBox) findViewById(R.id.ch_ShowPwd);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		
		currentPassword.setText("");
		// Replaces the shared event helper in Constants with one built on the application context,
		// so it does not hold on to this activity.
		Constants.events = new EventDataSqlHelper(this
				.getApplicationContext());
		// Clears any pending new password left in the shared Constants before the user enters one.
		Constants.NewPassword = "";
		// The header is the dealer name followed by the login id in brackets, e.g. dealer "North"
		// with id "D7" gives "North(D7)".
		String dlrname = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(dlrname);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Connectivity is checked first; when offline, nothing is read or validated and
				// only an alert is shown.
				if(!Constants.isNetworkAvailable(ChangePassword.this))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
					 builder.setMessage("No data connection")
					       .setCancelable(true)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });				
					 builder.create();
				     builder.show();					
				}
				else
				{
				settings = getSharedPreferences("mSFAPreference",
						Context.MODE_PRIVATE);
				// The saved password is reloaded on every press, with "" when none is stored, so
				// the comparison uses the current stored value.
				ClientConfigurationController.password = settings.getString(
						"password", "");

				oldPwd = currentPassword.getText().toString();
				newPwd = NewPassword.getText().toString();
				confirmPwd = confirmPassword.getText().toString();

				if (!(oldPwd.equalsIgnoreCase(""))
						&& !(newPwd.equalsIgnoreCase(""))
						&& !confirmPwd.equalsIgnoreCase("")) {

					// The current password must match the stored one exactly, including case.
					if ((oldPwd.equals(ClientConfigurationController.password))) {

						if ((newPwd.equals(confirmPwd))) {
							// This comparison ignores case, so changing "abc" to "ABC" is rejected
							// as the same password, although the other checks are case-sensitive.
							if(oldPwd.equalsIgnoreCase(newPwd)){
								AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
								 builder.setMessage("Old password and new password cannot be same.")
								       .setCancelable(true)
								       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								                dialog.cancel();
								           }
								       });				
								 builder.create();
							     builder.show();			
							}else{
								// The new password is passed on only through this shared field,
								// because syncToServer takes no arguments.
								Constants.NewPassword = newPwd;
								syncToServer();
							}

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
							 builder.setMessage("Passwords dont match")
							       .setCancelable(true)
							       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							                dialog.cancel();
							           }
							       });				
							 builder.create();
						     builder.show();	
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
						 builder.setMessage("Current password is incorrect.")
						       .setCancelable(true)
						       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });				
						 builder.create();
					     builder.show();	
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
					 builder.setMessage("Please enter all the fields.")
					       .setCancelable(true)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });				
					 builder.create();
				     builder.show();			}
				}
			}
		});

		// Unchecking the box fires the checkbox listener, which masks the fields; the calls below
		// set that same masked state before the fields are emptied.
		buttonClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (showPass.isChecked()) {
					showPass.setChecked(false);
					currentPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					currentPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					NewPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					NewPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					confirmPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				currentPassword.setText("");
				currentPassword.setFocusable(true);
				currentPassword.setFocusableInTouchMode(true);
				NewPassword.setText("");
				NewPassword.setFocusable(true);
				NewPassword.setFocusableInTouchMode(true);
				confirmPassword.setText("");
				confirmPassword.setFocusable(true);
				confirmPassword.setFocusableInTouchMode(true);
			}
		});

		// Both the transformation method and the input type change together, so the shown text and
		// the keyboard variant agree: plain when checked, masked when unchecked.
		showPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					currentPassword.setTransformationMethod(null);
					currentPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					NewPassword.setTransformationMethod(null);
					NewPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPassword.setTransformationMethod(null);
					confirmPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					currentPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					currentPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					NewPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					NewPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					confirmPassword
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	
	/**
	 * Runs the password update and waits for its result: it stops with an alert when offline or
	 * when Constants.iSAutoSync is set, and otherwise starts the update and a poller.
	 */
	private void syncToServer() {
		if(Constants.isNetworkAvailable(ChangePassword.this)) {
			try {
				// While an auto sync is running the change is not attempted; on OK the user goes
				// to Login with CLEAR_TOP, which removes any activities above an existing Login in
				// the task.
				if(Constants.iSAutoSync){
					AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
					builder.setMessage("Auto sync is in progress.Sync cannot be performed now")
					       .setCancelable(false)
					       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.cancel();
					        	   Intent intent = new Intent(ChangePassword.this,
										Login.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
					           }
					       });	
					builder.show();
				}else{
	//*********************************************************Schedule On Exit************************************************************
				Constants.FlagForUpdate = false;
				// FlagForUpdate was just cleared so the poller waits for this run.
				// changePasswordUpdate marks the coming update as a password change, and ErrorMsg
				// is emptied so onSyncPopUp shows no stale message.
				Constants.isCreateFlag = true;
				Constants.ErrorMsg = "";
				Constants.changePasswordUpdate = true;				
				// The code below does not use a return value from this call; it waits only on
				// FlagForUpdate.
				UpdateProgDialogView.getInstance().callScheduleonexit(ChangePassword.this);				

					progressDialogUpdate = ProgressDialog.show(ChangePassword.this,
							"", "Changing Password, please wait.", true);
					// Back can cancel the dialog but a touch outside cannot, so only a deliberate
					// cancel reaches the cancel listener below.
					progressDialogUpdate.setCancelable(true);
					progressDialogUpdate.setCanceledOnTouchOutside(false);
					new Thread(new Runnable() {
						public void run() {
							try {
								// A 3-second wait before polling starts.
								Thread.sleep(3000);
								// Poll until the update has finished, cycling the progress from 1 to 100
								int count = 0;
								// This class only sets FlagForUpdate to false, so the loop ends
								// only when other code sets it to true. Each tick is 100 ms, so
								// one progress cycle takes about 10 seconds.
								while (!Constants.FlagForUpdate) {
									// The field is copied into a local once, so a UI-thread reset
									// to null between the check and setProgress is not
									// dereferenced; a null dialog ends the thread without calling
									// onSyncPopUp.
									ProgressDialog pd = progressDialogUpdate;
									if (pd == null) return;
									pd.setProgress(++count);
									Thread.sleep(100);
									if (count == 100) {
										count = 0;
										continue;
									}
								}
								if (Constants.FlagForUpdate) {
									runOnUiThread(new Runnable() {
										public void run() {
											// Two pollers can be running, this one and one started
											// after "No", and both post here. The first to run
											// clears the field, so a later one returns without a
											// second onSyncPopUp.
											if (progressDialogUpdate == null) return;
											progressDialogUpdate.dismiss();
											progressDialogUpdate = null;
											onSyncPopUp();
										}
									});
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					// Cancelling sets dialogCancelled and asks for confirmation. The first poller
					// keeps going meanwhile, because the field still holds the dismissed dialog.
					progressDialogUpdate
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialogInterface) {
									dialogCancelled = true;
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ChangePassword.this);
									builder.setMessage(
											"Do you want to cancel synchronisation?")
											.setCancelable(false)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// Yes keeps dialogCancelled true, so when the update
															// finishes onSyncPopUp shows nothing; the user is
															// taken to Mainmenu with CLEAR_TOP.
															dialogCancelled = true;
															 Intent intent = new Intent(ChangePassword.this,
																		Mainmenu.class);
															 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															 startActivity(intent);
															
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// No shows the same dialog again; if that throws, a
															// new dialog is created and shown instead.
															try {
																progressDialogUpdate
																		.show();
																progressDialogUpdate
																		.setCancelable(true);
																progressDialogUpdate
																		.setCanceledOnTouchOutside(false);
															} catch (Exception e) {
																progressDialogUpdate = ProgressDialog
																		.show(ChangePassword.this,
																				"",
																				"Sync in progress please wait",
																				true);
																progressDialogUpdate
																		.setCancelable(true);
																progressDialogUpdate
																		.setCanceledOnTouchOutside(false);
																progressDialogUpdate
																		.show();
															}
															// Cleared so the result dialog appears when the
															// update finishes.
															dialogCancelled = false;
															// Starts a second poller that works like the first
															// and waits on the same FlagForUpdate.
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				Thread.sleep(3000);
																				int count = 0;
																				while (!Constants.FlagForUpdate) {
																					ProgressDialog pd = progressDialogUpdate;
																					if (pd == null) return;
																					pd
																							.setProgress(++count);
																					Thread.sleep(100);
																					if (count == 100) {
																						count = 0;
																						continue;
																					}
																				}
																				if (Constants.FlagForUpdate) {
																					runOnUiThread(new Runnable() {
																						public void run() {
																							// If the other poller has already finished and
																							// cleared the field, dismiss throws on null; the
																							// catch prints it and onSyncPopUp is not called
																							// again.
																							try {
																								progressDialogUpdate
																										.dismiss();
																								progressDialogUpdate = null;
																								onSyncPopUp();
																							} catch (Exception e) {
																								e.printStackTrace();
																							}
																						}
																					});
																				}
																			} catch (InterruptedException e) {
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
			} catch (Exception e) {
				// Exceptions while starting the sync are only printed, and the user sees no
				// dialog.
				e.printStackTrace();
			}
		}
		else {

			// Offline when the sync starts: only an alert is shown and nothing runs.
			AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
			 builder.setMessage("No data connection")
			       .setCancelable(true)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });				
			 builder.create();
		     builder.show();			
		}

	}
	

	/**
	 * Reports a finished update. If the user cancelled it shows nothing; otherwise
	 * Constants.FlagForSyncError picks the success or error dialog. Each dialog is posted with
	 * runOnUiThread, so callers on any thread are handled.
	 */
	public void onSyncPopUp() {
		// The change is answered: later uploads must neither send it again nor see its finished flag.
		Constants.changePasswordUpdate = false;
		Constants.FlagForUpdate = false;
		if (!dialogCancelled) {

			// On the success path, OK saves the new password with isPasswordSaved true, reloads
			// the configuration and brings Login forward with CLEAR_TOP, so the user signs in with
			// the new password.
			if (!Constants.FlagForSyncError) {
				runOnUiThread(new Runnable() {
					public void run() {
						LogController.getInstance(getApplicationContext()).I("Password changed successfully, Please login with new password");
						AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
						builder.setMessage("Password changed successfully, Please login with new password")
						       .setCancelable(false)
						       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   dialog.cancel();
						        	   SharedPreferences.Editor editor = settings.edit();
										editor.putString("password",newPwd);
										editor.putBoolean("isPasswordSaved",true);
										// commit writes synchronously, so the new value is stored
										// before loadAttribute is called.
										editor.commit();
										
										ClientConfigurationController.getInstance().loadAttribute(ChangePassword.this);

						        	   Intent intent = new Intent(ChangePassword.this,
											Login.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
						           }
						       });	
						builder.show();
						
							
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);				
						// Shows Constants.ErrorMsg when it is non-empty, otherwise a general
						// message.
						builder.setMessage(  !(Constants.ErrorMsg
                                .equalsIgnoreCase("")) ? Constants.ErrorMsg
                                : "Error occured during sync")
						       .setCancelable(false)
						       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   
						        	   try {
											// The saved password is not changed on this path; the
											// user goes to Mainmenu.
											onMainmenu();
										} catch (Exception e) {
											e.printStackTrace();
										}
						        	   dialog.cancel();
						           }
						       });	
						builder.show();					
					}
				});
			}

		}

	}
	/**
	 * Starts Mainmenu with no flags and does not finish this activity.
	 */
	private void onMainmenu() {
		Intent mainmenu = new Intent(ChangePassword.this, Mainmenu.class);
		startActivity(mainmenu);

	}
	
}
