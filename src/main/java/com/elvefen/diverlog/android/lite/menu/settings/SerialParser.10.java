package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Context;
import android.text.TextUtils;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a flat map of device setting strings into the JSON blobs stored through
 * DataPreferences. ModelID must be set before calling; the default 0 takes the generic (non-7071,
 * non-7072) paths.
 */
public class SerialParser {
    static int ModelID = 0;

    /**
     * Each section has its own try/catch, so a JSONException in one section does not stop later
     * sections from being saved.
     */
    public static void createDataSetting(HashMap<String, String> mapField, Context mContext) {

        try {
            JSONObject jsonTimeSetting = new JSONObject();
            JSONObject jsonTimeSettingData = new JSONObject();
            jsonTimeSettingData.put(DataPreferences.timeStatus, mapField.get("HOUR"));
            jsonTimeSettingData.put(DataPreferences.alarmStatus, mapField.get("DATES"));
            // Date and time are written as fixed strings, not read from mapField.
            jsonTimeSettingData.put(DataPreferences.changeDateTimeStatus, "0");
            jsonTimeSettingData.put(DataPreferences.date, "01/20/2012");

            jsonTimeSettingData.put(DataPreferences.timeHrMin, "14:20:00");
            jsonTimeSettingData.put(DataPreferences.useDateTimeStatus, "0");
            jsonTimeSetting.put(DataPreferences.timeSetting, jsonTimeSettingData);
            DataPreferences.setTimeSetting(jsonTimeSetting.toString(), mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parsed once from UNITS and reused by every section: 0 selects the plain keys (feet), any
        // other value selects the _M keys.
        int UI_CHECK = convertToIntValue(mapField.get("UNITS"));

        try {
            JSONObject jsonAlarmSetting = new JSONObject();
            JSONObject jsonAlarmSettingData = new JSONObject();

            if (ModelID == 7072) {
                int audibleVal = convertToIntValue(mapField.get("AUDIBLEALARM"));
                // On 7072 the AUDIBLEALARM value is passed through Utilities.Inverse before
                // storing.
                jsonAlarmSettingData.put(DataPreferences.audibleAlarmStatus, Utilities.Inverse(audibleVal));
            } else {
                jsonAlarmSettingData.put(DataPreferences.audibleAlarmStatus, convertToIntValue(mapField.get("AUDIBLEALARM")));
            }
            if (ModelID == 7071) {
                // Alarm enable bits are packed into ALLFLAG
                try {
                    // Enable bits: 0x01 max depth, 0x02 ascent rate, 0x04 turn pressure, 0x08 DTR,
                    // 0x10 MAXNIBG. Dividing by the mask gives 0 or 1, e.g. ALLFLAG 13 (0x0D)
                    // enables max depth, turn pressure and DTR only. Any exception here, including
                    // an unparseable or null ALLFLAG, leaves the rest of this block unwritten and
                    // continues with the depth alarms.
                    int ALLFLAG_VALUE = Integer.parseInt(mapField.get("ALLFLAG"));

                    int MAXDEPTH_ALARM = (ALLFLAG_VALUE & 0x01) / 1;
                    if (MAXDEPTH_ALARM > 0) {
                        jsonAlarmSettingData.put(DataPreferences.maxDepth, (UI_CHECK == 0) ? mapField.get("MAXDEPTH") : mapField.get("MAXDEPTH_M"));
                    } else {
                        // A disabled alarm is stored as "0" instead of its configured value.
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
                // Without ALLFLAG, values are stored as received with no enable check.
                jsonAlarmSettingData.put(DataPreferences.maxDepth, (UI_CHECK == 0) ? mapField.get("MAXDEPTH") : mapField.get("MAXDEPTH_M"));
                jsonAlarmSettingData.put(DataPreferences.diveTime, mapField.get("EDT"));
                jsonAlarmSettingData.put(DataPreferences.timeRemaining, mapField.get("DTR"));
                jsonAlarmSettingData.put(DataPreferences.tissueLoading, mapField.get("MAXNIBG"));

                // 7072 stores no turn or end pressure.
                if (ModelID != 7072) {
                    jsonAlarmSettingData.put(DataPreferences.turnPressure, (UI_CHECK == 0) ? mapField.get("TURNPSI") : mapField.get("TURNPSI_M"));
                    jsonAlarmSettingData.put(DataPreferences.endPressure, (UI_CHECK == 0) ? mapField.get("ENDPSI") : mapField.get("ENDPSI_M"));
                }
            }

            int depth1 = 0, depth2 = 0, depth3 = 0;


            // A missing or empty key leaves that depth at 0.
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

            // Status is 1 only for a positive depth, e.g. MAXDEPTH2 "" gives status 0, value 0.
            jsonAlarmSettingData.put(DataPreferences.maxDepth1Status, (depth1 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth1Value, depth1);
            jsonAlarmSettingData.put(DataPreferences.maxDepth2Status, (depth2 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth2Value, depth2);
            jsonAlarmSettingData.put(DataPreferences.maxDepth3Status, (depth3 > 0) ? 1 : 0);
            jsonAlarmSettingData.put(DataPreferences.maxDepth3Value, depth3);

            if (ModelID == 7072) {
                jsonAlarmSettingData.put(DataPreferences.intervalAlarm, mapField.get("EDTALARM"));
            } else {
                jsonAlarmSettingData.put(DataPreferences.intervalAlarm, mapField.get("RTIALARM"));
            }


            // Records which unit set the stored depth and pressure values came from.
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

            // safetyStop and safetyStopTime both come from SAFETYTIME.
            jsonUtilitiesSettingData.put(DataPreferences.safetyStopTime, mapField.get("SAFETYTIME"));

            if (UI_CHECK == 0) {
                jsonUtilitiesSettingData.put(DataPreferences.safetyStopDepth, mapField.get("SAFETYDEPTH"));
            } else {
                jsonUtilitiesSettingData.put(DataPreferences.safetyStopDepth, mapField.get("SAFETYDEPTH_M"));
            }

            // A positive value is stored as its original string; anything else is stored as the
            // number 0.
            jsonUtilitiesSettingData.put(DataPreferences.diveRate, (convertToIntValue(mapField.get("DIVESAMPLE")) > 0) ? (Serializable) mapField.get("DIVESAMPLE") : Integer.valueOf(0));
            jsonUtilitiesSettingData.put(DataPreferences.wetActivationStatus, convertToIntValue(mapField.get("WATER")));
            if (ModelID == 7072) {
                jsonUtilitiesSettingData.put(DataPreferences.wetActivationStatus, convertToIntValue(mapField.get("WATER")));
                jsonUtilitiesSettingData.put(DataPreferences.h2oActivationStatus, convertToIntValue(mapField.get("H2OACT")));
                jsonUtilitiesSettingData.put(DataPreferences.blackLight, mapField.get("BACKLIGHT"));
            } else {
                jsonUtilitiesSettingData.put(DataPreferences.algorithm, (convertToIntValue(mapField.get("NDL")) > 0) ? (Serializable) mapField.get("NDL") : Integer.valueOf(0));
                // Non-7072 models read the backlight value from RESERVED1, 7072 from BACKLIGHT.
                jsonUtilitiesSettingData.put(DataPreferences.blackLight, mapField.get("RESERVED1"));
                jsonUtilitiesSettingData.put(DataPreferences.timeUntilDim, (convertToIntValue(mapField.get("DIMTIME")) > 0) ? (Serializable) mapField.get("DIMTIME") : Integer.valueOf(0));
                jsonUtilitiesSettingData.put(DataPreferences.dimToBrightness, mapField.get("DIMLEVEL"));

                // Each transmitter keeps its TANKnON string as status and its TIDn as an int
                // value.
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
        if (ModelID != 7072) {
            try {
                JSONObject jsonPreviewSetting = new JSONObject();
                jsonPreviewSetting.put(DataPreferences.previewSetting, (convertToIntValue(mapField.get("NORMALSETP")) > 0) ? (Serializable) mapField.get("NORMALSETP") : Integer.valueOf(0));
                DataPreferences.setPreviewSetting(jsonPreviewSetting.toString(), mContext);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }


        //My Info setting
        if (ModelID != 7072) {
            try {
                // Apostrophes are removed before splitting on '#'.
                String myInformation = mapField.get("MYINFO").replace("'", "");

                JSONObject jsonMyInfoSetting = new JSONObject();
                JSONObject jsonMyInfoSettingData = new JSONObject();

                List<String> myInfosField = new ArrayList<>(Arrays.asList(new String[]{DataPreferences.note1, DataPreferences.note2, DataPreferences.note3, DataPreferences.note4, DataPreferences.note5, DataPreferences.note6, DataPreferences.note7}));

                // 6982 has ten note fields; other models have seven.
                if (ModelID == 6982) {
                    myInfosField.add(DataPreferences.note8);
                    myInfosField.add(DataPreferences.note9);
                    myInfosField.add(DataPreferences.note10);
                }

                // String.split drops trailing empty pieces, e.g. "A##" yields only ["A"]; the
                // padding below covers that.
                List<String> myInfosValue = new ArrayList<>(Arrays.asList(myInformation.split("#")));

                // Missing trailing notes become "", and pieces beyond the field count are ignored,
                // e.g. "A#B" gives note1 "A", note2 "B", note3 to note7 "".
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
}
