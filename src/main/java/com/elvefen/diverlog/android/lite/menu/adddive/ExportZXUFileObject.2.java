package com.elvefen.diverlog.android.lite.menu.adddive;

import android.text.TextUtils;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

public class ExportZXUFileObject {

    /**
     * 1 = temperatures are exported converted from Fahrenheit to Celsius
     */
    private int unit = -1;

    /**
     * Builds the location section of a dive's export as "KEY=value," entries. Entries appear in
     * the order of ARR_LOCATIONS, not the order of the branches below. Each tag produces at most
     * one entry, and a tag no branch matches produces nothing.
     */
    public ArrayList<String> convertTagLOCATION_WithDivedata(HashMap<String, String> dd) {
        ArrayList<String> tmp = new ArrayList<String>();
        // Each related row is fetched once, before the tag loop, using the id stored in the dive
        // record, so the loop only reads maps.
        HashMap<String, String> DIVESITES = queryDBWithOneRecord(String.format("SELECT * FROM DIVESITES WHERE SITEID=%s", dd.get("SITEID")));
        HashMap<String, String> LOCATIONS = queryDBWithOneRecord(String.format("SELECT * FROM LOCATIONS WHERE LOCID=%s", dd.get("LOCID")));
        HashMap<String, String> CURRENTS = queryDBWithOneRecord(String.format("select * from currents where id=%s", dd.get("CURRENT")));
        HashMap<String, String> SURGES = queryDBWithOneRecord(String.format("select * from surges where id=%s", dd.get("SURGE")));
        HashMap<String, String> SWELLS = queryDBWithOneRecord(String.format("select * from swells where id=%s", dd.get("SWELL")));
        HashMap<String, String> SURFS = queryDBWithOneRecord(String.format("select * from surfs where id=%s", dd.get("SURF")));
        HashMap<String, String> TIDES = queryDBWithOneRecord(String.format("select * from tides where id=%s", dd.get("TIDE")));
        ArrayList<HashMap<String, String>> DIVETYPESArray = queryDB(String.format("select * from divetypes, divetypedata where divetypes.typeid = divetypedata.id and divetypes.diveid = %s", dd.get("DIVEID")));
        // Text values are written in brackets as "KEY=[text],", and numbers bare as "KEY=number,".
        // Every entry ends with a comma, including the last.
        for (String tag : ARR_LOCATIONS) {
            if (tag.equals("DIVESITE") && DIVESITES != null && !TextUtils.isEmpty(DIVESITES.get("DIVESITE"))) {
                String tmpStr = DIVESITES.get("DIVESITE");
                // "---" and "NONE" are placeholder choices meaning nothing was picked, so they are
                // left out like an empty value.
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "DIVESITE", tmpStr));
                }
            }
            if (tag.equals("GPS") && !TextUtils.isEmpty(dd.get("GPS")) && !dd.get("GPS").equals("---") && !dd.get("GPS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GPS", dd.get("GPS")));
            }

            if (tag.equals("LOCNAME") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("LOCATIONNAME"))) {
                String tmpStr = LOCATIONS.get("LOCATIONNAME");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "LOCNAME", tmpStr));
                }
            }

            if (tag.equals("CITY") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("CITY"))) {
                String tmpStr = LOCATIONS.get("CITY");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "CITY", tmpStr));
                }
            }

            if (tag.equals("STATE/PROVINCE") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("PROVINCE"))) {
                String tmpStr = LOCATIONS.get("PROVINCE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "STATE/PROVINCE", tmpStr));
                }
            }

            if (tag.equals("COUNTRY") && LOCATIONS != null && !TextUtils.isEmpty(LOCATIONS.get("COUNTRY"))) {
                tmp.add(String.format("%s=[%s],", "COUNTRY", LOCATIONS.get("COUNTRY")));
            }

            // A reading of zero counts as unset and is omitted. With unit == 1 the stored value is
            // written after Fahrenheit-to-Celsius conversion; any other unit, including the
            // default -1, writes it unchanged.
            if (tag.equals("AIRTEMP") && doubleValue(dd.get("AIR")) != 0) {
                tmp.add(String.format("%s=%s,", "AIRTEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("AIR"))) : doubleValue(dd.get("AIR"))));
            }
            if (tag.equals("SURFACETEMP") && doubleValue(dd.get("SURFACE")) != 0) {
                tmp.add(String.format("%s=%s,", "SURFACETEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("SURFACE"))) : doubleValue(dd.get("SURFACE"))));
            }
            if (tag.equals("MINTEMP") && doubleValue(dd.get("MINIMUM")) != 0) {
                tmp.add(String.format("%s=%s,", "MINTEMP", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("MINIMUM"))) : doubleValue(dd.get("MINIMUM"))));
            }
            if (tag.equals("VISIBILITY") && doubleValue(dd.get("VISIBILITY")) != 0) {
                tmp.add(String.format("%s=%s,", "VISIBILITY", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("VISIBILITY"))) : doubleValue(dd.get("VISIBILITY"))));
            }

            if (tag.equals("ALTITUDE") && doubleValue(dd.get("ALTITUDE")) != 0) {
                tmp.add(String.format("%s=%s,", "ALTITUDE", (unit == 1) ? Utilities.convertUnit_F_to_C(doubleValue(dd.get("ALTITUDE"))) : doubleValue(dd.get("ALTITUDE"))));
            }

            if (tag.equals("CURRENT") && CURRENTS != null && !TextUtils.isEmpty(CURRENTS.get("CURRENT"))) {
                String tmpStr = CURRENTS.get("CURRENT");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "CURRENT", tmpStr));
                }
            }

            // The raw stored string is written rather than the parsed double, so it keeps whatever
            // formatting it was saved with. Zero still suppresses the entry.
            if (tag.equals("CURRENTVAL") && doubleValue(dd.get("CURRENTFT")) != 0) {
                tmp.add(String.format("%s=%s,", "CURRENTVAL", dd.get("CURRENTFT")));
            }

            if (tag.equals("SURGE") && SURGES != null && !TextUtils.isEmpty(SURGES.get("SURGE"))) {
                String tmpStr = SURGES.get("SURGE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SURGE", tmpStr));
                }
            }
            if (tag.equals("SURGEVAL") && doubleValue(dd.get("SURGEFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SURGEVAL", dd.get("SURGEFT")));
            }
            if (tag.equals("SWELL") && SWELLS != null && !TextUtils.isEmpty(SWELLS.get("SWELL"))) {
                String tmpStr = SWELLS.get("SWELL");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SWELL", tmpStr));
                }
            }
            if (tag.equals("SWELLVAL") && doubleValue(dd.get("SWELLFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SWELLVAL", dd.get("SWELLFT")));
            }

            if (tag.equals("SURF") && SURFS != null && !TextUtils.isEmpty(SURFS.get("SURF"))) {
                String tmpStr = SURFS.get("SURF");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "SURF", tmpStr));
                }
            }
            if (tag.equals("SURFVAL") && doubleValue(dd.get("SURFFT")) != 0) {
                tmp.add(String.format("%s=%s,", "SURFVAL", dd.get("SURFFT")));
            }

            if (tag.equals("TIDE") && TIDES != null && !TextUtils.isEmpty(TIDES.get("TIDE"))) {
                String tmpStr = TIDES.get("TIDE");
                if (!tmpStr.equals("---") && !tmpStr.equals("NONE")) {
                    tmp.add(String.format("%s=[%s],", "TIDE", tmpStr));
                }
            }
            if (tag.equals("TIDEVAL") && doubleValue(dd.get("TIDEFT")) != 0) {
                tmp.add(String.format("%s=%s,", "TIDEVAL", dd.get("TIDEFT")));
            }

            if (tag.equals("RESORT") && !TextUtils.isEmpty(dd.get("RESORT")) && !dd.get("RESORT").equals("---") && !dd.get("RESORT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "RESORT", dd.get("RESORT")));
            }

            if (tag.equals("OPERATOR") && !TextUtils.isEmpty(dd.get("OPERATOR")) && !dd.get("OPERATOR").equals("---") && !dd.get("OPERATOR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "OPERATOR", dd.get("OPERATOR")));
            }
            if (tag.equals("DIVEBOAT") && !TextUtils.isEmpty(dd.get("DIVEBOAT")) && !dd.get("DIVEBOAT").equals("---") && !dd.get("DIVEBOAT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "DIVEBOAT", dd.get("DIVEBOAT")));
            }
            if (tag.equals("GPSMODEL") && !TextUtils.isEmpty(dd.get("GPS")) && !dd.get("GPS").equals("---") && !dd.get("GPS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GPSMODEL", dd.get("GPS")));
            }

            if (tag.equals("DIVETYPE")) {
                String tmpStr = "";
                for (HashMap<String, String> DIVETYPES : DIVETYPESArray) {
                    // Every type is followed by "|". For example, types Boat and Night build
                    // "Boat|Night|", and the step below trims that to "Boat|Night".
                    tmpStr = String.format("%s%s|", tmpStr, DIVETYPES.get("TYPEDATA"));
                }
                // A dive with no types leaves the string empty, and no DIVETYPE entry is written.
                if (tmpStr.length() != 0) {
                    // drop the trailing separator
                    tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                    tmp.add(String.format("%s=[%s],", "DIVETYPE", tmpStr));
                }
            }

            if (tag.equals("HIGHLIGHT") && !TextUtils.isEmpty(dd.get("HIGHLIGHT")) && !dd.get("HIGHLIGHT").equals("---") && !dd.get("HIGHLIGHT").equals("NONE")) {
                // Newlines become U+21B2 so a multi-line note is written without line breaks
                // inside the entry.
                tmp.add(String.format("%s=[%s],", "HIGHLIGHT", dd.get("HIGHLIGHT").replace("\n", "\u21b2")));
            }
            if (tag.equals("DIRECTIONS") && !TextUtils.isEmpty(dd.get("DIRECTION")) && !dd.get("DIRECTION").equals("---") && !dd.get("DIRECTION").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "DIRECTIONS", dd.get("DIRECTION").replace("\n", "\u21b2")));
            }

        }

        // The lookup results are cleared once the entries are built. The returned list holds only
        // formatted strings, so it does not depend on these maps.
        DIVESITES.clear();
        LOCATIONS.clear();
        CURRENTS.clear();
        SURGES.clear();
        SWELLS.clear();
        SURFS.clear();

        TIDES.clear();
        DIVETYPESArray.clear();
        return tmp;
    }


    /**
     * Builds the gear section of a dive's export. It follows the same entry format and the same
     * "---"/"NONE" and zero skipping as the location section, in the order of ARR_GEAR.
     */
    public ArrayList<String> convertTagGEAR_WithDivedata(HashMap<String, String> dd) {
        ArrayList<String> tmp = new ArrayList<String>();

        // All accessories for the dive are fetched once, before the tag loop.
        ArrayList<HashMap<String, String>> ACCESSORYArray = queryDB(String.format("select * from accessory, accessorydata where accessory.accessoryid = accessorydata.id and accessory.diveid = %s", dd.get("DIVEID")));

        for (String tag : ARR_GEAR) {
            if (tag.equals("NAME") && !TextUtils.isEmpty(dd.get("GEAR")) && !dd.get("GEAR").equals("---") && !dd.get("GEAR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "NAME", dd.get("GEAR")));
            }

            if (tag.equals("WEIGHTBELT") && doubleValue(dd.get("BELTWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "WEIGHTBELT", dd.get("BELTWEIGHT")));
            }
            if (tag.equals("INTERGRATEDWEIGHT") && doubleValue(dd.get("INTWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "INTERGRATEDWEIGHT", dd.get("INTWEIGHT")));
            }
            // Unlike the other tags, UNITS is always written, with no empty check, and under the
            // key "GEAR_UNITS". A missing value is formatted by String.format as "[null]".
            if (tag.equals("UNITS")) {
                tmp.add(String.format("GEAR_%s=[%s],", "UNITS", dd.get("UNITS")));
            }
            if (tag.equals("OTHERWEIGHT") && doubleValue(dd.get("OTHERWEIGHT")) != 0) {
                tmp.add(String.format("%s=%s,", "OTHERWEIGHT", dd.get("OTHERWEIGHT")));
            }

            //Equipment
            if (tag.equals("REGULATOR") && !TextUtils.isEmpty(dd.get("REGULATOR")) && !dd.get("REGULATOR").equals("---") && !dd.get("REGULATOR").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "REGULATOR", dd.get("REGULATOR")));
            }
            if (tag.equals("ALT_AIR_SOURCE") && !TextUtils.isEmpty(dd.get("AIRSOURCE")) && !dd.get("AIRSOURCE").equals("---") && !dd.get("AIRSOURCE").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "ALT_AIR_SOURCE", dd.get("AIRSOURCE")));
            }
            if (tag.equals("BC") && !TextUtils.isEmpty(dd.get("BC")) && !dd.get("BC").equals("---") && !dd.get("BC").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "BC", dd.get("BC")));
            }
            if (tag.equals("GAUGES") && !TextUtils.isEmpty(dd.get("GAUGES")) && !dd.get("GAUGES").equals("---") && !dd.get("GAUGES").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GAUGES", dd.get("GAUGES")));
            }
            if (tag.equals("SUIT") && !TextUtils.isEmpty(dd.get("SUIT")) && !dd.get("SUIT").equals("---") && !dd.get("SUIT").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "SUIT", dd.get("SUIT")));
            }
            if (tag.equals("BOOTS") && !TextUtils.isEmpty(dd.get("BOOTS")) && !dd.get("BOOTS").equals("---") && !dd.get("BOOTS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "BOOTS", dd.get("BOOTS")));
            }
            if (tag.equals("GLOVES") && !TextUtils.isEmpty(dd.get("GLOVES")) && !dd.get("GLOVES").equals("---") && !dd.get("GLOVES").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "GLOVES", dd.get("GLOVES")));
            }
            if (tag.equals("HOOD") && !TextUtils.isEmpty(dd.get("HOOD")) && !dd.get("HOOD").equals("---") && !dd.get("HOOD").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "HOOD", dd.get("HOOD")));
            }
            if (tag.equals("MASK") && !TextUtils.isEmpty(dd.get("MASK")) && !dd.get("MASK").equals("---") && !dd.get("MASK").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "MASK", dd.get("MASK")));
            }
            if (tag.equals("SNORKEL") && !TextUtils.isEmpty(dd.get("SNORKEL")) && !dd.get("SNORKEL").equals("---") && !dd.get("SNORKEL").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "SNORKEL", dd.get("SNORKEL")));
            }
            if (tag.equals("FINS") && !TextUtils.isEmpty(dd.get("FINS")) && !dd.get("FINS").equals("---") && !dd.get("FINS").equals("NONE")) {
                tmp.add(String.format("%s=[%s],", "FINS", dd.get("FINS")));
            }

            if (tag.equals("ACCESSORIES")) {
                String tmpStr = "";
                // accessories joined with "|", no separator after the last one
                for (int i = 0; i < ACCESSORYArray.size(); i++) {
                    HashMap<String, String> ACCESSORY = ACCESSORYArray.get(i);
                    // Every item except the last gets a trailing "|". For example, Light and Knife
                    // give "Light|Knife", and a single Light gives "Light".
                    if (i <= ACCESSORYArray.size() - 2) {
                        tmpStr = String.format("%s%s|", tmpStr, ACCESSORY.get("ACCESSORY"));
                    } else if (i == ACCESSORYArray.size() - 1) {
                        tmpStr = String.format("%s%s", tmpStr, ACCESSORY.get("ACCESSORY"));
                    }
                }
                // With no accessories the string stays empty, and the ACCESSORIES entry is
                // omitted.
                if (tmpStr.length() != 0) {
                    tmp.add(String.format("%s=[%s],", "ACCESSORIES", tmpStr));
                }
            }
        }

        ACCESSORYArray.clear();
        return tmp;
    }

}
