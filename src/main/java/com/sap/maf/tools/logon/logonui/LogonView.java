/*
 * Drives one Android logon screen built from a single inflated layout. It moves between a splash
 * screen, a server-and-credentials form, an app passcode form, an SSO passcode section, a
 * credentials-only form and a passcode-lock settings panel by showing and hiding sections.
 * resolveLogonContext reads the LogonContext and LogonCore state to pick the screen, and text
 * watchers record which required fields are filled so the enable helpers can place a matching
 * MAFActionBarItem as the action bar's default action. When tapped, each action item writes the
 * fields into the LogonContext, through fillLogonContext and onLogon or directly, and reports to
 * the LogonContextListener. Server settings and the protocol choice are kept in the
 * MAF_PREFERENCE_FILE shared preferences and prefill the form. The UI references and ctx are
 * static, so each constructor overwrites them, and resolveLogonContext must supply the context and
 * listener before any action item or the back arrow is used.
 */
package com.sap.maf.tools.logon.logonui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.manager.LogonConnection;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.tools.logon.manager.LogonField;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.adapter.MAFSpinnerArrayAdapter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFActionBar;
import com.sap.maf.uicontrols.view.MAFActionBarItem;
import com.sap.maf.uicontrols.view.MAFButton;
import com.sap.maf.uicontrols.view.MAFCheckBox;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFSpinner;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;

import java.util.HashMap;
import java.util.Map;

/**
 * The context handed to the constructors must be an Activity, because internalInit, onDraw and the
 * passcode-lock listeners cast ctx or context to Activity.
 */
public class LogonView extends LinearLayout {
	private static final String LOG_TAG = "LogonView";

	/**
	 * Error code used both as the LogonViewException code and as the code passed to onLogonFailed
	 * when fillLogonContext or checkFieldsHasErrors find bad input.
	 */
	public static final String ERROR_INVALID_INPUT_DATA = "ERROR_INVALID_INPUT_DATA";

	/**
	 * Listener for the action bar's leading arrow; it treats going back from the logon screen as
	 * cancelling the logon. It reads lgCtx and logonContextListener, so it only works after
	 * resolveLogonContext has set them.
	 */
	private class MAFNavigationAction implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The wipe flag is set before the listener is told, so the onLogonCanceled handler
			// already sees a context marked for wiping the registration.
			lgCtx.setWipeRegistration(true);
			logonContextListener.onLogonCanceled(lgCtx);
		}
	}

	// references to UI elements
	private static EditText afariaUserEdit;
	/**
	 * These field references are static, so every LogonView instance shares them and the view
	 * constructed last overwrites the values of earlier ones.
	 */
	private static EditText afariaPassEdit;
	private static EditText vaultPassEdit;
	private static EditText vaultPassConfirmEdit;
	/**
	 * The three containers whose paddings and child layout params internalInit and onDraw rewrite
	 * to suit the screen size and orientation.
	 */
	private static LinearLayout container;
	private static LinearLayout epcontainer;
	private static LinearLayout detcontainer;
	private static CheckBox httpsToggle;
	/**
	 * Refreshed from ctx on every orientation check; widthPixels and density give the screen width
	 * in dp for the 800 dp centring rule.
	 */
	private static DisplayMetrics displayMetrics;
	/**
	 * Last display orientation value read; onDraw compares against it so the layout rework runs
	 * only when the value changes, and any non-zero value takes the landscape branch.
	 */
	private static int landscape;
	// All the single input fields
	private static EditText userEdit;

	private static EditText passEdit;

	private static EditText serverUrlEdit;
	private static EditText mcimEdit;
	/**
	 * Set by each constructor before internalInit runs, because internalInit and the helpers it
	 * calls resolve resource ids through ctx.
	 */
	private static Context ctx;
	/**
	 * Starts true because internalInit ends on the splash screen; enableSplashScreen keeps it in
	 * step and isAtSplashScreen reports it.
	 */
	private static boolean isShowingSplashScreen = true;
	private static boolean isShowingProgressDialog = false;
	/**
	 * Only the dialog from the latest showProgress call is kept, so hideProgress can dismiss only
	 * that one.
	 */
	private static LogonProgressDialog progressDialog;
	// timeout options in seconds
	private static int defaultTouts[] = { 0, 60, 300, 900, 1800, 3600 };

	/**
	 * Each kind of action bar item gets its own id, passed to its MAFActionBarItem constructor.
	 */
	private static final int doneItemId = 1;
	private static final int doneItemVaultId = 2;
	private static final int doneItemUnlockId = 3;
	private static final int mcimCredentialsItemId = 4;
	private static final int mcimDataAndCredentialsItemId = 5;

	// Used for ActionBar: leading arrow
	private MAFNavigationAction by_action;

	// DoneContextBar items
	private MAFActionBarItem doneItem;
	/**
	 * The enable helpers replace these items on each call, and removeActionsFromActionBar removes
	 * whatever each field holds. The item currently shown must therefore stay in its field, or it
	 * cannot be removed later. All five are first created in fillInEditTexts, which has to run
	 * before any removal.
	 */
	private DoneContextBarItemPassCode doneItemVault;
	private DoneContextBarItemUnlock doneItemUnlock;
	private DoneContextBarItemMcimCredentials doneItemMcimCredentials;
	private DoneContextBarItemMcimDataAndCredentials doneItemMcimDataAndCredentials;

	//Logon Actionbar
	private MAFActionBar actionBar;

	// Change passcode button
	private MAFButton changePasscodeButton;

	/**
	 * Shown and hidden together with changePasscodeButton whenever passcodeLockToggle changes or
	 * togglePasscodeChangeButton runs.
	 */
	private LinearLayout timeoutSection;

	// Timeout spinner
	private MAFSpinner timeoutSpinner = null;

	// Listeners
	private TextWatcher urlEditWatcherForLoginScreen, userEditWatcherForLoginScreen, passEditWatcherForLoginScreen;

	//the data handling of the login component is done through this object
	private LogonContext lgCtx;
	/**
	 * Receives onLogonContextUpdated, onLogonFailed, onLogonCanceled and onPasswordGiven from the
	 * action items, the back arrow and fillLogonContext.
	 */
	private LogonContextListener logonContextListener;
	/**
	 * Its visibility decides which button rule applies: fillInEditTexts and fillLogonContext use
	 * the credentials-screen rule while it is visible, and fillLogonContext also skips field
	 * validation then.
	 */
	private View afariaCredentialsLayout;
	/**
	 * Stays null until showMcimSection first runs; fillLogonContext treats null as not being on
	 * the SSO passcode screen.
	 */
	private View mcimLayout;
	private MAFCheckBox passcodeLockToggle;
	/**
	 * Guards passcodeLockToggle so that only changes after set-up call changeSecureStorePassword;
	 * showPassCodeLockLayout and secureStorePasswordChanged clear it around their own setChecked
	 * calls.
	 */
	private boolean initFinished;
	/**
	 * Non-null while the passcode-lock panel serves another activity; the spinner helpers then use
	 * it as their context, and changeBackAction sends the back press to it and clears it.
	 */
	private Activity logonPassChangeActivity;
	
	// This must have as many elements for input fields as many fields needs
	// validation
	private boolean[] inputFieldEmptyCheck = { false, false, false }; //serverurl, user, pass
	/**
	 * Despite the names, true in any of these flags means the field holds text. The no-argument
	 * enable helpers add their action item only when every flag of their array is true. Index 1 of
	 * the vault array means both the passcode and its confirmation are non-empty.
	 */
	private boolean[] inputFieldEmptyCheckVault = { false, false }; //pass, confirm
	private boolean inputFieldEmptyCheckMcim = false; //mcim passcode
	private boolean[]inputFieldEmptyCheckMcimCredentials = { false, false }; //user, pass
	private boolean[]inputFieldEmptyCheckMcimDataAndCredentials = { false, false, false }; //serverurl, user, pass
	private boolean[]inputFieldEmptyCheckAfariaCredentials = { false, false }; //user, pass

	/**
	 * enableLayout maps each constant to one layout id, and showAllUIElements, showPassCodeInput
	 * and showNoPassCodeInput loop over values() to switch every section at once.
	 */
	private enum LayoutEnum {
		LOGONTYPE, SERVER, LOGIN, SECURITY, FURTHERLOGIN, BUTTONS
	}

	/**
	 * Carries a code string next to the message; fillLogonContext throws it with
	 * ERROR_INVALID_INPUT_DATA after it has already reported the failure to the listener.
	 */
	public static class LogonViewException extends Exception {

		private static final long	serialVersionUID	= -2239070213732599113L;

		private String errorCode;

		public String getErrorCode() {
			return errorCode;
		}

		public LogonViewException(String errorCode, String message) {
			super(message);
			this.errorCode = errorCode;
		}

		public LogonViewException(String errorCode, String message, Throwable cause) {
			super(message, cause);
			this.errorCode = errorCode;
		}
	}

	/**
	 * Field initialisers run after super(context) and before the constructor body, so getResources
	 * already works here. Masking screenLayout keeps only the size class. Both flags are computed
	 * once per instance and are not refreshed on configuration changes.
	 */
	boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

	/**
	 * This creates the LogonView element by inflating its xml layout resource
	 * definition, and by initializing the UI from it.
	 * 
	 * @param context
	 */
	public LogonView(Context context) {
		// LinearLayout skips onDraw by default; clearing the will-not-draw flag makes onDraw run,
		// and onDraw redoes the layout when the orientation changes.
		super(context);
		ctx = context;
		setWillNotDraw(false);

		internalInit(context);
	}

	/**
	 * This creates the LogonView element by inflating its xml layout resource
	 * definition, and by initializing the UI from it.
	 * 
	 * @param context
	 */
	public LogonView(Context context, AttributeSet attrs) {
		// Same set-up as the one-argument constructor, used when the view is declared in an XML
		// layout.
		super(context, attrs);
		ctx = context;
		setWillNotDraw(false);

		internalInit(context);
	}

	/**
	 * Works out which screen is showing from the visibility of four sections, then rebuilds the
	 * action bar's default item from the fields' real text lengths. Example: if the SSO passcode
	 * layout is visible, the security layout is hidden and mcimEdit holds text,
	 * enableMcimActions(true) adds the next item.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		boolean isInAfariaScreen = false;
		boolean isInMCIMScreen = false;
		boolean isInSecure = false;
		boolean isInMCIMCredentialScreen = false;

		if (findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_layout_afaria_credentials")).getVisibility() == View.VISIBLE) {
			isInAfariaScreen = true;
		}

		if (findViewById(
				ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, "maf_login_screen_layout_mcim"))
				.getVisibility() == View.VISIBLE) {
			isInMCIMScreen = true;
		}

		if (findViewById(
				ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, "maf_login_screen_layout_security"))
				.getVisibility() == View.VISIBLE) {
			isInSecure = true;
		}

		if (((TextView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_mcim_credentials_description"))).getVisibility() == View.VISIBLE) {
			isInMCIMCredentialScreen = true;
		}

		// Order of precedence: the SSO passcode screen unless security is showing, then the
		// credentials-only screen, then the credentials screen, and finally the passcode button.
		// With no section visible, the main form's three fields are checked.
		if (isInAfariaScreen || isInMCIMScreen || isInSecure || isInMCIMCredentialScreen) {
			if (isInMCIMScreen && !isInSecure) {
				if (mcimEdit.getText().length() > 0) {
					enableMcimActions(true);
				} else {
					enableMcimActions();
				}
			} else {
				if (isInMCIMCredentialScreen && !isInMCIMScreen && !isInSecure) {
					if (userEdit.getText().length() > 0 && passEdit.getText().length() > 0) {
						enableLoginButtonOnMcimCredentialsScreen(true);
					} else {
						enableLoginButtonOnMcimCredentialsScreen();
					}
				} else {
					if (isInAfariaScreen && !isInMCIMScreen && !isInSecure && !isInMCIMCredentialScreen) {
						if (afariaUserEdit.getText().length() > 0 && afariaPassEdit.getText().length() > 0) {
							enableLoginButtonOnAfariaCredentialsScreen(true);
						} else {
							enableLoginButtonOnAfariaCredentialsScreen();
						}
					} else if (logonPassChangeActivity == null) {
						enableLoginButtonOnVaultInputScreen();
					}
				}
			}
		} else {
			// Reads the text directly instead of the flag arrays, so a field filled while it had
			// no focus still counts.
			if (serverUrlEdit.getText().length() > 0 && userEdit.getText().length() > 0
					&& passEdit.getText().length() > 0) {
				enableLoginButton(true);
			} else {
				enableLoginButton();
			}
		}
	}

	/**
	 * Runs on every draw but reworks the layout only when the display orientation value differs
	 * from the stored one, so the repeated findViewById and setLayoutParams calls happen once per
	 * rotation.
	 */
	@Override
	protected void onDraw(Canvas c) {
		displayMetrics = ctx.getResources().getDisplayMetrics();

		// getOrientation returns the display's rotation value; it is stored first so that later
		// draws in the same orientation skip this block.
		if (landscape != ((Activity) ctx).getWindow().getWindowManager().getDefaultDisplay().getOrientation()) {
			landscape = ((Activity) ctx).getWindow().getWindowManager().getDefaultDisplay().getOrientation();
			if (landscape != 0) {
				// Small and normal screens in landscape get the compact form: no outer padding,
				// labels hidden and every row child stretched to fill its row. Large screens in
				// landscape only lose the container paddings.
				if (!xlarge && !large) {
					((LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
							"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
					enableLabels(false);
					for (int i = 0; i < container.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) container.getChildAt(i);

						for (int j = 0; j < ll.getChildCount(); j++) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
					for (int i = 0; i < epcontainer.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) epcontainer.getChildAt(i);

						for (int j = 0; j < ll.getChildCount(); j++) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
					for (int i = 0; i < detcontainer.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) detcontainer.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++) {
							// In the details container only children whose class is exactly
							// MAFEditText are stretched; subclasses and other views keep their
							// layout params.
							if (ll.getChildAt(j).getClass().equals(MAFEditText.class)) {
								ll.getChildAt(j)
										.setLayoutParams(
												new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.MATCH_PARENT));
							}
						}
					}
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				} else {
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				}

			} else {
				// on large screens wider than 800dp the containers get centered
				if (((int) (displayMetrics.widthPixels / displayMetrics.density)) > 800 && (xlarge || large)) {
					// Example: widthPixels 2560 at density 2.0 is 1280 dp, which is over 800.
					// (2560 - 800 * 2.0) / 2 gives 480 px of padding on each side.
					container
							.setPadding(
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0,
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0);
					epcontainer
							.setPadding(
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0,
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0);
					detcontainer
							.setPadding(
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0,
									((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)),
									0);
				} else {
					((LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
							"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
					// A portrait screen at most 800 dp wide, or any portrait screen that is not
					// large or xlarge, gets the same compact form as a small landscape screen.
					enableLabels(false);
					for (int i = 0; i < container.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) container.getChildAt(i);

						for (int j = 0; j < ll.getChildCount(); j++) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
					for (int i = 0; i < epcontainer.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) epcontainer.getChildAt(i);

						for (int j = 0; j < ll.getChildCount(); j++) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
					for (int i = 0; i < detcontainer.getChildCount(); i++) {
						LinearLayout ll = (LinearLayout) detcontainer.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++) {
							if (ll.getChildAt(j).getClass().equals(MAFEditText.class)) {
								ll.getChildAt(j)
										.setLayoutParams(
												new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.MATCH_PARENT));
							}
						}
					}
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				}

			}
		}
		// The padding and layout changes are made before the superclass draws, so they affect the
		// next layout pass.
		super.onDraw(c);
	}

	/**
	 * Perform initialization of LogonView once it has been initialized from the
	 * layout definition.
	 * 
	 * @param context
	 */
	private void internalInit(Context context) {
		MAFLogger.i(LOG_TAG, "Initialization of LogonView");

		// Inflating with this view as root makes the layout's views children of this LinearLayout,
		// which every later findViewById relies on.
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.layout,
				"maf_login_screen_universal"), this);
		container = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_layout_servercontainer"));

		epcontainer = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_layout_epcontainer"));

		detcontainer = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"login_screen_layout_details"));

		afariaCredentialsLayout = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_layout_afaria_credentials"));

		// Created before fillInEditTexts, which adds it to the action bar as the navigation
		// action.
		by_action = new MAFNavigationAction();

		// fillInEditTexts runs before setChangeListeners, so its setChecked on httpsToggle reaches
		// no listener while lgCtx is still null. When resolveLogonContext calls it later, the
		// listener exists, and a state change rewrites the stored HTTPS status and may swap the
		// port.
		fillInEditTexts(context);

		// lgCtx is assigned only by resolveLogonContext and showPassCodeInput, so on a new view it
		// is null here and the listeners get attached.
		if (lgCtx == null) {
			setChangeListeners(context);
		}

		String lastProcess = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_LOGONPROCESS);
		if (lgCtx != null && lastProcess != null) {

			MAFLogger.i(LOG_TAG, "LastProcess: " + lastProcess);
			LogonConnection logonConnection = new LogonConnection(lastProcess);

			lgCtx.setLogonConnection(logonConnection);
			resolveLogonContext(lgCtx, logonContextListener, context);
		}

		MAFUIFactory.getInstance().reskinUI(this);

		// adapt paddings and labels to the orientation and screen size
		displayMetrics = ctx.getResources().getDisplayMetrics();

		// Stores the starting orientation so the first onDraw repeats this work only if the
		// orientation has changed since construction; the branches below match the ones in onDraw.
		landscape = ((Activity) ctx).getWindow().getWindowManager().getDefaultDisplay().getOrientation();
		if (landscape != 0) {

			if (!xlarge && !large) {
				((LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
						"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
				enableLabels(false);
				for (int i = 0; i < container.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) container.getChildAt(i);
					for (int j = 0; j < ll.getChildCount(); j++) {
						ll.getChildAt(j).setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
				for (int i = 0; i < epcontainer.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) epcontainer.getChildAt(i);

					for (int j = 0; j < ll.getChildCount(); j++) {
						ll.getChildAt(j).setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
				for (int i = 0; i < detcontainer.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) detcontainer.getChildAt(i);
					for (int j = 0; j < ll.getChildCount(); j++) {
						if (ll.getChildAt(j).getClass().equals(MAFEditText.class)) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
				}
				container.setPadding(0, 0, 0, 0);
				epcontainer.setPadding(0, 0, 0, 0);
				detcontainer.setPadding(0, 0, 0, 0);
			} else {
				container.setPadding(0, 0, 0, 0);
				epcontainer.setPadding(0, 0, 0, 0);
				detcontainer.setPadding(0, 0, 0, 0);
			}

		} else {
			// on large screens wider than 800dp the containers get centered
			if (((int) (displayMetrics.widthPixels / displayMetrics.density)) > 800 && (xlarge || large)) {
				// Same centring as in onDraw: density 1.0 and widthPixels 1280 give (1280 - 800 *
				// 1.0) / 2 = 240 px on each side.
				container
						.setPadding(((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0,
								((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0);
				epcontainer
						.setPadding(((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0,
								((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0);
				detcontainer
						.setPadding(((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0,
								((int) ((displayMetrics.widthPixels - 800 * displayMetrics.density) / 2)), 0);
			} else {
				((LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
						"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
				enableLabels(false);
				for (int i = 0; i < container.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) container.getChildAt(i);

					for (int j = 0; j < ll.getChildCount(); j++) {
						ll.getChildAt(j).setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
				for (int i = 0; i < epcontainer.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) epcontainer.getChildAt(i);
					for (int j = 0; j < ll.getChildCount(); j++) {
						ll.getChildAt(j).setLayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
				for (int i = 0; i < detcontainer.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) detcontainer.getChildAt(i);
					for (int j = 0; j < ll.getChildCount(); j++) {
						if (ll.getChildAt(j).getClass().equals(MAFEditText.class)) {
							ll.getChildAt(j).setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
						}
					}
				}
				container.setPadding(0, 0, 0, 0);
				epcontainer.setPadding(0, 0, 0, 0);
				detcontainer.setPadding(0, 0, 0, 0);
			}

		}
		// Last step: the view opens on the splash screen, with the logon form and action bar
		// hidden until the login button or enableSplashScreen(false) switches over.
		enableSplashScreen(true);
	}

	/**
	 * Every text watcher below acts only while its own field has focus, so programmatic setText
	 * calls on unfocused fields (fillInEditTexts, showAppPasscodeEdit) leave the fill flags
	 * unchanged. The confirmation watcher is the one exception and always runs.
	 */
	private void setChangeListeners(Context context) {
		afariaUserEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_afariauser"));

		afariaUserEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (afariaUserEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					// Flag 0 of the credentials array tracks the user field;
					// enableLoginButtonOnAfariaCredentialsScreen needs both user and password
					// flags true.
					if (s.length() > 0) {
						inputFieldEmptyCheckAfariaCredentials[0] = true;
					} else {
						inputFieldEmptyCheckAfariaCredentials[0] = false;
					}
					enableLoginButtonOnAfariaCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		afariaPassEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_afariapassword"));

		afariaPassEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (afariaPassEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckAfariaCredentials[1] = true;
					} else {
						inputFieldEmptyCheckAfariaCredentials[1] = false;
					}
					enableLoginButtonOnAfariaCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		serverUrlEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_supserverurl"));
		// The three login-form watchers are kept in fields so that
		// changeTextChangeListenersForMcimCredentials and
		// changeTextChangeListenersForMcimDataAndCredentials can detach them and attach watchers
		// that feed other flag arrays.
		urlEditWatcherForLoginScreen = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (serverUrlEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");
					if (s.length() > 0) {
						inputFieldEmptyCheck[0] = true;
					} else {
						inputFieldEmptyCheck[0] = false;
					}
					enableLoginButton();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};
		serverUrlEdit.addTextChangedListener(urlEditWatcherForLoginScreen);

		userEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_epuser"));

		userEditWatcherForLoginScreen = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (userEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");
					if (s.length() > 0) {
						inputFieldEmptyCheck[1] = true;
					} else {
						inputFieldEmptyCheck[1] = false;
					}
					enableLoginButton();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		userEdit.addTextChangedListener(userEditWatcherForLoginScreen);

		passEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_eppassword"));

		passEditWatcherForLoginScreen = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (passEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");
					if (s.length() > 0) {
						inputFieldEmptyCheck[2] = true;
					} else {
						inputFieldEmptyCheck[2] = false;
					}
					enableLoginButton();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		passEdit.addTextChangedListener(passEditWatcherForLoginScreen);

		vaultPassEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_vaultpassword"));

		vaultPassEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (vaultPassEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "Vault password text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckVault[0] = true;
					} else {
						inputFieldEmptyCheckVault[0] = false;
					}
					enableLoginButtonOnVaultInputScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		vaultPassConfirmEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_confirm_vaultpassword"));

		// Compares the confirmation against the passcode on every edit, whatever has focus, and
		// marks a mismatch as soon as it appears.
		vaultPassConfirmEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String pass = vaultPassEdit.getText().toString();
				String cpass = vaultPassConfirmEdit.getText().toString();

				//if the user types in too many characters (possible when copy/pasting) 
				//then make sure to let them know they are over

				if (cpass.length() > pass.length()) {
					vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
				} else {

					//compare the confirmation typed so far with the same-length
					//beginning of the password and let them know if they are off
					String part = pass.substring(0, cpass.length());
					// Example: passcode "secret" with confirmation "sec" gives part "sec", which
					// matches, so there is no error; confirmation "sex" differs from "sec" and
					// gets the error.
					if (!part.equals(cpass)) {
						vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
					}
				}

				// Unlike the other watchers, flag 1 needs both fields non-empty, not just the
				// confirmation.
				if (pass.length() > 0 && cpass.length() > 0) {
					inputFieldEmptyCheckVault[1] = true;
				} else {
					inputFieldEmptyCheckVault[1] = false;
				}

				enableLoginButtonOnVaultInputScreen();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mcimEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_mcimpasscode"));

		mcimEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (mcimEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");
					if (s.length() > 0) {
						inputFieldEmptyCheckMcim = true;
					} else {
						inputFieldEmptyCheckMcim = false;
					}
					enableMcimActions();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		((RadioButton) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"sup_login_screen_radiobutton_logonprocess_sup_manual")))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					// Selecting either logon-process radio button rebuilds the form; unchecking
					// one triggers nothing, because only the newly checked button acts.
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							showManualSelectionLogonWithoutAfariaManual();
						}
					}
				});

		((RadioButton) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"sup_login_screen_radiobutton_logonprocess_sup_sso")))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							showManualSelectionLogonWithoutAfariaSSO();
						}
					}
				});

		Button reregisterBtn = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_button_reregister"));

		// The dialog receives the stored logon-process string and the inputFieldEmptyCheck array
		// itself, not a copy, so flag changes made by either side are seen by both.
		reregisterBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MAFLogger.d(LOG_TAG, "Reregister process");
				String lastProcess = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_LOGONPROCESS);
				new ForgotPassDialog(ctx, lgCtx, logonContextListener, lastProcess, inputFieldEmptyCheck).show();
			}
		});

		Button loginBtn = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"splash_screen_button_login"));
		// For a registered user, resolveLogonContext picks the screen, and the splash is hidden
		// here only when a passcode is set. Otherwise the screen chosen by resolveLogonContext,
		// possibly an immediate onLogon, stays behind the splash. For an unregistered user the
		// splash is hidden, and enableSplashScreen(false) may itself re-resolve the context.
		loginBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeActionsFromActionBar();
				LogonCore core = LogonUIFacade.getInstance().getLogonCore();
				if (core.isRegistered()) {
					resolveLogonContext(lgCtx, logonContextListener, ctx);
					if (LogonUIFacade.getInstance().isPasscodeSet()) {
						enableSplashScreen(false);
					}
				} else {
					enableSplashScreen(false);
				}
			}
		});

		Button sampleDataButton = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"splash_screen_button_sample_data"));

		sampleDataButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				LogonUIFacade.getInstance().startDemoMode();
			}
		});

		CheckBox detailsToggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_toggle_details"));

		detailsToggler.setEnabled(true);

		detailsToggler.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleDetails(isChecked);
			}
		});

		CheckBox passCodeToggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_check_passcode"));

		passCodeToggler.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// The checkbox acts only when the data vault type is not fixed (alwayson or
				// alwaysoff). togglePasscode first swaps the screen, then the new DVType and the
				// field, spinner and button state are applied. With the passcode off, the done
				// button is enabled at once because there is nothing to type.
				if (LogonCore.getInstance().getLogonContext().getDVType() != LogonCore.DVType.alwaysoff
						&& LogonCore.getInstance().getLogonContext().getDVType() != LogonCore.DVType.alwayson) {
					togglePasscode(isChecked);

					LogonCoreContext lgcore = LogonCore.getInstance().getLogonContext();

					if (isChecked) {
						lgcore.setDVType(LogonCore.DVType.defaultoff);
						showPasscodeFields(true);
						enableTimeoutSpinner(lgcore.isVaultTimeoutWritable(), true);
						enablePasscodeButton(false);
					} else {
						lgcore.setDVType(LogonCore.DVType.defaulton);
						showPasscodeFields(false);
						enableTimeoutSpinner(false, false);
						enablePasscodeButton(true);
					}
				}
			}
		});

		CheckBox securityToggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_toggle_security"));

		securityToggler.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleSecurity(isChecked);
			}
		});

		httpsToggle = (CheckBox) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_toggle_protocol"));

		// A checked box means plain HTTP, so https is set to the inverse of isChecked. If the
		// defaults hold 8080 for HTTP and 8443 for HTTPS and the port field shows 8443, checking
		// the box changes it to 8080, and unchecking changes 8080 back. A port the user typed is
		// left alone.
		httpsToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lgCtx.getLogonConnection().setHttps(!isChecked);
				Map<String, String> defaults = lgCtx.getDefaultValues();
				String fallbackHTTPSPort = defaults.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERHTTPSPORT
						.toString());
				String fallbackHTTPPort = defaults.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString());
				if (fallbackHTTPPort != null && fallbackHTTPSPort != null) {
					EditText portEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(context,
							ResourceGroupEnum.id, "maf_login_screen_edit_supserverport"));
					String currentPort = portEdit.getText().toString();

					if (isChecked == true && currentPort.equals(fallbackHTTPSPort)) {
						portEdit.setText(fallbackHTTPPort);
					} else if (isChecked == false && currentPort.equals(fallbackHTTPPort)) {
						portEdit.setText(fallbackHTTPSPort);
					}
				}
				// The stored status follows the same inversion: an unchecked box stores "true";
				// fillInEditTexts reads "false" back as a checked box.
				if (isChecked == false) {
					setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, "true");
				} else {
					setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, "false");
				}
			}

		});

		MAFButton ssoPasscodeForgot = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_button_mcim_forgot"));

		ssoPasscodeForgot.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new ForgotSsoPasscodeDialog(context).show();
			}
		});

		MAFButton ssoPasscodeSkip = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_button_mcim_skip"));

		// Skipping clears any typed SSO passcode, then goes on to the credentials-backed screen
		// when LogonCore reports that state, and to the plain server form otherwise.
		ssoPasscodeSkip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LogonCore.getInstance().skipSSOPasscode();
				if (mcimEdit != null) {
					mcimEdit.setText("");
				}
				if (LogonCore.getInstance().getLogonState().isAfaria()) {
					showAfariaScreen(lgCtx.getLogonConnection());
				} else {
					showAutomaticWithoutAfaria();
				}
			}
		});

		changePasscodeButton = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_button_change_passcode"));
		timeoutSection = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_passcode_lock_timeout_section"));
		passcodeLockToggle = (MAFCheckBox) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_toggle_passcode"));

		passcodeLockToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				// initFinished is false while the view sets the checkbox itself, so only user
				// changes reach changeSecureStorePassword. The visibility changes below always
				// run.
				if (initFinished) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							LogonUIFacade.getInstance().changeSecureStorePassword(context, isChecked);
						}
					});
				}

				if (isChecked) {
					changePasscodeButton.setVisibility(View.VISIBLE);
					timeoutSection.setVisibility(View.VISIBLE);
				} else {
					changePasscodeButton.setVisibility(View.GONE);
					timeoutSection.setVisibility(View.GONE);
				}
			}
		});

		// Passes the current passcode state from LogonManager's context, so the change flow keeps
		// passcode protection as it is while a new passcode is set.
		changePasscodeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						LogonContext lc = LogonManager.getInstance().getLogonContext(context);
						LogonUIFacade.getInstance().changeSecureStorePassword(context, lc.getPasscodeState());
					}
				});
			}
		});
		// From here on, user changes to passcodeLockToggle call changeSecureStorePassword.
		initFinished = true;
	}

	/**
	 * Collects server settings from two sources: the LogonContext defaults (skipped while lgCtx is
	 * null or SSO provisioning has supplied the data), then the shared preferences. Any stored
	 * preference overrides the default, so a stored URL beats a default one. The values then fill
	 * the edit fields, and the action bar items are created.
	 */
	private void fillInEditTexts(Context context) {
		MAFLogger.i(LOG_TAG, "Preparation of edit fields, listeners, spinner");

		/* Company info adaption */
		int resId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string,
				"sap_uex_gold_stripe_copyright");
		int resIdTextView = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"sap_uex_gold_stripe_copyright");
		if (resId > -1 && resIdTextView > -1) {
			TextView view = (TextView) findViewById(resIdTextView);
			if (view != null)
				view.setText(String.format(getResources().getString(resId), '\u00A9'));
		}
		/* END Company info adaption */

		//if user has not been provisioned
		Map<String, String> logonValues = new HashMap<String, String>();
		String serverUrl = null;
		String serverPort = null;
		String serverFarmId = null;
		String serverSecurityConfig = null;

		// Defaults are taken only while SSO provisioning is neither complete nor has delivered
		// logon data.
		if (lgCtx != null && lgCtx.getMCIMState() != MCIMStatus.mcimProvisionComplete
				&& lgCtx.getMCIMState() != MCIMStatus.mcimProvisionedLogonData) {
			logonValues = lgCtx.getDefaultValues();

			// The default port follows the connection's protocol; the stored port read below
			// always comes from the plain-port preference key.
			if(lgCtx.getLogonConnection().isHttps()){
				if(logonValues.containsKey(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERHTTPSPORT.toString())) {
					serverPort = logonValues.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERHTTPSPORT.toString());
				}
			}else{
				if(logonValues.containsKey(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString())) {
					serverPort = logonValues.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString());
				}
			}
			
			if(logonValues.containsKey(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString())) {
				serverUrl = logonValues.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString());
			}
			if(logonValues.containsKey(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString())) {
				serverFarmId = logonValues.get(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString());
			}
			if(logonValues.containsKey(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString())) {
				serverSecurityConfig = logonValues.get(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString());
			}
		}

		//Set textfield settings from shared preferences
		String urlSuffix = null;
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT) != null) {
			serverPort = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT);
		}
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX) != null) {
			urlSuffix = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX);
		}
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL) != null) {
			serverUrl = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL);
		}
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID) != null) {
			serverFarmId = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID);
		}
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG) != null) {
			serverSecurityConfig = getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG);
		}

		// The details section opens when any of URL, farm id or port is missing. Example: URL and
		// port known but farm id null gives true, so the details are shown.
		toggleDetails(serverUrl == null || serverFarmId == null || serverPort == null);

		EditText supServerUrl = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_supserverurl"));
		EditText supServerPort = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_supserverport"));
		EditText supServerFarmId = (EditText) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_edit_supserverfarmid"));
		EditText supUrlSuffix = (EditText) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_edit_urlsuffix"));
		EditText supSecurityConfig = (EditText) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_edit_supsecurityconfig"));

		// credentials for SUP server
		EditText otherUsernameField = (EditText) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_edit_epuser"));
		EditText otherPasswordField = (EditText) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceGroupEnum.id, "maf_login_screen_edit_eppassword"));

		// Flags are only raised here, never cleared; the user and password checks use the text
		// already in those fields.
		supServerUrl.setText(serverUrl);
		if (serverUrl != null && serverUrl.length() > 0) {
			inputFieldEmptyCheck[0] = true;
		}
		if (otherUsernameField != null && otherUsernameField.length() > 0) {
			inputFieldEmptyCheck[1] = true;
		}
		if (otherPasswordField != null && otherPasswordField.length() > 0) {
			inputFieldEmptyCheck[2] = true;
		}

		supServerPort.setText(serverPort);
		supServerFarmId.setText(serverFarmId);
		supSecurityConfig.setText(serverSecurityConfig);
		supUrlSuffix.setText(urlSuffix);

		actionBar = (MAFActionBar) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_actionbar"));
		// Log-in items are labelled with login_screen_action_bar_log_in and the vault and unlock
		// items with login_screen_action_bar_done. Creating all five now keeps every
		// removeDefaultAction call from getting a null item.
		resId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_button_login_text");
		actionBar.setaLabel(context.getResources().getString(resId));

		actionBar.addNavigationAction(by_action);
		resId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		doneItem = new DoneContextBarItem(doneItemId, -1, resId);
		doneItemMcimCredentials = new DoneContextBarItemMcimCredentials(mcimCredentialsItemId, -1, resId);
		doneItemMcimDataAndCredentials = new DoneContextBarItemMcimDataAndCredentials(mcimDataAndCredentialsItemId, -1,
				resId);
		resId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_action_bar_done");
		doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, resId);
		doneItemUnlock = new DoneContextBarItemUnlock(doneItemUnlockId, -1, resId);

		// Picks the button rule that matches the section currently visible.
		if (afariaCredentialsLayout.getVisibility() == View.VISIBLE) {
			enableLoginButtonOnAfariaCredentialsScreen();
		} else {
			enableLoginButton();
		}

		httpsToggle = (CheckBox) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id,
				"maf_login_screen_toggle_protocol"));

		// A stored "false" means HTTP, which the checkbox shows as checked; a missing value or any
		// other value leaves it unchecked, meaning HTTPS.
		if (getLogonSharedPreference(context, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS) != null) {
			if ("false".equalsIgnoreCase(getLogonSharedPreference(context,
					SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS))) {
				httpsToggle.setChecked(true);
			} else {
				httpsToggle.setChecked(false);
			}
		} else {
			httpsToggle.setChecked(false);
		}
	}

	/**
	 * Toggle the details part of the UI
	 * 
	 * @param visibility
	 *            true if details part is to be shown.
	 */
	private void toggleDetails(boolean visibility) {
		// Opens or closes the details section and keeps its checkbox in step. setChecked fires the
		// checkbox listener only on a real change, and that listener calls back here with the same
		// value, so the second call changes nothing and the recursion stops.
		MAFLogger.i(LOG_TAG, "Toggle details");

		View detailsPart = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_layout_details"));
		CheckBox detailsToggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_toggle_details"));

		detailsToggler.setChecked(visibility);
		detailsToggler.setVisibility(View.VISIBLE);

		if (visibility) {
			detailsPart.setVisibility(View.VISIBLE);
		} else {
			detailsPart.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggle the Passcode part of the UI
	 * 
	 * @param visibility
	 *            true if passcode part is to be shown.
	 */
	private void togglePasscode(boolean visibility) {
		// Acts only while the connection is at the passcode input or the vault screen; elsewhere
		// the checkbox changes nothing on screen.
		MAFLogger.i(LOG_TAG, "Toggle passcode");

		if (lgCtx.getLogonConnection().isAtPasscodeInput()) {
			if (visibility == true) {
				showPassCodeInput();
			} else {
				showNoPassCodeInput();
			}
		} else if (lgCtx.getLogonConnection().isAtVaultScreen()) {
			if (visibility == true) {
				showDataVaultScreen();
			} else {
				showDataVaultScreenNoPassCode();
			}
		}
	}

	/**
	 * Toggle the button for showing the details part of the UI
	 * 
	 * @param visibility
	 *            true if details part is to be shown.
	 */
	private void showDetailsToggleButton(boolean visibility) {
		View detailsToggler = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_toggle_details"));
		if (visibility) {
			detailsToggler.setVisibility(View.VISIBLE);
		} else {
			detailsToggler.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides or shows the protocol checkbox itself, found through the same id as httpsToggle.
	 */
	private void toggleHttpsCheckbox(boolean visibility) {
		View protocolToggleLayout = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_toggle_protocol"));
		if (visibility) {
			protocolToggleLayout.setVisibility(View.VISIBLE);
		} else {
			protocolToggleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggle the security part of the UI
	 * 
	 * @param visibility
	 *            true if security part is to be shown.
	 */
	private void toggleSecurity(boolean visibility) {
		MAFLogger.i(LOG_TAG, "Toggle Security");

		View securityPart = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_layout_security"));
		CheckBox securityToggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_toggle_security"));

		// As in toggleDetails, the checkbox listener calls back here with the same value and stops
		// there.
		securityToggler.setChecked(visibility);

		if (visibility) {
			securityPart.setVisibility(View.VISIBLE);
		} else {
			securityPart.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the visibility for Toggle button (asking for Security). The button
	 * ends up hidden whatever the parameter is.
	 * 
	 * @param visibility
	 *            requested visibility.
	 */
	private void showSecurityToggleButton(boolean visibility) {
		View securityButton = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_toggle_security"));

		if (visibility) {
			visibility = false;
		}
		if (visibility) {
			securityButton.setVisibility(View.VISIBLE);
		} else {
			securityButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Set the visibility for security config edit
	 * 
	 * @param visibility
	 *            true if visibility is to be shown.
	 */
	private void showSecurityConfigEdit(boolean visibility) {
		View row = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_row_supsecurityconfig"));

		if (visibility) {
			row.setVisibility(View.VISIBLE);
		} else {
			row.setVisibility(View.GONE);
		}

	}

	/**
	 * Set the visibility for UrlSuffix edit
	 * 
	 * @param visibility
	 *            true if visibility is to be shown.
	 */
	private void showUrlSuffixEdit(boolean visibility) {
		View row = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_row_urlsuffix"));

		if (visibility) {
			row.setVisibility(View.VISIBLE);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the visibility for app passcode edit
	 * 
	 * @param visibility
	 *            true if visibility is to be shown.
	 */
	private void showAppPasscodeEdit(boolean visibility) {
		// The field is cleared in both branches, so a passcode typed earlier never survives a
		// screen change.
		EditText apppasscode = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_edit_vaultpassword"));
		if (visibility) {
			apppasscode.setText("");
			apppasscode.setVisibility(View.VISIBLE);
		} else {
			apppasscode.setText("");
			apppasscode.setVisibility(View.GONE);
		}
	}

	private void showAppPasscodeConfirmEdit(boolean visibility) {
		EditText apppasscode = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_confirm_vaultpassword"));
		if (visibility) {
			apppasscode.setText("");
			apppasscode.setVisibility(View.VISIBLE);
		} else {
			apppasscode.setText("");
			apppasscode.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the visibility for mcim checkstatus
	 * 
	 * @param visibility
	 *            true if visibility is to be shown.
	 */
	private void showMcimSection(boolean visibility) {

		// Keeps the looked-up layout in mcimLayout, which fillLogonContext later checks to tell
		// whether the SSO passcode screen is showing.
		mcimLayout = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_layout_mcim"));
		if (visibility) {
			mcimLayout.setVisibility(View.VISIBLE);
		} else {
			mcimLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the visibility for Afaria credentials check status
	 * 
	 * @param visibility
	 *            true if visibility is to be shown.
	 */
	private void showAfariaCredentialsLayout(boolean visibility) {
		afariaCredentialsLayout = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_layout_afaria_credentials"));
		if (visibility) {
			afariaCredentialsLayout.setVisibility(View.VISIBLE);
		} else {
			afariaCredentialsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a section to its layout id and shows or hides it. Hiding SERVER also marks the URL flag
	 * as filled, so enableLoginButton does not wait for a field the user cannot see. For example,
	 * with flags [false, true, true], hiding SERVER makes them all true.
	 */
	private void enableLayout(LayoutEnum layout, boolean visibility) {
		String layoutName;
		int visValue = View.GONE;
		switch (layout) {
			case LOGONTYPE:
				layoutName = "maf_login_screen_layout_logon_type_selection";
				break;
			case SERVER:
				layoutName = "maf_login_screen_layout_server";
				if (visibility == false) {
					inputFieldEmptyCheck[0] = true;
				}
				break;
			case LOGIN:
				layoutName = "maf_login_screen_layout_login";
				break;
			case SECURITY:
				layoutName = "maf_login_screen_layout_security";
				break;
			case FURTHERLOGIN:
				layoutName = "maf_login_screen_layout_further_details";
				break;
			case BUTTONS:
				layoutName = "maf_login_screen_layout_buttons";
				break;
			default:
				MAFLogger.w(LOG_TAG, "Unknown layoutName: " + layout);
				return;
		}
		if (visibility) {
			visValue = View.VISIBLE;
		}

		findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutName)).setVisibility(
				visValue);
	}

	/**
	 * With manual true, the "_manual" suffix selects alternative string resources, for example
	 * login_screen_hint_epuser_manual instead of login_screen_hint_epuser.
	 */
	private void showGateWayLogin(boolean manual) {
		String suffix = "";
		if (manual == true) {
			suffix = "_manual";
		}
		TextView loginDesc = (TextView) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_text_login"));
		loginDesc.setText(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.string,
				"login_screen_subtitle_logoncredentials" + suffix));
		EditText epuser = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_epuser"));
		epuser.setHint(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.string,
				"login_screen_hint_epuser" + suffix));
		EditText eppass = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_eppassword"));
		eppass.setHint(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.string,
				"login_screen_hint_eppassword" + suffix));

	}

	/**
	 * Example: flags [true, true, false] stop at the third entry and give false, so only the
	 * navigation action is shown.
	 */
	private void enableLoginButton() {

		boolean allFilled = true;
		for (boolean filled : inputFieldEmptyCheck) {
			if (!filled) {
				allFilled = false;
				break;
			}
		}

		enableLoginButton(allFilled);
	}

	private void enableLoginButtonOnAfariaCredentialsScreen() {
		boolean allFilled = true;
		for (boolean filled : inputFieldEmptyCheckAfariaCredentials) {
			if (!filled) {
				allFilled = false;
				break;
			}
		}

		enableLoginButtonOnAfariaCredentialsScreen(allFilled);
	}

	private void enableLoginButtonOnMcimCredentialsScreen() {
		boolean allFilled = true;
		for (boolean filled : inputFieldEmptyCheckMcimCredentials) {
			if (!filled) {
				allFilled = false;
				break;
			}
		}

		enableLoginButtonOnMcimCredentialsScreen(allFilled);
	}

	private void enableLoginButtonOnMcimDataAndCredentialsScreen() {
		boolean allFilled = true;
		for (boolean filled : inputFieldEmptyCheckMcimDataAndCredentials) {
			if (!filled) {
				allFilled = false;
				break;
			}
		}

		enableLoginButtonOnMcimDataAndCredentialsScreen(allFilled);
	}

	private void enableMcimActions() {
		enableMcimActions(inputFieldEmptyCheckMcim);
	}

	/**
	 * For alwaysoff and defaulton, no passcode is required and the button is always enabled. When
	 * the confirmation field is hidden, only the passcode flag counts; otherwise both flags must
	 * be true.
	 */
	private void enableLoginButtonOnVaultInputScreen() {
		boolean allFilled = true;

		if (LogonCore.getInstance().getLogonContext().getDVType().equals(LogonCore.DVType.alwaysoff)
				|| LogonCore.getInstance().getLogonContext().getDVType().equals(LogonCore.DVType.defaulton)) {
			allFilled = true;
		} else if (vaultPassConfirmEdit.getVisibility() == View.GONE) {
			if (inputFieldEmptyCheckVault[0] == false) {
				allFilled = false;
			}
		} else {
			for (boolean filled : inputFieldEmptyCheckVault) {
				if (!filled) {
					allFilled = false;
					break;
				}
			}
		}

		enablePasscodeButton(allFilled);
	}

	/**
	 * Each helper of this kind first removes every stored item, so at most one of them is the
	 * default action, and the helper called last decides what the action bar offers. The
	 * navigation action is added again after the default item.
	 */
	private void enableLoginButton(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");

			doneItem = new DoneContextBarItem(doneItemId, -1, resId);
			actionBar.addDefaultAction(doneItem);
			actionBar.addNavigationAction(by_action);

		} else {
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}

	private void enableLoginButtonOnAfariaCredentialsScreen(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");

			// When SSO provisioning has delivered logon data, the next item hands the credentials
			// over directly through onPasswordGiven; otherwise the standard item runs onLogon.
			if (MCIMStatus.mcimProvisionedLogonData.equals(LogonCore.getInstance().getLogonContext().getMCIMState())) {
				doneItem = new DoneContextBarItemAfariaCredentials(doneItemId, -1, resId);
			} else {
				doneItem = new DoneContextBarItem(doneItemId, -1, resId);
			}
			actionBar.addDefaultAction(doneItem);
			actionBar.addNavigationAction(by_action);

		} else {
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}

	private void enableLoginButtonOnMcimCredentialsScreen(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");

			doneItemMcimCredentials = new DoneContextBarItemMcimCredentials(mcimCredentialsItemId, -1, resId);
			actionBar.addDefaultAction(doneItemMcimCredentials);
			actionBar.addNavigationAction(by_action);

		} else {
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}

	private void enableLoginButtonOnMcimDataAndCredentialsScreen(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");

			doneItemMcimDataAndCredentials = new DoneContextBarItemMcimDataAndCredentials(mcimDataAndCredentialsItemId,
					-1, resId);
			actionBar.addDefaultAction(doneItemMcimDataAndCredentials);
			actionBar.addNavigationAction(by_action);

		} else {
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}

	/**
	 * Enabling clears all items and adds a fresh next item without re-adding the navigation
	 * action; disabling removes only the item held in doneItem.
	 */
	private void enableMcimActions(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");

			doneItem = new DoneContextBarItem(doneItemId, -1, resId);
			actionBar.addDefaultAction(doneItem);
		} else {
			actionBar.removeDefaultAction(doneItem);
		}

	}

	/**
	 * On the vault screen, the default item is the unlock item, which restores the protocol and
	 * logs on. Elsewhere it is the passcode item, which stores a new passcode. The navigation
	 * action there is a new MAFNavigationAction rather than by_action, with the same cancel
	 * behaviour.
	 */
	private void enablePasscodeButton(boolean enabled) {
		if (lgCtx.getLogonConnection().isAtVaultScreen()) {
			if (enabled) {
				removeActionsFromActionBar();
				int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
						"login_screen_action_bar_done");

				doneItemUnlock = new DoneContextBarItemUnlock(doneItemUnlockId, -1, resId);
				actionBar.addDefaultAction(doneItemUnlock);
				actionBar.addNavigationAction(by_action);
			} else {
				removeActionsFromActionBar();
				actionBar.addNavigationAction(by_action);
			}
		} else if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");

			doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, resId);
			actionBar.addDefaultAction(doneItemVault);

			MAFNavigationAction backAction = new MAFNavigationAction();
			actionBar.addNavigationAction(backAction);

		} else {
			removeActionsFromActionBar();
			MAFNavigationAction backAction = new MAFNavigationAction();
			actionBar.addNavigationAction(backAction);
		}
	}

	/**
	 * Always uses the passcode item, whatever screen the connection is on.
	 */
	private void enablePasswordButton(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");

			doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, resId);
			actionBar.addDefaultAction(doneItemVault);
			actionBar.addNavigationAction(by_action);

		} else {
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}

	/**
	 * Shows or hides the nine field labels; every call in the code passes false, giving the
	 * compact form.
	 */
	private void enableLabels(boolean enabled) {
		View element;

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_supserverurl_label"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_epuser_label"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_eppassword_label"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_text_supuser"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_text_actcode"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_text_supserverport"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_text_supsecurityconfig"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_text_urlsuffix"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}

		element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"login_screen_text_supserverfarmid"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}
	}
	
	private void enablePasscodeLayout(boolean enabled){
		View element = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_layout_passcode_change"));
		if (enabled) {
			element.setVisibility(View.VISIBLE);
		} else {
			element.setVisibility(View.GONE);
		}
	}

	/**
	 * Enabling leaves only the navigation action and prepares a new passcode item without adding
	 * it. Disabling adds the stored passcode item back as the default action.
	 */
	private void enablePassCancelButton(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();
			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");
			doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, resId);

			actionBar.addNavigationAction(by_action);
		} else {
			removeActionsFromActionBar();
			actionBar.addDefaultAction(doneItemVault);
			actionBar.addNavigationAction(by_action);
		}
	}

	private void enablePasscodeToggle(boolean enabled) {
		View secPart = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_check_passcode"));
		if (enabled) {
			secPart.setVisibility(View.VISIBLE);
		} else {
			secPart.setVisibility(View.GONE);
		}
	}

	private void checkPasscodeToggle(boolean enabled) {
		CheckBox secPart = (CheckBox) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_check_passcode"));
		secPart.setChecked(enabled);
	}

	/**
	 * Same as the one-argument form, but also makes the checkbox focusable.
	 */
	private void enablePasscodeToggle(boolean enabled, boolean shouldfocus) {
		View secPart = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_check_passcode"));
		secPart.setFocusable(true);
		if (enabled) {
			secPart.setVisibility(View.VISIBLE);
		} else {
			secPart.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the visibility of the "ReRegister" button
	 * 
	 * @param enabled
	 *            if true, then the button will be enabled.
	 */
	private void enableReRegisterButton(boolean enabled) {
		View reregisterButton = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_button_reregister"));
		if (enabled) {
			reregisterButton.setVisibility(View.VISIBLE);
		} else {
			reregisterButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the splash hides the logon form and the action bar. Leaving it shows them and clears
	 * the action items. When a passcode is set and the user is registered, the context is resolved
	 * again. When the user is not registered and the client hub is unavailable, an SSO connection
	 * is switched to non-SSO and resolved again so the plain form appears.
	 */
	public void enableSplashScreen(boolean enabled) {
		if (enabled) {
			isShowingSplashScreen = true;
			((ScrollView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen")))
					.setVisibility(GONE);
			((MAFActionBar) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
					"maf_login_screen_actionbar"))).setVisibility(GONE);
			((ScrollView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_splash_screen")))
					.setVisibility(VISIBLE);
		} else {
			isShowingSplashScreen = false;
			((MAFActionBar) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
					"maf_login_screen_actionbar"))).setVisibility(VISIBLE);
			((ScrollView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen")))
					.setVisibility(VISIBLE);
			((ScrollView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_splash_screen")))
					.setVisibility(GONE);
			removeActionsFromActionBar();

			if (LogonUIFacade.getInstance().isPasscodeSet()
					&& LogonUIFacade.getInstance().getLogonCore().isRegistered()) {
				if (lgCtx != null && logonContextListener != null) {
					resolveLogonContext(lgCtx, logonContextListener, ctx);
				}
			} else if (!LogonUIFacade.getInstance().getLogonCore().isRegistered()) {
				if (lgCtx != null && logonContextListener != null) {
					// without the client hub the MCIM flow is switched off
					if (ClientHub.getInstance().isAvailable() == false && lgCtx.getLogonConnection().isMcim()) {
						lgCtx.getLogonConnection().setMcim(false);
						resolveLogonContext(lgCtx, logonContextListener, ctx);
					}
				}

			}

		}
	}

	/**
	 * Initialize the custom spinner (MAFSpinner)
	 * 
	 * @param resIdStr
	 *            the ID of the resource in which we should place the timeout
	 *            spinner
	 */
	private void initTimeoutSpinner(String resIdStr) {
		// With a writable timeout, the six fixed labels line up with defaultTouts, so the stored
		// timeout picks the selection. With logonPassChangeActivity set, timeoutSpinner is not
		// looked up and must already hold the spinner made by togglePasscodeLockTimeout. A
		// read-only timeout yields a single label and no preset selection.
		String s[] = null;
		int timeflag = -1; //0 is immediately
		//set the adapter context
		Context ccc = ctx;
		if (logonPassChangeActivity != null) {
			ccc = logonPassChangeActivity;
		} else {
			timeoutSpinner = (MAFSpinner) findViewById(ResourceIdResolver.getResourceId(ccc,
					ResourceGroupEnum.id, resIdStr));
		}
		int tout = LogonCore.getInstance().getLogonContext().getVaultTimeout();
		boolean alterable = LogonCore.getInstance().getLogonContext().isVaultTimeoutWritable();
		if (alterable) {
			// Example: a stored timeout of 300 matches defaultTouts[2], so timeflag is 2 and "5
			// minutes" is preselected; a value such as 120 matches nothing and the spinner keeps
			// its first entry.
			s = new String[] { "immediate", "1 minute", "5 minutes", "15 minutes", "30 minutes", "60 minutes" };
			if (tout >= 0) {
				for (int l = 0; l < defaultTouts.length; l++) {
					if (defaultTouts[l] == tout) {
						timeflag = l;
						break;
					}
				}
			}
		} else {
			String t = "";
			if (tout >= 0) {
				if (tout < 60) {
					if (tout == 0) {
						t = getStringResource("login_timeout_immediate");
					} else if (tout == 1) {
						t = "1 " + getStringResource("login_timeout_second");
					} else {
						t = tout + " " + getStringResource("login_timeout_seconds");
					}
				} else if (tout == 60) {
					t = "1 " + getStringResource("login_timeout_minute");
				} else if (tout < 3600) {
					// Example: 90 seconds gives Math.round(1.5f) = 2 and "2 minutes"; 7200 seconds
					// gives 2 hours below. A negative timeout leaves t empty.
					t = Math.round((float) tout / (float) 60) + " " + getStringResource("login_timeout_minutes");
				} else if (tout == 3600) {
					t = "1 " + getStringResource("login_timeout_hour");
				} else if (tout > 3600) {
					t = Math.round((float) tout / (float) 3600) + " " + getStringResource("login_timeout_hours");
				}
			}
			s = new String[] { t };
			timeflag = -1;
		}

		// Initialize and make the spinner appear.
		MAFSpinnerArrayAdapter<String> adapter = new MAFSpinnerArrayAdapter<String>(ccc, s);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		timeoutSpinner.setAdapter(adapter);
		//synchronize the timeout and default value

		if (timeflag > -1) {
			timeoutSpinner.setSelection(timeflag);
		}
		// The listener maps the chosen position back through defaultTouts, so the labels above
		// must stay in the same order as that array.
		timeoutSpinner.setOnItemSelectedListener(new myOnItemSelectedListener());
	}

	/**
	 * Enable and show or hide the timeout spinner
	 * 
	 * @param enabled
	 * @param visible
	 */
	private void enableTimeoutSpinner(boolean enabled, boolean visible) {
		// Finds the spinner by the fixed id maf_login_screen_timeout_spinner, in whichever context
		// is current.
		Context ccc = ctx;
		if (logonPassChangeActivity != null) {
			ccc = logonPassChangeActivity;
		}
		((MAFSpinner) findViewById(ResourceIdResolver.getResourceId(ccc, ResourceGroupEnum.id,
				"maf_login_screen_timeout_spinner"))).setEnabled(enabled);
		if (visible == false) {
			((MAFSpinner) findViewById(ResourceIdResolver.getResourceId(ccc, ResourceGroupEnum.id,
					"maf_login_screen_timeout_spinner"))).setVisibility(View.GONE);
		} else {
			((MAFSpinner) findViewById(ResourceIdResolver.getResourceId(ccc, ResourceGroupEnum.id,
					"maf_login_screen_timeout_spinner"))).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Enabling leaves only the navigation action and prepares a new doneItem without adding it;
	 * disabling adds the stored doneItem back as the default action.
	 */
	private void enableCancelButton(boolean enabled) {
		if (enabled) {
			removeActionsFromActionBar();

			int resId = ResourceIdResolver
					.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");

			doneItem = new DoneContextBarItem(doneItemId, -1, resId);
			actionBar.addNavigationAction(by_action);
		} else {
			removeActionsFromActionBar();
			actionBar.addDefaultAction(doneItem);
			actionBar.addNavigationAction(by_action);
		}
	}

	/**
	 * Removes all buttons from ActionBar
	 */
	private void removeActionsFromActionBar() {
		// Removes all five stored items, whichever of them is currently added, so each enable
		// helper can start from an empty set of default actions.
		actionBar.removeDefaultAction(doneItem);
		actionBar.removeDefaultAction(doneItemVault);
		actionBar.removeDefaultAction(doneItemUnlock);
		actionBar.removeDefaultAction(doneItemMcimCredentials);
		actionBar.removeDefaultAction(doneItemMcimDataAndCredentials);
	}

	/**
	 * Starting point for most screens: every section is shown, then the security section, the
	 * passcode fields, the SSO and credentials sections and all action items are reset, and
	 * callers hide what their screen does not use. The loop shows SERVER, so its flag is not
	 * forced to filled.
	 */
	private void showAllUIElements() {
		LayoutEnum al[] = LayoutEnum.values();
		for (LayoutEnum l : al) {
			enableLayout(l, true);
		}

		showGateWayLogin(false);
		showSecurityToggleButton(true);
		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableTimeoutSpinner(false, false);
		showDetailsToggleButton(true);
		toggleDetails(true);
		toggleHttpsCheckbox(true);
		enablePasscodeToggle(true);
		showSecurityConfigEdit(true);
		showUrlSuffixEdit(true);
		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enableLoginButton(false);
		enableReRegisterButton(false);
		enablePasswordButton(false);
		enablePassCancelButton(false);
		enablePasscodeButton(false);
		enablePasscodeLayout(false);
		showMcimSection(false);
		showAfariaCredentialsLayout(false);
	}

	/**
	 * Show the layout for the "passcode lock" feature.
	 */
	public void showPassCodeLockLayout(Activity passcodeChangeActivity) {
		// initFinished is cleared so that setting the lock checkbox during set-up does not start a
		// passcode change. togglePasscodeLockTimeout must run before initTimeoutSpinner, because
		// the latter fills the spinner the former inserts when logonPassChangeActivity is set.
		initFinished = false;
		logonPassChangeActivity = passcodeChangeActivity;
		enableSplashScreen(false);
		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);
		enableLayout(LayoutEnum.SECURITY, false);
		enableLayout(LayoutEnum.LOGIN, false);
		showSecurityToggleButton(false);
		toggleDetails(false);
		enablePasscodeButton(false);
		enablePasswordButton(false);

		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enablePasscodeToggle(false, false);

		enableLoginButton(false);
		enablePasscodeLayout(false);
		enablePasswordButton(false);
		enablePasscodeButton(false);
		enableReRegisterButton(false);
		enableCancelButton(false);
		enableMcimActions(false);
		showMcimSection(false);
		showAfariaCredentialsLayout(false);

		enablePasscodeLayout(true);
		togglePasscodeLockCheckbox();
		togglePasscodeLockTimeout();
		togglePasscodeChangeButton();
		initTimeoutSpinner("maf_login_screen_passcode_lock_timeout");
		changeBackAction();
		initFinished = true;
	}

	/**
	 * Change the back action in the actionbar to be able to return to the actual
	 * activity.
	 */
	private void changeBackAction() {
		// Replaces the back arrow for the passcode-lock panel. The press goes to the calling
		// activity, or to ctx, then the panel's activity is forgotten and by_action is restored.
		actionBar.addNavigationAction(new OnClickListener() {

			public void onClick(View v) {
				((Activity) (logonPassChangeActivity != null ? logonPassChangeActivity : ctx)).onBackPressed();
				if (logonPassChangeActivity != null) {
					logonPassChangeActivity = null;
				}
				actionBar.addNavigationAction(by_action);
			}
		});
	}

	/**
	 * Sets up the screen for choosing a new app passcode. lgCtx is refreshed from LogonManager,
	 * and the connection's data vault type sets up the checkbox, fields and spinner: alwayson
	 * forces a passcode, alwaysoff hides it, defaultoff starts unchecked and defaulton starts
	 * checked. A numeric last exception becomes a policy message on the passcode field.
	 */
	public void showPassCodeInput() {
		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_set_app_passcode");
		actionBar.setaLabel(ctx.getResources().getString(resId));
		LayoutEnum al[] = LayoutEnum.values();
		for (LayoutEnum l : al) {
			enableLayout(l, false);
		}

		LogonCoreContext lgCore = LogonCore.getInstance().getLogonContext();

		lgCtx = LogonManager.getInstance().getLogonContext(ctx);
		enableLayout(LayoutEnum.SECURITY, true);

		showAppPasscodeConfirmEdit(true);
		showAppPasscodeEdit(true);

		enableLoginButton(false);
		enablePasscodeLayout(false);
		showGateWayLogin(false);

		initTimeoutSpinner("maf_login_screen_timeout_spinner");

		LogonCore.DVType dvt = lgCtx.getLogonConnection().getDvType();
		if (dvt.equals(LogonCore.DVType.alwayson)) {
			enablePasscodeToggle(false);
			checkPasscodeToggle(true);
			showPasscodeFields(true);
			enableTimeoutSpinner(lgCore.isVaultTimeoutWritable(), true);
		} else if (dvt.equals(LogonCore.DVType.alwaysoff)) {
			enableLoginButton(true);
			enablePasscodeToggle(false);
			showPasscodeFields(false);
			enableTimeoutSpinner(false, false);
		} else if (dvt.equals(LogonCore.DVType.defaultoff)) {
			enablePasscodeToggle(true);
			checkPasscodeToggle(false);
			showPasscodeFields(false);
			enableTimeoutSpinner(false, false);
		} else {
			enablePasscodeToggle(true);
			checkPasscodeToggle(true);
			showPasscodeFields(true);
			enablePasscodeButton(true);
			enableTimeoutSpinner(lgCore.isVaultTimeoutWritable(), true);
		}

		showSecurityToggleButton(false);
		toggleSecurity(true);
		showDetailsToggleButton(false);
		toggleDetails(false);

		EditText pass = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_vaultpassword"));

		int errorNo = 0;
		try {
			// A null or non-numeric last exception makes parseInt throw NumberFormatException,
			// which leaves errorNo at 0, so no error is shown.
			errorNo = Integer.parseInt(lgCtx.getLastException());
		} catch (NumberFormatException e) {
			MAFLogger.e(LOG_TAG, "Invalid error number format!");
		}

		if (errorNo != 0) {
			String errorMsg = "";
			// Example: "52" selects login_api_error_msg_password_no_digit; any non-zero code
			// outside 51 to 56 gets the unidentified-error message.
			switch (errorNo) {
				case 51:
					errorMsg = getStringResource("login_api_error_msg_password_too_short");
					break;
				case 52:
					errorMsg = getStringResource("login_api_error_msg_password_no_digit");
					break;
				case 53:
					errorMsg = getStringResource("login_api_error_msg_password_no_upper");
					break;
				case 54:
					errorMsg = getStringResource("login_api_error_msg_password_no_lower");
					break;
				case 55:
					errorMsg = getStringResource("login_api_error_msg_password_no_special");
					break;
				case 56:
					errorMsg = getStringResource("login_api_error_msg_password_no_unique");
					break;
				default:
					errorMsg = getStringResource("login_api_error_msg_password_unidentified_error");
					break;
			}
			pass.setError(errorMsg);
		}

		pass.invalidate();
		pass.requestFocus();

		showSecurityConfigEdit(false);
		enableCancelButton(false);
		enablePasswordButton(true);
		enablePassCancelButton(true);
		enableReRegisterButton(false);

		// This is the last action bar change, so it overrides the earlier calls: with no passcode
		// required the done item is offered at once; otherwise it waits for the vault watchers.
		if (LogonCore.DVType.alwaysoff.equals(dvt) || LogonCore.DVType.defaulton.equals(dvt)) {
			enablePasscodeButton(true);
		} else {
			enablePasscodeButton(false);
		}

		showMcimSection(false);
		showAfariaCredentialsLayout(false);
	}

	/**
	 * Shows or hides the passcode and confirmation fields without clearing them, unlike
	 * showAppPasscodeEdit.
	 */
	private void showPasscodeFields(boolean b) {
		View w = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_edit_vaultpassword"));
		View wc = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id,
				"maf_login_screen_confirm_vaultpassword"));

		if (b == true) {
			w.setVisibility(View.VISIBLE);
			wc.setVisibility(View.VISIBLE);
		} else {
			w.setVisibility(View.GONE);
			wc.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the passcode screen when the passcode is switched off: only the security section and
	 * the passcode checkbox remain. The final enablePasscodeButton(false) leaves just the
	 * navigation action.
	 */
	public void showNoPassCodeInput() {
		LayoutEnum al[] = LayoutEnum.values();
		for (LayoutEnum l : al) {
			enableLayout(l, false);
		}

		enableLayout(LayoutEnum.SECURITY, true);

		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);

		enableLoginButton(false);
		showGateWayLogin(false);
		enablePasscodeToggle(true);
		showSecurityToggleButton(false);
		toggleSecurity(true);
		showDetailsToggleButton(false);
		toggleDetails(false);

		showSecurityConfigEdit(false);
		showUrlSuffixEdit(false);
		showUrlSuffixEdit(false);
		enableCancelButton(false);
		enablePasswordButton(true);
		enablePassCancelButton(true);
		enableReRegisterButton(false);
		enablePasscodeButton(false);
		enablePasscodeLayout(false);

		showMcimSection(false);
		showAfariaCredentialsLayout(false);
	}

	/**
	 * Unlike the SSO variant, this one swaps in the manual texts and hints and ends with
	 * enablePasscodeButton(false), which leaves only a navigation action as the default.
	 */
	private void showManualSelectionLogonWithoutAfariaManual() {

		showAllUIElements();

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		showGateWayLogin(true);
		showSecurityToggleButton(false);
		showDetailsToggleButton(false);
		enablePasswordButton(false);
		showAppPasscodeConfirmEdit(false);
		enablePasscodeLayout(false);
		showAppPasscodeEdit(false);
		enableLoginButton(true);
		enablePasscodeButton(false);

		MAFLogger.i(LOG_TAG, "Current setting: Manual logon without Afaria");
	}

	/**
	 * Ends with enableLoginButton(true), so the next item is offered right away, whatever the
	 * fields hold.
	 */
	private void showManualSelectionLogonWithoutAfariaSSO() {

		showAllUIElements();

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		showSecurityToggleButton(false);
		showDetailsToggleButton(false);
		enablePasswordButton(false);
		showAppPasscodeConfirmEdit(false);
		enablePasscodeLayout(false);
		showAppPasscodeEdit(false);
		enableLoginButton(true);

		MAFLogger.i(LOG_TAG, "Current setting: Manual logon without Afaria (SSO)");

	}

	/**
	 * Shows only the login section with the details open. Automatic and certificate user creation
	 * leave the server rows alone, while any other policy hides them through toggleManualCreation.
	 * Both branches then adjust the security controls the same way for each data vault type.
	 */
	private void showAfariaScreen(LogonConnection lConn) {

		int resId = ResourceIdResolver
				.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		showAllUIElements();

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);
		enableLayout(LayoutEnum.SECURITY, false);
		toggleDetails(false);
		enablePasscodeButton(false);
		enablePasswordButton(false);

		showAppPasscodeConfirmEdit(false);
		enablePasscodeLayout(false);

		showAppPasscodeEdit(false);

		if (lConn.getUserCreationPolicy().equals(UserCreationPolicy.automatic)
				|| lConn.getUserCreationPolicy().equals(UserCreationPolicy.certificate)) {
			switch (lConn.getDvType()) {
				case alwayson:
					enableLayout(LayoutEnum.SECURITY, false);
					toggleSecurity(false);
					showSecurityToggleButton(false);
					break;
				case alwaysoff:
					toggleSecurity(false);
					showSecurityToggleButton(false);
					break;
				case defaulton:

					break;
				case defaultoff:
					toggleSecurity(false);
					break;
				default:
					MAFLogger.w(LOG_TAG, "Enum not handled in switch: " + lConn.getDvType());
			}

		} else {
			toggleManualCreation(true);
			switch (lConn.getDvType()) {
				case alwayson:
					enableLayout(LayoutEnum.SECURITY, false);
					toggleSecurity(false);
					showSecurityToggleButton(false);
					break;
				case alwaysoff:
					toggleSecurity(false);
					showSecurityToggleButton(false);
					break;
				case defaulton:

					break;
				case defaultoff:
					toggleSecurity(false);
					break;
				default:
					MAFLogger.w(LOG_TAG, "Enum not handled in switch: " + lConn.getDvType());
			}

		}

	}

	/**
	 * With shouldTurn true, the protocol, port, URL suffix, security config and farm id rows are
	 * hidden, leaving only credentials in the open details section; false shows them again.
	 */
	private void toggleManualCreation(boolean shouldTurn) {
		enableLayout(LayoutEnum.FURTHERLOGIN, true);
		toggleDetails(true);

		// manual creation hides the detail rows
		int newVis = View.GONE;
		if (shouldTurn == false) {
			newVis = View.VISIBLE;
		}

		LinearLayout httpsSwitch = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.id, "maf_login_screen_row_protocolswitch"));

		LinearLayout port = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"login_screen_details_port"));

		LinearLayout urlsuffix = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.id, "maf_login_screen_row_urlsuffix"));

		LinearLayout secConfig = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.id, "maf_login_screen_row_supsecurityconfig"));

		LinearLayout farmId = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"login_screen_details_farmid"));
		showDetailsToggleButton(false);
		httpsSwitch.setVisibility(newVis);
		port.setVisibility(newVis);
		urlsuffix.setVisibility(newVis);
		secConfig.setVisibility(newVis);
		farmId.setVisibility(newVis);
	}

	/**
	 * Hides every other section and action item and shows only the SSO passcode section; the next
	 * item appears once the mcimEdit watcher sees text.
	 */
	private void showMcimScreen() {

		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_enter_sso_passcode");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableLayout(LayoutEnum.LOGIN, false);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);
		enableLayout(LayoutEnum.SECURITY, false);
		showSecurityToggleButton(false);
		toggleDetails(false);
		enablePasscodeButton(false);
		enablePasswordButton(false);

		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enablePasscodeToggle(false, false);

		enableLoginButton(false);
		enablePasswordButton(false);
		enablePasscodeLayout(false);
		enablePasscodeButton(false);
		enableReRegisterButton(false);
		enableCancelButton(false);
		enableMcimActions(false);
		showAfariaCredentialsLayout(false);
		showMcimSection(true);
	}

	/**
	 * Shows only the user and password fields, with the normal description, title and separator
	 * replaced by the SSO credentials description. onConfigurationChanged uses that description's
	 * visibility to recognise this screen. The watchers are rewired so that typing feeds
	 * inputFieldEmptyCheckMcimCredentials.
	 */
	public void showCredentialsInput() {

		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_enter_credential");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);
		enableLayout(LayoutEnum.SECURITY, false);
		showSecurityToggleButton(false);
		toggleDetails(false);
		enablePasscodeButton(false);
		enablePasswordButton(false);

		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enablePasscodeToggle(false, false);

		enableLoginButton(false);
		enablePasscodeLayout(false);
		enablePasswordButton(false);
		enablePasscodeButton(false);
		enableReRegisterButton(false);
		enableCancelButton(false);
		enableMcimActions(false);
		showMcimSection(false);
		showAfariaCredentialsLayout(false);

		enableLayout(LayoutEnum.LOGIN, true);
		((TextView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_logon_description"))).setVisibility(GONE);
		((TextView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_text_login"))).setVisibility(GONE);

		findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen_layout_separator"))
				.setVisibility(GONE);

		((TextView) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id,
				"maf_login_screen_mcim_credentials_description"))).setVisibility(VISIBLE);

		changeTextChangeListenersForMcimCredentials();
	}

	/**
	 * Every action item and other section is hidden first; the credentials layout is then shown,
	 * and the credentials watchers bring back the next item.
	 */
	public void showAfariaCredentialsScreen() {

		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_enter_afaria_credentials_title");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);
		enableLayout(LayoutEnum.SECURITY, false);
		enableLayout(LayoutEnum.LOGIN, false);
		showSecurityToggleButton(false);
		toggleDetails(false);
		enablePasscodeButton(false);
		enablePasswordButton(false);

		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enablePasscodeToggle(false, false);

		enableLoginButton(false);
		enablePasscodeLayout(false);
		enablePasswordButton(false);
		enablePasscodeButton(false);
		enableReRegisterButton(false);
		enableCancelButton(false);
		enableMcimActions(false);
		showMcimSection(false);
		showAfariaCredentialsLayout(false);

		showAfariaCredentialsLayout(true);
	}

	/**
	 * Shows the plain server form, rewires the URL, user and password watchers to the SSO
	 * data-and-credentials flags, and offers the matching item straight away, since the fields may
	 * be prefilled.
	 */
	public void showLogonScreen() {
		showAutomaticWithoutAfaria();
		changeTextChangeListenersForMcimDataAndCredentials();
		enableLoginButtonOnMcimDataAndCredentialsScreen(true);
	}

	/**
	 * Setup the lock passcode checkbox
	 */
	private void togglePasscodeLockCheckbox() {

		// Takes the checkbox state from LogonManager's context; a fixed data vault type (alwaysoff
		// or alwayson) disables the checkbox so the user cannot change it.
		LogonContext lgConnext = LogonManager.getInstance().getLogonContext(ctx);
		passcodeLockToggle.setChecked(lgConnext.getPasscodeState());

		LogonCoreContext lgCore = LogonCore.getInstance().getLogonContext();

		if (lgCore.getDVType().equals(LogonCore.DVType.alwaysoff)
				|| lgCore.getDVType().equals(LogonCore.DVType.alwayson)) {
			passcodeLockToggle.setEnabled(false);
		}

	}

	/**
	 * Setup the lock timeout spinner.
	 */
	private void togglePasscodeLockTimeout() {
		Context ccc = ctx;
		if (logonPassChangeActivity != null) {
			ccc = logonPassChangeActivity;
		}

		LinearLayout passcodeLock_linear = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ccc,
				ResourceGroupEnum.id, "maf_login_screen_passcode_lock_timeout_section"));

		// replace the view at position 1 with a newly created spinner
		passcodeLock_linear.removeViewAt(1);
		// The new spinner takes the slot freed at index 1 and becomes timeoutSpinner, which
		// initTimeoutSpinner then fills. It is enabled only when the vault timeout is writable,
		// and its section is hidden while the lock is off.
		timeoutSpinner = new MAFSpinner(ccc);

		if (passcodeLockToggle.isChecked() == false) {
			passcodeLock_linear.setVisibility(View.GONE);
		} else {
			passcodeLock_linear.setVisibility(View.VISIBLE);
			timeoutSpinner.setEnabled(true);
		}

		LogonCoreContext lgCore = LogonCore.getInstance().getLogonContext();

		if (!lgCore.isVaultTimeoutWritable()) {

			timeoutSpinner.setEnabled(false);
		}
		passcodeLock_linear.addView(timeoutSpinner, 1);
	}

	/**
	 * Toggle whether the passcode setup button is enabled in the layout
	 */
	private void togglePasscodeChangeButton() {
		// Mirrors the checkbox's own listener, for when the checkbox was set while initFinished
		// was false.
		if (passcodeLockToggle.isChecked() == false) {
			changePasscodeButton.setVisibility(View.GONE);
		} else {
			changePasscodeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Detaches the login-form watchers and attaches ones that feed
	 * inputFieldEmptyCheckMcimCredentials, so the credentials screen enables its own item instead
	 * of the three-field login item.
	 */
	private void changeTextChangeListenersForMcimCredentials() {
		userEdit.removeTextChangedListener(userEditWatcherForLoginScreen);
		userEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (userEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckMcimCredentials[0] = true;
					} else {
						inputFieldEmptyCheckMcimCredentials[0] = false;
					}
					enableLoginButtonOnMcimCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		passEdit.removeTextChangedListener(passEditWatcherForLoginScreen);
		passEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (passEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckMcimCredentials[1] = true;
					} else {
						inputFieldEmptyCheckMcimCredentials[1] = false;
					}
					enableLoginButtonOnMcimCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * Same rewiring for all three login-form fields, feeding
	 * inputFieldEmptyCheckMcimDataAndCredentials so that the data-and-credentials item is offered
	 * when all three are filled.
	 */
	private void changeTextChangeListenersForMcimDataAndCredentials() {
		serverUrlEdit.removeTextChangedListener(urlEditWatcherForLoginScreen);
		serverUrlEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (serverUrlEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckMcimDataAndCredentials[0] = true;
					} else {
						inputFieldEmptyCheckMcimDataAndCredentials[0] = false;
					}
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		userEdit.removeTextChangedListener(userEditWatcherForLoginScreen);
		userEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (userEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckMcimDataAndCredentials[1] = true;
					} else {
						inputFieldEmptyCheckMcimDataAndCredentials[1] = false;
					}
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		passEdit.removeTextChangedListener(passEditWatcherForLoginScreen);
		passEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (passEdit.isFocused() == true) {
					MAFLogger.i(LOG_TAG, "SupServerURL text changed");

					if (s.length() > 0) {
						inputFieldEmptyCheckMcimDataAndCredentials[2] = true;
					} else {
						inputFieldEmptyCheckMcimDataAndCredentials[2] = false;
					}
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * Unlock screen for an existing vault: only the passcode field is shown, without its
	 * confirmation, and the login flags are forced to filled. The unlock item is added and the
	 * re-register button shown. enableCancelButton(false) runs last, removes the unlock item just
	 * added and leaves the item held in doneItem as the default action.
	 */
	private void showDataVaultScreen() {
		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_set_app_passcode");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		showAllUIElements();

		toggleSecurity(true);
		enableLayout(LayoutEnum.SECURITY, true);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.LOGIN, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);

		showSecurityToggleButton(false);
		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(true);

		inputFieldEmptyCheck[0] = true;
		inputFieldEmptyCheck[1] = true;
		inputFieldEmptyCheck[2] = true;

		enablePasscodeToggle(false);
		enableLoginButton(false);
		enablePasswordButton(false);
		enablePasscodeButton(true);
		enableReRegisterButton(true);
		enableCancelButton(false);
	}

	/**
	 * Same layout as the unlock screen with the passcode field hidden. It ends with
	 * enableCancelButton(true), which leaves only the navigation action in the action bar.
	 */
	private void showDataVaultScreenNoPassCode() {
		int resId = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
				"login_screen_action_bar_set_app_passcode");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		showAllUIElements();

		toggleSecurity(true);
		enableLayout(LayoutEnum.SECURITY, true);
		enableLayout(LayoutEnum.LOGONTYPE, false);
		enableLayout(LayoutEnum.SERVER, false);
		enableLayout(LayoutEnum.LOGIN, false);
		enableLayout(LayoutEnum.FURTHERLOGIN, false);

		showSecurityToggleButton(false);
		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);

		inputFieldEmptyCheck[0] = true;
		inputFieldEmptyCheck[1] = true;
		inputFieldEmptyCheck[2] = true;

		enableLoginButton(false);
		enablePasswordButton(false);
		enablePasscodeButton(true);
		enableReRegisterButton(true);
		enableCancelButton(true);
	}

	/**
	 * Shows the full server form without the logon-type and security sections. The final
	 * enablePasscodeButton(false) leaves only a back action, so the next item appears only once
	 * the watchers see all three fields filled.
	 */
	private void showAutomaticWithoutAfaria() {

		int resId = ResourceIdResolver
				.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		actionBar.setaLabel(ctx.getResources().getString(resId));

		showAllUIElements();
		enableLayout(LayoutEnum.SECURITY, false);
		toggleSecurity(false);
		showAppPasscodeConfirmEdit(false);
		showAppPasscodeEdit(false);
		enablePasswordButton(false);
		enablePasscodeButton(false);
		enableLayout(LayoutEnum.LOGONTYPE, false);

		MAFLogger.i(LOG_TAG, "Current setting: Automatic login without Afaria");

	}

	/**
	 * Adopts the given context and listener, refills the fields, then picks the screen. For a
	 * registered user: no store available means passcode input; otherwise the connection is marked
	 * at the vault screen and either the unlock screen appears or onLogon runs at once. For an
	 * unregistered user: the SSO passcode screen, unless skipped, else the credentials screen, the
	 * provisioned form or the plain form, chosen by afaria state. At logout no screen is chosen,
	 * but fields are still refilled and marked.
	 */
	public void resolveLogonContext(LogonContext lgCtx, LogonContextListener logonContextListener, Context context) {

		MAFLogger.i(LOG_TAG, "Resolve logon context");
		this.logonContextListener = logonContextListener;
		this.lgCtx = lgCtx;

		// Runs before the screen choice so that the defaults come from the newly given context.
		fillInEditTexts(context);

		LogonConnection lgConnection = lgCtx.getLogonConnection();

		boolean isMCIM = lgConnection.isMcim();
		MCIMStatus mcimStatus = lgCtx.getMCIMState();

		if (!lgConnection.isAtLogout()) {
			LogonCore core = LogonUIFacade.getInstance().getLogonCore();
			if (core.isRegistered() == true) {
				//exists, is registered
				if (core.isStoreAvailable() == false) {
					//passcode 
					showPassCodeInput();
				} else {
					lgConnection.setAtVaultScreen(true);
					if (lgCtx.getPasscodeState()) {
						showDataVaultScreen();
					} else {
						onLogon();
					}
				}
			} else {
				//does not exist
				if (isMCIM && !MCIMStatus.mcimSkipped.equals(mcimStatus)) {
					//could be sso
					if (isMCIM && !MCIMStatus.mcimSkipped.equals(mcimStatus)) {
						showMcimScreen();
					}
				} else {
					//if it is afaria or not we cannot know from this option
					AfariaStatus afariaStatus = lgCtx.getAfariaState();
					switch (afariaStatus) {
						case kAfariaStatusCredentialsNeeded:
							//show afaria credential dialog
							showAfariaCredentialsScreen();
							break;
						case kAfariaStatusProvisionComplete:
							//show afaria details
							fillInEditTexts(context);
							showAfariaScreen(lgConnection);
							break;
						default:
							// show normal screen with hostname/port/farmid etc
							showAutomaticWithoutAfaria();
					}
				}
			}
		}

		markInvalidFields();
	}

	/**
	 * Each invalid field name is used as a view id name; the field's message resource is set as
	 * the error only when such a view exists and is visible, and anything else is just logged.
	 */
	private void markInvalidFields() {
		Map<String, LogonField> logonFields = lgCtx.getLogonFields();

		if (logonFields != null) {
			for (String fieldName : logonFields.keySet()) {
				LogonField logonField = lgCtx.getLogonField(fieldName);
				if (logonField.getValidationState().equals(LogonField.ValidationStateEnum.INVALID)) {
					MAFLogger.i(fieldName, "Invalid field: " + logonField.getType());
					TextView field = (TextView) findViewById(ResourceIdResolver.getResourceId(getContext(),
							ResourceGroupEnum.id, fieldName));
					if (field != null && field.getVisibility() == View.VISIBLE) {
						field.setError(getStringResource(logonField.getMessageName()));
					} else {
						MAFLogger.d(LOG_TAG, "The textview is not found or not visible: " + fieldName);
					}
				}
			}
		}
	}

	/**
	 * Copies the visible fields into lgCtx and stops quietly if that fails, since fillLogonContext
	 * has already called onLogonFailed. Otherwise it stores URL, farm id, port, security config,
	 * URL suffix and protocol for the next start. A non-empty user name switches the connection to
	 * manual user creation, and the connection string is saved as the logon process that
	 * internalInit and the re-register dialog read back.
	 */
	private void onLogon() {
		MAFLogger.i(LOG_TAG, "Processing logon information");

		LogonConnection lgConnection = lgCtx.getLogonConnection();

		//this will invoke the fillLogonContext function
		try {
			fillLogonContext(createIdMatching());
		} catch (LogonViewException e) {
			MAFLogger.i(LOG_TAG, "there was an error with input fields");
			return;
		}

		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, lgCtx
				.getLogonField("SUP_SERVER_URL").getStrValue());
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, lgCtx
				.getLogonField("SUP_SERVER_FARMID").getStrValue());
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, lgCtx
				.getLogonField("SUP_SERVER_PORT").getStrValue());
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG,
				lgCtx.getLogonField("SECURITYCONFIG").getStrValue());
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, lgCtx.getUrlSuffix());
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, String
				.valueOf(lgCtx.getLogonConnection().isHttps()));

		// An empty or null USERNAME leaves the connection's user creation policy as it was; only
		// text switches it to manual.
		boolean isManual = false;
		LogonField username = lgCtx.getLogonField("USERNAME");
		//if username is not empty, then user-creation is manual
		if (username.getStrValue() != null && (!username.getStrValue().equals(""))) {
			isManual = true;
		}
		if (isManual) {
			lgConnection.setUserCreationPolicy(LogonCore.UserCreationPolicy.manual);
		}

		lgCtx.setLogonConnection(lgConnection);
		setLogonSharedPreference(getContext(), SharedPreferenceKeys.PREFERENCE_ID_LOGONPROCESS,
				lgCtx.getLogonConnectionString());

		//pass the created LogonContext object back to the login listener
		logonContextListener.onLogonContextUpdated(lgCtx);
	}

	/**
	 * Maps each LogonField name to the id name of the edit field holding its value. As a HashMap
	 * it has no fixed iteration order, so fillLogonContext visits the fields in no particular
	 * order.
	 */
	private Map<String, String> createIdMatching() {
		Map<String, String> idMatching = new HashMap<String, String>();
		idMatching.put("SUP_SERVER_URL", "maf_login_screen_edit_supserverurl");
		idMatching.put("ENDPOINTUSER", "maf_login_screen_edit_epuser");
		idMatching.put("ENDPOINTPASSWORD", "maf_login_screen_edit_eppassword");
		idMatching.put("AFARIAUSER", "maf_login_screen_edit_afariauser");
		idMatching.put("AFARIAPASSWORD", "maf_login_screen_edit_afariapassword");
		idMatching.put("USERNAME", "maf_login_screen_edit_supuser");
		idMatching.put("ACTIVATIONCODE", "maf_login_screen_edit_actcode");
		idMatching.put("GENERAL_VAULT_PASSWORD", "maf_login_screen_edit_vaultpassword");
		idMatching.put("SUP_SERVER_PORT", "maf_login_screen_edit_supserverport");
		idMatching.put("SUP_SERVER_FARMID", "maf_login_screen_edit_supserverfarmid");
		idMatching.put("SECURITYCONFIG", "maf_login_screen_edit_supsecurityconfig");
		idMatching.put("URL_SUFFIX", "maf_login_screen_edit_urlsuffix");
		idMatching.put("MCIMPASSCODE", "maf_login_screen_edit_mcimpasscode");

		return idMatching;
	}

	/**
	 * For each mapped field: read its text, raise the fill flags, refresh the action bar and write
	 * the text into the LogonField. On the SSO passcode screen only MCIMPASSCODE is written.
	 * Validation is skipped on the vault screen, for SSO connections and while the credentials
	 * layout shows. Problems do not stop the loop; they are collected, and after it the listener
	 * is told and the exception thrown.
	 */
	private void fillLogonContext(Map<String, String> idMatching) throws LogonViewException {
		MAFLogger.i(LOG_TAG, "Fill up logon context from UI");

		boolean foundInvalids = false;
		boolean isMcimScreen = (mcimLayout != null && mcimLayout.getVisibility() == View.VISIBLE);
		for (Map.Entry<String, String> entry : idMatching.entrySet()) {
			EditText inputTextView = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
					ResourceGroupEnum.id, entry.getValue()));

			String value = inputTextView.getText().toString();

			if (entry.getValue().equals("maf_login_screen_edit_supserverurl") && value.length() > 0) {
				inputFieldEmptyCheck[0] = true;
				inputFieldEmptyCheckMcimDataAndCredentials[0] = true;
			}

			if (entry.getValue().equals("maf_login_screen_edit_epuser") && value.length() > 0) {
				inputFieldEmptyCheck[1] = true;
				inputFieldEmptyCheckMcimDataAndCredentials[1] = true;
			}

			if (entry.getValue().equals("maf_login_screen_edit_eppassword") && value.length() > 0) {
				inputFieldEmptyCheck[2] = true;
				inputFieldEmptyCheckMcimDataAndCredentials[2] = true;
			}

			if (entry.getValue().equals("maf_login_screen_edit_afariauser") && value.length() > 0) {
				inputFieldEmptyCheckAfariaCredentials[0] = true;
			}

			if (entry.getValue().equals("maf_login_screen_edit_afariapassword") && value.length() > 0) {
				inputFieldEmptyCheckAfariaCredentials[1] = true;
			}

			if (entry.getValue().equals("maf_login_screen_edit_mcimpasscode") && value.length() > 0) {
				inputFieldEmptyCheckMcim = true;
			}
			// The action bar is recomputed on every iteration, so after the loop it reflects all
			// flags raised here.
			if (afariaCredentialsLayout.getVisibility() == View.VISIBLE) {
				enableLoginButtonOnAfariaCredentialsScreen();
			} else if (!lgCtx.getLogonConnection().isMcim()) {
				if (!lgCtx.getLogonConnection().isAtVaultScreen()) {
					enableLoginButton();
				} else {
					enablePasscodeButton(true);
				}
			}

			//set the value in the logon field based on the mapping of fieldName -> UI element
			LogonField lfield;

			if (isMcimScreen) {
				lfield = lgCtx.getLogonField("MCIMPASSCODE");
				if (entry.getValue().equals("maf_login_screen_edit_mcimpasscode")) {
					lfield.setValue(value);
				}
			} else {
				lfield = lgCtx.getLogonField(entry.getKey());
				// A NumberFormatException from setValue marks the field as not a number, and a
				// NullPointerException marks it as mandatory; either way the entry skips
				// validation and the loop goes on.
				try {
					lfield.setValue(value);
				} catch (NumberFormatException nfe) {
					//the value is not a valid number
					inputTextView.setError(getStringResource("login_api_error_msg_field_is_not_number"));
					foundInvalids = true;
					continue;
				} catch (NullPointerException npe) {
					//the field or its value is missing
					inputTextView.setError(getStringResource("login_api_error_msg_field_is_mandatory"));
					foundInvalids = true;
					continue;
				}
			}
			if (lgCtx.getLogonConnection().isAtVaultScreen() || lgCtx.getLogonConnection().isMcim()) {
				continue;
			}

			if (afariaCredentialsLayout.getVisibility() == View.VISIBLE) {
				continue;
			}

			MAFLogger.i(LOG_TAG, "Validate input fields");
			// A true result from validateField is treated as invalid and puts the field's message
			// on the edit text.
			boolean invalid = lfield.validateField();
			if (invalid) {
				inputTextView.setError(getStringResource(lfield.getMessageName()));
				inputTextView.invalidate();
				foundInvalids = true;
			} else {
				// For a new passcode, outside the vault screen, the value must also match the
				// confirmation exactly; a mismatch marks both fields.
				if (entry.getValue().equals("maf_login_screen_edit_vaultpassword")
						&& !lgCtx.getLogonConnection().isAtVaultScreen()) {
					EditText vaultConfirm = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
							ResourceGroupEnum.id, "maf_login_screen_confirm_vaultpassword"));
					invalid = lfield.validateExactMatch(vaultConfirm.getText().toString());
					if (invalid) {
						foundInvalids = true;
						inputTextView.setError(getStringResource(lfield.getMessageName()));
						inputTextView.invalidate();
						vaultConfirm.setError(getStringResource(lfield.getMessageName()));
						vaultConfirm.invalidate();
						continue;
					}
				}
			}
		}
		// The protocol is taken from the checkbox after the loop, inverted as everywhere else:
		// checked means HTTP.
		if (httpsToggle != null) {
			boolean https = !httpsToggle.isChecked();
			lgCtx.getLogonConnection().setHttps(https);
		}
		// invalid input was found: report it and throw
		if (foundInvalids) {
			// The listener hears of the failure before the throw, so callers that catch the
			// exception only need to log it and return.
			LogonViewException ex = new LogonViewException(ERROR_INVALID_INPUT_DATA,
					getStringResource("login_screen_error_invalid_input_data"));

			//raise the error because invalids were found

			logonContextListener.onLogonFailed(lgCtx, ERROR_INVALID_INPUT_DATA, ex);
			//when the invalids are found then an exception with error code is raised
			throw ex;
		}

	}

	/**
	 * Compares the passcode and its confirmation only when the security toggle is visible and
	 * checked, the confirmation is visible and the passcode checkbox is checked. Example: "abc"
	 * against "abd" marks the passcode field, reports onLogonFailed and returns true; the action
	 * items then call markInvalidFields instead of logging on.
	 */
	private boolean checkFieldsHasErrors() {
		boolean error = false;
		CheckBox securitytoggler = (CheckBox) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_toggle_security"));

		CheckBox chcekPasscode = (CheckBox) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_check_passcode"));

		EditText vPass = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_edit_vaultpassword"));

		EditText vConPass = (EditText) findViewById(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.id, "maf_login_screen_confirm_vaultpassword"));

		if (securitytoggler.getVisibility() == View.VISIBLE && securitytoggler.isChecked()
				&& vConPass.getVisibility() == View.VISIBLE && chcekPasscode.isChecked()) {

			if (!vPass.getText().toString().equals(vConPass.getText().toString())) {

				error = true;
				vPass.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
			}
		}

		if (error) {
			LogonViewException ex = new LogonViewException(ERROR_INVALID_INPUT_DATA,
					getStringResource("login_screen_error_invalid_input_data"));

			//raise the error because invalids were found

			logonContextListener.onLogonFailed(lgCtx, ERROR_INVALID_INPUT_DATA, ex);
		}

		return error;
	}

	/**
	 * Stores a value in the MAF shared preferences.
	 * 
	 * @param key
	 *            SharedPreference key name.
	 * @param value
	 *            SharedPreference key value.
	 */
	private static void setLogonSharedPreference(Context context, final SharedPreferenceKeys key, final String value) {

		// commit writes synchronously, so the value is on disk before onLogon goes on to the
		// listener.
		final SharedPreferences.Editor editor = context.getSharedPreferences("MAF_PREFERENCE_FILE",
				Context.MODE_PRIVATE).edit();
		editor.putString(key.toString(), value);
		editor.commit();
	}

	/**
	 * Reads a value from the MAF shared preferences.
	 * 
	 * @param key
	 *            SharedPreference key name.
	 * @return the stored value, or null if there is none
	 */
	private static String getLogonSharedPreference(Context context, final SharedPreferenceKeys key) {

		// Returns null for a key never stored; fillInEditTexts and internalInit rely on null
		// meaning no stored value.
		final SharedPreferences sp = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);

		return sp.getString(key.toString(), null);
	}

	/**
	 * This method show a progressDialog with a title and a message for a given
	 * context
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public void showProgress(Context context, String title, String message) {
		// Replaces any earlier dialog reference without dismissing that dialog.
		MAFLogger.i(LOG_TAG, "Show progress dialog");
		progressDialog = LogonProgressDialog.show(context, title, message);
		isShowingProgressDialog = true;
	}

	/**
	 * This method show a progressDialog with Default Title and Message for a
	 * given context
	 * 
	 * @param context
	 */
	public void showProgress(Context context) {
		Resources resources = getResources();
		showProgress(context, resources.getString(ResourceIdResolver.getResourceId(getContext(),
				ResourceGroupEnum.string, "login_screen_progress_dialog_title")), resources.getString(ResourceIdResolver
				.getResourceId(getContext(), ResourceGroupEnum.string, "login_screen_progress_dialog_text")));

		isShowingProgressDialog = true;
	}

	/**
	 * This method hides a displayed progress dialog that was displayed by
	 * showProgress method
	 */
	public void hideProgress() {
		MAFLogger.i(LOG_TAG, "Hide progress dialog");
		// The null check covers hideProgress being called before any showProgress.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isShowingProgressDialog = false;
	}

	/**
	 * This method is returning whether the LogonProgressDialog object is
	 * currently showing or not
	 * 
	 * @return Boolean whether Logon progress dialog is showing or not
	 */
	public boolean isShowingProgressDialog() {
		return isShowingProgressDialog;
	}

	/**
	 * This method gets a string from the Strings.xml file when given the name
	 * parameter.
	 * 
	 * @param stringName
	 *            name of the id for the string to be returned.
	 * @return string value with given name in Strings.xml
	 */
	private String getStringResource(String stringName) {
		Resources resources = getResources();
		// Resolves the name through ResourceIdResolver, so the name must exist in the string
		// resources.
		return resources.getString(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.string, stringName));
	}

	public boolean isAtSplashScreen() {
		return isShowingSplashScreen;
	}

	/**
	 * Has no effect.
	 * 
	 * @param iconResID
	 *            ignored.
	 */
	@Deprecated
	public void setActionBarIcon(int iconResID) {
	}

	/**
	 * Has no effect.
	 * 
	 * @param title
	 *            ignored.
	 */
	@Deprecated
	public void setActionBarAppTitle(String title) {
	}

	/**
	 * Has no effect.
	 * 
	 * @param show
	 *            ignored.
	 */
	@Deprecated
	public void setActionBarBackArrow(boolean show) {
	}

	/**
	 * Regardless of success or fail, re-initialize the passcode checkbox from
	 * the current passcode state.
	 * 
	 */
	public void secureStorePasswordChanged(boolean success, String message) {
		// initFinished is cleared so that setting the checkbox back to the real passcode state
		// does not start another change. The checkbox listener still updates the change button and
		// timeout section.
		initFinished = false;

		if (lgCtx.getPasscodeState()) {
			passcodeLockToggle.setChecked(true);
		} else {
			passcodeLockToggle.setChecked(false);
		}

		initFinished = true;
	}

	/**
	 * Used for choosing the appropriate timeout time in the spinner.
	 * 
	 */
	public class myOnItemSelectedListener implements OnItemSelectedListener {

		/**
		 * The position indexes defaultTouts directly, so position 3 stores 900 seconds. A
		 * read-only timeout is never written, whichever entry is reported.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			LogonCoreContext lgcon = LogonCore.getInstance().getLogonContext();
			if (lgcon.isVaultTimeoutWritable()) {
				lgcon.setVaultTimeout(defaultTouts[pos]);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * This is a MAFActionBarItem that checks the input fields and starts the
	 * logon.
	 */

	private class DoneContextBarItem extends MAFActionBarItem {
		public DoneContextBarItem(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			// The passcode mismatch check runs first; onLogon then validates the fields and
			// reports to the listener itself.
			if (!checkFieldsHasErrors()) {
				onLogon();
			} else {
				markInvalidFields();
			}
		}
	}

	/**
	 * This is a MAFActionBarItem that restores the stored protocol setting and
	 * continues the logon after the data vault is unlocked.
	 */
	private class DoneContextBarItemUnlock extends MAFActionBarItem {
		public DoneContextBarItemUnlock(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			// Restores the protocol saved with the last settings; with no stored value the
			// connection keeps its current protocol.
			if ("false".equalsIgnoreCase(getLogonSharedPreference(getContext(),
					SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS))) {
				lgCtx.getLogonConnection().setHttps(false);
			} else if ("true".equalsIgnoreCase(getLogonSharedPreference(getContext(),
					SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS))) {
				lgCtx.getLogonConnection().setHttps(true);
			}

			if (!checkFieldsHasErrors()) {
				onLogon();
			} else {
				markInvalidFields();
			}
		}
	}

	/**
	 * This is a MAFActionBarItem that stores the app passcode once the
	 * passcode and its confirmation match.
	 * 
	 */
	private class DoneContextBarItemPassCode extends MAFActionBarItem {
		public DoneContextBarItemPassCode(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			String pass = vaultPassEdit.getText().toString();
			String cpass = vaultPassConfirmEdit.getText().toString();
			// Equal lengths plus equal prefix means the two strings are identical. For example
			// "abc" and "abc" pass, while "abc" and "ab" fail on length and put the mismatch error
			// on the confirmation. The stored passcode is read again through the same id as
			// vaultPassEdit, and no field validation runs here.
			if (cpass.length() == pass.length() && pass.substring(0, cpass.length()).equals(cpass)) {
				EditText vaultPassField = (EditText) findViewById(ResourceIdResolver.getResourceId(ctx,
						ResourceGroupEnum.id, "maf_login_screen_edit_vaultpassword"));
				String value = vaultPassField.getText().toString();
				LogonField l = lgCtx.getLogonField("GENERAL_VAULT_PASSWORD");
				l.setValue(value);

				final CheckBox cb = (CheckBox) findViewById(ResourceIdResolver.getResourceId(ctx,
						ResourceGroupEnum.id, "maf_login_screen_check_passcode"));
				// The passcode state comes from the checkbox and is stored in both lgCtx and
				// LogonManager, with the current data vault type saved as the vault policy
				// preference before the listener is told.
				lgCtx.setPasscodeState(cb.isChecked());

				//store the vault policy in the shared preferences
				setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY, LogonCore
						.getInstance().getLogonContext().getDVType().toString());
				LogonManager.getInstance().setPasscodeState(cb.isChecked());
				MAFLogger.i(LOG_TAG,
						"dvtype: " + LogonCore.getInstance().getLogonContext().getDVType().toString());
				logonContextListener.onPasswordGiven();

			} else {
				vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
			}

		}
	}

	/**
	 * This is a MAFActionBarItem that passes the Afaria credentials to the
	 * logon context.
	 * 
	 */
	private class DoneContextBarItemAfariaCredentials extends MAFActionBarItem {
		public DoneContextBarItemAfariaCredentials(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			if (!checkFieldsHasErrors()) {
				// Only non-empty fields are written, so an empty field leaves the value already in
				// the LogonField.
				if (afariaUserEdit.getText() != null && afariaUserEdit.getText().length() > 0) {
					String value = afariaUserEdit.getText().toString();
					lgCtx.getLogonField("AFARIAUSER").setValue(value);
				}
				if (afariaPassEdit.getText() != null && afariaPassEdit.getText().length() > 0) {
					String value = afariaPassEdit.getText().toString();
					lgCtx.getLogonField("AFARIAPASSWORD").setValue(value);
				}
				logonContextListener.onPasswordGiven();

			} else {
				markInvalidFields();
			}
		}
	}

	/**
	 * This is a MAFActionBarItem that passes the endpoint credentials to the
	 * logon context.
	 * 
	 */
	private class DoneContextBarItemMcimCredentials extends MAFActionBarItem {
		public DoneContextBarItemMcimCredentials(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			if (!checkFieldsHasErrors()) {
				// As with the credentials item, empty fields keep the values already in the
				// context's ENDPOINTUSER and ENDPOINTPASSWORD fields.
				if (userEdit.getText() != null && userEdit.getText().length() > 0) {
					String value = userEdit.getText().toString();
					lgCtx.getLogonField("ENDPOINTUSER").setValue(value);
				}
				if (passEdit.getText() != null && passEdit.getText().length() > 0) {
					String value = passEdit.getText().toString();
					lgCtx.getLogonField("ENDPOINTPASSWORD").setValue(value);
				}
				logonContextListener.onPasswordGiven();

			} else {
				markInvalidFields();
			}
		}
	}

	/**
	 * This is a MAFActionBarItem that fills the logon context from the input
	 * fields.
	 * 
	 */
	private class DoneContextBarItemMcimDataAndCredentials extends MAFActionBarItem {
		public DoneContextBarItemMcimDataAndCredentials(int id, int icon, int label) {
			super(id, icon, label);
		}

		@Override
		public void performAction() {
			if (!checkFieldsHasErrors()) {
				//parse data provisioned by mcim
				try {
					// On bad input, fillLogonContext has already called onLogonFailed, so this
					// item just stops without calling onPasswordGiven.
					fillLogonContext(createIdMatching());
				} catch (LogonViewException e) {
					MAFLogger.i(LOG_TAG, "there was an error with input fields");
					return;
				}
				logonContextListener.onPasswordGiven();
			} else {
				markInvalidFields();
			}
		}
	}
}
