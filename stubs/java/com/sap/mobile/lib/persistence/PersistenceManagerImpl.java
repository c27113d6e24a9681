// Stand-in for the SAP SDK's PersistenceManagerImpl. Only the offline request queue uses it, and
// this app never goes offline (RequestManager.isOffline() is false), so every call reports that
// there is no offline store.
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;
import android.content.Context;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.List;

public class PersistenceManagerImpl {
	public PersistenceManagerImpl(Context context, ILogger logger) {
	}

	private static PersistenceException none() {
		return new PersistenceException("No offline store");
	}

	public void createTable(RequestSchema schema) throws PersistenceException { throw none(); }
	public void persistEntry(RequestSchema schema) throws PersistenceException { throw none(); }
	public void replace(RouteManagerSchema schema) throws PersistenceException { throw none(); }
	public List<String> getTableNames() throws PersistenceException { throw none(); }
	public void dropEntries(RequestSchema schema) throws PersistenceException { throw none(); }
	public List<IDbSchema> getEntry(IDbSchema schema, Object unused) throws PersistenceException { throw none(); }
	public void update(RequestSchema schema, ContentValues values, String where, String[] whereArgs) throws PersistenceException { throw none(); }
	public boolean isRequestInserted(RequestSchema schema) throws PersistenceException { throw none(); }
	public void updateEntry(RequestSchema schema) throws PersistenceException { throw none(); }
	public void deleteEntry(RequestSchema schema) throws PersistenceException { throw none(); }
}
