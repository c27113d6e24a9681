package com.sybase.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite database implementation for data vault
 */
class PrivateVaultDatabase extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "DataVault";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_DATA_VAULT = "DATA_VAULT";

    private SQLiteDatabase m_oDb = null;
    private Context m_oContext;

    private static PrivateVaultDatabase s_oInstance;
    static synchronized PrivateVaultDatabase getInstance(Context context) {
        if (s_oInstance == null) {
            s_oInstance = new PrivateVaultDatabase(context);
        }
        return s_oInstance;
    }

    /**
     * Creates a new SQLiteOpenHelper for a private data vault in the application's storage space
     * and opens the database for writing.
     *
     * @param context Context used to locate the database
     */
    private PrivateVaultDatabase(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);

        m_oContext = context;
        // Opening for writing runs onCreate when the database file does not exist yet, so the
        // table is present before getDb is used.
        m_oDb = this.getWritableDatabase();
    }

    /**
     * Called by the superclass when the database is created.
     * Initializes the database with a fixed schema.
     *
     * @param db SQLiteDatabase for the database being created
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three-column key lets one vault hold the same item key once as config and once as
        // non-config.
        String[] aSqlCmds = {
                "create table " + TABLE_DATA_VAULT + "( vault_id text, item_key text, is_config int, item_value blob, PRIMARY KEY ( vault_id,item_key,is_config ) )"
        };

        for ( int iCmd = 0, iNumCmds = aSqlCmds.length; iCmd < iNumCmds; iCmd++ )
            db.execSQL(aSqlCmds[iCmd]);
    }

    /**
     * Called by the superclass when the database associated with this object is being upgraded.
     *
     * @param db SQLiteDatabase for the database to upgrade
     * @param iCurVersion The version number of the database now
     * @param iNewVersion The new version number of the database after upgrading finishes
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int iCurVersion, int iNewVersion) {
        Log.w("Upgrade","Upgrading database from version " + iCurVersion + " to "
                + iNewVersion);
    }

    /**
     * Drops the database associated with this object, deleting it from the device.
     */
    void dropDB() {
        // Closes the handle and clears the shared instance before the file is deleted, so the next
        // getInstance call builds a new helper and recreates the table.
        release();

        m_oContext.deleteDatabase(DATABASE_NAME);
    }

    /**
     * @return SQLiteDatabase for this object
     */
    SQLiteDatabase getDb() {
        return m_oDb;
    }

    /**
     * Closes the SQLite database for this object.
     */
    static synchronized void release() {
        if (s_oInstance == null)
            return;
        s_oInstance.m_oDb.close();
        // Clearing the instance makes the next getInstance call reopen the database rather than
        // return a closed handle.
        s_oInstance = null;
    }
}
