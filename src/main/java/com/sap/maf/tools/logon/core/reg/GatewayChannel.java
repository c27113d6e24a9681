/*
 * Registers a user against a Gateway-style server by sending one GET to the server's ping address
 * and reporting the outcome through the LogonCoreListener. register takes the HTTPS flag from the
 * given context, and doGWCon then builds a RequestManager with 10-second connection and socket
 * timeouts and the context's backend credentials, assembles the URL from host, port and resource
 * path, and sends the request. When the request completes, its listener treats only status 200 as
 * success: it marks the channel registered and stores the base address as the app endpoint. Any
 * other status, or an error, is reported as failure.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.IConnectivityParameters;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;

import java.security.cert.X509Certificate;

public class GatewayChannel implements LogonChannel {

	private static final String LOG_TAG = "GatewayChannel";

	/**
	 * Copied from the context in register; it picks the URL scheme and whether an SSL challenge
	 * listener is installed.
	 */
	private boolean isHttpsConnection;

	private Context ctx;

	private LogonCoreContext lgCtx;

	private RequestManager sdmReqMan;

	private IRequest sdmBaseRequest;

	private LogonCoreListener lcListener;

	/**
	 * Set to true only by a 200 ping response and cleared by deregister; isUserRegistered returns
	 * it unchanged.
	 */
	private boolean isRegistered;

	/** request timeout - it is considered as hanging */
	private static int PING_TIMEOUT = 10000;

	public GatewayChannel(Context context, LogonCoreContext lgCtx,
			LogonCoreListener listener) {
		this.ctx = context;
		this.lgCtx = lgCtx;
		this.lcListener = listener;

	}

	/**
	 * The given context replaces the one from the constructor, so host, port, path and credentials
	 * all come from this argument. A LogonCoreException from doGWCon is reported as a failed
	 * registration with code 0.
	 */
	public void register(LogonCoreContext lgCtx) {
		this.lgCtx = lgCtx;
		isHttpsConnection = lgCtx.isHttps();
		try {
			doGWCon();
		} catch (LogonCoreException e) {
			this.lcListener.registrationFinished(false,
					"Registration faliled with exception!", 0, null);
		}
	}

	public void deregister(LogonCoreContext lgCtx) {
		isRegistered = false;
	}

	/**
	 * Returns once the request has been handed to the RequestManager; the result arrives later,
	 * only through the listener callbacks.
	 */
	private void doGWCon() throws LogonCoreException {

		String host = lgCtx.getHost();
		int port = lgCtx.getPort();

		Logger logger = new Logger();
		IPreferences settings = new Preferences(ctx, logger);
		try {
			settings.setIntPreference(
					"CONNECTIVITY_CONNECTION_TIMEOUT", PING_TIMEOUT);
			settings.setIntPreference(
					"CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT",
					PING_TIMEOUT);
			settings.setStringPreference(
					"CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");

		} catch (PreferencesException e) {

			e.printStackTrace();
		}

		IConnectivityParameters connectivityParameters = new ConnectivityParameters();
		connectivityParameters.setLanguage("en");
		connectivityParameters.setUserName(lgCtx.getBackendUser());
		connectivityParameters.setUserPassword(lgCtx.getBackendPassword());

		sdmReqMan = new RequestManager(logger, settings,
				connectivityParameters, 1);
		sdmBaseRequest = new BaseRequest();
		String resourcePathSuffix = lgCtx.getResourcePath();
		// Makes the path start with a slash: null or empty becomes "/", "sap" becomes "/sap", and
		// "/sap" is kept as it is.
		if (resourcePathSuffix == null || resourcePathSuffix.length() == 0
				|| !resourcePathSuffix.startsWith("/")) {
			resourcePathSuffix = "/" + (resourcePathSuffix == null ? "" : resourcePathSuffix);
		}

		String addr;
		if (isHttpsConnection) {
			if (sdmReqMan != null) {
				HttpChannelListeners.ISSLChallengeListener sslChallengeListener = new MySSlChallangeListener();

				sdmReqMan.setSSLChallengeListener(sslChallengeListener);
			}
			addr = "https://" + host + ":" + port + resourcePathSuffix;
			MAFLogger.i(LOG_TAG, "addr: " + addr);
			MAFLogger.i(LOG_TAG, "https is used");
		} else {
			addr = "http://" + host + ":" + port + resourcePathSuffix;
			MAFLogger.i(LOG_TAG, "http is used");
		}

		String pingAddr = addr + "/sap/bc/ping?sap-client=";

		sdmBaseRequest.setRequestUrl(pingAddr);
		sdmBaseRequest.setRequestMethod(IRequest.GET);
		sdmBaseRequest.setListener(new INetListener() {

			@Override
			public void onSuccess(IRequest request, IResponse response) {

				if (response != null) {
					MAFLogger.i(LOG_TAG, "onSuccces, statuscode:" + response.getStatusLine().getStatusCode());
					String errorReason = response.getStatusLine().getReasonPhrase();
					int errorCode = response.getStatusLine().getStatusCode();
					// Only an exact 200 counts as success; for example, 401 or 302 reach the
					// failure branch with their reason phrase.
					if (errorCode == 200) {
						isRegistered = true;
						try {
							// The stored endpoint is the base address without the ping suffix. If
							// storing it fails, the error is logged and success is still reported.
							lgCtx.setAppEndPointUrl(addr);
						} catch (LogonCoreException e) {
							MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
						}
						lcListener.registrationFinished(true, errorReason,
								errorCode, null);
					} else {
						lcListener.registrationFinished(false, errorReason,
								errorCode, null);
					}
                    MAFLogger.i(LOG_TAG, "got response from server"
							+ response.getStatusLine().getStatusCode());
				} else {
					// A null response here is only logged, and the listener is not called.
					MAFLogger.e(LOG_TAG, "IResponse is not found");
				}

			}

			@Override
			public void onError(IRequest request, IResponse response, IRequestStateElement element) {

				String errorReason;
				int errorCode;
				// Three outcomes are possible: a response reports its own status and reason, a
				// request exception reports its text with code -1, and otherwise "Response is
				// null!" is reported with -1.
				if (response != null) {
					MAFLogger.e(LOG_TAG, "Error with request" + response.getStatusLine().getStatusCode());
					errorReason = response.getStatusLine().getReasonPhrase();
					errorCode = response.getStatusLine().getStatusCode();

					lcListener.registrationFinished(false, errorReason,
							errorCode, null);
				} else if (element.getException() != null) {
					errorReason = element.getException().toString();
					MAFLogger.e(LOG_TAG, "no SDMResponse! " + errorReason);
					lcListener.registrationFinished(false, errorReason, -1,
							null);
				} else {
					MAFLogger.e(LOG_TAG, "SDMResponse is null!");
					lcListener.registrationFinished(false,
							"Response is null!", -1, null);
				}

			}
		});
		sdmReqMan.makeRequest(sdmBaseRequest);
		sdmReqMan.getConnectivityParameters();

	}

	public boolean isUserRegistered() {
		return isRegistered;
	}

	public LogonCore.Channel getChannelId() {

		return LogonCore.Channel.GATEWAY;
	}
	
	public void updateAppSettings() {}

	/**
	 * Returns false for every certificate chain it is given.
	 */
	final class MySSlChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

		@Override
		public boolean isServerTrusted(final X509Certificate[] chain) {
			return false;
		}

	}

}
