package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.UnstableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that runs the Brsp link to each device in mListDc: it sends a handshake, reads the
 * setting pages, then either shows them (typeSetting 1) or writes the edited settings back
 * (typeSetting 2). After that it can optionally set the clock, then puts the device to sleep and
 * moves on to the next device.
 */
public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
    public static int mModelId = 0;
    /**
     * With the runtime class, this is "BRSPTERM.FrgMainDiveDC".
     */
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();

    /**
     * These static flags outlive an instance and are shared across recreations of this activity,
     * so every new session must reset them.
     */
    private static boolean isRuning = false;
    private String firmWareRev = new String();
    private SerialParser readSetting;
    private int pages = 0;
    private int pagesEnd = 0;
    private MyHandshakeTimer mTimer;
    private MyConnectTimer mConnectTimer;
    private MyReadHeaderTimer mReadHeaderTimer;
    private Brsp _brsp;
    private DialogLoading dialogLoading;
    private ArrayList<DeviceName> mListDcName;
    private ArrayList<String> mlistSerialNum;
    private TextView txtFirmware;
    private TextView txtSerialnumber;

    private long connectDebounceStartMillis = -1L;

    // For auto retry to connect to device
    private int connectRetries;
    private final int CONNECTRETRIES = 5;

    // Variables for identify Whether the last packet received was raw data or
    // GATT notifications
    private boolean lastPacketWasBinary = false;

    // GATT call back
    private final GattCallback mGattCallback = new GattCallback();
    private final GattUtils.RequestQueue mRequestQueue = GattUtils.createRequestQueue();

    private final int m_nFirstItem = 4;
    private int ACTION_DC = 0;
    private String ProductRev;
    private static boolean checkHandleShakeOK = false;
    private static boolean checkReadHeaderOK = false;
    private ArrayList<String> byteDataHeader = new ArrayList<>();
    public boolean hasOverWrapHeader = false;
    private static int tryReconnect = 0;
    private int indexCurrent = 0;
    private List<String> peekBytes = new ArrayList<String>();
    private static boolean checkConnect = false;
    private boolean isResetRunning = false;
    private ArrayList<BluetoothDevice> mListDc = null;
    private int dcCurrent = 0;
    private String cmdWriteSysClock = new String();
    private ArrayList<ArrayList<String>> arrWritePDCSetting;

    public enum step {
        NONE,
        SEND_CMD_WRITE_DATA_TO_PDC,
        SEND_DATA_TO_PDC,
        GET_DATA_PDC_WHEN_WRITE_DONE
    }

    private BrspCallback _brspCallback = new BrspCallback() {
        @Override
        public void onSendingStateChanged(Brsp obj) {
            Log.d(TAG, "onSendingStateChanged thread id:" + android.os.Process.myTid());
        }

        ;

        @Override
        public void onConnectionStateChanged(Brsp obj) {
            Log.d(TAG, "onConnectionStateChanged state:" + obj.getConnectionState() + " thread id:" + android.os.Process.myTid());
            final Brsp brspObj = obj;
            runOnUiThread(new Runnable() {
                public void run() {
                    BluetoothDevice currentDevice = brspObj.getDevice();
                    // 2 = connected
                    if (currentDevice != null && brspObj.getConnectionState() == 2) {
                        brspObj.readRssi();
                    }

                }
            });
        }

        ;

        @Override
        public void onDataReceived(Brsp obj) {
            byte[] bytes = obj.readBytes();
            // ACTION_DC picks which reply the incoming bytes are parsed as. Every command sender
            // must set it before writing, or the reply lands in the wrong case.
            switch (ACTION_DC) {
                case 1:
                    String input_ = SerialProcess.byteArrayToDecimalString(bytes);
                    // Only the first comma is removed. If the string does not start with a comma,
                    // the first two values merge, e.g. "90,5" becomes "905".
                    input_ = input_.replaceFirst(",", "");

                    try {
                        // Replies can arrive split over several notifications. A chunk is kept if
                        // it starts with "90" or if collection has already begun with "90". On an
                        // empty list get(0) throws, and the empty catch then drops the stray
                        // chunk.
                        if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                            peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
                        }
                    } catch (Exception ex) {
                    }
                    // The handshake is complete only when the count is exactly HANDSHAKE_DATA. A
                    // list that grows past it never matches.
                    if (bytes != null && (peekBytes.size() == SerialProcess.HANDSHAKE_DATA) && peekBytes.get(0).equals("90")) {
                        System.out.println("HAND SHAKE : " + peekBytes.toString());
                        checkHandleShakeOK = true;
                        mTimer.cancel();
                        mConnectTimer.cancel();
                        // This needs the last chunk, read as text, to contain a space. Otherwise
                        // index 1 throws.
                        firmWareRev = new String(bytes).split(" ")[1].replace("'", "");
                        // Header reading starts at page 0 with empty buffers, so no handshake
                        // bytes leak into page data.
                        ACTION_DC = 2;
                        byteDataHeader = new ArrayList<>();
                        pages = 0;
                        peekBytes = new ArrayList<String>();
                        new pdcReadFromPages().execute(pages);
                    }

                    break;
                case 2:
                    if (bytes != null) {
                        String input_header = SerialProcess.byteArrayToDecimalString(bytes);
                        input_header = input_header.replaceFirst(",", "");


                        if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                            peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                        }

                        // As in the handshake, a page is complete only at exactly HEADER_DATA
                        // values.
                        if (bytes != null && (peekBytes.size() == SerialProcess.HEADER_DATA) && peekBytes.get(0).equals("90")) {
                            // check-sum ok
                            if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {

                                checkReadHeaderOK = true;
                                // List text "[90, 1, 2]" becomes "90, 1, 2". The leading "90," is
                                // then removed and the result trimmed, which stores "1, 2".
                                String input = peekBytes.toString().replace("[", "").replace("]", "");
                                byteDataHeader.add(input.replaceFirst("90,", "").trim());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (typeSetting == 1) {
                                            dialogLoading.setTitle(String.format(getResources().getString(R.string.reading_settings), mListDcName.get(dcCurrent).getAliasName()));
                                        } else if (typeSetting == 2) {
                                            dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok_), mListDcName.get(dcCurrent).getAliasName()));
                                        }
                                    }
                                });
                                // continue get data from other pages
                                if (pages < pagesEnd) {
                                    peekBytes = new ArrayList<String>();
                                    pages++;
                                    new pdcReadFromPages().execute(pages);
                                } else {
                                    // Parsing starts only after every page has passed its
                                    // checksum.
                                    readSetting = new SerialParser(FrgMainDiveDC.this,mModelId);
                                    readSetting.readSettingsFromModel(mModelId, firmWareRev, 0, byteDataHeader);

                                    if (typeSetting == 1) {

                                        dialogLoading.cancel();
                                        mTimer.cancel();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                SerialParser.createDataSetting(readSetting.getDcSetting(), getApplicationContext());
                                                txtFirmware.setText(readSetting.getDcSetting().get("FIRMWAREREV").replace("'", ""));
                                                txtSerialnumber.setText(readSetting.getDcSetting().get("MODELSERNO"));

                                                ProductRev=readSetting.getDcSetting().get("FIRMWAREREV").replace("'", "");
                                                if (!mlistSerialNum.contains(readSetting.getDcSetting().get("MODELSERNO"))) {
                                                    mlistSerialNum.add(readSetting.getDcSetting().get("MODELSERNO"));
                                                }
                                            }
                                        });
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                showAlerDialogOK(getResources().getString(R.string.title_read_ok), getResources().getString(R.string.msg_read_ok));
                                            }
                                        });
                                        // ACTION_DC must be 4 before the sleep command goes out,
                                        // so that its reply is handled by case 4.
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();

                                    } else if (typeSetting == 2) {
                                        HashMap<String, String> DCSETTINGS_CLONE = new HashMap<String, String>();
                                        DCSETTINGS_CLONE = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(getApplicationContext()), DataPreferences.getAlarmSetting(getApplicationContext()),
                                                DataPreferences.getUtilitiesSetting(getApplicationContext()), DataPreferences.getPreviewSetting(getApplicationContext())
                                                ,DataPreferences.getMyInfoSetting(getApplicationContext()));
                                        // SYSTEMCLOCK "1" makes the last verified page go on to
                                        // the clock command instead of finishing.
                                        if (DCSETTINGS_CLONE.get("SYSTEMCLOCK").equals("1")) {
                                            isSetSystemClock = true;
                                        } else {
                                            isSetSystemClock = false;
                                        }

                                        String DCSERIALNO = txtSerialnumber.getText().toString();
                                        // The first argument is true only when several devices are
                                        // listed and the current device's real name does not
                                        // contain the serial shown on screen.
                                        if ((mListDcName.size() == 1) || (mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO))) {
                                            arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                        } else {
                                            arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                        }

                                        // Writing begins at pageWriteData. That is 5 on a new
                                        // instance and is reset to 0 after each completed pass.
                                        PDCWriteEEROMFromPage(pageWriteData);
                                    }
                                }
                            }
                        } else {
                            // This start is guarded so the header timer is started once, not again
                            // for every partial chunk. isRuning is static and so is shared by all
                            // instances.
                            if (!isRuning) {
                                isRuning = true;
                                checkReadHeaderOK = false;
                                tryReconnect = 0;
                                mReadHeaderTimer.start();
                            }

                        }
                    }

                    break;


                case 3:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        // A reply starting "90" is followed by the date and time data. Any other
                        // reply ends the session.
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            tryReconnect = 0;
                            ArrayList<String> datacClock = SerialParser.U_SetDateTime(SerialParser.dateClock, SerialParser.timeClock);
                            SendDataToSetClock(datacClock);

                        } else {
                            dialogLoading.cancel();
                            doDisconnect();
                        }
                    }
                    break;
                case 9:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        if (input.replaceFirst(",", "").startsWith("90")) {

                            Log.d("pdcwrite", "Finish writing");
                            dialogLoading.cancel();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // With one device, the session ends here. With several, every
                                    // device but the last goes through case 8, which sleeps it and
                                    // connects the next one.
                                    if (mListDc.size() == 1) {
                                        showAlerDialogOK(getResources().getString(R.string.title_write_ok),
                                                String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
                                        mListDc.clear();
                                        // dcCurrent is -1 after the list is cleared, so it no
                                        // longer indexes any device.
                                        dcCurrent = -1;
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();
                                    } else {
                                        isRuning = false;
                                        checkReadHeaderOK = false;
                                        tryReconnect = 0;
                                        if (dcCurrent < (mListDc.size() - 1)) {
                                            ACTION_DC = 8;
                                            PDCWriteSleepDevice();
                                        } else {
                                            showAlerDialogOK(getResources().getString(R.string.title_write_ok), String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
                                            mListDc.clear();
                                            dcCurrent = -1;
                                            ACTION_DC = 4;
                                            PDCWriteSleepDevice();
                                        }
                                    }
                                }
                            });
                        } else {
                            //loopback to send systemclock
                            try {
                                // tryReconnect is reset to 0 in case 3, so this allows four
                                // resends before the link is dropped.
                                if (tryReconnect <= 3) {
                                    tryReconnect++;
                                    ArrayList<String> datacClock = SerialParser.U_SetDateTime(SerialParser.dateClock, SerialParser.timeClock);
                                    SendDataToSetClock(datacClock);
                                } else {
                                    dialogLoading.cancel();
                                    doDisconnect();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;

                case 4:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            // sleep success so disconnect device
                            Log.d("pdcwrite", "Finish writing");
                            dialogLoading.cancel();
                            doDisconnect();
                            // Bluetooth is restarted after sleep, both on success and when retries
                            // run out.
                            restartBluetooth();
                        } else {
                            try {
                                // Up to four more sleep commands are sent. The counter is shared
                                // with the other retry paths, so earlier resends count against
                                // this limit.
                                if (tryReconnect <= 3) {
                                    tryReconnect++;
                                    PDCWriteSleepDevice();
                                } else {
                                    dialogLoading.cancel();
                                    doDisconnect();
                                    restartBluetooth();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                case 5:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        Log.d("pdcwrite", "SEND_CMD_WRITE_DATA_TO_PDC" + input);
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                            ArrayList<String> data = writeDataArray.get(pageWriteData);
                            Log.d("pdcwrite", data.toString());
                            PDCWriteEEROMWithData(data);
                        } else {
                            dialogLoading.cancel();
                            doDisconnect();
                        }
                    }
                    break;
                case 6:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        Log.d("pdcwrite", "SEND_DATA_TO_PDC" + input);
                        // Either a "90" or a "165" reply moves on to reading the page back for
                        // verification.
                        if (input.replaceFirst(",", "").startsWith("90") || input.replaceFirst(",", "").startsWith("165")) {
                            PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
                        } else {
                            countWritePDCSetting = countWritePDCSetting + 1;
                            // Five rewrites are allowed before giving up. The counter is reset
                            // only when it gives up, not on success, so failures add up over all
                            // pages of a pass.
                            if (countWritePDCSetting < 6) {
                                PDCWriteEEROMFromPage(pageWriteData);
                            } else {
                                countWritePDCSetting = 0;
                                Log.d("pdcwrite", "Try to write 5 time and no more");
                                dialogLoading.cancel();
                                doDisconnect();
                            }
                        }
                    }
                    break;
                case 7:
                    if (bytes != null) {
                        ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
                        ArrayList<String> data = writeDataArray.get(pageWriteData);
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        Log.d("pdcwrite", "GET_DATA_PDC_WHEN_WRITE_DONE::" + pageWriteData);
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            // The first four characters are dropped before splitting, so the
                            // compared list starts after them.
                            input = input.substring(4, input.length());

                            if (compareDataWritePDCSetting(data, new ArrayList<String>(Arrays.asList(input.split(","))))) {
                                // Page indexes advance up to writeDataArray.size() - 1.
                                // pageWriteData is then set back to 0 for the next pass.
                                if (pageWriteData < (writeDataArray.size() - 1)) {
                                    pageWriteData = pageWriteData + 1;
                                    PDCWriteEEROMFromPage(pageWriteData);
                                } else {
                                    pageWriteData = 0;
                                    if (isSetSystemClock) {
                                        SendCMDSetClock();
                                    } else {
                                        Log.d("pdcwrite", "Finish writing");
                                        dialogLoading.cancel();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (mListDc.size() == 1) {
                                                    showAlerDialogOK(getResources().getString(R.string.title_write_ok),
                                                            String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
                                                    mListDc.clear();
                                                    dcCurrent = -1;
                                                    ACTION_DC = 4;
                                                    PDCWriteSleepDevice();
                                                } else {
                                                    isRuning = false;
                                                    checkReadHeaderOK = false;
                                                    tryReconnect = 0;
                                                    if (dcCurrent < (mListDc.size() - 1)) {
                                                        ACTION_DC = 8;
                                                        PDCWriteSleepDevice();
                                                    } else {
                                                        showAlerDialogOK(getResources().getString(R.string.title_write_ok), String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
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
                            } else {
                                Log.d("case 7:", "Previous-page not write to device ");
                                countWritePDCSetting2 = countWritePDCSetting2 + 1;
                                // A read-back mismatch allows four rewrites of the same page. The
                                // fifth mismatch disconnects.
                                if (countWritePDCSetting2 < 5) {
                                    PDCWriteEEROMFromPage(pageWriteData);
                                } else {
                                    countWritePDCSetting2 = 0;
                                    Log.d("pdcwrite", "Try to write 5 time and no more");
                                    dialogLoading.cancel();
                                    doDisconnect();
                                }
                            }
                        } else {
                            dialogLoading.cancel();
                            doDisconnect();
                        }
                    }
                    break;
                case 8:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        Log.d("pdcwrite", "Connect Next Device" + input);
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            // current device is asleep: disconnect it and connect the next one after a short delay
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        _brsp.disconnect();
                                        setBluetooth(true);
                                        // Only onFinish is used, as a 3 s delay between dropping
                                        // this link and connecting the next device.
                                        new CountDownTimer(3000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // dcCurrent advances only here. The reset flags make
                                                // the next device go through the handshake and
                                                // header timers again.
                                                dcCurrent = dcCurrent + 1;
                                                tryReconnect = 0;
                                                checkConnect = false;
                                                isRuning = false;
                                                checkHandleShakeOK = false;
                                                connectPerDc(mListDc.get(dcCurrent));
                                            }
                                        }.start();
                                    } catch (Exception e1) {
                                        showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out));
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }


            // The superclass is called after the state machine, whichever case ran.
            super.onDataReceived(obj);
        }

        ;

        @Override
        public void onError(Brsp obj, Exception e) {
            Log.e(TAG, "onError:" + e.getMessage() + " thread id:" + android.os.Process.myTid());
            super.onError(obj, e);
            // Only a toast is shown here. Anything else done for this error is up to
            // super.onError.
            if (e instanceof UnstableException) {
                Log.d(TAG, "Unstable Caught");
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FrgMainDiveDC.this, "Bluetooth has become unstable!  Restarting Adapter...", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }

        ;

        @Override
        public void onBrspModeChanged(Brsp obj) {
            super.onBrspModeChanged(obj);
        }

        ;

        @Override
        public void onRssiUpdate(Brsp obj) {
            Log.d(TAG, "onRssiUpdate thread id:" + android.os.Process.myTid());
            super.onRssiUpdate(obj);
            Log.d(TAG, "Remote device RSSI:" + obj.getLastRssi());
        }

        ;

        @Override
        public void onBrspStateChanged(Brsp obj) {
            super.onBrspStateChanged(obj);

            int currentState = obj.getBrspState();
            Log.d(TAG, "onBrspStateChanged thread id:" + android.os.Process.myTid() + " State:" + currentState);
            obj.readRssi();
            // State 1 is treated as ready. ACTION_DC is set to 1 before the handshake task runs,
            // so its reply goes to case 1.
            if (obj.getBrspState() == 1) {
                System.out
                        .println("onBrspStateChanged.STATE_CONNECTED");
                Log.d(TAG, "BRSP READY");
                if (_brsp != null) {
                    ACTION_DC = 1;
                    new handShake().execute();

                    // isRuning keeps the handshake timer from being started twice when the state
                    // is reported more than once.
                    if (!isRuning) {
                        isRuning = true;
                        mTimer.start();
                    }
                    // Once the link is ready, the connect timer is no longer needed. The handshake
                    // timer takes over.
                    mConnectTimer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialogLoading.setTitle(String.format(getResources().getString(R.string.title_handshake), mListDcName.get(dcCurrent).getAliasName()));
                        }
                    });
                }
            } else {
                Log.d(TAG, "BRSP NOT READY");
            }
        }

        ;
    };

    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // The two branches send different page-read command formats, with a 250 ms or 100 ms
            // wait first. The waits run on the AsyncTask thread, not the UI thread.
            if (MODE_NEW_DC == false) {
                try {
                    Thread.sleep(250);
                    _brsp.writeBytes(SerialProcess.PDCReadEEROMFromPage(params[0]));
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

    private class handShake extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 500 ms wait runs after ACTION_DC has already been set to 1, so the reply
                // cannot beat the state change.
                Thread.sleep(500);
                _brsp.writeBytes(new byte[]{(byte) 0x84});
            } catch (Exception e) {
                e.printStackTrace();
                // Write failures are reported on the UI thread. The inner catch keeps a failing
                // dialog from crashing the callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error));
                        } catch (Exception e2) {
                        }
                    }
                });
            }

            return null;
        }
    }

    private int countRetryExc = 0;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal is BluetoothAdapter.ACTION_STATE_CHANGED. Only STATE_OFF is acted on, by
            // turning the adapter back on. The other states are ignored.
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);
                Log.e(TAG, "STATE:" + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "Enabling Bluetooth.  Result:" + setBluetooth(true));
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    private ArrayList<String> mData = new ArrayList<>();
    private int typeSetting = 0;
    private boolean isSupportBle = true;
    private int countRetry = 0;
    private String deviceName = new String();
    private boolean checkMultipleConnect = false;
    private step stepWriteSettingPDC = step.NONE;

    private boolean isSetSystemClock = false;

    /**
     * This is the page index used by the write and verify cases. Its starting value sets the first
     * page written in a new instance.
     */
    private int pageWriteData = 5;
    private int countWritePDCSetting = 0;
    private int countWritePDCSetting2 = 0;

    private int LCDLastREV = 0;
    boolean isFirst = false;
    private int options = -1;
    private int stepMain = -1;
    private boolean IsSA = false;
    private boolean IsA43 = false;
    private boolean IsA43andSA = false;
    private boolean IsHex = false;
    private boolean IsA43andHex = false;
    private int sendEpsonPpxRetry = 0;
    private boolean isGetBackupProfile = false;
    private boolean isAwake = false;
    private boolean isSendXFERDone = false;
    private boolean verifyData = false;
    private int processWriteData = -1;
    private int tempCount = 0;
    private long CS = 0L;
    private long LCD_CS = 0L;
    private long CS16bits = 0L;
    private long LCD_CS16Bits = 0L;
    private int BLOCKS = 0;
    private int LCD_BLOCKS = 0;
    private int CodeMemorySize = 0;
    private int typeFirmwareUpdate = -1;
    private long EpsonStartAddress = 0L;
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<>();
    private ArrayList<String> arrayDict = new ArrayList<>();
    private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<>();
    private List<String> byteDataInfo = new ArrayList<>();

    private String pathFirmwareUpdate = new String();
    private String pathFirmwareUpdateST = new String();
    private String pathBkProfile = new String();

    public FrgMainDiveDC() {
    }
}
