/*
 * Scans for Bluetooth LE devices whose names begin with a prefix chosen by the POSITION extra,
 * lets the user pick one or several, and returns them to the caller through setResult. onCreate
 * builds the views and starts the scan. Each onLeScan result that passes the prefix and name
 * checks is added to _deviceList. showListDevice then rebuilds mlistNameDevice, swapping the raw
 * prefix for a display prefix and applying aliases saved through SQLDeviceName. TYPE_SETTING 1, 3
 * and 4 show the names in a single-choice NumberPicker; any other value shows a checkable list.
 * Long-pressing a name opens a rename dialog, and the picker value or ticked row is later used as
 * an index into both _deviceList and mlistNameDevice, so those two lists must stay in the same
 * order.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom.DialogListener;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDeviceName;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;

import java.util.ArrayList;

public class ActivityConnectBluetoothNewDevice extends BaseActivity implements
		BluetoothAdapter.LeScanCallback, OnClickListener {

	public static final int REQUEST_SELECT_DEVICE = 1;

	private TextView txtCancel, txtSet, txtTitle, txtTitleScreen;
	private NumberPicker numberDataPicker;
	private Animation animationUp, animationDown;
	private DatePicker datePicker;
	private TimePicker timePicker;

	private LinearLayout layout_picker;
	private RelativeLayout layoutConnect;
	/**
	 * Mode read from the TYPE_SETTING extra in onCreate (default 1). The values 1, 3 and 4 select
	 * picker mode and any other value selects list mode. Because the field is static, one value is
	 * shared by every instance.
	 */
	private static int typeSetting = 1;
	/**
	 * Read from the POSITION extra (default 2). Only the values 2 to 5 assign a prefix pair in
	 * onCreate.
	 */
	private static int indexPosition = 0;
	private ListView lvUploadDive;
	private AdapterUploadDive adapter;
	private boolean longClickActive;
	/**
	 * Rows of the checkable list used in list mode. Each title is a display name and its flag
	 * records whether the row is ticked; the adapter is bound to this same list object.
	 */
	private ArrayList<ItemPreview> mListDiveSelected;
	/**
	 * Devices accepted by onLeScan, in discovery order. onClick reads this list at the same index
	 * as the matching mlistNameDevice entry.
	 */
	private ArrayList<DeviceItem> _deviceList = new ArrayList<>();
	/**
	 * Display names, one per entry of _deviceList, rebuilt by showListDevice and read by the
	 * picker, the list and the rename dialog.
	 */
	private ArrayList<String> mlistNameDevice = new ArrayList<>();
	private BluetoothAdapter mBluetoothAdapter = null;
	private TimerScanDevice mTimerBle;
	/**
	 * Raw name prefix a device must start with. A display name is made by replacing it with
	 * mCurrentPrefixName followed by "-".
	 */
	private String mCurrentPrefix;
	private String mCurrentPrefixName;
	private SQLDeviceName deviceName;
	/**
	 * Saved real-name and alias pairs, loaded in onCreate and extended in memory after each
	 * successful rename.
	 */
	private ArrayList<DeviceName> mListNameDb = new ArrayList<>();
	/**
	 * Number of devices shown last. Setting it to -1 forces the next onLeScan call to run
	 * showListDevice again.
	 */
	private int currentSize = -1;
	/**
	 * Set from the return value of startLeScan, so a start that failed can be tried again and a
	 * running scan is not started twice.
	 */
	private boolean isScanning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide title bar of Android
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_connect_bluetooth);

		// The saved aliases are loaded here, before the first scan, so that the first
		// showListDevice call can already apply them.
		deviceName = new SQLDeviceName(getApplicationContext());
		deviceName.doExecute();
		mListNameDb = deviceName.getDeviceName();

		TextView txtTitleSubId = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleSubId.setVisibility(View.GONE);
		final TextView txtTitle_ = (TextView) findViewById(R.id.txtTitle_ble_id);
		final TextView txtContent = (TextView) findViewById(R.id.txtContent_id);
		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setImageResource(R.drawable.bt_back);
		imgMenuLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityConnectBluetoothNewDevice.this.onBackPressed();
			}
		});
		ImageView imgcan = (ImageView) findViewById(R.id.img_scan_id);
		imgcan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Calling onResume directly restarts the scan, resets currentSize and replaces
				// both device lists with empty ones, which amounts to a fresh rescan.
				onResume();
			}
		});
		ImageView imgBluetooth = (ImageView) findViewById(R.id.img_connect_blue_id);
		imgBluetooth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards earlier results and starts scanning again. scan(true) does nothing if
				// isScanning is already true.
				_deviceList = new ArrayList<>();
				mlistNameDevice = new ArrayList<>();
				mListDiveSelected.clear();
				adapter.notifyDataSetChanged();
				if (mBluetoothAdapter != null
						&& mBluetoothAdapter.isEnabled()) {
					scan(true);
					// Picker modes show the NumberPicker; list mode hides it and shows the
					// ListView inside the same sliding panel.
					if ((typeSetting == 1) || (typeSetting == 3)
							|| (typeSetting == 4)) {
						numberDataPicker.setVisibility(View.VISIBLE);
						layout_picker.setVisibility(View.VISIBLE);
						layoutConnect.setVisibility(View.GONE);
					} else {
						numberDataPicker.setVisibility(View.GONE);
						lvUploadDive.setVisibility(View.VISIBLE);
						layout_picker.setVisibility(View.VISIBLE);
						layoutConnect.setVisibility(View.GONE);
					}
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
		txtTitleScreen.setText(getResources()
				.getString(R.string.title_bluetooth));

		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
		txtTitle.setText(getResources().getString(
				R.string.lb_picker_connect_list));

		// A single blank entry keeps the picker from showing numbers before any device has been
		// found.
		numberDataPicker.setDisplayedValues(new String[] { " " });

		layoutConnect = (RelativeLayout) findViewById(R.id.bt_connect_id);
		layoutConnect.setVisibility(View.GONE);
		layout_picker.setVisibility(View.VISIBLE);

		typeSetting = getIntent()
				.getIntExtra("TYPE_SETTING", 1);
		indexPosition = getIntent().getIntExtra("POSITION", 2);

		// The POSITION value selects which pair of prefixes the scan filters on and which display
		// prefix is used.
		if (indexPosition == 2) {
			mCurrentPrefix = SerialProcess.i750T_PREFIX;
			mCurrentPrefixName = SerialProcess.i750T_PREFIX_NAME;
		} else if (indexPosition == 3) {
			mCurrentPrefix = SerialProcess.PROPLUS_PREFIX;
			mCurrentPrefixName = SerialProcess.PROPLUS_PREFIX_NAME;
		} else if (indexPosition == 4) {
			mCurrentPrefix = SerialProcess.SAGE_PREFIX;
			mCurrentPrefixName = SerialProcess.SAGE_PREFIX_NAME;

		} else if (indexPosition == 5) {
			mCurrentPrefix = SerialProcess.I300C_PREFIX;
			mCurrentPrefixName = SerialProcess.I300C_PREFIX_NAME;
		}

		if ((typeSetting == 1) || (typeSetting == 3) || (typeSetting == 4)) {
			numberDataPicker.setVisibility(View.VISIBLE);
		} else {
			numberDataPicker.setVisibility(View.GONE);
		}

		if ((typeSetting == 1) || (typeSetting == 3) || (typeSetting == 4)) {
			txtContent.setText(getResources().getString(
					R.string.msg_sync_bluetooth_read));
			if (typeSetting == 1) {
				txtTitle_.setText(getResources().getString(
						R.string.title_sync_bluetooth_read));
			} else if (typeSetting == 3) {
				txtTitle_.setText(getResources().getString(
						R.string.title_update_firmware_));
			} else if (typeSetting == 4) {
				txtTitle_.setText(getResources().getString(
						R.string.title_download_dives));
			}
			txtSet.setText(getResources().getString(R.string.lb_picker_connect));
		} else {
			txtTitle_.setText(getResources().getString(
					R.string.title_sync_bluetooth_write));
			txtContent.setText(getResources().getString(
					R.string.msg_sync_bluetooth_write));
			txtSet.setText(getResources().getString(R.string.lb_picker_upload));
		}

		_deviceList = new ArrayList<>();
		mListDiveSelected = new ArrayList<>();
		mlistNameDevice = new ArrayList<>();
		lvUploadDive = (ListView) findViewById(R.id.lv_upload_dive_id);
		// The adapter holds mListDiveSelected itself, so later changes to that list appear after
		// notifyDataSetChanged.
		adapter = new AdapterUploadDive(ActivityConnectBluetoothNewDevice.this,
				mListDiveSelected);
		lvUploadDive.setAdapter(adapter);
		lvUploadDive.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only flips its tick; the upload in onClick reads these flags.
				if (mListDiveSelected.get(position).isFlag())
					mListDiveSelected.get(position).setFlag(false);
				else
					mListDiveSelected.get(position).setFlag(true);
				adapter.notifyDataSetChanged();
			}
		});
		numberDataPicker.setClickable(true);
		numberDataPicker.setLongClickable(true);
		// NumberPicker consumes touches for scrolling, so a long press is simulated here.
		// ACTION_DOWN posts mLongPressed with a 500 ms delay, and a move or lift cancels it.
		// Returning false leaves the picker's own scrolling intact.
		numberDataPicker.setOnTouchListener(new OnTouchListener() {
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
				default:
					break;
				}
				return false;
			}
		});
		numberDataPicker.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Removes the pending runnable so that a real long click and the simulated one do
				// not both open the dialog.
				handler.removeCallbacks(mLongPressed);
				try {
					// The picker value is the index into mlistNameDevice. While only the blank
					// placeholder is shown, the get fails and the catch drops it.
					int position = numberDataPicker.getValue();
					DialogInputDeviceName(mlistNameDevice.get(position));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return false;
			}
		});
		lvUploadDive.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogInputDeviceName(mListDiveSelected.get(position).getTitle());
				return false;
			}
		});
		_deviceList = new ArrayList<>();
		mlistNameDevice = new ArrayList<>();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth already on, scanning starts at once. Otherwise the adapter is switched
		// on, and the 2000 ms timer runs a second scan from onFinish, because a scan started right
		// after enable() can come before the radio is ready.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			scan(true);
		} else {

			// initialize a Bluetooth adapter.
			// For API level 18 and above, get a reference to
			// BluetoothAdapter through
			// BluetoothManager.
			BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager != null) {
				mBluetoothAdapter = bluetoothManager.getAdapter();
				mBluetoothAdapter.enable();
				// add timer delay to wait Bluetooth on and scan device
				mTimerBle = new TimerScanDevice(2000, 1000);
				mTimerBle.start();
				scan(true);
			}
		}
	}

	final Handler handler = new Handler();
	/**
	 * Runs 500 ms after ACTION_DOWN unless cancelled, and opens the rename dialog for the current
	 * picker entry. With an empty name list the index lookup throws and the catch ignores it.
	 */
	Runnable mLongPressed = new Runnable() {
		public void run() {
			try {
				int position = numberDataPicker.getValue();
				DialogInputDeviceName(mlistNameDevice.get(position));
			} catch (Exception ex) {
			}
		}
	};

	/**
	 * msg is the display name being renamed. onPositiveClick only closes the dialog;
	 * onNegativeClick receives the typed text and is the path that saves it.
	 */
	private void DialogInputDeviceName(final String msg) {
		final DialogEditTextCustom dialog = new DialogEditTextCustom(
				ActivityConnectBluetoothNewDevice.this,
				getResources().getString(
						R.string.dialog_title_input_device_name), msg, 50, "",
				getResources().getString(R.string.dialog_button_cancel),
				getResources().getString(R.string.dialog_ok));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogListener() {

			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialog.cancel();
				// Empty text is ignored. Saving happens only when doExecuteCheckExist reports no
				// existing pair and doExecuteCreate returns a positive result.
				if (!TextUtils.isEmpty(edt)) {
					boolean duplicated = deviceName.doExecuteCheckExist(msg,
							edt);
					if (!duplicated) {
						long r = deviceName.doExecuteCreate(msg, edt);
						if (r > 0) {
							// The entry is found by its text rather than by picker position,
							// because the list may have been rebuilt while the dialog was open.
							int idx = mlistNameDevice.indexOf(msg);
							if (idx >= 0)
								mlistNameDevice.set(idx, edt);
							if (typeSetting != 2) {
								// Displayed values are cleared before the range changes, so the
								// old array is never checked against a new maximum. The new array
								// is set only after min and max match its length.
								numberDataPicker.setDisplayedValues(null);
								numberDataPicker.setMinValue(0);
								numberDataPicker.setMaxValue(mlistNameDevice
										.size() - 1);
								numberDataPicker
										.setDisplayedValues(mlistNameDevice
												.toArray(new String[mlistNameDevice
														.size()]));
								numberDataPicker.setValue(idx);
							} else {
								// The row is found by its title, since a rescan may have changed the
								// name list's order.
								for (ItemPreview item : mListDiveSelected) {
									if (item.getTitle().equals(msg))
										item.setTitle(edt);
								}
								adapter.notifyDataSetChanged();
							}
							// Recording the pair in memory lets later showListDevice calls show
							// the new alias without rereading the database.
							mListNameDb.add(new DeviceName(msg, edt));
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting currentSize makes the first scan result after resuming redraw the list even if
		// the device count has not changed.
		currentSize = -1; // clear data device scan
		scan(true);
		// The timer exists only if Bluetooth was off in onCreate. It is restarted so its onFinish
		// scan runs again after resuming.
		if (mTimerBle != null) {
			mTimerBle.cancel();
			mTimerBle.start();
		}
		_deviceList = new ArrayList<>();
		mlistNameDevice = new ArrayList<>();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		try {
			// A device with no name throws, either here or at a later name call, and the catch
			// drops that result.
			Log.d("onLeScan: ", device.getName());
			// A device is added only when no stored device has the same name. The check happens on
			// the last index, after every comparison has failed. For example, with A and B stored,
			// a matching C is compared with A, then with B at index 1 (the last), and is appended.
			// The next pass compares C with itself and breaks.
			if (_deviceList.size() > 0) {
				for (int i = 0; i < _deviceList.size(); i++) {
					DeviceItem rec = _deviceList.get(i);
					if (rec.bluetoothDevice.getName().equals(device.getName()))
						break;
					else if (i == _deviceList.size() - 1) {
						// Either the raw prefix or the display prefix is accepted, so a device
						// already advertising the display form is also kept.
						if (device.getName().startsWith(mCurrentPrefix)
								|| device.getName().startsWith(
										mCurrentPrefixName)) {
							DeviceItem item = new DeviceItem(device);
							_deviceList.add(item);
							currentSize = -1;
						}
					}
				}
			} else {
				if (device.getName().startsWith(mCurrentPrefix)
						|| device.getName().startsWith(mCurrentPrefixName)) {
					DeviceItem item = new DeviceItem(device);
					_deviceList.add(item);
					currentSize = -1;
				}
			}
			// The lists are rebuilt only when a device was added or currentSize was reset, not for
			// every repeated advertisement.
			if (_deviceList.size() != currentSize) {
				currentSize = _deviceList.size();
				showListDevice(_deviceList);
			}

		} catch (Exception r) {
		}
	}

	public void scan(final boolean enable) {
		try {
			if (mBluetoothAdapter != null) {
				if (enable) {
					if (!isScanning) {
						// startLeScan returns false when the scan cannot start, which leaves
						// isScanning false so the next call tries again.
						isScanning = mBluetoothAdapter.startLeScan(this);
					}
				} else {
					isScanning = false;
					mBluetoothAdapter.stopLeScan(this);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		scan(false);
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		// Stops scanning and the timer so that no callbacks arrive while the activity is hidden.
		scan(false);
		if (mTimerBle != null)
			mTimerBle.cancel();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCancel_id:
			// Cancel slides the panel down and shows the connect layout. The scan keeps running.
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			layoutConnect.setVisibility(View.VISIBLE);
			break;
		case R.id.txtSet_id: {
			// With nothing found, Set behaves like Cancel and makes sure scanning is running.
			if (mlistNameDevice == null || mlistNameDevice.size() <= 0) {
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				layoutConnect.setVisibility(View.VISIBLE);
				scan(true);
				return;
			}
			if ((typeSetting == 1) || (typeSetting == 3) || (typeSetting == 4)) {
				if (mlistNameDevice.size() > 0) {
					scan(false);
					// One picker value indexes both _deviceList and mlistNameDevice, which
					// showListDevice keeps in the same order.
					int position = numberDataPicker.getValue();
					ArrayList<DeviceName> mListDCName = new ArrayList<>();
					final DeviceItem selectedDeviceItem = _deviceList
							.get(position);
					// The saved pair whose alias equals the shown name is returned. If there is
					// none, a pair using the shown name for both fields is built.
					if (mListNameDb.size() != 0) {
						for (int i = 0; i < mListNameDb.size(); i++) {
							if (mListNameDb.get(i).getAliasName()
									.equals(mlistNameDevice.get(position))) {
								mListDCName.add(mListNameDb.get(i));
								break;
							}
						}
						if (mListDCName.size() == 0)
							mListDCName.add(new DeviceName(mlistNameDevice
									.get(position), mlistNameDevice
									.get(position)));
					} else
						mListDCName.add(new DeviceName(mlistNameDevice
								.get(position), mlistNameDevice.get(position)));
					final Intent returnIntent = new Intent();
					// The caller receives the name pairs under "title" and the chosen
					// BluetoothDevice under "device".
					returnIntent.putExtra("title", mListDCName);
					returnIntent.putExtra("device",
							selectedDeviceItem.bluetoothDevice);
					setResult(Activity.RESULT_OK, returnIntent);
					scan(false);
					finish();
				}
			} else {
				// List mode returns every ticked row whose title is still in the current name
				// list, skipping ticked rows whose names have since changed.
				ArrayList<BluetoothDevice> mListDC = new ArrayList<>();
				ArrayList<DeviceName> mListDCName = new ArrayList<>();
				// Each ticked row is matched by title to its position in the current name list,
				// which is used as the index into _deviceList.
				for (int i = 0; i < mListDiveSelected.size(); i++)
					if (mListDiveSelected.get(i).isFlag()
							&& mlistNameDevice.indexOf(mListDiveSelected.get(i).getTitle()) >= 0) {
						final DeviceItem selectedDeviceItem = _deviceList
								.get(mlistNameDevice.indexOf(mListDiveSelected.get(i).getTitle()));
						mListDC.add(selectedDeviceItem.bluetoothDevice);
						// The display alias is built from the raw name: a name made of
						// mCurrentPrefix followed by 123 becomes mCurrentPrefixName, a hyphen and
						// 123.
						String aliasName = selectedDeviceItem.name.replace(
								mCurrentPrefix,
								mCurrentPrefixName.concat("-"));
						if (mListNameDb.size() != 0) {
							// Looks up the saved pair whose real name equals the alias. The
							// fallback pair is added only when the loop reaches the last entry
							// without a match.
							for (int j = 0; j < mListNameDb.size(); j++) {
								if (mListNameDb.get(j).getRealName()
										.equals(aliasName)) {
									mListDCName.add(mListNameDb.get(j));
									break;
								} else if (j == mListNameDb.size() - 1) {
									mListDCName.add(new DeviceName(
											selectedDeviceItem.name, aliasName));
								}
							}
						} else
							mListDCName.add(new DeviceName(
									selectedDeviceItem.name, aliasName));
					}
				// If nothing is ticked, the activity stays open and no result is set.
				if (mListDC.size() > 0) {
					scan(false);
					final Intent returnIntent = new Intent();
					returnIntent.putExtra("title", mListDCName);
					returnIntent.putExtra("deviceList", mListDC);
					setResult(Activity.RESULT_OK, returnIntent);
					scan(false);
					finish();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	// show list device
	private void showListDevice(ArrayList<DeviceItem> _mList) {
		// First pass: collects distinct device names in discovery order, comparing them trimmed.
		// The first occurrence is kept.
		mlistNameDevice.clear();
		for (int i = 0; i < _mList.size(); i++) {
			System.out.println("showListDevice: "
					+ _mList.get(i).bluetoothDevice.getName());
			if (mlistNameDevice.size() == 0) {
				mlistNameDevice.add(_mList.get(i).bluetoothDevice.getName());
			} else {
				for (int k = 0; k < mlistNameDevice.size(); k++) {
					if (mlistNameDevice.get(k).trim()
							.equals(_mList.get(i).bluetoothDevice.getName()
									.trim())) {
						break;
					} else {
						if (k == mlistNameDevice.size() - 1) {
							mlistNameDevice.add(_mList.get(i).bluetoothDevice
									.getName());
						}
					}
				}
			}
		}
		// Second pass: for each saved pair, any name whose converted form equals the saved real
		// name becomes the saved alias. Otherwise a name still carrying the raw prefix is
		// converted to the display prefix.
		if (mListNameDb.size() != 0) {
			for (int i = 0; i < mListNameDb.size(); i++) {
				for (int j = 0; j < mlistNameDevice.size(); j++) {
					String aliasName_ = mlistNameDevice.get(j).replace(
							mCurrentPrefix, mCurrentPrefixName.concat("-"));
					if (mListNameDb.get(i).getRealName().equals(aliasName_)) {
						// remove followed by add at the same index replaces the entry in place, so
						// positions stay aligned with _deviceList.
						mlistNameDevice.remove(j);
						mlistNameDevice.add(j, mListNameDb.get(i).getAliasName());
					} else if (mlistNameDevice.get(j)
							.startsWith(mCurrentPrefix)) {
						String aliasName = mlistNameDevice.get(j).replace(
								mCurrentPrefix, mCurrentPrefixName.concat("-"));
						mlistNameDevice.remove(j);
						mlistNameDevice.add(j, aliasName);
					}
				}
			}
		} else
			for (int j = 0; j < mlistNameDevice.size(); j++)
				if (mlistNameDevice.get(j).startsWith(mCurrentPrefix)) {
					String aliasName = mlistNameDevice.get(j).replace(
							mCurrentPrefix, mCurrentPrefixName.concat("-"));
					mlistNameDevice.remove(j);
					mlistNameDevice.add(j, aliasName);
				}
		if ((typeSetting == 1) || (typeSetting == 3) || (typeSetting == 4)) {
			// post runs the update on the UI thread, where view changes must happen. The range is
			// widened only after the displayed values are cleared, as in the rename handler.
			numberDataPicker.post(new Runnable() {
				public void run() {
					if (mlistNameDevice.size() > 0) {
						numberDataPicker.setDisplayedValues(null);
						numberDataPicker.setMinValue(0);
						numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);
						numberDataPicker.setDisplayedValues(mlistNameDevice
								.toArray(new String[mlistNameDevice.size()]));
						// The connect layout is hidden only while the picker panel is on screen,
						// so an earlier Cancel is not undone.
						if (layout_picker.isShown()) {
							layoutConnect.setVisibility(View.GONE);
						}
					} else
						try {
							numberDataPicker
									.setDisplayedValues(new String[] { " " });
						} catch (Exception ex) {
						}
				}
			});
		} else {
			// List mode adds a row for each name not yet present. Existing rows and their ticks
			// are kept, and rows are never removed here.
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
			// A new adapter is attached on the UI thread, and the list is shown in place of the
			// connect layout.
			lvUploadDive.post(new Runnable() {
				public void run() {
					lvUploadDive.setVisibility(View.VISIBLE);
					adapter = new AdapterUploadDive(
							ActivityConnectBluetoothNewDevice.this,
							mListDiveSelected);
					lvUploadDive.setAdapter(adapter);
					layoutConnect.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * A countdown of 2000 ms with a tick every 1000 ms. It only delays the next scan after
	 * Bluetooth is switched on, and each tick only prints the seconds left.
	 */
	public class TimerScanDevice extends CountDownTimer {
		public TimerScanDevice(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// If an adapter is present, the scan is retried. Otherwise the adapter is fetched,
			// switched on and another countdown is started.
			if (mBluetoothAdapter != null) {
				scan(true);
				mTimerBle.cancel();
			} else {
				BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext()
						.getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				mBluetoothAdapter.enable();
				// add timer delay to wait Bluetooth on and scan device
				mTimerBle = new TimerScanDevice(2000, 1000);
				mTimerBle.start();
				scan(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out
					.println("[Timer Wait For Scan ]" + millisUntilFinished
							/ 1000);
		}
	}

	/**
	 * Holds the address and name read from the device when it was found, along with the device
	 * object that is passed back in the result intent.
	 */
	public class DeviceItem {
		public String id;
		public String name;
		public int rssi;
		public BluetoothDevice bluetoothDevice;

		public DeviceItem(BluetoothDevice device) {
			this.id = device.getAddress();
			this.name = device.getName();
			this.bluetoothDevice = device;
		}
	}
}
