package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Formats dive data for a ZXU export: XML-style tags, times, dates and buddy records read through
 * SQLAddDive.
 */
public class ExportZXUFileObject {
    private static String TAG = "EXPORT_ZXU_FILE";

    private ArrayList<String> ARR_LOCATIONS = new ArrayList<String>(Arrays.asList(
            "DIVESITE", "GPS", "LOCNAME", "STREET", "CITY", "STATE/PROVINCE",
            "COUNTRY", "AIRTEMP", "SURFACETEMP", "MINTEMP", "VISIBILITY",
            "ALTITUDE", "CURRENT", "CURRENTVAL", "SURGE", "SURGEVAL", "SWELL",
            "SWELLVAL", "TIDE", "TIDEVAL", "SURF", "SURFVAL", "RESORT",
            "OPERATOR", "DIVEBOAT", "GPSMODEL", "DIVETYPE", "HIGHLIGHT",
            "DIRECTIONS"));

    private ArrayList<String> ARR_GEAR = new ArrayList<String>(Arrays.asList(
            "NAME", "WEIGHTBELT", "INTERGRATEDWEIGHT", "OTHERWEIGHT",
            "REGULATOR", "ALT_AIR_SOURCE", "BC", "GAUGES", "SUIT", "BOOTS",
            "GLOVES", "HOOD", "MASK", "SNORKEL", "FINS", "ACCESSORIES",
            "UNITS"));
    private String DUID = new String();
    private ArrayList<String> allImageSource = new ArrayList<String>();

    private String separator = "|";
    private String encodingCharaters = "^~<>{}";
    private String messageType = "ZXU";
    private String CR = "\n";

    private int unit = -1;
    private int countPhotos = 0;
    private int countBookmarks = 0;
    private int countingExportZXU = -1;

    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;
    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    /**
     * Field initializers run before the constructor body, so loadSetpointPlist() executes while
     * mContext and sqlAddDive are still null and must not depend on them.
     */
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = loadSetpointPlist();

    private String pathUpload = new String();
    private SQLAddDive sqlAddDive;
    private Context mContext;

    public ExportZXUFileObject(Context ctx) {
        sqlAddDive = new SQLAddDive(ctx);
        mContext = ctx;
    }

    /**
     * Appends to sb in place, so the returned builder and the argument are the same object.
     */
    public StringBuilder insertValueIntoTag(StringBuilder sb, String key,
                                            String value) {
        value = Utilities.replaceSpecialCharacterWhenExport(value);
        // Only the value is escaped and trimmed; the key is written as given. Each call appends
        // one line "<KEY>value</KEY>" and returns the same builder so calls can be chained.
        sb.append(String.format("<%s>%s</%s>\n", key, value.trim(), key));
        return sb;
    }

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

        // Fields parsed before a failure keep their value and the rest stay 0, so bad input still
        // yields digits. For example, "14:05" gives "140500" and unparseable input gives "000000".
        timer = String.format("%02d%02d00", hh, mm);
        return timer;
    }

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

        // "01:30" gives 1*3600 + 30*60 = 5400. As above, parts not parsed before a failure stay 0.
        return hh * 3600 + mm * 60;
    }

    public double convertTimerToSecond(String timer) {
        double hh = 0;
        double mm = 0;
        double ss = 0;
        try {
            // Expects the formatted time as h:m:s, so "01:02:03" gives 3600 + 120 + 3 = 3723. When
            // the formatted text has only one colon, the minutes lookup throws and only the hours
            // count. Unlike the two methods above, no stack trace is printed.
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

    public String convertDate(String date) {
        int yy = 0;
        int mm = 0;
        int dd = 0;
        try {
            // The text is split at the first two slashes as year/month/day, so "2014/3/7" gives
            // "20140307". Parts not reached before a failure stay 0, giving e.g. "00000000" for
            // unparseable input.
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
     * Reads the buddies joined to this dive and turns each into a list of FIELD=[value], entries,
     * one for each non-empty column, in a fixed order.
     */
    public ArrayList<ArrayList<String>> convertTagBUDDY_WithDiveData(
            HashMap<String, String> dd) {
        ArrayList<ArrayList<String>> arrBUDDIES = new ArrayList<ArrayList<String>>();
        Cursor cursor = null;
        // dd should hold DIVEID; a missing key formats as the text null, and diveid=null matches
        // no rows.
        String sql = String.format("SELECT * from userinfo, buddies where userinfo.userid = buddies.buddyid and buddies.diveid=%s",
                dd.get("DIVEID"));
        if ((cursor = sqlAddDive.rawQuery(sql)) != null
                && cursor.getCount() != 0) {
            while (cursor.moveToNext()) { // Cursor ~ Buddy
                ArrayList<String> arr = new ArrayList<String>();
                if (!TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("NAME")))) {

                    String name = cursor.getString(cursor.getColumnIndex("NAME"));

                    // A stored name may hold first and last name separated by '¶'
                    try {
                        // A name like "Ann¶Lee" gives FIRSTNAME=[Ann] and LASTNAME=[Lee]. For
                        // "Ann¶", split drops the trailing empty part, index 1 throws, and the
                        // catch writes LASTNAME=[Ann] with the mark removed.
                        if (name.contains("¶")) {
                            String firstName = name.split("¶")[0];
                            String lastName = name.split("¶")[1];
                            arr.add(String.format("FIRSTNAME=[%s],",
                                    firstName.trim()));
                            arr.add(String.format("LASTNAME=[%s],",
                                    lastName.trim()));
                        } else {
                            // Without the mark the whole trimmed name goes to LASTNAME and no
                            // FIRSTNAME entry is written.
                            arr.add(String.format("LASTNAME=[%s],", name.replace("¶",
                                    "").trim()));
                        }
                    } catch (Exception e) {
                        arr.add(String.format("LASTNAME=[%s],", name.replace("¶",
                                "").trim()));
                    }
                }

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

                // A row is added even when every column is empty, so the result holds one list per
                // buddy row, possibly empty, and every entry ends with a comma.
                arrBUDDIES.add(arr);
            }

            cursor.close();
        }
        // finish() runs on every path, including when the query returned null or no rows.
        sqlAddDive.finish();
        return arrBUDDIES;
    }

}
