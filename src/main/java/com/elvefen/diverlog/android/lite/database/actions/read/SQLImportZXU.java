/*
 * Gives import code direct access to the database: callers pass whole SQL statements with or
 * without bound arguments, run raw queries, or insert ContentValues into any named table.
 * doExecuteUpdateStatus writes an update flag into the is_update table and, for a value of 1,
 * calls Utilities.exportDB first.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class SQLImportZXU extends DBAbstractAction{
	
	/**
	 * The %s takes a DIVEID through String.format, so the value becomes part of the SQL text
	 * rather than a bound argument.
	 */
	public static String SQLDel_Accessory           = "DELETE FROM accessory WHERE DIVEID = %s";

	public SQLImportZXU(Context context) {
		super(context);
	}
	
	public void excuteUpdate(String sql, ArrayList<String> argumentsInArray){
		// The list's values bind to the ? placeholders in order, so the list must have one entry
		// per placeholder.
		getWritableDatabase().execSQL(sql, argumentsInArray.toArray());
	}
	
	public void excuteUpdate(String sql){
		getWritableDatabase().execSQL(sql);
	}
	
	public Cursor rawQuery(String sql){
		// The caller receives an open cursor and must close it.
		return getReadableDatabase().rawQuery(sql, null);
	}
	
	public long insertDiveData(String table, ContentValues value){
        return getWritableDatabase().insert(table, null, value);
	}
	public int doExecuteUpdateStatus(int id, int update){
		if (update	== 1) {
			// Runs before the status row is written, and only when update equals 1.
			Utilities.exportDB();
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put("update_status", update);
		// The id is joined into the where text, and the result is the number of is_update rows
		// changed.
		return getWritableDatabase().update("is_update", initialValues, "id=".concat(String.valueOf(id)), null);
	}
	@Override
	protected void closeDatabase() {
		// Adds nothing to the base behaviour and keeps the method protected.
		super.closeDatabase();
	}
}
