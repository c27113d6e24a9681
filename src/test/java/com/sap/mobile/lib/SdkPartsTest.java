package com.sap.mobile.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.Common.MSFAApplication;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.BatchRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
			answers.put(request.getRequestTAG(), response.getStatusLine().getStatusCode() + " " + body(response));
		}

		public void onError(IRequest request, IResponse response, IRequestStateElement state) {
			answers.put(request.getRequestTAG(), "error " + state.getHttpStatusCode() + " " + body(response));
		}
	};

	@Before
	public void connect() throws Exception {
		AppDriver.startServer();
		MSFAApplication app = (MSFAApplication) RuntimeEnvironment.getApplication();
		app.getParameters("APOLLO1", "Secret#1");
		manager = app.getRequestManager();
		root = "https://localhost:" + AppDriver.server.port() + "/sap/opu/odata/sap/ZSRV/";
	}

	private static String body(IResponse response) {
		try (InputStream in = response == null || response.getEntity() == null ? null : response.getEntity().getContent()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return e.toString();
		}
	}

	private IRequest request(int method, String url, String tag) {
		BaseRequest request = new BaseRequest();
		request.setRequestMethod(method);
		request.setRequestUrl(url);
		request.setRequestTAG(tag);
		request.setListener(listener);
		return request;
	}

	private String await(String tag) {
		AppDriver.until(() -> answers.containsKey(tag), 30000);
		return answers.get(tag);
	}

	/** A CSRF token as the app fetches it, for the POSTs below. */
	private String csrfToken() {
		String[] token = new String[1];
		BaseRequest fetch = (BaseRequest) request(IRequest.GET, root + "MobileVersions", "token");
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
		batch.addRetrieveRequestToBatch(request(IRequest.GET, "ContactUss?$filter=DealerNo%20eq%20'0000100001'", "contacts"));
		IRequest feedback = request(IRequest.POST, "FeedBacks", "feedback");
		feedback.getHeaders().put("Content-Type", "application/atom+xml");
		feedback.setData(("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\""
				+ " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"><content type=\"application/xml\"><m:properties>"
				+ "<d:DealerNo>0000100001</d:DealerNo><d:FeedBkCat>01</d:FeedBkCat><d:DealerComment>Sent in a batch</d:DealerComment>"
				+ "</m:properties></content></entry>").getBytes("UTF-8"));
		batch.addRequestToChangeset(feedback);
		batch.addRequestToChangeset(request(IRequest.DELETE, "FeedBacks('nope')", "missing"));
		manager.makeRequest(batch);

		assertTrue(await("batch"), await("batch").startsWith("202 "));
		assertTrue(await("contacts"), await("contacts").startsWith("200 ") && await("contacts").contains("Rahul Mehta"));
		assertTrue(await("feedback"), await("feedback").startsWith("201 ") && await("feedback").contains("Sent in a batch"));
		assertTrue(await("missing"), await("missing").startsWith("error 404"));
	}
}
