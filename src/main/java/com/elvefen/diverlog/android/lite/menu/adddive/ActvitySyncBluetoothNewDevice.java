/*
 * Downloads dive logs from a Bluetooth LE dive computer and lets the user choose which dives to
 * save. onCreate opens a device picker, and its result supplies the device and one model entry
 * from pdc.json; the activity then connects over GATT, enables notifications and sends a
 * handshake. Each reply arrives in GattCallback.onCharacteristicChanged, which acts as a state
 * machine on ACTION_DC: 1 handshake, 2 header pages, 3 dive-info pages that build the dive list,
 * then 8 or 9 for profile blocks. Every request goes through writePPSdata and writeData, which
 * split it into framed packets on a shared GATT request queue. CountDownTimers re-send a request
 * when no valid reply arrives in time, and share one static retry counter.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveSyncBluetoothAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.menu.settings.ActivityConnectBluetoothNewDevice;
import com.elvefen.diverlog.android.lite.menu.settings.ActivityConnectBluetoothNewDevice_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.Constants;
import com.elvefen.diverlog.android.lite.menu.settings.GattUtils;
import com.elvefen.diverlog.android.lite.menu.settings.PDCBean;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.menu.settings.SerialProcess;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.ByteUtils;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the GATT connection, the download state and the timers for one sync session. Many fields
 * are static, so phase flags, retry counts, the adapter and the model id survive into later
 * instances of the activity. Most parsing runs on the Bluetooth binder thread inside GattCallback,
 * and UI changes are posted back with runOnUiThread.
 */
public class ActvitySyncBluetoothNewDevice extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();
    /**
     * Set to the running instance in onCreate, so code outside the activity can reach it while a
     * sync is open.
     */
    public static ActvitySyncBluetoothNewDevice mActvitySyncBluetooth;
    /**
     * Used only by PDCReadBlock130BytesEEROMFromPage, which sends a page command through this
     * object instead of the GATT request queue.
     */
    private Brsp _brsp;
    /**
     * Device returned by the picker activity under the "device" extra; only its address is used,
     * to look up mPickedDevice on the local adapter.
     */
    private BluetoothDevice _selectedDevice;
    /**
     * Holds the last hex command string given to writePPSdata; it is decoded there two characters
     * per byte.
     */
    private String PPSbuffer;
    /**
     * Parser built once all header pages are in; it later converts each checked dive, using the
     * model id, firmware revision and LCD revision it was given.
     */
    private SerialParser readSetting;

    /**
     * Reset to false each time a device is picked.
     */
    private boolean flagHandShek = false;
    /**
     * pages is the page or block index of the request in flight; pagesEnd is the last header page;
     * StartIdx is the first dive-info page; __startDiveProfile is the profile start reported by
     * the parser, and startDiveProfile is that value after any alignment down to a multiple of 8;
     * EndProfile is the last profile page to read.
     */
    private int pages = 0, pagesEnd = 0, StartIdx = 0, startDiveProfile = 0, EndProfile = 0, __startDiveProfile = 0;
    /**
     * Model id from the chosen pdc.json entry; it selects the read command, the page step, the
     * dive-list loader and the dive converter.
     */
    public static int mModelId = 0;

    /**
     * Firmware revision parsed from the handshake reply and passed to readSettingsFromModel.
     */
    private static String firmWareRev = new String();
    /**
     * Set only for the C_PPX model; for other models it stays at its last value, 0 on a new
     * instance.
     */
    private int LCDRev;
    /**
     * Each check flag is set by onCharacteristicChanged when a phase gets a complete reply, and
     * read by the matching timer's onFinish to decide between stopping and retrying.
     */
    private static boolean checkHandleShakeOK = false;
    private static boolean checkReadHeaderOK = false;
    private static boolean checkReadDiveInfoOK = false;
    private static boolean checkReadBlock130OK = false;
    /**
     * Read and cleared by MyConnectTimer; the connect timer is normally stopped by
     * processConnectionStateChanged instead.
     */
    private static boolean checkConnect = false;
    /**
     * Current protocol phase, which decides how each notification is parsed: 0 ignores data, 1
     * handshake, 2 header pages, 3 dive-info pages, 8 profile blocks for C_I300C, 9 profile blocks
     * for other models.
     */
    private int ACTION_DC = 0;

    /**
     * Guards MyReadDiveInfoTimer so phase 3 starts it only once while waiting; cleared when any of
     * the handshake, header or dive-info timers expires, and in onBackPressed.
     */
    private static boolean isRuning = false;
    /**
     * One retry counter shared by all five timers; each successful reply or new request resets it
     * to 0, so limits count consecutive failures of the current request only.
     */
    private static int tryReconnect = 0;

    /**
     * Timers are built in onCreate, except mConnectTimer, which is rebuilt each time a device is
     * picked.
     */
    private MyHandshakeTimer mTimer;
    private MyReadHeaderTimer mReadHeaderTimer;
    private MyReadDiveInfoTimer mReadDiveInfoTimer;
    private MyReadBlock130Timer mReadBlock130Timer;
    private MyConnectTimer mConnectTimer;
    private BluetoothAdapter mBtAdapter;
    private BluetoothDevice mPickedDevice;
    private BluetoothGatt mPickedDeviceGatt;
    /**
     * Set from the connected argument of processConnectionStateChanged; the handshake starts only
     * when it is true.
     */
    private boolean mPickedDeviceIsConnected;
    /**
     * One-shot flag: only the first client-config descriptor read after it is set triggers the
     * notification-enable write, so later reads of the same descriptor do not queue more writes.
     */
    private boolean mSyncNotificationSetting;
    /**
     * Progress dialog created in onActivityResult; its title follows the phases (connect,
     * handshake, reading, percent downloaded, saving).
     */
    private DialogLoading dialogLoading;

    /**
     * One map per dive, built by the SerialParser loaders; this class reads the keys "SA" and "EA"
     * as start and end addresses and the flags "checked" and "existed" as "0" or "1" strings.
     */
    private ArrayList<HashMap<String, String>> divesList;
    /**
     * Static, so the list adapter outlives the activity instance that created it.
     */
    private static DiveSyncBluetoothAdapter mAdapter;
    private static ListView mListView;
    private ImageView img_menu_left, select_all;
    private TextView txtSub;
    /**
     * Entries parsed from assets/pdc.json; the entry at indexPosition supplies the model settings.
     */
    private ArrayList<PDCBean> mListPDC;
    private ArrayList<DeviceName> mListDcName;
    /**
     * Its string fields ENDPAGE, MODELID, STARTINDEX, LASTEEPAGE and MAXEE are parsed as integers
     * in onActivityResult.
     */
    private PDCBean pdcBeanCurrent;
    /**
     * Format string whose %s receives "latitude,longitude" from getCurrentAddress.
     */
    public static String BASE_URL_GOOGLE_MAP = "https://maps.google.com/maps/api/geocode/json?latlng=%s&sensor=true";
    /**
     * Set by the save button when at least one dive is ticked; cleared only after a profile
     * download finishes.
     */
    private static boolean isChecked = false;
    /**
     * BeginIdx and EndIdx are the dive-info page range used in phase 3; the backups keep the
     * parser's own indices while the range is widened for a header whose begin index is past its
     * end index.
     */
    public static int BeginIdx = 0, BeginIdx_backup = 0;
    public static long EndIdx = 0, EndIdx_backup = 0;
    /**
     * LastEEPage_ caps EndProfile and stands in for it when a dive's start address is above its
     * end address; MAXEE_ selects the 1024K profile path when it equals SerialParser.C_1024K.
     */
    public static int LastEEPage_ = 0, MAXEE_ = 0;
    /**
     * Header and dive-info pages are stored as comma-separated decimal strings with the leading 90
     * removed; profile rows are stored as List.toString text of 16 values, such as "[1, 2, ...]".
     */
    private ArrayList<String> byteDataHeader = new ArrayList<String>(), byteDataInfo = new ArrayList<String>();
    /**
     * True between the header phase and the end of the dive-info phase when the dive-info range
     * was widened; it tells phase 3 to restore the parser's indices.
     */
    public boolean hasOverWrapHeader = false;
    private GPSTracker gps;
    /**
     * When false, addressArr is cleared before dives are converted, so no location reaches the
     * saved dives.
     */
    private static boolean isUsingCurrentLoc = false;
    /**
     * Collects one reply as decimal strings across several notifications; a reply counts only if
     * its first value is "90", and the list is replaced before each new request so an old partial
     * reply cannot mix with the next one.
     */
    private List<String> peekBytes = new ArrayList<String>();

    /**
     * Stores the default adapter in mBtAdapter and reports whether it exists and is enabled;
     * onActivityResult needs mBtAdapter to be set, because it looks up the picked device through
     * it.
     */
    private boolean checkAndInitBluetooth() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * Releases the GATT client and clears the field; a second call does nothing. Setting the field
     * to null also ends the wait loop in disconnect.
     */
    private void closeDevice() {
        if (mPickedDeviceGatt != null) {
            mPickedDeviceGatt.close();
            mPickedDeviceGatt = null;
        }
    }

    /**
     * -1 means no connect request is being set up; connect returns at once while it holds a start
     * time.
     */
    private long connectDebounceStartMillis = -1;
    private int connectRetries = 0;
    /**
     * Upper bound on connectGatt calls in one posted connect attempt.
     */
    private final int CONNECTRETRIES = 10;

    /**
     * Starts a GATT connection to mPickedDevice without auto-connect; the outcome arrives later in
     * mGattCallback, not as a return value. With no picked device it does nothing.
     */
    private void connect() {
        if (mPickedDevice == null) {
            return;
        }

        if (connectDebounceStartMillis >= 0) {
            return;
        }

        connectDebounceStartMillis = System.currentTimeMillis();
        connectRetries = 0;
        // The handler is bound to the main looper, so the connect loop runs on the UI thread after
        // this method has already returned.
        Handler mHandler = new Handler(ActvitySyncBluetoothNewDevice.this.getApplicationContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Calls connectGatt until it returns a client, at most CONNECTRETRIES (10) times;
                // a non-null client ends the loop and resets the counter.
                while (connectRetries < CONNECTRETRIES) {
                    mPickedDeviceGatt = mPickedDevice.connectGatt(ActvitySyncBluetoothNewDevice.this, false, mGattCallback);
                    Utilities.refreshDeviceCache(mPickedDeviceGatt);
                    if (mPickedDeviceGatt != null) {
                        connectRetries = 0;
                        break;
                    }
                    connectRetries++;
                }
            }
        });

        connectDebounceStartMillis = -1;
    }

    /**
     * Asks the device to disconnect, then busy-waits on the calling thread until mPickedDeviceGatt
     * becomes null (closeDevice, called from the disconnect callback) or 3000 ms pass, whichever
     * comes first. Without a client it returns at once.
     */
    private void disconnect() {
        if (mPickedDeviceGatt != null) {
            long disconnectStartTimeMillis = System.currentTimeMillis();

            long disconnectCurrentTimeMillis = disconnectStartTimeMillis;
            long disconnectWaitTimeMillis = 3000;

            mPickedDeviceGatt.disconnect();

            // The wait has two exits: the three-second limit, or the field being cleared on
            // another thread by closeDevice.
            do {
                disconnectCurrentTimeMillis = System.currentTimeMillis();

                if (disconnectCurrentTimeMillis - disconnectStartTimeMillis >= disconnectWaitTimeMillis) {
                    break;
                }
            } while (mPickedDeviceGatt != null);
        }
    }

    /* --- Individual GATT operations ---------------------------------------
     *
     * Define a GATT operation for every read, write or descriptor
     * set/get.  If the operation is initiated successfully, then
     * the GATT callback for that operation returns processing back
     * to the @RequestQueue to initiate the next request.
     */
    private final GattCallback mGattCallback = new GattCallback();

    /**
     * Receives every GATT event on the Bluetooth binder thread. The read and write callbacks call
     * mRequestQueue.next() whatever the status, so one failed operation does not stall the queued
     * ones; onCharacteristicChanged parses device replies according to ACTION_DC.
     */
    private class GattCallback extends BluetoothGattCallback {
        /**
         * Keeps the previous handshake notification's payload when the reply is not yet complete,
         * so the firmware string can be rebuilt from that chunk and the final one.
         */
        private byte[] byte_s;

        /**
         * Sleeps 1200 ms before handling any state change. On a successful connect it waits
         * another 1600 ms, starts service discovery and returns, leaving the report to
         * onServicesDiscovered. On a clean disconnect it closes the client and reports "not
         * connected". On any failed status it closes the client without informing the UI.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status
                    + ", state=" + newState);
            // Starts as the status check, so a clean disconnect reaches the report below with isOk
            // true, and so hasError false.
            boolean isOk = (status == BluetoothGatt.GATT_SUCCESS);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTED:
                        // Wait for a possible Service Changed indication before discovering services.
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Discover services; if that can't be started, fall through to report the error.
                        isOk = gatt.discoverServices();

                        // Discovery started, so nothing is reported here; onServicesDiscovered
                        // reports the connection once services are known.
                        if (isOk) {
                            return;
                        }
                        break;

                    case BluetoothGatt.STATE_DISCONNECTED:
                        // Clearing the client here is what lets a waiting disconnect() call return
                        // before its three-second limit.
                        closeDevice();
                        break;

                }

                // Reached for a clean disconnect, for a connect whose discovery could not start,
                // and for any other new state; the report is always "not connected", with hasError
                // true only when discoverServices returned false.
                processConnectionStateChanged(false, isOk ? false : true);

            } else {
                // A failed status only releases the client; no state change is reported, so
                // MyConnectTimer has to notice the failure and retry.
                closeDevice();
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.close();
                try {

                    processConnectionStateChanged(false, true);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            } else {
                try {
                    processConnectionStateChanged(true, false);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }

        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {

            // Only successful reads are handed on; a failed read still advances the queue below.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processCharacteristicRead(characteristic);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }
            // Advancing the queue here is what lets the next queued GATT operation start; without
            // it every later request would wait forever.
            mRequestQueue.next();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processDescriptorRead(descriptor);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }
            mRequestQueue.next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processDescriptorWrite(descriptor);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }
            mRequestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            // The base class call comes first; then a successful write is handed on and the queue
            // advances whatever the status.
            super.onCharacteristicWrite(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processCharacteristicWrite(characteristic);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }
            mRequestQueue.next();
        }

        @Override
        public synchronized void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();

            byte[] bytes;
            bytes = ByteUtils.subbytes(data, 4);
            String input_;
            Log.d("rxdata : ", SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", ""));
            {
                // Every branch follows the same pattern: add this chunk to peekBytes if it starts
                // a reply or continues one, then act once the collected reply has an expected
                // length and starts with 90.
                switch (ACTION_DC) {
                    case 1:
                        input_ = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");
                        {
                            try {
                                // When peekBytes is empty and the chunk does not start with 90,
                                // get(0) throws IndexOutOfBoundsException and the empty catch
                                // drops the chunk, so only a reply that begins with 90 is
                                // collected.
                                if (input_.trim().startsWith("90")
                                        || peekBytes.get(0).equals("90")) {
                                    peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
                                }
                            } catch (Exception e) {
                            }
                            // The handshake counts as complete at any of five accepted reply
                            // lengths, two from SerialProcess and three fixed, all starting with
                            // 90.
                            if (bytes != null && (peekBytes.size() == SerialProcess.HANDSHAKE_DATA
                                    || peekBytes.size() == SerialProcess.HANDSHAKE_DATA_PPX
                                    || peekBytes.size() == 20
                                    || peekBytes.size() == 22
                                    || peekBytes.size() == 24)
                                    && peekBytes.get(0).equals("90")) {
                                {
                                    // Tells MyHandshakeTimer to stop re-sending the handshake when
                                    // it expires.
                                    checkHandleShakeOK = true;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialogLoading.setTitle(String.format(getResources().getString(R.string.dive_reading), mListDcName.get(0).getAliasName()));
                                        }
                                    });
                                    // When a partial chunk was kept in byte_s, it is joined in
                                    // front of this chunk before the firmware text is read;
                                    // otherwise this chunk alone is used.
                                    byte[] nbyte = bytes;
                                    if (byte_s != null && byte_s.length > 0) {
                                        nbyte = new byte[byte_s.length + bytes.length];
                                        System.arraycopy(byte_s, 0, nbyte, 0, byte_s.length);
                                        System.arraycopy(bytes, 0, nbyte, byte_s.length, bytes.length);
                                        // The raw bytes are read as text, split on spaces, and the
                                        // second token, with single quotes removed, becomes the
                                        // firmware revision; a reply with fewer than two tokens
                                        // throws here.
                                        firmWareRev = new String(nbyte).split(" ")[1].replace("'", "");

                                    } else {
                                        firmWareRev = new String(bytes).split(" ")[1].replace("'", "");
                                    }
                                    // Any failure while parsing the LCD revision is ignored and
                                    // leaves LCDRev as it was.
                                    try {
                                        if (mModelId == AppConstants.C_PPX) {
                                            // For this model, LCDRev is parsed from characters 2-3
                                            // of the third token.
                                            final int lcdRev = Integer.parseInt(new String(nbyte).split(" ")[2].trim().substring(2, 4));
                                            LCDRev = lcdRev;
                                        }
                                    } catch (Exception e) {
                                    }
                                    // Get Header
                                    ACTION_DC = 2;
                                    // Starts phase 2 at header page 0 with empty buffers, sends
                                    // the first page request and arms the five-second header
                                    // timer.
                                    byteDataHeader = new ArrayList<String>();
                                    pages = 0;
                                    peekBytes = new ArrayList<String>();
                                    // The request is sent from a background task after a 250 ms
                                    // delay, so the reply always arrives after this callback has
                                    // returned.
                                    new pdcReadFromPages().execute(pages);
                                    checkReadHeaderOK = false;
                                    tryReconnect = 0;
                                    mReadHeaderTimer.start();

                                }
                            } else {
                                // The handshake is still incomplete: only the latest chunk is kept
                                // for rebuilding the firmware string, replacing any earlier one.
                                byte_s = new byte[bytes.length];
                                System.arraycopy(bytes, 0, byte_s, 0, bytes.length);
                            }
                        }
                        break;
                    case 2:
                        if (bytes != null) {
                            String input_header = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");

                            // Unlike phase 1, an empty peekBytes is checked here, so a stray chunk
                            // is dropped without an exception.
                            if (input_header.trim().startsWith("90")
                                    || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
                                peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                            }

                            // A header page is complete at HEADER_DATA, 22 or 24 values, starting
                            // with 90.
                            if (bytes != null && (peekBytes.size() == SerialProcess.HEADER_DATA || peekBytes.size() == 22 || peekBytes.size() == 24)
                                    && peekBytes.get(0).equals("90")) {
                                // A failed checksum is not handled here: peekBytes stays full,
                                // later chunks push it past every accepted length, and the page is
                                // only requested again when MyReadHeaderTimer expires and clears
                                // the buffer.
                                if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {
                                    checkReadHeaderOK = true;
                                    tryReconnect = 0;
                                    mReadHeaderTimer.cancel();

                                    // List.toString gives "[90, 1, 2]"; removing the brackets and
                                    // the first "90," and trimming stores "1, 2".
                                    String input = peekBytes.toString().replace("[", "").replace("]", "");
                                    byteDataHeader.add(input.replaceFirst("90,", "").trim());

                                    // Header pages run from 0 to pagesEnd inclusive, so pagesEnd 3
                                    // means four page requests before parsing starts.
                                    if (pages < pagesEnd) {
                                        peekBytes = new ArrayList<String>();
                                        pages++;
                                        new pdcReadFromPages().execute(pages);
                                        checkReadHeaderOK = false;
                                        tryReconnect = 0;
                                        mReadHeaderTimer.start();

                                    } else {
                                        // Header complete, read the dive info pages
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialogLoading.setTitle(String.format(getResources().getString(R.string.dive_reading), mListDcName.get(0).getAliasName()));
                                            }
                                        });

                                        // All header pages are in: the settings are parsed from
                                        // them for this model and firmware, then passed to
                                        // SerialParser.createDataSetting.
                                        readSetting = new SerialParser(ActvitySyncBluetoothNewDevice.this, mModelId);
                                        readSetting.readSettingsFromModel(mModelId, firmWareRev, LCDRev, byteDataHeader);

                                        SerialParser.createDataSetting(readSetting.getDcSetting(), getApplicationContext());

                                        divesList = new ArrayList<HashMap<String, String>>();
                                        // IsNewPDC sets the parser's begin and end indices from
                                        // the header pages; they are read just below and decide
                                        // the dive-info range.
                                        SerialParser.setStartIdx(StartIdx);
                                        SerialParser.IsNewPDC(byteDataHeader, 4, MAXEE_);

                                        EndIdx = SerialParser.getEndIdx();

                                        // When the begin index is past the end index, phase 3
                                        // reads from StartIdx up to a fixed last page chosen first
                                        // by manufacturer and then by model, and the parser's own
                                        // indices are kept in the backups for restoring after the
                                        // read.
                                        if (SerialParser.getBeginInd() > SerialParser.getEndIdx()) {
                                            long constant = 0;
                                            final String manufacturer = SerialParser.getManufacturerByModelID(mModelId);

                                            if (manufacturer.equals(AppConstants.OCEANIC_MANUFATURER)) {
                                                constant = 163;
                                            } else if (manufacturer.equals(AppConstants.HOLLIS_MANUFATURER)) {
                                                constant = 163;
                                            } else if (manufacturer.equals(AppConstants.AERIS_MANUFATURER)) {
                                                switch (mModelId) {
                                                    case AppConstants.C_F10:
                                                    case AppConstants.C_MUNDIAL:
                                                    case AppConstants.C_F11:
                                                        constant = 214;
                                                        break;
                                                    case AppConstants.C_EPIC:
                                                    case AppConstants.C_ELITET3:
                                                    case AppConstants.C_MANTA:
                                                    case AppConstants.C_COMPUMASK:
                                                        constant = 163;
                                                        break;
                                                    default:
                                                        constant = 163;
                                                        break;
                                                }
                                            } else if (manufacturer.equals((AppConstants.TUSA_MANUFATURER))) {
                                                constant = 163;
                                            } else if (manufacturer.equals((AppConstants.BISM_MANUFATURER))) {
                                                constant = 163;
                                            } else if (manufacturer.equals((AppConstants.GENESIS_MANUFATURER))) {
                                                constant = 95;
                                            } else if (manufacturer.equals((AppConstants.SHERWOOD_MANUFATURER))) {
                                                constant = 163;
                                            } else if (manufacturer.equals((AppConstants.BEUCHAT_MANUFATURER))) {
                                                constant = 163;
                                            } else if (manufacturer.equals((AppConstants.AQUALUNG_MANUFATURER))) {
                                                constant = 163;
                                            }

                                            // The model check runs after the manufacturer chain,
                                            // so for these four models its value replaces whatever
                                            // the manufacturer gave.
                                            switch (mModelId) {
                                                case AppConstants.C_A300CS:
                                                case AppConstants.C_VTX:
                                                case AppConstants.C_i750T:
                                                case AppConstants.C_SAGE:
                                                    constant = 255;
                                                    break;
                                            }

                                            BeginIdx_backup = SerialParser.getBeginInd();
                                            BeginIdx = StartIdx;
                                            EndIdx_backup = SerialParser.getEndIdx();
                                            EndIdx = constant;

                                            hasOverWrapHeader = true;
                                        } else {
                                            hasOverWrapHeader = false;
                                        }

                                        System.out.println("hasOverWrapHeader : " + hasOverWrapHeader);

                                        // A start page past the end page cannot be read; the error
                                        // dialog's OK (type 1) leaves the activity.
                                        if (StartIdx > EndIdx) {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showAlerDialogOK(getResources().getString(R.string.error_error_title),
                                                            getResources().getString(R.string.txt_receive_data_error), 1);
                                                }
                                            });
                                        } else {
                                            // Equal begin and end indices with these two model and
                                            // value pairs are treated as an empty log and end the
                                            // download with a message; any other equal pair is
                                            // read as usual.
                                            if (SerialParser.getBeginInd() == SerialParser.getEndIdx()) {
                                                if (mModelId == AppConstants.C_i750T && SerialParser.getBeginInd() == 255) {
                                                    Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                                    dialogLoading.cancel();
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            showAlerDialogOK(getResources().getString(R.string.no_dive_to_save),
                                                                    "", 1);
                                                        }
                                                    });

                                                } else if (mModelId == AppConstants.C_PPX && SerialParser.getBeginInd() == 4095) {
                                                    Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                                    dialogLoading.cancel();
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            showAlerDialogOK(getResources().getString(R.string.no_dive_to_save),
                                                                    "", 1);
                                                        }
                                                    });
                                                } else {
                                                    // Phase 3 reads dive-info pages from StartIdx
                                                    // through EndIdx inclusive, one request per complete
                                                    // page.
                                                    ACTION_DC = 3;
                                                    byteDataInfo = new ArrayList<String>();
                                                    pages = StartIdx;
                                                    System.out.println("StartIdx : " + StartIdx);
                                                    System.out.println("EndIdx : " + EndIdx);

                                                    peekBytes = new ArrayList<String>();
                                                    new pdcReadFromPages().execute(pages);
                                                }
                                            } else {
                                                ACTION_DC = 3;
                                                byteDataInfo = new ArrayList<String>();
                                                pages = StartIdx;
                                                System.out.println("StartIdx : " + StartIdx);
                                                System.out.println("EndIdx : " + EndIdx);

                                                peekBytes = new ArrayList<String>();
                                                new pdcReadFromPages().execute(pages);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        // Dive-info pages are collected here; once the last one arrives, the dive
                        // list is built and the profile range worked out.
                        if (bytes != null) {
                            // get infor of Dive
                            String input_header = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");
                            if (input_header.trim().startsWith("90")
                                    || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
                                peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                            }

                            // Only HEADER_DATA values count as a full page in this phase; the 22
                            // and 24 lengths accepted for the header are not.
                            if (bytes != null && peekBytes.size() == SerialProcess.HEADER_DATA
                                    && peekBytes.get(0).equals("90")) {
                                if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {
                                    checkReadDiveInfoOK = true;

                                    String input = peekBytes.toString().replace("[", "").replace("]", "");
                                    byteDataInfo.add(input.replaceFirst("90,", "").trim());

                                    // The range is inclusive: with StartIdx 4 and EndIdx 6, pages
                                    // 4, 5 and 6 are read and the list is built when pages becomes
                                    // 7.
                                    pages++;

                                    if (pages > EndIdx) {
                                        // Puts back the indices IsNewPDC found, so the dive-list
                                        // loaders see those rather than the widened read range.
                                        if (hasOverWrapHeader) {
                                            SerialParser.setBeginInd(BeginIdx_backup);
                                            SerialParser.setEndIdx((int) EndIdx_backup);
                                            hasOverWrapHeader = false;
                                        }

                                        SerialParser.setModelID(mModelId);
                                        String manufacturer = SerialParser.getManufacturerByModelID(mModelId);

                                        // Only these four manufacturers get a dive list; for any
                                        // other one, the break leaves the switch without building
                                        // a list or closing the dialog.
                                        if (manufacturer.equals(AppConstants.OCEANIC_MANUFATURER)
                                                || manufacturer.equals(AppConstants.AERIS_MANUFATURER)
                                                || manufacturer.equals(AppConstants.AQUALUNG_MANUFATURER)
                                                || manufacturer.equals(AppConstants.SHERWOOD_MANUFATURER)) {
                                            // The loader is picked by model; a model not named
                                            // here keeps the empty list made in phase 2, which
                                            // leads to the no-dive message below.
                                            if (mModelId == AppConstants.C_A300CS
                                                    || mModelId == AppConstants.C_VTX
                                                    || mModelId == AppConstants.C_i750T
                                                    || mModelId == AppConstants.C_SAGE) {
                                                divesList = SerialParser.U_2MB_LoadDivesList_AERIS(byteDataInfo);
                                            } else if (mModelId == AppConstants.C_PPX) {
                                                divesList = SerialParser.U_4T_LoadDivesList_PROLUS_X(byteDataInfo);
                                            } else if (mModelId == AppConstants.C_I300C) {
                                                divesList = SerialParser.U_2MB_LoadDivesList_I300C(byteDataInfo, LastEEPage_);
                                            }
                                        } else {
                                            break;
                                        }

                                        if (divesList != null && divesList.size() > 0) {
                                            EndProfile = 0;

                                            // EndProfile becomes the highest start or end address
                                            // over all dives: dives at 100–180 and 190–260 give
                                            // 260. A dive whose start is above its end sets it to
                                            // LastEEPage_ and stops the scan.
                                            for (HashMap<String, String> map : divesList) {
                                                int __SA = Integer.parseInt(map.get("SA")); // START ADDRESS
                                                int __EA = Integer.parseInt(map.get("EA")); // END ADDRESS

                                                if (EndProfile <= __SA) {
                                                    EndProfile = __SA;
                                                }

                                                if (EndProfile <= __EA) {
                                                    EndProfile = __EA;
                                                }
                                                if (__SA > __EA) {
                                                    EndProfile = LastEEPage_;
                                                    break;
                                                }
                                            }

                                            // The first profile page as reported by the parser;
                                            // any alignment below works from this value, and the
                                            // rows before it are removed once all blocks are in.
                                            __startDiveProfile = SerialParser.findStartDiveProfile(manufacturer);

                                            if (EndProfile > LastEEPage_) EndProfile = LastEEPage_;

                                            // On the 1024K path, profile reading starts at once,
                                            // without waiting for the user: the start is aligned
                                            // down to a multiple of 8 (1029 becomes 1024), and the
                                            // end is rounded up past the next multiple of 8.
                                            if (MAXEE_ == SerialParser.C_1024K) {
                                                for (int profileIdx = __startDiveProfile; profileIdx >= 0; profileIdx--) {
                                                    if (profileIdx % 8 == 0) {
                                                        startDiveProfile = profileIdx;
                                                        break;
                                                    }
                                                }

                                                pages = startDiveProfile;

                                                // EndProfile / 8 is integer division, so the
                                                // rounding has no effect: 260 gives 32 and then 264,
                                                // and an exact 256 also becomes 264.
                                                double div = Math.round(EndProfile / 8);
                                                EndProfile = (int) (8 * (div + 1));
                                                Log.d("STEP3-1024K", String.format("STEP3-1024K: [%s , %s]", startDiveProfile, EndProfile));

                                                byteDataInfo = new ArrayList<String>();
                                                peekBytes = new ArrayList<String>();
                                                // The block request is sent before ACTION_DC becomes
                                                // 9; the five-second block timer re-sends it if its
                                                // reply is lost.
                                                new pdcReadDiveDetailFromPages().execute(pages);
                                                ACTION_DC = 9;
                                                checkReadBlock130OK = false;
                                                tryReconnect = 0;
                                                mReadBlock130Timer.start();
                                            } else {
                                                // On other paths the start is aligned to 8 only for
                                                // C_I300C; the list is shown and reading waits until
                                                // the user ticks dives and confirms in
                                                // DialogCurrentLocation.
                                                startDiveProfile = __startDiveProfile;

                                                if (mModelId == AppConstants.C_I300C) {
                                                    for (int profileIdx = __startDiveProfile; profileIdx >= 0; profileIdx--) {
                                                        if (profileIdx % 8 == 0) {
                                                            startDiveProfile = profileIdx;
                                                            break;
                                                        }
                                                    }
                                                }

                                                pages = startDiveProfile;
                                                peekBytes = new ArrayList<String>();
                                                Log.d("STEP3-2048K", String.format("STEP3-2048K: [%s , %s]", startDiveProfile, EndProfile));
                                                byteDataInfo = new ArrayList<String>();

                                                // The list is shown on the UI thread; pages already
                                                // holds the profile start that DialogCurrentLocation
                                                // will request.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        dialogLoading.cancel();
                                                        mAdapter = new DiveSyncBluetoothAdapter(getApplicationContext(), divesList);
                                                        mListView.setAdapter(mAdapter);
                                                    }
                                                });
                                            }
                                        } else {
                                            // An empty or missing list ends the download with a
                                            // message whose OK leaves the activity.
                                            Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                            dialogLoading.cancel();
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showAlerDialogOK(getResources().getString(R.string.no_dive_to_save),
                                                            "", 1);
                                                }
                                            });
                                        }
                                    } else {
                                        // More dive-info pages remain: the buffer is reset and the
                                        // next page is requested at once, with no timer armed.
                                        peekBytes = new ArrayList<String>();
                                        new pdcReadFromPages().execute(pages);
                                    }
                                }
                            } else {
                                // A chunk that does not complete a page arms the ten-second
                                // dive-info timer, but only if it is not already running.
                                if (!isRuning) {
                                    isRuning = true;
                                    checkReadDiveInfoOK = false;
                                    tryReconnect = 0;
                                    mReadDiveInfoTimer.start();
                                }
                            }

                        }
                        break;
                    case 8:
                        // Phase 8 reads profile blocks for C_I300C, eight pages per block.
                        if (bytes != null) {
                            String input_header = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");
                            // A chunk starting with 165 before any reply data causes the same
                            // block to be requested again and is otherwise ignored.
                            if (input_header.trim().startsWith("165") && peekBytes.size() == 0) {
                                peekBytes = new ArrayList<String>();
                                new pdcReadDiveDetailFromPages().execute(pages);
                                break;
                            } else {
                                try {
                                    if (input_header.trim().startsWith("90")
                                            || peekBytes.get(0).equals("90")) {
                                        peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // When the reply reaches the C_I300C length, its last value is dropped
                            // before the length check below.
                            if (peekBytes.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                                peekBytes.remove(peekBytes.size() - 1);
                            }
                            if (bytes != null && peekBytes.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA) {

                                Log.d("Pages peekBytes.size() : ", String.valueOf(peekBytes.size()));

                                // A block that fails its checksum is requested again at once in
                                // the else branch, with the timer re-armed.
                                if (SerialProcess.checkSumBlock8Page(peekBytes) != -1) {
                                    checkReadBlock130OK = true;

                                    // Drops the leading 90 and the final value; the remaining 128
                                    // values are stored as eight 16-value rows, one row per page.
                                    peekBytes = peekBytes.subList(1, peekBytes.size() - 1);

                                    int idx = 0;
                                    while (idx < 128) {
                                        List<String> d11 = peekBytes.subList(idx, idx + 16);
                                        byteDataInfo.add(d11.toString());
                                        idx += 16;
                                    }

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Progress is the share of pages requested so far:
                                            // start 1024, end 1088 and pages 1056 give 32 * 100 /
                                            // 64 = 50. Math.round on an int changes nothing, and
                                            // 99 or more is shown as 100.
                                            int percent = (pages - startDiveProfile) * 100 / (EndProfile - startDiveProfile);
                                            int _percent = Math.round(percent);
                                            if (_percent >= 99) {
                                                _percent = 100;
                                            }
                                            dialogLoading.setTitle(getResources().getString(R.string.downloading_dive).concat(
                                                    String.valueOf(_percent)).concat("%"));
                                        }
                                    });

                                    Log.d("Pages : ", String.valueOf(pages));
                                    // intTerVal is 8 for this model, set by
                                    // pdcReadDiveDetailFromPages, so the step matches the eight
                                    // rows just stored.
                                    pages = pages + intTerVal; // step chosen in pdcReadDiveDetailFromPages
                                    // The block that starts at EndProfile is still read: start
                                    // 1024, end 1040 and step 8 request 1024, 1032 and 1040, then
                                    // stop at 1048.
                                    if (pages < EndProfile + intTerVal) {
                                        peekBytes = new ArrayList<String>();
                                        new pdcReadDiveDetailFromPages().execute(pages);
                                        checkReadBlock130OK = false;
                                        tryReconnect = 0;
                                        mReadBlock130Timer.start();
                                    } else {
                                        // LOAD DATA FOR TABLE
                                        mReadBlock130Timer.cancel();

                                        // Removes the rows between the aligned start and the
                                        // parser's start, so row 0 matches __startDiveProfile;
                                        // 1029 aligned to 1024 removes five rows.
                                        int elementNeedRemoveAtFirst = Math.abs(__startDiveProfile - startDiveProfile);
                                        if (elementNeedRemoveAtFirst != 0) {
                                            for (int i = 0; i < elementNeedRemoveAtFirst; i++) {
                                                byteDataInfo.remove(0);
                                            }
                                        }

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialogLoading.setTitle(getResources().getString(R.string.save_dive));
                                            }
                                        });
                                        // addressArr is emptied unless the user chose the current
                                        // location; otherwise it holds whatever getAddressByGPS
                                        // stored, or is empty if that lookup failed.
                                        if (!isUsingCurrentLoc) {
                                            addressArr.clear();
                                        }
                                        // Converts each ticked dive with the converter for its
                                        // model; a successful conversion marks it as existing and
                                        // unticks it.
                                        for (int i = 0; i < divesList.size(); i++) {
                                            if (Integer.parseInt(divesList.get(i).get("checked")) == 1) {

                                                if (mModelId == AppConstants.C_A300CS
                                                        || mModelId == AppConstants.C_VTX
                                                        || mModelId == AppConstants.C_i750T
                                                        || mModelId == AppConstants.C_SAGE) {
                                                    boolean success = readSetting.U_ConvertData_4T_AERIS(byteDataInfo, divesList, i, LastEEPage_, addressArr);
                                                    if (success) {
                                                        divesList.get(i).put("existed", "1");
                                                        divesList.get(i).put("checked", "0");
                                                    }

                                                } else if (mModelId == AppConstants.C_PPX) {
                                                    boolean success = readSetting.U_ConvertData_4T_PROLUS_X(byteDataInfo, divesList, i,
                                                            LastEEPage_, addressArr);
                                                    if (success) {
                                                        divesList.get(i).put("existed", "1");
                                                        divesList.get(i).put("checked", "0");
                                                    }

                                                } else if (mModelId == AppConstants.C_I300C) {
                                                    boolean success = readSetting.U_ConvertData_4T_I300C(byteDataInfo, divesList, i, LastEEPage_, addressArr);
                                                    if (success) {
                                                        divesList.get(i).put("existed", "1");
                                                        divesList.get(i).put("checked", "0");
                                                    }
                                                }
                                            }
                                        }

                                        // After saving, every tick is cleared, including dives
                                        // whose conversion failed, and the save flag is reset.
                                        dialogLoading.cancel();
                                        isChecked = false;
                                        mReadBlock130Timer.cancel();
                                        for (int i = 0; i < divesList.size(); i++) {
                                            divesList.get(i).put("checked", "0");
                                        }

                                        // The done dialog uses type 0, so its OK only closes the
                                        // dialog and the activity stays open.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                mAdapter.notifyDataSetChanged();
                                                showAlerDialogOK(getResources().getString(R.string.download_dive_),
                                                        getResources().getString(R.string.dialog_button_done), 0);
                                            }
                                        });
                                    }
                                } else {
                                    // Bad checksum: the same block is requested again at once, and
                                    // the timer gives up after three more failed tries.
                                    peekBytes = new ArrayList<String>();
                                    new pdcReadDiveDetailFromPages().execute(pages);
                                    checkReadBlock130OK = false;
                                    tryReconnect = 0;
                                    mReadBlock130Timer.start();
                                }
                            }
                        }

                        break;

                    case 9:
                        // Phase 9 reads profile blocks for every model except C_I300C, sixteen
                        // pages per block, or one for C_PPX.
                        if (bytes != null) {
                            String input_header = SerialProcess.byteArrayToDecimalString(bytes).replaceFirst(",", "");
                            if (input_header.trim().startsWith("165") && peekBytes.size() == 0) {
                                peekBytes = new ArrayList<String>();
                                new pdcReadDiveDetailFromPages().execute(pages);
                                break;
                            } else {
                                try {
                                    if (input_header.trim().startsWith("90")
                                            || peekBytes.get(0).equals("90")) {
                                        peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // Here the success flag is set as soon as the length matches; a failed
                            // checksum below clears it again when the block is re-requested.
                            if (bytes != null && peekBytes.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE) {
                                checkReadBlock130OK = true;
                                if (SerialProcess.checkSumBlock16Page(peekBytes) != -1) {
                                    // After removing the leading 90 and the final value, 256
                                    // values remain and are stored as sixteen 16-value rows.
                                    peekBytes = peekBytes.subList(1, peekBytes.size() - 1);
                                    int idx = 0;
                                    while (idx < 256) {
                                        List<String> d11 = peekBytes.subList(idx, idx + 16);
                                        byteDataInfo.add(d11.toString());
                                        idx += 16;
                                    }

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            int percent = (pages - startDiveProfile) * 100 / (EndProfile - startDiveProfile);
                                            int _percent = Math.round(percent);
                                            if (_percent >= 99) {
                                                _percent = 100;
                                            }
                                            dialogLoading.setTitle(getResources().getString(R.string.downloading_dive).concat(
                                                    String.valueOf(_percent)).concat("%"));
                                        }
                                    });

                                    // The step comes from pdcReadDiveDetailFromPages: 1 for C_PPX,
                                    // 16 for other models in this phase.
                                    pages = pages + intTerVal; // step chosen in pdcReadDiveDetailFromPages

                                    if (pages < EndProfile + intTerVal) {
                                        peekBytes = new ArrayList<String>();
                                        new pdcReadDiveDetailFromPages().execute(pages);
                                        checkReadBlock130OK = false;
                                        tryReconnect = 0;
                                        mReadBlock130Timer.start();
                                    } else {
                                        // LOAD DATA FOR TABLE
                                        mReadBlock130Timer.cancel();

                                        int elementNeedRemoveAtFirst = Math.abs(__startDiveProfile - startDiveProfile);
                                        if (elementNeedRemoveAtFirst != 0) {
                                            for (int i = 0; i < elementNeedRemoveAtFirst; i++) {
                                                byteDataInfo.remove(0);
                                            }
                                        }
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialogLoading.setTitle(getResources().getString(R.string.save_dive));
                                            }
                                        });
                                        if (!isUsingCurrentLoc) {
                                            addressArr.clear();
                                        }

                                        for (int i = 0; i < divesList.size(); i++) {
                                            if (Integer.parseInt(divesList.get(i).get("checked")) == 1) {

                                                if (mModelId == AppConstants.C_A300CS
                                                        || mModelId == AppConstants.C_VTX
                                                        || mModelId == AppConstants.C_i750T
                                                        || mModelId == AppConstants.C_SAGE) {
                                                    boolean success = readSetting.U_ConvertData_4T_AERIS(byteDataInfo, divesList, i, LastEEPage_, addressArr);
                                                    if (success) {
                                                        divesList.get(i).put("existed", "1");
                                                        divesList.get(i).put("checked", "0");
                                                    }

                                                } else if (mModelId == AppConstants.C_PPX) {

                                                    // For C_PPX a dive is skipped when the next dive
                                                    // starts inside its address range: dive i at 100–200
                                                    // and dive i+1 starting at 150 means dive i is not
                                                    // converted, though its tick is still cleared below.
                                                    if (i < divesList.size() - 1
                                                            && Integer.parseInt(divesList.get(i + 1).get("SA")) < Integer.parseInt(divesList.get(i).get("EA"))
                                                            && Integer.parseInt(divesList.get(i + 1).get("SA")) > Integer.parseInt(divesList.get(i).get("SA"))) {
                                                    } else {
                                                        boolean success = readSetting.U_ConvertData_4T_PROLUS_X(byteDataInfo, divesList, i,
                                                                LastEEPage_, addressArr);
                                                        if (success) {
                                                            divesList.get(i).put("existed", "1");
                                                            divesList.get(i).put("checked", "0");
                                                        }
                                                    }
                                                } else if (mModelId == AppConstants.C_I300C) {
                                                    boolean success = readSetting.U_ConvertData_4T_I300C(byteDataInfo, divesList, i, LastEEPage_, addressArr);
                                                    if (success) {
                                                        divesList.get(i).put("existed", "1");
                                                        divesList.get(i).put("checked", "0");
                                                    }
                                                }
                                            }
                                        }

                                        dialogLoading.cancel();
                                        isChecked = false;
                                        mReadBlock130Timer.cancel();
                                        for (int i = 0; i < divesList.size(); i++) {
                                            divesList.get(i).put("checked", "0");
                                        }

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // A new adapter is built because the 1024K path
                                                // reaches this point without one ever having been
                                                // set for this list.
                                                mAdapter = new DiveSyncBluetoothAdapter(getApplicationContext(), divesList);
                                                mListView.setAdapter(mAdapter);
                                                showAlerDialogOK(getResources().getString(R.string.download_dive_),
                                                        getResources().getString(R.string.dialog_button_done), 0);
                                            }
                                        });
                                    }
                                } else {
                                    peekBytes = new ArrayList<String>();
                                    new pdcReadDiveDetailFromPages().execute(pages);
                                    checkReadBlock130OK = false;
                                    tryReconnect = 0;
                                    mReadBlock130Timer.start();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

        }

    }

    /**
     * Page step between profile blocks, written by pdcReadDiveDetailFromPages on a background
     * thread just before each request and read by the notification handler when the reply arrives.
     */
    private int intTerVal = 16; // 16

    /**
     * Sends one page read for a header or dive-info page after a 250 ms pause, off the UI thread;
     * any exception is only printed, so a failed send is left to the phase timer.
     */
    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... page) {
            try {
                Thread.sleep(250);

                writePPSdata(SerialProcess.PDCReadEEROMFromPage_New(page[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Sends one profile block request using the command and step for the current model; the step
     * is set just before sending, so the reply handler advances pages by the amount that matches
     * the block.
     */
    private class pdcReadDiveDetailFromPages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... page) { // Read the dive content
            try {
                if (mModelId == AppConstants.C_PPX) {
                    intTerVal = 1;
                    writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_NewPPX(page[0]));

                } else if (mModelId == AppConstants.C_I300C) {
                    intTerVal = 8;
                    writePPSdata(SerialProcess.PDCReadEEROMFromPageB4(page[0]));
                } else {
                    intTerVal = 16;
                    writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(page[0]));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the current position in the background and, if one is available, starts the address
     * lookup; without a fix it returns "-1" and nothing happens.
     */
    private class getCurrentAddress extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... args) {
            double latitude;
            double longitude;
            String latLng = "-1";
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                latLng = String.valueOf(latitude).concat(",").concat(
                        String.valueOf(longitude));
            }
            return latLng;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            if (!results.equals("-1")) {
                // Strings of 8 characters or fewer are skipped; 1.0 and 2.0 give "1.0,2.0", only 7
                // characters, so no lookup is made for them.
                if (results.length() > 8) {
                    getAddressByGPS(results);
                    gps.stopUsingGPS();
                }
            }
        }
    }

    // List Address addressArr
    private String currentLocation = new String();
    /**
     * Six entries in this order: route, city, state, country, latitude, longitude, where the first
     * four may be null. The list is passed to the dive converters.
     */
    private ArrayList<String> addressArr = new ArrayList<String>();

    /**
     * Starts an asynchronous geocoding request and fills addressArr from the first result when it
     * returns; failures are only printed.
     */
    public void getAddressByGPS(final String latlng) {

        Ion.with(getApplicationContext()).load(String.format(BASE_URL_GOOGLE_MAP, latlng)).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception error, String result) {
                        try {
                            // The list is replaced before parsing, so a failure before the adds
                            // leaves it empty rather than holding an earlier address.
                            addressArr = new ArrayList<String>();
                            String _route = null, _country = null, _city = null, _state = null;
                            JSONObject json = new JSONObject(result);
                            JSONArray jsonArrResults = json.getJSONArray("results");
                            currentLocation = jsonArrResults.getJSONObject(0).getString("formatted_address");
                            JSONArray addressComponent = jsonArrResults.getJSONObject(0).getJSONArray("address_components");
                            // Each component goes to the first branch whose type name appears in
                            // the types text, so "locality" also matches longer names that contain
                            // it. A locality name replaces a city taken from the state, while a
                            // state met later does not replace one already set.
                            for (int i = 0; i < addressComponent.length(); i++) {
                                JSONObject objI = addressComponent.getJSONObject(i);
                                JSONArray types = objI.getJSONArray("types");
                                if (types.toString().contains("route")) {
                                    _route = objI.getString("long_name");

                                } else if (types.toString().contains("country")) {
                                    _country = objI.getString("long_name");

                                } else if (types.toString().contains("locality")) {
                                    _city = objI.getString("long_name");

                                } else if (types.toString().contains("administrative_area_level_1")) {
                                    if (_city == null || TextUtils.isEmpty(_city)) {
                                        _city = objI.getString("long_name");
                                    }
                                    _state = objI.getString("long_name");

                                }
                            }

                            // Parts absent from the result are added as null, so positions stay
                            // fixed for the converters.
                            addressArr.add(_route);
                            addressArr.add(_city);
                            addressArr.add(_state);
                            addressArr.add(_country);

                            // Latitude and longitude come from the string sent in the request, not
                            // from the response.
                            addressArr.add(latlng.split(",")[0]);
                            addressArr.add(latlng.split(",")[1]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Logs the new adapter state for each adapter state-change broadcast; no state leads to any
     * other action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                Log.e(TAG, "STATE:" + state);
                switch (state) {
                }
            }
        }
    };

    /**
     * Index of the chosen model in the pdc.json list; it comes from the "POSITION" extra, 2 by
     * default, and is passed to the picker.
     */
    private int indexPosition = 0;

    /**
     * Sets up views, timers and the GPS helper, turns Bluetooth on and opens the device picker for
     * request code 1; the download starts only when onActivityResult gets its result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActvitySyncBluetooth = this;

        setContentView(R.layout.layout_adddive_sync_bluetooth);
        // Asks for the adapter to be turned on; onBackPressed turns it off again.
        setBluetooth(true);

        checkAndInitBluetooth();

        PPSbuffer = "";
        // Frame numbering starts again from 0 for each activity instance.
        FrameNumber = 0;
        mSyncNotificationSetting = true;
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        txtSub = (TextView) findViewById(R.id.txt_sub_id);
        txtSub.setOnClickListener(this);
        txtSub.setText(getResources().getString(R.string.save_new_buddy));

        mListView = (ListView) findViewById(R.id.listView_dive_id);
        // Tapping a row toggles its "checked" flag between "0" and "1" and redraws the list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Integer.parseInt(divesList.get(position).get("checked")) == 1) {
                    divesList.get(position).put("checked", "0");
                } else {
                    divesList.get(position).put("checked", "1");
                }
                mAdapter.notifyDataSetChanged();

            }

        });

        select_all = (ImageView) findViewById(R.id.select_all_id);
        select_all.setOnClickListener(this);

        gps = new GPSTracker(getApplicationContext());

        // Timeouts are 3 s for the handshake, 5 s per header page, 10 s for dive info and 5 s per
        // profile block, each ticking once a second.
        mTimer = new MyHandshakeTimer(3000, 1000);
        mReadHeaderTimer = new MyReadHeaderTimer(5000, 1000);
        mReadDiveInfoTimer = new MyReadDiveInfoTimer(10000, 1000);
        mReadBlock130Timer = new MyReadBlock130Timer(5000, 1000);

        indexPosition = getIntent().getIntExtra("POSITION", 2);

        // Phones and tablets get different picker activities with the same extras and the same
        // request code.
        if (!AppData.deviceIsTablet(getApplicationContext())) {
            Intent intentWriteSetting = new Intent(this, ActivityConnectBluetoothNewDevice.class);
            intentWriteSetting.putExtra("POSITION", indexPosition);
            intentWriteSetting.putExtra("ADD_DIVE_VIA_BLUETOOTH", true);
            intentWriteSetting.putExtra("TYPE_SETTING", 4);
            startActivityForResult(intentWriteSetting, 1);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        } else {
            Intent intentWriteSetting = new Intent(this, ActivityConnectBluetoothNewDevice_Tablet.class);
            intentWriteSetting.putExtra("POSITION", indexPosition);
            intentWriteSetting.putExtra("ADD_DIVE_VIA_BLUETOOTH", true);
            intentWriteSetting.putExtra("TYPE_SETTING", 4);
            startActivityForResult(intentWriteSetting, 1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Non-cancelable dialog whose OK closes it and finishes the activity with a fade animation.
     */
    public void showAlerDialogUnSupportBLE(String title, String msg) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActvitySyncBluetoothNewDevice.this.finish();
                                ActvitySyncBluetoothNewDevice.this.overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Any result other than OK leaves through onBackPressed. On OK it loads the chosen pdc.json
     * entry, drops any earlier connection, connects to the picked device, shows the connect
     * dialog, starts the connect timer and looks up the address. Any exception during this setup
     * is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // Only the first name in the list is used, as the alias shown in the
                            // dialog titles.
                            mListDcName = (ArrayList<DeviceName>) data.getSerializableExtra("title");
                            dialogLoading = new DialogLoading(this);
                            flagHandShek = false;
                            mSyncNotificationSetting = true;
                            _selectedDevice = (BluetoothDevice) data.getParcelableExtra("device");
                            int pos = indexPosition;
                            mListPDC = new ArrayList<PDCBean>();
                            mListPDC = getDataPDC();
                            pdcBeanCurrent = mListPDC.get(pos);
                            // The entry's string fields are parsed here; a non-numeric value
                            // throws and ends setup silently through the catch below.
                            pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
                            mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);
                            StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
                            LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
                            MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
                            peekBytes = new ArrayList<String>();

                            // Any earlier client is disconnected and released before the new
                            // connection is made.
                            disconnect();
                            closeDevice();
                            // Set up the Bluetooth native adapter
                            String address = _selectedDevice.getAddress();
                            mPickedDevice = mBtAdapter.getRemoteDevice(address);
                            String name = mPickedDevice.getName();

                            if ((name != null) && (name.isEmpty())) {

                            }

                            // The connection result comes later through mGattCallback; until then
                            // the connect timer runs.
                            connect();

                            tryReconnect = 0;
                            checkHandleShakeOK = false;
                            // Five-second connect timer that reconnects up to five times if no
                            // connection comes up.
                            mConnectTimer = new MyConnectTimer(
                                    5000, 1000, mListDcName.get(0)
                                    .getAliasName());
                            dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth), mListDcName.get(0).getAliasName()));
                            dialogLoading.show();
                            mConnectTimer.start();

                            // The address lookup runs alongside the connection, so the address may
                            // already be known when dives are saved.
                            new getCurrentAddress().execute();

                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back closes the session; Save asks about the location if any dive is ticked; Select All
     * toggles ticks on dives not already saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                this.onBackPressed();
                break;
            case R.id.txt_sub_id:
                try {
                    // Before a list exists the loop throws and the catch ignores the tap.
                    for (HashMap<String, String> map : divesList) {
                        if (Integer.parseInt(map.get("checked")) == 1) {
                            isChecked = true;
                            break;
                        }
                    }
                    if (isChecked) {
                        DialogCurrentLocation();
                    } else {
                        showAlerDialogOK(getResources().getString(R.string.no_dive_to_save), "", 0);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.select_all_id:
                try {
                    // Dives marked "existed" keep their state, so select and unselect only touch
                    // dives not yet saved.
                    if (selectAll) {
                        for (HashMap<String, String> mData : divesList) {
                            if (Integer.parseInt(mData.get("existed")) != 1) {
                                mData.put("checked", "0");
                            }
                        }
                        selectAll = false;
                    } else {
                        for (HashMap<String, String> mData : divesList) {
                            if (Integer.parseInt(mData.get("existed")) != 1) {
                                mData.put("checked", "1");
                            }
                        }
                        selectAll = true;
                    }
                    select_all.setSelected(selectAll);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    private boolean selectAll = false;

    /**
     * Sends the device the two-byte command from PDCWriteSleepDevice, waits 150 ms, releases the
     * connection, cancels the dialog and all timers, waits 350 ms, unpairs the device and turns
     * Bluetooth off, then finishes. Each group is in its own try, so a failure does not skip the
     * later ones.
     */
    @Override
    public void onBackPressed() {
        try {
            PDCWriteSleepDevice();

        } catch (Exception e) {
        }

        try {
            Thread.sleep(150);
            // Because closeDevice runs first, disconnect finds no client and returns at once.
            closeDevice();
            disconnect();
        } catch (Exception e) {
        }

        try {
            if (dialogLoading != null) {
                dialogLoading.cancel();
            }
            isRuning = false;
            mTimer.cancel();
            mReadDiveInfoTimer.cancel();
            mReadBlock130Timer.cancel();
            if (mConnectTimer != null) {
                mConnectTimer.cancel();
            }
            mReadHeaderTimer.cancel();
            Thread.sleep(350);
            restartBluetooth();
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Unpairs the picked device and turns the adapter off; onCreate turns it on again on the next
     * start.
     */
    private void restartBluetooth() {
        Utilities.unPairDevice(mPickedDevice);

        setBluetooth(false);
    }

    /**
     * Disconnects and unregisters the receiver; the unregister exception is ignored when the
     * receiver was not registered.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        disconnect();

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
     * Reads assets/pdc.json in one read sized by available() and parses it with Gson into PDCBean
     * entries. On an IOException the empty list is returned, which makes the entry lookup in
     * onActivityResult throw.
     */
    private ArrayList<PDCBean> getDataPDC() {
        ArrayList<PDCBean> pdcList = new ArrayList<PDCBean>();
        String json = null;
        try {
            InputStream is;
            is = getApplicationContext().getAssets().open("pdc.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PDCBean>>() {
            }.getType();
            pdcList = gson.fromJson(json, listType);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return pdcList;
    }

    /**
     * Timeout dialog used by the timers; its OK resets the handshake flag and the retry counter
     * and leaves the activity.
     */
    public void showAlerDialogOK(String title, String msg) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                checkHandleShakeOK = false;
                                tryReconnect = 0;
                                ActvitySyncBluetoothNewDevice.this.onBackPressed();
                            }
                        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Type 1 leaves the activity on OK, while any other type only closes the dialog; any exception
     * while building or showing it is swallowed.
     */
    public void showAlerDialogOK(String title, String msg, final int type) {
        try {
            DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
            customBuilder
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (type == 1) {
                                        dialog.cancel();
                                        ActvitySyncBluetoothNewDevice.this.onBackPressed();
                                    }
                                }
                            });
            Dialog dialog = customBuilder.create();
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Both buttons start the profile download at the current pages value, in phase 8 for C_I300C
     * and 9 otherwise, and arm the block timer; they differ only in whether the current location
     * is kept for the saved dives.
     */
    public void DialogCurrentLocation() {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(getResources().getString(R.string.download_dive_))
                .setMessage(getResources().getString(R.string.use_current_location))
                .setNegativeButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isUsingCurrentLoc = true;
                                dialogLoading.setTitle(getResources().getString(R.string.downloading_dive).concat("..."));
                                dialogLoading.show();

                                if (mModelId == AppConstants.C_I300C) {
                                    ACTION_DC = 8;
                                } else {
                                    ACTION_DC = 9;
                                }
                                peekBytes = new ArrayList<String>();
                                new pdcReadDiveDetailFromPages().execute(pages);
                                checkReadBlock130OK = false;
                                tryReconnect = 0;
                                mReadBlock130Timer.start();

                            }
                        });

        customBuilder.setPositiveButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isUsingCurrentLoc = false;
                        dialogLoading.setTitle(getResources().getString(R.string.downloading_dive).concat("..."));
                        dialogLoading.show();


                        if (mModelId == AppConstants.C_I300C) {
                            ACTION_DC = 8;
                        } else {
                            ACTION_DC = 9;
                        }
                        peekBytes = new ArrayList<String>();
                        new pdcReadDiveDetailFromPages().execute(pages);
                        checkReadBlock130OK = false;
                        tryReconnect = 0;
                        mReadBlock130Timer.start();

                    }
                });

        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * When it expires without a handshake it sends the handshake command "84" again and restarts,
     * up to 10 retries, then shows a timeout dialog that leaves the activity. The constructor logs
     * the retry count once, at construction.
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
        }

        @Override
        public void onFinish() {
            // Every expiry clears the shared isRuning flag, which lets phase 3 arm the dive-info
            // timer again.
            isRuning = false;
            if (checkHandleShakeOK) {
                checkHandleShakeOK = false;
                tryReconnect = 0;
                mTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try ReHandshake...");
                if (tryReconnect < 10) {
                    tryReconnect++;
                    // handshake again
                    writePPSdata("84");
                    mTimer.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error_time_out));
                }

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Handshake]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * When a header page times out, it clears the buffer and requests the same page again, up to
     * three retries, then shows the timeout dialog.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[MyReadHeaderTimer] Try HandleShake: "
                    + tryReconnect);
        }

        @Override
        public void onFinish() {
            isRuning = false;
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                tryReconnect = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[MyReadHeaderTimer] Cancel...");
            } else {
                System.out.println("[MyReadHeaderTimer] Try Reconnect...");
                if (tryReconnect < 3) {
                    tryReconnect++;
                    // read the page again
                    peekBytes = new ArrayList<String>();
                    new pdcReadFromPages().execute(pages);
                    mReadHeaderTimer.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error_time_out));
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * When dive info times out, it re-sends the same page up to three times but does not restart
     * itself; the next incomplete chunk in phase 3 starts it again because onFinish cleared
     * isRuning.
     */
    public class MyReadDiveInfoTimer extends CountDownTimer {
        public MyReadDiveInfoTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
        }

        @Override
        public void onFinish() {
            isRuning = false;
            if (checkReadDiveInfoOK) {
                checkReadDiveInfoOK = false;
                tryReconnect = 0;
                mReadDiveInfoTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[MyReadDiveInfoTimer] Try Reconnect...");
                if (tryReconnect < 3) {
                    tryReconnect++;
                    // read the page again
                    peekBytes = new ArrayList<String>();
                    new pdcReadFromPages().execute(pages);
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error_time_out));
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * When a profile block times out, it re-sends the block up to three times, then cancels the
     * progress dialog and shows an error whose OK leaves the activity.
     */
    public class MyReadBlock130Timer extends CountDownTimer {
        public MyReadBlock130Timer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
        }

        @Override
        public void onFinish() {
            if (checkReadBlock130OK) {
                checkReadBlock130OK = false;
                tryReconnect = 0;
                mReadBlock130Timer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try Reconnect...");
                if (tryReconnect < 3) {
                    tryReconnect++;
                    // read the block again
                    synchronized (mGattCallback) {
                        peekBytes = new ArrayList<String>();
                        new pdcReadDiveDetailFromPages().execute(pages);
                        mReadBlock130Timer.start();
                    }
                } else {
                    dialogLoading.cancel();
                    showAlerDialogOK(getResources().getString(R.string.error_error_title),
                            getResources().getString(R.string.add_dive_download_error), 1);
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * processConnectionStateChanged cancels this timer once connected, so an expiry means no
     * connection came up in 5 s: it closes, disconnects and connects again, up to five retries,
     * then shows the connection error.
     */
    public class MyConnectTimer extends CountDownTimer {
        private String deviceName = new String();

        public MyConnectTimer(long startTime, long interval, String name) {
            super(startTime, interval);
            System.out.println("[Timer] Try Connect: " + tryReconnect);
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
                    tryReconnect++;
                    // connect again
                    closeDevice();
                    disconnect();
                    connect();
                    mConnectTimer.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.connect_device_error));
                }

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * Written into byte 2 of every packet of one command and incremented once per command,
     * wrapping within the byte range.
     */
    private byte FrameNumber;
    /**
     * Runs GATT operations one at a time; each GATT callback calls next(), which starts the
     * following queued operation.
     */
    private final GattUtils.RequestQueue mRequestQueue = GattUtils.createRequestQueue();


    /**
     * Runs on the UI thread. On connect it queues a read of the notification descriptor, queues
     * the handshake command, starts the handshake timer, enters phase 1 and cancels the connect
     * timer; on disconnect it only records the state.
     */
    private void processConnectionStateChanged(final boolean isConnected, final boolean hasError) {
        /**
         * Always send connect/disconnect notifications
         * to the UI.  This not only informs the UI of the
         * current state, but also drains the GATT operation
         * queue following a disconnect.
         */
        runOnUiThread(new Runnable() {
            public void run() {

                if (hasError) {
                    // Errors are not reported to the UI here.
                }

                mPickedDeviceIsConnected = isConnected;

                if (mPickedDeviceIsConnected) {
                    /**
                     * If notifcations aren't enabled, then enable them by
                     * first setting the mSyncNotificationSetting flag, and then
                     * reading the CLIENT_CONFIG_DESCRIPTOR.
                     */
                    readDeviceToHostResponseDescriptor();
                    writePPSdata("84");
                    mTimer.start();
                    ACTION_DC = 1;
                    mConnectTimer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialogLoading
                                    .setTitle(String.format(
                                            getResources().getString(R.string.title_handshake),
                                            mListDcName.get(0).getAliasName()));
                        }
                    });
                }

            }
        });


    }

    /**
     * Queues a read of the client-config descriptor on the device-to-host characteristic; its
     * result, handled in processDescriptorRead, triggers the notification-enable write.
     */
    private void readDeviceToHostResponseDescriptor() {
        BluetoothGattDescriptor readDescriptor
                = GattUtils.getDescriptor(mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_DEV_TO_HOST_UUID,
                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);
        mRequestQueue.addReadDescriptor(mPickedDeviceGatt, readDescriptor);
        mRequestQueue.execute();
    }

    /**
     * A characteristic read operation has completed
     */
    private void processCharacteristicRead(final BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * A descriptor read operation has completed
     */
    private void processDescriptorRead(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            public void run() {
                UUID descriptorUuid = descriptor.getUuid();

                /**
                 * A Client Activation Config Descriptor Read was done in a previous call.  Now
                 * set the descriptor to enable the device to device notifications.
                 */
                if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(descriptorUuid)) {
                    if (mSyncNotificationSetting) {
                        mSyncNotificationSetting = false;

                        BluetoothGattCharacteristic characteristic
                                = GattUtils.getCharacteristic(
                                mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID,
                                Constants.PELAGIC_DEV_TO_HOST_UUID);

                        BluetoothGattDescriptor writeDescriptor
                                = GattUtils.getDescriptor(
                                mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID,
                                Constants.PELAGIC_DEV_TO_HOST_UUID,
                                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

                        mPickedDeviceGatt.setCharacteristicNotification(characteristic, true);

                        writeDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mRequestQueue.addWriteDescriptor(mPickedDeviceGatt, writeDescriptor);
                        mRequestQueue.execute();
                    }
                }
            }
        });
    }

    private void processDescriptorWrite(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            public void run() {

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
     * Turns one hex character into its value: '7' gives 7, and 'b' and 'B' both give 11.
     * Characters outside 0-9, a-f and A-F give other values with no error.
     */
    private char charToHexDigit(char c) {

        return (char) (c >= 'a' ? (c - 'a') + 10 : (c >= 'A' ? (c - 'A') + 10 : c - '0'));
    }

    /**
     * Set to true by writePPSdata before each send; writeData uses it to choose binary framing
     * over text framing.
     */
    private boolean lastPacketWasBinary = false;

    /**
     * Turns a hex string into bytes two characters at a time ("b40102" becomes 0xb4 0x01 0x02) and
     * sends it. The first byte sets the length the command must have: 0x91, 0x5a and 0xa5 must be
     * alone; 0xb4 and 0xb8 need three bytes; 0xb5 and 0xb9 need three bytes and are padded to 133
     * or 261. Any other first byte is sent as is, and a command of the wrong length is dropped
     * without notice.
     */
    private void writePPSdata(String input) {
        PPSbuffer = input;

        byte len_in;
        byte[] bi, _bi = null;
        int i, j;
        char c1, c2;

        int len_out;

        lastPacketWasBinary = true;

        // The length is cast to a byte, so only strings of up to 127 characters keep their true
        // length; an empty or odd-length string sends nothing.
        len_in = (byte) PPSbuffer.length();
        if (len_in != 0) {
            bi = new byte[len_in];
            len_out = 0;

            if (((len_in / 2) * 2) == len_in) {
                for (i = 0, j = 0; i < len_in; j++, len_out++) {
                    c1 = PPSbuffer.charAt(i++);
                    c2 = PPSbuffer.charAt(i++);
                    bi[j] = (byte) (16 * charToHexDigit(c1) + charToHexDigit(c2));
                }
                if (bi[0] == (byte) 0x91) {
                    if (len_out == 1) {
                        _bi = new byte[1];
                        for (int b = 0; b < len_out; b++) {
                            _bi[b] = bi[b];
                        }
                        writeData(_bi, true);
                    }
                } else if (bi[0] == 0x5a) {
                    if (len_out == 1) {
                        _bi = new byte[1];
                        for (int b = 0; b < len_out; b++) {
                            _bi[b] = bi[b];
                        }
                        writeData(_bi, true);
                    }
                } else if (bi[0] == (byte) 0xa5) {
                    if (len_out == 1) {
                        _bi = new byte[1];
                        for (int b = 0; b < len_out; b++) {
                            _bi[b] = bi[b];
                        }
                        writeData(_bi, true);
                    }
                } else if (bi[0] == (byte) 0xb4) {
                    if (len_out == 3) {
                        _bi = new byte[3];
                        for (int b = 0; b < len_out; b++) {
                            _bi[b] = bi[b];
                        }
                        writeData(_bi, true);
                    }
                } else if (bi[0] == (byte) 0xb5) {
                    if (len_out == 3) {
                        // Three command bytes, then 128 filler bytes valued 128 to 255, then a
                        // two-byte sum. The signed bytes add up to -8256, so the trailing bytes
                        // are 0xC0 and 0x5F.
                        _bi = new byte[133];
                        _bi[0] = bi[0];
                        _bi[1] = bi[1];
                        _bi[2] = bi[2];
                        long SUM = 0;

                        for (int k = 0; k < 128; k += 1) {
                            _bi[k + 3] = (byte) (k + 128);
                        }
                        for (int k = 0; k < 128; k++) {
                            SUM += _bi[k + 3];
                        }
                        _bi[131] = (byte) (SUM & 0xff);
                        _bi[132] = (byte) ((SUM & 0x7f00) >> 8);
                        writeData(_bi, true);
                    }
                } else if (bi[0] == (byte) 0xb8) {
                    if (len_out == 3) {
                        _bi = new byte[3];
                        for (int b = 0; b < len_out; b++) {
                            _bi[b] = bi[b];
                        }
                        writeData(_bi, true);
                    }
                } else if (bi[0] == (byte) 0xb9) {
                    if (len_out == 3) {
                        // Three command bytes, then 256 filler bytes valued 0 to 255, then a
                        // two-byte sum. The signed bytes add up to -128, which masks to 0xFF80, so
                        // the trailing bytes are 0x80 and 0x7F.
                        _bi = new byte[261];
                        _bi[0] = bi[0];
                        _bi[1] = bi[1];
                        _bi[2] = bi[2];
                        long SUM = 0;
                        for (int k = 0; k < 256; k += 1) {
                            _bi[k + 3] = (byte) k;
                        }
                        for (int k = 0; k < 256; k++) {
                            SUM = SUM + _bi[k + 3];
                        }
                        SUM = SUM & 0xffff;
                        _bi[259] = (byte) (SUM & 0xff);
                        _bi[260] = (byte) ((SUM & 0x7f00) >> 8);
                        writeData(_bi, true);
                    }
                } else if (len_out > 0) {
                    _bi = new byte[len_out];
                    for (int b = 0; b < len_out; b++) {
                        _bi[b] = bi[b];
                    }
                    writeData(_bi, true);
                }
            }
        }
    }

    /**
     * Splits a command into packets, each a 4-byte header (0xCD, packet number in the low five
     * bits plus flag bits, FrameNumber, payload length) followed by the payload. Non-final packets
     * carry 16 bytes and are sent from the 23-byte buffer, so their last three bytes are zero. A
     * 261-byte command goes out as sixteen full packets and a final 9-byte packet numbered 16.
     */
    private void writeData(byte[] bd, boolean isVerbose) {
        int len_bd = bd.length;

        byte[] b = new byte[23];

        int j = 4;

        BluetoothGattCharacteristic characteristic
                = GattUtils.getCharacteristic(
                mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        int i = 0;
        int pktnum = 0;
        byte t;

        /**
         * Data is sent in packets of 16 payload bytes; whatever
         * remains goes out in a final, shorter packet.
         */
        while (len_bd > 16) {
            // Non-final binary packets set flag bits 0x60 on the packet number; the final one uses
            // 0x40, and text mode uses 0x20 and 0x00.
            b[0] = (byte) 0xCD;

            if (lastPacketWasBinary) {
                b[1] = (byte) ((pktnum & 0x1f) | 0x60);
                b[2] = FrameNumber;
                b[3] = (byte) 16;

                // Next 16 bytes
                for (j = 4; j < (4 + 16); j++) {
                    b[j] = bd[i++];
                    len_bd--;
                }

            } else {
                b[1] = (byte) ((pktnum & 0x1f) | 0x20);
                b[2] = FrameNumber;
                b[3] = (byte) 16;

                // Text mode upper-cases ASCII letters by subtracting 32 before copying them.
                for (j = 4; j < (4 + 16); j++) {
                    t = bd[i++];
                    if (t >= (byte) 'a' && t <= (byte) 'z') {
                        t -= 32;
                    }
                    b[j] = t;
                    len_bd--;
                }
            }

            // Each packet is queued and the queue kicked, then the calling thread sleeps 20 ms
            // before the next packet; the same buffer object is reused, so its value is replaced
            // on every pass.
            try {
                characteristic.setValue(b);
                mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
                mRequestQueue.execute();

                pktnum++;
                Thread.sleep(20);
            } catch (Throwable e) {
                // Any failure cancels the progress dialog and shows an error whose OK leaves the
                // activity, but the loop goes on with the remaining packets.
                Log.w(TAG, "throw in writeData");
                try {
                    dialogLoading.cancel();
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            showAlerDialogOK(getResources().getString(R.string.error_error_title)
                                    , getResources().getString(R.string.add_dive_download_error)
                                    , 1);
                        }
                    });
                } catch (Exception e1) {

                }

            }

        }

        // The last packet
        byte[] bx;

        // The final packet holds the header plus what is left, at most 16 bytes; a 3-byte command
        // gives a 7-byte packet with flag bits 0x40.
        byte packetLength = (byte) (len_bd + 4);

        if (!lastPacketWasBinary) {
            // Add the termination characters
            packetLength += 2;
        }

        bx = new byte[packetLength];

        bx[0] = (byte) 0xCD;
        if (lastPacketWasBinary) {
            bx[1] = (byte) ((pktnum & 0x1f) | 0x40);
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;

            for (j = 0; j < len_bd; j++) {
                bx[j + 4] = bd[i++];
            }
        } else {
            bx[1] = (byte) ((pktnum & 0x1f) | 0x0);
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;

            for (j = 4; j < (len_bd + 4); j++) {
                t = bd[i++];
                if (t >= (byte) 'a' && t <= (byte) 'z') {
                    t -= 32;
                }
                bx[j] = t;
            }

            // Text mode ends with a carriage return and a zero byte, and the length byte counts
            // both.
            bx[j++] = 0x0D;
            bx[j] = 0;

            bx[3] = (byte) (len_bd + 2);
        }

        try {

            characteristic.setValue(bx);
            mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
            mRequestQueue.execute();
            Thread.sleep(20);
        } catch (Throwable e) {
            Log.w(TAG, "throw in writeData");
            try {
                dialogLoading.cancel();
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        showAlerDialogOK(getResources().getString(R.string.error_error_title)
                                , getResources().getString(R.string.add_dive_download_error)
                                , 1);
                    }
                });
            } catch (Exception e1) {

            }

        }

        // Incremented only after all packets are queued, so every packet of one command carries
        // the same frame number.
        ++FrameNumber;
    }

    /**
     * Sends the two bytes 0xa8 and 0x99 as hex text; 0xa8 matches none of the special cases in
     * writePPSdata, so both bytes go out unchanged.
     */
    protected void PDCWriteSleepDevice() {
        String cmd = new String(SerialProcess.byteToHex((byte) 0xa8))
                .concat(SerialProcess.byteToHex((byte) 0x99));
        writePPSdata(cmd);

    }

    /**
     * Turns the default adapter on or off and returns whether the adapter accepted the request.
     */
    private boolean setBluetooth(boolean enable) {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
    }

    /**
     * Builds a three-byte command: 0xb4, then the page's high and low byte, so page 1029 gives 4
     * and 5. It is sent through _brsp, not through the GATT request queue.
     */
    protected void PDCReadBlock130BytesEEROMFromPage(int _page) {
        Byte[] page = new Byte[]{(byte) 0xb4, (byte) (_page / 256), (byte) (_page % 256)};
        _brsp.writeBytesObj(page);
    }
}
