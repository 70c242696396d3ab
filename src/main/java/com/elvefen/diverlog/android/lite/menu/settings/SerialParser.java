package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SerialParser {
    private static String TAG = "SerialParser";
    /**
     * C_1024K is 1024.
     */
    public static int C_512K = 512, C_1024K = C_512K * 2;
    // data points
    static int ModelID, BeginProfile, EndProfile, SerialNo, //
            StartIdx, EndIdx, BeginIdx, EndIndOpt, BegIndOpt, LastEEPage,
            BegFreeIndOpt, EndFreeIndOpt, BeginFreeIdx, EndFreeIdx, BeginInd, EndInd, MAXEE, //
            TimeOpt, UnitOpt, StartFreeIdx, EndFreeInd, BeginFreeInd;
    int CustUnit, DateOpt, LCDRev, To_MAXO2BG, To_MAXN2BG, startPage, endPage; // Settings to
    // be updated
    String HANDSHAKE, firmWareRev;
    static String timeClock, dateClock;
    private static HashMap<String, String> DCSETTINGS;
    private ArrayList<ArrayList<String>> headerDataDC; // data of dc settings

    /**
     * Static, so each new SerialParser replaces the connection used by every instance; ModelID is
     * static too and shared the same way.
     */
    private static SQLImportZXU sqlImportZXU;

    public SerialParser(Context ctx, int modelId) {
        sqlImportZXU = new SQLImportZXU(ctx);
        ModelID = modelId;
    }

    public void setModelId(int dcId) {
        ModelID = dcId;
    }



    /**
     * get all dc setting serial numbers.
     *
     * @return list.
     */
    public ArrayList<String> getAllDcSerialNo(int mModelId) {
        ArrayList<String> mList = new ArrayList<String>();
        String sql = String.format("SELECT DCSERIALNO FROM DC_SETTINGS WHERE DCID=%s", mModelId);
        Cursor cursor = sqlImportZXU.rawQuery(sql);
        // Returns an empty list when the query gives no cursor or no rows; one entry per row,
        // since only DCSERIALNO is selected.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mList.add(cursor.getString(i));
                }
            }
            cursor.close();
        }
        return mList;
    }

    /**
     * get dc setting by model id and serial number.
     *
     * @param mModelId
     * @param serialNo
     */
    public HashMap<String, String> loadDCSettingFromDatabase(int mModelId,
                                                             String serialNo) {
        HashMap<String, String> mData = new HashMap<String, String>();
        // sqlEscapeString wraps the serial in quotes and doubles any single quote inside it. If
        // several rows match, later rows overwrite the same keys.
        String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",
                mModelId, DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        Cursor cursor = sqlImportZXU.rawQuery(sql);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    mData.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
            cursor.close();
        }
        return mData;
    }


    /**
     * execute serial number.
     *
     * @param mModelId
     * @param serialNo
     * @param firmwareRev
     * @param LCDRev
     */
    public void doExecuteSerialnumber(int mModelId, String serialNo,
                                      String firmwareRev, int LCDRev) {
        // this model stores only the major part of the firmware revision
        if (mModelId == 6982) {
            // split takes a regex, so the dot must be escaped; "2.10" becomes "2", and a value
            // without a dot is kept whole.
            firmwareRev = firmwareRev.split("\\.")[0];
        }
        String sql = new String();
        // RESERVED2 is written only for a positive LCD revision; otherwise its stored value is
        // left unchanged.
        if (LCDRev > 0) {
            sql = String.format(
                    "UPDATE DC_SETTINGS SET FIRMWAREREV = %s,RESERVED2 = '%s' WHERE DCID=%s AND DCSERIALNO=%s",
                    DatabaseUtils.sqlEscapeString(String.valueOf(firmwareRev)), LCDRev, mModelId,
                    DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        } else {
			sql = String.format("UPDATE DC_SETTINGS SET FIRMWAREREV = %s WHERE DCID=%s AND DCSERIALNO=%s",
                    DatabaseUtils.sqlEscapeString(String.valueOf(firmwareRev)),
                    mModelId, DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
        }
        sqlImportZXU.excuteUpdate(sql);

    }


    /**
     * parse the comma separated dc settings rows and save them for the current model.
     */
    protected void U_ReadDCSettings(ArrayList<String> mData) {
        int i;
        ArrayList<ArrayList<String>> headerData = new ArrayList<ArrayList<String>>();
        headerDataDC = new ArrayList<ArrayList<String>>();
        for (i = 0; i < mData.size(); i++) {
            // split drops trailing empty fields, so a row ending in commas yields fewer items;
            // copying into a new ArrayList is what lets the cast on the next line succeed.
            List<String> myListDecimal = new ArrayList<String>(Arrays.asList(mData.get(i).split(",")));
            headerData.add((ArrayList<String>) myListDecimal);
        }
        // headerDataDC holds the same row lists as headerData, so anything the save methods change
        // in a row also shows through getBaseDataDC(). For a model id not listed below, the rows
        // are kept but nothing is saved.
        headerDataDC.addAll(headerData);
        if (ModelID == 6982) {
            U_SaveSettings_4T_PPX(headerData);

        } else if (ModelID == 6976) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == 6987) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == 6990) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == 7071) {
            U_SaveSettings_4T_AERIS(headerData);
        } else if (ModelID == 7072) {

            U_SaveSettings_4T_I300C(headerData);
        }
    }

    /**
     * getBaseData
     *
     * @return the parsed dc settings rows
     */
    public ArrayList<ArrayList<String>> getBaseDataDC() {

        return headerDataDC;
    }

    /**
     * readSettingsFromModel
     *
     * @param modelId
     * @param firmWare
     * @param mLCDRev
     * @param mData
     */
    public void readSettingsFromModel(int modelId, String firmWare, int mLCDRev, ArrayList<String> mData) {
        String sql = String.format("SELECT MAXTLBG, MAXO2BG FROM OEM_DCS_PROPERTIES WHERE MODELID=%d", modelId);
        HashMap<String, String> resultSet = queryDBWithOneRecord(sql);
        // With no properties record for the model, both gas limits fall back to 0.
        if (resultSet.size() > 0) {
            To_MAXO2BG = intForColumn(resultSet, "MAXO2BG");
            To_MAXN2BG = intForColumn(resultSet, "MAXTLBG");
        } else {
            To_MAXO2BG = 0;
            To_MAXN2BG = 0;
        }
        System.out.println();
        if (getManufacturerByModelID(ModelID).equals(AppConstants.OCEANIC_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.AERIS_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.AQUALUNG_MANUFATURER)
                || getManufacturerByModelID(ModelID).equals(AppConstants.SHERWOOD_MANUFATURER)) {
            LCDRev = mLCDRev;
            // Single quotes are removed from the stored firmware revision.
            firmWareRev = firmWare.replaceAll("'", "");
            U_ReadDCSettings(mData);
        }
    }

    public HashMap<String, String> getDcSetting() {
        return DCSETTINGS;
    }

}
