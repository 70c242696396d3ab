package com.elvefen.diverlog.android.lite;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Puts dives in through the app's own SQL class, the way the add-dive wizard does: the next
 * lifetime number and dive id, a DIVEDATA row, its DIVE_DC_SETTINGS row, then DIVEDATA columns.
 * Also reads what the app stored.
 */
public final class TestDives {

    private TestDives() {
    }

    /**
     * Adds a dive and returns its DIVEID. units is "1" for metric, "0" for imperial; columns are
     * DIVEDATA column and value pairs, e.g. "DIVEDATE", "2024/05/01", "MDEPTH", "60".
     */
    public static String add(Context context, String units, String... columns) {
        SQLAddDive sql = new SQLAddDive(context);
        HashMap<String, String> max = sql.selectTempDive();
        String ltdn = String.valueOf(number(max.get("LTDNO")) + 1);
        String diveId = String.valueOf(number(max.get("DIVEID")) + 1);
        sql.insertDiveData(ltdn, diveId);
        sql.insertDiveDcSettings(diveId, units);
        for (int i = 0; i + 1 < columns.length; i += 2) {
            sql.UpdateTanks(diveId, columns[i], columns[i + 1]);
        }
        sql.finish();
        return diveId;
    }

    /** A metric dive on 2024/05/01 at 10:00, MDEPTH 60, BTIME 40, one gas of 21 %; returns its DIVEID. */
    public static String basic(Context context) {
        return add(context, "1", "DIVEDATE", "2024/05/01", "DIVETIME", "10:00", "STIME", "01:00", "BTIME", "40",
                "MDEPTH", "60", "MAXPO2", "140", "DECOMDIVE", "0", "FO2", "21", "FO2GAS2", "0", "FO2GAS3", "0",
                "FO2GAS4", "0", "RATING", "0");
    }

    /** Rows of a query on the app's database, one "a,b,..." line each. */
    public static String rows(String sql, String... args) {
        Cursor c = new DataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            out.append('\n');
        }
        c.close();
        return out.toString();
    }

    /** One column of one dive, as stored. */
    public static String column(Context context, String diveId, String column) {
        return new SQLAddDive(context).queryDBWithOneRecord(
                "SELECT " + column + " FROM DIVEDATA WHERE DIVEID=" + diveId).get(column.toUpperCase());
    }

    private static int number(String value) {
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
}
