/*
 * Stores and reads a dive's videos using two tables: VIDEOS holds each PATH, and VIDEOSDETAILS
 * links a video's rowid (VIDEOSID) to a DIVEID with an ORDNO. insertVideo adds a path and
 * insertVideosDetails adds a link row. findRowID turns a path back into the rowid that deleteVideo
 * takes, and deleteVideo also removes that video's link rows. Cursors are closed after each read,
 * and finish closes the database through the base class.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLDiveVideo extends DBAbstractAction {
	private String 								mDiveId;
	private ArrayList<HashMap<String, String>> 	videosPath;
	private HashMap<String, String> 			mData;
	private static final String                 TABLE_VIDEOS_DETAILS	   = "VIDEOSDETAILS";
	private static final String                 VIDEOID	               = "VIDEOSID";
	private static final String                 ROWID	               = "ROWID";
	private static final String                 TABLE_VIDEOS	   		   = "VIDEOS";
	private static final String                 PATH	   		           = "PATH";
	

	/**
	 * Only link rows for the bound dive id are kept. GROUP BY path shows a video linked more than
	 * once as a single row, with SQLite choosing which row fills the other columns.
	 */
	private String 								sqlQueryVideo= "select * from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = ? group by path";
	
	private String 								SqlFindRowId  = "select rowid from videos where path = ?";
	public SQLDiveVideo(Context context, String diveID) {
		super(context);
		this.mDiveId	   = diveID;
	}
	/**
	 * The dive comes from the mDiveId field set in the constructor, and each row becomes a
	 * separate map in the returned list. The list is empty when nothing matches.
	 */
	public ArrayList<HashMap<String, String>> getVideo(){
		videosPath = new ArrayList<HashMap<String,String>>();
		Cursor cursor = getReadableDatabase().rawQuery(sqlQueryVideo, new String[]{mDiveId});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Columns with the same name in both tables collapse to one key, and the later
					// column wins.
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				videosPath.add(mData);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return videosPath;
	}
	
	public long insertVideo(String path){
		ContentValues	initialValues = new ContentValues();
		initialValues.put(PATH,	path);
        // Returns the new rowid, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(TABLE_VIDEOS, null, initialValues);
		
	}
	
	public long insertVideosDetails(String diveID, String videoID, String ordno){
		ContentValues	initialValues = new ContentValues();
		initialValues.put("DIVEID", diveID);
		initialValues.put("VIDEOSID", videoID);
		initialValues.put("ORDNO", ordno);
        return getWritableDatabase().insert(TABLE_VIDEOS_DETAILS, null, initialValues);
	}
	public String findRowID(String path){
		String rowId = new String();
		// Exact path match. The last matching rowid wins, and the result is an empty
		// string when none match.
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
	public int deleteVideo(String rowID){
		String whereClause =ROWID+"=?";
		String[] whereArgs = new String[]{rowID};
		int delete = getWritableDatabase().delete(TABLE_VIDEOS, whereClause, whereArgs);
		//when delete from videos, also delete from videosdetails
		deleteVideoDetails(rowID);
		// The returned count covers VIDEOS only, not the link rows deleted just before.
		return delete;
	}
	public int deleteVideoDetails(String rowID){
		String whereClause =VIDEOID+"=?";
		String[] whereArgs = new String[]{rowID};
		// Deletes every VIDEOSDETAILS row for the video id, across all dives.
		return getWritableDatabase().delete(TABLE_VIDEOS_DETAILS, whereClause, whereArgs);
	}
	public void finish() {
		closeDatabase();
	}
}
