/*
 * Checks the Authorizations table for a feature name. getInstance hands out one shared Auth, and
 * findAuthorization returns a new Auth holding the matched Feature.
 */
package com.dorvodor.apollo.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvodor.apollo.Common.Constants;

public class Auth {
    private static Auth instance;
    private String feature;



    /**
     * Read from Constants.EventUserHandler when each Auth object is built, including the ones
     * findAuthorization returns.
     */
    SQLiteDatabase db = Constants.EventUserHandler;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    private Auth() {
    }

    public static Auth getInstance() {


        if (instance == null) {
            instance = new Auth();
        }


        return instance;
    }

    public Auth findAuthorization(String featureName){
        Cursor cursor = null;
        Auth model = null;
        try{
            String query = "SELECT * FROM Authorizations WHERE Feature=?;";
            cursor = db.rawQuery(query, new String[]{String.valueOf(featureName)});
            // If several rows match, the last one is returned; with no matching row the result is
            // null, and errors are only printed.
            while (cursor.moveToNext()) {
                model = new Auth();
                model.setFeature(cursor.getString(cursor
                        .getColumnIndex("Feature")));
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
        }finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }

        return model;
    }
}
