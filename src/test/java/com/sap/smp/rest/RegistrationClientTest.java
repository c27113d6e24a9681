package com.sap.smp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;

import standin.StandInServer;

/** Registration, settings and unregistration against the stand-in server over https on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationClientTest {

	private StandInServer server;
	private SMPClientListeners.ISMPUserRegistrationListener.State state;
	private ClientConnection connection;
	private int code;
	private final CountDownLatch done = new CountDownLatch(1);

	@Before
	public void start() throws Exception {
		server = StandInServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Builds the connection as Registration.registerDevice does and registers asynchronously. */
	private UserManager register(String user, String password) throws Exception {
		Logger logger = new Logger();
		ConnectivityParameters params = new ConnectivityParameters();
		params.setUserName(user);
		params.setUserPassword(password);
		RequestManager manager = new RequestManager(logger,
				new Preferences(RuntimeEnvironment.getApplication(), logger), params, 1);
		ClientConnection client = new ClientConnection(RuntimeEnvironment.getApplication(),
				"YOUR_APP_ID", "default", "", manager);
		client.setConnectionProfile(false, "127.0.0.1", String.valueOf(server.port()),
				"rs16.5/client/rs.dll", "smp.apollo.mSFA");
		UserManager userManager = new UserManager(client);
		userManager.setUserRegistrationListener((s, c, errorCode, msg) -> {
			state = s;
			connection = c;
			code = errorCode;
			done.countDown();
		});
		userManager.registerUser(user, false);
		assertTrue(done.await(30, TimeUnit.SECONDS));
		return userManager;
	}

	@Test
	public void registersReadsSettingsAndDeletes() throws Exception {
		UserManager userManager = register("APOLLO1", "Secret#1");
		assertEquals(SMPClientListeners.ISMPUserRegistrationListener.State.SUCCESS, state);
		String id = userManager.getApplicationConnectionId();
		assertNotNull(id);

		AppSettings settings = new AppSettings(connection);
		assertEquals(id, settings.getConfigProperty("d:ApplicationConnectionId"));
		assertEquals("https://127.0.0.1:" + server.port() + "/sap/opu/odata/sap/ZSRV/",
				settings.getApplicationEndPoint());

		userManager.deleteUser();
		try {
			new AppSettings(connection).getConfigPropertyMap();
			fail("the connection is still there");
		} catch (SMPException e) {
			assertEquals(404, e.getErrorCode());
		}
	}

	@Test
	public void wrongPasswordFailsWith401() throws Exception {
		register("APOLLO1", "wrong");
		assertEquals(SMPClientListeners.ISMPUserRegistrationListener.State.FAILURE, state);
		assertEquals(401, code);
	}
}
