/*
 * Registers and deregisters a device user with a server over REST, and reports the outcome to a
 * LogonCoreListener. register and deregister build a UserManager through getUserManager the first
 * time they need one. getUserManager sets connection preferences and credentials, either a user
 * and password or a client certificate downloaded via the RegistrationManager. It then builds a
 * static RequestManager and a ClientConnection that targets either a direct URL or relay settings.
 * Registration results arrive asynchronously at SMPListener, which writes the connection ID,
 * configuration properties and endpoint into the LogonCoreContext saved by the latest register or
 * deregister call before notifying the listener.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.rest.AppSettings;
import com.sap.smp.rest.ClientConnection;
import com.sap.smp.rest.SMPClientListeners;
import com.sap.smp.rest.SMPException;
import com.sap.smp.rest.UserManager;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Map;

public class SMPChannel implements LogonChannel {

	private LogonCoreListener lcListener;
	private static final String LOG_TAG = "SMPChannel";
	private SMPListener smpListener;
	private String appId;
	private LogonCoreContext lgcCtx;
	private UserManager userManager;
	private Context ctx;
	/**
	 * Singleton consulted for a stored connection ID when the context carries none.
	 */
	private LogonCore lgCore = LogonCore.getInstance();
	private ClientConnection clientCon;
	private RegistrationManager regMan;
	/**
	 * Set only on the certificate policy path and installed as the mutual SSL challenge listener.
	 */
	private MutualCertificateHandler mch;

	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";

	private static final String SLASH = "/";
	private static final String DOUBLE_SLASH = "//";

	/**
	 * Only stores its arguments; no connection is built until register, deregister or
	 * updateAppSettings runs.
	 */
	public SMPChannel(Context ctx, String appId, final LogonCoreListener lcListener, RegistrationManager regMan) {

		this.ctx = ctx;
		this.appId = appId;
		this.lcListener = lcListener;
		smpListener = new SMPListener();
		this.regMan = regMan;
	}

	/**
	 * result becomes true once registerUser returns without throwing; the actual success is
	 * reported later through SMPListener.
	 */
	public void register(LogonCoreContext lgcCtx) {
		this.lgcCtx = lgcCtx;
		boolean result = false;
		try {

			// The UserManager is cached, so a later call with a different context still uses the
			// connection built from the first one.
			if (userManager == null)
				userManager = getUserManager(lgcCtx);

			userManager.registerUser(false);
			result = true;

		} catch (LogonCoreException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (SMPException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (UnrecoverableKeyException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (KeyStoreException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} finally {

			// the result is reported by the registration listener on success
			if (!result) {
				// Runs after any caught exception and also when an unchecked exception escapes,
				// reporting failure at once with return code 0.
				lcListener.registrationFinished(false, "Registration faliled with exception!", 0, null);
			}

		}

	}

	/**
	 * Errors are only logged; no listener callback is made on this path.
	 */
	public void deregister(LogonCoreContext lgcCtx) {
		this.lgcCtx = lgcCtx;
		try {

			if (userManager == null)
				userManager = getUserManager(lgcCtx);
			userManager.deleteUser();
		} catch (LogonCoreException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (SMPException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (UnrecoverableKeyException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (KeyStoreException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}

	}

	/**
	 * Static, so it is shared by every SMPChannel and replaced on each getUserManager call.
	 */
	private static RequestManager sdmReqMan;

	/**
	 * Does nothing unless getUserManager has already created the RequestManager, which is why it
	 * is called only after that assignment.
	 */
	private void httpsProcedure() {
		if (sdmReqMan != null) {

			final MySSLChallangeListener cl = new MySSLChallangeListener();
			sdmReqMan.setSSLChallengeListener(cl);
			MAFLogger.i(LOG_TAG, "HTTPS is selected");
		}
	}

	private UserManager getUserManager(LogonCoreContext lgcCtx) throws LogonCoreException, SMPException,
			UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		String host = lgcCtx.getHost();
		String port = String.valueOf(lgcCtx.getPort());
		String farmId = lgcCtx.getFarmId();
		String path = lgcCtx.getResourcePath();

		Logger logger = new Logger();
		Preferences preferences = new Preferences(ctx, logger);
		try {
			// Both the connection and socket timeouts take PING_TIMEOUT; if setting a preference
			// fails, the trace is printed and construction continues.
			preferences.setIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT", PING_TIMEOUT);
			preferences
					.setIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", PING_TIMEOUT);

			preferences.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME",
					"com.sap.mobile.lib.request.SocketConnectionHandler");
		} catch (PreferencesException e) {

			e.printStackTrace();
		}

		ConnectivityParameters connPar = new ConnectivityParameters();
		connPar.setLanguage("en");

		// In certificate mode the certificate is downloaded first, then read back from the client
		// cert map; both the "x509" and "pkey" entries must be present, otherwise a
		// LogonCoreException ends the build.
		if (lgcCtx.getUserCreationPolicy().equals(LogonCore.UserCreationPolicy.certificate)) {

			regMan.downloadCert(ctx, lgcCtx);

			Map<String, Object> certInfoMap = LogonCore.getClientCertInfoMap(appId);
			boolean isCertInfo = false;

			if (certInfoMap != null) {
				X509Certificate certificate = (X509Certificate) certInfoMap.get("x509");
				PrivateKey key = (PrivateKey) certInfoMap.get("pkey");
				if (certificate != null && key != null) {

					mch = new MutualCertificateHandler(certificate, key);
					isCertInfo = true;
				}

			}

			if (!isCertInfo) {

				MAFLogger.e(LOG_TAG, "No credential!");
				throw new LogonCoreException("No credential!", "Certificate info map is null!");
			}

		} else {
			String userId = lgcCtx.getBackendUser();
			String pw = lgcCtx.getBackendPassword();
			connPar.setUserName(userId);
			connPar.setUserPassword(pw);
		}

		// A missing appId is taken from shared preferences, or "x" when that key is absent; the
		// field is overwritten, so later calls keep this value.
		if (appId == null || appId.length() == 0) {
			SharedPreferences MAF_PREFS = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
			appId = MAF_PREFS.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_APPID.toString(), "x");
		}

		sdmReqMan = new RequestManager(logger, preferences, connPar, 1);

		// Attached after the RequestManager exists, and only when the certificate policy is used.
		if (lgcCtx.getUserCreationPolicy().equals(LogonCore.UserCreationPolicy.certificate)) {

			sdmReqMan.setMutualSSLChallengeListener(mch);
		}

		if (lgcCtx.isHttps())
			httpsProcedure();

		ClientConnection clientCon = new ClientConnection(ctx, appId, null, lgcCtx.getSecurtityConfig(), sdmReqMan);
		String connId = lgcCtx.getConnId();
		// A connection ID in the context wins; the store is read only when it is open.
		if (connId == null && lgCore.isStoreOpen())
			connId = lgCore.getObjectFromStore("VK_CONNECTION_ID");

		if (connId != null) {
			clientCon.setApplicationConnectionID(connId);
		}

		MAFLogger.i(LOG_TAG, "connecting to: " + host + " " + port + " " + path + " " + farmId + " https: "
				+ lgcCtx.isHttps());

		if (farmId != null && ((farmId.toString().equals("0")) || (farmId.toString().equals("")))) {
			String prefix = null;
			if (lgcCtx.isHttps())
				prefix = HTTPS;
			else
				prefix = HTTP;

			if (path == null || path.trim().isEmpty() || path.equalsIgnoreCase(SLASH) || path.equalsIgnoreCase(DOUBLE_SLASH))
				clientCon.setConnectionProfile(prefix + host + ":" + port);
			else {

				if (path.startsWith(SLASH))
					clientCon.setConnectionProfile(prefix + host + ":" + port + path);
				else
					clientCon.setConnectionProfile(prefix + host + ":" + port + SLASH + path);
			}

		} else {

			MAFLogger.i(LOG_TAG, "using relay server");

			// The first argument is true for plain HTTP, the inverse of isHttps.
			clientCon.setConnectionProfile(!lgcCtx.isHttps(), host, port, path, farmId);
		}

		// Replaces the listener created in the constructor, so each rebuilt UserManager gets a
		// fresh one.
		smpListener = new SMPListener();

		userManager = new UserManager(clientCon);
		userManager.setUserRegistrationListener(smpListener);
		// Kept so updateAppSettings can read AppSettings from the same connection.
		this.clientCon = clientCon;
		return userManager;

	}

	/**
	 * Stays false until a UserManager has been built by one of the calling methods.
	 */
	public boolean isUserRegistered() {
		if (userManager != null)
			return userManager.isUserRegistered();

		return false;
	}

	final class MySSLChallangeListener implements HttpChannelListeners.ISSLChallengeListener {

		public boolean isServerTrusted(X509Certificate[] chain) {

			return false;
		}
	}

	/**
	 * Returns the same certificate and key pair for every mutual SSL challenge.
	 */
	private class MutualCertificateHandler implements HttpChannelListeners.IMutualSSLChallengeListener {
		private X509Certificate x509;
		private PrivateKey key;

		public X509Certificate getX509() {
			return x509;
		}

		public MutualCertificateHandler(X509Certificate x509, PrivateKey key) {
			this.x509 = x509;
			this.key = key;
		}

		@Override
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate() {
			return new HttpsTrustManager.HttpsClientCertInfo(x509, key);
		}
	}

	private class SMPListener implements SMPClientListeners.ISMPUserRegistrationListener {

		/**
		 * Uses lgcCtx and userManager from the outer instance, so it depends on the context saved
		 * by the register call that started the registration.
		 */
		public void onAsyncRegistrationResult(final SMPClientListeners.ISMPUserRegistrationListener.State state,
				final ClientConnection clientConn, final int returnCode, final String message) {
			AppSettings appSettings = new AppSettings(clientConn);
			switch (state) {

			case SUCCESS:

				try {
					// Failures while storing these values are only logged; success is still
					// reported below.
					lgcCtx.setConnId(userManager.getApplicationConnectionId());
					lgcCtx.setConfPropMap(appSettings.getConfigPropertyMap());
					lgcCtx.setAppEndPointUrl(appSettings.getApplicationEndPoint());
				} catch (SMPException e) {
					MAFLogger.i(LOG_TAG, "Could not get Endpoint!");
				} catch (LogonCoreException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				}

				try {
					// If reading the password policy throws, the error is logged and the listener
					// is not notified at all.
					lcListener.registrationFinished(true, message, returnCode, appSettings.getPasswordPolicy());
				} catch (SMPException e) {

					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				}

				break;

			case FAILURE:

				// for 404 and 70003 the registration manager may fall back before failure is reported
				if (returnCode == 404 || returnCode == 70003) {

					// When fallbacktoIMO returns true, no result is sent here.
					if (!regMan.fallbacktoIMO())
						lcListener.registrationFinished(false, message, returnCode, null);

				} else {
					lcListener.registrationFinished(false, message, returnCode, null);
				}

				break;

			default:
				// Any state other than SUCCESS or FAILURE is reported as a failure.
				lcListener.registrationFinished(false, message, returnCode, null);

				break;

			}
		}

	}

	/**
	 * Static and non-final; used for both timeout preferences in getUserManager.
	 */
	private static int PING_TIMEOUT = 20000;

	public LogonCore.Channel getChannelId() {

		return LogonCore.Channel.REST;
	}

	/**
	 * Needs lgcCtx from an earlier register or deregister call. It always rebuilds the
	 * UserManager, unlike register, and then refreshes the same three context values that
	 * SMPListener sets on success.
	 */
	public void updateAppSettings() {
		try {

			this.userManager = getUserManager(lgcCtx);
			AppSettings appSettings = new AppSettings(clientCon);
			lgcCtx.setConnId(userManager.getApplicationConnectionId());
			lgcCtx.setConfPropMap(appSettings.getConfigPropertyMap());
			lgcCtx.setAppEndPointUrl(appSettings.getApplicationEndPoint());

		} catch (LogonCoreException | SMPException e) {
			MAFLogger.e(LOG_TAG, "Could not update settings");
		} catch (UnrecoverableKeyException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (KeyStoreException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}
	}

}
