package com.sap.maf.tools.logon.core;

import com.sybase.persistence.DataVault;

/**
 * Provides a mechanism for notifying users of the status of various LogonCore tasks.
 *
 */
public interface LogonCoreListener {
	 
	 /**
	  * Listener for the event that is consumed when logon has finished the registration process.
	  * @param success
	  *            Indicates if the registration succeeded.
	  * @param error
	  *            Error details.
	  * @param status
	  *            Status code.
	  * @param dvPolicy
	  *            Data vault password policy.
	  */
	 void registrationFinished(boolean success, String error,int status, DataVault.DVPasswordPolicy dvPolicy);

	 /**
	  * Listener for event that is consumed when logon has finished the de-registration process.
	  * 
	  * @param success
	  *            Indicates if the de-registration was performed successfully or not.
	  */
	 void deregistrationFinished(boolean success);
	 
	 /**
	  * Listener for the event that is consumed when the application settings have been updated.
	  */
	 void applicationSettingsUpdated();
	 
	 /**
	  * Listener for the event that is consumed when the backend password has been edited.
	  * @param success
	  *            Indicates if the backend password successfully changed.
	  */
	 void backendPasswordChanged(boolean success);

	 /**
	  * Listener for the event that is consumed when the current traces have been sent to the server.
	  */
	 void traceUploaded();

}
