/*
 * Reads a ZXU dive-log export and turns it into rows of the dive database. parseWithPath reads the
 * file, reserves the next DIVEID and LIFETIMEDIVENO in DIVEDATA, and calls parseDL7WithString.
 * That method cuts the text into the ZRH, ZAR, ZDH, ZDP and ZDT records and hands each one to its
 * parser in that order. The parsers share state through fields: DIVEDATA, DIVEDETAILS, the
 * settings, location, cylinder, buddy, photo and video collections, and the flags unit and
 * isOldZxu. Later parsers therefore depend on values stored by earlier ones, such as MODELID,
 * DIVEID and the unit system. Lookup tables such as divesites or gauges, and the divetypes and
 * accessory link rows, are written while the ZAR record is still being parsed; the dive, its
 * samples, settings, media, buddies, location and cylinders are inserted only after every record
 * has parsed, and on the paths that reach it clearAll then empties most per-dive fields.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Imports ZXU dive-log files: walks each tag of a ZXU record and fills the dive, cylinder,
 * photo, video, and dive-computer settings data.
 */
public class ImportZXUFileObject {
	// SET TAG FOR DEBUG
	private static String TAG = "IMPORT_ZXU_FILE";

	/**
	 * NORMAL makes parseZDHWithString reject a dive that is already stored. OVERWRITE schedules
	 * the stored copy for deletion and reuses its lifetime dive number. CUSTOM has no branch
	 * there, so with CUSTOM a match is neither rejected nor deleted and the new dive is added next
	 * to it.
	 */
	public enum IMPORTTYPE {NORMAL, CUSTOM, OVERWRITE};

	String stringtmp;

	/**
	 * Read by parseDIVEDETAILS_From for LOSTLINK values and by parseZDPWithString to choose how
	 * TANKNO is assigned. Only a LINKED tag changes it, and clearAll leaves it alone, so a file
	 * without a LINKED tag inherits whatever the previous import on this object left here.
	 */
	Boolean isOldZxu = true;

    //define database
    private SQLImportZXU sqlImportZXU;

	// unit system of imported file (0 keeps values as read)
	// 0: metric, otherwise imperial
	int DCRIRID, unit;

	/**
	 * DIVEDATE and DIVETIME hold the date and time cut from the ZDH header and are used only in
	 * its duplicate lookup. MANUFACTURING is filled from the dl7_table8 row matched by the ZRH
	 * record and is null when no row matches.
	 */
	String DIVEDATE, DIVETIME, MANUFACTURING;
	/**
	 * hasDeleteDiveData stays null until a header matches an existing dive.
	 */
	Boolean hasDeleteDiveData;
	/**
	 * Holds the DIVEID of a stored dive that OVERWRITE will replace. parseWithPath nulls it before
	 * parsing. Only after a parse without error does it delete that dive and null the field again,
	 * so a failed parse never removes the old dive.
	 */
	private String pendingDeleteDiveId;

	// Database table field for divelog data
	/**
	 * parseSETPOINTS reads MODELID and DATATYPE from here to choose model-specific mappings, so
	 * fill these first.
	 */
	ContentValues DIVEDATA = new ContentValues();
	/**
	 * Filled only by the first branch of the SETPOINTS switch. While it stays empty, parseWithPath
	 * skips its insert. clearAll does not empty it.
	 */
	ContentValues DC_SETTINGS = new ContentValues();
	/**
	 * parseZRHWithString empties this and stores UNITS. A non-empty SETPOINTS tag then replaces
	 * the whole object with the result of parseSETPOINTS, which holds UNITS only if its own list
	 * has a UNITS entry. parseWithPath adds DIVEID and inserts the row.
	 */
	ContentValues DIVE_DC_SETTINGS = new ContentValues();
	// Database table field for location data
	ContentValues LOCATIONS = new ContentValues();
	// Database table field for divesite data
	ContentValues DIVESITES = new ContentValues();

	/**
	 * One entry per IMG tag, each already carrying DIVEID. insertIntoPhotosWith writes them and
	 * copies the image files next to the database paths.
	 */
	ArrayList<ContentValues> PHOTOS = new ArrayList<ContentValues>();
	/**
	 * One entry per profile sample, indexed by sample position. The per-sample ZAR tags and
	 * parseZDPWithString all write into the same entries, so entry i collects every column of
	 * sample i before they are inserted as rows.
	 */
	ArrayList<ContentValues> DIVEDETAILS = new ArrayList<ContentValues>();
	/**
	 * One entry per UVIDEO tag, written out by insertIntoVideosWith.
	 */
	ArrayList<ContentValues> VIDEOS = new ArrayList<ContentValues>();
	// Database table field for buddy data
	ArrayList<ContentValues> BUDDIES = new ArrayList<ContentValues>();
	/**
	 * Cylinder descriptions, sizes, working pressures and unit flags, with tank n kept at index n
	 * - 1. parseWithPath matches or inserts each entry in cylinder_sources and links them to the
	 * dive as CYL1, CYL2 and so on.
	 */
	ArrayList<ContentValues> CYLINDER_SOURCES_ARRAY = new ArrayList<ContentValues>();

	/**
	 * Holds the values of the last DTR tag split on commas. Each DTR tag replaces it, and the next
	 * DECOTIME tag reads it.
	 */
	ArrayList<String> arrTmp1 = new ArrayList<String>();
	/**
	 * Holds the values of the last DECOTIME tag, merged with arrTmp1 while that tag is parsed.
	 */
	ArrayList<String> arrTmp2 = new ArrayList<String>();
	/**
	 * Selects which SETPOINTS branch runs: 0 fills DC_SETTINGS and 1 fills DIVE_DC_SETTINGS.
	 */
	int countSETPOINTS = 1;
	/**
	 * _currentTank is never reset in this class, so gas numbering continues across calls on the
	 * same object.
	 */
	int _currentTank = 0;
	/**
	 * Set to true only when a NORMAL import finds the dive already stored, so a caller can tell
	 * that case apart from a parse failure, since both return true. Nothing in this class sets it
	 * back to false.
	 */
	Boolean diveExisted = false;
	String pathImage = AppConstants.pathSaveImageDive();
	/**
	 * By default, a matching dive that already exists is replaced.
	 */
	IMPORTTYPE typeImport = IMPORTTYPE.OVERWRITE;
	/**
	 * Set when the ZAR part lacks one of the required tag names. parseWithPath then inserts
	 * nothing for the file and resets the flag.
	 */
	Boolean importFromOthersManufacture = false;
	/**
	 * Captured from the MANUFACTURER and PDC_MODEL tags and used only to register a model that
	 * oem_dcs_properties does not know yet. Both are emptied at the start of each ZAR parse.
	 */
	String manufacturerImport = "";
	String modelNameImport = "";
	/**
	 * Line-break forms. parseDL7WithString rewrites CRLF and lone CR to LF, and every later split
	 * and search works on LF alone.
	 */
	String ENTER = "\n";
	String ENTER_1 = "\r\n";
	String ENTER_2 = "\r";

    /**
     * Every database read and write of this class goes through the SQLImportZXU created here.
     */
    public ImportZXUFileObject(Context ctx){
        sqlImportZXU = new SQLImportZXU(ctx);
    }
	/**
	 * Removes one dive and its rows in the related tables. diveid is placed into the SQL without
	 * quotes, so it must be a plain number, like the DIVEID read back from the database.
	 */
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
		// Finds the photos linked to the dive through photosdetails. It must run before the
		// photosdetails rows are deleted below, since afterwards the join would find nothing and
		// the photo rows would remain.
		Cursor rs = sqlImportZXU.rawQuery( String.format("select photos.rowid from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", diveid) );
		if (rs != null && rs.getCount() != 0) {
			while (rs.moveToNext()) {
				dict = new HashMap<String, String>();
				// The query selects one column, so this inner loop runs once per row and deletes
				// that row's photo.
				for (int i = 0; i < rs.getColumnCount(); i++) {
					dict.put(rs.getColumnName(i), rs.getString(i));
					String sql = String.format("DELETE FROM photos WHERE rowid = %s", dict.get("rowid"));
					sqlImportZXU.excuteUpdate(sql);
				}
			}
		}
		rs.close();
		// Deleted only after the join above no longer needs these links.
		sqlImportZXU.excuteUpdate( String.format("DELETE FROM photosdetails WHERE diveid = %s", diveid) );
		getDUIDWithNoOpenDB(intValue(diveid));
		rs = sqlImportZXU.rawQuery( String.format("select videos.rowid, videos.videosid from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", diveid) );

		if (rs != null && rs.getCount() != 0) {
			// the video rows are only walked through; nothing is deleted here
			while (rs.moveToNext()) {
			}
		}
		if (rs != null) rs.close();
	}

	/**
	 * Inserts one row. The keys of params must be column names of tableName.
	 */
	protected void insertIntoTable(String tableName, ContentValues params) {
        sqlImportZXU.insertDiveData(tableName, params);


	}

	/**
	 * Inserts each entry as its own row, in list order. An empty list inserts nothing.
	 */
	protected void insertIntoTable1(String tableName, ArrayList<ContentValues> listParams) {
		for (ContentValues params : listParams){
            sqlImportZXU.insertDiveData(tableName, params);
        }

	}

	/**
	 * Runs a query and returns the columns of the last row only, every value read as a string. No
	 * rows gives an empty ContentValues, which callers read as not found by testing size() == 0.
	 * Aggregate queries such as max() always return one row, so their result is never empty, even
	 * on an empty table.
	 */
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

	/**
	 * Builds UPDATE tableName SET "col"="value", ... and runs it. params must hold at least one
	 * key, because the last two characters are cut off as the trailing separator. cond is appended
	 * as given and must start with a space, as in " WHERE rowid=5".
	 */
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
		// Drops the ", " left after the last assignment.
		sql = sql.substring(0, sql.length() - 2);
		if (cond != null)
			sql = sql.concat(cond);
		sqlImportZXU.excuteUpdate(sql);
	}

	/**
	 * Splits yyyyMMddHHmmss into a yyyy/MM/dd date and an HH:mm:ss time, where the seconds are
	 * everything after the twelfth character. "20190523143005" gives "2019/05/23" and "14:30:05",
	 * and a twelve-character input leaves the seconds empty, as "14:30:". Input under twelve
	 * characters throws and yields the fallback pair, whose time has no seconds part.
	 */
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

	/**
	 * Splits yyyyMMddHHmm into "yyyy/MM/dd" and "HH:mm" and ignores anything after the twelfth
	 * character. "201905231430" gives "2019/05/23" and "14:30". Fewer than twelve characters
	 * throws and gives the fallback pair.
	 */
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

	/**
	 * Splits HHMMSS into three strings, and everything after the fourth character becomes the
	 * third part. "013015" gives "01", "30" and "15". Input shorter than four characters throws
	 * StringIndexOutOfBoundsException, which is not caught here, so the caller's handler decides
	 * the outcome.
	 */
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

	/**
	 * Splits MMSS into two strings, and everything after the second character becomes the seconds.
	 * Input shorter than two characters throws to the caller.
	 */
	protected ArrayList<String> parseFromTimeString1(String string) {
		String mm, ss;
		mm = string.substring(0, 2);
		ss = string.substring(2);
		ArrayList<String> arrReturn = new ArrayList<String>();
		arrReturn.add(mm);
		arrReturn.add(ss);
		return arrReturn;
	}

	/**
	 * Takes one item left by splitting a record on ">\n", such as "<RATING>4</RATING", and returns
	 * its tag name and content. Appending ">" restores the closing bracket that the split
	 * consumed, so the item becomes "<RATING>4</RATING>", the tag is "RATING" and the value "4".
	 * Without an end tag, the whole text after the start tag is the value.
	 */
	protected String[] splitTagFromString(String string) {
		String s = string.concat(">");
		ArrayList<String> arrTmp = new ArrayList<String>(Arrays.asList(s.split(">", -1)));
		// The tag name is the text before the first '>' minus its first character, which is taken
		// to be '<'.
		String tag = arrTmp.get(0).substring(1, arrTmp.get(0).length());
		String startTag = String.format("<%s>", tag);
		String endTag = String.format("</%s>", tag);
		if (s.indexOf(startTag) != -1)
			s = s.substring(startTag.length());
		String value = "";
		// The end tag is removed by length, which assumes it sits at the very end of the item.
		if (s.indexOf(endTag) == -1)
			value = s;
		else
			value = s.substring(0, s.length() - endTag.length());
		// The content passes through Utilities.replaceSpecialCharacterWhenImport before it is
		// returned. The tag name does not.
		return new String[] { tag, Utilities.replaceSpecialCharacterWhenImport(value) };
	}

	/**
	 * Turns one comma-separated list of KEY=VALUE entries into device settings. Entries are
	 * handled in input order, and several depend on ones seen earlier: UNITS before SSDEPTH, DSD
	 * and the pressure fields, and SSTOP before SSTIME. MODELID and DATATYPE must already be in
	 * DIVEDATA before this is called.
	 */
	protected ContentValues parseSETPOINTS(String str) {
		// Built fresh on each call, so settings from an earlier SETPOINTS tag never carry into
		// this result.
		ContentValues TYPE_DC_SETTINGS = new ContentValues();
		// The -1 limit keeps trailing empty entries. A trailing comma gives an empty entry, which
		// matches no key and is skipped.
		ArrayList<String> arr = new ArrayList<String>(Arrays.asList(str.split(",", -1)));
		// Kept outside the loop so a later SSTIME entry can see the SSTOP value. If SSTIME comes
		// before SSTOP, it sees 0.
		int SSTOP = 0;
		
		for(String setting : arr){
			// "KEY=" gives ["KEY", ""]. A bare "KEY" has no index 1, so the branches that call
			// arrSub.get(1) directly throw IndexOutOfBoundsException on it.
			ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(setting.split("=", -1)));
			
			// Only 12 and 24 are mapped, to "0" and "1". Any other value leaves HOUR unset.
			if(arrSub.get(0).equals("HOUR")){
				// getValueNo1 returns "" for a missing value and intValue reads that as 0, so
				// "HOUR" or "HOUR=" stores nothing.
				int value = intValue(getValueNo1(arrSub));
				switch(value){
				case 12: 
					TYPE_DC_SETTINGS.put("HOUR", "0");
					break;
				case 24:
					TYPE_DC_SETTINGS.put("HOUR", "1");
					break;
				}
			}
			
			if(arrSub.get(0).equals("DATE")){
				// Every value other than MMDDYYYY, including an empty one, is stored as "1".
				if(getValueNo1(arrSub).equals("MMDDYYYY")){
					TYPE_DC_SETTINGS.put("DATES", "0");
				}
				else{
					TYPE_DC_SETTINGS.put("DATES", "1");
				}
			}
			
			if(arrSub.get(0).equals("MAINTIME")){
				// MAINTIME is stored under RESERVED3 as raw text.
				TYPE_DC_SETTINGS.put("RESERVED3", getValueNo1(arrSub));
			}

			if(arrSub.get(0).equals("ALTTIME")){
				TYPE_DC_SETTINGS.put("ALTTIME", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("AUDIBLE")){
				int _modelId = intValue(DIVEDATA.getAsString("MODELID"));
				// Integer division by 0x10 keeps the high nibble. For example, DATATYPE 0x42 (66)
				// gives mode 4.
				int _mode = intValue(DIVEDATA.getAsString("DATATYPE")) / 0x10;
				
				// 0x1b3f is 6975. Only that model in mode 4 stores the flag as given; every other
				// case stores it inverted under a different key.
				if(_modelId == AppConstants.C_OCi && _mode == 0x4){
					TYPE_DC_SETTINGS.put("F_AUDIBLE", Utilities.boolInt(arrSub.get(1)));
				}
				else{
					int audibleAlarm = intValue(Utilities.boolInt(arrSub.get(1)));
					TYPE_DC_SETTINGS.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(audibleAlarm)));
				}
				
			}
			
			if(arrSub.get(0).equals("MAXDEPTH")){
				TYPE_DC_SETTINGS.put("MAXDEPTH", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("EDT")){
				TYPE_DC_SETTINGS.put("EDT", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("DTRON")){
				// DTRON and the other ...ON flags read arrSub.get(1) directly and turn the value
				// into a flag with Utilities.boolInt.
				TYPE_DC_SETTINGS.put("DTRALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("DTR")){
				TYPE_DC_SETTINGS.put("DTR", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("MAXTLBGON")){
				TYPE_DC_SETTINGS.put("NORMALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("MAXTLBG")){
				// The one value feeds both keys.
				TYPE_DC_SETTINGS.put("MAXNIBG", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("MAXATRBG", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("MAXPO2")){
				// MAXPO2 goes to the PO2 key with no conversion.
				TYPE_DC_SETTINGS.put("PO2", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TURNPRESSURE")){
				// Both the plain and the _M key get the value. A UNITS entry that comes later
				// zeroes the one that does not match the unit. If UNITS came first, both stay set.
				TYPE_DC_SETTINGS.put("TURNPSI", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("TURNPSI_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("ENDPRESSURE")){
				TYPE_DC_SETTINGS.put("ENDPSI", getValueNo1(arrSub));
				TYPE_DC_SETTINGS.put("ENDPSI_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH1ON")){
				TYPE_DC_SETTINGS.put("DEPTH1ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH1")){
				TYPE_DC_SETTINGS.put("MAXDEPTH1_M", getValueNo1(arrSub));
			}
			
			// Shared by all the NUMBEEPn and REPEATn blocks below.
			String value;
			String beepsValue;
			
			// BEEPS grows as "value|" for each non-empty NUMBEEPn. For example, NUMBEEP1=2 then
			// NUMBEEP2=3 gives "2|3|". Slots follow input order, not n, and an empty value adds no
			// slot, so the later positions shift.
			if(arrSub.get(0).equals("NUMBEEP1")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			// Builds BEEP_REPEAT the same way as BEEPS, with the same order and empty-value rules.
			if(arrSub.get(0).equals("REPEAT1")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH2ON")){
				TYPE_DC_SETTINGS.put("DEPTH2ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH2")){
				TYPE_DC_SETTINGS.put("MAXDEPTH2_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP2")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT2")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH3ON")){
				TYPE_DC_SETTINGS.put("DEPTH3ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH3")){
				TYPE_DC_SETTINGS.put("MAXDEPTH3_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP3")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT3")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH4ON")){
				TYPE_DC_SETTINGS.put("DEPTH4ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH4")){
				TYPE_DC_SETTINGS.put("MAXDEPTH4_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP4")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT4")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH5ON")){
				TYPE_DC_SETTINGS.put("DEPTH5ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH5")){
				TYPE_DC_SETTINGS.put("MAXDEPTH5_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP5")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT5")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEDEPTH6ON")){
				TYPE_DC_SETTINGS.put("DEPTH6ALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("FREEDEPTH6")){
				TYPE_DC_SETTINGS.put("MAXDEPTH6_M", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("NUMBEEP6")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEPS");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEPS", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("REPEAT6")){
				value = getValueNo1(arrSub);
				if(!value.isEmpty()){
					beepsValue = TYPE_DC_SETTINGS.getAsString("BEEP_REPEAT");
					if(beepsValue == null || beepsValue.isEmpty()){
						beepsValue = String.format("%s|", value);
					}
					else{
						beepsValue = String.format("%s%s|", beepsValue, value);
					}
					TYPE_DC_SETTINGS.put("BEEP_REPEAT", beepsValue);
				}
			}
			
			if(arrSub.get(0).equals("FREEEDTON")){
				TYPE_DC_SETTINGS.put("EDTALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			// Expects exactly four digits, MMSS. "0230" becomes 2*60+30 = 150 seconds. Any other
			// length leaves EDT unchanged. Whichever of EDT and FREEEDT comes last wins.
			if(arrSub.get(0).equals("FREEEDT")){
				String tempStr = getValueNo1(arrSub);
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("EDT", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			if(arrSub.get(0).equals("SRTON")){
				TYPE_DC_SETTINGS.put("SRTALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("SRT")){
				// The value is split on colons: one part is seconds, two are m:s, and three are
				// h:m:s (0xe10 = 3600). "1:02:03" gives 3723. Four or more parts store 0.
				ArrayList<String> arr1 = new ArrayList<String>(Arrays.asList(arrSub.get(1).split(":")));
				int seconds = 0; 
				switch(arr1.size()){
				case 1: 
					seconds = intValue(arr1.get(0));
					break;
				case 2:
					seconds = intValue(arr1.get(0))*0x3c + intValue(arr1.get(1));
					break;
				case 3:
					seconds = intValue(arr1.get(0))*0xe10 + intValue(arr1.get(1))*0x3c + intValue(arr1.get(2));
					break;
				}
				// The result goes into RESERVED5 as whole seconds. A non-numeric part counts as 0
				// through intValue.
				TYPE_DC_SETTINGS.put("RESERVED5", String.format("%d", seconds));
			}
			
			if(arrSub.get(0).equals("RDION")){
				TYPE_DC_SETTINGS.put("RDIALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("RDI")){
				// RDI is stored raw under RESERVED4.
				TYPE_DC_SETTINGS.put("RESERVED4", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("RTION")){
				TYPE_DC_SETTINGS.put("RTIALARM", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("RTI")){
				String tempStr = getValueNo1(arrSub);
				// Same MMSS rule as FREEEDT: "0105" gives 65.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("RTI", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			// Zeroes only the fields of the other unit that are already stored. Pressure entries
			// that come after UNITS still set both keys.
			if(arrSub.get(0).equals("UNITS")){
				// The raw value is stored as given, but the switch reads it through intValue, so
				// "1.0" still counts as 1 and a value such as 2 zeroes nothing.
				TYPE_DC_SETTINGS.put("UNITS", getValueNo1(arrSub));
				switch(intValue(getValueNo1(arrSub))){
				case 0:
					TYPE_DC_SETTINGS.put("ENDPSI_M", "0");
					TYPE_DC_SETTINGS.put("TURNPSI_M", "0");
					// For each depth alarm already seen, alarm 0 moves the value from the _M key
					// to the plain key and zeroes the _M key, and alarm 1 zeroes both. An alarm
					// absent from the list, or with any other value, leaves both keys untouched.
					// If MAXDEPTHn_M was never given, the plain key receives null.
					if(TYPE_DC_SETTINGS.get("DEPTH1ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH1ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH1", TYPE_DC_SETTINGS.getAsString("MAXDEPTH1_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH1_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH1", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH1_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("DEPTH2ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH2ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH2", TYPE_DC_SETTINGS.getAsString("MAXDEPTH2_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH2_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH2", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH2_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("DEPTH3ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH3ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH3", TYPE_DC_SETTINGS.getAsString("MAXDEPTH3_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH3_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH3", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH3_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("DEPTH4ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH4ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH4", TYPE_DC_SETTINGS.getAsString("MAXDEPTH4_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH4_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH4", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH4_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("DEPTH5ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH5ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH5", TYPE_DC_SETTINGS.getAsString("MAXDEPTH5_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH5_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH5", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH5_M", "0");
							break;
						}
					}
					if(TYPE_DC_SETTINGS.get("DEPTH6ALARM") != null){
						switch(intValue(TYPE_DC_SETTINGS.getAsString("DEPTH6ALARM"))){
						case 0:
							TYPE_DC_SETTINGS.put("MAXDEPTH6", TYPE_DC_SETTINGS.getAsString("MAXDEPTH6_M"));
							TYPE_DC_SETTINGS.put("MAXDEPTH6_M", "0");
							break;
						case 1:
							TYPE_DC_SETTINGS.put("MAXDEPTH6", "0");
							TYPE_DC_SETTINGS.put("MAXDEPTH6_M", "0");
							break;
						}
					}
					break;
				case 1:
					// UNITS 1 zeroes only the plain pressure keys. This branch leaves the depth
					// keys alone.
					TYPE_DC_SETTINGS.put("TURNPSI", "0");
					TYPE_DC_SETTINGS.put("ENDPSI", "0");
					break;
				}
			}
			
			if(arrSub.get(0).equals("WET")){
				// WET and the flags after it use getValueNo1, so a bare key without '=' passes ""
				// to boolInt instead of throwing.
				TYPE_DC_SETTINGS.put("WATER", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("AUTOGLO")){
				TYPE_DC_SETTINGS.put("AUTOGLO", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("WATERTYPE")){
				// An empty WATERTYPE leaves H2OACT unset instead of storing "".
				if(!getValueNo1(arrSub).isEmpty()){
					TYPE_DC_SETTINGS.put("H2OACT", getValueNo1(arrSub));
				}
			}
			
			if(arrSub.get(0).equals("FO2DEFAULT")){
				TYPE_DC_SETTINGS.put("FO2", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("DEEPSTOP")){
				TYPE_DC_SETTINGS.put("DEEPSTOP", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("CONSERVE")){
				TYPE_DC_SETTINGS.put("CONSERVE", Utilities.boolInt(getValueNo1(arrSub)));
			}
			
			if(arrSub.get(0).equals("ALGORITHM")){
				// ALGORITHM is stored under NDL as raw text.
				TYPE_DC_SETTINGS.put("NDL", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("SSTOP")){
				// SSTOP goes into the variable declared outside the loop, so a later SSTIME entry
				// can read it.
				SSTOP = (intValue(getValueNo1(arrSub)));
				// Models missing from the list below store SAFETYTIME 0 whatever SSTOP is.
				int modelId = intValue(DIVEDATA.getAsString("MODELID"));
				int _safetyTime = 0;
				
				// Only these models carry a safety stop setting
				if(modelId == AppConstants.C_OCS ||
						modelId == AppConstants.C_VT4 ||
						modelId == AppConstants.C_GEO20 ||
						modelId == AppConstants.C_VEO20 ||
						modelId == AppConstants.C_VEO30 ||
						modelId == AppConstants.C_OC1 ||
						modelId == AppConstants.C_VT3 ||
						modelId == AppConstants.C_ATOM20 ||
						modelId == AppConstants.C_GEO ||
						modelId == AppConstants.C_ATOM30 ||
						modelId == AppConstants.C_GRANDE ||
						modelId == AppConstants.C_VOYAGER_2G ||
						modelId == 6877 ||
						modelId == AppConstants.C_ELEMENT2 ||
						modelId == AppConstants.C_ZEN ||
						modelId == AppConstants.C_ZENAIR ||
						modelId == AppConstants.C_A300AI ||
						modelId == AppConstants.C_A300 ||
						modelId == AppConstants.C_A300XT ||
						modelId == AppConstants.C_MANTA ||
						modelId == AppConstants.C_EPIC ||
						modelId == AppConstants.C_ELITET3 ||
						modelId == AppConstants.C_PROPLUS3 ||
						modelId == AppConstants.C_AMPHOS ||
						modelId == AppConstants.C_AMPHOSAIR ||
						modelId == AppConstants.C_OCi){
					if(SSTOP == 0){
						_safetyTime = 0;
					}
					else{	
						// Within the list, three groups map SSTOP 1 and 2 to different codes. Any
						// value other than 1 or 2 stores 0.
						if(modelId == AppConstants.C_OCS ||
								modelId == AppConstants.C_VT4 ||
								modelId == AppConstants.C_GEO20 ||
								modelId == AppConstants.C_VEO30 ||
								modelId == AppConstants.C_VEO20 ||
								modelId == AppConstants.C_ATOM30 ||
								modelId == AppConstants.C_A300AI ||
								modelId == AppConstants.C_A300 ||
								modelId == AppConstants.C_A300XT){
							if(modelId == AppConstants.C_VT4 ||
									modelId == AppConstants.C_A300AI ||
									modelId == AppConstants.C_A300 ||
									modelId == AppConstants.C_A300XT){
								switch(SSTOP){
								case 1:
									_safetyTime = 0x30;
									break;
								case 2:
									_safetyTime = 0x14;
									break;
								}
							}
							else{
								switch(SSTOP){
								case 0:
									_safetyTime = 0;
									break;
								case 1:
									_safetyTime = 0x14;
									break;
								case 2:
									_safetyTime = 0xff;
									break;
								}
							}
						}
						else {
							switch(SSTOP){
							case 1:
								_safetyTime = 1;
								break;
							case 2:
								_safetyTime = 0x14;
								break;
							}
						}
					}
				}
				
				TYPE_DC_SETTINGS.put("SAFETYTIME", String.format("%d", _safetyTime));
			}
			
			// Only model 0x1b3f (6975) reads this. It overwrites any SAFETYTIME written by the
			// SSTOP entry, and it depends on SSTOP having been seen earlier.
			if(arrSub.get(0).equals("SSTIME")){
				int modelId = intValue(DIVEDATA.getAsString("MODELID"));
				if(modelId == AppConstants.C_OCi){
					int safetyTime = intValue(getValueNo1(arrSub));
					int v = 0;
					// A time of 3 gives bit 0 and 5 gives bit 1. Any other time is treated like 3.
					switch(safetyTime){
					case 3:
						v = 0;
						break;
					case 5:
						v = 1;
						break;
					}
					
					// For example, SSTIME=5 with SSTOP=1 gives 1 | 0x30 = 49. Any SSTOP other than
					// 0 or 1 gives 0x10 (16), whatever the time.
					switch(SSTOP){
					case 0:
						safetyTime = v | 0;
						break;
					case 1:
						safetyTime = v | 0x30;
						break;
					default:
						safetyTime = 0x10;
						break;
					}
					
					TYPE_DC_SETTINGS.put("SAFETYTIME", String.format("%d", safetyTime));
				}
			}
			
			if(arrSub.get(0).equals("SSDEPTH")){
				// Reads UNITS as already stored, so UNITS must come earlier in the list.
				switch(intValue(TYPE_DC_SETTINGS.getAsString("UNITS"))){
				case 0:
					int SAFETYDEPTH = intValue(getValueNo1(arrSub));
					int _safetydepth;
					// 10, 15 and 20 become indexes 0, 1 and 2. Any other depth becomes index 0.
					switch(SAFETYDEPTH){
					case 10:
						_safetydepth = 0;
						break;
					case 15:
						_safetydepth = 1;
						break;
					case 20:
						_safetydepth = 2;
						break;
					default:
						_safetydepth = 0;
						break;
					}
					// SAFETYDEPTH stores the index 0, 1 or 2, not the depth, so 15 stores 1.
					TYPE_DC_SETTINGS.put("SAFETYDEPTH", String.format("%d", _safetydepth));
					break;
				case 1:
					// The other branch stores the depth unchanged under SAFETYDEPTH_M.
					TYPE_DC_SETTINGS.put("SAFETYDEPTH_M", getValueNo1(arrSub));
					break;
				}
			}
			
			if(arrSub.get(0).equals("BLDURATION")){
				TYPE_DC_SETTINGS.put("BACKLIGHT", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("BLLEVEL")){
				// BDSI writes the same key, so whichever of BLLEVEL and BDSI comes last wins.
				TYPE_DC_SETTINGS.put("RESERVED1", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("SAMPLE")){
				TYPE_DC_SETTINGS.put("DIVESAMPLE", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TFREESAMPLE")){
				// Stored under the lower-case key fdivesample, which must match the column name
				// exactly as written.
				TYPE_DC_SETTINGS.put("fdivesample", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("DSD")){
				// Like SSDEPTH, this needs UNITS earlier in the list.
				switch(intValue(TYPE_DC_SETTINGS.getAsString("UNITS"))){
				case 0:
					// UNITS 0 stores the value as DSDFT and UNITS 1 as DSDM. Any other UNITS value
					// drops the entry.
					TYPE_DC_SETTINGS.put("DSDFT", getValueNo1(arrSub));
					break;
				case 1:
					TYPE_DC_SETTINGS.put("DSDM", getValueNo1(arrSub));
					break;
				}
			}
	
			if(arrSub.get(0).equals("BDSI")){
				String tempStr = getValueNo1(arrSub);
				// Four-digit MMSS converted to seconds, as for FREEEDT.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("RESERVED1", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
						
			if(arrSub.get(0).equals("FREECDT")){
				String tempStr = getValueNo1(arrSub);
				// Four-digit MMSS: "0130" gives 90 seconds.
				if(tempStr.length() == 4){
					String min = tempStr.substring(0, 2);
					String sec = tempStr.substring(2);
					TYPE_DC_SETTINGS.put("SCDT", String.format("%d", intValue(min)*0x3c + intValue(sec)));
				}
			}
			
			if(arrSub.get(0).equals("ALLFLAG")){
				// ALLFLAG is copied unchanged.
				TYPE_DC_SETTINGS.put("ALLFLAG", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT1ON")){
				// TMTnON reads arrSub.get(1) directly like the other ...ON flags, and TMTnID is
				// copied to TIDn.
				TYPE_DC_SETTINGS.put("TANK1ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT1ID")){
				TYPE_DC_SETTINGS.put("TID1", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT2ON")){
				TYPE_DC_SETTINGS.put("TANK2ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT2ID")){
				TYPE_DC_SETTINGS.put("TID2", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT3ON")){
				TYPE_DC_SETTINGS.put("TANK3ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT3ID")){
				TYPE_DC_SETTINGS.put("TID3", getValueNo1(arrSub));
			}
			
			if(arrSub.get(0).equals("TMT4ON")){
				TYPE_DC_SETTINGS.put("TANK4ON", Utilities.boolInt(arrSub.get(1)));
			}
			
			if(arrSub.get(0).equals("TMT4ID")){
				TYPE_DC_SETTINGS.put("TID4", getValueNo1(arrSub));
			}
			
			// Runs for every entry, after the generic mappings above. For model 0x1b3f it can
			// write an entry a second time. ContentValues keys are case-sensitive, so the
			// lower-case keys here are kept apart from the upper-case keys above.
			int modelId = intValue(DIVEDATA.getAsString("MODELID"));
			
			if(modelId == AppConstants.C_OCi){
				// Read again on each entry, so a FREEDEPTHn that comes before UNITS is filed under
				// the key for the UNITS value stored at that point.
				int UNITS = intValue(TYPE_DC_SETTINGS.getAsString("UNITS"));
				
				if(arrSub.get(0).equals("FREEDEPTH1ON")){
					// For this model, FREEDEPTHnON also lands under dd_alarmn, next to the
					// DEPTHnALARM written earlier in the same pass.
					TYPE_DC_SETTINGS.put("dd_alarm1", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH1")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd1" : "maxdd1_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH2ON")){
					TYPE_DC_SETTINGS.put("dd_alarm2", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH2")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd2" : "maxdd2_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH3ON")){
					TYPE_DC_SETTINGS.put("dd_alarm3", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("FREEDEPTH3")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdd3" : "maxdd3_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH1ON")){
					// TFREEDEPTHnON writes the same upper-case DEPTHnALARM key as FREEDEPTHnON, so
					// the later of the two entries wins, and a UNITS entry after it reads that
					// value.
					TYPE_DC_SETTINGS.put("DEPTH1ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH1")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth1" : "maxdepth1_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH2ON")){
					TYPE_DC_SETTINGS.put("DEPTH2ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH2")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth2" : "maxdepth2_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH3ON")){
					TYPE_DC_SETTINGS.put("DEPTH3ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH3")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth3" : "maxdepth3_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH4ON")){
					TYPE_DC_SETTINGS.put("DEPTH4ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH4")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth4" : "maxdepth4_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH5ON")){
					TYPE_DC_SETTINGS.put("DEPTH5ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH5")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth5" : "maxdepth5_m"), getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("TFREEDEPTH6ON")){
					TYPE_DC_SETTINGS.put("DEPTH6ALARM", Utilities.boolInt(getValueNo1(arrSub)));
				}

				if(arrSub.get(0).equals("TFREEDEPTH6")){
					TYPE_DC_SETTINGS.put((UNITS == 0 ? "maxdepth6" : "maxdepth6_m"), getValueNo1(arrSub));
				}
				
				// This raw value goes into "beeps", separate from the "BEEPS" list built up from
				// NUMBEEPn.
				if(arrSub.get(0).equals("BEEPS")){
					TYPE_DC_SETTINGS.put("beeps", getValueNo1(arrSub));
				}
				
				if(arrSub.get(0).equals("BEEPREPEAT")){
					TYPE_DC_SETTINGS.put("beep_repeat", getValueNo1(arrSub));
				}
				
			}
		}
		
		// Keys absent from the input are absent from the result. None are filled with defaults.
		return TYPE_DC_SETTINGS;
	}

	/**
	 * Returns the id of the row whose column matches value, and inserts a row holding only that
	 * column when none matches. The match uses SQLite LIKE, which ignores ASCII case and treats %
	 * and _ in the value as wildcards, so "reef" matches a stored "Reef". IDColumn must be a
	 * column, or rowid, whose largest value belongs to the newest row, because a new row's id is
	 * read back with max().
	 */
	protected int findIdFromTable(String table, String column, String value, String IDColumn){
		// double quotes are doubled so the value stays inside the quoted literal
		String escapedValue = value == null ? null : value.replace("\"", "\"\"");
		String mySQL = String.format("select %s as id, * from %s where %s like \"%s\" ", IDColumn, table, column, escapedValue);
		int idReturn = 0;

		// An empty result means no row matched.
		ContentValues dict = excuteQuerry(mySQL);
		
		if (dict.size() == 0){			
			ContentValues tmpDict = new ContentValues();
			tmpDict.put(column, value);
			insertIntoTable(table, tmpDict);
			
			// The new row's id is taken as the largest id in the table.
			dict = excuteQuerry(String.format("SELECT max(%s) as id FROM %s", IDColumn, table));
			
			// A missing id formats as "null", which intValue reads as 0.
			String _tmp = String.format("%s", dict.get("id"));
			idReturn = intValue(_tmp);
		}
		else{
			String _tmp = String.format("%s", dict.get("id"));
			idReturn = intValue(_tmp);
		}
		
		return idReturn;
	}
	
	
	/**
	 * Removes every listed string from string, then turns the comma and equal placeholders written
	 * by replaceCOMMAandEQUALCharacter back into ',' and '='. With "[" and "]" listed, a protected
	 * bracketed value such as "[Reef,North]", stored with the comma placeholder inside, comes back
	 * as "Reef,North".
	 */
	protected String removeArrayString(ArrayList<String> arrStr, String string){
		for(String str: arrStr){
			string = Utilities.replaceString(string, str, "");
		}
		
		string = Utilities.replaceString(string, AppConstants.COMMA_CHARACTER_CONVERTED, AppConstants.COMMA_CHARACTER);
		string = Utilities.replaceString(string, AppConstants.EQUAL_CHARACTER_CONVERTED, AppConstants.EQUAL_CHARACTER);

		return string;
	}
	
	
	/**
	 * Parses one BUDDY tag into a row shaped for USERINFO and appends it to BUDDIES. Commas and
	 * equals signs inside brackets are protected first, so a bracketed value survives the split
	 * into KEY=VALUE entries. Every value then loses its brackets.
	 */
	protected void parseBUDDY(String source){
        String firstName = new String();
        String lastName = new String();

        String s = replaceCOMMAandEQUALCharacter(source);

        ContentValues buddy = new ContentValues();

        for(String str: Utilities.convertImportString(s)){
        	ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(str.split("=", -1)));
        	
            // Uses contains rather than equals, so any key holding FIRSTNAME matches. The first
            // name also loses every AppConstants.SPACE_CHARACTER before use.
            if (arrSub.get(0).contains("FIRSTNAME")){
            	String tmpStr = removeArrayString(
                    new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	tmpStr = Utilities.replaceString(tmpStr, AppConstants.SPACE_CHARACTER, "");            	
            	firstName = tmpStr;
                
                try {
                    // NAME is rebuilt whenever either part arrives, so the order of FIRSTNAME and
                    // LASTNAME does not matter. "First" and "Last" give "First¶Last", joined by
                    // the pilcrow U+00B6, and a missing part leaves just the other one.
                    if (TextUtils.isEmpty(lastName)){
                        // lastName is empty
                        buddy.put("NAME", firstName);
                    } else {
                        // lastName has value
                        buddy.put("NAME", String.format("%s\u00b6%s", firstName, lastName));
                    }
                } catch(Exception ex) {
                	ex.printStackTrace();
				}
            }

            // Unlike the first name, the last name keeps its spaces.
            if (arrSub.get(0).contains("LASTNAME")){           
                lastName = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));

                try {
                    if (TextUtils.isEmpty(firstName))
                        buddy.put("NAME", lastName);
                    else
                        buddy.put("NAME", String.format("%s\u00b6%s", firstName, lastName));
                } catch(Exception ex) {
                	ex.printStackTrace();
				}
            }
            
            // The remaining keys are copied one to one, after bracket removal, into columns of the
            // same name.
            if (arrSub.get(0).equals("ADDRESS1")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ADDRESS1", tmpStr);
            }
            
            if (arrSub.get(0).equals("ADDRESS2")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ADDRESS2", tmpStr);
            }
            
            if (arrSub.get(0).equals("CITY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CITY", tmpStr);
            }
            
            if (arrSub.get(0).equals("STATE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("STATE", tmpStr);
            }
            
            if (arrSub.get(0).equals("ZIPCODE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ZIPCODE", tmpStr);
            }
            
            if (arrSub.get(0).equals("COUNTRY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("COUNTRY", tmpStr);
            }
            
            if (arrSub.get(0).equals("HOME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("HOME", tmpStr);
            }
            
            if (arrSub.get(0).equals("EMAIL")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("EMAIL", tmpStr);
            }
            
            if (arrSub.get(0).equals("WEBSITE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("WEBSITE", tmpStr);
            }
            
            if (arrSub.get(0).equals("SKYPE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("SKYPE", tmpStr);
            }
            
            if (arrSub.get(0).equals("CONTACTNAME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CONTACTNAME", tmpStr);
            }
            
            if (arrSub.get(0).equals("CONTACTPHONE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CONTACTPHONE", tmpStr);
            }
            
            if (arrSub.get(0).equals("PHYSICIAN")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("PHYSICIAN", tmpStr);
            }
            
            if (arrSub.get(0).equals("MEDPHONE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("MEDPHONE", tmpStr);
            }
            
            if (arrSub.get(0).equals("INSURANCE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("INSURANCE", tmpStr);
            }
            
            if (arrSub.get(0).equals("POLICY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("POLICY", tmpStr);
            }
            
            if (arrSub.get(0).equals("BLOODTYPE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("BLOODTYPE", tmpStr);
            }
            
            if (arrSub.get(0).equals("ALLERGIES")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ALLERGIES", tmpStr);
            }
            
        }
        
        // A buddy without NAME is still added when it has any other key. parseWithPath skips such
        // entries at insert time.
        if (buddy.size() > 0)
            BUDDIES.add(buddy);
	}
	
	
	/**
	 * Parses one LOCATION tag. Site, condition and dive-type values go into DIVEDATA and their
	 * lookup tables right away. Locality fields collect in a fresh LOCATIONS object, which the end
	 * of the method resolves to a LOCID.
	 */
	protected void parseLOCATION(String source){	    
	    String s = replaceCOMMAandEQUALCharacter(source);

        // Each LOCATION tag replaces LOCATIONS, so only the last tag's locality is kept.
        if (LOCATIONS != null)
        	LOCATIONS = null;

        LOCATIONS = new ContentValues();
        
        for(String str: Utilities.convertImportString(s)){
        	ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(str.split("=", -1)));
            
            // DIVESITES is replaced for each DIVESITE entry. The site is found or created in
            // divesites, and its id is stored as SITEID in both DIVEDATA and DIVESITES.
            if (arrSub.get(0).equals("DIVESITE")){
                
                if (DIVESITES != null)
                    DIVESITES = null;

                DIVESITES = new ContentValues();
                
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int siteId = findIdFromTable("divesites", "divesite", tmpStr, "siteid");
            	
            	DIVEDATA.put("SITEID", String.format("%d", siteId));
                
                DIVESITES.put("SITEID", String.format("%d", siteId));
                DIVESITES.put("DIVESITE", String.format("%s", tmpStr));
                
                Boolean.valueOf(true); 
            }
            
            if (arrSub.get(0).equals("GPS")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	// GPS, RESORT, OPERATOR and DIVEBOAT are registered in their lookup tables, but
            	// DIVEDATA keeps the text itself rather than the returned id.
            	findIdFromTable("gpss", "name", tmpStr, "rowid");
            	DIVEDATA.put("GPS", tmpStr);
            	
            	Boolean.valueOf(true);
            }
            
            if (arrSub.get(0).equals("LOCNAME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("LOCATIONNAME", tmpStr);

                Boolean.valueOf(true);
            }
            
            if (arrSub.get(0).equals("CITY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("CITY", tmpStr);
            }
            
            if (arrSub.get(0).equals("STATE/PROVINCE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("PROVINCE", tmpStr);
            }
            
            if (arrSub.get(0).equals("COUNTRY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("COUNTRY", tmpStr);
            }
            
            if (arrSub.get(0).equals("AIRTEMP")){
            	double AIRTEMP;
            	
            	// With unit 0 the temperature is kept as read. Otherwise it is converted from
            	// Celsius to Fahrenheit. A decimal comma produced by the locale is turned back
            	// into a point before storing.
            	if (unit == 0)
            		AIRTEMP = doubleValue(getValueNo1(arrSub));
            	else
            		AIRTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("AIR", String.format("%f", AIRTEMP).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("SURFACETEMP")){
            	double SURFACETEMP;
            	
            	if (unit == 0)
            		SURFACETEMP = doubleValue(getValueNo1(arrSub));
            	else
            		SURFACETEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("SURFACE", String.format("%f", SURFACETEMP).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("MINTEMP")){
            	double MINTEMP;
            	
            	if (unit == 0)
            		MINTEMP = doubleValue(getValueNo1(arrSub));
            	else
            		MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("MINIMUM", String.format("%f", MINTEMP).replace(',', '.'));
            }           
            
            if (arrSub.get(0).equals("VISIBILITY")){
            	double VISIBILITY;
            	
            	// Visibility and altitude are converted from meters to feet unless unit is 0.
            	if (unit == 0)
            		VISIBILITY = doubleValue(getValueNo1(arrSub));
            	else
            		VISIBILITY = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("VISIBILITY", String.format("%f", VISIBILITY).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("ALTITUDE")){
            	double ALTITUDE;
            	
            	if (unit == 0)
            		ALTITUDE = doubleValue(getValueNo1(arrSub));
            	else
            		ALTITUDE = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("ALTITUDE", String.format("%f", ALTITUDE).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("CURRENT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	// CURRENT, SURGE, SWELL, SURF and TIDE store the lookup id in DIVEDATA. Their
            	// ...VAL companions are copied raw into the matching _FT columns.
            	int siteId = findIdFromTable("currents", "current", tmpStr, "id");
            	
                DIVEDATA.put("CURRENT", String.format("%d", siteId));
            }
            
            if (arrSub.get(0).equals("CURRENTVAL"))
            	DIVEDATA.put("CURRENT_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SURGE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int surgeID = findIdFromTable("surges", "surge", tmpStr, "id");
            	
                DIVEDATA.put("SURGE", String.format("%d", surgeID));
            	
            }
            
            if (arrSub.get(0).equals("SURGEVAL"))
            	DIVEDATA.put("SURGE_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SWELL")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int swellID = findIdFromTable("swells", "swell", tmpStr, "id");
            	
                DIVEDATA.put("SWELL", String.format("%d", swellID));
            }
            
            if (arrSub.get(0).equals("SWELLVAL"))
            	DIVEDATA.put("SWELL_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SURF")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int surfID = findIdFromTable("surfs", "surf", tmpStr, "id");
            	
                DIVEDATA.put("SURF", String.format("%d", surfID));
            }
            
            if (arrSub.get(0).equals("SURFVAL"))
            	DIVEDATA.put("SURF_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("TIDE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int tideID = findIdFromTable("tides", "tide", tmpStr, "id");
            	
                DIVEDATA.put("TIDE", String.format("%d", tideID));
            }
            
            if (arrSub.get(0).equals("TIDEVAL"))
            	DIVEDATA.put("TIDE_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("RESORT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("resorts", "name", tmpStr, "rowid");
            	DIVEDATA.put("RESORT", tmpStr);
            }
            
            if (arrSub.get(0).equals("OPERATOR")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("operators", "name", tmpStr, "rowid");
            	DIVEDATA.put("OPERATOR", tmpStr);
            }
            
            if (arrSub.get(0).equals("DIVEBOAT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("diveboats", "name", tmpStr, "rowid");
            	DIVEDATA.put("DIVEBOAT", tmpStr);
            }
            
            if (arrSub.get(0).equals("DIVETYPE")){
            	try{
            		String tmpStr = removeArrayString(
                            new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            		// Dive types are separated by '|', so "Boat|Night" adds two divetypes rows
            		// linked to DIVEID, each pointing at a divetypedata id. These rows are
            		// inserted now, before the rest of the file has parsed.
            		ArrayList<String> typeStr = new ArrayList<String>(Arrays.asList(tmpStr.split("\\|", -1)));
            		
            		for(String valueStr: typeStr){            			
            			// an empty dive type ends the whole parse
            			if (valueStr.length() == 0 || valueStr.equals(" "))
            				return;
            			
            			int diveTypeDataID = findIdFromTable("divetypedata", "typedata", valueStr, "id");
            			
                		ContentValues tmpDict = new ContentValues();
                		
                        // DIVEID must already be in DIVEDATA. parseWithPath puts it there before
                        // parsing starts.
                        tmpDict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        tmpDict.put("TYPEID", String.format("%d", diveTypeDataID));
                    
                        insertIntoTable("divetypes", tmpDict);
            		}
            	}
            	catch(Exception ex){
            		
            	}
            }
            
            if (arrSub.get(0).equals("HIGHLIGHT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                // U+21B2 marks a line break in the export and is turned back into a newline.
                DIVEDATA.put("HIGHLIGHTS", Utilities.replaceString(tmpStr, "\u21b2", "\n"));
            }
            
            if (arrSub.get(0).equals("DIRECTIONS")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                DIVEDATA.put("DIRECTIONS", Utilities.replaceString(tmpStr, "\u21b2", "\n"));
            }
        }

        // Runs only when some locality field was given. All four columns are filled so the lookup
        // compares every one of them, and under LIKE "" matches only an empty stored value.
        if (LOCATIONS.keySet().size() != 0)
        {
            String tmpStr = "";
            
            if (LOCATIONS.getAsString("LOCATIONNAME") == null)
                LOCATIONS.put("LOCATIONNAME", "");

            if (LOCATIONS.getAsString("CITY") == null)
                LOCATIONS.put("CITY", "");
                
            if (LOCATIONS.getAsString("PROVINCE") == null)
                LOCATIONS.put("PROVINCE", "");

            if (LOCATIONS.getAsString("COUNTRY") == null)
                LOCATIONS.put("COUNTRY", "");
                
            // Builds "LOCATIONNAME like "x" and CITY like "y" and ..." over every key, doubling
            // double quotes inside the values.
            for (String key: LOCATIONS.keySet())
                tmpStr = String.format("%s%s like \"%s\" and ", tmpStr, key,
                        String.valueOf(LOCATIONS.get(key)).replace("\"", "\"\""));

            if (tmpStr.length() != 0)
                try{
                    // Removes the final "and ", leaving a trailing space that SQL ignores.
                    tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
                }
                catch (Exception ex) { }

            ContentValues dict = excuteQuerry(String.format("select locid as id, * from locations " +
                    "where %s", tmpStr));
            
            int LOCID = 0;
            
            // With no match, the new LOCID is max(locid) + 1. On an empty table the maximum is
            // null, which intValue reads as 0, so the first location gets LOCID 1.
            if (dict.size() == 0)
            {
                dict = excuteQuerry("SELECT max(locid) as id FROM locations");
                if (dict.size() > 0)
                {
                	String _id = String.format("%s", dict.get("id"));
                	
                    LOCID = intValue(_id) + 1;
                }

                DIVEDATA.put("LOCID", String.format("%d", LOCID));
                LOCATIONS.put("LOCID", String.format("%d", LOCID));
            }
            else
            {
                // A match reuses its id. LOCID -1 in LOCATIONS tells parseWithPath not to insert
                // the row again.
                DIVEDATA.put("LOCID", dict.getAsString("id"));
                LOCATIONS.put("LOCID", "-1");
            }
        }
	}
	
	
    /**
     * Parses one GEAR tag. Each named item is written to DIVEDATA and collected in gearDic, named
     * equipment is registered in its lookup table, and accessories become accessory rows linked to
     * the dive right away.
     */
    protected void parseGEAR(String value) {
        ContentValues gearDic = new ContentValues();
        for (String str:
            Utilities.convertImportString(value)) {
            ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=", -1)));
            if (arrSub.get(0).equals("NAME")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                // NAME sets the GEAR column of DIVEDATA and names the GEARS row built at the end.
                DIVEDATA.put("GEAR", tmpStr);
                gearDic.put("NAME", tmpStr);
            }
            // GEAR_UNITS goes only to the GEARS row, under UNITS.
            if (arrSub.get(0).equals("GEAR_UNITS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                gearDic.put("UNITS", tmpStr);
            }
            // Weights are copied raw to both DIVEDATA and gearDic.
            if (arrSub.get(0).equals("WEIGHTBELT")) {DIVEDATA.put("BELTWEIGHT", getValueNo1(arrSub));gearDic.put("BELTWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("INTERGRATEDWEIGHT")) {DIVEDATA.put("INTWEIGHT", getValueNo1(arrSub));gearDic.put("INTWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("OTHERWEIGHT")) {DIVEDATA.put("OTHERWEIGHT", getValueNo1(arrSub));gearDic.put("OTHERWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("REGULATOR")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("regulators", "name", tmpStr, "rowid");
                DIVEDATA.put("REGULATOR", tmpStr);
                gearDic.put("REGULATOR", tmpStr);
            }
            if (arrSub.get(0).equals("ALT_AIR_SOURCE")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("altairsource", "name", tmpStr, "rowid");
                DIVEDATA.put("AIRSOURCE", tmpStr);
                gearDic.put("AIRSOURCE", tmpStr);
            }
            if (arrSub.get(0).equals("BC")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("bcs", "name", tmpStr, "rowid");
                DIVEDATA.put("BC", tmpStr);
                gearDic.put("BC", tmpStr);
            }
            if (arrSub.get(0).equals("GAUGES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("gauges", "name", tmpStr, "rowid");
                DIVEDATA.put("GAUGES", tmpStr);
                gearDic.put("GAUGES", tmpStr);
            }
            if (arrSub.get(0).equals("SUIT")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("suits", "name", tmpStr, "rowid");
                DIVEDATA.put("SUIT", tmpStr);
                gearDic.put("SUIT", tmpStr);
            }
            if (arrSub.get(0).equals("BOOTS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("boots", "name", tmpStr, "rowid");
                DIVEDATA.put("BOOTS", tmpStr);
                gearDic.put("BOOTS", tmpStr);
            }
            if (arrSub.get(0).equals("GLOVES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("gloves", "name", tmpStr, "rowid");
                DIVEDATA.put("GLOVES", tmpStr);
                gearDic.put("GLOVES", tmpStr);
            }
            if (arrSub.get(0).equals("HOOD")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("hoods", "name", tmpStr, "rowid");
                DIVEDATA.put("HOOD", tmpStr);
                gearDic.put("HOOD", tmpStr);
            }
            if (arrSub.get(0).equals("MASK")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("masks", "name", tmpStr, "rowid");
                DIVEDATA.put("MASK", tmpStr);
                gearDic.put("MASK", tmpStr);
            }
            if (arrSub.get(0).equals("SNORKEL")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("snorkels", "name", tmpStr, "rowid");
                DIVEDATA.put("SNORKEL", tmpStr);
                gearDic.put("SNORKEL", tmpStr);
            }
            if (arrSub.get(0).equals("FINS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("fins", "name", tmpStr, "rowid");
                DIVEDATA.put("FINS", tmpStr);
                gearDic.put("FINS", tmpStr);
            }
            if (arrSub.get(0).equals("ACCESSORIES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                // Each '|'-separated accessory becomes one accessory row for this DIVEID, found or
                // created in accessorydata.
                ArrayList<String> accArr = new ArrayList<>(Arrays.asList(tmpStr.split("\\|", -1)));
                for (String valueStr:
                     accArr) {
                    int id = findIdFromTable("accessorydata", "accessory", valueStr, "id");

                    ContentValues tmpDict = new ContentValues();
                    tmpDict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                    tmpDict.put("ACCESSORYID", String.format("%d", id));
                    insertIntoTable("accessory", tmpDict);
                }
            }
        }
        // A GEARS row is written only when no stored row has this name, so an existing gear set is
        // left unchanged.
        if (gearDic.size() > 0) {
            String gearName = gearDic.getAsString("NAME");
            String      sql = "SELECT * FROM GEARS WHERE NAME like \"%s\"";
            // double quotes in the name are escaped so it stays inside the SQL literal
            ContentValues dict = excuteQuerry(String.format(sql, gearName == null ? null : gearName.replace("\"", "\"\"")));
            ContentValues tmpDict = new ContentValues();
            if (dict.size() == 0) {

                if (!TextUtils.isEmpty(gearName)) {
                    tmpDict.put("NAME", gearName);
                    insertIntoTable("GEARS", tmpDict);
                }
                // The row that gets updated is the one with the largest rowid, which is the row
                // just inserted when a name was given.
                sql = String.format("SELECT max(%s) as id FROM %s", "rowid", "GEARS");
                dict = excuteQuerry(sql);

                String rowIdText = String.format("%s", dict.getAsString("id"));

                int rowIdInt = intValue(rowIdText);

                // updateTable writes every collected gear field, NAME included, into that row.
                updateTable("GEARS", gearDic, String.format(" WHERE rowid=%d", rowIdInt));
            }
        }
    }

    /**
     * Spreads one comma-separated tag over the samples: value i goes under key in DIVEDETAILS
     * entry i, and the list grows so every value has an entry. Blank values, "[]", "<null>" and
     * any value that throws are stored as "0", so "12,,7" stores "12", "0" and "7".
     */
    protected void parseDIVEDETAILS_From(String value, String key) {
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(value.split(",", -1)));

        ContentValues dict;

        if (DIVEDETAILS.size() == 0) {
            for (int i = 0; i < arr.size(); i++) {

                dict = new ContentValues();
                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }

        } else if (DIVEDETAILS.size() < arr.size()) {
            // The list only grows here. Entries beyond this tag's length keep their values, and
            // parseZDPWithString later trims the list to the sample count.
            int deviation = Math.abs((arr.size() - DIVEDETAILS.size()));
            for (int i = 0; i < deviation; i++) {
                dict = new ContentValues();

                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }
        }

        for (int i = 0; i < arr.size(); i++) {
            dict = null;

            try {
                dict = DIVEDETAILS.get(i);
                String tmp = arr.get(i);
                if (!TextUtils.isEmpty(tmp.trim())) {

                    // In old files LOSTLINK is inverted with Utilities.Inverse. In new files a
                    // two-character value such as "21" stores TANKNO "2" and inverts the "1".
                    // Values of any other length are kept as read.
                    if (key.equalsIgnoreCase("LOSTLINK")) {
                        if (isOldZxu) {
                            tmp = String.format("%d", Utilities.Inverse(intValue(tmp)));
                        } else {
                            // new format: first digit is the tank number, second the link value
                            if (tmp.length() == 2) {
                                dict.put("TANKNO", tmp.substring(0, 1));

                                tmp = String.format("%d", Utilities.Inverse(intValue(tmp.substring(1, 2))));
                            }
                        }
                    }
                    if (tmp.equals("[]")) {
                        dict.put(key, "0");
                    } else {

                        // Bracketed values lose their brackets, get line breaks back from U+21B2,
                        // and get commas back from '|'.
                        if (tmp.indexOf("[") != -1) {
                            tmp = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmp);
                            tmp = tmp.replace("\u21B2", "\n").replace("|", ",");
                        }

                        if (tmp.equals("<null>")) {
                            dict.put(key, "0");
                        } else {
                            dict.put(key, tmp);
                        }
                    }
                }else {
                    dict.put(key, "0");
                }
            } catch (Exception ex) {
                dict.put(key, "0");

                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + ex.getMessage());
            }
        }
    }

    /**
     * Spreads text notes over the samples the same way as parseDIVEDETAILS_From. Blank, "[]",
     * "<null>" and failing values store "" instead of "0", and there is no LOSTLINK handling.
     */
    protected void parseDIVEDETAILS_FromNOTES(String value, String key) {
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(value.split(",", -1)));

        ContentValues dict;

        if (DIVEDETAILS.size() == 0) {
            for (int i = 0; i < arr.size(); i++) {

                dict = new ContentValues();
                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }

        } else if (DIVEDETAILS.size() < arr.size()) {
            int deviation = Math.abs((arr.size() - DIVEDETAILS.size()));
            for (int i = 0; i < deviation; i++) {
                dict = new ContentValues();

                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }
        }

        for (int i = 0; i < arr.size(); i++) {
            dict = null;

            try {
                dict = DIVEDETAILS.get(i);
                String tmp = arr.get(i);
                if (!TextUtils.isEmpty(tmp.trim())) {
                    if (tmp.equals("[]")) {
                        dict.put(key, "");
                    } else {

                        if (tmp.indexOf("[") != -1) {
                            tmp = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmp);
                            tmp = tmp.replace("\u21B2", "\n").replace("|", ",");
                        }

                        if (tmp.equals("<null>")) {
                            dict.put(key, "");
                        } else {
                            dict.put(key, tmp);
                        }
                    }
                }else {
                    dict.put(key, "");
                }
            } catch (Exception ex) {
                dict.put(key, "");

                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + ex.getMessage());
            }
        }
    }

    /**
     * Puts one cylinder field at index Tank - 1 of CYLINDER_SOURCES_ARRAY after turning a decimal
     * comma into a point. An existing entry is updated. Otherwise a new entry is inserted, which
     * works only when Tank - 1 is no greater than the list size: tank 3 arriving first in an empty
     * list throws IndexOutOfBoundsException, which is logged, and the value is dropped.
     */
    protected void setCylinderSourceWithValue(String value, String key, int Tank) {
        String valStr = value.replace(',', '.');

        if (CYLINDER_SOURCES_ARRAY != null && CYLINDER_SOURCES_ARRAY.size() >= Tank) {
            ContentValues dict = CYLINDER_SOURCES_ARRAY.get(Tank - 1);
            dict.put(key, valStr);
        } else {
            try {
                ContentValues dict = new ContentValues();
                dict.put(key, valStr);
                CYLINDER_SOURCES_ARRAY.add(Tank - 1, dict);
            }catch (Exception ex) {
                Log.e("TANK", "Error Tank");
            }
        }
    }

    /**
     * Parses one ZXU record into the fields of this object. Returns true on any failure and false
     * on success. An exception stops at that tag, but values already put into DIVEDATA are kept.
     */
    protected Boolean parseZARWithString(String string){
        Boolean error = false;
        try {

            // Items must end with '>' directly followed by '\n'. With "\r\n" line ends nothing
            // splits, the removals below throw, and the call returns true. The -1 limit keeps a
            // trailing empty element, which the two tail removals account for.
            String[] arrTmp = string.split(">" + ENTER,-1);
            ArrayList<String> list = new ArrayList<>(Arrays.asList(arrTmp));
            // The first two and last two pieces are never treated as tags. Fewer than four pieces
            // makes a remove throw, which ends the parse as an error.
            list.remove(list.size() - 1);
            list.remove(list.size() - 1);
            list.remove(0);
            list.remove(0);

            // Only the model and manufacturer names are reset per call. DIVEDATA, PHOTOS, VIDEOS
            // and the other fields keep their contents from earlier calls.
            modelNameImport = "";
            manufacturerImport = "";

            for (String strTmp : list) {
                // Every item is split into tag and content. A tag that none of the checks below
                // names is passed over.
                String[] tmp = splitTagFromString(strTmp);
                // Tags are checked with independent ifs, so each item is compared against every
                // tag name. tmp[1] is the tag content.
                if (tmp[0].equals("DUID")) {
                    // DUID must split into at least four '_' parts. Part 0 is the model id, part 2
                    // the date-time, part 3 the dive number. Fewer parts throw and abort the whole
                    // parse.
                    String[] arr = tmp[1].split("_",-1);
                    DIVEDATA.put("MODELID", arr[0]);


					ArrayList<String> dateTime;

					// Utilities.specialDevice picks the parser that also reads seconds from the
					// date-time part.
					if (Utilities.specialDevice(intValue(arr[0]))) {
						dateTime = parseFromDateTimeString1(arr[2]);
					} else {
						dateTime = parseFromDateTimeString(arr[2]);
					}

					String date = dateTime.get(0);
					String time = dateTime.get(1);

					DIVEDATA.put("DIVEDATE", date);
                    DIVEDATA.put("DIVETIME", time);
                    DIVEDATA.put("DIVENO", arr[3]);

					// SERIES packs the date parts: the first part mod 100, then two more parts of
					// two decimal digits each, then times 10000. For parts "2019", "05", "23" the
					// steps are 19, 1905, 190523 and 1905230000. Parts beyond the third are
					// ignored.
					String[] arrDate = date.split("/",-1);
					int v = 0;
					for (int i=0; i < arrDate.length; i++) {
						switch (i) {
							case 0:
								v = intValue(arrDate[i]) % 100;
								break;
							case 1:
								v = (v*100) + intValue(arrDate[i]);
								break;
							case 2:
								v = (v*100) + intValue(arrDate[i]);
								break;
						}
					}
					// v is an int, so this product wraps past 2147483647 once the six-digit value
					// is above 214748.
					v*= 10000;

					DIVEDATA.put("SERIES", String.format("%d", v));
                }
                if (tmp[0].equals("DIVE_DT")) {

					ArrayList<String> datetime;

					// Picks the date parser using the MODELID stored by DUID, so DUID must come
					// earlier in the record. A later DIVE_DT overwrites the date and time taken
					// from DUID.
					if (Utilities.specialDevice(intValue(DIVEDATA.getAsString("MODELID")))) {
						datetime = parseFromDateTimeString1(tmp[1]);
					} else {
						datetime = parseFromDateTimeString(tmp[1]);
					}

					DIVEDATA.put("DIVEDATE", datetime.get(0));
                    DIVEDATA.put("DIVETIME", datetime.get(1));
                }
                if (tmp[0].equals("FILE_DT")) {
                    // FILE_DT is stored as raw text.
                    DIVEDATA.put("DATETIMEMODIFIED", tmp[1]);
                }
                if (tmp[0].equals("PDC_MODEL")) {
                    modelNameImport = tmp[1];
                }
                if (tmp[0].equals("MANUFACTURER")) {
                    manufacturerImport = tmp[1];
                }
                if (tmp[0].equals("PDC_FIRMWARE")) {
                    DIVEDATA.put("FIRMWAREREV", tmp[1]);
                }
                if (tmp[0].equals("BUDDY")) {
                    // Each BUDDY tag appends one more buddy.
                    parseBUDDY(tmp[1]);
                }
                if (tmp[0].equals("LOCATION")) {
                    parseLOCATION(tmp[1]);
                }
                if (tmp[0].equals("GEAR")) {
                    parseGEAR(tmp[1]);
                }
                if (tmp[0].equals("RATING")) {
                    DIVEDATA.put("RATING", tmp[1]);
                }
                if (tmp[0].equals("DIVESTATS")) {
                    // DIVESTATS entries are split on plain commas, with no bracket protection.
                    String[] arr = tmp[1].split(",", -1);

for (String str: arr) {
	ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
	if (arrSub.get(0).equals("DIVENO")) {
		// Replaces the dive number taken from DUID.
		DIVEDATA.put("DIVENO", getValueNo1(arrSub));
	}
	if (arrSub.get(0).equals("DATATYPE")) {
		// Any DATATYPE entry sets DL7 to 8, whatever its value.
		DIVEDATA.put("DL7", "8");
	}

	if (arrSub.get(0).equals("DECO")) {
		// DECO and VIOL read index 1 directly, so an entry without '=' throws and aborts the
		// parse.
		DIVEDATA.put("DECOMDIVE", Utilities.boolInt(arrSub.get(1)));
	}

	if (arrSub.get(0).equals("VIOL")) {
		DIVEDATA.put("VIOLATION", Utilities.boolInt(arrSub.get(1)));
	}

	if (arrSub.get(0).equals("MODE")) {
		int mode = intValue(getValueNo1(arrSub));
		// DATATYPE is mode*16+1, so mode 2 gives 33 and mode 4 gives 65.
		DIVEDATA.put("DATATYPE", String.format("%d",mode*16+1));
		// For every mode other than 2 and 4, the SERIES built from DUID is replaced with the
		// current time in milliseconds times 1000. Which one survives depends on whether DUID
		// comes before or after DIVESTATS.
		if (mode != 2 && mode != 4) {
			long secs = System.currentTimeMillis() * 1000L;
			DIVEDATA.put("SERIES", String.format("%d", secs));
		}
	}

	if (arrSub.get(0).equals("MANUALDIVE")) {
		int _manualDive = intValue(getValueNo1(arrSub));
		// MANUALDIVE=1 forces DATATYPE 4, but a MODE entry later in the same list overrides it.
		// Whichever comes last wins.
		if (_manualDive == 1) {
			DIVEDATA.put("DATATYPE", "4");
		}
	}

	if (arrSub.get(0).equals("EDT")) {
		ArrayList<String> arrTime = parseFromTimeString(getValueNo1(arrSub));
		// Hours and minutes to minutes: parts 1 and 5 give 65.
		int minutes = intValue(arrTime.get(0))*60 + intValue(arrTime.get(1));
		DIVEDATA.put("BTIME", String.format("%d",minutes));
	}
	if (arrSub.get(0).equals("SI")) {
		ArrayList<String> arrTime = parseFromTimeString(getValueNo1(arrSub));
		// Hours, minutes and seconds to seconds: parts 1, 30 and 15 give 5415.
		int seconds = intValue(arrTime.get(0))*3600 + intValue(arrTime.get(1))*60 + intValue(arrTime.get(2));

		DIVEDATA.put("STIME", Utilities.timeFormattedWithSeconds3(seconds));
	}

	if (arrSub.get(0).equals("MAXDEPTH")) {
		Double MDEPTH = 0.0;
		// unit 0 keeps the file value in meters; any other value converts it to feet.
		if (unit == 0) {
			MDEPTH = doubleValue(getValueNo1(arrSub));
		} else {
			MDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
		}
		// String.format uses the default locale, which may write a decimal comma; replacing it
		// keeps the stored numbers parseable with '.'.
		DIVEDATA.put("MDEPTH",String.format("%.2f",MDEPTH).replace(',', '.'));
	}

	if (arrSub.get(0).equals("MAXO2")) {
		// The maximum O2 value is copied unchanged into both O2END and CUSTDATA4.
		DIVEDATA.put("O2END", getValueNo1(arrSub));
                        DIVEDATA.put("CUSTDATA4", getValueNo1(arrSub));
	}

	if (arrSub.get(0).equals("PO2")) {
		// Scaled by 100: 1.4 is stored as "140.00".
		Double maxpro2 = (doubleValue(getValueNo1(arrSub)) * 100);
		DIVEDATA.put("MAXPO2", String.format("%.2f",maxpro2).replace(',', '.'));
	}

	if (arrSub.get(0).equals("MINTEMP")) {
		Double MINTEMP = 0.0;
		if (unit == 0) {
			MINTEMP = doubleValue(getValueNo1(arrSub));
		} else {
			MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
		}
		// Setting MINIMUM here stops parseZDHWithString from filling it from the ZDH header.
		DIVEDATA.put("MINIMUM",String.format("%f",MINTEMP).replace(',', '.'));
	}

}
                }

                if (tmp[0].equals("TANK")) {
	// Each entry is expected as key=value, and keys repeated later overwrite earlier ones.
	ArrayList<String> arr = Utilities.convertImportString(tmp[1]);
	int tank = 1;
	for (String s : arr) {
		// The list is scanned for the tank number first, because the number decides which column
		// set the other entries fill.
		if (Utilities.foundLocationString(s, "NUMBER")) {
			String[] temp = s.split("=", -1);
			// The tank number comes from the first NUMBER entry. Without one, tank 1 is assumed.
			tank = intValue(temp[1]);
			break;
		}
	}

	// Numbers other than 1 to 4 match no case, so the whole TANK tag is dropped. Each case fills
	// its own column set in the same order: TID, ON, size, working pressure, start, end, FO2,
	// average depth, time. Tank 1's oxygen column is "FO2"; the others use "FO2GAS" plus the tank
	// number.
	switch (tank) {
		case 1:
			ArrayList<String> arrTank1 = new ArrayList<>();
			arrTank1.add("TID1");
			arrTank1.add("TANK1ON");
			arrTank1.add("CYLINDERSIZE");
			arrTank1.add("WORKINGPSI");
			arrTank1.add("SPSI");
			arrTank1.add("EPSI");
			arrTank1.add("FO2");
			arrTank1.add("AVGDEPTH1");
			arrTank1.add("BTIME1");

			// Each entry is matched against the fixed keys below. Other keys are ignored.
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));
				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank1.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					// ON reads arrSub.get(1) directly, so a bare ON throws and aborts the parse.
					DIVEDATA.put(arrTank1.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    String cylinderName = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                    // An empty name after removing the brackets is stored as "---".
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						// "80CU FT" keeps the text before "CU FT", and floatValue reads it as 80.
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank1.get(2),String.format("%f",size).replace(',', '.'));
					} else {
						// A plain number is taken as liters and turned into cubic feet; 12 becomes
						// about 0.4237. UNITS records 0 for values already in "CU FT" and -1 for
						// converted ones.
						size = (floatValue(getValueNo1(arrSub)) / 28.32f);
						DIVEDATA.put(arrTank1.get(2),String.format("%f",size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						// "3000PSI" reads as 3000. Without "PSI", floatValue strips any "BAR"
						// suffix, so "200BAR" is divided exactly like "200".
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank1.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						// Values without "PSI" are divided by 0.06895 to get psi; 200 becomes
						// about 2900.65. Working pressure is stored in psi whatever the value of
						// unit.
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank1.get(3),String.format("%f", size).replace(',', '.'));
					}
					// The working pressure in psi is copied into the cylinder source as well.
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						// Start and end pressures stay as read when unit is 0, and are converted
						// from bar to psi otherwise.
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					// The oxygen fraction is stored as read.
					DIVEDATA.put(arrTank1.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
                    // Only tank 1 checks for a value after '='. In tanks 2 to 4 a bare DIVETIME
                    // throws and aborts the parse.
                    if (arrSub.size() > 1) {
                        double secondTemp = doubleValue(arrSub.get(1));
                        // Minutes to whole seconds, truncated: 45.5 becomes 2730.
                        int seconds = (int) (secondTemp * 60);
                        DIVEDATA.put(arrTank1.get(8), String.format("%d", seconds));
                    }
				}
			}
			break;
		// Tank 2 repeats tank 1's handling with its own column names.
		case 2:
			ArrayList<String> arrTank2 = new ArrayList<>();
			arrTank2.add("TID2");
			arrTank2.add("TANK2ON");
			arrTank2.add("CYLINDERSIZE2");
			arrTank2.add("WORKINGPSI2");
			arrTank2.add("SPSI2");
			arrTank2.add("EPSI2");
			arrTank2.add("FO2GAS2");
			arrTank2.add("AVGDEPTH2");
			arrTank2.add("BTIME2");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank2.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank2.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank2.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank2.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank2.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank2.get(3),String.format("%f", size).replace(',', '.'));
					}
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank2.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int)(secondTemp*60);
					DIVEDATA.put(arrTank2.get(8),String.format("%d", seconds));
				}

			}
			break;

		// Tank 3 repeats tank 1's handling with its own column names.
		case 3:
			ArrayList<String> arrTank3 = new ArrayList<>();
			arrTank3.add("TID3");
			arrTank3.add("TANK3ON");
			arrTank3.add("CYLINDERSIZE3");
			arrTank3.add("WORKINGPSI3");
			arrTank3.add("SPSI3");
			arrTank3.add("EPSI3");
			arrTank3.add("FO2GAS3");
			arrTank3.add("AVGDEPTH3");
			arrTank3.add("BTIME3");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank3.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank3.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank3.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank3.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}

				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank3.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank3.get(3),String.format("%f", size).replace(',', '.'));
					}
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank3.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int) (secondTemp * 60);
					DIVEDATA.put(arrTank3.get(8), String.format("%d", seconds));
				}
			}
			break;

		// Tank 4 repeats tank 1's handling with its own column names.
		case 4:
			ArrayList<String> arrTank4 = new ArrayList<>();
			arrTank4.add("TID4");
			arrTank4.add("TANK4ON");
			arrTank4.add("CYLINDERSIZE4");
			arrTank4.add("WORKINGPSI4");
			arrTank4.add("SPSI4");
			arrTank4.add("EPSI4");
			arrTank4.add("FO2GAS4");
			arrTank4.add("AVGDEPTH4");
			arrTank4.add("BTIME4");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank4.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank4.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank4.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank4.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank4.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank4.get(3),String.format("%f", size).replace(',', '.'));
					}

					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
                }
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank4.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int) (secondTemp * 60);
					DIVEDATA.put(arrTank4.get(8),String.format("%d", seconds));
				}
			}
	}
    }

                // Each IMG tag becomes one photo record. Brackets are protected first, so commas
                // inside a bracketed path or caption do not split the entry.
                if (tmp[0].equals("IMG")) {
                    String tmpImgTag = replaceCOMMAandEQUALCharacter(tmp[1]);
                    ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmpImgTag.split(",",-1)));
                    ContentValues PHOTOS_RECORD = new ContentValues();
                    for (String str : arr) {
                        ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
                        if (arrSub.get(0).equals("TIME")) {
                            ArrayList<String> arrTimer = parseFromTimeString(getValueNo1(arrSub));
                            // TIME is HHMMSS turned into seconds, so "000130" gives 90.
                            PHOTOS_RECORD.put("TIME", String.format("%d", (intValue(arrTimer.get(0)) * 3600 + intValue(arrTimer.get(1)) * 60 + intValue(arrTimer.get(2)))));
                        }
                        if (arrSub.get(0).equals("GPS")) {
                            String tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            // '|' inside the bracketed value is turned back into ','.
                            PHOTOS_RECORD.put("GEOTAGDATA", Utilities.replaceString(tmpStr, "|", ","));
                        }
                        if (arrSub.get(0).equals("DATA")) {
                            String src = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            src = src.replace("|",",");
                            // DATA is the photo path relative to the ZXU file's folder.
                            // insertIntoPhotosWith copies the file from there.
                            PHOTOS_RECORD.put("PATH", src);
                        }
                        if (arrSub.get(0).equals("DESC")) {
                            String caption = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            PHOTOS_RECORD.put("CAPTION", caption);
                        }
                    }

                    // A photo is kept only if at least one known key was found. Its DIVEID comes
                    // from DIVEDATA, which must already hold it.
                    if (PHOTOS_RECORD.keySet().size() != 0) {
                        PHOTOS_RECORD.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        PHOTOS.add(PHOTOS_RECORD);
                    }
                }

                // Each UVIDEO tag becomes one video record, parsed like IMG.
                if (tmp[0].equals("UVIDEO")) {
                    String tmpImgTag = replaceCOMMAandEQUALCharacter(tmp[1]);
                    ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmpImgTag.split(",",-1)));
                    ContentValues VIDEOS_RECORD = new ContentValues();
                    for (String str : arr) {
                        ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
                        if (arrSub.get(0).equals("TIME")) {
                            ArrayList<String> arrTimer = parseFromTimeString(getValueNo1(arrSub));
                            VIDEOS_RECORD.put("TIME", String.format("%d", (intValue(arrTimer.get(0)) * 3600 + intValue(arrTimer.get(1)) * 60 + intValue(arrTimer.get(2)))));
                        }
                        if (arrSub.get(0).equals("GPS")) {
                            String tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            VIDEOS_RECORD.put("GEOTAGDATA", Utilities.replaceString(tmpStr, "|", ","));
                        }
                        if (arrSub.get(0).equals("LINK")) {
                            String src = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            src = src.replace("|",",");
                            // Videos store their path under lowercase "path", unlike photos'
                            // "PATH". VIDEOSID is set only when a YouTube id is found in the link.
                            VIDEOS_RECORD.put("path", src);
                            String youtubeId = Utilities.getYoutubeIDFromURL(src);
                            if (youtubeId != null) {
                                VIDEOS_RECORD.put("VIDEOSID", youtubeId);
                            }
                        }
                        if (arrSub.get(0).equals("DESC")) {
                            String caption = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            VIDEOS_RECORD.put("CAPTION", caption);
                        }
                    }
                    if (VIDEOS_RECORD.keySet().size() != 0) {
                        VIDEOS_RECORD.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        VIDEOS.add(VIDEOS_RECORD);
                    }

                }

                if (tmp[0].equals("DIVEMEMO")) {
                    String needle;

                    try {
                        String prefix = "<DIVEMEMO>";
                        String suffix = "</DIVEMEMO>";

                        int prefixLoc = string.indexOf(prefix);
                        int suffixLoc = string.indexOf(suffix);
                        int len = string.length();
                        // The memo is cut from the raw input, from just after the first <DIVEMEMO>
                        // to the first </DIVEMEMO>, not taken from tmp[1]. This keeps memo text
                        // that contains ">\n", which the earlier split would break apart. The end
                        // index works out to suffixLoc. If the closing tag is missing, suffixLoc
                        // is -1, substring throws, the catch logs it, and MEMO stays unset. The
                        // raw text still holds the export's escapes, so they are turned back here.
                        needle = string.substring((prefixLoc+prefix.length()),(len - (len - suffixLoc)));

                        DIVEDATA.put("MEMO", Utilities.replaceSpecialCharacterWhenImport(needle));
                    } catch (Exception e) {
                        Log.d(TAG, "DIVEMEMO out of range");
                    }


                }

                if (tmp[0].equals("SETPOINTS")) {
                    // countSETPOINTS starts at 1, and case 1 never advances it. So each SETPOINTS
                    // tag lands in DIVE_DC_SETTINGS, and a later one replaces an earlier one.
                    switch (countSETPOINTS) {
                        case 0:
                            if ((tmp[1] != null) && (tmp[1].length() > 0)) {
                                DC_SETTINGS = parseSETPOINTS(tmp[1]);
                                try {
                                    String beepStr = DC_SETTINGS.getAsString("BEEPS");
                                    if (beepStr != null) {
                                        // Strips one trailing '|'. An empty value makes
                                        // substring(-1) throw, and the empty catch then skips the
                                        // BEEP_REPEAT trim as well.
                                        String lastString = beepStr.substring(beepStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            beepStr = beepStr.substring(0, beepStr.length() - 1);
                                            DC_SETTINGS.put("BEEPS", beepStr);
                                        }
                                    }

                                    String repeatStr = DC_SETTINGS.getAsString("BEEP_REPEAT");
                                    if (repeatStr != null) {
                                        String lastString = repeatStr.substring(repeatStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
                                            DC_SETTINGS.put("BEEP_REPEAT", repeatStr);
                                        }
                                    }
                                } catch (Exception e) {}

                                // set parsing Dive DataType to 8
                                DIVEDATA.put("DL7", "8");

                            } else {
                                DC_SETTINGS = null;
                                // An empty SETPOINTS clears DC_SETTINGS and marks DL7 as 9 instead
                                // of 8.
                                DIVEDATA.put("DL7", "9");
                            }
                            // Advances the counter so the next SETPOINTS tag goes to case 1.
                            countSETPOINTS = countSETPOINTS + 1;
                            break;
                        case 1:
                            if ((tmp[1] != null) && (tmp[1].length() > 0)) {
                                // The trimming below removes the trailing '|' that the NUMBEEPn
                                // and REPEATn builders leave, so "2|3|" becomes "2|3".
                                DIVE_DC_SETTINGS = parseSETPOINTS(tmp[1]);
                                try {
                                    String beepStr = DIVE_DC_SETTINGS.getAsString("BEEPS");
                                    if (beepStr != null) {
                                        String lastString = beepStr.substring(beepStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            beepStr = beepStr.substring(0, beepStr.length() - 1);
                                            DIVE_DC_SETTINGS.put("BEEPS", beepStr);
                                        }
                                    }

                                    String repeatStr = DIVE_DC_SETTINGS.getAsString("BEEP_REPEAT");
                                    if (repeatStr != null) {
                                        String lastString = repeatStr.substring(repeatStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
                                            DIVE_DC_SETTINGS.put("BEEP_REPEAT", repeatStr);
                                        }
                                    }
                                } catch (Exception e) {}

                                // DIVEID is copied from DIVEDATA. This method never sets it, so it
                                // must already be there.
                                DIVE_DC_SETTINGS.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));

                                // set parsing Dive DataType to 8
                                DIVEDATA.put("DL7", "8");
                            } else {
                                // An empty SETPOINTS leaves DIVE_DC_SETTINGS as it was and only
                                // marks DL7 as 9.
                                DIVEDATA.put("DL7", "9");
                            }
                            break;
                        default:
                            break;
                    }
                }

if (tmp[0].equals("ARBG")) {
	// Tag names map to different detail columns: ARBG goes to VARI, ATR to ATRM.
	parseDIVEDETAILS_From(tmp[1], "VARI");
}
if (tmp[0].equals("TLBG")) {
	// TLBG and O2BG keep their tag names as detail columns.
	parseDIVEDETAILS_From(tmp[1], "TLBG");
}
if (tmp[0].equals("O2BG")) {
	parseDIVEDETAILS_From(tmp[1], "O2BG");
}
if (tmp[0].equals("ATR")) {
	parseDIVEDETAILS_From(tmp[1], "ATRM");
}
if (tmp[0].equals("DTR")) {
	// DTR has to come before DECOTIME to be merged with it. arrTmp1 is a field that is never
	// cleared here, so a DTR from an earlier call is still used when this record has none.
	arrTmp1 = new ArrayList<>(Arrays.asList(tmp[1].split(",",-1)));
}
if (tmp[0].equals("DECOTIME")) {
	arrTmp2 = new ArrayList<>(Arrays.asList(tmp[1].split(",",-1)));
	ContentValues decotimeDict = new ContentValues();
	decotimeDict.put("DECOTIME", "");

	// split(",", -1) never yields an empty list, so arrTmp2 always has at least one entry. With no
	// DTR seen, the DECOTIME entries are copied. Otherwise the values are summed pairwise over the
	// DTR length, and missing or non-numeric entries count as 0. For example, DTR "1,2,3" and
	// DECOTIME "0,4" give "1,6,3".
	if ((arrTmp1.size() == 0) && (arrTmp2.size() > 0)) {
		for (String str: arrTmp2){
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
			decoTimeString = decoTimeString + str + ",";
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	} else if ((arrTmp2.size() == 0) && (arrTmp1.size() > 0) ) {
		for (String str: arrTmp1){
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
			decoTimeString = decoTimeString + str + ",";
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	} else if ((arrTmp1.size() != 0) || (arrTmp2.size() != 0)){
		for (int i = 0; i < arrTmp1.size(); i++) {
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
            int value1 = 0;
            int value2 = 0;
            try {
                value1 = intValue(arrTmp1.get(i));
            } catch (Exception e) {

            }
            try {
                value2 = intValue(arrTmp2.get(i));
            } catch (Exception e) {

            }

            decoTimeString = decoTimeString + String.format("%d,", (value1 + value2));
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	}

	String decoTimeString = decotimeDict.getAsString("DECOTIME");
	// Drops the trailing comma that every appended entry leaves.
	parseDIVEDETAILS_From(decoTimeString.substring(0,decoTimeString.length()-1), "NTIME");
}
				if (tmp[0].equals("LINKED")) {
					// Split without a limit, so trailing empty values drop out of this length test
					// only. parseDIVEDETAILS_From still receives the full text.
					ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmp[1].split(",")));
					if (arr.size() > 0) {
						// A first LINKED entry longer than one character marks the file as not
						// old. Otherwise isOldZxu stays or becomes true.
						if (arr.get(0).length() > 1) {
							isOldZxu = false;
						} else {
							isOldZxu = true;
						}
					}

					// LOSTLINK values are parsed after isOldZxu is set, so they follow this tag's
					// own format.
					parseDIVEDETAILS_From(tmp[1], "LOSTLINK");
				}
                if (tmp[0].equals("VSTATUS")) {
                    // parseZDPWithString later overwrites this per-sample VSTATUS for every sample
                    // whose profile line has the VSTATUS column.
                    parseDIVEDETAILS_From(tmp[1], "VSTATUS");
                }
                if (tmp[0].equals("VARI_FLASH")) {
                    parseDIVEDETAILS_From(tmp[1], "VARI_FLASH");
                }
                if (tmp[0].equals("BOOKMARK")) {
                    String bookmarkStr = replaceCOMMAandEQUALCharacter(tmp[1]);
                    // Bookmark text keeps bracketed commas through the split, and blank entries
                    // store "".
                    parseDIVEDETAILS_FromNOTES(bookmarkStr, "NOTES");
                }
            }


            // Adds a row for an unknown MODELID, with zeroed maximum columns, so later lookups
            // find the model. sqlImportZXU must be non-null here; otherwise the exception makes
            // the call return true.
            if (DIVEDATA.getAsString("MODELID") != null) {
                String sql = String.format("SELECT * from oem_dcs_properties where MODELID = %d", intValue(DIVEDATA.getAsString("MODELID")));
                if (excuteQuerry(sql).size() == 0) {
                    System.out.println(sql);
                    // Register the model when it is not known yet
                    sql = String.format("INSERT INTO oem_dcs_properties (MODELID,MODELNAME,MANUFACTURING,MAXVARI,MAXTLBG,MAXO2BG,MAXATRBG,MAXDEPTH) VALUES (%d,\"%s\",\"%s\",0,0,0,0,0)",
                            intValue(DIVEDATA.getAsString("MODELID")),
                            modelNameImport.replace("\"", "\"\""),
                            manufacturerImport.replace("\"", "\"\""));
                    // Double quotes in the model and manufacturer names were doubled so they stay
                    // inside the quoted SQL literals.
                    sqlImportZXU.excuteUpdate(sql);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, String.format("parseZARWithString 123: %s", e.toString()));
            error = true;
        }
        return error;
    }

    /**
     * Returns true on failure. Exceptions are logged, and values stored before the failure stay in
     * DIVEDATA.
     */
    protected Boolean parseZRHWithString(String record) {
        Boolean error = false;
        try {
            // The DC settings are rebuilt for each ZRH record, while DIVEDATA keeps its values
            // across records.
            if (DIVE_DC_SETTINGS == null) {
                DIVE_DC_SETTINGS = new ContentValues();
            } else {
                DIVE_DC_SETTINGS.clear();
            }
            // Limit -1 keeps empty trailing fields so that the positions 2 to 7 stay fixed.
            ArrayList<String> arrZRH = new ArrayList<String>(Arrays.asList(record.split("\\|", -1)));
            try {
                // If reading the id throws, 0 is used, which then looks up DCRID 0.
                DCRIRID = Utilities.intValue(arrZRH.get(2));
            } catch (Exception exception) {
                DCRIRID = 0;
            }
            // Field 3 is the device serial number. parseZDHWithString matches on it as a number.
            DIVEDATA.put("MODELSERNO", arrZRH.get(3));
            // Only this exact set of four unit fields counts as imperial (unit 0). Anything else
            // is read as metric and converted to feet, Fahrenheit and PSI on import.
            if (String.format("%s|%s|%s|%s", arrZRH.get(4), arrZRH.get(5), arrZRH.get(6), arrZRH.get(7)).equals("FSWG|ThFt|F|PSIA")) {
                unit = 0;
            } else {
                unit = 1;
            }
            HashMap<String, String> dl7Record = new HashMap<String, String>();
            // Looks up the device record by DCRID. Only its manufacturing column is used.
            Cursor rs = sqlImportZXU.rawQuery(String.format("SELECT * from dl7_table8 WHERE DCRID = \"%s\"", DCRIRID));
            // Only the columns of the last matching row are kept. With no row, MANUFACTURING is
            // null.
            if (rs != null && rs.getCount() != 0)
                while (rs.moveToNext()) {
                    dl7Record = new HashMap<String, String>();
                    for (int i = 0; i < rs.getColumnCount(); i++) {
                        dl7Record.put(rs.getColumnName(i), rs.getString(i));
                    }
                }
            rs.close();
            // The key is the lower-case column name as the cursor returns it.
            MANUFACTURING = dl7Record.get("manufacturing");

            // UNITS is stored as "0" or "1", the same flag that all later conversions use.
            DIVE_DC_SETTINGS.put("UNITS", String.format("%d", unit));
        } catch (Exception exception) {
            error = true;
            Log.d(TAG, String.format("parseZRHWithString: %s", exception.toString()));
        }
        return error;
    }

    /**
     * Returns true on failure or when NORMAL import finds the dive already stored. diveExisted
     * tells these two apart.
     */
    protected boolean parseZDHWithString(String header) {
        Boolean error = false;
        try {
            ArrayList<String> arrZDH = new ArrayList<String>(Arrays.asList(header.split("\\|", -1)));
            // Field 2 replaces the DIVENO that came from the ZAR record.
            DIVEDATA.put("DIVENO", arrZDH.get(2));


            //set date & time
            String yearMonthDay, _temp = arrZDH.get(5);
            String timerToStart;
            // Field 5 is read as yyyyMMddHHmm, e.g. "201503141230" gives DIVEDATE "2015/03/14" and
            // DIVETIME "12:30". Shorter input throws and ends up as error = true.
            yearMonthDay = _temp.substring(0, 4);
            _temp = _temp.substring(4);
            yearMonthDay = String.format("%s/%s", yearMonthDay, _temp.substring(0, 2));
            _temp = _temp.substring(2);
            yearMonthDay = String.format("%s/%s", yearMonthDay, _temp.substring(0, 2));
            DIVEDATE = yearMonthDay;
            _temp = _temp.substring(2);
            timerToStart = _temp.substring(0, 2);
            timerToStart = String.format("%s:%s", timerToStart, _temp.substring(2, 4));
            DIVETIME = timerToStart;


            //check if exist data
            String sql = String.format("SELECT DIVEID, LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEDATE=%s AND DIVETIME=%s AND DIVENO=%d AND MODELID=%d AND MODELSERNO=%d"
                    , DatabaseUtils.sqlEscapeString(DIVEDATE), DatabaseUtils.sqlEscapeString(DIVETIME),
                    intValue(DIVEDATA.getAsString("DIVENO")),
                    intValue(DIVEDATA.getAsString("MODELID")),
                    intValue(DIVEDATA.getAsString("MODELSERNO")));
            // The lookup needs MODELID from the ZAR record and MODELSERNO from ZRH, so both must
            // have parsed already. The date and time cut above feed only this query; DIVEDATA
            // keeps the values from DUID or DIVE_DT.
            ContentValues dict = excuteQuerry(sql);
            // NORMAL rejects a duplicate and returns before MINIMUM is set. OVERWRITE marks the
            // old dive for deletion once the whole file has parsed and carries its lifetime dive
            // number into the new record.
            switch (typeImport) {
                case NORMAL:
                    if (dict.size() > 0) {
                        hasDeleteDiveData = false;
                        Log.d(TAG, String.format("File existed: %s" , dict));
                        error = true;
                        diveExisted = true;
                        return error;
                    }
                    break;
                case OVERWRITE:
                    if (dict.size() > 0) {
                        hasDeleteDiveData = true;
                        pendingDeleteDiveId = dict.getAsString("DIVEID");
                        DIVEDATA.put("LIFETIMEDIVENO", dict.getAsString("LIFETIMEDIVENO"));
                    }
                    break;
            }
            // SET MINIMUM IF null
            if (DIVEDATA.get("MINIMUM") == null) {
                double MINTEMP;
                if (unit == 0) {
                    // Field 6 supplies the minimum temperature when DIVESTATS gave none.
                    MINTEMP = doubleValue(arrZDH.get(6));
                } else {
                    MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(arrZDH.get(6)));
                }
                // String.format uses the default locale, so a decimal comma is turned back into a
                // point before storing.
                DIVEDATA.put("MINIMUM", String.format("%f", MINTEMP).replace(',', '.'));
            }

        } catch (Exception exception) {
            error = true;
            Log.d(TAG, String.format("parseZDHWithString: %s", exception));
        }
        return error;
    }

    /**
     * Percents of zero or below and tank numbers outside 1 to 4 are ignored. Tank 1 maps to FO2
     * and the others to FO2GASn.
     */
    protected void initTank(int tank, int percent) {
        if (percent > 0) {
            switch (tank) {
                case 1:
                    DIVEDATA.put("FO2", String.format("%d", percent));
                    break;
                case 2:
                    DIVEDATA.put("FO2GAS2", String.format("%d", percent));
                    break;
                case 3:
                    DIVEDATA.put("FO2GAS3", String.format("%d", percent));
                    break;
                case 4:
                    DIVEDATA.put("FO2GAS4", String.format("%d", percent));
                    break;
            }
        }

    }

    /**
     * Returns true on failure. It fills one DIVEDETAILS entry per sample line and sets tank gases
     * and AVGDEPTH on DIVEDATA.
     */
    protected Boolean parseZDPWithString(String data) {
        Boolean error = false;
        // MODELID comes from the ZAR record and picks both the MAXVARI row and the BTIME format
        // below.
        int _modelid = intValue(DIVEDATA.getAsString("MODELID"));
        // Only the last matching row is kept. MAXVARI stays 0 when the model has no row or no
        // value.
        String sql = String.format("SELECT * from oem_dcs_properties where MODELID = %d", _modelid);
        int MAXVARI = 0;
        ContentValues oem_dcs_property = new ContentValues();
        Cursor rs = sqlImportZXU.rawQuery(sql);
        if (rs != null && rs.getCount() != 0)
            while (rs.moveToNext()) {
                oem_dcs_property = new ContentValues();
                for (int i = 0; i < rs.getColumnCount(); i++) {
                    oem_dcs_property.put(rs.getColumnName(i), rs.getString(i));
                }
            }
        rs.close();
        if (oem_dcs_property.get("MAXVARI") != null)
            MAXVARI = intValue(oem_dcs_property.getAsString("MAXVARI"));
        try {
            // Records are split on LF only. The first line is the record header and the last
            // element is what follows the final newline. A CR from CRLF endings stays in each
            // line's last field, which is dropped at the next step.
            ArrayList<String> arrZDP = new ArrayList<String>(Arrays.asList(data.split(ENTER, -1)));
            arrZDP.remove(0);
            arrZDP.remove(arrZDP.size() - 1);
            // A block with no sample lines is not treated as an error.
            if (arrZDP.size() == 0) {
                return error;
            }
            // DIVEDETAILS is resized against the sample count, which is arrZDP.size() - 1. Extra
            // entries from an earlier call are trimmed from the end.
            if (DIVEDETAILS.size() > arrZDP.size() - 1) {
                int tmp = DIVEDETAILS.size() - (arrZDP.size() - 1);
                for (int i = 0; i < tmp; i++) {
                    DIVEDETAILS.remove(DIVEDETAILS.size() - 1);
                }
            } else if (DIVEDETAILS.size() < arrZDP.size() - 1) {
                // An empty list gets arrZDP.size() entries. For example, with 0 existing entries
                // and 5 lines, 5 entries are added. A non-empty list gets only the missing ones.
                int tmp = (arrZDP.size() - 1) - DIVEDETAILS.size();
                if (DIVEDETAILS.size() == 0) {
                    tmp = arrZDP.size();
                }
                for (int i = 0; i < tmp; i++) {
                    ContentValues dict = new ContentValues();
                    // Every new sample row carries the DIVEID that DIVEDATA holds at this moment.
                    dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                    DIVEDETAILS.add(dict);
                }
            }
            // line indexes the DIVEDETAILS entry being filled. count and totalDepth gather depths
            // for AVGDEPTH, and currentTemp carries the last non-blank temperature.
            int line = 0;
            double currentDepth = 0;
            int count = 0; // count line
            double totalDepth = 0;
            double currentTemp = -1;

            for (String strline : arrZDP) {

                double DEPTH, BTIME, FO2, TEMP, NEWSPSI, SDEPTH;

                // Once the record type is removed, the pipe-separated fields are time, depth, gas
                // switch, FO2, VARI, VSTATUS, SDEPTH and temperature, with pressure at index 9.
                ArrayList<String> arrLine = new ArrayList<String>(Arrays.asList(strline.split("\\|", -1)));

                // Splitting with limit -1 keeps empty fields, so after dropping the record type
                // and the part after the final pipe, each index is the same column on every line.
                arrLine.remove(0); // remove line type value ZDP
                arrLine.remove(arrLine.size() - 1); // remove end line

                // Lines with one to three fields are gas records. The digits after the last dot
                // are the O2 percent, e.g. "1.32" gives 32. Each such line advances _currentTank,
                // so the order of these lines decides which tank slot gets the gas.
                if (arrLine.size() <= 3 && arrLine.size() > 0) {
                    ArrayList<String> splitArr1 = new ArrayList<>(Arrays.asList(arrLine.get(arrLine.size() - 1).split("\\.", -1)));
                    _currentTank++;
                    initTank(_currentTank, intValue(splitArr1.get(splitArr1.size() - 1)));
                    // A gas line counts as a sample only when its depth field is positive.
                    // Otherwise it only sets the tank.
                    if (doubleValue(arrLine.get(1)) > 0) {
                        currentDepth = 0;
                        for (int i = 0; i < arrLine.size(); i++) {
                            if (DIVEDETAILS.size() == 0) {
                                break;
                            }
                            // The entry is reused, so columns that ZAR tags already put there,
                            // such as TANKNO, stay unless a case below overwrites them.
                            ContentValues dict = DIVEDETAILS.get(line);
                            dict.put("ORDNO", String.format("%d", line));

                            switch (i) {
                                case 0: // process time
                                    // Time is in minutes and is stored in seconds. Models 6973,
                                    // 6975 and 6984 keep two decimals (0.25 gives "15.00"). Every
                                    // other model is rounded to whole seconds (1.5 gives 90).
                                    BTIME = doubleValue(arrLine.get(0)) * 60;
                                    dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                                    if (_modelid == AppConstants.C_F11 || _modelid == AppConstants.C_OCi || _modelid == AppConstants.C_F11_OCEANIC) {
                                        dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                                    } else {
                                        dict.put("BTIME", String.format("%d", (int) Math.round(doubleValue(arrLine.get(0)) * 60)));
                                    }
                                    break;
                                case 1: //depth
                                    // currentDepth keeps the raw file value for the FO2 step,
                                    // while DEPTH is the converted value.
                                    currentDepth = doubleValue(arrLine.get(i));
                                    if (unit == 1) {
                                        DEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                                    } else {
                                        DEPTH = doubleValue(arrLine.get(i));
                                    }
                                    dict.put("DEPTH", String.format("%d",
                                            (int) Math.round(DEPTH)));
                                    // The average uses the converted depth, so AVGDEPTH is in feet
                                    // when unit is 1.
                                    totalDepth += DEPTH;
                                    count++;
                                    break;
                                case 2:
                                    // A nonzero field marks a gas switch, and its O2 percent is
                                    // the text after the last dot.
                                    if (doubleValue(arrLine.get(i)) != 0) {
                                        ArrayList<String> splitArr = new ArrayList<String>(Arrays.asList(arrLine.get(i).split("\\.", -1)));
                                        int percent = 0;
                                        if (splitArr.size() > 0)
                                            percent = intValue(splitArr.get(splitArr.size() - 1));
                                        _currentTank++;
                                        ArrayList<String> arrayTank = new ArrayList<String>();
                                        // Collects the percents of the filled tank slots, skipping
                                        // empty ones.
                                        for (int j = 1; j <= 4; j++) {
                                            switch (j) {
                                                case 1:
                                                    if (DIVEDATA.getAsString("FO2") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2"));
                                                    }
                                                    break;
                                                case 2:
                                                    if (DIVEDATA.getAsString("FO2GAS2") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS2"));
                                                    }
                                                    break;
                                                case 3:
                                                    if (DIVEDATA.getAsString("FO2GAS3") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS3"));
                                                    }
                                                    break;
                                                case 4:
                                                    if (DIVEDATA.getAsString("FO2GAS4") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS4"));
                                                    }
                                                    break;
                                            }
                                        }
                                        // When there have been more gas switches than filled FO2
                                        // slots, the first slot (1-based) holding the same percent
                                        // is reused as the tank number. Slots are collected
                                        // without gaps, so a missing FO2GAS2 shifts the positions
                                        // of later gases.
                                        if (arrayTank.size() < _currentTank) {
                                            for (int j = 0; j < arrayTank.size(); j++) {
                                                String percentStr = arrayTank.get(j).toString();
                                                if (intValue(percentStr) == percent) {
                                                    _currentTank = j + 1;
                                                    break;
                                                }
                                            }
                                        }
                                        // New-format files keep the TANKNO already stored in this
                                        // sample. Only old files number tanks by the order of the
                                        // switches.
                                        if (isOldZxu == false) {
                                            if (dict.get("TANKNO") != null && !TextUtils.isEmpty(dict.get("TANKNO").toString())) {
                                                int __tankNo = intValue(dict.get("TANKNO").toString());
                                                initTank(__tankNo, percent);
                                            }
                                        } else {
                                            initTank(_currentTank, percent);
                                        }
                                    }
                                    // In old files every sample gets the current tank, including
                                    // samples without a switch, so the tank carries forward.
                                    if (isOldZxu == true) {
                                        dict.put("TANKNO", String.format("%d", _currentTank));
                                    }
                                    break;
                                case 3: //FO2
                                    if (unit == 0) {
                                        // The field is turned into an oxygen percent by dividing
                                        // by the absolute pressure at the raw file depth. In feet
                                        // of sea water one atmosphere is 33, so 0.64 at 33 ft
                                        // gives 0.64 * 3300 / 66 = 32. The metric branch uses 10
                                        // instead, so 1.4 at 30 m gives 1.4 * 1000 / 40 = 35.
                                        // currentDepth is the unconverted file value and is set by
                                        // case 1, which the ascending loop always reaches before
                                        // case 3.
                                        FO2 = (doubleValue(arrLine.get(i)) * 33 * 100 / (33 + currentDepth));
                                    } else {
                                        FO2 = (doubleValue(arrLine.get(i)) * 100 * 10 / (10 + currentDepth));
                                    }
                                    // The percent is rounded to the nearest whole number.
                                    dict.put("FO2", String.format("%d", (int) Math.round(FO2)));
                                    break;
                                case 7: //TEMP
                                    if (unit == 0) {
                                        TEMP = doubleValue(arrLine.get(i));
                                    } else {
                                        TEMP = Utilities.convertUnit_C_to_F(doubleValue(arrLine.get(i)));
                                    }
                                    // A blank temperature repeats the last non-blank one. Before
                                    // any reading, currentTemp is -1, which the clamp below turns
                                    // into 0.
                                    if (TextUtils.isEmpty(arrLine.get(i).trim())) {
                                        TEMP = currentTemp;
                                    } else {
                                        currentTemp = TEMP;
                                    }

                                    if (TEMP < 0)
                                        TEMP = 0;
                                    dict.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
                                    break;
                                case 9: // NEWSPSI
                                    if (unit == 0) {
                                        NEWSPSI = doubleValue(arrLine.get(i));
                                    } else {
                                        NEWSPSI = Utilities.convertUnit_BAR_to_PSI(doubleValue(arrLine.get(i)));
                                    }
                                    // Pressure is kept as read with unit 0 and converted from bar
                                    // to psi otherwise.
                                    dict.put("NEWSPSI", String.format("%f", NEWSPSI).replace(',', '.'));
                                    break;
                                case 6: // SDEPTH
                                    if (unit == 0) {
                                        SDEPTH = doubleValue(arrLine.get(i));
                                    } else {
                                        SDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                                    }
                                    dict.put("SDEPTH", String.format("%f", SDEPTH).replace(',', '.'));
                                    break;
                                case 5: // VSTATUS
                                    int VSTATUS;
                                    // Any "T" in the field marks the sample with 255, and anything
                                    // else gives 0.
                                    if (arrLine.get(i).indexOf("T") != -1) {
                                        VSTATUS = 255;
                                    } else {
                                        VSTATUS = 0;
                                    }
                                    dict.put("VSTATUS", String.format("%d", VSTATUS));
                                    break;
                                case 4: // VARI
                                    int VARI;
                                    // A "T" marks the sample with the model's MAXVARI from
                                    // oem_dcs_properties, which is 0 when no row has it.
                                    if (arrLine.get(i).indexOf("T") != -1) {
                                        VARI = MAXVARI;
                                    } else {
                                        VARI = 0;
                                    }
                                    dict.put("VARI", String.format("%d", VARI));
                                    break;
                            }

                        }
                        // A gas line with a depth advances the sample index exactly like a full
                        // line.
                        line++;
                        // Samples stop once every DIVEDETAILS entry is filled, and any further
                        // lines are ignored.
                        if (line > DIVEDETAILS.size() - 1) {
                            break;
                        }
                        continue;
                    }
                    // short lines without a positive depth are skipped
                    continue;
                }
                // Full sample lines reset the depth so that a line without a depth field computes
                // FO2 at the surface.
                currentDepth = 0;
                // Columns are handled in ascending index order, so the depth at 1 is known before
                // FO2 at 3. Columns missing from a short line skip their cases.
                for (int i = 0; i < arrLine.size(); i++) {
                    if (DIVEDETAILS.size() == 0) {
                        break;
                    }
                    ContentValues dict = DIVEDETAILS.get(line);
                    dict.put("ORDNO", String.format("%d", line));

                    switch (i) {
                        case 0: // process time
                            BTIME = doubleValue(arrLine.get(0)) * 60;
                            dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                            if (_modelid == AppConstants.C_F11 || _modelid == AppConstants.C_OCi || _modelid == AppConstants.C_F11_OCEANIC) {
                                dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                            } else {
                                dict.put("BTIME", String.format("%d", (int) Math.round(doubleValue(arrLine.get(0)) * 60)));
                            }
                            break;
                        case 1: //depth
                            currentDepth = doubleValue(arrLine.get(i));
                            if (unit == 1) {
                                DEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                            } else {
                                DEPTH = doubleValue(arrLine.get(i));
                            }
                            dict.put("DEPTH", String.format("%d",
                                    (int) Math.round(DEPTH)));
                            totalDepth += DEPTH;
                            count++;
                            break;
                        case 2:
                            if (doubleValue(arrLine.get(i)) != 0) {
                                ArrayList<String> splitArr = new ArrayList<String>(Arrays.asList(arrLine.get(i).split("\\.", -1)));
                                int percent = 0;
                                if (splitArr.size() > 0)
                                    percent = intValue(splitArr.get(splitArr.size() - 1));
                                _currentTank++;
                                ArrayList<String> arrayTank = new ArrayList<String>();
                                for (int j = 1; j <= 4; j++) {
                                    switch (j) {
                                        case 1:
                                            if (DIVEDATA.getAsString("FO2") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2"));
                                            }
                                            break;
                                        case 2:
                                            if (DIVEDATA.getAsString("FO2GAS2") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS2"));
                                            }
                                            break;
                                        case 3:
                                            if (DIVEDATA.getAsString("FO2GAS3") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS3"));
                                            }
                                            break;
                                        case 4:
                                            if (DIVEDATA.getAsString("FO2GAS4") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS4"));
                                            }
                                            break;
                                    }
                                }
                                // Same tank reuse by matching percent as on the short-line path.
                                if (arrayTank.size() < _currentTank) {
                                    for (int j = 0; j < arrayTank.size(); j++) {
                                        String percentStr = arrayTank.get(j).toString();
                                        if (intValue(percentStr) == percent) {
                                            _currentTank = j + 1;
                                            break;
                                        }
                                    }
                                }
                                if (isOldZxu == false) {
                                    if (dict.get("TANKNO") != null && !TextUtils.isEmpty(dict.get("TANKNO").toString())) {
                                        int __tankNo = intValue(dict.get("TANKNO").toString());
                                        initTank(__tankNo, percent);
                                    }
                                } else {
                                    initTank(_currentTank, percent);
                                }
                            }
                            if (isOldZxu == true) {
                                dict.put("TANKNO", String.format("%d", _currentTank));
                            }
                            break;
                        case 3: //FO2
                            if (unit == 0) {
                                // Same depth-corrected oxygen percent as on the short-line path,
                                // e.g. 0.64 at 33 ft gives 32. It relies on case 1 having stored
                                // this line's raw depth first.
                                FO2 = (doubleValue(arrLine.get(i)) * 33 * 100 / (33 + currentDepth));
                            } else {
                                FO2 = (doubleValue(arrLine.get(i)) * 100 * 10 / (10 + currentDepth));
                            }
                            dict.put("FO2", String.format("%d", (int) Math.round(FO2)));
                            break;
                        case 7: //TEMP
                            if (unit == 0) {
                                TEMP = doubleValue(arrLine.get(i));
                            } else {
                                TEMP = Utilities.convertUnit_C_to_F(doubleValue(arrLine.get(i)));
                            }
                            if (TextUtils.isEmpty(arrLine.get(i).trim())) {
                                TEMP = currentTemp;
                            } else {
                                currentTemp = TEMP;
                            }

                            if (TEMP < 0)
                                TEMP = 0;
                            dict.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
                            break;
                        case 9: // NEWSPSI
                            if (unit == 0) {
                                NEWSPSI = doubleValue(arrLine.get(i));
                            } else {
                                NEWSPSI = Utilities.convertUnit_BAR_to_PSI(doubleValue(arrLine.get(i)));
                            }
                            dict.put("NEWSPSI", String.format("%f", NEWSPSI).replace(',', '.'));
                            break;
                        case 6: // SDEPTH
                            if (unit == 0) {
                                SDEPTH = doubleValue(arrLine.get(i));
                            } else {
                                SDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                            }
                            dict.put("SDEPTH", String.format("%f", SDEPTH).replace(',', '.'));
                            break;
                        case 5: // VSTATUS
                            int VSTATUS;
                            if (arrLine.get(i).indexOf("T") != -1) {
                                VSTATUS = 255;
                            } else {
                                VSTATUS = 0;
                            }
                            dict.put("VSTATUS", String.format("%d", VSTATUS));
                            break;
                        case 4: // VARI
                            int VARI;
                            if (arrLine.get(i).indexOf("T") != -1) {
                                VARI = MAXVARI;
                            } else {
                                VARI = 0;
                            }
                            dict.put("VARI", String.format("%d", VARI));
                            break;
                    }

                }
                // Each full line fills one sample.
                line++;
                // Stops once the next index would fall past the last DIVEDETAILS entry. AVGDEPTH
                // below is totalDepth / count, and with no depth read count is 0 and the stored
                // text is "NaN".
                if (line > DIVEDETAILS.size() - 1) {
                    break;
                }
            }
            //SET AVGDEPTH
            DIVEDATA.put("AVGDEPTH", String.format("%f", totalDepth / count).replace(',', '.'));
        } catch (Exception exception) {
            exception.printStackTrace();
            error = true;
            Log.d(TAG, String.format("parseZDPWithString: %s", exception.toString()));
        }
        return error;
    }


    /**
     * Fills MDEPTH from field 3 of the ZDT record only when DIVESTATS did not set it; otherwise it
     * returns false and changes nothing. With unit 0 the depth is kept as read, and otherwise it
     * is converted from meters to feet.
     */
    protected Boolean parseZDTWithString(String string){
        Boolean error = false;
        if(DIVEDATA.get("MDEPTH")==null){
            try {
                ArrayList<String> arrZDT = new ArrayList<>(Arrays.asList(string.split("\\|",-1)));
                double MDEPTH = 0;

                if(unit ==0){
                    MDEPTH = doubleValue(arrZDT.get(3));
                }else{
                    MDEPTH=Utilities.convertUnit_Meter_to_Feet(doubleValue(arrZDT.get(3)));
                }
                DIVEDATA.put("MDEPTH",String.format("%f",MDEPTH).replace(',','.'));

            }catch (Exception e){
                Log.d(TAG, String.format("parseZDTWithString LINE : %s", getLineNumber()));
                Log.d(TAG, String.format("parseZDTWithString: %s", e.toString()));
                error =true;
            }
        }else {
            error = false;
        }
        return error;
    }

    /**
     * Returns the caller's line number. Index 0 of the trace is getStackTrace, 1 is this method
     * and 2 is its caller.
     */
    public static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    /**
     * Returns true when the leading text lacks any of DUID, DIVE_DT, FILE_DT, DIVE_MODE, PDC_MODEL
     * or PDC_SERIAL, or when cutting that text throws. The cut ends at an index derived from the
     * first "}\n" after the first line. Names are found anywhere as substrings.
     */
    protected Boolean checkingZARTagFromDL7String (String string) {
        Boolean error = false;
        try {
            String ZAR= string.substring(0, string.substring(string.indexOf(ENTER) + 1).indexOf("}" + ENTER) + 1);

            if (ZAR.indexOf("DUID") == -1 || ZAR.indexOf("DIVE_DT") == -1 || ZAR.indexOf("FILE_DT") == -1 || ZAR.indexOf("DIVE_MODE") == -1 || ZAR.indexOf("PDC_MODEL") == -1 || ZAR.indexOf("PDC_SERIAL") == -1) {
                error = true;
            }

        }catch (Exception e){
            error = true;
        }

        Log.d(TAG,String.format("checkingZARTagFromDL7String: error= %s",error.toString()));

        return error;
    }

    /**
     * Rebuilds the identifier of a stored dive as modelid, "_", serial, "_", then date and time
     * passed through Utilities.removeCharacter, then "00_" (just "_" for C_GRANDE) and the dive
     * number. The branch is chosen by the MODELID in DIVEDATA, not by the stored row. Any missing
     * column throws and yields null.
     */
    protected String getDUIDWithNoOpenDB(int diveid){
        String DUID = null;
        ContentValues divedata =null;
        try {
            divedata = excuteQuerry(String.format("SELECT * FROM divedata WHERE DIVEID = %d", diveid));
            if(intValue(DIVEDATA.getAsString("MODELID"))== AppConstants.C_GRANDE){
                DUID = divedata.getAsString("modelid").concat("_").concat(divedata.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(divedata.getAsString("divedate"),"/")).concat(Utilities.removeCharacter(divedata.getAsString("divetime"),":")).concat("_")
                        .concat(divedata.getAsString("diveno"));
            }else{
                DUID = divedata.getAsString("modelid").concat("_").concat(divedata.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(divedata.getAsString("divedate"),"/")).concat(Utilities.removeCharacter(divedata.getAsString("divetime"),":")).concat("00_")
                        .concat(divedata.getAsString("diveno"));
            }
        }catch (Exception e){
            DUID = null;
        }

        return DUID;
    }

    /**
     * Drives one file. After normalizing line breaks it skips the first line, parses the ZRH line,
     * checks the ZAR tags, then cuts out and parses ZAR, ZDH, ZDP and ZDT in that order, stopping
     * at the first failure. Returns true on failure.
     */
    protected Boolean parseDL7WithString(String string){
        // CRLF must be replaced before lone CR, or each CRLF would turn into two line breaks.
        string = string.replaceAll(ENTER_1,ENTER);
        string = string.replaceAll(ENTER_2,ENTER);
        Boolean error = false;
        String ZRH;
        String ZAR;
        // BUDDIES is reset per file here because clearAll leaves it alone.
        BUDDIES = new ArrayList<>();
        // Drops the first line of the file, so next starts at the ZRH line.
        String next = string.substring(string.indexOf(ENTER)+1);

        ZRH = next.substring(0, next.indexOf(ENTER));
        error = parseZRHWithString(ZRH);

        // parse string from ZAR

        if (!error) {
            error = checkingZARTagFromDL7String(next);
            if(!error) {
                // Skips the ZRH line. ZAR runs up to and including the first "}" that ends a line.
                next = next.substring(next.indexOf(ENTER) + 1);

                ZAR = next.substring(0, next.indexOf("}" + ENTER) + 1);
                error = parseZARWithString(ZAR);

                if (!error) {
                    // Adding 2 steps over the "}\n" that closes ZAR.
                    next = next.substring(next.indexOf("}" + ENTER) + 2, next.length());
                    try {

                        String ZDH = next.substring(0, next.indexOf(ENTER));
                        error = parseZDHWithString(ZDH);
                        if (error) {
                            return error;
                        }

                    } catch (Exception e) {
                        error = true;
                        return error;
                    }

                    try {
                        next = next.substring(next.indexOf(ENTER) + 1, next.length());

                        // ZDP ends with "ZDP}", whose four characters are kept. ZDT starts after
                        // the newline that follows.
                        String ZDP = next.substring(0, next.indexOf("ZDP}" + ENTER) + 4);

                        error = parseZDPWithString(ZDP);

                        if (!error) {
                            String ZDT = next.substring(next.indexOf("ZDP}" + ENTER) + 5);
                            error = parseZDTWithString(ZDT);
                            if (error) {
                                return error;
                            }
                        }
                    } catch (Exception e) {
                        error = true;
                    }
                }
            }else {
                // The file is treated as another manufacturer's export. error stays true, but
                // parseWithPath checks this flag first and inserts nothing.
                importFromOthersManufacture = true;
            }
        }

        return error;
    }

    /**
     * Writes each parsed photo into photos and photosdetails and copies its file from
     * pathDicDownloaded into pathImage. mkdir creates only the last folder level.
     */
    protected void insertIntoPhotosWith(ArrayList<ContentValues> photos, String pathDicDownloaded){
        File folder = new File(pathImage);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String locStr = "";
        ArrayList<String> keyArr = new ArrayList<>(Arrays.asList(DIVESITES.getAsString("DIVESITE"),
                LOCATIONS.getAsString("CITY"),
                LOCATIONS.getAsString("PROVINCE"),
                LOCATIONS.getAsString("COUNTRY")));

        // Joins the non-empty site, city, province and country as "Site, City, Country". The
        // trailing ", " is then cut, and when nothing was added that cut throws and locStr stays
        // empty.
        for (String value : keyArr) {
            if(value != null && !value.isEmpty()){
                locStr =String.format("%s%s, ", locStr, value);
            }
        }
        try {
            locStr = locStr.substring(0 , locStr.length() - 2);
        }catch (Exception e){

        }

        for (ContentValues dict : photos) {
            String photoPath = dict.getAsString("PATH");
            // A PATH with a ".." segment between '/' or '\' separators is skipped entirely, with
            // no rows and no copy.
            if (photoPath != null && Arrays.asList(photoPath.split("[/\\\\]", -1)).contains("..")) {
                continue;
            }
            String path = String.format("%s%s", pathImage,dict.get("PATH"));
            String pathDownload = String.format("%s%s", pathDicDownloaded.concat("/"),dict.get("PATH"));
            String path4SaveDB = String.format("%s%s", "file://".concat(pathImage),dict.get("PATH"));

            sqlImportZXU.excuteUpdate(String.format("insert into photos (geotagdata, path, caption, location) values (%s , %s, %s, %s)", sqlLiteral(dict.getAsString("GEOTAGDATA")) , sqlLiteral(path4SaveDB), sqlLiteral(dict.getAsString("CAPTION") == null ? "" : dict.getAsString("CAPTION")), sqlLiteral(locStr)));

            // The new photo's rowid is read back by path. When several rows share the path,
            // excuteQuerry returns the last one.
            ContentValues value = excuteQuerry(String.format("select rowid from photos where path like %s", sqlLiteral(path4SaveDB)));
            int photosid = intValue(value.getAsString("rowid"));

            // ordno is the photo's TIME in seconds, or "-1" when the tag had no TIME.
            sqlImportZXU.excuteUpdate(String.format("insert into photosdetails (diveid, photosid, ordno) values (%s, %d, %s)", dict.getAsString("DIVEID"), photosid, sqlLiteral(dict.getAsString("TIME") == null ? "-1" : dict.getAsString("TIME"))));

            // The image is copied after its rows are written.
            Utilities.copyFile(pathDownload, path);
        }
    }

    /**
     * Writes each parsed video into videos and links it to its dive through videosdetails. No file
     * is copied. The location text is built as for photos.
     */
    protected void insertIntoVideosWith(ArrayList<ContentValues> videos){
        String locStr = "";

        ArrayList<String> keyArr = new ArrayList<>(Arrays.asList(DIVESITES.getAsString("DIVESITE"),
                LOCATIONS.getAsString("CITY"),
                LOCATIONS.getAsString("PROVINCE"),
                LOCATIONS.getAsString("COUNTRY")));

        for (String value : keyArr) {
            if(value != null && !value.isEmpty()){
                locStr =String.format("%s%s, ", locStr, value);
            }
        }
        try {
            locStr = locStr.substring(0 , locStr.length() - 2);
        }catch (Exception e){

        }

        for (ContentValues dict : videos) {
            String path = dict.getAsString("path");
            // Keys missing from the record, such as DESCRIPTION, which parsing never sets, reach
            // sqlLiteral as null and are written as the text 'null'.
            sqlImportZXU.excuteUpdate(String.format("insert into videos (geotagdata, path, caption, location, videosid, description) values (%s , %s, %s, %s, %s, %s)", sqlLiteral(dict.getAsString("GEOTAGDATA")) , sqlLiteral(path), sqlLiteral(dict.getAsString("CAPTION")), sqlLiteral(locStr), sqlLiteral(dict.getAsString("VIDEOSID")), sqlLiteral(dict.getAsString("DESCRIPTION"))));

            ContentValues value = excuteQuerry(String.format("select rowid from videos where path like %s", sqlLiteral(path)));

            // The details row is written only when the path lookup finds the inserted video.
            if(value.size() > 0) {
                int videosid = intValue(value.getAsString("rowid"));

                sqlImportZXU.excuteUpdate(String.format("insert into videosdetails (diveid, videosid, ordno) values (%s, %d, %s)", dict.getAsString("DIVEID"), videosid, sqlLiteral(dict.getAsString("TIME"))));

            }
        }

    }

    /**
     * Empties the per-dive collections so the next file starts clean. BUDDIES, DC_SETTINGS,
     * arrTmp1, arrTmp2, isOldZxu, _currentTank, diveExisted and countSETPOINTS are not reset here.
     */
    protected void clearAll() {
        DIVE_DC_SETTINGS.clear();
        DIVEDATA.clear();
        DIVEDETAILS.clear();
        DIVEDETAILS.clear();
        LOCATIONS.clear();
        DIVESITES.clear();
        CYLINDER_SOURCES_ARRAY.clear();
        VIDEOS.clear();
        PHOTOS.clear();

        System.gc();
    }

    /**
     * Replaces ',' and '=' inside every [...] group with AppConstants placeholders, so later
     * splits on ',' and '=' leave bracketed values whole, and removeArrayString reverses it. In
     * "A=[x,y],B=1" only the comma inside the brackets is converted. Groups are found left to
     * right on a copy, but each replacement applies to the whole text, so an identical group
     * elsewhere changes too. A "]" before the next "[", or no "]" at all, ends the scan.
     */
    protected String replaceCOMMAandEQUALCharacter(String string) {
        HashMap<String, String> tmpDict = new HashMap<>();
        tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER", string);
        tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY", string);

        String _str = tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER");
        String tmp = tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY");
        while (tmp.indexOf("[") != -1) {
            try {
                int range1 = tmp.indexOf("[");
                int range2 = tmp.indexOf("]");

                if (range2 > range1) {

                    String subtringCOMMA = tmp.substring(0, range2 + 1);
                    String a = subtringCOMMA.substring(range1);
                    String b = a;
                    String c = Utilities.replaceString(a, AppConstants.COMMA_CHARACTER, AppConstants.COMMA_CHARACTER_CONVERTED);
                    c = Utilities.replaceString(c, AppConstants.EQUAL_CHARACTER, AppConstants.EQUAL_CHARACTER_CONVERTED);
                    _str = Utilities.replaceString(_str, b, c);

                    tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER", _str);
                    // Continues the scan after this group's "]".
                    tmp = tmp.substring(range2 + 1);
                    tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY", tmp);
                } else {
                    Log.d(TAG, "NSString+DL7Custom:range2 <= range1");
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }

        return tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER");
    }

    /**
     * Reads the whole file line by line in the platform default charset and appends "\n" after
     * each line, so the text always uses LF and ends with one. A missing or unreadable file is
     * logged and the exception rethrown.
     */
    static String readFile(Context ctx, String pathFile) throws IOException {
        try {


            String ret = "";
            File file = new File(pathFile);
            FileInputStream inputStream = new FileInputStream(file);
            try {


            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    stringBuilder.append("\n");
                }

                inputStream.close();
                bufferedReader.close();
                inputStreamReader.close();
                ret = stringBuilder.toString();
            }
            } finally {
                inputStream.close();
            }
            return ret;

        } catch (FileNotFoundException e) {
            Log.e("Import zxu", "File not found: " + e.toString());
            throw e;
        } catch (IOException e) {
            Log.e("Import zxu", "Can not read file: " + e.toString());
            throw e;
        }
    }

    /**
     * Imports one ZXU file. Returns true only when parsing fails or a NORMAL import finds the dive
     * already stored; every other path returns false, an unreadable file included. Those two true
     * returns come before clearAll, so the parsed fields stay on this object.
     */
    public boolean parseWithPath (Context ctx, String pathFile) {
        String source = "";
        try {
            // A read failure leaves source empty, which skips both parsing and inserting.
            source = readFile(ctx, pathFile);
        } catch (IOException e) {

        }

        // add DIVEDATA
        ContentValues dict = excuteQuerry("SELECT max(diveid), max(lifetimediveno) FROM divedata");
        // The aggregate always returns one row, keyed by the expression names SQLite gives its
        // columns. On an empty table the maxima are null, so the first dive gets DIVEID 1.
        if (dict.size() == 0 || dict.get("max(diveid)") == null) {
            DIVEDATA.put("DIVEID", 1);
        } else {
            int maxDiveidDIVE = intValue(dict.getAsString("max(diveid)"));
            DIVEDATA.put("DIVEID", maxDiveidDIVE + 1);
        }
        // The lifetime number is the next free one, unless OVERWRITE later copies the replaced
        // dive's number.
        if (dict.size() == 0 || dict.get("max(lifetimediveno)") == null) {
            DIVEDATA.put("LIFETIMEDIVENO", "1");
        }else {
            int maxDiveid = intValue(dict.getAsString("max(lifetimediveno)"));
            DIVEDATA.put("LIFETIMEDIVENO", String.format("%d", maxDiveid + 1));
        }

        if (!source.isEmpty()) {
            pendingDeleteDiveId = null;
            Boolean error = parseDL7WithString(source);
            if (!importFromOthersManufacture) {
                if (error) {
                    if (!diveExisted) {
                    }
                    return error;
                }

                // The old dive is deleted only now that the new file has parsed without error.
                if (pendingDeleteDiveId != null) {
                    deleteDive(pendingDeleteDiveId);
                    pendingDeleteDiveId = null;
                }
                insertIntoTable("DIVEDATA", DIVEDATA);

                // Inserted only when the first SETPOINTS branch filled it.
                if (DC_SETTINGS.size() > 0) {
                    insertIntoTable("DC_SETTINGS", DC_SETTINGS);
                }

                // DIVEID is added before the size test, so this row is always inserted.
                DIVE_DC_SETTINGS.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                if (DIVE_DC_SETTINGS.size() > 0) {
                    insertIntoTable("DIVE_DC_SETTINGS", DIVE_DC_SETTINGS);

                }

                // One sample row per DIVEDETAILS entry, each already carrying DIVEID.
                insertIntoTable1("DIVEDETAILS", DIVEDETAILS);
                insertIntoVideosWith(VIDEOS);
                File f = new  File(pathFile);
                // Photo files are copied from the folder that holds the ZXU file.
                insertIntoPhotosWith(PHOTOS, f.getParent());

                for (ContentValues buddy : BUDDIES) {
                    if (buddy.getAsString("NAME") == null) continue;
                    String buddyName = buddy.getAsString("NAME");
                    // A buddy matches an existing USERTYPE 4 user by NAME, either as stored or as
                    // converted by Utilities.getBuddyName.
                    String sql =String.format("SELECT * FROM USERINFO WHERE USERTYPE=4 AND (NAME like %s OR NAME like %s)", sqlLiteral(buddyName), sqlLiteral(Utilities.getBuddyName(buddyName)));
                    dict = excuteQuerry( sql);

                    String user_id = null;

                    // With no match, the buddy is inserted and its id read back as the largest
                    // USERID.
                    if (dict.size() == 0){
                        buddy.put("USERTYPE","4");
                        insertIntoTable("USERINFO", buddy);
                        ContentValues _dict = excuteQuerry( "SELECT MAX(USERID) MAX_USERID FROM USERINFO");
                        user_id = _dict.getAsString("MAX_USERID");
                    }else {
                        user_id = dict.getAsString("USERID");
                    }

                    // The link row is written only for a positive user id.
                    if (user_id != null && intValue(user_id) > 0) {
                        ContentValues buddyParam = new ContentValues();
                        buddyParam.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        buddyParam.put("BUDDYID", user_id);
                        insertIntoTable("BUDDIES", buddyParam);
                    }
                }

                // LOCID -1 means the location already existed and was only reused.
                if ((LOCATIONS.keySet().size() != 0) && (intValue(LOCATIONS.getAsString("LOCID")) != -1))
                    insertIntoTable("LOCATIONS",LOCATIONS);

                ContentValues DIVE_CYLINDER = new ContentValues();
                for (int tank = 0; tank < CYLINDER_SOURCES_ARRAY.size(); tank++) {
                    ContentValues cylinderSource = CYLINDER_SOURCES_ARRAY.get(tank);
                    String DESCRIPTION = cylinderSource.getAsString("DESCRIPTION");

                    ArrayList<String> replaceStrArr = new ArrayList<>(Arrays.asList("\'"));
                    // Apostrophes are removed from the description before matching and inserting.
                    DESCRIPTION = removeArrayString(replaceStrArr, DESCRIPTION);

                    float SIZE = cylinderSource.getAsFloat("SIZE") == null ? 0 : cylinderSource.getAsFloat("SIZE");
                    float WORKINGPSI = cylinderSource.getAsFloat("WORKINGPSI") == null ? 0 : cylinderSource.getAsFloat("WORKINGPSI");
                    int cylUnit = intValue(cylinderSource.getAsString("UNITS"));

                    // A cylinder is skipped only when its description is "---" and its size or
                    // working pressure is 0. Any other description is always kept, and "---" with
                    // size 80 and 3000 psi is kept as well.
                    if (!(DESCRIPTION.equals("---") && (DESCRIPTION.isEmpty() || (SIZE == 0) || (WORKINGPSI == 0))))
                    {
                        // Reuses a cylinder_sources row with the same description, size and
                        // working pressure. The floats are written with String.valueOf, for
                        // example 80.0.
                        String sql = String.format("SELECT * FROM CYLINDER_SOURCES WHERE DESCRIPTION=%s AND SIZE=%s AND WORKINGPSI=%s", sqlLiteral(DESCRIPTION), String.valueOf(SIZE).replace(',','.'), String.valueOf(WORKINGPSI).replace(',','.'));

                        ContentValues value = excuteQuerry(sql);
                        int cylinder_id;
                        if (value.size() > 0)
                        {
                            cylinder_id = intValue(value.getAsString("ID"));
                        }
                        else
                        {
                            // cylUnit comes from intValue, so a missing UNITS is stored as 0.
                            cylinderSource.put("UNITS", String.format("%d",cylUnit));
                            insertIntoTable("cylinder_sources", cylinderSource);
                            cylinder_id = 0;
                            ContentValues value1 = excuteQuerry("SELECT MAX(ID) AS MAX_ID FROM CYLINDER_SOURCES");
                            if (value1.size() > 0)
                                cylinder_id = intValue(value1.getAsString("MAX_ID"));
                        }

                        DIVE_CYLINDER.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        // Columns are named by list position: index 0 is CYL1, so tank n becomes
                        // CYLn.
                        String CYL = "CYL".concat(String.format("%d",tank + 1));
                        DIVE_CYLINDER.put(CYL, String.format("%d",cylinder_id));
                    }
                }

                if (DIVE_CYLINDER.keySet().size() > 0) {
                    insertIntoTable("dive_cylinders", DIVE_CYLINDER);
                }
            }
            importFromOthersManufacture = false;
        }

        clearAll();

        return false;
    }

    /**
     * Wraps the value in single quotes with inner single quotes doubled, as
     * DatabaseUtils.sqlEscapeString does. null becomes the quoted text 'null', not SQL NULL.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads a number that may use a decimal comma and truncates it toward zero, so "3,7" gives 3
     * and "-2.9" gives -2. null, blank or non-numeric text gives 0, and values beyond int range
     * are clamped by the cast.
     */
    protected int intValue(String string) {
        int v1 = 0;
        if (string == null || TextUtils.isEmpty(string.trim())) return 0;
        try {
            String valueNoComma = string.replace(",", ".");
            v1 = (int) Double.parseDouble(valueNoComma);
        } catch (NumberFormatException e) {
            Log.d("huandt", "Exception intValue:" + string);
        }
        return v1;
    }

    /**
     * Reads a number and accepts a decimal comma. Blank or non-numeric text gives 0. The argument
     * must not be null, since trim() is called on it first.
     */
    protected double doubleValue(String string) {
        double v1 = 0;
        if (!TextUtils.isEmpty(string.trim())) {
            try {
                String valueNoComma = string.replace(",", ".");
                v1 = Double.parseDouble(valueNoComma);

            } catch (NumberFormatException e) {
                Log.d("huandt", "Exception doubleValue:" + string);
            }
        }
        return v1;
    }

    /**
     * Works like doubleValue but first strips every "BAR", "L" and "PSI" from the text, so "12L"
     * and "3000PSI" read as 12 and 3000.
     */
    protected float floatValue(String string) {
        float v1 = 0;
        if (!TextUtils.isEmpty(string.trim())) {
            try {
                String valueNoComma = string.replace(",", ".").replace("BAR", "").replace("L", "").replace("PSI", "");
                v1 = Float.parseFloat(valueNoComma);
            } catch (NumberFormatException e) {
                Log.d("huandt", "Exception floatvalue:" + string);
            }
        }
        return v1;
    }

    /**
     * Returns the part after the first '=' of a split KEY=VALUE entry, or "" when there is none. A
     * value containing '=' is cut there, so "A=B=C" gives "B".
     */
    protected String getValueNo1(ArrayList<String> arr) {
        String out = "";
        if (arr.size() > 1)
            out = arr.get(1);
        return out;
    }

}
