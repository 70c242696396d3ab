/*
 * Static helpers for a dive-logging Android app: unit conversions and gas-consumption (SAC and
 * RMV) formulas, reformatting of date, time and duration strings, parsing of stored dive text such
 * as locations, DUIDs, modes and import records, and file, bitmap, network and Bluetooth
 * utilities. The class holds no state beyond two public flags, and isDebug alone decides whether
 * the log-export methods write anything. Date helpers read the user's date and time settings from
 * AppData, and checkMode, checkModeString and parseMode share one numeric mode code.
 * convertImportString builds on replaceString and foundLocationString, and unZipIt checks each
 * entry with isInsideFolder. The zip helpers recurse through addFolder and then call
 * deleteDirectory on their source.
 */
package com.elvefen.diverlog.android.lite.utilities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.settings.SerialProcess;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class Utilities {
    /**
     * Gates extractLogToFile and extractStringToFile: while false, both return without touching
     * storage or logcat.
     */
    public static boolean isDebug = false;
    public static boolean isLiteVersion = true;

    /**
     * Adds without the + operator: XOR gives the sum with carries dropped, AND shifted left gives
     * the carries, and the call repeats until no carry remains. Example add(5, 3): (6, 2), then
     * (4, 4), then (0, 8), then (8, 0) returns 8. The carry gains a trailing zero bit each round,
     * so it reaches zero within 32 rounds, and carries shifted past bit 31 vanish, so results wrap
     * exactly like int addition.
     */
    public static int add(int x, int y) {
        if (y == 0)
            return x;
        else
            return add(x ^ y, (x & y) << 1);
    }

    /**
     * Loop form of add with the same steps and the same bound of 32 rounds; addIterative(5, 3)
     * also returns 8.
     */
    public static int addIterative(int x, int y) {
        while (y != 0) {
            // The carry must be taken from the old x before the XOR on the next line overwrites
            // it.
            int carry = x & y;
            x = x ^ y;
            y = carry << 1;
        }
        return x;
    }

    /**
     * The factor here is slightly larger than the 0.3048 divisor used by
     * convertUnit_Meter_to_Feet, so 10 ft converted there and back gives about 10.00000012. The
     * conditional returns the same product except that -0.0 becomes 0.0; NaN passes through.
     */
    public static double convertUnit_Feet_to_Meter(double mSetting_FT_Value) {
        double mSetting_Meter_Value = (0.30480000376701355 * mSetting_FT_Value != 0)
                ? 0.30480000376701355 * mSetting_FT_Value
                : 0;

        return mSetting_Meter_Value;
    }

    public static double convertUnit_Meter_to_Feet(double mSetting_Meter_Value) {
        return mSetting_Meter_Value / 0.3048;
    }

    /**
     * Computes (F - 32) * 5 / 9, so 212 gives 100 and 32 gives 0; as above, the conditional only
     * turns -0.0 into 0.0.
     */
    public static double convertUnit_F_to_C(double mSetting_F_Value) {
        double mSetting_C_Value_ = (mSetting_F_Value - 32) * 5 / 9 != 0
                ? (mSetting_F_Value - 32) * 5 / 9
                : 0;
        return mSetting_C_Value_;
    }

    public static double convertUnit_C_to_F(double mSetting_C_Value) {
        // 100 C gives 212 F, inverting convertUnit_F_to_C up to double rounding.
        double mSetting_F_Value = 1.8 * mSetting_C_Value + 32;

        return mSetting_F_Value;
    }

    /**
     * Rounds a float up to decimalPlace fraction digits by way of BigDecimal.
     */
    public static float precision(int decimalPlace, float baseNumber) {
        // Float.toString yields the shortest decimal that identifies the float, so 2.31f is scaled
        // as 2.31 rather than its longer binary expansion.
        BigDecimal bd = new BigDecimal(Float.toString(baseNumber));
        // ROUND_CEILING rounds toward positive infinity: precision(1, 2.31f) gives 2.4 and
        // precision(1, -2.31f) gives -2.3. The result returns as the nearest float to the rounded
        // decimal.
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_CEILING);
        return bd.floatValue();
    }

    /**
     * Splits a second count into whole days, then the hours, minutes and seconds left after each
     * larger unit. For 90061 s: day 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1, seconds 1.
     * Only hours, minutes and seconds reach String.format, so the days counted here do not appear
     * in the text and are not folded into the hours.
     */
    public static String convertSecondsToHourMinuteSecond(long seconds) {
        int day = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) -
                TimeUnit.DAYS.toHours(day);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.DAYS.toMinutes(day) -
                TimeUnit.HOURS.toMinutes(hours);
        long second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.DAYS.toSeconds(day) -
                TimeUnit.HOURS.toSeconds(hours) -
                TimeUnit.MINUTES.toSeconds(minute);
        String time = String.format(
                "", hours,
                minute, second);
        return time;
    }

    /**
     * Treats its argument as minutes: 135 gives hours 2 and minute 15. Java's % keeps the sign, so
     * -75 gives -1 and -15.
     */
    public static String convertSecondsToHourMinute(long totalMunites) {
        long minute = (totalMunites % 60);
        long hours = (totalMunites / 60);
        return String.format("", hours, minute);
    }

    /**
     * Parses oldtime with the third argument's pattern and writes it with the second's, both in
     * Locale.US; any parse error is printed and the input returned unchanged.
     */
    private static String formatTimeShortUSNotaa(String oldtime, String formatOut, String formatNeed) {
        String s = "";
        try {

            SimpleDateFormat sdf1 = new SimpleDateFormat(formatOut,
                    Locale.US);
            SimpleDateFormat sdfDisplay = new SimpleDateFormat(formatNeed,
                    Locale.US);

            Date date = sdfDisplay.parse(oldtime);
            s = sdf1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = oldtime;
        }

        return s;
    }

    /**
     * Reformats only when the AppData time setting is false; when it is true, or when parsing
     * fails, the caller gets oldtime back unchanged.
     */
    public static String formatTimeShortUS(String oldtime, Context activity) {
        if (AppData.getFormatTime(activity) == false) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("", Locale.US);
                SimpleDateFormat sdfDisplay = new SimpleDateFormat("",
                        Locale.US);

                Date date = sdfDisplay.parse(oldtime);
                oldtime = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return oldtime;
    }

    public static String formatDateShortUS(String oldtime, Context activity) {
        // Both branches parse a yyyy/MM/dd value and reformat it; a value in any other shape is
        // returned unchanged after its stack trace is printed.
        if (AppData.getFormatDate(activity) == true) {

            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("",
                        Locale.US);
                SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.US);

                Date date = sdfDisplay.parse(oldtime);
                oldtime = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("",
                        Locale.US);
                SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.US);

                Date date = sdfDisplay.parse(oldtime);
                oldtime = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oldtime;
    }

    /**
     * Turns a stored yyyy/MM/dd date into day-first order when the AppData date setting is true
     * and month-first order when it is false. SimpleDateFormat parses leniently by default, so an
     * out-of-range field such as month 13 rolls into the next year instead of failing.
     */
    public static String formatDateShortUS_(String oldtime, Context activity) {
        if (AppData.getFormatDate(activity) == true) {

            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy",
                        Locale.US);
                SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.US);

                Date date = sdfDisplay.parse(oldtime);
                oldtime = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy",
                        Locale.US);
                SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.US);

                Date date = sdfDisplay.parse(oldtime);
                oldtime = sdf1.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oldtime;
    }

    /**
     * Reverses the month-first form of formatDateShortUS_ back to yyyy/MM/dd; activity is not
     * read. Failures return the input with nothing printed, and lenient parsing lets a day-first
     * value through as another date, since a day-first 25 is read as month 25.
     */
    public static String formatDateShortUS_Date(String oldtime, Context activity) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd",
                    Locale.US);
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy",
                    Locale.US);

            Date date = sdfDisplay.parse(oldtime);
            oldtime = sdf1.format(date);
        } catch (Exception e) {

        }
        return oldtime;
    }

    /**
     * Same parse-then-format steps with no settings lookup; a string that does not parse is
     * returned as given and no error is reported.
     */
    public static String formatTimeToAmPm(String oldtime, Context activity) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("", Locale.US);
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("",
                    Locale.US);

            Date date = sdfDisplay.parse(oldtime);
            oldtime = sdf1.format(date);
        } catch (Exception e) {
        }
        return oldtime;
    }

    /**
     * Failure returns oldtime unchanged without logging.
     */
    public static String formatTime24H(String oldtime) {
        try {
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("", Locale.US);
            SimpleDateFormat sdf1 = new SimpleDateFormat("", Locale.US);

            Date date = sdfDisplay.parse(oldtime);
            oldtime = sdf1.format(date);
        } catch (Exception e) {
        }
        return oldtime;
    }

    /**
     * Builds the digits recursively: the call for input / 2 produces the higher digits and input %
     * 2 supplies the lowest. For 6, toBinary(3) gives toBinary(1) then 1, and 0 comes last. Each
     * call halves the value, so recursion depth is about log2(input).
     */
    public static String toBinary(int input) {
        if (input == 1 || input == 0) {
            return String.format("", input);
        }
        return String.format("", toBinary(input / 2), input % 2);
    }

    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Uses the default locale and time zone; the pattern is the one convertToDate parses, so
        // the text reads back to the second.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    public static String getCurrentDateFormat2() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        return df.format(c.getTime());
    }

    public static String getDateTimeModified() {
        Calendar c = Calendar.getInstance();
        // Writes the same pattern as getCurrentDate.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    public static String formatNumber(Double value) {
        // 0.## keeps at most two fraction digits and drops trailing zeros, rounding half-even:
        // 3.456 gives 3.46, 2.50 gives 2.5, 0.125 gives 0.12. Digits and separator follow the
        // default locale.
        DecimalFormat df = new DecimalFormat("0.##");
        df.setDecimalSeparatorAlwaysShown(false);
        return df.format(value);
    }


    public static String formatNumberInt(Double value) {
        // Rounds to a whole number half-even, so 2.5 gives 2 and 3.5 gives 4.
        DecimalFormat df = new DecimalFormat("0");
        df.setDecimalSeparatorAlwaysShown(false);
        return df.format(value);
    }

    /**
     * Splits minutes into hours and minutes; Java's / and % truncate toward zero, so -75 gives
     * hours -1 and minutes -15, both negative.
     */
    public static String timeFormattedWithMinus(int totalMunites) {
        final int MINUTES_IN_AN_HOUR = 60;

        int minutes = totalMunites % MINUTES_IN_AN_HOUR;
        int hours = totalMunites / MINUTES_IN_AN_HOUR;

        return String.format("", hours, minutes);
    }

    /**
     * Returns 0 for null, blank or non-numeric text, since every exception is swallowed;
     * surrounding spaces are trimmed first, so " 2.5 " gives 2.5.
     */
    public static double parseDouble(String str) {
        double a = 0;
        try {
            a = Double.parseDouble(str.trim());
        } catch (Exception e) {

        }

        return a;
    }

    /**
     * No guard here: zero Time or Working_Pressure divides by zero and yields Infinity or NaN.
     * Example: 3000 down to 1000 over 40 with Cylinder_Size 80, Average_Depth 33 and
     * Working_Pressure 3000 gives 2000*33*80 / (66*40*3000) = 5,280,000 / 7,920,000, about 0.667.
     */
    public static double calculator_SAC_Rate_Imperial(double Start_Pressure,
                                                      double End_Pressure, double Cylinder_Size, double Time,
                                                      double Average_Depth, double Working_Pressure) {
        return (((Start_Pressure - End_Pressure) * 33.0 * Cylinder_Size) / ((33.0 + Average_Depth) * Time * Working_Pressure));
    }

    /**
     * Returns 0 when any argument is NaN, when t or wt is zero, or when the pressure did not drop;
     * otherwise the drop times 33 over (33 + ad) times t. cy never enters the value and wt is only
     * checked for zero. Example: ST 3000, et 1000, t 40, ad 33 gives 66000 / 2640 = 25.
     */
    public static double To_SAC(double ST, double et, double wt, double cy,
                                double t, double ad) {
        double sacval = 0;
        if (Double.isNaN(ST) || Double.isNaN(et) || Double.isNaN(wt)
                || Double.isNaN(cy) || Double.isNaN(t) || Double.isNaN(ad)) {
            sacval = 0;
        } else {
            if (t != 0 && wt != 0 && !((ST - et) <= 0)) {
                sacval = (((ST - et) * 33) / ((33 + ad) * t));
            }
        }
        return sacval;
    }

    /**
     * Metric counterpart: depth enters as ad / 10 + 1, ad must be non-zero, and wt and cy are not
     * read. Example: ST 200, et 50, ad 20, t 50 gives 150 / (3 * 50) = 1.0.
     */
    public static double To_SAC_M(double ST, double et, double wt, double cy,
                                  double t, double ad) {
        double sacval = 0;
        if (Double.isNaN(ST) || Double.isNaN(et) || Double.isNaN(wt)
                || Double.isNaN(cy) || Double.isNaN(t) || Double.isNaN(ad)) {
            sacval = 0;
        } else {
            if (t != 0 && !(ST - et <= 0) && ad != 0)
                sacval = (ST - et) / ((ad / 10 + 1) * t);
        }
        return sacval;
    }

    /**
     * Equals To_SAC scaled by cy / wt: 3000, 1000, t 40, ad 33 with cy 80 and wt 3000 gives 25 *
     * 80 / 3000, about 0.667. There is no NaN check; NaN arguments pass the guard, because every
     * comparison with NaN except != is false, and come out as NaN.
     */
    public static double To_RMV(double ST, double et, double wt, double cy,
                                double t, double ad) {
        double sacval = 0;

        if (t != 0 && wt != 0 && !((ST - et) <= 0)) {
            sacval = (((ST - et) * 33) * cy / ((33 + ad) * t * wt));
        }

        return sacval;
    }

    /**
     * Equals To_SAC_M times cy: ST 200, et 50, cy 12, t 50, ad 20 gives 150 * 12 / 150 = 12.
     * Guards match To_SAC_M, but NaN is not screened and flows through as NaN.
     */
    public static double To_RMV_M(double ST, double et, double wt, double cy,
                                  double t, double ad) {

        double sacval = 0;

        if (t != 0 && !(ST - et <= 0) && ad != 0)
            sacval = (ST - et) * cy / ((ad / 10 + 1) * t);

        sacval = (1000 * sacval / 1000);

        return sacval;
    }

    /**
     * Gives the same value as To_RMV_M without its guards; Working_Pressure is not read, and zero
     * Time gives Infinity or NaN.
     */
    public static double calculator_SAC_Rate_Metric(double Start_Pressure,
                                                    double End_Pressure, double Cylinder_Size, double Time,
                                                    double Average_Depth, double Working_Pressure) {
        return (((Start_Pressure - End_Pressure) * Cylinder_Size) / ((Average_Depth / 10 + 1) * Time));
    }

    public static double convertUnit_CUFT_to_L(double mSetting_CUFT_Value) {
        // 2 cu ft gives 56.64 L; convertUnit_L_to_CUFT divides by the same 28.32, so the two
        // invert each other up to rounding.
        return 28.32 * mSetting_CUFT_Value;
    }

    public static double convertUnit_L_to_CUFT(double mSetting_L_Value) {
        return mSetting_L_Value / 28.32;
    }

    public static double convertUnit_BAR_to_PSI(double mSetting_BAR_Vaue) {
        // 200 bar gives about 2900.65 psi.
        return mSetting_BAR_Vaue / 0.06895;
    }

    public static double convertUnit_PSI_to_BAR(double mSetting_PSI_Value) {
        // 3000 psi gives about 206.85 bar; this factor differs from the 0.06895 divisor above only
        // in its far decimal places.
        return 0.06894999742507935 * mSetting_PSI_Value;
    }

    /**
     * A manual data type wins over any mode and gives "6"; otherwise the two known mode strings
     * give "0" and "5", and anything else gives "2". parseMode turns these codes back into MANUAL,
     * NORMAL, DECO and FREE. A non-numeric datatype throws NumberFormatException, which is not
     * caught here.
     */
    public static String checkModeString(String datatype, String strMode) {

        int _type = Integer.parseInt(datatype);
        if (_type == AppConstants.DATATYPE_MANUAL) {
            return "6";
        }

        if (strMode.equals(AppConstants.NO_DECOMPRESSION)) {
            return "0";
        } else if (strMode.equals(AppConstants.DECOMPRESSION)) {
            return "5";
        }
        return "2";
    }

    /**
     * Digits 0 through 6 map to their own one-character string, the same range parseMode labels;
     * any other number takes the default branch.
     */
    public static String checkMode(int mode) {
        String tmp = "";
        switch (mode) {
            case 0:
                tmp = "0";
                break;
            case 1:
                tmp = "1";
                break;
            case 2:
                tmp = "2";
                break;
            case 3:
                tmp = "3";
                break;
            case 4:
                tmp = "4";
                break;
            case 5:
                tmp = "5";
                break;
            case 6:
                tmp = "6";
                break;
            default:
                tmp = "";
                break;
        }
        return tmp;
    }

    /**
     * Splits on a single space: the first token becomes datecreated with '-' turned into '/', the
     * second becomes timecreated, and further tokens are ignored. Text with no space makes
     * arrTmp[1] throw, and the catch then stores the whole input as the date. getCurrentDate's
     * yyyy-MM-dd HH:mm:ss text splits into yyyy/MM/dd and HH:mm:ss.
     */
    public static HashMap<String, String> parseDIVE_DT(String dive_dt) {
        HashMap<String, String> tmp = new HashMap<String, String>();
        String temp = dive_dt;
        try {
            String[] arrTmp = dive_dt.split(" ");
            String yyymmdd = arrTmp[0];
            String hhmmss = arrTmp[1];
            tmp.put("datecreated", yyymmdd.replaceAll("-", "/"));
            tmp.put("timecreated", hhmmss);
        } catch (Exception e) {
            tmp.put("datecreated", temp);
            tmp.put("timecreated", "");
        }
        return tmp;
    }

    /**
     * Reads underscore-separated fields by position. Fields 0 and 1 both write modelnumber, so the
     * second wins when present. Field 2 is cut into widths of 4, 2, 2, 2 and 2 characters (year,
     * month, day, hour, minute) and needs at least 12 characters; field 3 is diveno, and later
     * fields are ignored. A short field 2 throws, the catch ends the loop, and the map keeps only
     * entries already put, so diveno is then missing.
     */
    public static HashMap<String, String> parseDUID(String duid) {
        HashMap<String, String> tmp = new HashMap<String, String>();
        try {
            String[] arrTmp = duid.split("_");
            for (int i = 0; i < arrTmp.length; i++) {
                switch (i) {
                    case 0:
                        tmp.put("modelnumber", arrTmp[i]);
                        break;
                    case 1:
                        tmp.put("modelnumber", arrTmp[i]);
                        break;
                    case 2:
                        String strTmp = arrTmp[i];
                        String year = strTmp.substring(0, 4);
                        strTmp = strTmp.substring(4, strTmp.length());
                        String month = strTmp.substring(0, 2);
                        strTmp = strTmp.substring(2, strTmp.length());
                        String day = strTmp.substring(0, 2);
                        strTmp = strTmp.substring(2, strTmp.length());
                        String hour = strTmp.substring(0, 2);
                        strTmp = strTmp.substring(2, strTmp.length());
                        String minutes = strTmp.substring(0, 2);
                        tmp.put("divedate", String.format("", year, month, day));
                        tmp.put("divetime", String.format("", hour, minutes));
                        break;
                    case 3:
                        tmp.put("diveno", arrTmp[i]);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Empty text gives "---", but null throws because length() is called first. The source is
     * split on commas and each piece on '=', and only pieces with exactly one '=' are kept, with
     * square brackets stripped from values. Only the five listed keys are appended, in input
     * order. A value holding a comma is cut: "CITY=[A, B]" splits into "CITY=[A" and " B]", and
     * the second piece has no '=', so only A is kept.
     */
    public static String parseLOCATION(String source) {
        String myString = "";
        if (source.length() == 0) {
            return "---";
        } else {
            String[] arraySplit = source.split(",");
            for (int i = 0; i < arraySplit.length; i++) {
                String[] array = arraySplit[i].split("=");
                if (array.length == 2) {
                    String tmpString = array[1].replace("[", "").replace("]", "");
                    if (array[0].equals("DIVESITE")) {
                        myString = String.format("", myString, tmpString);
                    } else if (array[0].equals("LOCNAME")) {
                        myString = String.format("", myString, tmpString);
                    } else if (array[0].equals("CITY")) {
                        myString = String.format("", myString, tmpString);
                    } else if (array[0].equals("STATE/PROVINCE")) {
                        myString = String.format("", myString, tmpString);
                    } else if (array[0].equals("COUNTRY")) {
                        myString = String.format("", myString, tmpString);
                    }
                }
            }
            // With nothing matched the placeholder is returned; otherwise the last two characters
            // of the built text are dropped, and the catch covers text shorter than two.
            if (myString.length() == 0)
                return "---";
            else {
                try {
                    myString = myString
                            .substring(0, myString.length() - 2);
                } catch (Exception e) {
                }
            }
            return myString;
        }
    }

    /**
     * Labels the codes from checkMode and checkModeString: a digit string 0 to 6 gets its mode
     * name, while null, non-numeric or out-of-range input falls through to the final return.
     */
    public static String parseMode(String value) {
        try {
            int a = Integer.parseInt(value);
            switch (a) {
                case 0:
                    return "NORMAL";
                case 1:
                    return "GAUGE";
                case 2:
                    return "FREE";
                case 3:
                    return "TECH";
                case 4:
                    return "TECH FREE";
                case 5:
                    return "DECO";
                case 6:
                    return "MANUAL";
                default:
                    break;
            }

        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads the pattern getCurrentDate writes, in the default time zone; DateFormat.parse ignores
     * text after the seconds. Unparseable or null input is printed and null returned, so callers
     * must check for null.
     */
    public static Date convertToDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr.trim());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return date;
    }

    /**
     * Strings go through Integer.parseInt unguarded, so "3.5", " 3" or "abc" throw
     * NumberFormatException; leading zeros are fine ("07" gives 7), which getCodeSubmit relies on.
     * Numbers are truncated toward zero (3.9 gives 3), and null or any other type gives 0.
     */
    public static int intValue(Object _object) {
        int _value = 0;
        if (_object instanceof String) {
            _value = Integer.parseInt((String) _object);
        } else if (_object instanceof Number) {
            _value = ((Number) _object).intValue();
        } else if (_object == null) {
            _value = 0;
        }

        return _value;
    }

    /**
     * Strings go through Double.parseDouble, which tolerates surrounding whitespace but throws on
     * non-numeric text; Numbers widen, and null or other types give 0.
     */
    public static double doubleValue(Object _object) {
        double _value = 0;
        if (_object instanceof String) {
            _value = Double.parseDouble((String) _object);
        } else if (_object instanceof Number) {
            _value = ((Number) _object).doubleValue();
        } else if (_object == null) {
            _value = 0;
        }
        return _value;
    }

    /**
     * Only exactly 1 selects the first literal; 0, 2 and negatives take the second.
     */
    public static String boolString(int value) {
        return (value == 1) ? "" : "";
    }

    /**
     * Compares against a fixed literal to pick "1" or "0"; a null argument throws because equals
     * is called on it.
     */
    public static String boolInt(String string) {
        String tmp = "0";

        if (string.equals("")) {
            tmp = "1";
        } else {
            tmp = "0";
        }

        return tmp;
    }

    /**
     * Only 0 maps to 1; every other value, including 1, -1 and 5, maps to 0.
     */
    public static int Inverse(int number) {
        int inverse;

        if (number == 0) {
            inverse = 1;
        } else {
            inverse = 0;
        }

        return inverse;
    }

    /**
     * Minutes are not wrapped at 60: 3725 seconds gives 62 and 5.
     */
    public static String timeFormattedWithSeconds2(int totalSeconds) {
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int minutes = totalSeconds / SECONDS_IN_A_MINUTE;

        return String.format("", minutes, seconds);
    }

    /**
     * Splits seconds into hours, minutes wrapped at 60, and seconds: 3725 gives 1, 2 and 5.
     */
    public static String timeFormattedWithSeconds3(int totalSeconds) {
        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;
        int seconds = 0;

        seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int minutes = totalSeconds / SECONDS_IN_A_MINUTE
                % MINUTES_IN_AN_HOUR;
        int hours = totalSeconds / (SECONDS_IN_A_MINUTE * MINUTES_IN_AN_HOUR);

        return String.format("", hours, minutes, seconds);
    }

    /**
     * Treats its argument as minutes and always passes 0 seconds: 125 gives 2, 5 and 0.
     */
    public static String timeFormattedWithSeconds4(int totalMunites) {
        final int MINUTES_IN_AN_HOUR = 60;

        int minutes = totalMunites % MINUTES_IN_AN_HOUR;
        int hours = totalMunites / MINUTES_IN_AN_HOUR;
        int seconds = 0;

        return String.format("", hours, minutes, seconds);
    }

    /**
     * Divides by 60 and 3600, so the argument is read as seconds and leftover seconds are dropped:
     * 3725 gives hours 1 and minutes 2.
     */
    public static String timeFormattedWithSeconds(int totalMunites) {
        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int minutes = (totalMunites / SECONDS_IN_A_MINUTE) % MINUTES_IN_AN_HOUR;
        int hours = totalMunites / (SECONDS_IN_A_MINUTE * MINUTES_IN_AN_HOUR);

        return String.format("", hours, minutes);
    }

    /**
     * Counts colon-separated parts: one part is seconds, two parts are hours and minutes, three
     * are hours, minutes and seconds. So "90" gives 90, "1:30" gives 5400, and "1:02:05" gives
     * 3725. Four or more parts, null or a non-number give 0.
     */
    public static int timeFormattedToSeconds(String mString) {
        int tmp = 0;
        try {
            String[] arr = mString.split(":");
            switch (arr.length) {
                case 1:
                    tmp = Integer.parseInt(mString);
                    break;
                case 2:
                    tmp = Integer.parseInt(arr[0]) * 3600 + Integer.parseInt(arr[1]) * 60;
                    break;
                case 3:
                    tmp = Integer.parseInt(arr[0]) * 3600 + Integer.parseInt(arr[1]) * 60 + Integer.parseInt(arr[2]);
                    break;
            }


        } catch (Exception e) {
        }

        return tmp;
    }

    public static String getCurrentTimestamp() {
        // Whole seconds since the epoch; integer division truncates the milliseconds.
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();
    }

    /**
     * The six replacements run in sequence, each on the previous result, so a converted form
     * produced early is itself exposed to the later steps; reordering them can change the output.
     */
    public static String replaceSpecialCharacterWhenExport(String string) {
        String string1 = string.replace(AppConstants.GT_CHARACTER, AppConstants.GT_CHARACTER_CONVERTED);
        string1 = string1.replace(AppConstants.LT_CHARACTER, AppConstants.LT_CHARACTER_CONVERTED);
        string1 = string1.replace(AppConstants.AMP_CHARACTER, AppConstants.AMP_CHARACTER_CONVERTED);
        string1 = string1.replace(AppConstants.ENTER_CHARACTER, AppConstants.ENTER_CHARACTER_CONVERTED);
        string1 = string1.replace(AppConstants.QUOT_CHARACTER, AppConstants.QUOT_CHARACTER_CONVERTED);
        string1 = string1.replace(AppConstants.APOS_CHARACTER, AppConstants.APOS_CHARACTER_CONVERTED);

        return string1;
    }

    /**
     * Reverses five of the six export replacements; the ENTER pair is not converted back here.
     */
    public static String replaceSpecialCharacterWhenImport(String string) {
        String string1 = string.replace(AppConstants.GT_CHARACTER_CONVERTED, AppConstants.GT_CHARACTER);
        string1 = string1.replace(AppConstants.LT_CHARACTER_CONVERTED, AppConstants.LT_CHARACTER);
        string1 = string1.replace(AppConstants.AMP_CHARACTER_CONVERTED, AppConstants.AMP_CHARACTER);
        string1 = string1.replace(AppConstants.QUOT_CHARACTER_CONVERTED, AppConstants.QUOT_CHARACTER);
        string1 = string1.replace(AppConstants.APOS_CHARACTER_CONVERTED, AppConstants.APOS_CHARACTER);

        return string1;
    }

    /**
     * Check whether the model ID belongs to one of the special devices
     *
     * @param: ModelID
     * @return : true or false
     */
    public static boolean specialDevice(int ModelID) {
        // True for exactly two IDs: the C_GRANDE constant and the literal beside it.
        return ModelID == AppConstants.C_GRANDE || ModelID == 1234;
    }

    public static String removeCharacter(String baseString, String removeCharacter) {
        // String.replace matches literally, not as a regex, and removes every occurrence.
        return baseString.replace(removeCharacter, "");
    }

    public static String replaceString(String baseString, String findString, String newString) {
        // Replaces every literal occurrence; convertImportString uses it to turn each "]," into
        // the record separator.
        return baseString.replace(findString, newString);
    }

    /**
     * @param: baseString: string with text findString
     * @param: findString: The string to find
     * @return : true if string has text findString
     */
    public static Boolean foundLocationString(final String baseString, final String findString) {
        Boolean result = false;
        // indexOf returns -1 only when findString is absent; a null for either argument throws
        // NullPointerException.
        if (baseString.indexOf(findString) == -1 ? false : true)
            result = true;
        return result;
    }

    /**
     * @param: importedStr: string to convert
     * @return : ArrayList<String> convert to each record
     */
    public static ArrayList<String> convertImportString(final String importedStr) {
        // Marks each "]," as a record end by replacing it with ENTER_CHARACTER_CONVERTED; a final
        // record with no comma after its ']' keeps that bracket in its value.
        String s = replaceString(importedStr, "],", AppConstants.ENTER_CHARACTER_CONVERTED);

        ArrayList<String> resultArray = new ArrayList<>();
        try {
            // split treats the separator as a regular expression and drops trailing empty pieces.
            ArrayList<String> arr = new ArrayList<>(Arrays.asList(s.split(AppConstants.ENTER_CHARACTER_CONVERTED)));
            for (String s1 : arr) {
                ArrayList<String> arr2 = new ArrayList<>(Arrays.asList(s1.split("=")));

                // A piece with two or more '=' that also contains "=[" mixes plain key=value pairs
                // with one bracketed value. For "A=1,B=2,C=[x" the value is x, and the text before
                // "=[" splits into A=1, B=2 and C, so C is the key. The key/value entry is added
                // before the plain pairs that preceded it.
                if (arr2.size() > 2 && foundLocationString(s1, "=[")) {
                    String lastValue = s1.substring(s1.indexOf("=[") + 2);
                    String[] tmp = s1.substring(0, s1.indexOf("=[")).split(",");
                    String lastKey = tmp[tmp.length - 1];
                    if (!lastKey.isEmpty())
                        resultArray.add(String.format("", lastKey, lastValue));

                    // nextStr is the prefix of s1 ending where the text formatted from lastKey
                    // first occurs; its comma pieces follow the key/value entry.
                    String nextStr = s1.substring(0, s1.indexOf(String.format("", lastKey)));
                    ArrayList<String> arr3 = new ArrayList<>(Arrays.asList(nextStr.split(",")));
                    for (String ss : arr3) {
                        resultArray.add(ss);
                    }

                } else {
                    // Otherwise a piece without "=[" that holds commas is split into pairs, so
                    // "D=4,E=5" gives D=4 and E=5; a lone "F=[y" record or a comma-free pair is
                    // kept whole.
                    ArrayList<String> arr4 = new ArrayList<>(Arrays.asList(s1.split(",")));
                    if (!foundLocationString(s1, "=[") && arr4.size() > 1) {
                        for (String ss : arr4) {
                            resultArray.add(ss);
                        }
                    } else {
                        resultArray.add(s1);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception ends parsing, and the records gathered so far are still returned.
            Log.d("Utilities", "convertImportString exception");
        }

        return resultArray;
    }


    /**
     * src is returned unchanged unless splitting yields exactly two pieces, which are then
     * recombined by String.format; a null src throws.
     */
    public static String getBuddyName(final String src) {
        String resultString = src;
        ArrayList<String> namespace = new ArrayList<>(Arrays.asList(src.split("")));
        if (namespace != null) {
            if (namespace.size() == 2)
                resultString = String.format("", namespace.get(0), namespace.get(1));
        }
        return resultString;
    }

    public static String getCachePhotoPathByYoutubeid(String youtubeid, String DUID) {
        return null;
    }

    public static String getYoutubeIDFromURL(String entry) {
        return null;
    }

    /**
     * Copies in 1 KB chunks and truncates any existing target. A missing source is only logged;
     * the target's folder must already exist, or the FileNotFoundException is printed. No result
     * reaches the caller, so success has to be checked on disk.
     */
    public static void copyFile(String mSourceLocation, String mTargetLocation) {
        File sourceLocation = new File(mSourceLocation);
        File targetLocation = new File(mTargetLocation);
        // make sure source exists
        if (sourceLocation.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(sourceLocation);
                out = new FileOutputStream(targetLocation);

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.v("eDiverLog", "Copy file successful.");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.v("eDiverLog", "Copy file failed. Source file missing.");
        }
    }

    /**
     * Same split as timeFormattedWithMinus: 135 minutes gives 2 and 15.
     */
    public static String timeFormattedWithMunites(int totalMunites) {
        final int MINUTES_IN_AN_HOUR = 60;

        int minutes = totalMunites % MINUTES_IN_AN_HOUR;
        int hours = totalMunites / MINUTES_IN_AN_HOUR;

        return String.format("", hours, minutes);
    }

    /**
     * @param: @dir : the directory of which we need to delete/ empty its contents
     * @return : true if deletion is done successfully, false otherwise
     */
    public static boolean deleteDirectory(final File dir) {
        boolean result = false;
        // The do/while(false) is a block that break can leave early. Null gives false, a path that
        // does not exist counts as already deleted and gives true, and a regular file gives false
        // without being deleted.
        do {
            if (dir == null)
                break;

            if (!dir.exists()) {
                result = true;
                break;
            }

            if (!dir.isDirectory())
                break;

            String[] children = dir.list();
            // list() is null on an I/O error; the loop is then skipped, and the final delete fails
            // if the folder still has entries.
            if (children != null) {
                // Children are removed depth-first; the first failure returns false at once and
                // leaves the tree partly deleted.
                for (int i = 0; i < children.length; i++) {
                    File entry = new File(dir, children[i]);
                    boolean success;
                    if (entry.isDirectory()) {
                        success = deleteDirectory(entry);
                    } else {
                        success = (entry.delete());
                    }
                    if (!success) {
                        return false;
                    }
                }
            }

            result = dir.delete();//The directory is now empty so delete it

        } while (false);

        return result;
    }

    public static String writeBitmap2File(Bitmap bm) {
        // If MediaHelper yields no file, the NullPointerException is caught below and a failure
        // literal is returned instead of a path.
        File filePath = MediaHelper.getOutputMediaFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath.getPath());
            // PNG is lossless, so Bitmap.compress ignores the quality value of 30.
            bm.compress(Bitmap.CompressFormat.PNG, 30, fos);
            return filePath.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // finally runs before either return completes, so the stream is closed before the
            // caller sees the path.
            if (fos != null) {
                try {
                    fos.close();
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need
     *           to convert into pixels
     * @return A float value to represent px equivalent to dp depending on
     * device density
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, not an app Context: 10 dp at 480 dpi gives 10 * 3 = 30
        // px. Unlike dipToPixels, the result is rounded to a whole pixel.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    public static Bitmap loadBitmapFromView(View v) {
        // Sizes the bitmap from the view's current width and height, which must be above zero or
        // createBitmap throws; layout then sets the bounds from the layout params before drawing.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    public static Bitmap overlay(final Context ctx, final Bitmap bmp1, final Bitmap bmp2) {
        try {
            int heightOfHeader = ctx.getResources().getDimensionPixelOffset(R.dimen.title_height);

            // The canvas is as wide as the wider bitmap and as tall as the taller one plus the
            // header height, with bmp1's config: 1080x150 and 1080x1920 with a 150 px header give
            // 1080x2070.
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth() > bmp2.getWidth() ? bmp1.getWidth() : bmp2.getWidth(), (bmp1.getHeight() > bmp2.getHeight() ? bmp1.getHeight() : bmp2.getHeight()) + heightOfHeader, bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);

            //set a background as white
            canvas.drawColor(Color.WHITE);

            // bmp1 is drawn at the top and bmp2 starts at the header height, so bmp2 covers any
            // part of bmp1 below that line; the white fill shows through transparent pixels.
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.drawBitmap(bmp2, 0, heightOfHeader, null);


            return bmOverlay;
        } catch (Exception ex) {
            // Any failure, such as a null bitmap, is printed and null returned.
            ex.printStackTrace();
            return null;
        }

    }

    public static String getDeviceNameDc(String value) {
        String mDeviceName = value;
        // String.replace removes every occurrence of the prefix, not only the leading one, and the
        // A300CS prefix is tested first. Null input is caught and a fixed literal returned.
        try {
            if (value.startsWith(SerialProcess.A300CS_PREFIX)) {
                mDeviceName = value.replace(SerialProcess.A300CS_PREFIX, "");
            } else if (value.startsWith(SerialProcess.VTX_PREFIX)) {
                mDeviceName = value.replace(SerialProcess.VTX_PREFIX, "");
            }
        } catch (Exception e) {
            mDeviceName = "";
        }
        return mDeviceName;
    }
    /**
     * Check the network connection
     *
     * @param: context
     * @return : True if connected
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network reports CONNECTED; a null manager or list gives
            // false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*Convert DIP -> PX*/
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density without rounding, so 10 dip at density
        // 3.0 gives 30.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static float getMarningPixels(Context context, float dipValue) {

        // dipValue is not read: screens narrower than 1080 physical pixels get 50, and wider ones
        // get 104.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        if (metrics.widthPixels < 1080) {
            return 50;
        } else {
            return 104;
        }
    }

    public static boolean allowUpdateFirmware(String Rev_Device, String Rev_Server) {
        // Starts true, so when the guarded block below is skipped the update is allowed.
        boolean isAllowUpdate = true;
        String mRevisionDC = null, mRevisionServer = null;

        // Apostrophes are stripped, and a '.' splits each revision into a main part and a
        // sub-revision.
        String a = Rev_Device.replace("'", "");
        String b = Rev_Server.replace("'", "");

        if (b.contains(".")) {
            // Only the first two dot-separated pieces are kept; text ending in '.' with nothing
            // after it throws here, outside the try.
            String[] minRevTemp = b.split("\\.");
            b = minRevTemp[0];
            mRevisionServer = minRevTemp[1];
        }

        if (a.contains(".")) {
            String[] currentRevTemp = a.split("\\.");
            a = currentRevTemp[0];
            mRevisionDC = currentRevTemp[1];
        }

        Log.d("REV of device", a + "-" + mRevisionDC);
        Log.d("REV of server", b + "-" + mRevisionServer);

        try {
            // Inside the guard the main part is a one-digit number followed by a suffix. A server
            // suffix that sorts lower than the device's blocks the update, and an equal suffix
            // blocks it unless the server number is higher. Suffixes compare as strings, so "B"
            // sorts after "AZ".
            if (!b.contains("")) {
                int num1 = Integer
                        .parseInt(a.substring(0, 1));
                String lt1 = a.substring(1);
                int num2 = Integer
                        .parseInt(b.substring(0, 1));
                String lt2 = b.substring(1);
                int compare = lt2.compareTo(lt1);
                if (compare < 0) {
                    isAllowUpdate = false;
                } else if (compare == 0 && num2 <= num1) {
                    isAllowUpdate = false;
                }
                // A higher server sub-revision then overrides the block: device "2B.3" and server
                // "2B.5" first fail on 2 <= 2, then 5 > 3 allows the update. Any parse error
                // disallows it.
                if (!TextUtils.isEmpty(mRevisionServer) && !TextUtils.isEmpty(mRevisionDC) && Integer.parseInt(mRevisionServer.trim()) > Integer.parseInt(mRevisionDC.trim())) {
                    isAllowUpdate = true;
                }
            }
        } catch (Exception e) {
            isAllowUpdate = false;
        }
        return isAllowUpdate;
    }

    public static String getCodeSubmit(String ProductRev, String CodeRev, int LCDLastRev, int LCDCodeRev, int SerialNo, int CodeOfProduct) {
        Log.d("ProductRev", ProductRev);
        Log.d("", CodeRev);
        Log.d("", String.valueOf(LCDLastRev));
        Log.d("", String.valueOf(LCDCodeRev));
        Log.d("SerialNo", String.valueOf(SerialNo));
        Log.d("CodeOfProduct", String.valueOf(CodeOfProduct));

        String ls = new String();
        // Thirteen slots: two product-code values, three serial pairs, six revision values and two
        // checksum bytes.
        int[] arr = new int[13];

        String LastRev = String.format("", ProductRev, LCDLastRev);
        String S = String.format("", SerialNo);

        // Splits the product code in decimal, not by bytes: 1234 gives 12 and 34.
        arr[0] = CodeOfProduct / 100;  //CustomCodeHigh
        arr[1] = CodeOfProduct % 100;  //CustomCodeLow
        int J = 2;

        // S must hold at least six characters; three two-character slices are parsed as decimal
        // into slots 2 to 4, and text that is too short or not digits throws.
        for (int I1 = 0; I1 < 6; I1 = I1 + 2) {
            arr[J] = intValue(S.substring(I1, I1 + 2));
            J++;
        }
        // Slots 5 and 8 take a leading digit, slots 6 and 9 the char code of the second character
        // (a letter 'B' stores 66), and slot 7 the last two characters of LastRev as a number.
        arr[5] = intValue(LastRev.substring(0, 1));  //FProductFirstRev
        arr[6] = LastRev.substring(1).charAt(0);  //FProductLetterRev
        arr[7] = intValue(LastRev.substring(LastRev.length() - 2));  //FProductLastRev
        arr[8] = intValue(CodeRev.substring(0, 1));  //ProductFirstRev
        arr[9] = CodeRev.substring(1).charAt(0);  //ProductLetterRev
        arr[10] = LCDCodeRev;  //ProductLastRev

        // The checksum covers the eleven values before masking and is split at 256: a sum of 600
        // gives 2 and 88.
        int cs = 0;
        for (int I1 = 0; I1 < 11; I1++) {
            cs = cs + arr[I1];
        }
        arr[11] = cs / 256;  //CheckSumHigh
        arr[12] = cs % 256;  //CheckSumLow

        // Masking must follow the checksum and precede the next step: odd slots 3 to 9 are XORed
        // with slot 1 and even slots 2 to 10 with slot 0 while those still hold the plain product
        // code.
        for (int I1 = 2; I1 < 11; I1++) {
            if (I1 % 2 != 0) {
                arr[I1] = arr[I1] ^ arr[1];
            } else arr[I1] = arr[I1] ^ arr[0];

        }
        // Only now are the product-code slots mixed with the checksum bytes; doing this before the
        // loop would mask the other slots with different values.
        arr[0] = arr[0] ^ arr[11];
        arr[1] = arr[1] ^ arr[12];

        // Each of the 13 values is formatted and appended in order.
        for (int I1 = 0; I1 < 13; I1++) {
            String hex = String.format("", arr[I1]);
            ls = ls.concat(hex);
        }
        return ls;
    }

    public static void exportDB() {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        // The source is the app's database under the data directory; the copy goes to an app-named
        // folder on external storage, created if absent.
        String currentDBPath = "/data/" + "com.elvefen.diverlog.android.lite" + "/databases/" + com.elvefen.diverlog.android.lite.database.Schema.SCHEMA_NAME;
        String backupDBPath = sd.getAbsolutePath().concat("/Android/data/" + "com.elvefen.diverlog.android.lite" + "/databases");

        if (!(new File(backupDBPath)).exists()) {
            new File(backupDBPath).mkdirs();
        }

        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(backupDBPath.concat("/edivelog.sqlite"));
        try {
            // transferFrom copies the whole file in one call from offset 0, and both channels are
            // closed before the copy is zipped.
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();

            //Compress file with password
            ZipFile zipFile = new ZipFile(backupDBPath.concat("/db.zip"));
            ArrayList<File> filesToAdd = new ArrayList<File>();
            filesToAdd.add(backupDB);

            // zip4j adds the copy to db.zip with AES-256 encryption at the normal deflate level.
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword("");

            zipFile.addFiles(filesToAdd, parameters);

            // The plain copy is deleted once it is inside the archive, so the unencrypted file
            // does not stay beside it.
            backupDB.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void extractLogToFile() {
        if (isDebug) {
            Date datum = new Date();
            // The file name carries the time to the minute, so a second call in the same minute
            // deletes and replaces the first file; extractStringToFile uses the same name and
            // folder.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm ", Locale.US);
            String fullName = df.format(datum) + "appLog.txt";
            File root = Environment.getExternalStorageDirectory();

            File dir = new File(root.getAbsolutePath() + "/eDiveLogBugs/log");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fullName);
            if (file.exists())
                file.delete();
            int pid = android.os.Process.myPid();
            try {

                // -d dumps the current buffer and exits, so readLine reaches end of stream;
                // threadtime puts the process id on each line.
                String command = String.format("logcat -d -v threadtime %s:*", "*");
                Process process = Runtime.getRuntime().exec(command);

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                StringBuilder log = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Keeps lines containing the pid as plain text, so lines where those digits
                    // appear elsewhere, such as inside another id, are kept too.
                    if (line != null && line.contains(String.valueOf(pid))) {
                        log.append(line);
                        log.append("\n");
                    }
                }

                FileWriter out = new FileWriter(file);
                out.write(log.toString());
                out.close();

            } catch (IOException e) {
            }

            try {
                // Clearing the buffer afterward means the next extraction sees only newer lines;
                // the process is started but not waited on.
                String command = "logcat -c";
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
            }
        }
    }

    public static void extractStringToFile(final String ms) {

        if (isDebug) {
            Date datum = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm ", Locale.US);
            String fullName = df.format(datum) + "appLog.txt";
            File root = Environment.getExternalStorageDirectory();

            File dir = new File(root.getAbsolutePath() + "/eDiveLogBugs/log");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fullName);
            if (file.exists())
                file.delete();

            try {
                // Reading ms back line by line turns every line ending into \n and adds one at the
                // end; getBytes and InputStreamReader both use the platform charset.
                InputStream inputStream = new ByteArrayInputStream(ms.getBytes());

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));

                StringBuilder log = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line != null) {
                        log.append(line);
                        log.append("\n");
                    }
                }

                FileWriter out = new FileWriter(file);
                out.write(log.toString());
                out.close();

            } catch (IOException e) {
            }

            try {

                // Clears logcat as extractLogToFile does, although this method never read it.
                String command = "logcat -c";
                Runtime.getRuntime().exec(command);

            } catch (IOException e) {
            }
        }
    }

    public static void unPairDevice(BluetoothDevice device) {
        try {
            // removeBond is not in the public BluetoothDevice API, so it is looked up by
            // reflection as a no-argument method; any failure, including its absence, is only
            // printed.
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        boolean result = false;
        try {
            // refresh is looked up on the runtime class of gatt; getMethod throws rather than
            // returning null when it is absent, and any failure leaves the result false.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                result = (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Log.e("TAG", "An exception occured while refreshing device");
        }

        return result;

    }

    /**
     * Force Close the keyboard
     * @Param: Activity
     * @return : none
     */

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus is null; the exception is swallowed and
            // nothing happens.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /**
     * Get device name.
     *
     * @return the device name of the android device.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static void unZipIt(String zipFile, String outputFolder) {
        byte[] buffer = new byte[2048];
        int BUFFER = 2048;
        try {
            File folder = new File(outputFolder);
            if (!folder.exists()) {
                // mkdir creates one level only, so the parent of outputFolder must already exist.
                folder.mkdir();
            }

            // Canonical base path that every extracted file is checked against.
            String basePath = new File(outputFolder + File.separator).getCanonicalPath();
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                buffer = new byte[BUFFER];
                String fileName = ze.getName();
                // Entry names come from the archive and may hold '..' segments; isInsideFolder
                // rejects any entry whose resolved path falls outside the base.
                File newFile = new File(outputFolder + File.separator + fileName);
                // Folder entries are skipped: each file makes its own folders below.
                if (ze.isDirectory() || !isInsideFolder(newFile, basePath)) {
                    ze = zis.getNextEntry();
                    continue;
                }
                // Parent folders are made for each file, so archives without folder entries still
                // extract.
                new File(newFile.getParent()).mkdirs();
                FileOutputStream fos = new FileOutputStream(newFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
                int len;
                // zis.read returns only the current entry's bytes and then -1, so each loop stops
                // at the end of its entry.
                while ((len = zis.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                bos.close();
                ze = zis.getNextEntry();
            }

            zis.closeEntry();
            zis.close();
            deleteDirectory(new File(zipFile));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The separator appended to
     * the base keeps sibling names out: with base /data/out, an entry resolving to /data/out2/x
     * starts with /data/out but not with /data/out/, so it is rejected.
     */
    private static boolean isInsideFolder(File file, String basePath) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix);
    }

    public static File write2SDFromInput(String path, String fileName, InputStream input) {
        File fileTemp = null;
        OutputStream output = null;
        try {
            fileTemp = new File(path.concat(File.separator).concat(fileName));
            // createNewFile returns false for an existing file, but the stream opened next
            // truncates it either way.
            fileTemp.createNewFile();
            output = new FileOutputStream(fileTemp);
            byte[] buffer = new byte[2048];
            int temp = 0;
            // Copies until end of stream; the input is not closed here, so the caller keeps
            // ownership of it.
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            // On failure the partial file is deleted and null returned.
            e.printStackTrace();
            if (fileTemp != null) {
                fileTemp.delete();
            }
            fileTemp = null;
        } finally {
            // If the output was never opened it is null here, and the resulting
            // NullPointerException is caught and printed.
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileTemp;
    }

    public static String ZippAllFile(String pathFile) {
        String sourceFolderName = pathFile;
        FileOutputStream fos;
        try {
            // The archive is written beside the folder: /x/export becomes /x/export.zip, and
            // /x/export/a/b.txt is stored as a/b.txt.
            String result = sourceFolderName.concat(".zip");

            fos = new FileOutputStream(result);
            ZipOutputStream zos = new ZipOutputStream(fos);
            zos.setLevel(Deflater.BEST_COMPRESSION);
            addFolder(zos, sourceFolderName, sourceFolderName);
            zos.close();
            // The source folder is deleted only after zos.close() has finished writing the
            // archive.
            deleteDirectory(new File(sourceFolderName));
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null, so callers must check before using the path.
        return null;
    }

    /**
     * Runs the same steps as ZippAllFile with java.util.zip, producing the same archive and also
     * deleting the source folder.
     */
    public static String ZippAllFileWithPassword(String pathFile) {
        String sourceFolderName = pathFile;
        FileOutputStream fos;
        try {
            String result = sourceFolderName.concat(".zip");

            fos = new FileOutputStream(result);
            ZipOutputStream zos = new ZipOutputStream(fos);
            zos.setLevel(Deflater.BEST_COMPRESSION);
            addFolder(zos, sourceFolderName, sourceFolderName);
            zos.close();
            deleteDirectory(new File(sourceFolderName));
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static void addFolder(ZipOutputStream zos, String folderName, String baseFolderName) throws Exception {
        File f = new File(folderName);
        if (f.exists()) {
            if (f.isDirectory()) {
                // The base folder itself gets no entry; subfolders get one whose name ends with
                // the separator, which marks a folder even when it is empty.
                if (!folderName.equalsIgnoreCase(baseFolderName)) {
                    // Names are cut from absolute child paths at the base's length plus one, so
                    // baseFolderName must be absolute and in the form getAbsolutePath returns, or
                    // the cut lands in the wrong place.
                    String entryName = folderName.substring(baseFolderName.length() + 1, folderName.length()) + File.separatorChar;
                    ZipEntry ze = new ZipEntry(entryName);
                    zos.putNextEntry(ze);
                }
                // listFiles returns null on an I/O error, and the loop then throws a
                // NullPointerException up to the caller.
                File f2[] = f.listFiles();
                for (int i = 0; i < f2.length; i++) {
                    addFolder(zos, f2[i].getAbsolutePath(), baseFolderName);
                }
            } else {
                String entryName = folderName.substring(baseFolderName.length() + 1, folderName.length());
                ZipEntry ze = new ZipEntry(entryName);
                zos.putNextEntry(ze);
                // Each file is streamed in 1 KB chunks into its entry, and the entry is closed
                // before the next putNextEntry.
                FileInputStream in = new FileInputStream(folderName);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
                zos.closeEntry();
            }
        } else {
            // A missing path is only printed; no entry is added for it.
            System.out.println("File or directory not found " + folderName);
        }
    }

    public static String calculateMD5(File pathFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm or a missing file gives null; a read error is rethrown
            // unchecked.
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(pathFile);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads in 8 KB chunks; the loop also stops on a zero-length read.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 reads the digest as an unsigned number; toString(16) omits leading zero
            // digits.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            // The stream is closed on every path that opened it, including the rethrow.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static byte[] readContentIntoByteArray(File file) {
        // The array is sized from file.length(), so a missing file gives an empty array; errors
        // are printed and the array is still returned rather than null.
        byte[] bFile = new byte[(int) file.length()];
        try {
            //convert file into array of bytes
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFile;
    }

    public static String fileToBase64(final String file) {
        String result = null;
        try {
            FileInputStream fis = new FileInputStream(new File(file));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // NO_WRAP yields one line with no inserted newlines.
            Base64OutputStream base64out = new Base64OutputStream(baos, android.util.Base64.NO_WRAP);
            byte[] buffer = new byte[1024];
            int len;
            // The loop ends at end of file, when read returns -1; a zero-length read also stops
            // it.
            do {
                len = fis.read(buffer);
                if (len < 0)
                    break;
                base64out.write(buffer, 0, len);
            } while (len != 0);
            base64out.flush();
            // close writes the final partial group and padding, so it must run before baos is
            // read.
            base64out.close();
            // Base64 output is ASCII, so decoding it as UTF-8 is exact. Any failure returns null.
            result = new String(baos.toByteArray(), "UTF-8");
            baos.close();
            fis.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // True only when the stored weight is non-blank and parses to a number greater than zero.
    public static boolean isPositiveWeight(String value) {
        // Blank means empty after trimming; parseDouble trims whitespace itself, so " 2 " counts
        // as positive.
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return false;
        }
        try {
            // "NaN" parses but fails the comparison, while "Infinity" passes.
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
