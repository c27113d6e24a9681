package com.sap.maf.tools.logon.manager;

/**
 * Callbacks from the logon flow. Most of them receive the LogonContext as it is at that point. The
 * three input queries return a boolean to the flow, while the remaining callbacks return nothing.
 */
public interface LogonContextListener {
	
	
	/**
	 * Called if the given context is not anymore up-to-date.
	 * 
	 * @param newContext
	 *            - The updated context
	 */
	void onLogonContextUpdated(LogonContext newContext);

	/**
	 * Called after the fields have been processed and the logon has finished.
	 * 
	 * @param newContext
	 *            - The updated context
	 */
	void onLogonFinished(LogonContext newContext);

	/**
	 * Called if the login process can't continue.
	 * 
	 * @param newContext
	 *            - The updated context
	 * @param errorMessage
	 * @param e
	 */
	void onLogonFailed(LogonContext newContext, String errorMessage,
			Throwable e);

	/**
	 * Called when the logon has been canceled.
	 * @param newContext
	 */
	void onLogonCanceled(LogonContext newContext);

	/**
	 * When a policy violation happens.
	 */
	void onPolicyViolation();

	/**
	* When the password of the securestore has been changed.
	*
	* @param successful
	*            - {@code true} if the change was successful.
	* @param newPassword
	*            - the new secure store password.
	*/
	void onSecureStorePasswordChanged(boolean successful,
			String newPassword);
	/**
	 * When the passcode expires. A new passcode should be created.
	 */
	void onSSOPinExpired();
	
	/**
	 * Called when login data and credentials are needed.
	 */
	boolean onIsDataAndCredentialsInput();

	/**
	 * Called when login credentials are needed.
	 */
	boolean onIsCredentialsInput();
	
	/**
	 * Called when only password is needed.
	 */
	boolean onIsPasswordInput();
	
	/**
	 * Called when separate afaria credentials input is needed.
	 * 
	 */
	void onAfariaCredentialsInput();
	
	
	/**
	 *This is called when possible change of an backend password is detected
	 * by the login framework.
	 * @param applicationConfigured
	 */
	void onBackEndPasswordChanged(boolean applicationConfigured);	
	/**
	 * Interface methods are implicitly public, so this modifier has no effect. This callback takes
	 * no arguments and receives no context.
	 */
	public void onPasswordGiven();
	
}
