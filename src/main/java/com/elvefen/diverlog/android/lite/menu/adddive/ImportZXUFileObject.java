package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImportZXUFileObject {
	private static String TAG = "IMPORT_ZXU_FILE";

	public enum IMPORTTYPE {NORMAL, CUSTOM, OVERWRITE};

	String stringtmp;

	Boolean isOldZxu = true;

    private SQLImportZXU sqlImportZXU;

	int DCRIRID, unit;

	String DIVEDATE, DIVETIME, MANUFACTURING;
	Boolean hasDeleteDiveData;

	ContentValues DIVEDATA = new ContentValues();
	ContentValues DC_SETTINGS = new ContentValues();
	ContentValues DIVE_DC_SETTINGS = new ContentValues();
	ContentValues LOCATIONS = new ContentValues();
	ContentValues DIVESITES = new ContentValues();

	ArrayList<ContentValues> PHOTOS = new ArrayList<ContentValues>();
	ArrayList<ContentValues> DIVEDETAILS = new ArrayList<ContentValues>();
	ArrayList<ContentValues> VIDEOS = new ArrayList<ContentValues>();
	ArrayList<ContentValues> BUDDIES = new ArrayList<ContentValues>();
	ArrayList<ContentValues> CYLINDER_SOURCES_ARRAY = new ArrayList<ContentValues>();

	ArrayList<String> arrTmp1 = new ArrayList<String>();
	ArrayList<String> arrTmp2 = new ArrayList<String>();
	int countSETPOINTS = 1;
	int _currentTank = 0;
	Boolean diveExisted = false;
	String pathImage = AppConstants.pathSaveImageDive();
	IMPORTTYPE typeImport = IMPORTTYPE.OVERWRITE;
	Boolean importFromOthersManufacture = false;
	String manufacturerImport = "";
	String modelNameImport = "";
	String ENTER = "\n";
	String ENTER_1 = "\r\n";
	String ENTER_2 = "\r";

    public ImportZXUFileObject(Context ctx){
        sqlImportZXU = new SQLImportZXU(ctx);
    }
	protected void deleteDive(String diveid) {
		// Xoa tong du lieu tren cac bang lien quan DiveData, Accessories, Buddy,...
		sqlImportZXU.excuteUpdate( String.format(SQLImportZXU.SQLDel_Accessory, diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM buddies WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM captain WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM crews WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM dive_cylinders WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM dive_dc_settings WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM divedata WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM divedetails WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM divetypes WHERE DIVEID = %s", diveid) );
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM fdw_details WHERE DIVEID = %s", diveid) );
		// Xoa hinh anh
		HashMap<String, String> dict = new HashMap<String, String>();
		Cursor rs = sqlImportZXU.rawQuery( String.format("select photos.rowid from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", diveid) );
		if (rs != null && rs.getCount() != 0) {
			while (rs.moveToNext()) {
				dict = new HashMap<String, String>();
				for (int i = 0; i < rs.getColumnCount(); i++) {
					dict.put(rs.getColumnName(i), rs.getString(i));
					String sql = String.format("DELETE FROM photos WHERE rowid = %s", dict.get("rowid"));
					sqlImportZXU.excuteUpdate(sql);
				}
			}
		}
		rs.close();
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM photosdetails WHERE diveid = %s", diveid) );
		getDUIDWithNoOpenDB(intValue(diveid));
		rs = sqlImportZXU.rawQuery( String.format("select videos.rowid, videos.videosid from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", diveid) );

		if (rs != null && rs.getCount() != 0) {
			// the video rows are only walked through; nothing is deleted here
			while (rs.moveToNext()) {
			}
		}
	}

	protected void insertIntoTable(String tableName, ContentValues params) {
        sqlImportZXU.insertDiveData(tableName, params);


	}

	protected void insertIntoTable1(String tableName, ArrayList<ContentValues> listParams) {
		for (ContentValues params : listParams){
            sqlImportZXU.insertDiveData(tableName, params);
        }

	}

	protected ContentValues excuteQuerry(String sql) {
		ContentValues dict = new ContentValues();
		Cursor rs = sqlImportZXU.rawQuery(sql);
		if (rs != null && rs.getCount() != 0) {
			while (rs.moveToNext()) {
				dict = new ContentValues();
				for (int i = 0; i < rs.getColumnCount(); i++) {
					dict.put(rs.getColumnName(i), rs.getString(i));
				}
			}
		}
		rs.close();
		return dict;
	}

	protected void updateTable(String tableName, ContentValues params, String cond) {
		String sql = "UPDATE ";
		sql = sql.concat( String.format("%s SET ", tableName) );
		for (String str : params.keySet()) {
			// double quotes inside the value are doubled so the quoted literal stays intact
			String value = String.valueOf(params.get(str)).replace("\"", "\"\"");
			// column names are written as quoted identifiers, with embedded double quotes doubled as well
			String column = str.replace("\"", "\"\"");
			sql = sql.concat(String.format("\"%s\"=\"%s\"", column, value)).concat(", ");
		}
		sql = sql.substring(0, sql.length() - 2);
		if (cond != null)
			sql = sql.concat(cond);
		sqlImportZXU.excuteUpdate(sql);
	}

	protected ArrayList<String> parseFromDateTimeString1(String string) {
		ArrayList<String> tmpArr = new ArrayList<String>();
		try {
			String date, time, hours, min, second;
			String yearMonthDay = string.substring(0, 4);
			String s = string.substring(4);
			date = String.format("%s/%s", yearMonthDay, s.substring(0, 2));
			s = s.substring(2);
			date = String.format("%s/%s", date, s.substring(0, 2));
			s = s.substring(2);
			hours = s.substring(0, 2);
			s = s.substring(2);
			min = s.substring(0, 2);
			second = s.substring(2);
			time = String.format("%s:%s:%s", hours, min, second);
			tmpArr.add(date);
			tmpArr.add(time);
		} catch (Exception e) {
			tmpArr.add("00/00/00");
			tmpArr.add("00:00");
		}
		return tmpArr;

	}

	protected ArrayList<String> parseFromDateTimeString(String string) {
		ArrayList<String> tmpArr = new ArrayList<String>();
		try {
			String date, time;
			String yearMonthDay = string.substring(0, 4);
			String s = string.substring(4);
			date = String.format("%s/%s", yearMonthDay, s.substring(0, 2));
			s = s.substring(2);
			date = String.format("%s/%s", date, s.substring(0, 2));
			s = s.substring(2);
			time = s.substring(0, 2);
			s = s.substring(2);
			time = String.format("%s:%s", time, s.substring(0, 2));
			tmpArr.add(date);
			tmpArr.add(time);
		} catch (Exception e) {
			tmpArr.add("00/00/00");
			tmpArr.add("00:00");
		}
		return tmpArr;

	}

	protected ArrayList<String> parseFromTimeString(String string) {
		String hh, mm, ss, s;
		hh = string.substring(0, 2);
		s = string.substring(2);
		mm = s.substring(0, 2);
		ss = s.substring(2);
		ArrayList<String> arrReturn = new ArrayList<String>();
		arrReturn.add(hh);
		arrReturn.add(mm);
		arrReturn.add(ss);
		return arrReturn;
	}

	protected ArrayList<String> parseFromTimeString1(String string) {
		String mm, ss;
		mm = string.substring(0, 2);
		ss = string.substring(2);
		ArrayList<String> arrReturn = new ArrayList<String>();
		arrReturn.add(mm);
		arrReturn.add(ss);
		return arrReturn;
	}

	protected String[] splitTagFromString(String string) {
		String s = string.concat(">");
		ArrayList<String> arrTmp = new ArrayList<String>(Arrays.asList(s.split(">", -1)));
		String tag = arrTmp.get(0).substring(1, arrTmp.get(0).length());
		String startTag = String.format("<%s>", tag);
		String endTag = String.format("</%s>", tag);
		if (s.indexOf(startTag) != -1)
			s = s.substring(startTag.length());
		String value = "";
		if (s.indexOf(endTag) == -1)
			value = s;
		else
			value = s.substring(0, s.length() - endTag.length());
		String[] arrReturn = new String[] { tag, Utilities.replaceSpecialCharacterWhenImport(value) };
		return arrReturn;
	}
}
