package com.sap.maf.tools.logon.logonui.api;

import com.sap.maf.tools.logon.manager.LogonContext;

/**
 * Acts as a listener for the LogonUI component. The listener can be registered with the <code>setLogonListener</code> or 
 * <code>init</code> methods of LogonUIFacade.
 */
public interface LogonListener {

	/** Called when a logon is necessary to retrieve a specific object from secure store.
	 */
	void objectFromSecureStoreForKey();
	
	/** Will be called if an earlier request to changeBackendPassword() was performed.
	 * 
	 * @param success - <b>true</b> if earlier request was executed successfully, <b>false</b> otherwise.
	 */
	void onBackendPasswordChanged(boolean success);
	
	/** Will be called when logon processing has finished.
	 * 
	 * @param objectId - identifier or message passed along with the result.
	 * @param success - <b>true</b> if Logon Framework has finished intialization successfully, <b>false</b> otherwise.
	 * @param LogonContext - if initialization finished successfully, this object is initialized and ready to be used. 
	 * 			Otherwise it contains information as to why logon processing failed.
	 * @see LogonContext
	 */
	void onLogonFinished(String objectId, boolean success, LogonContext LogonContext);

	/** Will be called if an earlier request to changeSecureStorePassword() was performed.
	 *
	 * @param success - <br/> true- if earlier request was executed successfully <br/>false - if cancel was clicked on the UI
	 */
	void onSecureStorePasswordChanged(boolean success, String message );

	/** Will be called when a user was removed from client.
	 */
	void onUserDeleted();

	/** Will be called when application settings were updated. */	
	void onApplicationSettingsUpdated();
	
	/**
	 * Will open up a dialog containing the current registration data.
	 */
	void registrationInfo();
	
}
