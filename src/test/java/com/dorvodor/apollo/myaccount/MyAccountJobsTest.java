/*
 * Robolectric tests that drive each My Account screen through AppDriver, logged in as APOLLO1, and
 * check what the app shows against the server's data. Every test calls open, which registers,
 * syncs and walks from the main menu through the My Account hub to one screen. The test then polls
 * with AppDriver.until until that screen's list or fields fill, and reads the values back through
 * the helpers. AppDriver.current is the activity on screen; every helper reads it, so a helper
 * only works once the expected screen is current. Dialogs are found through AppDriver's dialog
 * text and ShadowDialog.
 */
package com.dorvodor.apollo.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The My Account jobs, each from the launcher through the main menu's My Account hub, as APOLLO1. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobsTest {

	/** Registers and syncs, dismisses the version offer, opens My Account and taps one of its buttons. */
	private static void open(int button, Class<? extends Activity> screen) throws Exception {
		AppDriver.registerAndSync("APOLLO1", "Secret#1");
		// Presses the positive button of the dialog that is up once registration and sync return.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		// The version offer may not appear: until then returns false after 15 s, and the test goes
		// on without pressing anything.
		if (AppDriver.until(() -> AppDriver.dialogShows("Latest version"), 15000)) {
			AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		}
		// Split out so a test that has come back to the main menu can enter My Account again
		// without registering a second time.
		reopen(button, screen);
	}

	/**
	 * Precondition: the main menu is current, since bt_myaccount is looked up in
	 * AppDriver.current. Each wait fails the test if its screen is not on top within 5 s.
	 */
	private static void reopen(int button, Class<? extends Activity> screen) {
		AppDriver.click(R.id.bt_myaccount);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(MyAccount.class), 5000));
		AppDriver.click(button);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(screen), 5000));
	}

	private static ListAdapter list() {
		// Fails with a ClassCastException if the current screen is not a ListActivity, and returns
		// null while no adapter has been set yet.
		return ((ListActivity) AppDriver.current).getListAdapter();
	}

	private static boolean rows(int count) {
		// The null check lets polling go on quietly before the adapter exists; list() reads
		// AppDriver.current again on each call.
		return list() != null && list().getCount() == count;
	}

	private static View row(int row) {
		// A null convertView makes the adapter build a new row view on every call, so two calls
		// for one row give two separate views.
		return list().getView(row, null, ((ListActivity) AppDriver.current).getListView());
	}

	/** The text a list row shows in its view with that id. */
	private static String cell(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	private static String text(int id) {
		return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
	}

	private static void select(int spinner, int position) {
		((Spinner) AppDriver.current.findViewById(spinner)).setSelection(position);
		// Lets the app react to the new selection for 200 ms before the test reads or clicks
		// anything.
		AppDriver.run(200);
	}

	/** Types into the text field of the newest dialog (an OTP prompt). */
	private static void typeInDialog(String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The decor view holds the dialog's whole view tree. If it has no EditText, findEdit
		// returns null and this line throws.
		findEdit(dialog.getWindow().getDecorView()).setText(value);
	}

	/**
	 * Depth-first search in child order that returns the first EditText it meets, or null if there
	 * is none.
	 */
	private static EditText findEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEdit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(String dialog) {
		// The failure message carries the dialog text that was shown, so a wrong dialog is visible
		// in the report.
		assertTrue("waited for " + dialog + ", shown: " + AppDriver.dialogText(),
				AppDriver.until(() -> AppDriver.dialogShows(dialog), 20000));
	}

	@Test
	public void accountSummary() throws Exception {
		open(R.id.bt_account_summary, AccountSummary.class);
		// The list fills only after the data arrives, so the test polls for exactly four rows for
		// up to 20 s.
		assertTrue(AppDriver.until(() -> rows(4), 20000));
		assertEquals("TBR1", cell(1, R.id.tv_accsum_rastype));
		assertEquals("800000.00", cell(1, R.id.tv_accsum_limit));
		assertEquals("356000.00", cell(1, R.id.tv_accsum_net_outstanding));
		assertEquals("444000.00", cell(1, R.id.tv_accsum_ava_limit));
		// The CCFL row shows its bank limit, under the "Bank limit" label.
		TextView bankLimit = row(3).findViewById(R.id.tv_bank_limit);
		assertEquals("150000.00", bankLimit.getText().toString());
		assertEquals(View.VISIBLE, bankLimit.getVisibility());
		// The label is looked up on the screen rather than in the row, so this checks that the
		// screen-level label is shown.
		assertEquals(View.VISIBLE, AppDriver.current.findViewById(R.id.tv_bank_limit_label).getVisibility());
	}

	@Test
	public void accountStatementAndBalanceConfirmation() throws Exception {
		open(R.id.bt_account_statement, AccountStatementAndBalance.class);
		// Spinner positions are zero-based, so 10 selects the eleventh entry.
		select(R.id.sp_account_month, 10); // Nov
		select(R.id.sp_account_year, 1); // this year
		AppDriver.click(R.id.bt_acc_mon_year_details);
		assertTrue(AppDriver.until(() -> rows(4), 20000));
		assertEquals("141110004", cell(0, R.id.tv_acc_document_no));
		assertEquals("-12,000", cell(0, R.id.tv_acc_cr_dr_amount));
		assertEquals("+48,250", cell(3, R.id.tv_acc_cr_dr_amount));
		// The balances are read through text(), so these views must be TextViews.
		assertEquals("184,000", text(R.id.sp_account_opening_balance));
		assertEquals("187,850", text(R.id.sp_account_closing_balance));

		AppDriver.click(R.id.bt_acc_confirm);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE); // Re-Confirm
		waitFor("Please enter the OTP");
		// Confirming an empty field brings up the invalid-OTP dialog; dismissing it at 139 brings
		// the prompt back.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE); // nothing typed
		waitFor("Please enter valid OTP");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		waitFor("Please enter the OTP");
		// Asks the server for the OTP it issued for this request name and user, and types it into
		// the prompt.
		typeInDialog(AppDriver.server.otp("RequestACSMTOTP", ClientConfigurationController.username));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		waitFor("Thanks for confirming your balance");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE); // the month is read again
		// Waiting for both no dialog and four rows makes sure the reload after confirming has
		// finished before the second confirm.
		assertTrue(AppDriver.until(() -> AppDriver.dialogText() == null && rows(4), 20000));
		AppDriver.click(R.id.bt_acc_confirm);
		waitFor("You have already confirmed the balance for this month");
	}

	@Test
	public void creditNotesAndGstReports() throws Exception {
		open(R.id.bt_credit_note, CreditNote.class);
		// Keeps the prefilled year so it can be typed back in after the empty-year check.
		String year = text(R.id.edit_credit_year);
		AppDriver.type(R.id.edit_credit_year, "");
		AppDriver.click(R.id.bt_credit_submit);
		waitFor("Please enter Year");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.edit_credit_year, year);
		select(R.id.sp_credit_month_year, 10); // Nov
		AppDriver.click(R.id.bt_credit_submit);
		// The row count and the total are polled together, because the rows can be present before
		// the total shows.
		assertTrue(AppDriver.until(() -> rows(2) && "12,975".equals(text(R.id.tv_credit_note_total_ord_val)), 20000));
		assertTrue(cell(0, R.id.tv_document_no).startsWith("901000"));
		row(1).performClick();
		waitFor("Turnover discount");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);

		select(R.id.sp_gst_n_nongst, 1); // GST
		select(R.id.sp_gst_report, 1); // Debit note
		AppDriver.click(R.id.bt_credit_submit);
		// Requiring no dialog waits out any progress dialog as well as the new rows.
		assertTrue(AppDriver.until(() -> rows(1) && AppDriver.dialogText() == null, 20000));
		assertEquals("72100003", cell(0, R.id.tv_document_no));
		assertEquals("INV100302", cell(0, R.id.invoice_amount));
		assertEquals("3599.00", cell(0, R.id.tv_total_amount));
	}

	@Test
	public void outstandingInvoices() throws Exception {
		open(R.id.bt_outstanding_invoice, OutstandingInvoice.class);
		// The screen asks for invoices dated from 31-61 days back (see its onCreate) up to today.
		assertTrue(AppDriver.until(() -> rows(3), 20000));
		assertEquals("157,800", text(R.id.tv_net_out_standing_total));
		assertEquals("611000121", cell(0, R.id.tv_out_invoiceno));
		// The row shows the amount without grouping, while the screen total at 181 has it.
		assertEquals("121500", cell(0, R.id.tv_net_outstanding));
	}

	@Test
	public void pendingCheques() throws Exception {
		open(R.id.bt_pending_cheques, PendingChequeReports.class);
		// The pending-cheques dialog comes before the list can be checked.
		waitFor("You have following cheques pending");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> rows(3), 5000));
		assertEquals("611000131", cell(1, R.id.tv_invoice_num));
		assertEquals("121,500", cell(1, R.id.tv_invoice_amount));
	}

	@Test
	public void rotationalTurnover() throws Exception {
		open(R.id.bt_rotational_turnover, RotationalTurnover.class);
		assertTrue(AppDriver.until(() -> rows(3), 20000));
		assertEquals("2,480,000.00", cell(1, R.id.tv_rott_turnover));
		select(R.id.sp_quarter_vlaues, 1); // Q2
		AppDriver.click(R.id.bt_rot_submit);
		assertTrue(AppDriver.until(() -> rows(3) && cell(1, R.id.tv_rott_turnover).equals("2,108,000.00"), 20000));
		assertEquals("2.63", cell(1, R.id.tv_rot_rotation));
		select(R.id.sp_quarter_vlaues, 3); // Q4 (Jan-Mar) of the fiscal year before: its second year is sent
		select(R.id.sp_years_vlaues, 1);
		AppDriver.click(R.id.bt_rot_submit);
		assertTrue(AppDriver.until(() -> rows(3) && cell(1, R.id.tv_rott_turnover).equals("2,640,000.00"), 20000));
		assertEquals("2026", cell(1, R.id.tv_rot_year));
	}

	@Test
	public void dealerProfileViewAndUpdate() throws Exception {
		open(R.id.bt_dealer_profile, DealerProfile.class);
		// Polls until the loaded profile fills the contact field.
		assertTrue(AppDriver.until(() -> text(R.id.et_dealer_cont_no).equals("9810012345"), 20000));
		assertEquals("Najafgarh Road", text(R.id.et_dealer_street));
		// An empty contact number should fail validation when Update is pressed.
		AppDriver.type(R.id.et_dealer_cont_no, "");
		AppDriver.type(R.id.et_dealer_cont_person, "Suresh Sharma");
		AppDriver.type(R.id.et_dealer_Email_id, "suresh@sharmatyres.example");
		AppDriver.click(R.id.bt_dealer_update);
		waitFor("Enter valid Contact No");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.type(R.id.et_dealer_cont_no, "9810099999");
		AppDriver.click(R.id.bt_dealer_update);
		waitFor("Please click OK to submit updated dealer data");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		waitFor("Please enter the OTP");
		typeInDialog(AppDriver.server.otp("RequestOTP", ClientConfigurationController.username));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		waitFor("Dealer profile updated successfully");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		// The success dialog leads back to the main menu, which is where reopen must start.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		reopen(R.id.bt_dealer_profile, DealerProfile.class);
		// The new values come back when the profile is read again, so the update was stored.
		assertTrue(AppDriver.until(() -> text(R.id.et_dealer_cont_no).equals("9810099999"), 20000));
		assertEquals("Suresh Sharma", text(R.id.et_dealer_cont_person));
		assertEquals("suresh@sharmatyres.example", text(R.id.et_dealer_Email_id));
	}

	@Test
	public void offTakeReport() throws Exception {
		open(R.id.bt_off_take, OffTake.class);
		// Before submit the adapter exists but is empty; list() would be null otherwise and the
		// call would throw.
		assertEquals(0, list().getCount());
		AppDriver.click(R.id.bt_off_take_submit);
		assertTrue(AppDriver.until(() -> rows(4) && AppDriver.dialogText() == null, 30000));
		assertEquals("AMAZER 4G LIFE 185/65 R15 TL", cell(0, R.id.tv_off_material_desc));
		assertEquals("22,080", cell(0, R.id.tv_off_total_sales));
		select(R.id.sp_offtake_brand, 2); // Amazer
		// Checked straight after select with no polling, so the filter must act within select's
		// 200 ms run.
		assertTrue(rows(2));
		select(R.id.sp_offtake_tyre_size, 1); // 185/65 R15
		assertTrue(rows(1));
		assertEquals("5", cell(0, R.id.tv_off_quantity));
		select(R.id.sp_offtake_category, 1); // Truck Bus
		assertTrue(rows(2));
		assertEquals("279,936", cell(1, R.id.tv_off_total_sales));

		// More than one page (500 rows) for October.
		List<Map<String, String>> server = AppDriver.server.rows("OffTakes");
		List<Map<String, String>> october = new ArrayList<>();
		for (int i = 0; i < 520; i++) {
			// Each copy keeps the first row's other fields; materials run from 300000000 to
			// 300000519, so no two are the same.
			Map<String, String> row = new LinkedHashMap<>(server.get(0));
			row.put("MonthFrom", "10");
			row.put("Material", String.valueOf(300000000 + i));
			october.add(row);
		}
		server.addAll(october);
		try {
			select(R.id.sp_offtake_category, 0);
			select(R.id.sp_offtake_month_from, 9); // Oct
			AppDriver.click(R.id.bt_off_take_submit);
			assertTrue(AppDriver.until(() -> AppDriver.dialogText() == null, 60000));
			// All 520 rows appear, more than the one page of 500.
			assertEquals(520, list().getCount());
		} finally {
			server.removeAll(october);
		}
	}

	@Test
	public void tdsCertificateQuarters() throws Exception {
		open(R.id.bt_tds_certificate, TDSCertificate.class);
		Spinner quarter = AppDriver.current.findViewById(R.id.sp_tdsquarter_values);
		// Four quarters, with Q3 at zero-based position 2.
		assertEquals(4, quarter.getCount());
		assertEquals("Q3", quarter.getItemAtPosition(2));
		AppDriver.click(R.id.bt_tds_cer_back);
		// The back button finishes the screen.
		assertTrue(AppDriver.current.isFinishing());
	}
}
