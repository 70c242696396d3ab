/*
 * Stores and reads a few app settings in the application's default SharedPreferences through
 * static setter and getter pairs, with each pair sharing one hard-coded key such as "TimeSetting"
 * or "LTDN". Every setter opens an editor, puts one value and calls commit(), which writes
 * synchronously, so a getter called afterwards sees the new value. When nothing is stored, the
 * getters return fixed defaults: "en" for the time setting and the current language, an empty
 * string for the other string settings, -1 for the country index and 1 for LTDN. The public static
 * string fields list more key names, and none of the methods here read them.
 */
package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataPreferences {
	//************
	//  1. Time Settings
	//************
    public static String timeSetting = "timeSetting";
    /**
     * Each field in these groups holds a string equal to its own name. The fields are not final,
     * so any caller can reassign them. The accessor methods below build their keys from their own
     * literals instead of from these fields.
     */
    public static String timeStatus = "timeStatus";
    public static String alarmStatus = "alarmStatus";
    public static String changeDateTimeStatus = "changeDateTimeStatus";
    public static String date = "date";
    public static String timeHrMin = "timeHrMin";
    public static String useDateTimeStatus = "useDateTimeStatus";
    
    //************
	//  2. Alarm Settings
	//************
    public static String alarmSetting = "alarmSetting";
    public static String audibleAlarmStatus = "audibleAlarmStatus";
    public static String ascentStatus = "ascentStatus";
    public static String maxDepth = "maxDepth";
    public static String diveTime = "diveTime";
    public static String timeRemaining = "timeRemaining";
    public static String tissueLoading = "tissueLoading";
    public static String turnPressure = "turnPressure";
    public static String endPressure = "endPressure";
    public static String maxDepth1Status = "maxDepth1Status";
    public static String maxDepth1Value = "maxDepth1Value";
    public static String maxDepth2Status = "maxDepth2Status";
    public static String maxDepth2Value = "maxDepth2Value";
    public static String maxDepth3Status = "maxDepth3Status";
    public static String maxDepth3Value = "maxDepth3Value";
    public static String intervalAlarm = "intervalAlarm";
    /**
     * Unlike the fields around it, this value is not the field's name: it is "units", and the next
     * field holds "resetUnits".
     */
    public static String alarmSettingUnit = "units";
    public static String alarmSettingResetUnit = "resetUnits";
    
    //************
	//  3. Utilities
	//************
    public static String utilitiesSetting = "utilitiesSetting";
    public static String wetActivationStatus = "wetActivationStatus";
    public static String h2oActivationStatus = "h2oActivationStatus";
    public static String unitsStatus = "unitsStatus";
    public static String factorStatus = "factorStatus";
    public static String deepStopStatus = "deepStopStatus";
    public static String algorithm = "algorithm";
    public static String safetyStop = "safetyStop";
    public static String safetyStopTime = "safetyStopTime";
    public static String safetyStopDepth = "safetyStopDepth";
    public static String diveRate = "diveRate";
    public static String blackLight = "blackLight";
    public static String timeUntilDim = "timeUntilDim";
    public static String dimToBrightness = "dimToBrightness";
    public static String transmister1Status = "transmister1Status";
    public static String transmister1Value = "transmister1Value";
    public static String transmister2Status = "transmister2Status";
    public static String transmister2Value = "transmister2Value";
    public static String transmister3Status = "transmister3Status";
    public static String transmister3Value = "transmister3Value";
    public static String transmister4Status = "transmister4Status";
    public static String transmister4Value = "transmister4Value";

    //************
	//  4. Preview
	//************
    public static String previewSetting = "previewSetting";
    
    //************
    //  5. User Info
    //************
    public static String myInfoSetting = "myInfoSetting";
    
    //************
    //  6. Notes
    //************
    public static String note1 = "note1";
    public static String note2 = "note2";
    public static String note3 = "note3";
    public static String note4 = "note4";
    public static String note5 = "note5";
    public static String note6 = "note6";
    public static String note7 = "note7";
    public static String note8 = "note8";
    public static String note9 = "note9";
    public static String note10 = "note10";
    
    public static void setIndexCountry(int index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	// SharedPreferences keeps the type a value was written with, so this key must always be
    	// read with getInt. Calling getString on it would throw ClassCastException.
    	editor.putInt("IndexCountry", index);
    	// commit() blocks the calling thread until the write finishes and returns a success flag,
    	// which is dropped here.
    	editor.commit();
    }
    
    public static int getIndexCountry(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    // This returns -1 both when the key was never written and after setIndexCountry(-1), so
	    // callers cannot tell those two cases apart.
	    return prefs.getInt("IndexCountry", -1);
    }
    
    /**
	 * 1. Time Setting
	 */
    public static void setTimeSetting(String index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	// The key here is "TimeSetting" with a capital T, while the timeSetting field holds
    	// "timeSetting". Because keys are case-sensitive, they name different entries in the same
    	// preferences file.
    	editor.putString("TimeSetting", index);
    	editor.commit();
    }
    
    public static String getTimeSetting(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    // The default is "en", the same default that getCurrentLanguage uses, even though this
	    // entry is written by setTimeSetting.
	    return prefs.getString("TimeSetting", "en");
    }
	
	/**
	 * 2. Alarm Setting
	 */
    public static void setAlarmSetting(String index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("AlarmSetting", index);
    	editor.commit();
    }
    
    public static String getAlarmSetting(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    // Returns an empty string until setAlarmSetting has stored a value.
	    return prefs.getString("AlarmSetting", "");
    }
    
    /**
	 * 3. Utilities Setting
	 */
    public static void setUtilitiesSetting(String index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("UtilitiesSetting", index);
    	editor.commit();
    }
    
    public static String getUtilitiesSetting(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    return prefs.getString("UtilitiesSetting", "");
    }
	
	/**
	 * 4. Preview Setting
	 */
    public static void setPreviewSetting(String index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("PreviewSetting", index);
    	editor.commit();
    }
    
    public static String getPreviewSetting(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    return prefs.getString("PreviewSetting", "");
    }
    
    /**
     * 5. My Info Setting
     */
    public static void setMyInfoSetting(String index, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("MyInfoSetting", index);
    	editor.commit();
    }
    
    public static String getMyInfoSetting(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    return prefs.getString("MyInfoSetting", "");
    }
    
    /**
     * 6. Current Language
     */
    public static void setCurrentLanguage(String lan, Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	// The string is stored exactly as passed. A null argument writes null for this key, and
    	// the getter then returns null instead of "en".
    	editor.putString("CurrentLanguage", lan);
    	editor.commit();
    }
    
    public static String getCurrentLanguage(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    return prefs.getString("CurrentLanguage", "en");
    }
    
    /**
     * 7. LTDN
     */
    public static void setLTDN(int ltdn, Context context) {
    	int index = ltdn;
    	// Only zero is remapped before storing; every other value, negatives included, is kept as
    	// given. For example, setLTDN(0) stores 1, setLTDN(5) stores 5 and setLTDN(-2) stores -2,
    	// so a value written through this method is never 0.
    	if (ltdn == 0) index = 1;
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("LTDN", index);
    	editor.commit();
    }
    
    public static int getLTDN(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	    // The default of 1 matches the substitution in setLTDN. A missing entry, a stored 1 and a
	    // call to setLTDN(0) therefore all read back as 1.
	    return prefs.getInt("LTDN", 1);
    }
}
