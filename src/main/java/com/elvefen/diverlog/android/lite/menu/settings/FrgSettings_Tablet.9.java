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
import android.widget.AdapterView;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import java.util.ArrayList;
import java.util.List;

public class FrgSettings_Tablet extends BaseSliderActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        OnClickDcSettingsListener,
        DialogSettingLanguage.OnChangeLanguageListener {

    private final String TAG;

    /**
     * Static and public, so the value is shared across instances. It starts at 0 until a model is
     * set.
     */
    public static int mModelId = 0;
    private ArrayList<BluetoothDevice> mListDc;
    private ArrayList<DeviceName> mListDcName;
    private int dcCurrent;
    private byte FrameNumber;
    private String PPSbuffer;

    private boolean mSyncNotificationSetting;

    // Timeout handling when waiting data format device. Reconnect and retry to
    // get Data Format
    private static boolean checkHandleShakeOK = false;
    private static boolean checkReadHeaderOK = false;
    /**
     * One counter is shared by the connect, handshake and read-header timers. Each resets it to 0
     * on success, because a count left over from one phase would otherwise reduce the retries left
     * for the next.
     */
    private static int tryReconnect = 0;
    private static boolean isRuning = false;
    private static boolean checkConnect = false;
    /**
     * Dialog loading
     */
    private DialogLoading dialogLoading;
    private int typeSetting;

    private int pages;
    private boolean MODE_NEW_DC;
    private ArrayList<ArrayList<String>> dataDecoded, dataDecodedIsST;

    private MyReadHeaderTimer mReadHeaderTimer;

    private boolean IsA43, isDoneExcBackup, isDoneExcCmdRestore;

    private int countRetryExc;
    private reTryExcBackup mReTryExcBackup;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private boolean isResetRunning;

    private Brsp _brspTablet;
    private BluetoothDevice _device;

    public enum step {
        NONE,
        SEND_CMD_WRITE_DATA_TO_PDC,
        SEND_DATA_TO_PDC,
        GET_DATA_PDC_WHEN_WRITE_DONE
    }

    private String deviceName;
    private boolean lastPacketWasBinary;
    private GattUtils.RequestQueue mRequestQueue;
    private int count;

    private boolean isSleepOK;
    private List<String> peekBytes;
    private boolean isSendXFERDone;
    private int ACTION_DC;

    // Advances the gatt request queue after each descriptor or characteristic write
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            System.err.println("ON DESCRIPTOR WRITE");
            // Advances the queue whatever the status, so a failed descriptor write does not stall
            // the requests queued after it.
            mRequestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            try {
                // Only successful writes are handed on for processing; failed ones still advance
                // the queue below.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    processCharacteristicWrite(characteristic);
                }
            } catch (Throwable t) {
                Log.e(TAG, "error", t);
            }
            // Kept outside the try so the queue moves on even when processing the write throws.
            mRequestQueue.next();
        }

    }

    private class writePDCSetting_New extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... arr) {
            try {
                // Waits 250 ms before each write.
                Thread.sleep(250);
                writePPSdata(arr[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class writePDCSetting extends AsyncTask<Byte[], Void, Void> {

        @Override
        protected Void doInBackground(Byte[]... arr) {
            try {
                Thread.sleep(250);
                _brspTablet.writeBytesObj(arr[0]);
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
            // Sets the outer class's deviceName field, so creating a new timer also replaces the
            // stored name.
            deviceName = name;
        }

        @Override
        public void onFinish() {
            // checkConnect is set elsewhere once the link is up. Finishing with it set ends the
            // retry loop and clears the flag for the next connection.
            if (checkConnect) {
                checkConnect = false;
                tryReconnect = 0;
                mConnectTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try Reconnect...");
                // Up to 5 reconnects. After the last one the timer is not restarted, so the error
                // dialog ends the loop.
                if (tryReconnect < 5) {
                    tryReconnect += 1;
                    // Older computers are fully disconnected before reconnecting. Newer ones only
                    // call connect().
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

    private MyConnectTimer mConnectTimer;

    private MyHandshakeTimer mTimer;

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
                // Allows up to 10 handshake attempts. This timer shares tryReconnect with the
                // connect timer, which resets it to 0 on success.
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
                if (typeSetting == 3) {
                    writePPSdata("82");
                } else {
                    writePPSdata("84");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs on a worker thread, so the dialog has to be posted to the UI
                // thread.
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
                // Waits half a second, then sends the single handshake byte 0x84 over Brsp.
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
            // Both runnables go to the UI thread in this order. The title therefore reads
            // mListDcName at the current dcCurrent before the second runnable resets it to 0.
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
            // Clears the framing state (buffer, frame number, notification sync) so the
            // reconnected session does not carry partial data from before the reset.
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
                    // Reconnects to the same _device, not to an entry chosen from mListDc.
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

    private resetTimer mResetTimer;

    public class MyTimerWaitingPPX extends CountDownTimer {
        public MyTimerWaitingPPX(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // The transfer restarts from block 0 with an empty peekBytes before the first block is
            // sent. ACTION_DC is set only after the send.
            count = 0;
            peekBytes = new ArrayList<String>();
            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
            ACTION_DC = 31;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer PPX]"
                    + String.valueOf(millisUntilFinished / 1000));
        }
    }

    public class MyResetDeviceTimer extends CountDownTimer {
        public MyResetDeviceTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Acts only if the transfer has not completed. It clears the framing state,
            // disconnects, and leaves the reconnect to mResetTimer.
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
            // If sleep was not confirmed, this moves on to the next computer in the list. mListDc
            // must hold an entry at dcCurrent + 1, or get() throws.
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

    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: "
                    + FrgSettings_Tablet.tryReconnect);
        }

        @Override
        public void onFinish() {
            // isRuning is cleared on every finish, whether the read succeeded or is being retried.
            isRuning = false;
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                tryReconnect = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[Timer] Try Reconnect...");
                // Up to 3 retries. Each one starts with an empty peekBytes so bytes from the
                // failed attempt are not mixed into the new response.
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

    private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... pages) {
            // Older computers receive raw bytes after 250 ms. Newer ones receive a PPS command
            // string after 100 ms.
            if (!MODE_NEW_DC) {
                try {
                    Thread.sleep(250);
                    _brspTablet.writeBytes(SerialProcess.PDCReadEEROMFromPage(pages[0]));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(100);
                    String cmd = SerialProcess.PDCReadEEROMFromPage_New(pages[0]);
                    writePPSdata(cmd);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

    private class pdcReadDiveDetailFromPages extends
            AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... pages) {
            try {
                Thread.sleep(250);
                // Requests a 130-byte block starting at the given page.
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
                // countRetryExc is shared with reTryExcUpdateRestore, and each timer resets it to
                // 0 only on its own success. A value of 1 to 3 retries; the fourth failure aborts.
                countRetryExc = countRetryExc + 1;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC --");
                    // cancel() before start() restarts the countdown from its full length.
                    mReTryExcBackup.cancel();
                    mReTryExcBackup.start();
                    peekBytes.clear();
                    // Requests the same block index count again, after clearing any partial
                    // response.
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
                    // A43 units with model 7072 use 128-byte blocks, and other A43 units use 256.
                    // All others resend from dataDecodedIsST through the PPX path, always at the
                    // current index count.
                    if (IsA43) {
                        if (mModelId == 7072) {
                            sendWriteBlock128Bytes(dataDecoded.get(count));
                        } else {
                            sendWriteBlock256Bytes(dataDecoded.get(count));
                        }
                    } else {
                        sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
                    }
                } else {
                    // After 3 failed retries the update is abandoned. The loading dialog is closed
                    // and a failure dialog is shown instead.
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
