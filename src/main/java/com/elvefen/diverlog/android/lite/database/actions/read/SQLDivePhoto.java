/*
 * Stores and reads a dive's photos using two tables: PHOTOS holds each photo's PATH and Caption,
 * and PHOTOSDETAILS links a photo's rowid (photosid) to a DIVEID with an ORDNO. insertPhoto adds a
 * path and insertPhotosDetails adds a link row. findRowID turns a path back into the rowid that
 * updateCaption and deletePhoto take. deletePhoto also removes the link rows for that id. Every
 * query closes its cursor, and finish closes the database through the base class.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDivePhoto extends DBAbstractAction {

	private String 								mDiveId;
	private ArrayList<HashMap<String, String>> 	photosPath;
	private HashMap<String, String> 			mData;
	
	private static final String                 TABLE_PHOTOS	   = "PHOTOS";
	private static final String                 TABLE_PHOTOS_DETAILS	   = "PHOTOSDETAILS";
	private static final String                 PATH	   		   = "PATH";
	private static final String                 CAPTION	   	   = "Caption";
	private static final String                 PHOTOID	   	   = "photosid";
	private static final String                 ROWID	   	       = "rowid";
	
	/**
	 * The join keeps only link rows for the bound dive id. GROUP BY path folds a photo linked to
	 * that dive more than once into one row, and SQLite picks which linked row supplies the other
	 * columns.
	 */
	private String 								sqlQueryPhotos= "select * from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = ? group by path";
	private String 								SqlFindRowId  = "select rowid from photos where path = ?";
	public SQLDivePhoto(Context context, String diveID) {
		super(context);
		this.mDiveId	   = diveID;
	}
	
	/**
	 * The dive is chosen by the parameter, not by the mDiveId field set in the constructor. Each
	 * result row becomes its own map of column name to string value, and the list is empty when
	 * nothing matches.
	 */
	public ArrayList<HashMap<String, String>> getPhoto(String mDiveId){
		photosPath = new ArrayList<HashMap<String,String>>();
		Cursor cursor = getReadableDatabase().rawQuery(sqlQueryPhotos, new String[]{mDiveId});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// If two columns of the join share a name, the later column's value replaces
					// the earlier one in the map.
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				photosPath.add(mData);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return photosPath;
	}
	
	public long insertPhoto(String path){
		ContentValues	initialValues = new ContentValues();
		initialValues.put(PATH,	path);
        // SQLiteDatabase.insert returns the new rowid, or -1 if the insert fails.
        return getWritableDatabase().insert(TABLE_PHOTOS, null, initialValues);
	}
	
	public long insertPhotosDetails(String diveID, String photoID, String ordno){
		ContentValues	initialValues = new ContentValues();
		initialValues.put("DIVEID", diveID);
		initialValues.put("PHOTOSID", photoID);
		initialValues.put("ORDNO", ordno);
        return getWritableDatabase().insert(TABLE_PHOTOS_DETAILS, null, initialValues);
	}
	
	public String findRowID(String path){
		String rowId = new String();
		// The path must match exactly. If several rows match, the last one read wins. The result
		// is an empty string when none match.
		Cursor cursor = getReadableDatabase().rawQuery(SqlFindRowId, new String[]{String.valueOf(path)});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				rowId = cursor.getString(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return rowId;
	}
	
	public int updateCaption(String mString, String rowid){
		ContentValues	initialValues = new ContentValues();
		initialValues.put(SQLDivePhoto.CAPTION,	mString);
		// Returns the number of rows changed, so 0 means no photo has that rowid.
		return getWritableDatabase().update(TABLE_PHOTOS, initialValues, ROWID+"=?", new String[]{rowid});
	}
	
	public int deletePhoto(String rowID){
		String whereClause =ROWID+"=?";
		String[] whereArgs = new String[]{rowID};
		int delete = getWritableDatabase().delete(TABLE_PHOTOS, whereClause, whereArgs);
		//when delete from photos, also delete from photosdetail
		deletePhotoDetails(rowID);
		// Only the PHOTOS count is returned; link rows removed by deletePhotoDetails are not
		// counted.
		return delete;
	}
	
	public int deletePhotoDetails(String rowID){
		String whereClause =PHOTOID+"=?";
		String[] whereArgs = new String[]{rowID};
		// Removes every link row for the photo, whichever dives it was attached to.
		return getWritableDatabase().delete(TABLE_PHOTOS_DETAILS, whereClause, whereArgs);
	}
	
	public void finish() {
		closeDatabase();
	}

}
