package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;

public class ImportZXUFileObject {
    static private String TAG = "IMPORT_ZXU_FILE";

    ContentValues DIVEDATA = new ContentValues();

    ArrayList<ContentValues> DIVEDETAILS = new ArrayList<>();
    ArrayList<ContentValues> CYLINDER_SOURCES_ARRAY = new ArrayList<>();

    Boolean isOldZxu = true;

    protected void parseGEAR(String value) {
        ContentValues gearDic = new ContentValues();
        for (String str:
            Utilities.convertImportString(value)) {
            ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=", -1)));
            if (arrSub.get(0).equals("NAME")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                DIVEDATA.put("GEAR", tmpStr);
                gearDic.put("NAME", tmpStr);
            }
            if (arrSub.get(0).equals("GEAR_UNITS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                gearDic.put("UNITS", tmpStr);
            }
            if (arrSub.get(0).equals("WEIGHTBELT")) {DIVEDATA.put("BELTWEIGHT", getValueNo1(arrSub));gearDic.put("BELTWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("INTERGRATEDWEIGHT")) {DIVEDATA.put("INTWEIGHT", getValueNo1(arrSub));gearDic.put("INTWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("OTHERWEIGHT")) {DIVEDATA.put("OTHERWEIGHT", getValueNo1(arrSub));gearDic.put("OTHERWEIGHT", getValueNo1(arrSub));};
            if (arrSub.get(0).equals("REGULATOR")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("regulators", "name", tmpStr, "rowid");
                DIVEDATA.put("REGULATOR", tmpStr);
                gearDic.put("REGULATOR", tmpStr);
            }
            if (arrSub.get(0).equals("ALT_AIR_SOURCE")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("altairsource", "name", tmpStr, "rowid");
                DIVEDATA.put("AIRSOURCE", tmpStr);
                gearDic.put("AIRSOURCE", tmpStr);
            }
            if (arrSub.get(0).equals("BC")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("bcs", "name", tmpStr, "rowid");
                DIVEDATA.put("BC", tmpStr);
                gearDic.put("BC", tmpStr);
            }
            if (arrSub.get(0).equals("GAUGES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("gauges", "name", tmpStr, "rowid");
                DIVEDATA.put("GAUGES", tmpStr);
                gearDic.put("GAUGES", tmpStr);
            }
            if (arrSub.get(0).equals("SUIT")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("suits", "name", tmpStr, "rowid");
                DIVEDATA.put("SUIT", tmpStr);
                gearDic.put("SUIT", tmpStr);
            }
            if (arrSub.get(0).equals("BOOTS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("boots", "name", tmpStr, "rowid");
                DIVEDATA.put("BOOTS", tmpStr);
                gearDic.put("BOOTS", tmpStr);
            }
            if (arrSub.get(0).equals("GLOVES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("gloves", "name", tmpStr, "rowid");
                DIVEDATA.put("GLOVES", tmpStr);
                gearDic.put("GLOVES", tmpStr);
            }
            if (arrSub.get(0).equals("HOOD")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("hoods", "name", tmpStr, "rowid");
                DIVEDATA.put("HOOD", tmpStr);
                gearDic.put("HOOD", tmpStr);
            }
            if (arrSub.get(0).equals("MASK")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("masks", "name", tmpStr, "rowid");
                DIVEDATA.put("MASK", tmpStr);
                gearDic.put("MASK", tmpStr);
            }
            if (arrSub.get(0).equals("SNORKEL")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("snorkels", "name", tmpStr, "rowid");
                DIVEDATA.put("SNORKEL", tmpStr);
                gearDic.put("SNORKEL", tmpStr);
            }
            if (arrSub.get(0).equals("FINS")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                findIdFromTable("fins", "name", tmpStr, "rowid");
                DIVEDATA.put("FINS", tmpStr);
                gearDic.put("FINS", tmpStr);
            }
            if (arrSub.get(0).equals("ACCESSORIES")) {
                String tmpStr = getValueNo1(arrSub);
                tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmpStr);
                ArrayList<String> accArr = new ArrayList<>(Arrays.asList(tmpStr.split("\\|", -1)));
                for (String valueStr:
                     accArr) {
                    int id = findIdFromTable("accessorydata", "accessory", valueStr, "id");

                    ContentValues tmpDict = new ContentValues();
                    tmpDict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                    tmpDict.put("ACCESSORYID", String.format("%d", id));
                    insertIntoTable("accessory", tmpDict);
                }
            }
        }
        if (gearDic.size() > 0) {
            String gearName = gearDic.getAsString("NAME");
            String      sql = "SELECT * FROM GEARS WHERE NAME like \"%s\"";
            // double quotes in the name are escaped so it stays inside the SQL literal
            ContentValues dict = excuteQuerry(String.format(sql, gearName == null ? null : gearName.replace("\"", "\"\"")));
            ContentValues tmpDict = new ContentValues();
            if (dict.size() == 0) {

                if (!TextUtils.isEmpty(gearName)) {
                    tmpDict.put("NAME", gearName);
                    insertIntoTable("GEARS", tmpDict);
                }
                sql = String.format("SELECT max(%s) as id FROM %s", "rowid", "GEARS");
                dict = excuteQuerry(sql);

                String rowIdText = String.format("%s", dict.getAsString("id"));

                int rowIdInt = intValue(rowIdText);

                updateTable("GEARS", gearDic, String.format(" WHERE rowid=%d", rowIdInt));
            }
        }
    }

    protected void parseDIVEDETAILS_From(String value, String key) {
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(value.split(",", -1)));

        ContentValues dict;

        if (DIVEDETAILS.size() == 0) {
            for (int i = 0; i < arr.size(); i++) {

                dict = new ContentValues();
                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }

        } else if (DIVEDETAILS.size() < arr.size()) {
            int deviation = Math.abs((arr.size() - DIVEDETAILS.size()));
            for (int i = 0; i < deviation; i++) {
                dict = new ContentValues();

                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }
        }

        for (int i = 0; i < arr.size(); i++) {
            dict = null;

            try {
                dict = DIVEDETAILS.get(i);
                String tmp = arr.get(i);
                if (!TextUtils.isEmpty(tmp.trim())) {

                    if (key.equalsIgnoreCase("LOSTLINK")) {
                        if (isOldZxu) {
                            tmp = String.format("%d", Utilities.Inverse(intValue(tmp)));
                        } else {
                            // new format: first digit is the tank number, second the link value
                            if (tmp.length() == 2) {
                                dict.put("TANKNO", tmp.substring(0, 1));

                                tmp = String.format("%d", Utilities.Inverse(intValue(tmp.substring(1, 2))));
                            }
                        }
                    }
                    if (tmp.equals("[]")) {
                        dict.put(key, "0");
                    } else {

                        if (tmp.indexOf("[") != -1) {
                            tmp = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmp);
                            tmp = tmp.replace("\u21B2", "\n").replace("|", ",");
                        }

                        if (tmp.equals("<null>")) {
                            dict.put(key, "0");
                        } else {
                            dict.put(key, tmp);
                        }
                    }
                }else {
                    dict.put(key, "0");
                }
            } catch (Exception ex) {
                dict.put(key, "0");

                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + ex.getMessage());
            }
        }
    }

    protected void parseDIVEDETAILS_FromNOTES(String value, String key) {
        ArrayList<String> arr = new ArrayList<>(Arrays.asList(value.split(",", -1)));

        ContentValues dict;

        if (DIVEDETAILS.size() == 0) {
            for (int i = 0; i < arr.size(); i++) {

                dict = new ContentValues();
                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }

        } else if (DIVEDETAILS.size() < arr.size()) {
            int deviation = Math.abs((arr.size() - DIVEDETAILS.size()));
            for (int i = 0; i < deviation; i++) {
                dict = new ContentValues();

                dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                DIVEDETAILS.add(dict);
            }
        }

        for (int i = 0; i < arr.size(); i++) {
            dict = null;

            try {
                dict = DIVEDETAILS.get(i);
                String tmp = arr.get(i);
                if (!TextUtils.isEmpty(tmp.trim())) {
                    if (tmp.equals("[]")) {
                        dict.put(key, "");
                    } else {

                        if (tmp.indexOf("[") != -1) {
                            tmp = removeArrayString(new ArrayList<>(Arrays.asList("[", "]")), tmp);
                            tmp = tmp.replace("\u21B2", "\n").replace("|", ",");
                        }

                        if (tmp.equals("<null>")) {
                            dict.put(key, "");
                        } else {
                            dict.put(key, tmp);
                        }
                    }
                }else {
                    dict.put(key, "");
                }
            } catch (Exception ex) {
                dict.put(key, "");

                Log.d(TAG, "parseDIVEDETAILS_From : " + key + "DATA: " + ex.getMessage());
            }
        }
    }

    protected void setCylinderSourceWithValue(String value, String key, int Tank) {
        String valStr = value.replace(',', '.');

        if (CYLINDER_SOURCES_ARRAY != null && CYLINDER_SOURCES_ARRAY.size() >= Tank) {
            ContentValues dict = CYLINDER_SOURCES_ARRAY.get(Tank - 1);
            dict.put(key, valStr);
        } else {
            try {
                ContentValues dict = new ContentValues();
                dict.put(key, valStr);
                CYLINDER_SOURCES_ARRAY.add(Tank - 1, dict);
            }catch (Exception ex) {
                Log.e("TANK", "Error Tank");
            }
        }
    }
}
