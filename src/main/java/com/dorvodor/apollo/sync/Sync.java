/*
 * Runs a data sync against an OData service and stores each returned collection in the local event
 * database. A scheduled Sync task (callScheduleonexit or callSyncSchedule) runs on a Timer,
 * prepares shared state in Constants and starts StartSyncing. StartSyncing fetches the dealer
 * code, then the material count, then issues one GET per collection slot with this object as
 * listener. onSuccess and onError each report to getSuccErrorMsg, which counts answers and, once
 * every slot has answered, sets the Constants sync flags and stores the sync date. Progress, error
 * and answer counters and the paging fields are instance state shared by these callbacks and reset
 * at each start.
 */
package com.dorvodor.apollo.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.sap.mobile.lib.parser.IODataCollection;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * A TimerTask, so a Timer can run it, and an INetListener, so it receives the answers to the
 * collection requests it sends.
 */
public class Sync extends TimerTask implements INetListener {
	/**
	 * Next free slot in Constants.collectionName; getDocuments resets it to 0, advances it once
	 * per request sent and uses it as that request's priority.
	 */
	int i = 0;

	public boolean isBack = true;
	/**
	 * Set to true by onError and by the count requests' error handlers; nothing in this class sets
	 * it back to false.
	 */
	public static boolean isDataAvailable = false;
	/**
	 * Lazily created shared instance returned by getInstance; the scheduled tasks are separate
	 * objects made with new Sync().
	 */
	static Sync instance;
	private Timer autoTimer;
	private String mTextBody;

	public Mainmenu mainmenu;

	private TextView view = null;

	private Timer timer;

	// Progress of the running sync in percent
	int total = 1;
	/**
	 * Taken from Mainmenu.context when the object is built, so each new Sync made by the
	 * scheduling methods starts with that context.
	 */
	Context context = Mainmenu.context;
	boolean errorflag = false;
	private boolean flagForSyncError = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object;
	 * dealer-code results and getDocuments are posted through it.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Failures in the current run. Each error callback and each parse or I/O failure in onSuccess
	 * raises it, and onError lowers it again for no-data answers; getSuccErrorMsg reads it once
	 * every slot has answered.
	 */
	private int errCount = 0;
	private boolean allFlag = false;

	private static String scenario = "";
	public String tempStr = "";

	/**
	 * Both rise by one per answer in getSuccErrorMsg; count decides when the run is complete, and
	 * tempCount is only logged.
	 */
	private int count = 0, tempCount = 0;

	ListView coll_list;
	ProgressBar bar;
	String collectionString[];
	int value = 0;
	/**
	 * Preference file mSFAPreference, opened in run(). getSuccErrorMsg writes syncDate into it, so
	 * it must be set before any answer arrives.
	 */
	SharedPreferences settings;
	SharedPreferences forDealerCode;
	SharedPreferences.Editor editor;
	String dealerUrl = "";
	/**
	 * Material paging: matCount is the server count, matIteration the number of 500-record pages
	 * and matRemeinder the size of the last page. matRequest is the 1-based number of the next
	 * page answer, so only the first answer clears the table.
	 */
	int matCount = 0;
	int matIteration = 0;
	int matRemeinder = 0;
	int matRequest = 1;

	/**
	 * Same paging fields for off-takes, filled by getOfftakeCount and read in onSuccess for the
	 * OffTakes tag.
	 */
	int offtakeCount = 0;
	int offtakeIteration = 0;
	int offtakeRemeinder = 0;
	int offtakeRequest = 1;

	public RequestManager mRequestManager = null;
	

	/**
	 * Creating the Instance for the sync
	 * 
	 */
	public static Sync getInstance() {
		// The check is not synchronized; the first call creates the object and later calls return
		// it.
		if (instance == null) {
			instance = new Sync();
		}
		return instance;
	}
	

	public void terminateSync(){
		try{
			// Uses the application-wide request manager, so terminate() acts on that shared
			// manager. Any exception, including one from a null Constants.mApplication, is logged
			// and swallowed.
			mRequestManager = Constants.mApplication.getRequestManager();
			mRequestManager.terminate();
		}catch(Exception e){
			LogController.getInstance(context).E("Sync (terminateSync) : " + e.getMessage());
		}
	}

	/**
	 * Asks the server for the dealer number of the logged-in ID and blocks the calling thread
	 * until an answer arrives. The anonymous listener stores the number, sets flag and posts
	 * mUpdateResults, so updateResultsInUi decides whether the sync goes on.
	 */
	private void getDealerCode() {
		try {
			IRequest request = new BaseRequest();
			// GET request with high priority
			request.setRequestMethod(IRequest.GET);
			request.setPriority(3);
			// LoginID is quoted as an OData string literal in the URL, as in
			// DealerAuthorization?LoginID='ABC'.
			request.setRequestUrl(ClientConfigurationController.appEndPoint
					+ "DealerAuthorization?LoginID='"
					+ ClientConfigurationController.LoginId
					+ "'");
			request.setRequestTAG("DealerAuthorizationComplex");
			request.setListener(this);
			Map<String, String> headerList = new HashMap<String, String>();
			headerList.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			request.setHeaders(headerList);
			// Cleared before the request is sent so the wait loop below blocks until one of the
			// callbacks sets it.
			Constants.isDealerCodeDone = false;
			request.setListener(new INetListener() {
				@Override
				public void onSuccess(IRequest request, IResponse response) {
					String tag = "";
					try {
						if (response != null) {
							Header contentEncoding = response
									.getFirstHeader("Content-Encoding");
							// Only gzip-encoded bodies get wrapped; a missing or other encoding is
							// read as it is.
							if (contentEncoding != null
									&& contentEncoding.getValue()
											.equalsIgnoreCase("gzip")) {
								response.setEntity(new GzipDecompressingEntity(
										response.getEntity()));
							}
						}
						response.getEntity();
						tag = request.getRequestTAG();
						final String str_responseBody = EntityUtils
								.toString(response.getEntity());

						// 12 is the length of "<d:DealerNo>", so i_index points at the first
						// character of the value. For a body holding
						// <d:DealerNo>12345</d:DealerNo> the substring is 12345. Only the first
						// occurrence is read.
						int i_index = str_responseBody.toString().indexOf(
								"<d:DealerNo>")
								+ 12;
						int i_end_index = str_responseBody.toString().indexOf(
								"</d:DealerNo>");
						// If the tag is absent, indexOf returns -1 and substring throws an index
						// exception that none of the catches below take. The finally block still
						// releases the wait and posts a failing result.
						String str_dealer_no = str_responseBody.toString()
								.substring(i_index, i_end_index);

						forDealerCode = context.getSharedPreferences(
								"mSFAPreference", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = forDealerCode.edit();
						// The dealer number is committed under key username before loadAttribute
						// is called.
						editor.putString("username", str_dealer_no);
						editor.commit();
						ClientConfigurationController.getInstance()
								.loadAttribute(context);
						// Because the flag is already true here, the finally block below does not
						// post a second, failing result.
						Constants.isDealerCodeDone = true;
						LogController.getInstance(context).I(
								tag + ": synchronized successfully");
						flag = true;
						mHandler.post(mUpdateResults);

					} catch (ParseException e) {
						LogController.getInstance(context).E(
								tag + ":" + e.getMessage());
						e.printStackTrace();
					} catch (IOException e) {
						LogController.getInstance(context).E(
								tag + ":" + e.getMessage());
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						LogController.getInstance(context).E(
								tag + ":" + e.getMessage());
						e.printStackTrace();

					} finally {
						// Reached only when an exception stopped the try before the done flag was
						// set. It unblocks the wait loop and posts flag false, so
						// updateResultsInUi marks the sync as failed.
						if (!Constants.isDealerCodeDone) {
							Constants.isDealerCodeDone = true;
							flag = false;
							mHandler.post(mUpdateResults);
						}
					}
				}

				@Override
				public void onError(IRequest request, IResponse iResponse,
						IRequestStateElement stateElement) {
					String tag = "";
					try {
						// The wait is released and the failing result posted before any logging,
						// so an exception while building the log text does not keep the loop
						// spinning.
						Constants.isDealerCodeDone = true;
						flag = false;
						mHandler.post(mUpdateResults);
						errCount++;
						tag = request.getRequestTAG();
						int errCode = stateElement.getErrorCode();
						int i_httpStatusCode = stateElement.getHttpStatusCode();
						String errMsg = "";
						try {
							String str_reasonPharse = stateElement
									.getHttpResponse().getStatusLine()
									.getReasonPhrase();
							errMsg = str_reasonPharse;
						} catch (Exception e) {
							errMsg = e.getMessage();
						}
						String message = "";
						// The status code is added only when a reason phrase exists; otherwise the
						// log line ends right after the error label.
						if (errMsg != null && !errMsg.equalsIgnoreCase("")) {
							message = errMsg + "(" + i_httpStatusCode + ")";
						}
						// errCode only picks the label of the log line; codes other than 1 to 5
						// are logged as unknown.
						switch (errCode) {
						case 1:
							LogController.getInstance(context).E(
									tag + ": onError(HTTP_ERROR): " + message);
							break;
						case 2:
							LogController.getInstance(context).E(
									tag + ": onError(PARSE_ERROR): " + message);
							break;
						case 3:
							LogController.getInstance(context)
									.E(
											tag + ": onError(NETWORK_ERROR): "
													+ message);
							break;
						case 4:
							LogController
									.getInstance(context)
									.E(
											tag
													+ ": onError(AUTHENTICATION_ERROR): "
													+ message);
							break;
						case 5:
							LogController
									.getInstance(context)
									.E(
											tag + ": onError(CLIENT_ERROR): "
													+ message);
							break;
						default:
							LogController.getInstance(context).E(
									tag + ": onError(Unknown error): " + message);
							break;

						}

					} catch (Exception e) {
						LogController.getInstance(context).E(
								tag + ": (onError): " + e.getMessage());
					}
				}
			});
			// The loop below spins with no pause on the static flag until a callback sets it. This
			// method runs on the StartSyncing background thread, so that thread stays busy until
			// the answer arrives.
			Constants.mApplication.getRequestManager().makeRequest(request);
			// Wait until the dealer code request has finished
			while (!Constants.isDealerCodeDone) {

			}

		} catch (Exception e) {
			LogController.getInstance(context).E(
					"getDocuments:Auth(onError): " + e.getMessage());
		}

	}

	/**
	 * Continues or ends the sync after the dealer-code lookup. On success a new thread fetches the
	 * material count, blocking in its wait loop, and only then posts getDocuments to mHandler, so
	 * the page plan is known before the requests are built. On failure only the flags are set and
	 * no collection is requested.
	 */
	protected void updateResultsInUi(Boolean result) {
		if (result) {
			Constants.FlagForDealerCode = true;
			new Thread() {
				@Override
				public void run() {
					getMaterialsCount();
					mHandler.post(new Runnable() {
						public void run() {
							getDocuments();
						}
					});
				}
			}.start();
		} else {
			Constants.FlagForDealerCode = false;
			Constants.FlagForSync = true;
			Constants.FlagForSyncError = true;
			flagForSyncError=false;
		}

	}

	/**
	 * Posted by both dealer-code callbacks; it reads flag when it runs on the handler's thread,
	 * not when it is posted.
	 */
	protected final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi(flag);
		}
	};

	/**
	 * Shows a non-cancelable error dialog through mHandler. Pressing Ok marks the sync as finished
	 * and clears both error flags.
	 */
	public void getDealerCodeterminateSync() {

		mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setMessage("Error occurred while Synchronizing, Please check the log.");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Constants.FlagForSync = true;
								Constants.FlagForSyncError = false;
								flagForSyncError = false;
							}
						});
				builder.create().show();
			}
		});

	}

	/**
	 * Builds and sends one request per known collection name found in the service document and
	 * records each URL at slot i of Constants.collectionName. Requests are asynchronous, so this
	 * returns right after sending and each answer arrives in onSuccess or onError. Collections
	 * with other names are skipped.
	 */
	private void getDocuments() {
		try {
			List<IODataCollection> lstCollection = Constants.serviceDocument
					.getAllCollections();
			IODataCollection isc = null;
			if (lstCollection.size() > 0) {
				// Slot count is five single collections plus one per material page. With matCount
				// 1250, matIteration is 3 and the array holds 8 URLs. getSuccErrorMsg treats the sync
				// as finished when the number of answers equals this length, so it must match the
				// number of requests that get an answer.
				value = 5;
				if (Constants.isMaterialsCount) {
					value += matIteration;
				}
				int iLen = lstCollection.size();
				// A fresh array each run; its length is the completion target in getSuccErrorMsg
				// and the progress divisor in onSuccess.
				Constants.collectionName = new String[value];
				i = 0;
					for (int k = 0; k < iLen; k++) {
						isc = lstCollection.get(k);
						String strCollection = isc.getHref();
						if (strCollection.equalsIgnoreCase("CreditLimits")) {
							// Each single collection is filtered on the dealer number in
							// ClientConfigurationController.username; %20 is the URL-encoded space
							// of the OData filter expression.
							Constants.collectionName[i] = ClientConfigurationController.appEndPoint
									+ "CreditLimits?$filter=DealerNo%20eq%20'"
									+ ClientConfigurationController.username
									+ "'";
							IRequest requestCL = buildRequest(
									Constants.collectionName[i], this);
							requestCL.setRequestTAG("CreditLimits");
							// Priority equals the slot index, so earlier slots carry smaller
							// priority numbers.
							requestCL.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(requestCL);
							i = i + 1;
						}
						if (strCollection.equalsIgnoreCase("PartnerFunctions")) {
							Constants.collectionName[i] = ClientConfigurationController.appEndPoint
									+ "PartnerFunctions?$filter=SoldtoParty%20eq%20'"
									+ ClientConfigurationController.username
									+ "'";
							IRequest requestPF = buildRequest(
									Constants.collectionName[i], this);
							requestPF.setRequestTAG("PartnerFunctions");
							requestPF.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(requestPF);
							i = i + 1;
						}
						if (strCollection.equalsIgnoreCase("Configurations")) {
							Constants.collectionName[i] = ClientConfigurationController.appEndPoint
									+ "Configurations?$filter=DealerNo%20eq%20'"
									+ ClientConfigurationController.username
									+ "'";
							IRequest configCOl = buildRequest(
									Constants.collectionName[i], this);
							configCOl.setRequestTAG("Configurations");
							configCOl.setPriority(i);
							Constants.mApplication.getRequestManager()
									.makeRequest(configCOl);
							i = i + 1;
						}
						if (strCollection.equalsIgnoreCase("ServiceContacts")) {
							Constants.collectionName[i] = ClientConfigurationController.appEndPoint
									+ "ServiceContacts?$filter=DealerNo%20eq%20'"
									+ ClientConfigurationController.username
									+ "'";
							IRequest servicecntcsCOl = buildRequest(
									Constants.collectionName[i], this);
							servicecntcsCOl.setRequestTAG("ServiceContacts");
							servicecntcsCOl.setPriority(i);
							Constants.mApplication.getRequestManager()
							.makeRequest(servicecntcsCOl);
							i = i + 1;
						}
						if (strCollection.equalsIgnoreCase("ContactUss")) {
							Constants.collectionName[i] = ClientConfigurationController.appEndPoint
									+ "ContactUss?$filter=DealerNo%20eq%20'"
									+ ClientConfigurationController.username
									+ "'";
							IRequest contactusCOl = buildRequest(
									Constants.collectionName[i], this);
							contactusCOl.setRequestTAG("ContactUss");
							contactusCOl.setPriority(i);
							Constants.mApplication.getRequestManager()
							.makeRequest(contactusCOl);
							i = i + 1;
						}
						
						// Page requests are issued here only when there are materials.
						if (strCollection.equalsIgnoreCase("MaterialF4s")) {
							if (Constants.isMaterialsCount) {
								matRequest = 1;
								// Materials are fetched in pages of 500 records
								if (matCount > 0) {
									int matSkip = 0;
									for (int j = 0; j < matIteration; j++) {
										int top = 500;
										// Only the last page can be short, and only when the count
										// does not divide by 500. For counts up to 500 the single
										// page uses matRemeinder, which then equals matCount.
										if (j == matIteration - 1 && matRemeinder > 0) {
											top = matRemeinder;
										}
										Constants.collectionName[i] = ClientConfigurationController.appEndPoint
												+ "MaterialF4s?$top=" + top
												+ "&$skip=" + matSkip
												+ "&$filter=DealerNo%20eq%20'"
												+ ClientConfigurationController.username
												+ "'";
										IRequest matReq = buildRequest(
												Constants.collectionName[i],
												this);
										matReq.setRequestTAG("MaterialF4s");
										matReq.setPriority(i);
										Constants.mApplication
												.getRequestManager()
												.makeRequest(matReq);
										i = i + 1;
										// Skip advances by the size of the page just requested, so
										// pages follow each other with no gap or overlap.
										matSkip += top;
									}
								}
							}
						}

					}

			} else {
				// With an empty service document no request is sent and the dialog reports
				// completion. getSuccErrorMsg does not run on this path, so the Constants sync
				// flags are left as they are.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Synchronization completed")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				builder.show();
			}
		} catch (Exception e) {
			LogController.getInstance(context).E(
					"getDocuments: " + e.getMessage());
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Builds a GET that asks for gzip and carries the application connection ID header; callers
	 * set the tag and priority.
	 */
	public static final IRequest buildRequest(String url,
			INetListener listener) {
		IRequest lRequest = new BaseRequest();
		// GET request
		lRequest.setRequestMethod(IRequest.GET);
		Map<String, String> headerList = new HashMap<String, String>();
		headerList.put("Accept-Encoding", "gzip");
		headerList.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		lRequest.setHeaders(headerList);
		lRequest.setRequestUrl(url);
		lRequest.setListener(listener);
		return lRequest;

	}

	/**
	 * Shows a non-cancelable dialog, so the back key does not close it and only Ok does.
	 */
	public void onnetworkunaviable() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("No network connectivity.").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * Shared error callback for collection requests. It counts the failure first, then reads the
	 * OData error message from the body and takes the failure back for answers that only report no
	 * data, so an empty collection does not fail the sync. getSuccErrorMsg is called at the end in
	 * every case, so the answer still counts toward completion.
	 */
	public void onError(IRequest request, IResponse iResponse,
			IRequestStateElement stateElement) {
		
		errCount++;
		String tag = "";
		try {
			tag = request.getRequestTAG();
			tempStr = tag;
			// If reading or parsing the body throws, the outer catch logs it and the failure
			// counted above stays counted.
			final String str_responseBody = EntityUtils
					.toString(iResponse.getEntity()).replace("Bad Request", "");
			System.out.println("Error Message" + str_responseBody);
			String errMsg = "";
			IODataError isError = Constants.parser
					.parseODataError(str_responseBody);
			System.out.println("IODataError Message" + isError);
			errMsg = isError.getMessage();

			// Example: a message containing "No Records Found" takes errCount from 1 back to 0 and
			// is not logged here; any other message stays counted and is logged.
			if (errMsg.indexOf("No Records Found") < 0) {
			   LogController.getInstance(context).E(errMsg);
			} else {
				try {
					errCount = errCount - 1;
				} catch (Exception e) {
					LogController.getInstance(context).E(
							"Credit Notes(Exception(onError)): " + e.getMessage());
				}
			}
			// CreditNotes has its own no-data message, and a match takes the failure back in the
			// same way.
			if (tag.equalsIgnoreCase("CreditNotes")) {
				if (errMsg.indexOf("There is no credit note posted for the period selected !") < 0) {
					LogController.getInstance(context).E(errMsg);
				} else {
					try {
						errCount = errCount - 1;
					} catch (Exception e) {
						LogController.getInstance(context).E(
								"Credit Notes(Exception(onError)): "
										+ e.getMessage());
					}
				}
			}

			isError.getErrorCode();
			Sync.isDataAvailable = true;
			int errCode = stateElement.getErrorCode();
			int i_httpStatusCode = stateElement.getHttpStatusCode();
			String reasonPhrase = "";
			try {
				String str_reasonPharse = stateElement.getHttpResponse()
						.getStatusLine().getReasonPhrase();
				reasonPhrase = str_reasonPharse;
			} catch (Exception e) {
				reasonPhrase = e.getMessage();
			}
			String message = "";
			if (reasonPhrase != null && !reasonPhrase.equalsIgnoreCase("")) {
				message = reasonPhrase;
			}

			// Logs the parsed OData message under a label picked by errCode; codes other than 1 to
			// 5 are logged as unknown.
			switch (errCode) {
			case 1:
				LogController.getInstance(context).E(
						tag + ": onError(HTTP_ERROR): " + errMsg);
				break;
			case 2:
				LogController.getInstance(context).E(
						tag + ": onError(PArse_ERROR): " + errMsg);
				break;
			case 3:
				LogController.getInstance(context).E(
						tag + ": onError(NETWORK_ERROR): " + errMsg);
				break;
			case 4:
				LogController.getInstance(context).E(
						tag + ": onError(AUTHENTICATION_ERROR): " + errMsg);
				break;
			case 5:
				LogController.getInstance(context).E(
						tag + ": onError(CLIENT_ERROR): " + errMsg);
				break;

			default:
				LogController.getInstance(context).E(
						tag + ": onError(Unknown error): " + errMsg);
				break;
			}
		} catch (Exception d) {
			LogController.getInstance(context).E(
					tag + ": (onError): " + d.getMessage());
		}
		getSuccErrorMsg();

	}

	/**
	 * Shared success callback for collection requests. It advances progress, parses the body
	 * against Constants.schema with the request tag as collection name, and replaces or appends
	 * the rows of that tag's local table.
	 */
	public void onSuccess(IRequest request, IResponse iResponse) {
		String tag = request.getRequestTAG();
		tempStr = tag;
		if (iResponse != null) {
			Header contentEncoding = iResponse
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				iResponse
						.setEntity(new GzipDecompressingEntity(iResponse
								.getEntity()));
			}
		}
		// Each answer adds an equal share of 70 points by integer division: with 8 slots each adds
		// 8. getDocuments gives the array at least five slots, so the divisor is nonzero once it
		// has run. getSuccErrorMsg sets total to 100 at the end whatever the rounding.
		int var = 70 / Constants.collectionName.length;
		total = total + var;
		try {
			// When gzip was signalled, the wrapper set above decompresses the body here as
			// EntityUtils reads it.
			final String str_responseBody = EntityUtils.toString(iResponse
					.getEntity());
			List<IODataEntry> lstEntry = Constants.parser.parseODataEntries(
					str_responseBody, tag, Constants.schema);
			int iEntryCnt = lstEntry.size();

			// Paged collections clear their table only on the first page
			if (tag.equalsIgnoreCase("MaterialF4s")) {
				// matRequest counts page answers, not request order, so whichever material page
				// answers first clears the table and later pages append. With 3 pages the log
				// shows MaterialF4s(1/3), (2/3), (3/3).
				if (matRequest == 1) {
					Constants.events.deleteTablesNULL(tag);
				}
				Constants.events.insertEvent(lstEntry, Constants.schema, tag);
				if (matCount > 500) {
					LogController.getInstance(context).I(
							tag + "(" + matRequest + "/" + matIteration + ") : " + iEntryCnt
									+ "  synchronized successfully");
				} else {
					LogController.getInstance(context).I(
							tag + ": " + iEntryCnt
									+ " records sync successfully");
				}
				matRequest++;
			} else if(tag.equalsIgnoreCase("OffTakes")){
				// Same paging scheme for OffTakes, driven by offtakeRequest and offtakeIteration.
				if (offtakeRequest == 1) {
					Constants.events.deleteTablesNULL(tag);
				}
				Constants.events.insertEvent(lstEntry, Constants.schema, tag);
				if (offtakeCount > 500) {
					LogController.getInstance(context).I(
							tag + "(" + offtakeRequest + "/" + offtakeIteration + ") : " + iEntryCnt
									+ "  synchronized successfully");
				} else {
					LogController.getInstance(context).I(
							tag + ": " + iEntryCnt
									+ " records sync successfully");
				}
				offtakeRequest++;
			}else {
				// Collections fetched in one request are replaced in full by each answer.
				Constants.events.deleteTablesNULL(tag);
				Constants.events.insertEvent(lstEntry, Constants.schema, tag);
			}

			LogController.getInstance(context).I(
					tag + ": " + iEntryCnt
							+ " records synchronized successfully");
		} catch (ParseException e) {
			LogController.getInstance(context).E(
					tag + ":" + e.getMessage());
			e.printStackTrace();
			errCount++;
		} catch (IOException e) {
			LogController.getInstance(context).E(
					tag + ":" + e.getMessage());
			e.printStackTrace();
			errCount++;
		} catch (IllegalArgumentException e) {
			LogController
					.getInstance(context)
					.E(tag + ":" + e.getMessage());
			e.printStackTrace();
			errCount++;

		} catch (ParserException e) {
			LogController.getInstance(context).E(
					tag + ":" + e.getMessage());
			e.printStackTrace();
			errCount++;

		}
		// This is reached after success and after a logged parse or I/O failure alike. Such
		// failures raise errCount, so the sync reports an error.
		getSuccErrorMsg();
	}

	/**
	 * Each call to onSuccess or onError ends here once. When count reaches the slot count the run
	 * is over: progress becomes 100, the Constants flags show whether any failure remained, and
	 * syncDate is saved as day/month/year in US locale.
	 */
	private void getSuccErrorMsg() {
		tempCount++;
		System.out.println(String.valueOf(tempCount));
		System.out.println(String.valueOf(Constants.collectionName.length));
		LogController.getInstance(context).I(
				"Collections Name : " + tempStr);
		LogController.getInstance(context).I(
				"Current count : " + String.valueOf(tempCount));
		LogController.getInstance(context).I(
				"Total Collection count: " + String.valueOf(Constants.collectionName.length));
		count++;
		// All requested collections have answered
		if (count == Constants.collectionName.length) {
			

			// errCount 0 means no failure or only no-data answers; both error flags are cleared
			// before the date is stored.
			if (errCount == 0) {
				total = 100;
				Constants.FlagForSync = true;
				Constants.FlagForSyncError = false;
				flagForSyncError=false;
				Constants.isSync = false;


				SharedPreferences.Editor editor = settings.edit();
				editor.putString(
						"syncDate",
						new SimpleDateFormat("dd/MM/yyyy", Locale.US)
								.format(new Date()));
				editor.commit();

			} else {
				// Failures remain: the end state is the same except that both error flags are set.
				// syncDate is still written, so it marks the last finished run, not the last one
				// without errors.
				total = 100;
				flagForSyncError=true;
				Constants.FlagForSync = true;
				Constants.FlagForSyncError = true;
				Constants.isSync = false;


				SharedPreferences.Editor editor = settings.edit();
				editor.putString(
						"syncDate",
						new SimpleDateFormat("dd/MM/yyyy", Locale.US)
								.format(new Date()));
				editor.commit();
				

			}
		}

	}

	/**
	 * Result of the dealer-code lookup, written by its callbacks and read by mUpdateResults.
	 */
	boolean flag = false;

	/**
	 * Function to handle the running sync process in background
	 */
	@Override
	public void run() {
		// A one-shot timer ends its thread once its task has started.
		if (timer != null) {
			timer.cancel();
		}
		// Setup runs on a new thread. Constants.mApplication and Constants.events are assigned
		// here and used by every request and insert later, so they must be set before StartSyncing
		// starts.
		new Thread() {
			@Override
			public void run() {
				Constants.mApplication = (MSFAApplication) context
						.getApplicationContext();
				
				Constants.events = new EventDataSqlHelper(context);
				ClientConfigurationController.getInstance().loadAttribute(
						context);
				Constants.getDocs();
				settings = context.getSharedPreferences("mSFAPreference",
						Context.MODE_PRIVATE);
				// settings is assigned just before this, and getSuccErrorMsg writes to it when the
				// run ends.
				new StartSyncing().execute();

			}
		}.start();
	}

	/**
	 * Schedules a fresh Sync to run once after 100 ms. The new task gets this timer, so its run()
	 * can cancel it, and this object's mainmenu; its context comes from its own field initializer.
	 */
	public void callScheduleonexit() {
		Sync atask = new Sync();
		atask.mainmenu = this.mainmenu;
		timer = new Timer();
		atask.timer = timer;
		timer.schedule(atask, 100); // Run the task after 100 ms
	}

	/**
	 * Stores mycontext in this instance before scheduling; the scheduled task is a separate object
	 * with the context from its own field initializer.
	 */
	public void callScheduleonexit(Context mycontext) {
		context = mycontext;
		Sync atask = new Sync();
		atask.mainmenu = this.mainmenu;
		timer = new Timer();
		atask.timer = timer;
		timer.schedule(atask, 100); // Run the task after 100 ms
	}

	/**
	 * Sets up a periodic sync once per instance; later calls do nothing while autoTimer exists.
	 * syncDate is a count of minutes: "30" gives a first run 30 minutes from now and then one
	 * every 1,800,000 ms. A non-numeric value throws NumberFormatException.
	 */
	public void callSyncSchedule(String syncDate, Context syncContext) {
		if (autoTimer == null) {
			Sync atask = new Sync();
			atask.mainmenu = this.mainmenu;
			context = syncContext;
			Calendar current = Calendar.getInstance();
			// Calendar is lenient by default, so minutes past 59 roll over into the following
			// hours.
			current.set(Calendar.MINUTE, current.get(Calendar.MINUTE)
					+ Integer.parseInt(syncDate));
			autoTimer = new Timer();
			// atask.timer stays null, so its run() cancels nothing and the fixed-rate schedule
			// keeps firing.
			autoTimer.scheduleAtFixedRate(atask, current.getTime(),
					Integer.parseInt(syncDate) * 60000);
		}
	}

	/**
	 * Asks the server for the dealer's material count and blocks until an answer arrives, then
	 * derives the page plan that getDocuments uses. It runs on the thread started in
	 * updateResultsInUi.
	 */
	private void getMaterialsCount() {
		try {

			IRequest request = new BaseRequest();
			// GET request with high priority
			request.setRequestMethod(IRequest.GET);
			request.setPriority(3);
			request.setRequestUrl(ClientConfigurationController.appEndPoint
					+ "MaterialF4s/$count?$filter=DealerNo%20eq%20'"
					+ ClientConfigurationController.username + "'");
			request.setRequestTAG("MaterialF4s");
			request.setListener(this);
			Map<String, String> headerList = new HashMap<String, String>();
			headerList.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			request.setHeaders(headerList);
			Constants.isMaterialsCountDone = false;
			request.setListener(new INetListener() {
				@Override
				public void onSuccess(IRequest request, IResponse iResponse) {
					try {
						Constants.isMaterialsCount = true;
						String responseBody = EntityUtils.toString(
								iResponse.getEntity()).trim();
						// A non-numeric body makes parseInt throw. The catch still releases the
						// wait, isMaterialsCount is already true and matIteration stays 0, so no
						// material pages are requested.
						matCount = Integer.parseInt(responseBody);
					   LogController.getInstance(context).I("getMaterialsCount(onSuccess) Material Count = " + matCount);
						if (matCount > 0) {
							if(matCount > 500){
								// Example: 1250 gives 1250/500 = 2 full pages with a remainder of
								// 250, so matIteration becomes 3. 1000 gives 2 pages with
								// remainder 0, and a count of 0 leaves matIteration at 0.
								matIteration = matCount/500;
								matRemeinder = matCount % 500;
								if(matRemeinder > 0){
									matIteration += 1;
								}
							}else if(matCount > 0 && matCount <= 500){
								matIteration = 1;
								matRemeinder = matCount;
							}
						}
						Constants.isMaterialsCountDone = true;
						total = total+2;
					} catch (Exception e) {
						LogController.getInstance(context).E("getMaterialsCount: " + e.getMessage());
						Constants.isMaterialsCountDone = true;
					}
				}

				@Override
				public void onError(IRequest request, IResponse iResponse,
						IRequestStateElement stateElement) {
					// The wait is released first. matIteration keeps the 0 set by StartSyncing, so
					// getDocuments adds no material page slots.
					Constants.isMaterialsCountDone = true;
					try {
						Sync.isDataAvailable = true;
						int errCode = stateElement.getErrorCode();
						int i_httpStatusCode = stateElement.getHttpStatusCode();
						String errMsg = "";
						String str_reasonPharse = stateElement.getHttpResponse().getStatusLine().getReasonPhrase();
						errMsg = str_reasonPharse;
						String message = "";
						if (errMsg != null) {
							message = errMsg + "(" + i_httpStatusCode + ")";
						}
						switch (errCode) {
	                    case 1:
	                       LogController.getInstance(context).E("getMaterialsCount(HTTP_ERROR): " + message);
	                        break;
	                    case 2:
	                       LogController.getInstance(context).E("getMaterialsCount(PARSE_ERROR): " + message);
	                        break;
	                    case 3:
	                       LogController.getInstance(context).E("getMaterialsCount(NETWORK_ERROR): " + message);
	                        break;
	                    case 4:
	                       LogController.getInstance(context).E("getMaterialsCount(AUTHENTICATION_ERROR): " + message);
	                        break;
	                    case 5:
	                       LogController.getInstance(context).E("getMaterialsCount(CLIENT_ERROR): " + message);
	                        break;
	                    default:
	                        break;
	                }
						total = total+2;
					}catch (Exception e) {
						LogController.getInstance(context).E("getMaterialsCount: " + e.getMessage());
					}
				}
			});
			Constants.mApplication.getRequestManager().makeRequest(request);
			// Wait until the count request has finished
			while (!Constants.isMaterialsCountDone) {

			}

		} catch (Exception e) {
			LogController.getInstance(context).E("getMaterialsCount: " + e.getMessage());
		}
	}
	
	@SuppressWarnings("unused")
	private void getOfftakeCount() {
		try {

			IRequest request = new BaseRequest();
			// GET request with high priority
			request.setRequestMethod(IRequest.GET);
			request.setPriority(3);
			String url = ClientConfigurationController.appEndPoint
					+ "OffTakes/$count?$filter=DealerNo%20eq%20'"
					+ ClientConfigurationController.username + "'";
			offtakeCount = 0;
			request.setRequestUrl(url);
			request.setRequestTAG("OffTakes");
			request.setListener(this);
			Map<String, String> headerList = new HashMap<String, String>();
			headerList.put("X-SMP-APPCID",
					ClientConfigurationController.appConId);
			request.setHeaders(headerList);
			Constants.mApplication.getRequestManager().makeRequest(request);
			Constants.isOffTakeCountDone = false;
			request.setListener(new INetListener() {
				@Override
				public void onSuccess(IRequest request, IResponse iResponse) {
					try {
						Constants.isOffTakeCount = true;
						String responseBody = EntityUtils.toString(
								iResponse.getEntity()).trim();
						offtakeCount = Integer.parseInt(responseBody);
						LogController.getInstance(context).I("getOffTakeCount(onSuccess) Offtake Count = " + offtakeCount);
						if (offtakeCount > 0) {
							if(offtakeCount > 500){
								offtakeIteration = offtakeCount/500;
								offtakeRemeinder = offtakeCount % 500;
								if(offtakeRemeinder > 0){
									offtakeIteration += 1;
								}
							}else if(offtakeCount > 0 && offtakeCount < 500){
								offtakeIteration = 1;
								offtakeRemeinder = 1;
							}
						}
						Constants.isOffTakeCountDone = true;
						total = total+2;
					} catch (Exception e) {
						LogController.getInstance(context).E("getOffTakeCount: " + e.getMessage());
					}
				}

				@Override
				public void onError(IRequest request, IResponse iResponse,
						IRequestStateElement stateElement) {
					Constants.isOffTakeCountDone = true;
					try {
						Sync.isDataAvailable = true;
						int errCode = stateElement.getErrorCode();
						int i_httpStatusCode = stateElement.getHttpStatusCode();
						String errMsg = "";
						String str_reasonPharse = stateElement.getHttpResponse().getStatusLine().getReasonPhrase();
						errMsg = str_reasonPharse;
						String message = "";
						if (errMsg != null) {
							message = errMsg + "(" + i_httpStatusCode + ")";
						}
						switch (errCode) {
	                    case 1:
	                    	LogController.getInstance(context).E("getOffTakeCount(HTTP_ERROR): " + message);
	                        break;
	                    case 2:
	                    	LogController.getInstance(context).E("getOffTakeCount(PARSE_ERROR): " + message);
	                        break;
	                    case 3:
	                    	LogController.getInstance(context).E("getOffTakeCount(NETWORK_ERROR): " + message);
	                        break;
	                    case 4:
	                    	LogController.getInstance(context).E("getOffTakeCount(AUTHENTICATION_ERROR): " + message);
	                        break;
	                    case 5:
	                    	LogController.getInstance(context).E("getOffTakeCount(CLIENT_ERROR): " + message);
	                        break;
	                    default:
	                        break;
	                }
						total = total+2;
					}catch (Exception e) {
						LogController.getInstance(context).E("getOffTakeCount: " + e.getMessage());
					}
				}
			});
			// Wait until the count request has finished
			while (!Constants.isOffTakeCountDone) {

			}

		} catch (Exception e) {
			LogController.getInstance(context).E("getOffTakeCount: " + e.getMessage());
		}
	}

	/**
	 * Left-pads a material number with zeros to ten characters: "12345" becomes "0000012345".
	 * Input of ten or more characters comes back unchanged because iZeros is then zero or
	 * negative; null input throws.
	 */
	public String appendZeros(String materialNo) {
		int iMatNoLen = materialNo.length();
		String appendZeros = "0";
		int iZeros = 10 - iMatNoLen;
		for (int l = 0; l < iZeros; l++) {
			materialNo = appendZeros + materialNo;
		}
		return materialNo;
	}

	/**
	 * Wraps a gzip-compressed entity so readers get the decompressed bytes; responses whose
	 * Content-Encoding is gzip get this wrapper.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {
			// Each call opens a new GZIPInputStream over the wrapped content.
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);

		}

		@Override
		public long getContentLength() {
			// The decompressed size is not known in advance, and -1 is the HttpEntity value for an
			// unknown length.
			return -1;
		}
	}

	/**
	 * Starts one sync run: progress gains 8 points, then the counters are reset and the
	 * dealer-code chain begins on the background thread.
	 */
	private class StartSyncing extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With total starting at 1 this gives 9 before any request; a finished material count
			// adds 2 more.
			total = total + 8;
		}

		protected Void doInBackground(Void... params) {
			Constants.getDocs();
			// Every per-run counter goes back to its start value here, so a new run does not
			// inherit paging or answer counts from the last one. This must happen before
			// getDealerCode starts the request chain.
			matRemeinder = 0;
			matIteration = 0;
			matCount = 0;
			matRequest = 1;
			
			offtakeRemeinder = 0;
			offtakeIteration = 0;
			offtakeCount = 0;
			offtakeRequest = 1;
			errCount = 0;
			count = 0;
			tempCount = 0;
			// Blocks in its wait loop until the dealer-code answer arrives, so doInBackground
			// returns only after that; the rest of the sync goes on from the posted
			// mUpdateResults.
			getDealerCode();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

}
