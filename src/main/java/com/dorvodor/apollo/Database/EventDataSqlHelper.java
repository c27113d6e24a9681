/*
 * Wraps one shared SQLite handle, taken from Constants.EventUserHandler at construction, behind
 * helpers for lookup lists, generic queries, writes and schema creation. Most list getters run a
 * fixed query over Configurations, CustomerLists or MaterialF4s and copy the single result column
 * into a String array sized from the cursor count; they return null when nothing matches or when
 * an error is caught. The schema helpers turn the collections of an OData service document and
 * their schema properties into text-only tables named after each collection, each with an extra
 * StatusUpdate column, and insertEvent fills such tables from parsed entries. Methods that return
 * a Cursor leave closing it to the caller, while the array and string getters close their own
 * cursors. The status getters list key values of rows whose StatusUpdate is exactly 'NEW', and the
 * delete helpers remove rows by key columns such as ClaimNo or SalesReqNo.
 */
package com.dorvodor.apollo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvodor.apollo.Common.Constants;
import com.sap.mobile.lib.parser.IODataCollection;
import com.sap.mobile.lib.parser.IODataEntityType;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataProperty;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.IODataServiceDocument;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class EventDataSqlHelper {
    private static EventDataSqlHelper acc_List_;
    /**
     * Every query and write in this class goes through this handle. close() closes it, and because
     * it is the object held in Constants, that also closes it for anyone else who holds the same
     * reference.
     */
    SQLiteDatabase db ;
    EventDataSqlHelper database = null;

    /**
     * No database is opened here; the handle is copied from Constants.EventUserHandler. That field
     * must already be set when the helper is built, because this instance keeps the reference it
     * sees at that moment and never refreshes it.
     */
    public EventDataSqlHelper(Context context)
    {
        db = Constants.EventUserHandler;
    }
    /**
     * Works in three steps: run the query, size the array from getCount() and fill it in cursor
     * order, then close the cursor. It returns null, not an empty array, when there are no rows or
     * when an exception is caught and printed, so callers must check for null. Because `Value!=''
     * and Description!=''` is not true for NULL, rows with a NULL Value or Description are dropped
     * as well. A row with Value "A" and Description "B" becomes "A-B".
     */
    public String[] getGstCategory(){
        String[] mArrStates = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='GSTREP' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            // Allocating only when getCount() > 0 is what makes an empty result come back as null.
            if(c!=null && c.getCount()>0) {
                mArrStates = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrStates[i] = c.getString(0);
                    i++;
                }
            }
            // deactivate() is called before close(); the cursor is released here on both the empty
            // and the filled path, but not when the query itself throws.
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrStates;
    }

    /**
     * Same pattern as getGstCategory, over Configurations rows of Type 'GSTTYE'. Elements read
     * "Value-Description", and rows with an empty or NULL part are excluded.
     */
    public String[] getGstTypes(){
        String[] mArrStates = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='GSTTYE' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrStates = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrStates[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrStates;
    }

    /**
     * Lists every CustomerLists row as "CustomerName-CustomerNumber", with no filter or ordering.
     * If either column is NULL, SQLite's || yields NULL, so that array slot is null. getCustomers
     * builds the reverse form, "Number-Name".
     */
    public String[] getSoldTo(){
        String[] mArrStates = null;
        try
        {
            String Query = "select a.CustomerName||'-'||  a.CustomerNumber  from CustomerLists a;";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrStates = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrStates[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrStates;
    }

    /**
     * Returns at most one element because of LIMIT 1: the OpeningBalance of the row with the
     * lowest ROWID in the table named by Constants.ACCOUNTSTATEMENTBALANCE. If the table is empty
     * the result is null. If the table is missing, the exception is caught and the result is also
     * null.
     */
    public String[] getOpeningBal(String key1){
        String[] OB = null;
        try
        {
            String Query = "SELECT OpeningBalance FROM  " +
                    Constants.ACCOUNTSTATEMENTBALANCE + " ORDER BY ROWID ASC LIMIT 1;";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                OB = new String[c.getCount()];

                int i=0;
                while (c.moveToNext()) {
                    OB[i] = c.getString(0);

                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return OB;
    }

    /**
     * Mirrors getOpeningBal but reads ClosingBalance from the same lowest-ROWID row. Both methods
     * therefore describe the same single record.
     */
    public String[] getClosingBal(String key1){
        String[] CB = null;
        try
        {
            String Query = "SELECT ClosingBalance FROM  " +
                    Constants.ACCOUNTSTATEMENTBALANCE + " ORDER BY ROWID ASC LIMIT 1;";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                CB = new String[c.getCount()];

                int i=0;
                while (c.moveToNext()) {
                    CB[i] = c.getString(0);

                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return CB;
    }

    /**
     * month is compared with strftime('%Y-%m', Date), so it must be a four-digit year, a dash and
     * a two-digit month. Date must be in a form SQLite's date functions parse; otherwise strftime
     * gives NULL and that row never matches. The result holds at most one BalConFlag, taken from
     * the lowest-ROWID matching row.
     */
    public String[] getConfirmBal(String month){
        String[] CB = null;
        try
        {
            String Query = "SELECT BalConFlag FROM  " +
                    Constants.ACCOUNTSTATEMENTBALANCE + " Where strftime('%Y-%m', Date)=? ORDER BY ROWID ASC LIMIT 1;";

            Cursor c = db.rawQuery(Query, new String[]{month});
            if(c!=null && c.getCount()>0) {
                CB = new String[c.getCount()];

                int i=0;
                while (c.moveToNext()) {
                    CB[i] = c.getString(0);

                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return CB;
    }

    /**
     * Reads the 'PRDCAT' configuration list, keeping only rows where both Value and Description
     * are non-empty. Compare getProdCatForOrdCrt, which drops only the Description check.
     */
    public String[] getCategory() {
        String[] mArrProdCat = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='PRDCAT' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrProdCat = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrProdCat[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrProdCat;
    }

    /**
     * Reads the 'TYRSIZ' configuration rows as "Value-Description", with no ordering.
     */
    public String[] getTyreSize() {
        String[] mArrTyreSize = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='TYRSIZ' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrTyreSize = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrTyreSize[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrTyreSize;
    }

    /**
     * Reads the 'BRAND' configuration rows. Unlike getBrandForClaim, it does not require the brand
     * to appear in MaterialF4s.
     */
    public String[] getBrand(){
        String[] mArrTyreSize = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='BRAND' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrTyreSize = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrTyreSize[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrTyreSize;
    }

    /**
     * Reads the 'FEEDBK' configuration rows as "Value-Description" strings.
     */
    public String[] getfeedBackDesc(){
        String[] mfeedBackDesc = null;
        try
        {
            String Query = "select a.Value||'-'||  a.Description  from Configurations a " +
                    "where Type='FEEDBK' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mfeedBackDesc = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mfeedBackDesc[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mfeedBackDesc;
    }

    /**
     * Same pattern for 'STATES', but it is the only Configurations list here sorted by
     * Description, so the array is alphabetical by the text after the dash.
     */
    public String[] getStates() {
        String[] mArrStates = null;
        try
        {
            String Query = "select a.Value||'-'|| a.Description  from Configurations a " +
                    "where Type='STATES' and Value!='' and Description!='' ORDER BY Description ASC;";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrStates = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrStates[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrStates;
    }
    /**
     * Reads 'DLRSTA' configuration rows in table order; unlike getStates there is no ORDER BY.
     */
    public String[] getDealerStates(){
        String[] mArrStates = null;
        try
        {
            String Query = "select a.Value||'-'|| a.Description  from Configurations a " +
                    "where Type='DLRSTA' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrStates = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrStates[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrStates;
    }

    /**
     * Reads 'SERCON' configuration rows as "Value-Description".
     */
    public String[] getfeedCategory() {
        String[] mArrFC = null;
        try
        {
            String Query = "select a.Value||'-'|| a.Description  from Configurations a " +
                    "where Type='SERCON' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrFC = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrFC[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrFC;
    }

    /**
     * Reads 'MAKPAY' configuration rows as "Value-Description".
     */
    public String[] getPaymentMode() {
        String[] mArrPM = null;
        try
        {
            String Query = "select a.Value||'-'|| a.Description  from Configurations a " +
                    "where Type='MAKPAY' and Value!='' and Description!='';";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrPM = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrPM[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrPM;
    }

    /**
     * Only Value is checked. A row with a NULL Description makes the whole concatenation NULL, so
     * its slot in the array is null; an empty Description gives "Value-".
     */
    public String[] getProdCatForOrdCrt(){
        String[] PC = null;
        try
        {
            String query = "select a.Value||'-'||a.Description  from Configurations a " +
                    "where Type='PRDCAT' and Value!='';";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                PC = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    PC[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return PC;
    }

    /**
     * Like getProdCatForOrdCrt, but also drops rows whose Description is exactly 'DT'. Rows whose
     * Description is NULL are dropped too, because `NULL != 'DT'` is not true.
     */
    public String[] getProdCatForWarranty(){
        String[] PC = null;
        try
        {
            String query = "select a.Value||'-'||a.Description  from Configurations a " +
                    "where Type='PRDCAT' and Description != 'DT'and Value!='';";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                PC = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    PC[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return PC;
    }

    /**
     * Lists PartnerFunctions rows as "BussPartnerNo-BussPartnerName", skipping rows with an empty
     * partner number. A NULL name gives a null element.
     */
    public String[] getDelvAdd(){
        String[] mDA = null;
        try
        {
            String query = "select a.BussPartnerNo||'-'||  a.BussPartnerName from PartnerFunctions a " +
                    "where BussPartnerNo!='';";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mDA = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mDA[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mDA;
    }

    /**
     * size is prefixed with "%" for LIKE, so it matches any TyreSize ending in that text,
     * case-insensitively for ASCII. For example, "15" matches "195/65R15" and "15". GROUP BY Brand
     * gives one row per brand. If several Configurations rows of any Type share that brand's
     * Value, the Description shown comes from one of them, and SQLite does not fix which.
     */
    public String[] getBrandForOrdCreate(String matcat, String size) {
        String[] BC = null;
        try
        {
            String query = "SELECT MaterialF4s.Brand||'-'|| Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Brand=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.TyreSize like ? " +
                    "and  Configurations.Description!='' group by MaterialF4s.Brand";

            Cursor c = db.rawQuery(query, new String[]{matcat, "%" + size});
            if(c!=null && c.getCount()>0) {
                BC = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    BC[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return BC;
    }

    /**
     * The three LIKE filters each get a leading "%", so they are "ends with" matches. Passing ""
     * turns a filter into "%", which matches any non-NULL value. For example, TyreType="" with
     * Width="5" keeps all tyre types whose Width ends in 5. matcat is matched exactly.
     */
    public String[] getDataforSelection(String matcat, String TyreType, String TyreSize, String Width) {
        String[] selVAl = null;
        try
        {
            String query = "SELECT MaterialF4s.Brand||'-'|| Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Brand=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.TyreType like ? " +
                    "and MaterialF4s.TyreSize like ? and MaterialF4s.Width like ? and MaterialF4s.Brand!='' " +
                    "and  Configurations.Description!='' group by MaterialF4s.Brand";

            Cursor c = db.rawQuery(query, new String[]{matcat, "%" + TyreType, "%" + TyreSize, "%" + Width});
            if(c!=null && c.getCount()>0) {
                selVAl = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    selVAl[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return selVAl;
    }

    /**
     * Unlike getBrandForOrdCreate, both the category and the tyre size must match exactly. Brands
     * with an empty code or with no non-empty description are left out, and each brand appears
     * once.
     */
    public String[] getBrandForTyreSize(String prodcat, String tysiz) {
        String[] BT = null;
        try
        {
            String query = "SELECT MaterialF4s.Brand||'-'|| Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Brand=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.TyreSize=? and " +
                    "MaterialF4s.Brand!='' and  Configurations.Description!='' group by MaterialF4s.Brand";

            Cursor c = db.rawQuery(query, new String[]{prodcat, tysiz});
            if(c!=null && c.getCount()>0) {
                BT = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    BT[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return BT;
    }

    /**
     * Takes no filters. It lists each brand that appears in MaterialF4s and has a non-empty
     * 'BRAND' configuration description, one row per brand.
     */
    public String[] getBrandForClaim(){
        String[] BT = null;
        try
        {
            String query = "SELECT MaterialF4s.Brand||'-'|| Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Brand=Configurations.Value where Configurations.Type='BRAND' and MaterialF4s.Brand!='' and  Configurations.Description!='' group by MaterialF4s.Brand";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                BT = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    BT[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return BT;
    }

    /**
     * Reads 'CLMTYP' configuration rows. Only Value is checked for emptiness, so a NULL
     * Description gives a null element.
     */
    public String[] getCatClaim(){
        String[] BB = null;
        try
        {
            String query = "select a.Value||'-'||a.Description  from Configurations a " +
                    "where Type='CLMTYP' and Value!='';";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                BB = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    BB[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return BB;
    }

    /**
     * Results use '##' as the separator, not the '-' used by the Configurations lists, so anything
     * that splits these strings must split on '##'. brand gets a leading "%", so "" matches every
     * non-NULL brand. The Configurations join is not limited by Type.
     */
    public String[] getTyreSizeForOrdCreate(String matcat, String brand) {
        String[] TY = null;
        try
        {
            String query = "SELECT MaterialF4s.TyreSize||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.TyreSize=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.Brand " +
                    "like ? and  Configurations.Description!='' group by MaterialF4s.TyreSize";

            Cursor c = db.rawQuery(query, new String[]{matcat, "%" + brand});
            if(c!=null && c.getCount()>0) {
                TY = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    TY[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return TY;
    }

    /**
     * Exact-match version of getTyreSizeForOrdCreate. Both ProdCategory and Brand must equal the
     * arguments, and an empty brand matches nothing because of `Brand!=''`.
     */
    public String[] getTyreSizeOnBrand(String matcat, String brand) {
        String[] TOB = null;
        try
        {
            String query = "SELECT MaterialF4s.TyreSize||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.TyreSize=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.Brand" +
                    "=? and MaterialF4s.Brand!='' and  Configurations.Description!='' group by MaterialF4s.TyreSize";

            Cursor c = db.rawQuery(query, new String[]{matcat, brand});
            if(c!=null && c.getCount()>0) {
                TOB = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    TOB[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return TOB;
    }

    /**
     * Lists each tyre size in MaterialF4s that has a non-empty 'TYRSIZ' description, as
     * "size##description". Only rows with a non-empty Brand count.
     */
    public String[] getTyreSizeForClaim(){
        String[] TOB = null;
        try
        {
            String query = "SELECT MaterialF4s.TyreSize||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.TyreSize=Configurations.Value where Configurations.Type='TYRSIZ' and MaterialF4s.Brand!='' " +
                    "and  Configurations.Description!='' group by MaterialF4s.TyreSize";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                TOB = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    TOB[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return TOB;
    }

    /**
     * Lists each distinct non-empty Width in MaterialF4s that has a 'WIDRIM' configuration entry,
     * formatted "width##description".
     */
    public String[] getWidthForOrdClaim(){
        String[] OC = null;
        try
        {
            String query = "SELECT MaterialF4s.Width||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Width=Configurations.Value where Configurations.Type='WIDRIM' and MaterialF4s.Width!='' " +
                    "and  Configurations.Description!='' group by MaterialF4s.Width";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                OC = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    OC[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return OC;
    }

    /**
     * brand and size get a leading "%" for suffix LIKE matching, and matcat must match exactly.
     * The join is limited to 'WIDRIM' entries, so a Width with only a description under another
     * Type is not returned.
     */
    public String[] getWidthForOrdCreate(String matcat, String brand, String size) {
        String[] WB = null;
        try
        {
            String query = "SELECT MaterialF4s.Width||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.Width=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.Brand like ? and " +
                    "MaterialF4s.TyreSize like ? and  Configurations.Type='WIDRIM' and MaterialF4s.Width!='' " +
                    "and  Configurations.Description!='' group by MaterialF4s.Width";

            Cursor c = db.rawQuery(query, new String[]{matcat, "%" + brand, "%" + size});
            if(c!=null && c.getCount()>0) {
                WB = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    WB[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return WB;
    }

    /**
     * Returns distinct tyre types as "type##description" for a category and a brand suffix, with
     * descriptions limited to 'TYRTYP' configuration rows.
     */
    public String[] getTyreTypeForOrdCreate(String matcat, String brand) {
        String[] TT = null;
        try
        {
            String Query = "SELECT MaterialF4s.TyreType||'##'||Configurations.Description FROM MaterialF4s INNER JOIN Configurations ON " +
                    "MaterialF4s.TyreType=Configurations.Value where MaterialF4s.ProdCategory=? and MaterialF4s.Brand like " +
                    "? and  Configurations.Type='TYRTYP' and MaterialF4s.TyreType!='' and  Configurations.Description!='' group by MaterialF4s.TyreType";

            Cursor c = db.rawQuery(Query, new String[]{matcat, "%" + brand});
            if(c!=null && c.getCount()>0) {
                TT = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    TT[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return TT;
    }

    /**
     * Returns the Subkey1 of 'PRDRAS' configuration rows whose Value equals prodcat, but only when
     * CreditLimits has a row with that CreditControlArea. There is no GROUP BY, so one Subkey1
     * matching two CreditLimits rows appears twice.
     */
    public String[] getRASForOrdCreate(String prodcat) {
        String[] RAS = null;
        try
        {
            String query = "select a.Subkey1 from Configurations a " +
                    "INNER JOIN CreditLimits b " +
                    "ON a.Subkey1=b.CreditControlArea " +
                    "WHERE a.Type='PRDRAS' and a.Value=?;";

            Cursor c = db.rawQuery(query, new String[]{prodcat});
            if(c!=null && c.getCount()>0) {
                RAS = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    RAS[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }


        return RAS;
    }

    /**
     * Same join as getRASForOrdCreate without the category filter. GROUP BY Subkey1 makes each
     * area appear once, whatever the number of categories or credit rows behind it.
     */
    public String[] getAllRASForOrdCreate() {
        String[] RAS = null;
        try
        {
            String query = "SELECT a.Subkey1 FROM Configurations a " +
                    "INNER JOIN CreditLimits b " +
                    "ON a.Subkey1=b.CreditControlArea WHERE a.Type='PRDRAS' group by Subkey1;";

            Cursor c = db.rawQuery(query, new String[]{});
            if(c!=null && c.getCount()>0) {
                RAS = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    RAS[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return RAS;
    }

    /**
     * DisVal is bound as text. When Subkey2 holds text, `>=` compares lexicographically, so "9" >=
     * "10" is true while "10" >= "9" is false. The rows come back in table order.
     */
    public String[] getBeat(String DisVal) {
        String[] beat = null;
        try
        {
            String query = "select a.Subkey2  from Configurations a where Type='BEATCY' and Subkey2 >=?;";

            Cursor c = db.rawQuery(query, new String[]{DisVal});
            if(c!=null && c.getCount()>0) {
                beat = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    beat[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return beat;
    }

    /**
     * Builds a CREATE TABLE IF NOT EXISTS statement with one text column per name plus a trailing
     * StatusUpdate column. Given ["A","B"] it produces "( A text  ,B text , StatusUpdate text )".
     * An existing table is left unchanged, even if its columns differ. An empty array yields "( ,
     * StatusUpdate text )", which fails; that failure, like any SQL error here, is printed rather
     * than thrown.
     */
    private void crateTable(String tableName, String[] columns) {
        String columns_str = "";
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != null) {
                columns_str += columns[i]
                        + " text ";

            }
            if (i < columns.length - 1) {
                columns_str += " ,";

            }
        }
        try {

            String create = "create table " + " IF NOT EXISTS " + tableName + " ( " + columns_str
                    + ", " + "StatusUpdate" + " text );";
            Log.d("EventsData", "onCreate: " + create);
            db.execSQL(create);
            System.out.println("================" + tableName + " created");

        } catch (Exception e) {
            System.out.println("in create table" + e.getMessage());
        }
    }

    /**
     * Returns every CustomerLists row as "CustomerName-CustomerNumber", the same list getSoldTo
     * builds.
     */
    public String[] getShipTo(String shipto, String delvadd) {
        String[] mArrShip = null;
        try
        {
            String Query = "select a.CustomerName||'-'||  a.CustomerNumber from CustomerLists a";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mArrShip = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mArrShip[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mArrShip;
    }

    /**
     * Works in three steps. It first counts the 'SLSARA' configuration rows (N), then reads the
     * CustomerLists rows matching CustomerNumber, and finally, for i from 1 to N, checks the
     * column SalesArea{i} on each row. With N=3 and only SalesArea2 equal to "X", it looks up
     * Sequence like '02' and adds that "Value-Description". Each SalesArea1..N column must exist;
     * otherwise getColumnIndex returns -1, getString throws, and nothing here catches it.
     */
    public ArrayList<String> getSalesArea(String CustomerNumber){
        ArrayList<String> SalesArea = new ArrayList<>();
        String SlsAreaCON = "select count(*) from Configurations where Type='SLSARA'";
        Cursor SlsAreaCUR = db.rawQuery(SlsAreaCON,new String[]{});
        int slscount=0;
        if(SlsAreaCUR!=null && SlsAreaCUR.getCount()>0) {
            while (SlsAreaCUR.moveToNext()) {
                // count(*) yields exactly one row, so this loop runs once and slscount becomes the
                // count, or stays 0 when there are no 'SLSARA' rows.
                slscount = Integer.parseInt(SlsAreaCUR.getString(0));
            }
        }
        SlsAreaCUR.deactivate();
        SlsAreaCUR.close();

        String CustomerListquery = "select * from CustomerLists where CustomerNumber LIKE ?";
        // LIKE without added wildcards acts as a case-insensitive equality check, unless the
        // argument itself contains % or _. Several matching customers each add their sales areas,
        // so duplicates are possible.
        Cursor CustomerCUR = db.rawQuery(CustomerListquery,new String[]{CustomerNumber});
        if(CustomerCUR!=null && CustomerCUR.getCount()>0) {
            while (CustomerCUR.moveToNext()) {
                // Each SalesAreaN column flagged "X" selects the configuration entry with sequence 0N
                for(int i=1; i <= slscount; i++){
                    int Position = CustomerCUR.getColumnIndex("SalesArea" + i);
                    String iUS = CustomerCUR.getString(Position) != null ? CustomerCUR.getString(Position) : "";
                    if(iUS.equals("X")){
                        String SlsAre = "select Value||'-'|| Description from Configurations where Type LIKE 'SLSARA' and Sequence " +
                                "like '0'||'"+i+"'";
                        Cursor Sarea = db.rawQuery(SlsAre,new String[]{});
                        if(Sarea!=null && Sarea.getCount()>0) {
                            while (Sarea.moveToNext()) {
                                SalesArea.add(Sarea.getString(0));
                            }
                        }
                        Sarea.deactivate();
                        Sarea.close();
                    }
                }
            }
        }
        CustomerCUR.deactivate();
        CustomerCUR.close();
        return SalesArea;
    }

    /**
     * Reads 'SOORD' configuration rows with no emptiness filter. A NULL Value or Description
     * therefore gives a null element.
     */
    public String[] getOrderType() {
        String[] mOT = null;
        try
        {
            String Query = "select Value||'-'||Description from Configurations where Type='SOORD';";
            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                mOT = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    mOT[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return mOT;
    }


    /**
     * Creates the single-column Metadatatbl table if it does not exist. It must run before
     * metadataInsert, or that insert fails.
     */
    public void metadata() {
        String metadatatable= "create table " + " IF NOT EXISTS "+" Metadatatbl "+"( "+"metadata"+" text "+" );";
        Log.d("EventsData", "onCreate: " + metadatatable);
        db.execSQL(metadatatable);

    }

    /**
     * Appends one row. SQLiteDatabase.insert reports errors by returning -1, and that result is
     * dropped here, so a failed insert is silent.
     */
    public void metadataInsert(String metadataValues){
        ContentValues c = new ContentValues();
        c.put("metadata", metadataValues);
        db.insert("Metadatatbl", null, c);
    }

    /**
     * Creates the one-column servicedoctbl table used by servicedocInsert; SQL errors are printed,
     * not thrown.
     */
    public void servicedoc()
    {
        try {

            String servicedocument= "create table " + " IF NOT EXISTS "+"servicedoctbl "+" ( "+" servicedoc"+" text "+");";
            db.execSQL(servicedocument);
            Log.d("servicedoc", "onCreate: " + servicedocument);
        }catch (Exception e)
        {
            System.out.println("catch" +e);

        }
    }

    /**
     * Prints the new row id, which is -1 when the insert fails, for example when servicedoc() has
     * not created the table yet.
     */
    public void servicedocInsert(String servicedocValues){
        ContentValues c = new ContentValues();
        c.put("servicedoc", servicedocValues);
        long i=  db.insert("servicedoctbl", null, c);

        System.out.println("status"+i);
    }

    /**
     * For each collection name, it looks up the entity set's "EntityType" attribute, takes that
     * type's property names, and creates a text table with that name. Everything sits in one try
     * block, so an exception on one collection stops the ones after it. Tables created earlier
     * remain.
     */
    public void createAllTables(String[] collections, IODataSchema iOdataSchema)
    {
        try {

            for (String coll : collections) {
                List<IODataProperty> props = iOdataSchema.getEntityType(
                        iOdataSchema.getEntitySet(coll).getAttribute(
                                "EntityType")).getProperties();
                String[] props_arr = new String[props.size()];
                for (int i = 0; i < props.size(); i++) {
                    props_arr[i] = props.get(i).getName();
                }
                crateTable(coll, props_arr);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Delegates to createTable; any exception that escapes is printed and swallowed.
     */
    public void createDB( IODataServiceDocument iOdataServiceDocument,
                          IODataSchema iOdataSchema) {
        try {
            createTable(iOdataServiceDocument, iOdataSchema);

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Walks every collection in the service document, using its href both as the schema lookup key
     * and as the table name. It then collects key names and property names and hands them to
     * createTableKey. A failure on one collection ends the loop; only the message is printed.
     */
    public void createTable(IODataServiceDocument iOdataServiceDocument,
                            IODataSchema iOdataSchema) {
        try {
            // create a table for every collection
            List<IODataCollection> collections_list = iOdataServiceDocument
                    .getAllCollections();
            for (int i = 0; i < collections_list.size(); i++) {
                String collectionName = collections_list.get(i).getHref();
                IODataEntityType entityType = iOdataSchema
                        .getEntityTypeForCollection(collectionName);
                List<String> key_props = entityType.getKeyPropertyNames();
                String[] keys = new String[key_props.size()];
                for (int k = 0; k < key_props.size(); k++) {
                    keys[k] = key_props.get(k);
                }
                List<IODataProperty> props = entityType.getProperties();
                String[] props_arr = new String[props.size()];
                String[] prop_type_arr = new String[props.size()];
                for (int j = 0; j < props.size(); j++) {
                    IODataProperty prop = props.get(j);
                    props_arr[j] = prop.getName();
                    prop_type_arr[j] = prop.getType();
                }
                Log.d("table created :    ", collectionName);
                createTableKey(collectionName, props_arr, keys);

            }

        } catch (Exception e) {
            System.out.println("CreateTable : " + e.getMessage());

        }
    }


    /**
     * Like the private crateTable, but the columns are TEXT and it adds a composite PRIMARY KEY.
     * Columns ["A","B"] with keys ["A"] give "( A TEXT  ,B TEXT ,StatusUpdate TEXT,PRIMARY
     * KEY(A))". An empty keys array produces "PRIMARY KEY()", which fails and is printed. With the
     * key in place, a second insert of the same key makes SQLiteDatabase.insert return -1.
     */
    public void crateTable(String tableName, String[] columns, String[] keys) {
        String columns_str = "";
        String key_columns_str = "";
        try {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] != null) {
                    columns_str += columns[i] + " TEXT ";
                }
                if (i < columns.length - 1) {
                    columns_str += " ,";
                }
            }

            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null) {
                    key_columns_str += keys[i];
                }
                if (i < keys.length - 1) {
                    key_columns_str += ", ";
                }
            }
            String create = "create table " + " IF NOT EXISTS " + tableName + " ( "
                    + columns_str + "," + "StatusUpdate" + " TEXT," + "PRIMARY"
                    + " KEY" + "(" + key_columns_str + "));";
            db.execSQL(create);
        } catch (Exception e) {
            System.out.println("Create table : " + e.getMessage());

        }
    }



    /**
     * Emits CREATE TABLE IF NOT EXISTS with TEXT columns plus StatusUpdate and no PRIMARY KEY
     * clause. Duplicate rows with the same key values are therefore all kept on insert.
     */
    public void createTableKey(String tableName, String[] columns, String[] keys)
    {
        String columns_str = "";
        String key_columns_str = "";
        try {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] != null) {
                    columns_str += columns[i] + " TEXT ";
                }
                if (i < columns.length - 1) {
                    columns_str += " ,";
                }
            }

            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null) {
                    key_columns_str += keys[i];
                }
                if (i < keys.length - 1) {
                    key_columns_str += ", ";
                }
            }
            String create = "create table " + " IF NOT EXISTS " + tableName + " ( "
                    + columns_str + "," + "StatusUpdate" + " TEXT);";
            db.execSQL(create);
        } catch (Exception e) {
            System.out.println("Create table : " + e.getMessage());

        }
    }

    private ContentValues hashtocontentView(Hashtable[] hashtable) {
        return null;
    }

    public void insertDataTables(String collectionName, List<IODataEntry> entries_list)
    {
        IODataEntry entry;
        for (int i = 0; i < entries_list.size(); i++) {
            entry = entries_list.get(i);
            Hashtable hashtable = (Hashtable) entry
                    .getPropertyValues();
            String columns[] = new String[hashtable.size()];
            String colv[] = new String[hashtable.size()];

            Enumeration names;
            Enumeration cols;

            String key;
            names = hashtable.keys();
            cols = hashtable.elements();
            int j = 0;
            while (names.hasMoreElements()) {
                key = (String) names.nextElement();
                columns[j] = key;
                colv[j] = (String) cols.nextElement();
                j++;
            }
        }

    }

    /**
     * Runs any SELECT with no arguments. On error it logs and returns null, so callers must check
     * for null and must close a non-null cursor.
     */
    public Cursor getSelectedEventsByRawQry(String RAWQry) {
        Cursor mCursor = null;
        try {
            mCursor = db.rawQuery(RAWQry,
                    new String[]{});
        } catch (Exception ex) {
            Log.e("EventsData", "getSelectedEventsByRawQry: " + ex.getMessage(), ex);
        }
        return mCursor;
    }


    /**
     * All rows and columns of the table, in no guaranteed order; the caller closes the cursor.
     */
    public Cursor getRecords(String tabname) {
        return db.query(tabname, null, null, null, null, null, null);
    }

    /**
     * Empties the table but keeps its definition. Errors, such as a missing table, are printed and
     * not thrown.
     */
    public void deleteTab(String tname) {
        try {
            String query = "DELETE FROM " + tname + ";";
            db.execSQL(query);
        } catch (Exception e) {
            System.out.println(e.getMessage());

        }

    }

    /**
     * Returns the collection hrefs in the service document's order. These are the same names
     * createTable uses as table names, so they can be passed to getRecords or deleteTab.
     */
    public String[] getAllCollectionNames(IODataServiceDocument iOdataServiceDocument) {

        List<IODataCollection> collections_list = iOdataServiceDocument
                .getAllCollections();
        String[] collections_list_str = new String[collections_list.size()];
        int i = 0;
        Iterator<IODataCollection> it = collections_list.iterator();
        while (it.hasNext()) {
            collections_list_str[i] = it.next().getHref();
            i++;
        }

        return collections_list_str;
    }


    /**
     * Each entry goes into the table named by its own collection id. Its property names become
     * columns and their string values become the values. There is no transaction: an exception
     * stops the loop and keeps rows already inserted. A per-row failure, such as an unknown
     * column, makes insert return -1 without any report.
     */
    public void insertEvent(List<IODataEntry> entries_list,
                            IODataSchema iOdataSchema, String tablename) {
        try {
            for (int i = 0; entries_list.size() > i; i++) {
                ContentValues iniVal = new ContentValues();
                IODataEntry entry = entries_list.get(i);
                String CollectionName = entry.getCollectionId();
                for (IODataProperty entryPropVal : entry.getPropertiesData()) {
                    String prop_val = entryPropVal.getValue();
                    String prop_name = entryPropVal.getName();
                    iniVal.put(prop_name, prop_val);
                }
                db.insert(CollectionName, null, iniVal);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * distinct=true collapses rows that are identical in every column.
     */
    public Cursor getEvents(String tabname) {
        return db.query(true, tabname, null, null, null, null, null, null, null);
    }

    /**
     * Executes any single non-query statement. Failures are printed, and the caller receives no
     * signal.
     */
    public void updateQuery(String qry) {
        try {
            db.execSQL(qry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses distinct with GROUP BY keyfield, so one row is returned per keyfield value; SQLite
     * picks which row represents each group.
     */
    public Cursor getEvents2(String tabname, String keyfield) {

        return db.query(true, tabname, null, null, null, keyfield, null, null,
                null);
    }

    /**
     * Looks the name up in sqlite_master. A cursor with count 0 means no such table exists, and
     * names compare exactly as stored.
     */
    public Cursor getTable(String tabName) {
        String qry = "SELECT name FROM sqlite_master WHERE type='table' AND name=? ;";
        return db.rawQuery(qry, new String[] {tabName});
    }
    /**
     * Sorts descending by keyfield. Any exception, such as an unknown table or column, yields null
     * instead of a cursor.
     */
    public Cursor getEventsOrderby(String tabname, String keyfield) {
        Cursor c = null;
        try
        {
            String keyf = keyfield + " DESC";
            c = db.query(tabname, null, null, null, null, null, keyf);
        }
        catch (Exception ex)
        {

        }
        return c;
    }

    /**
     * Ascending counterpart of getEventsOrderby, with the same null-on-error rule.
     */
    public Cursor getEventsOrderbyAsc(String tabname, String keyfield) {
        Cursor c = null;
        try
        {
            String keyf = keyfield + " ASC";
            c = db.query(tabname, null, null, null, null, null, keyf);
        }
        catch (Exception ex)
        {

        }
        return c;
    }

    /**
     * Sorts by CustomerName, so the table must have that column; no exception is caught here.
     */
    public Cursor getEvents1(String tabname) {

        return db.query(tabname, null, null, null, null, null, "CustomerName ASC");
    }

    /**
     * Substring match: keyvalue "12" matches "A123", and "" matches every non-NULL value. GROUP BY
     * CustomerNumber keeps one row per customer, and the result is sorted by CustomerName.
     */
    public Cursor getSelectedEvent1(String tabname, String keyfield,
                                    String keyvalue) {

        return db.query(true, tabname, null, keyfield + " like ?",
                new String[]{"%" + keyvalue + "%"}, "CustomerNumber", null, "CustomerName ASC", null);
    }

    /**
     * Case-insensitive substring match on keyfield. Rows whose keyfield is NULL never match.
     */
    public Cursor getSelectedEvent(String tabname, String keyfield,
                                   String keyvalue) {
        return db.query(tabname, null, keyfield
                + " like ?", new String[]{"%" + keyvalue + "%"}, null, null, null);
    }

    /**
     * Only Description is used. It returns the Value of 'CONDTY' configuration rows whose
     * Description equals it exactly, with case mattering.
     */
    public Cursor getSelectedEventGR(String tabname, String GRType, String Description)
    {
        String query="SELECT Value FROM Configurations WHERE Type='CONDTY' AND Description=?;";
        return db.rawQuery(query,new String[]{Description});

    }




    /**
     * Substring match on keyfield, grouped by keyfield2 so that each distinct keyfield2 value
     * appears once.
     */
    public Cursor getSelectedEventdistrict(String tabname, String keyfield,
                                   String keyvalue,String keyfield2) {

        return db.query(true, tabname, null, keyfield + " like ?",
                new String[]{"%" + keyvalue + "%"}, keyfield2, null, null, null);
    }

    /**
     * Substring match sorted by columnAlias descending; the name is inserted into ORDER BY as
     * given.
     */
    public Cursor getSelectedEventOrderBy(String tabname, String keyfield,
                                          String keyvalue, String columnAlias) {
        String column = columnAlias + " DESC";
        return db.query(tabname, null, keyfield
                + " like ?", new String[]{"%" + keyvalue + "%"}, null, null, column);
    }

    /**
     * The left outer join keeps every order item, including items without a delivery, whose
     * delivery columns are then NULL. An item with several deliveries appears once per delivery.
     */
    public Cursor getOrderDelivery(String DocNo)
    {
        String Query="select a.DocNumber, a.ItmNumber, a.Material, a.ShortText, a.TargetQty, a.TargetUom, b.DeliveryNumber, b.DeliveryQty, b.Uom, b.DeliveryDate, b.DeliveryStatus, b.Plant from SalesOrderItems as a left outer join SalesOrderDeliveries as b on a.DocNumber = b.DocNumber and a.ItmNumber = b.ItemNumber where a.DocNumber="+DocNo;
        Cursor cursor=db.rawQuery(Query, new String[]{});
        return cursor;
    }

    /**
     * keyvalue gets no added wildcards, so this is a case-insensitive equality check unless the
     * caller includes % or _.
     */
    public Cursor getSelectedEvent2(String tabname, String keyfield,
                                    String keyvalue) {
        return db.query(tabname, null, keyfield + " like ?",
                new String[]{keyvalue}, null, null, null);
    }
    /**
     * Returns rows whose keyfield does not contain keyvalue. Rows with NULL keyfield are excluded
     * too, because NOT LIKE on NULL is not true.
     */
    public Cursor getSelectedEventnotlike(String tabname, String keyfield,
                                    String keyvalue) {
        return db.query(tabname, null, keyfield + " not like ?",
                new String[]{"%" + keyvalue + "%"}, null, null, null);
    }
    /**
     * Same case-insensitive substring query as getSelectedEvent.
     */
    public Cursor getSelectedEventforvisit(String tabname, String keyfield,
                                           String keyvalue) {
        return db.query(tabname, null, keyfield + " like ?",
                new String[]{"%" + keyvalue + "%"}, null, null, null);
    }


    /**
     * keyField is the whole WHERE clause and must contain exactly one ? for keyValue, as in
     * "CustomerNumber=?". Errors yield null.
     */
    public Cursor getSelectedByCustomer(String tabName, String keyField, String keyValue) {
        Cursor cursor=null;
        try
        {
            String[] whereArgs = { keyValue };
            cursor = db.query(tabName, null, keyField, whereArgs, null, null, null);
        }
        catch(Exception e)
        {

        }
        return cursor;
    }

    /**
     * Unlike the one-argument overload, this one catches nothing, so SQL errors reach the caller.
     * The ? marks in RAWQry bind to RAWQryArg in order.
     */
    public Cursor getSelectedEventsByRawQry(String RAWQry,String[] RAWQryArg )
    {
        return db.rawQuery(RAWQry,
                RAWQryArg);
    }
    /**
     * The ? marks in where bind to whereArgs in order; for example, "A=? AND B=?" with {"1","2"}.
     * Errors yield null.
     */
    public Cursor getEventBymultipleTask(String tableName, String where, String[] whereArgs ) {
        Cursor cursor=null;
        try {
            cursor = db.query(tableName, null, where,
                    whereArgs, null, null, null);
        } catch (Exception e) {

        }
        return cursor;
    }
    /**
     * " ASC" is appended to the whole orderBy text. For "A,B" that gives "A,B ASC", so orderBy
     * must not already carry a direction.
     */
    public Cursor getEventBymultipleTaskOrder(String tableName,String where,String[] whereArgs , String orderBy)
    {
        orderBy = orderBy + " ASC";
        Cursor cursor=null;
        try
        {
            cursor = db.query(tableName, null, where,
                    whereArgs, null, null, orderBy);
        }
        catch(Exception e)
        {}
        return cursor;

    }
    /**
     * LIKE without wildcards matches 'NewOpen' or 'update' case-insensitively, so 'UPDATE' is
     * included.
     */
    public Cursor getSelectedEventCreateAndUpdate(String tabName, String keyField) {
        return db.query(tabName, null, keyField
                + " like 'NewOpen' OR "+keyField
                + " like 'update'", null, null, null, null);
    }
    /**
     * Matches 'NEW' in any letter case, unlike the `StatusUpdate='NEW'` checks in the status
     * getters, which are case-sensitive.
     */
    public Cursor getSelectedEventCreateAndUpdate1(String tabName, String keyField) {
        return db.query(tabName, null, keyField
                + " like 'NEW' ", null, null, null, null);
    }
    /**
     * Matches the whole value '01,New', ignoring ASCII case; values with extra text do not match.
     */
    public Cursor findPGICreationStatus(String tabName,String keyField){
        return db.query(tabName, null, keyField
                +" like '01,New' ",null,null,null,null);
    }

    /**
     * The substring match on keyField is case-insensitive, but `Status!='new'` is case-sensitive,
     * so 'NEW' rows are kept. Rows with NULL Status are excluded.
     */
    public Cursor getSelectedEventALL(String tabName, String keyField, String keyValue) {
        return db.query(tabName, null, keyField
                + " like ?  AND Status!='new'", new String[]{"%" + keyValue + "%"}, null, null, null);
    }
    /**
     * The complement of getSelectedEventALL for status: only rows whose Status is exactly
     * lowercase 'new'.
     */
    public Cursor getSelectedEventNewSO(String tabName, String keyField, String keyValue) {
        return db.query(tabName, null, keyField
                + " like ?   AND Status='new'", new String[]{"%" + keyValue + "%"}, null, null, null);
    }


    /**
     * Both values are bound; the table name is inserted into the SQL text. The caller closes the
     * cursor.
     */
    public Cursor getMetrialBYnoAndType(String tableName, String Material_No, String Material_Type) {
        String Query=("select *  from  "+tableName+" where  Material_No=? and Material_Type=? ;");
        Cursor cursor=db.rawQuery(Query, new String[]{Material_No, Material_Type});
        return cursor;
    }

    /**
     * conditionType is matched against the Credit_Control_Area column.
     */
    public Cursor getCreaditLimit(String tableName, String Customer_No, String conditionType) {
        String Query=("select *  from  "+tableName+" where  Customer_No=? and Credit_Control_Area=? ;");
        Cursor cursor=db.rawQuery(Query, new String[]{Customer_No, conditionType});
        return cursor;
    }
    /**
     * Selects rows of one customer with an exact Status; the caller closes the cursor.
     */
    public Cursor getSOBYStatus(String tableName, String Customer_No, String status)
    {
        String Query=("select *  from  "+tableName+" where  Customer_No=? and Status=? ;");
        Cursor cursor=db.rawQuery(Query, new String[]{Customer_No, status});
        return cursor;
    }

    /**
     * There is no WHERE clause, so col is set to Value on every row of the table.
     */
    public void updateThemeId(String TbName,String col,String Value)
    {
        String querry = "UPDATE " + TbName + " SET  "+ col+ "=?;" ;
        db.execSQL(querry, new Object[]{Value});

    }
    /**
     * aValue is bound as the new value, and acolumn1 and aValue1 form the row filter.
     */
    public void update(String TBname, String acolumn, String aValue,
                       String acolumn1, String aValue1) {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=?  where " + acolumn1
                + "=" + aValue1 + ";";
        db.execSQL(querry, new Object[]{aValue});
    }

    /**
     * Sets two columns in one statement, binding aValue then bValue in that order to match the two
     * ? marks.
     */
    public void updateMultiple(String TBname, String acolumn, String aValue,
                               String acolumn1, String aValue1, String bcolumn, String bValue) {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=? , "+bcolumn+"=?  where " + acolumn1
                + "=" + aValue1 + ";";
        db.execSQL(querry, new Object[]{aValue, bValue});
    }

    /**
     * Here aValue is written into the statement text, so it must already be a valid SQL literal,
     * while aValue1 is bound for the WHERE.
     */
    public void updateNew(String TBname, String acolumn, String aValue,
                          String acolumn1, String aValue1) {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=" + aValue + "  where " + acolumn1
                + "=?;";
        db.execSQL(querry, new Object[]{aValue1});
    }

    /**
     * Filters on two columns, binding aValue1 and bValue; aValue is written into the statement
     * text as the new value.
     */
    public void updateMultipleNew(String TBname, String acolumn, String aValue,
                                  String acolumn1, String aValue1, String bcolumn, String bValue) {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=" + aValue + "  where " + acolumn1
                + "=? and "+bcolumn+"= ?;";
        db.execSQL(querry, new Object[]{aValue1, bValue});
    }

    public void updateMultipleNew1(String TBname, String acolumn, String aValue,
                                   String acolumn1, String aValue1, String bcolumn, String bValue) {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=" + aValue + "  where " + acolumn1
                + "= ? and "+bcolumn+"= ?;";
        db.execSQL(querry, new Object[]{aValue1, bValue});
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row.
     */
    public void delete(String tableName)
    {
        db.delete(tableName, null, null);
    }

    public void deleteTables(String TBName ) {
        String querry = "DELETE  from " + TBName;
        db.execSQL(querry);
    }

    public void deleteRecords(String querry ) {
        db.execSQL(querry);
    }
    /**
     * Removes rows without a StatusUpdate and keeps rows marked 'NEW' or any other status.
     */
    public void deleteTablesNULL(String TBName )
    {
        String querry = "DELETE  from " + TBName + " where StatusUpdate IS NULL ;";
        db.execSQL(querry);
    }

    public void deleteTablesControlTypes(String TBName )
    {
        String querry = "DELETE  from " + TBName + ";";
        db.execSQL(querry);
    }

    /**
     * `StatusUpdate='New'` is case-sensitive, so rows marked 'NEW' survive. deleteNewSO handles
     * that spelling.
     */
    public void deleteTablesSO(String TBName,String cln,String val ) {
        String querry = "DELETE  from " + TBName + " where StatusUpdate='New' AND "+cln+"=?;";
        db.execSQL(querry, new Object[]{val});
    }
    /**
     * Deletes rows for the given key column only when StatusUpdate is exactly 'NEW'.
     */
    public void deleteNewSO(String TBName,String cln,String val ) {
        String querry = "DELETE  from " + TBName + " where StatusUpdate='NEW' AND "+cln+"=?;";
        db.execSQL(querry, new Object[]{val});
    }

    /**
     * Converts the map to column values and appends one row. A failed insert returns -1, and that
     * result is not checked.
     */
    public void insert(String tabname, Hashtable<String, String> hashtable)
    {
        try {
            db.insert(tabname, "", hashtocontentView(hashtable));
        } catch (Exception e)

        {
            System.out.println("Error Post method" + e);
        }

    }


    /**
     * Updates the rows whose StatusUpdate equals the DealerNo argument, setting the columns given
     * by the map keys.
     */
    public void updateDealerProfile(String tabname, Hashtable<String, String> hashtable, String DealerNo)  {
        try
        {
            String whereClause = "StatusUpdate=?";
            db.update(tabname, hashtocontentView(hashtable), whereClause, new String[]{DealerNo});
        }
        catch (Exception e)
        {
            System.out.println("Error Post method" + e);
        }
    }

    /**
     * Same shape as updateDealerProfile: the map supplies the new column values, and LvdNo is
     * compared with StatusUpdate.
     */
    public void updateLvdHeader(String tabname, Hashtable<String, String> hashtable, String LvdNo)  {
        try
        {
            String whereClause = "StatusUpdate=?";
            db.update(tabname, hashtocontentView(hashtable), whereClause, new String[]{LvdNo});
        }
        catch (Exception e)
        {
            System.out.println("Error Post method" + e);
        }
    }

    /**
     * Copies each key/value pair into ContentValues as strings. An empty map gives empty
     * ContentValues, and the column order follows Hashtable enumeration order.
     */
    private ContentValues hashtocontentView(Hashtable<String, String> hashtable) {
        ContentValues values = new ContentValues();
        String[] columns = new String[hashtable.size()];
        if (hashtable != null && hashtable.size() > 0) {
            Enumeration names = hashtable.keys();
            if (names.hasMoreElements()) {
                int i = 0;
                while (names.hasMoreElements()) {
                    String columnname = names.nextElement().toString();
                    columns[i++] = columnname;
                    values.put(columnname, hashtable.get(columnname).toString());
                }
            }
        }
        return values;
    }

    public Cursor getrecordsConfig(String Name)
    {
        return db.query(Name, null, null, null, null, null, null);
    }

    /**
     * Columns come from the hashtable keys, in their unspecified enumeration order. The extra
     * column is named Status, not StatusUpdate, so helpers that filter on StatusUpdate do not
     * apply to these tables.
     */
    public void crateTableConfig(String TBname , Hashtable hashtable)
    {
        String[] columnsConfig;
        columnsConfig = hashtoString(hashtable);
        String columns_str = "";
        for (int i = 0; i < columnsConfig.length; i++) {
            if (columnsConfig[i] != null) {
                columns_str += columnsConfig[i]
                        + " text ";

            }
            if (i < columnsConfig.length - 1) {
                columns_str += " ,";

            }
        }
        try {
            String create = "create table " + " IF NOT EXISTS " + TBname + " ( " + columns_str
                    + ", " + "Status"+ " text );";
            Log.d("EventsData", "onCreate: " + create);
            db.execSQL(create);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the hashtable's keys as an array sized to the table. Their order is whatever
     * Hashtable enumeration gives.
     */
    private String[] hashtoString(Hashtable hashtable) {

        String[] columns = new String[hashtable.size()];
        if (hashtable != null && hashtable.size() > 0) {
            Enumeration names = hashtable.keys();
            if (names.hasMoreElements()) {
                int i = 0;
                while (names.hasMoreElements()) {
                    String columnname = names.nextElement().toString();
                    columns[i++] = columnname;

                }
            }
        }
        return columns;
    }

    /**
     * Reads forward from the cursor's current position. A cursor already moved past some rows
     * leaves the trailing array slots null. NULL column values become "". A cursor with 2 rows and
     * columns A,B gives two tables, each holding A and B. The cursor is closed here, so the caller
     * must not use it afterwards.
     */
    public Hashtable[] convertINTOhashtable(Cursor c)
    {
        int columncount = c.getColumnCount();
        Hashtable[] result = null;
        if (c != null) {
            result = new Hashtable[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                result[i] = new Hashtable();
                for (int j = 0; j < columncount; j++) {
                    String columnName = c.getColumnName(j);
                    String value = c.getString(j);
                    if (value == null) {
                        value = "";
                    }
                    result[i].put(columnName, value);
                }
                i++;
            }
        }
        c.close();
        return result;
    }

    /**
     * Updates rows keyed by a Collections column, which the target table must have; both values
     * are bound.
     */
    public void updateStatus(String TBname, String Collections, String acolumn, String aValue)
    {
        String querry = "UPDATE " + TBname + " SET  "+ acolumn+ "=? Where Collections = ?;";
        db.execSQL(querry, new Object[]{aValue, Collections});
    }

    /**
     * Inserts one row with one column set to the bound data value.
     */
    public void inserthistortTable(String tname,String Operations, String column, String data)
    {
        String querry = "INSERT INTO " + tname+ "( " + column
                + ") VALUES(?) ;";
        db.execSQL(querry, new Object[]{data});
    }

    /**
     * Sorts newest first by DataTime. When DataTime is text this ordering is lexicographic. A null
     * operation returns every row, and otherwise only rows whose Type matches.
     */
    public Cursor getrecordsLog(String Name, String opration) {
        Cursor c;
        if (opration != null) {
            c = db.query(Name,
                    null, "Type=?", new String[]{opration}, null, null, "DataTime DESC");
        } else {
            c = db.query(Name, null, null, null, null, null, "DataTime DESC");
        }
        return c;
    }

    /**
     * Plain insert; since insert returns -1 on failure and the result is discarded, failures are
     * silent.
     */
    public void insertGrItems(String Name, ContentValues contentValues) {
        try {
            db.insert(Name, null, contentValues);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Same as insertGrItems, for the table named by Name.
     */
    public void insertDeliveryItems(String Name, ContentValues contentValues) {
        try {
            db.insert(Name, null, contentValues);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void insert(String tabname, Hashtable[] hashtable) {
        try {
            db.insert(tabname, null, hashtocontentView(hashtable));
        } catch (Exception e)

        {
            System.out.println(e);
        }
    }

    /**
     * Formats rows as "CustomerNumber-CustomerName", the reverse of getSoldTo. A NULL in either
     * column gives a null element.
     */
    public String[] getCustomers() {
        String[] customers = null;
        try
        {
            String Query = "select CustomerNumber||'-'||CustomerName  from CustomerLists ";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                customers = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()) {
                    customers[i] = c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return customers;
    }

    /**
     * count(*) always yields one row, so the result is the distinct invoice count. A count of "0"
     * becomes a single space " ", and "" comes back only if an exception was caught.
     */
    public String getInvoiceCount(String customer)
    {
        String count="";

        try
        {
            String Query = "select Count(Distinct InvoiceNumber)  from Invoices where customerNumber=?  ";

            Cursor c = db.rawQuery(Query, new String[]{customer});
            if(c!=null && c.getCount()>0) {

                while (c.moveToNext()) {
                    count = c.getString(0)!=null&&!c.getString(0).equals("0") ? c.getString(0) : " ";
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return  count;
    }

    /**
     * Rows are grouped by Currency and each group overwrites sum. For customers with several
     * currencies the result is the last group the cursor yields, such as "12.5 EUR". No invoices
     * gives "".
     */
    public String getInvoiceSum(String customer)
    {
        String sum="";

        try
        {
            String Query = "select Sum(InvoiceValue)||' '||Currency  from Invoices where customerNumber=? group by Currency ";

            Cursor c = db.rawQuery(Query, new String[]{customer});
            if(c!=null && c.getCount()>0) {

                while (c.moveToNext()) {
                    sum = c.getString(0)!=null ? c.getString(0) : " ";
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return sum;
    }

    /**
     * Closes the handle shared through Constants; later calls on this or any other holder of it
     * will fail.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * LIKE 'TERM' matches the Type case-insensitively. A NULL concatenation becomes "" instead of
     * null. The table name 'configurations' refers to the same table as Configurations, since
     * SQLite table names ignore case.
     */
    public String[] getTerms(String type)
    {
        String[] array = null;

        try
        {
            String Query = " select Value||'-'|| Description from configurations where Type LIKE 'TERM'";

            Cursor c = db.rawQuery(Query, new String[]{});
            if(c!=null && c.getCount()>0) {
                array = new String[c.getCount()];
                int i=0;
                while (c.moveToNext()){
                    array[i] = c.getString(0)==null ? "" : c.getString(0);
                    i++;
                }
            }
            if (c != null) {
                c.deactivate();
                c.close();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Returns a 3×n array: row 0 holds the values, row 1 the descriptions, and row 2 "Description
     * - Value". The customer's PayTerm, when it matches a configured term, goes at index 0. For
     * terms T1,T2,T3 with PayTerm T2, the first pass sets i=1, so the rows read [T2,T1,T3]. With
     * no match the terms fill 0..n-1 in cursor order. With no terms the result is null.
     */
    public String[][] getPaymentTermValues(String CustomerNumber)
    {
        String[][] array = null;
        try
        {
            String Query = " SELECT PayTerm FROM CustomerLists WHERE CustomerNumber=?;";

            Cursor ter = db.rawQuery(Query, new String[]{CustomerNumber});

            String key="";
            // If several customer rows match, the last PayTerm read wins; a NULL PayTerm becomes
            // "".
            while (ter.moveToNext()){
                if(ter.getString(ter.getColumnIndex("PayTerm"))!= null)
                    key = ter.getString(ter.getColumnIndex("PayTerm"));
                else
                    key = "";
            }
            ter.close();

            String termquery = " select Value,Description from configurations where Type LIKE 'TERM'";

            Cursor termc = db.rawQuery(termquery, new String[]{});
            if (termc.getCount() > 0)
            {
                array = new String[3][termc.getCount()];
                int i;
                // Index 0 is kept for the customer's own payment term when it matches a configured term
                i = 0;
                while (termc.moveToNext())
                {
                    if (!key.equalsIgnoreCase("") && termc.getString(termc.getColumnIndex("Value")).equalsIgnoreCase(key))
                        i = 1;
                }
                // Rewinds to before the first row so that the second pass re-reads every term.
                termc.moveToPosition(-1);

                while (termc.moveToNext())
                {
                    if (termc.getString(termc.getColumnIndex("Value")).equalsIgnoreCase(key))
                    {
                        array[0][0] = termc.getString(termc.getColumnIndex("Value"));
                        array[1][0] = termc.getString(termc.getColumnIndex("Description"));
                        if (termc.getString(termc.getColumnIndex("Description")) != null)
                            array[2][0] = termc.getString(termc.getColumnIndex("Description")) + " - " + termc.getString(termc.getColumnIndex("Value"));
                        else
                            array[2][0] = " - " + termc.getString(termc.getColumnIndex("Value"));
                    }
                    else
                    {
                        array[0][i] = termc.getString(termc.getColumnIndex("Value"));
                        array[1][i] = termc.getString(termc.getColumnIndex("Description"));
                        if (termc.getString(termc.getColumnIndex("Description")) != null)
                            array[2][i] = termc.getString(termc.getColumnIndex("Description")) + " - " + termc.getString(termc.getColumnIndex("Value"));
                        else
                            array[2][i] = " - " + termc.getString(termc.getColumnIndex("Value"));
                        i++;
                    }
                }
                termc.close();
            }
        } catch(Exception e){
            Log.e("",e.getMessage());
        }

        return array;
    }


    /**
     * Returns the SalesReqNo of rows whose StatusUpdate is exactly 'NEW' (case-sensitive), or null
     * when there are none.
     */
    public String[] getSoStatus() {
        String srno[] = null;
        try {
            Cursor cursor = db.rawQuery("select SalesReqNo from SalesReqs where StatusUpdate='NEW';", null);

            if (cursor != null && cursor.getCount() > 0) {
                srno = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    srno[i] = cursor.getString(cursor.getColumnIndex("SalesReqNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srno;
    }

    /**
     * Returns the MobileReference values of SOManualPayments rows whose StatusUpdate is exactly
     * 'NEW', or null when there are none.
     */
    public String[] getSoPaymentStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select MobileReference from SOManualPayments where StatusUpdate='NEW';", null);

            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("MobileReference"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns DealerNo values of SOAutoPayments rows marked exactly 'NEW'; duplicates are kept.
     */
    public String[] getSoQuotationStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select DealerNo from SOAutoPayments where StatusUpdate='NEW';", null);

            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("DealerNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns DealerNo values of QuickClaimBillings rows marked exactly 'NEW', or null when there
     * are none.
     */
    public String[] getClaimBillingQuotationStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select DealerNo from QuickClaimBillings where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("DealerNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }


    /**
     * Returns ClaimNo values of Claims rows marked 'NEW'; deleteClaimHeader and deleteClaimItem
     * remove rows by this same column.
     */
    public String[] getClaimStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select ClaimNo from Claims where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("ClaimNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns WarrantyNo values of Warrantys rows marked exactly 'NEW'.
     */
    public String[] getWarrantyStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select WarrantyNo from Warrantys where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("WarrantyNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns FeedBkNo values of FeedBacks rows marked exactly 'NEW'.
     */
    public String[] getFeedBackStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select FeedBkNo from FeedBacks where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("FeedBkNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns LVDNo values of LVDStkRequests rows marked exactly 'NEW'.
     */
    public String[] getLVDStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select LVDNo from LVDStkRequests where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("LVDNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns DealerNo values of DealerProfiles rows marked exactly 'NEW'.
     */
    public String[] getDealerStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select DealerNo from DealerProfiles where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("DealerNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns ReferenceNo values of Payments rows marked exactly 'NEW'.
     */
    public String[] getPaymentStatus() {
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select ReferenceNo from Payments where StatusUpdate='NEW';", null);
            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("ReferenceNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Returns ReferenceNo values of ACHPayments rows marked exactly 'NEW'.
     */
    public String[] getACHPaymentStatus(){
        String refno[] = null;
        try {
            Cursor cursor = db.rawQuery("select ReferenceNo from ACHPayments where StatusUpdate='NEW';", null);

            if (cursor != null && cursor.getCount() > 0) {
                refno = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    refno[i] = cursor.getString(cursor.getColumnIndex("ReferenceNo"));
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refno;
    }

    /**
     * Deletes every row with the bound ClaimNo in the named table, whatever its StatusUpdate.
     */
    public void deleteClaimHeader(String tableName,String ClaimNo) {
        String querry = "DELETE FROM " + tableName + " WHERE ClaimNo=?;";
        db.execSQL(querry, new Object[]{ClaimNo});

    }

    /**
     * Same statement as deleteClaimHeader, applied to the item table the caller names.
     */
    public void deleteClaimItem(String tableName,String ClaimNo) {
        String querry = "DELETE FROM " +tableName + " WHERE ClaimNo=?;";
        db.execSQL(querry, new Object[]{ClaimNo});
    }

    /**
     * Deletes every row with the bound SalesReqNo, whatever its status.
     */
    public void deleteSOHeader(String tableName,String SalesReqNo) {
        String querry = "DELETE FROM " + tableName + " WHERE SalesReqNo=?;";
        db.execSQL(querry, new Object[]{SalesReqNo});

    }

    /**
     * Deletes item rows with the bound SalesReqNo.
     */
    public void deleteSOItem(String tableName,String SalesReqNo) {
        String querry = "DELETE FROM " +tableName + " WHERE SalesReqNo=?;";
        db.execSQL(querry, new Object[]{SalesReqNo});
    }

    /**
     * Deletes rows with the bound MobileReference.
     */
    public void deleteSOPaymentHeader(String tableName,String MobileReference) {
        String querry = "DELETE FROM " + tableName + " WHERE MobileReference=?;";
        db.execSQL(querry, new Object[]{MobileReference});

    }

    /**
     * Deletes every row whose MaterialFlag equals the argument.
     */
    public void deleteSOPaymentItem(String tableName,String MaterialFlag) {
        String querry = "DELETE FROM " +tableName + " WHERE MaterialFlag=?;";
        db.execSQL(querry, new Object[]{MaterialFlag});
    }

    /**
     * Deletes rows with the bound ReferenceNo.
     */
    public void deletePaymentHeader(String tableName,String ReferenceNo) {
        String querry = "DELETE FROM " + tableName + " WHERE ReferenceNo=?;";
        db.execSQL(querry, new Object[]{ReferenceNo});
    }

    /**
     * Deletes item rows with the bound ReferenceNo.
     */
    public void deletePaymentItem(String tableName,String ReferenceNo) {
        String querry = "DELETE FROM " +tableName + " WHERE ReferenceNo=?;";
        db.execSQL(querry, new Object[]{ReferenceNo});
    }

    /**
     * Deletes rows with the bound WarrantyNo.
     */
    public void deleteWarrantyHeader(String tableName,String WarrantyNo) {
        String querry = "DELETE FROM " + tableName + " WHERE WarrantyNo=?;";
        db.execSQL(querry, new Object[]{WarrantyNo});
    }

    /**
     * Deletes item rows with the bound WarrantyNo.
     */
    public void deleteWarrantyItem(String tableName,String WarrantyNo) {
        String querry = "DELETE FROM " +tableName + " WHERE WarrantyNo=?;";
        db.execSQL(querry, new Object[]{WarrantyNo});
    }

    /**
     * Deletes rows with the bound FeedBkNo.
     */
    public void deleteFeedbackItem(String tableName,String FeedBkNo) {
        String querry = "DELETE FROM " +tableName + " WHERE FeedBkNo=?;";
        db.execSQL(querry, new Object[]{FeedBkNo});
    }

    /**
     * Deletes rows with the bound LVDNo.
     */
    public void deleteLVDHeader(String tableName,String LVDNo) {
        String querry = "DELETE FROM " + tableName + " WHERE LVDNo=?;";
        db.execSQL(querry, new Object[]{LVDNo});
    }

    /**
     * Deletes item rows with the bound LVDNo.
     */
    public void deleteLVDItem(String tableName,String LVDNo) {
        String querry = "DELETE FROM " +tableName + " WHERE LVDNo=?;";
        db.execSQL(querry, new Object[]{LVDNo});
    }

    public Cursor getAllStock() {
        return null;
    }
}
