package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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
import java.util.Map;

public class ActivityConnectBluetooth_Tablet extends BaseActivity implements
		OnClickListener {

	private final String TAG = "BRSPTERM" + "."
			+ getClass().getSimpleName();

	private BluetoothAdapter _bluetoothAdapter;

	public static final int REQUEST_SELECT_DEVICE = 1;

	private TimerScanDevice mTimerBle;

	private boolean mScanning;
	
	private  String mCurrentPrefix ;
	
	//static global
	private static int indexPosition = 0;
	/**
	 * 1 and 3 pick a single device from the picker. Any other value shows a checkable list for
	 * several devices, and 2 is the value the rename path checks.
	 */
	private static int typeSetting = 1;

	private Animation animationUp, animationDown;

	private LinearLayout layout_picker;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private NumberPicker numberDataPicker;
	private TextView txtCancel, txtSet, txtTitle, txtTitleScreen;

	private RelativeLayout layoutConnect;
	private ListView lvUploadDive;

	private SQLDeviceName deviceName;
	private ArrayList<DeviceItem> _deviceList;
	private Map<String, DeviceItem> _deviceMap = new HashMap<String, ActivityConnectBluetooth_Tablet.DeviceItem>();
	private ArrayList<ItemPreview> mListDiveSelected;
	private ArrayAdapter<DeviceItem> _deviceAdapter;

	private ArrayList<DeviceName> mListNameDb;
	private AdapterUploadDive adapter;

	private ArrayList<String> mlistNameDevice;

	// check count loop for show listDevice whenever different .
	private int currentSize = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		_bluetoothAdapter = bluetoothManager.getAdapter();
		// Switches Bluetooth on directly without asking the user when it is off.
		if (_bluetoothAdapter != null && !_bluetoothAdapter.isEnabled()) {
			_bluetoothAdapter.enable();
		}

		// 0 selects the A300CS prefix and any other value selects VTX. The same 0/1 values choose
		// the display rename in showListDevice.
		indexPosition = getIntent().getIntExtra("POSITION", 0);
		//set current filter to scan devices . 
		mCurrentPrefix = new String();
		if (indexPosition == 0) {
			mCurrentPrefix = SerialProcess.A300CS_PREFIX;
		} else {
			mCurrentPrefix = SerialProcess.VTX_PREFIX;
		}
		
		typeSetting = getIntent().getIntExtra("TYPE_SETTING", 1);
		
		deviceName = new SQLDeviceName(getApplicationContext());
		deviceName.doExecute();
		mListNameDb = deviceName.getDeviceName();

		// Runs for 1000 ms with one tick per 1000 ms. onFinish then rescans and starts the timer
		// again.
		mTimerBle = new TimerScanDevice(1000, 1000);
		mTimerBle.start();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();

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

	/**
	 * init() rebuilds the layout and empties all device lists, so each resume starts from an empty
	 * scan.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		currentSize = -1;
		init();
		startDiscovery();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		stopDiscovery();
		mTimerBle.cancel();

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
		init();
		startDiscovery();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		stopDiscovery();
		mTimerBle.cancel();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void init() {

		setContentView(R.layout.layout_connect_bluetooth);
		mListDiveSelected = new ArrayList<ItemPreview>();
		mlistNameDevice = new ArrayList<String>();
		_deviceList = new ArrayList<ActivityConnectBluetooth_Tablet.DeviceItem>();
		_deviceMap = new HashMap<String, ActivityConnectBluetooth_Tablet.DeviceItem>();

		TextView txt_title_sub_id = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub_id.setVisibility(View.GONE);

		TextView txtTitle_ = (TextView) findViewById(R.id.txtTitle_ble_id);
		TextView txtContent = (TextView) findViewById(R.id.txtContent_id);

		ImageView img_menu_left_id = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left_id.setVisibility(View.GONE);

		ImageView img_scan_id = (ImageView) findViewById(R.id.img_scan_id);
		img_scan_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling onResume() rescans from scratch: the layout is rebuilt and the device
				// lists are cleared.
				onResume();
			}
		});

		ImageView img_connect_blue_id = (ImageView) findViewById(R.id.img_connect_blue_id);
		img_connect_blue_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onResume();
			}
		});

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		_bluetoothAdapter = bluetoothManager.getAdapter();

		// load animation
		layout_picker = (LinearLayout) findViewById(R.id.layout_picker_id);
		animationUp = AnimationUtils.loadAnimation(ActivityConnectBluetooth_Tablet.this,
				R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(
				ActivityConnectBluetooth_Tablet.this, R.anim.slide_out_to_bottom);

		// layout picker
		numberDataPicker = (NumberPicker) findViewById(R.id.picker_number_data_id);
		datePicker = (DatePicker) findViewById(R.id.picker_date_id);
		timePicker = (TimePicker) findViewById(R.id.picker_time_id);

		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);

		layout_picker.setVisibility(View.VISIBLE);
		numberDataPicker.setVisibility(View.VISIBLE);

		txtCancel = (TextView) findViewById(R.id.txtCancel_id);
		txtSet = (TextView) findViewById(R.id.txtSet_id);
		txtTitle = (TextView) findViewById(R.id.txtTitle_id);
		txtTitleScreen = (TextView) findViewById(R.id.txt_title_id);
		txtTitleScreen.setText(getResources().getString(
				R.string.title_bluetooth));

		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);

		txtTitle.setText(getResources().getString(
				R.string.lb_picker_connect_list));

		numberDataPicker.setDisplayedValues(new String[] { " " });

		layoutConnect = (RelativeLayout) findViewById(R.id.bt_connect_id);
		layoutConnect.setVisibility(View.GONE);
		layout_picker.setVisibility(View.VISIBLE);


		lvUploadDive = (ListView) findViewById(R.id.lv_upload_dive_id);

		if (typeSetting == 1
				|| typeSetting == 3) {
			numberDataPicker.setVisibility(View.VISIBLE);
			txtContent.setText(getResources().getString(
					R.string.msg_sync_bluetooth_read));
			txtSet.setText(getResources().getString(R.string.lb_picker_connect));

			if (typeSetting == 1)
				txtTitle_.setText(getResources().getString(
						R.string.title_sync_bluetooth_read));
			else
				txtTitle_.setText(getResources().getString(
						R.string.title_download_dives));

		} else {
			numberDataPicker.setVisibility(View.GONE);
			txtTitle_.setText(getResources().getString(
					R.string.title_sync_bluetooth_write));
			txtContent.setText(getResources().getString(
					R.string.msg_sync_bluetooth_write));
			txtSet.setText(getResources().getString(R.string.lb_picker_upload));

		}

		adapter = new AdapterUploadDive(this, mListDiveSelected);
		lvUploadDive.setAdapter(adapter);

		lvUploadDive.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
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

		numberDataPicker.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// A press held for 500 ms without moving opens the rename dialog. Moving or
					// lifting cancels it.
					handler.postDelayed(mLongPressed, 500);

					break;

				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(mLongPressed);

					break;

				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(mLongPressed);

					break;
				}
				// Returns false so the picker still receives the touch and can scroll.
				return false;
			}
		});

		numberDataPicker.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Removes the pending runnable so the same long press does not open the dialog a
				// second time.
				handler.removeCallbacks(mLongPressed);
				try {
					int position = numberDataPicker.getValue();
					DialogInputDeviceName(mlistNameDevice.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		
		lvUploadDive.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long l) {
				DialogInputDeviceName( mlistNameDevice.get(position));
				return false;
			}
		});
	}

	// ////////////////////////////// dialog input ////////////////////////////////////////
	private void DialogInputDeviceName(final String msg) {
		final DialogEditTextCustom dialog = new DialogEditTextCustom(
				ActivityConnectBluetooth_Tablet.this,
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

			// The entered text arrives through this callback and is saved as the alias. An empty
			// entry changes nothing.
			@Override
			public void onNegativeClick(String edt) {
				// check exist title with Real name .
				dialog.cancel();

				if (!TextUtils.isEmpty(edt)) {
					boolean isExist = false;
					isExist = deviceName.doExecuteCheckExist(msg, edt);
					// An alias is only created when checking msg with edt finds no existing
					// mapping and the insert returns a positive result.
					if (!isExist) {
						if (deviceName.doExecuteCreate(msg, edt) > 0) {
							// The alias replaces the displayed name at the same index so the
							// picker and list stay aligned with _deviceList.
							int idx = mlistNameDevice.indexOf(msg);
							mlistNameDevice.remove(idx);
							mlistNameDevice.add(idx, edt);
							if (typeSetting == 2) {
								mListDiveSelected.get(idx).setTitle(edt);
								adapter.notifyDataSetChanged();
							}
							else
							{
								// Same order as in showListDevice: clear the displayed values, set
								// the range, then set the new array.
								numberDataPicker.setDisplayedValues(null);
								numberDataPicker.setMinValue(0);
								numberDataPicker
										.setMaxValue(mlistNameDevice.size() - 1);

								numberDataPicker
										.setDisplayedValues(mlistNameDevice
												.toArray(new String[mlistNameDevice
														.size()]));

								numberDataPicker.setValue(idx);
							}
							// Kept in the in-memory list so later rescans show the alias without
							// reloading from the database.
							mListNameDb.add(new DeviceName(msg, edt));
						}
					}
				}
			}
		});

	}

	// //////////////////////////////////list device/////////////////////////////////////////
	private void showListDevice() {
		mlistNameDevice.clear();

		for (int i = 0; i < _deviceList.size(); i++) {
			String name_ = new String();
			try {
				// check device a300cs or vtx.
				if (_deviceList.get(i).name
						.startsWith(SerialProcess.A300CS_PREFIX)
						&& indexPosition == 0) {
					name_ = _deviceList.get(i).name.replace(SerialProcess.A300CS_PREFIX, "A300CS-");
				} else if (_deviceList.get(i).name
						.startsWith(SerialProcess.VTX_PREFIX)
						&& indexPosition == 1) {
					name_ = _deviceList.get(i).name.replace(SerialProcess.VTX_PREFIX, "VTX-");
				}

				if (mlistNameDevice.size() == 0) {
					mlistNameDevice.add(name_);
				} else {
					// Adds name_ only when the loop reaches the last entry without a match, so
					// names stay unique.
					for (int l = 0; l < mlistNameDevice.size(); l++) {
						// check unique devicename, if exist we not add it to
						// mLisNamDevice.
						if (mlistNameDevice.get(l).equals(name_)) {
							break;
						} else {
							if (l == mlistNameDevice.size() - 1) {
								mlistNameDevice.add(name_);
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}

		// set name alias for device.
		for (int i = 0; i < mListNameDb.size(); i++) {
			for (int j = 0; j < mlistNameDevice.size(); j++) {
				if (mListNameDb.get(i).getRealName()
						.equals(mlistNameDevice.get(j))) {
					// set name alias
					mlistNameDevice.remove(j);
					mlistNameDevice.add(j, mListNameDb.get(i).getAliasName());
				}
			}
		}

		if (typeSetting == 1
				|| typeSetting == 3) {
			// update layout picker number

			numberDataPicker.post(new Runnable() {

				@Override
				public void run() {
					if (mlistNameDevice.size() > 0) {
						// Displayed values are cleared before the range changes because
						// NumberPicker rejects a displayed-values array shorter than max - min +
						// 1. Growing from 2 to 3 names with the old array still set would fail.
						numberDataPicker.setDisplayedValues(null);
						numberDataPicker.setMinValue(0);
						numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);

						numberDataPicker.setDisplayedValues(mlistNameDevice
								.toArray(new String[mlistNameDevice.size()]));

						if (layout_picker.isShown()) {
							layoutConnect.setVisibility(View.GONE);

						}

					} else {
						// With no devices the picker still shows one blank entry. Picking it would
						// make mlistNameDevice.get(0) fail, which is why the long-press handlers
						// catch exceptions.
						numberDataPicker.setDisplayedValues(new String[] { " " });

					}
				}
			});
		} else {
			// update list diver.
			for (int i = 0; i < mlistNameDevice.size(); i++) {
				if (mListDiveSelected.size() == 0) {
					ItemPreview item = new ItemPreview(mlistNameDevice.get(i),
							false);
					mListDiveSelected.add(item);
				} else {
					for (int j = 0; j < mListDiveSelected.size(); j++) {
						if (mListDiveSelected.get(j).getTitle()
								.equals(mlistNameDevice.get(i))) {
							break;
						} else {
							if (j == mListDiveSelected.size() - 1) {
								ItemPreview item = new ItemPreview(
										mlistNameDevice.get(i), false);
								mListDiveSelected.add(item);
							}
						}
					}
				}
			}

			// Posted to the list view's thread for the same reason as the picker update above.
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
		}

	}

	// ///////////////////////////////scan device//////////////////////////////////////////////////////
	private void startDiscovery() {

		if (_bluetoothAdapter != null) {
			// Stops any running LE scan before starting a new one, so repeated calls restart the
			// scan instead of stacking callbacks.
			if (!_bluetoothAdapter.isDiscovering())
				_bluetoothAdapter.stopLeScan(mLeScanCallback);

			Log.d(TAG, "Starting scan on thread id:" + Process.myTid());
			_bluetoothAdapter.startLeScan(mLeScanCallback);
			mScanning = true;
		} else {
			Log.e(TAG, "Bluetooth adapter is null");
		}
	}

	private void stopDiscovery() {

		if (_bluetoothAdapter != null)
			_bluetoothAdapter.stopLeScan(mLeScanCallback);
		mScanning = false;
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			Log.v(TAG, "Scan found device" + device.getAddress());
			Log.d(TAG, "onLeScan called from thread id:" + Process.myTid());
			Log.d(TAG, "Updating data and ui from thread id:" + Process.myTid());

			if (_deviceList.size() == 0) {
				addDeviceItem(device, rssi);
			} else {
				for (int i = 0; i < _deviceList.size(); i++) {
					// Matches by name, not address. A second device reporting an already listed
					// name is never added.
					if (_deviceList.get(i).name.equals(device.getName())) {
						break;
					} else {
						// not found
						if (i == _deviceList.size() - 1) {
							addDeviceItem(device, rssi);
						}
					}
				}
			}

			// currentSize is set to -1 on resume and whenever a device is added, so the list is
			// rebuilt after every new device and otherwise left untouched.
			if (_deviceList.size() != currentSize) {
				currentSize = _deviceList.size();
				showListDevice();
			}

		}
	};

	private void addDeviceItem(final BluetoothDevice device, int rssi) {
		DeviceItem item;

		item = getDeviceItem(device.getAddress());
		if (item == null) {
			try {

				item = new DeviceItem(device);
				item.rssi = rssi;

				//check deviceName 
				if(item.name.startsWith(mCurrentPrefix)){
					_deviceList.add(item);
					_deviceMap.put(item.id, item);
					currentSize = -1;
				} 
			} catch (Exception e) {
			}

			
		} else {
			// A device already listed by address gets its name and signal strength refreshed.
			item.name = device.getName();
			item.rssi = rssi;
		}
	}

	private DeviceItem getDeviceItem(String did) {

		for (DeviceItem item : _deviceList) {
			if (item.id.equals(did)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A scanned device. id is the hardware address and is used to find duplicates in
	 * addDeviceItem.
	 */
	private static class DeviceItem {
		public BluetoothDevice bluetoothDevice;
		public int rssi;
		public String id;
		public String name;

		public DeviceItem(BluetoothDevice bd) {
			id = bd.getAddress();
			name = bd.getName();
			bluetoothDevice = bd;
		}
	}

	// /////////////////////////////////////// timer scan device//////////////////////////
	public class TimerScanDevice extends CountDownTimer {

		public TimerScanDevice(long startTime, long interval) {
			super(startTime, interval);
		}

		/**
		 * Starts the LE scan when it is not running and then restarts itself. This gives a
		 * roughly one-second check loop that only cancel() ends.
		 */
		public void onFinish() {

			if (!mScanning)
				startDiscovery();
			mTimerBle.start();
		}

		public void onTick(long millisUntilFinished) {

			System.out.println("[Timer Wait For Scan ]"
					+ String.valueOf(millisUntilFinished / 1000));

		}
	}

	// ////////////////////////////listener/////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCancel_id:
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			layoutConnect.setVisibility(View.VISIBLE);

			break;
		case R.id.txtSet_id:

			// With no devices found, Set behaves like Cancel and hides the picker.
			if (mlistNameDevice != null && mlistNameDevice.size() > 0) {
				if (typeSetting == 1
						|| typeSetting == 3) {
					// connect or download or log device
					
					
					ArrayList<DeviceName> mListDCName = new ArrayList<DeviceName>();

					int position = numberDataPicker.getValue();
					
					stopDiscovery();

					// The picker value is used directly as an index into _deviceList, so this
					// relies on mlistNameDevice holding exactly one entry per scanned device, in
					// the same order.
					DeviceItem selectedDeviceItem = _deviceList.get(position);
					
					//check device name in db
					if (mListNameDb.size() != 0) {
						// Uses the stored pair whose alias equals the shown name. Otherwise the
						// shown name is used as both real name and alias.
						for (int i = 0; i < mListNameDb.size(); i++) {
							// check existName in database
							if (mListNameDb
									.get(i)
									.getAliasName()
									.equals(mlistNameDevice.get(position))) {
								mListDCName.add(mListNameDb.get(i));
								break;
							} 
							 
						}// end for
						
						if(mListDCName.size()==0){
							mListDCName.add(new DeviceName(mlistNameDevice.get(position), mlistNameDevice.get(position)));
						}
					} else {
						mListDCName.add(new DeviceName(mlistNameDevice.get(position), mlistNameDevice.get(position)));

					}

					final Intent returnIntent = new Intent();

					returnIntent.putExtra("title", mListDCName);

					returnIntent.putExtra("device",
							selectedDeviceItem.bluetoothDevice);

					setResult(Activity.RESULT_OK, returnIntent);

					mTimerBle.cancel();
					stopDiscovery();

					finish();
				} else {

					// write data
					// get List DC
					
					ArrayList<BluetoothDevice> mListDC = new ArrayList<BluetoothDevice>();
					ArrayList<DeviceName> mListDCName = new ArrayList<DeviceName>();
					
					
					for (int i = 0; i < mListDiveSelected.size(); i++) {
						if (mListDiveSelected.get(i).isFlag()) {
							// The row index i is used as an index into _deviceList, so this relies
							// on mListDiveSelected rows being in the same order as the scanned
							// devices.
							DeviceItem selectedDeviceItem = _deviceList.get(i);
							mListDC.add(selectedDeviceItem.bluetoothDevice);
							
									String name_ = null ;
									if (_deviceList.get(i).name
											.startsWith(SerialProcess.A300CS_PREFIX)
											&& indexPosition == 0) {
										name_ = _deviceList.get(i).name.replace(SerialProcess.A300CS_PREFIX, "A300CS-");
									} else if (_deviceList.get(i).name
											.startsWith(SerialProcess.VTX_PREFIX)
											&& indexPosition == 1) {
										name_ = _deviceList.get(i).name.replace(SerialProcess.VTX_PREFIX, "VTX-");
									}
			
									// Uses the stored pair whose real name matches. Otherwise
									// name_ is used for both names, and it stays null when the
									// prefix does not match indexPosition.
									if(mListNameDb.size()!=0){
										for(int j=0; j<mListNameDb.size(); j++){
											//check deviceName 
											if(mListNameDb.get(j).getRealName().equals(name_)){
												mListDCName.add(mListNameDb.get(j));
												break;
											} else {
												if(j==mListNameDb.size()-1){
													mListDCName.add(new DeviceName(name_, name_));
												}
											}
										}
									} else 
										mListDCName.add(new DeviceName(name_, name_));
							
						}
					}

					// set bluetooth device
					if (mListDC.size() > 0) {
						

						final Intent returnIntent = new Intent();

						returnIntent.putExtra("title", mListDCName);

						returnIntent.putExtra("deviceList", mListDC);

						setResult(Activity.RESULT_OK, returnIntent);

						mTimerBle.cancel();
						stopDiscovery();

						finish();
					}
				}

			} else {
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				layoutConnect.setVisibility(View.VISIBLE);

			}

			break;

		default:
			break;
		}
	}

	final Handler handler = new Handler();

	Runnable mLongPressed = new Runnable() {
		public void run() {
			try {
				handler.removeCallbacks(mLongPressed);

				int position = numberDataPicker.getValue();
				DialogInputDeviceName(mlistNameDevice.get(position));
			} catch (Exception e) {
			}
		}
	};

	
	@Override
	public void onBackPressed() {
		// Back also finishes the ActvitySyncBluetooth instance when there is one, so both screens
		// close together.
		if(ActvitySyncBluetooth.mActvitySyncBluetooth!=null)
			ActvitySyncBluetooth.mActvitySyncBluetooth.finish();
		
		mTimerBle.cancel();
		stopDiscovery();
		super.onBackPressed();
	}
}
