/*
 * Shows the logged-in dealer's credit and debit adjustments. onCreate checks connectivity and
 * calls getMyPointsDetails, which queues an OData GET tagged "CrDrAdjs" through the shared request
 * manager. The library answers through onSuccess or onError, which use runOnUiThread before
 * touching views. onSuccess replaces the locally stored CrDrAdjs rows with the parsed entries,
 * builds OrderAdapter and calls getPoints, which reads the rows back, sums a signed balance and
 * fills the list. The rows in listView and the displayed balance text are what the form screen
 * receives.
 */
package com.dorvodor.apollo.salesorder;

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
import com.dorvodor.apollo.myaccount.MyAccount;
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
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * The activity is the listener for its own requests, so onSuccess and onError check the request
 * tag to tell which request finished.
 */
public class CreditDebitAdj extends ListActivity implements INetListener  {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	ListView mDrawerList;
	RelativeLayout mDrawerPane;
	ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

	TextView dealerName, netTotalBal,nav_User;
	Button crdrAdj,crdrBack;
	ProgressDialog dialog,paymentdialog, onlinedialog;
	String selectCollection;
	/**
	 * Replaced with a new list by onSuccess and again by getPoints; handed to the form screen and
	 * read by row clicks.
	 */
	private ArrayList<CreditDebitAdjBean> listView=null;
	private OrderAdapter customeradapter;
	double totalcredit,totaldebit;
	private CreditDebitAdjBean selectedList;
	/**
	 * Signed balance built by getPoints: credits ("H") add and every other nature subtracts. As a
	 * field it starts at 0.0, and getPoints adds to it without resetting it.
	 */
	double totalOrderValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_creditdebitadj);
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		netTotalBal = (TextView) findViewById(R.id.tv_crdr_total_bal_amt);
		crdrBack = (Button) findViewById(R.id.bt_cr_dr_back);
		crdrAdj=(Button) findViewById(R.id.bt_cr_dr_adj_form);
		// Name followed by login id in parentheses, e.g. name NAME and id 1001 give "NAME(1001)".
		String DealerDetails = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(DealerDetails);
		//Navigation view
		nav_User = (TextView) findViewById(R.id.nav_userName);
		nav_User.setText(DealerDetails);

		// The helper must exist before onSuccess writes the CrDrAdjs rows and getPoints reads
		// them.
		Constants.events = new EventDataSqlHelper(getApplicationContext());

		crdrBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes through the overridden onBackPressed, so this opens MyOrders.
				onBackPressed();
			}
		});

		crdrAdj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent crDrAdj = new Intent(CreditDebitAdj.this, CreditDebitAdjForm.class);
				// Sends the rows and the balance text exactly as shown, sign prefix included;
				// before a response arrives listView is still null.
				crDrAdj.putExtra("CRDRADJUST",listView);
				crDrAdj.putExtra("TOTALBAL",netTotalBal.getText().toString());
				startActivity(crDrAdj);
			}
		});
		// The server is asked only when a connection is available; otherwise the non-cancelable
		// dialog's Ok leaves through onBackPressed and nothing is loaded.
		if (Constants.isNetworkAvailable(getApplicationContext())) {
			getMyPointsDetails();
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("No data connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					onBackPressed();
				}
			});
			alertDialogBuilder.show();
		}
		// Navigation Drawer items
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

		// The order in which items are added above is the position order that
		// selectItemFromDrawer's switch relies on, with position 0 as My Orders.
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
	 * Rebuilds listView from the stored CrDrAdjs rows and sets the balance. Null columns become
	 * "", and the invoice date is reformatted by Constants.getDateAsddmmmyyyy. It must run on the
	 * UI thread after customeradapter exists, since it sets view text and calls the adapter.
	 */
	public void getPoints(){
		try{
			listView = new ArrayList<CreditDebitAdjBean>();
			Cursor cursor = Constants.events.getEvents(Constants.CREDIT_DEBIT_ADJ);
			if(cursor != null){
				// Every row becomes one bean, whether or not its amount counts toward the total.
				while(cursor.moveToNext()){
					String nature = "";
					if(cursor.getString(cursor.getColumnIndex("NATURE")) != null)
						nature = cursor.getString(cursor.getColumnIndex("NATURE"));

					String invNo = "";
					if(cursor.getString(cursor.getColumnIndex("YYFARINVOICENO")) != null)
						invNo =cursor.getString(cursor.getColumnIndex("YYFARINVOICENO"));

					String assignNo = "";
					if(cursor.getString(cursor.getColumnIndex("ALLOC_NMBR")) != null)
						assignNo =cursor.getString(cursor.getColumnIndex("ALLOC_NMBR"));

					String invDate = "";
					if(cursor.getString(cursor.getColumnIndex("INV_DATE")) != null)
						invDate =cursor.getString(cursor.getColumnIndex("INV_DATE"));

					String invAmt = "";
					if(cursor.getString(cursor.getColumnIndex("INV_AMOUNT")) != null)
						invAmt =cursor.getString(cursor.getColumnIndex("INV_AMOUNT"));

					String currency = "";
					if(cursor.getString(cursor.getColumnIndex("WAERS")) != null)
						currency =cursor.getString(cursor.getColumnIndex("WAERS"));

					String text = "";
					if(cursor.getString(cursor.getColumnIndex("TEXT")) != null)
						text =cursor.getString(cursor.getColumnIndex("TEXT"));

					// A null column becomes "", and parseDouble("") would throw, so an empty
					// amount is listed but left out of the total.
					if(invAmt.length() == 0){
						// listed only
					}
					else if(nature.equals("H")){
						totalOrderValue = totalOrderValue + Double.parseDouble(invAmt);
					}
					else{
						totalOrderValue = totalOrderValue - Double.parseDouble(invAmt);
					}
					CreditDebitAdjBean orderBean = new CreditDebitAdjBean();
					orderBean.setNature(nature);
					orderBean.setInvNo(invNo);
					orderBean.setAssignNo(assignNo);
					orderBean.setInvDate(Constants.getDateAsddmmmyyyy(invDate));
					orderBean.setInvAmt(invAmt);
					orderBean.setCurrency(currency);
					orderBean.setText(text);

					listView.add(orderBean);
				}

				cursor.deactivate();
				cursor.close();
			}
			Log.i("ARRAY", ""+ listView.size());
		}catch(Exception e){
			// A read or number failure, such as a non-numeric amount, is only logged; rows added
			// before it stay in listView and still reach the display code below.
			LogController.getInstance(getApplicationContext()).E(e.getMessage());
		}

		if (listView != null && listView.size() > 0) {
			// A non-negative total shows with "-" and enables the form; a negative one shows its
			// absolute value with "+" and disables it. E.g. H 500 and S 200 give 300.0, shown as
			// "-300.0" with the button enabled, while H 100 and S 250 give -150.0, shown as
			// "+150.0" with it disabled.
			if(totalOrderValue>=0){
				netTotalBal.setText("-"+String.valueOf(totalOrderValue));
				crdrAdj.setEnabled(true);
			}
			else{
				netTotalBal.setText("+"+String.valueOf(Math.abs(totalOrderValue)));
				crdrAdj.setEnabled(false);
			}

			// The adapter was built on the list onSuccess created, not on the fresh listView made
			// above. Rows therefore reach it only through add, which appends to that backing list
			// (also mDisplayedValues) and refreshes the view.
			customeradapter.notifyDataSetChanged();
			for (int i = 0; i < listView.size(); i++)
				customeradapter.add(listView.get(i));

		}else{
			// With no rows only the balance text changes; the form button keeps its current state.
			netTotalBal.setText("0.00");
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, which onSuccess and onError cancel, then queues the
	 * request.
	 */
	public void getMyPointsDetails() {
		// show the progress dialog and request the credit/debit list
		try {
			paymentdialog = ProgressDialog.show(CreditDebitAdj.this, "",
					"Requesting Credit Debit list, Please wait..", true);
			paymentdialog.setCancelable(false);
			paymentdialog.setCanceledOnTouchOutside(false);

			// OData filter on KUNNR equal to the configured username, with spaces encoded as %20;
			// e.g. username 1001 gives CrDrAdjs?$filter=KUNNR%20eq%20'1001'.
			String serviceName = "CrDrAdjs?$filter=KUNNR%20eq%20'"+ClientConfigurationController.username+"'";
			IRequest mReq = buildRequest(ClientConfigurationController.appEndPoint+serviceName, this);
			mReq.setPriority(1);
			// The tag is how onSuccess and onError recognise this request.
			mReq.setRequestTAG("CrDrAdjs");
			Constants.mApplication.getRequestManager().makeRequest(mReq);

		} catch (Exception e) {

		}

	}


	/**
	 * Builds a GET for the full URL that asks for gzip and carries the app connection id header,
	 * and routes its callbacks to the listener. Being static, it uses no state of this screen.
	 */
	public static final IRequest buildRequest(String urlPath,INetListener listener){
		IRequest request = new BaseRequest();
		request.setRequestMethod(IRequest.GET);
		Map<String,String> headerMap = new HashMap<String, String>();
		headerMap.put("Accept-Encoding", "gzip");
		headerMap.put("X-SMP-APPCID", ClientConfigurationController.appConId);
		request.setHeaders(headerMap);
		request.setRequestUrl(urlPath);
		request.setListener(listener);
		return request;
	}

	@Override
	public void onError(IRequest request, IResponse response,
						IRequestStateElement stateInfo) {
		// Kept in a field so the UI-thread runnable can log it.
		selectCollection = "";
		selectCollection = request.getRequestTAG();
		// Only the CrDrAdjs request closes the progress dialog and shows the alert; the logging
		// below runs for any tag.
		if (selectCollection.equalsIgnoreCase("CrDrAdjs")) {

			CreditDebitAdj.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paymentdialog.cancel();

					LogController.getInstance(getApplicationContext()).E(selectCollection+" : MyPoints request failed");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreditDebitAdj.this);

					// set dialog message
					alertDialogBuilder.setMessage("No Credit Debit found").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				}
			});
		}


		IODataError parsedError = null;
		String errorDetails = null;
		Header header = null;

		try {
			int errCode = stateInfo.getErrorCode();
			int httpStatusCode = stateInfo.getHttpStatusCode();
			stateInfo.getHttpResponse();
			try {
				stateInfo.getHttpResponse().getStatusLine().getReasonPhrase();
			} catch (Exception e) {
				e.getMessage();
			}

			try {
				// If the entity or its encoding cannot be read, the failure is logged and the body
				// is treated as not gzipped.
				header =((HttpResponse) response).getEntity().getContentEncoding();
			} catch (Exception e1) {
				LogController.getInstance(getApplicationContext()).E(selectCollection+" Create(onError) : "+e1.getMessage());
				header = null;
			}
			if (header != null) {
				HeaderElement[] codecs = header.getElements();

				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip"))
					{
						HttpResponse httpResponse = (HttpResponse) response;
						// Buffering the decompressed body lets getContent be called twice below,
						// once for available() and once for parsing.
						httpResponse.setEntity(new BufferedHttpEntity(new GzipDecompressingEntity(httpResponse.getEntity())));
						break;
					}
				}

			}
			try {
				// Only a non-empty body is parsed as an OData error; otherwise parsedError stays
				// null.
				if (response != null&& response.getEntity().getContent().available() > 0) {
					parsedError = Constants.parser.parseODataError(((HttpResponse) response).getEntity().getContent());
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

			String message = parsedError != null ? parsedError.getMessage() : null;
			Object ercode = parsedError != null ? parsedError.getErrorCode() : null;
			// errCode 1 to 6 picks a label; any other value gives "Unknown error: ".
			switch (errCode) {
				case 1:
					errorDetails = "HTTP error: ";
					break;
				case 2:
					errorDetails = "Parse error: ";
					break;
				case 3:
					errorDetails = "Network error: ";
					break;
				case 4:
					errorDetails = "Authentication error: ";
					break;
				case 5:
					errorDetails = "Client error: ";
					break;
				case 6:
					errorDetails = "Request error: ";
					break;
				default:
					errorDetails = "Unknown error: ";
					break;
			}
			String logMessage;
			// The server message wins over the label, and the server error code wins over the HTTP
			// status. E.g. no parsed error, errCode 3 and status 0 log "Network error:  (0)".
			if (message != null)
				logMessage = message;
			else
				logMessage = errorDetails;

			if (ercode != null)
				logMessage += " (" + ercode + ")";
			else
				logMessage += " (" + httpStatusCode + ")";
			LogController.getInstance(getApplicationContext()).E( logMessage	);
		} catch (Exception ex) {
			LogController.getInstance(getApplicationContext()).E("onError"+ex.getMessage());
		}

	}

	@Override
	public void onSuccess(IRequest request, IResponse response) {
		selectCollection = "";
		try {
			if (response!= null){
				// A gzip body is unwrapped before it is read.
				Header header = response.getFirstHeader("Content-Encoding");
				if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(response.getEntity()));
				}
			}
			Constants.getDocs();
			selectCollection = request.getRequestTAG();
			// EntityUtils.toString consumes the entity, so parsing uses this string rather than
			// reading the body again.
			String xmlBody = EntityUtils.toString(response.getEntity());
			if (selectCollection.equalsIgnoreCase("CrDrAdjs")) {
				List<IODataEntry> creditPoints = Constants.parser.parseODataEntries(xmlBody, selectCollection, Constants.schema);
				// The parsed entries replace the stored rows; getPoints reads the list back from
				// this table, not from creditPoints.
				Constants.events.deleteTablesNULL(selectCollection);
				Constants.events.insertEvent(creditPoints, Constants.schema, selectCollection);

				LogController.getInstance(getApplicationContext()).I(selectCollection+" : MyPoints synced successfully");
				CreditDebitAdj.this.runOnUiThread(new Runnable() {


					@Override
					public void run() {

						paymentdialog.cancel();
						listView = new ArrayList<CreditDebitAdjBean>();
						// The adapter must exist before getPoints, which calls
						// notifyDataSetChanged and add on it.
						customeradapter = new OrderAdapter(CreditDebitAdj.this,R.layout.creditdebitadj, listView);
						setListAdapter(customeradapter);

						getPoints();

						customeradapter.notifyDataSetChanged();


					}
				});
			}
		} catch (Exception e) {
			// Any failure in decoding, parsing or storing only closes the progress dialog; nothing
			// is listed and no alert is shown.
			e.printStackTrace();
			CreditDebitAdj.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					paymentdialog.cancel();
				}
			});
		}
	}

	//Navigation Drawer
	private void selectItemFromDrawer(int position) {
		// Positions follow the order the items were added in onCreate; the drawer is closed after
		// the screen is started.
		mDrawerList.setItemChecked(position, true);
		setTitle(mNavItems.get(position).mTitle);

		switch (position){
			case 0:
				startActivity(new Intent(CreditDebitAdj.this, MyOrders.class));
				break;
			case 1:
				startActivity(new Intent(CreditDebitAdj.this, MyAccount.class));
				break;
			case 2:
				startActivity(new Intent(CreditDebitAdj.this, WarrantyAndClaimsMenu.class));
				break;
			case 3:
				startActivity(new Intent(CreditDebitAdj.this, Schemes.class));
				break;
			case 4:
				startActivity(new Intent(CreditDebitAdj.this, MyPoints.class));
				break;
			case 5:
				startActivity(new Intent(CreditDebitAdj.this, LVD.class));
				break;
			case 6:
				startActivity(new Intent(CreditDebitAdj.this, FeedBack.class));
				break;
			case 7:
				startActivity(new Intent(CreditDebitAdj.this, ContactUs.class));
				break;
		}

		mDrawerLayout.closeDrawer(mDrawerPane);
	}
	//Navigation Drawer Adapter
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
			// Every item reports id 0; selection here goes by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row view is reused when given, so only the title and icon are set each
			// time.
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

	@Override
	public void onBackPressed() {

		// Instead of the default back behaviour, this starts MyOrders.
		startActivity(new Intent(CreditDebitAdj.this,MyOrders.class));
	}

	/**
	 * Serves the wrapped entity's content through a GZIPInputStream, giving the decompressed
	 * bytes.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent()
				throws IOException, IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			// Each call opens a new decompressing stream over whatever the wrapped entity returns,
			// so a single-use wrapped stream can be decoded only once.
			return new GZIPInputStream(wrappedin);
		}

		/**
		 * -1 marks the length as unknown, since any declared length is that of the compressed
		 * bytes.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}


	/**
	 * Both list fields point at the list passed in, so rows appended through add show up in
	 * getCount and getView.
	 */
	class OrderAdapter extends  ArrayAdapter<CreditDebitAdjBean> {

		private ArrayList<CreditDebitAdjBean> mDisplayedValues;
		private ArrayList<CreditDebitAdjBean> mOriginalValues;

		public OrderAdapter(Context context, int resource, ArrayList<CreditDebitAdjBean> items) {
			super(context, resource, items);
			this.mOriginalValues = items;
			this.mDisplayedValues = items;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			return (mDisplayedValues!=null && mDisplayedValues.size()>0) ? mDisplayedValues.size(): 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final CreditDebitAdjBean orderList = mDisplayedValues.get(position);
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.creditdebit_list, null);

			}

			if (orderList != null) {

				TextView nature = (TextView) convertView.findViewById(R.id.tv_crdr_nature);
				TextView invNo = (TextView) convertView.findViewById(R.id.tv_crdr_inv_no);
				TextView assignNo = (TextView) convertView.findViewById(R.id.tv_crdr_assign_no);
				TextView invDate = (TextView) convertView.findViewById(R.id.tv_crdr_inv_date);
				TextView invAmt = (TextView) convertView.findViewById(R.id.tv_crdr_inv_amt);
				TextView curnCurrency = (TextView) convertView.findViewById(R.id.tv_crdr_currency);

				// Nature "H", in any case, shows as Credit; anything else, including "", shows as
				// Debit.
				if(orderList.getNature().equalsIgnoreCase("H")){
					nature.setText("Credit");
				}else{
					nature.setText("Debit");
				}

				invNo.setText(orderList.getInvNo());
				assignNo.setText(orderList.getAssignNo());
				invDate.setText(orderList.getInvDate());
				invAmt.setText(orderList.getInvAmt());
				curnCurrency.setText(orderList.getCurrency());
				// The click listener uses the position stored as the view id to find its row; it
				// is set again whenever a recycled view is rebound.
				convertView.setId(position);

			}


			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedList = new CreditDebitAdjBean();
					// listView holds the same rows in the same order as the adapter's list once
					// getPoints has run, so the position finds the tapped row.
					selectedList = listView.get(v.getId());

					// A null text gives a toast; any other text, even an empty one, opens a dialog
					// showing it.
					if(selectedList.getText() == null){
						Toast.makeText(getApplicationContext(), "No description found", Toast.LENGTH_SHORT).show();
					}else{

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreditDebitAdj.this);

						// set dialog message
						alertDialogBuilder.setMessage(selectedList.getText()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				}
			});
			return convertView;
		}

	}
}
