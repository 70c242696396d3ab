package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImportZXUFileObject {
    public enum IMPORTTYPE {
        NORMAL,
        CUSTOM,
        OVERWRITE
    }
    private static String TAG = "IMPORT_ZXU_FILE";
    int unit;
    ContentValues DIVEDATA = new ContentValues();
    ContentValues DC_SETTINGS = new ContentValues();
    ContentValues DIVE_DC_SETTINGS = new ContentValues();
    ContentValues LOCATIONS = new ContentValues();
    ContentValues DIVESITES = new ContentValues();
    ArrayList<ContentValues> DIVEDETAILS = new ArrayList<>();
    ArrayList<ContentValues> VIDEOS = new ArrayList<>();
    ArrayList<ContentValues> BUDDIES = new ArrayList<>();

    ArrayList<ContentValues> CYLINDER_SOURCES_ARRAY = new ArrayList<>();
    Boolean diveExisted = false;

    Boolean importFromOthersManufacture = false;
    String ENTER = "\n";
    String ENTER_1 = "\r\n";
    String ENTER_2 = "\r";
    private SQLImportZXU sqlImportZXU;

    protected Boolean parseZDTWithString(String string){
        Boolean error = false;
        if(DIVEDATA.get("MDEPTH")==null){
            try {
                ArrayList<String> arrZDT = new ArrayList<>(Arrays.asList(string.split("\\|",-1)));
                double MDEPTH = 0;

                if(unit ==0){
                    MDEPTH = doubleValue(arrZDT.get(3));
                }else{
                    MDEPTH=Utilities.convertUnit_Meter_to_Feet(doubleValue(arrZDT.get(3)));
                }
                DIVEDATA.put("MDEPTH",String.format("%f",MDEPTH).replace(',','.'));

            }catch (Exception e){
                Log.d(TAG, String.format("parseZDTWithString LINE : %s", getLineNumber()));
                Log.d(TAG, String.format("parseZDTWithString: %s", e.toString()));
                error =true;
            }
        }else {
            error = false;
        }
        return error;
    }

    public static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }

    protected Boolean checkingZARTagFromDL7String (String string) {
        Boolean error = false;
        try {
            String ZAR= string.substring(0, string.substring(string.indexOf(ENTER) + 1).indexOf("}" + ENTER) + 1);

            if (ZAR.indexOf("DUID") == -1 || ZAR.indexOf("DIVE_DT") == -1 || ZAR.indexOf("FILE_DT") == -1 || ZAR.indexOf("DIVE_MODE") == -1 || ZAR.indexOf("PDC_MODEL") == -1 || ZAR.indexOf("PDC_SERIAL") == -1) {
                error = true;
            }

        }catch (Exception e){
            error = true;
        }

        Log.d(TAG,String.format("checkingZARTagFromDL7String: error= %s",error.toString()));

        return error;
    }

    protected String getDUIDWithNoOpenDB(int diveid){
        String DUID = null;
        ContentValues divedata =null;
        try {
            divedata = excuteQuerry(String.format("SELECT * FROM divedata WHERE DIVEID = %d", diveid));
            if(intValue(DIVEDATA.getAsString("MODELID"))== 6894){
                DUID = divedata.getAsString("modelid").concat("_").concat(divedata.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(divedata.getAsString("divedate"),"/")).concat(Utilities.removeCharacter(divedata.getAsString("divetime"),":")).concat("_")
                        .concat(divedata.getAsString("diveno"));
            }else{
                DUID = divedata.getAsString("modelid").concat("_").concat(divedata.getAsString("modelserno")).concat("_")
                        .concat(Utilities.removeCharacter(divedata.getAsString("divedate"),"/")).concat(Utilities.removeCharacter(divedata.getAsString("divetime"),":")).concat("00_")
                        .concat(divedata.getAsString("diveno"));
            }
        }catch (Exception e){
            DUID = null;
        }

        return DUID;
    }

    protected Boolean parseDL7WithString(String string){
        string = string.replaceAll(ENTER_1,ENTER);
        string = string.replaceAll(ENTER_2,ENTER);
        Boolean error = false;
        String ZRH;
        String ZAR;
        BUDDIES = new ArrayList<>();
        String next = string.substring(string.indexOf(ENTER)+1);

        ZRH = next.substring(0, next.indexOf(ENTER));
        error = parseZRHWithString(ZRH);

        // parse string from ZAR

        if (!error) {
            error = checkingZARTagFromDL7String(next);
            if(!error) {
                next = next.substring(next.indexOf(ENTER) + 1);

                ZAR = next.substring(0, next.indexOf("}" + ENTER) + 1);
                error = parseZARWithString(ZAR);

                if (!error) {
                    next = next.substring(next.indexOf("}" + ENTER) + 2, next.length());
                    try {

                        String ZDH = next.substring(0, next.indexOf(ENTER));
                        error = parseZDHWithString(ZDH);
                        if (error) {
                            return error;
                        }

                    } catch (Exception e) {
                        error = true;
                        return error;
                    }

                    try {
                        next = next.substring(next.indexOf(ENTER) + 1, next.length());

                        String ZDP = next.substring(0, next.indexOf("ZDP}" + ENTER) + 4);

                        error = parseZDPWithString(ZDP);

                        if (!error) {
                            String ZDT = next.substring(next.indexOf("ZDP}" + ENTER) + 5);
                            error = parseZDTWithString(ZDT);
                            if (error) {
                                return error;
                            }
                        }
                    } catch (Exception e) {
                        error = true;
                    }
                }
            }else {
                importFromOthersManufacture = true;
            }
        }

        return error;
    }
    ArrayList<ContentValues> PHOTOS = new ArrayList<>();
    String pathImage = AppConstants.pathSaveImageDive();
    protected void insertIntoPhotosWith(ArrayList<ContentValues> photos, String pathDicDownloaded){
        File folder = new File(pathImage);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String locStr = "";
        ArrayList<String> keyArr = new ArrayList<>(Arrays.asList(DIVESITES.getAsString("DIVESITE"),
                LOCATIONS.getAsString("CITY"),
                LOCATIONS.getAsString("PROVINCE"),
                LOCATIONS.getAsString("COUNTRY")));

        for (String value : keyArr) {
            if(value != null && !value.isEmpty()){
                locStr =String.format("%s%s, ", locStr, value);
            }
        }
        try {
            locStr = locStr.substring(0 , locStr.length() - 2);
        }catch (Exception e){

        }

        for (ContentValues dict : photos) {
            String path = String.format("%s%s", pathImage,dict.get("PATH"));
            String pathDownload = String.format("%s%s", pathDicDownloaded.concat("/"),dict.get("PATH"));
            String path4SaveDB = String.format("%s%s", "file://".concat(pathImage),dict.get("PATH"));

            sqlImportZXU.excuteUpdate(String.format("insert into photos (geotagdata, path, caption, location) values (%s , %s, %s, %s)", sqlLiteral(dict.getAsString("GEOTAGDATA")) , sqlLiteral(path4SaveDB), sqlLiteral(dict.getAsString("CAPTION") == null ? "" : dict.getAsString("CAPTION")), sqlLiteral(locStr)));

            ContentValues value = excuteQuerry(String.format("select rowid from photos where path like %s", sqlLiteral(path4SaveDB)));
            int photosid = intValue(value.getAsString("rowid"));

            sqlImportZXU.excuteUpdate(String.format("insert into photosdetails (diveid, photosid, ordno) values (%s, %d, %s)", dict.getAsString("DIVEID"), photosid, sqlLiteral(dict.getAsString("TIME") == null ? "-1" : dict.getAsString("TIME"))));

            Utilities.copyFile(pathDownload, path);
        }
    }

    protected void insertIntoVideosWith(ArrayList<ContentValues> videos){
        String locStr = "";

        ArrayList<String> keyArr = new ArrayList<>(Arrays.asList(DIVESITES.getAsString("DIVESITE"),
                LOCATIONS.getAsString("CITY"),
                LOCATIONS.getAsString("PROVINCE"),
                LOCATIONS.getAsString("COUNTRY")));

        for (String value : keyArr) {
            if(value != null && !value.isEmpty()){
                locStr =String.format("%s%s, ", locStr, value);
            }
        }
        try {
            locStr = locStr.substring(0 , locStr.length() - 2);
        }catch (Exception e){

        }

        for (ContentValues dict : videos) {
            String path = dict.getAsString("path");
            sqlImportZXU.excuteUpdate(String.format("insert into videos (geotagdata, path, caption, location, videosid, description) values (%s , %s, %s, %s, %s, %s)", sqlLiteral(dict.getAsString("GEOTAGDATA")) , sqlLiteral(path), sqlLiteral(dict.getAsString("CAPTION")), sqlLiteral(locStr), sqlLiteral(dict.getAsString("VIDEOSID")), sqlLiteral(dict.getAsString("DESCRIPTION"))));

            ContentValues value = excuteQuerry(String.format("select rowid from videos where path like %s", sqlLiteral(path)));

            if(value.size() > 0) {
                int videosid = intValue(value.getAsString("rowid"));

                sqlImportZXU.excuteUpdate(String.format("insert into videosdetails (diveid, videosid, ordno) values (%s, %d, %s)", dict.getAsString("DIVEID"), videosid, sqlLiteral(dict.getAsString("TIME"))));

            }
        }

    }

    protected void clearAll() {
        DIVE_DC_SETTINGS.clear();
        DIVEDATA.clear();
        DIVEDETAILS.clear();
        DIVEDETAILS.clear();
        LOCATIONS.clear();
        DIVESITES.clear();
        CYLINDER_SOURCES_ARRAY.clear();
        VIDEOS.clear();
        PHOTOS.clear();

        System.gc();
    }

    protected String replaceCOMMAandEQUALCharacter(String string) {
        HashMap<String, String> tmpDict = new HashMap<>();
        tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER", string);
        tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY", string);

        String _str = tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER");
        String tmp = tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY");
        while (tmp.indexOf("[") != -1) {
            try {
                int range1 = tmp.indexOf("[");
                int range2 = tmp.indexOf("]");

                if (range2 > range1) {

                    String subtringCOMMA = tmp.substring(0, range2 + 1);
                    String a = subtringCOMMA.substring(range1);
                    String b = a;
                    String c = Utilities.replaceString(a, AppConstants.COMMA_CHARACTER, AppConstants.COMMA_CHARACTER_CONVERTED);
                    c = Utilities.replaceString(c, AppConstants.EQUAL_CHARACTER, AppConstants.EQUAL_CHARACTER_CONVERTED);
                    _str = Utilities.replaceString(_str, b, c);

                    tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER", _str);
                    tmp = tmp.substring(range2 + 1);
                    tmpDict.put("REPLACE_COMMA_AND_EQUAL_CHARACTER_COPY", tmp);
                } else {
                    Log.d(TAG, "NSString+DL7Custom:range2 <= range1");
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }

        return tmpDict.get("REPLACE_COMMA_AND_EQUAL_CHARACTER");
    }

    static String readFile(Context ctx, String pathFile) throws IOException {
        try {


            String ret = "";
            File file = new File(pathFile);
            FileInputStream inputStream = new FileInputStream(file);


            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    stringBuilder.append("\n");
                }

                inputStream.close();
                bufferedReader.close();
                inputStreamReader.close();
                ret = stringBuilder.toString();
            }
            return ret;

        } catch (FileNotFoundException e) {
            Log.e("Import zxu", "File not found: " + e.toString());
            throw e;
        } catch (IOException e) {
            Log.e("Import zxu", "Can not read file: " + e.toString());
            throw e;
        }
    }

    public boolean parseWithPath (Context ctx, String pathFile) {
        String source = "";
        try {
            source = readFile(ctx, pathFile);
        } catch (IOException e) {

        }

        // add DIVEDATA
        ContentValues dict = excuteQuerry("SELECT max(diveid), max(lifetimediveno) FROM divedata");
        if (dict.size() == 0 || dict.get("max(diveid)") == null) {
            DIVEDATA.put("DIVEID", 1);
        } else {
            int maxDiveidDIVE = intValue(dict.getAsString("max(diveid)"));
            DIVEDATA.put("DIVEID", maxDiveidDIVE + 1);
        }
        if (dict.size() == 0 || dict.get("max(lifetimediveno)") == null) {
            DIVEDATA.put("LIFETIMEDIVENO", "1");
        }else {
            int maxDiveid = intValue(dict.getAsString("max(lifetimediveno)"));
            DIVEDATA.put("LIFETIMEDIVENO", String.format("%d", maxDiveid + 1));
        }

        if (source != "") {
            Boolean error = parseDL7WithString(source);
            if (!importFromOthersManufacture) {
                if (error) {
                    if (!diveExisted) {
                    }
                    return error;
                }

                insertIntoTable("DIVEDATA", DIVEDATA);

                if (DC_SETTINGS.size() > 0) {
                    insertIntoTable("DC_SETTINGS", DC_SETTINGS);
                }

                DIVE_DC_SETTINGS.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                if (DIVE_DC_SETTINGS.size() > 0) {
                    insertIntoTable("DIVE_DC_SETTINGS", DIVE_DC_SETTINGS);

                }

                insertIntoTable1("DIVEDETAILS", DIVEDETAILS);
                insertIntoVideosWith(VIDEOS);
                File f = new  File(pathFile);
                insertIntoPhotosWith(PHOTOS, f.getParent());

                for (ContentValues buddy : BUDDIES) {
                    String sql =String.format("SELECT * FROM USERINFO WHERE USERTYPE=4 AND NAME like %s OR NAME like %s", sqlLiteral(buddy.get("NAME")), sqlLiteral(Utilities.getBuddyName(buddy.get("NAME").toString())));
                    dict = excuteQuerry( sql);

                    String user_id = null;

                    if (dict.size() == 0){
                        buddy.put("USERTYPE","4");
                        insertIntoTable("USERINFO", buddy);
                        ContentValues _dict = excuteQuerry( "SELECT MAX(USERID) MAX_USERID FROM USERINFO");
                        user_id = _dict.getAsString("MAX_USERID");
                    }else {
                        user_id = dict.getAsString("USERID");
                    }

                    if (user_id != null && intValue(user_id) > 0) {
                        ContentValues buddyParam = new ContentValues();
                        buddyParam.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        buddyParam.put("BUDDYID", user_id);
                        insertIntoTable("BUDDIES", buddyParam);
                    }
                }

                if ((LOCATIONS.keySet().size() != 0) && (intValue(LOCATIONS.getAsString("LOCID")) != -1))
                    insertIntoTable("LOCATIONS",LOCATIONS);

                ContentValues DIVE_CYLINDER = new ContentValues();
                for (int tank = 0; tank < CYLINDER_SOURCES_ARRAY.size(); tank++) {
                    ContentValues cylinderSource = CYLINDER_SOURCES_ARRAY.get(tank);
                    String DESCRIPTION = cylinderSource.getAsString("DESCRIPTION");

                    ArrayList<String> replaceStrArr = new ArrayList<>(Arrays.asList("\'"));
                    DESCRIPTION = removeArrayString(replaceStrArr, DESCRIPTION);

                    float SIZE = cylinderSource.getAsFloat("SIZE");
                    float WORKINGPSI = cylinderSource.getAsFloat("WORKINGPSI");
                    int cylUnit = intValue(cylinderSource.getAsString("UNITS"));

                    if (!(DESCRIPTION.equals("---") && (DESCRIPTION.isEmpty() || (SIZE == 0) || (WORKINGPSI == 0))))
                    {
                        String sql = String.format("SELECT * FROM CYLINDER_SOURCES WHERE DESCRIPTION=%s AND SIZE=%s AND WORKINGPSI=%s", sqlLiteral(DESCRIPTION), String.valueOf(SIZE).replace(',','.'), String.valueOf(WORKINGPSI).replace(',','.'));

                        ContentValues value = excuteQuerry(sql);
                        int cylinder_id;
                        if (value.size() > 0)
                        {
                            cylinder_id = intValue(value.getAsString("ID"));
                        }
                        else
                        {
                            cylinderSource.put("UNITS", String.format("%d",cylUnit));
                            insertIntoTable("cylinder_sources", cylinderSource);
                            cylinder_id = 0;
                            ContentValues value1 = excuteQuerry("SELECT MAX(ID) AS MAX_ID FROM CYLINDER_SOURCES");
                            if (value1.size() > 0)
                                cylinder_id = intValue(value1.getAsString("MAX_ID"));
                        }

                        DIVE_CYLINDER.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        String CYL = "CYL".concat(String.format("%d",tank + 1));
                        DIVE_CYLINDER.put(CYL, String.format("%d",cylinder_id));
                    }
                }

                if (DIVE_CYLINDER.keySet().size() > 0) {
                    insertIntoTable("dive_cylinders", DIVE_CYLINDER);
                }
            }
            importFromOthersManufacture = false;
        }

        clearAll();

        return false;
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    protected int intValue(String string) {
        int v1 = 0;
        if (string == null || TextUtils.isEmpty(string.trim())) return 0;
        try {
            String valueNoComma = string.replace(",", ".");
            v1 = (int) Double.parseDouble(valueNoComma);
        } catch (NumberFormatException e) {
            Log.d("huandt", "Exception intValue:" + string);
        }
        return v1;
    }

    protected double doubleValue(String string) {
        double v1 = 0;
        if (!TextUtils.isEmpty(string.trim())) {
            try {
                String valueNoComma = string.replace(",", ".");
                v1 = Double.parseDouble(valueNoComma);

            } catch (NumberFormatException e) {
                Log.d("huandt", "Exception doubleValue:" + string);
            }
        }
        return v1;
    }

    protected float floatValue(String string) {
        float v1 = 0;
        if (!TextUtils.isEmpty(string.trim())) {
            try {
                String valueNoComma = string.replace(",", ".").replace("BAR", "").replace("L", "").replace("PSI", "");
                v1 = Float.parseFloat(valueNoComma);
            } catch (NumberFormatException e) {
                Log.d("huandt", "Exception floatvalue:" + string);
            }
        }
        return v1;
    }

    protected String getValueNo1(ArrayList<String> arr) {
        String out = "";
        if (arr.size() > 1)
            out = arr.get(1);
        return out;
    }
}
