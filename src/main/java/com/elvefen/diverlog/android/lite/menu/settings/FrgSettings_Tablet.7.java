package com.elvefen.diverlog.android.lite.menu.settings;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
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

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class FrgSettings_Tablet extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnClickDcSettingsListener, DialogSettingLanguage.OnChangeLanguageListener {

	private static boolean checkHandleShakeOK = false;
	private static int tryReconnect = 0;
	private static boolean isRuning = false;

	private byte FrameNumber;
	private String PPSbuffer;
	private boolean lastPacketWasBinary;

	private int SerialNo;

	private int CodeOfProduct;
	private String CodeRev;
	private String ProductRev;
	private int LCDCodeRev;
	private int LCDLastREV;
	private MyConnectTimer mConnectTimer;
	private MyHandshakeTimer mTimer;
	private DialogLoading dialogLoading;

	private int countRetryExc;
	private reTryExcUpdateRestore mReTryExUpdateRestore;
	private boolean isDoneExcCmdRestore;

	private String pathFirmwareUpdate;
	private ArrayList<ArrayList<String>> dataDecoded;
	private int pageWriteData;

	private String pathBkProfile;
	private String pathBackupProfile;
	private ArrayList<ArrayList<String>> dataDecodedIsSA;
	private ArrayList<ArrayList<String>> ProfileArr;

	private boolean ISUpdateFirmwareA43_ForST;
	private boolean ISUpdateFirmwareHex_ForST;
	private ArrayList<ArrayList<String>> dataDecodedIsST;

	private String pathFirmwareUpdateST;
	private GattUtils.RequestQueue mRequestQueue;

	private Brsp _brspTablet;
	private BluetoothDevice _device;
	private int count;
	private File folderUpdateFirmwate;
	private Fragment fragment;
	private resetTimer mResetTimer;
	private boolean mSyncNotificationSetting;
	private MyTimerWaitingPPX mTimerWaitingPPX;
	private final String TAG;
	private int ACTION_DC;
	private List<String> peekBytes;
	boolean isFirst;
	private boolean isSendXFERDone;
	private int LCD_BLOCKS;

	public static int mModelId = 0;

	/**
	 * Recreates the firmware folder and builds the backup profile path from CodeOfProduct and
	 * SerialNo. Returns true only if that .plist file already exists; otherwise any loaded
	 * ProfileArr rows are dropped.
	 */
	private boolean GetBackupProfileWithArr(ArrayList<String> RecvPackage) {
		folderUpdateFirmwate = new File(AppConstants.pathUpateFirmware());
		if (!folderUpdateFirmwate.exists()) {
			folderUpdateFirmwate.mkdir();
		} else {
			folderUpdateFirmwate.delete();
			folderUpdateFirmwate.mkdir();
		}
		pathBackupProfile = folderUpdateFirmwate.getPath();

		boolean isExistProfile = false;
		// Each byte is read as two decimal digits, high nibble then low. For example 0x12 (18)
		// gives 1*10+2 = 12, so bytes 0x12, 0x34, 0x56 give SerialNo 123456.
		SerialNo = Integer.parseInt(RecvPackage.get(10)) / 16 * 10 + Integer.parseInt(RecvPackage.get(10)) % 16;
		SerialNo = SerialNo * 100 + Integer.parseInt(RecvPackage.get(11)) / 16 * 10 + Integer.parseInt(RecvPackage.get(11)) % 16;
		SerialNo = SerialNo * 100 + Integer.parseInt(RecvPackage.get(12)) / 16 * 10 + Integer.parseInt(RecvPackage.get(12)) % 16;
		// The file name is the product code directly followed by the serial, e.g.
		// "<dir>/<code>123456.plist".
		pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);
		if (new File(pathBkProfile).exists()) {
			isExistProfile = true;
		} else {
			if (ProfileArr.size() > 0)
				ProfileArr = new ArrayList<ArrayList<String>>();
		}

		return isExistProfile;
	}

	private void startUpdateFirmware() {
		UploadCode();
	}

	private void UploadCode() {
		File file = new File(pathFirmwareUpdate);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {}
		// Lines are joined with no separator, then split into rows at "],". For example
		// "[1,2],[3,4]" gives rows ["1","2"] and ["3","4"]. The first entry of a row is the block
		// address, the rest are data bytes.
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecoded.add(arrTemp);
		}

		peekBytes = new ArrayList<String>();
		isFirst = true;
		count = 0;
		// CountDownTimer binds to the Looper of the creating thread, so the retry timer is created
		// and started on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				countRetryExc = 0;
				mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
				mReTryExUpdateRestore.start();
				isDoneExcCmdRestore = false;
			}
		});
		// Model 7072 takes 128-byte blocks; other models take 256-byte blocks. ACTION_DC records
		// which step the device's next reply belongs to.
		if (mModelId == 7072) {
			sendWriteBlock128Bytes(dataDecoded.get(count));
			ACTION_DC = 32;
		} else {
			sendWriteBlock256Bytes(dataDecoded.get(count));
			ACTION_DC = 21;
		}
	}

	private void UploadCodeST_Hex() {
		dataDecodedIsST = new ArrayList<ArrayList<String>>();
		File file = new File(pathFirmwareUpdateST);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {}
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecodedIsST.add(arrTemp);
		}

		peekBytes = new ArrayList<String>();
		isFirst = true;
		count = 0;

		ACTION_DC = 30;

		peekBytes = new ArrayList<String>();

		// This only sends the start command with the block count. The first data block is sent
		// when MyTimerWaitingPPX finishes.
		writePPSdata(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
	}

	/**************************************************************************
	 * Task Write Data Bluetooth
	 * 
	 **************************************************************************/
	private class writeDataTask extends AsyncTask<byte[], Void, Void> {

		@Override
		protected Void doInBackground(byte[]... params) {
			// Set before writing so the packet is marked as binary when the write goes out.
			lastPacketWasBinary = true;
			writeData(params[0], false);
			return null;
		}
	}

	/**
	 * verify code update firmware
	 */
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
			dialogLoading.cancel();
			if (!isCancel) {
				connectPerDcNewDevice(_device);
				if (LCD_BLOCKS > 0) {
					mTimerWaitingPPX = new MyTimerWaitingPPX((LCD_BLOCKS * 5) / 1000, 1000);
				}
				if (mModelId == 6982) {
					mResetTimer = new resetTimer(40000, 1000);
				}
			} else {
				showAlerDialogOK(getResources().getString(R.string.txt_error),
						getResources().getString(R.string.title_not_found_firware));
				Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
			}
		}
	}

	public class MyTimerWaitingPPX extends CountDownTimer {
		public MyTimerWaitingPPX(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			count = 0;
			peekBytes = new ArrayList<String>();
			// Always restarts the ST transfer at block 0 with a fresh peekBytes list.
			sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
			ACTION_DC = 31;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer PPX]" + String.valueOf(millisUntilFinished / 1000));
		}
	}

	private void sendWriteBlock128Bytes(ArrayList<String> arr) {
		// Layout is a command byte, then address high and low bytes, then data from offset 3. For
		// example address 300 becomes 1 and 44. Bytes past the last data entry stay zero. More
		// than 129 data entries would overrun the array.
		byte[] packet = new byte[132];
		packet[0] = (byte) 0xb5;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 1; i < arr.size(); i++) {
			String s = arr.get(i).trim();

			packet[i + 2] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	private void sendWriteBlock256Bytes(ArrayList<String> arr) {
		// Same layout as the 128-byte block with a different command byte. Up to 258 data entries
		// fit; any unused tail stays zero.
		byte[] packet = new byte[261];
		packet[0] = (byte) 0xb9;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 0; i < arr.size() - 1; i++) {
			String s = arr.get(i + 1).trim();

			packet[i + 3] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	private void sendWriteBlock256Bytes_PPX(ArrayList<String> arr) {
		byte[] packet = new byte[261];
		packet[0] = (byte) 0xfd;
		packet[1] = (byte) (intValue(arr.get(0)) / 256);
		packet[2] = (byte) (intValue(arr.get(0)) % 256);
		for (int i = 0; i < arr.size() - 1; i++) {
			String s = arr.get(i + 1).trim();

			packet[i + 3] = (byte) intValue(s);
		}
		new writeDataTask().execute(packet);
	}

	/**
	 * Clears decoded data and framing state so the next update or restore starts from row 0.
	 */
	private void reloadDataAfterCompleted() {
		count = 0;
		dataDecoded = new ArrayList<ArrayList<String>>();
		dataDecodedIsSA = new ArrayList<ArrayList<String>>();
		dataDecodedIsST = new ArrayList<ArrayList<String>>();
		lastPacketWasBinary = false;
		PPSbuffer = "";
		FrameNumber = 0;
		mSyncNotificationSetting = true;
		ISUpdateFirmwareA43_ForST = false;
		ISUpdateFirmwareHex_ForST = false;
	}

	// Restore Data Backup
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
		} catch (IOException e) {}
		String[] temp = text.toString().split("],");
		String msTemp = "";
		for (int i = 0; i < temp.length; i++) {
			msTemp = temp[i].replace("[", "").replace("]", "");
			ArrayList<String> arrTemp = new ArrayList<String>(Arrays.asList(msTemp.split(",")));
			dataDecoded.add(arrTemp);
		}
		if (dataDecoded.size() > 0) {
			peekBytes = new ArrayList<String>();
			if (dataDecoded.size() == 1) {
				runOnUiThread(new Runnable() {
					public void run() {
						dialogLoading.setTitle(getResources().getString(R.string.title_restoring_data).concat("100%"));
					}
				});

				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				pageWriteData = 4;
				// Builds "B2", the page as two hex bytes, then the data bytes in hex. Page 4 gives
				// "B20004" followed by the data.
				String cmd = new String("B2").concat(SerialProcess.byteToHex((byte) (pageWriteData / 256)))
						.concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
				StringBuilder buff = new StringBuilder();
				for (int j = 1; j < dataDecoded.get(0).size(); j++) {
					buff.append(SerialProcess.byteToHex((byte) intValue(dataDecoded.get(0).get(j).trim())));
				}
				cmd = cmd.concat(buff.toString());
				writePPSdata(cmd);
				ACTION_DC = 26;
			} else {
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

	/**
	 * Tears down the link and resets the static connection flags before asking for submission.
	 * Timer cancels sit in a try block because either timer may not exist yet.
	 */
	private void showDialogSubmit() {
		_brspTablet.disconnect();
		doDisconnect();
		checkHandleShakeOK = false;
		tryReconnect = 0;
		isRuning = false;
		dialogLoading.cancel();
		try {
			mConnectTimer.cancel();
			mTimer.cancel();
		} catch (Exception e) {
		}

		final DialogSubmit dialog = new DialogSubmit(this);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogSubmitListener(new DialogSubmit.DialogSubmitListener() {

			@Override
			public void onPositiveClick() {

			}

			@Override
			public void onNegativeClick(String edt) {

				// Both requests are fire-and-forget; only the HTTP status is printed, and a failed
				// request leaves result null.
				String codeSubmit = Utilities.getCodeSubmit(ProductRev, CodeRev, LCDLastREV, LCDCodeRev, SerialNo,
						CodeOfProduct);
				String urlFuUpdate = String.format(AppConstants.urlFuUpdate, codeSubmit, edt);
				Ion.with(getApplicationContext()).load(urlFuUpdate).noCache().asString().withResponse()
						.setCallback(new FutureCallback<Response<String>>() {
							@Override
							public void onCompleted(Exception e, Response<String> result) {
								// result is null when the request failed
								if (result != null) {
									System.out.println(result.getHeaders().code());
								}
							}
						});

				// send log
				String urlGetFuLog = String.format(AppConstants.urlGetFuLog, mModelId, SerialNo);

				Ion.with(getApplicationContext()).load(urlGetFuLog).noCache().asString().withResponse()
						.setCallback(new FutureCallback<Response<String>>() {
							@Override
							public void onCompleted(Exception e, Response<String> result) {
								if (result != null) {
									System.out.println(result.getHeaders().code());
								}
							}
						});
				// Leaves the dialog open when the main dive fragment is already shown.
				if (!(fragment instanceof FrgMainDiveDC_Tablet)) {
					dialog.cancel();
					addFragment(0);
				}

			}
		});

	}

	private class GattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			System.err.println("ON CONNECTION STATE CHANGE" + " NEWSTATE: " + newState + " STATUS: " + status);

			// This pause runs on the GATT callback thread and delays every later callback by 1.2
			// s.
			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean success = true;
			if (status != BluetoothGatt.GATT_SUCCESS) {
				success = false;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				switch (newState) {
				case BluetoothProfile.STATE_CONNECTED:
					System.out.println("Waiting 1600 ms for a possible Service " + "Changed indication...");

					try {
						Thread.sleep(1600);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// When discovery starts, the outcome arrives in onServicesDiscovered, so the
					// state is not reported here.
					success = gatt.discoverServices();
					if (success)
						return;
					break;

				case BluetoothProfile.STATE_DISCONNECTED:
					// During steps 24 and 25 the device stays open across a disconnect until the
					// XFER send is done.
					if (!(ACTION_DC == 24 || ACTION_DC == 25) || isSendXFERDone) {
						closeDevice();
					}
					break;
				default:
					break;
				}
				processConnectionStateChanged(false, !success);

			} else {
				// A non-success status closes the device without calling
				// processConnectionStateChanged.
				closeDevice();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			System.err.println("ON SERVICES DISCOVERED" + " STATUS: " + status);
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

		private byte[] byte_s;

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			System.err.println("ON CHARACTERISTIC READ");
			// Advances the queue whatever the status, so a failed read does not stall later
			// requests.
			mRequestQueue.next();
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			System.err.println("ON DESCRIPTOR READ" + " STATUS: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				try {
					processDescriptorRead(descriptor);
				} catch (Throwable t) {
					Log.e(TAG, "error", t);
				}
			}
			// Called even when the read failed, so queued requests keep moving.
			mRequestQueue.next();
		}

	}
}
