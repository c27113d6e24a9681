package com.sap.maf.tools.logon.logonui.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonState;
import com.sap.maf.tools.logon.logonui.BackendPassChangeDialog;
import com.sap.maf.tools.logon.logonui.LogonDataView;
import com.sap.maf.tools.logon.logonui.LogonMediator;
import com.sap.maf.tools.logon.logonui.LogonView;
import com.sap.maf.tools.logon.logonui.MAFAppPassDialog;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.request.HttpsTrustManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Main entry point for the using the LogonUI component of the Logon Framework<br/>
 * 
 * LogonUIFacade implements the "Singleton" pattern, which means that there is only 
 * a single instance and the constructor is private. The only way to access the 
 * instance is using the static getInstance method.<br/>
 * 
 * Authentication is started by calling init.<br/>
 * 
 * To retrieve information of whether login was successful and the logoncontext for the current application, register a LogonListener as a callback.<br/>
 * <code>LogonListener.onLogonFinished</code> will be called when a result of LogonUIFacade is available.
 *
 */
public class LogonUIFacade {
	private static final String LOG_TAG = "LogonUIFacade";
	private LogonListener logonListener;
	private Map<String, String> defValues = new HashMap<String, String>();

	//can be changed from builtin activity
	private Activity logonPassChangeActivity;
	
	/* added for passcode Lock View*/
	private LogonView logonView;
	
	private Context context;
	
	private LogonManager logonManager;
	
	//can be "null"
	private LogonMediator logonMediator;

	
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
	 * initialization makes that creation happen only once across threads.
	 */
	private static class SingletonHolder 
	{
		static final LogonUIFacade INSTANCE = new LogonUIFacade();
	}

	/**
	 * Returns the single instance of the LogonUIFacade class.
	 *
	 * @return Singleton instance of the LogonUIFacade class.
	 */
	public static LogonUIFacade getInstance () 	{
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Private constructor of singleton pattern.
	 */
	private LogonUIFacade () {
		logonManager = LogonManager.getInstance();
	}

	/**
	 * Main method of the LogonUIFacade. It starts the whole configuration process for the application. 
	 * It calls LogonManager to initialize, creates user interface elements, registers listener for events of received messages
	 * and sets default values for some configurations. 
	 *  
	 * @param logonListener - receives events and messages from the Logon Framework<br/><br/>
	 * @param androidContext - defines the environment where the application runs. It is recommended to take the context of the current Activity.<br/>
	 * @param relyingPartyName - name passed on to LogonManager for initialization.
	 */
	public void init(LogonListener logonListener, Context androidContext, String relyingPartyName) 
	{
		String LOGONUI_INIT= "initialization started";
		MAFLogger.i(LOG_TAG, LOGONUI_INIT);
		// The listener and context are stored before the manager is initialized so that the
		// failure path below can report through them.
		this.logonListener = logonListener;
		context = androidContext;
		
		//process assertion sources
		try
		{
			logonManager.init(androidContext, relyingPartyName);
		} catch(LogonManager.LogonManagerException lme)
		{
			// On failure, no view or mediator is created, so logonView and logonMediator keep
			// whatever an earlier init left, which is null on a first call.
			this.logonListener.onLogonFinished("LogonManager initialization failed", false, logonManager.getLogonContext(context));
			return;
		}

		//create and initialize views and mediator
		logonView = new LogonView(androidContext);
		logonMediator = new LogonMediator( this.logonListener, logonView, context);

		//set default values for fields in mediator
		Iterator<Map.Entry<String, String>> it = defValues.entrySet().iterator();
		// Defaults are applied before handleLogon so the fields are filled when logon starts. A
		// null key or value throws NullPointerException here.
		while(it.hasNext()) {
			Map.Entry<String, String> curPair = it.next();
			logonMediator.setDefaultValue(curPair.getKey().toString(), curPair.getValue().toString());
			// Removing each entry means a default applies to one init only. Values set after this
			// loop wait for the next init.
			it.remove();
		}
		
		//logon
		logonMediator.handleLogon();
			
		String LOGONUI_INIT_FINISHED= "initialization finished";
		MAFLogger.i(LOG_TAG, LOGONUI_INIT_FINISHED);
	}
	
	/** 
	 * Configuration of the frontend - stores a default value that is passed to the mediator on the next init.
	 * 
	 * @param key<br>technical key for identifying fields in the input form</br>
	 * @param value<br> value to set for field</br>
	 */
	public void setDefaultValue(String key, String value)
	{
		defValues.put(key, value);
	}

	/**
	 * Method to register a different LogonListener
	 *
	 * @param logonListener - receives events from the Logon Framework<br/><br/>
	 * A LogonListener is defined in Applications context and registered either with the 
	 * <code>setLogonListener</code> or <code>init</code> methods<br/><br/>
	 * <li>Example: Initialize the LogonListener class LogonEvent in your MainActivity.java:<br/><br/>
	 * 
	 * <code>private LogonListener logonEventReceiver= new LogonEvent();</code><br/><br/>
	 * <li>Add an inner class to MainActivity.java that implements the LogonListener interface<br/>
	 * Register the listener:<br/>
	 * <code>LogonUIFacade.getInstance().setLogonListener((LogonListener) logonEventReceiver);</code><br/><br/>
	*/	
	public void setLogonListener(LogonListener logonListener) {
		this.logonListener = logonListener;
	}
	
	
	/**
	 * Gives access to the logon view created during init.
	 *
	 * @return the logon view, or null if init was not called yet.
	 */
	public LogonView logon() {
		return logonView;
	}

		
	/**
	 * Resolves the logout in LogonManager and notifies the listener that the user was deleted.
	 */
	public void deleteUser()
	{
		try {
			LogonManager.getInstance().resolveLogout();
		}
		catch(LogonManager.LogonManagerException lme) {
			MAFLogger.e(LOG_TAG, lme.getMessage());
			return;
		}
		
		// The listener is told the user was deleted only when resolveLogout succeeded.
		logonListener.onUserDeleted();
		MAFLogger.i(LOG_TAG, "user deleted");
	}
	
	/**
	 * Sets status of hidden secure store to locked.
	 */
	public void lockSecureStore() {
		try{
			LogonCore.getInstance().lockStore();
		}
		catch(LogonCoreException lce) {
			MAFLogger.e(LOG_TAG, "locking secure store failed: " + lce.getLocalizedMessage());
		}
	}
	
	/**
	 *  Opens the app passcode dialog, unless the DVType of the logon context is "alwaysoff".<br/>
	 *  If a passcode change activity was set, its context is used for the dialog.
	 */
	public void changeSecureStorePassword(Context context, boolean isAppends) {
		LogonCore.DVType dVType = LogonCore.getInstance().getLogonContext().getDVType();
		
		// Only alwaysoff skips the dialog. In that case nothing is shown and the listener is not
		// called.
		if (!LogonCore.DVType.alwaysoff.equals(dVType)) {
			
			// An activity remembered by showPasscodeChangeScreen overrides the context the caller
			// passed in.
			if (logonPassChangeActivity != null) {
						
				//use the ctx of the change-passcode-UI-activity
				context = logonPassChangeActivity;
			}

			// logonMediator is only assigned by a successful init; before that, null is handed to
			// the dialog.
			MAFAppPassDialog passwordDlg = new MAFAppPassDialog(context, this.logonMediator, dVType, isAppends);

			passwordDlg.show();
		} 
		
	}
	
	/**
	 * Shows a dialog to change the password at the backend server. <br/>
	 */
	public void changeBackendPassword(Context context) {
		// The dialog receives the listener registered at this moment; a later setLogonListener
		// does not reach it.
		BackendPassChangeDialog bpcd = new BackendPassChangeDialog(context, this.logonListener);
		bpcd.show();
		
	}
	
	/**
	 * Updates the application settings through LogonCore.
	 */
	public void updateApplicationSettings(Context context) {
		LogonCore.getInstance().updateApplicationSettings();
	}
	
	/**
	 * Provides a view object of the registration itself.
	 * 
	 * @param ctx - current Android context
	 */
	public View getRegistrationInfo(Context ctx) {

		LogonDataView objShowData;
		objShowData = new LogonDataView(ctx, logonManager.getLogonContext(ctx));
		
		return objShowData;
	}
	
	/**
	 * Gets client certificate-related data.
	 * 
	 * @param alias
	 */
	public static HttpsTrustManager.HttpsClientCertInfo getClientCertInfo(String alias) throws LogonCoreException {
		
		return LogonCore.getClientCertInfo(alias);
		
	}
	
	/**
	 * Method call of Logon Framework to retrieve an object from a key object pair from secure store.<br/>
	 * 
	 * @param key<br/> Returns the value object corresponding to the key received<br/>
	 * @return value object. If reading from the store fails, empty String ("") is returned.
	 */
	public String getObjectFromSecureStoreFromKey(String key) {
		
		// On a store exception the empty string is returned and the error is only logged, so a
		// failed read looks the same as an empty stored value.
		String value = "";
		
		try
		{
			value = LogonCore.getInstance().getObjectFromStore(key);	
		} catch(LogonCoreException lce)
		{
			MAFLogger.e(LOG_TAG, lce.getLocalizedMessage());
			
		}
		
		return value;
	}
	
	/**
	 * Gets the current logon state from LogonCore.<br/>
	 * 
	 * @return current logon state
	 */
	public LogonState getLogonState() {
		
		return getLogonCore().getLogonState();
		
	}
	
	/**
	 * Gives access to LogonCore.
	 * 
	 * @return LogonCore
	 * @see LogonCore
	 */
	public LogonCore getLogonCore() {
		return LogonCore.getInstance();
	}


	/**
	 * Checks, if it is possible to change passcode
	 * 
	 * @return <b>true</b> if passcode is changeable, <b>false</b> otherwise 
	 */
	public boolean isPasscodeChangable() {
		
		// Only defaultoff and defaulton allow a change; alwayson and alwaysoff both give false.
		return ( LogonCore.DVType.defaultoff.equals(LogonCore.getInstance().getLogonContext().getDVType()) ||
				LogonCore.DVType.defaulton.equals(LogonCore.getInstance().getLogonContext().getDVType()) ) ? true : false;
	}
	
	/**
	 * Checks, if a passcode was set
	 * 
	 * @return <b>true</b> if passcode was set, <b>false</b> otherwise 
	 */
	public boolean isPasscodeSet() {
		
		return LogonManager.getInstance().getPasscodeState();
	}
	
	/**
	 * Marks the current <code>LogonContext</code> as demo mode and passes it to the listener.
	 * 
	 * @see LogonContext
	 */
	public void startDemoMode() {
		
		// This uses the context from the last init, so init must have run first.
		LogonContext ctx = logonManager.getLogonContext(context);
		ctx.getLogonConnection().setDemoMode(true);
		
		// The result is reported with success false and an empty id. The listener tells demo mode
		// apart from a failed logon through the connection's demo flag.
		logonListener.onLogonFinished("", false, ctx);
	}
	
	/**
	 * Flag that indicates, if the splash screen is currently shown.
	 * 
	 * @return true - splash screen currently shown
	 * @return false - splash screen is not shown
	 */
	public boolean isAtSplashScreen() {
		
		// logonView is only set by init; before that this throws NullPointerException. The same
		// holds for showSplashScreen and showPasscodeChangeScreen.
		return logonView.isAtSplashScreen();
	}
	
	/**
	 * Enables or disables the splashscreen of the logon view.
	 * 
	 * @param enableSplashscreen<br></br>
	 * <b>true</b> enables splashscreen<br></br>
	 * <b>false</b> disables splashscreen<br></br>
	 */
	public void showSplashScreen(boolean enableSplashscreen) {
		
		logonView.enableSplashScreen(enableSplashscreen);
	}
	
	/**
	 * Shows the passcode lock layout in the given activity and remembers the activity
	 * for later passcode change dialogs.
	 */
	public View showPasscodeChangeScreen(Activity activity)	{
		
		// The activity is kept for every later changeSecureStorePassword call and is never cleared
		// here.
		logonPassChangeActivity = activity;
		
		logonView.showPassCodeLockLayout(activity);
		
		return logonView;
	}
}
