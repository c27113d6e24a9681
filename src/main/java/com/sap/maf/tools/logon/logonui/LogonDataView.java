/*
 * Shows the stored server connection settings as a read-only screen. The full constructor inflates
 * the shared logon layout, gets the containers and action bar, and calls fillInData. fillInData
 * copies saved preferences and the logged-on end-point user into the edit fields, disables those
 * fields, hides each row that has no use in a data view and wires the back arrow. onDraw then pads
 * the containers to centre them on large screens at rotation 0, and recomputes this only when the
 * display rotation differs from the last one seen. The context must be an Activity, because both
 * the back action and onDraw cast it.
 */
package com.sap.maf.tools.logon.logonui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFActionBar;
import com.sap.maf.utilities.logger.MAFLogger;

public class LogonDataView extends LinearLayout {

	private static final String LOG_TAG = "LogonDataView";
	private static final String EMPTY = "";
	private Context context;
	private LogonContext logonContext;
	/**
	 * These containers belong to this instance. The full constructor sets them, and onDraw pads
	 * them.
	 */
	private LinearLayout container;
	private LinearLayout epcontainer;
	private LinearLayout detcontainer;
	private MAFActionBar actionbar;
	/**
	 * Holds the last display rotation seen by onDraw; padding is recomputed only when this value
	 * changes.
	 */
	private int landscape;

	public LogonDataView(Context context, LogonContext logonContext) {
		super(context);
		this.context = context;
		this.logonContext = logonContext;
		LayoutInflater li = LayoutInflater.from(context);
		// Inflates into this view itself, so each later findViewById call searches the inflated
		// tree. Ids are resolved by name, and each lookup expects the layout to contain that id.
		li.inflate(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.layout, "maf_login_screen_universal"), this);
		container = (LinearLayout) this
				.findViewById(ResourceIdResolver
						.getResourceId(
								context,
								ResourceIdResolver.ResourceGroupEnum.id,
								"maf_login_screen_layout_servercontainer"));
		epcontainer = (LinearLayout) this
				.findViewById(ResourceIdResolver
						.getResourceId(
								context,
								ResourceIdResolver.ResourceGroupEnum.id,
								"maf_login_screen_layout_epcontainer"));
		// Uses the same id that toggleDetails shows and hides, so the details checkbox controls
		// the same block that onDraw pads.
		detcontainer = (LinearLayout) this
				.findViewById(ResourceIdResolver
						.getResourceId(
								context,
								ResourceIdResolver.ResourceGroupEnum.id,
								"login_screen_layout_details"));
		actionbar = (MAFActionBar) this
				.findViewById(ResourceIdResolver
						.getResourceId(
								context,
								ResourceIdResolver.ResourceGroupEnum.id,
								"maf_login_screen_actionbar"));
		actionbar
				.setaLabel(getResources()
						.getString(
								ResourceIdResolver
										.getResourceId(
												context,
												ResourceIdResolver.ResourceGroupEnum.string,
												"login_data_title_text")));
		LinearLayout mainLayout = (LinearLayout) this
				.findViewById(ResourceIdResolver
						.getResourceId(
								this.context,
								ResourceIdResolver.ResourceGroupEnum.id,
								"maf_login_screen_main"));
		// Clears any padding the layout defines on the main block; onDraw clears it again for
		// screens that get no centring.
		mainLayout.setPadding(0, 0, 0, 0);
		// A LinearLayout with no background skips onDraw by default. Without this the padding
		// handling in onDraw would never run.
		setWillNotDraw(false);
		// No rotation is recorded yet, so the first onDraw applies the padding.
		this.landscape = -1;
		fillInData();

	}

	/**
	 * This constructor inflates nothing. logonContext, actionbar and the containers stay null.
	 */
	public LogonDataView(Context context) {
		super(context);
		this.context = context;
	}

	private void fillInData() {
		// A missing key reads as the empty string, so a fresh install shows blank fields rather
		// than null.
		SharedPreferences sharedPref = context.getSharedPreferences(
				"MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		String port = sharedPref.getString(
				LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(),
				EMPTY);
		String url = sharedPref.getString(
				LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(),
				EMPTY);
		String farmId = sharedPref.getString(
				LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(),
				EMPTY);
		String secConf = sharedPref.getString(
				LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), EMPTY);
		String endPointUser = "";
		// The end-point user is read only after logon. If getEndPointUser throws, the error is
		// logged and the field stays empty.
		if (logonContext.isUserLoggedOn()) {
			try {
				endPointUser = logonContext.getEndPointUser();
			} catch (LogonManager.LogonManagerException e) {
				MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
			}
		} else {
			endPointUser = EMPTY;
		}

		// Starts with the details block expanded and its checkbox ticked.
		toggleDetails(true);

		EditText url_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_supserverurl"));

		url_edit.setWidth(LayoutParams.MATCH_PARENT);

		EditText port_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_supserverport"));

		EditText farmId_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_supserverfarmid"));

		EditText secConf_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_supsecurityconfig"));

		EditText endPointUser_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_epuser"));

		endPointUser_edit.setWidth(LayoutParams.MATCH_PARENT);
		url_edit.setText(url);
		port_edit.setText(port);
		farmId_edit.setText(farmId);
		secConf_edit.setText(secConf);
		endPointUser_edit.setText(endPointUser);
		// Each field stays focusable but cannot take focus on touch and is disabled, so its value
		// is shown but cannot be edited.
		url_edit.setFocusable(true);
		url_edit.setFocusableInTouchMode(false);
		url_edit.setEnabled(false);
		port_edit.setFocusable(true);
		port_edit.setFocusableInTouchMode(false);
		port_edit.setEnabled(false);
		farmId_edit.setFocusable(true);
		farmId_edit.setFocusableInTouchMode(false);
		farmId_edit.setEnabled(false);
		secConf_edit.setFocusable(true);
		secConf_edit.setFocusableInTouchMode(false);
		secConf_edit.setEnabled(false);
		endPointUser_edit.setFocusable(true);
		endPointUser_edit.setFocusableInTouchMode(false);
		endPointUser_edit.setEnabled(false);

		// These calls hide the logon controls that have no use in a read-only view. Each one looks
		// up its view and sets it GONE without a null check, so every id must exist in the
		// inflated layout or a NullPointerException follows.
		disablePassWord();
		disableLoginType();
		disableLabels();
		disableSecurity();
		disableProtocolCheckbox();
		disableButtons();
		disableSupUserName();
		disableSupActCode();
		disableUrlSuffix();
		disablePassCodeLock();
		disableAfariaCredentials();
		// This runs last and needs actionbar, which the full constructor sets before it calls
		// fillInData.
		changeBackAction();
	}

	private void changeBackAction() {

		// Casts the context to Activity, so the back arrow behaves like the device Back key.
		OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Activity) context).onBackPressed();
			}
		};

		actionbar.addNavigationAction(listener);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean isXLarge = false;
		boolean isLarge = false;
		// Masking screenLayout keeps only the size class; the values 4 and 3 match the platform
		// constants SCREENLAYOUT_SIZE_XLARGE and SCREENLAYOUT_SIZE_LARGE.
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenSize == 4) {
			isXLarge = true;
		}

		screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize == 3) {
			isLarge = true;
		}

		// widthPixels divided by density gives the width in dp, which is compared with 800 below.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Padding is set only when the rotation differs from the stored one, so ordinary redraws
		// skip this work. getOrientation returns the display rotation, and 0 is the natural
		// orientation.
		if (this.landscape != ((Activity) context).getWindow()
				.getWindowManager().getDefaultDisplay().getOrientation()) {
			this.landscape = ((Activity) context).getWindow()
					.getWindowManager().getDefaultDisplay().getOrientation();
			if (this.landscape == 0) {
				// Centres the content on large screens wider than 800 dp at rotation 0. Example:
				// widthPixels 2560 with density 2 is 1280 dp, so each side gets (2560-800*2)/2 =
				// 480 pixels of padding.
				if ((int) (metrics.widthPixels / metrics.density) > 800
						&& (isXLarge || isLarge)) {
					// Left and right get the same amount of padding, and top and bottom stay 0.
					container
							.setPadding(
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0,
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0);
					epcontainer
							.setPadding(
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0,
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0);
					detcontainer
							.setPadding(
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0,
									(int) ((metrics.widthPixels - 800 * metrics.density) / 2),
									0);
				} else {
					// At rotation 0, screens that are narrow or not large drop all padding,
					// including the main block's.
					LinearLayout mainLayout = (LinearLayout) this
							.findViewById(ResourceIdResolver
									.getResourceId(
											context,
											ResourceIdResolver.ResourceGroupEnum.id,
											"maf_login_screen_main"));
					mainLayout.setPadding(0, 0, 0, 0);
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				}
			} else {
				// At any other rotation, large screens drop the container padding but leave the
				// main block as it is, and smaller screens clear the main block as well.
				if (isXLarge || isLarge) {
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				} else {
					LinearLayout mainLayout = (LinearLayout) this
							.findViewById(ResourceIdResolver
									.getResourceId(
											context,
											ResourceIdResolver.ResourceGroupEnum.id,
											"maf_login_screen_main"));
					mainLayout.setPadding(0, 0, 0, 0);
					container.setPadding(0, 0, 0, 0);
					epcontainer.setPadding(0, 0, 0, 0);
					detcontainer.setPadding(0, 0, 0, 0);
				}
			}

		}
		// setPadding requests a new layout, so padding changed above takes effect on the next
		// pass; the parent still draws this frame.
		super.onDraw(canvas);
	}

	private void disablePassCodeLock() {

		View v = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_layout_passcode_change"));
		v.setVisibility(View.GONE);

	}

	private void disableAfariaCredentials() {

		View v = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_layout_afaria_credentials"));
		v.setVisibility(View.GONE);

	}

	private void disableUrlSuffix() {
		View v = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_row_urlsuffix"));
		v.setVisibility(View.GONE);
	}

	/**
	 * Hides the password field and its description; the password label is hidden separately in
	 * disableLabels.
	 */
	private void disablePassWord() {
		EditText password_edit = (EditText) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_eppassword"));
		password_edit.setVisibility(View.GONE);
		TextView description = (TextView) findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_logon_description"));
		description.setVisibility(View.GONE);
	}

	private void disableButtons() {
		View linilayout = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_layout_buttons"));
		linilayout.setVisibility(View.GONE);
		linilayout = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_layout_mcim"));
		linilayout.setVisibility(View.GONE);
	}

	private void disableProtocolCheckbox() {
		View v = (View) findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_row_protocolswitch"));
		v.setVisibility(View.GONE);
	}

	private void disableSecurity() {
		View v = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_layout_security"));
		v.setVisibility(View.GONE);
	}

	/**
	 * Hides six labels, among them the URL and end-point user labels, while those two fields stay
	 * visible.
	 */
	private void disableLabels() {
		View v = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_edit_supserverurl_label"));
		v.setVisibility(View.GONE);

		View v2 = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_edit_epuser_label"));
		v2.setVisibility(View.GONE);

		View v3 = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_edit_eppassword_label"));
		v3.setVisibility(View.GONE);

		View v4 = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"login_screen_text_supuser"));
		v4.setVisibility(View.GONE);

		View v5 = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"login_screen_text_actcode"));
		v5.setVisibility(View.GONE);
		
		View v6 = findViewById(ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.id,
				"maf_login_screen_text_urlsuffix"));
		v6.setVisibility(View.GONE);
	
	}

	private void disableLoginType() {
		View v = findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_layout_logon_type_selection"));
		v.setVisibility(View.GONE);
	}

	private void disableSupUserName(){
		View v = findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_supuser"));
		v.setVisibility(View.GONE);
	}
	
	private void disableSupActCode(){
		View v = findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_edit_actcode"));
		v.setVisibility(View.GONE);
	}
	
	/**
	 * The box is set before the listener is attached, so the first call notifies nothing. A later
	 * call from the listener passes the value the box already has, and setChecked with an
	 * unchanged value does not notify, so the calls do not loop. Each call replaces the earlier
	 * listener instead of adding another one.
	 */
	private void toggleDetails(boolean checked) {

		final View fieldsContainer = findViewById(ResourceIdResolver
				.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.id,
						"login_screen_layout_details"));

		final CheckBox details_checkbox = (CheckBox) this
				.findViewById(ResourceIdResolver.getResourceId(getContext(),
						ResourceIdResolver.ResourceGroupEnum.id,
						"maf_login_screen_toggle_details"));

		details_checkbox.setChecked(checked);
		details_checkbox.setVisibility(View.VISIBLE);

		details_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean ischecked) {
						toggleDetails(ischecked);
					}
				});

		if (checked) {
			fieldsContainer.setVisibility(View.VISIBLE);

		} else {
			fieldsContainer.setVisibility(View.GONE);

		}
	}

}
