/*
 * Stores app log entries in the "log" table through EventDataSqlHelper and reads them back as text
 * lines. The four writer methods tag each row with a type name ("Debug", "Info", "Warning" or
 * "Error") plus two timestamps. The reader methods query by that same name through getArry. All
 * callers share one instance from getInstance, so its helper and database are shared too.
 */
package com.dorvodor.apollo.Log;

import android.content.Context;
import android.database.Cursor;

import com.dorvodor.apollo.Common.Constants;
import com.dorvodor.apollo.Database.EventDataSqlHelper;

import java.util.Hashtable;

public class LogController {

    EventDataSqlHelper database = null;
    /**
     * Set on the first getInstance call; only that call's Context is used to build the helper.
     */
    private static LogController instance;

    private LogController(Context con) {

        database = new EventDataSqlHelper(con);
    }

    /**
     * Returns the shared LogController instance, creating it on first use.
     */
    public static LogController getInstance(Context con) {

        if (instance == null) {

            instance = new LogController(con);
        }

        return instance;

    }

    public void D(String str) {

        insertLog("Debug", str);
    }

    public void I(String str) {

        insertLog("Info", str);
    }

    public void W(String str) {

        insertLog("Warning", str);
    }

    public void E(String str) {

        insertLog("Error", str);
    }

    public String[] getD() {

        return getArry("Debug");
    }

    public String[] getI() {

        return getArry("Info");
    }

    public String[] getW() {

        return getArry("Warning");
    }

    public String[] getE() {

        return getArry("Error");
    }

    public String[] getAll() {

        return getArry(null);
    }

    public String[] getLog(String type) {

        String[] log = getArry(type);

        return log;

    }

    /**
     * Turns each row of the query into "DataTime:LogString"; for example, a row with DataTime T
     * and LogString M becomes "T:M". The array is sized from getCount, so the index i never passes
     * its end, and it stays empty when no row matches.
     */
    private String[] getArry(String type) {

        String[] log = null;

        // type is passed as given, including the null that getAll and the All filter send.
        Cursor c = database.getrecordsLog("log", type);

        if (c != null) {
            int i = 0;
            log = new String[c.getCount()];
            while (c.moveToNext()) {

                log[i] = c.getString(c.getColumnIndex("DataTime")).toString()
                        + ":"
                        + c.getString(c.getColumnIndex("LogString")).toString();
                i++;
            }

        }
        c.deactivate();
        c.close();

        return log;
    }

    /**
     * Passes only the table name, so it is not limited to any one type.
     */
    void deleteLog() {

        database.delete("log");
    }

    /**
     * The Type value stored here must equal the strings the get methods query with, or those
     * entries won't be found by type.
     */
    private void insertLog(String type, String data) {

        Hashtable<String, String> dataInsert = new Hashtable<String, String>();

        dataInsert.put("Type", type);
        dataInsert.put("LogString", data);
        dataInsert.put("DataTime", Constants.getTimeInSecondsFormat());
        dataInsert.put("LogDate", Constants.getNewDateForUpdateTime());
        database.insert("log", dataInsert);

    }

}
