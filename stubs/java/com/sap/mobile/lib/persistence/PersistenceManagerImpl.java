// Stand-in for the SAP SDK's PersistenceManagerImpl: the offline request queue's store, kept in the
// SQLite database "offline_queue.db". Each request table (name given bracket-quoted, e.g. [FeedBacks])
// holds ID, STATE, BLOB_ID, REQUEST_BLOB and is listed in TABLE_MASTER(NAME); the route table
// ROUTE_MANAGER holds one REQUEST_BLOB row.
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.List;

public class PersistenceManagerImpl {
	private static final Object LOCK = new Object();
	/** One connection for all instances, so that writes from several threads do not lock each other out. */
	private static SQLiteDatabase sDb;
	private final SQLiteDatabase mDb;

	public PersistenceManagerImpl(Context context, ILogger logger) throws PersistenceException {
		try {
			synchronized (LOCK) {
				String path = context.getDatabasePath("offline_queue.db").getPath();
				if (sDb == null || !sDb.isOpen() || !path.equals(sDb.getPath()))
					sDb = context.openOrCreateDatabase("offline_queue.db", Context.MODE_PRIVATE, null);
				mDb = sDb;
				mDb.execSQL("CREATE TABLE IF NOT EXISTS TABLE_MASTER (NAME TEXT PRIMARY KEY)");
				mDb.execSQL("CREATE TABLE IF NOT EXISTS ROUTE_MANAGER (ID INTEGER PRIMARY KEY, REQUEST_BLOB BLOB)");
			}
		} catch (RuntimeException e) {
			throw new PersistenceException("Offline store not opened: " + e);
		}
	}

	/** Runs one statement under the store's lock; SQLite errors become PersistenceException. */
	private interface Work<T> {
		T run();
	}

	private static <T> T locked(Work<T> work) throws PersistenceException {
		synchronized (LOCK) {
			try {
				return work.run();
			} catch (RuntimeException e) {
				throw new PersistenceException(e.toString());
			}
		}
	}

	public void createTable(final RequestSchema schema) throws PersistenceException {
		locked(() -> {
			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + schema.getTableName()
					+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, STATE TEXT, BLOB_ID TEXT, REQUEST_BLOB BLOB)");
			mDb.execSQL("INSERT OR IGNORE INTO TABLE_MASTER (NAME) VALUES (?)", new Object[] { schema.getTableName() });
			return null;
		});
	}

	public void persistEntry(final RequestSchema schema) throws PersistenceException {
		locked(() -> {
			ContentValues row = new ContentValues();
			row.put("STATE", schema.getStateColumn());
			row.put("BLOB_ID", schema.getBlobIdColumn());
			row.put("REQUEST_BLOB", schema.getBlobCloumn());
			return mDb.insertOrThrow(schema.getTableName(), null, row);
		});
	}

	public void replace(final RouteManagerSchema schema) throws PersistenceException {
		locked(() -> {
			ContentValues row = new ContentValues();
			row.put("ID", 1);
			row.put("REQUEST_BLOB", schema.getBlobCloumn());
			return mDb.replaceOrThrow("ROUTE_MANAGER", null, row);
		});
	}

	public List<String> getTableNames() throws PersistenceException {
		return locked(() -> {
			ArrayList<String> names = new ArrayList<String>();
			try (Cursor c = mDb.rawQuery("SELECT NAME FROM TABLE_MASTER", null)) {
				while (c.moveToNext())
					names.add(c.getString(0));
			}
			return names;
		});
	}

	public void dropEntries(final RequestSchema schema) throws PersistenceException {
		locked(() -> mDb.delete(schema.getTableName(), null, null));
	}

	/** The rows of a request table in the schema's state (all when none is set), or the stored routes. */
	public List<IDbSchema> getEntry(final IDbSchema schema, Object unused) throws PersistenceException {
		return locked(() -> {
			List<IDbSchema> rows = new ArrayList<IDbSchema>();
			if (schema instanceof RouteManagerSchema) {
				try (Cursor c = mDb.rawQuery("SELECT REQUEST_BLOB FROM ROUTE_MANAGER", null)) {
					while (c.moveToNext()) {
						RouteManagerSchema row = new RouteManagerSchema();
						row.setBlobCloumn(c.getBlob(0));
						rows.add(row);
					}
				}
				return rows;
			}
			RequestSchema wanted = (RequestSchema) schema;
			String state = wanted.getStateColumn();
			try (Cursor c = mDb.query(wanted.getTableName(), new String[] { "STATE", "BLOB_ID", "REQUEST_BLOB" },
					state == null ? null : "STATE=?", state == null ? null : new String[] { state }, null, null, "ID")) {
				while (c.moveToNext())
					rows.add(new RequestSchema(wanted.getTableName(), c.getString(0), c.getString(1), c.getBlob(2)));
			}
			return rows;
		});
	}

	public void update(final RequestSchema schema, final ContentValues values, final String where, final String[] whereArgs)
			throws PersistenceException {
		locked(() -> mDb.update(schema.getTableName(), values, where, whereArgs));
	}

	public boolean isRequestInserted(final RequestSchema schema) throws PersistenceException {
		return locked(() -> {
			try (Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM " + schema.getTableName() + " WHERE BLOB_ID=?",
					new String[] { schema.getBlobIdColumn() })) {
				return c.moveToFirst() && c.getInt(0) > 0;
			}
		});
	}

	public void updateEntry(final RequestSchema schema) throws PersistenceException {
		locked(() -> {
			ContentValues state = new ContentValues();
			state.put("STATE", schema.getStateColumn());
			return mDb.update(schema.getTableName(), state, "BLOB_ID=?", new String[] { schema.getBlobIdColumn() });
		});
	}

	public void deleteEntry(final RequestSchema schema) throws PersistenceException {
		locked(() -> mDb.delete(schema.getTableName(), "BLOB_ID=?", new String[] { schema.getBlobIdColumn() }));
	}
}
