/*
 * Builds a per-dive summary of every logged dive in the local database, for the Wi-Fi sync
 * feature. Both public methods run the same joined query through SQLAddDive, load each row into a
 * column-name map and derive the same fields from it: a DUID key, a site and location string, the
 * dive date and time, an info line, the modified timestamp, an icon name and the dive's photo
 * paths. getListFileOnAndroid returns them as a list of single-entry maps, and getListFileOnServer
 * returns them as one JSONObject keyed by DUID. The CMD_* strings sit beside these as public
 * command codes.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context passed in, so each call opens its own SQLAddDive and keeps no query
 * result between calls.
 */
public class SyncWifiService {

    /**
     * These command codes are public static but not final, so any code can reassign them at
     * runtime.
     */
    public static String CMD_FAIL = "0x00000000";
    public static String CMD_DONE = "0x00000010";
    public static String CMD_EXIT = "0x00000100";
    public static String CMD_HANDSHAKE = "0x00001000";
    public static String CMD_GET_LIST_OF_DIVE = "0x00010000";
    /**
     * Unlike the codes above, these two values are plain readable strings rather than hex-style
     * literals.
     */
    public static String CMD_I_WANT_SEND_YOU_THIS_DIVE = "CMD_I_WANT_SEND_YOU_THIS_DIVE";
    public static String CMD_I_WANT_RECEIVE_THIS_DIVE = "CMD_I_WANT_RECEIVE_THIS_DIVE";

    /**
     * Handed to a new SQLAddDive on every call to either list method.
     */
    private Context mContext;

    public SyncWifiService(Context context) {
        mContext = context;
    }

    /**
     * Gives one single-entry map per dive, in ascending SORTEDDATE order. Each key is the dive's
     * DUID and each value is an eight-element list whose positions are fixed by the order of the
     * add calls further down.
     */
    public ArrayList<Map<String, ArrayList<String>>> getListFileOnAndroid() {

        // Stays empty and is returned as is when the query yields no rows or a null cursor.
        ArrayList<Map<String, ArrayList<String>>> mListFile = new ArrayList<Map<String, ArrayList<String>>>();
        ArrayList<HashMap<String, String>> mListData = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("");
        query.append("SELECT ");
        // Builds a sortable timestamp from divedate, with its slashes turned into dashes so SQLite
        // can read it, plus divetime; ORDER BY then uses it so dives come out oldest first.
        query.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
        query.append("    LOCATIONS.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,    ");
        query.append("    DIVESITES.*, ");
        query.append("    CASE ");
        // DATATYPE/16 is integer division in SQLite. For example, DATATYPE 33 gives 2 and falls to
        // 'Free', while DATATYPE 4 gives 0 and is judged by DECOMDIVE. A row with VIOLATION = 1
        // and a non-free type matches neither of the first two cases and ends in ELSE.
        query.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
        query.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
        query.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
        query.append("        ELSE 'No Decompression' ");
        query.append("    END ");
        query.append("    AS DIVEMODE, ");
        query.append("    D1.*, ");
        query.append("    DIVE_DC_SETTINGS.UNITS ");
        query.append("FROM ");
        // DIVEDATA and DIVE_DC_SETTINGS are cross-joined and then narrowed by the WHERE clause on
        // DIVEID. A dive with no settings row is therefore dropped, and UNITS is always present
        // for the rows that remain.
        query.append("DIVEDATA AS D1, ");
        query.append("DIVE_DC_SETTINGS ");
        // LEFT JOINs keep a dive even when it has no location, site or model row; those columns
        // then come back as SQL NULL.
        query.append("LEFT JOIN ");
        query.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
        query.append("LEFT JOIN ");
        query.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
        query.append("LEFT JOIN ");
        query.append("    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");
        query.append("WHERE ");
        query.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
        query.append("ORDER BY SORTEDDATE ASC" );
        SQLAddDive addDive = new SQLAddDive(mContext);
        // Dives are read into memory first and the cursor is closed before any per-dive photo
        // query runs on the same SQLAddDive.
        Cursor cursor = addDive.rawQuery(query.toString());
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                HashMap<String, String> mData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Columns are stored by name, so when several tables share a column name, the
                    // value selected later wins. D1.* comes after LOCATIONS.* and DIVESITES.*, so
                    // same-named dive columns override theirs. NULL columns come back from
                    // getString as null.
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                mListData.add(mData);
            }
        }
        // The null check comes first because rawQuery's result is only guarded here, not assumed
        // to exist.
        if (cursor != null) cursor.close();

        for (int i = 0; i < mListData.size(); i++) {
            String DIVEID;
            String DIVESITE_AND_LOC;
            String DIVE_DATE_TIME;
            String DIVEINFO;
            String DUID;
            String DATE_MODIFIED;
            String NAME_OF_IMAGE_FOR_DIVE;

            DIVEID = mListData.get(i).get("DIVEID");
            // DUID is MODELID_MODELSERNO_, then the date with its slashes removed and the time
            // with its colons removed, plus a literal "00", then _DIVENO. For example, a DIVETIME
            // of 10:30 adds 103000.
            DUID = mListData.get(i).get("MODELID") + "_" + mListData.get(i).get("MODELSERNO") + "_"
                    + mListData.get(i).get("DIVEDATE").replace("/", "") + mListData.get(i).get("DIVETIME").replace(":", "") + "00" + "_"
                    + mListData.get(i).get("DIVENO");

            // For the C_GRANDE model the key is rebuilt without the appended "00", so the time
            // digits go in exactly as stored.
            if (Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                DUID = mListData.get(i).get("MODELID") + "_" + mListData.get(i).get("MODELSERNO") + "_"
                        + mListData.get(i).get("DIVEDATE").replace("/", "") + mListData.get(i).get("DIVETIME").replace(":", "") + "_"
                        + mListData.get(i).get("DIVENO");
            }

            //set DATE_MODIFIED
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Missing or empty values fall back to Utilities.getCurrentDate(). Otherwise the value
            // is parsed and re-formatted with the same pattern, so any text the parser accepts
            // comes out in one fixed layout.
            String datetime = mListData.get(i).get("DATETIMEMODIFIED");
            try {
                if (datetime != null) {
                    if (TextUtils.isEmpty(datetime))
                        DATE_MODIFIED = Utilities.getCurrentDate();
                    else {
                        // A value that does not match yyyy-MM-dd HH:mm:ss throws ParseException,
                        // which the catch below turns into the current date.
                        Date date = df.parse(datetime);
                        DATE_MODIFIED = df.format(date);
                    }
                } else
                    DATE_MODIFIED = Utilities.getCurrentDate();
            } catch (Exception ex) {
                // This fallback also catches anything else thrown inside the try, so DATE_MODIFIED
                // is always assigned before it is used.
                DATE_MODIFIED = Utilities.getCurrentDate();
                ex.printStackTrace();
            }

            //set DIVESITE_AND_LOC
            ArrayList<String> tmpArr = new ArrayList<>();
            // Each of the four location parts is added only when it is non-null, non-empty and not
            // the "---" placeholder. The list keeps the order site, location name, city, province.
            if (mListData.get(i).get("DIVESITE") != null && !TextUtils.isEmpty(mListData.get(i).get("DIVESITE"))
                    && !mListData.get(i).get("DIVESITE").equals("---")) {
                tmpArr.add(mListData.get(i).get("DIVESITE"));
            }

            if (mListData.get(i).get("LOCATIONNAME") != null && !TextUtils.isEmpty(mListData.get(i).get("LOCATIONNAME"))
                    && !mListData.get(i).get("LOCATIONNAME").equals("---")) {
                tmpArr.add(mListData.get(i).get("LOCATIONNAME"));
            }

            if (mListData.get(i).get("CITY") != null && !TextUtils.isEmpty(mListData.get(i).get("CITY"))
                    && !mListData.get(i).get("CITY").equals("---")) {
                tmpArr.add(mListData.get(i).get("CITY"));
            }

            if (mListData.get(i).get("PROVINCE") != null && !TextUtils.isEmpty(mListData.get(i).get("PROVINCE"))
                    && !mListData.get(i).get("PROVINCE").equals("---")) {
                tmpArr.add(mListData.get(i).get("PROVINCE"));
            }
            // ArrayList.toString gives "[a, b]", and stripping the brackets leaves "a, b". With no
            // parts the result is "", which later becomes "---".
            DIVESITE_AND_LOC = tmpArr.toString().replace("[", "").replace("]", "");

            //set DIVE_DATE_TIME
            if (Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                // For C_GRANDE, DIVETIME is appended as stored, matching the DUID branch that adds
                // no seconds.
                DIVE_DATE_TIME = String.format("%s %s",
                        mListData.get(i).get("DIVEDATE").replace("/", "-"),
                        mListData.get(i).get("DIVETIME"));
            } else {
                // Other models get ":00" appended to the time, so "10:30" becomes "10:30:00". This
                // mirrors the "00" in their DUID.
                DIVE_DATE_TIME = String.format("%s %s",
                        mListData.get(i).get("DIVEDATE").replace("/", "-"),
                        String.format("%s:00", mListData.get(i).get("DIVETIME")));
            }

            //set DIVEINFO
            int unit = Integer.parseInt(mListData.get(i).get("UNITS"));
            // MDEPTH is taken as stored. It is only rescaled when UNITS is 1.
            String mdepth = mListData.get(i).get("MDEPTH");

            if (unit == 1) {
                // This multiplies by 0.3048 and keeps two decimals: 100 becomes "30.48". The unit
                // label below is "FT" only when UNITS is 0, and "M" for any other value.
                mdepth = String.format("%.2f", Double.parseDouble(mdepth) * 0.3048);
            }

            String si = mListData.get(i).get("STIME");
            // An empty or null STIME is shown as "00:00".
            if (TextUtils.isEmpty(si))
                si = "00:00";

            String btime = mListData.get(i).get("BTIME");
            // This checks the same DATATYPE/16 == 2 test as the SQL 'Free' case. That branch's
            // line carries only SI, BT and MD, with no gas part.
            if (Integer.parseInt(mListData.get(i).get("DATATYPE")) / 16 == 2) {
                btime = String.format("%s min", btime);
                DIVEINFO = String.format("SI: %s, BT: %s, MD: %s %s", si, btime, mdepth, unit == 0 ? "FT" : "M");
            } else {
                btime = String.format("%s min", btime);
                // si2 takes the FO2 of the first enabled tank, checked from 1 to 4, and stays 0
                // when no tank flag equals 1. With TANK1ON 0, TANK2ON 1 and FO2GAS2 32, it is 32.
                int si2 = 0;
                if (Integer.parseInt(mListData.get(i).get("TANK1ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK2ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS2"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK3ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS3"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK4ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS4"));
                }

                String nitroxAirStr;
                // AIR is chosen only when all four oxygen values are below 21. Any single value of
                // 21 or more selects NITROX, whichever tank is enabled.
                if (Integer.parseInt(mListData.get(i).get("FO2")) < 21 &&
                        Integer.parseInt(mListData.get(i).get("FO2GAS2")) < 21
                        && Integer.parseInt(mListData.get(i).get("FO2GAS3")) < 21
                        && Integer.parseInt(mListData.get(i).get("FO2GAS4")) < 21) {
                    nitroxAirStr = AppConstants.AIR;
                } else {
                    nitroxAirStr = AppConstants.NITROX;
                }
                // Decompression dives show only the gas and max depth. Other modes add SI and BT;
                // "%%" prints a literal percent sign, as in "[32% …]".
                if (mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION)) {
                    DIVEINFO = String.format("[%s%% %s] MD: %s %s", si2, nitroxAirStr, mdepth, unit == 0 ? "FT" : "M");
                } else {
                    DIVEINFO = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s", si2, nitroxAirStr, si, btime, mdepth, unit == 0 ? "FT" : "M");
                }
            }

            //set NAME_OF_IMAGE_FOR_DIVE
            if (Integer.parseInt(mListData.get(i).get("DATATYPE")) == 4) {
                // This branch tests DATATYPE equal to 4 exactly, not DATATYPE/16, so it differs
                // from the Free test above. Every other type is chosen by DIVEMODE compared
                // against the AppConstants strings.
                NAME_OF_IMAGE_FOR_DIVE = "manual_icon.png";
            } else {
                if (mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION))
                    NAME_OF_IMAGE_FOR_DIVE = "deco_icon.png";
                else if (mListData.get(i).get("DIVEMODE").equals(AppConstants.NO_DECOMPRESSION))
                    NAME_OF_IMAGE_FOR_DIVE = "no_deco_icon.png";
                else
                    NAME_OF_IMAGE_FOR_DIVE = "free_icon.png";
            }
            ArrayList<String> mListPhoto = new ArrayList<>();
            //collect photo paths of the dive
            Cursor arrPhotos = addDive.rawQuery(String.format("select * from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s group by path", mListData.get(i).get("DIVEID")));
            // GROUP BY path keeps one row per distinct path, even when a photo is linked to the
            // dive more than once.
            if (arrPhotos != null && arrPhotos.getCount() != 0) {
                while (arrPhotos.moveToNext()) {
                    // The index of "Path" is looked up by name on every row.
                    int index = arrPhotos.getColumnIndex("Path");
                    String item = arrPhotos.getString(index);
                    mListPhoto.add(item);
                }
            }
            if (arrPhotos != null) arrPhotos.close();

            // Each dive gets its own map holding one entry, keyed by DUID.
            HashMap<String, ArrayList<String>> mHashDataDive = new HashMap<>();
            ArrayList<String> mListDataDive = new ArrayList<>();
            // The order of these adds fixes each field's index: 0 location, 1 date and time, 2
            // info, 3 modified, 4 icon, 5 photos, 6 the constant "0", 7 DIVEID.
            mListDataDive.add(TextUtils.isEmpty(DIVESITE_AND_LOC) ? "---" : DIVESITE_AND_LOC);
            mListDataDive.add(TextUtils.isEmpty(DIVE_DATE_TIME) ? "" : DIVE_DATE_TIME);
            mListDataDive.add(TextUtils.isEmpty(DIVEINFO) ? "" : DIVEINFO);
            mListDataDive.add(TextUtils.isEmpty(DATE_MODIFIED) ? "" : DATE_MODIFIED);
            mListDataDive.add(TextUtils.isEmpty(NAME_OF_IMAGE_FOR_DIVE) ? "" : NAME_OF_IMAGE_FOR_DIVE);
            // The photo list becomes "[p1# p2]": the brackets and the space after each comma stay,
            // and only the commas turn into "#". An empty list gives "[]".
            mListDataDive.add(mListPhoto.toString().replace(",", "#"));
            mListDataDive.add("0");
            // An empty or null DIVEID is sent as "-1".
            mListDataDive.add(TextUtils.isEmpty(DIVEID)?"-1":DIVEID);

            // Dives that produce the same DUID still appear as separate list entries here, since
            // each has its own map.
            mHashDataDive.put(DUID, mListDataDive);

            mListFile.add(mHashDataDive);
        }

        return mListFile;
    }

    /**
     * Runs the same query and derives the same fields as getListFileOnAndroid, but collects them
     * into one JSONObject whose keys are DUIDs. A DUID that repeats replaces the earlier dive's
     * array.
     */
    public JSONObject getListFileOnServer() {
        ArrayList<HashMap<String, String>> mListData = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("");
        query.append("SELECT ");
        query.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
        query.append("    LOCATIONS.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,    ");
        query.append("    DIVESITES.*, ");
        query.append("    CASE ");
        query.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
        query.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
        query.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
        query.append("        ELSE 'No Decompression' ");
        query.append("    END ");
        query.append("    AS DIVEMODE, ");
        query.append("    D1.*, ");
        query.append("    DIVE_DC_SETTINGS.UNITS ");
        query.append("FROM ");
        query.append("DIVEDATA AS D1, ");
        query.append("DIVE_DC_SETTINGS ");
        query.append("LEFT JOIN ");
        query.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
        query.append("LEFT JOIN ");
        query.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
        query.append("LEFT JOIN ");
        query.append("    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");
        query.append("WHERE ");
        query.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
        query.append("ORDER BY SORTEDDATE ASC" );
        SQLAddDive addDive = new SQLAddDive(mContext);
        Cursor cursor = addDive.rawQuery(query.toString());
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                HashMap<String, String> mData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                mListData.add(mData);
            }
        }
        if (cursor != null) cursor.close();

        // The object is returned empty when there are no rows.
        JSONObject jsonData = new JSONObject();
        for (int i = 0; i < mListData.size(); i++) {
            String DIVEID = mListData.get(i).get("DIVEID");
            String DIVESITE_AND_LOC;
            String DIVE_DATE_TIME;
            String DIVEINFO;
            String DUID;
            String DATE_MODIFIED;
            String NAME_OF_IMAGE_FOR_DIVE;

            // This uses the same DUID rule as getListFileOnAndroid, including the C_GRANDE variant
            // without the "00".
            DUID = mListData.get(i).get("MODELID") + "_" + mListData.get(i).get("MODELSERNO") + "_"
                    + mListData.get(i).get("DIVEDATE").replace("/", "") + mListData.get(i).get("DIVETIME").replace(":", "") + "00" + "_"
                    + mListData.get(i).get("DIVENO");

            if (Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                DUID = mListData.get(i).get("MODELID") + "_" + mListData.get(i).get("MODELSERNO") + "_"
                        + mListData.get(i).get("DIVEDATE").replace("/", "") + mListData.get(i).get("DIVETIME").replace(":", "") + "_"
                        + mListData.get(i).get("DIVENO");
            }

            //set DATE_MODIFIED
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String datetime = mListData.get(i).get("DATETIMEMODIFIED");
            try {
                if (datetime != null) {

                    if (TextUtils.isEmpty(datetime))
                        DATE_MODIFIED = Utilities.getCurrentDate();
                    else {
                        Date date = df.parse(datetime);
                        DATE_MODIFIED = df.format(date);
                    }
                } else
                    DATE_MODIFIED = Utilities.getCurrentDate();
            } catch (Exception ex) {
                DATE_MODIFIED = Utilities.getCurrentDate();
                ex.printStackTrace();
            }

            //set DIVESITE_AND_LOC
            ArrayList<String> tmpArr = new ArrayList<>();
            if (mListData.get(i).get("DIVESITE") != null && !TextUtils.isEmpty(mListData.get(i).get("DIVESITE"))
                    && !mListData.get(i).get("DIVESITE").equals("---")) {
                tmpArr.add(mListData.get(i).get("DIVESITE"));
            }

            if (mListData.get(i).get("LOCATIONNAME") != null && !TextUtils.isEmpty(mListData.get(i).get("LOCATIONNAME"))
                    && !mListData.get(i).get("LOCATIONNAME").equals("---")) {
                tmpArr.add(mListData.get(i).get("LOCATIONNAME"));
            }

            if (mListData.get(i).get("CITY") != null && !TextUtils.isEmpty(mListData.get(i).get("CITY"))
                    && !mListData.get(i).get("CITY").equals("---")) {
                tmpArr.add(mListData.get(i).get("CITY"));
            }

            if (mListData.get(i).get("PROVINCE") != null && !TextUtils.isEmpty(mListData.get(i).get("PROVINCE"))
                    && !mListData.get(i).get("PROVINCE").equals("---")) {
                tmpArr.add(mListData.get(i).get("PROVINCE"));
            }
            DIVESITE_AND_LOC = tmpArr.toString().replace("[", "").replace("]", "");

            //set DIVE_DATE_TIME
            if (Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                DIVE_DATE_TIME = String.format("%s %s",
                        mListData.get(i).get("DIVEDATE").replace("/", "-"),
                        mListData.get(i).get("DIVETIME"));
            } else {
                DIVE_DATE_TIME = String.format("%s %s",
                        mListData.get(i).get("DIVEDATE").replace("/", "-"),
                        String.format("%s:00", mListData.get(i).get("DIVETIME")));
            }

            //set DIVEINFO
            int unit = Integer.parseInt(mListData.get(i).get("UNITS"));
            String mdepth = mListData.get(i).get("MDEPTH");

            if (unit == 1) {
                // This uses the same 0.3048 rescaling and two-decimal format as the Android list.
                mdepth = String.format("%.2f", Double.parseDouble(mdepth) * 0.3048);
            }

            String si = mListData.get(i).get("STIME");
            if (TextUtils.isEmpty(si))
                si = "00:00";

            String btime = mListData.get(i).get("BTIME");
            if (Integer.parseInt(mListData.get(i).get("DATATYPE")) / 16 == 2) {
                btime = String.format("%s min", btime);
                DIVEINFO = String.format("SI: %s, BT: %s, MD: %s %s", si, btime, mdepth, unit == 0 ? "FT" : "M");
            } else {
                btime = String.format("%s min", btime);
                int si2 = 0;
                // si2 again takes the FO2 of the first tank whose flag is 1, or 0 when none is.
                if (Integer.parseInt(mListData.get(i).get("TANK1ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK2ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS2"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK3ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS3"));
                } else if (Integer.parseInt(mListData.get(i).get("TANK4ON")) == 1) {
                    si2 += Integer.parseInt(mListData.get(i).get("FO2GAS4"));
                }

                String nitroxAirStr;
                if (Integer.parseInt(mListData.get(i).get("FO2")) < 21 &&
                        Integer.parseInt(mListData.get(i).get("FO2GAS2")) < 21
                        && Integer.parseInt(mListData.get(i).get("FO2GAS3")) < 21
                        && Integer.parseInt(mListData.get(i).get("FO2GAS4")) < 21) {
                    nitroxAirStr = AppConstants.AIR;
                } else {
                    nitroxAirStr = AppConstants.NITROX;
                }
                if (mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION)) {
                    DIVEINFO = String.format("[%s%% %s] MD: %s %s", si2, nitroxAirStr, mdepth, unit == 0 ? "FT" : "M");
                } else {
                    DIVEINFO = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s", si2, nitroxAirStr, si, btime, mdepth, unit == 0 ? "FT" : "M");
                }
            }

            //set NAME_OF_IMAGE_FOR_DIVE
            if (Integer.parseInt(mListData.get(i).get("DATATYPE")) == 4) {
                NAME_OF_IMAGE_FOR_DIVE = "manual_icon.png";
            } else {
                if (mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION))
                    NAME_OF_IMAGE_FOR_DIVE = "deco_icon.png";
                else if (mListData.get(i).get("DIVEMODE").equals(AppConstants.NO_DECOMPRESSION))
                    NAME_OF_IMAGE_FOR_DIVE = "no_deco_icon.png";
                else
                    NAME_OF_IMAGE_FOR_DIVE = "free_icon.png";
            }
            ArrayList<String> mListPhoto = new ArrayList<>();
            //collect photo paths of the dive
            Cursor arrPhotos = addDive.rawQuery(String.format("select * from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s group by path", mListData.get(i).get("DIVEID")));
            if (arrPhotos != null && arrPhotos.getCount() != 0) {
                while (arrPhotos.moveToNext()) {
                    int index = arrPhotos.getColumnIndex("Path");
                    String item = arrPhotos.getString(index);
                    mListPhoto.add(item);
                }
            }
            if (arrPhotos != null) arrPhotos.close();

            // Positions match the Android list, except for slot 5, which holds the photo list
            // object itself rather than the "#"-joined string.
            JSONArray objDive = new JSONArray();
            objDive.put(TextUtils.isEmpty(DIVESITE_AND_LOC) ? "---" : DIVESITE_AND_LOC);
            objDive.put(TextUtils.isEmpty(DIVE_DATE_TIME) ? "" : DIVE_DATE_TIME);
            objDive.put(TextUtils.isEmpty(DIVEINFO) ? "" : DIVEINFO);
            objDive.put(TextUtils.isEmpty(DATE_MODIFIED) ? "" : DATE_MODIFIED);
            objDive.put(TextUtils.isEmpty(NAME_OF_IMAGE_FOR_DIVE) ? "" : NAME_OF_IMAGE_FOR_DIVE);
            objDive.put(mListPhoto);
            objDive.put("0");
            objDive.put(TextUtils.isEmpty(DIVEID)?"-1":DIVEID);

            // JSONObject.put declares JSONException. It is printed and that dive is left out,
            // while the loop goes on with the next one.
            try {
                jsonData.put(DUID, objDive);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Entries are keyed by DUID, so any order the caller sees comes from JSONObject rather
        // than from SORTEDDATE.
        return jsonData;
    }
}
