/*
 * Stores and reads a few app settings (tablet flag, login session, user name, password, and time
 * and date format flags) in the app's default SharedPreferences. Each setter writes one key with
 * commit, and the matching getter reads that same key, returning false or an empty string when
 * nothing has been saved yet. The key strings are repeated as literals in each setter and getter,
 * so renaming one on only one side silently breaks the pair.
 */
package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class contain static methods help read or write data into SharedPreferences
 */
public class AppData {

    public static void setDeviceIsTablet(Context context, boolean flag) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("DeviceIsTablet", flag);
        // commit writes synchronously before returning, so a getter called right after, or after
        // the app restarts, sees the new value.
        edit.commit();
    }

    public static boolean deviceIsTablet(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("DeviceIsTablet", false);
    }

    public static void setSession(Context context, String session) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("SessionLogin", session);
        edit.commit();
    }

    public static String getSession(Context context) {
        // An empty string means no session is stored; a session explicitly stored as an empty
        // string reads the same way.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("SessionLogin", "");
    }

    public static void setUserName(Context context, String session) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("UserName", session);
        edit.commit();
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("UserName", "");
    }

    public static void setPassword(Context context, String session) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("Password", session);
        edit.commit();
    }

    public static String getPassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Password", "");
    }

    public static void setFormatTime(Context context, boolean value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("TimeFormat", value);
        edit.commit();
    }

    public static boolean getFormatTime(Context context) {
        // Both format getters return false until their setter has run at least once.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("TimeFormat", false);
    }

    public static void setFormatDate(Context context, boolean value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("DateFormat", value);
        edit.commit();
    }

    public static boolean getFormatDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("DateFormat", false);
    }
}
