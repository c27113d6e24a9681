/*
 * Shows the stored log as a table filtered by type, lets the user delete it, and exports it to an
 * XML file that can be mailed. Filter buttons set selectedItem and post mUpdateResults, and
 * updateUI then rebuilds the table from LogController.getLog. The send menu item runs exportLog on
 * a background thread that waits on the static Constants.devicelogflag, then returns to the UI
 * thread to offer a mail chooser. logName holds the exported name so that onActivityResult,
 * onPause and onDestroy can remove the file.
 */
package com.dorvodor.apollo.Log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorvodor.apollo.ClientConfiguration.ClientConfigurationController;
import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;
import com.dorvodor.apollo.Database.EventUserDetail;
import com.dorvodor.apollo.R;
import com.dorvodor.apollo.mainmenu.Mainmenu;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;

public class LogView extends Activity{

	Button debugBtn, infoBtn, warningBtn, errorBtn,allBtn;
	/**
	 * Type handed to getLog. It is null until a filter button is pressed, so the first table uses
	 * the same null type as the All button.
	 */
	String  selectedItem=null;
	 TextView dealerName;
	/**
	 * Index 0 (null) is the All filter; indexes 1 to 4 are the type names LogController stores,
	 * and exportLog starts at index 1 so each entry is written under its own type tag.
	 */
	String[] array_btn = { null,"Debug", "Info","Warning","Error" };
	 String synckey =null;
	
	 /**
	  * Name of the last export, without the ".xml" suffix; empty until the send item is used.
	  */
	 String logName="";
		final Handler mHandler = new Handler();
		/**
		 * Request code for the mail chooser, matched again in onActivityResult.
		 */
		int EMAIL = 101;
		ProgressDialog dialog;
		 /**
		  * Button clicks post this to mHandler, which was created on the UI thread, so the table
		  * is rebuilt on the main thread.
		  */
		 final Runnable mUpdateResults = new Runnable() {
		        public void run() {
		            updateUI(); //rebuild the log table
		        }
		    };
  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database handle and helper must exist before updateUI runs at the end of this
        // method.
        setContentView(R.layout.logview);
        // These are static fields in Constants. The database handle is opened only when none is
        // open; the helper is replaced each time this screen is created.
        if (Constants.EventUserHandler == null) {
            Constants.EventUserHandler = new EventUserDetail(LogView.this).getWritableDatabase();
        }
		Constants.events = new EventDataSqlHelper(getApplicationContext());
		
		dealerName = (TextView) findViewById(R.id.tv_dealer_name);
		String title = ClientConfigurationController.dealerName + "(" + ClientConfigurationController.LoginId + ")";
		dealerName.setText(title);
       
        Bundle extra = getIntent().getExtras();
		if (extra != null) {
    		// Read from the launching Intent; nothing else in this screen reads it.
    		synckey = extra.getString("Reg");
		}
        allBtn=(Button)findViewById(R.id.all);
        allBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				selectedItem = array_btn[0];
				    mHandler.post(mUpdateResults);
			}
        });
        debugBtn=(Button)findViewById(R.id.Debug);
        debugBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {

				selectedItem = array_btn[1];
				    mHandler.post(mUpdateResults);
			}
        });
        
        infoBtn=(Button)findViewById(R.id.Info);
        infoBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				selectedItem = array_btn[2];
				    mHandler.post(mUpdateResults);
			}
        });
        
        warningBtn=(Button)findViewById(R.id.Warning);
        warningBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				selectedItem = array_btn[3];
				   mHandler.post(mUpdateResults);
			}
        });
        
        errorBtn=(Button)findViewById(R.id.Error);
        errorBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				selectedItem = array_btn[4];
				    mHandler.post(mUpdateResults);
			}
        });
       
        // Fills the table once for the initial null type before any button is pressed.
        updateUI();
    }
  
   /**
    * Builds the table as a separator row before each entry plus one trailing separator, so N
    * entries give 2N+1 rows and an empty or failed query leaves one separator.
    */
   private void updateUI()
   {
	   TableLayout contents = (TableLayout) findViewById(R.id.attrib_table);
       // Clears the previous filter's rows so the rows are not appended to the old ones.
       contents.removeAllViews();
	   
	   String[] log=null;
	   try
	   {
		   log=LogController.getInstance(getApplicationContext()).getLog(selectedItem);
	   }
       catch(Exception e)
	   {
    	   // A query failure is itself written to the log as an Error entry and leaves log null.
    	   LogController.getInstance(getApplicationContext()).E("LogView-SetUI():"+e.getMessage());
	   } 
	   if (log != null) 
	   {
			for (int i = 0; i < log.length; i++) {
					
				LayoutInflater inflater = LayoutInflater.from(this);
				TableRow rowView = (TableRow) inflater.inflate(R.layout.line,null);

				TextView line1 = (TextView) rowView.findViewById(R.id.line);
				line1.setText("");
				contents.addView(rowView);
				
				inflater = LayoutInflater.from(this);
				rowView = (TableRow) inflater.inflate(R.layout.textviewrow,null);
				TextView attr1 = (TextView) rowView.findViewById(R.id.lable);
				
				attr1.setText(log[i]);
				contents.addView(rowView);
			}
	   }
	   
	   LayoutInflater inflater = LayoutInflater.from(this);
		TableRow rowView = (TableRow) inflater.inflate(R.layout.line,null);

		TextView line1 = (TextView) rowView.findViewById(R.id.line);
		line1.setText("");
		contents.addView(rowView);
	  
   }
   @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.logmenu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String[] temp=null;
		switch (item.getItemId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.deletelog:
			try
			   {
				// Checks whether the current filter has entries; with none, or on a failed query,
				// noLog is shown instead.
				temp=LogController.getInstance(getApplicationContext()).getLog(selectedItem);
			   }catch(Exception e)
			   {
				   LogController.getInstance(getApplicationContext()).E("LogView-SetUI():"+e.getMessage());
			   }
			   if(temp != null)
			   {
			   if(temp.length>0)
			   {
				   // Only opens the confirmation dialog; the table rebuilt on the next line is
				   // unchanged until the Yes handler deletes and rebuilds it.
				   deleteLog();
				   
				   updateUI();
			   }
			   else
			   {
				   noLog();
			   }
			   }
			   else
			   {
				   noLog();
			   }
			break;
		case R.id.send:
			// Stored in the field so later callbacks know which file to remove.
			logName = fileName();
			ondevicelog(logName);
			break;
		}
		return true;
	}

	/**
	 * Attaches the exported file as a content URI. getUriForFile needs the authority to match a
	 * FileProvider declared for the app and the path to lie under its configured roots, or it
	 * throws. The read-permission flag lets the chosen mail app open the URI.
	 */
	private void sendMail(String logName) 
	{
		   Intent email = new Intent(Intent.ACTION_SEND);
	       email.setType("application/image");
	       email.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
           email.putExtra(Intent.EXTRA_SUBJECT, logName);
           email.putExtra(Intent.EXTRA_TEXT,"");
           email.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.dorvodor.apollo.fileprovider",
                   new File(Environment.getExternalStorageDirectory(), logName + ".xml")));
           email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           startActivityForResult(Intent.createChooser(email, "Send mail..."), EMAIL);
	}
   @Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

    if (requestCode == EMAIL) {
  		if (requestCode == EMAIL && resultCode == RESULT_OK) {
  			// A successful send removes the export and a cancel keeps it; any other result code
  			// only shows a retry message.
  			File f=new File("/sdcard/"+logName+".xml");
  			if(f.exists())
  			{
  				f.delete();
  			}
  			
  			Toast.makeText(getApplicationContext(), "Mail sent.",
  					Toast.LENGTH_SHORT).show();
  			
  	}
  		else if(requestCode == EMAIL && resultCode == RESULT_CANCELED) {
  			Toast.makeText(getApplicationContext(), "Mail canceled.",
  					Toast.LENGTH_SHORT).show();
  		}
  		else
  		{
  			Toast.makeText(getApplicationContext(),
					"Please try again.", Toast.LENGTH_SHORT).show();
  		}
  		
    }
  }
	/**
	 * Builds the export name from the "username" stored in the "mSFAPreference" preferences, with
	 * "" when none is saved.
	 */
	private String fileName() {

		String user = "";
		SharedPreferences sharedPreferences = getSharedPreferences("mSFAPreference",
				0);
		user = sharedPreferences.getString("username", "");

		String logName = Constants.getLogName(user,"DeviceLog");
		return logName;
	}
  
  private void noLog() 
  {
	AlertDialog.Builder builder = new AlertDialog.Builder(LogView.this);
	builder.setMessage("No log for deletion")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
	    }
	});
	 builder.show();
  } 
  
  /**
   * Sets the shared flag before the worker starts; exportLog clears it when done, whether or not
   * the write worked.
   */
  private void ondevicelog(final String fileName)
	{
		Constants.devicelogflag=true;
		dialog=ProgressDialog.show(LogView.this, "", 
		"Exporting device log to device, Please wait...", true);
		System.out.println("Exporting");
		
		// Animate the progress until the export clears the flag, then show the result dialog
		new Thread(new Runnable() {
		    public void run() {
		    	exportLog(fileName);
        		int j=0;
		    	try{
		    		while(Constants.devicelogflag)
		    		{
		    			// Counts from 1 to 100 in steps of 100 ms and wraps back to 1.
		    			dialog.setProgress(++j);
	    			    Thread.sleep(100);
			    			if(j== 100)
			    			{
			    				j=0;
			    			}
		    		}
		    		if(!Constants.devicelogflag)
		    		{
		    			dialog.cancel();
		    			// Dialogs must be built on the UI thread, so the result is posted there
		    			// rather than shown from this worker.
		    			ondevicelogfinishOnUiThread(fileName);	
		    		}
		    	}
		    	catch(InterruptedException e)
		    	{
		    		e.printStackTrace();
		    	}
		    }
		  }).start();
}
  /**
   * Writes each type's entries, as getLog gives them, to <fileName>.xml in external storage, then
   * clears the flag that ondevicelog waits on. A failure is logged as an Error entry.
   */
  private void exportLog(String fileName)
  {
	try
	{
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName + ".xml"));
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", true);
		xml.startTag(null, "DeviceLog");
		// Writes one element per entry, named by its type, for example <Error>T:M</Error> inside
		// the single DeviceLog root.
		for (int i = 1; i < array_btn.length; i++)
		{
			// If getLog returns null this loop throws, and the catch below records it as an Error
			// entry.
			for (String entry : LogController.getInstance(getApplicationContext()).getLog(array_btn[i]))
			{
				xml.startTag(null, array_btn[i]).text(entry).endTag(null, array_btn[i]);
			}
		}
		xml.endTag(null, "DeviceLog");
		xml.endDocument();
		out.close();
	}
	catch(Exception e)
	{
		LogController.getInstance(getApplicationContext()).E("LogView-exportLog():"+e.getMessage());
	}
	// Cleared after the catch, so the waiting loop in ondevicelog ends even when the export fails.
	Constants.devicelogflag=false;
  }
private void ondevicelogfinishOnUiThread(final String fileName)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ondevicelogfinish(fileName);
			}
		});	 
	}

  /**
   * Shows where the export was written (/sdcard/<name>.xml). "Send" passes that file, as a content
   * URI of the app's FileProvider, to a mail chooser, and "Cancel" only closes the dialog.
   */
  private void ondevicelogfinish(final String fileName) 
  {	
	 AlertDialog.Builder builder = new AlertDialog.Builder(LogView.this);
	 builder.setMessage("Device log is exported to SD card "+"/sdcard/"+fileName +".xml");
	 builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int id)
	 {
		 dialog.cancel();
		 
		 sendMail(fileName);
	                }
                });
	 builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int id)
	 {
		 dialog.cancel();
		
		
		}
	             });

	 builder.show();
 }
  
  private void deleteLog()
  {
	  AlertDialog.Builder builder = new AlertDialog.Builder(LogView.this);
	  builder.setMessage("Do you want to delete log? ")
	  .setCancelable(false)
	  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id)
		{
			
			// Removes every log row and then shows the emptied table before the success dialog.
			LogController.getInstance(getApplicationContext()).deleteLog();
			
			updateUI();

			deleteUI();
		  }
		 
	  })
	  
	  .setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id)
		{
			dialog.cancel();
		  }
	});
	  builder.show(); 
 }
 public void deleteUI()
 {
	 AlertDialog.Builder builder = new AlertDialog.Builder(LogView.this);
	 builder.setMessage("Log deleted Successfully")
	        .setCancelable(false)
	        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id)
	            {
	        			dialog.cancel();
	        		}
	        });
	        builder.show();
}
  
 
  
  /**
   * Goes back to Mainmenu instead of finishing this screen. If Mainmenu is already in the task,
   * FLAG_ACTIVITY_CLEAR_TOP removes the activities above it.
   */
  @Override
 	public void onBackPressed() {
 		
 		Intent back = new Intent(LogView.this, Mainmenu.class);
 		back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		startActivity(back);
 	}
  
  
  /**
   * The exported file is removed when the screen pauses to finish, not while the mail chooser it
   * started is open. Before any export, logName is "" and the path checked is "/sdcard/.xml".
   */
  @Override
	protected void onPause() {

		super.onPause();
		File file = new File("/sdcard/" + logName + ".xml");
		if (isFinishing() && file.exists())
		{
			file.delete();
		}
	}
  
  @Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike onPause, this deletes the file without checking isFinishing.
		File file = new File("/sdcard/" + logName + ".xml");
		if (file.exists())
		{
			file.delete();
		}
	}
}
