/*
 * Loads tank, gas and cylinder data for the dive id given at construction, each result as a map of
 * column name to string value. getNumTanks joins dive data, dive computer settings and the model's
 * pressure, tank-switching and wireless flags. If that join finds no row, for example when the
 * dive's MODELID has no DC_Compatible row, it falls back to getTanksManualDive, which leaves out
 * the model table. Every method replaces the shared mData field, so a returned map is the object
 * the field holds until the next call.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;

import java.util.HashMap;

public class SQLDiveTanks extends DBAbstractAction {
	
	private String 				mDiveId;
	private String 				SqlSelectTanks = "SELECT divedata.FO2 AS FO2Temp, divedata.*, dive_dc_settings.*, DC_Compatible.PRESSURE_READING, DC_Compatible.TANK_SWITCHING, DC_Compatible.WIRELESS FROM divedata, DC_Compatible, dive_dc_settings WHERE divedata.MODELID = DC_Compatible.MODELID AND divedata.DIVEID = dive_dc_settings.DIVEID AND divedata.DIVEID =?";
	private String 				SqlSelectTanksManualDive = "SELECT divedata.*, divedata.FO2 as FO2Temp, dive_dc_settings.* FROM divedata, dive_dc_settings WHERE divedata.DIVEID = dive_dc_settings.DIVEID AND divedata.DIVEID =?";
	private String 				sqlDiveCylinder_DiveID = "SELECT * FROM dive_cylinders WHERE dive_cylinders.DIVEID = ?";
	/**
	 * The %s is filled by String.format from an int, so this query is run with no bound arguments.
	 */
	private String 				sqlDiveCylinder_CylinderID = "SELECT * FROM cylinder_sources WHERE cylinder_sources.ID =  %s";
	private HashMap<String, String> 			mData;
	
	public SQLDiveTanks(Context context, String diveID) {
		super(context);
		this.mDiveId        = diveID;
		
	}
	
	public HashMap<String, String> getNumTanks(){
		mData = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().rawQuery(SqlSelectTanks, new String[]{mDiveId});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// All rows write into one map, so with several matching rows a later row's
					// value replaces an earlier one under the same column name.
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) cursor.close();
		// An empty map means the joined query returned no row, so the manual-dive query runs next
		// and its map is returned instead.
		if (mData.size()	== 0) {
			mData = getTanksManualDive();
		}
		return mData;
	}
	
	public HashMap<String, String> getTanksManualDive(){
		mData = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().rawQuery(SqlSelectTanksManualDive, new String[]{mDiveId});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				// A new map per row means only the last row is returned, and an empty map comes
				// back when nothing matches.
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) cursor.close();
		return mData;
	}
	
	
	public HashMap<String, String> getCylinderByDiveID(){
		mData = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().rawQuery(sqlDiveCylinder_DiveID, new String[]{mDiveId});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				// As in getTanksManualDive, a dive with several cylinder rows yields only the last
				// one read.
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) cursor.close();
		return mData;
		
	}
	
	public HashMap<String, String> getCylinderByCylinderID(int cylinderId){
		mData = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().rawQuery(String.format(sqlDiveCylinder_CylinderID, String.valueOf(cylinderId)), null);
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
		}
		if (cursor != null) cursor.close();
		return mData;
	}
}
