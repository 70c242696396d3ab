/*
 * Manages the diver's certification records in the licenses table and checks userinfo for a user
 * of a given type. Reads and certification inserts go through a DataBaseHelper created in the
 * constructor. Deletes and certification updates go through the base class's getWritableDatabase.
 * getAllPersonalCertification turns each licenses row into a CertificationInfo, and
 * actionCertification writes one row from separate string values.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;

import java.util.ArrayList;

public class SQLPersonal extends DBAbstractAction {

	private String 								sqlQueryAll= "SELECT * FROM userinfo WHERE USERTYPE = ? ";
	private String 								sqlQueryAllLicenses= "SELECT * FROM licenses";
	private static final String                 TABLE_USER_INFO = "userinfo";
	private static final String                 TABLE_CERTIFICATE_INFO = "licenses";
	private static final String                 ID = "ID";
	private DataBaseHelper databaseHelper;
	/**
	 * Replaced on each getAllPersonalCertification call, so it holds only the latest result.
	 */
	private ArrayList<CertificationInfo> certs = new ArrayList<CertificationInfo>();
	
	public SQLPersonal(Context context) {
		super(context);
		this.databaseHelper = new DataBaseHelper(context);
	}

	public ArrayList<CertificationInfo> getAllPersonalCertification(){
		certs = new ArrayList<CertificationInfo>();
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sqlQueryAllLicenses, null);
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				CertificationInfo cert = new CertificationInfo();
				// Columns are looked up by name, so their order in licenses doesn't matter. DATES
				// goes to setDate and CERTNO goes to setCert_no.
				cert.setId(cursor.getString(cursor.getColumnIndex("ID")));
				cert.setUserid(cursor.getString(cursor.getColumnIndex("USERID")));
				cert.setImagepath(cursor.getString(cursor.getColumnIndex("imagepath")));
				cert.setImagepathfront(cursor.getString(cursor.getColumnIndex("imagepathfront")));
				cert.setImagepathback(cursor.getString(cursor.getColumnIndex("imagepathback")));
				cert.setDate(cursor.getString(cursor.getColumnIndex("DATES")));
				cert.setLevels(cursor.getString(cursor.getColumnIndex("LEVELS")));
				cert.setAgency(cursor.getString(cursor.getColumnIndex("AGENCY")));
				cert.setInstructor(cursor.getString(cursor.getColumnIndex("INSTRUCTOR")));
				cert.setCert_no(cursor.getString(cursor.getColumnIndex("CERTNO")));
				certs.add(cert);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return certs;
	}
	
	/**
	 * Returns 1 when at least one userinfo row has USERTYPE equal to type, otherwise -1. The loop
	 * stops after the first row.
	 */
	public int checkPersonalUser(String type){
		int ret = -1;
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(sqlQueryAll, new String[]{type});
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				ret = 1;
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	
	//====================================== Delete Certification from the list ================================
	public int deleteCertificationDetail(String rowID){
		String whereClause =ID+"=?";
		String[] whereArgs = new String[]{rowID};
		// Returns the number of rows deleted, which is 0 when no licence has that ID.
		return getWritableDatabase().delete(TABLE_CERTIFICATE_INFO, whereClause, whereArgs);
	}
	
	//=============================== Insert or Update Certification ================================
	
	public long actionCertification(String key, String condition, String dates, String levels, String agency, String instructor, String certno, String imagepath, String imagepathfront, String imagepathback){
		ContentValues initialValues = new ContentValues();
		long result;
		initialValues.put("DATES" , dates);
		initialValues.put("LEVELS" , levels);
		initialValues.put("AGENCY" , agency);
		initialValues.put("INSTRUCTOR" , instructor);
		initialValues.put("CERTNO" , certno);
		initialValues.put("imagepath" , imagepath);
		initialValues.put("imagepathfront" , imagepathfront);
		initialValues.put("imagepathback" , imagepathback);
		// Only the exact string "INSERT" adds a row, and the result is then the new rowid or -1.
		// Any other key updates the row whose ID equals condition, and the result is then the
		// number of rows changed. A null key throws NullPointerException here. USERID is not among
		// the values written.
		if (key.equals("INSERT")) {
			result = databaseHelper.getWritableDatabase().insert(TABLE_CERTIFICATE_INFO, null, initialValues);
		}else {
			result =  getWritableDatabase().update(TABLE_CERTIFICATE_INFO, initialValues, ID+"=?", new String[]{condition});
		}
		return  result;
	}
}
