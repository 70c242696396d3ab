package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import java.util.ArrayList;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {

    // action bar
    private ImageView imgReadSetting, imgWriteSetting, imgMenuLeft;
    private TextView txtTitle;
    private LinearLayout layoutSetting;

    // header
    private LinearLayout layout_dive_dc_serialnumber, layout_dive_dc_time, layout_dive_dc_alarm, layout_dive_dc_utilities
            , layout_dive_dc_preview;
    private LinearLayout layout_check_firmware, layout_dive_dc_my_info;

    private boolean mSyncNotificationSetting;
    // picker
    private LinearLayout layout_picker;

    private TextView txtCancel, txtSet, txtTitlePicker;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private NumberPicker numberDataPicker;
    private Animation animationUp, animationDown;
    
    private ToolTipLayout mToolTipLayout;
    private ImageView img_tooltip;

    //serialnumber
    private TextView txtSerialnumber, txtFirmware, txt_check_firmware;
    private ImageView img_check_firmware;

    private ViewPager pagerDc;
    private ShowDcDeviceAdaper dcAdapter;
    private ArrayList<DcDeviceItem> mListDcDevice;
    private PageIndicator indicator;

    private ArrayList<String> mlistSerialNum;

    private String mDCRID;
    private ArrayList<PDCBean> mListPDC;
    private PDCBean pdcBeanCurrent;
    private int pagesEnd = 0, StartIdx = 0, ACTION_DC;

    /**
     * These are static, so every instance shares them. Each page change overwrites them with the
     * selected entry's values.
     */
    public static int LastEEPage_ = 0, MAXEE_ = 0;
    public static int mModelId = 0;
    private boolean isSupportBle;

    // read
    private SerialParser readSetting;

    // BLE
    private Brsp _brsp;
    private BrspCallback _brspCallback;
    private final BroadcastReceiver mReceiver;

    private MyHandshakeTimer mTimer;
    private MyHandshakeNewDC mHandshake;
    private MyReadHeaderTimer mReadHeaderTimer;
    private resetTimer mResetTimer;
    private MyResetDeviceTimer mResetDeviceTimer;

    private String PPSbuffer;
    private byte FrameNumber;

    /**
     * Runs off the UI thread, so the 250 ms pause before the page read does not block the screen.
     * The page number is the first execute argument.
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
     * Sleeps on the calling thread, so a call from the UI thread freezes it for 250 ms. ACTION_DC
     * is set to 3 before the byte is written, so it already holds the new value by the time the
     * device can answer.
     */
    private void SendCMDSetClock() {
        try {
            Thread.sleep(250);
            ACTION_DC = 3;
            _brsp.writeBytes(new byte[]{-105});
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Expects a Bluetooth adapter to exist, because getDefaultAdapter returns null on hardware
     * without one. Returns true when the adapter is already in the requested state. Otherwise it
     * returns what enable or disable returns, which only means the change has started.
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
     * Each call starts a new task. AsyncTask.execute runs tasks one after another on the default
     * executor, so the page requests go out in call order.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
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
        createDataJson();

        txtSerialnumber = (TextView) findViewById(R.id.txt_dive_dc_serialnumber_id);
        txtFirmware = (TextView) findViewById(R.id.txt_dive_dc_firmware_id);
        mListPDC = new ArrayList<PDCBean>();
        mListPDC = getDataPDC();

        pdcBeanCurrent = new PDCBean();
        // mListPDC must not be empty, or get(0) throws. Its numeric fields must be plain decimal
        // strings, or parseInt throws NumberFormatException.
        pdcBeanCurrent = mListPDC.get(0);
        // These start with the first entry's values because the pager opens on position 0.
        // onPageSelected repeats the same reads for whichever page is chosen.
        pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
        mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);

        StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
        LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
        MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);

        readSetting = new SerialParser(FrgMainDiveDC.this, mModelId);
        mlistSerialNum = new ArrayList<String>();
        mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);

        // Index 0 matches the pager's starting page.
        loadDataFromDB(0);

        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);


        // set up BLE
        checkAndInitBluetooth();
        PPSbuffer = "";
        FrameNumber = 0;
        mSyncNotificationSetting = true;
        setBluetooth(true);
        try {
            // If the constructor throws, _brsp stays null. A NoClassDefFoundError means the BLE
            // classes are missing, and it clears isSupportBle. Any other exception is swallowed.
            _brsp = new Brsp(_brspCallback, 10000, 10000);
        } catch (NoClassDefFoundError ncdfe) {
            isSupportBle = false;
        } catch (Exception e) {
        }

        mTimer = new MyHandshakeTimer(1000 * 2, 1000);
        mReadHeaderTimer = new MyReadHeaderTimer(1000 * 5, 1000);
        mResetTimer = new resetTimer(1000 * 30, 1000);
        mResetDeviceTimer = new MyResetDeviceTimer(1000 * 10, 1000);
        mHandshake = new MyHandshakeNewDC(5000, 1000);
        // Pager positions index both this list and mListPDC. mListPDC therefore needs an entry for
        // each of these five devices, in the same order. If it has fewer, get(position) throws.
        mListDcDevice = new ArrayList<DcDeviceItem>();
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
        pagerDc.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
                pdcBeanCurrent = new PDCBean();
                // The pager position selects the same index in mListPDC.
                pdcBeanCurrent = mListPDC.get(position);
                pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
                mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);

                StartIdx = Integer.parseInt(pdcBeanCurrent.STARTINDEX);
                LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
                MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
                // mDCRID is assigned here on page change, along with the other fields.
                mDCRID = pdcBeanCurrent.DCRID;
                loadDataFromDB(position);

                // refresh the serial number picker for the newly selected device
                if (layout_picker.isShown()) {
                    // Displayed values are cleared before the range changes, so the old array
                    // never has to fit the new range. setDisplayedValues rejects an array shorter
                    // than max - min + 1.
                    numberDataPicker.setDisplayedValues(null);
                    numberDataPicker.setMinValue(0);
                    // With no serial numbers, the picker keeps its old maximum and shows no names.
                    // For example, three serial numbers give a range of 0 to 2.
                    if (mlistSerialNum.size() > 0) {
                        numberDataPicker.setMaxValue(mlistSerialNum.size() - 1);
                        numberDataPicker.setDisplayedValues(mlistSerialNum.toArray(new String[mlistSerialNum.size()]));
                        if (!TextUtils.isEmpty(txtSerialnumber.getText().toString())) {
                            // indexOf returns -1 when the shown serial number is not in the new
                            // device's list.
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

}
