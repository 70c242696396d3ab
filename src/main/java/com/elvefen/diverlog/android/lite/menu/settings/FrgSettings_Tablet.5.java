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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Settings screen for a dive computer. It uses Brsp raw bytes for older units and BLE GATT
 * hex-string commands when MODE_NEW_DC is set.
 */
public class FrgSettings_Tablet extends BaseSliderActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnClickDcSettingsListener,
        DialogSettingLanguage.OnChangeLanguageListener {

    private TextView txtTitle, txt_setting_dc, txt_setting_login, txt_setting_diverlog, txt_setting_about;
    private ListView mDrawerList;
    private static MenuLeftAdapter menuLeftAdapter;

    /**
     * Static, so the model id is shared by every instance.
     */
    public static int mModelId = 0;

    public static String DCSERIALNO = new String();
    private int SerialNo;
    private Brsp _brspTablet;

    private DialogLoading dialogLoading;
    private BluetoothAdapter mBtAdapter;
    private BluetoothDevice mPickedDevice;
    private BluetoothGatt mPickedDeviceGatt;
    private boolean mPickedDeviceIsConnected;
    private boolean mSyncNotificationSetting;
    private MyHandshakeTimer mTimer;
    private long connectDebounceStartMillis;
    private int connectRetries;
    private GattCallback mGattCallback;
    private GattUtils.RequestQueue mRequestQueue;
    private ArrayList<DeviceName> mListDcName;
    private MyConnectTimer mConnectTimer;
    private BluetoothDevice _selectedDevice;

    private boolean MODE_NEW_DC;

    private final String TAG;

    private int ACTION_DC, dcCurrent;
    /**
     * Sequence number stamped into every frame of one message.
     */
    private byte FrameNumber;

    private String PPSbuffer;
    private boolean lastPacketWasBinary;

    private List<String> peekBytes;


    @Override
    public void onGetDcSerialNo(String serialNo) {
        DCSERIALNO = new String();
        DCSERIALNO = serialNo;
        SerialNo = intValue(serialNo);
    }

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

    private class handShakeNewDC extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Handshake command is 0x82 when typeSetting is 3 and 0x84 otherwise. A failure
                // shows an error dialog on the UI thread.
                if (typeSetting == 3) {
                    writePPSdata("82");
                } else {
                    writePPSdata("84");
                }
            } catch (Exception e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                showAlerDialogOK(getResources().getString(R.string.txt_error),
                                        getResources().getString(R.string.connect_device_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
            }


            return null;
        }
    }

    /**
     * Old-protocol write, sent as raw bytes through Brsp. Entries are decimal strings cast to
     * byte, so "200" becomes 0xC8 and unparseable text becomes 0.
     */
    protected void PDCWriteEEROMWithData(ArrayList<String> arr) {

        ACTION_DC = 6;

        if (mModelId != 6987) {
            int size = arr.size();
            Byte[] buff = new Byte[size];
            for (int i = 0; i < size; i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }

            _brspTablet.writeBytesObj(buff);
        } else {
            // Model 6987 always sends exactly 18 bytes, and index 17 is forced to 0x64. More than
            // 18 entries throws.
            Byte[] buff = new Byte[18];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            buff[17] = (byte) 0x64;
            _brspTablet.writeBytesObj(buff);
        }

    }

    /**
     * Builds the same payload as a hex string for the BLE path without sending it. Model 6987 gets
     * byte 0x64 appended.
     */
    protected String PDCWriteEEROMWithDataNewsDC(ArrayList<String> arr) {
        String writeBytesObj;
        ACTION_DC = 6;
        int ModelID = mModelId;
        StringBuilder buff = new StringBuilder();
        if (ModelID != 6987) {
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
     * The page is split big-endian, so page 300 becomes 0x01 0x2C. Pages above 65535 lose their
     * upper bits.
     */
    protected void PDCGetDataEEROMWhenWriteDoneFromPage(int _page) {
        ACTION_DC = 7;
        if (!MODE_NEW_DC) {
            Byte[] buff = new Byte[]{(byte) 0xB1,
                    (byte) (_page / 256), (byte) (_page % 256)};
            // Both paths send from a background task after a 250 ms delay.
            new writePDCSetting().execute(buff);
        } else {
            String cmd = new String("B1")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            new writePDCSetting_New().execute(cmd);
        }
    }


    /**
     * peekBytes is reset before 0xFF is sent, so it collects only the reply to this request.
     */
    protected void GetLCDRev() {
        ACTION_DC = 10;
        peekBytes = new ArrayList<>();
        writePPSdata(SerialProcess.byteToHex((byte) 0xFF));
    }


    protected void PDCReadBlock130BytesEEROMFromPage(int _page) {
        Byte[] bytes = {(byte) 0xB4, (byte) (_page / 256),
                (byte) (_page % 256)};
        _brspTablet.writeBytesObj(bytes);

    }

    /**
     * Surrounding whitespace is ignored, and non-numeric text gives 0. A null string throws.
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
     * A null Byte throws.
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
        // Returns false when there is no adapter or it is off. enable() only starts switching it
        // on, so a false result still needs waiting for the adapter.
        boolean isEnable = true;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            isEnable = false;
            if (mBtAdapter != null) {
                mBtAdapter.enable();
            }
        }
        return isEnable;
    }

    private void closeDevice() {
        if (mPickedDeviceGatt != null) {
            mPickedDeviceGatt.close();
            mPickedDeviceGatt = null;
        }
    }

    private void restartBluetooth() {
        // For the new protocol, the GATT link is dropped and closed before unpairing. After that
        // the adapter is toggled off and on.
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

    private void connect() {
        if (mPickedDevice == null) {
            return;
        }

        // A negative value means no attempt is running. It holds the start time during the loop
        // and is reset to -1 afterwards, so a call made during an attempt does nothing.
        if (connectDebounceStartMillis < 0) {
            connectDebounceStartMillis = System.currentTimeMillis();
            connectRetries = 0;

            mPickedDeviceGatt = null;
            // Tries up to 10 times while connectGatt returns null.
            while (connectRetries < 10) {
                mPickedDeviceGatt = mPickedDevice.connectGatt(this, false, mGattCallback);
                Utilities.refreshDeviceCache(mPickedDeviceGatt);
                if (mPickedDeviceGatt != null) {
                    connectRetries = 0;
                    break;
                }

                connectRetries++;
            }

            connectDebounceStartMillis = -1;
        }
    }

    /**
     * Blocks the calling thread for up to 3 s, polling for mPickedDeviceGatt to be cleared
     * elsewhere. Otherwise it returns when the time runs out.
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

    private void processConnectionStateChanged(final boolean isConnected, final boolean hasError) {
        runOnUiThread(new Runnable() {

            public void run() {
                // Error callbacks change nothing. A connection first starts the notification setup
                // and stops the connect timer, then runs the handshake and starts the handshake
                // timer.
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
     * Reads the client configuration descriptor of the device-to-host characteristic. The result
     * is handled in processDescriptorRead.
     */
    private void readDeviceToHostResponseDescriptor() {
        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

        mRequestQueue.addReadDescriptor(mPickedDeviceGatt, descriptor);
        mRequestQueue.execute();
    }

    private void processDescriptorRead(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {

            public void run() {
                UUID uuid = descriptor.getUuid();
                System.err.println("UUID: " + uuid);
                if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(uuid)) {
                    // The flag is cleared first, so each request enables notifications only once.
                    // Both the local setCharacteristicNotification and the descriptor write are
                    // needed for notifications to arrive.
                    if (mSyncNotificationSetting) {
                        mSyncNotificationSetting = false;
                        //Now need to write the descriptor.
                        BluetoothGattCharacteristic notifyCharacteristic = GattUtils.getCharacteristic(
                                mPickedDeviceGatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID);
                        BluetoothGattDescriptor notifyDescriptor = GattUtils.getDescriptor(mPickedDeviceGatt,
                                Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID,
                                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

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
     * Accepts 0-9, A-F and a-f. Any other character yields a meaningless value, because nothing is
     * validated.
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
     * Converts a hex string into bytes and sends them with binary framing, blocking 20 ms per
     * frame. Example: "B10002" becomes B1 00 02. An empty or odd-length string sends nothing. The
     * length is cast to byte, so input must stay under 128 characters.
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
                bytes[j++] = (byte) (charToHexDigit(ch1) * 16 + charToHexDigit(ch2));
                len_out++;
            }

            // 0x91, 0x5A and 0xA5 are sent only as a single byte, and 0xB4 and 0xB8 only as
            // exactly 3 bytes. Any other length for these commands is dropped silently.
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
                // A 3-byte 0xB5 command grows to 133 bytes: the header, a fixed 128-byte pattern,
                // and a two-byte checksum. The checksum is the sum of the pattern as signed Java
                // bytes, low byte first, then bits 8..14.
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
                // A 3-byte 0xB9 command grows to 261 bytes: the header, bytes 0..255, and a
                // checksum. The checksum is summed like 0xB5's but masked to 16 bits first.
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
                // Any other first byte is sent unchanged, whatever its length.
                if (len_out > 0) {
                    byte[] out = new byte[(int) len_out];
                    for (i = 0; i < len_out; i++) out[i] = bytes[i];
                    writeData(out, true);
                }
            }
        }
    }

    private void writeData(byte[] data, boolean isVerbose) {
        int pos, index_bd = 0;
        int len_bd = data.length;     // Data length of the binary or ASCII message to send

        byte pktnum = 0;
        byte sync, addr, bx_len;    // Frame data
        byte[] bx, frame = new byte[23];
        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(
                mPickedDeviceGatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // Write any message frames containing 16 databytes
        while (len_bd > 16) {
            sync = (byte) 0xCD;
            frame[0] = sync;
            if (lastPacketWasBinary) {                                   // Binary packet
                // The low 5 bits carry the frame index within the message. 0x60 marks a binary
                // frame with more to follow, and 0x40 marks the last binary frame.
                addr = (byte) ((pktnum & 31) | 96 /* 0x60*/);                // Address field
                frame[1] = addr;
                frame[2] = FrameNumber;                                   // seqnum field
                frame[3] = 16;                                            // databytes field
                for (pos = 4; pos < 20; pos++) {                          // Generate binary data bytes for remaining sync frames
                    frame[pos] = data[index_bd++];                           // Get the data byte
                    len_bd--;
                }
            } else {                                                    // Hex ASCII packet
                // 0x20 marks an ASCII frame with more to follow, and 0x00 marks the last ASCII
                // frame.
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

            try {
                characteristic.setValue(frame);
                mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
                mRequestQueue.execute();
                pktnum++;
                // The 20 ms pause paces the queued GATT writes. A failed frame is only logged, and
                // the remaining frames are still sent.
                Thread.sleep(20);
            } catch (Throwable e) {
                Log.w(TAG, "throw in writeData");
            }
        }

        // Write the last frame containing the remaining databytes
        bx_len = (byte) (len_bd + 4);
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
            // In ASCII mode the count field includes the trailing CR and zero.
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


        // The sequence number advances once per message, not per frame, and wraps as a byte.
        FrameNumber++;
    }

    /**
     * Writes the log to a file first. The dialog cannot be cancelled, so only OK closes it, and
     * type 1 then leaves the screen.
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

    private boolean determinePDC(String message) {
        // Expects at least two characters and drops the first and last. The result is always true.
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

}
