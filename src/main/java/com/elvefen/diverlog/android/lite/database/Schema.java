/*
 * Defines the names and SQL text of the dive log's SQLite database: its file name and version, a
 * handful of SQL keyword fragments, and one nested class per table. Each table class pairs
 * TABLE_NAME with a FIELD class of column names, a CREATE_TABLE statement joined together from
 * those names and the fragments, and a DROP_TABLE statement. Every value is a compile-time
 * constant, so the class holds no state and its members need no call order. Order matters only
 * when the statements run: CATEGORIES, BUDDIES, USERINFO and OEM_DCS_PROPERTIES use plain CREATE
 * TABLE and fail on an existing table, while the other four use IF NOT EXISTS and can run again.
 * No statement declares a foreign key, UNIQUE or NOT NULL.
 */
package com.elvefen.diverlog.android.lite.database;

/**
 * Has no instance members; everything is reached through the class name, e.g.
 * Schema.TABLE.DIVEDATA.CREATE_TABLE.
 */
public class Schema {
	
	// CONSTANTS
	public static final String	SCHEMA_NAME = "divelog.sqlite";
	/**
	 * Kept beside SCHEMA_NAME as the database's version number; no statement in this class reads
	 * it, so editing a CREATE_TABLE does not change it.
	 */
	public static final int		SCHEMA_VERSION = 1;
	/**
	 * Joined with no space on either side, so the DIVEDATA list comes out as "LIFETIMEDIVENO
	 * INTEGER,LOCID INTEGER,..."; SQLite needs no space after the comma.
	 */
	public static final String	COMMA = ",";
	/**
	 * As a SQLite column type it gives TEXT affinity: a number written to such a column is stored
	 * as its text, e.g. 7 becomes '7'.
	 */
	public static final String	TEXT = "TEXT";
	/**
	 * Gives INTEGER affinity: text that reads as a whole number is stored as an integer, e.g.
	 * '00123' becomes 123 and loses its zeros, while text such as 'abc' stays text, since SQLite
	 * does not reject it.
	 */
	public static final String	INTEGER = "INTEGER";
	/**
	 * Makes a column the rowid alias only when the type before it is spelled exactly INTEGER, as
	 * every use here does; with INT or BIGINT the key would be an ordinary unique column and would
	 * not number itself.
	 */
	public static final String PRIMARY_KEY = "PRIMARY KEY";
	/**
	 * SQLite accepts AUTOINCREMENT only right after INTEGER PRIMARY KEY, and then keeps each such
	 * table's highest id in the sqlite_sequence table.
	 */
	public static final String AUTOINCREMENT = "AUTOINCREMENT";
	/**
	 * Separates a name from its type and keywords, and also sits before each closing parenthesis,
	 * giving "... CATEGORY_NAME TEXT )".
	 */
	public static final String BLANK = " ";

	/**
	 * Every nested class follows one pattern: TABLE_NAME, FIELD, CREATE_TABLE and DROP_TABLE. A
	 * column name lives twice, as a FIELD constant and as an entry in CREATE_TABLE, so adding one
	 * means editing both, and the last entry before BLANK + ")" takes no COMMA. DROP_TABLE uses IF
	 * EXISTS, so running it on a database without the table does nothing rather than fail.
	 */
	public static class TABLE {

		/**
		 * The only table here whose key uses AUTOINCREMENT. Its CREATE_TABLE has no IF NOT
		 * EXISTS, so it must run only when the table is absent or SQLite reports that the table
		 * already exists.
		 * It expands to "CREATE TABLE CATEGORIES (CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT
		 * ,CATEGORY_NAME TEXT )". The stray space before the comma is harmless.
		 */
		public static class CATEGORIES {

			// TABLE_NAME
			public static final String TABLE_NAME = "CATEGORIES";

			// FIELDS
			public static class FIELD {
                /**
                 * With AUTOINCREMENT an insert that leaves this out gets one more than the largest
                 * id ever used: after ids 1, 2 and 3, deleting 3 and inserting gives 4, where the
                 * plain rowid tables here would give 3 again.
                 */
                public static final String CATEGORY_ID = "CATEGORY_ID";
                /**
                 * Plain TEXT with no UNIQUE or NOT NULL, so two categories can share a name and a
                 * category can have none.
                 */
                public static final String CATEGORY_NAME = "CATEGORY_NAME";
			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE " + TABLE_NAME + " ("
                            + FIELD.CATEGORY_ID + BLANK + INTEGER + BLANK + PRIMARY_KEY + BLANK + AUTOINCREMENT + BLANK + COMMA 
                            + FIELD.CATEGORY_NAME + BLANK + TEXT
                            + BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};

		/**
		 * DIVEID is the only key: as INTEGER PRIMARY KEY it is the rowid, so a row inserted with
		 * DIVEID NULL (as a copied dive is) gets the next number, and two rows cannot share a
		 * DIVEID. Because of IF NOT EXISTS, an existing DIVEDATA table keeps its old column set even
		 * when this list grows.
		 */
		public static class DIVEDATA {

			// TABLE_NAME
			public static final String TABLE_NAME = "DIVEDATA";

			// FIELDS
			public static class FIELD {
				/**
				 * CREATE_TABLE lists the columns in the same order as these constants, which keeps
				 * the two easy to compare; the table's own column order comes from CREATE_TABLE,
				 * not from this class.
				 */
				public static final String	LIFETIMEDIVENO = "LIFETIMEDIVENO";
				/**
				 * Holds a LOCATIONS.LOCID by value only, so deleting a location leaves any dive
				 * that named it holding an id that no longer matches a row.
				 */
				public static final String	LOCID = "LOCID";
				/**
				 * Auto-assigned SITEID values start at 1 in an empty table, so a SITEID of 0 or
				 * NULL here matches no site.
				 */
				public static final String	SITEID = "SITEID";
				public static final String	ALTITUDE = "ALTITUDE";
				public static final String	AIR = "AIR";
				public static final String	SURFACE = "SURFACE";
				public static final String	MINIMUM = "MINIMUM";
				public static final String	CURRENT = "CURRENT";
				/**
				 * Each of CURRENT, SURGE, SWELL, SURF and TIDE has an _FT twin; all ten are
				 * INTEGER and nothing in the schema keeps a pair consistent.
				 */
				public static final String	CURRENT_FT = "CURRENT_FT";
				public static final String	KNOTS = "KNOTS";
				public static final String	SURGE = "SURGE";
				public static final String	SURGE_FT = "SURGE_FT";
				public static final String	SWELL = "SWELL";
				public static final String	SWELL_FT = "SWELL_FT";
				public static final String	SURF = "SURF";
				public static final String	SURF_FT = "SURF_FT";
				public static final String	TIDE = "TIDE";
				public static final String	TIDE_FT = "TIDE_FT";
				/**
				 * RESORT to DIRECTIONS are the first TEXT columns in the list; every column before
				 * them is INTEGER.
				 */
				public static final String	RESORT = "RESORT";
				public static final String	OPERATOR = "OPERATOR";
				public static final String	DIVEBOAT = "DIVEBOAT";
				public static final String	GPS = "GPS";
				public static final String	HIGHLIGHTS = "HIGHLIGHTS";
				public static final String	DIRECTIONS = "DIRECTIONS";
				/**
				 * Sits in the middle of the list rather than first; position does not affect the
				 * rowid alias. BUDDIES and dive_dc_settings also have a DIVEID column, but no
				 * constraint links theirs to this one, so deleting a dive here leaves their rows
				 * in place.
				 */
				public static final String	DIVEID = "DIVEID";
				public static final String	DIVENO = "DIVENO";
				/**
				 * DIVEDATE and DIVETIME are TEXT, so ORDER BY on them compares strings: values
				 * sort by time only if they are written in one fixed-width form with the largest
				 * unit first.
				 */
				public static final String	DIVEDATE = "DIVEDATE";
				public static final String	DIVETIME = "DIVETIME";
				/**
				 * No default, so a row inserted without it holds NULL, and NULL is neither equal
				 * nor unequal to 0: a filter such as DELETED = 0 or DELETED <> 1 skips that row.
				 */
				public static final String	DELETED = "DELETED";
				/**
				 * N1 to N10 are ten INTEGER columns with no default.
				 */
				public static final String	N1 = "N1";
				public static final String	N2 = "N2";
				public static final String	N3 = "N3";
				public static final String	N4 = "N4";
				public static final String	N5 = "N5";
				public static final String	N6 = "N6";
				public static final String	N7 = "N7";
				public static final String	N8 = "N8";
				public static final String	N9 = "N9";
				public static final String	N10 = "N10";
				public static final String	OTUD = "OTUD";
				public static final String	OTUS = "OTUS";
				/**
				 * BTIME is INTEGER but STIME after it is TEXT, so a comparison on STIME is by
				 * string.
				 */
				public static final String	BTIME = "BTIME";
				public static final String	STIME = "STIME";
				public static final String	TDEPTH = "TDEPTH";
				public static final String	MDEPTH = "MDEPTH";
				public static final String	AVGDEPTH = "AVGDEPTH";
				public static final String	VARI = "VARI";
				/**
				 * The bare FO2 is followed by FO2GAS2 to FO2GAS4; the same pattern of a bare name
				 * and then 2 to 4 repeats for XLOWBATT, SPSI, EPSI, CYLINDERSIZE, WORKINGPSI and
				 * AIRCONSUMP, while AVGDEPTH and BTIME are followed by a separate 1 to 4 set.
				 */
				public static final String	FO2 = "FO2";
				public static final String	FO2GAS2 = "FO2GAS2";
				public static final String	FO2GAS3 = "FO2GAS3";
				public static final String	FO2GAS4 = "FO2GAS4";
				public static final String	TEMP = "TEMP";
				public static final String	RLOWBATT = "RLOWBATT";
				public static final String	XLOWBATT = "XLOWBATT";
				public static final String	XLOWBATT2 = "XLOWBATT2";
				public static final String	XLOWBATT3 = "XLOWBATT3";
				public static final String	XLOWBATT4 = "XLOWBATT4";
				public static final String	DECOMDIVE = "DECOMDIVE";
				public static final String	VIOLATION = "VIOLATION";
				public static final String	AIRCONSUMP = "AIRCONSUMP";
				public static final String	SPSI = "SPSI";
				public static final String	EPSI = "EPSI";
				public static final String	SPSI2 = "SPSI2";
				public static final String	EPSI2 = "EPSI2";
				public static final String	SPSI3 = "SPSI3";
				public static final String	EPSI3 = "EPSI3";
				public static final String	SPSI4 = "SPSI4";
				public static final String	EPSI4 = "EPSI4";
				public static final String	CYLINDERSIZE = "CYLINDERSIZE";
				public static final String	CYLINDERSIZE2 = "CYLINDERSIZE2";
				public static final String	CYLINDERSIZE3 = "CYLINDERSIZE3";
				public static final String	CYLINDERSIZE4 = "CYLINDERSIZE4";
				/**
				 * TID1 to TID4 and TANK1ON to TANK4ON exist under the same names in
				 * dive_dc_settings; each table keeps its own copy, and a query joining the two
				 * must qualify these names, or SQLite reports them as ambiguous.
				 */
				public static final String	TID1 = "TID1";
				public static final String	TID2 = "TID2";
				public static final String	TID3 = "TID3";
				public static final String	TID4 = "TID4";
				public static final String	TANK1ON = "TANK1ON";
				public static final String	TANK2ON = "TANK2ON";
				public static final String	TANK3ON = "TANK3ON";
				public static final String	TANK4ON = "TANK4ON";
				public static final String	RECVON = "RECVON";
				public static final String	GAUGEDIVE = "GAUGEDIVE";
				public static final String	PSIGROUPIN = "PSIGROUPIN";
				public static final String	PSIGROUPOUT = "PSIGROUPOUT";
				/**
				 * TEXT with no length set; SQLite limits a string only by its overall maximum
				 * length, so a long memo is stored whole.
				 */
				public static final String	MEMO = "MEMO";
				public static final String	LANGUAGE = "LANGUAGE";
				public static final String	SNAPSHOT = "SNAPSHOT";
				public static final String	DATATYPE = "DATATYPE";
				public static final String	VISIBILITY = "VISIBILITY";
				public static final String	WORKINGPSI = "WORKINGPSI";
				/**
				 * OEM_DCS_PROPERTIES has a MODELID column too, but not as a key, so looking up
				 * this value there can return several rows or none.
				 */
				public static final String	MODELID = "MODELID";
				/**
				 * INTEGER affinity turns a serial written as '00123' into 123 and one too long for
				 * a 64-bit integer into a REAL, which rounds it; a serial with letters stays text.
				 */
				public static final String	MODELSERNO = "MODELSERNO";
				/**
				 * DEFAULT '' applies only when an INSERT leaves the column out; an INSERT that
				 * passes NULL stores NULL.
				 */
				public static final String	FIRMWAREREV = "FIRMWAREREV";
				/**
				 * A DIVEDATA table that already existed when this statement ran keeps its own
				 * column definitions, defaults included, since IF NOT EXISTS then does nothing.
				 */
				public static final String	GEAR = "GEAR";
				/**
				 * The three weight columns are INTEGER, yet SQLite stores a value such as 2.5 as
				 * REAL 2.5 instead of cutting it to 2, since only values that convert without loss
				 * become integers.
				 */
				public static final String	BELTWEIGHT = "BELTWEIGHT";
				public static final String	INTWEIGHT = "INTWEIGHT";
				public static final String	OTHERWEIGHT = "OTHERWEIGHT";
				/**
				 * REGULATOR to CYLINDER are TEXT; ACCESSORY right after them is INTEGER.
				 */
				public static final String	REGULATOR = "REGULATOR";
				public static final String	AIRSOURCE = "AIRSOURCE";
				public static final String	BC = "BC";
				public static final String	GAUGES = "GAUGES";
				public static final String	SUIT = "SUIT";
				public static final String	BOOTS = "BOOTS";
				public static final String	GLOVES = "GLOVES";
				public static final String	HOOD = "HOOD";
				public static final String	MASK = "MASK";
				public static final String	SNORKEL = "SNORKEL";
				public static final String	FINS = "FINS";
				public static final String	CYLINDER = "CYLINDER";
				public static final String	ACCESSORY = "ACCESSORY";
				public static final String	AIRCONSUMP2 = "AIRCONSUMP2";
				public static final String	AIRCONSUMP3 = "AIRCONSUMP3";
				public static final String	WORKINGPSI2 = "WORKINGPSI2";
				public static final String	WORKINGPSI3 = "WORKINGPSI3";
				public static final String	WORKINGPSI4 = "WORKINGPSI4";
				public static final String	AVGDEPTH1 = "AVGDEPTH1";
				public static final String	AVGDEPTH2 = "AVGDEPTH2";
				public static final String	AVGDEPTH3 = "AVGDEPTH3";
				public static final String	AVGDEPTH4 = "AVGDEPTH4";
				public static final String	BTIME1 = "BTIME1";
				public static final String	BTIME2 = "BTIME2";
				public static final String	BTIME3 = "BTIME3";
				public static final String	BTIME4 = "BTIME4";
				/**
				 * CUSTDATA1 to CUSTDATA5 are INTEGER columns with no default.
				 */
				public static final String	CUSTDATA1 = "CUSTDATA1";
				public static final String	CUSTDATA2 = "CUSTDATA2";
				public static final String	CUSTDATA3 = "CUSTDATA3";
				public static final String	CUSTDATA4 = "CUSTDATA4";
				public static final String	CUSTDATA5 = "CUSTDATA5";
				public static final String	AIRCONSUMP4 = "AIRCONSUMP4";
				public static final String	NEWDAY = "NEWDAY";
				public static final String	O2END = "O2END";
				public static final String	MAXPO2 = "MAXPO2";
				public static final String	SERIES = "SERIES";
				public static final String	RATING = "RATING";
				public static final String	AVGTEMP = "AVGTEMP";
				public static final String	OTU = "OTU";
				/**
				 * DIVETIME_SEC is INTEGER while DIVETIME is TEXT; the schema does not derive one
				 * from the other, so a write that sets only one leaves the other unchanged.
				 */
				public static final String	DIVETIME_SEC = "DIVETIME_SEC";
				public static final String	EXITDIVETIME = "EXITDIVETIME";
				/**
				 * Same affinity rule as MODELSERNO: '0042' is stored as 42.
				 */
				public static final String	DCSERIALNO = "DCSERIALNO";
				public static final String	DL7 = "DL7";
				/**
				 * Last column, so it has no COMMA after it. SQLite fills in nothing on insert or
				 * update, so the value changes only when a statement sets it.
				 */
				public static final String	DATETIMEMODIFIED = "DATETIMEMODIFIED";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ FIELD.LIFETIMEDIVENO + BLANK + INTEGER + COMMA
							+ FIELD.LOCID + BLANK + INTEGER + COMMA
							+ FIELD.SITEID + BLANK + INTEGER + COMMA
							+ FIELD.ALTITUDE + BLANK + INTEGER + COMMA
							+ FIELD.AIR + BLANK + INTEGER + COMMA
							+ FIELD.SURFACE + BLANK + INTEGER + COMMA
							+ FIELD.MINIMUM + BLANK + INTEGER + COMMA
							+ FIELD.CURRENT + BLANK + INTEGER + COMMA
							+ FIELD.CURRENT_FT + BLANK + INTEGER + COMMA
							+ FIELD.KNOTS + BLANK + INTEGER + COMMA
							+ FIELD.SURGE + BLANK + INTEGER + COMMA
							+ FIELD.SURGE_FT + BLANK + INTEGER + COMMA
							+ FIELD.SWELL + BLANK + INTEGER + COMMA
							+ FIELD.SWELL_FT + BLANK + INTEGER + COMMA
							+ FIELD.SURF + BLANK + INTEGER + COMMA
							+ FIELD.SURF_FT + BLANK + INTEGER + COMMA
							+ FIELD.TIDE + BLANK + INTEGER + COMMA
							+ FIELD.TIDE_FT + BLANK + INTEGER + COMMA
							+ FIELD.RESORT + BLANK + TEXT + COMMA
							+ FIELD.OPERATOR + BLANK + TEXT + COMMA
							+ FIELD.DIVEBOAT + BLANK + TEXT + COMMA
							+ FIELD.GPS + BLANK + TEXT + COMMA
							+ FIELD.HIGHLIGHTS + BLANK + TEXT + COMMA
							+ FIELD.DIRECTIONS + BLANK + TEXT + COMMA
							+ FIELD.DIVEID + BLANK + INTEGER + BLANK + PRIMARY_KEY + COMMA
							+ FIELD.DIVENO + BLANK + INTEGER + COMMA
							+ FIELD.DIVEDATE + BLANK + TEXT + COMMA
							+ FIELD.DIVETIME + BLANK + TEXT + COMMA
							+ FIELD.DELETED + BLANK + INTEGER + COMMA
							+ FIELD.N1 + BLANK + INTEGER + COMMA
							+ FIELD.N2 + BLANK + INTEGER + COMMA
							+ FIELD.N3 + BLANK + INTEGER + COMMA
							+ FIELD.N4 + BLANK + INTEGER + COMMA
							+ FIELD.N5 + BLANK + INTEGER + COMMA
							+ FIELD.N6 + BLANK + INTEGER + COMMA
							+ FIELD.N7 + BLANK + INTEGER + COMMA
							+ FIELD.N8 + BLANK + INTEGER + COMMA
							+ FIELD.N9 + BLANK + INTEGER + COMMA
							+ FIELD.N10 + BLANK + INTEGER + COMMA
							+ FIELD.OTUD + BLANK + INTEGER + COMMA
							+ FIELD.OTUS + BLANK + INTEGER + COMMA
							+ FIELD.BTIME + BLANK + INTEGER + COMMA
							+ FIELD.STIME + BLANK + TEXT + COMMA
							+ FIELD.TDEPTH + BLANK + INTEGER + COMMA
							+ FIELD.MDEPTH + BLANK + INTEGER + COMMA
							+ FIELD.AVGDEPTH + BLANK + INTEGER + COMMA
							+ FIELD.VARI + BLANK + INTEGER + COMMA
							+ FIELD.FO2 + BLANK + INTEGER + COMMA
							+ FIELD.FO2GAS2 + BLANK + INTEGER + COMMA
							+ FIELD.FO2GAS3 + BLANK + INTEGER + COMMA
							+ FIELD.FO2GAS4 + BLANK + INTEGER + COMMA
							+ FIELD.TEMP + BLANK + INTEGER + COMMA
							+ FIELD.RLOWBATT + BLANK + INTEGER + COMMA
							+ FIELD.XLOWBATT + BLANK + INTEGER + COMMA
							+ FIELD.XLOWBATT2 + BLANK + INTEGER + COMMA
							+ FIELD.XLOWBATT3 + BLANK + INTEGER + COMMA
							+ FIELD.XLOWBATT4 + BLANK + INTEGER + COMMA
							+ FIELD.DECOMDIVE + BLANK + INTEGER + COMMA
							+ FIELD.VIOLATION + BLANK + INTEGER + COMMA
							+ FIELD.AIRCONSUMP + BLANK + INTEGER + COMMA
							+ FIELD.SPSI + BLANK + INTEGER + COMMA
							+ FIELD.EPSI + BLANK + INTEGER + COMMA
							+ FIELD.SPSI2 + BLANK + INTEGER + COMMA
							+ FIELD.EPSI2 + BLANK + INTEGER + COMMA
							+ FIELD.SPSI3 + BLANK + INTEGER + COMMA
							+ FIELD.EPSI3 + BLANK + INTEGER + COMMA
							+ FIELD.SPSI4 + BLANK + INTEGER + COMMA
							+ FIELD.EPSI4 + BLANK + INTEGER + COMMA
							+ FIELD.CYLINDERSIZE + BLANK + INTEGER + COMMA
							+ FIELD.CYLINDERSIZE2 + BLANK + INTEGER + COMMA
							+ FIELD.CYLINDERSIZE3 + BLANK + INTEGER + COMMA
							+ FIELD.CYLINDERSIZE4 + BLANK + INTEGER + COMMA
							+ FIELD.TID1 + BLANK + INTEGER + COMMA
							+ FIELD.TID2 + BLANK + INTEGER + COMMA
							+ FIELD.TID3 + BLANK + INTEGER + COMMA
							+ FIELD.TID4 + BLANK + INTEGER + COMMA
							+ FIELD.TANK1ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK2ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK3ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK4ON + BLANK + INTEGER + COMMA
							+ FIELD.RECVON + BLANK + INTEGER + COMMA
							+ FIELD.GAUGEDIVE + BLANK + INTEGER + COMMA
							+ FIELD.PSIGROUPIN + BLANK + TEXT + COMMA
							+ FIELD.PSIGROUPOUT + BLANK + TEXT + COMMA
							+ FIELD.MEMO + BLANK + TEXT + COMMA
							+ FIELD.LANGUAGE + BLANK + INTEGER + COMMA
							+ FIELD.SNAPSHOT + BLANK + INTEGER + COMMA
							+ FIELD.DATATYPE + BLANK + INTEGER + COMMA
							+ FIELD.VISIBILITY + BLANK + INTEGER + COMMA
							+ FIELD.WORKINGPSI + BLANK + INTEGER + COMMA
							+ FIELD.MODELID + BLANK + INTEGER + COMMA
							+ FIELD.MODELSERNO + BLANK + INTEGER + COMMA
							// A dive logged by hand has no firmware revision: empty text, which the .zxu
							// export writes as its PDC_FIRMWARE.
							+ FIELD.FIRMWAREREV + BLANK + TEXT + " DEFAULT ''" + COMMA
							// A new dive has no bag: "NONE", the value the gear tab reads for a dive that
							// was never given one.
							+ FIELD.GEAR + BLANK + TEXT + " DEFAULT 'NONE'" + COMMA
							+ FIELD.BELTWEIGHT + BLANK + INTEGER + COMMA
							+ FIELD.INTWEIGHT + BLANK + INTEGER + COMMA
							+ FIELD.OTHERWEIGHT + BLANK + INTEGER + COMMA
							+ FIELD.REGULATOR + BLANK + TEXT + COMMA
							+ FIELD.AIRSOURCE + BLANK + TEXT + COMMA
							+ FIELD.BC + BLANK + TEXT + COMMA
							+ FIELD.GAUGES + BLANK + TEXT + COMMA
							+ FIELD.SUIT + BLANK + TEXT + COMMA
							+ FIELD.BOOTS + BLANK + TEXT + COMMA
							+ FIELD.GLOVES + BLANK + TEXT + COMMA
							+ FIELD.HOOD + BLANK + TEXT + COMMA
							+ FIELD.MASK + BLANK + TEXT + COMMA
							+ FIELD.SNORKEL + BLANK + TEXT + COMMA
							+ FIELD.FINS + BLANK + TEXT + COMMA
							+ FIELD.CYLINDER + BLANK + TEXT + COMMA
							+ FIELD.ACCESSORY + BLANK + INTEGER + COMMA
							+ FIELD.AIRCONSUMP2 + BLANK + INTEGER + COMMA
							+ FIELD.AIRCONSUMP3 + BLANK + INTEGER + COMMA
							+ FIELD.WORKINGPSI2 + BLANK + INTEGER + COMMA
							+ FIELD.WORKINGPSI3 + BLANK + INTEGER + COMMA
							+ FIELD.WORKINGPSI4 + BLANK + INTEGER + COMMA
							+ FIELD.AVGDEPTH1 + BLANK + INTEGER + COMMA
							+ FIELD.AVGDEPTH2 + BLANK + INTEGER + COMMA
							+ FIELD.AVGDEPTH3 + BLANK + INTEGER + COMMA
							+ FIELD.AVGDEPTH4 + BLANK + INTEGER + COMMA
							+ FIELD.BTIME1 + BLANK + INTEGER + COMMA
							+ FIELD.BTIME2 + BLANK + INTEGER + COMMA
							+ FIELD.BTIME3 + BLANK + INTEGER + COMMA
							+ FIELD.BTIME4 + BLANK + INTEGER + COMMA
							+ FIELD.CUSTDATA1 + BLANK + INTEGER + COMMA
							+ FIELD.CUSTDATA2 + BLANK + INTEGER + COMMA
							+ FIELD.CUSTDATA3 + BLANK + INTEGER + COMMA
							+ FIELD.CUSTDATA4 + BLANK + INTEGER + COMMA
							+ FIELD.CUSTDATA5 + BLANK + INTEGER + COMMA
							+ FIELD.AIRCONSUMP4 + BLANK + INTEGER + COMMA
							+ FIELD.NEWDAY + BLANK + INTEGER + COMMA
							+ FIELD.O2END + BLANK + INTEGER + COMMA
							+ FIELD.MAXPO2 + BLANK + INTEGER + COMMA
							+ FIELD.SERIES + BLANK + INTEGER + COMMA
							+ FIELD.RATING + BLANK + INTEGER + COMMA
							+ FIELD.AVGTEMP + BLANK + INTEGER + COMMA
							+ FIELD.OTU + BLANK + INTEGER + COMMA
							+ FIELD.DIVETIME_SEC + BLANK + INTEGER + COMMA
							+ FIELD.EXITDIVETIME + BLANK + TEXT + COMMA
							+ FIELD.DCSERIALNO + BLANK + INTEGER + COMMA
							+ FIELD.DL7 + BLANK + INTEGER + COMMA
							+ FIELD.DATETIMEMODIFIED + BLANK + TEXT
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};

		/**
		 * SITEID and name pairs. SITEID is INTEGER PRIMARY KEY, so a site inserted with its name
		 * alone gets the next SITEID. DIVEDATA.SITEID holds values of the same kind, but no foreign
		 * key ties the two tables.
		 */
		public static class DIVESITES {

			// TABLE_NAME
			public static final String TABLE_NAME = "DIVESITES";

			// FIELDS
			public static class FIELD {
				/**
				 * No AUTOINCREMENT: deleting the site with the highest SITEID lets the next insert
				 * reuse that number, so a dive still holding the old SITEID would then name the
				 * new site.
				 */
				public static final String	SITEID = "SITEID";
				/**
				 * No UNIQUE, so inserting the same name twice makes two rows with two SITEIDs.
				 */
				public static final String	DIVESITE = "DIVESITE";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ FIELD.SITEID + BLANK + INTEGER + BLANK + PRIMARY_KEY + COMMA
							+ FIELD.DIVESITE + BLANK + TEXT
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};

		/**
		 * Matched to DIVEDATA through LOCID by value only; no foreign key is declared. LOCID is
		 * INTEGER PRIMARY KEY, so a location inserted with its name alone gets the next LOCID.
		 */
		public static class LOCATIONS {

			// TABLE_NAME
			public static final String TABLE_NAME = "LOCATIONS";

			// FIELDS
			public static class FIELD {
				/**
				 * Numbered like DIVESITES.SITEID: without AUTOINCREMENT the next id is the largest
				 * present plus one, e.g. with 1 to 5 present and 5 deleted, the next location gets
				 * 5 again.
				 */
				public static final String	LOCID = "LOCID";
				public static final String	LOCATIONNAME = "LOCATIONNAME";
				/**
				 * CITY, PROVINCE and COUNTRY are plain TEXT, each free to be NULL.
				 */
				public static final String	CITY = "CITY";
				public static final String	PROVINCE = "PROVINCE";
				public static final String	COUNTRY = "COUNTRY";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ FIELD.LOCID + BLANK + INTEGER + BLANK + PRIMARY_KEY + COMMA
							+ FIELD.LOCATIONNAME + BLANK + TEXT + COMMA
							+ FIELD.CITY + BLANK + TEXT + COMMA
							+ FIELD.PROVINCE + BLANK + TEXT + COMMA
							+ FIELD.COUNTRY + BLANK + TEXT
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};
		
		/**
		 * Lives under the name "dive_dc_settings", not the class name, so SQL must use TABLE_NAME.
		 * DIVEID here has no PRIMARY KEY or UNIQUE, so a dive can have several settings rows or
		 * none and a query by DIVEID must allow for both. Every column is INTEGER except BEEPS and
		 * BEEP_REPEAT.
		 */
		public static class DIVEDCSETTING {

			// TABLE_NAME
			public static final String TABLE_NAME = "dive_dc_settings";

			// FIELDS
			public static class FIELD {
				/**
				 * INTEGER here, while BUDDIES declares its DIVEID as TEXT.
				 */
				public static final String	DIVEID = "DIVEID";
				public static final String	HOUR = "HOUR";
				public static final String	DATES = "DATES";
				public static final String	AUDIBLEALARM = "AUDIBLEALARM";
				public static final String	RECEIVER = "RECEIVER";
				public static final String	UNITS = "UNITS";
				/**
				 * Also a DIVEDATA column name; a join of the two tables has to qualify it.
				 */
				public static final String	FO2 = "FO2";
				public static final String	GAUGE = "GAUGE";
				public static final String	CONSERVE = "CONSERVE";
				public static final String	DEEPSTOP = "DEEPSTOP";
				public static final String	NDL = "NDL";
				public static final String	WATER = "WATER";
				public static final String	MAXNIBG = "MAXNIBG";
				/**
				 * MAXATRBG also names a column in OEM_DCS_PROPERTIES, as does MAXDEPTH.
				 */
				public static final String	MAXATRBG = "MAXATRBG";
				public static final String	DTR = "DTR";
				public static final String	MAXDEPTH = "MAXDEPTH";
				public static final String	EDT = "EDT";
				public static final String	PO2 = "PO2";
				public static final String	TURNPSI = "TURNPSI";
				public static final String	ENDPSI = "ENDPSI";
				public static final String	BACKLIGHT = "BACKLIGHT";
				public static final String	DIVESAMPLE = "DIVESAMPLE";
				public static final String	ALTTIME = "ALTTIME";
				public static final String	SAFETYTIME = "SAFETYTIME";
				public static final String	SAFETYDEPTH = "SAFETYDEPTH";
				public static final String	ALARMDURATION = "ALARMDURATION";
				public static final String	ALTITUDESAMPLING = "ALTITUDESAMPLING";
				public static final String	TMT23USE = "TMT23USE";
				public static final String	BUDTID1 = "BUDTID1";
				public static final String	BUDTID2 = "BUDTID2";
				public static final String	BUDTID3 = "BUDTID3";
				public static final String	EDTALARM = "EDTALARM";
				/**
				 * MAXDEPTH1 to MAXDEPTH3 come here and MAXDEPTH4 to MAXDEPTH6 much later, and
				 * DEPTH1ALARM to DEPTH6ALARM are split the same way; each MAXDEPTH column has an
				 * _M twin, and the schema does not tie a pair's values together.
				 */
				public static final String	MAXDEPTH1 = "MAXDEPTH1";
				public static final String	MAXDEPTH2 = "MAXDEPTH2";
				public static final String	MAXDEPTH3 = "MAXDEPTH3";
				public static final String	DEPTH1ALARM = "DEPTH1ALARM";
				public static final String	DEPTH2ALARM = "DEPTH2ALARM";
				public static final String	DEPTH3ALARM = "DEPTH3ALARM";
				public static final String	MAXDEPTH_M = "MAXDEPTH_M";
				public static final String	MAXDEPTH1_M = "MAXDEPTH1_M";
				public static final String	MAXDEPTH2_M = "MAXDEPTH2_M";
				public static final String	MAXDEPTH3_M = "MAXDEPTH3_M";
				public static final String	SAFETYDEPTH_M = "SAFETYDEPTH_M";
				public static final String	TURNPSI_M = "TURNPSI_M";
				public static final String	ENDPSI_M = "ENDPSI_M";
				/**
				 * RESERVED1 to RESERVED5 are INTEGER columns like the rest, with no default.
				 */
				public static final String	RESERVED1 = "RESERVED1";
				public static final String	RESERVED2 = "RESERVED2";
				public static final String	RESERVED3 = "RESERVED3";
				public static final String	RESERVED4 = "RESERVED4";
				public static final String	RESERVED5 = "RESERVED5";
				public static final String	PO2GAS2 = "PO2GAS2";
				public static final String	PO2GAS3 = "PO2GAS3";
				public static final String	FO2GAS2ON = "FO2GAS2ON";
				public static final String	FO2GAS3ON = "FO2GAS3ON";
				public static final String	DTRALARM = "DTRALARM";
				public static final String	DSDM = "DSDM";
				public static final String	DSDFT = "DSDFT";
				public static final String	SCDT = "SCDT";
				public static final String	NORMALARM = "NORMALARM";
				public static final String	FREEALARM = "FREEALARM";
				public static final String	PO2GAS4 = "PO2GAS4";
				public static final String	TURNALARM = "TURNALARM";
				public static final String	ENDALARM = "ENDALARM";
				/**
				 * The stored name has a lower-case l, PO2AlARM. SQL matches column names without
				 * regard to case, so PO2ALARM also reaches it in a statement, but a Java string
				 * comparison with the constant needs this exact spelling.
				 */
				public static final String	PO2ALARM = "PO2AlARM";
				public static final String	RESALARM = "RESALARM";
				public static final String	ASNT = "ASNT";
				public static final String	DEEP = "DEEP";
				public static final String	DECO = "DECO";
				public static final String	SRTALARM = "SRTALARM";
				public static final String	RDIALARM = "RDIALARM";
				public static final String	ALLFLAG = "ALLFLAG";
				public static final String	ALTONOFF = "ALTONOFF";
				public static final String	H2OACT = "H2OACT";
				public static final String	AUTOGLO = "AUTOGLO";
				public static final String	RTI = "RTI";
				public static final String	RTIALARM = "RTIALARM";
				public static final String	DEPTH4ALARM = "DEPTH4ALARM";
				public static final String	DEPTH5ALARM = "DEPTH5ALARM";
				public static final String	DEPTH6ALARM = "DEPTH6ALARM";
				public static final String	MAXDEPTH4 = "MAXDEPTH4";
				public static final String	MAXDEPTH5 = "MAXDEPTH5";
				public static final String	MAXDEPTH6 = "MAXDEPTH6";
				public static final String	MAXDEPTH4_M = "MAXDEPTH4_M";
				public static final String	MAXDEPTH5_M = "MAXDEPTH5_M";
				public static final String	MAXDEPTH6_M = "MAXDEPTH6_M";
				/**
				 * BEEPS and BEEP_REPEAT are the only TEXT columns in this table.
				 */
				public static final String	BEEPS = "BEEPS";
				public static final String	BEEP_REPEAT = "BEEP_REPEAT";
				public static final String	ALLFLAG2 = "ALLFLAG2";
				public static final String	F_AUDIBLE = "F_AUDIBLE";
				public static final String	DD_ALARM1 = "DD_ALARM1";
				public static final String	DD_ALARM2 = "DD_ALARM2";
				public static final String	DD_ALARM3 = "DD_ALARM3";
				public static final String	GASONOFF = "GASONOFF";
				public static final String	TANK1ON = "TANK1ON";
				public static final String	TANK2ON = "TANK2ON";
				public static final String	TANK3ON = "TANK3ON";
				public static final String	TANK4ON = "TANK4ON";
				public static final String	TID1 = "TID1";
				public static final String	TID2 = "TID2";
				public static final String	TID3 = "TID3";
				public static final String	TID4 = "TID4";
				public static final String	FDIVESAMPLE = "FDIVESAMPLE";
				/**
				 * MAXDD1 to MAXDD3 each have an _M twin, like the MAXDEPTH columns.
				 */
				public static final String	MAXDD1 = "MAXDD1";
				public static final String	MAXDD2 = "MAXDD2";
				public static final String	MAXDD3 = "MAXDD3";
				public static final String	MAXDD1_M = "MAXDD1_M";
				public static final String	MAXDD2_M = "MAXDD2_M";
				/**
				 * Last column: CREATE_TABLE puts no COMMA after it, so a column added after this
				 * one needs a COMMA put back in front of it.
				 */
				public static final String	MAXDD3_M = "MAXDD3_M";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ FIELD.DIVEID + BLANK + INTEGER + COMMA
							+ FIELD.HOUR + BLANK + INTEGER + COMMA
							+ FIELD.DATES + BLANK + INTEGER + COMMA
							+ FIELD.AUDIBLEALARM + BLANK + INTEGER + COMMA
							+ FIELD.RECEIVER + BLANK + INTEGER + COMMA
							+ FIELD.UNITS + BLANK + INTEGER + COMMA
							+ FIELD.FO2 + BLANK + INTEGER + COMMA
							+ FIELD.GAUGE + BLANK + INTEGER + COMMA
							+ FIELD.CONSERVE + BLANK + INTEGER + COMMA
							+ FIELD.DEEPSTOP + BLANK + INTEGER + COMMA
							+ FIELD.NDL + BLANK + INTEGER + COMMA
							+ FIELD.WATER + BLANK + INTEGER + COMMA
							+ FIELD.MAXNIBG + BLANK + INTEGER + COMMA
							+ FIELD.MAXATRBG + BLANK + INTEGER + COMMA
							+ FIELD.DTR + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH + BLANK + INTEGER + COMMA
							+ FIELD.EDT + BLANK + INTEGER + COMMA
							+ FIELD.PO2 + BLANK + INTEGER + COMMA
							+ FIELD.TURNPSI + BLANK + INTEGER + COMMA
							+ FIELD.ENDPSI + BLANK + INTEGER + COMMA
							+ FIELD.BACKLIGHT + BLANK + INTEGER + COMMA
							+ FIELD.DIVESAMPLE + BLANK + INTEGER + COMMA
							+ FIELD.ALTTIME + BLANK + INTEGER + COMMA
							+ FIELD.SAFETYTIME + BLANK + INTEGER + COMMA
							+ FIELD.SAFETYDEPTH + BLANK + INTEGER + COMMA
							+ FIELD.ALARMDURATION + BLANK + INTEGER + COMMA
							+ FIELD.ALTITUDESAMPLING + BLANK + INTEGER + COMMA
							+ FIELD.TMT23USE + BLANK + INTEGER + COMMA
							+ FIELD.BUDTID1 + BLANK + INTEGER + COMMA
							+ FIELD.BUDTID2 + BLANK + INTEGER + COMMA
							+ FIELD.BUDTID3 + BLANK + INTEGER + COMMA
							+ FIELD.EDTALARM + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH1 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH2 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH3 + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH1ALARM + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH2ALARM + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH3ALARM + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH1_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH2_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH3_M + BLANK + INTEGER + COMMA
							+ FIELD.SAFETYDEPTH_M + BLANK + INTEGER + COMMA
							+ FIELD.TURNPSI_M + BLANK + INTEGER + COMMA
							+ FIELD.ENDPSI_M + BLANK + INTEGER + COMMA
							+ FIELD.RESERVED1 + BLANK + INTEGER + COMMA
							+ FIELD.RESERVED2 + BLANK + INTEGER + COMMA
							+ FIELD.RESERVED3 + BLANK + INTEGER + COMMA
							+ FIELD.RESERVED4 + BLANK + INTEGER + COMMA
							+ FIELD.RESERVED5 + BLANK + INTEGER + COMMA
							+ FIELD.PO2GAS2 + BLANK + INTEGER + COMMA
							+ FIELD.PO2GAS3 + BLANK + INTEGER + COMMA
							+ FIELD.FO2GAS2ON + BLANK + INTEGER + COMMA
							+ FIELD.FO2GAS3ON + BLANK + INTEGER + COMMA
							+ FIELD.DTRALARM + BLANK + INTEGER + COMMA
							+ FIELD.DSDM + BLANK + INTEGER + COMMA
							+ FIELD.DSDFT + BLANK + INTEGER + COMMA
							+ FIELD.SCDT + BLANK + INTEGER + COMMA
							+ FIELD.NORMALARM + BLANK + INTEGER + COMMA
							+ FIELD.FREEALARM + BLANK + INTEGER + COMMA
							+ FIELD.PO2GAS4 + BLANK + INTEGER + COMMA
							+ FIELD.TURNALARM + BLANK + INTEGER + COMMA
							+ FIELD.ENDALARM + BLANK + INTEGER + COMMA
							+ FIELD.PO2ALARM + BLANK + INTEGER + COMMA
							+ FIELD.RESALARM + BLANK + INTEGER + COMMA
							+ FIELD.ASNT + BLANK + INTEGER + COMMA
							+ FIELD.DEEP + BLANK + INTEGER + COMMA
							+ FIELD.DECO + BLANK + INTEGER + COMMA
							+ FIELD.SRTALARM + BLANK + INTEGER + COMMA
							+ FIELD.RDIALARM + BLANK + INTEGER + COMMA
							+ FIELD.ALLFLAG + BLANK + INTEGER + COMMA
							+ FIELD.ALTONOFF + BLANK + INTEGER + COMMA
							+ FIELD.H2OACT + BLANK + INTEGER + COMMA
							+ FIELD.AUTOGLO + BLANK + INTEGER + COMMA
							+ FIELD.RTI + BLANK + INTEGER + COMMA
							+ FIELD.RTIALARM + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH4ALARM + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH5ALARM + BLANK + INTEGER + COMMA
							+ FIELD.DEPTH6ALARM + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH4 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH5 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH6 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH4_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH5_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDEPTH6_M + BLANK + INTEGER + COMMA
							+ FIELD.BEEPS + BLANK + TEXT + COMMA
							+ FIELD.BEEP_REPEAT + BLANK + TEXT + COMMA
							+ FIELD.ALLFLAG2 + BLANK + INTEGER + COMMA
							+ FIELD.F_AUDIBLE + BLANK + INTEGER + COMMA
							+ FIELD.DD_ALARM1 + BLANK + INTEGER + COMMA
							+ FIELD.DD_ALARM2 + BLANK + INTEGER + COMMA
							+ FIELD.DD_ALARM3 + BLANK + INTEGER + COMMA
							+ FIELD.GASONOFF + BLANK + INTEGER + COMMA
							+ FIELD.TANK1ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK2ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK3ON + BLANK + INTEGER + COMMA
							+ FIELD.TANK4ON + BLANK + INTEGER + COMMA
							+ FIELD.TID1 + BLANK + INTEGER + COMMA
							+ FIELD.TID2 + BLANK + INTEGER + COMMA
							+ FIELD.TID3 + BLANK + INTEGER + COMMA
							+ FIELD.TID4 + BLANK + INTEGER + COMMA
							+ FIELD.FDIVESAMPLE + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD1 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD2 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD3 + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD1_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD2_M + BLANK + INTEGER + COMMA
							+ FIELD.MAXDD3_M + BLANK + INTEGER
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};
			
		/**
		 * Plain CREATE TABLE and no key: each row pairs a DIVEID with a BUDDYID, and nothing stops
		 * the same pair from being inserted twice, so such a pair then shows up twice in a select.
		 * Both columns are TEXT, so an id 7 is stored as '7'. Compared with an INTEGER column such
		 * as DIVEDATA.DIVEID, SQLite converts it back to a number; compared with a bound string it
		 * stays text, where '7' and '07' differ.
		 */
		public static class BUDDIES {

			// TABLE_NAME
			public static final String TABLE_NAME = "BUDDIES";

			// FIELDS
			public static class FIELD {
				public static final String	DIVEID = "DIVEID";
				/**
				 * Holds a USERINFO.USERID written as text; a user deleted there leaves this value
				 * pointing at no row.
				 */
				public static final String	BUDDYID = "BUDDYID";
			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE " + TABLE_NAME + " ("
							+ FIELD.DIVEID + BLANK + TEXT + COMMA
							+ FIELD.BUDDYID + BLANK + TEXT
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};

		/**
		 * Created with plain CREATE TABLE, so it must run only when USERINFO is absent. USERID is
		 * INTEGER PRIMARY KEY, so a user inserted without it gets the next id, which BUDDIES then
		 * stores as BUDDYID. Nothing limits the table to a single row.
		 */
		public static class USERINFO {

			// TABLE_NAME
			public static final String TABLE_NAME = "USERINFO";

			// FIELDS
			public static class FIELD {
				/**
				 * No USERINFO column has NOT NULL or a default, so any column an insert leaves out
				 * holds NULL.
				 */
				public static final String	NAME = "NAME";
				public static final String	ADDRESS1 = "ADDRESS1";
				public static final String	ADDRESS2 = "ADDRESS2";
				public static final String	CITY = "CITY";
				public static final String	STATE = "STATE";
				public static final String	ZIPCODE = "ZIPCODE";
				public static final String	COUNTRY = "COUNTRY";
				public static final String	HOME = "HOME";
				public static final String	WORK = "WORK";
				public static final String	FAX = "FAX";
				public static final String	EMAIL = "EMAIL";
				public static final String	CONTACTNAME = "CONTACTNAME";
				public static final String	CONTACTPHONE = "CONTACTPHONE";
				public static final String	CONTACTNAME2 = "CONTACTNAME2";
				public static final String	CONTACTPHONE2 = "CONTACTPHONE2";
				public static final String	CONTACTNAME3 = "CONTACTNAME3";
				public static final String	CONTACTPHONE3 = "CONTACTPHONE3";
				public static final String	PHYSICIAN = "PHYSICIAN";
				public static final String	MEDPHONE = "MEDPHONE";
				public static final String	INSURANCE = "INSURANCE";
				public static final String	POLICY = "POLICY";
				public static final String	BLOODTYPE = "BLOODTYPE";
				public static final String	ALLERGIES = "ALLERGIES";
				public static final String	USERTYPE = "USERTYPE";
				/**
				 * The rowid alias although it is the 25th column; an insert that leaves it out
				 * gets the largest USERID present plus one, or 1 in an empty table.
				 */
				public static final String	USERID = "USERID";
				public static final String	DEFAULTCYLID = "DEFAULTCYLID";
				/**
				 * Plain TEXT with no SQL DEFAULT, so a user row inserted without it holds NULL,
				 * not the 'NONE' that DIVEDATA.GEAR gets.
				 */
				public static final String	DEFAULTGEAR = "DEFAULTGEAR";
				/**
				 * Stores a path as text only; the schema keeps no file and does not check that the
				 * path exists.
				 */
				public static final String	IMAGEPATH = "IMAGEPATH";
				public static final String	SKYPE = "SKYPE";
				public static final String	WEBSITE = "WEBSITE";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE " + TABLE_NAME + " ("
							+ FIELD.NAME + BLANK + TEXT + COMMA
							+ FIELD.ADDRESS1 + BLANK + TEXT + COMMA
							+ FIELD.ADDRESS2 + BLANK + TEXT + COMMA
							+ FIELD.CITY + BLANK + TEXT + COMMA
							+ FIELD.STATE + BLANK + TEXT + COMMA
							+ FIELD.ZIPCODE + BLANK + TEXT + COMMA 
							+ FIELD.COUNTRY + BLANK + TEXT + COMMA  
							+ FIELD.HOME + BLANK + TEXT + COMMA  
							+ FIELD.WORK + BLANK + TEXT + COMMA
							+ FIELD.FAX + BLANK + TEXT + COMMA
							+ FIELD.EMAIL + BLANK + TEXT + COMMA
							+ FIELD.CONTACTNAME + BLANK + INTEGER + COMMA
							+ FIELD.CONTACTPHONE + BLANK + TEXT + COMMA
							+ FIELD.CONTACTNAME2 + BLANK + TEXT + COMMA
							+ FIELD.CONTACTPHONE2 + BLANK + TEXT + COMMA
							+ FIELD.CONTACTNAME3 + BLANK + TEXT + COMMA
							+ FIELD.CONTACTPHONE3 + BLANK + TEXT + COMMA
							+ FIELD.PHYSICIAN + BLANK + TEXT + COMMA
							+ FIELD.MEDPHONE + BLANK + TEXT + COMMA
							+ FIELD.INSURANCE + BLANK + TEXT + COMMA
							+ FIELD.POLICY + BLANK + TEXT + COMMA
							+ FIELD.BLOODTYPE + BLANK + TEXT + COMMA
							+ FIELD.ALLERGIES + BLANK + TEXT + COMMA
							+ FIELD.USERTYPE + BLANK + INTEGER + COMMA
							+ FIELD.USERID + BLANK + INTEGER + BLANK + PRIMARY_KEY + COMMA
							+ FIELD.DEFAULTCYLID + BLANK + INTEGER + COMMA
							+ FIELD.DEFAULTGEAR + BLANK + TEXT + COMMA
							+ FIELD.IMAGEPATH + BLANK + TEXT + COMMA	
							+ FIELD.SKYPE + BLANK + TEXT + COMMA
							+ FIELD.WEBSITE + BLANK + TEXT
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};

		/**
		 * Plain CREATE TABLE with no key at all: MODELID is an ordinary INTEGER column, so the
		 * same model can be inserted twice and a lookup by MODELID can return both rows.
		 */
		public static class OEM_DCS_PROPERTIES {

			// TABLE_NAME
			public static final String TABLE_NAME = "OEM_DCS_PROPERTIES";

			// FIELDS
			public static class FIELD {
				public static final String	MODELID = "MODELID";
				public static final String	MODELNAME = "MODELNAME";
				/**
				 * MODELNAME and MANUFACTURING are TEXT with no default.
				 */
				public static final String	MANUFACTURING = "MANUFACTURING";
				/**
				 * The DEFAULT 0 values apply only when an INSERT leaves these columns out; an
				 * INSERT that supplies NULL stores NULL, not 0.
				 */
				public static final String	MAXVARI = "MAXVARI";
				public static final String	MAXTLBG = "MAXTLBG";
				public static final String	MAXO2BG = "MAXO2BG";
				/**
				 * Shares its name with a dive_dc_settings column, as MAXDEPTH does; a join must
				 * qualify both.
				 */
				public static final String	MAXATRBG = "MAXATRBG";
				public static final String	MAXDEPTH = "MAXDEPTH";

			};

			// CREATE TABLE
			public static final String CREATE_TABLE = 
					"CREATE TABLE " + TABLE_NAME + " ("
							+ FIELD.MODELID + BLANK + INTEGER + COMMA
							+ FIELD.MODELNAME + BLANK + TEXT + COMMA
							+ FIELD.MANUFACTURING + BLANK + TEXT + COMMA
							// A computer added by hand gives only its id and names; its limits are 0,
							// as for an imported model, since the graph parses them as numbers.
							+ FIELD.MAXVARI + BLANK + INTEGER + " DEFAULT 0" + COMMA
							+ FIELD.MAXTLBG + BLANK + INTEGER + " DEFAULT 0" + COMMA
							+ FIELD.MAXO2BG + BLANK + INTEGER + " DEFAULT 0" + COMMA 
							+ FIELD.MAXATRBG + BLANK + INTEGER + " DEFAULT 0" + COMMA
							+ FIELD.MAXDEPTH + BLANK + INTEGER + " DEFAULT 0"
							+ BLANK + ")";

			// DROP TABLE
			public static final String DROP_TABLE = 
					"DROP TABLE IF EXISTS " + TABLE_NAME;
			
		};
	}
}
