// Stand-in for the SAP MAF MAFSpinnerArrayAdapter: an ArrayAdapter with the platform spinner rows.
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MAFSpinnerArrayAdapter<T> extends ArrayAdapter<T> {
    public MAFSpinnerArrayAdapter(Context context, T[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
