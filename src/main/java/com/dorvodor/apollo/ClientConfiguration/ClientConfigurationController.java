/*
 * Process-wide store of login, server, sync and permission settings kept in public static fields,
 * so any class can read or assign them without holding an instance. loadAttribute fills many of
 * these fields from the private "mSFAPreference" preferences file, substituting false or "" for
 * any key not yet written. Authorization.setAuthorization writes permission flags into the same
 * statics and into the same file under matching keys. getInstance only supplies an object to call
 * loadAttribute on, since the class has no instance fields.
 */
package com.dorvodor.apollo.ClientConfiguration;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class ClientConfigurationController {
    //Register status
    public static boolean isDeviceRegistered = false;
    public static boolean isDeviceFirstRegistered = false;
    public static boolean isPasswordSaved = false;
    /**
     * Kept as text; it stays "" until loadAttribute finds a stored "syncDate" value.
     */
    public static String syncDate = "";
    public static String username = "";
    public static String dealerName = "";
    /**
     * Capitalised unlike its neighbours, and read from the preference key "LoginId" with the same
     * capitalisation.
     */
    public static String LoginId = "";
    public static String password = "";
    public static String serverHost = "";
    public static String serverPort = "";
    public static String serverClient = "";
    /**
     * This field is read from key "appID" and appConId from "appConnID". These are the two fields
     * whose preference keys differ from their field names, so renaming either key breaks restoring
     * them.
     */
    public static String appId = "";
    public static String securityConfig = "";
    public static String appConId = "";
    public static String appEndPoint = "";
    public static String pushEndPoint = "";
    public static String string = "";
    //Authorization flags
    public static boolean isAuthorizations = false;
    public static boolean isConfigurations = false;
    public static boolean isCustomerLists = false;
    public static boolean isCustContactLists = false;
    public static boolean isCreditLimits = false;
    public static boolean isMaterialLists = false;
    public static boolean isInvoices = false;
    public static boolean isInvoiceItems = false;
    public static boolean isSalesOrders = false;
    public static boolean isSalesOrderItems = false;
    public static boolean isAuthorizationsEnabled = false;
    /**
     * Distinct from isConfigAuthEnabled below. setAuthorization sets only this one, while
     * loadAttribute restores both, each from its own key.
     */
    public static boolean isConfigurationsAuthEnabled = false;
    public static boolean isCustomerListsAuthEnabled = false;
    public static boolean isCustomerContactListAuthEnabled = false;
    public static boolean isCreditLimitAuthEnabled = false;
    public static boolean isMaterialListsAuthEnabled = false;
    public static boolean isInvoicesAuthEnabled = false;
    public static boolean isInvoiceAuthEnabled = false;
    /**
     * loadAttribute restores this flag, but setAuthorization sets only the separate list and
     * create sales-order flags.
     */
    public static boolean isSalesOrdersAuthEnabled = false;
    public static boolean isSalesOrdersListAuthEnabled = false;
    public static boolean isSalesOrdersCreateAuthEnabled = false;
    public static boolean isConfigAuthEnabled = false;
    public static boolean isCustAuthEnabled = false;
    public static boolean isSODepotAuthEnabled = false;
    public static boolean isSoCrtAuthEnabled = false;

    public static boolean isReportAuthEnabled = false;

    public static boolean isStoLstAuthEnabled = false;
    public static boolean isSoLstAuthEnabled = false;
    public static boolean isStockRptAuthEnabled = false;

    public static boolean isDelvCrtAuthEnabled = false;
    public static boolean isDelvLstAuthEnabled = false;
    public static boolean isGRCrtAuthEnabled = false;
    public static boolean isGRLstAuthEnabled = false;
    public static boolean isMaterialAuthEnabled = false;
    public static boolean isDelvPgiAuthEnabled = false;
    public static boolean isDelvDisplatchAuthEnabled = false;

    public static boolean isAccountCollLstAuthEnabled = false;
    public static boolean isAccountCollCrtAuthEnabled = false;

    public static boolean isSyncAllAuthEnabled = false;

    public static boolean isCollSummaryAuthEnabled = false;
    /**
     * An int starting at 1, unlike the String logLevel held in ClientConfigurationBean.
     */
    public static int logLevel = 1;
    /**
     * Package-private and created lazily by getInstance; it carries no state, since every field
     * above is static.
     */
    static ClientConfigurationController instance;

    public static ClientConfigurationController getInstance() {
        if (instance == null) {
            instance = new ClientConfigurationController();
        }
        return instance;
    }

    /**
     * Overwrites the statics with what is on disk. Any value assigned in memory but never written
     * to the file reverts to its default here, so call it before making in-memory changes, not
     * after.
     */
    public void loadAttribute(Context context) {
        // The wrapper only delegates to the given context; preferences come from the same file
        // either way.
        ContextWrapper cw = new ContextWrapper(context);
        SharedPreferences sharedPrefs = cw
                .getSharedPreferences("mSFAPreference", 0);
        // Each read has a default. On a fresh install with an empty file, isDeviceRegistered
        // becomes false and each string field becomes "".
        isDeviceRegistered = sharedPrefs.getBoolean("isDeviceRegistered", false);
        isPasswordSaved = sharedPrefs.getBoolean("isPasswordSaved", false);
        isDeviceFirstRegistered = sharedPrefs.getBoolean("isDeviceFirstRegistered", false);
        syncDate = sharedPrefs.getString("syncDate", "");
        username = sharedPrefs.getString("username", "");
        LoginId = sharedPrefs.getString("LoginId", "");
        dealerName = sharedPrefs.getString("dealerName", "");
        password = sharedPrefs.getString("password", "");
        serverHost = sharedPrefs.getString("serverHost", "");
        serverPort = sharedPrefs.getString("serverPort", "");
        serverClient = sharedPrefs.getString("serverClient", "");
        appId = sharedPrefs.getString("appID", "");
        securityConfig = sharedPrefs.getString("securityConfig", "");
        appConId = sharedPrefs.getString("appConnID", "");
        appEndPoint = sharedPrefs.getString("appEndPoint", "");
        pushEndPoint = sharedPrefs.getString("pushEndPoint", "");
        // These keys equal their field names. A flag never written to the file reads as false,
        // which leaves that feature's permission off.
        isConfigAuthEnabled = sharedPrefs.getBoolean("isConfigAuthEnabled", false);
        isCustAuthEnabled = sharedPrefs.getBoolean("isCustAuthEnabled", false);
        isDelvCrtAuthEnabled = sharedPrefs.getBoolean("isDelvCrtAuthEnabled", false);
        isDelvLstAuthEnabled = sharedPrefs.getBoolean("isDelvLstAuthEnabled", false);
        isDelvPgiAuthEnabled = sharedPrefs.getBoolean("isDelvPgiAuthEnabled", false);
        isGRCrtAuthEnabled = sharedPrefs.getBoolean("isGRCrtAuthEnabled", false);
        isGRLstAuthEnabled = sharedPrefs.getBoolean("isGRLstAuthEnabled", false);
        isMaterialAuthEnabled = sharedPrefs.getBoolean("isMaterialAuthEnabled", false);
        isSoCrtAuthEnabled = sharedPrefs.getBoolean("isSoCrtAuthEnabled", false);
        isSoLstAuthEnabled = sharedPrefs.getBoolean("isSoLstAuthEnabled", false);
        isStockRptAuthEnabled = sharedPrefs.getBoolean("isStockRptAuthEnabled", false);
        isStoLstAuthEnabled = sharedPrefs.getBoolean("isStoLstAuthEnabled", false);
        isReportAuthEnabled = sharedPrefs.getBoolean("isReportAuthEnabled", false);
        isSyncAllAuthEnabled = sharedPrefs.getBoolean("isSyncAllAuthEnabled", false);
        isAccountCollLstAuthEnabled = sharedPrefs.getBoolean("isAccountCollLstAuthEnabled", false);
        isAccountCollCrtAuthEnabled = sharedPrefs.getBoolean("isAccountCollCrtAuthEnabled", false);
        isSODepotAuthEnabled = sharedPrefs.getBoolean("isSODepotAuthEnabled", false);
        isDelvDisplatchAuthEnabled = sharedPrefs.getBoolean("isDelvDisplatchAuthEnabled", false);
        isCollSummaryAuthEnabled = sharedPrefs.getBoolean("isCollSummaryAuthEnabled", false);

        // Apart from isSalesOrdersAuthEnabled, these are the keys setAuthorization writes for its
        // "/ARTEC/..." paths and for "/ATMWH/DLVCRT", so a restart restores the last computed
        // result.
        isConfigurationsAuthEnabled = sharedPrefs.getBoolean("isConfigurationsAuthEnabled", false);
        isCustomerListsAuthEnabled = sharedPrefs.getBoolean("isCustomerListsAuthEnabled", false);
        isCustomerContactListAuthEnabled = sharedPrefs.getBoolean("isCustomerContactListAuthEnabled", false);
        isMaterialListsAuthEnabled = sharedPrefs.getBoolean("isMaterialListsAuthEnabled", false);
        isCreditLimitAuthEnabled = sharedPrefs.getBoolean("isCreditLimitAuthEnabled", false);
        isInvoicesAuthEnabled = sharedPrefs.getBoolean("isInvoicesAuthEnabled", false);
        isSalesOrdersAuthEnabled = sharedPrefs.getBoolean("isSalesOrdersAuthEnabled", false);
        isSalesOrdersListAuthEnabled = sharedPrefs.getBoolean("isSalesOrdersListAuthEnabled", false);
        isSalesOrdersCreateAuthEnabled = sharedPrefs.getBoolean("isSalesOrdersCreateAuthEnabled", false);

    }
}
