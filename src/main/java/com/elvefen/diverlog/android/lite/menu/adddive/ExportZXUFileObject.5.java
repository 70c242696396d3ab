package com.elvefen.diverlog.android.lite.menu.adddive;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Builds one dive's ZXU export text in this order: an FSH header line, a ZRH units line, then a
 * ZAR block with one tag per line, the TANK tags and finally BREAK_DOWN. The instance keeps state
 * from the last export in its fields.
 */
public class ExportZXUFileObject {

    //------------------------------------------------------------------------------------------------------------
    private String DUID = new String();

    private String separator 			= "|";
    private String encodingCharaters	= "^~<>{}";
    private String messageType 			= "ZXU";
    private String CR 					= "\n";

    /**
     * Stays -1 until exportZXU reads UNITS. Unit checks elsewhere in the class depend on it being
     * set first.
     */
    private int unit 					= -1;
    private int countPhotos 			= 0;
    private int countBookmarks 			= 0;
    private int countingExportZXU 		= -1;

    private ArrayList<HashMap<String, String>> ARRAY_BOOKMARKS_AND_PHOTOS	= null;
    private ArrayList<HashMap<String, String>> 					ArrPHOTOS 	= null;
    private ArrayList<HashMap<String, String>> 					ArrVIDEOS 	= null;
    private HashMap<String, String> OEM_DCS_PROPERTIES				    	= null;

    private String pathUpload = new String();


    // SQLDatabase for app
    private SQLAddDive sqlAddDive;
    /**
     * dd must hold numeric strings for MODELID, UNITS, DATATYPE, DECOMDIVE, VIOLATION, BTIME,
     * O2END and CUSTDATA4, because Integer.parseInt throws NumberFormatException on a null or
     * non-numeric value. The keys are upper case.
     */
    public String exportZXU(HashMap<String, String> dd, String pathFileUpload) {
        // Set to 1 at the start of every export.
        countingExportZXU = 1;
        pathUpload = pathFileUpload;										// get path file from input parameter

        StringBuilder mstr = new StringBuilder();

        //----------------------------------------------------------------------------------------------------- FSH
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // When the dummy table yields no row, the product field falls back to "OCI201".
        HashMap<String, String> dum = queryDBWithOneRecord("select * from dummy");

        // The line reads FSH|^~<>{}|<product>^^|ZXU|<timestamp>|. The "^^" sits right after the
        // product, before the separator. Example: FSH|^~<>{}|OCI201^^|ZXU|20190102113055|.
        String dateString = format.format(Calendar.getInstance().getTime());							// ex:  20190102113055
        mstr.append(
            String.format("%s%s%s%s%s^^%s%s%s%s%s%s",
                    "FSH", separator,
                    this.encodingCharaters, separator,
                    dum.size() > 0 ? dum.get("PRODUCT"): "OCI201", separator,
                    this.messageType, 		separator,
                    dateString, 			separator,
                    CR));

        //----------------------------------------------------------------------------------------------------- ZRH
        // Get UNITS {1=metric; 0=feet & Fahrenheit}
        mstr.append(String.format("%s%s%s%s", "ZRH", this.separator, this.encodingCharaters, this.separator));

        // Get DCRID from table dl7_table8
        String sql = String.format("SELECT DCRID FROM dl7_table8 WHERE MODELID = %s", dd.get("MODELID"));
        HashMap<String, String> rs= queryDBWithOneRecord(sql);

        // When no DCRID row exists, only the separator is written, so every later ZRH field stays
        // in the same position.
        if (rs.size() > 0) {
            mstr.append(String.format("%s%s", rs.get("DCRID"), this.separator));
        } else {
            mstr.append(String.format("%s", this.separator)); 	 				// DCRID
        }
        rs.clear();

        // UNITS 0 selects the feet/Fahrenheit/PSI labels. Any other value selects the metric
        // labels.
        unit = Integer.parseInt(dd.get("UNITS"));
        mstr.append(String.format("%s%s", dd.get("MODELSERNO"), this.separator));    // Serial No.
        // The unit block carries its own trailing separator. Example:
        // ZRH|^~<>{}|<DCRID>|<serial>|FSWG|ThFt|F|PSIA|CF|.
        mstr.append(String.format("%s", (unit == 0) ? "FSWG|ThFt|F|PSIA|CF|" : "MSWG|ThM|C|BAR|L|"));

        mstr.append("\n");


        //----------------------------------------------------------------------------------------------------- Bookmarks, Photos
        countPhotos 	= 0;
        countBookmarks 	= 0;

        rs = queryDBWithOneRecord(String.format("select count(photos.path) as count from photos, photosdetails where photos.rowid = photosdetails.photosid and photosdetails.diveid = %s",
                dd.get("DIVEID")));						// get Photos
        if (rs.size() > 0) {
            countPhotos = Integer.parseInt( rs.get("COUNT") );
        }

        rs = queryDBWithOneRecord(String.format("select count(divedetails.notes) as count from divedetails where divedetails.notes not like '' and divedetails.diveid = %s",
                dd.get("DIVEID"))); 						// get Bookmarks
        if (rs.size() > 0) {
            countBookmarks = Integer.parseInt( rs.get("COUNT") );
        }

        ARRAY_BOOKMARKS_AND_PHOTOS = new ArrayList<>();

        // The joined query below runs only when at least one bookmark or photo exists. Otherwise
        // the field stays null, and readers of ARRAY_BOOKMARKS_AND_PHOTOS must allow for that.
        if (countBookmarks == 0 && countPhotos == 0 ) {								// if bookmarks and photos are not exist. Set as NULL
            ARRAY_BOOKMARKS_AND_PHOTOS = null;
        } else {
            // The LEFT JOIN keeps every divedetails row of the dive, not only rows with notes. A
            // photo is attached where its ordno equals the row's btime, and is null where none
            // matches. Rows come sorted by ORDNO.
            ARRAY_BOOKMARKS_AND_PHOTOS = sqlAddDive.runQueryAndChangeLowKeyForEachDictionary(
                    String.format("SELECT divedetails.ORDNO as ordno, divedetails.NOTES as bookmark, ptd.path as photo FROM divedetails "
                                    + "LEFT JOIN (select t2.* , t1.path as path from photos t1, photosdetails t2 where t1.rowid = t2.photosid) ptd "
                                    +	 "ON (divedetails.btime = ptd.ordno and divedetails.DIVEID = ptd.diveid) "
                                    +	 "WHERE divedetails.DIVEID = %s "
                                    +	 " ORDER BY ORDNO ASC",
                            dd.get("DIVEID")));
        }

        // MANUFACTURING is read with isEmpty() below, so this lookup must return a row containing
        // that key. A missing value throws NullPointerException.
        OEM_DCS_PROPERTIES	=  sqlAddDive.queryDBWithOneRecord(
                String.format("SELECT * FROM OEM_DCS_PROPERTIES WHERE MODELID=%s",
                        dd.get("MODELID")));

        // These lists are reset on each export, so a reused instance starts empty.
        ArrPHOTOS = new ArrayList<>();
        ArrVIDEOS = new ArrayList<>();
    //----------------------------------------------------------------------------------------------------- ZAR

        // open ZAR Tag for add others tags
        mstr.append("ZAR{\n");

        // Insert Tag <MANUFACTURING> Manufacturing Name
        mstr.append(
                String.format("<%s>\n",
                        OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty() ? "Unknown" : OEM_DCS_PROPERTIES.get("MANUFACTURING")));


        // Insert Tag <APP> App Name
        mstr.append(String.format("<%s>%s</%s>\n",
                "APP", AppConstants.APP_NAME,
                "APP"));

        // Convert Values of some Tags into strings {DUID and Tag Title}
        {
            // Special devices get the date and time digits as stored. All other models get "00"
            // seconds appended. Example: MODELID 5, serial 1234, time "10:30", dive 7 gives
            // "5_1234_<date digits>103000_7" for a non-special device.
            if (Utilities.specialDevice( Integer.parseInt(dd.get("MODELID")) )) {

                // DUID = modelid_serial_date time_diveno
                DUID = String.format("%s", Utilities.intValue(dd.get("MODELID")))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("MODELSERNO"))))
                        .concat("_")
                        .concat(Utilities.removeCharacter(dd.get("DIVEDATE"), "/"))
                        .concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":"))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("DIVENO"))));

                // DUID stays in the field after the export returns.
                insertValueIntoTag(mstr, "DUID", DUID);

            } else {

                // DUID = modelid_serial_date time seconds_diveno
                DUID = String.format("%s", Utilities.intValue(dd.get("MODELID")))
                        .concat("_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("MODELSERNO"))))
                        .concat("_")
                        .concat(Utilities.removeCharacter(dd.get("DIVEDATE"), "/"))
                        .concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":"))
                        .concat("00_")
                        .concat(String.format("%s", Utilities.intValue(dd.get("DIVENO"))));
                insertValueIntoTag(mstr, "DUID", DUID); 		// Convert Modelid, Serial No., Date, Time, Second of dive
            }

            // A single space is written, not an empty value.
            insertValueIntoTag(mstr, "TITLE", " "); 			// space character

        }

        // Insert Tag <DIVE_DT> Dive Date
        if (Utilities.specialDevice( Integer.parseInt(dd.get("MODELID")) )) {
            // DIVE_DT follows the same rule as DUID: "00" seconds are appended only for
            // non-special devices.
            insertValueIntoTag(mstr, "DIVE_DT",
                    Utilities.removeCharacter(dd.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":")));

        } else {
            insertValueIntoTag(mstr, "DIVE_DT",
                    Utilities.removeCharacter(dd.get("DIVEDATE"), "/").concat(Utilities.removeCharacter(dd.get("DIVETIME"), ":")).concat("00"));

        }

        insertValueIntoTag(mstr, "FILE_DT", dd.get("DATETIMEMODIFIED")); 	// Insert Tag <FILE_DT>

        // Insert Tag <DIVE_MODE> Dive Mode
        insertValueIntoTag(mstr, "DIVE_MODE", Utilities.checkMode( Integer.parseInt(dd.get("DATATYPE")) / 16 ));

        // Insert Tag <PDC_MODEL> PDC Model
        {

            // TextUtils.isEmpty treats both null and "" as missing here. MANUFACTURING, by
            // contrast, is checked with isEmpty(), which needs a non-null value.
            insertValueIntoTag(mstr, "PDC_MODEL",
                    TextUtils.isEmpty(OEM_DCS_PROPERTIES.get("MODELNAME"))
                            ? "Unknown"
                            : OEM_DCS_PROPERTIES.get("MODELNAME"));
        }

        // Insert Tag <PDC_SERIAL> PDC Serial No.
        insertValueIntoTag(mstr, "PDC_SERIAL", dd.get("MODELSERNO")); 		// Serial No.

        // Insert Tag <MANUFACTURER> Manufacturer Name
        insertValueIntoTag(mstr, "MANUFACTURER",
                OEM_DCS_PROPERTIES.get("MANUFACTURING").isEmpty()
                        ? "Unknown"
                        : OEM_DCS_PROPERTIES.get("MANUFACTURING"));

        // Insert Tag <PDC_FIRMWARE> PDC firmware version
        insertValueIntoTag(mstr, "PDC_FIRMWARE",dd.get("FIRMWAREREV")); 	// Firmware Rev.

        // Insert Tag <DIVER_NAME> Owner name
        HashMap<String, String> USER	=  sqlAddDive.queryDBWithOneRecord("SELECT * FROM userinfo WHERE usertype=1");
        // A null or empty NAME writes a single space. Otherwise the name is wrapped as
        // LASTNAME=[name].
        if (USER.get("NAME") != null) {
            if (USER.get("NAME").length() > 0) {
                insertValueIntoTag(mstr, "DIVER_NAME", String.format("LASTNAME=[%s]", USER.get("NAME")));
            } else {
                insertValueIntoTag(mstr, "DIVER_NAME", " ");
            }
        } else {
            insertValueIntoTag(mstr, "DIVER_NAME", " ");
        }

        // Insert Tag <BUDDY> nick names
        for (ArrayList<String> aBUDDY : convertTagBUDDY_WithDiveData(dd)) {

            // Convert Buddy to String
            String _buddyString = TextUtils.join("", aBUDDY.toArray(new String[aBUDDY.size()]));

            // The pieces are joined with no delimiter, then the last character is dropped, so each
            // piece is expected to end with its own separator. Example: "A," and "B," give "A,B".
            // An empty join writes no BUDDY tag.
            if (_buddyString.length() != 0) {
                _buddyString = _buddyString.substring(0, _buddyString.length() - 1);		// remove last character
                insertValueIntoTag(mstr, "BUDDY", _buddyString);
            }

        }


        // Insert Tag <LOCATION> location
        ArrayList<String> mLoc = convertTagLOCATION_WithDivedata(dd);
        String location = TextUtils.join("", mLoc.toArray(new String[mLoc.size()]));
        // Same trimming as BUDDY. No LOCATION tag is written when nothing was joined.
        if (location.length() != 0) {
            location = location.substring(0, location.length() - 1);		// remove last character
            insertValueIntoTag(mstr, "LOCATION", location);
        }

        // Insert Tag <GEAR> used gears
        ArrayList<String> mGear = convertTagGEAR_WithDivedata(dd);
        String gear = TextUtils.join("", mGear.toArray(new String[mGear.size()]));
        // Same trimming as BUDDY. No GEAR tag is written when nothing was joined.
        if (!TextUtils.isEmpty(gear)) {
            gear = gear.substring(0, gear.length() - 1);		// remove last character
            insertValueIntoTag(mstr, "GEAR", gear);
        }


        // Insert Tag <RATING> rating
        if (!TextUtils.isEmpty(dd.get("RATING"))) {
            // RATING is written only when it is present and non-empty.
            insertValueIntoTag(mstr, "RATING", dd.get("RATING"));
        }


        // Insert Tag <DIVESTATS>
        insertValueIntoTag(mstr, "DIVESTATS",
            "DIVENO=".concat( dd.get("DIVENO")).concat(",")
                .concat("DATATYPE=").concat("8").concat(",")
                .concat("DECO=").concat(Utilities.boolString(Integer.parseInt(dd.get("DECOMDIVE")))).concat(",")
                .concat("VIOL=").concat(Utilities.boolString(Integer.parseInt(dd.get("VIOLATION")))).concat(",")
                .concat("MODE=").concat(  Utilities.checkMode(Integer.parseInt(dd.get("DATATYPE")) / 16) ).concat(",")
                .concat("MANUALDIVE=").concat(Integer.parseInt(dd.get("DATATYPE")) == 0x4 ? "1" : "0").concat(",")
                .concat("EDT=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds4(Integer.parseInt(dd.get("BTIME"))), ":")).concat(",")
                .concat("SI=").concat(Utilities.removeCharacter(Utilities.timeFormattedWithSeconds3(Utilities.timeFormattedToSeconds(dd.get("STIME"))), ":")).concat(",")
                .concat("MAXDEPTH=").concat(
                String.format("%s",
                        (unit == 1) ? Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("MDEPTH"))) : doubleValue(dd.get("MDEPTH")) ))
                .concat(",")
                .concat("MAXO2=").concat(
                String.format("%s",
                        (Integer.parseInt(dd.get("O2END")) > 0)
                                ? Integer.parseInt(dd.get("O2END"))
                                : Integer.parseInt(dd.get("CUSTDATA4"))))
                .concat(",")
                .concat("PO2=").concat(String.format("%.2f", (Double)(doubleValue(dd.get("MAXPO2")) / 100)))
                .concat(",")
                .concat("MINTEMP=").concat(
                String.format("%.1f",
                        unit == 1
                                ? Utilities.convertUnit_F_to_C( doubleValue(dd.get("MINIMUM") ))
                                : doubleValue(dd.get("MINIMUM"))))
        );

        //----------------------------------------------------------------------------------------------------- ZAR {TANK Tags
        Boolean isGoToBreakDown = false;

        /*
         Note: Default parameter to use in BREAK_DOWN
         */
        String fo2Po2Type		= "FO2";
        // It is assigned on both tank 1 branches, so it is always set before any BREAK_DOWN call.
        String tank1CylynderSize;


        // TANK1
        if ( intValue(dd.get("BTIME1") ) > 0) {

            double sPsi 	= 0.0;							// Start Pressure (Tank 1)
            double ePsi 	= 0.0;							// End Pressure (Tank 1)
            double avgDepth = 0.0;							// Avg. Depth (Tank 1)

            // With unit 0 the stored pressure and depth go out unchanged. Any other unit converts
            // them from PSI to BAR and from feet to meters, so the stored values are PSI and feet.
            if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                sPsi 	= doubleValue(dd.get("SPSI"));
                ePsi 	= doubleValue(dd.get("EPSI"));
                avgDepth = doubleValue(dd.get("AVGDEPTH1"));
            } else {
                sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue ( dd.get("SPSI"))); 			// from PSI to BAR
                ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI")) ); 				// from PSI to BAR
                avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH1")));   	// from feet to meter
            }


            // The list is read by position and must have at least five entries: 0 name, 1 size, 2
            // working pressure, 3 cylinder unit, 4 SAC. A cylinder unit of 0 gives CU FT and PSI,
            // any other value gives L and BAR, independent of the dive's UNITS.
            ArrayList<String> CYLNAME_and_SAC = get_CYLNAME_and_SAC_byTank(1, dd);
            int 	_CylUnit 	= intValue( CYLNAME_and_SAC.get(3) );
            double 	workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
            // One decimal place, e.g. 80 becomes "80.0", written as "80.0CU FT" or "80.0L".
            tank1CylynderSize 	= String.format("%.1f", doubleValue( CYLNAME_and_SAC.get(1) ));

            // %g prints six significant digits, e.g. 3000 becomes "3000.00". DIVETIME is BTIME1
            // divided by 60 printed with %f, e.g. 2700 becomes "45.0000000" trimmed to six
            // decimals, "45.000000".
            insertValueIntoTag(mstr, "TANK",
                "NUMBER=1".concat(",")
                    .concat("TID=").concat( dd.get("TID1")).concat(",")
                    .concat("ON=").concat( Utilities.boolString(intValue( dd.get("TANK1ON") ) ) ).concat(",")
                    .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                    .concat("CYLSIZE=").concat(
                        _CylUnit == 0
                                ? String.format("%sCU FT", tank1CylynderSize)
                                : String.format("%sL", tank1CylynderSize)).concat(",")
                    .concat("WORKINGPRESSURE=").concat(
                        _CylUnit == 0
                                ? String.format("%.1fPSI", workingpsi)
                                : String.format("%.1fBAR", workingpsi)).concat(",")
                    .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                    .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                    .concat("FO2=").concat(dd.get("FO2GAS1")).concat(",")
                    .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                    .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME1")) / 60))).concat(",")
                    .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
            );

            // This reads the dive-level "FO2" key, not FO2GAS1. It is checked only when tank 1 is
            // written, so with no tank 1 the type stays "FO2".
            if (intValue(dd.get("FO2")) >= 21) {
                fo2Po2Type = "PO2";										// PO2 with Fo2 >= 21
            }

        } else {
            // When tank 1 has no bottom time, no TANK tag is written. BREAK_DOWN then gets a
            // cylinder size of "0" and the default "FO2" type.
            isGoToBreakDown = true;											// break down
            tank1CylynderSize = "0";										// Tank 1 Cylinder Size
            mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
        }



        // TANK2
        if (!isGoToBreakDown) {

            // The tanks form a chain. The first tank whose BTIMEn is zero or less triggers
            // BREAK_DOWN and stops the chain, so a later tank with time is not written after a
            // gap.
            if (intValue(dd.get("BTIME2")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 2)
                double ePsi 	= 0.0;							// End Pressure (Tank 2)
                double avgDepth = 0.0;							// Avg. Depth (Tank 2)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI2"));
                    ePsi 	= doubleValue (dd.get("EPSI2"));
                    avgDepth = doubleValue(dd.get("AVGDEPTH2"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI2")));		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI2")));		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH2")));	// from feet to meter
                }

                ArrayList<String> CYLNAME_and_SAC 	= get_CYLNAME_and_SAC_byTank(2, dd);
                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank2CylynderSize	= String.format("%.1f", doubleValue( CYLNAME_and_SAC.get(1)));

                insertValueIntoTag(mstr, "TANK",
                    "NUMBER=2".concat(",")
                        .concat("TID=").concat( dd.get("TID2")).concat(",")
                        .concat("ON=").concat(Utilities.boolString(intValue( dd.get("TANK2ON")))).concat(",")
                        .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                        .concat("CYLSIZE=").concat(
                            _CylUnit == 0
                                    ? String.format("%sCU FT", tank2CylynderSize)
                                    : String.format("%sL", tank2CylynderSize)).concat(",")
                        .concat("WORKINGPRESSURE=").concat(
                            _CylUnit == 0
                                    ? String.format("%.1fPSI", workingpsi)
                                    : String.format("%.1fBAR", workingpsi)).concat(",")
                        .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                        .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                        .concat("FO2=").concat(dd.get("FO2GAS2")).concat(",")
                        .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                        .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME2")) / 60))).concat(",")
                        .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                isGoToBreakDown = true;
                // Every BREAK_DOWN call passes tank 1's cylinder size and the FO2/PO2 type chosen
                // in the tank 1 branch, whichever tank ended the chain.
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // TANK3
        if (!isGoToBreakDown) {

            if (intValue(dd.get("BTIME3")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 3)
                double ePsi 	= 0.0;							// End Pressure (Tank 3)
                double avgDepth = 0.0;							// Avg. Depth (Tank 3)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI3"));
                    ePsi 	= doubleValue ( dd.get("EPSI3"));
                    avgDepth = doubleValue(dd.get("AVGDEPTH3"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI3")));		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI3")));		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue ( dd.get("AVGDEPTH3")));  	// from feet to meter
                }

                ArrayList<String> CYLNAME_and_SAC = get_CYLNAME_and_SAC_byTank(3, dd);

                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank3CylynderSize	= String.format("%.1f", doubleValue ( CYLNAME_and_SAC.get(1)) );

                insertValueIntoTag(mstr, "TANK",
                        "NUMBER=3".concat(",")
                                .concat("TID=").concat( dd.get("TID3")).concat(",")
                                .concat("ON=").concat(Utilities.boolString(intValue( dd.get("TANK3ON")))).concat(",")
                                .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                                .concat("CYLSIZE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%sCU FT", tank3CylynderSize)
                                            : String.format("%sL", tank3CylynderSize)).concat(",")
                                .concat("WORKINGPRESSURE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%.1fPSI", workingpsi)
                                            : String.format("%.1fBAR", workingpsi)).concat(",")
                                .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                                .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                                .concat("FO2=").concat(dd.get("FO2GAS3")).concat(",")
                                .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                                .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME3")) / 60))).concat(",")
                                .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                isGoToBreakDown = true;
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // TANK4
        if (!isGoToBreakDown) {

            if (intValue(dd.get("BTIME4")) > 0) {

                double sPsi 	= 0.0;							// Start Pressure (Tank 4)
                double ePsi 	= 0.0;							// End Pressure (Tank 4)
                double avgDepth = 0.0;							// Avg. Depth (Tank 4)

                if (unit == 0) { 								// get unit {BAR, PSI -> PSI; metric, feet -> Meter}
                    sPsi 	= doubleValue( dd.get("SPSI4"));
                    ePsi 	= doubleValue( dd.get("EPSI4"));
                    avgDepth = doubleValue ( dd.get("AVGDEPTH4"));
                } else {
                    sPsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("SPSI4")));	 		// from PSI to BAR
                    ePsi 	= Utilities.convertUnit_PSI_to_BAR( doubleValue(dd.get("EPSI4")));	 		// from PSI to BAR
                    avgDepth= Utilities.convertUnit_Feet_to_Meter( doubleValue(dd.get("AVGDEPTH4")));  	// from feet to meter
                }


                ArrayList<String> CYLNAME_and_SAC 	= get_CYLNAME_and_SAC_byTank(4, dd);
                int _CylUnit 	= intValue(CYLNAME_and_SAC.get(3));
                double workingpsi	= doubleValue( CYLNAME_and_SAC.get(2) );
                String tank4CylynderSize	= String.format("%.1f", doubleValue(CYLNAME_and_SAC.get(1)));

                insertValueIntoTag(mstr, "TANK",
                        "NUMBER=4".concat(",")
                                .concat("TID=").concat( dd.get("TID4")).concat(",")
                                .concat("ON=").concat(Utilities.boolString(intValue(dd.get("TANK4ON")))).concat(",")
                                .concat("CYLNAME=").concat(CYLNAME_and_SAC.get(0)).concat(",")
                                .concat("CYLSIZE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%sCU FT", tank4CylynderSize)
                                            : String.format("%sL", tank4CylynderSize)).concat(",")
                                .concat("WORKINGPRESSURE=").concat(
                                    _CylUnit == 0
                                            ? String.format("%.1fPSI", workingpsi)
                                            : String.format("%.1fBAR", workingpsi)).concat(",")
                                .concat("STARTPRESSURE=").concat(String.format("%g", sPsi)).concat(",")
                                .concat("ENDPRESSURE=").concat(String.format("%g", ePsi)).concat(",")
                                .concat("FO2=").concat(dd.get("FO2GAS4")).concat(",")
                                .concat("AVGDEPTH=").concat(String.format("%g", avgDepth)).concat(",")
                                .concat("DIVETIME=").concat(String.format("%f", Double.valueOf(doubleValue(dd.get("BTIME4")) / 60))).concat(",")
                                .concat("SAC=").concat(CYLNAME_and_SAC.get(4))
                );

            } else {
                isGoToBreakDown = true;
                mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
            }
        }

        // all four TANK tags inserted, go to BREAKDOWN
        if (!isGoToBreakDown) {
            // This runs only when all four tanks had bottom time. On every path BREAK_DOWN is
            // appended exactly once and always last.
            mstr = BREAK_DOWN(dd, OEM_DCS_PROPERTIES, mstr, tank1CylynderSize, fo2Po2Type);
        }

        return mstr.toString();
    }
}
