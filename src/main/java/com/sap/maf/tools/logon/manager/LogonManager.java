package com.sap.maf.tools.logon.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.tools.logon.core.reg.IMOChannelReflection;
import com.sap.maf.tools.logon.logonui.SSOPasscodeEntryDialog;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main entry point for the logon component. This class shall be used as the interface for all
 * functionality provided by the logon component.<p>
 * LogonManager is implemented as a Singleton. Use:
 * <pre>LogonManager.getInstance();</pre>
 *
 */
public class LogonManager implements LogonCoreListener {
    
    private LogonCore lgCore;
    private Context ctx;
    private LogonContext lgCtx;
    private LogonContextListener lgCtxListener;
    private IMOChannelReflection imoChannel;
    private LogonConnection logCon;
    private String appId;
    
    /**
     * Flag indicating if the used connection is secured (https) or not. 
     * Will be set when onboarding is invoked with the corresponding logon context.
     */
    private boolean isHttpsConnection = false;
    
    private Map<String, LogonField> supFields;
    private boolean mcimReady = false;
    
    /**
     * Listener callbacks posted here run on pool threads, not on the UI thread.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Stores full definition of LogonManagerException which may be signalled to the application
     * as a reason of problem occurred while working with some method of LogonManager.
     *
     */
    public static class LogonManagerException extends Exception {
        
        private static final long serialVersionUID = -2239070213732599113L;
        
        private final String errorCode;

        public String getErrorCode() {
            return errorCode;
        }
        
        public LogonManagerException(String errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }
        
        public LogonManagerException(String errorCode, String msg, Throwable t) {
            super(msg, t);
            this.errorCode = errorCode;
        }
    }
    
    private final static String LOG_TAG = "LOGON_MANAGER";
    private final static String ERROR_INVALID_VAULT_PASSWORD = "ERROR_INVALID_VAULT_PASSWORD";
    private final static String ERROR_REMOVE_VAULT = "ERROR_REMOVE_VAULT";
    private final static String ERROR_UNLOCK_VAULT = "ERROR_UNLOCK_VAULT";
    private final static String ERROR_UNDEFINED_UI_FIELD = "ERROR_UNDEFINED_UI_FIELD";
    private final static String ERROR_IN_LOGON_FIELDS = "ERROR_IN_LOGON_FIELDS";
    private final static String ERROR_INVALID_SSO_PASSCODE = "ERROR_INVALID_SSO_PASSCODE";
    private final static String ERROR_PASSCODE_TIMEOUT = "PASSCODE_TIMEOUT";

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance. That thread
     * must have a Looper, and timeOutRunnable runs on it.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Ensure that connection data are on logout, otherwise
            // next logon process works in wrong mode.
            logCon = lgCtx.getLogonConnection();
            logCon.setAtLogout(true);
            // Stop the passcode loop in registrationFinished
            logCon.setAtPasscodeInput(false);
            lgCtx.setLogonConnection(logCon);
            try {
                // Resolve LogonContext for logoff process
                internalResolveLogonContext(lgCtx);
            } catch (LogonManagerException e) {
                MAFLogger.e(LOG_TAG, "failed to resolve logon context!");
            }
            // Call callback onLogonFailed to inform application
            MAFLogger.i(LOG_TAG, "Calling onLogonFailed with timeout");
            // Uses the listener and context saved by the last resolveLogonContext call.
            lgCtxListener.onLogonFailed(lgCtx, ERROR_PASSCODE_TIMEOUT, new LogonManagerException(ERROR_PASSCODE_TIMEOUT, "Timeout has expired on passcode input."));
        }
    };

    // Hide the default constructor and effectively make the
    // class a Singleton
    private LogonManager() {
        lgCore = LogonCore.getInstance();
        lgCore.setLogonCoreListener(this);
        // The map is empty until init fills it. getLogonContextFromCore reads from it, so init
        // must run before any context is built.
        supFields = new HashMap<String, LogonField>();
    }

    /**
     * This method returns the instance of this LogonManager.
     * @return Instance of LogonManager.
     */
    public static LogonManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * The holder class delays construction until the first getInstance call, and class
         * initialization makes that construction happen only once.
         */
        public static final LogonManager INSTANCE = new LogonManager();
    }

    /**
     * This method does the initialization of LogonCore, which is required on every application 
     * start.<br>
     * It is recommended that init() method is invoked in custom {@link android.app.Application} 
     * subclass. This will guarantee it is called when application is started and before Activity 
     * creation.
     * @param ctx Application context.
     * @param appId App id of MAF application.
     * @throws LogonManagerException if initialization fails.
     */
    public void init(Context ctx, String appId) throws LogonManagerException {
        this.ctx = ctx;
        this.appId = appId;

        MAFLogger.i(LOG_TAG, "Initialization of input fields");
        //Create objects which represents supported input fields
        supFields.put("SUP_SERVER_URL", new DefaultLogonField(
            "SUP_SERVER_URL", true));
        supFields.put("ENDPOINTUSER",
            new DefaultLogonField("ENDPOINTUSER", true));
        supFields.put("ENDPOINTPASSWORD", new DefaultLogonField(
            "ENDPOINTPASSWORD", true));
        supFields.put("AFARIAUSER",
            new DefaultLogonField("AFARIAUSER", false));
        supFields.put("AFARIAPASSWORD",
            new DefaultLogonField("AFARIAPASSWORD", false));
        supFields.put("USERNAME",
            new DefaultLogonField("USERNAME", false));
        supFields.put("ACTIVATIONCODE",
            new DefaultLogonField("ACTIVATIONCODE", false));
        supFields.put("GENERAL_VAULT_PASSWORD",
            new DefaultLogonField("GENERAL_VAULT_PASSWORD", false));
        // The port field takes decimal input and starts out empty.
        supFields.put("SUP_SERVER_PORT",
            new DefaultLogonField("SUP_SERVER_PORT", "", true,
                LogonField.FieldTypeEnum.NUMBER_DECIMAL));
        supFields.put("SUP_SERVER_FARMID",
            new DefaultLogonField("SUP_SERVER_FARMID", false));
        supFields.put("SECURITYCONFIG",
            new DefaultLogonField("SECURITYCONFIG", false));
        supFields.put("URL_SUFFIX",
            new DefaultLogonField("URL_SUFFIX", false));
        supFields.put("MCIMPASSCODE",
            new DefaultLogonField("MCIMPASSCODE", false));

        //set imoChannel
        try {
            // imoChannel stays null when the library class is absent. Only the IMO channel path
            // uses it.
            imoChannel = new IMOChannelReflection();
        } catch (ClassNotFoundException e) {
            MAFLogger.i(LOG_TAG, e.getLocalizedMessage() + " library is missing.");    
        } catch (InstantiationException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }
        
        lgCore.init(ctx, appId);
    }

    /**
     * This method locks the vault (applies passcode).
     * @throws LogonManagerException if vault locking fails.
     */
    public void lockVault() throws LogonManagerException {
        try {
            lgCore.lockStore();
        } catch (LogonCoreException e) {
            throw new LogonManagerException(ERROR_UNLOCK_VAULT, "Vault couldn't be locked!", e);
        }
    }

    /**
     * This method stores the passcode status in shared preference of the application.
     * @param state The passcode state set by the user.
     */
    public void setPasscodeState(boolean state) {
        // commit writes synchronously, so the state is on disk when this method returns.
        SharedPreferences.Editor editor = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE).edit();        
        editor.putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), state);            
        editor.commit();   
    }
    
    /**
     * This method retrieves the passcode status from the shared preference of the application.
     * @return The passcode state.
     */
    public boolean getPasscodeState(){
        // When nothing is stored, the passcode counts as enabled, and that default is written
        // back.
        boolean state = true;        
        SharedPreferences prefs = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE); 
        if (prefs.contains(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString())) {            
            state = prefs.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true); 
        } else {    
            // this case occurs during clearing all data of application, 
            // so we need to reset state to be ready to ask if passcode will be set during next onboarding 
            SharedPreferences.Editor editor = prefs.edit();        
            editor.putBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSCODESTATUS.toString(), true);            
            editor.commit();   
        }
        return state;
    }

    /**
     * This method will do the onboarding process in two steps asynchronously. In the first step all 
     * onboarding data will be collected from the user. In the second step if a secure store was 
     * created or opened successfully, then onboarding process will be made user-less.
     * @param lgCtx New LogonContext object to be used in this run of onboarding process.
     * @param listener A listener object tht is being notified about major events within the 
     *        onboarding process:
     *          <UL>
     *              <LI>When the first step is finished</LI>
     *              <LI>When the onboarding process has been finished successfully</LI>
     *              <LI>When the onboarding process has been finished with an exception</LI>
     *          </UL>
     */
    public void resolveLogonContextAsync(final LogonContext lgCtx, final LogonContextListener listener) {
        // Only the listener callbacks go through the thread pool. Validation, registration and
        // vault unlocking run on the calling thread, and so does the SSO wait.
        resolveLogonContext(lgCtx, listener, true);
    }

    private void resolveLogonContext(final LogonContext logonContext, final LogonContextListener logonContextListener,
        boolean useThreadPool) {
        MAFLogger.i(LOG_TAG, "Start onboarding process");

        if (logonContext == null) {
            throw new IllegalArgumentException("LogonContext must not be null");
        }

        if (logonContextListener == null) {
            throw new IllegalArgumentException("LogonContextListener must not be null");
        }

        // Set before resolving because doIMOVault reads isHttpsConnection.
        setHttpsConnection(logonContext.getLogonConnection().isHttps());

        try {
            // Stored in fields first, because registrationFinished and timeOutRunnable call back
            // through them.
            lgCtxListener = logonContextListener;
            lgCtx = logonContext;
            logonContext.setApplicationContext(ctx);
            MAFLogger.i(LOG_TAG, "internal resolve started");
            internalResolveLogonContext(logonContext);

            // At logout the caller receives a fresh context from the core whose connection is
            // marked as logout. When neither flag is set, no callback is made here; the
            // registration result arrives through registrationFinished.
            if (logonContext.getLogonConnection().isAtLogout()) {
                final LogonContext emptyLogonContext = getLogonContext(null);
                // Logout indication //
                emptyLogonContext.setLogonConnection(LogonConnection.getInstanceOnLogout());
                if (useThreadPool) {
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            logonContextListener.onLogonCanceled(emptyLogonContext);
                        }
                    });
                } else {
                    logonContextListener.onLogonCanceled(emptyLogonContext);
                }
            } else if (logonContext.getLogonConnection().isAtVaultScreen()) {
                // Server logon data are correct so to perform onboarding
                // successfully only the SSO Passcode has to be prompted
                final boolean validSSOState = (ClientHub.getInstance().isAvailable()
                    && null == lgCore.getLogonContext().getSSOPin() && !LogonCore.MCIMStatus.mcimSkipped.equals(lgCore
                    .getLogonContext().getMCIMState()));
                if (validSSOState
                    || (LogonCore.MCIMStatus.mcimInvalidPin.equals(LogonCore.getInstance().getLogonContext()
                        .getMCIMState()) && !LogonCore.MCIMStatus.mcimSkipped.equals(lgCore.getLogonContext()
                        .getMCIMState()))) {
                    // Posted to the pool even when useThreadPool is false. This keeps the listener
                    // off the thread that is about to block in wait().
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            logonContextListener.onSSOPinExpired();
                        }
                    });

                    // Blocks the calling thread on this manager's monitor until notifyManager sets
                    // mcimReady. An interrupt is only logged and the loop waits again, so
                    // notifyManager is the only way out. It must therefore be called from a
                    // different thread than the one running this method.
                    synchronized (LogonManager.this) {
                        // Reset lgManager.mcimReady before wait process
                        // in case of invalided ssopin
                        mcimReady = false;

                        // Wait until demanded value is supplied by the caller,
                        // where the thread loop is necessary to avoid spurious wakeups.
                        while (!mcimReady) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                MAFLogger.e(LOG_TAG, "Manager is interrupted!");
                            }
                        }
                    }

                    // Store state of SSO authentication result
                    // This state will be used before server logon is going //
                    SharedPreferences pref = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // The MCIM state is persisted before it is evaluated, so it survives even when
                    // one of the exceptions below is thrown.
                    editor.putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS.toString(), lgCore.getLogonContext().getMCIMState().toString());
                    editor.commit();
                    LogonCore.MCIMStatus status = lgCore.getLogonContext().getMCIMState();
                    // Only valid pin, provision complete and provisioned logon data count as
                    // success. Every other state maps to an error code or to skipping.
                    if (!LogonCore.MCIMStatus.mcimValidPin.equals(status)
                        && !LogonCore.MCIMStatus.mcimProvisionComplete.equals(status)
                        && !LogonCore.MCIMStatus.mcimProvisionedLogonData.equals(status)) {
                        if (LogonCore.MCIMStatus.mcimInvalidPin.equals(status)) {
                            // Entered passcode was invalid
                            throw new LogonManagerException("200", "invalid pin");
                        } else if (SSOPasscodeEntryDialog.isCanceled()) {
                            // User has canceled operation //
                            throw new LogonManagerException("201", "user canceled operation");
                        } else if (LogonCore.MCIMStatus.mcimSkipped.equals(status)) {
                            // When MCIM was skipped, no exception is thrown and the flow continues
                            // to onLogonFinished.
                            lgCore.skipSSOPasscode();
                        } else if (SSOPasscodeEntryDialog.isForgot()) {
                            // Invalid number of attempts has occurred
                            // or user demanded to reset passcode //
                            throw new LogonManagerException("203", "user forgot sso pin");
                        } else {
                            // Unexpected error occurred //
                            throw new LogonManagerException("204", "unexpected error");
                        }
                    } else {
                        MAFLogger.i(LOG_TAG, "MCIM pin is correct");
                    }
                }

                if (useThreadPool) {
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            logonContextListener.onLogonFinished(logonContext);
                        }
                    });
                } else {
                    logonContextListener.onLogonFinished(logonContext);
                }
            }

        } catch (final DataVaultException e) {
            MAFLogger.e(LOG_TAG, "Vault password error", e);
            if (useThreadPool) {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        logonContextListener.onLogonFailed(logonContext, e.getMessage(), e);
                    }
                });
            } else {
                logonContextListener.onLogonFailed(logonContext, e.getMessage(), e);
            }
        } catch (final LogonManagerException e) {
            String message = "Calling onLogonFailed, " + e.getMessage();
            if (e.getCause() != null) {
                message += ", " + e.getCause().getMessage();
            }
            MAFLogger.i(LOG_TAG, message);
            if (useThreadPool) {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        logonContextListener.onLogonFailed(logonContext, e.getErrorCode(), e);
                    }
                });
            } else {
                logonContextListener.onLogonFailed(logonContext, e.getErrorCode(), e);
            }
        } catch (final LogonCoreException e) {
            MAFLogger.e(LOG_TAG, "failed to validate SSO Pincode from MCIM!");
            final LogonManagerException lme = new LogonManagerException(e.getErrorCode(), e.getMessage(), e);
            if (useThreadPool) {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        logonContextListener.onLogonFailed(logonContext, lme.getErrorCode(), lme);
                    }
                });
            } else {
                logonContextListener.onLogonFailed(logonContext, lme.getErrorCode(), lme);
            }
        }
    }

    /**
     * This method will do the offboarding process synchronously. The secure store will be removed 
     * together with data. Considering this, the onboarding process will reinitialize the secure 
     * store.
     * @throws LogonManagerException In case of not being able to resolve logon context.
     */
    public void resolveLogout() throws LogonManagerException {
        // Without an earlier resolve, the context is rebuilt from the core.
        if (lgCtx == null) {
            lgCtx = getLogonContextFromCore(ctx);
        }

        if (lgCtx != null && lgCtx.getLogonConnection() != null) {
            // The logout flag routes internalResolveLogonContext to deregister before the store is
            // removed.
            lgCtx.getLogonConnection().setAtLogout(true);
            internalResolveLogonContext(lgCtx);
        }

        try {
            lgCore.removeStore();
        } catch (LogonCoreException e) {
            throw new LogonManagerException(ERROR_REMOVE_VAULT, "Vault couldn't be removed!", e);
        }
        // Remove all session cookies after a store removal
        if (lgCtx != null) {
            // The sync manager is created before CookieManager is used, as older Android versions
            // require.
            CookieSyncManager.createInstance(lgCtx.getApplicationContext());
            final CookieManager instance = CookieManager.getInstance();
            instance.removeAllCookie();
        }

        // Set status to finished
        if (lgCtx != null && lgCtx.getLogonConnection() != null) {
            // All three flags are cleared so the next onboarding does not start at logout, the
            // vault screen or the passcode input.
            lgCtx.getLogonConnection().setAtLogout(false);
            lgCtx.getLogonConnection().setAtVaultScreen(false);
            lgCtx.getLogonConnection().setAtPasscodeInput(false);
        }
    }

    private void doIMOVault(LogonContext logonContext) throws LogonManagerException {
        MAFLogger.i(LOG_TAG, "Unlock DataVault process started");

        checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
        try {
            String pwd = logonContext.getLogonField("GENERAL_VAULT_PASSWORD")
                    .getStrValue();
            lgCore.unlockStore(pwd);
            MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getMessage(), e);
            
            // A store that still exists means the password was wrong. A missing store removes the
            // IMO user, and the HTTPS and client steps still run.
            if (lgCore.isStoreAvailable()) {
                // Vault still exists and is just being locked
                throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
            } else {
                try {
                    // Remove the IMO user
                    imoChannel.deleteIMOUser();    
                } catch (IllegalArgumentException e1) {
                    MAFLogger.e(LOG_TAG, e1.getLocalizedMessage());
                }
            }
        }
        
        // Run the HTTPS procedure if HTTPS is used
        if (isHttpsConnection) {
            try {
                imoChannel.httpsProcedure(this);
            } catch (IllegalArgumentException e) {
                MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
            }    
        }
        
        
        // We are finished so run the IMO-client
        try {
            imoChannel.startClient();
        } catch (IllegalArgumentException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }
    }
    
    private void doRESTVault(LogonContext logonContext) throws LogonManagerException {
        MAFLogger.i(LOG_TAG, "Unlock DataVault process started");
        
        checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
        try {
            String pwd = logonContext.getLogonField("GENERAL_VAULT_PASSWORD")
                    .getStrValue();
            
            // With passcode disabled, the store is unlocked with null instead of the field value.
            if (!logonContext.getPasscodeState()){
                pwd = null;
            }
            
            lgCore.unlockStore(pwd);
            MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getMessage(), e);
            
            // Vault no longer exists, so log off
            if (!lgCore.isStoreAvailable()) {
                logonContext.getLogonConnection().setAtLogout(true);
                internalResolveLogonContext(logonContext);
            }
            throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
        }
               
    }
    
    private void doVault(LogonContext logonContext) throws LogonManagerException {
        MAFLogger.i(LOG_TAG, "Unlock DataVault process started");
        
        checkFieldValues(logonContext, "GENERAL_VAULT_PASSWORD");
        try {
            String pwd = logonContext.getLogonField("GENERAL_VAULT_PASSWORD")
                    .getStrValue();
            lgCore.unlockStore(pwd);
            MAFLogger.i(LOG_TAG, "DataVault successfully unlocked");
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getMessage(), e);
            
            // Both cases use the same error code; only the message tells a wrong password from a
            // deleted vault.
            if (lgCore.isStoreAvailable()) {
                // Vault still exists and is just being locked
                throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Invalid vault password", e);
            } else {
                throw new LogonManagerException(ERROR_INVALID_VAULT_PASSWORD, "Vault has been deleted.", e);
            }            
        }
               
    }
    
    private void checkFieldValues(LogonContext logonContext, String... logonFieldIds) throws LogonManagerException {
        boolean found = false;
        LogonField lf;
        for (String id : logonFieldIds) {
            lf = logonContext.getLogonField(id);
            if (lf == null) {
                // An id with no field in the context counts as a caller error, separate from
                // invalid input.
                throw new LogonManagerException(ERROR_UNDEFINED_UI_FIELD, "Unknown field: " + id);
            }
            // Fields already in the VALID state are not validated again.
            if (!lf.getValidationState().equals(LogonField.ValidationStateEnum.VALID)) {
                // A true result from validateField marks invalid data. Because of the
                // short-circuit, once one field is invalid the remaining fields are not validated.
                found = found || lf.validateField();
            }
        }

        if (found) {
            // the LogonFields contained invalid values //
            throw new LogonManagerException(ERROR_IN_LOGON_FIELDS, "At least one of the input fields contains invalid data");
        }
    }

    private void internalResolveLogonContext(LogonContext logonContext) throws LogonManagerException {
        boolean atLogout = logonContext.getLogonConnection().isAtLogout();
        boolean atVault = logonContext.getLogonConnection().isAtVaultScreen();
        boolean isRegistered = lgCore.isRegistered();
        LogonCore.Channel channel = logonContext.getLogonConnection().getChannel();
        // If we are not registered
        // simply do that //

        if (!isRegistered && !atLogout) {
            try {
                // Any existing store is dropped before a new registration.
                lgCore.removeStore();
            } catch (LogonCoreException e) {
                throw new LogonManagerException(ERROR_REMOVE_VAULT, "Vault couldn't be removed!", e);
            }
            // In case of the onboarding with SSODemo we have to get the prompted passcode now.
            // As soon as possible we will push this value to the ClientHub.
            String passcode = logonContext.getLogonField("MCIMPASSCODE").getStrValue();
            // The passcode is pushed only for MCIM connections that are not skipped and have a
            // non-empty passcode.
            if (logonContext.getLogonConnection().isMcim() && logonContext.getMCIMState() != LogonCore.MCIMStatus.mcimSkipped
                && passcode != null && passcode.length() > 0) {
                // Set SSO passcode to MCIM //

                try {
                    // push the SSO passcode to MCIM //
                	lgCore.setSSOPasscode(passcode.toString());
                } catch (LogonCoreException e) {
                    MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
                }

                // Update LogonContext to have all current MCIM settings //
                logonContext = getLogonContextFromCore(ctx);

                // Check MCIM state and decide which callback should inform
                // the caller to provide rest logon data //
                if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionedLogonData) {
                    LogonCore.UserCreationPolicy userCreationPolicy = logonContext.getLogonConnection().getUserCreationPolicy();
                    if (LogonCore.UserCreationPolicy.certificate.equals(userCreationPolicy)) {
                        // Inform the caller to provide Afaria Credentials //
                        lgCtxListener.onAfariaCredentialsInput();
                    } else {
                        lgCtxListener.onIsCredentialsInput();
                    }
                } else if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionUnexpectedError ||
                    logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimProvisionedCredentials ||
                    logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimNoInformation) {
                    // Inform the caller to provide all onboarding data //
                    lgCtxListener.onIsDataAndCredentialsInput();
                } else if (logonContext.getMCIMState() == LogonCore.MCIMStatus.mcimInvalidPin) {
                    // Invalid passcode //
                    lgCtxListener.onLogonFailed(logonContext, 
                                                ERROR_INVALID_SSO_PASSCODE, 
                                                new LogonManagerException (ERROR_INVALID_SSO_PASSCODE, "Invalid SSO Passcode"));
                }
            }
            // -------------------------------------------------------------------
            // Handle AfariaState
            LogonCore.AfariaStatus afariaState = null;
            afariaState = logonContext.getAfariaState();
            
            // ...deal with all afaria states //
            while (LogonCore.AfariaStatus.kAfariaStatusCredentialsNeeded.equals(afariaState)) {
                // Afaria state is demanding for an input of afaria credentials //
                
                // Get Afaria logon data from LogonContext //
                char[] afUser = lgCtx.getLogonField("AFARIAUSER").getCharValue();
                char[] afPassword = lgCtx.getLogonField("AFARIAPASSWORD").getCharValue();
                lgCore.setAfariaCredentials(String.valueOf(afUser), String.valueOf(afPassword));
                // From current LogonContext obtain new AfariaState //
                LogonCore lgCore = LogonCore.getInstance();
                LogonCoreContext coreCtx = lgCore.getLogonContext();
                afariaState = coreCtx.getAfariaState();
                logonContext = getLogonContextFromCore(ctx);

                // Evaluate what to do based on state from core //
                switch (afariaState) {
                    case kAfariaStatusCredentialsNeeded:
                        lgCtxListener.onAfariaCredentialsInput();
                        break;
                    case kAfariaStatusProvisionDataNotAvailable:
                        // all follow cases should be handled the same way //
                        lgCtxListener.onIsDataAndCredentialsInput();
                        break;
                    case kAfariaStatusProvisionComplete:
                        // Check Policy before letting core continue //
                        LogonCore.UserCreationPolicy userCreationPolicy = logonContext.getLogonConnection()
                            .getUserCreationPolicy();
                        // Under the certificate policy, no credential prompt is raised.
                        if (!LogonCore.UserCreationPolicy.certificate.equals(userCreationPolicy)) {
                            lgCtxListener.onIsCredentialsInput();
                        }
                        break;
                    default:
                        // all follow cases should be handled the same way //
                        lgCtxListener.onIsDataAndCredentialsInput();
                        break;
                }
            }
            // ---------------------------------------------------------------------
            lgCore.register(getCoreFromLogonContext(logonContext));
        } else if (atVault && !atLogout) {
            // Now we deal with the vault //
            switch (channel) {
                case IMO:
                    doIMOVault(logonContext);
                    break;
                case REST:
                    doRESTVault(logonContext);
                    break;
                default:
                    doVault(logonContext);
                    break;
            }

            
            // We don't have to care about the type of fields and just delete all of them
            // In case of reregistration the fields have to be rewritten again so 
            // all of them have to be empty first
            logonContext.clearLogonField("GENERAL_VAULT_PASSWORD");
            logonContext.clearLogonField("ENDPOINTUSER");
            logonContext.clearLogonField("ENDPOINTPASSWORD");
            logonContext.clearLogonField("AFARIAUSER");
            logonContext.clearLogonField("AFARIAPASSWORD");

        } else if (atLogout) {
            // In this case in any situation the vault has to be deleted
            // in order to invoke onboarding again.
            lgCore.deregister();
        }
        
    }

    /**
     * This method will change password for secure store with new one synchronously. 
     * @param newPassword New password for secure store.
     * @param oldPassword Old password of secure store.
     * @param confirmPassword New password in confirm field.
     * @param logonContextListener Listener to notify on events.
     * @return true if password was changed successfully, false otherwise.
     */
    public boolean setVaultPassword(String newPassword, String oldPassword, String confirmPassword, final LogonContextListener logonContextListener) {
                    
        // A null new password skips the confirmation check.
        if (newPassword != null && !newPassword.equals(confirmPassword)) {
            return false;
        }

        boolean isOpened = true;
        boolean isPasswordModified = false;

        LogonCore lgCore = LogonCore.getInstance();
        
        // A closed store is unlocked with the old password first. Failing that, false is returned
        // without attempting the change.
        if (!lgCore.isStoreOpen()) {
            try{
                lgCore.unlockStore(oldPassword);
            }
            catch (LogonCoreException e){
                return false;
            }
            isOpened = lgCore.isStoreOpen();
            if (!isOpened) {            
                return false;
            }            
        }
        
        // Requires lgCtx from an earlier resolve or logout call.
        boolean usePasscode = lgCtx.getPasscodeState();
        try {
            lgCore.changeApplicationPassword(oldPassword, newPassword, usePasscode);
            isPasswordModified = true;
        } catch (LogonCoreException e) {
            isPasswordModified = false;
        }
        
        return isPasswordModified;    
    }

    /**
     * This method sets the key/value pair in a shared preference in order to pre-populate the onboarding UI fields in the next runs.
     * @param context Context to get shared preferences. 
     * @param preferencesKey The key to be used to store the provided value.
     * @param value The value to be stored under the key.
     */
    public void setLogonSharedPreference(Context context, LogonCore.SharedPreferenceKeys preferencesKey, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE).edit();
        editor.putString(preferencesKey.toString(), value);
        editor.commit();
    }
    
    /**
     * This method returns the value under the provided key. 
     * @param context Context to get shared preferences. 
     * @param preferencesKey The key to be used to retieve the stored value.
     * @return The value stored under the provided key, "defvalue" otherwise.
     */
    public String getLogonSharedPreference(Context context, LogonCore.SharedPreferenceKeys preferencesKey) {
        SharedPreferences prefs = context.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
        // The literal "defvalue" is returned for a key that was never set, so callers must compare
        // against it.
        return prefs.getString(preferencesKey.toString(), "defvalue");
    }
    
    /**
     * This method provides information whether the used connection is secured (true) or not.
     * @return The flag indicating the HTTPS usage.
     */
    public boolean getHttpsConnection() {
        return isHttpsConnection;
    }
    
    /**
     * This method is used to remember whether the used connection is secured (true) or not.
     * @param isHttpsConnection the flag indicating the HTTPS usage.
     */
    public void setHttpsConnection(boolean isHttpsConnection) {
        this.isHttpsConnection = isHttpsConnection;
    }
    
    /**
     * This method provides the current LogonContext to the caller.
     * @param context Application context to be passed into the {@link LogonContext} object.
     * @return LogonContext which reflects the current security store.
     */
    public LogonContext getLogonContext(Context context) {
        return getLogonContextFromCore(context);
    }

    private LogonContext getLogonContextFromCore(Context context) {
        LogonCoreContext coreCtx;
        coreCtx = lgCore.getLogonContext();
        LogonConnection logon = new LogonConnection(coreCtx.getChannel(), coreCtx.getDVType(), coreCtx.getUserCreationPolicy(), coreCtx.isMCIM(), coreCtx.isAfaria(), coreCtx.isHttps());
        
        try {
            // Backend and Afaria credentials are copied only when both user and password are
            // present. Otherwise the map keeps the previous values.
            if (coreCtx.getBackendUser() != null && coreCtx.getBackendPassword() != null) {
                supFields.get("ENDPOINTPASSWORD").setValue(coreCtx.getBackendPassword());
                supFields.get("ENDPOINTUSER").setValue(
                    coreCtx.getBackendUser());
            }
            
            if (coreCtx.getAfariaUser() != null && coreCtx.getAfariaPassword() != null) {
                supFields.get("AFARIAUSER").setValue(
                    String.valueOf(coreCtx.getAfariaUser()));
                supFields.get("AFARIAPASSWORD").setValue(
                    String.valueOf(coreCtx.getAfariaPassword()));
            }
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }  
        
        supFields.get("USERNAME").setValue(coreCtx.getSupUserName());
        supFields.get("ACTIVATIONCODE").setValue(coreCtx.getSupPassword());
        supFields.get("SUP_SERVER_URL").setValue(coreCtx.getHost());
        // Assumes the core always has a port; its text form fills the numeric field.
        supFields.get("SUP_SERVER_PORT").setValue(coreCtx.getPort().toString());
        supFields.get("SUP_SERVER_FARMID").setValue(coreCtx.getFarmId());
        supFields.get("SECURITYCONFIG").setValue(coreCtx.getSecurtityConfig());
        supFields.get("URL_SUFFIX").setValue(coreCtx.getResourcePath());

        // Every context built here draws its fields from the manager's single supFields map.
        LogonContext logonContext = new LogonContext(logon, supFields);
        logonContext.setMCIMState(coreCtx.getMCIMState());
        logonContext.setAfariaState(coreCtx.getAfariaState());
        logonContext.setRegistered(coreCtx.isRegistered());
        logonContext.setApplicationContext(context);
        logonContext.setPwdPolicyWritable(coreCtx.isVaultTimeoutWritable());
        logonContext.setLastException(coreCtx.getLastException());

        return logonContext;
    }

    private LogonCoreContext getCoreFromLogonContext(LogonContext logonContext) {
        // The core's own context object is updated in place and returned.
        LogonCoreContext coreCtx = lgCore.getLogonContext();
        coreCtx.setMCIM(logonContext.getLogonConnection().isMcim());
        coreCtx.setMCIMState(logonContext.getMCIMState());
        coreCtx.setAfaria(logonContext.getLogonConnection().isAfaria());
        coreCtx.setAfariaState(logonContext.getAfariaState());
        coreCtx.setAppId(appId);
        coreCtx.setUserCreationPolicy(logonContext.getLogonConnection().getUserCreationPolicy());
        coreCtx.setChannel(logonContext.getLogonConnection().getChannel());
        coreCtx.setDVType(logonContext.getLogonConnection().getDvType());
        coreCtx.setFarmId(logonContext.getLogonField("SUP_SERVER_FARMID").getStrValue());
        coreCtx.setHost(logonContext.getLogonField("SUP_SERVER_URL").getStrValue());
        coreCtx.setHttps(logonContext.getLogonConnection().isHttps());
        coreCtx.setPort(logonContext.getLogonField("SUP_SERVER_PORT").getIntValue());
        coreCtx.setRegistered(logonContext.isRegistered());
        coreCtx.setResourcePath(logonContext.getUrlSuffix());
        coreCtx.setSecureStoreOpen(logonContext.isUserLoggedOn());
        coreCtx.setLastException(logonContext.getLastException());
        coreCtx.setSecurtityConfig(logonContext.getLogonField("SECURITYCONFIG").getStrValue());
        coreCtx.setSupPassword(logonContext.getLogonField("ACTIVATIONCODE").getStrValue());
        coreCtx.setSupUserName(logonContext.getLogonField("USERNAME").getStrValue());
        
        try {
            coreCtx.setBackendUser(logonContext.getLogonField("ENDPOINTUSER")
                .getStrValue());
            coreCtx.setBackendPassword(logonContext.getLogonField("ENDPOINTPASSWORD")
                .getStrValue());
            coreCtx.setAfariaUser(logonContext.getLogonField("AFARIAUSER")
                .getCharValue());
            coreCtx.setAfariaPassword(logonContext.getLogonField("AFARIAPASSWORD")
                .getCharValue());
        } catch (LogonCoreException e) {
            MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
        }

        return coreCtx;
    }

    @Override
    public void registrationFinished(boolean success, String instanceId, int status, DataVault.DVPasswordPolicy pwdPolicy) {
        lgCtx = getLogonContextFromCore(ctx);

        // On success, the store is created here on the callback thread; on failure, the listener
        // is told at once.
        if (success == true) {
            MAFLogger.i(LOG_TAG, "Calling onLogonFinished with " + instanceId + ", " + status);
        
            // 15 * 60 * 1000 = 900000 ms. If the store is not persisted in that time,
            // timeOutRunnable forces a logout and reports PASSCODE_TIMEOUT. It is cancelled only
            // on the success path inside the loop.
            timeOutHandler.postDelayed(timeOutRunnable, 15 * 60 * 1000);    // 15 minutes in milliseconds
            // This update of onboarding UI is only needed in case of combined 
            // password case. If this case is not hit then the onboarding app has
            // to call the onboarding process again.
            if (!LogonCore.DVType.alwaysoff.equals(lgCtx.getLogonConnection().getDvType())) {
                // The password prompt is only raised when the vault type is not alwaysoff.
                lgCtxListener.onIsPasswordInput();
            }
            
            // Setting this flag allows to get into the while loop
            lgCtx.getLogonConnection().setAtPasscodeInput(true);
            lgCtx.getLogonConnection().setAtVaultScreen(true);
            // Blocks this callback until a store is created, unlocked and persisted. Each
            // LogonCoreException prompts again and retries with whatever GENERAL_VAULT_PASSWORD
            // holds by then. The loop ends only when the atPasscodeInput flag is cleared.
            while (lgCtx.getLogonConnection().isAtPasscodeInput()) {
                LogonCore lgCore = LogonCore.getInstance();
                
                try {
                    // First remove old store  //
                    lgCore.removeStore();
                    // Create a new store with new values //
                    String pwd = lgCtx.getLogonField("GENERAL_VAULT_PASSWORD").getStrValue();
                    // An empty password is passed to the core as null, the same value used for a
                    // store without a password.
                    if ("".equals(pwd)) {
                        pwd = null;
                    }
                    
                    boolean usePasscode = lgCtx.getPasscodeState();
                    lgCore.createStore(pwd, usePasscode);
                    // Immediately unlock secure store after creation //
                    lgCore.unlockStore(pwd);
                    // Store DVPasswordPolicy to LogonContext //
                    lgCtx.setPwdPolicy(pwdPolicy);
                    // Set timeout to 0 during registration //
                    pwdPolicy.setLockTimeout(0);
                    lgCore.setSecureStorePasswordPolicy(pwdPolicy);
                    lgCore.lockStore();
                    lgCore.unlockStore(pwd);
                    // Modifications in the store are only possible when store was unlocked //
                    // So following steps have to happen within the while loop so
                    // that any LogonCoreException does return to this loop //
                    // Persist references to the passcode //
                    lgCore.persistRegistration();
                    // Remove the loop blocking flag //
                    lgCtx.getLogonConnection().setAtPasscodeInput(false);
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    lgCtx.setLastException("");
                    
                    lgCtxListener.onLogonFinished(lgCtx);
                    
                } catch (LogonCoreException e) {
                    // Set last thrown exception code to LogonContext //
                    lgCore.getLogonContext().setLastException(e.getErrorCode());
                    
                    lgCtxListener.onPolicyViolation();
                    MAFLogger.w(LOG_TAG, "Password policy has been violated!");
                    // Entered password does violate password policy
                    // so prompt for the password again
                    lgCtxListener.onIsPasswordInput();
                } finally {
                    
                    // Following fields have to be cleared, even in case of 
                    // exception inside the outer loop in order to perform
                    // correct validation.
                    supFields.get("ENDPOINTPASSWORD").setValue("");
                    supFields.get("ENDPOINTUSER").setValue("");
                    supFields.get("AFARIAUSER").setValue("");
                    supFields.get("AFARIAPASSWORD").setValue("");
                }
            }
        } else {
            MAFLogger.i(LOG_TAG, "Calling onLogonFailed with " + instanceId + ", " + status);
            // The numeric status becomes the error code and the instanceId becomes the exception
            // message.
            lgCtxListener.onLogonFailed(lgCtx, String.valueOf(status),
                new LogonManagerException(String.valueOf(status), instanceId));
        }
    }
 

    @Override
    public void deregistrationFinished(boolean success) {
        // No need to do anything //
    }

    @Override
    public void applicationSettingsUpdated() {
        // No need to do anything //
    }

    @Override
    public void backendPasswordChanged(boolean success) {
        // Needs a listener saved by an earlier resolveLogonContext call.
        lgCtxListener.onBackEndPasswordChanged(success);
    }
    
    /**
     * This method retrieves it is necessary to enter passcode (at logout passcode is required).
     * @return boolean value if we are at logout. 
     */
    public boolean isAtLogout() {
        boolean isAtLogout = false;
        // Returns false when no context or connection is known yet.
        if (lgCtx != null && lgCtx.getLogonConnection() != null) {
            isAtLogout = lgCtx.getLogonConnection().isAtLogout();
        }
        return  isAtLogout;
    }

    /**
     * This method should be used by caller from the UI thread to inform
     * LogonManager that user has set the SSO Passcode.
     */
    public void notifyManager() {
        
        // Update variable to caller has to be ready //
        // for this manager so to proof onboarding   //
        synchronized (this) {
            // This variable must be changed prior notifyAll, otherwise other resume to see
            mcimReady = true;
            // Notify blocked thread //
            notifyAll();
        }
    }

    @Override
    public void traceUploaded() {
    }
}
