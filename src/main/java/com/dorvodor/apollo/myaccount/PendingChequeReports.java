/*
 * Shows the logged-in dealer's pending cheques as a list and provides a navigation drawer to other
 * screens. onCreate sends a gzip-accepting OData GET filtered by dealer when a network is
 * available, and the result comes back through the INetListener callbacks. onSuccess parses the
 * entries and stores them through Constants.events. Once the user dismisses a notice, it binds an
 * OrderAdapter and fills it from the local table through getPendingCheques. onError closes the
 * progress dialog, shows a notice and logs the decoded error. The callbacks share paymentdialog,
 * selectCollection, listView and customeradapter with the rest of the class.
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

public class PendingChequeReports extends ListActivity implements INetListener {
	private OrderAdapter customeradapter;
	/**
	 * List that getPendingCheques rebuilds on each load. Its contents are copied into
	 * customeradapter, whose backing list is the one created in onSuccess.
	 */
	private ArrayList<PendingChequesBean> listView = null;

	TextView dealerName;

	/**
	 * Request tag of the latest response. Both callbacks set it before branching on it, and the UI
	 * runnables in onError read it later.
	 */
	String selectCollection;
	Button back;
	/**
	 * Only paymentdialog is touched here: getPendingChequeDetails creates it, and the callbacks
	 * cancel it on the UI thread.
	 */
	ProgressDialog paymentdialog, dialog, onlinedialog;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	TextView nav_User;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_pending_cheques);
		// Must be set before any request, because onSuccess and getPendingCheques both read and
		// write through Constants.events.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		// Initialising variables
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		back = (Button) findViewById(R.id.bt_pending_back);

		// Builds the label as name followed by login id in brackets, e.g. "X" and "42" give
		// "X(42)". The same text is used for the heading and the drawer user name.
		String dealerNameText = ClientConfigurationController.dealerName + "("
				+ ClientConfigurationController.LoginId + ")";

		dealerName.setText(dealerNameText);

		// Drawer Data initialization and Building UI
		nav_User = (TextView) findViewById(R.id.nav_userName);

		nav_User.setText(dealerNameText);

		// Without a network no request is sent. The only way out is Ok, which calls onBackPressed
		// and opens MyAccount.
		if (Constants.isNetworkAvailable(getApplicationContext())) {
			getPendingChequeDetails();
		} else {
			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(this);
			// Display dialog message on the screen
			final AlertDialog.Builder message = builder.setMessage(
					"No data connection").setCancelable(false);

			message.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							onBackPressed();

						}
					});
			builder.show();
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The order of these items is the position that selectItemFromDrawer switches on, so
		// inserting or reordering here requires changing that switch.
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims",
				R.drawable.warranty_and_claims));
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

		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItemFromDrawer(position);

			}
		});

	}

	/**
	 * The progress dialog cannot be cancelled by the user. Only onSuccess or onError closes it,
	 * for the "PendingCheques" tag or for a response that fails to load.
	 */
	public void getPendingChequeDetails() {
		try {

			paymentdialog = ProgressDialog.show(this, "",
					"Requesting pending cheque list, Please wait..", true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);
			// The filter uses username, not LoginId, and inserts it between quotes as is. For
			// example, username U1 gives "...PendingCheques?$filter=DealerNo%20eq%20'U1'".
			String url1 = ClientConfigurationController.appEndPoint
					+ "PendingCheques?$filter=DealerNo%20eq%20'"
					+ ClientConfigurationController.username + "'";
			IRequest request1 = buildRequest(url1, this);
			// Set the importance of this resquest
			request1.setPriority(1);
			// onSuccess and onError route on this tag, and only "PendingCheques" gets handled
			// there.
			request1.setRequestTAG("PendingCheques");
			Constants.mApplication.getRequestManager().makeRequest(request1);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads every row of the PENDING_CHEQUES_REPORTS table, formats the dates and amount into a
	 * bean per row, and appends the beans to customeradapter. It must only run after onSuccess has
	 * created customeradapter, or the final loop would dereference null.
	 */
	public void getPendingCheques() {

		try {
			listView = new ArrayList<PendingChequesBean>();
			Cursor cursor = Constants.events
					.getEvents(Constants.PENDING_CHEQUES_REPORTS);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String dealerNo = cursor.getString(cursor
							.getColumnIndex("DealerNo"));

					cursor.getString(cursor.getColumnIndex("DealerName"));

					cursor.getString(cursor.getColumnIndex("SalesOffDesc"));

					String invoiceNo = cursor.getString(cursor
							.getColumnIndex("InvoiceNo"));
					String invoiceAmount = cursor.getString(cursor
							.getColumnIndex("InvoiceAmount"));
					String date = cursor.getString(cursor
							.getColumnIndex("DocumentDate"));
					String Days_lag = cursor.getString(cursor
							.getColumnIndex("DaysLag"));
					String Ras_type = cursor.getString(cursor
							.getColumnIndex("RASType"));

					String baseLineDate = cursor.getString(cursor
							.getColumnIndex("BaselineDate"));
					cursor.getString(cursor.getColumnIndex("CustomerGroup"));
					cursor.getString(cursor.getColumnIndex("Currency"));
					// Rows without a DealerNo are skipped, so the list can be shorter than the
					// cursor.
					if (dealerNo != null) {
						PendingChequesBean pendingCheques = new PendingChequesBean();

						pendingCheques.setInvoiceNo(invoiceNo);
						pendingCheques.setdaysLag(Days_lag);
						pendingCheques.setDate(Constants.getDateAsddmmmyyyy(
								date));
						pendingCheques.setRASType(Ras_type);
						pendingCheques.setInvoiceAmount(Constants
								.insertCommas(invoiceAmount));
						pendingCheques.setBaseDate(Constants
								.getDateAsddmmmyyyy(baseLineDate));
						listView.add(pendingCheques);
					}

				}
				cursor.deactivate();
				cursor.close();
			}
			Log.i("ARRAY", "" + listView.size());
		} catch (Exception e) {
			LogController.getInstance(getApplicationContext()).E(
					e.getMessage());
		}

		// With no rows, nothing is added and the list shows no entries.
		if (listView != null && listView.size() > 0) {
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				// ArrayAdapter.add appends to the list passed to the adapter's constructor. That
				// list is also mDisplayedValues, so getCount grows with each add.
				customeradapter.add(listView.get(i));
			}
		}
	}

	/**
	 * Row adapter for the pending cheque list. Both value fields point at the same list given to
	 * the constructor, so changes made through ArrayAdapter.add show up in getCount and getView.
	 */
	class OrderAdapter extends ArrayAdapter<PendingChequesBean> {
		private ArrayList<PendingChequesBean> mDisplayedValues;
		private ArrayList<PendingChequesBean> mOriginalValues;

		public OrderAdapter(Context context, int textViewResourceId,
				ArrayList<PendingChequesBean> items) {
			super(context, textViewResourceId, items);
			mDisplayedValues = mOriginalValues = items;

		}

		@Override
		public int getCount() {
			// A null list is treated as empty rather than failing.
			return mDisplayedValues != null ? mDisplayedValues.size() : 0;
		}

		/**
		 * Reuses convertView when given one, otherwise inflates a row. The row shows invoice
		 * number, date, days lag, RAS type and amount; baseDate is not displayed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.pending_cheque_reports_list,
						null);

			}
			PendingChequesBean o = mDisplayedValues.get(position);

			if (o != null) {
				TextView tv_invoice_number = (TextView) row
						.findViewById(R.id.tv_invoice_num);
				TextView tv_pen_date = (TextView) row
						.findViewById(R.id.tv_pen_date);

				TextView tv_days_lag = (TextView) row
						.findViewById(R.id.tv_days_lag);

				TextView tv_rasype = (TextView) row
						.findViewById(R.id.tv_rasype);

				TextView tv_invoice_amount = (TextView) row
						.findViewById(R.id.tv_invoice_amount);

				tv_invoice_number.setText(o.getInvoiceNo());
				tv_pen_date.setText(o.getDate());
				tv_days_lag.setText(o.getdaysLag());
				tv_rasype.setText(o.getRASType());
				tv_invoice_amount.setText(o.getInvoiceAmount());

				// The row's view id is set to its position, so a recycled row takes the id of the
				// position it now shows.
				row.setId(position);

			}

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});

			return row;
		}

	}

	/**
	 * Static helper that makes a GET request asking for gzip and carrying the app connection id
	 * header. The given listener receives onSuccess or onError for it.
	 */
	public static final IRequest buildRequest(String uri,
			INetListener onRequestListener) {
		IRequest request = new BaseRequest();
		// 1 = GET
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headers);
		request.setRequestUrl(uri);
		request.setListener(onRequestListener);

		return request;
	}

	/**
	 * Handles a failed request in two parts. For the "PendingCheques" tag it closes the progress
	 * dialog, alerts the user and then goes back. For every tag it then logs a single line built
	 * from the error code and, if present, a parsed OData error body.
	 */
	@Override
	public void onError(IRequest arg0, IResponse arg1, IRequestStateElement arg2) {
		selectCollection = "";

		selectCollection = arg0.getRequestTAG();
		if (selectCollection
				.equalsIgnoreCase("PendingCheques")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(
							selectCollection + " : Pending cheques request failed");
					AlertDialog.Builder builder;

					builder = new AlertDialog.Builder(PendingChequeReports.this);
					// Display dialog message on the screen
					final AlertDialog.Builder message = builder.setMessage(
							"No Pending cheques found").setCancelable(false);

					message.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

									onBackPressed();

								}
							});
					builder.show();
				}
			});

		}
		try {

			int error_code = arg2.getErrorCode();
			int http_status_code = arg2.getHttpStatusCode();

			HttpResponse http_response = (HttpResponse) arg2.getHttpResponse();
			if (http_response != null) {
				try {
					http_response.getStatusLine().getReasonPhrase();
				} catch (Exception e) {
					e.getMessage();
				}

			}
			Header contentEncoding = null;

			try {
				// Casting the response can fail. In that case contentEncoding stays null and the
				// body is read without decompression.
				contentEncoding = ((HttpResponse) arg1).getEntity()
						.getContentEncoding();
			} catch (Exception e) {
				LogController.getInstance(getApplicationContext()).E(
						selectCollection + " Create(onError) : " + e.getMessage());
			}

			// For a gzip error body the entity is swapped for a decompressing one before the
			// error is parsed below.
			if (contentEncoding != null) {
				HeaderElement[] codecs = contentEncoding.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						((HttpResponse) arg1)
								.setEntity(new GzipDecompressingEntity(
										((HttpResponse) arg1).getEntity()));
						break;
					}
				}
			}
			IODataError error = null;
			try {
				// A null response or an empty stream leaves error null, so the log falls back to
				// the code-based prefix and the HTTP status.
				InputStream errorContent = arg1 != null ? arg1.getEntity().getContent() : null;
				if (errorContent != null && errorContent.available() > 0) {
					error = Constants.parser.parseODataError(errorContent);
				}
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(
						iae.getMessage());
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(
						ise.getMessage());
			} catch (ParserException pe) {
				pe.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(
						pe.getMessage());
			} catch (IOException ioe) {
				ioe.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(
						ioe.getMessage());
			}

			String error_mes = error != null ? error.getMessage() : null;
			String odata_error_code = error != null ? error.getErrorCode() : null;

			String tempMessage = "";

			// Maps the library's numeric error code to a log prefix. For example, code 3 with no
			// OData body and status 0 logs "Network error:  (0)".
			switch (error_code) {
			case 4:
				tempMessage = "Authentication error: ";
				break;

			case 5:
				tempMessage = "Client error: ";
				break;

			case 1:
				tempMessage = "HTTP error: ";
				break;

			case 3:
				tempMessage = "Network error: ";
				break;

			case 2:
				tempMessage = "Parse error: ";
				break;

			case 6:
				tempMessage = "Request error: ";
				break;

			default:
				tempMessage = "Unknown error: ";
				break;
			}

			// A parsed OData message replaces the prefix, and the OData error code replaces the
			// HTTP status.
			String errmsg = (error_mes != null ? error_mes : tempMessage);
			String errcode = (odata_error_code != null ? odata_error_code
					: http_status_code + "");

			LogController.getInstance(getApplicationContext()).E(
					"" + errmsg + " (" + errcode + ")");

		} catch (Exception e) {
			LogController.getInstance(getApplicationContext()).E(
					"onError" + e.getMessage());

		}
	}

	@Override
	public void onSuccess(IRequest arg0, IResponse arg1) {
		selectCollection = "";

		try {

			if (arg1 != null) {
				Header contentEncoding = arg1
						.getFirstHeader("Content-Encoding");

				// Decompression happens only when the header value is exactly gzip, ignoring case.
				// onError instead scans each element of the header.
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					arg1.setEntity(new GzipDecompressingEntity(arg1.getEntity()));
				}

			}
			Constants.getDocs();

			selectCollection = arg0.getRequestTAG();
			// The whole body is read into a string here, which consumes the entity's stream.
			String xmlPayload = EntityUtils.toString(arg1.getEntity());

			if (selectCollection.equalsIgnoreCase("PendingCheques")) {
				List<IODataEntry> dataEntries = Constants.parser
						.parseODataEntries(xmlPayload, selectCollection,
								Constants.schema);

				dataEntries.size();

				// deleteTablesNULL runs before insertEvent. The list is filled later from
				// Constants.events, not from dataEntries.
				Constants.events.deleteTablesNULL(selectCollection);

				Constants.events.insertEvent(dataEntries, Constants.schema,
						selectCollection);

				LogController.getInstance(getApplicationContext()).I(
						"" + selectCollection +" : Pending Cheques synced successfully");
				runOnUiThread(new Runnable() {
					public void run() {
						paymentdialog.cancel();
						AlertDialog.Builder builder;

						builder = new AlertDialog.Builder(
								PendingChequeReports.this);
						// Display dialog message on the screen
						final AlertDialog.Builder message = builder
								.setMessage(
										"You have following cheques pending, please send it to respective office to avoid any billing block. Please ignore in case already sent!")
								.setCancelable(false);

						message.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();

										// ListView Data
										listView = new ArrayList<PendingChequesBean>();

										// The order matters: the adapter must exist and be bound
										// before getPendingCheques adds to it.
										customeradapter = new OrderAdapter(
												PendingChequeReports.this,
												R.layout.pending_cheque_reports,
												listView);
										setListAdapter(customeradapter);
										getPendingCheques();
										customeradapter.notifyDataSetChanged();

									}
								});
						builder.show();
					}
				});

			}
		} catch (Exception e) {
			// Any failure while reading, parsing or storing closes the dialog and shows a retry
			// notice. Ok only dismisses it, and the user stays on this screen.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					paymentdialog.cancel();
					new AlertDialog.Builder(PendingChequeReports.this)
							.setMessage("Unable to load pending cheques, please try again.")
							.setCancelable(false)
							.setPositiveButton("Ok", null).show();
				}
			});
		}
	}

	/**
	 * Wraps an entity so readers get gunzipped bytes. Each getContent call wraps a new stream from
	 * the underlying entity.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);

		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

	/**
	 * Marks the item, sets the title, starts the activity for that position and closes the drawer.
	 * Positions outside 0–7 only close the drawer.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);
		switch (position) {
		case 0:
			Intent i = new Intent(this, MyOrders.class);
			startActivity(i);
			break;
		case 1:
			Intent ik = new Intent(this, MyAccount.class);
			startActivity(ik);
			break;
		
		case 2:
			Intent imo = new Intent(this, WarrantyAndClaimsMenu.class);
			startActivity(imo);
			break;
		case 3:
			Intent io = new Intent(this, Schemes.class);
			startActivity(io);
			break;

		case 4:
			Intent imp = new Intent(this, MyPoints.class);
			startActivity(imp);
			break;
		case 5:
			Intent intent2 = new Intent(this, LVD.class);
			startActivity(intent2);
			break;

		case 6:
			Intent intent3 = new Intent(this, FeedBack.class);
			startActivity(intent3);
			break;

		case 7:
			Intent intent4 = new Intent(this, ContactUs.class);
			startActivity(intent4);
			break;

		default:
			break;
		}
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	/**
	 * Does not call super, so this activity is not finished. The back button, the no-network Ok
	 * and the error Ok all open MyAccount through this method.
	 */
	@Override
	public void onBackPressed() {
		Intent i1 = new Intent(PendingChequeReports.this, MyAccount.class);
		startActivity(i1);
	}

	class DrawerListAdapter extends BaseAdapter {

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

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflator.inflate(R.layout.drawer_list_item, null);
			} else {
				view = convertView;
			}

			TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			titleView.setText(mNavItems.get(position).mTitle);
			iconView.setImageResource(mNavItems.get(position).mIcon);
			return view;
		}
	}

}
