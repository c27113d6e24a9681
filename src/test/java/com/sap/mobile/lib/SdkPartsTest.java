/*
 * Calls SDK parts directly against the local test server: RequestManager for batches, the offline
 * queue and delta links, then the performance agent, MAF controls and ClientHub. @Before resets
 * DeltaLinkHandler's static cache by reflection, starts the server, has the application build its
 * request manager for the test user and sets the service root. request() builds each request with
 * the shared listener, which records every outcome in answers under its tag. await() polls that
 * map, so tests read results by tag and not by callback order. POSTs carry a CSRF token that
 * csrfToken() fetches first.
 */
package com.sap.mobile.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.mobile.lib.clientHubSLL.ConnectionSettings;
import com.sap.mobile.lib.clientHubSLL.UserCredentials;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.DeltaLinkHandler;
import com.sap.mobile.lib.request.BatchRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;

import com.sap.mobile.lib.parser.Parser;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.KpiConstants;
import com.sap.performance.android.lib.intervals.MeasurementInterval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.view.MAFImageView;
import com.sap.maf.uicontrols.view.MAFMandatoryEditText;
import com.sap.maf.uicontrols.view.MAFNumberPicker;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import javax.imageio.ImageIO;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK parts that no screen calls, each run from the few lines a caller writes (README). */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
	private RequestManager manager;
	private String root;
	/** What each request's listener was told: "status body" or "error status body", by request tag. */
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private final INetListener listener = new INetListener() {
		public void onSuccess(IRequest request, IResponse response) {
			// Answers are keyed by tag, so a later answer under the same tag replaces the earlier
			// one.
			answers.put(request.getRequestTAG(), response.getStatusLine().getStatusCode() + " " + body(response));
		}

		public void onError(IRequest request, IResponse response, IRequestStateElement state) {
			// On error, the status comes from the state element and not from the response, which
			// may be null; body() then gives an empty string.
			answers.put(request.getRequestTAG(), "error " + state.getHttpStatusCode() + " " + body(response));
		}
	};

	@Before
	public void connect() throws Exception {
		Field cache = DeltaLinkHandler.class.getDeclaredField("cache"); // static: made anew for this test's app
		cache.setAccessible(true);
		cache.set(null, null);
		AppDriver.startServer();
		MSFAApplication app = (MSFAApplication) RuntimeEnvironment.getApplication();
		app.getParameters("APOLLO1", "Secret#1");
		manager = app.getRequestManager();
		// Every test builds its URLs from this HTTPS root on the local server's port.
		root = "https://localhost:" + AppDriver.server.port() + "/sap/opu/odata/sap/ZSRV/";
	}

	private static String body(IResponse response) {
		// A null response or entity gives a null stream, which try-with-resources accepts, so the
		// body is empty; a read failure is returned as text rather than thrown from the listener.
		try (InputStream in = response == null || response.getEntity() == null ? null : response.getEntity().getContent()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Atom entry for one feedback item; %s takes the comment, which lets each posted item be found
	 * again in its response.
	 */
	private static final String FEEDBACK = "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\""
			+ " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"><content type=\"application/xml\"><m:properties>"
			+ "<d:DealerNo>0000100001</d:DealerNo><d:FeedBkCat>01</d:FeedBkCat><d:DealerComment>%s</d:DealerComment>"
			+ "</m:properties></content></entry>";

	/**
	 * Every request gets the shared listener; callers that need a different one replace it
	 * afterwards, as csrfToken does.
	 */
	private IRequest request(int method, String url, String tag) {
		BaseRequest request = new BaseRequest();
		request.setRequestMethod(method);
		request.setRequestUrl(url);
		request.setRequestTAG(tag);
		request.setListener(listener);
		return request;
	}

	private String await(String tag) {
		// Returns null if no answer arrives within 30 seconds.
		AppDriver.until(() -> answers.containsKey(tag), 30000);
		return answers.get(tag);
	}

	/** A CSRF token as the app fetches it, for the POSTs below. */
	private String csrfToken() {
		// A one-element array lets the anonymous listener hand back the token from the network
		// thread; null means no answer yet, and an error stores an empty token so the wait still
		// ends.
		String[] token = new String[1];
		BaseRequest fetch = (BaseRequest) request(IRequest.GET, root + "MobileVersions", "token");
		// Sending fetch asks the server to return a token in the x-csrf-token response header,
		// which onSuccess reads.
		fetch.getHeaders().put("x-csrf-token", "fetch");
		fetch.setListener(new INetListener() {
			public void onSuccess(IRequest r, IResponse response) {
				token[0] = response.getFirstHeader("x-csrf-token").getValue();
			}

			public void onError(IRequest r, IResponse response, IRequestStateElement state) {
				token[0] = "";
			}
		});
		manager.makeRequest(fetch);
		AppDriver.until(() -> token[0] != null, 30000);
		return token[0];
	}

	@Test
	public void batchSendsPartsAsOneRequestAndAnswersEachPartsListener() throws Exception {
		BatchRequest batch = new BatchRequest(root + "$batch");
		batch.getHeaders().put("x-csrf-token", csrfToken());
		batch.setRequestTAG("batch");
		batch.setListener(listener);
		// The GET goes in as a separate retrieve part, while the POST and the DELETE share one
		// changeset.
		batch.addRetrieveRequestToBatch(request(IRequest.GET, "ContactUss?$filter=DealerNo%20eq%20'0000100001'", "contacts"));
		IRequest feedback = request(IRequest.POST, "FeedBacks", "feedback");
		feedback.getHeaders().put("Content-Type", "application/atom+xml");
		feedback.setData(String.format(FEEDBACK, "Sent in a batch").getBytes("UTF-8"));
		batch.addRequestToChangeset(feedback);
		batch.addRequestToChangeset(request(IRequest.DELETE, "FeedBacks('nope')", "missing"));
		manager.makeRequest(batch);

		// The batch as a whole answers 202, while each part's own status reaches that part's
		// listener: 200 for the read, 201 for the created feedback and error 404 for deleting an
		// item that does not exist.
		assertTrue(await("batch"), await("batch").startsWith("202 "));
		assertTrue(await("contacts"), await("contacts").startsWith("200 ") && await("contacts").contains("Rahul Mehta"));
		assertTrue(await("feedback"), await("feedback").startsWith("201 ") && await("feedback").contains("Sent in a batch"));
		assertTrue(await("missing"), await("missing").startsWith("error 404"));
	}

	@Test
	public void offlineQueueKeepsRequestsUntilTheServerIsReachedAndDeltaLinksAreReused() throws Exception {
		// Offline mode makes the manager keep requests in its persistent queue; the finally block
		// turns it off so the delta-link part and other tests run online.
		RequestManager.setOffline(true);
		try {
			manager.setListener(listener);
			ConnectivityParameters params = (ConnectivityParameters) manager.getConnectivityParameters();
			// The token is fetched while the base URL still points at the real server, before it
			// is moved to the silent socket.
			String token = csrfToken();
			try (ServerSocket silent = new ServerSocket(0)) { // the server is out of reach: it never answers
				params.setBaseUrl("https://localhost:" + silent.getLocalPort() + "/");
				for (String tag : new String[] { "one", "two" }) {
					IRequest feedback = request(IRequest.POST, "/sap/opu/odata/sap/ZSRV/FeedBacks", tag);
					feedback.getHeaders().put("x-csrf-token", token);
					feedback.getHeaders().put("Content-Type", "application/atom+xml");
					feedback.setData(String.format(FEEDBACK, "Queued " + tag).getBytes("UTF-8"));
					manager.makeRequest(feedback);
				}
			}
			PersistenceManagerImpl db = new PersistenceManagerImpl(RuntimeEnvironment.getApplication(), null);
			RequestSchema all = new RequestSchema("[FeedBacks]", null, null, null);
			// The wait ends when one queued FeedBacks row is in state NOT_PROCESSED; the next
			// checks require both rows to be stored and no answer to have reached the listener.
			assertTrue(AppDriver.until(() -> rows(db, new RequestSchema("[FeedBacks]", "NOT_PROCESSED", null, null)) == 1, 30000));
			assertEquals(2, rows(db, all));
			assertEquals(null, answers.get("one"));

			params.setBaseUrl("https://localhost:" + AppDriver.server.port() + "/"); // back online, after a new start
			// A new manager over the same parameters and preferences plays the app after a restart
			// and sends what the queue kept.
			RequestManager restarted = new RequestManager(manager.getLogger(), manager.getPreferences(), params, 1);
			restarted.setListener(listener);
			restarted.sendQueuedRequests();
			String one = await("one"), two = await("two");
			assertTrue(one, one.startsWith("201 ") && one.contains("Queued one"));
			assertTrue(two, two.startsWith("201 ") && two.contains("Queued two"));
			assertTrue(one + two, feedBkNo(one) < feedBkNo(two)); // the server numbered them in the order made
			// Rows leave the table once their requests are sent, so the count falls to zero.
			assertTrue(AppDriver.until(() -> rows(db, all) == 0, 10000));
		} finally {
			RequestManager.setOffline(false);
		}

		// A delta link stored for the ContactUss URL makes a plain GET to that URL go to the link
		// instead, and the request's own URL is rewritten to it, as the last assertion checks.
		Cache cache = new Cache(RuntimeEnvironment.getApplication(), null);
		cache.initializeCache();
		cache.setDeltaLink(root + "ContactUss", root + "ContactUss?!deltatoken='T1'");
		IRequest contacts = request(IRequest.GET, root + "ContactUss", "delta");
		manager.makeRequest(contacts);
		assertTrue(await("delta"), await("delta").startsWith("200 "));
		assertEquals(root + "ContactUss?!deltatoken='T1'", contacts.getRequestUrl());
	}

	private static long feedBkNo(String answer) {
		// (?s) lets .* cross line breaks, and the greedy prefix keeps the digits of the last
		// FeedBkNo element; if none matches, the whole string is left and parseLong throws.
		return Long.parseLong(answer.replaceAll("(?s).*<d:FeedBkNo>(\\d+)<.*", "$1"));
	}

	private static int rows(PersistenceManagerImpl db, RequestSchema schema) {
		try {
			return db.getEntry(schema, null).size();
		} catch (Exception e) {
			// A failed read gives -1, which never equals the counts the waits expect, so they keep
			// polling.
			return -1;
		}
	}

	@Test
	public void performanceAgentMeasuresAnHttpRequestAndAParse() throws Exception {
		MSFAApplication app = (MSFAApplication) RuntimeEnvironment.getApplication();
		// The path is a prefix: the agent adds the application name and .csv, as the file checked
		// below shows.
		File records = new File(app.getFilesDir(), "perf.");
		PerformanceAgent agent = PerformanceAgentImpl.getInstance();
		agent.setReportingBehaviour(true, true, records.getPath());
		agent.startInteractionStep("read service document");
		// Logging is enabled on both the manager and, below, the parser, so each records an
		// interval under the names read back afterwards.
		manager.setPerformanceLoggingEnabled(true);
		manager.makeRequest(request(IRequest.GET, root, "service"));
		String service = await("service");
		Parser parser = app.getParser();
		parser.enableParserPerformanceLog(true, app);
		// substring(4) drops the "200 " prefix that the listener put before the body.
		parser.parseODataServiceDocument(service.substring(4));

		MeasurementInterval http = agent.getInterval("makeRequest-N/W");
		MeasurementInterval parse = agent.getInterval("parseODataServiceDocument");
		assertEquals(IntervalsType.HttpRequest, http.getType());
		assertTrue(!http.isRunning() && http.getCounters().containsKey(KpiConstants.TRAFFIC_RECEIVED));
		assertEquals(IntervalsType.Parsing, parse.getType());
		assertTrue(!parse.isRunning() && parse.getCounters().get(KpiConstants.ELAPSED_TIME) >= 0);
		agent.stopInteractionStep();
		File csv = new File(records.getPath() + "null.csv"); // no setApplicationName: the name is "null"
		// Waits for two lines, and row values are then read from the line at index 1.
		assertTrue(AppDriver.until(() -> csv.length() > 0 && readLines(csv).size() == 2, 10000));
		String[] row = readLines(csv).get(1).split(",");
		assertEquals("read service document", row[2]);
		assertEquals("S", row[20]); // requestType: one HTTP request,
		assertEquals("1", row[21]); // one roundtrip
	}

	private static List<String> readLines(File file) {
		try {
			return Files.readAllLines(file.toPath());
		} catch (Exception e) {
			// An unreadable file gives an empty list, so the wait keeps polling.
			return List.of();
		}
	}

	@Test
	public void mafControlsShowTakeInputAndReport() throws Exception {
		// A 6 by 4 PNG served over local HTTP; the image view's drawable must report the width of
		// 6.
		BufferedImage picture = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/logo.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		images.start();
		try {
			HashMap<String, String> logo = new HashMap<>();
			logo.put("url", "http://127.0.0.1:" + images.getAddress().getPort() + "/logo.png");
			// Registers the image URL under the key logo, the same key MAFImageView is built with
			// below.
			MAFColorPalette.getInstance().setImageProperties("logo", logo);

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LinearLayout layout = new LinearLayout(activity);
			MAFNumberPicker quantity = new MAFNumberPicker(activity);
			MAFMandatoryEditText name = new MAFMandatoryEditText(activity);
			MAFImageView image = new MAFImageView(activity, activity.getCacheDir(), "logo");
			layout.addView(quantity);
			layout.addView(name);
			layout.addView(image);
			activity.setContentView(layout);
			quantity.setRange(1, 3);
			// Drains pending main-looper work after setRange and before the value is set.
			shadowOf(Looper.getMainLooper()).idle();
			quantity.setCurrent(1);

			List<String> changes = new ArrayList<>();
			quantity.setOnChangeListener((picker, before, after) -> changes.add(before + ">" + after));
			ArrayList<View> up = new ArrayList<>(), down = new ArrayList<>();
			quantity.findViewsWithText(up, "Increment", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			quantity.findViewsWithText(down, "Decrement", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			// Three increments from 1 within the range 1 to 3 record 1>2, 2>3 and then 3>3 at the
			// top; one decrement records 3>2.
			for (View button : List.of(up.get(0), up.get(0), up.get(0), down.get(0)))
				button.performClick();
			assertEquals(List.of("1>2", "2>3", "3>3", "3>2"), changes); // stops at the range's end
			assertEquals(2, quantity.getCurrent());

			// Index 2 is the right-hand compound drawable: the mandatory marker shows while the
			// field is empty, setError replaces it, and entering text brings back the same
			// drawable.
			Drawable mandatory = name.getCompoundDrawables()[2];
			assertTrue(mandatory != null && name.getText().length() == 0);
			name.setError("Enter a name");
			assertTrue(name.getCompoundDrawables()[2] != mandatory);
			name.setText("Dealer");
			assertEquals(mandatory, name.getCompoundDrawables()[2]);

			assertTrue(AppDriver.until(() -> image.getDrawable() != null, 10000));
			assertEquals(6, image.getDrawable().getIntrinsicWidth());
			assertTrue(AppDriver.until(() -> activity.getCacheDir().list().length > 0, 10000)); // kept as PNG in the cache dir
		} finally {
			images.stop(0);
		}
	}

	/** Stands in for the Client Hub app's MCIMService: answers each call with the broadcast ClientHub waits for. */
	public static class HubService extends Service {
		public IBinder onBind(Intent intent) {
			return null;
		}

		public int onStartCommand(Intent call, int flags, int startId) {
			// Each reply carries every extra whichever call started the service; only
			// isValidPincode depends on the request, being true just for pincode 1234.
			Intent reply = new Intent("com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED");
			reply.putExtra("isAvailable", true);
			reply.putExtra("isValidPincode", "1234".equals(call.getStringExtra("pincode")));
			reply.putExtra("result", true);
			reply.putExtra("UserName", "APOLLO1");
			reply.putExtra("Password", "Secret#1");
			reply.putExtra("SSOToken", "MYSAPSSO2-TOKEN");
			reply.putExtra("CredentialType", "Basic");
			sendBroadcast(reply);
			return START_NOT_STICKY;
		}
	}

	/** Makes a ClientHub call (it blocks until the hub answers) while the hub's service runs on the main thread. */
	private static <T> T withHub(Callable<T> call) throws Exception {
		// The blocking call runs on its own thread, while this thread polls for started services,
		// answers those of the hub package, and stops once the task is done.
		FutureTask<T> task = new FutureTask<>(call);
		new Thread(task).start();
		AppDriver.until(() -> {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && "com.sap.mobile.clientHub".equals(started.getComponent().getPackageName()))
				Robolectric.buildService(HubService.class, started).create().startCommand(0, 1);
			return task.isDone();
		}, 10000);
		// get() returns the call's result or rethrows its failure wrapped in ExecutionException.
		return task.get();
	}

	@Test
	public void clientHubReadsTheSharedSsoCredentialsAndConnectionSettings() throws Exception {
		PackageInfo hubApp = new PackageInfo();
		hubApp.packageName = "com.sap.mobile.clientHub";
		// Installing a package with the hub's name makes the hub look present on the device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hubApp);

		ClientHub.initInstance("com.dorvodor.apollo", RuntimeEnvironment.getApplication());
		ClientHub hub = ClientHub.getInstance();
		assertTrue(withHub(hub::isAvailable));
		// Pincode 0000 is refused and 1234 accepted, following HubService's check.
		assertTrue(!withHub(() -> hub.validateSSOPasscode("0000")));
		assertTrue(withHub(() -> hub.validateSSOPasscode("1234")));
		UserCredentials credentials = withHub(hub::getCredentials);
		assertEquals("APOLLO1/Secret#1/MYSAPSSO2-TOKEN/Basic", credentials.getUsername() + "/" + credentials.getPassword()
				+ "/" + credentials.getSSOToken() + "/" + credentials.getCredentialType());
		// The connection settings are read directly, with no hub service call to answer.
		ConnectionSettings settings = hub.getConnectionSettings();
		assertEquals("localhost:443 https=true smp.apollo.mSFA", settings.getHost() + ":" + settings.getPort() + " https="
				+ settings.getIsHttps() + " " + settings.getFarmId());
	}
}
