package com.dorvodor.apollo.salesorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvodor.apollo.AppDriver;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The order and payment jobs of My Orders, each run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

	/** Registers, closes the sync and update dialogs and opens My Orders from the main menu. */
	private static void openMyOrders() throws Exception {
		AppDriver.registerAndSync("APOLLO1", "Secret#1");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.until(() -> AppDriver.dialogShows("update the application"), 20000);
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppDriver.onScreen(Mainmenu.class));
		AppDriver.click(R.id.bt_myorders);
		AppDriver.until(() -> AppDriver.onScreen(MyOrders.class), 5000);
	}

	/** Picks the spinner entry that contains the text, as a user does. */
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
	private static <T extends View> List<T> all(int container, int id) {
		List<T> found = new ArrayList<>();
		collect(AppDriver.current.findViewById(container), id, found);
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

	/** Checks that the newest dialog shows the text. */
	private static void shows(String text) {
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows(text), 20000));
	}

	private static String text(int id) {
		return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
	}

	/** Job 1: materials picked by the spinners go into the cart, are priced by the server and reviewed. */
	@Test
	public void createOrder() throws Exception {
		openMyOrders();
		AppDriver.click(R.id.create_order);
		AppDriver.until(() -> AppDriver.onScreen(SalesOrderCreate.class)
				&& ((Spinner) AppDriver.current.findViewById(R.id.sp_product_category)).getCount() > 0
				&& !AppDriver.dialogShows("Please wait"), 20000);
		pick(R.id.sp_product_category, "Passenger");
		pick(R.id.sp_brand, "Amazer");
		List<TextView> names = all(R.id.ll_sales_order_create, R.id.text_sales_ord_create_matdesc);
		List<EditText> qty = all(R.id.ll_sales_order_create, R.id.ed_matqty);
		assertEquals(3, names.size());
		assertEquals("500,000", text(R.id.tv_sales_ord_create_limit));
		List<android.widget.CheckBox> checks = all(R.id.ll_sales_order_create, R.id.check_sales_ord_create);
		checks.get(2).performClick();
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		shows("Enter the Quantity for selected material");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		qty.get(0).setText("4");
		qty.get(2).setText("6");
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		shows("Selected materials added to cart");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", text(R.id.tv_items_count));
		AppDriver.click(R.id.bt_sales_ord_create_next);
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.onScreen(SalesOrderReview.class), 20000));
		AppDriver.run(500);
		List<TextView> lines = all(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_matdesc);
		List<TextView> prices = all(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_price);
		for (int i = 0; i < lines.size(); i++) System.out.println(lines.get(i).getText() + " " + prices.get(i).getText());
		System.out.println(text(R.id.tv_sale_ord_review_total_ord_val) + " / " + text(R.id.tv_sale_ord_review_total_elig_val));
	}
}
