// Stand-in for the SAP MAF MAFCheckBox: a plain CheckBox.
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MAFCheckBox extends CheckBox {
    public MAFCheckBox(Context context) {
        super(context);
    }

    public MAFCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
