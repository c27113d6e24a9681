/*
 * Shows the signed-in dealer's points per scheme as a list and offers a navigation drawer to the
 * app's other screens. On creation, if the network is up, getMyPointsDetails opens a blocking
 * progress dialog and sends an OData GET for the MyPoints collection filtered by the dealer's
 * username. The request manager then calls onSuccess or onError, with this activity as listener.
 * onSuccess decodes a gzip body, parses and stores the entries through Constants.events, and on
 * the UI thread builds a fresh OrderAdapter that getPoints fills from the stored rows. Both
 * callbacks share the paymentdialog and selectCollection fields, and each cancels the dialog once
 * a MyPoints response or failure arrives.
 */
package com.dorvodor.apollo.myPoints;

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
import com.dorvodor.apollo.mainmenu.Mainmenu;
import com.dorvodor.apollo.mainmenu.NavItem;
import com.dorvodor.apollo.myaccount.MyAccount;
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

/**
 * Being a ListActivity puts the points into the default list view. Implementing INetListener lets
 * buildRequest register this activity for the request callbacks.
 */
public class MyPoints extends ListActivity implements INetListener {

	Button pointsBack;
	ListView mDrawerList,myPointsList;
	RelativeLayout mDrawerPane;
	TextView nav_User,dealerName;
	ProgressDialog dialog;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Created only in onSuccess's UI runnable, so getPoints, which adds rows through it, must run
	 * after that.
	 */
	private OrderAdapter customeradapter;
	/**
	 * Reassigned both in onSuccess and in getPoints, so after getPoints runs it no longer refers
	 * to the list backing customeradapter.
	 */
	private ArrayList<MyPointsBean> listView = null;
	ProgressDialog paymentdialog,onlinedialog;

	/**
	 * Holds the request tag of the latest callback; both onSuccess and onError write it, and the
	 * posted error runnable reads it.
	 */
	String selectCollection="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_my_points);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		pointsBack = (Button) findViewById(R.id.bt_mypoint_back);
		nav_User= (TextView) findViewById(R.id.nav_mypoints_userName);
		// Header text is the dealer name followed by the login id in parentheses; for example,
		// dealer ABC with login 42 shows ABC(42).
		String userName=ClientConfigurationController.dealerName+"("+ClientConfigurationController.LoginId+")";
		dealerName.setText(userName);

		// Replaces the shared database helper on every creation; getPoints and onSuccess reach it
		// through Constants.events.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		pointsBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Without a connection no request is sent. The alert cannot be dismissed except by Ok,
		// which goes to the main menu through the overridden onBackPressed.
		if (Constants.isNetworkAvailable(getApplicationContext())) {
			getMyPointsDetails();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(MyPoints.this);
			builder.setMessage("No data connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					onBackPressed();
				}
			});
			builder.show();
		}
		// Order matters: selectItemFromDrawer maps positions 0 to 7 to screens in exactly this
		// order, so adding or moving an entry needs the same change in its switch.
		mNavItems.add(new NavItem("My Orders", R.drawable.my_order));
		mNavItems.add(new NavItem("My Accounts", R.drawable.myaccount));
		mNavItems.add(new NavItem("Warranty and Claims", R.drawable.warranty_and_claims));
		mNavItems.add(new NavItem("Schemes", R.drawable.schemes));
		mNavItems.add(new NavItem("My Points", R.drawable.mypoints));
		mNavItems.add(new NavItem("Promotional Stock", R.drawable.lvd_stock));
		mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
		mNavItems.add(new NavItem("Contact Us", R.drawable.contact));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.mypoint_drawerLayout);
		mDrawerPane = (RelativeLayout) findViewById(R.id.my_points_drawerPane);
		mDrawerList = (ListView) findViewById(R.id.navList_mypoints);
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
	 * Reads every row stored under Constants.MY_POINTS into beans from the Schemeno1 and
	 * TotalPoints columns, then appends them to customeradapter. If a read fails, the failure is
	 * logged and the rows collected before it are still shown. With no rows, the list stays empty
	 * and no message is given.
	 */
	public void getPoints()
	{
		try 
		{

			listView = new ArrayList<MyPointsBean>();
			Cursor events = Constants.events.getEvents(Constants.MY_POINTS);
			if(events!=null) 
			{
				while(events.moveToNext()) 
				{

					String schemeno = events.getString(events.getColumnIndex("Schemeno1"));

					String totalpoint = events.getString(events.getColumnIndex("TotalPoints"));

					MyPointsBean bean = new MyPointsBean();
					bean.setscheme(schemeno);
					bean.setpoints(totalpoint);
					listView.add(bean);
				}
				events.deactivate();
				events.close();
			}
			Log.i("ARRAY", "" + listView.size());
			}catch(Exception e) {
			LogController.getInstance(getApplicationContext()).E(e.getMessage());
		}
		// Beans go in through the adapter because the adapter still holds the list created in
		// onSuccess, not this listView. ArrayAdapter.add appends to that list, which
		// mDisplayedValues shares, so getCount grows with each add.
		if (listView != null && listView.size() > 0)
		{
			customeradapter.notifyDataSetChanged();
			for (int id = 0; id < listView.size(); id++)
				customeradapter.add(listView.get(id));
		}
	}
	// On Request
	public void getMyPointsDetails()
	{
		try
		{
			// The dialog cannot be cancelled by back or touch, so only the callbacks close it.
			paymentdialog = ProgressDialog.show(this, "", "Requesting My Points list, Please wait..", true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);
			// Filters on the dealer's username with spaces escaped as %20; for example, username
			// D100 gives MyPoints?$filter=DealerNo%20eq%20'D100', which is appended to
			// appEndPoint.
			String orderReq = "MyPoints?$filter=DealerNo%20eq%20'"+ClientConfigurationController.username+"'";
			IRequest request = buildRequest(ClientConfigurationController.appEndPoint+orderReq, MyPoints.this);
			// set the request priority
			request.setPriority(1);
			// onSuccess and onError compare against this tag to choose the MyPoints handling.
			request.setRequestTAG("MyPoints");
			Constants.mApplication.getRequestManager().makeRequest(request);
		}
		catch (Exception e)
		{
		}

	}

	// Builds a GET request with gzip and application connection headers
	public static final IRequest buildRequest(String url, INetListener netListener)
	{
		// Static, so it keeps no activity state. The listener passed in receives onSuccess or
		// onError, and X-SMP-APPCID carries ClientConfigurationController.appConId.
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headers);
		request.setRequestUrl(url);
		request.setListener(netListener);
		return request;
	}

	// On Error
	@Override
	public void onError(final IRequest request, final IResponse response, IRequestStateElement requetStateElement) {
		// The alert appears only for the MyPoints tag, but the detailed error text below is built
		// and logged for any request.
		selectCollection="";
		selectCollection = request.getRequestTAG();
		if (selectCollection.equalsIgnoreCase("MyPoints")) {
			// Dialog work is posted with runOnUiThread because views may only be changed on the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();
					LogController.getInstance(getApplicationContext()).E(selectCollection+" : MyPoints request failed");
					AlertDialog.Builder builder = new AlertDialog.Builder(MyPoints.this);
					builder.setMessage("No MyPoints found").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

						}
					});
					builder.show();
				}
			});
		}

		try {
			Header encodingHeader = null;
			// code picks the category label in the switch below; httpcode is the number shown when
			// the parsed error carries no code of its own.
			int code = requetStateElement.getErrorCode();
			int httpcode = requetStateElement.getHttpStatusCode();
			HttpResponse httpResp = requetStateElement
					.getHttpResponse();
			try {
				String reason = httpResp.getStatusLine()
						.getReasonPhrase();

			} catch (Exception e) {
				String excptMsg = e.getMessage();

			}
			try {
				// This treats the IResponse as an HttpResponse. If the cast or lookup fails,
				// encodingHeader stays null and the body is read without gzip decoding.
				encodingHeader = ((HttpResponse) response).getEntity()
						.getContentEncoding();
			} catch (Exception e) {
				String excptMsg = e.getMessage();
				LogController.getInstance(getApplicationContext()).E(selectCollection+" Create(onError) : "+ excptMsg);

			}
			// A gzip entity is wrapped here, so the error text below is built from the
			// decompressed body.
			if (encodingHeader != null) {
				HeaderElement[] codecs = encodingHeader.getElements();

				for (int i = 0; i < codecs.length; i++) {

					if (codecs[i].getName().equalsIgnoreCase("gzip")) {

						((HttpResponse) response)
								.setEntity(new GzipDecompressingEntity(
										((HttpResponse) response)
												.getEntity()));

						break;
					}
				}
			}

			IODataError error = null;
			try {
				if (response != null) {
					// An empty body leaves error null, so the log falls back to the category label
					// and the HTTP status.
					if (response.getEntity().getContent().available() > 0) {
						error = Constants.parser
								.parseODataError(((HttpResponse) response)
										.getEntity().getContent());
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e.getMessage());
			} catch (ParserException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				LogController.getInstance(getApplicationContext()).E(e.getMessage());
			}

			String message = null;
			if (error != null)
				message = error.getMessage();

			Object statusCode = null;
			if (error != null)
				statusCode = error.getErrorCode();

			String excptMsg = "";
			// Codes 1 to 6 map to fixed labels; any other code, including 0, becomes Unknown
			// error.
			switch (code) {
				case 1:

					excptMsg = "HTTP error: ";
					break;
				case 2:

					excptMsg = "Parse error: ";
					break;
				case 3:

					excptMsg = "Network error: ";
					break;
				case 4:

					excptMsg = "Authentication error: ";
					break;
				case 5:

					excptMsg = "Client error: ";
					break;
				case 6:

					excptMsg = "Request error: ";
					break;
				default:
					excptMsg = "Unknown error: ";
			}

			excptMsg += "";

			// the parsed message wins over the generic error type text
			excptMsg = message != null ? message : excptMsg;
			// Example: a parsed message "Bad request" with no error code and HTTP 400 logs Bad
			// request (400). With no parsed error, code 3 and HTTP 503, it logs Network error:
			// (503).
			excptMsg += " ("
					+ (statusCode == null ? String.valueOf(httpcode)
					: statusCode) + ")";

			LogController.getInstance(getApplicationContext()).E(excptMsg);

		} catch (Exception e) {

			LogController.getInstance(getApplicationContext()).E("onError" + e.getMessage());
		}

	}

	/**
	 * Wraps an entity so reads return decompressed bytes; each getContent call opens a new
	 * GZIPInputStream over the inner entity's stream.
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
			// so the method is overridden and returns a negative value
			return -1;
		}
	}

	// On Success
	@Override
	public void onSuccess(IRequest request, IResponse response) {

		// The order is: decode gzip, read the whole body as a string, parse it against
		// Constants.schema, store it, then build the list on the UI thread. Any exception,
		// including a parse failure, only cancels the dialog; the user sees no message.
		selectCollection="";
		try{
		if (response != null) {
			Header encodingHeader = response.getFirstHeader("Content-Encoding");
			if (encodingHeader != null) {
				String contentEncoding = encodingHeader.getValue();
				if (contentEncoding.equalsIgnoreCase("gzip")) {
					// Only the first Content-Encoding header is checked, and its value is compared
					// case-insensitively.
					response.setEntity(new GzipDecompressingEntity(response.getEntity()));
				}
			}
		}
			Constants.getDocs();
			selectCollection = request.getRequestTAG();
			String resp = EntityUtils.toString(response.getEntity());
			List<IODataEntry> entries = null;
		if (selectCollection.equalsIgnoreCase("MyPoints")) {
			entries = Constants.parser.parseODataEntries(resp, selectCollection, Constants.schema);
			int bEntry = entries.size();
			// deleteTablesNULL runs on the collection before insertEvent stores the freshly parsed
			// entries, which getPoints reads afterwards.
			Constants.events.deleteTablesNULL(selectCollection);
			Constants.events.insertEvent(entries, Constants.schema, selectCollection);
			LogController.getInstance(getApplicationContext()).I(selectCollection + " : MyPoints synced successfully");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();
					listView = new ArrayList<MyPointsBean>();
					// Built over a new empty list before getPoints runs, since getPoints fills it
					// through this adapter.
					customeradapter = new OrderAdapter(MyPoints.this, R.layout.my_points, listView);
					setListAdapter(customeradapter);
					getPoints();
					customeradapter.notifyDataSetChanged();

				}

			});
		}
		}catch (Exception e)
		{
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();
				}

			});
		}
	}


	/**
	 * Draws each NavItem as its title and icon, reusing a recycled row when one is given; every
	 * item id is 0.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.drawer_list_item, null);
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

	/**
	 * Starts Mainmenu instead of calling super, so this activity is not finished and stays on the
	 * back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent backIntent = new Intent(MyPoints.this,Mainmenu.class);
		startActivity(backIntent);
	}

	/**
	 * Marks the tapped row, sets the title, starts the matching screen and closes the drawer.
	 * Position 4 starts a new MyPoints, which sends the request again.
	 */
	private void selectItemFromDrawer(int position) {
		mDrawerList.setItemChecked(position, true);

		// Set action bar title
		setTitle(mNavItems.get(position).mTitle);

		switch (position)
		{
			case 0:
				Intent myOrders = new Intent(MyPoints.this, MyOrders.class);
				startActivity(myOrders);
				break;
			case 1:
				Intent myAccount = new Intent(MyPoints.this, MyAccount.class);
				startActivity(myAccount);
				break;
			case 2:
				Intent warrantyAndClaims = new Intent(MyPoints.this, WarrantyAndClaimsMenu.class);
				startActivity(warrantyAndClaims);
				break;
			case 3:
				Intent schemes = new Intent(MyPoints.this, Schemes.class);
				startActivity(schemes);
				break;
			case 4:
				Intent mypoints = new Intent(MyPoints.this, MyPoints.class);
				startActivity(mypoints);
				break;
			case 5:
				Intent lvdStock = new Intent(MyPoints.this, LVD.class);
				startActivity(lvdStock);
				break;
			case 6:
				Intent feedBack = new Intent(MyPoints.this, FeedBack.class);
				startActivity(feedBack);
				break;
			case 7:
				Intent contactUs = new Intent(MyPoints.this, ContactUs.class);
				startActivity(contactUs);
				break;
		}

		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerPane);
	}

	/**
	 * The list given to the constructor is kept as both mOriginalValues and mDisplayedValues, and
	 * it is the same list ArrayAdapter stores. So getCount and getView see rows added through add.
	 */
	class OrderAdapter extends ArrayAdapter<MyPointsBean> {

		private ArrayList<MyPointsBean> mOriginalValues;
		private ArrayList<MyPointsBean> mDisplayedValues;

		public OrderAdapter(Context context, int resource, ArrayList<MyPointsBean> results) {
			super(context, resource, results);
			mDisplayedValues = mOriginalValues = results;
		}

		@Override
		public int getCount() {
			if (mDisplayedValues != null) {
				return mDisplayedValues.size();
			}
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A row is inflated only when no recycled view is supplied.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.my_points_list, null);
			}
			final MyPointsBean mymessagebean = mDisplayedValues.get(position);

			if (mymessagebean != null) {
				TextView scheme = (TextView) convertView.findViewById(R.id.tv_my_points_scheme);
				TextView points = (TextView) convertView.findViewById(R.id.tv_my_points);

				scheme.setText(mymessagebean.getscheme());
				points.setText(mymessagebean.getpoints());

				// The row view's id is set to its list position.
				convertView.setId(position);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {



				}
			});
			return convertView;

		}

	}
}
