package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen that also drives the dive computer over Bluetooth. Most progress is kept in
 * fields shared by the timer callbacks below, so a field's value depends on which step last ran.
 */
public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnClickDcSettingsListener,
        DialogSettingLanguage.OnChangeLanguageListener {
    private BluetoothDevice _device;
    private File folderUpdateFirmwate;
    private Fragment fragment;


    /**
     * Stages of writing settings to the PDC, listed in the order they run; stepWriteSettingPDC
     * holds the current one.
     */
    public enum step {
        NONE,
        SEND_CMD_WRITE_DATA_TO_PDC,
        SEND_DATA_TO_PDC,
        GET_DATA_PDC_WHEN_WRITE_DONE
    }

    static private MenuLeftAdapter menuLeftAdapter;
    private DialogLoading dialogLoading;
    private TextView txtTitle;

    private ArrayList<BluetoothDevice> mListDc;
    private ListView mDrawerList;
    private ImageView img_menu_left;
    private LinearLayout layout_setting_login;
    private LinearLayout layout_setting_diverlog;
    private LinearLayout layout_setting_dc;
    private LinearLayout layout_setting_about;
    private TextView txt_setting_about;
    private TextView txt_setting_diverlog;
    private TextView txt_setting_login;
    private TextView txt_setting_dc;
    private ArrayList<HashMap<String, String>> divesList;
    private TextView txt_title_sub;
    private ArrayList<DeviceName> mListDcName;
    /**
     * The final fields here are not set inline, so every constructor must assign them or the class
     * will not compile.
     */
    private final BroadcastReceiver mReceiver;

    private boolean isSetSystemClock;

    private static final int C_512K = 512;
    private static final int C_1024K = 1024;
    private static final int C_2048K = 2048;
    /**
     * Kept negative so it can never equal one of the positive action codes held in ACTION_DC.
     */
    private static final int DONE = -1;
    /**
     * Action codes stored in ACTION_DC. Each must stay distinct from every other action code,
     * including SEND_RESTORE_PAGE_4 and WRITE_RESTORE_BLOCK_256_BYTES declared further down.
     */
    private static final int SEND_CMD_WRITE_256_EEPROM = 20;
    private static final int WRITE_BLOCK_256_BYTES = 21;
    private static final int FINISHED_WRITE_BLOCK_256_BYTES = 22;
    private static final int READ_BLOCK_256_BYTES = 23;
    private static final int SEND_EPSON_REV_PPX = 24;
    private static final int SEND_EPSON_REV = 25;
    private static final int FINISHED_RESTORE_WRITE_BLOCK_256_BYTES = 28;
    private static final int WRITE_ST_FW_START_CMD = 30;
    private static final int WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 31;
    private static final int WRITE_BLOCK_128_BYTES = 32;
    private static final int WRITE_RESTORE_BLOCK_128_BYTES = 33;
    private static final int GETLCDREV_PDC = 10;

    public static int mModelId = 0;
    private BluetoothGatt mPickedDeviceGatt;
    private boolean mPickedDeviceIsConnected;
    private BluetoothDevice mPickedDevice;

    public static int BeginIdx = 0;
    private boolean lastPacketWasBinary;
    public static int BeginIdx_backup = 0;
    public static long EndIdx = 0;
    public static long EndIdx_backup = 0;
    public static int LastEEPage_ = 0;
    public static int MAXEE_ = 0;

    private String CodeRev;
    /**
     * These reuse the values 24 to 26, which are also action codes, so they must never be stored
     * in or compared against ACTION_DC.
     */
    private static int A43_Algorithm = 24;
    private static int SA_Algorithm = 25;
    private static int IsA43andSA_Algorithm = 26;
    private static int READ_PROFILE_BLOCK = 2;
    private static int BACKUP_DIVE_COMPUTER_PROFILE = 3;
    private String ProductName;
    private String ProductRevisionString;
    private String ProductRev;
    private String MinRev;
    private int MinLCDRev;
    private int LCDCodeRev;
    private int LCDRev;
    private int LCDLastREV;
    private int CodeOfProduct;
    private int SerialNo;
    private int Profile_BLOCKS;
    private long CS16bits;
    private long LCD_CS16Bits;
    private int BLOCKS;
    private int LCD_BLOCKS;
    private int CodeMemorySize;


    private GattUtils.RequestQueue mRequestQueue;
    private GattCallback mGattCallback;
    private String deviceName;
    private MyHandshakeTimer mTimer;
    private resetTimer mResetTimer;
    /**
     * Static, so these flags outlive any one instance and carry over into the next one unless
     * reset explicitly.
     */
    private static boolean checkHandleShakeOK = false;
    private static boolean checkReadHeaderOK = false;
    private static int tryReconnect = 0;
    /**
     * The READ_PAGE_* and READ_ALL_* groups both start at 0, so a value is only meaningful within
     * its own group. READ_PAGE_4 is 1, not 4.
     */
    private static final int READ_PAGE_0 = 0;
    private static final int READ_PAGE_4 = 1;
    private static final int READ_ALL_HEADER_DATA = 0;
    private static final int READ_ALL_DIVEINFO_DATA = 1;
    private static final int READ_ALL_DIVEDETAIL_DATA_512K = 2;
    private static final int READ_ALL_DIVEDETAIL_DATA_1024K = 3;
    private static final int READ_ALL_DIVEDETAIL_DATA_2048K = 4;
    private static final int READ_PAGE_14 = 1111;
    private MyReadHeaderTimer mReadHeaderTimer;
    private static boolean isRuning = false;

    private final String FRAGMENT_TAG_FORMAT;
    private final String TAG;

    private List<String> peekBytes;

    private BluetoothAdapter mBtAdapter;
    private Brsp _brspTablet;
    private BrspCallback _brspTabletCallback;
    private BluetoothDevice _selectedDevice;
    private int mDeviceModelId;
    private String mFirmwareRevision;
    private int pages;
    private int pagesStart;
    private int pagesEnd;
    public static String DCSERIALNO = new String();
    /**
     * A byte holds -128 to 127, so counting past 127 wraps to -128.
     */
    private byte FrameNumber;
    /**
     * The option constants tell operations apart by value, so each one must stay different from
     * the others.
     */
    public static int READ_OPTIONS = 0;
    public static int WRITE_OPTIONS = 1;
    public static int RESTORE_OPTIONS = 12323232;
    private int count;
    private int balance;
    public static int RESTORE_A300CS_WHEN_HANG_OPTIONS = 111111;
    public static int COMPARE_OPTIONS = 2;
    private int typeSetting;
    private boolean IsRestoreProfile;
    private boolean IsBackup;
    private boolean IsFail;
    private boolean RestoreComplete;
    private String pathBackupProfile;
    private String pathBkProfile;
    private int StartIdx;
    private int StartWritePage;
    private int startDiveProfile;
    private int __startDiveProfile;
    private int EndProfile;
    private ArrayList<String> mDataPage4;
    private int indexCurrent;
    private ArrayList<String> mlistSerialNum;
    private boolean MODE_NEW_DC;

    private ArrayList<String> byteDataHeader;
    private ArrayList<String> byteDataInfo;
    public boolean hasOverWrapHeader;
    /**
     * Fills the values 26 and 27 between SEND_EPSON_REV (25) and
     * FINISHED_RESTORE_WRITE_BLOCK_256_BYTES (28).
     */
    private static final int SEND_RESTORE_PAGE_4 = 26;
    private static final int WRITE_RESTORE_BLOCK_256_BYTES = 27;

    private int mDeviceSelected;
    private String mDCRID;
    private int ACTION_DC;
    private static boolean checkConnect = false;
    private MyConnectTimer mConnectTimer;
    private MyResetDeviceTimer mResetDeviceTimer;
    private int dcCurrent;
    private boolean isResetRunning;
    private boolean isReset;
    private boolean isSupportBle;
    private int countRetry;
    private int countRetryExc;
    private boolean isSleepOK;
    private long connectDebounceStartMillis;
    private int connectRetries;
    private final int CONNECTRETRIES;
    private MyResetBluetooth mResetBluetooth;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private int tempCount;

    private boolean verifyData;
    private boolean IsSA;
    private boolean IsA43;
    private boolean IsHex;
    private boolean IsA43andSA;
    private boolean IsA43andHex;
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;
    private long CS;
    private long LCD_CS;
    private boolean isGetBackupProfile;
    private boolean isAwake;
    private boolean isFirst;
    private int EA;
    private int EAFreeProfile;
    private int EAProfile;
    private int SA;
    private int SAFreeProfile;
    private int SAProfile;
    private String firmWareRev;
    private boolean isSendXFERDone;
    private String minRevInitFile;
    private int options;
    private int stepMain;
    private reTryExcBackup mReTryExcBackup;

    private int processWriteData;
    private int stepUpdate;
    private int typeFirmwareUpdate;
    private long EpsonStartAddress;
    private int sendEpsonPpxRetry;
    private MyWaitingSleep mWaitingSleep;
    private boolean isDoneExcBackup;
    private boolean isDoneExcCmdRestore;
    private MyTimerWaitingPPX mTimerWaitingPPX;
    private ArrayList<ArrayList<String>> dataDecoded;
    private ArrayList<ArrayList<String>> dataDecodedIsSA;
    private ArrayList<ArrayList<String>> dataDecodedIsST;
    private ArrayList<String> arrayDict;
    private ArrayList<ArrayList<String>> ProfileArr;
    private String pathFirmwareUpdate;
    private String pathFirmwareUpdateST;
    private String msgUpdateFirmware;
    private String txtInfoRelease1;
    private String txtInfoRelease2;
    private String PPSbuffer;
    private HashMap<String, String> mHashValue;
    private boolean mSyncNotificationSetting;
    private SerialParser readSetting;
    private step stepWriteSettingPDC;
    private int pageWriteData;
    private ArrayList<ArrayList<String>> arrWritePDCSetting;
    private int countWritePDCSetting;
    private int countWritePDCSetting2;

    // Once the wait is over, starts writing the ST firmware blocks from the first one.
    public class MyTimerWaitingPPX extends CountDownTimer {
        public MyTimerWaitingPPX(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // count is the index into dataDecodedIsST, so it restarts at the first block.
            // dataDecodedIsST must be non-null and non-empty here, or get(0) throws.
            count = 0;
            // A fresh list keeps bytes from an earlier exchange out of this upload.
            peekBytes = new ArrayList<>();
            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
            ACTION_DC = WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA;

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division logs whole seconds, so 2500 ms remaining prints 2.
            System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000));
        }

    }

    /**
     * Restarts Bluetooth only when the countdown ends; cancelling it first skips the restart, and
     * ticks do nothing.
     */
    public class MyResetBluetooth extends CountDownTimer {
        public MyResetBluetooth(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            restartBluetooth();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
