package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.carousel.CarouselViewAdapter;
import com.elvefen.diverlog.android.lite.carousel.Singleton;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.viewpagerindicator.PageIndicator;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Screen that reads and writes dive computer settings over Bluetooth.
public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {

	/**
	 * getClass() runs when the instance is created, so a subclass logs under its own simple name.
	 */
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();
	private ImageView imgMenuLeft,img_tooltip;
	private TextView txtTitle;

	private Brsp _brsp;
	private BrspCallback _brspCallback;
	private BluetoothAdapter mBtAdapter;
	private ArrayList<BluetoothDevice> mListDc;
	private ArrayList<PDCBean> mListPDC;
	private BluetoothDevice _selectedDevice;
	private BluetoothGatt mPickedDeviceGatt;
	private BluetoothDevice mPickedDevice;

	private ShowDcDeviceAdaper dcAdapter;
	private String mDCRID;

	private SerialParser readSetting;
	private ArrayList<DeviceName> mListDcName;

	private ImageView imgWriteSetting,imgReadSetting;
	private LinearLayout layoutSetting;
	private boolean mSyncNotificationSetting;
	private MyHandshakeTimer mTimer;
	/**
	 * These flags are static, so they are shared by every instance of this screen and keep their
	 * values when the activity is recreated. Reset them explicitly when starting a new session.
	 */
	private static boolean checkHandleShakeOK = false;
	private static int tryReconnect = 0;
	private static boolean isRuning = false;
	private static boolean checkConnect = false;
	/**
	 * These option codes are public, static and not final, so any class can read or reassign them.
	 * Their values must stay distinct from one another.
	 */
	public static int READ_OPTIONS = 0;
	public static int WRITE_OPTIONS = 1;

	private DatePicker datePicker;
	private TimePicker timePicker;
	private NumberPicker numberDataPicker;

	private String msgUpdateFirmware;
	private String txtInfoRelease1;
	private String txtInfoRelease2;
	private ImageView img_check_firmware;
	private TextView txt_check_firmware,txtFirmware;
	private LinearLayout layout_check_firmware;
	private LinearLayout layout_dive_dc_alarm;
	private LinearLayout layout_dive_dc_time;
	private LinearLayout layout_dive_dc_serialnumber;
	private LinearLayout layout_dive_dc_my_info;
	private LinearLayout layout_dive_dc_preview,layout_dive_dc_utilities;
	
	private ViewPager pagerDc;
	
	private DialogLoading dialogLoading;
	private HashMap<String, String> mHashValue;

	private File folderUpdateFirmwate;

	
	/**
	 * Action codes kept in ACTION_DC to route the next device response. Each new code needs a
	 * value not already used here.
	 */
	private static final int GETLCDREV_PDC = 10;
	private static final int SEND_CMD_WRITE_256_EEPROM = 20;
	private static final int READ_ALL_HEADER_DATA = 0;
	private static final int READ_ALL_DIVEINFO_DATA = 1;
	private static final int READ_ALL_DIVEDETAIL_DATA_512K = 2;
	private static final int READ_ALL_DIVEDETAIL_DATA_1024K = 3;
	private static final int READ_ALL_DIVEDETAIL_DATA_2048K = 4;
	private static final int WRITE_BLOCK_256_BYTES = 21;
	private static final int FINISHED_WRITE_BLOCK_256_BYTES = 22;
	private static final int READ_BLOCK_256_BYTES = 23;
	private static final int SEND_EPSON_REV_PPX = 24;
	private static final int SEND_EPSON_REV = 25;
	private static final int SEND_RESTORE_PAGE_4 = 26;
	private static final int WRITE_RESTORE_BLOCK_256_BYTES = 27;
	private static final int FINISHED_RESTORE_WRITE_BLOCK_256_BYTES = 28;
	private static final int WRITE_BLOCK_256_BYTES_ST_HEX = 29;
	private static final int WRITE_ST_FW_START_CMD = 30;
	private static final int WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 31;
	private static final int WRITE_BLOCK_128_BYTES = 32;
	private static final int WRITE_RESTORE_BLOCK_128_BYTES = 33;
	public static int mModelId = 0;
	/**
	 * READ_PAGE_0 and READ_PAGE_4 reuse the values 0 and 1 of READ_ALL_HEADER_DATA and
	 * READ_ALL_DIVEINFO_DATA. Keep each set in its own variable, since a stored value cannot tell
	 * the two apart.
	 */
	private static final int READ_PAGE_0 = 0;
	private static final int READ_PAGE_4 = 1;
	private static final int READ_PAGE_14 = 1111;
	private static final int DONE = -1;
	/**
	 * Memory size constants whose values match their names: 512, 1024 and 2048.
	 */
	private static final int C_512K = 512;
	private static final int C_1024K = 1024;
	private static final int C_2048K = 2048;
	private static int A43_Algorithm = 24;
	private static int SA_Algorithm = 25;
	private static int IsA43andSA_Algorithm = 26;
	private static int READ_PROFILE_BLOCK = 2;
	private static int BACKUP_DIVE_COMPUTER_PROFILE = 3;
	public static int BeginIdx = 0;
	/**
	 * A long, unlike BeginIdx, so end positions beyond the int range fit.
	 */
	public static long EndIdx = 0l;
	public static int LastEEPage_ = 0;
	public static int MAXEE_ = 0;
	private ToolTipLayout mToolTipLayout;
	public static int RESTORE_OPTIONS = 12323232;
	public static int RESTORE_A300CS_WHEN_HANG_OPTIONS = 111111;
	public static int BeginIdx_backup = 0;
	public static long EndIdx_backup = 0l;
	public static int COMPARE_OPTIONS = 2;
	private PageIndicator indicator;
	private CarouselViewAdapter m_carouselAdapter = null;
	private Singleton m_Inst = Singleton.getInstance();
	/**
	 * Final field: every constructor must assign it exactly once, or the class will not compile.
	 */
	private final int m_nFirstItem;
	private TextView txtSet,txtCancel,txtTitlePicker;
	private List<String> peekBytes;
	private LinearLayout layout_picker;
	private Animation animationUp,animationDown;
	private int count;
	private int indexCurrent;
	private int pages = 0;
	private int pagesEnd = 0;
	private int pagesStart = 0;
	private int StartWritePage = 0;
	private int CodeOfProduct,SerialNo;
	private MyConnectTimer mConnectTimer;
	private MyConnectMultiple mConnectTimerMultiple;
	private MyResetDeviceTimer mResetDeviceTimer;
	private resetTimer mResetTimer;
	private MyTimerWaitingPPX mTimerWaitingPPX;
	private String ProductName;
	private boolean isResetRunning;
	private boolean resetMode = false;
	private int StartIdx = 0;
	private boolean IsFail;
	private String ProductRev;
	private String PPSbuffer;
	private String CodeRev;
	private int LCDRev;
	private int EA;
	private int EAProfile,EAFreeProfile;
	private int SA,SAProfile,SAFreeProfile;
	private int Profile_BLOCKS;
	private ArrayList<ArrayList<String>> dataDecoded,dataDecodedIsST;
	private int startDiveProfile = 0;
	private int EndProfile = 0;
	private int __startDiveProfile = 0;
	private ArrayList<String> arrayDict;
	private ArrayList<ArrayList<String>> ProfileArr;
	private boolean IsA43,IsSA,IsA43andSA,IsHex,IsA43andHex;
	private int dcCurrent;
	private String cmdWriteSysClock;
	private int type = 0;
	private byte FrameNumber;
	private boolean IsBackup;
	private boolean IsRestoreProfile,RestoreComplete;
	private boolean isSetSystemClock;
    private String minRevInitFile;
    private boolean ISUpdateFirmwareHex_ForST;
    private boolean ISUpdateFirmwareA43_ForST;
	private ArrayList<String> byteDataHeader;
	private boolean isDoneExcBackup,isDoneExcCmdRestore;
	private reTryExcBackup mReTryExcBackup;
	private String MinRev;
	private int MinLCDRev;
	private String pathBackupProfile,pathFirmwareUpdateST,pathFirmwareUpdate,pathBkProfile,ProductRevisionString;
	private ArrayList<DcDeviceItem> mListDcDevice;
	private String deviceName;
	private int LCDCodeRev;
	private reTryExcUpdateRestore mReTryExUpdateRestore;
	private int sendEpsonPpxRetry;
	private boolean isGetBackupProfile;
	public boolean hasOverWrapHeader;
	private long EpsonStartAddress;
	private boolean isSupportBle;
	private int balance;
    private int LCDLastREV;
	private int ACTION_DC;
	private BluetoothDevice _device;
	private boolean isAwake;
	private long connectDebounceStartMillis;
	private int connectRetries;
	private boolean checkMultipleConnect;
    /**
     * Final as well, so it is fixed once construction ends.
     */
    private final int CONNECTRETRIES;
	private ArrayList<String> mlistSerialNum;
	/**
	 * Final receiver, created once per instance. The same object must be passed to both register
	 * and unregister.
	 */
	private final BroadcastReceiver mReceiver;
	boolean isFirst;
	private int options;

	// When the wait ends, starts writing the ST firmware blocks from the first one.
	public class MyTimerWaitingPPX extends CountDownTimer {

		/**
		 * startTime is the total wait and interval the tick period, both in milliseconds as
		 * CountDownTimer expects.
		 */
		public MyTimerWaitingPPX(long startTime, long interval) {
			super(startTime, interval);

		}
		@Override
		public void onFinish() {
			count = 0;
			// A fresh list per run, so bytes collected by an earlier write attempt are not carried
			// over.
			peekBytes = new ArrayList<String>();
			// count is reset to 0 just above, so this always sends the first ST block. It throws
			// if dataDecodedIsST is null or empty, so the decoded blocks must be ready before this
			// timer is started.
			sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
			// The command is sent first and ACTION_DC is switched afterwards. The next device
			// response is then handled as the ST hex-with-data step.
			ACTION_DC = WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Logs whole seconds left; 2500 ms remaining prints 2.
			System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000L));
		}

	}

	/**
	 * Stages of writing settings to the PDC: send the write command, send the data, then read the
	 * data back once writing is done. NONE means no write is in progress.
	 */
	public static enum step{
		NONE,
		SEND_CMD_WRITE_DATA_TO_PDC,
		SEND_DATA_TO_PDC,
		GET_DATA_PDC_WHEN_WRITE_DONE,
	}

	/**
	 * Holds the current stage of the step enum for the settings write.
	 */
	private step stepWriteSettingPDC;
	private int countWritePDCSetting;
	private int pageWriteData;
	private int processWriteData;
	private boolean verifyData;
	private int tempCount;
	private ArrayList<ArrayList<String>> arrWritePDCSetting;
	private int countWritePDCSetting2;

	private int countRetry;
	private static boolean checkReadHeaderOK = false;
	private  long CS,LCD_CS,CS16bits,LCD_CS16Bits;
	private int BLOCKS, LCD_BLOCKS;
	private int CodeMemorySize;
	private MyReadHeaderTimer mReadHeaderTimer;
	private int typeSetting;
	private ArrayList<String> mData;
	private boolean isSendXFERDone;
	private int typeFirmwareUpdate;
	private int stepUpdate;
	private MyHandshakeNewDC mHandshake;
	private ArrayList<String> mDataPage4;
	private List<String> byteDataInfo;
	private boolean flagHandShek = false;

	private String firmWareRev = new String();
	private int countRetryExc;
    private boolean lastPacketWasBinary;

	/**
	 * Final, so the callback and request queue stay the same objects for the life of this screen.
	 */
	private final GattCallback mGattCallback;
	private final GattUtils.RequestQueue mRequestQueue;

	private int stepMain;
	private PDCBean pdcBeanCurrent;
	private TextView txtSerialnumber;
	private boolean MODE_NEW_DC = false;
	
}
