/*
 * Reads every dive row together with its settings units and its location, site and model names,
 * and wraps each row in a DiveData holding a column-name-to-string map. doExecute must run before
 * getDivedata, which returns null until then. deleteDive clears a dive from its related tables,
 * using getList to find the dive's photo and video rows before their detail links are removed. The
 * one DataBaseHelper is shared by all three methods.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         This action provided the easy access to diveLog database to get all dive record 
 *         inside dive log table.
 *         Its action include: 
 *         1)get all dive record 
 *         2)delete a dive together with its related records, photos and videos
 *         
 */

public class ReadAllDiveData {
	
	/**
	 * Each row gets a fresh map assigned here, so after a read this field holds only the map of
	 * the last row.
	 */
	private HashMap<String, String> mData;
	private ArrayList<DiveData> divedataList;
	
	/**
	 * Replaced on every getList call; the list returned is this same object, so a later call does
	 * not alter a list already handed out.
	 */
	private ArrayList<HashMap<String, String>> photosPath;
	
	private SQLiteDatabase db;
	private DataBaseHelper databaseHelper;
	
	
	/**
	 * DIVEDATA/16 takes the high part of DATATYPE by integer division. For example, DATATYPE 36
	 * gives 2, which makes the mode 'Free'. DATATYPE 4 gives 0, so with DECOMDIVE 1 and VIOLATION
	 * 0 the mode is 'Decompression'. A null DECOMDIVE or a VIOLATION of 1 falls to the ELSE
	 * branch. The comma join with DIVE_DC_SETTINGS is filtered in WHERE, so a dive with no
	 * settings row is left out and a dive with two settings rows appears twice.
	 */
	private String sqlQueryASC = "SELECT "
			+ " datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE," 
			+ " LOCATIONS.LOCATIONNAME AS LOCATIONNAME,"
			+ " OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,"
			+ "    DIVESITES.DIVESITE AS DIVESITE, "
			+ "    CASE "
			+ "         WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'"
			+ "	WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression'  "
			+ "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' "
			+ "	ELSE 'No Decompression' "
			+ " END  "
			+ " AS DIVEMODE, "
			+ " D1.*, "
			+ " DIVE_DC_SETTINGS.UNITS"
			+ " FROM DIVEDATA AS D1, DIVE_DC_SETTINGS"
			+ " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID"
			+ " LEFT JOIN "
			+ "    DIVESITES ON DIVESITES.SITEID = D1.SITEID"
			+ " LEFT JOIN  "
			+ "    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID"
			+ " WHERE "
			+ "    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID"
			+ " ORDER BY D1.DIVEDATE ,D1.DIVETIME";

	/**
	 * Same columns and joins as sqlQueryASC, differing only in the descending ORDER BY, so a
	 * change to one query has to be made in both.
	 */
	private String sqlQueryDESC = "SELECT "
		+ " datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE," 
		+ " LOCATIONS.LOCATIONNAME AS LOCATIONNAME,"
		+ "OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,"
		+ "    DIVESITES.DIVESITE AS DIVESITE, "
		+ "    CASE "
		+ "         WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'"
		+ "	WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression'  "
		+ "        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' "
		+ "	ELSE 'No Decompression' "
		+ " END  "
		+ " AS DIVEMODE, "
		+ " D1.*, "
		+ " DIVE_DC_SETTINGS.UNITS"
		+ " FROM DIVEDATA AS D1, DIVE_DC_SETTINGS"
		+ " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID"
		+ " LEFT JOIN "
		+ "    DIVESITES ON DIVESITES.SITEID = D1.SITEID"
		+ " LEFT JOIN  "
		+ "    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID"
		+ " WHERE "
		+ "    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID"
		+ " ORDER BY D1.DIVEDATE DESC,D1.DIVETIME DESC";

	/**
	 * A photo is tied to a dive only through photosdetails, so this lookup finds nothing once that
	 * dive's photosdetails rows are gone.
	 */
	private String sqlQueryPhotos= "SELECT photos.rowid FROM photos, photosdetails WHERE photos.rowid = photosdetails.photosid AND photosdetails.diveid = ?";
	/**
	 * Returns both the video rowid and its videosid; deleteDive uses only rowid.
	 */
	private String sqlQueryVideos = "SELECT videos.rowid, videos.videosid FROM videos, videosdetails WHERE videos.rowid = videosdetails.videosid AND videosdetails.diveid = ?";
	

	/**
	 * Opens no connection here; each doExecute call opens a readable database and closes it again.
	 */
	public ReadAllDiveData(Context context) {
		databaseHelper = new DataBaseHelper(context);
	}

	/**
	 * A mode of 0 selects ascending order, and any other value selects descending order.
	 */
	public void doExecute(int mode) {
		divedataList = new ArrayList<DiveData>();
		
		db = databaseHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(mode == 0 ? sqlQueryASC : sqlQueryDESC, null);
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	// A new map per row keeps each DiveData's values separate. If two result columns
	        	// share a name, the later column overwrites the earlier one in the map.
	        	mData = new HashMap<String, String>();
	        	DiveData diveData = new DiveData();
	        	for (int i = 0; i < cursor.getColumnCount(); i++) {
	        		mData.put(cursor.getColumnName(i), cursor.getString(i));
	        	}
	        	diveData.setmDiveData(mData);
	        	divedataList.add(diveData);
	        }
	    }
	    if (cursor != null)
	    	cursor.close();
	    // The list is fully built in memory before the close, so getDivedata still works
	    // afterwards.
	    db.close();
	}
	
	public ArrayList<DiveData> getDivedata() {
		return divedataList;
	}
	
	/**
	 * Each delete is a separate statement with no surrounding transaction, so each commits on its
	 * own. An unknown diveId simply deletes nothing.
	 */
	public void deleteDive (String diveId)
	{
		String[] diveIdArgs = new String[] { diveId };
		databaseHelper.getWritableDatabase().delete("accessory", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("buddies ", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("captain", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("crews", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("dive_cylinders", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("dive_dc_settings", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("divedata", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("divedetails", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("divetypes", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("fdw_details", "DIVEID=?", diveIdArgs);
		databaseHelper.getWritableDatabase().delete("divedata_categories", "DIVEID=?", diveIdArgs);
		
		
		//Delete photos
		ArrayList<HashMap<String, String>> listPhotos = getList(sqlQueryPhotos, diveId);
		for(HashMap<String, String> hashMap : listPhotos)
		{
			databaseHelper.getWritableDatabase().delete("photos ", "rowid=?", new String[] { hashMap.get("rowid") });
		}
		databaseHelper.getWritableDatabase().delete("photosdetails", "DIVEID=?", diveIdArgs);
		
		//Delete Videos
		ArrayList<HashMap<String, String>> listVideos = getList(sqlQueryVideos, diveId);
		for(HashMap<String, String> hashMap : listVideos)
		{
			databaseHelper.getWritableDatabase().delete("videos", "rowid=?", new String[] { hashMap.get("rowid") });
		}
		
		databaseHelper.getWritableDatabase().delete("videosdetails", "DIVEID=?", diveIdArgs);
	}
	
	/**
	 * Binds diveId as the single parameter, so sql must contain exactly one placeholder. It
	 * returns an empty list when no rows match.
	 */
	public ArrayList<HashMap<String, String>> getList(String sql, String diveId)
	{
		photosPath = new ArrayList<HashMap<String,String>>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sql, new String[] { diveId });
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	 mData = new HashMap<String, String>();
	        	 for (int i = 0; i < cursor.getColumnCount(); i++) {
	        		 mData.put(cursor.getColumnName(i), cursor.getString(i));
	 			}
	        	photosPath.add(mData);
	        }
	    }
	    if (cursor != null)
	    	cursor.close();
	    return photosPath;
	}
}
