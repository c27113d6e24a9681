/*
 * Shows a dialog that creates, changes or deletes the app passcode through
 * LogonManager.setVaultPassword and reports each outcome to the given listener's
 * onSecureStorePasswordChanged. The constructor stores its inputs and then builds the layout, and
 * initDialog picks one of three modes from pwChange and the stored passcode state. With pwChange
 * false only the current-passcode field is shown and the dialog deletes the passcode. With
 * pwChange true it shows new and confirm fields, plus the current field when a passcode already
 * exists. Text watchers on the three fields record which ones are non-empty, and
 * enableSetPasscodeButton turns those flags and the field visibility into the enabled state of the
 * positive button.
 */
package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.utilities.logger.MAFLogger;

public class MAFAppPassDialog extends MAFDialog {

    private static final String LOG_TAG = "MAFAppPassDialog";

    private LogonContextListener logonContextListener;
    private Button setPasscodeButton;
    private MAFEditText oldpw, newpw, confpw;
    private boolean pwChange;

    /**
     * Index 0 tracks oldpw, 1 newpw and 2 confpw, and true means the field holds text; all start
     * false, matching the empty fields, so the positive button begins disabled.
     */
    private boolean[] inputFieldEmptyCheck = new boolean[3];

    private Context ctx;
    private LogonCore.DVType dvType;
    /**
     * All three fields are read whatever their visibility; the mode comes from pwChange, not from
     * which fields are shown, and both modes report a failed setVaultPassword as "Invalid
     * credentials."
     */
    private View.OnClickListener setPasscodeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            String currentValue, newValue, repeated;
            boolean change = false;
            currentValue = oldpw.getText().toString();
            newValue = newpw.getText().toString();
            repeated = confpw.getText().toString();
            if (!pwChange) {
                MAFLogger.i(LOG_TAG, "trying to delete app passcode");
                // Delete mode passes null for the new and repeated values so only the current
                // passcode goes to setVaultPassword; on success the passcode state is cleared and
                // the connection's DV type is set to defaultoff before the listener is told.
                change = LogonManager.getInstance().setVaultPassword(null, currentValue, null, logonContextListener);
                if (change) {
                    LogonManager.getInstance().setPasscodeState(false);
                    LogonManager.getInstance().getLogonContext(ctx).getLogonConnection().setDvType(LogonCore.DVType.defaultoff);
                    logonContextListener.onSecureStorePasswordChanged(true, "");
                } else {
                    logonContextListener.onSecureStorePasswordChanged(false, "Invalid credentials.");
                }
            } else {
                // Create and change mode pass the new, current and repeated values; on success the
                // passcode state is set to true.
                change = LogonManager.getInstance().setVaultPassword(newValue, currentValue, repeated,
                        logonContextListener);
                if (change) {
                    LogonManager.getInstance().setPasscodeState(true);
                    logonContextListener.onSecureStorePasswordChanged(true, "");
                } else {
                    logonContextListener.onSecureStorePasswordChanged(false, "Invalid credentials.");
                }
            }
        }
    };

    private MAFAppPassDialog self;

    /**
     * initDialog runs last because it reads ctx and pwChange and the click listener reads
     * logonContextListener.
     */
    public MAFAppPassDialog(Context ctx, LogonContextListener logonContextListener, LogonCore.DVType dvt, boolean pwChange) {
        super(ctx);
        this.ctx = ctx;
        this.dvType = dvt;
        this.pwChange = pwChange;
        // Kept so the cancel button's anonymous listener can reach this dialog through
        // MAFAppPassDialog.this.self.
        this.self = this;
        this.logonContextListener = logonContextListener;
        initDialog();
    }

    private void initDialog() {
        setContentView(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.layout, "maf_app_pass_dialog"));
        oldpw = (MAFEditText) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_current"));
        newpw = (MAFEditText) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_new"));
        confpw = (MAFEditText) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_repeated"));
        // true when a passcode already exists, which in pwChange mode separates changing it from
        // creating the first one.
        boolean passcodeState = LogonManager.getInstance().getLogonContext(ctx).getPasscodeState();
        String doneTextId = "app_pass_dialog_button_setpasscode_text";
        if (pwChange) {
            if (!passcodeState) {
                setTitle(ctx.getResources().getString(
                        ResourceIdResolver
                                .getResourceId(ctx, ResourceGroupEnum.string, "app_pass_createpasscode_title_text")));
                newpw.setVisibility(View.VISIBLE);
                confpw.setVisibility(View.VISIBLE);
                oldpw.setVisibility(View.GONE);
            } else if (!passcodeState) {
                setTitle(ctx.getResources().getString(
                        ResourceIdResolver
                                .getResourceId(ctx, ResourceGroupEnum.string, "app_pass_confirmpasscode_title_text")));
            } else {
                setTitle(ctx.getResources().getString(
                        ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "pass_change_dialog_title")));
                newpw.setVisibility(View.VISIBLE);
                confpw.setVisibility(View.VISIBLE);
                oldpw.setVisibility(View.VISIBLE);
                doneTextId = "app_pass_done_text";
            }
        } else {
            setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string,
                    "app_pass_dialog_cbox_delpasscode_text")));
            newpw.setVisibility(View.GONE);
            confpw.setVisibility(View.GONE);
            oldpw.setVisibility(View.VISIBLE);
            doneTextId = "app_pass_done_text";
        }

        // The dialog can't be dismissed by back or an outside touch, so it closes through its
        // buttons and the listener hears of each exit.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setPositiveButton(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, doneTextId),
                setPasscodeButtonOnClickListener);

        // Dynamically retrieving the positive button.
        setPasscodeButton = (Button) findViewById(0);

        setNegativeButton(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "app_pass_dialog_button_cancel_text"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MAFAppPassDialog.this.self.cancel();
                        logonContextListener.onSecureStorePasswordChanged(false,
                                "User cancelled the password change operation.");
                    }
                });

        // Disabled until the text watchers report that the fields needed by the current mode are
        // filled.
        setPasscodeButton.setEnabled(false);

        oldpw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits made while the field has focus update its flag and the button, so
                // text set on an unfocused field leaves the state unchanged.
                if (oldpw.isFocused()) {
                    if (editable.length() > 0) {
                        inputFieldEmptyCheck[0] = true;
                    } else {
                        inputFieldEmptyCheck[0] = false;
                    }
                    enableSetPasscodeButton();
                }
            }

        });

        newpw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (newpw.isFocused()) {
                    if (editable.length() > 0) {
                        inputFieldEmptyCheck[1] = true;
                    } else {
                        inputFieldEmptyCheck[1] = false;
                    }
                    enableSetPasscodeButton();
                }
            }
        });

        confpw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (confpw.isFocused()) {
                    if (editable.length() > 0) {
                        inputFieldEmptyCheck[2] = true;
                    } else {
                        inputFieldEmptyCheck[2] = false;
                    }

                    enableSetPasscodeButton();
                }
            }
        });

    }

    /**
     * Enables the "Set passcode"/"Done" button according to the input fields visibility.
     */
    private void enableSetPasscodeButton() {

        // Stays false when the visibility matches none of the three modes. Example in create mode:
        // newpw holds text and confpw is empty, giving flags 1 and 2 as true and false, so the
        // button stays disabled; typing into confpw sets flag 2 and enables it.
        boolean enable = false;

        // In case only "New Passcode" and "Confirm Passcode" are visible (first time creating passcode).
        if ((oldpw.getVisibility() == View.GONE) && (newpw.getVisibility() == View.VISIBLE)
                && (confpw.getVisibility() == View.VISIBLE)) {
            if (inputFieldEmptyCheck[1] && inputFieldEmptyCheck[2]) {
                enable = true;
            } else {
                enable = false;
            }
        } else if ((oldpw.getVisibility() == View.VISIBLE) && (newpw.getVisibility() == View.VISIBLE)
                && (confpw.getVisibility() == View.VISIBLE)) {
            // "Old Passcode", "New Passcode" and "Confirm Passcode" are visible (changing passcode).
            if (inputFieldEmptyCheck[0] && inputFieldEmptyCheck[1] && inputFieldEmptyCheck[2]) {
                enable = true;
            } else {
                enable = false;
            }
        } else if ((oldpw.getVisibility() == View.VISIBLE) && (newpw.getVisibility() == View.GONE)
                && (confpw.getVisibility() == View.GONE)) {
            // In case only "Old Passcode" field is visible (confirm).
            enable = inputFieldEmptyCheck[0];
        }

        // Called after every tracked edit, so clearing a required field disables the button again.
        setPasscodeButton.setEnabled(enable);
    }
}
