/*
 * Drives the app under Robolectric through the warranty, claim, service-contact and
 * promotional-stock screens, and checks dialog text, list rows and field values that come back
 * from the server. Every test starts with openFromMenu, which registers, syncs, closes the startup
 * dialogs and taps a main-menu button. The helpers then find views by id on AppDriver.current, the
 * activity the shared driver treats as showing. Waits go through AppDriver.until with a condition
 * and a time limit, and its result is asserted wherever a miss must fail the test. AppDriver's
 * static current activity and server are shared by all tests, and registerClaim and claims
 * reassign them partway through.
 */
package com.dorvodor.apollo.warrantyandclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.lvdStock.LVDRequestList;
import com.dorvodor.apollo.lvdStock.LVDStock;
import com.dorvodor.apollo.lvdStock.LVDStockRequest;
import com.dorvodor.apollo.mainmenu.Mainmenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The warranty, claim and promotional stock jobs, each run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimsJobsTest {

	/** Registers, closes the sync and update dialogs and taps a main menu button. */
	private static void openFromMenu(int button) throws Exception {
		AppDriver.registerAndSync("APOLLO1", "Secret#1");
		// The positive press answers the dialog that follows the sync. The update prompt comes
		// later, so it is waited for before the negative button refuses it.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.until(() -> AppDriver.dialogShows("update the application"), 20000);
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		// Checking for the main menu here makes a failed registration stop the test at this point
		// rather than at a missing button.
		assertTrue(AppDriver.onScreen(Mainmenu.class));
		AppDriver.click(button);
		// The pause lets the tapped button's screen come up before the caller looks for its views.
		AppDriver.run(300);
	}

	/**
	 * Selects the first item whose string form contains the text, so a partial label is enough. If
	 * nothing matches, it fails and reports the item count.
	 */
	private static void pick(int spinner, String text) {
		Spinner s = AppDriver.current.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// String.valueOf turns any adapter item, including null, into text, so non-string
			// spinners can be searched too.
			if (String.valueOf(s.getItemAtPosition(i)).contains(text)) {
				s.setSelection(i);
				// The pause lets whatever reacts to the new selection, such as a list filter, run
				// before the caller checks the screen.
				AppDriver.run(300);
				return;
			}
		}
		throw new AssertionError(text + " not in spinner: " + s.getCount());
	}

	/** The views with the id on the current screen, in screen order. */
	private static <T extends View> List<T> all(int id) {
		// Searching from the decor view covers the whole window and returns every match, whereas
		// findViewById returns only the first.
		return AppDriver.all(AppDriver.current.getWindow().getDecorView(), id);
	}

	/** Taps into a field (it takes the focus; Robolectric's activity reports it only when told) and types. */
	private static void typeInto(EditText field, String text) {
		field.requestFocus();
		shadowOf(AppDriver.current).setCurrentFocus(field);
		field.setText(text);
		// The short run lets any listener on the field react to the new text.
		AppDriver.run(100);
	}

	private static String text(int id) {
		// The cast to TextView also covers EditText fields, because EditText extends TextView.
		return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog with the text and closes it with Ok. */
	private static void ok(String text) {
		// The assertion message carries the dialog that is showing, so a timeout reports what
		// appeared instead.
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows(text), 30000));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** On the tyre list: picks the brand, ticks the materials, adds them to the cart the times given and goes on. */
	private static void addTyres(int times, String... materials) {
		// This wait's result is not asserted, so a missing list screen shows up as a failure in
		// pick.
		AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatList.class), 5000);
		pick(R.id.sp_warranty_brand, "Amazer");
		// Names and checkboxes both come in screen order, so a material's index in names is also
		// the index of its checkbox.
		List<String> names = texts(R.id.text_warranty_matdesc);
		assertEquals(3, names.size());
		// An unknown material gives indexOf -1, and get(-1) then throws, which stops the test.
		for (String material : materials) {
			((CheckBox) all(R.id.check_warranty_create).get(names.indexOf(material))).setChecked(true);
		}
		// Each tap adds all the ticked materials again and must be confirmed. For example, times 5
		// with one material confirms five additions.
		for (int i = 0; i < times; i++) {
			AppDriver.click(R.id.bt_addwarranty);
			ok("Selected materials added to cart");
		}
		// Next leads to the review screen, where the cart's limits are checked.
		AppDriver.click(R.id.bt_warranty_next);
	}

	/** Invoice and customer, two tyres of one material with RHP, the OTP, the server's numbers, the warranty's one header and two tyres. */
	@Test
	public void registerWarranty() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.register_warranty);
		AppDriver.until(() -> AppDriver.onScreen(RegisterWarranty.class), 5000);
		AppDriver.type(R.id.et_warranty_invoiceno, "INV7701");
		AppDriver.type(R.id.et_warranty_cus_mobileno, "9876543210");
		// The mobile lookup fills in the customer's name and pin from the server. The wait ends
		// only when the name has arrived.
		AppDriver.click(R.id.bt_warranty_cust_mobileno);
		assertTrue(AppDriver.until(() -> text(R.id.et_warranty_cust_name).equals("Vikram Singh"), 20000));
		assertEquals("110027", text(R.id.et_warranty_pin));
		// A four-digit pin is typed first so that next must refuse it before the full six-digit
		// pin is accepted.
		AppDriver.type(R.id.et_warranty_pin, "1100");
		AppDriver.click(R.id.bt_register_warranty_next);
		ok("Enter valid Pin Code");
		AppDriver.type(R.id.et_warranty_pin, "110027");
		AppDriver.click(R.id.bt_register_warranty_next);
		// Five additions of one material go past the limit of four per material, which the next
		// dialog reports.
		addTyres(5, "AMAZER 4G LIFE 185/65 R15 TL");
		ok("You cannot add more than 4 items for the same material.");
		addTyres(2, "AMAZER 4G LIFE 185/65 R15 TL"); // the refused five left the cart: two tyres now
		// The review screen shows one serial field per tyre, so two additions of one material give
		// two rows.
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatReview.class) && all(R.id.edit_warranty_quantity).size() == 2, 20000));

		List<EditText> serials = all(R.id.edit_warranty_quantity);
		typeInto(serials.get(0), "1026");
		typeInto(serials.get(1), "1126");
		List<CheckBox> rhp = all(R.id.ch_warranty_check);
		// The rows are the same material, so ticking RHP on the first row is expected to tick the
		// second as well, which the assertion then checks.
		rhp.get(0).setChecked(true);
		AppDriver.run(200);
		assertTrue(rhp.get(1).isChecked());
		AppDriver.click(R.id.bt_warranty_review_submit);
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Enter OTP received"), 20000));
		// The latest dialog is the OTP prompt, and its custom view is the EditText that takes the
		// code.
		AlertDialog otpDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(otpDialog).getView()).setText(AppDriver.server.otp("Warranty", "9876543210"));
		// The code typed comes from the server's record for this document type and mobile number.
		// The positive button submits it.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue("popup: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("created successfully"), 60000));
		// The expected message is the RHP card number, a newline, and then the seven-digit
		// warranty document number.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().matches("RHP card number is:RHP\\d+\n Warranty document number \\d{7} created successfully"));
		// (?s) lets .* run across the newline. For example, "...number 1234567 created
		// successfully" yields "1234567"; "card number is" does not match because digits must
		// follow.
		String number = AppDriver.dialogText().replaceAll("(?s).* number (\\d+) .*", "$1");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		AppDriver.click(R.id.bt_warranty_and_claims);
		AppDriver.until(() -> AppDriver.onScreen(WarrantyAndClaimsMenu.class), 5000);
		AppDriver.click(R.id.warranty_history);
		// rowTexts reads rows through the adapter, so the new warranty is found even if it lies
		// below the visible part of the list.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(WarrantyHistory.class) && rowTexts(R.id.tv_warranty_no).contains(number), 20000));
		rows().get(rowTexts(R.id.tv_warranty_no).indexOf(number)).performClick();
		AppDriver.until(() -> AppDriver.onScreen(WarrantyDetails.class), 5000);
		// The invoice number appears exactly once among the values, which shows the warranty has
		// one header.
		assertEquals(1, Collections.frequency(texts(R.id.item_value), "INV7701"));
		// Switching the review spinner to items lists each tyre under its own "Item # n" heading.
		pick(R.id.sp_warranty_review, "Item");
		assertEquals(List.of("Item # 1", "Item # 2"), texts(R.id.item_heading));
		assertTrue(texts(R.id.item_value).containsAll(List.of("1026", "1126", "185/65 R15", "15 inch", "AMAZER 4G LIFE 185/65 R15 TL")));
	}

	/** RHP is for tyres of one material only: ticking it in a cart of two materials is refused and clears the ticks. */
	@Test
	public void rhpRefusedOnMixedMaterials() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.register_warranty);
		AppDriver.until(() -> AppDriver.onScreen(RegisterWarranty.class), 5000);
		// Every customer field is typed by hand here, so no lookup is involved.
		AppDriver.type(R.id.et_warranty_invoiceno, "INV7703");
		AppDriver.type(R.id.et_warranty_cus_mobileno, "9876543210");
		AppDriver.type(R.id.et_warranty_cust_name, "Vikram Singh");
		AppDriver.type(R.id.et_warranty_pin, "110027");
		AppDriver.type(R.id.et_warranty_email, "vikram.s@example.com");
		AppDriver.click(R.id.bt_register_warranty_next);
		// One addition with two materials ticked gives two review rows, one per material.
		addTyres(1, "AMAZER 4G LIFE 185/65 R15 TL", "AMAZER XL 195/60 R15 TL");
		AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatReview.class) && all(R.id.edit_warranty_quantity).size() == 2, 20000);
		List<EditText> serials = all(R.id.edit_warranty_quantity);
		typeInto(serials.get(0), "1026");
		typeInto(serials.get(1), "1126");
		// The row holding the second material is found by its description, so the test does not
		// rely on the review order.
		int xl = texts(R.id.tv_warranty_matdesc).indexOf("AMAZER XL 195/60 R15 TL");
		List<CheckBox> rhp = all(R.id.ch_warranty_check);
		rhp.get(xl).setChecked(true);
		ok("In case of RHP warranty, only same materials can be added. Please remove other items to proceed.");
		// After the refusal dialog, neither row may be left ticked.
		assertTrue("RHP left ticked", !rhp.get(0).isChecked() && !rhp.get(1).isChecked());
	}

	/** A serial typed into the last review row after the first row is deleted stays with that row and is registered. */
	@Test
	public void serialAfterDeletingARow() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.register_warranty);
		AppDriver.until(() -> AppDriver.onScreen(RegisterWarranty.class), 5000);
		AppDriver.type(R.id.et_warranty_invoiceno, "INV7704");
		AppDriver.type(R.id.et_warranty_cus_mobileno, "9876543210");
		AppDriver.type(R.id.et_warranty_cust_name, "Vikram Singh");
		AppDriver.type(R.id.et_warranty_pin, "110027");
		AppDriver.click(R.id.bt_register_warranty_next);
		// Three materials added once each give three review rows.
		addTyres(1, "AMAZER 4G LIFE 185/65 R15 TL", "AMAZER XL 195/60 R15 TL", "AMAZER 4G 215/55 R16 TL");
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatReview.class) && all(R.id.edit_warranty_quantity).size() == 3, 20000));
		all(R.id.img_warranty_deleteimg).get(0).performClick();
		// The fields are fetched again after the delete, so the indexes refer to the two rows that
		// remain.
		List<EditText> serials = all(R.id.edit_warranty_quantity);
		assertEquals(2, serials.size());
		// The last row is filled first and then loses focus to the first row, which checks that
		// its serial stays with it.
		typeInto(serials.get(1), "1126");
		typeInto(serials.get(0), "1026");
		AppDriver.click(R.id.bt_warranty_review_submit);
		ok("created successfully");
	}

	/** From the warranty and claims menu: a road-hazard claim for Priya Nair's Alnac 195/60 R15 on 5 Dec 2026, up to its serial number. */
	private static void claimUpToSerial(String docket) {
		AppDriver.click(R.id.register_claim);
		AppDriver.until(() -> AppDriver.onScreen(RegisterClaim.class), 5000);
		AppDriver.type(R.id.edit_docketNo, docket);
		AppDriver.type(R.id.edit_customerMobNo, "9123456780");
		// The lookup fills in the customer's name, and the wait ends only when it has arrived.
		AppDriver.click(R.id.bt_claim_cust_mobileno);
		assertTrue(AppDriver.until(() -> text(R.id.edit_customerName).equals("Priya Nair"), 20000));
		// Month 11 selects the twelfth month, because the picker counts months from zero.
		date(R.id.bt_claim_calander, 2026, 11, 5);
		AppDriver.click(R.id.bt_register_claim_next);
		// The second claim screen must be up with its single category spinner before that spinner
		// is picked from.
		AppDriver.until(() -> AppDriver.onScreen(RegisterClaim2.class) && all(R.id.sp_claim_category).size() == 1, 5000);
		pick(R.id.sp_claim_category, "Road hazard");
		// typeInto takes an EditText, so findViewById's result is used as one, and these three
		// views must be text fields.
		typeInto(AppDriver.current.findViewById(R.id.sp_claim_tyreSize), "195/60 R15");
		typeInto(AppDriver.current.findViewById(R.id.sp_claim_brand), "Alnac");
		typeInto(AppDriver.current.findViewById(R.id.sp_claim_rim_size), "15");
	}

	/**
	 * Docket and customer, the tyre and its category (a blank field first), the server's claim number. A claim
	 * made while the server is down fails, stays on the device and is sent with the next one.
	 */
	@Test
	public void registerClaim() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		claimUpToSerial("DK7700");
		typeInto(AppDriver.current.findViewById(R.id.claim_tyre_serial_no), "C77001");
		AppDriver.type(R.id.et_claim_remarks, "Bulge on the tread");
		// The port is kept so that the server can return on the same address once the failed
		// submit has been seen.
		int port = AppDriver.server.port();
		// With the server stopped, the submit cannot upload, and the app reports errors instead of
		// a claim number.
		AppDriver.server.stop();
		AppDriver.click(R.id.bt_register_claim_submit);
		ok("Claim sync completed with errors");
		AppDriver.server = standin.StandInServer.start(port); // back, with new sessions: the old token is no longer taken
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		AppDriver.click(R.id.bt_warranty_and_claims);
		AppDriver.until(() -> AppDriver.onScreen(WarrantyAndClaimsMenu.class), 5000);
		// This second claim leaves out the serial, so the first submit must be refused.
		claimUpToSerial("DK7701");
		AppDriver.type(R.id.et_claim_remarks, "Cut on the sidewall");
		AppDriver.click(R.id.bt_register_claim_submit);
		ok("Please enter the values correctly");
		typeInto(AppDriver.current.findViewById(R.id.claim_tyre_serial_no), "C77011");
		// The category picked earlier must survive the refused submit.
		assertEquals("Road hazard", ((Spinner) AppDriver.current.findViewById(R.id.sp_claim_category)).getSelectedItem());
		AppDriver.click(R.id.bt_register_claim_submit);
		assertTrue("popup: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("has been registered"), 60000));
		// The server's request number is seven digits.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().matches("Your customer complaint request number \\d{7} has been registered with Apollo !"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		AppDriver.click(R.id.bt_warranty_and_claims);
		AppDriver.until(() -> AppDriver.onScreen(WarrantyAndClaimsMenu.class), 5000);
		AppDriver.click(R.id.claim_history);
		AppDriver.until(() -> AppDriver.onScreen(Claim.class), 5000);
		AppDriver.click(R.id.bt_claim_not_inspected);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(ClaimNotInspected.class) && rowTexts(R.id.tv_claim_ins_doc_no).contains("DK7701"), 20000));
		int row = rowTexts(R.id.tv_claim_ins_doc_no).indexOf("DK7701");
		// The picked date comes back as day, short month name and four-digit year.
		assertEquals("05-Dec-2026", rowTexts(R.id.tv_claim_ins_doc_date).get(row));
		// The tyre column joins brand, size and serial, separated by spaces.
		assertEquals("Alnac 195/60 R15 C77011", rowTexts(R.id.tv_claim_ins_tyre).get(row));
		assertTrue("the failed claim is lost", rowTexts(R.id.tv_claim_ins_doc_no).contains("DK7700"));
		// The claim made while the server was down is listed with its own serial, so it was kept
		// and sent later.
		assertEquals("Alnac 195/60 R15 C77001", rowTexts(R.id.tv_claim_ins_tyre).get(rowTexts(R.id.tv_claim_ins_doc_no).indexOf("DK7700")));
	}

	/** Two offers picked, a bid below the base price corrected, the terms accepted, the request placed and listed. */
	@Test
	public void lvdStockRequest() throws Exception {
		openFromMenu(R.id.btn_promotional_stocks);
		AppDriver.until(() -> AppDriver.onScreen(LVD.class), 5000);
		AppDriver.click(R.id.bt_lvd_stock_request);
		// The offer list is ready once all four of its checkboxes are on screen.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(LVDStock.class) && all(R.id.ch_tableview_lvd_stock).size() == 4, 20000));
		List<TextView> names = all(R.id.tv_tableview_lvdstock_matdesc);
		List<CheckBox> boxes = all(R.id.ch_tableview_lvd_stock);
		// Descriptions and checkboxes are paired by screen order. Exactly the two prefixed offers
		// are ticked and any others are unticked.
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i).getText().toString();
			boxes.get(i).setChecked(name.startsWith("AMAZER") || name.startsWith("ALNAC"));
		}
		AppDriver.click(R.id.bt_lvdnext);
		AppDriver.until(() -> AppDriver.onScreen(LVDStockRequest.class), 5000);

		List<TextView> offers = all(R.id.tv_lvd_stock_request_matdesc);
		List<EditText> amounts = all(R.id.tv_lvd_stock_request_bid_amount);
		List<EditText> quantities = all(R.id.tv_lvd_stock_request_bid_quantity);
		// amazer is the row of the first prefixed offer, and 1 - amazer is the other row. For
		// example, if row 0 starts with the prefix, amazer is 0 and the other offer is row 1.
		int amazer = offers.get(0).getText().toString().startsWith("AMAZER") ? 0 : 1;
		// The other offer's bid is fixed at its listed amount and cannot be edited.
		assertEquals("3100.00", amounts.get(1 - amazer).getText().toString());
		assertTrue(!amounts.get(1 - amazer).isEnabled());
		// A bid of 2800 is below the minimum, so the first placement is refused.
		amounts.get(amazer).setText("2800");
		quantities.get(amazer).setText("8");
		quantities.get(1 - amazer).setText("6");
		AppDriver.click(R.id.lvd_place_request);
		ok("greater or equal to minimum bid amount");
		// A bid of 2907 passes the minimum check. The terms dialog then appears and is accepted
		// with the positive button before the confirmation.
		amounts.get(amazer).setText("2907");
		AppDriver.click(R.id.lvd_place_request);
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("* Bids below the base price are rejected."), 20000));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		ok("LVD request successfully placed");

		AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000);
		AppDriver.click(R.id.btn_promotional_stocks);
		AppDriver.until(() -> AppDriver.onScreen(LVD.class), 5000);
		AppDriver.click(R.id.bt_lvd_stock_list);
		// The adapter is null until the list has loaded, so it is checked before its count. The
		// count of five includes the request just placed.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(LVDRequestList.class)
				&& ((LVDRequestList) AppDriver.current).getListAdapter() != null
				&& ((LVDRequestList) AppDriver.current).getListAdapter().getCount() == 5, 20000));
		List<Integer> statuses = new ArrayList<>();
		for (View row : rows()) {
			// Each status's colour is read from the resource id its background drawable was
			// created from, through its Robolectric shadow.
			statuses.add(shadowOf(row.findViewById(R.id.tv_lvd_status).getBackground()).getCreatedFromResId());
		}
		// One green, one red and three yellow statuses account for all five requests.
		assertEquals(1, Collections.frequency(statuses, R.drawable.box_green));
		assertEquals(1, Collections.frequency(statuses, R.drawable.redbox));
		assertEquals(3, Collections.frequency(statuses, R.drawable.yellow_box));
	}

	/** The texts of the views with the id on screen, in screen order. */
	private static List<String> texts(int id) {
		List<String> out = new ArrayList<>();
		for (View v : all(id)) {
			// Every view with the id must be a TextView, otherwise the cast throws.
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Taps a calendar button and sets the date in its picker (month 0-based, as the picker's). */
	private static void date(int button, int year, int month, int day) {
		AppDriver.click(button);
		// The latest dialog must be the date picker, otherwise the cast fails.
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// The positive button delivers the updated date to the picker's listener.
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The rows of the current list screen as its adapter draws them (the list shows only those that fit). */
	private static List<View> rows() {
		List<View> out = new ArrayList<>();
		ListView list = ((android.app.ListActivity) AppDriver.current).getListView();
		// The null check runs on every pass, so the result is empty while the list has not loaded.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a fresh row for every
			// item, including those the list has not laid out.
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	private static List<String> rowTexts(int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows()) {
			// Every row must contain a TextView with the id, otherwise the call fails.
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/** The last 15 days' warranties, a too long range refused, the mobile filter, one warranty's header and items. */
	@Test
	public void warrantyHistory() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.warranty_history);
		// The default range already includes this warranty, which shows the list has loaded.
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(WarrantyHistory.class) && rowTexts(R.id.tv_warranty_no).contains("7100101"), 20000));
		// This from date makes the range longer than the fifteen days allowed, so the submit is
		// refused.
		date(R.id.bt_warranty_from_calander, 2026, 10, 1);
		AppDriver.click(R.id.bt_warranty_his_submit);
		ok("cannot be more than 15 days");
		date(R.id.bt_warranty_from_calander, 2026, 11, 2); // up to yesterday: without the warranties other tests register today
		date(R.id.bt_warranty_to_calander, 2026, 11, 16);
		AppDriver.click(R.id.bt_warranty_his_submit);
		// The three warranties are expected newest first.
		assertTrue(AppDriver.until(() -> rowTexts(R.id.tv_warranty_no).equals(List.of("7100103", "7100102", "7100101")), 20000));
		// Part of a mobile number filters the list down to the one warranty with that number, and
		// the pause lets the filter run.
		AppDriver.type(R.id.edit_warranty_search, "98765");
		AppDriver.run(300);
		assertEquals(List.of("7100101"), rowTexts(R.id.tv_warranty_no));
		rows().get(0).performClick();
		AppDriver.until(() -> AppDriver.onScreen(WarrantyDetails.class), 5000);
		assertTrue(texts(R.id.item_value).containsAll(List.of("7100101", "RI10501", "Vikram Singh", "110027")));
		pick(R.id.sp_warranty_review, "Item");
		assertEquals(List.of("Item # 1", "Item # 2"), texts(R.id.item_heading));
		// The item values include both tyres' serials along with their size and brand.
		assertTrue(texts(R.id.item_value).containsAll(List.of("S110101", "S110102", "185/65 R15", "Amazer")));
	}

	/** The claims hub, claims not yet inspected, claims received (a reversed range refused) and one claim's details. */
	@Test
	public void claims() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.claim_history);
		AppDriver.until(() -> AppDriver.onScreen(Claim.class), 5000);
		// The hub activity is kept so the test can return to it by resetting AppDriver.current
		// instead of pressing back.
		android.app.Activity hub = AppDriver.current;
		AppDriver.click(R.id.bt_claim_not_inspected);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(ClaimNotInspected.class) && rowTexts(R.id.tv_claim_ins_no).contains("8100204"), 20000));
		assertTrue(rowTexts(R.id.tv_claim_ins_tyre).contains("Apterra 215/55 R16 C10204"));
		// A claim that has already been received must not appear among those not inspected.
		assertTrue(!rowTexts(R.id.tv_claim_ins_no).contains("8100201"));

		AppDriver.current = hub; // back to the hub
		AppDriver.click(R.id.bt_claim_recevied);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(ClaimHistory.class) && rows().size() == 2, 20000));
		assertEquals(List.of("8100201", "8100202"), rowTexts(R.id.tv_claim_no));
		// A to date before the from date is refused by the submit.
		date(R.id.bt_claim_not_inspected_to_calander, 2026, 10, 20);
		AppDriver.click(R.id.bt_claim_history_submit);
		ok("To date cannot be less then from date");
		// The second row opens the details of the claim whose values are checked next.
		rows().get(1).performClick();
		AppDriver.until(() -> AppDriver.onScreen(ClaimDetails.class), 5000);
		assertTrue(texts(R.id.item_value).containsAll(List.of("8100202", "DK10032", "9123456780", "Accepted", "1250.00", "CB100071")));
	}

	/** Its menu button is hidden, so the list is opened by its intent: a claim's billing, its RAS type, saved and uploaded. */
	@Test
	public void claimBilling() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		// The billing list is started by its intent, as ClaimBilling's own class.
		AppDriver.launch(ClaimBilling.class, new android.content.Intent(AppDriver.current, ClaimBilling.class));
		assertTrue(AppDriver.until(() -> all(R.id.ch_claim_option).size() == 2, 20000));
		assertEquals(List.of("8100202", "8100203"), texts(R.id.tv_claim_claimno));
		// Clicking a claim's option checkbox opens its billing details.
		all(R.id.ch_claim_option).get(0).performClick();
		AppDriver.until(() -> AppDriver.onScreen(ClaimBIllingDetails.class), 5000);
		// The wait ends when the server's available limit is shown, which means the details have
		// loaded.
		assertTrue(AppDriver.until(() -> text(R.id.tv_available_limit).equals("287500.00"), 20000));
		assertEquals("8100202", text(R.id.tv_claim_no));
		assertEquals("PCR1", ((Spinner) AppDriver.current.findViewById(R.id.sp_ras_type)).getSelectedItem());
		AppDriver.click(R.id.bt_claim_billing_details_submit);
		// The confirmation shows at once after the submit, so it is checked without waiting.
		assertTrue(AppDriver.dialogShows("Do you want to proceed ?"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue("popup: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("successfully created"), 60000));
		// A successful upload returns a ten-digit sale order number.
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().matches("Sale Order :\\d{10} successfully created."));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		// The shared static flag must be cleared after the upload, as the message explains.
		assertTrue("the next upload would push the billing again", !com.dorvodor.apollo.Common.Constants.quickClaimUpdate);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
	}

	/** Service contacts of the dealer's state first, then by category and another state (one with none). */
	@Test
	public void serviceContacts() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.service_contact);
		AppDriver.until(() -> AppDriver.onScreen(ServiceContact.class), 5000);
		// The state spinner starts on the dealer's state.
		assertEquals("Delhi", ((Spinner) AppDriver.current.findViewById(R.id.sp_service_state)).getSelectedItem());
		assertEquals(List.of("Apollo Care Point New Delhi", "Old Service Partner New Delhi", "Tyre Clinic New Delhi"), rowTexts(R.id.tv_service_firmname));
		// A contact without a number is shown as empty text.
		assertEquals(List.of("9811100001", "", "9811100002"), rowTexts(R.id.tv_service_contactno));
		assertTrue(rowTexts(R.id.tv_service_address).get(0).contains("New Delhi 110015"));
		pick(R.id.sp_service_category, "Truck service point");
		assertEquals(List.of("Highway Truck Service New Delhi"), rowTexts(R.id.tv_service_firmname));
		// The truck category stays selected, and this state has no contacts in it, so the list
		// comes back empty.
		pick(R.id.sp_service_state, "Tamil Nadu");
		assertEquals(List.of(), rowTexts(R.id.tv_service_firmname));
		// The category is changed before the state, so the last list combines both filters.
		pick(R.id.sp_service_category, "Service centre");
		pick(R.id.sp_service_state, "Karnataka");
		assertEquals(List.of("Apollo Care Point Bengaluru"), rowTexts(R.id.tv_service_firmname));
	}

	/** The two pages nothing in the app starts, opened by their intents: the header, and back closes them. */
	@Test
	public void tyreCareAndTerms() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.launch(TyreCareMaintenance.class, new android.content.Intent(AppDriver.current, TyreCareMaintenance.class));
		// The header field on this page shows the dealer code.
		assertEquals("0000100001", text(R.id.tv_dealer_name));
		AppDriver.click(R.id.bt_tyre_care_back);
		// The back button finishes the activity.
		assertTrue(AppDriver.current.isFinishing());
		AppDriver.launch(WarrantyTermsAndConditions.class, new android.content.Intent(AppDriver.current, WarrantyTermsAndConditions.class));
		// The header ends with the user id in brackets.
		assertTrue(text(R.id.tv_dealer_name), text(R.id.tv_dealer_name).endsWith("(APOLLO1)"));
		AppDriver.click(R.id.bt_warranty_term_con_back);
		assertTrue(AppDriver.current.isFinishing());
	}

	/** The older four-row form (nothing starts it; its intent carries RegisterWarranty's header): an empty submit refused, one tyre saved and uploaded. */
	@Test
	public void registerWarrantyForm() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		java.util.HashMap<String, String> header = new java.util.HashMap<>();
		// Each pair is a header key and its value, and the dates come in two forms.
		String[][] values = {{"InvoiceNo", "INV7702"}, {"InvoiceDate", "2026-12-16T00:00:00"}, {"InvDate", "2026-12-16"},
				{"CustomerMobNo", "9988776655"}, {"CustomerName", "Ramesh Gupta"}, {"CustomerAdd1", "7 Lajpat Nagar"},
				{"CustomerAdd2", ""}, {"CustomerStreet", "Defence Colony Road"}, {"CustomerCity", "New Delhi"},
				{"CustomerState", "07"}, {"CustomerPin", "110024"}, {"CustomerEmail", "rgupta@example.com"}};
		for (String[] v : values) {
			header.put(v[0], v[1]);
		}
		// A HashMap is Serializable, so putExtra stores it under "Header" through the Serializable
		// overload.
		AppDriver.launch(RegisterWarranty2.class, new android.content.Intent(AppDriver.current, RegisterWarranty2.class).putExtra("Header", header));
		AppDriver.click(R.id.bt_register_warranty_submit);
		// A submit with no rows filled is refused for lack of a serial number.
		ok("Please enter the serial No");
		// Brand, size and rim for row one are picked in that order, each by a partial label.
		pick(R.id.sp_warranty_brand_row1, "Alnac");
		pick(R.id.sp_warranty_tyre_size_row1, "195/60 R15");
		pick(R.id.sp_warranty_rim_size_row1, "15 inch");
		AppDriver.type(R.id.et_warranty_tyre_serial_no_row1, "2226");
		AppDriver.click(R.id.bt_register_warranty_submit);
		assertTrue("popup: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("created successfully"), 60000));
		// This form's message gives the warranty number as seven digits after "Warranty No # ".
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().matches("Warranty No # \\d{7} created successfully"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
	}
}
