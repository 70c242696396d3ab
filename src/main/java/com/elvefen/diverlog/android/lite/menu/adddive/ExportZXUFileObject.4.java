package com.elvefen.diverlog.android.lite.menu.adddive;

import android.util.Log;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds cylinder SAC values and per-sample rows from dive database records for the ZXU export.
 */
public class ExportZXUFileObject {
    private static String TAG = "EXPORT_ZXU_FILE";

    /**
     * Returns five strings: the description in brackets, size, working pressure, unit code and the
     * SAC rate with two decimals. Tank must be 1–4 to pick the suffixed keys. Any other value
     * leaves the cylinder column empty and all inputs at 0.
     */
    protected ArrayList<String> get_CYLNAME_and_SAC_byTank(int tank,
                                                           HashMap<String, String> dd) {
        String typeCylinder = "";
        double working = 0;
        double startPress = 0;
        double endPress = 0;
        double avgDepth = 0;
        double time = 0;
        // Tank 1 uses the unsuffixed keys; tanks 2–4 append their number.
        switch (tank) {
            case 1:
                typeCylinder = "cyl1";
                working = doubleValue(dd.get("WORKINGPSI"));
                startPress = doubleValue(dd.get("SPSI"));
                endPress = doubleValue(dd.get("EPSI"));
                avgDepth = doubleValue(dd.get("AVGDEPTH"));
                time = doubleValue(dd.get("BTIME"));
                break;
            case 2:
                typeCylinder = "cyl2";
                working = doubleValue(dd.get("WORKINGPSI2"));
                startPress = doubleValue(dd.get("SPSI2"));
                endPress = doubleValue(dd.get("EPSI2"));
                avgDepth = doubleValue(dd.get("AVGDEPTH2"));
                time = doubleValue(dd.get("BTIME2"));
                break;
            case 3:
                typeCylinder = "cyl3";
                working = doubleValue(dd.get("WORKINGPSI3"));
                startPress = doubleValue(dd.get("SPSI3"));
                endPress = doubleValue(dd.get("EPSI3"));
                avgDepth = doubleValue(dd.get("AVGDEPTH3"));
                time = doubleValue(dd.get("BTIME3"));
                break;
            case 4:
                typeCylinder = "cyl4";
                working = doubleValue(dd.get("WORKINGPSI4"));
                startPress = doubleValue(dd.get("SPSI4"));
                endPress = doubleValue(dd.get("EPSI4"));
                avgDepth = doubleValue(dd.get("AVGDEPTH4"));
                time = doubleValue(dd.get("BTIME4"));
                break;
        }
        // The dive id and cylinder column are inserted into the SQL text as given.
        String sql = String.format("select cylinder_sources.*  from dive_cylinders, divedata, " +
                "cylinder_sources where divedata.diveid = dive_cylinders.diveid and " +
                "divedata.diveid = %s and dive_cylinders.%s = cylinder_sources.id", dd.get("DIVEID"),
                typeCylinder);
        HashMap<String, String> CYLINDER_SOURCES =
                queryDBWithOneRecord(sql);
        // Defaults returned when the cylinder source row or one of its fields is empty.
        String _description = "[]";
        String _size = "0";
        String _workingpsi = "0";
        String _unit = "0";
        // Each field keeps its default when empty. A missing key throws on isEmpty and ends the
        // remaining lookups, but fields already copied keep their values.
        try {
            if (!CYLINDER_SOURCES.get("DESCRIPTION").isEmpty()) {
                _description = String.format("[%s]", CYLINDER_SOURCES.get("DESCRIPTION"));
            }

            if (!CYLINDER_SOURCES.get("SIZE").isEmpty()) _size = CYLINDER_SOURCES.get("SIZE");
            if (!CYLINDER_SOURCES.get("WORKINGPSI").isEmpty()) {
                _workingpsi = CYLINDER_SOURCES.get("WORKINGPSI");
            }
            if (!CYLINDER_SOURCES.get("UNITS").isEmpty()) _unit = CYLINDER_SOURCES.get("UNITS");
        } catch (Exception ignored) {

        }

        // A null or empty cylinder row yields the defaults with a SAC rate of "0".
        if(CYLINDER_SOURCES == null || CYLINDER_SOURCES.keySet().size() == 0) {
            return new ArrayList<>(Arrays.asList(_description, _size, _workingpsi, _unit, "0"));
        } else {
            double SACRate = 0;
            // When the dive and cylinder unit codes differ, pressures are first converted into the
            // cylinder's system. The resulting rate then goes through convertUnit_CUFT_to_L.
            if (intValue(dd.get("UNITS")) != intValue(CYLINDER_SOURCES.get("UNITS"))) {
                if (intValue(CYLINDER_SOURCES.get("UNITS")) == 0) { //if imperial
                    SACRate = Utilities.convertUnit_CUFT_to_L(
                            Utilities.calculator_SAC_Rate_Imperial(
                                    Utilities.convertUnit_BAR_to_PSI(startPress),
                                    Utilities.convertUnit_BAR_to_PSI(endPress),
                                    doubleValue(CYLINDER_SOURCES.get("SIZE")),
                                    time,
                                    avgDepth,
                                    working));
                } else { //if metric
                    SACRate = Utilities.convertUnit_CUFT_to_L(
                            Utilities.calculator_SAC_Rate_Metric(

                                    Utilities.convertUnit_PSI_to_BAR(startPress),
                                    Utilities.convertUnit_PSI_to_BAR(endPress),
                                    doubleValue(CYLINDER_SOURCES.get("SIZE")),
                                    time,
                                    avgDepth,
                                    working));
                }
            } else {
                // Same unit system on both sides, so the rate is computed without conversion.
                if (intValue(CYLINDER_SOURCES.get("UNITS")) == 0) { //if imperial
                    SACRate = Utilities.calculator_SAC_Rate_Imperial(
                            startPress,
                            endPress,
                            doubleValue(CYLINDER_SOURCES.get("SIZE")),
                            time,
                            avgDepth,
                            working);
                } else { //if metric
                    SACRate = Utilities.calculator_SAC_Rate_Metric(
                            startPress,
                            endPress,
                            doubleValue(CYLINDER_SOURCES.get("SIZE")),
                            time,
                            avgDepth,
                            working);
                }
            }
            ArrayList<String> tmp = new ArrayList<>(Arrays.asList(_description,
                    _size, _workingpsi, _unit,
                    String.format("%.2f", SACRate)));
            // The values are already copied into tmp as strings, so the map can be emptied before
            // returning.
            CYLINDER_SOURCES.clear();
            return tmp;
        }
    }

    /**
     * Builds the dive detail rows for the given dive id
     */

    protected ArrayList<List<String>> fillAllDataFromDiveDetailTableWithID(String diveid){

        ArrayList<List<String>> diveDetailData = new ArrayList<>();

        try{

            ArrayList<HashMap<String,String>> DIVEDETAILS;
            HashMap<String,String> fmrs;

            // Unit code 0 leaves depth, pressure, stop depth and temperature as stored. Code 1
            // converts them to metric.
            int units = 0; // 0:Imperial, 1:Metric
            int dataType = 0;
            int mModelId = 0;

            DIVEDETAILS = queryDB(String.format("SELECT * FROM divedetails WHERE diveid=%s ORDER BY BTIME ASC",diveid));
            fmrs = queryDBWithOneRecord(
                    String.format("SELECT UNITS FROM dive_dc_settings WHERE diveid=%s",diveid));

            if (fmrs != null){
                units = intValue(fmrs.get("UNITS"));
            }
            fmrs.clear();

            int fo2 = 0;
            int fo2Gas2 = 0;
            int fo2Gas3 = 0;
            int fo2Gas4 = 0;
            int DL7 = 0;
            fmrs = queryDBWithOneRecord(
                    String.format("SELECT DATATYPE, FO2, FO2GAS2, FO2GAS3, FO2GAS4, DL7," +
                                    "MODELID FROM divedata WHERE diveid=%s",diveid));

            if (fmrs != null){
                mModelId = intValue(fmrs.get("MODELID"));
                fo2 = intValue(fmrs.get("FO2"));
                fo2Gas2 = intValue(fmrs.get("FO2GAS2"));
                fo2Gas3 = intValue(fmrs.get("FO2GAS3"));
                fo2Gas4 = intValue(fmrs.get("FO2GAS4"));
                DL7 = intValue(fmrs.get("DL7"));
                // Integer division by 16 keeps DATATYPE's upper part: 16–31 gives type 2 and 32–47
                // gives type 3. Otherwise all four FO2 values below 21 give type 1, and anything
                // else gives type 0. Only type 0 rows get a PO2 value.
                if (intValue(fmrs.get("DATATYPE"))/16 == 1){
                    dataType = 2;
                } else if (intValue(fmrs.get("DATATYPE"))/16 == 2){
                    dataType = 3;
                } else if (fo2 < 21 && fo2Gas2 < 21 && fo2Gas3 < 21 && fo2Gas4 < 21){
                    dataType = 1;
                } else{
                    dataType = 0;
                }
            }
            fmrs.clear();
            int maxvari = 0;
            // maxvari decides between the six-band (5) and four-band (3) vertical-rate labels
            // below.
            fmrs = queryDBWithOneRecord(String.format("SELECT  OEM_DCS_PROPERTIES.MAXVARI as " +
                    "maxvari  FROM DIVEDATA,  OEM_DCS_PROPERTIES WHERE OEM_DCS_PROPERTIES.MODELID" +
                    "=DIVEDATA.MODELID AND DIVEDATA.DIVEID=%s",diveid));
            if (fmrs != null){
                maxvari = intValue(fmrs.get("MAXVARI"));
            }
            fmrs.clear();
            // fill data
            List<String> _row;
            for(HashMap<String,String> rs : DIVEDETAILS){
                String elapsedDiveTime = Utilities.timeFormattedWithSeconds3(
                        intValue(rs.get("BTIME")));
                String elapsedDiveTimeSecond = rs.get("BTIME");
                // Sample depth adds FO2/16, rounded, to DEPTH. For example, DEPTH 100 and FO2 40
                // give 100 + round(2.5) = 103. When DL7 is 8 the raw DEPTH is used instead.
                int _depth = intValue(rs.get("DEPTH")) + (int)Math.round(doubleValue(rs.get("FO2"))/16);
                if (DL7 == 8){
                    _depth = intValue(rs.get("DEPTH"));
                }
                double tempDepth;
                // Metric depth is feet × 0.3048, so 100 ft gives 30.48 and prints as "30.48".
                // Imperial prints with no decimals.
                if(units == 0) tempDepth = _depth;
                else tempDepth = _depth * 0.3048;
                String depth;
                if(units == 0) depth = String.format("%.0f", tempDepth);
                else depth = String.format("%.2f", tempDepth);
                String tlbg = rs.get("TLBG");
                String o2bg = rs.get("O2BG");
                String tank = rs.get("TANKNO");

                String pressureReading;
                // Imperial passes NEWSPSI through as text. Metric multiplies psi by 0.06895, so
                // 3000 gives 206.85 and prints as "207".
                if(units == 0) pressureReading = rs.get("NEWSPSI");
                else pressureReading = String.format("%.0f", doubleValue(rs.get("NEWSPSI")) * 0.06895);

                String po2 = "";

                if(dataType == 0){
                    if(units == 0) {
                        switch (intValue(tank)) {
                            case 1:
                                // Imperial PO2 is FO2 percent × (33 + depth in feet) / 33 / 100.
                                // For example, 32% at 66 ft gives 32 × 99 / 33 / 100 = 0.96. A
                                // tank number outside 1–4 leaves po2 empty.
                                po2 = String.format("%.2f", (((double) fo2) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 2:
                                po2 = String.format("%.2f", (((double) fo2Gas2) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 3:
                                po2 = String.format("%.2f", (((double) fo2Gas3) * (33 + tempDepth) / 33 / 100));
                                break;
                            case 4:
                                po2 = String.format("%.2f", (((double) fo2Gas4) * (33 + tempDepth) / 33 / 100));
                                break;
                        }
                    } else{
                        switch (intValue(tank)) {
                            case 1:
                                // Metric PO2 is FO2 percent × (1 + depth in metres / 10) / 100.
                                // For example, 32% at 30 m gives 32 × 4 / 100 = 1.28.
                                po2 = String.format("%.2f", (((double) fo2) * (1 + tempDepth / 10) / 100));
                                break;
                            case 2:
                                po2 = String.format("%.2f", (((double) fo2Gas2) * (1 + tempDepth / 10) / 100));
                                break;
                            case 3:
                                po2 = String.format("%.2f", (((double) fo2Gas3) * (1 + tempDepth / 10) / 100));
                                break;
                            case 4:
                                po2 = String.format("%.2f", (((double) fo2Gas4) * (1 + tempDepth / 10) / 100));
                                break;
                        }
                    }
                }

                String vari = "";
                String manufacturer = SerialParser.getManufacturerByModelID(mModelId);

                int _vari = intValue(rs.get("VARI"));
                // Only VARI modulo 16 selects the band, so VARI 18 selects case 2. A value with no
                // matching case leaves vari empty.
                int variMod16 = _vari%16;

                // For this manufacturer, maxvari 5 selects six bands (cases 0–5) and any other
                // maxvari selects four bands (cases 0–3). Labels follow the unit system.
                if(manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER)){
                    if(maxvari == 5){
                        if(units == 0){
                            switch(variMod16)
                            {
                                case 0: vari = "(0-10)";
                                    break;
                                case 1: vari = "(11-15)";
                                    break;
                                case 2: vari = "(16-20)";
                                    break;
                                case 3: vari = "(21-25)";
                                    break;
                                case 4: vari = "(26-30)";
                                    break;
                                case 5: vari = "(>30)";
                                    break;
                            }
                        }else {
                            switch (variMod16) {
                                case 0:
                                    vari = "(0-3)";
                                    break;
                                case 1:
                                    vari = "(3-4.5)";
                                    break;
                                case 2:
                                    vari = "(4.5-6)";
                                    break;
                                case 3:
                                    vari = "(6-7.5)";
                                    break;
                                case 4:
                                    vari = "(7.5-9)";
                                    break;
                                case 5:
                                    vari = "(>9)";
                                    break;
                            }
                        }
                    }else{
                        if(units == 0){
                            switch(variMod16)
                            {
                                case 0: vari = "(0-10)";
                                    break;
                                case 1: vari = "(11-25)";
                                    break;
                                case 2: vari = "(26-30)";
                                    break;
                                case 3: vari = "(>30)";
                                    break;
                            }
                        }else {
                            switch (variMod16) {
                                case 0:
                                    vari = "(0-3)";
                                    break;
                                case 1:
                                    vari = "(3-7.5)";
                                    break;
                                case 2:
                                    vari = "(7.5-9)";
                                    break;
                                case 3:
                                    vari = "(>9)";
                                    break;
                            }
                        }
                    }
                }else{
                    // Deeper than 60 uses the wider bands. Otherwise the narrower bands apply, and
                    // both maxvari 5 and 3 pass the bound below. Any maxvari other than 5 or 3
                    // leaves vari empty.
                    if(units == 0){
                        if(tempDepth > 60){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-20)";
                                        break;
                                    case 1: vari = "(21-30)";
                                        break;
                                    case 2: vari = "(31-40)";
                                        break;
                                    case 3: vari = "(41-50)";
                                        break;
                                    case 4: vari = "(51-60)";
                                        break;
                                    case 5: vari = "(>60)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-20)";
                                        break;
                                    case 1: vari = "(21-50)";
                                        break;
                                    case 2: vari = "(51-60)";
                                        break;
                                    case 3: vari = "(>60)";
                                        break;
                                }
                            }
                        }else if(maxvari <= 60){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-10)";
                                        break;
                                    case 1: vari = "(11-15)";
                                        break;
                                    case 2: vari = "(16-20)";
                                        break;
                                    case 3: vari = "(21-25)";
                                        break;
                                    case 4: vari = "(26-30)";
                                        break;
                                    case 5: vari = "(>30)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-10)";
                                        break;
                                    case 1: vari = "(11-25)";
                                        break;
                                    case 2: vari = "(26-30)";
                                        break;
                                    case 3: vari = "(>30)";
                                        break;
                                }
                            }
                        }
                    }else{
                        // Metric counterpart of the imperial split, with 18 in place of 60.
                        if(tempDepth > 18){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-6)";
                                        break;
                                    case 1: vari = "(6-9)";
                                        break;
                                    case 2: vari = "(9-12)";
                                        break;
                                    case 3: vari = "(12-15)";
                                        break;
                                    case 4: vari = "(15-18)";
                                        break;
                                    case 5: vari = "(>18)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-6)";
                                        break;
                                    case 1: vari = "(6-15)";
                                        break;
                                    case 2: vari = "(15-18)";
                                        break;
                                    case 3: vari = "(>18)";
                                        break;
                                }
                            }
                        }else if(maxvari <= 18){
                            if(maxvari == 5){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-3)";
                                        break;
                                    case 1: vari = "(3-4.5)";
                                        break;
                                    case 2: vari = "(4.5-6)";
                                        break;
                                    case 3: vari = "(6-7.5)";
                                        break;
                                    case 4: vari = "(7.5-9)";
                                        break;
                                    case 5: vari = "(>9)";
                                        break;
                                }
                            }else if(maxvari == 3){
                                switch(variMod16)
                                {
                                    case 0: vari = "(0-3)";
                                        break;
                                    case 1: vari = "(3-7.5)";
                                        break;
                                    case 2: vari = "(7.5-9)";
                                        break;
                                    case 3: vari = "(>9)";
                                        break;
                                }
                            }
                        }
                    }
                }

                String airTime = Utilities.timeFormattedWithMunites(intValue(rs.get("ATRM")));
                String diveTimeRemaining;
                String decoTime;

                // NTIME means remaining dive time when there is no stop depth, and deco time when
                // there is one. The other field is formatted as zero.
                if(doubleValue(rs.get("SDEPTH")) == 0){
                    diveTimeRemaining = Utilities.timeFormattedWithMunites(intValue(rs.get("NTIME")));
                    decoTime = Utilities.timeFormattedWithMunites(0);
                } else{
                    diveTimeRemaining = Utilities.timeFormattedWithMunites(0);
                    decoTime = Utilities.timeFormattedWithMunites(intValue(rs.get("NTIME")));
                }
                double tempSDepth;
                String stopDepth;
                if(units == 0) tempSDepth = doubleValue(rs.get("SDEPTH"));
                else tempSDepth = doubleValue(rs.get("SDEPTH")) *
                        Double.parseDouble("0.30480000376701355");
                if(units == 0) stopDepth = String.format("%.0f", tempSDepth);
                else stopDepth = String.format("%.1f", tempSDepth);

                double tempTemper;
                String temperature;
                if(units == 0) tempTemper = doubleValue(rs.get("TEMP"));
                else tempTemper = (doubleValue(rs.get("TEMP")) - 32) * 5 / 9;
                if(units == 0) temperature = String.format("%.0f", tempTemper);
                else temperature = String.format("%.1f", tempTemper);

                String linkStatus;
                // Only LOSTLINK 0 counts as linked; any other value is shown as lost.
                if(intValue(rs.get("LOSTLINK")) == 0) linkStatus = "Linked";
                else linkStatus = "Lost Link";

                String status = "";

                // Consumers read columns by position, so this order must stay fixed. Status is
                // always empty, and the last column holds BTIME in raw seconds. Arrays.asList
                // gives a fixed-size row.
                _row = Arrays.asList(elapsedDiveTime, depth, tlbg, o2bg, vari, airTime, diveTimeRemaining,
                        decoTime, stopDepth, temperature, po2, tank, pressureReading, linkStatus,
                        status, elapsedDiveTimeSecond);
                // Rows are appended in query order, which keeps them sorted by BTIME.
                diveDetailData.add(_row);
            }

            DIVEDETAILS.clear();
        } catch(Exception e) {

            Log.d(TAG, String.format("fillAllDataFromDiveDetailTableWithID exception: %s", e.toString()));
        }
        return diveDetailData;

    }

}
