package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.ByteUtils;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen that reads, writes, backs up and updates the firmware of dive computers over
 * Bluetooth LE. Each notification from the computer is handled according to ACTION_DC, so the
 * state must be set before a command is sent.
 */
public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnClickDcSettingsListener, DialogSettingLanguage.OnChangeLanguageListener {

    /**
     * These static fields are shared by every instance of the screen and keep their values between
     * connections.
     */
    public static int mModelId = 0;
    public static int LastEEPage_ = 0;
    public static int MAXEE_ = 0;
    private static boolean checkHandleShakeOK = false;
    private static boolean checkReadHeaderOK = false;
    private static int tryReconnect = 0;
    /**
     * Set once the header watchdog has been re-armed for an incomplete page, and cleared only when
     * moving on to the next computer.
     */
    private static boolean isRuning = false;
    public static String DCSERIALNO = new String();
    private static boolean checkConnect = false;
    private int CodeOfProduct;
    private int EA;
    private int EAProfile;
    private byte FrameNumber;
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;
    private boolean IsBackup;
    private boolean IsRestoreProfile;
    private int LCDCodeRev;
    private int LCDRev;
    private String PPSbuffer;
    private String ProductRev;
    private int Profile_BLOCKS;
    private int SA;
    private int SAProfile;
    private int SerialNo;
    private ArrayList<ArrayList<String>> arrWritePDCSetting;
    private int balance;
    /**
     * Page or block cursor. It means a page number while backing up and an index into the decoded
     * blocks while uploading.
     */
    private int count;
    private DialogLoading dialogLoading;
    private File folderUpdateFirmwate;
    private Fragment fragment;
    private boolean isDoneExcBackup;
    private boolean isDoneExcCmdRestore;
    private ArrayList<String> mDataPage4;
    private ArrayList<BluetoothDevice> mListDc;
    private ArrayList<DeviceName> mListDcName;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private reTryExcBackup mReTryExcBackup;
    private MyReadHeaderTimer mReadHeaderTimer;
    private MyResetBluetooth mResetBluetooth;
    private MyResetDeviceTimer mResetDeviceTimer;
    private resetTimer mResetTimer;
    private boolean mSyncNotificationSetting;
    private MyHandshakeTimer mTimer;
    private MyTimerWaitingPPX mTimerWaitingPPX;
    private MyWaitingSleep mWaitingSleep;
    private String minRevInitFile;
    private String msgUpdateFirmware;
    private String pathBackupProfile;
    private SerialParser readSetting;
    /**
     * Backup sub-step: 0 reads page 0, 1 reads page 4, 2, 3 and 4 read 1, 8 and 16 pages at a
     * time, and -1 means finished. Models 6975 and 7065 use 1111.
     */
    private int stepUpdate;
    private int pages;
    private int pagesEnd;
    private int StartWritePage;
    /**
     * Routes notifications: 1 handshake, 2 header pages, 4 sleep, 6 page write, 7 write check, 8
     * sleep before the next computer, 9 date and time, 11 backup read, 21, 31 and 32 firmware
     * blocks, 27 and 33 restore blocks, 24 and 25 checksum transfer, 26 page 4 restore, 30 ST
     * start. Any other value is ignored.
     */
    private int ACTION_DC;
    private ArrayList<String> byteDataHeader;
    private ArrayList<String> byteDataInfo;
    /**
     * Decimal values of the reply frame being collected. A frame counts as open only when its
     * first value is "90".
     */
    private List<String> peekBytes;
    private String firmWareRev;
    private int typeSetting;
    private int dcCurrent;
    private boolean isResetRunning;
    private int countRetryExc;
    private boolean isSleepOK;
    /**
     * Index of the settings page being written and checked, also sent as the page number in the
     * write command.
     */
    private int pageWriteData;
    private int countWritePDCSetting;
    private int countWritePDCSetting2;
    private boolean lastPacketWasBinary;
    private boolean isSetSystemClock;
    private int LCDLastREV;
    boolean isFirst;
    private boolean IsA43;
    private boolean IsHex;
    private boolean isGetBackupProfile;
    private boolean isSendXFERDone;
    private int tempCount;
    private long CS16bits;
    private long LCD_CS16Bits;
    private int LCD_BLOCKS;
    private int CodeMemorySize;
    /**
     * Counts checksum-transfer resends, with a limit of 10.
     */
    private int sendEpsonPpxRetry;
    private ArrayList<ArrayList<String>> dataDecoded;
    private ArrayList<ArrayList<String>> dataDecodedIsST;
    private ArrayList<String> arrayDict;
    private ArrayList<ArrayList<String>> ProfileArr;

    // Handles the dive computer's notifications according to the current ACTION_DC step
    private class GattCallback extends BluetoothGattCallback {
        /**
         * The last handshake chunk that did not complete the frame.
         */
        private byte[] byte_s;

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            byte[] value = characteristic.getValue();
            byte[] bytes = ByteUtils.subbytes(value, 4);
            String input_ = "", input = "";
            switch (ACTION_DC) {
                case 1: // handshake
                    input_ = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");

                    try {
                        // Each chunk is added to the buffer only if it starts with "90" or a frame
                        // starting with "90" is already open. When the buffer is empty, get(0)
                        // throws and the catch drops the chunk, so stray chunks never start a
                        // frame.
                        if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                            peekBytes.addAll(new ArrayList<>(Arrays.asList(input_.split(","))));
                        }
                    } catch (Exception ignore) {
                    }

                    // The handshake completes only when the buffered count exactly equals one of
                    // the accepted lengths and the frame starts with "90". A frame that grows past
                    // every accepted length does not complete here.
                    if (bytes != null && ((peekBytes.size() == SerialProcess.HANDSHAKE_DATA || peekBytes.size() == SerialProcess.HANDSHAKE_DATA_PPX ||
                            peekBytes.size() == 20 || peekBytes.size() == 22 || peekBytes.size() == 24)
                            && peekBytes.get(0).equals("90"))) {
                        checkHandleShakeOK = true;
                        mTimer.cancel();

                        String LCD_String;
                        byte[] nbyte = null;

                        try {
                            // The revision text is built from the kept earlier chunk followed by
                            // the current one. firmWareRev is its second space-separated token
                            // with apostrophes removed. If the split has fewer than two tokens,
                            // the catch retries with the current chunk alone.
                            if (byte_s != null && byte_s.length > 0) {
                                nbyte = new byte[byte_s.length + bytes.length];
                                System.arraycopy(byte_s, 0, nbyte, 0, byte_s.length);
                                System.arraycopy(bytes, 0, nbyte, byte_s.length,
                                        bytes.length);
                                LCD_String = new String(nbyte);
                                firmWareRev = LCD_String.split(" ")[1].replace("'",
                                        "");
                            } else {
                                LCD_String = new String(bytes);

                                firmWareRev = LCD_String.split(" ")[1].replace("'",
                                        "");
                            }
                        } catch (Exception ignore) {
                            LCD_String = new String(bytes);

                            firmWareRev = LCD_String.split(" ")[1].replace("'",
                                    "");
                        }

                        System.out.println("LCDREV STRING: " + new String(nbyte));

                        if (mModelId == 6982) {
                            // LCDRev is the two characters at index 2 and 3 of the third
                            // space-separated token, parsed by intValue. That token needs at least
                            // four characters.
                            LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

                        }

                        // The state and buffers are set before the first page read is sent, so its
                        // reply is handled as a header page and not as handshake data.
                        ACTION_DC = 2;
                        byteDataHeader = new ArrayList<>();
                        pages = 0;
                        peekBytes = new ArrayList<>();
                        // typeSetting 1 (read) and 2 (write) both start by reading the settings
                        // pages from page 0. Value 3 takes the backup, firmware and restore path
                        // below.
                        if (typeSetting != 3) {
                            checkReadHeaderOK = false;
                            tryReconnect = 0;
                            // Clearing checkReadHeaderOK and starting this timer arms a watchdog
                            // for the requested page. The page handler sets the flag and cancels
                            // the timer once a checked page arrives.
                            mReadHeaderTimer.start();

                            new pdcReadFromPages()
                                    .execute(pages);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (typeSetting == 1) {
                                        dialogLoading.setTitle(String.format(
                                                getResources().getString(R.string.reading_settings),
                                                mListDcName.get(dcCurrent).getAliasName()));
                                    } else if (typeSetting == 2) {
                                        dialogLoading.setTitle(String.format(
                                                getResources().getString(R.string.msg_write_ok_),
                                                mListDcName.get(dcCurrent).getAliasName()));
                                    }
                                }
                            });
                        } else if (IsA43 && mModelId != 6982) {
                            if (!IsRestoreProfile) {
                                determinePDC(new String(nbyte));

                                isFirst = false;

                                Utilities.allowUpdateFirmware(firmWareRev, minRevInitFile);
                                IsBackup = true;

                                isFirst = true;
                                stepUpdate = 0;
                                // stepUpdate 0 with state 11 routes the reply to the first read,
                                // page 0, into the backup reader.
                                ACTION_DC = 11;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        // CountDownTimer is created on the UI thread because it
                                        // posts through a Handler that needs a thread with a
                                        // Looper.
                                        mReTryExcBackup = new reTryExcBackup(3000,
                                                1000);
                                    }
                                });
                                byteDataHeader = new ArrayList<>();
                                pages = 0;
                                peekBytes = new ArrayList<>();
                                count = 0;
                                tempCount = 0;
                                isFirst = false;
                                arrayDict.clear();
                                new pdcReadFromPages()
                                        .execute(count);

                                checkReadHeaderOK = false;
                                tryReconnect = 0;
                                mReadHeaderTimer.start();
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                ((FrgMainDiveDC_Tablet) fragment).setData(firmWareRev,
                                                        DCSERIALNO);
                                            }

                                            // Load Settings
                                            readSetting = new SerialParser(
                                                    FrgSettings_Tablet.this, mModelId);
                                            readSetting.doExecuteSerialnumber(mModelId,
                                                    DCSERIALNO,
                                                    firmWareRev, 0);

                                        } catch (Exception ignore) {

                                        }
                                    }
                                });
                                // With a restore pending after a firmware upload, the handshake
                                // goes straight to restoring the backed-up profile.
                                IsRestoreProfile = true;
                                onRestoreProfile();
                            }

                        } else {

                            // LCDRev is taken from characters 2 and 3 of the third token. Values
                            // from 0 to 99 continue the update path, and anything else ends the
                            // session as already up to date.
                            LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

                            if (LCDRev >= 0 && LCDRev <= 99) {
                                if (IsA43) {
                                    // ISUpdateFirmwareA43_ForST is set once the main firmware
                                    // blocks have been sent, so this handshake is the reconnect
                                    // after that upload. Without it, the main firmware upload
                                    // starts.
                                    if (ISUpdateFirmwareA43_ForST) {
                                        // With no hex part to send, the update is finished. The
                                        // sleep command goes out with state 4 so that its
                                        // acknowledgement closes the connection.
                                        if (!IsHex) {
                                            System.out.println("FINISH RESTORE DATA BACKUP");
                                            mTimer.cancel();
                                            peekBytes.clear();
                                            ACTION_DC = 4;
                                            PDCWriteSleepDevice();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The parent of the update folder is removed, not
                                                    // just the folder itself.
                                                    Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));

                                                    IsRestoreProfile = false;
                                                    isGetBackupProfile = false;

                                                    // Load Profile
                                                    try {
                                                        if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                            ((FrgMainDiveDC_Tablet) fragment).setData(
                                                                    String.format("%s.%02d",
                                                                            firmWareRev,
                                                                            LCDRev),
                                                                    DCSERIALNO);
                                                        }

                                                        // Load Settings
                                                        readSetting = new SerialParser(
                                                                FrgSettings_Tablet.this,
                                                                mModelId);
                                                        readSetting.doExecuteSerialnumber(
                                                                mModelId,
                                                                DCSERIALNO,
                                                                firmWareRev, LCDRev);
                                                    } catch (Exception ignore) {
                                                    }

                                                    showDialogSubmit();
                                                }
                                            });
                                            reloadDataAfterCompleted();
                                        } else if (LCDRev < LCDCodeRev) {
                                            IsA43 = false;
                                            msgUpdateFirmware = getResources().getString(
                                                    R.string.title_updating_firmware_part_2);
                                            UploadCodeST_Hex();
                                        } else {
                                            System.out.println("FINISH RESTORE DATA BACKUP");
                                            mTimer.cancel();
                                            peekBytes.clear();
                                            ACTION_DC = 4;
                                            PDCWriteSleepDevice();
                                            Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));

                                            IsRestoreProfile = false;
                                            isGetBackupProfile = false;

                                            // After a hex upload the submit dialog is shown;
                                            // otherwise the user is told the firmware is already
                                            // the latest.
                                            if (ISUpdateFirmwareHex_ForST) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Load Profile
                                                        try {
                                                            if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                                ((FrgMainDiveDC_Tablet) fragment).setData(
                                                                        String.format("%s.%02d",
                                                                                firmWareRev,
                                                                                LCDRev),
                                                                        DCSERIALNO);
                                                            }

                                                            // Load Settings
                                                            readSetting = new SerialParser(
                                                                    FrgSettings_Tablet.this,
                                                                    mModelId);
                                                            readSetting.doExecuteSerialnumber(
                                                                    mModelId,
                                                                    DCSERIALNO,
                                                                    firmWareRev, LCDRev);
                                                        } catch (Exception ignore) {
                                                        }

                                                        showDialogSubmit();
                                                    }
                                                });

                                            } else {

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Load Profile
                                                        try {
                                                            if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                                ((FrgMainDiveDC_Tablet) fragment).setData(
                                                                        String.format("%s.%02d",
                                                                                firmWareRev,
                                                                                LCDRev),
                                                                        DCSERIALNO);
                                                            }

                                                            // Load Settings
                                                            readSetting = new SerialParser(
                                                                    FrgSettings_Tablet.this,
                                                                    mModelId);
                                                            readSetting.doExecuteSerialnumber(
                                                                    mModelId,
                                                                    DCSERIALNO,
                                                                    firmWareRev, LCDRev);
                                                        } catch (Exception ignore) {
                                                        }
                                                        showAlerDialogOK(
                                                                getResources().getString(
                                                                        R.string.title_update_firmware),
                                                                getResources()
                                                                        .getString(
                                                                                R.string.msg_firmware_last_version));
                                                    }
                                                });
                                            }
                                            reloadDataAfterCompleted();
                                        }
                                    } else {
                                        UploadCode();
                                    }
                                } else if (IsHex) {

                                    // The hex part is sent only when the computer's LCD revision
                                    // is below the one in the update files.
                                    if (LCDRev < LCDCodeRev) {
                                        UploadCodeST_Hex();
                                    } else {
                                        dialogLoading.cancel();
                                        System.out.println("FINISH RESTORE DATA BACKUP");
                                        mTimer.cancel();
                                        peekBytes.clear();
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();
                                        Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));

                                        IsRestoreProfile = false;
                                        isGetBackupProfile = false;

                                        if (ISUpdateFirmwareHex_ForST) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Load Profile
                                                    try {
                                                        if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                            ((FrgMainDiveDC_Tablet) fragment).setData(
                                                                    String.format("%s.%02d",
                                                                            firmWareRev,
                                                                            LCDRev),
                                                                    DCSERIALNO);
                                                        }

                                                        // Load Settings
                                                        readSetting = new SerialParser(FrgSettings_Tablet.this,
                                                                mModelId);
                                                        readSetting.doExecuteSerialnumber(mModelId, DCSERIALNO,
                                                                firmWareRev, LCDRev);
                                                    } catch (Exception ignore) {
                                                    }
                                                    showDialogSubmit();
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Load Profile
                                                    try {
                                                        if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                            ((FrgMainDiveDC_Tablet) fragment).setData(
                                                                    String.format("%s.%02d",
                                                                            firmWareRev,
                                                                            LCDRev),
                                                                    DCSERIALNO);
                                                        }

                                                        // Load Settings
                                                        readSetting = new SerialParser(FrgSettings_Tablet.this,
                                                                mModelId);
                                                        readSetting.doExecuteSerialnumber(mModelId, DCSERIALNO,
                                                                firmWareRev, LCDRev);
                                                    } catch (Exception ignore) {
                                                    }
                                                    showAlerDialogOK(
                                                            getResources().getString(
                                                                    R.string.title_update_firmware),
                                                            getResources().getString(
                                                                    R.string.msg_firmware_last_version));
                                                }
                                            });
                                        }

                                        reloadDataAfterCompleted();
                                    }
                                }
                            } else {

                                mTimer.cancel();
                                peekBytes.clear();
                                ACTION_DC = 4;
                                PDCWriteSleepDevice();
                                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));

                                IsRestoreProfile = false;
                                isGetBackupProfile = false;

                                reloadDataAfterCompleted();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAlerDialogOK(
                                                getResources().getString(
                                                        R.string.title_update_firmware),
                                                getResources().getString(
                                                        R.string.msg_firmware_last_version));
                                    }
                                });
                            }
                        }

                        break;
                    } else {
                        // A chunk that does not complete the handshake is kept so that it can be
                        // joined in front of the completing chunk when the revision text is read.
                        byte_s = new byte[bytes.length];
                        System.arraycopy(bytes, 0, byte_s, 0, bytes.length);
                        break;
                    }
                case 2: // read header pages
                    if (bytes != null) {
                        input = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");

                        try {
                            if (input.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                                peekBytes.addAll(new ArrayList<>(Arrays.asList(input.split(","))));
                            }
                        } catch (Exception ignore) {
                        }

                        // A header page is complete at exactly HEADER_DATA values starting with
                        // "90".
                        if (bytes != null && (peekBytes.size() == SerialProcess.HEADER_DATA && peekBytes.get(0).equals("90"))) {

                            int checkSumOK = SerialProcess.checkSumBlock1Page(peekBytes);
                            // -1 means the page checksum failed. The page is then not stored and
                            // the header watchdog keeps running.
                            if (checkSumOK != -1) {
                                checkReadHeaderOK = true;
                                tryReconnect = 0;
                                mReadHeaderTimer.cancel();
                                // List.toString separates values with ", ". For example, "[90, 12,
                                // 34]" becomes "12, 34" once the brackets, the first "90," and the
                                // surrounding spaces are removed.
                                String input_header = peekBytes
                                        .toString()
                                        .replace("[", "")
                                        .replace("]", "");

                                byteDataHeader
                                        .add(input_header.replaceFirst("90,", "").trim());

                                // Pages are read from 0 to pagesEnd inclusive. For example,
                                // pagesEnd 3 reads four pages.
                                if (pages < pagesEnd) {
                                    peekBytes = new ArrayList<String>();
                                    pages = pages + 1;

                                    new pdcReadFromPages()
                                            .execute(pages);

                                    checkReadHeaderOK = false;
                                    tryReconnect = 0;
                                    mReadHeaderTimer.start();
                                } else {
                                    checkReadHeaderOK = true;
                                    tryReconnect = 0;
                                    mReadHeaderTimer.cancel();

                                    readSetting = new SerialParser(FrgSettings_Tablet.this, mModelId);
                                    readSetting.readSettingsFromModel(mModelId,
                                            firmWareRev, LCDRev, byteDataHeader);

                                    if (typeSetting == 1) {
                                        dialogLoading.cancel();
                                        mTimer.cancel();

                                        // The serial number shown and used for writing comes from
                                        // the MODELSERNO field of the settings just read.
                                        DCSERIALNO = readSetting.getDcSetting()
                                                .get("MODELSERNO");
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                showAlerDialogOK(
                                                        getResources().getString(
                                                                R.string.title_read_ok),
                                                        getResources().getString(
                                                                R.string.msg_read_ok));

                                                SerialParser.createDataSetting(readSetting.getDcSetting(),
                                                        getApplicationContext());

                                                if (fragment instanceof FrgMainDiveDC_Tablet) {
                                                    String fwRev = readSetting.getDcSetting()
                                                            .get("FIRMWAREREV").replace("'", "");

                                                    // For model 6982, RESERVED2 is appended to the
                                                    // revision as two digits: "R" with RESERVED2 7 shows
                                                    // "R.07". It is also kept as LCDLastREV.
                                                    if (mModelId == 6982) {
                                                        fwRev = fwRev.concat(".").concat(String.format("%02d", Integer.parseInt(readSetting.getDcSetting()
                                                                .get("RESERVED2").trim())));

                                                        LCDLastREV = Integer.parseInt(readSetting.getDcSetting()
                                                                .get("RESERVED2").trim());
                                                    }

                                                    ((FrgMainDiveDC_Tablet) fragment).setData(
                                                            fwRev,
                                                            DCSERIALNO);

                                                }
                                            }
                                        });
                                        // State 4 is set before the sleep command goes out, so its
                                        // acknowledgement disconnects the computer.
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();
                                        mResetBluetooth.start();

                                    } else if (typeSetting == 2) {
                                        HashMap<String, String> DCSETTINGS_CLONE = SerialParser.getDataToWrite(
                                                DataPreferences.getTimeSetting(getApplicationContext()),
                                                DataPreferences.getAlarmSetting(getApplicationContext()),
                                                DataPreferences.getUtilitiesSetting(getApplicationContext()),
                                                DataPreferences.getPreviewSetting(getApplicationContext()),
                                                DataPreferences.getMyInfoSetting(getApplicationContext()));

                                        // When SYSTEMCLOCK is "1", the date and time are written
                                        // after the last settings page has been checked.
                                        if (DCSETTINGS_CLONE.get("SYSTEMCLOCK").equals("1"))
                                            isSetSystemClock = true;
                                        else
                                            isSetSystemClock = false;

                                        // The first writer argument is false when only one
                                        // computer is listed or the selected entry's real name
                                        // contains the connected serial number, and true
                                        // otherwise. The writer is chosen by model id, and every
                                        // unlisted id uses the AERIS writer.
                                        if ((mListDcName.size() == 1) || mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO)) {
                                            if (mModelId == 6982) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == 7071) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == 7072) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            }
                                        } else {
                                            if (mModelId == 6982) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == 7071) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == 7072) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            }

                                        }

                                        ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                                        ArrayList<String> data = writeDataArray.get(pageWriteData);

                                        // A write command is "B2", then the page number as a high
                                        // byte and a low byte, then the page data. For example,
                                        // page 300 sends bytes 1 and 44 for the page.
                                        String cmd = new String("B2");
                                        cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)));
                                        cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                        cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data));

                                        // State 6 is set before the write, so the device's answer
                                        // goes to the write handler.
                                        ACTION_DC = 6;
                                        writePPSdata(cmd);
                                    }
                                }
                            }
                            break;
                        } else {
                            // isRuning makes sure the watchdog is re-armed only once for an
                            // incomplete header. It is cleared only when the code moves on to the
                            // next computer.
                            if (!isRuning) {
                                isRuning = true;
                                checkReadHeaderOK = false;
                                tryReconnect = 0;
                                mReadHeaderTimer.start();
                            }
                        }
                    }
                    break;

                case 4: // put device to sleep
                    System.out.println("SLEEP DEVICE");
                    String input_rs = SerialProcess.byteArrayToDecimalString(bytes);

                    // Once the sleep command is acknowledged, the link is closed and the framing
                    // fields are reset, so the next connection starts at frame 0 with an empty
                    // buffer. If this throws, the sleep command is sent again.
                    if (input_rs.replaceFirst(",", "").startsWith("90")) {
                        disconnect();
                        closeDevice();
                        try {
                            PPSbuffer = "";
                            FrameNumber = 0x00;
                            mSyncNotificationSetting = true;
                            lastPacketWasBinary = false;
                            mResetBluetooth.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            PDCWriteSleepDevice();
                        }
                    }

                    break;
                case 11: // read pages for the profile backup
                    if (bytes != null) {
                        String input_header = SerialProcess
                                .byteArrayToDecimalString(bytes).replaceFirst(",",
                                        "");

                        try {
                            if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                                peekBytes.addAll(new ArrayList<>(Arrays
                                        .asList(input_header.split(","))));
                            }
                        } catch (Exception ignore) {
                        }

                        if (bytes != null) {

                            // isFirst restarts the backup from page 0 with the counters and page
                            // store cleared.
                            if (isFirst) {
                                count = 0;
                                tempCount = 0;

                                isFirst = false;
                                arrayDict.clear();
                                new pdcReadFromPages()
                                        .execute(count);
                            } else {

                                // A frame is complete when the buffer length is a whole multiple
                                // of the expected reply size. That is 130 values (128 + 2) for
                                // 8-page reads, 259 (256 + 3) for 16-page reads when MAXEE_ is
                                // 2048, and 18 (16 + 2) for a single page. An empty buffer also
                                // gives 0.
                                if (MAXEE_ == 1024 || MAXEE_ == 2048) {
                                    if (stepUpdate == 3)
                                        balance = peekBytes.size() % (128 + 2);
                                    else if ((MAXEE_ == 2048) && stepUpdate == 4) {
                                        balance = peekBytes.size() % (256 + 3);
                                    } else {
                                        balance = peekBytes.size() % (16 + 2);
                                    }
                                } else {
                                    balance = peekBytes.size() % (16 + 2);
                                }

                                if (balance == 0) {
                                    tempCount = 0;
                                    switch (stepUpdate) {
                                        case 0:
                                            checkReadHeaderOK = true;
                                            tryReconnect = 0;
                                            mReadHeaderTimer.cancel();
                                            tempCount = 0;
                                            System.out.println("OUT_PUT READ_PAGE_0 : " + peekBytes);

                                            arrayDict = readBlock1Page(peekBytes);

                                            isGetBackupProfile = GetBackupProfileWithArr(arrayDict);

                                            peekBytes.clear();
                                            arrayDict.clear();

                                            // Models 6975 and 7065 continue with page 14 and the
                                            // others with page 4, because the fallback read at the
                                            // bottom of this handler adds one to count before
                                            // reading.
                                            if (mModelId == 6975 || mModelId == 7065) {
                                                stepUpdate = 1111;
                                                count = 13;
                                            } else {
                                                stepUpdate = 1;
                                                count = 3;
                                            }
                                            break;
                                        case 1:
                                            checkReadHeaderOK = true;
                                            tryReconnect = 0;
                                            mReadHeaderTimer.cancel();
                                            tempCount = 0;

                                            // When GetBackupProfileWithArr found an existing
                                            // backup on page 0, no pages are read and the restore
                                            // starts straight away.
                                            if (isGetBackupProfile) {// Backup file already exists, no need to copy it again
                                                mReTryExcBackup.cancel();
                                                System.out.println("FILE EXISTS !");
                                                stepUpdate = -1;
                                                IsRestoreProfile = true;

                                                onRestoreProfile();
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        dialogLoading.setTitle(getResources().getString(R.string.title_backup_profile));
                                                    }
                                                });

                                                // Keep page 4 for the backup file
                                                mDataPage4 = new ArrayList<>();
                                                // The raw reply for page 4 is kept, acknowledgement
                                                // value and all, because it is written first in the
                                                // backup file.
                                                mDataPage4.addAll(peekBytes);

                                                arrayDict = readBlock1Page(peekBytes);

                                                // The page checksum is the sum of its values masked
                                                // to 0xFF. For example, 200 + 100 = 300 gives 44.
                                                int cs = 0;

                                                for (String aDict : arrayDict) {
                                                    cs = cs + intValue(aDict);
                                                }

                                                cs = (cs & (0xFF));
                                                arrayDict.add(String.valueOf(cs));
                                                ProfileArr.add(arrayDict);

                                                // The start and end addresses come from values 8 to
                                                // 11 of page 4, low value first. With 512 or an
                                                // unlisted size, the value is high * 16 + low / 16:
                                                // high 2 and low 64 give 32 + 4 = 36. With 1024 or
                                                // 2048, it is high * 256 + low: the same values give
                                                // 576.
                                                switch (CodeMemorySize) {
                                                    case 512:
                                                        SAProfile = (intValue(arrayDict.get(9)) * 16) + intValue(
                                                                arrayDict.get(8)) / 16;

                                                        EAProfile = (intValue(
                                                                arrayDict.get(11)) * 16)
                                                                + intValue(
                                                                arrayDict.get(10)) / 16;
                                                        break;
                                                    case 1024:
                                                    case 2048:
                                                        SAProfile = intValue(arrayDict.get(9));

                                                        SAProfile = (SAProfile * 256) + intValue(arrayDict.get(8));

                                                        EAProfile = intValue(arrayDict.get(11));

                                                        EAProfile = (EAProfile * 256) + intValue(arrayDict.get(10));
                                                        break;
                                                    default:
                                                        SAProfile = (intValue(
                                                                arrayDict.get(9)) * 16)
                                                                + intValue(
                                                                arrayDict.get(8)) / 16;

                                                        EAProfile = (intValue(
                                                                arrayDict.get(11)) * 16)
                                                                + intValue(
                                                                arrayDict.get(10)) / 16;
                                                        break;
                                                }

                                                // For models 6975 and 7065 the backup always starts
                                                // at StartWritePage, whatever page 4 holds.
                                                if (mModelId == 6975 || mModelId == 7065) {

                                                    SAProfile = StartWritePage;
                                                }
                                                // Equal start and end means there are no pages to
                                                // back up. Only page 4 is written to the file before
                                                // the firmware update starts.
                                                if (SAProfile == EAProfile) {
                                                    IsBackup = false;
                                                    stepUpdate = -1;

                                                    try {
                                                        Thread.sleep(2000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    StringBuilder dataBackup = new StringBuilder();

                                                    // The backup file begins with page 4 exactly as it
                                                    // was received, leading "90" included, written in
                                                    // List.toString form ("[90, 1, 2]") followed by a
                                                    // comma. Any further records follow in the same
                                                    // form, each followed by a comma.
                                                    dataBackup.append(mDataPage4.toString()).append(",");
                                                    try {
                                                        InputStream is = new ByteArrayInputStream(
                                                                dataBackup
                                                                        .toString()
                                                                        .getBytes());

                                                        // The file name joins the product code and serial
                                                        // number with no separator. For example, code 12 and
                                                        // serial 345 give "12345.plist".
                                                        String filePlist = String
                                                                .format("%s%s.plist",
                                                                        CodeOfProduct,
                                                                        SerialNo);
                                                        AppConstants.write2SDFromInput(
                                                                pathBackupProfile,
                                                                filePlist, is);

                                                        is.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                    mReTryExcBackup.cancel();
                                                    startUpdateFirmware();
                                                    // Nothing more to read for this notification
                                                    return;
                                                } else {
                                                    IsBackup = true;

                                                    // When the end lies before the start, the whole
                                                    // range from StartWritePage to LastEEPage_ is taken
                                                    // instead.
                                                    if (EAProfile < SAProfile) {
                                                        EAProfile = LastEEPage_;
                                                        SAProfile = StartWritePage;
                                                    }

                                                    // With StartWritePage of 256 or more, both ends are
                                                    // only raised to StartWritePage when they are below
                                                    // it. With a smaller StartWritePage, the start is
                                                    // always moved to StartWritePage.
                                                    if (StartWritePage >= 256) {
                                                        if (SAProfile < StartWritePage)
                                                            SAProfile = StartWritePage;

                                                        if (EAProfile < StartWritePage)
                                                            EAProfile = StartWritePage;
                                                    } else {
                                                        SAProfile = StartWritePage;
                                                    }

                                                    /*
                                                     * SAProfile and EAProfile the same and value<
                                                     * LastEEPage_
                                                     */

                                                    if (SAProfile == EAProfile && SAProfile <= LastEEPage_) {
                                                        // Equal ends inside the memory are widened to 8
                                                        // pages. For example, 300 and 300 become 300 to 308,
                                                        // and the next check still caps this at LastEEPage_.
                                                        EAProfile = SAProfile + 8;
                                                    }

                                                    if (EAProfile > LastEEPage_)
                                                        EAProfile = LastEEPage_;

                                                    SA = SAProfile;
                                                    EA = EAProfile;

                                                    // Blocks are 8 pages below a code memory of 2048 and
                                                    // 16 pages from 2048 up. For example, SA 256 and EA
                                                    // 300 give 45 / 8 = 5, and because 44 % 8 is 4 one
                                                    // block is added, giving 6. A negative result is set
                                                    // to 0.
                                                    if (CodeMemorySize < 2048) {
                                                        Profile_BLOCKS = ((EA - SA + 1) / 8);
                                                        if ((EA - SA) % 8 != 0) {
                                                            Profile_BLOCKS = Profile_BLOCKS + 1;
                                                        }

                                                        if (Profile_BLOCKS < 1)
                                                            Profile_BLOCKS = 0;
                                                    } else {
                                                        Profile_BLOCKS = ((EA - SA + 1) / 16);
                                                        if ((EA - SA) % 16 != 0) {
                                                            Profile_BLOCKS = Profile_BLOCKS + 1;
                                                        }

                                                        if (Profile_BLOCKS < 1)
                                                            Profile_BLOCKS = 0;
                                                    }

                                                    System.out.println(String.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]", stepUpdate, SA, EA));

                                                    arrayDict.clear();
                                                    peekBytes.clear();

                                                    if (MAXEE_ == 512) {
                                                        if (mModelId == 7072) {
                                                            stepUpdate = 2;
                                                            // The bottom read step adds one before it sends a
                                                            // read, so SA - 1 makes page SA the first page
                                                            // fetched. Only model 7072 gets step 2 when MAXEE_
                                                            // is 512; other models keep their current
                                                            // stepUpdate.
                                                            count = (SA - 1);
                                                        }
                                                    } else {
                                                        stepUpdate = 4;
                                                        // The read step at the bottom of this handler adds
                                                        // 16 before it sends a read, so starting at SA - 16
                                                        // makes the first block read begin at SA. For
                                                        // example, SA 256 starts the count at 240, and the
                                                        // first read is at 256.
                                                        count = (SA - 16);
                                                        // EA is divided by 16 in integer arithmetic before
                                                        // Math.round, so this rounds down to a multiple of
                                                        // 16 and then adds one more block of 16. For
                                                        // example, EA 300 gives (18 + 1) * 16 = 304, and EA
                                                        // 320 gives (20 + 1) * 16 = 336.
                                                        EA = (int) ((Math.round((double) (EA / 16)) + 1d) * 16d);
                                                    }

                                                    System.out.println(String.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]", stepUpdate, SA, EA));
                                                }
                                            }
                                            break;
                                        case 2:
                                            byteDataInfo.addAll(peekBytes);

                                            if (count == EA) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isDoneExcBackup = true;
                                                        mReTryExcBackup.cancel();
                                                    }
                                                });

                                                stepUpdate = -1;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock1Page(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

                                                // The collected values are cut into records of 128.
                                                // Each record gets its running index in front (0, 8,
                                                // 16, stepping by 8 pages) and the sum of its values
                                                // masked to 0xFF at the end, giving 130 entries per
                                                // record.
                                                for (int index = 0; index < arrayDict.size(); index++) {
                                                    arrTemp.add(arrayDict.get(index));
                                                    cs = cs + intValue(arrayDict.get(index));

                                                    if (arrTemp.size() == 128) {
                                                        arrTemp.add(0, String.valueOf(_count));

                                                        arrTemp.add(String.valueOf(cs & 0xFF));
                                                        ProfileArr.add(arrTemp);
                                                        arrTemp = new ArrayList<>();
                                                        cs = 0;
                                                        _count = _count + 8;
                                                    }
                                                }

                                                // A last partial record is padded with "0" up to 128
                                                // values before its index and checksum are added.
                                                // For example, 300 values give two full records plus
                                                // one of 44 values and 84 zeros with index 16. The
                                                // zeros do not change the checksum.
                                                if ((arrayDict.size() % 128) != 0) {
                                                    for (int index = (arrTemp.size() + 1); index <= 128; index++) {
                                                        arrTemp.add("0");
                                                    }

                                                    arrTemp.add(0, String.valueOf(_count));
                                                    arrTemp.add(String.valueOf(cs & 0xFF));
                                                    ProfileArr.add(arrTemp);
                                                }

                                                for (int j = 0; j < ProfileArr.size(); j++)
                                                    dataBackup.append(ProfileArr.get(j)
                                                            .toString()).append(",");

                                                byteDataInfo.clear();
                                                try {
                                                    InputStream is = new ByteArrayInputStream(
                                                            dataBackup
                                                                    .toString()
                                                                    .getBytes());

                                                    String filePlist = String
                                                            .format("%s%s.plist",
                                                                    CodeOfProduct,
                                                                    SerialNo);
                                                    AppConstants.write2SDFromInput(
                                                            pathBackupProfile,
                                                            filePlist, is);

                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                startUpdateFirmware();
                                            }
                                            break;
                                        case 3:
                                            byteDataInfo.addAll(peekBytes);

                                            if (count == EA - 8) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isDoneExcBackup = true;
                                                        mReTryExcBackup.cancel();
                                                    }
                                                });

                                                stepUpdate = -1;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock8Pages(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

                                                // Same record layout as the single-page step, but
                                                // there is no padding: values after the last full
                                                // 128 are not written to the file.
                                                for (int index = 0; index < arrayDict.size(); index++) {
                                                    arrTemp.add(arrayDict.get(index));
                                                    cs = cs + intValue(arrayDict.get(index));

                                                    if (arrTemp.size() == 128) {
                                                        arrTemp.add(0, String.valueOf(_count));

                                                        arrTemp.add(String.valueOf(cs & 0xFF));
                                                        ProfileArr.add(arrTemp);
                                                        dataBackup.append(arrTemp.toString())
                                                                .append(",");
                                                        arrTemp = new ArrayList<>();
                                                        cs = 0;
                                                        _count = _count + 8;
                                                    }
                                                }

                                                byteDataInfo.clear();
                                                try {
                                                    InputStream is = new ByteArrayInputStream(
                                                            dataBackup
                                                                    .toString()
                                                                    .getBytes());

                                                    String filePlist = String
                                                            .format("%s%s.plist",
                                                                    CodeOfProduct,
                                                                    SerialNo);
                                                    AppConstants.write2SDFromInput(
                                                            pathBackupProfile,
                                                            filePlist, is);

                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                startUpdateFirmware();
                                            }
                                            break;
                                        case 4:
                                            byteDataInfo.addAll(peekBytes);

                                            if (count == EA - 16) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isDoneExcBackup = true;
                                                        mReTryExcBackup.cancel();
                                                    }
                                                });

                                                stepUpdate = -1;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock16Page(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

                                                // Values after the last full 256 are not written to
                                                // the file.
                                                for (int index = 0; index < arrayDict.size(); index++) {
                                                    arrTemp.add(arrayDict.get(index));
                                                    cs = cs + intValue(arrayDict.get(index));

                                                    // Records here hold 256 values with the index
                                                    // stepping by 16. The 16-bit sum is stored as two
                                                    // entries, low byte then high byte. For example, a
                                                    // sum of 1000 gives 232 then 3, so each record has
                                                    // 259 entries, the same count as one 16-page reply
                                                    // frame.
                                                    if (arrTemp.size() == 256) {
                                                        arrTemp.add(0, String.valueOf(_count));

                                                        arrTemp.add(String.valueOf(cs % 256));
                                                        arrTemp.add(String.valueOf(cs / 256));

                                                        ProfileArr.add(arrTemp);
                                                        dataBackup.append(arrTemp.toString())
                                                                .append(",");

                                                        arrTemp = new ArrayList<>();
                                                        cs = 0;
                                                        _count = _count + 16;
                                                    }
                                                }

                                                byteDataInfo.clear();
                                                try {
                                                    InputStream is = new ByteArrayInputStream(
                                                            dataBackup
                                                                    .toString()
                                                                    .getBytes());

                                                    String filePlist = String
                                                            .format("%s%s.plist",
                                                                    CodeOfProduct,
                                                                    SerialNo);
                                                    AppConstants.write2SDFromInput(
                                                            pathBackupProfile,
                                                            filePlist, is);

                                                    is.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                startUpdateFirmware();
                                            }

                                            break;
                                    }


                                    // stepUpdate -1 marks the backup as finished and stops further
                                    // reads. Any other value routes the next reply back to this
                                    // case and requests the next page or block.
                                    if ((stepUpdate != -1)) {
                                        ACTION_DC = 11;
                                        if (EA > SA) {
                                            // Progress is (100 / (EA - SA)) * (count - SA). For
                                            // example, SA 256, EA 304 and count 280 give 100 / 48
                                            // * 24 = 50. The EA > SA test keeps the divisor above
                                            // zero, and a count below SA gives a negative value
                                            // and no title update.
                                            int percentComplete = (int) ((100d / (EA - SA)) * (count - SA));
                                            if (percentComplete >= 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogLoading
                                                                .setTitle(getResources()
                                                                        .getString(
                                                                                R.string.title_backup_profile)
                                                                        .concat(String.format(
                                                                                "%02d",
                                                                                (int) ((100d / (EA - SA)) * (count - SA))))
                                                                        .concat("%"));
                                                    }
                                                });
                                            } else
                                                System.out.println("NO DIVE TO SAVE");
                                        }

                                        // The read advance depends on the memory size and step.
                                        // Step 2 with 512 reads one page with B1 and runs the
                                        // backup retry timer. Step 3 reads 8 pages with B4. Step 4
                                        // with 2048 reads 16 pages and runs the retry timer. Every
                                        // other combination reads one page through
                                        // pdcReadFromPages under the header watchdog.
                                        if ((MAXEE_ == 512 && stepUpdate == 2)) {
                                            // The buffer is cleared before the request goes out,
                                            // so the reply starts a fresh frame.
                                            peekBytes.clear();

                                            count = count + 1;
                                            writePPSdata(SerialProcess
                                                    .PDCReadEEROMFromPageB1(count));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    countRetryExc = 0;
                                                    isDoneExcBackup = false;
                                                    mReTryExcBackup.start();
                                                }
                                            });

                                        } else if (((MAXEE_ == 1024 || MAXEE_ == 2048) && stepUpdate == 3)) {
                                            peekBytes.clear();

                                            count = count + 8;

                                            writePPSdata(SerialProcess
                                                    .PDCReadEEROMFromPageB4(count));

                                        } else if (((MAXEE_ == 2048) && stepUpdate == 4)) {
                                            peekBytes.clear();

                                            count = count + 16;

                                            writePPSdata(SerialProcess
                                                    .PDCReadBlock130BytesEEROMFromPage_New(count));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    countRetryExc = 0;
                                                    isDoneExcBackup = false;
                                                    mReTryExcBackup.start();
                                                }
                                            });

                                        } else {
                                            count = count + 1;

                                            new pdcReadFromPages()
                                                    .execute(count);

                                            checkReadHeaderOK = false;
                                            tryReconnect = 0;

                                            mReadHeaderTimer.start();
                                        }
                                    }
                                }
                            }
                        }

                    }
                    break;
                case 6: // write one settings page
                    if (bytes != null) {
                        input = SerialProcess.byteArrayToDecimalString(bytes);

                        // On an acknowledgement, the page is read back for checking. On anything
                        // else, the same page is sent again through writePDCSetting_New, which
                        // waits 250 ms first.
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            countWritePDCSetting = 0;
                            peekBytes = new ArrayList<>();

                            PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
                        } else {
                            // The counter is raised before the test, so failures 1 to 5 resend the
                            // page and the sixth gives up and puts the computer to sleep.
                            countWritePDCSetting++;
                            if (countWritePDCSetting < 6) {
                                peekBytes = new ArrayList<>();
                                ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;

                                ArrayList<String> data = writeDataArray.get(pageWriteData);

                                String cmd = new String("B2");
                                cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)));
                                cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data));

                                ACTION_DC = 6;
                                new writePDCSetting_New().execute(cmd);
                            } else {
                                countWritePDCSetting = 0;
                                Log.d("dcwriter", "Try to write 5 time and no more");
                                dialogLoading.cancel();
                                PDCWriteSleepDevice();
                            }
                        }
                    }
                    break;
                case 7: // check the written settings page
                    if (bytes != null) {
                        input = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");

                        try {
                            if (input.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                                peekBytes.addAll(new ArrayList<>(Arrays
                                        .asList(input.split(","))));
                            }
                        } catch (Exception ignore) {
                        }

                        if (peekBytes.get(0).equals("90") && peekBytes.size() == SerialProcess.HEADER_DATA) {
                            ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                            ArrayList<String> data = writeDataArray.get(pageWriteData);

                            // The read-back page is compared without its leading "90".
                            boolean checkData = compareDataWritePDCSetting(data, peekBytes.subList(1, peekBytes.size()));

                            if (checkData) {
                                // pageWriteData walks through every page in arrWritePDCSetting. It
                                // goes back to 0 after the last page so that the next computer
                                // starts from the first page.
                                if (pageWriteData < (writeDataArray.size() - 1)) {
                                    pageWriteData = pageWriteData + 1;

                                    data = writeDataArray.get(pageWriteData);

                                    String cmd = new String("B2");
                                    cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)));
                                    cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                    cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data));

                                    ACTION_DC = 6;
                                    writePPSdata(cmd);

                                } else {

                                    pageWriteData = 0;

                                    if (isSetSystemClock) {
                                        // Set DateTime
                                        String cmd = new String("97");
                                        ArrayList<String> dataClock = SerialParser.U_SetDateTime(
                                                SerialParser.dateClock, SerialParser.timeClock);
                                        for (int index = 0; index < dataClock.size(); index++) {
                                            cmd = cmd.concat(SerialProcess.byteToHex(
                                                    (byte) intValue(dataClock.get(index))));
                                        }
                                        ACTION_DC = 9;
                                        writePPSdata(cmd);
                                    } else {

                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                // With a single computer the session ends here. With
                                                // several, each one is put to sleep in state 8 and
                                                // the next is connected once that sleep is
                                                // acknowledged, until the last one in the list.
                                                if (mListDc.size() == 1) {
                                                    dialogLoading.cancel();
                                                    ACTION_DC = 4;
                                                    PDCWriteSleepDevice();
                                                    showAlerDialogOK(
                                                            getResources().getString(
                                                                    R.string.title_write_ok),
                                                            String.format(
                                                                    getResources()
                                                                            .getString(
                                                                                    R.string.msg_write_ok),
                                                                    mListDcName.get(dcCurrent).getAliasName()));
                                                    mListDc.clear();
                                                    dcCurrent = -1;

                                                    mResetBluetooth.start();
                                                } else {

                                                    isRuning = false;
                                                    checkReadHeaderOK = false;
                                                    tryReconnect = 0;

                                                    if (dcCurrent < mListDc.size() - 1) {

                                                        ACTION_DC = 8;
                                                        PDCWriteSleepDevice();

                                                        // The framing fields are reset before the next
                                                        // computer is connected, so its frames start from 0.
                                                        PPSbuffer = "";
                                                        FrameNumber = 0x00;
                                                        mSyncNotificationSetting = true;
                                                        lastPacketWasBinary = false;

                                                        mWaitingSleep.start();
                                                    } else {
                                                        dialogLoading.cancel();
                                                        showAlerDialogOK(
                                                                getResources().getString(
                                                                        R.string.title_write_ok),
                                                                String.format(
                                                                        getResources()
                                                                                .getString(
                                                                                        R.string.msg_write_ok),
                                                                        mListDcName.get(dcCurrent)
                                                                                .getAliasName()));
                                                        mListDc.clear();
                                                        dcCurrent = -1;
                                                        ACTION_DC = 4;
                                                        PDCWriteSleepDevice();

                                                        mResetBluetooth.start();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                Log.d("dcwriter", "Previous-page not write to device ");

                                // The counter is raised before the test, so mismatches 1 to 4
                                // resend the page and the fifth gives up. This counter is reset
                                // only when the code gives up.
                                countWritePDCSetting2++;
                                if (countWritePDCSetting2 < 5) {
                                    data = writeDataArray.get(pageWriteData);

                                    String cmd = new String("B2");
                                    cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)));
                                    cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                    cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data));

                                    ACTION_DC = 6;
                                    writePPSdata(cmd);
                                } else {
                                    countWritePDCSetting2 = 0;
                                    Log.d("dcwriter", "Try to write 5 time and no more");
                                    dialogLoading.cancel();
                                    PDCWriteSleepDevice();

                                    ACTION_DC = 4;
                                }
                            }
                        }
                    }

                    break;
                case 8: // sleep the device, then connect the next one
                    if (bytes != null) {
                        input = SerialProcess
                                .byteArrayToDecimalString(bytes);
                        Log.d("dcwriter", "Connect Next Device" + input);
                        if (input.replaceFirst(",", "").startsWith("90")) {

                            isSleepOK = true;

                            runOnUiThread(new Runnable() {
                                public void run() {

                                    try {

                                        disconnect();
                                        closeDevice();

                                        // The next computer is connected 3 s after this one is
                                        // disconnected. The handshake flags are cleared first so
                                        // that its handshake starts over.
                                        new CountDownTimer(3000, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                dialogLoading.cancel();
                                                dcCurrent = dcCurrent + 1;

                                                tryReconnect = 0;
                                                checkConnect = false;
                                                isRuning = false;
                                                checkHandleShakeOK = false;

                                                BluetoothDevice device = mListDc.get(dcCurrent);
                                                connectPerDcNewDevice(device);
                                            }
                                        }.start();

                                    } catch (Exception ignore) {
                                        showAlerDialogOK(
                                                getResources().getString(R.string.txt_error),
                                                getResources().getString(R.string.txt_error_time_out));
                                    }
                                }
                            });
                        }
                    }

                    break;
                case 9: // write date and time
                    if (bytes != null) {

                        input = SerialProcess
                                .byteArrayToDecimalString(bytes)
                                .replaceFirst(",", "");

                        if (input.startsWith("90")) {
                            Log.d("dcwriter", "Finish writing");

                            dialogLoading.cancel();
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    if (mListDc.size() == 1) {
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();
                                        showAlerDialogOK(
                                                getResources().getString(
                                                        R.string.title_write_ok),
                                                String.format(
                                                        getResources()
                                                                .getString(
                                                                        R.string.msg_write_ok),
                                                        mListDcName.get(dcCurrent).getAliasName()));
                                        mListDc.clear();
                                        dcCurrent = -1;
                                    } else {
                                        isRuning = false;
                                        checkReadHeaderOK = false;
                                        tryReconnect = 0;
                                        if (dcCurrent < mListDc.size() - 1) {
                                            // Here the sleep command is sent without changing the
                                            // state. Disconnecting and connecting the next
                                            // computer happen when the 3 s timer ends.
                                            PDCWriteSleepDevice();

                                            try {
                                                new CountDownTimer(3000, 1000) {

                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        disconnect();
                                                        closeDevice();

                                                        dialogLoading.cancel();
                                                        dcCurrent = dcCurrent + 1;

                                                        tryReconnect = 0;
                                                        checkConnect = false;
                                                        isRuning = false;
                                                        checkHandleShakeOK = false;

                                                        BluetoothDevice device = mListDc.get(dcCurrent);
                                                        connectPerDcNewDevice(device);
                                                    }
                                                }.start();

                                            } catch (Exception ignore) {
                                                showAlerDialogOK(
                                                        getResources().getString(R.string.txt_error),
                                                        getResources().getString(R.string.txt_error_time_out));
                                            }
                                        } else {
                                            showAlerDialogOK(
                                                    getResources().getString(
                                                            R.string.title_write_ok),
                                                    String.format(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.msg_write_ok),
                                                            mListDcName.get(dcCurrent)
                                                                    .getAliasName()));
                                            mListDc.clear();
                                            dcCurrent = -1;

                                            ACTION_DC = 4;
                                            PDCWriteSleepDevice();

                                        }
                                    }
                                }

                            });
                        }
                    }
                    break;
                case 24: // checksum transfer, PPX
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("SEND_EPSON_REV_PPX: " + input);

                    isSendXFERDone = true;

                    // A reply of 165 sends the checksum transfer again, up to 10 times, and then
                    // reports the update as failed. When both upload flags are set, the hex
                    // checksum is the one sent.
                    if (input.equals("165")) {

                        if (sendEpsonPpxRetry < 10) {
                            sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                            peekBytes = new ArrayList<>();
                            if (ISUpdateFirmwareHex_ForST)
                                writePPSdata(SerialProcess.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
                            else if (ISUpdateFirmwareA43_ForST)
                                writePPSdata(SerialProcess.SendXFERCmdWithValue(CS16bits));
                        } else {
                            try {
                                dialogLoading.cancel();
                                PDCWriteSleepDevice();
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        showThrowWriteData(
                                                getResources().getString(
                                                        R.string.error_error_title),
                                                "Update Firmware Fail", 0);
                                    }
                                });
                            } catch (Exception ignore) {
                            }

                        }
                    } else if (input.equals("90")) {

                        count = 0;
                        lastPacketWasBinary = false;
                        PPSbuffer = "";
                        FrameNumber = 0x00;
                        mSyncNotificationSetting = true;

                        runOnUiThread(new Runnable() {
                            public void run() {

                                dialogLoading.setTitle(getResources().getString(
                                        R.string.title_updating_waiting));
                                disconnect();
                            }
                        });
                        mResetTimer.start();
                        restartBluetooth();
                    }
                    break;

                case 25: // checksum transfer
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("OUTPUT SEND_EPSON_REV: " + input);

                    isSendXFERDone = true;

                    // After the acknowledgement, the disconnect and Bluetooth restart wait 10 s.
                    // isResetRunning ensures the reset timer is started only once.
                    if (input.equals("90")) {
                        mResetDeviceTimer.cancel();

                        count = 0;
                        lastPacketWasBinary = false;
                        PPSbuffer = "";
                        FrameNumber = 0x00;
                        mSyncNotificationSetting = true;
                        runOnUiThread(new Runnable() {
                            public void run() {

                                dialogLoading.setTitle(getResources().getString(
                                        R.string.title_updating_waiting));


                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        disconnect();
                                        restartBluetooth();
                                    }
                                }, 10000);

                            }
                        });
                        if (!isResetRunning) {
                            isResetRunning = true;
                            mResetTimer.start();
                        }
                    } else {
                        // Any other reply sends the checksum transfer again, up to 10 times. After
                        // that, this case sends nothing more.
                        if (sendEpsonPpxRetry < 10) {
                            sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                            peekBytes = new ArrayList<>();
                            writePPSdata(SerialProcess.SendXFERCmdWithValue(CS16bits));
                        }
                    }
                    break;

                case 26: // restore page 4
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    if (input.equals("90")) {
                        mTimer.cancel();

                        System.out.println("FINISH RESTORE DATA BACKUP");
                        peekBytes.clear();
                        ACTION_DC = 4;
                        PDCWriteSleepDevice();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));

                                IsRestoreProfile = false;
                                isGetBackupProfile = false;
                                showDialogSubmit();
                            }
                        });

                        reloadDataAfterCompleted();

                    } else {
                        // Page 4 is rebuilt from the first decoded record. Element 0 is skipped,
                        // and the remaining elements are sent as bytes.
                        pageWriteData = 4;
                        String cmd = new String("B2");
                        cmd = cmd.concat(SerialProcess
                                .byteToHex((byte) (pageWriteData / 256)));
                        cmd = cmd.concat(SerialProcess
                                .byteToHex((byte) (pageWriteData % 256)));

                        StringBuilder buff = new StringBuilder();
                        for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                            buff.append(SerialProcess.byteToHex(
                                    (byte) intValue(dataDecoded.get(0)
                                            .get(j).trim())));
                        }
                        cmd = cmd.concat(buff.toString());

                        writePPSdata(cmd);

                    }
                    break;
                case 21: // firmware in 256-byte blocks
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    if (input.equals("90")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is (100 / blocks) * count. For example, 40 blocks with
                                // count 10 show "25%".
                                String numberOfPercent = String
                                        .format("%02d", (int) ((100d / dataDecoded.size()) * count));
                                dialogLoading
                                        .setTitle(msgUpdateFirmware.concat(numberOfPercent)
                                                .concat("%"));
                            }
                        });

                        count = count + 1;
                        //ending check total of HEX file
                        if (count == dataDecoded.size()) {
                            System.out.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                            System.out.println("CS16bits: " + CS16bits);
                            IsRestoreProfile = true;

                            ISUpdateFirmwareA43_ForST = true;

                            sendEpsonPpxRetry = 0;

                            if (mModelId == 6982) {
                                ACTION_DC = 24;
                            } else {
                                ACTION_DC = 25;
                            }

                            peekBytes = new ArrayList<>();
                            isSendXFERDone = false;
                            mResetDeviceTimer.start();

                            writePPSdata(SerialProcess.SendXFERCmdWithValue(CS16bits));
                        } else {
                            System.out.println("COUNT: " + count);
                            sendWriteBlock256Bytes(dataDecoded.get(count));

                            peekBytes.clear();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        }

                    } else {

                        // Any reply other than "90" resends the same block, because count is only
                        // advanced on an acknowledgement.
                        System.out.println("DATA DECODED SIZE: RESEND  " + count);
                        sendWriteBlock256Bytes(dataDecoded.get(count));

                        peekBytes.clear();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                    }
                    break;
                case 27: // restore in 256-byte blocks
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    if (input.equals("90")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numberOfPercent = String
                                        .format("%02d", (int) ((100d / dataDecoded.size()) * count));
                                dialogLoading
                                        .setTitle(getResources()
                                                .getString(R.string.title_restoring_data)
                                                .concat(numberOfPercent).concat("%"));
                            }
                        });

                        peekBytes.clear();

                        count = count + 1;
                        System.out.println("FINISHED WRITE_BLOCK_256_BYTES: " + count);
                        // After the last restore block, page 4 is written, and its reply is
                        // handled in state 26.
                        if (count == dataDecoded.size()) {
                            pageWriteData = 4;
                            String cmd = new String("B2");
                            cmd = cmd.concat(SerialProcess
                                    .byteToHex((byte) (pageWriteData / 256)));
                            cmd = cmd.concat(SerialProcess
                                    .byteToHex((byte) (pageWriteData % 256)));

                            StringBuilder buff = new StringBuilder();
                            for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                                buff.append(SerialProcess.byteToHex(
                                        (byte) intValue(dataDecoded.get(0)
                                                .get(j).trim())));
                            }
                            cmd = cmd.concat(buff.toString());

                            writePPSdata(cmd);
                            ACTION_DC = 26;
                        } else {
                            ACTION_DC = 27;

                            // Here the restore retry timer is cancelled after each block, so only
                            // the device's reply moves on to the next block.
                            peekBytes.clear();
                            sendWriteBlock256Bytes(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });
                        }

                    } else {
                        System.out.println("DATA DECODED SIZE: RESEND  " + count);
                        sendWriteBlock256Bytes(dataDecoded.get(count));
                        peekBytes.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                    }
                    break;

                case 30: // start of the ST firmware upload
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("WRITE_ST_FW_START_CMD: " + input);

                    // A reply of 165 resends the start command with LCD_BLOCKS. Otherwise the
                    // reply is buffered, and two buffered values start the block retry timer (5 s,
                    // 1 s tick) and the PPX wait timer.
                    if (input.equals("165")) {
                        peekBytes = new ArrayList<>();
                        writePPSdata(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
                    } else {
                        try {
                            if (input.trim().startsWith("90")
                                    || peekBytes.get(0).equals("90")) {
                                peekBytes.addAll(new ArrayList<>(Arrays
                                        .asList(input.split(","))));
                            }
                        } catch (Exception ignore) {
                        }

                        if (peekBytes.size() == 2) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    countRetryExc = 0;
                                    mReTryExUpdateRestore = new reTryExcUpdateRestore(
                                            5000, 1000);
                                    mReTryExUpdateRestore.start();
                                    isDoneExcCmdRestore = false;
                                }
                            });
                            mTimerWaitingPPX.start();
                        }
                    }

                    break;
                case 31: // ST hex firmware in 256-byte blocks
                    input = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");

                    if (input.equals("90")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numberOfPercent = String
                                        .format("%02d", (int) ((100d / dataDecodedIsST
                                                .size()) * count));
                                dialogLoading
                                        .setTitle(msgUpdateFirmware.concat(numberOfPercent)
                                                .concat("%"));
                            }
                        });

                        count = count + 1;

                        // After the last hex block, the LCD checksum is sent and its reply is
                        // handled in state 24.
                        if (count == dataDecodedIsST.size()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });

                            System.out.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");

                            ISUpdateFirmwareHex_ForST = true;

                            ACTION_DC = 24;

                            sendEpsonPpxRetry = 0;

                            peekBytes = new ArrayList<>();

                            System.out.println("LCD_CS16Bits: " + LCD_CS16Bits);
                            isSendXFERDone = false;
                            mResetDeviceTimer.start();
                            writePPSdata(SerialProcess
                                    .SendXFERCmdWithValue_PPX(LCD_CS16Bits));
                        } else {
                            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
                            peekBytes.clear();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        }

                    } else {
                        System.out.println("WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA  " + count);
                        sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
                        peekBytes.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });

                    }
                    break;
                case 32: // firmware in 128-byte blocks
                    input = SerialProcess
                            .byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    if (input.equals("90")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numberOfPercent = String
                                        .format("%02d", (int) ((100d / (dataDecoded.size())) * count));
                                dialogLoading
                                        .setTitle(msgUpdateFirmware.concat(numberOfPercent)
                                                .concat("%"));
                            }
                        });

                        count = count + 1;

                        if (count == (dataDecoded.size())) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });

                            System.out.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");

                            // These flags make the reconnect after the reset go on to restore the
                            // profile. For non-6982 A43 models, the handshake takes the
                            // onRestoreProfile branch.
                            ISUpdateFirmwareA43_ForST = true;

                            IsRestoreProfile = true;

                            Log.d("Restore Dive Data", ProductRev);

                            sendEpsonPpxRetry = 0;

                            ACTION_DC = 25;

                            isSendXFERDone = false;
                            writePPSdata(SerialProcess.SendXFERCmdWithValue(CS16bits));
                            mResetDeviceTimer.start();
                        } else {
                            sendWriteBlock128Bytes(dataDecoded.get(count));
                            peekBytes.clear();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        }

                    } else {
                        System.out.println("DATA DECODED SIZE WRITE_BLOCK_256_BYTES: RESEND  " + count);
                        sendWriteBlock128Bytes(dataDecoded.get(count));

                        peekBytes.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                    }
                    break;

                case 33: // restore in 128-byte blocks
                    input = SerialProcess
                            .byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    if (input.equals("90")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numberOfPercent = String
                                        .format("%02d", (int) ((100d / dataDecoded.size()) * count));
                                dialogLoading
                                        .setTitle(getResources()
                                                .getString(R.string.title_restoring_data)
                                                .concat(numberOfPercent).concat("%"));
                            }
                        });

                        peekBytes.clear();

                        count = count + 1;

                        // After the last 128-byte restore block, page 4 is written and its reply
                        // is handled in state 26.
                        if (count == dataDecoded.size()) {
                            pageWriteData = 4;
                            String cmd = new String("B2");
                            cmd = cmd.concat(SerialProcess
                                    .byteToHex((byte) (pageWriteData / 256)));
                            cmd = cmd.concat(SerialProcess
                                    .byteToHex((byte) (pageWriteData % 256)));

                            StringBuilder buff = new StringBuilder();
                            for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                                buff.append(SerialProcess.byteToHex(
                                        (byte) intValue(dataDecoded.get(0)
                                                .get(j).trim())));
                            }
                            cmd = cmd.concat(buff.toString());

                            writePPSdata(cmd);
                            ACTION_DC = 26;
                            mReTryExUpdateRestore.cancel();
                        } else {
                            ACTION_DC = 33;

                            peekBytes.clear();
                            sendWriteBlock128Bytes(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        }

                    } else {
                        System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_128_BYTES: RESEND  " + count);
                        peekBytes.clear();

                        ACTION_DC = 33;

                        sendWriteBlock128Bytes(dataDecoded.get(count));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends one page read request off the calling thread after a short pause. Tasks started with
     * execute() run one at a time, so requests go out in the order they were started.
     */
    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // MODE_NEW_DC selects the command format. The old format waits 250 ms and writes
            // through _brspTablet, and the new one waits 100 ms and goes through writePPSdata. If
            // the sleep is interrupted, the read is not sent.
            if (!MODE_NEW_DC) {
                try {
                    Thread.sleep(250);
                    _brspTablet.writeBytes(SerialProcess
                            .PDCReadEEROMFromPage(params[0]));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(100);
                    String cmd = SerialProcess.PDCReadEEROMFromPage_New(params[0]);
                    writePPSdata(cmd);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Sends a prepared settings write after 250 ms off the calling thread. It is used for
     * resending a page after a failed write.
     */
    private class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                Thread.sleep(250);
                writePPSdata(params[0]);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
