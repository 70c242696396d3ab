/*
 * Runs read-only queries on the dive log database for the statistics screens. It covers totals and
 * averages over all dives, per-location dive counts, a joined list of dives with their location
 * and site columns, and an equipment search. Each result row becomes a map from column name to the
 * column's text value, wrapped in a DiveData. The search instead builds a flat list of section
 * headers and equipment entries. The fields diveData and mData are shared by all methods and
 * replaced on every row read, so the single-row methods return the DiveData built from the last
 * row.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.statistics.EquipmentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SQLStatistics extends DBAbstractAction {
    /**
     * Holds the last DiveData built by any method. It stays null on a new instance until some
     * query yields a row or getDiveStatisticsSum runs.
     */
    DiveData diveData;
    HashMap<String, String> mData;
    /**
     * Section names in the same order as the queries queued in searchByEquipment. Index i names
     * the section for the i-th query, and that name is also formatted into the query's
     * equipmentType column.
     */
    private ArrayList<String> EQUIPMENTS = new ArrayList<>(Arrays.asList(
            "Alt. Air Source", "BC", "Gauge", "Regulators", "Computer",
            "Fins", "Mask", "Snorkel", "Hood"
    ));
    /**
     * Each equipment query returns the distinct values of one DIVEDATA column that match the bound
     * LIKE pattern, leaving out the placeholders 'NONE' and '---'. It returns NAME, the source
     * column name and the section name filled in through %s. SQLite LIKE ignores ASCII case, so
     * 'none' is dropped too.
     */
    private String sqlAirSource = "SELECT AIRSOURCE AS NAME, 'airsource' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE AIRSOURCE NOT LIKE 'NONE' AND AIRSOURCE NOT LIKE '---' AND AIRSOURCE LIKE ? GROUP BY AIRSOURCE";
    private String sqlBC = "SELECT BC AS NAME, 'BC' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE BC NOT LIKE 'NONE' AND BC NOT LIKE '---' AND BC LIKE ? GROUP BY BC";
    private String sqlGauge = "SELECT GAUGES AS NAME, 'GAUGES' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE GAUGES NOT LIKE 'NONE' AND GAUGES NOT LIKE '---' AND GAUGES LIKE ? GROUP BY GAUGES";
    private String sqlRegulators = "SELECT REGULATOR AS NAME, 'REGULATOR' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE REGULATOR NOT LIKE 'NONE' AND REGULATOR NOT LIKE '---' AND REGULATOR LIKE ? GROUP BY REGULATOR";
    /**
     * Computer names come from the model table joined on MODELID, skipping dives whose MODELID is
     * -1. The fourth column, MODELID, becomes the item id in searchByEquipment.
     */
    private String sqlComputer = "SELECT OEM_DCS_PROPERTIES.MODELNAME AS NAME, 'modelname' as columnName, '%s' as equipmentType, OEM_DCS_PROPERTIES.MODELID FROM OEM_DCS_PROPERTIES, DIVEDATA WHERE OEM_DCS_PROPERTIES.MODELID = DIVEDATA.MODELID AND DIVEDATA.MODELID != -1 AND MODELNAME LIKE ? GROUP BY MODELNAME";
    private String sqlFins = "SELECT FINS AS NAME, 'FINS' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE FINS NOT LIKE 'NONE' AND FINS NOT LIKE '---' AND FINS LIKE ? GROUP BY FINS";
    private String sqlMask = "SELECT MASK AS NAME, 'MASK' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE MASK NOT LIKE 'NONE' AND MASK NOT LIKE '---' AND MASK LIKE ? GROUP BY MASK";
    private String sqlSnorkel = "SELECT SNORKEL AS NAME, 'SNORKEL' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE SNORKEL NOT LIKE 'NONE' AND SNORKEL NOT LIKE '---' AND SNORKEL LIKE ? GROUP BY SNORKEL";
    private String sqlHood = "SELECT HOOD AS NAME, 'HOOD' as columnName, '%s' as equipmentType FROM DIVEDATA WHERE HOOD NOT LIKE 'NONE' AND HOOD NOT LIKE '---' AND HOOD LIKE ? GROUP BY HOOD";
    /**
     * Aggregates without GROUP BY, so this returns one row even with no dives. Time is BTime*60 +
     * CUSTDATA3; for example, 45 and 30 give 2730. MAX_BT is the largest such time of any
     * single dive. TOTAL_SITES counts distinct nonzero SITEIDs.
     */
    private String sqlStatistics = "SELECT COUNT(divedata.divedate) AS TOTAL_DIVES, "
            + "MAX(MDepth) AS MAX_DEPTH, "
            + "MAX(BTime * 60 + CUSTDATA3) AS MAX_BT, "
            + "ROUND(AVG(MDepth), 0) AS AVG_DEPTH, "
            + "ROUND(AVG(BTime * 60 + CUSTDATA3), 0) AS AVG_BT, "
            + "(SELECT COUNT(*) FROM (SELECT SITEID FROM DIVEDATA WHERE SITEID != 0 GROUP BY SITEID)) AS TOTAL_SITES "
            + "FROM DIVEDATA ";
    /**
     * The left joins keep dives that have no matching location or site, with those columns null.
     * DIVEDATA.LOCID is aliased LOCATIONID so the dive's own location id survives even then. If
     * both joined tables share a column name, the map keeps the value of the later column.
     */
    private String sqlGMapStatistics = "SELECT LOCATIONS.*, DIVESITES.*, DIVEDATA.LOCID AS LOCATIONID, DIVEDATA.GPS "
            + "FROM DIVEDATA "
            + "LEFT JOIN LOCATIONS ON LOCATIONS.LOCID = DIVEDATA.LOCID "
            + "LEFT JOIN DIVESITES ON DIVESITES.SITEID = DIVEDATA.SITEID ";
    /**
     * The caller's condition text replaces %s before binding. The first ? then takes the location
     * id and the second takes the GPS value.
     */
    private String sqlGPS = "SELECT COUNT(*) AS NUM " +
            "FROM DIVEDATA " +
            "WHERE DIVEDATA.LOCID=? AND %s AND GPS = ?";
    /**
     * Counts every dive at one location, whatever its GPS value.
     */
    private String sqlGPSNONE = "SELECT COUNT(*) AS NUM " +
            "FROM DIVEDATA " +
            "WHERE DIVEDATA.LOCID=? ";
    /**
     * Counts the dives at one location whose GPS is not 'NONE'.
     */
    private String sqlGPSNOTNONE = "SELECT COUNT(*) AS NUM " +
            "FROM DIVEDATA " +
            "WHERE DIVEDATA.LOCID=? AND GPS != 'NONE'";

    public SQLStatistics(Context context) {
        super(context);
    }

    /**
     * Type 0 runs sqlGPS with the condition and resource, and type 1 counts all dives at the
     * location. For any other type no query runs, and the method returns whatever diveData already
     * holds. A COUNT(*) query yields one row, so the result holds a single entry, for example NUM
     * mapped to "3".
     */
    public DiveData getDiveMapStatisticsSum(int type, String location, String condition, String resource) {
        Cursor c = null;
        if (type == 0) {
            c = getReadableDatabase().rawQuery(String.format(sqlGPS, condition),
                    new String[]{String.valueOf(location), String.valueOf(resource)});
        } else if (type == 1) {
            c = getReadableDatabase().rawQuery(sqlGPSNONE, new String[]{String.valueOf(location)});
        }
        if (!(c == null || c.getCount() == 0)) {
            while (c.moveToNext()) {
                diveData = new DiveData();
                mData = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    mData.put(c.getColumnName(i), c.getString(i));
                }
                diveData.setmDiveData(mData);
            }
            c.close();
        }
        return diveData;
    }

    public DiveData getDiveStatisticsSum(String sql) {
        // Starting from an empty DiveData means a query with no rows returns an empty map, not the
        // shared value from an earlier call.
        diveData = new DiveData();
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        if (!(c == null || c.getCount() == 0)) {
            // Every row replaces diveData, so for SQL that returns several rows only the last row
            // comes back.
            while (c.moveToNext()) {
                mData = new HashMap<>();
                diveData = new DiveData();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    mData.put(c.getColumnName(i), c.getString(i));
                }
                diveData.setmDiveData(mData);
            }
        }
        if (c != null) {
            c.close();
        }
        return diveData;
    }

    /**
     * Runs the caller's SQL without bind arguments. Returns one DiveData per row in cursor order,
     * or an empty list when there are no rows.
     */
    public ArrayList<DiveData> getDiveStatisticsList(String sql) {
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ArrayList<DiveData> diveMapList = new ArrayList();
        if (!(c == null || c.getCount() == 0)) {
            while (c.moveToNext()) {
                mData = new HashMap<String, String>();
                diveData = new DiveData();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    mData.put(c.getColumnName(i), c.getString(i));
                }
                diveData.setmDiveData(mData);
                diveMapList.add(diveData);
            }
        }
        if (c != null) {
            c.close();
        }
        return diveMapList;
    }

    /**
     * sqlStatistics has no GROUP BY, so one row comes back and its values arrive as text, for
     * example MAX_BT as "2730". On an empty log, COUNT gives "0" while MAX and AVG are SQL NULL
     * and map to null.
     */
    public DiveData listStatistic() {
        Cursor c = getReadableDatabase().rawQuery(sqlStatistics, null);
        if (!(c == null || c.getCount() == 0)) {
            while (c.moveToNext()) {
                mData = new HashMap<String, String>();
                diveData = new DiveData();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    mData.put(c.getColumnName(i), c.getString(i));
                }
                diveData.setmDiveData(mData);
            }
            c.close();
        }
        return diveData;
    }

    /**
     * Builds one DiveData per row of the joined dive, location and site query, in cursor order.
     */
    public ArrayList<DiveData> getDiveStatisticsMapList() {
        ArrayList<DiveData> diveMapList = new ArrayList();
        Cursor c = getReadableDatabase().rawQuery(sqlGMapStatistics, null);
        if (!(c == null || c.getCount() == 0)) {
            while (c.moveToNext()) {
                diveData = new DiveData();
                mData = new HashMap<String, String>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    mData.put(c.getColumnName(i), c.getString(i));
                }
                diveData.setmDiveData(mData);
                diveMapList.add(diveData);
            }
        }
        if (c != null) {
            c.close();
        }
        return diveMapList;
    }

    /**
     * Returns a list grouped by equipment kind: a type 1 header with the section name, then type 0
     * entries, one per distinct matching value. Sections are dropped when they end up with no
     * entries.
     */
    public ArrayList<EquipmentItem> searchByEquipment(String searchText) {
        ArrayList<EquipmentItem> mListEquip = new ArrayList();
        ArrayList<String> sqlExe = new ArrayList();
        // This order must match EQUIPMENTS, because the loop below looks up the section name by
        // the query index i.
        sqlExe.add(String.valueOf(String.format(sqlAirSource, EQUIPMENTS.get(0))));
        sqlExe.add(String.valueOf(String.format(sqlBC, EQUIPMENTS.get(1))));
        sqlExe.add(String.valueOf(String.format(sqlGauge, EQUIPMENTS.get(2))));
        sqlExe.add(String.valueOf(String.format(sqlRegulators, EQUIPMENTS.get(3))));
        sqlExe.add(String.valueOf(String.format(sqlComputer, EQUIPMENTS.get(4))));
        sqlExe.add(String.valueOf(String.format(sqlFins, EQUIPMENTS.get(5))));
        sqlExe.add(String.valueOf(String.format(sqlMask, EQUIPMENTS.get(6))));
        sqlExe.add(String.valueOf(String.format(sqlSnorkel, EQUIPMENTS.get(7))));
        sqlExe.add(String.valueOf(String.format(sqlHood, EQUIPMENTS.get(8))));
        // One bound argument serves all nine queries. Wrapping it in % matches the text anywhere,
        // so "reg" matches "My Reg 2". A % or _ typed by the user also acts as a wildcard.
        String[] likeArgs = new String[]{"%" + searchText + "%"};
        Cursor c = null;
        for (int i = 0; i < sqlExe.size(); i++) {
            c = getReadableDatabase().rawQuery(sqlExe.get(i), likeArgs);
            if (!(c == null || c.getCount() == 0)) {
                // A query whose rows all have blank names still adds a header here. The next
                // header added then removes it, or the final check does if it is last.
                EquipmentItem equipSection = new EquipmentItem(1, EQUIPMENTS.get(i));
                mListEquip.add(equipSection);
                // a section header directly before this one got no items, drop it
                if (mListEquip.indexOf(equipSection) > 0) {
                    if (mListEquip.get(mListEquip.indexOf(equipSection) - 1).getType() == 1) {
                        mListEquip.remove(mListEquip.indexOf(equipSection) - 1);
                    }
                }
                while (c.moveToNext()) {
                    // Names that are blank after trimming are skipped. This is what can leave a
                    // header with no entries.
                    if (!TextUtils.isEmpty(c.getString(0).trim())) {
                        EquipmentItem equipItem = new EquipmentItem(0, c.getString(0), c.getString(1), c.getString(2));
                        // Column 2 is the equipmentType text, which equals "Computer" only for
                        // sqlComputer. That is the only query with a fourth column, the model id.
                        if (c.getString(2).equals("Computer")) {
                            equipItem.setId(c.getString(3));
                        }
                        mListEquip.add(equipItem);
                    }
                }
            }
            // The cursor is closed after each query before the next one opens.
            if (c != null) {
                c.close();
            }
        }
        // drop a trailing section header without items
        if (mListEquip.size() != 0) {
            if (mListEquip.get(mListEquip.size() - 1).getType() == 1) {
                mListEquip.remove(mListEquip.size() - 1);
            }
        }
        return mListEquip;
    }
}
