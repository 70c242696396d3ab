package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import java.util.ArrayList;
import java.util.List;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
    /**
     * These static flags are set by whoever receives the expected reply. The matching timer reads
     * them only in onFinish, and clears them there when they are set.
     */
    static private boolean checkConnect = false;
    private static boolean isRuning = false;
    private static boolean checkHandleShakeOK = false;
    public static int mModelId = 0;
    private Brsp _brsp;
    private BluetoothDevice _device;
    private DialogLoading dialogLoading;
    private MyConnectTimer mConnectTimer;
    private MyConnectMultiple mConnectTimerMultiple;
    /**
     * This counter is shared by every watchdog timer in this class. MyHandshakeTimer's constructor
     * zeroes it, which resets the count for any other timer that is still retrying.
     */
    private static int tryReconnect = 0;
    private ArrayList<ArrayList<String>> dataDecoded;
    private ArrayList<ArrayList<String>> dataDecodedIsST;
    private int count;
    private String PPSbuffer;
    private byte FrameNumber;
    private String deviceName;
    private int dcCurrent;
    private ArrayList<DeviceName> mListDcName;
    private boolean mSyncNotificationSetting;
    private resetTimer mResetTimer;
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();
    private boolean isResetRunning;
    private boolean isDoneExcCmdRestore;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private int countRetryExc;
    private boolean lastPacketWasBinary;
    private boolean isDoneExcBackup;
    private reTryExcBackup mReTryExcBackup;
    private boolean isSendXFERDone;
    private boolean checkMultipleConnect;
    private MyReadHeaderTimer mReadHeaderTimer;
    private MyHandshakeTimer mTimer;
    private boolean MODE_NEW_DC = false;
    private int pages = 0;
    private int ACTION_DC;
    private boolean IsA43;
    private List<String> peekBytes;
    private static boolean checkReadHeaderOK = false;
    private final GattUtils.RequestQueue mRequestQueue;

    /**
     * This sends the new-protocol handshake as a hex string. typeSetting 3 sends "82", and every
     * other value sends "84".
     */
    private class handShakeNewDC extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (typeSetting == 3){
                    writePPSdata("82");
                }else {
                    writePPSdata("84");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, so the dialog is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }

            return null;
        }
    }

    /**
     * This is the legacy handshake. It waits 500 ms and then writes the single raw byte 0x84.
     */
    private class handShake extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
                _brsp.writeBytes(new byte[]{(byte) 0x84});
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error));
                        } catch (Exception e1) {
                        }
                    }
                });
            }

            return null;
        }
    }

    private class GattCallback extends BluetoothGattCallback {


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Errors are caught and logged so the call to mRequestQueue.next() below is always
                // reached.
                try {
                    processDescriptorWrite(descriptor);
                } catch (Throwable t) {
                    Log.e(TAG, "error", t);
                }
            }
            // The queue advances whatever the status, so a failed write or a throw in the handler
            // never stalls later queued GATT requests.
            mRequestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processCharacteristicWrite(characteristic);
                } catch (Throwable t) {
                    Log.e(TAG, "error", t);
                }
            }
            // The queue advances whatever the status, as in onDescriptorWrite.
            mRequestQueue.next();
        }

    }

    private class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            writePPSdata(params[0]);
            return null;
        }
    }

    /**
     * This waits 200 ms before writing. If the sleep is interrupted, the write is skipped.
     */
    private class writePDCSetting extends AsyncTask<Byte[], Void, Void> {
        @Override
        protected Void doInBackground(Byte[]... params) {
            try {
                Thread.sleep(200);
                _brsp.writeBytesObj(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * This works like MyConnectTimer but is driven by checkMultipleConnect and allows only 3
     * retries. On the last timeout it shows the error without restarting Bluetooth.
     */
    public class MyConnectMultiple extends CountDownTimer {
        public MyConnectMultiple(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (checkMultipleConnect) {
                checkMultipleConnect = false;
                tryReconnect = 0;
                mConnectTimerMultiple.cancel();
                System.out.println("[Timer] Multiple Connect Cancel...");
            } else {
                System.out.println("[Timer] Multiple Reconnect...");
                if (tryReconnect < 3) {
                    tryReconnect = tryReconnect + 1;
                    doDisconnect();
                    doConnect();
                    mConnectTimerMultiple.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * This is the connect watchdog. If checkConnect is still false when it finishes, it reconnects
     * and restarts, allowing 5 retries. On the sixth timeout it restarts Bluetooth and shows an
     * error.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long startTime, long interval, String name) {
            super(startTime, interval);
            System.out.println("[Timer] Try Connect: " + tryReconnect);
            // This writes the outer deviceName field as a side effect of construction.
            deviceName = name;
        }

        @Override
        public void onFinish() {
            try {
                if (checkConnect) {
                    checkConnect = false;
                    tryReconnect = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[Timer] Try Reconnect...");
                    if (tryReconnect < 5) {
                        tryReconnect = tryReconnect + 1;
                        if (!MODE_NEW_DC) {
                            doDisconnect();
                            doConnect();
                        } else {
                            connect();
                        }

                        mConnectTimer.start();
                    } else {
                        System.out.println("MyConnectTimer()Z");
                        restartBluetooth();
                        showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error));
                    }
                }
            } catch (Exception e) {
                System.out.println("MyConnectTimer()Z");
                showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * This waits 250 ms, then requests a 130-byte block starting at the given page.
     */
    private class pdcReadDiveDetailFromPages extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(250);
                _brsp.writeBytes(SerialProcess.PDCReadBlock130BytesEEROMFromPage(params[0]));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The legacy path waits 250 ms and writes raw bytes. MODE_NEW_DC waits 100 ms and sends a
     * string command. If either sleep is interrupted, nothing is sent and the read watchdog has to
     * retry.
     */
    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {

            if (!MODE_NEW_DC) {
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

    public enum step {
        NONE, SEND_CMD_WRITE_DATA_TO_PDC, SEND_DATA_TO_PDC, GET_DATA_PDC_WHEN_WRITE_DONE
    }

    /**
     * This runs after a device reset. It clears all framing and connection state, then reconnects
     * from scratch.
     */
    public class resetTimer extends CountDownTimer {

        public resetTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            mResetTimer.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This reads mListDcName at the current dcCurrent, before the second runnable
                    // sets dcCurrent to 0, so the list must hold an entry at that index.
                    dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth), mListDcName.get(dcCurrent).getAliasName()));
                }
            });
            isResetRunning = false;
            isRuning = false;
            checkReadHeaderOK = false;
            tryReconnect = 0;
            // The receive buffer, frame number and binary flag are cleared so the first frame
            // after reconnecting is not parsed against old state.
            PPSbuffer = "";
            FrameNumber = 0x00;
            mSyncNotificationSetting = true;
            lastPacketWasBinary = false;

            runOnUiThread(new Runnable() {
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
            System.out.println("[Timer] Waiting Reset " + String.valueOf(millisUntilFinished / 1000));

        }
    }

    /**
     * This watchdog covers one restore block write. countRetryExc goes 1, 2, 3 on resends, and
     * reaching 4 abandons the update.
     */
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
                    System.out.println("-- RETRY EXC UPDATE--");
                    // The timer is restarted before the resend so that the new write has its own
                    // full timeout window.
                    mReTryExUpdateRestore.cancel();
                    mReTryExUpdateRestore.start();
                    if (IsA43) {
                        // On the IsA43 path, model 7072 takes 128-byte blocks and other models
                        // take 256-byte blocks. Non-A43 devices use dataDecodedIsST. In every case
                        // the block resent is the one at index count.
                        if (mModelId == 7072) {
                            sendWriteBlock128Bytes(dataDecoded.get(count));
                        } else {
                            sendWriteBlock256Bytes(dataDecoded.get(count));
                        }
                    } else {
                        sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
                    }
                } else {
                    // Clearing collected bytes here keeps a later attempt from seeing stale reply
                    // data.
                    peekBytes.clear();
                    mReTryExUpdateRestore.cancel();
                    try {
                        dialogLoading.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showThrowWriteData(getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
                            }
                        });
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * This watchdog covers one backup page read. It allows 3 re-requests of page count and then
     * abandons the backup.
     */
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
                    System.out.println("-- RETRY EXC BACKUP --");
                    mReTryExcBackup.start();
                    // Partial bytes from the timed-out reply are dropped before the page is asked
                    // for again.
                    peekBytes.clear();

                    if (mModelId != 7072) {
                        writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
                    } else {
                        writePPSdata(SerialProcess.PDCReadEEROMFromPageB4(count));
                    }
                } else {
                    peekBytes.clear();
                    mReTryExcBackup.cancel();
                    // The counters are reset here so that a later backup starts with all its
                    // retries.
                    countRetryExc = 0;
                    isDoneExcBackup = false;
                    try {
                        dialogLoading.cancel();
                        mTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showThrowWriteData(getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
                            }
                        });
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * When this finishes, the PPX block upload restarts at block 0 with a fresh reply list.
     * dataDecodedIsST must not be empty.
     */
    public class MyTimerWaitingPPX extends CountDownTimer {

        public MyTimerWaitingPPX(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            count = 0;
            peekBytes = new ArrayList<>();
            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
            // ACTION_DC is set only after the first block has been sent.
            ACTION_DC = 31;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * The reset path only runs if the XFER send has not completed. It clears state, disconnects
     * and leaves reconnection to mResetTimer.
     */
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
                FrameNumber = 0x00;
                mSyncNotificationSetting = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.setTitle(getResources().getString(R.string.title_updating_waiting));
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

    /**
     * This is the header-read watchdog. It re-requests the same page up to 3 times and then
     * reports a timeout.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
        }

        @Override
        public void onFinish() {
            // isRuning is cleared on every finish, whether or not the header arrived.
            isRuning = false;
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                tryReconnect = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                if (tryReconnect < 3) {
                    tryReconnect++;
                    // A fresh list drops any partial reply bytes before the page is asked for
                    // again.
                    peekBytes = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    mReadHeaderTimer.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * This is the handshake watchdog. It resends the handshake up to 10 times, so there are 11
     * attempts in all. After that it disconnects, restarts Bluetooth and reports a timeout.
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
            // The counter and flag are cleared so each new handshake starts with a full retry
            // budget.
            tryReconnect = 0;
            checkHandleShakeOK = false;
        }

        @Override
        public void onFinish() {

            if (checkHandleShakeOK) {
                checkHandleShakeOK = false;
                tryReconnect = 0;
                mTimer.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + tryReconnect);
                if (tryReconnect < 10) {
                    tryReconnect++;
                    if (!MODE_NEW_DC) {
                        new handShake().execute();
                        mTimer.start();
                    } else {
                        new handShakeNewDC().execute();
                        mTimer.start();
                    }

                } else {
                    disconnect();
                    restartBluetooth();
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try HandleShake... " + String.valueOf(millisUntilFinished / 1000));
        }
    }

}
