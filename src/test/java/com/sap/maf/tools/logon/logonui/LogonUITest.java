/*
 * Drives the logon UI facade inside a Robolectric activity the way a user would. open() builds the
 * screen and taps Log in, type() fills fields, and tap() presses an action bar button and then
 * waits. The listener writes each facade callback into a volatile field that the waits poll, so
 * each step first resets its field to null and then waits for the callback to set it. The single
 * test covers onboarding with a wrong and then a right backend password, passcode creation, a
 * locked restart and unlock, passcode change and removal, a backend password change and user
 * deletion.
 */
package com.sap.maf.tools.logon.logonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.R;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.logonui.api.LogonListener;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.manager.LogonContext;

/** The MAF logon screen as a calling app shows it: onboarding, unlock, passcode dialog, backend password, delete. */
@RunWith(RobolectricTestRunner.class)
public class LogonUITest {

	/**
	 * The boxed Booleans stay null until a callback answers, which lets a wait tell no answer
	 * apart from an answer of false.
	 */
	private volatile String message;
	private volatile Boolean finished, passcodeChanged, backendChanged;
	private volatile boolean deleted;

	private final LogonListener listener = new LogonListener() {
		public void onLogonFinished(String id, boolean success, LogonContext ctx) { message = id; finished = success; }
		public void onSecureStorePasswordChanged(boolean success, String msg) { passcodeChanged = success; }
		public void onBackendPasswordChanged(boolean success) { backendChanged = success; }
		public void onUserDeleted() { deleted = true; }
		public void objectFromSecureStoreForKey() {}
		public void onApplicationSettingsUpdated() {}
		public void registrationInfo() {}
	};

	/** What the calling app writes: init the facade and show its view; then the user taps Log in. */
	private LogonUIFacade open() {
		// Each call builds a new activity and points AppDriver.current at it, so later lookups and
		// clicks act on the screen just shown; the second call in the test plays a returning user.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppDriver.current = activity;
		LogonUIFacade facade = LogonUIFacade.getInstance();
		facade.init(listener, activity, "YOUR_APP_ID");
		activity.setContentView(facade.logon());
		AppDriver.click(R.id.splash_screen_button_login);
		return facade;
	}

	private static void type(int id, String text) {
		type(AppDriver.current.findViewById(id), text);
	}

	/** Types as a user does: the field takes the focus first. */
	private static void type(View field, String text) {
		field.requestFocus();
		((TextView) field).setText(text);
	}

	/** Taps the action bar's button with this label; runs until the listener hears of it or the passcode screen shows. */
	private Boolean tap(String label) {
		// Clearing finished first keeps a callback from an earlier step from ending this wait.
		finished = null;
		View confirm = AppDriver.current.findViewById(R.id.maf_login_screen_confirm_vaultpassword);
		// Which screen is showing decides what ends the wait: from the credentials screen, the
		// passcode confirm field appearing ends it; on the passcode screen, only a listener
		// callback does.
		boolean atPasscode = confirm.isShown();
		ViewGroup bar = (ViewGroup) AppDriver.current.findViewById(R.id.maf_login_screen_actionbar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every Button child whose label matches is clicked; other children are skipped.
			if (bar.getChildAt(i) instanceof Button && label.equals(((Button) bar.getChildAt(i)).getText().toString())) {
				bar.getChildAt(i).performClick();
			}
		}
		// Returns true or false when the listener answered, and null when the passcode screen
		// appeared or the 60-second wait ran out.
		AppDriver.until(() -> finished != null || !atPasscode && confirm.isShown(), 60000);
		return finished;
	}

	private static View edit(View view) {
		// Searches depth first and returns the first EditText in child order, or null; a view is
		// tested itself only after its children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = edit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof EditText ? view : null;
	}

	private void passcodeDialog(boolean change, String current, String next) {
		passcodeChanged = null;
		// With change true, the dialog takes the current, new and repeated passcode; with false,
		// only the current field is filled, after which the test expects no passcode to be set.
		LogonUIFacade.getInstance().changeSecureStorePassword(AppDriver.current, change);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.pass_change_current), current);
		if (change) {
			type(dialog.findViewById(R.id.pass_change_new), next);
			type(dialog.findViewById(R.id.pass_change_repeated), next);
		}
		// Submits the dialog by clicking its view with id 0, then waits up to 10 seconds for the
		// listener.
		dialog.findViewById(0).performClick();
		AppDriver.until(() -> passcodeChanged != null, 10000);
	}

	@Test
	public void onboardsUnlocksChangesPasscodeAndDeletesUser() throws Exception {
		AppDriver.startServer();
		LogonUIFacade facade = open();
		type(R.id.maf_login_screen_edit_supserverurl, "127.0.0.1");
		type(R.id.maf_login_screen_edit_supserverport, String.valueOf(AppDriver.server.port()));
		type(R.id.maf_login_screen_edit_epuser, "APOLLO1");
		type(R.id.maf_login_screen_edit_eppassword, "Wrong#1");
		// A wrong backend password gives false, and the message passed to the listener names the
		// Unauthorized failure; the screen stays up for another try.
		assertEquals(false, tap("Next"));
		assertTrue(message, message.contains("Unauthorized"));

		type(R.id.maf_login_screen_edit_eppassword, "Secret#1");
		// With the right password, tap returns null because the passcode screen appeared before
		// any listener call.
		assertEquals(null, tap("Next"));
		type(R.id.maf_login_screen_edit_vaultpassword, "Secret#12");
		type(R.id.maf_login_screen_confirm_vaultpassword, "Secret#12");
		assertEquals(true, tap("Done"));
		// The connection id stored by onboarding must be one the server holds.
		String connection = facade.getObjectFromSecureStoreFromKey(LogonCore.VAULT_KEY_CONNECTION_ID);
		assertTrue(AppDriver.server.hasConnection(connection));

		// A returning user unlocks the store with the passcode.
		facade.lockSecureStore();
		// Opening again after the lock shows the unlock screen, so only the passcode field is
		// filled.
		open();
		type(R.id.maf_login_screen_edit_vaultpassword, "Other#99");
		// A wrong passcode answers false and leaves the screen open for the right one.
		assertEquals(false, tap("Done"));
		type(R.id.maf_login_screen_edit_vaultpassword, "Secret#12");
		assertEquals(true, tap("Done"));
		assertEquals("APOLLO1", facade.getObjectFromSecureStoreFromKey(LogonCore.VAULT_KEY_ENDPOINT_USER));

		passcodeDialog(true, "Secret#12", "Other#34");
		assertEquals(true, passcodeChanged);
		passcodeDialog(false, "Other#34", null);
		assertEquals(true, passcodeChanged);
		// Confirming the dialog without change turns the passcode off, so isPasscodeSet reports
		// false.
		assertFalse(facade.isPasscodeSet());

		facade.changeBackendPassword(AppDriver.current);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The backend password dialog's field is found as its first EditText rather than by id.
		type(edit(dialog.getWindow().getDecorView()), "Secret#1");
		dialog.findViewById(0).performClick();
		AppDriver.until(() -> backendChanged != null, 10000);
		assertEquals(true, backendChanged);

		// deleted is checked right after deleteUser returns; the server's connection and the local
		// store must both be gone.
		facade.deleteUser();
		assertTrue(deleted);
		assertFalse(AppDriver.server.hasConnection(connection));
		assertFalse(facade.getLogonCore().isStoreAvailable());
	}
}
