package com.dorvodor.apollo.warrantyandclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The warranty, claim and promotional stock jobs, each run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimsJobsTest {

	/** Registers, closes the sync and update dialogs and taps a main menu button. */
	private static void openFromMenu(int button) throws Exception {
		AppDriver.registerAndSync("APOLLO1", "Secret#1");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.until(() -> AppDriver.dialogShows("update the application"), 20000);
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppDriver.onScreen(Mainmenu.class));
		AppDriver.click(button);
		AppDriver.run(300);
	}

	private static void pick(int spinner, String text) {
		Spinner s = AppDriver.current.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (String.valueOf(s.getItemAtPosition(i)).contains(text)) {
				s.setSelection(i);
				AppDriver.run(300);
				return;
			}
		}
		throw new AssertionError(text + " not in spinner: " + s.getCount());
	}

	/** The views with the id inside the container, in screen order. */
	private static <T extends View> List<T> all(int id) {
		List<T> found = new ArrayList<>();
		collect(AppDriver.current.getWindow().getDecorView(), id, found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> void collect(View v, int id, List<T> found) {
		if (v.getId() == id) {
			found.add((T) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	/** Taps into a field (it takes the focus) and types. */
	private static void typeInto(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
		AppDriver.run(100);
	}

	private static String text(int id) {
		return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog with the text and closes it with Ok. */
	private static void ok(String text) {
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows(text), 30000));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Job 1: invoice and customer, two tyres of one material with RHP, the OTP, the server's numbers. */
	@Test
	public void registerWarranty() throws Exception {
		openFromMenu(R.id.bt_warranty_and_claims);
		AppDriver.click(R.id.register_warranty);
		AppDriver.until(() -> AppDriver.onScreen(RegisterWarranty.class), 5000);
		AppDriver.type(R.id.et_warranty_invoiceno, "INV7701");
		AppDriver.type(R.id.et_warranty_cus_mobileno, "9876543210");
		AppDriver.click(R.id.bt_warranty_cust_mobileno);
		assertTrue(AppDriver.until(() -> text(R.id.et_warranty_cust_name).equals("Vikram Singh"), 20000));
		assertEquals("110027", text(R.id.et_warranty_pin));
		AppDriver.type(R.id.et_warranty_pin, "1100");
		AppDriver.click(R.id.bt_register_warranty_next);
		ok("Enter valid Pin Code");
		AppDriver.type(R.id.et_warranty_pin, "110027");
		AppDriver.click(R.id.bt_register_warranty_next);
		AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatList.class), 5000);

		pick(R.id.sp_warranty_brand, "Amazer");
		List<TextView> names = all(R.id.text_warranty_matdesc);
		assertEquals(3, names.size());
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).getText().toString().startsWith("AMAZER 4G LIFE")) {
				((CheckBox) all(R.id.check_warranty_create).get(i)).setChecked(true);
			}
		}
		AppDriver.click(R.id.bt_addwarranty);
		ok("Selected materials added to cart");
		AppDriver.click(R.id.bt_addwarranty);
		ok("Selected materials added to cart");
		AppDriver.click(R.id.bt_warranty_next);
		AppDriver.until(() -> AppDriver.onScreen(RegWarWithMatReview.class) && all(R.id.edit_warranty_quantity).size() == 2, 20000);

		List<EditText> serials = all(R.id.edit_warranty_quantity);
		typeInto(serials.get(0), "1026");
		typeInto(serials.get(1), "1126");
		List<CheckBox> rhp = all(R.id.ch_warranty_check);
		rhp.get(0).setChecked(true);
		AppDriver.run(200);
		assertTrue(rhp.get(1).isChecked());
		AppDriver.click(R.id.bt_warranty_review_submit);
		assertTrue(AppDriver.until(() -> AppDriver.dialogShows("Enter OTP received"), 20000));
		AlertDialog otpDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(otpDialog).getView()).setText(AppDriver.server.otp("Warranty", "9876543210"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue("popup: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows("created successfully"), 60000));
		assertTrue(AppDriver.dialogText(), AppDriver.dialogText().matches("RHP card number is:\\S+\n Warranty document number 71001\\d\\d created successfully"));
	}
}
