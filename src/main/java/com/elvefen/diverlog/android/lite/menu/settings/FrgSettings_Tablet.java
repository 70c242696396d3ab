package com.elvefen.diverlog.android.lite.menu.settings;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogInfoUpdateReleased;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.DialogSubmit;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.ByteUtils;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.UnstableException;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

// Tablet settings screen: Bluetooth handling, the left menu, fragment switching and
// firmware download after a device has been selected.
/**
 * Settings screen that also drives the dive computer over Bluetooth. Most progress is kept in
 * fields shared by the timer callbacks below, so a field's value depends on which step last ran.
 *
 * Settings screen for tablets: device connection, firmware update and
 * settings read/write handling.
 *
 * Settings screen for a dive computer. It uses Brsp raw bytes for older units and BLE GATT
 * hex-string commands when MODE_NEW_DC is set.
 *
 * Settings screen that reads, writes, backs up and updates the firmware of dive computers over
 * Bluetooth LE. Each notification from the computer is handled according to ACTION_DC, so the
 * state must be set before a command is sent.
 */
@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnClickDcSettingsListener,
        DialogSettingLanguage.OnChangeLanguageListener {
    /**
     * Device returned by the connect-list activity under the "device" extra. Single-device reads
     * and the firmware path connect to it, and resetTimer reconnects to it after the computer
     * restarts at the end of an update, so it has to stay set for the whole upload.
     */
    private BluetoothDevice _device;
    /**
     * Working folder for firmware and profile-backup files, recreated by onActivityResult, GetCode
     * and GetBackupProfileWithArr. When an update ends or fails, its parent folder is deleted with
     * Utilities.deleteDirectory, which also takes the downloaded FWR file and the backup plist
     * with it.
     */
    private File folderUpdateFirmwate;
    /**
     * Fragment most recently placed by addFragment. The instanceof tests on it decide whether a
     * section tap adds a new fragment and whether decoded settings can be pushed into
     * FrgMainDiveDC_Tablet through setData; that push is skipped while another section is showing.
     */
    private Fragment fragment;


    /**
     * Stages of writing settings to the PDC, listed in the order they run; stepWriteSettingPDC
     * holds the current one.
     * These name the three stages of writing a page, which onDataReceived tracks through ACTION_DC
     * 5 to 7.
     */
    public enum step {
        NONE,
        SEND_CMD_WRITE_DATA_TO_PDC,
        SEND_DATA_TO_PDC,
        GET_DATA_PDC_WHEN_WRITE_DONE
    }

    /**
     * Rebuilt in onCreate and again in onComplete after a language change, so the menu labels are
     * read from resources anew. Being static, the adapter built by the latest instance is the one
     * every instance sees.
     */
    static private MenuLeftAdapter menuLeftAdapter;
    // Dialog loading download firware
    /**
     * Dialog loading
     */
    private DialogLoading dialogLoading;
    /**
     * Screen title; onComplete sets its text again after a language change.
     */
    private TextView txtTitle;

	/**
	 * Devices picked for a multi-device settings write, indexed by dcCurrent together with
	 * mListDcName. Only the write branch of onActivityResult fills it; after the last device is
	 * done it is cleared and dcCurrent is set to -1.
	 */
	private ArrayList<BluetoothDevice> mListDc = null;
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
	/**
	 * Names of the picked devices, read by the same dcCurrent index as mListDc. getAliasName feeds
	 * the dialog titles; getRealName is matched against DCSERIALNO to choose clone mode, and in
	 * the firmware path its part after "-" must equal the serial shown in the main fragment.
	 */
	private ArrayList<DeviceName> mListDcName = null;
    /**
 * Final and set inline, so the same receiver object is registered and unregistered.
     */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// Reacts to adapter state broadcasts by logging the new state; no state value leads to any
		// other action here.
		public void onReceive(Context context, Intent intent) {

			// Bluetooth adapter state changes
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// BluetoothAdapter.ERROR is what is logged when the intent carries no EXTRA_STATE.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.e(TAG, "STATE:" + state);

				switch (state) {
				default:
					break;
				}
			}

		}
	};

	/**
	 * Taken from the SYSTEMCLOCK entry of the values to write, "1" meaning true. When the last
	 * settings page has been verified, true sends the date and time next, while false goes
	 * straight to the finishing logic.
	 */
	private boolean isSetSystemClock = false;

    /**
     * Memory sizes compared with MAXEE_ and CodeMemorySize. In the backup they choose how long one
     * read record is: 18 entries for 512, and 130 or 259 entries for the larger sizes depending on
     * stepUpdate.
     */
    private static final int C_512K = 512;
    private static final int C_1024K = 1024;
    private static final int C_2048K = 2048;
    /**
     * stepUpdate value that ends the profile backup loop in case 11; once it is set, the tail of
     * that case requests no further page.
     */
    private static final int DONE = -1;
    /**
     * ACTION_DC codes for the firmware upload and restore exchanges. Each sender stores one of
     * these around its write, and the next notification from the computer is routed by it.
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
    /**
     * Stored in ACTION_DC by GetLCDRev before it sends its single-byte query.
     */
    private static final int GETLCDREV_PDC = 10;

    /**
     * Static, so the model id is shared by every instance.
     * These static fields are shared by every instance of the screen and keep their values between
     * connections.
     * Static and public, so the value is shared across instances. It starts at 0 until a model is
     * set.
     */
    public static int mModelId = 0;
    /**
     * GATT client opened by connect() for list positions 2 and up. closeDevice closes and nulls
     * it; writeData, the request queue and the descriptor helpers read it, so it must be set
     * before any of them runs.
     */
    private BluetoothGatt mPickedDeviceGatt;
    /**
     * Set from processConnectionStateChanged when the report carries no error.
     */
    private boolean mPickedDeviceIsConnected;
    /**
     * Remote device looked up by address in connectPerDcNewDevice. connect() returns at once when
     * it is null, so after cleanupDevicePicker a new lookup must happen before connecting again.
     */
    private BluetoothDevice mPickedDevice;

    public static int BeginIdx = 0;
	/**
	 * Selects the frame type in writeData: binary frames use address bits 0x60 and 0x40, ASCII
	 * frames 0x20 and 0x00 plus a trailing CR and zero. writePPSdata and writeDataTask set it to
	 * true; the reset paths set it back to false.
	 */
	private boolean lastPacketWasBinary = false;
    public static int BeginIdx_backup = 0;
    public static long EndIdx = 0;
    public static long EndIdx_backup = 0;
    public static int LastEEPage_ = 0;
    /**
     * Set from the PDC bean. LastEEPage_ caps the end page of the profile backup, and MAXEE_
     * chooses how many pages each backup read covers and how long its records are.
     */
    public static int MAXEE_ = 0;

    /**
     * Two characters taken from bytes 2 and 3 of the de-XORed FWR header; only used later inside
     * the code built by Utilities.getCodeSubmit.
     */
    private String CodeRev;
    /**
     * These reuse the values 24 to 26, which are also action codes, so they must never be stored
     * in or compared against ACTION_DC.
     * Stored in typeFirmwareUpdate to record which layout the last parsed file had.
     */
    private static int A43_Algorithm = 24;
    private static int SA_Algorithm = 25;
    private static int IsA43andSA_Algorithm = 26;
    private static int READ_PROFILE_BLOCK = 2;
    private static int BACKUP_DIVE_COMPUTER_PROFILE = 3;
    private String ProductName;
    private String ProductRevisionString;
    /**
     * Revision passed to onUpdateFirmware. Utilities.allowUpdateFirmware compares it with the
     * first field of the server's answer, and showDialogSubmit sends it with the update result.
     */
    private String ProductRev;
    /**
     * Two characters from header bytes 25 and 26, stored for each file layout.
     */
    private String MinRev;
    private int MinLCDRev;
    /**
     * Header byte 24. After the main part is written, the handshake compares the computer's LCDRev
     * with it to decide whether the ST part still needs uploading.
     */
    private int LCDCodeRev;
    /**
     * Parsed from characters 2 and 3 of the third space-separated word of the handshake text, so a
     * word "AB07" yields 7. A value outside 0 to 99 ends the update with the latest-version
     * message.
     */
    private int LCDRev;
	private int LCDLastREV = 0;
    /**
     * Product code from header bytes 0 and 1 after de-XORing, byte 0 as the high byte, so 1 and 2
     * give 258. It begins the backup file name, so a saved profile is found again only for the
     * same product code and serial.
     */
    private int CodeOfProduct;
    /**
     * Serial number of the connected computer. onGetDcSerialNo sets it with intValue, and
     * GetBackupProfileWithArr rebuilds it from three page-0 bytes. It forms the backup file name
     * and is sent in the update log request.
     */
    private int SerialNo;
    /**
     * Number of profile blocks derived from the backup range in case 11, rounded up by 8 pages, or
     * by 16 pages when CodeMemorySize is 2048 or more.
     */
    private int Profile_BLOCKS;
	/**
	 * Expected 16-bit checksum of the main part from header bytes 4 and 5. GetCode compares it
	 * with CS, and it is sent with the XFER command after the last main block.
	 */
	private long CS16bits = 0;
	/**
	 * Expected checksum of the LCD or ST part from header bytes 18 and 19; sent with the PPX XFER
	 * command after the last ST block.
	 */
	private long LCD_CS16Bits = 0;
	/**
	 * Block counts from header bytes 16-17 for the main part and 20-21 for the LCD or ST part,
	 * high byte first. They size the decode arrays and the length check, and LCD_BLOCKS also goes
	 * into the ST start command and the mTimerWaitingPPX delay.
	 */
	private int BLOCKS = 0;
	private int LCD_BLOCKS = 0;
	/**
	 * Header bytes 6 and 7. A value of 2048 or more selects 260-byte file records holding 256 data
	 * bytes; anything less selects 131-byte records holding 128.
	 */
	private int CodeMemorySize = 0;


	/**
	 * Serializes GATT reads and writes. Each GATT callback that completes an operation calls
	 * next(), so a callback path that skipped it would hold back every later write.
	 */
	private GattUtils.RequestQueue mRequestQueue = GattUtils.createRequestQueue();
	private GattCallback mGattCallback = new GattCallback();
	/**
	 * Alias of the device being connected, recorded each time a MyConnectTimer is built.
	 */
	private String deviceName = new String();
    /**
     * Handshake watchdog of 2 s, started when a link comes up and cancelled when a full handshake
     * arrives.
     */
    private MyHandshakeTimer mTimer;
    /**
     * Wait after the XFER step before reconnecting: 25 s from onCreate, replaced by 40 s once
     * getCodeTask finds a PPX model.
     */
    private resetTimer mResetTimer;
    /**
     * Static, so these flags outlive any one instance and carry over into the next one unless
     * reset explicitly.
     */
    // Timeout handling when waiting data format device. Reconnect and retry to
    // get Data Format
    private static boolean checkHandleShakeOK = false;
    /**
     * Set once a header page passes its checksum; MyReadHeaderTimer stops retrying when it finds
     * it true.
     */
    private static boolean checkReadHeaderOK = false;
    /**
     * This field is static, so the retry count is shared by all instances. It is reset to 0 only
     * from the OK dialog.
     * One counter is shared by the connect, handshake and read-header timers. Each resets it to 0
     * on success, because a count left over from one phase would otherwise reduce the retries left
     * for the next.
     */
    private static int tryReconnect = 0;
    /**
     * stepUpdate values for the backup's first two reads; steps 2 and 4 are assigned as plain
     * numbers later in case 11.
     */
    private static final int READ_PAGE_0 = 0;
    private static final int READ_PAGE_4 = 1;
    private static final int READ_ALL_HEADER_DATA = 0;
    private static final int READ_ALL_DIVEINFO_DATA = 1;
    private static final int READ_ALL_DIVEDETAIL_DATA_512K = 2;
    private static final int READ_ALL_DIVEDETAIL_DATA_1024K = 3;
    private static final int READ_ALL_DIVEDETAIL_DATA_2048K = 4;
    private static final int READ_PAGE_14 = 1111;
    /**
     * Read watchdog of 5 s. When it expires without a good page it resends the read of the current
     * page, up to three times.
     */
    private MyReadHeaderTimer mReadHeaderTimer;
    /**
     * Static latch so an incomplete reply starts the read watchdog only once. It is cleared in the
     * watchdog's onFinish, by the OK dialog and before connecting the next device.
     */
    private static boolean isRuning = false;

	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";
	/**
	 * Log tag built per instance from getClass(), so a subclass would log under its own simple
	 * name.
	 */
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();

	/**
	 * Decimal strings of the reply being collected, possibly over several notifications. A
	 * notification is merged only when its text starts with "90" or the list already starts with
	 * "90", so each sender clears this list before expecting a new reply.
	 */
	private List<String> peekBytes = new ArrayList<String>();

    /**
     * Default adapter taken in checkAndInitBluetooth and taken again in restartBluetooth.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Brsp link for list positions 0 and 1, built in onCreate with the arguments 10000 and 10000.
     * If the constructor throws it stays null, and a NoClassDefFoundError also marks BLE as
     * unsupported.
     */
    private Brsp _brspTablet;
	private BrspCallback _brspTabletCallback = new BrspCallback() {

		// Brsp state 1 is treated as ready. ACTION_DC becomes 1 before the handshake task runs so
		// its reply is routed to the handshake case, and the connect watchdog is cancelled so it
		// does not reconnect over a working link.
		@Override
		public void onBrspStateChanged(final Brsp obj) {
			super.onBrspStateChanged(obj);
			final int currentState = obj.getBrspState();
			Log.d(TAG, "onBrspStateChanged thread id:"
					+ android.os.Process.myTid() + " State:" + currentState);

			// Update Rssi
			obj.readRssi();

			if (obj.getBrspState() == 1) {
				Log.d(TAG, "BRSP READY");

				// _brspTablet is null when its constructor threw in onCreate.
				if (_brspTablet != null) {
					ACTION_DC = 1;
					mConnectTimer.cancel();
					
					new handShake().execute();

					// isRuning keeps a repeated ready report from restarting the handshake
					// watchdog while it already runs.
					if (!isRuning) {
						isRuning = true;
						// Handshake timeout
						mTimer.start();
					}

					// The dialog title is changed through runOnUiThread because the callback is
					// not assumed to run on the main thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(String.format(
									getResources().getString(
											R.string.title_handshake),
									mListDcName.get(dcCurrent).getAliasName()));

						}
					});

				}

			} else {
				Log.d(TAG, "BRSP NOT READY");
			}

		}

		// Reads the RSSI when the link reports state 2. Exceptions are swallowed so a failing
		// lookup cannot break the callback.
		@Override
		public void onConnectionStateChanged(final Brsp obj) {
			try {
				Log.d(TAG, "onConnectionStateChanged state:"
						+ obj.getConnectionState() + " thread id:"
						+ android.os.Process.myTid());

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						BluetoothDevice currentDevice = obj.getDevice();

						if (currentDevice != null) {
							if (obj.getConnectionState() == 2) {
								obj.readRssi();
							}
						}

					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public void onRssiUpdate(Brsp obj) {
			Log.d(TAG, "onRssiUpdate thread id:" + android.os.Process.myTid());
			super.onRssiUpdate(obj);
			Log.d(TAG, "Remote device RSSI:" + obj.getLastRssi());
		}

		@Override
		public void onSendingStateChanged(final Brsp obj) {
			Log.d(TAG, "onSendingStateChanged thread id:"
					+ android.os.Process.myTid());
		}

		// Replies from the Brsp link, routed by ACTION_DC: 1 handshake, 2 header pages, 3 clock
		// command, 4 sleep, 5 page command, 6 page data, 7 read-back check, 8 sleep before the
		// next device, 9 clock data. super.onDataReceived runs after the switch for every reply.
		@Override
		public void onDataReceived(final Brsp obj) {
			byte[] bytes = obj.readBytes();
			String input = "";
			String input_ = "";
			switch (ACTION_DC) {
			/* HandShake */
			case 1:
				// Only the first comma of the decimal text is removed before the "90" test.
				input_ = SerialProcess.byteArrayToDecimalString(bytes)
						.replaceFirst(",", "");
				// Handshake
				try {
					// Check contain '90' , merge peekBytes
					if (input_.trim().startsWith("90")
							|| peekBytes.get(0).equals("90")) {
						// With an empty peekBytes and a reply not starting with "90", get(0) above
						// throws and the outer catch drops the notification, so a handshake must
						// begin with a "90" part.
						peekBytes.addAll(new ArrayList<String>(Arrays
								.asList(input_.split(","))));
					}

					// The handshake counts as complete only when exactly
					// SerialProcess.HANDSHAKE_DATA entries have gathered under a leading "90".
					if (bytes != null
							&& peekBytes.size() == SerialProcess.HANDSHAKE_DATA
							&& peekBytes.get(0).equals("90")) {

						checkHandleShakeOK = true;

						// Both watchdogs stop so neither resends the handshake nor reconnects
						// while pages are read. The revision is then taken as the second
						// space-separated word of this last notification with single quotes
						// removed, so text "X '12' Y" gives "12", and ACTION_DC moves to 2 before
						// the first page request so its reply reaches the header case.
						mTimer.cancel();

						mConnectTimer.cancel();

						// After Handshake OK
						// Read EEROM direct without call method writeBytes
						firmWareRev = new String(bytes).split(" ")[1].replace(
								"'", "");

						// Read EEROM by pages
						ACTION_DC = 2;
						byteDataHeader = new ArrayList<String>();

						// Reading starts at page 0 and runs up to pagesEnd.
						pages = 0;
						peekBytes = new ArrayList<String>();

						// Start Write to THREAD
						new pdcReadFromPages()
								.execute(new Integer[] { pages });

					}

				} catch (Exception e) {
				}
				break;

			// Get Header Data form PDC
			case 2:
				// Header page replies. peekBytes gathers a page; a complete page with a good
				// checksum is stored, then the next page is requested, and after the last one the
				// settings are decoded and either shown (read) or written (write).
				if (bytes != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(
							bytes).replaceFirst(",", "");

					// Check
					if (input_header.trim().startsWith("90")
							|| (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
						// Same "90" merging as the handshake, but the isEmpty test avoids the
						// exception on a fresh list.
						peekBytes.addAll(new ArrayList<String>(Arrays
								.asList(input_header.split(","))));

					}

					// A page is complete at exactly SerialProcess.HEADER_DATA entries. When
					// checkSumBlock1Page returns -1 the page is not recorded and nothing is resent
					// in this branch.
					if (bytes != null
							&& peekBytes.size() == SerialProcess.HEADER_DATA
							&& peekBytes.get(0).equals("90")) {
						if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {
							checkReadHeaderOK = true;

							// Turns the list into one string: ["90", "1", "2"] prints as "[90, 1,
							// 2]", loses its brackets to "90, 1, 2", then drops the leading "90,"
							// and is trimmed to "1, 2". One such string per page goes into
							// byteDataHeader.
							input = peekBytes.toString().replace("[", "")
									.replace("]", "");
							byteDataHeader.add(input.replaceFirst("90,", "")
									.trim());

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (typeSetting == 1) {
										dialogLoading
												.setTitle(String.format(
														getResources()
																.getString(
																		R.string.reading_settings),
														mListDcName.get(
																dcCurrent)
																.getAliasName()));
									} else if (typeSetting == 2) {
										dialogLoading
												.setTitle(String
														.format(getResources()
																.getString(
																		R.string.msg_write_ok_),
																mListDcName
																		.get(dcCurrent)
																		.getAliasName()));
									}
								}
							});

							// Read the next page until the last one
							if (pages < pagesEnd) {

								// Pages 0 through pagesEnd are read, so pagesEnd 3 means four
								// requests. The break right after the request skips the decoding
								// until the last page.
								peekBytes = new ArrayList<String>();
								// Start Write to THREAD
								pages = pages + 1;
								new pdcReadFromPages().execute(pages);
								break;

							} else {

								/** SerialParser **/
								readSetting = new SerialParser(
										FrgSettings_Tablet.this, mModelId);
								// After the last page SerialParser decodes all pages for the
								// model; this path passes 0 as the LCD revision.
								readSetting.readSettingsFromModel(mModelId,
										firmWareRev, 0, byteDataHeader);

								// Read finished: the serial comes from MODELSERNO, the values are
								// saved through createDataSetting, and the main fragment gets the
								// firmware revision without quotes.
								if (typeSetting == 1) {

									ACTION_DC = 4;

									dialogLoading.cancel();

									mTimer.cancel();
									DCSERIALNO = readSetting.getDcSetting()
											.get("MODELSERNO");

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											SerialParser.createDataSetting(
													readSetting.getDcSetting(),
													getApplicationContext());

											if (fragment instanceof FrgMainDiveDC_Tablet) {
												((FrgMainDiveDC_Tablet) fragment)
														.setData(
																readSetting
																		.getDcSetting()
																		.get("FIRMWAREREV")
																		.replace(
																				"'",
																				""),
																DCSERIALNO);

											}

										}
									});

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showAlerDialogOK(
													getResources()
															.getString(
																	R.string.title_read_ok),
													getResources()
															.getString(
																	R.string.msg_read_ok));
										}
									});

									// The sleep command goes out with ACTION_DC 4 so its reply
									// reaches the sleep case; mResetBluetooth then restarts the
									// adapter after 3 s.
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									mResetBluetooth.start();

								} else if (typeSetting == 2) {


									// The values to write come from the saved preference groups,
									// not from the pages just read; the read supplies the model
									// layout and DCSERIALNO.
									HashMap<String, String> DCSETTINGS_CLONE = SerialParser
											.getDataToWrite(DataPreferences
													.getTimeSetting(getApplicationContext()),
													DataPreferences
															.getAlarmSetting(getApplicationContext()),
													DataPreferences
															.getUtilitiesSetting(getApplicationContext()),
													DataPreferences
															.getPreviewSetting(getApplicationContext()),
													DataPreferences
															.getMyInfoSetting(getApplicationContext()));

									// equals is called on the map value, so getDataToWrite must
									// put a SYSTEMCLOCK entry in the map.
									if (DCSETTINGS_CLONE.get("SYSTEMCLOCK")
											.equals("1")) {
										isSetSystemClock = true;
									} else {
										isSetSystemClock = false;
									}

									// Clone mode when several devices are written
									// and this one is not the device with DCSERIALNO
									if (mListDcName.size() != 1
											&& !mListDcName.get(dcCurrent)
													.getRealName()
													.contains(DCSERIALNO)) {
										// Clone mode, the true argument, is used when several
										// devices are written and the current device's real name
										// lacks DCSERIALNO; a single device, or the device whose
										// serial was read, gets false.
										arrWritePDCSetting = readSetting
												.U_WriteSettings_4T_AERIS(true,
														DCSETTINGS_CLONE,
														DCSERIALNO, mModelId);
									} else {
										arrWritePDCSetting = readSetting
												.U_WriteSettings_4T_AERIS(
														false,
														DCSETTINGS_CLONE,
														DCSERIALNO, mModelId);
									}
									// Writing starts at pageWriteData, which connectPerDc set to 5
									// for writes.
									PDCWriteEEROMFromPage(pageWriteData);
								}
							}
						}
					} else {
						// An incomplete reply starts the read watchdog once, after clearing the
						// shared retry count.
						if (!isRuning) {
							isRuning = true;
							checkReadHeaderOK = false;
							tryReconnect = 0;
							// Start Time After Handshake receive OK
							mReadHeaderTimer.start();
						}
                    }

				}
				break;

			// Set Clock
			case 3:
				// Reply to the clock command that SendCMDSetClock sent. A "90" reply sends the
				// date and time built from SerialParser.dateClock and timeClock, and
				// SendDataToSetClock moves the step to 9.
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");
					if (input.startsWith("90")) {
						tryReconnect = 0;

						ArrayList<String> dataClock = SerialParser
								.U_SetDateTime(SerialParser.dateClock,
										SerialParser.timeClock);
						// Next step after received Reset Interface
						SendDataToSetClock(dataClock);

					} else {
						// Any other reply ends the exchange and drops the link without a retry.
						dialogLoading.cancel();
						// Disconnect Device
						doDisconnect();
					}
				}
				;
				break;

			// Reset Interface
			case 4:
				// A "90" reply to the sleep command ends the session and restarts the adapter.
				if (bytes != null) {
					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");

					if (input.startsWith("90")) {
						Log.d("devtrace", "Finish writing");

						dialogLoading.cancel();
						// Disconnect Device
						doDisconnect();

						restartBluetooth();

					} else {
						// Other replies resend the sleep command while tryReconnect is 3 or less,
						// so starting from 0 it is resent four times before the link is dropped
						// and the adapter restarted.
						try {
							// resend
							if (tryReconnect <= 3) {
								tryReconnect++;

								PDCWriteSleepDevice();
							} else {
								dialogLoading.cancel();
								// Disconnect Device
								doDisconnect();
								// Restart Bluetooth Device
								restartBluetooth();

							}
						} catch (Exception e) {
						}

					}
				}
				;
				break;

			// When write setting 6 step for Main
			case 5:
				// Answer to the page command from PDCWriteEEROMFromPage. On "90" the page's data
				// from arrWritePDCSetting follows, and PDCWriteEEROMWithData moves the step to 6.
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "SEND_CMD_WRITE_DATA_TO_PDC" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {
						ArrayList<String> data = arrWritePDCSetting
								.get(pageWriteData);
						Log.d("devtrace", data.toString());
						// Next step after received command is OK
						PDCWriteEEROMWithData(data);
					} else {
						dialogLoading.cancel();
						doDisconnect();
					}

				}
				;
				break;

			// When write setting 6 step for Main
			case 6:
				// On "90" the written page is read back for checking, which moves the step to 7.
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "SEND_DATA_TO_PDC" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {
						PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
					} else {
						// Rewriting Main
						countWritePDCSetting++;
						// A failed data write resends the page command while countWritePDCSetting
						// stays under 6, five resends in all; the sixth failure disconnects.
						if (countWritePDCSetting < 6) {
							PDCWriteEEROMFromPage(pageWriteData);
						} else {
							countWritePDCSetting = 0;
							Log.d("devtrace", "Try to write 5 time and no more");
							dialogLoading.cancel();
							doDisconnect();
						}

					}

				}
				;
				break;

			// When get Data when write done for Main
			case 7:
				// The read-back is compared with what was written, value by value as integers.
				if (bytes != null) {

					ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;

					ArrayList<String> data = writeDataArray
							.get(pageWriteData);

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace",
							"GET_DATA_PDC_WHEN_WRITE_DONE::" + pageWriteData);

					if (input.replaceFirst(",", "").startsWith("90")) {
						// The first four characters of the decimal text are cut before it is split
						// into values for the comparison.
						input = input.substring(4, input.length());

						if (compareDataWritePDCSetting(
								data,
								new ArrayList<String>(Arrays.asList(input
										.split(","))))) {

							// A match moves on until the last index of arrWritePDCSetting: for a
							// list of 9 entries, pages 5 to 8 are written.
							if (pageWriteData < writeDataArray.size() - 1) {
								pageWriteData = pageWriteData + 1;
								PDCWriteEEROMFromPage(pageWriteData);
							} else {

								Log.d("devtrace", "Finish writing");
								pageWriteData = 0;

								// Sending Command Set Clock or Finished Reset
								// Interface
								if (isSetSystemClock) {
									// After the last page pageWriteData goes back to 0, then
									// either the clock is set or the device is finished.
									SendCMDSetClock();
								} else {
									dialogLoading.cancel();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											System.gc();
											// If device one -> then just
											// show
											// openlist device
											if (mListDc.size() == 1) {
												// With one device the session ends: the success
												// dialog shows, the list is cleared, dcCurrent
												// becomes -1, the sleep command goes out and the
												// adapter restarts 3 s later.
												showAlerDialogOK(
														getResources()
																.getString(
																		R.string.title_write_ok),
														String.format(
																getResources()
																		.getString(
																				R.string.msg_write_ok),
																mListDcName
																		.get(dcCurrent)
																		.getAliasName()));
												mListDc.clear();
												dcCurrent = -1;
												ACTION_DC = 4;

												PDCWriteSleepDevice();
												mResetBluetooth.start();

											} else {
												// With several devices the retry flags are reset.
												// While devices remain, step 8 sends the sleep
												// command and its reply connects the next device;
												// the last device ends like the single case.
												isRuning = false;
												checkReadHeaderOK = false;
												tryReconnect = 0;

												if (dcCurrent < mListDc.size() - 1) {
													ACTION_DC = 8;

													PDCWriteSleepDevice();
												} else {
													showAlerDialogOK(
															getResources()
																	.getString(
																			R.string.title_write_ok),
															String.format(
																	getResources()
																			.getString(
																					R.string.msg_write_ok),
																	mListDcName
																			.get(dcCurrent)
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
							Log.d("devtrace", "Previous-page not write to device ");
							// Rewriting Main
							countWritePDCSetting2++;
							// A mismatch resends the page while countWritePDCSetting2 stays under
							// 5, four resends; the fifth mismatch disconnects.
							if (countWritePDCSetting2 < 5) {
								PDCWriteEEROMFromPage(pageWriteData);
							} else {
								countWritePDCSetting2 = 0;
								Log.d("devtrace", "Try to write 5 time and no more");
								dialogLoading.cancel();
								doDisconnect();
							}

						}

					} else {
						dialogLoading.cancel();
						doDisconnect();
					}

				}
				;
				break;

			// Connect Next Device
			case 8:
				// Sleep acknowledged before the next device: the Brsp link is closed and Bluetooth
				// enabled, then the next device is connected 3 s later. A throw shows the timeout
				// dialog.
				if (bytes != null) {
					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "Connect Next Device" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// Disconnect DC
									_brspTablet.disconnect();

									setBluetooth(true);

									new CountDownTimer(3000, 1000) {

										@Override
										public void onTick(
												long millisUntilFinished) {

										}

										@Override
										public void onFinish() {
											// The next device starts with the handshake flags and
											// retry count cleared so each watchdog gets its full
											// number of tries.
											dcCurrent++;
											tryReconnect = 0;

											checkConnect = false;
											isRuning = false;
											checkHandleShakeOK = false;
											connectPerDc(mListDc.get(dcCurrent));
										}
									}.start();

								} catch (Exception e) {
									showAlerDialogOK(
											getResources().getString(
													R.string.txt_error),
											getResources().getString(
													R.string.txt_error_time_out));
								}

							}
						});

					}

				}
				break;

			// Send Command Set Clock -> For multity
			case 9:
				// Reply to the date and time data. A "90" reply runs the same finishing logic as
				// the last verified page.
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");
					if (input.startsWith("90")) {
						Log.d("CASE 9", " For write Clock mutily device");
						dialogLoading.cancel();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// If device one -> then just show openlist
								// device
								if (mListDc.size() == 1) {
									showAlerDialogOK(getResources()
											.getString(R.string.title_write_ok),
											String.format(
													getResources()
															.getString(
																	R.string.msg_write_ok),
													mListDcName
															.get(dcCurrent)
															.getAliasName()));
									mListDc.clear();
									dcCurrent = -1;
									ACTION_DC = 4;

									PDCWriteSleepDevice();
									mResetBluetooth.start();

								} else {
									isRuning = false;
									checkReadHeaderOK = false;
									tryReconnect = 0;

									if (dcCurrent < mListDc.size() - 1) {
										ACTION_DC = 8;

										PDCWriteSleepDevice();
									} else {
										showAlerDialogOK(
												getResources()
														.getString(
																R.string.title_write_ok),
												String.format(
														getResources()
																.getString(
																		R.string.msg_write_ok),
														mListDcName
																.get(dcCurrent)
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
						;
					} else {
						try {

							// Other replies resend the date and time while tryReconnect is 3 or
							// less, then the link is dropped.
							if (tryReconnect <= 3) {
								tryReconnect++;
								// Set Clock
								ArrayList<String> dataClock = SerialParser
										.U_SetDateTime(SerialParser.dateClock,
												SerialParser.timeClock);
								SendDataToSetClock(dataClock);
							} else {
								dialogLoading.cancel();
								// Disconnect Device
								doDisconnect();
							}
						} catch (Exception e) {
						}
					}
				}
				;
				break;
			default:
				break;
			}

			// The base callback receives each notification after the switch, whatever step handled
			// it.
			super.onDataReceived(obj);

		}

		@Override
		public void onBrspModeChanged(Brsp obj) {
			super.onBrspModeChanged(obj);
		}

		// UnstableException only raises a long toast on the UI thread; other errors are logged and
		// passed to the base class.
		@Override
		public void onError(Brsp obj, Exception e) {
			Log.e(TAG, "onError:" + e.getMessage() + " thread id:"
					+ android.os.Process.myTid());

			super.onError(obj, e);

			// the bluetooth is unstable and need to restart bluetooth adapter
			if (e instanceof UnstableException) {
				Log.d(TAG, "Unstable Caught");
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FrgSettings_Tablet.this,
								"Bluetooth has become unstable!  Restarting Adapter...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	};
    /**
     * Device the Brsp link connects to; doConnect does nothing while it is null.
     */
    private BluetoothDevice _selectedDevice;
	/**
	 * Selection from onChangeSettingsListener, passed to FrgDiveDCSettings_Tablet.newInstance by
	 * addFragment.
	 */
	private int mDeviceModelId = 0;
	/**
	 * Firmware revision reported with the selection; "xx" makes onWriteDC show the
	 * read-before-write note instead of writing.
	 */
	private String mFirmwareRevision = new String();
	private int pages = 0;
	private int pagesStart = 0;
	/**
	 * Page range from the PDC bean; the header read covers pages 0 to pagesEnd inclusive.
	 */
	private int pagesEnd = 0;
    /**
     * Serial of the connected computer, set by a settings read or onGetDcSerialNo. Being static it
     * carries into the next instance, and it decides clone mode for the later devices of a
     * multi-device write.
     */
    public static String DCSERIALNO = new String();
    /**
     * A byte holds -128 to 127, so counting past 127 wraps to -128.
     * Sequence number stamped into every frame of one message.
     */
    private byte FrameNumber;
    public static int READ_OPTIONS = 0;
    public static int WRITE_OPTIONS = 1;
    public static int RESTORE_OPTIONS = 12323232;
    /**
     * Shared position counter whose meaning depends on the flow: the block index into dataDecoded
     * or dataDecodedIsST during upload and restore, and the page number during the profile backup.
     * Each flow sets it before its first send.
     */
    private int count;
    /**
     * Remainder of the peekBytes size over the current record length in case 11; 0 means only
     * whole records are present.
     */
    private int balance;
    public static int RESTORE_A300CS_WHEN_HANG_OPTIONS = 111111;
    public static int COMPARE_OPTIONS = 2;
	/**
	 * A value of 3 marks the firmware update, set when the update terms are accepted.
	 */
	private int typeSetting = 0; // 1: read settings, 2: write settings
    /**
     * True once the update blocks have been written, so the next handshake writes the profile
     * backup back instead of starting a new one. onUpdateFirmware clears it.
     */
    private boolean IsRestoreProfile;
    private boolean IsBackup;
    private boolean IsFail;
    private boolean RestoreComplete;
    /**
     * Folder holding the backup plist, set by GetBackupProfileWithArr.
     */
    private String pathBackupProfile;
	/**
	 * Full path "<folder>/<CodeOfProduct><SerialNo>.plist" of the profile backup; onRestoreProfile
	 * reads it.
	 */
	private String pathBkProfile = new String();
	private int StartIdx = 0;
	/**
	 * Lower bound for the backup start page and, for OCi and i450T models, the start page itself.
	 */
	private int StartWritePage = 0;
	private int startDiveProfile = 0;
	private int __startDiveProfile = 0;
	private int EndProfile = 0;
    /**
     * Raw entries of the page 4 reply, leading "90" included. It is written first into each backup
     * file and comes back as list 0 in onRestoreProfile.
     */
    private ArrayList<String> mDataPage4;
    /**
     * List position from getPDCBean; 2 and above chooses the GATT transport and the new-device
     * connect activity.
     */
    private int indexCurrent;
    private ArrayList<String> mlistSerialNum;
	private boolean MODE_NEW_DC = false;

	/**
	 * One comma-separated string per header page, in page order, for SerialParser.
	 */
	private ArrayList<String> byteDataHeader = new ArrayList<String>();
	/**
	 * Raw entries of every profile read in the backup; they are grouped into records only after
	 * the last read.
	 */
	private ArrayList<String> byteDataInfo = new ArrayList<String>();
	public boolean hasOverWrapHeader = false;
    private static final int SEND_RESTORE_PAGE_4 = 26;
    private static final int WRITE_RESTORE_BLOCK_256_BYTES = 27;

	private int mDeviceSelected = 0;
    /**
     * Model id used in the FWR file name and in the update-check and release-info API calls.
     */
    private String mDCRID;
    /**
     * Values 8 (connect the next device once the current one acknowledges sleep) and 9 (set clock
     * in the multi-device flow) are also handled in onDataReceived. Each reply is routed by
     * whatever step is stored here when it arrives.
     * Routes notifications: 1 handshake, 2 header pages, 4 sleep, 6 page write, 7 write check, 8
     * sleep before the next computer, 9 date and time, 11 backup read, 21, 31 and 32 firmware
     * blocks, 27 and 33 restore blocks, 24 and 25 checksum transfer, 26 page 4 restore, 30 ST
     * start. Any other value is ignored.
     */
	private int ACTION_DC = 0; // 1: handshake , 2: read header , 3: set time ,
								// 4: reset interface , 5: Send data command
								// write EEROM , 6: Send Data write EERPM , 7:
								// get Data after write done
    private static boolean checkConnect = false;
    /**
     * Connection watchdog built per connection, 8 s for Brsp and 5 s for GATT. When it expires it
     * retries the connection up to five times.
     */
    private MyConnectTimer mConnectTimer;
    /**
     * 5 s wait for a reply to the XFER command; if none comes, the computer is treated as
     * restarting and mResetTimer starts.
     */
    private MyResetDeviceTimer mResetDeviceTimer;
	/**
	 * Index of the device being handled in mListDc and mListDcName; reset to 0 for each new run
	 * and to -1 after the last device finishes.
	 */
	private int dcCurrent = 0;
	/**
	 * Keeps the SEND_EPSON_REV path from starting mResetTimer a second time; resetTimer clears it
	 * when it fires.
	 */
	private boolean isResetRunning = false;
	/**
	 * Passed to FrgMainDiveDC_Tablet.newInstance; onGoBack sets it.
	 */
	private boolean isReset = false;
	/**
	 * False when the Brsp class cannot be loaded; onReadDC and onWriteDC then refuse positions 0
	 * and 1.
	 */
	private boolean isSupportBle = true;
	/**
	 * Download retries in downloadFWRFile, zeroed before the first attempt.
	 */
	private int countRetry = 0;
	/**
	 * Retry count shared by reTryExcBackup and reTryExcUpdateRestore; each flow zeroes it before
	 * arming its timer.
	 */
	private int countRetryExc = 0;
	/**
	 * Set when the sleep before the next device is acknowledged; MyWaitingSleep moves on by itself
	 * only while it is false.
	 */
	private boolean isSleepOK = false;
	/**
	 * -1 means no connect loop is running; connect() ignores calls while it holds a start time.
	 */
	private long connectDebounceStartMillis = -1;
	private int connectRetries = 0;
	/**
	 * Upper bound on connectGatt attempts that return null within one connect() call.
	 */
	private final int CONNECTRETRIES = 10;
    private MyResetBluetooth mResetBluetooth;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
	private int tempCount = 0;

	private boolean verifyData = false;
	private boolean IsSA = false;
	private boolean IsA43 = false;
	private boolean IsHex = false;
	private boolean IsA43andSA = false;
	/**
	 * Marks a file with a main part and a PPX ST part. GetCode then sets IsA43 and IsHex both
	 * true, so the main part is uploaded first and the ST part after the next handshake.
	 */
	private boolean IsA43andHex = false;
    /**
     * Set after the last main block and after the last ST block respectively. The handshake after
     * the restart reads them to decide what remains, and the PPX XFER resend reads them to choose
     * the checksum.
     */
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;
	/**
	 * Checksums computed by GetCode for the main and LCD or ST parts, compared with CS16bits and
	 * LCD_CS16Bits.
	 */
	private long CS = 0;
	private long LCD_CS = 0;
	/**
	 * True when a backup file already exists for this product and serial; page 4 then goes
	 * straight to the restore instead of backing up again.
	 */
	private boolean isGetBackupProfile = false;
	private boolean isAwake = false;
    /**
     * In case 11, while set, the next reply is not parsed and the read restarts at page 0 with an
     * empty arrayDict.
     */
    private boolean isFirst;
    private int EA;
    private int EAFreeProfile;
    private int EAProfile;
    private int SA;
    private int SAFreeProfile;
    /**
     * Start and end pages of the profile range; SA and EA are the copies used by the backup loop
     * and its progress text.
     */
    private int SAProfile;
	/**
	 * Revision parsed from the handshake text, passed to the parser and shown in the main
	 * fragment.
	 */
	private String firmWareRev = new String();
	/**
	 * Set by the first reply in either XFER step. A disconnect during an XFER step closes the GATT
	 * client only after it is set, and MyResetDeviceTimer acts only while it is false.
	 */
	private boolean isSendXFERDone = false;
    /**
     * First "|" field of the update-check answer; compared by allowUpdateFirmware and used in the
     * FWR file name.
     */
    private String minRevInitFile;
	private int options = -1;
	private int stepMain = -1;
    private reTryExcBackup mReTryExcBackup;

	private int processWriteData = -1;
    /**
     * Backup phase inside case 11: READ_PAGE_0, READ_PAGE_4, then 2 for single pages, 3 for 8-page
     * reads or 4 for 16-page reads, and DONE.
     */
    private int stepUpdate;
	/**
	 * Set by GetCode to A43_Algorithm, SA_Algorithm or IsA43andSA_Algorithm.
	 */
	private int typeFirmwareUpdate = -1;
	/**
	 * Header bytes 22 and 23, high byte first.
	 */
	private long EpsonStartAddress = 0;
	/**
	 * XFER resends in the SEND_EPSON states, capped at 10 and zeroed before each XFER.
	 */
	private int sendEpsonPpxRetry = 0;
    /**
     * 3 s fallback after the sleep before the next device, in case the acknowledgement does not
     * arrive.
     */
    private MyWaitingSleep mWaitingSleep;
    /**
     * Set when the awaited reply arrives, so the matching retry timer stops instead of resending
     * when it expires.
     */
    private boolean isDoneExcBackup;
    private boolean isDoneExcCmdRestore;
    /**
     * Built by getCodeTask only when LCD_BLOCKS is above 0, running LCD_BLOCKS × 5 ms: 400 blocks
     * give 2000 ms. It starts once the ST start command is acknowledged.
     */
    private MyTimerWaitingPPX mTimerWaitingPPX;
	/**
	 * Main-part blocks as lists of decimal strings: block number, data values, then checksum
	 * entries. The restore reuses it for the backup records, so count indexes whichever content is
	 * loaded.
	 */
	private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();
	/**
	 * LCD-part blocks decoded from files with 128-byte records.
	 */
	private ArrayList<ArrayList<String>> dataDecodedIsSA = new ArrayList<ArrayList<String>>();
	/**
	 * ST-part blocks decoded from files with 256-byte records, uploaded with the 0xfd block
	 * command.
	 */
	private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();
	/**
	 * Scratch list for checked backup values.
	 */
	private ArrayList<String> arrayDict = new ArrayList<String>();
	/**
	 * Backup records built in case 11, each holding its start page, the values and checksum
	 * entries.
	 */
	private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<ArrayList<String>>();
	/**
	 * Plist files written by GetCode for the main and ST parts; UploadCode and UploadCodeST_Hex
	 * read them back.
	 */
	private String pathFirmwareUpdate = new String();
	private String pathFirmwareUpdateST = new String();
    /**
     * Prefix of the progress title during the upload, switched for part 1 or part 2 of a two-part
     * file.
     */
    private String msgUpdateFirmware;
    private String txtInfoRelease1;
    private String txtInfoRelease2;
    /**
     * Last hex command passed to writePPSdata; cleared with FrameNumber whenever a new connection
     * is prepared.
     */
    private String PPSbuffer;
    private HashMap<String, String> mHashValue;
    /**
     * True means the next descriptor read turns notifications on. processDescriptorRead clears it
     * so this happens once per connection, and each reconnect path sets it back.
     */
    private boolean mSyncNotificationSetting;
    /**
     * Parser kept from the last full header read; the write path uses it to build the page data.
     */
    private SerialParser readSetting;
	private step stepWriteSettingPDC = step.NONE;
	/**
	 * First page of a settings write, reset to 5 for each device; the restore uses 4 for its page
	 * 4 write.
	 */
	private int pageWriteData = 5;
    /**
     * Page data to write, indexed by page number; pages from pageWriteData up to size − 1 are
     * written.
     */
    private ArrayList<ArrayList<String>> arrWritePDCSetting;
	/**
	 * Retry counters for a failed page write (step 6) and a failed read-back (step 7).
	 */
	private int countWritePDCSetting = 0;
	private int countWritePDCSetting2 = 0;

    // Once the wait is over, starts writing the ST firmware blocks from the first one.
    public class MyTimerWaitingPPX extends CountDownTimer {
        /**
         * startTime is the delay before the first ST block, interval the tick period.
         */
        public MyTimerWaitingPPX(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // count is the index into dataDecodedIsST, so it restarts at the first block.
            // dataDecodedIsST must be non-null and non-empty here, or get(0) throws.
            // The transfer restarts from block 0 with an empty peekBytes before the first block is
            // sent. ACTION_DC is set only after the send.
            count = 0;
            peekBytes = new ArrayList<>();
            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
            ACTION_DC = WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA;

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Logs the remaining whole seconds on each tick.
            System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000));
        }

    }

    /**
     * When it expires, restartBluetooth runs; the 3 s instance from onCreate is started right
     * after a sleep command at the end of a session.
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
	/**
	 * Sleeps 250 ms on the calling thread, sets step 3, then sends the single byte -105, which is
	 * 0x97 read as unsigned, the same byte the GATT path sends as "97". The reply is handled in
	 * case 3 of the Brsp handler.
	 */
	private void SendCMDSetClock()
	{
		try {
			
			Thread.sleep(250);
			ACTION_DC = 3; // Set clock
			_brspTablet.writeBytes(new byte[]{-105});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	
    /**
     * Returns the result of enable() or disable(); both only start the change, which completes
     * later.
     */
    private boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.isEnabled();
        return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
    }
    /**
     * Requests one 130-byte block at page id over the Brsp link, 250 ms later and off the UI
     * thread.
     */
    public void convertDive(int id)
	{
		pdcReadDiveDetailFromPages pDiveDetails  = new pdcReadDiveDetailFromPages();
		pDiveDetails.execute(id);
	}

	
	/**
	 * Order matters: requestWindowFeature must come before setContentView and setFeatureInt after
	 * it, and Bluetooth is switched on before the Brsp object is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_setting_tablet);
		
		checkAndInitBluetooth();
		
		this.PPSbuffer = "";
		this.FrameNumber = 0;
		this.mSyncNotificationSetting =true;
		// If the Brsp class cannot load, BLE is marked unsupported; any other exception leaves
		// _brspTablet null with support still marked true.
		try {
			_brspTablet = new Brsp(_brspTabletCallback, 10000, 10000);
		} catch (Exception ex){
			

		} catch (NoClassDefFoundError error){
			this.isSupportBle = false;
			

		}
		
		// These timers are built once and restarted many times; mConnectTimer is built per
		// connection and mTimerWaitingPPX per update.
		this.mTimer = new MyHandshakeTimer(2000, 1000);
		this.mReadHeaderTimer = new MyReadHeaderTimer(5000, 1000);
		this.mResetTimer = new resetTimer(25000, 1000);
		this.mResetDeviceTimer = new MyResetDeviceTimer(5000, 1000);
		this.mResetBluetooth = new MyResetBluetooth(3000, 1000);
		mWaitingSleep = new MyWaitingSleep(3000, 1000);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//----
		getSlidingMenu().setMode(SlidingMenu.LEFT);// to set side menu (left/right/left_right)
        getSlidingMenu().setBackgroundColor(Color.WHITE);// set background color behind menu
        // Dragging on the content is off, so the menu opens only through the menu icon.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// no touch gesture on the above view
        getSlidingMenu().setFadeEnabled(false);// set to fade enable
		getSlidingMenu().setBehindScrollScale(0.0f);// set parallax animation

		// the Below view (left menu) need layout
		setBehindContentView(R.layout.layout_listview_category);

		// Set the width offset for the Behind View (left menu)
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);
		
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		// The menu list's item clicks reach onItemClick.
		menuLeftAdapter = new MenuLeftAdapter(this,getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);
		
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_settings));
		
		txt_setting_dc = (TextView) findViewById(R.id.txt_setting_dc_id);
		txt_setting_login = (TextView) findViewById(R.id.txt_setting_login_id);
		txt_setting_diverlog = (TextView) findViewById(R.id.txt_setting_diverlog_id);
		txt_setting_about = (TextView) findViewById(R.id.txt_setting_about_id);
		
		layout_setting_dc = (LinearLayout) findViewById(R.id.layout_setting_dc_id);
		layout_setting_login = (LinearLayout) findViewById(R.id.layout_setting_login_id);
		layout_setting_diverlog = (LinearLayout) findViewById(R.id.layout_setting_diverlog_id);
		layout_setting_about = (LinearLayout) findViewById(R.id.layout_setting_about_id);
		
		layout_setting_dc.setOnClickListener(this);
		layout_setting_about.setOnClickListener(this);
		layout_setting_diverlog.setOnClickListener(this);
		layout_setting_login.setOnClickListener(this);
		
		// The dive computer section starts selected, matching fragment flag 0.
		layout_setting_dc.setSelected(true);
		addFragment(0);
		
		
	}
	/**
	 * Hides every fragment the manager holds, then adds a new one chosen by flag: 0 main, 1 login,
	 * 2 diver log, 3 about, 4 to 8 FrgDiveDCSettings_Tablet with types 0 to 4. Earlier fragments
	 * stay added but hidden. Exceptions are swallowed.
	 */
	private void addFragment(int flag) {
		try {
			// The tag is "Fragment_1" for each fragment; this local hides the class field of the
			// same name.
			String TAG = String.format("Fragment_%s", 1);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
			// getFragments can return null when nothing has been added.
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				for (Fragment f : fragments) {
					ft.hide(f);
				}
			}
			// For flags 0 to 8 this lookup is replaced by the switch; any other flag re-adds
			// whatever the lookup found.
			fragment = fragmentManager.findFragmentByTag(TAG);

			switch (flag) {
			case 0:
				fragment = FrgMainDiveDC_Tablet.newInstance(isReset,indexCurrent);
				break;
			case 1:
				fragment = FragmentLogin.newInstance();
				break;
			case 2:
				fragment = FragmentDiverLog.newInstance();
				break;
			case 3:
				fragment = FragmentAbout.newInstance();
				break;
			case 4:
				fragment = FrgDiveDCSettings_Tablet.newInstance(0,mDeviceSelected,mDeviceModelId);
				break;
			case 5:
				fragment = FrgDiveDCSettings_Tablet.newInstance(1,mDeviceSelected,mDeviceModelId);
				break;
			case 6:
				fragment = FrgDiveDCSettings_Tablet.newInstance(2,mDeviceSelected,mDeviceModelId);
				break;
			case 7:
				fragment = FrgDiveDCSettings_Tablet.newInstance(3,mDeviceSelected,mDeviceModelId);
				break;
			case 8:
				fragment = FrgDiveDCSettings_Tablet.newInstance(4,mDeviceSelected,mDeviceModelId);
				break;
			}
			ft.add(R.id.fragment_setting_container, fragment, TAG);
			// Allows the commit even after the activity state was saved.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	/**
	 * Section rows select themselves, clear the other three and add their fragment only when a
	 * different type is showing, so repeat taps add nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu; only the icon's selected state differs.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case R.id.layout_setting_dc_id:
			layout_setting_dc.setSelected(true);
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(false);
			if(!(fragment instanceof FrgMainDiveDC_Tablet)){
				addFragment(0);
			}
			break;
		case R.id.layout_setting_login_id:
			layout_setting_login.setSelected(true);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(false);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentLogin)){
				addFragment(1);
			}
			break;
		case R.id.layout_setting_diverlog_id:
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(true);
			layout_setting_about.setSelected(false);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentDiverLog)){
				addFragment(2);
			}
			break;
		case R.id.layout_setting_about_id:
			layout_setting_login.setSelected(false);
			layout_setting_diverlog.setSelected(false);
			layout_setting_about.setSelected(true);
			layout_setting_dc.setSelected(false);
			if(!(fragment instanceof FragmentAbout)){
				addFragment(3);
			}
			break;
		default:
			break;
		}

	}

	// =============================
	// ==========Menu
	// List=================================

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each menu position opens a screen and finishes this one with a fade: 0 dive list, 1 gear
		// bags, 2 buddies, 3 locations, 4 statistics, 5 personal, 6 sync, 7 news, 8 add dive, 9
		// settings. Positions 2, 5 and 9 choose the tablet or phone variant.
		Intent i;
		switch (arg2) {
		case 0:
			i = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 1:
			i = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 2:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgBuddyActivityTablet.class);
			}else{
				i = new Intent(this, FrgBuddyActivity.class);
			}
			
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 3:
			i = new Intent(this, FrgLocationActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 4:
			i = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 5:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgPersonalActivity_Tablet.class);
			}else{
				i = new Intent(this, FrgPersonalActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 6:
			i = new Intent(this, FrgSyncActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 7:
			i = new Intent(this, FrgNewsActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 8:
			i = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case 9:
			i = null;
			if(AppData.deviceIsTablet(this)){
				i = new Intent(this, FrgSettings_Tablet.class);
			}else{
				i = new Intent(this, FrgSettingsActivity.class);
			}
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the device selection, then shows the settings fragment for typeDC 0 to 4, using flags
	 * 4 to 8; other types only store the values.
	 */
	@Override
	public void onChangeSettingsListener(int pos, int typeDC, int modelID,String firmwareRevision) {
		mDeviceSelected = pos;
		mDeviceModelId = modelID;
		mFirmwareRevision = firmwareRevision;
		switch (typeDC) {
		case 0:
			addFragment(4);
			break;
		case 1:
			addFragment(5);
			break;
		case 2:
			addFragment(6);
			break;
		case 3:
			addFragment(7);
			break;
		case 4:
			addFragment(8);
			break;
		}

	}
    /**
     * Only RESULT_OK for request 1 is handled. A positive typeSetting from the result replaces the
     * current one, and device counting restarts at 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == RESULT_OK){
	    	switch (requestCode) {
	        case 1:
	            //When the device list returns with a device to connect
	            if (resultCode == RESULT_OK) {
	            	// The extras "device", "title" and "typeSetting" come from the connect-list
	            	// activity; "title" carries the list of device names.
	            	_device = data.getParcelableExtra("device");
	            	mListDcName = (ArrayList<DeviceName>) data.getSerializableExtra("title");
	            	int typeSet = data.getIntExtra("typeSetting",-1);
	            	if(typeSet>0){
	            		typeSetting = typeSet;
	            	}
	            	
					dcCurrent =0;
					isRuning = false;
					// In Brsp mode any old link is dropped first; in GATT mode notification setup
					// is armed for the coming connection.
					if(!MODE_NEW_DC){
		            	doDisconnect();
					}else	
						mSyncNotificationSetting=true;
					// Reads use the single returned device, over GATT for positions 2 and up and
					// over Brsp otherwise.
					if(typeSetting == 1){
						if(indexCurrent>=2){
							connectPerDcNewDevice(_device);
						}else{
							connectPerDc(_device);
						}
					}else if(typeSetting == 3){
					    //get code
						reloadDataAfterCompleted();
						// Firmware update: state is reset, the picked device's serial is checked,
						// and 2 s later the FWR file is downloaded.
						if(mListDcName.size()>0){
							// The real name's part after the first "-" must equal the serial shown
							// in the main fragment: "X-1234" passes only for 1234. With another
							// fragment showing, the compared serial is 0.
							String[] splis = mListDcName.get(0).getRealName().split("-");
							if(mListDcName.size()>0){
								int serialNum = 0;
								if(fragment instanceof FrgMainDiveDC_Tablet)
								serialNum = ((FrgMainDiveDC_Tablet) fragment).getSerialNumber();
								if (Integer.parseInt(splis[1].trim()) != serialNum) {
									showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
											getResources().getString(R.string.dive_error_select_serialnumber));
									return;
								}
							}
						}
					    dialogLoading = new DialogLoading(this);
						dialogLoading.setTitle(getResources().getString(R.string.title_get_code));
						dialogLoading.show();
						// Folder work and the download start 2 s later on the main thread.
						new Handler().postDelayed(new Runnable() {
						
							@Override
							public void run() {
								File folder = new File(AppConstants.pathSyncDive());
					        	if(!folder.exists()){
					        		folder.mkdir();
					        	}
					        	folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
				    			if(!folderUpdateFirmwate.exists()){
				    				folderUpdateFirmwate.mkdir();
				    			}else{
				    				folderUpdateFirmwate.delete();
				    				folderUpdateFirmwate.mkdir();
				    			}
				    			String pathDownloadUpdate = folderUpdateFirmwate.getPath();
								// File name "<mDCRID>.<minRevInitFile>.FWR", for example
								// "A1.2B.FWR", placed into the download URL.
								String fileNameFWR = String.format("%s.%s.FWR", mDCRID,minRevInitFile);
								String urlDownloadFirmware = String.format(AppConstants.urlDownloadFirmwareUpdate, fileNameFWR);
								countRetry = 0;
								downloadFWRFile(urlDownloadFirmware, pathDownloadUpdate, fileNameFWR);
								
								
							}
						}, 2000);
							
					}else{
		            	// Writes use the returned device list and start with its first device.
		            	mListDc =(data.getParcelableArrayListExtra("deviceList"));
		            	if(mListDc.size()>0){
		            		if(indexCurrent>=2){
		            			connectPerDcNewDevice(mListDc.get(dcCurrent));
		            		}else{
		            			connectPerDc(mListDc.get(dcCurrent));
		            		}
		            	}
		            
					}
	            }

	            break;
	        default:
	        	Log.w(TAG, "Unknown requestCode encountered in onActivityResult.  Ignoring code:" + requestCode);
	        	break;
			}
    	}
        // The base class sees every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Downloads with Ion, bypassing the cache with a 30 s timeout, into the given folder. Success
     * starts getCodeTask on the file. A failure calls this method again while countRetry stays at
     * 3 or less, four attempts in all; after that an error shows and the update folder's parent is
     * deleted.
     */
    private void downloadFWRFile(final String urlDownloadFirmware, final String pathDownloadUpdate, final String fileNameFWR) {
    	Ion.with(this).load(urlDownloadFirmware).noCache().setTimeout(30000).write(new File(pathDownloadUpdate.concat(File.separator).concat(fileNameFWR)))
  		.setCallback(new FutureCallback<File>() {
  		    @Override
  		    public void onCompleted(Exception e, File file) {
  		    	if(e == null){
  	 		   		dialogLoading.cancel();
  	 		   		countRetry = 0;
  	 		       	System.out.println("getCodeTask File Download Complete: " + file.getPath());
  	 		   	 	new getCodeTask().execute(file);
  		    	}else{
  		    		countRetry++;
  		    		if(countRetry <= 3){
  		    			System.out.println("Retry downloadFWRFile");
  		    			// Retry download once again
  		    			downloadFWRFile(urlDownloadFirmware, pathDownloadUpdate, fileNameFWR);
  		    		}else{
  		    			showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.title_not_found_firware));
  		    			Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
  		    		}
  		    		
  		    	}
  		    	
  		    }
  		});
	}

	/**
	 * Brsp connect for one device: ACTION_DC 0 so stray bytes are ignored, write counters reset
	 * for writes, then the connect, a progress dialog and an 8 s watchdog.
	 */
	private void connectPerDc(BluetoothDevice _device) {
		ACTION_DC = 0;
		if (typeSetting == 2) {
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}
		System.out.println("typeSetting: " +typeSetting);
		peekBytes = new ArrayList<String>();
		_selectedDevice = null;
		_selectedDevice = _device;

		
		doConnect();

		dialogLoading = new DialogLoading(this);
		// From the second device on, the title also reports the device just written.
		if (dcCurrent > 0) {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok),
					mListDcName.get(dcCurrent-1).getAliasName()).concat("\n").concat(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName())));
		}else {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName()));
		}
		
		dialogLoading.show();
		mConnectTimer = new MyConnectTimer(8000, 1000, mListDcName.get(dcCurrent).getAliasName());
		mConnectTimer.start();
	}

	/**
	 * GATT connect for one device: the old client is closed first, the device is looked up by
	 * trimmed address, the old dialog is dismissed, then connect() runs and a 5 s watchdog starts.
	 */
	private void connectPerDcNewDevice(BluetoothDevice _device) {
		ACTION_DC = 0;
		checkHandleShakeOK = false;
		if(typeSetting == 2){
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}
		
		closeDevice();
		cleanupDevicePicker();
		peekBytes = new ArrayList<String>();
		_selectedDevice = null;
		_selectedDevice = _device;
		// Address is trimmed because getRemoteDevice rejects addresses not in the exact
		// colon-separated form.
		mPickedDevice = mBtAdapter.getRemoteDevice(_device.getAddress().trim());
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
		connect();

		dialogLoading = new DialogLoading(this);
		if (dcCurrent > 0) {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok),
					mListDcName.get(dcCurrent-1).getAliasName()).concat("\n").concat(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName())));
			dialogLoading.show();
			mConnectTimer = new MyConnectTimer(5000, 1000, mListDcName.get(dcCurrent).getAliasName());
			mConnectTimer.start();
		}else {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName()));
			dialogLoading.show();
			mConnectTimer = new MyConnectTimer(5000, 1000, mListDcName.get(dcCurrent).getAliasName());
			mConnectTimer.start();
		}
	}

	/**
	 * Drops the GATT link first, which may block the caller for up to 3 s. The OK button resets
	 * the handshake and retry state, returns to the main section, cancels the watchdogs and closes
	 * both links. Failures while building the dialog are only printed.
	 */
	public void showAlerDialogOK(final String title, String msg) {
		disconnect();
		try {
			final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
			customBuilder.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									checkHandleShakeOK = false;
									tryReconnect = 0;
									isRuning = false;
									dialogLoading.cancel();

									if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
										addFragment(0);
									}

									try {
										mConnectTimer.cancel();
										mTimer.cancel();
										_brspTablet.disconnect();
										doDisconnect();
										disconnect();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
			Dialog dialog = customBuilder.create();
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Plain message dialog whose OK button only closes it; no link or state is touched.
	 */
	public void showAlerDialogUnSupportBLE(String title,String msg){
		final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(getResources().getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		Dialog dialog = customBuilder.create() ;
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	/**
	 * Loads the computer's configuration from the bean; a non-numeric field throws
	 * NumberFormatException from parseInt. Positions 2 and up turn on MODE_NEW_DC.
	 */
	@Override
	public void getPDCBean(PDCBean pdc, int position) {
		indexCurrent = position;
		if (position >= 2) {
			MODE_NEW_DC = true;
		}else {
			MODE_NEW_DC = false;
		}
		mDCRID=pdc.DCRID;
		mModelId = Integer.parseInt(pdc.MODELID);
		pagesStart = Integer.parseInt(pdc.STARTPAGE);
		pagesEnd = Integer.parseInt(pdc.ENDPAGE);
		LastEEPage_ = Integer.parseInt(pdc.LASTEEPAGE);
		MAXEE_ = Integer.parseInt(pdc.MAXEE);
		StartIdx = Integer.parseInt(pdc.STARTINDEX);
		StartWritePage = Integer.parseInt(pdc.STARTWRITEPAGE);
	}
	/**
	 * Opens the connect list for a read with the position and type 1. The Brsp list needs BLE
	 * support; the new-device list opens without that check. The result comes back to
	 * onActivityResult under request 1.
	 */
	@Override
	public void onReadDC() {
		typeSetting = 1;
		if (indexCurrent < 2) {
			if (isSupportBle) {
				Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetooth_Tablet.class);
				intentReadSetting.putExtra("POSITION",indexCurrent);
				intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
				startActivityForResult(intentReadSetting, 1);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}else{
				showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
						getResources().getString(R.string.msg_no_support_ble));
			}
		}else {
			Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
			intentReadSetting.putExtra("POSITION",indexCurrent);
			intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
			startActivityForResult(intentReadSetting, 1);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	/**
	 * A revision of "xx" shows the read-before-write note instead of opening the connect list.
	 */
	@Override
	public void onWriteDC() {
		if (!mFirmwareRevision.equals("xx")) {
			typeSetting = 2;

			if (indexCurrent < 2 ) {
				if (isSupportBle) {
					isSupportBle = true;
					Intent intentWriteSetting = new Intent(getApplicationContext(), ActivityConnectBluetooth_Tablet.class);
					intentWriteSetting.putExtra("POSITION",indexCurrent);
					intentWriteSetting.putExtra("TYPE_SETTING",typeSetting);
					startActivityForResult(intentWriteSetting, 1);
					overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				}else{
					showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
							getResources().getString(R.string.msg_no_support_ble));
				}
			}else {
				Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
				intentReadSetting.putExtra("POSITION",indexCurrent);
				intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
				startActivityForResult(intentReadSetting, 1);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		}else {
			showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
		}
	}
	
	/**
	 * Stores the revisions, shows a checking dialog and 2 s later asks the update API. A 200
	 * answer gives the minimum revision in its first "|" field; if allowUpdateFirmware permits,
	 * the release notes and release info are fetched and the update dialog follows. Other outcomes
	 * show an error or the latest-version message.
	 */
	@Override
	public void onUpdateFirmware(String mProductRev, final String ProductName, int LCDLastRev) {
		ProductRev = mProductRev;
		LCDLastREV = LCDLastRev;
		dialogLoading = new DialogLoading(this);
		dialogLoading.setTitle(getResources().getString(R.string.title_checking_code));
		dialogLoading.show();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Utilities.isConnectingToInternet(getApplicationContext())) {
					// The language code is upper-cased before it goes into the URL.
					String urlCheckUpdate = ApiServices.apiCheckFirmwareUpdate(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());

					Ion.with(getApplicationContext())
					.load(urlCheckUpdate)
					.noCache()
					.asString()
					.withResponse()
					.setCallback(new FutureCallback<Response<String>>() {

						@Override
						public void onCompleted(Exception e, Response<String> result) {
							try {
								// If the request failed, result can be null and this line throws.
								// Every failure in this block goes to the catch, which closes the
								// loading dialog and shows an error message.
								if (result.getHeaders().code() == 200) {
									minRevInitFile = result.getResult().split("\\|")[0];
									IsRestoreProfile = false;
									
									if(Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)){
										// lay content text tu server tra ve
										String[] splitTxt = result.getResult().split("\n");
										StringBuilder txtDis = new StringBuilder();
										// Lines from index 4 on form the release text.
										for (int i = 4; i < splitTxt.length; i++) {
											txtDis.append(splitTxt[i]).append("\n");
										}
										txtInfoRelease1 = txtDis.toString().replaceAll("\ufffds", "'s").replaceAll("\ufffd", "\"");
										// get info cua san pham release
										String urlGetInfoReleased = ApiServices.apigetInfoFirmwareReleased(mDCRID,DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
										if (Utilities.isConnectingToInternet(getApplicationContext())) {
											Ion.with(getApplicationContext())
											.load(urlGetInfoReleased)
											.noCache()
											.asString()
											.setCallback(new FutureCallback<String>() {

												@Override
												public void onCompleted(Exception e, String result) {
													try {
														txtInfoRelease2 = result.replaceAll("\ufffds", "'s").replaceAll("\ufffd", "\"");
														dialogLoading.cancel();
														String msg = String.format(getResources().getString(R.string.msg_update_firware), ProductName);
														showDialogUpdateFirmware(getResources().getString(R.string.title_update_firware), msg);
													} catch (Exception e2) {
														dialogLoading.cancel();
													}
												}
											});
										}else {
											dialogLoading.cancel();
											showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
										}
									}else {
										dialogLoading.cancel();

										showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name),getResources().getString(R.string.msg_firmware_last_version));
									}
								}else {
									dialogLoading.cancel();
									showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name),getResources().getString(R.string.msg_firmware_last_version));
								}
							} catch (Exception e2) {
								dialogLoading.cancel();
								showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.error_network_fail));
							}
						}
					});
				}else {
					dialogLoading.cancel();
					showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
				}
			}
		}, 2000);
	}
	/**
	 * Sets the reset flag and returns to the main section.
	 */
	@Override
	public void onGoBack() {
		isReset = true;
		if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
			addFragment(0);
		}
	}

	/**
	 * Next opens the release-details dialog with the two texts fetched earlier; Cancel only
	 * closes.
	 */
	public void showDialogUpdateFirmware(String title,String msg) {
		final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title)
	    .setMessage(msg)
	    .setPositiveButton(getResources().getString(R.string.dialog_button_next), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				showDialogInfoRealeased(getResources().getString(R.string.title_update_firmware_detail),
						txtInfoRelease1, getResources().getString(R.string.title_update_firmware_acknowledgement), txtInfoRelease2);
			}
		})
		.setNegativeButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	    
	    Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
	    dialog.show();
	}
	
	/**
	 * Agreeing sets typeSetting to 3 and opens the new-device connect list; its result reaches the
	 * firmware branch of onActivityResult.
	 */
	public void showDialogInfoRealeased(String title,String msg,String title02,String msg02) {
		final DialogInfoUpdateReleased.Builder customBuilder = new DialogInfoUpdateReleased.Builder(this);
		customBuilder.setTitle(title)
				.setMessage(msg).setTitle02(title02)
				.setMessage02(msg02)
				.setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						typeSetting = 3;
						Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
						intentReadSetting.putExtra("POSITION", indexCurrent);
						intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
						startActivityForResult(intentReadSetting, 1);
						overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_button_do_not_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Connects only when the Brsp link reports state 0; the bond state is logged first.
	 */
	private void doConnect() {
		String mss = "";
		if (_selectedDevice != null) {
			// 0: disconnected
			if(_brspTablet.getConnectionState() == 0){
				switch (_selectedDevice.getBondState()) {
				case BluetoothDevice.BOND_BONDED:
					mss="BOND_BONDED";
					break;
				case BluetoothDevice.BOND_BONDING:
					mss="BOND_BONDING";
					break;
				case BluetoothDevice.BOND_NONE:
					mss="BOND_NONE";
					break;
				default:
					break;
				}
				Log.d(TAG, "Bond State:" + mss);
				_brspTablet.connect(getApplicationContext(), _selectedDevice);
			}
		}
	}
    /**
     * Disconnects only when _brspTablet exists and is not in state 0.
     */
    private void doDisconnect() {
		if (_brspTablet != null) {
			if(_brspTablet.getConnectionState() != 0){
				Log.d(TAG, "Atempting to disconnect");
				_brspTablet.disconnect();
			}
		}
	}
	
	/**
	 * Each cancel sits in a try because dialogLoading and mConnectTimer exist only after a
	 * connection was started.
	 */
	@Override
	public void onBackPressed() {
		try {
			dialogLoading.cancel();
		} catch (Exception e) {
		}
		try {
			mConnectTimer.cancel();
			mTimer.cancel();
			mReadHeaderTimer.cancel();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}
	/**
	 * Closes the Brsp link and unregisters the receiver, ignoring the error when it was never
	 * registered.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		doDisconnect();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Compares by integer value, so " 12" equals "12" and unparsable text counts as 0. arrDevice
	 * needs at least as many entries as arrSource, or get throws.
	 */
	protected Boolean compareDataWritePDCSetting(List<String> arrSource, List<String> arrDevice) {
		for (int i = 0; i < arrSource.size(); i++) {
			String source = arrSource.get(i);
			String device = arrDevice.get(i);

			if (intValue(source) != intValue(device)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends the two bytes 0xA8 0x99, as raw bytes over Brsp or as hex text through writePPSdata
	 * over GATT.
	 */
	protected void PDCWriteSleepDevice() {
		if (!MODE_NEW_DC) {
			Byte[] bytes = new Byte[] { (byte) 0xA8, (byte) 0X99 };
			_brspTablet.writeBytesObj(bytes);
		}else { //thietbi moi
			
			String cmdSleep = new String(SerialProcess.byteToHex((byte) 0xA8)).concat(SerialProcess.byteToHex((byte) 0x99));
			writePPSdata(cmdSleep);
		}
	}
	
	/**
	 * Sets step 9 before sending so the reply reaches that case. VTX models get one extra byte
	 * 0x64 after the data, so 7 entries become 8 bytes.
	 */
	protected void SendDataToSetClock(ArrayList<String> arr) {
		ACTION_DC = 9; // hen gio sau khi luu xong
		if (mModelId != AppConstants.C_VTX) {
			int size = arr.size();
			Byte[] buff = new Byte[size];
			for (int i = 0; i < arr.size(); i++) {
				String string = arr.get(i);
				buff[i] = (byte) intValue(string);
			}
			_brspTablet.writeBytesObj(buff);
		}else {
			int size = arr.size() + 1;
			Byte[] buff = new Byte[size];
			for (int i = 0; i < arr.size(); i++) {
				String string = arr.get(i);
				buff[i] = (byte) intValue(string);
			}
			buff[arr.size()] = (byte) 0x64;
			_brspTablet.writeBytesObj(buff);
		}
	}
	
	/**
	 * Sets step 5, then sends the page number split into high and low bytes: page 5 gives 0x00
	 * 0x05, page 300 gives 0x01 0x2C.
	 */
	protected void PDCWriteEEROMFromPage(int _page) {
		ACTION_DC = 5;
		if (!MODE_NEW_DC) {//dc khong phai dc moi
			Byte[] bytes = new Byte[] { (byte) 0xB2, (byte) (_page/256), (byte)(_page%256) };
			_brspTablet.writeBytesObj(bytes);
		}else {
			
			String cmd = (new String("B2")).concat(SerialProcess.byteToHex((byte) (_page/256))).concat(SerialProcess.byteToHex((byte) (_page%256)));
			writePPSdata(cmd);
		}
	}


    /**
     * Stores the serial as text and as an integer; unparsable text gives 0.
     */
    @Override
    public void onGetDcSerialNo(String serialNo) {
        DCSERIALNO = serialNo;
        SerialNo = intValue(serialNo);
    }

    /**
     * After a language change, reloads each visible label and rebuilds the menu adapter so its
     * items use the new language.
     */
    @Override
    public void onComplete(String currentLanguage) {
        txtTitle.setText(getResources().getString(R.string.menu_left_title_settings));
        txt_setting_dc.setText(getResources().getString(R.string.setting_dive_computer));
        txt_setting_login.setText(getResources().getString(R.string.setting_dive_cloud_login));
        txt_setting_diverlog.setText(getResources().getString(R.string.setting_diverlog));
        txt_setting_about.setText(getResources().getString(R.string.setting_dive_about));

        menuLeftAdapter = new MenuLeftAdapter(this.getApplicationContext(), getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);
    }

    /**
     * Waits 250 ms off the UI thread, then sends the bytes over Brsp; an interrupt skips the send.
     */
    private class writePDCSetting extends AsyncTask<Byte[], Void, Void> {

        @Override
        protected Void doInBackground(Byte[]... params) {
            try {
                Thread.sleep(250);
                _brspTablet.writeBytesObj(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Sets step 6, then sends the page data. VTX models use an 18-entry buffer with 0x64 at index
     * 17 after the data entries.
     */
    protected void PDCWriteEEROMWithData(ArrayList<String> arr) {

        ACTION_DC = 6;

        if (mModelId != AppConstants.C_VTX) {
            int size = arr.size();
            Byte[] buff = new Byte[size];
            for (int i = 0; i < size; i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }

            _brspTablet.writeBytesObj(buff);
        } else {
            Byte[] buff = new Byte[18];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            buff[17] = (byte) 0x64;
            _brspTablet.writeBytesObj(buff);
        }

    }

    /**
     * Returns the page data as hex text for the GATT page command and sets step 6 as a side
     * effect. VTX models get a trailing 0x64.
     */
    protected String PDCWriteEEROMWithDataNewsDC(ArrayList<String> arr) {
        String writeBytesObj;
        ACTION_DC = 6;
        int ModelID = mModelId;
        StringBuilder buff = new StringBuilder();
        if (ModelID != AppConstants.C_VTX) {
            int size = arr.size();
            for (int i = 0; i < size; i++) {
                String value_check = arr.get(i).trim();

                buff.append(SerialProcess.byteToHex((byte) intValue(value_check)));
            }

        } else {

            for (int i = 0; i < arr.size(); i++) {
                buff.append(SerialProcess.byteToHex((byte) intValue(arr.get(i).trim())));
            }
            byte buff9 = (byte) 0x64;
            buff.append(SerialProcess.byteToHex(buff9));
        }

        writeBytesObj = buff.toString();

        return writeBytesObj;
    }

    /**
     * Sets step 7, then asks to read back the written page with the B1 command through a task that
     * waits 250 ms.
     */
    protected void PDCGetDataEEROMWhenWriteDoneFromPage(int _page) {
        ACTION_DC = 7;
        if (!MODE_NEW_DC) {
            Byte[] buff = new Byte[]{(byte) 0xB1,
                    (byte) (_page / 256), (byte) (_page % 256)};
            new writePDCSetting().execute(buff);
        } else {
            String cmd = new String("B1")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            new writePDCSetting_New().execute(cmd);
        }
    }


    /**
     * Clears peekBytes, sets step GETLCDREV_PDC and sends the single byte 0xFF over GATT.
     */
    protected void GetLCDRev() {
        ACTION_DC = GETLCDREV_PDC;
        peekBytes = new ArrayList<>();
        writePPSdata(SerialProcess.byteToHex((byte) 0xFF));
    }


    /**
     * B4 command with the page's high and low byte over Brsp.
     */
    protected void PDCReadBlock130BytesEEROMFromPage(int _page) {
        Byte[] bytes = {(byte) 0xB4, (byte) (_page / 256),
                (byte) (_page % 256)};
        _brspTablet.writeBytesObj(bytes);

    }

    /**
     * Trims, then parses; unparsable text returns 0 and is logged. A null string throws from trim.
     */
    protected int intValue(String string) {
        int parseInt;
        try {
            parseInt = Integer.parseInt(string.trim());
        } catch (NumberFormatException e) {
            parseInt = 0;
            Log.d("diverlog", "Exception intValue:" + string);
        }
        return parseInt;
    }

    /**
     * A null Byte throws from intValue, which the NumberFormatException catch does not cover.
     */
    protected int intValue(Byte b) {
        int intValue;
        try {
            intValue = b.intValue();
        } catch (NumberFormatException e) {
            intValue = 0;
            Log.d("diverlog", "intValue(Byte b):");
        }
        return intValue;
    }

    /**
     * Returns whether Bluetooth is already enabled; if not, asks the adapter to enable it.
     */
    private boolean checkAndInitBluetooth() {
        boolean isEnable = true;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // enable() starts switching the adapter on and returns at once, so this call still reports
        // false when enabling later succeeds.
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            isEnable = false;
            if (mBtAdapter != null) {
                mBtAdapter.enable();
            }
        }
        return isEnable;
    }

    /**
     * Closing and nulling lets connect() open a fresh client.
     */
    private void closeDevice() {
        if (mPickedDeviceGatt != null) {
            mPickedDeviceGatt.close();
            mPickedDeviceGatt = null;
        }
    }

    /**
     * For GATT the link is dropped, the client closed and the device unpaired first. Then the
     * adapter is disabled if it is on, and enabled; both calls return before the change completes.
     */
    private void restartBluetooth() {
        if (MODE_NEW_DC) {
            disconnect();
            closeDevice();
            Utilities.unPairDevice(_selectedDevice);
        }
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter.isEnabled()) {
            mBtAdapter.disable();
        }
        mBtAdapter.enable();
    }

    private void cleanupDevicePicker() {
        if (mPickedDevice != null) {
            mPickedDevice = null;
        }
    }

    /**
     * Returns if no device is picked or a loop is already in progress. Otherwise it calls
     * connectGatt up to CONNECTRETRIES times until a client comes back; the connection outcome
     * arrives later in GattCallback.
     */
    private void connect() {
        if (mPickedDevice == null) {
            return;
        }

        if (connectDebounceStartMillis < 0) {
            connectDebounceStartMillis = System.currentTimeMillis();
            connectRetries = 0;

            mPickedDeviceGatt = null;
            while (connectRetries < CONNECTRETRIES) {
                mPickedDeviceGatt = mPickedDevice.connectGatt(this, false, mGattCallback);
                Utilities.refreshDeviceCache(mPickedDeviceGatt);
                if (mPickedDeviceGatt != null) {
                    connectRetries = 0;
                    break;
                }

                connectRetries++;
            }

            // Reset so the next call can start a new loop.
            connectDebounceStartMillis = -1;
        }
    }

    /**
     * Asks the client to disconnect, then spins until 3000 ms pass or another thread nulls
     * mPickedDeviceGatt, blocking the calling thread meanwhile.
     */
    private void disconnect() {
        if (mPickedDeviceGatt != null) {
            final long disconnectStartTimeMillis = System.currentTimeMillis();
            long disconnectCurrentTimeMillis = disconnectStartTimeMillis;
            final long disconnectWaitTimeMillis = 3000;

            mPickedDeviceGatt.disconnect();

            while ((disconnectCurrentTimeMillis - disconnectStartTimeMillis) < disconnectWaitTimeMillis) {
                disconnectCurrentTimeMillis = System.currentTimeMillis();

                if (mPickedDeviceGatt == null) {
                    break;
                }
            }
        }
    }

    /**
     * Runs on the UI thread. Error reports are ignored; a connected report reads the notification
     * descriptor, stops the connect watchdog, sets step 1, sends the handshake and starts its
     * watchdog.
     */
    private void processConnectionStateChanged(final boolean isConnected, final boolean hasError) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (!hasError) {
                    mPickedDeviceIsConnected = isConnected;
                    if (isConnected) {
                        readDeviceToHostResponseDescriptor();
                        mConnectTimer.cancel();
                        ACTION_DC = 1;
                        new handShakeNewDC().execute();
                        mTimer.start();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogLoading.setTitle(String.format(getResources()
                                        .getString(R.string.title_handshake), mListDcName.get(dcCurrent).getAliasName()));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Queues a read of the client configuration descriptor; its result reaches
     * processDescriptorRead, which then turns notifications on.
     */
    private void readDeviceToHostResponseDescriptor() {
        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

        mRequestQueue.addReadDescriptor(mPickedDeviceGatt, descriptor);
        mRequestQueue.execute();
    }

    /**
     * On the first read of the client configuration descriptor per connection, enables
     * notifications and writes ENABLE_NOTIFICATION_VALUE through the queue. Later reads do nothing
     * while mSyncNotificationSetting is false.
     */
    private void processDescriptorRead(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {

            public void run() {
                UUID uuid = descriptor.getUuid();
                System.err.println("UUID: " + uuid);
                if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(uuid)) {
                    if (mSyncNotificationSetting) {
                        mSyncNotificationSetting = false;
                        //Now need to write the descriptor.
                        BluetoothGattCharacteristic notifyCharacteristic = GattUtils.getCharacteristic(
                                mPickedDeviceGatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID);
                        BluetoothGattDescriptor notifyDescriptor = GattUtils.getDescriptor(mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID,
                                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

                        // Both steps are needed: setCharacteristicNotification only enables local
                        // delivery, while the descriptor write tells the remote device to send
                        // notifications.
                        mPickedDeviceGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mRequestQueue.addWriteDescriptor(mPickedDeviceGatt, notifyDescriptor);
                        mRequestQueue.execute();
                    }
                }
            }
        });
    }

    private void processCharacteristicWrite(final BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {

            public void run() {

            }
        });
    }

    /**
     * Maps a hex character to its value: 'a' to 'f' and 'A' to 'F' give 10 to 15, digits give 0 to
     * 9. Other characters are not checked, so 'g' gives 16.
     */
    private char charToHexDigit(char k) {
        char c;
        if (k >= 'a')
            c = (char) (k - 'a' + 10);
        else if (k >= 'A')
            c = (char) (k - 'A' + 10);
        else
            c = (char) (k - '0');
        return c;
    }


    /**
     * Converts hex text into bytes and sends them through writeData. The length is held in a byte,
     * so the text must stay within 127 characters; empty or odd-length text sends nothing.
     */
    private void writePPSdata(String pps_in) {
        PPSbuffer = pps_in;
        lastPacketWasBinary = true;
        char ch1, ch2;
        byte len_in = (byte) PPSbuffer.length();
        if (len_in == 0) return;
        byte[] bytes = new byte[len_in];
        int i = 0, j = 0, len_out = 0;

        if (len_in / 2 * 2 == len_in) {               // If the length is even
            while (i < len_in) {
                ch1 = PPSbuffer.charAt(i++);
                ch2 = PPSbuffer.charAt(i++);
                // Two characters form one byte: "B2" gives 11 × 16 + 2 = 178, which is 0xB2.
                bytes[j++] = (byte) (charToHexDigit(ch1) * 16 + charToHexDigit(ch2));
                len_out++;
            }

            // The first byte selects the case: 0x91, 0x5A and 0xA5 are sent only as one-byte
            // commands, 0xB4 and 0xB8 only with three bytes. Other first bytes send what was
            // parsed.
            if (bytes[0] == (byte) 0x91) {
                if (len_out == 1) {
                    byte[] out = new byte[1];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            } else if (bytes[0] == (byte) 0x5A) {
                if (len_out == 1) {
                    byte[] out = new byte[1];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            } else if (bytes[0] == (byte) 0xA5) {
                if (len_out == 1) {
                    byte[] out = new byte[1];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            } else if (bytes[0] == (byte) 0xB4) {
                if (len_out == 3) {
                    byte[] out = new byte[3];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            } else if (bytes[0] == (byte) 0xB5) {
                if (len_out == 3) {
                    byte[] out2 = new byte[133];
                    out2[0] = bytes[0];
                    out2[1] = bytes[1];
                    out2[2] = bytes[2];
                    long val = 0;
                    for (i = 0; i < 128; i++) out2[i + 3] = (byte) (i + 128);
                    for (i = 0; i < 128; i++) val += out2[i + 3];
                    out2[131] = (byte) (0x00FF & val);
                    out2[132] = (byte) ((0x7F00 & val) >> 8);
                    writeData(out2, true);
                }
            } else if (bytes[0] == (byte) 0xB8) {
                if (len_out == 3) {
                    byte[] out = new byte[3];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            } else if (bytes[0] == (byte) 0xB9) {
                if (len_out == 3) {
                    byte[] out2 = new byte[261];
                    out2[0] = bytes[0];
                    out2[1] = bytes[1];
                    out2[2] = bytes[2];
                    long val = 0;
                    for (i = 0; i < 256; i++) out2[i + 3] = (byte) (i);
                    for (i = 0; i < 256; i++) val += out2[i + 3];
                    val &= 0xFFFF;
                    out2[259] = (byte) (0x00FF & val);
                    out2[260] = (byte) ((0x7F00 & val) >> 8);
                    writeData(out2, true);
                }
            } else {
                if (len_out > 0) {
                    byte[] out = new byte[len_out];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            }
        }
    }

    /**
     * Sends a message as frames of sync 0xCD, address, FrameNumber, length and data. While more
     * than 16 bytes remain, full frames carry 16; the rest goes in a last frame. 40 bytes give
     * frames 0x60 and 0x61 with 16 each and a last frame 0x42 with 8. FrameNumber rises once per
     * message.
     */
    private void writeData(byte[] data, boolean isVerbose) {
        int pos, index_bd = 0;
        int len_bd = data.length;     // Data length of the binary or ASCII message to send

        byte pktnum = 0;
        byte sync, addr, bx_len;    // Frame data
        // frame is 23 bytes long but only bytes 0 to 19 are filled, so the last three stay 0 in
        // each full frame.
        byte[] bx, frame = new byte[23];
        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(
                mPickedDeviceGatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // Write any message frames containing 16 databytes
        while (len_bd > 16) {
            sync = (byte) 0xCD;
            frame[0] = sync;
            if (lastPacketWasBinary) {                                   // Binary packet
                // The low five bits of the address count frames within the message: the third full
                // binary frame gets 0x62.
                addr = (byte) ((pktnum & 31) | 96 /* 0x60*/);                // Address field
                frame[1] = addr;
                frame[2] = FrameNumber;                                   // seqnum field
                frame[3] = 16;                                            // databytes field
                for (pos = 4; pos < 20; pos++) {                          // Generate binary data bytes for remaining sync frames
                    frame[pos] = data[index_bd++];                           // Get the data byte
                    len_bd--;
                }
            } else {                                                    // Hex ASCII packet
                addr = (byte) ((pktnum & 31) | 32 /* 0x20*/);                // Address field
                frame[1] = addr;
                frame[2] = FrameNumber;                                   // seqnum field
                frame[3] = 16;                                            // databytes field
                for (pos = 4; pos < 20; pos++) {                          // Upper-case the ASCII data bytes
                    byte t = data[index_bd++];
                    if ((t >= 'a') && (t <= 'z')) t -= 32;
                    frame[pos] = t;
                    len_bd--;
                }
            }

            // Each frame goes through the request queue followed by a 20 ms pause; exceptions are
            // logged and the loop goes on.
            try {
                characteristic.setValue(frame);
                mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
                mRequestQueue.execute();
                pktnum++;
                Thread.sleep(20);
            } catch (Throwable e) {
                Log.w(TAG, "throw in writeData");
            }
        }

        // Write the last frame containing the remaining databytes
        bx_len = (byte) (len_bd + 4);
        // ASCII messages end with a CR and a zero, so the last frame is two bytes longer and its
        // length field counts them.
        if (!lastPacketWasBinary) bx_len += 2;
        bx = new byte[bx_len];
        sync = (byte) 0xCD;
        bx[0] = sync;
        if (lastPacketWasBinary) {                                     // Binary packet
            addr = (byte) ((pktnum & 31) | 64 /* 0x40*/);                  // Address field
            bx[1] = addr;
            bx[2] = FrameNumber;                                        // seqnum field
            bx[3] = (byte) len_bd;                                      // databytes field
            for (pos = 0; pos < len_bd; pos++) {                    // Generate binary data bytes
                bx[pos + 4] = data[index_bd++];
            }
        } else {                                                     // Hex ASCII packet
            addr = (byte) ((pktnum & 31) | 0 /* 0x00*/);
            bx[1] = addr;
            bx[2] = FrameNumber;                                        // seqnum field
            bx[3] = (byte) len_bd;                                     // databytes field
            for (pos = 4; pos < bx_len - 2; pos++) {                      // Upper-case the ASCII data bytes
                byte t = data[index_bd++];
                if ((t >= 'a') && (t <= 'z')) t -= 32;
                bx[pos] = t;
            }
            bx[pos++] = (byte) 13;
            bx[pos] = 0;
            bx[3] = (byte) (len_bd + 2);
        }
        try {
            characteristic.setValue(bx);
            mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
            mRequestQueue.execute();
            Thread.sleep(20);
        } catch (Throwable e) {
            Log.w(TAG, "throw in writeData");
        }


        // FrameNumber is a byte, so after 127 messages it wraps to -128.
        FrameNumber++;
    }

    /**
     * Saves the log to a file, then shows a non-cancelable message; type 1 also runs onBackPressed
     * after OK.
     */
    public void showThrowWriteData(String getTitle, String getmessage, final int type) {
        Utilities.extractLogToFile();

        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);

        customBuilder.setTitle(getTitle)
                .setMessage(getmessage)

                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                if (type == 1) {
                                    onBackPressed();
                                }
                            }
                        });
        Dialog dialog2 = customBuilder.create();
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Strips the first and last character, splits the rest on spaces and collects the non-empty
     * words. It returns true for any text of two or more characters; shorter text throws from
     * substring.
     */
    private boolean determinePDC(String message) {
        String receivedMessage = message.substring(1, message.length() - 1);
        String[] rvMessage = receivedMessage.split(" ");
        System.out.println("rvMessage: " + receivedMessage);
        ArrayList<String> arrayString = new ArrayList<String>();
        for (int i = 0; i < rvMessage.length; i++) {
            if (rvMessage[i].length() > 0) {
                arrayString.add(rvMessage[i]);
            }
        }
        return true;
    }

    /**
     * Sums entries 1 to the third-to-last and compares the low 16 bits with a checksum stored low
     * byte first in the last two entries. ["90","1","2","3","0"] sums to 3 and its checksum is 0 ×
     * 256 + 3, so 3 is returned; a mismatch returns -1.
     */
    public static int checkSumBlock16Page(List<String> myListDecimal) {

        int CS = 0;
        for (int element_myListDecimal = 1; element_myListDecimal < myListDecimal.size() - 2; element_myListDecimal++) {
            CS += Integer.parseInt(myListDecimal.get(element_myListDecimal));
        }

        int checksum = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
        checksum = (checksum * 256) + Integer.parseInt(myListDecimal.get(myListDecimal.size() - 2));

        if ((CS & 0xffff) == checksum) {
            // File has good CS
            return (CS & 0xffff);
        } else {
            // File has bad CS
            return -1;
        }
    }

    /**
     * Decodes a downloaded FWR file: undoes the XOR on the header, reads product, revision, sizes
     * and checksums, chooses the layout, decodes the blocks into string lists, checks the totals
     * and writes the blocks to plist files for the upload. The fields it sets are read by the
     * upload and by the handshake after it.
     */
    private void GetCode(File fileUpdateFirmware) {
        int[] byteData;
        int i = 0, j = 0;

        byteData = AppConstants.readFirmwareUpdate(fileUpdateFirmware);
        // Files of 128 bytes or less return before any field is changed.
        if (byteData == null || byteData.length <= 128) {
            System.out.println("File error !");
            return;
        }

        CS16bits = LCD_CS16Bits = LCD_CS = CS = 0;
        IsA43 = IsSA = IsA43andSA = false;
        IsHex = IsA43andHex = false;
        // This local IsFail is the one set below; the field of the same name keeps its value.
        boolean IsFail = false;
        // XOR the first 8 bytes with bytes 8 to 15

        for (i = 1; i <= 8; i++) {
            // Bytes 0 to 7 are XORed in place with bytes 8 to 15, which stay as read and then
            // serve as the cycling key for the two name strings.
            byteData[i - 1] = byteData[i - 1] ^ byteData[i + 7];
        }

        CodeOfProduct = byteData[0];
        CodeOfProduct = (CodeOfProduct * 256) + byteData[1];
        CodeRev = String.format("%c%c", byteData[2], byteData[3]);
        CodeMemorySize = byteData[6];
        CodeMemorySize = (CodeMemorySize * 256) + byteData[7];
        // The product name starts at offset 32 and ends at a 0 byte; each byte is XORed with key
        // bytes 8 to 15 in turn, wrapping from 15 back to 8.
        i = 32;
        int Cur_crypt_point = 8;
        ProductName = "";

        //get product name
        while (i < byteData.length && byteData[i] != 0) {
            char Cur_char = (char) (byteData[i] ^ byteData[Cur_crypt_point]);
            String temp = String.valueOf(Cur_char);
            ProductName = String.format("%s%s", ProductName, temp);
            System.out.println("ProductName: " + ProductName);
            Cur_crypt_point += 1;
            if (Cur_crypt_point > 15) Cur_crypt_point = 8;
            i++;
        }
        if (ProductName.length() == 0) IsFail = true;
        // Skips the 0 that ended the name; the revision string follows, with the key restarting at
        // byte 8.
        i++;
        String ProductRevisionString = "";
        Cur_crypt_point = 8;
        while (i < byteData.length && byteData[i] != 0) {
            char Cur_char = (char) (byteData[i] ^ byteData[Cur_crypt_point]);
            String temp = String.valueOf(Cur_char);
            ProductRevisionString = String.format("%s%s", ProductRevisionString, temp);
            Cur_crypt_point += 1;
            if (Cur_crypt_point > 15) Cur_crypt_point = 8;
            i++;
        }
        if (ProductRevisionString.length() == 0) IsFail = true;

        // Layout from header comparisons: bytes 30-31 equal to 16-17 mean main part only; equal to
        // 20-21 mean one LCD or ST part, with PPX models getting IsHex; anything else means both
        // parts.
        if ((byteData[30] == byteData[16]) && (byteData[31] == byteData[17])) {
            IsA43 = true;
            typeFirmwareUpdate = A43_Algorithm;
            CS16bits = byteData[4];
            CS16bits = (CS16bits * 256) + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = (BLOCKS * 256) + byteData[17];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
        } else if ((byteData[30] == byteData[20]) && (byteData[31] == byteData[21])) {
            if (CodeOfProduct == AppConstants.C_PPX) {
                IsHex = true;
            } else {
                IsSA = true;
            }
            typeFirmwareUpdate = SA_Algorithm;
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = (LCD_CS16Bits * 256) + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = (LCD_BLOCKS * 256) + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = (EpsonStartAddress * 256) + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
        } else {
            typeFirmwareUpdate = IsA43andSA_Algorithm;
            CS16bits = byteData[4];
            CS16bits = (CS16bits * 256) + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = (BLOCKS * 256) + byteData[17];
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = (LCD_CS16Bits * 256) + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = (LCD_BLOCKS * 256) + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = (EpsonStartAddress * 256) + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];

            if (CodeOfProduct == AppConstants.C_PPX) {
                IsA43andHex = true;
            } else {
                IsA43andSA = true;
            }

        }
        // loading file code into the arrays with decoding
        int lenSize = 0;
        // lenSize is the width of one decoded block: 259 entries for 256-byte blocks, 130 for
        // 128-byte blocks.
        if (CodeMemorySize >= 2048) {
            lenSize = 259; //blocks are 256
        } else {
            lenSize = 130; //blocks are 128
        }
        // File records are 260 or 131 bytes, one more than lenSize. Record 0 is the header, so
        // block i starts at i × blockSize.
        int blockSize = (CodeMemorySize >= 2048) ? 260 : 131;
        // For 100 main blocks of 131 bytes the file must hold (100 + 1) × 131 = 13231 bytes. Two
        // parts need a separator record too, hence + 2. A shorter file or a negative count returns
        // without decoding.
        long requiredLength;
        if (IsA43) {
            requiredLength = (long) (BLOCKS + 1) * blockSize;
        } else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
            requiredLength = (long) (LCD_BLOCKS + 1) * blockSize;
        } else {
            requiredLength = ((long) BLOCKS + LCD_BLOCKS + 2) * blockSize;
        }
        if (BLOCKS < 0 || LCD_BLOCKS < 0 || requiredLength > byteData.length) {
            System.out.println("File error !");
            return;
        }
        // Rows are indexed by block number from 1, so row 0 stays unused.
        int BlockCode[][] = new int[BLOCKS + 1][lenSize];
        int LCD_Code[][] = new int[LCD_BLOCKS + 1][lenSize];
        int Cur_address = 0;


        // 131-byte record: bytes 0-1 block number, 2-129 data XORed with byte 130, and byte 130
        // the block checksum, which is summed into a 16-bit total.
        if (CodeMemorySize < 2048) {
            //blocks are 128
            System.out.println("BLOCKS: " + BLOCKS);
            if (IsA43) {
                Cur_address = 0;
                CS = 0;
                long CS16NT = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    // Block 2, for example, starts at byte 262.
                    Cur_address = i * 131; // 131 bytes in each block
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1]; // block number 2 bytes
                    blockValues.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 129; j++) {
                        BlockCode[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][129] = byteData[Cur_address + 130]; // Block Checksum
                    blockValues.add(String.valueOf(BlockCode[i][129]));
                    dataDecoded.add(blockValues);
                    CS16NT = (CS16NT + BlockCode[i][129]) & 0xFFFF; // CheckSum
                }
                CS = CS16NT;
            } else if (IsSA) {
                Cur_address = 0;
                LCD_CS = 0;
                long CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 131; // 131 bytes in each block
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1]; // block number 2 bytes
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 129; j++) {
                        LCD_Code[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][129] = byteData[Cur_address + 130]; // Block Checksum
                    blockValues.add(String.valueOf(LCD_Code[i][129]));
                    dataDecodedIsSA.add(blockValues);
                    CS16NT = (CS16NT + LCD_Code[i][129]) & 0xFFFF; // CheckSum
                }
                LCD_CS = CS16NT;
            } else {
                // two departments: main code, then LCD code
                Cur_address = 0;
                // Two parts in 128-byte records: main blocks fill dataDecoded, then after one
                // separator record the LCD blocks fill dataDecodedIsSA, each part with its own
                // 16-bit total.
                CS = 0;
                long CS16NT = 0;
                // a fresh list for each block of both departments
                ArrayList<String> arrayDictGS = new ArrayList<String>();
                for (i = 1; i <= BLOCKS; i++) {
                    arrayDictGS = new ArrayList<String>();
                    Cur_address = i * 131; //131 bytes in each block
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1]; //block number 2bytes
                    arrayDictGS.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 129; j++) {
                        BlockCode[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        arrayDictGS.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][129] = byteData[Cur_address + 130];
                    arrayDictGS.add(String.valueOf(BlockCode[i][129]));
                    dataDecoded.add(arrayDictGS);
                    CS16NT = (CS16NT + BlockCode[i][129]) & 0xFFFF; //CheckSum
                }
                CS = CS16NT;
                //LCD_Department
                Cur_address += 131;
                // After the main loop Cur_address is BLOCKS × 131; the step just above plus the
                // loop's first step put LCD block 1 at (BLOCKS + 2) × 131.
                LCD_CS = 0;
                long LCD_CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    arrayDictGS = new ArrayList<String>();
                    Cur_address += 131; //131 bytes in each block
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1]; //block number 2bytes
                    arrayDictGS.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 129; j++) {
                        LCD_Code[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 130]);
                        arrayDictGS.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][129] = byteData[Cur_address + 130]; //Block check sum
                    arrayDictGS.add(String.valueOf(LCD_Code[i][129]));
                    dataDecodedIsSA.add(arrayDictGS);
                    LCD_CS16NT = (LCD_CS16NT + LCD_Code[i][129]) & 0xFFFF; //Check sum
                }
                LCD_CS = LCD_CS16NT;
            }
        } else {
            // blocks are 256
            System.out.println("BLOCKS: " + BLOCKS);
            // 260-byte record: bytes 0-1 block number, 2-257 data XORed with byte 259, byte 258
            // XORed with 259 as the low checksum byte, and byte 259 both the key and the high
            // checksum byte. Byte 258 of 0x35 with key 0x12 gives 0x27, so the block adds 0x1227.
            if (IsA43) {
                Cur_address = 0;
                long CS16NT = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(BlockCode[i][0]));
                    for (j = 2; j <= 257; j++) {
                        BlockCode[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][257] = (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(BlockCode[i][257]));
                    BlockCode[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(BlockCode[i][258]));
                    dataDecoded.add(blockValues);
                    int CS16 = BlockCode[i][258];
                    CS16 = (CS16 * 256) + BlockCode[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                CS = CS16NT;
            } else if (IsSA) {
                // SA files with 256-byte blocks are not handled
                return;
            } else if (IsHex) {
                // ST blocks for PPX files; SA files with 256-byte records return before this and
                // leave no plist.
                long CS16NT = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 257; j++) {
                        LCD_Code[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][257] = (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(LCD_Code[i][257]));

                    LCD_Code[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(LCD_Code[i][258]));
                    dataDecodedIsST.add(blockValues);
                    int CS16 = LCD_Code[i][258];
                    CS16 = (CS16 * 256) + LCD_Code[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                LCD_CS = CS16NT;
            } else {
                // two departments
                // load main department
                long CS16NT = 0;
                CS = 0;
                for (i = 1; i <= BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address = i * 260;
                    BlockCode[i][0] = byteData[Cur_address + 0];
                    BlockCode[i][0] = (BlockCode[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(BlockCode[i][0]));

                    for (j = 2; j <= 257; j++) {
                        BlockCode[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(BlockCode[i][j - 1]));
                    }
                    BlockCode[i][257] = (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(BlockCode[i][257]));

                    BlockCode[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(BlockCode[i][258]));
                    dataDecoded.add(blockValues);
                    int CS16 = BlockCode[i][258];
                    CS16 = (CS16 * 256) + BlockCode[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                CS = CS16NT;
                // load 2nd department
                CS16NT = 0;
                // Skips one record between the parts, as in the 128-byte layout.
                Cur_address += 260;
                LCD_CS = 0;
                for (i = 1; i <= LCD_BLOCKS; i++) {
                    ArrayList<String> blockValues = new ArrayList<String>();
                    Cur_address += 260;
                    LCD_Code[i][0] = byteData[Cur_address + 0];
                    LCD_Code[i][0] = (LCD_Code[i][0] * 256) + byteData[Cur_address + 1];
                    blockValues.add(String.valueOf(LCD_Code[i][0]));

                    for (j = 2; j <= 257; j++) {
                        LCD_Code[i][j - 1] = (byteData[j + Cur_address] ^ byteData[Cur_address + 259]);
                        blockValues.add(String.valueOf(LCD_Code[i][j - 1]));
                    }
                    LCD_Code[i][257] = (byteData[Cur_address + 258] ^ byteData[Cur_address + 259]);
                    blockValues.add(String.valueOf(LCD_Code[i][257]));

                    LCD_Code[i][258] = byteData[Cur_address + 259];
                    blockValues.add(String.valueOf(LCD_Code[i][258]));
                    dataDecodedIsST.add(blockValues);
                    int CS16 = LCD_Code[i][258];
                    CS16 = (CS16 * 256) + LCD_Code[i][257];
                    CS16NT = (CS16NT + CS16) & 0xFFFF;
                }
                LCD_CS = CS16NT;
            }
        }
        // An empty name or revision only logs. Otherwise the totals are checked against the
        // header; any mismatch logs and writes nothing, so the plist paths keep their earlier
        // values.
        if (IsFail) {
            System.out.println("File error !");
        } else {
            if ((IsA43 && (CS != CS16bits)) || ((IsSA) && (LCD_CS != LCD_CS16Bits))) {
                System.out.println("Check Sum error 1!");
            } else if ((IsSA && (CS != CS16bits))) {
                System.out.println("Check Sum error 2!");
            } else if (((IsHex) && (LCD_CS16Bits != LCD_CS))) {
                System.out.println("Check Sum error 3!");
            } else if ((IsA43andHex && ((LCD_CS != LCD_CS16Bits) || (CS != CS16bits)))) {
                System.out.println("Check Sum error 4!");
            } else {
                // The folder is recreated before the plists are written.
                folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
                if (!folderUpdateFirmwate.exists()) {
                    folderUpdateFirmwate.mkdir();
                } else {
                    folderUpdateFirmwate.delete();
                    folderUpdateFirmwate.mkdir();
                }
                InputStream isa43;
                String pathDownloadUpdate = folderUpdateFirmwate.getPath();
                if (IsA43) {
                    // Lists are stored as their toString text: [[1, 2], [3, 4]] becomes "[[1, 2],
                    // [3, 4]]", which UploadCode splits apart again.
                    isa43 = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", isa43);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43" + ".plist");
                } else if (IsHex) {
                    isa43 = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", isa43);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST" + ".plist");
                } else {
                    isa43 = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", isa43);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43" + ".plist");
                    InputStream isa432 = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", isa432);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST" + ".plist");
                }
                int MemorySize = CodeMemorySize;
                int bitCount = ((MemorySize * 8) * 17 + 1);
                msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);
                // For a main plus PPX ST file both flags are set, so the main part goes first
                // under the part 1 title.
                if (IsA43andHex) {
                    IsA43 = true;
                    IsSA = false;
                    IsHex = true;
                    msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
                }

            }

            // The in-memory main blocks are cleared; UploadCode rebuilds them from the plist.
            dataDecoded.clear();
            System.gc();
        }
    }

    /**
     * Splits backup reads into 259-entry records: a leading entry, 256 data values, then a 16-bit
     * checksum low byte first. Records whose sum matches add their 256 values in order; others are
     * skipped. Any parse error returns an empty list.
     */
    private ArrayList<String> readBlock16Page(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 258;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length));
                CS16 = (CS16 * 256) + Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS & 0xffff) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                // The step 257 + 2 equals the 259-entry record length.
                element_ArrayDict += 257 + 2;
            }
        } catch (Exception e) {
            tempArr.clear();
            e.printStackTrace();
        }
        return tempArr;
    }

    /**
     * Same for 130-entry records: a leading entry, 128 values and one checksum equal to their sum
     * modulo 256.
     */
    private ArrayList<String> readBlock8Pages(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 130;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS % 256) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                element_ArrayDict += length;
            }
        } catch (Exception e) {
            tempArr.clear();
            e.printStackTrace();
        }
        return tempArr;
    }

    /**
     * Same for 18-entry records: a leading entry, 16 values and a checksum byte. Values 1 to 16
     * sum to 136, so a record ending in "136" is kept.
     */
    private ArrayList<String> readBlock1Page(List<String> arrayDict) {
        int element_ArrayDict = 0, i;
        int CS16, CS = 0;
        int length = 18;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            while (element_ArrayDict < arrayDict.size()) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + length - 2; i++) {
                    CS += Integer.parseInt(arrayDict.get(i));
                }
                CS16 = Integer.parseInt(arrayDict.get(element_ArrayDict + length - 1));
                if ((CS % 256) == CS16) {
                    //Matching CS
                    int j;
                    for (j = element_ArrayDict + 1; j <= element_ArrayDict + length - 2; j += 16) {
                        for (i = j; i < j + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
                element_ArrayDict += length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempArr.clear();
        }
        return tempArr;
    }

	/**
	 * Recreates the backup folder, builds the serial from entries 10 to 12 and reports whether a
	 * backup file for this product and serial exists; when not, ProfileArr starts empty.
	 */
	private boolean GetBackupProfileWithArr(ArrayList<String> RecvPackage) {
		folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
		if (!folderUpdateFirmwate.exists()) {
			folderUpdateFirmwate.mkdir();
		} else {
			folderUpdateFirmwate.delete();
			folderUpdateFirmwate.mkdir();
		}
		pathBackupProfile = folderUpdateFirmwate.getPath();

		boolean isExistProfile = false;
		// Each entry is read as two decimal digits, value / 16 then value % 16: 18, 52 and 86
		// (0x12, 0x34, 0x56) give 123456.
		SerialNo = Integer.parseInt(RecvPackage.get(10)) / 16 * 10 + Integer.parseInt(RecvPackage.get(10)) % 16;
		SerialNo = SerialNo * 100 + Integer.parseInt(RecvPackage.get(11)) / 16 * 10 + Integer.parseInt(RecvPackage.get(11)) % 16;
		SerialNo = SerialNo * 100 + Integer.parseInt(RecvPackage.get(12)) / 16 * 10 + Integer.parseInt(RecvPackage.get(12)) % 16;
		// Product 258 with serial 123456 gives "258123456.plist" in the backup folder.
		pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);
		if (new File(pathBkProfile).exists()) {
			isExistProfile = true;
		} else {
			if (ProfileArr.size() > 0)
				ProfileArr = new ArrayList<ArrayList<String>>();
		}

		return isExistProfile;
	}

	/**
	 * Starts the upload of the main part.
	 */
	private void startUpdateFirmware() {
		UploadCode();
	}

	/**
	 * Reads the main plist back into dataDecoded, resets the block index and sends block 0 with
	 * the 5 s block watchdog armed on the UI thread. A read error shows the failure dialog and
	 * stops.
	 */
	private void UploadCode() {
		File file = new File(pathFirmwareUpdate);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					dialogLoading.cancel();
					showThrowWriteData(getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
				}
			});
			return;
		}
		// Splitting "[[1, 2], [3, 4]]" on "]," gives "[[1, 2" and " [3, 4]]"; with brackets
		// removed, each splits on commas into values such as " 3", which intValue trims.
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecoded.add(arrTemp);
		}

		peekBytes = new ArrayList<String>();
		isFirst = true;
		count = 0;
		runOnUiThread(new Runnable() {
			public void run() {
				countRetryExc = 0;
				mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
				mReTryExUpdateRestore.start();
				isDoneExcCmdRestore = false;
			}
		});
		// I300C models take 128-byte blocks, the others 256-byte blocks; the step is stored right
		// after the send is queued.
		if (mModelId == AppConstants.C_I300C) {
			sendWriteBlock128Bytes(dataDecoded.get(count));
			ACTION_DC = WRITE_BLOCK_128_BYTES;
		} else {
			sendWriteBlock256Bytes(dataDecoded.get(count));
			ACTION_DC = WRITE_BLOCK_256_BYTES;
		}
	}

	/**
	 * Reloads the ST blocks from their plist, resets the index and sends the ST start command with
	 * LCD_BLOCKS under step 30. A read error is ignored, which leaves a single empty block.
	 */
	private void UploadCodeST_Hex() {
		dataDecodedIsST = new ArrayList<ArrayList<String>>();
		File file = new File(pathFirmwareUpdateST);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {}
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecodedIsST.add(arrTemp);
		}

		peekBytes = new ArrayList<String>();
		isFirst = true;
		count = 0;

		ACTION_DC = WRITE_ST_FW_START_CMD;

		peekBytes = new ArrayList<String>();

		writePPSdata(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
	}

	/**************************************************************************
	 * Task Write Data Bluetooth
	 * 
	 **************************************************************************/
	private class writeDataTask extends AsyncTask<byte[], Void, Void> {

		/**
		 * Runs off the UI thread so the 20 ms pauses in writeData do not block it; the message
		 * goes out as binary frames.
		 */
		@Override
		protected Void doInBackground(byte[]... params) {
			lastPacketWasBinary = true;
			writeData(params[0], false);
			return null;
		}
	}

	/**
	 * verify code update firmware
	 */
	private class getCodeTask extends AsyncTask<File, Void, Void> {

		/**
		 * True when GetCode threw; onPostExecute then shows the error instead of connecting.
		 */
		boolean isCancel = false;

		/**
		 * Reuses the dialog from onActivityResult with the verifying title.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogLoading.setTitle(getResources().getString(R.string.title_verifying_code));
			dialogLoading.show();
		}

		@Override
		protected Void doInBackground(File... params) {
			try {
				isCancel = false;
				GetCode(params[0]);
			} catch (Exception ex) {
				isCancel = true;
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * On success connects to the picked device over GATT, prepares the ST delay timer and, for
		 * PPX, a 40 s reset timer. On failure shows the error and deletes the update folder's
		 * parent.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialogLoading.cancel();
			if (!isCancel) {
				connectPerDcNewDevice(_device);
				if (LCD_BLOCKS > 0) {
					// The ST delay grows with the part size: LCD_BLOCKS × 5 ms.
					mTimerWaitingPPX = new MyTimerWaitingPPX(LCD_BLOCKS * 5L, 1000);
				}
				if (mModelId == AppConstants.C_PPX) {
					mResetTimer = new resetTimer(40000, 1000);
				}
			} else {
				showAlerDialogOK(getResources().getString(R.string.txt_error),
						getResources().getString(R.string.title_not_found_firware));
				Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
			}
		}
	}

	/**
	 * Packet 0xb5, block number high and low, then entries from index 1 on, placed from byte 3. A
	 * 130-entry block fills all 132 bytes.
	 */
	private void sendWriteBlock128Bytes(ArrayList<String> arr) {
		byte[] packet = new byte[132];
		packet[0] = (byte) 0xb5;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 1; i < arr.size(); i++) {
			String s = arr.get(i).trim();

			packet[i + 2] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	/**
	 * Packet 0xb9, block number high and low, then entries from index 1 on, placed from byte 3. A
	 * 259-entry block fills all 261 bytes; shorter blocks leave zeros at the end.
	 */
	private void sendWriteBlock256Bytes(ArrayList<String> arr) {
		byte[] packet = new byte[261];
		packet[0] = (byte) 0xb9;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 0; i < arr.size() - 1; i++) {
			String s = arr.get(i + 1).trim();

			packet[i + 3] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	/**
	 * Same layout as the 256-byte block with 0xfd first, used for ST blocks.
	 */
	private void sendWriteBlock256Bytes_PPX(ArrayList<String> arr) {
		byte[] packet = new byte[261];
		packet[0] = (byte) 0xfd;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 0; i < arr.size() - 1; i++) {
			String s = arr.get(i + 1).trim();

			packet[i + 3] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	/**
	 * Clears the decoded blocks and framing state and re-arms notifications so a new connection or
	 * update starts from a known state.
	 */
	private void reloadDataAfterCompleted() {
		count = 0;
		dataDecoded = new ArrayList<ArrayList<String>>();
		dataDecodedIsSA = new ArrayList<ArrayList<String>>();
		dataDecodedIsST = new ArrayList<ArrayList<String>>();
		lastPacketWasBinary = false;
		PPSbuffer = "";
		FrameNumber = 0;
		mSyncNotificationSetting = true;
		ISUpdateFirmwareA43_ForST = false;
		ISUpdateFirmwareHex_ForST = false;
	}

	// Restore Data Backup
	private void onRestoreProfile() {
		// Reads the backup plist into dataDecoded. List 0 is page 4; with only that list, page 4
		// is written at once after 2 s. Otherwise blocks are written from list 1, and page 4 comes
		// after the last block.
		System.out.println("START RESTORE DATA BACKUP");
		dataDecoded.clear();
		// A missing file leaves the text empty, which still yields one list holding an empty
		// string, so the page 4 write runs with no data bytes.
		File file = new File(pathBkProfile);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {}
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecoded.add(arrTemp);
		}
		if (dataDecoded.size() > 0) {
			peekBytes = new ArrayList<String>();
			if (dataDecoded.size() == 1) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialogLoading.setTitle(getResources().getString(R.string.title_restoring_data).concat("100%"));
					}
				});

				try {
					// The 2 s pause blocks the calling thread, which here is the GATT callback
					// thread.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Page 4 command: B2, page high and low, then list 0's entries from index 1,
				// skipping the leading "90".
				pageWriteData = 4;
				String cmd = new String("B2").concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)))
						.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
				StringBuilder buff = new StringBuilder();
				for (int j = 1; j < dataDecoded.get(0).size(); j++) {
					buff.append(SerialProcess.byteToHex((byte) intValue(dataDecoded.get(0).get(j).trim())));
				}
				cmd = cmd.concat(buff.toString());
				writePPSdata(cmd);
				ACTION_DC = SEND_RESTORE_PAGE_4;
			} else {
				// Restore starts at list 1, since list 0 is page 4.
				count = 1;
				if (mModelId == AppConstants.C_I300C) {
					sendWriteBlock128Bytes(dataDecoded.get(count));
					ACTION_DC = WRITE_RESTORE_BLOCK_128_BYTES;
				} else {
					sendWriteBlock256Bytes(dataDecoded.get(count));
					ACTION_DC = WRITE_RESTORE_BLOCK_256_BYTES;
				}
			}
		}

	}

	/**
	 * Closes both links, clears handshake state, then shows the feedback dialog. Its negative
	 * button sends the result code with the entered text and a log request, then returns to the
	 * main section; the positive button does nothing.
	 */
	private void showDialogSubmit() {
		_brspTablet.disconnect();
		doDisconnect();
		checkHandleShakeOK = false;
		tryReconnect = 0;
		isRuning = false;
		dialogLoading.cancel();
		try {
			mConnectTimer.cancel();
			mTimer.cancel();
		} catch (Exception e) {
		}

		final DialogSubmit dialog = new DialogSubmit(this);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogSubmitListener(new DialogSubmit.DialogSubmitListener() {

			@Override
			public void onPositiveClick() {

			}

			@Override
			public void onNegativeClick(String edt) {

				// Result code built from the product and LCD revisions, the serial and the product
				// code.
				String codeSubmit = Utilities.getCodeSubmit(ProductRev, CodeRev, LCDLastREV, LCDCodeRev, SerialNo,
						CodeOfProduct);
				String urlFuUpdate = String.format(AppConstants.urlFuUpdate, codeSubmit, edt);
				Ion.with(getApplicationContext()).load(urlFuUpdate).noCache().asString().withResponse()
						.setCallback(new FutureCallback<Response<String>>() {
							@Override
							public void onCompleted(Exception e, Response<String> result) {
								// result is null when the request failed
								if (result != null) {
									System.out.println(result.getHeaders().code());
								}
							}
						});

				// send log
				String urlGetFuLog = String.format(AppConstants.urlGetFuLog, mModelId, SerialNo);

				// Log request keyed by model and serial; its answer is only printed.
				Ion.with(getApplicationContext()).load(urlGetFuLog).noCache().asString().withResponse()
						.setCallback(new FutureCallback<Response<String>>() {
							@Override
							public void onCompleted(Exception e, Response<String> result) {
								if (result != null) {
									System.out.println(result.getHeaders().code());
								}
							}
						});
				if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
					dialog.cancel();
					addFragment(0);
				}

			}
		});

	}

	// Handles the dive computer's notifications according to the current ACTION_DC step
	// Advances the gatt request queue after each descriptor or characteristic write
	private class GattCallback extends BluetoothGattCallback {

		/**
		 * Runs on a binder thread and sleeps 1200 ms first. A successful connect waits 1600 ms and
		 * starts service discovery, whose result goes to onServicesDiscovered. A status other than
		 * success closes the client with no further report.
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			System.err.println("ON CONNECTION STATE CHANGE" + " NEWSTATE: " + newState + " STATUS: " + status);

			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean success = true;
			if (status != BluetoothGatt.GATT_SUCCESS) {
				success = false;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				switch (newState) {
				case BluetoothProfile.STATE_CONNECTED:
					System.out.println("Waiting 1600 ms for a possible Service " + "Changed indication...");

					try {
						Thread.sleep(1600);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					success = gatt.discoverServices();
					if (success)
						return;
					break;

				case BluetoothProfile.STATE_DISCONNECTED:
					// During an XFER step with no reply yet, a disconnect leaves the client open.
					if (!(ACTION_DC == SEND_EPSON_REV_PPX || ACTION_DC == SEND_EPSON_REV) || isSendXFERDone) {
						closeDevice();
					}
					break;
				default:
					break;
				}
				// Reached for disconnects and failed discovery starts; without an error it only
				// marks the link as down.
				processConnectionStateChanged(false, !success);

			} else {
				closeDevice();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			System.err.println("ON SERVICES DISCOVERED" + " STATUS: " + status);
			if (status != BluetoothGatt.GATT_SUCCESS) {
				gatt.close();
				try {
					processConnectionStateChanged(false, true);
				} catch (Throwable t) {
					Log.e(TAG, "error", t);
				}
			} else {
				try {
					processConnectionStateChanged(true, false);
				} catch (Throwable t) {
					Log.e(TAG, "error", t);
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			System.err.println("ON CHARACTERISTIC READ");
			mRequestQueue.next();
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			System.err.println("ON DESCRIPTOR READ" + " STATUS: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				try {
					processDescriptorRead(descriptor);
				} catch (Throwable t) {
					Log.e(TAG, "error", t);
				}
			}
			mRequestQueue.next();
		}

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
                        if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                            peekBytes.addAll(new ArrayList<>(Arrays.asList(input_.split(","))));
                        }
                    } catch (Exception ignore) {
                    }

                    if (bytes != null && ((peekBytes.size() == SerialProcess.HANDSHAKE_DATA || peekBytes.size() == SerialProcess.HANDSHAKE_DATA_PPX ||
                            peekBytes.size() == 20 || peekBytes.size() == 22 || peekBytes.size() == 24)
                            && peekBytes.get(0).equals("90"))) {
                        checkHandleShakeOK = true;
                        mTimer.cancel();

                        String LCD_String;
                        byte[] nbyte = bytes;

                        try {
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

                        if (mModelId == AppConstants.C_PPX) {
                            LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

                        }

                        ACTION_DC = 2;
                        byteDataHeader = new ArrayList<>();
                        pages = 0;
                        peekBytes = new ArrayList<>();
                        if (typeSetting != 3) {
                            checkReadHeaderOK = false;
                            tryReconnect = 0;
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
                        } else if (IsA43 && mModelId != AppConstants.C_PPX) {
                            if (!IsRestoreProfile) {
                                determinePDC(new String(nbyte));

                                isFirst = false;

                                Utilities.allowUpdateFirmware(firmWareRev, minRevInitFile);
                                IsBackup = true;

                                isFirst = true;
                                stepUpdate = READ_PAGE_0;
                                ACTION_DC = 11;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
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
                                IsRestoreProfile = true;
                                onRestoreProfile();
                            }

                        } else {

                            LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

                            if (LCDRev >= 0 && LCDRev <= 99) {
                                if (IsA43) {
                                    if (ISUpdateFirmwareA43_ForST) {
                                        if (!IsHex) {
                                            System.out.println("FINISH RESTORE DATA BACKUP");
                                            mTimer.cancel();
                                            peekBytes.clear();
                                            ACTION_DC = 4;
                                            PDCWriteSleepDevice();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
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

                        if (bytes != null && (peekBytes.size() == SerialProcess.HEADER_DATA && peekBytes.get(0).equals("90"))) {

                            int checkSumOK = SerialProcess.checkSumBlock1Page(peekBytes);
                            if (checkSumOK != -1) {
                                checkReadHeaderOK = true;
                                tryReconnect = 0;
                                mReadHeaderTimer.cancel();
                                String input_header = peekBytes
                                        .toString()
                                        .replace("[", "")
                                        .replace("]", "");

                                byteDataHeader
                                        .add(input_header.replaceFirst("90,", "").trim());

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

                                                    if (mModelId == AppConstants.C_PPX) {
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

                                        if (DCSETTINGS_CLONE.get("SYSTEMCLOCK").equals("1"))
                                            isSetSystemClock = true;
                                        else
                                            isSetSystemClock = false;

                                        if ((mListDcName.size() == 1) || mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO)) {
                                            if (mModelId == AppConstants.C_PPX) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == AppConstants.C_SAGE) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == AppConstants.C_I300C) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            }
                                        } else {
                                            if (mModelId == AppConstants.C_PPX) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == AppConstants.C_SAGE) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else if (mModelId == AppConstants.C_I300C) {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            } else {
                                                arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true,
                                                        DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                            }

                                        }

                                        ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                                        ArrayList<String> data = writeDataArray.get(pageWriteData);

                                        String cmd = new String("B2");
                                        cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)));
                                        cmd = cmd.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                        cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data));

                                        ACTION_DC = 6;
                                        writePPSdata(cmd);
                                    }
                                }
                            }
                            break;
                        } else {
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

                            if (isFirst) {
                                count = 0;
                                tempCount = 0;

                                isFirst = false;
                                arrayDict.clear();
                                new pdcReadFromPages()
                                        .execute(count);
                            } else {

                                if (MAXEE_ == C_1024K || MAXEE_ == C_2048K) {
                                    if (stepUpdate == 3)
                                        balance = peekBytes.size() % (128 + 2);
                                    else if ((MAXEE_ == C_2048K) && stepUpdate == 4) {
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
                                        case READ_PAGE_0:
                                            checkReadHeaderOK = true;
                                            tryReconnect = 0;
                                            mReadHeaderTimer.cancel();
                                            tempCount = 0;
                                            System.out.println("OUT_PUT READ_PAGE_0 : " + peekBytes);

                                            arrayDict = readBlock1Page(peekBytes);

                                            isGetBackupProfile = GetBackupProfileWithArr(arrayDict);

                                            peekBytes.clear();
                                            arrayDict.clear();

                                            if (mModelId == AppConstants.C_OCi || mModelId == AppConstants.C_i450T) {
                                                stepUpdate = READ_PAGE_14;
                                                count = 13;
                                            } else {
                                                stepUpdate = READ_PAGE_4;
                                                count = 3;
                                            }
                                            break;
                                        case READ_PAGE_4:
                                            checkReadHeaderOK = true;
                                            tryReconnect = 0;
                                            mReadHeaderTimer.cancel();
                                            tempCount = 0;

                                            if (isGetBackupProfile) {// Backup file already exists, no need to copy it again
                                                mReTryExcBackup.cancel();
                                                System.out.println("FILE EXISTS !");
                                                stepUpdate = DONE;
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
                                                mDataPage4.addAll(peekBytes);

                                                arrayDict = readBlock1Page(peekBytes);

                                                int cs = 0;

                                                for (String aDict : arrayDict) {
                                                    cs = cs + intValue(aDict);
                                                }

                                                cs = (cs & (0xFF));
                                                arrayDict.add(String.valueOf(cs));
                                                ProfileArr.add(arrayDict);

                                                switch (CodeMemorySize) {
                                                    case C_512K:
                                                        SAProfile = (intValue(arrayDict.get(9)) * 16) + intValue(
                                                                arrayDict.get(8)) / 16;

                                                        EAProfile = (intValue(
                                                                arrayDict.get(11)) * 16)
                                                                + intValue(
                                                                arrayDict.get(10)) / 16;
                                                        break;
                                                    case C_1024K:
                                                    case C_2048K:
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

                                                if (mModelId == AppConstants.C_OCi || mModelId == AppConstants.C_i450T) {

                                                    SAProfile = StartWritePage;
                                                }
                                                if (SAProfile == EAProfile) {
                                                    IsBackup = false;
                                                    stepUpdate = DONE;

                                                    try {
                                                        Thread.sleep(2000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    StringBuilder dataBackup = new StringBuilder();

                                                    dataBackup.append(mDataPage4.toString()).append(",");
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

                                                    mReTryExcBackup.cancel();
                                                    startUpdateFirmware();
                                                    // Nothing more to read for this notification
                                                    return;
                                                } else {
                                                    IsBackup = true;

                                                    if (EAProfile < SAProfile) {
                                                        EAProfile = LastEEPage_;
                                                        SAProfile = StartWritePage;
                                                    }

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
                                                        EAProfile = SAProfile + 8;
                                                    }

                                                    if (EAProfile > LastEEPage_)
                                                        EAProfile = LastEEPage_;

                                                    SA = SAProfile;
                                                    EA = EAProfile;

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

                                                    if (MAXEE_ == C_512K) {
                                                        if (mModelId == AppConstants.C_I300C) {
                                                            stepUpdate = 2;
                                                            count = (SA - 1);
                                                        }
                                                    } else {
                                                        stepUpdate = 4;
                                                        count = (SA - 16);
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

                                                stepUpdate = DONE;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock1Page(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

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

                                                stepUpdate = DONE;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock8Pages(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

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

                                                stepUpdate = DONE;
                                                StringBuilder dataBackup = new StringBuilder();
                                                dataBackup.append(mDataPage4.toString()).append(",");

                                                ProfileArr = new ArrayList<>();
                                                arrayDict = readBlock16Page(byteDataInfo);
                                                int cs = 0;

                                                ArrayList<String> arrTemp = new ArrayList<>();
                                                int _count = 0;

                                                for (int index = 0; index < arrayDict.size(); index++) {
                                                    arrTemp.add(arrayDict.get(index));
                                                    cs = cs + intValue(arrayDict.get(index));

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


                                    if (stepUpdate != DONE) {
                                        ACTION_DC = 11;
                                        if (EA > SA) {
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

                                        if ((MAXEE_ == C_512K && stepUpdate == 2)) {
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

                                        } else if (((MAXEE_ == C_1024K || MAXEE_ == C_2048K) && stepUpdate == 3)) {
                                            peekBytes.clear();

                                            count = count + 8;

                                            writePPSdata(SerialProcess
                                                    .PDCReadEEROMFromPageB4(count));

                                        } else if (((MAXEE_ == C_2048K) && stepUpdate == 4)) {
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

                        if (input.replaceFirst(",", "").startsWith("90")) {
                            countWritePDCSetting = 0;
                            peekBytes = new ArrayList<>();

                            PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
                        } else {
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

                        if (peekBytes.size() == SerialProcess.HEADER_DATA && peekBytes.get(0).equals("90")) {
                            ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                            ArrayList<String> data = writeDataArray.get(pageWriteData);

                            boolean checkData = compareDataWritePDCSetting(data, peekBytes.subList(1, peekBytes.size()));

                            if (checkData) {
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
                case SEND_EPSON_REV_PPX: // checksum transfer, PPX
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("SEND_EPSON_REV_PPX: " + input);

                    isSendXFERDone = true;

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

                case SEND_EPSON_REV: // checksum transfer
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("OUTPUT SEND_EPSON_REV: " + input);

                    isSendXFERDone = true;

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
                        if (sendEpsonPpxRetry < 10) {
                            sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                            peekBytes = new ArrayList<>();
                            writePPSdata(SerialProcess.SendXFERCmdWithValue(CS16bits));
                        }
                    }
                    break;

                case SEND_RESTORE_PAGE_4: // restore page 4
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
                case WRITE_BLOCK_256_BYTES: // firmware in 256-byte blocks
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

                            if (mModelId == AppConstants.C_PPX) {
                                ACTION_DC = SEND_EPSON_REV_PPX;
                            } else {
                                ACTION_DC = SEND_EPSON_REV;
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
                case WRITE_RESTORE_BLOCK_256_BYTES: // restore in 256-byte blocks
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
                            ACTION_DC = SEND_RESTORE_PAGE_4;
                        } else {
                            ACTION_DC = WRITE_RESTORE_BLOCK_256_BYTES;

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

                case WRITE_ST_FW_START_CMD: // start of the ST firmware upload
                    input = SerialProcess.byteArrayToDecimalString(bytes)
                            .replaceFirst(",", "");

                    System.out.println("WRITE_ST_FW_START_CMD: " + input);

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
                case WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA: // ST hex firmware in 256-byte blocks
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

                        if (count == dataDecodedIsST.size()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });

                            System.out.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");

                            ISUpdateFirmwareHex_ForST = true;

                            ACTION_DC = SEND_EPSON_REV_PPX;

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
                case WRITE_BLOCK_128_BYTES: // firmware in 128-byte blocks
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

                            ISUpdateFirmwareA43_ForST = true;

                            IsRestoreProfile = true;

                            Log.d("Restore Dive Data", ProductRev);

                            sendEpsonPpxRetry = 0;

                            ACTION_DC = SEND_EPSON_REV;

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

                case WRITE_RESTORE_BLOCK_128_BYTES: // restore in 128-byte blocks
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
                            ACTION_DC = SEND_RESTORE_PAGE_4;
                            mReTryExUpdateRestore.cancel();
                        } else {
                            ACTION_DC = WRITE_RESTORE_BLOCK_128_BYTES;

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

                        ACTION_DC = WRITE_RESTORE_BLOCK_128_BYTES;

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

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            System.err.println("ON DESCRIPTOR WRITE");
            mRequestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            try {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    processCharacteristicWrite(characteristic);
                }
            } catch (Throwable t) {
                Log.e(TAG, "error", t);
            }
            mRequestQueue.next();
        }

	}

    /**
     * Sends one page read request off the calling thread after a short pause. Tasks started with
     * execute() run one at a time, so requests go out in the order they were started.
     * Asks the dive computer for one page, given as params[0], off the UI thread. The pause before
     * sending is 250 ms in the old format and 100 ms with MODE_NEW_DC. The reply is handled in
     * onDataReceived case 2.
     */
    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // MODE_NEW_DC selects the command format. The old format waits 250 ms and writes
            // through _brspTablet, and the new one waits 100 ms and goes through writePPSdata. If
            // the sleep is interrupted, the read is not sent.
            // Older computers receive raw bytes after 250 ms. Newer ones receive a PPS command
            // string after 100 ms.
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

    // Retries the connection until it succeeds or the attempts run out
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long startTime, long interval, String name) {
            super(startTime, interval);
            System.out.println("[Timer] Try Connect: "
                    + FrgSettings_Tablet.tryReconnect);
            deviceName = name;
        }

        @Override
        public void onFinish() {
            if (checkConnect) {
                checkConnect = false;
                tryReconnect = 0;
                mConnectTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try Reconnect...");
                if (tryReconnect < 5) {
                    tryReconnect += 1;
                    if (!MODE_NEW_DC) {
                        doDisconnect();
                        doConnect();
                    } else {
                        connect();
                    }
                    mConnectTimer.start();
                } else {
                    showAlerDialogOK(
                            getResources().getString(R.string.txt_error),
                            getResources().getString(
                                    R.string.connect_device_error));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]"
                    + String.valueOf(millisUntilFinished / 1000));
        }
    }

    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: "
                    + FrgSettings_Tablet.tryReconnect);
        }

        @Override
        public void onFinish() {

            if (checkHandleShakeOK) {
                checkHandleShakeOK = false;
                tryReconnect = 0;
                mTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try HandleShake...");
                if (tryReconnect < 10) {
                    tryReconnect += 1;
                    if (!MODE_NEW_DC) {
                        new handShake().execute();
                    } else {
                        new handShakeNewDC().execute();
                    }
                    mTimer.start();
                } else {
                    showAlerDialogOK(
                            getResources().getString(R.string.txt_error),
                            getResources().getString(
                                    R.string.txt_error_time_out));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer]Try HandleShake:"
                    + String.valueOf(millisUntilFinished / 1000));

        }
    }

    private class handShakeNewDC extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // typeSetting 3 sends a different handshake command from every other setting type.
                // Handshake command is 0x82 when typeSetting is 3 and 0x84 otherwise. A failure
                // shows an error dialog on the UI thread.
                if (typeSetting == 3) {
                    writePPSdata("82");
                } else {
                    writePPSdata("84");
                }
            } catch (Exception e) {
                e.printStackTrace();
                FrgSettings_Tablet.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            showAlerDialogOK(
                                    getResources().getString(R.string.txt_error),
                                    getResources().getString(
                                            R.string.connect_device_error));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            return null;
        }
    }

    private class handShake extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
                _brspTablet.writeBytes(new byte[]{(byte) 0x84});
            } catch (Exception e) {
                e.printStackTrace();
                FrgSettings_Tablet.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            showAlerDialogOK(
                                    getResources().getString(R.string.txt_error),
                                    getResources().getString(
                                            R.string.connect_device_error));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            return null;
        }
    }


    public class resetTimer extends CountDownTimer {
        public resetTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            mResetTimer.cancel();
            isResetRunning = false;
            FrgSettings_Tablet.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialogLoading.setTitle(String.format(getResources()
                                    .getString(R.string.title_connect_bluetooth),
                            mListDcName.get(dcCurrent).getAliasName()));
                }
            });
            isRuning = false;
            checkReadHeaderOK = false;
            tryReconnect = 0;
            PPSbuffer = "";
            FrameNumber = (byte) 0x00;
            mSyncNotificationSetting = true;
            lastPacketWasBinary = false;

            FrgSettings_Tablet.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    disconnect();
                    setBluetooth(true);
                    tryReconnect = 0;
                    dcCurrent = 0;
                    checkConnect = false;
                    isRuning = false;
                    checkHandleShakeOK = false;
                    connectPerDcNewDevice(_device);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Waiting Reset "
                    + String.valueOf(millisUntilFinished / 1000));
        }
    }

    public class MyResetDeviceTimer extends CountDownTimer {
        public MyResetDeviceTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (!isSendXFERDone) {
                count = 0;
                lastPacketWasBinary = false;
                PPSbuffer = "";
                FrameNumber = (byte) 0x00;
                mSyncNotificationSetting = true;
                FrgSettings_Tablet.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialogLoading.setTitle(getResources().getString(
                                R.string.title_updating_waiting));
                        disconnect();
                    }
                });

                mResetTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public class MyWaitingSleep extends CountDownTimer {
        public MyWaitingSleep(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (!isSleepOK) {
                disconnect();
                setBluetooth(true);
                dcCurrent += 1;
                tryReconnect = 0;
                checkConnect = false;
                isRuning = false;
                checkHandleShakeOK = false;
                dialogLoading.cancel();
                connectPerDcNewDevice(mListDc.get(dcCurrent));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: "
                    + FrgSettings_Tablet.tryReconnect);
        }

        @Override
        public void onFinish() {
            isRuning = false;
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                tryReconnect = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try Reconnect...");
                if (tryReconnect < 3) {
                    tryReconnect += 1;
                    peekBytes = new ArrayList<String>();
                    new pdcReadFromPages().execute(pages);
                    mReadHeaderTimer.start();
                } else {
                    showAlerDialogOK(
                            getResources().getString(R.string.txt_error),
                            getResources().getString(
                                    R.string.txt_error_time_out));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private class pdcReadDiveDetailFromPages extends
            AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... pages) {
            try {
                Thread.sleep(250);
                _brspTablet.writeBytes(SerialProcess.PDCReadBlock130BytesEEROMFromPage(pages[0]));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public class reTryExcBackup extends CountDownTimer {

        public reTryExcBackup(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isDoneExcBackup) {
                countRetryExc = 0;
                isDoneExcBackup = false;
                mReTryExcBackup.cancel();
            } else {
                countRetryExc = countRetryExc + 1;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC --");
                    mReTryExcBackup.cancel();
                    mReTryExcBackup.start();
                    peekBytes.clear();
                    writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
                } else {
                    peekBytes.clear();
                    mReTryExcBackup.cancel();
                    try {
                        dialogLoading.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showThrowWriteData(getResources().getString(
                                                R.string.error_error_title), "Update Firmware Fail",
                                        0);
                            }
                        });
                    } catch (Exception e) {

                    }

                }
            }
        }
    }

    public class reTryExcUpdateRestore extends CountDownTimer {

        public reTryExcUpdateRestore(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isDoneExcCmdRestore) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExUpdateRestore.cancel();
            } else {
                countRetryExc = countRetryExc + 1;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC --");
                    mReTryExUpdateRestore.cancel();
                    mReTryExUpdateRestore.start();
                    if (IsA43) {
                        if (mModelId == AppConstants.C_I300C) {
                            sendWriteBlock128Bytes(dataDecoded.get(count));
                        } else {
                            sendWriteBlock256Bytes(dataDecoded.get(count));
                        }
                    } else {
                        sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
                    }
                } else {
                    peekBytes.clear();
                    mReTryExUpdateRestore.cancel();
                    try {
                        dialogLoading.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showThrowWriteData(getResources().getString(
                                                R.string.error_error_title), "Update Firmware Fail",
                                        0);
                            }
                        });
                    } catch (Exception e) {
                    }

                }
            }
        }
    }
}
