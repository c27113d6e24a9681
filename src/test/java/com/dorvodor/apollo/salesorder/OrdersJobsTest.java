package com.dorvodor.apollo.salesorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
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

	/**
	 * Registers, closes the sync and update dialogs and opens My Orders from the main menu. The app
	 * expects a login made of two letters and the dealer number (Constants.getdealerCode, the ship-to
	 * list of SalesOrderCreate): DL0000100001 is dealer 0000100001.
	 */
	private static void openMyOrders() throws Exception {
		openMyOrders("DL0000100001", "Secret#3");
	}

	private static void openMyOrders(String user, String password) throws Exception {
		AppDriver.registerAndSync(user, password);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.until(() -> AppDriver.dialogShows("update the application"), 20000);
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppDriver.onScreen(Mainmenu.class));
		AppDriver.click(R.id.bt_myorders);
		AppDriver.until(() -> AppDriver.onScreen(MyOrders.class), 5000);
	}

	/** Lets the screen draw (layout reports the spinners' first selections, as on a device). */
	private static void draw() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		AppDriver.run(200);
	}

	/** Runs the app, letting its clock run too (delayed closes of dialogs), until the condition holds. */
	private static boolean await(java.util.function.BooleanSupplier condition) {
		return AppDriver.until(() -> {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return condition.getAsBoolean();
		}, 30000);
	}

	/** Picks the spinner entry that contains the text, as a user does. */
	private static void pick(int spinner, String text) {
		Spinner s = AppDriver.current.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (String.valueOf(s.getItemAtPosition(i)).contains(text)) {
				s.setSelection(i);
				draw();
				return;
			}
		}
		throw new AssertionError(text + " not in spinner: " + s.getCount());
	}

	/** The views with the id inside the container, in screen order. */
	private static <T extends View> List<T> all(int container, int id) {
		return AppDriver.all(AppDriver.current.findViewById(container), id);
	}

	/** Checks that the newest dialog shows the text. */
	private static void shows(String text) {
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.dialogShows(text), 20000));
	}

	/** The texts of the text views with the id inside the container. */
	private static List<String> texts(int container, int id) {
		List<String> found = new ArrayList<>();
		for (View v : all(container, id)) {
			found.add(((TextView) v).getText().toString().trim());
		}
		return found;
	}

	private static String text(int id) {
		return ((TextView) AppDriver.current.findViewById(id)).getText().toString();
	}

	/** Opens Create order and picks the Amazer passenger car tyres (three rows). */
	private static void openCreate() throws Exception {
		openCreate("DL0000100001", "Secret#3");
	}

	private static void openCreate(String user, String password) throws Exception {
		openMyOrders(user, password);
		create();
	}

	/** From My Orders: Create order, the Amazer passenger car tyres. */
	private static void create() {
		AppDriver.click(R.id.create_order);
		AppDriver.until(() -> AppDriver.onScreen(SalesOrderCreate.class)
				&& ((Spinner) AppDriver.current.findViewById(R.id.sp_product_category)).getCount() > 0
				&& !AppDriver.dialogShows("Please wait"), 20000);
		draw();
		pick(R.id.sp_product_category, "Passenger");
		pick(R.id.sp_brand, "Amazer");
	}

	/** Types the quantities of the shown rows (null skips a row) and adds them to the cart. */
	private static void add(String... quantities) {
		List<EditText> qty = all(R.id.ll_sales_order_create, R.id.ed_matqty);
		for (int i = 0; i < quantities.length; i++) {
			if (quantities[i] != null) {
				qty.get(i).setText(quantities[i]);
			}
		}
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		shows("Selected materials added to cart");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Next: the cart is priced and the review opens. */
	private static void review() {
		AppDriver.click(R.id.bt_sales_ord_create_next);
		assertTrue("dialog: " + AppDriver.dialogText(), AppDriver.until(() -> AppDriver.onScreen(SalesOrderReview.class), 20000));
		draw();
	}

	/** Materials picked by the spinners go into the cart, are priced by the server and reviewed. */
	@Test
	public void createOrder() throws Exception {
		openCreate();
		assertEquals("Sharma Tyres,Shop 12, Kirti Nagar,New Delhi,IN,110015", text(R.id.tv_sales_order_review_shipping_address));
		List<TextView> names = all(R.id.ll_sales_order_create, R.id.text_sales_ord_create_matdesc);
		assertEquals(3, names.size());
		assertEquals("287,500", text(R.id.tv_sales_ord_create_limit));
		List<android.widget.CheckBox> checks = all(R.id.ll_sales_order_create, R.id.check_sales_ord_create);
		checks.get(2).performClick();
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		shows("Enter the Quantity for selected material");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		add("4", null, "6");
		assertEquals("2", text(R.id.tv_items_count));
		review();
		List<TextView> lines = all(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_matdesc);
		List<TextView> prices = all(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_price);
		assertEquals("AMAZER 4G LIFE 185/65 R15 TL", lines.get(0).getText().toString());
		assertEquals("5980.00", prices.get(1).getText().toString());
		assertEquals("49,680", text(R.id.tv_sale_ord_review_total_ord_val));
	}

	/**
	 * The reviewed order is placed; the payment check finds an amount over the credit and leads to Make Payment.
	 * Then one within the limit goes straight back to the main menu and is listed as a pending request.
	 */
	@Test
	public void placeOrder() throws Exception {
		openCreate();
		add("4", null, "60");
		pick(R.id.sp_brand, "Apterra");
		add("2");
		review();
		int pcr = texts(R.id.ll_credit, R.id.tv_sales_ord_create_review_ras_type).indexOf("PCR1");
		assertEquals("287,500", texts(R.id.ll_credit, R.id.tv_sales_ord_create_review_available_limit).get(pcr)); // the 98,880 to pay below is over this
		AppDriver.type(R.id.ed_poNo, "PO-77");
		AppDriver.click(R.id.bt_sales_ord_submit);
		shows("Alternate materials are available");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("386,380", text(R.id.tv_sale_ord_review_total_ord_val));
		AppDriver.click(R.id.bt_sales_ord_submit);
		shows("Alternate materials are available");
		AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
		shows("has been received and being processed");
		assertTrue(AppDriver.dialogText().matches("Your order request number \\d+ has been.*"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		shows("Payment pending for PCR1");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(await(() -> AppDriver.onScreen(com.dorvodor.apollo.makepayment.MakePayment.class)
				&& AppDriver.dialogText() == null));
		assertEquals("98880.00", texts(R.id.ll_ras, R.id.ras_pen_val).get(0));
		assertEquals(List.of("611000120", "611000122"), texts(R.id.ll_make_payment, R.id.tv_tableview_payment_inno));
		List<View> boxes = all(R.id.ll_make_payment, R.id.ch_tableview_payment_option);
		boxes.get(1).performClick();
		shows("Cheque number not available for the selected invoice");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		boxes.get(0).performClick();
		AppDriver.click(R.id.bt_make_payment_comfrim);
		shows("Do you want to proceed payment via Cheque?");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		shows("Cheque posted successfully,clearing document number is ");
		assertTrue(AppDriver.dialogText().matches(".* is \\d+"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		AppDriver.click(R.id.bt_myorders);
		AppDriver.until(() -> AppDriver.onScreen(MyOrders.class), 5000);
		create();
		add("4");
		review();
		AppDriver.click(R.id.bt_sales_ord_submit);
		shows("has been received and being processed");
		String number = AppDriver.dialogText().replaceAll("\\D", "");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue("dialog: " + AppDriver.dialogText(), await(() -> AppDriver.onScreen(Mainmenu.class)));
		AppDriver.click(R.id.bt_myorders);
		AppDriver.until(() -> AppDriver.onScreen(MyOrders.class), 5000);
		AppDriver.click(R.id.order_request_history);
		assertTrue(await(() -> AppDriver.onScreen(SalesOrderRequestHistory.class) && AppDriver.dialogText() == null));
		pick(R.id.sp_order_request_status, "Pending Order");
		int rows = ((android.widget.ListView) AppDriver.current.findViewById(android.R.id.list)).getCount();
		assertTrue(java.util.stream.IntStream.range(0, rows).anyMatch(i -> number.equals(
				((TextView) row(i).findViewById(R.id.tv_sales_req_ord_no)).getText().toString())));
	}

	/** Sets the date of the picker a calendar button opens, as the user does, and presses its Ok. */
	private static void date(int button, int year, int month, int day) {
		AppDriver.click(button);
		((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The newest row of the screen's list, as the list shows it. */
	private static View row(int position) {
		android.widget.ListView list = AppDriver.current.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** A week of order requests by status; an invoice's items and PDF; a pending order's remarks; tracking. */
	@Test
	public void orderHistory() throws Exception {
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openMyOrders();
		AppDriver.click(R.id.order_request_history);
		assertTrue(await(() -> AppDriver.onScreen(SalesOrderRequestHistory.class) && AppDriver.dialogText() == null));
		android.app.Activity history = AppDriver.current;
		date(R.id.bt_order_list_to_calander, 2026, 12, 16);
		date(R.id.bt_order_list_from_calander, 2026, 12, 1);
		AppDriver.click(R.id.bt_sales_order_his_submit);
		shows("cannot be more than 7 days");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		date(R.id.bt_order_list_from_calander, 2026, 12, 10);
		AppDriver.click(R.id.bt_sales_order_his_submit);
		assertTrue(await(() -> AppDriver.dialogText() == null));
		pick(R.id.sp_order_request_status, "Invoiced");
		assertEquals(2, ((android.widget.ListView) AppDriver.current.findViewById(android.R.id.list)).getCount());
		assertEquals("901100053", ((TextView) row(0).findViewById(R.id.tv_sales_ord_invoice_no)).getText().toString());
		row(0).performClick();
		assertTrue(await(() -> AppDriver.onScreen(SalesOrderRequestHistoryDetails.class) && AppDriver.dialogText() == null));
		assertEquals(2, ((android.widget.ListView) AppDriver.current.findViewById(android.R.id.list)).getCount());
		assertEquals("59596.80", text(R.id.tv_ord_details_total_price));
		AppDriver.click(R.id.bt_request_reason_pdf);
		long end = System.currentTimeMillis() + 20000;
		android.content.Intent view = null;
		while ((view == null || !android.content.Intent.ACTION_VIEW.equals(view.getAction())) && System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			view = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertEquals("content://com.dorvodor.apollo.fileprovider/external_files/Invoice_901100053.pdf", String.valueOf(view.getData()));
		java.io.File pdf = new java.io.File(AppDriver.current.getExternalFilesDirs(null)[0], "Invoice_901100053.pdf");
		assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		AppDriver.current.finish();
		AppDriver.current = history;
		pick(R.id.sp_order_request_status, "Pending Order");
		assertEquals("3100401", ((TextView) row(0).findViewById(R.id.tv_sales_req_ord_no)).getText().toString());
		row(0).performClick();
		assertTrue(await(() -> AppDriver.onScreen(SalesOrderRequestHistoryDetails.class) && AppDriver.dialogText() == null));
		AppDriver.click(R.id.bt_request_reason_pdf);
		assertTrue(await(() -> AppDriver.dialogText() != null && !AppDriver.dialogShows("Please wait")));
		assertEquals("Awaiting stock at depot", AppDriver.dialogText().trim());
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.current.finish();
		AppDriver.current = history;
		pick(R.id.sp_order_request_status, "Pending Dispatch");
		row(0).findViewById(R.id.img_sales_req_navi).performClick();
		assertTrue(await(() -> AppDriver.onScreen(DeliveryDispatchWebView.class)));
		android.webkit.WebView web = AppDriver.current.findViewById(R.id.delivery_dispatch_webview);
		assertEquals("http://projects.mapmyindia.com/apollo/showDealer?invoiceNo=0901100052",
				org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** Automatic payment: a dealer of type A has the amount over the credit paid automatically. */
	@Test
	public void placeOrderAutoPayment() throws Exception {
		openCreate("DA0000100002", "Secret#4");
		add("4", null, "60");
		review();
		AppDriver.click(R.id.bt_sales_ord_submit);
		shows("has been received and being processed");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		shows("Payment pending for PCR1");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		shows("Thanks for Making Payment.Your payment has been initiated.");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
	}

	/** An unavailable tyre's alternates from the server go into the cart instead, priced, back on the review. */
	@Test
	public void alternateSkus() throws Exception {
		openCreate();
		add("4");
		pick(R.id.sp_brand, "Apterra");
		add("2");
		review();
		all(R.id.ll_sales_order_review, R.id.tv_ordersku).get(1).performClick();
		shows("Do you want to see the alternate SKUs for this material?");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(await(() -> AppDriver.onScreen(AlternateSKUS.class) && AppDriver.dialogText() == null));
		draw();
		assertEquals(List.of("AMAZER 4G 215/55 R16 TL", "ALNAC 4G 215/55 R16 TL"), texts(R.id.ll_sales_order_create, R.id.text_sales_ord_create_matdesc));
		List<View> boxes = all(R.id.ll_sales_order_create, R.id.check_sales_ord_create);
		boxes.get(0).performClick();
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		shows("Please enter quantity");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		List<EditText> qty = all(R.id.ll_sales_order_create, R.id.ed_matqty);
		qty.get(0).setText("1");
		qty.get(1).setText("1");
		AppDriver.click(R.id.bt_sales_ord_create_addtocart);
		// (The price dialog stays on the left AlternateSKUS: it cancels its list dialog instead.)
		assertTrue(await(() -> AppDriver.onScreen(SalesOrderReview.class)));
		draw();
		assertEquals(List.of("AMAZER 4G LIFE 185/65 R15 TL", "AMAZER 4G 215/55 R16 TL", "ALNAC 4G 215/55 R16 TL"),
				texts(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_matdesc));
		assertEquals("26,020", text(R.id.tv_sale_ord_review_total_ord_val));
	}

	/** After the first row of the review is deleted, the alternate SKUs icon of the row left asks about that row's tyre. */
	@Test
	public void alternateSkusAfterDelete() throws Exception {
		openCreate();
		add("4");
		pick(R.id.sp_brand, "Apterra");
		add("2");
		review();
		// A device hands the review a copy of the cart (the intent crosses a parcel); Robolectric hands the list itself.
		android.os.Parcel sent = android.os.Parcel.obtain();
		AppDriver.current.getIntent().writeToParcel(sent, 0);
		sent.setDataPosition(0);
		AppDriver.current.finish();
		AppDriver.launch(SalesOrderReview.class, android.content.Intent.CREATOR.createFromParcel(sent));
		draw();
		all(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_deleteimg).get(0).performClick();
		assertEquals(List.of("APTERRA AT2 215/55 R16 TL"), texts(R.id.ll_sales_order_review, R.id.tv_sales_ord_create_review_matdesc));
		all(R.id.ll_sales_order_review, R.id.tv_ordersku).get(0).performClick();
		shows("Do you want to see the alternate SKUs for this material?");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(await(() -> AppDriver.onScreen(AlternateSKUS.class) && AppDriver.dialogText() == null));
		draw();
		assertEquals(List.of("AMAZER 4G 215/55 R16 TL", "ALNAC 4G 215/55 R16 TL"), texts(R.id.ll_sales_order_create, R.id.text_sales_ord_create_matdesc));
	}

	/** A login that is not made of letters and the dealer number still gets the dealer's ship-to parties and the first one's address. */
	@Test
	public void createOrderShipTo() throws Exception {
		openCreate("APOLLO1", "Secret#1");
		Spinner shipTo = AppDriver.current.findViewById(R.id.sp_delivery);
		assertEquals("0000100001-Sharma Tyres", shipTo.getSelectedItem());
		assertEquals("Sharma Tyres,Shop 12, Kirti Nagar,New Delhi,IN,110015", text(R.id.tv_sales_order_review_shipping_address));
	}

	/** A promo code of the stand-in's PromoCodeListSet for a material, as SalesOrderCreate's (unused) promo request reads it. */
	private static Promocode promo(String code, String desc, String qty, String discount) {
		Promocode p = new Promocode();
		p.setPromoCode(code);
		p.setPromoCodeDesc(desc);
		p.setOrderQty(qty);
		p.setDiscount(discount);
		p.setMaterialCode("100001234");
		p.setMaterialDesc("AMAZER 4G LIFE 185/65 R15 TL");
		return p;
	}

	/** Nothing starts the screen, so it is started as SalesOrderCreate's promo code would: one promo per material into the cart. */
	@Test
	public void promoCodes() throws Exception {
		openCreate();
		add("8", null, "4");
		android.app.Activity create = AppDriver.current;
		ArrayList<Promocode> offers = new ArrayList<>(List.of(promo("WINTER26", "Winter offer 2%", "4.000", "2.00"),
				promo("BULK8", "Bulk buy 8 tyres", "8.000", "3.50")));
		create.startActivityForResult(new android.content.Intent(create, PromoCodeActivity.class).putExtra("mylist", offers), 100);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(PromoCodeActivity.class), 5000));
		assertEquals(List.of("WINTER26", "BULK8"), texts(R.id.ll_promocode, R.id.promocode));
		List<View> boxes = all(R.id.ll_promocode, R.id.ch_tableview_promo_option);
		boxes.get(1).performClick();
		assertTrue(!boxes.get(0).isEnabled());
		AppDriver.click(R.id.bt_promo_submit);
		returnTo(create);
		shows("Selected materials added to cart");
		assertEquals("BULK8", com.dorvodor.apollo.Common.Constants.itemInCart.get(0).getPromocode());
		assertEquals(null, com.dorvodor.apollo.Common.Constants.itemInCart.get(1).getPromocode());
	}

	/** The Cr/Dr adjustments with their net balance; open invoices picked to clear it; the clearing number. */
	@Test
	public void creditDebitAdjustment() throws Exception {
		openMyOrders();
		assertTrue(!AppDriver.current.findViewById(R.id.bt_cr_dr_adj).isEnabled());
		AppDriver.launch(CreditDebitAdj.class, new android.content.Intent(AppDriver.current, CreditDebitAdj.class));
		assertTrue(await(() -> AppDriver.dialogText() == null));
		draw();
		assertEquals(3, ((android.widget.ListView) AppDriver.current.findViewById(android.R.id.list)).getCount());
		assertEquals("-2300.0", text(R.id.tv_crdr_total_bal_amt));
		AppDriver.click(R.id.bt_cr_dr_adj_form);
		assertTrue(await(() -> AppDriver.onScreen(CreditDebitAdjForm.class) && AppDriver.dialogText() == null));
		draw();
		assertEquals(List.of("611000120", "611000122", "611000124"), texts(R.id.ll_crdr_Stock, R.id.tv_crdrform_invno));
		List<View> boxes = all(R.id.ll_crdr_Stock, R.id.ch_crdr_option);
		boxes.get(0).performClick();
		AppDriver.click(R.id.bt_cr_dr_adj_form_submit);
		shows("Please select more invoices");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		boxes.get(1).performClick();
		boxes.get(2).performClick();
		assertEquals("550.0", text(R.id.tv_crdr_adj_form_total_bal_amt));
		AppDriver.click(R.id.bt_cr_dr_adj_form_submit);
		shows("Credit debit clearing No : ");
		assertTrue(AppDriver.dialogText().matches("Credit debit clearing No : \\d+"));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
	}

	/** Delivers the result of the activity now on screen, once it has finished, to the one that started it. */
	private static void returnTo(android.app.Activity caller) {
		android.app.Activity started = AppDriver.current;
		assertTrue(AppDriver.until(started::isFinishing, 10000));
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(started);
		org.robolectric.Shadows.shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		AppDriver.current = caller;
	}

	/** Make Payment online through the gateway, which answers unpaid, and by ACH (the dealer's invoices are ACH ones). */
	@Test
	public void makePayment() throws Exception {
		openMyOrders("APOLLO2", "Secret#2");
		AppDriver.click(R.id.make_payment);
		assertTrue(await(() -> AppDriver.onScreen(com.dorvodor.apollo.makepayment.MakePayment.class) && AppDriver.dialogText() == null));
		android.app.Activity payment = AppDriver.current;
		draw();
		pick(R.id.sp_payment_mode, "TBR1");
		assertTrue(await(() -> AppDriver.dialogText() == null));
		assertEquals(List.of("612000121", "612000123"), texts(R.id.ll_make_payment, R.id.tv_tableview_payment_inno));
		assertEquals("ACH", text(R.id.rb_payment_cheque));
		AppDriver.click(R.id.rb_payment_online);
		AppDriver.click(R.id.bt_make_payment_comfrim);
		shows("Please select at least one item");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		all(R.id.ll_make_payment, R.id.ch_tableview_payment_option).get(0).performClick();
		AppDriver.click(R.id.bt_make_payment_comfrim);
		assertTrue("dialog: " + AppDriver.dialogText(), await(() -> AppDriver.onScreen(com.paynimo.android.payment.PaymentModesActivity.class)));
		returnTo(payment);
		shows("Transaction failed: FAILURE DECLINED");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(await(() -> AppDriver.dialogText() == null));
		assertEquals(5, texts(R.id.ll_make_payment, R.id.tv_tableview_payment_inno).size());
		AppDriver.click(R.id.rb_payment_cheque);
		List<View> boxes = all(R.id.ll_make_payment, R.id.ch_tableview_payment_option);
		boxes.get(2).performClick();
		shows("Please make the payment of oldest due invoices First");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		boxes.get(0).performClick();
		boxes.get(2).performClick(); // 612000122, which has no cheque date
		AppDriver.click(R.id.bt_make_payment_comfrim);
		shows("Do you want to proceed payment via ACH ?");
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		shows("ACH posted successfully,clearing document number is ");
		String clearing = AppDriver.dialogText().replaceAll("\\D", "");
		assertEquals(List.of("612000120", "612000122"), AppDriver.server.rows("ACHPaymentItemDetails").stream()
				.filter(r -> clearing.equals(r.get("ReferenceNo"))).map(r -> r.get("InvoiceNo")).collect(java.util.stream.Collectors.toList()));
		AppDriver.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(Mainmenu.class), 5000));
		// Left set, this flag made the next upload (an order, say) stop before it sent anything.
		assertTrue(!com.dorvodor.apollo.Common.Constants.achpaymentUpdate);
		AppDriver.launch(com.dorvodor.apollo.makepayment.CheckoutActivity.class, null);
		assertTrue(AppDriver.until(() -> AppDriver.onScreen(com.paynimo.android.payment.PaymentModesActivity.class), 5000));
		com.paynimo.android.payment.model.Checkout sent = (com.paynimo.android.payment.model.Checkout)
				AppDriver.current.getIntent().getSerializableExtra("checkoutData");
		assertEquals("TXN001", sent.getMerchantRequestPayload().getTransaction().getIdentifier());
	}
}
