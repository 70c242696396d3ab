package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.Brsp;
import com.elvefen.diverlog.android.lite.utilities.BrspCallback;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.UnstableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FrgSettings_Tablet extends BaseSliderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnClickDcSettingsListener,
		DialogSettingLanguage.OnChangeLanguageListener {
	public static int mModelId = 0;
	private static boolean checkHandleShakeOK = false;
	private static boolean checkReadHeaderOK = false;
	private static int tryReconnect = 0;
	private static boolean isRuning = false;
	public static String DCSERIALNO = new String();
	private static boolean checkConnect = false;

	private Brsp _brspTablet;
	private String firmWareRev = new String();
	private ArrayList<String> byteDataHeader = new ArrayList<String>();
	private MyHandshakeTimer mTimer;
	private MyConnectTimer mConnectTimer;
	private MyReadHeaderTimer mReadHeaderTimer;
	private ArrayList<DeviceName> mListDcName;
	private ArrayList<BluetoothDevice> mListDc;
	/**
	 * Values 8 (connect the next device once the current one acknowledges sleep) and 9 (set clock
	 * in the multi-device flow) are also handled in onDataReceived. Each reply is routed by
	 * whatever step is stored here when it arrives.
	 */
	private int ACTION_DC = 0; // 1: handshake , 2: read header , 3: set time ,
								// 4: reset interface , 5: Send data command
								// write EEROM , 6: Send Data write EERPM , 7:
								// get Data after write done
	private ArrayList<ArrayList<String>> arrWritePDCSetting;
	private int pageWriteData = 5;
	private long CS = 0;
	private long LCD_CS = 0;
	private long CS16bits = 0;
	private long LCD_CS16Bits = 0;
	private int CodeMemorySize = 0;
	private boolean isAwake = false;
	private boolean verifyData = false;
	private SerialParser readSetting;
	private Fragment fragment;
	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";
	private DialogLoading dialogLoading;
	private MyResetBluetooth mResetBluetooth;
	private boolean MODE_NEW_DC = false;
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();

	private int mDeviceSelected = 0;
	private int mDeviceModelId = 0;
	private String mFirmwareRevision = new String();
	
	private int pages = 0;
	private int pagesEnd = 0;
	private int pagesStart = 0;
	private int StartWritePage = 0;
	private int StartIdx = 0;
	private int startDiveProfile = 0;
	private int EndProfile = 0;
	private int __startDiveProfile = 0;
	
	/**
	 * Asks the dive computer for one page, given as params[0], off the UI thread. The pause before
	 * sending is 250 ms in the old format and 100 ms with MODE_NEW_DC. The reply is handled in
	 * onDataReceived case 2.
	 */
	private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (!MODE_NEW_DC) {
				try {
					Thread.sleep(250);
					_brspTablet.writeBytes(SerialProcess
							.PDCReadEEROMFromPage(params[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(100);
					
					String cmd = SerialProcess
							.PDCReadEEROMFromPage_New(params[0]);
					
					writePPSdata(cmd);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

	private ArrayList<String> byteDataInfo = new ArrayList<String>();
	public boolean hasOverWrapHeader = false;
	private List<String> peekBytes = new ArrayList<String>();

	private int typeSetting = 0; // 1: read settings, 2: write settings
	private int dcCurrent = 0;

	private boolean isResetRunning = false;

	/**
	 * Callbacks may arrive off the UI thread, so dialog and view changes below go through
	 * runOnUiThread.
	 */
	private BrspCallback _brspTabletCallback = new BrspCallback() {

		@Override
		public void onBrspStateChanged(final Brsp obj) {
			super.onBrspStateChanged(obj);
			final int currentState = obj.getBrspState();
			Log.d(TAG, "onBrspStateChanged thread id:"
					+ android.os.Process.myTid() + " State:" + currentState);

			// Update Rssi
			obj.readRssi();

			// State 1 means the link is ready. ACTION_DC is set to 1 before the handshake is sent
			// so that its reply is routed to the handshake case.
			if (obj.getBrspState() == 1) {
				Log.d(TAG, "BRSP READY");

				if (_brspTablet != null) {
					ACTION_DC = 1;
					mConnectTimer.cancel();
					
					new handShake().execute();

					// isRuning makes sure the handshake timeout timer is started only once per
					// connection attempt.
					if (!isRuning) {
						isRuning = true;
						// Handshake timeout
						mTimer.start();
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(String.format(
									getResources().getString(
											R.string.title_handshake),
									mListDcName.get(dcCurrent).getAliasName()));

						}
					});

				}

			} else {
				Log.d(TAG, "BRSP NOT READY");
			}

		}

		@Override
		public void onConnectionStateChanged(final Brsp obj) {
			try {
				Log.d(TAG, "onConnectionStateChanged state:"
						+ obj.getConnectionState() + " thread id:"
						+ android.os.Process.myTid());

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						BluetoothDevice currentDevice = obj.getDevice();

						if (currentDevice != null) {
							if (obj.getConnectionState() == 2) {
								obj.readRssi();
							}
						}

					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public void onRssiUpdate(Brsp obj) {
			Log.d(TAG, "onRssiUpdate thread id:" + android.os.Process.myTid());
			super.onRssiUpdate(obj);
			Log.d(TAG, "Remote device RSSI:" + obj.getLastRssi());
		}

		@Override
		public void onSendingStateChanged(final Brsp obj) {
			Log.d(TAG, "onSendingStateChanged thread id:"
					+ android.os.Process.myTid());
		}

		// Steps share one reply convention: after the first comma is dropped, a reply starting
		// with "90" counts as accepted. A reply can arrive in fragments, so peekBytes gathers them
		// until the expected count is reached.
		@Override
		public void onDataReceived(final Brsp obj) {
			byte[] bytes = obj.readBytes();
			String input = "";
			String input_ = "";
			switch (ACTION_DC) {
			/* HandShake */
			case 1:
				input_ = SerialProcess.byteArrayToDecimalString(bytes)
						.replaceFirst(",", "");
				// Handshake
				try {
					// Check contain '90' , merge peekBytes
					if (input_.trim().startsWith("90")
							|| peekBytes.get(0).equals("90")) {
						// A fragment that neither starts with 90 nor continues a 90-led reply is
						// not collected. In case 1 with an empty peekBytes, the lookup throws and
						// the empty catch drops it.
						peekBytes.addAll(new ArrayList<String>(Arrays
								.asList(input_.split(","))));
					}

					// The handshake is complete only when exactly HANDSHAKE_DATA items have been
					// gathered. A larger total never matches.
					if (bytes != null
							&& peekBytes.size() == SerialProcess.HANDSHAKE_DATA
							&& peekBytes.get(0).equals("90")) {

						checkHandleShakeOK = true;

						mTimer.cancel();

						mConnectTimer.cancel();

						// After Handshake OK
						// Read EEROM direct without call method writeBytes
						firmWareRev = new String(bytes).split(" ")[1].replace(
								"'", "");

						// Read EEROM by pages
						ACTION_DC = 2;
						byteDataHeader = new ArrayList<String>();

						// Header pages are read from page 0 upward. peekBytes is reset so that
						// handshake items do not leak into page 0.
						pages = 0;
						peekBytes = new ArrayList<String>();

						// Start Write to THREAD
						new pdcReadFromPages()
								.execute(new Integer[] { pages });

					}

				} catch (Exception e) {
				}
				break;

			// Get Header Data form PDC
			case 2:
				if (bytes != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(
							bytes).replaceFirst(",", "");

					// Check
					if (input_header.trim().startsWith("90")
							|| (!peekBytes.isEmpty() && peekBytes.get(0).equals("90"))) {
						peekBytes.addAll(new ArrayList<String>(Arrays
								.asList(input_header.split(","))));

					}

					if (bytes != null
							&& peekBytes.size() == SerialProcess.HEADER_DATA
							&& peekBytes.get(0).equals("90")) {
						// A page is kept only if its checksum is accepted. Otherwise nothing is
						// stored and no next page is requested.
						if (SerialProcess.checkSumBlock1Page(peekBytes) != -1) {
							checkReadHeaderOK = true;

							input = peekBytes.toString().replace("[", "")
									.replace("]", "");
							// byteDataHeader holds one entry per page in page order, without the
							// leading 90 status. The parser relies on this order.
							byteDataHeader.add(input.replaceFirst("90,", "")
									.trim());

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (typeSetting == 1) {
										dialogLoading
												.setTitle(String.format(
														getResources()
																.getString(
																		R.string.reading_settings),
														mListDcName.get(
																dcCurrent)
																.getAliasName()));
									} else if (typeSetting == 2) {
										dialogLoading
												.setTitle(String
														.format(getResources()
																.getString(
																		R.string.msg_write_ok_),
																mListDcName
																		.get(dcCurrent)
																		.getAliasName()));
									}
								}
							});

							// Read the next page until the last one
							if (pages < pagesEnd) {

								// Pages run from 0 to pagesEnd inclusive, so pagesEnd = 3 reads
								// four pages.
								peekBytes = new ArrayList<String>();
								// Start Write to THREAD
								pages = pages + 1;
								new pdcReadFromPages().execute(pages);
								break;

							} else {

								/** SerialParser **/
								readSetting = new SerialParser(
										FrgSettings_Tablet.this, mModelId);
								// All pages are in. Parse them for the model, then either finish a
								// read or build the pages to write.
								readSetting.readSettingsFromModel(mModelId,
										firmWareRev, 0, byteDataHeader);

								if (typeSetting == 1) {

									ACTION_DC = 4;

									dialogLoading.cancel();

									mTimer.cancel();
									// The serial number from this read is static, so it stays
									// available for the later write and clone comparison.
									DCSERIALNO = readSetting.getDcSetting()
											.get("MODELSERNO");

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											SerialParser.createDataSetting(
													readSetting.getDcSetting(),
													getApplicationContext());

											if (fragment instanceof FrgMainDiveDC_Tablet) {
												((FrgMainDiveDC_Tablet) fragment)
														.setData(
																readSetting
																		.getDcSetting()
																		.get("FIRMWAREREV")
																		.replace(
																				"'",
																				""),
																DCSERIALNO);

											}

										}
									});

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showAlerDialogOK(
													getResources()
															.getString(
																	R.string.title_read_ok),
													getResources()
															.getString(
																	R.string.msg_read_ok));
										}
									});

									// Step 4 routes the sleep acknowledgement to the
									// reset-interface case, which disconnects and restarts
									// Bluetooth.
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									mResetBluetooth.start();

								} else if (typeSetting == 2) {

									HashMap<String, String> DCSETTINGS_CLONE = new HashMap<String, String>();

									DCSETTINGS_CLONE = SerialParser
											.getDataToWrite(DataPreferences
													.getTimeSetting(getApplicationContext()),
													DataPreferences
															.getAlarmSetting(getApplicationContext()),
													DataPreferences
															.getUtilitiesSetting(getApplicationContext()),
													DataPreferences
															.getPreviewSetting(getApplicationContext()),
													DataPreferences
															.getMyInfoSetting(getApplicationContext()));

									// The clock is set after writing only when SYSTEMCLOCK is
									// exactly "1".
									if (DCSETTINGS_CLONE.get("SYSTEMCLOCK")
											.equals("1")) {
										isSetSystemClock = true;
									} else {
										isSetSystemClock = false;
									}

									// Clone mode when several devices are written
									// and this one is not the device with DCSERIALNO
									if (mListDcName.size() != 1
											&& !mListDcName.get(dcCurrent)
													.getRealName()
													.contains(DCSERIALNO)) {
										// Clone mode applies when several devices are written and
										// this device's name does not contain the serial number
										// that was read.
										arrWritePDCSetting = readSetting
												.U_WriteSettings_4T_AERIS(true,
														DCSETTINGS_CLONE,
														DCSERIALNO, mModelId);
									} else {
										arrWritePDCSetting = readSetting
												.U_WriteSettings_4T_AERIS(
														false,
														DCSETTINGS_CLONE,
														DCSERIALNO, mModelId);
									}
									// Writing starts at pageWriteData, which defaults to 5.
									// Earlier pages are not written.
									PDCWriteEEROMFromPage(pageWriteData);
								}
							}
						}
					} else {
						// An incomplete or rejected page starts the read-header timeout once.
						// isRuning stops it from being restarted by every fragment.
						if (!isRuning) {
							isRuning = true;
							checkReadHeaderOK = false;
							tryReconnect = 0;
							// Start Time After Handshake receive OK
							mReadHeaderTimer.start();
						}
                    }

				}
				break;

			// Set Clock
			case 3:
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");
					if (input.startsWith("90")) {
						// A successful reply clears the retry count before the clock data is sent.
						tryReconnect = 0;

						ArrayList<String> dataClock = SerialParser
								.U_SetDateTime(SerialParser.dateClock,
										SerialParser.timeClock);
						// Next step after received Reset Interface
						SendDataToSetClock(dataClock);

					} else {
						dialogLoading.cancel();
						// Disconnect Device
						doDisconnect();
					}
				}
				;
				break;

			// Reset Interface
			case 4:
				if (bytes != null) {
					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");

					if (input.startsWith("90")) {
						Log.d("devtrace", "Finish writing");

						dialogLoading.cancel();
						// Disconnect Device
						doDisconnect();

						restartBluetooth();

					} else {
						try {
							// resend
							if (tryReconnect <= 3) {
								tryReconnect++;

								PDCWriteSleepDevice();
							} else {
								dialogLoading.cancel();
								// Disconnect Device
								doDisconnect();
								// Restart Bluetooth Device
								restartBluetooth();

							}
						} catch (Exception e) {
						}

					}
				}
				;
				break;

			// When write setting 6 step for Main
			case 5:
				// Each page is written in three steps: 5 acknowledges the write command, 6
				// acknowledges the data, and 7 reads the page back to compare.
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "SEND_CMD_WRITE_DATA_TO_PDC" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {
						ArrayList<String> data = arrWritePDCSetting
								.get(pageWriteData);
						Log.d("devtrace", data.toString());
						// Next step after received command is OK
						PDCWriteEEROMWithData(data);
					} else {
						dialogLoading.cancel();
						doDisconnect();
					}

				}
				;
				break;

			// When write setting 6 step for Main
			case 6:
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "SEND_DATA_TO_PDC" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {
						PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
					} else {
						// Rewriting Main
						countWritePDCSetting++;
						// The counter is raised before the check, so a page is rewritten at most
						// five times by this path before disconnecting.
						if (countWritePDCSetting < 6) {
							PDCWriteEEROMFromPage(pageWriteData);
						} else {
							countWritePDCSetting = 0;
							Log.d("devtrace", "Try to write 5 time and no more");
							dialogLoading.cancel();
							doDisconnect();
						}

					}

				}
				;
				break;

			// When get Data when write done for Main
			case 7:
				if (bytes != null) {

					ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;

					ArrayList<String> data = writeDataArray
							.get(pageWriteData);

					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace",
							"GET_DATA_PDC_WHEN_WRITE_DONE::" + pageWriteData);

					if (input.replaceFirst(",", "").startsWith("90")) {
						// The text here still has its leading comma, so dropping four characters
						// removes the leading comma and "90,". Only page data is left to compare
						// with what was sent.
						input = input.substring(4, input.length());

						if (compareDataWritePDCSetting(
								data,
								new ArrayList<String>(Arrays.asList(input
										.split(","))))) {

							// Once the page matches, move on to the next one. The last index is
							// size - 1, and after it the write is finished.
							if (pageWriteData < writeDataArray.size() - 1) {
								pageWriteData = pageWriteData + 1;
								PDCWriteEEROMFromPage(pageWriteData);
							} else {

								Log.d("devtrace", "Finish writing");
								// This is reset so the next device starts writing from page 0, not
								// from 5.
								pageWriteData = 0;

								// Sending Command Set Clock or Finished Reset
								// Interface
								if (isSetSystemClock) {
									SendCMDSetClock();
								} else {
									dialogLoading.cancel();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											System.gc();
											// If device one -> then just
											// show
											// openlist device
											if (mListDc.size() == 1) {
												showAlerDialogOK(
														getResources()
																.getString(
																		R.string.title_write_ok),
														String.format(
																getResources()
																		.getString(
																				R.string.msg_write_ok),
																mListDcName
																		.get(dcCurrent)
																		.getAliasName()));
												mListDc.clear();
												// dcCurrent is set to -1 and the list is cleared to
												// mark that no device is in progress. Any later use
												// of dcCurrent as an index must be preceded by a
												// reset.
												dcCurrent = -1;
												ACTION_DC = 4;

												PDCWriteSleepDevice();
												mResetBluetooth.start();

											} else {
												isRuning = false;
												checkReadHeaderOK = false;
												tryReconnect = 0;

												if (dcCurrent < mListDc.size() - 1) {
													// With more devices left, the sleep acknowledgement
													// is routed to case 8, which connects the next
													// device instead of ending.
													ACTION_DC = 8;

													PDCWriteSleepDevice();
												} else {
													showAlerDialogOK(
															getResources()
																	.getString(
																			R.string.title_write_ok),
															String.format(
																	getResources()
																			.getString(
																					R.string.msg_write_ok),
																	mListDcName
																			.get(dcCurrent)
																			.getAliasName()));
													mListDc.clear();
													dcCurrent = -1;
													ACTION_DC = 4;

													PDCWriteSleepDevice();
													mResetBluetooth.start();
												}
											}

										}
									});
								}
							}
						} else {
							Log.d("devtrace", "Previous-page not write to device ");
							// Rewriting Main
							countWritePDCSetting2++;
							// Mismatched read-backs are retried while the counter is below 5, so a
							// page gets four rewrites before disconnecting.
							if (countWritePDCSetting2 < 5) {
								PDCWriteEEROMFromPage(pageWriteData);
							} else {
								countWritePDCSetting2 = 0;
								Log.d("devtrace", "Try to write 5 time and no more");
								dialogLoading.cancel();
								doDisconnect();
							}

						}

					} else {
						dialogLoading.cancel();
						doDisconnect();
					}

				}
				;
				break;

			// Connect Next Device
			case 8:
				if (bytes != null) {
					input = SerialProcess.byteArrayToDecimalString(bytes);

					Log.d("devtrace", "Connect Next Device" + input);

					if (input.replaceFirst(",", "").startsWith("90")) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// Disconnect DC
									_brspTablet.disconnect();

									setBluetooth(true);

									// Waits 3 s after disconnecting and enabling Bluetooth before
									// connecting. Handshake flags and retries are cleared so the
									// next device starts fresh.
									new CountDownTimer(3000, 1000) {

										@Override
										public void onTick(
												long millisUntilFinished) {

										}

										@Override
										public void onFinish() {
											// dcCurrent is advanced only when the timer finishes,
											// so it indexes mListDc and mListDcName for the new
											// device.
											dcCurrent++;
											tryReconnect = 0;

											checkConnect = false;
											isRuning = false;
											checkHandleShakeOK = false;
											connectPerDc(mListDc.get(dcCurrent));
										}
									}.start();

								} catch (Exception e) {
									showAlerDialogOK(
											getResources().getString(
													R.string.txt_error),
											getResources().getString(
													R.string.txt_error_time_out));
								}

							}
						});

					}

				}
				break;

			// Send Command Set Clock -> For multity
			case 9:
				if (bytes != null) {

					input = SerialProcess.byteArrayToDecimalString(bytes)
							.replaceFirst(",", "");
					if (input.startsWith("90")) {
						Log.d("CASE 9", " For write Clock mutily device");
						dialogLoading.cancel();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// If device one -> then just show openlist
								// device
								if (mListDc.size() == 1) {
									showAlerDialogOK(getResources()
											.getString(R.string.title_write_ok),
											String.format(
													getResources()
															.getString(
																	R.string.msg_write_ok),
													mListDcName
															.get(dcCurrent)
															.getAliasName()));
									mListDc.clear();
									dcCurrent = -1;
									ACTION_DC = 4;

									PDCWriteSleepDevice();
									mResetBluetooth.start();

								} else {
									isRuning = false;
									checkReadHeaderOK = false;
									tryReconnect = 0;

									if (dcCurrent < mListDc.size() - 1) {
										ACTION_DC = 8;

										PDCWriteSleepDevice();
									} else {
										showAlerDialogOK(
												getResources()
														.getString(
																R.string.title_write_ok),
												String.format(
														getResources()
																.getString(
																		R.string.msg_write_ok),
														mListDcName
																.get(dcCurrent)
																.getAliasName()));
										mListDc.clear();
										dcCurrent = -1;
										ACTION_DC = 4;

										PDCWriteSleepDevice();
										mResetBluetooth.start();
									}
								}

							}
						});
						;
					} else {
						try {

							// A rejected clock reply resends the clock data up to four times,
							// while tryReconnect <= 3.
							if (tryReconnect <= 3) {
								tryReconnect++;
								// Set Clock
								ArrayList<String> dataClock = SerialParser
										.U_SetDateTime(SerialParser.dateClock,
												SerialParser.timeClock);
								SendDataToSetClock(dataClock);
							} else {
								dialogLoading.cancel();
								// Disconnect Device
								doDisconnect();
							}
						} catch (Exception e) {
						}
					}
				}
				;
				break;
			default:
				break;
			}

			super.onDataReceived(obj);

		}

		@Override
		public void onBrspModeChanged(Brsp obj) {
			super.onBrspModeChanged(obj);
		}

		@Override
		public void onError(Brsp obj, Exception e) {
			Log.e(TAG, "onError:" + e.getMessage() + " thread id:"
					+ android.os.Process.myTid());

			super.onError(obj, e);

			// the bluetooth is unstable and need to restart bluetooth adapter
			if (e instanceof UnstableException) {
				Log.d(TAG, "Unstable Caught");
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FrgSettings_Tablet.this,
								"Bluetooth has become unstable!  Restarting Adapter...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// Bluetooth adapter state changes
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.e(TAG, "STATE:" + state);

				switch (state) {
				default:
					break;
				}
			}

		}
	};
	private boolean isSupportBle = true;
	private boolean isReset = false;
	private int countRetry = 0;
	private int countRetryExc = 0;
	private boolean isSleepOK = false;

	private String deviceName = new String();
	/**
	 * These name the three stages of writing a page, which onDataReceived tracks through ACTION_DC
	 * 5 to 7.
	 */
	public static enum step {

		NONE, SEND_CMD_WRITE_DATA_TO_PDC, SEND_DATA_TO_PDC, GET_DATA_PDC_WHEN_WRITE_DONE
	}

	private step stepWriteSettingPDC = step.NONE;

	private int countWritePDCSetting = 0;
	private int countWritePDCSetting2 = 0;

	private long connectDebounceStartMillis = -1;

	private int connectRetries = 0;
	/**
	 * The maximum number of connection attempts.
	 */
	private final int CONNECTRETRIES = 10;

	private boolean lastPacketWasBinary = false;

	private GattCallback mGattCallback = new GattCallback();
	private GattUtils.RequestQueue mRequestQueue = GattUtils.createRequestQueue();

	private boolean isSetSystemClock = false;
	
	private int LCDLastREV = 0;
	
	boolean isFirst = false;

	private int options = -1;
	private int stepMain = -1;
	private boolean IsSA = false;
	private boolean IsA43 = false;
	private boolean IsA43andSA = false;
	private boolean IsHex = false;
	private boolean IsA43andHex = false;
	private boolean isGetBackupProfile = false;
	private boolean isSendXFERDone = false;
	private int processWriteData = -1;
	private int tempCount = 0;
	private int BLOCKS = 0;
	private int LCD_BLOCKS = 0;
	private int typeFirmwareUpdate = -1;
	private long EpsonStartAddress = 0;
	private int sendEpsonPpxRetry = 0;
	private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> dataDecodedIsSA = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();
	private ArrayList<String> arrayDict = new ArrayList<String>();
	private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<ArrayList<String>>();
	private String pathFirmwareUpdate = new String();
	private String pathFirmwareUpdateST = new String();
	private String pathBkProfile = new String();
}
