/*
 * Manages the category list and the links between dives and categories. doExecute reads all
 * categories ordered by id and closes the database, and getCategorydata returns the result. The
 * other methods create, rename and delete categories and check or add rows in DIVEDATA_CATEGORIES,
 * leaving closing to finish.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.CategoryData;

import java.util.ArrayList;

public class SQLCategorydata extends DBAbstractAction {
	
	private ArrayList<CategoryData> cateDataList;
	
	private static final String TABLE_CATEGORY = "CATEGORIES";
	private static final String CATEGORY_ID = "CATEGORY_ID";
	private static final String CATEGORY_NAME = "CATEGORY_NAME";
	
	private static final String DIVEDATA_CATEGORIES = "DIVEDATA_CATEGORIES";
	private static final String DIVEDATA_CATEGORIES_CATEGORYID = "CATEGORY_ID";
	private static final String DIVEDATA_CATEGORIES_DIVEID = "DIVEID";
	
	
	/**
	 * Rows are read by position, so this relies on CATEGORY_ID and CATEGORY_NAME being the first
	 * two table columns.
	 */
	private String sqlQuerySelect = "SELECT * FROM CATEGORIES ORDER BY CATEGORY_ID ASC";

	public SQLCategorydata(Context context) {
		super(context);
		cateDataList = new ArrayList<CategoryData>();
	}
	
	/**
	 * The list is rebuilt on each call, so repeated reads do not duplicate entries.
	 */
	public void doExecute() {
		cateDataList = new ArrayList<CategoryData>();
		
		Cursor cursor = this.getReadableDatabase().rawQuery(sqlQuerySelect, null);
		
	    if ((cursor != null) && (cursor.getCount() != 0))
	    {
	        while (cursor.moveToNext())
	        {
	        	final CategoryData data = new CategoryData(cursor.getString(0), cursor.getString(1));
	        	cateDataList.add(data);
	        }
	    }
	    if (cursor != null) cursor.close();
	    this.closeDatabase();
	}
	
	public ArrayList<CategoryData> getCategorydata()
	{
		return cateDataList;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long doExecuteCreate(String CategoryName)
	{
		long rs = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put(CATEGORY_NAME, CategoryName);

		rs = this.getWritableDatabase().insert(TABLE_CATEGORY, null, initialValues);

		return rs;
	}
	
	public int doExecuteUpdate(String cateID,String cateName)
	{
		int rs = 0;

		ContentValues initialValues = new ContentValues();
		initialValues.put(CATEGORY_NAME, cateName);

		rs = this.getWritableDatabase().update(TABLE_CATEGORY, initialValues, CATEGORY_ID + "=?",
				new String[] { cateID });

		return rs;
	}
	
	public void finish()
	{
		this.closeDatabase();
	}
	
	/**
	 * Returns only the number of categories removed; the dive links for that category are deleted
	 * afterwards and their count is not returned.
	 */
	public int doExecuteDelete(String CategoryId)
	{
		int rs=1;
		rs = this.getWritableDatabase().delete(TABLE_CATEGORY, CATEGORY_ID + "=?", new String[] { CategoryId });
		this.getWritableDatabase().delete(DIVEDATA_CATEGORIES, DIVEDATA_CATEGORIES_CATEGORYID + "=?", new String[] { CategoryId });
		return rs;
	}
	
	/**
	 * 
	 * @param diveID
	 * @param categoryID
	 * @return int, number of record found in db
	 */
	public int doExecuteCheckDiveExist(String diveID,String categoryID){
		int rs = 0;
		Cursor cursor = this.getReadableDatabase().rawQuery("SELECT * FROM " + DIVEDATA_CATEGORIES + " WHERE " + DIVEDATA_CATEGORIES_DIVEID + "=? AND " + DIVEDATA_CATEGORIES_CATEGORYID + "=?", new String[] { diveID, categoryID });

		try {
			if (cursor.getCount() > 0)
				rs = cursor.getCount();
		} finally {
			cursor.close();
		}

		return rs;
	}
	
	/**
	 * Inserts without checking for an existing link; doExecuteCheckDiveExist can be called first
	 * to avoid adding a duplicate.
	 */
	public long doExecuteInsertDive(String diveID, String categoryID){
		long newId = 0;

		ContentValues initialValues = new ContentValues();
		initialValues.put(DIVEDATA_CATEGORIES_DIVEID, diveID);
		initialValues.put(DIVEDATA_CATEGORIES_CATEGORYID, categoryID);

		// Inserting Row
		newId = this.getWritableDatabase().insert(DIVEDATA_CATEGORIES, null, initialValues);

		return newId;
	}

}
