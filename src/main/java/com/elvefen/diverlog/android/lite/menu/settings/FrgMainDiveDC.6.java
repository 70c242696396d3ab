package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
    private byte FrameNumber;

    private String PPSbuffer;
    private boolean MODE_NEW_DC = false;
    private ArrayList<BluetoothDevice> mListDc;
    private ArrayList<DeviceName> mListDcName;
    private int ACTION_DC;
    private List<String> peekBytes;


    private int dcCurrent;


    private boolean lastPacketWasBinary;
    private BluetoothDevice mPickedDevice;
    private BluetoothGatt mPickedDeviceGatt;
    private long connectDebounceStartMillis;
    private int connectRetries;
    private boolean mSyncNotificationSetting;
    private BluetoothAdapter mBtAdapter;

    private Brsp _brsp;


    private final GattUtils.RequestQueue mRequestQueue;

    /**
     * These fields are static, so their values are shared by every instance and outlive the
     * activity.
     */
    private static int tryReconnect = 0;
    private static boolean checkHandleShakeOK = false;
    public static int mModelId = 0;

    private MyConnectTimer mConnectTimer;
    private MyHandshakeNewDC mHandshake;
    private MyHandshakeTimer mTimer;

    private DialogLoading dialogLoading;
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();
    private final GattCallback mGattCallback;


    private class writePDCSetting extends AsyncTask<Byte[], Void, Void> {
        @Override
        protected Void doInBackground(Byte[]... params) {
            try {
                // If the sleep is interrupted, the write is skipped.
                Thread.sleep(200);
                _brsp.writeBytesObj(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            writePPSdata(params[0]);
            return null;
        }
    }


    public void showAlerDialogOK(String title, String msg) {
        Utilities.extractLogToFile();
        try {
            DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
            customBuilder.setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // OK resets the connection state: retry count, handshake flag,
                                    // device list and current index.
                                    checkHandleShakeOK = false;
                                    tryReconnect = 0;
                                    dialogLoading.cancel();
                                    mListDc = new ArrayList<>();
                                    dcCurrent = -1;
                                    // Any exception from cancelling the timers is ignored, and the
                                    // reset above has already run by then.
                                    try {
                                        mConnectTimer.cancel();
                                        mTimer.cancel();
                                    } catch (Exception err) {
                                    }

                                }
                            });


            Dialog dialog = customBuilder.create();
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception err) {
        }
    }


    protected Boolean compareDataWritePDCSetting(List<String> arrSource, List<String> arrDevice) {
        Boolean b = true;
        // Only arrSource's length is walked, so arrDevice must be at least as long. An empty
        // source returns true. Values are compared as numbers, so "07" matches "7".
        for (int i = 0; i < arrSource.size(); i++) {
            String source = arrSource.get(i);
            String device = arrDevice.get(i);
            if (intValue(source) != intValue(device)) {
                b = false;
                break;
            } else {
                b = true;
            }
        }
        return b;
    }


    protected void PDCWriteSleepDevice() {
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xA8, (byte) 0x99};
            _brsp.writeBytesObj(buff);
        } else {
            // This produces "A899", which writePPSdata sends unchanged as 2 bytes.
            String cmdSleep = new String(SerialProcess.byteToHex((byte) 0xA8)).concat(SerialProcess.byteToHex((byte) 0x99));
            writePPSdata(cmdSleep);
        }

    }

    protected void SendDataToSetClock(ArrayList<String> arr) {
        ACTION_DC = 9;
        if (mModelId != 6987) {
            Byte[] buff = new Byte[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                // Values are cut down to their low 8 bits, for example 300 becomes 44.
                buff[i] = (byte) intValue(arr.get(i));
            }
            _brsp.writeBytesObj(buff);
        } else {
            Byte[] buff = new Byte[arr.size() + 1];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            // Model 6987 expects one extra byte, 100, after the clock values.
            buff[arr.size()] = (byte) 100;  // trailing command byte for this model
            _brsp.writeBytesObj(buff);
        }
    }

    protected void PDCWriteEEROMFromPage(int _page) {
        ACTION_DC = 5;
        if (!MODE_NEW_DC) {
            // The page is split into a high byte and a low byte, for example page 300 gives 0x01
            // then 0x2C. Pages above 65535 lose their upper bits.
            final Byte buff[] = new Byte[]{(byte) 0xB2, (byte) (_page / 256), (byte) (_page % 256)};
            _brsp.writeBytesObj(buff);
        } else {
            String cmd = new String("B2")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            writePPSdata(cmd);
        }
    }


    protected void PDCWriteEEROMWithData(ArrayList<String> arr) {
        ACTION_DC = 6;
        if (mModelId != 6987) {
            int arraySize = arr.size();
            Byte[] buff = new Byte[arraySize];
            for (int i = 0; i < arraySize; i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            _brsp.writeBytesObj(buff);
        } else {
            // Model 6987 always gets an 18-slot frame with 100 in the last slot, so arr may hold
            // at most 17 values.
            Byte[] buff = new Byte[18];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            buff[17] = (byte) 100;  // trailing command byte for this model
            _brsp.writeBytesObj(buff);
        }
    }

    protected String PDCWriteEEROMWithDataNewsDC(ArrayList<String> arr) {
        ACTION_DC = 6;
        int ModelID = mModelId;
        String strDataForLDCNew = "";
        StringBuilder buff = new StringBuilder();
        if (ModelID != 6987) {
            int arraySize = arr.size();
            for (int i = 0; i < arraySize; i++) {
                buff.append(SerialProcess.byteToHex((byte) intValue(arr.get(i).trim())));
            }
        } else {
            for (int i = 0; i < arr.size(); i++) {
                buff.append(SerialProcess.byteToHex((byte) intValue(arr.get(i).trim())));
            }
            // This is the same trailing 100 byte used for model 6987 in the binary path, here as
            // two hex characters.
            buff.append(SerialProcess.byteToHex((byte) 100));
        }
        strDataForLDCNew = buff.toString();
        return strDataForLDCNew;
    }

    protected void PDCGetDataEEROMWhenWriteDoneFromPage(int _page) {
        ACTION_DC = 7;
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xB1, (byte) (_page / 256), (byte) (_page % 256)};
            // The old-mode path waits 200 ms on a background thread before writing. The new-mode
            // path writes without that delay.
            new writePDCSetting().execute(new Byte[][]{buff});
        } else {
            String cmd = new String("B1")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            new writePDCSetting_New().execute(cmd);

        }
    }

    protected void GetLCDRev() {
        ACTION_DC = 10;
        // peekBytes is reset before the command so it starts empty when collecting the reply.
        peekBytes = new ArrayList<String>();
        writePPSdata(SerialProcess.byteToHex((byte) 0xFF));
    }

    protected void PDCReadBlock130BytesEEROMFromPage(int _page) {
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xB4, (byte) (_page / 256), (byte) (_page % 256)};
            _brsp.writeBytesObj(buff);
        } else {
            String cmd = new String("B4")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            writePPSdata(cmd);
        }

    }


    protected int intValue(String string) {
        int i = 0;
        try {
            // Text that is not a number gives 0 and is only logged. A null string throws from trim
            // and is not caught.
            i = Integer.parseInt(string.trim());
        } catch (NumberFormatException nFE) {
            Log.d("huandt", "Exception intValue:" + string);
        }
        return i;
    }


    protected int intValue(Byte b) {
        int i = 0;
        try {
            i = b.intValue();
        } catch (NumberFormatException nFE) {
            Log.d("huandt", "intValue(Byte b):");
        }
        return i;
    }


    private boolean checkAndInitBluetooth() {
        boolean initSuccess = false;
        // Bluetooth must be available on the device and enabled.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            initSuccess = true;
        }

        return initSuccess;
    }

    private void restartBluetooth() {
        if (MODE_NEW_DC) {
            // New-mode devices are unpaired before the adapter is cycled off and on.
            Utilities.unPairDevice(mPickedDevice);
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
     * Opens a GATT connection to the picked device, retrying a few times
     * until a GATT object is obtained.
     */
    private void connect() {
        // connect runs only while connectDebounceStartMillis is negative. The field starts at 0,
        // so it has to be set below zero before the first call. It is reset to -1 on exit.
        if (mPickedDevice == null || connectDebounceStartMillis >= 0)
            return;

        connectDebounceStartMillis = System.currentTimeMillis();
        connectRetries = 0;
        mPickedDeviceGatt = null;

        final int MAX_NUM_RETRIES = 5;
        // The loop retries only when connectGatt returns null, up to 5 times with no pause between
        // tries.
        while (connectRetries < MAX_NUM_RETRIES) {
            mPickedDeviceGatt = mPickedDevice.connectGatt(this, false, mGattCallback);
            Utilities.refreshDeviceCache(mPickedDeviceGatt);
            Log.d(TAG, "Trying to create a new connection.");

            if (mPickedDeviceGatt != null) {
                connectRetries = 0;
                break;
            } else {
                connectRetries++;
            }
        }

        connectDebounceStartMillis = -1;
    }

    private void disconnect() {
        if (mPickedDeviceGatt == null) {
            return;
        }
        long disconnectStartTimeMillis = System.currentTimeMillis();
        long disconnectCurrentTimeMillis = disconnectStartTimeMillis;
        long disconnectWaitTimeMillis = 3000;
        mPickedDeviceGatt.disconnect();
        // let's wait for the mPickedDeviceGatt object to be reset as a result of the disconnect
        while (disconnectCurrentTimeMillis - disconnectStartTimeMillis < disconnectWaitTimeMillis &&
                mPickedDeviceGatt != null) {
            disconnectCurrentTimeMillis = System.currentTimeMillis();
        }
    }

    /* BEGIN Asynchronous event handling */




    private void processConnectionStateChanged(final boolean isConnected, final boolean hasError) {
        // We want this method to return independently of any UI updates, so let's fire and forget.
        runOnUiThread(new Runnable() {
            public void run() {
                if (hasError) {

                }
                if (isConnected) {
                    readDeviceToHostResponseDescriptor();
                    // On connect, the connect timeout is stopped, the handshake starts in step 1,
                    // and the reconnect count is cleared.
                    mConnectTimer.cancel();
                    ACTION_DC = 1;
                    mHandshake.start();
                    tryReconnect = 0;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // dcCurrent must be a valid index into mListDcName here.
                            dialogLoading.setTitle(String.format(getResources().getString(R.string.title_handshake),
                                    mListDcName.get(dcCurrent).getAliasName()));
                        }
                    });
                }
            }
        });
    }


    /**
     * The result of this read comes back through processDescriptorRead, which enables
     * notifications when mSyncNotificationSetting is set.
     */
    private void readDeviceToHostResponseDescriptor() {
        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(
                mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_DEV_TO_HOST_UUID,
                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

        mRequestQueue.addReadDescriptor(mPickedDeviceGatt, descriptor);
        // Execute them synchronously, we will get the results of this request get back to us as
        // calls to processXXX() methods in the GattCallback class.
        mRequestQueue.execute();
    }

    private void processCharacteristicRead(final BluetoothGattCharacteristic characteristic) {
        // We want this method to return independently of any UI updates, so let's fire and forget.
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


    private void processDescriptorRead(final BluetoothGattDescriptor descriptor) {
        // We want this method to return independently of any UI updates, so let's fire and forget.
        runOnUiThread(new Runnable() {
            public void run() {
                UUID uuid = descriptor.getUuid();
                if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(uuid)) {
                    // The flag is cleared first so that later reads of this descriptor do not
                    // enable notifications again. Notifications need both the local
                    // setCharacteristicNotification call and the remote client-config write.
                    if (mSyncNotificationSetting) {
                        mSyncNotificationSetting = false;
                        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(
                                mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID,
                                Constants.PELAGIC_DEV_TO_HOST_UUID);
                        BluetoothGattDescriptor clientConfigDescriptor = GattUtils.getDescriptor(
                                mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID,
                                Constants.PELAGIC_DEV_TO_HOST_UUID,
                                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

                        // Register for notifications.
                        mPickedDeviceGatt.setCharacteristicNotification(characteristic, true /* Enable local notifications */);
                        clientConfigDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE); // Enable remote notifications
                        mRequestQueue.addWriteDescriptor(mPickedDeviceGatt, clientConfigDescriptor);
                        // Execute them synchronously, we will get the results of this request get back to us as calls to processXXX() methods on this class.
                        mRequestQueue.execute();
                    }
                }
            }
        });
    }


    private void processDescriptorWrite(final BluetoothGattDescriptor descriptor) {
        // We want this method to return independently of any UI updates, so let's fire and forget.
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


    private void processCharacteristicWrite(final BluetoothGattCharacteristic characteristic) {
        // We want this method to return independently of any UI updates, so let's fire and forget.
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }
    /* END Asynchronous event handling */

    private char charToHexDigit(char ch) {
        // Any character at or above 'a' is read as a lowercase hex digit and anything from 'A' up
        // as uppercase. Input is not checked, so non-hex characters produce arbitrary values.
        if (ch >= 'a')
            return (char) ((ch - 'a') + 10);
        else if (ch >= 'A')
            return (char) ((ch - 'A') + 10);
        else
            return (char) (ch - '0');
    }

    private void writePPSdata(String cmd) {
        PPSbuffer = cmd;
        boolean hexmode = true;
        lastPacketWasBinary = hexmode;
        int len_in = (byte) PPSbuffer.length();
        if (len_in == 0) return;
        int len_out = 0;
        byte[] bi = new byte[len_in];
        // An odd-length hex string is dropped with nothing sent. Each pair of characters becomes
        // one byte, for example "B2012C" becomes 0xB2 0x01 0x2C.
        if ((len_in / 2) * 2 == len_in) {
            char c1, c2, c3;
            int i = 0;
            int j = 0;
            while (i < len_in) {
                c1 = PPSbuffer.charAt(i++);
                c2 = PPSbuffer.charAt(i++);
                c3 = (char) (charToHexDigit(c1) * 16 + charToHexDigit(c2));
                bi[j++] = (byte) (c3);
                len_out++;
            }
            byte[] bo;
            // The opcodes 0x91, 0x5A and 0xA5 are sent only when they stand alone. The opcodes
            // 0xB4 and 0xB8 are sent only with exactly 3 bytes. Any other first byte is sent as
            // decoded.
            if (bi[0] == (byte) 0x91) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0x5a) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xa5) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb4) {
                if (len_out == 3) {
                    bo = new byte[3];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb5) {
                if (len_out == 3) {
                    // A 3-byte 0xB5 command grows to 133 bytes: the 3 header bytes, a fixed
                    // 128-byte pattern of byte values 128 through 255, and a 2-byte checksum. Any
                    // other length for this opcode sends nothing.
                    bo = new byte[3 + 128 + 2];
                    bo[0] = (byte) bi[0];
                    bo[1] = (byte) bi[1];
                    bo[2] = (byte) bi[2];
                    for (i = 0; i < 128; i++) {
                        bo[3 + i] = (byte) (128 + i);
                    }
                    long sum = 0;
                    // Bytes are added as signed Java values. Here they are -128 through -1,
                    // summing to -8256. Masked to 16 bits that is 0xDFC0, so the trailer is 0xC0
                    // followed by 0x5F, because the high byte is masked with 0x7F.
                    for (i = 0; i < 128; i++) {
                        sum += (long) bo[3 + i];
                    }
                    sum &= (long) 0xffff;
                    bo[3 + 128] = (byte) (sum & 0x00ff);
                    bo[3 + 128 + 1] = (byte) ((sum & 0x7F00) >> 8);
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb8) {
                if (len_out == 3) {
                    bo = new byte[3];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb9) {
                if (len_out == 3) {
                    // A 3-byte 0xB9 command grows to 261 bytes: the 3 header bytes, the byte
                    // values 0 through 255, and a 2-byte checksum.
                    bo = new byte[3 + 256 + 2];
                    bo[0] = (byte) bi[0];
                    bo[1] = (byte) bi[1];
                    bo[2] = (byte) bi[2];
                    for (i = 0; i < 256; i++) {
                        bo[3 + i] = (byte) i;
                    }
                    long sum = 0;
                    // Signed bytes 0 through 127 sum to 8128, and bytes 128 through 255 count as
                    // -128 through -1 and sum to -8256. The total of -128 masks to 0xFF80, so the
                    // trailer is 0x80 then 0x7F.
                    for (i = 0; i < 256; i++) {
                        sum += (long) bo[3 + i];
                    }
                    sum &= (long) 0xffff;
                    bo[3 + 256] = (byte) (sum & 0x00ff);
                    bo[3 + 256 + 1] = (byte) ((sum & 0x7F00) >> 8);
                    writeData(bo, true);
                }
            } else {
                if (len_out > 0) {
                    bo = new byte[len_out];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = (byte) bi[i];
                    }
                    writeData(bo, true);
                }
            }
        }
    }

    private void writeData(byte[] bd, boolean isVerbose) {
        int len_bd, index_bd;
        byte[] bx = null;
        byte bbx;


        byte pktnum = 0;
        len_bd = bd.length;
        // The buffer has 23 bytes, but each pass fills only indices 0 to 19, so the last three
        // bytes keep their zero value in every packet sent.
        byte[] b = new byte[23];
        byte t;
        index_bd = 0;
        BluetoothGattCharacteristic characteristic;

        characteristic = GattUtils.getCharacteristic(
                mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // Payloads longer than 16 bytes go out as 20-byte packets of 16 data bytes each. The bytes
        // left over go in one final packet. For example, a 133-byte 0xB5 frame makes 8 full
        // packets carrying 128 bytes, then a final packet with 5 bytes and packet number 8.
        while (len_bd > 16) {
            b[0] = (byte) 0xcd;
            if (lastPacketWasBinary) {
                // Byte 1 holds the packet number in its low 5 bits, so it wraps after 32 packets.
                // The upper bits mark the mode and whether more packets follow: 0x60 means binary
                // with more to come, 0x40 binary final, 0x20 text with more to come, 0x00 text
                // final.
                b[1] = (byte) (((pktnum & 0x1f) | 0x60));
                b[2] = FrameNumber;
                b[3] = 0x10;
                for (byte index20 = 4; index20 < 20; index20++) {
                    b[index20] = (byte) bd[index_bd++];
                    len_bd -= 1;
                }
            } else {
                b[1] = (byte) (((pktnum & 0x1f) | 0x20));
                b[2] = FrameNumber;
                b[3] = 0x10;
                byte index20 = 4;
                while (index20 < 20) {
                    t = (byte) bd[index_bd++];
                    if (t >= 'a' && t <= 'z') {
                        t += 'A' - 'a';
                    }
                    b[index20++] = t;
                    len_bd -= 1;
                }
            }
            try {
                characteristic.setValue(b);
                mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
                mRequestQueue.execute();
                pktnum++;
                Thread.sleep(20);
            } catch (Throwable err) {
                Log.w(TAG, "throw in writeData 883");
            }
        }

        // Binary mode needs 4 header bytes plus the remainder. Text mode also needs room for a
        // trailing 0x0D and 0. With at most 16 remaining bytes this stays at or below 22, so it
        // fits in a byte.
        if (lastPacketWasBinary) bbx = (byte) (len_bd + 4);
        else bbx = (byte) (len_bd + 4 + 2);
        bx = new byte[bbx];
        bx[0] = (byte) 0xcd;

        if (lastPacketWasBinary) {
            bx[1] = (byte) (((pktnum & 0x1f) | 0x40));
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;
            for (byte index = 0; index < len_bd; index++) {
                bx[4 + index] = (byte) bd[index_bd++];
            }
        } else {
            bx[1] = (byte) (((pktnum & 0x1f) | 0x00));
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;
            byte index = 4;
            while (index < (bbx - 2)) {
                t = (byte) bd[index_bd++];
                if (t >= 'a' && t <= 'z') {
                    t = (byte) (t + 'A' - 'a');
                }
                bx[index++] = t;
            }
            bx[index++] = (byte) 0x0d;
            bx[index] = (byte) 0;
            // In text mode the length field counts the two trailing bytes. For example, 5 data
            // bytes give 7.
            bx[3] = (byte) (len_bd + 2);
        }
        try {
            characteristic.setValue(bx);
            mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
            mRequestQueue.execute();
            Thread.sleep(20);
        } catch (Throwable err) {
            Log.w(TAG, "throw in writeData");
        }
        // FrameNumber goes up once per whole message, not per packet, so every packet of one
        // message carries the same frame byte. Being a byte, it wraps after 127 to -128.
        FrameNumber++;
    }
}
