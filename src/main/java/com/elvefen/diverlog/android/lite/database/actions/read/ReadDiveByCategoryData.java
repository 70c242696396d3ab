/*
 * Reads the dives linked to one category through DIVEDATA_CATEGORIES and builds DiveData column
 * maps with the same derived columns as the all-dives read. The constructor fixes the category id
 * and completes the SQL text. doExecute runs the query and appends the rows, and getDivedata
 * returns the accumulated list.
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
 * This action provided the easy access to diveLog database to get all dive record belong to a specific category
 *  
 */

public class ReadDiveByCategoryData {
	
	private HashMap<String, String> mData;
	private ArrayList<DiveData> divedataList;
	private SQLiteDatabase db;
	private DataBaseHelper databaseHelper;
	
	/**
	 * Bound as the query parameter rather than spliced into the SQL text.
	 */
	private String categoryID;
	
	/**
	 * The text deliberately ends at CATEGORY_ID=; the constructor appends the placeholder, the
	 * settings filter and the ordering, so it cannot be run as it stands.
	 */
	private String sqlQuery = "SELECT "
			+ " datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE," 
			+ " LOCATIONS.LOCATIONNAME AS LOCATIONNAME,"
			+ "OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,"
			+ "DIVESITES.DIVESITE AS DIVESITE, "
			+ "CASE "
			+ "WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression'"
			+ "	WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression'  "
			+ "WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' "
			+ "	ELSE 'No Decompression' "
			+ "END  "
			+ "AS DIVEMODE, "
			+ "D1.*, "
			+ "DIVE_DC_SETTINGS.UNITS"
			+ " FROM DIVEDATA AS D1, DIVE_DC_SETTINGS"
			+ " JOIN "
			+ "DIVEDATA_CATEGORIES ON (D1.DIVEID=DIVEDATA_CATEGORIES.DIVEID)"
			+ " JOIN "
			+ " CATEGORIES ON (DIVEDATA_CATEGORIES.CATEGORY_ID=CATEGORIES.CATEGORY_ID)"
			+ " LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = D1.LOCID"
			+ " LEFT JOIN "
			+ "DIVESITES ON DIVESITES.SITEID = D1.SITEID"
			+ " LEFT JOIN  "
			+ " OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID"
			+ " WHERE  CATEGORIES.CATEGORY_ID=";

	public ReadDiveByCategoryData(Context context,String cateID) {
		databaseHelper = new DataBaseHelper(context);
		divedataList = new ArrayList<DiveData>();
		categoryID=cateID;
		// Sorting on SORTEDDATE orders dives by combined date and time.
		sqlQuery += "? AND D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ORDER BY  SORTEDDATE ASC";
	}

	/**
	 * The list is created only in the constructor, so calling doExecute twice on one instance adds
	 * every row a second time.
	 */
	public void doExecute() {
		db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, new String[] { categoryID });
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
				mData = new HashMap<String, String>();
				DiveData diveData = new DiveData();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				diveData.setmDiveData(mData);
				divedataList.add(diveData);

	        }
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    db.close();
	}

	public ArrayList<DiveData> getDivedata() {
		return divedataList;
	}

}
