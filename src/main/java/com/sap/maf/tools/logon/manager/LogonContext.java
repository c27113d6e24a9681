package com.sap.maf.tools.logon.manager;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sybase.persistence.DataVault;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the logon fields, preset defaults, connection type and state flags for one logon flow.
 * Host, port, HTTPS, resource path and farm ID are not stored here; they are read from the
 * LogonCore singleton's context on every call.
 */
public class LogonContext {
	
	/**
	 * These names are public and not final, so any code can reassign them at runtime. Both basic
	 * names hold the same value, so comparing against either one gives the same result.
	 */
	public static String basicAutoSecurityConfigName = "BASIC";
	public static String basicManualSecurityConfigName = "BASIC";
	public static String ssoSecurityConfigName = "SSO";
	public static String certificateSecurityConfigName = "X509";
	/**
	 * The port default is kept as a String, like the other field values.
	 */
	public static String defaultPortNumber = "5001";
	public static String defaultFarmID = "0";
	
	// SUP registration specific constants
	public static final String SUP_ACTIVATIONCODE = "ACTIVATIONCODE";
	public static final String SUP_USERNAME = "USERNAME";
	public static final String SUP_SERVER_URL = "SUP_SERVER_URL";
	public static final String SUP_SERVER_PATH = "SUP_SERVER_PATH"; 
	public static final String SUP_SERVER_PORT = "SUP_SERVER_PORT";
	public static final String SUP_SERVER_FARMID = "SUP_SERVER_FARMID";
	public static final String SUP_ENDPOINTUSER = "ENDPOINTUSER";
	public static final String SUP_ENDPOINTPASSWORD = "ENDPOINTPASSWORD";
	public static final String SUP_SECURITYCONFIG = "SECURITYCONFIG";
	public static final String SUP_URL_SUFFIX = "URL_SUFFIX";
	public static final String AFARIAUSER = "AFARIAUSER";
	public static final String AFARIAPASSWORD = "AFARIAPASSWORD";
	public static final String MCIM_PASSCODE = "MCIMPASSCODE";
	
	public static final String SUP_GENERAL_VAULT_PASSWORD = "GENERAL_VAULT_PASSWORD";
	
	// SUP connectivity related fields
	private Map<String,String> defaults = new HashMap<String, String>();
	private Map<String,LogonField> logonFields = new HashMap<String, LogonField>();
	private LogonConnection logonConnection;
	
	private boolean isManualLogonSelectionAllowed;
	
	/**
	 * Stays "0" until setLastException is called.
	 */
	private String lastDVExceptionCode = "0";
	
	private Context ctx;
	
	private boolean isRegistered;
	
	private LogonCore.AfariaStatus afariaState;
	private LogonCore.MCIMStatus mcimState;
	
	private DataVault.DVPasswordPolicy pwPolicy; 
	private boolean isPwdPolicyWritable;
	
	private boolean wipeRegistration;
	
	/**
	 * Both arguments are stored as given, and the map is not copied. The caller's map replaces the
	 * empty HashMap created by the field initializer, so later changes made through either
	 * reference are seen by both. A null map is accepted; getLogonField guards against it, but
	 * getUrlSuffix does not.
	 */
	public LogonContext(LogonConnection logonConnection,final Map<String, LogonField> logonFields) {
		super();
		this.logonConnection = logonConnection;
		this.logonFields = logonFields;
	}

	public String getLastException() {
		return lastDVExceptionCode;
	}

	public void setLastException(String lastDVExceptionCode) {
		this.lastDVExceptionCode = lastDVExceptionCode;
	}

	/**
	 * Use this to get the default values set in advance, for fields
	 * that will not be prompted but still be part of the logonFields to be displayed
	 * (in case values for some fields pre-exist)
	 *
	 * @return : Map containing the name/value pairs of the default values
	 */
	public Map<String,String>getDefaultValues() {
		// Returns the live map, so changes the caller makes to it affect this context.
		return defaults;
	}
	
	/**
	 * Use this to set default values in advance, for fields
	 * that will not be prompted but still be part of the logonFields to be displayed
	 * (in case values for some fields pre-exist)
	 */
	public void setDefaultValue(String name, String value) {
		// Setting the same name again overwrites the earlier value.
		defaults.put(name,value);
	} 
	
	/**
	 * Check if a user is logged on (app unlocked)
	 *
	 * @return : true: user logged on, false: not logged on
	 */
	public boolean isUserLoggedOn() {
		// Logged on means the store exists and is open. An available but locked store counts as
		// logged off.
		boolean isStoreAvailable = LogonCore.getInstance().isStoreAvailable();
		boolean isStoreOpen = LogonCore.getInstance().isStoreOpen();
		boolean loggedOn = isStoreAvailable && isStoreOpen;
		return loggedOn;
	}	
	
/**
 * Returns if registration data should be wiped after unsuccesful reactivation.
 * 
 * @return : registration should be wiped after login failure
 */
	public boolean getWipeRegistration() {
		return wipeRegistration;
	}

	/**
	* Set if registration data should be wiped after unsuccesful reactivation.
	 * 
	 * @param wipeRegistration
	 *            - true: the registration should be wiped.
	 *            - false: the registration shall be retained.
	 */
	public void setWipeRegistration(boolean wipeRegistration) {
		this.wipeRegistration = wipeRegistration;
	}
	
	/**
	 * Returns null in three cases: the map is null, the id is null, or no field has that id. Only
	 * the first two cases are logged.
	 */
	public LogonField getLogonField(String fieldId) {
		LogonField result = null;
		if (logonFields != null && fieldId != null) {
			result = logonFields.get(fieldId);
		} else {
			MAFLogger.e("LogonManagerContext", "Logonfields are not initialized or id is null"); //$NON-NLS-1$
		}
		return result;
	}
	
	public void clearLogonField(String fieldId){
		LogonField field = getLogonField(fieldId);
		if(field!=null){
			field.setValue("");
			// The put stores the same object back under its own key, so the map contents do not
			// change. An unknown id does nothing.
			logonFields.put(fieldId, field);
		}
	}

	/**
	 * Get the logon fields
	 *
	 * @return a Map<String,LogonField> containing all the logon fields
	 */	
	public Map<String,LogonField> getLogonFields() {
		return logonFields;
	}

	/**
	 * Get the SUP server host name
	 * 
	 * @return the SUP server host name
	 */
	public String getServerHostName() {
		return (LogonCore.getInstance().getLogonContext().getHost());
	}
	
	/**
	 * Get the SUP server host port number
	 * 
	 * @return the SUP server host port
	 */
	public Integer getServerHostPort() {
		return (LogonCore.getInstance().getLogonContext().getPort());
	}
	
	/**
	 * Define if the the SUP server uses SSL
	 * 
	 * @return true if SSL is used, false if not
	 */
	public Boolean isServerHttps() {
		return (LogonCore.getInstance().getLogonContext().isHttps());
	}
	
	/**
	 * Get the SUP resource path
	 * 
	 * @return the SUP resource path
	 */
	public String getResourcePath() {
		return (LogonCore.getInstance().getLogonContext().getResourcePath());
	}
	
	/**
	 * Get the SUP Farm ID
	 * 
	 * @return the SUP Farm ID
	 */
	public String getFarmId() {
		return (LogonCore.getInstance().getLogonContext().getFarmId());
	}

	/**
	 * Get the endpoint URL from the store
	 * 
	 * @return the endpoint URL
	 */
	public String getEndPointUrl() throws LogonManager.LogonManagerException {
		// A LogonCoreException is rethrown with its error code, message and cause kept. The same
		// pattern is used by the endpoint user and password getters.
		String res = null;
		LogonCore core = LogonCore.getInstance();
		try{
			res = core.getObjectFromStore("VK_ENDPOINT_URL");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(),
					e.getMessage(), e);
		}
		return res;
	}

	/**
	 * Get the endpoint user from the store
	 * 
	 * @return the endpoint user
	 */
	public String getEndPointUser() throws LogonManager.LogonManagerException {
		String res = null;
		LogonCore core = LogonCore.getInstance();
		try{
			res = core.getObjectFromStore("VK_ENDPOINT_USER");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(),
					e.getMessage(), e);
		}
		return res;
	}

	/**
	 * Get the endpoint password from the store
	 * 
	 * @return the endpoint password
	 */
	public String getEndPointPassword() throws LogonManager.LogonManagerException {
		String res = null;
		LogonCore core = LogonCore.getInstance();
		try{
			res = core.getObjectFromStore("VK_ENDPOINT_PASSWORD");
		} catch (LogonCoreException e) {
			throw new LogonManager.LogonManagerException(e.getErrorCode(),
					e.getMessage(), e);
		}
		return res;
	}
	
	/**
	 * Get the status of the Afaria integration.
	 * 
	 * @return the Afaria status
	 */
	public LogonCore.AfariaStatus getAfariaState() {
		return(afariaState);
	}
		
	/**
	 * Return true if users are prompted to select the type of configuration
	 * 
	 * @return true: a user is prompted to select the type of configuration for autoconfig
	 *         or manual configuration
	 *         false: autoconfigure without the user being prompted
	 */
	public boolean isManualLogonSelectionAllowed() {
		return isManualLogonSelectionAllowed;
	}

	/**
	 * Set if the user is prompted to select the configuration type
	 * @param isManualLogonSelectionAllowed : true: a user is prompted to select 
	 * the autoconfiguration type or manual configuration, 
	 * false: autoconfigure without the user being prompted
	 */
	public void setManualLogonSelectionAllowed(boolean isManualLogonSelectionAllowed) {
		this.isManualLogonSelectionAllowed = isManualLogonSelectionAllowed;
	}

	/**
	 * 
	 * @return Logon connection
	 */
	public LogonConnection getLogonConnection() {
		return logonConnection;
	}
	
	/**
	 * 
	 * @param logonConnection to set
	 */
	public void setLogonConnection(LogonConnection logonConnection) {
		this.logonConnection = logonConnection;
	}

	/**
	 * 
	 * @return Logon connection as String
	 */
	public String getLogonConnectionString() {
		// Requires a connection to be set; a null connection throws NullPointerException.
		return logonConnection.getStringValue();
	}

	/**
	 * The passcode state lives in the LogonManager singleton, so every LogonContext reads and
	 * writes the same value.
	 */
	public boolean getPasscodeState() {
		return LogonManager.getInstance().getPasscodeState();
	}

	public void setPasscodeState(boolean passcode) {
		LogonManager.getInstance().setPasscodeState(passcode);
	}
	
	public Context getApplicationContext(){
		return ctx;
	}

	public void setApplicationContext(Context ctx){
		this.ctx = ctx;
	}
	
	public String getUrlSuffix(){
		// Requires a non-null map holding a URL_SUFFIX field; otherwise NullPointerException is
		// thrown. The same applies to setUrlSuffix.
		return logonFields.get(SUP_URL_SUFFIX).getStrValue();
	}

	public void setUrlSuffix(String urlSuffix){
		logonFields.get(SUP_URL_SUFFIX).setValue(urlSuffix);
	}
	
	public boolean isRegistered() {
		return isRegistered;
	}
	
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}
	
	public void setAfariaState(LogonCore.AfariaStatus afariaState) {
		this.afariaState = afariaState;
	}

	public void setMCIMState(LogonCore.MCIMStatus mcimState) {
		this.mcimState = mcimState;
	}

	public LogonCore.MCIMStatus getMCIMState(){
		return(mcimState);
	}
	
	public DataVault.DVPasswordPolicy getPwPolicy() {
		return pwPolicy;
	}
	
	public void setPwdPolicy(DataVault.DVPasswordPolicy pwdPolicy) {
		this.pwPolicy = pwdPolicy;
	}	
	
	public boolean isPwdPolicyWritable() {
		return isPwdPolicyWritable;
	}
	
	public void setPwdPolicyWritable(boolean isPwdPolicyWritable) {
		this.isPwdPolicyWritable = isPwdPolicyWritable;
	}
}
