package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.text.TextUtils;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;

public class ImportZXUFileObject {
	// Database table field for divelog data
    ContentValues DIVEDATA = new ContentValues();
	
	// Database table field for location data
    ContentValues LOCATIONS = new ContentValues();
    
    // Database table field for divesite data
    ContentValues DIVESITES = new ContentValues();
	
	// Database table field for buddy data
	ArrayList<ContentValues> BUDDIES = new ArrayList<ContentValues>();
	
	
	// unit system of imported file (0 keeps values as read)
	int unit;
	
	protected int findIdFromTable(String table, String column, String value, String IDColumn){
		// double quotes are doubled so the value stays inside the quoted literal
		String escapedValue = value == null ? null : value.replace("\"", "\"\"");
		String mySQL = String.format("select %s as id, * from %s where %s like \"%s\" ", IDColumn, table, column, escapedValue);
		int idReturn = 0;

		ContentValues dict = excuteQuerry(mySQL);
		
		if (dict.size() == 0){			
			ContentValues tmpDict = new ContentValues();
			tmpDict.put(column, value);
			insertIntoTable(table, tmpDict);
			
			dict = excuteQuerry(String.format("SELECT max(%s) as id FROM %s", IDColumn, table));
			
			String _tmp = String.format("%s", dict.get("id"));
			idReturn = intValue(_tmp);
		}
		else{
			String _tmp = String.format("%s", dict.get("id"));
			idReturn = intValue(_tmp);
		}
		
		return idReturn;
	}
	
	
	protected String removeArrayString(ArrayList<String> arrStr, String string){
		for(String str: arrStr){
			string = Utilities.replaceString(string, str, "");
		}
		
		string = Utilities.replaceString(string, AppConstants.COMMA_CHARACTER_CONVERTED, AppConstants.COMMA_CHARACTER);
		string = Utilities.replaceString(string, AppConstants.EQUAL_CHARACTER_CONVERTED, AppConstants.EQUAL_CHARACTER);

		return string;
	}
	
	
	protected void parseBUDDY(String source){
        String firstName = new String();
        String lastName = new String();

        String s = replaceCOMMAandEQUALCharacter(source);

        ContentValues buddy = new ContentValues();

        for(String str: Utilities.convertImportString(s)){
        	ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(str.split("=", -1)));
        	
            if (arrSub.get(0).contains("FIRSTNAME")){
            	String tmpStr = removeArrayString(
                    new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	tmpStr = Utilities.replaceString(tmpStr, AppConstants.SPACE_CHARACTER, "");            	
            	firstName = tmpStr;
                
                try {
                    if (TextUtils.isEmpty(lastName)){
                        // lastName is empty
                        buddy.put("NAME", firstName);
                    } else {
                        // lastName has value
                        buddy.put("NAME", String.format("%s\u00b6%s", firstName, lastName));
                    }
                } catch(Exception ex) {
                	ex.printStackTrace();
				}
            }

            if (arrSub.get(0).contains("LASTNAME")){           
                lastName = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));

                try {
                    if (TextUtils.isEmpty(firstName))
                        buddy.put("NAME", lastName);
                    else
                        buddy.put("NAME", String.format("%s\u00b6%s", firstName, lastName));
                } catch(Exception ex) {
                	ex.printStackTrace();
				}
            }
            
            if (arrSub.get(0).equals("ADDRESS1")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ADDRESS1", tmpStr);
            }
            
            if (arrSub.get(0).equals("ADDRESS2")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ADDRESS2", tmpStr);
            }
            
            if (arrSub.get(0).equals("CITY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CITY", tmpStr);
            }
            
            if (arrSub.get(0).equals("STATE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("STATE", tmpStr);
            }
            
            if (arrSub.get(0).equals("ZIPCODE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ZIPCODE", tmpStr);
            }
            
            if (arrSub.get(0).equals("COUNTRY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("COUNTRY", tmpStr);
            }
            
            if (arrSub.get(0).equals("HOME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("HOME", tmpStr);
            }
            
            if (arrSub.get(0).equals("EMAIL")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("EMAIL", tmpStr);
            }
            
            if (arrSub.get(0).equals("WEBSITE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("WEBSITE", tmpStr);
            }
            
            if (arrSub.get(0).equals("SKYPE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("SKYPE", tmpStr);
            }
            
            if (arrSub.get(0).equals("CONTACTNAME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CONTACTNAME", tmpStr);
            }
            
            if (arrSub.get(0).equals("CONTACTPHONE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("CONTACTPHONE", tmpStr);
            }
            
            if (arrSub.get(0).equals("PHYSICIAN")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("PHYSICIAN", tmpStr);
            }
            
            if (arrSub.get(0).equals("MEDPHONE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("MEDPHONE", tmpStr);
            }
            
            if (arrSub.get(0).equals("INSURANCE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("INSURANCE", tmpStr);
            }
            
            if (arrSub.get(0).equals("POLICY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("POLICY", tmpStr);
            }
            
            if (arrSub.get(0).equals("BLOODTYPE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("BLOODTYPE", tmpStr);
            }
            
            if (arrSub.get(0).equals("ALLERGIES")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
                
                buddy.put("ALLERGIES", tmpStr);
            }
            
        }
        
        if (buddy.size() > 0)
            BUDDIES.add(buddy);
	}
	
	
	protected void parseLOCATION(String source){	    
	    String s = replaceCOMMAandEQUALCharacter(source);

        if (LOCATIONS != null)
        	LOCATIONS = null;

        LOCATIONS = new ContentValues();
        
        for(String str: Utilities.convertImportString(s)){
        	ArrayList<String> arrSub = new ArrayList<String>(Arrays.asList(str.split("=", -1)));
            
            if (arrSub.get(0).equals("DIVESITE")){
                
                if (DIVESITES != null)
                    DIVESITES = null;

                DIVESITES = new ContentValues();
                
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int siteId = findIdFromTable("divesites", "divesite", tmpStr, "siteid");
            	
            	DIVEDATA.put("SITEID", String.format("%d", siteId));
                
                DIVESITES.put("SITEID", String.format("%d", siteId));
                DIVESITES.put("DIVESITE", String.format("%s", tmpStr));
                
                Boolean.valueOf(true); 
            }
            
            if (arrSub.get(0).equals("GPS")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("gpss", "name", tmpStr, "rowid");
            	DIVEDATA.put("GPS", tmpStr);
            	
            	Boolean.valueOf(true);
            }
            
            if (arrSub.get(0).equals("LOCNAME")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("LOCATIONNAME", tmpStr);

                Boolean.valueOf(true);
            }
            
            if (arrSub.get(0).equals("CITY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("CITY", tmpStr);
            }
            
            if (arrSub.get(0).equals("STATE/PROVINCE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("PROVINCE", tmpStr);
            }
            
            if (arrSub.get(0).equals("COUNTRY")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                LOCATIONS.put("COUNTRY", tmpStr);
            }
            
            if (arrSub.get(0).equals("AIRTEMP")){
            	double AIRTEMP;
            	
            	if (unit == 0)
            		AIRTEMP = doubleValue(getValueNo1(arrSub));
            	else
            		AIRTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("AIR", String.format("%f", AIRTEMP).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("SURFACETEMP")){
            	double SURFACETEMP;
            	
            	if (unit == 0)
            		SURFACETEMP = doubleValue(getValueNo1(arrSub));
            	else
            		SURFACETEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("SURFACE", String.format("%f", SURFACETEMP).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("MINTEMP")){
            	double MINTEMP;
            	
            	if (unit == 0)
            		MINTEMP = doubleValue(getValueNo1(arrSub));
            	else
            		MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("MINIMUM", String.format("%f", MINTEMP).replace(',', '.'));
            }           
            
            if (arrSub.get(0).equals("VISIBILITY")){
            	double VISIBILITY;
            	
            	if (unit == 0)
            		VISIBILITY = doubleValue(getValueNo1(arrSub));
            	else
            		VISIBILITY = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("VISIBILITY", String.format("%f", VISIBILITY).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("ALTITUDE")){
            	double ALTITUDE;
            	
            	if (unit == 0)
            		ALTITUDE = doubleValue(getValueNo1(arrSub));
            	else
            		ALTITUDE = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
            	
                DIVEDATA.put("ALTITUDE", String.format("%f", ALTITUDE).replace(',', '.'));
            }
            
            if (arrSub.get(0).equals("CURRENT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int siteId = findIdFromTable("currents", "current", tmpStr, "id");
            	
                DIVEDATA.put("CURRENT", String.format("%d", siteId));
            }
            
            if (arrSub.get(0).equals("CURRENTVAL"))
            	DIVEDATA.put("CURRENT_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SURGE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int surgeID = findIdFromTable("surges", "surge", tmpStr, "id");
            	
                DIVEDATA.put("SURGE", String.format("%d", surgeID));
            	
            }
            
            if (arrSub.get(0).equals("SURGEVAL"))
            	DIVEDATA.put("SURGE_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SWELL")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int swellID = findIdFromTable("swells", "swell", tmpStr, "id");
            	
                DIVEDATA.put("SWELL", String.format("%d", swellID));
            }
            
            if (arrSub.get(0).equals("SWELLVAL"))
            	DIVEDATA.put("SWELL_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("SURF")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int surfID = findIdFromTable("surfs", "surf", tmpStr, "id");
            	
                DIVEDATA.put("SURF", String.format("%d", surfID));
            }
            
            if (arrSub.get(0).equals("SURFVAL"))
            	DIVEDATA.put("SURF_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("TIDE")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	int tideID = findIdFromTable("tides", "tide", tmpStr, "id");
            	
                DIVEDATA.put("TIDE", String.format("%d", tideID));
            }
            
            if (arrSub.get(0).equals("TIDEVAL"))
            	DIVEDATA.put("TIDE_FT", getValueNo1(arrSub));
            
            if (arrSub.get(0).equals("RESORT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("resorts", "name", tmpStr, "rowid");
            	DIVEDATA.put("RESORT", tmpStr);
            }
            
            if (arrSub.get(0).equals("OPERATOR")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("operators", "name", tmpStr, "rowid");
            	DIVEDATA.put("OPERATOR", tmpStr);
            }
            
            if (arrSub.get(0).equals("DIVEBOAT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
            	findIdFromTable("diveboats", "name", tmpStr, "rowid");
            	DIVEDATA.put("DIVEBOAT", tmpStr);
            }
            
            if (arrSub.get(0).equals("DIVETYPE")){
            	try{
            		String tmpStr = removeArrayString(
                            new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            		ArrayList<String> typeStr = new ArrayList<String>(Arrays.asList(tmpStr.split("\\|", -1)));
            		
            		for(String valueStr: typeStr){            			
            			// an empty dive type ends the whole parse
            			if (valueStr.length() == 0 || valueStr.equals(" "))
            				return;
            			
            			int diveTypeDataID = findIdFromTable("divetypedata", "typedata", valueStr, "id");
            			
                		ContentValues tmpDict = new ContentValues();
                		
                        tmpDict.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        tmpDict.put("TYPEID", String.format("%d", diveTypeDataID));
                    
                        insertIntoTable("divetypes", tmpDict);
            		}
            	}
            	catch(Exception ex){
            		
            	}
            }
            
            if (arrSub.get(0).equals("HIGHLIGHT")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                DIVEDATA.put("HIGHLIGHTS", Utilities.replaceString(tmpStr, "\u21b2", "\n"));
            }
            
            if (arrSub.get(0).equals("DIRECTIONS")){
            	String tmpStr = removeArrayString(
                        new ArrayList<String>(Arrays.asList(new String[]{"[", "]"})), getValueNo1(arrSub));
            	
                DIVEDATA.put("DIRECTIONS", Utilities.replaceString(tmpStr, "\u21b2", "\n"));
            }
        }

        if (LOCATIONS.keySet().size() != 0)
        {
            String tmpStr = "";
            
            if (LOCATIONS.getAsString("LOCATIONNAME") == null)
                LOCATIONS.put("LOCATIONNAME", "");

            if (LOCATIONS.getAsString("CITY") == null)
                LOCATIONS.put("CITY", "");
                
            if (LOCATIONS.getAsString("PROVINCE") == null)
                LOCATIONS.put("PROVINCE", "");

            if (LOCATIONS.getAsString("COUNTRY") == null)
                LOCATIONS.put("COUNTRY", "");
                
            for (String key: LOCATIONS.keySet())
                tmpStr = String.format("%s%s like \"%s\" and ", tmpStr, key,
                        String.valueOf(LOCATIONS.get(key)).replace("\"", "\"\""));

            if (tmpStr.length() != 0)
                try{
                    tmpStr = tmpStr.substring(0, tmpStr.length() - "and ".length());
                }
                catch (Exception ex) { }

            ContentValues dict = excuteQuerry(String.format("select locid as id, * from locations " +
                    "where %s", tmpStr));
            
            int LOCID = 0;
            
            if (dict.size() == 0)
            {
                dict = excuteQuerry("SELECT max(locid) as id FROM locations");
                if (dict.size() > 0)
                {
                	String _id = String.format("%s", dict.get("id"));
                	
                    LOCID = intValue(_id) + 1;
                }

                DIVEDATA.put("LOCID", String.format("%d", LOCID));
                LOCATIONS.put("LOCID", String.format("%d", LOCID));
            }
            else
            {
                DIVEDATA.put("LOCID", dict.getAsString("id"));
                LOCATIONS.put("LOCID", "-1");
            }
        }
	}
	
	
}
