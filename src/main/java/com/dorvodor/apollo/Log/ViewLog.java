/*
 * Reads the fixed file mSFADevicelog.xml from external storage and shows its full text in a
 * TextView. The text is shown without a title bar. A toast reports the end of reading, or any
 * error's message.
 */
package com.dorvodor.apollo.Log;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvodor.apollo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ViewLog extends Activity {

	TextView txtData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logviewdetail);
		txtData = (TextView) findViewById(R.id.textView1);
		viewLog();

	}

	/**
	 * Joins the lines with "\n", so a file of lines "a" and "b" shows "a\nb\n". A missing or
	 * unreadable file lands in the catch and only shows that exception's message.
	 */
	private void viewLog() {

		try {
			File myFile = new File(Environment.getExternalStorageDirectory()
					+ "/mSFADevicelog.xml");

			FileInputStream fIn = new FileInputStream(myFile);
			try {
			BufferedReader myReader = new BufferedReader(new InputStreamReader(
					fIn));
			String aDataRow = "";
			String aBuffer = "";
			while ((aDataRow = myReader.readLine()) != null) {
				aBuffer += aDataRow + "\n";
			}
			txtData.setText(aBuffer);
			myReader.close();
			Toast.makeText(getBaseContext(), "Done reading files",
					Toast.LENGTH_SHORT).show();
			} finally {
				// Closes the underlying stream even when reading throws, before the outer catch
				// shows the error.
				fIn.close();
			}
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}
}
