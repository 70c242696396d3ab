package com.elvefen.diverlog.android.lite.menu.settings;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.entities.DeviceName;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.ByteUtils;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
	public static int mModelId = 0;
	public static int LastEEPage_ = 0;
	public static int MAXEE_ = 0;
	private int LCD_BLOCKS;
	private int balance;
	/**
	 * The page or block number during the backup in case 11, and the index of the next block in
	 * the firmware and restore writes.
	 */
	private int count;
	private boolean ISUpdateFirmwareA43_ForST;
	private boolean ISUpdateFirmwareHex_ForST;
	private int Profile_BLOCKS;
	private DialogLoading dialogLoading;
	private int pages = 0;
	private int pagesEnd = 0;
	private boolean IsBackup;
	private int SA;
	private int EA;
	private int SAProfile;
	private int EAProfile;
	private boolean IsRestoreProfile;
	private File folderUpdateFirmwate;
	private int SerialNo;
	private int CodeOfProduct;
	private String pathBackupProfile;
	private MyTimerWaitingPPX mTimerWaitingPPX;
	private boolean IsA43;
	private LinearLayout layout_check_firmware;
	private ImageView img_check_firmware;
	private TextView txt_check_firmware;
	private TextView txtFirmware;
	private TextView txtSerialnumber;

	private boolean mSyncNotificationSetting;
	private boolean isGetBackupProfile;
	private resetTimer mResetTimer;
	private byte FrameNumber;
	private boolean lastPacketWasBinary;
	private String PPSbuffer;
	private MyResetDeviceTimer mResetDeviceTimer;
	private boolean isSendXFERDone = false;
	private int sendEpsonPpxRetry;
	private boolean isDoneExcCmdRestore;
	private reTryExcUpdateRestore mReTryExUpdateRestore;
	private ArrayList<ArrayList<String>> dataDecodedIsST;
	private boolean isDoneExcBackup;
	private reTryExcBackup mReTryExcBackup;
	private int countRetryExc;
	private ArrayList<String> byteDataHeader;
	private int LCDRev;
	private int indexCurrent;
	private boolean isResetRunning;
	private String cmdWriteSysClock;
	private int typeSetting;
	private int pageWriteData;
	private String msgUpdateFirmware;
	private boolean isSetSystemClock;
	private int countWritePDCSetting, countWritePDCSetting2;
	private int tempCount;
	private boolean IsHex;
	private ArrayList<String> mlistSerialNum;
	private ArrayList<BluetoothDevice> mListDc;
	private ArrayList<DeviceName> mListDcName;
	private int dcCurrent;
	private HashMap<String, String> mHashValue;
	private String ProductRev;
	private int LCDCodeRev;
	private int LCDLastREV;
	boolean isFirst = false;
	private String firmWareRev = new String();
	/**
	 * Which reply GattCallback expects next. 0 matches no case, so notifications are ignored until
	 * a step sets it.
	 */
	private int ACTION_DC = 0;
	private List<String> peekBytes;
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();
	private SerialParser readSetting;
	private int StartWritePage = 0;
	private ArrayList<ArrayList<String>> dataDecoded;
	private ArrayList<String> mDataPage4;
	private int CodeMemorySize;
	private ArrayList<ArrayList<String>> ProfileArr;
	private long CS16bits;
	private long LCD_CS16Bits;
	private ArrayList<ArrayList<String>> arrWritePDCSetting;
	private ArrayList<String> arrayDict;
	private List<String> byteDataInfo;
	private MyConnectTimer mConnectTimer;
	private MyHandshakeTimer mTimer;
	private MyReadHeaderTimer mReadHeaderTimer;
	/**
	 * These are static, so every instance of this activity shares them.
	 */
	private static boolean checkHandleShakeOK = false;
	private static boolean checkReadHeaderOK = false;
	private static int tryReconnect = 0;
	private static boolean isRuning = false;
	private static boolean checkConnect = false;
	private int stepUpdate;

	/**
	 * Sends one page read from a background thread, so the delay before it does not block the GATT
	 * callback. The reply is handled by GattCallback under the current ACTION_DC.
	 */
	private class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... page) {
			if (!MODE_NEW_DC) {
				try {
					// Older computers get raw bytes after 250 ms; MODE_NEW_DC ones get a command
					// string after 100 ms. An interrupted sleep sends nothing.
					Thread.sleep(250);
					_brsp.writeBytes(SerialProcess.PDCReadEEROMFromPage(page[0]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(100);
					String cmd = SerialProcess.PDCReadEEROMFromPage_New(page[0]);
					writePPSdata(cmd);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

	/**
	 * Sends one settings command from a background thread.
	 */
	private class writePDCSetting_New extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... cmd) {
			writePPSdata(cmd[0]);
			return null;
		}

	}

	/**
	 * Handles every notification from the dive computer. ACTION_DC says which reply is expected,
	 * and each case sets the next ACTION_DC before sending the command it waits on. A reply that
	 * starts with, or equals, "90" is taken as success. Callbacks do not run on the UI thread, so
	 * view changes go through runOnUiThread.
	 */
	private class GattCallback extends BluetoothGattCallback {
		// first part of a handshake reply that came in an earlier packet
		private byte[] byte_s;

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			// Every notification passes through ByteUtils.subbytes(data, 4) before any case looks
			// at it. All sizes and indexes below count from that result.
			data = ByteUtils.subbytes(data, 4);
			Log.d(TAG, "ACTION_DC : " + ACTION_DC);
			Log.d(TAG, (SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "")));
			int checkSum = 0;
			switch (ACTION_DC) {
			case 1: // handshake reply
				String input_ = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
				try {
					// A packet joins peekBytes only if it starts with "90" or peekBytes already
					// does. On an empty peekBytes, get(0) throws and the catch drops the packet,
					// so anything before the first "90" packet is ignored.
					if (input_.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
						peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_.split(","))));
					}
				} catch (Exception e) {

				}

				// The handshake is complete when peekBytes starts with "90" and has one of these
				// lengths. Any other packet is kept in byte_s, to be joined in front of the next
				// one.
				if (data != null && (peekBytes.size() == (SerialProcess.HANDSHAKE_DATA) || peekBytes.size() == (SerialProcess.HANDSHAKE_DATA_PPX) || peekBytes.size() == 20 || peekBytes.size() == 22 || peekBytes.size() == 24)
						&& peekBytes.get(0).equals("90")) {
					checkHandleShakeOK = true;
					mTimer.cancel();
					byte[] nbyte = null;
					try {
						if (byte_s != null && byte_s.length > 0) {
							nbyte = new byte[byte_s.length + data.length];
							System.arraycopy(byte_s, 0, nbyte, 0, byte_s.length);
							System.arraycopy(data, 0, nbyte, byte_s.length, data.length);
							// The firmware revision is the second space-separated token of the
							// joined bytes read as text, with single quotes removed.
							firmWareRev = new String(nbyte).split(" ")[1];
							firmWareRev = firmWareRev.replace("'", "");
						} else {
							firmWareRev = new String(data).split(" ")[1];
							firmWareRev = firmWareRev.replace("'", "");
						}
					} catch (Exception e) {
						// If the joined text yields no second token, the current packet alone is
						// tried.
						firmWareRev = new String(data).split(" ")[1];
						firmWareRev = firmWareRev.replace("'", "");
					}
					System.out.println("LCDREV STRING: " + new String(nbyte));

					if (mModelId == 6982) {
						// The LCD revision is the two characters at index 2 and 3 of the third
						// token, parsed by intValue.
						int LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));
						FrgMainDiveDC.this.LCDRev = LCDRev;
					}
					// From here, notifications are read as header pages, starting from an empty
					// peekBytes at page 0.
					ACTION_DC = 2;
					byteDataHeader = new ArrayList<String>();
					pages = 0;
					peekBytes = new ArrayList<String>();
					// typeSetting 1 reads settings and 2 writes them, both after reading the
					// header pages. Setting 3 takes the firmware path below without reading them.
					if (typeSetting != 3) {
						checkReadHeaderOK = false;
						tryReconnect = 0;
						mReadHeaderTimer.start();
						new pdcReadFromPages().execute(pages);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (typeSetting == 1) {
									dialogLoading.setTitle(String.format(getResources().getString(R.string.reading_settings), mListDcName.get(dcCurrent).getAliasName()));
								} else if (typeSetting == 2) {
									dialogLoading.setTitle(String.format(getResources().getString(R.string.msg_write_ok_), mListDcName.get(dcCurrent).getAliasName()));
								}
							}
						});

					} else {
						// On an IsA43 device other than model 6982, this handshake starts the
						// profile backup (ACTION_DC 11, step 0). Once IsRestoreProfile is set, it
						// restores instead.
						if (IsA43 && mModelId != 6982) {
							// Backup
							if (!IsRestoreProfile) {
								determinePDC(new String(nbyte));
								isFirst = false;
								IsBackup = true;
								isFirst = true;
								stepUpdate = 0;
								ACTION_DC = 11;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										countRetryExc = 0;
										// Like every retry timer in this callback, it is created
										// and started on the UI thread, not on the GATT callback
										// thread.
										mReTryExcBackup = new reTryExcBackup(3000, 1000);
									}
								});
								byteDataHeader = new ArrayList<String>();
								pages = 0;
								peekBytes = new ArrayList<String>();
								count = 0;
								tempCount = 0;
								isFirst = false;
								arrayDict.clear();
								new pdcReadFromPages().execute(count);
								checkReadHeaderOK = false;
								tryReconnect = 0;
								mReadHeaderTimer.start();
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											txtFirmware.setText(firmWareRev);
											readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, 0);
										} catch (Exception e) {

										}

									}
								});
								IsRestoreProfile = true;
								onRestoreProfile();
							}

						} else {
							System.out.println("LCDREV STRING: " + new String(nbyte));
							final int LCDRev = intValue(new String(nbyte).split(" ")[2].trim().substring(2, 4));

							FrgMainDiveDC.this.LCDRev = LCDRev;
							// Only an LCD revision from 0 to 99 goes on. Any other value sends the
							// sleep command and shows the "last version" message.
							if (LCDRev < 0 || LCDRev > 99) {
								mTimer.cancel();
								peekBytes.clear();
								ACTION_DC = 4;
								PDCWriteSleepDevice();
								Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
								IsRestoreProfile = false;
								isGetBackupProfile = false;
								reloadDataAfterCompleted();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
									}
								});
								return;
							}
							if (IsA43) {
								// ISUpdateFirmwareA43_ForST is set once all main firmware blocks
								// are written (cases 21 and 32), so this is the handshake after
								// that write.
								if (ISUpdateFirmwareA43_ForST) {
									if (!IsHex) {
										System.out.println("FINISH RESTORE DATA BACKUP");
										mTimer.cancel();
										peekBytes.clear();
										ACTION_DC = 4;
										PDCWriteSleepDevice();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
												IsRestoreProfile = false;
												isGetBackupProfile = false;
												txtFirmware.setText(String.format("%s.%02d", firmWareRev,
														LCDRev));
												readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
												showDialogSubmit();
											}
										});
										reloadDataAfterCompleted();

									} else {
										// A lower LCD revision uploads the LCD hex next. IsA43 is
										// cleared so the handshake after that upload takes the
										// IsHex branch below instead of this one.
										if (LCDRev < LCDCodeRev) {
											IsA43 = false;
											msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_2);
											UploadCodeST_Hex();
										} else {
											System.out.println("LCD CODE REV UP TO DATE");
											mTimer.cancel();
											peekBytes.clear();
											ACTION_DC = 4;
											PDCWriteSleepDevice();
											Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
											IsRestoreProfile = false;
											isGetBackupProfile = false;

											// ISUpdateFirmwareHex_ForST is set only after the LCD
											// blocks are written (case 31); it picks the submit
											// dialog over the "last version" message.
											if (ISUpdateFirmwareHex_ForST) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														txtFirmware.setText(String.format("%s.%02d", firmWareRev,
																LCDRev));
														readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
														showDialogSubmit();
													}
												});
											} else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														txtFirmware.setText(String.format("%s.%02d", firmWareRev,
																LCDRev));
														readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
														showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
													}
												});
											}
											reloadDataAfterCompleted();
										}
									}
								} else {
									UploadCode();
								}
							} else {
								if (IsHex) {

									if (LCDRev < LCDCodeRev) {
										UploadCodeST_Hex();
									} else {
										dialogLoading.cancel();
										System.out.println("LCD CODE REV UP TO DATE");
										mTimer.cancel();
										peekBytes.clear();
										ACTION_DC = 4;
										PDCWriteSleepDevice();
										Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
										IsRestoreProfile = false;
										isGetBackupProfile = false;
										if (ISUpdateFirmwareHex_ForST) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													txtFirmware.setText(String.format("%s.%02d", firmWareRev,
															LCDRev));
													readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
													showDialogSubmit();
												}
											});
										} else {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													txtFirmware.setText(String.format("%s.%02d", firmWareRev,
															LCDRev));
													readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), firmWareRev, LCDRev);
													showAlerDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version));
												}
											});
										}
										reloadDataAfterCompleted();
									}
								}
							}
						}
					}
				} else {
					// Only the latest incomplete packet is kept; an earlier one is overwritten.
					byte_s = new byte[data.length];
					System.arraycopy(data, 0, byte_s, 0, data.length);
				}

				break;
			case 2: // header pages
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					try {
						if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
						}
					} catch (Exception e) {

					}
					// A page counts only when peekBytes holds exactly HEADER_DATA values and
					// checkSumBlock1Page does not return -1. Otherwise nothing is sent and the
					// read-header timer keeps running.
					if (data != null && peekBytes.size() == (SerialProcess.HEADER_DATA) && peekBytes.get(0).equals("90")) {
						int checksumOK = SerialProcess.checkSumBlock1Page(peekBytes);
						if (checksumOK != -1) {
							checkReadHeaderOK = true;
							mReadHeaderTimer.cancel();
							// List.toString gives "[90, 1, 2]", which is stored as "1, 2".
							String input = peekBytes.toString().replace("[", "");
							input = input.replace("]", "");
							byteDataHeader.add(input.replaceFirst("90,", "").trim());
							// Pages 0 through pagesEnd are read, so pagesEnd + 1 pages in all.
							if (pages < pagesEnd) {
								peekBytes = new ArrayList<String>();
								pages += 1;
								new pdcReadFromPages().execute(pages);
								checkReadHeaderOK = false;
								tryReconnect = 0;
								mReadHeaderTimer.start();
							} else {
								checkReadHeaderOK = true;
								tryReconnect = 0;
								mReadHeaderTimer.cancel();
								readSetting = new SerialParser(FrgMainDiveDC.this, mModelId);
								readSetting.readSettingsFromModel(mModelId, firmWareRev, LCDRev, byteDataHeader);
								if (typeSetting == 1) {
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									dialogLoading.cancel();
									mTimer.cancel();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showAlerDialogOK(getResources().getString(R.string.title_read_ok), getResources().getString(R.string.msg_read_ok));
										}
									});

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											SerialParser.createDataSetting(
													readSetting.getDcSetting(),
													getApplicationContext());
											String fwRev = readSetting
													.getDcSetting()
													.get("FIRMWAREREV")
													.replace("'", "");
											txtSerialnumber
													.setText(readSetting
															.getDcSetting()
															.get("MODELSERNO"));
											ProductRev = (readSetting
													.getDcSetting()
													.get("FIRMWAREREV"))
													.replace("'", "");

											if (mModelId == 6982) {
												try {
													// On model 6982 the shown revision gets RESERVED2 as
													// two digits, so " 7" appends ".07". A failed parse
													// leaves the value it was computing unchanged.
													fwRev = fwRev.concat(".")
															.concat(String.format(
																	"%02d",
																	Integer.parseInt(readSetting
																			.getDcSetting()
																			.get("RESERVED2")
																			.trim())));
													LCDLastREV = Integer
															.parseInt(mHashValue
																	.get("RESERVED2")
																	.trim());
												} catch (Exception e) {
												}

											}
											Log.d("ProductRev", ProductRev);
											Log.d("LCDLastREV", String.valueOf(LCDLastREV));
											txtFirmware.setText(fwRev);
											if (!mlistSerialNum.contains(readSetting
													.getDcSetting().get(
															"MODELSERNO")))
												mlistSerialNum.add(readSetting
														.getDcSetting().get(
																"MODELSERNO"));
											if (indexCurrent >= 2) {
												layout_check_firmware
														.setVisibility(View.VISIBLE);
												if (!txtFirmware.getText()
														.equals("xx")) {
													img_check_firmware
															.setVisibility(View.VISIBLE);
													txt_check_firmware
															.setText(getResources()
																	.getString(
																			R.string.check_latest_firware));
													txt_check_firmware
															.setHint("");
												}
											}

										}
									});

								} else if (typeSetting == 2) {
									HashMap<String, String> DCSETTINGS_CLONE = new HashMap<String, String>();
									DCSETTINGS_CLONE = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(getApplicationContext()),
											DataPreferences.getAlarmSetting(getApplicationContext()), DataPreferences.getUtilitiesSetting(getApplicationContext()),
											DataPreferences.getPreviewSetting(getApplicationContext()), DataPreferences.getMyInfoSetting(getApplicationContext()));
									{
										String DCSERIALNO = txtSerialnumber.getText().toString();
										if (DCSETTINGS_CLONE.get(
												"SYSTEMCLOCK").equals(
												"1")) {
											isSetSystemClock = true;
										} else {
											isSetSystemClock = false;
										}

										// The first argument is false when only one computer is
										// listed or its real name contains the serial number just
										// read, and true otherwise.
										if (mListDcName.size() == 1 || mListDcName.get(dcCurrent).getRealName().contains(DCSERIALNO)) {

											if (mModelId == 6982) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == 7071) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == 7072) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(false, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											}

										} else {
											if (mModelId == 6982) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_PPX(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == 7071) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_SAGE(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else if (mModelId == 7072) {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_I300C(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											} else {
												arrWritePDCSetting = readSetting.U_WriteSettings_4T_AERIS(true, DCSETTINGS_CLONE, DCSERIALNO, mModelId);
											}
										}
									}
									ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
									ArrayList<String> data1 = writeDataArray.get(pageWriteData);
									// A page write is "B2", then the page number as high and low
									// byte, then the page data. Page 260 sends bytes 1 and 4; the
									// cast keeps 8 bits of each.
									String cmd = new String("B2");
									cmd = cmd.concat(SerialProcess
											.byteToHex((byte) (pageWriteData / 256)));
									cmd = cmd.concat(SerialProcess
											.byteToHex((byte) (pageWriteData % 256)));
									cmd = cmd
											.concat(PDCWriteEEROMWithDataNewsDC(data1));
									ACTION_DC = 6;
									writePPSdata(cmd);

								}
							}
						}
					}
				}
				break;
			case 4: // reply to the sleep command
			{
				String inputRs = SerialProcess.byteArrayToDecimalString(data);
				// Only a "90" reply closes the link. Anything else, or a failure while closing,
				// sends the sleep command again.
				if (inputRs.replaceFirst(",", "").startsWith("90")) {
					try {
						disconnect();
						closeDevice();
						restartBluetooth();
						checkConnect = false;
						tryReconnect = 0;
						mConnectTimer.cancel();
						// These four are cleared together wherever a connection ends, so every new
						// connection starts from the same state.
						PPSbuffer = "";
						FrameNumber = 0;
						mSyncNotificationSetting = true;
						lastPacketWasBinary = false;
					} catch (Exception e) {
						e.printStackTrace();
						PDCWriteSleepDevice();
					}
				} else {
					PDCWriteSleepDevice();
				}
				break;
			}
			case 6: // reply to a settings page write
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data);

					// On "90" the page is read back for comparison, and the retry count starts
					// again for the next page.
					if (input.replaceFirst(",", "").startsWith("90")) {
						countWritePDCSetting = 0;
						peekBytes = new ArrayList<String>();
						PDCGetDataEEROMWhenWriteDoneFromPage(pageWriteData);
					} else {
						// After the first write come at most 5 resends; the sixth failed reply
						// gives up and sends the sleep command.
						countWritePDCSetting++;
						if (countWritePDCSetting < 6) {
							peekBytes = new ArrayList<String>();
							ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
							ArrayList<String> data1 = writeDataArray.get(pageWriteData);
							String cmd = new String("B2");
							cmd = cmd.concat(SerialProcess
									.byteToHex((byte) (pageWriteData / 256)));
							cmd = cmd.concat(SerialProcess
									.byteToHex((byte) (pageWriteData % 256)));
							cmd = cmd
									.concat(PDCWriteEEROMWithDataNewsDC(data1));
							ACTION_DC = 6;
							writePPSdata(cmd);
						} else {
							countWritePDCSetting = 0;
							Log.d("dcwriter", "Try to write 5 time and no more");

							dialogLoading.cancel();
							PDCWriteSleepDevice();
						}
					}
				} else {
					System.out.println("BYTE == NULL - RETRY");
				}
				break;
			case 7: // read-back of a written settings page
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data)
							.replaceFirst(",", "");
					try {
						if (input.trim().startsWith("90")
								|| peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays
									.asList(input.split(","))));
						}
					} catch (Exception w) {

					}
					if (peekBytes.get(0).equals("90")
							&& peekBytes.size() == SerialProcess.HEADER_DATA) {

						ArrayList<ArrayList<String>> writeDataArray = arrWritePDCSetting;
						ArrayList<String> data1 = writeDataArray.get(pageWriteData);
						// The read-back is compared without its leading "90".
						if (compareDataWritePDCSetting(data1,
								peekBytes.subList(1, peekBytes.size()))) {
							if (pageWriteData < (writeDataArray.size() - 1)) {
								pageWriteData++;
								ArrayList<String> data2 = writeDataArray
										.get(pageWriteData);
								String cmd = new String("B2");
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData / 256)));
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData % 256)));

								cmd = cmd.concat(PDCWriteEEROMWithDataNewsDC(data2));
								ACTION_DC = 6;
								// Later pages go out through writePDCSetting_New, off this
								// callback thread. The first page and resends are written
								// directly.
								new writePDCSetting_New().execute(cmd);
							} else {
								pageWriteData = 0;
								if (isSetSystemClock) {
									String cmd;
									// The clock command is "97" followed by each value from
									// U_SetDateTime as one byte.
									cmd = new String("97");
									// Get time system
									ArrayList<String> dataClock = SerialParser
											.U_SetDateTime(
													SerialParser.dateClock,
													SerialParser.timeClock);
									for (int i = 0; i < dataClock.size(); i++) {
										cmd = cmd
												.concat(SerialProcess
														.byteToHex((byte) intValue(dataClock
																.get(i))));
									}
									ACTION_DC = 9;
									// Reset so that case 9 gets its own 5 resends.
									countWritePDCSetting = 0;
									cmdWriteSysClock = cmd;
									System.out.println(cmdWriteSysClock);
									writePPSdata(cmdWriteSysClock);

								} else {
									// With one computer the session ends here. With several, each
									// one but the last gets the sleep command and the next one is
									// connected at once.
									if (mListDc.size() == 1) {
										dialogLoading.cancel();
										ACTION_DC = 4;
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												showAlerDialogOK(getResources().getString(R.string.title_write_ok),
														String.format(getResources().getString(R.string.msg_write_ok),
																mListDcName.get(dcCurrent).getAliasName()));
											}
										});
										PDCWriteSleepDevice();
									} else {
										isRuning = false;
										checkReadHeaderOK = false;
										tryReconnect = 0;
										if (dcCurrent < mListDc.size() - 1) {
											PDCWriteSleepDevice();
											PPSbuffer = "";
											FrameNumber = 0;
											mSyncNotificationSetting = true;
											lastPacketWasBinary = false;
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													try {
														dcCurrent++;
														tryReconnect = 0;
														checkConnect = false;
														isRuning = false;
														checkHandleShakeOK = false;
														mSyncNotificationSetting = true;
														connectPerDcNewDevice(mListDc
																.get(dcCurrent));
													} catch (Exception e) {
														showAlerDialogOK(getResources().getString(R.string.txt_error),
																getResources().getString(R.string.txt_error_time_out));
													}
												}
											});

										} else {
											dialogLoading.cancel();
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													dialogLoading.cancel();
													showAlerDialogOK(getResources().getString(R.string.title_write_ok),
															String.format(getResources().getString(R.string.msg_write_ok),
																	mListDcName.get(dcCurrent).getAliasName()));
												}
											});
											ACTION_DC = 4;
											PDCWriteSleepDevice();
										}
									}
								}
							}

						} else {
							Log.d("case 7 :", "Previous-page not write to device ");
							countWritePDCSetting2++;
							// A mismatch resends the same page, up to 4 times, before giving up.
							if (countWritePDCSetting2 < 5) {
								String cmd = new String("B2");
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData / 256)));
								cmd = cmd.concat(SerialProcess
										.byteToHex((byte) (pageWriteData % 256)));
								cmd = cmd
										.concat(PDCWriteEEROMWithDataNewsDC(data1));
								ACTION_DC = 6;
								writePPSdata(cmd);
							} else {
								countWritePDCSetting2 = 0;
								Log.d("dcwriter",
										"Try to write 5 time and no more");
								dialogLoading.cancel();
								PDCWriteSleepDevice();
								ACTION_DC = 4;
							}
						}
					}
				}
				break;
			case 9: // reply to the system clock write
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					if (input_header.startsWith("90")) {
						Log.d("dcwriter", "Finish writing");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mListDc.size() == 1) {
									dialogLoading.cancel();
									ACTION_DC = 4;
									PDCWriteSleepDevice();
									showAlerDialogOK(getResources().getString(R.string.title_write_ok), String.format(getResources().getString(R.string.msg_write_ok), mListDcName.get(dcCurrent).getAliasName()));
								} else {
									isRuning = false;
									checkReadHeaderOK = false;
									tryReconnect = 0;
									if (dcCurrent < mListDc.size() - 1) {
										PDCWriteSleepDevice();
										try {
											// Unlike case 7, the next computer is connected 3 s
											// after the sleep command, following disconnect and
											// closeDevice.
											new CountDownTimer(3000, 1000) {

												@Override
												public void onTick(long millisUntilFinished) {

												}

												@Override
												public void onFinish() {
													disconnect();
													closeDevice();
													dcCurrent++;
													tryReconnect = 0;
													checkConnect = false;
													isRuning = false;
													checkHandleShakeOK = false;
													mSyncNotificationSetting = true;
													connectPerDcNewDevice(mListDc.get(dcCurrent));
												}
											}.start();
										} catch (Exception e) {
											showAlerDialogOK(getResources().getString(R.string.txt_error),
													getResources().getString(R.string.txt_error_time_out));
										}
									} else {
										dialogLoading.cancel();
										showAlerDialogOK(getResources().getString(R.string.title_write_ok),
												String.format(getResources().getString(R.string.msg_write_ok),
														mListDcName.get(dcCurrent).getAliasName()));
										ACTION_DC = 4;
										PDCWriteSleepDevice();
									}
								}
							}
						});
					} else {
						// The stored clock command is resent at most 5 times before giving up.
						if (countWritePDCSetting < 5) {
							countWritePDCSetting++;
							writePPSdata(cmdWriteSysClock);
						} else {
							countWritePDCSetting2 = 0;
							Log.d("dcwriter", "Try to write 5 time and no more");
							dialogLoading.cancel();
							PDCWriteSleepDevice();
							ACTION_DC = 4;
						}
					}
				}
				break;
			case 11: // profile backup before a firmware update
				if (data != null) {
					String input_header = SerialProcess.byteArrayToDecimalString(data).replaceFirst(",", "");
					try {
						if (input_header.trim().startsWith("90") || peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays.asList(input_header.split(","))));
						}
					} catch (Exception e) {

					}
					if (data != null) {
						checkReadHeaderOK = true;
						tryReconnect = 0;
						mReadHeaderTimer.cancel();
						// With isFirst set, this reply is dropped and reading restarts at page 0.
						if (isFirst) {
							count = 0;
							tempCount = 0;
							isFirst = false;
							arrayDict.clear();
							new pdcReadFromPages().execute(count);
							checkReadHeaderOK = false;
							tryReconnect = 0;
							mReadHeaderTimer.start();
						} else {
							// balance is 0 only when peekBytes holds whole replies of the length
							// the current step expects. That is 130 values for step 3, 259 for
							// step 4 on a 2048 device, and 18 for a single-page read. A partial
							// reply waits for the next notification.
							if ((MAXEE_ == 1024 || MAXEE_ == 2048) && stepUpdate == 3) {
								balance = peekBytes.size() % 130;
							} else if (MAXEE_ == 2048 && stepUpdate == 4) {
								balance = peekBytes.size() % 259;
							} else {
								balance = peekBytes.size() % 18;
							}
							if (balance == 0) {
								tempCount = 0;
								switch (stepUpdate) {
								case 0:
									tempCount = 0;
									checkReadHeaderOK = true;
									tryReconnect = 0;
									mReadHeaderTimer.cancel();
									System.out.println("OUT_PUT READ_PAGE_0 : "
											+ peekBytes);
									arrayDict = readBlock1Page(peekBytes);
									// A true result means a backup is already stored, and step 1
									// then restores it instead of reading the profile.
									isGetBackupProfile = GetBackupProfileWithArr(arrayDict);
									peekBytes.clear();
									arrayDict.clear();
									if (mModelId == 6975 || mModelId == 7065) {
										stepUpdate = 1111;
										count = 13;
									} else {
										stepUpdate = 1;
										// The single-page read at the end of this handler adds 1
										// first. So count 3 asks for page 4, the page step 1
										// parses, and count 13 asks for page 14.
										count = 3;
									}
									break;
								case 1:
									tempCount = 0;
									checkReadHeaderOK = true;
									tryReconnect = 0;
									mReadHeaderTimer.cancel();
									System.out.println("OUT_PUT READ_PAGE_4 : "
											+ peekBytes);
									if (!isGetBackupProfile) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												dialogLoading
														.setTitle(getResources()
																.getString(
																		R.string.title_backup_profile));
											}
										});
										mDataPage4 = new ArrayList<String>();
										mDataPage4.addAll(peekBytes);
										arrayDict = readBlock1Page(peekBytes);
										int cs16bit = 0;
										for (String string : arrayDict) {
											cs16bit += intValue(string);
										}
										// Only the low 8 bits of the sum are kept: values adding
										// up to 300 append 44.
										cs16bit = (0x000000FF & cs16bit);
										arrayDict.add(String.valueOf(cs16bit));
										ProfileArr.add(arrayDict);

										switch (CodeMemorySize) {
										case 512:
											// With a 512 memory size, the start page is byte 9
											// times 16 plus byte 8 divided by 16 as an int. Bytes
											// 2 and 53 give 32 + 3 = 35.
											SAProfile = intValue(arrayDict
													.get(9)) * 16
													+ intValue(arrayDict.get(8))
													/ 16;
											EAProfile = intValue(arrayDict
													.get(11)) * 16
													+ intValue(arrayDict
															.get(10)) / 16;
											break;
										case 1024:
										case 2048:
											// Here bytes 9 and 8 form a 16-bit page number, high
											// byte first: 1 and 4 give 260.
											SAProfile = intValue(arrayDict
													.get(9));
											SAProfile = SAProfile
													* (256 * 1)
													+ intValue(arrayDict.get(8));
											EAProfile = intValue(arrayDict.get(11));
											EAProfile = EAProfile * 256 * 1
													+ intValue(arrayDict.get(10));
											break;
										default:
											SAProfile = intValue(arrayDict
													.get(9)) * 16
													+ intValue(arrayDict.get(8))
													/ 16;
											EAProfile = intValue(arrayDict
													.get(11)) * 16
													+ intValue(arrayDict
															.get(10)) / 16;
											break;
										}

										if (mModelId == 6975 || mModelId == 7065) {
											// These two models always start the profile at
											// StartWritePage.
											SAProfile = StartWritePage;
										}
										// Equal bounds mean there are no profile pages to copy.
										// Only page 4 is saved, then the firmware update starts.
										// stepUpdate -1 stops further reads, and the break below
										// leaves the stepUpdate switch.
										if (SAProfile == EAProfile) {
											IsBackup = false;
											stepUpdate = -1;
											try {
												Thread.sleep(2000);
											} catch (Exception e) {
												e.printStackTrace();
											}

											StringBuilder dataBackup = new StringBuilder();
											dataBackup.append(
													mDataPage4.toString())
													.append(",");
											try {
												InputStream is = new ByteArrayInputStream(
														dataBackup.toString()
																.getBytes());
												// The file name is CodeOfProduct followed by
												// SerialNo with a .plist ending. The file holds page
												// 4 as a list followed by a comma.
												AppConstants.write2SDFromInput(
														pathBackupProfile,
														String.format(
																"%s%s.plist",
																CodeOfProduct,
																SerialNo), is);
												is.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
											mReTryExcBackup.cancel();
											startUpdateFirmware();
											break;
										}
										IsBackup = true;
										// An end page below the start page is taken as the whole
										// range from StartWritePage to LastEEPage_.
										if (EAProfile < SAProfile) {
											EAProfile = LastEEPage_;
											SAProfile = StartWritePage;
										}
										// 8 * 32 = 256. From page 256 upward, both bounds are only
										// raised to StartWritePage. Below that, the start is
										// always StartWritePage.
										if (StartWritePage >= 8 * 32) {
											if (SAProfile < StartWritePage) {
												SAProfile = StartWritePage;
											}
											if (EAProfile < StartWritePage) {
												EAProfile = StartWritePage;
											}
										} else {
											SAProfile = StartWritePage;
										}

										// Equal bounds still read one block of 8 pages; EA is then
										// capped at LastEEPage_.
										if (SAProfile == EAProfile
												&& SAProfile <= LastEEPage_) {
											EAProfile = SAProfile + 8;
										}
										if (EAProfile > LastEEPage_) {
											EAProfile = LastEEPage_;
										}

										SA = SAProfile;
										EA = EAProfile;

										if (CodeMemorySize < 2048) {
											// Blocks round up: SA 256 and EA 275 give 20 / 8 = 2,
											// plus 1 because 19 % 8 is 3, so 3 blocks.
											Profile_BLOCKS = ((EA - SA) + 1) / 8;
											if (((EA - SA) % 8) != 0) {
												Profile_BLOCKS = Profile_BLOCKS + 1;
											}
											if (Profile_BLOCKS < 1) {
												Profile_BLOCKS = 0;
											}
										} else {
											Profile_BLOCKS = ((EA - SA) + 1) / 16;
											if (((EA - SA) % 16) != 0) {
												Profile_BLOCKS = Profile_BLOCKS + 1;
											}
											if (Profile_BLOCKS < 1) {
												Profile_BLOCKS = 0;
											}
										}

										System.out
												.println(String
														.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]",
																stepUpdate, SA,
																EA));

										arrayDict.clear();
										peekBytes.clear();
										if (MAXEE_ == 512) {
											if (mModelId == 7072) {
												stepUpdate = 2;
												// Step 2 adds 1 before each single-page read, so
												// count = SA - 1 makes SA the first page read.
												// Reading ends with the reply for page EA.
												count = SA - 1;
											}

										} else {
											stepUpdate = 4;
											// Step 4 adds 16 before each block read, so starting
											// at SA - 16 makes the first block start at page SA.
											count = SA - 16;
											// EA is divided by 16 as an int before Math.round, so
											// this always rounds up to the next multiple of 16:
											// 275 gives (17 + 1) * 16 = 288, and 272 also gives
											// 288.
											EA = (int) (Math.round(EA / 16) + 1) * 16;
										}
										System.out
												.println(String
														.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]",
																stepUpdate, SA,
																EA));
									} else {
										mReTryExcBackup.cancel();
										System.out.println("FILE EXISTS !");
										stepUpdate = -1;
										IsRestoreProfile = true;
										onRestoreProfile();
										break;
									}

									break;
								case 2:
									byteDataInfo.addAll(peekBytes);
									if (count == EA) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												isDoneExcBackup = true;
												mReTryExcBackup.cancel();
											}
										});

										stepUpdate = -1;
										StringBuilder dataBackup = new StringBuilder();
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										// ProfileArr is replaced here, so the page 4 row added in
										// step 1 is not among the rows written. Page 4 goes in
										// first through mDataPage4.
										ProfileArr = new ArrayList<ArrayList<String>>();
										arrayDict = readBlock1Page(byteDataInfo);

										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											// Each row holds 128 values between a leading offset
											// (0, 8, 16, ...) and a trailing sum % 256.
											if (arrTemp.size() == 128) {
												arrTemp.add(0, String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum
																% (16 * 16)));
												ProfileArr.add(arrTemp);
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 8;
											}
										}
										// A short last row is padded with "0" up to 128 values;
										// its sum covers only the real values. For example, 300
										// values give full rows at offsets 0 and 8, then a row at
										// 16 with 44 values and 84 zeros.
										if (arrayDict.size() % 128 != 0) {
											for (int i = arrTemp.size() + 1; i <= 128; i++) {
												arrTemp.add("0");
											}
											arrTemp.add(0, String.valueOf(tempCount));
											arrTemp.add(String.valueOf(checkSum % (16 * 16)));
											ProfileArr.add(arrTemp);
											arrTemp = new ArrayList<String>();
										}

										for (int i = 0; i < ProfileArr.size(); i++) {
											dataBackup.append(
													ProfileArr.get(i)
															.toString())
													.append(",");
										}
										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								case 3:
									byteDataInfo.addAll(peekBytes);
									if (count == (EA - 8)) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												isDoneExcBackup = true;
												mReTryExcBackup.cancel();
											}
										});
										stepUpdate = -1;
										StringBuilder dataBackup = new StringBuilder();
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										ProfileArr = new ArrayList<ArrayList<String>>();
										arrayDict = readBlock8Pages(byteDataInfo);
										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											if (arrTemp.size() == 128) {
												arrTemp.add(0,
														String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum
																% (16 * 16)));
												ProfileArr.add(arrTemp);
												dataBackup.append(
														arrTemp.toString())
														.append(",");
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 8;
											}
										}

										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								case 4:
									byteDataInfo.addAll(peekBytes);
									// The last block is the one starting at EA - 16: with EA = 288
									// that is page 272, which reaches page 287. count moves in
									// steps of 16 from SA - 16, so it lands on EA - 16 only when
									// SA is a multiple of 16.
									if (count == (EA - 16)) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												isDoneExcBackup = true;
												mReTryExcBackup.cancel();
											}
										});
										stepUpdate = -1;
										StringBuilder dataBackup = new StringBuilder();
										dataBackup.append(
												mDataPage4.toString())
												.append(",");
										ProfileArr = new ArrayList<ArrayList<String>>();
										arrayDict = readBlock16Page(byteDataInfo);
										checkSum = 0;
										ArrayList<String> arrTemp = new ArrayList<String>();
										int tempCount = 0;
										for (int i = 0; i < arrayDict.size(); i++) {
											arrTemp.add(arrayDict.get(i));
											checkSum += intValue(arrayDict
													.get(i));
											// Rows here hold 256 values, with offsets in steps of
											// 16. Each ends with the sum split into low byte then
											// high byte: a sum of 1000 gives 232 and 3.
											if (arrTemp.size() == 256) {
												arrTemp.add(0,
														String.valueOf(tempCount));
												arrTemp.add(String
														.valueOf(checkSum % 256));
												arrTemp.add(String
														.valueOf(checkSum / 256));
												ProfileArr.add(arrTemp);
												dataBackup.append(
														arrTemp.toString())
														.append(",");
												arrTemp = new ArrayList<String>();
												checkSum = 0;
												tempCount += 16;
											}
										}
										byteDataInfo.clear();
										try {
											InputStream is = new ByteArrayInputStream(
													dataBackup.toString()
															.getBytes());
											AppConstants.write2SDFromInput(
													pathBackupProfile,
													String.format("%s%s.plist",
															CodeOfProduct,
															SerialNo), is);
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										startUpdateFirmware();
									}
									break;
								default:
									break;
								}

								if (stepUpdate != -1) {
									ACTION_DC = 11;
									// Only a positive span reaches the division below.
									if (EA > SA) {
										// Progress is the share of pages already passed from SA.
										// SA 256, EA 288 and count 272 give 100.0 / 32 * 16 = 50.
										// A negative result, while count is still below SA, only
										// logs.
										if ((int) (100.0 / (EA - SA)
												* (count - SA)) >= 0) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													dialogLoading
															.setTitle(getResources()
																	.getString(
																			R.string.title_backup_profile)
																	.concat(String
																			.format("%02d",
																					(int) (100.0 / (EA - SA) * (count - SA))))
																	.concat("%"));
												}
											});
										} else {
											System.out.println("NO DIVE TO SAVE");
										}
									}
									if (MAXEE_ == 512
											&& FrgMainDiveDC.this.stepUpdate == 2) {
										peekBytes.clear();
										count++;
										// The B1 single-page read is sent directly and armed with
										// the backup retry timer. The B4 eight-page read below is
										// sent without that timer.
										writePPSdata(SerialProcess
												.PDCReadEEROMFromPageB1(count));
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												countRetryExc = 0;
												isDoneExcBackup = false;
												mReTryExcBackup.start();
											}
										});
									} else if (((MAXEE_ == 1024 || MAXEE_ == 2048) && FrgMainDiveDC.this.stepUpdate == 3)) {
										peekBytes.clear();
										count += 8;
										writePPSdata(SerialProcess
												.PDCReadEEROMFromPageB4(count));
									} else if (MAXEE_ == 2048 && stepUpdate == 4) {
										count += 16;
										peekBytes.clear();
										writePPSdata(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												countRetryExc = 0;
												isDoneExcBackup = false;
												mReTryExcBackup.start();
											}
										});
									} else {
										count += 1;
										// Any other step reads one page through pdcReadFromPages
										// and relies on the read-header timer.
										new pdcReadFromPages().execute(count);
										checkReadHeaderOK = false;
										tryReconnect = 0;
										mReadHeaderTimer.start();
									}
								}
							}
						}

					}
				}
				break;
			case 8: // move on to the next dive computer
				if (data != null) {
					String input = SerialProcess.byteArrayToDecimalString(data)
							.replaceFirst(",", "");
					if (input.startsWith("90")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									disconnect();
									closeDevice();
									dcCurrent++;
									tryReconnect = 0;
									checkConnect = false;
									isRuning = false;
									checkHandleShakeOK = false;
									mSyncNotificationSetting = true;
									connectPerDcNewDevice(mListDc.get(dcCurrent));
								} catch (Exception e) {
									showAlerDialogOK(getResources().getString(R.string.txt_error),
											getResources().getString(R.string.txt_error_time_out));
								}
							}
						});
					}
				}
				break;
			case 25: // reply to the transfer command after a firmware write
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("OUTPUT SEND_EPSON_REV: " + input);
				isSendXFERDone = true;
				// The reply must be exactly "90". The link is dropped 10 s later from the UI
				// thread. mResetTimer starts only once while isResetRunning stays set.
				if (input.equals("90")) {

					mResetDeviceTimer.cancel();
					lastPacketWasBinary = false;
					PPSbuffer = "";
					count = 0;
					FrameNumber = 0;
					mSyncNotificationSetting = true;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(getResources().getString(R.string.title_updating_waiting));
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									disconnect();
									restartBluetooth();
								}
							}, 10000);

						}
					});
					if (!isResetRunning) {
						isResetRunning = true;
						mResetTimer.start();
					}
					return;
				} else {
					// At most 10 resends; after that, further replies send nothing.
					if (sendEpsonPpxRetry < 10) {
						sendEpsonPpxRetry++;
						peekBytes = new ArrayList<String>();
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
					}
				}
				break;
			}
			case 31: // LCD firmware block write
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out
						.println("WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA BLOCK: "
								+ count + " - OUTPUT: " + input);
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The percentage uses count before it moves on, so block 39 of 40
							// shows 97 and 100 is never shown.
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecodedIsST
															.size() * count)))
											.concat("%"));
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});

					count++;
					// After the last LCD block, the transfer command carries LCD_CS16Bits and its
					// reply is handled in case 24.
					if (count == dataDecodedIsST.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - PPX");
						ISUpdateFirmwareHex_ForST = true;
						ACTION_DC = 24;
						sendEpsonPpxRetry = 0;
						peekBytes = new ArrayList<String>();
						isSendXFERDone = false;
						mResetDeviceTimer.start();
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
						return;
					}
					sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					// Any other reply resends the same block, with count unchanged.
					System.out
							.println("WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA  "
									+ count);
					sendWriteBlock256Bytes_PPX(dataDecodedIsST.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				}
				break;
			}
			case 30: // reply to the LCD firmware start command
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("WRITE_ST_FW_START_CMD: " + input);
				// "165" resends the start command for LCD_BLOCKS.
				if (input.equals("165")) {
					peekBytes = new ArrayList<String>();
					writePPSdata(SerialProcess
							.SendWriteStFwStartCmd(LCD_BLOCKS));
					return;
				} else {
					try {
						if (input.trim().startsWith("90")
								|| peekBytes.get(0).equals("90")) {
							peekBytes.addAll(new ArrayList<String>(Arrays
									.asList(input.split(","))));
						}
					} catch (Exception w) {

					}
					// Once two values are collected, the block retry timer and mTimerWaitingPPX
					// start.
					if (peekBytes.size() == 2) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								countRetryExc = 0;
								mReTryExUpdateRestore = new reTryExcUpdateRestore(
										5000, 1000);
								mReTryExUpdateRestore.start();
								isDoneExcCmdRestore = false;
							}
						});
						mTimerWaitingPPX.start();
					}
				}
				break;
			}
			case 24: // reply to the transfer command on the PPX
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				System.out.println("SEND_EPSON_REV_PPX: " + input);
				isSendXFERDone = true;
				// "165" resends the transfer command with the checksum of whichever update just
				// finished, up to 10 times. After that the update is reported as failed.
				if (input.equals("165")) {
					if (sendEpsonPpxRetry < 10) {
						sendEpsonPpxRetry++;
						peekBytes = new ArrayList<String>();
						if (ISUpdateFirmwareHex_ForST) {
							writePPSdata(SerialProcess
									.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
						} else if (ISUpdateFirmwareA43_ForST) {
							writePPSdata(SerialProcess
									.SendXFERCmdWithValue(CS16bits));
						}
					} else {
						try {
							dialogLoading.cancel();
							PDCWriteSleepDevice();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showThrowWriteData(
											getResources().getString(R.string.error_error_title), "Update Firmware Fail", 0);
								}
							});
						} catch (Exception e) {
						}
					}
					return;
				} else if (input.equals("90")) {
					count = 0;
					lastPacketWasBinary = false;
					PPSbuffer = "";
					FrameNumber = 0;
					mSyncNotificationSetting = true;
					peekBytes.clear();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading.setTitle(getResources()
									.getString(
											R.string.title_updating_waiting));
							disconnect();
						}
					});
					mResetTimer.start();
					restartBluetooth();
				}
				break;
			}
			case 21: // firmware block write (256 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecoded
															.size() * count)))
											.concat("%"));
						}
					});
					count++;
					if (count == dataDecoded.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
						// These two flags route the next handshake in case 1 to the LCD check or
						// to the finish.
						ISUpdateFirmwareA43_ForST = true;
						IsRestoreProfile = true;
						Log.d("Restore Dive Data", ProductRev);
						sendEpsonPpxRetry = 0;

						// Model 6982 handles the transfer reply in case 24; other models use case
						// 25.
						if (mModelId == 6982)
							ACTION_DC = 24;
						else
							ACTION_DC = 25;

						isSendXFERDone = false;
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
						mResetDeviceTimer.start();

						return;
					}
					sendWriteBlock256Bytes(dataDecoded.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_BLOCK_256_BYTES: RESEND  "
									+ count);
					sendWriteBlock256Bytes(dataDecoded.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				}
				break;
			}
			case 32: // firmware block write (128 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogLoading
									.setTitle(msgUpdateFirmware
											.concat(String.format(
													"%02d",
													(int) (100.0 / dataDecoded
															.size() * count)))
											.concat("%"));
						}
					});
					count++;
					if (count == dataDecoded.size()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								isDoneExcCmdRestore = true;
								mReTryExUpdateRestore.cancel();
							}
						});
						System.out
								.println("FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
						ISUpdateFirmwareA43_ForST = true;
						IsRestoreProfile = true;
						Log.d("Restore Dive Data", ProductRev);
						sendEpsonPpxRetry = 0;
						ACTION_DC = 25;
						isSendXFERDone = false;
						writePPSdata(SerialProcess
								.SendXFERCmdWithValue(CS16bits));
						mResetDeviceTimer.start();

						return;
					}
					sendWriteBlock128Bytes(dataDecoded.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_BLOCK_256_BYTES: RESEND  "
									+ count);
					sendWriteBlock128Bytes(dataDecoded.get(count));
					peekBytes.clear();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				}
				break;
			}
			case 26: // write of the backed-up page 4 after the restore
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					System.out.println("FINISH RESTORE DATA BACKUP");
					mTimer.cancel();
					peekBytes.clear();
					ACTION_DC = 4;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utilities.deleteDirectory(new File(
									folderUpdateFirmwate.getParent()));
							IsRestoreProfile = false;
							isGetBackupProfile = false;

							showDialogSubmit();
						}
					});
					reloadDataAfterCompleted();

					PDCWriteSleepDevice();
				} else {

					// Any reply other than "90" writes page 4 again.
					pageWriteData = 4;
					String cmd = new String("B2");
					cmd = cmd.concat(SerialProcess
							.byteToHex((byte) (pageWriteData / 256)));
					cmd = cmd.concat(SerialProcess
							.byteToHex((byte) (pageWriteData % 256)));
					StringBuilder buff = new StringBuilder();
					// Entry 0 of the first row is skipped; the rest go to page 4 as bytes.
					for (int i = 1; i < dataDecoded.get(0).size(); i++) {
						buff.append(SerialProcess
								.byteToHex((byte) intValue(dataDecoded
										.get(0).get(i).trim())));
					}
					cmd = cmd.concat(buff.toString());
					writePPSdata(cmd);
				}
				break;
			}
			case 27: // profile restore block write (256 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();
						}
					});
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String percentComplete = String.format(
									"%02d",
									(int) (100.0 / dataDecoded.size() * count));
							dialogLoading.setTitle(getResources()
									.getString(R.string.title_restoring_data)
									.concat(percentComplete).concat("%"));
						}
					});
					peekBytes.clear();
					count++;
					// After the last profile block, page 4 is written and its reply is handled in
					// case 26.
					if (count == dataDecoded.size()) {
						pageWriteData = 4;
						String cmd = new String("B2");
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData / 256)));
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData % 256)));
						StringBuilder buff = new StringBuilder();
						for (int i = 1; i < dataDecoded.get(0).size(); i++) {
							buff.append(SerialProcess
									.byteToHex((byte) intValue(dataDecoded
											.get(0).get(i).trim())));
						}
						cmd = cmd.concat(buff.toString());
						writePPSdata(cmd);
						ACTION_DC = 26;
						mReTryExUpdateRestore.cancel();
						return;
					}
					ACTION_DC = 27;
					peekBytes.clear();
					sendWriteBlock256Bytes(dataDecoded.get(count));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_256_BYTES: RESEND  "
									+ count);
					peekBytes.clear();
					ACTION_DC = 27;
					sendWriteBlock256Bytes(dataDecoded.get(count));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				}
				break;
			}
			case 33: // profile restore block write (128 bytes)
			{
				String input = SerialProcess.byteArrayToDecimalString(data)
						.replaceFirst(",", "");
				if (input.equals("90")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isDoneExcCmdRestore = true;
							mReTryExUpdateRestore.cancel();

						}
					});

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String percentComplete = String.format(
									"%02d",
									(int) (100.0 / dataDecoded.size() * count));
							dialogLoading.setTitle(getResources()
									.getString(R.string.title_restoring_data)
									.concat(percentComplete).concat("%"));
						}
					});

					peekBytes.clear();
					count++;
					if (count == dataDecoded.size()) {
						pageWriteData = 4;
						String cmd = new String("B2");
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData / 256)));
						cmd = cmd.concat(SerialProcess
								.byteToHex((byte) (pageWriteData % 256)));
						StringBuilder buff = new StringBuilder();
						for (int i = 1; i < dataDecoded.get(0).size(); i++) {
							buff.append(SerialProcess
									.byteToHex((byte) intValue(dataDecoded
											.get(0).get(i).trim())));
						}
						cmd = cmd.concat(buff.toString());
						writePPSdata(cmd);
						ACTION_DC = 26;
						mReTryExUpdateRestore.cancel();
						return;
					}

					ACTION_DC = 33;
					peekBytes.clear();
					sendWriteBlock128Bytes(dataDecoded.get(count));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				} else {
					System.out
							.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_128_BYTES: RESEND  "
									+ count);
					peekBytes.clear();
					ACTION_DC = 33;
					sendWriteBlock128Bytes(dataDecoded.get(count));
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countRetryExc = 0;
							isDoneExcCmdRestore = false;
							mReTryExUpdateRestore.start();
						}
					});
				}
				break;
			}
			default:
				break;
			}

		}

	}

}
