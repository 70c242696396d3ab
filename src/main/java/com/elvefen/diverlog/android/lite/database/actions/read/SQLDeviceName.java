/*
 * Keeps device names and their aliases in the DEVICES_NAME table. doExecute loads every row into a
 * list that getDeviceName then returns, so getDeviceName gives an empty list until doExecute has
 * run. doExecuteCreate works as an upsert: doCheckExistRealName finds an existing row ID, then
 * doExecuteUpdate changes that row's alias, or else a new row is inserted.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;

import java.util.ArrayList;

public class SQLDeviceName extends DBAbstractAction {

    private static final String TABLE_DEVICE = "DEVICES_NAME";
    private static final String ID_DEVICE = "ID";
    private static final String REALNAME_DEVICE = "REALNAME";
    private static final String ALIASNAME_DEVICE = "ALIASNAME";

    private String sqlQuerySelect = "SELECT * FROM DEVICES_NAME";
    private ArrayList<DeviceName> deviceNameList = new ArrayList<>();
    public SQLDeviceName(Context context) {
        super(context);
    }


    /**
     * Any failure of the first query leads to creating the table if it is missing and running the
     * query again. Fields are read by position: 0 and 1 are realname and aliasname in the table
     * created here.
     */
    public void doExecute() {

        deviceNameList = new ArrayList<DeviceName>();
        Cursor cursor;
        try {
            cursor = getReadableDatabase().rawQuery(sqlQuerySelect, null);

            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    DeviceName data = new DeviceName(cursor.getString(0), cursor.getString(1));
                    deviceNameList.add(data);
                }
            }
            if (cursor != null) {
                cursor.close();
            } //close cursor

        } catch (Exception e) {
            String sqlDevicesName = "CREATE TABLE IF NOT EXISTS 'devices_name' ('realname'\tVARCHAR NOT NULL,'aliasname'\tVARCHAR NOT NULL,'id'\tINTEGER NOT NULL UNIQUE,PRIMARY KEY(id));";
            getReadableDatabase().execSQL(sqlDevicesName);

            cursor = getReadableDatabase().rawQuery(sqlQuerySelect, null);

            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    DeviceName data = new DeviceName(cursor.getString(0), cursor.getString(1));
                    deviceNameList.add(data);
                }
            }
            if (cursor != null) {
                cursor.close();
            } //close cursor
        }

        // Closes the database on both paths, so later writes must reopen it through the base
        // class.
        closeDatabase();
    }

    public ArrayList<DeviceName> getDeviceName() {
        return deviceNameList;
    }

    /**
     * The return value depends on the path taken: a row count from doExecuteUpdate, or the new row
     * ID (or -1) from insert.
     */
    public long doExecuteCreate(String realName, String aliaName) {
        long insert;
        ContentValues initialValues = new ContentValues();
        initialValues.put(REALNAME_DEVICE, realName);
        initialValues.put(ALIASNAME_DEVICE, aliaName);
        // Looks for realName in the ALIASNAME column; a result of 0 means no row was found.
        int idDup = doCheckExistRealName(realName);

        if (idDup > 0) {
            insert = doExecuteUpdate(idDup, aliaName);
        } else {
            insert = getWritableDatabase().insert(TABLE_DEVICE, null, initialValues);
        }

        return insert;
    }

    public int doExecuteUpdate(int idDup, String aliaName) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(ALIASNAME_DEVICE, aliaName);

        int update = getWritableDatabase().update(TABLE_DEVICE, initialValues, ID_DEVICE + " = ?", new String[]{String.valueOf(idDup)});

        return update;
    }

    public void finish() {
        closeDatabase();
    }

    /**
     * True only when some row matches both the real name and the alias exactly.
     */
    public boolean doExecuteCheckExist(String realName, String aliaName) {
        boolean isExist = false;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + ID_DEVICE + " FROM " + TABLE_DEVICE + " WHERE " + REALNAME_DEVICE + "=? AND " + ALIASNAME_DEVICE + "=?", new String[]{String.valueOf(realName), String.valueOf(aliaName)});
        if (cursor.getCount() > 0) {
            isExist = true;
        }
        cursor.close();

        return isExist;
    }

    /**
     * Returns the ID of the last row whose ALIASNAME equals the argument, or 0 when there is none.
     */
    public int doCheckExistRealName(String aliaName) {
        int id = 0;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + ID_DEVICE + " FROM " + TABLE_DEVICE + " WHERE " + ALIASNAME_DEVICE + "= ?", new String[]{String.valueOf(aliaName)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Only ID is selected, so this loop parses that single column.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    id = Integer.parseInt(cursor.getString(i));
                }
            }

        }
        cursor.close();

        return id;
    }
}
