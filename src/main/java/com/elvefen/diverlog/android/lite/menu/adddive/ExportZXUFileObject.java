/*
 * Builds the ZXU text export of one dive log record and copies the dive's existing image files
 * into an upload folder. exportZXU is the entry point. It writes the FSH and ZRH header lines,
 * opens the ZAR block, and adds the owner, buddy, location, gear and per-tank tags. It then hands
 * over to BREAK_DOWN, which adds media, sample-series, bookmark and setpoint tags, closes the
 * block, and writes the ZDH header, the ZDP sample rows and the ZDT summary line. All data comes
 * from SQL through queryDB and queryDBWithOneRecord, which return maps keyed by upper-cased column
 * names. The unit, the counts, OEM_DCS_PROPERTIES and the export counter are fields that exportZXU
 * sets and later methods read, so the tag converters and BREAK_DOWN depend on exportZXU having run
 * first.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance carries its own setpoint table, field lists and export state. Its fields therefore
 * always describe the latest exportZXU call made on that instance.
 */
public class ExportZXUFileObject {
    /**
     * Log tag used by the time-parsing helpers when a string does not have the expected hh:mm or
     * hh:mm:ss shape.
     */
    private static String TAG = "EXPORT_ZXU_FILE";

    /**
     * Fixes the order of the LOCATION sub-fields. The loop in convertTagLOCATION_WithDivedata
     * walks this list, so an entry's position here is its position in the exported LOCATION value.
     * A name with no matching branch in that loop produces nothing.
     */
    private ArrayList<String> ARR_LOCATIONS = new ArrayList<String>(Arrays.asList(
            "DIVESITE", "GPS", "LOCNAME", "STREET", "CITY", "STATE/PROVINCE",
            "COUNTRY", "AIRTEMP", "SURFACETEMP", "MINTEMP", "VISIBILITY",
            "ALTITUDE", "CURRENT", "CURRENTVAL", "SURGE", "SURGEVAL", "SWELL",
            "SWELLVAL", "TIDE", "TIDEVAL", "SURF", "SURFVAL", "RESORT",
            "OPERATOR", "DIVEBOAT", "GPSMODEL", "DIVETYPE", "HIGHLIGHT",
            "DIRECTIONS"));

    /**
     * Emission order of the GEAR sub-fields, walked by convertTagGEAR_WithDivedata. UNITS is last
     * and its branch has no condition, so GEAR_UNITS always closes the GEAR value.
     */
    private ArrayList<String> ARR_GEAR = new ArrayList<String>(Arrays.asList(
            "NAME", "WEIGHTBELT", "INTERGRATEDWEIGHT", "OTHERWEIGHT",
            "REGULATOR", "ALT_AIR_SOURCE", "BC", "GAUGES", "SUIT", "BOOTS",
            "GLOVES", "HOOD", "MASK", "SNORKEL", "FINS", "ACCESSORIES",
            "UNITS"));
    /**
     * Dive identifier that exportZXU builds from model id, serial, date, time and dive number. It
     * keeps the value of the most recent export.
     */
    private String DUID = new String();
    /**
     * Collects the resolved path of every image file that BREAK_DOWN found on disk and copied. It
     * grows across all exports made by this instance.
     */
    private ArrayList<String> allImageSource = new ArrayList<String>();

    /**
     * Field separator for the FSH, ZRH and ZDH header lines. The ZDP rows and the ZDT line write
     * '|' as a literal instead.
     */
    private String separator = "|";
    /**
     * Written as the second field of both the FSH and ZRH lines.
     */
    private String encodingCharaters = "^~<>{}";
    private String messageType = "ZXU";
    /**
     * Newline appended after the FSH line, after the ZDP open and close markers, and after each
     * ZDP sample row.
     */
    private String CR = "\n";

    /**
     * 1 = temperatures are exported converted from Fahrenheit to Celsius
     *
     * Stays -1 until exportZXU reads UNITS. Unit checks elsewhere in the class depend on it being
     * set first.
     *
     * 0 is treated as metric and 1 as imperial in the conversions below.
     */
    private int unit = -1;
    /**
     * Number of photos linked to the dive being exported. exportZXU sets it, and BREAK_DOWN reads
     * it to decide whether bracketed PROFILE_IMG entries are built.
     */
    private int countPhotos = 0;
    /**
     * Number of detail rows whose note is not empty. BREAK_DOWN builds bracketed BOOKMARK entries
     * only when this is non-zero.
     */
    private int countBookmarks = 0;
    /**
     * Sequence number written into the ZDH and ZDT lines. exportZXU resets it to 1 and BREAK_DOWN
     * adds 1 after writing ZDT, so each single export writes 1.
     */
    private int countingExportZXU = -1;

    /**
     * Detail rows left-joined with photos and ordered by ORDNO. It is null when the dive has
     * neither bookmarks nor photos, and BREAK_DOWN then writes no BOOKMARK or PROFILE_IMG tag.
     */
    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    /**
     * Photo rows of the current dive. BREAK_DOWN replaces this list with fresh query results on
     * every export.
     */
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    /**
     * Video rows of the current dive. BREAK_DOWN replaces this list with fresh query results on
     * every export.
     */
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    /**
     * Properties of the dive computer model, loaded in exportZXU. Its MANUFACTURING value names
     * both the opening and the closing wrapper of the ZAR block, and BREAK_DOWN clears the map
     * after writing the closing one.
     */
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    /**
     * Per-model setpoint tag lists, keyed by the model id as a string. The table is built at
     * construction for each instance and looked up in BREAK_DOWN with the dive's MODELID text.
     */
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = loadSetpointPlist();

    /**
     * Folder that image copies are written into. exportZXU sets it from its argument before
     * BREAK_DOWN copies any file.
     */
    private String pathUpload = new String();
    // SQLDatabase for app
    private SQLAddDive sqlAddDive;
    private Context mContext;

    /**
     * The database helper and the context come from the same Context. No query runs until an
     * export method is called.
     */
    public ExportZXUFileObject(Context ctx) {
        sqlAddDive = new SQLAddDive(ctx);
        mContext = ctx;
    }

    /**
     * Escapes the value through Utilities.replaceSpecialCharacterWhenExport, trims it, and appends
     * one <KEY>value</KEY> line ending in a newline. It returns the same builder it was given, so
     * every tag in an export lands in one shared buffer in call order. The value is dereferenced,
     * so callers pass a non-null string.
     */
    public StringBuilder insertValueIntoTag(StringBuilder sb, String key,
                                            String value) {
        value = Utilities.replaceSpecialCharacterWhenExport(value);
        sb.append(String.format("<%s>%s</%s>\n", key, value.trim(), key));
        return sb;
    }

    /**
     * Returns the six-digit HHMMSS form used in the ZDH line, with the seconds fixed at 00. The
     * input is normalised by Utilities.formatTime24H and split at the first ':'. If that gives
     * "09:05", then hh=9, mm=5 and the result is "090500". On a parse failure the error is logged
     * and the parts parsed before it are kept, so bad input yields "000000" or a partial value.
     */
    public String convertTimerWith_HH_MM(String timer) {
        int hh = 0;
        int mm = 0;

        try {
            timer = Utilities.formatTime24H(timer);
            hh = Integer.parseInt(timer.subSequence(0, timer.indexOf(":"))
                    .toString());
            mm = Integer.parseInt(timer.subSequence(timer.indexOf(":") + 1,
                    timer.length()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "CONVERTTIMERWITH_HH_MM Error! Format!= hh:mm");
        }

        timer = String.format("%02d%02d00", hh, mm);
        return timer;
    }

    /**
     * Uses the same parsing as convertTimerWith_HH_MM but returns seconds since midnight. For
     * example, "01:30" gives 1*3600 + 30*60 = 5400. BREAK_DOWN adds this start time to the last
     * sample offset to get the end-of-dive clock time. A failed parse keeps whatever was already
     * read, and otherwise the result is 0.
     */
    public double convertTimerWith_HH_MMToSecond(String timer) {
        double hh = 0;
        double mm = 0;
        try {
            timer = Utilities.formatTime24H(timer);
            hh = Integer.parseInt(timer.subSequence(0, timer.indexOf(":"))
                    .toString());
            mm = Integer.parseInt(timer.subSequence(timer.indexOf(":") + 1,
                    timer.length()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "CONVERTTIMERWITH_HH_MMTOSECOND Error! Format!= hh:mm");
        }

        return hh * 3600 + mm * 60;
    }

    /**
     * Returns the total seconds of an hh:mm:ss time. After formatTime24H it splits at the first
     * ':' and then splits the remainder again at its own ':'. For example, "01:02:03" gives 3600 +
     * 120 + 3 = 3723. Input with no second ':' throws while reading the minutes, so only the hours
     * count, and the error is logged.
     */
    public double convertTimerToSecond(String timer) {
        double hh = 0;
        double mm = 0;
        double ss = 0;
        try {
            timer = Utilities.formatTime24H(timer);
            hh = Integer.parseInt(timer.subSequence(0, timer.indexOf(":"))
                    .toString());

            String temp = timer.subSequence(timer.indexOf(":") + 1,
                    timer.length()).toString();
            mm = Integer.parseInt(temp.subSequence(0, temp.indexOf(":"))
                    .toString());
            ss = Integer.parseInt(temp.subSequence(temp.indexOf(":") + 1,
                    temp.length()).toString());
        } catch (Exception e) {
            Log.e(TAG, "CONVERTTIMERTOSECOND Error! Format!= hh:mm:ss");
        }
        return hh * 3600 + mm * 60 + ss;
    }

    /**
     * Converts a year/month/day string into the eight-digit yyyyMMdd form of the ZDH and ZDT
     * lines. For example, "2019/01/02" gives yy=2019, mm=1, dd=2 and returns "20190102". intValue
     * already maps non-numeric pieces to 0. A missing '/' or a null date throws inside the try, is
     * logged, and leaves the later parts at 0.
     */
    public String convertDate(String date) {
        int yy = 0;
        int mm = 0;
        int dd = 0;
        try {
            yy = intValue(date.substring(0, date.indexOf("/")));
            date = date.substring(date.indexOf("/") + 1);
            mm = intValue(date.substring(0, date.indexOf("/")));
            date = date.substring(date.indexOf("/") + 1);
            dd = intValue(date.substring(0));
        } catch (Exception e) {
            Log.e(TAG, "CONVERTDATE Error! Format!= yy/mm/dd");
        }
        return String.format("%04d%02d%02d", yy, mm, dd);
    }

    /**
     * Returns one list per buddy of the dive, joining userinfo to buddies on the dive id. Each
     * entry is a comma-terminated KEY=[value] pair for a non-empty column. exportZXU joins each
     * list, drops the final comma and writes one BUDDY tag per non-empty result. The cursor is
     * closed and sqlAddDive.finish() is called at the end whether or not rows were found.
     */
    public ArrayList<ArrayList<String>> convertTagBUDDY_WithDiveData(
            HashMap<String, String> dd) {
        ArrayList<ArrayList<String>> arrBUDDIES = new ArrayList<ArrayList<String>>();
        Cursor cursor = null;
        String sql = String.format("SELECT * from userinfo, buddies where userinfo.userid = buddies.buddyid and buddies.diveid=%s",
                dd.get("DIVEID"));
        // A null cursor from rawQuery is handled like an empty result, and an empty list is
        // returned.
        if ((cursor = sqlAddDive.rawQuery(sql)) != null
                && cursor.getCount() != 0) {
            // Each cursor row is one buddy. The order of the checks below fixes the order of the
            // fields inside that buddy's BUDDY value.
            while (cursor.moveToNext()) { // Cursor ~ Buddy
                ArrayList<String> arr = new ArrayList<String>();
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("NAME")))) {

                    String name = cursor.getString(cursor.getColumnIndex("NAME"));

                    // A stored name may hold first and last name separated by '¶'
                    try {
                        // "Ann¶Lee" writes FIRSTNAME=[Ann] and then LASTNAME=[Lee]. With a
                        // trailing mark, as in "Ann¶", split drops the empty tail and index 1
                        // throws before anything is added. The catch then writes LASTNAME=[Ann],
                        // with the mark removed.
                        if (name.contains("¶")) {
                            String firstName = name.split("¶")[0];
                            String lastName = name.split("¶")[1];
                            arr.add(String.format("FIRSTNAME=[%s],",
                                    firstName.trim()));
                            arr.add(String.format("LASTNAME=[%s],",
                                    lastName.trim()));
                        } else {
                            // A name without the mark is written whole, trimmed, as LASTNAME.
                            arr.add(String.format("LASTNAME=[%s],", name.replace("¶",
                                    "").trim()));
                        }
                    } catch (Exception e) {
                        arr.add(String.format("LASTNAME=[%s],", name.replace("¶",
                                "").trim()));
                    }
                }

                // The remaining columns follow one rule: only a non-empty value is written, raw
                // inside brackets, in the order of the checks. The joined string is only
                // transformed later, by replaceSpecialCharacterWhenExport inside
                // insertValueIntoTag.
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("ADDRESS1")))) {
                    arr.add(String.format(
                            "ADDRESS1=[%s],",
                            cursor.getString(cursor
                                    .getColumnIndex("ADDRESS1"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("ADDRESS2")))) {
                    arr.add(String.format(
                            "ADDRESS2=[%s],",
                            cursor.getString(cursor
                                    .getColumnIndex("ADDRESS2"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("CITY")))) {
                    arr.add(String.format(
                            "CITY=[%s],",
                            cursor.getString(cursor.getColumnIndex("CITY"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("STATE")))) {
                    arr.add(String.format(
                            "STATE=[%s],",
                            cursor.getString(cursor.getColumnIndex("STATE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("ZIPCODE")))) {
                    arr.add(String.format(
                            "ZIPCODE=[%s],",
                            cursor.getString(cursor.getColumnIndex("ZIPCODE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("COUNTRY")))) {
                    arr.add(String.format(
                            "COUNTRY=[%s],",
                            cursor.getString(cursor.getColumnIndex("COUNTRY"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("HOME")))) {
                    arr.add(String.format(
                            "HOME=[%s],",
                            cursor.getString(cursor.getColumnIndex("HOME"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("EMAIL")))) {
                    arr.add(String.format(
                            "EMAIL=[%s],",
                            cursor.getString(cursor.getColumnIndex("EMAIL"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("WEBSITE")))) {
                    arr.add(String.format(
                            "WEBSITE=[%s],",
                            cursor.getString(cursor.getColumnIndex("WEBSITE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("SKYPE")))) {
                    arr.add(String.format(
                            "SKYPE=[%s],",
                            cursor.getString(cursor.getColumnIndex("SKYPE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("CONTACTNAME")))) {
                    arr.add(String.format(
                            "CONTACTNAME=[%s],",
                            cursor.getString(cursor
                                    .getColumnIndex("CONTACTNAME"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("CONTACTPHONE")))) {
                    arr.add(String.format(
                            "CONTACTPHONE=[%s],",
                            cursor.getString(cursor
                                    .getColumnIndex("CONTACTPHONE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("PHYSICIAN")))) {
                    arr.add(String.format(
                            "PHYSICIAN=[%s],",
                            cursor.getString(cursor.getColumnIndex("PHYSICIAN"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("MEDPHONE")))) {
                    arr.add(String.format(
                            "MEDPHONE=[%s],",
                            cursor.getString(cursor.getColumnIndex("MEDPHONE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("INSURANCE")))) {
                    arr.add(String.format(
                            "INSURANCE=[%s],",
                            cursor.getString(cursor.getColumnIndex("INSURANCE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("POLICY")))) {
                    arr.add(String.format(
                            "POLICY=[%s],",
                            cursor.getString(cursor.getColumnIndex("POLICY"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("BLOODTYPE")))) {
                    arr.add(String.format(
                            "BLOODTYPE=[%s],",
                            cursor.getString(cursor.getColumnIndex("BLOODTYPE"))));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("ALLERGIES")))) {
                    arr.add(String.format(
                            "ALLERGIES=[%s],",
                            cursor.getString(cursor
                                    .getColumnIndex("ALLERGIES"))));
                }

                // The list is added even when it is empty, so the result holds one entry per buddy
                // row.
                arrBUDDIES.add(arr);
            }

        }
        // Runs on both paths, so the cursor and the helper are released even when the query found
        // no buddies.
        if (cursor != null) cursor.close();
        sqlAddDive.finish();
        return arrBUDDIES;
    }

    /**
     * Builds the comma-terminated sub-fields of the LOCATION tag. It looks up the dive's site,
     * location, current, surge, swell, surf and tide rows by the ids in dd, plus every dive type
     * of the dive. Text values equal to "---" or "NONE" count as unset and are skipped. Text is
     * written as KEY=[text], while numeric readings are written bare as KEY=value. exportZXU joins
     * the list and drops the last comma.
     */
    public ArrayList<String> convertTagLOCATION_WithDivedata(HashMap<String, String> dd) {
        ArrayList<String> tmp = new ArrayList<String>();
        // queryDBWithOneRecord returns an empty map rather than null when nothing matches or the
        // SQL fails. If dd lacks SITEID, for instance, the query ends in "=null" and matches no
        // row. The lookups below then find nothing and add no field.
        HashMap<String, String> DIVESITES = queryDBWithOneRecord(String.format("SELECT * FROM DIVESITES WHERE SITEID=%s", dd.get("SITEID")));
        HashMap<String, String> LOCATIONS = queryDBWithOneRecord(String.format("SELECT * FROM LOCATIONS WHERE LOCID=%s", dd.get("LOCID")));
        HashMap<String, String> CURRENTS = queryDBWithOneRecord(String.format("select * from currents where id=%s", dd.get("CURRENT")));
        HashMap<String, String> SURGES = queryDBWithOneRecord(String.format("select * from surges where id=%s", dd.get("SURGE")));
        HashMap<String, String> SWELLS = queryDBWithOneRecord(String.format("select * from swells where id=%s", dd.get("SWELL")));
        HashMap<String, String> SURFS = queryDBWithOneRecord(String.format("select * from surfs where id=%s", dd.get("SURF")));
        HashMap<String, String> TIDES = queryDBWithOneRecord(String.format("select * from tides where id=%s", dd.get("TIDE")));
        // All dive types of the dive, joined through divetypedata. Their TYPEDATA values are
        // concatenated for the DIVETYPE field.
        ArrayList<HashMap<String, String>> DIVETYPESArray = queryDB(String.format("select * from divetypes, divetypedata where divetypes.typeid = divetypedata.id and divetypes.diveid = %s", dd.get("DIVEID")));
        for (String tag : ARR_LOCATIONS) {
            if (tag.equals("DIVESITE") && DIVESITES != null && !TextUtils.isEmpty(DIVESITES.get("DIVESITE"))) {
                String tmpStr = DIVESITES.get("DIVESITE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "DIVESITE", tmpStr));
                }
            }
            // GPS, RESORT, OPERATOR, DIVEBOAT, HIGHLIGHT and DIRECTIONS are read from the dive
            // record itself rather than from a lookup table, and use the same "---"/"NONE" filter.
            if (tag.equals("GPS") && !TextUtils.isEmpty(dd.get("GPS")) && !dd.get("GPS").equals("---") && !dd.get("GPS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GPS", dd.get("GPS")));
            }

            if (tag.equals("LOCNAME") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("LOCATIONNAME"))) {
                String tmpStr = LOCATIONS.get("LOCATIONNAME");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "LOCNAME", tmpStr));
                }
            }

            if (tag.equals("CITY") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("CITY"))) {
                String tmpStr = LOCATIONS.get("CITY");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "CITY", tmpStr));
                }
            }

            if (tag.equals("STATE/PROVINCE") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("PROVINCE"))) {
                String tmpStr = LOCATIONS.get("PROVINCE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "STATE/PROVINCE", tmpStr));
                }
            }

            // COUNTRY is written whenever it is not empty. It skips the "---"/"NONE" filter that
            // its neighbouring fields apply.
            if (tag.equals("COUNTRY") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("COUNTRY"))) {
                tmp.add(String.format("%s=[%s],", "COUNTRY", LOCATIONS.get("COUNTRY")));
            }

            // A reading of zero counts as unset and is omitted. With unit == 1 the stored value is
            // written after Fahrenheit-to-Celsius conversion, or feet-to-metres for visibility and
            // altitude; any other unit, including the default -1, writes it unchanged.
            if (tag.equals("AIRTEMP") && doubleValue(dd.get("AIR")) != 0) {
                // The double is formatted with %s, so an unconverted AIR of "77" is written as
                // AIRTEMP=77.0. An unparsable AIR value is treated like 0 and omitted, because
                // doubleValue returns 0 for it.
                tmp.add(String.format("%s=%s,", "AIRTEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("AIR"))) : doubleValue(dd.get("AIR"))));
            }
            if (tag.equals("SURFACETEMP") && doubleValue(dd.get("SURFACE")) != 0) {
                tmp.add(String.format("%s=%s,", "SURFACETEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("SURFACE"))) : doubleValue(dd.get("SURFACE"))));
            }
            if (tag.equals("MINTEMP") && doubleValue(dd.get("MINIMUM")) != 0) {
                tmp.add(String.format("%s=%s,", "MINTEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("MINIMUM"))) : doubleValue(dd.get("MINIMUM"))));
            }
            if (tag.equals("VISIBILITY") && doubleValue(dd.get("VISIBILITY")) != 0) {
                tmp.add(String.format("%s=%s,", "VISIBILITY", (unit == 1) ? Utilities.convertUnit_Feet_to_Meter(doubleValue(dd.get("VISIBILITY"))) : doubleValue(dd.get("VISIBILITY"))));
            }

            if (tag.equals("ALTITUDE") && doubleValue(dd.get("ALTITUDE")) != 0) {
                tmp.add(String.format("%s=%s,", "ALTITUDE", (unit == 1) ? Utilities.convertUnit_Feet_to_Meter(doubleValue(dd.get("ALTITUDE"))) : doubleValue(dd.get("ALTITUDE"))));
            }

            if (tag.equals("CURRENT") && CURRENTS != null && !TextUtils.isEmpty(CURRENTS.get("CURRENT"))) {
                String tmpStr = CURRENTS.get("CURRENT");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "CURRENT", tmpStr));
                }
            }

            // The *VAL readings copy the stored string, so "1.50" stays "1.50". They are never
            // unit-converted. Zero or unparsable values are omitted because doubleValue returns 0
            // for them.
            if (tag.equals("CURRENTVAL") && doubleValue(dd.get("CURRENTFT")) != 0) {
                tmp.add(String.format("%s=%s,", "CURRENTVAL", dd.get("CURRENTFT")));
            }

            if (tag.equals("SURGE") && SURGES != null && !TextUtils.isEmpty(SURGES.get("SURGE"))) {
                String tmpStr = SURGES.get("SURGE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SURGE", tmpStr));
                }
            }
            if (tag.equals("SURGEVAL") && doubleValue(dd.get("SURGEFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SURGEVAL", dd.get("SURGEFT")));
            }
            if (tag.equals("SWELL") && SWELLS != null && !TextUtils.isEmpty(SWELLS.get("SWELL"))) {
                String tmpStr = SWELLS.get("SWELL");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SWELL", tmpStr));
                }
            }
            if (tag.equals("SWELLVAL") && doubleValue(dd.get("SWELLFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SWELLVAL", dd.get("SWELLFT")));
            }

            if (tag.equals("SURF") && SURFS != null && !TextUtils.isEmpty(SURFS.get("SURF"))) {
                String tmpStr = SURFS.get("SURF");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SURF", tmpStr));
                }
            }
            if (tag.equals("SURFVAL") && doubleValue(dd.get("SURFFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SURFVAL", dd.get("SURFFT")));
            }

            if (tag.equals("TIDE") && TIDES != null && !TextUtils.isEmpty(TIDES.get("TIDE"))) {
                String tmpStr = TIDES.get("TIDE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "TIDE", tmpStr));
                }
            }
            if (tag.equals("TIDEVAL") && doubleValue(dd.get("TIDEFT")) != 0) {
                tmp.add(String.format("%s=%s,", "TIDEVAL", dd.get("TIDEFT")));
            }

            if (tag.equals("RESORT") && !TextUtils.isEmpty(dd.get("RESORT")) && !dd.get("RESORT").equals("---") && !dd.get("RESORT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "RESORT", dd.get("RESORT")));
            }

            if (tag.equals("OPERATOR") && !TextUtils.isEmpty(dd.get("OPERATOR")) && !dd.get("OPERATOR").equals("---") && !dd.get("OPERATOR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "OPERATOR", dd.get("OPERATOR")));
            }
            if (tag.equals("DIVEBOAT") && !TextUtils.isEmpty(dd.get("DIVEBOAT")) && !dd.get("DIVEBOAT").equals("---") && !dd.get("DIVEBOAT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "DIVEBOAT", dd.get("DIVEBOAT")));
            }
            // GPSMODEL repeats the dive's GPS value under a second name, with the same filtering
            // as GPS.
            if (tag.equals("GPSMODEL") && !TextUtils.isEmpty(dd.get("GPS")) && !dd.get("GPS").equals("---") && !dd.get("GPS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GPSMODEL", dd.get("GPS")));
            }

            // Types are taken in query order. For "Boat" and "Night" the loop builds
            // "Boat|Night|", and the trailing bar is cut before DIVETYPE=[Boat|Night], is added. A
            // dive with no types adds no field.
            if (tag.equals("DIVETYPE")) {
                String tmpStr = "";
                for (HashMap<String, String> DIVETYPES : DIVETYPESArray) {
                    tmpStr = String.format("%s%s|", tmpStr, DIVETYPES.get("TYPEDATA"));
                }
                if (tmpStr.length() != 0) {
                    // drop the trailing separator
                    tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                    tmp.add(String.format("%s=[%s],", "DIVETYPE", tmpStr));
                }
            }

            if (tag.equals("HIGHLIGHT") && !TextUtils.isEmpty(dd.get("HIGHLIGHT")) && !dd.get("HIGHLIGHT").equals("---") && !dd.get("HIGHLIGHT").equals("NONE")) {
                // Line breaks in free text are replaced with U+21B2, so the whole value stays on
                // the single tag line that insertValueIntoTag writes.
                tmp.add(String.format("%s=[%s],", "HIGHLIGHT", dd.get("HIGHLIGHT").replace("\n", "\u21b2")));
            }
            if (tag.equals("DIRECTIONS") && !TextUtils.isEmpty(dd.get("DIRECTION")) && !dd.get("DIRECTION").equals("---") && !dd.get("DIRECTION").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "DIRECTIONS", dd.get("DIRECTION").replace("\n", "\u21b2")));
            }

        }

        // Each lookup is cleared after the loop. The maps from queryDBWithOneRecord are never
        // null, so these calls are reached even when no row matched.
        DIVESITES.clear();
        LOCATIONS.clear();
        CURRENTS.clear();
        SURGES.clear();
        SWELLS.clear();
        SURFS.clear();

        TIDES.clear();
        DIVETYPESArray.clear();
        return tmp;
    }


    /**
     * Builds the GEAR sub-fields from the dive record's equipment columns and its accessory rows,
     * in ARR_GEAR order. Equipment names skip empty, "---" and "NONE" values. Weights are written
     * bare and are omitted when zero or unparsable. GEAR_UNITS=[...] is always added with the raw
     * UNITS value. exportZXU drops the final comma.
     */
    public ArrayList<String> convertTagGEAR_WithDivedata(HashMap<String, String> dd) {
        ArrayList<String> tmp = new ArrayList<String>();

        // Accessory rows joined to their names through accessorydata for this dive. They feed only
        // the ACCESSORIES field.
        ArrayList<HashMap<String, String>> ACCESSORYArray = queryDB(String.format("select * from accessory, accessorydata where accessory.accessoryid = accessorydata.id and accessory.diveid = %s", dd.get("DIVEID")));

        for (String tag : ARR_GEAR) {
            if (tag.equals("NAME") && !TextUtils.isEmpty(dd.get("GEAR")) && !dd.get("GEAR").equals("---") && !dd.get("GEAR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "NAME", dd.get("GEAR")));
            }

            // Weight values are copied exactly as stored, with no unit conversion.
            if (tag.equals("WEIGHTBELT") && doubleValue(dd.get("BELTWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "WEIGHTBELT", dd.get("BELTWEIGHT")));
            }
            if (tag.equals("INTERGRATEDWEIGHT") && doubleValue(dd.get("INTWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "INTERGRATEDWEIGHT", dd.get("INTWEIGHT")));
            }
            if (tag.equals("UNITS")) {
                tmp.add(String.format("GEAR_%s=[%s],", "UNITS", dd.get("UNITS")));
            }
            if (tag.equals("OTHERWEIGHT") && doubleValue(dd.get("OTHERWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "OTHERWEIGHT", dd.get("OTHERWEIGHT")));
            }

            //Equipment
            if (tag.equals("REGULATOR") && !TextUtils.isEmpty(dd.get("REGULATOR")) && !dd.get("REGULATOR").equals("---") && !dd.get("REGULATOR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "REGULATOR", dd.get("REGULATOR")));
            }
            if (tag.equals("ALT_AIR_SOURCE") && !TextUtils.isEmpty(dd.get("AIRSOURCE")) && !dd.get("AIRSOURCE").equals("---") && !dd.get("AIRSOURCE").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "ALT_AIR_SOURCE", dd.get("AIRSOURCE")));
            }
            if (tag.equals("BC") && !TextUtils.isEmpty(dd.get("BC")) && !dd.get("BC").equals("---") && !dd.get("BC").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "BC", dd.get("BC")));
            }
            if (tag.equals("GAUGES") && !TextUtils.isEmpty(dd.get("GAUGES")) && !dd.get("GAUGES").equals("---") && !dd.get("GAUGES").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GAUGES", dd.get("GAUGES")));
            }
            if (tag.equals("SUIT") && !TextUtils.isEmpty(dd.get("SUIT")) && !dd.get("SUIT").equals("---") && !dd.get("SUIT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "SUIT", dd.get("SUIT")));
            }
            if (tag.equals("BOOTS") && !TextUtils.isEmpty(dd.get("BOOTS")) && !dd.get("BOOTS").equals("---") && !dd.get("BOOTS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "BOOTS", dd.get("BOOTS")));
            }
            if (tag.equals("GLOVES") && !TextUtils.isEmpty(dd.get("GLOVES")) && !dd.get("GLOVES").equals("---") && !dd.get("GLOVES").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GLOVES", dd.get("GLOVES")));
            }
            if (tag.equals("HOOD") && !TextUtils.isEmpty(dd.get("HOOD")) && !dd.get("HOOD").equals("---") && !dd.get("HOOD").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "HOOD", dd.get("HOOD")));
            }
            if (tag.equals("MASK") && !TextUtils.isEmpty(dd.get("MASK")) && !dd.get("MASK").equals("---") && !dd.get("MASK").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "MASK", dd.get("MASK")));
            }
            if (tag.equals("SNORKEL") && !TextUtils.isEmpty(dd.get("SNORKEL")) && !dd.get("SNORKEL").equals("---") && !dd.get("SNORKEL").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "SNORKEL", dd.get("SNORKEL")));
            }
            if (tag.equals("FINS") && !TextUtils.isEmpty(dd.get("FINS")) && !dd.get("FINS").equals("---") && !dd.get("FINS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "FINS", dd.get("FINS")));
            }

            if (tag.equals("ACCESSORIES")) {
                String tmpStr = "";
                // accessories joined with "|", no separator after the last one
                for (int i = 0; i < ACCESSORYArray.size(); i++) {
                    HashMap<String, String> ACCESSORY = ACCESSORYArray.get(i);
                    // With three accessories a, b and c, indices 0 and 1 satisfy i <= size-2 and
                    // get a trailing '|'. Index 2 is the last and gets none, which gives "a|b|c".
                    // No accessories leaves tmpStr empty, and no field is written.
                    if (i <= ACCESSORYArray.size() - 2) {
                        tmpStr = String.format("%s%s|", tmpStr, ACCESSORY.get("ACCESSORY"));
                    } else if (i == ACCESSORYArray.size() - 1) {
                        tmpStr = String.format("%s%s", tmpStr, ACCESSORY.get("ACCESSORY"));
                    }
                }
                if (tmpStr.length() != 0) {
                    tmp.add(String.format("%s=[%s],", "ACCESSORIES", tmpStr));
                }
            }
        }

        // Only the accessory rows are cleared. The result list goes to the caller.
        ACCESSORYArray.clear();
        return tmp;
    }

    /**
     * Turns one stored settings record into comma-terminated TAG=value lines, using per-model and
     * per-unit rules for each tag.
     *
     * Builds the list of tag=value export lines for the requested tags from the
     * DC_SETTINGS record selected by {@code querry}.
     */
    public ArrayList<String> convertTagSETPOINTSforQuerry(String querry, ArrayList<String> arr, HashMap<String, String> dd,int option,int unit) {
        // The model id selects the per-model rules in EDT, the first three depth alarms, FREEEDT,
        // SRT, RDI, RTI, SSTOP and SSTIME. The unit parameter hides the unit field and is used
        // only by MAXDEPTH and UNITS. TURNPRESSURE, ENDPRESSURE, SSDEPTH and DSD read dd's UNITS
        // instead, and the FREEDEPTH tags read the settings row's own UNITS.
        int _modelId = intValue(dd.get("MODELID"));

        // Reads one settings row. When there is no row every lookup returns null, which this
        // class's intValue and doubleValue turn into 0. Most tags then write their zero default or
        // nothing at all.
        HashMap<String, String> DC_SETTINGS = queryDBWithOneRecord(querry);
        ArrayList<String> tmp = new ArrayList<>();
        // Tags are handled in the order of the caller's list, so the output follows the per-model
        // list from loadSetpointPlist. A tag with no branch below, or a stored value outside a
        // switch's cases, adds nothing.
        for (String tag : arr) {


            // Stored values other than 0 or 1 match no case and write no HOUR entry.
            if (tag.equals("HOUR")) {
                switch (Utilities.intValue(DC_SETTINGS.get("HOUR"))) {
                    case 0:  // 12
                        tmp.add("HOUR=12,");
                        break;
                    case 1:  // 24
                        tmp.add("HOUR=24,");
                        break;
                }
            }

            // The date order comes from the DATES column. Only 0 and 1 write an entry.
            if (tag.equals("DATE")) {
                switch (Utilities.intValue(DC_SETTINGS.get("DATES"))) {
                    case 0:  // MMDDYYYY
                        tmp.add("DATE=MMDDYYYY,");
                        break;
                    case 1:  // DDMMYYYY
                        tmp.add("DATE=DDMMYYYY,");
                        break;
                }
            }

            if(tag.equals("DUALTIME")) {
            }
            // MAINTIME is taken from the RESERVED3 column and written only for 0 or 1.
            if (tag.equals("MAINTIME")) {
                switch (Utilities.intValue(DC_SETTINGS.get("RESERVED3"))) {
                    case 0:
                        tmp.add("MAINTIME=0,");
                        break;
                    case 1:
                        tmp.add("MAINTIME=1,");
                        break;
                }
            }
            // ALTTIME is always written, using Java's double-to-text form, so a stored 2 appears
            // as ALTTIME=2.0.
            if (tag.equals("ALTTIME"))
                tmp.add(String.format("ALTTIME=%s,", Utilities.doubleValue(DC_SETTINGS.get("ALTTIME"))));

            // When DATATYPE/16 is 4 (DATATYPE 64 to 79), AUDIBLE uses the F_AUDIBLE column
            // directly. Any other dive type uses Utilities.Inverse of AUDIBLEALARM. Both values
            // then pass through Utilities.boolString.
            if (tag.equals("AUDIBLE"))
                if (intValue(dd.get("DATATYPE")) / 16 == 4)
                    tmp.add(String.format("AUDIBLE=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("F_AUDIBLE")))));
                else
                    tmp.add(String.format("AUDIBLE=%s,", Utilities.boolString(Utilities.Inverse(intValue(DC_SETTINGS.get("AUDIBLEALARM"))))));

            if (tag.equals("MAXDEPTHON")) {
            }

            // Only a positive stored depth is written. With unit 0 it is written as stored. Any
            // other unit, including -1, passes it through convertUnit_Feet_to_Meter first. For
            // example, unit 0 and a stored 130 give MAXDEPTH=130.0.
            if (tag.equals("MAXDEPTH"))
                if (Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH")) > 0) {
                    double maxdepth;
                    if (unit == 0)
                        maxdepth = Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH"));
                    else
                        maxdepth = Utilities.convertUnit_Feet_to_Meter(Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH")));
                    tmp.add(String.format("MAXDEPTH=%s,", maxdepth));
                }

            if (tag.equals("EDTON")) {
            }

            // EDT is capped at 180, so a stored 240 is treated as 180. For the seven listed models
            // it is forced to 0 and still written as EDT=0.0. C_PROPLUS3 and C_AMPHOS are the
            // exception: they keep the value only when bit 1 of ALLFLAG is set. ALLFLAG 6 gives (6
            // & 2) / 2 = 1 and keeps it, while ALLFLAG 4 gives 0 and zeroes it. A stored value of
            // 0 or less writes nothing.
            if (tag.equals("EDT")) {
                double _edt = Utilities.doubleValue(DC_SETTINGS.get("EDT"));
                int _allFlag = Utilities.intValue(DC_SETTINGS.get("ALLFLAG"));
                if (_edt > 180)
                    _edt = 180;
                if (_edt > 0) {
                    if (_modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO20 || _modelId == AppConstants.C_VEO30 || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_PROPLUS3 || _modelId == AppConstants.C_AMPHOS) {
                        if (_modelId == AppConstants.C_PROPLUS3 || _modelId == AppConstants.C_AMPHOS) {
                            int edtOn = (_allFlag & 2) / 2;
                            if (edtOn == 0)
                                _edt = 0;
                        } else
                            _edt = 0;
                    }
                    tmp.add(String.format("EDT=%s,", _edt));
                }
            }

            // DTRON is Y only when DTRALARM parses to exactly 1. Any other value, and an empty
            // column, give N.
            if (tag.equals("DTRON"))
                if (!TextUtils.isEmpty(DC_SETTINGS.get("DTRALARM"))) {
                    if (doubleValue(DC_SETTINGS.get("DTRALARM")) == 1)
                        tmp.add("DTRON=Y,");
                    else
                        tmp.add("DTRON=N,");
                } else {
                    tmp.add("DTRON=N,");
                }

            if (tag.equals("DTR"))
                if(Utilities.doubleValue(DC_SETTINGS.get("DTR")) > 0)
                    tmp.add(String.format("DTR=%s,",Utilities.doubleValue(DC_SETTINGS.get("DTR"))));

            // MAXTLBGON is Y when NORMALARM is 1, N for any other non-empty value, and B when the
            // column is empty or null.
            if (tag.equals("MAXTLBGON"))
                if (!TextUtils.isEmpty(DC_SETTINGS.get("NORMALARM"))) {
                    if (Utilities.doubleValue(DC_SETTINGS.get("NORMALARM")) == 1)
                        tmp.add("MAXTLBGON=Y,");
                    else
                        tmp.add("MAXTLBGON=N,");
                } else {
                    tmp.add("MAXTLBGON=B,");
                }

            // The MAXTLBG value comes from the MAXNIBG column and is written only when it is
            // positive.
            if (tag.equals("MAXTLBG"))
                if (Utilities.doubleValue(DC_SETTINGS.get("MAXNIBG")) > 0)
                    tmp.add(String.format("MAXTLBG=%s,", Utilities.doubleValue(DC_SETTINGS.get("MAXNIBG"))));

            if (tag.equals("MAXPO2ON")) {
            }

            // MAXPO2 is written with two decimals in the default locale, so a stored 1.4 becomes
            // MAXPO2=1.40. Zero or negative values are omitted.
            if(tag.equals("MAXPO2"))
                if((Utilities.doubleValue(DC_SETTINGS.get("PO2")))>0)
                    tmp.add(String.format("MAXPO2=%.2f,",Utilities.doubleValue(DC_SETTINGS.get("PO2"))));

            if (tag.equals("ATRON")) {
            }

            // ATR comes from the MAXATRBG column and is written only when it is positive.
            if (tag.equals("ATR"))
                if(Utilities.doubleValue(DC_SETTINGS.get("MAXATRBG"))>0)
                   tmp.add(String.format("ATR=%s,",Utilities.doubleValue(DC_SETTINGS.get("MAXATRBG"))));

            if (tag.equals("TURNPRESSUREON")) {
            }

            // Turn pressure follows the dive record's UNITS, not the unit parameter. A value of 0
            // reads TURNPSI, 1 reads TURNPSI_M, and any other value writes nothing. Each is
            // written as a whole number, and only when it is above 0.
            if (tag.equals("TURNPRESSURE"))
                switch (Utilities.intValue(dd.get("UNITS"))) {
                    case 0:  // Imperial
                        if (Utilities.intValue(DC_SETTINGS.get("TURNPSI")) > 0){
                            tmp.add(String.format("TURNPRESSURE=%s,", Utilities.intValue(DC_SETTINGS.get("TURNPSI"))));
                        }
                        break;
                    case 1: // Metric
                        // queryDBWithOneRecord stores its keys upper-cased, as ENDPSI_M below.
                        if(doubleValue(DC_SETTINGS.get("TURNPSI_M"))>0)
                            tmp.add(String.format("TURNPRESSURE=%d,",Utilities.intValue(DC_SETTINGS.get("TURNPSI_M"))));
                        break;
                }

            if (tag.equals("ENDPRESSUREON")) {
            }

            // Follows the same unit rule as TURNPRESSURE, reading ENDPSI for 0 and ENDPSI_M for 1.
            if(tag.equals("ENDPRESSURE"))
                switch (Utilities.intValue(dd.get("UNITS"))) {
                    case 0:  // Imperial
                        if (Utilities.intValue(DC_SETTINGS.get("ENDPSI")) > 0)
                            tmp.add(String.format("ENDPRESSURE=%s,", Utilities.intValue(DC_SETTINGS.get("ENDPSI"))));   // Imperial
                        break;
                    case 1: // Metric
                        if(Utilities.intValue(DC_SETTINGS.get("ENDPSI_M"))>0)
                            tmp.add(String.format("ENDPRESSURE=%s,",Utilities.intValue(DC_SETTINGS.get("ENDPSI_M")))); // metric
                        break;
                }

            // Read from the settings row on each tag iteration. The FREEDEPTH and TFREEDEPTH
            // branches switch on it, so their depths come from the column set that matches how the
            // settings were stored, whatever the unit parameter is.
            int unitOfDC_SETTINGS = Utilities.intValue(DC_SETTINGS.get("UNITS")); //0 for imperial 1 for metric

            // For C_OCi the alarm flag and depths come from the DD_ALARMn and MAXDDn columns
            // instead of DEPTHnALARM and MAXDEPTHn. The same swap is repeated for alarms 2 and 3
            // below. Alarms 4 to 6 have no swap.
            if(tag.equals("FREEDEPTH1ON")){
                int _depth1Alarm = intValue(DC_SETTINGS.get("DEPTH1ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth1Alarm = intValue(DC_SETTINGS.get("DD_ALARM1"));
                }
                tmp.add(String.format("FREEDEPTH1ON=%s,", Utilities.boolString(_depth1Alarm)));
            }

            // FREEDEPTH1 is written only when its alarm flag is exactly 1 and the depth is
            // positive. The depth is read through intValue, so a stored "60.5" parses to 0 and is
            // skipped.
            if(tag.equals("FREEDEPTH1")){
                int _depth1Alarm = intValue(DC_SETTINGS.get("DEPTH1ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth1Alarm = intValue(DC_SETTINGS.get("DD_ALARM1"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth1 = intValue(DC_SETTINGS.get("MAXDEPTH1"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth1 = intValue(DC_SETTINGS.get("MAXDD1"));
                        }
                        if(_maxdepth1>0&&_depth1Alarm == 1)
                            tmp.add(String.format("FREEDEPTH1=%s,",_maxdepth1));
                        break;
                    case 1:
                        int _maxdepth1_m = intValue(DC_SETTINGS.get("MAXDEPTH1_M"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth1_m = intValue(DC_SETTINGS.get("MAXDD1_M"));
                        }
                        if(_maxdepth1_m>0&&_depth1Alarm== 1)
                            tmp.add(String.format("FREEDEPTH1=%s,",_maxdepth1_m));
                        break;
                }
            }

            // BEEPS holds '|'-separated beep counts, and NUMBEEPn writes entry n. With "2|3|1",
            // NUMBEEP1 writes 2 and NUMBEEP2 writes 3. A string with fewer than n parts writes
            // nothing for that alarm. All six NUMBEEP and REPEAT tags follow this pattern, and
            // REPEATn reads BEEP_REPEAT.
            if(tag.equals("NUMBEEP1")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    // split takes a regular expression, so the bar must be escaped. An unescaped
                    // "|" would match the empty string and split between every character.
                    String [] tmpArr = beepString.split("\\|");
                    int element = 1;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP1=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT1")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 1;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT1=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH2ON")){
                int _depth2Alarm = intValue(DC_SETTINGS.get("DEPTH2ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth2Alarm = intValue(DC_SETTINGS.get("DD_ALARM2"));
                }
                tmp.add(String.format("FREEDEPTH2ON=%s,", Utilities.boolString(_depth2Alarm)));
            }
            if(tag.equals("FREEDEPTH2")){
                int _depth2Alarm = intValue(DC_SETTINGS.get("DEPTH2ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth2Alarm = intValue(DC_SETTINGS.get("DD_ALARM2"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth2 = intValue(DC_SETTINGS.get("MAXDEPTH2"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth2 = intValue(DC_SETTINGS.get("MAXDD2"));
                        }
                        if(_maxdepth2>0&&_depth2Alarm == 1)
                            tmp.add(String.format("FREEDEPTH2=%s,",_maxdepth2));
                        break;
                    case 1:
                        int _maxdepth2_m = intValue(DC_SETTINGS.get("MAXDEPTH2_M"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth2_m = intValue(DC_SETTINGS.get("MAXDD2_M"));
                        }
                        if(_maxdepth2_m>0&&_depth2Alarm == 1)
                            tmp.add(String.format("FREEDEPTH2=%s,",_maxdepth2_m));
                        break;
                }
            }

            if(tag.equals("NUMBEEP2")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 2;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP2=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT2")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 2;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT2=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH3ON")){
                int _depth3Alarm = intValue(DC_SETTINGS.get("DEPTH3ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth3Alarm = intValue(DC_SETTINGS.get("DD_ALARM3"));
                }
                tmp.add(String.format("FREEDEPTH3ON=%s,", Utilities.boolString(_depth3Alarm)));
            }
            if(tag.equals("FREEDEPTH3")){
                int _depth3Alarm = intValue(DC_SETTINGS.get("DEPTH3ALARM"));
                if (_modelId == AppConstants.C_OCi) {
                    _depth3Alarm = intValue(DC_SETTINGS.get("DD_ALARM3"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth3 = intValue(DC_SETTINGS.get("MAXDEPTH3"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth3 = intValue(DC_SETTINGS.get("MAXDD3"));
                        }
                        if(_maxdepth3>0&&_depth3Alarm == 1)
                            tmp.add(String.format("FREEDEPTH3=%s,",_maxdepth3));
                        break;
                    case 1:
                        int _maxdepth3_m = intValue(DC_SETTINGS.get("MAXDEPTH3_M"));
                        if (_modelId == AppConstants.C_OCi) {
                            _maxdepth3_m = intValue(DC_SETTINGS.get("MAXDD3_M"));
                        }
                        if(_maxdepth3_m>0&&_depth3Alarm == 1)
                            tmp.add(String.format("FREEDEPTH3=%s,",_maxdepth3_m));
                        break;
                }
            }

            if(tag.equals("NUMBEEP3")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 3;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP3=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT3")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 3;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT3=%s,",tmpArr[element - 1]));
                }
            }

            // Alarms 4 to 6 read DEPTHnALARM and MAXDEPTHn, or the _M variants, for every model,
            // with no C_OCi swap. The depth must be positive and the alarm flag exactly 1.
            if(tag.equals("FREEDEPTH4ON"))
                tmp.add(String.format("FREEDEPTH4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH4ALARM")))));
            if(tag.equals("FREEDEPTH4")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH4"))>0&&intValue(DC_SETTINGS.get("DEPTH4ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH4=%s,", intValue(DC_SETTINGS.get("MAXDEPTH4"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH4_M"))>0&&intValue(DC_SETTINGS.get("DEPTH4ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH4=%s,",intValue(DC_SETTINGS.get("MAXDEPTH4_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP4")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 4;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP4=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT4")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 4;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT4=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH5ON"))
                tmp.add(String.format("FREEDEPTH5ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH5ALARM")))));
            if(tag.equals("FREEDEPTH5")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH5"))>0&&intValue(DC_SETTINGS.get("DEPTH5ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH5=%s,", intValue(DC_SETTINGS.get("MAXDEPTH5"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH5_M"))>0&&intValue(DC_SETTINGS.get("DEPTH5ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH5=%s,",intValue(DC_SETTINGS.get("MAXDEPTH5_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP5")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 5;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP5=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT5")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 5;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT5=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH6ON"))
                tmp.add(String.format("FREEDEPTH6ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH6ALARM")))));
            if(tag.equals("FREEDEPTH6")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH6"))>0&&intValue(DC_SETTINGS.get("DEPTH6ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH6=%s,", intValue(DC_SETTINGS.get("MAXDEPTH6"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH6_M"))>0&&intValue(DC_SETTINGS.get("DEPTH6ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH6=%s,",intValue(DC_SETTINGS.get("MAXDEPTH6_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP6")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 6;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP6=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT6")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 6;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT6=%s,",tmpArr[element - 1]));
                }
            }

            // FREEEDTON reads the EDTALARM flag.
            if(tag.equals("FREEEDTON"))
                tmp.add(String.format("FREEEDTON=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("EDTALARM")))));
            // FREEEDT is written only for C_F10, C_MUNDIAL and C_OCi, and only when EDT is
            // positive and EDTALARM is 1. The stored seconds become MMSS, so 150 gives minutes 2
            // and seconds 30, written FREEEDT=0230.
            if(tag.equals("FREEEDT"))
                if(_modelId == AppConstants.C_F10 || _modelId == AppConstants.C_MUNDIAL || _modelId == AppConstants.C_OCi){
                    if(intValue(DC_SETTINGS.get("EDT")) > 0 && intValue(DC_SETTINGS.get("EDTALARM")) == 1){
                        int edt = intValue(DC_SETTINGS.get("EDT"));
                        int second = edt % 60;
                        int minutes = edt / 60;
                        tmp.add(String.format("FREEEDT=%02d%02d,",minutes,second));
                    }
                }

            // SRTON reads the SRTALARM flag.
            if(tag.equals("SRTON"))
                tmp.add(String.format("SRTON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("SRTALARM")))));
            // C_F11 and C_OCi always write SRT. Other models write it only when SRTALARM is above
            // 0. The value is the RESERVED5 column formatted by
            // Utilities.timeFormattedWithSeconds2.
            if(tag.equals("SRT"))
                if(_modelId == AppConstants.C_F11 || _modelId == AppConstants.C_OCi)
                    tmp.add(String.format("SRT=%s,",Utilities.timeFormattedWithSeconds2(intValue(DC_SETTINGS.get("RESERVED5")))));
                else{
                    if(intValue(DC_SETTINGS.get("SRTALARM")) > 0){
                        tmp.add(String.format("SRT=%s,",Utilities.timeFormattedWithSeconds2(intValue(DC_SETTINGS.get("RESERVED5")))));
                    }
                }

            if(tag.equals("RDION"))
                tmp.add(String.format("RDION=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("RDIALARM")))));
            // RDI is written only when RDIALARM is above 0, for every model. The RESERVED4 text is
            // copied as it is, or 0 is written when that column is empty.
            if(tag.equals("RDI")){
                if(_modelId == AppConstants.C_F11 || _modelId == AppConstants.C_OCi){
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0){
                        String reserved4 = DC_SETTINGS.get("RESERVED4");
                        if(!TextUtils.isEmpty(reserved4))
                            tmp.add(String.format("RDI=%s,",reserved4));
                        else
                            tmp.add(String.format("RDI=0,"));
                    }
                }
                else{
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0){
                        String reserved4 = DC_SETTINGS.get("RESERVED4");
                        if(!TextUtils.isEmpty(reserved4))
                            tmp.add(String.format("RDI=%s,",reserved4));
                        else
                            tmp.add(String.format("RDI=0,"));
                    }
                }
            }


            if(tag.equals("RTION"))
                tmp.add(String.format("RTION=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("RTIALARM")))));
            // RTI turns the seconds in the RTI column into MMSS, so 605 gives minutes 10 and
            // seconds 5, written RTI=1005. C_F11 and C_OCi always write it. Other models write it
            // only when RDIALARM is above 0.
            if(tag.equals("RTI")){
                int rti = intValue(DC_SETTINGS.get("RTI"));
                int second = rti % 60;
                int minutes = rti / 60;
                if(_modelId == AppConstants.C_F11 || _modelId == AppConstants.C_OCi){
                    tmp.add(String.format("RTI=%02d%02d,",minutes,second));
                }
                else{
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0)
                        tmp.add(String.format("RTI=%02d%02d,",minutes,second));
                }
            }

            // UNITS writes the unit argument, which BREAK_DOWN passes from the unit field set in
            // exportZXU.
            if(tag.equals("UNITS"))
                tmp.add(String.format("UNITS=%d,",unit));

            // WET and WATERTYPE both come from the WATER column: WET through Utilities.boolString,
            // and WATERTYPE as the raw 0 or 1.
            if(tag.equals("WET"))
                tmp.add(String.format("WET=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("WATER")))));


            if(tag.equals("AUTOGLO"))
                tmp.add(String.format("AUTOGLO=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("AUTOGLO")))));

            if (tag.equals("WATERTYPE")) {
                switch (intValue(DC_SETTINGS.get("WATER"))) {
                    case 0:
                        tmp.add("WATERTYPE=0,");
                        break;
                    case 1:
                        tmp.add("WATERTYPE=1,");
                        break;
                }
            }

            if(tag.equals("FO2DEFAULT")){
                tmp.add(String.format("FO2DEFAULT=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("FO2")))));
            }

            if(tag.equals("DEEPSTOP"))
                tmp.add(String.format("DEEPSTOP=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEEPSTOP")))));

            if(tag.equals("CONSERVE"))
                tmp.add(String.format("CONSERVE=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("CONSERVE")))));

            // ALGORITHM comes from the NDL column and is written only for 0, 1 or 2.
            if(tag.equals("ALGORITHM"))
                switch (intValue(DC_SETTINGS.get("NDL"))){
                    case 0:
                        tmp.add("ALGORITHM=0,");
                        break;
                    case 1:
                        tmp.add("ALGORITHM=1,");
                        break;
                    case 2:
                        tmp.add("ALGORITHM=2,");
                        break;
                }


            // SSTOP starts at 0. It stays 0 for any model outside the long list, for a SAFETYTIME
            // of 0, and for C_OCi with 1. Otherwise C_AMPHOS and C_AMPHOSAIR give 1. C_VT4 and the
            // C_A300 models give 1 when SAFETYTIME % 16 is 0, else 2. The other five models in
            // that nine-model group give 2 for 255, else 1. C_PROPLUS3 gives 1 for 1, else 2.
            // Remaining listed models give 2.
            if(tag.equals("SSTOP")){
                int _safetyTime = intValue(DC_SETTINGS.get("SAFETYTIME"));
                int tmpValue = 0;
                if (_modelId == AppConstants.C_OCS || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO20 ||
                            _modelId == AppConstants.C_VEO30 || _modelId == AppConstants.C_OC1 || _modelId == AppConstants.C_VT3 || _modelId == AppConstants.C_ATOM20 ||
                            _modelId == AppConstants.C_GEO || _modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_GRANDE || _modelId == AppConstants.C_VOYAGER_2G ||
                            _modelId == 6877 || _modelId == AppConstants.C_ELEMENT2 || _modelId == AppConstants.C_ZEN || _modelId == AppConstants.C_ZENAIR ||
                            _modelId == AppConstants.C_A300AI || _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT || _modelId == AppConstants.C_MANTA ||
                            _modelId == AppConstants.C_EPIC || _modelId == AppConstants.C_ELITET3 ||_modelId == AppConstants.C_PROPLUS3 || _modelId == AppConstants.C_AMPHOS
                            ||_modelId == AppConstants.C_AMPHOSAIR || _modelId == AppConstants.C_OCi   ) {
                    int allflag = intValue(String.format("%s", DC_SETTINGS.get("ALLFLAG")));
                    if(_modelId == AppConstants.C_PROPLUS3){
                        int gTimer = (allflag & 64) / 64;
                        if(gTimer != 0){
                            if (_modelId == AppConstants.C_OCS || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO30 ||
                                    _modelId == AppConstants.C_VEO20 || _modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_A300AI ||
                                    _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT) {
                                if (_modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_A300AI || _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT) {
                                    switch (_safetyTime % 16) {
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (_safetyTime) {
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                if(_modelId == AppConstants.C_PROPLUS3){
                                    switch (_safetyTime){
                                        default:
                                            break;
                                    }
                                }
                                else if(_modelId != AppConstants.C_OCi) {
                                    switch (_safetyTime) {
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // C_OCi gives 2 when bit 16 is set without bit 32, and 1 otherwise. Worked
                    // cases: C_VT4 with 32 gives 32 % 16 = 0, so SSTOP=1. C_OCi with 17 has bit 16
                    // but not bit 32, so SSTOP=2. C_OCi with 49 has both bits, so SSTOP=1.
                    if (_safetyTime != 0 && (_modelId != AppConstants.C_OCi || _safetyTime > 1)) {
                        if (_safetyTime != 0 && (_modelId == AppConstants.C_AMPHOS || _modelId == AppConstants.C_AMPHOSAIR))tmpValue = 1;
                        else {
                            if (_modelId == AppConstants.C_OCS || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO30 ||
                                    _modelId == AppConstants.C_VEO20 || _modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_A300AI ||
                                    _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT) {
                                if ((_modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_A300AI || _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT)) {

                                    switch (_safetyTime % 16) {
                                        case 0:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                } else {

                                    switch (_safetyTime) {
                                        case 0:
                                            tmpValue = 0;
                                            break;
                                        case 255:
                                            tmpValue = 2;
                                            break;
                                        default:
                                            tmpValue = 1;
                                            break;
                                    }
                                }
                            } else {
                                if(_modelId == AppConstants.C_PROPLUS3){
                                    switch (_safetyTime){
                                        case 1:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                }
                                else if(_modelId == AppConstants.C_OCi){
                                    //0 is always off
                                    if((_safetyTime & 16) == 16 && (_safetyTime & 48) != 48){
                                        tmpValue = 2;
                                    }
                                    else
                                        tmpValue = 1;
                                }
                                else {
                                    switch (_safetyTime) {
                                        case 0:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                // SSTOP is written whenever the list contains the tag, including the value 0.
                tmp.add(String.format("SSTOP=%s,", tmpValue));
            }
            // SSTIME is written only for models in its list and a non-zero SAFETYTIME. C_VT4, the
            // C_A300 models and C_OCi write 3 when SAFETYTIME % 16 is 0, else 5. C_OCS, C_GEO20,
            // C_VEO20, C_VEO30 and C_ATOM30 write 255 for 255, else 5. The other listed models
            // write 3 for 1, else 5. For example, C_A300 with 48 gives 48 % 16 = 0, so SSTIME=3.
            if(tag.equals("SSTIME")) {
                int _safetyTime = intValue(DC_SETTINGS.get("SAFETYTIME"));
                if (_modelId == AppConstants.C_OCS || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO20 ||
                        _modelId == AppConstants.C_VEO30 || _modelId == AppConstants.C_OC1 || _modelId == AppConstants.C_VT3 || _modelId == AppConstants.C_ATOM20 ||
                        _modelId == AppConstants.C_GEO || _modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_GRANDE || _modelId == AppConstants.C_VOYAGER_2G ||
                        _modelId == 6877 || _modelId == AppConstants.C_ELEMENT2 || _modelId == AppConstants.C_ZEN || _modelId == AppConstants.C_ZENAIR ||
                        _modelId == AppConstants.C_A300AI || _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT || _modelId == AppConstants.C_MANTA ||
                        _modelId == AppConstants.C_EPIC || _modelId == AppConstants.C_ELITET3 || _modelId == AppConstants.C_OCi ) {
                    if(_safetyTime != 0) {
                        if (_modelId == AppConstants.C_OCS || _modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_GEO20 || _modelId == AppConstants.C_VEO30 ||
                                _modelId == AppConstants.C_VEO20 || _modelId == AppConstants.C_ATOM30 || _modelId == AppConstants.C_A300AI ||
                                _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT || _modelId == AppConstants.C_OCi) {
                            if ((_modelId == AppConstants.C_VT4 || _modelId == AppConstants.C_A300AI || _modelId == AppConstants.C_A300 || _modelId == AppConstants.C_A300XT || _modelId == AppConstants.C_OCi)) {
                                switch (_safetyTime % 16) {
                                    case 0:
                                        tmp.add("SSTIME=3,");
                                        break;
                                    default:
                                        tmp.add("SSTIME=5,");
                                        break;
                                }
                            } else {
                                switch (_safetyTime) {
                                    case 0:
                                        tmp.add("SSTIME=3,");
                                        break;
                                    case 255:
                                        tmp.add("SSTIME=255,");
                                        break;
                                    default:
                                        tmp.add("SSTIME=5,");
                                        break;
                                }
                            }
                        } else {
                            switch (_safetyTime) {
                                case 1:
                                    tmp.add("SSTIME=3,");
                                    break;
                                default:
                                    tmp.add("SSTIME=5,");
                                    break;
                            }
                        }
                    }
                }
            }
            // The safety stop depth follows dd's UNITS. For 0, the stored code 0, 1 or 2 maps to
            // 10, 15 or 20. Any code outside 0..2 is first reset to 0, so it also writes 10. For
            // 1, a positive metric depth is written as a double, for example SSDEPTH=3.0. Other
            // unit values write nothing.
            if(tag.equals("SSDEPTH")){
                switch (intValue(dd.get("UNITS"))){
                    case 0:
                        int SafetyDepth = intValue(DC_SETTINGS.get("SAFETYDEPTH"));
                        if(SafetyDepth>2||SafetyDepth<0)
                            SafetyDepth=0;
                        switch (SafetyDepth){
                            case 0:
                                tmp.add("SSDEPTH=10,");
                                break;
                            case 1:
                                tmp.add("SSDEPTH=15,");
                                break;
                            case 2:
                                tmp.add("SSDEPTH=20,");
                                break;
                            default:
                                tmp.add(String.format("SSDEPTH=%s,",intValue(DC_SETTINGS.get("SAFETYDEPTH"))));
                                break;
                        }
                        break;
                    case 1:
                        double safetyDepthM = doubleValue(DC_SETTINGS.get("SAFETYDEPTH_M"));
                        if(safetyDepthM > 0)
                            tmp.add(String.format("SSDEPTH=%s,",doubleValue(DC_SETTINGS.get("SAFETYDEPTH_M"))));
                        break;
                }
            }

            // BLDURATION writes the BACKLIGHT column only when it is positive.
            if(tag.equals("BLDURATION")){
                if(intValue(DC_SETTINGS.get("BACKLIGHT")) > 0)
                    tmp.add(String.format("BLDURATION=%s,",intValue(DC_SETTINGS.get("BACKLIGHT"))));
            }

            // maps the stored backlight level onto a percentage step
            if(tag.equals("BLLEVEL")){
                // The level comes from the RESERVED1 column and snaps to a step. Below 5 gives 5,
                // 26 to 50 gives 50, 51 to 75 gives 75, and above 75 gives 100. Levels 5 to 25
                // match none of these ranges and keep 0. So 40 writes BLLEVEL=50, and 10 writes
                // BLLEVEL=0.
                int backLiteLevel = intValue(DC_SETTINGS.get("RESERVED1"));
                int percent = 0;
                if(backLiteLevel<5)
                    percent = 5;
                if(backLiteLevel<=50 && backLiteLevel>25)
                    percent = 50;
                if(backLiteLevel<=75 && backLiteLevel>50)
                    percent = 75;
                if(backLiteLevel>75)
                    percent = 100;
                tmp.add(String.format("BLLEVEL=%s,",percent));
            }

            if(tag.equals("SAMPLE"))
                tmp.add(String.format("SAMPLE=%s,",intValue(DC_SETTINGS.get("DIVESAMPLE"))));

            // DSD uses DSDFT when dd's UNITS is 0 and DSDM when it is 1. It is written only when
            // positive.
            if(tag.equals("DSD")){
                switch (intValue(dd.get("UNITS"))){
                    case 0:
                        if(intValue(DC_SETTINGS.get("DSDFT")) > 0)
                            tmp.add(String.format("DSD=%s,",intValue(DC_SETTINGS.get("DSDFT"))));
                        break;
                    case 1:
                        if(intValue(DC_SETTINGS.get("DSDM")) > 0)
                            tmp.add(String.format("DSD=%s,",intValue(DC_SETTINGS.get("DSDM"))));
                        break;
                }
            }

            // BDSI reads the same RESERVED1 column as BLLEVEL, here as seconds turned into MMSS.
            // So 90 gives minutes 1 and seconds 30, written BDSI=0130.
            if(tag.equals("BDSI")){
                if(intValue(DC_SETTINGS.get("RESERVED1")) > 0){
                    int bdsi = intValue(DC_SETTINGS.get("RESERVED1"));
                    int second = bdsi % 60;
                    int minutes = bdsi / 60;
                    tmp.add(String.format("BDSI=%02d%02d,",minutes,second));
                }
            }

            // FREECDT formats the SCDT seconds in the same MMSS way, and only when they are
            // positive.
            if(tag.equals("FREECDT")){
                if(intValue(DC_SETTINGS.get("SCDT")) > 0){
                    int scdt = intValue(DC_SETTINGS.get("SCDT"));
                    int second = scdt % 60;
                    int minutes = scdt / 60;
                    tmp.add(String.format("FREECDT=%02d%02d,",minutes,second));
                }
            }

            // ALLFLAG copies the raw column text. With no settings row, String.format writes
            // ALLFLAG=null.
            if(tag.equals("ALLFLAG")){
                tmp.add(String.format("ALLFLAG=%s,",DC_SETTINGS.get("ALLFLAG")));
            }

                // Tank and tank-side alarm tags are produced only when option is 1. The call in
                // BREAK_DOWN passes 0, so for that call these list entries add nothing.
                if(option == 1){
                    if(tag.equals("TMT1ON"))
                        tmp.add(String.format("TMT1ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK1ON")))));
                    // TMTnID is written only when the tank is switched on (TANKnON is 1) and its
                    // id is positive. The id goes through Utilities.boolString, like the on flags.
                    if(tag.equals("TMT1ID")){
                        if(intValue(DC_SETTINGS.get("TID1")) > 0 && intValue(DC_SETTINGS.get("TANK1ON")) == 1)
                            tmp.add(String.format("TMT1ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID1")))));
                    }
                    if(tag.equals("TMT2ON"))
                        tmp.add(String.format("TMT2ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK2ON")))));
                    if(tag.equals("TMT2ID")){
                        if(intValue(DC_SETTINGS.get("TID2")) > 0 && intValue(DC_SETTINGS.get("TANK2ON")) == 1)
                            tmp.add(String.format("TMT2ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID2")))));
                    }
                    if(tag.equals("TMT3ON"))
                        tmp.add(String.format("TMT3ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK3ON")))));
                    if(tag.equals("TMT3ID")){
                        if(intValue(DC_SETTINGS.get("TID3")) > 0 && intValue(DC_SETTINGS.get("TANK3ON")) == 1)
                            tmp.add(String.format("TMT3ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID3")))));
                    }
                    if(tag.equals("TMT4ON"))
                        tmp.add(String.format("TMT4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK4ON")))));
                    if(tag.equals("TMT4ID")){
                        if(intValue(DC_SETTINGS.get("TID4")) > 0 && intValue(DC_SETTINGS.get("TANK4ON")) == 1)
                            tmp.add(String.format("TMT4ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID4")))));
                    }

                    // The TFREEDEPTH branches use the fixed DEPTHnALARM and MAXDEPTHn columns and
                    // the settings row's own unit. They pass the depth through
                    // Utilities.boolString, and unlike FREEDEPTH they write it regardless of the
                    // alarm flag.
                    if(tag.equals("TFREEDEPTH1ON"))
                        tmp.add(String.format("TFREEDEPTH1ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH1ALARM")))));
                    if(tag.equals("TFREEDEPTH1")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH1"))>0)
                                    tmp.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH1")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH1_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH1=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH1_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREEDEPTH2ON"))
                        tmp.add(String.format("TFREEDEPTH2ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH2ALARM")))));
                    if(tag.equals("TFREEDEPTH2")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH2"))>0)
                                    tmp.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH2")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH2_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH2=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH2_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH3ON"))
                        tmp.add(String.format("TFREEDEPTH3ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH3ALARM")))));
                    if(tag.equals("TFREEDEPTH3")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH3"))>0)
                                    tmp.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH3")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH3_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH3=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH3_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH4ON"))
                        tmp.add(String.format("TFREEDEPTH4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH4ALARM")))));
                    if(tag.equals("TFREEDEPTH4")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(intValue(DC_SETTINGS.get("MAXDEPTH4"))>0)
                                    tmp.add(String.format("TFREEDEPTH4=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH4")))));
                                break;
                            case 1:
                                if(intValue(DC_SETTINGS.get("MAXDEPTH4_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH4=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH4_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREEDEPTH5ON"))
                        tmp.add(String.format("TFREEDEPTH5ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH5ALARM")))));
                    if(tag.equals("TFREEDEPTH5")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH5"))>0)
                                    tmp.add(String.format("TFREEDEPTH5=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH5")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH5_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH5=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH5_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH6ON"))
                        tmp.add(String.format("TFREEDEPTH6ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH6ALARM")))));
                    if(tag.equals("TFREEDEPTH6")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH6"))>0)
                                    tmp.add(String.format("TFREEDEPTH6=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH6")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH6_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH6=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH6_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREESAMPLE"))
                        tmp.add(String.format("TFREESAMPLE=%s,",intValue(DC_SETTINGS.get("FDIVESAMPLE"))));

                    if(tag.equals("AUTOGLOON"))
                        tmp.add(String.format("AUTOGLOON=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("AUTOGLO")))));

                    if(option == 1){
                        if(tag.equals("BLITEON")){
                        }
                    }

                    // BEEPS and BEEPREPEAT write the whole '|'-separated strings from which
                    // NUMBEEPn and REPEATn pick single entries.
                    if(tag.equals("BEEPS")){
                        String beepString = DC_SETTINGS.get("BEEPS");
                        if(!TextUtils.isEmpty(beepString))
                            tmp.add(String.format("BEEPS=%s,",beepString));
                    }

                    if(tag.equals("BEEPREPEAT")){
                        String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                        if(!TextUtils.isEmpty(repeat))
                            tmp.add(String.format("BEEPREPEAT=%s,",repeat));
                    }
                }
        }
        // The settings map is cleared before returning. The caller keeps only the list of strings.
        DC_SETTINGS.clear();
        return tmp;
    }

    /**
     * Builds cylinder SAC values and per-sample rows from dive database records for the ZXU export.
     *
     * Returns five strings: the description in brackets, size, working pressure, unit code and the
     * SAC rate with two decimals. Tank must be 1–4 to pick the suffixed keys. Any other value
     * leaves the cylinder column empty and all inputs at 0.
     */
    protected ArrayList<String> get_CYLNAME_and_SAC_byTank(int tank,
                                                           HashMap<String, String> dd) {
        // Holds the dive_cylinders column name used in the join below. For a tank outside 1 to 4
        // it stays empty, which makes the SQL invalid. queryDBWithOneRecord then catches the error
        // and returns an empty map.
        String typeCylinder = "";
        double working = 0;
        double startPress = 0;
        double endPress = 0;
        double avgDepth = 0;
        double time = 0;
        switch (tank) {
            // Tank 1 reads the unsuffixed dive columns WORKINGPSI, SPSI, EPSI, AVGDEPTH and BTIME.
            // Tanks 2 to 4 append their number to the same names.
            case 1:
                typeCylinder = "cyl1";
                working = doubleValue(dd.get("WORKINGPSI"));
                startPress = doubleValue(dd.get("SPSI"));
                endPress = doubleValue(dd.get("EPSI"));
                avgDepth = doubleValue(dd.get("AVGDEPTH"));
                time = doubleValue(dd.get("BTIME"));
                break;
            case 2:
                typeCylinder = "cyl2";
                working = doubleValue(dd.get("WORKINGPSI2"));
                startPress = doubleValue(dd.get("SPSI2"));
                endPress = doubleValue(dd.get("EPSI2"));
                avgDepth = doubleValue(dd.get("AVGDEPTH2"));
                time = doubleValue(dd.get("BTIME2"));
                break;
            case 3:
                typeCylinder = "cyl3";
                working = doubleValue(dd.get("WORKINGPSI3"));
                startPress = doubleValue(dd.get("SPSI3"));
                endPress = doubleValue(dd.get("EPSI3"));
                avgDepth = doubleValue(dd.get("AVGDEPTH3"));
                time = doubleValue(dd.get("BTIME3"));
                break;
            case 4:
                typeCylinder = "cyl4";
                working = doubleValue(dd.get("WORKINGPSI4"));
                startPress = doubleValue(dd.get("SPSI4"));
                endPress = doubleValue(dd.get("EPSI4"));
                avgDepth = doubleValue(dd.get("AVGDEPTH4"));
                time = doubleValue(dd.get("BTIME4"));
                break;
        }
        String sql = String.format("select cylinder_sources.*  from dive_cylinders, divedata, " +
                "cylinder_sources where divedata.diveid = dive_cylinders.diveid and " +
                "divedata.diveid = %s and dive_cylinders.%s = cylinder_sources.id", dd.get("DIVEID"),
                typeCylinder);
        HashMap<String, String> CYLINDER_SOURCES =
                queryDBWithOneRecord(sql);
        String _description = "[]";
        String _size = "0";
        String _workingpsi = "0";
        String _unit = "0";
        // Each get is dereferenced directly. A missing column therefore throws, and the catch
        // keeps the default for that field and every field after it. For an empty map the first
        // lookup throws, so all four defaults stay.
        try {
            if (!CYLINDER_SOURCES.get("DESCRIPTION").isEmpty()) {
                _description = String.format("[%s]", CYLINDER_SOURCES.get("DESCRIPTION"));
            }

            if (!CYLINDER_SOURCES.get("SIZE").isEmpty()) _size = CYLINDER_SOURCES.get("SIZE");
            if (!CYLINDER_SOURCES.get("WORKINGPSI").isEmpty()) {
                _workingpsi = CYLINDER_SOURCES.get("WORKINGPSI");
            }
            if (!CYLINDER_SOURCES.get("UNITS").isEmpty()) _unit = CYLINDER_SOURCES.get("UNITS");
        } catch (Exception ignored) {

        }

        // With no cylinder row, the defaults "[]", "0", "0", "0" are returned with a SAC of "0".
        if(CYLINDER_SOURCES == null || CYLINDER_SOURCES.keySet().size() == 0) {
            return new ArrayList<>(Arrays.asList(_description, _size, _workingpsi, _unit, "0"));
        } else {
            double SACRate = 0;
            // When the dive and the cylinder record use different units, the pressures are
            // converted into the cylinder's unit first. An imperial cylinder uses
            // convertUnit_BAR_to_PSI and calculator_SAC_Rate_Imperial, and a metric one uses
            // convertUnit_PSI_to_BAR and calculator_SAC_Rate_Metric. In both mixed cases the
            // result then passes through convertUnit_CUFT_to_L. Depth, time and working pressure
            // are passed unconverted.
            if (intValue(dd.get("UNITS")) != intValue(CYLINDER_SOURCES.get("UNITS"))) {
                if (intValue(CYLINDER_SOURCES.get("UNITS")) == 0) { //if imperial
                    SACRate = Utilities.convertUnit_CUFT_to_L(
                            Utilities.calculator_SAC_Rate_Imperial(
                                    Utilities.convertUnit_BAR_to_PSI(startPress),
                                    Utilities.convertUnit_BAR_to_PSI(endPress),
                                    doubleValue(CYLINDER_SOURCES.get("SIZE")),
                                    time,
                                    avgDepth,
                                    working));
                } else { //if metric
                    SACRate = Utilities.convertUnit_CUFT_to_L(
                            Utilities.calculator_SAC_Rate_Metric(

                                    Utilities.convertUnit_PSI_to_BAR(startPress),
                                    Utilities.convertUnit_PSI_to_BAR(endPress),
                                    doubleValue(CYLINDER_SOURCES.get("SIZE")),
                                    time,
                                    avgDepth,
                                    working));
                }
            } else {
                // With matching units the raw pressures go straight to the calculator for the
                // cylinder's unit, and the result is not converted.
                if (intValue(CYLINDER_SOURCES.get("UNITS")) == 0) { //if imperial
                    SACRate = Utilities.calculator_SAC_Rate_Imperial(
                            startPress,
                            endPress,
                            doubleValue(CYLINDER_SOURCES.get("SIZE")),
                            time,
                            avgDepth,
                            working);
                } else { //if metric
                    SACRate = Utilities.calculator_SAC_Rate_Metric(
                            startPress,
                            endPress,
                            doubleValue(CYLINDER_SOURCES.get("SIZE")),
                            time,
                            avgDepth,
                            working);
                }
            }
            // SAC is formatted with two decimals in the default locale, so 0.4567 becomes "0.46".
            // The list order (description, size, working pressure, unit code, SAC) is what
            // exportZXU's TANK code indexes by.
            ArrayList<String> tmp = new ArrayList<>(Arrays.asList(_description,
                    _size, _workingpsi, _unit,
                    String.format("%.2f", SACRate)));
            CYLINDER_SOURCES.clear();
            return tmp;
        }
    }

    /**
     * Builds the dive detail rows for the given dive id
     */

    protected ArrayList<List<String>> fillAllDataFromDiveDetailTableWithID(String diveid){

        // Each row is a fixed list of 16 columns in this order: elapsed time, depth, TLBG, O2BG,
        // ascent-rate label, air time, dive time remaining, deco time, stop depth, temperature,
        // PO2, tank number, pressure, link status, an empty status, and raw BTIME seconds.
        // BREAK_DOWN reads columns 1, 4, 7, 8, 9, 10, 11, 12 and the last by index, so this order
        // must not change.
        ArrayList<List<String>> diveDetailData = new ArrayList<>();

        // Any exception stops the loop and is logged. The rows built so far are returned, which
        // may be none.
        try{

            ArrayList<HashMap<String,String>> DIVEDETAILS;
            HashMap<String,String> fmrs;

            int units = 0; // 0:Imperial, 1:Metric
            int dataType = 0;
            int mModelId = 0;

            // Samples are sorted by BTIME, so BREAK_DOWN can treat the list as a time series.
            DIVEDETAILS = queryDB(String.format("SELECT * FROM divedetails WHERE diveid=%s ORDER BY BTIME ASC",diveid));
            // Converted values take their unit from the dive's stored settings row, not from the
            // unit field. With no settings row, units stays 0 and every value passes through
            // unconverted.
            fmrs = queryDBWithOneRecord(
                    String.format("SELECT UNITS FROM dive_dc_settings WHERE diveid=%s",diveid));

            if (fmrs != null){
                units = intValue(fmrs.get("UNITS"));
            }
            // queryDBWithOneRecord never returns null; it returns an empty map when nothing
            // matches. Clearing and reusing fmrs is therefore always possible.
            fmrs.clear();

            int fo2 = 0;
            int fo2Gas2 = 0;
            int fo2Gas3 = 0;
            int fo2Gas4 = 0;
            int DL7 = 0;
            fmrs = queryDBWithOneRecord(
                    String.format("SELECT DATATYPE, FO2, FO2GAS2, FO2GAS3, FO2GAS4, DL7," +
                                    "MODELID FROM divedata WHERE diveid=%s",diveid));

            if (fmrs != null){
                mModelId = intValue(fmrs.get("MODELID"));
                fo2 = intValue(fmrs.get("FO2"));
                fo2Gas2 = intValue(fmrs.get("FO2GAS2"));
                fo2Gas3 = intValue(fmrs.get("FO2GAS3"));
                fo2Gas4 = intValue(fmrs.get("FO2GAS4"));
                DL7 = intValue(fmrs.get("DL7"));
                // dataType is decided in priority order. DATATYPE/16 of 1 gives 2, and of 2 gives
                // 3. Otherwise it is 1 when all four gas FO2 values are below 21, and 0 when any
                // of them reaches 21. Only dataType 0 computes a PO2 for each sample.
                if (intValue(fmrs.get("DATATYPE"))/16 == 1){
                    dataType = 2;
                } else if (intValue(fmrs.get("DATATYPE"))/16 == 2){
                    dataType = 3;
                } else if (fo2 < 21 && fo2Gas2 < 21 && fo2Gas3 < 21 && fo2Gas4 < 21){
                    dataType = 1;
                } else{
                    dataType = 0;
                }
            }
            fmrs.clear();
            int maxvari = 0;
            // maxvari comes from the model's OEM row and selects the ascent-rate label set below.
            // It stays 0 when the model has no OEM row.
            fmrs = queryDBWithOneRecord(String.format("SELECT  OEM_DCS_PROPERTIES.MAXVARI as " +
                    "maxvari  FROM DIVEDATA,  OEM_DCS_PROPERTIES WHERE OEM_DCS_PROPERTIES.MODELID" +
                    "=DIVEDATA.MODELID AND DIVEDATA.DIVEID=%s",diveid));
            if (fmrs != null){
                maxvari = intValue(fmrs.get("MAXVARI"));
            }
            fmrs.clear();
            // fill data
            List<String> _row;
            for(HashMap<String,String> rs : DIVEDETAILS){
                String elapsedDiveTime = Utilities.timeFormattedWithSeconds3(
                        intValue(rs.get("BTIME")));
                String elapsedDiveTimeSecond = rs.get("BTIME");
                // The depth is the stored DEPTH plus FO2/16 rounded, except when DL7 is 8. For
                // example, DEPTH 60 with FO2 32 gives 60 + 2 = 62. The FO2 read here is the detail
                // row's own column.
                int _depth = intValue(rs.get("DEPTH")) + (int)Math.round(doubleValue(rs.get("FO2"))/16);
                if (DL7 == 8){
                    _depth = intValue(rs.get("DEPTH"));
                }
                double tempDepth;
                // Metric output multiplies feet by 0.3048 and keeps two decimals, so 62 becomes
                // 18.8976, written "18.90". Imperial output writes the integer depth with no
                // decimals.
                if(units == 0) tempDepth = _depth;
                else tempDepth = _depth * 0.3048;
                String depth;
                if(units == 0) depth = String.format("%.0f", tempDepth);
                else depth = String.format("%.2f", tempDepth);
                String tlbg = rs.get("TLBG");
                String o2bg = rs.get("O2BG");
                String tank = rs.get("TANKNO");

                String pressureReading;
                // Metric pressure is NEWSPSI × 0.06895 rounded to a whole number, so 3000 gives
                // 206.85, written "207". Imperial output copies the stored text.
                if(units == 0) pressureReading = rs.get("NEWSPSI");
                else pressureReading = String.format("%.0f", doubleValue(rs.get("NEWSPSI")) * 0.06895);

                String po2 = "";

                // PO2 is the FO2 percentage of the sample's tank × ambient pressure / 100.
                // Imperial: 32 % at 66 ft gives 32 × (33 + 66) / 33 / 100 = 0.96. Metric: 32 % at
                // 20 m gives 32 × (1 + 20/10) / 100 = 0.96. A tank number outside 1 to 4, or any
                // dataType other than 0, leaves PO2 empty.
                if(dataType == 0){
                    if(units == 0) {
                        switch (intValue(tank)) {
                            case 1:
                                po2 = String.format("%.2f", (((double) fo2) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 2:
                                po2 = String.format("%.2f", (((double) fo2Gas2) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 3:
                                po2 = String.format("%.2f", (((double) fo2Gas3) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 4:
                                po2 = String.format("%.2f", (((double) fo2Gas4) * (33 + tempDepth) / 33 / 100));
                                break;
                        }
                    } else{
                        switch (intValue(tank)) {
                            case 1:
                                po2 = String.format("%.2f", (((double) fo2) * (1 + tempDepth / 10) / 100));
                                break;
                            case 2:
                                po2 = String.format("%.2f", (((double) fo2Gas2) * (1 + tempDepth / 10) / 100));
                                break;
                            case 3:
                                po2 = String.format("%.2f", (((double) fo2Gas3) * (1 + tempDepth / 10) / 100));
                                break;
                            case 4:
                                po2 = String.format("%.2f", (((double) fo2Gas4) * (1 + tempDepth / 10) / 100));
                                break;
                        }
                    }
                }

                String vari = "";
                // The manufacturer decides which label tables apply. Labels depend only on VARI %
                // 16, so a stored 18 selects step 2.
                String manufacturer = SerialParser.getManufacturerByModelID(mModelId);

                int _vari = intValue(rs.get("VARI"));
                int variMod16 = _vari%16;

                // Models from AppConstants.AQUALUNG_MANUFATURER ignore depth. maxvari 5 selects
                // the six-step table and any other maxvari the four-step one, with foot or metre
                // ranges chosen by units.
                if(manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER)){
                    if(maxvari == 5){
                        if(units == 0){
                            switch(variMod16)
                            {
                                case 0: vari = "(0-10)";
                                    break;
                                case 1: vari = "(11-15)";
                                    break;
                                case 2: vari = "(16-20)";
                                    break;
                                case 3: vari = "(21-25)";
                                    break;
                                case 4: vari = "(26-30)";
                                    break;
                                case 5: vari = "(>30)";
                                    break;
                            }
                        }else {
                            switch (variMod16) {
                                case 0:
                                    vari = "(0-3)";
                                    break;
                                case 1:
                                    vari = "(3-4.5)";
                                    break;
                                case 2:
                                    vari = "(4.5-6)";
                                    break;
                                case 3:
                                    vari = "(6-7.5)";
                                    break;
                                case 4:
                                    vari = "(7.5-9)";
                                    break;
                                case 5:
                                    vari = "(>9)";
                                    break;
                            }
                        }
                    }else{
                        if(units == 0){
                            switch(variMod16)
                            {
                                case 0: vari = "(0-10)";
                                    break;
                                case 1: vari = "(11-25)";
                                    break;
                                case 2: vari = "(26-30)";
                                    break;
                                case 3: vari = "(>30)";
                                    break;
                            }
                        }else {
                            switch (variMod16) {
                                case 0:
                                    vari = "(0-3)";
                                    break;
                                case 1:
                                    vari = "(3-7.5)";
                                    break;
                                case 2:
                                    vari = "(7.5-9)";
                                    break;
                                case 3:
                                    vari = "(>9)";
                                    break;
                            }
                        }
                    }
                }else{
                    // Other manufacturers choose a table by sample depth and maxvari. Deeper than
                    // 60 ft, or 18 m in metric, uses the wider ranges. Otherwise the narrower
                    // ranges apply only when maxvari is at most 60, or 18 in metric. A maxvari
                    // other than 5 or 3 leaves the label empty. Labels containing '>' mark an
                    // ascent-rate violation in BREAK_DOWN.
                    if(units == 0){
                        if(tempDepth > 60){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-20)";
                                        break;
                                    case 1: vari = "(21-30)";
                                        break;
                                    case 2: vari = "(31-40)";
                                        break;
                                    case 3: vari = "(41-50)";
                                        break;
                                    case 4: vari = "(51-60)";
                                        break;
                                    case 5: vari = "(>60)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-20)";
                                        break;
                                    case 1: vari = "(21-50)";
                                        break;
                                    case 2: vari = "(51-60)";
                                        break;
                                    case 3: vari = "(>60)";
                                        break;
                                }
                            }
                        }else if(maxvari <= 60){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-10)";
                                        break;
                                    case 1: vari = "(11-15)";
                                        break;
                                    case 2: vari = "(16-20)";
                                        break;
                                    case 3: vari = "(21-25)";
                                        break;
                                    case 4: vari = "(26-30)";
                                        break;
                                    case 5: vari = "(>30)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-10)";
                                        break;
                                    case 1: vari = "(11-25)";
                                        break;
                                    case 2: vari = "(26-30)";
                                        break;
                                    case 3: vari = "(>30)";
                                        break;
                                }
                            }
                        }
                    }else{
                        if(tempDepth > 18){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-6)";
                                        break;
                                    case 1: vari = "(6-9)";
                                        break;
                                    case 2: vari = "(9-12)";
                                        break;
                                    case 3: vari = "(12-15)";
                                        break;
                                    case 4: vari = "(15-18)";
                                        break;
                                    case 5: vari = "(>18)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-6)";
                                        break;
                                    case 1: vari = "(6-15)";
                                        break;
                                    case 2: vari = "(15-18)";
                                        break;
                                    case 3: vari = "(>18)";
                                        break;
                                }
                            }
                        }else if(maxvari <= 18){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-3)";
                                        break;
                                    case 1: vari = "(3-4.5)";
                                        break;
                                    case 2: vari = "(4.5-6)";
                                        break;
                                    case 3: vari = "(6-7.5)";
                                        break;
                                    case 4: vari = "(7.5-9)";
                                        break;
                                    case 5: vari = "(>9)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-3)";
                                        break;
                                    case 1: vari = "(3-7.5)";
                                        break;
                                    case 2: vari = "(7.5-9)";
                                        break;
                                    case 3: vari = "(>9)";
                                        break;
                                }
                            }
                        }
                    }
                }

                // Air time remaining is the ATRM value formatted by
                // Utilities.timeFormattedWithMunites.
                String airTime = Utilities.timeFormattedWithMunites(intValue(rs.get("ATRM")));
                String diveTimeRemaining;
                String decoTime;

                // NTIME means dive time remaining when there is no stop depth and deco time when
                // there is one. Exactly one of the two columns holds it, and the other holds the
                // formatted zero. BREAK_DOWN marks a deco violation whenever the deco column is
                // not "00:00".
                if(doubleValue(rs.get("SDEPTH")) == 0){
                    diveTimeRemaining = Utilities.timeFormattedWithMunites(intValue(rs.get("NTIME")));
                    decoTime = Utilities.timeFormattedWithMunites(0);
                } else{
                    diveTimeRemaining = Utilities.timeFormattedWithMunites(0);
                    decoTime = Utilities.timeFormattedWithMunites(intValue(rs.get("NTIME")));
                }
                double tempSDepth;
                String stopDepth;
                // Metric stop depth uses the parsed factor below and keeps one decimal. Imperial
                // stop depth keeps no decimals.
                if(units == 0) tempSDepth = doubleValue(rs.get("SDEPTH"));
                else tempSDepth = doubleValue(rs.get("SDEPTH")) *
                        Double.parseDouble("0.30480000376701355");
                if(units == 0) stopDepth = String.format("%.0f", tempSDepth);
                else stopDepth = String.format("%.1f", tempSDepth);

                double tempTemper;
                String temperature;
                // Metric temperature is (F − 32) × 5 / 9 with one decimal, so 77 gives 25.0.
                // Imperial temperature is written without decimals.
                if(units == 0) tempTemper = doubleValue(rs.get("TEMP"));
                else tempTemper = (doubleValue(rs.get("TEMP")) - 32) * 5 / 9;
                if(units == 0) temperature = String.format("%.0f", tempTemper);
                else temperature = String.format("%.1f", tempTemper);

                String linkStatus;
                // LOSTLINK 0 is reported as Linked, and any other value as Lost Link.
                if(intValue(rs.get("LOSTLINK")) == 0) linkStatus = "Linked";
                else linkStatus = "Lost Link";

                String status = "";

                // Arrays.asList gives a fixed-size list. That is enough here because rows are only
                // read afterwards.
                _row = Arrays.asList(elapsedDiveTime, depth, tlbg, o2bg, vari, airTime, diveTimeRemaining,
                        decoTime, stopDepth, temperature, po2, tank, pressureReading, linkStatus,
                        status, elapsedDiveTimeSecond);
                diveDetailData.add(_row);
            }

            // Only the source rows are cleared. The built rows are what the method returns.
            DIVEDETAILS.clear();
        } catch(Exception e) {

            Log.d(TAG, String.format("fillAllDataFromDiveDetailTableWithID exception: %s", e.toString()));
        }
        return diveDetailData;

    }

    /**
     * Builds one dive's ZXU export text in this order: an FSH header line, a ZRH units line, then a
     * ZAR block with one tag per line, the TANK tags and finally BREAK_DOWN. The instance keeps state
     * from the last export in its fields.
     *
     * dd must hold numeric strings for MODELID, UNITS, DATATYPE, DECOMDIVE, VIOLATION, BTIME,
     * O2END and CUSTDATA4, because Integer.parseInt throws NumberFormatException on a null or
     * non-numeric value. The keys are upper case.
     */
    public String exportZXU(HashMap<String, String> dd, String pathFileUpload) {
        // Resets the sequence number for this export. BREAK_DOWN writes it into ZDH and ZDT and
        // then increments it.
        countingExportZXU = 1;
        pathUpload = pathFileUpload;										// get path file from input parameter

        StringBuilder mstr = new StringBuilder();

        //----------------------------------------------------------------------------------------------------- FSH
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The product name is taken from the first row of the dummy table, or from the literal
        // fallback when that table is empty. With product P and time 20190102113055 the line reads
        // FSH|^~<>{}|P^^|ZXU|20190102113055| followed by a newline.
        HashMap<String, String> dum = queryDBWithOneRecord("select * from dummy");

        String dateString = format.format(Calendar.getInstance().getTime());							// ex:  20190102113055
        mstr.append(
            String.format("%s%s%s%s%s^^%s%s%s%s%s%s",
                    "FSH", separator,
                    this.encodingCharaters, separator,
                    dum.size() > 0 ? dum.get("PRODUCT"): "OCI201", separator,
                    this.messageType, 		separator,
                    dateString, 			separator,
                    CR));

        //----------------------------------------------------------------------------------------------------- ZRH
        // Get UNITS {1=metric; 0=feet & Fahrenheit}
        mstr.append(String.format("%s%s%s%s", "ZRH", this.separator, this.encodingCharaters, this.separator));

        // Get DCRID from table dl7_table8
        String sql = String.format("SELECT DCRID FROM dl7_table8 WHERE MODELID = %s", dd.get("MODELID"));
        // rs is an empty map, never null, when dl7_table8 has no row for the model. An empty DCRID
        // field is then written so that the separators stay aligned.
        HashMap<String, String> rs= queryDBWithOneRecord(sql);

        if (rs.size() > 0) {
            mstr.append(String.format("%s%s", rs.get("DCRID"), this.separator));
        } else {
            mstr.append(String.format("%s", this.separator)); 	 				// DCRID
        }
        rs.clear();

        // Sets the shared unit field. The LOCATION converter, DIVESTATS, the TANK tags, SETPOINTS,
        // the ZDP rows and the ZDT line all read it, so it must be set before any of them run.
        unit = Integer.parseInt(dd.get("UNITS"));
        mstr.append(String.format("%s%s", dd.get("MODELSERNO"), this.separator));    // Serial No.
        // unit 0 selects the first label set. Any other value, including 1, selects the second.
        mstr.append(String.format("%s", (unit == 0) ? "FSWG|ThFt|F|PSIA|CF|" : "MSWG|ThM|C|BAR|L|"));

        mstr.append("\n");


        //----------------------------------------------------------------------------------------------------- Bookmarks, Photos
        countPhotos 	= 0;
        countBookmarks 	= 0;

        // Both counts decide how BREAK_DOWN renders bookmarks and photos.
        rs = queryDBWithOneRecord(String.format("select count(photos.path) as count from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s",
                dd.get("DIVEID")));						// get Photos
        if (rs.size() > 0) {
            // COUNT is the upper-cased alias produced by queryDBWithOneRecord. A count query
            // returns one row even when nothing matches, so this branch always runs once the query
            // succeeds.
            countPhotos = Integer.parseInt( rs.get("COUNT") );
        }

        rs = queryDBWithOneRecord(String.format("select count(divedetails.notes) as count from divedetails where divedetails.notes not like '' and divedetails.diveid = %s",
                dd.get("DIVEID"))); 						// get Bookmarks
        if (rs.size() > 0) {
            countBookmarks = Integer.parseInt( rs.get("COUNT") );
        }

        ARRAY_BOOKMARKS_AND_PHOTOS = new ArrayList<>();

        if (countBookmarks == 0 && countPhotos == 0 ) {								// if bookmarks and photos are not exist. Set as NULL
            ARRAY_BOOKMARKS_AND_PHOTOS = null;
        } else {
            // Returns one row per detail sample, with its note aliased as bookmark and, when a
            // photo's ORDNO equals the sample's BTIME, the photo path. Rows are ordered by ORDNO,
            // so the bracketed lists built in BREAK_DOWN line up with the samples.
            ARRAY_BOOKMARKS_AND_PHOTOS = sqlAddDive.runQueryAndChangeLowKeyForEachDictionary(
                    String.format("SELECT divedetails.ORDNO as ordno, divedetails.NOTES as bookmark, ptd.path as photo FROM divedetails "
                                    + "LEFT JOIN (select t2.* , t1.path as path from photos t1, photosdetails t2 where t1.rowid = t2.photosid) ptd "
                                    +	 "ON (divedetails.btime = ptd.ordno and divedetails.DIVEID = ptd.diveid) "
                                    +	 "WHERE divedetails.DIVEID = %s "
                                    +	 " ORDER BY ORDNO ASC",
                            dd.get("DIVEID")));
        }

        // Loaded through the helper's own queryDBWithOneRecord. Its MANUFACTURING and MODELNAME
        // values fill the ZAR wrapper, MANUFACTURER and PDC_MODEL.
        OEM_DCS_PROPERTIES	=  sqlAddDive.queryDBWithOneRecord(
                String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s",
                        dd.get("MODELID")));

        // Fresh media lists for this export. BREAK_DOWN replaces them with query results.
        ArrPHOTOS = new ArrayList<>();
        ArrVIDEOS = new ArrayList<>();
    //----------------------------------------------------------------------------------------------------- ZAR

        // open ZAR Tag for add others tags
        mstr.append("ZAR{\n");

        // Insert Tag <MANUFACTURING> Manufacturing Name
        mstr.append(
                String.format("<%s>\n",
                        OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));


        // Insert Tag <APP> App Name
        mstr.append(String.format("<%s>%s</%s>\n",
                "APP", AppConstants.APP_NAME,
                "APP"));

        // Convert Values of some Tags into strings {DUID and Tag Title}
        {
            // Models that pass specialDevice get a DUID without seconds, and all others get "00"
            // appended to the time. With MODELID 100, serial 1234, date 2019/01/02, time 11:30 and
            // dive 5, and the separators stripped by removeCharacter, the results are
            // 100_1234_201901021130_5 and 100_1234_20190102113000_5. Model and serial go through
            // intValue, so a non-numeric serial becomes 0.
            if (Utilities.specialDevice( Integer.parseInt(dd.get("MODELID")) )) {

                // DUID = modelid_serial_date time_diveno
                DUID = String.format("%s", Utilities.intValue(dd.get("MODELID")))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("MODELSERNO"))))
                        .concat("_")
                        .concat(Utilities.removeCharacter(dd.get("DIVEDATE"), "/"))
                        .concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":"))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("DIVENO"))));

                insertValueIntoTag(mstr, "DUID", DUID);

            } else {

                // DUID = modelid_serial_date time seconds_diveno
                DUID = String.format("%s", Utilities.intValue(dd.get("MODELID")))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("MODELSERNO"))))
                        .concat("_")
                        .concat(Utilities.removeCharacter(dd.get("DIVEDATE"), "/"))
                        .concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":"))
                        .concat("00_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("DIVENO"))));
                insertValueIntoTag(mstr, "DUID", DUID); 		// Convert Modelid, Serial No., Date, Time, Second of dive
            }

            insertValueIntoTag(mstr, "TITLE", " "); 			// space character

        }

        // Insert Tag <DIVE_DT> Dive Date
        if (Utilities.specialDevice( Integer.parseInt(dd.get("MODELID")) )) {
            // DIVE_DT follows the same rule as DUID: the date and time digits, with 00 seconds
            // appended for models that are not special.
            insertValueIntoTag(mstr, "DIVE_DT",
                    Utilities.removeCharacter(dd.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":")));

        } else {
            insertValueIntoTag(mstr, "DIVE_DT",
                    Utilities.removeCharacter(dd.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":")).concat("00"));

        }

        insertValueIntoTag(mstr, "FILE_DT", dd.get("DATETIMEMODIFIED")); 	// Insert Tag <FILE_DT>

        // Insert Tag <DIVE_MODE> Dive Mode
        insertValueIntoTag(mstr, "DIVE_MODE", Utilities.checkMode( Integer.parseInt(dd.get("DATATYPE")) / 16 ));

        // Insert Tag <PDC_MODEL> PDC Model
        {

            // An empty or missing model name is exported as Unknown.
            insertValueIntoTag(mstr, "PDC_MODEL",
                    TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME"))
                            ? "Unknown"
                            : OEM_DCS_PROPERTIES.get("MODELNAME"));
        }

        // Insert Tag <PDC_SERIAL> PDC Serial No.
        insertValueIntoTag(mstr, "PDC_SERIAL", dd.get("MODELSERNO")); 		// Serial No.

        // Insert Tag <MANUFACTURER> Manufacturer Name
        insertValueIntoTag(mstr, "MANUFACTURER",
                OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty()
                        ? "Unknown"
                        : OEM_DCS_PROPERTIES.get("MANUFACTURING"));

        // Insert Tag <PDC_FIRMWARE> PDC firmware version
        insertValueIntoTag(mstr, "PDC_FIRMWARE",dd.get("FIRMWAREREV")); 	// Firmware Rev.

        // Insert Tag <DIVER_NAME> Owner name
        HashMap<String, String> USER	=  sqlAddDive.queryDBWithOneRecord("SELECT * FROM userinfo WHERE usertype=1");
        // Only the owner row (usertype 1) is used. Its whole NAME goes into LASTNAME, without the
        // '¶' split applied to buddies. A missing or empty name sends a single space.
        if (USER.get("NAME") != null) {
            if (USER.get("NAME").length() > 0) {
                insertValueIntoTag(mstr, "DIVER_NAME", String.format("LASTNAME=[%s]", USER.get("NAME")));
            } else {
                insertValueIntoTag(mstr, "DIVER_NAME", " ");
            }
        } else {
            insertValueIntoTag(mstr, "DIVER_NAME", " ");
        }

        // Insert Tag <BUDDY> nick names
        for (ArrayList<String> aBUDDY : convertTagBUDDY_WithDiveData(dd)) {

            // Convert Buddy to String
            String _buddyString = TextUtils.join("", aBUDDY.toArray(new String[aBUDDY.size()]));

            // Each buddy entry ends with a comma, so dropping the last character leaves a
            // comma-separated list. Buddies with no fields produce an empty string and are
            // skipped.
            if (_buddyString.length() != 0) {
                _buddyString = _buddyString.substring(0, _buddyString.length() - 1);		// remove last character
                insertValueIntoTag(mstr, "BUDDY", _buddyString);
            }

        }


        // Insert Tag <LOCATION> location
        ArrayList<String> mLoc = convertTagLOCATION_WithDivedata(dd);
        String location = TextUtils.join("", mLoc.toArray(new String[mLoc.size()]));
        // Location becomes one tag holding all its sub-fields. It is written only when at least
        // one sub-field exists.
        if (location.length() != 0) {
            location = location.substring(0, location.length() - 1);		// remove last character
            insertValueIntoTag(mstr, "LOCATION", location);
        }

        // Insert Tag <GEAR> used gears
        ArrayList<String> mGear = convertTagGEAR_WithDivedata(dd);
        String gear = TextUtils.join("", mGear.toArray(new String[mGear.size()]));
        // GEAR_UNITS is always among the gear entries, so the GEAR tag is written for every
        // export.
        if (!TextUtils.isEmpty(gear)) {
            gear = gear.substring(0, gear.length() - 1);		// remove last character
            insertValueIntoTag(mstr, "GEAR", gear);
        }


        // Insert Tag <RATING> rating
        if (!TextUtils.isEmpty(dd.get("RATING"))) {
            insertValueIntoTag(mstr, "RATING", dd.get("RATING"));
        }


        // Insert Tag <DIVESTATS>
        insertValueIntoTag(mstr, "DIVESTATS",
            "DIVENO=".concat( dd.get("DIVENO")).concat(",")
                .concat("DATATYPE=").concat("8").concat(",")
                .concat("DECO=").concat(Utilities.boolString(Integer.parseInt(dd.get("DECOMDIVE")))).concat(",")
                .concat("VIOL=").concat(Utilities.boolString(Integer.parseInt(dd.get("VIOLATION")))).concat(",")
                .concat("MODE=").concat(  Utilities.checkMode(Integer.parseInt(dd.get("DATATYPE")) / 16) ).concat(",")
                .concat("MANUALDIVE=").concat(Integer.parseInt(dd.get("DATATYPE")) == 0x4 ? "1" : "0").concat(",")
                .concat("EDT=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds4(Integer.parseInt(dd.get("BTIME"))), ":")).concat(",")
                .concat("SI=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(Utilities.timeFormattedToSeconds(dd.get("STIME"))), ":")).concat(",")
                .concat("MAXDEPTH=").concat(
                String.format("%s",
                        (unit == 1) ? Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("MDEPTH"))) : doubleValue(dd.get("MDEPTH")) ))
                .concat(",")
                .concat("MAXO2=").concat(
                String.format("%s",
                        (Integer.parseInt(dd.get("O2END")) > 0)
                                ? Integer.parseInt(dd.get("O2END"))
                                : Integer.parseInt(dd.get("CUSTDATA4"))))
                .concat(",")
                .concat("PO2=").concat(String.format("%.2f", (Double)(doubleValue(dd.get("MAXPO2")) / 100)))
                .concat(",")
                .concat("MINTEMP=").concat(
                String.format("%.1f",
                        unit == 1
                                ? Utilities.convertUnit_F_to_C( doubleValue(dd.get("MINIMUM") ))
                                : doubleValue(dd.get("MINIMUM"))))
        );

        //----------------------------------------------------------------------------------------------------- ZAR {TANK Tags
        Boolean isGoToBreakDown = false;

        /*
         Note: Default parameter to use in BREAK_DOWN
         */
        String fo2Po2Type		= "FO2";
        // Cylinder size of tank 1 with one decimal, or "0" when the dive has no tank-1 time.
        // BREAK_DOWN writes it in the ZDH line, left empty when it parses to 0.
        String tank1CylynderSize;


        // TANK1
        if ( intValue(dd.get("BTIME1") ) > 0) {

            // Imperial exports keep the stored pressures and depth. Any other unit passes them
            // through convertUnit_PSI_to_BAR and convertUnit_Feet_to_Meter, so the stored values
            // are taken to be PSI and feet.
            double sPsi 	= 0.0;							// Start Pressure (Tank 1)
            double ePsi 	= 0.0;							// End Pressure (Tank 1)
            double avgDepth = 0.0;							// Avg. Depth (Tank 1)

            if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                sPsi 	= doubleValue(dd.get("SPSI"));
                ePsi 	= doubleValue(dd.get("EPSI"));
                avgDepth = doubleValue(dd.get("AVGDEPTH1"));
            } else {
                sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue ( dd.get("SPSI"))); 			// from PSI to BAR
                ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI")) ); 				// from PSI to BAR
                avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH1")));   	// from feet to meter
            }


            // The helper returns description, size, working pressure, unit code and SAC, in that
            // order. Index 3 chooses between the CU FT and L size suffixes and the PSI and BAR
            // pressure suffixes.
            ArrayList<String> CYLNAME_and_SAC = get_CYLNAME_and_SAC_byTank(1, dd);
            int 	_CylUnit 	= intValue( CYLNAME_and_SAC.get(3) );
            double 	workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
            tank1CylynderSize 	= String.format("%.1f", doubleValue( CYLNAME_and_SAC.get(1) ));

            // STARTPRESSURE, ENDPRESSURE and AVGDEPTH use %g with six significant digits, so
            // 3000.0 is written as 3000.00. DIVETIME is BTIME1 in minutes formatted with %f, so
            // 2700 s gives 45.000000. CYLSIZE for an 80 cubic-foot record reads 80.0CU FT.
            insertValueIntoTag(mstr, "TANK",
                "NUMBER=1".concat(",")
                    .concat("TID=").concat( dd.get("TID1")).concat(",")
                    .concat("ON=").concat( Utilities.boolString(intValue( dd.get("TANK1ON") ) ) ).concat(",")
                    .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                    .concat("CYLSIZE=").concat(
                        _CylUnit == 0
                                ? String.format("%sCU FT", tank1CylynderSize)
                                : String.format("%sL", tank1CylynderSize)).concat(",")
                    .concat("WORKINGPRESSURE=").concat(
                        _CylUnit == 0
                                ? String.format("%.1fPSI", workingpsi)
                                : String.format("%.1fBAR", workingpsi)).concat(",")
                    .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                    .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                    .concat("FO2=").concat(dd.get("FO2GAS1")).concat(",")
                    .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                    .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME1")) / 60))).concat(",")
                    .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
            );

            // fo2Po2Type becomes PO2 when the dive's FO2 is 21 or more. Only the tank-1 branch
            // sets it, and BREAK_DOWN writes it as the last ZDH field.
            if (intValue(dd.get("FO2")) >= 21) {
                fo2Po2Type = "PO2";										// PO2 with Fo2 >= 21
            }

        } else {
            // Tanks are emitted in order until the first one with no time. BREAK_DOWN then runs
            // once, and isGoToBreakDown skips every later tank block. A dive with tanks 1 and 2
            // therefore writes two TANK tags and then the break-down.
            isGoToBreakDown = true;											// break down
            tank1CylynderSize = "0";										// Tank 1 Cylinder Size
            mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
        }



        // TANK2
        if (!isGoToBreakDown) {

            // Tank 2 repeats the tank-1 layout with the 2-suffixed columns. It leaves fo2Po2Type
            // unchanged.
            if (intValue(dd.get("BTIME2")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 2)
                double ePsi 	= 0.0;							// End Pressure (Tank 2)
                double avgDepth = 0.0;							// Avg. Depth (Tank 2)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI2"));
                    ePsi 	= doubleValue (dd.get("EPSI2"));
                    avgDepth = doubleValue(dd.get("AVGDEPTH2"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI2")));		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI2")));		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH2")));	// from feet to meter
                }

                ArrayList<String> CYLNAME_and_SAC 	= get_CYLNAME_and_SAC_byTank(2, dd);
                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank2CylynderSize	= String.format("%.1f", doubleValue( CYLNAME_and_SAC.get(1)));

                insertValueIntoTag(mstr, "TANK",
                    "NUMBER=2".concat(",")
                        .concat("TID=").concat( dd.get("TID2")).concat(",")
                        .concat("ON=").concat(Utilities.boolString(intValue( dd.get("TANK2ON")))).concat(",")
                        .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                        .concat("CYLSIZE=").concat(
                            _CylUnit == 0
                                    ? String.format("%sCU FT", tank2CylynderSize)
                                    : String.format("%sL", tank2CylynderSize)).concat(",")
                        .concat("WORKINGPRESSURE=").concat(
                            _CylUnit == 0
                                    ? String.format("%.1fPSI", workingpsi)
                                    : String.format("%.1fBAR", workingpsi)).concat(",")
                        .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                        .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                        .concat("FO2=").concat(dd.get("FO2GAS2")).concat(",")
                        .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                        .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME2")) / 60))).concat(",")
                        .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                // A tank with no time ends the tank list here. The tank-1 size and gas type are
                // still passed on for the ZDH line.
                isGoToBreakDown = true;
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // TANK3
        if (!isGoToBreakDown) {

            // Tank 3 follows the same pattern with its 3-suffixed columns and runs only if tank 2
            // had time.
            if (intValue(dd.get("BTIME3")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 3)
                double ePsi 	= 0.0;							// End Pressure (Tank 3)
                double avgDepth = 0.0;							// Avg. Depth (Tank 3)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI3"));
                    ePsi 	= doubleValue ( dd.get("EPSI3"));
                    avgDepth = doubleValue(dd.get("AVGDEPTH3"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI3")));		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI3")));		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue ( dd.get("AVGDEPTH3")));  	// from feet to meter
                }

                ArrayList<String> CYLNAME_and_SAC = get_CYLNAME_and_SAC_byTank(3, dd);

                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank3CylynderSize	= String.format("%.1f", doubleValue ( CYLNAME_and_SAC.get(1)) );

                insertValueIntoTag(mstr, "TANK",
                        "NUMBER=3".concat(",")
                                .concat("TID=").concat( dd.get("TID3")).concat(",")
                                .concat("ON=").concat(Utilities.boolString(intValue( dd.get("TANK3ON")))).concat(",")
                                .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                                .concat("CYLSIZE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%sCU FT", tank3CylynderSize)
                                            : String.format("%sL", tank3CylynderSize)).concat(",")
                                .concat("WORKINGPRESSURE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%.1fPSI", workingpsi)
                                            : String.format("%.1fBAR", workingpsi)).concat(",")
                                .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                                .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                                .concat("FO2=").concat(dd.get("FO2GAS3")).concat(",")
                                .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                                .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME3")) / 60))).concat(",")
                                .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                isGoToBreakDown = true;
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // TANK4
        if (!isGoToBreakDown) {

            // Tank 4 follows the same pattern with its 4-suffixed columns and runs only if tanks 1
            // to 3 all had time.
            if (intValue(dd.get("BTIME4")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 4)
                double ePsi 	= 0.0;							// End Pressure (Tank 4)
                double avgDepth = 0.0;							// Avg. Depth (Tank 4)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI4"));
                    ePsi 	= doubleValue( dd.get("EPSI4"));
                    avgDepth = doubleValue ( dd.get("AVGDEPTH4"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI4")));	 		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI4")));	 		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH4")));  	// from feet to meter
                }


                ArrayList<String> CYLNAME_and_SAC 	= get_CYLNAME_and_SAC_byTank(4, dd);
                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank4CylynderSize	= String.format("%.1f", doubleValue(CYLNAME_and_SAC.get(1)));

                insertValueIntoTag(mstr, "TANK",
                        "NUMBER=4".concat(",")
                                .concat("TID=").concat( dd.get("TID4")).concat(",")
                                .concat("ON=").concat(Utilities.boolString(intValue(dd.get("TANK4ON")))).concat(",")
                                .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                                .concat("CYLSIZE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%sCU FT", tank4CylynderSize)
                                            : String.format("%sL", tank4CylynderSize)).concat(",")
                                .concat("WORKINGPRESSURE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%.1fPSI", workingpsi)
                                            : String.format("%.1fBAR", workingpsi)).concat(",")
                                .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                                .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                                .concat("FO2=").concat(dd.get("FO2GAS4")).concat(",")
                                .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                                .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME4")) / 60))).concat(",")
                                .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                isGoToBreakDown = true;
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // all four TANK tags inserted, go to BREAKDOWN
        if (!isGoToBreakDown) {
            // Reached only when all four tanks had time, so BREAK_DOWN still runs exactly once per
            // export.
            mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
        }

        return mstr.toString();
    }

    /**
     * Appends the rest of the ZAR block and the trailing sections to mstr and returns it. That
     * covers IMG and UVIDEO tags, the memo, the per-sample series tags, bookmarks and photos,
     * SETPOINTS, the closing manufacturer tag and brace, then the ZDH line, the ZDP block and the
     * ZDT summary. It reads the unit, count, bookmark and counter fields that exportZXU set. As a
     * side effect, existing image files are copied into pathUpload.
     */
    private StringBuilder BREAK_DOWN(HashMap<String, String> dd, HashMap<String, String> OEM_DCS_PROPERTIES, StringBuilder mstr, String tank1CylynderSize, String fo2Po2Type){

        // ======== GET PICTURE IN DATABASE ===============
        // select PHOTOSDETAILS.ORDNO as TIME, PHOTOSDETAILS.*, PHOTOS.*  from PHOTOS, PHOTOSDETAILS where PHOTOS.ROWID = PHOTOSDETAILS.PHOTOSID and PHOTOSDETAILS.DIVEID = "DIVEID"
        String sqlPhoto = String.format("select photosdetails.ordno as TIME, photosdetails. *, photos. *  from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", dd.get("DIVEID"));
        // Photos are exported only when their file exists after the path is resolved. Missing
        // files add no IMG tag and are not copied.
        ArrPHOTOS = queryDB(sqlPhoto);

        for (HashMap<String, String> PHOTOS : ArrPHOTOS){

            String pathIMG = new String(); // Path of image need to write to zxu
            pathIMG = PHOTOS.get("PATH");

            if (pathIMG.startsWith("content://")) {
                pathIMG = MediaImagePath.getPath(mContext, Uri.parse(pathIMG));
            }
            if (pathIMG.startsWith("file:///")) {
                pathIMG = pathIMG.replace("file://", "");
            }

            File f = new File(pathIMG);

            // Only an existing file is recorded in allImageSource, described by an IMG tag and
            // copied.
            if (f.exists()){

                allImageSource.add(pathIMG);

                String[] pathArray = pathIMG.split("/");

                ArrayList<String> arrString = new ArrayList<String>();

                String _TIME = new String();
                // ORDNO, aliased as TIME, is the photo's offset in seconds, and -1 means no
                // offset, in which case the TIME field is left out. Integer.parseInt throws here
                // on a null or non-numeric value.
                int time = Integer.parseInt(PHOTOS.get("TIME"));
                if (time != -1){

                	_TIME = Utilities.timeFormattedWithSeconds3(time);
                	_TIME = Utilities.removeCharacter(_TIME, ":");
                    arrString.add(String.format("TIME=%s,", _TIME));

                }

                String _GPS = PHOTOS.get("GEOTAGDATA");
                // GEOTAGDATA is skipped when it is null, the text "(null)" or "<null>", or empty.
                // Otherwise commas become '|', so "10.5,20.1" is written as GPS=[10.5|20.1].
                if (_GPS != null && !_GPS.equals("(null)")){

                    if (!_GPS.equals("<null>") && _GPS.length() != 0){

                        _GPS = Utilities.replaceString(_GPS, ",", "|");
                        arrString.add(String.format("GPS=[%s],", _GPS));

                    }

                }

                String _DATA = new String();
                // DATA is the last segment of the resolved path, that is, the file name. It is
                // also the name the copy gets in the upload folder, so the IMG tag and the copied
                // file match.
                _DATA = pathArray.length == 0 ? "" : pathArray[pathArray.length - 1];
                if (_DATA != null){

                    if (_DATA.length() != 0) {

                        arrString.add(String.format("DATA=[%s],", _DATA));

                    }

                }

                // CAPTION gets the same null-text and empty filtering as the geotag.
                String _DESC = PHOTOS.get("CAPTION");

                if (_DESC != null){

                    if (!_DESC.equals("(null)")){

                        if (!_DESC.equals("<null>") && _DESC.length() != 0){

                            arrString.add(String.format("DESC=[%s],", _DESC));

                        }

                    }

                }

                String fullDecription = TextUtils.join("", arrString.toArray(new String[arrString.size()]));
                // Every field ends with a comma, so the last character is dropped before the tag
                // is written.
                insertValueIntoTag(mstr, "IMG", fullDecription.substring(0, fullDecription.length() - 1));

                String newName = pathUpload.concat(File.separator).concat(_DATA);
                // Copies the file into pathUpload under the DATA name.
                Utilities.copyFile(pathIMG, newName); // copy file from originpath to pathUpload with newName


            }

        }

        // ==========================================
        // =========== GET VIDEO IN DATABASE ========
        // select videosdetails.ordno as time, videosdetails.*, videos.*  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = "DIVEID"
        String sqlVideo = String.format("select videosdetails.ordno as time, videosdetails. *, videos. *  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", dd.get("DIVEID"));
        // Videos are written whether or not a file exists, with the stored path as the LINK field.
        ArrVIDEOS = queryDB(sqlVideo);

        for (HashMap<String, String> VIDEOS : ArrVIDEOS) {

            ArrayList<String> arrString = new ArrayList<String>();

            String _TIME = new String();

            // Unlike in the photo loop, a bad TIME here is caught and only leaves out the TIME
            // field.
            try {
                int time = Integer.parseInt(VIDEOS.get("TIME"));

                if (time != -1) {

                    _TIME = Utilities.timeFormattedWithSeconds3(time);
                    _TIME = Utilities.removeCharacter(_TIME, ":");
                    arrString.add(String.format("TIME=%s,", _TIME));

                }
            } catch (Exception e) {}

            String _GPS = VIDEOS.get("GEOTAGDATA");

            if (_GPS != null && !_GPS.equals("(null)")){

                if (!_GPS.equals("<null>") && _GPS.length() != 0){

                    _GPS = Utilities.replaceString(_GPS, ",", "|");
                    arrString.add(String.format("GPS=[%s],", _GPS));

                }

            }

            // LINK is always added, so the joined video string is never empty and trimming its
            // last comma is safe.
            arrString.add(String.format("LINK=[%s],", VIDEOS.get("PATH")));

            String _DESC = VIDEOS.get("CAPTION");

            if (_DESC != null && !_DESC.equals("(null)")){

                if (!_DESC.equals("<null>") && _DESC.length() != 0){

                    arrString.add(String.format("DESC=[%s],", _DESC));

                }

            }

            String fullDecription = TextUtils.join("", arrString.toArray(new String[arrString.size()])); // build string from array

            insertValueIntoTag(mstr, "UVIDEO", fullDecription.substring(0, fullDecription.length() - 1));

        }

        // The memo is written as it is, and only when it is not empty.
        if (!TextUtils.isEmpty(dd.get("MEMO"))){

            insertValueIntoTag(mstr, "DIVEMEMO", dd.get("MEMO"));

        }


        // Returns one row per detail sample, with no ORDER BY. decotime and dtr split NTIME by
        // stop depth the same way fillAllDataFromDiveDetailTableWithID does.
        String sqlQuery = String.format("select vari,vstatus, vari_flash, tlbg, o2bg, atrm, ntime, sdepth, lostlink,tankno, (case when (sdepth == 0) then 0 else ntime end) as decotime, (case when (sdepth == 0) then ntime else 0 end) as dtr from divedetails where diveid = %s", dd.get("DIVEID"));
        ArrayList<HashMap<String, String>> tmpArr = queryDB(sqlQuery);


        ArrayList<String> strVARI = new ArrayList<String>();
        ArrayList<String> strTLBG = new ArrayList<String>();
        ArrayList<String> strO2BG = new ArrayList<String>();
        ArrayList<String> strATRM = new ArrayList<String>();
        ArrayList<String> strLOSTLINK = new ArrayList<String>();
        ArrayList<String> strTANKNO = new ArrayList<String>();
        ArrayList<String> strDTR = new ArrayList<String>();
        ArrayList<String> strDECOTIME = new ArrayList<String>();

        ArrayList<String> strVSTATUS = new ArrayList<String>();

        ArrayList<String> strVARIFLASH = new ArrayList<String>();

        // Each series keeps one entry per sample, and every column except VARI_FLASH is trimmed
        // directly. VARI_FLASH keeps only non-empty entries, so its list can be shorter than the
        // others.
        for (HashMap<String, String> hashMap : tmpArr) {
            strVARI.add(hashMap.get("VARI").trim());
            strTLBG.add(hashMap.get("TLBG").trim());
            strO2BG.add(hashMap.get("O2BG").trim());
            strATRM.add(hashMap.get("ATRM").trim());
            strLOSTLINK.add(hashMap.get("LOSTLINK").trim());
            strDTR.add(hashMap.get("DTR").trim());
            strDECOTIME.add(hashMap.get("DECOTIME").trim());
            strTANKNO.add(hashMap.get("TANKNO").trim());
            strVSTATUS.add(hashMap.get("VSTATUS").trim());
            if (!TextUtils.isEmpty(hashMap.get("VARI_FLASH"))){

                strVARIFLASH.add(hashMap.get("VARI_FLASH").trim());

            }
        }

        // prefix each lost-link flag (inverted) with its tank number
        if (strLOSTLINK.size() > 0 && strTANKNO.size() > 0) {

            // Each entry becomes the tank number followed by Utilities.Inverse of the lost-link
            // flag. Removing and then adding at the same index replaces the entry in place, so the
            // list keeps its sample order.
            for (int i = 0; i < strLOSTLINK.size(); i++) {
                String t = strTANKNO.get(i).trim();
                String s = strLOSTLINK.get(i).trim();

                s = String.format("%s%s", t, Utilities.Inverse(intValue(s))).trim();
                strLOSTLINK.remove(i);
                strLOSTLINK.add(i, s.trim());

            }

        }

        // Each series is written as a comma-separated list by stripping the brackets from
        // ArrayList.toString, so [10, 20] becomes "10, 20". Any exception inside this block is
        // swallowed, and the remaining series, bookmark and photo tags are skipped.
        try
        {

            if (strVARI.size() > 0){
                // Ascent-rate values are exported under the ARBG tag.
                insertValueIntoTag(mstr, "ARBG", strVARI.toString().replace("[", "").replace("]", ""));
            }

            if (strTLBG.size() > 0){
                insertValueIntoTag(mstr, "TLBG", strTLBG.toString().replace("[", "").replace("]", ""));
            }

            if (strO2BG.size() > 0){
                insertValueIntoTag(mstr, "O2BG", strO2BG.toString().replace("[", "").replace("]", ""));
            }

            if (strATRM.size() > 0){
                insertValueIntoTag(mstr, "ATR", strATRM.toString().replace("[", "").replace("]", ""));
            }

            if (strDTR.size() > 0){
                insertValueIntoTag(mstr, "DTR", strDTR.toString().replace("[", "").replace("]", ""));
            }

            if (strDECOTIME.size() > 0){
                insertValueIntoTag(mstr, "DECOTIME", strDECOTIME.toString().replace("[", "").replace("]", ""));
            }

            if (strLOSTLINK.size() > 0){
                // LINKED also removes the spaces, so [a, b] becomes "a,b".
                insertValueIntoTag(mstr, "LINKED", strLOSTLINK.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }

            if (strVSTATUS.size() > 0){
                insertValueIntoTag(mstr, "VSTATUS", strVSTATUS.toString().replace("[", "").replace("]", ""));
            }

            if (strVARIFLASH.size() > 0){

                // VARI_FLASH is written only for models whose manufacturer equals
                // AppConstants.AQUALUNG_MANUFATURER.
                String manufacturer = SerialParser.getManufacturerByModelID(intValue(dd.get("MODELID")));

                if (manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER)){
                    insertValueIntoTag(mstr, "VARI_FLASH", strVARIFLASH.toString().replace("[", "").replace("]", ""));
                }

            }

            // Null when the dive had neither bookmarks nor photos, as set in exportZXU.
            if (ARRAY_BOOKMARKS_AND_PHOTOS != null){

                if (ARRAY_BOOKMARKS_AND_PHOTOS.size() != 0){

                    String strBookmarks = new String();

                    for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                        HashMap<String, String> tmpDict = ARRAY_BOOKMARKS_AND_PHOTOS.get(i);
                        String stringBookmark = "";

                        // Each row's note becomes [note], with line breaks shown as U+21B2, or []
                        // when it is empty. The result overwrites BOOKMARK in the row map, so the
                        // list carries one bracketed entry per sample.
                        if (countBookmarks != 0){

                            if (TextUtils.isEmpty(tmpDict.get("BOOKMARK"))){

                                stringBookmark = "[]";

                            }else{
                                stringBookmark = tmpDict.get("BOOKMARK");
                                stringBookmark = Utilities.replaceString(stringBookmark, "\n", "\u21b2");
                                stringBookmark = String.format("[%s]", stringBookmark);
                            }

                            tmpDict.put("BOOKMARK", stringBookmark);

                        }

                        if (countPhotos != 0){

                            // Photos are bracketed like bookmarks, an empty one as "[]".
                            String profile_image = "[]";
                            if (!TextUtils.isEmpty(tmpDict.get("PHOTO"))){

                                profile_image = String.format("[%s]", tmpDict.get("PHOTO"));

                            }

                            // PROFILE_IMG is a new key stored in each row map, holding that
                            // sample's bracketed photo path.
                            tmpDict.put("PROFILE_IMG", profile_image);

                        }

                    }

                    // Entries are concatenated with no separator, so notes "" and "Shark" give
                    // BOOKMARK "[][Shark]". With photos but no bookmarks, an empty BOOKMARK tag is
                    // still written.
                    if (countBookmarks != 0){

                        strBookmarks = new String();

                        for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                            strBookmarks = strBookmarks + ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK");
                        }

                        insertValueIntoTag(mstr, "BOOKMARK", strBookmarks);

                    }
                    else
                    {
                        insertValueIntoTag(mstr, "BOOKMARK", "");
                    }

                    // PROFILE_IMG joins the bracketed photo paths the same way, one entry per
                    // sample.
                    if (countPhotos != 0){

                        strBookmarks = new String();

                        for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                            strBookmarks = strBookmarks + (ARRAY_BOOKMARKS_AND_PHOTOS.get(i)).get("PROFILE_IMG");
                        }

                        insertValueIntoTag(mstr, "PROFILE_IMG", strBookmarks);

                    }


                }

            }


        }catch (Exception e){

        }

        // Build string SETPOINT


        // DCS_SETPOINTS ==========================
        String querry = String.format("select * from dive_dc_settings where diveid = %s", dd.get("DIVEID"));
        // The setpoint list is looked up by the MODELID text exactly as stored, so it must match a
        // key of loadSetpointPlist character for character, for example "6769".
        ArrayList<String> arrSP = ARR_SETPOINT.get(dd.get("MODELID")); // modelID
        if (arrSP != null) {

            // DL7 of 9 writes an empty SETPOINTS tag. Otherwise the settings row is converted with
            // option 0 and the current unit, joined, and stripped of its last comma. If no tag
            // produced output, no SETPOINTS tag is written at all. A model without a list writes
            // an empty tag.
            if (intValue(dd.get("DL7")) != 9){
                ArrayList<String> m = convertTagSETPOINTSforQuerry(querry , arrSP, dd, 0, unit);
                String tmp = concatString(m);

                if (!tmp.isEmpty()){

                    if (tmp.length() != 0){

                        tmp = tmp.substring(0, tmp.length() - 1);
                        insertValueIntoTag(mstr, "SETPOINTS", tmp); // insert SETPOINTS into string Builder

                    }else{
                        insertValueIntoTag(mstr, "SETPOINTS", "");
                    }

                }

            }
            else
            {
                insertValueIntoTag(mstr, "SETPOINTS", "");
            }

        }else{
            insertValueIntoTag(mstr, "SETPOINTS", "");
        }


        // Closes the wrapper that exportZXU opened, using the same manufacturer name or Unknown,
        // then closes the ZAR brace.
        mstr.append(String.format("</%s>\n", TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MANUFACTURING")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING") ));

        mstr.append("}\n");
        // OEM_DCS_PROPERTIES is cleared after its last use in this export.
        OEM_DCS_PROPERTIES.clear();

        // Starts the ZDH line with the sequence number and dive number. The dive mode, the sample
        // rate code, the date and time, the minimum temperature, the tank-1 size and the gas type
        // follow, each ending in '|'.
        mstr.append(String.format("%s%s%d|%s|", "ZDH", separator, countingExportZXU, dd.get("DIVENO")));

        String strBinDataType = Utilities.toBinary(intValue(dd.get("DATATYPE")));

        if (strBinDataType.substring(strBinDataType.length() - 1).equals("0") || intValue(dd.get("DATATYPE")) == 8)
            mstr.append("M|");
        else
            mstr.append("I|");

        // DIVESAMPLE 0 to 3 map to Q2S, Q15S, Q30S and Q60S. Any other value, including a missing
        // one, gives Q1S.
        switch (intValue(dd.get("DIVESAMPLE"))) {
            case 0:
                mstr.append("Q2S|");
                break;
            case 1:
                mstr.append("Q15S|");
                break;
            case 2:
                mstr.append("Q30S|");
                break;
            case 3:
                mstr.append("Q60S|");
                break;
            default:
                mstr.append("Q1S|");
                break;
        }

        // Date and time run together as yyyyMMddHHmmss, for example 20190102113000. MINIMUM is
        // copied unconverted, and a tank-1 size of 0 is left empty.
        String strTANK = String.format("%s%s|%s|%s|%s|", convertDate(dd.get("DIVEDATE")), convertTimerWith_HH_MM(dd.get("DIVETIME")), dd.get("MINIMUM"),
                floatValue(tank1CylynderSize) == 0 ? "" : tank1CylynderSize
                ,
                fo2Po2Type);

        mstr.append(strTANK);

        mstr.append("\n");

        // Starting at -1 means the first sample counts as a gas switch, unless the initial-gas
        // step below sets this value.
        int _currentTank = -1;

        mstr.append(String.format("%s%s", "ZDP{", CR));


        // Sample rows come from the detail table in the dive's own stored unit. Column 11 is the
        // tank number.
        ArrayList<List<String>> arrTable = fillAllDataFromDiveDetailTableWithID(dd.get("DIVEID"));

        // initial gas first
        double temp = 0.0f;

        // Writes the opening gas as a row at time 0. The tank's FO2 percentage becomes 1 + FO2/100
        // when it is 20 or less, and 2 + FO2/100 when it is above, so FO2 32 gives 2.32 and FO2 20
        // gives 1.20. A tank number outside 1 to 4 leaves the value at 0, giving 1.00. The row is
        // skipped when the first tank is 0.
        try {

            if (arrTable.size() != 0){

                _currentTank = intValue(arrTable.get(0).get(11));

                switch (_currentTank)
                {
                    case 1:
                        temp = doubleValue(dd.get("FO2"));
                        break;
                    case 2:
                        temp = doubleValue(dd.get("FO2GAS2"));
                        break;
                    case 3:
                        temp = doubleValue(dd.get("FO2GAS3"));
                        break;
                    case 4:
                        temp = doubleValue(dd.get("FO2GAS4"));
                        break;
                    default:
                        break;
                }

                if (temp <= 20.0f){

                    temp = 1.0f + temp/100.0f;

                }else{

                    temp = 2.0f + temp/100.0f;

                }

                if (_currentTank != 0) {

                    String strGasFirst = String.format("|%d|%d|%.2f|%s", 0, 0, temp, CR);
                    mstr.append(strGasFirst);

                }

            }

        }catch (Exception e){
           Log.d(TAG, String.format("calculate for AIR : %s", e.toString()));
        }


        // Holds the time, in minutes, of the last row written. A row is written only when its time
        // differs. Repeated BTIME values therefore produce one row, and a first sample at BTIME 0
        // is not written because it equals the starting 0.
        double secondDiveLog = 0;

        for (int j = 0; j < arrTable.size(); j++) {

            List<String> arr = arrTable.get(j);

            String _currentAscentRateViolation = "";
            // An ascent-rate label containing '>', which is the top range, marks the row with T.
            if (arr.get(4).indexOf(">") != -1){
                _currentAscentRateViolation = "T";
            }else{
                _currentAscentRateViolation = "";
            }

            String _currentDecoViolation = "";
            // Any deco time other than "00:00" marks a deco violation with T.
            if (!arr.get(7).equals("00:00")){
                _currentDecoViolation = "T";
            }else{
                _currentDecoViolation = "";
            }

            String _currentGasSwitch = "";
            // When the tank changes, the new gas code is computed as in the initial-gas step and
            // written in the third field. Rows where the tank is unchanged leave that field empty.
            if (intValue(arr.get(11)) != _currentTank){
                _currentTank = intValue(arr.get(11));

                switch (_currentTank)
                {
                    case 1:
                        temp = doubleValue(dd.get("FO2"));
                        break;
                    case 2:
                        temp = doubleValue(dd.get("FO2GAS2"));
                        break;
                    case 3:
                        temp = doubleValue(dd.get("FO2GAS3"));
                        break;
                    case 4:
                        temp = doubleValue(dd.get("FO2GAS4"));
                        break;
                    default:
                        break;
                }

                if (temp <= 20.0f){

                    temp = 1.0f + temp/100.0f;

                }else{

                    temp = 2.0f + temp/100.0f;

                }

                _currentGasSwitch = String.format("%.2f", temp);
            }

            String stopDepth = "";
            // A zero stop depth is written empty. The detail rows already hold the dive's unit:
            // imperial values pass through unchanged, and metric ones are written with %g, so
            // 3.0 m is written as "3.00000".
            if (doubleValue(arr.get(8)) == 0.0f){

                stopDepth = "";
            }
            else
            {
                if (unit == 0){ // unit is Imperial

                    stopDepth = arr.get(8);
                }
                else{ // unit is Metric

                    double sDepth = doubleValue(arr.get(8));
                    stopDepth = String.format("%g",sDepth);

                }
            }

            String tempStr = "";
            // A temperature that parses to 0 is written empty, and so is a zero pressure below.
            if (doubleValue(arr.get(9)) == 0.0f){

                tempStr = "";

            }else{

                tempStr = arr.get(9);

            }

            String s = arr.get(12);

            String pressureReading = "";
            if (doubleValue(arr.get(12)) == 0.0f){

                pressureReading = "";

            }
            else
            {

                pressureReading = arr.get(12);

            }

            double elapsedDiveTimeSecond = doubleValue(arr.get(arr.size() - 1));

            // Time is written in minutes with %f, so BTIME 90 gives 1.5, written 1.500000.
            if (secondDiveLog != (elapsedDiveTimeSecond/60.0f)){

                secondDiveLog = elapsedDiveTimeSecond/60.0f;


                // Row fields are time, depth, gas switch, PO2, ascent flag, deco flag, stop depth,
                // temperature, an empty field and pressure, each preceded by '|'.
                String msFormat = String.format("|%f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", secondDiveLog,
                                                                                    arr.get(1),
                                                                                    _currentGasSwitch,
                                                                                    arr.get(10),
                                                                                    _currentAscentRateViolation,
                                                                                    _currentDecoViolation,
                                                                                    stopDepth,
                                                                                    tempStr,
                                                                                    "",
                                                                                    pressureReading,
                                                                                    CR);

                mstr.append(msFormat);

            }

        }

        // The end-of-dive clock time is the last written row's seconds plus the start time. A last
        // row at 2700 s with a start of 11:30 gives 2700 + 41400 = 44100 s, so hh = 12 and mm =
        // round(900 / 60) = 15.
        double secondDiveLogEnd = secondDiveLog*60.0f + convertTimerWith_HH_MMToSecond(dd.get("DIVETIME"));
        int hh = (int) (secondDiveLogEnd) / 3600;
        int mm = (int) Math.round((secondDiveLogEnd - hh*3600)/60.0);

        int EPSI = 0;
        int SPSI = 0;

        // Start and end pressures of the last tank seen in the sample loop. Metric values pass
        // through convertUnit_PSI_to_BAR and are truncated to int. Tank 0, or no samples at all
        // (still -1), give 0 and 0.
        switch (_currentTank){
            case 0:
                EPSI = 0;
                SPSI = 0;
                break;
            case 1:
                EPSI = (int) (unit == 1 ?
                                Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI") ) ) :
                                intValue(dd.get("EPSI"))
                );
                SPSI = (int) (unit == 1 ?
                                Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI") ) ) :
                                intValue(dd.get("SPSI"))
                );
                break;
            case 2:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI2") ) ) :
                        intValue(dd.get("EPSI2"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI2") ) ) :
                        intValue(dd.get("SPSI2"))
                );
                break;
            case 3:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI3") ) ) :
                        intValue(dd.get("EPSI3"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI3") ) ) :
                        intValue(dd.get("SPSI3"))
                );
                break;
            case 4:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI4") ) ) :
                        intValue(dd.get("EPSI4"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI4") ) ) :
                        intValue(dd.get("SPSI4"))
                );
                break;
            default:
                break;
        }

        // Closes the sample block. The ZDT line that follows holds the sequence number, dive
        // number, maximum depth (two decimals in metric, %f in imperial), date with end time, air
        // temperature and pressure used, and ends in '|' with no newline. For example, SPSI 3000
        // and EPSI 500 in imperial give 2500 as the last field.
        mstr.append(String.format("%s%s", "ZDP}", CR));
        // GENERATE INFOMATION
        String strInfomation = String.format("%s|%d|%d|%s|%s%02d%02d00|%f|%d|", "ZDT", countingExportZXU,
                                                                                intValue(dd.get("DIVENO")),
                                                                                unit == 1 ? String.format("%.2f", Utilities.convertUnit_Feet_to_Meter(doubleValue(dd.get("MDEPTH"))))
                                                                                        : String.format("%f", doubleValue(dd.get("MDEPTH"))),
                                                                                convertDate(dd.get("DIVEDATE")),
                                                                                hh, mm,
                                                                                unit == 1 ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("AIR"))) : doubleValue(dd.get("AIR")),
                                                                                SPSI - EPSI);

        mstr.append(strInfomation); // Append string


        // Stays at 2 after each export until the next exportZXU resets it to 1.
        countingExportZXU = countingExportZXU + 1;

        return mstr;

    }

	/**
	 * Helpers that parse strings into numbers, run queries against the dive
	 * database and build the setpoint field lists keyed by model code, plus a
	 * helper that joins a list of strings.
	 */
	// ------------------------------------------------------- //

	protected int intValue (String string)
	{
		// Returns 0 for null and for anything Integer.parseInt rejects, including decimals: "12"
		// gives 12, "12.5" gives 0 and null gives 0. Callers rely on this to treat missing columns
		// as zero.
		int i = 0;

		if (string != null) {
			try {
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
		// Follows the same contract with Double.parseDouble: "12.5" gives 12.5, and null or "abc"
		// give 0.
		double d = 0;

		if (string != null) {
			try {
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
		// Follows the same contract for float. BREAK_DOWN uses it to test whether the tank-1 size
		// string is zero.
		float f = 0;

		if (string != null) {
			try {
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
		// Returns only the first row, with column names upper-cased, so an alias such as count
		// comes back as COUNT. No row, or any exception, returns an empty map and never null.
		// Unlike queryDB, it does not call sqlAddDive.finish().
		HashMap<String, String> dict = new HashMap<String, String>();
		try {
			Cursor rs = sqlAddDive.rawQuery(sql);
			if (rs != null && rs.getCount() != 0) {
				if (rs.moveToNext()) {
					dict = new HashMap<String, String>();
					for (int i = 0; i < rs.getColumnCount(); i++) {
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
		// Returns every row as a map with upper-cased column names, in cursor order, then closes
		// the cursor and calls sqlAddDive.finish(). No rows gives an empty list.
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> dict = new HashMap<String, String>();
		Cursor rs = sqlAddDive.rawQuery(sql);
		if (rs != null && rs.getCount() != 0) {
			while (rs.moveToNext()) {
				dict = new HashMap<String, String>();
				for (int i = 0; i < rs.getColumnCount(); i++) {
					dict.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
				}
				arr.add(dict);
			}
		}
		rs.close();
		sqlAddDive.finish();
		return arr;
	}

	// ------------------------------------------------------- //

	protected static HashMap<String, ArrayList<String>> loadSetpointPlist() {
		// Each list names the setpoint tags exported for one model, in output order.
		// convertTagSETPOINTSforQuerry walks the list, emits only the tags it has a branch for,
		// and skips the option-1 tags when option is 0.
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

		// Keys are the model ids as decimal strings, matched against dd's MODELID text in
		// BREAK_DOWN. A new model needs an entry here, and any new tag name also needs a branch in
		// convertTagSETPOINTSforQuerry.
		HashMap<String, ArrayList<String>> dict = new HashMap<String, ArrayList<String>>();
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

		// Entries added after the main block use the same key and list format.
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

		return dict;
	}

	// ------------------------------------------------------- //

	protected String concatString (ArrayList<String> arr)
	{
		// Joins the entries with no separator, because each setpoint entry already ends with the
		// comma that separates it. An empty list gives "".
		String rtn = new String ("");

		for (String str : arr) {
			rtn = rtn.concat (str);
		} // for

		return rtn;

	} // concatString

}
