/*
 * Persists offline requests and the route map as Java-serialized blobs through
 * PersistenceManagerImpl. A request queue table moves entries between two states, keyed by blob
 * id. persistRequest inserts an entry as PROCESSING. readRequests loads every NOT_PROCESSED row
 * and then marks them all PROCESSING. updateRequestStatus sets one entry back to NOT_PROCESSED,
 * and deleteRequest removes it. Built with the table name "ROUTE_MANAGER", the wrapper instead
 * serves route storage: persistRouteManager writes the whole route map and readRoutes restores it.
 */
package com.sap.mobile.lib.request;

import android.content.ContentValues;
import android.content.Context;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements the actual persistence using db apis
 *
 */
public class DBWrapper 
{
    private static final String TAG = "Connectivity";
    public static final String TABLE_MASTER = "TABLE_MASTER";
    public static final String PRIMARY_KEY = "ID";
    public static final String NAME_COLUMN = "NAME";
    public static final String BLOB_COUMN = "REQUEST_BLOB";
    public static final String STATE_COLUMN = "STATE";
    public static final String BLOB_ID_COUMN = "BLOB_ID";
    /**
     * toString gives the exact text stored in the STATE column, and queries and updates compare
     * against that text.
     */
    public enum STATE{
        PROCESSING("PROCESSING"),
        NOT_PROCESSED("NOT_PROCESSED");

        private final String text;
        STATE(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private String tableName;
    private PersistenceManagerImpl pm;
    private ILogger logger;

    /**
     * A null tableName leaves logger and pm unset, so any later instance call throws
     * NullPointerException.
     */
    public DBWrapper(ILogger logger, Context context,String tableName) throws Exception
    {
        if(tableName != null)
        {
            if(tableName != "ROUTE_MANAGER")
            {
                // Queue tables require the request manager to be in offline mode; otherwise
                // construction throws.
                if (!RequestManager.isOffline())
                    throw new Exception("Not an offline queue. Unable to create");

                pm = new PersistenceManagerImpl(context, logger);
                // initialize the logger
                this.logger = logger;
                if(tableName != null)
                {
                    // Names are wrapped in square brackets unless they already start with '['. For
                    // example, queue1 becomes [queue1].
                    if(!tableName.startsWith("["))
                        tableName = "["+tableName+"]";

                    RequestSchema requestSchema = new RequestSchema(tableName, null, null, null);
                    try {
                        // A failure to create the table is only logged. tableName is still set, so
                        // later calls go to that name.
                        pm.createTable(requestSchema);
                    } catch (PersistenceException e) {
                        logger.e(TAG, "Error occurred " + e);
                    }
                    this.tableName = tableName;
                }
            }
            else
            {
                // The route branch creates no table and leaves tableName null. The route methods
                // use RouteManagerSchema and never read tableName.
                pm = new PersistenceManagerImpl(context, logger);
                // initialize the logger
                this.logger = logger;
            }
        }
    }


    public synchronized void persistRequest( SerializableOfflineObject offlineReq)
    {
        /**
         * Write the object into a byte array and insert into offline queue
         */
        logger.d(TAG, "persistRequest");
        // Requests with no blob id are skipped silently, because the blob id is the key for
        // isRequestInserted, updateRequestStatus and deleteRequest.
        if(offlineReq != null && offlineReq.getRequest() != null && offlineReq.getRequest().getBlobId() != null){

            byte[] outputArray = null;

            try{
                ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
                ObjectOutputStream oos = new ObjectOutputStream(bos) ;
                oos.writeObject(offlineReq);
                outputArray = bos.toByteArray();

                oos.close() ;


            }catch(IOException e){
                logger.d(TAG, "persistRequest error" + e);
            }
            RequestSchema requestSchema = new RequestSchema();
            requestSchema.setBlobCloumn(outputArray);
            // New entries start as PROCESSING, so readRequests returns them only after
            // updateRequestStatus resets them to NOT_PROCESSED.
            requestSchema.setStateColumn(STATE.PROCESSING.toString());
            requestSchema.setBlobIdColumn(offlineReq.getRequest().getBlobId());
            requestSchema.setTableName(tableName);

            try {
                pm.persistEntry(requestSchema);
            } catch (PersistenceException e) {
                logger.e(TAG, "Error occurred " + e);
            }
        }

    }

    public synchronized void persistRouteManager()
    {
        /**
         * Write all routes into a byte array and replace the stored route entry
         */
        logger.d(TAG, "persistRouteManager");

        // Only a non-null, non-empty route map is written; otherwise the stored routes are left
        // unchanged.
        HashMap<String, SUPRoute> allRoutes = RouteManager.getAllRoutes();

        if(allRoutes != null && !allRoutes.isEmpty()){

            byte[] outputArray = null;

            try{
                ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
                ObjectOutputStream oos = new ObjectOutputStream(bos) ;
                oos.writeObject(allRoutes);
                outputArray = bos.toByteArray();

                oos.close() ;

            }catch(IOException e){
                logger.d(TAG, "readRequests error" + e);
            }
            RouteManagerSchema routeSchema = new RouteManagerSchema();
            routeSchema.setBlobCloumn(outputArray);
            try {
                pm.replace(routeSchema);
            } catch (PersistenceException e) {
                logger.e(TAG, "Error occurred " + e);
            }
        }
    }
    /*
     * drop all tables in offline queue
     */
    public static synchronized void dropRequestTable(ILogger logger,Context context)
    {
        // Needs no instance and no offline check. It drops the entries of every table name the
        // persistence layer reports, not just one queue.
        try {
            logger.d(TAG, "dropRequestTable");
            PersistenceManagerImpl pers = new PersistenceManagerImpl(context,logger);
            ArrayList<String> listTables = (ArrayList<String>) pers.getTableNames();
            for(String tableName : listTables){
                RequestSchema requestSchema = new RequestSchema();
                requestSchema.setTableName(tableName);
                pers.dropEntries(requestSchema);
            }
        } catch (PersistenceException e) {
            logger.e(TAG, "Error Occurred in RequestManager" + e);
        }
    }

    /*
    * return the names of all tables in offline queue
    */
    public static synchronized List<String> getTables(ILogger logger,Context context)
    {
        try {
            PersistenceManagerImpl pers = new PersistenceManagerImpl(context,logger);
            return pers.getTableNames();
        } catch (PersistenceException e) {
            logger.e(TAG, "Error Occurred in RequestManager" + e);
        }
        // Null means the table listing failed, which is different from an empty list.
        return null;
    }

    public synchronized Vector<SerializableOfflineObject> readRequests()
    {
        /**
         * Reading all he byte arrays from offline resource and create the offline objects
         * Null check is needed for all the objects read out from list and then put into Vector stuff
         */
        logger.d(TAG, "readRequests");

        Vector<SerializableOfflineObject> serializableOfflineObjects = new Vector<SerializableOfflineObject>();
        List<IDbSchema> list = null;

        STATE.NOT_PROCESSED.toString();

        RequestSchema requestSchema = new RequestSchema();
        requestSchema.setTableName(tableName);
        // Setting the state column on the query schema limits the read to NOT_PROCESSED rows.
        requestSchema.setStateColumn(STATE.NOT_PROCESSED.toString());

        try {
            list = pm.getEntry(requestSchema, null);
        } catch (PersistenceException e) {
            logger.e(TAG, "Error occurred " + e);
        }

        if(list != null){
            for (IDbSchema schema: list){
                if(schema != null){
                    // unpack the data and add into vector to be returned
                    byte[] b = ((RequestSchema)schema).getBlobCloumn();
                    ByteArrayInputStream bis = new ByteArrayInputStream(b);
                    try{
                        ObjectInput oi = new ObjectInputStream(bis);
                        Object o = oi.readObject() ;
                        // A blob that deserializes to another class throws ClassCastException,
                        // which none of the catches below handle.
                        SerializableOfflineObject serialOffObj = (SerializableOfflineObject) o;
                        serializableOfflineObjects.add(serialOffObj);
                    }catch(StreamCorruptedException e){
                        logger.d(TAG, "readRequests error" + e);
                    }catch(IOException e){
                        logger.d(TAG, "readRequests error" + e);
                    }catch(ClassNotFoundException e){
                        logger.d(TAG, "readRequests error" + e);
                    }
                }
            }
            // update the state of the entries to PROCESSING

            ContentValues cv = new ContentValues();
            // After reading, every NOT_PROCESSED row in the table becomes PROCESSING, including
            // rows whose blob failed to deserialize. This keeps the next readRequests from
            // returning them again.
            cv.put(STATE_COLUMN, STATE.PROCESSING.toString());

            RequestSchema requestSchema1 = new RequestSchema();
            requestSchema1.setTableName(tableName);

            try {
                // The where clause comes out as STATE='NOT_PROCESSED', the same filter the read
                // used.
                pm.update(requestSchema1, cv,STATE_COLUMN + "='" + STATE.NOT_PROCESSED.toString() + "'",null);
            } catch (PersistenceException e) {
                logger.e(TAG, "Error occurred " + e);
            }
        }else{
            logger.d(TAG, "readRequests() list is empty");
        }

        return serializableOfflineObjects;
    }

    public synchronized HashMap<String, SUPRoute> readRoutes(){
        /**
         * Reading the stored byte arrays and restoring the routes map from them
         * Null check is needed for all the objects read out from list
         */
        logger.d(TAG, "readRoutes");

        HashMap<String, SUPRoute> supRoute = null;
        List<IDbSchema> list = null;

        RouteManagerSchema routeMgrSchema = new RouteManagerSchema();

        try {
            list = pm.getEntry(routeMgrSchema, null);
        } catch (PersistenceException e) {
            logger.e(TAG, "Error occurred " + e);
        }

        // If several route rows exist, the last readable one wins. Null comes back when there are
        // no rows or when every row fails to deserialize.
        if(list != null){
            for (IDbSchema schema: list){
                if(schema != null){
                    // unpack the data into the routes map to be returned
                    byte[] b = ((RouteManagerSchema)schema).getBlobCloumn();
                    ByteArrayInputStream bis = new ByteArrayInputStream(b);
                    try{
                        ObjectInput oi = new ObjectInputStream(bis);
                        Object o = oi.readObject() ;
                        supRoute = (HashMap<String, SUPRoute>) o;
                    }catch(StreamCorruptedException e){
                        logger.d(TAG, "readRequests error" + e);
                    }catch(IOException e){
                        logger.d(TAG, "readRequests error" + e);
                    }catch(ClassNotFoundException e){
                        logger.d(TAG, "readRequests error" + e);
                    }
                }
            }
        }

        return supRoute;
    }

    /**
     * Returns false both when no entry has this blob id and when the lookup throws.
     */
    public synchronized boolean isRequestInserted(String blobID){
        logger.d(TAG, "isRequestInserted");
        boolean isRequestPresent = false;

        RequestSchema requestSchema = new RequestSchema();
        requestSchema.setTableName(tableName);
        requestSchema.setBlobIdColumn(blobID);

        try {
            isRequestPresent = pm.isRequestInserted(requestSchema);
        } catch (PersistenceException e) {
            e.printStackTrace();
        }

        return isRequestPresent;
    }


    public synchronized void updateRequestStatus(String blobId){

        logger.d(TAG, "updateRequestStatus");
        // set the state of the entry back to NOT_PROCESSED
        RequestSchema requestSchema = new RequestSchema();
        // Setting the entry back to NOT_PROCESSED makes it eligible for the next readRequests.
        requestSchema.setStateColumn(STATE.NOT_PROCESSED.toString());
        requestSchema.setTableName(tableName);
        requestSchema.setBlobIdColumn(blobId);
        try {
            pm.updateEntry(requestSchema);
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
    }

    /**
     * deleting entry into the database.
     * @param blobId
     */
    public synchronized void deleteRequest(String blobId)
    {
        logger.d(TAG, "deleteFromQueue() : deleteing blob " + blobId);

        RequestSchema schema = new RequestSchema();
        schema.setBlobIdColumn(blobId);
        schema.setTableName(tableName);

        try {
            // Failures are printed to the stack trace and not rethrown, so callers cannot tell
            // whether the delete happened.
            pm.deleteEntry(schema);
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
    }
}
