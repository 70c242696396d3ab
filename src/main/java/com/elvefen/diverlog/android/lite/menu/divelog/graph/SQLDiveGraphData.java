/*
 * Reads a dive's graph data from the local database: the dive row joined with its dive computer
 * model properties, its per-sample detail rows, its unit setting and one model property. Each
 * doExecute method runs one parameterised query and keeps the result in a field that the matching
 * getter returns. Getters return null until their query has run, and the MAXTLBG and unit values
 * keep their previous value, null at first, when no row matches. finish() closes the database, so
 * it belongs after the last query.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.DiveDcSettings;
import com.elvefen.diverlog.android.lite.database.entities.DiveDetailData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to get the Dive Graph data from the Database 
 */

public class SQLDiveGraphData extends DBAbstractAction{

	private String diveId;
	private DiveData diveData								= null;
	/**
	 * Joins DIVEDATA to OEM_DCS_PROPERTIES on MODELID so that one row carries both the dive's
	 * fields and its model's properties; SQLDiveDC holds the same text.
	 */
	private String SQLMaxVari								= "SELECT * FROM DIVEDATA,OEM_DCS_PROPERTIES"
			                                                    + " WHERE DIVEDATA.MODELID = OEM_DCS_PROPERTIES.MODELID"
																 + " AND DIVEDATA.DIVEID = ?";
	private String SQLMaxTLBG                               = "SELECT OEM_DCS_PROPERTIES.MAXVARI, OEM_DCS_PROPERTIES.MAXTLBG"
		                                                    + " FROM DIVEDATA,OEM_DCS_PROPERTIES"
			                                                + " WHERE OEM_DCS_PROPERTIES.MODELID=DIVEDATA.MODELID"
		                                                    + " AND DIVEDATA.DIVEID=?";
	
	private DiveDcSettings diveDcSettings					= null;
	private String SQLDiveDC								= "SELECT * FROM DIVEDATA,OEM_DCS_PROPERTIES"
			                                                   + " WHERE DIVEDATA.MODELID = OEM_DCS_PROPERTIES.MODELID"
																+ " AND DIVEDATA.DIVEID=?";
	
	private String SQLDiveDetail                                   = "SELECT * FROM DIVEDETAILS"
                                                                   + " WHERE DIVEID = ?";

	private String maxVARIAndMaxTLBG;
	
	private String units                                    = null;
	private String SQLUnits									= "SELECT UNITS FROM DIVE_DC_SETTINGS" 
													                   + " WHERE DIVEID = ?";
	
	/**
	 * A fresh map is built for every row, so maps already handed to an entity are not changed by
	 * later rows.
	 */
	private HashMap<String,String> mData					= null;
	private ArrayList<DiveDetailData> diveDetailData =  null;
	
	public SQLDiveGraphData(Context context, String diveId){
		super(context);
		this.diveId = diveId;
	}
	
	@Override
	public void doExecute() {
		
		diveData = new DiveData();
		
		Cursor cursor = getReadableDatabase().rawQuery(SQLMaxVari, new String[]{String.valueOf(diveId)});
		
		if(cursor!=null){
			if(cursor.getCount()!=0){
				// Each row's column names map to their values as strings; with several rows,
				// setmDiveData is called once per row and receives the last row's map last.
				while(cursor.moveToNext()){
					
					mData = new HashMap<String, String>();
					for (int i=0;i<cursor.getColumnCount();i++) {
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					diveData.setmDiveData(mData);
				}
				
				cursor.close();
			}
		}	
	}
	
	public DiveData getDiveData(){
		return this.diveData;
	}

	public void doExecuteDiveDC(String diveId) {
		
		diveDcSettings = new DiveDcSettings();
		
		Cursor cursor = getReadableDatabase().rawQuery(SQLDiveDC, new String[]{String.valueOf(diveId)});
		
		if(cursor!=null){
			if(cursor.getCount()!=0){
				// Same row-to-map copy as doExecute, passed to the settings entity instead.
				while(cursor.moveToNext()){
					
					mData = new HashMap<String, String>();
										
					for (int i=0;i<cursor.getColumnCount();i++) {
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					diveDcSettings.setmDiveDcSettings(mData);
				}
				
				cursor.close();
			}
		}
	}
	
	public DiveDcSettings getDiveDcSettings(){
		return this.diveDcSettings;
	}

	/**
	 * Only the MAXTLBG column is stored, and with several matching rows the last one's value is
	 * kept.
	 */
	public void doExecuteMaxVARI_TLBG(String diveId){
		
		Cursor cursor = getReadableDatabase().rawQuery(SQLMaxTLBG, new String[]{String.valueOf(diveId)});
		
		if(cursor!=null){
			if(cursor.getCount()!=0){
				while(cursor.moveToNext()){
					maxVARIAndMaxTLBG = cursor.getString(cursor.getColumnIndex("MAXTLBG"));
				}
				cursor.close();				
			}
		}	
	}
	
	public String getMaxVARI_TLBG(){
		return this.maxVARIAndMaxTLBG;
	}
	
	public void doExecuteUnits(String diveId){
		
		Cursor cursor = getReadableDatabase().rawQuery(SQLUnits, new String[]{String.valueOf(diveId)});
		
		if(cursor!=null){
			if(cursor.getCount()!=0){
				while(cursor.moveToNext()){
					// The UNITS value of the last matching row is kept.
					units = cursor.getString(cursor.getColumnIndex("UNITS"));
				}
				cursor.close();				
			}
		}	
	}
	
	public String getUnits(){
		return this.units;
	}
	
	public void doExecuteDiveDetail(String diveId){
		// A new list is made on each call, so a dive with no detail rows leaves an empty list
		// rather than null.
		diveDetailData = new ArrayList<DiveDetailData>();
		
		Cursor cursor = getReadableDatabase().rawQuery(SQLDiveDetail, new String[]{String.valueOf(diveId)});
		
		if(cursor!=null){
			if(cursor.getCount()!=0){
				// One DiveDetailData is added per row, in the order the cursor returns them.
				while(cursor.moveToNext()){
					
					mData = new HashMap<String, String>();
					DiveDetailData diveDetail = new DiveDetailData();
			
					for (int i=0;i<cursor.getColumnCount();i++) {
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					diveDetail.setmDiveDetailData(mData);
					diveDetailData.add(diveDetail);
				}
				
				cursor.close();				
			}
		}
	}
	
	public ArrayList<DiveDetailData> getDiveDetailData() {
		return diveDetailData;
	}

	@Override
	public void finish() {
		closeDatabase();
	}
}
