// Stand-in for the SAP MAF MAFEditText: a plain EditText with the screen density at hand.
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MAFEditText extends EditText {
    protected float density;

    public MAFEditText(Context context) {
        this(context, null);
    }

    public MAFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }
}
