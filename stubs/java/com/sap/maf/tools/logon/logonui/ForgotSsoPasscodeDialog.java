// Stand-in for the SAP MAF ForgotSsoPasscodeDialog: tells the user what to do about a forgotten
// SSO passcode.
package com.sap.maf.tools.logon.logonui;

import android.app.AlertDialog;
import android.content.Context;

public class ForgotSsoPasscodeDialog {
    private final Context context;

    public ForgotSsoPasscodeDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Forgot your SSO passcode? Reset it in the SAP Mobile Secure client, or skip it.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
