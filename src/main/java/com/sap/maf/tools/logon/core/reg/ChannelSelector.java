package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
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

import org.apache.http.Header;

/**
 * Picks the logon channel by pinging the configured server and looking for known patterns in the
 * response headers, then in the cookie. All state is static, so each call to selectChannel
 * overwrites the state left by the previous one.
 */
public class ChannelSelector {

	public static enum ServerType {SERVERTYPE_APACHE, SERVERTYPE_IIS}

	/**
	 * Set to true by handleServerRequest once the ping response is processed; ping() blocks until
	 * it sees true.
	 */
	private static boolean readyToGo = false;

	/** request timeout - it is considered as hanging  */
	private final static int PING_TIMEOUT = 10000;

	/** log tag */
	private static String LOG_TAG = "ChannelSelector";

	/** next pattern is expected in header */
	private static String PATTERN_GW = "SAP NetWeaver";
	private static String PATTERN_UNWIRED = "Unwired";
	private static String PATTERN_SUP = "X-SUP";
	/**
	 * whether a channel pattern was found in the ping response
	 */
	private static boolean isChannelDetected = false;

	/**
	 * the selected channel by chanel selector
	 */
	private static LogonCore.Channel channel;

	/**
	 * used context object in case a relay server is found and a new settings
	 * has to be taken
	 */
	private static LogonCoreContext lCtx;
	private static Context ctx;

	/** IIS keywords */
	private static String PATTERN_IIS = "Microsoft";
	/** Apache keywords */
	private static String PATTERN_APACHE = "Apache";

	private static String DEFAULT_SUFFIX_IIS = "ias_relay_server/client/rs_client.dll";
	private static String DEFAULT_SUFFIX_APACHE = "cli/iarelayserver";
	private static ServerType serverType;

	private static RequestManager sdmReqMan;
	private static BaseRequest sdmBaseRequest;

	private static PingRequest pR;

	/**
	 * Blocks the calling thread until the ping callback has run or the thread is interrupted,
	 * because ping() waits on the PingRequest monitor.
	 */
	public static void selectChannel(Context ctx, LogonCoreContext lCtx) {
		ChannelSelector.ctx = ctx;
		ChannelSelector.lCtx = lCtx;

		// ctx and lCtx must be stored first, since makeServerRequest and handleServerRequest read
		// these static fields, not their own parameters.
		pR = new PingRequest(lCtx);

		isChannelDetected = false;
		channel = null;
		pR.ping();

	}


	/**
	 * make request to server <server>:<port>/path/sap/bc/ping?sap-client= to
	 * identify if the channel is NW or SOM
	 *
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param path
	 *            path ('/' can be in begin or not)
	 * @param ctx App context
	 */
	private static void makeServerRequest(Context ctx, String host,
			Integer port, String path) {

		/*
		 * check if the address is valid
		 */
		if (host == null || port == null) {
			readyToGo = true;
			return;
		}

		Logger logger = new Logger();
		IPreferences settings = new Preferences(ctx, logger);
		try {
			// Connect and socket timeouts are both 10000 ms, i.e. 10 s. A PreferencesException is
			// only printed, and the request still goes out.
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
		connectivityParameters.setUserName("test");
		connectivityParameters.setUserPassword("test");

		sdmReqMan = new RequestManager(logger, settings,
				connectivityParameters, 1);
		sdmBaseRequest = new BaseRequest();

		/*
		 * check if SSL connection is used
		 */
		String url = "http://";
		if (lCtx.isHttps()) {
			MAFLogger.i(LOG_TAG, "https ping is used");
			HttpChannelListeners.ISSLChallengeListener sslChallengeListener = new PingSSLChallangeListener();
			sdmReqMan.setSSLChallengeListener(sslChallengeListener);
			url = "https://";
		}

		url += host + (":" +  port);

		// A null or empty path adds nothing. A missing leading slash is added, so "rs" and "/rs"
		// give the same URL.
		if (path != null && path.length() > 0) {
			if (path.startsWith("/")) {
				url += path;
			} else {
				url += "/" + path;
			}
		}

		/*
		 * create the ping request
		 */
		url += "/sap/bc/ping?sap-client=";
        MAFLogger.i(LOG_TAG, "sending ping request to: " + url);
		sdmBaseRequest.setRequestUrl(url);
		sdmBaseRequest.setRequestMethod(IRequest.GET);
		sdmBaseRequest.setListener(new INetListener() {
			public void onSuccess(IRequest request, IResponse response) {

				if (response != null) {
                    MAFLogger.i(LOG_TAG, "got response from server: " + response.getStatusLine());
                    handleServerRequest(response.getAllHeaders(), response.getCookie());
                }

			}

			public void onError(IRequest request, IResponse response,
					IRequestStateElement requestStateElement) {
				// An error reply with a response is still parsed, since its headers can carry the
				// patterns. With no response, REST is chosen and the waiter is still released.
				if (response != null) {
                    MAFLogger.i(LOG_TAG, "got response from server: " + response.getStatusLine());
                    handleServerRequest(response.getAllHeaders(),
                            response.getCookie());
                } else {
					MAFLogger.e(LOG_TAG, "Response is null! Rest is selected");
					handleServerRequest(null, null);
				}

			}
		});
		sdmReqMan.makeRequest(sdmBaseRequest);
	}

	/**
	 * Controls the response from server.
	 *
	 * @param allHeaders response headers
	 * @param cookie     response cookies
	 */
	private static void handleServerRequest(Header[] allHeaders, String cookie) {

		/*
		 * check for different headers
		 */
        if (allHeaders != null) {
            // The gateway pattern is tested first, so a response that carries both gateway and SUP
            // patterns counts as GATEWAY. Matching is a case-insensitive substring test over every
            // header value.
            if (searchInRequest(allHeaders, PATTERN_GW)) {
                isChannelDetected = true;
                channel = LogonCore.Channel.GATEWAY;
                MAFLogger.i(LOG_TAG, "found gateway pattern");
            } else if (searchInRequest(allHeaders, PATTERN_SUP) || searchInRequest(allHeaders, PATTERN_UNWIRED)) {
                isChannelDetected = true;
                channel = LogonCore.Channel.REST;
                MAFLogger.i(LOG_TAG, "found SUP pattern");
            }

            // Server type is detected independently of the channel and only chooses the relay
            // suffix in ping(). IIS wins if both patterns appear; if neither appears, the field
            // keeps its earlier value.
            if (searchInRequest(allHeaders, PATTERN_IIS)) {
                serverType = ServerType.SERVERTYPE_IIS;
                MAFLogger.i(LOG_TAG, "found IIS pattern");
            } else if (searchInRequest(allHeaders, PATTERN_APACHE)) {
                serverType = ServerType.SERVERTYPE_APACHE;
                MAFLogger.i(LOG_TAG, "found Apache pattern");
            }


            /*
             * check the cookie as well if no header matched
             */
            if (isChannelDetected == false) {
                if (searchInString(cookie, PATTERN_GW)) {
                    isChannelDetected = true;
                    channel = LogonCore.Channel.GATEWAY;
                } else if (searchInString(cookie, PATTERN_SUP)) {
                    isChannelDetected = true;
                    channel = LogonCore.Channel.REST;
                }
            }
        } else { // no response, REST is the fallback
            channel = LogonCore.Channel.REST;
        }


        /*
         * communication checkpoint
         */
		CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		// This must be the same monitor ping() waits on (pR is the instance running ping). Setting
		// the flag inside the lock means the waiter's loop cannot miss it.
		synchronized (pR) {
			readyToGo = true;
			pR.notifyAll();
		}
	}

	/**
	 * Returns on the first header whose value contains the pattern, ignoring case; an empty array
	 * gives false.
	 */
	private static boolean searchInRequest(Header[] allHeaders, String pattern) {

		for (Header header : allHeaders) {
			String headerValue = header.getValue();
			if (headerValue.toLowerCase().contains(pattern.toLowerCase())) {
				return true;
			}
		}
		return false;

	}

	/**
	 * A null string never matches.
	 */
	private static boolean searchInString(String s, String pattern) {

		if (s != null && s.toLowerCase().contains(pattern.toLowerCase())) {
			return true;
		}
		return false;

	}

	/**
	 * Its fields are static, so the context of the most recently constructed PingRequest is the
	 * one ping() uses.
	 */
	private static class PingRequest {

		private static LogonCoreContext lc;
		private static String farmIDStr;

		/**
		 * stores the logon context and its farm id for the ChannelSelector
		 * functionality
		 *
		 * @param lc
		 *            login information context
		 *
		 */
		public PingRequest(LogonCoreContext lc) {
			PingRequest.lc = lc;
			PingRequest.farmIDStr = lc.getFarmId();
		}

		private void ping() {
			MAFLogger.i(LOG_TAG, "channel selection started");

			if (lc == null) {
				MAFLogger.e(LOG_TAG, "logonContext must not be null");
			} else {
				String farmId = lc.getFarmId();
				// A farm id other than empty or "0" preselects REST before the ping; the ping
				// response can still switch it to GATEWAY.
				if (farmId != null && farmId.length() > 0 && !farmId.equals("0")) {
					channel = LogonCore.Channel.REST;
					MAFLogger.i(LOG_TAG, "SUPHTTPREST channel is selected.");
				}

				// The reset must happen before the request, because an earlier selection leaves it
				// true and the wait below would then return at once.
				readyToGo = false; // flag has to be set before request takes place

				makeServerRequest(ctx, lc.getHost(), lc.getPort(), lc.getResourcePath());

				/*
				 * since that the request has been made before and it is done in a
				 * separated thread, it is neccessary to wait for the return value
				 * so the response could be parsed the selection is performed
				 */
				synchronized (this) {
					try {
						// The loop skips the wait if the callback already finished and re-waits on
						// spurious wakeups. An interrupt restores the interrupt status and ends
						// the selection.
						while (!readyToGo) {
							this.wait();
						}
					} catch (InterruptedException e) {
						MAFLogger.e(LOG_TAG, e.getMessage());
						Thread.currentThread().interrupt();
						return;
					}
				}

				// no channel was detected
				if (null == channel) {
					return;
				}

				if (channel.equals(LogonCore.Channel.REST) ) {
					if (null != farmIDStr
							&& farmIDStr.length() > 0 && !farmIDStr.equals("0")) {
						/*
						 * channel selector found the relay server. we have to change
						 * the log on context with new user settings.
						 */
						MAFLogger.i(LOG_TAG, "using relay server");
						// The relay suffix is only added when no resource path was configured. IIS
						// gets "ias_relay_server/client/rs_client.dll"; any other or unknown
						// server type gets "cli/iarelayserver".
						if (lc.getResourcePath() == null || lc.getResourcePath().length() == 0) // only if the
							                                    // resourcePath was
																// not filled
						{
							// the rs suffix can be added
							if (ServerType.SERVERTYPE_IIS.equals(serverType)) {
								lc.setResourcePath(DEFAULT_SUFFIX_IIS);
							} else {
								lc.setResourcePath(DEFAULT_SUFFIX_APACHE); // unknown server type, Apache is assumed
							}
						}
					} else {
						MAFLogger.i(LOG_TAG, "using direct SUP");
					}
				}
				lc.setChannel(channel);
				MAFLogger.i(LOG_TAG, "selected channel: " + channel.toString());
			}
		}

	}

    private final static class PingSSLChallangeListener implements
			HttpChannelListeners.ISSLChallengeListener {

		@Override
		public boolean isServerTrusted(final X509Certificate[] chain) {
			MAFLogger.i(LOG_TAG, "ping onisservertrusted");
			return false;
		}

	}
}
