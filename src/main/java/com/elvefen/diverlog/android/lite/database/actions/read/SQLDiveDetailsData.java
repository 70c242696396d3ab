package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.entities.BuddiesData;
import com.elvefen.diverlog.android.lite.database.entities.DiveDetailData;
import com.elvefen.diverlog.android.lite.database.entities.DiveSiteData;
import com.elvefen.diverlog.android.lite.database.entities.LocationData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDiveDetailsData 
{	
	// Database Access Variables
	private DataBaseHelper databaseHelper;

	/**
	 * Holds the row map most recently built by any loader. Every row gets a new map, so maps
	 * already passed on are never changed afterwards.
	 */
	private HashMap<String, String> mData;
	
	// Dive detail variables
	private DiveDetailData diveDetailList;
	
	private DiveSiteData diveSiteData;
	
	private LocationData locationData;
	
	private ArrayList<BuddiesData> mListBuddies;
	
	// Dive Details Table Variables
	private static final String TABLE_DIVEDATA = "DIVEDATA";

	private static final String DIVEID = "DIVEID";
	
	private static final String DATETIMEMODIFIED = "DATETIMEMODIFIED";
	
	private static final String DIVEDATE = "DIVEDATE";

	private static final String DIVEMEMO = "MEMO";

	private static final String DIVETIME = "DIVETIME";
		
	private static final String DIVES_TIME = "STIME";
	
	private static final String DIVEB_TIME = "BTIME"; 

	private static final String DECOMDIVE = "DECOMDIVE";
	
	private static final String DIVEMAX_DEPTH = "MDEPTH";
	
	private static final String DIVEMAX_PO2 = "MAXPO2";
	
	private static final String DIVERATING = "RATING";
	
	/**
	 * The inner join means a dive yields no row unless it has a dive_dc_settings row and its
	 * MODELID matches an oem_dcs_properties row.
	 */
	private String sqlQueryDive = "SELECT divedata.*, oem_dcs_properties.MODELNAME, dive_dc_settings.UNITS " + 
			"FROM divedata, oem_dcs_properties, dive_dc_settings WHERE divedata." + DIVEID + " = dive_dc_settings." + DIVEID + 
			" AND divedata." + DIVEID + " = %s AND divedata.MODELID = oem_dcs_properties.MODELID";
			
	// Dive Sites Table Variables
	private String sqlQueryDiveSites = "SELECT divesites.DIVESITE from divesites where divesites.SITEID = %s";

	// Location Table Variables
	private String sqlQueryLocations = "SELECT locations.LOCATIONNAME, locations.CITY, locations.PROVINCE, locations.COUNTRY " + 
			"FROM locations WHERE locations.LOCID = %s";
	
	// Buddies Table Variables
	private String sqlQueryBuddies = "SELECT userinfo.NAME FROM buddies, userinfo WHERE buddies." + DIVEID + 
			" = %s and buddies.BUDDYID = userinfo.USERID";
	
	/**
	 * Constructor 
	 * @param context
	 */
	public SQLDiveDetailsData(Context context)
	{
		if(databaseHelper == null)
		{
			databaseHelper = new DataBaseHelper(context);
		}
	}
	
	public SQLDiveDetailsData(Context context, String sqlDiveId)
	{
		this.databaseHelper = new DataBaseHelper(context);
		this.diveDetailList = new DiveDetailData();
		
		// format the dive query to include the dive id
		sqlQueryDive = String.format(sqlQueryDive, sqlDiveId);
	}


	/**
	 * Gets the dive details from the database
	 */
	public void doExecute() 
	{ 
		SQLiteDatabase diveDetailDatabase = null;
		Cursor cursor = null;
		
		diveDetailDatabase = databaseHelper.getReadableDatabase();
		
		// execute the sql query
		cursor = diveDetailDatabase.rawQuery(sqlQueryDive, null);
		
		if(cursor != null)
		{
			if(cursor.getCount() != 0)
			{
				// retrieve information
				while(cursor.moveToNext())
				{
					// A fresh map per row, because mData is a shared field and the previous map
					// has already been handed to a data object.
					mData = new HashMap<String, String>();
					
					for(int i=0; i < cursor.getColumnCount(); i++)
					{
						// Keys are bare column names, so if divedata.* also holds a MODELNAME or
						// UNITS column, the later column's value replaces the earlier one in the
						// map. NULL columns are stored as null.
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					// add the map to the list
					this.diveDetailList.setmDiveDetailData(mData);
				}
				
			}
			cursor.close();
		}
	}	
	
	/**
	 * Null when the object was built with the single-argument constructor.
	 */
	public DiveDetailData getDiveDetaildata()
	{
		return this.diveDetailList;
	}
	
	/**
	 * Get the dive sites from the database
	 * @param diveSiteId The dive site id
	 */
	public void doExecuteDiveSites(String diveSiteId)
	{
		SQLiteDatabase databaseDiveSites = null;
		Cursor cursor = null;
		
		// initialise list and assign it to the data model
		this.diveSiteData = new DiveSiteData();
		
		// get database in read mode
		databaseDiveSites = this.databaseHelper.getReadableDatabase();
		
		// create the query
		String sqlDiveSiteQuery = String.format(this.sqlQueryDiveSites, diveSiteId);
		
		// execute the sql query
		cursor = databaseDiveSites.rawQuery(sqlDiveSiteQuery, null);
		
		if(cursor != null)
		{
			if(cursor.getCount() != 0)
			{
				// retrieve information
				while(cursor.moveToNext())
				{
					mData = new HashMap<String, String>();
					
					for(int i=0; i < cursor.getColumnCount(); i++)
					{
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					// add the map to the list
					this.diveSiteData.setmDiveSiteData(mData);
				}
				
			}
			cursor.close();
		}
	}	
	
	/**
	 * Null until doExecuteDiveSites has been called. The same holds for the location and buddy
	 * getters with their own loaders.
	 */
	public DiveSiteData getDiveSitesdata()
	{
		return this.diveSiteData;
	}
	
	/**
	 * Get the locations from the database
	 */
	public void doExecuteLocation(String locationId)
	{
		SQLiteDatabase databaseLocation = null;
		Cursor cursor = null;
		
		// initialise list and assign it to the data model
		this.locationData = new LocationData();
		
		// get database in read mode
		databaseLocation = this.databaseHelper.getReadableDatabase();
		
		// create the query
		String sqlLocationQuery = String.format(this.sqlQueryLocations, locationId);
		
		// execute the sql query
		cursor = databaseLocation.rawQuery(sqlLocationQuery, null);
		
		if(cursor != null)
		{
			if(cursor.getCount() != 0)
			{
				// retrieve information
				while(cursor.moveToNext())
				{
					mData = new HashMap<String, String>();
					
					for(int i=0; i < cursor.getColumnCount(); i++)
					{
						mData.put(cursor.getColumnName(i), cursor.getString(i));
					}
					
					// add the map to the list
					this.locationData.setmLocationData(mData);
				}
				
			}
			cursor.close();
		}
	}

	public LocationData getLocationData()
	{
		return this.locationData;
	}
	
	/**
	 * Gets the dive buddies from the buddies table matching the corresponding DIVEID
	 */
	public void doExecuteBuddies(String diveId)
	{
		SQLiteDatabase databaseBuddy = null;
		Cursor cursor = null;

		// load the buddies information for the dive
		this.mListBuddies = new ArrayList<BuddiesData>();

		// get the string query for the buddies table
		String currentQuery = String.format(this.sqlQueryBuddies, diveId);

		// get database in read mode
		databaseBuddy = this.databaseHelper.getReadableDatabase();

		// execute the sql
		cursor = databaseBuddy.rawQuery(currentQuery, null);

		if(cursor != null)
		{
			if(cursor.getCount() != 0)
			{
				// retrieve information
				while(cursor.moveToNext())
				{
					// create a buddies data object
					BuddiesData buddies = new BuddiesData();

					mData = new HashMap<String, String>();

					for(int i=0; i < cursor.getColumnCount(); i++)
					{
						// get the column and their respective values
						this.mData.put(cursor.getColumnName(i), cursor.getString(i));
					}

					// add the column and their respective values to the list
					buddies.setmBuddiesData(this.mData);

					// check that the buddy does not exists before adding him/her to the list
					if(!this.mListBuddies.contains(buddies))
					{
						this.mListBuddies.add(buddies);
					}
				}
				
			}
			cursor.close();
		}
	}
	
	public ArrayList<BuddiesData> getListBuddiesData()
	{
		return this.mListBuddies;
	}
	
	// Select maximum BTIME from TABLE_DIVEDETAILS
	public double doExecuteSelectBTIME(String diveId) {
		// Stays -1 only if the cursor has no rows.
		double rs = -1;
		SQLiteDatabase databaseDiveSites = null;
		// MAX without GROUP BY always yields exactly one row, even when no DIVEDETAILS row matches
		// the id.
		String strSQL = "SELECT MAX(" + DIVEB_TIME + ") AS MAXBTIME FROM " + "DIVEDETAILS WHERE " + DIVEID + " = " + diveId;
		databaseDiveSites = this.databaseHelper.getReadableDatabase();
		Cursor cur = databaseDiveSites.rawQuery(strSQL, null);

		// A cursor with no rows is never read, and rs keeps -1.
		if (cur.getCount() > 0) { // avoiding cursor out of bound exception
			while (cur.moveToNext()) {
				// Read with getInt, so the double result carries whole numbers only.
				rs = cur.getInt(0);
			}
		}
		
		cur.close();
		
		return rs;
	}
	
	// Update the Dive Time in Database
	public int doExecuteUpdateTime(String diveId, String time) {
		// Returns the number of DIVEDATA rows changed, so 0 means no dive has that id. Every value
		// is stored as a string.
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVETIME, time);
		// Each update also stamps DATETIMEMODIFIED with the current date, so the record shows when
		// it was last edited.
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		// The id goes into the WHERE text directly, like the read queries, so it must be a literal
		// SQLite accepts there.
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}
	
	// Update DECOMDIVE Info in Database
	public int doUpdateDiveCompression(String value, String diveId)
	{
		// Unlike the other update methods, this one leaves DATETIMEMODIFIED unchanged.
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DECOMDIVE, value);
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		
		return rs;
	}

	// Update the Dive Date in Database
	public int doExecuteUpdateDate(String diveId, String date) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVEDATE, date);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}

	// Update the Dive Max PO2 in Database
	public int doExecuteUpdateMaxPO2(String diveId, String maxPO2) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVEMAX_PO2, maxPO2);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}
	
	// Update the Dive Max Depth in Database
	public int doExecuteUpdateMaxDepth(String diveId, String maxDepth) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVEMAX_DEPTH, maxDepth);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}

	// Update the Dive B_TIME in Database
	public int doExecuteUpdateBTime(String diveId, String bTime) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVEB_TIME, bTime);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}

	// Update the Dive S_TIME in Database
	public int doExecuteUpdateSTime(String diveId, String sTime) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVES_TIME, sTime);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}

	// Update the Dive Note in Database
	public int doExecuteUpdateMemo(String diveId, String memo) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVEMEMO, memo);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}
	
	// Update the Dive Rating
	public int doExecuteUpdateRating(String diveId, String rating) {
		ContentValues initialValues = new ContentValues();
		int rs;
		initialValues.put(DIVERATING, rating);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		rs = this.databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA, initialValues, DIVEID + "=" + diveId, null);
		return rs;
	}
}
