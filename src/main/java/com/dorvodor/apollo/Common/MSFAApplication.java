/*
 * Lazily builds and keeps, for the whole app, one logger, one set of preferences, the connectivity
 * parameters, the request manager and the parser, and holds an OData schema that callers set from
 * outside. getRequestManager builds the manager on first use from the logger, the preferences and
 * the credentials. The logger is made first because the preferences and the parser are both built
 * with it. The request manager sits in a static field, so every caller in the process gets the
 * same one.
 */
package com.dorvodor.apollo.Common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.Parser;
import com.sap.mobile.lib.parser.ParserException;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;

/**
 * The application: holds the request manager, the parser and the OData schema that the screens share.
 */
public class MSFAApplication extends Application {
	/**
	 * Static, so every caller in the process sees one manager; getParameters clears it so the next
	 * getRequestManager call builds a fresh one.
	 */
	public static RequestManager mRequestManager;
	private ConnectivityParameters mParameters;
	private Logger mLogger;
	private Preferences mPreferences;
	private Parser mParser;
	private IODataSchema mSchema;

	/** Keeps the user's credentials for every later request; a manager built before is rebuilt. */
	public void getParameters(String user, String password) {
		mParameters = new ConnectivityParameters();
		mParameters.setLanguage("en");
		mParameters.setUserName(user);
		mParameters.setUserPassword(password);
		mRequestManager = null;
	}

	public RequestManager getRequestManager() {
		if (mRequestManager == null) {
			// If getParameters was never called, the login id and password saved in the private
			// preferences file are used instead, and a key that was never saved gives an empty
			// string.
			if (mParameters == null) {
				SharedPreferences prefs = getSharedPreferences("mSFAPreference", Context.MODE_PRIVATE);
				getParameters(prefs.getString("LoginId", ""), prefs.getString("password", ""));
			}
			mRequestManager = new RequestManager(getLogger(), getPreferences(), mParameters, 1);
		}
		return mRequestManager;
	}

	public Parser getParser() {
		if (mParser == null) {
			try {
				// If the library throws, the error is logged and null is returned, and the next
				// call tries again.
				mParser = new Parser(getPreferences(), getLogger());
			} catch (ParserException e) {
				getLogger().e("MSFAApplication", "Parser not created", e);
			}
		}
		return mParser;
	}

	public IODataSchema getODataSchema() {
		return mSchema;
	}

	public void setODataSchema(IODataSchema schema) {
		mSchema = schema;
	}

	private Logger getLogger() {
		if (mLogger == null) {
			mLogger = new Logger();
		}
		return mLogger;
	}

	private Preferences getPreferences() {
		if (mPreferences == null) {
			// Built with the logger, which is why getLogger runs first.
			mPreferences = new Preferences(this, getLogger());
		}
		return mPreferences;
	}
}
