/*
 * Scans for Bluetooth LE devices whose names start with the prefix chosen by the POSITION extra,
 * and returns the user's choice to the caller through setResult. TYPE_SETTING 1, 3 and 4 show the
 * devices in a single-choice NumberPicker, and any other type shows a multi-select list. onLeScan
 * collects unique matching devices into _deviceList, and showListDevice turns their names into
 * display names in mlistNameDevice, applying stored aliases from SQLDeviceName. A one-second
 * CountDownTimer calls scan(true) each time it finishes and then restarts itself, so scanning
 * resumes after any stop while the timer runs. Picker and list positions index _deviceList
 * directly, so the lists must stay in the same order.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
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
import java.util.List;

public class ActivityConnectBluetoothNewDevice_Tablet extends BaseActivity implements LeScanCallback ,OnClickListener {
	private final int REQUEST_COARSE_LOCATION = 101;
	/**
	 * Devices found in the current scan round, in discovery order; each position matches the same
	 * position in mlistNameDevice and, in list mode, in mListDiveSelected.
	 */
	private ArrayList<DeviceItem> _deviceList = new ArrayList<DeviceItem>();
	/**
	 * Stored name pairs read once in onCreate; the rename dialog appends to it, so later rebuilds
	 * see new aliases without rereading the database.
	 */
	private ArrayList<DeviceName> mListNameDb;
	// Member fields
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Size of _deviceList at the last display rebuild; -1 forces the next onLeScan to call
     * showListDevice even when no device was added.
     */
    private int currentSize = -1;
    private AdapterUploadDive adapter;
    private ListView lvUploadDive;
    /**
     * Rows of the multi-select list; each ItemPreview's flag marks whether that device is chosen.
     */
    private ArrayList<ItemPreview> mListDiveSelected;
    private Animation animationUp, animationDown;
    private LinearLayout layout_picker;
    private NumberPicker numberDataPicker;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView txtCancel, txtSet, txtTitle,txtTitleScreen;
    /**
     * Holds startLeScan's return value so scan(true) does not start a second scan while one runs;
     * a failed start leaves it false, so the timer's next call retries.
     */
    private boolean isScanning = false;
    /**
     * Static, so all instances share it, and each onCreate overwrites it from the TYPE_SETTING
     * extra.
     */
    private static int typeSetting =1;
    private RelativeLayout layoutConnect;
    /**
     * Display names in the same order as _deviceList, rebuilt by showListDevice; a rename swaps
     * one entry in place.
     */
    private ArrayList<String> mlistNameDevice;
    private TimerScanDevice mTimerBle;
    private static int indexPosition = 0;
    /**
     * A device name must start with this or with mCurrentPrefixName to be listed; showListDevice
     * rewrites it to mCurrentPrefixName plus a dash for display.
     */
    private String mCurrentPrefix ;
    private String mCurrentPrefixName;
    private SQLDeviceName deviceName;
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_connect_bluetooth);
        deviceName = new SQLDeviceName(getApplicationContext());
		// doExecute loads the stored names before getDeviceName reads them; the list is not
		// reloaded later.
		deviceName.doExecute();
		mListNameDb = deviceName.getDeviceName();
		TextView txtTitlesub_ = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitlesub_.setVisibility(View.GONE);
		TextView txtTitle_ = (TextView) findViewById(R.id.txtTitle_ble_id);
		TextView txtContent = (TextView) findViewById(R.id.txtContent_id);
		ImageView imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
		imgMenuLeft.setImageResource(R.drawable.bt_back);
		imgMenuLeft.setVisibility(View.GONE);
		ImageView imgcan = (ImageView) findViewById(R.id.img_scan_id);
		imgcan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calling onResume directly clears the results and restarts the timer, so scanning
				// is retried when the timer finishes about a second later.
				onResume();
			}
		});
		ImageView imgBluetooth =(ImageView) findViewById(R.id.img_connect_blue_id);
		imgBluetooth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fresh lists drop earlier results. The rows are cleared in place, so no row stays
				// on screen without its name.
				_deviceList = new ArrayList<DeviceItem>();
				mlistNameDevice = new ArrayList<String>();
				mListDiveSelected.clear();
				adapter.notifyDataSetChanged();
				// A no-op while a scan is already running, since scan checks isScanning.
				scan(true);
				if (typeSetting==1 || typeSetting ==3 || typeSetting==4) {
					numberDataPicker.setVisibility(View.VISIBLE);
					layout_picker.setVisibility(View.VISIBLE);
					layoutConnect.setVisibility(View.GONE);
				}else{
					numberDataPicker.setVisibility(View.GONE);
					lvUploadDive.setVisibility(View.VISIBLE);
					layout_picker.setVisibility(View.VISIBLE);
					layoutConnect.setVisibility(View.GONE);
				}
				
			}
		});
		layout_picker = (LinearLayout) findViewById(R.id.layout_picker_id);
		animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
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
		// A single blank entry keeps the picker from showing numbers until a device is found.
		numberDataPicker.setDisplayedValues(new String[] {" "});
		layoutConnect = (RelativeLayout) findViewById(R.id.bt_connect_id);
		layoutConnect.setVisibility(View.GONE);
		layout_picker.setVisibility(View.VISIBLE);
		
		typeSetting = this.getIntent().getIntExtra("TYPE_SETTING", 1);
		indexPosition = this.getIntent().getIntExtra("POSITION", 2);
		// Positions 2 to 5 pick the name prefixes used for filtering; any other value leaves both
		// prefix fields unset.
		if (indexPosition == 2) {
			mCurrentPrefix = SerialProcess.i750T_PREFIX;
			mCurrentPrefixName = SerialProcess.i750T_PREFIX_NAME;
		}else if (indexPosition == 3) { 
			mCurrentPrefix = SerialProcess.PROPLUS_PREFIX;
			mCurrentPrefixName = SerialProcess.PROPLUS_PREFIX_NAME;
		}else if (indexPosition == 4) {
			mCurrentPrefix = SerialProcess.SAGE_PREFIX;
			mCurrentPrefixName = SerialProcess.SAGE_PREFIX_NAME;
		}else if (indexPosition == 5) {
			mCurrentPrefix = SerialProcess.I300C_PREFIX;
			mCurrentPrefixName = SerialProcess.I300C_PREFIX_NAME;
		}
		// Modes 1, 3 and 4 choose one device with the picker; every other mode selects several
		// devices in the list.
		if (typeSetting == 1 || typeSetting == 3|| typeSetting==4) {
			numberDataPicker.setVisibility(View.VISIBLE);
			txtContent.setText(getResources().getString(R.string.msg_sync_bluetooth_read));
			txtSet.setText(getResources().getString(R.string.lb_picker_connect));
			if (typeSetting ==1) {
				txtTitle_.setText(getResources().getString(R.string.title_sync_bluetooth_read));
			}else if (typeSetting ==3) {
				txtTitle_.setText(getResources().getString(R.string.title_update_firmware_));
			}else if (typeSetting==4) {
				txtTitle_.setText(getResources().getString(R.string.title_download_dives));
			}
		
		}else{
			numberDataPicker.setVisibility(View.GONE);
			txtTitle_.setText(getResources().getString(R.string.title_sync_bluetooth_write));
			txtContent.setText(getResources().getString(R.string.msg_sync_bluetooth_write));
			txtSet.setText(getResources().getString(R.string.lb_picker_upload));
		}
		_deviceList = new ArrayList<DeviceItem>();
		mListDiveSelected = new ArrayList<ItemPreview>();
		mlistNameDevice=new ArrayList<String>();
		lvUploadDive = (ListView) findViewById(R.id.lv_upload_dive_id);
		adapter = new AdapterUploadDive(ActivityConnectBluetoothNewDevice_Tablet.this, mListDiveSelected);
		lvUploadDive.setAdapter(adapter);
		lvUploadDive.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the tapped row; the txtSet handler later reads the flags by the same
				// index as _deviceList.
				if (mListDiveSelected.get(position).isFlag()) {
					mListDiveSelected.get(position).setFlag(false);
				}else {
					mListDiveSelected.get(position).setFlag(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		
		/*================Change name ================*/
		numberDataPicker.setClickable(true);
		numberDataPicker.setLongClickable(true);
        numberDataPicker.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(mLongPressed);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A press schedules the rename dialog after 500 ms; moving or lifting
                        // cancels it, so only a still press that long opens it. Returning false
                        // leaves the picker's own scrolling and long-click handling in place.
                        handler.postDelayed(mLongPressed, 500);
                        break;
                }
                return false;
            }
            
        });
          
        numberDataPicker.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
               
                // Removing the pending runnable here keeps the dialog from opening twice, once
                // from this long click and once from the delayed post.
                handler.removeCallbacks(mLongPressed);
                try {
					int position = numberDataPicker.getValue();
					// An empty name list, for example while only the blank entry shows, throws
					// here and is caught, so no dialog opens.
					DialogInputDeviceName(mlistNameDevice.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
                return false;
            }
        });
        
        lvUploadDive.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false does not consume the long press, so the row's click handler may
				// also toggle its flag.
				DialogInputDeviceName(mlistNameDevice.get(position));
				return false;
			}
        });
		/*================Change name================*/
		_deviceList = new ArrayList<DeviceItem>();
		mlistNameDevice = new ArrayList<String>();
		// Built with 1000 ms total and a 1000 ms tick, so onFinish fires about once per second and
		// restarts the timer, repeating scan(true) until cancel is called.
		mTimerBle = new TimerScanDevice(1000, 1000);
		mTimerBle.start();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// When Bluetooth is off, enable() is only requested and no scan starts here; the timer's
		// repeated scan(true) calls start scanning later.
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
		{
			scan(true);
		}
		else {
			BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
        		mBluetoothAdapter = bluetoothManager.getAdapter();
        		mBluetoothAdapter.enable();
            }
		}
    }
	
	// Asks the user for an alias of the device and stores it
		private void DialogInputDeviceName(final String msg) 
		{
			final DialogEditTextCustom dialog = new DialogEditTextCustom(ActivityConnectBluetoothNewDevice_Tablet.this,
					getResources().getString(R.string.dialog_title_input_device_name),msg,50,"",getResources().getString(R.string.dialog_button_cancel),
					getResources().getString(R.string.dialog_ok));
			dialog.show();
			dialog.setCancelable(false);
			// onPositiveClick only closes the dialog; the edited text arrives in onNegativeClick,
			// which does the saving.
			dialog.setOnDialogListener(new DialogListener() {
				
				@Override
				public void onPositiveClick() {
					dialog.cancel();
				}
				
				@Override
				public void onNegativeClick(String edt) {
					dialog.cancel();
					if (!TextUtils.isEmpty(edt)) {
						// Nothing changes when the pair already exists or when the insert returns
						// a row id of 0 or less.
						boolean _isCheck = deviceName.doExecuteCheckExist(msg, edt);
						if (!_isCheck) {
							long _resultName = deviceName.doExecuteCreate(msg, edt);
							if (_resultName >0) {
								// msg is the name shown when the long press began; its index
								// locates the same slot in the picker and in mListDiveSelected.
								int idx = mlistNameDevice.indexOf(msg);
								mlistNameDevice.remove(idx);
								mlistNameDevice.add(idx, edt);
								// Any typeSetting but 2 rebuilds the picker values; 2 retitles the
								// list row instead.
								if (typeSetting!=2) {
									// Clearing the displayed values before changing the range
									// keeps NumberPicker from rejecting an array shorter than the
									// new range.
									numberDataPicker.setDisplayedValues(null);
							        numberDataPicker.setMinValue(0);
							        numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);
							        numberDataPicker.setDisplayedValues( mlistNameDevice.toArray(new String[mlistNameDevice.size()]));
							        // Keeps the picker on the renamed entry.
							        numberDataPicker.setValue(idx);
								}else{
									mListDiveSelected.get(idx).setTitle(edt);
									adapter.notifyDataSetChanged();
								}
								// Keeps the in-memory copy in step with the new database row.
								mListNameDb.add(new DeviceName(msg, edt));
							}
						}
					}
				}
			});
		}
		
		/**
		 * Created during construction on the UI thread, so the delayed runnable runs there too.
		 */
		final Handler handler = new Handler();
		/**
		 * Does the same as the picker's long-click handler; whichever runs first removes the
		 * other's chance by cancelling the post.
		 */
		Runnable mLongPressed = new Runnable() {
		    public void run() { 
				try {
					int position = numberDataPicker.getValue();
					DialogInputDeviceName(mlistNameDevice.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		};
    @Override
    protected void onResume() {
        super.onResume();
        // Scanning is left running, so new results fill the fresh lists; currentSize -1 makes the
        // first new device rebuild the display.
        _deviceList = new ArrayList<DeviceItem>();
		mlistNameDevice = new ArrayList<String>();
		mListDiveSelected.clear();
		adapter.notifyDataSetChanged();
        currentSize = -1;
        mTimerBle.cancel();
        // cancel then start restarts the one-second countdown from zero.
        mTimerBle.start();
       
    }

    @Override
    public void onPause() {
        super.onPause();
         
    }

    
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){

        // Any exception thrown while checking or showing a device is caught and ignored, so that
        // device is skipped for this callback.
        try{
            // With two devices stored, a callback walks i = 0 and 1; a name match breaks out, and
            // only at i = 1, the last index, is an unmatched device checked against the prefixes
            // and appended. The loop then reaches the new entry, whose name matches, and stops.
            if(_deviceList.size() > 0)
            {
                for (int i = 0;i <  _deviceList.size(); i++)
				{
                	DeviceItem rec =  _deviceList.get(i);
                    if(rec.bluetoothDevice.getName().equals(device.getName()))
					{
                        break;
                    }
                    if (i == _deviceList.size()-1)
					{
						if (device.getName().startsWith(mCurrentPrefix) ||device.getName().startsWith(mCurrentPrefixName) )
						{
	                        DeviceItem item = new DeviceItem(device);
	                        _deviceList.add(item);
	                        currentSize = -1;
                        }
                    }
                }
            }
            else
            {
                 if (device.getName().startsWith(mCurrentPrefix) ||device.getName().startsWith(mCurrentPrefixName) )
				 {
                	 DeviceItem item = new DeviceItem(device);
                     _deviceList.add(item);
                     currentSize = -1;
                 }
            }
            // Rebuilds only when the count changed, so repeated advertisements from known devices
            // cost no UI work.
            if(_deviceList.size() != currentSize)
			{
                currentSize = _deviceList.size();
                showListDevice(_deviceList);
            }
        }
        catch(Exception e)
		{

        }
    }

    /**
     * Starting is skipped while isScanning is true; stopping clears the flag first, so a later
     * scan(true) can start again. Exceptions from the adapter are printed and ignored.
     */
    public void scan(final boolean enable)
	{
		try {
	    	if (mBluetoothAdapter != null)
			{
	            if (enable)
				{
	            	if (!isScanning)
	            		isScanning = mBluetoothAdapter.startLeScan(this);
	            }
				else
				{
	            	isScanning = false;
	                mBluetoothAdapter.stopLeScan(this);
	            }
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    public void onBackPressed() {
        // The timer is cancelled first; otherwise its onFinish could start scanning again while
        // the activity closes.
        mTimerBle.cancel();
    	scan(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        scan(false);
        mTimerBle.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop(); 
        // onResume restarts the timer, and scanning resumes once it finishes.
        scan(false);
        mTimerBle.cancel();
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.txtCancel_id:
			// The timer keeps running here, so its next onFinish restarts scanning within about a
			// second while the connect layout shows.
			scan(false);
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			layoutConnect.setVisibility(View.VISIBLE);
			break;
		case R.id.txtSet_id:
			// With no device names yet, Set behaves like Cancel but also requests a scan.
			if (mlistNameDevice!=null && mlistNameDevice.size()>0) {
					if (typeSetting == 1 || typeSetting ==3||typeSetting==4) {
						// The picker value indexes both _deviceList and mlistNameDevice, relying
						// on both lists keeping the same order.
						int position = numberDataPicker.getValue();
						ArrayList<DeviceName> mListDCName = new ArrayList<DeviceName>();
						DeviceItem selectedDeviceItem = _deviceList.get(position);
						if (mListNameDb.size() != 0) {
							for (int i = 0; i < mListNameDb.size(); i++) {
								// Looks up the shown name among stored aliases; the first match
								// wins. With no match, or no stored names, a pair holding the
								// shown name twice is returned.
								if (mListNameDb.get(i).getAliasName().equals(mlistNameDevice.get(position))) {
									mListDCName.add(mListNameDb.get(i)); 
									break;
								}
							}
							if (mListDCName.size()==0) {
								mListDCName.add(new DeviceName(mlistNameDevice.get(position),mlistNameDevice.get(position)));
							}
						}else {
							mListDCName.add(new DeviceName(mlistNameDevice.get(position), mlistNameDevice.get(position)));
						}
						mTimerBle.cancel();
						Intent returnIntent = new Intent();
						// "title" carries a one-element name list and "device" the chosen
						// BluetoothDevice.
						returnIntent.putExtra("title", mListDCName);
						returnIntent.putExtra("device",selectedDeviceItem.bluetoothDevice);
						setResult(Activity.RESULT_OK,returnIntent);
						mTimerBle.cancel();
						scan(false);
						ActivityConnectBluetoothNewDevice_Tablet.this.finish();
					}else {
						ArrayList<BluetoothDevice> mListDC = new ArrayList<BluetoothDevice>();
						ArrayList<DeviceName> mListDCName = new ArrayList<DeviceName>();
						// Each flagged row index is also the index of its device in _deviceList.
						for (int i = 0; i < mListDiveSelected.size(); i++) {
							if (mListDiveSelected.get(i).isFlag()) {
								DeviceItem _mListDC = _deviceList.get(i);
								String _mListDCName = _deviceList.get(i).name;
								mListDC.add(_mListDC.bluetoothDevice);
								// If mCurrentPrefix were "AB" and mCurrentPrefixName "Cd", a
								// device named "AB12" would get the alias "Cd-12", the same form
								// showListDevice builds.
								String aliasName = _mListDCName.replace(mCurrentPrefix, mCurrentPrefixName.concat("-"));
								if (mListNameDb.size()!=0) {
									// A stored pair whose real name equals the generated alias is
									// used; reaching the last entry without a match adds a new
									// pair, so each chosen device contributes exactly one pair.
									for (int j = 0; j < mListNameDb.size(); j++) {
										if (mListNameDb.get(j).getRealName().equals(aliasName)) {
											mListDCName.add(mListNameDb.get(j));
											break;
										}else if (j == mListNameDb.size()-1) {
											mListDCName.add(new DeviceName(_mListDCName, aliasName) );
										}
									}
								}else {
									mListDCName.add(new DeviceName(_mListDCName, aliasName) );
								}
							}
						}
						// With no row flagged, nothing is returned and the screen stays open.
						if (mListDC.size()>0) {
							mTimerBle.cancel();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("title", mListDCName);
							returnIntent.putExtra("deviceList",mListDC);
							setResult(Activity.RESULT_OK,returnIntent);
							mTimerBle.cancel();
							scan(false);
							ActivityConnectBluetoothNewDevice_Tablet.this.finish();
						}
					}
			}else{
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				layoutConnect.setVisibility(View.VISIBLE);
				scan(true);
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * Scanned device record: address and name are copied once at construction, while
     * bluetoothDevice keeps the object returned to the caller.
     */
    public class DeviceItem {
        public String name;
        public String id;
        public int rssi;
        public BluetoothDevice bluetoothDevice; 
        public DeviceItem(BluetoothDevice _bluetooth) {
            id = _bluetooth.getAddress();
            name = _bluetooth.getName();
            bluetoothDevice = _bluetooth;
        }
    }
    
    /**
     * Adds devices the manager reports for the GATT server profile as connected or disconnected,
     * filtered by the same prefixes, then rebuilds the display.
     */
    private void addDevices() {
    	BluetoothManager mBluetoothManager = null;
    	if (mBluetoothAdapter!=null) {
    		mBluetoothManager =(BluetoothManager) getApplicationContext().getSystemService(this.BLUETOOTH_SERVICE);
		}
    	List<BluetoothDevice> mblueConnect = mBluetoothManager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT_SERVER, new int[]{BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED});
    	
      for (BluetoothDevice device : mblueConnect) {
			  if ( _deviceList.size()> 0) {
				  for (DeviceItem rec :  _deviceList) {
                      if(!rec.bluetoothDevice.getName().equals(device.getName()))
            			 {
    					if (device.getName().startsWith(mCurrentPrefix) ||device.getName().startsWith(mCurrentPrefixName) )
    					{ 
                      	  DeviceItem item = new DeviceItem(device);
                      	  _deviceList.add(item);
                            }
    					  
                        }
    			  }
			}else 
			{
				 if (device.getName().startsWith(mCurrentPrefix) ||device.getName().startsWith(mCurrentPrefixName) )
				 {
					 DeviceItem item = new DeviceItem(device);
                     _deviceList.add(item);
               }
				 
      	}
			  
		}
		showListDevice(_deviceList);
    }
    /**
     * Rebuilds mlistNameDevice in three steps: collect names from _mList, skipping any equal after
     * trimming; apply aliases; then refresh the list or picker. Only the last step touches views,
     * and it is posted to the UI thread.
     */
    private void showListDevice(ArrayList<DeviceItem> _mList){
    	mlistNameDevice.clear();
    	for (int i = 0; i < _mList.size(); i++) {
 			// The first name is added directly; each later name is compared with every collected
 			// one and appended only when the last one is passed without a match.
 			if (mlistNameDevice.size()==0) {
 				mlistNameDevice.add( _mList.get(i).bluetoothDevice.getName());
 			}else {
 					for (int k = 0; k < mlistNameDevice.size(); k++) {
 						if (mlistNameDevice.get(k).trim().equals( _mList.get(i).bluetoothDevice.getName().trim())) {
							break;
						}
						if (k == mlistNameDevice.size()-1) {
							mlistNameDevice.add(_mList.get(i).bluetoothDevice.getName());
							break;
						}
				}
 			}
 		}
		 
		// For each stored pair, a name whose generated alias equals its real name is replaced by
		// its stored alias. Any other name still starting with mCurrentPrefix gets the generated
		// alias.
		if (mListNameDb.size()!=0) {
 			for (int i = 0; i < mListNameDb.size(); i++) {
 				for (int j = 0; j < mlistNameDevice.size(); j++) {
 					// String.replace swaps every occurrence of mCurrentPrefix, not only the
 					// leading one.
 					String aliasName_ = mlistNameDevice.get(j).replace(mCurrentPrefix, mCurrentPrefixName.concat("-"));
 					if (mListNameDb.get(i).getRealName().equals(aliasName_)) {
 								mlistNameDevice.remove(j);
 								mlistNameDevice.add(j, mListNameDb.get(i).getAliasName());
 					}else if (mlistNameDevice.get(j).startsWith(mCurrentPrefix)) {
							String aliasName = mlistNameDevice.get(j).replace(mCurrentPrefix, mCurrentPrefixName.concat("-"));
							mlistNameDevice.remove(j);
 							mlistNameDevice.add(j, aliasName);
					}
 				}
				
			}
		}else{
 			// Without stored pairs, every name starting with mCurrentPrefix simply gets its
 			// generated alias.
 			for (int j = 0; j < mlistNameDevice.size(); j++) {
 				String aliasName = "";
				if (mlistNameDevice.get(j).startsWith(mCurrentPrefix)) {
					aliasName = mlistNameDevice.get(j).replace(mCurrentPrefix, mCurrentPrefixName.concat("-"));
					mlistNameDevice.remove(j);
 						mlistNameDevice.add(j, aliasName);
				}
			}
		}
		// List mode: rows are added only for names not already present, so existing rows keep
		// their flags.
		if (typeSetting!=1 && typeSetting!=3 && typeSetting !=4) {
			
				for (int i = 0; i < mlistNameDevice.size(); i++) {
 				if (mListDiveSelected.size()==0) {
 					ItemPreview item = new ItemPreview(mlistNameDevice.get(i), false);
 					mListDiveSelected.add(item);
 				}else {
 						for (int j = 0; j < mListDiveSelected.size(); j++) {
 							if (mListDiveSelected.get(j).getTitle().equals(mlistNameDevice.get(i))) {
								break;
							}
							if (j == mListDiveSelected.size()-1) {
								ItemPreview item = new ItemPreview(mlistNameDevice.get(i), false);
								mListDiveSelected.add(item);
								break;
							}
					}
 				}
 			}
					// A new adapter is set on each rebuild; post runs this on the UI thread after
					// the lists are updated.
					lvUploadDive.post(new Runnable() {
				
				@Override
				public void run() {
					lvUploadDive.setVisibility(View.VISIBLE);
					adapter = new AdapterUploadDive(ActivityConnectBluetoothNewDevice_Tablet.this,
							mListDiveSelected);
					lvUploadDive.setAdapter(adapter);
					layoutConnect.setVisibility(View.GONE);
				}
			});
			}else {
			numberDataPicker.post(new Runnable() {
				
				@Override
				public void run() {
					// The displayed values are cleared before the range changes so that
					// NumberPicker never holds an array shorter than its range.
					if(mlistNameDevice.size() > 0) {
						numberDataPicker.setDisplayedValues(null);
				        numberDataPicker.setMinValue(0);
				        numberDataPicker.setMaxValue(mlistNameDevice.size() - 1);
				        numberDataPicker.setDisplayedValues( mlistNameDevice.toArray(new String[mlistNameDevice.size()]));
						// The connect layout is hidden only while the picker panel is on screen.
						if (layout_picker.isShown()) {
								layoutConnect.setVisibility(View.GONE);
						}
					}
					else
					{
						// Back to the blank entry when no device is listed.
						numberDataPicker.setDisplayedValues(new String[] {" "});
					}
				
				}
			});
			
			}
    }
  /*====================Timer===================*/
    public class TimerScanDevice extends CountDownTimer{

		public TimerScanDevice(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
				// scan(true) does nothing while a scan runs; after any scan(false) it starts
				// scanning again, and restarting the timer repeats this every second.
				scan(true);
				mTimerBle.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With a 1000 ms total and a 1000 ms interval this prints the seconds left, at most
			// once per countdown.
			System.out.println("[Timer Wait For Scan ]"+String.valueOf(millisUntilFinished/1000));
		}
    	
    }
}
