/*
 * Opens a writable database through DataBaseHelper as soon as an instance is built, so the
 * connection exists before any subclass work starts. execute runs the doStart hook and then the
 * subclass's doExecute, which reaches the connection through getDB. Closing the database and
 * helper happens only when a subclass calls finish itself.
 */
package com.elvefen.diverlog.android.lite.database.actions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;

public abstract class AbstractAction {

	private SQLiteDatabase db;
	private DataBaseHelper databaseHelper;
	private Context context;
	
	public AbstractAction(Context context) {
		databaseHelper = new DataBaseHelper(context);
		db = databaseHelper.getWritableDatabase();
		this.context = context;
	}
	
	public void execute() {
		doStart();
		doExecute();
	}
	
	protected abstract void doExecute();
	
	protected SQLiteDatabase getDB() {
		return db;
	}
	
	protected void finish() {
		db.close();
		databaseHelper.close();
	}
	
	protected void doStart() {}
	
	protected void doFinish() {}

    public Context getContext() {
        return context;
    }
}
