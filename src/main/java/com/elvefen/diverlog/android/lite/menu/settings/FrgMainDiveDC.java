/*
 * Shows the stored settings of the dive computer model chosen in a pager, and talks to devices
 * over one of two Bluetooth paths: a Brsp link for pager positions 0 and 1, and a raw GATT
 * connection (MODE_NEW_DC) for later positions. A connect activity returns the chosen devices. The
 * code then handshakes, reads setting pages and either stores them or writes edited pages back
 * with read-back checks, optionally sets the clock, and sends the sleep command. ACTION_DC holds
 * the current step: each send sets it, and both reply handlers switch on it. CountDownTimer
 * watchdogs resend or give up and share the static tryReconnect counter.
 */
package com.elvefen.diverlog.android.lite.menu.settings;
import android.app.Activity;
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
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.carousel.CarouselViewAdapter;
import com.elvefen.diverlog.android.lite.carousel.Singleton;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogInfoUpdateReleased;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.DialogSubmit;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.ByteUtils;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.UnstableException;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that runs the Brsp link to each device in mListDc: it sends a handshake, reads the
 * setting pages, then either shows them (typeSetting 1) or writes the edited settings back
 * (typeSetting 2). After that it can optionally set the clock, then puts the device to sleep and
 * moves on to the next device.
 *
 * Main dive computer settings screen. It reads and writes settings over Bluetooth, switches
 * between stored serial numbers, opens the settings pages and checks online for firmware updates.
 */
public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {

	/**
	 * getClass() runs when the instance is created, so a subclass logs under its own simple name.
	 * With the runtime class, this is "BRSPTERM.FrgMainDiveDC".
	 */
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();
	private ImageView imgMenuLeft,img_tooltip;
	private TextView txtTitle;

	// BLE
	private Brsp _brsp;
    /**
     * Brsp event callback for the legacy path. onDataReceived routes every reply by the value of
     * ACTION_DC, so each send must leave ACTION_DC on the step whose case should handle the
     * answer. Work that touches views is mostly posted with runOnUiThread.
     */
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
            // The check is posted to the UI thread; the RSSI it asks for comes back through
            // onRssiUpdate, which only logs it.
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
            // readBytes may return null. Every case except the handshake case checks bytes before
            // converting it.
            byte[] bytes = obj.readBytes();
            // Legacy steps: 1 handshake, 2 page reads, 3 clock command, 9 clock data, 4 sleep, 5
            // page-write command, 6 page data, 7 read-back of a written page, 8 sleep before
            // moving to the next device. Any other value ignores the reply.
            switch (ACTION_DC) {
                case 1:
                    // replaceFirst removes the first comma of the decimal text, so that the first
                    // token after splitting on commas is the first received value.
                    String input_ = SerialProcess.byteArrayToDecimalString(bytes);
                    input_ = input_.replaceFirst(",", "");

                    try {
                        // A packet starting with 90 opens a reply. Later packets are appended only
                        // while peekBytes already starts with "90". On an empty list get(0)
                        // throws, and the empty catch drops that stray packet.
                        if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
                            peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
                        }
                    } catch (Exception ex) {
                    }
                    // The handshake counts as complete only at exactly HANDSHAKE_DATA gathered
                    // values led by "90". Until then MyHandshakeTimer keeps resending the
                    // handshake every 2 s.
                    if (bytes != null && (peekBytes.size() == SerialProcess.HANDSHAKE_DATA) && peekBytes.get(0).equals("90")) {
                        System.out.println("HAND SHAKE : " + peekBytes.toString());
                        // Setting the flag and cancelling both timers keeps the handshake and
                        // connect watchdogs from resending or reconnecting after a good reply.
                        checkHandleShakeOK = true;
                        mTimer.cancel();
                        mConnectTimer.cancel();
                        // The revision is the second space-separated token of this last packet
                        // read as text, with single quotes removed. For text "X '1A' Y" the token
                        // "'1A'" becomes "1A".
                        firmWareRev = new String(bytes).split(" ")[1].replace("'", "");
                        // From here replies are page reads. byteDataHeader starts empty, reading
                        // starts at page 0, and peekBytes is cleared so the next reply is gathered
                        // from scratch.
                        ACTION_DC = 2;
                        byteDataHeader = new ArrayList<>();
                        pages = 0;
                        peekBytes = new ArrayList<String>();
                        // The read runs as an AsyncTask, so its 250 ms pause happens off this
                        // callback.
                        new pdcReadFromPages().execute(pages);
                    }

                    break;
                case 2:
                    if (bytes != null) {
                        String input_header = SerialProcess.byteArrayToDecimalString(bytes);
                        input_header = input_header.replaceFirst(",", "");


                        // Same gathering rule as the handshake, with an isEmpty guard instead of
                        // relying on the exception.
                        if (input_header.trim().startsWith("90") || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
                            peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
                        }

                        // A page reply is complete at exactly HEADER_DATA values led by "90".
                        if (bytes != null && (peekBytes.size() == SerialProcess.HEADER_DATA) && peekBytes.get(0).equals("90")) {
                            // check-sum ok
                            if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {

                                checkReadHeaderOK = true;
                                // peekBytes.toString() gives "[90, 12, 34]". Removing the brackets
                                // and the leading "90," and then trimming stores "12, 34", one
                                // string per page.
                                String input = peekBytes.toString().replace("[", "").replace("]", "");
                                byteDataHeader.add(input.replaceFirst("90,", "").trim());
                                // Only the title of the progress dialog changes, so it is posted
                                // to the UI thread.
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
                                    // All pages are in. A fresh SerialParser for the current model
                                    // parses byteDataHeader. This path passes 0 as the third
                                    // argument, where the GATT path passes LCDRev.
                                    readSetting = new SerialParser(FrgMainDiveDC.this,mModelId);
                                    readSetting.readSettingsFromModel(mModelId, firmWareRev, 0, byteDataHeader);

                                    if (typeSetting == 1) {

                                        dialogLoading.cancel();
                                        mTimer.cancel();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // The parsed map goes to createDataSetting. The
                                                // firmware and serial fields are refreshed from the
                                                // FIRMWAREREV and MODELSERNO keys.
                                                SerialParser.createDataSetting(readSetting.getDcSetting(), getApplicationContext());
                                                txtFirmware.setText(readSetting.getDcSetting().get("FIRMWAREREV").replace("'", ""));
                                                txtSerialnumber.setText(readSetting.getDcSetting().get("MODELSERNO"));

                                                ProductRev=readSetting.getDcSetting().get("FIRMWAREREV").replace("'", "");
                                                // A serial not yet in mlistSerialNum is added, so
                                                // the serial picker can offer it without a reload
                                                // from the database.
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
                                        // After a read the device gets the sleep command.
                                        // ACTION_DC 4 makes case 4 handle its reply and
                                        // disconnect.
                                        ACTION_DC = 4;
                                        PDCWriteSleepDevice();

                                    } else if (typeSetting == 2) {
                                        // The five preference groups edited on the settings
                                        // screens are merged into one map of setting keys for the
                                        // write builder.
                                        HashMap<String, String> DCSETTINGS_CLONE = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(getApplicationContext()), DataPreferences.getAlarmSetting(getApplicationContext()),
                                                DataPreferences.getUtilitiesSetting(getApplicationContext()), DataPreferences.getPreviewSetting(getApplicationContext())
                                                ,DataPreferences.getMyInfoSetting(getApplicationContext()));
                                        // SYSTEMCLOCK "1" makes case 7 send the clock command
                                        // after the last page checks out. Any other value ends the
                                        // write there.
                                        if (DCSETTINGS_CLONE.get("SYSTEMCLOCK").equals("1")) {
                                            isSetSystemClock = true;
                                        } else {
                                            isSetSystemClock = false;
                                        }

                                        // The serial on screen goes into the write data. The first
                                        // builder argument is false when only one device was
                                        // chosen or this device's real name contains that serial,
                                        // and true otherwise.
                                        String DCSERIALNO = txtSerialnumber.getText().toString();
                                        if ((mListDcName.size() == 1) || (mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO))) {
                                            arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                        } else {
                                            arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
                                        }

                                        // Writing starts at pageWriteData, which the write button
                                        // and connectPerDc set to 5. Case 5 answers the page
                                        // command by sending that page's data row.
                                        PDCWriteEEROMFromPage(pageWriteData);
                                    }
                                }
                            }
                        } else {
                            // The page is not complete yet. The read watchdog is started once,
                            // guarded by isRuning, and asks for the same page again if no full
                            // reply arrives within 5 s.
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
                        // Reply to the single byte from SendCMDSetClock. On success the date and
                        // time bytes built from SerialParser.dateClock and timeClock are sent, and
                        // SendDataToSetClock moves ACTION_DC to 9.
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            tryReconnect = 0;
                            ArrayList<String> datacClock = SerialParser.U_SetDateTime(SerialParser.dateClock, SerialParser.timeClock);
                            SendDataToSetClock(datacClock);

                        } else {
                            // Any other first value ends the session by dropping the link, with no
                            // message shown.
                            dialogLoading.cancel();
                            doDisconnect();
                        }
                    }
                    break;
                case 9:
                    if (bytes != null) {
                        String input = SerialProcess.byteArrayToDecimalString(bytes);
                        // The clock write was accepted, which ends the write for this device. The
                        // rest is posted because it shows dialogs.
                        if (input.replaceFirst(",", "").startsWith("90")) {

                            Log.d("pdcwrite", "Finish writing");
                            dialogLoading.cancel();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // With one device the message is built before dcCurrent is set
                                    // to -1, because the title reads mListDcName.get(dcCurrent).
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
                                        // Devices remain, so ACTION_DC becomes 8. The reply to the
                                        // sleep command then makes case 8 connect the next entry
                                        // of mListDc after a 3 s pause.
                                        if (dcCurrent < (mListDc.size() - 1)) {
                                            ACTION_DC = 8;
                                            PDCWriteSleepDevice();
                                        } else {
                                            // The last of several devices: same close-down as the
                                            // single-device case.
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
                                // A failed clock write is resent while tryReconnect is at most 3.
                                // Starting from 0 that gives four resends (at 0, 1, 2 and 3)
                                // before the link is dropped. tryReconnect is static and the
                                // watchdogs also reset it.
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
                        // The sleep reply succeeded. The link is closed and restartBluetooth turns
                        // the adapter off and on before the next session.
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            // sleep success so disconnect device
                            Log.d("pdcwrite", "Finish writing");
                            dialogLoading.cancel();
                            doDisconnect();
                            restartBluetooth();
                        } else {
                            try {
                                // A failed sleep reply resends the command up to four times
                                // (tryReconnect 0 to 3), then disconnects and restarts the adapter
                                // anyway.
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
                        // Reply to the page command from PDCWriteEEROMFromPage. On success the
                        // data row for pageWriteData is sent and ACTION_DC becomes 6; on failure
                        // the link is dropped.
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
                        // A first value of 90 or 165 counts as accepted. The written page is then
                        // read back so case 7 can compare it.
                        if (input.replaceFirst(",", "").startsWith("90") || input.replaceFirst(",", "").startsWith("165")) {
                            PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
                        } else {
                            // On failure the page command is sent again. The counter allows five
                            // resends (values 1 to 5), and the sixth failure disconnects.
                            countWritePDCSetting = countWritePDCSetting + 1;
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
                            // substring(4) drops the first four characters, which the startsWith
                            // test above requires to hold 90 and its commas. For the raw text
                            // ",90,12,7" the remainder is "12,7", which is then compared value by
                            // value.
                            input = input.substring(4, input.length());

                            // compareDataWritePDCSetting compares numerically over the length of
                            // the row that was sent, so the read-back must hold at least as many
                            // values.
                            if (compareDataWritePDCSetting(data, new ArrayList<String>(Arrays.asList(input.split(","))))) {
                                // Move on while rows remain. The last index is size() - 1. Rows
                                // below the starting pageWriteData of 5 are not written in this
                                // pass.
                                if (pageWriteData < (writeDataArray.size() - 1)) {
                                    pageWriteData = pageWriteData + 1;
                                    PDCWriteEEROMFromPage(pageWriteData);
                                } else {
                                    // Every row is written and verified. pageWriteData goes back
                                    // to 0, and the clock is set next only when SYSTEMCLOCK was
                                    // "1".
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
                                // The read-back did not match. The page is written again up to
                                // four more times (counter 1 to 4); the fifth mismatch drops the
                                // link.
                                countWritePDCSetting2 = countWritePDCSetting2 + 1;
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
                        // The current device answered the sleep command. Its link is dropped and
                        // the next device is connected on the UI thread.
                        if (input.replaceFirst(",", "").startsWith("90")) {
                            // current device is asleep: disconnect it and connect the next one after a short delay
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        _brsp.disconnect();
                                        setBluetooth(true);
                                        // The timer is created inside the UI runnable because
                                        // CountDownTimer needs a thread with a Looper. After 3 s
                                        // dcCurrent advances and the per-device flags are cleared,
                                        // then connectPerDc starts the next link.
                                        new CountDownTimer(3000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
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


            // The superclass handler still runs after the step handling.
            super.onDataReceived(obj);
        }

        ;

        @Override
        public void onError(Brsp obj, Exception e) {
            Log.e(TAG, "onError:" + e.getMessage() + " thread id:" + android.os.Process.myTid());
            super.onError(obj, e);
            // An UnstableException only produces a toast, posted because onError may not be on the
            // UI thread.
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
            // Brsp state 1 is treated as ready. ACTION_DC is set to 1 before the handshake task
            // starts, so its reply is routed to the handshake case.
            if (obj.getBrspState() == 1) {
                System.out
                        .println("onBrspStateChanged.STATE_CONNECTED");
                Log.d(TAG, "BRSP READY");
                if (_brsp != null) {
                    ACTION_DC = 1;
                    new handShake().execute();

                    // isRuning keeps the handshake watchdog from starting twice for one link.
                    // onActivityResult clears it before each new session.
                    if (!isRuning) {
                        isRuning = true;
                        mTimer.start();
                    }
                    // The link is up, so the connect watchdog must not reconnect.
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
	/**
	 * Default adapter. It is set by checkAndInitBluetooth and restartBluetooth, and
	 * connectPerDcNewDevice uses it to look up the device by address.
	 */
	private BluetoothAdapter mBtAdapter;
    /**
     * Devices returned by the connect activity for a write. dcCurrent indexes this list and
     * mListDcName in step, so both must be in the same order.
     */
    private ArrayList<BluetoothDevice> mListDc = null;
	/**
	 * Model descriptors parsed from assets/pdc.json, indexed by pager position.
	 */
	private ArrayList<PDCBean> mListPDC;
	/**
	 * Target of the Brsp connect in doConnect.
	 */
	private BluetoothDevice _selectedDevice;
	/**
	 * GATT handle for the MODE_NEW_DC path. closeDevice closes it and sets it to null, and the
	 * wait loop in disconnect watches for that null.
	 */
	private BluetoothGatt mPickedDeviceGatt;
	/**
	 * Device object that connect() opens GATT on. connectPerDcNewDevice rebuilds it from the
	 * device address before each connection.
	 */
	private BluetoothDevice mPickedDevice;

	private ShowDcDeviceAdaper dcAdapter;
	/**
	 * Model id used to build the firmware check, release note and download URLs.
	 */
	private String mDCRID;

	// read
	private SerialParser readSetting;
	/**
	 * Names of the chosen devices. getAliasName feeds dialog titles, and getRealName is matched
	 * against the serial number shown.
	 */
	private ArrayList<DeviceName> mListDcName;

	// action bar
	private ImageView imgWriteSetting,imgReadSetting;
	private LinearLayout layoutSetting;
	/**
	 * One-shot gate for enabling notifications in processDescriptorRead. It must be reset to true
	 * before each new GATT connection, or the new link never registers for replies.
	 */
	private boolean mSyncNotificationSetting;
	/**
	 * Handshake watchdog: 2 s, resending the handshake up to 10 times.
	 */
	private MyHandshakeTimer mTimer;
	/**
	 * These flags are static, so they are shared by every instance of this screen and keep their
	 * values when the activity is recreated. Reset them explicitly when starting a new session.
	 * These are static, so every instance of this activity shares them.
	 */
	private static boolean checkHandleShakeOK = false;
	/**
	 * These fields are static, so their values are shared by every instance and outlive the
	 * activity.
	 * This counter is shared by every watchdog timer in this class. MyHandshakeTimer's constructor
	 * zeroes it, which resets the count for any other timer that is still retrying.
	 * Static, so this count and the flag below are shared by every instance of this activity.
	 */
	private static int tryReconnect = 0;
	/**
	 * These static flags outlive an instance and are shared across recreations of this activity,
	 * so every new session must reset them.
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean isRuning = false;
	/**
	 * Read by MyConnectTimer and MyConnectMultiple. When true, the timer stops instead of
	 * reconnecting.
	 */
	private static boolean checkConnect = false;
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
	// header
	private LinearLayout layout_dive_dc_serialnumber;
	private LinearLayout layout_dive_dc_my_info;
	private LinearLayout layout_dive_dc_preview,layout_dive_dc_utilities;
	
	private ViewPager pagerDc;
	
	/**
	 * Shared progress dialog. It is replaced in several places, and the reply handlers cancel
	 * whichever instance is current.
	 */
	private DialogLoading dialogLoading;
	private HashMap<String, String> mHashValue;

	/**
	 * Work folder for downloaded and decoded firmware and the profile backup. It is recreated
	 * before each use, and its parent is deleted when an update ends.
	 */
	private File folderUpdateFirmwate;

	
	/**
	 * ACTION_DC values for the firmware update steps. The GATT reply switch has cases for
	 * SEND_EPSON_REV, SEND_EPSON_REV_PPX, WRITE_ST_FW_START_CMD and the block-write values.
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
	/**
	 * Static, so the value is shared across instances and outlives this activity.
	 * These static fields are shared by every instance and are set by determinePDC.
	 * Static fields are shared by every instance of this activity, so a reset in one instance is
	 * seen by all.
	 */
	public static int mModelId = 0;
	/**
	 * Values of stepUpdate during the profile backup. The backup switch also uses the literals 2,
	 * 3 and 4 for its block-read steps.
	 */
	private static final int READ_PAGE_0 = 0;
	private static final int READ_PAGE_4 = 1;
	private static final int READ_PAGE_14 = 1111;
	private static final int DONE = -1;
	/**
	 * Memory sizes compared with MAXEE_ and CodeMemorySize to choose the read command, the block
	 * length and the block checksum layout.
	 */
	private static final int C_512K = 512;
	private static final int C_1024K = 1024;
	private static final int C_2048K = 2048;
	/**
	 * Values of typeFirmwareUpdate chosen in GetCode from the file header.
	 */
	private static int A43_Algorithm = 24;
	private static int SA_Algorithm = 25;
	private static int IsA43andSA_Algorithm = 26;
	private static int READ_PROFILE_BLOCK = 2;
	private static int BACKUP_DIVE_COMPUTER_PROFILE = 3;
	public static int BeginIdx = 0;
	public static long EndIdx = 0l;
	/**
	 * Upper page bound the backup clamps EAProfile to; loaded from pdcBeanCurrent.LASTEEPAGE.
	 */
	public static int LastEEPage_ = 0;
	/**
	 * Compared with C_512K, C_1024K and C_2048K to choose the backup read command and the size of
	 * a complete reply.
	 */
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
	 * Final field, set once by its initializer below.
	 */
    private final int m_nFirstItem = 4;
	private TextView txtSet,txtCancel,txtTitlePicker;
    /**
     * Decimal strings of the reply being gathered. A first entry of "90" marks a started reply. It
     * is replaced or cleared before each command so that old values cannot complete a new reply.
     */
    private List<String> peekBytes = new ArrayList<String>();
	// picker
	private LinearLayout layout_picker;
	private Animation animationUp,animationDown;
	/**
	 * Cursor shared by the backup reads, the firmware block writes and the retry timers that
	 * resend the block at this index.
	 */
	private int count;
    /**
     * Pager position. Below 2 uses the Brsp path; 2 and above uses GATT, and loadDataFromDB sets
     * MODE_NEW_DC to match.
     */
    private int indexCurrent = 0;
	/**
	 * Page number of the settings read in progress; MyReadHeaderTimer resends a read for this
	 * page.
	 */
	private int pages = 0;
	/**
	 * Last settings page to read, inclusive.
	 */
	private int pagesEnd = 0;
	private int pagesStart = 0;
	/**
	 * First profile page; the backup clamps SAProfile to it.
	 */
	private int StartWritePage = 0;
	/**
	 * Together these name the backup file "<CodeOfProduct><SerialNo>.plist", and both go into the
	 * update report.
	 */
	private int CodeOfProduct,SerialNo;
	private MyConnectTimer mConnectTimer;
	private MyConnectMultiple mConnectTimerMultiple;
	private MyResetDeviceTimer mResetDeviceTimer;
	private resetTimer mResetTimer;
	private MyTimerWaitingPPX mTimerWaitingPPX;
	private String ProductName;
    private boolean isResetRunning = false;
	private boolean resetMode = false;
	private int StartIdx = 0;
	private boolean IsFail;
	/**
	 * Firmware revision compared with minRevInitFile by Utilities.allowUpdateFirmware when
	 * checking for updates.
	 */
	private String ProductRev;
	/**
	 * Last hex command text passed to writePPSdata.
	 */
	private String PPSbuffer;
	private String CodeRev;
	/**
	 * LCD revision from the handshake reply on the GATT path, compared with LCDCodeRev to decide
	 * whether the hex part needs updating.
	 */
	private int LCDRev;
	/**
	 * Backup page range. SAProfile and EAProfile are computed from page 4, clamped, then copied to
	 * SA and EA for the reads.
	 */
	private int EA;
	private int EAProfile,EAFreeProfile;
	private int SA,SAProfile,SAFreeProfile;
	private int Profile_BLOCKS;
    /**
     * Rows of [block number, data values, checksum values] for the main firmware upload, and later
     * the rows of the backup file during restore.
     */
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
    /**
     * Rows in the same layout for the LCD or hex firmware part.
     */
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<>();
	private int startDiveProfile = 0;
	private int EndProfile = 0;
	private int __startDiveProfile = 0;
    /**
     * Values that passed the per-block checksum in readBlock1Page, readBlock8Pages or
     * readBlock16Page.
     */
    private ArrayList<String> arrayDict = new ArrayList<>();
    /**
     * Backup rows built before they are written to the backup file.
     */
    private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<>();
    /**
     * Parts found in the firmware file by GetCode. They decide which files are written and which
     * upload runs after each handshake.
     */
    private boolean IsA43 = false;
    private boolean IsSA = false;
    private boolean IsA43andSA = false;
    private boolean IsHex = false;
    private boolean IsA43andHex = false;
    /**
     * Index into mListDc and mListDcName for the device in progress; -1 after a session is closed.
     */
    private int dcCurrent = 0;
    /**
     * Clock command kept so that case 9 can resend exactly the same text.
     */
    private String cmdWriteSysClock = new String();
	/**
	 * Settings page sent to FrgDiveDCSettings: 0 time, 1 alarm, 2 utilities, 3 preview, 4 my info.
	 */
	private int type = 0;
	/**
	 * Frame counter placed in the third byte of every GATT packet. It increases once per message
	 * and is reset to 0 before each new connection.
	 */
	private byte FrameNumber;
	private boolean IsBackup;
	/**
	 * True once the firmware blocks are written, so the next handshake in update mode restores the
	 * backup instead of backing up again.
	 */
	private boolean IsRestoreProfile,RestoreComplete;
    private boolean isSetSystemClock = false;
    /**
     * First "|" field of the update check response. It is compared with ProductRev and used in the
     * name of the firmware file.
     */
    private String minRevInitFile;
    /**
     * Mark which firmware part has been written. After the device resets and handshakes again,
     * they decide whether to send the hex part or finish.
     */
    private boolean ISUpdateFirmwareHex_ForST;
    private boolean ISUpdateFirmwareA43_ForST;
    /**
     * One comma-separated string per settings page, in page order, for readSettingsFromModel.
     */
    private ArrayList<String> byteDataHeader = new ArrayList<>();
	/**
	 * Set when the awaited reply arrived; the retry timers read them to choose between stopping
	 * and resending.
	 */
	private boolean isDoneExcBackup,isDoneExcCmdRestore;
	private reTryExcBackup mReTryExcBackup;
	private String MinRev;
	private int MinLCDRev;
	private String pathBackupProfile,ProductRevisionString;
    private String pathFirmwareUpdateST = new String();
    private String pathFirmwareUpdate = new String();
    private String pathBkProfile = new String();
	private ArrayList<DcDeviceItem> mListDcDevice;
    /**
     * Alias of the device being connected, set by MyConnectTimer.
     */
    private String deviceName = new String();
	/**
	 * LCD revision stored in the firmware file. If the device's LCDRev is lower, the hex part is
	 * uploaded.
	 */
	private int LCDCodeRev;
	private reTryExcUpdateRestore mReTryExUpdateRestore;
    /**
     * Caps transfer-command resends at 10 in the SEND_EPSON_REV and SEND_EPSON_REV_PPX cases.
     */
    private int sendEpsonPpxRetry = 0;
    /**
     * True when a backup file for this product and serial already exists, so the backup is
     * skipped.
     */
    private boolean isGetBackupProfile = false;
    public boolean hasOverWrapHeader = false;
    private long EpsonStartAddress = 0L;
    /**
     * False when the Brsp class cannot be loaded; the Brsp read and write buttons then only show a
     * not-supported message.
     */
    private boolean isSupportBle = true;
	private int balance;
    private int LCDLastREV = 0;
    /**
     * Current protocol step. Both reply handlers switch on it, so it has to hold the right step
     * before the device's answer can arrive.
     */
    private int ACTION_DC = 0;
	/**
	 * Device from the last connect result, reused for the reconnects during a firmware update.
	 */
	private BluetoothDevice _device;
    private boolean isAwake = false;
    /**
     * -1 when no GATT connect is in progress. connect() returns at once while it holds a start
     * time.
     */
    private long connectDebounceStartMillis = -1L;
	// For auto retry to connect to device
	private int connectRetries;
    private boolean checkMultipleConnect = false;
    private final int CONNECTRETRIES = 5;
	/**
	 * Serials stored for the current model; they fill the serial picker.
	 */
	private ArrayList<String> mlistSerialNum;
    /**
     * Turns Bluetooth back on whenever the adapter reports STATE_OFF, including after
     * restartBluetooth disables it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal strings are the values of BluetoothAdapter.ACTION_STATE_CHANGED and
            // EXTRA_STATE.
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
    /**
     * Consumed by the backup case: when set, the next reply restarts reading from page 0 instead
     * of being processed.
     */
    boolean isFirst = false;
    private int options = -1;

	// When the wait ends, starts writing the ST firmware blocks from the first one.
	public class MyTimerWaitingPPX extends CountDownTimer {

		/**
		 * startTime is the total wait and interval the tick period, both in milliseconds as
		 * CountDownTimer expects.
		 * millisInFuture is in milliseconds; LCD_BLOCKS * 5 gives 2000 ms for 400 blocks.
		 */
		public MyTimerWaitingPPX(long startTime, long interval) {
			super(startTime, interval);

		}
		@Override
		public void onFinish() {
			// The block index restarts at 0 so that the hex upload begins with the first row of
			// dataDecodedIsST.
			count = 0;
			peekBytes = new ArrayList<String>();
			sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
			// ACTION_DC is set only after the first block has been sent.
			// The command is sent first and ACTION_DC is switched afterwards. The next device
			// response is then handled as the ST hex-with-data step.
			ACTION_DC = WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Only logs the remaining whole seconds.
			System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000L));
		}

	}

	public static enum step{
		NONE,
		SEND_CMD_WRITE_DATA_TO_PDC,
		SEND_DATA_TO_PDC,
		GET_DATA_PDC_WHEN_WRITE_DONE,
	}

    private step stepWriteSettingPDC = step.NONE;
    /**
     * Resend counter for page data on both paths; it also counts clock-command resends on the GATT
     * path.
     */
    private int countWritePDCSetting = 0;
    /**
     * First settings row to write. Rows before index 5 of arrWritePDCSetting are not sent.
     */
    private int pageWriteData = 5;
    private int processWriteData = -1;
    private boolean verifyData = false;
    private int tempCount = 0;
	private ArrayList<ArrayList<String>> arrWritePDCSetting;
    /**
     * Counts read-back mismatches of the current page before giving up.
     */
    private int countWritePDCSetting2 = 0;

    /**
     * Download attempts of the firmware file; downloadFWRFile retries while it is at most 3.
     */
    private int countRetry = 0;
	private static boolean checkReadHeaderOK = false;
    /**
     * CS and LCD_CS are summed while decoding blocks. CS16bits and LCD_CS16Bits come from the file
     * header and are also sent with the transfer command.
     */
    private long CS = 0L;
    private long LCD_CS = 0L;
    private long CS16bits = 0L;
    private long LCD_CS16Bits = 0L;
    /**
     * Block counts read big-endian from header bytes 16–17 and 20–21.
     */
    private int BLOCKS = 0;
    private int LCD_BLOCKS = 0;
    /**
     * From header bytes 6–7. Below 2048 blocks are 128 data bytes in 131-byte rows; from 2048 up
     * they are 256 bytes in 260-byte rows.
     */
    private int CodeMemorySize = 0;
	private MyReadHeaderTimer mReadHeaderTimer;
    /**
     * 1 read, 2 write, 3 firmware update. It selects the branch after each handshake and page
     * read.
     */
    private int typeSetting = 0;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Set by any reply to the transfer command. MyResetDeviceTimer and the GATT disconnect
     * handling check it.
     */
    private boolean isSendXFERDone = false;
    private int typeFirmwareUpdate = -1;
	/**
	 * Step of the profile backup; see READ_PAGE_0, READ_PAGE_4 and DONE.
	 */
	private int stepUpdate;
	/**
	 * Delay of 5 s between GATT notifications being set up and the first handshake write.
	 */
	private MyHandshakeNewDC mHandshake;
	/**
	 * Raw values of the page 4 reply, including its leading 90. They are written first into the
	 * backup file and written back last on restore.
	 */
	private ArrayList<String> mDataPage4;
    /**
     * Profile values gathered across the backup block reads until the end page is reached.
     */
    private List<String> byteDataInfo = new ArrayList<>();
	private boolean flagHandShek = false;

	private String firmWareRev = new String();
    /**
     * Retry count shared by reTryExcUpdateRestore and reTryExcBackup; each start of either timer
     * resets it.
     */
    private int countRetryExc = 0;
    // Variables for identify Whether the last packet received was raw data or
    // GATT notifications
    private boolean lastPacketWasBinary = false;

	/**
	 * Final, so the callback and request queue stay the same objects for the life of this screen.
	 */
	// GATT call back
    private final GattCallback mGattCallback = new GattCallback();
    /**
     * Serialises GATT reads and writes. Every GattCallback completion calls next(), so one failed
     * request does not stall the queue.
     */
    private final GattUtils.RequestQueue mRequestQueue = GattUtils.createRequestQueue();

    private int stepMain = -1;
	/**
	 * Descriptor of the model on the current pager page. Its numeric fields are strings parsed
	 * with Integer.parseInt.
	 */
	private PDCBean pdcBeanCurrent;
	//serialnumber
	private TextView txtSerialnumber;
	/**
	 * Set by loadDataFromDB for pager positions 2 and up. The send methods check it to choose GATT
	 * hex strings or Brsp byte arrays.
	 */
	private boolean MODE_NEW_DC = false;
	

    public FrgMainDiveDC() {
    }

    /**
     * Runs off the UI thread, so the 250 ms pause before the page read does not block the screen.
     * The page number is the first execute argument.
     * This waits 250 ms, then requests a 130-byte block starting at the given page.
     */
    private class pdcReadDiveDetailFromPages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(250);
                // The task does not set ACTION_DC, so the reply goes to whatever case is current
                // when it arrives.
                _brsp.writeBytes(SerialProcess.PDCReadBlock130BytesEEROMFromPage(params[0]));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Blocks the calling thread for 250 ms. ACTION_DC is set to 3 before the write, so the reply
     * reaches the clock-command case.
     */
    private void SendCMDSetClock() {
        try {
            Thread.sleep(250);
            ACTION_DC = 3;
            // -105 is the signed form of 0x97, the same byte the GATT path sends as the "97"
            // prefix of its clock command.
            _brsp.writeBytes(new byte[]{-105});
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * No extra handling; the activity is locked to portrait in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Returns true when the adapter is already in the requested state; otherwise it returns the
     * result of the enable or disable request. The state changes later and is reported by
     * broadcast.
     */
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        } else if (!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }

    /**
     * Queues a 130-byte block read for the page on a background task.
     */
    public void convertDive(int page) {
        new pdcReadDiveDetailFromPages().execute(page);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered here and unregistered in onDestroy, so the adapter is kept on while this
        // screen exists.
        IntentFilter adapterStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, adapterStateFilter);

        setContentView(R.layout.layout_dive_dc_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // action bar
        layoutSetting = (LinearLayout) findViewById(R.id.layout_setting_id);

        layout_dive_dc_serialnumber = (LinearLayout) findViewById(R.id.layout_dive_dc_serialnumber_id);
        layout_dive_dc_time = (LinearLayout) findViewById(R.id.layout_dive_dc_time_id);
        layout_dive_dc_alarm = (LinearLayout) findViewById(R.id.layout_dive_dc_alarm_id);
        layout_dive_dc_utilities = (LinearLayout) findViewById(R.id.layout_dive_dc_utilities_id);
        layout_dive_dc_preview = (LinearLayout) findViewById(R.id.layout_dive_dc_preview_id);
        layout_dive_dc_my_info = (LinearLayout) findViewById(R.id.layout_dive_dc_my_info_id);
        layout_check_firmware = (LinearLayout) findViewById(R.id.layout_check_firmware_id);

        txt_check_firmware = (TextView) findViewById(R.id.txt_check_firmware_id);
        img_check_firmware = (ImageView) findViewById(R.id.img_check_firmware_id);

        layout_dive_dc_serialnumber.setOnClickListener(this);
        layout_dive_dc_time.setOnClickListener(this);
        layout_dive_dc_alarm.setOnClickListener(this);
        layout_dive_dc_utilities.setOnClickListener(this);
        layout_dive_dc_preview.setOnClickListener(this);
        layout_dive_dc_my_info.setOnClickListener(this);
        layout_check_firmware.setOnClickListener(this);

        // title
        txtTitle = (TextView) findViewById(R.id.txt_title_id);

        // option
        imgReadSetting = (ImageView) findViewById(R.id.img_read_setting_id);
        imgWriteSetting = (ImageView) findViewById(R.id.img_write_setting_id);
        imgReadSetting.setOnClickListener(this);
        imgWriteSetting.setOnClickListener(this);

        layoutSetting.setVisibility(View.GONE);
        // end option

        // picker

        layout_picker = (LinearLayout) findViewById(R.id.layout_picker_id);

        animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);

        animationDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);

        datePicker = (DatePicker) findViewById(R.id.picker_date_id);
        timePicker = (TimePicker) findViewById(R.id.picker_time_id);
        numberDataPicker = (NumberPicker) findViewById(R.id.picker_number_data_id);
        // Blocking descendant focus keeps the picker's text field from opening the keyboard.
        numberDataPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setVisibility(View.GONE);
        timePicker.setVisibility(View.GONE);
        numberDataPicker.setVisibility(View.VISIBLE);

        txtTitlePicker = (TextView) findViewById(R.id.txtTitle_id);
        txtCancel = (TextView) findViewById(R.id.txtCancel_id);
        txtSet = (TextView) findViewById(R.id.txtSet_id);
        txtSet.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        //end picker

        imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
        imgMenuLeft.setOnClickListener(this);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        img_tooltip.setVisibility(View.VISIBLE);
        img_tooltip.setOnClickListener(this);
        // Default JSON for the five setting groups is written first; loadDataFromDB overwrites it
        // when a stored serial is found.
        createDataJson();

        txtSerialnumber = (TextView) findViewById(R.id.txt_dive_dc_serialnumber_id);
        txtFirmware = (TextView) findViewById(R.id.txt_dive_dc_firmware_id);
        mListPDC = getDataPDC();

        pdcBeanCurrent = new PDCBean();
        // The first model descriptor matches the pager's first page. A fresh PDCBean is created
        // and replaced at once.
        pdcBeanCurrent = mListPDC.get(0);
        pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
        mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);

        StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
        LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
        MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);

        readSetting = new SerialParser(FrgMainDiveDC.this, mModelId);
        // The serial list depends on mModelId, so it is loaded only after the model id is set.
        mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);

        loadDataFromDB(0);

        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);


        // set up BLE
        checkAndInitBluetooth();
        // GATT framing starts clean: no pending command text, frame number 0, and notifications
        // not yet set up.
        PPSbuffer = "";
        FrameNumber = 0;
        mSyncNotificationSetting = true;
        // Asks to turn Bluetooth on. The result is ignored, and the receiver re-enables the
        // adapter whenever it goes off.
        setBluetooth(true);
        try {
            // When the Brsp class is missing, isSupportBle turns false and the Brsp read and write
            // actions show a message instead.
            _brsp = new Brsp(_brspCallback, 10000, 10000);
        } catch (NoClassDefFoundError ncdfe) {
            isSupportBle = false;
        } catch (Exception e) {
        }

        // Watchdog lengths: handshake 2 s, page read 5 s, post-reset wait 30 s, transfer wait 10
        // s, GATT handshake delay 5 s; each ticks once a second. Both handshake timer constructors
        // also reset tryReconnect and checkHandleShakeOK.
        mTimer = new MyHandshakeTimer(1000 * 2, 1000);
        mReadHeaderTimer = new MyReadHeaderTimer(1000 * 5, 1000);
        mResetTimer = new resetTimer(1000 * 30, 1000);
        mResetDeviceTimer = new MyResetDeviceTimer(1000 * 10, 1000);
        mHandshake = new MyHandshakeNewDC(5000, 1000);
        mListDcDevice = new ArrayList<DcDeviceItem>();
        // The pager position indexes both this list and mListPDC, so the five entries must stay in
        // the order of pdc.json.
        mListDcDevice.add(new DcDeviceItem("A300CS", "assets://devices/a300cs.png"));
        mListDcDevice.add(new DcDeviceItem("VTX", "assets://devices/vtx.png"));
        mListDcDevice.add(new DcDeviceItem("i750TC", "assets://devices/i750t.png"));
        mListDcDevice.add(new DcDeviceItem("PROPLUS X", "assets://devices/6982.png"));
        mListDcDevice.add(new DcDeviceItem("SAGE", "assets://devices/7071.png"));
        pagerDc = (ViewPager) findViewById(R.id.viewpager_dc_id);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator_id);
        dcAdapter = new ShowDcDeviceAdaper(this, getSupportFragmentManager(), mListDcDevice);
        pagerDc.setAdapter(dcAdapter);
        indicator.setViewPager(pagerDc);
        // Selecting a page reloads the model fields, the stored settings and, if the picker is
        // open, its serial values.
        pagerDc.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
                pdcBeanCurrent = new PDCBean();
                pdcBeanCurrent = mListPDC.get(position);
                pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
                mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);

                StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
                LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
                MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
                mDCRID = pdcBeanCurrent.DCRID;
                loadDataFromDB(position);

                // refresh the serial number picker for the newly selected device
                if (layout_picker.isShown()) {
                    // Displayed values are cleared before the range changes, because NumberPicker
                    // rejects a max value that the old displayed array cannot cover.
                    numberDataPicker.setDisplayedValues(null);
                    numberDataPicker.setMinValue(0);
                    if (mlistSerialNum.size() > 0) {
                        numberDataPicker.setMaxValue(mlistSerialNum.size() - 1);
                        numberDataPicker.setDisplayedValues(mlistSerialNum.toArray(new String[mlistSerialNum.size()]));
                        if (!TextUtils.isEmpty(txtSerialnumber.getText().toString())) {
                            numberDataPicker.setValue(mlistSerialNum.indexOf(txtSerialnumber.getText().toString()));
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_menu_left_id:{
				onBackPressed();
				break;
			}
			case R.id.img_tooltip_id:{
				// The tooltip icon toggles between showing the read and write hints and dismissing
				// them.
				if (img_tooltip.isSelected()) {
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
				}else{
					img_tooltip.setSelected(true);
					showTooltip(getResources().getString(R.string.read_dive), 
				    		5, 80, getResources().getDimensionPixelSize(R.dimen.space), 
				    		8, getResources().getString(R.color.color_yello_tooltip), imgReadSetting);
					showTooltip(getResources().getString(R.string.write_dive), 
				    		5, 80, 0, 
				    		8, getResources().getString(R.color.color_yello_tooltip), imgWriteSetting);
				}
				break;
			}
			case R.id.img_read_setting_id:{
				// Read goes through a connect activity with request code 1; onActivityResult then
				// opens the link. Positions 2 and up always use the new-device activity.
				typeSetting = 1;
				if (indexCurrent < 2) {
					if (isSupportBle) {
						// Phones and tablets use different connect activities with the same
						// extras.
						if (!AppData.deviceIsTablet(getApplicationContext())) {
							Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth.class);
							intentReadSetting.putExtra("POSITION", indexCurrent);
							intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
							startActivityForResult(intentReadSetting, 1);
							overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
						}else {
							Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth_Tablet.class);
							intentReadSetting.putExtra("POSITION", indexCurrent);
							intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
							startActivityForResult(intentReadSetting, 1);
							overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
						}
						
					}else {
						showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
					}
				}else {
					Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
					intentReadSetting.putExtra("POSITION", indexCurrent);
					intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
					startActivityForResult(intentReadSetting, 1);
					overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				}
				
				break;
			}
			case R.id.img_write_setting_id:{
				// "xx" is shown when no stored settings were found, so writing requires a read
				// first.
				if (!txtFirmware.getText().toString().trim().equals("xx")) {
					typeSetting = 2;
					if (indexCurrent < 2) {
						if (isSupportBle) {
							// The write counters start fresh before the connect activity runs.
							pageWriteData = 5;//init 5 page
							countWritePDCSetting = 0; 
							countWritePDCSetting2 = 0;
							
							if (!AppData.deviceIsTablet(getApplicationContext())) {
								Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth.class);
								intentReadSetting.putExtra("POSITION", indexCurrent);
								intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
								startActivityForResult(intentReadSetting, 1);
								overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
							}else {
								Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth_Tablet.class);
								intentReadSetting.putExtra("POSITION", indexCurrent);
								intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
								startActivityForResult(intentReadSetting, 1);
								overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
							}
							
						}else {
							showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
						}
				
					}else {
						Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
						intentReadSetting.putExtra("POSITION", indexCurrent);
						intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
						startActivityForResult(intentReadSetting, 1);
						overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
					}
				}else {
					showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
				}
				
				break;
			}
			case R.id.layout_dive_dc_serialnumber_id:{
				
				try {
					int  LCDLastRev = 0;
	    			// The shown firmware text "A.B" is split: ProductRev takes A and LCDLastRev
	    			// the integer of B. For "1A.05" this gives "1A" and 5; text without a dot
	    			// leaves LCDLastRev at 0.
	    			String fw = txtFirmware.getText().toString().trim();
	    			if (fw.contains(".")) {
	    				ProductRev = fw.split("\\.")[0];
	    				LCDLastRev = Integer.parseInt(fw.split("\\.")[1]);
					}else {
						ProductRev = fw;
					}
					readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), txtFirmware.getText().toString(), LCDLastRev);
				} catch (Exception e) {
				}
				// The serial row toggles the picker. When opening, the picker is refilled and
				// moved to the serial shown.
				if (layout_picker.isShown()) {
					layout_picker.startAnimation(animationDown);
					layout_picker.setVisibility(View.GONE);
				}else {
					layout_picker.startAnimation(animationUp);
					layout_picker.setVisibility(View.VISIBLE);
					numberDataPicker.setDisplayedValues(null);
					numberDataPicker.setMinValue(0);
					if ( mlistSerialNum.size() > 0) {
						numberDataPicker.setMaxValue(mlistSerialNum.size() - 1);
						numberDataPicker.setDisplayedValues(mlistSerialNum.toArray(new String[mlistSerialNum.size()]));
						if (!TextUtils.isEmpty(txtSerialnumber.getText().toString())) {
							numberDataPicker.setValue(mlistSerialNum.indexOf(txtSerialnumber.getText().toString()));
						}
					}
				}
				break;
			}
			case R.id.layout_dive_dc_time_id:{
				// Each settings row opens FrgDiveDCSettings with its page type and the current
				// firmware text; only the utilities page also receives the model id.
				type = 0;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				intent.putExtra("TYPE_DC_SETTING", type);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_alarm_id:{
				type = 1;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_utilities_id:{
				type = 2;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("MODEL_ID", mModelId);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_preview_id:{
				type = 3;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_my_info_id:{
				type = 4;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_check_firmware_id:{
				// The firmware check runs only while its icon is visible, which loadDataFromDB
				// hides when no firmware is known.
				if (img_check_firmware.isShown()) {
					dialogLoading = new DialogLoading(FrgMainDiveDC.this);
					dialogLoading.setTitle(getResources().getString(R.string.title_checking_code));
					dialogLoading.show();
					Handler handler = new Handler();
				    // The HTTP check starts after 2 s, while the loading dialog is already shown.
				    handler.postDelayed(new Runnable() {
				      @Override
				      public void run() {
				    	  if (Utilities.isConnectingToInternet(getApplicationContext())) {
				    		  String urlCheckUpdate = ApiServices.apiCheckFirmwareUpdate(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
				      		  Log.d(TAG, urlCheckUpdate);
				      		  Ion.with(getApplicationContext())
				      			.load(urlCheckUpdate)
				      			.noCache()
				      			.asString().withResponse()
				      			.setCallback(new FutureCallback<Response<String>>() {
				      				@Override
				      				public void onCompleted(Exception e, Response<String> result) {
				      					try {
							      			// Any status other than 200 is reported as already up
							      			// to date.
							      			if (result.getHeaders().code() == 200) {
							      				// The body's first "|" field is the minimum
							      				// revision; for "1B|..." it is "1B".
							      				// allowUpdateFirmware compares it with ProductRev.
							      				minRevInitFile = result.getResult().split("\\|")[0];
							      				IsRestoreProfile = false;//no restore profile
							      				if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
							      					String[] splitTxt = result.getResult().split("\n");
								      				StringBuilder txtDis = new StringBuilder();
								      				// release notes start at the fifth line of the response
								      				for (int i = 4; i < splitTxt.length; i++){
								      					txtDis.append(splitTxt[i]);
								      					txtDis.append("\n");
								      				}
								      				// U+FFFD followed by "s" becomes "'s", and any other
								      				// U+FFFD becomes a double quote.
								      				txtInfoRelease1 = txtDis.toString().replaceAll("\ufffds", "'s").replaceAll("\ufffd", "\"");
								      				// A second request fetches the acknowledgement text
								      				// shown under the release notes.
								      				String urlGetInfoReleased = ApiServices.apigetInfoFirmwareReleased(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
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
										    			    		 // The update prompt names the model on the current
										    			    		 // pager page.
										    			    		 String msg = String.format(getResources().getString(R.string.msg_update_firware), mListDcDevice.get(indexCurrent).getDcName());
										    			    		 showDialogUpdateFirmware(getResources().getString(R.string.title_update_firware), msg);
								    						 	} catch (Exception e1) {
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
							      					showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name), getResources().getString(R.string.msg_firmware_last_version));
							      				}
							      			}else {
							      				dialogLoading.cancel();
						      					showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name), getResources().getString(R.string.msg_firmware_last_version));
						      				}
						      			} catch (Exception e2) {
						      				// Any failure while reading the response, including a
						      				// null result, closes the loading dialog and shows an
						      				// error message.
						      				e2.printStackTrace();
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
				break;
			}
			case R.id.txtCancel_id:{
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				break;
			}
			case R.id.txtSet_id:{
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				try {
					// Set loads the chosen serial's stored settings into the screen and
					// preferences. Any failure, such as a missing key, shows "000000".
					SerialNo = intValue(mlistSerialNum.get(numberDataPicker.getValue()).trim());
					txtSerialnumber.setText(mlistSerialNum.get(numberDataPicker.getValue()));
					mHashValue = readSetting.loadDCSettingFromDatabase(mModelId, mlistSerialNum.get(numberDataPicker.getValue()));
					String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
					if (mModelId == AppConstants.C_PPX) {
						// For C_PPX the firmware text gets the RESERVED2 value as two digits: "1A"
						// with RESERVED2 "7" shows "1A.07".
						fwRev = fwRev.concat(".").concat(String.format("%02d", Integer.parseInt(mHashValue.get("RESERVED2").trim())));
						ProductRev.concat(".").concat(String.format("%02d", Integer.parseInt(mHashValue.get("RESERVED2").trim())));
					}
					txtFirmware.setText(fwRev);
					SerialParser.createDataSetting(mHashValue, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					txtSerialnumber.setText("000000");
				}
				break;
			}
			
		default:
			break;
		}
	}
	
	/**
	 * Generic one-button message dialog that cannot be cancelled by back; it is used for many
	 * messages beyond Bluetooth support.
	 */
	public void showAlerDialogUnSupportBLE(String  title, String msg){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		      }
	    });
	    Dialog dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.show();
	}
	/**
	 *  Update Software firmware
	 */
	public void showDialogUpdateFirmware(String title, String msg){
		// Next leads to the release-note dialog, which holds the actual consent.
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_button_next), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		    	  showDialogInfoRealeased(getResources().getString(R.string.title_update_firmware_detail), txtInfoRelease1, getResources().getString(R.string.title_update_firmware_acknowledgement), txtInfoRelease2);
		      }
	    }).setNegativeButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog,int which) {
	        dialog.cancel();
	      }
	    });
	    Dialog dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.show();
	}
	/* Show Info Update Released
	* */
	  public void showDialogInfoRealeased(String title, String msg, String title02, String msg02){
		  // Agree sets typeSetting 3 and opens the new-device connect activity. onActivityResult
		  // then downloads and decodes the firmware.
		  DialogInfoUpdateReleased.Builder customBuilder = new DialogInfoUpdateReleased.Builder(this);
		  customBuilder.setTitle(title).setMessage(msg).setTitle02(title02).setMessage02(msg02).setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
		      @Override
		    	  public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		    	  // typeSetting 3 is what later makes the handshake use "82" and take the update
		    	  // branches.
		    	  typeSetting = 3;
		    	  Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
				  intentReadSetting.putExtra("POSITION", indexCurrent);
				  intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
				  startActivityForResult(intentReadSetting, 1);
				  overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
		      }
		  }).setNegativeButton(getResources().getString(R.string.dialog_button_do_not_agree), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		        dialog.cancel();
		      }
		  });
		    Dialog dialog = customBuilder.create();
		    dialog.setCancelable(false);
		    dialog.show();
		}


	/**
	 * Writes default values for the time, alarm, utilities, preview and my-info groups. Each is
	 * stored as a JSON string with one wrapping key, such as {timeSetting:{...}}.
	 */
	private void createDataJson() {
		// FrgTimerSetting
		JSONObject jsonTimeSetting = null;
		JSONObject objTimeSetting = null;
		try {
			jsonTimeSetting = new JSONObject();
			objTimeSetting = new JSONObject();
			objTimeSetting.put(DataPreferences.timeStatus, "1");
			objTimeSetting.put(DataPreferences.alarmStatus, "1");
			objTimeSetting.put(DataPreferences.changeDateTimeStatus,
                     "0");
			objTimeSetting.put(DataPreferences.date, "01-20-2012");
			objTimeSetting.put(DataPreferences.timeHrMin, "14:20:00");
			objTimeSetting.put(DataPreferences.useDateTimeStatus,
                     "0");

			// The inner object is wrapped under DataPreferences.timeSetting before it is stored.
			jsonTimeSetting.put(DataPreferences.timeSetting, objTimeSetting);

			DataPreferences.setTimeSetting(jsonTimeSetting.toString(),
                     getApplicationContext());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// FrgAlarmSetting
		JSONObject jsonAlarmSetting = null;
		JSONObject objAlarmSetting = null;
		try {
			jsonAlarmSetting = new JSONObject();
			objAlarmSetting = new JSONObject();

			objAlarmSetting.put(DataPreferences.audibleAlarmStatus,
                     "0");
			objAlarmSetting.put(DataPreferences.ascentStatus,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth,
                     "0");
			objAlarmSetting.put(DataPreferences.diveTime,
                     "0");
			objAlarmSetting.put(DataPreferences.timeRemaining,
                     "0");
			objAlarmSetting.put(DataPreferences.tissueLoading,
                     "0");
			objAlarmSetting.put(DataPreferences.turnPressure,
                     "0");
			objAlarmSetting.put(DataPreferences.endPressure,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth1Status,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth1Value,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth2Status,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth2Value,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth3Status,
                     "0");
			objAlarmSetting.put(DataPreferences.maxDepth3Value,
                     "0");
			objAlarmSetting.put(DataPreferences.intervalAlarm,
                     "0");
			objAlarmSetting.put(DataPreferences.alarmSettingUnit,
                     "0");
			objAlarmSetting.put(DataPreferences.alarmSettingResetUnit,
                     "0");
			jsonAlarmSetting.put(DataPreferences.alarmSetting, objAlarmSetting);

			DataPreferences.setAlarmSetting(jsonAlarmSetting.toString(),
                     getApplicationContext());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// FrgUtilitiesSetting
		JSONObject jsonUtilitiesSetting = null;
		JSONObject objUtilitiesSetting = null;
		try {
			jsonUtilitiesSetting = new JSONObject();
			objUtilitiesSetting = new JSONObject();

			objUtilitiesSetting.put(DataPreferences.wetActivationStatus,
                     "0");
			objUtilitiesSetting.put(DataPreferences.h2oActivationStatus,
                     "0");
			objUtilitiesSetting
                     .put(DataPreferences.unitsStatus, "0");
			objUtilitiesSetting.put(DataPreferences.factorStatus,
                     "0");
			objUtilitiesSetting.put(DataPreferences.deepStopStatus,
                     "0");
			objUtilitiesSetting.put(DataPreferences.algorithm,
                     "0");
			objUtilitiesSetting.put(DataPreferences.safetyStop,
                     "0");
			objUtilitiesSetting.put(DataPreferences.safetyStopTime,
                     "0");
			objUtilitiesSetting.put(DataPreferences.safetyStopDepth,
                     "0");
			objUtilitiesSetting.put(DataPreferences.diveRate, "0");
			objUtilitiesSetting.put(DataPreferences.blackLight, "0");
			objUtilitiesSetting.put(DataPreferences.timeUntilDim,
                     "0");
			objUtilitiesSetting.put(DataPreferences.dimToBrightness,
                     "0");
			objUtilitiesSetting.put(DataPreferences.transmister1Status,
                     "1");
			objUtilitiesSetting.put(DataPreferences.transmister1Value,
                     "0");
			objUtilitiesSetting.put(DataPreferences.transmister2Status,
                     "1");
			objUtilitiesSetting.put(DataPreferences.transmister2Value,
                     "0");
			objUtilitiesSetting.put(DataPreferences.transmister3Status,
                     "1");
			objUtilitiesSetting.put(DataPreferences.transmister3Value,
                     "0");
			objUtilitiesSetting.put(DataPreferences.transmister4Status,
                     "1");
			objUtilitiesSetting.put(DataPreferences.transmister4Value,
                     "0");
			jsonUtilitiesSetting.put(DataPreferences.utilitiesSetting,
                     objUtilitiesSetting);

			DataPreferences.setUtilitiesSetting(
                     jsonUtilitiesSetting.toString(), getApplicationContext());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// FrgPreviewSetting
		JSONObject jsonPreviewSetting = null;
		try {
			jsonPreviewSetting = new JSONObject();
			jsonPreviewSetting.put(DataPreferences.previewSetting,
                     "0");

			DataPreferences.setPreviewSetting(
                     jsonPreviewSetting.toString(), getApplicationContext());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// My info setting
		JSONObject jsonMyInfoSetting = null;
		JSONObject objMyInfoSetting = null;
		try {
			jsonMyInfoSetting = new JSONObject();
			objMyInfoSetting = new JSONObject();

			List<String> myNote = new ArrayList<String>(Arrays.asList(
                     DataPreferences.note1, DataPreferences.note2,
                     DataPreferences.note3, DataPreferences.note4,
                     DataPreferences.note5, DataPreferences.note6,
                     DataPreferences.note7));

			// C_PPX gets three extra note fields. mModelId is static, so on the call from onCreate
			// it still holds the value left by an earlier instance, or 0.
			if (mModelId == AppConstants.C_PPX) {
				myNote.add(DataPreferences.note8);
				myNote.add(DataPreferences.note9);
				myNote.add(DataPreferences.note10);
			}

			// Every note starts as an empty string.
			for (int i = 0; i < myNote.size(); i++) {
				objMyInfoSetting.put(myNote.get(i), "");
			}

			jsonMyInfoSetting.put(DataPreferences.myInfoSetting,
                     objMyInfoSetting);

			DataPreferences.setMyInfoSetting(
                     jsonMyInfoSetting.toString(), getApplicationContext());

		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled connect activity changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: {
					if (resultCode == Activity.RESULT_OK) {
						// The result carries the device, the chosen names, and optionally a
						// setting type that overrides typeSetting when it is positive.
						_device = (BluetoothDevice) data
                                 .getParcelableExtra("device");
						mListDcName = (ArrayList<DeviceName>) data
                                 .getSerializableExtra("title");
						int typeSet = data.getIntExtra("typeSetting", -1);
						if (typeSet > 0) typeSetting = typeSet;

						// Drop the previous connection before connecting again
						isRuning = false;
						// The previous link is closed on whichever path is active before a new one
						// is opened.
						if (!MODE_NEW_DC) {
							doDisconnect();
						} else {
							disconnect();
							mSyncNotificationSetting = true;
						}

						// Every session starts with the first chosen device.
						dcCurrent = 0;

						// A read connects only the single returned device, on the path that
						// matches the pager position.
						if (typeSetting == 1) {
							if (indexCurrent >= 2) {
								connectPerDcNewDevice(_device);
							} else {
								connectPerDc(_device);
							}

							// Firmware update
						} else if (typeSetting == 3) {
							// The selected device must carry the serial number shown on screen
							reloadDataAfterCompleted();
							if (mListDcName.size() > 0) {
								// For an update the device's real name must carry the serial on
								// screen after its "-". For "NAME-012345" the part "012345" parses
								// to 12345 and is compared with the shown serial as an integer.
								String[] splis = mListDcName.get(0).getRealName().split("-");

								if (mListDcName.size() > 0) {
									if (Integer.parseInt(splis[1].trim()) != Integer.parseInt(txtSerialnumber
                                             .getText()
                                             .toString()
                                             .trim())) {
										showAlerDialogUnSupportBLE(
                                                 getResources()
                                                          .getString(
                                                                   R.string.error_error_title),
                                                 getResources()
                                                          .getString(
                                                                   R.string.dive_error_select_serialnumber));
										return;
									}
								}
							}

							// The download starts 2 s after the dialog is shown.
							dialogLoading = new DialogLoading(FrgMainDiveDC.this);
							dialogLoading.setTitle(getResources().getString(
                                     R.string.title_get_code));
							dialogLoading.show();

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									File folder =
											new File(AppConstants.pathSyncDive());
									if (!folder.exists()) {
										folder.mkdir();
									}

									// The update folder is recreated so that the new file does not
									// mix with earlier ones.
									folderUpdateFirmwate =
											new File(AppConstants.pathUpateFirmware());
									if (!folderUpdateFirmwate.exists()) {
										folderUpdateFirmwate.mkdir();
									} else {
										folderUpdateFirmwate.delete();
										folderUpdateFirmwate.mkdir();
									}

									String pathDownloadUpdate =
											folderUpdateFirmwate.getPath();
									mDCRID = pdcBeanCurrent.DCRID;
									// The file name is "<DCRID>.<minRev>.FWR"; for DCRID "X" and
									// minimum "1B" that is "X.1B.FWR".
									String fileNameFWR =
											String.format("%s.%s.FWR", mDCRID,
                                                     minRevInitFile);

									String urlDownloadFirmware =
											String.format(
                                                             AppConstants.urlDownloadFirmwareUpdate,
                                                             fileNameFWR);

									// Download the FWR file
									countRetry = 0;
									downloadFWRFile(urlDownloadFirmware, pathDownloadUpdate, fileNameFWR);
								}
							}, 2000);

						} else {
							// A write connects the first device of the returned list; later
							// devices follow when each one finishes.
							mListDc = data
                                     .getParcelableArrayListExtra("deviceList");
							if (mListDc.size() > 0) {
								if (indexCurrent >= 2) {
									connectPerDcNewDevice(mListDc
                                             .get(dcCurrent));
								} else {
									connectPerDc(mListDc.get(dcCurrent));
								}
							}
						}
					}
					break;
				}
				default:
					Log.w(TAG,
                             "Unknown requestCode encountered in onActivityResult.  Ignoring code:"
                                      + requestCode);
					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ion writes the firmware file with a 30 s timeout. Success decodes it in getCodeTask; errors
	 * retry up to three more times (countRetry 1 to 3).
	 */
	private void downloadFWRFile(final String urlDownloadFirmware, final String pathDownloadUpdate, final String fileNameFWR) {
		Ion.with(FrgMainDiveDC.this)
				.load(urlDownloadFirmware)
				.noCache()
				.setTimeout(30000)
				.write(new File(pathDownloadUpdate
						.concat(File.separator)
						.concat(fileNameFWR)))
				.setCallback(new FutureCallback<File>() {
							 @Override
							 public void onCompleted(Exception e, File result) {
								 // download done...
								 if (e == null) {
									 dialogLoading.cancel();
									 countRetry = 0;
									 // getCodeTask decodes the file off the UI thread and then
									 // connects for the upload.
									 new getCodeTask().execute(result);
								 } else {
									 countRetry++;
									 if (countRetry <= 3) {
										 downloadFWRFile(urlDownloadFirmware,
												 pathDownloadUpdate,
												 fileNameFWR);
									 } else {
										 // After the fourth failure the user is told and the
										 // update folder's parent is deleted.
										 showAlerDialogOK(
												 getResources()
														 .getString(
																 R.string.txt_error),
												 getResources()
														 .getString(
																 R.string.title_not_found_firware));

										 // delete the firmware update folder
										 Utilities.deleteDirectory(new File(
														 folderUpdateFirmwate.getParent()
												 )
										 );
									 }
								 }
							 }
						 }
				);
	}

	/**
	 * Starts a Brsp session for one device. The step, handshake flag, write counters and reply
	 * buffer are reset so nothing from the previous device completes a reply.
	 */
	private void connectPerDc(BluetoothDevice _device) {
		flagHandShek = false;
		ACTION_DC = 0;
		if (typeSetting == 2) {
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}

		peekBytes = new ArrayList<>();
		_selectedDevice = null;
		_selectedDevice = _device;
		mPickedDevice = _device;

		try {
			doConnect();

			dialogLoading = new DialogLoading(FrgMainDiveDC.this);
			// For later devices the title reports the previous device as written and the next one
			// as connecting.
			if (dcCurrent > 0) {
				dialogLoading.setTitle(
                         String.format(
                                 getResources().getString(R.string.msg_write_ok),
                                mListDcName.get(dcCurrent - 1).getRealName())
                                 .concat("\n")
                                 .concat(String.format(
                                          getResources()
                                                   .getString(
                                                            R.string.title_connect_bluetooth),
                                          mListDcName.get(dcCurrent).getAliasName()))
                 );

				dialogLoading.show();
			} else {
				dialogLoading.setTitle(String.format(
                         getResources().getString(
                                  R.string.title_connect_bluetooth),
                         mListDcName.get(dcCurrent).getAliasName()));
				dialogLoading.show();
			}

			// A new 5 s connect watchdog per device; onBrspStateChanged cancels it once the link
			// is ready.
			mConnectTimer =
					new MyConnectTimer(
                             5000L,
                             1000L,
							mListDcName.get(dcCurrent).getAliasName());
			mConnectTimer.start();

		} catch (Exception e) {
			e.printStackTrace();
			mConnectTimer.cancel();
			showAlerDialogOK(getResources()
                     .getString(R.string.txt_error), getResources()
                     .getString(R.string.connect_device_error));
		}
	}

	/**
	 * Starts a GATT session for one device: updates the dialog, closes any old handle, resets
	 * per-device state and opens the connection.
	 */
	private void connectPerDcNewDevice(BluetoothDevice _device) {
		ACTION_DC = 0;
		if (dialogLoading == null) {
			dialogLoading = new DialogLoading(FrgMainDiveDC.this);
		}
		if (dcCurrent > 0) {
			dialogLoading.setTitle(String.format(
                     getResources().getString(R.string.msg_write_ok),
                     mListDcName.get(dcCurrent - 1).getAliasName())
                     .concat("\n")
                     .concat(String.format(
                              getResources().getString(
                                       R.string.title_connect_bluetooth),
                              mListDcName.get(dcCurrent).getAliasName())));

			dialogLoading.show();
		} else {
			dialogLoading.setTitle(String.format(
                     getResources().getString(R.string.title_connect_bluetooth),
                     mListDcName.get(dcCurrent).getAliasName()));

			dialogLoading.show();
		}

		// The old GATT handle is closed before the new one, so only one connection is held.
		closeDevice();
		cleanupDevicePicker();
		flagHandShek = false;

		if (typeSetting == 2) {
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}

		peekBytes = new ArrayList<>();
		String address = _device.getAddress();
		// The device object is rebuilt from its address through the adapter before connecting.
		mPickedDevice = mBtAdapter.getRemoteDevice(address);

		// Connection results arrive in GattCallback; service discovery success leads to
		// processConnectionStateChanged and the handshake.
		connect();
		mConnectTimer =
				new MyConnectTimer(
                         5000L, 1000L,
						mListDcName.get(dcCurrent).getAliasName());
		mConnectTimer.start();
	}

	/**
	 * Connects the Brsp link only while it is disconnected (state 0), so a repeat call on a live
	 * link does nothing.
	 */
	private void doConnect() {
		int i = 0;
		try {
			// 0 = disconnected
			if (_selectedDevice != null
					&& _brsp.getConnectionState() == 0) {
				// The bond state is only logged.
				i = _selectedDevice.getBondState();
				String bondStateText = "";
				switch (i) {
					case BluetoothDevice.BOND_NONE:
						bondStateText = "BOND_NONE";
						break;
					case BluetoothDevice.BOND_BONDED:
						bondStateText = "BOND_BONDED";
						break;
					case BluetoothDevice.BOND_BONDING:
						bondStateText = "BOND_BONDING";
						break;
				}
				Log.d(TAG, "Bond State:" + bondStateText);
				// The application context is passed, so the link is not tied to this activity's
				// context.
				_brsp.connect(this.getApplicationContext(), _selectedDevice);

			}

		} catch (Exception e) {
			mConnectTimer.cancel();
			showAlerDialogOK(getResources()
                     .getString(R.string.txt_error), getResources()
                     .getString(R.string.connect_device_error));
		}

	}

	/**
	 * Disconnects only when the Brsp link is in any state other than disconnected.
	 */
	private void doDisconnect() {
		if (_brsp != null && _brsp.getConnectionState() != 0) {
			Log.d(TAG, "Atempting to disconnect");
			_brsp.disconnect();
		}
	}

	/**
	 * Back turns Bluetooth off, closes the GATT link, and dismisses the dialog and timers.
	 */
	@Override
	public void onBackPressed() {
		setBluetooth(false);
		closeDevice();
		disconnect();

		// The dialog and timers may not exist yet, so their failures are ignored.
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
	 * Closes both link kinds and unregisters the adapter receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		doDisconnect();
		closeDevice();
		cleanupDevicePicker();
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Loads the first stored serial of the current model into the screen and preferences, then
	 * shows or hides the rows that depend on pager position and model.
	 */
	private void loadDataFromDB(int Position) {
		indexCurrent = Position;
		mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);
		readSetting.setModelId(mModelId);

		try {
			// An empty serial list throws here, and the catch shows the "xx" and "000000"
			// placeholders.
			SerialNo = intValue(mlistSerialNum.get(0));
			txtSerialnumber.setText(mlistSerialNum.get(0));

			mHashValue = readSetting.loadDCSettingFromDatabase(mModelId,
                     mlistSerialNum.get(0));

			mDCRID = pdcBeanCurrent.DCRID;

			// ProductRev keeps any quotes from the database, while the text shown has them
			// removed.
			ProductRev = mHashValue.get("FIRMWAREREV");

			String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
			// For C_PPX, RESERVED2 supplies the LCD part: "1A" with RESERVED2 "5" shows "1A.05"
			// and sets LCDLastREV to 5.
			if (mModelId == AppConstants.C_PPX) {
				fwRev = fwRev.concat(".").concat(
                         String.format("%02d", Integer.parseInt(mHashValue
                                  .get("RESERVED2").trim())));
				LCDLastREV =
						Integer.parseInt(mHashValue.get("RESERVED2").trim());
			}
			txtFirmware.setText(fwRev);
			Log.d("ProductRev", ProductRev);
			Log.d("LCDLastREV", String.valueOf(LCDLastREV));

			SerialParser.createDataSetting(mHashValue, getApplicationContext());

		} catch (Exception e) {
			// Without stored settings the screen shows placeholders and the preferences get
			// defaults, which also blocks writing until a read.
			txtFirmware.setText("xx");
			txtSerialnumber.setText("000000");

			// Create default values
			createDataJson();
		}

		// Positions 2 and up switch the send methods to GATT and show the firmware check row.
		if (Position >= 2) {
			MODE_NEW_DC = true;
			layout_check_firmware.setVisibility(View.VISIBLE);
			if (txtFirmware.getText().equals("xx")) {
				img_check_firmware.setVisibility(View.GONE);
				txt_check_firmware.setText("");
				txt_check_firmware
                         .setHint(getResources()
                                  .getString(R.string.check_latest_firware));
			} else {
				img_check_firmware.setVisibility(View.VISIBLE);
				txt_check_firmware.setText(getResources().getString(
                         R.string.check_latest_firware));
				txt_check_firmware.setHint("");
			}
		} else {
			MODE_NEW_DC = false;
			layout_check_firmware.setVisibility(View.GONE);
		}

		// Model 7072 has no my-info or write-setting entries
		if (mModelId == AppConstants.C_I300C) {
			layout_dive_dc_my_info.setVisibility(View.GONE);
			imgWriteSetting.setVisibility(View.GONE);
		} else {
			layout_dive_dc_my_info.setVisibility(View.VISIBLE);
			imgWriteSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the whole of assets/pdc.json and parses it with Gson into model descriptors; an
	 * IOException yields an empty list.
	 */
	private ArrayList<PDCBean> getDataPDC() {
		ArrayList<PDCBean> PDCs = new ArrayList<PDCBean>();
		try {
			InputStream fis =
					getApplicationContext().getAssets().open("pdc.json");
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			String text = new String(buffer);
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<PDCBean>>() {
			}.getType();
			// TypeToken keeps the generic element type, so Gson builds PDCBean objects rather than
			// maps.
			PDCs = gson.fromJson(text, listType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return PDCs;
	}

	/**
	 * Builds one tooltip anchored to the view; the two position ints are the layout gravity and
	 * the tooltip gravity.
	 */
	public void showTooltip(String string, int position1, int position2,
                            int marning, int pointerSize, final String color, final View view) {

		View viewEditDive = createToolTipView(string);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = position1;
		params.rightMargin = marning;
		viewEditDive.setLayoutParams(params);

		ToolTip tipEditDive =
				new Builder(this)
                        .anchor(view)
                        .color(Color.parseColor(color))
                        .gravity(position2)
                        .pointerSize(pointerSize)
                        .contentView(viewEditDive)
                        .build();
		mToolTipLayout.addTooltip(tipEditDive);
	}


    /**
     * Writes a Brsp byte array after 200 ms on a background thread; used for the read-back request
     * on the legacy path.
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
     * Sends a hex command on a background thread, so writeData's 20 ms pauses do not block the
     * caller.
     */
    private class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            writePPSdata(params[0]);
            return null;
        }
    }


    /**
     * Saves the log, then shows a message whose OK button closes the whole session: flags cleared,
     * device list emptied, dcCurrent -1 and timers cancelled.
     */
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
                                    // Clearing these flags lets the next connection's watchdogs
                                    // run from scratch.
                                    checkHandleShakeOK = false;
                                    tryReconnect = 0;
                                    dialogLoading.cancel();
                                    mListDc = new ArrayList<>();
                                    dcCurrent = -1;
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


    /**
     * True when every value of arrSource equals the value at the same index of arrDevice after
     * intValue. "07" equals "7", and an empty source returns true.
     */
    protected Boolean compareDataWritePDCSetting(List<String> arrSource, List<String> arrDevice) {
        Boolean b = true;
        for (int i = 0; i < arrSource.size(); i++) {
            String source = arrSource.get(i);
            String device = arrDevice.get(i);
            // intValue turns text that is not a number into 0, so two such values count as equal.
            if (intValue(source) != intValue(device)) {
                b = false;
                break;
            } else {
                b = true;
            }
        }
        return b;
    }


    /**
     * Sends the bytes A8 99 as the sleep command. ACTION_DC is not set here, so callers set 4 or 8
     * first to choose what the reply does.
     */
    protected void PDCWriteSleepDevice() {
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xA8, (byte) 0x99};
            _brsp.writeBytesObj(buff);
        } else {
            // On the GATT path the same two bytes go as the hex text "A899".
            String cmdSleep = new String(SerialProcess.byteToHex((byte) 0xA8)).concat(SerialProcess.byteToHex((byte) 0x99));
            writePPSdata(cmdSleep);
        }

    }

    /**
     * Sends the date and time values as bytes and sets ACTION_DC 9 for the reply. Values above 127
     * keep their bit pattern: "200" becomes (byte) -56.
     */
    protected void SendDataToSetClock(ArrayList<String> arr) {
        ACTION_DC = 9;
        if (mModelId != AppConstants.C_VTX) {
            Byte[] buff = new Byte[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                // C_VTX models get one extra trailing byte after the clock data.
                buff[i] = (byte) intValue(arr.get(i));
            }
            _brsp.writeBytesObj(buff);
        } else {
            Byte[] buff = new Byte[arr.size() + 1];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            buff[arr.size()] = (byte) 100;  // trailing command byte for this model
            _brsp.writeBytesObj(buff);
        }
    }

    /**
     * Sends the page-write command and sets ACTION_DC 5. The page goes as high and low bytes: page
     * 5 gives 0, 5 and page 300 gives 1, 44.
     */
    protected void PDCWriteEEROMFromPage(int _page) {
        ACTION_DC = 5;
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xB2, (byte) (_page / 256), (byte) (_page % 256)};
            _brsp.writeBytesObj(buff);
        } else {
            String cmd = new String("B2")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            writePPSdata(cmd);
        }
    }


    /**
     * Sends one page of data and sets ACTION_DC 6 for the reply.
     */
    protected void PDCWriteEEROMWithData(ArrayList<String> arr) {
        ACTION_DC = 6;
        if (mModelId != AppConstants.C_VTX) {
            int arraySize = arr.size();
            Byte[] buff = new Byte[arraySize];
            for (int i = 0; i < arraySize; i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            _brsp.writeBytesObj(buff);
        } else {
            // The C_VTX buffer is a fixed 18 slots with slot 17 set to 100, so the row must fill
            // slots 0 to 16.
            Byte[] buff = new Byte[18];
            for (int i = 0; i < arr.size(); i++) {
                buff[i] = (byte) intValue(arr.get(i));
            }
            buff[17] = (byte) 100;  // trailing command byte for this model
            _brsp.writeBytesObj(buff);
        }
    }

    /**
     * Returns the page data as hex text without sending it, and also sets ACTION_DC 6. Callers
     * prepend the "B2" command and page bytes.
     */
    protected String PDCWriteEEROMWithDataNewsDC(ArrayList<String> arr) {
        ACTION_DC = 6;
        int ModelID = mModelId;
        String strDataForLDCNew = "";
        StringBuilder buff = new StringBuilder();
        if (ModelID != AppConstants.C_VTX) {
            int arraySize = arr.size();
            for (int i = 0; i < arraySize; i++) {
                // Values are trimmed and cast to a byte, so "255" is encoded as the byte -1.
                buff.append(SerialProcess.byteToHex((byte) intValue(arr.get(i).trim())));
            }
        } else {
            for (int i = 0; i < arr.size(); i++) {
                buff.append(SerialProcess.byteToHex((byte) intValue(arr.get(i).trim())));
            }
            buff.append(SerialProcess.byteToHex((byte) 100));
        }
        strDataForLDCNew = buff.toString();
        return strDataForLDCNew;
    }

    /**
     * Asks for the written page back and sets ACTION_DC 7 before the background write, so the
     * reply reaches the comparison case.
     */
    protected void PDCGetDataEEROMWhenWriteDoneFromPage(int _page) {
        ACTION_DC = 7;
        if (!MODE_NEW_DC) {
            final Byte buff[] = new Byte[]{(byte) 0xB1, (byte) (_page / 256), (byte) (_page % 256)};
            new writePDCSetting().execute(new Byte[][]{buff});
        } else {
            String cmd = new String("B1")
                    .concat(SerialProcess.byteToHex((byte) (_page / 256)))
                    .concat(SerialProcess.byteToHex((byte) (_page % 256)));
            new writePDCSetting_New().execute(cmd);

        }
    }

    /**
     * Sends the single byte FF with ACTION_DC set to GETLCDREV_PDC and the reply buffer cleared.
     */
    protected void GetLCDRev() {
        ACTION_DC = GETLCDREV_PDC;
        peekBytes = new ArrayList<String>();
        writePPSdata(SerialProcess.byteToHex((byte) 0xFF));
    }

    /**
     * Sends the B4 read command with the page as high and low bytes, as raw bytes or as hex text
     * depending on MODE_NEW_DC.
     */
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


    /**
     * Trims and parses; text that is not a number logs and yields 0. For " 12" it returns 12, and
     * for "x" it returns 0.
     */
    protected int intValue(String string) {
        int i = 0;
        try {
            i = Integer.parseInt(string.trim());
        } catch (NumberFormatException nFE) {
            Log.d("huandt", "Exception intValue:" + string);
        }
        return i;
    }


    /**
     * Returns the Byte's value.
     */
    protected int intValue(Byte b) {
        int i = 0;
        try {
            i = b.intValue();
        } catch (NumberFormatException nFE) {
            Log.d("huandt", "intValue(Byte b):");
        }
        return i;
    }


    /**
     * Stores the default adapter and reports whether it exists and is on.
     */
    private boolean checkAndInitBluetooth() {
        boolean initSuccess = false;
        // Bluetooth must be available on the device and enabled.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            initSuccess = true;
        }

        return initSuccess;
    }

    /**
     * Closing releases the GATT client, and the null makes later calls do nothing. The disconnect
     * wait loop also ends when this sets the handle to null.
     */
    private void closeDevice() {
        if (mPickedDeviceGatt != null) {
            mPickedDeviceGatt.close();
            mPickedDeviceGatt = null;
        }
    }

    /**
     * The GATT path unpairs the device first. Then the adapter is disabled if on and asked to
     * enable; the receiver also re-enables it on STATE_OFF.
     */
    private void restartBluetooth() {
        if (MODE_NEW_DC) {
            Utilities.unPairDevice(mPickedDevice);
        }
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter.isEnabled()) {
            mBtAdapter.disable();
        }
        mBtAdapter.enable();
    }


    /**
     * Drops the picked device so that the next connect must choose one again.
     */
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
        // Returns at once without a device or while another connect is running, which the start
        // time in connectDebounceStartMillis shows.
        if (mPickedDevice == null || connectDebounceStartMillis >= 0)
            return;

        connectDebounceStartMillis = System.currentTimeMillis();
        connectRetries = 0;
        mPickedDeviceGatt = null;

        final int MAX_NUM_RETRIES = 5;
        while (connectRetries < MAX_NUM_RETRIES) {
            // Up to five connectGatt attempts, stopping at the first non-null handle. autoConnect
            // is false, so the attempt is direct.
            mPickedDeviceGatt = mPickedDevice.connectGatt(this, false, mGattCallback);
            // The cache refresh runs on each new handle before the connection result arrives.
            Utilities.refreshDeviceCache(mPickedDeviceGatt);
            Log.d(TAG, "Trying to create a new connection.");

            if (mPickedDeviceGatt != null) {
                connectRetries = 0;
                break;
            } else {
                connectRetries++;
            }
        }

        // Clearing the start time lets the next connect call run.
        connectDebounceStartMillis = -1;
    }

    /**
     * Requests a GATT disconnect and then busy-waits on the calling thread for up to 3 s, until
     * the disconnected callback's closeDevice sets the handle to null.
     */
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
            // Only the connected case acts. An error report with isConnected false does nothing
            // here.
            public void run() {
                if (hasError) {

                }
                if (isConnected) {
                    // Reading the client config descriptor leads, through processDescriptorRead,
                    // to enabling notifications, without which no reply would arrive.
                    readDeviceToHostResponseDescriptor();
                    mConnectTimer.cancel();
                    ACTION_DC = 1;
                    // ACTION_DC 1 is set first; mHandshake sends the handshake when its 5 s run
                    // out.
                    mHandshake.start();
                    tryReconnect = 0;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialogLoading.setTitle(String.format(getResources().getString(R.string.title_handshake),
                                    mListDcName.get(dcCurrent).getAliasName()));
                        }
                    });
                }
            }
        });
    }


    private void readDeviceToHostResponseDescriptor() {
        // Looks up the client configuration descriptor of the device-to-host characteristic.
        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(
                mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_DEV_TO_HOST_UUID,
                Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);

        // The read is queued, and its result arrives in onDescriptorRead.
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
            // Enables notifications only once per connection. The flag is cleared first, so later
            // reads of the same descriptor do not queue another write.
            public void run() {
                UUID uuid = descriptor.getUuid();
                if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(uuid)) {
                    if (mSyncNotificationSetting) {
                        mSyncNotificationSetting = false;
                        // Both the characteristic and its descriptor are looked up on the current
                        // handle.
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
                        // Notifications need both steps: the local setCharacteristicNotification
                        // call and writing ENABLE_NOTIFICATION_VALUE to the remote descriptor.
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
        // Maps one hex digit to its value: 'b' and 'B' give 11, '7' gives 7. Other characters give
        // values outside 0–15.
        if (ch >= 'a')
            return (char) ((ch - 'a') + 10);
        else if (ch >= 'A')
            return (char) ((ch - 'A') + 10);
        else
            return (char) (ch - '0');
    }

    /**
     * Turns hex text into bytes and sends them with writeData. Text of odd length is not sent at
     * all.
     */
    private void writePPSdata(String cmd) {
        PPSbuffer = cmd;
        boolean hexmode = true;
        lastPacketWasBinary = hexmode;
        int len_in = (byte) PPSbuffer.length();
        if (len_in == 0) return;
        int len_out = 0;
        byte[] bi = new byte[len_in];
        // Each pair of characters becomes one byte: "A899" gives 0xA8 and 0x99, len_out 2.
        if ((len_in / 2) * 2 == len_in) {
            char c1, c2, c3;
            int i = 0;
            int j = 0;
            while (i < len_in) {
                c1 = PPSbuffer.charAt(i++);
                c2 = PPSbuffer.charAt(i++);
                // The high digit is multiplied by 16 and the low digit added: "B2" gives 11*16 + 2
                // = 178.
                c3 = (char) (charToHexDigit(c1) * 16 + charToHexDigit(c2));
                bi[j++] = (byte) (c3);
                len_out++;
            }
            byte[] bo;
            // Some first bytes are sent only at one length. 0x91, 0x5A and 0xA5 must be alone, and
            // 0xB4 and 0xB8 need exactly 3 bytes; other lengths with those first bytes send
            // nothing.
            if (bi[0] == (byte) 0x91) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0x5a) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xa5) {
                if (len_out == 1) {
                    bo = new byte[1];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb4) {
                if (len_out == 3) {
                    bo = new byte[3];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb5) {
                // A 3-byte B5 command is expanded with 128 generated bytes (128 + i as bytes) and
                // two checksum bytes, 133 bytes in total.
                if (len_out == 3) {
                    bo = new byte[3 + 128 + 2];
                    bo[0] = bi[0];
                    bo[1] = bi[1];
                    bo[2] = bi[2];
                    for (i = 0; i < 128; i++) {
                        bo[3 + i] = (byte) (128 + i);
                    }
                    // The generated bytes sum as signed values to -8256. Masked to 16 bits that is
                    // 0xDFC0, so the low byte is 0xC0 and the 0x7F00 mask leaves 0x5F as the high
                    // byte.
                    long sum = 0;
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
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            } else if (bi[0] == (byte) 0xb9) {
                // A 3-byte B9 command is expanded with the bytes 0 to 255 and two checksum bytes,
                // 261 bytes in total.
                if (len_out == 3) {
                    bo = new byte[3 + 256 + 2];
                    bo[0] = bi[0];
                    bo[1] = bi[1];
                    bo[2] = bi[2];
                    for (i = 0; i < 256; i++) {
                        bo[3 + i] = (byte) i;
                    }
                    // As signed bytes 0..255 sum to -128, which is 0xFF80 in 16 bits, giving low
                    // byte 0x80 and high byte 0x7F after the 0x7F00 mask.
                    long sum = 0;
                    for (i = 0; i < 256; i++) {
                        sum += (long) bo[3 + i];
                    }
                    sum &= (long) 0xffff;
                    bo[3 + 256] = (byte) (sum & 0x00ff);
                    bo[3 + 256 + 1] = (byte) ((sum & 0x7F00) >> 8);
                    writeData(bo, true);
                }
            } else {
                // Any other command is sent as parsed.
                if (len_out > 0) {
                    bo = new byte[len_out];
                    for (i = 0; i < len_out; i++) {
                        bo[i] = bi[i];
                    }
                    writeData(bo, true);
                }
            }
        }
    }

    /**
     * Splits one message into GATT writes. Each packet starts with 0xCD, a flag byte with the
     * packet number, FrameNumber and a payload length. Full packets carry 16 bytes and the last
     * packet carries the rest.
     */
    private void writeData(byte[] bd, boolean isVerbose) {
        int len_bd, index_bd;
        byte[] bx = null;
        byte bbx;


        byte pktnum = 0;
        len_bd = bd.length;
        // b holds 23 bytes. Only the first 20 are filled, the last three stay 0, and the whole
        // array is the value written.
        byte[] b = new byte[23];
        byte t;
        index_bd = 0;
        BluetoothGattCharacteristic characteristic;

        // Every packet goes to the host-to-device characteristic of the service.
        characteristic = GattUtils.getCharacteristic(
                mPickedDeviceGatt,
                Constants.PELAGIC_SERVICE_PKT_UUID,
                Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // Only a remainder over 16 bytes makes a full packet, so a message of exactly 16 bytes
        // goes as one final packet.
        while (len_bd > 16) {
            b[0] = (byte) 0xcd;
            if (lastPacketWasBinary) {
                // The low five bits hold the packet number and 0x60 marks a full binary packet;
                // the third packet gives 0x62.
                b[1] = (byte) (((pktnum & 0x1f) | 0x60));
                b[2] = FrameNumber;
                b[3] = 0x10;
                for (byte index20 = 4; index20 < 20; index20++) {
                    b[index20] = bd[index_bd++];
                    len_bd -= 1;
                }
            } else {
                b[1] = (byte) (((pktnum & 0x1f) | 0x20));
                b[2] = FrameNumber;
                b[3] = 0x10;
                byte index20 = 4;
                while (index20 < 20) {
                    t = bd[index_bd++];
                    if (t >= 'a' && t <= 'z') {
                        t += 'A' - 'a';
                    }
                    b[index20++] = t;
                    len_bd -= 1;
                }
            }
            // Each packet is queued and executed at once; a failure is only logged and the next
            // packet is still sent.
            try {
                characteristic.setValue(b);
                mRequestQueue.addWriteCharacteristic(mPickedDeviceGatt, characteristic);
                mRequestQueue.execute();
                pktnum++;
                // A 20 ms pause between packets paces the writes.
                Thread.sleep(20);
            } catch (Throwable err) {
                Log.w(TAG, "throw in writeData 883");
            }
        }

        // The last packet is 4 header bytes plus the remainder. A 20-byte message ends with an
        // 8-byte packet after one full packet.
        if (lastPacketWasBinary) bbx = (byte) (len_bd + 4);
        else bbx = (byte) (len_bd + 4 + 2);
        bx = new byte[bbx];
        bx[0] = (byte) 0xcd;

        if (lastPacketWasBinary) {
            // 0x40 marks the final binary packet; after one full packet its flag byte is 0x41.
            bx[1] = (byte) (((pktnum & 0x1f) | 0x40));
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;
            for (byte index = 0; index < len_bd; index++) {
                bx[4 + index] = bd[index_bd++];
            }
        } else {
            bx[1] = (byte) (((pktnum & 0x1f) | 0x00));
            bx[2] = FrameNumber;
            bx[3] = (byte) len_bd;
            byte index = 4;
            while (index < (bbx - 2)) {
                t = bd[index_bd++];
                if (t >= 'a' && t <= 'z') {
                    t = (byte) (t + 'A' - 'a');
                }
                bx[index++] = t;
            }
            bx[index++] = (byte) 0x0d;
            bx[index] = (byte) 0;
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
        // The frame number advances once per message, so every packet of one message carries the
        // same number.
        FrameNumber++;
    }

    /**
     * Shows an error that cannot be dismissed with back. Type 1 also leaves the screen; the calls
     * shown pass 0.
     */
    public void showThrowWriteData(String title, String msg, int type) {
        Utilities.extractLogToFile();
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (type == 1) {
                    onBackPressed();
                }
            }
        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the model id and page layout of the current PDC bean.
     * The message is only split into its tokens.
     *
     * @param message
     * @return always true
     */
    private boolean determinePDC(String message) {

        // Strip the first and last character of the message
        String receivedMessage = message.substring(1, message.length() - 1);
        String[] rvMessage = receivedMessage.split(" ");
        System.out.println("rvMessage: " + receivedMessage);
        ArrayList<String> arrayString = new ArrayList<String>();
        for (int i = 0; i < rvMessage.length; i++) {
            if (rvMessage[i].length() > 0) {
                arrayString.add(rvMessage[i]);
            }
        }

        mModelId  = Integer.parseInt(pdcBeanCurrent.MODELID);
        pagesStart = Integer.parseInt(pdcBeanCurrent.STARTPAGE);
        pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
        LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
        MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
        StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
        // The page bounds used by the backup come from the current model descriptor.
        StartWritePage = Integer.parseInt(pdcBeanCurrent.STARTWRITEPAGE);
        return true;
    }

    /**
     * Decodes a firmware file into block rows, checks their checksums, and writes the rows as
     * IsA43.plist and/or IsST.plist for the upload methods.
     */
    private void GetCode(File file) {
        int CS1, CS2, XCS;
        int ii, CNT, I1, J;
        // A file shorter than 131 bytes, one header row, is rejected before any field is read.
        int[] byteData = AppConstants.readFirmwareUpdate(file);
        if (byteData == null || byteData.length < 131) {
            System.out.println("File error !");
            return;
        }
        // These are fields reused between updates, so the checksums and type flags are cleared
        // first.
        CS16bits = 0;
        LCD_CS16Bits = 0;
        CS = 0;
        LCD_CS = 0;
        IsA43 = false;
        IsSA = false;
        IsA43andSA = false;
        IsHex = false;
        IsA43andHex = false;
        boolean IsFail = false;
        // The first 8 header bytes are XORed with the next 8
        for (I1 = 1; I1 <= 8; I1++) {
            // Bytes 0–7 are XORed with bytes 8–15; bytes 8–15 stay unchanged and later act as the
            // key for the name strings.
            byteData[I1 - 1] = (byteData[I1 - 1] ^ (byteData[I1 + 7]));
        }
        // The product code is big-endian over bytes 0 and 1: bytes 1 and 2 give 258.
        CodeOfProduct = byteData[0];

        CodeOfProduct = CodeOfProduct * 256 + byteData[1];
        // Bytes 2 and 3 are read as two characters.
        CodeRev = String.format("%c%c", byteData[2], byteData[3]);
        CodeMemorySize = byteData[6];
        CodeMemorySize = CodeMemorySize * 256 + byteData[7];
        char DCode;
        String ProductRevisionString;
        // The product name starts at byte 32. Each byte is XORed with a key byte that cycles
        // through 8 to 15, so byte 40 uses key byte 8 again, and a 0 byte ends the name.
        I1 = 32;
        CNT = 8;
        ProductName = "";
        while (I1 < byteData.length && byteData[I1] != 0) {
            DCode = (char) (byteData[I1] ^ byteData[CNT]);
            ProductName = String.format("%s%s", ProductName, String.valueOf(DCode));
            System.out.println("ProductName: " + ProductName);
            CNT = CNT + 1;
            if (CNT > 15) {
                CNT = 8;
            }
            I1 = I1 + 1;
        }
        if (ProductName.length() == 0) {
            IsFail = true;
        }

        // The revision string follows the name's 0 byte and restarts the key at byte 8. It goes
        // into a local that shadows the field of the same name.
        I1 = I1 + 1;
        ProductRevisionString = "";
        CNT = 8;
        while (I1 < byteData.length && (byteData[I1]) != 0) {
            DCode = (char) (byteData[I1] ^ byteData[CNT]);
            ProductRevisionString = String.format("%s%s", ProductRevisionString, String.valueOf(DCode));
            CNT = CNT + 1;
            if (CNT > 15) {
                CNT = 8;
            }
            I1 = I1 + 1;
        }
        if (ProductRevisionString.length() == 0) {
            IsFail = true;
        }
        // File type

        if ((byteData[30] == byteData[16]) && (byteData[31] == byteData[17])) {                        // File for A43
            // The type comes from bytes 30–31. Equal to the BLOCKS bytes 16–17 means a main-code
            // file, equal to the LCD_BLOCKS bytes 20–21 means an LCD or hex file, and anything
            // else means both parts.
            IsA43 = true;
            typeFirmwareUpdate = A43_Algorithm;
            // The expected checksum and block count of the main part are big-endian byte pairs.
            CS16bits = byteData[4];
            CS16bits = CS16bits * 256 + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = BLOCKS * 256 + byteData[17];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
        } else if ((byteData[30] == byteData[20]) && (byteData[31] == byteData[21]))    // File for SA / Hex
        {
            // For C_PPX products the LCD part is flagged as hex; for others it is flagged as SA.
            if (CodeOfProduct == AppConstants.C_PPX) {
                IsHex = true;
            } else {
                IsSA = true;
            }
            typeFirmwareUpdate = SA_Algorithm;
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = LCD_CS16Bits * 256 + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = LCD_BLOCKS * 256 + byteData[21];
            // The start address is big-endian over bytes 22 and 23.
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = EpsonStartAddress * 256 + byteData[23];
            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
            System.out.println("LCD_CS16Bits = " + LCD_CS16Bits);
        } else                                               // File for A43 and SA / Hex
        {
            // A file with both parts reads the counts and checksums of both.
            typeFirmwareUpdate = IsA43andSA_Algorithm;
            CS16bits = byteData[4];
            CS16bits = CS16bits * 256 + byteData[5];
            BLOCKS = byteData[16];
            BLOCKS = BLOCKS * 256 + byteData[17];
            LCD_CS16Bits = byteData[18];
            LCD_CS16Bits = LCD_CS16Bits * 256 + byteData[19];
            LCD_BLOCKS = byteData[20];
            LCD_BLOCKS = LCD_BLOCKS * 256 + byteData[21];
            EpsonStartAddress = byteData[22];
            EpsonStartAddress = EpsonStartAddress * 256 + byteData[23];

            LCDCodeRev = byteData[24];
            MinRev = String.format("%c%c", byteData[25], byteData[26]);
            MinLCDRev = byteData[27];
            int IsHidden = byteData[128];
            if (CodeOfProduct == AppConstants.C_PPX) {
                IsA43andHex = true;
            } else {
                IsA43andSA = true;
            }
            System.out.println("A43: BLOCK =" + BLOCKS + " - CS16bits =" + CS16bits);
            System.out.println("ST: LCD_BLOCKS =" + LCD_BLOCKS + " - LCD_CS16Bits =" + LCD_CS16Bits);
        }

        // requiredCodeLength checks that the file holds every block the header declares before any
        // row is read.
        if (BLOCKS < 0 || LCD_BLOCKS < 0 || byteData.length < requiredCodeLength()) {
            System.out.println("File error !");
            return;
        }

        // A row holds the block number, the data and the checksum values: 130 values for 128-byte
        // blocks, 259 for 256-byte blocks.
        int sizeOfBytes = 130;
        if (CodeMemorySize >= 2048)
            sizeOfBytes = 259;

        int[] codeDims = new int[2];
        codeDims[0] = BLOCKS + 1;
        codeDims[1] = sizeOfBytes;

        // The arrays have count + 1 rows because blocks are numbered from 1; row 0 stays unused.
        int[][] CodeArr = (int[][]) Array.newInstance(int.class, codeDims);

        int[] lcdCodeDims = new int[2];
        lcdCodeDims[0] = LCD_BLOCKS + 1;
        lcdCodeDims[1] = sizeOfBytes;
        int[][] LCD_CodeArr = (int[][]) Array.newInstance(int.class, lcdCodeDims);

        int II = 0;

        if (CodeMemorySize < 2048)                              // 128-byte blocks
        {
            System.out.println("BLOCKS: " + BLOCKS);
            // Source code for A43
            if (IsA43) {
                CS1 = 0;
                CS2 = 0;
                // Row I1 of the file starts at I1 * 131, since row 0 is the header. Block 1 starts
                // at 131: its number is byte 131 * 256 + byte 132, its data bytes 133–260 are
                // XORed with byte 261, and byte 261 is kept last.
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    II = I1 * 131;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                    // Write to file IsA43

                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsA43
                        block128Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsA43
                    block128Bytes.add(String.valueOf(CodeArr[I1][129]));
                    dataDecoded.add(block128Bytes);
                    // The expected checksum is the 16-bit sum of each block's last byte.
                    CS1 = (CodeArr[I1][129] + CS1) & 0xFFFF;
                }
                CS = CS1;
            }
            // Source code for SA, kept in dataDecodedIsST
            else if (IsSA) {
                LCD_CS = 0;
                CS2 = 0;
                // The LCD-only file uses the same row layout, starting at row 1.
                for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                    II = I1 * 131;

                    LCD_CodeArr[I1][0] = byteData[II + 0];
                    LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];
                    // Write to file IsST

                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsST
                        block128Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                    }

                    LCD_CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsST

                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][129]));
                    dataDecodedIsST.add(block128Bytes);

                    CS2 = (LCD_CodeArr[I1][129] + CS2) & 0xFFFF;
                }
                LCD_CS = CS2;
            }
            // Source code for A43 & SA
            else {
                // Source code for A43
                CS1 = 0;
                CS2 = 0;
                // Main-code rows come first, using the same layout as above.
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    II = I1 * 131;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];
                    // Write to file IsA43
                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 130];
                        // Write to file IsA43
                        block128Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][129] = byteData[II + 130];
                    // Write to file IsA43
                    block128Bytes.add(String.valueOf(CodeArr[I1][129]));
                    dataDecoded.add(block128Bytes);
                    CS1 = (CodeArr[I1][129] + CS1) & 0xFFFF;
                }
                CS = CS1;

                // Source code for SA
                long l = BLOCKS + 2;
                // One row is skipped between the two sections. With BLOCKS 2, II ends at 262, ii
                // starts at 393, and the first LCD row is at 524, which is row 4, leaving row 3
                // unread.
                ii = II + 131;
                LCD_CS = 0;
                for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                    ii = ii + 131;
                    LCD_CodeArr[I1][0] = byteData[ii + 0];
                    LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[ii + 1];
                    // Write to file IsST
                    ArrayList<String> block128Bytes = new ArrayList<>();
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                    for (J = 2; J <= 129; J++) {
                        LCD_CodeArr[I1][J - 1] = byteData[J + ii] ^ byteData[ii + 130];
                        // Write to file IsST
                        block128Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                    }

                    LCD_CodeArr[I1][129] = byteData[ii + 130];
                    // Write to file IsST
                    block128Bytes.add(String.valueOf(LCD_CodeArr[I1][129]));
                    dataDecodedIsST.add(block128Bytes);

                    LCD_CS = (LCD_CS + LCD_CodeArr[I1][129]) & 0xFFFF;
                }
            }
        }
        else                                                       // 256-byte blocks
        {
            // Source code for A43
            if (IsA43) {
                CS1 = 0;
                CS = 0;
                // 256-byte blocks sit in 260-byte rows, again from row 1.
                for (I1 = 1; I1 <= BLOCKS; I1++) {
                    II = I1 * 260;
                    CodeArr[I1][0] = byteData[II + 0];
                    CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                    // Write to file IsA43
                    ArrayList<String> block256Bytes = new ArrayList<>();
                    block256Bytes.add(String.valueOf(CodeArr[I1][0]));

                    for (J = 2; J <= 257; J++) {
                        // The 256 data bytes and byte 258 are XORed with byte 259, the row's key.
                        CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                    }

                    CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                    // Write to file IsA43
                    block256Bytes.add(String.valueOf(CodeArr[I1][257]));

                    CodeArr[I1][258] = byteData[II + 259];
                    // Write to file IsA43
                    block256Bytes.add(String.valueOf(CodeArr[I1][258]));
                    dataDecoded.add(block256Bytes);

                    // The block checksum puts the key byte high and the decoded byte 258 low;
                    // their sum over all blocks is kept to 16 bits.
                    XCS = CodeArr[I1][258];
                    XCS = XCS * 256 + CodeArr[I1][257];
                    CS += XCS;
                    CS = CS & 0xFFFF;
                }
            }
            // SA files with 256-byte blocks are not decoded
            else if (IsSA) {
                // Nothing is written for this case and no checksum is compared.
                return;
            } else {
                // Source code for Hex
                if (IsHex) {
                    LCD_CS = 0;
                    CS2 = 0;
                    // Hex-only files use the 260-byte layout from row 1 for the LCD part.
                    for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                        II = I1 * 260;
                        LCD_CodeArr[I1][0] = byteData[II + 0];
                        LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];

                        // Write to file IsST
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsST
                            block256Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                        }

                        LCD_CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][257]));

                        LCD_CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][258]));
                        dataDecodedIsST.add(block256Bytes);

                        XCS = LCD_CodeArr[I1][258];
                        XCS = XCS * 256 + LCD_CodeArr[I1][257];
                        CS2 = CS2 + XCS;
                        CS2 = CS2 & 0xFFFF;
                    }
                    LCD_CS = CS2;
                }
                // Source code for A43 & Hex
                else {
                    CS2 = 0;
                    CS = 0;
                    for (I1 = 1; I1 <= BLOCKS; I1++) {
                        II = I1 * 260;
                        CodeArr[I1][0] = byteData[II + 0];
                        CodeArr[I1][0] = CodeArr[I1][0] * 256 + byteData[II + 1];

                        // Write to file IsA43
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsA43
                            block256Bytes.add(String.valueOf(CodeArr[I1][J - 1]));
                        }

                        CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][257]));

                        CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsA43
                        block256Bytes.add(String.valueOf(CodeArr[I1][258]));
                        dataDecoded.add(block256Bytes);

                        XCS = CodeArr[I1][258];
                        XCS = XCS * 256 + CodeArr[I1][257];
                        CS = CS + XCS;
                        CS = CS & 0xFFFF;
                    }

                    // Source code for Hex
                    CS2 = 0;
                    LCD_CS = 0;
                    // As in the 128-byte layout, the first LCD row comes two rows after the last
                    // main row, one row later than directly following it.
                    II = II + 260;
                    for (I1 = 1; I1 <= LCD_BLOCKS; I1++) {
                        II = II + 260;
                        LCD_CodeArr[I1][0] = byteData[II + 0];
                        LCD_CodeArr[I1][0] = LCD_CodeArr[I1][0] * 256 + byteData[II + 1];


                        // Write to file IsST
                        ArrayList<String> block256Bytes = new ArrayList<>();
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][0]));

                        for (J = 2; J <= 257; J++) {
                            LCD_CodeArr[I1][J - 1] = byteData[J + II] ^ byteData[II + 259];
                            // Write to file IsST
                            block256Bytes.add(String.valueOf(LCD_CodeArr[I1][J - 1]));
                        }

                        LCD_CodeArr[I1][257] = byteData[II + 258] ^ byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][257]));

                        LCD_CodeArr[I1][258] = byteData[II + 259];
                        // Write to file IsST
                        block256Bytes.add(String.valueOf(LCD_CodeArr[I1][258]));
                        dataDecodedIsST.add(block256Bytes);

                        XCS = LCD_CodeArr[I1][258];
                        XCS = XCS * 256 + LCD_CodeArr[I1][257];
                        CS2 = CS2 + XCS;
                        CS2 = CS2 & 0xFFFF;
                    }
                    LCD_CS = CS2;
                }
            }
        }
        // A missing name or revision only logs an error, and nothing is written.
        if (IsFail) {
            System.out.println("File error !");
        } else {
            // Any checksum mismatch logs and writes nothing. The order of the tests decides which
            // message is logged.
            if ((IsA43 && CS != CS16bits) || (IsSA && LCD_CS != LCD_CS16Bits)) {
                System.out.println("Check Sum error 1!");
            } else if ((IsSA && CS != CS16bits)) {
                System.out.println("Check Sum error 2!");
            } else if (IsHex && LCD_CS16Bits != LCD_CS) {
                System.out.println("Check Sum error 3!");
            } else if (IsA43andHex && (LCD_CS != LCD_CS16Bits || CS != CS16bits)) {
                System.out.println("Check Sum error 4!");
            } else {
                // The folder is recreated before the decoded rows are written.
                folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
                if (!folderUpdateFirmwate.exists()) {
                    folderUpdateFirmwate.mkdir();
                } else {
                    folderUpdateFirmwate.delete();
                    folderUpdateFirmwate.mkdir();
                }

                String pathDownloadUpdate = folderUpdateFirmwate.getPath();
                // Only-main files write IsA43.plist and hex-only files write IsST.plist; any other
                // combination writes both.
                if (IsA43) {
                    // The text is List.toString of the rows, "[[1, 2], [3, 4]]". UploadCode splits
                    // it back on "],".
                    InputStream dataInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", dataInput);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43.plist");
                } else if (IsHex) {
                    InputStream dataInput = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", dataInput);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST.plist");
                } else {
                    InputStream dataInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsA43.plist", dataInput);
                    pathFirmwareUpdate = pathDownloadUpdate.concat(File.separator).concat("IsA43.plist");

                    InputStream lcdDataInput = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
                    AppConstants.write2SDFromInput(pathDownloadUpdate, "IsST.plist", lcdDataInput);
                    pathFirmwareUpdateST = pathDownloadUpdate.concat(File.separator).concat("IsST.plist");
                }

                int MemorySize = CodeMemorySize;
                int i = MemorySize * 8 * 17 + 1;

                msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);

                // A main-plus-hex file is uploaded as main first. Keeping IsHex set lets the
                // handshake after the first reset start the hex part.
                if (IsA43andHex) {
                    IsA43 = true;
                    IsSA = false;
                    IsHex = true;
                    msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
                }
            }

            // The in-memory rows are dropped; UploadCode reads them back from IsA43.plist.
            dataDecoded.clear();
            System.gc();

        }

    }

    /**
     * Minimum file length for the blocks the header declares. With 128-byte blocks, main only and
     * BLOCKS 10, it is 11 * 131 = 1441. Main 2 and LCD 3 give max(393, 262 + 5 * 131) = 917, which
     * covers the skipped row between the parts.
     */
    private long requiredCodeLength() {
        long blockSize = CodeMemorySize < 2048 ? 131 : 260;
        // Counts include row 0, so a part with N blocks needs N + 1 rows.
        long blocksLength = BLOCKS > 0 ? ((long) BLOCKS + 1) * blockSize : 0;
        long lcdBlocksLength = LCD_BLOCKS > 0 ? ((long) LCD_BLOCKS + 1) * blockSize : 0;
        if (IsA43) {
            return blocksLength;
        } else if (IsSA && CodeMemorySize >= 2048) {
            return 0;
        } else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
            return lcdBlocksLength;
        }
        // For both parts the LCD rows end at BLOCKS + LCD_BLOCKS + 2 rows, matching where GetCode
        // reads them.
        long base = BLOCKS > 0 ? (long) BLOCKS * blockSize : 0;
        if (LCD_BLOCKS > 0) {
            return Math.max(blocksLength, base + ((long) LCD_BLOCKS + 2) * blockSize);
        }
        return blocksLength;
    }

    /**
     * Walks the list in groups of 18 values: one leading value, 16 data values, and a checksum
     * equal to the data sum mod 256. Good groups add their 16 values and bad groups are skipped.
     */
    private ArrayList<String> readBlock1Page(List<String> Arraydict) {
        int element_ArrayDict;
        int indexBlock;
        int i = 0, j = 0;
        int CS = 0;
        ArrayList<String> tempArr = new ArrayList<>();
        try {
            // A group [90, then sixteen 1s, 16] passes, because 16 % 256 equals 16.
            for (element_ArrayDict = 0; element_ArrayDict < Arraydict.size(); element_ArrayDict = element_ArrayDict + 18) {
                CS = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + 16; i++) {
                    CS = CS + Integer.parseInt(Arraydict.get(i));
                }
                if (CS % 256 == Integer.parseInt(Arraydict.get(element_ArrayDict + 17))) {
                    for (indexBlock = element_ArrayDict + 1; indexBlock <= element_ArrayDict + 16; indexBlock = indexBlock + 16) {
                        for (j = indexBlock; j < indexBlock + 16; j = j + 1) {
                            tempArr.add(Arraydict.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or index error, such as a short final group, empties the result.
            tempArr.clear();
        }
        return tempArr;
    }

    /**
     * GATT callback for the MODE_NEW_DC path. Replies arrive in onCharacteristicChanged and are
     * handled by ACTION_DC, and the other completions advance mRequestQueue.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);
            try {

                // Waits 1.2 s on the callback thread before handling any connection change.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean success = (status == BluetoothGatt.GATT_SUCCESS);
            if (success) {
                switch (newState) {
                    // A disconnect closes the handle, except while a transfer command is
                    // outstanding on steps 24 or 25.
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // 24 / 25: the device resets itself after these commands, unless XFER has been sent
                        if ((ACTION_DC != SEND_EPSON_REV_PPX && ACTION_DC != SEND_EPSON_REV) || isSendXFERDone) {
                            System.out.println("STATE_DISCONNECTED");
                            closeDevice();
                        }
                        break;
                    // After connecting it waits 1.6 s and then starts service discovery, which
                    // reports to onServicesDiscovered.
                    case BluetoothProfile.STATE_CONNECTED:
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // When discovery starts, the method returns and the result comes later.
                        // Otherwise the switch falls through to the error report below.
                        success = gatt.discoverServices();
                        if (success) return; // report an error if service discovery could not be started
                    default:
                        break;
                }
                // Reached with isConnected false, for which processConnectionStateChanged does
                // nothing.
                processConnectionStateChanged(false, !success);
            } else {
                // Any non-success status closes the handle, which ends a disconnect wait.
                closeDevice();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery closes this gatt object; only success goes on to the handshake
            // setup.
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
            // next() runs even when the read failed, so queued requests keep moving.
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

		// first part of a handshake reply that came in an earlier packet
		private byte[] byte_s;

		/**
		 * Device replies arrive here as notifications and are handled by ACTION_DC on the callback
		 * thread. UI work is posted.
		 */
		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			// subbytes with 4 trims the packet, and all cases parse what remains.
			data = ByteUtils.subbytes(data, 4);
			Log.d(TAG, "ACTION_DC : " + ACTION_DC);
			Log.d(TAG, (SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "")));
			int checkSum = 0;
			switch (ACTION_DC) {
			case 1: // handshake reply
				String input_ = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
				try {
					// Same gathering rule as the Brsp path. A packet not led by 90 with no reply
					// started throws on get(0), and the empty catch drops it.
					if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
					}
				} catch (Exception e) {

				}

				// Several total counts complete a handshake here: HANDSHAKE_DATA,
				// HANDSHAKE_DATA_PPX, 20, 22 or 24 values led by "90".
				if (data != null && (peekBytes.size() == (SerialProcess.HANDSHAKE_DATA) || peekBytes.size() == (SerialProcess.HANDSHAKE_DATA_PPX) || peekBytes.size() == 20 || peekBytes.size() == 22 || peekBytes.size() == 24)
						&& peekBytes.get(0).equals("90")) {
					checkHandleShakeOK = true;
					mTimer.cancel();
					byte[] nbyte = data;
					try {
						// When an earlier packet was saved in byte_s, the revision text is read
						// from both packets joined, so a token split across them is still found.
						if (byte_s != null && byte_s.length > 0) {
							nbyte = new byte[byte_s.length + data.length];
							System.arraycopy(byte_s, 0, nbyte, 0, byte_s.length);
							System.arraycopy(data, 0, nbyte, byte_s.length, data.length);
							// The revision is the second space-separated token, with single quotes
							// removed.
							firmWareRev = new String(nbyte).split(" ")[1];
							firmWareRev = firmWareRev.replace("'", "");
						} else {
							firmWareRev = new String(data).split(" ")[1];
							firmWareRev = firmWareRev.replace("'", "");
						}
					} catch (Exception e) {
						firmWareRev = new String(data).split(" ")[1];
						firmWareRev = firmWareRev.replace("'", "");
					}
					System.out.println("LCDREV STRING: " + new String(nbyte));

					// For C_PPX the LCD revision is characters 2–3 of the third token: "XY07"
					// gives "07" and then 7.
					if (mModelId == AppConstants.C_PPX) {
						int LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));
						FrgMainDiveDC.this.LCDRev = LCDRev;
					}
					ACTION_DC = 2;
					byteDataHeader = new ArrayList<String>();
					pages = 0;
					peekBytes = new ArrayList<String>();
					// Reads and writes go on to the settings pages with the read watchdog; the
					// update mode handles the handshake differently.
					if (typeSetting != 3) {
						checkReadHeaderOK = false;
						tryReconnect = 0;
						// The 5 s read watchdog resends the page read up to three times if no full
						// page arrives.
						mReadHeaderTimer.start();
						new pdcReadFromPages().execute(pages);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (typeSetting == 1) {
									dialogLoading.setTitle(String.format(getResources().getString(R.string.reading_settings), mListDcName.get(dcCurrent).getAliasName()));
								} else if (typeSetting == 2) {
									dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok_), mListDcName.get(dcCurrent).getAliasName()));
								}
							}
						});

					} else {
						// For main-code updates on models other than C_PPX, the first handshake
						// starts a profile backup; after the write and reset it restores it.
						if (IsA43 && mModelId != AppConstants.C_PPX) {
							// Backup
							if (!IsRestoreProfile) {
								// Loads the page bounds of the current model for the backup.
								determinePDC(new String(nbyte));
								isFirst = false;
								IsBackup = true;
								isFirst = true;
								stepUpdate = READ_PAGE_0;
								// ACTION_DC 11 routes the page replies to the backup case.
								ACTION_DC = 11;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										countRetryExc = 0;
										// The backup retry timer is created here, but only the
										// 512K and 2048K block reads start it.
										mReTryExcBackup = new reTryExcBackup(3000, 1000);
									}
								});
								byteDataHeader = new ArrayList<String>();
								pages = 0;
								peekBytes = new ArrayList<String>();
								count = 0;
								tempCount = 0;
								isFirst = false;
								arrayDict.clear();
								// The backup begins by reading page 0, which holds the serial
								// number.
								new pdcReadFromPages().execute(count);
								checkReadHeaderOK = false;
								tryReconnect = 0;
								mReadHeaderTimer.start();
							} else {
								// Second handshake after the upload and reset: the new revision is
								// shown and stored, then the backup is written back.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											txtFirmware.setText(firmWareRev);
											readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, 0);
										} catch (Exception e) {

										}

									}
								});
								IsRestoreProfile = true;
								onRestoreProfile();
							}

						} else {
							System.out.println("LCDREV STRING: " + new String(nbyte));
							// The LCD revision comes from characters 2–3 of the third token; any
							// value outside 0–99 ends the update as already current.
							final int LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

							FrgMainDiveDC.this.LCDRev = LCDRev;
							if (LCDRev < 0 || LCDRev > 99) {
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
										showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
									}
								});
								return;
							}
							// On C_PPX a main-code file is uploaded first. After the reset,
							// ISUpdateFirmwareA43_ForST is set and the hex part is uploaded or the
							// update finishes.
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
												txtFirmware.setText(String.format("%s.%02d", firmWareRev,
														LCDRev));
												readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
												showDialogSubmit();
											}
										});
										reloadDataAfterCompleted();

									} else {
										// The hex part is uploaded only when the device's LCD
										// revision is below the file's. IsA43 is cleared so the
										// retry timer resends hex rows.
										if (LCDRev < LCDCodeRev) {
											IsA43 = false;
											msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_2);
											UploadCodeST_Hex();
										} else {
											System.out.println("LCD CODE REV UP TO DATE");
											mTimer.cancel();
											peekBytes.clear();
											ACTION_DC = 4;
											PDCWriteSleepDevice();
											Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
											IsRestoreProfile = false;
											isGetBackupProfile = false;

											// Whether the hex part was written in this session
											// decides between the report dialog and the "already
											// latest" message.
											if (ISUpdateFirmwareHex_ForST) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														txtFirmware.setText(String.format("%s.%02d", firmWareRev,
																LCDRev));
														readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
														showDialogSubmit();
													}
												});
											} else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														txtFirmware.setText(String.format("%s.%02d", firmWareRev,
																LCDRev));
														readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
														showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
													}
												});
											}
											reloadDataAfterCompleted();
										}
									}
								} else {
									// First handshake of a main-code update: the upload starts at
									// once.
									UploadCode();
								}
							} else {
								// A hex-only file compares LCD revisions in the same way as the
								// second part above.
								if (IsHex) {

									if (LCDRev < LCDCodeRev) {
										UploadCodeST_Hex();
									} else {
										dialogLoading.cancel();
										System.out.println("LCD CODE REV UP TO DATE");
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
													txtFirmware.setText(String.format("%s.%02d", firmWareRev,
															LCDRev));
													readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
													showDialogSubmit();
												}
											});
										} else {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													txtFirmware.setText(String.format("%s.%02d", firmWareRev,
															LCDRev));
													readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
													showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
												}
											});
										}
										reloadDataAfterCompleted();
									}
								}
							}
						}
					}
				} else {
					// An incomplete handshake packet is kept so that the revision text can be read
					// across packets.
					byte_s = new byte[data.length];
					System.arraycopy(data, 0, byte_s, 0, data.length);
				}

				break;
			case 2: // header pages
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					try {
						if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
						}
					} catch (Exception e) {

					}
					// A settings page is complete at HEADER_DATA values led by "90" with a good
					// checksum; the reply then stops the read watchdog.
					if (data != null && peekBytes.size() == (SerialProcess.HEADER_DATA) && peekBytes.get(0).equals("90")) {
						int checksumOK = SerialProcess.checkSumBlock1Page(peekBytes);
						if (checksumOK != -1) {
							checkReadHeaderOK = true;
							mReadHeaderTimer.cancel();
							String input = peekBytes.toString().replace("[", "");
							input = input.replace("]", "");
							byteDataHeader.add(input.replaceFirst("90,", "").trim());
							// The next page is read with a fresh buffer and a restarted watchdog
							// until pagesEnd is reached.
							if (pages < pagesEnd) {
								peekBytes = new ArrayList<String>();
								pages += 1;
								new pdcReadFromPages().execute(pages);
								checkReadHeaderOK = false;
								tryReconnect = 0;
								mReadHeaderTimer.start();
							} else {
								checkReadHeaderOK = true;
								tryReconnect = 0;
								mReadHeaderTimer.cancel();
								readSetting = new SerialParser(FrgMainDiveDC.this, mModelId);
								// The GATT path passes LCDRev so that the parser can use the LCD
								// revision.
								readSetting.readSettingsFromModel(mModelId, firmWareRev, LCDRev, byteDataHeader);
								// After a read the sleep command is sent first with ACTION_DC 4,
								// and the screen is refreshed afterwards on the UI thread.
								if (typeSetting == 1) {
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									dialogLoading.cancel();
									mTimer.cancel();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showAlerDialogOK(getResources().getString(R.string.title_read_ok), getResources().getString(R.string.msg_read_ok));
										}
									});

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											SerialParser.createDataSetting(
													readSetting.getDcSetting(),
													getApplicationContext());
											String fwRev = readSetting
													.getDcSetting()
													.get("FIRMWAREREV")
													.replace("'", "");
											txtSerialnumber
													.setText(readSetting
															.getDcSetting()
															.get("MODELSERNO"));
											ProductRev = (readSetting
													.getDcSetting()
													.get("FIRMWAREREV"))
													.replace("'", "");

											// For C_PPX, RESERVED2 is added to the firmware text
											// as two digits and kept in LCDLastREV. Parse errors
											// leave the plain revision.
											if (mModelId == AppConstants.C_PPX) {
												try {
													fwRev = fwRev.concat(".")
															.concat(String.format(
																	"%02d",
																	Integer.parseInt(readSetting
																			.getDcSetting()
																			.get("RESERVED2")
																			.trim())));
													LCDLastREV = Integer
															.parseInt(readSetting.getDcSetting()
																	.get("RESERVED2")
																	.trim());
												} catch (Exception e) {
												}

											}
											Log.d("ProductRev", ProductRev);
											Log.d("LCDLastREV", String.valueOf(LCDLastREV));
											txtFirmware.setText(fwRev);
											// A new serial joins the picker list.
											if (!mlistSerialNum.contains(readSetting
													.getDcSetting().get(
															"MODELSERNO")))
												mlistSerialNum.add(readSetting
														.getDcSetting().get(
																"MODELSERNO"));
											// On GATT pages the firmware check row is shown once a
											// real revision is known.
											if (indexCurrent >= 2) {
												layout_check_firmware
														.setVisibility(View.VISIBLE);
												if (!txtFirmware.getText()
														.equals("xx")) {
													img_check_firmware
															.setVisibility(View.VISIBLE);
													txt_check_firmware
															.setText(getResources()
																	.getString(
																			R.string.check_latest_firware));
													txt_check_firmware
															.setHint("");
												}
											}

										}
									});

								} else if (typeSetting == 2) {
									// Same merge of the five preference groups as the Brsp path.
									HashMap<String, String> DCSETTINGS_CLONE = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(getApplicationContext()),
											DataPreferences.getAlarmSetting(getApplicationContext()), DataPreferences.getUtilitiesSetting(getApplicationContext()),
											DataPreferences.getPreviewSetting(getApplicationContext()), DataPreferences.getMyInfoSetting(getApplicationContext()));
									{
										String DCSERIALNO = txtSerialnumber.getText().toString();
										if (DCSETTINGS_CLONE.get(
												"SYSTEMCLOCK").equals(
												"1")) {
											isSetSystemClock = true;
										} else {
											isSetSystemClock = false;
										}

										// Each model has its own write builder; the boolean
										// follows the same single-device or serial-match rule as
										// the Brsp path.
										if (mListDcName.size() == 1 || mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO)) {

											if (mModelId == AppConstants.C_PPX) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == AppConstants.C_SAGE) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == AppConstants.C_I300C) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											}

										} else {
											if (mModelId == AppConstants.C_PPX) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == AppConstants.C_SAGE) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == AppConstants.C_I300C) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											}
										}
									}
									// On this path the page command and its data go as one hex
									// message, "B2", then the page bytes, then the data. Page 5
									// starts "B20005".
									ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
									ArrayList<String> data1 = writeDataArray.get(pageWriteData);
									String cmd = new String("B2");
									cmd = cmd.concat(SerialProcess
											.byteToHex((byte) (pageWriteData / 256)));
									cmd = cmd.concat(SerialProcess
											.byteToHex((byte) (pageWriteData % 256)));
									cmd = cmd
											.concat(PDCWriteEEROMWithDataNewsDC(data1));
									// ACTION_DC 6 is set again before the send so that the write
									// reply reaches the data case.
									ACTION_DC = 6;
									writePPSdata(cmd);

								}
							}
						}
					}
				}
				break;
			case 4: // reply to the sleep command
			{
				String inputRs = SerialProcess.byteArrayToDecimalString(data);
				// After a good sleep reply the link is closed, the adapter restarted and the GATT
				// framing state reset for the next session.
				if (inputRs.replaceFirst(",", "").startsWith("90")) {
					try {
						disconnect();
						closeDevice();
						restartBluetooth();
						checkConnect = false;
						tryReconnect = 0;
						mConnectTimer.cancel();
						PPSbuffer = "";
						FrameNumber = 0;
						mSyncNotificationSetting = true;
						lastPacketWasBinary = false;
					} catch (Exception e) {
						e.printStackTrace();
						PDCWriteSleepDevice();
					}
				} else {
					// Any other reply resends the sleep command, with no count on this path.
					PDCWriteSleepDevice();
				}
				break;
			}
			case 6: // reply to a settings page write
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data);

					// Only a reply led by 90 counts as accepted here; the page is then read back.
					if (input.replaceFirst(",", "").startsWith("90")) {
						countWritePDCSetting = 0;
						peekBytes = new ArrayList<String>();
						PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
					} else {
						// A rejected page is sent again as the combined command with its data, up
						// to five resends.
						countWritePDCSetting++;
						if (countWritePDCSetting < 6) {
							peekBytes = new ArrayList<String>();
							ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
							ArrayList<String> data1 = writeDataArray.get(pageWriteData);
							String cmd = new String("B2");
							cmd = cmd.concat(SerialProcess
									.byteToHex((byte) (pageWriteData / 256)));
							cmd = cmd.concat(SerialProcess
									.byteToHex((byte) (pageWriteData % 256)));
							cmd = cmd
									.concat(PDCWriteEEROMWithDataNewsDC(data1));
							ACTION_DC = 6;
							writePPSdata(cmd);
						} else {
							// After the sixth failure the loop stops and the device gets the sleep
							// command.
							countWritePDCSetting = 0;
							Log.d("dcwriter", "Try to write 5 time and no more");

							dialogLoading.cancel();
							PDCWriteSleepDevice();
						}
					}
				} else {
					System.out.println("BYTE == NULL - RETRY");
				}
				break;
			case 7: // read-back of a written settings page
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data)
							.replaceFirst(",", "");
					try {
						if (input.trim().startsWith("90")
								|| peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays
									.asList(input.split(","))));
						}
					} catch (Exception w) {

					}
					// The read-back is complete at HEADER_DATA values led by "90".
					if (!peekBytes.isEmpty() && peekBytes.get(0).equals("90")
							&& peekBytes.size() == SerialProcess.HEADER_DATA) {

						ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
						ArrayList<String> data1 = writeDataArray.get(pageWriteData);
						// subList(1, ...) skips the leading 90, so the values line up with the row
						// that was written.
						if (compareDataWritePDCSetting(data1,
								peekBytes.subList(1, peekBytes.size()))) {
							// A match moves to the next row, sent from a background task.
							if (pageWriteData < (writeDataArray.size() - 1)) {
								pageWriteData++;
								ArrayList<String> data2 = writeDataArray
										.get(pageWriteData);
								String cmd = new String("B2");
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData / 256)));
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData % 256)));

								cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data2));
								ACTION_DC = 6;
								new writePDCSetting_New().execute(cmd);
							} else {
								pageWriteData = 0;
								// The clock command is "97" followed by the hex of each date and
								// time value. It is kept in cmdWriteSysClock so that case 9 can
								// resend it.
								if (isSetSystemClock) {
									String cmd;
									cmd = new String("97");
									// Get time system
									ArrayList<String> dataClock = SerialParser
											.U_SetDateTime(
													SerialParser.dateClock,
													SerialParser.timeClock);
									for (int i = 0; i < dataClock.size(); i++) {
										cmd = cmd
												.concat(SerialProcess
														.byteToHex((byte) intValue(dataClock
																.get(i))));
									}
									ACTION_DC = 9;
									countWritePDCSetting = 0;
									cmdWriteSysClock = cmd;
									System.out.println(cmdWriteSysClock);
									writePPSdata(cmdWriteSysClock);

								} else {
									// Without a clock write the device is done. A single device
									// gets the sleep command and the success message.
									if (mListDc.size() == 1) {
										dialogLoading.cancel();
										ACTION_DC = 4;
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												showAlerDialogOK(getResources().getString(R.string.title_write_ok),
														String.format(getResources().getString(R.string.msg_write_ok),
																mListDcName.get(dcCurrent).getAliasName()));
											}
										});
										PDCWriteSleepDevice();
									} else {
										// With more devices the sleep command is sent without
										// waiting for its reply, the framing state is reset, and
										// the next device is connected on the UI thread.
										isRuning = false;
										checkReadHeaderOK = false;
										tryReconnect = 0;
										if (dcCurrent < mListDc.size() - 1) {
											PDCWriteSleepDevice();
											PPSbuffer = "";
											FrameNumber = 0;
											mSyncNotificationSetting = true;
											lastPacketWasBinary = false;
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													try {
														dcCurrent++;
														tryReconnect = 0;
														checkConnect = false;
														isRuning = false;
														checkHandleShakeOK = false;
														// The notification gate is reopened so that the next
														// connection registers for replies.
														mSyncNotificationSetting = true;
														connectPerDcNewDevice(mListDc
																.get(dcCurrent));
													} catch (Exception e) {
														showAlerDialogOK(getResources().getString(R.string.txt_error),
																getResources().getString(R.string.txt_error_time_out));
													}
												}
											});

										} else {
											// The last of several devices: success message and
											// sleep.
											dialogLoading.cancel();
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													dialogLoading.cancel();
													showAlerDialogOK(getResources().getString(R.string.title_write_ok),
															String.format(getResources().getString(R.string.msg_write_ok),
																	mListDcName.get(dcCurrent).getAliasName()));
												}
											});
											ACTION_DC = 4;
											PDCWriteSleepDevice();
										}
									}
								}
							}

						} else {
							// A mismatch rewrites the page up to four more times, then stops with
							// the sleep command.
							Log.d("case 7 :", "Previous-page not write to device ");
							countWritePDCSetting2++;
							if (countWritePDCSetting2 < 5) {
								String cmd = new String("B2");
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData / 256)));
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData % 256)));
								cmd = cmd
										.concat(PDCWriteEEROMWithDataNewsDC(data1));
								ACTION_DC = 6;
								writePPSdata(cmd);
							} else {
								countWritePDCSetting2 = 0;
								Log.d("dcwriter",
										"Try to write 5 time and no more");
								dialogLoading.cancel();
								PDCWriteSleepDevice();
								ACTION_DC = 4;
							}
						}
					}
				}
				break;
			case 9: // reply to the system clock write
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					// Clock write accepted: finish this device, or sleep and move on to the next
					// after 3 s.
					if (input_header.startsWith("90")) {
						Log.d("dcwriter", "Finish writing");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mListDc.size() == 1) {
									dialogLoading.cancel();
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									showAlerDialogOK(getResources().getString(R.string.title_write_ok), String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
								} else {
									isRuning = false;
									checkReadHeaderOK = false;
									tryReconnect = 0;
									if (dcCurrent < mListDc.size() - 1) {
										PDCWriteSleepDevice();
										try {
											// The timer is created on the UI thread because
											// CountDownTimer needs a Looper. After 3 s the old
											// link is closed and the next device connected.
											new CountDownTimer(3000, 1000) {

												@Override
												public void onTick(long millisUntilFinished) {

												}

												@Override
												public void onFinish() {
													disconnect();
													closeDevice();
													dcCurrent++;
													tryReconnect = 0;
													checkConnect = false;
													isRuning = false;
													checkHandleShakeOK = false;
													mSyncNotificationSetting = true;
													connectPerDcNewDevice(mListDc.get(dcCurrent));
												}
											}.start();
										} catch (Exception e) {
											showAlerDialogOK(getResources().getString(R.string.txt_error),
													getResources().getString(R.string.txt_error_time_out));
										}
									} else {
										dialogLoading.cancel();
										showAlerDialogOK(getResources().getString(R.string.title_write_ok),
												String.format(getResources().getString(R.string.msg_write_ok),
														mListDcName.get(dcCurrent).getAliasName()));
										ACTION_DC = 4;
										PDCWriteSleepDevice();
									}
								}
							}
						});
					} else {
						// A rejected clock command is resent up to five times using the saved
						// text.
						if (countWritePDCSetting < 5) {
							countWritePDCSetting++;
							writePPSdata(cmdWriteSysClock);
						} else {
							countWritePDCSetting2 = 0;
							Log.d("dcwriter", "Try to write 5 time and no more");
							dialogLoading.cancel();
							PDCWriteSleepDevice();
							ACTION_DC = 4;
						}
					}
				}
				break;
			case 11: // profile backup before a firmware update
				if (data != null) {
					// Backup replies are gathered with the same "90" rule.
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					try {
						if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
						}
					} catch (Exception e) {

					}
					// Any packet counts as activity, so the read watchdog is stopped until the
					// next read is sent.
					if (data != null) {
						checkReadHeaderOK = true;
						tryReconnect = 0;
						mReadHeaderTimer.cancel();
						// When isFirst is set, this reply is discarded and reading restarts at
						// page 0.
						if (isFirst) {
							count = 0;
							tempCount = 0;
							isFirst = false;
							arrayDict.clear();
							new pdcReadFromPages().execute(count);
							checkReadHeaderOK = false;
							tryReconnect = 0;
							mReadHeaderTimer.start();
						} else {
							// A reply is complete when the gathered count is a whole number of
							// blocks: 130 values per block for step 3, 259 for step 4 on 2048K,
							// otherwise 18. 36 values give balance 0; 20 give 2 and wait for more.
							if ((MAXEE_ == C_1024K || MAXEE_ == C_2048K) && stepUpdate == 3) {
								balance = peekBytes.size() % 130;
							} else if (MAXEE_ == C_2048K && stepUpdate == 4) {
								balance = peekBytes.size() % 259;
							} else {
								balance = peekBytes.size() % 18;
							}
							// Only complete replies are processed; partial ones wait for more
							// packets.
							if (balance == 0) {
								tempCount = 0;
								switch (stepUpdate) {
								case READ_PAGE_0:
									tempCount = 0;
									checkReadHeaderOK = true;
									tryReconnect = 0;
									mReadHeaderTimer.cancel();
									System.out.println("OUT_PUT READ_PAGE_0 : "
											+ peekBytes);
									// Page 0's checked values give the serial number, and
									// GetBackupProfileWithArr also reports whether a backup file
									// already exists.
									arrayDict = readBlock1Page(peekBytes);
									isGetBackupProfile = GetBackupProfileWithArr(arrayDict);
									peekBytes.clear();
									arrayDict.clear();
									// count becomes 13 or 3; the common tail below adds 1, so the
									// next read is page 14 or page 4.
									if (mModelId == AppConstants.C_OCi || mModelId == AppConstants.C_i450T) {
										stepUpdate = READ_PAGE_14;
										count = 13;
									} else {
										stepUpdate = READ_PAGE_4;
										count = 3;
									}
									break;
								case READ_PAGE_4:
									tempCount = 0;
									checkReadHeaderOK = true;
									tryReconnect = 0;
									mReadHeaderTimer.cancel();
									System.out.println("OUT_PUT READ_PAGE_4 : "
											+ peekBytes);
									// Page 4 is kept raw for the file, and its 16 checked values
									// carry the profile pointers.
									if (!isGetBackupProfile) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												dialogLoading
														.setTitle(getResources()
																.getString(
																		R.string.title_backup_profile));
											}
										});
										// The raw page including its leading 90 is kept for the
										// first line of the backup file.
										mDataPage4 = new ArrayList<String>();
										mDataPage4.addAll(peekBytes);
										arrayDict = readBlock1Page(peekBytes);
										int cs16bit = 0;
										for (String string : arrayDict) {
											cs16bit += intValue(string);
										}
										// The appended value is the low byte of the sum of the
										// page's values.
										cs16bit = (0x000000FF & cs16bit);
										arrayDict.add(String.valueOf(cs16bit));
										ProfileArr.add(arrayDict);

										// Profile pointers come from data bytes 8–11. At 512K, SA
										// = b9 * 16 + b8 / 16: b9 = 2 and b8 = 48 give 35. At
										// 1024K and 2048K, SA = b9 * 256 + b8: b9 = 1 and b8 = 4
										// give 260. EA uses bytes 10 and 11 the same way.
										switch (CodeMemorySize) {
										case C_512K:
											SAProfile = intValue(arrayDict
													.get(9)) * 16
													+ intValue(arrayDict.get(8))
													/ 16;
											EAProfile = intValue(arrayDict
													.get(11)) * 16
													+ intValue(arrayDict
															.get(10)) / 16;
											break;
										case C_1024K:
										case C_2048K:
											SAProfile = intValue(arrayDict
													.get(9));
											SAProfile = SAProfile
													* (256 * 1)
													+ intValue(arrayDict.get(8));
											EAProfile = intValue(arrayDict.get(11));
											EAProfile = EAProfile * 256 * 1
													+ intValue(arrayDict.get(10));
											break;
										default:
											SAProfile = intValue(arrayDict
													.get(9)) * 16
													+ intValue(arrayDict.get(8))
													/ 16;
											EAProfile = intValue(arrayDict
													.get(11)) * 16
													+ intValue(arrayDict
															.get(10)) / 16;
											break;
										}

										// For C_OCi and C_i450T the start is always
										// StartWritePage.
										if (mModelId == AppConstants.C_OCi || mModelId == AppConstants.C_i450T) {
											SAProfile = StartWritePage;
										}
										// Equal pointers mean there is no profile data. Only page
										// 4 is saved, and the firmware upload starts.
										if (SAProfile == EAProfile) {
											IsBackup = false;
											stepUpdate = DONE;
											try {
												Thread.sleep(2000);
											} catch (Exception e) {
												e.printStackTrace();
											}

											// The file holds the page 4 list text followed by a
											// comma.
											StringBuilder dataBackup = new StringBuilder();
											dataBackup.append(
													mDataPage4.toString())
													.append(",");
											try {
												InputStream is = new ByteArrayInputStream(
														dataBackup.toString()
																.getBytes());
												AppConstants.write2SDFromInput(
														pathBackupProfile,
														String.format(
																"%s%s.plist",
																CodeOfProduct,
																SerialNo), is);
												is.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
											mReTryExcBackup.cancel();
											// Ends the backup and starts the block upload.
											startUpdateFirmware();
											break;
										}
										IsBackup = true;
										// An end below the start means the data wraps, so the
										// whole range from StartWritePage to LastEEPage_ is backed
										// up.
										if (EAProfile < SAProfile) {
											EAProfile = LastEEPage_;
											SAProfile = StartWritePage;
										}
										// From page 256 up both pointers are raised to at least
										// StartWritePage; below that only the start is set to it.
										if (StartWritePage >= 8 * 32) {
											if (SAProfile < StartWritePage) {
												SAProfile = StartWritePage;
											}
											if (EAProfile < StartWritePage) {
												EAProfile = StartWritePage;
											}
										} else {
											SAProfile = StartWritePage;
										}

										// A range that collapsed to one page is widened by 8
										// pages, then capped at LastEEPage_.
										if (SAProfile == EAProfile
												&& SAProfile <= LastEEPage_) {
											EAProfile = SAProfile + 8;
										}
										if (EAProfile > LastEEPage_) {
											EAProfile = LastEEPage_;
										}

										SA = SAProfile;
										EA = EAProfile;

										// Block count rounds the page span up to 8 pages below
										// 2048 and to 16 pages from 2048 up. SA 256 and EA 296
										// give 41 / 8 = 5 with no remainder, so 5 blocks.
										if (CodeMemorySize < 2048) {
											Profile_BLOCKS = ((EA - SA) + 1) / 8;
											if (((EA - SA) % 8) != 0) {
												Profile_BLOCKS = Profile_BLOCKS + 1;
											}
											if (Profile_BLOCKS < 1) {
												Profile_BLOCKS = 0;
											}
										} else {
											Profile_BLOCKS = ((EA - SA) + 1) / 16;
											if (((EA - SA) % 16) != 0) {
												Profile_BLOCKS = Profile_BLOCKS + 1;
											}
											if (Profile_BLOCKS < 1) {
												Profile_BLOCKS = 0;
											}
										}

										System.out
												.println(String
														.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]",
																stepUpdate, SA,
																EA));

										arrayDict.clear();
										peekBytes.clear();
										// On 512K only C_I300C chooses single-page B1 reads (step
										// 2), starting one page before SA because the tail adds 1
										// before reading.
										if (MAXEE_ == C_512K) {
											if (mModelId == AppConstants.C_I300C) {
												stepUpdate = 2;
												count = SA - 1;
											}

										} else {
											// Other sizes use 16-page block reads. count starts 16
											// below SA because the tail adds 16 first. EA is moved
											// to the next multiple of 16 above it: EA 300 gives
											// (18 + 1) * 16 = 304.
											stepUpdate = 4;
											count = SA - 16;
											EA = (Math.round(EA / 16) + 1) * 16;
										}
										System.out
												.println(String
														.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]",
																stepUpdate, SA,
																EA));
									} else {
										// A backup for this serial already exists, so the restore
										// starts from it straight away.
										mReTryExcBackup.cancel();
										System.out.println("FILE EXISTS !");
										stepUpdate = DONE;
										IsRestoreProfile = true;
										onRestoreProfile();
										break;
									}

									break;
								case 2:
									// Each page reply is added to byteDataInfo until the read of
									// EA completes.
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
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										// Backup rows for 128-byte blocks: each row is the page
										// offset (0, 8, 16...), 128 values and their sum mod 256.
										ProfileArr = new ArrayList<ArrayList<String>>();
										arrayDict = readBlock1Page(byteDataInfo);

										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											// With 200 values, row 1 is [0, values 0–127, sum] and
											// row 2 is [8, values 128–199, 56 zeros, sum of the 72
											// values].
											if (arrTemp.size() == 128) {
												arrTemp.add(0, String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum
																% (16 * 16)));
												ProfileArr.add(arrTemp);
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 8;
											}
										}
										// The last partial row is padded with zeros to 128 values
										// before its offset and checksum are added.
										if (arrayDict.size() % 128 != 0) {
											for (int i = arrTemp.size() + 1; i <= 128; i++) {
												arrTemp.add("0");
											}
											arrTemp.add(0, String.valueOf(tempCount));
											arrTemp.add(String.valueOf(checkSum % (16 * 16)));
											ProfileArr.add(arrTemp);
											arrTemp = new ArrayList<String>();
										}

										// Rows follow the page 4 line, each followed by a comma,
										// in the format onRestoreProfile splits.
										for (int i = 0; i < ProfileArr.size(); i++) {
											dataBackup.append(
													ProfileArr.get(i)
															.toString())
													.append(",");
										}
										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											// The file name is "<CodeOfProduct><SerialNo>.plist",
											// so 258 and 123456 give "258123456.plist", the name
											// GetBackupProfileWithArr checks.
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								case 3:
									byteDataInfo.addAll(peekBytes);
									// Eight-page reads finish when count reaches EA - 8, and each
									// 130-value block passes readBlock8Pages.
									if (count == (EA - 8)) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												isDoneExcBackup = true;
												mReTryExcBackup.cancel();
											}
										});
										stepUpdate = DONE;
										StringBuilder dataBackup = new StringBuilder();
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										ProfileArr = new ArrayList<ArrayList<String>>();
										arrayDict = readBlock8Pages(byteDataInfo);
										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											// Only full 128-value rows are kept in this step;
											// leftover values are not padded.
											if (arrTemp.size() == 128) {
												arrTemp.add(0,
														String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum
																% (16 * 16)));
												ProfileArr.add(arrTemp);
												dataBackup.append(
														arrTemp.toString())
														.append(",");
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 8;
											}
										}

										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								case 4:
									byteDataInfo.addAll(peekBytes);
									// Sixteen-page reads finish at EA - 16. With SA 256 and EA 304
									// the reads are at 256, 272 and 288, so the read at 288 is the
									// last.
									if (count == (EA - 16)) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												isDoneExcBackup = true;
												mReTryExcBackup.cancel();
											}
										});
										stepUpdate = DONE;
										StringBuilder dataBackup = new StringBuilder();
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										ProfileArr = new ArrayList<ArrayList<String>>();
										// Each 259-value block must pass its 16-bit checksum in
										// readBlock16Page.
										arrayDict = readBlock16Page(byteDataInfo);
										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											// Rows of 256 values carry the offset (0, 16, 32...)
											// first and the sum as low byte then high byte: a sum
											// of 1000 gives 232 and 3.
											if (arrTemp.size() == 256) {
												arrTemp.add(0,
														String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum % 256));
												arrTemp.add(String
														.valueOf(checkSum / 256));
												ProfileArr.add(arrTemp);
												dataBackup.append(
														arrTemp.toString())
														.append(",");
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 16;
											}
										}
										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								default:
									break;
								}

								// While the backup runs, progress is shown and the next read is
								// sent by step and memory size.
								if (stepUpdate != DONE) {
									ACTION_DC = 11;
									if (EA > SA) {
										// Percent is 100 / (EA - SA) * (count - SA). With SA 256,
										// EA 304 and count 272 that is 100 / 48 * 16, shown as
										// 33%.
										if ((int) (100.0 / (EA - SA)
												* (count - SA)) >= 0) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													dialogLoading
															.setTitle(getResources()
																	.getString(
																			R.string.title_backup_profile)
																	.concat(String
																			.format("%02d",
																					(int) (100.0 / (EA - SA) * (count - SA))))
																	.concat("%"));
												}
											});
										} else {
											System.out.println("NO DIVE TO SAVE");
										}
									}
									// Single-page B1 reads advance by 1 page and restart the
									// backup retry timer.
									if (MAXEE_ == C_512K
											&& FrgMainDiveDC.this.stepUpdate == 2) {
										peekBytes.clear();
										count++;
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
									} else if (((MAXEE_ == C_1024K || MAXEE_ == C_2048K) && FrgMainDiveDC.this.stepUpdate == 3)) {
										// Eight-page B4 reads advance by 8 pages.
										peekBytes.clear();
										count += 8;
										writePPSdata(SerialProcess
												.PDCReadEEROMFromPageB4(count));
									} else if (MAXEE_ == C_2048K && stepUpdate == 4) {
										// Sixteen-page reads advance by 16 pages and restart the
										// backup retry timer.
										count += 16;
										peekBytes.clear();
										writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												countRetryExc = 0;
												isDoneExcBackup = false;
												mReTryExcBackup.start();
											}
										});
									} else {
										// Otherwise the next single page is read with the 5 s read
										// watchdog.
										count += 1;
										new pdcReadFromPages().execute(count);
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
			case 8: // move on to the next dive computer
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data)
							.replaceFirst(",", "");
					// The current device answered the sleep command, so the next device is
					// connected at once without the Brsp path's 3 s pause.
					if (input.startsWith("90")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// The old handle is closed before dcCurrent advances and the
									// next device is connected.
									disconnect();
									closeDevice();
									dcCurrent++;
									tryReconnect = 0;
									checkConnect = false;
									isRuning = false;
									checkHandleShakeOK = false;
									mSyncNotificationSetting = true;
									connectPerDcNewDevice(mListDc.get(dcCurrent));
								} catch (Exception e) {
									showAlerDialogOK(getResources().getString(R.string.txt_error),
											getResources().getString(R.string.txt_error_time_out));
								}
							}
						});
					}
				}
				break;
			// Reply to the transfer command after the blocks were written. Any reply marks the
			// transfer as answered for MyResetDeviceTimer and the disconnect handling.
			case SEND_EPSON_REV: // reply to the transfer command after a firmware write
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("OUTPUT SEND_EPSON_REV: " + input);
				isSendXFERDone = true;
				// A bare "90" starts the reset wait: framing is reset, after 10 s the link is
				// dropped and the adapter restarted, and mResetTimer reconnects later.
				if (input.equals("90")) {

					mResetDeviceTimer.cancel();
					lastPacketWasBinary = false;
					PPSbuffer = "";
					count = 0;
					FrameNumber = 0;
					mSyncNotificationSetting = true;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(getResources().getString(R.string.title_updating_waiting));
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									disconnect();
									restartBluetooth();
								}
							}, 10000);

						}
					});
					// isResetRunning keeps the reset timer from being started twice.
					if (!isResetRunning) {
						isResetRunning = true;
						mResetTimer.start();
					}
					return;
				} else {
					// Any other reply resends the transfer command with CS16bits, up to 10 times.
					if (sendEpsonPpxRetry < 10) {
						sendEpsonPpxRetry++;
						peekBytes = new ArrayList<String>();
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
					}
				}
				break;
			}
			// Reply to one hex block write. "90" moves to the next block, and anything else
			// resends the same block.
			case WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA: // LCD firmware block write
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out
						.println("WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA BLOCK: "
								+ count + " - OUTPUT: " + input);
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Percent is 100 / rows * count before the increment: with 400 rows
							// and count 100 it shows 25%.
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecodedIsST
															.size() * count)))
											.concat("%"));
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});

					// A single "90" acknowledges the block at count, so the index moves on and the
					// retry timer is stopped.
					count++;
					// After the last block the transfer command is sent with LCD_CS16Bits.
					// MyResetDeviceTimer covers the case where the device resets without
					// answering.
					if (count == dataDecodedIsST.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - PPX");
						ISUpdateFirmwareHex_ForST = true;
						ACTION_DC = SEND_EPSON_REV_PPX;
						sendEpsonPpxRetry = 0;
						peekBytes = new ArrayList<String>();
						isSendXFERDone = false;
						mResetDeviceTimer.start();
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
						return;
					}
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
				} else {
					System.out
							.println("WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA  "
									+ count);
					// A resend restarts the retry timer, which resends again up to three times and
					// then gives up.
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
			}
			// Reply to the hex upload start command. "165" resends the command; otherwise two
			// gathered values start the first block write after a wait.
			case WRITE_ST_FW_START_CMD: // reply to the LCD firmware start command
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("WRITE_ST_FW_START_CMD: " + input);
				if (input.equals("165")) {
					peekBytes = new ArrayList<String>();
					writePPSdata(SerialProcess
							.SendWriteStFwStartCmd(LCD_BLOCKS));
					return;
				} else {
					try {
						if (input.trim().startsWith("90")
								|| peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays
									.asList(input.split(","))));
						}
					} catch (Exception w) {

					}
					// Two values complete the start reply. The retry timer is created and
					// mTimerWaitingPPX sends block 0 after LCD_BLOCKS * 5 ms.
					if (peekBytes.size() == 2) {
						runOnUiThread(new Runnable() {

							@Override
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
			}
			// Reply to the transfer command on C_PPX. "165" resends it up to 10 times; "90" starts
			// the reset wait.
			case SEND_EPSON_REV_PPX: // reply to the transfer command on the PPX
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("SEND_EPSON_REV_PPX: " + input);
				isSendXFERDone = true;
				if (input.equals("165")) {
					if (sendEpsonPpxRetry < 10) {
						sendEpsonPpxRetry++;
						peekBytes = new ArrayList<String>();
						// The checksum resent is the one for the part that was just written, LCD
						// or main.
						if (ISUpdateFirmwareHex_ForST) {
							writePPSdata(SerialProcess
									.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
						} else if (ISUpdateFirmwareA43_ForST) {
							writePPSdata(SerialProcess
									.SendXFERCmdWithValue(CS16bits));
						}
					} else {
						// After 10 rejections the device gets the sleep command and the update is
						// reported as failed.
						try {
							dialogLoading.cancel();
							PDCWriteSleepDevice();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showThrowWriteData(
											getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
								}
							});
						} catch (Exception e) {
						}
					}
					return;
				} else if (input.equals("90")) {
					count = 0;
					lastPacketWasBinary = false;
					PPSbuffer = "";
					FrameNumber = 0;
					mSyncNotificationSetting = true;
					peekBytes.clear();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(getResources()
									.getString(
											R.string.title_updating_waiting));
							disconnect();
						}
					});
					mResetTimer.start();
					restartBluetooth();
				}
				break;
			}
			// Reply to one 256-byte main-code block. "90" moves to the next row, and anything else
			// resends the current one.
			case WRITE_BLOCK_256_BYTES: // firmware block write (256 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecoded
															.size() * count)))
											.concat("%"));
						}
					});
					count++;
					// After the last row the flags mark the main part as written and the restore
					// as due, then the transfer command with CS16bits is sent.
					if (count == dataDecoded.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
						ISUpdateFirmwareA43_ForST = true;
						IsRestoreProfile = true;
						Log.d("Restore Dive Data", ProductRev);
						sendEpsonPpxRetry = 0;

						// C_PPX answers the transfer with its own codes, so its reply goes to
						// SEND_EPSON_REV_PPX.
						if (mModelId == AppConstants.C_PPX)
							ACTION_DC = SEND_EPSON_REV_PPX;
						else
							ACTION_DC = SEND_EPSON_REV;

						isSendXFERDone = false;
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
						// If no reply comes within 10 s, MyResetDeviceTimer assumes the reset
						// happened and starts the reconnect wait.
						mResetDeviceTimer.start();

						return;
					}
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
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_BLOCK_256_BYTES: RESEND  "
									+ count);
					// The block at count is sent again and the retry timer restarted.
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
			}
			// Same flow as the 256-byte case for C_I300C, which uses 128-byte blocks and always
			// goes to SEND_EPSON_REV.
			case WRITE_BLOCK_128_BYTES: // firmware block write (128 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecoded
															.size() * count)))
											.concat("%"));
						}
					});
					count++;
					// After the last row the restore is flagged and the transfer command is sent.
					if (count == dataDecoded.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
						ISUpdateFirmwareA43_ForST = true;
						IsRestoreProfile = true;
						Log.d("Restore Dive Data", ProductRev);
						sendEpsonPpxRetry = 0;
						ACTION_DC = SEND_EPSON_REV;
						isSendXFERDone = false;
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
						mResetDeviceTimer.start();

						return;
					}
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
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_BLOCK_256_BYTES: RESEND  "
									+ count);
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
			}
			// Reply to writing back page 4, the last restore step. "90" completes the update, and
			// anything else rewrites the page.
			case SEND_RESTORE_PAGE_4: // write of the backed-up page 4 after the restore
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				// Success: sleep command, temporary files removed, state reset, and the report
				// dialog shown.
				if (input.equals("90")) {
					System.out.println("FINISH RESTORE DATA BACKUP");
					mTimer.cancel();
					peekBytes.clear();
					ACTION_DC = 4;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utilities.deleteDirectory(new File(
									folderUpdateFirmwate.getParent()));
							IsRestoreProfile = false;
							isGetBackupProfile = false;

							showDialogSubmit();
						}
					});
					reloadDataAfterCompleted();

					PDCWriteSleepDevice();
				} else {

					// The page is rebuilt from backup row 0, starting at index 1 so that the 90
					// stored with the page is not written.
					pageWriteData = 4;
					String cmd = new String("B2");
					cmd = cmd.concat(SerialProcess
							.byteToHex((byte) (pageWriteData / 256)));
					cmd = cmd.concat(SerialProcess
							.byteToHex((byte) (pageWriteData % 256)));
					StringBuilder buff = new StringBuilder();
					for (int i = 1; i < dataDecoded.get(0).size(); i++) {
						buff.append(SerialProcess
								.byteToHex((byte) intValue(dataDecoded
										.get(0).get(i).trim())));
					}
					cmd = cmd.concat(buff.toString());
					writePPSdata(cmd);
				}
				break;
			}
			// Reply to one restored 256-byte block. Rows are sent in order, and page 4 is written
			// after the last one.
			case WRITE_RESTORE_BLOCK_256_BYTES: // profile restore block write (256 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String percentComplete = String.format(
									"%02d",
									(int) (100.0 / dataDecoded.size() * count));
							dialogLoading.setTitle(getResources()
									.getString(R.string.title_restoring_data)
									.concat(percentComplete).concat("%"));
						}
					});
					peekBytes.clear();
					count++;
					// When every row is restored, page 4 is written from row 0 and ACTION_DC moves
					// to SEND_RESTORE_PAGE_4.
					if (count == dataDecoded.size()) {
						pageWriteData = 4;
						String cmd = new String("B2");
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData / 256)));
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData % 256)));
						StringBuilder buff = new StringBuilder();
						for (int i = 1; i < dataDecoded.get(0).size(); i++) {
							buff.append(SerialProcess
									.byteToHex((byte) intValue(dataDecoded
											.get(0).get(i).trim())));
						}
						cmd = cmd.concat(buff.toString());
						writePPSdata(cmd);
						ACTION_DC = SEND_RESTORE_PAGE_4;
						mReTryExUpdateRestore.cancel();
						return;
					}
					// ACTION_DC stays on this step so that the next block's reply returns here.
					ACTION_DC = WRITE_RESTORE_BLOCK_256_BYTES;
					peekBytes.clear();
					sendWriteBlock256Bytes(dataDecoded.get(count));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_256_BYTES: RESEND  "
									+ count);
					peekBytes.clear();
					ACTION_DC = WRITE_RESTORE_BLOCK_256_BYTES;
					sendWriteBlock256Bytes(dataDecoded.get(count));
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
			}
			// Same flow as the 256-byte restore for 128-byte models.
			case WRITE_RESTORE_BLOCK_128_BYTES: // profile restore block write (128 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();

						}
					});

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String percentComplete = String.format(
									"%02d",
									(int) (100.0 / dataDecoded.size() * count));
							dialogLoading.setTitle(getResources()
									.getString(R.string.title_restoring_data)
									.concat(percentComplete).concat("%"));
						}
					});

					peekBytes.clear();
					count++;
					// After the last row, page 4 is written in the same way.
					if (count == dataDecoded.size()) {
						pageWriteData = 4;
						String cmd = new String("B2");
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData / 256)));
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData % 256)));
						StringBuilder buff = new StringBuilder();
						for (int i = 1; i < dataDecoded.get(0).size(); i++) {
							buff.append(SerialProcess
									.byteToHex((byte) intValue(dataDecoded
											.get(0).get(i).trim())));
						}
						cmd = cmd.concat(buff.toString());
						writePPSdata(cmd);
						ACTION_DC = SEND_RESTORE_PAGE_4;
						mReTryExUpdateRestore.cancel();
						return;
					}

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
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_128_BYTES: RESEND  "
									+ count);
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
			}
			default:
				break;
			}

		}



        /**
         * Descriptor writes, including the notification enable, complete here and advance the
         * queue.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    processDescriptorWrite(descriptor);
                } catch (Throwable t) {
                    Log.e(TAG, "error", t);
                }
            }
            mRequestQueue.next();
        }

        /**
         * Each packet write from writeData completes here, and next() lets the next queued packet
         * go.
         */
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
            mRequestQueue.next();
        }

    }


    /**
     * Walks the list in 130-value groups: one leading value, 128 data values and a checksum equal
     * to the data sum mod 256. Good groups add their 128 values and bad groups are skipped.
     */
    private ArrayList<String> readBlock8Pages(List<String> arrayDict) {
        int element_ArrayDict = 0;

        int i = 0, checkSum = 0, page = 0;
        ArrayList<String> tempArr = new ArrayList<String>();
        try {
            // each block: header, 128 data bytes, 1 checksum byte
            for (; element_ArrayDict < arrayDict.size(); element_ArrayDict = element_ArrayDict + 130) {
                checkSum = 0;
                for (i = element_ArrayDict + 1; i <= element_ArrayDict + 128; i++) {
                    checkSum = checkSum + Integer.parseInt(arrayDict.get(i));
                }

                // The checksum is the value right after the 128 data values.
                if (checkSum % 256 == Integer.parseInt(arrayDict.get(element_ArrayDict + 129))) {
                    // The data is copied 16 values at a time, which gives the same order as one
                    // copy of all 128.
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
     * Walks the list in 259-value groups: one leading value, 256 data values, then the checksum as
     * low byte and high byte.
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

                // The checksum is the high byte * 256 + the low byte: 3 and 232 give 1000.
                tempCS = Integer.parseInt(arrayDict.get(element_ArrayDict + 258));
                tempCS = tempCS * 256 + Integer.parseInt(arrayDict.get(element_ArrayDict + 257));
                // The data sum is compared in 16 bits, so only its low 16 bits have to match.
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
     * Sums the values from index 1 up to the third from last and compares the sum, cut to 16 bits,
     * with the last two values read as high then low. It returns the sum on a match and -1
     * otherwise.
     */
    public static int checkSumBlock16Page(List<String> myListDecimal) {
        int checksum = 0, CS = 0;
        // For [90, 10, 20, 30, 0] the sum covers indices 1 and 2, giving 30, and the checksum is 0
        // * 256 + 30, so it returns 30.
        for (int i = 1; i < myListDecimal.size() - 2; i++) {
            CS += Integer.parseInt(myListDecimal.get(i));
        }


        checksum = Integer.parseInt(myListDecimal.get(myListDecimal.size() - 1));
        checksum = checksum * 256 + Integer.parseInt(myListDecimal.get(myListDecimal.size() - 2));

        // The char cast keeps the sum's low 16 bits as an unsigned value.
        return ((char) CS) == checksum ? ((char) CS) : -1;
    }

    /**
     * Recreates the update folder, decodes the serial from page 0 and reports whether a backup
     * file for this product and serial already exists.
     */
    private boolean GetBackupProfileWithArr(ArrayList<String> RecvPackage) {


        // The backup file lives in the same folder as the firmware files.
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
        // Each byte holds two decimal digits: 0x12, 0x34 and 0x56 give 12, then 1234, then 123456.
        SerialNo = i + Integer.parseInt(RecvPackage.get(10)) % 16;

        i = Integer.parseInt(RecvPackage.get(11)) / 16 * 10;
        SerialNo = SerialNo * 100 + i + Integer.parseInt(RecvPackage.get(11)) % 16;

        i = Integer.parseInt(RecvPackage.get(12)) / 16 * 10;
        SerialNo = SerialNo * 100 + i + Integer.parseInt(RecvPackage.get(12)) % 16;

        // Same name pattern the backup writer uses, so an earlier backup for this serial is found.
        pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);

        boolean returnStatus = false;
        // Without an existing file any earlier rows are dropped so that the new backup starts
        // empty.
        if (new File(pathBkProfile).exists()) {
            returnStatus = true;
        } else {
            if (ProfileArr.size() > 0) {
                ProfileArr = new ArrayList<ArrayList<String>>();
            }
            returnStatus = false;
        }

        return returnStatus;
    }

    /**
     * Starts the main-code block upload once the backup is saved.
     */
    private void startUpdateFirmware() {
        UploadCode();
    }

    /**
     * The file is read as "[n,b,b,...],[n,b,...]". Lines are joined with no separator, then split
     * on "],". Brackets are stripped and each row is split on commas; its first entry is the block
     * number. A read error shows the failure and sends nothing. Rows are appended to dataDecoded,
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
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogLoading.cancel();
                    showThrowWriteData(getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
                }
            });
            return;
        }

        // Splitting "[[1, 2], [3, 4]]" on "]," gives "[[1, 2" and " [3, 4]]". After bracket
        // removal the tokens keep leading spaces, which intValue trims.
        String[] temp = text.toString().split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String msTemp = temp[i].replace("[", "").replace("]", "");
            ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
            dataDecoded.add(arrTemp);
        }

        // The upload starts at row 0 with an empty reply buffer.
        peekBytes = new ArrayList<String>();
        isFirst = true;
        count = 0;
        // The retry timer is created and started on the UI thread, because CountDownTimer needs a
        // Looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countRetryExc = 0;
                mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
                mReTryExUpdateRestore.start();
                isDoneExcCmdRestore = false;
            }
        });
        // C_I300C uses 128-byte block writes and the other models use 256-byte ones. Each has its
        // own reply case.
        if (mModelId == AppConstants.C_I300C) {
            sendWriteBlock128Bytes(dataDecoded.get(count));
            ACTION_DC = WRITE_BLOCK_128_BYTES;
        } else {
            sendWriteBlock256Bytes(dataDecoded.get(count));
            ACTION_DC = WRITE_BLOCK_256_BYTES;
        }

    }

    private void UploadCodeST_Hex() {
        // A new list is used for the hex rows, so none remain from earlier runs.
        dataDecodedIsST = new ArrayList<>();

        File file = new File(pathFirmwareUpdateST);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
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
        // ACTION_DC is set before the start command so that its reply reaches
        // WRITE_ST_FW_START_CMD.
        ACTION_DC = WRITE_ST_FW_START_CMD;
        peekBytes = new ArrayList<String>();

        writePPSdata(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));


    }

    /**
     * Builds a 132-byte B5 packet: the block number as high and low bytes, then values 1 to 129 of
     * the row (128 data values and the checksum).
     */
    private void sendWriteBlock128Bytes(ArrayList<String> arr) {

        byte[] bo = new byte[132];
        bo[0] = (byte) 0xB5;
        bo[1] = (byte) (intValue(arr.get(0)) / 256); //Block Number High
        bo[2] = (byte) (intValue(arr.get(0)) % 256); //Block Number Low
        // A row of 130 values fills bytes 3 to 131 exactly; block 300 goes as 1 and 44.
        for (int i = 1; i < arr.size(); i++) {
            bo[i + 2] = (byte) intValue(arr.get(i).trim());
        }

        // writeData is called directly, so writePPSdata's B5 expansion does not apply and the
        // packet goes as built.
        new writeDataTask().execute(bo);

    }

    /**
     * Builds a 261-byte B9 packet: the block number as high and low bytes, then the row's 258
     * remaining values (256 data values and two checksum bytes).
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

    /**
     * Same layout as the 256-byte write with a different first byte, used for the hex part.
     */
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

    /**
     * Clears the decoded rows and the GATT framing state, and resets both part-done flags before a
     * new update or after one ends.
     */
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

    /**
     * Reads the backup file back into dataDecoded. Row 0 is page 4 and the later rows are profile
     * blocks; page 4 is restored last.
     */
    private void onRestoreProfile() {
        System.out.println("START RESTORE DATA BACKUP");
        // Old firmware rows are dropped so that only backup rows are sent.
        dataDecoded.clear();

        File file = new File(pathBkProfile);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
        }

        // The file is split on "]," like the firmware files.
        String[] temp = text.toString().split("\\],");
        for (int i = 0; i < temp.length; i++) {
            String msTemp = temp[i].replace("[", "").replace("]", "");
            ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
            dataDecoded.add(arrTemp);
        }

        if (dataDecoded.size() > 0) {

            peekBytes = new ArrayList<String>();

            // With only page 4 in the file there are no profile blocks, and page 4 is written
            // after a 2 s pause.
            if (dataDecoded.size() == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.setTitle(getResources().getString(R.string.title_restoring_data).concat("100%"));
                    }
                });

                try {
                    // This sleep runs on the GATT callback or UI thread that called
                    // onRestoreProfile.
                    Thread.sleep(2000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                pageWriteData = 4;
                String cmd = new String("B2").concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                StringBuilder buff = new StringBuilder();
                // Starts at index 1 to skip the 90 stored with the page.
                for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                    buff.append(SerialProcess.byteToHex((byte) intValue(dataDecoded.get(0).get(j).trim())));
                }
                cmd = cmd.concat(buff.toString());

                writePPSdata(cmd);
                ACTION_DC = SEND_RESTORE_PAGE_4;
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

                // Block rows start at 1 because row 0 is page 4.
                count = 1;

                // The write size matches the size used for the backup rows of this model.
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
     * Decodes the downloaded file off the UI thread, then reconnects to the device so the update
     * handshake can start.
     */
    private class getCodeTask extends AsyncTask<File, Void, Void> {

        /**
         * Set when GetCode throws. A file rejected inside GetCode without an exception leaves it
         * false.
         */
        boolean isCancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared loading dialog shows the verifying title during decoding.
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

                // typeSetting is 3 at this point, so the handshake after connecting takes the
                // update branches.
                connectPerDcNewDevice(_device);

                // The wait before the first hex block grows with the block count: LCD_BLOCKS * 5
                // ms.
                if (LCD_BLOCKS > 0) {
                    mTimerWaitingPPX = new MyTimerWaitingPPX(LCD_BLOCKS * 5L, 1000);
                }

                // C_PPX waits 40 s after a transfer before reconnecting, instead of the default 30
                // s.
                if (mModelId == AppConstants.C_PPX) {
                    mResetTimer = new resetTimer(40000, 1000);
                }

            } else {

                // A decoding exception removes the update folder's parent and reports the firmware
                // as not found.
                showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.title_not_found_firware));

                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
            }
        }
    }

    /**
     * Sends a prepared binary packet off the calling thread, always with the binary flag bits.
     */
    private class writeDataTask extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... params) {
            lastPacketWasBinary = true;
            writeData(params[0], false);
            return null;
        }
    }

    /**
     * Closes the update session (flags, dialog, links, timers) and asks the user for a report.
     */
    private void showDialogSubmit() {
        checkHandleShakeOK = false;
        tryReconnect = 0;
        dialogLoading.cancel();
        // Both the Brsp link and any GATT link are asked to close before the dialog.
        _brsp.disconnect();
        doDisconnect();
        try {
            mConnectTimer.cancel();
            mTimer.cancel();
        } catch (Exception ex) {
        }
        // Only the negative button sends anything: two requests whose results are only logged.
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
                    // The report code is built from the old and new revisions, the LCD revisions,
                    // the serial and the product code, then sent with the entered text.
                    String tempUpdateFW = Utilities.getCodeSubmit(ProductRev, CodeRev, LCDLastREV, LCDCodeRev, SerialNo, CodeOfProduct);
                    String urlFuUpdate = String.format(AppConstants.urlFuUpdate, tempUpdateFW, edt);
                    Ion.with(getApplicationContext()).load(urlFuUpdate).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null) {
                                Log.d("urlFuUpdate:", String.valueOf(result.getHeaders().code()));
                            }
                        }
                    });
                    // A second request logs the update by model and serial.
                    String urlGetFuLog = String.format(AppConstants.urlGetFuLog, mModelId, SerialNo);
                    Ion.with(getApplicationContext()).load(urlGetFuLog).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null) {
                                Log.d("urlGetFuLog:", String.valueOf(result.getHeaders().code()));
                            }
                        }
                    });

                } catch (Exception ex) {

                }
            }
        });
    }

	/**
	 * Sends one page read from a background thread, so the delay before it does not block the GATT
	 * callback. The reply is handled by GattCallback under the current ACTION_DC.
	 * The legacy path waits 250 ms and writes raw bytes. MODE_NEW_DC waits 100 ms and sends a
	 * string command. If either sleep is interrupted, nothing is sent and the read watchdog has to
	 * retry.
	 */
	private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... page) {
			// The page read goes as raw Brsp bytes on the legacy path and as hex text on the GATT
			// path.
			if (!MODE_NEW_DC) {
				try {
					Thread.sleep(250);
					_brsp.writeBytes(SerialProcess.PDCReadEEROMFromPage(page[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(100);
					String cmd = SerialProcess.PDCReadEEROMFromPage_New(page[0]);
					writePPSdata(cmd);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

    /**
     * Sends the GATT handshake on a background thread. Update mode sends "82" and all other modes
     * send "84"; a failure is reported on the UI thread.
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

    private class handShake extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 500 ms wait runs after ACTION_DC has already been set to 1, so the reply
                // cannot beat the state change.
                // Waits 500 ms on the worker thread before the single-byte write.
                Thread.sleep(500);
                _brsp.writeBytes(new byte[]{(byte) 0x84});
            } catch (Exception e) {
                e.printStackTrace();
                // Write failures are reported on the UI thread. The inner catch keeps a failing
                // dialog from crashing the callback.
                // doInBackground runs off the UI thread, so the dialog is posted to it. Any
                // failure while showing it is dropped.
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

    /**
     * Reconnect watchdog that stops when checkMultipleConnect is set and otherwise reconnects the
     * Brsp link up to three times.
     */
    public class MyConnectMultiple extends CountDownTimer {
        public MyConnectMultiple(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // A set flag means the link came up, so the counters are cleared and the timer stops.
            if (checkMultipleConnect) {
                checkMultipleConnect = false;
                tryReconnect = 0;
                mConnectTimerMultiple.cancel();
                System.out.println("[Timer] Multiple Connect Cancel...");
            } else {
                System.out.println("[Timer] Multiple Reconnect...");
                // Each retry disconnects, reconnects and restarts the timer. After three it shows
                // a timeout message.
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
     * Connect watchdog. When it runs out without checkConnect it reconnects up to five times, then
     * restarts the adapter and reports an error.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long startTime, long interval, String name) {
            super(startTime, interval);
            System.out.println("[Timer] Try Connect: " + tryReconnect);
            // The constructor stores the alias of the device being connected.
            deviceName = name;
        }

        @Override
        public void onFinish() {
            try {
                // checkConnect set means the connection was confirmed, so the retry counters are
                // cleared.
                if (checkConnect) {
                    checkConnect = false;
                    tryReconnect = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[Timer] Try Reconnect...");
                    // Each retry reconnects on the active path. On GATT, connect() does nothing
                    // while another connect is running or no device is picked.
                    if (tryReconnect < 5) {
                        tryReconnect = tryReconnect + 1;
                        if (!MODE_NEW_DC) {
                            doDisconnect();
                            doConnect();
                        } else {
                            // The timer restarts so each attempt gets a further 5 s.
                            connect();
                        }

                        mConnectTimer.start();
                    } else {
                        System.out.println("MyConnectTimer()Z");
                        // After five failed retries the adapter is restarted before the error is
                        // shown.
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
     * Runs after a device reset during an update. It resets session and framing state, then
     * reconnects to the same device as the first of the list.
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
                    dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth), mListDcName.get(dcCurrent).getAliasName()));
                }
            });
            // isResetRunning is cleared so that the next transfer reply can start this timer
            // again.
            isResetRunning = false;
            isRuning = false;
            checkReadHeaderOK = false;
            tryReconnect = 0;
            PPSbuffer = "";
            FrameNumber = 0x00;
            mSyncNotificationSetting = true;
            lastPacketWasBinary = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old handle is dropped and Bluetooth turned on before reconnecting.
                    disconnect();
                    setBluetooth(true);
                    tryReconnect = 0;
                    dcCurrent = 0;
                    checkConnect = false;
                    isRuning = false;
                    checkHandleShakeOK = false;
                    // _device is the device from the connect activity, so the same device is
                    // reconnected.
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
     * Resends the current firmware or restore block when no "90" arrives in time, up to three
     * times, then reports failure.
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
            // A received acknowledgement only stops the timer.
            if (isDoneExcCmdRestore) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExUpdateRestore.cancel();
            } else {
                countRetryExc = countRetryExc + 1;
                // Retries 1 to 3 restart the timer and resend the block at count; the fourth
                // timeout gives up.
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC UPDATE--");
                    mReTryExUpdateRestore.cancel();
                    mReTryExUpdateRestore.start();
                    // IsA43 chooses the main-code rows (128 or 256 by model) and otherwise the hex
                    // rows.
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
                    // Giving up clears the reply buffer and shows the failure dialog.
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
     * Resends the current backup read when a block does not complete in time, up to three times,
     * then reports failure.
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
            // A completed read only stops the timer.
            if (isDoneExcBackup) {
                countRetryExc = 0;
                isDoneExcBackup = false;
                mReTryExcBackup.cancel();
            } else {
                countRetryExc = countRetryExc + 1;
                // Each retry restarts the timer, clears the partial reply and reads the block at
                // count again.
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC BACKUP --");
                    mReTryExcBackup.start();
                    peekBytes.clear();

                    // Models other than C_I300C resend the 130-byte block read, and C_I300C
                    // resends the B4 read.
                    if (mModelId != AppConstants.C_I300C) {
                        writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
                    } else {
                        writePPSdata(SerialProcess.PDCReadEEROMFromPageB4(count));
                    }
                } else {
                    peekBytes.clear();
                    mReTryExcBackup.cancel();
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
     * Runs 10 s after a transfer command. If the device never answered, it is assumed to have
     * reset, and the reconnect wait starts.
     */
    public class MyResetDeviceTimer extends CountDownTimer {

        public MyResetDeviceTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Once a reply has arrived, the transfer cases handle the reset themselves and this
            // timer does nothing.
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
                // mResetTimer reconnects when its own wait ends.
                mResetTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Page read watchdog. When no full page arrived it reads the same page again, up to three
     * times, then shows a timeout message.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
        }

        @Override
        public void onFinish() {
            // Clearing isRuning lets the Brsp page case start this timer again for the next
            // partial reply.
            isRuning = false;
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                tryReconnect = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                // Each retry clears the buffer so that the resent read's reply is gathered from
                // scratch.
                if (tryReconnect < 3) {
                    tryReconnect++;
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
     * Handshake watchdog. When checkHandleShakeOK is still false it resends the handshake, up to
     * 10 times, then drops the link, restarts the adapter and shows a timeout.
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long startTime, long interval) {
            super(startTime, interval);
            System.out.println("[Timer] Try HandleShake: " + tryReconnect);
            // Creating this timer also clears the shared retry counter and the handshake flag.
            tryReconnect = 0;
            checkHandleShakeOK = false;
        }

        @Override
        public void onFinish() {

            // A confirmed handshake only stops the timer.
            if (checkHandleShakeOK) {
                checkHandleShakeOK = false;
                tryReconnect = 0;
                mTimer.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + tryReconnect);
                // The resend uses the path of the current session: the Brsp byte or the GATT hex
                // text.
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
                    // After 10 resends the link is dropped and the adapter restarted before the
                    // error.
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
	
	/**
	 * One-shot delay before the first GATT handshake. When it ends it sends the handshake and
	 * hands over to the mTimer watchdog.
	 */
	public class MyHandshakeNewDC extends CountDownTimer {

		public MyHandshakeNewDC(long startTime, long interval) {
			super(startTime, interval);
			System.out.println("[Timer] Try HandleShake: " + tryReconnect);
			// Creating this timer clears the shared retry counter and the handshake flag.
			tryReconnect = 0;
			checkHandleShakeOK = false;
		}
		

		@Override
		public void onFinish() {
				// The handshake text depends on the mode: "82" for a firmware update and "84"
				// otherwise.
				try {

					// the command sent depends on the current setting type
					if(typeSetting == 3){
						writePPSdata("82");
					}else{
						writePPSdata("84");
					}
					
					// From here mTimer resends the handshake if no complete reply arrives.
					mTimer.start();
					mHandshake.cancel();

				} catch (Exception e) {	
					e.printStackTrace();
					// A send failure restarts the adapter and shows a connection error on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								restartBluetooth();
								
								showAlerDialogOK(getResources().getString(R.string.txt_error)
										, getResources().getString(R.string.connect_device_error));
								
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							
						}
					});
				}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer] Try HandleShake... " + String.valueOf(millisUntilFinished / 1000));
		}

	}
}
