package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;

/**
 * Interface for any logon channel
 */
public interface LogonChannel {

	/**
	 * Appended after http(s)://host:port and the resource path to form the ping URL; sap-client is
	 * sent with an empty value.
	 */
	String DEFAULT_PING_PATH = "/sap/bc/ping?sap-client=";

	/**
	 * Perform the registration logic of the logon channel
	 * @param ctx logon context
	 */
	void register(LogonCoreContext ctx);

	/**
	 * @return 'true' if the user is registered via this channel
	 */
	boolean isUserRegistered();

	void deregister(LogonCoreContext ctx);

	/**
	 * @return the name of this channel
	 */
	LogonCore.Channel getChannelId();

	/**
	 * Update application settings with the credentials and connection data in order to read the settings
	 */
	void updateAppSettings();
}
