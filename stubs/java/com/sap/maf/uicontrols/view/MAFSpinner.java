// Stand-in for the SAP MAF MAFSpinner: a plain Spinner.
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MAFSpinner extends Spinner {
    public MAFSpinner(Context context) {
        super(context);
    }

    public MAFSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
