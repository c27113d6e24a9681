// Stand-in for the SAP MAF ResourceIdResolver: finds the app's resources by group and name.
package com.sap.maf.uicontrols.utils;

import android.content.Context;

public class ResourceIdResolver {
    public enum ResourceGroupEnum { id, layout, string }

    public static int getResourceId(Context ctx, ResourceGroupEnum group, String name) {
        return ctx.getResources().getIdentifier(name, group.name(), ctx.getPackageName());
    }
}
