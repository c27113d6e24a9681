package com.sap.maf.tools.logon.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.config.ConfigurationManager;
import com.sap.maf.tools.logon.core.reg.RegistrationManager;
import com.sap.maf.tools.logon.core.store.SecureStoreManager;
import com.sap.maf.tools.logon.core.util.EncryptionManagerReflection;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LogonCore implements LogonCoreListener {
    private static final String LOG_TAG = "LOGON_CORE";
    /**
     * Preference file name, vault keys and SharedPreferenceKeys names are the stored keys.
     * Renaming any of them makes existing installs lose their stored values.
     */
    public static final String PREFERENCE_FILE_NAME = "MAF_PREFERENCE_FILE";
    public static final String DEFAULT_URL_SUFFIX = "ias_relay_server/client/rs_client.dll";
    public static final String VAULT_KEY_CONNECTION_ID = "VK_CONNECTION_ID";
    public static final String VAULT_KEY_ENDPOINT_USER = "VK_ENDPOINT_USER";
    public static final String VAULT_KEY_ENDPOINT_PASSWORD = "VK_ENDPOINT_PASSWORD";
    public static final String VAULT_KEY_FARMID = "VK_FARMID";
    public static final String VAULT_KEY_HOST_NAME = "VK_HOST_NAME";
    public static final String VAULT_KEY_HOST_PORT = "VK_HOST_PORT";
    public static final String VAULT_KEY_ISHTTPS = "VK_ISHTTPS";
    public static final String VAULT_KEY_ENDPOINT_URL = "VK_ENDPOINT_URL";
    public static final String VAULT_KEY_AFARIA_USER = "VK_AFARIA_USER";
    public static final String VAULT_KEY_AFARIA_PASSWORD = "VK_AFARIA_PASSWORD";
    public static final String VAULT_KEY_RESOURCEPATH = "VK_RESOURCEPATH";
    public static final String VAULT_KEY_SEC_CONFIG = "VK_SEC_CONFIG";
    public static final String VAULT_KEY_MCIM_PASSOCDE = "VK_MCIM_PASSOCDE";
    public static final String VAULT_KEY_CERTIFICATE = "VK_CERTIFICATE";
    public static final String VAULT_KEY_KEYSTORE = "VK_KEYSTORE";
    public static final String VAULT_KEY_TIMEOUT = "VK_TIMEOUT";
    public static final String VAULT_KEY_VERSION = "VK_VERSION";
    public static final String VAULT_KEY_SMP_KEY = "VK_SMP_KEY";
    private static final String DATA_VAULT_EXCEPTION = "Data vault exception: ";

    public static final String X509_KEY = "x509";
    public static final String PK_KEY = "pkey";

    public static final String certificateSecurityConfigName = "X509";
    public static final String basicManualSecurityConfigName = "BASIC";
    public static final String basicAutoSecurityConfigName = "BASIC";
    public static final String ssoSecurityConfigName = "SSO";

    // Request objects used by the backend password change
    private static IRequest getServiceDoc;
    private static ILogger logger;
    private static ConnectivityParameters param;
    private static IPreferences pref;
    private static RequestManager reqMan;

    // Access to the encryption key of offline caching
    private EncryptionManagerReflection cryptRef;

    /**
     * Enum constant names in this class are persisted with toString and read back with valueOf.
     * Renaming a constant breaks values already stored on devices.
     */
    public static enum UserCreationPolicy {
        manual, automatic, certificate
    }

    // The login channel type
    public static enum Channel {
        IMO, REST, GATEWAY
    }

    public static enum DVType {
        defaultoff, defaulton, alwaysoff, alwayson
    }

    private boolean isPolicyWritable = false;

    public boolean isPolicyWritable() {
        return isPolicyWritable;
    }

    private Context ctx;

    private String appId;

    private RegistrationManager regMan;

    private SecureStoreManager storeMan;

    private ConfigurationManager confMan;

    // sso passcode state
    public static enum MCIMStatus {
        mcimSkipped, mcimInvalidPin, mcimValidPin, mcimNoPin, mcimProvisionComplete, mcimProvisionedCredentials, mcimProvisionedLogonData, mcimNotInstalled, mcimProvisionUnexpectedError, mcimNoInformation;
    }

    // afaria states
    public static enum AfariaStatus {
        /**
         * Each position equals the constant's declaration order, from 0 to 10.
         */
        kAfariaStatusProvisionComplete(0), // Provisioning was performed from
        // data available in, or queried from,
        // Afaria.
        kAfariaStatusProvisionedPartially(1), // Pre-requisite data was available
        // but required data is missing.
        kAfariaStatusProvisionDataNotAvailable(2), // Data for provisioning MAF was
        // not available after polling for
        // specified number of times.
        kAfariaStatusProvisionRequestedFromAfaria(3), // One invocation of the
        // query method produced a call
        // into Afaria.
        kAfariaStatusProvisionAfariaNotInstalled(4), // Afaria is not detected to be
        // installed on device.
        kAfariaStatusProvisionUrlNotFromAfaria(5), // By setting appURL, app has
        // indicated that it will accept
        // values coming from appropriate
        // source.
        kAfariaStatusProvisionDataVaultLocked(6), // Data vault is initialized and
        // locked.
        kAfariaStatusProvisionUnexpectedError(7), // Error in data expected from
        // Afaria, a fatal issue.
        kAfariaStatusProvisionFormatError(8), // Cannot store provisioned data due
        // to wrong format.
        kAfariaStatusSettingsProvisioningNotImplemented(9), // Not implemented.
        kAfariaStatusCredentialsNeeded(10); // MCIM or Afaria credentials needed
        // for Vault access.
        private int position;

        private AfariaStatus(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    // Shared Preference ID
    public static enum SharedPreferenceKeys {
        PREFERENCE_ID_MCIMSTATUS, PREFERENCE_ID_APPID, PREFERENCE_ID_URLSUFFIX, PREFERENCE_ID_SUPSERVERURL,
        PREFERENCE_ID_SUPSERVERPORT, PREFERENCE_ID_SUPSERVERFARMID, PREFERENCE_ID_LOGONPROCESS,
        PREFERENCE_ID_SECCONFIG, PREFERENCE_ID_VAULTPOLICY, PREFERENCE_ID_USERCREATIONPOLICY,
        PREFERENCE_ID_AFARIASTATUS, PREFERENCE_ID_SUPSERVERHTTPSPORT, PREFERENCE_ID_HTTPSSTATUS,
        PREFERENCE_ID_PASSCODESTATUS, PREFERENCE_ID_ISUSERREGISTERED, PREFERENCE_ID_CHANNEL,
        PREFERENCE_ID_SUPSERVERDOMAIN,
    };

    private SharedPreferences prefs;

    /**
     * The instance of the logon core context
     * */
    private LogonCoreContext lgcCtx;

    /**
     * The logon core listener
     * */
    private LogonCoreListener lcListener;

    // Default password policy, retrieved from server
    private DataVault.DVPasswordPolicy policy;

    /**
     * Internal static holder for singleton pattern
     * */
    private static class SingletonHolder {
        /**
         * The holder class is loaded on first use of getInstance, so the single instance is
         * created lazily and exactly once by the class loader.
         */
        public static final LogonCore INSTANCE = new LogonCore();
    }

    /**
     * Both managers report back to this instance, which forwards each callback to lcListener.
     * setLogonCoreListener must therefore be called before any operation that triggers a callback,
     * since forwarding has no null check.
     */
    private LogonCore() {
        regMan = new RegistrationManager();
        regMan.setLogonCoreListener(this);
        storeMan = new SecureStoreManager();
        storeMan.setLogonCoreListener(this);
        confMan = new ConfigurationManager();
    }

    /**
     * Access to instance of the logon core
     * 
     * @return Logon core instance
     * */
    public static LogonCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initializes the logon core with required arguments
     * 
     * @param ctx
     *            The application context
     * @param appId
     *            The application id
     * */
    public void init(final Context ctx, final String appId) {

        // ctx and appId must be set before anything else, since initLogonContext and the managers
        // read them.
        this.ctx = ctx;
        this.appId = appId;

        // Shared preferences for implementation details
        prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

        // init storage
        try {
            // The encryption manager is optional. When its class is missing, cryptRef stays null,
            // offline caching is off, and every later use checks for null.
            cryptRef = new EncryptionManagerReflection();
        } catch (ClassNotFoundException e) {
            MAFLogger.i(LOG_TAG, "EncryptionKeyManager not found, offline caching disabled");
        } catch (InstantiationException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }

        // The store and configuration managers are initialised before the logon context, because
        // initLogonContext calls isStoreAvailable, isStoreOpen and confMan.isMCIM. The
        // registration manager comes last because it needs lgcCtx.
        storeMan.init(ctx, appId);
        confMan.init(ctx, appId);

        initLogonContext(ctx);

        regMan.init(ctx, appId, lgcCtx);

    }

    /**
     * Creates logon context
     * 
     * @param ctx
     * */
    private void initLogonContext(final Context ctx) {
        MAFLogger.i(LOG_TAG, "Initialize core logon context");
        lgcCtx = new LogonCoreContext();

        // load preferences
        // Check if user is registered or not
        boolean isRegistered;

        // A stored registration flag counts only while the vault for this app id exists. If the
        // vault is gone, the flag is reset to false and persisted, so a stale true cannot survive
        // vault removal.
        if (prefs.contains(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString())) {
            if (PrivateDataVault.vaultExists(appId)) {
                isRegistered = prefs.getBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
            }
            else {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
                editor.commit();
                isRegistered = false;
            }
        }
        else {

            // migration implementation from earlier versions (IMO)
            if (PrivateDataVault.vaultExists(appId)) {

                isRegistered = true;

                // set registered
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), true);

                editor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), Channel.IMO.toString());

                editor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), appId);

                // update afaria state
                final String status = prefs.getString("PREFERENCE_ID_AFARIAPROVISION",
                        AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
                editor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), status);
                editor.remove("PREFERENCE_ID_AFARIAPROVISION");

                editor.commit();
            }
            else {
                isRegistered = false;
            }

        }

        // load important values from preferences
        final SharedPreferences.Editor editor = prefs.edit();
        // Defaults for a fresh install are channel REST, vault policy defaulton, farm id "0", port
        // "0" and https "true". Channel, vault policy, Afaria state and MCIM state must be stored
        // as exact enum constant names, or valueOf below throws IllegalArgumentException.
        final String channelId = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(),
                Channel.REST.toString());

        final String dvPolicy = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(),
                DVType.defaulton.toString());
        final String farmId = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");

        final String host = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), "");
        final String port = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), "0");

        final String urlsuffix = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), "");
        final String srd = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), "");
        final String https = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), "true");

        final String afariaState = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(),
                AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
        String mcimState;
        final boolean mcim = confMan.isMCIM(ctx);
        if (mcim) {
            mcimState = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(),
                    MCIMStatus.mcimNoPin.toString());

            // mcimNotInstalled is what gets stored while MCIM is absent. Once MCIM is present it
            // is treated as mcimNoPin in memory only, without writing it back.
            if (mcimState.equals(MCIMStatus.mcimNotInstalled.toString())) {
                mcimState = MCIMStatus.mcimNoPin.toString();
            }
            else {

                // If its disable offline caching, sso passcode should be set
                if (!this.isStoreAvailable()) {
                    if (mcimState.equals(MCIMStatus.mcimProvisionComplete.toString())
                            || mcimState.equals(MCIMStatus.mcimProvisionedCredentials.toString())
                            || mcimState.equals(MCIMStatus.mcimProvisionedLogonData.toString())) {
                        mcimState = MCIMStatus.mcimNoPin.toString();
                        editor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), mcimState);
                    }
                }
            }
        }
        else {
            mcimState = MCIMStatus.mcimNotInstalled.toString();
            editor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), mcimState);
        }

        editor.commit();

        lgcCtx.setRegistered(isRegistered);
        lgcCtx.setChannel(Channel.valueOf(channelId));
        lgcCtx.setDVType(DVType.valueOf(dvPolicy));
        lgcCtx.setFarmId(farmId);

        lgcCtx.setUserCreationPolicy(UserCreationPolicy.automatic);
        lgcCtx.setAfaria(false);
        lgcCtx.setHttps(Boolean.valueOf(https));

        lgcCtx.setHost(host);
        // Integer.valueOf throws NumberFormatException if the stored port is not a decimal number.
        lgcCtx.setPort(Integer.valueOf(port));
        lgcCtx.setResourcePath(urlsuffix);
        lgcCtx.setAppId(appId);
        lgcCtx.setMCIM(mcim);

        lgcCtx.setSecurtityConfig(srd);

        lgcCtx.setAfariaState(AfariaStatus.valueOf(afariaState));
        lgcCtx.setMCIMState(MCIMStatus.valueOf(mcimState));

        // set current database state
        lgcCtx.setSecureStoreOpen(isStoreOpen());

        MAFLogger.i(LOG_TAG, "isRegistered: " + isRegistered);
        MAFLogger.i(LOG_TAG, "Channel: " + channelId);
        // Provisioning runs only before registration and only when MCIM is absent. A stored
        // kAfariaStatusProvisionComplete re-reads the provisioned data instead of querying again.
        if (!isRegistered) {
            if (!mcim) {

                if (!afariaState.equals(AfariaStatus.kAfariaStatusProvisionComplete.toString())) {
                    confMan.provisionFromAfaria(ctx, lgcCtx);
                }
                else {
                    confMan.readProvisionedData(ctx, lgcCtx);
                }
            }

            MAFLogger.i(LOG_TAG, "Setting Afaria state");

            // The Afaria state is read again from preferences after provisioning, so any state
            // written during the provisioning call replaces the value set above.
            final String afariaStateTemp = prefs.getString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(),
                    AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString());
            lgcCtx.setAfariaState(AfariaStatus.valueOf(afariaStateTemp));
        }
    }

    /**
     * Registers the client with the given context
     * 
     * @param logonContext
     *            The logon context
     * */
    public void register(final LogonCoreContext logonContext) {

        // Caller values are copied into the core context before the check. A caller context that
        // is already registered is answered through registrationFinished without contacting the
        // server.
        updateLogonContext(logonContext);

        if (logonContext.isRegistered()) {

            registrationFinished(false, "Already registered!", 0, null);
        }
        else {
            regMan.register(lgcCtx, appId);
        }
    }

    /**
     * Updates the logon context with data of the given context
     * 
     * @param logonContext
     *            The logon context
     * */
    private void updateLogonContext(final LogonCoreContext logonContext) {
        // Backend credentials are copied only while the vault allows it. If they cannot be read,
        // the error is logged and the remaining fields are still copied.
        try {
            lgcCtx.setBackendUser(logonContext.getBackendUser());
            lgcCtx.setBackendPassword(logonContext.getBackendPassword());
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, "Datavault is closed, sensitive data isn't available!");
        }

        lgcCtx.setDomain(logonContext.getDomain());
        lgcCtx.setSecurtityConfig(logonContext.getSecurtityConfig());
        lgcCtx.setHost(logonContext.getHost());
        lgcCtx.setPort(logonContext.getPort());
        lgcCtx.setFarmId(logonContext.getFarmId());
        lgcCtx.setResourcePath(logonContext.getResourcePath());
        lgcCtx.setHttps(logonContext.isHttps());
        lgcCtx.setSupUserName(logonContext.getSupUserName());
        lgcCtx.setSupPassword(logonContext.getSupPassword());

    }

    /**
     * Checks if client is registered with the front end server
     * 
     * @return true if the client is registered with the front end server, false
     *         otherwise
     * */
    public boolean isRegistered() {
        return lgcCtx.isRegistered();
    }

    /**
     * Performs a full deregistration
     * */
    public void deregister() {
        regMan.deregister(lgcCtx);

        final MCIMStatus state = lgcCtx.getMCIMState();

        // The MCIM state falls back to mcimNoPin after deregistration, except when MCIM is not
        // installed or the passcode was skipped. Those two states are kept.
        switch (state) {
            case mcimNotInstalled:
            case mcimSkipped:
                break;
            default:
                confMan.setMCIMState(MCIMStatus.mcimNoPin);
                lgcCtx.setMCIMState(MCIMStatus.mcimNoPin);
                break;
        }

    }

    /**
     * Cancels the registration process. The user is deregistered and, if the
     * given context is not registered, the store is removed
     * 
     * @param lgCtx
     *            The logon context
     * @throws LogonCoreException
     *             Exception in data vault occurs while deleting it
     * */
    public void cancelRegistration(final LogonCoreContext lgCtx) throws LogonCoreException {

        deregister();

        // The store is removed only when the given context is not registered.
        if (!lgCtx.isRegistered()) {
            removeStore();
        }
    }

    /**
     * Returns the current logon state after refreshing the secure store state
     * 
     * @return The current logon state
     * */
    public LogonState getLogonState() {
        // The open flag is refreshed on every call, because the store can be locked by timeout or
        // lockStore between calls.
        lgcCtx.setSecureStoreOpen(isStoreOpen());
        return lgcCtx.getLogonState();
    }

    /**
     * Creates the secure store and sets the initial app password
     * 
     * @param appPass
     *            The initial app password to be set
     * @param isSharedKeychainEnabled
     *            Not used
     * @throws LogonCoreException
     *             Exception in data vault occurs while creating it
     * */
    public void createStore(final String appPass, final boolean isSharedKeychainEnabled) throws LogonCoreException {

        try {
            storeMan.createStore(appPass, appId);
        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Unlocks the secure store with the given password
     * 
     * @param appPass
     *            The current app password
     * @throws LogonCoreException
     * */
    public void unlockStore(final String appPass) throws LogonCoreException {

        try {
            storeMan.unlockStore(appPass);

            // check if sso pin is correct
            boolean wrongSSOPin = false;

            final LogonState lgCtx = lgcCtx.getLogonState();

            // check sso SSO pin status
            if (lgCtx.isMCIM() && (lgcCtx.getSSOPin() != null)) {

                if (!MCIMStatus.mcimSkipped.equals(lgCtx.getMcimState())) {
                    if (!ClientHub.getInstance().validateSSOPasscode(lgcCtx.getSSOPin())) {
                        wrongSSOPin = true;
                    }
                }
            }

            if (wrongSSOPin) {
                lgCtx.setMcimState(MCIMStatus.mcimInvalidPin);

                // The preferences are fetched again from the context before writing the
                // invalid-pin state.
                prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString(SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(),
                        MCIMStatus.mcimInvalidPin.toString());
                editor.commit();
            }
            else {
                // Synchronize MCIM if necessary
                synchronizeMCIM();
            }

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Locks the secure data store
     * */
    public void lockStore() throws LogonCoreException {
        try {
            storeMan.lockStore();

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());

            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Checks if the secure store exists
     * 
     * @return true if the secure store exists, false otherwise
     * */
    public boolean isStoreAvailable() {

        boolean result = false;

        try {
            // Vault errors are logged and reported as false, so a failure looks the same as a
            // missing store.
            result = storeMan.isStoreAvailable();

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
        }

        return result;
    }

    /**
     * Checks if the secure store is open
     * 
     * @return true if the secure store is open, false otherwise
     * */
    public boolean isStoreOpen() {

        boolean result = false;

        try {
            // Vault errors are logged and reported as false, so a failure looks the same as a
            // locked store.
            result = storeMan.isStoreOpen();

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());

        }
        return result;
    }

    /**
     * Changes the current application password to the given new one
     * 
     * @param currAppPass
     *            The current application password
     * @param newAppPass
     *            The new application password to be set
     * @param isSharedKeychainEnabled
     *            Not used
     * @throws LogonCoreException
     *             Exception in data vault occurs while changing it
     * */
    public void changeApplicationPassword(final String currAppPass, final String newAppPass,
            final boolean isSharedKeychainEnabled) throws LogonCoreException {

        try {
            storeMan.changeApplicationPassword(currAppPass, newAppPass);

            // Keeps the vault policy in step with whether the store now has a password. defaulton
            // becomes defaultoff when the password is off, and defaultoff becomes defaulton when
            // it is on. alwayson and alwaysoff are never changed here.
            if (!storeMan.getPwdOn() && DVType.defaulton.equals(lgcCtx.getDVType())) {
                lgcCtx.setDVType(DVType.defaultoff);
            }
            else if (storeMan.getPwdOn() && DVType.defaultoff.equals(lgcCtx.getDVType())) {
                lgcCtx.setDVType(DVType.defaulton);
            }
            persistDV();

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Changes the backend password
     * 
     * @param pass
     *            The new backend password
     * @throws PreferencesException
     * */
    public void changeBackendPassword(final String pass) throws PreferencesException {

        final Channel channel = (getLogonContext()).getChannel();
        final boolean isHttps = (getLogonContext()).isHttps();
        final String host = (getLogonContext()).getHost();
        final int port = (getLogonContext()).getPort();
        final String resourcePath = (getLogonContext()).getResourcePath();
        final String companyId = (getLogonContext()).getAppId();
        // The password is copied into a final char array so the anonymous listener can write it to
        // the context after the server accepts the change.
        final char[] password = pass.toCharArray();

        logger = new Logger();
        pref = new Preferences(ctx, logger);
        param = new ConnectivityParameters();
        getServiceDoc = new BaseRequest();

        // If the backend user cannot be read while the vault is closed, the error is logged and
        // the request is still sent without a user name.
        try {
            param.setUserName(lgcCtx.getBackendUser());
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }

        // set the new password
        param.setUserPassword(pass);

        reqMan = new RequestManager(logger, pref, param, 1);

        final MySSlChallangeListener c = new MySSlChallangeListener();
        reqMan.setSSLChallengeListener(c);

        if (channel == Channel.REST) {

            String urlLink = "";

            if (isHttps) {
                urlLink = "https://" + host + ":" + port + resourcePath + "/" + companyId;
                MAFLogger.i(LOG_TAG, "REST changeBackendPassword request sent to: " + urlLink);
            }

            else {
                urlLink = "http://" + host + ":" + port + resourcePath + "/" + companyId + "/";
                MAFLogger.i(LOG_TAG, "REST changeBackendPassword request sent to: " + urlLink);
            }

            getServiceDoc.setRequestUrl(urlLink);

        }
        else if (channel == Channel.GATEWAY) {
            try {
                getServiceDoc.setRequestUrl(lgcCtx.getAppEndPointUrl());
                MAFLogger.i(LOG_TAG, "GATEWAY changeBackendPassword request sent to: " + lgcCtx.getAppEndPointUrl());
            } catch (LogonCoreException e) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }

        }
        else if (channel == Channel.IMO) {
            try {
                getServiceDoc.setRequestUrl(lgcCtx.getAppEndPointUrl());
            } catch (LogonCoreException e) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }
        }

        getServiceDoc.useCookies();
        getServiceDoc.setRequestMethod(IRequest.GET);

        getServiceDoc.setListener(new INetListener() {

            public void onSuccess(IRequest request, IResponse response) {

                MAFLogger.i(LOG_TAG, "changeBackendPassword succeeded: " + response.getStatusLine().getStatusCode());
                // Only status 200 counts as success. The new password is put into the context and
                // sent to MCIM only in that case.
                if (response.getStatusLine().getStatusCode() == 200) {

                    MAFLogger.i(LOG_TAG, "changeBackendPassword succeeded ");
                    lcListener.backendPasswordChanged(true);

                    try {
                        lgcCtx.setBackendPassword(String.valueOf(password));
                    } catch (LogonCoreException e) {
                        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
                    }

                    // change/update MCIM for changing the backend pass
                    confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);

                    // Clears the password in memory
                    Arrays.fill(password, ' ');

                }
                else {
                    MAFLogger.e(LOG_TAG, "Response code: " + response.getStatusLine().getStatusCode());
                    lcListener.backendPasswordChanged(false);
                }
            }

            public void onError(IRequest request, IResponse response, IRequestStateElement requestStateElement) {
                lcListener.backendPasswordChanged(false);

                if (response != null) {
                    MAFLogger.e(LOG_TAG,
                            "Error with request: " + Integer.toString(response.getStatusLine().getStatusCode()));
                }
                else {
                    if (requestStateElement.getException() != null) {
                        MAFLogger.e(LOG_TAG, "no SDMResponse: " + requestStateElement.getException().getLocalizedMessage());
                    }
                    else {
                        MAFLogger.e(LOG_TAG, "SDMResponse is null!");
                    }

                }

            }

        });

        reqMan.makeRequest(getServiceDoc);
    }

    final class MySSlChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

        /**
         * Returns false for every chain, so this listener never marks a server as trusted by
         * itself.
         */
        public boolean isServerTrusted(final X509Certificate[] chain) {
            return false;
        }
    }

    /**
     * Persist security store
     * */
    public void persistRegistration() throws LogonCoreException {
        final String mcimPin = lgcCtx.getSSOPin();
        final int vaultTimeOut = lgcCtx.getVaultTimeout();

        addObjectToStore(LogonCore.VAULT_KEY_HOST_NAME, lgcCtx.getHost());
        addObjectToStore(LogonCore.VAULT_KEY_HOST_PORT, Integer.toString(lgcCtx.getPort()));
        addObjectToStore(LogonCore.VAULT_KEY_ISHTTPS, String.valueOf(lgcCtx.isHttps()));
        addObjectToStore(LogonCore.VAULT_KEY_CONNECTION_ID, lgcCtx.getConnId());
        addObjectToStore(LogonCore.VAULT_KEY_ENDPOINT_URL, lgcCtx.getAppEndPointUrl());
        addObjectToStore(LogonCore.VAULT_KEY_ENDPOINT_USER, lgcCtx.getBackendUser());
        addObjectToStore(LogonCore.VAULT_KEY_ENDPOINT_PASSWORD, lgcCtx.getBackendPassword());

        // Afaria credentials are stored only when present and non-empty. An empty array leaves any
        // earlier vault entry untouched.
        if (lgcCtx.getAfariaUser() != null && lgcCtx.getAfariaUser().length > 0) {
            addObjectToStore(LogonCore.VAULT_KEY_AFARIA_USER, String.valueOf(lgcCtx.getAfariaUser()));
        }
        if (lgcCtx.getAfariaPassword() != null && lgcCtx.getAfariaPassword().length > 0) {
            addObjectToStore(LogonCore.VAULT_KEY_AFARIA_PASSWORD, String.valueOf(lgcCtx.getAfariaPassword()));
        }

        addObjectToStore(LogonCore.VAULT_KEY_RESOURCEPATH, lgcCtx.getResourcePath());
        addObjectToStore(LogonCore.VAULT_KEY_SEC_CONFIG, lgcCtx.getSecurtityConfig());
        addObjectToStore(LogonCore.VAULT_KEY_FARMID, lgcCtx.getFarmId());
        addObjectToStore(LogonCore.VAULT_KEY_CERTIFICATE, lgcCtx.getCertificate());
        addObjectToStore(LogonCore.VAULT_KEY_KEYSTORE, regMan.getKeyStoreArray());
        addObjectToStore(LogonCore.VAULT_KEY_MCIM_PASSOCDE, mcimPin);
        addObjectToStore(LogonCore.VAULT_KEY_TIMEOUT, String.valueOf(vaultTimeOut));

        lgcCtx.setPersisted(true);
        // check if MCIM is provisioned
        if (mcimPin != null) {
            final MCIMStatus state = lgcCtx.getMCIMState();
            if (state == MCIMStatus.mcimProvisionedLogonData
                    || state == MCIMStatus.mcimProvisionUnexpectedError
                    || state == MCIMStatus.mcimNoInformation
                    || state == MCIMStatus.mcimValidPin) {
                if (UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
                    confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
                }
                else {
                    confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
                }
            }

        }

        // the keystore array has been saved, it can be cleared in memory
        regMan.cleanKeyStoreArray();
        // empty all memory data
        lgcCtx.clearSensitiveData();

        // Ensure that the current vault storing of the offline EncryptionKey is uptodate
        if (cryptRef != null) {
            final String key = cryptRef.getEncryptionKey(ctx);
            if (key != null) {
                addObjectToStore(LogonCore.VAULT_KEY_SMP_KEY, key);
            }
        }
    }

    /**
     * Returns supportability client certificate information
     * 
     * @param appId
     *            The application ID which is checked against the one stored in
     *            the core
     * @return The required client certificate information
     * */
    private HttpsTrustManager.HttpsClientCertInfo getInnerClientCertInfo(final String appId) throws LogonCoreException {

        // The app id must match the one given to init, compared ignoring case, and must not be
        // null. A null keystore array yields null rather than an exception.
        if (!appId.equalsIgnoreCase(this.appId)) {
            LogonCoreException lce = new LogonCoreException("", "Given application ID does not match the stored one.");
            throw lce;
        }

        final byte[] keystoreArray = regMan.getKeyStoreArray();
        if (keystoreArray == null) {
            return null;
        }
        final ByteArrayInputStream readStream = new ByteArrayInputStream(keystoreArray);
        X509Certificate certBouncy = null;
        PrivateKey privateKey = null;
        try {
            // The keystore is read as PKCS12, unlocked with the backend password, and the backend
            // user is the alias for both the certificate and the key. Any failure is only logged,
            // so the returned object can hold a null certificate and/or key.
            final KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(readStream, lgcCtx.getBackendPassword().toCharArray());
            certBouncy = (X509Certificate) p12.getCertificate(lgcCtx.getBackendUser());
            privateKey = (PrivateKey) p12.getKey(lgcCtx.getBackendUser(), lgcCtx.getBackendPassword().toCharArray());
        } catch (NoSuchAlgorithmException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (CertificateException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IOException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (KeyStoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (UnrecoverableKeyException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }
        return new HttpsTrustManager.HttpsClientCertInfo(certBouncy, privateKey);
    }

    private Map<String, Object> getInnerClientCertInfoMap(final String appId) throws LogonCoreException {

        if (!appId.equalsIgnoreCase(this.appId)) {
            LogonCoreException lce = new LogonCoreException("", "Given application ID does not match the stored one.");
            throw lce;
        }

        final byte[] keystoreArray = regMan.getKeyStoreArray();
        if (keystoreArray == null) {
            return null;
        }
        final ByteArrayInputStream readStream = new ByteArrayInputStream(keystoreArray);
        X509Certificate certBouncy = null;
        PrivateKey privateKey = null;
        try {
            final KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(readStream, lgcCtx.getBackendPassword().toCharArray());
            certBouncy = (X509Certificate) p12.getCertificate(lgcCtx.getBackendUser());
            privateKey = (PrivateKey) p12.getKey(lgcCtx.getBackendUser(), lgcCtx.getBackendPassword().toCharArray());
        } catch (NoSuchAlgorithmException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (CertificateException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IOException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (KeyStoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (UnrecoverableKeyException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }

        // Map keys are X509_KEY for the certificate and PK_KEY for the private key. Either value
        // is null when loading failed.
        final Map<String, Object> result = new HashMap<String, Object>();
        result.put(X509_KEY, certBouncy);
        result.put(PK_KEY, privateKey);

        return result;
    }

    /**
     * Returns supportability client certificate information
     * 
     * @param appId
     *            The application ID which is checked against the one stored in
     *            the core
     * @return The required client certificate information
     * */
    public static HttpsTrustManager.HttpsClientCertInfo getClientCertInfo(final String appId) throws LogonCoreException {
        return LogonCore.getInstance().getInnerClientCertInfo(appId);
    }

    public static Map<String, Object> getClientCertInfoMap(final String appId) throws LogonCoreException {
        return LogonCore.getInstance().getInnerClientCertInfoMap(appId);
    }

    public void getDefaultValues() {
    }

    /**
     * Returns the logon context of the core
     * 
     * @return Logon context instance
     * */
    public LogonCoreContext getLogonContext() {
        // The context is built lazily when missing. This requires init to have run, since
        // initLogonContext reads ctx, appId and the preferences.
        if (lgcCtx == null) {
            initLogonContext(ctx);
        }
        return lgcCtx;
    }

    /**
     * Updates all application settings
     * */
    public void updateApplicationSettings() {
        regMan.getLogonChannel().updateAppSettings();
        try {
            // Only values the settings update produced are written. Existing vault entries are
            // kept when a value is null.
            if (lgcCtx.getConnId() != null) {
                addObjectToStore(LogonCore.VAULT_KEY_CONNECTION_ID, lgcCtx.getConnId());
            }
            if (lgcCtx.getAppEndPointUrl() != null) {
                addObjectToStore(LogonCore.VAULT_KEY_ENDPOINT_URL, lgcCtx.getAppEndPointUrl());
            }
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, "addObjectToStore error");
        }
    }

    /**
     * Store the given String value in the secure data store with the given id
     * 
     * @param id
     *            The id for the value to be stored with
     * @param value
     *            The String value to be stored
     * @throws LogonCoreException
     *             Exception in data vault occurs while adding an object to it
     * */
    public void addObjectToStore(final String id, final String value) throws LogonCoreException {
        // A null value is ignored without error, so the existing vault entry under this id stays
        // as it was. The byte array overload below has no such check and passes null to the store
        // manager.
        if (value == null) {
            return;
        }

        try {
            storeMan.addDataToStore(id, value);

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Returns the value with the given id from the secure store
     * 
     * @param id
     *            The id of the value to be retrieved
     * @return The String value with the given id
     * @throws LogonCoreException
     *             Exception in data vault occurs while getting an object from it
     * */
    public String getObjectFromStore(final String id) throws LogonCoreException {
        try {
            return storeMan.getDataFromStore(id);

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Stores the given byte array value in the secure data store with the given
     * id
     * 
     * @param id
     *            The id for the value to be stored with
     * @param value
     *            The byte array value to be stored
     * @throws LogonCoreException
     *             Exception in data vault occurs while adding an object to it
     * */
    public void addObjectToStore(final String id, final byte[] value) throws LogonCoreException {
        try {
            storeMan.addDataToStore(id, value);

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Returns the value with the given id from the secure store
     * 
     * @param id
     *            The id of the value to be retrieved
     * @return The byte array value for the given id
     * @throws LogonCoreException
     *             Exception in data vault occurs while getting the object from
     *             it
     * */
    public byte[] getByteObjectFromStore(final String id) throws LogonCoreException {
        try {
            return storeMan.getByteDataFromStore(id);

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Returns the application ID which was set in the init() method
     * 
     * @return The current application ID
     * */
    public String getApplicationId() {
        return appId;
    }

    /**
     * Sets the logon core listener
     * 
     * @param lcListener
     *            The listener implementation of the callback interface
     *            {@link LogonCoreListener}
     * */
    public void setLogonCoreListener(final LogonCoreListener lcListener) {
        this.lcListener = lcListener;
    }

    /**
     * Sets password policy
     * 
     * @param policy
     *            The password policy to be set
     * @throws LogonCoreException
     * */
    public void setSecureStorePasswordPolicy(final DataVault.DVPasswordPolicy policy) throws LogonCoreException {
        try {
            // A caller's policy takes effect only while no server policy is active and the
            // argument is not null. Otherwise the policy chosen at registration is applied again.
            if (isPolicyWritable && policy != null) {
                storeMan.setSecureStorePasswordPolicy(policy);
            }
            else {
                storeMan.setSecureStorePasswordPolicy(this.policy);
                MAFLogger.w(LOG_TAG, "Vault policy isn't writable, default was set!");
            }
        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }

    }

    /**
     * Gets the current password policy
     * 
     * @return The password policy, which is set
     * @throws LogonCoreException
     *             Exception in data vault occurs while getting the password
     *             policy
     * */
    public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws LogonCoreException {
        try {
            return storeMan.getSecureStorePasswordPolicy();

        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    /**
     * Removes the current existing store
     * */
    public void removeStore() throws LogonCoreException {
        try {
            storeMan.removeStore();
        } catch (DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Data vault exception: " + e.getErrorCode());
            throw new LogonCoreException(String.valueOf(e.getErrorCode()), e.getMessage(), e);
        }
    }

    @Override
    public void registrationFinished(final boolean success, final String message, final int pswSet,
            final DataVault.DVPasswordPolicy onlinePolicy) {

        lgcCtx.setRegistered(success);
        Map<String, String> confPropMap = lgcCtx.getConfPropMap();
        DataVault.DVPasswordPolicy dvPolicy = onlinePolicy;
        // The server policy is ignored when the configuration property "d:PasswordPolicyEnabled"
        // equals "false" in any letter case. The flow then takes the locally built default below.
        if (confPropMap != null && confPropMap.get("d:PasswordPolicyEnabled") != null
                && confPropMap.get("d:PasswordPolicyEnabled").equalsIgnoreCase("false")) {
            dvPolicy = null;
        }
        final SharedPreferences prefs = ctx.getSharedPreferences(LogonCore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        setDefaultPasscodePolicy(dvPolicy, prefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY
                .toString(), "defvalue"));
        final SharedPreferences.Editor editor = prefs.edit();
        // Registration data is written only on success. Commit still runs so the passcode status
        // written by setDefaultPasscodePolicy is not affected.
        if (success) {
            editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), success);
            editor.putString(SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), regMan.getLogonChannel()
                    .getChannelId().toString());
            editor.putString(SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX.toString(), lgcCtx.getResourcePath());
            editor.putString(SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), lgcCtx.getAppId());
        }
        editor.commit();
        // A server policy is kept as the active one and locks callers out of changing it, since
        // isPolicyWritable becomes false. Its lock timeout becomes the vault timeout that
        // persistRegistration later stores under VAULT_KEY_TIMEOUT.
        if (dvPolicy != null) {
            this.policy = dvPolicy;
            isPolicyWritable = false;
            int vaultTimeOut = dvPolicy.getLockTimeout();
            lgcCtx.setVaultTimeout(vaultTimeOut);
        }
        else {
            // No usable server policy leaves a local default: 3 retries and a minimum length of 8.
            // isPolicyWritable becomes true, so setSecureStorePasswordPolicy will then accept a
            // caller's policy.
            policy = new DataVault.DVPasswordPolicy();
            policy.setRetryLimit(3);
            policy.setMinLength(8);
            MAFLogger.i(LOG_TAG, "No password policy has been retrieved from server, setting default policy.");
            isPolicyWritable = true;
        }
        // The forwarded policy is always the field, never the raw server argument, so listeners
        // see the local default when the server sent none or it was disabled.
        lcListener.registrationFinished(success, message, pswSet, policy);
    }

    @Override
    public void deregistrationFinished(final boolean success) {
        if (success) {
            lgcCtx.setRegistered(false);
            final SharedPreferences.Editor editor = prefs.edit();
            // TODO There is another place setting ISUSERREGISTERED , think of a way to
            // enhance this
            editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_ISUSERREGISTERED.toString(), false);
            // A successful deregistration resets the Afaria state to not installed. The next
            // initLogonContext on an unregistered app then runs provisionFromAfaria again.
            final String afariaStateTemp = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled.toString();
            editor.putString(SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS.toString(), afariaStateTemp);
            editor.commit();
        }

        lcListener.deregistrationFinished(success);
    }

    @Override
    public void backendPasswordChanged(final boolean success) {
        lcListener.backendPasswordChanged(success);
    }

    @Override
    public void applicationSettingsUpdated() {
        lcListener.applicationSettingsUpdated();
    }

    @Override
    public void traceUploaded() {
        lcListener.traceUploaded();
    }

    /**
     * Sets the default password policy for datavault
     * */
    private void setDefaultPasscodePolicy(final DataVault.DVPasswordPolicy dvPolicy, final String paswPolicy) {
        // Decision order matters because each later check overwrites dvtype. For example, with a
        // server policy that forbids the default password and a stored value of "defaulton", the
        // first block picks alwayson and the defaulton block leaves it unchanged. With no server
        // policy and "defaultoff", only the last block applies and the result is defaultoff. The
        // value "defvalue" is the fallback that registrationFinished passes when nothing was
        // stored, and it is handled like defaulton.
        final SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        DVType dvtype = null;
        final SharedPreferences.Editor editor = prefs.edit();
        if (dvPolicy != null) {

            // A server policy that forbids the default password forces alwayson and a persisted
            // passcode status of true, whatever the stored vault policy says.
            if (!dvPolicy.getIsDefaultPasswordAllowed() || "alwayson".equalsIgnoreCase(paswPolicy)) {
                dvtype = DVType.alwayson;
                editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true);
            }
        }
        else {
            if ("alwayson".equalsIgnoreCase(paswPolicy)) {

                dvtype = DVType.alwayson;
                editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true);
            }

        }
        // Check always off
        if ("alwaysoff".equalsIgnoreCase(paswPolicy)) {
            if (dvPolicy == null) {
                dvtype = DVType.alwaysoff;
                editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), false);

            }
            else {
                // alwaysoff is kept only when no server policy exists or the server policy allows
                // the default password. Otherwise the earlier alwayson result stands.
                if (dvPolicy.getIsDefaultPasswordAllowed()) {
                    dvtype = DVType.alwaysoff;
                    editor.putBoolean(SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), false);
                }
            }

        }
        // Check default value
        if ("defvalue".equalsIgnoreCase(paswPolicy) || "defaulton".equalsIgnoreCase(paswPolicy)) {
            if (dvPolicy == null) {
                dvtype = DVType.defaulton;
            }
            else {
                if (dvPolicy.getIsDefaultPasswordAllowed()) {
                    dvtype = DVType.defaulton;
                }
            }
        }
        // Check default off
        if ("defaultoff".equalsIgnoreCase(paswPolicy)) {
            if (dvPolicy == null) {
                dvtype = DVType.defaultoff;
            }
            else {
                if (dvPolicy.getIsDefaultPasswordAllowed()) {
                    dvtype = DVType.defaultoff;
                }
            }
        }
        editor.commit();
        lgcCtx.setDVType(dvtype);
        persistDV();
    }

    /**
     * Persist the vault policy
     * */
    public void persistDV() {
        // getDVType must be non-null here, because its name is stored as the vault policy
        // preference.
        final SharedPreferences prefs = ctx.getSharedPreferences(
                LogonCore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY
                .toString(), lgcCtx.getDVType().toString());
        editor.commit();
    }

    /**
     * Set sso passcode
     * 
     * @param passwd
     *            The SSO passcode
     * @throws LogonCoreException
     * */
    public void setSSOPasscode(final String passwd) throws LogonCoreException {

        try {
            // A failure to hold the pin is only printed. Provisioning still runs with the given
            // passcode, followed by the MCIM synchronisation.
            lgcCtx.setSSOPin(passwd);
        } catch (LogonCoreException e) {
            e.printStackTrace();
        }
        confMan.provisionFromMCIM(ctx, lgcCtx, passwd);
        // Synchronize MCIM if necessary
        synchronizeMCIM();
    }

    /**
     * Skip sso passcode
     * */
    public void skipSSOPasscode() {
        // The skipped state is persisted. unlockStore and synchronizeMCIM then no longer validate
        // or provision from MCIM.
        lgcCtx.setMCIMState(MCIMStatus.mcimSkipped);
        final SharedPreferences prefs = ctx.getSharedPreferences(
                LogonCore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS
                .toString(), LogonCore.MCIMStatus.mcimSkipped.toString());
        editor.commit();
    }

    /**
     * Sets the application to the background or foreground state
     * 
     * @param inForeground
     *            The application is in foreground
     * */
    public void setAppInForegroundState(final boolean inForeground) {

        if (inForeground) {
            final boolean dbState = isStoreOpen();
            if (dbState) {
                storeMan.resetTimeout();
                // no timeout in foreground
                storeMan.setTimeout(0);
                // In the foreground the offline encryption key is restored from the vault into the
                // encryption manager. In the background it is cleared, whether or not the store
                // was open.
                final String key = storeMan.getDataFromStore(LogonCore.VAULT_KEY_SMP_KEY);
                if (key != null && cryptRef != null) {
                    cryptRef.setEncryptionKey(key, ctx);
                }

                // Synchronize MCIM if necessary when application coming
                // to front
                synchronizeMCIM();
            }

        }
        else {
            // background
            int vaultTimeOut = 0;
            // only if database is open
            if (isStoreOpen()) {
                storeMan.resetTimeout();
                // The stored timeout is a decimal string. For example, "300" sets a timeout of
                // 300. A missing or unparsable value leaves 0, which locks the store at once.
                final String timeout = storeMan.getDataFromStore(LogonCore.VAULT_KEY_TIMEOUT);
                if (timeout != null) {
                    try {
                        vaultTimeOut = Integer.valueOf(timeout);
                    } catch (NumberFormatException e) {
                        MAFLogger.e(LOG_TAG, "Invalid timeout value in data vault!");
                    }
                }

                // now check if it has value other than 0
                if (vaultTimeOut != 0) {
                    // set timeout
                    storeMan.setTimeout(vaultTimeOut);
                }
                else {
                    // no timeout, so lock it immediately
                    storeMan.lockStore();
                }

            }
            if (cryptRef != null) {
                cryptRef.setEncryptionKey(null, ctx);
            }
        }

    }

    /**
     * Set afaria credentials
     * 
     * @param username
     *            The afaria username
     * @param password
     *            The afaria password
     * */
    public void setAfariaCredentials(final String username, final String password) {
        try {
            // Both arguments must be non-null, since toCharArray is called on them. Provisioning
            // runs even when the vault refused the credentials.
            lgcCtx.setAfariaUser(username.toCharArray());
            lgcCtx.setAfariaPassword(password.toCharArray());
        } catch (LogonCoreException e) {
            // datavault is closed, afaria credentials aren't available
            MAFLogger.e(LOG_TAG, "Afaria credentials couldn't be saved!");
        }

        confMan.provisionFromAfaria(ctx, lgcCtx);
    }

    /**
     * Synchronize MCIM data from MCIM database
     * */
    private void synchronizeMCIM() {

        boolean mcimAvailable = false;

        // Synchronisation runs only when ClientHub reports MCIM available and the user has not
        // skipped the passcode. MCIM values are written back only for a registered user in one of
        // the three listed states.
        if (ClientHub.getInstance().isAvailable()) {
            if (!MCIMStatus.mcimSkipped.equals(lgcCtx.getMCIMState())) {
                mcimAvailable = true;
            }
        }

        if (mcimAvailable) { // check if MCIM is in service
            try {

                confMan.provisionFromMCIM(ctx, lgcCtx, lgcCtx.getSSOPin());

                final MCIMStatus mcimState = lgcCtx.getMCIMState();
                if ((mcimState == MCIMStatus.mcimProvisionedLogonData
                        || mcimState == MCIMStatus.mcimProvisionUnexpectedError || mcimState == MCIMStatus.mcimNoInformation)
                        && lgcCtx.isRegistered()) {

                    // Update MCIM values
                    if (UserCreationPolicy.certificate.equals(lgcCtx.getUserCreationPolicy())) {
                        confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Afaria);
                    }
                    else {
                        confMan.updateMCIM(ctx, lgcCtx, ConfigurationManager.CredentialType.Basic);
                    }
                    MAFLogger.i(LOG_TAG, "MCIM state has been refreshed");
                }

            } catch (LogonCoreException e) {
                MAFLogger.e(LOG_TAG, "Datavault error: " + e.getErrorCode());
            }

        }
    }

}
