/*
 * Holds the app's process-wide state as public static fields, alongside stateless helpers for
 * dates, number formatting, input checks, filter strings and dialogs. The state covers collection
 * name strings, paired req/res strings, sync and update flags, cached OData documents and report
 * period fields. getDocs reads the stored service and metadata documents through the static events
 * helper and parses them with the parser from mApplication, so both statics must be set before it
 * runs. getYearandMonth fills the month, year and period fields, and several date helpers share
 * the MONTHS table. Only getCurrentQuarter and its quarter fields need an instance.
 */
package com.dorvodor.apollo.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Database.EventUserDetail;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.salesorder.QuotationBean;
import com.dorvodor.apollo.salesorder.RASValBeans;
import com.dorvodor.apollo.salesorder.SalesOrderCreateBean;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.IODataServiceDocument;
import com.sap.mobile.lib.parser.Parser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constants {

	public static List<IODataEntry> entries;
	public static EventDataSqlHelper events;
	public static EventUserDetail eventDataSqlHelper;
	public static boolean FlagForSync = false;
	public static Parser parser;
	public static IODataSchema schema;
	public static String SCHEME = "SchemeDetails";
	public static String DEALER_PROFILES = "DealerProfiles";
	public static String ROTATIONAL_TRUNOVER = "RotationalTurnovers";
	public static String CUSTOMER_DETAILS = "CustomerDetails";
	public static String PAYMENTS = "Payments";
	public static String PAYMENT_ITEMS = "PaymentItemDetails";
	public static String SERVICE_CONTACT = "ServiceContacts";
	public static String MY_POINTS = "MyPoints";
	public static String CLAIM_HISTORY = "Claims";
	public static String CLAIM_ITEMS = "ClaimItemDetails";
	public static String WARRANTY_HISTORY = "Warrantys";
	public static String WARRANTY_ITEMS = "WarrantyItemDetails";
	public static String CREDIT_NOTES = "CreditNotes";
	public static String OUTSTANDING_INVOICES = "OutstandingInvoices";
	public static String LVD_STOCK = "LVDStocks";
	public static String PENDING_CHEQUES_REPORTS = "PendingCheques";
	public static String ACCOUNTSTATEMENTBALANCE = "AccountStatBalances";
    public static String FEEDBACK = "FeedBacks";
	public static String x_csrf_token = "";
	public static String cookies = "";
	public static String metaDoc;
	public static String serviceDoc;
	public static ArrayList<QuotationBean> quotationVal;
	public static ArrayList<RASValBeans> rasVal;
	public static MSFAApplication mApplication;
	public static IODataServiceDocument serviceDocument;
	/**
	 * Declared volatile, so a write on one thread is seen by readers on other threads; the plain
	 * boolean flags here carry no such guarantee.
	 */
	public static volatile boolean isDealerCodeDone = false;
	public static boolean isLogin = false;
	public static boolean FlagForUpdate = false;
	public static String resDealer = "";
	public static String reqDealer = "";
	public static String MONTH = "";
	public static String TOMONTH = "";
	public static String CURMONTH = "";
	public static String YEAR = "";
	public static String TOYEAR = "";
	public static String CURYEAR = "";
	public static String SALS_TAR_FROMPER = "";
	public static String SALS_TAR_TOPER = "";
	public static String COLS_TAR_FROMPER = "";
	public static String COLS_TAR_TOPER = "";
	public static String DLR_OFT_FROMPER = "";
	public static String DLR_OFT_TOPER = "";
	public static String[] collections;
	public static boolean isCustomerLists = false;
	public static boolean isCreateFlag = false;
	public static boolean isSync = false;
	public static boolean isCustContactLists = false;
	public static int selectedIndex = 0;
	/**
	 * Row 0 holds the short labels that getCurrentQuarter returns; row 1 holds long labels at the
	 * same indexes. As an instance field it exists only on a Constants object.
	 */
	private String[][] quarterValues = {{"Q1", "Q2", "Q3", "Q4"},
			{"1ST QUARTER", "2ND QUARTER", "3RD QUARTER", "4TH QUARTER"}};
	public static boolean FlagForSyncError = false;
	public static SQLiteDatabase EventUserHandler;
	public static boolean isMaterialsCount = false;
	public static boolean isOffTakeCount = false;
	public static boolean FlagForDealerCode = false;

	/**
	 * Volatile for the same cross-thread visibility as isDealerCodeDone.
	 */
	public static volatile boolean isMaterialsCountDone = false;
	public static volatile boolean isOffTakeCountDone = false;

	public static String MATERIAL_LIST = "MaterialF4s";
	public static final String SMS_ORIGIN = "";
	public static String[] collectionName;
	public static String[] clumsName;
	public static String ABOUTVERSION = "1.37";
	public static String ABOUTDATE = "JUL 14,2020";
	public static String APPS_NAME = "mSFA";
	public static String dealerType;
	public static String LVD_STOCK_HEADER = "LVDStkRequests";
	public static String LVD_STOCK_ITEM = "LVDStkRequestItemDetails";
	public static String[] proCollectionName;
	public static String[] offtakeCollectionName;
	public static String[] matCollectionName;
	public static String reqLvdStock = "";
	public static String reqClaim = "";
	public static String reqWarranty = "";
	public static String reqSO = "";
	public static String reqPayment = "";
	public static String reqClaimBiling = "";
	public static String reqClaimBillingQuotation = "";
	public static String reqACHPayment = "";
	public static String reqPassword = "";
	public static String reqSalesOrdQuotation = "";
	public static String reqFeedBack = "";
	public static String reqSalesOrd = "";
	public static String reqSalesOrdPayment = "";
	public static String resLvdStock = "";
	public static String resClaim = "";
	public static String resWarranty = "";
	public static String resSO = "";
	public static String resPayment = "";
	public static String resClaimBiling = "";
	public static String resClaimBillingQuotation = "";
	public static String resACHPayment = "";
	public static String resPassword = "";
	public static String resSalesOrdQuotation = "";
	public static String resFeedBack = "";
	public static String resSalesOrd = "";
	public static String resSalesOrdPayment = "";
	public static String rhpWarrantyRespone = "";


	public static boolean warrantyUpdate = false;
	public static boolean lvdstockUpdate = false;
	public static boolean claimUpdate = false;
	public static boolean quickClaimUpdate = false;
	public static boolean RHPTwoTimes = false;
	public static boolean RHPEixted = false;
	public static boolean WarrantySerialNumber = false;
	public static boolean Exportdbflag = false;
	public static boolean crashlogflag = false;
	public static boolean devicelogflag = false;
	public static boolean importdbflag = false;
	public static String ErrorMsg = "";
	public static String ClaimBillingErrorMsg = "";
	public static String RHPTwoTimesMessage = "";
	public static boolean iSAutoSync = false;

	public static boolean soPaymentUpdate = false;
	public static boolean soUpdate = false;
	public static boolean otpUpdate = false;
	public static boolean isDeliverySyncEnable=false;
	public static boolean isInvoiceSync=false;
	public static String customerName = "";
	public static ArrayList<SalesOrderCreateBean> itemInCartFinal;

	public static ArrayList<SalesOrderCreateBean> itemInCart;
	public static boolean isRunning=false;
	public static String dealerName="";
	public static boolean FlagForSecurConnection = false;
	public static boolean OTPEixted = false;
	public static String DATABASE_NAME = "mSFAApollo.db";
	public static int autoSyncDur = 60;
	public static String BalanceConfirmMessage ="";
	public static String NewPassword = "";
	/**
	 * Indexed by month number minus one in getDateAsddmmmyyyy and getDateFormat, so month text
	 * "03" maps to index 2, "Mar"; a month outside 01–12 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] MONTHS = new String[]{
			"Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	public static boolean changePasswordUpdate = false;
	public static boolean paymentUpdate = false;
	public static boolean achpaymentUpdate = false;
	public static boolean feedBackUpdate = false;
	public static boolean dealerProUpdate = false;
	public static boolean crdrAdjUpdate = false;
	public static String WARRREGOTPSET = "WarrRegOTPCrtSet";
	public static String SALES_ORDER_INVOICED="SalesReqInvItems";
	public static String QUICK_CLAIM_BILLING="QuickClaimBillings";
	public static boolean preOnlineUpdate=false;
	public static boolean postOnlineUpdate=false;
	public static String SALES_ORDER_PAYMENTS_HEADERS = "SOManualPayments";
	public static String SALES_ORDER_PAYMENTS_ITEMS = "SOPayments";
	public static String SALES_ORDER_AUTO_PAYMENTS_HEADERS = "SOAutoPayments";
	public static boolean soAutoPaymentUpdate = false;
	public static String SALES_ORDER_AUTO_PAYMENTS_ITEMS = "SOAutoPaymentItms";
	public static String CLAIM_BILLING_PAYMENTS_HEADERS = "QuickClaimBillings";
	public static String CLAIM_BILLING = "ClaimBilling";
	public static final String AUTH_NAME = "Auth";
	public static String DATABASE_REGISTRATION_TABLE = "registrationtable";

	public static String GSTDebitNoteSet_NOTES = "GSTDebitNoteSet";
	public static String GSTReportSet_NOTES = "GSTReportSet";
	public static String GSTSalesSet_NOTES = "GSTSalesSet";
	public static String CLAIM_BILLINGS="ClaimBillings";
	public static String CREDIT_DEBIT_ADJ="CrDrAdjs";
	public static String CREDIT_DEBIT_OPEN_INV="CrDrOpenInvs";
	public static String ACH_PAYMENT="ACHPayments";
	public static String ACH_PAYMENT_ITEMS="ACHPaymentItemDetails";
	public static String SALES_ORDER_HEADERS="SalesReqs";
	public static String SALES_ORDER_ITEMS="SalesReqItemDetails";
	public static String ACCOUNT_SUMMARY="AccountSummarys";
	public static String LVD_TERMS_CONDITIONS="LVDTermsConditions";
	public static String OPEN_INVOICE="OpenInvoices";
	public static final String VERSION_NAME = "Version : 1.37";
	public static int autoduration = 30;
	public static boolean isStockSyncEnable=false;
	public static boolean isMaterialSyncEnable=false;
	public static boolean isSTOSyncEnable=false;
	public static boolean isSalesOrderSyncEnable=false;
	public static boolean isCollSyncEnable=false;
	public static boolean isMaterDataSyncEnable=false;
	public static boolean isAuthSyncEnable=false;
	public static String OFF_TAKES = "OffTakes";
	public static final String CUSTOMERS = "CustomerLists";
	public static final String LOG_TABLE = "log";
	public static final String OTP_DELIMITER = ":";
	public static final String PREFS_NAME = "mSFAPreference";
	public static final String PROPERTY_APPLICATION_ID = "d:ApplicationConnectionId";
	public static final String SO_ORDER_HEADER = "SalesOrders";
	public static final String SO_ORDER_ITEMS = "SalesOrderItems";
	public static final String SYNC_TABLE = "SyncTable";
	public static String[] Table;
	public static String USERTYPE = "T";

	/**
	 * The result depends only on whether the connectivity service reports an active network
	 * object.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null;
	}

	/**
	 * Builds user_yyyyMMddHHmm_device: the dashes are stripped from the date and the 24-hour time
	 * is appended straight after it, so at 14:07 the middle part ends in "1407".
	 */
	public static String getLogName(String compterUsername, String deviceID) {

		String timeStamp = (String) DateFormat.format("yyyy-MM-dd", new Date());
		Date dt = new Date();
		String currentTime = new SimpleDateFormat("HHmm").format(dt);

		String result = compterUsername + "_" + timeStamp.replace("-", "") + currentTime + "_" + deviceID;

		return result;
	}

	/**
	 * Truncates rather than rounds: everything from the first dot is dropped, so "1234.99" becomes
	 * "1234" and then "1,234". Non-numeric text makes BigDecimal throw NumberFormatException.
	 */
	public static String insertCommas(String str) {

		if (str.contains(".")) {
			int ln1 = str.indexOf(".");
			str = str.substring(0, ln1);
		}

		BigDecimal bd = new BigDecimal(str);

		return insertCommas1(bd);
	}

	/**
	 * Always two decimals with DecimalFormat's default half-even rounding: "1234.567" gives
	 * "1,234.57". The integer digits are optional in the pattern, so "0.5" gives ".50".
	 */
	public static String insertCommasWithDecimal(String str) {

		BigDecimal bd = new BigDecimal(str);

		NumberFormat criterianumberFormat = new DecimalFormat(
				"##,##,###.00");

		return criterianumberFormat.format(bd);
	}

	/**
	 * DecimalFormat uses only the last grouping interval of a pattern, so this groups every three
	 * digits: 1234567 gives "1,234,567". Fractions are rounded half-even away.
	 */
	public static String insertCommas1(BigDecimal bd) {
		NumberFormat criterianumberFormat = new DecimalFormat(
				"##,##,###");

		return criterianumberFormat.format(bd);

	}

	/**
	 * Shape is "Mon dd, yyyy,hh:mm:ss:SSS": getDateFormat reads only the date positions of the
	 * combined string, and the time is appended again after the comma. The hour is on a 12-hour
	 * clock with no AM/PM marker.
	 */
	public static String getTimeInSecondsFormat() {
		String timeStamp = (String) DateFormat.format("yyyy-MM-dd", new Date());
		String currentTime = new SimpleDateFormat("hh:mm:ss:SSS", Locale.US).format(new Date());
		String finalDateTime = getDateFormat(timeStamp + "T" + currentTime) + "," + currentTime;

		return finalDateTime;
	}

	/**
	 * Rounds half-up to two places and keeps trailing zeros: "2.345" gives "2.35", "7" gives
	 * "7.00".
	 */
	public static String convertDouble(String doubVal) {

		BigDecimal bd;
		bd = new BigDecimal(doubVal);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return String.valueOf(bd);
	}

	/**
	 * Same shape as getTimeInSecondsFormat, but without milliseconds and with ", " before the
	 * time.
	 */
	public static String getSyncHistoryTime() {
		String timeStamp = (String) DateFormat.format("yyyy-MM-dd", new Date());
		String currentTime = new SimpleDateFormat("hh:mm:ss", Locale.US).format(new Date());
		String finalDateTime = getDateFormat(timeStamp + "T" + currentTime) + ", " + currentTime;

		return finalDateTime;
	}

	/**
	 * The service document is parsed first because parseODataSchema takes it as input; the schema
	 * then goes to the application and to the RequestBuilder singleton. Each cursor is read only
	 * at its first row.
	 */
	public static void getDocs() {
		Cursor serviceDocCur = null;
		Cursor metaDocCur = null;
		try {
			serviceDocCur = events.getEvents("servicedoctbl");
			metaDocCur = events.getEvents("Metadatatbl");
			// On an empty table getString throws after moveToFirst, and control jumps to the catch
			// with every later step skipped.
			serviceDocCur.moveToFirst();
			serviceDoc = serviceDocCur.getString(serviceDocCur.getColumnIndex("servicedoc"));
			metaDocCur.moveToFirst();
			metaDoc = metaDocCur.getString(metaDocCur.getColumnIndex("metadata"));

			// Statics assigned before a failure keep their new values, so a parse error can leave
			// serviceDoc and metaDoc updated while schema keeps its previous value.
			parser = mApplication.getParser();
			serviceDocument = parser.parseODataServiceDocument(Constants.serviceDoc);
			schema = parser.parseODataSchema(Constants.metaDoc, Constants.serviceDocument);

			mApplication.setODataSchema(schema);

			RequestBuilder.getInstance().setSchema(schema);
		} catch (Exception e) {
			// parsing failures are ignored; the stored documents stay unused
		} finally {
			// Closing in finally releases both cursors even when reading or parsing throws.
			if (serviceDocCur != null) {
				serviceDocCur.close();
			}
			if (metaDocCur != null) {
				metaDocCur.close();
			}
		}

	}

	/**
	 * Converts "yyyy-MM-dd" to "dd-MM-yyyy"; text after the date part is ignored, because
	 * SimpleDateFormat.parse stops once the pattern is matched.
	 */
	public static String dateFormat(String date1) {

		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");

		// parse the date string into Date object
		Date date = null;
		try {
			date = sdfSource.parse(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// create SimpleDateFormat object with desired date format
		SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MM-yyyy");

		// parse the date into another format
		date1 = sdfDestination.format(date);

		return date1;
	}

	/**
	 * Sets every year and month field from today's date, and all six period fields become yyyyMM,
	 * so each from period starts equal to its to period.
	 */
	public static void getYearandMonth() {
		String timeStamp = (String) DateFormat.format("yyyy-MM-dd", new Date());
		YEAR = timeStamp.substring(0, 4);
		CURYEAR = timeStamp.substring(0, 4);
		TOYEAR = timeStamp.substring(0, 4);
		MONTH = timeStamp.substring(5, 7);
		CURMONTH = timeStamp.substring(5, 7);
		TOMONTH = timeStamp.substring(5, 7);
		SALS_TAR_FROMPER = CURYEAR + MONTH;
		SALS_TAR_TOPER = CURYEAR + MONTH;
		COLS_TAR_FROMPER = CURYEAR + MONTH;
		COLS_TAR_TOPER = CURYEAR + MONTH;
		DLR_OFT_FROMPER = CURYEAR + MONTH;
		DLR_OFT_TOPER = CURYEAR + MONTH;
	}

	/**
	 * Strips every leading '0': "00120" gives "120", while "000" gives an empty string. null is
	 * returned as null.
	 */
	public static String removeLeadingZeros(String strToBeTrimmed) {
		String trimmedStr = strToBeTrimmed;
		if (strToBeTrimmed != null) {
			while (trimmedStr.startsWith("0")) {
				trimmedStr = trimmedStr.substring(1);
			}
		}

		return trimmedStr;
	}

	/**
	 * Reads fixed positions of text starting "yyyy-MM-dd" and returns "dd-Mon-yyyy", so month "11"
	 * becomes "Nov". Null or empty input returns ""; shorter text throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getDateAsddmmmyyyy(String str) {
		String finalDateTime = "";
		String date = "";
		String month = "";
		String year = "";
		if (null != str && str.length() > 0) {
			date = str.substring(8, 10);
			month = MONTHS[Integer.parseInt(str.substring(5, 7)) - 1];
			year = str.substring(0, 4);
			finalDateTime = date + "-" + month + "-" + year;
		}

		return finalDateTime;
	}

	/**
	 * Parses "dd-MMM-yyyy" using the month names of the default locale and returns "yyyy-MM-dd".
	 * Null, empty or unparseable input returns "".
	 */
	public static String getDateAsyyyymmdd(String str) {
		String dateString = "";

		if (null != str && str.length() > 0) {
			SimpleDateFormat sdfSource = new SimpleDateFormat("dd-MMM-yyyy");

			// parse the date string into Date object
			Date date = null;
			try {
				date = sdfSource.parse(str);
			} catch (Exception e) {
				e.printStackTrace();
				return dateString;
			}

			// create SimpleDateFormat object with desired date format
			dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
			System.out.println(".....Date..." + sdfSource);

		}

		return dateString;
	}

	/**
	 * The time part must be present for parsing to succeed, but only the date is kept, as
	 * "yyyy-MM-dd"; a failure returns "".
	 */
	public static String getDateAsyyyymmddPayment(String str) {
		String dateString = "";

		if (null != str && str.length() > 0) {
			SimpleDateFormat sdfSource = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

			// parse the date string into Date object
			Date date = null;
			try {
				date = sdfSource.parse(str);
			} catch (Exception e) {
				e.printStackTrace();
				return dateString;
			}

			// create SimpleDateFormat object with desired date format
			dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
			System.out.println(".....Date..." + sdfSource);

		}

		return dateString;
	}

	/**
	 * Empty input returns the literal "0.001"; any other text must be numeric, or
	 * NumberFormatException propagates from BigDecimal.
	 */
	public static String removeLeadingZero(String str) {

		if (!str.equalsIgnoreCase("")) {
			BigDecimal bd = new BigDecimal(str);

			return removeLeadingZero1(bd);
		} else {
			return "0.001";
		}

	}

	/**
	 * At least one integer digit, exactly two decimals and no grouping: "007.5" gives "7.50", and
	 * "0.125" gives "0.12" under half-even rounding.
	 */
	public static String removeLeadingZero1(BigDecimal bd) {
		NumberFormat formatter = new DecimalFormat("#####0.00");

		return formatter.format(bd);

	}

	/**
	 * Keeps the integer digits after any leading zeros: "00123.45" gives "123", and "000" gives
	 * "0" because the group must hold at least one digit. Text that does not start with a digit
	 * fails the match and comes back unchanged.
	 */
	public static String removeDecimalPoints(String str) {

		str = str.replaceAll("^0*([0-9]+).*", "$1");

		return str;
	}

	/**
	 * Returns "Mon dd, yyyy" from the first ten characters, so month "03" with day "05" gives "Mar
	 * 05, " plus the year. Null returns "".
	 */
	public static String getDateFormat(String str) {
		String finalDateTime = "";

		String date = "";
		String month = "";
		String year = "";
		if (null != str) {
			date = str.substring(8, 10);
			month = MONTHS[Integer.parseInt(str.substring(5, 7)) - 1];
			year = str.substring(0, 4);
			finalDateTime = month + " " + date + ", " + year;
		}

		return finalDateTime;
	}

	/**
	 * Both parts come from Android's DateFormat, giving "Mon dd, yyyy,hh:mm:ss" on a 12-hour
	 * clock.
	 */
	public static String getTime() {

		String date = (String) DateFormat.format("yyyy-MM-dd", new Date());
		String time = (String) DateFormat.format("hh:mm:ss", new Date());
		String finaldatetime = getDateFormat(date + "T" + time) + "," + time;

		return finaldatetime;
	}

	/**
	 * Calendar.MONTH is zero-based, so months 0–2 map to Q1 and 9–11 fall to the else branch as
	 * Q4. The matching number 1–4 is stored in selCurrentQuarterValueIntType.
	 */
	public String getCurrentQuarter() {
		String selQuartValue = "";

		Calendar calendar = Calendar.getInstance();
		int monthName = (calendar.get(Calendar.MONTH));
		if (monthName >= 0 && monthName <= 2) {
			selQuartValue = quarterValues[0][0];

			selCurrentQuarterValueIntType = 1;
		} else if (monthName >= 3 && monthName <= 5) {
			selQuartValue = quarterValues[0][1];

			selCurrentQuarterValueIntType = 2;
		} else if (monthName >= 6 && monthName <= 8) {
			selQuartValue = quarterValues[0][2];

			selCurrentQuarterValueIntType = 3;
		} else {
			selQuartValue = quarterValues[0][3];

			selCurrentQuarterValueIntType = 4;
		}
		return selQuartValue;
	}

	/**
	 * Holds 1–4 once getCurrentQuarter has run on this instance, and 0 before that.
	 */
	int selCurrentQuarterValueIntType;

	/**
	 * Returns today's date followed by midnight, as "yyyy-MM-ddT00:00:00".
	 */
	public static String getNewDateForUpdateTime() {
		String finalDateTime = "";
		String timeStamp = (String) DateFormat.format("yyyy-MM-dd", new Date());
		String currentTime = (String) DateFormat.format("hh:mm:ss", new Date());
		finalDateTime = getTimeformat2(timeStamp, null);
		return finalDateTime;
	}

	public static String getTimeformat2(String date, String time) {
		String finalDateTime = date + "T00:00:00";
		return finalDateTime;
	}

	/**
	 * A 24-hour "HH:mm:ss"; both format calls read the same Calendar instant, so the printed and
	 * returned strings match.
	 */
	public static String getCurrentTime() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		System.out.println(formatter.format(now.getTime()));
		return formatter.format(now.getTime());
	}

	/**
	 * Left-pads with zeros to ten characters: "123" gives "0000000123". The length is read once
	 * before the loop, and text of ten or more characters is returned as is.
	 */
	public static String appendZeros(String str) {
		int len = str.length();
		for (int i = 0; i < 10 - len; i++)
			str = "0" + str;
		return str;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text, unlike in validMobNo.
	 * Zero fails, as does text shorter than six characters; leading zeros count, so "012345"
	 * passes.
	 */
	public static Boolean validPinCode(String sPinCode) {
		int iPinCode = Integer.parseInt(sPinCode);
		if (iPinCode == 0) {
			return false;
		} else if (sPinCode.length() < 6) {
			return false;
		} else {
			return true;
		}

	}


	/**
	 * Unparseable text returns false instead of throwing. Otherwise the value must be nonzero and
	 * the text at least ten characters long, with a sign character counted in that length.
	 */
	public static Boolean validMobNo(String sMobNo) {
		long lMobNo;
		try {
			lMobNo = Long.parseLong(sMobNo);
		} catch (NumberFormatException e) {
			return false;
		}
		if (lMobNo == 0) {
			return false;
		} else if (sMobNo.length() < 10) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Any letter makes the number valid. Letter-free text must parse as a nonzero int: "00012"
	 * passes, "0000" fails, and empty text or text with a dash throws NumberFormatException.
	 */
	public static boolean validInvoiceNo(String invoiceNo) {
		boolean result = false;
		boolean isCharInvoicNoranu = false;
		for (int i = 0; i < invoiceNo.length(); i++) {

			if (Character.isLetter(invoiceNo.charAt(i))) {
				isCharInvoicNoranu = true;

			}

		}
		if (!isCharInvoicNoranu) {

			if (Integer.parseInt(invoiceNo) != 0) {

				result = true;

			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Needs at least three characters and a "BP" prefix in any case: "BP" alone fails, "bp7"
	 * passes.
	 */
	public static Boolean checkForBP(String sCustCode) {

		int iChCount = sCustCode.length();
		if (iChCount >= 3) {
			String sCustCodePref = sCustCode.substring(0, 2);
			if (sCustCodePref.equalsIgnoreCase("BP")) {
				return true;
			}
		}
		return false;
	}

	public static Boolean validEmailId(String emailId) {
		String emailPattern = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
		if (emailId.matches(emailPattern)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Replaces the five XML special characters. Every char above 0x7E becomes a decimal reference,
	 * for example 'é' becomes "&#233;". Control characters pass through as they are.
	 */
	public static String xmlEscapeText(String t) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '\"':
					sb.append("&quot;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				default:
					// The test runs per UTF-16 unit, so DEL (0x7F) becomes "&#127;", and a
					// character outside the Basic Multilingual Plane is written as two references,
					// one for each surrogate half.
					if (c > 0x7e) {
						sb.append("&#" + ((int) c) + ";");
					} else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Double.toString uses exponent form only for magnitudes of at least 10^7 or below 10^-3.
	 * Those values go through a default-locale DecimalFormat that groups digits and keeps at most
	 * three decimals: in an English locale 1.0E7 gives "10,000,000" and 1.0E-4 gives "0".
	 */
	public static String convertFromScientificNotation(double value) {
		String newValue = String.valueOf(value);
		if (newValue.toLowerCase().contains("e")) {
			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.setMaximumIntegerDigits(25);
			return decimalFormat.format(value);
		}

		return newValue;
	}

	/**
	 * Steps back one month per column from the current month, and Calendar.add carries the year
	 * back past January. Row 0 holds "yyyy-MM" keys and row 1 holds upper-case "MMM-yyyy" labels.
	 * A count of 0 gives empty rows; a negative count throws before the try.
	 */
	public static String[][] getMonthValues(int numMonths) {
		String[][] monthValues = new String[2][numMonths];
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat monthDate = new SimpleDateFormat("MMM");

			for (int i = 0; i < numMonths; i++) {

				String monthName = monthDate.format(cal.getTime());
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				month = (month + 1);

				String months = "";
				if (month < 10) {
					months = "0" + month;
				} else {
					months = "" + month;
				}
				monthValues[0][i] = "" + year + "-" + months;
				monthValues[1][i] = monthName.toUpperCase() + "-" + year;

				cal.add(Calendar.MONTH, -1);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return monthValues;
	}

	/**
	 * Drops the first two characters: "BP1234" gives "1234". Text shorter than two characters
	 * throws.
	 */
	public static String getdealerCode(String sDLRbpcode) {
		return sDLRbpcode.substring(2);
	}

	/**
	 * Builds one "parameter eq 'value'" clause per entry, joined by " or ", with spaces written as
	 * %20: ["A","B"] with "Id" gives "Id%20eq%20'A'%20or%20Id%20eq%20'B'". An empty list returns
	 * "".
	 */
	public static String makeOrQuery(ArrayList<String> list, String parameter) {
		String innerFilter = "";
		for (String current : list) {
			if (innerFilter.length() == 0)
				innerFilter = innerFilter + parameter + "%20eq%20" + "'" + current + "'";
			else
				innerFilter = innerFilter + "%20or%20" + parameter + "%20eq%20" + "'" + current + "'";
		}
		return innerFilter;
	}

	/**
	 * Because of setCancelable(false), pressing back or touching outside does not dismiss the
	 * dialog; only the OK button closes it.
	 */
	public static void showDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyTheme);
		builder.setMessage(message).setCancelable(
				false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		builder.show();
	}
}
