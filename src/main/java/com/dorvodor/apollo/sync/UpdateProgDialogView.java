/*
 * Synchronizes the app's local database with an OData service, either once or on a repeating
 * Timer. Each run fetches a token, POSTs every pending local record as an Atom entry, and then
 * downloads collections back into local tables. run() moves the work onto a new thread, and
 * onLoadToken and callRequest wait for the token. callRequest then either queues the pushes
 * through buildRequest or, when nothing is pending, goes straight to the material count and the
 * download. Push answers return to this object's onSuccess and onError, which delete or keep the
 * local rows and count answers until getCrtSucError has seen all of them and starts the download;
 * the inner GetList sends the download GETs, replaces each local table from its answer and, once
 * the answers match the slots of Constants.collections, records the outcome and the sync date,
 * with all steps sharing state through instance fields and static Constants fields.
 */
package com.dorvodor.apollo.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.ProgressBar;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.salesorder.QuotationBean;
import com.dorvodor.apollo.salesorder.RASValBeans;
import com.sap.mobile.lib.parser.IODataCollection;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.IODataProperty;
import com.sap.mobile.lib.parser.IParser;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.BatchRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestManager;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UpdateProgDialogView extends TimerTask implements
		INetListener
		{
	/**
	 * Single shared object handed out by getInstance. The schedule methods below build their own
	 * instances instead, so runs started there do not use this one, and each of them keeps its own
	 * copy of the counters and arrays declared in this class.
	 */
	static UpdateProgDialogView instance;
	public static IParser parser;
	/**
	 * Request manager taken from the application object in callRequest. Every push method sends
	 * through it, so none of them may run before callRequest has assigned it. It is static, so all
	 * instances share the last one assigned.
	 */
	public static IRequestManager mRequestmanager;
	/**
	 * Set from Mainmenu.context when the object is built. The Context overloads of
	 * callScheduleonexit and callSchedule overwrite it only on the object they are called on, not
	 * on the task they schedule.
	 */
	Context context = Mainmenu.context;
	/**
	 * Preference store opened by run(). getSuccessError writes the sync date through it, so a
	 * download finishing on an object whose run() has not executed finds it unset.
	 */
	SharedPreferences settings;
	/**
	 * timer belongs to a one-shot run set up by callScheduleonexit and is cancelled by run().
	 * autoTimer marks that callSchedule has already started the repeating timer for this object.
	 */
	private Timer timer, autoTimer;
	ProgressBar bar;
	public Mainmenu mainmenu;
	private String mTextBody;
	public BatchRequest batch;
	/**
	 * Static handshake flag. callRequest clears it, sends the token request and polls until one of
	 * the token listener's callbacks sets it. The push and download error handlers also set it.
	 */
	public static boolean isDataAvailable;
	private static String selectCollection = "";
	public String tempStr = "";
	/**
	 * total only grows in this class. i is the next free slot of Constants.collections while
	 * getAllDocList fills it. value is the slot count getAllDocList sizes that array with;
	 * getAllDocList adds to it rather than assigning it.
	 */
	int total = 1, i = 0, value = 0;
	IRequestManager mReqMgr = null;
	/**
	 * Material paging state: matCount is the server's row count, matIteration the number of pages
	 * to request, matRemeinder the rows on the last page and matRequest the 1-based number of the
	 * next page answer to arrive. callRequest and getCrtSucError reset all four before each count
	 * request.
	 */
	int matCount = 0, matIteration = 0, matRemeinder = 0, matRequest = 1;
	private String scenario = "";
	/**
	 * Number of pending local records per type, read in callRequest. Each one sizes that type's
	 * request and response arrays below and adds to count.
	 */
	private int dealerCount, soCount, claimCount, warrantyCount, feedBackCount,
			lvdCount;
	private String SOurl, claimUrl, warrantyUrl, feedBackUrl, lvdUrl,
			dealerUrl, paymentUrl, achpaymentUrl, passWordUrl, SOQuoturl,
			claimBillingUrl, RHPCard, rhpUrl;
	/**
	 * Next free slot in each type's request and response arrays. onSuccess fills the slot for its
	 * type and then advances the index, so a type's slots fill in the order its successful answers
	 * arrive.
	 */
	private int so_x = 0, claim_x = 0, warranty_x = 0, feedBack_x = 0,
			lvd_x = 0, dealer_x = 0, payment_x = 0, achpayment_x = 0,
			pass_x = 0, soPayment_x = 0, soQuotation_x = 0,
			claimBillingQuotation_x = 0;
	/**
	 * paymentCount to claimBllingCount are pending counts like those above; passwordChangeCount is
	 * 1 when a password change is queued. crtErrCount counts failed pushes, errCount failed
	 * downloads less those excused in GetList.onError, and tempCount every download answer, for
	 * logging.
	 */
	private int paymentCount, passwordChangeCount, achpaymentCount,
			soPaymentCount, soQuotationCount, claimBllingCount, crtErrCount,
			errCount, tempCount;
	private String[] ressoNo = null;
	/**
	 * flag turns true on the first successful push answer, and nothing in the class sets it back
	 * to false. getCrtSucError and getSuccessError test it to tell whether any push got through.
	 * flagForSyncError mirrors the final error outcome chosen in getSuccessError.
	 */
	private boolean flag = false, flagForSyncError = false;
	/**
	 * count is the number of push answers expected in this run, summed in callRequest. sucCount is
	 * raised once per push answer, success or error, and getCrtSucError acts when the two are
	 * equal.
	 */
	private int count = 0, sucCount = 0;
	/**
	 * Per type, the req arrays keep the record number the device sent and the res arrays the
	 * number the server returned, one slot per pending record, as filled by onSuccess. rhpWarranty
	 * keeps the RHPCard value of each warranty response.
	 */
	private String[] reqSO = null, resSO = null, reqClaim = null,
			resClaim = null, reqWarranty = null, resWarranty = null,
			reqFeedback = null, resFeedback = null, reqLVD = null,
			resLVD = null, reqDealer = null, resDealer = null,
			rhpWarranty = null, reqPayment = null,
			resPayment = null, reqachPayment = null, resachPayment = null,
			reqSOpayment = null, resSOpayment = null,
			reqSOQuotation = null, resSOQuotation = null,
			reqclaimBillingQuotation = null, resclaimBillingQuotation = null;
	/**
	 * Keys of the pending local records per type, as returned by the database helper. buildRequest
	 * sends one POST per element; a null array sends nothing for that type.
	 */
	private String[] salesOrderNo = null, claimNo = null, warrantyNo = null,
			feedBackNo = null, lvdNo = null, dealerNo = null,
			paymentNo = null, achpaymentNo = null,
			salesOrderPaymentNo = null, salesOrderQuotationNo = null,
			claimbillingQuotationNo = null;

	/**
	 * Creates the shared object on the first call; later calls return that same object.
	 */
	public static UpdateProgDialogView getInstance() {
		if (instance == null) {
			instance = new UpdateProgDialogView();
		}
		return instance;
	}

	/**
	 * Builds, but does not send, a GET for one download URL. It asks for gzip bodies, which
	 * GetList.onSuccess unpacks when the response says it is gzipped. Callers add the tag, which
	 * names both the local table and the schema collection, and the priority before sending.
	 */
	public static final IRequest buildRequest(String requestUrl,
			INetListener listener) {
		IRequest baseRequest = new BaseRequest();
		// GET
		baseRequest.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		// Application connection id from the client configuration; each request built in this
		// class carries it.
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		baseRequest.setHeaders(headers);

		baseRequest.setRequestUrl(requestUrl);
		baseRequest.setListener(listener);

		return baseRequest;
	}

	/**
	 * Timer entry point. The real work runs on a new thread, because callRequest and
	 * getMaterialsCount wait in loops until network callbacks arrive, and run() itself returns at
	 * once.
	 */
	@Override
	public void run() {
		// Only a one-shot task from callScheduleonexit has timer set. Cancelling stops that Timer
		// from running anything further while the current run continues. A task started by
		// callSchedule has timer null and keeps repeating.
		if (timer != null) {
			timer.cancel();
		}
		new Thread() {

			@Override
			public void run() {
				// Opens the local database helper, caches the application object and reloads the
				// client configuration on every run, since the later steps read the endpoint, user
				// name and connection id from ClientConfigurationController.
				Constants.events = new EventDataSqlHelper(context);
				Constants.mApplication = (MSFAApplication) context
						.getApplicationContext();
				ClientConfigurationController.getInstance().loadAttribute(
						context);
				// Private preference file, mode 0; getSuccessError stores the last sync date in it
				// under syncDate.
				settings = context.getSharedPreferences("mSFAPreference", 0);
				Constants.getDocs();
				try {
					// A run is skipped while Constants.isSync is set. Without a network it only
					// marks an update error, ends the auto-sync state and logs; no request is
					// sent.
					if (!Constants.isSync) {
						if (Constants.isNetworkAvailable(context)) {
							System.out.println("Autosync started");
							onLoadToken();
						} else {
							Constants.FlagForUpdate = true;
							Constants.FlagForSyncError = true;
							Constants.iSAutoSync = false;
							LogController
									.getInstance(context)
									.E("Auto sync was not performed due to network unavailability");
						}
					} else {
						LogController
								.getInstance(context)
								.E("Auto sync not performed due to other sync is in progress");
					}
				} catch (Exception e) {
					// Any exception from the setup, or from the token, push or count steps that
					// run on this thread, ends here and is only printed.
					System.out.println(e.getMessage());
				}
			}
		}.start();

	}

	/**
	 * Starts a sync run by asking the server for a token: a GET to the service root whose answer
	 * carries the token in a response header. callRequest sends it, blocks until a callback below
	 * sets isDataAvailable, then decides between pushing and downloading.
	 */
	private void onLoadToken() {

		IRequest tokenRequest = new BaseRequest();
		// GET, high priority
		tokenRequest.setRequestMethod(IRequest.GET);
		tokenRequest.setPriority(1);
		tokenRequest.setRequestUrl(ClientConfigurationController.appEndPoint);

		Hashtable<String, String> headers = new Hashtable<String, String>();
		// The value fetch asks the server to return a token in the x-csrf-token response header;
		// every push sends it back in the same header.
		headers.put("x-csrf-token", "fetch");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);

		tokenRequest.setHeaders(headers);

		tokenRequest.setListener(new INetListener() {

			@Override
			public void onError(IRequest req, IResponse res,
					IRequestStateElement arg2) {
				try {
					// Set before anything else so callRequest stops waiting even if the logging
					// below throws. The run then goes on with whatever token
					// Constants.x_csrf_token already held.
					isDataAvailable = true;
					int errorCode = arg2.getErrorCode();
					int HttpStatusCode = arg2.getHttpStatusCode();
					HttpResponse httpResponse = arg2.getHttpResponse();
					// Reason phrase and status are joined for the log: reason Forbidden with
					// status 403 gives Forbidden(403). A null phrase gives an empty message.
					String errorMessage = httpResponse.getStatusLine()
							.getReasonPhrase();
					if (errorMessage != null) {
						errorMessage = errorMessage + "(" + HttpStatusCode
								+ ")";
					} else {
						errorMessage = "";
					}
					// Only codes 1 to 5 are logged here; any other code leaves no log entry but
					// still releases the wait.
					switch (errorCode) {

					case 1:
						// HTTP status code errors - e.g. 404

						LogController.getInstance(context).E(
								"onLoadToken(HTTP_ERROR): " + errorMessage);
						break;

					case 3:
						// Network errors - which are most likely to be host
						// unavailable

						LogController.getInstance(context).E(
								"onLoadToken(NETWORK_ERROR): " + errorMessage);
						break;
					case 2:
						// Parser errors - e.g. poorly formatted JSON, XML
						// responses
						LogController.getInstance(context).E(
								"onLoadToken(PARSE_ERROR): " + errorMessage);
						break;

					case 4:
						// Authentication errors - unauthorized and forbidden
						// errors - e.g. incorrect password, pin etc.
						LogController.getInstance(context).E(
								"onLoadToken(AUTHENTICATION_ERROR): "
										+ errorMessage);
						break;

					case 5:
						// Client errors - e.g. out of memory, client lock out

						LogController.getInstance(context).E(
								"onLoadToken(CLIENT_ERROR): " + errorMessage);
						break;
					}

				} catch (Exception e) {
					LogController.getInstance(context).E(
							"onLoadToken(onError): " + e.getMessage());
				}

			}

			@Override
			public void onSuccess(IRequest req, IResponse response) {

				try {
					// Holds this callback for a second before storing the token, so callRequest's
					// wait is released no sooner than one second after the answer arrives.
					Thread.sleep(1000);
					Header[] h = response.getHeaders("x-csrf-token");
					// Takes the first x-csrf-token header. If the header is absent the array is
					// empty, the catch logs the error and the flag below is still raised, so the
					// pushes go out with the previous token value.
					Constants.x_csrf_token = h[0].getValue();
					LogController.getInstance(context).I(
							"onLoadToken: " + "Received x-csrf-token");
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"onLoadToken(onSuccess): " + e.getMessage());

				}
				// Raised only once the token is stored, so the pushes do not go out without it.
				isDataAvailable = true;
			}
		});
		// Sends the token request and, on this same thread, waits for it and continues into the
		// push or download phase.
		callRequest(tokenRequest);

	}

	/**
	 * Sends req, blocks until isDataAvailable is raised, then counts the pending local records and
	 * starts the next phase. It runs on the thread started by run(), and all push or download
	 * requests of the run are started from here.
	 */
	private void callRequest(IRequest req) {
		// The parser is what onError uses to read OData error bodies, and mRequestmanager is what
		// the push methods send through; both are refreshed from the application on each run.
		Constants.parser = Constants.mApplication.getParser();
		mRequestmanager = Constants.mApplication.getRequestManager();
		// The push and download error listeners set the same flag after this wait, so a true left
		// by an earlier run is cleared before the token request goes out.
		isDataAvailable = false;
		mRequestmanager.makeRequest(req);
		// Polls once a second with no time limit; if neither token callback runs, this thread
		// stays here. An interrupt is logged and the polling goes on.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				LogController.getInstance(context).E(
						"onLoadToken(MakeRequest): " + e.getMessage());
				e.printStackTrace();
			}
		}
		// Cleared again so the flag starts false for anything that polls it later in the run.
		isDataAvailable = false;

		// With isCreateFlag, only the types whose update flag is already set are read, and each
		// such status query must return an array, since its length is read directly. The else
		// branch reads the six main types itself and turns on the update flag of each that has
		// pending rows.
		if (Constants.isCreateFlag) {
			if (Constants.soUpdate) {
				salesOrderNo = Constants.events.getSoStatus();
				soCount = salesOrderNo.length;
				reqSO = new String[soCount];
				resSO = new String[soCount];
			}
			if (Constants.claimUpdate) {
				claimNo = Constants.events.getClaimStatus();
				claimCount = claimNo.length;
				reqClaim = new String[claimCount];
				resClaim = new String[claimCount];
			}
			if (Constants.warrantyUpdate) {
				warrantyNo = Constants.events.getWarrantyStatus();
				warrantyCount = warrantyNo.length;
				reqWarranty = new String[warrantyCount];
				resWarranty = new String[warrantyCount];
				rhpWarranty = new String[warrantyCount];

			}
			if (Constants.feedBackUpdate) {
				feedBackNo = Constants.events.getFeedBackStatus();
				feedBackCount = feedBackNo.length;
				reqFeedback = new String[feedBackCount];
				resFeedback = new String[feedBackCount];
			}

			if (Constants.lvdstockUpdate) {
				lvdNo = Constants.events.getLVDStatus();
				lvdCount = lvdNo.length;
				reqLVD = new String[lvdCount];
				resLVD = new String[lvdCount];
			}

			if (Constants.dealerProUpdate) {
				dealerNo = Constants.events.getDealerStatus();
				dealerCount = dealerNo.length;
				reqDealer = new String[dealerCount];
				resDealer = new String[dealerCount];
			}
			if (Constants.paymentUpdate) {
				paymentNo = Constants.events.getPaymentStatus();
				paymentCount = paymentNo.length;
				reqPayment = new String[paymentCount];
				resPayment = new String[paymentCount];
			}
			if (Constants.achpaymentUpdate) {
				achpaymentNo = Constants.events.getACHPaymentStatus();
				achpaymentCount = achpaymentNo.length;
				reqachPayment = new String[achpaymentCount];
				resachPayment = new String[achpaymentCount];
			}
			// A password change is a single request with no local rows, so it counts as one
			// answer.
			if (Constants.changePasswordUpdate) {
				passwordChangeCount = 1;
			}
			if (Constants.soPaymentUpdate) {
				salesOrderPaymentNo = Constants.events.getSoPaymentStatus();
				soPaymentCount = salesOrderPaymentNo.length;
				reqSOpayment = new String[soPaymentCount];
				resSOpayment = new String[soPaymentCount];
			}
			if (Constants.soAutoPaymentUpdate) {
				salesOrderQuotationNo = Constants.events.getSoQuotationStatus();
				soQuotationCount = salesOrderQuotationNo.length;
				reqSOQuotation = new String[soQuotationCount];
				resSOQuotation = new String[soQuotationCount];
			}
			if (Constants.quickClaimUpdate) {
				claimbillingQuotationNo = Constants.events.getClaimBillingQuotationStatus();
				claimBllingCount = claimbillingQuotationNo.length;
				reqclaimBillingQuotation = new String[claimBllingCount];
				resclaimBillingQuotation = new String[claimBllingCount];
			}
		} else {
			salesOrderNo = Constants.events.getSoStatus();
			if (salesOrderNo != null) {
				soCount = salesOrderNo.length;
			}
			claimNo = Constants.events.getClaimStatus();
			if (claimNo != null) {
				claimCount = claimNo.length;
			}
			warrantyNo = Constants.events.getWarrantyStatus();

			if (warrantyNo != null) {
				warrantyCount = warrantyNo.length;
			}

			feedBackNo = Constants.events.getFeedBackStatus();
			if (feedBackNo != null) {
				feedBackCount = feedBackNo.length;
			}

			lvdNo = Constants.events.getLVDStatus();
			if (lvdNo != null) {
				lvdCount = lvdNo.length;
			}

			dealerNo = Constants.events.getDealerStatus();
			if (dealerNo != null) {
				dealerCount = dealerNo.length;
			}
			// A type with pending rows is switched on for buildRequest and getDocuments, and gets
			// one request slot and one response slot per row.
			if (soCount > 0) {
				Constants.soUpdate = true;
				reqSO = new String[soCount];
				resSO = new String[soCount];
			}
			if (claimCount > 0) {
				Constants.claimUpdate = true;
				reqClaim = new String[claimCount];
				resClaim = new String[claimCount];
			}

			if (warrantyCount > 0) {
				Constants.warrantyUpdate = true;
				reqWarranty = new String[warrantyCount];
				resWarranty = new String[warrantyCount];
				rhpWarranty = new String[warrantyCount];
			}

			if (feedBackCount > 0) {
				Constants.feedBackUpdate = true;
				reqFeedback = new String[feedBackCount];
				resFeedback = new String[feedBackCount];
			}

			if (lvdCount > 0) {
				Constants.lvdstockUpdate = true;
				reqLVD = new String[lvdCount];
				resLVD = new String[lvdCount];
			}

			if (dealerCount > 0) {
				Constants.dealerProUpdate = true;
				reqDealer = new String[dealerCount];
				resDealer = new String[dealerCount];
			}
		}
		// Total number of push answers getCrtSucError waits for. For example 2 sales orders, 1
		// claim and a password change give 2 + 1 + 1 = 4, and the download starts after the fourth
		// answer, successful or not.
		count = soCount + claimCount + warrantyCount + feedBackCount + lvdCount
				+ dealerCount + paymentCount + achpaymentCount
				+ passwordChangeCount + soPaymentCount + soQuotationCount
				+ claimBllingCount;

		// Nothing to push: the material paging is reset, the count request is made and waited for,
		// and only then are the download requests sent, since the page count decides how many
		// MaterialF4s requests and slots there are.
		if (count == 0) {
			matRemeinder = 0;
			matIteration = 0;
			matCount = 0;
			matRequest = 1;
			getMaterialsCount();
			GetList list = new GetList();
			list.getAllDocList();
		} else {
			// Something to push: the POSTs are queued here, and the download is started later from
			// getCrtSucError once every push has answered.
			buildRequest();
		}

	}

	/**
	 * Asks the server how many materials the dealer has and turns that into the page values
	 * getAllDocList uses. The call blocks until one of its two callbacks sets
	 * Constants.isMaterialsCountDone.
	 */
	private void getMaterialsCount() {
		try {
			// GET on MaterialF4s/$count filtered by DealerNo, which returns the number as plain
			// text. The user name goes in as it is, while the page requests in getAllDocList pad
			// it to ten digits with appendZeros.
			IRequest baseRequest = new BaseRequest();

			// set GET Method
			baseRequest.setRequestMethod(IRequest.GET);

			// set PRIORITY
			baseRequest.setPriority(3);

			// set URL
			baseRequest.setRequestUrl(ClientConfigurationController.appEndPoint
					+ "MaterialF4s/$count?$filter=DealerNo%20eq%20'"
					+ ClientConfigurationController.username + "'");

			baseRequest.setRequestTAG("MaterialF4s");

			// set Listener
			baseRequest.setListener(this);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			baseRequest.setHeaders(headers);

			// Cleared before sending; after makeRequest the method spins, without sleeping, until
			// a callback sets it back to true. Both callbacks set it on every path, their catch
			// blocks included, so the spin ends once either callback runs.
			Constants.isMaterialsCountDone = false;
			// This listener replaces the one set just above, so the count answer goes only to
			// these callbacks and not to this object's onSuccess or onError.
			baseRequest.setListener(new INetListener() {

				@Override
				public void onError(IRequest req, IResponse res,
						IRequestStateElement arg2) {
					// Set first so the waiting loop ends even if the logging below throws.
					Constants.isMaterialsCountDone = true;
					try {
						isDataAvailable = true;
						int errorCode = arg2.getErrorCode();
						int HttpStatusCode = arg2.getHttpStatusCode();
						HttpResponse httpResponse = arg2.getHttpResponse();
						String errorMessage = httpResponse.getStatusLine()
								.getReasonPhrase();
						if (errorMessage != null) {
							errorMessage = errorMessage + "(" + HttpStatusCode
									+ ")";
						} else {
							errorMessage = "";
						}
						switch (errorCode) {

						case 1:
							// HTTP status code errors - e.g. 404

							LogController.getInstance(context).E(
									"getMaterialsCount(HTTP_ERROR): "
											+ errorMessage);
							break;

						case 3:
							// Network errors - which are most likely to be host
							// unavailable

							LogController.getInstance(context).E(
									"getMaterialsCount(NETWORK_ERROR): "
											+ errorMessage);
							break;
						case 2:
							// Parser errors - e.g. poorly formatted JSON, XML
							// responses
							LogController.getInstance(context).E(
									"getMaterialsCount(PARSE_ERROR): "
											+ errorMessage);
							break;

						case 4:
							// Authentication errors - unauthorized and
							// forbidden
							// errors - e.g. incorrect password, pin etc.
							LogController.getInstance(context).E(
									"getMaterialsCount(AUTHENTICATION_ERROR): "
											+ errorMessage);
							break;

						case 5:
							// Client errors - e.g. out of memory, client lock
							// out

							LogController.getInstance(context).E(
									"getMaterialsCount(CLIENT_ERROR): "
											+ errorMessage);
							break;
						}
						total = total + 2;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"getMaterialsCount: " + e.getMessage());
					}

				}

				@Override
				public void onSuccess(IRequest req, IResponse res) {
					try {
						// Set before the body is parsed. A body that is not a number throws below
						// with this still true and matCount left at 0 from callRequest's reset, so
						// getAllDocList adds no page slots and sends no MaterialF4s request.
						Constants.isMaterialsCount = true;
						// EntityUtils reads the whole body as text; trim removes surrounding
						// whitespace so parseInt sees only the digits.
						String s = EntityUtils.toString(res.getEntity())
								.trim();
						matCount = Integer.parseInt(s);
						LogController.getInstance(context).I(
								"getMaterialsCount(onSuccess) Material Count = "
										+ matCount);
						// Splits the material count into pages of 500. Above 500, matIteration is
						// the page count rounded up and matRemeinder the size of the last page:
						// 1234 gives 2 full pages and a remainder of 234, so 3 pages with 234 rows
						// last. Up to 500 there is one page of matCount rows. A count of 0 leaves
						// both at the values set before the request.
						if (matCount > 0) {
							if (matCount > 500) {
								matIteration = matCount / 500;
								matRemeinder = matCount % 500;
								if (matRemeinder > 0) {
									matIteration += 1;
								}
							} else if (matCount > 0 && matCount <= 500) {
								matIteration = 1;
								matRemeinder = matCount;
							}
						}

						Constants.isMaterialsCountDone = true;
						total = total + 2;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"getMaterialsCount: " + e.getMessage());
						// Released here too, so a malformed count does not leave the caller
						// spinning.
						Constants.isMaterialsCountDone = true;
					}
				}
			});
			// execute get request
			Constants.mApplication.getRequestManager().makeRequest(baseRequest);
			// wait until the count request has answered
			while (!Constants.isMaterialsCountDone) {

			}

		} catch (Exception e) {
			LogController.getInstance(context).E(
					"getMaterialsCount: " + e.getMessage());
		}

	}

	/**
	 * Queues one POST per pending record, type by type: sales orders, claims, warranties,
	 * feedback, LVD stock, dealer profiles, payments, ACH payments, the password change, SO
	 * payments, SO auto payments and quick claim billings. Each push returns once its request is
	 * queued, and the answers come back to onSuccess and onError. One try surrounds all of it, so
	 * an exception in any builder skips every later push.
	 */
	private void buildRequest() {
		try {
			if (Constants.soUpdate) {

				if (salesOrderNo != null) {
					for (int i = 0; i < salesOrderNo.length; i++) {
						performPushSalesOrderSubscription(createNewSalesOrderEntry(salesOrderNo[i]));
					}
				} else {
					// With the type switched on but no key array, nothing is sent for it and only
					// the handshake flag is raised.
					isDataAvailable = true;
				}

			}

			if (Constants.claimUpdate) {
				if (claimNo != null) {
					for (int idx = 0; idx < claimNo.length; idx++) {
						performPushClaimSubscription(createNewClaimEntry(claimNo[idx]));
					}
				} else {
					isDataAvailable = true;
				}

			}

			if (Constants.warrantyUpdate) {
				if (warrantyNo != null) {
					for (int idx = 0; idx < warrantyNo.length; idx++) {
						performPushWarrantySubscription(createNewWarrantyEntry(warrantyNo[idx]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.feedBackUpdate) {
				if (feedBackNo != null) {
					for (int idx = 0; idx < feedBackNo.length; idx++) {
						performPushFeedbackSubscription(createNewFeedbackEntry(feedBackNo[idx]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.lvdstockUpdate) {
				if (lvdNo != null) {
					for (int idx = 0; idx < lvdNo.length; idx++) {
						performPushLVDSubscription(createNewLVDEntry(lvdNo[idx]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.dealerProUpdate) {
				if (dealerNo != null) {
					for (int idx = 0; idx < dealerNo.length; idx++) {
						// Dealer pushes also receive the dealer number, which the push method does
						// not put into the request.
						performPushDealerSubscription(createNewDealerEntry(dealerNo[idx]), dealerNo[idx]);
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.paymentUpdate) {
				if (paymentNo != null) {
					for (int idx = 0; idx < paymentNo.length; idx++) {
						performPushPaymentSubscription(
								createNewPaymentEntry(paymentNo[idx]),
								paymentNo[idx]);
					}
				} else {
					isDataAvailable = true;
				}
			}
			if (Constants.achpaymentUpdate) {
				if (achpaymentNo != null) {
					for (int idx = 0; idx < achpaymentNo.length; idx++) {
						performPushACHPaymentSubscription(createNewACHPaymentEntry(achpaymentNo[idx]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.changePasswordUpdate) {
				// The password change sends an empty body; the login id and the new password
				// travel in the URL instead.
				performPushPasswordChangeSubscription("",
						Constants.NewPassword);
			}

			if (Constants.soPaymentUpdate) {
				if (salesOrderPaymentNo != null) {
					for (int i = 0; i < salesOrderPaymentNo.length; i++) {
						performPushSalesOrderPaymentsSubscription(createNewSalesOrderPaymentEntry(salesOrderPaymentNo[i]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.soAutoPaymentUpdate) {
				if (salesOrderQuotationNo != null) {
					for (int i = 0; i < salesOrderQuotationNo.length; i++) {
						performPushSalesOrderQuotationSubscription(createNewSalesOrderQuotationEntry(salesOrderQuotationNo[i]));
					}
				} else {
					isDataAvailable = true;
				}
			}

			if (Constants.quickClaimUpdate) {
				if (claimbillingQuotationNo != null) {
					for (int i = 0; i < claimbillingQuotationNo.length; i++) {
						performPushClaimBilingQuotationSubscription(createNewClaimBilingQuotationEntry(claimbillingQuotationNo[i]));
					}
				} else {
					isDataAvailable = true;
				}
			}
		} catch (Exception e) {
			// The exception ends the remaining pushes of this run; it is logged and not rethrown.
			String exc = e.getMessage();
			LogController.getInstance(context).E("Exception:" + e.getMessage());
		}
	}

	/**
	 * Builds the Atom entry for one sales order as an OData deep insert: the item rows go inline
	 * in a feed under a link to the items collection, followed by the header properties. Rows are
	 * matched on SalesReqNo, and every property the schema lists for the collection is read as a
	 * column of the same name, so the local tables need such a column for each.
	 */
	private String createNewSalesOrderEntry(String reqNo)
			throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.SALES_ORDER_HEADERS)
				.getProperties();
		// A new helper is opened per entry; both cursors it returns are closed before the method
		// returns.
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(
				Constants.SALES_ORDER_HEADERS, "SalesReqNo", reqNo);
		String sampleRequest = "";
		// Rows are checked against reqNo again although the query already filtered by it; each
		// matching header row adds its own content block and a closing entry tag.
		while (placeOrdCount.moveToNext()) {
			String SalesReqNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("SalesReqNo"));
			if (SalesReqNo.equals(reqNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					// BeatCycle is left out of the header body even when the schema lists it.
					if (!property.getName().equals("BeatCycle")) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						// A null column and an empty string are treated alike. Empty values become
						// self-closing elements, and date-time properties are also marked
						// m:null="true", so an empty date goes to the server as null rather than
						// as an empty string.
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();
						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							// Non-empty values are XML-escaped, so a value such as A&B<1 is
							// written as A&amp;B&lt;1 inside its d: element.
							sampleRequest += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";

						}
					}

				}

				// The header part ends with the closing entry tag, which closes the entry element
				// opened by the item part built below; the two parts are joined with the item part
				// first.
				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.SALES_ORDER_ITEMS)
				.getProperties();
		// Items are read from the items table with the same key.
		Cursor spinnerData = events.getSelectedEvent(
				Constants.SALES_ORDER_ITEMS, "SalesReqNo", reqNo);

		if (spinnerData != null) {

			// Opening of the whole document: XML declaration, the entry element with xml:base set
			// to the service root and the Atom, metadata (m) and data (d) namespaces, then a link
			// whose rel and title name the items collection and whose m:inline feed holds one
			// entry per item.
			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.SALES_ORDER_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.SALES_ORDER_ITEMS + "\">"
					+ "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String SalesReqNo = spinnerData.getString(spinnerData
						.getColumnIndex("SalesReqNo"));
				// Each matching item row becomes one entry of the inline feed, written with every
				// schema property of the items collection.
				if (SalesReqNo.equals(reqNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {

							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		// Final layout: declaration, entry, link with the inline item feed, header content, end of
		// entry. An order with items but no header row yields only the item part, without the
		// closing entry tag.
		itemEntry += sampleRequest;
		return itemEntry;
	}

	/**
	 * Same deep-insert layout as createNewSalesOrderEntry, for a claim header and its items, both
	 * keyed by ClaimNo.
	 */
	private String createNewClaimEntry(String reqNo) throws ParserException {

		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.CLAIM_HISTORY)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(Constants.CLAIM_HISTORY,
				"ClaimNo", reqNo);
		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String SalesReqNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("ClaimNo"));
			if (SalesReqNo.equals(reqNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					// AwardValue and Pwear are left out of the claim header body; the items are
					// written with every schema property.
					if (!(property.getName().equals("AwardValue") || property
							.getName().equals("Pwear"))) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {
							sampleRequest += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.CLAIM_ITEMS)
				.getProperties();
		Cursor spinnerData = events.getSelectedEvent(Constants.CLAIM_ITEMS,
				"ClaimNo", reqNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.CLAIM_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.CLAIM_ITEMS + "\">" + "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String SalesReqNo = spinnerData.getString(spinnerData
						.getColumnIndex("ClaimNo"));
				if (SalesReqNo.equals(reqNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {
							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}
					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;
	}

	/**
	 * POSTs one claim body to Claims with the same headers as the sales order push. The answer is
	 * tagged Claims and handled in onSuccess or onError; the local rows stay until onSuccess
	 * deletes them.
	 */
	private void performPushClaimSubscription(String claim) {

		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "Claims";
			// The body is the UTF-8 bytes of the built entry; if the encoding were unsupported the
			// data would stay null and the request would go out without a body.
			byte[] data = null;
			try {
				data = claim.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			// Atom XML matches the entry format the builders produce. The token comes from
			// onLoadToken and the cookies from Constants.cookies, both read when this request is
			// built.
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			// POST
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			// The tag is what onError uses to recognise the type; onSuccess uses the last URL
			// segment instead, which is also Claims here.
			requestClaim.setRequestTAG("Claims");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * POSTs the body to SalesReqs with the CSRF token fetched in onLoadToken and the stored
	 * cookies. The answer arrives in this object's onSuccess or onError, tagged "SalesReqs". The
	 * request's rows stay until its answer: onSuccess deletes them, and onError only when the
	 * server already holds the order.
	 */
	private void performPushSalesOrderSubscription(String so) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "SalesReqs";
			byte[] data = null;
			try {
				data = so.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestSO = new BaseRequest();
			requestSO.setListener(this);
			requestSO.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestSO.setData(data);
			requestSO.setHeaders(header);
			requestSO.setData(data);
			requestSO.setRequestMethod(IRequest.POST);
			requestSO.setPriority(3);
			requestSO.setRequestTAG("SalesReqs");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestSO);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * Same deep-insert layout for a warranty keyed by WarrantyNo, with every schema property
	 * written in both header and items.
	 */
	private String createNewWarrantyEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.WARRANTY_HISTORY)
				.getProperties();

		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(
				Constants.WARRANTY_HISTORY, "WarrantyNo", UWNo);

		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String WarrantyNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("WarrantyNo"));
			if (WarrantyNo.equals(UWNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					String strValue = placeOrdCount.getString(placeOrdCount
							.getColumnIndex(property.getName()));
					if (strValue == null) {
						strValue = "";
					}
					int len = strValue.length();

					if (len <= 0) {

						if ("Edm.DateTime".equals(property.getType())) {
							sampleRequest += "<d:" + property.getName()
									+ " m:null=\"true\" />";
						} else {
							sampleRequest += "<d:" + property.getName() + " />";
						}
					} else {
						sampleRequest += "<d:"
								+ property.getName()
								+ ">"
								+ StringEscapeUtils.escapeXml(strValue) + "</d:"
								+ property.getName() + ">";
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.WARRANTY_ITEMS)
				.getProperties();
		Cursor spinnerData = events.getSelectedEvent(Constants.WARRANTY_ITEMS,
				"WarrantyNo", UWNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.WARRANTY_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.WARRANTY_ITEMS + "\">" + "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String WarrantyNo = spinnerData.getString(spinnerData
						.getColumnIndex("WarrantyNo"));
				if (WarrantyNo.equals(UWNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {
							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;

	}

	/**
	 * Same layout for a payment keyed by ReferenceNo, with header rows from the payments table and
	 * items from the payment items table.
	 */
	private String createNewPaymentEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.PAYMENTS).getProperties();

		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(Constants.PAYMENTS,
				"ReferenceNo", UWNo);

		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String WarrantyNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("ReferenceNo"));
			if (WarrantyNo.equals(UWNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					String strValue = placeOrdCount.getString(placeOrdCount
							.getColumnIndex(property.getName()));
					if (strValue == null) {
						strValue = "";
					}
					int len = strValue.length();

					if (len <= 0) {

						if ("Edm.DateTime".equals(property.getType())) {
							sampleRequest += "<d:" + property.getName()
									+ " m:null=\"true\" />";
						} else {
							sampleRequest += "<d:" + property.getName() + " />";
						}
					} else {
						sampleRequest += "<d:"
								+ property.getName()
								+ ">"
								+ StringEscapeUtils.escapeXml(strValue) + "</d:"
								+ property.getName() + ">";
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.PAYMENT_ITEMS)
				.getProperties();
		Cursor spinnerData = events.getSelectedEvent(Constants.PAYMENT_ITEMS,
				"ReferenceNo", UWNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.PAYMENT_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.PAYMENT_ITEMS + "\">" + "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String WarrantyNo = spinnerData.getString(spinnerData
						.getColumnIndex("ReferenceNo"));
				if (WarrantyNo.equals(UWNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {
							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;

	}

	/**
	 * Same layout for an ACH payment keyed by ReferenceNo, using the ACH header and item tables.
	 */
	private String createNewACHPaymentEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.ACH_PAYMENT)
				.getProperties();

		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(Constants.ACH_PAYMENT,
				"ReferenceNo", UWNo);

		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String WarrantyNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("ReferenceNo"));
			if (WarrantyNo.equals(UWNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					String strValue = placeOrdCount.getString(placeOrdCount
							.getColumnIndex(property.getName()));
					if (strValue == null) {
						strValue = "";
					}
					int len = strValue.length();

					if (len <= 0) {

						if ("Edm.DateTime".equals(property.getType())) {
							sampleRequest += "<d:" + property.getName()
									+ " m:null=\"true\" />";
						} else {
							sampleRequest += "<d:" + property.getName() + " />";
						}
					} else {
						sampleRequest += "<d:"
								+ property.getName()
								+ ">"
								+ StringEscapeUtils.escapeXml(strValue) + "</d:"
								+ property.getName() + ">";
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.ACH_PAYMENT_ITEMS)
				.getProperties();
		Cursor spinnerData = events.getSelectedEvent(
				Constants.ACH_PAYMENT_ITEMS, "ReferenceNo", UWNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.ACH_PAYMENT_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.ACH_PAYMENT_ITEMS + "\">" + "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String WarrantyNo = spinnerData.getString(spinnerData
						.getColumnIndex("ReferenceNo"));
				if (WarrantyNo.equals(UWNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {
							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}
					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;

	}

	/**
	 * POSTs one LVD stock request to LVDStkRequests with the shared push headers.
	 */
	private void performPushLVDSubscription(String lvd) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "LVDStkRequests";
			byte[] data = null;
			try {
				data = lvd.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("LVDStkRequests");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

			// Both LVD tables are emptied as soon as the request is queued, before any answer, so
			// the local rows are gone whether the server accepts the request or not; onSuccess's
			// own row deletes then run against the emptied tables.
			Constants.events.deleteTables(Constants.LVD_STOCK_HEADER);
			Constants.events.deleteTables(Constants.LVD_STOCK_ITEM);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * Builds a flat entry for one feedback record: no inline items, just the properties of each
	 * matching FeedBkNo row.
	 */
	private String createNewFeedbackEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties;
		// The property list comes from the application's OData schema rather than
		// Constants.schema, which the other builders use.
		properties = Constants.mApplication.getODataSchema()
				.getEntityTypeForCollection(Constants.FEEDBACK).getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(Constants.FEEDBACK,
				"FeedBkNo", UWNo);
		String sampleRequest = "";
		// The declaration and opening entry tag are added only when rows exist, so a number with
		// no rows returns an empty string and the push then posts an empty body.
		if (placeOrdCount.getCount() > 0) {
			sampleRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">";

			while (placeOrdCount.moveToNext()) {
				String FeedBkNo = placeOrdCount.getString(placeOrdCount
						.getColumnIndex("FeedBkNo"));
				if (FeedBkNo.equals(UWNo)) {
					sampleRequest += "<content type=\"application/xml\">"
							+ "<m:properties>";
					for (IODataProperty property : properties) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();
						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							sampleRequest += "<d:" + property.getName() + ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName()
									+ ">";
						}

					}

					sampleRequest += "</m:properties></content></entry>";

				}
			}
		}
		placeOrdCount.close();
		// The result is the declaration, the opening entry and one content block per matching row,
		// each block ending with the closing entry tag.
		return sampleRequest;
	}

	/**
	 * Flat entry for one dealer profile, built from rows of DealerProfiles with that DealerNo and
	 * StatusUpdate NEW; a profile with no NEW row gives an empty string.
	 */
	private String createNewDealerEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties;
		properties = Constants.mApplication.getODataSchema()
				.getEntityTypeForCollection(Constants.DEALER_PROFILES)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		// quotes doubled so the value stays inside the SQL literal
		String dealerNoValue = UWNo == null ? null : UWNo.replace("'", "''");
		Cursor placeOrdCount = events.getSelectedEventsByRawQry("select * from DealerProfiles where DealerNo='" + dealerNoValue
						+ "' and StatusUpdate='NEW';");
		String sampleRequest = "";
		if (placeOrdCount.getCount() > 0) {
			sampleRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">";

			while (placeOrdCount.moveToNext()) {
				String DealerNo = placeOrdCount.getString(placeOrdCount
						.getColumnIndex("DealerNo"));
				if (DealerNo.equals(UWNo)) {
					sampleRequest += "<content type=\"application/xml\">"
							+ "<m:properties>";
					for (IODataProperty property : properties) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();
						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							sampleRequest += "<d:" + property.getName() + ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName()
									+ ">";
						}

					}

					sampleRequest += "</m:properties></content></entry>";

				}
			}
		}
		placeOrdCount.close();
		return sampleRequest;
	}

	/**
	 * Builds the deep-insert entry for one LVD stock request: header rows by LVDNo, items from the
	 * item details table.
	 */
	private String createNewLVDEntry(String UWNo) throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(Constants.LVD_STOCK_HEADER)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(
				Constants.LVD_STOCK_HEADER, "LVDNo", UWNo);
		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String LVDNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("LVDNo"));
			if (LVDNo.equals(UWNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					String strValue = placeOrdCount.getString(placeOrdCount
							.getColumnIndex(property.getName()));
					if (strValue == null) {
						strValue = "";
					}
					int len = strValue.length();
					if (len <= 0) {

						if ("Edm.DateTime".equals(property.getType())) {
							sampleRequest += "<d:" + property.getName()
									+ " m:null=\"true\" />";
						} else {
							sampleRequest += "<d:" + property.getName() + " />";
						}
					} else {

						sampleRequest += "<d:"
								+ property.getName()
								+ ">"
								+ StringEscapeUtils.escapeXml(strValue) + "</d:"
								+ property.getName() + ">";
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(Constants.LVD_STOCK_ITEM)
				.getProperties();
		// Items are taken from every LVDStkRequestItemDetails row marked NEW, whatever its LVD
		// number, so all of them go into this entry.
		Cursor spinnerData = events
				.getSelectedEventsByRawQry("Select * from LVDStkRequestItemDetails where StatusUpdate='NEW'");

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.LVD_STOCK_ITEM + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.LVD_STOCK_ITEM + "\">" + "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String LVDNo = spinnerData.getString(spinnerData
						.getColumnIndex("StatusUpdate"));
				// Repeats the query's StatusUpdate test on each row.
				if (LVDNo.equals("NEW")) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						// ApprovedQuantity is left out of each item, compared without regard to
						// case.
						if (!property.getName().equalsIgnoreCase(
								"ApprovedQuantity")) {
							String strValue = spinnerData
									.getString(spinnerData
											.getColumnIndex(property.getName()));
							if (strValue == null) {
								strValue = "";
							}
							int len = strValue.length();
							if (len <= 0) {
								if ("Edm.DateTime".equals(property.getType())) {
									itemEntry += "<d:" + property.getName()
											+ " m:null=\"true\" />";
								} else {
									itemEntry += "<d:" + property.getName()
											+ " />";
								}
							} else {
								itemEntry += "<d:"
										+ property.getName()
										+ ">"
										+ StringEscapeUtils.escapeXml(strValue)
										+ "</d:" + property.getName() + ">";
							}
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;
	}

	/**
	 * POSTs one warranty to Warrantys; the answer is tagged Warrantys.
	 */
	private void performPushWarrantySubscription(String warranty) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "Warrantys";
			byte[] data = null;
			try {
				data = warranty.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("Warrantys");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

			// Warranty header and item tables are emptied right after queuing, before the answer
			// arrives; onError's RHP and OTP checks only set flags and do not restore the rows.
			Constants.events.deleteTables(Constants.WARRANTY_HISTORY);
			Constants.events.deleteTables(Constants.WARRANTY_ITEMS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * POSTs one dealer profile to DealerProfiles. No local rows are deleted for this type, here or
	 * in onSuccess.
	 */
	private void performPushDealerSubscription(String dealer, String DealerNo) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "DealerProfiles";
			byte[] data = null;
			try {
				data = dealer.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("DealerProfiles");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * POSTs one payment to Payments; onSuccess deletes its header and item rows by ReferenceNo.
	 */
	private void performPushPaymentSubscription(String payment,
			String referenceNo) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "Payments";
			byte[] data = null;
			try {
				data = payment.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("Payments");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushPaymentsSubscription: " + e.getMessage());
		}
	}

	/**
	 * POSTs one ACH payment to ACHPayments with the shared push headers.
	 */
	private void performPushACHPaymentSubscription(String achPayment) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "ACHPayments";
			byte[] data = null;
			try {
				data = achPayment.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("ACHPayments");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

			// Both ACH tables are cleared once the request is queued, before its answer arrives.
			Constants.events.deleteTables(Constants.ACH_PAYMENT_ITEMS);
			Constants.events.deleteTables(Constants.ACH_PAYMENT);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushPaymentsSubscription: " + e.getMessage());
		}
	}

	/**
	 * Sends the password change as a POST whose parameters are in the URL; arg is the body, which
	 * buildRequest passes as an empty string.
	 */
	private void performPushPasswordChangeSubscription(String arg,
			String NewPassword) {
		try {
			// Both values are quoted OData literals, each passed through encodeStringLiteral
			// before it is put between the single quotes.
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "ChangePassword?LoginID='"
					+ encodeStringLiteral(ClientConfigurationController.LoginId)
					+ "'&NewPassword='" + encodeStringLiteral(NewPassword) + "'";
			byte[] data = null;
			try {
				data = arg.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("ChangePassword");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushPaymentsSubscription: " + e.getMessage());
		}
	}

	// OData string literal for a URL parameter: quotes doubled, then
	// percent-encoded
	private static String encodeStringLiteral(String value)
			throws UnsupportedEncodingException {
		// For example it's a becomes it''s a, then it%27%27s+a from URLEncoder, then it%27%27s%20a
		// once + is replaced. A null value is first turned into the text null.
		return URLEncoder.encode(String.valueOf(value).replace("'", "''"),
				"UTF-8").replace("+", "%20");
	}

	/**
	 * Same request shape, sent to FeedBacks; the feedback stays until onSuccess deletes it.
	 */
	private void performPushFeedbackSubscription(String feedBack) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "FeedBacks";
			byte[] data = null;
			try {
				data = feedBack.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestClaim = new BaseRequest();
			requestClaim.setListener(this);
			requestClaim.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestClaim.setData(data);
			requestClaim.setHeaders(header);
			requestClaim.setData(data);
			requestClaim.setRequestMethod(IRequest.POST);
			requestClaim.setPriority(3);
			requestClaim.setRequestTAG("FeedBacks");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestClaim);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOSubscription: " + e.getMessage());
		}
	}

	/**
	 * Deep-insert entry for one manual SO payment: header rows matched on MobileReference, item
	 * rows whose MaterialFlag column equals the same reference.
	 */
	private String createNewSalesOrderPaymentEntry(String reqNo)
			throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(
						Constants.SALES_ORDER_PAYMENTS_HEADERS)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(
				Constants.SALES_ORDER_PAYMENTS_HEADERS, "MobileReference",
				reqNo);
		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String SalesReqNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("MobileReference"));
			if (SalesReqNo.equals(reqNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					if (!property.getName().equals("BeatCycle")) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							sampleRequest += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";

						}
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(
						Constants.SALES_ORDER_PAYMENTS_ITEMS).getProperties();
		// Items are selected by MaterialFlag, not by MobileReference, with the same value reqNo.
		Cursor spinnerData = events.getSelectedEvent(
				Constants.SALES_ORDER_PAYMENTS_ITEMS, "MaterialFlag", reqNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.SALES_ORDER_PAYMENTS_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.SALES_ORDER_PAYMENTS_ITEMS + "\">"
					+ "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String SalesReqNo = spinnerData.getString(spinnerData
						.getColumnIndex("MaterialFlag"));
				if (SalesReqNo.equals(reqNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {

							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;
	}

	/**
	 * POSTs one SO payment to SOManualPayments; the answer's sap-message header is parsed in
	 * onSuccess.
	 */
	private void performPushSalesOrderPaymentsSubscription(String so) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "SOManualPayments";
			byte[] data = null;
			try {
				data = so.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestSO = new BaseRequest();
			requestSO.setListener(this);
			requestSO.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestSO.setData(data);
			requestSO.setHeaders(header);
			requestSO.setData(data);
			requestSO.setRequestMethod(IRequest.POST);
			requestSO.setPriority(3);
			requestSO.setRequestTAG("SOManualPayments");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestSO);

			// Both SO payment tables are emptied as soon as the request is queued, before its
			// answer.
			Constants.events.deleteTables(Constants.SALES_ORDER_PAYMENTS_ITEMS);
			Constants.events
					.deleteTables(Constants.SALES_ORDER_PAYMENTS_HEADERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOPaymentsSubscription: " + e.getMessage());
		}
	}

	/**
	 * Deep-insert entry for the SO auto payment of one dealer, with header and item rows both
	 * matched on DealerNo.
	 */
	private String createNewSalesOrderQuotationEntry(String reqNo)
			throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(
						Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events
				.getSelectedEvent(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS,
						"DealerNo", reqNo);
		String sampleRequest = "";
		while (placeOrdCount.moveToNext()) {
			String SalesReqNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("DealerNo"));
			if (SalesReqNo.equals(reqNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					if (!property.getName().equals("BeatCycle")) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							sampleRequest += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";

						}
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		String itemEntry = "";

		List<IODataProperty> propertiesItem = Constants.schema
				.getEntityTypeForCollection(
						Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS)
				.getProperties();
		Cursor spinnerData = events.getSelectedEvent(
				Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS, "DealerNo", reqNo);

		if (spinnerData != null) {

			itemEntry = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
					+ "xml:base=\""
					+ ClientConfigurationController.appEndPoint
					+ "\" "
					+ "xmlns=\"http://www.w3.org/2005/Atom\" "
					+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
					+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
					+ "<link  "
					+ "rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/"
					+ Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS + "\" "
					+ "type=\"application/atom+xml;type=feed\" " + "title=\""
					+ Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS + "\">"
					+ "<m:inline><feed>";
			while (spinnerData.moveToNext()) {

				String SalesReqNo = spinnerData.getString(spinnerData
						.getColumnIndex("DealerNo"));
				if (SalesReqNo.equals(reqNo)) {
					itemEntry += "<entry><content type=\"application/xml\"><m:properties>";
					for (IODataProperty property : propertiesItem) {
						String strValue = spinnerData.getString(spinnerData
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								itemEntry += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								itemEntry += "<d:" + property.getName() + " />";
							}
						} else {

							itemEntry += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";
						}

					}

					itemEntry += "</m:properties></content></entry>";

				}
			}

			itemEntry += "</feed></m:inline></link>";
		}
		spinnerData.close();
		itemEntry += sampleRequest;
		return itemEntry;
	}

	/**
	 * POSTs the SO auto payment body to SOAutoPayments with the shared push headers.
	 */
	private void performPushSalesOrderQuotationSubscription(String reqNo) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "SOAutoPayments";
			byte[] data = null;
			try {
				data = reqNo.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestSO = new BaseRequest();
			requestSO.setListener(this);
			requestSO.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestSO.setData(data);
			requestSO.setHeaders(header);
			requestSO.setData(data);
			requestSO.setRequestMethod(IRequest.POST);
			requestSO.setPriority(3);
			requestSO.setRequestTAG("SOAutoPayments");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestSO);

			// Clears both auto payment tables right after queuing; onSuccess and onError clear
			// them again.
			Constants.events
					.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS);
			Constants.events
					.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOPaymentsSubscription: " + e.getMessage());
		}
	}

	/**
	 * Flat entry for quick claim billing, from header rows matched on DealerNo; no items are sent.
	 */
	private String createNewClaimBilingQuotationEntry(String reqNo)
			throws ParserException {
		List<IODataProperty> properties = Constants.schema
				.getEntityTypeForCollection(
						Constants.CLAIM_BILLING_PAYMENTS_HEADERS)
				.getProperties();
		EventDataSqlHelper events = new EventDataSqlHelper(context);
		Cursor placeOrdCount = events.getSelectedEvent(
				Constants.CLAIM_BILLING_PAYMENTS_HEADERS, "DealerNo", reqNo);
		String sampleRequest = "";

		// Declaration and opening entry tag are written even when no row matches, so that case
		// returns only the opening.
		sampleRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><entry "
				+ "xml:base=\""
				+ ClientConfigurationController.appEndPoint
				+ "\" "
				+ "xmlns=\"http://www.w3.org/2005/Atom\" "
				+ "xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" "
				+ "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">";

		while (placeOrdCount.moveToNext()) {
			String SalesReqNo = placeOrdCount.getString(placeOrdCount
					.getColumnIndex("DealerNo"));
			if (SalesReqNo.equals(reqNo)) {
				sampleRequest += "<content type=\"application/xml\">"
						+ "  <m:properties>";
				for (IODataProperty property : properties) {
					if (!property.getName().equals("BeatCycle")) {
						String strValue = placeOrdCount.getString(placeOrdCount
								.getColumnIndex(property.getName()));
						if (strValue == null) {
							strValue = "";
						}
						int len = strValue.length();

						if (len <= 0) {

							if ("Edm.DateTime".equals(property.getType())) {
								sampleRequest += "<d:" + property.getName()
										+ " m:null=\"true\" />";
							} else {
								sampleRequest += "<d:" + property.getName()
										+ " />";
							}
						} else {

							sampleRequest += "<d:"
									+ property.getName()
									+ ">"
									+ StringEscapeUtils.escapeXml(strValue)
									+ "</d:" + property.getName() + ">";

						}
					}

				}

				sampleRequest += "</m:properties></content></entry>";

			}
		}
		placeOrdCount.close();
		return sampleRequest;
	}

	private void performPushClaimBilingQuotationSubscription(String reqNo) {
		try {
			String requestPushUrl = ClientConfigurationController.appEndPoint
					+ "QuickClaimBillings";
			byte[] data = null;
			try {
				data = reqNo.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported encoding!");
			}
			IRequest requestSO = new BaseRequest();
			requestSO.setListener(this);
			requestSO.setRequestUrl(requestPushUrl);
			Hashtable<String, String> header = new Hashtable<String, String>();
			header.put("Content-Type", "application/atom+xml");
			header.put("x-csrf-token", Constants.x_csrf_token);
			header.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			header.put("Cookie", Constants.cookies);
			requestSO.setData(data);
			requestSO.setHeaders(header);
			requestSO.setData(data);
			requestSO.setRequestMethod(IRequest.POST);
			requestSO.setPriority(3);
			requestSO.setRequestTAG("QuickClaimBillings");
			// Sending request to the server....
			mRequestmanager.makeRequest(requestSO);

			// Only the header table is cleared after queuing; this builder reads no item table.
			Constants.events
					.deleteTables(Constants.CLAIM_BILLING_PAYMENTS_HEADERS);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			LogController.getInstance(context).E(
					"performPushSOPaymentsSubscription: " + e.getMessage());
		}
	}

	/**
	 * Handles the failure of a push. The type is taken from the request tag, the server's OData
	 * error text is parsed from the body, and per type the local rows are kept or deleted. Each
	 * call that gets past reading the tag counts as one answer toward count and ends in
	 * getCrtSucError, from the catch if anything later throws.
	 */
	public void onError(IRequest req, IResponse res, IRequestStateElement arg2) {
		try {

			scenario = req.getRequestTAG();
			isDataAvailable = true;
			// sucCount counts answers of either kind, so errors also move getCrtSucError toward
			// its total; crtErrCount keeps the number of failed pushes for getSuccessError.
			sucCount = sucCount + 1;
			crtErrCount = crtErrCount + 1;
			flag = flag;

			int errorCode = arg2.getErrorCode();
			int HttpStatusCode = arg2.getHttpStatusCode();
			HttpResponse httpResponse = arg2.getHttpResponse();
			String errorMessage = null;
			try {
				errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			} catch (Exception e) {
				errorMessage = e.getMessage();
			}
			// The literal text Bad Request is removed from the body before parsing; the parsed
			// message is then kept in Constants.ErrorMsg, empty when there is none.
			String strErrorMessageText = EntityUtils.toString(res.getEntity());
			strErrorMessageText = strErrorMessageText.replace("Bad Request", "");
			System.out.println("Error Message" + strErrorMessageText);
			// Uses the parser stored in Constants.parser by callRequest.
			IODataError error = Constants.parser
					.parseODataError(strErrorMessageText);
			System.out.println("IODataError Message" + error);

			String message = error.getMessage();
			Constants.ErrorMsg = message != null ? message : "";


			if (scenario.equalsIgnoreCase("SalesReqs")) {
				byte[] data = req.getData();
				String strText = new String(data);
				// 14 is the length of <d:SalesReqNo>, so start points at the first character of
				// the number inside the request body.
				int start = strText.indexOf("<d:SalesReqNo>") + 14;
				int end = strText.indexOf("</d:SalesReqNo>");
				String reqSalesOrd = strText.substring(start, end);
				// When the server says the order already exists, the local header and items are
				// deleted so the order is not sent again; any other message keeps the rows and is
				// logged.
				if (message.indexOf("SO is already exist for Reference") >= 0) {
					try {
						Constants.events.deleteSOItem(
								Constants.SALES_ORDER_ITEMS, reqSalesOrd);
						Constants.events.deleteSOHeader(
								Constants.SALES_ORDER_HEADERS, reqSalesOrd);
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"SO Create(Exception(onError)): "
										+ e.getMessage());
					}
				} else {
					LogController.getInstance(context).E(message);
				}
			}

			// Warranty errors only set flags in Constants for the known server texts;
			// performPushWarrantySubscription already cleared the rows.
			if (scenario.equalsIgnoreCase("Warrantys")) {
				byte[] data = req.getData();
				String strText = new String(data);

				if (message.indexOf("RHP Card Number already Exited") >= 0) {
					try {
						Constants.RHPEixted = true;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"SO Create(Exception(onError)): "
										+ e.getMessage());
					}
				}
				if (message.indexOf("Two RHP Warranty were already Registerd") >= 0) {
					try {
						Constants.RHPTwoTimes = true;
						Constants.RHPTwoTimesMessage = message;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"SO Create(Exception(onError)): "
										+ e.getMessage());
					}
				}
				// This else pairs with the OTP check only, so every warranty message without the
				// OTP text is logged, the two RHP texts included.
				if (message.indexOf("Kindly Enter the valid OTP Number !!") >= 0) {
					try {
						Constants.OTPEixted = true;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"SO Create(Exception(onError)): "
										+ e.getMessage());
					}
				} else {
					LogController.getInstance(context).E(message);
				}
			}

			// For SO manual payments, SO auto payments and quick claim billings, any error deletes
			// the local tables, so those records are not sent again.
			if (scenario.equalsIgnoreCase("SOManualPayments")) {
				byte[] data = req.getData();
				String strText = new String(data);
				try {
					Constants.events
							.deleteTables(Constants.SALES_ORDER_PAYMENTS_ITEMS);
					Constants.events
							.deleteTables(Constants.SALES_ORDER_PAYMENTS_HEADERS);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Create(Exception(onError)): " + e.getMessage());
				}
			}

			if (scenario.equalsIgnoreCase("SOAutoPayments")) {
				byte[] data = req.getData();
				String strText = new String(data);
				try {
					Constants.events
							.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS);
					Constants.events
							.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Create(Exception(onError)): " + e.getMessage());
				}
			}

			if (scenario.equalsIgnoreCase("QuickClaimBillings")) {
				byte[] data = req.getData();
				String strText = new String(data);
				// The quick claim billing error text is kept for display, with null turned into an
				// empty string.
				Constants.ClaimBillingErrorMsg = message;
				if (Constants.ClaimBillingErrorMsg != null) {
				} else {
					Constants.ClaimBillingErrorMsg = "";
				}
				try {
					Constants.events
							.deleteTables(Constants.CLAIM_BILLING_PAYMENTS_HEADERS);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Create(Exception(onError)): " + e.getMessage());
				}
			}

			Object code = error.getErrorCode();
			String errorText = "";
			// The text is chosen from the request state's error code, not from the OData error;
			// the OData code, or the HTTP status when there is none, goes in the parentheses. A
			// Claims push with error code 1, no parsed message and status 500 logs Claims: HTTP
			// error:  (500).
			int errorCode3 = errorCode;
			switch (errorCode3) {
			case 1:
				errorText = "HTTP error: ";
				break;
			case 2:
				errorText = "Parse error: ";
				break;
			case 3:
				errorText = "Network error: ";
				break;
			case 4:
				errorText = "Authentication error: ";
				break;
			case 5:
				errorText = "Client error: ";
				break;
			case 6:
				errorText = "Request error: ";
				break;

			default:
				errorText = "Unknown error: ";
				break;
			}

			LogController.getInstance(context).E(
					scenario
							+ ": "
							+ (message == null ? errorText : message)
							+ " "
							+ "("
							+ (code == null ? Integer.valueOf(HttpStatusCode) : code)
							+ ")");

			// Checks whether this was the last expected answer of the run.
			getCrtSucError();

		} catch (Exception e) {
			LogController.getInstance(context).E("onError" + e.getMessage());
			// Also reached after a failure inside the handler, so a bad error body still counts
			// toward finishing the run.
			getCrtSucError();
		}
	}

	/**
	 * Joins the text-node children of nd and trims the result; text inside child elements is
	 * skipped. For <message> SO 12 <b>x</b>created</message> the pieces are " SO 12 " and
	 * "created", giving SO 12 created.
	 */
	public static String getTextValue(Node nd) {
		StringBuffer buffer = new StringBuffer();
		NodeList nodechild = nd.getChildNodes();
		int totalChars = nodechild.getLength();

		for (int j = 0; j < totalChars; j++) {
			Node currentChild = nd.getChildNodes().item(j);

			if (currentChild.getNodeType() == Node.TEXT_NODE) {
				buffer.append(currentChild.getNodeValue());
			}
		}

		return buffer.toString().trim();
	}

	/**
	 * Reverses list in place and returns the same list: each pass moves the last element to
	 * position i. For [a, b, c] the passes give [c, a, b] and then [c, b, a]; lists of size 0 or 1
	 * come back unchanged.
	 */
	public List<String> reverse(List<String> list) {
		int length = list.size();
		for (int i = 0; i < length - 1; i++) {
			list.add(i, list.remove(length - 1));
		}

		return list;
	}

	// Parser for the sap-message header with DOCTYPE and entity expansion
	// disabled
	private static DocumentBuilder newSafeDocumentBuilder()
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// The feature name belongs to Apache-based parsers; where it is not supported the
			// exception is swallowed and only the entity-expansion setting below applies.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Handles a successful push answer. The type comes from the last segment of the request URL;
	 * per type the method reads the device number from the request body and the server number from
	 * the response body or the sap-message header, stores them in the arrays and in Constants, and
	 * deletes the local rows where that type does so. It ends in getCrtSucError, also after an
	 * exception.
	 */
	public void onSuccess(IRequest req, IResponse res) {

		sucCount = sucCount + 1;

		// One successful answer is enough for getCrtSucError to start the download later.
		flag = true;

		// Text after the last slash of the URL, for example a URL ending in /SalesReqs gives
		// SalesReqs.
		scenario = req.getRequestUrl().substring(
				req.getRequestUrl().lastIndexOf('/') + 1);
		mTextBody = scenario + " Update in Progress";

		try {
			if (scenario.equalsIgnoreCase("Claims")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				// 11 is the length of <d:ClaimNo>. The request body gives the device's claim
				// number and the response body the server's; each is taken from the first ClaimNo
				// element found.
				int start = strText.indexOf("<d:ClaimNo>") + 11;
				int end = strText.indexOf("</d:ClaimNo>");
				int startPos = strResponse.toString()
						.indexOf("<d:ClaimNo>") + 11;
				int endPos = strResponse.toString().indexOf("</d:ClaimNo>");
				claimUrl = strResponse.toString().substring(startPos, endPos);
				// Slot claim_x is filled and then claim_x advances; callRequest sized the arrays
				// with one slot per pending claim.
				resClaim[claim_x] = claimUrl;
				reqClaim[claim_x] = strText.substring(start, end);
				Constants.resClaim = resClaim[claim_x];
				Constants.reqClaim = reqClaim[claim_x];
				try {
					// With the claim accepted, its local items and header are deleted by the
					// device number.
					Constants.events.deleteClaimItem(Constants.CLAIM_ITEMS,
							reqClaim[claim_x]);
					Constants.events.deleteClaimHeader(Constants.CLAIM_HISTORY,
							reqClaim[claim_x]);
					LogController.getInstance(context).I(
							"Claim Create(onSuccess): " + "Claim # "
									+ resClaim[claim_x]
									+ " created for device order # "
									+ reqClaim[claim_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Claim Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				claim_x = claim_x + 1;
			}

			if (scenario.equalsIgnoreCase("SalesReqs")) {
				// Slots are blanked first so an exception later in this branch leaves empty
				// strings rather than old values.
				resSO[so_x] = "";
				reqSO[so_x] = "";
				// The sap-message header holds an XML document; it is parsed with the DOCTYPE-free
				// builder and the text of each message element is collected.
				Header[] header = res.getHeaders("sap-message");
				String message = header[0].getValue();
				InputSource is = new InputSource(new StringReader(message));
				DocumentBuilder db = newSafeDocumentBuilder();
				Document doc = db.parse(is);
				Element element = doc.getDocumentElement();
				Constants.resSalesOrd = "";
				NodeList nl = element.getElementsByTagName("message");
				// The set drops repeated texts, and its iteration order, reversed by reverse(),
				// decides the order of the numbers; that order does not follow the header.
				Set s = new HashSet();
				for (int i = 0; i < nl.getLength(); i++) {
					s.add(getTextValue(nl.item(i)));
				}
				ArrayList al = new ArrayList(s);
				List al1 = reverse(al);
				for (int i = 0; i < al1.size(); i++) {
					String server_response = (String) al1.get(i);
					// Only the digits of each message are kept, and the results are joined with
					// commas: Order 4711 saved and Item 22 saved give 4711 and 22, in set order,
					// as 4711,22 or 22,4711.
					if(Constants.resSalesOrd.length()>0){
						Constants.resSalesOrd = Constants.resSalesOrd+","+server_response.replaceAll("[^0-9]", "");
					}else{
						Constants.resSalesOrd = server_response.replaceAll("[^0-9]", "");
					}
				}
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				// The device number is read from the request body and the server's SalesReqNo from
				// the response body, 14 characters past each opening tag.
				int start = strText.indexOf("<d:SalesReqNo>") + 14;
				int end = strText.indexOf("</d:SalesReqNo>");
				int startPos = strResponse.toString().indexOf(
						"<d:SalesReqNo>")
						+ 14;
				int endPos = strResponse.toString().indexOf("</d:SalesReqNo>");
				SOurl = strResponse.toString().substring(startPos, endPos);
				if (SOurl.equals(null)) {
					SOurl = "";
				}
				resSO[so_x] = SOurl;
				reqSO[so_x] = strText.substring(start, end);
				Constants.reqSalesOrd = reqSO[so_x];
				try {
					// Deletion runs only after both numbers were read; an exception above skips it
					// and leaves the rows for a later run.
					Constants.events.deleteSOItem(Constants.SALES_ORDER_ITEMS,
							reqSO[so_x]);
					Constants.events.deleteSOHeader(
							Constants.SALES_ORDER_HEADERS, reqSO[so_x]);
					LogController.getInstance(context).I(
							"SO Create(onSuccess): " + "SO # " + resSO[so_x]
									+ " created for device order # "
									+ reqSO[so_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				so_x = so_x + 1;
			}

			// Warranty success: numbers are read as for claims, plus the RHPCard value from the
			// response.
			if (scenario.equalsIgnoreCase("Warrantys")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:WarrantyNo>") + 14;
				int end = strText.indexOf("</d:WarrantyNo>");
				int startPos = strResponse.toString().indexOf(
						"<d:WarrantyNo>")
						+ 14;
				int endPos = strResponse.toString().indexOf("</d:WarrantyNo>");
				warrantyUrl = strResponse.toString().substring(startPos,
						endPos);
				resWarranty[warranty_x] = warrantyUrl;
				reqWarranty[warranty_x] = strText.substring(start, end);
				Constants.resWarranty = resWarranty[warranty_x];
				Constants.reqWarranty = reqWarranty[warranty_x];
				try {
					// If the response has no RHPCard, startPos1 is -1 + 11 = 10 and endPos1 is -1,
					// so substring throws and the catch stores an empty RHP value instead.
					int startPos1 = strResponse.toString().indexOf(
							"<d:RHPCard>")
							+ 11;
					int endPos1 = strResponse.toString().indexOf("</d:RHPCard>");
					rhpUrl = strResponse.toString().substring(startPos1,
							endPos1);
					rhpWarranty[warranty_x] = rhpUrl;
					Constants.rhpWarrantyRespone = rhpWarranty[warranty_x];
				} catch (Exception e) {
					e.printStackTrace();
					Constants.rhpWarrantyRespone = "";
				}
				try {
					// Deletes by the device warranty number; performPushWarrantySubscription
					// already emptied both tables when it queued the request.
					Constants.events.deleteWarrantyItem(
							Constants.WARRANTY_ITEMS, reqWarranty[warranty_x]);
					Constants.events.deleteWarrantyHeader(
							Constants.WARRANTY_HISTORY,
							reqWarranty[warranty_x]);
					LogController.getInstance(context).I(
							"Warranty Create(onSuccess): " + "Warranty # "
									+ resWarranty[warranty_x]
									+ " created for device order # "
									+ reqWarranty[warranty_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Warranty Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				warranty_x = warranty_x + 1;
			}

			// Feedback success keeps only the device FeedBkNo, 12 characters past its tag, and
			// deletes that feedback row; the response number is not read.
			if (scenario.equalsIgnoreCase("FeedBacks")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:FeedBkNo>") + 12;
				int end = strText.indexOf("</d:FeedBkNo>");

				reqFeedback[feedBack_x] = strText.substring(start, end);
				Constants.reqFeedBack = reqFeedback[feedBack_x];
				try {
					Constants.events.deleteFeedbackItem(Constants.FEEDBACK,
							reqFeedback[feedBack_x]);
					LogController.getInstance(context).I(
							"FeedBack Create(onSuccess): " + "FeedBack # "
									+ resFeedback[feedBack_x]
									+ " created for device order # "
									+ reqFeedback[feedBack_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"FeedBack Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				feedBack_x = feedBack_x + 1;
			}

			// Dealer profile success records the sent DealerNo and logs; no rows are deleted.
			if (scenario.equalsIgnoreCase("DealerProfiles")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:DealerNo>") + 12;
				int end = strText.indexOf("</d:DealerNo>");

				reqDealer[dealer_x] = strText.substring(start, end);
				Constants.reqDealer = reqDealer[dealer_x];
				try {
					LogController.getInstance(context).I(
							"Dealer Profile Update(onSuccess) : "
									+ "Dealer Profile updated successfully");
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Dealer Profile Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				dealer_x = dealer_x + 1;
			}
			// LVD success reads LVDNo from the request, 9 characters past its tag, and deletes
			// header and item rows by it.
			if (scenario.equalsIgnoreCase("LVDStkRequests")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:LVDNo>") + 9;
				int end = strText.indexOf("</d:LVDNo>");

				reqLVD[lvd_x] = strText.substring(start, end);
				Constants.reqLvdStock = reqLVD[lvd_x];
				try {
					Constants.events.deleteLVDHeader(Constants.LVD_STOCK_HEADER,
							reqLVD[lvd_x]);
					Constants.events.deleteLVDItem(Constants.LVD_STOCK_ITEM,
							reqLVD[lvd_x]);
					LogController.getInstance(context).I(
							"LVD Create(onSuccess): " + "LVD # "
									+ resLVD[lvd_x] + " created");
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"LVD Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				lvd_x = lvd_x + 1;
			}
			// Payment success reads ReferenceNo from request and response, 15 characters past each
			// tag, then deletes the payment's rows.
			if (scenario.equalsIgnoreCase("Payments")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:ReferenceNo>") + 15;
				int end = strText.indexOf("</d:ReferenceNo>");
				int startPos = strResponse.toString().indexOf(
						"<d:ReferenceNo>")
						+ 15;
				int endPos = strResponse.toString().indexOf("</d:ReferenceNo>");
				paymentUrl = strResponse.toString().substring(startPos,
						endPos);
				resPayment[payment_x] = paymentUrl;
				reqPayment[payment_x] = strText.substring(start, end);
				Constants.resPayment = resPayment[payment_x];
				Constants.reqPayment = reqPayment[payment_x];
				try {
					Constants.events.deletePaymentItem(Constants.PAYMENT_ITEMS,
							reqPayment[payment_x]);
					Constants.events.deletePaymentHeader(Constants.PAYMENTS,
							reqPayment[payment_x]);
					LogController.getInstance(context).I(
							"Payment(onSuccess): " + "payment # "
									+ resPayment[payment_x]
									+ " created for device order # "
									+ reqPayment[payment_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Payment Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				payment_x = payment_x + 1;
			}
			// ACH success uses the payment delete methods on the ACH tables.
			if (scenario.equalsIgnoreCase("ACHPayments")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:ReferenceNo>") + 15;
				int end = strText.indexOf("</d:ReferenceNo>");
				int startPos = strResponse.toString().indexOf(
						"<d:ReferenceNo>")
						+ 15;
				int endPos = strResponse.toString().indexOf("</d:ReferenceNo>");
				achpaymentUrl = strResponse.toString().substring(startPos,
						endPos);
				resachPayment[achpayment_x] = achpaymentUrl;
				reqachPayment[achpayment_x] = strText.substring(start, end);
				Constants.resACHPayment = resachPayment[achpayment_x];
				Constants.reqACHPayment = reqachPayment[achpayment_x];
				try {
					Constants.events.deletePaymentItem(
							Constants.ACH_PAYMENT_ITEMS,
							reqachPayment[achpayment_x]);
					Constants.events.deletePaymentHeader(
							Constants.ACH_PAYMENT,
							reqachPayment[achpayment_x]);
					LogController.getInstance(context).I(
							"ACHPayment(onSuccess): " + "ACHpayment # "
									+ resachPayment[achpayment_x]
									+ " created for device order # "
									+ reqachPayment[achpayment_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Payment Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				achpayment_x = achpayment_x + 1;
			}
			// A password change success marks the update finished and ends the sync state.
			if (scenario.equalsIgnoreCase("ChangePassword")) {
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				Constants.resPassword = passWordUrl;
				Constants.FlagForUpdate = true;
				Constants.FlagForSyncError = false;
				Constants.isSync = false;
				pass_x = pass_x + 1;
			}

			// SO payment success: each distinct message of the sap-message header is sorted into a
			// no-pending-amount text, a quotation record or a RAS record, filling
			// Constants.resSalesOrdPayment, quotationVal and rasVal; the two lists are replaced
			// with empty ones first.
			if (scenario.equalsIgnoreCase("SOManualPayments")) {
				resSOpayment[soPayment_x] = "";
				reqSOpayment[soPayment_x] = "";
				Header[] header = res.getHeaders("sap-message");
				String message = header[0].getValue();
				InputSource is = new InputSource(new StringReader(message));
				DocumentBuilder db = newSafeDocumentBuilder();
				Document doc = db.parse(is);
				Element element = doc.getDocumentElement();
				Constants.resSalesOrdPayment = "";
				NodeList nl = element.getElementsByTagName("message");
				Set s = new HashSet();
				for (int i = 0; i < nl.getLength(); i++) {
					s.add(getTextValue(nl.item(i)));
				}
				ArrayList al = new ArrayList(s);
				Constants.rasVal = new ArrayList<RASValBeans>();
				Constants.quotationVal = new ArrayList<QuotationBean>();
				List al1 = reverse(al);
				for (int i = 0; i < al1.size(); i++) {
					// Positions of the first (, the first ) and the first @ in this message; each
					// is -1 when the character is absent.
					int startBraces = ((String) al1.get(i)).indexOf("(");
					int endBraces = ((String) al1.get(i)).indexOf(")");
					int startQuotationBraces = ((String) al1.get(i))
							.indexOf("@");
					// A no-pending-amount message replaces the whole summary text, including
					// anything appended from messages handled earlier.
					if (((String) al1.get(i))
							.contains("There is no pending amount")) {
						Constants.resSalesOrdPayment = ((String) al1.get(i));
					} else if (((String) al1.get(i)).contains("Quotation")) {
						// Text after @ is split on commas: "Quotation @ Q1, S1, T" gives Q1, S1
						// and T after whitespace removal, with an empty payment method, and a
						// fourth part becomes the payment method. Fewer than three parts throw and
						// end the branch in the outer catch.
						String[] strs = ((String) al1.get(i)).substring(
								startQuotationBraces + 1,
								((String) al1.get(i)).length()).split(",");
						QuotationBean qBean = new QuotationBean();
						if (strs.length == 3) {
							qBean.setQuotationVal(strs[0].replaceAll("\\s", ""));
							qBean.setSalesOrderVal(strs[1].replaceAll("\\s",
									""));
							qBean.setRasType(strs[2].replaceAll("\\s", ""));
							qBean.setPaymentMethod("");
						} else {
							qBean.setQuotationVal(strs[0].replaceAll("\\s", ""));
							qBean.setSalesOrderVal(strs[1].replaceAll("\\s",
									""));
							qBean.setRasType(strs[2].replaceAll("\\s", ""));
							try {
								qBean.setPaymentMethod(strs[3]
										.replaceAll("\\s", ""));
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}

						Constants.quotationVal.add(qBean);
					} else {

						// Any other message is a RAS record. dealerType is the text from two
						// characters after @; without @ the index is -1, so it starts at the
						// second character of the message.
						Constants.dealerType = "";
						try {
							Constants.dealerType = ((String) al1.get(i))
									.substring(startQuotationBraces + 2,
											((String) al1.get(i)).length());

						} catch (Exception e2) {
							e2.printStackTrace();
						}

						// The text before ( is added to the summary, separated from earlier parts
						// by a blank line; a message without ( throws here.
						if(Constants.resSalesOrdPayment.length()>0){
							Constants.resSalesOrdPayment = Constants.resSalesOrdPayment+"\n \n"+((String) al1.get(i)).substring(0,
									startBraces);
						}else{
							Constants.resSalesOrdPayment = ((String) al1.get(i)).substring(0,
									startBraces);
						}
						// The values between the parentheses are split on commas without trimming.
						// For Text (1000,600,A,400) @ Cash, order 1000, available 600, type A and
						// pending 400 are stored, with dealer type Cash.
						String[] strs = ((String) al1.get(i)).substring(
								startBraces + 1, endBraces).split(",");
						RASValBeans rasValBeans = new RASValBeans();
						rasValBeans.setOrderVal(strs[0]);
						rasValBeans.setAvialableVal(strs[1]);
						rasValBeans.setPendingVal(strs[3]);
						rasValBeans.setRasType(strs[2]);
						rasValBeans.setDealerPaymentType(Constants.dealerType);
						Constants.rasVal.add(rasValBeans);
					}
				}
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				// MobileReference is 19 characters past its opening tag; the device and server
				// references are read and the payment rows deleted by the device one.
				int start = strText.indexOf("<d:MobileReference>") + 19;
				int end = strText.indexOf("</d:MobileReference>");
				int startPos = strResponse.toString().indexOf(
						"<d:MobileReference>")
						+ 19;
				int endPos = strResponse.toString().indexOf(
						"</d:MobileReference>");
				SOurl = strResponse.toString().substring(startPos, endPos);
				if (SOurl.equals(null)) {
					SOurl = "";
				}
				resSOpayment[soPayment_x] = SOurl;
				reqSOpayment[soPayment_x] = strText.substring(start, end);
				Constants.reqSalesOrdPayment = reqSOpayment[soPayment_x];
				try {
					Constants.events
							.deleteSOPaymentItem(
									Constants.SALES_ORDER_PAYMENTS_ITEMS,
									reqSOpayment[soPayment_x]);
					Constants.events
							.deleteSOPaymentHeader(
									Constants.SALES_ORDER_PAYMENTS_HEADERS,
									reqSOpayment[soPayment_x]);
					LogController.getInstance(context).I(
							"SO Payments Create(onSuccess): " + "SO # "
									+ resSOpayment[soPayment_x]
									+ " created for device order # "
									+ reqSOpayment[soPayment_x]);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Payments Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				soPayment_x = soPayment_x + 1;
			}

			// SO auto payment success reads DealerNo from request and response and clears both
			// auto payment tables; the sap-message header must be present, since its first element
			// is read.
			if (scenario.equalsIgnoreCase("SOAutoPayments")) {
				resSOQuotation[soQuotation_x] = "";
				reqSOQuotation[soQuotation_x] = "";
				Header[] header = res.getHeaders("sap-message");
				String message = header[0].getValue();
				String strResponse = EntityUtils.toString(res.getEntity());
				byte[] data = req.getData();
				String strText = new String(data);
				int start = strText.indexOf("<d:DealerNo>") + 12;
				int end = strText.indexOf("</d:DealerNo>");
				int startPos = strResponse.toString()
						.indexOf("<d:DealerNo>") + 12;
				int endPos = strResponse.toString().indexOf("</d:DealerNo>");
				SOQuoturl = strResponse.toString().substring(startPos, endPos);
				if (SOQuoturl.equals(null)) {
					SOQuoturl = "";
				}
				resSOQuotation[soQuotation_x] = SOQuoturl;
				reqSOQuotation[soQuotation_x] = strText.substring(start, end);
				Constants.reqSalesOrdQuotation = reqSOQuotation[soQuotation_x];
				try {
					Constants.events
							.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_HEADERS);
					Constants.events
							.deleteTables(Constants.SALES_ORDER_AUTO_PAYMENTS_ITEMS);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"SO Payments Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				soQuotation_x = soQuotation_x + 1;
			}
			// Quick claim billing success collects the digits of each message as the sales order
			// branch does, but appends them to Constants.resClaimBiling, which is not cleared
			// here, and it clears Constants.resSalesOrd.
			if (scenario.equalsIgnoreCase("QuickClaimBillings")) {
				resclaimBillingQuotation[claimBillingQuotation_x] = "";
				reqclaimBillingQuotation[claimBillingQuotation_x] = "";
				Header[] header = res.getHeaders("sap-message");
				String message = header[0].getValue();
				InputSource is = new InputSource(new StringReader(message));
				DocumentBuilder db = newSafeDocumentBuilder();
				Document doc = db.parse(is);
				Element element = doc.getDocumentElement();
				Constants.resSalesOrd = "";
				NodeList nl = element.getElementsByTagName("message");
				Set s = new HashSet();
				for (int i = 0; i < nl.getLength(); i++) {
					s.add(getTextValue(nl.item(i)));
				}
				ArrayList al = new ArrayList(s);
				List al1 = reverse(al);
				for (int i = 0; i < al1.size(); i++) {
					String server_response = (String) al1.get(i);
					if(Constants.resClaimBiling.length()>0){
						Constants.resClaimBiling = Constants.resClaimBiling+","+server_response.replaceAll("[^0-9]", "");
					}else{
						Constants.resClaimBiling = server_response.replaceAll("[^0-9]", "");
					}
				}
				try {
					Constants.events
							.deleteTables(Constants.CLAIM_BILLING_PAYMENTS_HEADERS);
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Claim Billing Create(Exception(onSuccess)): "
									+ e.getMessage());
				}
				claimBillingQuotation_x = claimBillingQuotation_x + 1;
			}
			// Both the normal path and the catch end in getCrtSucError, which checks whether all
			// pushes have answered.
			getCrtSucError();
		} catch (Exception e) {
			getCrtSucError();
		}
	}

	/**
	 * Runs after each push answer. When the answers reach count, it starts the download phase if
	 * at least one push succeeded; otherwise it records an update error and ends auto sync without
	 * downloading.
	 */
	private void getCrtSucError() {
		// An exact match: with 4 pushes the check passes on the fourth answer only, and a push
		// that gets no answer keeps the run from reaching the download.
		if (sucCount == count) {

			if (flag) {
				// In the create flow only the collections touched by the pushes are fetched again
				// by getDocuments; otherwise the full download runs, material count first, as in
				// callRequest.
				if (count > 0 && Constants.isCreateFlag) {
					GetList getList = new GetList();
					getList.getDocuments();
				} else {
					matRemeinder = 0;
					matIteration = 0;
					matCount = 0;
					matRequest = 1;
					getMaterialsCount();
					GetList list = new GetList();
					list.getAllDocList();
				}
			} else {
				Constants.FlagForUpdate = true;
				Constants.FlagForSyncError = true;
				if (Constants.iSAutoSync)
					Constants.iSAutoSync = false;

			}
		}
	}

	/**
	 * Wraps a gzipped response entity so reads return the unpacked bytes; GetList declares its own
	 * class of the same name.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {
			// A new GZIPInputStream is made over the wrapped content on each call.
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

	/**
	 * Download phase: sends GET requests for collections and writes each answer into the local
	 * table of the same name. Each handled answer, success or failure, calls getSuccessError,
	 * which ends the sync once the answers equal the length of Constants.collections.
	 */
	class GetList implements INetListener {
		/**
		 * size is the slot count getDocuments allocates, k the number of answers counted so far
		 * and collInd the next slot getDocuments fills; a new GetList starts all three at zero.
		 */
		private int size = 0, k = 0, collInd = 0;
		private boolean errorFlag;

		/**
		 * Refresh after pushes in the create flow: one CreditLimits request if sales orders were
		 * pushed and one DealerProfiles request per pushed dealer profile; for the other types it
		 * only marks the update as done.
		 */
		private void getDocuments() {
			try {
				int claims = 0, so = 0, lvd = 0, dealer = 0, warranty = 0, feedback = 0;
				if (Constants.soUpdate) {
					so = soCount * 1;
				}

				if (Constants.claimUpdate) {
					claims = claimCount * 1;
				}

				if (Constants.warrantyUpdate) {
					warranty = warrantyCount * 1;
				}

				if (Constants.feedBackUpdate) {
					feedback = feedBackCount * 1;
				}

				if (Constants.lvdstockUpdate) {
					lvd = lvdCount * 1;
				}

				if (Constants.dealerProUpdate) {
					dealer = dealerCount * 1;
				}

				// The slot count adds one per pending record of the six main types, so 2 sales
				// orders and 1 claim give 3 slots; getSuccessError finishes when k reaches this
				// length.
				size = so + claims + warranty + feedback + lvd + dealer;
				Constants.collections = new String[size];

				if (Constants.soUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;
					// The user name goes into this filter without appendZeros padding.
					Constants.collections[collInd] = ClientConfigurationController.appEndPoint
							+ "CreditLimits?$filter=DealerNo%20eq%20'"
							+ ClientConfigurationController.username + "'";
					IRequest baseRequest = new BaseRequest();
					// set GET Method
					baseRequest.setRequestMethod(IRequest.GET);
					// set Listener
					baseRequest.setListener(this);
					baseRequest.setRequestTAG("CreditLimits");
					// set URL
					baseRequest.setRequestUrl(Constants.collections[collInd]);

					// set PRIORITY
					baseRequest.setPriority(collInd + 1);

					// Priority is the slot index plus one, so the first request sent here gets
					// priority 1.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept-Encoding", "gzip");
					headers.put("X-SMP-APPCID",
							ClientConfigurationController.appConId);
					baseRequest.setHeaders(headers);

					// execute get request
					mRequestmanager.makeRequest(baseRequest);
					collInd++;
				}

				if (Constants.soPaymentUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;
				}

				// The loops set the same three flags on each pass, so only whether the count is
				// above zero changes the result.
				if (Constants.claimUpdate) {
					for (int i = 0; i < claimCount; i++) {

						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;

					}
				}

				if (Constants.warrantyUpdate) {
					for (int i = 0; i < warrantyCount; i++) {

						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;

					}
				}

				if (Constants.feedBackUpdate) {
					for (int i = 0; i < feedBackCount; i++) {

						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;

					}
				}

				if (Constants.lvdstockUpdate) {
					for (int i = 0; i < lvdCount; i++) {

						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;

					}
				}

				if (Constants.dealerProUpdate) {
					for (int i = 0; i < dealerCount; i++) {

						// Every pass requests the same profile, that of the logged-in user, and
						// takes its own slot.
						Constants.collections[collInd] = ClientConfigurationController.appEndPoint
								+ "DealerProfiles(DealerNo='"
								+ ClientConfigurationController.username + "')";
						IRequest baseRequest = new BaseRequest();
						// set GET Method
						baseRequest.setRequestMethod(IRequest.GET);
						// set Listener
						baseRequest.setListener(this);
						baseRequest.setRequestTAG("DealerProfiles");
						// set URL
						baseRequest
								.setRequestUrl(Constants.collections[collInd]);

						// set PRIORITY
						baseRequest.setPriority(collInd + 1);

						Map<String, String> headers = new HashMap<String, String>();
						headers.put("Accept-Encoding", "gzip");
						headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
						baseRequest.setHeaders(headers);

						// execute get request
						mRequestmanager.makeRequest(baseRequest);
						collInd++;
					}
				}

				if (Constants.paymentUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;

				}

				if (Constants.achpaymentUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;

				}
				if (Constants.changePasswordUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;

				}

				if (Constants.soAutoPaymentUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;

				}

				if (Constants.quickClaimUpdate) {
					Constants.FlagForUpdate = true;
					Constants.FlagForSyncError = false;
					Constants.isSync = false;

				}
				LogController.getInstance(context).I(
						"Collections request processed");
			} catch (Exception e) {
				LogController.getInstance(context).E(
						"getDocuments: " + e.getMessage());
			}
		}

		/**
		 * Full download: for each collection of the service document whose name matches one of the
		 * seventeen known names, builds a filtered GET with buildRequest, writes its URL into
		 * Constants.collections and sends it; MaterialF4s is split into pages. An empty service
		 * document shows a completion dialog instead.
		 */
		private void getAllDocList() {
			try {
				List<IODataCollection> serviceDoc = Constants.serviceDocument
						.getAllCollections();
				if (serviceDoc.size() > 0) {
					// One slot per request this method can send: 17 for the fixed collections,
					// plus one per material page. getSuccessError treats the download as finished
					// when its counter k reaches this length, so the number of slots must equal the
					// number of responses that reach it.
					value = value + 17;
					if (Constants.isMaterialsCount) {
						value = value + matIteration;
					}
					Constants.collections = new String[value];
					// i restarts at 0 so the slots fill from the front; it is both the slot index
					// and the request priority.
					i = 0;
					for (int index = 0; index < serviceDoc.size(); index++) {
						// The collection href is compared without regard to case, and each
						// matching block sends one request and advances i.
						String docName = serviceDoc.get(index).getHref();

						// ================================== Credit Note
						// ===================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("CreditNotes")) {
							// The dealer number is left-padded to ten digits by appendZeros in
							// every filter of this method except the ContactUss one.
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "CreditNotes?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("CreditNotes");
							req.setPriority(i);

							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}
						// ========================================== Credit
						// Limits
						// =====================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("CreditLimits")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "CreditLimits?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("CreditLimits");
							req.setPriority(i);

							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}
						// ========================================== Partner
						// Functions
						// =====================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("PartnerFunctions")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "PartnerFunctions?$filter=SoldtoParty%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("PartnerFunctions");
							req.setPriority(i);

							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}
						// ========================================= Outstanding
						// Invoices
						// ================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("OutstandingInvoices")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "OutstandingInvoices?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("OutstandingInvoices");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}
						// ================================================
						// Configuration
						// ======================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("Configurations")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "Configurations?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("Configurations");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}
						// ================================================
						// Turnovers
						// ======================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("RotationalTurnovers")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "RotationalTurnovers?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("RotationalTurnovers");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ==================================== Claims
						// ===========================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("Claims")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "Claims?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("Claims");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ==================================== FeedBack
						// ==========================================================
						// ======================================================================================================================

						if (docName.equalsIgnoreCase("FeedBacks")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "FeedBacks?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("FeedBacks");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ====================================== LVD Stock
						// Request Items
						// ======================================================================================================================

						if (docName.equalsIgnoreCase("LVDStkRequestItemDetails")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "LVDStkRequestItemDetails?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("LVDStkRequestItemDetails");
							req.setPriority(i);

							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ------------------------------- Warranty Collections
						// ----------------------------------------
						// ----------------------------------------------------------------------------------------------------------------------

						if (docName.equalsIgnoreCase("Warrantys")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "Warrantys?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("Warrantys");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// =========================================== My Points
						// ======================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("MyPoints")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "MyPoints?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("MyPoints");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// =========================================== Service
						// Contacts
						// ===================================================
						// ======================================================================================================================

						if (docName.equalsIgnoreCase("ServiceContacts")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "ServiceContacts?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("ServiceContacts");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// =========================================== LVD Stocks
						// =====================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("LVDStocks")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "LVDStocks?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("LVDStocks");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ===================================== ContactUss
						// ========================================================
						// ======================================================================================================================
						if (docName.equalsIgnoreCase("ContactUss")) {
							// ContactUss uses the user name unpadded.
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "ContactUss?$filter=DealerNo%20eq%20'"
									+ ClientConfigurationController.username + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("ContactUss");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// Set Sales Request Item Details
						// -------------------------
						// ----------------------------------------------------------------------------------------------------------------------
						if (docName.equalsIgnoreCase("SalesReqItemDetails")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "SalesReqItemDetails?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("SalesReqItemDetails");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// Set SalesReqInvItems
						// -------------------------
						// ----------------------------------------------------------------------------------------------------------------------
						if (docName.equalsIgnoreCase("SalesReqInvItems")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "SalesReqInvItems?$filter=DealerNo%20eq%20'"
									+ appendZeros(ClientConfigurationController.username) + "'";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("SalesReqInvItems");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}

						// ------------------------------- Dealer Profiles
						// ----------------------------------------
						// ----------------------------------------------------------------------------------------------------------------------

						if (docName.equalsIgnoreCase("DealerProfiles")) {
							Constants.collections[i] = ClientConfigurationController.appEndPoint
									+ "DealerProfiles(DealerNo='"
									+ appendZeros(ClientConfigurationController.username) + "')";
							IRequest req = buildRequest(Constants.collections[i],
									this);
							req.setRequestTAG("DealerProfiles");
							req.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(req);
							i++;
						}


						// MaterialF4s, fetched in pages of 500
						if (docName.equalsIgnoreCase("MaterialF4s") && Constants.isMaterialsCount) {
							// Pages are requested only when there are materials. Each page asks
							// for $top rows after skipping the rows already asked for; for 1234
							// materials the pages are top 500 skip 0, top 500 skip 500 and top 234
							// skip 1000. matRequest goes back to 1 so the first page response to
							// arrive clears the table.
							matRequest = 1;
							if (matCount > 0) {
								int skip = 0;
								// j counts pages; only the last page may take the remainder size,
								// every other page asks for 500 rows.
								for (int j = 0; j < matIteration; j++) {
									int recordsSize = 0;
									// With 1000 materials matRemeinder is 0, so both pages ask for
									// 500 and an exact multiple of 500 does not produce a last
									// page of 0 rows.
									if (j == (matIteration - 1) && matRemeinder > 0) {
										recordsSize = matRemeinder;
									} else {
										recordsSize = 500;
									}
									Constants.collections[i] = ClientConfigurationController.appEndPoint
											+ "MaterialF4s?$top="
											+ recordsSize
											+ "&$skip="
											+ skip
											+ "&$filter=DealerNo%20eq%20'"
											+ appendZeros(ClientConfigurationController.username) + "'";
									IRequest req = buildRequest(
											Constants.collections[i], this);
									req.setRequestTAG("MaterialF4s");
									req.setPriority(i);
									Constants.mApplication
											.getRequestManager()
											.makeRequest(req);
									i++;
									// skip grows by each page's size, so the next page starts
									// where this one ends.
									skip = skip + recordsSize;
								}
							}
						}

					}
					total = total + 5;
				} else {
					// Reached when the service document lists no collections: a dialog with one Ok
					// button reports completion, no requests are sent and so no download callback
					// follows.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("Synchronization completed")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			} catch (Exception e) {
				LogController.getInstance(context).E(
						"getDocuments: " + e.getMessage());
				System.out.println(e.getMessage());
			}
		}

		/**
		 * Failure of one download. It is counted in errCount unless the server text says No
		 * Records Found or, for CreditNotes, that no credit note was posted; the local table is
		 * not touched either way, so it keeps its old rows. The method then logs and calls
		 * getSuccessError, also after an exception.
		 */
		public void onError(IRequest req, IResponse res,
				IRequestStateElement arg2) {
			errCount = errCount + 1;
			selectCollection = "";
			try {
				selectCollection = req.getRequestTAG();
				tempStr = selectCollection;
				System.out.println("getRequestUrl--------111>"
						+ req.getRequestUrl());

				isDataAvailable = true;
				// With no response object only the count and getSuccessError happen.
				if (res != null) {
					String strErrorMessageText = EntityUtils.toString(res.getEntity());
					strErrorMessageText = strErrorMessageText.replace("Bad Request", "");
					System.out.println("Error Message" + strErrorMessageText);
					IODataError error = Constants.parser
							.parseODataError(strErrorMessageText);
					System.out.println("IODataError Message" + error);

					// message is the OData error text after Bad Request is stripped from the body,
					// as in the push error handler.
					String message = error.getMessage();
					if (message.indexOf("No Records Found") >= 0) {
						try {
							errCount = errCount - 1;
						} catch (Exception e) {
							LogController.getInstance(context).E(
									"Credit Notes(Exception(onError)): "
											+ e.getMessage());
						}
					} else {
						LogController.getInstance(context).E(message);
					}

					// The credit-note message is excused only when the tag equals "CreditNotes",
					// ignoring case.
					if (selectCollection.equalsIgnoreCase("CreditNotes")) {
						if (message
								.indexOf("There is no credit note posted for the period selected !") >= 0) {
							try {
								errCount = errCount - 1;
							} catch (Exception e1) {
								LogController.getInstance(context).E(
										"Credit Notes(Exception(onError)): "
												+ e1.getMessage());
							}
						} else {
							LogController.getInstance(context).E(
									message);
						}
					}

					int errorCode = arg2.getErrorCode();
					int HttpStatusCode = arg2.getHttpStatusCode();
					String errorMessage;
					try {
						HttpResponse httpResponse = arg2.getHttpResponse();
						errorMessage = httpResponse.getStatusLine()
								.getReasonPhrase();
					} catch (Exception e) {
						errorMessage = e.getMessage();
					}
					if (errorMessage != null) {
						errorMessage = errorMessage + "(" + HttpStatusCode
								+ ")";
					} else {
						errorMessage = "";
					}

					((HttpResponse) res).getEntity().getContentEncoding();
					// A second parse, from the entity stream, supplies the OData error code for
					// the log; if it fails the code is null and the HTTP status is logged in its
					// place.
					IODataError entityError = null;
					try {
						entityError = Constants.parser
								.parseODataError(((HttpResponse) res)
										.getEntity().getContent());
					} catch (IllegalArgumentException e2) {
						e2.printStackTrace();
						System.out.println("IllegalArgumentException--------333>" + e2);
						LogController.getInstance(context).E(e2.getMessage());
					} catch (IllegalStateException e2) {
						System.out.println("IllegalArgumentException--------333>" + e2);
						e2.printStackTrace();
						LogController.getInstance(context).E(e2.getMessage());
					} catch (ParserException e2) {
						System.out.println("ParserException--------333>" + e2);
						e2.printStackTrace();
						LogController.getInstance(context).E(e2.getMessage());
					} catch (IOException e2) {
						e2.printStackTrace();
						LogController.getInstance(context).E(e2.getMessage());
					}
					Object code = entityError == null ? null : entityError
							.getErrorCode();

					// Logs the request state's error code with the tag, for example CreditNotes:
					// onError(NETWORK_ERROR): followed by the reason and status.
					switch (errorCode) {
					case 1:
						LogController.getInstance(context).E(
								selectCollection + ": onError(HTTP_ERROR): "
										+ errorMessage);
						break;
					case 2:
						LogController.getInstance(context).E(
								selectCollection + ": onError(PARSE_ERROR): "
										+ errorMessage);
						break;
					case 3:
						LogController.getInstance(context).E(
								selectCollection + ": onError(NETWORK_ERROR): "
										+ errorMessage);
						break;
					case 4:
						LogController.getInstance(context).E(
								selectCollection
										+ ": onError(AUTHENTICATION_ERROR): "
										+ errorMessage);
						break;
					case 5:
						LogController.getInstance(context).E(
								selectCollection + ": onError(CLIENT_ERROR): "
										+ errorMessage);
						break;

					default:
						LogController.getInstance(context).E(
								selectCollection + ": onError(Unknown error): "
										+ errorMessage);
						break;
					}

					LogController.getInstance(context).E(
							""
									+ (message == null ? "" : message)
									+ " "
									+ "("
									+ (code == null ? Integer.valueOf(HttpStatusCode) : code)
									+ ")");
				}
			} catch (Exception e) {
				System.out.println("GetList Called" + e.getMessage());
				LogController.getInstance(context).E(
						selectCollection + ": " + "(onError): "
								+ e.getMessage());

			}
			getSuccessError();
		}

		/**
		 * Success of one download: unpacks gzip if the response says so, parses the body as OData
		 * entries of the collection named by the tag, and replaces the local table of that name.
		 * Parse and IO failures count as errors; exceptions of other kinds leave the method
		 * without calling getSuccessError.
		 */
		public void onSuccess(IRequest req, IResponse res) {
			selectCollection = "";
			try {
				selectCollection = req.getRequestTAG();
				tempStr = selectCollection;
				Header contentEncoding = null;
				if (res != null) {
					// Only a Content-Encoding of gzip, in any case, swaps in the unpacking
					// wrapper; other bodies are read as they are.
					contentEncoding = res.getFirstHeader("Content-Encoding");
					if (contentEncoding != null
							&& contentEncoding.getValue().equalsIgnoreCase(
									"gzip")) {
						((IResponse) res)
								.setEntity(new GzipDecompressingEntity(
										((IResponse) res).getEntity()));
					}
				}
				String stringResponse = EntityUtils.toString(res.getEntity());
				// The tag must equal both the schema collection name and the local table name,
				// since it is passed to the parser and to the database helper.
				List<IODataEntry> dealerList = Constants.parser
						.parseODataEntries(stringResponse, selectCollection,
								Constants.schema);
				int recordSize = dealerList.size();
				// MaterialF4s pages share one table, so it is cleared once per download and later
				// pages only append.
				if (selectCollection.equalsIgnoreCase("MaterialF4s")) {
					if (matRequest == 1) {
						Constants.events.deleteTablesNULL(selectCollection);
					}
					Constants.events.insertEvent(dealerList, Constants.schema,
							selectCollection);
					// Above 500 materials each page is logged with its position, for example
					// MaterialF4s(2/3) : 500  synchronized successfully.
					if (matCount > 500) {
						LogController.getInstance(context).I(
								selectCollection + "(" + matRequest + "/"
										+ matIteration + ") : " + recordSize
										+ "  synchronized successfully");
					} else {
						LogController.getInstance(context).I(
								selectCollection + ": " + recordSize
										+ " records sync successfully");
					}
					// matRequest counts page answers in the order they arrive.
					matRequest = matRequest + 1;
				} else {
					// Other collections are replaced wholesale: old rows are deleted after the
					// body parsed and before the new rows are inserted, so a body that fails to
					// parse leaves the old rows.
					Constants.events.delete(selectCollection);
					Constants.events.insertEvent(dealerList, Constants.schema,
							selectCollection);
				}
				// This summary line is written for every collection, material pages included.
				LogController.getInstance(context).I(
						selectCollection + ": " + recordSize
								+ " records synchronized successfully");

				getSuccessError();
			} catch (ParseException e) {
				LogController.getInstance(context).E(e.getMessage());
				e.printStackTrace();
				errCount = errCount + 1;
				getSuccessError();
			} catch (IOException e) {
				LogController.getInstance(context).E(e.getMessage());
				e.printStackTrace();
				errCount = errCount + 1;
				getSuccessError();
			} catch (IllegalArgumentException e) {
				LogController.getInstance(context).E(e.getMessage());
				e.printStackTrace();
				errCount = errCount + 1;
				getSuccessError();
			} catch (ParserException e) {
				e.printStackTrace();
				errCount = errCount + 1;
				getSuccessError();
			}
		}

		/**
		 * Counts one download answer and, on the last one, records the outcome. k is compared with
		 * Constants.collections.length, so the number of answers must equal the slot count; the
		 * sync date is written whether or not errors occurred.
		 */
		public void getSuccessError() {
			// tempCount lives on the outer object and is only logged.
			tempCount++;
			System.out.println(String.valueOf(tempCount));
			System.out.println(String.valueOf(Constants.collections.length));
			LogController.getInstance(context).I(
					"Collections Name : " + tempStr);
			LogController.getInstance(context).I(
					"Current count : " + String.valueOf(tempCount));
			LogController.getInstance(context).I(
					"Total Collection count: "
							+ String.valueOf(Constants.collections.length));
			k++;
			if (k == Constants.collections.length) {
				// Without isCreateFlag this was a full sync and FlagForSync is set;
				// FlagForSyncError shows whether any download error remained after the excused
				// ones.
				if (!Constants.isCreateFlag) {
					if (errCount == 0) {

						Constants.FlagForSync = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;
						flagForSyncError = false;
						// The date is stored as day/month/four-digit year in US locale under
						// syncDate, and commit writes it synchronously.
						SharedPreferences.Editor editor = settings.edit();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.US);
						editor.putString("syncDate",
								formatter.format(new Date()));
						editor.commit();
					} else {
						Constants.FlagForSync = true;
						Constants.FlagForSyncError = true;
						Constants.isSync = false;
						flagForSyncError = true;
						SharedPreferences.Editor editor = settings.edit();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.US);
						editor.putString("syncDate",
								formatter.format(new Date()));
						editor.commit();
					}
				} else {

					// In the create flow the run counts as clean only if at least one push
					// succeeded and no push or download failed.
					if (flag && errCount == 0 && crtErrCount == 0) {
						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = false;
						Constants.isSync = false;
						flagForSyncError = false;
						SharedPreferences.Editor editor = settings.edit();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.US);
						editor.putString("syncDate",
								formatter.format(new Date()));
						editor.commit();
					} else {
						Constants.FlagForUpdate = true;
						Constants.FlagForSyncError = true;
						Constants.isSync = false;
						flagForSyncError = true;
						SharedPreferences.Editor editor = settings.edit();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.US);
						editor.putString("syncDate",
								formatter.format(new Date()));
						editor.commit();
					}
				}
			}
		}

		/**
		 * Nested copy of the gzip wrapper; the name GzipDecompressingEntity in onSuccess above
		 * resolves to this class.
		 */
		class GzipDecompressingEntity extends HttpEntityWrapper {

			public GzipDecompressingEntity(final HttpEntity entity) {
				super(entity);
			}

			@Override
			public InputStream getContent() throws IOException,
					IllegalStateException {
				// the wrapped entity's getContent() decides about repeatability
				InputStream wrappedin = wrappedEntity.getContent();
				return new GZIPInputStream(wrappedin);
			}

			@Override
			public long getContentLength() {
				// length of ungzipped content is not known
				return -1;
			}
		}
	}

	/**
	 * Schedules one sync 100 ms from now on a fresh Timer and task. The task keeps a reference to
	 * that Timer so its run() can cancel it, which lets the Timer thread end after the single run.
	 */
	public void callScheduleonexit() {
		// A new object is used as the task, so the counters and arrays of the run start from their
		// initial values.
		UpdateProgDialogView syncTask = new UpdateProgDialogView();
		syncTask.mainmenu = mainmenu;
		int delay = 100;
		timer = new Timer();
		syncTask.timer = timer;
		timer.schedule(syncTask, delay);
	}

	/**
	 * Same as the overload above, but first stores the given context on this object; the new task
	 * takes its context from Mainmenu.context.
	 */
	public void callScheduleonexit(Context context) {
		this.context = context;
		UpdateProgDialogView syncTask = new UpdateProgDialogView();
		syncTask.mainmenu = mainmenu;
		int delay = 100;
		timer = new Timer();
		syncTask.timer = timer;
		timer.schedule(syncTask, delay);
	}

	/**
	 * Starts repeating syncs every autoSync minutes, once per object: later calls do nothing while
	 * autoTimer is set. The same task object runs each time, so its fields carry over from run to
	 * run, and its timer field stays null, so run() does not cancel the schedule.
	 */
	public void callSchedule(String autoSync, Context context) {
		if (autoTimer == null) {
			UpdateProgDialogView syncTask = new UpdateProgDialogView();
			syncTask.mainmenu = mainmenu;
			this.context = context;
			// The first run is now plus autoSync minutes; Calendar rolls minutes over, so at 10:50
			// with 15 the minute becomes 65 and the time 11:05.
			Calendar date = Calendar.getInstance();
			date.set(Calendar.MINUTE,
					date.get(Calendar.MINUTE) + Integer.parseInt(autoSync));
			autoTimer = new Timer();
			// The period is autoSync × 60 × 1000 ms, 900000 for 15. Fixed-rate scheduling runs
			// late executions in quick succession to catch up. A non-numeric value throws
			// NumberFormatException, and zero or a negative value gives a period Timer rejects.
			autoTimer.scheduleAtFixedRate(syncTask,
					date.getTime(), Integer.parseInt(autoSync) * 60 * 1000);
			System.out.println("Autosync will start after "
					+ String.valueOf(Integer.parseInt(autoSync) * 60 * 1000));
		}
	}

	/**
	 * Left-pads userName with zeros to ten characters: 12345 becomes 0000012345, and a name of ten
	 * or more characters comes back unchanged.
	 */
	public String appendZeros(String userName) {
		int len = userName.length();
		String strNSNZeros = userName;
		// 10 - len is the number of zeros to add; it is zero or negative for long names, so the
		// loop does not run.
		for (int i = 0; i < (10 - len); i++) {
			strNSNZeros = "0" + strNSNZeros;
		}
		return strNSNZeros;
	}

}
