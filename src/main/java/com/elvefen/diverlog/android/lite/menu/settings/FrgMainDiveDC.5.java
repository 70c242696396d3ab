package com.elvefen.diverlog.android.lite.menu.settings;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {


	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean isRuning = false;
	private final String TAG = "BRSPTERM." + this.getClass().getSimpleName();
	private boolean MODE_NEW_DC = false;
	private ImageView imgWriteSetting;
	private ImageView img_check_firmware;
	private TextView txt_check_firmware;
	private LinearLayout layout_check_firmware;
	private LinearLayout layout_dive_dc_my_info;
	private TextView txtSerialnumber;
	private TextView txtFirmware;
	private boolean flagHandShek = false;

	private BluetoothDevice _device;
	private BluetoothDevice _selectedDevice;
	private BluetoothDevice mPickedDevice;
	private Brsp _brsp;
	private BluetoothAdapter mBtAdapter;
	private ArrayList<BluetoothDevice> mListDc;
	private ArrayList<DeviceName> mListDcName;
	private int ACTION_DC;
	private ArrayList<String> mlistSerialNum;
	private boolean mSyncNotificationSetting;
	private SerialParser readSetting;
	private int indexCurrent;
	private ToolTipLayout mToolTipLayout;
	public static int mModelId = 0;
	private HashMap<String, String> mHashValue;
	private int SerialNo;
	private List<String> peekBytes;
	private DialogLoading dialogLoading;
	private int dcCurrent;
	private String ProductRev;
	private int LCDLastREV;
	private File folderUpdateFirmwate;
	private String minRevInitFile;
	private String mDCRID;
	private PDCBean pdcBeanCurrent;
	private MyConnectTimer mConnectTimer;
	private MyReadHeaderTimer mReadHeaderTimer;
	private MyHandshakeTimer mTimer;
	private final BroadcastReceiver mReceiver;
	private int typeSetting;
	private int countRetry;
	private int pageWriteData;
	private int countWritePDCSetting;
	private int countWritePDCSetting2;


	/**
	 * Writes defaults for the time, alarm, utilities, preview and my-info sections to
	 * DataPreferences, each wrapped under its section key. It runs when stored settings cannot be
	 * loaded. Each section has its own try, so a failure in one still lets the others be written.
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

			// Model 6982 has ten note fields instead of seven.
			if (mModelId == 6982) {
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

	/**
	 * Only request code 1 with RESULT_OK is handled. typeSetting picks the action: 1 connects to
	 * the returned device, 3 downloads firmware, any other value connects to the first device of
	 * the returned list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: {
					if (resultCode == Activity.RESULT_OK) {
						_device = (BluetoothDevice) data
                                 .getParcelableExtra("device");
						mListDcName = new ArrayList<DeviceName>();
						mListDcName = (ArrayList<DeviceName>) data
                                 .getSerializableExtra("title");
						int typeSet = data.getIntExtra("typeSetting", -1);
						// A missing extra yields -1. Any value not above 0 keeps the typeSetting
						// from the previous result.
						if (typeSet > 0) typeSetting = typeSet;

						// Drop the previous connection before connecting again
						isRuning = false;
						if (!MODE_NEW_DC) {
							doDisconnect();
						} else {
							disconnect();
							mSyncNotificationSetting = true;
						}

						// Each new result restarts at the first device. dcCurrent indexes
						// mListDcName and mListDc, so both lists need an entry at that index.
						dcCurrent = 0;

						if (typeSetting == 1) {
							// indexCurrent is the position given to loadDataFromDB. 2 and above is
							// the same threshold that sets MODE_NEW_DC, so this path pairs with
							// the disconnect() branch above.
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
								// The real name must contain a hyphen followed by a number. For
								// "DC-12345" the second part parses to 12345 and is compared as an
								// integer with the serial on screen, so leading zeros and spaces
								// do not matter.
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

							dialogLoading = new DialogLoading(FrgMainDiveDC.this);
							dialogLoading.setTitle(getResources().getString(
                                     R.string.title_get_code));
							dialogLoading.show();

							// The loading dialog appears first, and the folder setup and download
							// start 2000 ms later.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									File folder =
											new File(AppConstants.pathSyncDive());
									if (!folder.exists()) {
										folder.mkdir();
									}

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
									// DCRID, minimum revision and extension are joined by dots.
									// DCRID "A1" with revision "3" gives "A1.3.FWR".
									String fileNameFWR =
											String.format("%s.%s.FWR", mDCRID,
                                                     minRevInitFile);

									// urlDownloadFirmwareUpdate is a format string whose only
									// argument is the file name.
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
							mListDc = new ArrayList<BluetoothDevice>();
							mListDc = data
                                     .getParcelableArrayListExtra("deviceList");
							// An empty device list starts no connection.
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
	 * Downloads the firmware file into the update folder, bypassing the cache, with a 30000 ms
	 * timeout. On success the loading dialog closes and the file goes to getCodeTask.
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
									 new getCodeTask().execute(result);
								 } else {
									 countRetry++;
									 // Each failure increments countRetry before this check, so a
									 // download gets one first attempt plus three retries, four in
									 // all. The caller must reset countRetry to 0 before the first
									 // call, or fewer retries remain.
									 if (countRetry <= 3) {
										 downloadFWRFile(urlDownloadFirmware,
												 pathDownloadUpdate,
												 fileNameFWR);
									 } else {
										 // After the last retry the user is told the firmware was
										 // not found, and the parent of the update folder is
										 // removed with its contents.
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
	 * Connects to one device of the batch. dcCurrent must be a valid index of mListDcName, since
	 * the title and the timer read the alias there.
	 */
	private void connectPerDc(BluetoothDevice _device) {
		flagHandShek = false;
		ACTION_DC = 0;
		// In write mode (typeSetting 2) every device starts at page 5 with both write counters at
		// zero.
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
			// From the second device on, the title also reports the previous device as written,
			// naming it by its real name.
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

			// Connect timer: 5000 ms in total with 1000 ms ticks.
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
	 * Connect path for positions 2 and above. It reuses an existing loading dialog and releases
	 * any open device and picker first. It then looks the device up again by address on the local
	 * adapter.
	 */
	private void connectPerDcNewDevice(BluetoothDevice _device) {
		ACTION_DC = 0;
		if (dialogLoading == null) {
			dialogLoading = new DialogLoading(FrgMainDiveDC.this);
		}
		if (dcCurrent > 0) {
			// Unlike connectPerDc, the previous device is named here by its alias.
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
		// mBtAdapter must already be set; getRemoteDevice throws IllegalArgumentException for a
		// malformed address.
		mPickedDevice = mBtAdapter.getRemoteDevice(address);

		connect();
		mConnectTimer =
				new MyConnectTimer(
                         5000L, 1000L,
						mListDcName.get(dcCurrent).getAliasName());
		mConnectTimer.start();
	}

	/**
	 * Connects only when a device is selected and the Brsp state is 0; otherwise it does nothing.
	 * The bond state is only logged and never blocks the connect.
	 */
	private void doConnect() {
		int i = 0;
		try {
			// 0 = disconnected
			if (_selectedDevice != null
					&& _brsp.getConnectionState() == 0) {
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
				_brsp.connect(this.getApplicationContext(), _selectedDevice);

			}

		} catch (Exception e) {
			mConnectTimer.cancel();
			showAlerDialogOK(getResources()
                     .getString(R.string.txt_error), getResources()
                     .getString(R.string.connect_device_error));
		}

	}

	private void doDisconnect() {
		// An absent link, or one already in state 0, is left alone.
		if (_brsp != null && _brsp.getConnectionState() != 0) {
			Log.d(TAG, "Atempting to disconnect");
			_brsp.disconnect();
		}
	}

	@Override
	public void onBackPressed() {
		setBluetooth(false);
		closeDevice();
		disconnect();

		// The dialog may not exist yet; the empty catch lets the back press go on.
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

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		doDisconnect();
		closeDevice();
		cleanupDevicePicker();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// That is ignored so teardown still finishes.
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
	 * Loads the first stored serial of the current model and its settings. Position is kept as
	 * indexCurrent and picks the connect path; 2 and above also shows the firmware check row.
	 */
	private void loadDataFromDB(int Position) {
		indexCurrent = Position;
		mlistSerialNum = new ArrayList<String>();
		mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);
		readSetting.setModelId(mModelId);

		try {
			SerialNo = intValue(mlistSerialNum.get(0));
			txtSerialnumber.setText(mlistSerialNum.get(0));

			mHashValue = new HashMap<String, String>();
			mHashValue = readSetting.loadDCSettingFromDatabase(mModelId,
                     mlistSerialNum.get(0));

			mDCRID = pdcBeanCurrent.DCRID;

			// ProductRev keeps the quote characters; only the displayed text has them stripped.
			ProductRev = mHashValue.get("FIRMWAREREV");

			String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
			if (mModelId == 6982) {
				// Model 6982 shows the LCD revision from RESERVED2 as two digits after the
				// firmware revision. FIRMWAREREV "'2A'" with RESERVED2 " 7" displays "2A.07" and
				// sets LCDLastREV to 7.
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
			// Any failure above lands here, such as no stored serial, a missing key or a
			// non-numeric RESERVED2. "xx" is the marker tested below to hide the firmware icon,
			// and defaults are written instead of the stored settings.
			txtFirmware.setText("xx");
			txtSerialnumber.setText("000000");

			// Create default values
			createDataJson();
		}

		if (Position >= 2) {
			MODE_NEW_DC = true;
			layout_check_firmware.setVisibility(View.VISIBLE);
			// "xx" means no firmware is known, so only a hint is shown.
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
		if (mModelId == 7072) {
			layout_dive_dc_my_info.setVisibility(View.GONE);
			imgWriteSetting.setVisibility(View.GONE);
		} else {
			layout_dive_dc_my_info.setVisibility(View.VISIBLE);
			imgWriteSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the pdc.json asset into a list of PDCBean. An IOException returns an empty list.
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
			PDCs = gson.fromJson(text, listType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return PDCs;
	}

	/**
	 * position1 sets the content's layout gravity and position2 the tooltip's gravity toward the
	 * anchor; marning is the right margin. color must be a string Color.parseColor accepts, or it
	 * throws IllegalArgumentException.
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

}
