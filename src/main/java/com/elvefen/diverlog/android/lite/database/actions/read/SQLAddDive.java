/*
 * Works on the database connection supplied by DBAbstractAction to create, edit, delete and look
 * up dive rows. Helper methods read query results into maps keyed by column name.
 * queryDBWithOneRecord closes the database itself through finish, while the other methods leave
 * closing to the caller. insertDiveData and insertDiveDcSettings together make a dive visible to
 * the joined dive-list queries, which need a DIVE_DC_SETTINGS row.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *   This action provided the easy access to diveLog database to get the dive record 
 *   
 * 
 */

public class SQLAddDive extends DBAbstractAction {
	
	private HashMap<String, String> mData;

	/**
	 * An aggregate query always yields one row; on an empty DIVEDATA table both LTDNO and DIVEID
	 * are null.
	 */
	private String sqlTempDive = "SELECT MAX(LIFETIMEDIVENO) AS LTDNO, MAX(DIVEID) AS DIVEID FROM DIVEDATA";
	
	public SQLAddDive(Context context) {
		super(context);
	}
	
	/**
	 * Runs the statement as given with no bind arguments.
	 */
	public void executeUpdate(String sql) {
		this.getReadableDatabase().execSQL(sql);
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql) {
		return this.getReadableDatabase().rawQuery(sql, null);
	}
	
	public void finish() {
		this.closeDatabase();
	}
	
	/**
	 * Keeps only the last row's map and returns an empty map when there are no rows.
	 */
	public HashMap<String, String> selectTempDive() {
		mData = new HashMap<String, String>();
		Cursor cursor = this.getReadableDatabase().rawQuery(sqlTempDive, null);
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	 mData = new HashMap<String, String>();
	 			for (int i = 0; i < cursor.getColumnCount(); i++) {
	 				mData.put(cursor.getColumnName(i), cursor.getString(i));
	 			}
	        }
	        cursor.close();
	    }
	    return mData;
	}
	
	/**
	 * Keys are the column names exactly as returned, with no case change. No rows gives an empty
	 * list.
	 */
	public ArrayList<HashMap<String, String>> runQueryAndChangeLowKeyForEachDictionary(String sql) {
		ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String,String>>();
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	 mData = new HashMap<String, String>();
	 			for (int i = 0; i < cursor.getColumnCount(); i++) {
	 				String key = cursor.getColumnName(i);
	 				mData.put(key, cursor.getString(i));
	 			}
	 			mList.add(mData);
	        }
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    return mList;
	}
	
	/**
	 * Keys are upper-cased, so a column named diveid is stored as DIVEID. Only the last row
	 * survives, and the database is closed before the method returns.
	 */
	public HashMap<String, String> queryDBWithOneRecord(String sql) {
		mData = new HashMap<String, String>();
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	 mData = new HashMap<String, String>();
	 			for (int i = 0; i < cursor.getColumnCount(); i++) {
	 				mData.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
	 			}
	        }
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    this.finish();
	    return mData;
	}
	
	/**
	 * The caller supplies both numbers, usually derived from selectTempDive's maxima. The result
	 * is the insert's row id, or -1 if the insert fails.
	 */
	public long insertDiveData(String maxLtdno, String maxDiveId) {
		long newRowId = 1;

		ContentValues initialValues = new ContentValues();
		initialValues.put("LIFETIMEDIVENO", maxLtdno);
		initialValues.put("DIVEID", maxDiveId);
		//datatype for dive log data is 4
		initialValues.put("DATATYPE", 4);
		//model id for default is -1
		initialValues.put("MODELID", -1);
		initialValues.put("TANK1ON", 1);

		newRowId = this.getWritableDatabase().insert("DIVEDATA", null, initialValues);

		return newRowId;
	}
	
	/**
	 * Without this row the dive-list queries skip the dive, because they require a matching
	 * DIVE_DC_SETTINGS.DIVEID.
	 */
	public long insertDiveDcSettings(String diveId, String units) {
		long newRowId = 1;

		ContentValues initialValues = new ContentValues();
		initialValues.put("DIVEID", diveId);
		initialValues.put("UNITS", units);

		newRowId = this.getWritableDatabase().insert("DIVE_DC_SETTINGS", null, initialValues);

		return newRowId;
	}
	
	/**
	 * Returns the number of rows updated, which is 0 when no dive has that id.
	 */
	public int doExecuteUpdateMemo(String diveID,String memo){
		int rs=0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("MEMO", memo);
		rs = this.getWritableDatabase().update("DIVEDATA", initialValues, "DIVEID=?", new String[] { diveID });
		
		return rs;
	}
	
	/**
	 * Delete Dive Data
	 * @param diveId ID of the current dive
	 * @return int number of DIVEDATA rows deleted
	 */
	public int doExecuteDelete(String diveId)
	{
		// The settings row is removed first; only the DIVEDATA delete count is returned.
		this.getWritableDatabase().delete("DIVE_DC_SETTINGS", "DIVEID=?", new String[] { diveId });
		return this.getWritableDatabase().delete("DIVEDATA", "DIVEID=?", new String[] { diveId });
	}
	
	/**
	 * fieldUpdate becomes the column name, so it has to name a real DIVEDATA column. Each call
	 * also stamps DATETIMEMODIFIED.
	 */
	public int UpdateTanks(String diveID,String fieldUpdate,String dataUpdate ) {
		int rs=0;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(fieldUpdate, dataUpdate);
		initialValues.put("DATETIMEMODIFIED", Utilities.getDateTimeModified());
		
		rs = this.getWritableDatabase().update("DIVEDATA", initialValues, "DIVEID=?",
				new String[] { diveID });

		return rs; 
	}
	
	/**
	 * When update is 1, the database export runs before the flag is written. The id is
	 * concatenated into the WHERE clause rather than bound.
	 */
	public int doExecuteUpdateStatus(int id,int update)
	{
		int rs=0;
		
		if (update == 1) {
			Utilities.exportDB();
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("update_status", update);
		rs = this.getWritableDatabase().update("is_update", initialValues, "id=".concat(String.valueOf(id)), null);
		
		return rs;
	}
	
	/**
	 * For example, 1_1_201301012015_1 becomes MODELID 1, MODELSERNO 1, DIVEDATE 2013/01/01,
	 * DIVETIME 20:15 and DIVENO 1. Fewer than four parts or a date part shorter than 12 characters
	 * throws an index exception.
	 */
	public int getDiveId(String mDuid){
		// mDuid format: MODELID_MODELSERNO_yyyyMMddHHmm_DIVENO, e.g. 1_1_201301012015_1
		String sql = "";
		String DIVEDATE = "";
		String DIVETIME = "";
		String DIVENO = "";
		String diveId= "";
		
		String[] DUID = mDuid.split("_");
		String MODELID = DUID[0];
		String MODELSERNO = DUID[1];
		String dateTime = DUID[2];
		//Get date
		String year=dateTime.substring(0, 4);
		String month=dateTime.substring(4, 6);
		String date=dateTime.substring(6, 8);
		DIVEDATE = String.format("%s/%s/%s", year, month, date);
		//Get time
		String hour=dateTime.substring(8, 10);
		String minus=dateTime.substring(10, 12);
		DIVETIME = String.format("%s:%s", hour, minus);
		
		DIVENO = DUID[3];
		
		sql = "SELECT DIVEID FROM DIVEDATA WHERE DIVEDATE=? AND DIVETIME=? AND DIVENO=? AND MODELID=? AND MODELSERNO=?";
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[] { DIVEDATE, DIVETIME, DIVENO, MODELID, MODELSERNO });
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	 			// The query has one column, so with several matching rows the last row's DIVEID is
	 			// kept.
	 			for (int i = 0; i < cursor.getColumnCount(); i++) {
	 				diveId = cursor.getString(i);
	 			}
	        }
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
		
	    // If no row matched, diveId is still empty and parseInt throws NumberFormatException.
	    return Integer.parseInt(diveId);
		
		
	}

}
