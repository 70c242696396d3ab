package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogInfoUpdateReleased;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for tablets: device connection, firmware update and
 * settings read/write handling.
 */
public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnClickDcSettingsListener,DialogSettingLanguage.OnChangeLanguageListener {
	private BluetoothAdapter mBtAdapter;
	private BluetoothDevice mPickedDevice;
	private Fragment fragment;
	private boolean MODE_NEW_DC; 
	private final String TAG; 
	private int pagesStart;
	private int pagesEnd;
	private int indexCurrent;
	private int dcCurrent;
	private static boolean isRuning = false;
	private MyReadHeaderTimer mReadHeaderTimer;
	private int StartWritePage;
	private int StartIdx;
	private int ACTION_DC;
	private List<String> peekBytes;
	private int typeSetting;
	private final BroadcastReceiver mReceiver;
	private boolean isSupportBle;
	private int pageWriteData;
	private int countWritePDCSetting;
	private int countWritePDCSetting2;
	private int LCDLastREV;

	private void connectPerDc(BluetoothDevice _device) {
		ACTION_DC = 0;
		// Write sessions reset the page counter to 5 and clear both write counters before every
		// connect, so each DC in the list starts from the same state.
		if (typeSetting == 2) {
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}
		System.out.println("typeSetting: " +typeSetting);
		peekBytes = new ArrayList<String>();
		_selectedDevice = null;
		_selectedDevice = _device;

		
		doConnect();

		dialogLoading = new DialogLoading(this);
		// dcCurrent indexes mListDcName. After the first DC, the title reports success for the
		// previous entry (dcCurrent-1) and the connect for the current one.
		if (dcCurrent > 0) {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok),
					mListDcName.get(dcCurrent-1).getAliasName()).concat("\n").concat(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName())));
		}else {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName()));
		}
		
		dialogLoading.show();
		// The connect timer runs for 8000 ms and ticks every 1000 ms. New-device connects use 5000
		// ms.
		mConnectTimer = new MyConnectTimer(8000, 1000, mListDcName.get(dcCurrent).getAliasName());
		mConnectTimer.start();
	}

	private void connectPerDcNewDevice(BluetoothDevice _device) {
		ACTION_DC = 0;
		checkHandleShakeOK = false;
		if(typeSetting == 2){
			pageWriteData = 5;
			countWritePDCSetting = 0;
			countWritePDCSetting2 = 0;
		}
		
		// Any earlier connection and device picker are closed before connecting again.
		closeDevice();
		cleanupDevicePicker();
		peekBytes = new ArrayList<String>();
		_selectedDevice = null;
		_selectedDevice = _device;
		// getRemoteDevice throws IllegalArgumentException if the trimmed address is not a valid
		// Bluetooth address.
		mPickedDevice = mBtAdapter.getRemoteDevice(_device.getAddress().trim());
		// The old loading dialog is dismissed before its reference is replaced, so it does not
		// stay on screen with no handle left.
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
		connect();

		dialogLoading = new DialogLoading(this);
		if (dcCurrent > 0) {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok),
					mListDcName.get(dcCurrent-1).getAliasName()).concat("\n").concat(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName())));
			dialogLoading.show();
			mConnectTimer = new MyConnectTimer(5000, 1000, mListDcName.get(dcCurrent).getAliasName());
			mConnectTimer.start();
		}else {
			dialogLoading.setTitle(String.format(getResources().getString(R.string.title_connect_bluetooth),
					mListDcName.get(dcCurrent).getAliasName()));
			dialogLoading.show();
			mConnectTimer = new MyConnectTimer(5000, 1000, mListDcName.get(dcCurrent).getAliasName());
			mConnectTimer.start();
		}
	}

	public void showAlerDialogOK(final String title, String msg) {
		// The link is dropped before the dialog appears. The OK button then clears the handshake
		// flag, the retry count and the running flag, and returns to the main fragment.
		disconnect();
		try {
			final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
			customBuilder.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									checkHandleShakeOK = false;
									tryReconnect = 0;
									isRuning = false;
									dialogLoading.cancel();

									if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
										addFragment(0);
									}

									try {
										mConnectTimer.cancel();
										mTimer.cancel();
										_brspTablet.disconnect();
										doDisconnect();
										disconnect();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
			Dialog dialog = customBuilder.create();
			// The dialog cannot be cancelled, so the user has to press OK, which runs the reset
			// above.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showAlerDialogUnSupportBLE(String title,String msg){
		final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(getResources().getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		Dialog dialog = customBuilder.create() ;
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private Brsp _brspTablet;
	private MyConnectTimer mConnectTimer;
	private DialogLoading dialogLoading;
	private MyHandshakeTimer mTimer;
	public static int mModelId=0;
	public static int LastEEPage_=0;
	public static int MAXEE_=0;
	private static boolean checkHandleShakeOK = false;
	private BluetoothDevice _selectedDevice;
	private String mFirmwareRevision;
	private ArrayList<DeviceName> mListDcName;
	private String txtInfoRelease1, txtInfoRelease2, ProductRev,mDCRID, minRevInitFile;
	private boolean IsRestoreProfile;
	
	
	@Override
	public void getPDCBean(PDCBean pdc, int position) {
		indexCurrent = position;
		// Positions 0 and 1 are handled as older DCs, and 2 and above as new DCs. This flag
		// chooses between raw byte writes and hex-text writes.
		if (position >= 2) {
			MODE_NEW_DC = true;
		}else {
			MODE_NEW_DC = false;
		}
		mDCRID=pdc.DCRID;
		// parseInt throws NumberFormatException on a missing or non-numeric field. Fields assigned
		// before the failing one keep their new values.
		mModelId = Integer.parseInt(pdc.MODELID);
		pagesStart = Integer.parseInt(pdc.STARTPAGE);
		pagesEnd = Integer.parseInt(pdc.ENDPAGE);
		LastEEPage_ = Integer.parseInt(pdc.LASTEEPAGE);
		MAXEE_ = Integer.parseInt(pdc.MAXEE);
		StartIdx = Integer.parseInt(pdc.STARTINDEX);
		StartWritePage = Integer.parseInt(pdc.STARTWRITEPAGE);
	}
	@Override
	public void onReadDC() {
		// typeSetting is 1 for read, 2 for write and 3 for firmware update. It is passed as
		// TYPE_SETTING, always with request code 1.
		typeSetting = 1;
		if (indexCurrent < 2) {
			if (isSupportBle) {
				Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetooth_Tablet.class);
				intentReadSetting.putExtra("POSITION",indexCurrent);
				intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
				startActivityForResult(intentReadSetting, 1);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}else{
				showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
						getResources().getString(R.string.msg_no_support_ble));
			}
		}else {
			Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
			intentReadSetting.putExtra("POSITION",indexCurrent);
			intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
			startActivityForResult(intentReadSetting, 1);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	@Override
	public void onWriteDC() {
		// Writing is refused while the revision still equals "xx", and a note is shown instead.
		if (!mFirmwareRevision.equals("xx")) {
			typeSetting = 2;

			// Only positions 0 and 1 are checked for BLE support. New devices go straight to their
			// connect screen.
			if (indexCurrent < 2 ) {
				if (isSupportBle) {
					isSupportBle = true;
					Intent intentWriteSetting = new Intent(getApplicationContext(), ActivityConnectBluetooth_Tablet.class);
					intentWriteSetting.putExtra("POSITION",indexCurrent);
					intentWriteSetting.putExtra("TYPE_SETTING",typeSetting);
					startActivityForResult(intentWriteSetting, 1);
					overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				}else{
					showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title),
							getResources().getString(R.string.msg_no_support_ble));
				}
			}else {
				Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
				intentReadSetting.putExtra("POSITION",indexCurrent);
				intentReadSetting.putExtra("TYPE_SETTING",typeSetting);
				startActivityForResult(intentReadSetting, 1);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		}else {
			showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
		}
	}
	
	@Override
	public void onUpdateFirmware(String mProductRev, final String ProductName, int LCDLastRev) {
		ProductRev = mProductRev;
		LCDLastREV = LCDLastRev;
		dialogLoading = new DialogLoading(this);
		dialogLoading.setTitle(getResources().getString(R.string.title_checking_code));
		dialogLoading.show();
		
		// The check starts 2000 ms later on this thread's looper, while the loading dialog stays
		// visible.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Utilities.isConnectingToInternet(getApplicationContext())) {
					String urlCheckUpdate = ApiServices.apiCheckFirmwareUpdate(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());

					Ion.with(getApplicationContext())
					.load(urlCheckUpdate)
					.noCache()
					.asString()
					.withResponse()
					.setCallback(new FutureCallback<Response<String>>() {

						@Override
						public void onCompleted(Exception e, Response<String> result) {
							try {
								// If the request failed, result can be null and this line throws.
								// Every failure in this block goes to the catch, which only closes
								// the loading dialog and shows no message.
								if (result.getHeaders().code() == 200) {
									// The text before the first '|' is taken as the minimum
									// revision. For example, "2.1|..." gives "2.1". A response
									// with no '|' uses the whole body.
									minRevInitFile = result.getResult().split("\\|")[0];
									IsRestoreProfile = false;
									
									if(Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)){
										// lay content text tu server tra ve
										String[] splitTxt = result.getResult().split("\n");
										StringBuilder txtDis = new StringBuilder();
										// Release notes start at the fifth line (index 4), and the
										// first four lines of the response are skipped. Each kept
										// line gets a trailing newline. Four or fewer lines give
										// empty text.
										for (int i = 4; i < splitTxt.length; i++) {
											txtDis.append(splitTxt[i]).append("\n");
										}
										txtInfoRelease1 = txtDis.toString().replaceAll("\ufffds", "'s").replaceAll("\ufffd", "\"");
										// get info cua san pham release
										String urlGetInfoReleased = ApiServices.apigetInfoFirmwareReleased(mDCRID,DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
										// The second request only fetches the acknowledgement
										// text. The update dialog opens only after both requests
										// succeed.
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
														String msg = String.format(getResources().getString(R.string.msg_update_firware), ProductName);
														showDialogUpdateFirmware(getResources().getString(R.string.title_update_firware), msg);
													} catch (Exception e2) {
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

										showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name),getResources().getString(R.string.msg_firmware_last_version));
									}
								}else {
									dialogLoading.cancel();
									showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name),getResources().getString(R.string.msg_firmware_last_version));
								}
							} catch (Exception e2) {
								dialogLoading.cancel();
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
	@Override
	public void onGoBack() {
		isReset = true;
		if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
			addFragment(0);
		}
	}

	public void showDialogUpdateFirmware(String title,String msg) {
		final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title)
	    .setMessage(msg)
	    .setPositiveButton(getResources().getString(R.string.dialog_button_next), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				showDialogInfoRealeased(getResources().getString(R.string.title_update_firmware_detail),
						txtInfoRelease1, getResources().getString(R.string.title_update_firmware_acknowledgement), txtInfoRelease2);
			}
		})
		.setNegativeButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	    
	    Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
	    dialog.show();
	}
	
	public void showDialogInfoRealeased(String title,String msg,String title02,String msg02) {
		final DialogInfoUpdateReleased.Builder customBuilder = new DialogInfoUpdateReleased.Builder(this);
		customBuilder.setTitle(title)
				.setMessage(msg).setTitle02(title02)
				.setMessage02(msg02)
				.setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						typeSetting = 3;
						Intent intentReadSetting = new Intent(getApplicationContext(), ActivityConnectBluetoothNewDevice_Tablet.class);
						intentReadSetting.putExtra("POSITION", indexCurrent);
						intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
						startActivityForResult(intentReadSetting, 1);
						overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_button_do_not_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void doConnect() {
		String mss = "";
		if (_selectedDevice != null) {
			// 0: disconnected
			if(_brspTablet.getConnectionState() == 0){
				switch (_selectedDevice.getBondState()) {
				case BluetoothDevice.BOND_BONDED:
					mss="BOND_BONDED";
					break;
				case BluetoothDevice.BOND_BONDING:
					mss="BOND_BONDING";
					break;
				case BluetoothDevice.BOND_NONE:
					mss="BOND_NONE";
					break;
				default:
					break;
				}
				Log.d(TAG, "Bond State:" + mss);
				_brspTablet.connect(getApplicationContext(), _selectedDevice);
			}
		}
	}
    private void doDisconnect() {
		if (_brspTablet != null) {
			// Disconnect is only sent when the link is not already in state 0.
			if(_brspTablet.getConnectionState() != 0){
				Log.d(TAG, "Atempting to disconnect");
				_brspTablet.disconnect();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The dialog and timers may never have been created. Their exceptions are ignored so that
		// going back always proceeds.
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
		try {
			// unregisterReceiver throws if the receiver is not registered. The exception is
			// ignored so that destruction still completes.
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

	
	/**
	 * This field is static, so the retry count is shared by all instances. It is reset to 0 only
	 * from the OK dialog.
	 */
	private static int tryReconnect = 0;
	private boolean isReset;

	
	protected Boolean compareDataWritePDCSetting(List<String> arrSource, List<String> arrDevice) {
		// The loop length comes from arrSource. arrDevice must have at least as many entries, or
		// get(i) throws. Extra device entries are ignored, and an empty source list compares as
		// equal.
		for (int i = 0; i < arrSource.size(); i++) {
			String source = arrSource.get(i);
			String device = arrDevice.get(i);

			if (intValue(source) != intValue(device)) {
				return false;
			}
		}
		return true;
	}
	
	protected void PDCWriteSleepDevice() {
		if (!MODE_NEW_DC) {
			// The sleep command is the two bytes 0xA8 0x99. New DCs get the same bytes as hex
			// text.
			Byte[] bytes = new Byte[] { (byte) 0xA8, (byte) 0X99 };
			_brspTablet.writeBytesObj(bytes);
		}else { //thietbi moi
			
			String cmdSleep = new String(SerialProcess.byteToHex((byte) 0xA8)).concat(SerialProcess.byteToHex((byte) 0x99));
			writePPSdata(cmdSleep);
		}
	}
	
	protected void SendDataToSetClock(ArrayList<String> arr) {
		// ACTION_DC is set to the command in progress before the bytes are written.
		ACTION_DC = 9; // hen gio sau khi luu xong
		if (mModelId != 6987) {
			int size = arr.size();
			Byte[] buff = new Byte[size];
			for (int i = 0; i < arr.size(); i++) {
				String string = arr.get(i);
				// The (byte) cast keeps only the low 8 bits, so values above 255 wrap.
				buff[i] = (byte) intValue(string);
			}
			_brspTablet.writeBytesObj(buff);
		}else {
			int size = arr.size() + 1;
			Byte[] buff = new Byte[size];
			for (int i = 0; i < arr.size(); i++) {
				String string = arr.get(i);
				buff[i] = (byte) intValue(string);
			}
			// Model 6987 needs one extra trailing byte 0x64 after the clock bytes, so its buffer
			// is one longer than the input list.
			buff[arr.size()] = (byte) 0x64;
			_brspTablet.writeBytesObj(buff);
		}
	}
	
	protected void PDCWriteEEROMFromPage(int _page) {
		ACTION_DC = 5;
		if (!MODE_NEW_DC) {//dc khong phai dc moi
			// The page number is sent as two bytes, high then low. For example, page 300 gives
			// 300/256 = 1 and 300%256 = 44, so the command is 0xB2 0x01 0x2C. The (byte) cast
			// keeps only the low 8 bits, so pages of 65536 or more wrap.
			Byte[] bytes = new Byte[] { (byte) 0xB2, (byte) (_page/256), (byte)(_page%256) };
			_brspTablet.writeBytesObj(bytes);
		}else {
			
			// New-mode DCs get the same three bytes as hex text through writePPSdata instead of
			// raw bytes. The opcode is written directly as "B2".
			String cmd = (new String("B2")).concat(SerialProcess.byteToHex((byte) (_page/256))).concat(SerialProcess.byteToHex((byte) (_page%256)));
			writePPSdata(cmd);
		}
	}
}
