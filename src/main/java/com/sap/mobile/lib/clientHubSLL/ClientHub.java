/*
 * Connects an app to an external service app, the package named MCIM_PACKAGE_NAME, to check that
 * it is available, validate a passcode, update a security configuration and read or save user
 * credentials; connection settings and the user creation policy come from the app's own raw
 * properties resource instead. initInstance must run first: it stores the context and app id in
 * static fields and reads the security configuration and the ShareCredentials flag, and
 * getInstance returns null until that has succeeded. Each remote call sets methodType, registers a
 * ResponseReceiver on a fresh HandlerThread, starts the service with an intent and blocks in
 * waitUtility until the receiver stores the reply in static fields and clears shouldWait. All
 * state is static, and the synchronized methods keep one remote call in flight at a time through
 * the single instance.
 */
package com.sap.mobile.lib.clientHubSLL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Provides access to the credentials and connection settings shared through
 * the Client Hub application. Calls are passed to the Client Hub service and
 * the answer is awaited through a broadcast.
 */

public class ClientHub {

	/**
	 * Action a reply broadcast must carry for ResponseReceiver to receive it and wake the waiting
	 * call.
	 */
	protected static final String MCIM_LIB_BROADCAST_URI = "com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED";
	
	/*** Method Names ***/
	private static final String METHOD_SET_CONNECTION_SETTINGS = "setConnectionSettings";
	private static final String METHOD_GET_CONNECTION_SETTINGS = "getConnectionSettings";
	private static final String METHOD_SET_CREDENTIALS		   = "setCredentials";
	private static final String METHOD_GET_CREDENTIALS		   ="getCredentials";
	private static final String METHOD_IS_AVAILABLE		   = "isAvailable";
	private static final String METHOD_UPDATE_SECURITY_CONFIGURATION = "updataSecurityConfig";
	private static final String METHOD_VALIDATE_PINCODE     = "validatePincode";
	/**
	 * Extra key under which every request names its method, one of the method-name values above;
	 * the receiver uses the same value to decide how to read the reply.
	 */
	private static final String METHOD_TYPE					= "methodType";

	
	
	
	/**
	 * Together with the type below, getIdentifier resolves this to the raw resource named
	 * clienthub in the app's own package.
	 */
	private static final String MCIM_PROPERTIES_FILE = "clienthub";
	private static final String MCIM_PROPERTIES_FILE_TYPE = "raw";
	
	/*** Properties keys **/
	private static final String HOST = "Host";
	private static final String PORT = "Port";
	private static final String FARM = "FarmID";
	private static final String DOMAIN = "Domain";
	/**
	 * Only the value "true", in any case, turns HTTPS on in getConnectionSettings; if the key is
	 * absent it defaults to "true".
	 */
	private static final String ISSSL = "HTTPS";
    private static final String SECPROFILE = "SecProfile";
    private static final String SECGRP = "SecGrp";
    private static final String SSO = "SSO";
    private static final String USER_CREATION_POLICY = "UserCreationPolicy";
    private static final String URLSUFFIX = "URLSuffix";
    /**
     * Used both as the key in the properties resource and as the extra key for the security
     * configuration sent to the service.
     */
    private static final String SECCONFIG="SecurityConfiguration";
	
    private static final String CERT = "Certificate";
	private static final String BASIC = "Basic";
	
	
	/**
	 * Every request intent is addressed explicitly to this package and service class, and
	 * isMcimConfigured looks up this package to decide whether the service is installed.
	 */
	private static final String MCIM_PACKAGE_NAME = "com.sap.mobile.clientHub";
	private static final String MCIM_SERVICE_NAME = "com.sap.mobile.clientHub.MCIMService";
	
	private static final String HEADERINFO		 = "Hdr";
	private static final String SETTINGS         = "Settings";
	
	private static final String APPINFO          = "Apps";
	private static final String APPID				= "appId";
	 
	private static final String PINCODE			= "pincode";
    private static final String USERNAME		= "UserName";
    private static final String PASS_LABEL		= "Password";
    private static final String SSOTOKEN		= "SSOToken";
    /**
     * Replaces an empty security configuration, so an empty value in the properties or in
     * updateSecurityConfig still passes the empty check in getCredentials and setCredentials.
     */
    private static final String DEFAULT			= "default";
    private static final String CERTSTRING		= "CertString";
    private static final String IS_AVAILABLE    = "isAvailable";
    /**
     * Only "false", in any case, turns sharing off; any other value or a missing key leaves it on.
     */
    private static final String IS_SHAREABLE	= "ShareCredentials";
    private static final String IS_VALID_PINCODE= "isValidPincode";
    private static final String CREDENTIAL_TYPE = "CredentialType";

    /**
     * Returned by getUserCreationPolicy when the property is missing or empty.
     */
    private static final String DEFAULT_USER_CREATION_POLICY = "certificate";
	
	/**
	 * Replaced on every call by registerForBroadcast, and unRegisterForBroadcast removes only the
	 * latest one, so each register must be paired with its unregister inside the same call.
	 */
	private static ResponseReceiver receiver;

	private static ClientHub singleInstance = new ClientHub();

	private static Context context = null;
	
	private static String appId = "";
	private static String pincode = "";
	private static boolean isAvailable = false;
	private static boolean isValidPincode = false;
	/**
	 * Stays "" when the properties lack SecurityConfiguration and updateSecurityConfig has not
	 * run, and in that state getCredentials and setCredentials throw code 1012.
	 */
	private static String securityConfig = ""; 
	/**
	 * Null until set from the properties or by a non-empty updateSecurityConfig, and passed to
	 * ConnectionSettings unchanged, so it can be null or "" while securityConfig holds "default".
	 */
	private static String securityConfigFromPropertiesOrUser = null;
	private static boolean isCredentialShareable = true;
	
	/**
	 * Shared by the setCredentials and getCredentials replies; each reply of those two kinds
	 * overwrites it.
	 */
	private static boolean result = false;
	
	/**
	 * Handshake flag guarded by waitObject: sendCallToMcimService sets it, the receiver clears it
	 * and notifies, and waitUtility waits while it is set.
	 */
	private static boolean shouldWait = false;
	private static Object waitObject = new Object();
	
	/**
	 * Read by the receiver on its handler thread to choose which reply fields to store.
	 */
	private static String methodType = "";
	
	private static HandlerThread handlerThread = null;

	/**
	 * One object reused across calls; getCredentials returns this same instance each time, so a
	 * later call rewrites what an earlier caller holds.
	 */
	private static UserCredentials userCredentials = new UserCredentials();
	
	/**
	 * Reloaded in place by initInstance, getConnectionSettings and getUserCreationPolicy;
	 * Properties.load adds or overwrites entries but never removes keys.
	 */
	private static Properties mcimProperties = new Properties();

	/**
	 * A private constructor.
	 */
	private ClientHub() {

	}

	/**
	 * Use this method to initialize this class
	 * 
	 * @param appId
	 *            id of the application
	 * @param ctx
	 *            context from your activity
	 */
	public static void initInstance(String appId, Context ctx) 
	{
		// Stored before validation, so a failed init still replaces an earlier context or app id,
		// and getInstance then returns null.
		context = ctx;
		ClientHub.appId = appId;
		
		if (context == null || appId == null || appId.equalsIgnoreCase("")) 
	  	{
			Log.e("ClientHub","ApplicationId or context is empty, no instance created");
		}
        else
        {
        	try 
        	{
        		// getIdentifier returns 0 when the resource is missing, and openRawResource then
        		// throws Resources.NotFoundException, which is only logged below.
        		int identifier = context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
        		InputStream in = context.getResources().openRawResource(identifier);
        		try {
        			mcimProperties.load(in);
        		} finally {
        			in.close();
        		}
				// Example: SecurityConfiguration= with no value makes securityConfig "default"
				// while securityConfigFromPropertiesOrUser stays "".
				if(mcimProperties.getProperty(SECCONFIG)!=null)
				{
					securityConfig=mcimProperties.getProperty(SECCONFIG);
					securityConfigFromPropertiesOrUser=securityConfig;
					if(securityConfig.equalsIgnoreCase(""))
					{
						securityConfig=DEFAULT;
					}
				}
				//Support for ShareCredentials property
				String isShareable = mcimProperties.getProperty(IS_SHAREABLE, "true");
				if(isShareable.equalsIgnoreCase("false"))
				{
					isCredentialShareable = false;
				}
			} 
        	catch (Resources.NotFoundException e) 
        	{
        		// Without the resource, securityConfig stays "" and sharing stays on.
        		Log.i("ClientHub","Properties file not configured");
			} 
        	catch (IOException e) 
        	{
				e.printStackTrace();
			}
        	catch (Exception e)
        	{
				e.printStackTrace();
        	}
		}
	}

	/**
	 * Gets an Instance of {@link ClientHub}
	 * 
	 * @return returns your instance of ClientHub if it is initialized first,
	 * null otherwise.
	 */
	public static ClientHub getInstance()
	{
		if(context != null && appId!=null && !appId.equalsIgnoreCase(""))
		{
			return singleInstance;
		}
		
		Log.e("ClientHub", "ClientHub not initialized. Use ClientHub.initInstance(appId, context) first.");
		return null;
	}
		
		/**
		 * This method checks if MCIM is setup and running properly on this device. 
		 * @return returns true if MCIM available, false otherwise. 
		 */
		public synchronized boolean isAvailable(){
			
			//1. check if MCIM is configured on this device.
			if(!isMcimConfigured()){//mcim not configured
				Log.i("ClientHub","ClientHub application not installed on this device");
				return false;
			}
			
			methodType = METHOD_IS_AVAILABLE;
			// Registering before sending means a fast reply cannot arrive before a receiver
			// exists.
			registerForBroadcast();
			Intent shareSettingsIntent = new Intent(Intent.ACTION_MAIN);
			shareSettingsIntent.putExtra(METHOD_TYPE, methodType);
			try{
				// There is no timeout: the call returns only once a reply broadcast clears
				// shouldWait or the wait is interrupted.
				sendCallToMcimService(shareSettingsIntent);
				waitUtility();
			}catch (final Exception e) {
				Log.e("ClientHub","Error contacting Client Hub Application");
				return false;
			}finally{
				// Unregisters and stops the handler thread on every path, including when sending
				// or waiting throws.
				unRegisterForBroadcast();
			}
			
			if(isAvailable){ return true; } else { return false; }
		}
		
		/**
		 * Validates the SSO passcode by sending it to MCIM.
		 * @param passcode to be validated.
		 * @return true if passcode is correct, false otherwise.
		 */
		public synchronized boolean validateSSOPasscode(String passcode){
			
			//1. check if MCIM is configured on this device.
			if(!isMcimConfigured()){//mcim not configured
				Log.i("ClientHub","Client Hub application not installed on this device");
				return false;
			}
			
			methodType = METHOD_VALIDATE_PINCODE;
			registerForBroadcast();
			Intent shareSettingsIntent = new Intent(Intent.ACTION_MAIN);
			shareSettingsIntent.putExtra(METHOD_TYPE, methodType);
			// Sends the passcode together with the app id and current security configuration.
			shareSettingsIntent.putExtra(PINCODE, passcode);
			shareSettingsIntent.putExtra(APPID, appId);
			shareSettingsIntent.putExtra(SECCONFIG,securityConfig);
			try
			{
				sendCallToMcimService(shareSettingsIntent);
				waitUtility();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				unRegisterForBroadcast();
			}
			
			// The passcode is stored only when the service accepts it, and later credential and
			// configuration calls send this stored value.
			if(isValidPincode){ 
				pincode = passcode;
				return true; 
			}else { return false; }
		}
		
		/**
		 * @param newSecurityConfig to update SecurityConfig
		 * @throws ClientHubException
		 */
		public synchronized void updateSecurityConfig(String newSecurityConfig) throws ClientHubException{
			
			//Empty string handling is done internally.
			
			if(newSecurityConfig == null){
				// Null is rejected before any state changes, while an empty string maps to DEFAULT
				// and leaves securityConfigFromPropertiesOrUser as it was.
				throw new ClientHubException(1012);
			}
			
			if(newSecurityConfig.equalsIgnoreCase("")){
				// The local configuration is changed before the checks below, so it stays in
				// effect for later calls even when this method then throws 1011, 1004 or 1013.
				this.securityConfig = DEFAULT;
			}else{
				this.securityConfig = newSecurityConfig;
				//updating securityConfigFromPropertiesOrUser, so as every call
				//to getConnectionSetting will be updated.
				this.securityConfigFromPropertiesOrUser = newSecurityConfig;
			}
			
			//1. check if MCIM is configured on this device.
			if(!isMcimConfigured()){//mcim not configured
				Log.i("ClientHub","SSO Client not installed on this device");
				throw new ClientHubException(1011);
			}
			
			//2. check if the usercredentials are shareable by MCIM
			if(!isCredentialShareable){
				Log.i("ClientHub","UserCredentials are not shared");
				throw new ClientHubException(1004);
			}
			
			//3. Check if the pincode is set.
			if(!isValidPincode){
				Log.i("ClientHub","Passcode not validated yet.");
				throw new ClientHubException(1013);
			}
			
			//4. send the updated security configuration to mcim.
			methodType = METHOD_UPDATE_SECURITY_CONFIGURATION;
			registerForBroadcast();
			Intent chooseCredIntent = new Intent(Intent.ACTION_MAIN);
			chooseCredIntent.putExtra(METHOD_TYPE, methodType);
			chooseCredIntent.putExtra(PINCODE, pincode);
			chooseCredIntent.putExtra(APPID, appId);
			chooseCredIntent.putExtra(SECCONFIG,securityConfig);
			try{
				sendCallToMcimService(chooseCredIntent);
				waitUtility();
			}catch (Exception e) {
				e.printStackTrace();
				throw new ClientHubException(1001);
			} finally{
				unRegisterForBroadcast();
			}
		}
		
		public ConnectionSettings getConnectionSettings() throws ClientHubException
		{
			// Not synchronized and never contacts the service; the properties resource is reloaded
			// on every call, so resource or load failures surface as code 1003.
			ConnectionSettings connectionSettings = new ConnectionSettings();
			try 
			{
				int identifier = context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
				InputStream in = context.getResources().openRawResource(identifier);
				try {
					mcimProperties.load(in);
				} finally {
					in.close();
				}
				
				connectionSettings.setHost(mcimProperties.getProperty(HOST));
				connectionSettings.setPort(mcimProperties.getProperty(PORT));
				connectionSettings.setDomain(mcimProperties.getProperty(DOMAIN));
				connectionSettings.setFarmId(mcimProperties.getProperty(FARM));
				connectionSettings.setRelayServerURLsuffix(mcimProperties.getProperty(URLSUFFIX));
				connectionSettings.setSecurityConfig(securityConfigFromPropertiesOrUser);
				
				// Example: "TRUE" enables HTTPS, "yes" disables it, and a missing key enables it.
				String isSSL = mcimProperties.getProperty(ISSSL,"true");
				if (isSSL.equalsIgnoreCase("true")){
					connectionSettings.setIsHttps(true);
				}
				else{
					connectionSettings.setIsHttps(false);
				}
			}
			catch (Resources.NotFoundException e) 
			{
				throw new ClientHubException(1003);
			}
			
			catch (IOException e) 
			{
				throw new ClientHubException(1003);
			}
			
			return connectionSettings;
		}
		

		/**
		 * Checks run in order (installed, configuration present, sharing allowed, passcode
		 * validated), and the first that fails decides the error code.
		 */
		public synchronized UserCredentials getCredentials() throws ClientHubException
		{		
			//1. check if MCIM is configured on this device.
			if(!isMcimConfigured()){//mcim not configured
				Log.i("ClientHub","SSO Client not installed on this device");
				throw new ClientHubException(1011);
			}
			
			//2. check if securityConfig is not defined.
			if(securityConfig.equalsIgnoreCase(""))
			{
				Log.i("ClientHub","Security configuration not defined");
				throw new ClientHubException(1012);
			}
			
			//3. check if the usercredentials are shareable by MCIM
			if(!isCredentialShareable){
				Log.i("ClientHub","UserCredentials are not shared");
				throw new ClientHubException(1004);
			}
			
			//4. Check if the pincode is set.
			if(!isValidPincode){
				Log.i("ClientHub","Pincode not validated yet.");
				throw new ClientHubException(1013);
			}
			
			//5. launch mcim and make sure that the usercredentials model object is populated.
			userCredentials.clearCredentials();
			
			methodType = METHOD_GET_CREDENTIALS;
			registerForBroadcast();
			Intent chooseCredIntent = new Intent(Intent.ACTION_MAIN);
			chooseCredIntent.putExtra(METHOD_TYPE, methodType);
			chooseCredIntent.putExtra(PINCODE, pincode);
			chooseCredIntent.putExtra(APPID, appId);
			chooseCredIntent.putExtra(SECCONFIG,securityConfig);
			try{
				sendCallToMcimService(chooseCredIntent);
				waitUtility();
			}catch (Exception e) {
				e.printStackTrace();
				throw new ClientHubException(1014);
			} finally{
				unRegisterForBroadcast();
			}
			
			// result comes from this call's reply, so false means the service reported failure and
			// 1014 is thrown.
			if(result){
				return userCredentials;
			}
			else{
				throw new ClientHubException(1014);//MCIM reported an error
			}
		}
		
		
		public synchronized void setCredentials(UserCredentials userCred) throws ClientHubException
		{
			//1. check if MCIM is configured on this device.
			if(!isMcimConfigured()){//mcim not configured
				Log.i("ClientHub","SSO Client not installed on this device");
				throw new ClientHubException(1011);
			}
			
			//2. check if securityConfig is not defined.
			if(securityConfig.equalsIgnoreCase(""))
			{
				Log.i("ClientHub","Security configuration not defined");
				throw new ClientHubException(1012);
			}
			
			//3. check if the UserCredentials are shareable by MCIM
			if(!isCredentialShareable){
				Log.i("ClientHub","UserCredentials are not shared");
				throw new ClientHubException(1004);
			}
			
			//4. Check if the pincode is set.
			if(!isValidPincode){
				Log.i("ClientHub","Pincode not validated yet.");
				throw new ClientHubException(1013);
			}
			
			//5. launch mcim and save the usercredentials model object.
			methodType = METHOD_SET_CREDENTIALS;
			registerForBroadcast();
			Intent saveSettingsIntent = new Intent(Intent.ACTION_MAIN);
			saveSettingsIntent.putExtra(APPID, appId);
			saveSettingsIntent.putExtra(METHOD_TYPE, methodType);
			saveSettingsIntent.putExtra(PINCODE, pincode);
			saveSettingsIntent.putExtra(SECCONFIG,securityConfig);
			// Credential fields are sent under the same keys the receiver reads back for
			// getCredentials.
			saveSettingsIntent.putExtra(USERNAME,userCred.getUsername());
			saveSettingsIntent.putExtra(PASS_LABEL,userCred.getPassword());
			saveSettingsIntent.putExtra(SSOTOKEN,userCred.getSSOToken());
			saveSettingsIntent.putExtra(CERTSTRING,userCred.getCertificate());
			saveSettingsIntent.putExtra(CREDENTIAL_TYPE,userCred.getCredentialType());
			
			try{
				sendCallToMcimService(saveSettingsIntent);
				waitUtility();
			}catch (Exception e) {
				e.printStackTrace();
				throw new ClientHubException(1001);
			} finally{
				unRegisterForBroadcast();
			}
			
			// A false result from the service reply is turned into code 1001.
			if(!result){
				Log.i("ClientHub","UserCredentials settings failed!");
				throw new ClientHubException(1001);
			}
		}
		
		
		public String getUserCreationPolicy() throws ClientHubException
		{
			try 
			{
				int identifier = context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
				InputStream in = context.getResources().openRawResource(identifier);
				try {
					mcimProperties.load(in);
				} finally {
					in.close();
				}
				String usercreationPolicy = mcimProperties.getProperty(USER_CREATION_POLICY);
				// Both a missing and an empty property fall back to DEFAULT_USER_CREATION_POLICY.
				if(usercreationPolicy != null && !usercreationPolicy.equalsIgnoreCase(""))
				{
					return usercreationPolicy;
				}
				else
				{
					return DEFAULT_USER_CREATION_POLICY;
				}
			}
			catch (Resources.NotFoundException e) 
			{
				throw new ClientHubException(1003);
			}
			
			catch (IOException e) 
			{
				throw new ClientHubException(1003);
			}
				
		}
		
		/**
		 * The service counts as installed when PackageManager finds its package;
		 * NameNotFoundException means it is absent.
		 */
		private Boolean isMcimConfigured(){
			PackageManager pm  = context.getPackageManager();
			 try {
				 pm.getPackageInfo(MCIM_PACKAGE_NAME, PackageManager.GET_META_DATA);
			 } catch (PackageManager.NameNotFoundException e) {
				 return false;
			 } 
			 return true;            
		}
		
		private static void sendCallToMcimService(Intent shareSettingsIntent) throws Exception
		{
		// Set before startService, so a reply that arrives before waitUtility starts still clears
		// it and the wait loop does not block.
		shouldWait = true;
		shareSettingsIntent.setClassName(MCIM_PACKAGE_NAME,MCIM_SERVICE_NAME);
		context.startService(shareSettingsIntent);	
		}
		
		// Blocks until the response broadcast has been received.
		private static void waitUtility(){
					try{
						synchronized (waitObject) {
							// The loop recheck covers spurious wakeups and a reply that came
							// before wait began.
							while(shouldWait){
								waitObject.wait();
							}
						}
					}catch(InterruptedException e){
						// Restores the interrupt flag and rethrows as IllegalStateException, which
						// the callers' catch blocks turn into false or a ClientHubException.
						Thread.currentThread().interrupt();
						throw new IllegalStateException(e);
					}
		}
		
		private static void registerForBroadcast(){
			
			IntentFilter filter = new IntentFilter(MCIM_LIB_BROADCAST_URI);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new ResponseReceiver();
			// A new HandlerThread per call makes onReceive run off the calling thread; on the
			// default main-thread looper the receiver could never run while a main-thread caller
			// sits blocked in waitUtility.
			handlerThread = new HandlerThread("MCIMServiceThread");
			handlerThread.start();
			Looper looper = handlerThread.getLooper();
		    Handler handler = new Handler(looper);
			context.registerReceiver(receiver, filter, null, handler);//setup the broadcast
		}
		
		private static void unRegisterForBroadcast(){
			context.unregisterReceiver(receiver);// unregister the broadcast before getting out of function
			// Stops this call's looper; the next call starts a new thread.
			handlerThread.quit();
		}
		
		private static class ResponseReceiver extends BroadcastReceiver
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The isAvailable method name and the IS_AVAILABLE extra key share the same value,
				// so this matches availability replies.
				if(methodType.equalsIgnoreCase(IS_AVAILABLE)){
					isAvailable = intent.getBooleanExtra(IS_AVAILABLE, false);
				}
				if(methodType.equalsIgnoreCase(METHOD_VALIDATE_PINCODE)){
					isValidPincode = intent.getBooleanExtra(IS_VALID_PINCODE, false);
				}
				if(methodType.equalsIgnoreCase(METHOD_SET_CREDENTIALS))
				{
					// A missing "result" extra counts as failure.
					result = intent.getBooleanExtra("result", false);

				}
				
				if(methodType.equalsIgnoreCase(METHOD_GET_CREDENTIALS))
				{
					result = intent.getBooleanExtra("result", false);
					// Credential fields are copied into the shared object only on success, so a
					// failed reply leaves it as getCredentials reset it.
					if(result)
					{
						userCredentials.setUsername(intent.getStringExtra(USERNAME));
						userCredentials.setPassword(intent.getStringExtra(PASS_LABEL));
						userCredentials.setCertificate(intent.getStringExtra(CERTSTRING));
						userCredentials.setSSOToken(intent.getStringExtra(SSOTOKEN));
						userCredentials.setCredentialType(intent.getStringExtra(CREDENTIAL_TYPE));
					}
				}
				
				// Cleared and notified under the same lock waitUtility holds, so the waiting
				// caller sees the change and wakes.
				synchronized (waitObject) {	
					shouldWait = false;
					waitObject.notify();
				}
			}

		}
		
}
