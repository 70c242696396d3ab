package com.elvefen.diverlog.android.lite.menu.adddive;

import android.text.TextUtils;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns one stored settings record into comma-terminated TAG=value lines, using per-model and
 * per-unit rules for each tag.
 */
public class ExportZXUFileObject {

    /**
     * Builds the list of tag=value export lines for the requested tags from the
     * DC_SETTINGS record selected by {@code querry}.
     */
    public ArrayList<String> convertTagSETPOINTSforQuerry(String querry, ArrayList<String> arr, HashMap<String, String> dd,int option,int unit) {
        // The model id comes from dd, not from the settings record. It controls which columns and
        // rules the EDT, FREEDEPTH, FREEEDT, SRT, RDI, RTI, SSTOP and SSTIME tags use.
        int _modelId = intValue(dd.get("MODELID"));

        // All tags read from this single record.
        HashMap<String, String> DC_SETTINGS = queryDBWithOneRecord(querry);
        ArrayList<String> tmp = new ArrayList<>();
        // Output follows the order of arr. A tag that appears twice produces its line twice, and
        // an unrecognised tag adds nothing. Every emitted line ends with a comma.
        for (String tag : arr) {


            // HOUR, DATE, MAINTIME, WATERTYPE and ALGORITHM only recognise the listed codes. Any
            // other stored value makes the tag add no line.
            if (tag.equals("HOUR")) {
                switch (Utilities.intValue(DC_SETTINGS.get("HOUR"))) {
                    case 0:  // 12
                        tmp.add("HOUR=12,");
                        break;
                    case 1:  // 24
                        tmp.add("HOUR=24,");
                        break;
                }
            }

            if (tag.equals("DATE")) {
                // The date format code lives in the DATES column, not DATE.
                switch (Utilities.intValue(DC_SETTINGS.get("DATES"))) {
                    case 0:  // MMDDYYYY
                        tmp.add("DATE=MMDDYYYY,");
                        break;
                    case 1:  // DDMMYYYY
                        tmp.add("DATE=DDMMYYYY,");
                        break;
                }
            }

            if(tag.equals("DUALTIME")) {
            }
            if (tag.equals("MAINTIME")) {
                // MAINTIME is stored in the RESERVED3 column.
                switch (Utilities.intValue(DC_SETTINGS.get("RESERVED3"))) {
                    case 0:
                        tmp.add("MAINTIME=0,");
                        break;
                    case 1:
                        tmp.add("MAINTIME=1,");
                        break;
                }
            }
            if (tag.equals("ALTTIME"))
                tmp.add(String.format("ALTTIME=%s,", Utilities.doubleValue(DC_SETTINGS.get("ALTTIME"))));

            if (tag.equals("AUDIBLE"))
                if (intValue(dd.get("DATATYPE")) / 16 == 4)
                    tmp.add(String.format("AUDIBLE=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("F_AUDIBLE")))));
                else
                    tmp.add(String.format("AUDIBLE=%s,", Utilities.boolString(Utilities.Inverse(intValue(DC_SETTINGS.get("AUDIBLEALARM"))))));

            if (tag.equals("MAXDEPTHON")) {
            }

            // MAXDEPTH follows the unit argument. Unit 0 exports the stored figure unchanged, and
            // any other value runs it through the feet-to-meter conversion. %s on a double prints
            // a trailing ".0", for example "MAXDEPTH=30.0,".
            if (tag.equals("MAXDEPTH"))
                if (Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH")) > 0) {
                    double maxdepth;
                    if (unit == 0)
                        maxdepth = Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH"));
                    else
                        maxdepth = Utilities.convertUnit_Feet_to_Meter(Utilities.doubleValue(DC_SETTINGS.get("MAXDEPTH")));
                    tmp.add(String.format("MAXDEPTH=%s,", maxdepth));
                }

            if (tag.equals("EDTON")) {
            }

            if (tag.equals("EDT")) {
                double _edt = Utilities.doubleValue(DC_SETTINGS.get("EDT"));
                int _allFlag = Utilities.intValue(DC_SETTINGS.get("ALLFLAG"));
                // EDT is capped at 180 before the positive check, so 250 becomes 180. For the
                // listed models, the zeroing below happens after that check. A positive stored EDT
                // therefore still emits "EDT=0.0," rather than no line.
                if (_edt > 180)
                    _edt = 180;
                if (_edt > 0) {
                    if (_modelId == 6876 || _modelId == 6870 || _modelId == 6789 || _modelId == 6790 || _modelId == 6871 || _modelId == 6972 || _modelId == 6895) {
                        // Models 6972 and 6895 keep EDT only when the 2 bit of ALLFLAG is set;
                        // ALLFLAG 6 gives (6 & 2) / 2 = 1, so EDT is kept. The other listed models
                        // always export 0.
                        if (_modelId == 6972 || _modelId == 6895) {
                            int edtOn = (_allFlag & 2) / 2;
                            if (edtOn == 0)
                                _edt = 0;
                        } else
                            _edt = 0;
                    }
                    tmp.add(String.format("EDT=%s,", _edt));
                }
            }

            // Only a DTRALARM value of exactly 1 gives Y. A missing or empty value gives N.
            if (tag.equals("DTRON"))
                if (!TextUtils.isEmpty(DC_SETTINGS.get("DTRALARM"))) {
                    if (doubleValue(DC_SETTINGS.get("DTRALARM")) == 1)
                        tmp.add("DTRON=Y,");
                    else
                        tmp.add("DTRON=N,");
                } else {
                    tmp.add("DTRON=N,");
                }

            if (tag.equals("DTR"))
                if(Utilities.doubleValue(DC_SETTINGS.get("DTR")) > 0)
                    tmp.add(String.format("DTR=%s,",Utilities.doubleValue(DC_SETTINGS.get("DTR"))));

            if (tag.equals("MAXTLBGON"))
                if (!TextUtils.isEmpty(DC_SETTINGS.get("NORMALARM"))) {
                    if (Utilities.doubleValue(DC_SETTINGS.get("NORMALARM")) == 1)
                        tmp.add("MAXTLBGON=Y,");
                    else
                        tmp.add("MAXTLBGON=N,");
                } else {
                    tmp.add("MAXTLBGON=B,");
                }

            if (tag.equals("MAXTLBG"))
                if (Utilities.doubleValue(DC_SETTINGS.get("MAXNIBG")) > 0)
                    tmp.add(String.format("MAXTLBG=%s,", Utilities.doubleValue(DC_SETTINGS.get("MAXNIBG"))));

            if (tag.equals("MAXPO2ON")) {
            }

            // %.2f always gives two decimals, so 1.4 becomes "MAXPO2=1.40,". String.format without
            // a Locale uses the device default, so the decimal separator follows it.
            if(tag.equals("MAXPO2"))
                if((Utilities.doubleValue(DC_SETTINGS.get("PO2")))>0)
                    tmp.add(String.format("MAXPO2=%.2f,",Utilities.doubleValue(DC_SETTINGS.get("PO2"))));

            if (tag.equals("ATRON")) {
            }

            if (tag.equals("ATR"))
                if(Utilities.doubleValue(DC_SETTINGS.get("MAXATRBG"))>0)
                   tmp.add(String.format("ATR=%s,",Utilities.doubleValue(DC_SETTINGS.get("MAXATRBG"))));

            if (tag.equals("TURNPRESSUREON")) {
            }

            // TURNPRESSURE, ENDPRESSURE, SSDEPTH and DSD choose their column from the UNITS entry
            // in dd. The FREEDEPTH tags use UNITS from DC_SETTINGS, and MAXDEPTH and the UNITS tag
            // use the unit argument. These three sources can disagree, so check which one applies
            // before moving a tag between blocks.
            if (tag.equals("TURNPRESSURE"))
                switch (Utilities.intValue(dd.get("UNITS"))) {
                    case 0:  // Imperial
                        if (Utilities.intValue(DC_SETTINGS.get("TURNPSI")) > 0){
                            tmp.add(String.format("TURNPRESSURE=%s,", Utilities.intValue(DC_SETTINGS.get("TURNPSI"))));
                        }
                        break;
                    case 1: // Metric
                        // HashMap keys are case-sensitive. This key is lower-case "turnpsi_m",
                        // unlike the upper-case ENDPSI_M below, and it must match the record's
                        // column name exactly.
                        if(doubleValue(DC_SETTINGS.get("turnpsi_m"))>0)
                            tmp.add(String.format("TURNPRESSURE=%d,",Utilities.intValue(DC_SETTINGS.get("turnpsi_m"))));
                        break;
                }

            if (tag.equals("ENDPRESSUREON")) {
            }

            if(tag.equals("ENDPRESSURE"))
                switch (Utilities.intValue(dd.get("UNITS"))) {
                    case 0:  // Imperial
                        if (Utilities.intValue(DC_SETTINGS.get("ENDPSI")) > 0)
                            tmp.add(String.format("ENDPRESSURE=%s,", Utilities.intValue(DC_SETTINGS.get("ENDPSI"))));   // Imperial
                        break;
                    case 1: // Metric
                        if(Utilities.intValue(DC_SETTINGS.get("ENDPSI_M"))>0)
                            tmp.add(String.format("ENDPRESSURE=%s,",Utilities.intValue(DC_SETTINGS.get("ENDPSI_M")))); // metric
                        break;
                }

            // This is re-read for every tag. Only the FREEDEPTH and TFREEDEPTH blocks use it, and
            // values other than 0 or 1 make those tags emit nothing.
            int unitOfDC_SETTINGS = Utilities.intValue(DC_SETTINGS.get("UNITS")); //0 for imperial 1 for metric

            if(tag.equals("FREEDEPTH1ON")){
                // Model 6975 keeps its depth alarm flags in DD_ALARM1..3 and its depths in
                // MAXDD1..3 and MAXDD1_M..3_M. The other models use DEPTHnALARM and MAXDEPTHn.
                int _depth1Alarm = intValue(DC_SETTINGS.get("DEPTH1ALARM"));
                if (_modelId == 6975) {
                    _depth1Alarm = intValue(DC_SETTINGS.get("DD_ALARM1"));
                }
                tmp.add(String.format("FREEDEPTH1ON=%s,", Utilities.boolString(_depth1Alarm)));
            }

            if(tag.equals("FREEDEPTH1")){
                int _depth1Alarm = intValue(DC_SETTINGS.get("DEPTH1ALARM"));
                if (_modelId == 6975) {
                    _depth1Alarm = intValue(DC_SETTINGS.get("DD_ALARM1"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth1 = intValue(DC_SETTINGS.get("MAXDEPTH1"));
                        if (_modelId == 6975) {
                            _maxdepth1 = intValue(DC_SETTINGS.get("MAXDD1"));
                        }
                        // A FREEDEPTH value is exported only when the alarm flag is exactly 1 and
                        // the depth is positive. Otherwise the tag adds nothing, even though its
                        // ON tag always adds a line.
                        if(_maxdepth1>0&&_depth1Alarm == 1)
                            tmp.add(String.format("FREEDEPTH1=%s,",_maxdepth1));
                        break;
                    case 1:
                        int _maxdepth1_m = intValue(DC_SETTINGS.get("MAXDEPTH1_M"));
                        if (_modelId == 6975) {
                            _maxdepth1_m = intValue(DC_SETTINGS.get("MAXDD1_M"));
                        }
                        if(_maxdepth1_m>0&&_depth1Alarm== 1)
                            tmp.add(String.format("FREEDEPTH1=%s,",_maxdepth1_m));
                        break;
                }
            }

            if(tag.equals("NUMBEEP1")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    // BEEPS holds pipe-separated fields, and field N goes to NUMBEEPN. For
                    // example, "2|3|1" gives NUMBEEP2=3. The pipe is escaped because an unescaped
                    // "|" is regex alternation, which would split between every character.
                    String [] tmpArr = beepString.split("\\|");
                    int element = 1;
                    // String.split drops trailing empty fields, so "2|3|" has length 2 and
                    // NUMBEEP3 emits nothing. An empty middle field, as in "2||1", still emits
                    // "NUMBEEP2=,".
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP1=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT1")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    // BEEP_REPEAT follows the same pipe layout as BEEPS. Field N goes to REPEATN,
                    // with the same trailing-field behaviour.
                    String [] tmpArr = repeat.split("\\|");
                    int element = 1;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT1=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH2ON")){
                int _depth2Alarm = intValue(DC_SETTINGS.get("DEPTH2ALARM"));
                if (_modelId == 6975) {
                    _depth2Alarm = intValue(DC_SETTINGS.get("DD_ALARM2"));
                }
                tmp.add(String.format("FREEDEPTH2ON=%s,", Utilities.boolString(_depth2Alarm)));
            }
            if(tag.equals("FREEDEPTH2")){
                int _depth2Alarm = intValue(DC_SETTINGS.get("DEPTH2ALARM"));
                if (_modelId == 6975) {
                    _depth2Alarm = intValue(DC_SETTINGS.get("DD_ALARM2"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth2 = intValue(DC_SETTINGS.get("MAXDEPTH2"));
                        if (_modelId == 6975) {
                            _maxdepth2 = intValue(DC_SETTINGS.get("MAXDD2"));
                        }
                        if(_maxdepth2>0&&_depth2Alarm == 1)
                            tmp.add(String.format("FREEDEPTH2=%s,",_maxdepth2));
                        break;
                    case 1:
                        int _maxdepth2_m = intValue(DC_SETTINGS.get("MAXDEPTH2_M"));
                        if (_modelId == 6975) {
                            _maxdepth2_m = intValue(DC_SETTINGS.get("MAXDD2_M"));
                        }
                        if(_maxdepth2_m>0&&_depth2Alarm == 1)
                            tmp.add(String.format("FREEDEPTH2=%s,",_maxdepth2_m));
                        break;
                }
            }

            if(tag.equals("NUMBEEP2")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 2;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP2=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT2")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 2;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT2=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH3ON")){
                int _depth3Alarm = intValue(DC_SETTINGS.get("DEPTH3ALARM"));
                if (_modelId == 6975) {
                    _depth3Alarm = intValue(DC_SETTINGS.get("DD_ALARM3"));
                }
                tmp.add(String.format("FREEDEPTH3ON=%s,", Utilities.boolString(_depth3Alarm)));
            }
            if(tag.equals("FREEDEPTH3")){
                int _depth3Alarm = intValue(DC_SETTINGS.get("DEPTH3ALARM"));
                if (_modelId == 6975) {
                    _depth3Alarm = intValue(DC_SETTINGS.get("DD_ALARM3"));
                }
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        int _maxdepth3 = intValue(DC_SETTINGS.get("MAXDEPTH3"));
                        if (_modelId == 6975) {
                            _maxdepth3 = intValue(DC_SETTINGS.get("MAXDD3"));
                        }
                        if(_maxdepth3>0&&_depth3Alarm == 1)
                            tmp.add(String.format("FREEDEPTH3=%s,",_maxdepth3));
                        break;
                    case 1:
                        int _maxdepth3_m = intValue(DC_SETTINGS.get("MAXDEPTH3_M"));
                        if (_modelId == 6975) {
                            _maxdepth3_m = intValue(DC_SETTINGS.get("MAXDD3_M"));
                        }
                        if(_maxdepth3_m>0&&_depth3Alarm == 1)
                            tmp.add(String.format("FREEDEPTH3=%s,",_maxdepth3_m));
                        break;
                }
            }

            if(tag.equals("NUMBEEP3")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 3;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP3=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("REPEAT3")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 3;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT3=%s,",tmpArr[element - 1]));
                }
            }

            // Slots 4 to 6 have no model 6975 substitution and always read DEPTHnALARM and
            // MAXDEPTHn.
            if(tag.equals("FREEDEPTH4ON"))
                tmp.add(String.format("FREEDEPTH4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH4ALARM")))));
            if(tag.equals("FREEDEPTH4")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH4"))>0&&intValue(DC_SETTINGS.get("DEPTH4ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH4=%s,", intValue(DC_SETTINGS.get("MAXDEPTH4"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH4_M"))>0&&intValue(DC_SETTINGS.get("DEPTH4ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH4=%s,",intValue(DC_SETTINGS.get("MAXDEPTH4_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP4")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 4;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP4=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT4")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 4;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT4=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH5ON"))
                tmp.add(String.format("FREEDEPTH5ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH5ALARM")))));
            if(tag.equals("FREEDEPTH5")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH5"))>0&&intValue(DC_SETTINGS.get("DEPTH5ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH5=%s,", intValue(DC_SETTINGS.get("MAXDEPTH5"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH5_M"))>0&&intValue(DC_SETTINGS.get("DEPTH5ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH5=%s,",intValue(DC_SETTINGS.get("MAXDEPTH5_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP5")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 5;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP5=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT5")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 5;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT5=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEDEPTH6ON"))
                tmp.add(String.format("FREEDEPTH6ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH6ALARM")))));
            if(tag.equals("FREEDEPTH6")){
                switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                    case 0:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH6"))>0&&intValue(DC_SETTINGS.get("DEPTH6ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH6=%s,", intValue(DC_SETTINGS.get("MAXDEPTH6"))));
                        break;
                    case 1:
                        if(doubleValue(DC_SETTINGS.get("MAXDEPTH6_M"))>0&&intValue(DC_SETTINGS.get("DEPTH6ALARM")) == 1)
                            tmp.add(String.format("FREEDEPTH6=%s,",intValue(DC_SETTINGS.get("MAXDEPTH6_M"))));
                        break;
                }
            }
            if(tag.equals("NUMBEEP6")){
                String beepString = DC_SETTINGS.get("BEEPS");
                if(!TextUtils.isEmpty(beepString)){
                    String [] tmpArr = beepString.split("\\|");
                    int element = 6;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("NUMBEEP6=%s,",tmpArr[element - 1]));
                }
            }
            if(tag.equals("REPEAT6")){
                String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                if(!TextUtils.isEmpty(repeat)){
                    String [] tmpArr = repeat.split("\\|");
                    int element = 6;
                    if(tmpArr != null  && tmpArr.length >= element)
                        tmp.add(String.format("REPEAT6=%s,",tmpArr[element - 1]));
                }
            }

            if(tag.equals("FREEEDTON"))
                tmp.add(String.format("FREEEDTON=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("EDTALARM")))));
            if(tag.equals("FREEEDT"))
                if(_modelId == 6777 || _modelId == 6872 || _modelId == 6975){
                    if(intValue(DC_SETTINGS.get("EDT")) > 0 && intValue(DC_SETTINGS.get("EDTALARM")) == 1){
                        int edt = intValue(DC_SETTINGS.get("EDT"));
                        // Seconds are rendered as zero-padded minutes then seconds, so 150 becomes
                        // "0230". %02d pads but never truncates, so 6000 seconds becomes "10000".
                        int second = edt % 60;
                        int minutes = edt / 60;
                        tmp.add(String.format("FREEEDT=%02d%02d,",minutes,second));
                    }
                }

            if(tag.equals("SRTON"))
                tmp.add(String.format("SRTON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("SRTALARM")))));
            if(tag.equals("SRT"))
                if(_modelId == 6973 || _modelId == 6975)
                    tmp.add(String.format("SRT=%s,",Utilities.timeFormattedWithSeconds2(intValue(DC_SETTINGS.get("RESERVED5")))));
                else{
                    if(intValue(DC_SETTINGS.get("SRTALARM")) > 0){
                        tmp.add(String.format("SRT=%s,",Utilities.timeFormattedWithSeconds2(intValue(DC_SETTINGS.get("RESERVED5")))));
                    }
                }

            if(tag.equals("RDION"))
                tmp.add(String.format("RDION=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("RDIALARM")))));
            if(tag.equals("RDI")){
                if(_modelId == 6973 || _modelId == 6975){
                    // RESERVED4 is passed through as its raw string. A missing or empty value is
                    // written as "RDI=0,", so a line still appears whenever RDIALARM is positive.
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0){
                        String reserved4 = DC_SETTINGS.get("RESERVED4");
                        if(!TextUtils.isEmpty(reserved4))
                            tmp.add(String.format("RDI=%s,",reserved4));
                        else
                            tmp.add(String.format("RDI=0,"));
                    }
                }
                else{
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0){
                        String reserved4 = DC_SETTINGS.get("RESERVED4");
                        if(!TextUtils.isEmpty(reserved4))
                            tmp.add(String.format("RDI=%s,",reserved4));
                        else
                            tmp.add(String.format("RDI=0,"));
                    }
                }
            }


            if(tag.equals("RTION"))
                tmp.add(String.format("RTION=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("RTIALARM")))));
            if(tag.equals("RTI")){
                int rti = intValue(DC_SETTINGS.get("RTI"));
                // This uses the same minutes/seconds layout as FREEEDT. For example, RTI 95
                // becomes "0135".
                int second = rti % 60;
                int minutes = rti / 60;
                // Models 6973 and 6975 always emit RTI, even when it is 0, which gives
                // "RTI=0000,".
                if(_modelId == 6973 || _modelId == 6975){
                    tmp.add(String.format("RTI=%02d%02d,",minutes,second));
                }
                else{
                    if(intValue(DC_SETTINGS.get("RDIALARM")) > 0)
                        tmp.add(String.format("RTI=%02d%02d,",minutes,second));
                }
            }

            // This exports the unit argument passed in, not the UNITS value stored in the record.
            if(tag.equals("UNITS"))
                tmp.add(String.format("UNITS=%d,",unit));

            if(tag.equals("WET"))
                tmp.add(String.format("WET=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("WATER")))));


            if(tag.equals("AUTOGLO"))
                tmp.add(String.format("AUTOGLO=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("AUTOGLO")))));

            if (tag.equals("WATERTYPE")) {
                switch (intValue(DC_SETTINGS.get("WATER"))) {
                    case 0:
                        tmp.add("WATERTYPE=0,");
                        break;
                    case 1:
                        tmp.add("WATERTYPE=1,");
                        break;
                }
            }

            if(tag.equals("FO2DEFAULT")){
                tmp.add(String.format("FO2DEFAULT=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("FO2")))));
            }

            if(tag.equals("DEEPSTOP"))
                tmp.add(String.format("DEEPSTOP=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEEPSTOP")))));

            if(tag.equals("CONSERVE"))
                tmp.add(String.format("CONSERVE=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("CONSERVE")))));

            if(tag.equals("ALGORITHM"))
                switch (intValue(DC_SETTINGS.get("NDL"))){
                    case 0:
                        tmp.add("ALGORITHM=0,");
                        break;
                    case 1:
                        tmp.add("ALGORITHM=1,");
                        break;
                    case 2:
                        tmp.add("ALGORITHM=2,");
                        break;
                }


            // SSTOP always emits exactly one line, defaulting to 0. It stays 0 when the model is
            // not listed here, when SAFETYTIME is 0, or when model 6975 has SAFETYTIME 1. The
            // value depends on both the model group and how SAFETYTIME is encoded, so adding a
            // model means placing it in the matching inner group below.
            if(tag.equals("SSTOP")){
                int _safetyTime = intValue(DC_SETTINGS.get("SAFETYTIME"));
                int tmpValue = 0;
                if (_modelId == 6880 || _modelId == 6871 || _modelId == 6870 || _modelId == 6789 ||
                            _modelId == 6790 || _modelId == 6778 || _modelId == 6686 || _modelId == 6766 ||
                            _modelId == 6768 || _modelId == 6876 || _modelId == 6894 || _modelId == 6875 ||
                            _modelId == 6877 || _modelId == 6787 || _modelId == 6865 || _modelId == 6866 ||
                            _modelId == 6887 || _modelId == 6890 || _modelId == 6891 || _modelId == 6769 ||
                            _modelId == 6685 || _modelId == 6687 ||_modelId == 6972 || _modelId == 6895
                            ||_modelId == 6896 || _modelId == 6975   ) {
                    int allflag = intValue(String.format("%s", DC_SETTINGS.get("ALLFLAG")));
                    if(_modelId == 6972){
                        int gTimer = (allflag & 64) / 64;
                        if(gTimer != 0){
                            if (_modelId == 6880 || _modelId == 6871 || _modelId == 6870 || _modelId == 6790 ||
                                    _modelId == 6789 || _modelId == 6876 || _modelId == 6887 ||
                                    _modelId == 6890 || _modelId == 6891) {
                                if (_modelId == 6871 || _modelId == 6887 || _modelId == 6890 || _modelId == 6891) {
                                    switch (_safetyTime % 16) {
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (_safetyTime) {
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                if(_modelId == 6972){
                                    switch (_safetyTime){
                                        default:
                                            break;
                                    }
                                }
                                else if(_modelId != 6975) {
                                    switch (_safetyTime) {
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // The first test here decides between "off" (tmpValue stays 0) and a computed
                    // value. Model 6975 needs SAFETYTIME above 1, while every other listed model
                    // only needs it to be nonzero.
                    if (_safetyTime != 0 && (_modelId != 6975 || _safetyTime > 1)) {
                        // Models 6895 and 6896 always get 1 once SAFETYTIME is nonzero; the
                        // encoding branches below never apply to them.
                        if (_safetyTime != 0 && (_modelId == 6895 || _modelId == 6896))tmpValue = 1;
                        else {
                            if (_modelId == 6880 || _modelId == 6871 || _modelId == 6870 || _modelId == 6790 ||
                                    _modelId == 6789 || _modelId == 6876 || _modelId == 6887 ||
                                    _modelId == 6890 || _modelId == 6891) {
                                // For these four models only the low four bits count. For example,
                                // SAFETYTIME 32 gives 32 % 16 = 0, so the result is 1, while 35
                                // gives 3, so the result is 2.
                                if ((_modelId == 6871 || _modelId == 6887 || _modelId == 6890 || _modelId == 6891)) {

                                    switch (_safetyTime % 16) {
                                        case 0:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                } else {

                                    // For this group only the value 255 maps to 2. Every other
                                    // nonzero value maps to 1.
                                    switch (_safetyTime) {
                                        case 0:
                                            tmpValue = 0;
                                            break;
                                        case 255:
                                            tmpValue = 2;
                                            break;
                                        default:
                                            tmpValue = 1;
                                            break;
                                    }
                                }
                            } else {
                                // For model 6972, only SAFETYTIME exactly 1 maps to 1. Any other
                                // nonzero value maps to 2.
                                if(_modelId == 6972){
                                    switch (_safetyTime){
                                        case 1:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                }
                                else if(_modelId == 6975){
                                    //0 is always off
                                    if((_safetyTime & 16) == 16 && (_safetyTime & 48) != 48){
                                        tmpValue = 2;
                                    }
                                    else
                                        tmpValue = 1;
                                }
                                else {
                                    switch (_safetyTime) {
                                        case 0:
                                            tmpValue = 1;
                                            break;
                                        default:
                                            tmpValue = 2;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                tmp.add(String.format("SSTOP=%s,", tmpValue));
            }
            // SSTIME uses its own model list. 6972, 6895 and 6896 are absent, so they get an SSTOP
            // line but never an SSTIME line. No line is emitted when SAFETYTIME is 0.
            if(tag.equals("SSTIME")) {
                int _safetyTime = intValue(DC_SETTINGS.get("SAFETYTIME"));
                if (_modelId == 6880 || _modelId == 6871 || _modelId == 6870 || _modelId == 6789 ||
                        _modelId == 6790 || _modelId == 6778 || _modelId == 6686 || _modelId == 6766 ||
                        _modelId == 6768 || _modelId == 6876 || _modelId == 6894 || _modelId == 6875 ||
                        _modelId == 6877 || _modelId == 6787 || _modelId == 6865 || _modelId == 6866 ||
                        _modelId == 6887 || _modelId == 6890 || _modelId == 6891 || _modelId == 6769 ||
                        _modelId == 6685 || _modelId == 6687 || _modelId == 6975 ) {
                    if(_safetyTime != 0) {
                        if (_modelId == 6880 || _modelId == 6871 || _modelId == 6870 || _modelId == 6790 ||
                                _modelId == 6789 || _modelId == 6876 || _modelId == 6887 ||
                                _modelId == 6890 || _modelId == 6891 || _modelId == 6975) {
                            // Here model 6975 joins the low-nibble group. A low nibble of 0 gives
                            // 3, anything else gives 5; for example, 16 gives 3 and 17 gives 5.
                            if ((_modelId == 6871 || _modelId == 6887 || _modelId == 6890 || _modelId == 6891 || _modelId == 6975)) {
                                switch (_safetyTime % 16) {
                                    case 0:
                                        tmp.add("SSTIME=3,");
                                        break;
                                    default:
                                        tmp.add("SSTIME=5,");
                                        break;
                                }
                            } else {
                                // For this group 255 passes through unchanged as "SSTIME=255,".
                                // Other nonzero values give 5.
                                switch (_safetyTime) {
                                    case 0:
                                        tmp.add("SSTIME=3,");
                                        break;
                                    case 255:
                                        tmp.add("SSTIME=255,");
                                        break;
                                    default:
                                        tmp.add("SSTIME=5,");
                                        break;
                                }
                            }
                        } else {
                            // For the remaining listed models, only 1 gives 3 and every other
                            // nonzero value gives 5.
                            switch (_safetyTime) {
                                case 1:
                                    tmp.add("SSTIME=3,");
                                    break;
                                default:
                                    tmp.add("SSTIME=5,");
                                    break;
                            }
                        }
                    }
                }
            }
            if(tag.equals("SSDEPTH")){
                switch (intValue(dd.get("UNITS"))){
                    case 0:
                        int SafetyDepth = intValue(DC_SETTINGS.get("SAFETYDEPTH"));
                        // Imperial SAFETYDEPTH is an index from 0 to 2 that maps to 10, 15 or 20.
                        // Anything outside that range is forced to 0, so it exports 10.
                        if(SafetyDepth>2||SafetyDepth<0)
                            SafetyDepth=0;
                        switch (SafetyDepth){
                            case 0:
                                tmp.add("SSDEPTH=10,");
                                break;
                            case 1:
                                tmp.add("SSDEPTH=15,");
                                break;
                            case 2:
                                tmp.add("SSDEPTH=20,");
                                break;
                            default:
                                tmp.add(String.format("SSDEPTH=%s,",intValue(DC_SETTINGS.get("SAFETYDEPTH"))));
                                break;
                        }
                        break;
                    case 1:
                        // Metric safety depth is exported as the stored double, for example
                        // "SSDEPTH=3.0,", and only when positive.
                        double safetyDepthM = doubleValue(DC_SETTINGS.get("SAFETYDEPTH_M"));
                        if(safetyDepthM > 0)
                            tmp.add(String.format("SSDEPTH=%s,",doubleValue(DC_SETTINGS.get("SAFETYDEPTH_M"))));
                        break;
                }
            }

            if(tag.equals("BLDURATION")){
                if(intValue(DC_SETTINGS.get("BACKLIGHT")) > 0)
                    tmp.add(String.format("BLDURATION=%s,",intValue(DC_SETTINGS.get("BACKLIGHT"))));
            }

            // maps the stored backlight level onto a percentage step
            if(tag.equals("BLLEVEL")){
                // The thresholds leave gaps: below 5 gives 5, 5 through 25 gives 0, 26 to 50 gives
                // 50, 51 to 75 gives 75, and above 75 gives 100. For example, 30 gives
                // "BLLEVEL=50,".
                int backLiteLevel = intValue(DC_SETTINGS.get("RESERVED1"));
                int percent = 0;
                if(backLiteLevel<5)
                    percent = 5;
                if(backLiteLevel<=50 && backLiteLevel>25)
                    percent = 50;
                if(backLiteLevel<=75 && backLiteLevel>50)
                    percent = 75;
                if(backLiteLevel>75)
                    percent = 100;
                tmp.add(String.format("BLLEVEL=%s,",percent));
            }

            if(tag.equals("SAMPLE"))
                tmp.add(String.format("SAMPLE=%s,",intValue(DC_SETTINGS.get("DIVESAMPLE"))));

            if(tag.equals("DSD")){
                switch (intValue(dd.get("UNITS"))){
                    case 0:
                        if(intValue(DC_SETTINGS.get("DSDFT")) > 0)
                            tmp.add(String.format("DSD=%s,",intValue(DC_SETTINGS.get("DSDFT"))));
                        break;
                    case 1:
                        if(intValue(DC_SETTINGS.get("DSDM")) > 0)
                            tmp.add(String.format("DSD=%s,",intValue(DC_SETTINGS.get("DSDM"))));
                        break;
                }
            }

            if(tag.equals("BDSI")){
                // BDSI reads the same RESERVED1 column as BLLEVEL. It is rendered as minutes and
                // seconds, so 125 becomes "0205", and only when positive.
                if(intValue(DC_SETTINGS.get("RESERVED1")) > 0){
                    int bdsi = intValue(DC_SETTINGS.get("RESERVED1"));
                    int second = bdsi % 60;
                    int minutes = bdsi / 60;
                    tmp.add(String.format("BDSI=%02d%02d,",minutes,second));
                }
            }

            if(tag.equals("FREECDT")){
                // SCDT seconds are shown as zero-padded minutes and seconds, for example 90
                // becomes "0130". A value of 0 or less emits no line.
                if(intValue(DC_SETTINGS.get("SCDT")) > 0){
                    int scdt = intValue(DC_SETTINGS.get("SCDT"));
                    int second = scdt % 60;
                    int minutes = scdt / 60;
                    tmp.add(String.format("FREECDT=%02d%02d,",minutes,second));
                }
            }

            if(tag.equals("ALLFLAG")){
                // ALLFLAG is copied verbatim. If the key is absent, String.format with %s writes
                // "ALLFLAG=null,".
                tmp.add(String.format("ALLFLAG=%s,",DC_SETTINGS.get("ALLFLAG")));
            }

                // Tank, TFREEDEPTH, TFREESAMPLE, AUTOGLOON, BEEPS and BEEPREPEAT are written only
                // when option is 1. For any other option they add nothing, even when requested.
                if(option == 1){
                    if(tag.equals("TMT1ON"))
                        tmp.add(String.format("TMT1ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK1ON")))));
                    if(tag.equals("TMT1ID")){
                        if(intValue(DC_SETTINGS.get("TID1")) > 0 && intValue(DC_SETTINGS.get("TANK1ON")) == 1)
                            tmp.add(String.format("TMT1ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID1")))));
                    }
                    if(tag.equals("TMT2ON"))
                        tmp.add(String.format("TMT2ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK2ON")))));
                    if(tag.equals("TMT2ID")){
                        if(intValue(DC_SETTINGS.get("TID2")) > 0 && intValue(DC_SETTINGS.get("TANK2ON")) == 1)
                            tmp.add(String.format("TMT2ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID2")))));
                    }
                    if(tag.equals("TMT3ON"))
                        tmp.add(String.format("TMT3ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK3ON")))));
                    if(tag.equals("TMT3ID")){
                        if(intValue(DC_SETTINGS.get("TID3")) > 0 && intValue(DC_SETTINGS.get("TANK3ON")) == 1)
                            tmp.add(String.format("TMT3ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID3")))));
                    }
                    if(tag.equals("TMT4ON"))
                        tmp.add(String.format("TMT4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TANK4ON")))));
                    if(tag.equals("TMT4ID")){
                        if(intValue(DC_SETTINGS.get("TID4")) > 0 && intValue(DC_SETTINGS.get("TANK4ON")) == 1)
                            tmp.add(String.format("TMT4ID=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("TID4")))));
                    }

                    if(tag.equals("TFREEDEPTH1ON"))
                        tmp.add(String.format("TFREEDEPTH1ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH1ALARM")))));
                    if(tag.equals("TFREEDEPTH1")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH1"))>0)
                                    tmp.add(String.format("TFREEDEPTH1=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH1")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH1_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH1=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH1_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREEDEPTH2ON"))
                        tmp.add(String.format("TFREEDEPTH2ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH2ALARM")))));
                    if(tag.equals("TFREEDEPTH2")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH2"))>0)
                                    tmp.add(String.format("TFREEDEPTH2=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH2")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH2_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH2=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH2_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH3ON"))
                        tmp.add(String.format("TFREEDEPTH3ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH3ALARM")))));
                    if(tag.equals("TFREEDEPTH3")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH3"))>0)
                                    tmp.add(String.format("TFREEDEPTH3=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH3")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH3_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH3=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH3_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH4ON"))
                        tmp.add(String.format("TFREEDEPTH4ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH4ALARM")))));
                    if(tag.equals("TFREEDEPTH4")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(intValue(DC_SETTINGS.get("MAXDEPTH4"))>0)
                                    tmp.add(String.format("TFREEDEPTH4=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH4")))));
                                break;
                            case 1:
                                if(intValue(DC_SETTINGS.get("MAXDEPTH4_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH4=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH4_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREEDEPTH5ON"))
                        tmp.add(String.format("TFREEDEPTH5ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH5ALARM")))));
                    if(tag.equals("TFREEDEPTH5")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH5"))>0)
                                    tmp.add(String.format("TFREEDEPTH5=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH5")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH5_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH5=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH5_M")))));
                                break;
                        }
                    }
                    if(tag.equals("TFREEDEPTH6ON"))
                        tmp.add(String.format("TFREEDEPTH6ON=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("DEPTH6ALARM")))));
                    if(tag.equals("TFREEDEPTH6")){
                        switch (unitOfDC_SETTINGS) { //0 for imperial 1 for metric
                            case 0:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH6"))>0)
                                    tmp.add(String.format("TFREEDEPTH6=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH6")))));
                                break;
                            case 1:
                                if(doubleValue(DC_SETTINGS.get("MAXDEPTH6_M"))>0)
                                    tmp.add(String.format("TFREEDEPTH6=%s,",Utilities.boolString(intValue(DC_SETTINGS.get("MAXDEPTH6_M")))));
                                break;
                        }
                    }

                    if(tag.equals("TFREESAMPLE"))
                        tmp.add(String.format("TFREESAMPLE=%s,",intValue(DC_SETTINGS.get("FDIVESAMPLE"))));

                    if(tag.equals("AUTOGLOON"))
                        tmp.add(String.format("AUTOGLOON=%s,", Utilities.boolString(intValue(DC_SETTINGS.get("AUTOGLO")))));

                    if(option == 1){
                        if(tag.equals("BLITEON")){
                        }
                    }

                    if(tag.equals("BEEPS")){
                        // BEEPS and BEEPREPEAT export the whole pipe-separated string in one line,
                        // whereas NUMBEEPn and REPEATn export single fields.
                        String beepString = DC_SETTINGS.get("BEEPS");
                        if(!TextUtils.isEmpty(beepString))
                            tmp.add(String.format("BEEPS=%s,",beepString));
                    }

                    if(tag.equals("BEEPREPEAT")){
                        String repeat = DC_SETTINGS.get("BEEP_REPEAT");
                        if(!TextUtils.isEmpty(repeat))
                            tmp.add(String.format("BEEPREPEAT=%s,",repeat));
                    }
                }
        }
        // The record is cleared only after every tag has been read. Moving this earlier would
        // empty all later lookups; the caller receives only the returned list.
        DC_SETTINGS.clear();
        return tmp;
    }

}
