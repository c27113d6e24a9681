package com.sap.smp.rest;

import android.util.Log;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.ISDMResponse;
import com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * The SMP Client SDK uses the <code>UserManager</code> class internally for
 * registration and unregistration calls. </br>
 * <h2>To register a user:</h2><br/>
 * 1. Call the <code>ClientConnection.getUserManager</code> method to instantiate
 * a <code>UserManager</code>.<br/>
 * 2. Create a class that implements the
 * <code>SMPClientListeners.ISMPUserRegistrationListener</code> interface.
 * Implement the <code>onAsyncRegistrationResult</code> method. This method
 * gets called by the SDK with the result of an asynchronous registration.
 * <p>
 * 3. Call the
 * {@link UserManager#setUserRegistrationListener(SMPClientListeners.ISMPUserRegistrationListener)}
 * method to register your
 * {@link SMPClientListeners.ISMPUserRegistrationListener}
 * implementation to be used by the SDK.
 * <p>
 * 4. Call the {@link #registerUser(boolean)} method to register the user
 * <p>
 * 5. Call the {@link #isUserRegistered()} to check if user is registered
 * successfully.
 * <p>
 * To unregister a user, call the {@link #deleteUser()} method.
 * <p>
 * To get Application Connection Id, call the {@link #getApplicationConnectionId()}
 */
public final class UserManager implements ISDMNetListener, INetListener {

	/**
	 * A null registration listener makes asynchronous registration fail with 70004. A null captcha
	 * listener turns a captcha challenge into error 70009.
	 */
	private SMPClientListeners.ISMPUserRegistrationListener registrationChallengeListener = null;
	private SMPClientListeners.ISMPCaptchaChallengeListener captchaChallengeListener = null;

	private ClientConnection clientConnection = null;
	/**
	 * Both request paths and all four callbacks share this one monitor. Only one request per
	 * UserManager can be waited on at a time.
	 */
	private Object lockObject = new Object();

	/**
	 * Set by the callbacks when the current request has finished; guarded by lockObject.
	 */
	private boolean requestDone = false;

	private boolean isRegistered = false;
	/**
	 * Holds the pending exception only between clearing smpException and throwing its copy.
	 */
	private SMPException tempException = null;
	private SMPException smpException = null;

	/**
	 * Filled by SMPParser from each successful response body. Only the connection id key is removed
	 * before each registration; other keys from an earlier response stay until a later one
	 * overwrites them.
	 */
	private HashMap<String, String> settingsMap = new HashMap<String, String>();

	/**
	 * Overwritten on each synchronous registration with the parsed value, which may be null.
	 */
	private String applicationConnectionID = "";

	/**
	 * UserManager constructor.
	 * 
	 * @param clientConnection
	 */
	public UserManager(ClientConnection clientConnection) {
		this.clientConnection = clientConnection;
	}

	/**
	 * This method registers the user.
	 * 
	 * @param isSync
	 *            (boolean) Synchronous call if true; otherwise the registration
	 *            runs on a separate thread.
	 * @return True for success; false for failure. An asynchronous call returns true once started.
	 * @throws SMPException
	 */
	public boolean registerUser(boolean isSync) throws SMPException {
		return registerUser(null, isSync);
	}

	/**
	 * This method registers the user.
	 * 
	 * @param captchaText
	 * @param isSync
	 *            (boolean) Synchronous call if true; otherwise the registration
	 *            runs on a separate thread.
	 * 
	 * @return True for success; false for failure. An asynchronous call returns true once started.
	 * @throws SMPException
	 */
	public boolean registerUser(String captchaText, boolean isSync) throws SMPException {
		try {

			String requestURL = "";

			// The asynchronous path only starts a thread. That thread calls this method again with
			// isSync true, so all network work happens on the synchronous path.
			if (!isSync) {
				if (registrationChallengeListener == null) {
					Log.e(null, "Registration Listener is null");

					// Error 70004 is raised before any thread starts when no registration listener
					// is set.
					throw new SMPException(70004, "Registration Listener is null");
				} else {

					new asyncUserRegistration(registrationChallengeListener, captchaText).start();
					return true;
				}

			} else {

				settingsMap.remove("d:ApplicationConnectionId");

				// Builds, for example, "<host>/odata/applications/v1/<appId>/Connections" from the
				// host and application id.
				requestURL = clientConnection.getServerHost() + "/odata/applications/v1/"
						+ clientConnection.getApplicationID() + "/Connections";

				// A non-null default request manager selects the com.sap.mobile.lib.request stack;
				// otherwise the SDM stack is used. deleteUser picks its branch the same way.
				if (clientConnection.getDefaultRequestManager() != null) {
					BaseRequest baseRequest = new BaseRequest();

					String postBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
							"<entry xmlns=\"http://www.w3.org/2005/Atom\"\n" +
							"xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n" +
							"xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n" +
							"<title type=\"text\"/>\n" +
							"<updated></updated>\n" +
							"<author><name/></author>\n" +
							"<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n" +
							"<content type=\"application/xml\">\n" +
							"<m:properties><d:DeviceType>Android</d:DeviceType>\n" +
							"</m:properties>\n" +
							"</content>\n" +
							"</entry>";

					baseRequest.setData(postBody.getBytes());
					baseRequest.setRequestUrl(requestURL.toString());
					baseRequest.setRequestMethod(IRequest.POST);

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/atom+xml;charset=utf-8");

					// Pass the captcha only in case of Captcha Challenge
					if (captchaText != null) {
						headers.put("X-SUP-CAPTCHA-TEXT", captchaText);
					}

					baseRequest.setHeaders(headers);

					// Send the request and wait for the response
					performRequest(baseRequest);

					// Checking the Exception
					if (getSmpException() != null) {
						// The exception is copied and then cleared before throwing, so the next
						// request starts with no pending error. The caller gets a fresh
						// SMPException with the same code and message.
						tempException = getSmpException();
						setSmpException(null);
						throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
					} else {
						// Takes the id from the parsed reply; it may be null if the reply had no
						// such element. When it is null or empty, isRegistered is left as it was.
						// The method then returns the state from an earlier call rather than
						// false.
						applicationConnectionID = settingsMap.get("d:ApplicationConnectionId");

						// Store the connection id and send it with every request on the route
						if (applicationConnectionID != null && !applicationConnectionID.isEmpty()) {
							clientConnection.setAppConnID(applicationConnectionID);

							SUPRoute route = RouteManager.getRoute(clientConnection.getServerHost());
							// Stored on the route for the server host, so later requests to that
							// host carry the connection id header.
							route.setheaders("X-SUP-APPCID", applicationConnectionID);

							isRegistered = true;
						}
					}
				} else {

					SDMBaseRequest baseRequest = new SDMBaseRequest();

					String postBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
							"<entry xmlns=\"http://www.w3.org/2005/Atom\"\n" +
							"xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"\n" +
							"xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n" +
							"<title type=\"text\"/>\n" +
							"<updated></updated>\n" +
							"<author><name/></author>\n" +
							"<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n" +
							"<content type=\"application/xml\">\n" +
							"<m:properties><d:DeviceType>Android</d:DeviceType>\n" +
							"</m:properties>\n" +
							"</content>\n" +
							"</entry>";

					baseRequest.setData(postBody.getBytes());
					baseRequest.setRequestUrl(requestURL.toString());
					baseRequest.setRequestMethod(2);

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/atom+xml;charset=utf-8");

					// Pass the captcha only in case of Captcha Challenge
					if (captchaText != null) {
						headers.put("X-SUP-CAPTCHA-TEXT", captchaText);
					}

					baseRequest.setHeaders(headers);

					// Send the request and wait for the response
					performRequest(baseRequest);

					// Checking the Exception
					if (getSmpException() != null) {
						tempException = getSmpException();
						setSmpException(null);
						throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
					} else {
						applicationConnectionID = settingsMap.get("d:ApplicationConnectionId");

						// Store the connection id and send it with every request on the route
						if (applicationConnectionID != null && !applicationConnectionID.isEmpty()) {
							clientConnection.setAppConnID(applicationConnectionID);
							com.sap.mobile.lib.sdmconnectivity.SUPRoute route = com.sap.mobile.lib.sdmconnectivity.RouteManager
									.getRoute(clientConnection.getServerHost());
							route.setheaders("X-SUP-APPCID", applicationConnectionID);

							isRegistered = true;
						}

					}
				}

			}

		} catch (SMPException e) {
			// Prints the trace and rethrows with the same error code and message.
			e.printStackTrace();
			throw new SMPException(e.getErrorCode(), e.getMessage());
		}
		// Reports the flag, which is set to true only when a non-empty connection id came back.
		return isUserRegistered();
	}

	/**
	 * Sends an SDM request and waits for its reply. On return, smpException is null after success
	 * or holds the failure; settingsMap holds whatever the reply parsed into it.
	 */
	private void performRequest(ISDMRequest request) {
		request.setListener(this);
		try {
			// Chooses the socket connectivity handler before every send. If the preference can't
			// be set, the error is only printed and the request is still made.
			clientConnection.getRequestManager().getPreferences().setStringPreference(
					"SDM_CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler");
		} catch (SDMPreferencesException e1) {
			e1.printStackTrace();
		}

		requestDone = false;
		clientConnection.getRequestManager().makeRequest(request);
		synchronized (lockObject) {
			try {
				// Blocks the caller until onSuccess or onError sets requestDone and notifies on
				// lockObject. Every path through both callbacks ends with that signal.
				while (!requestDone) {
					lockObject.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Does the same as the SDM overload, using the default request manager and its own preference
	 * key.
	 */
	private void performRequest(IRequest request) {
		request.setListener(this);
		try {
			// Anything but GET is a core service request
			if (request.getRequestMethod() != IRequest.GET) {
				request.setCoreServiceRequest(true);
			}
			clientConnection.getDefaultRequestManager().getPreferences().setStringPreference(
					"CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
		} catch (PreferencesException e1) {
			e1.printStackTrace();
		}

		requestDone = false;
		clientConnection.getDefaultRequestManager().makeRequest(request);
		synchronized (lockObject) {
			try {
				while (!requestDone) {
					lockObject.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sets the registration listener.
	 * @param listener
	 *            (ISMPUserRegistrationListener) The listener
	 */
	public void setUserRegistrationListener(final SMPClientListeners.ISMPUserRegistrationListener listener) {
		this.registrationChallengeListener = listener;
	}

	/**
	 * Gets the Application Connection Id.
	 * @return Application Connection Id
	 * @throws SMPException
	 */
	public String getApplicationConnectionId() throws SMPException {
		// Reads the id held by ClientConnection, not the applicationConnectionID field.
		return clientConnection.getAppConnID();
	}

	/**
	 * Unregisters the user.
	 * 
	 * @throws SMPException
	 */
	public void deleteUser() throws SMPException {

		if (clientConnection.getDefaultRequestManager() != null) {
			clientConnection.getDefaultLogger().v("SMP_REST", "Inside deleteUser()");

			// Addresses the stored connection, for example
			// "<host>/odata/applications/v1/<appId>/Connections('<connId>')".
			String requestURL = clientConnection.getServerHost() + "/odata/applications/v1/"
					+ clientConnection.getApplicationID() + "/Connections('"
					+ clientConnection.getAppConnID() + "')";

			BaseRequest baseRequest = new BaseRequest();

			baseRequest.setRequestUrl(requestURL.toString());
			baseRequest.setRequestMethod(IRequest.DELETE);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/atom+xml");

			baseRequest.setHeaders(headers);

			performRequest(baseRequest);

			// Checking the result
			if (getSmpException() != null) {
				tempException = getSmpException();
				setSmpException(null);

				clientConnection.getDefaultLogger().e("SMP_REST", "Couldn't delete the user.");
				throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
			} else {
				// Clear the route's credentials, connection id and cookies
				SUPRoute route = RouteManager.getRoute(clientConnection.getServerHost());
				// Runs only after a successful delete. On failure the route keeps its headers and
				// cookies, and isRegistered keeps its value.
				route.removeHeader("Authorization");
				route.removeHeader("X-SUP-APPCID");
				route.cookieJar.clear();
				route.removeHeader("Cookie");

				clientConnection.getDefaultLogger().e("SMP_REST", "User deleted successfully.");
				// Cleared only here, after the server accepted the delete.
				isRegistered = false;
			}
		} else {

			clientConnection.getLogger().v("SMP_REST", "Inside deleteUser()");

			String requestURL = clientConnection.getServerHost() + "/odata/applications/v1/"
					+ clientConnection.getApplicationID() + "/Connections('"
					+ clientConnection.getAppConnID() + "')";

			SDMBaseRequest baseRequest = new SDMBaseRequest();

			baseRequest.setRequestUrl(requestURL.toString());
			baseRequest.setRequestMethod(4);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/atom+xml");

			baseRequest.setHeaders(headers);

			performRequest(baseRequest);

			// Checking the result
			if (getSmpException() != null) {
				tempException = getSmpException();
				setSmpException(null);

				clientConnection.getLogger().e("SMP_REST", "Couldn't delete the user.");
				throw new SMPException(tempException.getErrorCode(), tempException.getMessage());
			} else {
				// Clear the route's credentials, connection id and cookies
				com.sap.mobile.lib.sdmconnectivity.SUPRoute route = com.sap.mobile.lib.sdmconnectivity.RouteManager
						.getRoute(clientConnection.getServerHost());
				route.removeHeader("Authorization");
				route.removeHeader("X-SUP-APPCID");
				route.removeHeader("Cookie");
				route.cookieJar.clear();

				clientConnection.getLogger().e("SMP_REST", "User deleted successfully.");
				isRegistered = false;
			}

		}
	}

	/**
	 * Returns true if the user is registered; false otherwise.
	 * @return True if the user is registered; false otherwise.
	 */
	public boolean isUserRegistered() {
		return isRegistered;
	}

	@Override
	public void onError(ISDMRequest request, ISDMResponse response, ISDMRequestStateElement errorState) {
		try {
			if (response != null) {
				String errorMsg = "";
				if (response.getEntity() != null) {
					errorMsg = EntityUtils.toString(response.getEntity());
				}

				// A 401 with a CAPTCHA authenticate header asks for captcha text
				if (response.getStatusLine().getStatusCode() == 401 && response.getFirstHeader("WWW-Authenticate") != null) {
					if (response.getFirstHeader("WWW-Authenticate").getValue().equalsIgnoreCase("CAPTCHA")) {
						if (captchaChallengeListener != null) {
							// The response body is passed to the listener. If the listener returns
							// null, no exception is set, so the waiting caller sees neither an
							// error nor a new id.
							String captcha = captchaChallengeListener.validateCaptcha(errorMsg);
							// If validateCaptcha() doesn't return null
							if (captcha != null) {
								// Retry the request with the captcha text
								Map<String, String> headers = request.getHeaders();
								headers.put("X-SUP-CAPTCHA-TEXT", captcha);
								request.setHeaders(headers);
								// Resends the same request with the captcha header added. This
								// call blocks the callback thread until the resent request
								// signals; that signal also releases the original caller.
								performRequest(request);
							}
						} else {
							setSmpException(new SMPException(70009, "Captcha listener is null"));
						}
					} else {
						setSmpException(new SMPException(response.getStatusLine().getStatusCode(),
								response.getStatusLine().getReasonPhrase() + ": " + errorMsg));
					}
				} else {
					setSmpException(new SMPException(response.getStatusLine().getStatusCode(),
							response.getStatusLine().getReasonPhrase() + ": " + errorMsg));
				}

			} else if (errorState != null) {
				// Adds 80000 to the transport error code, so state code 5 is reported as 80005.
				setSmpException(new SMPException(errorState.getErrorCode() + 80000, errorState
						.getException().getMessage()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while handling the error, such as reading the body, becomes an
			// SMPException carrying only the message.
			setSmpException(new SMPException(e.getMessage()));
		} finally {
			synchronized (lockObject) {
				// Placed in finally so the waiting caller is released even when building the
				// exception throws.
				requestDone = true;
				lockObject.notifyAll();
			}
		}
	}

	@Override
	public void onSuccess(ISDMRequest request, ISDMResponse response) {
		if (response != null) {
			String responseFile = "";
			if (response.getEntity() != null) {
				try {
					responseFile = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			SMPParser smpParser = new SMPParser();

			// An empty or unreadable body leaves settingsMap unchanged, but success is still
			// signalled.
			if (responseFile != null && !responseFile.equals("")) {
				smpParser.parseXmlFile(responseFile, settingsMap);
			}
		}

		// Clears any earlier failure, so a success after an error reports no exception.
		setSmpException(null);
		synchronized (lockObject) {
			requestDone = true;
			lockObject.notifyAll();
		}
	}

	/**
	 * Runs the synchronous registration on its own thread. It reports to the listener captured at
	 * start, so calling setUserRegistrationListener later does not change the target.
	 */
	private final class asyncUserRegistration extends Thread {

		private SMPClientListeners.ISMPUserRegistrationListener iodpUserRegistrationListener = null;

		private String captcha;

		private asyncUserRegistration(final SMPClientListeners.ISMPUserRegistrationListener iodpUserRegistrationListener, String captcha) {
			this.captcha = captcha;
			this.iodpUserRegistrationListener = iodpUserRegistrationListener;
		}

		@Override
		public void run() {
			try {

				// A thrown SMPException is reported as FAILURE with its own code and message. If
				// no exception is thrown but no id came back, FAILURE is reported with 70003.
				UserManager.this.registerUser(captcha, true);
				if (iodpUserRegistrationListener != null) {

					if (UserManager.this.isUserRegistered()) {
						iodpUserRegistrationListener.onAsyncRegistrationResult(SMPClientListeners.ISMPUserRegistrationListener.State.SUCCESS,
								clientConnection, 0, "");
					} else {
						iodpUserRegistrationListener.onAsyncRegistrationResult(SMPClientListeners.ISMPUserRegistrationListener.State.FAILURE,
								clientConnection, 70003, "Error in registering");
					}
				} else {
					Log.e(null, "iodpUserRegistrationListener is null");
				}
			} catch (SMPException e) {
				if (iodpUserRegistrationListener != null) {
					iodpUserRegistrationListener.onAsyncRegistrationResult(SMPClientListeners.ISMPUserRegistrationListener.State.FAILURE,
							clientConnection, e.getErrorCode(), e.getMessage());
				}
			}

		}
	}

	/**
	 * Sets the CAPTCHA challenge listener.
	 * @param listener
	 *            (ISMPCaptchaChallengeListener) The listener
	 */
	public void setCaptchaChallengeListener(final SMPClientListeners.ISMPCaptchaChallengeListener listener) {
		this.captchaChallengeListener = listener;
	}

	/**
	 * Set by the request callbacks and read by the waiting thread after it wakes.
	 */
	protected SMPException getSmpException() {
		return smpException;
	}

	protected void setSmpException(SMPException smpException) {
		this.smpException = smpException;
	}

	@Override
	public void onSuccess(IRequest request, IResponse response) {
		if (response != null) {
			String responseFile = "";
			if (response.getEntity() != null) {
				try {
					responseFile = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			SMPParser smpParser = new SMPParser();

			if (responseFile != null && !responseFile.equals("")) {
				smpParser.parseXmlFile(responseFile, settingsMap);
			}
		}

		setSmpException(null);
		synchronized (lockObject) {
			requestDone = true;
			lockObject.notifyAll();
		}
	}

	@Override
	public void onError(IRequest request, IResponse response, IRequestStateElement errorState) {
		try {
			if (response != null) {
				String errorMsg = "";
				if (response.getEntity() != null) {
					errorMsg = EntityUtils.toString(response.getEntity());
				}

				// A 401 with a CAPTCHA authenticate header asks for captcha text
				if (response.getStatusLine().getStatusCode() == 401 && response.getFirstHeader("WWW-Authenticate") != null) {
					if (response.getFirstHeader("WWW-Authenticate").getValue().equalsIgnoreCase("CAPTCHA")) {
						if (captchaChallengeListener != null) {
							String captcha = captchaChallengeListener.validateCaptcha(errorMsg);
							// If validateCaptcha() doesn't return null
							if (captcha != null) {
								// Retry the request with the captcha text
								Map<String, String> headers = request.getHeaders();
								headers.put("X-SUP-CAPTCHA-TEXT", captcha);
								request.setHeaders(headers);
								performRequest(request);
							}
						} else {
							setSmpException(new SMPException(70009, "Captcha listener is null"));
						}
					} else {
						setSmpException(new SMPException(response.getStatusLine().getStatusCode(),
								response.getStatusLine().getReasonPhrase() + ": " + errorMsg));
					}
				} else {
					setSmpException(new SMPException(response.getStatusLine().getStatusCode(),
							response.getStatusLine().getReasonPhrase() + ": " + errorMsg));
				}

			} else if (errorState != null) {
				setSmpException(new SMPException(errorState.getErrorCode() + 80000, errorState
						.getException().getMessage()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			setSmpException(new SMPException(e.getMessage()));
		} finally {
			synchronized (lockObject) {
				requestDone = true;
				lockObject.notifyAll();
			}
		}
	}
}
