package com.elvefen.diverlog.android.lite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, Schema.SCHEMA_NAME at Schema.SCHEMA_VERSION. A new database gets the
 * eight tables that Schema defines, the other tables the app's SQL reads and writes, and the fixed
 * look-up rows that nothing else fills.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Tables that Schema does not define, each with the columns the app's queries, inserts and
	 * updates name. Column names are spelled as the code reads them back from SELECT * rows, for
	 * example "Path" and "photosid", because those row maps are keyed case-sensitively. PHOTOS and
	 * VIDEOS have no key column: the code links them to a dive through their rowid. Tables whose
	 * rows a copied dive duplicates (CAPTAIN, CREWS, FDW_DETAILS, ...) have no key either, so
	 * INSERT ... SELECT * can copy them.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE DIVEDETAILS (DIVEID INTEGER, ORDNO INTEGER, BTIME INTEGER, DEPTH INTEGER, "
				+ "SDEPTH INTEGER, NTIME INTEGER, TEMP INTEGER, VARI INTEGER, VARI_FLASH INTEGER, "
				+ "VSTATUS INTEGER, TLBG INTEGER, O2BG INTEGER, ATRM INTEGER, LOSTLINK INTEGER, "
				+ "TANKNO INTEGER, FO2 INTEGER, NEWSPSI INTEGER, OLDEPSI INTEGER, SWITCHED INTEGER, "
				+ "ALARMFLAGS INTEGER, NDC_OTR_FLAG INTEGER, NOTES TEXT)",
		"CREATE TABLE DIVE_CYLINDERS (DIVEID INTEGER, CYL1 INTEGER, CYL2 INTEGER, CYL3 INTEGER, "
				+ "CYL4 INTEGER)",
		"CREATE TABLE CYLINDER_SOURCES (ID INTEGER PRIMARY KEY, DESCRIPTION TEXT, SIZE INTEGER, "
				+ "WORKINGPSI INTEGER, UNITS INTEGER)",
		"CREATE TABLE DIVEDATA_CATEGORIES (DIVEID INTEGER, CATEGORY_ID INTEGER)",
		"CREATE TABLE DIVETYPES (DIVEID INTEGER, TYPEID INTEGER)",
		"CREATE TABLE DIVETYPEDATA (ID INTEGER PRIMARY KEY, TYPEDATA TEXT)",
		"CREATE TABLE FDW_DETAILS (DIVEID INTEGER)",
		"CREATE TABLE CAPTAIN (DIVEID INTEGER)",
		"CREATE TABLE CREWS (DIVEID INTEGER)",
		"CREATE TABLE PHOTOS (Path TEXT, Caption TEXT, GEOTAGDATA TEXT, LOCATION TEXT, "
				+ "IMAGEID INTEGER)",
		"CREATE TABLE PHOTOSDETAILS (DIVEID INTEGER, photosid INTEGER, ORDNO INTEGER)",
		"CREATE TABLE VIDEOS (Path TEXT, Caption TEXT, GEOTAGDATA TEXT, LOCATION TEXT, "
				+ "VIDEOSID TEXT, DESCRIPTION TEXT)",
		"CREATE TABLE VIDEOSDETAILS (DIVEID INTEGER, videosid INTEGER, ORDNO INTEGER)",
		"CREATE TABLE CURRENTS (ID INTEGER PRIMARY KEY, CURRENT TEXT)",
		"CREATE TABLE SURGES (ID INTEGER PRIMARY KEY, SURGE TEXT)",
		"CREATE TABLE SWELLS (ID INTEGER PRIMARY KEY, SWELL TEXT)",
		"CREATE TABLE SURFS (ID INTEGER PRIMARY KEY, SURF TEXT)",
		"CREATE TABLE TIDES (ID INTEGER PRIMARY KEY, TIDE TEXT)",
		"CREATE TABLE GPSS (NAME TEXT)",
		"CREATE TABLE RESORTS (NAME TEXT)",
		"CREATE TABLE OPERATORS (NAME TEXT)",
		"CREATE TABLE DIVEBOATS (NAME TEXT)",
		"CREATE TABLE GEARS (Name TEXT, Units INTEGER, BeltWeight INTEGER, IntWeight INTEGER, "
				+ "OtherWeight INTEGER, Regulator TEXT, AirSource TEXT, BC TEXT, Gauges TEXT, "
				+ "Suit TEXT, Boots TEXT, Gloves TEXT, Hood TEXT, Mask TEXT, Snorkel TEXT, "
				+ "Fins TEXT, Cylinder TEXT)",
		"CREATE TABLE REGULATORS (Name TEXT)",
		"CREATE TABLE ALTAIRSOURCE (Name TEXT)",
		"CREATE TABLE BCS (Name TEXT)",
		"CREATE TABLE GAUGES (Name TEXT)",
		"CREATE TABLE SUITS (Name TEXT)",
		"CREATE TABLE BOOTS (Name TEXT)",
		"CREATE TABLE GLOVES (Name TEXT)",
		"CREATE TABLE HOODS (Name TEXT)",
		"CREATE TABLE MASKS (Name TEXT)",
		"CREATE TABLE SNORKELS (Name TEXT)",
		"CREATE TABLE FINS (Name TEXT)",
		"CREATE TABLE ACCESSORY (DIVEID INTEGER, ACCESSORYID INTEGER)",
		"CREATE TABLE ACCESSORYDATA (ID INTEGER PRIMARY KEY, ACCESSORY TEXT)",
		"CREATE TABLE DC_SETTINGS ("
				+ "DCID INTEGER, DCSERIALNO INTEGER, FIRMWAREREV TEXT, ALLFLAG INTEGER, "
				+ "ALTTIME INTEGER, AUDIBLEALARM INTEGER, AUTOGLO INTEGER, BACKLIGHT INTEGER, "
				+ "BEEPS TEXT, BEEP_REPEAT TEXT, CONSERVE INTEGER, DATES INTEGER, "
				+ "DD_ALARM1 INTEGER, DD_ALARM2 INTEGER, DD_ALARM3 INTEGER, DEEPSTOP INTEGER, "
				+ "DEPTH1ALARM INTEGER, DEPTH2ALARM INTEGER, DEPTH3ALARM INTEGER, "
				+ "DEPTH4ALARM INTEGER, DEPTH5ALARM INTEGER, DEPTH6ALARM INTEGER, "
				+ "DIMLEVEL INTEGER, DIMTIME INTEGER, DIVESAMPLE INTEGER, DSDFT INTEGER, "
				+ "DSDM INTEGER, DTR INTEGER, DTRALARM INTEGER, EDT INTEGER, EDTALARM INTEGER, "
				+ "ENDPSI INTEGER, ENDPSI_M INTEGER, FDIVESAMPLE INTEGER, FO2 INTEGER, "
				+ "FREEALARM INTEGER, F_AUDIBLE INTEGER, GASONOFF INTEGER, H2OACT INTEGER, "
				+ "HISTORYMAXDEPTH INTEGER, HOUR INTEGER, MAXATRBG INTEGER, MAXDD1 INTEGER, "
				+ "MAXDD1_M INTEGER, MAXDD2 INTEGER, MAXDD2_M INTEGER, MAXDD3 INTEGER, "
				+ "MAXDD3_M INTEGER, MAXDEPTH INTEGER, MAXDEPTH1 INTEGER, MAXDEPTH1_M INTEGER, "
				+ "MAXDEPTH2 INTEGER, MAXDEPTH2_M INTEGER, MAXDEPTH3 INTEGER, MAXDEPTH3_M INTEGER, "
				+ "MAXDEPTH4 INTEGER, MAXDEPTH4_M INTEGER, MAXDEPTH5 INTEGER, MAXDEPTH5_M INTEGER, "
				+ "MAXDEPTH6 INTEGER, MAXDEPTH6_M INTEGER, MAXDEPTH_M INTEGER, MAXNIBG INTEGER, "
				+ "MINTEMP INTEGER, MYINFO TEXT, NDL INTEGER, NORMALARM INTEGER, "
				+ "NORMALSETP INTEGER, PO2 INTEGER, PO2GAS2 INTEGER, PO2GAS3 INTEGER, "
				+ "PO2GAS4 INTEGER, RDIALARM INTEGER, RESERVED1 INTEGER, RESERVED2 INTEGER, "
				+ "RESERVED3 INTEGER, RESERVED4 INTEGER, RESERVED5 INTEGER, RTI INTEGER, "
				+ "RTIALARM INTEGER, SAFETYDEPTH INTEGER, SAFETYDEPTH_M INTEGER, "
				+ "SAFETYTIME INTEGER, SCDT INTEGER, SRTALARM INTEGER, SYSTEMCLOCK INTEGER, "
				+ "TANK1ON INTEGER, TANK2ON INTEGER, TANK3ON INTEGER, TANK4ON INTEGER, "
				+ "TID1 INTEGER, TID2 INTEGER, TID3 INTEGER, TID4 INTEGER, TOTDIVES INTEGER, "
				+ "TOTHR INTEGER, TOTMIN INTEGER, TOTSEC INTEGER, TURNPSI INTEGER, "
				+ "TURNPSI_M INTEGER, UNITS INTEGER, WATER INTEGER)",
		"CREATE TABLE DC_COMPATIBLE (MODELID INTEGER, PRESSURE_READING INTEGER, "
				+ "TANK_SWITCHING INTEGER, WIRELESS INTEGER)",
		"CREATE TABLE LICENSES (ID INTEGER PRIMARY KEY, USERID INTEGER, DATES TEXT, LEVELS TEXT, "
				+ "AGENCY TEXT, INSTRUCTOR TEXT, CERTNO TEXT, imagepath TEXT, imagepathfront TEXT, "
				+ "imagepathback TEXT)",
		"CREATE TABLE IS_UPDATE (id INTEGER, update_status INTEGER)",
		"CREATE TABLE DUMMY (PRODUCT TEXT)",
		"CREATE TABLE DL7_TABLE8 (DCRID INTEGER, MODELID INTEGER, manufacturing TEXT)",
		// the same statement SQLDeviceName runs when it finds the table missing
		"CREATE TABLE IF NOT EXISTS 'devices_name' ('realname'\tVARCHAR NOT NULL,'aliasname'\tVARCHAR NOT NULL,'id'\tINTEGER NOT NULL UNIQUE,PRIMARY KEY(id));"
	};

	public DataBaseHelper(Context context) {
		super(context, Schema.SCHEMA_NAME, null, Schema.SCHEMA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Schema.TABLE.CATEGORIES.CREATE_TABLE);
		// A number nobody entered reads as 0, as the screens that parse DIVEDATA's numbers expect
		// (an unset reading is a stored 0): every INTEGER column but the DIVEID key defaults to 0.
		db.execSQL(Schema.TABLE.DIVEDATA.CREATE_TABLE.replace(" INTEGER,", " INTEGER DEFAULT 0,"));
		db.execSQL(Schema.TABLE.DIVESITES.CREATE_TABLE);
		db.execSQL(Schema.TABLE.LOCATIONS.CREATE_TABLE);
		db.execSQL(Schema.TABLE.DIVEDCSETTING.CREATE_TABLE);
		db.execSQL(Schema.TABLE.BUDDIES.CREATE_TABLE);
		db.execSQL(Schema.TABLE.USERINFO.CREATE_TABLE);
		db.execSQL(Schema.TABLE.OEM_DCS_PROPERTIES.CREATE_TABLE);
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}

		// A manually logged dive has MODELID -1. The dive detail, graph and export queries join
		// DIVEDATA to this row, and the graph parses its limits as numbers. The empty name shows
		// as "No Device" and keeps it out of the manufacturer list.
		ContentValues values = new ContentValues();
		values.put("MODELID", -1);
		values.put("MODELNAME", "");
		values.put("MANUFACTURING", "");
		values.put("MAXVARI", 0);
		values.put("MAXTLBG", 0);
		values.put("MAXO2BG", 0);
		values.put("MAXATRBG", 0);
		values.put("MAXDEPTH", 0);
		db.insert(Schema.TABLE.OEM_DCS_PROPERTIES.TABLE_NAME, null, values);

		// The computers the Bluetooth download reads (assets/pdc.json): their dives join these rows
		// like the manual ones, and the graph takes its limits from them (VARI up to 5, bar graphs
		// up to 10 segments, depth up to 330 ft, as SerialParser caps them).
		String[][] models = {{"6976", "A300CS", "Aeris"}, {"6987", "VTX", "Oceanic"}, {"6990", "i750TC", "Aqualung"},
				{"6982", "PROPLUS X", "Oceanic"}, {"7071", "SAGE", "Sherwood"}, {"7072", "i300C", "Aqualung"}};
		for (String[] model : models) {
			values = new ContentValues();
			values.put("MODELID", Integer.parseInt(model[0]));
			values.put("MODELNAME", model[1]);
			values.put("MANUFACTURING", model[2]);
			values.put("MAXVARI", 5);
			values.put("MAXTLBG", 10);
			values.put("MAXO2BG", 10);
			values.put("MAXATRBG", 10);
			values.put("MAXDEPTH", 330);
			db.insert(Schema.TABLE.OEM_DCS_PROPERTIES.TABLE_NAME, null, values);
		}

		// Category 1 is the default folder, all dives: the folder bar and the move-dive dialog
		// show only the folders after it, so the user's folders start at id 2.
		values = new ContentValues();
		values.put("CATEGORY_ID", 1);
		values.put("CATEGORY_NAME", "All Dives");
		db.insert(Schema.TABLE.CATEGORIES.TABLE_NAME, null, values);

		// The condition pickers of the location screens list these. Id 1 is the "no label" entry:
		// the screens look a label up only for ids above 1.
		insertConditions(db, "CURRENTS", "CURRENT", new String[] {"None", "Light", "Moderate", "Strong"});
		insertConditions(db, "SURGES", "SURGE", new String[] {"None", "Light", "Moderate", "Strong"});
		insertConditions(db, "SWELLS", "SWELL", new String[] {"None", "Light", "Moderate", "Strong"});
		insertConditions(db, "SURFS", "SURF", new String[] {"None", "Light", "Moderate", "Strong"});
		insertConditions(db, "TIDES", "TIDE", new String[] {"None", "Low", "Rising", "High", "Falling"});

		// Each gear table starts with one "---" row, the placeholder the gear screens expect: a
		// table holding only that row counts as empty, the bag list skips it, and the section
		// lists file it under no letter.
		for (String table : new String[] {"GEARS", "REGULATORS", "ALTAIRSOURCE", "BCS", "GAUGES", "SUITS",
				"BOOTS", "GLOVES", "HOODS", "MASKS", "SNORKELS", "FINS"}) {
			ContentValues placeholder = new ContentValues();
			placeholder.put("Name", "---");
			db.insert(table, null, placeholder);
		}
	}

	/**
	 * Only version 1 exists, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts the labels with ids 1, 2, 3, ... in the given order.
	 */
	private static void insertConditions(SQLiteDatabase db, String table, String column, String[] labels) {
		for (int i = 0; i < labels.length; i++) {
			ContentValues values = new ContentValues();
			values.put("ID", i + 1);
			values.put(column, labels[i]);
			db.insert(table, null, values);
		}
	}
}
