/*
 * Runs a full device registration with LogonCore and no UI, against a local server started on a
 * free port. Listener callbacks count down two latches. Register and deregister each run on a
 * background thread, and the test waits up to 60 seconds on each latch, so the test thread never
 * blocks inside LogonCore. Between the two, the test creates and unlocks the secure store,
 * persists the registration, and checks that the stored connection id, endpoint URL and user match
 * what the server knows. The finally block stops the server even when an assertion fails.
 */
package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sybase.persistence.DataVault;

import standin.StandInServer;

/** Headless MAF registration through LogonCore against the stand-in server, then deregistration. */
@RunWith(RobolectricTestRunner.class)
public class HeadlessRegistrationTest {

	/**
	 * Each latch is released once by its callback, and the volatile flags carry the success value
	 * from the callback's thread to the test thread.
	 */
	private final CountDownLatch registered = new CountDownLatch(1);
	private final CountDownLatch deregistered = new CountDownLatch(1);
	private volatile boolean registeredOk, deregisteredOk;

	@Test
	public void registersKeepsConnectionInStoreAndDeregisters() throws Exception {
		// Port 0 lets the server choose a free port, which server.port() reads back for the
		// context.
		StandInServer server = StandInServer.start(0);
		try {
			final LogonCore core = LogonCore.getInstance();
			core.setLogonCoreListener(new LogonCoreListener() {
				public void registrationFinished(boolean success, String error, int status, DataVault.DVPasswordPolicy p) {
					registeredOk = success;
					registered.countDown();
				}
				public void deregistrationFinished(boolean success) {
					deregisteredOk = success;
					deregistered.countDown();
				}
				public void applicationSettingsUpdated() {}
				public void backendPasswordChanged(boolean success) {}
				public void traceUploaded() {}
			});
			core.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
			// Removes any store left from an earlier run, so the createStore below starts from
			// nothing.
			core.removeStore();
			final LogonCoreContext context = core.getLogonContext();
			context.setHost("127.0.0.1");
			context.setPort(server.port());
			context.setHttps(true);
			context.setFarmId("0");
			context.setResourcePath("");
			context.setBackendUser("APOLLO1");
			context.setBackendPassword("Secret#1");
			// register's outcome arrives only through registrationFinished, so the test waits on
			// the latch instead of a return value.
			new Thread(() -> core.register(context)).start();
			assertTrue(registered.await(60, TimeUnit.SECONDS));
			assertTrue(registeredOk);

			// The store is opened only after registration succeeds, and before
			// persistRegistration, whose values are then read back from it.
			core.createStore("Secret#12", false);
			core.unlockStore("Secret#12");
			core.persistRegistration();
			String connection = core.getLogonContext().getConnId();
			assertTrue(server.hasConnection(connection));
			assertEquals(connection, core.getObjectFromStore(LogonCore.VAULT_KEY_CONNECTION_ID));
			assertTrue(core.getObjectFromStore(LogonCore.VAULT_KEY_ENDPOINT_URL).startsWith("https://"));
			assertEquals("APOLLO1", core.getObjectFromStore(LogonCore.VAULT_KEY_ENDPOINT_USER));

			new Thread(core::deregister).start();
			assertTrue(deregistered.await(60, TimeUnit.SECONDS));
			assertTrue(deregisteredOk);
			// After deregistration the server no longer holds the connection id.
			assertFalse(server.hasConnection(connection));
		} finally {
			server.stop();
		}
	}
}
