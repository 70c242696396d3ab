/*
 * Reads and writes dive-site, location and sea-condition data in the app's SQLite database through
 * one DataBaseHelper. Each read runs a raw query and copies every result row into a HashMap keyed
 * by column name. That map is wrapped in a DataSwap, collected into a list of DataSwap, or, for
 * spinner lists, turned into Items id/value pairs. Writes use ContentValues inserts, updates and
 * deletes on DIVEDATA, DIVESITES and LOCATIONS, and every DIVEDATA update also sets
 * DATETIMEMODIFIED. The methods that take no dive id read mDiveId, which only the two-argument
 * constructor sets.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All queries share the one helper built in the constructor, and several fields below are
 * overwritten on each call, so a field only ever reflects the most recent call that assigned it.
 */
public class SQLDiveLocation extends DBAbstractAction {
	
	
	
	/**
	 * Scratch map reassigned for every cursor row by the read methods; after a call it refers to
	 * the last row's map.
	 */
	private HashMap<String, String> mData;
	private DataBaseHelper databaseHelper;
	/**
	 * Table and column names used with ContentValues and update/delete where clauses; the raw
	 * query strings below spell their names out directly.
	 */
	private static final String TABLE_LOCATIONS = "LOCATIONS";
	private static final String DIVESITES = "DIVESITE";
	private static final String SITEID = "SITEID";
	private static final String DATETIMEMODIFIED = "DATETIMEMODIFIED";
	private static final String DIVEID = "DIVEID";
	private static final String TABLE_DIVESITES = "DIVESITES";
	private static final String TABLE_DIVEDATA = "DIVEDATA";
	private static final String LOCATIONS_LOCID = "LOCID";
	private static final String LOCATIONS_NAME = "LOCATIONNAME";
	private static final String LOCATIONS_PROVINCE = "PROVINCE";
	private static final String LOCATIONS_CITY = "CITY";
	private static final String LOCATIONS_COUNTRY = "COUNTRY";
	private static final String GPS = "GPS";
	private static final String CURRENT_FT = "CURRENT_FT";
	private static final String SURGE_FT = "SURGE_FT";
	
	/**
	 * DIVEDATA column names written by the per-dive condition updates.
	 */
	private static final String AIR_VALUE = "AIR";
	private static final String SURFACE_VALUE = "SURFACE";
	private static final String MINIMUM_VALUE = "MINIMUM";
	private static final String VISIBILITY_VALUE = "VISIBILITY";
	private static final String ALTITUDE_VALUE = "ALTITUDE";
	private static final String CURRENT_VALUE = "CURRENT";
	private static final String SURGE_VALUE = "SURGE";
	
	/**
	 * Swell, surf and tide each pair a value column with an _FT column, and both are written in
	 * the same update call.
	 */
	private static final String SWELL_FT_VALUE = "SWELL_FT";
	private static final String SWELL_VALUE = "SWELL";
	
	private static final String SURF_FT_VALUE = "SURF_FT";
	private static final String SURF_VALUE = "SURF";
	
	private static final String TIDE_FT_VALUE = "TIDE_FT";
	private static final String TIDE_VALUE = "TIDE";
	
	
	
	/**
	 * String.format puts the dive id in place of %s unquoted, so it must be numeric text; LIKE
	 * with no wildcard matches the whole name, so a site named exactly '---' is left out.
	 */
	private String sqlQueryDiveSites = "SELECT divesites.* FROM divesites, divedata WHERE divedata.SITEID = divesites.SITEID AND divedata.DIVEID = %s" + " AND divesites.DIVESITE NOT LIKE '---'";
	private String sqlQueryAllDiveSites = "SELECT * FROM divesites";
	/**
	 * The name sits between single quotes, so callers double any single quote first; for example
	 * O'Reef becomes O''Reef and still matches the stored O'Reef.
	 */
	private String sqlQueryCheckDuplicateDiveSites = "SELECT * FROM divesites where divesite='%s'";
	private String sqlAllLocation = "SELECT * FROM locations";
	/**
	 * Same shape as the dive-site query: the location joined to one dive, skipping a location
	 * named exactly '---'.
	 */
	private String sqlLocationDb = "SELECT locations.* FROM locations, divedata WHERE divedata.LOCID = locations.LOCID AND divedata.DIVEID = %s" + " AND locations.LOCATIONNAME NOT LIKE '---'";
	private String sqlQueryCheckDuplicateLocation = "SELECT * FROM locations where LOCATIONNAME='%s'";
	//STATISTICA QUERY PER LOCATION
	private String sqlAllLocationByStatistics = "SELECT DIVEDATA.DIVEID, LOCATIONS.LOCID, LOCATIONS.CITY, LOCATIONS.PROVINCE, LOCATIONS.COUNTRY, (LOCATIONS.LOCATIONNAME || \", \" || IFNULL(LOCATIONS.CITY, '') || \", \" || IFNULL(LOCATIONS.PROVINCE, '') || \", \" || IFNULL(LOCATIONS.COUNTRY, '') ) AS LOCATIONNAME "
										+ "FROM DIVEDATA LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID "
										+ "WHERE DIVEDATA.LOCID != 0 AND LOCATIONNAME LIKE \"%%%s%%\" "
										+ "GROUP BY DIVEDATA.LOCID ORDER BY LOCATIONNAME ";
	
	/**
	 * Search over dive sites that dives actually use: DIVEDATA rows with SITEID 0 are skipped and
	 * GROUP BY gives one row per site. In SQLite the DIVEID in each row comes from one of that
	 * site's dives. The %%%s%% turns into %name% after formatting, so "reef" yields DIVESITE LIKE
	 * '%reef%', a substring match.
	 */
	private String sqlQueryAllDiveSitesByStatistics = "SELECT DIVEDATA.DIVEID, DIVESITES.SITEID, LOCATIONS.COUNTRY, DIVESITES.DIVESITE AS DIVESITE "
														+ "FROM DIVEDATA LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID LEFT JOIN DIVESITES ON DIVESITES.SITEID = DIVEDATA.SITEID "
														+ "WHERE DIVEDATA.SITEID != 0 AND DIVESITE LIKE '%%%s%%' "
														+ "GROUP BY DIVEDATA.SITEID ORDER BY DIVESITE";
	
	
	
	/**
	 * Dive id used by getDiveSites, getLocation and getDiveData; null when the one-argument
	 * constructor was used.
	 */
	private String mDiveId;
	/**
	 * Each getter below builds a new DataSwap into its field and returns it, so these fields only
	 * hold the latest result.
	 */
	private DataSwap diveSiteData;
	private DataSwap diveData; 
	private DataSwap locationData;
	
	/**
	 * The WHERE join means a dive with no dive_dc_settings row returns no row at all, not a row
	 * with an empty UNITS.
	 */
	private String sqlDiveData ="SELECT dive_dc_settings.UNITS, divedata.* FROM divedata, dive_dc_settings " +
	"WHERE divedata.DIVEID = dive_dc_settings.DIVEID " +
	"AND divedata.DIVEID = %s";
	
	
	/**
	 * Joining divedata returns one copy of the current row for each dive whose CURRENT equals the
	 * value, and none when no dive uses it; the surge, swell, surf and tide queries below work the
	 * same way.
	 */
	private String sqlCurrentDB ="SELECT currents.* FROM currents, divedata WHERE divedata.CURRENT = currents.ID AND divedata.CURRENT = %s";
	private DataSwap currentDB;
	/**
	 * Looks the current up by id alone, so it finds the row even when no dive refers to it yet.
	 */
	private String sqlCurrentDBInsertDive ="SELECT currents.* FROM CURRENTS WHERE currents.ID = %s";
	/**
	 * The id comes first and the text is aliased to value, matching the column positions 0 and 1
	 * the spinner readers use.
	 */
	private String SQLSpinnerCurrent = "SELECT currents.id, currents.current as value FROM currents";
	
	
	private DataSwap surgeDB;
	private String sqlSurgeDB = "SELECT surges.* FROM surges, divedata WHERE divedata.surge = surges.ID AND divedata.surge = %s";
	private String sqlSurgeDBInsertDive = "SELECT surges.* FROM surges WHERE surges.ID = %s";
	private String SQLSpinnerSurge = "SELECT surges.id, surges.surge as value FROM surges";
	
	
	
	private DataSwap swellDB;
	private String sqlSwellDB = "SELECT swells.* FROM swells, divedata WHERE divedata.swell  = swells.ID AND divedata.swell = %s";
	private String sqlSwellDBAddDive = "SELECT swells.* FROM swells WHERE swells.ID = %s";
	private String SQLSpinnerSwell = "SELECT swells.id, swells.swell as value FROM swells";
	
	
	
	private DataSwap surfDB;
	private String sqlSurfDB = "SELECT surfs.* FROM surfs, divedata WHERE divedata.surf  = surfs.ID AND divedata.surf = %s";
	private String SQLSpinnerSurf = "SELECT surfs.id, surfs.surf as value FROM surfs";
	private String sqlSurfDBAddDive = "SELECT surfs.* FROM surfs WHERE surfs.ID = %s";
	
	private DataSwap tideDB;
	private String sqlTideDB = "SELECT tides.* FROM tides, divedata WHERE divedata.tide  = tides.ID AND divedata.tide = %s";
	private String sqlTideDBAddDive = "SELECT tides.* FROM tides WHERE tides.ID = %s";
	private String SQLSpinnerTide = "SELECT tides.id, tides.tide as value FROM tides";
	
	
	/**
	 * List field replaced by getAllDiveSite and getAllDiveSiteByStatistics on every call.
	 */
	private ArrayList<DataSwap> allDiveSite;
	
	
	
	/**
	 * Leaves mDiveId null; String.format then writes "null" into the per-dive queries, and "DIVEID
	 * = null" matches no row, so those getters return an empty DataSwap.
	 */
	public SQLDiveLocation(Context context) {
		super(context);
		databaseHelper = new DataBaseHelper(context);
	}
	
	/**
	 * Use this constructor before calling getDiveSites, getLocation or getDiveData, which read the
	 * id given here.
	 */
	public SQLDiveLocation(Context context, String diveID) {
		super(context);
		databaseHelper = new DataBaseHelper(context);
		mDiveId = diveID;
	}
	
	
	
	
	/**
	 * Returns the site of the dive in mDiveId as one DataSwap; with no matching row, no data is
	 * set on it.
	 */
	public DataSwap getDiveSites() {
		diveSiteData = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlQueryDiveSites, mDiveId), null);
		// An empty or null cursor skips the loop, and the cursor is still closed below in both
		// cases.
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// A new map per row keeps the map handed to an earlier setmData call from being
				// refilled.
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				// setmData is called once per row; with several rows the calls follow cursor
				// order, and what DataSwap keeps from them is up to setmData.
				diveSiteData.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return diveSiteData;
	}
	
	/**
	 * Same row-to-map steps as getDiveSites, against the location joined to the dive in mDiveId.
	 */
	public DataSwap getLocation() {
		locationData = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlLocationDb, mDiveId), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				locationData.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return locationData;
	}
	
	/**
	 * Every DIVESITES row, one DataSwap each, in the order SQLite returns them; unlike the
	 * per-dive query there is no '---' filter.
	 */
	public ArrayList<DataSwap> getAllDiveSite() {
		allDiveSite = new ArrayList<DataSwap>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sqlQueryAllDiveSites, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				data.setmData(mData);
				allDiveSite.add(data);
			}
		}
		if (null != cursor) cursor.close();
		return allDiveSite;
	}
	
	
	
	/**
	 * Double quotes become single quotes and every single quote is then doubled, so a"b becomes
	 * a'b and then a''b, which the LIKE pattern matches as a'b.
	 */
	public ArrayList<DataSwap> getAllDiveSiteByStatistics(String name) {
		name = name.replace("\"", "'");
		allDiveSite = new ArrayList<DataSwap>();
		// single quotes are doubled so the name stays inside the SQL string literal
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlQueryAllDiveSitesByStatistics, name.replace("'", "''")), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				data.setmData(mData);
				allDiveSite.add(data);
			}
		}
		if (null != cursor) cursor.close();
		return allDiveSite;
	}
	
	/**
	 * Every LOCATIONS row as its own DataSwap; the list is empty, not null, when the table has no
	 * rows.
	 */
	public ArrayList<DataSwap> getAllLocations() {
		ArrayList<DataSwap> allLocation = new ArrayList<DataSwap>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sqlAllLocation, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				data.setmData(mData);
				allLocation.add(data);
			}
		}
		if (null != cursor) cursor.close();
		return allLocation;
	}
	
	/**
	 * Search over locations that dives use: one row per LOCID, skipping LOCID 0, ordered by
	 * LOCATIONNAME. The query returns a LOCATIONNAME that joins name, city, province and country
	 * with ", " and IFNULL turns a missing part into an empty string. For example Reef with no
	 * city, province P and country C gives "Reef, , P, C".
	 */
	public ArrayList<DataSwap> getAllLocationsByStatistics(String name) {
		
		// The pattern is written inside double quotes, so any double quote in the name is swapped
		// for a single quote to keep it from ending the pattern early.
		name = name.replace("\"", "'");
		
		ArrayList<DataSwap> allLocation = new ArrayList<DataSwap>();
		// Unlike the dive-site search, single quotes are not doubled here, because this pattern is
		// not single-quoted.
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlAllLocationByStatistics, name), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				data.setmData(mData);
				allLocation.add(data);
			}
		}
		if (null != cursor) cursor.close();
		return allLocation;
	}
	
	/**
	 * Result keys combine UNITS with every divedata column; if two result columns share a name,
	 * HashMap.put keeps the later one.
	 */
	public DataSwap getDiveData() {
		diveData = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlDiveData, mDiveId), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				diveData.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return diveData;
	}
	
	
	
	/**
	 * The dive id is joined into the where clause as plain text, so it must be numeric. The return
	 * value is the number of rows changed, which is 0 when no dive has that id.
	 */
	public int UpdateDiveSite(String diveId, String diveSiteId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(SITEID, diveSiteId);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);

		return update;
	}
	
	/**
	 * Same as UpdateDiveSite but sets the dive's LOCID; the id strings are stored as given.
	 */
	public int UpdateDiveLocation(String diveId, String locId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_LOCID, locId);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);

		return update;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails; it does not look for an existing name,
	 * which checkDuplicateDiveSite does separately.
	 */
	public long insertDiveSite(String diveSiteName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DIVESITES, diveSiteName);
		return databaseHelper.getWritableDatabase().insert(TABLE_DIVESITES, null, initialValues);
	}
	
	/**
	 * Returns 1 when any site has exactly this name and -1 otherwise; the value is a flag, not the
	 * site's id.
	 */
	public int checkDuplicateDiveSite(String diveSiteName) {
		int diveSiteID = -1;
		// single quotes are doubled so the name stays inside the SQL string literal
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlQueryCheckDuplicateDiveSites, diveSiteName.replace("'", "''")), null);
		if (null != cursor && cursor.getCount() != 0) {
			// One row is enough to flag a duplicate, so only the first move is checked.
			if (cursor.moveToNext()) {
				diveSiteID = 1;
			}
		}
		if (null != cursor) cursor.close();
		return diveSiteID;
	}
	
	/**
	 * Deletes every site with exactly this name, using a bound ? argument, so quotes need no
	 * escaping. It goes through the inherited getWritableDatabase, not databaseHelper, and returns
	 * the deleted row count.
	 */
	public long deleteDiveSite(String diveSiteName) {
		return getWritableDatabase().delete(TABLE_DIVESITES, DIVESITES + "=?", new String[] {diveSiteName});
	}
	
	/**
	 * Renames every site whose name equals the old one and returns how many rows changed; the old
	 * name is bound, so no escaping is needed.
	 */
	public long UpdateNameDiveSite(String diveSiteName, String oldDiveSiteName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DIVESITES, diveSiteName);
		return databaseHelper.getWritableDatabase().update(TABLE_DIVESITES, initialValues, DIVESITES + "=?", new String[] {oldDiveSiteName});
	}
	
	//***************************CITTA****************************************************************
	
	public long insertLocation(String locationName) {
		// Double quotes are stored as single quotes, the same change the location searches and
		// duplicate check apply, so lookups compare like with like.
		locationName = locationName.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_NAME, locationName);
		return databaseHelper.getWritableDatabase().insert(TABLE_LOCATIONS, null, initialValues);
	}
	
	/**
	 * Deletes every location with exactly this name and returns the count; the name is not
	 * converted, so a name containing a double quote does not match the stored form made by
	 * insertLocation.
	 */
	public long deleteLocation(String locationName) {
		return getWritableDatabase().delete(TABLE_LOCATIONS, LOCATIONS_NAME + "=?", new String[] {locationName});
	}
	
	public long UpdateLocationName(String locNameUpdate, String oldLocName) {
		// The old name gets the same double-to-single quote change insertLocation applied when
		// storing it, otherwise the bound comparison would miss the stored row.
		oldLocName = oldLocName.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_NAME, locNameUpdate);
		return databaseHelper.getWritableDatabase().update(TABLE_LOCATIONS, initialValues, LOCATIONS_NAME + "=?", new String[] {oldLocName});
	}
	
	/**
	 * Returns 1 if a location with this name exists and -1 otherwise.
	 */
	public int checkDuplicateLocation(String locationName) {
		int checkID = -1;
		// The name is converted as insertLocation stores it, then single quotes are doubled for
		// the quoted literal, so Jack"s becomes Jack's and then Jack''s.
		locationName = locationName.replace("\"", "'");
		// single quotes are doubled so the name stays inside the SQL string literal
		String cercaDuplicati = String.format(sqlQueryCheckDuplicateLocation, locationName.replace("'", "''"));
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(cercaDuplicati, null);
		if (null != cursor && cursor.getCount() != 0) {
			if (cursor.moveToNext()) {
				checkID = 1;
			}
		}
		if (null != cursor) cursor.close();
		return checkID;
	}
	
	//***************************NAZIONE****************************************************************
	
	public int UpdateCountry(String locID, String country) {
		// The country is stored with double quotes turned into single quotes, and locID is joined
		// unquoted into the where clause, so it must be numeric; returns the rows changed.
		country = country.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_COUNTRY, country);
		int update = databaseHelper.getWritableDatabase().update(TABLE_LOCATIONS,
				initialValues, LOCATIONS_LOCID + "=" + locID, null);
		return update;
	}
	
	//***************************CITY***************************************************************
	
	public int UpdateCity(String locID, String city) {
		// Same steps as UpdateCountry, writing the CITY column.
		city = city.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_CITY, city);
		int update = databaseHelper.getWritableDatabase().update(TABLE_LOCATIONS,
				initialValues, LOCATIONS_LOCID + "=" + locID, null);
		return update;
	}
	
	//***************************Provincia**********************************************************
	
	public int UpdateProvince(String locID, String province) {
		// Same steps as UpdateCountry, writing the PROVINCE column.
		province = province.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATIONS_PROVINCE, province);
		int update = databaseHelper.getWritableDatabase().update(TABLE_LOCATIONS,
				initialValues, LOCATIONS_LOCID + "=" + locID, null);
		return update;
	}
	
	//**************************GPS**********************************************************************
	
	public int UpdateGPS(String gps, String dateTimeModified, String diveId) {
		// The only DIVEDATA update here that takes its modified timestamp from the caller rather
		// than from Utilities.getCurrentDate().
		ContentValues initialValues = new ContentValues();
		initialValues.put(GPS, gps);
		initialValues.put(DATETIMEMODIFIED, dateTimeModified);
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	//**************************TEMPERATURE ARIA**********************************************************************
	
	public int UpdateSurfaceTemp(String diveId, String temperatureSurface) {
		// Writes the surface value and a fresh modified stamp in one update, so both change
		// together or not at all.
		ContentValues initialValues = new ContentValues();
		initialValues.put(SURFACE_VALUE, temperatureSurface);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	/**
	 * Same single-column update with timestamp as UpdateSurfaceTemp, on the AIR column.
	 */
	public int UpdateAIR(String diveId, String temperatureAir) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(AIR_VALUE, temperatureAir);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	/**
	 * Same pattern, on the MINIMUM column.
	 */
	public int UpdateMINIMUM(String diveId, String temperatureMin) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(MINIMUM_VALUE, temperatureMin);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	/**
	 * Same pattern, on the VISIBILITY column.
	 */
	public int UpdateVISIBILITY(String diveId, String visibility) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(VISIBILITY_VALUE, visibility);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	/**
	 * Same pattern, on the ALTITUDE column.
	 */
	public int UpdateALTITUDE(String diveId, String altitude) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALTITUDE_VALUE, altitude);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveId, null);
		return update;
	}
	
	//**************************CORRENTE**********************************************************************
	
	public int UpdateCURRENT(String diveID, String current, String current_ft) {
		// Both current columns and the timestamp go into one ContentValues, so a single update
		// writes all three for the dive.
		ContentValues initialValues = new ContentValues();
		initialValues.put(CURRENT_VALUE, current_ft);
		initialValues.put(CURRENT_FT, current);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveID, null);
		return update;
	}
	
	//**************************SURGE**********************************************************************
	
	public int UpdateSURGE(String diveID, String surge, String surge_ft) {
		// Same three-column update as UpdateCURRENT, on the surge columns.
		ContentValues initialValues = new ContentValues();
		initialValues.put(SURGE_VALUE, surge_ft);
		initialValues.put(SURGE_FT, surge);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveID, null);
		return update;
	}
	
	//**************************Swell**********************************************************************
	
	public int UpdateSWELL(String diveID, String swell, String swell_ft) {
		// Same three-column update, on the swell columns.
		ContentValues initialValues = new ContentValues();
		initialValues.put(SWELL_VALUE, swell_ft);
		initialValues.put(SWELL_FT_VALUE, swell);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveID, null);
		return update;
	}
	
	//**************************Surf**********************************************************************
	
	public int UpdateSURF(String diveID, String surf, String surf_ft) {
		// Same three-column update, on the surf columns.
		ContentValues initialValues = new ContentValues();
		initialValues.put(SURF_VALUE, surf_ft);
		initialValues.put(SURF_FT_VALUE, surf);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveID, null);
		return update;
	}
	
	//**************************TIDE**********************************************************************
	
	public int UpdateTIDE(String diveID, String tide, String tide_ft) {
		// Same three-column update, on the tide columns; the order of the put calls does not
		// affect the update.
		ContentValues initialValues = new ContentValues();
		initialValues.put(TIDE_VALUE, tide_ft);
		initialValues.put(DATETIMEMODIFIED, Utilities.getCurrentDate());
		initialValues.put(TIDE_FT_VALUE, tide);
		int update = databaseHelper.getWritableDatabase().update(TABLE_DIVEDATA,
				initialValues, DIVEID + "=" + diveID, null);
		return update;
	}
	
	
	//**************************DATABASE********************************************************************
	
	public DataSwap getCurrentDB(String currentValue) {
		// Runs the divedata-joined query, so the result stays empty when no dive uses this current
		// id; each matching dive yields the same currents row again.
		currentDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlCurrentDB, currentValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				currentDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return currentDB;
	}
	
	/**
	 * By-id lookup that works even before any dive refers to the current.
	 */
	public DataSwap getCurrentDBInsertDive(String currentValue) {
		currentDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlCurrentDBInsertDive, currentValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				currentDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return currentDB;
	}

	
	/**
	 * Builds one Items per currents row from column 0 (id) and column 1 (value); the list is empty
	 * when the table is.
	 */
	public ArrayList<Items> getSpinnerCurrentDB() {
		ArrayList<Items> mArr = new ArrayList<Items>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SQLSpinnerCurrent, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Items item = new Items(cursor.getString(0), cursor.getString(1));
				mArr.add(item);
			}
		}
		if (null != cursor) cursor.close();
		return mArr;
	}
	
	/**
	 * Surge counterpart of getCurrentDB: empty when no dive uses the id.
	 */
	public DataSwap getSurgeDB(String surgeValue) {
		surgeDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSurgeDB, surgeValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				surgeDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return surgeDB;
	}
	
	/**
	 * Surge lookup by id alone, without the divedata join.
	 */
	public DataSwap getSurgeDBAddDive(String surgeValue) {
		surgeDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSurgeDBInsertDive, surgeValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				surgeDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return surgeDB;
	}
	
	/**
	 * Surge spinner entries, id then value, as in getSpinnerCurrentDB.
	 */
	public ArrayList<Items> getSpinnerSurgeDB() {
		ArrayList<Items> mArr = new ArrayList<Items>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SQLSpinnerSurge, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Items item = new Items(cursor.getString(0), cursor.getString(1));
				mArr.add(item);
			}
		}
		if (null != cursor) cursor.close();
		return mArr;
	}
	
	
	/**
	 * Swell counterpart of getCurrentDB, joined to divedata.
	 */
	public DataSwap getSwellDB(String swellValue) {
		swellDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSwellDB, swellValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				swellDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return swellDB;
	}
	
	/**
	 * Swell lookup by id alone.
	 */
	public DataSwap getSwellDBAddDive(String swellValue) {
		swellDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSwellDBAddDive, swellValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				swellDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return swellDB;
	}
	
	/**
	 * Swell spinner entries, id then value.
	 */
	public ArrayList<Items> getSpinnerSwellDB() {
		ArrayList<Items> mArr = new ArrayList<Items>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SQLSpinnerSwell, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Items item = new Items(cursor.getString(0), cursor.getString(1));
				mArr.add(item);
			}
		}
		if (null != cursor) cursor.close();
		return mArr;
	}
	
	/**
	 * Surf counterpart of getCurrentDB, joined to divedata.
	 */
	public DataSwap getSurfDB(String surfValue) {
		surfDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSurfDB, surfValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				surfDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return surfDB;
	}
	
	/**
	 * Surf lookup by id alone.
	 */
	public DataSwap getSurfDBAddDive(String surfValue) {
		surfDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSurfDBAddDive, surfValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				surfDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return surfDB;
	}
	
	/**
	 * Surf spinner entries, id then value.
	 */
	public ArrayList<Items> getSpinnerSurfDB() {
		ArrayList<Items> mArr = new ArrayList<Items>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SQLSpinnerSurf, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Items item = new Items(cursor.getString(0), cursor.getString(1));
				mArr.add(item);
			}
		}
		if (null != cursor) cursor.close();
		return mArr;
	}
	
	
	/**
	 * Tide counterpart of getCurrentDB, joined to divedata.
	 */
	public DataSwap getTideDB(String tideValue) {
		tideDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlTideDB, tideValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				tideDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return tideDB;
	}
	
	/**
	 * Tide lookup by id alone.
	 */
	public DataSwap getTideDBAddDive(String tideValue) {
		tideDB = new DataSwap();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlTideDBAddDive, tideValue), null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				mData = new HashMap<String, String>();
				for(int i = 0; i<cursor.getColumnCount(); i++)
				{
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				tideDB.setmData(mData);
			}
		}
		if (null != cursor) cursor.close();
		return tideDB;
	}
	
	/**
	 * Tide spinner entries, id then value.
	 */
	public ArrayList<Items> getSpinnerTideDB() {
		ArrayList<Items> mArr = new ArrayList<Items>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SQLSpinnerTide, null);
		if (null != cursor && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Items item = new Items(cursor.getString(0), cursor.getString(1));
				mArr.add(item);
			}
		}
		if (null != cursor) cursor.close();
		return mArr;
	}
	
	
	@Override
	public void finish() {
		// Cleanup goes to the inherited closeDatabase; the helper built in the constructor is not
		// referenced here.
		closeDatabase();
		
	}

}
