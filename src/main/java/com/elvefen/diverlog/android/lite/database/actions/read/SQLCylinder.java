/*
 * Reads and writes dive cylinder data in SQLite: cylinder definitions in cylinder_sources,
 * per-dive cylinder links in DIVE_CYLINDERS, and tank fields in DIVEDATA. Read methods turn each
 * row into a column-name-to-string map wrapped in a DataSwap. insertCylinder first calls
 * checkDuplicateCylinderName, so a description that is already stored reuses its ID.
 * checkDuplicateDive_cylinder chooses between insertDiveCylinder and UpdateDiveCylinder, so each
 * dive keeps a single link row. Database handles come from DBAbstractAction, and finish releases
 * them.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLCylinder extends DBAbstractAction {

    private final String sqlSelectAllCylinder = "SELECT * FROM cylinder_sources ORDER BY ID DESC";
    private final String sqlSelectCylinderByID = "SELECT * FROM cylinder_sources WHERE cylinder_sources.ID = ?";
    private final String sqlCheckDuplicate = "SELECT * FROM dive_cylinders where dive_cylinders.DIVEID = ?";
    private final String sqlCheckDuplicateCylinder = "SELECT * FROM cylinder_sources where cylinder_sources.DESCRIPTION = '%s' AND cylinder_sources.SIZE = %s AND cylinder_sources.WORKINGPSI = %s AND cylinder_sources.UNITS = %s LIMIT 1";
    private final String sqlCheckDuplicateCylinderName = "SELECT * FROM cylinder_sources where cylinder_sources.DESCRIPTION = ?";
    private static final String TABLE_CYLINDER_RESOURCE = "CYLINDER_SOURCES";
    private static final String CYLINDER_DESCRIPTION = "DESCRIPTION";
    private static final String CYLINDER_SIZE = "SIZE";
    private static final String CYLINDER_WORKINGPSI = "WORKINGPSI";
    private static final String CYLINDER_UNITS = "UNITS";


        /**
         * Shared by the read methods and replaced on every call, so a returned list or map stays
         * valid after later calls.
         */
        private ArrayList<DataSwap> mListData;
        private HashMap<String,String> mData;


    public SQLCylinder(Context context) {
        super(context);
    }
    /**
     * Returns every cylinder, newest ID first, with one map per row keyed by column name; an empty
     * table gives an empty list.
     */
    public ArrayList<DataSwap> getAllCylinder(){

        mListData = new ArrayList<DataSwap>();
        Cursor cursor = getReadableDatabase().rawQuery(sqlSelectAllCylinder, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                DataSwap data = new DataSwap();
                mData = new HashMap<String,String>();
                for(int i=0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i),cursor.getString(i));
                }
                data.setmData(mData);
                mListData.add(data);
            }
        } //close cursor
        if (cursor != null) cursor.close();
       return mListData;
    }
    /**
     * If no row has this ID, the returned DataSwap never gets a map set; if several rows matched,
     * the last row's map would win.
     */
    public DataSwap getCylinderById(String CylinderId){

        DataSwap data = new DataSwap();

        Cursor cursor = getReadableDatabase().rawQuery(sqlSelectCylinderByID, new String[]{CylinderId});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mData = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                data.setmData(mData);

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    } // close select cylinder by ID

    /**
     * Only the description decides reuse: an existing "AL80" returns its stored ID even when size,
     * working pressure or units differ. Otherwise a new row is inserted, and SQLiteDatabase.insert
     * returns its row ID, or -1 on failure.
     */
    public long insertCylinder(String des,String size,String workingPsi,String units) {
        long insertID;
        ContentValues mValueIfExist = checkDuplicateCylinderName(des,size,workingPsi,units);
        if(mValueIfExist != null){
            if(mValueIfExist.getAsInteger("EXIST") ==1) {
                insertID = Integer.parseInt(mValueIfExist.get("ID").toString());
            }else{
                ContentValues initialValues = new ContentValues();
                initialValues.put(CYLINDER_DESCRIPTION, des);
                initialValues.put(CYLINDER_SIZE, size);
                initialValues.put(CYLINDER_WORKINGPSI, workingPsi);
                initialValues.put(CYLINDER_UNITS, units);

                insertID = getWritableDatabase().insert(TABLE_CYLINDER_RESOURCE, null, initialValues);
            }

        }else{
            ContentValues initialValues = new ContentValues();
            initialValues.put(CYLINDER_DESCRIPTION, des);
            initialValues.put(CYLINDER_SIZE, size);
            initialValues.put(CYLINDER_WORKINGPSI, workingPsi);
            initialValues.put(CYLINDER_UNITS, units);

            insertID = getWritableDatabase().insert(TABLE_CYLINDER_RESOURCE, null, initialValues);
        }

        return insertID;
    }

    /**
     * Returns the number of rows removed, 0 when the ID is absent.
     */
    public long deleteCylinder(String id){
        return getWritableDatabase().delete(TABLE_CYLINDER_RESOURCE, "ID=?", new String[]{id});
    }

    public int updateCylinder(String id,String des,String size,String workingPsi,String units){

        ContentValues initialValues = new ContentValues();
        initialValues.put(CYLINDER_DESCRIPTION, des);
        initialValues.put(CYLINDER_SIZE, size);
        initialValues.put(CYLINDER_WORKINGPSI, workingPsi);
        initialValues.put(CYLINDER_UNITS, units);
        int update = getWritableDatabase().update(TABLE_CYLINDER_RESOURCE, initialValues, "ID" + "=?", new String[]{id});

        return update;
    }
    /**
     * fieldUpdate is a column name supplied by the caller, so one call fills a single cylinder
     * slot of the dive's link row.
     */
    public long insertDiveCylinder(String diveID,String fieldUpdate,String cylinderId) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("DIVEID", diveID);
        initialValues.put(fieldUpdate, cylinderId);
        long insertID = getWritableDatabase().insert("DIVE_CYLINDERS", null, initialValues);

        return insertID;
    }
    /**
     * Updates every DIVE_CYLINDERS row for the dive and returns how many changed.
     */
    public int UpdateDiveCylinder(String diveID,String fieldUpdate,String dataUpdate){
        ContentValues initialValues = new ContentValues();
        initialValues.put(fieldUpdate, dataUpdate);

        return getWritableDatabase().update("DIVE_CYLINDERS", initialValues, "DIVEID" + "=?", new String[]{diveID});
    }
    /**
     * Looks up rows by the trimmed description; when several match, the ID and upper-cased name of
     * the last one are kept. For input " al80 " and a stored "al80", NAME becomes "AL80", which
     * contains "AL80", so EXIST is set to 1.
     */
    public ContentValues checkDuplicateCylinderName(String cylinderName,String size,String workingPsi,String units){

        ContentValues mContent = new ContentValues();
        Cursor cursor = getReadableDatabase().rawQuery(sqlCheckDuplicateCylinderName, new String[]{cylinderName.trim()});
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                mContent.put("ID",id);
                mContent.put("NAME",name.toUpperCase());
            }
            if(mContent.get("NAME").toString().trim().contains(cylinderName.trim().toUpperCase())==true){
                mContent.put("EXIST",1);
            }
        }else{
            mContent.put("EXIST",0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return mContent;
    }

    /**
     * Updates the dive's link row if one exists and inserts it otherwise; the result is -1 on both
     * paths.
     */
    public int checkDuplicateDive_cylinder(String diveId,String fieldUpdate,String cylinderId) {
         Cursor cursor = getReadableDatabase().rawQuery(sqlCheckDuplicate, new String[]{diveId});
        if (cursor != null && cursor.getCount() != 0) {
            UpdateDiveCylinder(diveId,fieldUpdate,cylinderId);
        }else{
            insertDiveCylinder(diveId,fieldUpdate,cylinderId);
        }
        cursor.close();
        return -1;

    }
    /**
     * Writes one caller-named column of the dive's DIVEDATA row and stamps DATETIMEMODIFIED in the
     * same update.
     */
    public int UpdateTanks(String diveID, String fieldUpdate, String dataUpdate){

        ContentValues initialValues = new ContentValues();
        initialValues.put(fieldUpdate, dataUpdate);
        initialValues.put("DATETIMEMODIFIED", Utilities.getDateTimeModified());
        int update = getWritableDatabase().update("DIVEDATA", initialValues, "DIVEID" + "=?", new String[]{diveID});

        return update;
    }

     public void finish() {
        closeDatabase();
    }


}
