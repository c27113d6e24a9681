// Stand-in for the SAP MAF ForgotPassDialog: after the user confirms, the registration is dropped
// (the connection is marked at logout and the logon is cancelled, so the listener logs out) and
// the screen's input flags are reset.
package com.sap.maf.tools.logon.logonui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonContextListener;

import java.util.Arrays;

public class ForgotPassDialog {
    private final Context context;
    private final LogonContext logonContext;
    private final LogonContextListener listener;
    private final boolean[] inputFieldEmptyCheck;

    public ForgotPassDialog(Context context, LogonContext logonContext, LogonContextListener listener,
            String lastProcess, boolean[] inputFieldEmptyCheck) {
        this.context = context;
        this.logonContext = logonContext;
        this.listener = listener;
        this.inputFieldEmptyCheck = inputFieldEmptyCheck;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Forgot your passcode? Registering again deletes the stored data and credentials.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logonContext.getLogonConnection().setAtLogout(true);
                        Arrays.fill(inputFieldEmptyCheck, false);
                        listener.onLogonCanceled(logonContext);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
