package com.elvefen.diverlog.android.lite.database.actions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;

/**
 * Base of the SQL* action classes. Each instance keeps one DataBaseHelper and hands out its
 * database. closeDatabase() closes it, and the next getReadableDatabase() or
 * getWritableDatabase() opens it again, so an action can still be used after closing.
 */
public abstract class DBAbstractAction {

	private DataBaseHelper databaseHelper;

	public DBAbstractAction(Context context) {
		databaseHelper = new DataBaseHelper(context);
	}

	/**
	 * Does nothing here; actions that load data override it.
	 */
	public void doExecute() {}

	public void finish() {
		closeDatabase();
	}

	/**
	 * The helper returns the same open database for reading and writing.
	 */
	protected SQLiteDatabase getReadableDatabase() {
		return databaseHelper.getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return databaseHelper.getWritableDatabase();
	}

	protected void closeDatabase() {
		databaseHelper.close();
	}
}
