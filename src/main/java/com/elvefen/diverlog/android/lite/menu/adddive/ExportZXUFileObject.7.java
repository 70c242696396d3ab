package com.elvefen.diverlog.android.lite.menu.adddive;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Helpers that parse strings into numbers, run queries against the dive
 * database and build the setpoint field lists keyed by model code, plus a
 * helper that joins a list of strings.
 */
public class ExportZXUFileObject {

	/**
	 * Both query methods call through this field, so it has to be set before either is used.
	 */
	private SQLAddDive sqlAddDive;

	// ------------------------------------------------------- //

	protected int intValue (String string)
	{
		// Null and unparsable input both give 0, so a result of 0 does not show whether the string
		// was "0", null or bad.
		int i = 0;

		if (string != null) {
			try {
				// Integer.parseInt takes no surrounding spaces, decimals or values beyond int
				// range. " 5", "12.5" and "2147483648" all throw and give 0.
				i = Integer.parseInt (string);
			} catch (NumberFormatException nfe) {
				Log.d ("huandt","Exception intValue:" + string);
			} // catch
		} // if

		return i;

	} // intValue

	// ------------------------------------------------------- //

	protected double doubleValue (String string)
	{
		// Null and unparsable input both give 0.0, the same result as the string "0".
		double d = 0;

		if (string != null) {
			try {
				// Double.parseDouble trims surrounding whitespace and also takes forms such as
				// "1e3" (1000.0), "NaN" and "Infinity". Too-large input like "1e400" gives
				// Infinity, not 0.
				d = Double.parseDouble (string);
			} catch (NumberFormatException nfe) {
				Log.d ("huandt","Exception doubleValue:" + string);
			} // catch
		} // if

		return d;

	} // doubleValue

	// ------------------------------------------------------- //

	protected float floatValue (String string)
	{
		// Null and unparsable input both give 0.0f, the same result as "0".
		float f = 0;

		if (string != null) {
			try {
				// Float.parseFloat trims whitespace like parseDouble, but the range is smaller.
				// "1e39" gives Infinity, and a value such as "0.1" comes back as the nearest
				// float.
				f = Float.parseFloat (string);
			} catch (NumberFormatException nfe) {
				Log.d ("huandt","Exception floatvalue:" + string);
			} // catch
		} // if

		return f;

	} // floatValue

	// ------------------------------------------------------- //

	//Query to DB with one record
	protected HashMap<String, String>  queryDBWithOneRecord(String sql) {
		// Stays empty if the query matches no row or anything throws, so a caller cannot tell "no
		// record" from "query failed".
		HashMap<String, String> dict = new HashMap<String, String>();
		// Every exception is caught below and swallowed, so this method never throws. A failure
		// midway through the column loop returns the map filled so far.
		try {
			Cursor rs = sqlAddDive.rawQuery(sql);
			if (rs != null && rs.getCount() != 0) {
				// The cursor starts before the first row, so this moves to the first row. Any
				// later rows are ignored; only one record is returned.
				if (rs.moveToNext()) {
					dict = new HashMap<String, String>();
					for (int i = 0; i < rs.getColumnCount(); i++) {
						// Keys are column names upper-cased, so callers must look them up in upper
						// case (a column "maxDepth" is stored as "MAXDEPTH"). Two columns whose
						// names differ only in case collapse into one key, and the later column
						// wins.
						dict.put(rs.getColumnName(i).toUpperCase(), rs
								.getString(i));
					}
				}
			}
			rs.close();
		} catch (Exception e) {
		}
		return dict;
	}

	// Query to DB
	protected ArrayList<HashMap<String, String>> queryDB(String sql) {
		// Returns one map per row in cursor order. The list is empty, not null, when the query
		// matches nothing.
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> dict = new HashMap<String, String>();
		// No try/catch here, unlike queryDBWithOneRecord, so exceptions from the query reach the
		// caller.
		Cursor rs = sqlAddDive.rawQuery(sql);
		if (rs != null && rs.getCount() != 0) {
			while (rs.moveToNext()) {
				// A fresh map per row is required, because reusing one map would make every list
				// entry the same object holding the last row's values.
				dict = new HashMap<String, String>();
				for (int i = 0; i < rs.getColumnCount(); i++) {
					// Same key rule as queryDBWithOneRecord: upper-cased column names, and on a
					// case-only clash the later column overwrites.
					dict.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
				}
				arr.add(dict);
			}
		}
		rs.close();
		// Only this method calls finish on sqlAddDive after closing the cursor;
		// queryDBWithOneRecord closes the cursor but never calls finish.
		sqlAddDive.finish();
		return arr;
	}

	// ------------------------------------------------------- //

	protected static HashMap<String, ArrayList<String>> loadSetpointPlist() {
		// Each list is copied out of Arrays.asList into an ArrayList, so it can grow and shrink.
		// The list Arrays.asList returns has a fixed size.
		ArrayList<String> sp_6769 = new ArrayList<String>(Arrays.asList("HOUR",
				"AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON",
				"DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
				"CONSERVE", "BLLEVEL", "SAMPLE"));
		ArrayList<String> sp_6890 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "WATERTYPE", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
				"SAMPLE", "MAXTLBGON", "MAXTLBG"));
		ArrayList<String> sp_6687 = new ArrayList<String>(Arrays.asList("HOUR",
				"AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON",
				"DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));
		ArrayList<String> sp_6777 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON",
				"SRT", "RDION", "RDI", "UNITS", "WATERTYPE", "BLDURATION",
				"SAMPLE", "DSD", "BDSI", "FREECDT"));
		ArrayList<String> sp_6789 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
				"FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP",
				"SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6867 = new ArrayList<String>(Arrays.asList("HOUR",
				"AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON",
				"DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAULT", "SAMPLE"));

		ArrayList<String> sp_6875 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH",
				"EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
				"MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
				"FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
				"CONVERSE", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6887 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON",
				"TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
				"DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
				"SSDEPTH", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6871 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET",
				"FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP",
				"SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID",
				"TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID"));

		ArrayList<String> sp_6895 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON",
				"MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
				"MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON",
				"TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE",
				"FO2DEFAULT", "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "ALLFLAG"));

		ArrayList<String> sp_6973 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "DUALTIME", "MAINTIME", "ALTTIME", "AUDIBLE",
				"MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
				"MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "NUMBEEP1",
				"REPEAT1", "FREEDEPTH2ON", "FREEDEPTH2", "NUMBEEP2", "REPEAT2",
				"FREEDEPTH3ON", "FREEDEPTH3", "NUMBEEP3", "REPEAT3",
				"FREEDEPTH4ON", "FREEDEPTH4", "NUMBEEP4", "REPEAT4",
				"FREEDEPTH5ON", "FREEDEPTH5", "NUMBEEP5", "REPEAT5",
				"FREEDEPTH6ON", "FREEDEPTH6", "NUMBEEP6", "REPEAT6",
				"FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "RTION",
				"RTI", "UNITS", "WET", "AUTOGLO", "FO2DEFAULT", "DEEPSTOP",
				"CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
				"BLDURATION", "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID",
				"TMT4ON", "TMT4ID"));

		ArrayList<String> sp_6891 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "WATERTYPE", "DEEPSTOP", "CONSERVE", "ALGORITHM",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE",
				"MAXTLBGON", "MAXTLBG"));

		ArrayList<String> sp_6766 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET",
				"UNITS", "CONSERVE", "FO2DEFAULT", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6778 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
				"MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
				"DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
				"SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON",
				"TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6868 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE",
				"ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
				"FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "SSTIME", "SSDEPTH",
				"BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6876 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "DUALTIME", "MAINTIME", "ALTTIME", "AUDIBLE",
				"MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
				"MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON",
				"TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6888 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
				"TURNPRESSURE", "ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
				"FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
				"SAMPLE"));

		ArrayList<String> sp_6872 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH",
				"EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS",
				"WATERTYPE", "BLDURATION", "SAMPLE", "DSD", "BDSI", "FREECDT"));

		ArrayList<String> sp_6896 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON",
				"MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
				"MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON",
				"TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE",
				"FO2DEFAULT", "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "ALLFLAG"));

		ArrayList<String> sp_6790 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
				"FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP",
				"SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6880 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH",
				"EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
				"FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP",
				"SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6779 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
				"MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "FO2DEFAULT", "CONSERVE", "BLDURATON", "SAMPLE"));

		ArrayList<String> sp_6685 = new ArrayList<String>(Arrays.asList("HOUR",
				"AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON",
				"DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6787 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT",
				"DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME", "SSDEPTH",
				"BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6865 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT",
				"DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME", "SSDEPTH",
				"BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6771 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAULT", "CONSERVE", "SSTIME", "SSDEPTH", "BLLEVEL",
				"SAMPLE", "TMT1ON", "TMT1ID"));

		ArrayList<String> sp_6783 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
				"FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
				"FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

		ArrayList<String> sp_6877 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6975 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE",
				"ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
				"FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS",
				"WET", "WATERTYPE", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
				"BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON",
				"TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON",
				"TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1", "TFREEDEPTH2ON",
				"TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3", "TFREEDEPTH4ON",
				"TFREEDEPTH4", "TFREEDEPTH5ON", "TFREEDEPTH5", "TFREEDEPTH6ON",
				"TFREEDEPTH6", "TFREESAMPLE", "RTION", "RTI", "AUTOGLOON",
				"BLITEON", "BEEPS", "BEEPREPEAT"));

		ArrayList<String> sp_6768 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAULT", "SSTIME", "BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6686 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET",
				"FO2DEFAULT", "CONSERVE", "ALGORITHM", "SAMPLE", "TMT1ON",
				"TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6866 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH",
				"EDTON", "EDT", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
				"TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE",
				"TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

		ArrayList<String> sp_6772 = new ArrayList<String>(Arrays.asList("HOUR",
				"AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON",
                "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
                "WET", "CONSERVE", "BLLEVEL", "SAMPLE", "TMT1ON", "TMT1ID"));

		ArrayList<String> sp_6784 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH",
				"EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
				"WET", "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

		ArrayList<String> sp_6780 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2", "TURNPRESSURE",
				"ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

		ArrayList<String> sp_6870 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON",
				"MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
				"MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON",
				"TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
				"FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
				"FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
				"CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
				"BLDURATION", "SAMPLE"));

		ArrayList<String> sp_6894 = new ArrayList<String>(Arrays.asList("HOUR",
				"ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON",
				"EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
				"MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
				"FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
				"UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"BLDURATON", "SAMPLE"));

		ArrayList<String> sp_6972 = new ArrayList<String>(Arrays.asList("HOUR",
				"DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON",
				"TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE",
				"UNITS", "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "ALLFLAG"));

		// Keys are model codes as strings, so lookups must use the string form, e.g. "6769" and
		// not the int 6769. A code missing from this map makes get return null, not an empty list.
		HashMap<String, ArrayList<String>> dict = new HashMap<String, ArrayList<String>>();
		// Every key below is distinct. Putting a code twice would silently replace the earlier
		// list with the later one.
		dict.put("6769", sp_6769);
		dict.put("6890", sp_6890);
		dict.put("6687", sp_6687);
		dict.put("6777", sp_6777);
		dict.put("6789", sp_6789);
		dict.put("6867", sp_6867);
		dict.put("6875", sp_6875);
		dict.put("6887", sp_6887);
		dict.put("6871", sp_6871);
		dict.put("6895", sp_6895);
		dict.put("6973", sp_6973);
		dict.put("6891", sp_6891);
		dict.put("6766", sp_6766);
		dict.put("6778", sp_6778);
		dict.put("6868", sp_6868);
		dict.put("6876", sp_6876);
		dict.put("6888", sp_6888);
		dict.put("6872", sp_6872);
		dict.put("6896", sp_6896);
		dict.put("6790", sp_6790);
		dict.put("6880", sp_6880);
		dict.put("6779", sp_6779);
		dict.put("6685", sp_6685);
		dict.put("6787", sp_6787);
		dict.put("6865", sp_6865);
		dict.put("6771", sp_6771);
		dict.put("6783", sp_6783);
		dict.put("6877", sp_6877);
		dict.put("6975", sp_6975);
		dict.put("6768", sp_6768);
		dict.put("6686", sp_6686);
		dict.put("6866", sp_6866);
		dict.put("6772", sp_6772);
		dict.put("6784", sp_6784);
		dict.put("6780", sp_6780);
		dict.put("6870", sp_6870);
		dict.put("6894", sp_6894);
		dict.put("6972", sp_6972);

		// The lists from here on are each added right after they are built. The map itself does
		// not depend on where a list is created, only on the key passed to put.
		ArrayList<String> sp_6976 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
				"CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",	"BLDURATION", "SAMPLE"));
		dict.put("6976", sp_6976);

		ArrayList<String> sp_6987 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
				"CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",	"BLDURATION", "SAMPLE"));
		dict.put("6987", sp_6987);

		ArrayList<String> sp_7070 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
				"CONSERVE",	"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("7070", sp_7070);

		ArrayList<String> sp_6989 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("6989", sp_6989);

		ArrayList<String> sp_7065 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
				"FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI","UNITS", "WET", "WATERTYPE", "FO2DEFAULT", "DEEPSTOP",
				"CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "BLLEVEL", "SAMPLE",
				"DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID",
				"TMT4ON", "TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1", "TFREEDEPTH2ON", "TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3",
				"TFREEDEPTH4ON", "TFREEDEPTH4", "TFREEDEPTH5ON", "TFREEDEPTH5", "TFREEDEPTH6ON", "TFREEDEPTH6", "TFREESAMPLE",
				"RTION", "RTI", "AUTOGLOON", "BLITEON", "BEEPS", "BEEPREPEAT"));
		dict.put("7065", sp_7065);

		ArrayList<String> sp_7066 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
				"ENDPRESSURE", "WATERTYPE", "UNITS", "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM",
				"SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "ALLFLAG"));
		dict.put("7066", sp_7066);

		ArrayList<String> sp_6990 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("6990", sp_6990);

		ArrayList<String> sp_6982 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("6982", sp_6982);

		ArrayList<String> sp_7071 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("7071", sp_7071);

		ArrayList<String> sp_7072 = new ArrayList<String>(Arrays.asList("HOUR","DATE", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
				"DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1",
				"FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE",
				"ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));
		dict.put("7072", sp_7072);

		// Holds 48 model codes, each mapped to its own setpoint field list.
		return dict;
	}

	// ------------------------------------------------------- //

	protected String concatString (ArrayList<String> arr)
	{
		// An empty list returns "", and a one-element list returns that element's text.
		String rtn = new String ("");

		// Joins with no separator, so ["MAX", "DEPTH"] becomes "MAXDEPTH". A null list fails at
		// the loop.
		for (String str : arr) {
			// String.concat does not take null, so a null element throws a NullPointerException.
			// Each step also creates a new string rather than changing rtn in place.
			rtn = rtn.concat (str);
		} // for

		return rtn;

	} // concatString

	// ------------------------------------------------------- //

} // class ExportZXUFileObject
// ********************************************************* //
