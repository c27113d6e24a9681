// Stand-in for the SAP MAF MAFToast: a plain Toast.
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.widget.Toast;

public class MAFToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
