// Stand-in for the SAP MAF MAFActionBarItem: an action bar entry with a label that runs
// performAction when chosen (the icon, -1 for none, is not drawn).
package com.sap.maf.uicontrols.view;

public abstract class MAFActionBarItem {
    final int id, icon, label;

    public MAFActionBarItem(int id, int icon, int label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }

    public abstract void performAction();
}
