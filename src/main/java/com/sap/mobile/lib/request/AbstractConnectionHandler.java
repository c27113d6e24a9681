/*
 * Runs queued network requests on a worker thread and leaves the actual HTTP exchange to
 * subclasses through makeHttpRequest. processRequestsFromQueue takes one item from the request
 * manager under the instance lock, expands a bundle into its member requests, and hands each one
 * to processRequestType through the shared mRequest field, which it clears afterwards.
 * processRequestType either drops a request that has no listener, deleting its persisted copy, or
 * runs it; for offline non-GET requests with a blob id it then waits until the stored copy exists
 * and deletes or re-marks it by response code. Whether the persistence library is present is
 * probed once and cached in a static field. Helpers build a Basic auth value, append the backend
 * language to URLs and extract the host from a URL.
 */
package com.sap.mobile.lib.request;

import android.util.Base64;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;

import java.io.IOException;

import javax.net.ssl.TrustManager;

public abstract class AbstractConnectionHandler extends Thread implements IConnectionHandler {
	protected static final int MAX_TIMEOUT_COUNT = 900;
	protected static final String TAG = "Connectivity";
	/**
	 * Passed to the request manager on every getRequest call, so its value at fetch time decides
	 * how the queue is read.
	 */
	protected boolean isModifyingRequestQueue;
	protected boolean mCleanupRequestsOnError = true;
	protected boolean mError = false;
	protected boolean mUpdateListener = true;
	protected IConnectivityParameters params = null;
	protected ILogger mLogger = null;
	protected IPreferences mPreferences = null;
	
	protected int[] codeArray = {200, 422, 405, 500, 501, 201, 204, 409, 403, 401, 400, 404};

	/**
	 * Volatile so that terminate, called from another thread, is seen by the worker; this class
	 * only ever sets it to true.
	 */
	protected volatile boolean mStop = false;
	/**
	 * The request in progress, shared by processRequestsFromQueue, processRequestType and the
	 * subclass's makeHttpRequest; it is reset to null after each queue item.
	 */
	protected IRequest mRequest;
	protected IRequestManager mRequestManager = null;
	protected TrustManager[] mTrustManagers = null;

	// Performance & analytics
	private volatile long mPerfStart = 0L;
	/**
	 * Timing values written only when the log level is 1 or lower; processRequestType and
	 * getBasicAuthHeader both write mPerfStart.
	 */
	private volatile long mPerfValue = 0L;
	
	/**
	 * LOAD means the persistence class has not been probed yet; PRESENT and MISSING cache the
	 * result.
	 */
	protected enum LIBRARY{LOAD, MISSING, PRESENT}
	
	/**
	 * Static, so the probe result is shared by every handler in the process.
	 */
	protected static LIBRARY LibraryEnum = LIBRARY.LOAD;

	/**
	 * Rejects null arguments, then reads the connectivity parameters from the manager once and
	 * seeds the logger header with user name, language and base URL.
	 */
	public AbstractConnectionHandler(IRequestManager requestManager, ILogger logger, IPreferences preferences) {
		if(logger == null)
			throw new IllegalArgumentException("Argument 'logger' must not be null.");

		if(requestManager == null)
			throw new IllegalArgumentException("Argument 'requestManager' must not be null.");

		if(preferences == null)
			throw new IllegalArgumentException("Preferences can not be null!!! ConnectionHandler will not work.");

		mRequestManager = requestManager;
		mLogger = logger;
		mPreferences = preferences;
		params = requestManager.getConnectivityParameters();

		mLogger.setHeaderData(null, null, null, null, null, params.getUserName(), null, params.getLanguage(), params.getBaseUrl()); 
	}

	public boolean isModifyingRequestQueue() {
		return isModifyingRequestQueue;
	}

	public void setModifyingRequestQueue(boolean value) {
		isModifyingRequestQueue = value;
	}

	public boolean isStopped() {
		return mStop;
	}

	@Override
	public abstract int makeHttpRequest();

	/**
	 * Holding the instance lock lets only one queue item run per handler at a time. For a bundle
	 * of three requests, processRequestType runs three times, with mRequest set to each member in
	 * turn. The early return for an empty queue skips the reset of mRequest and the timing log.
	 */
	public void processRequestsFromQueue() {
		synchronized(this) {
			final long perfStart = (mLogger.getLogLevel() <= 1) ? System.currentTimeMillis() : 0L;

			try {
				Object temp = mRequestManager.getRequest(isModifyingRequestQueue);

				if (null == temp) {
					return;
				} else {
					IBundleRequest bundleRequest = null;

					if (temp instanceof IRequest)
						mRequest = (IRequest) temp;
					else if(temp instanceof IBundleRequest)
						bundleRequest = (IBundleRequest) temp;

					if (null != bundleRequest) {
						IRequest[] requestsArr = bundleRequest.getRequests();

						for(int i = 0; i < requestsArr.length; i++) {
							mRequest = requestsArr[i];
							processRequestType();
						}
					} else {
						processRequestType();
					}
				}
			} catch (Exception e) {
				mLogger.e(TAG, "AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue.", e);
				RequestStateElement s = new RequestStateElement(5, -1, e);

				if(mRequest != null && mRequest.getListener() != null)
					mRequest.getListener().onError(mRequest, null, s);
				else
					mLogger.e(TAG, "AbstractConnectionHandler::processRequestsFromQueue():Listener is not set. ..", e);
			}

			// Cleared so the next item and its error path never see this item's request.
			mRequest = null;

			if (mLogger.getLogLevel() <= 1) {
				mPerfValue = System.currentTimeMillis() - perfStart;
				mLogger.p(TAG, "AbstractConnectionHandler.processRequestsFromQueue() was done in " + mPerfValue + "ms");
			}
		}
	}

	private void processRequestType() {
		if (null == mRequest) {
			mLogger.d(TAG," request is empty . aborting");
			return;
		}

		// The table name taken from the URL picks the database table that holds the persisted
		// copy.
		String tableName = RequestManager.getTableName(mRequest.getRequestUrl());

		// Drops the request in three cases: online with no request listener; offline, not a core
		// service request, not a GET and no manager listener; offline, not a core service request,
		// a GET with no request listener. Offline core service requests always pass this check.
		if ((mRequest.getListener() == null && !RequestManager.isOffline()) ||
				(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() &&
						mRequestManager.getListener() == null && mRequest.getRequestMethod() != IRequest.GET)  ||
						(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getListener() == null
						&& mRequest.getRequestMethod() == IRequest.GET)) {
			
			mLogger.d(TAG," No listener . Terminating the request");
			
			// Probes the persistence implementation by class name only on the first call; once it
			// is MISSING, this returns without touching the database.
			if (LibraryEnum == LIBRARY.LOAD) {
				try {
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException e) {
					LibraryEnum = LIBRARY.MISSING;
					mLogger.e(TAG, "Exception in AbstractConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. " + e);
					return;
				}
			} else if (LibraryEnum == LIBRARY.MISSING) {
				mLogger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
				return;
			}
			
			 try {
					DBWrapper dbwrapper = new DBWrapper(mLogger,mRequestManager.getPreferences().getContext(), tableName);
					if (mRequest.getBlobId() != null) {
						mLogger.d(TAG," Deleting the request from db for blob Id " + mRequest.getBlobId());
						dbwrapper.deleteRequest(mRequest.getBlobId());
					}
				}catch (PersistenceException ex) {
					mLogger.e(TAG, "Persistence exception in AbstractConnectionHandler " + ex);
				} catch (Exception ex) {
					mLogger.e(TAG, " exception in AbstractConnectionHandler " + ex);
				}
			return;
		}

		if (mLogger.getLogLevel() <= 1)
			mPerfStart = System.currentTimeMillis();

		if(mRequest != null) {
			int responseCode = makeHttpRequest();
			// Persistence post-processing applies only offline, to non-GET, non-core requests that
			// carry a blob id.
			if (mRequest.getRequestMethod() != IRequest.GET && mRequestManager != null && RequestManager.isOffline()
					&& !mRequest.isCoreServiceRequest() && mRequest.getBlobId() != null) {
				try {
					if (LibraryEnum == LIBRARY.LOAD) {
						try {
							Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
							LibraryEnum = LIBRARY.PRESENT;
						} catch (ClassNotFoundException e) {
							LibraryEnum = LIBRARY.MISSING;
							mLogger.e(TAG, "Exception in AbstractConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. " + e);
							return;
						}
					} else if (LibraryEnum == LIBRARY.MISSING) {
						mLogger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
						return;
					}
	
					DBWrapper dbwrapper = new DBWrapper(mLogger,mRequestManager.getPreferences().getContext(), tableName);
					// Another thread may still be inserting the row. The loop re-checks after
					// every wake, so the inserting side must notify on this same request object.
					// An interrupt ends the wait and processing continues.
					if (dbwrapper.isRequestInserted(mRequest.getBlobId()) == false) {
						synchronized (mRequest) {
							mLogger.d(TAG, "Waiting for the insert thread to finish for request " + mRequest.getBlobId());
							try {
								while (dbwrapper.isRequestInserted(mRequest.getBlobId()) == false) {
									mRequest.wait();
								}
							} catch (InterruptedException e) {
								mLogger.d(TAG, "Execption " + e);
							}
							mLogger.d(TAG, "Exiting wait " + mRequest.getBlobId());
						}
					}
					// Any code other than -999 deletes the stored row; -999 keeps it and updates
					// its status, which the log text describes as marking it for later execution.
					if(responseCode != -999) {
						mLogger.d(TAG," Deleting the request from db for blob Id " + mRequest.getBlobId());
						dbwrapper.deleteRequest(mRequest.getBlobId());
					} else {
						mLogger.d(TAG," Marking request NOT-PROCESSED to later execution" + mRequest.getBlobId());
						dbwrapper.updateRequestStatus(mRequest.getBlobId());
					}
				}catch (PersistenceException ex) {
					mLogger.e(TAG, "Persistence exception in AbstractConnectionHandler " + ex);
				} catch (Exception ex) {
					mLogger.e(TAG, " exception in AbstractConnectionHandler " + ex);
				}
			}
		}

		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "AbstractConnectionHandler.processRequestType() was done in " + mPerfValue + "ms");
		}
	}

	public boolean isSuccessful() {
		return !mError;
	}

	public void setCleanupRequestsOnError(boolean v) {
		mCleanupRequestsOnError = v;
	}

	public void terminate() {
		mLogger.d(TAG, "Terminating!");
		mStop = true;
	}

	/**
	 * Encodes "user:password" as UTF-8 Base64 without line breaks and returns only the encoded
	 * value, without a scheme prefix. For example, user "u" and password "p" give "u:p", which
	 * becomes "dTpw".
	 */
	protected String getBasicAuthHeader() throws IOException  {
		if (mLogger.getLogLevel() <= 1)
			mPerfStart = System.currentTimeMillis();

		StringBuffer userBuffer = new StringBuffer().append(params.getUserName()).append(":").append(params.getUserPassword());
		byte[] userBytes = userBuffer.toString().getBytes("UTF-8");
		String auth = Base64.encodeToString(userBytes, 0, userBytes.length, Base64.NO_WRAP);
		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "AbstractConnectionHandler.getBasicAuthHeader() was done in " + mPerfValue + "ms");
		}

		if (mLogger.getLogLevel() <= 3) {
			mLogger.d(TAG, "Generating header data for Basic Authentication");
		}

		return auth;
	}

	protected String addBackendLanguageToUrl(String url) {
		if(url != null && !url.equals("")) {
			String sapBackendLanguage = params.getLanguage();
			if(sapBackendLanguage != null && !sapBackendLanguage.equals("")) {
				char delim = (char) (url.indexOf('?') >= 0 ? '&' : '?');

				if(url.indexOf('?') >= 0 && (url.endsWith("/"))) {
					url = url.substring(0,url.length() - 1);
				}

				url += delim + "sap-language=" + sapBackendLanguage;
			}
			mLogger.d(TAG, "adding backend language to url: " + url);
		}

		return url;
	}

	protected String getHost(String url){
		int pos = url.indexOf("/",url.indexOf("/")+2);
		return  url.substring(url.indexOf("/")+2,pos);
	}


	protected static String getIMEI() {
		return "";
	}

	//override this in specific implementation 
	protected String processUrl(String urlAsString) {
		return urlAsString;
	}

	/**
	 * Maps 1 to 4 to GET, POST, PUT and DELETE; any other id yields "ERROR".
	 */
	public static String getRequestTypeById(int requestID)	{
		String action = "ERROR";

		switch (requestID) {
		case 1:
			action = "GET";
			break;
		case 2:
			action = "POST";
			break;
		case 3:
			action = "PUT";
			break;
		case 4:
			action = "DELETE";
			break;
		}
		return action;
	}
}
