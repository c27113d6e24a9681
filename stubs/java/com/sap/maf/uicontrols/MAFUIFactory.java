// Stand-in for the SAP MAF MAFUIFactory: the reskin pass leaves the platform look as it is.
package com.sap.maf.uicontrols;

import android.view.View;

public class MAFUIFactory {
    private static final MAFUIFactory INSTANCE = new MAFUIFactory();

    public static MAFUIFactory getInstance() {
        return INSTANCE;
    }

    public void reskinUI(View view) {
    }
}
