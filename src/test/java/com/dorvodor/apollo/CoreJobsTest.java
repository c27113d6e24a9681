package com.dorvodor.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.Log.LogView;
import com.dorvodor.apollo.login.Login;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.registration.Registration;
import com.dorvodor.apollo.registration.SUPClientActivity;
import com.dorvodor.apollo.sync.UpdateProgDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Registration, log-in, sync, version check, log, exit and the main menu, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	/**
	 * Reads the same preferences file the app writes; null means the key was never stored.
	 */
	private static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mSFAPreference", Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/**
	 * Counts the result rows of a query on the app's own database handle, so it needs a completed
	 * registration or sync first; the cursor is closed before returning.
	 */
	private static int rows(String sql) {
		Cursor c = Constants.EventUserHandler.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The "DataTime:LogString" entries that the Log screen lists after a tap on the given filter button. */
	private static List<String> listed(int button) {
		// The click idles the main looper, so the list already shows the chosen filter when it is
		// read below.
		AppDriver.click(button);
		List<String> texts = new ArrayList<>();
		// Each entry is a TextView with id lable under attrib_table, collected depth first, so the
		// order matches the screen.
		for (TextView entry : AppDriver.<TextView>all(AppDriver.current.findViewById(R.id.attrib_table), R.id.lable)) {
			texts.add(entry.getText().toString());
		}
		return texts;
	}

	@Test
	public void launcherSendsUnregisteredDeviceToRegistrationAndRegisteredOneToLogin() {
		AppDriver.launch(SUPClientActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Registration.class), 5000));
		// commit writes synchronously, so the flag is stored before the second launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("mSFAPreference", Context.MODE_PRIVATE).edit()
				.putBoolean("isDeviceRegistered", true).commit();
		AppDriver.launch(SUPClientActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Login.class), 5000));
	}

	@Test
	public void registrationRefusesEmptyFieldsAndWrongPassword() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(Registration.class, null);
		// Both fields are still empty, so the blank-field dialog appears at once, before any
		// request is made.
		AppDriver.click(R.id.register_button);
		assertTrue(AppDriver.dialogShows("Required field cannot be left blank."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.edit_user_code, "APOLLO1");
		AppDriver.type(R.id.edit_user_password, "wrong");
		AppDriver.click(R.id.register_button);
		// A wrong password reaches the server and is reported only by a toast, which can take a
		// while; LoginId must stay unset afterwards.
		assertTrue(AppDriver.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.startsWith("Device authentication failed"), 20000));
		assertEquals(null, pref("LoginId"));
	}

	@Test
	public void registrationSyncsTheDealerAndOffersTheNewerVersion() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(SUPClientActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Registration.class), 5000));
		AppDriver.type(R.id.edit_user_code, "APOLLO1");
		AppDriver.type(R.id.edit_user_password, "Secret#1");
		AppDriver.click(R.id.register_button);
		// While the first sync runs, its progress dialog offers a Cancel button.
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Sync in process, please wait"), 20000));
		// During the first sync the newest dialog is the ProgressDialog, and its negative button
		// is the Cancel button.
		Button cancel = ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Cancel", cancel.getText().toString());
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Sync completed"), 120000));
		assertEquals("0000100001", pref("username"));
		assertTrue(rows("select * from CreditLimits where DealerNo='0000100001'") > 0);
		// The sync keeps credit limits for this dealer only, so no row belongs to any other
		// dealer.
		assertEquals(0, rows("select * from CreditLimits where DealerNo<>'0000100001'"));
		assertTrue(rows("select * from MaterialF4s") > 0);
		// Closing the "Sync completed" dialog leads on to the version check and its update offer.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Latest version of the application is available"), 20000));
		String header = ((TextView) AppDriver.current.findViewById(R.id.tv_dealer_name)).getText().toString();
		// The header holds some name followed by the user code in brackets, so it must be longer
		// than "(APOLLO1)" alone.
		assertTrue(header, header.endsWith("(APOLLO1)") && header.length() > "(APOLLO1)".length());

		// The scheduled sync with nothing to upload downloads every collection again: the dealer's
		// 10 materials in one page, then (990 more on the server) two full pages of the dealer's own.
		Constants.EventUserHandler.execSQL("delete from MaterialF4s");
		fullDownload();
		assertEquals(10, rows("select * from MaterialF4s where DealerNo='0000100001'"));
		// This is the server's live list, so rows added to it are served by the next download.
		List<java.util.Map<String, String>> materials = AppDriver.server.rows("MaterialF4s");
		// Keeps the original size so that the finally block can trim back exactly the added rows.
		int seeded = materials.size();
		try {
			for (int n = 0; n < 990; n++) {
				// Copies the first seeded row so every column is filled, then changes only the
				// dealer and the material number. The numbers run from 300000000 to 300000989, so
				// each one is distinct.
				java.util.Map<String, String> material = new java.util.LinkedHashMap<>(materials.get(0));
				material.put("DealerNo", "0000100001");
				material.put("Material", String.valueOf(300000000 + n));
				materials.add(material);
			}
			fullDownload();
			// The 10 seeded rows plus the 990 added ones make 1000, all for this dealer.
			assertEquals(1000, rows("select * from MaterialF4s where DealerNo='0000100001'"));
			assertEquals(0, rows("select * from MaterialF4s where DealerNo<>'0000100001'"));
		} finally {
			// Removes only the added rows, so the server shows its seeded data again to later
			// tests in the same run.
			materials.subList(seeded, materials.size()).clear();
		}
	}

	/** Runs the scheduled sync (outside create mode) and waits for its download to end without an error. */
	private static void fullDownload() {
		// Clears the done flag first, so the wait below sees only this run's completion and not an
		// earlier one.
		Constants.isCreateFlag = false;
		Constants.FlagForSync = false;
		UpdateProgDialogView.getInstance().callScheduleonexit(AppDriver.current);
		assertTrue(AppDriver.until(() -> Constants.FlagForSync, 60000));
		assertFalse(Constants.FlagForSyncError);
	}

	@Test
	public void loginChecksThePasswordAndForgotPasswordGivesANewOne() throws Exception {
		// Uses a user of its own, because the forgot-password step below replaces this user's
		// password on the server.
		AppDriver.registerAndSync("APOLLO2", "Secret#2");
		AppDriver.launch(SUPClientActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Login.class), 5000));
		// The login screen is prefilled with the user code from registration.
		assertEquals("APOLLO2", ((EditText) AppDriver.current.findViewById(R.id.et_login_username)).getText().toString());
		AppDriver.type(R.id.et_login_password, "");
		AppDriver.click(R.id.login_button);
		assertTrue(AppDriver.dialogShows("Please fill in all the mandatory fields."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		// Secret#1 belongs to APOLLO1, so APOLLO2 is refused with it.
		AppDriver.type(R.id.et_login_password, "Secret#1");
		AppDriver.click(R.id.login_button);
		assertTrue(AppDriver.dialogShows("Please Enter Valid Username and Password."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);

		AppDriver.click(R.id.tv_forget_password);
		// The forgot-password request stores a new password under the password key; the wait ends
		// once that key differs from the old value.
		assertTrue(AppDriver.until(() -> !"Secret#2".equals(pref("password")), 20000));
		String newPassword = pref("password");
		assertTrue(newPassword.length() > 0);
		assertTrue(AppDriver.dialogText().length() > 0);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.et_login_password, newPassword);
		AppDriver.click(R.id.login_button);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));

		AppDriver.launch(Login.class, null);
		// With no active network, login is checked offline against the stored password, and the
		// toast is shown at once.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		AppDriver.type(R.id.et_login_password, newPassword);
		AppDriver.click(R.id.login_button);
		assertEquals("Offline Login. Internet Connection not Available..", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
	}

	@Test
	public void mainMenuOpensEachScreenExitsAndTheLogWorksAfterANewStart() throws Exception {
		// Reflection clears the private static instance field so that the next use of the log
		// builds a new singleton.
		java.lang.reflect.Field logger = LogController.class.getDeclaredField("instance");
		logger.setAccessible(true);
		logger.set(null, null); // as in a new process: the log's singleton opens this test's database
		SUPClientActivity launcher = AppDriver.registerAndSync("APOLLO1", "Secret#1");
		java.util.Map<String, String> version = AppDriver.server.rows("MobileVersions").get(0);
		// With VersionCode 38 no update dialog may appear; the finally block restores 40, which
		// makes the offer show again for the later login.
		version.put("VersionCode", "38");
		try {
			AppDriver.press(DialogInterface.BUTTON_POSITIVE);
			assertFalse(AppDriver.until(() -> AppDriver.dialogShows("Latest version"), 5000));
		} finally {
			version.put("VersionCode", "40");
		}
		Mainmenu menu = (Mainmenu) AppDriver.current;
		// buttons and screens are parallel arrays: the button at index i must start the screen
		// named at the same index.
		int[] buttons = {R.id.bt_myorders, R.id.btn_promotional_stocks, R.id.bt_warranty_and_claims, R.id.bt_myaccount,
				R.id.bt_schemes, R.id.bt_feedback, R.id.bt_video_gallery, R.id.bt_my_points, R.id.bt_contact_us,
				R.id.bt_app_change_password, R.id.bt_app_log};
		String[] screens = {"MyOrders", "LVD", "WarrantyAndClaimsMenu", "MyAccount", "Schemes", "FeedBack",
				"VideoWebView", "MyPoints", "ContactUs", "ChangePassword", "LogView"};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Reads the started intent without launching it, so menu stays the current activity
			// for the next click.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertTrue(started.getComponent().getClassName().endsWith("." + screens[i]));
		}
		menu.findViewById(R.id.bt_app_logout).performClick();
		assertTrue(AppDriver.dialogShows("Do you want to exit from the application?"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		// Destroys the launcher as the app's exit would, so the next launch starts afresh.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(launcher);

		// The device is now registered, so the launcher goes to Login.
		AppDriver.launch(SUPClientActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Login.class), 5000));
		AppDriver.type(R.id.et_login_password, "Secret#1");
		AppDriver.click(R.id.login_button);
		// VersionCode is back at 40, so login shows the update offer again; the negative button
		// dismisses it.
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Latest version"), 20000));
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		menu = (Mainmenu) AppDriver.current;
		menu.findViewById(R.id.bt_app_log).performClick();
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(LogView.class), 5000));
		List<String> all = listed(R.id.all);
		assertFalse(all.isEmpty());
		shadowOf(AppDriver.current).clickMenuItem(R.id.send);
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Device log is exported to SD card /sdcard/"), 5000));
		String shown = AppDriver.dialogText();
		// The exported file's name is the text after the last slash, for example "…/sdcard/x.xml"
		// gives "x.xml", and it is looked up in external storage.
		File file = new File(Environment.getExternalStorageDirectory(), shown.substring(shown.lastIndexOf('/') + 1));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		int count = 0;
		// For each level filter, the listed entries must match, in order, the exported elements
		// whose tag is that button's resource entry name.
		for (int type : new int[] {R.id.Debug, R.id.Info, R.id.Warning, R.id.Error}) {
			List<String> entries = listed(type);
			NodeList exported = xml.getElementsByTagName(AppDriver.current.getResources().getResourceEntryName(type));
			assertEquals(entries.size(), exported.getLength());
			for (int i = 0; i < entries.size(); i++) {
				assertEquals(entries.get(i), exported.item(i).getTextContent());
			}
			count += entries.size();
		}
		// Every entry falls under exactly one level, so the four counts must add up to the All
		// list.
		assertEquals(all.size(), count);
		// Each test gets a new external storage folder, but FileProvider keeps an earlier test's roots in a static cache.
		java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the export starts a chooser, which wraps the mail intent in EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail app gets the export as a content URI it may read, and the file stays while the chooser is open.
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(file.exists());
		// Querying the content URI must report the same name and size as the exported file.
		try (Cursor sent = AppDriver.current.getContentResolver().query(stream, null, null, null, null)) {
			assertTrue(sent.moveToFirst());
			assertEquals(file.getName(), sent.getString(sent.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(file.length(), sent.getLong(sent.getColumnIndexOrThrow(OpenableColumns.SIZE)));
		}
		// Handing RESULT_OK for the chooser back to the activity makes it show the "Mail sent."
		// toast.
		shadowOf(AppDriver.current).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals("Mail sent.", ShadowToast.getTextOfLatestToast());

		// Selects All so that the list refresh after the deletion covers every entry.
		AppDriver.click(R.id.all);
		shadowOf(AppDriver.current).clickMenuItem(R.id.deletelog);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.dialogShows("Log deleted Successfully"));
		assertTrue(listed(R.id.all).isEmpty());
		// menu is still alive behind the Log screen, so its buttons can be clicked directly.
		menu.findViewById(R.id.bt_my_points).performClick();
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(MyPoints.class), 5000));
		menu.findViewById(R.id.bt_app_log).performClick();
		// listed clicks the Info filter on each poll, which refreshes the list until the MyPoints
		// sync entry appears.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(LogView.class)
				&& listed(R.id.Info).toString().contains("MyPoints synced successfully"), 20000));
	}
}
