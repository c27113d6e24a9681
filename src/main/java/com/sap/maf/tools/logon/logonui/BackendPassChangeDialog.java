/*
 * Builds, entirely in code, a dialog that asks for a new back-end password and passes it to
 * LogonCore.changeBackendPassword. Its texts come from string resources resolved by name at run
 * time. The dialog reports false to the LogonListener when it is cancelled or when saving throws
 * PreferencesException; nothing here reports success.
 */
package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.PreferencesException;

public class BackendPassChangeDialog extends MAFDialog {

	private static final String LOG_TAG = "BackendPassChangeDialog";
	private Context context;
	/**
	 * Kept so the anonymous click listeners can reach the dialog, since inside them this would
	 * mean the listener.
	 */
	private BackendPassChangeDialog self;
	private LogonListener logonListener;
	/**
	 * Minimum sizes, in pixels, for the password field's width and the layout's height.
	 */
	private static final int MIN_WITDH = 300;
	private static final int MIN_HEIGHT = 150;

	public BackendPassChangeDialog(Context context, LogonListener logonListener) {
		super(context);
		this.context = context;
		this.logonListener = logonListener;
		this.self = this;
		initDialog();

	}

	private void initDialog() {
		String title = context.getResources()
				.getString(
						ResourceIdResolver.getResourceId(
								context,
								ResourceIdResolver.ResourceGroupEnum.string,
								"maf_login_screen_edit_backendpassword_label"));
		String label = context
				.getResources()
				.getString(
						ResourceIdResolver
								.getResourceId(
										context,
										ResourceIdResolver.ResourceGroupEnum.string,
										"maf_login_screen_text_backendpassword_description"));
		// Reuses the end-point password label as the hint for the field.
		String editHint = context
				.getResources()
				.getString(
						ResourceIdResolver
								.getResourceId(
										context,
										ResourceIdResolver.ResourceGroupEnum.string,
										"maf_login_screen_edit_eppassword_label"));
		// set the dialog title
		this.setTitle(title);
		 
		// The label and the layout share this one params object, so each gets 10-pixel margins on
		// all sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT );
		params.setMargins(10, 10, 10, 10);
		// set the content view
		TextView textView = new TextView(context);
		textView.setText(label);
		textView.setLayoutParams(params);
		// Declared final so the OK listener can read its text when the button is clicked.
		final MAFEditText pwInput = new MAFEditText(context);
		pwInput.setHint(editHint);
		pwInput.setSingleLine(true);
		// Combining TEXT with the PASSWORD variation masks the typed characters.
		pwInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwInput.setMinimumWidth(BackendPassChangeDialog.MIN_WITDH);
		LinearLayout layout = new LinearLayout(context);
		layout.setMinimumHeight(BackendPassChangeDialog.MIN_HEIGHT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		layout.addView(pwInput);

		// set the buttons
		this.setPositiveButton(android.R.string.ok,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This handler does not close the dialog itself. A PreferencesException
						// is logged and reported as false to logonListener.
						try {
							// The field's text is passed exactly as typed, so an empty field sends
							// an empty string.
							LogonCore.getInstance().changeBackendPassword(
									pwInput.getText().toString());
						} catch (PreferencesException e) {
							MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
							logonListener.onBackendPasswordChanged(false);
						}
					}
				});

		this.setNegativeButton(android.R.string.cancel,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel listener below tells the listener false.
						self.cancel();

					}
				});

		// Cancel, Back and a touch outside all cancel the dialog; each reports false.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				logonListener.onBackendPasswordChanged(false);
			}
		});
		this.setCanceledOnTouchOutside(true);

		this.setContentView(layout);
	}
}
