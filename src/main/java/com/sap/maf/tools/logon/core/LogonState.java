package com.sap.maf.tools.logon.core;

/**
 * Mutable holder for the logon flags. LogonCoreContext delegates the app ID, registration,
 * store-open, Afaria and MCIM state to one instance of it. The flags start false and the app ID
 * and status values start null until set.
 */
public class LogonState {

	/**
	 * App ID that is used to connect to sybase mobile server
	 */
	private String appId;

	/**
	 * Is AFARIA integration used?
	 */
	private boolean isAfaria;

	/**
	 * Status of the AFARIA integration
	 */
	private LogonCore.AfariaStatus afariaState;

	/**
	 * Is MCIM enabled
	 */
	private boolean isMCIM;
	
	/**
	 * Status of the MCIM integration
	 */
	private LogonCore.MCIMStatus mcimState;

	/**
	 * Used to hold the state if the application has been registered
	 */
	private boolean isRegistered;

	/**
	 * Is the secure store open?
	 */
	private boolean isSecureStoreOpen;

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @return the isAfaria
	 */
	public boolean isAfaria() {
		return isAfaria;
	}

	/**
	 * @param isAfaria the isAfaria to set
	 */
	public void setAfaria(boolean isAfaria) {
		this.isAfaria = isAfaria;
	}

	/**
	 * @return the afariaState
	 */
	public LogonCore.AfariaStatus getAfariaState() {
		return afariaState;
	}

	/**
	 * @param setAfariaState the afariaState to set
	 */
	public void setAfariaState(LogonCore.AfariaStatus setAfariaState) {
		this.afariaState = setAfariaState;
	}

	/**
	 * @return the isMCIM
	 */
	public boolean isMCIM() {
		return isMCIM;
	}

	/**
	 * @param isMCIM the isMCIM to set
	 */
	public void setMCIM(boolean isMCIM) {
		this.isMCIM = isMCIM;
	}

	/**
	 * @return the mcimState
	 */
	public LogonCore.MCIMStatus getMcimState() {
		return mcimState;
	}

	/**
	 * @param mcimState the mcimState to set
	 */
	public void setMcimState(LogonCore.MCIMStatus mcimState) {
		this.mcimState = mcimState;
	}

	/**
	 * @return the isRegistered
	 */
	public boolean isRegistered() {
		return isRegistered;
	}

	/**
	 * @param isRegistered the isRegistered to set
	 */
	public void setRegistered(boolean isRegistered) {
		// LogonCoreContext combines this flag with its own persisted flag to decide whether the
		// farm ID and resource path fall back to empty strings.
		this.isRegistered = isRegistered;
	}

	/**
	 * @return the isSecureStoreOpen
	 */
	public boolean isSecureStoreOpen() {
		return isSecureStoreOpen;
	}

	/**
	 * @param isSecureStoreOpen the isSecureStoreOpen to set
	 */
	public void setSecureStoreOpen(boolean isSecureStoreOpen) {
		// This flag is only recorded here. LogonCoreContext's store-backed getters call
		// LogonCore.isStoreOpen() instead of reading it.
		this.isSecureStoreOpen = isSecureStoreOpen;
	}

}
