/*
 * Provisions logon settings for a LogonCoreContext from two device-management sources, Afaria seed
 * data and MCIM through ClientHub, and saves them to the private shared preferences file
 * "MAF_PREFERENCE_FILE". provisionFromAfaria reads a seed file of "key=value;" pairs, checks host,
 * port and https, and copies the values into both the context and the preferences unless ClientHub
 * is available. readProvisionedData later rebuilds the context from those preferences, using a
 * default for any missing entry. provisionFromMCIM checks an SSO passcode, pulls connection
 * settings and credentials from ClientHub, and merges the two outcomes into one MCIMStatus;
 * updateMCIM sends credentials back to ClientHub. init must run first: it stores the Context that
 * setMCIMState relies on and passes the app configuration to ClientHub.initInstance.
 */
package com.sap.maf.tools.logon.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.AfariaStatus;
import com.sap.maf.tools.logon.core.LogonCore.Channel;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.clientHubSLL.ClientHubException;
import com.sap.mobile.lib.clientHubSLL.ConnectionSettings;
import com.sap.mobile.lib.clientHubSLL.UserCredentials;
import com.sybase.afaria.SeedDataAPI;
import com.sybase.afaria.SeedDataAPI.SeedDataAPIException;
import com.sybase.afaria.SeedDataCredentials;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The only instance state is the Context saved by init; every other method works on the Context
 * and LogonCoreContext it is given.
 */
public class ConfigurationManager {
	
	/** Log tag for this class*/
	private final static String LOG_TAG = "CONFIGURATION_MANAGER";
	
	/**
	 * The toString names of these constants are the exact strings updateMCIM stores as a ClientHub
	 * credential type, and getMCimCredentials compares them case-sensitively when reading
	 * credentials back.
	 */
	public enum CredentialType {
		Basic,
		Certificate,
		SSOToken,
		Afaria
	}
	
	/** Afaria authentication credential required errorcode */
	private final static int AFARIA_AUTHENTICATION_REQUIRED = 110;
	
	/** Afaria seed data related constants */
	private final static String KEY_SERVER_URL = "servername";
	/**
	 * Seed keys are matched case-sensitively against the text left of '=' in each seed pair, so
	 * "ServerPort" would not be found.
	 */
	private final static String KEY_SERVER_PORT = "serverport";
	private final static String KEY_FARM_ID = "companyid";
	private final static String KEY_SECURITY_CONFIG = "securityconfig";
	private final static String KEY_VAULT_POLICY = "vaultpolicy";
	private final static String KEY_USERCREATION_POLICY = "usercreationpolicy";
	private final static String KEY_RESOURCEPATH = "resourcepath";
	private final static String KEY_HTTPS = "ishttps";
	/**
	 * Fallback port used by readProvisionedData when no port is stored or the stored value does
	 * not parse as an int.
	 */
	private final static int DEFAULT_PORT = 8000;
	
	/**
	 * Null until init is called, and setMCIMState passes it straight to setLogonSharedPreference.
	 */
	private Context ctx;
	
	public ConfigurationManager() {
		
	}
	
	/**
	 * This method is the entry point of provisioning via Afaria. This method
	 * does the provisioning and set the shared preferences and logon context
	 * parameters.
	 * 
	 * @param ctx - Context
	 * @param lc - LogonContext
	 * @return Nothing
	 */
	
	public void provisionFromAfaria(Context ctx, LogonCoreContext lc) {
		
		String seedDataFile = null;
		// Stays "not installed" when a SeedDataAPIException with a code other than 110 ends the
		// try; only code 110 maps to a different failure status.
		AfariaStatus afariaStatus = AfariaStatus.kAfariaStatusProvisionAfariaNotInstalled;
		
		try {
			// Any SeedDataAPIException thrown from here to the end of the outer try skips all
			// remaining steps and goes to the error-code switch below.
			SeedDataAPI.initialize(ctx);
			SeedDataCredentials sdcreds = null;
			
			char[] afariaUser = null;
			char[] afariaPassword = null;
			

			//Retrieve the credentials from LC
			try {				
				 // If the context throws, both arrays stay null and the code falls through to the
				 // null-credential branch.
				 afariaUser = lc.getAfariaUser();
				 afariaPassword = lc.getAfariaPassword();
			} catch (LogonCoreException e) {
				MAFLogger.w(LOG_TAG, "Empty Afaria credentials!");
			}
				
			/* When the Afaria credentials are available SeedDataAPI should use them */
			if(afariaUser != null && afariaPassword != null && afariaUser.length > 0 && afariaPassword.length > 0) {
				// Both arrays must be non-empty; an empty user or password is handled like missing
				// credentials.
				sdcreds = new SeedDataCredentials(String.valueOf(afariaUser), String.valueOf(afariaPassword));
			} else {
				/* If there isn't any Afaria credentials available - try to use Afaria configurator credentials */
				sdcreds = new SeedDataCredentials(null, null);
			}			
			
			// Returns a file path, which is opened below as a plain FileInputStream.
			seedDataFile = SeedDataAPI.retrieveSeedData(sdcreds);
			
			Hashtable<String, String> settings	= new Hashtable<String, String>();
			InputStream inputStream = null;
			
			try{
				// Any failure while reading or parsing is only logged, so settings may be partly
				// filled or empty; an empty map leaves host null and leads to the "data not
				// available" status.
				inputStream = new BufferedInputStream(new FileInputStream(seedDataFile));			
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream seedData = new ByteArrayOutputStream();
				int count;
				
				// Copies the file in 1024-byte chunks so a seed file of any size is read in full
				// before it is parsed.
				while ((count = inputStream.read(buffer)) != -1) {
					seedData.write(buffer, 0, count);
				}
	            // String.trim drops every char up to U+0020 at either end, such as a trailing
	            // line break.
	            String[] keyValuePairs = new String(seedData.toByteArray()).trim().split(";");
	            
	            // For example "servername=h;serverport=443;ishttps=true" gives three pairs;
	            // segments without '=' are skipped, and a repeated key keeps its last value.
	            for(String pair: keyValuePairs) {
	            	if(pair.indexOf("=") != -1) {
	            	// The -1 limit keeps a trailing empty string, so "vaultpolicy=" stores an
	            	// empty value instead of failing on index 1; for "a=b=c" only "b" is kept.
	            	settings.put(pair.split("=", -1)[0], pair.split("=", -1)[1]);
	            	}
	            }
	                     
			} catch (Exception e) {
				MAFLogger.e(LOG_TAG, e.getMessage(), e);
			} finally {
				if(inputStream != null) {
					try{
						inputStream.close();
					}catch (IOException e) {
						MAFLogger.e(LOG_TAG, e.getMessage(), e);
					}			
				}
			}
			
			String host = settings.get(KEY_SERVER_URL);
			String port = settings.get(KEY_SERVER_PORT);
			String farmId = settings.get(KEY_FARM_ID);
			String securityConfig = settings.get(KEY_SECURITY_CONFIG);
			String vaultPolicy = settings.get(KEY_VAULT_POLICY);
			String userCreationPolicy = settings.get(KEY_USERCREATION_POLICY);
			String resourcePath = settings.get(KEY_RESOURCEPATH);
			String httpsStatus = settings.get(KEY_HTTPS);
			
		    // Only host, a numeric port other than "0", and the https flag are mandatory. Every
		    // other seed key is optional.
		    if (host == null || host.isEmpty() || port == null || port.equals("0") || !isPortNumber(port) || httpsStatus == null) {
		    	MAFLogger.e(LOG_TAG, "Afaria returned invalid credentials");
		    	// The context's Afaria flag is left as it was in this branch; only the status
		    	// records the failure.
		    	afariaStatus = AfariaStatus.kAfariaStatusProvisionDataNotAvailable;
		    }else{
		    	MAFLogger.i(LOG_TAG, "Afaria returned valid credentials");
		    	afariaStatus = AfariaStatus.kAfariaStatusProvisionComplete;
		    	// Set even when ClientHub is available, in which case none of the seed values
		    	// below are copied into the context or the preferences.
		    	lc.setAfaria(true);
		    		    	
		    	/* Make sure that ClientHub credentials are taken preferably, overwritten by Afaria credentials - if ClientHub is not available */
		    	if(!ClientHub.getInstance().isAvailable()) {
		    	
			    	// An absent or empty security config leaves both the context and the stored
			    	// preference unchanged.
			    	if(securityConfig != null && !securityConfig.isEmpty()) {
			    		lc.setSecurtityConfig(securityConfig);
			    		setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
			    	}
			    	lc.setHost(host);
			    	setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, host);
			    	// isPortNumber has already confirmed the port parses as an int, so
			    	// Integer.valueOf cannot throw here.
			    	lc.setPort(Integer.valueOf(port));
			    	setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, port);
					
			    	// Any value other than "true" in any case counts as false, e.g. "yes" gives
			    	// false; the normalized "true" or "false" is stored, not the raw seed text.
			    	boolean httpsBool = Boolean.TRUE.toString().equalsIgnoreCase(httpsStatus);

					lc.setHttps(httpsBool);
					setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, String.valueOf(httpsBool));
			    	
			    	
			    	// A missing farm id is stored as "0", the same default readProvisionedData
			    	// uses when none is stored.
			    	if(farmId == null || farmId.isEmpty()) {
			    		farmId = "0";
			    	}
			    	lc.setFarmId(farmId);
			    	setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, farmId);

			    	if(resourcePath != null && !resourcePath.isEmpty()) {
			    		lc.setResourcePath(resourcePath);
			    		setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, resourcePath);			    		
			    	}
			    		    	
			    	if(vaultPolicy != null && !vaultPolicy.isEmpty()) {
			    		// Matched case-insensitively against the DVType names; a value that
			    		// matches none leaves both the context and the preference untouched, and a
			    		// match stores the raw seed text, e.g. "AlwaysOn".
			    		for (DVType dv : DVType.values()) {
			    			if(vaultPolicy.equalsIgnoreCase(dv.toString())) {
			    				lc.setDVType(dv);
			    				setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY, vaultPolicy);
			    				break;
			    			}
			    		}
			    	}
			    	
			    	if(userCreationPolicy != null && !userCreationPolicy.isEmpty()) {

						// The raw value is stored first and then overwritten with "automatic" when
						// it is not manual or certificate, so the seed "foo" ends up stored as
						// "automatic".
						setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);
	
						if (userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())) {
							lc.setUserCreationPolicy(UserCreationPolicy.manual);
						} else if (userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())) {
							lc.setUserCreationPolicy(UserCreationPolicy.certificate);
						} else {
							lc.setUserCreationPolicy(UserCreationPolicy.automatic);
							setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, UserCreationPolicy.automatic.toString());
						}
			    	}
		    	}
		    }
					
		} catch (SeedDataAPIException e) {
			int errorCode = e.getErrorCode();
			switch(errorCode) {
			// Error code 110 means Afaria needs user credentials; the caller can supply them and
			// call again, and they are read from the context at the top.
			case AFARIA_AUTHENTICATION_REQUIRED:
				afariaStatus = AfariaStatus.kAfariaStatusCredentialsNeeded;
				break;
			default:
				MAFLogger.w(LOG_TAG, "Errorcode not handled in switch: " + errorCode);
			}
			MAFLogger.e(LOG_TAG, "Afaria provisioning failed, " + e.getLocalizedMessage());
			// The context is marked non-Afaria only on a SeedDataAPI failure, not on invalid seed
			// data.
			lc.setAfaria(false);
		}

		// Reached on success, on invalid data and after a SeedDataAPIException, so the last
		// outcome is always saved and copied into the context.
		this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_AFARIASTATUS, afariaStatus.toString());
		lc.setAfariaState(afariaStatus);
	}	
	
	

	/**
	 * Rebuilds the context from stored preferences, using these defaults for missing keys: REST
	 * channel, https on, alwayson vault, "BASIC" security, farm "0", port 8000 and an empty host.
	 * The context is always marked as Afaria. A stored channel that is not a Channel constant name
	 * makes Channel.valueOf throw IllegalArgumentException, which this method does not catch.
	 */
	public void readProvisionedData(Context ctx, LogonCoreContext lc) {
		
		SharedPreferences sharedprefs = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		
		String channel = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_CHANNEL.toString(), LogonCore.Channel.REST.toString());
		String httpsStatus = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), Boolean.TRUE.toString());
		String vaultPolicy = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_VAULTPOLICY.toString(), DVType.alwayson.toString());
		String securityConfig = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG.toString(), "BASIC");
		String farmId = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID.toString(), "0");
		String port = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), String.valueOf(DEFAULT_PORT));
		String host = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), "");
		String userCreationPolicy = sharedprefs.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY.toString(),com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy.automatic.toString());			
		
		lc.setAfaria(true);
		
		// An empty stored value is treated like a missing one and becomes "BASIC"; any other
		// value, including "X509", is passed through unchanged.
		if(securityConfig.isEmpty()) {
			MAFLogger.w(LOG_TAG, "Afaria provisioning complete but there is no security configuration specified");
			lc.setSecurtityConfig("BASIC");
		} else if(securityConfig.equalsIgnoreCase("X509")){
			// check the configuration to see if SUP Certificate is to be used
			MAFLogger.i(LOG_TAG, "Using SUP Certificate with Afaria");
			lc.setSecurtityConfig(securityConfig);
		} else {
			MAFLogger.i(LOG_TAG, "Using security config: " + securityConfig);
			lc.setSecurtityConfig(securityConfig);
		}				
		
			// Matching ignores case; any value other than manual or certificate gives automatic.
			if(userCreationPolicy !=null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.manual.toString())) {
				lc.setUserCreationPolicy(UserCreationPolicy.manual);
				MAFLogger.i(LOG_TAG, "Using manual user creation");
			} else if(userCreationPolicy !=null && userCreationPolicy.equalsIgnoreCase(UserCreationPolicy.certificate.toString())){
				MAFLogger.i(LOG_TAG, "Using certificate");
				lc.setUserCreationPolicy(UserCreationPolicy.certificate);
			} else {
				MAFLogger.i(LOG_TAG, "Using automatic user creation");
				lc.setUserCreationPolicy(UserCreationPolicy.automatic);
			}		
		
		// A stored value matching none of the four names leaves the context's DVType as it was.
		if(vaultPolicy != null) {
			if(vaultPolicy.equalsIgnoreCase(DVType.defaulton.toString())) {
				lc.setDVType(DVType.defaulton);
				MAFLogger.i(LOG_TAG, "DVType " + DVType.defaulton);
			}
			else if(vaultPolicy.equalsIgnoreCase(DVType.defaultoff.toString())){
				lc.setDVType(DVType.defaultoff);
				MAFLogger.i(LOG_TAG, "DVType " + DVType.defaultoff);
			}
			else if(vaultPolicy.equalsIgnoreCase(DVType.alwayson.toString())){
				lc.setDVType(DVType.alwayson);
				MAFLogger.i(LOG_TAG, "DVType " + DVType.alwayson);
			}
			else if(vaultPolicy.equalsIgnoreCase(DVType.alwaysoff.toString())){
				lc.setDVType(DVType.alwaysoff);
				MAFLogger.i(LOG_TAG, "DVType " + DVType.alwaysoff);
			}
		}
		
		lc.setChannel(Channel.valueOf(channel));
		
		// Only the text "false" in any case turns https off; every other value, including an empty
		// string, keeps it on.
		if(httpsStatus.equalsIgnoreCase(Boolean.FALSE.toString())) {
			lc.setHttps(false);
		} else {
			lc.setHttps(true);
		}
		
		lc.setFarmId(farmId);
		try{
			// A stored port that is not a valid int is replaced in the context with 8000, but the
			// stored preference is not changed.
			lc.setPort(Integer.valueOf(port));
		} catch(NumberFormatException e){
			MAFLogger.e(LOG_TAG, "Invalid port number!");
			lc.setPort(DEFAULT_PORT);
		}
		
		lc.setHost(host);
	}
		
	
	/**
	 * Sets a key/value pair in the shared preference central access point.
	 * 
	 * @param ctx - Context
	 * @param key - Preference Key String
	 * @param value - Preference Value String
	  * @return Nothing
	 */
	public void setLogonSharedPreference(Context ctx, SharedPreferenceKeys key, String value) {
		// Each call opens the same private file read by the other methods and commits at once;
		// commit writes synchronously, and its boolean result is ignored.
		SharedPreferences prefs = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		 
	  	SharedPreferences.Editor editor = prefs.edit();
	  	editor.putString(key.toString(), value);
	  	editor.commit();
	}
	
	/**
	 * Updates the MCIMStatus in the shared preferences.
	 * 
	 * @param state - MCIMStatus
	  * @return Nothing
	 */
	public void setMCIMState(MCIMStatus state) {
		// Uses the field saved by init, not a parameter, so calling this before init has no
		// Context to work with.
		setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS, state.toString());
	}
	
	/**
	 * Gets a string from the shared preferences corresponding onto the parameter key.
	 * 
	 * @param ctx - Context
	 * @param key - Preference Key String
	 * @return String The found value
	 */
	public String getLogonSharedPreference(Context ctx, SharedPreferenceKeys key) {
		SharedPreferences prefs = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
		// A missing key returns the literal "defvalue" rather than null, so callers must compare
		// against that string.
		String retVal = prefs.getString(key.toString(), "defvalue");		
		
		return retVal;
		
	}
	
	/**
	 * Returns whether MCIM is available on the device.
	 * 
	 * @param ctx - Context
	 * @return boolean
	 */
	public boolean isMCIM(Context ctx) {
		// The Context argument is not used; the answer comes only from the ClientHub singleton.
		return ClientHub.getInstance().isAvailable();
	}
	
	/**
	 * Provisions MCIM data into the logoncontext and shared preferences.
	 * 
	 * @param ctx - Context
	 * @param lc - LogonContext
	 * @param passcode - String entered by the user in the UI
	 * @return Nothing
	 */
	public void provisionFromMCIM(Context ctx, LogonCoreContext lc, String passcode) throws LogonCoreException {
		MCIMStatus mcimStatus = MCIMStatus.mcimNotInstalled;
		
		if (isMCIM(ctx)) {
			lc.setMCIM(true);
			// On success the flow is: store the pin, read logon data, push the current security
			// config to ClientHub, then read credentials; the two results are merged into one
			// status.
			if (ClientHub.getInstance().validateSSOPasscode(passcode)) {
				try {
					// A failure to store the pin is only logged, and provisioning continues.
					lc.setSSOPin(passcode);
				} catch (LogonCoreException e) {
					MAFLogger.e(LOG_TAG,  e.getLocalizedMessage());
				}
				
				// getMcimLogonData also writes its own status into the context; the merged status
				// written at the end replaces it.
				MCIMStatus logonDataStatus = getMcimLogonData(ctx, lc); //logon data
				MCIMStatus credentialStatus = MCIMStatus.mcimNoInformation; //setting backend user data
				
				// Credentials are read only if a security config is set and ClientHub accepts it;
				// otherwise credentialStatus stays mcimNoInformation.
				String securityConfigInUse = lc.getSecurtityConfig();
				if(securityConfigInUse != null) {
					try {
						ClientHub.getInstance().updateSecurityConfig(securityConfigInUse);
						credentialStatus = getMCimCredentials(ctx, lc);
					} catch (ClientHubException e) {
						MAFLogger.e(LOG_TAG, "Error in MCIM security config update!");
					}
				} 
				
				// NOTE: if MCIM returns an unexpected error after setting the security configuration no backend credentials will be available!
						
				if ((logonDataStatus == MCIMStatus.mcimProvisionedLogonData) && (credentialStatus == MCIMStatus.mcimProvisionUnexpectedError)) {					
					// Merge table: logon data plus credential error, or logon data plus no
					// credential information, gives logon data; logon error plus credentials gives
					// credentials; both provisioned gives complete; both errors gives error. Any
					// other pair, such as no logon information plus credentials, gives no
					// information.
					mcimStatus = MCIMStatus.mcimProvisionedLogonData;
				} else if ((logonDataStatus == MCIMStatus.mcimProvisionUnexpectedError) && (credentialStatus == MCIMStatus.mcimProvisionedCredentials)) {
					mcimStatus = MCIMStatus.mcimProvisionedCredentials;
				} else if ((logonDataStatus == MCIMStatus.mcimProvisionedLogonData) && (credentialStatus == MCIMStatus.mcimProvisionedCredentials)) {
					mcimStatus = MCIMStatus.mcimProvisionComplete;
				} else if ((logonDataStatus == MCIMStatus.mcimProvisionedLogonData) && (credentialStatus == MCIMStatus.mcimNoInformation)) {
					mcimStatus = MCIMStatus.mcimProvisionedLogonData;
				} else if ((logonDataStatus == MCIMStatus.mcimProvisionUnexpectedError) && (credentialStatus == MCIMStatus.mcimProvisionUnexpectedError)) {
					mcimStatus = MCIMStatus.mcimProvisionUnexpectedError;
				} else {
					mcimStatus = MCIMStatus.mcimNoInformation;
				}
			} else {
				mcimStatus = MCIMStatus.mcimInvalidPin;
				MAFLogger.e(LOG_TAG, "MCIM - invalid pin code!");
				
				// The invalid-pin status is saved and set on the context before the exception, so
				// the caller sees the updated state even though the end of the method is never
				// reached.
				this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS, mcimStatus.toString());
				lc.setMCIMState(mcimStatus);
				throw new LogonCoreException("16", "Invalid SSO Passcode");
			}
		} else {
			mcimStatus = MCIMStatus.mcimNotInstalled;
			// Without MCIM no ClientHub data is read, and the not-installed status is saved below.
			lc.setMCIM(false);
		}
		
		this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_MCIMSTATUS, mcimStatus.toString());
		lc.setMCIMState(mcimStatus);
	}
	
	/**
	 * Returns mcimProvisionedCredentials when both username and password are non-empty,
	 * mcimNoInformation when either is missing, and mcimProvisionUnexpectedError when ClientHub
	 * throws.
	 */
	private MCIMStatus getMCimCredentials(Context ctx, LogonCoreContext lc) {
		MCIMStatus mcimStatus = MCIMStatus.mcimNotInstalled;
		UserCredentials creds;
		try {
			creds = ClientHub.getInstance().getCredentials();
			String username = creds.getUsername();
			String password = creds.getPassword();
			if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
				mcimStatus = MCIMStatus.mcimProvisionedCredentials;
				
				// initialize and set credential type
				if (CredentialType.Basic.toString().equals(creds.getCredentialType())) {
					lc.setBackendUser(creds.getUsername());
					lc.setBackendPassword(creds.getPassword());
				} else if (CredentialType.Afaria.toString().equals(creds.getCredentialType())) {
					lc.setAfariaUser(creds.getUsername().toCharArray());
					lc.setAfariaPassword(creds.getPassword().toCharArray());
				}
			} else {
				mcimStatus = MCIMStatus.mcimNoInformation;
				MAFLogger.e(LOG_TAG, "MCIM didn't return all the needed credentials!");
			}
		} catch (ClientHubException e) {
			mcimStatus = MCIMStatus.mcimProvisionUnexpectedError;
			MAFLogger.e(LOG_TAG,  "MCIM exception! " + e.getErrorCode());
		} catch (LogonCoreException e) {
			// A context error here is only logged and keeps whatever status was already set, which
			// may already be mcimProvisionedCredentials.
			MAFLogger.e(LOG_TAG,  e.getLocalizedMessage());
		}
		
		return mcimStatus;
	}
	
	/**
	 * Needs a host, a port that parses as an int, a farm id, a non-null security config and a user
	 * creation policy; domain and URL suffix are optional and are copied as they are.
	 */
	private MCIMStatus getMcimLogonData(Context ctx, LogonCoreContext lc) {
		MCIMStatus mcimStatus = MCIMStatus.mcimNotInstalled;
		try {
			ConnectionSettings cSettings = ClientHub.getInstance().getConnectionSettings();
			String host = cSettings.getHost();
			String port = cSettings.getPort();
			String farmId = cSettings.getFarmId();
			String domain = cSettings.getDomain();
			String relayServerURLsuffix = cSettings.getRelayServerURLsuffix();
			boolean isHttps = cSettings.getIsHttps();
			String securityConfig = cSettings.getSecurityConfig();
			String userCreationPolicy = ClientHub.getInstance().getUserCreationPolicy();

			if (host == null || host.isEmpty() || port == null || port.isEmpty() || !isPortNumber(port) || farmId == null || farmId.isEmpty() || securityConfig == null || userCreationPolicy == null  || userCreationPolicy.isEmpty()) {
				mcimStatus = MCIMStatus.mcimNoInformation;
				MAFLogger.e(LOG_TAG, "MCIM didn't return all the needed logon data!");
			} else {
				MAFLogger.i(LOG_TAG, "Successfull MCIM provisioning!");
				mcimStatus = MCIMStatus.mcimProvisionedLogonData;
						
				// For an already registered context the settings are checked but not applied, and
				// the status still reports logon data provisioned.
				if(!lc.isRegistered()) {
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL, host);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT, port);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID, farmId);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN, domain);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX, relayServerURLsuffix);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS, String.valueOf(isHttps));
		
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG, securityConfig);
					this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, userCreationPolicy);
						
					lc.setHost(host);
					// Cannot throw, because the check above has already confirmed the port parses
					// as an int.
					lc.setPort(Integer.valueOf(port));
					lc.setFarmId(farmId);
					lc.setDomain(domain);
					lc.setResourcePath(relayServerURLsuffix);
					lc.setHttps(isHttps);
					lc.setSecurtityConfig(securityConfig);
					
					try {
						// Unlike the Afaria path, this lookup is case-sensitive, so "Manual" fails
						// and falls back to automatic.
						lc.setUserCreationPolicy(UserCreationPolicy.valueOf(userCreationPolicy));
					} catch (IllegalArgumentException e) {
						MAFLogger.e(LOG_TAG, e.getLocalizedMessage() + ", falling back to automatic user creation.");
						
						UserCreationPolicy defaultPolicy = UserCreationPolicy.automatic;
						// The stored preference is overwritten as well, so a later
						// readProvisionedData also sees "automatic".
						this.setLogonSharedPreference(ctx, SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, defaultPolicy.toString());
						lc.setUserCreationPolicy(UserCreationPolicy.valueOf(defaultPolicy.toString()));
					}		
				}
			}
		} catch (ClientHubException e) {
			mcimStatus = MCIMStatus.mcimProvisionUnexpectedError;
			MAFLogger.e(LOG_TAG, "MCIM exception! " + e.getErrorCode());
		}
		
		// The context gets this result even when it is already registered or on error;
		// provisionFromMCIM later replaces it with the merged status.
		lc.setMCIMState(mcimStatus);
		return mcimStatus;
		
	}
	
	/**
	 * Updates MCIM backend user data.
	 * 
	 * @param lc The Logon Context
	 * @param type The credential type
	 * @return boolean, whether the operation was successful or not
	 */
	public boolean updateMCIM(Context ctx, LogonCoreContext lc, CredentialType type) {
		boolean mcimUpdated = false;
		try {
			if (ClientHub.getInstance().isAvailable()) {
				String passcode = lc.getSSOPin();
				if (ClientHub.getInstance().validateSSOPasscode(passcode)) {
					// The security config is pushed before the credentials, in the same order
					// provisionFromMCIM uses before it reads them.
					ClientHub.getInstance().updateSecurityConfig(lc.getSecurtityConfig());
					String username = null;
					String password = null;
					char[] afariaUsername = null;
					char[] afariaPassword = null;
					
					boolean userCredentials = false;
					UserCredentials credentials = new UserCredentials(); 
					switch (type) {
					case Basic:
						username = lc.getBackendUser();
						password = lc.getBackendPassword();
						
						credentials.setUsername(username);
						credentials.setPassword(password);
						userCredentials = true;						
						break;
					case Afaria:
						afariaUsername = lc.getAfariaUser();
						afariaPassword = lc.getAfariaPassword();
						
						credentials.setUsername(String.valueOf(afariaUsername));
						credentials.setPassword(String.valueOf(afariaPassword));
						userCredentials = true;
						break;
					case Certificate:
						credentials.setCertificate(lc.getCertificate());
						// Certificate and SSO token updates are sent to ClientHub but do not
						// advance the MCIM state below.
						userCredentials = false;
						break;
					case SSOToken:
						credentials.setSSOToken(lc.getSsoToken());
						userCredentials = false;
						break;
					default:
						MAFLogger.w(LOG_TAG, "Enum not handled in switch: " + type);
						break;
					}
				
					// This type string is what getMCimCredentials compares later to decide whether
					// the stored username and password go to the backend or to Afaria.
					credentials.setCredentialType(type.toString());
					ClientHub.getInstance().setCredentials(credentials);
					if (userCredentials) {
						MCIMStatus mcimStatus = lc.getMCIMState();
						// Transitions: logon data only becomes complete; no information or error
						// becomes credentials only; any other state stays as it is. The new state
						// is set only on the context, not saved to the preferences.
						switch (mcimStatus) {
						case mcimProvisionedLogonData:
							lc.setMCIMState(MCIMStatus.mcimProvisionComplete);
							break;
						case mcimNoInformation:
						case mcimProvisionUnexpectedError:
							lc.setMCIMState(MCIMStatus.mcimProvisionedCredentials);
							break;
						default:
							break;
						}
					}
					mcimUpdated = true;
				}
			} 
		} catch (ClientHubException e) {
			MAFLogger.e(LOG_TAG,  "MCIM exception! " + e.getErrorCode());
		} catch (LogonCoreException e) {
			MAFLogger.e(LOG_TAG,  "Credentials couldn't be updated in MCIM!");
		}
		
		return mcimUpdated;
	}

	/**
	 * Accepts any string Integer.parseInt accepts, such as "-1" or "+80", and rejects null, empty
	 * text, and values outside the int range such as "99999999999".
	 */
	private static boolean isPortNumber(String port) {
		try {
			Integer.parseInt(port);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Must be called before setMCIMState and before any ClientHub use, since it saves the Context
	 * field and sets up the ClientHub instance the other methods fetch.
	 */
	public void init(Context ctx, String appConfig) {
		this.ctx = ctx;
		ClientHub.initInstance(appConfig, ctx);
	}
}
