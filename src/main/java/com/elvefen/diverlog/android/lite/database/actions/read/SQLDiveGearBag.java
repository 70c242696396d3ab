/*
 * Reads and writes the diving app's SQLite tables for gear bags, per-category gear lists,
 * accessories linked to dives, dive-computer models and their photos. Each list reader runs a raw
 * query on the helper's readable database and copies every column of each row into a fresh map
 * keyed by column name. It wraps that map in a DataSwap and collects the DataSwaps into a new
 * list, so an empty table gives an empty list. Writers build ContentValues and call insert, update
 * or delete, some through the local DataBaseHelper and some through the inherited
 * getWritableDatabase(). The list and map fields are reassigned on every call, so they only hold
 * the latest result, while lists already handed out keep their contents; finish() hands closing
 * over to the base class.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQL command to read the interaction database for divegearbag. 
 */
public class SQLDiveGearBag extends DBAbstractAction {

	// SQL command to read database for gear

	private String sqlQueryAllGear = "SELECT * FROM gears";
	/**
	 * The name is bound as an argument; callers first turn double quotes into single quotes so the
	 * lookup matches how insertGearBag stored the name.
	 */
	private String sqlQueryGearByName = "SELECT * FROM gears WHERE Name = ?";
	private String sqlQueryAllRegulator = "SELECT * FROM regulators";
	private String sqlQueryAllAir = "SELECT * FROM altairsource";
	private String sqlQueryAllBC = "SELECT * FROM bcs";
	private String sqlQueryAllGauge = "SELECT * FROM gauges";
	private String sqlQueryAllSuite = "SELECT * FROM suits";
	private String sqlQueryAllBoots = "SELECT * FROM boots";
	private String sqlQueryAllGloves = "SELECT * FROM gloves";
	private String sqlQueryAllHood = "SELECT * FROM hoods";
	private String sqlQueryAllMask = "SELECT * FROM masks";
	private String sqlQueryAllSnorkel = "SELECT * FROM snorkels";
	private String sqlQueryAllFins = "SELECT * FROM fins";
	private String sqlQueryAllAccessories = "SELECT * FROM accessorydata";
	private String sqlQueryCheckDuplicateAccessories = "SELECT * FROM accessorydata where ACCESSORY=?";
	/**
	 * The dive id is pasted into the text by String.format rather than bound. The join keeps only
	 * accessories linked to that dive through the accessory table. Aliasing rowid puts a "rowid"
	 * key in each result map next to the accessorydata columns, and rows come back sorted by
	 * accessory name.
	 */
	private String sqlQueryDiveAccessories = "SELECT accessorydata.rowid as rowid, accessorydata.* FROM accessory, accessorydata WHERE accessory.ACCESSORYID = accessorydata.ID AND accessory.DIVEID = %s ORDER BY accessorydata.ACCESSORY";
	private String sqlQueryAll_OEM_DCS = "SELECT * FROM oem_dcs_properties";
	/**
	 * NOT LIKE '' drops empty manufacturer names, and NULL names drop out too, because the
	 * comparison yields NULL; DISTINCT keeps one entry per manufacturer.
	 */
	private String sqlManuFac="SELECT DISTINCT MANUFACTURING FROM oem_dcs_properties where MANUFACTURING NOT LIKE ''  ORDER BY MANUFACTURING ASC";
	private String sqlSelectbyManuFac ="SELECT  * FROM oem_dcs_properties where MANUFACTURING=?  ORDER BY MODELNAME ASC";
	/**
	 * The model name has no wildcards, so it matches the whole text, case-insensitively for ASCII
	 * in SQLite's default LIKE; the caller wraps the manufacturer in % for a substring match.
	 */
	private String sqlCheckDupName = "SELECT * FROM oem_dcs_properties WHERE oem_dcs_properties.MODELNAME LIKE ? AND oem_dcs_properties.MANUFACTURING LIKE ?";
	/**
	 * The image id is inserted into the text by String.format; both photo methods share this
	 * query.
	 */
	private String sqlSelectPhoto = "SELECT photos.Path FROM photos where IMAGEID = %s";
	/**
	 * Rebuilt for every row, so each DataSwap owns its own map, and this field is left holding
	 * only the last row read.
	 */
	private HashMap<String, String> mData;
	private ArrayList<DataSwap> gearBagData;
	private ArrayList<DataSwap> accessoriesData;
	private ArrayList<DataSwap> oemDcsData;
	private DataBaseHelper databaseHelper;

	/**
	 * Initializes the database helper.
	 */
	public SQLDiveGearBag(Context context) {
		// The base class is set up first; the helper created on the next line serves every read
		// and the writes that go through databaseHelper.
		super(context);
		databaseHelper = new DataBaseHelper(context); // initialize connect
														// database
	}

	/**
	 * Returns one DataSwap per oem_dcs_properties row with all its columns as strings, or an empty
	 * list when the table has no rows.
	 */
	public ArrayList<DataSwap> getAllOEM_DCS() {
		oemDcsData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAll_OEM_DCS, null);
		// The count check only skips the loop on an empty result; the cursor is still closed
		// below.
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				oemDcsData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return oemDcsData;
	}
	/**
	 * The local list shadows the mData field. Column 0 is the only column of the DISTINCT query,
	 * so the result is the sorted list of non-empty manufacturer names.
	 */
	public ArrayList<String> getAllOEM_DCS_MANUFAC() {
		ArrayList<String> mData = new ArrayList<String>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlManuFac, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				mData.add(csr.getString(0));
			}
		}
		if (csr != null) {
			csr.close();
		}
		return mData;
	}
	/**
	 * String.valueOf turns a null argument into the text "null", so the query then looks for a
	 * manufacturer literally named that, without throwing. Rows come back ordered by model name.
	 */
	public ArrayList<DataSwap> getAllOEM_DCS_ByManufactory(String manufactoryName) {
		oemDcsData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlSelectbyManuFac, new String[] { String.valueOf(manufactoryName) });
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				oemDcsData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return oemDcsData;
	}
	/**
	 * Returns 1 as soon as one row matches and -1 otherwise. Example: manufactory "abc" is bound
	 * as "%abc%", so a stored "Xabc Ltd" with the same model name counts as a duplicate.
	 */
	public int checkDuplicateComputer(String computerName, String manufactory) {
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(sqlCheckDupName,
				new String[] { computerName, "%" + manufactory + "%" });
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				csr.close();
				return 1;
			}
		}
		if (csr != null) {
			csr.close();
		}
		return -1;
	}
	/**
	 * MODELID comes from the caller rather than being generated here. The result is the new row
	 * id, or -1 when the insert fails.
	 */
	public long insertComputer(String modelid,String modelNameTf,String manufactureTf) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("MODELID", modelid);
		initialValues.put("MODELNAME", modelNameTf);
		initialValues.put("MANUFACTURING", manufactureTf);
		
		long insertID = databaseHelper.getWritableDatabase().insert(
				"oem_dcs_properties", null, initialValues);
		return insertID;
	}

	/**
	 * Only the name and the manufacturer change; the row is found by its MODELID. The int row
	 * count from update is widened to long.
	 */
	public long updateComputer( String modelid ,String modelNameTf,
            String manufactureTf) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("MODELNAME", modelNameTf); 
		initialValues.put("MANUFACTURING", manufactureTf);

		return getWritableDatabase().update("oem_dcs_properties", initialValues,"MODELID=?", new String[] { modelid });
	}

	/**
	 * Removes the model row, then unlinks the dives that used it. delete returns a row count of
	 * zero or more, so the DIVEDATA step runs on every call, even when no model row matched.
	 */
	public long deleteComputer(String modelID)
	{
		long  deleteID = getWritableDatabase().delete("oem_dcs_properties","MODELID=?",new String[]{modelID});
		
		if(deleteID > -1){
			ContentValues updateData = new ContentValues();
			// Dives that pointed at the removed model get the MODELID "-1" instead.
			updateData.put("MODELID", "-1");
			getWritableDatabase().update("DIVEDATA",updateData ,"MODELID=?", new String[] { modelID });
		}
		return deleteID;
	}
	/**
	 * Upserts the photo path: the existing row for this image id is updated when the lookup finds
	 * one, otherwise a new row is inserted. The cursor is closed after either write.
	 */
	public void insertPhotoComputer(String path,String imageId)
	{
		Cursor csrPhoto = databaseHelper.getReadableDatabase().rawQuery(String.format(sqlSelectPhoto, imageId), null);
		if (csrPhoto != null && csrPhoto.getCount() != 0) {
			ContentValues updateData = new ContentValues();
			updateData.put("PATH", path);
			getWritableDatabase().update("photos",updateData,"IMAGEID=?", new String[] { imageId });
			
		}
		else
		{
			ContentValues insertValues = new ContentValues();
			insertValues.put("PATH", path);
			insertValues.put("IMAGEID", imageId);
			getWritableDatabase().insert("photos",null,insertValues);
		}
		csrPhoto.close();
		
		
	}
	/**
	 * Returns the path column of the last matching row, or null when the image id has no photo
	 * row.
	 */
	public String selectPhotoComputer(String imageId){
		String strSelect = null;
		Cursor csrPhoto = databaseHelper.getReadableDatabase().rawQuery(
				String.format(sqlSelectPhoto, imageId), null);
		
		if (csrPhoto != null && csrPhoto.getCount() != 0) {
			while (csrPhoto.moveToNext()) {
				strSelect=csrPhoto.getString(0);
			}
			
		}
		if (csrPhoto != null) {
			csrPhoto.close();
		}
		return  strSelect;
	}
	/**
	 * Returns every gears row, one DataSwap each, with its columns as strings.
	 */
	public ArrayList<DataSwap> getAllGearBag() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllGear, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Gives back a single DataSwap. If several rows share the name, the last row's map replaces
	 * the earlier ones. With no match, setmData is never called on it. Example: my "reef" bag is
	 * looked up as my 'reef' bag.
	 */
	public DataSwap getGearBagByName(String where) {
		String strQuery = where.replace("\"", "'");
		DataSwap data = new DataSwap();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryGearByName, new String[] { strQuery });
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return data;
	}

	/**
	 * Double quotes become single quotes before storing, the same conversion the name lookups
	 * apply. The result is the new row id, or -1 on failure.
	 */
	public long insertGearBag(String gearBagName) {
		String strQuery = gearBagName.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put("Name", strQuery);
		long insertID = databaseHelper.getWritableDatabase().insert("gears",
				null, initialValues);
		return insertID;
	}

	/**
	 * Matches on the Name column despite the parameter's name. No quote conversion happens here,
	 * so a name holding double quotes must arrive already converted. Returns the number of rows
	 * removed.
	 */
	public long deleteGearBag(String id) {
		long deleteID = getWritableDatabase().delete("gears", "Name=?",
				new String[] { id });
		return deleteID;
	}

	/**
	 * Only the old name used as the key is quote-converted; the new name in data is stored exactly
	 * as passed. Returns the number of rows changed.
	 */
	public int UpdateGearBag(String name, String data) {
		int updateID = 0;
		String strQuery = name.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put("Name", data);
		updateID = getWritableDatabase().update("gears", initialValues,
				"Name=?", new String[] { strQuery });
		return updateID;
	}

	/**
	 * Same 1 / -1 convention as the other duplicate checks, after the same quote conversion.
	 */
	public int checkDuplicateGearBag(String gearName) {
		String strQuery = gearName.replace("\"", "'");
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryGearByName, new String[] { strQuery });
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				csr.close();
				return 1;
			}
		}
		if (csr != null) {
			csr.close();
		}
		return -1;
	}

	/**
	 * The caller supplies the column to set as well as its value; the row is picked by its
	 * quote-converted Name.
	 */
	public int UpdateDataGears(String fieldUpdate, String dataUpdate, String whereCondition) {
		int updateID = 0;
		String strQuery = whereCondition.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(fieldUpdate, dataUpdate);
		updateID = getWritableDatabase().update("gears", initialValues,
				"Name=?", new String[] { strQuery });
		return updateID;
	}

	/**
	 * Sets one caller-named column on the dive row whose DIVEID equals whereCondition after quote
	 * conversion.
	 */
	public int UpdateDiveDataGears(String fieldUpdate, String dataUpdate, String whereCondition) {
		int updateID = 0;
		String strQuery = whereCondition.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(fieldUpdate, dataUpdate);
		updateID = getWritableDatabase().update("DIVEDATA", initialValues,
				"DIVEID=?", new String[] { strQuery });
		return updateID;
	}

	/**
	 * Matches on GEAR rather than DIVEID, so every dive row whose GEAR equals the converted value
	 * is updated at once.
	 */
	public int UpdateDiveDataGears_(String fieldUpdate, String dataUpdate, String whereCondition) {
		int updateID = 0;
		String strQuery = whereCondition.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put(fieldUpdate, dataUpdate);
		updateID = getWritableDatabase().update("DIVEDATA", initialValues,
				"GEAR=?", new String[] { strQuery });
		return updateID;
	}
	/**
	 * Inserts into any caller-named table that has a Name column; unlike insertGearBag, the name
	 * is stored without quote conversion.
	 */
	public long insertDataAnother(String tableName, String gearBagName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Name", gearBagName);
		long insertID = databaseHelper.getWritableDatabase().insert(tableName,
				null, initialValues);
		return insertID;
	}

	/**
	 * Deletes the rows of the given table whose Name equals id exactly, and returns how many were
	 * removed.
	 */
	public long deleteDataAnother(String tableName, String id) {
		long deleteID = getWritableDatabase().delete(tableName, "Name=?",
				new String[] { id });
		return deleteID;
	}

	/**
	 * Renames the rows whose Name equals name in the given table, with neither value
	 * quote-converted.
	 */
	public int UpdateDataAnother(String tableName, String name, String data) {
		int updateID = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("Name", data);
		updateID = getWritableDatabase().update(tableName, initialValues,
				"Name=?", new String[] { name });
		return updateID;
	}
	
	/**
	 * Sets the Units column of the gears row found by an exact, unconverted Name.
	 */
	public int UpdateDataUnits(String name, String data){
		int updateID = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("Units", data);
		updateID = getWritableDatabase().update("gears", initialValues,
				"Name=?", new String[] { name });
		return updateID;
	}

	/**
	 * This reader and the category readers below repeat the same row-to-map loop; only the table
	 * changes, and every call replaces the gearBagData field with a new list.
	 */
	public ArrayList<DataSwap> getAllRegulators() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllRegulator, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the altairsource table.
	 */
	public ArrayList<DataSwap> getAllAir() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllAir, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the bcs table.
	 */
	public ArrayList<DataSwap> getAllBC() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllBC, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the gauges table.
	 */
	public ArrayList<DataSwap> getAllGauge() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllGauge, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the suits table.
	 */
	public ArrayList<DataSwap> getAllSuite() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllSuite, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the boots table.
	 */
	public ArrayList<DataSwap> getAllBoots() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllBoots, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the gloves table.
	 */
	public ArrayList<DataSwap> getAllGloves() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllGloves, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the hoods table.
	 */
	public ArrayList<DataSwap> getAllHood() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllHood, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the masks table.
	 */
	public ArrayList<DataSwap> getAllMask() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllMask, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the snorkels table.
	 */
	public ArrayList<DataSwap> getAllSnorkel() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllSnorkel, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Reads the fins table.
	 */
	public ArrayList<DataSwap> getAllFins() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllFins, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}

	/**
	 * Lists every accessory in accessorydata, whether or not any dive is linked to it.
	 */
	public ArrayList<DataSwap> getAllAccessories() {
		gearBagData = new ArrayList<DataSwap>();
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryAllAccessories, null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				gearBagData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return gearBagData;
	}
	/**
	 * Returns 1 when an accessory with the quote-converted name exists, otherwise -1.
	 */
	public int checkDuplicateAccessory(String accessoriesName) {
		String strQuery = accessoriesName.replace("\"", "'");
		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				sqlQueryCheckDuplicateAccessories, new String[] { strQuery });
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				csr.close();
				return 1;
			}
		}
		if (csr != null) {
			csr.close();
		}
		return -1;
	}
	/**
	 * Stores the quote-converted name, so later duplicate checks on the same input find it. The
	 * result is the new row id, or -1.
	 */
	public long insertAccessories(String accessoriesName)
	{
		String strQuery = accessoriesName.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put("ACCESSORY", strQuery);
		long insertID = databaseHelper.getWritableDatabase().insert("accessorydata",
				null, initialValues);
		return insertID;
	}
	/**
	 * Fills its own accessoriesData list, so calling it leaves gearBagData untouched. Each map
	 * carries the joined accessorydata columns plus rowid.
	 */
	public ArrayList<DataSwap> getDiveAccessories(String diveId) {
		accessoriesData = new ArrayList<DataSwap>();

		Cursor csr = databaseHelper.getReadableDatabase().rawQuery(
				String.format(sqlQueryDiveAccessories,diveId), null);
		if (csr != null && csr.getCount() != 0) {
			while (csr.moveToNext()) {
				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				for (int i = 0; i < csr.getColumnCount(); i++) {

					mData.put(csr.getColumnName(i), csr.getString(i));

				}
				data.setmData(mData);
				accessoriesData.add(data);
			}
		}
		if (csr != null) {
			csr.close();
		}
		return accessoriesData;
	}
	
	/**
	 * Adds one link row pairing an accessory with a dive; nothing here checks for an existing
	 * identical link first.
	 */
	public long insertDiveAccessories(String accessoriesID,String diveID)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("ACCESSORYID", accessoriesID);
		initialValues.put("DIVEID", diveID);
		long insertID = databaseHelper.getWritableDatabase().insert("accessory",
				null, initialValues);
		return insertID;
	}
	/**
	 * The new name is quote-converted, but the old name in where is matched exactly as given.
	 * Returns the number of rows renamed.
	 */
	public long updateAccessoriesData(String accessoriesName,String where)
	{
		String strQuery = accessoriesName.replace("\"", "'");
		ContentValues initialValues = new ContentValues();
		initialValues.put("ACCESSORY", strQuery);
		long update = getWritableDatabase().update("accessorydata", initialValues,
				"ACCESSORY=?", new String[] { where });
		return update;
	}
	/**
	 * Removes only the link for this accessory and dive pair; the accessory itself stays in
	 * accessorydata.
	 */
	public long deleteDiveAccessories(String accessoriesID,String diveID) {
		long deleteID = databaseHelper.getWritableDatabase().delete("accessory", "ACCESSORYID=? And DIVEID=?",
				new String[] { accessoriesID,diveID });
		return deleteID;
	}
	/**
	 * Deletes accessories by exact name; link rows in the accessory table are not touched here.
	 */
	public long deleteAccessoryData(String nameDel) {
		return getWritableDatabase().delete("accessorydata","ACCESSORY=?",new String[]{nameDel});
	}
	/**
	 * Closes through the base class's closeDatabase.
	 */
	public void finish() {
		this.closeDatabase();
	}

}
