/*
 * Turns raw dive-computer memory into database rows through SQLImportZXU, and turns stored
 * settings back into memory pages to send. The memory arrives as one string of comma-separated
 * decimal byte values per page. Settings flow from readSettingsFromModel into U_ReadDCSettings,
 * which splits the pages and hands them to a model-specific U_SaveSettings method; that method
 * updates DC_SETTINGS and the static SerialNo, UnitOpt and TimeOpt. IsNewPDC decodes the header
 * indexes that the static dive-list loaders walk; each log record is decoded by an AddToDivesList
 * method and checked against DIVEDATA. A U_ConvertData method then expands one listed dive into
 * DIVEDATA, DIVE_DC_SETTINGS and DIVEDETAILS rows, while the U_WriteSettings methods patch
 * headerDataDC in place with fresh page checksums. All decoding state is static, including the
 * database helper that only the constructor creates, so an instance must exist before any static
 * loader queries the database.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads dive records from the memory pages read over the serial connection, marks which
 * records already exist in the database, and provides helper conversions and SQL string builders.
 *
 * Holds one dive computer's decoding state in static fields shared by every caller. setModelID and
 * setStartIdx must run before IsNewPDC or U_AddToDivesList_AERIS. UnitOpt and TimeOpt stay 0
 * unless assigned, giving day/month order and 24-hour time.
 */
public class SerialParser {
    private static String TAG = "SerialParser";
    /**
     * C_512K is the MAXEE threshold used by IsNewPDC. At or below 512 the profile pointers in the
     * header are read as 12-bit nibble-aligned values (byte times 16 plus a high nibble); above it
     * they are read as full 16-bit little-endian values. C_1024K is simply twice that threshold.
     */
    public static int C_512K = 512, C_1024K = C_512K * 2;
    // data points
    static int ModelID, BeginProfile, EndProfile, SerialNo, //
            StartIdx, EndIdx, BeginIdx, EndIndOpt, BegIndOpt, LastEEPage,
            BegFreeIndOpt, EndFreeIndOpt, BeginFreeIdx, EndFreeIdx, BeginInd, EndInd, MAXEE, //
            TimeOpt, UnitOpt, StartFreeIdx, EndFreeInd, BeginFreeInd;
    /**
     * Instance copies of decoded options. CustUnit mirrors the device units flag and DateOpt
     * copies UnitOpt after each settings decode. LCDRev and firmWareRev are set by
     * readSettingsFromModel before the decoders run and end up in DC_SETTINGS. To_MAXN2BG, loaded
     * from OEM_DCS_PROPERTIES, caps every MAXNIBG value the decoders and converters store, so it
     * must be loaded before any of them runs.
     */
    int CustUnit, DateOpt, LCDRev, To_MAXO2BG, To_MAXN2BG, startPage, endPage; // Settings to
    // be updated
    String HANDSHAKE, firmWareRev;
    /**
     * Date and time strings taken from the time-setting JSON in getDataToWrite. They are static,
     * so whichever call ran last decides the values every caller sees.
     */
    static String timeClock, dateClock;
    /**
     * Shared settings map. Each U_SaveSettings method replaces it with a new map, fills it with
     * column-to-SQL-literal pairs, runs one UPDATE built from it and then adds MODELSERNO for
     * callers of getDcSetting. It stays null until one of those decoders has run at least once.
     */
    private static HashMap<String, String> DCSETTINGS;
    /**
     * Rows of the last settings read, one list of byte strings per memory page. The
     * U_WriteSettings methods edit these same row objects through DataSendWithPage and return this
     * very list, so a caller receives the patched pages ready to send.
     */
    private ArrayList<ArrayList<String>> headerDataDC; // data of dc settings

    /**
     * Static because the static dive-list loaders query DIVEDATA through it. Every constructor
     * call replaces it, so all instances and all static methods share the helper of the most
     * recently created SerialParser.
     */
    private static SQLImportZXU sqlImportZXU;

    /**
     * Besides creating the database helper, this assigns the static ModelID, which changes the
     * model seen by every other instance and by all static decoders.
     */
    public SerialParser(Context ctx, int modelId) {
        sqlImportZXU = new SQLImportZXU(ctx);
        ModelID = modelId;
    }

    /**
     * Writes the same static ModelID as setModelID, so the change is visible to every instance and
     * static method, not just this object.
     */
    public void setModelId(int dcId) {
        ModelID = dcId;
    }



    /**
     * get all dc setting serial numbers.
     *
     * @return list.
     */
    public ArrayList<String> getAllDcSerialNo(int mModelId) {
        // Collects every column of every returned row; because only DCSERIALNO is selected this
        // yields one serial string per stored settings row of the model. A null or empty cursor
        // gives an empty list rather than null.
        ArrayList<String> mList = new ArrayList<String>();
        // The model id is an int formatted with %s, so it enters the SQL as a plain number without
        // quotes.
        String sql = String.format("SELECT DCSERIALNO FROM DC_SETTINGS WHERE DCID=%s", mModelId);
        Cursor cursor = sqlImportZXU.rawQuery(sql);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mList.add(cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        return mList;
    }

    /**
     * get dc setting by model id and serial number.
     *
     * @param mModelId
     * @param serialNo
     */
    public HashMap<String, String> loadDCSettingFromDatabase(int mModelId,
                                                             String serialNo) {
        HashMap<String, String> mData = new HashMap<String, String>();
        // The serial is escaped and quoted by DatabaseUtils.sqlEscapeString. String.valueOf turns
        // a null serial into the text null, which then matches no row, leaving the map empty.
        String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",
                mModelId, DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        Cursor cursor = sqlImportZXU.rawQuery(sql);
        // If several rows match, later rows overwrite the same column keys, so the map ends up
        // holding the last row. Keys keep the column case the cursor reports, unlike
        // queryDBWithOneRecord, which upper-cases them.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        }
        if (cursor != null) cursor.close();
        return mData;
    }


    /**
     * execute serial number.
     *
     * @param mModelId
     * @param serialNo
     * @param firmwareRev
     * @param LCDRev
     */
    public void doExecuteSerialnumber(int mModelId, String serialNo,
                                      String firmwareRev, int LCDRev) {
        // this model stores only the major part of the firmware revision
        if (mModelId == AppConstants.C_PPX) {
            // Only the part before the first dot is kept for this model, so "3.12" is stored as
            // "3"; a revision with no dot is kept whole.
            firmwareRev = firmwareRev.split("\\.")[0];
        }
        String sql = new String();
        // A positive LCD revision is stored as well, as quoted text in RESERVED2; otherwise only
        // FIRMWAREREV changes. Both string values pass through sqlEscapeString. The UPDATE changes
        // nothing when no row exists for this model and serial, since no insert happens here.
        if (LCDRev > 0) {
            sql = String.format(
                    "UPDATE DC_SETTINGS SET FIRMWAREREV = %s,RESERVED2 = '%s' WHERE DCID=%s AND DCSERIALNO=%s",
                    DatabaseUtils.sqlEscapeString(String.valueOf(firmwareRev)), LCDRev, mModelId,
                    DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        } else {
			sql = String.format("UPDATE DC_SETTINGS SET FIRMWAREREV = %s WHERE DCID=%s AND DCSERIALNO=%s",
                    DatabaseUtils.sqlEscapeString(String.valueOf(firmwareRev)),
                    mModelId, DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        }
        sqlImportZXU.excuteUpdate(sql);

    }


    /**
     * parse the comma separated dc settings rows and save them for the current model.
     */
    protected void U_ReadDCSettings(ArrayList<String> mData) {
        // Parses the settings pages for the current static ModelID and dispatches to the matching
        // decoder. Models not listed below still get their pages stored in headerDataDC, so a
        // later write can patch them, but nothing is saved to the database.
        int i;
        ArrayList<ArrayList<String>> headerData = new ArrayList<ArrayList<String>>();
        headerDataDC = new ArrayList<ArrayList<String>>();
        for (i = 0; i < mData.size(); i++) {
            // Each page string becomes a row of byte strings, so row i is memory page i and
            // element j is byte j of that page. The decoders read values as
            // arr.get(page).get(byte) through intValue, which parses decimal text.
            List<String> myListDecimal = new ArrayList<String>(Arrays.asList(mData.get(i).split(",")));
            headerData.add((ArrayList<String>) myListDecimal);
        }
        // headerDataDC receives the same row objects as headerData, not copies, so the write
        // methods later edit the very rows that were parsed here.
        headerDataDC.addAll(headerData);
        // C_A300CS, C_VTX, C_i750T and C_SAGE share one decoder; the C_PPX and C_I300C page
        // layouts have their own.
        if (ModelID == AppConstants.C_PPX) {
            U_SaveSettings_4T_PPX(headerData);

        } else if (ModelID == AppConstants.C_A300CS) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == AppConstants.C_VTX) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == AppConstants.C_i750T) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == AppConstants.C_SAGE) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == AppConstants.C_I300C) {

            U_SaveSettings_4T_I300C(headerData);
        }
    }

    /**
     * getBaseData
     *
     * @return the parsed dc settings rows
     */
    public ArrayList<ArrayList<String>> getBaseDataDC() {

        // Returns the live list, not a copy; it is null until U_ReadDCSettings has run once on
        // this instance.
        return headerDataDC;
    }

    /**
     * readSettingsFromModel
     *
     * @param modelId
     * @param firmWare
     * @param mLCDRev
     * @param mData
     */
    public void readSettingsFromModel(int modelId, String firmWare, int mLCDRev, ArrayList<String> mData) {
        // The bar-graph limits come from OEM_DCS_PROPERTIES for modelId. Without a row both limits
        // become 0, and then every decoded MAXNIBG value is capped to 0.
        String sql = String.format("SELECT MAXTLBG, MAXO2BG FROM OEM_DCS_PROPERTIES WHERE MODELID=%d", modelId);
        HashMap<String, String> resultSet = queryDBWithOneRecord(sql);
        if (resultSet.size() > 0) {
            To_MAXO2BG = intForColumn(resultSet, "MAXO2BG");
            To_MAXN2BG = intForColumn(resultSet, "MAXTLBG");
        } else {
            To_MAXO2BG = 0;
            To_MAXN2BG = 0;
        }
        System.out.println();
        // The manufacturer test uses the static ModelID, not the modelId argument, so the caller
        // must have set both to the same model. Only models of the four listed manufacturer
        // constants reach the decoders; others keep their previous headerDataDC.
        if (getManufacturerByModelID(ModelID).equals(AppConstants.OCEANIC_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.AERIS_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.AQUALUNG_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.SHERWOOD_MANUFATURER)) {
            LCDRev = mLCDRev;
            // Single quotes are stripped here because every decoder wraps the revision in single
            // quotes when building its UPDATE, and an embedded quote would end that literal early.
            firmWareRev = firmWare.replaceAll("'", "");
            U_ReadDCSettings(mData);
        }
    }

    /**
     * Returns the static map filled by the last settings decode, including MODELSERNO, or null
     * before any decode has run.
     */
    public HashMap<String, String> getDcSetting() {
        return DCSETTINGS;
    }

	/**
	 * Decodes settings pages 0, 5, 6, 7, 8, 11 and 16 to 22 into DCSETTINGS and writes them to the
	 * DC_SETTINGS row keyed by ModelID and the decoded serial, inserting that row first when
	 * needed. It also sets the static UnitOpt and TimeOpt that the dive-list decoders use for date
	 * and time formatting. The input must hold at least 23 rows of at least 16 bytes, or indexing
	 * throws.
	 */
	protected void U_SaveSettings_4T_AERIS(ArrayList<ArrayList<String>> arr) {
		DCSETTINGS = new HashMap<String, String>();
		
		boolean isAerisOrHelix = false;

		int i;
		int bufCnt;
		long int64;
		int iint64;
		String strTemp = "";

		//**Serial No. (BCD, bytes 10..12 of page 0)**
		i = 0;
		// Three BCD bytes form the serial, two decimal digits each. Bytes 18, 52 and 86 (0x12,
		// 0x34, 0x56) give 10 + 2 = 12, then 1200 + 30 + 4 = 1234, then 123400 + 50 + 6 = 123456.
		bufCnt = intValue(arr.get(i).get(10)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(10)) % 16; //SerialNo = HIGH + LOW
		
		bufCnt = SerialNo * 100 + intValue(arr.get(i).get(11)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(11)) % 16; //SerialNo = HIGH + LOW
		
		bufCnt = SerialNo * 100 + intValue(arr.get(i).get(12)) / 16 * 10 ; //bufCnt = HIGH
		SerialNo = bufCnt + intValue(arr.get(i).get(12)) % 16; //SerialNo = HIGH + LOW
		
		//**Select DC Model**
		if( ModelID == AppConstants.C_A300AI || ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE)
		{
			if( intValue(arr.get(i).get(7)) == 0)	isAerisOrHelix = true;
		}
		
		// A zero serial means the page carried no usable number; nothing is written to the
		// database and only a log line is emitted.
		if(SerialNo > 0)
		{
			String sql = String.format(
					"SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", 
					ModelID, SerialNo);
			
			Cursor c = sqlImportZXU.rawQuery(sql);
			// The row is inserted first when missing, so the single UPDATE built at the end always
			// has a row to change.
			if(c.getCount() == 0 )
			{
				sql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
						String.format("%d", ModelID),
						String.format("%d", SerialNo));
				sqlImportZXU.excuteUpdate(sql);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			c.close();
			
			strTemp = "0";
			DCSETTINGS.put("RESERVED4", strTemp);  // reserved for future use
			
			// Values in DCSETTINGS are SQL literals spliced directly into the UPDATE, so text
			// values carry their own single quotes and numbers stay bare.
			strTemp = String.format("'%s'", this.firmWareRev.replaceAll("'", ""));
			DCSETTINGS.put("FIRMWAREREV", strTemp);
			
			// Only an LCD revision from 1 to 99 is stored; zero, negative or larger values become
			// 0.
			if (LCDRev > 0 && LCDRev < 100) // use the LCD revision variable
				strTemp = String.format("%d", this.LCDRev);
			else
				strTemp = "0";
			DCSETTINGS.put("RESERVED2", strTemp);
			
			strTemp = "0";
			DCSETTINGS.put("ALTTIME", strTemp);
			
			// Page 5 holds the user settings; byte 8 is a bit field decoded below, and other bytes
			// hold limits and codes.
			i = 5;
			
			//**Work bufCnt***************************
			int userFlag = intValue(arr.get(i).get(8));
			// it is changed to 1 or 0 after calculation

			// Time Format (b0)
			int TIME_FORMAT=0;
			// Example: a flag byte of 77 (0x4D) gives TIME_FORMAT 1, bit 1 clear, DATE_FORMAT 1,
			// UNIT 1, FO2 0, CONSERVE 1 and WATER 0. Bit 5 is decoded further down because its
			// meaning depends on the model.
			bufCnt = (userFlag & 0x00000001); 
			TIME_FORMAT = bufCnt;

			// Audible Alarm (b1)
			int AUDIBLEALARM = 0;
			bufCnt = (userFlag & 0x00000002) / 2;
			if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE) 
			{
				// For these four models the stored AUDIBLEALARM is Utilities.Inverse of bit 1;
				// U_WriteSettings_4T_AERIS applies Inverse again for the same models before
				// writing the bit back, so the stored value round-trips through the page.
				bufCnt = Utilities.Inverse(bufCnt);
			}
			AUDIBLEALARM = bufCnt;

			// Date Format (b2)
			int DATE_FORMAT = 0;
			bufCnt = (userFlag & 0x00000004) / 4;
			DATE_FORMAT = bufCnt;

			// Unit (b3)
			int UNIT = 0;
			bufCnt = (userFlag & 0x00000008) / 8;
			UNIT = bufCnt;

			// FO2 (b4)
			int FO2 = 0;
			bufCnt = (userFlag & 0x00000010) / 16; 
			FO2 = bufCnt;

			// Conservative (b6)
			int CONSERVE = 0;
			bufCnt = (userFlag & 0x00000040) / 64; 
			CONSERVE = bufCnt;

			// Water (b7)
			int WATER = 0;
			bufCnt = (userFlag & 0x00000080) / 128;
			WATER = bufCnt;
			
			DCSETTINGS.put("HOUR", String.format("%d", TIME_FORMAT));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
			DCSETTINGS.put("DATES", String.format("%d", DATE_FORMAT));
			DCSETTINGS.put("UNITS", String.format("%d", UNIT));
			DCSETTINGS.put("FO2", String.format("%d", FO2));
			
			int DEEPSTOP;
			int NDL;
			// C_A300AI keeps deep stop in bit 5 of the flag byte and the NDL chart in bit 1 of
			// byte 12's high nibble; other models use bit 0 of that nibble for deep stop and bit 5
			// for NDL. U_WriteSettings_4T_AERIS mirrors this split when rebuilding bytes 8 and 12.
			if (ModelID == AppConstants.C_A300AI) {
				
				// deep stop    (1=on, 0 = off)
				DEEPSTOP =(userFlag & 32)/32;
				bufCnt = intValue(arr.get(i).get(12));
				bufCnt = (bufCnt / 16);
				bufCnt = (bufCnt & 0x02) / 2;
				NDL = bufCnt;

			}else{
				// deep stop    (1=on, 0 = off)
				bufCnt = intValue(arr.get(i).get(12));
				bufCnt = (bufCnt / 16);
				bufCnt = bufCnt & 1;
				DEEPSTOP = bufCnt;
				
				// NDL chart    (1=on, 0 = off)
				bufCnt = (userFlag & 32) / 32;
				NDL = bufCnt;
			}
			
			DCSETTINGS.put("DEEPSTOP", String.format("%d", DEEPSTOP));
			DCSETTINGS.put("NDL", String.format("%d", NDL));
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("WATER", String.format("%d", WATER));
			
			// UnitOpt and TimeOpt get Utilities.Inverse of the unit and time flags; the dive-list
			// decoders compare them with 1 to choose a month-first display date and AM/PM
			// handling. DateOpt copies UnitOpt and CustUnit keeps the raw unit flag for the
			// branches below.
			UnitOpt = Utilities.Inverse(UNIT);
			TimeOpt = Utilities.Inverse(TIME_FORMAT);
			DateOpt = UnitOpt;
			CustUnit = UNIT;
			
			// Max depth is 12 bits: byte 1 times 16 plus the high nibble of byte 0. Bytes 8 and 32
			// (0x20) give 8 * 16 + 2 = 130.
			int64 = intValue(arr.get(i).get(1));
			int64 = 16 * int64 + (intValue(arr.get(i).get(0)) / 16);
			if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE) 
			{
				iint64 = (int)int64;		
				DCSETTINGS.put("MAXDEPTH", String.format("%d", iint64));
				
				// EDT is stored as BCD
				bufCnt = intValue(arr.get(i).get(3)) % 16 * 100 + intValue(arr.get(i).get(2)) / 16 * 10;
				// Example: byte 3 = 1 and byte 2 = 128 (0x80) give 1 * 100 + 8 * 10 = 180, then +
				// 0 from the low nibble = 180.
				int64 = intValue(arr.get(i).get(2)) % 16 + bufCnt;
				iint64 = (int)int64;
				DCSETTINGS.put("EDT", String.format("%d", iint64));
				
				// Pressures are 16-bit little-endian: byte 5 = 1 and byte 4 = 44 give 256 + 44 =
				// 300.
				int64 = intValue(arr.get(i).get(5));
				int64 = 256 * int64 + intValue(arr.get(i).get(4));
				iint64 = (int)int64;
				DCSETTINGS.put("TURNPSI", String.format("%d", iint64));
				
				int64 = intValue(arr.get(i).get(7));
				int64 = 256 * int64 + intValue(arr.get(i).get(6));
				iint64 = (int)int64;
				DCSETTINGS.put("ENDPSI", String.format("%d", iint64));
			}else{
				// On the other models the unit flag decides whether the same 12-bit depth lands in
				// the feet or the metric column, and whether the pressures are read as 16-bit
				// values or in a 12-bit metric form of byte 5 times 16 plus byte 4's high nibble.
				if( UNIT == 0 ) {
					iint64 = (int)int64;
					DCSETTINGS.put("MAXDEPTH", String.format("%d", iint64));
				} else{
					iint64 = (int)int64;
					DCSETTINGS.put("MAXDEPTH_M", String.format("%d", iint64));
				}
				
				if( CustUnit == 0 ) {
					int64 = intValue(arr.get(i).get(5));
					int64 = 256 * int64 + intValue(arr.get(i).get(4));
					iint64 = (int)int64;
					DCSETTINGS.put("TURNPSI", String.format("%d", iint64));
				} else{
					int64 = intValue(arr.get(i).get(5));
					int64 = 16 * int64 + (intValue(arr.get(i).get(4)) / 16);
					iint64 = (int)int64;
					DCSETTINGS.put("TURNPSI_M", String.format("%d", iint64));
				}  
				
				if( CustUnit == 0 ) {
					int64 = intValue(arr.get(i).get(7));
					int64 = 256 * int64 + intValue(arr.get(i).get(6));
					iint64 = (int)int64;
					DCSETTINGS.put("ENDPSI", String.format("%d", iint64));
				} else{
					int64 = intValue(arr.get(i).get(7));
					int64 = 16 * int64 + intValue(arr.get(i).get(7));
					iint64 = (int)int64;
					DCSETTINGS.put("ENDPSI_M", String.format("%d", iint64));
				}
				
				// These models take EDT from byte 14 as a plain byte, the same byte that is read
				// below as the free-switch alarm flags.
				int64 = intValue(arr.get(i).get(14));
				iint64 = (int)int64;
				DCSETTINGS.put("EDT", String.format("%d", iint64));
			}
			
			// The N2 bar-graph limit is the low nibble of byte 9, capped at To_MAXN2BG from
			// readSettingsFromModel; without a properties row that cap is 0.
			bufCnt = intValue(arr.get(i).get(9)) % 16;
			
			if( bufCnt > To_MAXN2BG ) 	bufCnt = To_MAXN2BG;
				
			int intbufCnt = bufCnt;
			DCSETTINGS.put("MAXNIBG", String.format("%d", intbufCnt));
			
			// The backlight level is the high nibble of the same byte 9, stored without a cap.
			bufCnt = (intValue(arr.get(i).get(9)) / 16);  
			intbufCnt = bufCnt;	  
			DCSETTINGS.put("BACKLIGHT", String.format("%d", intbufCnt));
			
			// HIGH * 16 plus LOW rebuilds the original byte, so DTR is byte 10 unchanged; 0x3C
			// stays 60.
			bufCnt = intValue(arr.get(i).get(10)) / 16 * 16; //bufCnt = HIGH
			intbufCnt = (bufCnt + intValue(arr.get(i).get(10)) % 16);  
			DCSETTINGS.put("DTR", String.format("%d", intbufCnt));
			
			// Only C_SAGE keeps the whole of byte 12 as ALLFLAG; createDataSetting decodes its
			// alarm bits and U_WriteSettings_4T_SAGE merges them back into byte 14.
			if(ModelID == AppConstants.C_SAGE) {
				DCSETTINGS.put("ALLFLAG",String.format("%d", intValue(arr.get(i).get(12))));
			}
			
			// Safety-stop code: low nibble of byte 12 clipped to 3, plus a one-bit flag from byte
			// 13's high nibble clipped to 1. Byte 12 = 2 and byte 13 = 18 (0x12) give code 2 and
			// flag 1, so SAFETYTIME = 0x30 | 1 = 49.
			bufCnt = intValue(arr.get(i).get(12)) % 16;
			if( bufCnt > 3 ) bufCnt = 3;
			
			int64 = intValue(arr.get(i).get(13)) / 16;
			
			if( int64 > 1 ) int64 = 1;	
			
			// These three models treat code 1 like code 0, so for them only code 2 produces a
			// non-zero SAFETYTIME.
			if( (ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE) && bufCnt == 1 ) bufCnt = 0;
			
			int iSafetyTime = 0;
			switch( bufCnt )
			{
				case 0:
					iSafetyTime = 0;
				break;
					
				case 1: 
					iSafetyTime = 0x10;
				break;
					
				case 2: 
					iSafetyTime = 0x30 | (int)int64 ;
				break;
					
				case 3:
					iSafetyTime = 0;
				break;
			}
			
			DCSETTINGS.put("SAFETYTIME",String.format("%d", iSafetyTime));
			
			DCSETTINGS.put("SAFETYDEPTH_M",String.format("0"));
			
			// Safety depth is the low nibble of byte 13. Feet values are clipped to 2; metric
			// values are clipped to 3 and then offset by 3, so a metric nibble of 1 is stored as 4
			// and the write methods subtract 3 again.
			bufCnt = intValue(arr.get(i).get(13)) % 16;
			
			if( UNIT == 0 ) {
				if( bufCnt > 2 ) bufCnt = 2;
				intbufCnt = bufCnt;
				DCSETTINGS.put("SAFETYDEPTH",String.format("%d", intbufCnt));
			} else{
				if( bufCnt > 3 ) bufCnt = 3;
				intbufCnt = bufCnt + 3;
				DCSETTINGS.put("SAFETYDEPTH_M",String.format("%d", intbufCnt));
			}
			
			// FREEALARM keeps the whole of byte 14, and its low four bits are also split into
			// separate alarm flags. The three depth-alarm flags set here are replaced further down
			// by values derived from the depth limits.
			intbufCnt = intValue(arr.get(i).get(14));
			DCSETTINGS.put("FREEALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x01) / 1;
			intbufCnt = bufCnt;
			DCSETTINGS.put("RTIALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x02) / 2;
			intbufCnt = bufCnt;
			DCSETTINGS.put("DEPTH1ALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x04) / 4;
			intbufCnt = bufCnt;
			DCSETTINGS.put("DEPTH2ALARM",String.format("%d", intbufCnt));
			
			bufCnt = (intValue(arr.get(i).get(14)) & 0x08) / 8;
			intbufCnt = bufCnt;
			DCSETTINGS.put("DEPTH3ALARM",String.format("%d", intbufCnt));
			
			// The sample-rate code is byte 15 as is; the converters map it to seconds per sample.
			bufCnt = intValue(arr.get(i).get(15));
			intbufCnt = bufCnt;
			DCSETTINGS.put("DIVESAMPLE",String.format("%d", intbufCnt));
			
			// Page 6 holds lifetime statistics: total hours as a 16-bit little-endian value,
			// minutes and seconds as single bytes, the dive count as 16 bits, the minimum
			// temperature as byte 6 and the deepest dive in the 12-bit depth form.
			i=6;
			int Tothr = intValue(arr.get(i).get(1));
			Tothr = Tothr * 256 + intValue(arr.get(i).get(0));
			int TotMin = intValue(arr.get(i).get(2));
			int TotSec = intValue(arr.get(i).get(3));
			int TotDives = intValue(arr.get(i).get(5));
			TotDives = TotDives * 256 + intValue(arr.get(i).get(4));
			
			float MinTemp = intValue(arr.get(i).get(6));
			bufCnt = intValue(arr.get(i).get(9));
			bufCnt = 16 * bufCnt + intValue(arr.get(i).get(8)) / 16;
			float HistoryMaxDepth = bufCnt;
			
			DCSETTINGS.put("TOTMIN",String.format("%d", TotMin));
			DCSETTINGS.put("TOTHR",String.format("%d", Tothr));
			DCSETTINGS.put("TOTSEC",String.format("%d", TotSec));
			DCSETTINGS.put("TOTDIVES",String.format("%d", TotDives));
			// String.format with %f follows the default locale, which may print a comma; the comma
			// is turned into a dot so the number stays a valid SQL literal.
			DCSETTINGS.put("MINTEMP",String.format("%f", MinTemp).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH",String.format("%f", HistoryMaxDepth).replace(',', '.'));
			
			// Only these four models carry a normal set point and the page 7 transmitter data.
			if( ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE )
			{
				int64 = intValue(arr.get(i).get(15));
				int64 = 256 * int64 + intValue(arr.get(i).get(14));
				iint64 = (int)int64;
				DCSETTINGS.put("NORMALSETP",String.format("%d", iint64));
				
				// transmitter IDs, 3 BCD bytes each
				i=7;
				// Each transmitter ID is three BCD bytes read high first: bytes 0x01, 0x23 and
				// 0x45 give 1, then 123, then 12345. The fourth ID starts at byte 10 because byte
				// 9 holds tank flags.
				bufCnt = intValue(arr.get(i).get(0)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(0))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(1))/16*10 + intValue(arr.get(i).get(1))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(2))/16*10 + intValue(arr.get(i).get(2))%16;
				intbufCnt = bufCnt;
				DCSETTINGS.put("TID1",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(3)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(3))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(4))/16*10 + intValue(arr.get(i).get(4))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(5))/16*10 + intValue(arr.get(i).get(5))%16;
				intbufCnt = bufCnt;
				DCSETTINGS.put("TID2",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(6)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(6))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(7))/16*10 + intValue(arr.get(i).get(7))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(8))/16*10 + intValue(arr.get(i).get(8))%16;
				intbufCnt = bufCnt;
				DCSETTINGS.put("TID3",String.format("%d", intbufCnt));
				
				bufCnt = intValue(arr.get(i).get(10)) / 16 * 10 ; //bufCnt = HIGH
				bufCnt = bufCnt + intValue(arr.get(i).get(10))%16; // bufCnt = HIGH + LOW
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(11))/16*10 + intValue(arr.get(i).get(11))%16;
				bufCnt = 100 * bufCnt;
				bufCnt = bufCnt + intValue(arr.get(i).get(12))/16*10 + intValue(arr.get(i).get(12))%16;
				intbufCnt = bufCnt;
				DCSETTINGS.put("TID4",String.format("%d", intbufCnt));
				
				// Tank flags are bits 1 to 4 of page 7 byte 9, one per transmitter; bit 0 is not
				// read.
				bufCnt = intValue(arr.get(i).get(9));
				if( (bufCnt & 0x02) / 2 == 1)
				{
					DCSETTINGS.put("TANK1ON","1");
				}else{
					DCSETTINGS.put("TANK1ON","0");
				}
				
				if( (bufCnt & 0x04) / 4 == 1)
				{
					DCSETTINGS.put("TANK2ON","1");
				}else{
					DCSETTINGS.put("TANK2ON","0");
				}
		
				if( (bufCnt & 0x08) / 8 == 1)
				{
					DCSETTINGS.put("TANK3ON","1");
				}else{
					DCSETTINGS.put("TANK3ON","0");
				}
				
				if( (bufCnt & 0x10) / 16 == 1)
				{
					DCSETTINGS.put("TANK4ON","1");
				}else{
					DCSETTINGS.put("TANK4ON","0");
				}
					
			}
			
			i=8;
			// SCDT: BCD minutes (byte 1) and seconds (byte 0)
			bufCnt = intValue(arr.get(i).get(1)) / 16 * 10;
			// Bytes 1 and 0 are BCD minutes and seconds, combined into seconds: 0x02 and 0x30 give
			// 2 * 60 + 30 = 150.
			bufCnt = (intValue(arr.get(i).get(1)) % 16 + bufCnt) * 60 + intValue(arr.get(i).get(0)) / 16 * 10;
			bufCnt = intValue(arr.get(i).get(0)) % 16 + bufCnt;
			intbufCnt = bufCnt;
			DCSETTINGS.put("SCDT",String.format("%d", intbufCnt));
			
			// The page 8 depth-alarm limits use the same 12-bit form as max depth, taken from the
			// byte pairs 3/2, 5/4 and 7/6.
			bufCnt = intValue(arr.get(i).get(3));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(2)) / 16;
			int iMAXDEPTH1 = bufCnt;
			DCSETTINGS.put("MAXDEPTH1",String.format("%d", iMAXDEPTH1));
			
			bufCnt = intValue(arr.get(i).get(5));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(4)) / 16;
			int iMAXDEPTH2 = bufCnt;
			DCSETTINGS.put("MAXDEPTH2",String.format("%d", iMAXDEPTH2));
			
			bufCnt = intValue(arr.get(i).get(7));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(6)) / 16;
			int iMAXDEPTH3 = bufCnt;
			DCSETTINGS.put("MAXDEPTH3",String.format("%d", iMAXDEPTH3));
			
			// Page 8 bytes 8 to 11 are the PO2 limits of the four gases, and bytes 12, 13 and 15
			// the dimming and reserved values, all kept as plain bytes.
			intbufCnt = intValue(arr.get(i).get(8));
			DCSETTINGS.put("PO2",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(9));
			DCSETTINGS.put("PO2GAS2",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(10));
			DCSETTINGS.put("PO2GAS3",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(11));
			DCSETTINGS.put("PO2GAS4",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(12));
			DCSETTINGS.put("DIMTIME",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(13));
			DCSETTINGS.put("DIMLEVEL",String.format("%d", intbufCnt));
			
			intbufCnt = intValue(arr.get(i).get(15));
			DCSETTINGS.put("RESERVED1",String.format("%d", intbufCnt));
			
			// Page 11 holds the metric limits; its MAXDEPTH_M replaces any value put earlier from
			// page 5 for the non-group models.
			i=11;
			bufCnt = intValue(arr.get(i).get(1));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(0)) / 16;
			
			int iMAXDEPTH_M = bufCnt;
			DCSETTINGS.put("MAXDEPTH_M",String.format("%d", iMAXDEPTH_M));
			
			bufCnt = intValue(arr.get(i).get(3));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(2)) / 16;
			int iMAXDEPTH1_M = bufCnt;
			DCSETTINGS.put("MAXDEPTH1_M",String.format("%d", iMAXDEPTH1_M));
			
			bufCnt = intValue(arr.get(i).get(5));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(4)) / 16;
			int iMAXDEPTH2_M = bufCnt;
			DCSETTINGS.put("MAXDEPTH2_M",String.format("%d", iMAXDEPTH2_M));
			
			bufCnt = intValue(arr.get(i).get(7));
			bufCnt = (bufCnt*16) + intValue(arr.get(i).get(6)) / 16;
			int iMAXDEPTH3_M = bufCnt;
			DCSETTINGS.put("MAXDEPTH3_M",String.format("%d", iMAXDEPTH3_M));

			if(ModelID == AppConstants.C_SAGE) {
				// this model keeps its dimming settings on page 11
				int iDIMTIME = intValue(arr.get(i).get(12));
				// Because this runs after page 8 was read, C_SAGE ends up with DIMTIME, DIMLEVEL
				// and RESERVED1 from page 11 rather than page 8.
				DCSETTINGS.put("DIMTIME", String.format("%d", iDIMTIME));
				
				int iDIMLEVEL = intValue(arr.get(i).get(13));
				DCSETTINGS.put("DIMLEVEL", String.format("%d", iDIMLEVEL));

				int iRESERVED1 = intValue( arr.get(i).get(15) );
				DCSETTINGS.put("RESERVED1", String.format("%d", iRESERVED1));
			}
			
			// a depth alarm is on when either of its limits is set
			int DEPTH1ALARM;
			// A depth alarm counts as on when either its feet or its metric limit is non-zero;
			// this replaces the flag decoded from byte 14 above.
			if( iMAXDEPTH1 == 0 && iMAXDEPTH1_M == 0 ) DEPTH1ALARM = 0;
			else DEPTH1ALARM = 1;
			DCSETTINGS.put("DEPTH1ALARM",String.format("%d", DEPTH1ALARM));
			
			int DEPTH2ALARM;
			if( iMAXDEPTH2 == 0 && iMAXDEPTH2_M == 0 ) DEPTH2ALARM = 0;
			else DEPTH2ALARM = 1;
			DCSETTINGS.put("DEPTH2ALARM",String.format("%d", DEPTH2ALARM));
			
			int DEPTH3ALARM;
			if( iMAXDEPTH3 == 0 && iMAXDEPTH3_M == 0 ) DEPTH3ALARM = 0;
			else DEPTH3ALARM = 1;
			DCSETTINGS.put("DEPTH3ALARM",String.format("%d", DEPTH3ALARM));
			
			// TURNPSI_M and ENDPSI_M from page 11 are 16-bit little-endian and replace the metric
			// pressures put from page 5.
			int64 = intValue(arr.get(i).get(9));
			int64 = 256 * int64 + intValue(arr.get(i).get(8));
			iint64 = (int)int64;
			DCSETTINGS.put("TURNPSI_M",String.format("%d", iint64));
			
			int64 = intValue(arr.get(i).get(11));
			int64 = 256 * int64 + intValue(arr.get(i).get(10));
			iint64 = (int)int64;
			DCSETTINGS.put("ENDPSI_M",String.format("%d", iint64));

			// pages 16..22 hold the owner info text, pages separated by '#'
			String MYINFO = "";
			// The text collects every non-zero byte of pages 16 to 22 as a character and puts '#'
			// between pages, so the seven pages always give six separators; "AB" on page 16 and
			// nothing else gives "AB######".
			for( int iRow=16; iRow<=22;iRow++ )
			{
				i = iRow;
				String tmpInfo = "";
				for(int iCol=0; iCol<=15; iCol++)
				{
					if(intValue(arr.get(i).get(iCol)) > 0)
					{
						tmpInfo = String.format("%s", (char)intValue(arr.get(i).get(iCol)) );
						MYINFO += tmpInfo;
					}
				}
							
				if(iRow < 22)
				{
					MYINFO += "#";
				}
			}
			// Embedded single quotes are doubled before the text is wrapped in single quotes,
			// keeping it one SQL string literal.
			DCSETTINGS.put("MYINFO", String.format("'%s'", MYINFO.replace("'", "''")));

			sql = "Update DC_SETTINGS SET ";
			String strTempVal = "";
			StringBuilder builder = new StringBuilder();
			// Every key becomes a column=literal pair. HashMap order does not matter for an
			// UPDATE, and the leading comma of the first pair is removed afterwards.
			for(String akey : DCSETTINGS.keySet())
		    {
		      String sTemp = DCSETTINGS.get(akey);
		      strTempVal = String.format(",%s=%s", akey, sTemp);
		      builder.append(strTempVal);
		    }
		    String DCSETTINGSTempVal = builder.toString();
		    if(DCSETTINGSTempVal.startsWith(","))
		    {
		    	DCSETTINGSTempVal = DCSETTINGSTempVal.replaceFirst(",", "");
		    }
		    sql += DCSETTINGSTempVal;	    
		    sql += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo); //ModelID = DCID & Serno = DCSERIALNO	    
			sqlImportZXU.excuteUpdate(sql);
			// MODELSERNO is added only after the UPDATE, so it is never written as a DC_SETTINGS
			// column but is visible to getDcSetting callers.
			DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
		}else{
			// Only reached when the BCD serial decoded to 0.
			strTemp = String.format("[Unknow error) SerialNo < 0 (SerialNo = %d)", SerialNo);
			Log.d(TAG, strTemp);
		}
	}
	
/**
 * Saves dicUpdateSetting into DC_SETTINGS, reads the row back and rewrites the matching bytes of
 * headerDataDC, recomputing each touched page's checksum at position 16. It uses the static
 * ModelID, not modelID, and returns the same list, unchanged when the map is null or no row is
 * found. DCSERIALNO is inserted into the SQL as given, so it must be the numeric serial text.
 */
public ArrayList<ArrayList<String>> U_WriteSettings_4T_AERIS(Boolean multipleDevice,
        HashMap<String,String> dicUpdateSetting, String DCSERIALNO, int modelID) {

    ArrayList<ArrayList<String>> arrayData = headerDataDC;
    HashMap<String, String > d = dicUpdateSetting;
    if (d == null) {
        return arrayData;
    }else {
        // updateTable quotes every value, so the columns are saved as text even when numeric;
        // intForColumn parses them back below, and an empty or missing column becomes 0.
        updateTable("DC_SETTINGS", d,String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));

        String ssql;
        ssql = String.format("SELECT * FROM DC_SETTINGS " +
                "WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
        HashMap<String, String> rs = queryDBWithOneRecord(ssql);
        if (rs.size() == 0) {
            return arrayData;
        } else {
            // device settings are only written in the full version
            if (!Utilities.isLiteVersion) {
                // In the lite version this whole block is skipped; only the info pages are still
                // written, and only for a single device.
                long lValue;
                long llV;
                int sumValue;
                int nIndex;
                // Prepare Page 5
                //Page 5, Record 0, Max Depth Low Value
                int UNITS = intForColumn(rs, "UNITS");
                // Max depth is stored as value * 16 split into two bytes: 130 gives 2080, so byte
                // 0 = 2080 % 256 = 32 and byte 1 = 8, which the decoder turns back into 8 * 16 +
                // 32 / 16 = 130.
                lValue = intForColumn(rs, "MAXDEPTH");
                lValue = lValue * 16;
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 0, (int) lValue);
                //Page 5, Record 1, Max Depth Hi Value
                lValue = intForColumn(rs, "MAXDEPTH");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 1, (int) lValue);

                //Record 4 Turn Pressure Lo
                lValue = intForColumn(rs, "TURNPSI");
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 4, (int) lValue);

                //Record 5 Turn Pressure Hi
                lValue = intForColumn(rs, "TURNPSI");
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 5, (int) lValue);

                //Record 6 -  End Pressure Lo
                lValue = intForColumn(rs, "ENDPSI");
                lValue = lValue % 256;
                DataSendWithPage(5, arrayData, 6, (int) lValue);

                //Record 7 End Pressure Hi
                lValue = intForColumn(rs, "ENDPSI");
                lValue = lValue / 256;
                DataSendWithPage(5, arrayData, 7, (int) lValue);

                //Record 14 Free Switch Alarm Value
                lValue = intForColumn(rs, "FREEALARM");
                // The alarm byte is FREEALARM with RTIALARM ORed into it; RTIALARM is 0 or 1 from
                // the decoder, so it lands in bit 0.
                lValue = lValue | intForColumn(rs, "RTIALARM");

                DataSendWithPage(5, arrayData, 14, (int) lValue);

                //Record 8 General Mode Menu, From Low Byte
                lValue = intForColumn(rs, "HOUR");
                // The flag byte mirrors the decoder: bit 0 hour, bit 1 audible alarm (Inverse
                // applied for the four-model group), bit 2 dates, bit 3 units, bit 4 FO2, bit 5
                // deep stop for C_A300AI or NDL otherwise, bit 6 conserve and bit 7 water.
                if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX)||
                        (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)) {
                    lValue = lValue | Utilities.Inverse(intForColumn(rs, "AUDIBLEALARM")) * 2;
                } else {
                    lValue = lValue | intForColumn(rs, "AUDIBLEALARM") * 2;
                }
                lValue = lValue | intForColumn(rs, "DATES") * 4;
                lValue = lValue | UNITS * 8;
                lValue = lValue | intForColumn(rs, "FO2") * 16;
                if (ModelID == AppConstants.C_A300AI) {
                    lValue = lValue | intForColumn(rs, "DEEPSTOP") * 32;
                } else {
                    lValue = lValue | intForColumn(rs, "NDL") * 32;
                }

                lValue = lValue | intForColumn(rs, "CONSERVE") * 64;
                lValue = lValue | intForColumn(rs, "WATER") * 128;
                DataSendWithPage(5, arrayData, 8, (int) lValue);

                //Record 9 General Mode Menu, next 1.5 values
                lValue = intForColumn(rs, "BACKLIGHT") * 16;
                // High nibble backlight, low nibble N2 bar-graph limit, the reverse of the byte 9
                // decode.
                lValue = lValue + intForColumn(rs, "MAXNIBG");
                DataSendWithPage(5, arrayData, 9, (int) lValue);

                //Record 10 General Mode Menu II
                lValue =  intForColumn(rs, "DTR");
                DataSendWithPage(5, arrayData, 10, (int) lValue);

                //Record 12 - Safety Stop ON/OFF, Safety Stop Time from Low Byte to 1.5 values
                lValue = 0;
                // Byte 12: the high nibble carries the deep-stop bit (or NDL in bit 1 for
                // C_A300AI) and the low nibble SAFETYTIME / 16 clipped to 3, where the four-model
                // group turns 3 into 2. DEEPSTOP 1 and SAFETYTIME 49 give 16 + 2 = 18, which the
                // decoder reads back as code 2.
                if (ModelID    == AppConstants.C_A300AI){
                    lValue = intForColumn(rs, "NDL") * 2;
                } else {
                    lValue = intForColumn(rs, "DEEPSTOP") & 1;
                }
                lValue = lValue * 16;

                llV = intForColumn(rs, "SAFETYTIME") / 16;

                if (llV >= 3) {
                    llV = 3;
                }

                if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX) ||
                        (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)){
                    if (llV == 3) {
                        llV = 2;
                    }
                    lValue = lValue + (llV & 15);
                } else {
                    lValue = lValue + (llV & 15);
                }

                DataSendWithPage(5, arrayData, 12, (int) lValue);

                //Record 13 - Safety Stop Time/Depth
                if (UNITS == 0) {
                    lValue = intForColumn(rs, "SAFETYDEPTH");
                } else {
                    lValue = intForColumn(rs, "SAFETYDEPTH_M") - 3;
                }

                // Byte 13: low nibble the safety depth (metric minus 3), high nibble the low
                // nibble of SAFETYTIME. SAFETYTIME 49 and SAFETYDEPTH_M 4 give 1 * 16 + 1 = 17,
                // which decodes back to flag 1 and depth 4.
                lValue = lValue & 15;
                lValue = lValue + (intForColumn(rs, "SAFETYTIME") & 15) * 16;

                DataSendWithPage(5, arrayData, 13, (int) lValue);

                //Record 15 - Dive Sample Interval
                lValue = intForColumn(rs, "DIVESAMPLE");
                DataSendWithPage(5, arrayData, 15, (int) lValue);

                // Estimate Dive Time Value
                lValue = intForColumn(rs,"EDT");

                // The four-model group keeps EDT as hundreds in byte 3 and two BCD digits in byte
                // 2: 180 gives 1 and 0x80 (128). Other models put EDT in byte 14, and since that
                // call comes after the alarm byte was written, the EDT value is what remains
                // there.
                if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX)||(ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)){
                    DataSendWithPage(5,arrayData,3,(int)(lValue/100));
                    lValue = lValue%100;
                    DataSendWithPage(5,arrayData,2, (int)((lValue/10)*16+lValue %10));} else {
                    DataSendWithPage(5,arrayData,14,(int)lValue);}


                // Calculate and set the CheckSum = Sum of all values in Page5 - Page(5) value
                sumValue=0;
                // The checksum is the sum of bytes 0 to 15 modulo 256, stored at position 16; a
                // sum of 600 gives 88. It is taken only after every edit to the page, so any later
                // write to the page would need a new checksum.
                for (nIndex = 0; nIndex <= 15; nIndex++) {
                    sumValue=sumValue+ DataSendWithPage(5, arrayData, nIndex, -1);
                }
                sumValue = sumValue % 256;
                // Set CheckSum value to Columm 16
                DataSendWithPage(5, arrayData, 16, sumValue);

                //-------------------------------------------------------------------------
                if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX) ||
                        (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)){
                    // Prepare Page 6: normal setpoint
                    lValue = intForColumn(rs, "NORMALSETP");
                    // Page 6 stores the normal set point as a little-endian 16-bit value in bytes
                    // 14 and 15.
                    lValue = (lValue % 256);
                    DataSendWithPage ( 6,arrayData, 14, (int) ( lValue));
                    lValue = intForColumn(rs, "NORMALSETP");
                    lValue = (lValue / 256);
                    DataSendWithPage ( 6,arrayData, 15, (int) (lValue));

                    // Calculate and set the CheckSum = Sum of all values in Page6 - Page(6) value
                    sumValue=0;
                    for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                        sumValue=sumValue+DataSendWithPage(6,arrayData, nIndex, -1);
                    }
                    sumValue = (sumValue %256);
                    DataSendWithPage (6,arrayData,16, sumValue);

                    //--------------------------------------------------------
                    // Page 7: tank IDs (as BCD digit pairs) are only written for a single device
                    if (!multipleDevice) {
                        // Transmitter IDs are written as three BCD bytes, lowest pair last: 12345
                        // gives byte 2 = 0x45, byte 1 = 0x23 and byte 0 = 0x01. Multi-device
                        // writes leave page 7 untouched so each device keeps its own transmitters.
                        lValue = intForColumn(rs, "TID1");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 2, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 1, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 0, sumValue );

                        lValue = intForColumn(rs, "TID2");

                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 5, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 4, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 3, sumValue );

                        lValue = intForColumn(rs, "TID3");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 8, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 7, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 6, sumValue );

                        lValue = intForColumn(rs, "TID4");
                        llV = lValue % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 12, sumValue );
                        llV = lValue / 100;
                        llV = llV % 100;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 11, sumValue );
                        llV = lValue / 10000;
                        sumValue = (int)((llV / 10) * 16 + llV % 10);
                        DataSendWithPage ( 7,arrayData, 10, sumValue );

                        // Tank flags go back into bits 1 to 4 of byte 9; the other bits of that
                        // byte become 0.
                        lValue = 0;
                        lValue = lValue + intForColumn(rs, "TANK1ON") * 2;
                        lValue = lValue + intForColumn(rs, "TANK2ON") * 4;
                        lValue = lValue + intForColumn(rs, "TANK3ON") * 8;
                        lValue = lValue + intForColumn(rs, "TANK4ON") * 16;
                        DataSendWithPage ( 7,arrayData,9, ((int)lValue));
                        // Calculate and set the CheckSum = Sum of all values in Page7 - Page(7) value
                        sumValue=0;
                        for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                            sumValue=sumValue+DataSendWithPage(7,arrayData, nIndex, -1);
                        }
                        sumValue = (sumValue %256);
                        DataSendWithPage(7,arrayData,16, sumValue);
                    }
                }

                // Prepare Page 8
                lValue = intForColumn(rs, "SCDT");
                // SCDT seconds are split back into BCD seconds and minutes: 150 gives byte 0 =
                // 0x30 (48) and byte 1 = 0x02.
                lValue = lValue %60;
                DataSendWithPage ( 8,arrayData, 0, (int)((lValue / 10) * 16 + lValue % 10) );
                lValue = intForColumn(rs, "SCDT");
                lValue = lValue / 60;
                llV = lValue / 10;
                DataSendWithPage ( 8,arrayData, 1, (int)(llV * 16 + lValue % 10) );
                //Max.Depth1 Lo
                lValue = intForColumn(rs, "MAXDEPTH1");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData, 2, (int)(lValue) );
                //Max.Depth1 Hi
                lValue = intForColumn(rs, "MAXDEPTH1");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData,3, (int)lValue );
                //Max.Depth2 Lo
                lValue = intForColumn(rs, "MAXDEPTH2");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData,4, (int)(lValue) );
                //Max.Depth2 Hi
                lValue = intForColumn(rs, "MAXDEPTH2");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData,5, (int)(lValue) );
                //Max.Depth3 Lo
                lValue = intForColumn(rs, "MAXDEPTH3");
                lValue = lValue * 16;
                lValue = lValue %256;
                DataSendWithPage ( 8,arrayData,6, (int)lValue );
                //Max.Depth3 Hi
                lValue = intForColumn(rs, "MAXDEPTH3");
                lValue = lValue * 16;
                lValue = lValue / 256;
                DataSendWithPage ( 8,arrayData, 7, (int)lValue );

                // PO2 per gas
                lValue = intForColumn(rs, "PO2");
                DataSendWithPage ( 8,arrayData, 8, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS2");
                DataSendWithPage ( 8,arrayData, 9, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS3");
                DataSendWithPage ( 8,arrayData, 10, (int)lValue );
                lValue = intForColumn(rs, "PO2GAS4");
                DataSendWithPage ( 8,arrayData, 11, (int)lValue );
                //DIMTIME
                lValue = intForColumn(rs, "DIMTIME");
                DataSendWithPage ( 8,arrayData,12, (int)lValue );
                //DIMLEVEL
                lValue = intForColumn(rs, "DIMLEVEL");
                DataSendWithPage ( 8,arrayData, 13, (int)lValue );
                //RESERVED
                lValue = intForColumn(rs, "RESERVED1");
                DataSendWithPage ( 8,arrayData, 15, (int)lValue );

                // Calculate and set the CheckSum = Sum of all values in Page8 - Page(8) value
                sumValue=0;
                for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                    sumValue=sumValue+DataSendWithPage(8,arrayData, nIndex, -1);
                }
                sumValue = (sumValue % 256);
                DataSendWithPage (8,arrayData,16, sumValue);

                //-------------------------------------------------------------------------

                // Prepare Page 11
                if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX) ||
                        (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)){
                    // Page=0B
                    // Max. Depth
                    lValue = intForColumn(rs, "MAXDEPTH_M");
                    // Metric depths use the nibble split: 40 gives byte 0 = 8 * 16 = 128 and byte
                    // 1 = 2, matching the page 11 decode of 2 * 16 + 128 / 16 = 40.
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,0, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,1, (int)lValue);

                    // Max. Depth 1
                    lValue = intForColumn(rs, "MAXDEPTH1_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,2, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH1_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,3, (int)lValue);

                    // Max. Depth 2
                    lValue = intForColumn(rs, "MAXDEPTH2_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,4, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH2_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,5, (int)lValue);

                    // Max. Depth 3
                    lValue = intForColumn(rs, "MAXDEPTH3_M");
                    lValue = lValue%16;
                    lValue = lValue * 16;
                    DataSendWithPage (11,arrayData,6, (int)lValue);
                    lValue = intForColumn(rs, "MAXDEPTH3_M");
                    lValue = lValue/16;
                    DataSendWithPage (11,arrayData,7, (int)lValue);

                    // TurnPressure
                    lValue = intForColumn(rs, "TURNPSI_M");
                    lValue=lValue%256;
                    DataSendWithPage (11,arrayData,8, (int)lValue);
                    lValue = intForColumn(rs, "TURNPSI_M");
                    lValue=lValue/256;
                    DataSendWithPage (11,arrayData, 9, (int)lValue);

                    // EndPressure
                    lValue = intForColumn(rs, "ENDPSI_M");
                    lValue=lValue%256;
                    DataSendWithPage (11,arrayData, 10, (int)lValue);
                    lValue = intForColumn(rs, "ENDPSI_M");
                    lValue=lValue/256;
                    DataSendWithPage (11,arrayData, 11, (int)lValue);
                    // Calculate and set the CheckSum = Sum of all values in Page11 - Page(11) value
                    sumValue=0;
                    for (nIndex = 0 ; nIndex <= 15 ; nIndex++) {
                        sumValue=sumValue+ DataSendWithPage(11 , arrayData, nIndex, -1);
                    }
                    sumValue = (sumValue % 256);
                    DataSendWithPage (11,arrayData,16, sumValue);
                }
            }
            // Write info fields, one per page starting at page 16
            if (!multipleDevice) {
                // Info pages end at 22, or 25 for C_PPX. All their bytes, the checksum position
                // included, are zeroed first so text shorter than before leaves no old characters
                // behind.
                int    lngEndPageToWrite = 22;
                if (ModelID == AppConstants.C_PPX){
                    lngEndPageToWrite = 25;
                }
                for (int nIndex3 = 16; nIndex3 <= lngEndPageToWrite; nIndex3++) {
                    for (int nIndex = 0; nIndex <= 16; nIndex++) {
                        DataSendWithPage(nIndex3, arrayData, nIndex, 0);
                    }
                }

                // MYINFO is split on '#', one part per page in order. A page with no part keeps
                // the single space, because the index exception is caught and the default stays.
                ArrayList<String> aInfo = new ArrayList<String>(Arrays.asList(rs.get("MYINFO").toString().split("#")));

                if ( aInfo.size() > 0 ) {
                    for (int nIndex2 = 16; nIndex2 <= lngEndPageToWrite; nIndex2++) {
                        String strInfoValue =" ";
                        try {
                            strInfoValue = aInfo.get ( nIndex2 -16 ).trim();
                        }
                        catch (Exception e) {}
                        // Each character's code is written at its index on the page, before the
                        // page checksum is taken.
                        for (int nIndex = 0; nIndex < strInfoValue.length(); nIndex++) {
                            char chValue = strInfoValue.charAt(nIndex);
                            DataSendWithPage(nIndex2, arrayData, nIndex, (int)chValue);
                        }
                        // checksum of the info page
                        int sumInfoValue = 0;
                        for (int nIndex = 0; nIndex <= 15; nIndex++) {
                            sumInfoValue = sumInfoValue + DataSendWithPage(nIndex2, arrayData, nIndex, -1);
                        }
                        sumInfoValue = sumInfoValue % 256;
                        DataSendWithPage(nIndex2, arrayData, 16, sumInfoValue);
                    }

                }
            }
        }
    }
    return arrayData;
}

	// Converts the raw data pages of one Aeris dive into dive settings, dive data
	// and dive detail rows, and writes them through SQLImportZXU.
	public Boolean U_ConvertData_4T_AERIS(ArrayList<String> arr, ArrayList<HashMap<String, String>> DiveRecArr, int n, int LastEE, ArrayList<String> addressArr)
	{
		// Record n of DiveRecArr supplies the start and end addresses, date, time, dive number and
		// mode; arr holds the profile pages. The three maps collect column-to-literal pairs for
		// DIVE_DC_SETTINGS, DIVEDETAILS and DIVEDATA. Returns false without writing anything when
		// the first page's byte 15 has a non-zero high nibble, otherwise true after all rows are
		// inserted.
		HashMap<String, String> diveSettingParams = new HashMap<>();
		HashMap<String, String> detailParams = new HashMap<>();
		HashMap<String, String> diveDataParams = new HashMap<>();
		Boolean IsLostLink = false;
		
		LastEEPage = LastEE;
		int SSec = 0;
		Boolean IsGauge = false;
		Boolean IsFree = false;
		Boolean IsFreeDive = false;
		
		long MaxPage;
		int FirstEEpage;
		// FirstEEpage and LastEE bound the profile ring; MaxPage is its page count, so a LastEE of
		// 0x1FF with a start of 0x100 gives 256 pages.
		if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE)
		{
			FirstEEpage = 0x100;
		}
		else
		{
			FirstEEpage = 0xA4;
		}
		MaxPage = LastEEPage - FirstEEpage + 1;
		int SA, EA;
		
		double SPSI, EPSI, SPSI2, EPSI2, SPSI3, EPSI3, SPSI4, EPSI4;
		int FirstSPSI = 0;
		long LastEPSI = 0;
		
		String[] arrPage;
		List<String> mTemp;
		int CurrLTDNo, CustFlags, DPlan, TLBG, O2BG, VIOL, DTR, NDC, PrevMin, Cnt;
		int DiveId = 0;
		
		// Absolute addresses become positions in arr by subtracting findStartDiveProfile, so
		// position 0 is the first profile page the caller stored.
		SA = intValue(DiveRecArr.get(n).get("SA")) - findStartDiveProfile();
		EA = intValue(DiveRecArr.get(n).get("EA")) - findStartDiveProfile();
		
		double d = 0.0;
		SPSI = d;
		EPSI = d;
		SPSI2 = d;
		EPSI2 = d;
		SPSI3 = d;
		EPSI3 = d;
		SPSI4 = d;
		EPSI4 = d;
		
		int _check;
		
		double TEMP;
		int LastTID; //tank for this depth point on profile
		int PrevTID; //tank for previous depth point
		
		long UNITS;
		int MDEPTH, DEPTH;
		int CurrSec;
		int VARI = 0;
		TLBG = 0;
		O2BG = 0;
		PrevTID = 0;
		PrevMin = 0;
		
		CurrSec = 0;
		int Head = 0;
		int GAUGEDIVE;
		int TDEPTH;
		
		int LIFETIMEDIVENO = 0;
		int flags = 0;
		int l = 0;
		int i = 0;
		
		int hh = 0;
		int mm = 0;
		int YYYY = 0;
		int MM = 0;
		int DD = 0;
		int SERIES = 0;
		
		int value = 0;
		
		int BegTemp = 0;
		
		int SXMIT = 0;
		Boolean RECVON;
		int CurrMin = 0;
		int BaseAddress = 0;
		int Sample = 0;
		Boolean IsViolDive = false;
		Boolean IsDecomDive = false;
		int IsViol = 0;
		int SnapShot = 0;
		
		int OldPSI = 0;
		int NEWSPSI = 0;
		int LOSTLINK = 0;
		int SWITCHED = 0;
		int NTIME = 0;
		int TDepth = 0;
		int XDepth = 0;
		int BegPSI = 0;
		long PreBT = 0;
		
		int[] BTArr = new int[5];
		int[] LastBTArr = new int[5];
		int[] TotalDepthArr = new int[5];
		int[] DepthCountArr = new int[5];
		int TotalDepth = 0;
		Boolean IsWrapped, isFirst;
		Boolean Found;
		
		List<String> mTemp1;
		String[] arrPage1;
		String[] arrPage2;
		
		List<String> mTemp2;
		String[] ss;
		int ss1;
		HashMap<String, String> hs;
		int Az;
		int LastPage;

		CurrLTDNo = 0;
		
		// DIVEID and LIFETIMEDIVENO continue after the current maxima. On an empty table MAX is
		// null, intValue turns it into 0 and both become 1; the zero checks below cover the case
		// where no row came back at all.
		hs = this.queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
		if (hs.size() > 0){
			CurrLTDNo = intForColumn(hs, "MAXLIFETIMEDIVENO") + 1;
			DiveId = intForColumn(hs, "MAXDIVEID") + 1;
		}
		if (CurrLTDNo == 0){
			CurrLTDNo = 1;
		}
		if (DiveId == 0){
			DiveId = 1;
		}
		
		LIFETIMEDIVENO = CurrLTDNo;
		int CUSTDATA5 = 10;

		diveDataParams.put("DIVEID", String.format("%d", DiveId));
		diveSettingParams.put("DIVEID", String.format("%d", DiveId));
		
		diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
		diveDataParams.put("DIVENO", DiveRecArr.get(n).get("DiveNo"));
		diveDataParams.put("MODELID", String.format("%s", ModelID));
		diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
		// Text values carry double quotes because exportSQLScriptFromTable inserts every value
		// exactly as given.
		diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", this.firmWareRev));
		diveDataParams.put("DIVEDATE", String.format("\"%s\"", DiveRecArr.get(n).get("Date")));
		diveDataParams.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(DiveRecArr.get(n).get("Time"))));
		// DATATYPE is the mode times 16 plus 1: normal 1, gauge 17, free dive 33.
		diveDataParams.put("DATATYPE", String.format("%d", intValue(DiveRecArr.get(n).get("DiveMode")) * 16 + 1));
		diveDataParams.put("NEWDAY", String.format("%s", DiveRecArr.get(n).get("IsNewDay")));
		diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
		
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 1){
			GAUGEDIVE = 1;
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
			IsGauge = true;
		} else  {
			GAUGEDIVE = 0;
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
		}
		
		// Free dives get a SERIES number built from the date as YYMMDD times 10000: 2021/05/07
		// gives 210507 and then 2105070000, and values up to that base plus 9999 form the range
		// for that date.
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 2){
			String _date = DiveRecArr.get(n).get("Date");
			
			// The date string is expected as YYYY/MM/DD, the form the list decoders store; the
			// substring positions depend on that exact layout.
			YYYY = intValue(_date.substring(0, 4));
			_date = _date.substring(5);
			MM = intValue(_date.substring(0, 2));
			_date = _date.substring(3);
			DD = intValue(_date);
			
			value = (YYYY % 100);
			value = (value * 100 + MM) * 100 + DD;
			int MaxSerial = value * 10000;
			
			SERIES = 0;
			
			// If no row uses the base value it is taken. Otherwise a series already used by this
			// device in the day's range is reused, or else the day's highest series plus 1 starts
			// a new one.
			ArrayList<HashMap<String, String>> arrHS = this.queryDB(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", MaxSerial));
			if (arrHS.size() == 0) 
			{
				SERIES = MaxSerial;
			} 
			else 
			{
				HashMap<String, String> hs1 = this.queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d", MaxSerial, MaxSerial + 9999, ModelID, SerialNo));
				if (hs1.size() > 0) 
				{
					SERIES = intForColumn(hs1, "SERIES");
				} 
				else 
				{				
					hs1 = this.queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d", MaxSerial, MaxSerial + 9999));
					if (hs1.size() > 0) SERIES = intForColumn(hs1, "MAXS") + 1;
				}
			}
			diveDataParams.put("SERIES", String.format("%d", SERIES));
		}
		
		ArrayList<String> switchedArr = new ArrayList<>();
		if (intValue(DiveRecArr.get(n).get("DiveMode")) == 2)
		{
			// Page strings may carry brackets, which are stripped before splitting into byte
			// strings.
			mTemp = new ArrayList<>(Arrays.asList(arr.get(SA).replace("[", "").replace("]", "").split(",")));		
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			IsFreeDive = true;
			IsFree = true;
			
			SnapShot = 0x10;
			diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
					
			diveSettingParams.put("DEPTH1ALARM", String.format("%d", 0));
			diveSettingParams.put("DEPTH2ALARM", String.format("%d", 0));
			diveSettingParams.put("DEPTH3ALARM", String.format("%d", 0));
			
			// Free-dive first page: byte 8 is decoded with the same bit positions as the settings
			// flag byte.
			CustFlags = intValue(arrPage[8]);
			DTR = intValue(arrPage[12]) / 16;
			UNITS = ((CustFlags & 8) / 8);
			diveSettingParams.put("HOUR", String.format("%d", (CustFlags & 1)));
			diveSettingParams.put("AUDIBLEALARM", String.format("%d", ((CustFlags & 2) / 2)));
			diveSettingParams.put("DATES", String.format("%d", ((CustFlags & 4) / 4)));
			diveSettingParams.put("UNITS", String.format("%d", UNITS));
			diveSettingParams.put("FO2", String.format("%d", ((CustFlags & 0x10) / 0x10)));
			diveSettingParams.put("DEEPSTOP", String.format("%d", ((CustFlags & 0x20) / 0x20)));
			diveSettingParams.put("NDL", String.format("%d", (DTR & 2)));
			diveSettingParams.put("CONSERVE", String.format("%d", ((CustFlags & 0x40) / 0x40)));
			diveSettingParams.put("WATER", String.format("%d", ((CustFlags & 0x80) / 0x80)));
	
			// SCDT from BCD minutes in byte 1 and BCD seconds in byte 0, as on settings page 8.
			_check = (intValue(arrPage[1]) / 16) * 10 + (intValue(arrPage[1]) % 16);
			_check = _check * 60 + ((intValue(arrPage[0]) / 16) * 10) + (intValue(arrPage[0]) % 16);
			
			diveSettingParams.put("SCDT", String.format("%d", _check));
			
			// The unit flag decides whether the three alarm limits go to the feet or the metric
			// columns; a non-zero limit also switches its alarm flag on.
			if(UNITS == 0) 
			{
				_check = intValue(arrPage[3])*16 + intValue(arrPage[2])/16;		
				diveSettingParams.put("MAXDEPTH1", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[5])*16 + intValue(arrPage[4])/16;
				diveSettingParams.put("MAXDEPTH2", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[7])*16 + intValue(arrPage[6])/16;
				diveSettingParams.put("MAXDEPTH3", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));
			}
			else 
			{
				_check = intValue(arrPage[3])*16 + intValue(arrPage[2])/16;			
				diveSettingParams.put("MAXDEPTH1_M", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[5])*16 + intValue(arrPage[4])/16;
				diveSettingParams.put("MAXDEPTH2_M", String.format("%d", _check));
				if (_check > 0) diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
				
				_check = intValue(arrPage[7])*16 + intValue(arrPage[6])/16;
				diveSettingParams.put("MAXDEPTH3_M", String.format("%d", _check));	
				if (_check > 0) diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));	
			}
		
			// Start time is minutes after midnight as a 16-bit value: 600 gives "10:00".
			_check = intValue(arrPage[13]);	
			_check = _check*256 + intValue(arrPage[12]);
			
			hh = _check / 60;
			mm = _check % 60;
			
			diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));
			value = intValue(arrPage[14]);	
			diveSettingParams.put("FREEALARM", String.format("%d", value));
			
			// BegTemp is read from byte 15 of this page for free dives.
			BegTemp = intValue(arrPage[15]);
			
			//Read end of freedive page
			mTemp1 = new ArrayList<>(Arrays.asList(arr.get(EA).replace("[", "").replace("]", "").split(",")));		
			arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
	
			// Free-dive duration is the low nibble of byte 1 times 60 plus byte 0: bytes 1 and 30
			// give 90.
			_check = ((intValue(arrPage1[1]) % 16) * 60) + intValue(arrPage1[0]);
			diveDataParams.put("BTIME", String.format("%d", _check));
			_check = intValue(arrPage1[2]);
			if (_check > 0) diveDataParams.put("CUSTDATA3", String.format("%d", (_check % 60)));
	
			//VIOL bit in freedive mode
			VIOL = intValue(arrPage1[3]);
			// Bit 7 of byte 3 of the end page flags a violation.
			if ((VIOL & 128) == 128) value = 1; else value = 0;
			diveDataParams.put("VIOLATION", String.format("%d", value));
	
			// Free-dive depths are written with %f, while regular dives store integers; the
			// comma-to-dot replace keeps the value a valid literal.
			_check = intValue(arrPage1[5])*16 + (intValue(arrPage1[4])/16);
			diveDataParams.put("MDEPTH", String.format("%f", (double) _check).replace(',', '.'));
			
			_check = intValue(arrPage1[4]) % 16;
			diveDataParams.put("TDEPTH", String.format("%f", (double) _check).replace(',', '.'));
			
			// The end-page temperature fills TEMP, MINIMUM, AIR and SURFACE alike.
			_check = intValue(arrPage1[6]);
			diveDataParams.put("TEMP", String.format("%d", _check));
					
			//minimum, air and surf temp
			diveDataParams.put("MINIMUM", String.format("%d", _check));
			diveDataParams.put("AIR", String.format("%d", _check));
			diveDataParams.put("SURFACE", String.format("%d", _check));
			
			// Bytes 8 and 9 of the free-dive end page are kept raw in CUSTDATA1 and CUSTDATA2.
			diveDataParams.put("CUSTDATA1", String.format("%d", intValue(arrPage1[8])));
			diveDataParams.put("CUSTDATA2", String.format("%d", intValue(arrPage1[9])));
		} 
		else 
		{
			mTemp = new ArrayList<>(Arrays.asList(arr.get(SA).replace("[", "").replace("]", "").split(",")));		
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			value = intValue(arrPage[15]);
			// A non-zero high nibble in byte 15 ends the conversion with false before any row is
			// written; the low nibble is the sample-rate code.
			if (value/16 > 0) return false;
				
			SnapShot = (value % 16);		
			diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
			diveSettingParams.put("DIVESAMPLE", String.format("%d", SnapShot));
	
			CustFlags = intValue(arrPage[8]);
			DPlan = intValue(arrPage[12])/16;
			UNITS = (CustFlags & 8)/8;
	
			diveSettingParams.put("HOUR", String.format("%d", (CustFlags & 1)));
			// AUDIBLEALARM is stored through Utilities.Inverse, as the settings decoder does for
			// the four-model group.
			diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((CustFlags & 2)/2)));
			diveSettingParams.put("DATES", String.format("%d", ((CustFlags & 4)/4)));
			diveSettingParams.put("UNITS", String.format("%d", UNITS));
			diveSettingParams.put("FO2", String.format("%d", ((CustFlags & 0x10)/16)));
			diveSettingParams.put("DEEPSTOP", String.format("%d", (DPlan & 1)));
			diveSettingParams.put("CONSERVE", String.format("%d", ((CustFlags & 0x40)/0x40)));
			diveSettingParams.put("WATER", String.format("%d", ((CustFlags & 0x80)/0x80)));
				
			// The 12-bit max-depth limit goes to the feet or the metric column by unit.
			_check = intValue(arrPage[1]) * 16 + intValue(arrPage[0])/16;		
		
			if (UNITS == 0){
				diveSettingParams.put("MAXDEPTH", String.format("%d", _check));
			}else{
				diveSettingParams.put("MAXDEPTH_M", String.format("%d", _check));
			}
	
			if (UNITS == 0) {
				_check = intValue(arrPage[5]);	
				_check = _check*256 + intValue(arrPage[4]);
				diveSettingParams.put("TURNPSI", String.format("%d", _check));
			} else {
				// Metric pressures use the low nibble of byte 5 times 16 plus byte 4, unlike the
				// 16-bit feet form.
				_check = (intValue(arrPage[5]) % 16) * 16 + intValue(arrPage[4]);
				diveSettingParams.put("TURNPSI_M", String.format("%d", _check));
			}
	
			if (UNITS == 0) {
				_check = intValue(arrPage[7]);	
				_check = _check*256 + intValue(arrPage[6]);
				diveSettingParams.put("ENDPSI", String.format("%d", _check));
			} else {
				_check = (intValue(arrPage[7]) % 16) * 16 + intValue(arrPage[6]);
				diveSettingParams.put("ENDPSI_M", String.format("%d", _check));
			}
				
			// EDT uses the BCD form of the settings page: the low nibble of byte 3 is hundreds and
			// byte 2 holds two digits.
			_check = (intValue(arrPage[3]) % 16)* 100 + (intValue(arrPage[2])/16) * 10 + (intValue(arrPage[2]) % 16);		
			diveSettingParams.put("EDT", String.format("%d", _check));
	
			//Cap the maximum N2 bar graph setting
			_check = intValue(arrPage[9]) % 16;			
			// Same To_MAXN2BG cap as in the settings decoders.
			if (_check > To_MAXN2BG){
				_check = To_MAXN2BG;
			}
			diveSettingParams.put("MAXNIBG", String.format("%d", _check));
			
			_check = intValue(arrPage[9])/16;	
			diveSettingParams.put("BACKLIGHT", String.format("%d", _check));
		
			_check = intValue(arrPage[10]);		
			diveSettingParams.put("DTR", String.format("%d", _check));
	
			_check = intValue(arrPage[11]);		
			diveSettingParams.put("PO2", String.format("%d", _check));
			
			int SAFETYTIME = 0;			
			// Safety code from byte 12's low nibble clipped to 3, and a flag bit from byte 13's
			// high nibble clipped to 1.
			_check = intValue(arrPage[12]) % 16;
			if (_check > 3) _check = 3;

			Az = intValue(arrPage[13])/16;
			if (Az > 1) Az = 1;

			// The four-model group turns the stop on with code 2 and other models with code 3; the
			// flag sets bit 0 of 0x30.
			if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE) {
			    switch (_check) {
		        case 0:
		        	SAFETYTIME = 0;
		            break;
		        case 1:
		        	SAFETYTIME = 0x10;
		            break;
		        case 2:
		        	SAFETYTIME = 0x30 | Az;
		            break;
		        case 3:
		        	SAFETYTIME = 0;
		            break;
			    }
			} else {
			    switch (_check) {
		        case 0:
		        	SAFETYTIME = 0;
		            break;
		        case 1:
		        	SAFETYTIME = 0x10;
		            break;
		        case 2:
		        	SAFETYTIME = 0;
		            break;
		        case 3:
		        	SAFETYTIME = 0x30 | Az;
		            break;
			    }
			}
			diveSettingParams.put("SAFETYTIME", String.format("%d", SAFETYTIME));
		
			// Safety depth clipped as in the settings decode; metric values get the +3 offset.
			_check = intValue(arrPage[13])%16;
	
			if (UNITS == 0) {
				if (_check > 2) _check = 2;  
				diveSettingParams.put("SAFETYDEPTH", String.format("%d", _check));
			} else {
				if (_check > 3) _check = 3;
				diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", _check + 3));
			}
			
			// NDL is bit 1 of byte 12's high nibble.
			DTR = intValue(arrPage[12])/16;
			diveSettingParams.put("NDL", String.format("%d", ((DTR & 2)/2)));
			
			//Read the PO2 settings from the page at SA + 3
			l = SA + 3;

			// Positions past the last ring page wrap to the start: with LastEEPage - FirstEEpage =
			// 255, position 257 becomes 257 - 255 - 1 = 1.
			if (l > LastEEPage - FirstEEpage) 
			{ 
				l = (l + FirstEEpage - LastEEPage - 1); 
			}
			
			mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));		
			arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
			
			// The PO2 limits on this page overwrite the PO2 put from the first page.
			diveSettingParams.put("PO2", String.format("%d", intValue(arrPage1[8])));
	
			diveSettingParams.put("PO2GAS2", String.format("%d", intValue(arrPage1[9])));
		
			diveSettingParams.put("PO2GAS3", String.format("%d", intValue(arrPage1[10])));
	
			diveSettingParams.put("PO2GAS4", String.format("%d", intValue(arrPage1[11])));
			
			BegTemp = intValue(arrPage1[15]);
			
			//Read end of dive page
			mTemp2 = new ArrayList<>(Arrays.asList(arr.get(EA).replace("[", "").replace("]", "").split(",")));		
			// End-of-dive page with duration, flags, depths, temperature and final pressure.
			arrPage2 = mTemp2.toArray(new String[mTemp2.size()]);
	
			// Bottom time for regular dives is 12 bits: the low nibble of byte 1 times 256 plus
			// byte 0.
			_check = (intValue(arrPage2[1])%16)* 256 + intValue(arrPage2[0]);
			diveDataParams.put("BTIME", String.format("%d", _check));
					
			_check = intValue(arrPage2[2]);
			if (_check > 0) diveDataParams.put("CUSTDATA3", String.format("%d", _check % 60));
			
			// Bit 3 of byte 1's high nibble, that is bit 7 of the byte, flags a violation.
			VIOL = intValue(arrPage2[1]) / 16;
			if (((VIOL) & 8) == 8) value = 1; else value = 0; 
			diveDataParams.put("VIOLATION", String.format("%d", value));

			// Max depth takes six bits of byte 5, so it can reach 63 * 16 + 15 = 1023 before the
			// caps below.
			_check = (intValue(arrPage2[5]) & 63) * 16 + (intValue(arrPage2[4]) / 16);		
			MDEPTH = _check;
			diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			
			TDEPTH = intValue(arrPage2[4]) % 16;
			diveDataParams.put("TDEPTH", String.format("%d", TDEPTH));
			//Cap the maximum depth for gauge and normal dives
			if (GAUGEDIVE == 1 && (MDEPTH > 400)) {
				// Gauge dives over 400 become 401 and normal dives over 330 become 331; the
				// per-sample depth clipping compares against this stored value.
				MDEPTH = 401;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			}
			if (GAUGEDIVE == 0 && (MDEPTH > 330)) {
				MDEPTH = 331;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
			}
			//Last Temp
			TEMP = doubleValue(arrPage2[6]);
			// The temperature is stored with %f and a dot separator.
			diveDataParams.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
	
			if (VARI > 5) VARI = 5;
			diveDataParams.put("VARI", String.format("%d", VARI));
			
			// The last end pressure is 13 bits from bytes 9 and 8; after the profile walk it
			// becomes the end pressure of the last used tank.
			_check = intValue(arrPage2[9]) & 31;
			LastEPSI = _check*256 + intValue(arrPage2[8]);
	
			flags = intValue(arrPage2[13]);
	
			//Low battery flags
			if ((flags & 1) == 1) value = 1; else value = 0;
			// Bits 0 to 3 of byte 13 are four separate low-battery flags.
			diveDataParams.put("XLOWBATT", String.format("%d", value));
			
			if ((flags & 2) == 2) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT2", String.format("%d", value));
			
			if ((flags & 4) == 4) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT3", String.format("%d", value));
			
			if ((flags & 8) == 8) value = 1; else value = 0;
			diveDataParams.put("XLOWBATT4", String.format("%d", value));
				
			//minimum, air and surf temp
			diveDataParams.put("MINIMUM", String.format("%d", (int) TEMP));
			diveDataParams.put("AIR", String.format("%d", (int) TEMP));
			diveDataParams.put("SURFACE", String.format("%d", (int) TEMP));
			
			// MAXPO2 is 12 bits: the low nibble of byte 11 times 256 plus byte 10.
			_check = intValue(arrPage2[11]) % 16;		
			_check = _check*256 + intValue(arrPage2[10]); 
			diveDataParams.put("MAXPO2", String.format("%d", _check));
				
			// Bit 7 of byte 12 marks a decompression dive; any profile sample with a stop depth
			// also sets DECOMDIVE later.
			flags = intValue(arrPage2[12]);
			if ((flags & 128) == 128) value = 1; else value = 0;
			diveDataParams.put("DECOMDIVE", String.format("%d", value));	
		}
				
		//Segment SA + 1: first PSI, start time and FO2 of the tanks
		l = SA + 1;

		// Same ring wrap as for SA + 3.
		if (l > LastEEPage - FirstEEpage)
		{
			l = (l + FirstEEpage - LastEEPage - 1);
		}

		mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));
		arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
				
		// Free dives read this page too but take nothing from it.
		if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
		{	
			// The starting pressure is 16-bit little-endian; it also seeds BegPSI for the profile
			// walk.
			FirstSPSI = intValue(arrPage1[1]);
			FirstSPSI = FirstSPSI*256 + intValue(arrPage1[0]);
			diveDataParams.put("SPSI", String.format("%d", FirstSPSI));
			
			// Start time is minutes after midnight in bytes 9 and 8.
			_check = intValue(arrPage1[9]);
			_check = _check*256 + intValue(arrPage1[8]);
			hh = _check / 60;
			mm = _check % 60;
			diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));
	
			// FO2 of the four gases are plain bytes 10 to 13.
			_check = intValue(arrPage1[10]);
			diveDataParams.put("FO2", String.format("%d", _check));
			
			_check = intValue(arrPage1[11]);
			diveDataParams.put("FO2GAS2", String.format("%d", _check));		
			
			_check = intValue(arrPage1[12]);
			diveDataParams.put("FO2GAS3", String.format("%d", _check));		
			
			_check = intValue(arrPage1[13]);
			diveDataParams.put("FO2GAS4", String.format("%d", _check));		
		}
		//Segment SA + 2: tank 1-4 ids and which tanks are on
		l = SA + 2;

		if (l > LastEEPage - FirstEEpage)
		{
			l = (l + FirstEEpage - LastEEPage - 1);
		}

		mTemp1 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));
		arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
		
		if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
		{
			// Transmitter IDs from three BCD bytes each; the fourth ID starts at byte 10 because
			// byte 9 holds the off flags.
			_check = ((intValue(arrPage1[0]) / 16) * 10 + (intValue(arrPage1[0]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[1]) / 16) * 10 + (intValue(arrPage1[1]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
			diveDataParams.put("TID1", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[3]) / 16) * 10 + (intValue(arrPage1[3]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[4]) / 16) * 10 + (intValue(arrPage1[4]) % 16); 
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[5]) / 16) * 10 + (intValue(arrPage1[5]) % 16);
			diveDataParams.put("TID2", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[6]) / 16) * 10 + (intValue(arrPage1[6]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[7]) / 16) * 10 + (intValue(arrPage1[7]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[8]) / 16) * 10 + (intValue(arrPage1[8]) % 16);
			diveDataParams.put("TID3", String.format("%d", _check));
			
			_check = ((intValue(arrPage1[10]) / 16) * 10 + (intValue(arrPage1[10]) % 16)) * 100;
			_check = _check + (intValue(arrPage1[11]) / 16) * 10 + (intValue(arrPage1[11]) % 16);
			_check = _check * 100;
			_check = _check + (intValue(arrPage1[12]) / 16) * 10 + (intValue(arrPage1[12]) % 16);
			diveDataParams.put("TID4", String.format("%d", _check));
	
			//what tanks are on	
			SXMIT = intValue(arrPage1[9]);
			
			// A set bit means the tank is off, and each tank counts as on only when the one before
			// it is on. SXMIT = 8 gives tank 1 on, tank 2 on, tank 3 off and tank 4 off even
			// though its own bit is clear.
			int tank1on = ((SXMIT & 2) != 2) ? 1 : 0;
			diveDataParams.put("TANK1ON", String.valueOf(tank1on));
			
			int tank2on = (((SXMIT & 4) != 4) ? 1 : 0) & tank1on;
			diveDataParams.put("TANK2ON", String.valueOf(tank2on));
			
			int tank3on = (((SXMIT & 8) != 8) ? 1 : 0) & tank2on;
			diveDataParams.put("TANK3ON", String.valueOf(tank3on));
			
			value = (((SXMIT & 0x10) != 0x10) ? 1 : 0) & tank3on;
			diveDataParams.put("TANK4ON", String.valueOf(value));
			
			// RECVON is 1 exactly when tank 1 is off.
			if (intValue(diveDataParams.get("TANK1ON")) == 1)
			{
				RECVON = false;
			}
			else
			{
				RECVON = true;
			}
			
			diveDataParams.put("RECVON", String.format("%d", RECVON ? 1 : 0));
		}
		
		// Seconds per sample by snapshot code: 0 gives 2, 1 gives 15, 2 gives 30, 3 gives 60, and
		// the free-dive code 0x10 gives 1.
		switch (SnapShot) 
		{
		case 0:
			Sample = 2;
			break;
		case 1:
			Sample = 15;
			break;
		case 2:
			Sample = 30;
			break;
		case 3:
			Sample = 60;
			break;
		case 0x10:
			Sample = 1;
			break;
		default:
			break;
		}
		
		l = SA + 5;
		// Samples start five pages after the dive start, four for the listed models, or one page
		// after it for their free dives.
		if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_SAGE || ModelID == AppConstants.C_PPX)
		{
			if (intValue(DiveRecArr.get(n).get("DiveMode")) != 2)
			{
				l = SA + 4;
			} 
			else 
			{
				l = SA + 1;
			}
		}
		if (l > LastEEPage - FirstEEpage)
		{
			l = (l + FirstEEpage - LastEEPage - 1);
		}

		mTemp2 = new ArrayList<>(Arrays.asList(arr.get(l).replace("[", "").replace("]", "").split(",")));
		ss = mTemp2.toArray(new String[mTemp2.size()]);
	
		// BaseAddress is the page being read and l follows it; both move together as pages are
		// consumed.
		BaseAddress = l;
		IsWrapped = false;
		// When the dive crosses the end of the ring (SA > EA) and the sample start is at or beyond
		// 169 - FirstEEpage, the walk runs to MaxPage and then restarts at position 0 up to EA;
		// otherwise it simply stops at EA.
		if (SA <= EA)
		{
			LastPage = EA; 
		} 
		else if (l >= 169 - FirstEEpage)
		{
			IsWrapped = true;
			LastPage = (int) MaxPage;
		} 
		else 
		{
			LastPage = EA;
		}
	
		TotalDepth = 0;
		for (i = 0; i <= 4; i++) 
		{
			BTArr[i] = 0;
			LastBTArr[i] = 0;
			TotalDepthArr[i] = 0;
			DepthCountArr[i] = 0;
		}
	
		// Per-dive accumulators: CurrSec is elapsed seconds, Cnt the row order, BegPSI the
		// pressure carried into the next tank switch, and LastTID the current tank, starting at 1.
		PreBT = 0;
		Head = 0;
		CurrSec = 0;
		BegPSI = FirstSPSI;
		Cnt = 0;
		NDC = 0;
	
		LastTID = 1;
	
		// isFirst is cleared after the first page; a tank-switch record on that page only updates
		// state without writing a row.
		isFirst = true;
		
		while (BaseAddress < LastPage)
		{
			detailParams.put("DIVEID", String.format("%d", DiveId));
			mTemp2 = new ArrayList<>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
			ss = mTemp2.toArray(new String[mTemp2.size()]);
			
			if (IsFreeDive) 
			{
				//Free dive samples are 4 bytes each, four to a page
				Found = false;
				for (i = 0; i <= 3; i++) 
				{
					if (intValue(ss[Head + i]) != 0)
					{
						Found = true;
						break;
					}
				}
			
				if (!Found) 
				{
					if (Head == 12) 
					{
						Head = 0;
						l = l + 1;
						BaseAddress = l;
					} 
					else 
					{
						Head = Head + 4;
					}
						
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
				}
				else
				{
					CurrMin = CurrSec / 60;
					detailParams.put("ORDNO", String.format("%d", Cnt + 1));
					
					SWITCHED = 0;
					switchedArr.add(String.format("%d", SWITCHED)); 
					detailParams.put("SWITCHED", String.format("%d", SWITCHED));
					detailParams.put("TANKNO", String.format("%d", 0));
					detailParams.put("BTIME", String.format("%d", CurrSec));
					
					TLBG = intValue(ss[Head + 3]) / 16;
					detailParams.put("TLBG", String.format("%d", TLBG));
					detailParams.put("O2BG", String.format("%d", 0));
					if (TLBG > 10)
					{
						TLBG = 10;
						detailParams.put("TLBG", String.format("%d", TLBG));
					}
					if (TLBG == 10)
					{
						IsViol = 1;
						detailParams.put("O2BG", String.format("%d", 10));
					}
					else
					{
						IsViol = 0;
					}
					detailParams.put("VSTATUS", String.format("%d", IsViol));
					detailParams.put("NEWSPSI", String.format("%d", 0));
					detailParams.put("VARI", String.format("%d", 0));
					
					DEPTH = intValue(ss[Head + 1]) * 16 + intValue(ss[Head + 0]) / 16;
					if (DEPTH > 330) DEPTH = 330;
					if (DEPTH > intValue(diveDataParams.get("MDEPTH")))
					{
						DEPTH = intValue(diveDataParams.get("MDEPTH"));
					}
					detailParams.put("DEPTH", String.format("%d", DEPTH));
					detailParams.put("FO2", String.format("%d", intValue(ss[Head + 0]) % 16));
					TDepth = intValue(detailParams.get("FO2"));
					if (XDepth < intValue(detailParams.get("DEPTH")) + TDepth / 16)
					{
						XDepth = intValue(detailParams.get("DEPTH")) + TDepth / 16;
					}
					if (XDepth > intValue(diveDataParams.get("MDEPTH")))
					{
						detailParams.put("FO2", String.format("%d", 0));
					}
					if (CurrMin > PrevMin) PrevMin = CurrMin;
					TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
					
					detailParams.put("NTIME", String.format("%d", ((intValue(ss[Head + 3]) % 16) & 3) * 256 + intValue(ss[Head + 2])));
					detailParams.put("SDEPTH", String.format("%d", 0));
					detailParams.put("LOSTLINK", String.format("%d", 0));
					IsLostLink = false;
					detailParams.put("ATRM", String.format("%d", 0));
					detailParams.put("TEMP", String.format("%d", 0));
					
					NDC = intValue(detailParams.get("NTIME"));
					Cnt = Cnt + 1;
					CurrSec = CurrSec + Sample;
					
					if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
					{
						String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
						this.sqlImportZXU.excuteUpdate(detailsSQL);
						detailParams.clear();
					}
					
					if (Head == 12) 
					{
						Head = 0;
						l = l + 1;
						BaseAddress = l;
					} 
					else 
					{
						Head = Head + 4;
					}
					
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = findStartDiveProfile() - findStartDiveProfile();
						l = BaseAddress;
						LastPage = EA;
					}
				}
				continue;
			}
			
			if (intValue(ss[Head + 0]) == 187)
			{
				//0xBB record: time at the surface, written as zero-depth samples
				Found = false;
				for (i = switchedArr.size() - 1; i >= 0; i--)
				{
					if (intValue(switchedArr.get(i)) == 0)
					{
						Found = true;
						break;
					}
				}
				if (Found)
				{
					mm = (intValue(ss[Head + 1]) / 16) * 10 + (intValue(ss[Head + 1]) % 16);
					ss1 = (intValue(ss[Head + 2]) / 16) * 10 + (intValue(ss[Head + 2]) % 16);
					ss1 = ss1 + mm * 60;
					_check = ss1 / Sample;
					if (Cnt > 0) Cnt = Cnt + 1;
					for (i = 1; i <= _check; i++)
					{
						CurrSec = CurrSec + Sample;
						detailParams.put("ORDNO", String.format("%d", Cnt + 1));
						detailParams.put("BTIME", String.format("%d", CurrSec));
						detailParams.put("DEPTH", String.format("%d", 0));
						if (intValue(detailParams.get("SDEPTH")) == 0)
						{
							detailParams.put("NTIME", String.format("%d", 599));
						}
						detailParams.put("FO2", String.format("%d", 0));
						Cnt = Cnt + 1;
						if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
						{
							String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
							this.sqlImportZXU.excuteUpdate(detailsSQL);
							detailParams.clear();
						}
					}
					SSec = SSec + ss1;
				}
			}
			else if (intValue(ss[Head + 0]) != 170)
			{
				//Regular depth sample
				Found = false;
				for (i = 0; i <= 15; i++) 
				{
					if (intValue(ss[Head + i]) != 0)
					{
						Found = true;
						break;
					}
				}
			
				if (!Found) 
				{
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				CurrMin = CurrSec / 60;
				detailParams.put("ORDNO", String.format("%d", Cnt + 1));
			
				SWITCHED = 0;
				switchedArr.add(String.format("%d", SWITCHED)); 
				detailParams.put("SWITCHED", String.format("%d", SWITCHED));
				detailParams.put("TANKNO", String.format("%d", LastTID));
				detailParams.put("BTIME", String.format("%d", CurrSec));
				
				_check = (intValue(ss[Head + 0])/8) & 1;
				LOSTLINK = (_check == 1) ? 1 : 0;
				detailParams.put("LOSTLINK", String.format("%d", LOSTLINK));
				
				if (LOSTLINK == 1) IsLostLink = true; else IsLostLink = false;
				
				TLBG = intValue(ss[Head + 1]);
				if (TLBG > 10) TLBG = 10;
				detailParams.put("TLBG", String.format("%d", TLBG));
				
				O2BG = 0;
				detailParams.put("O2BG", String.format("%d", O2BG));
				
				_check = intValue(ss[Head + 5]);
				_check = _check*256 + intValue(ss[Head + 4]);
				
				detailParams.put("NEWSPSI", String.format("%d", _check));
				
				if (IsLostLink) 
				{
					detailParams.put("NEWSPSI", String.format("%d", 0));
				} 
				
				if (_check > 0) 
				{
					if ((LastTID == 1 && SPSI == 0) || 
						(LastTID == 2 && SPSI2 == 0) || 
						(LastTID == 3 && SPSI3 == 0) || 
						(LastTID == 4 && SPSI4 == 0)) 
					{
						switch (LastTID) 
						{
							case 1:
								SPSI = _check; 
								break;
							case 2:
								SPSI2 = _check; 
								break;
							case 3:
								SPSI3 = _check; 
								break;
							case 4:
								SPSI4 = _check; 
								break;
						}
					}
				}
				
				_check = (intValue(ss[Head+3]) / 128);
				if (_check > 0) 
				{
					String NOTES = "Enter earmark here";
					detailParams.put("NOTES", String.format("\"%s\"", NOTES));
				}				
				
				DEPTH = (intValue(ss[Head+3])&0x1F)*16 + intValue(ss[Head+2])/16;
				if (DEPTH > 330 && !IsGauge && !IsFree)
				{
					DEPTH = 330;
				}
				
				if (DEPTH > intValue(diveDataParams.get("MDEPTH")))
				{
					DEPTH = intValue(diveDataParams.get("MDEPTH"));
				}
		
				detailParams.put("DEPTH", String.format("%d", DEPTH));
				
				detailParams.put("FO2", String.format("%d", intValue(ss[Head+2]) % 16));
				TDepth = intValue(detailParams.get("FO2"));
	
				if (XDepth < DEPTH + (TDepth / 16))
				{
					XDepth = DEPTH + TDepth / 16;
				}
				if (XDepth > intValue(diveDataParams.get("MDEPTH")))
				{
					detailParams.put("FO2", "0");
				}
				VARI = intValue(ss[Head+0])/16;
				if (VARI > 5) VARI = 5;
				detailParams.put("VARI", String.format("%d", VARI));
				
				NTIME = (intValue(ss[Head + 7]) & 3) * 256 + intValue(ss[Head + 6]);
				detailParams.put("NTIME", String.format("%d", NTIME));
				
				_check = (intValue(ss[Head+15])/16)&7;     
				detailParams.put("SDEPTH", String.format("%d", _check * 10));
				if (intValue(detailParams.get("SDEPTH")) > 0)
				{
					IsDecomDive = true;
				}
	
				_check = intValue(ss[Head + 14]);
				detailParams.put("VSTATUS", String.format("%d", _check));
				
				_check = ((intValue(ss[Head + 9]) % 16) & 3) * 256 + intValue(ss[Head + 8]);
				detailParams.put("ATRM", String.format("%d", _check));
					
				_check = intValue(ss[Head+11]);
				detailParams.put("TEMP", String.format("%d", _check));
					
				BegTemp = _check;
			
				BTArr[LastTID] = (int) (CurrSec - PreBT + LastBTArr[LastTID]);
			
				TDepth = intValue(detailParams.get("FO2"));
				if (XDepth < DEPTH + (TDepth / 16))
				{
					XDepth = DEPTH + TDepth / 16;
				}
				if (CurrMin > PrevMin) PrevMin = CurrMin;
				TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
				TotalDepthArr[LastTID] = TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
				DepthCountArr[LastTID] = DepthCountArr[LastTID] + 1;
				TDepth = intValue(detailParams.get("DEPTH"));
				
				detailParams.put("TLBG", detailParams.get("TLBG"));
				detailParams.put("O2BG", detailParams.get("O2BG"));
				detailParams.put("VARI", detailParams.get("VARI"));
				detailParams.put("ATRM", detailParams.get("ATRM"));	
				detailParams.put("SDEPTH", detailParams.get("SDEPTH"));
					
				NDC = NTIME;
				Cnt = Cnt + 1;
				CurrSec = CurrSec + Sample;
				
				if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null))
				{			
					String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
					this.sqlImportZXU.excuteUpdate(detailsSQL);
					detailParams.clear();
				}
			}
			else
			{		
				//0xAA record: gas switch or lost link change
				_check = (intValue(ss[Head + 1]) % 16) &7;
				LastTID = _check;
				detailParams.put("TANKNO", String.format("%d", LastTID));
		
				_check = intValue(ss[Head + 1]) % 16;
				if ((_check & 8) == 8)
					LOSTLINK = 1;
				else
					LOSTLINK = 0;
			
				detailParams.put("LOSTLINK", String.format("%d", LOSTLINK));
					
				if (PrevTID != LastTID) 
				{
				    SWITCHED = 1;
				} 
				else 
				{
					SWITCHED = 0;
				}
				
				switchedArr.add(String.format("%d", SWITCHED));
				
				detailParams.put("SWITCHED", String.format("%d", SWITCHED));
				
				detailParams.put("BTIME", String.format("%d", CurrSec));
				
				BTArr[PrevTID] = (int) (CurrSec - PreBT + LastBTArr[PrevTID]);
				LastBTArr[PrevTID] = BTArr[PrevTID];
				
				PreBT = CurrSec;
				OldPSI = intValue(ss[Head + 5]);
				OldPSI = OldPSI*256 + intValue(ss[Head + 4]);
				detailParams.put("OLDEPSI", String.format("%d", OldPSI));
	
				_check = (intValue(ss[Head + 7]));
				_check = _check*256 + intValue(ss[Head + 6]);
				
				NEWSPSI = _check;
				detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
				
				switch (PrevTID) {
					case 0:
						if (SPSI == 0)
							SPSI = BegPSI;
						break;
					case 1:
						EPSI = OldPSI; 
						break;
					case 2:
						EPSI2 = OldPSI; 
						break;
					case 3:
						EPSI3 = OldPSI; 
						break;
					case 4:
						EPSI4 = OldPSI; 
						break;
				}
				
				_check = intValue(ss[Head + 6]) & 0x7F;
				detailParams.put("FO2", String.format("%d", _check));
					
				if (LastTID == 1) 
				{
					if (LOSTLINK == 0 && SPSI == 0) 
					{
						_check = intValue(diveDataParams.get("TANK1ON"));
						if (_check == 0) 
						{
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", 0));
						}
						SPSI = NEWSPSI;
					}
				} else if (LastTID == 2) {
					if (LOSTLINK == 0 && SPSI2 == 0) {
						_check = intValue(diveDataParams.get("TANK2ON"));
						if (_check == 0) NEWSPSI = 0;
						SPSI2 = NEWSPSI;
					}
				} else if (LastTID == 3) {
					if (LOSTLINK == 0 && SPSI3 == 0) {
						_check = intValue(diveDataParams.get("TANK3ON"));
						if (_check == 0) {
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
						}
						SPSI3 = NEWSPSI;
					}												
				} else if (LastTID == 4) {
					if (LOSTLINK == 0 && SPSI4 == 0) {
						_check = intValue(diveDataParams.get("TANK4ON"));
						if (_check == 0) {
							NEWSPSI = 0;
							detailParams.put("NEWSPSI", String.format("%d", NEWSPSI));
						}
						SPSI4 = NEWSPSI;
					}							
				}
				
				BegPSI = NEWSPSI;
				
				if (PrevTID == LastTID && IsLostLink == (LOSTLINK == 1)) 
				{
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				} 
				
				if (Cnt > 0) Cnt = Cnt + 1;
				
				detailParams.put("ORDNO", String.format("%d", Cnt));
		
				_check = (intValue(ss[Head + 1 + 8]) & 0x3F) * 16 + intValue(ss[Head + 1 + 7]) / 16;
				if (_check > 330) _check = 331;
				
				if (_check > intValue(diveDataParams.get("MDEPTH"))) 
				{
					CurrSec = CurrSec - Sample;
					CurrMin = (CurrSec) / 60;
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				if (XDepth < _check) XDepth = _check;
				detailParams.put("DEPTH", String.format("%d", _check));
				
				detailParams.put("TLBG", String.format("%d", TLBG));
				detailParams.put("O2BG", String.format("%d", O2BG));
				detailParams.put("VARI", String.format("%d", VARI));
				
				detailParams.put("NTIME", String.format("%d", NDC));
				detailParams.put("TEMP", String.format("%d", BegTemp));
				
				PrevTID = LastTID;
				
				if (isFirst) 
				{ 
					l = l + 1;
					BaseAddress = l;
					if (IsWrapped && (BaseAddress == MaxPage)) 
					{
						BaseAddress = FirstEEpage - FirstEEpage;
						l = BaseAddress;
						LastPage = EA;
					}
					isFirst = false;
					continue;
				}
				
				if ((detailParams.get("BTIME") != null) && (detailParams.get("DEPTH") != null)) 
				{
					String detailsSQL = this.exportSQLScriptFromTable("DIVEDETAILS", detailParams);
					this.sqlImportZXU.excuteUpdate(detailsSQL);
					detailParams.clear();
				} 
			}
				
			l = l + 1; 
			BaseAddress = l;
		
			if (IsWrapped && (BaseAddress == MaxPage)) 
			{
				BaseAddress = FirstEEpage - FirstEEpage;
				l = BaseAddress;
				LastPage = EA;
			}
			isFirst = false;
		}
		
		switchedArr.clear();
		int sc, custdata3;		
		if ((CurrSec > 0) && (Cnt > 0)) 
		{
			d = TotalDepth;
			diveDataParams.put("AVGDEPTH", String.format("%f", d / Cnt).replace(',', '.'));
			diveDataParams.put("BTIME1", String.format("%d", BTArr[1]));
			diveDataParams.put("BTIME2", String.format("%d", BTArr[2]));
			diveDataParams.put("BTIME3", String.format("%d", BTArr[3]));
			diveDataParams.put("BTIME4", String.format("%d", BTArr[4]));
			
			if (DepthCountArr[1] > 0)
			{
				d = TotalDepthArr[1];
				diveDataParams.put("AVGDEPTH1", String.format("%f", d / DepthCountArr[1]).replace(',', '.'));
			}
			if (DepthCountArr[2] > 0)
			{
				d = TotalDepthArr[2];
				diveDataParams.put("AVGDEPTH2", String.format("%f", d / DepthCountArr[2]).replace(',', '.'));
			}
			if (DepthCountArr[3] > 0)
			{
				d = TotalDepthArr[3];
				diveDataParams.put("AVGDEPTH3", String.format("%f", d / DepthCountArr[3]).replace(',', '.'));
			}
			if (DepthCountArr[4] > 0)
			{
				d = TotalDepthArr[4];
				diveDataParams.put("AVGDEPTH4", String.format("%f", d / DepthCountArr[4]).replace(',', '.'));
			}
		}
		
		d = SPSI;
		if (d > FirstSPSI) diveDataParams.put("SPSI", String.format("%f", d).replace(',', '.'));
		d = SPSI2;
		diveDataParams.put("SPSI2", String.format("%f", d).replace(',', '.'));
		d = SPSI3;
		diveDataParams.put("SPSI3", String.format("%f", d).replace(',', '.'));
		d = SPSI4;
		diveDataParams.put("SPSI4", String.format("%f", d).replace(',', '.'));
		d = EPSI;
		diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
		d = EPSI2;
		diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
		d = EPSI3;
		diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
		d = EPSI4;
		diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
		switch (LastTID) {
		case 1:
			EPSI = LastEPSI; 
			d = EPSI;
			diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
			break;
		case 2:
			EPSI2 = LastEPSI; 
			d = EPSI2;
			diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
			break;
		case 3:
			EPSI3 = LastEPSI; 
			d = EPSI3;
			diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
			break;
		case 4:
			EPSI4 = LastEPSI; 
			d = EPSI4;
			diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
			break;
		}
		if (intValue(diveDataParams.get("TANK1ON")) == 0)
		{
			SPSI = 0;
			d = SPSI;
			diveDataParams.put("SPSI", String.format("%f", d).replace(',', '.'));
			EPSI = 0;
			d = EPSI;
			diveDataParams.put("EPSI", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK2ON")) == 0)
		{
			SPSI2 = 0;
			d = SPSI2;
			diveDataParams.put("SPSI2", String.format("%f", d).replace(',', '.'));
			EPSI2 = 0;
			d = EPSI2;
			diveDataParams.put("EPSI2", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK3ON")) == 0)
		{
			SPSI3 = 0;
			d = SPSI3;
			diveDataParams.put("SPSI3", String.format("%f", d).replace(',', '.'));
			EPSI3 = 0;
			d = EPSI3;
			diveDataParams.put("EPSI3", String.format("%f", d).replace(',', '.'));
		}
		if (intValue(diveDataParams.get("TANK4ON")) == 0)
		{
			SPSI4 = 0;
			d = SPSI4;
			diveDataParams.put("SPSI4", String.format("%f", d).replace(',', '.'));
			EPSI4 = 0;
			d = EPSI4;
			diveDataParams.put("EPSI4", String.format("%f", d).replace(',', '.'));
		}
		
		sc = CurrSec / 60;
		custdata3 = CurrSec % 60;
		if (intValue(diveDataParams.get("BTIME")) < sc)
		{
			diveDataParams.put("BTIME", String.format("%d", sc));
		}
		if (intValue(diveDataParams.get("CUSTDATA3")) < custdata3)
		{
			diveDataParams.put("CUSTDATA3", String.format("%d", custdata3));
		}
		
		if (IsDecomDive) diveDataParams.put("DECOMDIVE", String.format("%d", 1));

		if (IsViolDive) diveDataParams.put("VIOLATION", String.format("%d", 1));
		
		try {
			if (addressArr.size() > 0)
			{
				float currentLat = floatValue(addressArr.get(addressArr.size() - 2));
				float currentLong = floatValue(addressArr.get(addressArr.size() - 1));
				diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
				
				HashMap<String, String> LOCATIONS = new HashMap<String, String>();
				
				if (addressArr.size() > 0 && addressArr.size() == 6)
				{
					// Double quotes inside the quoted values are doubled so they stay inside the SQL literal
					LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
					LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf(addressArr.get(1)).replace("\"", "\"\"")));
					LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf(addressArr.get(2)).replace("\"", "\"\"")));
					LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf(addressArr.get(3)).replace("\"", "\"\"")));
			
					String tmpStr = "";
					for (String key : LOCATIONS.keySet()) {
						tmpStr = String.format("%s%s like %s and ", tmpStr, key, LOCATIONS.get(key));
					}
					try {
						if (tmpStr.length() != 0)
							tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
					} catch (Exception e) {
					}
					
					HashMap<String, String> dict = this.queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));
	            	int LOCID = 1;
					if (dict.size() == 0)
					{
						dict = this.queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
						if (dict.size() > 0)
						{
							String _id = String.format("%s", dict.get("ID"));
							LOCID = intValue(_id) + 1;
						}
						
						diveDataParams.put("LOCID", String.format("%d", LOCID));
						LOCATIONS.put("LOCID", String.format("%d", LOCID));
					}
					else
					{
						diveDataParams.put("LOCID", dict.get("ID"));
						LOCATIONS.put("LOCID", "-1");
					}
					
					if (intValue(LOCATIONS.get("LOCID"))!=-1) {
						String locationsSQL = this.exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
						this.sqlImportZXU.excuteUpdate(locationsSQL);					
					}
				}
				
				LOCATIONS.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		sqlImportZXU.excuteUpdate("UPDATE is_update SET update_status = 1 WHERE id = 1");
		sqlImportZXU.doExecuteUpdateStatus(1, 1);
			
		String diveDCSettingSQL = this.exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSettingParams);
		this.sqlImportZXU.excuteUpdate(diveDCSettingSQL);
		
		String diveDataSQL = this.exportSQLScriptFromTable("DIVEDATA", diveDataParams);
		this.sqlImportZXU.excuteUpdate(diveDataSQL);

		diveSettingParams.clear();
		diveDataParams.clear();
		
		return true;
	}
	
	public  static HashMap<String, String> U_AddToDivesList_I300C(int[] bytes, int index) {
		int DayBegin = 0;
		HashMap<String, String> dt = new HashMap<String, String>();
		int dmode = (bytes[index + 1] / 16) & 0x07;
		int dReset = 0;
		int DiveNo = 0;
		int dMDI = 0;

		if (dmode < 2) {
			dReset = bytes[index + 2] / 0x80;
		}

		if ((dmode & 0x04) == 0x04) {
			DiveNo = (bytes[index + 2] / 16) * 10
					+ (bytes[index + 2] % 16);
			dMDI = 2;
		} else if ((dmode & 0x02) == 0x02) {
			DiveNo = ((bytes[index + 2] % 128) / 16) * 10
					+ (bytes[index + 2] % 16);

			if (DiveNo == 31){
				DayBegin = 1; 
				DiveNo=1; 
			}

			if (DiveNo > 24)
				DiveNo = 1;
			dMDI = 1;

		} else {
			DiveNo = ((bytes[index + 2] % 128) / 16) * 10
					+ (bytes[index + 2] % 16);
			
			if(DiveNo == 31 ){
				DayBegin=1;
				DiveNo=1;
			}
			if (DiveNo > 24)
				DiveNo = 1;

			dMDI = 0;
		}
		
		dt.put("DiveMode", String.format("%s", dMDI));
		dt.put("dmode", String.format("%s", dMDI));
		
		dt.put("DiveNo", String.format("%s", DiveNo));

		int mm = (bytes[index + 0] / 16)*10 + (bytes[index + 0] % 16);
		int ampm = ((bytes[index + 1] / 16) & 0x08)/8;
		
		int hh = (bytes[index + 1]/16 &0x01)*10 + (bytes[index + 1] % 16);

		int dd = bytes[index + 3] / 16  &0x1f;

		int yy = (bytes[index + 3] / 32)*16 + (bytes[index + 4] % 16);
		int mon = bytes[index + 4] / 16;
		int bb = (bytes[index + 6] & 0x0f)*256 + bytes[index + 5];
		int ee = bytes[index + 7]*16 + (bytes[index + 6] & 0xf0)/16;

		String Datestring = "";

		if (bb == 0 && ee == 0)
			dt = null;
		else {
			if(UnitOpt==1)
		        Datestring = String.format("%02d/%02d/%02d", mon, dd, yy);
		    else 
		        Datestring = String.format("%02d/%02d/%02d", dd,mon, yy);
	
		}
		if (dt != null)
		{

			if (DiveNo > 99 || yy > 50 || ee > LastEEPage  || ee < 164
					||bb > LastEEPage  || bb < 164 ) {
				dt=null;
			}

			else 
			{
				dt.put("Date", String.format("%04d/%02d/%02d", yy + 2000, mon, dd));
				
				String TimeString = "";
				if (TimeOpt == 1) {
					if (ampm == 1) {
						if (hh < 12) {
							int hh1;
							hh1 = hh + 12;
							dt.put("Time", String.format("%02d:%02d", hh1, mm));
						} else {
							dt.put("Time", String.format("%02d:%02d", hh, mm));
						}
						TimeString = String.format("%02d:%02d PM", hh, mm);
					} else {
						TimeString = String.format("%02d:%02d AM", hh, mm);
						if (hh == 12)
							hh = 0;
						
						dt.put("Time", String.format("%02d:%02d", hh, mm));
					}
				} 
				else {
					if (ampm == 1 && hh < 12)
						hh = hh + 12;

					if (ampm == 0 && hh == 12)
						hh = 0;
					
					TimeString = String.format("%02d:%02d", hh, mm);
					dt.put("Time",  TimeString);
				}
				dt.put("SA",  String.format("%s", bb));
				dt.put("EA",  String.format("%s", ee));
				int IsNewDay=DayBegin;
				dt.put("IsNewDay", String.format("%s", IsNewDay));
				dt.put("diveTime", TimeString);
				dt.put("diveDate", Datestring);

				if (dReset==1)
				{
					String.format(
							"%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", Datestring, TimeString, bb, ee, DiveNo, To_DiveMode( Integer.parseInt(dt
									.get("DiveMode"))));
					
					dt.put("Status", "Reset");
				}
				else
				{
					String.format(
							"%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", Datestring, TimeString, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(dt
									.get("DiveMode"))));
					
					dt.put("Status", "");
				}
			}
		}

		return dt;
	}
		protected void U_SaveSettings_4T_I300C(ArrayList<ArrayList<String>> arr) {
		DCSETTINGS = new HashMap<String, String>();

		int page = 0;
	ArrayList<String> recvPackage =arr.get(page);
	        // Serial number is stored as three BCD bytes
	        SerialNo = ((intValue(recvPackage.get(10)) / 16)) * 10 + (intValue(recvPackage.get(10)) % 16);
	        SerialNo = SerialNo * 100 + ((intValue(recvPackage.get(11)) / 16)) * 10 + (intValue(recvPackage.get(11)) % 16);
	        SerialNo = SerialNo * 100 + ((intValue(recvPackage.get(12)) / 16)) * 10 + (intValue(recvPackage.get(12)) % 16);

	        if (SerialNo > 0)
	        {
	            String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", ModelID, SerialNo);
	            Cursor rs = sqlImportZXU.rawQuery(sql);
	            
	            if (rs.getCount() == 0)
	            {
	                sql = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
		                                String.format("%d", ModelID), String.format("%d", SerialNo));

	                sqlImportZXU.excuteUpdate(sql);
	                System.out.println("insert new DC_SETTINGS row into DB");
	            }
	            rs.close();
	     
	            DCSETTINGS.put("RESERVED4", "0");
	            DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmWareRev.replaceAll("'", "")));
	            
	            DCSETTINGS.put("ALTTIME", "0");
	            
	            page = 5; 
	            recvPackage=arr.get(page);

	                int UserFlag = intValue(recvPackage.get(8));

	                int HOUR = (1 & UserFlag);
	                int AUDIBLEALARM = (2 & UserFlag) / 2;
	                int DATES = (4 & UserFlag) / 4;
	                int UNITS = (8 & UserFlag) / 8;
	                int WATER =  (32 & UserFlag) / 32;
	                int CONSERVE =  (64 & UserFlag) / 64;
	                int H2OACT = (128 & UserFlag) / 128;

	                DCSETTINGS.put("HOUR", String.format("%d", HOUR));
	                DCSETTINGS.put("AUDIBLEALARM", String.format("%d", AUDIBLEALARM));
	                DCSETTINGS.put("DATES", String.format("%d", DATES));
	                DCSETTINGS.put("UNITS", String.format("%d", UNITS));
	                DCSETTINGS.put("H2OACT", String.format("%d", H2OACT));
	                DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
	                DCSETTINGS.put("WATER", String.format("%d", WATER));

	                int MAXDEPTH = 165 *2;
	                int MAXDEPTH_M = 100;
	                int DEPTH1ALARM = 0;
	                int DEPTH2ALARM = 0;
	                int DEPTH3ALARM = 0;

	                DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
	                DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
	                DCSETTINGS.put("DEPTH1ALARM", String.format("%d", DEPTH1ALARM));
	                DCSETTINGS.put("DEPTH2ALARM", String.format("%d", DEPTH2ALARM));
	                DCSETTINGS.put("DEPTH3ALARM", String.format("%d", DEPTH3ALARM));

	                long raw;
	                raw = intValue(recvPackage.get(1));
	                raw = 16 * raw + (intValue(recvPackage.get(0)) / 16);
	                if (UNITS == 0)
	                {
	                    MAXDEPTH = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
	                }
	                else
	                {
	                    MAXDEPTH_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
	                }
	                raw = intValue(recvPackage.get(3));
	                raw = 16 * raw + (intValue(recvPackage.get(2)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH1ALARM = 1;
	                    DCSETTINGS.put("DEPTH1ALARM", String.format("%d", DEPTH1ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH1 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH1", String.format("%d", MAXDEPTH1));
	                }
	                else
	                {
	                    int MAXDEPTH1_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH1_M", String.format("%d", MAXDEPTH1_M));
	                }
	                raw = intValue(recvPackage.get(5));
	                raw = 16 * raw + (intValue(recvPackage.get(4)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH2ALARM = 1;
	                    DCSETTINGS.put("DEPTH2ALARM", String.format("%d", DEPTH2ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH2 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH2", String.format("%d", MAXDEPTH2));
	                }
	                else
	                {
	                    int MAXDEPTH2_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH2_M", String.format("%d", MAXDEPTH2_M));
	                }
	                raw = intValue(recvPackage.get(7));
	                raw = 16 * raw + (intValue(recvPackage.get(6)) / 16);
	                if (raw > 0)
	                {
	                    DEPTH3ALARM = 1;
	                    DCSETTINGS.put("DEPTH3ALARM", String.format("%d", DEPTH3ALARM));
	                }
	                if (UNITS == 0)
	                {
	                    int MAXDEPTH3 = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH3", String.format("%d", MAXDEPTH3));
	                }
	                else
	                {
	                    int MAXDEPTH3_M = (int)raw;
	                    DCSETTINGS.put("MAXDEPTH3_M", String.format("%d", MAXDEPTH3_M));
	                }

	                raw = intValue(recvPackage.get(14));
	                int EDT = (int)raw;
	                DCSETTINGS.put("EDT", String.format("%d", EDT));

	                UnitOpt = Utilities.Inverse(UNITS);
	                TimeOpt = Utilities.Inverse(HOUR);
	                DateOpt = UnitOpt;
	                CustUnit = UNITS;

	                raw = intValue(recvPackage.get(9)) % 16;
	                if (raw > To_MAXN2BG) raw = To_MAXN2BG;
	                int MAXNIBG = (int)raw;
	                DCSETTINGS.put("MAXNIBG", String.format("%d", MAXNIBG));

	                raw = intValue(recvPackage.get(12));
	                int BACKLIGHT = (int)raw % 16;
	                DCSETTINGS.put("BACKLIGHT", String.format("%d", BACKLIGHT));
	                raw = raw / (long)16;

	                int UserFlag2 = (int)raw;
	                int DEEPSTOP = (int)raw & 1;
	                int EDTALARM = ((int)raw & 4) / 4;

	                DCSETTINGS.put("DEEPSTOP", String.format("%d", DEEPSTOP));
	                DCSETTINGS.put("EDTALARM", String.format("%d", EDTALARM));
	                
	                raw = intValue(recvPackage.get(10));
	                int DTR = (int)raw;
	                DCSETTINGS.put("DTR", String.format("%d", DTR));
	                
	                raw = intValue(recvPackage.get(11));
	                int PO2 = (int)raw;
	                DCSETTINGS.put("PO2", String.format("%d", PO2));

	                raw = intValue(recvPackage.get(13)) % 16;
	                if (raw > 2) raw = 2;
	                int SAFETYTIME = 0;
	                if (raw == 2) SAFETYTIME = 255;                        
	                else if (raw == 1)
	                {
	                    if ((UserFlag2 & 2) != 2) SAFETYTIME = 1;          
	                    else SAFETYTIME = 2;                            
	                }
	                else SAFETYTIME = 0;                                   
	                DCSETTINGS.put("SAFETYTIME", String.format("%d", SAFETYTIME));
	                
	                raw = intValue(recvPackage.get(13)) / 16;
	                if (UNITS == 0)
	                {
	                    int SAFETYDEPTH = (int)raw;
	                    DCSETTINGS.put("SAFETYDEPTH", String.format("%d", SAFETYDEPTH));
	                }
	                else
	                {
	                    int SAFETYDEPTH_M = (int)(raw + 3);
	                    DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", SAFETYDEPTH_M));
	                }
	                raw = intValue(recvPackage.get(15));
	                int DIVESAMPLE = (int)raw;
	                DCSETTINGS.put("DIVESAMPLE", String.format("%d", DIVESAMPLE));

	                // Page 6                 
	                page = 6; recvPackage=arr.get(page);
	                int Tothr = intValue(recvPackage.get(1));
	                Tothr = Tothr * 256 + intValue(recvPackage.get(0));
	                
	                int TotMin = intValue(recvPackage.get(2));
	                int TotSec = intValue(recvPackage.get(3));
	                int TotDives = intValue(recvPackage.get(5));
	                
	                TotDives = TotDives * 256 + intValue(recvPackage.get(4));
	                float MinTemp = intValue(recvPackage.get(6));
	                raw = intValue(recvPackage.get(9));
	                raw = 16 * raw + (intValue(recvPackage.get(8)) / 16);
	                
	                float HistoryMaxDepth = raw;

	                DCSETTINGS.put("TOTMIN", String.format("%d", TotMin));
	                DCSETTINGS.put("TOTHR", String.format("%d", Tothr));
	                DCSETTINGS.put("TOTSEC", String.format("%d", TotSec));

	                DCSETTINGS.put("TOTDIVES", String.format("%d", TotDives));
	                DCSETTINGS.put("MINTEMP", String.format("%f", MinTemp).replace(',', '.'));
	                DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", HistoryMaxDepth).replace(',', '.'));
	                
	                String x = "Update DC_SETTINGS SET ";

	                StringBuilder builder = new StringBuilder();

	                for (String key : DCSETTINGS.keySet()) {
	                	String value = DCSETTINGS.get(key);
	                	 builder.append(String.format(",%s=%s", key, value));
	                }
		
	                String dcString = builder.toString();
	                if(dcString.startsWith(",")){
	                	dcString = dcString.replaceFirst(",", "");
	                }

	                x = x.concat(dcString);
	                
	                String y = String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo);
	                x = x.concat(y);

	                sqlImportZXU.excuteUpdate(x);
	          
	            DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
	        }
	        else
	        	Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
	}  
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_I300C(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID){
		ArrayList<ArrayList<String>> arrayData = this.headerDataDC;
		HashMap<String, String> scripts = new HashMap<String, String>();
		
		if(dicUpdateSetting == null){
			return arrayData;
		}
		
		scripts = dicUpdateSetting;
		
		this.updateTable("DC_SETTINGS", scripts, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));

		String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		
		HashMap<String, String> rs = this.queryDBWithOneRecord(sql);
		
		if(rs.size() == 0) return arrayData;
		
		long raw;
		int UNITS = this.intForColumn(rs, "UNITS");
		if (UNITS == 0)
        {
            raw = intForColumn(rs, "MAXDEPTH");
            this.DataSendWithPage(5, arrayData, 0, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 1, (int)(raw * 16) / 256);
            
            raw = intForColumn(rs, "MAXDEPTH1");
            this.DataSendWithPage(5, arrayData, 2, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 3, (int)(raw * 16) / 256);
            
            raw = intForColumn(rs, "MAXDEPTH2");
            this.DataSendWithPage(5, arrayData, 4, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 5, (int)(raw * 16) / 256);
            raw = intForColumn(rs, "MAXDEPTH3");
            this.DataSendWithPage(5, arrayData, 6, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 7, (int)(raw * 16) / 256);

        }
        else
        {
            raw = intForColumn(rs, "MAXDEPTH_M");
            this.DataSendWithPage(5, arrayData, 0, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 1, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH1_M");
            this.DataSendWithPage(5, arrayData, 2, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 3, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH2_M");
            this.DataSendWithPage(5, arrayData, 4, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 5, (int)(raw * 16) / 256) ;
            raw = intForColumn(rs, "MAXDEPTH3_M");
            this.DataSendWithPage(5, arrayData, 6, (int)(raw * 16) % 256);
            this.DataSendWithPage(5, arrayData, 7, (int)(raw * 16) / 256) ;

        }

        // a value of -1 reads the current byte without writing it
        raw = this.DataSendWithPage(5, arrayData, 8, -1) / 16;
        raw = (raw & 1) * 16;
        raw |= this.intForColumn(rs, "HOUR");
        
        raw |= Utilities.Inverse(this.intForColumn(rs, "AUDIBLEALARM")) * 2;
        raw |= this.intForColumn(rs, "DATES") * 4;
        raw |= this.intForColumn(rs, "UNITS") * 8;
        raw |= this.intForColumn(rs, "WATER") * 32;
        raw |= this.intForColumn(rs, "CONSERVE") * 64;
        raw |= this.intForColumn(rs, "H2OACT") * 128;
        this.DataSendWithPage(5, arrayData, 8, (int)raw);

        raw = intForColumn(rs, "MAXNIBG");
        this.DataSendWithPage(5, arrayData, 9, (int)raw);

        raw = intForColumn(rs, "DTR");
        this.DataSendWithPage(5, arrayData, 10, (int)raw);

        long flags = 0;
        flags |= intForColumn(rs, "DEEPSTOP");
        raw = intForColumn(rs, "SAFETYTIME");
        if (raw == 255) raw = 0;                    
        else if (raw == 2) raw = 1;                 
        else raw = 0;                               
        flags = flags | 2 * raw;
        raw = intForColumn(rs, "EDTALARM");
        this.DataSendWithPage(5, arrayData, 12, (int)(flags | 4 * raw) * 16 + intForColumn(rs, "BACKLIGHT") % 16);

        raw = intForColumn(rs, "SAFETYTIME");
        if (raw == 255) raw = 2;                         
        else if (raw == 2) raw = 1;                  
        else if (raw == 1) raw = 1;                  
        else raw = 0;                               
        flags = raw;
        if (UNITS == 0) raw = intForColumn(rs, "SAFETYDEPTH");
        else raw = intForColumn(rs, "SAFETYDEPTH_M") - 3;
        this.DataSendWithPage(5, arrayData, 13, (int)(16 * raw + flags));

        raw = intForColumn(rs, "EDT");
        this.DataSendWithPage(5, arrayData, 14, (int)raw);

        raw = intForColumn(rs, "DIVESAMPLE");
        this.DataSendWithPage(5, arrayData, 15, (int)raw);

		int cs = 0;
		int i=0;
		for (i = 0; i <= 15; i++)
		{
		    cs = cs + this.DataSendWithPage(5, arrayData, i, -1);
		}
		
		this.DataSendWithPage(5, arrayData, 16, cs % 256);
		return arrayData;
	}

    public Boolean U_ConvertData_4T_I300C(ArrayList<String> arr, ArrayList<HashMap<String, String>> DiveRecArr, int n, int LastEE,
                                          ArrayList<String> addressArr) {
        HashMap<String, String> diveSettingParams = new HashMap<String, String>();
        HashMap<String, String> detailParams = new HashMap<String, String>();
        HashMap<String, String> diveDataParams = new HashMap<String, String>();

        Boolean FlagFile = false;
        Boolean FlagBegin = false;
        Boolean FlagEnd = false;
        Boolean FlagStart = false;
        Boolean FlagStop = false;

        int SA;
        int EA;
        int CurrSec;
        int SnapShot;
        Boolean IsFreeDive;
        int LastTID;
        long MaxPage;
        int PrevMin;
        double SPSI, SPSI2, SPSI3, EPSI, EPSI2, EPSI3;
        int FirstSPSI, XDepth;
        int IsViolDive;
        int Sample;
        int LIFETIMEDIVENO;
        int CurrLTDNo;
        int DiveID = 0;
        int CUSTDATA5;
        int GAUGEDIVE;
        HashMap<String, String> hs;

        LastEEPage = LastEE;

        IsViolDive = 0;

        FlagStart = false;
        FlagEnd = false;
        FlagFile = false;

        int FirstEEpage = 164;
        MaxPage = LastEEPage - FirstEEpage + 1;

        HashMap<String, String> diveRec = DiveRecArr.get(n);

        SA = intValue(diveRec.get("SA")) - findStartDiveProfile();
        EA = intValue(diveRec.get("EA")) - findStartDiveProfile();

        FirstSPSI = 0;

        CurrLTDNo = 0;
        DiveID = 0;
        hs = queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
        if (hs.size() > 0) {
            CurrLTDNo = intForColumn(hs, "MAXLIFETIMEDIVENO") + 1;
            DiveID = intForColumn(hs, "MAXDIVEID") + 1;
        }
        if (CurrLTDNo == 0) {
            CurrLTDNo = 1;
        }
        if (DiveID == 0) {
            DiveID = 1;
        }
        LIFETIMEDIVENO = CurrLTDNo;
        CUSTDATA5 = 10;

        diveDataParams.put("DIVEID", String.format("%d", DiveID));
        diveSettingParams.put("DIVEID", String.format("%d", DiveID));

        diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
        diveDataParams.put("DIVENO", diveRec.get("DiveNo"));
        diveDataParams.put("MODELID", String.format("%s", ModelID));
        diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
        // Double quotes inside the values are doubled so they stay inside the SQL string literal
        diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", String.valueOf(firmWareRev).replace("\"", "\"\"")));
        diveDataParams.put("DIVEDATE", String.format("\"%s\"", String.valueOf(diveRec.get("Date")).replace("\"", "\"\"")));
        diveDataParams.put("DIVETIME", String.format("\"%s\"",
                String.valueOf(Utilities.formatTime24H(diveRec.get("Time"))).replace("\"", "\"\"")));
        diveDataParams.put("DATATYPE", String.format("%d", 1 + (intValue(diveRec.get("DiveMode")) * 16)));
        diveDataParams.put("NEWDAY", String.format("%s", diveRec.get("IsNewDay")));
        diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
        if (intValue(diveRec.get("DiveMode")) == 1) {
            GAUGEDIVE = 1;
            diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
            FlagEnd = true;
        } else {
            GAUGEDIVE = 0;
            diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
            FlagEnd = false;
        }
        if (intValue(diveRec.get("DiveMode")) == 2) {
            // 取得一個不重複的唯一序號
            String _date = diveRec.get("Date");
            int YYYY = intValue(_date.substring(0, 4));
            _date = _date.substring(5);
            int MM = intValue(_date.substring(0, 2));
            _date = _date.substring(3);
            int DD = intValue(_date);

            int SERIES;
            YYYY = YYYY % 100;
            SERIES = YYYY;
            SERIES = SERIES * 100 + MM;
            SERIES = SERIES * 100 + DD;
            SERIES = SERIES * 10000;
            int MaxSerial = SERIES;
            SERIES = 0;
            ArrayList<HashMap<String, String>> arrHS = queryDB(String.format("SELECT * FROM DIVEDATA WHERE SERIES=%d", MaxSerial));
            if (arrHS.size() != 0) {
                hs = queryDBWithOneRecord(String.format("SELECT * FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d AND MODELID = %d AND MODELSERNO = %d",
                        MaxSerial, MaxSerial + 9999, ModelID, SerialNo));
                if (hs.size() > 0) {
                    SERIES = (intForColumn(hs, "SERIES"));
                } else {
                    hs = queryDBWithOneRecord(String.format("SELECT MAX(SERIES) AS MAXS FROM DIVEDATA WHERE SERIES >= %d AND SERIES <= %d",
                            MaxSerial, MaxSerial + 9999));
                    if (hs.size() > 0) {
                        SERIES = (intForColumn(hs, "MAXS")) + 1;
                    }
                }
            } else {
                SERIES = MaxSerial;
            }
            diveDataParams.put("SERIES", String.format("%d", SERIES));
        }


        ArrayList<String> arrSwitched = new ArrayList<String>();

        FlagBegin = false;
        IsFreeDive = false;
        if (intValue(diveRec.get("DiveMode")) == 2) {
            IsFreeDive = true;
        }
        // Dive mode 1 = gauge, 2 = free dive
        int page = SA;
        List<String> mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage = mTemp.toArray(new String[mTemp.size()]);
        int b0 = intValue(arrPage[15]);
        if (IsFreeDive) {
            if (b0 == 0 || b0 == 16) {
                b0 = 16;
                SnapShot = b0;
            } else {
                SnapShot = b0 % 16;
            }
        } else {
            SnapShot = b0 % 16;
        }
        diveDataParams.put("SNAPSHOT", String.format("%d", SnapShot));
        diveSettingParams.put("DIVESAMPLE", String.format("%d", SnapShot));
        // UnitFlg=0 using ft, 1 for m
        b0 = intValue(arrPage[8]);
        int UnitFlg = (b0 & 0x08) / 8; // B3
        diveSettingParams.put("HOUR", String.format("%d", (b0 & 1))); // B0
        diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((b0 & 2) / 2))); // B1
        diveSettingParams.put("DATES", String.format("%d", (b0 & 4) / 4)); // B2
        diveSettingParams.put("UNITS", String.format("%d", UnitFlg));
        diveSettingParams.put("H2OACT", String.format("%d", (b0 & 0x10) / 16)); // B4
        diveSettingParams.put("CONSERVE", String.format("%d", (b0 & 0x40) / 64)); // B6
        diveSettingParams.put("WATER", String.format("%d", (b0 & 0x80) / 128)); // B7
        b0 = (intValue(arrPage[1]) * 16) + (intValue(arrPage[0]) / 16);
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[3]) * 16) + (intValue(arrPage[2]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH1ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH1", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH1_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[5]) * 16) + (intValue(arrPage[4]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH2ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH2", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH2_M", String.format("%d", b0));
        }
        b0 = (intValue(arrPage[7]) * 16) + (intValue(arrPage[6]) / 16);
        if (b0 > 0) {
            diveSettingParams.put("DEPTH3ALARM", String.format("%d", 1));
        }
        if (UnitFlg == 0) {
            diveSettingParams.put("MAXDEPTH3", String.format("%d", b0));
        } else {
            diveSettingParams.put("MAXDEPTH3_M", String.format("%d", b0));
        }
        b0 = intValue(arrPage[9]) % 16;
        if (b0 > To_MAXN2BG) {
            b0 = To_MAXN2BG;
        }
        diveSettingParams.put("MAXNIBG", String.format("%d", b0));
        b0 = intValue(arrPage[10]);
        diveSettingParams.put("DTR", String.format("%d", b0)); // DTR
        b0 = intValue(arrPage[11]);
        diveSettingParams.put("PO2", String.format("%d", b0)); // PO2
        b0 = intValue(arrPage[12]);
        diveSettingParams.put("BACKLIGHT", String.format("%d", b0 % 16)); // BACKLIGHT
        b0 = b0 / 16;
        diveSettingParams.put("DEEPSTOP", String.format("%d", b0 & 1)); // B0
        diveSettingParams.put("EDTALARM", String.format("%d", (b0 & 4) / 4)); // B2
        b0 = intValue(arrPage[13]) / 16;
        if (b0 > 2) {
            b0 = 2;
        }
        diveSettingParams.put("SAFETYTIME", String.format("%d", b0)); // B4~7
        b0 = intValue(arrPage[13]) % 16;
        if (UnitFlg == 0) {
            diveSettingParams.put("SAFETYDEPTH", String.format("%d", b0)); // B0~3
        } else {
            diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", b0 + 3)); // B0~3
        }
        b0 = intValue(arrPage[14]);
        diveSettingParams.put("EDT", String.format("%d", b0)); // EDT
        diveSettingParams.put("DIVEID", String.format("%d", DiveID));
        // Update DIVEDATA table
        if (!IsFreeDive) {
            page = EA;
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
            String[] arrPage1 = mTemp.toArray(new String[mTemp.size()]);
            b0 = (intValue(arrPage1[1]) % 16) * 60 + ((intValue(arrPage1[0]) / 16) * 10) + (intValue(arrPage1[0]) % 16);
            diveDataParams.put("BTIME", String.format("%d", b0)); // Bottomtime
            b0 = (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
            if (b0 > 0) {
                diveDataParams.put("CUSTDATA3", String.format("%d", b0 % 60)); // Bottomtime
            }
            if ((intValue(arrPage1[1]) / 16 & 8) == 8) {
                b0 = 1;
            } else {
                b0 = 0;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // VIOLATION
            b0 = intValue(arrPage1[7]) / 16;
            if (b0 > 5) {
                b0 = 5;
            }
            diveDataParams.put("VARI", String.format("%d", b0));
            b0 = (intValue(arrPage1[5]) & 0x1f) * 16 + intValue(arrPage1[4]) / 16;
            diveDataParams.put("MDEPTH", String.format("%d", b0)); // MDEPTH
            b0 = intValue(arrPage1[4]) % 16;
            diveDataParams.put("TDEPTH", String.format("%d", b0)); // TDEPTH
            if (intValue(diveDataParams.get("MDEPTH")) > 400 && GAUGEDIVE == 1) {
                diveDataParams.put("MDEPTH", String.format("%d", 401));
            }
            if (intValue(diveDataParams.get("MDEPTH")) > 330 && GAUGEDIVE == 0) {
                diveDataParams.put("MDEPTH", String.format("%d", 330));
            }
            b0 = intValue(arrPage1[6]);
            diveDataParams.put("TEMP", String.format("%d", b0)); // TEMP
            diveDataParams.put("MINIMUM", String.format("%d", b0));
            diveDataParams.put("AIR", String.format("%d", b0));
            diveDataParams.put("SURFACE", String.format("%d", b0));
            b0 = intValue(arrPage1[8]);
            diveDataParams.put("MAXPO2", String.format("%d", b0)); // MaxPO2
            b0 = intValue(arrPage1[10]);
            diveDataParams.put("O2END", String.format("%d", b0)); // O2END
            b0 = intValue(arrPage1[3]) / 128;
            if (b0 == 0) {
                b0 = 0;
            } else {
                b0 = 1;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // Violation
            b0 = intValue(arrPage1[11]);
            if ((b0 & 0x80) == 0x80) {
                b0 = 1;
            } else {
                b0 = 0;
            }
            diveDataParams.put("DECOMDIVE", String.format("%d", b0)); // Decompression Dive
            b0 = intValue(arrPage1[10]);
            diveDataParams.put("CUSTDATA4", String.format("%d", b0));
        } else {
            page = EA;
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
            String[] arrPage1 = mTemp.toArray(new String[mTemp.size()]);
            b0 = (intValue(arrPage1[1]) % 16) * 60 + ((intValue(arrPage1[0]) / 16) * 10) + (intValue(arrPage1[0]) % 16);
            diveDataParams.put("BTIME", String.format("%d", b0)); // Bottomtime
            b0 = (intValue(arrPage1[2]) / 16) * 10 + (intValue(arrPage1[2]) % 16);
            if (b0 > 0) {
                diveDataParams.put("CUSTDATA3", String.format("%d", b0 % 60)); // Bottomtime
            }
            b0 = intValue(arrPage1[3]) / 128;
            if (b0 == 0) {
                b0 = 0;
            } else {
                b0 = 1;
            }
            diveDataParams.put("VIOLATION", String.format("%d", b0)); // Violation
            b0 = intValue(arrPage1[5]) * 16 + intValue(arrPage1[4]) / 16;
            diveDataParams.put("MDEPTH", String.format("%d", b0 & 0x01ff)); // MDEPTH
            b0 = intValue(arrPage1[4]) % 16;
            diveDataParams.put("TDEPTH", String.format("%d", b0)); // TDEPTH
            b0 = intValue(arrPage1[6]);
            diveDataParams.put("TEMP", String.format("%d", b0)); // TEMP
            diveDataParams.put("MINIMUM", String.format("%d", b0));
            diveDataParams.put("AIR", String.format("%d", b0));
            diveDataParams.put("SURFACE", String.format("%d", b0));
            diveDataParams.put("CUSTDATA1", String.format("%d", intValue(arrPage1[8])));
            diveDataParams.put("CUSTDATA2", String.format("%d", intValue(arrPage1[9])));
        }

        // N1 to N8
        page = SA + 1;
        if (page > LastEEPage - FirstEEpage) {
            page = 0;
        }
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage2 = mTemp.toArray(new String[mTemp.size()]);
        b0 = intValue(arrPage2[1]) * 100 / 256; // N1
        b0 = intValue(arrPage2[0]) + b0 / 100;
        diveDataParams.put("N1", String.format("%d", b0)); // N1
        b0 = intValue(arrPage2[3]) * 100 / 256; // N2
        b0 = intValue(arrPage2[2]) + b0 / 100;
        diveDataParams.put("N2", String.format("%d", b0)); // N2
        b0 = intValue(arrPage2[5]) * 100 / 256; // N3
        b0 = intValue(arrPage2[4]) + b0 / 100;
        diveDataParams.put("N3", String.format("%d", b0)); // N3
        b0 = intValue(arrPage2[7]) * 100 / 256; // N4
        b0 = intValue(arrPage2[6]) + b0 / 100;
        diveDataParams.put("N4", String.format("%d", b0)); // N4
        b0 = intValue(arrPage2[9]) * 100 / 256; // N5
        b0 = intValue(arrPage2[8]) + b0 / 100;
        diveDataParams.put("N5", String.format("%d", b0)); // N5
        b0 = intValue(arrPage2[11]) * 100 / 256; // N6
        b0 = intValue(arrPage2[10]) + b0 / 100;
        diveDataParams.put("N6", String.format("%d", b0)); // N6
        b0 = intValue(arrPage2[13]) * 100 / 256; // N7
        b0 = intValue(arrPage2[12]) + b0 / 100;
        diveDataParams.put("N7", String.format("%d", b0)); // N7
        b0 = intValue(arrPage2[15]) * 100 / 256; // N8
        b0 = intValue(arrPage2[14]) + b0 / 100;
        diveDataParams.put("N8", String.format("%d", b0)); // N8

        // N9, N10, OTU, start time, FO2 and start temperature
        page = SA + 2;
        if (page > LastEEPage - FirstEEpage) {
            page = page - (LastEEPage - FirstEEpage) - 1;
        }
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] arrPage3 = mTemp.toArray(new String[mTemp.size()]);
        b0 = intValue(arrPage3[1]) * 100 / 256; // N9
        b0 = intValue(arrPage3[0]) + b0 / 100;
        diveDataParams.put("N9", String.format("%d", b0)); // N9
        b0 = intValue(arrPage3[3]) * 100 / 256; // N10
        b0 = intValue(arrPage3[2]) + b0 / 100;
        diveDataParams.put("N10", String.format("%d", b0)); // N10
        b0 = intValue(arrPage3[5]) * 16 + intValue(arrPage3[4]); // OTU_D
        diveDataParams.put("OTUD", String.format("%d", b0));
        b0 = intValue(arrPage3[7]) * 16 + intValue(arrPage3[6]); // OTU_S
        diveDataParams.put("OTUS", String.format("%d", b0));
        // START Time
        int mm = (intValue(arrPage3[8]) / 16) * 10 + intValue(arrPage3[8]) % 16; // ST1
        int i = (intValue(arrPage3[9]) / 16) * 10 + intValue(arrPage3[9]) % 16; // ST2
        mm = i * 100 + mm;
        int hh = mm / 60;

        mm = mm % 60;
        diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm)); // STime
        diveDataParams.put("FO2", String.format("%d", (intValue(arrPage3[12])))); // FO2
        diveDataParams.put("FO2GAS2", String.format("%d", (intValue(arrPage3[13])))); // FO2GAS2
        int BegTemp = intValue(arrPage3[15]); // TEMP

        switch (SnapShot) {
            case 0:
                Sample = 2;
                break;
            case 1:
                Sample = 15;
                break;
            case 2:
                Sample = 30;
                break;
            case 3:
                Sample = 60;
                break;
            case 16:
                Sample = 1;
                break;
            default:
                Sample = 60;
                break;
        }


        // Profile Data
        CurrSec = 0;
        int VARI = 0;
        int TLBG = 0;
        int O2BG = 0;
        int NDC = 0;
        int SDEPTH = 0;
        PrevMin = 0;
        CurrSec = 0;
        SPSI = 0;
        SPSI2 = 0;
        SPSI3 = 0;
        EPSI = 0;
        EPSI2 = 0;
        EPSI3 = 0;
        LastTID = 1;
        int TotalDepth = 0;
        int Cnt = 0;
        XDepth = 0;

        // Start profile data tables
        page = SA + 3;
        if (page > LastEEPage - FirstEEpage) {
            page = page - (LastEEPage - FirstEEpage) - 1;
        }
        int BaseAddress = page;
        mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
        String[] ss = mTemp.toArray(new String[mTemp.size()]);
        Boolean IsWrapped = false;
        int LastPage;
        if (SA <= EA) {
            LastPage = EA;
        } else {
            if (page < 168) {
                LastPage = EA;
            } else {
                IsWrapped = true;
                LastPage = (int) MaxPage;
            }
        }
        int[] BTArr = new int[4];
        int[] LastBTArr = new int[4];
        int[] TotalDepthArr = new int[4];
        int[] DepthCountArr = new int[4];

        for (int ii = 0; ii <= 3; ii++) {
            BTArr[ii] = 0;
            LastBTArr[ii] = 0;
            TotalDepthArr[ii] = 0;
            DepthCountArr[ii] = 0;
        }

        long PreBT = 0;
        int PrevTID = 1;
        long SSec = 0;
        arrSwitched = new ArrayList<String>();
        int p = 0;
        int pTmp = 0;
        Boolean IsNoAlarm = false;
        Boolean FirstNoAlarm = false;
        int CurrMin;
        int ORDNO;
        int SWITCHED;

        while (BaseAddress < LastPage) {
            detailParams.put("DIVEID", String.format("%d", DiveID));
            mTemp = new ArrayList<String>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
            String[] arrPage5 = mTemp.toArray(new String[mTemp.size()]);
            if (IsFreeDive) {
                // Free dive records are 4 bytes long
                FlagFile = false;
                for (int ii = 0; ii <= 3; ii++) {
                    if (intValue(arrPage5[p + ii]) != 0) {
                        FlagFile = true;
                        break;
                    }
                }
                if (FlagFile) {
                    CurrMin = CurrSec / 60;
                    ORDNO = Cnt + 1;
                    detailParams.put("ORDNO", String.format("%d", ORDNO));
                    SWITCHED = 0;
                    arrSwitched.add(String.format("%d", SWITCHED));
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED));
                    detailParams.put("TANKNO", String.format("%d", 0)); // TANKNO
                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME

                    TLBG = intValue(arrPage5[p + 3]) / 16 & 0x07; // B4-6
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    O2BG = 0;
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG

                    if ((intValue(arrPage5[p + 3]) / 16 & 0x08) == 0x08) {
                        detailParams.put("VSTATUS", String.format("%d", 1));
                    } else {
                        detailParams.put("VSTATUS", String.format("%d", 0));
                    }
                    detailParams.put("NEWSPSI", String.format("%d", 0)); // NEWSPSI
                    VARI = 0;
                    detailParams.put("VARI", String.format("%d", VARI)); // Variable Flash

                    b0 = ((intValue(arrPage5[p + 1]) * 16) + intValue(arrPage5[p + 0]) / 16);
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                    }
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH
                    detailParams.put("FO2", String.format("%d", intValue(arrPage5[p + 0]) % 16));
                    int TDepth = intValue(detailParams.get("FO2"));
                    if (XDepth < intValue(detailParams.get("DEPTH")) + TDepth / 16) {
                        XDepth = intValue(detailParams.get("DEPTH")) + TDepth / 16;
                    }
                    if (XDepth > intValue(diveDataParams.get("MDEPTH"))) {
                        detailParams.put("FO2", String.format("%d", 0));
                    }

                    if (CurrMin > PrevMin) {
                        PrevMin = CurrMin;
                    }

                    TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));

                    b0 = ((intValue(arrPage5[p + 3]) % 16) & 3) * 256 + intValue(arrPage5[p + 2]);
                    detailParams.put("NTIME", String.format("%d", b0)); // NTIME
                    detailParams.put("SDEPTH", String.format("%d", 0)); // SDEPTH
                    detailParams.put("LOSTLINK", String.format("%d", 0)); // LOST LINK
                    detailParams.put("ATRM", String.format("%d", 0)); // ATRM
                    detailParams.put("TEMP", String.format("%d", BegTemp)); // TEMP

                    Cnt = Cnt + 1;
                    CurrSec = CurrSec + Sample;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                }
                if (p == 12) {
                    p = 0;
                    page = page + 1;
                    BaseAddress = page;
                } else {
                    p = p + 4;
                }

                if (IsWrapped) {
                    if (BaseAddress == MaxPage) {
                        page = 0;
                        LastPage = EA;
                        BaseAddress = page;
                    }
                }
            } else {
                // Not Freediving
                // Check Bookmark
                if (intValue(arrPage5[p + 0]) == 0xbb) { // Bookmark
                    FlagFile = false;
                    for (int ii = arrSwitched.size() - 1; ii >= 0; ii--) {
                        if (intValue(arrSwitched.get(ii)) == 0) {
                            FlagFile = true;
                            break;
                        }
                    }
                    if (FlagFile) {
                        int mm1 = (intValue(arrPage5[p + 1]) / 16) * 10 + intValue(arrPage5[p + 1]) % 16;
                        int ss1 = (intValue(arrPage5[p + 2]) / 16) * 10 + intValue(arrPage5[p + 2]) % 16;
                        ss1 = ss1 + mm1 * 60;
                        int Steps = ss1 / Sample;
                        if (Cnt > 0) {
                            Cnt = Cnt + 1;
                        }
                        for (int I1 = 1; I1 <= Steps; I1++) {
                            CurrSec = CurrSec + Sample; // Add Sample seconds
                            ORDNO = Cnt + 1;
                            int BTIME = CurrSec;
                            int NTIME = 599;
                            detailParams.put("ORDNO", String.format("%d", ORDNO)); // ORDNO
                            detailParams.put("BTIME", String.format("%d", BTIME)); // BTIME
                            detailParams.put("DEPTH", String.format("%d", 0)); // DEPTH
                            detailParams.put("DIVEID", String.format("%d", DiveID)); // DIVEID
                            if (intValue(detailParams.get("SDEPTH")) == 0) {
                                detailParams.put("NTIME", String.format("%d", NTIME)); // NTIME
                            }

                            Cnt = Cnt + 1;
                            if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                                String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                                sqlImportZXU.excuteUpdate(detailsSQL);
                                detailParams.clear();
                            }
                        }

                        SSec = SSec + ss1;
                    }
                    pTmp = p + 8;
                } else if (intValue(arrPage5[p + 0]) == 0xaa) {
                    // Tank switch
                    b0 = intValue(arrPage5[p + 1]);
                    b0 = b0 % 16;
                    if ((b0 & 3) == 0x01) {
                        LastTID = 1;
                    } else if ((b0 & 3) == 0x02) {
                        LastTID = 2;
                    } else if ((b0 & 3) == 0x03) {
                        LastTID = 3;
                    }
                    detailParams.put("TANKNO", String.format("%d", LastTID)); // TANKNO
                    SWITCHED = 0;
                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED
                    int LOSTLINK = 0;
                    detailParams.put("LOSTLINK", String.format("%d", LOSTLINK)); // LOST LINK
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED
                    if (PrevTID == LastTID) {
                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }
                        continue;
                    }

                    if (Cnt > 0) {
                        Cnt = Cnt + 1;
                    }
                    ORDNO = Cnt; // ORDNO

                    detailParams.put("ORDNO", String.format("%d", ORDNO)); // ORDNO

                    SWITCHED = 1;
                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED

                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED

                    int EPSIB = intValue(arrPage5[p + 3]) / 16;
                    int BA1 = (intValue(arrPage5[p + 2]) / 16) * 10 + intValue(arrPage5[p + 2]) % 16;

                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME
                    BTArr[PrevTID] = (int) (CurrSec - PreBT + LastBTArr[PrevTID]);
                    LastBTArr[PrevTID] = BTArr[PrevTID];
                    PreBT = CurrSec;

                    detailParams.put("OLDEPSI", String.format("%d", 0)); // OLDEPSI
                    detailParams.put("NEWSPSI", String.format("%d", 0)); // NEWSPSI
                    int FO2 = intValue(arrPage5[p + 5]) & 0x7f;
                    detailParams.put("FO2", String.format("%d", FO2)); // FO2
                    b0 = (intValue(arrPage5[p + 7]) & 0x1f) * 16 + (intValue(arrPage5[p + 6]) / 16);
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                        CurrSec = CurrSec - Sample;
                        CurrMin = CurrSec / 60;

                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }

                        continue;
                    }
                    if (XDepth < b0) {
                        XDepth = b0;
                    }
                    O2BG = 0;
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH

                    // Detail Table
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG
                    detailParams.put("VARI", String.format("%d", VARI)); // VARI
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED)); // SWITCHED
                    detailParams.put("SDEPTH", String.format("%d", SDEPTH)); // SDEPTH
                    detailParams.put("NTIME", String.format("%d", NDC)); // NTIME
                    detailParams.put("TEMP", String.format("%d", BegTemp)); // TEMP

                    arrSwitched.add(String.format("%d", SWITCHED)); // SWITCHED
                    PrevTID = LastTID;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                } else {
                    // Profile sample; an all-zero record is skipped
                    FlagFile = false;
                    for (int ii = 0; ii <= 7; ii++) {
                        if (intValue(arrPage5[p + ii]) != 0) {
                            FlagFile = true;
                            break;
                        }
                    }
                    if (!FlagFile) {
                        if (pTmp == p + 8 || p == 8) {
                            pTmp = 0;
                            p = 0;
                            page = page + 1;
                            BaseAddress = page;
                        } else {
                            p = p + 8;
                        }

                        if (IsWrapped) {
                            if (page == MaxPage) {
                                page = 0;
                                LastPage = EA;
                                pTmp = 0;
                                BaseAddress = page;
                            }
                        }
                        continue;
                    }
                    CurrMin = CurrSec / 60;
                    ORDNO = Cnt + 1;
                    SWITCHED = 0;
                    TLBG = intValue(arrPage5[p + 1]) / 16 & 0x07; // B4-6
                    detailParams.put("ORDNO", String.format("%d", ORDNO));
                    detailParams.put("SWITCHED", String.format("%d", SWITCHED));
                    detailParams.put("TANKNO", String.format("%d", LastTID)); // TANKNO
                    detailParams.put("BTIME", String.format("%d", CurrSec)); // BTIME
                    detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    detailParams.put("O2BG", String.format("%d", 0)); // O2BG
                    arrSwitched.add(String.format("%d", SWITCHED));
                    O2BG = intValue(arrPage5[p + 2]) & 0x7f;
                    detailParams.put("O2BG", String.format("%d", O2BG)); // O2BG
                    if (TLBG > To_MAXN2BG) {
                        TLBG = To_MAXN2BG;
                        detailParams.put("TLBG", String.format("%d", TLBG)); // TLBG
                    }
                    VARI = intValue(arrPage5[p + 5]) / 16 / 2;
                    if (VARI > 5) {
                        VARI = 5;
                    }
                    detailParams.put("VARI", String.format("%d", VARI)); // VARI
                    int VARI_FLASH = intValue(arrPage5[p + 2]) / 128;
                    detailParams.put("VARI_FLASH", String.format("%d", VARI_FLASH)); // Variable Flash

                    b0 = (intValue(arrPage5[p + 5]) & 0x1f) * 16 + intValue(arrPage5[p + 4]) / 16;
                    if (b0 > 401) {
                        b0 = 401;
                    }
                    if (b0 > intValue(diveDataParams.get("MDEPTH"))) {
                        b0 = intValue(diveDataParams.get("MDEPTH"));
                    }
                    detailParams.put("DEPTH", String.format("%d", b0)); // DEPTH
                    detailParams.put("FO2", String.format("%d", intValue(arrPage5[p + 4]) % 16));
                    int TDepth = intValue(diveDataParams.get("FO2"));
                    b0 = intValue(arrPage5[p + 3]) & 0x7F;
                    detailParams.put("TEMP", String.format("%d", b0));
                    BTArr[LastTID] = (int) (CurrSec - PreBT + LastBTArr[LastTID]);
                    if (XDepth < b0 + TDepth / 16) {
                        XDepth = b0 + TDepth / 16;
                    }

                    if (CurrMin > PrevMin) {
                        PrevMin = CurrMin;
                    }

                    TotalDepth = TotalDepth + intValue(detailParams.get("DEPTH"));
                    TotalDepthArr[LastTID] = TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
                    DepthCountArr[LastTID] = DepthCountArr[LastTID] + 1;

                    b0 = (intValue(arrPage5[p + 7]) % 16) * 256 + intValue(arrPage5[p + 6]);
                    detailParams.put("NTIME", String.format("%d", b0)); // NTIME
                    detailParams.put("SDEPTH", String.format("%d", ((intValue(arrPage5[p + 7]) / 16) & 7) * 10)); // SDEPTH
                    if (intValue(diveDataParams.get("SDEPTH")) > 0) {
                    }
                    if ((intValue(arrPage5[p + 1]) / 16 & 0x08) == 0x08) {
                        detailParams.put("VSTATUS", String.format("%d", 1));
                    } else {
                        if ((intValue(arrPage5[p + 7]) / 16 & 0x08) == 0x08) {
                            detailParams.put("VSTATUS", String.format("%d", 2));
                        } else {
                            detailParams.put("VSTATUS", String.format("%d", 0));
                        }
                    }

                    Cnt = Cnt + 1;
                    CurrSec = CurrSec + Sample;

                    if (detailParams.get("BTIME") != null && detailParams.get("DEPTH") != null) {
                        String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
                        sqlImportZXU.excuteUpdate(detailsSQL);
                        detailParams.clear();
                    }
                }

                if (pTmp == p + 8 || p == 8) {
                    pTmp = 0;
                    p = 0;
                    page = page + 1;
                    BaseAddress = page;
                } else {
                    p = p + 8;
                }


                if (IsWrapped) {
                    if (page == MaxPage) {
                        page = 0;
                        LastPage = EA;
                        pTmp = 0;
                        BaseAddress = page;
                    }
                }
            }
        }
        arrSwitched.clear();
        if (CurrSec > 0 && Cnt > 0) {
            diveDataParams.put("AVGDEPTH", String.format("%f", ((double) TotalDepth / Cnt)).replace(',', '.')); // AVGDEPTH

            diveDataParams.put("BTIME1", String.format("%d", BTArr[1])); // BTIME1
            diveDataParams.put("BTIME2", String.format("%d", BTArr[2])); // BTIME2
            diveDataParams.put("BTIME3", String.format("%d", BTArr[3])); // BTIME3

            if (DepthCountArr[1] > 0) {
                diveDataParams.put("AVGDEPTH1", String.format("%f", ((double) TotalDepthArr[1] / (double) DepthCountArr[1])).replace(',', '.')); // AVGDEPTH1
            }
            if (DepthCountArr[2] > 0) {
                diveDataParams.put("AVGDEPTH2", String.format("%f", ((double) TotalDepthArr[2] / (double) DepthCountArr[2])).replace(',', '.')); // AVGDEPTH2
            }
            if (DepthCountArr[3] > 0) {
                diveDataParams.put("AVGDEPTH3", String.format("%f", ((double) TotalDepthArr[3] / (double) DepthCountArr[3])).replace(',', '.')); // AVGDEPTH3
            }
        }

        if (SPSI > FirstSPSI) {
            diveDataParams.put("SPSI", String.format("%f", SPSI).replace(',', '.')); // SPSI
        }
        diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.')); // SPSI2
        diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.')); // SPSI3
        diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.')); // EPSI
        diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.')); // EPSI2
        diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.')); // EPSI3
        CurrMin = CurrSec / 60;
        CurrSec = CurrSec % 60;
        if (intValue(diveDataParams.get("BTIME")) < CurrMin) {
            diveDataParams.put("BTIME", String.format("%d", CurrMin)); // Bottomtime
        }
        if (intValue(diveDataParams.get("CUSTDATA3")) < CurrSec) {
            diveDataParams.put("CUSTDATA3", String.format("%d", CurrSec)); // Bottomtime
        }

        if (IsViolDive == 1) {
            diveDataParams.put("VIOLATION", String.format("%d", 1)); // Violation
        }

        // 保存GPS
        try {
            if (addressArr.size() > 0) {
                float currentLat = floatValue(addressArr.get(addressArr.size() - 2));
                float currentLong = floatValue(addressArr.get(addressArr.size() - 1));
                diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
                HashMap<String, String> LOCATIONS = new HashMap<String, String>();
                if (addressArr.size() > 0) {
                    if (addressArr.size() == 6) {

                        // Double quotes inside the values are doubled so they stay inside the SQL string literal
                        LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
                        LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf(addressArr.get(1)).replace("\"", "\"\"")));
                        LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf(addressArr.get(2)).replace("\"", "\"\"")));
                        LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf(addressArr.get(3)).replace("\"", "\"\"")));

                        String tmpStr = "";
                        for (String key : LOCATIONS.keySet()) {
                            tmpStr = String.format("%s%s like %s and ", tmpStr, key, LOCATIONS.get(key));
                        }
                        if (tmpStr.length() == 0) {
                        } else {
                            try {
                                if (tmpStr.substring(tmpStr.length() - "and ".length()).equalsIgnoreCase("and ")) {
                                    tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
                                }
                            } catch (Exception e) {
                            }
                        }

                        HashMap<String, String> dict = queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));
                        if (dict.size() == 0) {
                            dict = queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
                            int LOCID = 1;
                            if (dict.size() > 0) {
                                // _id = max row id + 1
                                String _id = String.format("%s", dict.get("ID"));
                                LOCID = intValue(_id) + 1;
                            }
                            diveDataParams.put("LOCID", String.format("%d", LOCID));

                            LOCATIONS.put("LOCID", String.format("%d", LOCID));
                        } else {
                            diveDataParams.put("LOCID", dict.get("ID"));
                            LOCATIONS.put("LOCID", "-1");
                        }
                        if (intValue(LOCATIONS.get("LOCID")) != -1) {
                            String locationsSQL = exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
                            sqlImportZXU.excuteUpdate(locationsSQL);
                        }
                    }
                }
                LOCATIONS.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String diveDCSettingSQL = exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSettingParams);
        sqlImportZXU.excuteUpdate(diveDCSettingSQL);

        String diveDataSQL = exportSQLScriptFromTable("DIVEDATA", diveDataParams);
        sqlImportZXU.excuteUpdate(diveDataSQL);
        sqlImportZXU.doExecuteUpdateStatus(1, 1);

        diveSettingParams.clear();
        diveDataParams.clear();

        return true;
    }

    protected int intValue(String string) {

        int number = 0;

        if (!TextUtils.isEmpty(string)) {
            try {
                number = (int) Double.parseDouble(string.trim());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ParserDebug", "Exception intValue:" + string);
            }
        }

        return number;
    }

    protected int intValue(Byte b) {

        int value = 0;

        try {
            value = b.intValue();
        } catch (Exception e) {
        }

        return value;
    }

    protected int findStartDiveProfile() {

        int _start;

        // searching for start Dive Profile
        String manufacturer = getManufacturerByModelID(ModelID);

        if (manufacturer.equals(AppConstants.GENESIS_MANUFATURER)) {
            _start = 0x60;

        } else if (ModelID == AppConstants.C_OCi) {
            _start = 0x140;

        } else if (ModelID == AppConstants.C_A300CS || ModelID == AppConstants.C_VTX || ModelID == AppConstants.C_i750T || ModelID == AppConstants.C_PPX
                || ModelID == AppConstants.C_SAGE) {

            _start = 0x100;

        } else {

            _start = 0xA4;
        }

        return _start;
    }

    private static int convertToIntValue(String msValue) {
        int retValue = 0;
        try {
            retValue = Integer.parseInt(msValue);
        } catch (Exception e) {
        }
        return retValue;
    }

    protected double doubleValue(Byte b) {
        double value = 0.0;
        try {
            value = b.doubleValue();
        } catch (Exception e) {
            Log.d("ParserDebug", "doubleValue(Byte b):");
        }

        return value;
    }

    protected double doubleValue(String string) {
        double value = 0.0;
        try {
            value = Double.parseDouble(string);
        } catch (NumberFormatException nfe) {
            Log.d("ParserDebug", "Exception doubleValue:" + string);
        }

        return value;
    }

    protected float floatValue(String string) {

        float value = 0.0f;
        try {
            value = Float.parseFloat(string);
        } catch (NumberFormatException nfe) {

            Log.d("ParserDebug", "Exception floatvalue:" + string);
        }
        return value;
    }

    protected int intForColumn(HashMap<String, String> rs, String column) {
        String string = rs.get(column);
        return intValue(string);
    }

    protected int DataSendWithPage(int EEPage, ArrayList<ArrayList<String>> ArrSerOD, int Position,
            int value) {

        int iData = 0;

        try {

            if (value != -1) {

                ArrayList<String> tempArrSer = ArrSerOD.get(EEPage);

                // New data
                tempArrSer.remove(Position);
                tempArrSer.add(Position, String.format("%02d", value));

                ArrSerOD.remove(EEPage);
                ArrSerOD.add(EEPage, tempArrSer);

            } else {

                iData = intValue(ArrSerOD.get(EEPage).get(Position));

            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR: serialConnect -> DataSendWithPage");
        }

        return iData;
    }

    public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_I300C(
            ArrayList<String> ArrSerOD, int _LastEEPage) {

        LastEEPage = _LastEEPage;

        int i = 0;
        int iIndex = 0;
        int endIndex = 0;
        int iCount = 0;

        ArrayList<HashMap<String, String>> ArrSerDives = new ArrayList<HashMap<String, String>>();

        if (BeginIdx == EndIdx && BeginIdx == 163 && BegIndOpt == 8 && EndIndOpt == 8) {
            ArrSerDives = null;
        } else {

            int[] _iSerOD;
            HashMap<String, String> _Detail = null;

            if (BeginIdx == EndIdx && BegIndOpt == EndIndOpt) {

                iIndex = BeginIdx - StartIdx;

                iCount++;
                if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD || ModelID == AppConstants.C_COMPUMASK
                        || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4 || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3
                        || ModelID != AppConstants.C_I300C) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, BegIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }
            } else if (BeginIdx == EndIdx && BegIndOpt != EndIndOpt) {

                iIndex = BeginIdx - StartIdx;

                iCount++;
                if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD || ModelID == AppConstants.C_COMPUMASK
                        || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4 || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3
                        || ModelID != AppConstants.C_I300C) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, BegIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }

                iCount++;
                if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD || ModelID == AppConstants.C_COMPUMASK
                        || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4 || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3
                        || ModelID != AppConstants.C_I300C) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, EndIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }

            } else if (BeginIdx < EndIdx) {

                iCount = 0;
                for (i = (BeginIdx - StartIdx); i <= (EndIdx - StartIdx); i++) {

                    iIndex = i;
                    iCount++;
                    if ((i == (BeginIdx - StartIdx)) && (BegIndOpt == 8)) {
                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                    } else {
                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, EndIndOpt);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                        if ((i == (EndIdx - StartIdx) && EndIndOpt == 8) || i < (EndIdx - StartIdx)) {
                            iCount++;
                            if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                    || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                    || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                            } else {
                                _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                                _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                                if (_Detail != null) {
                                    ArrSerDives.add(_Detail);
                                }
                            }
                        }
                    }

                }

            } else if (BeginIdx > EndIdx) {

                iCount = 0;

                for (i = (BeginIdx - StartIdx); i <= (163 - StartIdx); i++) {

                    iIndex = i;
                    iCount++;

                    if ((i == (BeginIdx - StartIdx)) && (BegIndOpt == 8)) {
                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                    } else {
                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 0);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                        iCount++;
                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }
                    }
                }

                // wrapped around: continue from the first page up to the end page
                for (i = (StartIdx - StartIdx); i <= (EndIdx - StartIdx); i++) {

                    iIndex = i;
                    iCount++;

                    if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD || ModelID == AppConstants.C_COMPUMASK
                            || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4 || ModelID == AppConstants.C_VT4_1
                            || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                    } else {
                        _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                        _Detail = U_AddToDivesList_I300C(_iSerOD, 0);
                        if (_Detail != null) {
                            ArrSerDives.add(_Detail);
                        }
                    }

                    if ((i == (EndIdx - StartIdx) && EndIndOpt == 8) || i < (EndIdx - StartIdx)) {

                        iCount++;

                        if (ModelID == AppConstants.C_VT3 || ModelID == AppConstants.C_ELITET3 || ModelID == AppConstants.C_HUD
                                || ModelID == AppConstants.C_COMPUMASK || ModelID == AppConstants.C_PROPLUS2_REV3 || ModelID == AppConstants.C_VT4
                                || ModelID == AppConstants.C_VT4_1 || ModelID == AppConstants.C_PROPLUS3 || ModelID != AppConstants.C_I300C) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }
                    }
                }

            }

            if (iCount == 0) {
                ArrSerDives = null;
            } else {

                int ArrayCount = ArrSerDives.size();
                if (ArrayCount > 0) {
                    HashMap<String, String> diveRecord = ArrSerDives.get(ArrayCount - 1);

                    int EA = Integer.parseInt(diveRecord.get("EA"));
                    int SA = Integer.parseInt(diveRecord.get("SA"));

                    boolean isFound = false;
                    int LastSA = 0;
                    boolean LastDiveRec = false;

                    for (int ii = ArrayCount - 2; ii >= 0; ii--) {
                        HashMap<String, String> previousDiveRecord = ArrSerDives.get(ii);
                        int LastEA = Integer.parseInt(previousDiveRecord.get("EA"));
                        LastSA = Integer.parseInt(previousDiveRecord.get("SA"));

                        // a wrapped record has to be seen before an overlap counts
                        if (LastSA > LastEA) {
                            LastDiveRec = true;
                        }
                        if ((SA <= LastEA && LastEA <= EA) && LastDiveRec == true) {
                            isFound = true;
                        }
                        if ((SA <= LastSA && LastSA <= EA) && LastDiveRec == true) {
                            isFound = true;
                        }

                        if (isFound == true) {
                            iIndex = ii;
                            break;
                        }
                    }
                    if (isFound == true) {
                        if (iIndex >= 0) {
                            endIndex = iIndex;
                        }

                        for (int l = endIndex; l >= 0; l--) {
                            ArrSerDives.remove(l);
                        }
                    }

                    for (int k = 0; k < ArrSerDives.size(); k++) {
                        ArrSerDives.get(k).put("existed", "0");
                        ArrSerDives.get(k).put("checked", "0");
                    }

                    // get dive logs stored in local database
                    String SQLGetDive = String
                            .format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");

                    Cursor DiveRS = sqlImportZXU.rawQuery(SQLGetDive);

                    if (DiveRS != null && DiveRS.getCount() != 0) {

                        while (DiveRS.moveToNext()) {

                            String fDeviceModel = DiveRS.getString(DiveRS.getColumnIndex("MODELID"));

                            String fSerial = DiveRS.getString(DiveRS
                                    .getColumnIndex("MODELSERNO"));
                            String fDate = DiveRS.getString(DiveRS.getColumnIndex("DIVEDATE")).replaceAll(
                                    "/", "");
                            String fTime = DiveRS.getString(DiveRS.getColumnIndex("DIVETIME")).replaceAll(
                                    ":", "");
                            String fProNo = DiveRS.getString(DiveRS.getColumnIndex("DIVENO"));

                            String a = fDeviceModel.concat("_").concat(fSerial).concat("_").concat(fDate)
                                    .concat(fTime).concat("00_").concat(fProNo);

                            for (int j = 0; j < ArrSerDives.size(); j++) {

                                // compare with all dives on device
                                String b = String.valueOf(ModelID).concat("_")
                                        .concat(String.valueOf(SerialNo)).concat("_")
                                        .concat(ArrSerDives.get(j).get("Date").replaceAll("/", ""))
                                        .concat(ArrSerDives.get(j).get("Time").replaceAll(":", ""))
                                        .concat("00_").concat(ArrSerDives.get(j).get("DiveNo"));

                                if (a.equals(b)) {
                                    ArrSerDives.get(j).put("existed", "1");
                                }
                                ArrSerDives.get(j).put("checked", "0");

                            }
                        }

                    }
                    if (DiveRS != null) DiveRS.close();
                } else {
                    ArrSerDives = null;
                }

            }

        }

        return ArrSerDives;
    }

    protected String exportSQLScriptFromTable(String theTableName, HashMap<String, String> theData) {

        // Insert data into theTableName database
        String sql1 = String.format("INSERT INTO %s (", theTableName);
        String sql2 = "VALUES (";
        String execScript;
        for (String key : theData.keySet()) {
            sql1 += String.format("%s, ", key);
            sql2 += String.format("%s, ", theData.get(key));
        }

        sql1 = sql1.substring(0, sql1.length() - 2);
        sql2 = sql2.substring(0, sql2.length() - 2);
        sql1 += ") ";
        sql2 += ") ";
        execScript = sql1 + sql2;

        return execScript;
    }

    void updateTable(String theTableName, HashMap<String, String> theData, String theCondition) {

        // Edit data from theTableName database
        String sql = "UPDATE ";

        sql += String.format("%s SET ", theTableName);
        for (String key : theData.keySet()) {
            String value = theData.get(key);
            sql += String.format("%s=\"%s\"", key, value == null ? null : value.replace("\"", "\"\""));
            sql += ", ";
        }
        sql = sql.substring(0, sql.length() - 2);
        if (theCondition != null) {
            sql += theCondition;
        }
        sqlImportZXU.excuteUpdate(sql);
    }

    protected HashMap<String, String> queryDBWithOneRecord(String sqlCommand) {

        HashMap<String, String> theData = new HashMap<String, String>();

        // FETCH DATA
        Cursor rs = sqlImportZXU.rawQuery(sqlCommand);
        if (rs != null && (rs.getCount() != 0) && rs.moveToNext()) {
            theData = new HashMap<String, String>();

            for (int i = 0; i < rs.getColumnCount(); i++) {
                theData.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
            }
        }

        rs.close();

        return theData;
    }

    protected ArrayList<HashMap<String, String>> queryDB(String sqlCommand) {
        ArrayList<HashMap<String, String>> theDataSet = new ArrayList<HashMap<String, String>>();
        Cursor rs;

        HashMap<String, String> theData = new HashMap<String, String>();

        // FETCH DATA
        rs = sqlImportZXU.rawQuery(sqlCommand);
        if (rs != null && (rs.getCount() != 0)) {
            while (rs.moveToNext()) {
                theData = new HashMap<String, String>();

                for (int i = 0; i < rs.getColumnCount(); i++) {
                    theData.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
                }

                theDataSet.add(theData);
            }

        }

        rs.close();

        return theDataSet;
    }

	public static HashMap<String, String> getDataToWrite(String jsonTime,
			String jsonAlarm, String jsonUtilities, String jsonPreview,
			String jsonMyinfo) {
		HashMap<String, String> DCSETTINGS_CLONE = new HashMap<String, String>();
		JSONObject json = null;
		JSONObject jsonTimeSetting = null;
		JSONObject jsonAlarmSetting = null;
		JSONObject jsonUtilSetting = null;
		JSONObject jsonPreviewSetting = null;
		JSONObject jsonMyInfoSetting = null;

		int unit = -1;
		try {
			json = new JSONObject(jsonTime);

			jsonTimeSetting = json.getJSONObject(DataPreferences.timeSetting);
			DCSETTINGS_CLONE.put("HOUR",
					jsonTimeSetting.getString(DataPreferences.timeStatus));
			DCSETTINGS_CLONE.put("DATES",
					jsonTimeSetting.getString(DataPreferences.alarmStatus));
			DCSETTINGS_CLONE.put("SYSTEMCLOCK", jsonTimeSetting
					.getString(DataPreferences.changeDateTimeStatus));
			dateClock = jsonTimeSetting.getString(DataPreferences.date);
			timeClock = jsonTimeSetting.getString(DataPreferences.timeHrMin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json = new JSONObject(jsonAlarm);
			jsonAlarmSetting = json
					.getJSONObject(DataPreferences.alarmSetting);
			DCSETTINGS_CLONE.put("AUDIBLEALARM",
					jsonAlarmSetting.getString(DataPreferences.audibleAlarmStatus));
			
			
			try {
				if (ModelID == AppConstants.C_SAGE) {
					int bit0 = 0,bit1 = 0,bit2 = 0,bit3 = 0,bit4 = 0;
					if(Integer.parseInt(replateString(jsonAlarmSetting.getString(DataPreferences.maxDepth).trim())) > 0)
						bit0 = 1;
					else
						bit0 = 0;
					
					bit1 = Utilities.Inverse(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.ascentStatus)));
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.timeRemaining.trim())) > 0)
						bit3 = 1;
					else
						bit3 = 0;
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.turnPressure)) > 0)
						bit2 = 1;
					else
						bit2 = 0;
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.tissueLoading)) > 0)
						bit4 = 1;
					else
						bit4 = 0;
					int result = bit0 | (bit1 * 2) | (bit2 * 4) | (bit3 * 8) |(bit4 * 16);
					DCSETTINGS_CLONE.put("ALLFLAG",String.valueOf(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DCSETTINGS_CLONE.put("EDT",
					jsonAlarmSetting.getString(DataPreferences.diveTime));
			DCSETTINGS_CLONE.put("DTR",
					jsonAlarmSetting.getString(DataPreferences.timeRemaining));
			DCSETTINGS_CLONE.put("UNITS", jsonAlarmSetting
					.getString(DataPreferences.alarmSettingUnit));
			unit = Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.alarmSettingUnit));
			if(ModelID != AppConstants.C_PPX){
				DCSETTINGS_CLONE.put("MAXNIBG",
						jsonAlarmSetting.getString(DataPreferences.tissueLoading));
				
					if (unit == 0) {
						DCSETTINGS_CLONE.put("MAXDEPTH", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("MAXDEPTH1", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth1Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH2", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth2Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH3", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth3Value)));
						if(ModelID != AppConstants.C_I300C){
							DCSETTINGS_CLONE.put("TURNPSI", replateString(jsonAlarmSetting
									.getString(DataPreferences.turnPressure)));
							DCSETTINGS_CLONE.put("ENDPSI", replateString(jsonAlarmSetting
									.getString(DataPreferences.endPressure)));
							DCSETTINGS_CLONE.put("RTIALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						} else{
							DCSETTINGS_CLONE.put("EDTALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						}
						
					} else if(unit == 1) {
						DCSETTINGS_CLONE.put("MAXDEPTH_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("MAXDEPTH1_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth1Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH2_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth2Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH3_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth3Value)));
						if(ModelID != AppConstants.C_I300C){
							DCSETTINGS_CLONE.put("TURNPSI_M", replateString(jsonAlarmSetting
									.getString(DataPreferences.turnPressure)));
							DCSETTINGS_CLONE.put("ENDPSI_M", replateString(jsonAlarmSetting
									.getString(DataPreferences.endPressure)));
							DCSETTINGS_CLONE.put("RTIALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						} else {
							DCSETTINGS_CLONE.put("EDTALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						}
					}
				} else {
					DCSETTINGS_CLONE.put("MAXNIBG", String
							.valueOf(convertToIntValue(jsonAlarmSetting.getString(
							DataPreferences.tissueLoading).trim())));
					if(unit == 0) {
						DCSETTINGS_CLONE.put("MAXDEPTH", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("TURNPSI", replateString(jsonAlarmSetting
								.getString(DataPreferences.turnPressure)));
						DCSETTINGS_CLONE.put("ENDPSI", replateString(jsonAlarmSetting
								.getString(DataPreferences.endPressure)));
					} else if (unit == 1) {
						DCSETTINGS_CLONE.put("MAXDEPTH_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						
						DCSETTINGS_CLONE.put("TURNPSI_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.turnPressure)));
						DCSETTINGS_CLONE.put("ENDPSI_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.endPressure)));
					}
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json = new JSONObject(jsonUtilities);
			jsonUtilSetting = json
					.getJSONObject(DataPreferences.utilitiesSetting);
			DCSETTINGS_CLONE.put("WATER",
					jsonUtilSetting.getString(DataPreferences.wetActivationStatus));
			DCSETTINGS_CLONE.put("CONSERVE",
					jsonUtilSetting.getString(DataPreferences.factorStatus));
			DCSETTINGS_CLONE.put("DEEPSTOP",
					jsonUtilSetting.getString(DataPreferences.deepStopStatus));
			DCSETTINGS_CLONE.put("SAFETYTIME", jsonUtilSetting
					.getString(DataPreferences.safetyStop));
			unit = Integer.parseInt(jsonUtilSetting
					.getString(DataPreferences.unitsStatus));
				if (unit == 0) {
					DCSETTINGS_CLONE.put("SAFETYDEPTH", jsonUtilSetting.getString(DataPreferences.safetyStopDepth));
				} else {
					DCSETTINGS_CLONE.put("SAFETYDEPTH_M", jsonUtilSetting.getString(DataPreferences.safetyStopDepth));
				}
			
				DCSETTINGS_CLONE.put("DIVESAMPLE", jsonUtilSetting.getString(DataPreferences.diveRate));

			if(ModelID == AppConstants.C_I300C) { 
				DCSETTINGS_CLONE.put("BACKLIGHT", jsonUtilSetting.getString(DataPreferences.blackLight));
				DCSETTINGS_CLONE.put("H2OACT", jsonUtilSetting.getString(DataPreferences.h2oActivationStatus));
			} else {
				DCSETTINGS_CLONE.put("NDL",
						jsonUtilSetting.getString(DataPreferences.algorithm));
				DCSETTINGS_CLONE.put("RESERVED1",
						jsonUtilSetting.getString(DataPreferences.blackLight));
				DCSETTINGS_CLONE.put("DIMTIME", jsonUtilSetting
						.getString(DataPreferences.timeUntilDim));
				DCSETTINGS_CLONE.put("DIMLEVEL", jsonUtilSetting
						.getString(DataPreferences.dimToBrightness));
			}
			
			if(ModelID != AppConstants.C_PPX && ModelID != AppConstants.C_I300C){
				DCSETTINGS_CLONE.put("TID1", jsonUtilSetting.getString(DataPreferences.transmister1Value));
				DCSETTINGS_CLONE.put("TID2", jsonUtilSetting.getString(DataPreferences.transmister2Value));
				DCSETTINGS_CLONE.put("TID3", jsonUtilSetting.getString(DataPreferences.transmister3Value));
				DCSETTINGS_CLONE.put("TID4", jsonUtilSetting.getString(DataPreferences.transmister4Value));
				DCSETTINGS_CLONE.put("TANK1ON",	jsonUtilSetting.getString(DataPreferences.transmister1Status));
				DCSETTINGS_CLONE.put("TANK2ON", jsonUtilSetting.getString(DataPreferences.transmister2Status));
				DCSETTINGS_CLONE.put("TANK3ON", jsonUtilSetting.getString(DataPreferences.transmister3Status));
				DCSETTINGS_CLONE.put("TANK4ON", jsonUtilSetting.getString(DataPreferences.transmister4Status));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(ModelID != AppConstants.C_I300C){
			try {
				jsonPreviewSetting = new JSONObject(jsonPreview);
				DCSETTINGS_CLONE.put("NORMALSETP", jsonPreviewSetting.getString(DataPreferences.previewSetting));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				json = new JSONObject(jsonMyinfo);
				jsonMyInfoSetting = json.getJSONObject(DataPreferences.myInfoSetting);
				StringBuilder mInfo = new StringBuilder();
				mInfo.append(jsonMyInfoSetting.getString(DataPreferences.note1) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note2) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note3) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note4) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note5) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note6) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note7));
				if (ModelID == AppConstants.C_PPX)
					mInfo.append("#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note8) + "#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note9) + "#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note10));
				DCSETTINGS_CLONE.put("MYINFO", mInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return DCSETTINGS_CLONE;
	}
	
	private static String replateString(String value) {
		return value.replace("FT", "").replace("M", "")
				.replace("PSI", "").replace("BAR", "").trim();
	}

	public static int[] convertToArray(String data) {
		String[] arr = data.split(",");
		int mData[] = new int[arr.length];
		for (int i = 0; i < arr.length; i++) {
			mData[i] = Integer.parseInt(arr[i].trim());
		}

		return mData;
	}

	public static String getJsonObjectByString(JSONObject object, String key) {
		String jsonObject = "";
		try {
			jsonObject = object.getString(key);
		} catch (JSONException e) {
			// a missing key yields an empty string
		}
		return jsonObject;
	}

	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_AERIS(
			ArrayList<String> arr) {
		int[] arrPage;
		HashMap<String, String> diveRec;
		int I, Ind, Page, element, _end;
		int SA, EA;
		boolean Found = false;
		boolean isWrap = false;
		int __SA, __EA, stopInd;

		Ind = 0;
		stopInd = 0;
		ArrayList<HashMap<String, String>> DiveRecArr = new ArrayList<HashMap<String, String>>();
		if ((BeginIdx == EndIdx) && (BeginIdx == 0xFF)) {
			DiveRecArr = null;
		} else {
			if (BeginIdx == EndIdx) {
				Page = BeginIdx - StartIdx;
				Ind = 1;
				arrPage = convertToArray(arr.get(Page));
				diveRec = U_AddToDivesList_AERIS(arrPage, 0);
				if (diveRec != null)
					DiveRecArr.add(diveRec);
			} else if (BeginIdx < EndIdx) {
				Ind = 0;
				for (I = (BeginIdx - StartIdx); I <= (EndIdx - StartIdx); I++) {
					Page = I;
					Ind++;
					arrPage = convertToArray(arr.get(Page));
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
			} else if (BeginIdx > EndIdx) {
				Ind = 0;
				_end = 0;
				// Records from BeginIdx up to $FF
				switch (ModelID) {
				case AppConstants.C_A300CS:
				case AppConstants.C_VTX:
				case AppConstants.C_i750T:
				case AppConstants.C_SAGE:
					_end = 0xFF;
					break;
				}
				for (I = BeginIdx; I <= _end; I++) {
					Page = I - StartIdx;
					arrPage = convertToArray(arr.get(Page));
					Ind++;
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
				// Records from StartIdx up to EndIdx
				for (I = StartIdx; I <= EndIdx; I++) {
					Page = I - StartIdx;
					arrPage = convertToArray(arr.get(Page));
					Ind++;
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
			}
			if (Ind == 0) {
				DiveRecArr = null;
			} else {
				// Now remove duplicate
				element = DiveRecArr.size();
				if (element > 0) {
					// Duplicated or overlapped time records will be removed as
					// follows:
					// the most recent time record is not removed
					diveRec = DiveRecArr.get(element - 1);
					EA = Integer.parseInt(diveRec.get("EA"));
					SA = Integer.parseInt(diveRec.get("SA"));
					Found = false;
					isWrap = false;
					for (I = element - 2; I >= 0; I--) {

						
						HashMap<String, String> __diveRec = DiveRecArr.get(I);
						__EA = Integer.parseInt(__diveRec.get("EA"));
						__SA = Integer.parseInt(__diveRec.get("SA"));

						// A record whose start address lies after its end
						// address has wrapped around
						if (__SA > __EA){
								isWrap = true;
						}
						if ((SA <= __EA) && (__EA <= EA) && isWrap) {
							Found = true;
						}
						if ((SA <= __SA) && (__SA <= EA) && isWrap) {
							Found = true;
						}
						if (Found) {
							break;
						}
					}
					if (Found) {
						// Removal runs from the overlapping record (the loop left I on it) down
						// to 0, so the list keeps only the entries after it.
						if ((I) >= 0){
							stopInd = (I);
						}
						for (I = (stopInd); I >= 0; I--){
							DiveRecArr.remove(I);
						}
					}
					
					// mark which records are already stored in the database
					for(int i = 0 ; i < DiveRecArr.size(); i++) {
						DiveRecArr.get(i).put("existed", "0");
						DiveRecArr.get(i).put("checked", "0");
					}

					String sql = String
							.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
					Cursor cursor = sqlImportZXU.rawQuery(sql);
					if (cursor != null && cursor.getCount() != 0) {
						while (cursor.moveToNext()) {
							String DUID1 = cursor.getString(cursor.getColumnIndex("MODELID"))
									.concat("_")
									.concat(cursor.getString(cursor.getColumnIndex("MODELSERNO")))
									.concat("_")
									.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
									.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
									.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));

							for (int i = 0; i < DiveRecArr.size(); i++) {

								String DUID2 = String.valueOf(ModelID)
										.concat("_")
										.concat(String.valueOf(SerialNo)).concat("_")
										.concat(DiveRecArr.get(i).get("Date").replaceAll("/", ""))
										.concat(DiveRecArr.get(i).get("Time").replaceAll(":", "")).concat("00_")
										.concat(DiveRecArr.get(i).get("DiveNo"));
								
								if (DUID1.equals(DUID2)) {
									DiveRecArr.get(i).put("existed", "1");
									break;
								} else
									DiveRecArr.get(i).put("checked", "0");
							}
						}
						
					}
					if (cursor != null) cursor.close();
				} else
					DiveRecArr = null;
			}
		}
		return (DiveRecArr);
	}

    public static HashMap<String, String> U_AddToDivesList_AERIS(int[] arrPage, int p) {
        int NewDay = 0;
        int i;
        int DiveNo;
        int IsResetDive = 0;
		int mon;
        int hh;
        int mm;
        int yy;
        int dd;
		int ampm;

        int bb;
        int ee;

        int dmode;

        Map<String, String> diveRec = new HashMap<String, String>();
        String DiveTime;
        String DiveDate;

        boolean Found = false;
        for (i = 0; i <= 7; i++) {
            if (arrPage[p + i] != 0) Found = true;
            if (Found) break;
        }
        if (Found) {
            Found = false;
            for (i = 0; i <= 7; i++) {
                if (arrPage[p + i] != 0xFF) Found = true; //If all the bytes are equal to 0xFF, then not go in
                if (Found) break;
            }
            if (!Found) return null;

            if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX) || (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)) {
                dmode = arrPage[p + 3] & 0x03;
                if (dmode != 2) IsResetDive = arrPage[p + 2] / 0x80;
                else IsResetDive = 0;
                diveRec.put("DiveMode", String.format("%s", dmode));

                DiveNo = arrPage[p + 2] & 0x7F;
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                hh = ((arrPage[p + 1] / 0x10 & 0x01) * 10) + (arrPage[p + 1] % 0x10);
                ampm = arrPage[p + 1] / 0x80; //ampm -- 0 mean AM, 1 mean PM
                dd = (arrPage[p + 9]);
                mon = arrPage[p + 8];
                yy = arrPage[p + 10];
                bb = (arrPage[p + 5] & 0x003F) * 0x0100 + arrPage[p + 4];                                                    //SA
                ee = (arrPage[p + 7] & 0x003F) * 0x0100 + arrPage[p + 6];
            } else if ((ModelID == AppConstants.C_A300) || (ModelID == AppConstants.C_A300XT)) {
                dmode = arrPage[p + 1] / 0x20 & 0x03;
                if (dmode != 2) IsResetDive = arrPage[p + 2] / 0x80;
                else IsResetDive = 0;
                DiveNo = arrPage[p + 2] & 0x7F;
                if (dmode != 2) {
                    if (DiveNo == 31) {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                    if (DiveNo > 24) DiveNo = 1;
                }
                diveRec.put("DiveMode", String.format("%s", dmode));
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10);
                ampm = arrPage[p + 1] / 0x80;//ampm -- 0 mean AM, 1 mean PM
                dd = arrPage[p + 3] / 0x10 * 0x10 + arrPage[p + 3] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                yy = arrPage[p + 3] / 0x20 * 0x10 + arrPage[p + 4] % 0x10;
                bb = (arrPage[p + 6] % 0x10) * 256 + (arrPage[p + 5]);    //SA
                ee = (arrPage[p + 7]) * 0x10 + arrPage[p + 6] / 0x10;
            } else if (ModelID == AppConstants.C_A300AI) {
                dmode = arrPage[p + 1] / 0x20 & 0x03; // dive mode: 0 normal, 1 gauge, 2 free
                if (dmode < 2)
                    IsResetDive = arrPage[p + 2] / 0x80; // Reset dive flag is set if it returns a value of one.
                else IsResetDive = 0;

                DiveNo = (arrPage[p + 2] / 0x10) * 10 + (arrPage[p + 2] % 0x10); //DiveNo

                if ((dmode & 0x02) != 0x02) // free dives are not renumbered
                {
                    if (DiveNo == 31) // dive number 31 marks a new day
                    {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                    if (DiveNo > 24) DiveNo = 1;
                }
                diveRec.put("DiveMode", String.format("%s", dmode));
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10 & 0x07) * 10) + (arrPage[p + 0] % 0x10); //Minute
                ampm = arrPage[p + 1] / 0x80;        //ampm -- 0 mean AM, 1 mean PM
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10); //Hour
                dd = (arrPage[p + 0] / 0x80) * 0x10 + arrPage[p + 3] / 0x10;        //Day
                mon = arrPage[p + 3] % 0x10;        //Month
                yy = arrPage[p + 7] / 0x20 * 8 + arrPage[p + 5] / 0x20;   //Year

                bb = (arrPage[p + 5] & 0x001F) * 0x0100 + arrPage[p + 4];                                 //SA
                ee = (arrPage[p + 7] & 0x001F) * 0x0100 + arrPage[p + 6];
            } else if (ModelID == AppConstants.C_ATMOS_AI) {
                dmode = arrPage[p + 1] / 0x20 & 0x03;
                if (dmode == 2) dmode = 0;
                diveRec.put("DiveMode", String.format("%s", dmode));

                DiveNo = (arrPage[p + 2] / 0x10) * 10 + (arrPage[p + 2] % 0x10);
                if ((DiveNo == 31) || (DiveNo > 50)) {
                    DiveNo = 1;
                    NewDay = 1;
                }
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10 & 0x07) * 10) + (arrPage[p + 0] % 0x10);
                ampm = (arrPage[p + 1] / 0x10 & 0x08) / 0x08;
                hh = (arrPage[p + 1] / 0x10 & 0x01) * 10 + (arrPage[p + 1] % 0x10);
                dd = (arrPage[p + 3] / 0x10 & 0x03) * 10 + arrPage[p + 3] % 0x10;
                yy = arrPage[p + 3] / 0x40 * 10 + arrPage[p + 4] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                bb = (arrPage[p + 6] & 0x0F) * 256 + arrPage[p + 5];    //SA
                ee = arrPage[p + 7] * 0x10 + (arrPage[p + 6] & 0xF0) / 0x10;
            } else {
                if ((arrPage[p + 2] / 0x10 & 0x0C & 0x08) == 0x08) {
                    DiveNo = arrPage[p + 2] & 0x7F;
                    diveRec.put("DiveMode", "2");
                } else {
                    dmode = arrPage[p + 2] / 0x10 & 0x04;
                    diveRec.put("DiveMode", "2");
                    DiveNo = arrPage[p + 2] & 0x3F;
                    if ((DiveNo == 31) || (DiveNo == 25) || (DiveNo > 50)) {
                        DiveNo = 1;
                        NewDay = 1;
                    }
                }
                diveRec.put("DiveNo", String.format("%s", DiveNo));

                mm = ((arrPage[p + 0] / 0x10) * 10) + (arrPage[p + 0] % 0x10);
                ampm = (arrPage[p + 1] / 0x10 & 0x08) / 0x08;
                hh = (arrPage[p + 1] / 0x10 & 0x07) * 10 + (arrPage[p + 1] % 0x10);
                if (ModelID == AppConstants.C_VT3) {
                    dd = arrPage[p + 3] / 0x10 & 0x01;
                } else {
                    dd = arrPage[p + 3] / 0x10 & 0x03;
                }
                dd = dd * 0x10 + arrPage[p + 3] % 0x10;
                yy = arrPage[p + 3] / 0x20 * 0x10 + arrPage[p + 4] % 0x10;
                mon = arrPage[p + 4] / 0x10;
                bb = (arrPage[p + 6] & 0x0F) * 256 + arrPage[p + 5];    //SA
                ee = arrPage[p + 7] * 0x10 + (arrPage[p + 6] & 0xF0) / 0x10;
            }
            if (ModelID == AppConstants.C_PPX) {
                if ((bb == 0) && (ee == 0)) return null;
            } else
            {
                if ((bb == 0) || (ee == 0)) return null;
            }

            if (UnitOpt == 1) DiveDate = (String.format("%02d/%02d/%02d", mon, dd, yy));
            else DiveDate = (String.format("%02d/%02d/%02d", dd, mon, yy));

            if (ModelID == AppConstants.C_PPX) {
                if (DiveNo > 3840) return null;
            } else {
                if (DiveNo > 99) return null;
            }
            diveRec.put("Date", String.format("%04d/%02d/%02d", (2000 + yy), mon, dd));
            if (TimeOpt == 1) {
                if (ampm == 1) {
                    if (hh < 12) {
                        diveRec.put("Time", String.format("%02d:%02d", (hh + 12), mm));
                    } else {
                        diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
                    }
                    DiveTime = (String.format("%02d:%02d PM", hh, mm));
                } else {
                    DiveTime = (String.format("%02d:%02d AM", hh, mm));
                    if (hh == 12) {
                        hh = 0;
                    }
                    diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
                }
            } else {
                if ((ampm == 1) && (hh < 12)) hh += 0x0C;
                if ((ampm == 0) && (hh == 0x0C)) hh = 0x00;
                DiveTime = (String.format("%02d:%02d", hh, mm));
                diveRec.put("Time", String.format("%02d:%02d", (hh), mm));
            }

            diveRec.put("SA", String.format("%s", bb));
            diveRec.put("EA", String.format("%s", ee));
            diveRec.put("IsNewDay", String.format("%s", NewDay));
            diveRec.put("diveTime", DiveTime);
            diveRec.put("diveDate", DiveDate);

            if (IsResetDive == 1) {
                String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(diveRec.get("DiveMode"))));
                diveRec.put("Status", "Reset");
            } else {
                String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(diveRec.get("DiveMode"))));
                diveRec.put("Status", "");
            }
            return (HashMap<String, String>) diveRec;
        }

        return null;
    }

    /*
    * This function set the PDC's date and time 
    * 
    * @param dd date as string DD-MM-YY
    * @param tt time as string HH:MM
    * @return arraylist which should send to PDC to set date and time;
    */

    public static ArrayList<String> U_SetDateTime(String dd, String tt) {
        int[] dataArr = new int[9];
        int cs;
        int i;
        int hh;
        ArrayList<String> dataSend = new ArrayList<String>();
        // each two-digit field is packed as BCD
        dataArr[0] = (Integer.parseInt(dd.substring(dd.length() - 2, dd.length()).trim()) % 10) + ((Integer.parseInt(dd.substring(dd.length() - 2, dd.length()).trim()) / 10) * 0x10);
        dataArr[1] = (Integer.parseInt(dd.substring(3, 5).trim()) % 10) + ((Integer.parseInt(dd.substring(3, 5).trim()) / 10) * 0x10);
        dataArr[2] = (Integer.parseInt(dd.substring(0, 2).trim()) % 10) + ((Integer.parseInt(dd.substring(0, 2).trim()) / 10) * 0x10);
        dataArr[3] = (Integer.parseInt(tt.substring(tt.length() - 2, tt.length()).trim()) % 10) + ((Integer.parseInt(tt.substring(tt.length() - 2, tt.length()).trim()) / 10) * 0x10);
        dataArr[4] = (Integer.parseInt(tt.substring(3, 5).trim()) % 10) + ((Integer.parseInt(tt.substring(3, 5).trim()) / 10) * 0x10);

        // hour is sent in 12-hour form, the PM flag sits in the high nibble
        hh = Integer.parseInt(tt.substring(0, 2).trim());
        if (hh > 12) {
            hh = (hh - 12) % 10;
        } else {
            hh = (hh) % 10;
        }
        dataArr[5] = hh;

        hh = Integer.parseInt(tt.substring(0, 2).trim());
        if (hh > 12) {
            hh = ((hh - 12) / 10) + 0x08;
        } else {
            if (hh == 12) {
                hh = 9;
            } else {
                hh = (hh / 10);
            }
        }
        dataArr[5] = (dataArr[5] + (hh * 0x10));

        dataArr[6] = 0;
        dataArr[7] = 0;
        cs = 0;
        for (i = 0; i <= 7; i++) {
            cs = cs + dataArr[i];
        }

        dataArr[8] = cs % 0x100;

        for (i = 0; i <= 8; i++) {
            dataSend.add(String.valueOf(dataArr[i]));
        }
        return dataSend;
    }

    public static void IsNewPDC(ArrayList<String> byteDataHeader, int n, int maxEE) {
        int[] bytes;

        bytes = convertToArray(byteDataHeader.get(n));
        MAXEE = maxEE;

        if (ModelID != AppConstants.C_OCi)
        {
            if (MAXEE <= C_512K) {

                BeginProfile = bytes[9];
                BeginProfile = BeginProfile * 16 + bytes[8] / 0x10;
                EndProfile = bytes[11];
                EndProfile = EndProfile * 16 + bytes[10] / 0x10;
            } else {
                BeginProfile = bytes[9];
                BeginProfile = BeginProfile * 0x100 + bytes[8];
                EndProfile = bytes[11];
                EndProfile = EndProfile * 0x100 + bytes[10];
            }
            if (ModelID == AppConstants.C_PPX)
            {
                BeginIdx = bytes[5];
                BeginIdx = BeginIdx * 0x10 + bytes[4] / 0x10;
                BeginInd = BeginIdx - (StartIdx);
                BegIndOpt = 0;

                EndIdx = bytes[7];
                EndIdx = EndIdx * 0x10 + bytes[6] / 0x10;
                EndInd = EndIdx - (StartIdx);
                EndIndOpt = 0;
            } else {
                BeginIdx = bytes[5] & 0xF;
                BeginIdx = BeginIdx * 0x10 + bytes[4] / 0x10;
                BeginInd = (BeginIdx - (StartIdx)) * 2;
                BegIndOpt = bytes[4] & 0x0F;
                if (BegIndOpt != 0) BeginInd++;

                EndIdx = bytes[7] & 0xf;
                EndIdx = EndIdx * 0x10 + bytes[6] / 0x10;
                EndInd = (EndIdx - (StartIdx)) * 2;
                EndIndOpt = bytes[6] & 0x0F;
                if (EndIndOpt != 0) EndInd++;
            }
        } else {
            BeginProfile = bytes[9];
            BeginProfile = BeginProfile * (0x100) + (bytes[8]);
            EndProfile = bytes[11];
            EndProfile = EndProfile * (0x100) + (bytes[10]);

            BeginIdx = bytes[5];
            BeginIdx = BeginIdx * (0x10) + (bytes[4] / 0x10);
            BeginInd = (BeginIdx - (StartIdx)) * 2;
            BegIndOpt = bytes[4] & 0x0F;
            if (BegIndOpt != 0) BeginInd++;

            EndIdx = bytes[7];
            EndIdx = EndIdx * (0x10) + (bytes[6] / 0x10);
            EndInd = (EndIdx - (StartIdx)) * 2;
            EndIndOpt = bytes[6] & 0x0F;
            if (EndIndOpt != 0) EndInd++;

            // free dive index range is kept in header record 14
            int[] freebytes = convertToArray(byteDataHeader.get(14));
            StartFreeIdx = 0x44;

            BeginFreeIdx = freebytes[5];
            BeginFreeIdx = BeginFreeIdx * (0x10) + (freebytes[4] / 0x10);
            BeginFreeInd = (BeginFreeIdx - (StartFreeIdx)) * 2;
            BegFreeIndOpt = freebytes[4] & 0x0F;
            if (BegFreeIndOpt != 0) BeginFreeInd++;

            EndFreeIdx = freebytes[7];
            EndFreeIdx = EndFreeIdx * (0x10) + (freebytes[6] / 0x10);
            EndFreeInd = (EndFreeIdx - (StartFreeIdx)) * 2;
            EndFreeIndOpt = freebytes[6] & 0x0F;
            if (EndFreeIndOpt != 0) EndFreeInd++;
        }
        System.out.println("IsNewPDC BeginIdx: " + BeginIdx);
        System.out.println("IsNewPDC EndIdx: " + EndIdx);

    }

    public static int getBeginProfile() {
        return BeginProfile;
    }

    public static int getEndProfile() {
        return EndProfile;
    }

    public static int getBeginInd() {
        return BeginIdx;

    }

    public static int getEndIdx() {
        return EndIdx;
    }

    public static void setBeginInd(int index) {
        BeginIdx = index;
    }

    public static void setEndIdx(int index) {
        EndIdx = index;
    }


    public static void setStartIdx(int index) {
        StartIdx = index;
    }

    public static void setModelID(int modelID) {
        ModelID = modelID;
    }

    public static String getManufacturerByModelID(int _modelId) {
        String manufacturer = "";
        switch (_modelId) {
            // AERIS models
            case AppConstants.C_EPIC:
            case AppConstants.C_ELITET3:
            case AppConstants.C_MANTA:
            case AppConstants.C_COMPUMASK:
            case AppConstants.C_F10:
            case AppConstants.C_ATMOS_AI:
            case AppConstants.C_MUNDIAL:
            case AppConstants.C_A300AI:
            case AppConstants.C_A300:
            case AppConstants.C_A300XT:
            case AppConstants.C_F11:
            case AppConstants.C_A300CS:
                manufacturer = AppConstants.AERIS_MANUFATURER;
                break;

            // Oceanic models
            case AppConstants.C_VT3:
            case AppConstants.C_ATOM20:
            case AppConstants.C_GEO:
            case AppConstants.C_HUD:
            case AppConstants.C_OC1:
            case AppConstants.C_VEO20:
            case AppConstants.C_VEO30:
            case AppConstants.C_PROPLUS2_REV3:
            case AppConstants.C_GEO20:
            case AppConstants.C_VT4:
            case AppConstants.C_ATOM30:
            case AppConstants.C_OCS:
            case AppConstants.C_PROPLUS3:
            case AppConstants.C_OCi:
            case AppConstants.C_PPX:
            case AppConstants.C_VTX:
                manufacturer = AppConstants.OCEANIC_MANUFATURER;
                break;

            // BISM models
            case AppConstants.C_DUO:
            case AppConstants.C_GRANDE:
                manufacturer = AppConstants.BISM_MANUFATURER;
                break;

            // Sherwood models
            case AppConstants.C_WISDOM3:
            case AppConstants.C_INSIGHT2:
            case AppConstants.C_WISDOM3B:
            case AppConstants.C_AMPHOS:
            case AppConstants.C_AMPHOSAIR:
            case AppConstants.C_SAGE:
                manufacturer = AppConstants.SHERWOOD_MANUFATURER;
                break;

            // Genesis models
            case AppConstants.C_REACTPRO2:
                manufacturer = AppConstants.GENESIS_MANUFATURER;
                break;

            // TUSA models
            case AppConstants.C_ELEMENT2:
            case AppConstants.C_ZEN:
            case AppConstants.C_ZENAIR:
                manufacturer = AppConstants.TUSA_MANUFATURER;
                break;

            // Beuchat models
            case AppConstants.C_VOYAGER_2G:
                manufacturer = AppConstants.BEUCHAT_MANUFATURER;
                break;

            // Hollis models
            case 6877:
                manufacturer = AppConstants.HOLLIS_MANUFATURER;
                break;

            // Aqua Lung models
            case AppConstants.C_I300:
            case AppConstants.C_i750T:
            case AppConstants.C_i450T:
            case AppConstants.C_i550T:
            case AppConstants.C_I300C:
                manufacturer = AppConstants.AQUALUNG_MANUFATURER;
                break;
        }
        return manufacturer;
    }


    private static String To_DiveMode(int dmode) {
        String type = "unknown";
        switch (dmode) {
            case 0:
                type = "Normal Dive";
                break;
            case 1:
                type = "Gauge Dive";
                break;
            case 2:
                type = "Free Dive";
                break;
            case 3:
                type = "Tech Dive";
                break;
            case 4:
                type = "Tech Free";
                break;
        }
        return type;
    }

    /*
    ####     findStartDiveProfile will return the diveProfile start point
    */
    public static int findStartDiveProfile(String manufacturer) {
        int startDiveProfile;
        if (manufacturer.equals(AppConstants.GENESIS_MANUFATURER)) {
            startDiveProfile = 0x60;
        }
        else if (ModelID == AppConstants.C_OCi) {
            startDiveProfile = 0x140;
        }
        else if ((ModelID == AppConstants.C_A300CS) || (ModelID == AppConstants.C_VTX) || (ModelID == AppConstants.C_i750T) || (ModelID == AppConstants.C_SAGE)) {
            startDiveProfile = 0x100; 
        }
        else if (ModelID == AppConstants.C_PPX) {
            startDiveProfile = 0;
        }else {
            startDiveProfile = 0xA4;
        }
        return startDiveProfile;
    }

    /**
     * Converts a flat map of device setting strings into the JSON blobs stored through
     * DataPreferences. ModelID must be set before calling; the default 0 takes the generic (non-7071,
     * non-7072) paths.
     *
     * Each section has its own try/catch, so a JSONException in one section does not stop later
     * sections from being saved.
     */
    public static void createDataSetting(HashMap<String, String> mapField, Context mContext) {

        try {
            JSONObject jsonTimeSetting = new JSONObject();
            JSONObject jsonTimeSettingData = new JSONObject();
            jsonTimeSettingData.put(DataPreferences.timeStatus, mapField.get("HOUR"));
            jsonTimeSettingData.put(DataPreferences.alarmStatus, mapField.get("DATES"));
            jsonTimeSettingData.put(DataPreferences.changeDateTimeStatus, "0");
            jsonTimeSettingData.put(DataPreferences.date, "01/20/2012");

            jsonTimeSettingData.put(DataPreferences.timeHrMin, "14:20:00");
            jsonTimeSettingData.put(DataPreferences.useDateTimeStatus, "0");
            jsonTimeSetting.put(DataPreferences.timeSetting, jsonTimeSettingData);
            DataPreferences.setTimeSetting(jsonTimeSetting.toString(), mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        int UI_CHECK = convertToIntValue(mapField.get("UNITS"));

        try {
            JSONObject jsonAlarmSetting = new JSONObject();
            JSONObject jsonAlarmSettingData = new JSONObject();

            if (ModelID == AppConstants.C_I300C) {
                int audibleVal = convertToIntValue(mapField.get("AUDIBLEALARM"));
                jsonAlarmSettingData.put(DataPreferences.audibleAlarmStatus, Utilities.Inverse(audibleVal));
            } else {
                jsonAlarmSettingData.put(DataPreferences.audibleAlarmStatus, convertToIntValue(mapField.get("AUDIBLEALARM")));
            }
            if (ModelID == AppConstants.C_SAGE) {
                // Alarm enable bits are packed into ALLFLAG
                try {
                    int ALLFLAG_VALUE = Integer.parseInt(mapField.get("ALLFLAG"));

                    int MAXDEPTH_ALARM = (ALLFLAG_VALUE & 0x01) / 1;
                    if (MAXDEPTH_ALARM > 0) {
                        jsonAlarmSettingData.put(DataPreferences.maxDepth, (UI_CHECK == 0) ? mapField.get("MAXDEPTH") : mapField.get("MAXDEPTH_M"));
                    } else {
                        jsonAlarmSettingData.put(DataPreferences.maxDepth, "0");
                    }

                    int ASCENTRATE_ALARM = (ALLFLAG_VALUE & 0x02) / 2;
                    jsonAlarmSettingData.put(DataPreferences.ascentStatus, Utilities.Inverse(ASCENTRATE_ALARM));


                    int DTR_ALARM = (ALLFLAG_VALUE & 0x08) / 8;
                    if (DTR_ALARM > 0) {
                        jsonAlarmSettingData.put(DataPreferences.timeRemaining, mapField.get("DTR"));
                    } else {
                        jsonAlarmSettingData.put(DataPreferences.timeRemaining, "0");
                    }

                    int MAXNIBG_ALARM = (ALLFLAG_VALUE & 0x10) / 16;
                    if (MAXNIBG_ALARM > 0) {
                        jsonAlarmSettingData.put(DataPreferences.tissueLoading, mapField.get("MAXNIBG"));
                    } else {
                        jsonAlarmSettingData.put(DataPreferences.tissueLoading, "0");
                    }

                    int TURNPSI_ALARM = (ALLFLAG_VALUE & 0x04) / 4;
                    if (TURNPSI_ALARM > 0) {
                        jsonAlarmSettingData.put(DataPreferences.turnPressure, (UI_CHECK == 0) ? mapField.get("TURNPSI") : mapField.get("TURNPSI_M"));
                    } else {
                        jsonAlarmSettingData.put(DataPreferences.turnPressure, "0");
                    }

                    jsonAlarmSettingData.put(DataPreferences.diveTime, mapField.get("EDT"));

                    jsonAlarmSettingData.put(DataPreferences.endPressure, (UI_CHECK == 0) ? mapField.get("ENDPSI") : mapField.get("ENDPSI_M"));
                } catch (Exception e) {

                }

            } else {
                jsonAlarmSettingData.put(DataPreferences.maxDepth, (UI_CHECK == 0) ? mapField.get("MAXDEPTH") : mapField.get("MAXDEPTH_M"));
                jsonAlarmSettingData.put(DataPreferences.diveTime, mapField.get("EDT"));
                jsonAlarmSettingData.put(DataPreferences.timeRemaining, mapField.get("DTR"));
                jsonAlarmSettingData.put(DataPreferences.tissueLoading, mapField.get("MAXNIBG"));

                if (ModelID != AppConstants.C_I300C) {
                    jsonAlarmSettingData.put(DataPreferences.turnPressure, (UI_CHECK == 0) ? mapField.get("TURNPSI") : mapField.get("TURNPSI_M"));
                    jsonAlarmSettingData.put(DataPreferences.endPressure, (UI_CHECK == 0) ? mapField.get("ENDPSI") : mapField.get("ENDPSI_M"));
                }
            }

            int depth1 = 0, depth2 = 0, depth3 = 0;


            if (UI_CHECK == 0) {// for Ft
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH1")))
                    depth1 = convertToIntValue(mapField.get("MAXDEPTH1"));
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH2")))
                    depth2 = convertToIntValue(mapField.get("MAXDEPTH2"));
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH3")))
                    depth3 = convertToIntValue(mapField.get("MAXDEPTH3"));

            } else {
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH1_M")))
                    depth1 = convertToIntValue(mapField.get("MAXDEPTH1_M"));
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH2_M")))
                    depth2 = convertToIntValue(mapField.get("MAXDEPTH2_M"));
                if (!TextUtils.isEmpty(mapField.get("MAXDEPTH3_M")))
                    depth3 = convertToIntValue(mapField.get("MAXDEPTH3_M"));
            }

            jsonAlarmSettingData.put(DataPreferences.maxDepth1Status, (depth1 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth1Value, depth1);
            jsonAlarmSettingData.put(DataPreferences.maxDepth2Status, (depth2 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth2Value, depth2);
            jsonAlarmSettingData.put(DataPreferences.maxDepth3Status, (depth3 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth3Value, depth3);

            if (ModelID == AppConstants.C_I300C) {
                jsonAlarmSettingData.put(DataPreferences.intervalAlarm, mapField.get("EDTALARM"));
            } else {
                jsonAlarmSettingData.put(DataPreferences.intervalAlarm, mapField.get("RTIALARM"));
            }


            jsonAlarmSettingData.put(DataPreferences.alarmSettingUnit, UI_CHECK);
            jsonAlarmSetting.put(DataPreferences.alarmSetting, jsonAlarmSettingData);
            DataPreferences.setAlarmSetting(jsonAlarmSetting.toString(), mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Utilities setting
        try {
            JSONObject jsonUtilitiesSetting = new JSONObject();
            JSONObject jsonUtilitiesSettingData = new JSONObject();

            jsonUtilitiesSettingData.put(DataPreferences.unitsStatus, convertToIntValue(mapField.get("UNITS")));
            jsonUtilitiesSettingData.put(DataPreferences.factorStatus, convertToIntValue(mapField.get("CONSERVE")));

            jsonUtilitiesSettingData.put(DataPreferences.deepStopStatus, convertToIntValue(mapField.get("DEEPSTOP")));


            jsonUtilitiesSettingData.put(DataPreferences.safetyStop, mapField.get("SAFETYTIME"));

            jsonUtilitiesSettingData.put(DataPreferences.safetyStopTime, mapField.get("SAFETYTIME"));

            if (UI_CHECK == 0) {
                jsonUtilitiesSettingData.put(DataPreferences.safetyStopDepth, mapField.get("SAFETYDEPTH"));
            } else {
                jsonUtilitiesSettingData.put(DataPreferences.safetyStopDepth, mapField.get("SAFETYDEPTH_M"));
            }

            jsonUtilitiesSettingData.put(DataPreferences.diveRate, (convertToIntValue(mapField.get("DIVESAMPLE")) > 0) ? (Serializable) mapField.get("DIVESAMPLE") : Integer.valueOf(0));
            jsonUtilitiesSettingData.put(DataPreferences.wetActivationStatus, convertToIntValue(mapField.get("WATER")));
            if (ModelID == AppConstants.C_I300C) {
                jsonUtilitiesSettingData.put(DataPreferences.wetActivationStatus, convertToIntValue(mapField.get("WATER")));
                jsonUtilitiesSettingData.put(DataPreferences.h2oActivationStatus, convertToIntValue(mapField.get("H2OACT")));
                jsonUtilitiesSettingData.put(DataPreferences.blackLight, mapField.get("BACKLIGHT"));
            } else {
                jsonUtilitiesSettingData.put(DataPreferences.algorithm, (convertToIntValue(mapField.get("NDL")) > 0) ? (Serializable) mapField.get("NDL") : Integer.valueOf(0));
                jsonUtilitiesSettingData.put(DataPreferences.blackLight, mapField.get("RESERVED1"));
                jsonUtilitiesSettingData.put(DataPreferences.timeUntilDim, (convertToIntValue(mapField.get("DIMTIME")) > 0) ? (Serializable) mapField.get("DIMTIME") : Integer.valueOf(0));
                jsonUtilitiesSettingData.put(DataPreferences.dimToBrightness, mapField.get("DIMLEVEL"));

                int transmister1 = convertToIntValue(mapField.get("TID1"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister1Status, mapField.get("TANK1ON"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister1Value, transmister1);

                int transmister2 = convertToIntValue(mapField.get("TID2"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister2Status, mapField.get("TANK2ON"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister2Value, transmister2);

                int transmister3 = convertToIntValue(mapField.get("TID3"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister3Status, mapField.get("TANK3ON"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister3Value, transmister3);

                int transmister4 = convertToIntValue(mapField.get("TID4"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister4Status, mapField.get("TANK4ON"));
                jsonUtilitiesSettingData.put(DataPreferences.transmister4Value, transmister4);

            }

            jsonUtilitiesSetting.put(DataPreferences.utilitiesSetting, jsonUtilitiesSettingData);
            DataPreferences.setUtilitiesSetting(jsonUtilitiesSetting.toString(), mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Preview setting
        if (ModelID != AppConstants.C_I300C) {
            try {
                JSONObject jsonPreviewSetting = new JSONObject();
                jsonPreviewSetting.put(DataPreferences.previewSetting, (convertToIntValue(mapField.get("NORMALSETP")) > 0) ? (Serializable) mapField.get("NORMALSETP") : Integer.valueOf(0));
                DataPreferences.setPreviewSetting(jsonPreviewSetting.toString(), mContext);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }


        //My Info setting
        if (ModelID != AppConstants.C_I300C) {
            try {
                String myInformation = mapField.get("MYINFO").replace("'", "");

                JSONObject jsonMyInfoSetting = new JSONObject();
                JSONObject jsonMyInfoSettingData = new JSONObject();

                List<String> myInfosField = new ArrayList<>(Arrays.asList(new String[]{DataPreferences.note1, DataPreferences.note2, DataPreferences.note3, DataPreferences.note4, DataPreferences.note5, DataPreferences.note6, DataPreferences.note7}));

                if (ModelID == AppConstants.C_PPX) {
                    myInfosField.add(DataPreferences.note8);
                    myInfosField.add(DataPreferences.note9);
                    myInfosField.add(DataPreferences.note10);
                }

                List<String> myInfosValue = new ArrayList<>(Arrays.asList(myInformation.split("#")));

                for (int i = 0; i < myInfosField.size(); i++) {
                    if (i < myInfosValue.size()) {
                        jsonMyInfoSettingData.put(myInfosField.get(i), myInfosValue.get(i));
                    } else {
                        jsonMyInfoSettingData.put(myInfosField.get(i), "");
                    }
                }

                jsonMyInfoSetting.put(DataPreferences.myInfoSetting, jsonMyInfoSettingData);
                DataPreferences.setMyInfoSetting(jsonMyInfoSetting.toString(), mContext);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

	protected void U_SaveSettings_4T_PPX(ArrayList<ArrayList<String>> arrayData) {
		DCSETTINGS = new HashMap<String, String>();
		ArrayList<String> arr;
		long v;
		arr = arrayData.get(0);
		SerialNo = (intValue(arr.get(10))/16)*10;
		SerialNo += intValue(arr.get(10))%16;
		SerialNo = SerialNo*100 + (intValue(arr.get(11))/16)*10;
		SerialNo += intValue(arr.get(11))%16;
		SerialNo = SerialNo*100 + (intValue(arr.get(12))/16)*10;
		SerialNo += intValue(arr.get(12))%16;
		
		if (intValue(arr.get(7))==0) {}
		if (SerialNo > 0) {
			String selectCommand = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s", ModelID, SerialNo );
			Cursor StationRS = sqlImportZXU.rawQuery(selectCommand);
			if ( StationRS.getCount() == 0) {
				//Insert
				String insertSQL = String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)", String.format("%d", ModelID), String.format("%d", SerialNo));
				sqlImportZXU.excuteUpdate(insertSQL);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			StationRS.close();
			
			DCSETTINGS.put("RESERVED4", "0");
			DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmWareRev.replaceAll("'", "")));
			if ( (LCDRev > 0) && (LCDRev < 100) ) DCSETTINGS.put("RESERVED2", String.format("%d", LCDRev));
			else DCSETTINGS.put("RESERVED2", "0");
			DCSETTINGS.put("ALTTIME", "0");
			
			
			arr = arrayData.get(5);
			int UserFlag = intValue(arr.get(8));
			int HOUR = (UserFlag & 0x01);
			int PRESSUREALARM = (UserFlag & 0x02)/2;
			int DATES = (UserFlag & 0x04)/4;
			int UNITS = (UserFlag & 0x08)/8;
			int FO2 = (UserFlag & 0x10)/16;
			int NDLFLAG = (UserFlag & 0x20)/32;
			int CONSERVE = (UserFlag & 0x40)/64;
			int WATER = (UserFlag & 0x80)/128;
			
			DCSETTINGS.put("HOUR", String.format("%d", HOUR));
			DCSETTINGS.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse(PRESSUREALARM)));
			DCSETTINGS.put("DATES", String.format("%d", DATES));
			DCSETTINGS.put("UNITS", String.format("%d", UNITS));
			DCSETTINGS.put("FO2", String.format("%d", FO2));
			
			UnitOpt = Utilities.Inverse(UNITS);
			TimeOpt = Utilities.Inverse(HOUR);
			DateOpt = UnitOpt;
			CustUnit = UNITS;
			
			//性能選項參數
			v = (long) (intValue(arr.get(0)))/16;
			v = v + intValue(arr.get(1))*16;
			int MAXDEPTH =  (int) v;
			DCSETTINGS.put("MAXDEPTH", String.format("%d", MAXDEPTH));
			
			v = (long) (intValue(arr.get(2)));
			v = v + intValue(arr.get(3))*256;
			int NORMALSETP =  (int) (v & 0xFFFF);
			DCSETTINGS.put("NORMALSETP", String.format("%d", NORMALSETP));
			
			v = (long) (intValue(arr.get(4)));
			v = v + intValue(arr.get(5))*256;
			int TURNPSI =  (int) v;
			DCSETTINGS.put("TURNPSI", String.format("%d", TURNPSI));
			
			v = (long) (intValue(arr.get(6)));
			v = v + intValue(arr.get(7))*256;
			int ENDPSI =  (int) v;
			DCSETTINGS.put("ENDPSI", String.format("%d", ENDPSI));
			
			// capped at To_MAXN2BG
			v = intValue(arr.get(9));
			if (v>  To_MAXN2BG) v = To_MAXN2BG;
			int MAXNIBG =  (int) v;
			DCSETTINGS.put("MAXNIBG", String.format("%d", MAXNIBG));
			
			v = intValue(arr.get(9))/16;
			int BACKLIGHT =  (int) v;
			DCSETTINGS.put("RESERVED1", String.format("%d", BACKLIGHT));
			
			v = intValue(arr.get(10));
			int DTR =  (int) v;
			DCSETTINGS.put("DTR", String.format("%d", DTR));
			v = intValue(arr.get(11));
			int GASONOFF =  (int) v;
			DCSETTINGS.put("GASONOFF", String.format("%d", GASONOFF));
			
			
			
			
			//安全停留參數
			DCSETTINGS.put("ALLFLAG", String.format("%d", intValue(arr.get(12))));
			int ALLFLAG = intValue(arr.get(12));
			int DeepStop = (ALLFLAG & 0x10)/16;
			DCSETTINGS.put("DEEPSTOP", String.valueOf(DeepStop));
			
			DCSETTINGS.put("CONSERVE", String.format("%d", CONSERVE));
			DCSETTINGS.put("WATER", String.format("%d", WATER));
			DCSETTINGS.put("NDL", String.format("%d", NDLFLAG));
			
			int Mode = 0;
			if ( ((ALLFLAG & 0x01)==0) ) Mode = 0;
			else	Mode = 48;
			v = (intValue(arr.get(13)) & 0x1F)/16;
			
			DCSETTINGS.put("SAFETYTIME", String.format("%d", Mode | v));
			DCSETTINGS.put("SAFETYDEPTH_M", "0");
			
			v = intValue(arr.get(13))%16;
			if ( CustUnit == 0) {
				//英呎
				if (v > 2) v =2;
				int SAFETYDEPTH =  (int) v;
				DCSETTINGS.put("SAFETYDEPTH", String.format("%d", SAFETYDEPTH));
			}
			else {
				if (v > 3) v =3;
				int SAFETYDEPTH_M =  (int) v;
				SAFETYDEPTH_M += 3;
				DCSETTINGS.put("SAFETYDEPTH_M", String.format("%d", SAFETYDEPTH_M));
			}
			
			v = intValue(arr.get(14));
			int EDT =  (int) v;
			DCSETTINGS.put("EDT", String.format("%d", EDT));
			
			v = intValue(arr.get(15));
			int DIVESAMPLE =  (int) v;
			DCSETTINGS.put("DIVESAMPLE", String.format("%d", DIVESAMPLE));
			
			//統計參數
			arr = arrayData.get(6);
			int Tothr, TotMin, TotSec, TotDives;
			float HistoryMaxDepth, MinTemp;
			Tothr = intValue(arr.get(1));
			Tothr = Tothr * 256 + intValue(arr.get(0));
			TotMin = intValue(arr.get(2));
			TotSec = intValue(arr.get(3));
			TotDives = intValue(arr.get(5));
			TotDives = TotDives * 256 + intValue(arr.get(4));
			MinTemp = intValue(arr.get(6));
			v = intValue(arr.get(9));
			v  = v *16;
			v += (intValue(arr.get(8))/16);
			v += (intValue(arr.get(8))%16);
			
			
			HistoryMaxDepth = v;
			
			DCSETTINGS.put("TOTMIN", String.format("%d", TotMin));
			DCSETTINGS.put("TOTHR", String.format("%d", Tothr));
			DCSETTINGS.put("TOTSEC", String.format("%d", TotSec));
			DCSETTINGS.put("TOTDIVES", String.format("%d", TotDives));
			
			DCSETTINGS.put("MINTEMP", String.format("%f", MinTemp).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format("%f", HistoryMaxDepth).replace(',', '.'));
			
			//公尺性能參數
			arr = arrayData.get(8);
			int MAXDEPTH_M, ENDPSI_M, TURNPSI_M;
			v = (long) (intValue(arr.get(1)));
			v  = v *16;
			v += intValue(arr.get(0))/16;
			MAXDEPTH_M = (int) v;
			DCSETTINGS.put("MAXDEPTH_M", String.format("%d", MAXDEPTH_M));
			
			v = (long) (intValue(arr.get(5)) % 16);
			v  = v *256;
			v += intValue(arr.get(4));
			TURNPSI_M =  (int) v;
			DCSETTINGS.put("TURNPSI_M", String.format("%d", TURNPSI_M));
			
			v = (long) (intValue(arr.get(7)) % 16);
			v  = v *256;
			v += intValue(arr.get(6));
			ENDPSI_M =  (int) v;
			DCSETTINGS.put("ENDPSI_M", String.format("%d", ENDPSI_M));
			
			
			int PO2, PO2GAS2, PO2GAS3, PO2GAS4;
			PO2 = intValue(arr.get(8));
			DCSETTINGS.put("PO2", String.format("%d", PO2));
			
			PO2GAS2 = intValue(arr.get(9));
			DCSETTINGS.put("PO2GAS2", String.format("%d", PO2GAS2));
			
			PO2GAS3 = intValue(arr.get(10));
			DCSETTINGS.put("PO2GAS3", String.format("%d", PO2GAS3));
			
			
			PO2GAS4 = intValue(arr.get(11));
			DCSETTINGS.put("PO2GAS4", String.format("%d", PO2GAS4));
			
			int DIMTIME, DIMLEVEL;
			arr = arrayData.get(10);
			DIMTIME = intValue(arr.get(6));
			DCSETTINGS.put("DIMTIME", String.format("%d", DIMTIME));
			
			DIMLEVEL = intValue(arr.get(7));
			DCSETTINGS.put("DIMLEVEL", String.format("%d", DIMLEVEL));
			
			v = (long) intValue(arr.get(14));
			int RESERVED1 = (int) v;
			DCSETTINGS.put("RESERVED1", String.format("%d", RESERVED1));
			
			
			int i, j;
			String MyInfo = "";
			// pages 16-25 hold the info text, joined with "#"
			for ( i = 16; i <= 25; i++ ) {
				arr = arrayData.get(i);
				for ( j = 0; j <= 15; j++ ) {
					if ( intValue(arr.get(j)) > 0 ) {
						int c = intValue(arr.get(j));
						char d = (char) c;
						MyInfo += String.format("%s", d);
					}
				}
				if ( i < 25 ) MyInfo += "#";
			}
			DCSETTINGS.put("MYINFO", String.format("'%s'", MyInfo.replace("'", "''")));
			
			//Update to DB
			String updateSQL = "Update DC_SETTINGS SET ";
			StringBuilder builder = new StringBuilder();
			for(String key : DCSETTINGS.keySet()) {
				String value = DCSETTINGS.get(key);
				builder.append(String.format(",%s=%s", key, value));
			}
			String dcString = builder.toString();
			if (dcString.startsWith(",")) dcString = dcString.replaceFirst(",", ""); //to remove first ","
			updateSQL += dcString;

			updateSQL += String.format(" WHERE DCID=%d AND DCSERIALNO=%d", ModelID, SerialNo);
			sqlImportZXU.excuteUpdate(updateSQL);
			DCSETTINGS.put("MODELSERNO", String.valueOf(SerialNo));
			 
		} else {
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
		}
	}
	
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_PPX(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID) {
		// stores dicUpdateSetting, reads the row back and writes its values into the pages to send
		ArrayList<ArrayList<String>> arrayData = headerDataDC;
		int idx = 0, col, i;
		long v; 
		
		HashMap<String,String> updateHashMapField = dicUpdateSetting;
		if ( updateHashMapField == null ) return arrayData;
		else {
			updateTable("DC_SETTINGS", updateHashMapField, String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO));
			String _selectCommand = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
			HashMap<String,String> hashMapField = queryDBWithOneRecord(_selectCommand);
			if(hashMapField.size() == 0) {
				return arrayData;
			}
			
			if (!Utilities.isLiteVersion) {
				//第五包
				int UNITS; //公吋單位
				v = intForColumn(hashMapField, "UNITS");
				UNITS = (int) v;
//				MAXDEPTH
				v = intForColumn(hashMapField, "MAXDEPTH");
				DataSendWithPage(5, arrayData, 0, (int) (v*16) % 256);
				DataSendWithPage(5, arrayData, 1, (int) (v*16) / 256);
				
	//			NORMALSETP
				DataSendWithPage(5, arrayData, 2, intForColumn(hashMapField, "NORMALSETP") % 256);
				DataSendWithPage(5, arrayData, 3, intForColumn(hashMapField, "NORMALSETP") / 256);
	//			TURNPSI
				v = intForColumn(hashMapField, "TURNPSI");
				DataSendWithPage(5, arrayData, 4, (int) v  % 256);
				DataSendWithPage(5, arrayData, 5, (int) v  / 256);
	//			ENDPSI
				v = intForColumn(hashMapField, "ENDPSI");
				DataSendWithPage(5, arrayData, 6, (int) v  % 256);
				DataSendWithPage(5, arrayData, 7, (int) v  / 256);
	//			UnitSettings
				int UnitSettings;
				UnitSettings = (DataSendWithPage(5, arrayData, 8, -1) / 16) & 0x01;
				UnitSettings *= 16;
				UnitSettings |= intForColumn(hashMapField, "HOUR");
				UnitSettings |= Utilities.Inverse(intForColumn(hashMapField, "AUDIBLEALARM")) *2;
				UnitSettings |= intForColumn(hashMapField, "DATES") *4;
				UnitSettings |= UNITS * 8;
				UnitSettings |= intForColumn(hashMapField, "NDL") *32;
				UnitSettings |= intForColumn(hashMapField, "CONSERVE") *64;
				UnitSettings |= intForColumn(hashMapField, "WATER") *128;
				DataSendWithPage(5, arrayData, 8, UnitSettings);
	//			MAXNIBG
				DataSendWithPage(5, arrayData, 9, intForColumn(hashMapField, "MAXNIBG"));
				DataSendWithPage(5, arrayData, 10, intForColumn(hashMapField, "DTR"));
				DataSendWithPage(5, arrayData, 11, intForColumn(hashMapField, "GASONOFF"));
				
	//			SAFETYTIME
				int SAFETYTIME;
				UnitSettings = 0;
				SAFETYTIME  = intForColumn(hashMapField, "SAFETYTIME") /16;
				if  (SAFETYTIME > 0) {
					UnitSettings = 1;
				}
				UnitSettings |= intForColumn(hashMapField, "DEEPSTOP") *16;
				DataSendWithPage(5, arrayData, 12, UnitSettings);
				
				v = intForColumn(hashMapField, "SAFETYTIME") %16;
				// high nibble: safety time, low nibble: safety depth
				SAFETYTIME  = (int) (v & 0x1F) * 16;
				if (UNITS == 0) {
					//英文單位
					v = intForColumn(hashMapField, "SAFETYDEPTH");
					if ( v > 2) v = 2;
				} else {
					v  = intForColumn(hashMapField, "SAFETYDEPTH_M") -3;
					if ( v < 0) v= 0;
					if ( v > 3) v = 3;
				}
				SAFETYTIME = (int) (SAFETYTIME + (0xF & v));
				DataSendWithPage(5, arrayData, 13, SAFETYTIME);
				
				
				//EDTTIME
				DataSendWithPage(5, arrayData, 15, intForColumn(hashMapField, "DIVESAMPLE"));
				v = intForColumn(hashMapField, "EDT");
				DataSendWithPage(5, arrayData, 14, (int) (v));
				int checksum = 0;
				for ( idx = 0; idx <= 15; idx++)  {
					checksum += DataSendWithPage(5, arrayData, idx, -1);
				}
				DataSendWithPage(5, arrayData, 16, (checksum % 256));
				
				
				//Page 8
				//MAXDEPTH_M
				idx = 8;
				v = intForColumn(hashMapField, "MAXDEPTH_M");
				DataSendWithPage(idx, arrayData, 0, (int) ((v)*16) % 256);
				DataSendWithPage(idx, arrayData, 1, (int) ((v)*16) / 256);
	//			TURNPSI
				v = intForColumn(hashMapField, "TURNPSI_M");
				DataSendWithPage(idx, arrayData, 4, (int) v % 256);
				DataSendWithPage(idx, arrayData, 5, (int) v / 256);
	//			ENDPSI
				v = intForColumn(hashMapField, "ENDPSI_M");
				DataSendWithPage(idx, arrayData, 6, (int) v % 256);
				DataSendWithPage(idx, arrayData, 7, (int) v / 256);
	//			PO2
				DataSendWithPage(idx, arrayData, 8, intForColumn(hashMapField, "PO2"));
				DataSendWithPage(idx, arrayData, 9, intForColumn(hashMapField, "PO2GAS2"));
				DataSendWithPage(idx, arrayData, 10, intForColumn(hashMapField, "PO2GAS3"));
				DataSendWithPage(idx, arrayData, 11, intForColumn(hashMapField, "PO2GAS4"));
				//checksum
				checksum = 0;
				for ( i = 0; i <= 15; i++)  {
					checksum += DataSendWithPage(idx, arrayData, i, -1);
				}
				DataSendWithPage(idx, arrayData, 16, (checksum % 256));
				
				
				
				//第十包
					idx = 10;
					DataSendWithPage(idx, arrayData, 6, intForColumn(hashMapField, "DIMTIME"));
					DataSendWithPage(idx, arrayData, 7, intForColumn(hashMapField, "DIMLEVEL"));
					v = intForColumn(hashMapField, "RESERVED1");
					DataSendWithPage(idx, arrayData, 14, (int) v);
					//checksum
					checksum = 0;
					for ( i = 0; i <= 15; i++)  {
						checksum += DataSendWithPage(idx, arrayData, i, -1);
					}
					DataSendWithPage(idx, arrayData, 16, (checksum % 256));
			}
					
					
					
				if (multipleDevice == false) {
					//清除第16-25 儲存區塊
					int j;
					for ( i = 16; i <= 25; i++) {
						for ( j = 0; j <= 16; j++) {
							DataSendWithPage(i, arrayData, j, 0);
						}
					}
		
					
					//copy string to 2d array
					ArrayList<String> sarr = new ArrayList<String>(Arrays.asList(hashMapField.get("MYINFO").toString().split("#")));
					if (sarr.size() > 0) {
						for(idx = 16; idx <= 25; idx++){
							String s = " ";
							try {
								s = sarr.get(idx-16).trim();
							} catch (Exception e) {
								// missing entries keep a single space
							}
							
							for(col = 0; col < s.length(); col++) {
								char c = s.charAt(col);
								
								DataSendWithPage(16+idx-16, arrayData, col, c);
							}
							//checksum
							int checksum2 = 0;
							for ( j = 0; j <= 15; j++)  {
								checksum2 += DataSendWithPage(16+idx-16, arrayData, j, -1);
							}
							DataSendWithPage(16+idx-16, arrayData, 16, (checksum2 % 256));
						
						}
					}
				
				} // End of 多裝置型號
			return arrayData;
		}
	}

	public ArrayList<ArrayList<String>> U_WriteSettings_4T_SAGE(Boolean multipleDevice, HashMap<String, String> dicUpdateSetting, String DCSERIALNO, int modelID){
		ArrayList<ArrayList<String>> A1 = null;
		int I1,I2,I3,I4, I5, ChkSum1;
		int B2,B3,B4,B5,B6,B7,B8, Tmp1, Tmp2;
		long L1,L2,L3,R1;
		
		A1 = headerDataDC; 
		HashMap<String, String> rs = new HashMap<String, String>();
		
		if (dicUpdateSetting == null) {
			return A1;
		}
		
		HashMap<String, String> PairList = dicUpdateSetting;
		String sqlcmd = String.format(" WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		updateTable("DC_SETTINGS", PairList, sqlcmd);
		
		String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", ModelID, DCSERIALNO);
		rs = queryDBWithOneRecord(sql);
		if(rs.size() == 0) {
			return A1;
		}
		if(!Utilities.isLiteVersion){
			//Units							
			
			I5 = intForColumn(rs, "UNITS");

			//Max depth
			L1 = intForColumn(rs, "MAXDEPTH");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			DataSendWithPage(5,A1,0,(int)L2);
			L2 = (int)L1 / 256;
			DataSendWithPage(5,A1,1,(int)L2);

			//TurnPress
			L1 = intForColumn(rs, "TURNPSI");
			L2 = L1 % 0x100;
			DataSendWithPage(5,A1,4,(int)L2);
			L2 = L1 / 256;
			DataSendWithPage(5,A1,5,(int)L2);

			//EndPress 
			L1 = intForColumn(rs, "ENDPSI");
			
			L2 = L1 % 0x100;
			DataSendWithPage(5,A1,6,(int)L2);
			L2 = L1 / 256;
			DataSendWithPage(5,A1,7,(int)L2);
			
			//Alarm
			L1 = intForColumn(rs, "FREEALARM");
			L1 = L1 | intForColumn(rs, "RTIALARM");
			L2 = L1;
			DataSendWithPage(5,A1,14,(int)L2);

			// Flags: hour, audible alarm, dates, units, conserve, water; bits 4 and 5 are kept from the page
			Tmp1 = DataSendWithPage(5,A1,8,-1);
			B2 = intForColumn(rs, "HOUR");
			B3 = Utilities.Inverse(intForColumn(rs,"AUDIBLEALARM"));
			B4 = intForColumn(rs,"DATES");
			B5 = I5;
			B6 = ((Tmp1 & 0x10) / 16);
			B7 = ((Tmp1 & 0x20) / 32);
			B8 = intForColumn(rs,"CONSERVE");
			Tmp2 = intForColumn(rs,"WATER");
			B2 = B2 | (B3 * 2) | (B4 * 4) | (B5 * 8) | (B6 * 16) | (B7 * 32) | (B8 * 64) | (Tmp2 * 128);
			
			B2 = DataSendWithPage(5,A1,8,B2);
			
			B3 = intForColumn(rs,"BACKLIGHT");
			B4 = intForColumn(rs, "MAXNIBG");
			B3 = (B3 * 16) + B4;
			Tmp2 = DataSendWithPage(5,A1,9,B3);
			
			Tmp2 = DataSendWithPage(5,A1,10,intForColumn(rs, "DTR"));
			
			L1 = 0;				
			if (ModelID == AppConstants.C_A300AI){
				L1 = L1 | (intForColumn(rs, "NDL") * 2);
			}
			else{
				L1 = L1 | (intForColumn(rs, "DEEPSTOP") & 0x01);
			}
			L1 = L1 * 16;
			
			L2 = intForColumn(rs, "SAFETYTIME") / 16;
			if (L2 > 3) {L2 =3;}
			if (ModelID==AppConstants.C_A300CS || ModelID==AppConstants.C_VTX || ModelID==AppConstants.C_i750T || ModelID==AppConstants.C_SAGE){
				if (L2 == 3) {L2 = 2;}
				L1 = L1 + ((int)L2 & 0xF);
			}else{
				L1 = L1 + ((int)L2 & 0xF);
			}
			
			Tmp2 = DataSendWithPage(5,A1,12,(int)L1);

			//Safety stop time and depth
			L1 = (intForColumn(rs, "SAFETYTIME") & 0x0F)*16;
			if (I5 == 0){
				L2 = intForColumn(rs, "SAFETYDEPTH");
			}else{
				L2 = intForColumn(rs, "SAFETYDEPTH_M") - 3;
			}
			L1 = L1 + ((int)L2 & 0xF);
			Tmp2 = DataSendWithPage(5,A1,13,(int)L1);

			Tmp2 = DataSendWithPage(5,A1,15,intForColumn(rs, "DIVESAMPLE"));
			
			Tmp1 = intForColumn(rs, "ALLFLAG");
			B2 = Tmp1 & 1;
			B3 = ((Tmp1 & 2) / 2);
			B4 = ((Tmp1 & 4) / 4);
			B5 = ((Tmp1 & 8) / 8);
			B6 = ((Tmp1 & 0x10) / 16);
			B7 = Tmp2 = DataSendWithPage(5,A1,14,-1); B7 = ((B7 & 0x20) / 32);
			B8 = ((Tmp2 & 0x40) / 64);
			Tmp1 = ((Tmp2 & 0x80) / 128);
			
			Tmp2 = 0; 
			Tmp2 += Tmp1; Tmp2 *= 2;
			Tmp2 += B8; Tmp2 *= 2;
			Tmp2 += B7; Tmp2 *= 2;
			Tmp2 += B6; Tmp2 *= 2;
			Tmp2 += B5; Tmp2 *= 2;
			Tmp2 += B4; Tmp2 *= 2;
			Tmp2 += B3; Tmp2 *= 2;
			Tmp2 += B2;
			
			Tmp1 = DataSendWithPage(5,A1,14,Tmp2);
			
			L2 = intForColumn(rs, "EDT");
			Tmp2 = (int)(L2/100);
			Tmp2 = DataSendWithPage(5,A1,3,Tmp2);
			R1 = L2 % 100; 
			Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
			Tmp2 = DataSendWithPage(5,A1,2,Tmp2);
			
			//CheckSUM
			ChkSum1 = 0;
			for (I4 = 0; I4 <= 15; I4++){
				ChkSum1 += DataSendWithPage(5,A1, I4,-1);
			}
			ChkSum1 = (ChkSum1 % 256);
			Tmp2 = DataSendWithPage(5,A1,16,ChkSum1);
			
			// ************  PAGE 6
			//NormalSetPoint
			Tmp2 = intForColumn(rs, "NORMALSETP");
			
			Tmp2 = (Tmp2 % 0x100);
			
			DataSendWithPage(6,A1,14,Tmp2);
			
			Tmp2 = (intForColumn(rs, "NORMALSETP") / 0x100);
			DataSendWithPage(6,A1,15,Tmp2);
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				Tmp2 = DataSendWithPage(6,A1,I2,-1);
				ChkSum1 += Tmp2;
			}			
			ChkSum1 = (ChkSum1 % 256);
			Tmp2 = DataSendWithPage(6,A1,16,ChkSum1);
			
			if(multipleDevice == false) {
				Tmp1 = intForColumn(rs, "TID1");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,2,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,1,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,0,Tmp2);
				
				Tmp1 = intForColumn(rs, "TID2");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,5,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,4,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,3,Tmp2);
				
				//TID3
				Tmp1 = intForColumn(rs, "TID3");
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,8,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,7,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,6,Tmp2);
				
				//TID4
				Tmp1 = intForColumn(rs, "TID4");
				
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,12,Tmp2);
				
				Tmp1 = Tmp1/100;
				R1 = Tmp1 % 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				
				Tmp2 = DataSendWithPage(7,A1,11,Tmp2);
				
				R1 = Tmp1 / 100;
				Tmp2 = (int)(R1 / 10 * 16 + R1 % 10);
				Tmp2 = DataSendWithPage(7,A1,10,Tmp2);
				
				//Tank flags
				B2 = 0;
				
				B2 = B2 + (intForColumn(rs, "TANK1ON") * 2);
				B2 = B2 + (intForColumn(rs, "TANK2ON") * 4);
				B2 = B2 + (intForColumn(rs, "TANK3ON") * 8);
				B2 = B2 + (intForColumn(rs, "TANK4ON") * 16);
				
				Tmp2 = DataSendWithPage(7,A1,9,B2);
				
				//CheckSum 
				ChkSum1 = 0;
				for (I2 = 0; I2 <= 15; I2++){
					ChkSum1 += DataSendWithPage(7,A1,I2,-1);
				}
				
				ChkSum1 = (ChkSum1 % 256);
				Tmp2 = DataSendWithPage(7,A1,16,ChkSum1);
				
			}
			
			//Page 08
			L1 = intForColumn(rs, "SCDT");
			L2 = L1 % 60;
			L3 = L2 / 10 * 16 + L2 % 10;
			Tmp2 = DataSendWithPage(8,A1,0,(int)L3);
			
			L2 = L1 / 60;
			L3 = L2 / 10 * 16 + L2 % 10;
			Tmp2 = DataSendWithPage(8,A1,1,(int)L3);
			
			L1 = intForColumn(rs, "MAXDEPTH1");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,2,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,3,(int)L2);
			
			L1 = intForColumn(rs, "MAXDEPTH2");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,4,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,5,(int)L2);
			
			L1 = intForColumn(rs, "MAXDEPTH3");
			L1 *= 16;
			L2 = (int)L1 % 0x100;
			L3 = DataSendWithPage(8,A1,6,(int)L2);
			L2 = (int)L1 / 256;
			L3 = DataSendWithPage(8,A1,7,(int)L2);
			
			Tmp2 = DataSendWithPage(8,A1,8,intForColumn(rs, "PO2"));
			Tmp2 = DataSendWithPage(8,A1,9,intForColumn(rs, "PO2GAS2"));
			Tmp2 = DataSendWithPage(8,A1,10,intForColumn(rs, "PO2GAS3"));
			Tmp2 = DataSendWithPage(8,A1,11,intForColumn(rs, "PO2GAS4"));
			
			Tmp2 = DataSendWithPage(8,A1,12,intForColumn(rs, "DIMTIME"));
			Tmp2 = DataSendWithPage(8,A1,13,intForColumn(rs, "DIMLEVEL"));
			Tmp2 = DataSendWithPage(8,A1,15,intForColumn(rs, "RESERVED1"));
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				L1 = DataSendWithPage(8,A1,I2,-1);
				ChkSum1 += L1;
			}
			
			ChkSum1 = (ChkSum1 % 256);
			Tmp2 = DataSendWithPage(8,A1, 16,ChkSum1);
			
			//Page 11
			L1 =   intForColumn(rs, "MAXDEPTH_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,0,(int)L3);
			L1 = (int)L1/16;
			L3 = DataSendWithPage(11,A1,1,(int)L1);
			
			L1 = intForColumn(rs, "MAXDEPTH1_M");
			L3 = (int)(L1 % 0x10) * 0x10;
			L3 = DataSendWithPage(11,A1,2,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,3,(int)L1);
			
			
			L1 = intForColumn(rs, "MAXDEPTH2_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,4,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,5,(int)L1);
			
			L1 = intForColumn(rs, "MAXDEPTH3_M");
			L3 = (int)(L1 % 16) * 16;
			L3 = DataSendWithPage(11,A1,6,(int)L3);
			L1 = (int)(L1 / 16);
			L3 = DataSendWithPage(11,A1,7,(int)L1);
			
			L1 = intForColumn(rs, "TURNPSI_M");
			L3 = (int)(L1 % 0x100);
			L3 = DataSendWithPage(11,A1,8,(int)L3);
			L1 = (int)(L1 / 0x100);
			L3 = DataSendWithPage(11,A1,9,(int)L1);
			
			L1 = intForColumn(rs, "ENDPSI_M");
			L3 = (int)(L1 % 0x100);
			L3 = DataSendWithPage(11,A1,10,(int)L3);
			L1 = (int)(L1 / 0x100);
			L3 = DataSendWithPage(11,A1,11,(int)L1);
			
			L1 = intForColumn(rs, "DIMTIME");
			L3 = DataSendWithPage(11,A1,12,(int )L1);
			
			L1 = intForColumn(rs, "DIMLEVEL");
			L3 = DataSendWithPage(11,A1,13,(int )L1);
			L1 = intForColumn(rs, "RESERVED1");
			L3 = DataSendWithPage(11,A1,14,(int )L1);
			L1 = intForColumn(rs, "RESERVED1");
			L3 = DataSendWithPage(11,A1,15,(int )L1);				
			
			ChkSum1 = 0;
			for (I2 = 0; I2 <= 15; I2++){
				ChkSum1 += DataSendWithPage(11,A1,I2,-1);
			}
			
			ChkSum1 = (ChkSum1 % 256);
			Tmp2 = DataSendWithPage(11,A1, 16,ChkSum1);
		}
		
		if(multipleDevice == false) {
			// clear the info pages
			I3 = 22;
			if (ModelID==AppConstants.C_PPX){
				I3 = 25;
			}
			for (I1 = 16; I1 <= I3; I1++){
				for (I2 = 0; I2 <= 16; I2++){
					Tmp2 = DataSendWithPage(I1,A1, I2,0);
				}
			}
			
			ArrayList<String> MyInfo = new ArrayList<String>(Arrays.asList((rs.get("MYINFO").toString()).split("#")));
			if (MyInfo.size() > 0)
			{
				for (I1 = 16; I1 <= I3; I1++){
					String str;
					try {
						str = MyInfo.get(I1 - 16).trim();
					}
					catch(Exception ex) {
						str = " ";
					}
					for (int k = 0;k < str.length();k++){
						int val = (int)str.charAt(k);
						DataSendWithPage(I1, A1, k, val);
					}
					ChkSum1 = 0;
					for (I2 = 0 ; I2 <= 15; I2++){
						ChkSum1 += DataSendWithPage(I1, A1, I2, -1);
					}
					
					ChkSum1 = (ChkSum1 % 256);					
					Tmp2 = DataSendWithPage(I1, A1, 16, ChkSum1);
				}			
			}
		}
		
		return A1;		
	}
	
	public static HashMap<String, String> U_4T_AddToDivesList_PROLUS_X(int[] arrPage, int offset){
		int DiveNo = 0, yy = 0, mon = 0, dd = 0, hh = 0, mm = 0, bb = 0, ee = 0, ampm = 0, IsNewDay, IsResetDive = 0;
		String DiveTime;
		HashMap<String, String> dic;
		Map<String, String> Dic = new HashMap<String, String>();
		int SA, EA;
		String Str1 = "";
		boolean Found = false;
		for (int I1 = 0; I1 <= 15; I1++){
			if (arrPage[offset + I1] != 0){
				Found = true;
			}
			if (Found == true){
				break;
			}
		}
		
		if (Found == false){
			return null;
		}
		
		DiveTime = "";
		SA = 0;
		EA = 0;
		
		if (ModelID == AppConstants.C_PPX){
			int dmode = arrPage[offset + 3] & 3;
			if(dmode > 1){
				return null;
			}
			mm = (arrPage[offset + 0] / 16) * 10 + (arrPage[offset + 0] % 16);
			hh = ((arrPage[offset + 1] / 16) & 1) * 10 + (arrPage[offset + 1] % 16);
			if (dmode != 2){
				IsResetDive = (arrPage[offset + 2] / 128);
			}else{
				IsResetDive = 0;
			}
			Dic.put("DiveMode", String.format("%s",  dmode));
			DiveNo = arrPage[offset + 2] & 0x7F;
			Dic.put("DiveNo", String.format("%s",DiveNo));
			ampm = (arrPage[offset + 1] / 128);
			
			dd = arrPage[offset + 9];
			mon = arrPage[offset + 8];
			yy = arrPage[offset + 10];
			
			bb = arrPage[offset + 4];
			bb = arrPage[offset + 5]*256 +bb;
					
			ee = arrPage[offset + 6];
			ee = arrPage[offset + 7]*256 +ee;

			int NumberOfPages = arrPage[offset + 13] * 256 + arrPage[offset + 12] - 0x1000 + 1;

			SA = bb *16;
			EA = SA + NumberOfPages - 1;
			System.out.println(String.format("Page =%s -- SA =%s  -- EA =%s  ", offset, SA, EA));
		}
		
		if (bb==0 && ee==0){
			return null;
		}
		String DiveDate = "";
		
		if (SerialParser.UnitOpt==1){
			DiveDate = String.format("%02d/%02d/%02d", mon, dd, yy);
		}else{
			DiveDate = String.format("%02d/%02d/%02d", dd, mon, yy);
		}
			
		if (DiveNo > 3840){
			return null;
		}
		
		Dic.put("Date", String.format("%04d/%02d/%02d",yy + 2000, mon, dd));
		
		if (SerialParser.TimeOpt == 1){
			if (ampm ==1){
				if (hh < 12){
					Dic.put("Time", String.format("%02d:%02d", hh + 12, mm));
				}else{
					Dic.put("Time", String.format("%02d:%02d", hh, mm));
				}
				DiveTime = String.format("%02d:%02d PM", hh, mm);
			}else{//ampm = 0 => am 
				DiveTime = String.format("%02d:%02d AM", hh, mm);
				if (hh == 12){
					hh = 0;
				}
				Dic.put("Time", String.format("%02d:%02d", hh, mm));
			}
		}else{
			if (ampm==1 && hh < 12){
				hh = hh + 12;
			}
			if (ampm==0 && hh==12){
				hh=0;
			}
			DiveTime = String.format("%02d:%02d",hh, mm);
		
			Dic.put("Time", DiveTime);
		}
		
		Dic.put("SA", String.format("%s",SA));
		Dic.put("EA", String.format("%s",EA));
		
		IsNewDay = 0;
		
		Dic.put("IsNewDay",String.format("%s",IsNewDay));
		Dic.put("diveTime", DiveTime);
		Dic.put("diveDate", DiveDate);
		
		if (IsResetDive == 1){
			Str1 = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(Dic.get("DiveMode"))));
			Dic.put("Status", "Reset");
		}else{
			Str1 = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", DiveDate, DiveTime, bb, ee, DiveNo, To_DiveMode(Integer.parseInt(Dic.get("DiveMode"))));
			Dic.put("Status", "");
		}				
		dic = (HashMap<String, String>) Dic;
		
		return dic;
	}

	/**
	 * Loads the list of dive records from stored memory pages, removes overlapping
	 * older entries, and marks each record as existing or not in the database.
	 */
	public static ArrayList<HashMap<String, String>> U_4T_LoadDivesList_PROLUS_X(ArrayList<String> arr){
		int EA, SA, S1, S2, S3, I, Ind = 0;
		int page, element;
		int[] arrPage;
		
		HashMap<String, String> diveRec;
		ArrayList<HashMap<String, String>> DiveRecArr = new ArrayList<HashMap<String, String>>();
		
		if( BeginIdx == EndIdx && BeginIdx == 4095){
			// Empty dive record
			return null;
		}
		else if( BeginIdx == EndIdx && BeginIdx != 4095 ){
			page = BeginIdx - StartIdx;
			Ind++;
			arrPage = convertToArray(arr.get(page));
			diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
			if( diveRec != null)
				DiveRecArr.add(diveRec);
		}
		else if( BeginIdx < EndIdx ){
			Ind = 0;
			for(page = BeginIdx - StartIdx; page <= EndIdx - StartIdx; page++){
				Ind++;
				System.out.println("PAGE : "+page);
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
		}
		else if( BeginIdx > EndIdx ){
			Ind = 0;
			for(page = BeginIdx; page <= 255; page++){
				Ind++;
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
			for(page = StartIdx; page <= EndIdx; page++){
				Ind++;
				convertToArray(arr.get(page));
				arrPage = convertToArray(arr.get(page));
				diveRec = U_4T_AddToDivesList_PROLUS_X(arrPage, 0);
				if( diveRec != null)
					DiveRecArr.add(diveRec);
			}
		}

		if( Ind == 0 ){
			return null;
		}
		else{
				element = DiveRecArr.size();
				if( element > 0){
					diveRec = DiveRecArr.get(element-1);
					EA = Integer.parseInt(diveRec.get("EA"));
					SA = Integer.parseInt(diveRec.get("SA"));
					
					boolean Found = false;
					boolean isWrap = false;
					for(I = element - 2; I >= 0 ; I--){
						HashMap<String, String> __diveRec  = DiveRecArr.get(I);
						S1 = Integer.parseInt(__diveRec.get("EA")) ;
						S2 = Integer.parseInt(__diveRec.get("SA")) ;
						if( S2 > S1)  isWrap = true;
						if(SA <= S1 && S1  <= EA && isWrap) Found = true;
						if(SA <= S2  && S2 <= EA && isWrap) Found = true;
						if(Found) break;
					}
					if( Found){
						S3 = element;
						if(I >= 0) S3 = I;
						for(I = S3; I >= 0 ; I--)
							DiveRecArr.remove(I);
					}
			}
			else{
				return null;
			}
			
			/* Initialize flag */
			for (int i = 0; i < DiveRecArr.size(); i++) {
				DiveRecArr.get(i).put("existed", "0");
				DiveRecArr.get(i).put("checked", "0");
			}
			
			String DUID1, DUID2;
			String sql = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
			Cursor cursor = sqlImportZXU.rawQuery(sql);
			if (cursor == null || cursor.getCount() == 0)
				return DiveRecArr;
			else {
				while (cursor.moveToNext()) {
					DUID1 = cursor.getString(cursor.getColumnIndex("MODELID"));
					DUID1 = DUID1.concat("_").concat(cursor.getString(cursor.getColumnIndex("MODELSERNO")));
					DUID1 = DUID1.concat("_").concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""));
					DUID1 = DUID1.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", ""));
					// Seconds are always zero
					DUID1 = DUID1.concat("00_");
					DUID1 = DUID1.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
					for (int i = 0; i < DiveRecArr.size(); i++) {
						DUID2 = String.valueOf(ModelID);
						DUID2 = DUID2.concat("_").concat(String.valueOf(SerialNo));
						DUID2 = DUID2.concat("_").concat(DiveRecArr.get(i).get("Date")
								.replaceAll("/", ""));
						DUID2 = DUID2.concat(DiveRecArr.get(i).get("Time")
								.replaceAll(":", ""));
						DUID2 = DUID2.concat("00_");
						DUID2 = DUID2.concat(DiveRecArr.get(i).get("DiveNo"));
						if (DUID1.equals(DUID2)) {
							DiveRecArr.get(i).put("existed", "1");
							break;
						} 
						else
							DiveRecArr.get(i).put("checked", "0");
					}
				}
				cursor.close();
			}
		}
		return DiveRecArr;
	}

		public Boolean U_ConvertData_4T_PROLUS_X(ArrayList<String> arr,ArrayList<HashMap<String, String>> DiveRecArr,int n,int LastEE,ArrayList<String> addressArr) {
			HashMap<String, String> diveSettingParams = new HashMap<String, String>();
			HashMap<String, String> detailParams = new HashMap<String, String>();
			HashMap<String, String> diveDataParams = new HashMap<String, String>();
			
			int ev = 0;
			
			int p=0;
			
			LastEEPage=LastEE;
			
			long SSec=0;
			Boolean IsFree=false;

			Boolean IsFreeDive=false;
			
			int GASONOFF_FLAG=0;
			
			int FirstEEpage = 0;
			
			long MaxPage	= LastEEPage + 1;
			
			HashMap<String, String> diveRec =DiveRecArr.get(n);
			
			int SA=intValue(diveRec.get("SA"));
			int EA =intValue(diveRec.get("EA"));
			
			int SnapShot=0;
			
			int SAFETYTIME=0;
			
			double SPSI=0;
			double NEWSPSI=0;
			double EPSI=0;
			
			double SPSI2=0;
			double EPSI2=0;

			double SPSI3=0;
			double EPSI3=0;

			double SPSI4=0;
			double EPSI4=0;
			
			int UserFlag;
			int UserFlag2;
			
			int FirstSPSI=0;
			int ev2=0;

			int CurrLTDNo = 0;
			int DiveID=0;
			
			HashMap<String, String> hs =queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
			if (hs.size()>0){
  			 	CurrLTDNo = intForColumn(hs,"MAXLIFETIMEDIVENO") + 1;
  			 	DiveID = intForColumn(hs,"MAXDIVEID") + 1;
	    	}
  			if (CurrLTDNo == 0) CurrLTDNo = 1;
  			if (DiveID == 0) DiveID = 1;  		    	

  			int LIFETIMEDIVENO = CurrLTDNo;
			
  			diveDataParams.put("DIVEID", String.format("%d", DiveID)); 
  			diveDataParams.put("LIFETIMEDIVENO", String.format("%d", LIFETIMEDIVENO));
  			diveSettingParams.put("DIVEID", String.format("%d", DiveID)); 

			int CUSTDATA5=10;
			
			diveDataParams.put("DIVENO", diveRec.get("DiveNo"));
			diveDataParams.put("MODELID", String.format("%s", ModelID));
			diveDataParams.put("MODELSERNO", String.format("%s", SerialNo));
			diveDataParams.put("FIRMWAREREV", String.format("\"%s\"", firmWareRev));
			diveDataParams.put("DIVEDATE", String.format("\"%s\"", diveRec.get("Date")));
			diveDataParams.put("DIVETIME", String.format("\"%s\"", Utilities.formatTime24H(diveRec.get("Time"))));
			ev = (intValue(diveRec.get("DiveMode")) * 16 + 1);
			diveDataParams.put("DATATYPE", String.format("%d",ev));
			diveDataParams.put("NEWDAY", String.format("%s", diveRec.get("IsNewDay")));
			
			diveDataParams.put("CUSTDATA5", String.format("%d", CUSTDATA5));
			
			int GAUGEDIVE;
			
			Boolean IsGauge;
			if (intValue(diveRec.get("DiveMode")) == 1){
				GAUGEDIVE = 1;
				IsGauge = true;
			} else {
				GAUGEDIVE = 0;
				IsGauge = false;
			}
			
			diveDataParams.put("GAUGEDIVE", String.format("%d", GAUGEDIVE));
			
			int v=0;
			long LastEPSI=0;
				
			Boolean IsWrapped1;
			
			List <String> mTemp = new ArrayList<String>();
			String[] arrPage = new String[] {} ;
			int page=0;
			
			Boolean IsDecomDive=false;
			Boolean IsViolDive=false;
				
			if (intValue(diveRec.get("DiveMode")) != 2){
				page=SA;//First page
				List<String> mTemp1 = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
				String[] arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);
				ev=intValue(arrPage1[15]);
				if ((ev / 16) > 0) { 
					//dive not completely recorded, stop parsing
					return false;
				}
				ev2=ev % 16;
				diveDataParams.put("SNAPSHOT", String.format("%d", ev2));
				SnapShot=ev2;
				diveSettingParams.put("DIVESAMPLE", String.format("%d", ev2)); 
				
				UserFlag=intValue(arrPage1[8]);//USER FLAGS
				UserFlag2=intValue(arrPage1[12])/16;
				
				
				int UNITS=(UserFlag & 0x8) / 0x8;
				
				diveSettingParams.put("HOUR", String.format("%d", UserFlag & 1));
				diveSettingParams.put("AUDIBLEALARM", String.format("%d", Utilities.Inverse((UserFlag & 2) / 2)));
				
				diveSettingParams.put("DATES", String.format("%d", (UserFlag & 4) / 4));
				diveSettingParams.put("UNITS", String.format("%d", UNITS));
				diveSettingParams.put("FO2", String.format("%d", (UserFlag & 0x10) / 16));
				diveSettingParams.put("DEEPSTOP", String.format("%d", UserFlag2 & 1));
				diveSettingParams.put("CONSERVE", String.format("%d", (UserFlag & 0x40) / 64));
				diveSettingParams.put("WATER", String.format("%d", (UserFlag & 0x80) / 128));
				
				ev=intValue(arrPage1[1]) * 16 + intValue(arrPage1[0]) / 16;
				
				if (UNITS == 0){
					diveSettingParams.put("MAXDEPTH", String.format("%d", ev));
				}else{
					diveSettingParams.put("MAXDEPTH_M", String.format("%d", ev));
				}
				
				if(UNITS == 0){
					ev=intValue(arrPage1[5]);
					ev = (ev * 256) + intValue(arrPage1[4]);
					
					diveSettingParams.put("TURNPSI", String.format("%d", ev));
				}else{
					ev = (intValue(arrPage1[5]) % 16) * 16 + intValue(arrPage1[4]);
					diveSettingParams.put("TURNPSI_M", String.format("%d", ev));
				}
				
				if (UNITS == 0){
					ev = intValue(arrPage1[7]);
					ev = (ev * 256) + intValue(arrPage1[6]);
					 
					 diveSettingParams.put("ENDPSI", String.format("%d", ev));
				}else{
					ev = (intValue(arrPage1[7]) % 16) * 16 + intValue(arrPage1[6]);
					 
					diveSettingParams.put("ENDPSI_M", String.format("%d", ev));
				}
				
				ev = intValue(arrPage1[14]);
				 
				diveSettingParams.put("EDT", String.format("%d", ev));
				
				
				ev = intValue(arrPage1[9]);
				
				if(ev > To_MAXN2BG){
					ev = To_MAXN2BG;
				}
				
				diveSettingParams.put("MAXNIBG", String.format("%d", ev));
				
				ev = intValue(arrPage1[9]) / 16;
				 
				diveSettingParams.put("BACKLIGHT", String.format("%d", ev));
				
				ev = intValue(arrPage1[10]);
				
				diveSettingParams.put("DTR", String.format("%d", ev));
				
				ev = intValue(arrPage1[11]);
				
				diveSettingParams.put("GASONOFF", String.format("%d", ev));
				GASONOFF_FLAG=ev;
				
				UserFlag2=intValue(arrPage1[12]) % 16;
				
				if(UserFlag2 > 3){
					UserFlag2 = 3;
				}
				
				ev=intValue(arrPage1[13]) / 16;
				
				if(ev > 1){
					ev = 1;
				}
				
				switch (UserFlag2){
					case 0:
					SAFETYTIME = 0;
					break;
					case 1:
					SAFETYTIME = 0x10;
					break;
					case 2: SAFETYTIME = 0x30 | ev;
					break;
					case 3:	SAFETYTIME = 0;
					break;
				}
				
				diveSettingParams.put("SAFETYTIME", String.format("%d", SAFETYTIME));
				
				ev=intValue(arrPage1[13]) % 16;
				
				if(UNITS == 0){
					if((ev&0x1)==0x1) {
						ev=0;
					}
					if((ev&0x2)==0x2){
						ev=1;
					}
					if((ev&0x4)==0x4){
						ev=2;
					}
					 
					 diveSettingParams.put("SAFETYDEPTH", String.format("%d", ev));
				}else{
							if((ev&0x1)==0x1){
								ev=3;
							}
							if((ev&0x2)==0x2){
								ev=4;
							}
							if((ev&0x4)==0x4){
								ev=5;
							}
							if((ev&0x8)==0x8) {
								ev=6;
							}
					 
							diveSettingParams.put("SAFETYDEPTH_M", String.format("%d", ev));
				}			 
				page=EA;//Last page
				
				mTemp1 = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
				arrPage1 = mTemp1.toArray(new String[mTemp1.size()]);

				// BTIME

				int _check=intValue(arrPage1[1]) % 16;
				_check = (_check * 256) + intValue(arrPage1[0]) ;
				
				diveDataParams.put("BTIME", String.format("%d", _check));

				//SECONDS
				_check=intValue(arrPage1[2]);
				
				if (_check > 0){
					diveDataParams.put("CUSTDATA3", String.format("%d", _check % 60));
				}
				
				if ((intValue(arrPage1[1]) / 16 & 8) == 8) {
					diveDataParams.put("VIOLATION", String.format("%d", 1));
				}else{
					diveDataParams.put("VIOLATION", String.format("%d", 0));
				}

				// MAXIMUM DEPTH
				_check=(intValue(arrPage1[5]) & 0x3f) * 16 + (intValue(arrPage1[4]) / 16);
				 
				int MDEPTH = _check;
				diveDataParams.put("MDEPTH", String.format("%d", MDEPTH)); 

				int TDEPTH = (intValue(arrPage1[4]) % 16);
				 
				diveDataParams.put("TDEPTH", String.format("%d", TDEPTH));
				 
				if((GAUGEDIVE == 1) && (MDEPTH > 400)){
					MDEPTH = 401;
					 
					diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
				}
				if((GAUGEDIVE == 0) && (MDEPTH > 330)){
					MDEPTH = 331;
					 
					diveDataParams.put("MDEPTH", String.format("%d", MDEPTH));
				}
				
				double TEMP=doubleValue(arrPage1[6]);

				diveDataParams.put("TEMP", String.format("%f", TEMP).replace(',', '.'));

				LastEPSI=(intValue(arrPage1[9]) & 0x1f);
				LastEPSI=LastEPSI * 256 + intValue(arrPage1[8]); 
				
				ev=(intValue(arrPage1[11])) % 16;
				
				ev = ev * 256 + intValue(arrPage1[10]);
				
				diveDataParams.put("MAXPO2", String.format("%d", ev));   
				
				
				int flagByte = intValue(arrPage1[12]);

				// check if most significant bit is set
				int DECOMDIVE = ((flagByte & 0x80) == 0x80) ? 1 : 0;
				diveDataParams.put("DECOMDIVE", String.format("%d", DECOMDIVE));
				
				
				diveDataParams.put("MINIMUM", String.format("%d", (int) TEMP));
				
				diveDataParams.put("AIR", String.format("%d", (int) TEMP));
				diveDataParams.put("SURFACE", String.format("%d", (int) TEMP));	
			}
			
			
			
			
			page=SA+1;

			//next page after first one
			if (page > ((LastEEPage - FirstEEpage))){
				page = FirstEEpage + page - LastEEPage - 1;
			}
			
			mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
			arrPage = mTemp.toArray(new String[mTemp.size()]);
			
			if (intValue(diveRec.get("DiveMode")) != 2){ 
			 

				FirstSPSI=intValue(arrPage[1]);
				FirstSPSI=FirstSPSI * 256 + intValue(arrPage[0]);
				
				diveDataParams.put("SPSI", String.format("%d", FirstSPSI));  
				
				

				
				int  mm=intValue(arrPage[3]);
				mm=mm * 256 + intValue(arrPage[2]);
				int hh=mm/60;
				mm=mm % 60;
				
				diveDataParams.put("STIME", String.format("\"%02d:%02d\"", hh, mm));  
				diveDataParams.put("FO2", String.format("%d", intValue(arrPage[4])));
				diveDataParams.put("FO2GAS2", String.format("%d", intValue(arrPage[5])));
				diveDataParams.put("FO2GAS3", String.format("%d", intValue(arrPage[6])));
				diveDataParams.put("FO2GAS4", String.format("%d", intValue(arrPage[7])));
			 
				diveSettingParams.put("PO2", String.format("%d", intValue(arrPage[8])));
				diveSettingParams.put("PO2GAS2", String.format("%d", intValue(arrPage[9])));
				diveSettingParams.put("PO2GAS3", String.format("%d", intValue(arrPage[10])));
				diveSettingParams.put("PO2GAS4", String.format("%d", intValue(arrPage[11])));
			}
			
			
		
			int Sample = 0;
			switch(SnapShot){
				case 16:
					Sample = 1;
					break;
				case 0:
					Sample = 2;
					break;
				case 1:
					Sample = 15;
					break;
				case 2:
					Sample = 30;
					break;
				case 3:
					Sample = 60;
					break;						
			}
						

			long PreBT=0;
			int CurrSec=0;
			int LastTID=1;

			int Cnt=0;
			int BTIME=0;

				
			
			int XDepth=0;
	
			page=SA+2;//Third page
			

			//next page after second one

			if (page > LastEEPage){
				page = FirstEEpage + page - LastEEPage - 1;
			}
			
			mTemp = new ArrayList<String>(Arrays.asList(arr.get(page).replace("[", "").replace("]", "").split(",")));
			arrPage = mTemp.toArray(new String[mTemp.size()]);
	
			int BaseAddress = page;
			IsWrapped1=false;
			
			int LastPage = 0;
			if (SA<=EA){
				LastPage=EA;
			} else {
				if (page < 0xa9){
					LastPage=EA;
				} else {
					IsWrapped1=true;
					LastPage=(int) MaxPage;
				}
			}
	
			int XT=0;
			int TotalDepth=0;
	
	
			int PrevMin=0;
			int CurrMin=0;

			int[] BTArr = new int[5];
			int[] LastBTArr = new int[5];
			int[] TotalDepthArr = new int[5];
			int[] DepthCountArr = new int[5];
			
			for (int I1=0;I1<=4;I1++){
				BTArr[I1]=0;
				LastBTArr[I1]=0;
				TotalDepthArr[I1]=0;
				DepthCountArr[I1]=0;
			}
			
			ArrayList<String> switchedArr = new ArrayList<String>();
		
			
			ev=0;
			
			int mm, ss;
					
			while(BaseAddress < LastPage){

				detailParams.put("DIVEID", String.format("%d", DiveID));
				mTemp = new ArrayList<String>(Arrays.asList(arr.get(BaseAddress).replace("[", "").replace("]", "").split(",")));
				arrPage = mTemp.toArray(new String[mTemp.size()]);
				
				if (!IsFreeDive){
				
				
				     	  Boolean Found;
				 
					 
				
							
						if (intValue(arrPage[0]) == 0xbb){
								Found = false;
								for (int I1 = switchedArr.size() - 1; I1 >= 0; I1--) {
									if (intValue(switchedArr.get(I1)) == 0){
										Found=true;
										break;
									}
								}
								if (Found){
									mm=intValue(arrPage[1]) / 16;
									mm = mm * 10 + (intValue(arrPage[1]) % 16);
									ss=intValue(arrPage[2]) / 16;
									ss = ss * 10 + (intValue(arrPage[2]) % 16);
									ss = mm * 60 + ss;
									ev=ss / Sample;
									if (Cnt > 0){
										Cnt ++;
									}

									for (int I1=1;I1<=ev;I1++){
										CurrSec=CurrSec + Sample;
										
										detailParams.put("ORDNO", String.format("%d", Cnt + 1));
										
										detailParams.put("BTIME", String.format("%d", CurrSec));
										
										detailParams.put("DEPTH", String.format("%d", 0));
												
										if (intValue(detailParams.get("SDEPTH")) == 0){
											detailParams.put("NTIME", String.format("%d", 599));
										}
												
										detailParams.put("FO2", String.format("%d", 0));

										Cnt++;
										
										if ((detailParams.get("BTIME") != null ) && (detailParams.get("DEPTH") != null)){
  			    		       				String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
  			    		       				sqlImportZXU.excuteUpdate(detailsSQL);
  			    						    
  			    						    detailParams.clear(); //clear values.

    		    				    }
									}

									SSec=(SSec + ss);

								}
						}else if (intValue(arrPage[0]) == 0xaa){
							page = page +1;
							BaseAddress=page;

							if (IsWrapped1 && (BaseAddress==MaxPage)){
								page=FirstEEpage-FirstEEpage;
								BaseAddress=page;
								LastPage=EA;
							}
							continue;
						}else{ //Normal Operations Here


						     Found=false;
							for (int I1=0;I1<=15;I1++){
								if (intValue(arrPage[p + I1]) != 0){
									Found=true;
									break;
								}
							}
							if (!Found){
								page = page +1;
								BaseAddress=page;

								if (IsWrapped1 && (BaseAddress==MaxPage)){
									page=FirstEEpage-FirstEEpage;
									BaseAddress=page;
									LastPage=EA;
								}
								continue;
							}
													
							CurrSec=CurrSec + Sample;
							CurrMin=CurrSec / 60;
													
							
							detailParams.put("ORDNO", String.format("%d", Cnt + 1));
							
							int SWITCHED=0;

							switchedArr.add(String.format("%d", SWITCHED));
							detailParams.put("SWITCHED", String.format("%d",SWITCHED));
							

							int TankNo=intValue(arrPage[9]) / 16;
							 
							detailParams.put("TANKNO", String.format("%d", TankNo));
							
							
							if ((TankNo < 1) || (TankNo > 4)){
								TankNo=LastTID;
								 
								detailParams.put("TANKNO", String.format("%d", LastTID));
							}
							if (TankNo != LastTID){
								 
								detailParams.put("SWITCHED", String.format("%d", 1));
								LastTID=TankNo;
								SWITCHED=1;
								
								switchedArr.add(String.format("%d", SWITCHED));
								detailParams.put("SWITCHED", String.format("%d",SWITCHED));
								
							}

							
							detailParams.put("BTIME", String.format("%d", CurrSec));
							
							int LOSTLINK=0;
							 
							detailParams.put("LOSTLINK", String.format("%d", 0));
							
							Boolean IsLostLink=(LOSTLINK == 1);
							
							
						    int v2 = 0;
						    v2=intValue(arrPage[0]);
						    if (v2 > 100){
						       v2 = 100;
							}
						    
						    detailParams.put("VARI", String.format("%d", v2));
						     
						    v2=intValue(arrPage[1]);
						    if (v2 > 100){
						      v2 = 100;
						    }
						    
						    detailParams.put("TLBG", String.format("%d", v2));
						    detailParams.put("O2BG", String.format("%d", 0));
						    
						   
						    
						    v=(intValue(arrPage[3]) / 128);
							if (v > 0){
							    String NOTES="Enter earmark here";
							    detailParams.put("NOTES", String.format("\"%s\"", NOTES));
							}
			
							v=((intValue(arrPage[3]) & 0x1f) * 16 + intValue(arrPage[2]) / 16);
							
							if((v > 330) && (IsGauge == false) &&(IsFree == false)){
								v = 330;
							}
	
							if(v > intValue(diveDataParams.get("MDEPTH"))){ 
								v = intValue(diveDataParams.get("MDEPTH"));
							}
							
							detailParams.put("DEPTH", String.format("%d", v));
							
							detailParams.put("FO2", String.format("%d", intValue(arrPage[2]) % 16));
							 
							int TDepth = intValue(detailParams.get("FO2"));
			
						    if (XDepth < ((TDepth / 16) + v)){
						       XDepth=v + (TDepth / 16);
						    }
			
						    if (XDepth > intValue(diveDataParams.get("MDEPTH"))){
						    	detailParams.put("FO2", String.format("%d", 0));
						    }
			
						    int _check=intValue(arrPage[5]);
						    _check=_check * 256 + intValue(arrPage[4]);
						    NEWSPSI=_check;
						     
						    detailParams.put("NEWSPSI", String.format("%d", _check));  
						    
						    if (IsLostLink){
						    	NEWSPSI=0;
						    	 
						    	detailParams.put("NEWSPSI", String.format("%d", 0));
						    }
							if ((_check > 0) && (((LastTID == 1) && (SPSI == 0)) || ((LastTID == 2) && (SPSI2 == 0)) || ((LastTID == 3) && (SPSI3 == 0)) || ((LastTID == 4) && (SPSI4 == 0)))){
								switch(LastTID){
   						    	 	case 1: SPSI=_check;
   						    	 	 		break;
   						    	 	case 2: SPSI2=_check;
 						    	 			break;
   						    	 	case 3: SPSI3=_check;
 						    	 			break;
   						    	 	case 4: SPSI4=_check;
 						    	 			break;
   						    	   	};
							}
								
							int NTIME = ((intValue(arrPage[7]) & 3) * 256) + intValue(arrPage[6]);
							 
							detailParams.put("NTIME", String.format("%d", NTIME)); 
							
							 
							detailParams.put("NDC_OTR_FLAG", String.format("%d", intValue(arrPage[7]) / 128));
							
							 
							detailParams.put("ATRM", String.format("%d", (intValue(arrPage[9]) % 16 & 3) * 256 + intValue(arrPage[8])));
							
							 
							detailParams.put("SDEPTH", String.format("%d", (intValue(arrPage[15]) / 16 & 7) * 10));
							
							if (intValue(detailParams.get("SDEPTH")) > 0){
								IsDecomDive=true;
							}
							
							 
							detailParams.put("VSTATUS", String.format("%d", intValue(arrPage[14])));
							
							if (intValue(detailParams.get("VSTATUS")) > 0){
								v=intValue(detailParams.get("VSTATUS")); 
							}
		
							 
							detailParams.put("ALARMFLAGS", String.format("%d", intValue(arrPage[12])));
			
							v=intValue(arrPage[11]);
							 
							detailParams.put("TEMP", String.format("%d", v));
							
							BTArr[LastTID]=(int) ((CurrSec - PreBT) + LastBTArr[LastTID]);
							
							if (CurrMin > PrevMin){						 
								PrevMin=CurrMin;
			
							}
							TotalDepth=TotalDepth + intValue(detailParams.get("DEPTH"));
							TotalDepthArr[LastTID]=TotalDepthArr[LastTID] + intValue(detailParams.get("DEPTH"));
							DepthCountArr[LastTID]=DepthCountArr[LastTID]+1;
							
							XT=intValue(detailParams.get("DEPTH"));
			
							detailParams.put("TLBG", detailParams.get("TLBG"));
							 
							detailParams.put("O2BG", detailParams.get("O2BG"));
							
							detailParams.put("VARI", detailParams.get("VARI"));
							
							detailParams.put("ATRM", detailParams.get("ATRM"));
							
							detailParams.put("SDEPTH", detailParams.get("SDEPTH"));
						    
							Cnt++;
							
							if ((detailParams.get("BTIME") != null ) && (detailParams.get("DEPTH") != null)){
  			    				    String detailsSQL = exportSQLScriptFromTable("DIVEDETAILS", detailParams);
			        				sqlImportZXU.excuteUpdate(detailsSQL);
  			    				    
  			    				    detailParams.clear(); //clear values.
			        			
			        				
        				    }
						}
									
						page = page +1;
						BaseAddress=page;

						if (IsWrapped1 && (BaseAddress==MaxPage)){
							page=FirstEEpage-FirstEEpage;
							BaseAddress=page;
							LastPage=EA;
						}
					}
				}

				
		switchedArr.clear();
		
	if ((CurrSec > 0) && (Cnt > 0)){
			double pct=(double) TotalDepth / Cnt;
			 
			diveDataParams.put("AVGDEPTH", String.format("%f", pct).replace(',', '.'));
			
			 
			diveDataParams.put("BTIME1", String.format("%d", BTArr[1]));
			 
			diveDataParams.put("BTIME2", String.format("%d", BTArr[2]));
			 
			diveDataParams.put("BTIME3", String.format("%d", BTArr[3]));
			 
			diveDataParams.put("BTIME4", String.format("%d", BTArr[4]));
			
			 
			if (DepthCountArr[1] > 0){
				diveDataParams.put("AVGDEPTH1", String.format("%f", ((double) TotalDepthArr[1] / DepthCountArr[1])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[2] > 0){
				diveDataParams.put("AVGDEPTH2", String.format("%f", ((double) TotalDepthArr[2] / DepthCountArr[2])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[3] > 0){
				diveDataParams.put("AVGDEPTH3", String.format("%f", ((double) TotalDepthArr[3] / DepthCountArr[3])).replace(',', '.'));
			}
			
						 
			if (DepthCountArr[4] > 0){
				diveDataParams.put("AVGDEPTH4", String.format("%f", ((double) TotalDepthArr[4] / DepthCountArr[4])).replace(',', '.'));
			}
		}
			
		if (SPSI > FirstSPSI){
			diveDataParams.put("SPSI", String.format("%f", SPSI).replace(',', '.'));
		}
		diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.'));
		 
		diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.'));
	
		diveDataParams.put("SPSI4", String.format("%f", SPSI4).replace(',', '.'));
		
		diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.'));
		
		diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.'));
		 
		diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.'));
		 
		diveDataParams.put("EPSI4", String.format("%f", EPSI4).replace(',', '.'));
		 
		diveDataParams.put("TANK1ON", "1");
			
		try {
			diveDataParams.put("TANK2ON", String.format("%d", (GASONOFF_FLAG & 4) == 4 ? 1 : 0));
			 
			diveDataParams.put("TANK3ON", String.format("%d", (GASONOFF_FLAG & 8) == 8 ? 1 : 0));
			 
			diveDataParams.put("TANK4ON", String.format("%d", (GASONOFF_FLAG & 0x10) == 0x10 ? 1 : 0));


			EPSI=LastEPSI;
		
			if ((EPSI == 0) && (NEWSPSI > 0)){
				EPSI=NEWSPSI;
			}
		
			diveDataParams.put("EPSI", String.format("%f", EPSI).replace(',', '.'));
			
			
		
			SPSI2=0;
		
			EPSI2=0;
			
			 
			diveDataParams.put("SPSI2", String.format("%f", SPSI2).replace(',', '.'));
			 
			diveDataParams.put("EPSI2", String.format("%f", EPSI2).replace(',', '.'));
			
		
			SPSI3=0;
			 
			diveDataParams.put("SPSI3", String.format("%f", SPSI3).replace(',', '.'));
			
		
			EPSI3=0;
			 
			diveDataParams.put("EPSI3", String.format("%f", EPSI3).replace(',', '.'));
			
		
			SPSI4=0;
			 
			diveDataParams.put("SPSI4", String.format("%f", SPSI4).replace(',', '.'));
			
		
			EPSI4=0;
			 
			diveDataParams.put("EPSI4", String.format("%f", EPSI4).replace(',', '.'));

		
			 
			diveDataParams.put("DECOMDIVE", String.format("%d", IsDecomDive? 1 : 0));
		   
			CurrMin=CurrSec / 60;
			CurrSec=CurrSec % 60;
		
			
			BTIME=intValue(diveDataParams.get("BTIME"));
			
		   if (BTIME < CurrMin){		   
					
				diveDataParams.put("BTIME", String.format("%d", CurrMin));
			}
		   
			int SECONDS = intValue(diveDataParams.get("CUSTDATA3"));
		
			if (SECONDS < CurrSec){
				
					 
					diveDataParams.put("CUSTDATA3", String.format("%d", CurrSec));
				}
		
			if (IsViolDive){
				  
					diveDataParams.put("VIOLATION", String.format("%d",1));
			}
			   	//location table
				try{
					if (addressArr.size() > 0){
						float currentLat = floatValue(addressArr.get(addressArr.size()-2));
						float currentLong = floatValue(addressArr.get(addressArr.size()-1));
						
  							diveDataParams.put("GPS", String.format("\"%s,%s\"", String.valueOf(currentLat).replace(',', '.'), String.valueOf(currentLong).replace(',', '.')));
  							
  							HashMap<String, String> LOCATIONS = new HashMap<String, String>();
  							
  							if (addressArr.size() > 0 && addressArr.size() == 6){
  			    				// embedded double quotes are doubled so each value stays one SQL string literal
  			    				LOCATIONS.put("LOCATIONNAME", String.format("\"%s\"", String.valueOf(addressArr.get(0)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("CITY", String.format("\"%s\"", String.valueOf(addressArr.get(1)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("PROVINCE", String.format("\"%s\"", String.valueOf(addressArr.get(2)).replace("\"", "\"\"")));
  			    				LOCATIONS.put("COUNTRY", String.format("\"%s\"", String.valueOf(addressArr.get(3)).replace("\"", "\"\"")));

  			                    ///check for exist location
  			    				int LOCID;
  			    				String tmpStr="";
  			    				Set set = LOCATIONS.entrySet();
  			    				Iterator iterator = set.iterator();
  			    				while(iterator.hasNext()) {
  			    					Map.Entry mentry = (Map.Entry)iterator.next();
  			    					tmpStr = String.format("%s%s like %s and ", tmpStr, mentry.getKey(), mentry.getValue());
  			    				}
  			    				if (tmpStr.length() != 0) {
								    //remove trailing 'and '
  			    					try{
								    	tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
  			    					} catch (Exception ex){
  			    					}
  			    				}
  			    				

  			    				HashMap<String, String> dict =queryDBWithOneRecord(String.format("select locid as id, * from locations where %s", tmpStr));

	  			    			if (dict.size()==0){ //not exists in DB then create new record
   					    			int maxLocId = 0;
   					    			
   					    			dict =queryDBWithOneRecord("SELECT max(locid) as ID FROM LOCATIONS");
   					    			if (dict.size()>0){
   					    				String _id = String.format("%s", dict.get("ID"));
   					    				maxLocId = intValue(_id);
   					    				maxLocId ++;
    			    				} else {
    			    					 maxLocId = 1;
    			    				}
  					    			
  					    			LOCID = maxLocId;
  					    			
  					    			diveDataParams.put("LOCID", String.format("%d", LOCID));
  					    			LOCATIONS.put("LOCID", String.format("%d", LOCID));
	  			    			} else { //found location record, just updated divedata
  			    					diveDataParams.put("LOCID", dict.get("ID"));
  			    					//don't update values
  			    					LOCATIONS.put("LOCID", String.format("%d", -1));
  			    				};

  			    				if (intValue(LOCATIONS.get("LOCID")) != -1){
	  			    			    String locationsSQL = exportSQLScriptFromTable("LOCATIONS", LOCATIONS);
	  			        			sqlImportZXU.excuteUpdate(locationsSQL);
	  			    			}
  			    	    } //addressArr.size() > 0 && addressArr.size() == 6

  			    		LOCATIONS.clear(); //clear location values.

					} //addressArr.size() > 0
				} catch (Exception ex){
				}
						
		}catch (NumberFormatException ex){
		} catch (Exception e) {
		} 
		
			
			String diveDCSettingSQL = exportSQLScriptFromTable("DIVE_DC_SETTINGS", diveSettingParams);
			sqlImportZXU.excuteUpdate(diveDCSettingSQL);
					
	        
	        String diveDataSQL = exportSQLScriptFromTable("DIVEDATA", diveDataParams);
	    	
	    	sqlImportZXU.excuteUpdate(diveDataSQL);
					
	    	sqlImportZXU.doExecuteUpdateStatus(1, 1);
	    	
	    	diveSettingParams.clear();		    
        	diveDataParams.clear();
		
		return true;
	}

}
