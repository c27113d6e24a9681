package com.dorvodor.apollo.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvodor.apollo.Common.Constants;

/**
 * Opens the app's database. Its tables are made at run time: the log at registration and one table
 * per collection of the service document (EventDataSqlHelper.createDB).
 */
public class EventUserDetail extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	public EventUserDetail(Context context) {
		super(context, Constants.DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
