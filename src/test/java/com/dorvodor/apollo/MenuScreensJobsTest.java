package com.dorvodor.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.changepassword.ChangePassword;
import com.dorvodor.apollo.changepassword.UpdatePassword;
import com.dorvodor.apollo.commercialPolicies.CommercialPolicies;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.feedback.FeedBackDetails;
import com.dorvodor.apollo.feedback.FeedbackEntry;
import com.dorvodor.apollo.feedback.MyFeedback;
import com.dorvodor.apollo.login.Login;
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.schemes.ExploreSchemeWebView;
import com.dorvodor.apollo.schemes.ExploreSchemeWebViewAcc;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.schemes.SchemesDetails;
import com.dorvodor.apollo.videoGallery.VideoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Calendar;


/** The jobs of schemes, points, contact us, video, policies, change password and feedback, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensJobsTest {

	/** Registers, closes the sync and update dialogs and taps the main menu button. */
	private static void open(String user, String password, int button, Class<?> screen) throws Exception {
		AppDriver.registerAndSync(user, password);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.until(() -> AppDriver.dialogShows("update the application"), 20000);
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		tap(button, screen);
	}

	private static void tap(int button, Class<?> screen) {
		AppDriver.click(button);
		assertTrue(AppDriver.until(() -> screen.isInstance(AppDriver.current), 10000));
	}

	/** Waits until the current list shows at least n rows. */
	private static ListAdapter rows(int n) {
		assertTrue(AppDriver.until(() -> {
			ListAdapter a = ((ListActivity) AppDriver.current).getListAdapter();
			return a != null && a.getCount() >= n;
		}, 20000));
		return ((ListActivity) AppDriver.current).getListAdapter();
	}

	/** The row as the list draws it. */
	private static View row(int i) {
		ListActivity list = (ListActivity) AppDriver.current;
		return list.getListAdapter().getView(i, null, list.getListView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(int id) {
		return text(AppDriver.current.getWindow().getDecorView(), id);
	}

	/** The texts inside the view in screen order, each followed by "|". */
	private static String all(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(all(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** The action and address of the next activity the app started, such as a dial. */
	private static String started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getAction() + " " + next.getData();
	}

	private static String loaded(int webView) {
		return shadowOf((WebView) AppDriver.current.findViewById(webView)).getLastLoadedUrl();
	}

	/** The schemes list, a scheme's grid and the two explore pages. */
	@Test
	public void schemes() throws Exception {
		open("APOLLO1", "Secret#1", R.id.bt_schemes, Schemes.class);
		Schemes schemes = (Schemes) AppDriver.current;
		rows(3);
		assertEquals("Diwali PCR booster 2026", text(row(0), R.id.tv_scheme_id));
		assertEquals("Two wheeler volume plan", text(row(2), R.id.tv_scheme_id));
		row(2).performClick();
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(SchemesDetails.class), 5000));
		// The header row, then the values; the bonus slab has no value yet.
		assertEquals("Target qty|Achieved qty|Payout per tyre|Bonus slab|400|412|12.00||",
				all(AppDriver.current.findViewById(R.id.ll_scheme_header)));
		AppDriver.current = schemes;
		tap(R.id.iv_scheme, ExploreSchemeWebView.class);
		assertTrue(loaded(R.id.delivery_dispatch_webview).equals("http://schemes.example/Home/SamparkLogin?UserCode=UK0001"));
		AppDriver.current = schemes;
		tap(R.id.iv_scheme1, ExploreSchemeWebViewAcc.class);
		String acc = loaded(R.id.delivery_dispatch_webview_Acc);
		assertTrue(acc, acc.startsWith("https://portal.example/micro/login?token="));
		String[] token = URLDecoder.decode(acc.substring(acc.indexOf('=') + 1), "UTF-8").split("\\|");
		assertEquals(2, token.length);
	}

	/** Points per scheme. */
	@Test
	public void myPoints() throws Exception {
		open("APOLLO1", "Secret#1", R.id.bt_my_points, MyPoints.class);
		assertEquals(3, rows(3).getCount());
		assertEquals("SCH2026Q3", text(row(0), R.id.tv_my_points_scheme));
		assertEquals("1250.000", text(row(0), R.id.tv_my_points));
	}

	/** Synced contacts, their dial buttons and the help line. */
	@Test
	public void contactUs() throws Exception {
		open("APOLLO1", "Secret#1", R.id.bt_contact_us, ContactUs.class);
		assertEquals(3, rows(3).getCount());
		View first = row(0);
		assertEquals("Rahul Mehta", text(first, R.id.tv_contactus_name));
		assertEquals("Regional office New Delhi: Mon-Sat 9:30-18:00", text(R.id.tv_contact_bpsc_text));
		first.findViewById(R.id.tv_contact_call).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:9810011111", started());
		AppDriver.click(R.id.tv_contact_bpsc_call);
		assertEquals(Intent.ACTION_DIAL + " tel:1800-555-0100", started());
	}

	/** The video gallery page for the login id. */
	@Test
	public void videoGallery() throws Exception {
		open("APOLLO1", "Secret#1", R.id.bt_video_gallery, VideoWebView.class);
		assertEquals("https://videogallery.example/home?un='QVBPTExPMQ=='", loaded(R.id.video_gallery_webview));
	}

	/** The policies page, which nothing in the app starts. */
	@Test
	public void commercialPolicies() throws Exception {
		AppDriver.registerAndSync("APOLLO1", "Secret#1");
		AppDriver.launch(CommercialPolicies.class, new Intent(AppDriver.current, CommercialPolicies.class));
		assertEquals("0000100001", text(R.id.tv_dealer_name));
	}

	/** A mistyped confirmation is refused; the new password is sent, stored and used at the next login; UpdatePassword's checks. */
	@Test
	public void changePassword() throws Exception {
		// A user of its own: the new password stays on the stand-in server for the rest of the run.
		open("APOLLO3", "Secret#4", R.id.bt_app_change_password, ChangePassword.class);
		assertEquals("", text(R.id.et_CurrentPwd));
		AppDriver.type(R.id.et_CurrentPwd, "Secret#4");
		AppDriver.type(R.id.et_NewPwd, "Newpass#7");
		AppDriver.type(R.id.et_ConfirmPwd, "Newpass#8");
		AppDriver.click(R.id.bt_Confirm);
		assertTrue(AppDriver.dialogShows("Passwords dont match"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.et_ConfirmPwd, "Newpass#7");
		AppDriver.click(R.id.bt_Confirm);
		assertTrue(AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("Password changed successfully"), 30000));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Login.class), 5000));
		AppDriver.type(R.id.et_login_username, "APOLLO3");
		AppDriver.type(R.id.et_login_password, "Secret#4");
		AppDriver.click(R.id.login_button);
		assertTrue(AppDriver.dialogShows("Please Enter Valid Username and Password."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.et_login_password, "Newpass#7");
		AppDriver.click(R.id.login_button);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		tap(R.id.bt_my_points, MyPoints.class);
		rows(1);
		assertEquals("2500.000", text(row(0), R.id.tv_my_points));
		// UpdatePassword, which nothing starts, only checks its two fields.
		AppDriver.launch(UpdatePassword.class, new Intent(AppDriver.current, UpdatePassword.class));
		AppDriver.click(R.id.bt_Confirm);
		assertTrue(AppDriver.dialogShows("Please enter all the fields."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.et_NewPwd, "Newpass#8");
		AppDriver.type(R.id.et_ConfirmPwd, "Newpass#9");
		AppDriver.click(R.id.bt_Confirm);
		assertTrue(AppDriver.dialogShows("Passwords dont match"));
	}

	/** Selects the Billing feedback category. */
	private static void billing() {
		Spinner category = AppDriver.current.findViewById(R.id.sp_feedback_category);
		for (int i = 0; i < category.getCount(); i++) {
			if ("Billing".equals(category.getItemAtPosition(i))) {
				category.setSelection(i);
			}
		}
		AppDriver.run(300);
	}

	/** An empty comment is refused; a feedback given while the server is down goes with the next, then both are listed for the last 15 days and one opened. */
	@Test
	public void feedback() throws Exception {
		open("APOLLO1", "Secret#1", R.id.bt_feedback, FeedBack.class);
		tap(R.id.bt_feedback_entry, FeedbackEntry.class);
		AppDriver.click(R.id.bt_feedback_submit);
		assertTrue(AppDriver.dialogShows("Please enter feedback"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		billing();
		// Feedback given while the server is down stays on the device and goes with the next one.
		AppDriver.type(R.id.et_feedback_comment, "Delivery came a day late");
		int port = AppDriver.server.port();
		AppDriver.server.stop();
		AppDriver.click(R.id.bt_feedback_submit);
		assertTrue(AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("FeedBack sync completed with errors"), 30000));
		AppDriver.server = standin.StandInServer.start(port);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		tap(R.id.bt_feedback, FeedBack.class);
		tap(R.id.bt_feedback_entry, FeedbackEntry.class);
		billing();
		AppDriver.type(R.id.et_feedback_comment, "Freight on invoice 611000140 is wrong");
		AppDriver.click(R.id.bt_feedback_submit);
		assertTrue(AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("Thank You for providing"), 30000));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		tap(R.id.bt_feedback, FeedBack.class);
		tap(R.id.bt_my_feedback, MyFeedback.class);
		assertEquals(5, rows(5).getCount());
		assertEquals("Billing", text(row(0), R.id.tv_feedback_category));
		assertEquals("Billing", text(row(1), R.id.tv_feedback_category));
		assertEquals("Delivery", text(row(2), R.id.tv_feedback_category));
		// A range longer than 15 days is refused.
		AppDriver.click(R.id.bt_feedback_from_calander);
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -20);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.click(R.id.bt_feedback_detials_submit);
		assertTrue(AppDriver.dialogText(), AppDriver.dialogShows("cannot be more than 15 days"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		row(0).performClick();
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(FeedBackDetails.class), 5000));
		assertEquals("Freight on invoice 611000140 is wrong", text(R.id.tv_feedback_details_dealerCom));
		assertEquals("Billing", text(R.id.tv_feedback_details_category));
	}
}
