/*
 * Shows a dealer's outstanding invoices by downloading them from an OData service, writing them to
 * the local OutstandingInvoices table, then reading that table back into a list with a net total.
 * onCreate fills the header labels and computes the date range. When a connection exists, it calls
 * getOutStandingDetails, which sends a tagged GET built by buildRequest behind a progress dialog.
 * The request manager answers through onSuccess or onError. onSuccess stores the parsed entries,
 * then on the UI thread creates a fresh OrderAdapter before getOutStandingInv fills it, and that
 * order must hold. Gzip bodies are unwrapped by GzipDecompressingEntity, and a side drawer built
 * from mNavItems opens other screens through selectItemFromDrawer.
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
import android.widget.Toast;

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
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
public class OutstandingInvoice extends ListActivity implements INetListener
{

	/**
	 * Header labels looked up in onCreate; netTotal is later set by getOutStandingInv to the
	 * comma-formatted sum, or to "0.0" when no row was read.
	 */
	TextView netTotal;
	TextView dealerName;
	TextView nav_User;
	Button outBack;
	TextView outstandingText;

	/**
	 * Created on the UI thread in onSuccess just before getOutStandingInv runs; it stays null
	 * until then, and getOutStandingInv calls add on it whenever rows exist.
	 */
	private OrderAdapter customeradapter;
	/**
	 * Rows read from the local table; getOutStandingInv assigns a new list here, so the adapter
	 * keeps its own list and receives the rows through add.
	 */
	private ArrayList<OutstandingInvoicesBean> listView = null;
	/**
	 * Sum of the NetOutstanding column, reset to zero on each getOutStandingInv call before any
	 * row is added in.
	 */
	BigDecimal totalOrderValue;

	/**
	 * Shown by getOutStandingDetails as non-cancelable; the UI runnables in onSuccess and onError
	 * cancel it.
	 */
	ProgressDialog paymentdialog;
	ProgressDialog dialog;
	ProgressDialog onlinedialog;

	/**
	 * Tag of the request being handled; the runnable posted by onError reads this field later, on
	 * the UI thread, for its log line.
	 */
	String selectCollection;

	/**
	 * yyyy-MM-dd bounds that getOutStandingDetails puts into the DateFrom and DateTo filter of the
	 * request URL.
	 */
	String fromFormattedDate, toFormattedDate;
	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	/**
	 * Drawer entries; their order is the position numbering that selectItemFromDrawer switches on,
	 * so adding or moving an entry means changing both.
	 */
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_outstandings);
		netTotal = (TextView) findViewById(R.id.tv_net_out_standing_total);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		outstandingText = (TextView) findViewById(R.id.tv_outstanding_text);
		outBack = (Button) findViewById(R.id.bt_outstanding_back);

		// The dealer name followed by the login id in parentheses is shown both in the header and
		// in the drawer.
		String displayInfo = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(displayInfo);


		nav_User = (TextView) findViewById(R.id.nav_userName);
		nav_User.setText(displayInfo);
		// Constants.events is shared, and it must be set here before getOutStandingInv or
		// onSuccess use it.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		SimpleDateFormat todayDate = new SimpleDateFormat("dd/MMM/yyyy");
		String current = todayDate.format(Calendar.getInstance().getTime());
		//show Fromdate and ToDate
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// With the lenient calendar, day -30 counts back from day 0, the last day of the previous
		// month. The start date therefore falls 31 days before the first of the current month: on
		// the 20th that is 50 days back, on the 1st 31 days back.
		calendar.set(Calendar.DAY_OF_MONTH, -30);
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		fromFormattedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

		// The end date is today; the pattern drops the time part, and the URL appends T00:00:00
		// instead.
		toFormattedDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		outstandingText.setText("Outstanding Invoices as on "+current);

		outBack.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});


		// Without a connection no request is sent, and the alert's single button leaves the
		// screen, while the drawer below is still built.
		if (Constants.isNetworkAvailable(getApplicationContext()))
		{
			getOutStandingDetails();
		} else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OutstandingInvoice.this);
			// set dialog message
			alertDialogBuilder.setMessage("No data connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					onBackPressed();
				}
			});
			// show it
			alertDialogBuilder.show();
		}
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

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectItemFromDrawer(position);
			}
		});

	}


	/**
	 * Reads every row of the local OutstandingInvoices table into beans, formatting both dates
	 * with Constants.getDateAsddmmmyyyy and the amount with Constants.removeDecimalPoints, while
	 * summing the raw NetOutstanding strings. It must run after onSuccess has created
	 * customeradapter. For two rows of 1200.50 and 300.25 the total is 1500.75, which is passed to
	 * Constants.insertCommas.
	 */
	public void getOutStandingInv()
	{
		totalOrderValue = new BigDecimal("0.0");
		Cursor cr = null;
		try
		{
			listView = new ArrayList<OutstandingInvoicesBean>();
			cr = Constants.events.getSelectedEventsByRawQry("Select * from OutstandingInvoices;");
			if (cr != null)
			{
				while (cr.moveToNext())
				{
					String invoiceNo = cr.getString(cr.getColumnIndex("InvoiceNo"));
					String invoiceDate = cr.getString(cr.getColumnIndex("InvoiceDate"));
					String rasType = cr.getString(cr.getColumnIndex("RasType"));
					String netOutstanding = cr.getString(cr.getColumnIndex("NetOutstanding"));
					String dueDate = cr.getString(cr.getColumnIndex("InvoiceDueDate"));
					String noOfDays = cr.getString(cr.getColumnIndex("NoDays"));


					// parseDouble throws on a null or non-numeric value; the catch then ends the
					// loop, and only the rows before that one are totalled and listed.
					totalOrderValue = totalOrderValue.add(BigDecimal.valueOf(Double.parseDouble(netOutstanding)));

					OutstandingInvoicesBean outInvoices = new OutstandingInvoicesBean();
					outInvoices.setinvoiceNo(invoiceNo);
					outInvoices.setdueDate(Constants.getDateAsddmmmyyyy(dueDate));
					outInvoices.setinvoiceDate(Constants.getDateAsddmmmyyyy(invoiceDate));
					outInvoices.setnetOutstanding(Constants.removeDecimalPoints(netOutstanding));
					outInvoices.setrasType(rasType);
					outInvoices.setNoOfDays(noOfDays);

					listView.add(outInvoices);
				}
				cr.deactivate();
				cr.close();
			}
			Log.i("ARRAY", listView.size() + "");
		} catch (Exception e)
		{
			// The cursor is closed here because the normal close above is skipped when a row
			// fails.
			if (cr != null) cr.close();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		// Rows are appended one by one. ArrayAdapter.add notifies the list by default, and because
		// the adapter's list is the same one OrderAdapter counts, getCount grows with each add.
		if (listView!= null && listView.size()>0) {
			netTotal.setText(Constants.insertCommas(String.valueOf(totalOrderValue)));
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++) {
				customeradapter.add(listView.get(i));
			}
		}
		else
		{
			netTotal.setText("0.0");
		}

	}



	/**
	 * Starts the download behind a non-cancelable progress dialog. Only onSuccess and onError
	 * close it.
	 */
	public void getOutStandingDetails()
	{

		try
		{

			paymentdialog = ProgressDialog.show(OutstandingInvoice.this, "", "Requesting Outstanding list, Please wait..", true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);
			// The OData filter asks for rows whose DealerNo equals the login username and whose
			// DateFrom and DateTo match the two dates from onCreate, each at midnight; spaces are
			// sent pre-encoded as %20.
			IRequest req = buildRequest(ClientConfigurationController.appEndPoint +"OutstandingInvoices?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username+"'%20and%20DateFrom%20eq%20datetime'"+fromFormattedDate+"T00:00:00'%20and%20DateTo%20eq%20datetime'"+toFormattedDate+"T00:00:00'", this);
			// onSuccess and onError act on the reply only when it carries this exact tag, compared
			// without case.
			req.setRequestTAG("OutstandingInvoices");
			Constants.mApplication.getRequestManager().makeRequest(req);

		} catch (Exception e)
		{
		}

	}

	/**
	 * Builds a GET that asks for a gzip body and carries the X-SMP-APPCID connection id from
	 * ClientConfigurationController; the listener gets the onSuccess or onError callback. Being
	 * static, it can be called without an instance of this screen.
	 */
	public static final IRequest buildRequest(String url, INetListener listener)
	{
		IRequest req = new BaseRequest();

		req.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		req.setHeaders(headers);
		req.setRequestUrl(url);
		req.setListener(listener);
		return req;
	}

	/**
	 * Handles a failed request in two independent parts. For the OutstandingInvoices tag it closes
	 * the progress dialog and shows an alert whose button leaves the screen. For any tag it then
	 * logs a message built from the parsed OData error body or, failing that, the request state.
	 */
	@Override
	public void onError(IRequest request, IResponse response, IRequestStateElement state)
	{
		selectCollection = "";
		selectCollection = request.getRequestTAG();

		if(selectCollection.equalsIgnoreCase("OutstandingInvoices"))
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection + " : " + "OutstandingInvoices request failed");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OutstandingInvoice.this);
					// set dialog message
					alertDialogBuilder.setMessage("No OutstandingInvoices found").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							onBackPressed();
						}
					});
					// show it
					alertDialogBuilder.show();
				}
			});
		}

		try
		{
			// type picks the label in the switch below; responsecode is the fallback shown when no
			// OData error code was parsed.
			int type = state.getErrorCode();
			int responsecode = state.getHttpStatusCode();
			String reason = "";
			try
			{
				reason = state.getHttpResponse().getStatusLine().getReasonPhrase();
			} catch (Exception e)
			{
				e.getMessage();
			}
			IODataError error = null;

			Header ce = null;
			try
			{
				ce = ((HttpResponse) response).getEntity().getContentEncoding();
			} catch (Exception e)
			{
				LogController.getInstance(getApplicationContext()).E(selectCollection + " Create(onError) : " + e.getMessage());
			}
			if (ce != null)
			{
				for (HeaderElement elem : ce.getElements())
				{
					// For a gzip body, the entity is wrapped so the error body below is read
					// decompressed.
					if (elem.getName().equalsIgnoreCase("gzip"))
					{
						((HttpResponse) response).setEntity(new GzipDecompressingEntity(((HttpResponse) response).getEntity()));
						break;
					}
				}
			}

			try
			{
				// A body is parsed only when its stream reports bytes available; otherwise error
				// stays null.
				if (response != null && response.getEntity().getContent().available() > 0)
				{
					error = Constants.parser.parseODataError(((HttpResponse) response).getEntity().getContent());
				}
			} catch (IllegalArgumentException e1)

			{
				e1.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e1.getMessage());
			} catch (IllegalStateException e1)
			{
				e1.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e1.getMessage());
			} catch (ParserException e1)
			{
				e1.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e1.getMessage());
			} catch (IOException e1)
			{
				e1.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e1.getMessage());
			}

			// no error body parsed: fall back to the request state below
			String serverError = error != null ? error.getMessage() : null;
			Object errorCode = error != null ? error.getErrorCode() : null;

			// Example: type 1 with HTTP status 404 and no parsed body logs "HTTP error:  (404)"; a
			// parsed error replaces both the label and the status.
			String failureMessage = "Unknown error: ";
			switch (type)
			{
				case 1:
					failureMessage = "HTTP error: " + "";
					break;
				case 2:
					failureMessage = "Parse error: " + "";
					break;
				case 3:
					failureMessage = "Network error: " + "";
					break;
				case 4:
					failureMessage = "Authentication error: " + "";
					break;
				case 5:
					failureMessage = "Client error: " + "";
					break;
				case 6:
					failureMessage = "Request error: " + "";
					break;
				default:
					failureMessage = "Unknown error: " + "";
					break;
			}
			LogController.getInstance(getApplicationContext()).E((serverError != null ? "" + serverError : failureMessage) + " (" + (errorCode != null ? errorCode : responsecode) + ")");
		} catch (Exception e)
		{
			LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
		}
	}

	/**
	 * Unwraps a gzip body and reads it as a string. For the OutstandingInvoices tag, it parses the
	 * entries against Constants.schema, hands the table name to deleteTablesNULL, inserts the
	 * entries, then rebuilds the list on the UI thread. Any exception along the way cancels the
	 * dialog and shows a toast instead.
	 */
	@Override
	public void onSuccess(IRequest request, IResponse response)
	{
		selectCollection = "";
		try {
			if (response != null) {
				Header ce = null;
				ce = response.getFirstHeader("Content-Encoding");
				if (ce != null) {
					if (ce.getValue().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipDecompressingEntity(response.getEntity()));
					}

				}
			}
			Constants.getDocs();
			selectCollection = request.getRequestTAG();
			// The body is read once here; with the gzip wrapper in place, this read decompresses
			// it.
			String data = EntityUtils.toString(response.getEntity());
			if (selectCollection.equalsIgnoreCase("OutstandingInvoices"))
			{
				List<IODataEntry> ioDataEntries = Constants.parser.parseODataEntries(data, selectCollection, Constants.schema);

				ioDataEntries.size();

				// Storage happens before the UI runnable is posted, so getOutStandingInv reads the
				// rows just written.
				Constants.events.deleteTablesNULL(selectCollection);

				Constants.events.insertEvent(ioDataEntries, Constants.schema, selectCollection);
				LogController.getInstance(getApplicationContext()).I(selectCollection + " : " + "OutstandingInvoices synced successfully");
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						paymentdialog.cancel();
						// The adapter must exist before getOutStandingInv, which calls add on it;
						// a fresh empty list here means a repeat sync does not keep old rows.
						listView = new ArrayList<OutstandingInvoicesBean>();
						customeradapter = new OrderAdapter(OutstandingInvoice.this, R.layout.outstanding_invoices, listView);
						setListAdapter(customeradapter);
						getOutStandingInv();
						customeradapter.notifyDataSetChanged();

					}
				});


			}
		} catch (Exception e)
		{

			e.printStackTrace();
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					paymentdialog.cancel();
					Toast.makeText(OutstandingInvoice.this, "Unable to load Outstanding Invoices", Toast.LENGTH_LONG).show();
				}
			});
		}
	}




	/**
	 * Array adapter whose two list fields and ArrayAdapter's own list are the one object passed
	 * in, so rows added through add show up in getCount and getView.
	 */
	class OrderAdapter extends ArrayAdapter<OutstandingInvoicesBean>
	{
		private ArrayList<OutstandingInvoicesBean> mOriginalValues; // Original Values
		private ArrayList<OutstandingInvoicesBean> mDisplayedValues;

		public OrderAdapter(Context context, int textViewResourceId, ArrayList<OutstandingInvoicesBean> _listHeader)
		{
			super(context, textViewResourceId, _listHeader);
			this.mOriginalValues = _listHeader;
			mDisplayedValues = _listHeader;

		}

		@Override
		public int getCount()
		{
			return mDisplayedValues != null ? mDisplayedValues.size() : 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows use outstanding_invoices_list; the resource id given to the constructor is
				// not what this override inflates.
				v = vi.inflate(R.layout.outstanding_invoices_list, null);
			}

			OutstandingInvoicesBean obin = null;
			obin = mDisplayedValues.get(position);
			if (obin != null)
			{
				TextView tv_out_invoiceno = (TextView) v.findViewById(R.id.tv_out_invoiceno);
				TextView tv_invoice_date = (TextView) v.findViewById(R.id.tv_invoice_date);
				TextView tv_due_date = (TextView) v.findViewById(R.id.tv_due_date);
				TextView tv_ras_ype = (TextView) v.findViewById(R.id.tv_ras_ype);
				TextView tv_no_of_days = (TextView) v.findViewById(R.id.tv_no_of_days);
				TextView tv_net_outstanding = (TextView) v.findViewById(R.id.tv_net_outstanding);


				tv_out_invoiceno.setText(obin.getinvoiceNo());
				tv_invoice_date.setText(obin.getinvoiceDate());
				tv_due_date.setText(obin.getdueDate());
				tv_ras_ype.setText(obin.getrasType());
				tv_net_outstanding.setText(obin.getnetOutstanding());
				tv_no_of_days.setText(obin.getNoOfDays());

				v.setId(position);
			}

			v.setOnClickListener(new android.view.View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

				}
			});
			return v;
		}

	}

	/**
	 * Wraps an entity so that every getContent call returns a new GZIPInputStream over the wrapped
	 * content; onSuccess and onError apply it when the reply is gzip-encoded.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper
	{

		public GzipDecompressingEntity(final HttpEntity entity)
		{
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException
		{

			InputStream wrappedin = wrappedEntity.getContent();


			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength()
		{
			// length of ungzipped content is not known
			return -1;
		}

	}


	/**
	 * Maps a drawer position to the screen to open, in the order mNavItems was filled in onCreate,
	 * from 0 for My Orders to 7 for Contact Us. The drawer is closed afterwards for every
	 * position, including unmatched ones.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position) {
			case 0:
				Intent orderRequest = new Intent(OutstandingInvoice.this, MyOrders.class);
				startActivity(orderRequest);
				break;
			case 1:
				Intent intent = new Intent(OutstandingInvoice.this, MyAccount.class);
				startActivity(intent);
				break;
			case 2:
				Intent adreess = new Intent(OutstandingInvoice.this, WarrantyAndClaimsMenu.class);
				startActivity(adreess);
				break;
			case 3:
				Intent accounts = new Intent(OutstandingInvoice.this, Schemes.class);
				startActivity(accounts);
				break;

			case 4:
				Intent authorization = new Intent(OutstandingInvoice.this, MyPoints.class);
				startActivity(authorization);
				break;

			case 5:
				Intent lvd = new Intent(OutstandingInvoice.this, LVD.class);
				startActivity(lvd);
				break;

			case 6:
				Intent feedback = new Intent(OutstandingInvoice.this, FeedBack.class);
				startActivity(feedback);
				break;

			case 7:
				Intent contactUs = new Intent(OutstandingInvoice.this, ContactUs.class);
				startActivity(contactUs);
				break;

			default:
				break;
		}
		mDrawerLayout.closeDrawer(mDrawerPane);
	}


	/**
	 * Draws each NavItem as its title and icon in drawer_list_item, reusing a recycled view when
	 * one is given; every item id is 0.
	 */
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
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.drawer_list_item, null);
			}

			TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);

			titleView.setText( mNavItems.get(position).mTitle );
			iconView.setImageResource(mNavItems.get(position).mIcon);


			return view;
		}
	}

}
