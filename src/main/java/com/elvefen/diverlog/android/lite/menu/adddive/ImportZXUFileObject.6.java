package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImportZXUFileObject {
    // SET TAG FOR DEBUG
    private static String TAG = "IMPORT_ZXU_FILE";

    ContentValues DIVEDATA = new ContentValues();
    ContentValues DIVE_DC_SETTINGS = new ContentValues();
    ArrayList<ContentValues> DIVEDETAILS = new ArrayList<ContentValues>();
    String MANUFACTURING, DIVEDATE, DIVETIME;
    /**
     * _currentTank is never reset in this class, so gas numbering continues across calls on the
     * same object.
     */
    int unit, _currentTank = 0, DCRIRID;
    /**
     * hasDeleteDiveData stays null until a header matches an existing dive.
     */
    Boolean hasDeleteDiveData, diveExisted = false, isOldZxu = true;
    /**
     * By default, a matching dive that already exists is replaced.
     */
    IMPORTTYPE typeImport = IMPORTTYPE.OVERWRITE;

    //define database
    private SQLImportZXU sqlImportZXU;

    String ENTER = "\n";

    /**
     * Returns true on failure. Exceptions are logged, and values stored before the failure stay in
     * DIVEDATA.
     */
    protected Boolean parseZRHWithString(String record) {
        Boolean error = false;
        try {
            // The DC settings are rebuilt for each ZRH record, while DIVEDATA keeps its values
            // across records.
            if (DIVE_DC_SETTINGS == null) {
                DIVE_DC_SETTINGS = new ContentValues();
            } else {
                DIVE_DC_SETTINGS.clear();
            }
            // Limit -1 keeps empty trailing fields so that the positions 2 to 7 stay fixed.
            ArrayList<String> arrZRH = new ArrayList<String>(Arrays.asList(record.split("\\|", -1)));
            try {
                // If reading the id throws, 0 is used, which then looks up DCRID 0.
                DCRIRID = Utilities.intValue(arrZRH.get(2));
            } catch (Exception exception) {
                DCRIRID = 0;
            }
            DIVEDATA.put("MODELSERNO", arrZRH.get(3));
            // Only this exact set of four unit fields counts as imperial (unit 0). Anything else
            // is read as metric and converted to feet, Fahrenheit and PSI on import.
            if (String.format("%s|%s|%s|%s", arrZRH.get(4), arrZRH.get(5), arrZRH.get(6), arrZRH.get(7)).equals("FSWG|ThFt|F|PSIA")) {
                unit = 0;
            } else {
                unit = 1;
            }
            HashMap<String, String> dl7Record = new HashMap<String, String>();
            Cursor rs = sqlImportZXU.rawQuery(String.format("SELECT * from dl7_table8 WHERE DCRID = \"%s\"", DCRIRID));
            // Only the columns of the last matching row are kept. With no row, MANUFACTURING is
            // null.
            if (rs != null && rs.getCount() != 0)
                while (rs.moveToNext()) {
                    dl7Record = new HashMap<String, String>();
                    for (int i = 0; i < rs.getColumnCount(); i++) {
                        dl7Record.put(rs.getColumnName(i), rs.getString(i));
                    }
                }
            rs.close();
            MANUFACTURING = dl7Record.get("manufacturing");

            // UNITS is stored as "0" or "1", the same flag that all later conversions use.
            DIVE_DC_SETTINGS.put("UNITS", String.format("%d", unit));
        } catch (Exception exception) {
            error = true;
            Log.d(TAG, String.format("parseZRHWithString: %s", exception.toString()));
        }
        return error;
    }

    /**
     * Returns true on failure or when NORMAL import finds the dive already stored. diveExisted
     * tells these two apart.
     */
    protected boolean parseZDHWithString(String header) {
        Boolean error = false;
        try {
            ArrayList<String> arrZDH = new ArrayList<String>(Arrays.asList(header.split("\\|", -1)));
            DIVEDATA.put("DIVENO", arrZDH.get(2));


            //set date & time
            String yearMonthDay, _temp = arrZDH.get(5);
            String timerToStart;
            // Field 5 is read as yyyyMMddHHmm, e.g. "201503141230" gives DIVEDATE "2015/03/14" and
            // DIVETIME "12:30". Shorter input throws and ends up as error = true.
            yearMonthDay = _temp.substring(0, 4);
            _temp = _temp.substring(4);
            yearMonthDay = String.format("%s/%s", yearMonthDay, _temp.substring(0, 2));
            _temp = _temp.substring(2);
            yearMonthDay = String.format("%s/%s", yearMonthDay, _temp.substring(0, 2));
            DIVEDATE = yearMonthDay;
            _temp = _temp.substring(2);
            timerToStart = _temp.substring(0, 2);
            timerToStart = String.format("%s:%s", timerToStart, _temp.substring(2, 4));
            DIVETIME = timerToStart;


            //check if exist data
            String sql = String.format("SELECT DIVEID, LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEDATE=%s AND DIVETIME=%s AND DIVENO=%d AND MODELID=%d AND MODELSERNO=%d"
                    , DatabaseUtils.sqlEscapeString(DIVEDATE), DatabaseUtils.sqlEscapeString(DIVETIME),
                    intValue(DIVEDATA.getAsString("DIVENO")),
                    intValue(DIVEDATA.getAsString("MODELID")),
                    intValue(DIVEDATA.getAsString("MODELSERNO")));
            ContentValues dict = excuteQuerry(sql);
            // NORMAL rejects a duplicate and returns before MINIMUM is set. OVERWRITE deletes the
            // old dive and carries its lifetime dive number into the new record.
            switch (typeImport) {
                case NORMAL:
                    if (dict.size() > 0) {
                        hasDeleteDiveData = false;
                        Log.d(TAG, String.format("File existed: %s" , dict));
                        error = true;
                        diveExisted = true;
                        return error;
                    }
                    break;
                case OVERWRITE:
                    if (dict.size() > 0) {
                        hasDeleteDiveData = true;
                        deleteDive(dict.getAsString("DIVEID"));
                        DIVEDATA.put("LIFETIMEDIVENO", dict.getAsString("lifetimediveno"));
                    }
                    break;
            }
            // SET MINIMUM IF null
            if (DIVEDATA.get("MINIMUM") == null) {
                double MINTEMP;
                if (unit == 0) {
                    MINTEMP = doubleValue(arrZDH.get(6));
                } else {
                    MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(arrZDH.get(6)));
                }
                // String.format uses the default locale, so a decimal comma is turned back into a
                // point before storing.
                DIVEDATA.put("MINIMUM", String.format("%f", MINTEMP).replace(',', '.'));
            }

        } catch (Exception exception) {
            error = true;
            Log.d(TAG, String.format("parseZDHWithString: %s", exception));
        }
        return error;
    }

    /**
     * Percents of zero or below and tank numbers outside 1 to 4 are ignored. Tank 1 maps to FO2
     * and the others to FO2GASn.
     */
    protected void initTank(int tank, int percent) {
        if (percent > 0) {
            switch (tank) {
                case 1:
                    DIVEDATA.put("FO2", String.format("%d", percent));
                    break;
                case 2:
                    DIVEDATA.put("FO2GAS2", String.format("%d", percent));
                    break;
                case 3:
                    DIVEDATA.put("FO2GAS3", String.format("%d", percent));
                    break;
                case 4:
                    DIVEDATA.put("FO2GAS4", String.format("%d", percent));
                    break;
            }
        }

    }

    /**
     * Returns true on failure. It fills one DIVEDETAILS entry per sample line and sets tank gases
     * and AVGDEPTH on DIVEDATA.
     */
    protected Boolean parseZDPWithString(String data) {
        Boolean error = false;
        int _modelid = intValue(DIVEDATA.getAsString("MODELID"));
        // Only the last matching row is kept. MAXVARI stays 0 when the model has no row or no
        // value.
        String sql = String.format("SELECT * from oem_dcs_properties where MODELID = %d", _modelid);
        int MAXVARI = 0;
        ContentValues oem_dcs_property = new ContentValues();
        Cursor rs = sqlImportZXU.rawQuery(sql);
        if (rs != null && rs.getCount() != 0)
            while (rs.moveToNext()) {
                oem_dcs_property = new ContentValues();
                for (int i = 0; i < rs.getColumnCount(); i++) {
                    oem_dcs_property.put(rs.getColumnName(i), rs.getString(i));
                }
            }
        rs.close();
        if (oem_dcs_property.get("MAXVARI") != null)
            MAXVARI = intValue(oem_dcs_property.getAsString("MAXVARI"));
        try {
            // Records are split on LF only. The first line is the record header and the last
            // element is what follows the final newline. A CR from CRLF endings stays in each
            // line's last field, which is dropped at the next step.
            ArrayList<String> arrZDP = new ArrayList<String>(Arrays.asList(data.split(ENTER, -1)));
            arrZDP.remove(0);
            arrZDP.remove(arrZDP.size() - 1);
            // A block with no sample lines is not treated as an error.
            if (arrZDP.size() == 0) {
                return error;
            }
            // DIVEDETAILS is resized against the sample count, which is arrZDP.size() - 1. Extra
            // entries from an earlier call are trimmed from the end.
            if (DIVEDETAILS.size() > arrZDP.size() - 1) {
                int tmp = DIVEDETAILS.size() - (arrZDP.size() - 1);
                for (int i = 0; i < tmp; i++) {
                    DIVEDETAILS.remove(DIVEDETAILS.size() - 1);
                }
            } else if (DIVEDETAILS.size() < arrZDP.size() - 1) {
                // When the list is short, tmp is never positive, so arrZDP.size() entries are
                // appended. For example, with 0 existing entries and 5 lines, 5 entries are added.
                int tmp = DIVEDETAILS.size() - (arrZDP.size() - 1);
                if (tmp <= 0) {
                    tmp = arrZDP.size();
                }
                for (int i = 0; i < tmp; i++) {
                    ContentValues dict = new ContentValues();
                    // Every new sample row carries the DIVEID that DIVEDATA holds at this moment.
                    dict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                    DIVEDETAILS.add(dict);
                }
            }
            int line = 0;
            double currentDepth = 0;
            int count = 0; // count line
            double totalDepth = 0;
            double currentTemp = -1;

            for (String strline : arrZDP) {

                double DEPTH, BTIME, FO2, TEMP, NEWSPSI, SDEPTH;

                ArrayList<String> arrLine = new ArrayList<String>(Arrays.asList(strline.split("\\|", -1)));

                // Splitting with limit -1 keeps empty fields, so after dropping the record type
                // and the part after the final pipe, each index is the same column on every line.
                arrLine.remove(0); // remove line type value ZDP
                arrLine.remove(arrLine.size() - 1); // remove end line

                // Lines with one to three fields are gas records. The digits after the last dot
                // are the O2 percent, e.g. "1.32" gives 32. Each such line advances _currentTank,
                // so the order of these lines decides which tank slot gets the gas.
                if (arrLine.size() <= 3 && arrLine.size() > 0) {
                    ArrayList<String> splitArr1 = new ArrayList<>(Arrays.asList(arrLine.get(arrLine.size() - 1).split("\\.", -1)));
                    _currentTank++;
                    initTank(_currentTank, intValue(splitArr1.get(splitArr1.size() - 1)));
                    // A gas line counts as a sample only when its depth field is positive.
                    // Otherwise it only sets the tank.
                    if (doubleValue(arrLine.get(1)) > 0) {
                        currentDepth = 0;
                        for (int i = 0; i < arrLine.size(); i++) {
                            if (DIVEDETAILS.size() == 0) {
                                break;
                            }
                            ContentValues dict = DIVEDETAILS.get(line);
                            dict.put("ORDNO", String.format("%d", line));

                            switch (i) {
                                case 0: // process time
                                    // Time is in minutes and is stored in seconds. Models 6973,
                                    // 6975 and 6984 keep two decimals (0.25 gives "15.00"). Every
                                    // other model is rounded to whole seconds (1.5 gives 90).
                                    BTIME = doubleValue(arrLine.get(0)) * 60;
                                    dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                                    if (_modelid == 6973 || _modelid == 6975 || _modelid == 6984) {
                                        dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                                    } else {
                                        dict.put("BTIME", String.format("%d", (int) Math.round(doubleValue(arrLine.get(0)) * 60)));
                                    }
                                    break;
                                case 1: //depth
                                    currentDepth = doubleValue(arrLine.get(i));
                                    if (unit == 1) {
                                        DEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                                    } else {
                                        DEPTH = doubleValue(arrLine.get(i));
                                    }
                                    dict.put("DEPTH", String.format("%d",
                                            (int) Math.round(DEPTH)));
                                    totalDepth += DEPTH;
                                    count++;
                                    break;
                                case 2:
                                    if (doubleValue(arrLine.get(i)) != 0) {
                                        ArrayList<String> splitArr = new ArrayList<String>(Arrays.asList(arrLine.get(i).split("\\.", -1)));
                                        int percent = 0;
                                        if (splitArr.size() > 0)
                                            percent = intValue(splitArr.get(splitArr.size() - 1));
                                        _currentTank++;
                                        ArrayList<String> arrayTank = new ArrayList<String>();
                                        for (int j = 1; j <= 4; j++) {
                                            switch (j) {
                                                case 1:
                                                    if (DIVEDATA.getAsString("FO2") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2"));
                                                    }
                                                    break;
                                                case 2:
                                                    if (DIVEDATA.getAsString("FO2GAS2") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS2"));
                                                    }
                                                    break;
                                                case 3:
                                                    if (DIVEDATA.getAsString("FO2GAS3") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS3"));
                                                    }
                                                    break;
                                                case 4:
                                                    if (DIVEDATA.getAsString("FO2GAS4") != null) {
                                                        arrayTank.add(DIVEDATA.getAsString("FO2GAS4"));
                                                    }
                                                    break;
                                            }
                                        }
                                        // When there have been more gas switches than filled FO2
                                        // slots, the first slot (1-based) holding the same percent
                                        // is reused as the tank number. Slots are collected
                                        // without gaps, so a missing FO2GAS2 shifts the positions
                                        // of later gases.
                                        if (arrayTank.size() < _currentTank) {
                                            for (int j = 0; j < arrayTank.size(); j++) {
                                                String percentStr = arrayTank.get(j).toString();
                                                if (intValue(percentStr) == percent) {
                                                    _currentTank = j + 1;
                                                    break;
                                                }
                                            }
                                        }
                                        // New-format files keep the TANKNO already stored in this
                                        // sample. Only old files number tanks by the order of the
                                        // switches.
                                        if (isOldZxu == false) {
                                            if (dict.get("TANKNO") != null && !TextUtils.isEmpty(dict.get("TANKNO").toString())) {
                                                int __tankNo = intValue(dict.get("TANKNO").toString());
                                                initTank(__tankNo, percent);
                                            }
                                        } else {
                                            initTank(_currentTank, percent);
                                        }
                                    }
                                    // In old files every sample gets the current tank, including
                                    // samples without a switch, so the tank carries forward.
                                    if (isOldZxu == true) {
                                        dict.put("TANKNO", String.format("%d", _currentTank));
                                    }
                                    break;
                                case 3: //FO2
                                    if (unit == 0) {
                                        // The field is turned into an oxygen percent by dividing
                                        // by the absolute pressure at the raw file depth. In feet
                                        // of sea water one atmosphere is 33, so 0.64 at 33 ft
                                        // gives 0.64 * 3300 / 66 = 32. The metric branch uses 10
                                        // instead, so 1.4 at 30 m gives 1.4 * 1000 / 40 = 35.
                                        // currentDepth is the unconverted file value and is set by
                                        // case 1, which the ascending loop always reaches before
                                        // case 3.
                                        FO2 = (doubleValue(arrLine.get(i)) * 33 * 100 / (33 + currentDepth));
                                    } else {
                                        FO2 = (doubleValue(arrLine.get(i)) * 100 * 10 / (10 + currentDepth));
                                    }
                                    dict.put("FO2", String.format("%d", (int) Math.round(FO2)));
                                    break;
                                case 7: //TEMP
                                    if (unit == 0) {
                                        TEMP = doubleValue(arrLine.get(i));
                                    } else {
                                        TEMP = Utilities.convertUnit_C_to_F(doubleValue(arrLine.get(i)));
                                    }
                                    // A blank temperature repeats the last non-blank one. Before
                                    // any reading, currentTemp is -1, which the clamp below turns
                                    // into 0.
                                    if (TextUtils.isEmpty(arrLine.get(i).trim())) {
                                        TEMP = currentTemp;
                                    } else {
                                        currentTemp = TEMP;
                                    }

                                    if (TEMP < 0)
                                        TEMP = 0;
                                    dict.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
                                    break;
                                case 9: // NEWSPSI
                                    if (unit == 0) {
                                        NEWSPSI = doubleValue(arrLine.get(i));
                                    } else {
                                        NEWSPSI = Utilities.convertUnit_BAR_to_PSI(doubleValue(arrLine.get(i)));
                                    }
                                    dict.put("NEWSPSI", String.format("%f", NEWSPSI).replace(',', '.'));
                                    break;
                                case 6: // SDEPTH
                                    if (unit == 0) {
                                        SDEPTH = doubleValue(arrLine.get(i));
                                    } else {
                                        SDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                                    }
                                    dict.put("SDEPTH", String.format("%f", SDEPTH).replace(',', '.'));
                                    break;
                                case 5: // VSTATUS
                                    int VSTATUS;
                                    // Any "T" in the field marks the sample with 255, and anything
                                    // else gives 0.
                                    if (arrLine.get(i).indexOf("T") != -1) {
                                        VSTATUS = 255;
                                    } else {
                                        VSTATUS = 0;
                                    }
                                    dict.put("VSTATUS", String.format("%d", VSTATUS));
                                    break;
                                case 4: // VARI
                                    int VARI;
                                    // A "T" marks the sample with the model's MAXVARI from
                                    // oem_dcs_properties, which is 0 when no row has it.
                                    if (arrLine.get(i).indexOf("T") != -1) {
                                        VARI = MAXVARI;
                                    } else {
                                        VARI = 0;
                                    }
                                    dict.put("VARI", String.format("%d", VARI));
                                    break;
                            }

                        }
                        line++;
                        // Samples stop once every DIVEDETAILS entry is filled, and any further
                        // lines are ignored.
                        if (line > DIVEDETAILS.size() - 1) {
                            break;
                        }
                        continue;
                    }
                    // short lines without a positive depth are skipped
                    continue;
                }
                // Full sample lines reset the depth so that a line without a depth field computes
                // FO2 at the surface.
                currentDepth = 0;
                for (int i = 0; i < arrLine.size(); i++) {
                    if (DIVEDETAILS.size() == 0) {
                        break;
                    }
                    ContentValues dict = DIVEDETAILS.get(line);
                    dict.put("ORDNO", String.format("%d", line));

                    switch (i) {
                        case 0: // process time
                            BTIME = doubleValue(arrLine.get(0)) * 60;
                            dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                            if (_modelid == 6973 || _modelid == 6975 || _modelid == 6984) {
                                dict.put("BTIME", String.format("%.2f", BTIME).replace(',', '.'));
                            } else {
                                dict.put("BTIME", String.format("%d", (int) Math.round(doubleValue(arrLine.get(0)) * 60)));
                            }
                            break;
                        case 1: //depth
                            currentDepth = doubleValue(arrLine.get(i));
                            if (unit == 1) {
                                DEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                            } else {
                                DEPTH = doubleValue(arrLine.get(i));
                            }
                            dict.put("DEPTH", String.format("%d",
                                    (int) Math.round(DEPTH)));
                            totalDepth += DEPTH;
                            count++;
                            break;
                        case 2:
                            if (doubleValue(arrLine.get(i)) != 0) {
                                ArrayList<String> splitArr = new ArrayList<String>(Arrays.asList(arrLine.get(i).split("\\.", -1)));
                                int percent = 0;
                                if (splitArr.size() > 0)
                                    percent = intValue(splitArr.get(splitArr.size() - 1));
                                _currentTank++;
                                ArrayList<String> arrayTank = new ArrayList<String>();
                                for (int j = 1; j <= 4; j++) {
                                    switch (j) {
                                        case 1:
                                            if (DIVEDATA.getAsString("FO2") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2"));
                                            }
                                            break;
                                        case 2:
                                            if (DIVEDATA.getAsString("FO2GAS2") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS2"));
                                            }
                                            break;
                                        case 3:
                                            if (DIVEDATA.getAsString("FO2GAS3") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS3"));
                                            }
                                            break;
                                        case 4:
                                            if (DIVEDATA.getAsString("FO2GAS4") != null) {
                                                arrayTank.add(DIVEDATA.getAsString("FO2GAS4"));
                                            }
                                            break;
                                    }
                                }
                                // Same tank reuse by matching percent as on the short-line path.
                                if (arrayTank.size() < _currentTank) {
                                    for (int j = 0; j < arrayTank.size(); j++) {
                                        String percentStr = arrayTank.get(j).toString();
                                        if (intValue(percentStr) == percent) {
                                            _currentTank = j + 1;
                                            break;
                                        }
                                    }
                                }
                                if (isOldZxu == false) {
                                    if (dict.get("TANKNO") != null && !TextUtils.isEmpty(dict.get("TANKNO").toString())) {
                                        int __tankNo = intValue(dict.get("TANKNO").toString());
                                        initTank(__tankNo, percent);
                                    }
                                } else {
                                    initTank(_currentTank, percent);
                                }
                            }
                            if (isOldZxu == true) {
                                dict.put("TANKNO", String.format("%d", _currentTank));
                            }
                            break;
                        case 3: //FO2
                            if (unit == 0) {
                                // Same depth-corrected oxygen percent as on the short-line path,
                                // e.g. 0.64 at 33 ft gives 32. It relies on case 1 having stored
                                // this line's raw depth first.
                                FO2 = (doubleValue(arrLine.get(i)) * 33 * 100 / (33 + currentDepth));
                            } else {
                                FO2 = (doubleValue(arrLine.get(i)) * 100 * 10 / (10 + currentDepth));
                            }
                            dict.put("FO2", String.format("%d", (int) Math.round(FO2)));
                            break;
                        case 7: //TEMP
                            if (unit == 0) {
                                TEMP = doubleValue(arrLine.get(i));
                            } else {
                                TEMP = Utilities.convertUnit_C_to_F(doubleValue(arrLine.get(i)));
                            }
                            if (TextUtils.isEmpty(arrLine.get(i).trim())) {
                                TEMP = currentTemp;
                            } else {
                                currentTemp = TEMP;
                            }

                            if (TEMP < 0)
                                TEMP = 0;
                            dict.put("TEMP", String.format("%f", TEMP).replace(',', '.'));
                            break;
                        case 9: // NEWSPSI
                            if (unit == 0) {
                                NEWSPSI = doubleValue(arrLine.get(i));
                            } else {
                                NEWSPSI = Utilities.convertUnit_BAR_to_PSI(doubleValue(arrLine.get(i)));
                            }
                            dict.put("NEWSPSI", String.format("%f", NEWSPSI).replace(',', '.'));
                            break;
                        case 6: // SDEPTH
                            if (unit == 0) {
                                SDEPTH = doubleValue(arrLine.get(i));
                            } else {
                                SDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(arrLine.get(i)));
                            }
                            dict.put("SDEPTH", String.format("%f", SDEPTH).replace(',', '.'));
                            break;
                        case 5: // VSTATUS
                            int VSTATUS;
                            if (arrLine.get(i).indexOf("T") != -1) {
                                VSTATUS = 255;
                            } else {
                                VSTATUS = 0;
                            }
                            dict.put("VSTATUS", String.format("%d", VSTATUS));
                            break;
                        case 4: // VARI
                            int VARI;
                            if (arrLine.get(i).indexOf("T") != -1) {
                                VARI = MAXVARI;
                            } else {
                                VARI = 0;
                            }
                            dict.put("VARI", String.format("%d", VARI));
                            break;
                    }

                }
                line++;
                if (line > DIVEDETAILS.size() - 1) {
                    break;
                }
            }
            //SET AVGDEPTH
            DIVEDATA.put("AVGDEPTH", String.format("%f", totalDepth / count).replace(',', '.'));
        } catch (Exception exception) {
            exception.printStackTrace();
            error = true;
            Log.d(TAG, String.format("parseZDPWithString: %s", exception.toString()));
        }
        return error;
    }


}
