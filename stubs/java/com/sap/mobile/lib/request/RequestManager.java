// Stand-in for the SAP SDK's RequestManager: two priority queues (GET, and modifying methods),
// each served by its own SocketConnectionHandler workers, started on demand, leaving after 180 s
// idle, and replaced once they have stopped, so the manager stays usable after terminate().
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;

public class RequestManager implements IRequestManager {
	private static final String TAG = "Connectivity";

	/** Asked for credentials on a 401/407 challenge; none by default. */
	public static HttpChannelListeners.IAuthenticationListener authenticationListener = null;

	private final ILogger mLogger;
	private final IPreferences mPreferences;
	private final IConnectivityParameters mParameters;
	private final int mThreads;
	private final List<IRequest> mGetQueue = new LinkedList<IRequest>();
	private final List<IRequest> mModifyingQueue = new LinkedList<IRequest>();
	private final List<SocketConnectionHandler> mWorkers = new ArrayList<SocketConnectionHandler>();
	private HttpChannelListeners.ISSLChallengeListener mSSLChallengeListener;
	private HttpChannelListeners.IMutualSSLChallengeListener mMutualSSLChallengeListener;
	private INetListener mListener;
	private boolean mPerformanceLogging;
	private static volatile boolean sOffline;
	/** The request each worker thread (of any manager: they share the database) last took. */
	private static final Map<Thread, IRequest> sTaken = new ConcurrentHashMap<Thread, IRequest>();

	/** threads: the number of workers per queue. */
	public RequestManager(ILogger logger, IPreferences preferences, IConnectivityParameters parameters, int threads) {
		mLogger = logger;
		mPreferences = preferences;
		mParameters = parameters;
		mThreads = Math.max(1, threads);
	}

	private List<IRequest> queue(boolean modifying) {
		return modifying ? mModifyingQueue : mGetQueue;
	}

	/**
	 * Queues the request behind those of the same or a lower priority number and returns at once.
	 * A batch gets its body built; a GET is sent to the delta link the Cache holds for its URL unless
	 * its delta handling is disabled; while offline, a POST/PUT/DELETE is first kept in the offline
	 * queue's database (see setOffline).
	 */
	public void makeRequest(IRequest request) {
		if (request instanceof BatchRequest) {
			try {
				((BatchRequest) request).buildPostBody();
			} catch (ConnectivityException e) {
				mLogger.e(TAG, "Batch request not built", e);
			}
		}
		if (request.getRequestMethod() == IRequest.GET && !request.isDeltaHandlingDisabled())
			DeltaLinkHandler.handle(request, mLogger, mPreferences);
		if (isOffline() && request.getRequestMethod() != IRequest.GET && !request.isCoreServiceRequest()) {
			if (request.getBlobId() == null)
				request.setBlobId(UUID.randomUUID().toString());
			try {
				DBWrapper queue = new DBWrapper(mLogger, mPreferences.getContext(), getTableName(request.getRequestUrl()));
				if (!queue.isRequestInserted(request.getBlobId()))
					queue.persistRequest(new OfflineRequest(request));
			} catch (Exception e) {
				mLogger.e(TAG, "Request not kept in the offline queue", e);
			}
		}
		enqueue(request);
	}

	/**
	 * Sends every request the offline queue's database still holds that no worker is sending (kept
	 * because the server could not be reached, or left by an earlier start), in the order they were
	 * made; those still waiting in this manager's queue take their place in that order. Call it when
	 * the network is back. Answers go to the manager's listener.
	 */
	public void sendQueuedRequests() {
		List<String> tables = DBWrapper.getTables(mLogger, mPreferences.getContext());
		synchronized (mModifyingQueue) { // no worker of this manager takes a request meanwhile
			List<String> sending = new ArrayList<String>();
			for (Map.Entry<Thread, IRequest> taken : sTaken.entrySet())
				if (!taken.getKey().isAlive())
					sTaken.remove(taken.getKey());
				else if (taken.getValue().getBlobId() != null)
					sending.add(taken.getValue().getBlobId());
			for (String table : tables == null ? new ArrayList<String>() : tables) {
				try {
					DBWrapper db = new DBWrapper(mLogger, mPreferences.getContext(), table);
					RequestSchema processing = new RequestSchema(table, DBWrapper.STATE.PROCESSING.toString(), null, null);
					for (IDbSchema row : new PersistenceManagerImpl(mPreferences.getContext(), mLogger).getEntry(processing, null))
						if (!sending.contains(((RequestSchema) row).getBlobIdColumn()))
							db.updateRequestStatus(((RequestSchema) row).getBlobIdColumn()); // read below with the others
					for (SerializableOfflineObject kept : db.readRequests()) {
						IRequest request = kept.getRequest();
						for (IRequest queued : mModifyingQueue)
							if (request.getBlobId().equals(queued.getBlobId()))
								request = queued;
						mModifyingQueue.remove(request);
						enqueue(request);
					}
				} catch (Exception e) {
					mLogger.e(TAG, "Offline queue " + table + " not read", e);
				}
			}
		}
	}

	/** A request as the offline queue's database keeps it. */
	private static final class OfflineRequest implements SerializableOfflineObject {
		private static final long serialVersionUID = 1L;
		private final IRequest mRequest;

		OfflineRequest(IRequest request) {
			mRequest = request;
		}

		public IRequest getRequest() {
			return mRequest;
		}
	}

	private void enqueue(IRequest request) {
		boolean modifying = request.getRequestMethod() != IRequest.GET;
		List<IRequest> queue = queue(modifying);
		synchronized (queue) {
			int i = queue.size();
			while (i > 0 && queue.get(i - 1).getPriority() > request.getPriority())
				i--;
			queue.add(i, request);
		}
		synchronized (mWorkers) {
			int live = 0;
			for (Iterator<SocketConnectionHandler> it = mWorkers.iterator(); it.hasNext();) {
				SocketConnectionHandler worker = it.next();
				if (!worker.isAlive() || worker.isStopped())
					it.remove();
				else if (worker.isModifyingRequestQueue() == modifying)
					live++;
			}
			for (; live < mThreads; live++) {
				SocketConnectionHandler worker = new SocketConnectionHandler(this, mLogger, mPreferences, modifying);
				worker.setLetThreadTimeOut(true);
				worker.start();
				mWorkers.add(worker);
			}
		}
	}

	/** Called by the workers; what each took is kept for sendQueuedRequests. */
	public Object getRequest(boolean modifying) {
		List<IRequest> queue = queue(modifying);
		synchronized (queue) {
			if (queue.isEmpty())
				return null;
			sTaken.put(Thread.currentThread(), queue.get(0));
			return queue.remove(0);
		}
	}

	public boolean hasRequests(boolean modifying) {
		List<IRequest> queue = queue(modifying);
		synchronized (queue) {
			return !queue.isEmpty();
		}
	}

	/** Drops the queued requests and stops the workers; later requests get new workers. */
	public void terminate() {
		synchronized (mGetQueue) {
			mGetQueue.clear();
		}
		synchronized (mModifyingQueue) {
			mModifyingQueue.clear();
		}
		synchronized (mWorkers) {
			for (SocketConnectionHandler worker : mWorkers)
				worker.terminate();
			mWorkers.clear();
		}
	}

	/**
	 * Hands the response to the listener; what the listener throws stays with it. A batch's part
	 * answers then go to their parts' own listeners: onSuccess below 400, else onError (code 1).
	 */
	public void sendOnSuccess(INetListener listener, IRequest request, IResponse response) {
		try {
			listener.onSuccess(request, response);
		} catch (Throwable t) {
			mLogger.e(TAG, "Listener failed in onSuccess", t);
		}
		if (!(response instanceof ResponseImpl))
			return;
		for (Map.Entry<IRequest, HttpResponse> part : ((ResponseImpl) response).getBatchResponses().entrySet()) {
			INetListener partListener = part.getKey().getListener();
			if (partListener == null)
				continue;
			ResponseImpl partResponse = new ResponseImpl(part.getValue().getStatusLine());
			partResponse.setHeaders(part.getValue().getAllHeaders());
			partResponse.setEntity(part.getValue().getEntity());
			try {
				if (partResponse.getStatusLine().getStatusCode() < 400)
					partListener.onSuccess(part.getKey(), partResponse);
				else
					partListener.onError(part.getKey(), partResponse, new RequestStateElement(1, partResponse));
			} catch (Throwable t) {
				mLogger.e(TAG, "Listener failed for a batch part", t);
			}
		}
	}

	public IConnectivityParameters getConnectivityParameters() {
		return mParameters;
	}

	public IPreferences getPreferences() {
		return mPreferences;
	}

	public ILogger getLogger() {
		return mLogger;
	}

	/** The listener of the requests sent from the offline queue (their own listeners are not kept). */
	public INetListener getListener() {
		return mListener;
	}

	public void setListener(INetListener listener) {
		mListener = listener;
	}

	/** Whether each HTTP call is measured by the PerformanceAgent (an HttpRequest interval "makeRequest-N/W"). */
	public boolean isPerformanceLoggingEnabled() {
		return mPerformanceLogging;
	}

	/** Switches performance measuring on or off for the workers started after it (before the first request). */
	public void setPerformanceLoggingEnabled(boolean enabled) {
		mPerformanceLogging = enabled;
	}

	public void setSSLChallengeListener(HttpChannelListeners.ISSLChallengeListener listener) {
		mSSLChallengeListener = listener;
	}

	public void setMutualSSLChallengeListener(HttpChannelListeners.IMutualSSLChallengeListener listener) {
		mMutualSSLChallengeListener = listener;
	}

	/** Whether the offline queue is on; it is off unless setOffline(true) was called. */
	public static boolean isOffline() {
		return sOffline;
	}

	/**
	 * Turns the offline queue on or off. While on, each POST/PUT/DELETE is kept in the queue's
	 * database until the server has answered it; one that cannot reach the server stays there,
	 * unsent and unreported, for sendQueuedRequests. Its answer goes to the manager's listener
	 * (setListener), without which such a request is dropped.
	 */
	public static void setOffline(boolean offline) {
		sOffline = offline;
	}

	/** The name of the offline table for a URL: its last path segment. */
	public static String getTableName(String url) {
		if (url == null)
			return "";
		String path = url.split("\\?", 2)[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
