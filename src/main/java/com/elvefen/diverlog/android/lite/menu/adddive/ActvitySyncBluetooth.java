/*
 * Downloads dive records from a dive computer over a Bluetooth LE serial link (Brsp) and lets the
 * user pick which dives to save. onCreate opens a device picker. onActivityResult loads that
 * model's page limits from the pdc.json asset, connects, and starts a connect timer. When the link
 * reports ready, a handshake byte is sent and ACTION_DC moves through stage 1 (handshake), 2
 * (header pages), 3 (dive-info pages) and 9 (profile blocks of 8 pages). Each reply in
 * onDataReceived is buffered in peekBytes until a full packet arrives, checksummed, stored, and
 * followed by a request for the next page from a small AsyncTask. CountDownTimers retry a stage
 * when a reply is missing; pages, peekBytes and the static flags are shared by the callback, the
 * timers and the dialogs.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveSyncBluetoothAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.menu.settings.ActivityConnectBluetooth;
import com.elvefen.diverlog.android.lite.menu.settings.ActivityConnectBluetooth_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.PDCBean;
import com.elvefen.diverlog.android.lite.menu.settings.SerialParser;
import com.elvefen.diverlog.android.lite.menu.settings.SerialProcess;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.UnstableException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActvitySyncBluetooth extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag, built from the runtime class name.
	 */
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();
	/**
	 * Set to the newest instance in onCreate, so it holds the most recently created activity.
	 */
	public static ActvitySyncBluetooth mActvitySyncBluetooth;
	/**
	 * One map per dive, built by SerialParser from the dive-info pages. The keys read here ("SA",
	 * "EA", "checked", "existed") hold integers as strings and are parsed with Integer.parseInt.
	 */
	private ArrayList<HashMap<String, String>> divesList;
	private static ListView mListView;
	private GPSTracker gps;
	/**
	 * Every entry of pdc.json. pdcBeanCurrent is entry 0, or entry 1 when the picked device's real
	 * name starts with "VTX".
	 */
	private ArrayList<PDCBean> mListPDC;
	private PDCBean pdcBeanCurrent;
	/**
	 * Model id from the chosen PDCBean. It selects the per-model branches in the header and
	 * dive-info stages.
	 */
	public static int mModelId = 0;
	private static DiveSyncBluetoothAdapter mAdapter;
	/**
	 * When the dive index has wrapped (begin above end), the parser's begin and end are kept in
	 * the _backup fields while dive info is read from StartIdx up to a fixed end page. They are
	 * written back to SerialParser once stage 3 finishes.
	 */
	public static int BeginIdx = 0;
	public static int BeginIdx_backup = 0;
	public static long EndIdx = 0;
	public static long EndIdx_backup = 0;
	/**
	 * LastEEPage_ caps EndProfile. When MAXEE_ equals SerialParser.C_1024K, stage 3 reads profiles
	 * straight away in 8-page blocks instead of first showing the list.
	 */
	public static int LastEEPage_ = 0;
	public static int MAXEE_ = 0;
	/**
	 * Page currently requested from the device. It is advanced by onDataReceived and reused by the
	 * timers and DialogCurrentLocation when they re-request.
	 */
	private int pages = 0;
	/**
	 * Last header page, inclusive: stage 2 reads pages 0 through pagesEnd.
	 */
	private int pagesEnd = 0;
	private int StartIdx = 0;
	/**
	 * startDiveProfile is the block-aligned first profile page, __startDiveProfile the parser's
	 * real first page, and EndProfile the last page to read.
	 */
	private int startDiveProfile = 0;
	private int EndProfile = 0;
	private int __startDiveProfile = 0;
	/**
	 * Firmware revision taken from the handshake reply and passed to
	 * SerialParser.readSettingsFromModel.
	 */
	private static String firmWareRev = new String();
	/**
	 * Stage selector for onDataReceived: 1 handshake, 2 header, 3 dive info, 9 profile blocks; any
	 * other value ignores incoming data.
	 */
	private int ACTION_DC = 0;
	/**
	 * byteDataHeader gets one string per header page with the leading 90 removed. byteDataInfo
	 * holds one string per dive-info page in stage 3, then one 16-value row per page in stage 9.
	 */
	private ArrayList<String> byteDataHeader = new ArrayList<String>();
	private ArrayList<String> byteDataInfo = new ArrayList<String>();
	public boolean hasOverWrapHeader = false;
	private int indexCurrent = 0;
	/**
	 * Holds the decimal values of the packet being assembled across several notifications; it is
	 * replaced with a new list before each request.
	 */
	private List<String> peekBytes = new ArrayList<String>();
	private SerialParser readSetting;
	
	private ArrayList<DeviceName> mListDcName;
	
	private Brsp _brsp;
	private BluetoothDevice _selectedDevice;
	/**
	 * Each flag is set when its stage gets a complete packet. The matching timer's onFinish clears
	 * it, or retries if it is still false.
	 */
	private static boolean checkHandleShakeOK = false;
	private static boolean checkReadHeaderOK = false;
	private static boolean checkReadDiveInfoOK = false;
	private static boolean checkReadBlock130OK = false;private MyHandshakeTimer mTimer;
	private MyReadHeaderTimer mReadHeaderTimer;
	private MyReadDiveInfoTimer mReadDiveInfoTimer;
	private MyReadBlock130Timer mReadBlock130Timer;
	/**
	 * Read by MyConnectTimer.onFinish to decide between stopping and reconnecting.
	 */
	private static boolean checkConnect = false;
	private MyConnectTimer mConnectTimer;
	/**
	 * Stops a second timer from being started while one is counting. It is cleared in each timer's
	 * onFinish and in onBackPressed.
	 */
	private static boolean isRuning = false;
	/**
	 * Retry counter shared by all timers. It is reset whenever a stage succeeds or a new
	 * connection starts.
	 */
	private static int tryReconnect = 0;
	private ArrayList<ArrayList<String>> arrWritePDCSetting;
	/**
	 * Geocoding URL template; %s takes "latitude,longitude".
	 */
	public static String BASE_URL_GOOGLE_MAP = "https://maps.google.com/maps/api/geocode/json?latlng=%s&sensor=true";
	private DialogLoading dialogLoading;
	private TextView txtSub;
	/**
	 * isChecked records that some dive was ticked before saving. isUsingCurrentLoc decides whether
	 * addressArr is passed on or emptied before conversion.
	 */
	private static boolean isChecked = false;
	private static boolean isUsingCurrentLoc = false;
	private ImageView img_menu_left, select_all;

	
	/**
	 * Link events arrive off the UI thread, so every view or dialog change below is posted with
	 * runOnUiThread.
	 */
	private BrspCallback _brspCallback = new BrspCallback() {
		@Override
		public void onSendingStateChanged(Brsp b) {
			Log.d(TAG, "onSendingStateChanged thread id:" + android.os.Process.myTid());
		}
		
		@Override
		public void onConnectionStateChanged(Brsp b) {
			try {
				// Waits 1.2 s on the callback thread before reading the new state.
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "onConnectionStateChanged state:" + b.getConnectionState() + " thread id:" + android.os.Process.myTid());
			final Brsp brspObj = b;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BluetoothDevice currentDevice = brspObj.getDevice();
					// Asks for RSSI only when a device is attached and GATT reports it connected.
					if (currentDevice != null && brspObj.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
						brspObj.readRssi();
					}
				}
			});
		}

		@Override
		public void onDataReceived(final Brsp b) {
			// Read the data from the Byte Array.
			byte data[] = b.readBytes();
			Log.d("ONDATARECEIVED : ", SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", ""));
			switch (ACTION_DC) {
			case 1: // Handshake
				try {
					// A fragment is added only if it starts a packet (first value 90) or continues
					// one already in the buffer. If the buffer is empty and the fragment does not
					// start with 90, get(0) throws and the empty catch drops the fragment.
					String input_ = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					if (input_.startsWith("90") || peekBytes.get(0).equals("90")) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
					}
					// The handshake is complete once the buffer holds exactly HANDSHAKE_DATA
					// values and starts with 90.
					if (data != null && peekBytes.size() == SerialProcess.HANDSHAKE_DATA && peekBytes.get(0).equals("90")) {
						runOnUiThread (new Runnable () {
							@Override
							public void run() {
								dialogLoading.setTitle (String.format(getResources ().getString (R.string.dive_reading), mListDcName.get (0).getAliasName ()));
							}
						});
						checkHandleShakeOK = true;
						// The firmware revision is the second space-separated token of the raw
						// reply read as text, with single quotes removed.
						String str = new String(data).split(" ")[1].replace("'", "");
						firmWareRev = str;
						// Switches to stage 2 and clears the buffers before asking for header page
						// 0.
						ACTION_DC = 2;
						byteDataHeader = new ArrayList<String>();
						peekBytes = new ArrayList<String>();
						pages = 0;
						new pdcReadFromPages ().execute (pages);
					}
				} catch (Exception e) {
				}
				break;
			case 2: // Read Header
				if (data != null) { // if has data
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					if (input_header.trim().startsWith("90") || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
					}
					// A header page is complete at HEADER_DATA values. checkSumBlock1Page returns
					// -1 on mismatch, and the else branch then asks for the same page again.
					if (data != null && peekBytes.size() == SerialProcess.HEADER_DATA && peekBytes.get(0).equals("90")) {
						int checkSum = SerialProcess.checkSumBlock1Page(peekBytes);
						if (checkSum != -1) {
							checkReadHeaderOK = true;
							// The list prints as "[90, 12, 34]". Stripping the brackets and the
							// first "90," and trimming gives "12, 34".
							String input = peekBytes.toString().replace("[", "").replace("]", "");
							byteDataHeader.add(input.replaceFirst("90,", "").trim());
							// Pages 0 through pagesEnd are read: with pagesEnd 3, pages 0, 1, 2
							// and 3 are requested before parsing.
							if (pages < pagesEnd) {
								peekBytes = new ArrayList<String>();
								pages++;
								new pdcReadFromPages().execute(pages);
							} else {
							runOnUiThread (new Runnable () {
								@Override
								public void run() {
									dialogLoading.setTitle (String.format(getResources ().getString (R.string.dive_reading), mListDcName.get (0).getAliasName ()));
								}
							});
								// Builds the model settings from all header pages, stores them,
								// then has SerialParser work out the begin and end dive indexes
								// from the header.
								readSetting = new SerialParser(ActvitySyncBluetooth.this, mModelId);
								readSetting.readSettingsFromModel(mModelId, firmWareRev, 0, byteDataHeader);
								SerialParser.createDataSetting(readSetting.getDcSetting(), getApplicationContext());
								divesList = new ArrayList<HashMap<String, String>>();
								SerialParser.setStartIdx(StartIdx);
								SerialParser.IsNewPDC(byteDataHeader, 4, MAXEE_);
								EndIdx = SerialParser.getEndIdx();
								// Log index has wrapped around: read dive info up to the model's last log page
								if (SerialParser.getBeginInd() > SerialParser.getEndIdx()) {
									// The end page is chosen by manufacturer; a manufacturer not
									// listed keeps 0. The model switch below then overrides it
									// with 255 for four models.
									long constant = 0;
									String manufacturer = SerialParser.getManufacturerByModelID(mModelId);
									if (manufacturer.equals(AppConstants.OCEANIC_MANUFATURER)) {
										constant = 163;
									}
									else if (manufacturer.equals(AppConstants.HOLLIS_MANUFATURER)) {
										constant = 163;
									}
									else if (manufacturer.equals(AppConstants.AERIS_MANUFATURER)) {
										if (mModelId == AppConstants.C_F10 || mModelId == AppConstants.C_MUNDIAL || mModelId == AppConstants.C_F11) {
											constant = 214;
										} else if(mModelId == AppConstants.C_EPIC || mModelId == AppConstants.C_ELITET3 || mModelId == AppConstants.C_MANTA || mModelId == AppConstants.C_COMPUMASK) {
											constant = 163;
										} else {
											constant = 163;
										}
									}
									else if (manufacturer.equals(AppConstants.TUSA_MANUFATURER)) {
										constant = 163;
									}
									else if (manufacturer.equals(AppConstants.BISM_MANUFATURER)) {
										constant = 163;
									}
									else if (manufacturer.equals(AppConstants.GENESIS_MANUFATURER)) {
										constant = 95;
									}
									else if (manufacturer.equals(AppConstants.SHERWOOD_MANUFATURER)) {
										constant = 163;
									}
									else if (manufacturer.equals(AppConstants.BEUCHAT_MANUFATURER)) {
										constant = 163;
									}
									switch (mModelId) {
									case AppConstants.C_A300CS:
									case AppConstants.C_VTX:
									case AppConstants.C_i750T:
									case AppConstants.C_SAGE:
										constant = 255;
										break;
									default:
										break;
									}
									// The parser's real indexes are kept here and written back
									// once stage 3 has read every page.
									BeginIdx_backup = SerialParser.getBeginInd();
									BeginIdx = StartIdx;
									EndIdx_backup = SerialParser.getEndIdx();
									EndIdx = constant;
									hasOverWrapHeader = true;
								} else {
									hasOverWrapHeader = false;
								}
								System.out.println("hasOverWrapHeader : " + hasOverWrapHeader);
								// An empty range shows an error dialog; type 1 leaves the screen
								// when OK is pressed.
								if (StartIdx > EndIdx) {
									runOnUiThread (new Runnable () {
										@Override
										public void run() {
											showAlerDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.txt_receive_data_error), 1);
										}
									});
								}
								else {
									// Moves to stage 3 and starts at page StartIdx.
									ACTION_DC = 3;
									byteDataInfo = new ArrayList<String>();
									pages = StartIdx;
									System.out.println("pages : " + StartIdx);
									System.out.println("EndIdx : " + EndIdx);
									peekBytes = new ArrayList<String>();
									new pdcReadFromPages ().execute (pages);
								}
							}
						} else {
							// The checksum failed, so the same header page is requested again into
							// an empty buffer.
							peekBytes = new ArrayList<String>();
							new pdcReadFromPages ().execute (pages);
						}
					}
				} else { // no data
					// No data: the header timer is started once. Its onFinish re-requests the
					// current page up to three times.
					if (!isRuning) {
						isRuning = true;
						checkReadHeaderOK = false;
						tryReconnect = 0;
						mReadHeaderTimer.start();
					}
				}
				break;
			case 3: // Dive Info (pages StartIdx -> EndIdx, before reading the profiles)
				if (data != null) { // if has data
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					if (input_header.trim().startsWith("90") || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
					}
					if (data != null && peekBytes.size() == SerialProcess.HEADER_DATA && peekBytes.get(0).equals("90")) {
						int checkSum = SerialProcess.checkSumBlock1Page(peekBytes);
						if (checkSum != -1) {
							checkReadDiveInfoOK = true;
							String input = peekBytes.toString().replace("[", "").replace("]", "");
							byteDataInfo.add(input.replaceFirst("90,", "").trim());
							// pages moves before the test, so StartIdx through EndIdx are all
							// read. For example, StartIdx 2 and EndIdx 5 reads pages 2, 3, 4 and
							// 5.
							pages++;
							if (pages < (EndIdx + 1)) {
								peekBytes = new ArrayList<String>();
								new pdcReadFromPages ().execute (pages);
							} else {
								// Restores the wrapped indexes saved in stage 2 so the parser sees
								// the device's real range.
								if (hasOverWrapHeader) {
									SerialParser.setBeginInd(BeginIdx_backup);
									SerialParser.setEndIdx((int) EndIdx_backup);
									hasOverWrapHeader = false;
								}
								SerialParser.setModelID(mModelId);
								String manufacturer = SerialParser.getManufacturerByModelID(mModelId);
								// Only the two manufacturers tested here go on; for any other,
								// stage 3 ends here without requesting another page.
								if (!manufacturer.equals(AppConstants.OCEANIC_MANUFATURER)
										&& !manufacturer.equals(AppConstants.AERIS_MANUFATURER)) {
									break;
								}
								// divesList is rebuilt from the dive-info pages only for the two
								// model ids tested here. Otherwise it stays the empty list made in
								// stage 2 and the empty-data branch runs.
								if (mModelId == AppConstants.C_A300CS || mModelId == AppConstants.C_VTX) {
									divesList = SerialParser.U_2MB_LoadDivesList_AERIS(byteDataInfo);
								}
								if (divesList != null && divesList.size() > 0) {
									// Find the last profile page so the profile reading can be split into blocks
									EndProfile = 0;
									for (HashMap<String, String> map: divesList) {
										int __SA = Integer.parseInt(map.get("SA"));
										int __EA = Integer.parseInt(map.get("EA"));
										if (EndProfile <= __SA) {
											EndProfile = __SA;
										}
										if (EndProfile <= __EA) {
											EndProfile = __EA;
										}
										if (__SA > __EA) {
											EndProfile = LastEEPage_;
											break;
										}
									}
									__startDiveProfile = SerialParser.findStartDiveProfile(manufacturer);
									// Caps the end at the model's last memory page.
									if (EndProfile > LastEEPage_) {
										EndProfile = LastEEPage_;
									}
									// Counts down to the nearest multiple of 8: __startDiveProfile
									// 1234 gives startDiveProfile 1232.
									if (MAXEE_ == SerialParser.C_1024K) {
										// Align the start page down to an 8-page block
										for (int i = __startDiveProfile; i >= 0; i--) {
											if (i%8 == 0) {
												startDiveProfile = i;
												break;
											}
										}
										pages = startDiveProfile;
										// EndProfile/8 is integer division, so Math.round has
										// nothing to round. 150 becomes (18+1)*8 = 152, and an
										// exact 152 becomes 160.
										double div = Math.round(EndProfile/8);
										EndProfile = (int) ((div + 1) * 8);
										Log.d("STEP3-1024K", String.format("STEP3-1024K: [%s , %s]", startDiveProfile, EndProfile));
										byteDataInfo = new ArrayList<String>();
										peekBytes = new ArrayList<String>();
										// On this model the first block is requested at once and
										// the profile stage begins without showing the list.
										new pdcReadDiveDetailFromPages ().execute (pages);
										ACTION_DC = 9;
									} else {
										// Otherwise the list is shown, and profile reading starts
										// only after the user ticks dives and confirms in
										// DialogCurrentLocation.
										startDiveProfile = __startDiveProfile;
										pages = startDiveProfile;
										Log.d("STEP3-512K", String.format("STEP3-512K: [%s , %s]", startDiveProfile, EndProfile));
										byteDataInfo = new ArrayList<String>();
										runOnUiThread (new Runnable () {
											@Override
											public void run() {
												dialogLoading.cancel();
												mAdapter = new DiveSyncBluetoothAdapter (ActvitySyncBluetooth.this.getApplicationContext (), divesList);
												mListView.setAdapter(mAdapter);
											}
										});	
									}
								} else {
									// No dives: the loading dialog closes and a type-1 alert
									// leaves the screen on OK.
									Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
									dialogLoading.cancel ();
									runOnUiThread (new Runnable () {
										@Override
										public void run() {
											showAlerDialogOK (getResources().getString(R.string.no_dive_to_save), "", 1);
										}
									});
								}							
							}
						} else {
							peekBytes = new ArrayList<String>();
							new pdcReadFromPages ().execute (pages);
						}
					} else {
						if (!isRuning) {
							isRuning = true;
							checkReadDiveInfoOK = false;
							tryReconnect = 0;
							mReadDiveInfoTimer.start();
						}
					}
				}
				break;
			case 9: // Dive profile detail, read in blocks of 8 pages
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					if (input_header.trim().startsWith("90") || (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
					}
					// A block is complete at READ_ALL_DIVEDETAIL_DATA values; its checksum covers
					// all 8 pages.
					if (data != null && peekBytes.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA) {
						checkReadBlock130OK = true;
						int checkSum = SerialProcess.checkSumBlock8Page(peekBytes);
						if (checkSum != -1) {
							System.out.println("ReadBlock130Bytes : " + pages);
							// Drops the first and the last value. The loop then cuts the next 128
							// values into 8 rows of 16, one row per page, so at least 128 values
							// must remain.
							peekBytes = peekBytes.subList(1, peekBytes.size() - 1);
							for (int i=0; i < 128; i+=16) {
								List<String> rowData = peekBytes.subList(i, i+16);
								byteDataInfo.add(rowData.toString());
							}
							runOnUiThread (new Runnable () {
								@Override
								public void run() {
									// Integer arithmetic: start 1232, end 1312 and pages 1272 give
									// 40*100/80 = 50%. Values of 99 or more show as 100.
									double percentReadData = (pages - startDiveProfile) * 100 / (EndProfile - startDiveProfile);
									
									int _percent = (int) Math.round (percentReadData);
									if (_percent >= 99)
										_percent = 100;
									dialogLoading.setTitle (getResources ().getString (R.string.downloading_dive).concat (String.valueOf (_percent)).concat ("%"));
								}
							});
							
							// Blocks continue while pages < EndProfile + 8, so the block starting
							// at EndProfile is read too. Start 1232 and end 1248 reads blocks at
							// 1232, 1240 and 1248.
							pages = pages + 8;
							if (pages < EndProfile + 8) {
								peekBytes = new ArrayList<String>();
								new pdcReadDiveDetailFromPages ().execute (pages);
							} else {
								// Drop the rows read before the actual profile start (block-aligned read)
								int elementNeedRemoveAtFirst = Math.abs (__startDiveProfile - startDiveProfile);
								if (elementNeedRemoveAtFirst != 0) {
									for (int i=0; i < elementNeedRemoveAtFirst; i++) {
										byteDataInfo.remove(0);
									}
								}	
								
								runOnUiThread (new Runnable () {
									@Override
									public void run() {
										dialogLoading.setTitle (getResources ().getString (R.string.save_dive));
									}
								});
								
								// When the user declined the current location, an empty address
								// list goes to the converter.
								if (!isUsingCurrentLoc) {
									addressArr.clear();
								}
						        // Each ticked dive is converted and saved. On success it is marked
						        // existed=1 and unticked, so select-all leaves it alone and it is
						        // not saved twice.
						        for (int i=0; i < divesList.size(); i++) {
						        	if (Integer.parseInt(divesList.get(i).get("checked")) == 1) {
								        if (mModelId == AppConstants.C_A300CS || mModelId == AppConstants.C_VTX) {
								        	boolean success = readSetting.U_ConvertData_4T_AERIS(
								        			byteDataInfo, divesList, i, LastEEPage_, addressArr);
								        	if (success) {
								        		divesList.get(i).put("existed", "1");
								        		divesList.get(i).put("checked", "0");
								        	}
								        }
						        	}
						        }
								dialogLoading.cancel();
								isChecked = false;
								mReadBlock130Timer.cancel();
								runOnUiThread (new Runnable () {
									@Override
									public void run() {
										showAlerDialogOK (getResources().getString(R.string.download_dive_), getResources ().getString (R.string.dialog_button_done), 0);
										// The 1024K path never built the adapter in stage 3, so it
										// is created here before the refresh.
										if (MAXEE_ == SerialParser.C_1024K) {
											mAdapter = new DiveSyncBluetoothAdapter (ActvitySyncBluetooth.this.getApplicationContext (), divesList);
											mListView.setAdapter(mAdapter);
										}
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						} else {
							// When the checksum fails, the same block is requested again into an
							// empty buffer and pages does not move.
							peekBytes = new ArrayList<String>();
							new pdcReadDiveDetailFromPages ().execute (pages);
						}
					} else {
						// No data: the block timer is started once. Its onFinish repeats the block
						// request up to three times.
						if (!isRuning) {
							isRuning = true;
							checkReadBlock130OK = false;
							tryReconnect = 0;
							mReadBlock130Timer.start();
						}
					}
				}
				break;
			default:
				break;
			}
			// Passes the event on to the base callback after the stage handling.
			super.onDataReceived(b);
		}
		
		@Override
		public void onError(Brsp b, final Exception ex) {
			Log.e(TAG, "onError:" + ex.getMessage() + " thread id:" + android.os.Process.myTid());
			super.onError(b, ex);
			// Only UnstableException is shown to the user; other errors are only logged.
			if (ex instanceof UnstableException) {
				Log.d(TAG, "Unstable Caught");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ActvitySyncBluetooth.this, "Bluetooth has become unstable!  Restarting Adapter...", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		@Override
		public void onBrspModeChanged(Brsp b) {
			super.onBrspModeChanged(b);
		}
		
		@Override
		public void onRssiUpdate(Brsp b) {
			Log.d(TAG, "onRssiUpdate thread id:" + android.os.Process.myTid());
			super.onRssiUpdate(b);
			Log.d (TAG, "Remote device RSSI:" + b.getLastRssi ());
		}
		@Override
		public void onBrspStateChanged(final Brsp brsp) {
			super.onBrspStateChanged (brsp);
			final int currentState = brsp.getBrspState ();
			Log.d(TAG, "onBrspStateChanged thread id:" + android.os.Process.myTid() + " State:" + currentState);
			brsp.readRssi();
			// State 1 is treated as ready: stage 1 starts, the connect timer stops, the handshake
			// byte is sent and the handshake timer is armed unless a timer is already running.
			if (brsp.getBrspState() == 1) {
				Log.d(TAG, "BRSP READY");
				if (_brsp != null) {
					ACTION_DC = 1;
					mConnectTimer.cancel();
					new handShake().execute();
					if (!isRuning) {
						isRuning = true;
						mTimer.start();
					}
					runOnUiThread (new Runnable () {
						@Override
						public void run() {
							dialogLoading.setTitle (String.format(getResources ().getString (R.string.title_handshake), mListDcName.get (0).getAliasName ()));
						}
					});
				}
			}
			else {
				Log.d(TAG, "BRSP NOT READY");
			}
		}
	};

	/**
	 * Switches the Bluetooth adapter back on whenever it reports STATE_OFF; it is unregistered in
	 * onDestroy.
	 */
	final private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				Log.e(TAG, "STATE:" + state);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					setBluetooth(true);
					break;
				default:
					break;
				}
			}
		}
	};

	private boolean selectAll = false;
	private String currentLocation = new String ();
	private ArrayList<String> addressArr = new ArrayList<String> ();
	private boolean isSupportBle = true;
	private int indexPosition = -1;
	
	/**
	 * Non-cancelable alert used by the timers once retries run out. OK clears the handshake flag
	 * and the retry count, then leaves through onBackPressed.
	 */
	public void showAlerDialogOK (String title, String msg) {
		try {
		   DialogCustom.Builder customBuilder = new DialogCustom.Builder (this);
		   customBuilder.setTitle (title)
		      .setMessage (msg)
		      .setPositiveButton (getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	 dialog.cancel ();
		             checkHandleShakeOK = false;
		             tryReconnect = 0;
		             onBackPressed ();
		          }
		       });
		    Dialog dialog = customBuilder.create();
			dialog.setCancelable (false);
		    dialog.show ();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Turns the default adapter on or off and returns the result of that enable or disable
	 * request.
	 */
	private boolean setBluetooth(boolean enable) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
	}

	/**
	 * Command byte followed by the page as high and low bytes: page 1234 becomes 4 and 210. The
	 * cast keeps the bit pattern, so 210 is stored as the Java byte -46.
	 */
	protected void PDCReadBlock130BytesEEROMFromPage(int _page) {
		Byte[] bytes = new Byte[3];
		bytes[0] = (byte) 0xB4;
		bytes[1] = (byte) (_page / 256);
		bytes[2] = (byte) (_page % 256);
		_brsp.writeBytesObj(bytes);
	}

	/**
	 * Fixed two-byte command; onBackPressed sends it before stopping the timers.
	 */
	protected void PDCWriteSleepDevice() {
		Byte[] bytes = new Byte[2];
		bytes[0] = (byte) 0xA8; // 168
		bytes[1] = (byte) 0x99; // 153
		_brsp.writeBytesObj(bytes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActvitySyncBluetooth = this;
		setContentView(R.layout.layout_adddive_sync_bluetooth);
		try {
			setBluetooth(true);
 		    // The Brsp constructor runs inside try. NoClassDefFoundError marks BLE as unsupported;
 		    // any other exception leaves _brsp null and is ignored.
 		    _brsp = new Brsp(_brspCallback, 10000, 10000);
		} catch (Exception e) {
		} catch(NoClassDefFoundError e) {
			isSupportBle = false;
		}
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		txtSub = (TextView) findViewById(R.id.txt_sub_id);
		txtSub.setOnClickListener(this);
		txtSub.setText(getResources().getString(R.string.save_new_buddy));

		mListView = (ListView) findViewById(R.id.listView_dive_id);
		// Tapping a row flips its "checked" value between "0" and "1" and redraws the list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (Integer.parseInt(divesList.get(position).get("checked")) == 1) {
					divesList.get(position).put("checked", "0");
				} else {
					divesList.get(position).put("checked", "1");
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		select_all = (ImageView) findViewById(R.id.select_all_id);
		select_all.setOnClickListener(this);
		gps = new GPSTracker(this.getApplicationContext());
		// Each read-stage timer runs 10 s with 1 s ticks and is started only when its stage sees a
		// null reply.
		mTimer = new MyHandshakeTimer(10000, 1000);
		mReadHeaderTimer = new MyReadHeaderTimer(10000, 1000);
		mReadDiveInfoTimer = new MyReadDiveInfoTimer(10000, 1000);
		mReadBlock130Timer = new MyReadBlock130Timer(10000, 1000);
		indexPosition = getIntent().getIntExtra("POSITION", 0);
		// Request code 1 is the one onActivityResult handles. Phones and tablets open different
		// picker screens with the same extras.
		if (isSupportBle) {
			if (!AppData.deviceIsTablet(this.getApplicationContext())) {
				Intent intentWriteSetting = new Intent(this,
						ActivityConnectBluetooth.class);
				intentWriteSetting.putExtra("ADD_DIVE_VIA_BLUETOOTH", true);
				intentWriteSetting.putExtra("POSITION", indexPosition);
				intentWriteSetting
						.putExtra("TYPE_SETTING", 3);
				startActivityForResult(intentWriteSetting, 1);
				overridePendingTransition (R.anim.fade_in_right, R.anim.fade_out_right);
			} else {
				Intent intentWriteSetting = new Intent(this,
						ActivityConnectBluetooth_Tablet.class);
				intentWriteSetting.putExtra("ADD_DIVE_VIA_BLUETOOTH", true);
				intentWriteSetting.putExtra("POSITION", indexPosition);
				intentWriteSetting
						.putExtra("TYPE_SETTING", 3);
				startActivityForResult(intentWriteSetting, 1);
			}
		} else {
			// Without BLE the screen only shows this dialog; its OK closes the activity.
			showAlerDialogUnSupportBLE (getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
		}
	}
	
	public void showAlerDialogUnSupportBLE (String title, String msg) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder (this);
		   customBuilder.setTitle (title)
		      .setMessage (msg)
		      .setPositiveButton (getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	 dialog.cancel ();
		        	 finish ();
		        	 overridePendingTransition (R.anim.fade_in_left, R.anim.fade_out_left);
		          }
		       });
		    Dialog dialog = customBuilder.create();
			dialog.setCancelable (false);
		    dialog.show ();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 1 starts a download. Any exception while setting up, such as
		// a non-numeric field in pdc.json, is swallowed.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: // Return from BLE Activity
				if (resultCode == Activity.RESULT_OK) {
					try {
						mListDcName = (ArrayList<DeviceName>) data
								.getSerializableExtra("title");
						dialogLoading = new DialogLoading(this);
						flagHandShek = false;
						_selectedDevice = data.getParcelableExtra("device");
						int pos = 0;
						if (_selectedDevice != null) {
							// A device whose real name starts with "VTX" uses the second pdc.json
							// entry, all others the first.
							if (mListDcName.get(0).getRealName().startsWith("VTX")) {
								pos = 1;
							}
						}
						/****************** Get PDC Single Model Info ******************/
						mListPDC = new ArrayList<PDCBean>();
						mListPDC = getDataPDC();
						pdcBeanCurrent = mListPDC.get(pos);
						pagesEnd = Integer.parseInt(pdcBeanCurrent.ENDPAGE);
						mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);
						StartIdx = Integer
								.parseInt(pdcBeanCurrent.STARTINDEX);
						LastEEPage_ = Integer
								.parseInt(pdcBeanCurrent.LASTEEPAGE);
						MAXEE_ = Integer.parseInt(pdcBeanCurrent.MAXEE);
						peekBytes = new ArrayList<String>();
						// Any earlier link is dropped before connecting. The 15 s connect timer
						// then retries the connection up to twice.
						doDisconnect();
						doConnect();
						tryReconnect = 0;
						checkHandleShakeOK = false;
						mConnectTimer = new MyConnectTimer (15000, 1000, mListDcName.get(0).getAliasName ());
						dialogLoading.setTitle (String.format(
								getResources().getString(R.string.title_connect_bluetooth), mListDcName.get (0).getAliasName ()));
						dialogLoading.show();
						mConnectTimer.start();
						/** Get Location Info */
						new getCurrentAddress ().execute ();
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	}

	/**
	 * Produces "latitude,longitude" in the background, or "-1" when no location is available.
	 */
	private class getCurrentAddress extends AsyncTask<Void, Void, String> {
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			if (gps.canGetLocation()) {
				double _lastLatitude = gps.getLatitude();
				double _lastLongitude = gps.getLongitude();
				return String.valueOf (_lastLatitude).concat (",").concat (String.valueOf (_lastLongitude));
			} else {
				return "-1";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Short results are skipped: "0.0,0.0" has only 7 characters and is not geocoded.
			if (!result.equals("-1") && result.length() > 8) {
				getAddressByGPS (result);
				gps.stopUsingGPS();
			}
		}
	}

	/**
	 * Fetches the address asynchronously with Ion. addressArr becomes route, city, state, country,
	 * latitude, longitude, with null where a part is missing, and any parse error leaves the list
	 * as far as it got.
	 */
	public void getAddressByGPS (final String latLng) {
		Ion.with (getApplicationContext())
		.load(String.format (BASE_URL_GOOGLE_MAP, latLng))
		.asString ()
		.setCallback (new FutureCallback<String> () {
			@Override
			public void onCompleted(Exception ex, String response) {
				try {
					addressArr = new ArrayList<String>();
					String _route = null;
					String _country = null;
					String _city = null;
					String _state = null;
					
					JSONObject reader = new JSONObject(response);
					JSONArray jsonArrResults = reader.getJSONArray("results");
					currentLocation = jsonArrResults.getJSONObject(0).getString("formatted_address");
					JSONArray addressComponent = jsonArrResults.getJSONObject(0).getJSONArray("address_components");
					for (int i = 0; i < addressComponent.length(); i++) {
						JSONObject objI = addressComponent.getJSONObject(i);
						JSONArray types = objI.getJSONArray("types");
						// The checks run in order on each component's types text, so a component
						// matching "route" is never read as a country or city.
						if (types.toString().contains("route")) {
							_route = objI.getString("long_name");
						}
						else if (types.toString().contains("country")) {
							_country = objI.getString("long_name");
						}
						else if (types.toString().contains("locality")) {
							_city = objI.getString("long_name");
						}
						else if (types.toString().contains("administrative_area_level_1")) {
							if (_city == null || TextUtils.isEmpty(_city)) {
								_city = objI.getString("long_name");
							}
							_state = objI.getString("long_name");
						}
					}
					addressArr.add(_route);
					addressArr.add(_city);
					addressArr.add(_state);
					addressArr.add(_country);
					addressArr.add(latLng.split(",")[0]);
					addressArr.add(latLng.split(",")[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.txt_sub_id:
			try {
				// isChecked is set here and cleared only at the end of stage 9, so once set it
				// stays true until a download finishes.
				for (HashMap<String, String> map: divesList) {
					if (Integer.parseInt(map.get("checked")) == 1) {
						isChecked = true;
						break;
					}
				}
				if (isChecked) {
					DialogCurrentLocation ();
				} else {
					// Type 0 just closes the alert and keeps the screen.
					showAlerDialogOK (getResources().getString(R.string.no_dive_to_save), "", 0);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.select_all_id:
			try {
				// Select-all toggles every dive not already marked existed=1. The empty catch also
				// hides a missing key or a null list.
				if (selectAll) {
					for (HashMap<String, String> mData: divesList) {
						if (Integer.parseInt(mData.get("existed")) != 1) {
							mData.put("checked", "0");
						}
					}
					selectAll = false;
				} else {
					for (HashMap<String, String> mData: divesList) {
						if (Integer.parseInt(mData.get("existed")) != 1) {
							mData.put("checked", "1");
						}
					}
					selectAll = true;
				}
				select_all.setSelected(selectAll);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private void doConnect() {
		
		// Connects only when a device was picked and the link state is 0; the bond state is only
		// logged.
		if ((_selectedDevice != null) && (_brsp.getConnectionState() == 0)) {
			String bondStateText = "";
			switch (_selectedDevice.getBondState()) {
			case BluetoothDevice.BOND_NONE:
				bondStateText = "BOND_NONE";
				break;
			case BluetoothDevice.BOND_BONDING:
				bondStateText = "BOND_BONDING";
				break;
			case BluetoothDevice.BOND_BONDED:
				bondStateText = "BOND_BONDED";
				break;
			}
			Log.d(TAG, "Bond State:" + bondStateText);
			_brsp.connect(this, _selectedDevice);
		}
	}

	private void doDisconnect() {
		if (_brsp != null && _brsp.getConnectionState() != 0) {
			Log.d(TAG, "Atempting to disconnect");
			_brsp.disconnect();
			// After disconnecting, the adapter is turned off and back on 250 ms later. That sleep
			// runs on the UI thread.
			setBluetooth(false);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(250);
					} catch (Exception e) {
						e.printStackTrace();
					}
					setBluetooth(true);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished first, then the device gets its last command, the timers stop
		// and the adapter is switched off.
		super.onBackPressed();
		try {
			PDCWriteSleepDevice();
			Thread.sleep(250);
			if (dialogLoading != null) {
				dialogLoading.cancel();
			}
			isRuning = false;
			mTimer.cancel();
			mReadDiveInfoTimer.cancel();
			mReadBlock130Timer.cancel();
			// mConnectTimer exists only once onActivityResult has run, unlike the other timers.
			if (mConnectTimer != null) {
				mConnectTimer.cancel();
			}
			mReadHeaderTimer.cancel();

			setBluetooth(false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		doDisconnect();
		try {
			// Failures while unregistering are ignored.
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {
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

	public class MyReadHeaderTimer extends CountDownTimer {

		public MyReadHeaderTimer(long startTime, long interval) {
			super(startTime, interval);
			System.out.println("[Timer] Try HandleShake: " + tryReconnect);
		}

		/**
		 * With no complete header page the current page is requested up to three more times, then
		 * a timeout alert leaves the screen.
		 */
		@Override
		public void onFinish() {
			isRuning = false;
			if (checkReadHeaderOK) {
				checkReadHeaderOK = false;
				tryReconnect = 0;
				mReadHeaderTimer.cancel();
				System.out.println("[Timer] Cancel...");
			} else {
				System.out.println("[Timer] Try Reconnect...");
				if (tryReconnect < 3) {
					tryReconnect++;
					peekBytes = new ArrayList<String>();
					new pdcReadFromPages ().execute (pages);
				} else {
					showAlerDialogOK (getResources ().getString (R.string.txt_error), getResources ().getString (R.string.txt_error_time_out));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer]"
					+ String.valueOf(millisUntilFinished / 1000));
		}

	}

	public class MyReadDiveInfoTimer extends CountDownTimer {

		public MyReadDiveInfoTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			isRuning = false;
			if (checkReadDiveInfoOK) {
				checkReadDiveInfoOK = false;
				tryReconnect = 0;
				mReadDiveInfoTimer.cancel();
			} else {
				if (tryReconnect < 3) {
					tryReconnect++;
					peekBytes = new ArrayList<String>();
					new pdcReadFromPages ().execute (pages);
				} else {
					showAlerDialogOK (getResources ().getString (R.string.txt_error), getResources ().getString (R.string.txt_error_time_out));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	public class MyReadBlock130Timer extends CountDownTimer {

		public MyReadBlock130Timer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			isRuning = false;
			if (checkReadBlock130OK) {
				checkReadBlock130OK = false;
				tryReconnect = 0;
				mReadBlock130Timer.cancel();
			} else {
				if (tryReconnect < 3) {
					tryReconnect++;
					peekBytes = new ArrayList<String>();
					new pdcReadDiveDetailFromPages ().execute (pages);
				} else {
					showAlerDialogOK (getResources ().getString (R.string.txt_error), getResources ().getString (R.string.txt_error_time_out));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	public class MyHandshakeTimer extends CountDownTimer {
		public MyHandshakeTimer(long startTime, long interval) {
			super(startTime, interval);
			System.out.println("[Timer] Try HandleShake: " + tryReconnect);

		}

		@Override
		public void onFinish() {
			isRuning = false;
			if (checkHandleShakeOK) {
				checkHandleShakeOK = false;
				tryReconnect = 0;
				mTimer.cancel();
				System.out.println("[Timer] Cancel...");
			} else {
				System.out.println("[Timer] Try Reconnect...");
				if (tryReconnect < 2) {
					tryReconnect++;
					if (_brsp.getBrspState() == 1) {
						new handShake().execute();
						mTimer.start();
					} else {
						mTimer.cancel();
						dialogLoading.cancel();
					}
				} else {
					showAlerDialogOK (getResources ().getString (R.string.txt_error), getResources ().getString (R.string.txt_error_time_out));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer Handshake]"
					+ String.valueOf(millisUntilFinished / 1000));
		}
	}

	public class MyConnectTimer extends CountDownTimer {
		private String deviceName = new String();

		public MyConnectTimer(long startTime, long interval,
				String name) {
			super(startTime, interval);
			System.out.println("[Timer] Try Connect: " + tryReconnect);
			deviceName = name;
		}

		@Override
		public void onFinish() {
			if (checkConnect) {
				checkConnect = false;
				tryReconnect = 0;
				mConnectTimer.cancel();
				System.out.println("[Timer] Cancel...");
			} else {
				System.out.println("[Timer] Try Reconnect...");
				if (tryReconnect < 2) {
					tryReconnect++;
					doDisconnect();
					doConnect();
					mConnectTimer.start();
				} else {
					showAlerDialogOK (getResources ().getString (R.string.txt_error), getResources ().getString (R.string.connect_device_error));
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("[Timer Connect ]"
					+ String.valueOf(millisUntilFinished / 1000));
		}
	}

	private boolean flagHandShek = false;

	private class handShake extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Waits 250 ms before sending the single handshake byte.
				Thread.sleep(250);
				_brsp.writeBytes(new byte[] { (byte) 0x84 });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class pdcReadDiveDetailFromPages extends
			AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// Sends the block read for the given page with no delay; the reply is handled in
				// stage 9.
				_brsp.writeBytes(SerialProcess
						.PDCReadBlock130BytesEEROMFromPage(params[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// A 50 ms pause precedes each single-page read used by stages 2 and 3.
				Thread.sleep(50);
				_brsp.writeBytes(SerialProcess
						.PDCReadEEROMFromPage(params[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private ArrayList<PDCBean> getDataPDC() {
		ArrayList<PDCBean> pdcList = new ArrayList<PDCBean>();
		try {
			InputStream is = getApplicationContext().getAssets().open(
					"pdc.json");
			// The whole asset is read in one call sized by available(). On IOException the list
			// stays empty, and onActivityResult's get(pos) then throws into its catch.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer);
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<PDCBean>>() {
			}.getType();
			pdcList = gson.fromJson(text, listType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pdcList;
	}
	/**
	 * Type 1 leaves the screen after OK; any other type only closes the dialog.
	 */
	public void showAlerDialogOK (String title, String msg, final int type) {
		try {
			DialogCustom.Builder customBuilder = new DialogCustom.Builder (this);
			customBuilder.setTitle (title)
		      .setMessage (msg)
		      .setPositiveButton (getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  dialog.cancel ();
		        	  if (type == 1) {
		        		  ActvitySyncBluetooth.this.onBackPressed();
		        	  }
		          }
		       });
			Dialog dialog = customBuilder.create();
			dialog.setCancelable (false);
			dialog.show ();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Both answers restart the block read from the profile start. They differ only in whether
	 * the location fetched earlier is used.
	 */
	public void DialogCurrentLocation () {
		// The "yes" answer is the negative button and "no" the positive one. Either way stage 9
		// restarts from startDiveProfile with empty buffers, even if a 1024K read had already gone
		// past it.
		DialogCustom.Builder customBuilder = new DialogCustom.Builder (this);
		customBuilder.setTitle (getResources().getString(R.string.download_dive_))
		      .setMessage (getResources().getString(R.string.use_current_location))
		      .setNegativeButton (getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  dialog.dismiss ();
		        	  isUsingCurrentLoc = true;
		        	  pages = startDiveProfile;
		        	  byteDataInfo = new ArrayList<String>();
		        	  dialogLoading.setTitle (getResources ().getString (R.string.downloading_dive).concat ("..."));
		        	  dialogLoading.show ();
		        	  ACTION_DC = 9;
		        	  peekBytes = new ArrayList<String>();
		        	  new pdcReadDiveDetailFromPages ().execute (pages);
		          }
		       })
		      .setPositiveButton (getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  dialog.dismiss ();
		        	  isUsingCurrentLoc = false;
		        	  pages = startDiveProfile;
		        	  byteDataInfo = new ArrayList<String>();
		        	  dialogLoading.setTitle (getResources ().getString (R.string.downloading_dive).concat ("..."));
		        	  dialogLoading.show ();
		        	  ACTION_DC = 9;
		        	  peekBytes = new ArrayList<String>();
		        	  new pdcReadDiveDetailFromPages ().execute (pages);
		          }
		       });
		Dialog dialog = customBuilder.create();
		dialog.setCancelable (false);
		dialog.show ();
	}
}
