/*
 * Runs a worker thread that polls the request manager's queue and sends each request over HTTP
 * through a ConnectionFactory, reporting outcomes to the request's listener. run waits for work
 * and hands it to processRequestsFromQueue. makeHttpRequest drives one request: it calls
 * performRequest, follows 307 redirects, and answers 401 and 407 with the scheme and realm that
 * performRequest records from WWW-Authenticate headers. performRequest sets headers, sends,
 * buffers the body into a ResponseImpl, splits multipart batch replies through parseResponseParts,
 * and can record a trace step. terminate and finishCurrentRequest cut work short through the
 * shared isStarted, mStop and finishCurrentRequest flags.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Relies on mRequest, mRequestManager, mLogger, mPreferences, mStop, codeArray and thread methods
 * such as setName and sleep, which are not declared in this class.
 */
final class SocketConnectionHandler extends AbstractConnectionHandler {

	public static final int HOST = 1;

	public static final int PATH = 2;

	public static final int SSL = 3;

	/**
	 * Flattened sub-requests of the current BatchRequest, rebuilt for each 202 batch reply;
	 * parseResponseParts pairs the n-th application/http part with requestList.get(n).
	 */
	ArrayList<IRequest> requestList;
	/**
	 * Index of the next batch sub-request to pair with a parsed part; reset to 0 whenever
	 * requestList is rebuilt.
	 */
	int		counter;

	/**
	 * The flag representing whether we've started the socket connection.
	 */
	protected boolean isStarted = false;

	/**
	 * Set when the server answered with a WWW-Authenticate challenge.
	 */
	boolean sendAuthenticaFailed = false;

	/**
	 * The authentication scheme name and realm taken from the last
	 * WWW-Authenticate challenge.
	 */
	String m_schemaName = "", m_realm;

	/**
	 * The factory used to create HTTP connections.
	 */
	protected ConnectionFactory mConnectionFactory;

	/**
	 * The counter representing how many instances of this class have been
	 * created.
	 */
	protected static int instanceNr = 0;

	/**
	 * A flag representing whether the requested request should be finished
	 * immediately or not.
	 */
	private boolean finishCurrentRequest = false;

	/**
	 * Initializes the class and creates the connection factory.
	 *
	 * @param requestManager
	 *            - The request manager used with the current handler.
	 * @param logger
	 *            - The Logger used in the logging mechanism.
	 * @param preferences
	 *            - The supplier of various preferences saved on the device.
	 * @param isModifyingRequestQueue
	 *            - Passed to the request manager when checking for requests.
	 */
	public SocketConnectionHandler(IRequestManager requestManager,
			ILogger logger, IPreferences preferences, Boolean isModifyingRequestQueue) {
		super(requestManager, logger, preferences);

		// instanceNr is static, so numbering is shared by every handler in the process; the first
		// one created is named "#1".
		instanceNr++;

		// Create the connection factory
		mConnectionFactory = new ConnectionFactory(logger,requestManager, preferences);
		this.setName("SocketConnectionHandler #" + instanceNr);

		// Levels 3 and below enable the debug output used throughout; level 1 additionally turns
		// on the timing logs in makeHttpRequest and performRequest.
		if (mLogger.getLogLevel() <= 3) {
			mLogger.d("Connectivity",
					"Starting SocketConnectionHandler instance #" + instanceNr
					+ " with RequestManager:" + requestManager.toString()
					+ " Logger:" + logger.getClass().getName()
					+ " Preferences:"
					+ ((preferences == null) ? "null!" : preferences.toString()));
		}
		this.isModifyingRequestQueue = isModifyingRequestQueue;

	}

	/**
	 * When false, idleCount never advances, so the idle wait in run ends only on new work or mStop
	 * and the thread never times out.
	 */
	private boolean mLetThreadTimeOut;
	private Timer mTimer;

	/**
	 * Starts the thread and takes over requests from the queue. In order to
	 * start the thread, use the <i>start()</i>-method.
	 */
	public void run() {
		// performRequest refuses to send while isStarted is false, so the flag must be raised
		// before any queued work is processed; terminate lowers it again.
		isStarted = true;

		// Variable telling how many times the thread has been idle
		int idleCount;

		// Alternates between waiting for work and draining the queue until a stop or idle timeout
		// returns from run, which ends the thread.
		while (true) {
			// Set the count to 0
			idleCount = 0;

			// Wait until there is something to do
			while ((!mRequestManager.hasRequests(isModifyingRequestQueue)) && (!mStop) &&
					idleCount < 900) {
				try {
					// Waits 200 ms for something
					// to do.
					sleep(200);
					if(mLetThreadTimeOut){
						idleCount++;
					}
				} catch (InterruptedException e) {
					// An interrupt is only logged; polling continues and does not count as a stop.
					mLogger.e("Connectivity",
							"Socket connection thread InterruptedException",
							e);
				}
			}

			// If it has received the stop signal OR thread timeout
			if (mStop) {
				return;
			} else if(mLetThreadTimeOut &&
					idleCount >= 900	//180 secs
					&& !mRequestManager.hasRequests(isModifyingRequestQueue)){
					// The queue is checked once more so a request that arrived on the last poll is
					// still processed instead of being left behind by the timeout.
					return;
			}

			// Okay, now there is actually something to do
			while (mRequestManager.hasRequests(isModifyingRequestQueue)) {
				if (mStop) {
					return;
				} else {
					processRequestsFromQueue();
				}

			}
		}
	}

	/**
	 * Sends the current request to the server, following a temporary
	 * redirect and handling authentication challenges.
	 *
	 * @return A result code describing the outcome of the request.
	 */
	public synchronized int makeHttpRequest() {
		// Each early failure here returns 64001; the normal end of the method returns 64000.
		if (mRequest == null) {
			mLogger.e("Connectivity", "Request is null!");
			return 64001;
		}
		// Core service requests always pass this check. Otherwise it rejects: online with no
		// request listener; offline, not GET, and no manager-level listener (regardless of the
		// request's own listener); offline GET with no request listener.
		if (((mRequest.getListener() == null) && !RequestManager.isOffline() && !mRequest.isCoreServiceRequest())
				||((RequestManager.isOffline())  && !mRequest.isCoreServiceRequest() && ((mRequestManager.getListener() == null) && mRequest.getRequestMethod() != IRequest.GET)
		|| ((RequestManager.isOffline())  && !mRequest.isCoreServiceRequest() && (mRequest.getListener() == null && (mRequest.getRequestMethod() == IRequest.GET))))) {
			mLogger.e("Connectivity",
					"Request has no listener set!");
			return 64001;
		}
		// Offline writes that are not core service requests are rerouted to the manager-level
		// listener, so their outcome reaches it instead of any listener set on the request.
		if(mRequest.getRequestMethod() != IRequest.GET  && RequestManager.isOffline() && !mRequest.isCoreServiceRequest()&& (mRequestManager.getListener() !=null)){
			mRequest.setListener(mRequestManager.getListener());
			mLogger.e("Connectivity",
					"Listener set for the request.");
		}
		long startTime = 0;
		if (mLogger.getLogLevel() == 1)
			startTime = System.currentTimeMillis();
		// Cleared per call so a cancellation aimed at an earlier request does not end this one.
		finishCurrentRequest = false;
		IRequestStateElement el = null;
		int statusCode = 0;
		String requestURL;
		requestURL = (mRequest.getRequestUrl() == null) ? null : mRequest
				.getRequestUrl();
		if (requestURL == null) {
			mLogger.e("Connectivity",
					"Request url is null!");
			return 64001;
		}

		// The initial URL gets the backend language and then processUrl; later redirect targets
		// only go through processUrl.
		requestURL = addBackendLanguageToUrl(requestURL);
		requestURL = processUrl(requestURL);
		if (mLogger.getLogLevel() <= 3)
			mLogger.d("Connectivity",
					"Request URL:" + requestURL);

		// Until we are told to stop or a request is done
		while ((!finishCurrentRequest)) {
		    //Converting the Initial Https request to lowercase.
		    if(requestURL.startsWith("HTTPS"))
			requestURL = "https"+requestURL.substring(5,requestURL.length());
			el = performRequest(requestURL);
			statusCode = el.getHttpStatusCode();

			if (mLogger.getLogLevel() <= 3)
				mLogger.d("Connectivity",
						"Request status:" + statusCode);
			// A relative Location such as "/svc/x" is rebuilt from the base URL's scheme plus
			// getHost(baseUrl); an absolute Location is used as given.
			if (statusCode == 307){
				try {
					requestURL = ((HttpResponse) el.getHttpResponse()).getFirstHeader("Location").getValue();
					if (requestURL.startsWith("/")) {
						String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
						String httpPrefix = "http://";
						// A base URL shorter than five characters throws here and lands in the
						// catch below like a missing Location header does.
						if (baseUrl.substring(0,5).equalsIgnoreCase("https"))
							httpPrefix = "https://";
						requestURL = httpPrefix+ getHost(baseUrl) + requestURL;
					}
					requestURL = processUrl(requestURL);
					continue;
				} catch (Exception e) {
					mLogger.e("Connectivity", "Error", e);
					IRequestStateElement el0 = new RequestStateElement(
							3, e);
					if(!RequestManager.isOffline()){
						mRequest.getListener().onError(mRequest,
								(IResponse) (el.getHttpResponse()), el0);
					}else {
						mLogger.d("Connectivity",
								" No network connectivity. Terminiating the request execution temporarily.");
						mRequest.getListener().onError(mRequest,
								(IResponse) (el.getHttpResponse()), el0);
						terminate();
						return -999;
					}
					return 64001;

				}
			}
			// Offline connection failures (error code 3, as set by performRequest) for non-core
			// requests with a method code other than 1 stop the handler and return -999 without
			// calling the listener.
			if (RequestManager.isOffline()
					&& !mRequest.isCoreServiceRequest() && 3 == el.getErrorCode() && 1 != mRequest.getRequestMethod())
			{
				mLogger.d("Connectivity",
						" Network error. Terminiating the request execution temporarily.");
				terminate();
				return -999;
			}

			// Report errors other than a pending authentication
			if (el.getErrorCode() != -1){
				if (el.getErrorCode() != 4)
					mRequest.getListener().onError(mRequest,
						(IResponse) (el.getHttpResponse()), el);
			}
			containsCode(statusCode, codeArray);
			break;

		}

		// With a challenge recorded, the scheme and realm are stored on the route for this URL and
		// the authentication listener is asked for credentials; a non-null credential is applied
		// to mRequest and the whole request is sent again recursively. Without a listener, or
		// without a challenge, the manager is terminated and the error reported. 2561 is returned
		// in every 401 case.
		if (statusCode == 401) {
			if (sendAuthenticaFailed) {
				HttpChannelListeners.Authenticationschema authenticationschema=new HttpChannelListeners.Authenticationschema();
				authenticationschema.realm=m_realm;
				authenticationschema.schemaName=m_schemaName;
				SUPRoute suproute= RouteManager.getRoute(requestURL);
				suproute.setheaders("realm",m_realm);
				suproute.setheaders("schema",m_schemaName);
				if (RequestManager.authenticationListener!=null)
				{
					HttpChannelListeners.ICredential credential = RequestManager.authenticationListener.OnAuthenticationFailed(
							authenticationschema,el.getHttpResponse());
					if(credential!=null)
					{
						authenticationschema.processChallenge(credential, mRequest);
						makeHttpRequest();
					}
				}else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest,
						(IResponse) (el.getHttpResponse()), el);
				}

			} else {
				mRequestManager.terminate();
				mRequest.getListener().onError(mRequest,
						(IResponse) (el.getHttpResponse()), el);
			}

			return 2561;
		} else if (statusCode == 407) {
			if (sendAuthenticaFailed) {
				HttpChannelListeners.Authenticationschema authenticationschema=new HttpChannelListeners.Authenticationschema();
				authenticationschema.realm=m_realm;
				authenticationschema.schemaName=m_schemaName;
				SUPRoute suproute= RouteManager.getRoute(requestURL);
				suproute.setheaders("realm",m_realm);
				suproute.setheaders("schema",m_schemaName);
				if (RequestManager.authenticationListener!=null)
				{
					HttpChannelListeners.ICredential credential = RequestManager.authenticationListener.OnAuthenticationFailed(
							authenticationschema,el.getHttpResponse());
					if(credential!=null)
					{
						authenticationschema.processChallenge(credential, mRequest);

					}
				}else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest,
						(IResponse) (el.getHttpResponse()), el);
				}

			} else {
				mRequestManager.terminate();
				mRequest.getListener().onError(mRequest,
						(IResponse) (el.getHttpResponse()), el);
			}
			return 64001;
		}

		// startTime is only taken at log level 1, so the elapsed time is meaningful only under the
		// same condition.
		if (mLogger.getLogLevel() == 1) {
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			mLogger.p("Connectivity",
					"SocketConnectionHandler.makeHttpRequest() was done in "
							+ timeTaken + "ms");
		}
		return 64000;
	}

	/**
	 * Linear scan; returns true on the first element equal to value, false for an empty array.
	 */
	private boolean containsCode(final int value, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if  (value == array[i]) {
			    return true;
			  }
		}
		return false;
	}

	/**
	 * Performs a request to the server, set up the callbacks for an HTTP
	 * request, passing all needed parameters.
	 *
	 *
	 * @param requestURL
	 *            The URL to make a request to.
	 * @return A RequestStateElement describing the outcome of the operation.
	 * @see com.sap.mobile.lib.request.IRequestStateElement
	 */
	private synchronized IRequestStateElement performRequest(String requestURL) {
		// If we've been stopped by the AbstractRequestManager
		if (!isStarted) {
			return new RequestStateElement();
		}
		long startTime = 0;
		if (mLogger.getLogLevel() == 1)
			startTime = System.currentTimeMillis();

		// Initialize variables
		Exception ex = null;
		ResponseImpl resp = null;
		HttpResponse response = null;
		// The factory is reused for every request of this handler, so headers from the previous
		// request are cleared first.
		mConnectionFactory.clearHeaders();

		// A path-only URL is made absolute from the base URL; a null base URL yields error code 5.
		// regionMatches is case-insensitive and simply false for bases under five characters.
		if (requestURL.startsWith("/")) {
			String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
			if (mLogger.getLogLevel() <= 3)
				mLogger.d("Connectivity", "BaseURL:" + baseUrl);
			if (baseUrl == null)
				return new RequestStateElement(5);
			String httpPrefix = "http://";
			if (baseUrl.regionMatches(true, 0, "https", 0, 5))
				httpPrefix = "https://";
			requestURL = httpPrefix+ getHost(baseUrl) + requestURL;
		}

		// Set the request method
		try {
			// A failure to set the method ends the request with error code 1 before anything is
			// sent.
			mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
		} catch (Exception e1) {
			mLogger.e("Connectivity",
					"Error in setting request method!", e1);

			return new RequestStateElement(1, e1);
		}

		// Set the connection header
		mConnectionFactory.setConnectionHeader("X-Requested-With",
				"XMLHttpRequest");

		// The application id falls back to the default "APP.1.0.0.0" when the preference read
		// throws, returns null or returns an empty string.
		String appID = null;
		try {
			appID = mPreferences
								.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
		} catch (PreferencesException e) {
			mLogger
					.w(
							"Connectivity",
							"SAP_APPLICATIONID_HEADER_VALUE should always be a String value",
							e);
			appID = "APP.1.0.0.0";
		}
		if (appID == null || appID.equals("")) {
			appID = "APP.1.0.0.0";
		}
		mConnectionFactory.setConnectionHeader("X-SAP-applicationId", appID);

		// The device id comes from getIMEI and is sent with every request.
		String imei = getIMEI();
		mConnectionFactory.setConnectionHeader("X-SAP-deviceId", imei);

		// Add any headers the client wants
		Map<String, String> userDefinedHeaders = this.mRequest.getHeaders();
		if (userDefinedHeaders != null) {
			for (String key : userDefinedHeaders.keySet()) {
				String temp = userDefinedHeaders.get(key);
				mConnectionFactory.setConnectionHeader(key, temp);
			}
		}

		try {
			try {
				// If we've been stopped
				if (!isStarted) {
					return new RequestStateElement();
				} else {
					// Make the request
					long bytesSentFirst = System.currentTimeMillis();
					response = mConnectionFactory.makeRequest(requestURL, mRequest.getData());
					// After an offline send of a non-core request the route table is persisted in
					// the background.
					if(!this.mRequest.isCoreServiceRequest() && RequestManager.isOffline()){
						saveRoutes();
					}
					long bytesReceivedLast = System.currentTimeMillis();

					// The status line copies the code and reason of the real response; the
					// protocol version is fixed and not taken from the server.
					resp = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("", 0, 1),
							response.getStatusLine().getStatusCode(),
							response.getStatusLine().getReasonPhrase()));
					String bytesSent = "";
					String cType = "";

					// Reset for every response so a challenge from an earlier reply is not reused.
					sendAuthenticaFailed = false;
					Header[] headersList = response.getAllHeaders();
					// Headers are walked last to first, so cType ends up with the first
					// content-type header and, with several challenges, the first WWW-Authenticate
					// header wins.
					for(int i=headersList.length-1; i >=0; i--) {
						String headerName = headersList[i].getName();
						String headerValue = headersList[i].getValue();
						if (headerName.equalsIgnoreCase("content-type")) {
							cType = headerValue;
						}
						if (headerName.equalsIgnoreCase("content-encoding")) {
							continue;
						}
						// Example: the value Basic realm="files" gives scheme "Basic" and realm
						// "files"; with several quoted values the realm becomes the last one. A
						// "Captcha" value is not treated as a challenge.
						if (headerName.equalsIgnoreCase("WWW-Authenticate")  && !headerValue.equalsIgnoreCase("Captcha")) {
							sendAuthenticaFailed = true;
							m_schemaName = headerValue.split(" ",2)[0];
							Pattern pattern = Pattern.compile("\"([^\"]*)\"");
							Matcher matcher = pattern.matcher(headerValue);
							while (matcher.find()) {
								m_realm = matcher.group(1);
							}

						}
					}

					// Holds the entity's declared length, which can be -1 when unknown, or 0
					// without an entity; it becomes the content length of the copied entity.
					if (response.getEntity() != null)
						bytesSent = String.valueOf(response.getEntity().getContentLength());

					else
						bytesSent = String.valueOf(0);

					if (response.getEntity() != null) {
						if (response.getEntity().getContentType() != null) {
							response.getEntity().getContentType().getValue();
						}
					}

					// The whole body is read into memory once; input1 feeds the entity handed to
					// the caller and a1 is decoded as UTF-8 into bodyOfResp for batch parsing and
					// tracing.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream input1 = null;
					ByteArrayInputStream a1 = null;

					String bodyOfResp="";
					HttpEntity e = response.getEntity();
					if(e != null){
						InputStream inputStream = e.getContent();
						byte[] buf = new byte[1024];
						int len;

						while((len = inputStream.read(buf)) > -1) {
							baos.write(buf, 0, len);
						}
						baos.flush();
						input1 = new ByteArrayInputStream(baos.toByteArray());
						a1 = new ByteArrayInputStream(baos.toByteArray());
						bodyOfResp = readData(new InputStreamReader(a1,"UTF-8"));

					}

					resp.setHeaders(response.getAllHeaders());// added for batch multipart
					final long len = Long.valueOf(bytesSent).longValue();
					final InputStream inputStream = input1;

					// The replacement entity returns the same buffered stream on every getContent
					// call, so its content can be read only once; it always reports UTF-8 encoding
					// and no content type.
					resp.setEntity(new HttpEntity() {


						public long getContentLength() {
							return  (new Long(len));


						}

						public Header getContentEncoding() {
							return new BasicHeader("Content-Encoding", "UTF-8");

						}

						public InputStream getContent() throws IOException,
								IllegalStateException {
							return inputStream;
						}


						public Header getContentType() {
							return null;
						}


						public boolean isChunked() {
							return false;
						}


						public boolean isRepeatable() {
							return false;
						}


						public boolean isStreaming() {
							return false;
						}


						public void consumeContent() throws IOException {


						}


						public void writeTo(OutputStream outStream)
								throws IOException {


						}

					});
					// Batch entries are flattened in order: single requests are added directly and
					// list entries are expanded element by element, so their positions match the
					// order of parts in the reply.
					if (response.getStatusLine().getStatusCode() == 202 && mRequest instanceof BatchRequest){
						String contentType = cType;
						requestList = new ArrayList<IRequest>();
						counter = 0;
						BatchRequest req = (BatchRequest)mRequest;
						for(int index = 0; index < req.batchRequestList.size(); index++) {
							if (req.batchRequestList.get(index) instanceof IRequest) {
								requestList.add((IRequest) req.batchRequestList.get(index));
							}else if(req.batchRequestList.get(index) instanceof ArrayList<?>){
								@SuppressWarnings("unchecked")
								ArrayList<IRequest> multipart = (ArrayList<IRequest>)req.batchRequestList.get(index);
								for(int j = 0; j < multipart.size(); j++) {
									((ArrayList<IRequest>) requestList).add(multipart.get(j));
								}
							}
						}
						// 26 is the length of "multipart/mixed; boundary=", e.g. "multipart/mixed;
						// boundary=b_1" splits the body on "--b_1". The prefix match is exact and
						// case-sensitive.
						if(contentType.startsWith("multipart/mixed; boundary="))
						{
							String[] bodyParts = bodyOfResp.split("--" + contentType.substring(26));
							parseResponseParts(resp, bodyParts);
						}
					}

					// Method codes 2, 3 and 4 map to POST, PUT and DELETE and everything else to
					// GET; the traced request line always says HTTP/1.1 and uses the URL before
					// language and processUrl changes.
					if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()){

						Response resp1 = new Response ();
						Request reqe = new Request();

						TraceController.getInstance().createStep(reqe);

						// Logger.e2eStep counts traced steps across all handlers.
						Logger.e2eStep++;

						String body = "";
						long receivedBytes = 0;
						String httpMethod = "";
						switch (this.mRequest.getRequestMethod()) {
							case 2:
								httpMethod="POST";
								break;
							case 3:
								httpMethod="PUT";
								break;
							case 4:
								httpMethod="DELETE";
								break;
							default:
								httpMethod="GET";
								break;
						}
						reqe.setContent(httpMethod+" "+this.mRequest.getRequestUrl()+" "+"HTTP/1.1");
						reqe.setHeaders(this.mRequest.getHeaders());

						String requestedData = null;

						if(this.mRequest.getData() != null)
							requestedData = new String(this.mRequest.getData());

						// Sent bytes are the character count of the request data decoded with the
						// platform charset, not its byte count.
						reqe.setSentBytes((requestedData != null)?requestedData.length(): 0L);

						resp1.setResponseCode(response.getStatusLine().getStatusCode());

						// Both timing headers must be present on the response; they are then
						// removed so they do not appear in the traced header map or to later
						// readers of response.
						long fbs = new Long(response.getFirstHeader("BTXW_firstByteSent").getValue());
						long lbr = new Long(response.getFirstHeader("BTXW_lastByteReceived").getValue());

						response.removeHeaders("BTXW_firstByteSent");
						response.removeHeaders("BTXW_lastByteReceived");

						Map<String, String> respHeaders = new HashMap<String, String>();
						HeaderIterator it = response.headerIterator();
						while (it.hasNext()) {
							Header header = it.nextHeader();
							respHeaders.put(header.getName(), header.getValue());
						}

						resp1.setHeaders(respHeaders);

						try {
							body = bodyOfResp;
							receivedBytes = body.length();
						} catch (Exception e2) {
						}
						resp1.setContent(body);
						resp1.setReceivedBytes(receivedBytes);

						try {
							TraceController.getInstance().addTransactionId(reqe,
									this.mRequest.getTransId());
							TraceController.getInstance().addMessage(reqe,
									resp1, fbs, lbr);
						} catch (Exception e3) {
						}
					}

				}
			} catch (ConnectTimeoutException cte) {
				if(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (mRequest.getRequestMethod() != IRequest.GET)){
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
					return new RequestStateElement(3, cte);
				}else {
					throw cte;
				}
			} catch (UnknownHostException cte) {
				if(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (mRequest.getRequestMethod() != IRequest.GET)){
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
					return new RequestStateElement(3, cte);

				}else {
					throw cte;
				}
			} catch (ConnectException cte) {
				if(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (mRequest.getRequestMethod() != IRequest.GET)){
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
					return new RequestStateElement(3, cte);

				}else {
					throw cte;
				}
			}

			// After the send, a terminate yields code 1 and a cancellation yields -1, which
			// makeHttpRequest treats as nothing to report.
			int statusCode = response.getStatusLine().getStatusCode();
			if (!isStarted) {
				mLogger.d("Connectivity", "SocketConnectionHandler not started.");
				return new RequestStateElement(1);
			}
			if (finishCurrentRequest) {
				mLogger.d("Connectivity",
						"SocketConnectionHandler had a terminated request.");
				return new RequestStateElement(-1);
			}

			IRequestStateElement el = new RequestStateElement();
			// 200, 201, 202 and 204 count as success. Otherwise 0 gives code 1, 401 gives 4,
			// 301/302/307 give 1, 400 gives 5 and anything above 401 gives 1; other codes keep the
			// default element.
			if (statusCode != 200 && statusCode != 201 && statusCode != 202
					&& statusCode != 204) {
				if (statusCode == 0) {
					el = new RequestStateElement(1, resp);
				} else if (statusCode == 401) {
					el = new RequestStateElement(4, resp, null);
				} else if (statusCode == 307 || statusCode == 302 || statusCode == 301) {
					el = new RequestStateElement(1, resp, null);
				} else if (statusCode == 400) {
					el = new RequestStateElement(5, resp, null);
				} else if (statusCode > 401) {
					el = new RequestStateElement(1, resp, null);
				}
			} else {
				((RequestManager) mRequestManager).sendOnSuccess(
						this.mRequest.getListener(), this.mRequest, resp);
				el.setHttpStatusCode(statusCode);
				el.setErrorCode(-1);
				// The NullPointerException covers a successful response without an entity, which
				// only loses this log line.
				if (mLogger.getLogLevel() == 1) {
					try {
						mLogger.p("Connectivity",
								"SocketConnectionHandler.performRequest() returns with request size:"
										+ response.getEntity().getContentLength());
					} catch (NullPointerException npe) {
					}
				}
			}

			if (mLogger.getLogLevel() == 1) {
				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				mLogger.p(
						"Connectivity",
						"SocketConnectionHandler.performRequest() was done in "
								+ timeTaken + "ms");
			}
			mLogger.d("Connectivity",
					"performRequest returns with status " + statusCode);
			return el;

		} catch (Exception e) {
			mLogger.e("Connectivity",
					"Error in making request!", e);
			ex = e;
		}

		// If the IRequest/Connectivity thread
		// has requested to stop either the request of
		// the thread itself.
		if (finishCurrentRequest) {
			return new RequestStateElement(1);
		}

		// If we get here, we can not continue with the operation
		// Meaning that the connection has just collapsed. We can then
		// try to resend this request.
		Exception cause = new Exception(ex.getMessage() == null
				? "Unable to reach Backend URL" : ex.getMessage());
		return new RequestStateElement(3, resp, cause);

	}

	private void saveRoutes()
	{
		mLogger.d("Connectivity", " saveRoutes");

		// LibraryEnum caches the probe: LOAD checks for the persistence class once, PRESENT skips
		// the check, and MISSING logs and returns on every later call.
		if (LibraryEnum== AbstractConnectionHandler.LIBRARY.LOAD){
			try {
				Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
				LibraryEnum= AbstractConnectionHandler.LIBRARY.PRESENT;
			} catch (ClassNotFoundException e) {
				LibraryEnum= AbstractConnectionHandler.LIBRARY.MISSING;
				mLogger.e("Connectivity", "Exception in SocketConnectionHandler."
						+ "Persistence library is missing. Please add persistence library when offline is enabled. " + e);
				return;
			}
		}else if (LibraryEnum == AbstractConnectionHandler.LIBRARY.MISSING){
			mLogger.e("Connectivity", "Persistence library is missing. Please add persistence library when offline is enabled. ");
			return;
		}
		try {

			// Persist the routes on a background thread
			new Thread(new Runnable(){

			public void run() {

				try {
					DBWrapper db = new DBWrapper(mLogger, mPreferences.getContext(), "ROUTE_MANAGER");
					db.persistRouteManager();
				} catch (PreferencesException e1) {
						mLogger.d("Connectivity", " Unable to save routes"+e1);
				}			catch (Exception e) {
						mLogger.e("Connectivity", "Persistence exception in saveRoutes "+e);
				}

			}
			}).start();

		} catch (Exception e) {
			mLogger.e("Connectivity", "Persistence exception in saveRoutes "+e);
		}

	}

	/**
	 * <p>
	 * Stops the handler and closes the connection factory, which cancels
	 * any currently running request.
	 * <p>
	 * Current implementation will not attempt to remove any requests in the
	 * queue.
	 */
	public void terminate() {
		// mStop ends run's loops and isStarted false makes performRequest return early; closing
		// the factory aborts a request already in flight.
		mLogger.d("Connectivity",
			"SocketConnectionHandler is terminating.");
		mStop = true;
		isStarted = false;

		try {
			mConnectionFactory.close();
		} catch (Exception e) {
			mLogger.e("Connectivity",
					"Error closing ConnectionFactory!", e);
		}
	}



	/**
	 * @param b
	 *            the mLetThreadTimeOut to set
	 */
	public void setLetThreadTimeOut(boolean b) {
		mLetThreadTimeOut = b;
	}

	/**
	 * Tells the connection handler to finish the request immediately.
	 */
	public void finishCurrentRequest() {
		// Read by performRequest after a send and in its failure path; makeHttpRequest clears it
		// at the start of every request.
		finishCurrentRequest = true;
	}

	public boolean wasCancelled() {
		return finishCurrentRequest;
	}

	/**
	 * Reads to end of stream in 4096-character chunks; an empty stream gives an empty string.
	 */
	private String readData(InputStreamReader inputStream) throws IOException {
		BufferedReader rd = new BufferedReader(inputStream);
		StringBuilder buf = new StringBuilder();
		char[] temp = new char[4096];
		int i = 0;
		while ((i = rd.read(temp)) >= 0) {
			buf.append(temp, 0, i);
		}
		return buf.toString();
	}

	/**
	 * Each part is trimmed; empty pieces are skipped and a lone "--" (the tail after the closing
	 * boundary) ends parsing. Only parts whose first line starts with Content-Type are handled.
	 */
	private void parseResponseParts(final ResponseImpl resp, String[] input) {
		Header[] headers = null;
		HttpResponse bodyHeaders = null;
		int statusCode = 200;
		String statusReason = "";
		for (int i = 0; i < input.length; i++) {
			String temp = "";
			if (input[i].equalsIgnoreCase(""))
				continue;
			final String responseBodyPart1 = input[i].trim();

			if(responseBodyPart1.equals("--"))
				return;
			String httpHeader1 = responseBodyPart1.substring(0, responseBodyPart1.indexOf("\r\n"));
			if(httpHeader1.startsWith("Content-Type")){
			String value = (httpHeader1).substring(httpHeader1.indexOf(": ")+1).trim();
			if(value.equalsIgnoreCase("application/http")){
				// Blank lines split the part: token[0] holds the part headers, token[1] the
				// embedded status line and headers, token[2] the body if present. "HTTP/1.1 201
				// Created" gives status 201 and reason "Created " with a trailing space.
				String[] token = responseBodyPart1.split("\r\n\r\n");
				String[] headersFromBodyPart = token[1].split("\r\n");
				headers = new BasicHeader[headersFromBodyPart.length-1];
				String httpHeader = headersFromBodyPart[0].toString().trim();
				String[] values = httpHeader.split(" ");

				statusCode = Integer.parseInt(values[1]);
				statusReason = "";
				for(int j=2;j<values.length;j++){
					statusReason = statusReason+values[j]+" ";
				}
				for(int j=1;j<headersFromBodyPart.length;j++)
				{
					String[] httpHeaderSplit = headersFromBodyPart[j].toString().split(": ");

					// Each header line is split on ": "; a line without it has no second element.
					headers[j-1] = new BasicHeader(httpHeaderSplit[0].trim(), httpHeaderSplit[1].trim());
				}
				if(token.length == 3){
					temp = token[2].trim();
				}
				bodyHeaders = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), statusCode, statusReason));
				final String responseBodyPart2 = temp;
				bodyHeaders.setHeaders(headers);
				bodyHeaders.setEntity(new HttpEntity(){
					@Override
					public long getContentLength() {
						return responseBodyPart2.getBytes(Charset.forName("UTF-8")).length;
					}
					@Override
					public InputStream getContent() throws IOException, IllegalStateException {
						int len = responseBodyPart2.getBytes("UTF-8").length;
						return  new ByteArrayInputStream( responseBodyPart2.getBytes("UTF-8") , 0 , len );
					}
					@Override
					public Header getContentEncoding() {
						return null;
					}
					@Override
					public Header getContentType() {
						return null;
					}
					@Override
					public boolean isChunked() {
						return false;
					}
					@Override
					public boolean isRepeatable() {
						return false;
					}
					@Override
					public boolean isStreaming() {
						return false;
					}
					@Override
					public void consumeContent() throws IOException {

					}
					@Override
					public void writeTo(OutputStream outStream) throws IOException {

					}
				});

				// Responses are assigned to batch requests purely by position through counter.
				resp.addBatchResponse(requestList.get(counter++), bodyHeaders);
			}else{
				// A nested changeset header such as "multipart/mixed; boundary=cs_7; x" yields
				// boundary "cs_7"; the value is cut at the first ";" or else at the first space.
				String boundary = value.split("boundary=")[1];
				int valIndex = 0;
				if(boundary.contains(";"))
					valIndex = boundary.indexOf(";");
				else if(boundary.contains(" "))
					valIndex = boundary.indexOf(" ");
				if(valIndex != 0)
					boundary = boundary.substring(0, valIndex);

					String[] nestedBodyParts = responseBodyPart1.split("--"+boundary);
					// The first piece holds the changeset's own headers before the first boundary,
					// so it is dropped and the remaining parts are parsed recursively with the
					// same counter.
					String[] nestedParts = new String[(nestedBodyParts.length)-1];
					System.arraycopy(nestedBodyParts, 1, nestedParts, 0, nestedParts.length);
					parseResponseParts(resp, nestedParts);
				}
			}
		}
	}
}
