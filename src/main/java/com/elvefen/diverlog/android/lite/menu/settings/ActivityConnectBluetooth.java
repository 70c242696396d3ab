/*
 * Lets the user pick nearby Bluetooth LE dive computers whose advertised name starts with a model
 * prefix, and returns the choice to the calling activity. onCreate reads a model index and a
 * setting type from the intent, loads stored aliases, builds the screen, then starts an LE scan
 * and a one-second timer that restarts scanning whenever none is running. Each scan result passes
 * through onLeScan and addDeviceItem into _deviceList. showListDevice then turns that list into
 * display names with aliases applied, shown in a NumberPicker for types 1 and 3 or a checkable
 * list otherwise. Pressing Set returns the chosen device, or the checked devices, with their names
 * as the activity result; long presses open a dialog that stores a new alias.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDeviceName;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.menu.adddive.ActvitySyncBluetooth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityConnectBluetooth extends BaseActivity implements OnClickListener{

    public static final int REQUEST_SELECT_DEVICE = 1;
    private final String TAG = "BRSPTERM." + getClass().getSimpleName();

    private BluetoothAdapter _bluetoothAdapter;
    /**
     * Devices accepted by addDeviceItem, in discovery order. A picker value or list row index is
     * used directly as an index into this list, so it is expected to line up one to one with
     * mlistNameDevice.
     */
    private ArrayList<DeviceItem> _deviceList;
    private ArrayAdapter<DeviceItem> _deviceAdapter;
    /**
     * Filled alongside _deviceList and keyed by address; lookups in this class go through
     * getDeviceItem's linear search of the list instead.
     */
    private Map<String,DeviceItem> _deviceMap = new HashMap<>();

    private RelativeLayout layoutConnect;
    private LinearLayout layout_picker;
    private NumberPicker numberDataPicker;
    private ListView lvUploadDive;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Static, so it keeps the last TYPE_SETTING extra across instances: 1 and 3 select
     * single-device picker mode, and any other value selects the checkable-list mode.
     */
    private static int typeSetting = 1;
    private AdapterUploadDive adapter;
    private ArrayList<ItemPreview> mListDiveSelected;
    private TextView txtCancel,txtSet;
    private TextView txtTitle,txtTitleScreen;
    private TimerScanDevice mTimerBle;
    private Animation animationDown;
    private Animation animationUp;
    /**
     * Display names built by showListDevice from _deviceList, with stored aliases replacing real
     * names; the picker shows exactly this array.
     */
    private ArrayList<String> mlistNameDevice;
    private SQLDeviceName deviceName;
    private String mCurrentPrefix;
    /**
     * Static model index taken from the POSITION extra: 0 selects the A300CS prefix and naming, 1
     * the VTX ones.
     */
    private static int indexPosition=0;
    /**
     * Real-name and alias pairs loaded once in onCreate and appended to whenever a new alias is
     * saved, so later list rebuilds show it.
     */
    private ArrayList<DeviceName> mListNameDb;

    /**
     * Last _deviceList size that was rendered; -1 forces the next scan callback to rebuild the
     * display.
     */
    private int currentSize = -1;

    /**
     * Volatile because startDiscovery writes it on the scanTask background thread while the timer
     * reads it on the main thread.
     */
    private volatile boolean mScanning = false;

    final Handler handler = new Handler();
    /**
     * Posted 500 ms after a touch goes down on the picker and removed on move or up, so it only
     * runs for a held, still press; it then opens the alias dialog for the picker's current value.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            try {
                handler.removeCallbacks(mLongPressed);
                int position = numberDataPicker.getValue();
                // The picker value indexes mlistNameDevice; while the picker shows only the blank
                // placeholder the list can be empty, get throws, and the catch absorbs it.
                DialogInputDeviceName(mlistNameDevice.get(position));
            }catch (Exception ex){
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        _bluetoothAdapter = bluetoothManager.getAdapter();
        // POSITION 0 and 1 choose the prefix that addDeviceItem filters advertised names by; other
        // values keep the freshly created string.
        indexPosition = getIntent().getIntExtra("POSITION",0);
        mCurrentPrefix = new String();
        if (indexPosition == 0) {
            mCurrentPrefix = SerialProcess.A300CS_PREFIX;
        } else if (indexPosition == 1) {
            mCurrentPrefix = SerialProcess.VTX_PREFIX;
        }

        typeSetting = getIntent().getIntExtra("TYPE_SETTING",1);
        deviceName = new SQLDeviceName(getApplicationContext());
        // The query runs before getDeviceName is read, so the alias list is ready before init and
        // before the first scan result arrives.
        deviceName.doExecute();
        mListNameDb = deviceName.getDeviceName();

        init();

        // When the adapter is off, enable() is requested and no scan starts here. startLeScan then
        // fails and leaves mScanning false, so the timer below keeps retrying until the adapter is
        // on.
        if (_bluetoothAdapter != null && _bluetoothAdapter.isEnabled()) {
            new scanTask().execute();
        } else if (_bluetoothAdapter != null) {
            _bluetoothAdapter.enable();
        }
        // Counts down 1000 ms in 1000 ms steps. onFinish starts discovery when no scan is running
        // and restarts this timer, so a missing scan is retried about once a second until the
        // timer is cancelled.
        mTimerBle = new TimerScanDevice(1*1000,1*1000);
        mTimerBle.start();


    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Cancelling stops onFinish from restarting the countdown after the activity is gone.
        mTimerBle.cancel();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Resets all scan state each time the screen returns, so devices from the previous visit
        // are found again; currentSize -1 makes the first new result redraw.
        mListDiveSelected = new ArrayList<>();
        mlistNameDevice = new ArrayList<>();
        _deviceList = new ArrayList<>();
        _deviceMap = new HashMap<>();
        currentSize = -1;

        if(_bluetoothAdapter != null && _bluetoothAdapter.isEnabled()){
            // On first launch the scanTask from onCreate also calls startDiscovery, so it can run
            // twice; startDiscovery stops any earlier scan with the same callback before starting.
            setBluetooth(true);
            startDiscovery();
        }
    }

    /**
     * Uses the default adapter rather than _bluetoothAdapter and can only turn Bluetooth on;
     * passing false does nothing.
     */
    private void setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (!isEnabled && enable) {

            bluetoothAdapter.enable();
        }
    }
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Scanning stops while paused, but the timer keeps running, and its next onFinish restarts
        // a scan because mScanning is now false; only onStop and onDestroy cancel the timer.
        stopDiscovery();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        stopDiscovery();
        // The timer is started only in onCreate and by its own onFinish, so after onStop it stays
        // stopped; onResume restarts scanning directly instead.
        mTimerBle.cancel();
        super.onStop();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called from onCreate and again from the scan and Bluetooth icons. Each call reinflates the
     * layout, rebinds every view and listener and replaces the device and name lists, so a rescan
     * starts from an empty state.
     */
    private void init() {
        setContentView(R.layout.layout_connect_bluetooth);
        mListDiveSelected = new ArrayList<>();
        mlistNameDevice = new ArrayList<>();
        _deviceList = new ArrayList<>();
        _deviceMap = new HashMap<>();
        TextView textView = (TextView) findViewById(R.id.txt_title_sub_id);
        textView.setVisibility(View.GONE);
        TextView txtTitle_ = (TextView) findViewById(R.id.txtTitle_ble_id);
        TextView txtContent = (TextView) findViewById(R.id.txtContent_id);

        ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
        imgMenuLeft.setImageResource(R.drawable.bt_back);
        imgMenuLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView imgcan = (ImageView) findViewById(R.id.img_scan_id);
        imgcan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_bluetoothAdapter != null && _bluetoothAdapter.isEnabled()) {
                    // init runs before the scan task, so new results land in the fresh lists and
                    // views.
                    init();
                    new scanTask().execute();
                }
            }
        });

        ImageView imgBluetooth = (ImageView) findViewById(R.id.img_connect_blue_id);
        imgBluetooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_bluetoothAdapter != null && _bluetoothAdapter.isEnabled()) {
                    init();
                    new scanTask().execute();
                }
            }
        });

        layout_picker = (LinearLayout) findViewById(R.id.layout_picker_id);
        animationUp = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        animationDown = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);

        numberDataPicker = (NumberPicker) findViewById(R.id.picker_number_data_id);
        datePicker = (DatePicker) findViewById(R.id.picker_date_id);
        timePicker = (TimePicker) findViewById(R.id.picker_time_id);

        datePicker.setVisibility(View.GONE);
        timePicker.setVisibility(View.GONE);

        txtCancel = (TextView) findViewById(R.id.txtCancel_id);
        txtSet = (TextView) findViewById(R.id.txtSet_id);
        txtTitle = (TextView) findViewById(R.id.txtTitle_id);
        txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
        txtTitleScreen.setText(getResources().getString(R.string.title_bluetooth));
        txtSet.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtTitle.setText(getResources().getString(R.string.lb_picker_connect_list));

        // A single blank entry keeps the picker showing something until showListDevice supplies
        // real names.
        numberDataPicker.setDisplayedValues(new String[]{" "});

        layoutConnect = (RelativeLayout) findViewById(R.id.bt_connect_id);
        // The picker panel is shown first; the connect layout appears only after Cancel, or after
        // Set with nothing found.
        layoutConnect.setVisibility(View.GONE);
        layout_picker.setVisibility(View.VISIBLE);

        lvUploadDive = (ListView) findViewById(R.id.lv_upload_dive_id);
        // Types 1 and 3 choose one device with the NumberPicker and a connect label; other types
        // hide the picker and use the ListView with an upload label.
        if (typeSetting == 1 || typeSetting == 3) {
            numberDataPicker.setVisibility(View.VISIBLE);
            txtContent.setText(getResources().getString(R.string.msg_sync_bluetooth_read));
            txtSet.setText(getResources().getString(R.string.lb_picker_connect));
            if(typeSetting == 1) {
                txtTitle_.setText(getResources().getString(R.string.title_sync_bluetooth_read));
            }else {
                txtTitle_.setText(getResources().getString(R.string.title_download_dives));
            }

        } else {
            numberDataPicker.setVisibility(View.GONE);
            txtTitle_.setText(getResources().getString(R.string.title_sync_bluetooth_write));
            txtContent.setText(getResources().getString(R.string.msg_sync_bluetooth_write));
            txtSet.setText(getResources().getString(R.string.lb_picker_upload));

        }

        adapter = new AdapterUploadDive(this, mListDiveSelected);
        lvUploadDive.setAdapter(adapter);
        lvUploadDive.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the row's check flag; onClick later collects the flagged rows by the
                // same index into _deviceList.
                if (mListDiveSelected.get(position).isFlag()) {
                    mListDiveSelected.get(position).setFlag(false);
                } else {
                    mListDiveSelected.get(position).setFlag(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        numberDataPicker.setClickable(true);
        numberDataPicker.setLongClickable(true);
        // ACTION_DOWN schedules mLongPressed after 500 ms, and move or up removes it. Returning
        // false leaves the event to the picker, so scrolling still works.
        numberDataPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(mLongPressed, 500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeCallbacks(mLongPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(mLongPressed);
                        break;
                }
                return false;
            }
        });

        numberDataPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(mLongPressed, 500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeCallbacks(mLongPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(mLongPressed);
                        break;
                }
                return false;
            }
        });

        // Removes the pending runnable first, so mLongPressed does not also open a dialog for this
        // same press.
        numberDataPicker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                    handler.removeCallbacks(mLongPressed);
                try {
                    int position = numberDataPicker.getValue();
                    String aliasName = mlistNameDevice.get(position);
                    DialogInputDeviceName(aliasName);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        });

        lvUploadDive.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the row position as an index into mlistNameDevice, relying on the
                        // rows having been built from that list in its order.
                        String aliasName = mlistNameDevice.get(position);
                        DialogInputDeviceName(aliasName);
                return false;
            }
        });
    }

    /**
     * Rebuilds mlistNameDevice from _deviceList in three passes: swap the model prefix for a
     * readable one, apply stored aliases, then push the names into the list or picker on the UI
     * thread.
     */
    private void showListDevice(){
        mlistNameDevice.clear();
        for (int i = 0; i < _deviceList.size(); i++) {
            String name_ = new String();
            try {
                // Only the prefix matching indexPosition is rewritten. For example, with
                // indexPosition 1 a name starting with VTX_PREFIX becomes VTX- followed by the
                // rest of the name.
                if (_deviceList.get(i).name.startsWith(SerialProcess.A300CS_PREFIX) && indexPosition == 0) {
                    name_ = _deviceList.get(i).name.replace(SerialProcess.A300CS_PREFIX, "A300CS-");
                } else if (_deviceList.get(i).name.startsWith(SerialProcess.VTX_PREFIX) && indexPosition == 1) {
                    name_ = _deviceList.get(i).name.replace(SerialProcess.VTX_PREFIX, "VTX-");
                }

                // Adds name_ only if no equal entry exists. The inner loop breaks on a match and
                // adds only when it reaches the last index without one; for example, with a and b
                // listed, c is checked against a, then against b at index 1, and is appended.
                if (mlistNameDevice.size() == 0) {
                    mlistNameDevice.add(name_);
                } else {
                    for (int j = 0; j < mlistNameDevice.size(); j++) {
                        if (mlistNameDevice.get(j).equals(name_)) {
                            break;
                        } else {
                            if (j == (mlistNameDevice.size() - 1)) {
                                mlistNameDevice.add(name_);
                            }
                        }
                    }
                }
            }catch (Exception ex){
            }
        }
        //kiem tra alias trong database
        for(int i=0; i< mListNameDb.size(); i++){
            // Each real name found in the list is replaced in place by its alias, keeping the
            // index, so the picker value still points at the same _deviceList entry.
            for (int j = 0; j < mlistNameDevice.size(); j++) {
                if(mListNameDb.get(i).getRealName().equals(mlistNameDevice.get(j))) {
                    mlistNameDevice.remove(j);
                    mlistNameDevice.add(j,mListNameDb.get(i).getAliasName());
                }
            }
        }

        // List mode: one ItemPreview per display name, added unchecked and skipped when a row with
        // the same title exists, so repeated calls keep the earlier check flags.
        if (typeSetting != 1 && typeSetting != 3) {
            for (int i = 0; i < mlistNameDevice.size(); i++) {
                if (mListDiveSelected.size() == 0) {
                    ItemPreview item = new ItemPreview(mlistNameDevice.get(i), false);
                    mListDiveSelected.add(item);
                } else {
                    for (int j = 0; j < mListDiveSelected.size(); j++) {
                        if (mListDiveSelected.get(j).getTitle().equals(mlistNameDevice.get(i))) {
                            break;
                        } else {
                            if (j == (mListDiveSelected.size() - 1)) {
                                ItemPreview item = new ItemPreview(mlistNameDevice.get(i), false);
                                mListDiveSelected.add(item);
                            }
                        }
                    }
                }
            }
            // Posted to the list view so adapter and visibility changes run on the UI thread,
            // since this method is reached from the scan callback.
            lvUploadDive.post(new Runnable() {
                @Override
                public void run() {
                    if (mListDiveSelected.size() > 0) {
                        lvUploadDive.setVisibility(View.VISIBLE);
                        layoutConnect.setVisibility(View.GONE);
                        adapter.updateList(mListDiveSelected);
                    }
                }
            });

        }else {
            numberDataPicker.post(new Runnable() {
                @Override
                public void run() {
                    if (mlistNameDevice.size() > 0) {
                        // Displayed values are cleared before min and max change, so the old array
                        // never has to cover a range it is too short for. The new names are then
                        // set for 0 to size-1; for example, three names give a max of 2.
                        numberDataPicker.setDisplayedValues(null);
                        numberDataPicker.setMinValue(0);
                        numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);
                        numberDataPicker.setDisplayedValues(mlistNameDevice.toArray(new String[mlistNameDevice.size()]));
                        // The connect layout is hidden only while the picker panel is on screen,
                        // so after Cancel the connect layout stays visible.
                        if (layout_picker.isShown()) {
                            layoutConnect.setVisibility(View.GONE);
                        }

                    } else
                        numberDataPicker.setDisplayedValues(new String[]{" "});
                }
            });
        }
    }

    /**
     * Opens a non-cancelable dialog to rename the device shown as msg. The callback named
     * onNegativeClick receives the typed text and is the one that saves; onPositiveClick only
     * closes the dialog.
     */
    private void DialogInputDeviceName(final String msg){
        final DialogEditTextCustom dialog = new DialogEditTextCustom(
                this,
                getResources().getString(R.string.dialog_title_input_device_name),
                msg,
                50,
                "",
                getResources().getString(R.string.dialog_button_cancel),
                getResources().getString(R.string.dialog_ok));
        dialog.show();
        dialog.setCancelable(false);

        dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
            @Override
            public void onPositiveClick() {
                dialog.cancel();
            }

            @Override
            public void onNegativeClick(String edt) {
                dialog.cancel();
                // check isEmpty
                if (!TextUtils.isEmpty(edt)) {
                    // check isExit
                    boolean duplicated = deviceName.doExecuteCheckExist(msg, edt);
                    // When doExecuteCheckExist reports true for this name and text, nothing is
                    // stored and no list changes.
                    if (duplicated) {
                    } else {
                        // add new deviceName
                        long idName = deviceName.doExecuteCreate(msg, edt);
                        // A positive row id means the pair was stored. The display name is then
                        // replaced at the same index, so the picker value and the list row keep
                        // pointing at the same device.
                        if (idName > 0) {
                            int idx = mlistNameDevice.indexOf(msg);
                            mlistNameDevice.remove(idx);
                            mlistNameDevice.add(idx, edt);
                            // typeSetting 2 updates the list row's title. Any other type rebuilds
                            // the picker in the same clear-then-resize order as showListDevice and
                            // reselects the renamed entry.
                            if (typeSetting != 2) {
                                numberDataPicker.setDisplayedValues(null);
                                numberDataPicker.setMinValue(0);
                                numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);
                                numberDataPicker.setDisplayedValues(mlistNameDevice.toArray(new String[mlistNameDevice.size()]));

                                numberDataPicker.setValue(idx);
                            } else {
                                mListDiveSelected.get(idx).setTitle(edt);
                                adapter.notifyDataSetChanged();
                            }
                            // Recording the pair in memory lets later rebuilds in showListDevice
                            // map the real name to the alias without reloading the database.
                            mListNameDb.add(new DeviceName(msg, edt));
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs from the timer when no scan is running. Before a new LE scan starts with the same
     * callback, any earlier one is stopped, except while classic discovery is active.
     */
    private void startDiscovery() {
        if (_bluetoothAdapter != null) {
            if (_bluetoothAdapter.isDiscovering()) {
            } else {
                _bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            Log.d(TAG, "Starting scan on thread id:" + android.os.Process.myTid());
            // mScanning holds startLeScan's result, so a failed start, such as with Bluetooth off,
            // leaves it false and the timer tries again on its next finish.
            mScanning = _bluetoothAdapter.startLeScan(mLeScanCallback);

        } else {
            Log.e(TAG, "Bluetooth adapter is null");
        }
    }

    private void stopDiscovery(){
        // Cleared before stopping, so the timer treats scanning as idle and may start it again
        // unless the timer is cancelled too.
        mScanning = false;
        if (_bluetoothAdapter != null) _bluetoothAdapter.stopLeScan(mLeScanCallback);
    }


    /**
     * New addresses are kept only when the advertised name starts with mCurrentPrefix; a device
     * without a name makes startsWith throw, and the catch drops it. Known addresses only get
     * their rssi refreshed, plus their name when one is present.
     */
    private void addDeviceItem(BluetoothDevice device, int rssi)
    {
        DeviceItem existingDevice = getDeviceItem(device.getAddress());

        if (existingDevice == null)
        {
            try {
                DeviceItem item = new DeviceItem(device);
                item.rssi = rssi;
                if (item.name.startsWith(mCurrentPrefix)&& item.name.startsWith(mCurrentPrefix)){
                    _deviceList.add(item);
                    _deviceMap.put(item.id, item);
                    // Resetting currentSize guarantees that onLeScan redraws after this add.
                    currentSize = -1;
                }
            }catch (Exception ex){
            }
        }

        else
        {
            if (device.getName() != null) {
                existingDevice.name = device.getName();
            }
            existingDevice.rssi = rssi;
        }
    }


    /**
     * Linear search of _deviceList by device address; returns null when no item matches.
     */
    private  DeviceItem getDeviceItem(String address)
    {
        Iterator<DeviceItem> iterator = _deviceList.iterator();
        while (iterator.hasNext())
        {
            DeviceItem item = iterator.next();
            if (item.id.equals(address))
            {
                return item;
            }
        }

        return null;
    }
    //==============================================================================================
    // Scan
    //==============================================================================================

    public static class DeviceItem{
        public int rssi;
        public String id;
        public String name;
        public BluetoothDevice bluetoothDevice;

        /**
         * Copies the address and the advertised name at discovery time; the name can be null,
         * which addDeviceItem's catch handles.
         */
        public DeviceItem(BluetoothDevice device){
            id = device.getAddress();
            name = device.getName();
            this.bluetoothDevice = device;
        }
    }


    /**
     * Called once per advertisement received, so the same device arrives repeatedly; duplicates
     * are filtered by name before addDeviceItem sees them.
     */
    private  BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
        {
            Log.v(TAG,"Scan found device" + device.getAddress());
            Log.d(TAG, "onLeScan called from thread id:" + android.os.Process.myTid());
            Log.d(TAG, "Updating data and ui from thread id:" + android.os.Process.myTid());

            // A device reaches addDeviceItem only when no stored item has the same name. The loop
            // breaks on a match and adds on reaching the last index; for example, with two stored
            // names, a third unseen name is added at i=1. Because filtering is by name, a second
            // device with an identical name is never added.
            if (_deviceList.size() == 0) {
                addDeviceItem(device, rssi);
            }else {

                for(int i=0; i<_deviceList.size();i++){
                    if (_deviceList.get(i).name.equals(device.getName())){
                        break;
                    }else {
                        if (i == _deviceList.size()-1){
                            addDeviceItem(device,rssi);
                        }
                    }
                }
            }
            // Redraws only when the list size differs from the last rendered size, so repeated
            // advertisements of known devices do not rebuild the view; growing from 2 to 3 items
            // triggers one rebuild.
            if (_deviceList.size() != currentSize){
                currentSize = _deviceList.size();
                showListDevice();
            }
        }
    };

    /**
     * Runs Bluetooth enabling and the scan start off the main thread; it returns nothing and has
     * no post-execute step.
     */
    private class scanTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            setBluetooth(true);
                startDiscovery();

            return null;
        }
    }


    @Override
    public void onClick(View v) {

        // Handles the picker panel's Cancel and Set labels, both registered to this activity in
        // init.
        switch (v.getId()){

            case R.id.txtCancel_id:
                // Slides the picker panel out and shows the connect layout in its place.
                layout_picker.startAnimation(animationDown);
                layout_picker.setVisibility(View.GONE);
                layoutConnect.setVisibility(View.VISIBLE);
                break;

            case R.id.txtSet_id:

                // With no device names, Set behaves exactly like Cancel.
                if (mlistNameDevice == null || mlistNameDevice.size() <= 0) {
                    layout_picker.startAnimation(animationDown);
                    layout_picker.setVisibility(View.GONE);
                    layoutConnect.setVisibility(View.VISIBLE);
                    break;
                }

                if (typeSetting == 1 || typeSetting == 3) {
                    mTimerBle.cancel();
                    stopDiscovery();
                    // The picker value indexes both mlistNameDevice and _deviceList, so the name
                    // and the device taken here belong together only while those lists stay
                    // aligned.
                    int position = numberDataPicker.getValue();
                    ArrayList<DeviceName> mListDCName = new ArrayList<>();
                    stopDiscovery();
                    DeviceItem selectedDeviceItem = _deviceList.get(position);
                    // Looks for a stored pair whose alias equals the shown name. Without one, a
                    // pair using the shown name as both real name and alias is returned.
                    if (mListNameDb.size() != 0) {
                        for (int i = 0; i < mListNameDb.size(); i++) {
                            if (mListNameDb.get(i).getAliasName().equals(mlistNameDevice.get(position))) {
                                mListDCName.add(mListNameDb.get(i));
                                break;
                            }
                        }
                        if (mListDCName.size() == 0) {
                            mListDCName.add(new DeviceName(mlistNameDevice.get(position), mlistNameDevice.get(position)));
                        }

                    } else
                        mListDCName.add(new DeviceName(mlistNameDevice.get(position), mlistNameDevice.get(position)));
                    // The caller receives the name list under title and the chosen BluetoothDevice
                    // under device.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("title", mListDCName);
                    returnIntent.putExtra("device", selectedDeviceItem.bluetoothDevice);
                    setResult(RESULT_OK, returnIntent);
                    mTimerBle.cancel();
                    stopDiscovery();
                    finish();
                } else {
                    ArrayList<BluetoothDevice> mListDC = new ArrayList<>();
                    ArrayList<DeviceName> mListDCName = new ArrayList<>();

                    // Each checked row at index i maps to _deviceList entry i. Its display name is
                    // rebuilt from the raw name with the readable prefix, and one name pair is
                    // added per checked device.
                    for (int i = 0; i < mListDiveSelected.size(); i++) {
                        if (mListDiveSelected.get(i).isFlag()) {
                            DeviceItem selectedDeviceItem = _deviceList.get(i);
                            mListDC.add(selectedDeviceItem.bluetoothDevice);
                            String name_ = null;
                            if (_deviceList.get(i).name.startsWith(SerialProcess.A300CS_PREFIX) && indexPosition == 0) {
                                name_ = _deviceList.get(i).name.replace(SerialProcess.A300CS_PREFIX, "A300CS-");
                            } else if (_deviceList.get(i).name.startsWith(SerialProcess.VTX_PREFIX) && indexPosition == 1) {
                                name_ = _deviceList.get(i).name.replace(SerialProcess.VTX_PREFIX, "VTX-");
                            }

                            // The matching and non-matching paths add the same pair, so exactly
                            // one entry results for each checked device.
                            if (mListNameDb.size() != 0) {
                                for (int j = 0; j < mListNameDb.size(); j++) {
                                    if (mListNameDb.get(j).getRealName().equals(name_)) {
                                        mListDCName.add(new DeviceName(name_, name_));
                                        break;
                                    } else {
                                        if (j == mListNameDb.size() - 1) {
                                            mListDCName.add(new DeviceName(name_, name_));
                                        }
                                    }
                                }
                            } else
                                mListDCName.add(new DeviceName(name_, name_));
                        }
                    }
                    // While no row is checked, nothing is returned and the screen stays open.
                    if (mListDC.size() > 0) {
                        mTimerBle.cancel();
                        stopDiscovery();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("title", mListDCName);
                        returnIntent.putExtra("deviceList", mListDC);
                        setResult(RESULT_OK, returnIntent);
                        mTimerBle.cancel();
                        stopDiscovery();
                        finish();
                    }
                }
                break;

            default:
                break;

        }
    }
    @Override
    public void onBackPressed() {
        // Also closes the sync activity through its static instance, so going back leaves both
        // screens.
        if(ActvitySyncBluetooth.mActvitySyncBluetooth != null)
        ActvitySyncBluetooth.mActvitySyncBluetooth.finish();
        mTimerBle.cancel();
        stopDiscovery();
        super.onBackPressed();
    }

    /**
     * Inner class, so onFinish can reach mScanning, startDiscovery and the mTimerBle field. It
     * restarts through that field, so cancelling mTimerBle ends the loop.
     */
    public class TimerScanDevice extends CountDownTimer{
        public TimerScanDevice(long startTime, long interval){
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (!mScanning) {
                startDiscovery();
            }
            mTimerBle.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only prints the remaining whole seconds to standard output; scanning is handled in
            // onFinish.
            System.out.println("[Timer Wait For Scan ]"+String.valueOf(millisUntilFinished/1000));
        }
    }
}
