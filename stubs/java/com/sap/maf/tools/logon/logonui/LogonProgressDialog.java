// Stand-in for the SAP MAF LogonProgressDialog: a plain indeterminate ProgressDialog.
package com.sap.maf.tools.logon.logonui;

import android.app.ProgressDialog;
import android.content.Context;

public class LogonProgressDialog extends ProgressDialog {
    private LogonProgressDialog(Context context) {
        super(context);
    }

    public static LogonProgressDialog show(Context context, String title, String message) {
        LogonProgressDialog d = new LogonProgressDialog(context);
        d.setTitle(title);
        d.setMessage(message);
        d.setIndeterminate(true);
        d.setCancelable(false);
        d.show();
        return d;
    }
}
