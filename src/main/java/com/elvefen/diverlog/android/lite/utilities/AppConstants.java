/*
 * Holds shared fixed values for the dive log app (labels, unit and search-type codes, character
 * escape pairs, sync and firmware URLs, integer device constants) plus static helpers for storage
 * paths, device identity and file I/O. The download, upload and update paths are all built from
 * pathSyncDive, so they sit under one external-storage folder. readFirmwareUpdate turns a file
 * into one int per byte, and write2SDFromInput copies a stream into a new file. No method keeps
 * state between calls, but the static String and int fields are not final, so any code may
 * reassign them.
 */
package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class AppConstants {
    public static String APP_NAME = "DiverLog";

    public static int DATATYPE_MANUAL = 4;

    public static String NO_DECOMPRESSION = "No Decompression";
    public static String DECOMPRESSION = "Decompression";
    public static String FREE = "Free";
    public static String AIR = "Air";
    public static String NITROX = "Nitrox";

    public static int IMPERIAL = 0;
    public static double MAX_PRESSURE_IMPERIAL_ = 3000.0;
    public static double MAX_PRESSURE_IMPERIAL = 5000.0;
    public static int METRIC = 1;
    public static double MAX_PRESSURE_METRIC = 344.75;

    /**
     * Search type codes run from 1 to 5, one per category, and none of them uses 0.
     */
    public static int SearchTypeLocation = 1;
    public static int SearchTypeDiveSite = 2;
    public static int SearchTypeDiveType = 3;
    public static int SearchTypeBuddies = 4;
    public static int SearchTypeEquipment = 5;

    public static String DEVICE_TYPE = "1";
    public static String APP_ID = "YOUR_APP_ID";

    public static String CHECKREG = "1";
    public static String COMPAREDATE = "1900-12-31";
    public static String FOLDER = "ALL";

    /**
     * Each character here has a partner *_CONVERTED token below with the same prefix;
     * SPACE_CHARACTER is the only one without a converted partner.
     */
    public static String GT_CHARACTER = ">";
    public static String LT_CHARACTER = "<";
    public static String AMP_CHARACTER = "&";
    public static String ENTER_CHARACTER = "\n";
    public static String QUOT_CHARACTER = "\"";
    public static String APOS_CHARACTER = "'";
    public static String COMMA_CHARACTER = ",";
    public static String EQUAL_CHARACTER = "=";
    public static String SPACE_CHARACTER = "¶";

    //escaped forms of the characters above
    public static String GT_CHARACTER_CONVERTED = "(U003E)";
    public static String LT_CHARACTER_CONVERTED = "(U003C)";
    public static String AMP_CHARACTER_CONVERTED = "(U0026)";
    public static String ENTER_CHARACTER_CONVERTED = "↲";
    public static String QUOT_CHARACTER_CONVERTED = "(U0022)";
    public static String APOS_CHARACTER_CONVERTED = "(U0027)";
    public static String COMMA_CHARACTER_CONVERTED = "#44;";
    public static String EQUAL_CHARACTER_CONVERTED = "#61;";

    public static String OCEANIC_MANUFATURER = "OCEANIC";
    public static String AERIS_MANUFATURER = "AERIS";
    public static String HOLLIS_MANUFATURER = "HOLLIS";
    public static String TUSA_MANUFATURER = "TUSA";
    public static String BISM_MANUFATURER = "BISM";
    public static String GENESIS_MANUFATURER = "GENESIS";
    public static String SHERWOOD_MANUFATURER = "SHERWOOD";
    public static String BEUCHAT_MANUFATURER = "BEUCHAT";
    public static String AQUALUNG_MANUFATURER = "AQUALUNG";



    public static String DOMAIN_DIVECLOUD = "http://sync.example/";
    /**
     * These URLs are concatenated once, when the class initializes, so reassigning
     * DOMAIN_DIVECLOUD later leaves them on the old domain. urlGetFileList and urlDownloadDive
     * name the same script and differ only by the trailing "?" that lets callers append a query
     * string.
     */
    public static String urlLogin = DOMAIN_DIVECLOUD.concat("init.py?");
    public static String urlCheckExpired = DOMAIN_DIVECLOUD.concat("checkReg.py?");
    public static String urlGetFileList = DOMAIN_DIVECLOUD.concat("fileList.py");
    public static String urlDownloadDive = DOMAIN_DIVECLOUD.concat("fileList.py?");
    public static String urlUploadDive = DOMAIN_DIVECLOUD.concat("upload.py?");
    public static String urlDeleteDive = DOMAIN_DIVECLOUD.concat("delete.py?");
    public static String urlDownloadDiveCloud = DOMAIN_DIVECLOUD.concat("download.py");
    public static String urlUploadDiveCloud = DOMAIN_DIVECLOUD.concat("upload.py");

    /**
     * These are String.format templates: urlDownloadFirmwareUpdate takes one %s argument and every
     * other URL here takes two.
     */
    public static String urlCheckUpdateFirmware = "http://www.updates.example/firmware/%s_%s_Released.ini";
    public static String urlCheckUpdateFirmwareReadme = "http://www.updates.example/firmware/%s_%s_Released.Readme";
    public static String urlDownloadFirmwareUpdate = "http://www.updates.example/download2.php?f=%s";
    public static String urlFuUpdate = "http://www.updates.example/fu_update.php?code=%s&email=%s";
    public static String urlGetFuLog = "http://www.updates.example/getfulog.php?f=%s_%s.log";

    /**
     * Unlike the fields above, these ints are final and initialized with constants, so Java treats
     * them as compile-time constants that can serve as switch case labels.
     */
    public static final int C_OC1 = 0x1A7A;
    public static final int C_OF10 = 0x0000;
    public static final int C_ATOM20 = 0x1A6E;
    public static final int C_ATOM30 = 0x1ADC;
    public static final int C_PROPLUS2_REV3 = 0x1AD4;
    public static final int C_VEO20 = 0x1A85;
    public static final int C_VEO30 = 0x1A86;
    public static final int C_WISDOM3 = 0x1A7C;
    public static final int C_WISDOM3B = 0x1AE8;
    public static final int C_INSIGHT2 = 0x1A7F;
    public static final int C_OCS = 0x1AE0;
    public static final int C_REACTPRO2 = 0x1A80;
    public static final int C_AMPHOS = 0x1AEF;
    public static final int C_AMPHOSAIR = 0x1AF0;
    public static final int C_ELEMENT2 = 0x1A83;
    public static final int C_ELITET3 = 0x1A1F;
    public static final int C_VT3 = 0x1A1E;
    public static final int C_EPIC = 0x1A1D;
    public static final int C_VT4 = 0x1AD7;
    public static final int C_F10 = 0x1A79;
    public static final int C_GRANDE = 0x1AEE;
    public static final int C_A300 = 0x1AEA;
    public static final int C_A300AI = 0x1AE7;
    public static final int C_A300CS = 0x1B40;
    public static final int C_A300XT = 0x1AEB;
    public static final int C_DUO = 0x1A7B;
    public static final int C_VOYAGER_2G = 0x1ADB;
    public static final int C_GEO20 = 0x1AD6;
    public static final int C_VT4_1 = 0x1AE2;
    public static final int C_MUNDIAL = 0x1AD8;
    public static final int C_OCi = 0x1B3F;
    public static final int C_COMPUMASK = 0x1A74;
    public static final int C_GEO = 0x1A70;
    public static final int C_HUD = 0x1A73;
    public static final int C_MANTA = 0x1A71;

    public static final int C_VTX = 0x1B4B;

    public static final int C_i750T = 0x1B4E;
    public static final int C_i450T = 0x1B99;
    public static final int C_i550T = 0x1B9A;

    public static final int C_SAGE = 0x1B9F;
    public static final int C_I300C = 0x1BA0;
    public static final int C_I300 = 0x1B4D;
    public static final int C_PPX = 0x1B46;
    public static final int C_F10_OCEANIC = 0x1B47;
    public static final int C_F11_OCEANIC = 0x1B48;
    public static final int C_F11 = 0x1B3D;
    public static final int C_PROPLUS3 = 0x1B3C;

    public static final int C_ZEN = 0x1AD1;
    public static final int C_ZENAIR = 0x1AD2;
    public static final int C_ATMOS_AI = 0x1AD3;

    public static String pathSyncDive() {
        // Every other sync path is built from this one by appending a subfolder, so changing it
        // moves all of them; the folder itself is not created here.
        String pathFolder = Environment.getExternalStorageDirectory() + "/eDiverLog/";

        return pathFolder;
    }

    public static String pathDownloadDive() {
        return pathSyncDive() + "/Download/";
    }

    public static String pathUploadloadDive() {
        return pathSyncDive() + "/Upload/";
    }

    public static String pathUpateFirmware() {
        return pathSyncDive() + "/Update/";
    }


    public static String pathSaveImageDive() {
        // The same path string is returned whether or not mkdirs succeeds below, and it ends with
        // a slash, so callers append only a file name.
        String pathCopyIm = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/eDiverLog/";
        if (!(new File(pathCopyIm).exists())) {
            File dirPicture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getPath());

            if (!dirPicture.exists()) {
                dirPicture.mkdirs();
            }
            File dirPictureElog = new File(dirPicture.getPath().concat("/eDiverLog/"));
            if (!dirPictureElog.exists()) {
                dirPictureElog.mkdirs();
            }

        }
        return pathCopyIm;
    }


    public static String getDeviceIMEI(Context mContext) {
        String myAndroidDeviceId = null;
        TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // The telephony device id is tried first; if it is null, or the call throws (getDeviceId
        // throws SecurityException without the phone-state permission), the Settings.Secure
        // ANDROID_ID is used instead.
        try {
            if (mTelephony.getDeviceId() != null) {
                myAndroidDeviceId = mTelephony.getDeviceId();
            } else {
                myAndroidDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e){
            myAndroidDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return myAndroidDeviceId.trim();
    }

    public static int[] readFirmwareUpdate(File file) {
        int[] bytes;
        // Each byte is stored as its decimal string and parsed back afterwards;
        // FileInputStream.read returns 0 to 255, so a file holding bytes 0x01 and 0xFF yields {1,
        // 255} and never a negative value.
        ArrayList<String> result = new ArrayList<String>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            int i = -1;
            while ((i = fis.read()) != -1) {
                result.add(String.valueOf(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure discards what was already read, so the caller gets an empty array,
            // the same result as an empty file, rather than a partial one.
            result.clear();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bytes = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            bytes[i] = Integer.parseInt(result.get(i));
        }

        return bytes;
    }

    public static File write2SDFromInput(String pathFile, String fileName, InputStream input) {
        OutputStream output = null;
        File fileTemp = null;
        try {
            // The name is joined to pathFile with a separator, and the folder must already exist,
            // otherwise createNewFile throws and the method returns null. If the file already
            // exists, createNewFile leaves it in place and FileOutputStream then truncates it.
            fileTemp = new File(pathFile.concat(File.separator).concat(fileName));
            fileTemp.createNewFile();
            output = new FileOutputStream(fileTemp);
            // The stream is copied in 2 KB chunks until read returns -1; input is never closed
            // here, so the caller keeps ownership of it and must close it.
            byte[] buffer = new byte[2 * 1024];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly written file is deleted and null is returned, so a
            // non-null result means the whole stream was copied and flushed.
            if (fileTemp != null) {
                fileTemp.delete();
            }
            fileTemp = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return fileTemp;
    }
}
