/*
 * Shows a dealer's account summary rows as a list, inside an activity whose navigation drawer
 * opens the app's other screens. On create, if a network is available, it requests the
 * AccountSummarys OData collection filtered by dealer number, and the request manager calls
 * onSuccess or onError, which pick their handling by request tag. onSuccess decompresses a gzip
 * body, parses the entries and stores them through Constants.events; then, on the UI thread, it
 * builds the adapter and getAccSummary reads the stored rows back into AccountSummaryBean objects.
 * onError closes the progress dialog, shows a message and logs the best error text it can read.
 * Back always leads to MyAccount.
 */
package com.dorvodor.apollo.myaccount;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Log.LogController;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.contactUs.ContactUs;
import com.dorvodor.apollo.feedback.FeedBack;
import com.dorvodor.apollo.lvdStock.LVD;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myPoints.MyPoints;
import com.dorvodor.apollo.salesorder.MyOrders;
import com.dorvodor.apollo.schemes.Schemes;
import com.dorvodor.apollo.warrantyandclaims.WarrantyAndClaimsMenu;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataError;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class AccountSummary extends ListActivity implements  INetListener {
	Button accSumBack;
	TextView dealerName, tv_bank_limit_label;
	/**
	 * Tag of the response being handled. Each callback resets it to empty and then sets it from
	 * the request, and both callbacks write this one field.
	 */
	String selectCollection;
	ProgressDialog dialog,paymentdialog,onlinedialog;
	/**
	 * Beans shown in the list. onSuccess replaces it with the empty list the adapter is built on,
	 * and getAccSummary then replaces it again with the rows read from storage.
	 */
	private ArrayList<AccountSummaryBean> listView = null;
	/**
	 * Created only in onSuccess's UI runnable; getAccSummary adds to it, so it must run after that
	 * point.
	 */
	private OrderAdapter customeradapter;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	TextView nav_User;
	/**
	 * Drawer entries, in the order whose positions selectItemFromDrawer switches on.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_account_summary);

		dealerName = (TextView) findViewById(R.id.tv_dealer_name);

		accSumBack = (Button) findViewById(R.id.bt_acc_summary_back);
		tv_bank_limit_label = (TextView)findViewById(R.id.tv_bank_limit_label);
		// Hidden at start; OrderAdapter.getView shows it when it binds a CCFL row.
		tv_bank_limit_label.setVisibility(View.GONE);
		// For a dealer name ABC and login 42 this gives "ABC(42)", shown in both the header and
		// the drawer.
		String dealer = ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";

		dealerName.setText(dealer);

		// Must be set before the request is sent, because onSuccess stores the parsed entries
		// through it and getAccSummary reads them back.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		nav_User  = (TextView)findViewById(R.id.nav_userName);

		nav_User.setText(dealer);

		accSumBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// Without a network no request is made, and the dialog's only button goes back, which
		// opens MyAccount.
		if (Constants.isNetworkAvailable(getApplicationContext())) {

			getAccSummaryDetails();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AccountSummary.this);
			builder.setMessage("No data connection")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog, final int id) {
									dialog.cancel();
									onBackPressed();
								}
							});

			builder.show();
		}
		// Positions 0 to 7 here match the cases in selectItemFromDrawer, so adding or reordering
		// an entry needs the same change there.
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList);
		DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
		mDrawerList.setAdapter(adapter);

		// Drawer Item click listeners
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItemFromDrawer(position);
			}
		});
	}

	/**
	 * Rebuilds listView from the stored ACCOUNT_SUMMARY rows, one AccountSummaryBean per cursor
	 * row, then appends the beans to the adapter. It needs customeradapter to exist, which is why
	 * onSuccess creates the adapter before calling it.
	 */
	public void getAccSummary() {
		try {

			listView = new ArrayList<AccountSummaryBean>();

			AccountSummaryBean selObj;
			Cursor accCursor = Constants.events
					.getEvents(Constants.ACCOUNT_SUMMARY);

			if (accCursor != null) {

				// Each column is looked up by name on every row, and each value is kept as a
				// string with no conversion.
				while (accCursor.moveToNext()) {

					String sType = accCursor.getString(accCursor
							.getColumnIndex("RASType"));
					String lValue = accCursor.getString(accCursor
							.getColumnIndex("Limit1"));
					String outSValue = accCursor.getString(accCursor
							.getColumnIndex("NetOut"));
					String avaLimit = accCursor.getString(accCursor
							.getColumnIndex("AvailLmt"));
					String bankLimit = accCursor.getString(accCursor
							.getColumnIndex("BankLimit"));

					selObj = new AccountSummaryBean();
					selObj.setRasType(sType);
					selObj.setLimit(lValue);
					selObj.setNetOutStanding(outSValue);
					selObj.setAvilableLimit(avaLimit);
					selObj.setBankLimit(bankLimit);
					listView.add(selObj);
				}

				accCursor.deactivate();
				accCursor.close();
			}

			Log.i("ARRAY", listView.size() + "");
		} catch (Exception e) {
			// The failure is logged, not rethrown, so any beans built before it are still added
			// below.
			LogController.getInstance(getApplicationContext()).E(e.getMessage());
		}
		// Adding through the adapter appends to the list it was built on, the same list
		// mDisplayedValues holds, so getCount grows with each add. ArrayAdapter.add also notifies
		// the list view on each call by default.
		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();

			for (int i = 0; i < listView.size(); i++)
				customeradapter.add(listView.get(i));
		}
	}

	/**
	 * Shows a progress dialog that cannot be cancelled and queues a GET for the AccountSummarys
	 * collection; the UI code in either callback closes the dialog.
	 */
	public void getAccSummaryDetails() {

		try {
			paymentdialog = ProgressDialog.show(
					AccountSummary.this,
					"",
					"Requesting Account summary list, Please wait..",
					true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);
			// The filter compares DealerNo with the configured username, and %20 stands for the
			// spaces in the OData expression. For username D1 the query reads $filter=DealerNo eq
			// 'D1'.
			IRequest request = buildRequest(
					ClientConfigurationController.appEndPoint+"AccountSummarys?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username+"'",this);

			request.setPriority(1);
			// Both callbacks compare this tag, ignoring case, to decide how to handle the
			// response.
			request.setRequestTAG("AccountSummarys");
			Constants.mApplication.getRequestManager().makeRequest(request);
		} catch (Exception ex) {
		}

	}

	/**
	 * Builds a GET request that asks for a gzip body and carries the app connection id header. The
	 * given listener receives the onSuccess or onError call.
	 */
	public final static IRequest buildRequest(String requestUrl,
											  INetListener listener)
	{
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);

		Map<String, String> reqHeaders = new HashMap<String, String>();
		reqHeaders.put("Accept-Encoding", "gzip");
		reqHeaders.put("X-SMP-APPCID",ClientConfigurationController.appConId);
		request.setHeaders(reqHeaders);

		request.setRequestUrl(requestUrl);
		request.setListener(listener);
		return request;
	}

	/**
	 * Runs when a request fails. For the AccountSummarys tag it closes the progress dialog and
	 * shows a message on the UI thread; then, for any tag, it tries to read an OData error from
	 * the body and logs one line.
	 */
	@Override
	public void onError(final IRequest request, final IResponse response,
						IRequestStateElement requestStateElement) {
		selectCollection = "";
		selectCollection = request.getRequestTAG();

		if (selectCollection.equalsIgnoreCase("AccountSummarys")) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();

					LogController.getInstance(getApplicationContext()).E(selectCollection + " : AccountSummarys request failed");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							AccountSummary.this);
					builder.setMessage("No Account Summarys found");

					builder.setCancelable(false).setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, final int id) {
									dialog.cancel();
								}
							});

					builder.show();

				}

			});
		}
		try {
			int httpResponseCode = requestStateElement.getHttpStatusCode();
			IODataError error = null;
			int errorCode = requestStateElement.getErrorCode();
			requestStateElement.getHttpResponse();
			HeaderElement[] codecs = null;
			try {
				requestStateElement.getHttpResponse().getStatusLine().getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}

			String error_reason = "";
			Header ceheader = null;
			// Casting to HttpResponse or reading the entity may fail, for example when there is no
			// entity. The failure is logged and the gzip step below is skipped.
			try {
				ceheader = ((HttpResponse) response).getEntity()
						.getContentEncoding();
			} catch (Exception ex) {
				LogController.getInstance(getApplicationContext()).E(
						selectCollection + " Create(onError) : "
								+ ex.getMessage());
			}

			// When the error body is gzip, the entity is swapped for a decompressing one before parsing.
			if (ceheader != null) {
				codecs = ceheader.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						((HttpResponse) response)
								.setEntity(new GzipDecompressingEntity(
										((HttpResponse) response).getEntity()));
						break;
					}
				}
			}
			// available() > 0 decides whether there is a body to parse; an empty body leaves error
			// null.
			try {
				if (response != null
						&& response.getEntity().getContent().available() > 0) {
					error = Constants.parser
							.parseODataError(((HttpResponse) response)
									.getEntity().getContent());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext())
						.E(e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext())
						.E(e.getMessage());
			} catch (ParserException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext())
						.E(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext())
						.E(e.getMessage());
			}
			// The log line uses the OData message in preference to errorType, and the OData error
			// code in preference to the HTTP status. For example, with no OData error, errorCode 3
			// and status 503, it logs "Network error:  (503)".
			error_reason = error != null ? error.getMessage() : null;
			Object errorCodeValue = error != null ? error.getErrorCode() : null;
			// Fallback text by request state error code, used when the OData error has no message
			String errorType;
			switch (errorCode) {
				case 4: {
					errorType = "Authentication error: ";
					break;
				}

				case 5: {
					errorType = "Client error: ";
					break;
				}
				case 1: {
					errorType = "HTTP error: ";
					break;
				}
				case 3: {
					errorType = "Network error: ";
					break;
				}
				case 2: {
					errorType = "Parse error: ";
					break;
				}
				case 6: {
					errorType = "Request error: ";
					break;
				}
				default: {
					errorType = "Unknown error: ";
					break;
				}
			}
			LogController
					.getInstance(getApplicationContext())
					.E(
							""
									+ (error_reason != null ? error_reason :

									errorType)
									+ " ("
									+ (errorCodeValue != null ? errorCodeValue
									: httpResponseCode) + ")");

		} catch (Exception ex) {
			// Any other failure while reading the error is logged with an onError prefix, so this
			// callback does not throw.
			LogController.getInstance(getApplicationContext()).E(
					"onError" + ex.getMessage());
		}
	}

	/**
	 * Runs when the request completes. A gzip Content-Encoding makes the entity decompress on
	 * read; for the AccountSummarys tag the body is parsed and stored, then loaded into the list
	 * on the UI thread.
	 */
	@Override
	public void onSuccess(IRequest request, final IResponse response) {

		selectCollection = "";
		try {
			if (response != null) {

				// Only the first Content-Encoding header is checked, and only the value gzip,
				// ignoring case, turns on decompression.
				Header ceheader1 = response.getFirstHeader("Content-Encoding");
				if (ceheader1 != null) {

					if (ceheader1.getValue().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipDecompressingEntity(response
								.getEntity()));
					}
				}
			}

			Constants.getDocs();
			selectCollection = request.getRequestTAG();
			// The body is read into a string once here, for every tag, and this consumes the
			// entity.
			String responseString = EntityUtils.toString(response.getEntity());
			if (selectCollection.equalsIgnoreCase("AccountSummarys")) {
				List<IODataEntry> odata = Constants.parser
						.parseODataEntries(responseString, selectCollection,
								Constants.schema);

				odata.size();
				// Storage runs on the callback's thread, before the UI runnable reads the rows
				// back through getAccSummary.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(odata, Constants.schema,
						selectCollection);

				LogController.getInstance(getApplicationContext()).I(selectCollection + " : AccountSummarys synced successfully");

				// The adapter is rebuilt over a fresh empty list and set on the ListView before
				// getAccSummary fills it, since that method needs customeradapter.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						paymentdialog.cancel();
						listView = new ArrayList<AccountSummaryBean>();
						customeradapter = new OrderAdapter(
								AccountSummary.this,
								R.layout.account_statement, listView);
						setListAdapter(customeradapter);
						getAccSummary();
						customeradapter.notifyDataSetChanged();
					}
				});

			}
		} catch (Exception ex) {
			// Any failure while decoding, parsing or storing closes the progress dialog and asks
			// the user to try again.
			ex.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentdialog.cancel();
					new AlertDialog.Builder(AccountSummary.this)
							.setMessage("Unable to load Account summary, please try again.")
							.setCancelable(false)
							.setPositiveButton("Ok", null).show();
				}
			});
		}
	}

	/**
	 * Entity wrapper that wraps the underlying content in a new GZIPInputStream each time
	 * getContent is called.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}
		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}
		/**
		 * The decompressed size is not known in advance, so the content length is reported as -1.
		 */
		@Override
		public long getContentLength() {
			return -1;
		}
	}

	/**
	 * ArrayAdapter over the list it was built with. Both fields point to that same list, and
	 * getCount and getView read from it.
	 */
	class OrderAdapter extends ArrayAdapter<AccountSummaryBean> {
		private ArrayList<AccountSummaryBean> mOriginalValues;
		private ArrayList<AccountSummaryBean> mDisplayedValues;


		public OrderAdapter(Context context, int textViewResourceId,
							ArrayList<AccountSummaryBean> accountSummaryList) {
			super(context, textViewResourceId, accountSummaryList);

			this.mOriginalValues = accountSummaryList;
			mDisplayedValues = accountSummaryList;
		}

		public int getCount() {
			if (this.mDisplayedValues != null)
				return this.mDisplayedValues.size();
			else
				return 0;
		}

		/**
		 * Inflates account_summary_list only when there is no recycled view to reuse, and binds
		 * the bean's values on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.account_summary_list, null);
			}
			AccountSummaryBean o = mDisplayedValues
					.get(position);

			if (o != null) {
				TextView tv_rasType = (TextView) v
						.findViewById(R.id.tv_accsum_rastype);
				TextView tv_limit = (TextView) v
						.findViewById(R.id.tv_accsum_limit);
				TextView tv_netOutStanding = (TextView) v
						.findViewById(R.id.tv_accsum_net_outstanding);
				TextView tv_avaLimit = (TextView) v
						.findViewById(R.id.tv_accsum_ava_limit);

				TextView tv_bank_limit = (TextView) v
						.findViewById(R.id.tv_bank_limit);
				// The field is set to GONE for every row before the CCFL check. A CCFL row then
				// shows it with its text.
				tv_bank_limit.setVisibility(View.GONE);

				tv_rasType.setText(o.getRasType());
				tv_limit.setText(o.getLimit());
				tv_netOutStanding.setText(o.getNetOutStanding());
				tv_avaLimit.setText(o.getAvilableLimit());

				// The bank limit shows only for a CCFL type, compared ignoring case, so "ccfl"
				// also matches. The header label is a single view for the whole activity, so the
				// last row bound decides whether it is shown.
				if("CCFL".equalsIgnoreCase(o.getRasType())){

					tv_bank_limit.setText(o.getBankLimit());
					tv_bank_limit.setVisibility(View.VISIBLE);
					tv_bank_limit_label.setVisibility(View.VISIBLE);
				} else {
					tv_bank_limit.setVisibility(View.GONE);
					tv_bank_limit_label.setVisibility(View.GONE);
				}

				// The row view's id becomes its position in the list.
				v.setId(position);
			}
			// Each returned row gets a click listener with an empty body, so tapping a row does
			// nothing.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return v;
		}

	}
	/**
	 * Checks the tapped entry, sets the activity title to its text, starts the matching screen and
	 * then closes the drawer. A position outside 0 to 7 starts nothing but still closes the
	 * drawer.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);
		switch (position)
		{
			case 0:
				startActivity(new Intent(this, MyOrders.class));

				break;
			case 1:
				startActivity(new Intent(this, MyAccount.class));
				break;
			case 2:
				startActivity(new Intent(this, WarrantyAndClaimsMenu.class));
				break;
			case 3:
				startActivity(new Intent(this, Schemes.class));
				break;
			case 4:
				startActivity(new Intent(this, MyPoints.class));
				break;
			case 5:
				startActivity(new Intent(this, LVD.class));
				break;
			case 6:
				startActivity(new Intent(this, FeedBack.class));
				break;
			case 7:
				startActivity(new Intent(this, ContactUs.class));
				break;
			default:
				break;
		}
		mDrawerLayout.closeDrawer(mDrawerPane);
	}
	/**
	 * Back does not finish this activity; it always starts MyAccount.
	 */
	@Override
	public void onBackPressed()
	{

		Intent intent = new Intent(this,MyAccount.class);
		startActivity(intent);

	}
	//Drawer classes
	class DrawerListAdapter extends BaseAdapter {

		/**
		 * Context used to inflate rows, and the entries list passed in, which is the same list the
		 * activity holds.
		 */
		Context mContext;
		ArrayList<NavItem> mNavItems;

		public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
			mContext = context;
			mNavItems = navItems;
		}

		@Override
		public int getCount() {
			return mNavItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mNavItems.get(position);
		}

		/**
		 * Every entry reports id 0; the click handler works from the position instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row when one is given, then sets the entry's title and icon
		 * resource.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NavItem mCurrentItem = mNavItems.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			title.setText(mCurrentItem.mTitle);
			icon.setImageResource(mCurrentItem.mIcon);
			return convertView;
		}
	}
}
