package com.elvefen.diverlog.android.lite.menu.settings;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads dive records from the memory pages read over the serial connection, marks which
 * records already exist in the database, and provides helper conversions and SQL string builders.
 */
public class SerialParser {

    private static String TAG = "SerialParser";

    static int ModelID = 0;

    private static SQLImportZXU sqlImportZXU = null;

    static int BeginIdx = 0;
    static int EndIdx = 0;
    static int StartIdx = 0;


    static int BegIndOpt = 0;
    static int EndIndOpt = 0;

    static int LastEEPage = 0;

    static int SerialNo = 0;

    protected int intValue(String string) {

        int number = 0;

        if (!TextUtils.isEmpty(string)) {
            try {
                number = (int) Double.parseDouble(string.trim());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ParserDebug", "Exception intValue:" + string);
            }
        }

        return number;
    }

    protected int intValue(Byte b) {

        int value = 0;

        try {
            value = b.intValue();
        } catch (Exception e) {
        }

        return value;
    }

    protected int findStartDiveProfile() {

        int _start;

        // searching for start Dive Profile
        String manufacturer = getManufacturerByModelID(ModelID);

        if (manufacturer.equals(AppConstants.GENESIS_MANUFATURER)) {
            _start = 0x60;

        } else if (ModelID == 6975) {
            _start = 0x140;

        } else if (ModelID == 6976 || ModelID == 6987 || ModelID == 6990 || ModelID == 6982
                || ModelID == 7071) {

            _start = 0x100;

        } else {

            _start = 0xA4;
        }

        return _start;
    }

    private static int convertToIntValue(String msValue) {
        int retValue = 0;
        try {
            retValue = Integer.parseInt(msValue);
        } catch (Exception e) {
        }
        return retValue;
    }

    protected double doubleValue(Byte b) {
        double value = 0.0;
        try {
            value = b.doubleValue();
        } catch (Exception e) {
            Log.d("ParserDebug", "doubleValue(Byte b):");
        }

        return value;
    }

    protected double doubleValue(String string) {
        double value = 0.0;
        try {
            value = Double.parseDouble(string);
        } catch (NumberFormatException nfe) {
            Log.d("ParserDebug", "Exception doubleValue:" + string);
        }

        return value;
    }

    protected float floatValue(String string) {

        float value = 0.0f;
        try {
            value = Float.parseFloat(string);
        } catch (NumberFormatException nfe) {

            Log.d("ParserDebug", "Exception floatvalue:" + string);
        }
        return value;
    }

    protected int intForColumn(HashMap<String, String> rs, String column) {
        String string = rs.get(column);
        return intValue(string);
    }

    protected int DataSendWithPage(int EEPage, ArrayList<ArrayList<String>> ArrSerOD, int Position,
            int value) {

        int iData = 0;

        try {

            if (value != -1) {

                ArrayList<String> tempArrSer = ArrSerOD.get(EEPage);

                // New data
                tempArrSer.remove(Position);
                tempArrSer.add(Position, String.format("%02d", value));

                ArrSerOD.remove(EEPage);
                ArrSerOD.add(EEPage, tempArrSer);

            } else {

                iData = intValue(ArrSerOD.get(EEPage).get(Position));

            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR: serialConnect -> DataSendWithPage");
        }

        return iData;
    }

    public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_I300C(
            ArrayList<String> ArrSerOD, int _LastEEPage) {

        LastEEPage = _LastEEPage;

        int i = 0;
        int iIndex = 0;
        int endIndex = 0;
        int iCount = 0;

        ArrayList<HashMap<String, String>> ArrSerDives = new ArrayList<HashMap<String, String>>();

        if (BeginIdx == EndIdx && BeginIdx == 163 && BegIndOpt == 8 && EndIndOpt == 8) {
            ArrSerDives = null;
        } else {

            int[] _iSerOD;
            HashMap<String, String> _Detail = null;

            if (BeginIdx == EndIdx && BegIndOpt == EndIndOpt) {

                iIndex = BeginIdx - StartIdx;

                iCount++;
                if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771 || ModelID == 6772
                        || ModelID == 6868 || ModelID == 6871 || ModelID == 6882 || ModelID == 6972
                        || ModelID != 7072) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, BegIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }
            } else if (BeginIdx == EndIdx && BegIndOpt != EndIndOpt) {

                iIndex = BeginIdx - StartIdx;

                iCount++;
                if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771 || ModelID == 6772
                        || ModelID == 6868 || ModelID == 6871 || ModelID == 6882 || ModelID == 6972
                        || ModelID != 7072) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, BegIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }

                iCount++;
                if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771 || ModelID == 6772
                        || ModelID == 6868 || ModelID == 6871 || ModelID == 6882 || ModelID == 6972
                        || ModelID != 7072) {

                } else {
                    _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                    _Detail = U_AddToDivesList_I300C(_iSerOD, EndIndOpt);
                    if (_Detail != null) {
                        ArrSerDives.add(_Detail);
                    }
                }

            } else if (BeginIdx < EndIdx) {

                iCount = 0;
                for (i = (BeginIdx - StartIdx); i <= (EndIdx - StartIdx); i++) {

                    iIndex = i;
                    iCount++;
                    if ((i == (BeginIdx - StartIdx)) && (BegIndOpt == 8)) {
                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                    } else {
                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, EndIndOpt);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                        if ((i == (EndIdx - StartIdx) && EndIndOpt == 8) || i < (EndIdx - StartIdx)) {
                            iCount++;
                            if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                    || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                    || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                            } else {
                                _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                                _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                                if (_Detail != null) {
                                    ArrSerDives.add(_Detail);
                                }
                            }
                        }
                    }

                }

            } else if (BeginIdx > EndIdx) {

                iCount = 0;

                for (i = (BeginIdx - StartIdx); i <= (163 - StartIdx); i++) {

                    iIndex = i;
                    iCount++;

                    if ((i == (BeginIdx - StartIdx)) && (BegIndOpt == 8)) {
                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                    } else {
                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 0);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }

                        iCount++;
                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }
                    }
                }

                // wrapped around: continue from the first page up to the end page
                for (i = (StartIdx - StartIdx); i <= (EndIdx - StartIdx); i++) {

                    iIndex = i;
                    iCount++;

                    if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771 || ModelID == 6772
                            || ModelID == 6868 || ModelID == 6871 || ModelID == 6882
                            || ModelID == 6972 || ModelID != 7072) {

                    } else {
                        _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                        _Detail = U_AddToDivesList_I300C(_iSerOD, 0);
                        if (_Detail != null) {
                            ArrSerDives.add(_Detail);
                        }
                    }

                    if ((i == (EndIdx - StartIdx) && EndIndOpt == 8) || i < (EndIdx - StartIdx)) {

                        iCount++;

                        if (ModelID == 6686 || ModelID == 6687 || ModelID == 6771
                                || ModelID == 6772 || ModelID == 6868 || ModelID == 6871
                                || ModelID == 6882 || ModelID == 6972 || ModelID != 7072) {

                        } else {
                            _iSerOD = convertToArray(ArrSerOD.get(iIndex));
                            _Detail = U_AddToDivesList_I300C(_iSerOD, 8);
                            if (_Detail != null) {
                                ArrSerDives.add(_Detail);
                            }
                        }
                    }
                }

            }

            if (iCount == 0) {
                ArrSerDives = null;
            } else {

                int ArrayCount = ArrSerDives.size();
                if (ArrayCount > 0) {
                    HashMap<String, String> diveRecord = ArrSerDives.get(ArrayCount - 1);

                    int EA = Integer.parseInt(diveRecord.get("EA"));
                    int SA = Integer.parseInt(diveRecord.get("SA"));

                    boolean isFound = false;
                    int LastSA = 0;
                    boolean LastDiveRec = false;

                    for (int ii = ArrayCount - 2; ii >= 0; ii--) {
                        HashMap<String, String> previousDiveRecord = ArrSerDives.get(ii);
                        int LastEA = Integer.parseInt(previousDiveRecord.get("EA"));
                        LastSA = Integer.parseInt(previousDiveRecord.get("SA"));

                        // a wrapped record has to be seen before an overlap counts
                        if (LastSA > LastEA) {
                            LastDiveRec = true;
                        }
                        if ((SA <= LastEA && LastEA <= EA) && LastDiveRec == true) {
                            isFound = true;
                        }
                        if ((SA <= LastSA && LastSA <= EA) && LastDiveRec == true) {
                            isFound = true;
                        }

                        if (isFound == true) {
                            iIndex = ii + 1;
                            break;
                        }
                    }
                    if (isFound == true) {
                        if (iIndex >= 0) {
                            endIndex = iIndex;
                        }

                        for (int l = endIndex; l >= 0; l--) {
                            ArrSerDives.remove(l);
                        }
                    }

                    for (int k = 0; k < ArrSerDives.size(); k++) {
                        ArrSerDives.get(k).put("existed", "0");
                        ArrSerDives.get(k).put("checked", "0");
                    }

                    // get dive logs stored in local database
                    String SQLGetDive = String
                            .format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");

                    Cursor DiveRS = sqlImportZXU.rawQuery(SQLGetDive);

                    if (DiveRS != null && DiveRS.getCount() != 0) {

                        while (DiveRS.moveToNext()) {

                            String fDeviceModel = DiveRS.getString(DiveRS.getColumnIndex("MODELID"));

                            String fSerial = DiveRS.getString(DiveRS
                                    .getColumnIndex("MODELSERNO"));
                            String fDate = DiveRS.getString(DiveRS.getColumnIndex("DIVEDATE")).replaceAll(
                                    "/", "");
                            String fTime = DiveRS.getString(DiveRS.getColumnIndex("DIVETIME")).replaceAll(
                                    ":", "");
                            String fProNo = DiveRS.getString(DiveRS.getColumnIndex("DIVENO"));

                            String a = fDeviceModel.concat("_").concat(fSerial).concat("_").concat(fDate)
                                    .concat(fTime).concat("00_").concat(fProNo);

                            for (int j = 0; j < ArrSerDives.size(); j++) {

                                // compare with all dives on device
                                String b = String.valueOf(ModelID).concat("_")
                                        .concat(String.valueOf(SerialNo)).concat("_")
                                        .concat(ArrSerDives.get(j).get("Date").replaceAll("/", ""))
                                        .concat(ArrSerDives.get(j).get("Time").replaceAll(":", ""))
                                        .concat("00_").concat(ArrSerDives.get(j).get("DiveNo"));

                                if (a.equals(b)) {
                                    ArrSerDives.get(j).put("existed", "1");
                                }
                                ArrSerDives.get(j).put("checked", "0");

                            }
                        }

                        DiveRS.close();

                    }
                } else {
                    ArrSerDives = null;
                }

            }

        }

        return ArrSerDives;
    }

    protected String exportSQLScriptFromTable(String theTableName, HashMap<String, String> theData) {

        // Insert data into theTableName database
        String sql1 = String.format("INSERT INTO %s (", theTableName);
        String sql2 = "VALUES (";
        String execScript;
        for (String key : theData.keySet()) {
            sql1 += String.format("%s, ", key);
            sql2 += String.format("%s, ", theData.get(key));
        }

        sql1 = sql1.substring(0, sql1.length() - 2);
        sql2 = sql2.substring(0, sql2.length() - 2);
        sql1 += ") ";
        sql2 += ") ";
        execScript = sql1 + sql2;

        return execScript;
    }

    void updateTable(String theTableName, HashMap<String, String> theData, String theCondition) {

        // Edit data from theTableName database
        String sql = "UPDATE ";

        sql += String.format("%s SET ", theTableName);
        for (String key : theData.keySet()) {
            String value = theData.get(key);
            sql += String.format("%s=\"%s\"", key, value == null ? null : value.replace("\"", "\"\""));
            sql += ", ";
        }
        sql = sql.substring(0, sql.length() - 2);
        if (theCondition != null) {
            sql += theCondition;
        }
        sqlImportZXU.excuteUpdate(sql);
    }

    protected HashMap<String, String> queryDBWithOneRecord(String sqlCommand) {

        HashMap<String, String> theData = new HashMap<String, String>();

        // FETCH DATA
        Cursor rs = sqlImportZXU.rawQuery(sqlCommand);
        if (rs != null && (rs.getCount() != 0) && rs.moveToNext()) {
            theData = new HashMap<String, String>();

            for (int i = 0; i < rs.getColumnCount(); i++) {
                theData.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
            }
        }

        rs.close();

        return theData;
    }

    protected ArrayList<HashMap<String, String>> queryDB(String sqlCommand) {
        ArrayList<HashMap<String, String>> theDataSet = new ArrayList<HashMap<String, String>>();
        Cursor rs;

        HashMap<String, String> theData = new HashMap<String, String>();

        // FETCH DATA
        rs = sqlImportZXU.rawQuery(sqlCommand);
        if (rs != null && (rs.getCount() != 0)) {
            while (rs.moveToNext()) {
                theData = new HashMap<String, String>();

                for (int i = 0; i < rs.getColumnCount(); i++) {
                    theData.put(rs.getColumnName(i).toUpperCase(), rs.getString(i));
                }

                theDataSet.add(theData);
            }

        }

        rs.close();

        return theDataSet;
    }

}
