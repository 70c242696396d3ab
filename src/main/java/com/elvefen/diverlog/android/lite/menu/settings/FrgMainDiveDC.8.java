package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.DialogSubmit;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {

    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);
            try {

                // This sleep runs on the Bluetooth callback thread, so every later GATT callback
                // waits the 1.2 s too.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean success = (status == BluetoothGatt.GATT_SUCCESS);
            if (success) {
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // 24 / 25: the device resets itself after these commands, unless XFER has been sent
                        if ((ACTION_DC != 24 && ACTION_DC != 25) || isSendXFERDone) {
                            System.out.println("STATE_DISCONNECTED");
                            closeDevice();
                        }
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        // There is no break in this case: if discoverServices() returns false,
                        // control falls into default and then reports an error.
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        success = gatt.discoverServices();
                        if (success) return; // report an error if service discovery could not be started
                    default:
                        break;
                }
                processConnectionStateChanged(false, !success);
            } else {
                closeDevice();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The gatt is closed before the failure is reported, so the handler must not use this
            // connection again.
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
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processCharacteristicRead(characteristic);
                } catch (Throwable t) {
                    Log.e(TAG, "error", t);
                }
            }
            // next() runs whatever the status and even if processing threw, so one failed read
            // never stalls the request queue.
            mRequestQueue.next();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processDescriptorRead(descriptor);
                } catch (Throwable t) {
                    Log.e(TAG, "error", t);
                }
            }
            mRequestQueue.next();
        }

    }

    private byte FrameNumber;
    private String PPSbuffer;
    private int countRetryExc;
    private int count;
    private int SerialNo;
    private String ProductRev;
    private String CodeRev;
    private int CodeOfProduct;
    private File folderUpdateFirmwate;
    private DialogLoading dialogLoading;
    private int ACTION_DC;

    private boolean isDoneExcCmdRestore;

    private int pageWriteData;
    private boolean isSendXFERDone;
    private int LCDLastREV;
    private MyHandshakeTimer mTimer;
    private static boolean checkHandleShakeOK = false;
    private static int tryReconnect = 0;
    private long CS;
    private List<String> peekBytes;
    private int LCD_BLOCKS;
    private ArrayList<ArrayList<String>> dataDecoded, dataDecodedIsST;
    private ArrayList<String> arrayDict;
    private ArrayList<ArrayList<String>> ProfileArr;
    private String pathBackupProfile;
    private String pathBkProfile;
    private int LCDCodeRev;
    private String pathFirmwareUpdate, pathFirmwareUpdateST;
    /**
     * Static fields are shared by every instance of this activity, so a reset in one instance is
     * seen by all.
     */
    private boolean ISUpdateFirmwareA43_ForST, ISUpdateFirmwareHex_ForST;
    public static int mModelId = 0;
    boolean isFirst;
    private boolean lastPacketWasBinary;
    private MyTimerWaitingPPX mTimerWaitingPPX;
    private resetTimer mResetTimer;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private MyConnectTimer mConnectTimer;
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();



    public class MyTimerWaitingPPX extends CountDownTimer {
        /**
         * millisInFuture is in milliseconds; when it comes from LCD_BLOCKS * 5 / 1000, 400 blocks
         * give only 2 ms.
         */
        public MyTimerWaitingPPX(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            count = 0;
            peekBytes = new ArrayList<String>();
            sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
            ACTION_DC = 31;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000));

        }
    }

    private boolean mSyncNotificationSetting;



    private Brsp _brsp;
    private BluetoothDevice _device;

    private final GattUtils.RequestQueue mRequestQueue;


    /**
     * Returns only the data bytes of blocks whose checksum matches, in order, with header and
     * checksum dropped. A block that fails its checksum is skipped without notice. Any exception
     * (list too short, non-numeric entry) empties the whole result.
     */
    private ArrayList<String> readBlock8Pages(List<String> arrayDict) {
        int element_ArrayDict = 0;

        int i = 0, checkSum = 0, page = 0;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            // each block: header, 128 data bytes, 1 checksum byte
            for (; element_ArrayDict < arrayDict.size(); element_ArrayDict = element_ArrayDict + 130) {
                checkSum = 0;
                // The checksum is the sum of the 128 data bytes mod 256. For example, a sum of
                // 33000 must match a checksum byte of 232.
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + 128; i++) {
                    checkSum = checkSum + Integer.parseInt(arrayDict.get(i));
                }

                if (checkSum % 256 == Integer.parseInt(arrayDict.get(element_ArrayDict + 129))) {
                    // These nested loops copy the 128 bytes in 16-byte steps, which gives the same
                    // order as one flat copy.
                    for (page = element_ArrayDict + 1; page <= element_ArrayDict + 128; page = page + 16) {
                        for (i = page; i < page + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            tempArr.clear();
            ex.printStackTrace();
        }


        return tempArr;
    }

    /**
     * Same rules as readBlock8Pages, but with 259-entry blocks and a 16-bit checksum.
     */
    private ArrayList<String> readBlock16Page(List<String> arrayDict) {
        int element_ArrayDict = 0;

        int i = 0, checkSum = 0, page = 0, tempCS = 0;

        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            // each block: header, 256 data bytes, 16-bit checksum (low byte, high byte)
            for (; element_ArrayDict < arrayDict.size(); element_ArrayDict = element_ArrayDict + 259) {
                checkSum = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + 256; i++) {
                    checkSum = checkSum + Integer.parseInt(arrayDict.get(i));
                }

                tempCS = Integer.parseInt(arrayDict.get(element_ArrayDict + 258));
                // High byte 18 and low byte 52 give 18 * 256 + 52 = 4660, which is compared with
                // the data sum masked to 16 bits.
                tempCS = tempCS * 256 + Integer.parseInt(arrayDict.get(element_ArrayDict + 257));
                if ((checkSum & 0xffff) == tempCS) {
                    for (page = element_ArrayDict + 1; page <= element_ArrayDict + 256; page = page + 16) {
                        for (i = page; i < page + 16; i++) {
                            tempArr.add(arrayDict.get(i));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            tempArr.clear();
        }

        return tempArr;
    }

    /**
     * Sums entries 1 .. size-3, so index 0 and the two trailing checksum bytes are left out. The
     * (char) cast keeps the low 16 bits. It returns that value (0..65535) on a match, and -1
     * otherwise.
     */
    public static int checkSumBlock16Page(List<String> myListDecimal) {
        int checksum = 0, CS = 0;
        for (int i = 1; i < myListDecimal.size() - 2; i++) {
            CS += Integer.parseInt(myListDecimal.get(i));
        }


        checksum = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
        checksum = checksum * 256 + Integer.parseInt(myListDecimal.get(myListDecimal.size() - 2));

        return ((char) CS) == checksum ? ((char) CS) : -1;
    }

    private boolean GetBackupProfileWithArr(ArrayList<String> RecvPackage) {


        // File.delete() removes a directory only when it is empty, so an existing folder that
        // still has files keeps them.
        folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
        if (!folderUpdateFirmwate.exists()) {
            folderUpdateFirmwate.mkdir();
        } else {
            folderUpdateFirmwate.delete();
            folderUpdateFirmwate.mkdir();
        }

        pathBackupProfile = folderUpdateFirmwate.getPath();


        // serial number is BCD-encoded in bytes 10..12
        int i = Integer.parseInt(RecvPackage.get(10)) / 16 * 10;
        SerialNo = i + Integer.parseInt(RecvPackage.get(10)) % 16;

        i = Integer.parseInt(RecvPackage.get(11)) / 16 * 10;
        SerialNo = SerialNo * 100 + i + Integer.parseInt(RecvPackage.get(11)) % 16;

        i = Integer.parseInt(RecvPackage.get(12)) / 16 * 10;
        SerialNo = SerialNo * 100 + i + Integer.parseInt(RecvPackage.get(12)) % 16;

        // The file name is the product code followed directly by the serial, for example
        // "<folder>/<code>123456.plist".
        pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);

        boolean returnStatus = false;
        if (new File(pathBkProfile).exists()) {
            returnStatus = true;
        } else {
            // When no backup file exists, any profile rows held in memory are discarded.
            if (ProfileArr.size() > 0) {
                ProfileArr = new ArrayList<ArrayList<String>>();
            }
            returnStatus = false;
        }

        return returnStatus;
    }

    private void startUpdateFirmware() {
        UploadCode();
    }

    /**
     * The file is read as "[n,b,b,...],[n,b,...]". Lines are joined with no separator, then split
     * on "],". Brackets are stripped and each row is split on commas; its first entry is the block
     * number. A read error is ignored and leaves the text empty. Rows are appended to dataDecoded,
     * so it must be empty or hold no earlier rows.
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
        } catch (IOException e) {
        }

        String[] temp = text.toString().split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String msTemp = temp[i].replace("[", "").replace("]", "");
            ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
            dataDecoded.add(arrTemp);
        }

        peekBytes = new ArrayList<String>();
        isFirst = true;
        count = 0;
        // The retry timer is created on the UI thread because CountDownTimer posts through a
        // Handler tied to the Looper of the thread that creates it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countRetryExc = 0;
                mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
                mReTryExUpdateRestore.start();
                isDoneExcCmdRestore = false;
            }
        });
        // Model 7072 takes 128-byte blocks; every other model takes 256-byte blocks with a
        // different opcode and state.
        if (mModelId == 7072) {
            sendWriteBlock128Bytes(dataDecoded.get(count));
            ACTION_DC = 32;
        } else {
            sendWriteBlock256Bytes(dataDecoded.get(count));
            ACTION_DC = 21;
        }

    }

    private void UploadCodeST_Hex() {
        dataDecodedIsST = new ArrayList<>();

        File file = new File(pathFirmwareUpdateST);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }

        String[] temp = text.toString().split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String msTemp = temp[i].replace("[", "").replace("]", "");
            ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
            dataDecodedIsST.add(arrTemp);
        }

        peekBytes = new ArrayList<String>();
        isFirst = true;
        count = 0;
        // Here the state is set before the start command is written, while the block uploads set
        // it after their write is queued.
        ACTION_DC = 30;
        peekBytes = new ArrayList<String>();

        writePPSdata(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));


    }

    /**
     * Layout is opcode, block high, block low, then entries 1.. of arr. arr may hold at most 130
     * entries; more overflows the 132-byte array, and fewer leave trailing zeros. Block 300 is
     * sent as high 1, low 44.
     */
    private void sendWriteBlock128Bytes(ArrayList<String> arr) {

        byte[] bo = new byte[132];
        bo[0] = (byte) 0xB5;
        bo[1] = (byte) (intValue(arr.get(0)) / 256); //Block Number High
        bo[2] = (byte) (intValue(arr.get(0)) % 256); //Block Number Low
        for (int i = 1; i < arr.size(); i++) {
            bo[i + 2] = (byte) intValue(arr.get(i).trim());
        }

        new writeDataTask().execute(bo);

    }

    /**
     * Same layout as the 128-byte form but 261 bytes, so arr may hold at most 259 entries.
     */
    private void sendWriteBlock256Bytes(ArrayList<String> arr) {

        byte[] bo = new byte[261];
        bo[0] = (byte) 0xB9;
        bo[1] = (byte) (intValue(arr.get(0)) / 256); //Block Number High
        bo[2] = (byte) (intValue(arr.get(0)) % 256); //Block Number Low
        for (int i = 0; i < arr.size() - 1; i++) {
            bo[i + 3] = (byte) intValue(arr.get(i + 1).trim());
        }
        new writeDataTask().execute(bo);

    }

    private void sendWriteBlock256Bytes_PPX(ArrayList<String> arr) {

        byte[] bo = new byte[261];
        bo[0] = (byte) 0xFD;
        bo[1] = (byte) (intValue(arr.get(0)) / 256); //Block Number High
        bo[2] = (byte) (intValue(arr.get(0)) % 256); //Block Number Low
        for (int i = 0; i < arr.size() - 1; i++) {
            bo[i + 3] = (byte) intValue(arr.get(i + 1).trim());
        }
        new writeDataTask().execute(bo);

    }

    private void reloadDataAfterCompleted() {
        count = 0;
        dataDecoded = new ArrayList<>();
        dataDecodedIsST = new ArrayList<>();
        lastPacketWasBinary = false;
        PPSbuffer = "";
        FrameNumber = 0;
        mSyncNotificationSetting = true;
        ISUpdateFirmwareA43_ForST = false;
        ISUpdateFirmwareHex_ForST = false;
    }

    private void onRestoreProfile() {
        System.out.println("START RESTORE DATA BACKUP");
        dataDecoded.clear();

        File file = new File(pathBkProfile);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }

        String[] temp = text.toString().split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String msTemp = temp[i].replace("[", "").replace("]", "");
            ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
            dataDecoded.add(arrTemp);
        }

        if (dataDecoded.size() > 0) {

            peekBytes = new ArrayList<String>();

            // A single row is sent as one hex text command: "B2", page 4 as "0004", then each data
            // byte as hex.
            if (dataDecoded.size() == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.setTitle(getResources().getString(R.string.title_restoring_data).concat("100%"));
                    }
                });

                try {
                    Thread.sleep(2000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                pageWriteData = 4;
                String cmd = new String("B2").concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                StringBuilder buff = new StringBuilder();
                for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                    buff.append(SerialProcess.byteToHex((byte) intValue(dataDecoded.get(0).get(j).trim())));
                }
                cmd = cmd.concat(buff.toString());

                writePPSdata(cmd);
                ACTION_DC = 26;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countRetryExc = 0;
                        mReTryExUpdateRestore = new reTryExcUpdateRestore(3000, 1000);
                        mReTryExUpdateRestore.start();
                        isDoneExcCmdRestore = false;
                    }
                });

                // Multi-row restore starts at row 1, so row 0 is not the first block sent here.
                count = 1;

                if (mModelId == 7072) {
                    sendWriteBlock128Bytes(dataDecoded.get(count));
                    ACTION_DC = 33;
                } else {
                    sendWriteBlock256Bytes(dataDecoded.get(count));
                    ACTION_DC = 27;
                }
            }
        }
    }

    private class getCodeTask extends AsyncTask<File, Void, Void> {

        boolean isCancel = false;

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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isCancel) {

                dialogLoading.cancel();

                connectPerDcNewDevice(_device);

                // The timers are only created here; nothing in this method starts them.
                if (LCD_BLOCKS > 0) {
                    mTimerWaitingPPX = new MyTimerWaitingPPX((LCD_BLOCKS * 5) / 1000, 1000);
                }

                if (mModelId == 6982) {
                    mResetTimer = new resetTimer(40000, 1000);
                }

            } else {

                showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.title_not_found_firware));

                // Any exception from GetCode removes the parent of the firmware folder along with
                // its contents.
                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
            }
        }
    }

    private class writeDataTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... params) {
            // This flag is set on the AsyncTask worker thread, not on the UI thread.
            lastPacketWasBinary = true;
            writeData(params[0], false);
            return null;
        }
    }

    private void showDialogSubmit() {
        checkHandleShakeOK = false;
        tryReconnect = 0;
        dialogLoading.cancel();
        _brsp.disconnect();
        doDisconnect();
        // One try covers both cancels, so if the first throws, the second is skipped; the dialog
        // is still shown.
        try {
            mConnectTimer.cancel();
            mTimer.cancel();
        } catch (Exception ex) {
        }
        final DialogSubmit dialog = new DialogSubmit(FrgMainDiveDC.this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setOnDialogSubmitListener(new DialogSubmit.DialogSubmitListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick(final String edt) {
                try {
                    String tempUpdateFW = Utilities.getCodeSubmit(ProductRev, CodeRev, LCDLastREV, LCDCodeRev, SerialNo, CodeOfProduct);
                    String urlFuUpdate = String.format(AppConstants.urlFuUpdate, tempUpdateFW, edt);
                    // The two requests run independently; their results are only logged and never
                    // change the UI.
                    Ion.with(getApplicationContext()).load(urlFuUpdate).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            Log.d("urlFuUpdate:", String.valueOf(result.getHeaders().code()));
                        }
                    });
                    String urlGetFuLog = String.format(AppConstants.urlGetFuLog, mModelId, SerialNo);
                    Ion.with(getApplicationContext()).load(urlGetFuLog).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            Log.d("urlGetFuLog:", String.valueOf(result.getHeaders().code()));
                        }
                    });

                } catch (Exception ex) {

                }
            }
        });
    }


}
