/*
 * Checks the secure store through LogonCore. @Before clears any store first, and each test then
 * drives create, unlock, lock, read, passcode change and policy calls. assertRefused checks the
 * error code of every refused call. The first test shows that a stored value survives both a lock
 * and a passcode change, and that only the current passcode opens the store. The second test runs
 * with no server policy: the policy check refuses a short passcode, and repeated wrong unlocks
 * then use up the retry limit until the store is gone.
 */
package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sybase.persistence.DataVault;

/** The secure store through LogonCore: passcode, lock, values, passcode change, policy and lockout. */
@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {

	private LogonCore core;

	@Before
	public void init() throws Exception {
		core = LogonCore.getInstance();
		core.init(RuntimeEnvironment.getApplication(), "secure.store.test");
		core.removeStore();
	}

	private interface StoreCall { void run() throws LogonCoreException; }

	/**
	 * Passes only when the call throws LogonCoreException with exactly this code; a call that
	 * returns normally fails the test, and unchecked exceptions pass straight through.
	 */
	private static void assertRefused(String code, StoreCall call) {
		try {
			call.run();
			fail("expected LogonCoreException " + code);
		} catch (LogonCoreException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void passcodeGuardsValuesAcrossLockAndChange() throws Exception {
		core.createStore("Secret#12", false);
		core.unlockStore("Secret#12");
		core.addObjectToStore("token", "value-1");
		core.lockStore();
		assertFalse(core.isStoreOpen());
		assertRefused("8", () -> core.getObjectFromStore("token"));
		assertRefused("5", () -> core.unlockStore("wrong"));

		core.unlockStore("Secret#12");
		assertEquals("value-1", core.getObjectFromStore("token"));
		// A wrong current passcode is refused with the same code as a wrong unlock, and the
		// passcode stays as it was, which the successful change on the next line proves.
		assertRefused("5", () -> core.changeApplicationPassword("wrong", "Other#34", false));
		core.changeApplicationPassword("Secret#12", "Other#34", false);
		core.lockStore();
		// After the change, the old passcode no longer opens the store, but the value stored under
		// it is still readable with the new one.
		assertRefused("5", () -> core.unlockStore("Secret#12"));
		core.unlockStore("Other#34");
		assertEquals("value-1", core.getObjectFromStore("token"));
	}

	@Test
	public void policyRefusesWeakPasscodeAndRetryLimitDeletesStore() throws Exception {
		// Installs a listener with empty methods before registrationFinished is called directly,
		// so that callback has somewhere to go.
		core.setLogonCoreListener(new LogonCoreListener() {
			public void registrationFinished(boolean success, String error, int status, DataVault.DVPasswordPolicy p) {}
			public void deregistrationFinished(boolean success) {}
			public void applicationSettingsUpdated() {}
			public void backendPasswordChanged(boolean success) {}
			public void traceUploaded() {}
		});
		// No server policy: the local default of 3 retries and a minimum length of 8 applies.
		core.registrationFinished(false, "", 0, null);

		core.createStore("abc", false);
		core.unlockStore("abc");
		// With the policy applied, the three-character passcode is refused with code 51, so the
		// store is rebuilt below with a longer passcode.
		assertRefused("51", () -> core.setSecureStorePasswordPolicy(null));

		core.removeStore();
		core.createStore("longenough", false);
		core.unlockStore("longenough");
		core.setSecureStorePasswordPolicy(null);
		DataVault.DVPasswordPolicy policy = core.getSecureStorePasswordPolicy();
		assertEquals(3, policy.getRetryLimit());
		core.lockStore();
		// With a retry limit of 3, the store is still available before each of the three wrong
		// unlocks and is gone after the third.
		for (int i = 0; i < 3; i++) {
			assertTrue(core.isStoreAvailable());
			assertRefused("5", () -> core.unlockStore("guess"));
		}
		assertFalse(core.isStoreAvailable());
	}
}
