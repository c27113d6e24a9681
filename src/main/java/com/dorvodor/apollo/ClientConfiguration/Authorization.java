/*
 * Derives the app's feature-permission flags from authorization objects looked up by path and
 * keeps them across restarts. setAuthorization asks Auth.getInstance().findAuthorization about
 * seventeen fixed paths. For each one it stores whether a result came back in a matching public
 * static boolean on ClientConfigurationController, and writes that boolean into the
 * "mSFAPreference" preferences file under the field's own name.
 * ClientConfigurationController.loadAttribute later reads the same file by the same keys, so the
 * flags computed here are restored on the next start.
 */
package com.dorvodor.apollo.ClientConfiguration;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvodor.apollo.sync.Auth;

/**
 * Holds no state of its own; every result lands in ClientConfigurationController's static fields
 * and in the preferences file.
 */
public class Authorization {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static Authorization instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Authorization getInstance() {
        if (instance == null) {
            instance = new Authorization();
        }
        return instance;
    }

    /**
     * Updates the authorization flags and stores them in the preferences
     **/
    public void setAuthorization(Context context) {

        // Mode 0 is Context.MODE_PRIVATE. The file name must match the one
        // ClientConfigurationController.loadAttribute opens, or the flags stored here would never
        // be restored.
        SharedPreferences preferences = context.getSharedPreferences(
                "mSFAPreference", 0);
        // All the puts below are collected in this one editor and reach storage only at the commit
        // at the end.
        SharedPreferences.Editor editor = preferences.edit();

        // A flag is true only when findAuthorization returns a non-null object for its path. For
        // example, if "/ARTEC/MSFA_CONFIG" yields null, isConfigurationsAuthEnabled becomes false
        // and false is stored, overwriting any earlier true. The static is assigned before the
        // put, so readers of the static see the new value before the commit runs.
        ClientConfigurationController.isConfigurationsAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_CONFIG") != null;
        editor.putBoolean("isConfigurationsAuthEnabled", ClientConfigurationController.isConfigurationsAuthEnabled);

        ClientConfigurationController.isCustomerListsAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_CUST_LST") != null;
        editor.putBoolean("isCustomerListsAuthEnabled", ClientConfigurationController.isCustomerListsAuthEnabled);

        ClientConfigurationController.isCustomerContactListAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/DLVCRT") != null;
        editor.putBoolean("isCustomerContactListAuthEnabled", ClientConfigurationController.isCustomerContactListAuthEnabled);

        ClientConfigurationController.isCreditLimitAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_CRD_LMT") != null;
        editor.putBoolean("isCreditLimitAuthEnabled", ClientConfigurationController.isCreditLimitAuthEnabled);

        ClientConfigurationController.isMaterialListsAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_MAT_LST") != null;
        editor.putBoolean("isMaterialListsAuthEnabled", ClientConfigurationController.isMaterialListsAuthEnabled);

        ClientConfigurationController.isInvoicesAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_INV_LST") != null;
        editor.putBoolean("isInvoicesAuthEnabled", ClientConfigurationController.isInvoicesAuthEnabled);

        ClientConfigurationController.isSalesOrdersListAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_SO_LST") != null;
        editor.putBoolean("isSalesOrdersListAuthEnabled", ClientConfigurationController.isSalesOrdersListAuthEnabled);

        ClientConfigurationController.isSalesOrdersCreateAuthEnabled = Auth.getInstance().findAuthorization("/ARTEC/MSFA_SO_CRT") != null;
        editor.putBoolean("isSalesOrdersCreateAuthEnabled", ClientConfigurationController.isSalesOrdersCreateAuthEnabled);

        // Each static field's name is reused verbatim as its preference key; loadAttribute finds
        // the value only if the two strings match exactly.
        ClientConfigurationController.isStoLstAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/STOLIST") != null;
        editor.putBoolean("isStoLstAuthEnabled", ClientConfigurationController.isStoLstAuthEnabled);
        ClientConfigurationController.isStockRptAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/STKRPT") != null;
        editor.putBoolean("isStockRptAuthEnabled", ClientConfigurationController.isStockRptAuthEnabled);
        ClientConfigurationController.isSoLstAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/SOLST") != null;
        editor.putBoolean("isSoLstAuthEnabled", ClientConfigurationController.isSoLstAuthEnabled);
        ClientConfigurationController.isSoCrtAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/SOCRT") != null;
        editor.putBoolean("isSoCrtAuthEnabled", ClientConfigurationController.isSoCrtAuthEnabled);
        ClientConfigurationController.isMaterialAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/MATLST") != null;
        editor.putBoolean("isMaterialAuthEnabled", ClientConfigurationController.isMaterialAuthEnabled);
        ClientConfigurationController.isGRLstAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/GRLST") != null;
        editor.putBoolean("isGRLstAuthEnabled", ClientConfigurationController.isGRLstAuthEnabled);
        ClientConfigurationController.isGRCrtAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/GRCRT") != null;
        editor.putBoolean("isGRCrtAuthEnabled", ClientConfigurationController.isGRCrtAuthEnabled);
        ClientConfigurationController.isDelvLstAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/DLVLST") != null;
        editor.putBoolean("isDelvLstAuthEnabled", ClientConfigurationController.isDelvLstAuthEnabled);
        ClientConfigurationController.isDelvPgiAuthEnabled = Auth.getInstance().findAuthorization("/ATMWH/DLVPGI") != null;
        editor.putBoolean("isDelvPgiAuthEnabled", ClientConfigurationController.isDelvPgiAuthEnabled);
        // commit writes synchronously on the calling thread; the static fields above already hold
        // the new values whatever it returns.
        editor.commit();
    }
}
