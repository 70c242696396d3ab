package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportZXUFileObject {

    private Context mContext;
    private static String TAG = "EXPORT_ZXU_FILE";
    /**
     * Paths of every photo file that was found and copied.
     */
    private ArrayList<String> allImageSource = new ArrayList<String>();

    private String separator = "|";
    private String CR = "\n";

    /**
     * 0 is treated as metric and 1 as imperial in the conversions below.
     */
    private int unit = -1;

    /**
     * When zero, no PROFILE_IMG tag is built.
     */
    private int countPhotos = 0;

    /**
     * When zero, the BOOKMARK tag is written empty.
     */
    private int countBookmarks = 0;

    /**
     * Written into ZDH and ZDT, then raised by one for each exported dive.
     */
    private int countingExportZXU = -1;

    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrPHOTOS = null;
    private ArrayList<HashMap<String, String>> ArrVIDEOS = null;

    private HashMap<String, String> OEM_DCS_PROPERTIES = null;
    private HashMap<String, ArrayList<String>> ARR_SETPOINT = loadSetpointPlist();

    private String pathUpload = new String();


    /**
     * Appends one dive to mstr: photo, video and memo tags, per-sample lists, bookmarks and
     * setpoints. It then closes the manufacturer block and writes the ZDH header, the ZDP profile
     * and the ZDT summary. Existing photo files are copied into pathUpload and recorded in
     * allImageSource.
     */
    private StringBuilder BREAK_DOWN(HashMap<String, String> dd, HashMap<String, String> OEM_DCS_PROPERTIES, StringBuilder mstr, String tank1CylynderSize, String fo2Po2Type){

        // ======== GET PICTURE IN DATABASE ===============
        // select PHOTOSDETAILS.ORDNO as TIME, PHOTOSDETAILS.*, PHOTOS.*  from PHOTOS, PHOTOSDETAILS where PHOTOS.ROWID = PHOTOSDETAILS.PHOTOSID and PHOTOSDETAILS.DIVEID = "DIVEID"
        String sqlPhoto = String.format("select photosdetails.ordno as TIME, photosdetails. *, photos. *  from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s", dd.get("DIVEID"));
        ArrPHOTOS = queryDB(sqlPhoto);

        for (HashMap<String, String> PHOTOS : ArrPHOTOS){

            String pathIMG = new String(); // Path of image need to write to zxu
            pathIMG = PHOTOS.get("PATH");

            if (pathIMG.startsWith("content://")) {
                pathIMG = MediaImagePath.getPath(mContext, Uri.parse(pathIMG));
            }
            if (pathIMG.startsWith("file:///")) {
                pathIMG = pathIMG.replace("file://", "");
            }

            File f = new File(pathIMG);

            // A photo whose file is gone is skipped entirely: no IMG tag and no copy.
            if (f.exists()){

                allImageSource.add(pathIMG);

                String[] pathArray = pathIMG.split("/");

                ArrayList<String> arrString = new ArrayList<String>();

                String _TIME = new String();
                int time = Integer.parseInt(PHOTOS.get("TIME"));
                if (time != -1){

                	_TIME = Utilities.timeFormattedWithSeconds3(time);
                	_TIME = Utilities.removeCharacter(_TIME, ":");
                    arrString.add(String.format("TIME=%s,", _TIME));

                }

                String _GPS = new String();
                _GPS = PHOTOS.get("GEOTAGDATA");
                // "(null)", "<null>" and empty strings count as no value here and for CAPTION.
                if (_GPS != null && !_GPS.equals("(null)")){

                    if (!_GPS.equals("<null>") && _GPS.length() != 0){

                        // Commas in GPS are turned into "|" because commas separate the keys of
                        // this value, so "12.3,45.6" becomes GPS=[12.3|45.6].
                        _GPS = Utilities.replaceString(_GPS, ",", "|");
                        arrString.add(String.format("GPS=[%s],", _GPS));

                    }

                }

                String _DATA = new String();
                // Only the file name is exported as DATA, and it is reused as the copy's name in
                // pathUpload. Two photos with the same file name therefore end up as one file
                // there.
                _DATA = pathArray.length == 0 ? "" : pathArray[pathArray.length - 1];
                if (_DATA != null){

                    if (_DATA.length() != 0) {

                        arrString.add(String.format("DATA=[%s],", _DATA));

                    }

                }

                String _DESC = new String();
                _DESC = PHOTOS.get("CAPTION");

                if (_DESC != null){

                    if (!_DESC.equals("(null)")){

                        if (!_DESC.equals("<null>") && _DESC.length() != 0){

                            arrString.add(String.format("DESC=[%s],", _DESC));

                        }

                    }

                }

                String fullDecription = TextUtils.join("", arrString.toArray(new String[arrString.size()]));
                // The substring drops the comma after the last key.
                insertValueIntoTag(mstr, "IMG", fullDecription.substring(0, fullDecription.length() - 1));

                String newName = pathUpload.concat(File.separator).concat(_DATA);
                Utilities.copyFile(pathIMG, newName); // copy file from originpath to pathUpload with newName


            }

        }

        // ==========================================
        // =========== GET VIDEO IN DATABASE ========
        // select videosdetails.ordno as time, videosdetails.*, videos.*  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = "DIVEID"
        String sqlVideo = String.format("select videosdetails.ordno as time, videosdetails. *, videos. *  from videos, videosdetails where videos.rowid = videosdetails.videosid and videosdetails.diveid = %s", dd.get("DIVEID"));
        ArrVIDEOS = queryDB(sqlVideo);

        for (HashMap<String, String> VIDEOS : ArrVIDEOS) {

            ArrayList<String> arrString = new ArrayList<String>();

            String _TIME = new String();

            // A missing or non-numeric TIME only drops the TIME key for this video.
            try {
                int time = Integer.parseInt(VIDEOS.get("TIME"));

                if (time != -1) {

                    _TIME = Utilities.timeFormattedWithSeconds3(time);
                    _TIME = Utilities.removeCharacter(_TIME, ":");
                    arrString.add(String.format("TIME=%s,", _TIME));

                }
            } catch (Exception e) {}

            String _GPS = new String();
            _GPS = VIDEOS.get("GEOTAGDATA");

            if (_GPS != null && !_GPS.equals("(null)")){

                if (!_GPS.equals("<null>") && _GPS.length() != 0){

                    _GPS = Utilities.replaceString(_GPS, ",", "|");
                    arrString.add(String.format("GPS=[%s],", _GPS));

                }

            }

            // The video path goes into LINK as stored, and the file is not copied. LINK is always
            // added, so the list is never empty when the trailing comma is cut.
            arrString.add(String.format("LINK=[%s],", VIDEOS.get("PATH")));

            String _DESC = new String();
            _DESC = VIDEOS.get("CAPTION");

            if (_DESC != null && !_DESC.equals("(null)")){

                if (!_DESC.equals("<null>") && _DESC.length() != 0){

                    arrString.add(String.format("DESC=[%s],", _DESC));

                }

            }

            String fullDecription = TextUtils.join("", arrString.toArray(new String[arrString.size()])); // build string from array

            insertValueIntoTag(mstr, "UVIDEO", fullDecription.substring(0, fullDecription.length() - 1));

        }

        if (!TextUtils.isEmpty(dd.get("MEMO"))){

            insertValueIntoTag(mstr, "DIVEMEMO", dd.get("MEMO"));

        }


        // ntime is split by sdepth: with sdepth 0 it goes to DTR and DECOTIME is 0, otherwise it
        // goes to DECOTIME and DTR is 0.
        String sqlQuery = String.format("select vari,vstatus, vari_flash, tlbg, o2bg, atrm, ntime, sdepth, lostlink,tankno, (case when (sdepth == 0) then 0 else ntime end) as decotime, (case when (sdepth == 0) then ntime else 0 end) as dtr from divedetails where diveid = %s", dd.get("DIVEID"));
        ArrayList<HashMap<String, String>> tmpArr = queryDB(sqlQuery);


        ArrayList<String> strVARI = new ArrayList<String>();
        ArrayList<String> strTLBG = new ArrayList<String>();
        ArrayList<String> strO2BG = new ArrayList<String>();
        ArrayList<String> strATRM = new ArrayList<String>();
        ArrayList<String> strLOSTLINK = new ArrayList<String>();
        ArrayList<String> strTANKNO = new ArrayList<String>();
        ArrayList<String> strDTR = new ArrayList<String>();
        ArrayList<String> strDECOTIME = new ArrayList<String>();

        ArrayList<String> strVSTATUS = new ArrayList<String>();

        ArrayList<String> strVARIFLASH = new ArrayList<String>();

        for (HashMap<String, String> hashMap : tmpArr) {
            strVARI.add(hashMap.get("VARI").trim());
            strTLBG.add(hashMap.get("TLBG").trim());
            strO2BG.add(hashMap.get("O2BG").trim());
            strATRM.add(hashMap.get("ATRM").trim());
            strLOSTLINK.add(hashMap.get("LOSTLINK").trim());
            strDTR.add(hashMap.get("DTR").trim());
            strDECOTIME.add(hashMap.get("DECOTIME").trim());
            strTANKNO.add(hashMap.get("TANKNO").trim());
            strVSTATUS.add(hashMap.get("VSTATUS").trim());
            // VARI_FLASH is added only when present, so this list can be shorter than the others
            // and lose alignment with the rows.
            if (!TextUtils.isEmpty(hashMap.get("VARI_FLASH"))){

                strVARIFLASH.add(hashMap.get("VARI_FLASH").trim());

            }
        }

        // prefix each lost-link flag (inverted) with its tank number
        if (strLOSTLINK.size() > 0 && strTANKNO.size() > 0) {

            for (int i = 0; i < strLOSTLINK.size(); i++) {
                String t = strTANKNO.get(i).trim();
                String s = strLOSTLINK.get(i).trim();

                // Each entry becomes the tank number followed by Utilities.Inverse of the flag.
                // Replacing at the same index keeps sample order. Both lists are filled in the
                // same loop, so they have equal length.
                s = String.format("%s%s", t, Utilities.Inverse(intValue(s))).trim();
                strLOSTLINK.remove(i);
                strLOSTLINK.add(i, s.trim());

            }

        }

        try
        {

            if (strVARI.size() > 0){
                // List.toString gives "[a, b]", and stripping the brackets leaves comma-and-space
                // separated values such as "12, 14". An empty list writes no tag.
                insertValueIntoTag(mstr, "ARBG", strVARI.toString().replace("[", "").replace("]", ""));
            }

            if (strTLBG.size() > 0){
                insertValueIntoTag(mstr, "TLBG", strTLBG.toString().replace("[", "").replace("]", ""));
            }

            if (strO2BG.size() > 0){
                insertValueIntoTag(mstr, "O2BG", strO2BG.toString().replace("[", "").replace("]", ""));
            }

            if (strATRM.size() > 0){
                insertValueIntoTag(mstr, "ATR", strATRM.toString().replace("[", "").replace("]", ""));
            }

            if (strDTR.size() > 0){
                insertValueIntoTag(mstr, "DTR", strDTR.toString().replace("[", "").replace("]", ""));
            }

            if (strDECOTIME.size() > 0){
                insertValueIntoTag(mstr, "DECOTIME", strDECOTIME.toString().replace("[", "").replace("]", ""));
            }

            if (strLOSTLINK.size() > 0){
                // LINKED also drops spaces, so two samples become "21,30".
                insertValueIntoTag(mstr, "LINKED", strLOSTLINK.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }

            if (strVSTATUS.size() > 0){
                insertValueIntoTag(mstr, "VSTATUS", strVSTATUS.toString().replace("[", "").replace("]", ""));
            }

            if (strVARIFLASH.size() > 0){

                // VARI_FLASH is written only when the model ID maps to
                // AppConstants.AQUALUNG_MANUFATURER.
                String manufacturer = SerialParser.getManufacturerByModelID(intValue(dd.get("MODELID")));

                if (manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER)){
                    insertValueIntoTag(mstr, "VARI_FLASH", strVARIFLASH.toString().replace("[", "").replace("]", ""));
                }

            }

            if (ARRAY_BOOKMARKS_AND_PHOTOS != null){

                if (ARRAY_BOOKMARKS_AND_PHOTOS.size() != 0){

                    String strBookmarks = new String();

                    for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                        HashMap<String, String> tmpDict = ARRAY_BOOKMARKS_AND_PHOTOS.get(i);
                        String stringBookmark = "";

                        // Bookmarks are wrapped in brackets, with newlines replaced by U+21B2 so
                        // each stays inside one bracketed field. An empty bookmark becomes "[]",
                        // which keeps one field per entry. The map is changed in place.
                        if (countBookmarks != 0){

                            if (TextUtils.isEmpty(tmpDict.get("BOOKMARK"))){

                                stringBookmark = "[]";

                            }else{
                                stringBookmark = tmpDict.get("BOOKMARK");
                                stringBookmark = Utilities.replaceString(stringBookmark, "\n", "\u21b2");
                                stringBookmark = String.format("[%s]", stringBookmark);
                            }

                            tmpDict.put("BOOKMARK", stringBookmark);

                        }

                        if (countPhotos != 0){

                            if (!TextUtils.isEmpty(tmpDict.get("PHOTO"))){

                                String profile_image = String.format("[%s]", tmpDict.get("PHOTO"));

                            }

                            tmpDict.put("PROFILE_IMG", stringBookmark);

                        }

                    }

                    if (countBookmarks != 0){

                        strBookmarks = new String();

                        for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                            // Fields are joined without a separator, e.g. "[a][][b]".
                            strBookmarks = strBookmarks + ARRAY_BOOKMARKS_AND_PHOTOS.get(i).get("BOOKMARK");
                        }

                        insertValueIntoTag(mstr, "BOOKMARK", strBookmarks);

                    }
                    else
                    {
                        // With no bookmarks counted, an empty BOOKMARK tag is still written.
                        insertValueIntoTag(mstr, "BOOKMARK", "");
                    }

                    if (countPhotos != 0){

                        strBookmarks = new String();

                        for (int i = 0; i < ARRAY_BOOKMARKS_AND_PHOTOS.size(); i++) {

                            strBookmarks = strBookmarks + (ARRAY_BOOKMARKS_AND_PHOTOS.get(i)).get("PROFILE_IMG");
                        }

                        insertValueIntoTag(mstr, "PROFILE_IMG", strBookmarks);

                    }


                }

            }


        }catch (Exception e){

        }

        // Build string SETPOINT


        // DCS_SETPOINTS ==========================
        String querry = String.format("select * from dive_dc_settings where diveid = %s", dd.get("DIVEID"));
        // Setpoint definitions are looked up by the MODELID string. A missing entry, or dl7 equal
        // to 9, writes an empty SETPOINTS tag.
        ArrayList<String> arrSP = ARR_SETPOINT.get(dd.get("MODELID")); // modelID
        if (arrSP != null) {

            if (intValue(dd.get("dl7")) != 9){
                ArrayList<String> m = convertTagSETPOINTSforQuerry(querry , arrSP, dd, 0, unit);
                String tmp = concatString(m);

                if (!tmp.isEmpty()){

                    if (tmp.length() != 0){

                        // This drops the last character of the joined setpoints. When the join is
                        // empty, no SETPOINTS tag is written at all.
                        tmp = tmp.substring(0, tmp.length() - 1);
                        insertValueIntoTag(mstr, "SETPOINTS", tmp); // insert SETPOINTS into string Builder

                    }else{
                        insertValueIntoTag(mstr, "SETPOINTS", "");
                    }

                }

            }
            else
            {
                insertValueIntoTag(mstr, "SETPOINTS", "");
            }

        }else{
            insertValueIntoTag(mstr, "SETPOINTS", "");
        }


        // This closes the manufacturer tag, using "Unknown" when MANUFACTURING is empty.
        // OEM_DCS_PROPERTIES must be non-null here and is cleared afterwards, so it has to be
        // filled again before the next dive.
        mstr.append(String.format("</%s>\n", TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MANUFACTURING")) ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING") ));

        mstr.append("}\n");
        OEM_DCS_PROPERTIES.clear();

        // Header line, e.g. "ZDH|3|12|" for counter 3 and DIVENO 12, followed by the type, sample
        // rate and start fields.
        mstr.append(String.format("%s%s%d|%s|", "ZDH", separator, countingExportZXU, dd.get("DIVENO")));

        String strBinDataType = Utilities.toBinary(intValue(dd.get("DATATYPE")));

        // The dive type is "M" when Utilities.toBinary of DATATYPE ends in "0" or when DATATYPE is
        // 8, otherwise "I".
        if (strBinDataType.substring(strBinDataType.length() - 1).equals("0") || intValue(dd.get("DATATYPE")) == 8)
            mstr.append("M|");
        else
            mstr.append("I|");

        // DIVESAMPLE codes 0 to 3 map to 2, 15, 30 and 60 second rates, and any other value writes
        // Q1S.
        switch (intValue(dd.get("DIVESAMPLE"))) {
            case 0:
                mstr.append("Q2S|");
                break;
            case 1:
                mstr.append("Q15S|");
                break;
            case 2:
                mstr.append("Q30S|");
                break;
            case 3:
                mstr.append("Q60S|");
                break;
            default:
                mstr.append("Q1S|");
                break;
        }

        // Date with start time, MINIMUM, the tank size (empty when it parses to 0) and fo2Po2Type
        // complete the ZDH line.
        String strTANK = String.format("%s%s|%s|%s|%s|", convertDate(dd.get("DIVEDATE")), convertTimerWith_HH_MM(dd.get("DIVETIME")), dd.get("MINIMUM"),
                floatValue(tank1CylynderSize) == 0 ? "" : tank1CylynderSize
                ,
                fo2Po2Type);

        mstr.append(strTANK);

        mstr.append("\n");

        int _currentTank = -1;

        mstr.append(String.format("%s%s", "ZDP{", CR));


        ArrayList<List<String>> arrTable = fillAllDataFromDiveDetailTableWithID(dd.get("DIVEID"));

        // initial gas first
        double temp = 0.0f;

        try {

            if (arrTable.size() != 0){

                // Column 11 of each detail row is the tank number, and the first row sets the
                // starting gas.
                _currentTank = intValue(arrTable.get(0).get(11));

                switch (_currentTank)
                {
                    case 1:
                        temp = doubleValue(dd.get("F02"));
                        break;
                    case 2:
                        temp = doubleValue(dd.get("F02GAS2"));
                        break;
                    case 3:
                        temp = doubleValue(dd.get("F02GAS3"));
                        break;
                    case 4:
                        temp = doubleValue(dd.get("F02GAS4"));
                        break;
                    default:
                        break;
                }

                // Gas code: an FO2 of 20 or less gives 1 plus FO2/100, and above 20 gives 2 plus
                // FO2/100. Example: 32 becomes 2.32 and 20 becomes 1.20. A tank number outside
                // 1..4 keeps the previous value of temp.
                if (temp <= 20.0f){

                    temp = 1.0f + (double)temp/100.0f;

                }else{

                    temp = 2.0f + (double)temp/100.0f;

                }

                // Tank 0 writes no initial gas line. For a first tank of 32 the line is
                // "|0|0|2.32|" followed by a newline.
                if (_currentTank != 0) {

                    String strGasFirst = String.format("|%d|%d|%.2f|%s", 0, 0, temp, CR);
                    mstr.append(strGasFirst);

                }

            }

        }catch (Exception e){
           Log.d(TAG, String.format("calculate for AIR : %s", e.toString()));
        }


        double secondDiveLog = 0;

        for (int j = 0; j < arrTable.size(); j++) {

            List<String> arr = arrTable.get(j);

            String _currentAscentRateViolation = "";
            // "T" marks an ascent rate violation when column 4 contains ">", and a deco violation
            // when column 7 is not "00:00".
            if (arr.get(4).indexOf(">") != -1){
                _currentAscentRateViolation = "T";
            }else{
                _currentAscentRateViolation = "";
            }

            String _currentDecoViolation = "";
            if (!arr.get(7).equals("00:00")){
                _currentDecoViolation = "T";
            }else{
                _currentDecoViolation = "";
            }

            String _currentGasSwitch = "";
            // The gas column is filled only on the row where the tank number changes, and stays
            // empty otherwise. _currentTank starts at the first row's tank, so the first row
            // carries no switch; the initial gas line covers it.
            if (intValue(arr.get(11)) != _currentTank){
                _currentTank = intValue(arr.get(11));

                switch (_currentTank)
                {
                    case 1:
                        temp = doubleValue(dd.get("FO2"));
                        break;
                    case 2:
                        temp = doubleValue(dd.get("F02GAS2"));
                        break;
                    case 3:
                        temp = doubleValue(dd.get("F02GAS3"));
                        break;
                    case 4:
                        temp = doubleValue(dd.get("F02GAS4"));
                        break;
                    default:
                        break;
                }

                if (temp <= 20.0f){

                    temp = 1.0f + (double)temp/100.0f;

                }else{

                    temp = 2.0f + (double)temp/100.0f;

                }

                _currentGasSwitch = String.format("%.2f", temp);
            }

            String stopDepth = "";
            // A zero stop depth is written empty. Metric values pass through unchanged; others are
            // converted from feet and written with %g, so 3.048 m is written as "3.04800".
            if (doubleValue(arr.get(8)) == 0.0f){

                stopDepth = "";
            }
            else
            {
                if (unit == 0){ // unit is Metric

                    stopDepth = arr.get(8);
                }
                else{ // unit is Imperial

                    double sDepth = Utilities.convertUnit_Feet_to_Meter(doubleValue(arr.get(8)));
                    stopDepth = String.format("%g",sDepth);

                }
            }

            String tempStr = "";
            if (doubleValue(arr.get(9)) == 0.0f){

                tempStr = "";

            }else{

                tempStr = arr.get(9);

            }

            String s = arr.get(12);

            String pressureReading = "";
            // Zero temperature and zero pressure are written as empty fields.
            if (doubleValue(arr.get(12)) == 0.0f){

                pressureReading = "";

            }
            else
            {

                pressureReading = arr.get(12);

            }

            // The last column holds elapsed seconds, kept as minutes. A row whose minute value
            // equals the previous written one is dropped, so duplicate timestamps give one profile
            // line. A row at 0 seconds matches the starting 0 and is dropped as well, since the
            // initial gas line already sits at time 0.
            double elapsedDiveTimeSecond = doubleValue(arr.get(arr.size() - 1));

            if (secondDiveLog != (elapsedDiveTimeSecond/60.0f)){

                secondDiveLog = elapsedDiveTimeSecond/60.0f;


                // Profile row: |minutes|column 1|gas|column 10|ascent flag|deco flag|stop
                // depth|temperature|empty field|pressure|. Minutes use %f, so 90 s becomes
                // 1.500000.
                String msFormat = String.format("|%f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", secondDiveLog,
                                                                                    arr.get(1),
                                                                                    _currentGasSwitch,
                                                                                    arr.get(10),
                                                                                    _currentAscentRateViolation,
                                                                                    _currentDecoViolation,
                                                                                    stopDepth,
                                                                                    tempStr,
                                                                                    "",
                                                                                    pressureReading,
                                                                                    CR);

                mstr.append(msFormat);

            }

        }

        // End time in seconds is the last written sample time plus DIVETIME. Example: a last
        // sample of 45.0 min and a DIVETIME converting to 37800 s give 2700 + 37800 = 40500 s, so
        // hh = 11 and mm = 15, written as 111500 in the ZDT line.
        double secondDiveLogEnd = secondDiveLog*60.0f + convertTimerWith_HH_MMToSecond(dd.get("DIVETIME"));
        int hh = (int) (secondDiveLogEnd) / 3600;
        int mm = (int) Math.round((secondDiveLogEnd - hh*3600)/60.0);

        int EPSI = 0;
        int SPSI = 0;

        // Pressures come from the last active tank. With unit 1 they are converted from PSI to
        // bar, otherwise they are used as stored. Tank 0, or -1 when there are no rows, leaves
        // both at 0, so the ZDT usage field is 0.
        switch (_currentTank){
            case 0:
                EPSI = 0;
                SPSI = 0;
                break;
            case 1:
                EPSI = (int) (unit == 1 ?
                                Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI") ) ) :
                                intValue(dd.get("EPSI"))
                );
                SPSI = (int) (unit == 1 ?
                                Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI") ) ) :
                                intValue(dd.get("SPSI"))
                );
                break;
            case 2:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI2") ) ) :
                        intValue(dd.get("EPSI2"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI2") ) ) :
                        intValue(dd.get("SPSI2"))
                );
                break;
            case 3:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI3") ) ) :
                        intValue(dd.get("EPSI3"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI3") ) ) :
                        intValue(dd.get("SPSI3"))
                );
                break;
            case 4:
                EPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("EPSI4") ) ) :
                        intValue(dd.get("EPSI4"))
                );
                SPSI = (int) (unit == 1 ?
                        Utilities.convertUnit_PSI_to_BAR( doubleValue( dd.get("SPSI4") ) ) :
                        intValue(dd.get("SPSI4"))
                );
                break;
            default:
                break;
        }

        mstr.append(String.format("%s%s", "ZDP}", CR));
        // GENERATE INFOMATION
        String strInfomation = String.format("%s|%d|%d|%s|%s%02d%02d00|%f|%d|", "ZDT", countingExportZXU,
                                                                                intValue(dd.get("DIVENO")),
                                                                                unit == 1 ? String.format("%.2f", Utilities.convertUnit_Feet_to_Meter(doubleValue(dd.get("MDEPTH"))))
                                                                                        : String.format("%f", doubleValue(dd.get("MDEPTH"))),
                                                                                convertDate(dd.get("DIVEDATE")),
                                                                                hh, mm,
                                                                                unit == 1 ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("AIR"))) : doubleValue(dd.get("AIR")),
                                                                                SPSI - EPSI);

        mstr.append(strInfomation); // Append string


        // The counter moves only after both ZDH and ZDT are written, so both lines of one dive
        // carry the same value.
        countingExportZXU = countingExportZXU + 1;

        return mstr;

    }
}
