package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogInfoUpdateReleased;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main dive computer settings screen. It reads and writes settings over Bluetooth, switches
 * between stored serial numbers, opens the settings pages and checks online for firmware updates.
 */
public class FrgMainDiveDC extends BaseActivity implements View.OnClickListener {
	
	private final String TAG = "BRSPTERM." + getClass().getSimpleName();
	private ArrayList<DcDeviceItem> mListDcDevice;
	private TextView txtFirmware, txtSerialnumber;
	private HashMap<String, String> mHashValue;
	private ToolTipLayout mToolTipLayout;
	private ImageView img_tooltip, imgReadSetting, imgWriteSetting, img_check_firmware;
	private String ProductRev, mDCRID, minRevInitFile;
	private DialogLoading dialogLoading;
	private int SerialNo, type = 0, indexCurrent;
	private int typeSetting, pageWriteData, countWritePDCSetting, countWritePDCSetting2;
	private Animation animationUp, animationDown;
	private LinearLayout layout_picker;
	private ArrayList<String> mlistSerialNum;
	private NumberPicker numberDataPicker;
	private SerialParser readSetting;
	/**
	 * Static, so the value is shared across instances and outlives this activity.
	 */
	public static int mModelId = 0;
	private boolean isSupportBle, IsRestoreProfile;
	private String txtInfoRelease1, txtInfoRelease2;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_menu_left_id:{
				onBackPressed();
				break;
			}
			case R.id.img_tooltip_id:{
				if (img_tooltip.isSelected()) {
					img_tooltip.setSelected(false);
					mToolTipLayout.dismiss(true);
				}else{
					img_tooltip.setSelected(true);
					showTooltip(getResources().getString(R.string.read_dive), 
				    		5, 80, getResources().getDimensionPixelSize(R.dimen.space), 
				    		8, getResources().getString(R.color.color_yello_tooltip), imgReadSetting);
					showTooltip(getResources().getString(R.string.write_dive), 
				    		5, 80, 0, 
				    		8, getResources().getString(R.color.color_yello_tooltip), imgWriteSetting);
				}
				break;
			}
			case R.id.img_read_setting_id:{
				typeSetting = 1;
				// Entries at index 0 and 1 need BLE support and pick a phone or tablet screen.
				// Index 2 and above always go to ActivityConnectBluetoothNewDevice with no BLE
				// check.
				if (indexCurrent < 2) {
					if (isSupportBle) {
						if (!AppData.deviceIsTablet(getApplicationContext())) {
							Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth.class);
							intentReadSetting.putExtra("POSITION", indexCurrent);
							intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
							// Every settings and connection screen is started with request code 1.
							startActivityForResult(intentReadSetting, 1);
							overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
						}else {
							Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth_Tablet.class);
							intentReadSetting.putExtra("POSITION", indexCurrent);
							intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
							startActivityForResult(intentReadSetting, 1);
							overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
						}
						
					}else {
						showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
					}
				}else {
					Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
					intentReadSetting.putExtra("POSITION", indexCurrent);
					intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
					startActivityForResult(intentReadSetting, 1);
					overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				}
				
				break;
			}
			case R.id.img_write_setting_id:{
				// "xx" is shown until settings have been read, so writing is refused before the
				// first read.
				if (!txtFirmware.getText().toString().trim().equals("xx")) {
					typeSetting = 2;
					if (indexCurrent < 2) {
						if (isSupportBle) {
							// Page and write counters are reset each time a write starts, so a new
							// write never continues from an earlier one.
							pageWriteData = 5;//init 5 page
							countWritePDCSetting = 0; 
							countWritePDCSetting2 = 0;
							
							if (!AppData.deviceIsTablet(getApplicationContext())) {
								Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth.class);
								intentReadSetting.putExtra("POSITION", indexCurrent);
								intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
								startActivityForResult(intentReadSetting, 1);
								overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
							}else {
								Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetooth_Tablet.class);
								intentReadSetting.putExtra("POSITION", indexCurrent);
								intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
								startActivityForResult(intentReadSetting, 1);
								overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
							}
							
						}else {
							showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_support_ble));
						}
				
					}else {
						Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
						intentReadSetting.putExtra("POSITION", indexCurrent);
						intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
						startActivityForResult(intentReadSetting, 1);
						overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
					}
				}else {
					showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
				}
				
				break;
			}
			case R.id.layout_dive_dc_serialnumber_id:{
				
				try {
					// Firmware text is split at the dot. "1A.05" gives ProductRev "1A" and
					// LCDLastRev 5. With no dot, LCDLastRev stays 0. A parse error skips
					// doExecuteSerialnumber, but the picker below still toggles.
					int  LCDLastRev = 0;
	    			String fw = txtFirmware.getText().toString().trim();
	    			if (fw.contains(".")) {
	    				ProductRev = fw.split("\\.")[0];
	    				LCDLastRev = Integer.parseInt(fw.split("\\.")[1]);
					}else {
						ProductRev = fw;
					}
					readSetting.doExecuteSerialnumber(mModelId, txtSerialnumber.getText().toString(), txtFirmware.getText().toString(), LCDLastRev);
				} catch (Exception e) {
				}
				if (layout_picker.isShown()) {
					layout_picker.startAnimation(animationDown);
					layout_picker.setVisibility(View.GONE);
				}else {
					layout_picker.startAnimation(animationUp);
					layout_picker.setVisibility(View.VISIBLE);
					// Clear the displayed values before changing the range. NumberPicker checks
					// that the displayed array covers the range, so a shorter serial list would
					// throw against the old array.
					numberDataPicker.setDisplayedValues(null);
					numberDataPicker.setMinValue(0);
					// With an empty list the picker keeps min 0 and shows no serial values.
					if ( mlistSerialNum.size() > 0) {
						numberDataPicker.setMaxValue(mlistSerialNum.size() - 1);
						numberDataPicker.setDisplayedValues(mlistSerialNum.toArray(new String[mlistSerialNum.size()]));
						if (!TextUtils.isEmpty(txtSerialnumber.getText().toString())) {
							numberDataPicker.setValue(mlistSerialNum.indexOf(txtSerialnumber.getText().toString()));
						}
					}
				}
				break;
			}
			case R.id.layout_dive_dc_time_id:{
				// TYPE_DC_SETTING selects the page in FrgDiveDCSettings: 0 time, 1 alarm, 2
				// utilities, 3 preview, 4 my info. Only utilities also receives MODEL_ID.
				type = 0;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				intent.putExtra("TYPE_DC_SETTING", type);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_alarm_id:{
				type = 1;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_utilities_id:{
				type = 2;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("MODEL_ID", mModelId);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_preview_id:{
				type = 3;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_dive_dc_my_info_id:{
				type = 4;
				Intent intent = new Intent(FrgMainDiveDC.this, FrgDiveDCSettings.class);
				intent.putExtra("POSITION", indexCurrent);
				intent.putExtra("TYPE_DC_SETTING", type);
				intent.putExtra("SUPPORT_BLE", isSupportBle);
				intent.putExtra("FIRMWARE_REVISION", txtFirmware.getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
				break;
			}
			case R.id.layout_check_firmware_id:{
				// The check runs only while the firmware-check icon is visible.
				if (img_check_firmware.isShown()) {
					dialogLoading = new DialogLoading(FrgMainDiveDC.this);
					dialogLoading.setTitle(getResources().getString(R.string.title_checking_code));
					dialogLoading.show();
					Handler handler = new Handler();
				    // The 2000 ms delay keeps the loading dialog visible before the connectivity
				    // check and the request start.
				    handler.postDelayed(new Runnable() {
				      @Override
				      public void run() {
				    	  if (Utilities.isConnectingToInternet(getApplicationContext())) {
				    		  String urlCheckUpdate = ApiServices.apiCheckFirmwareUpdate(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
				      		  Log.d(TAG, urlCheckUpdate);
				      		  Ion.with(getApplicationContext())
				      			.load(urlCheckUpdate)
				      			.noCache()
				      			.asString().withResponse()
				      			.setCallback(new FutureCallback<Response<String>>() {
				      				@Override
				      				public void onCompleted(Exception e, Response<String> result) {
				      					try {
							      			// Any status other than 200 shows the same "latest
							      			// version" message as a firmware that needs no update.
							      			if (result.getHeaders().code() == 200) {
							      				// The first pipe-separated field of the response is
							      				// the minimum revision that ProductRev is compared
							      				// against.
							      				minRevInitFile = result.getResult().split("\\|")[0];
							      				IsRestoreProfile = false;//no restore profile
							      				if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
							      					String[] splitTxt = result.getResult().split("\n");
								      				StringBuilder txtDis = new StringBuilder();
								      				// release notes start at the fifth line of the response
								      				for (int i = 4; i < splitTxt.length; i++){
								      					txtDis.append(splitTxt[i]);
								      					txtDis.append("\n");
								      				}
								      				txtInfoRelease1 = txtDis.toString().replaceAll("\ufffds", "'s").replaceAll("\ufffd", "\"");
								      				String urlGetInfoReleased = ApiServices.apigetInfoFirmwareReleased(mDCRID, DataPreferences.getCurrentLanguage(getApplicationContext()).toUpperCase());
								      				// A second request fetches the acknowledgement text.
								      				// The update dialog opens only after both texts are
								      				// stored, so both pages of the release dialog have
								      				// content.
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
										    			    		 // Every path of both callbacks cancels the loading
										    			    		 // dialog, so it never stays on screen.
										    			    		 dialogLoading.cancel();
										    			    		 String msg = String.format(getResources().getString(R.string.msg_update_firware), mListDcDevice.get(indexCurrent).getDcName());
										    			    		 showDialogUpdateFirmware(getResources().getString(R.string.title_update_firware), msg);
								    						 	} catch (Exception e1) {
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
							      					showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name), getResources().getString(R.string.msg_firmware_last_version));
							      				}
							      			}else {
							      				dialogLoading.cancel();
						      					showAlerDialogUnSupportBLE(getResources().getString(R.string.app_name), getResources().getString(R.string.msg_firmware_last_version));
						      				}
						      			} catch (Exception e2) {
						      				// Any failure while reading the response, including a
						      				// null result, closes the loading dialog and shows no
						      				// message.
						      				e2.printStackTrace();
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
				break;
			}
			case R.id.txtCancel_id:{
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				break;
			}
			// Picking a serial number loads that unit's stored settings from the database and
			// shows its firmware revision. If any step throws, the serial field shows "000000".
			case R.id.txtSet_id:{
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				try {
					SerialNo = intValue(mlistSerialNum.get(numberDataPicker.getValue()).trim());
					txtSerialnumber.setText(mlistSerialNum.get(numberDataPicker.getValue()));
					mHashValue = new HashMap<String, String>();
					mHashValue = readSetting.loadDCSettingFromDatabase(mModelId, mlistSerialNum.get(numberDataPicker.getValue()));
					String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
					// For model 6982, RESERVED2 is appended as two digits. "1A" with RESERVED2 "7"
					// becomes "1A.07".
					if (mModelId == 6982) {
						fwRev = fwRev.concat(".").concat(String.format("%02d", Integer.parseInt(mHashValue.get("RESERVED2").trim())));
						ProductRev.concat(".").concat(String.format("%02d", Integer.parseInt(mHashValue.get("RESERVED2").trim())));
					}
					txtFirmware.setText(fwRev);
					SerialParser.createDataSetting(mHashValue, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					txtSerialnumber.setText("000000");
				}
				break;
			}
			
		default:
			break;
		}
	}
	
	/**
	 * Shows a single-button alert. It cannot be cancelled by back or by touching outside, so only
	 * OK closes it. It is also used for no-internet, note and latest-firmware messages.
	 */
	public void showAlerDialogUnSupportBLE(String  title, String msg){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		      }
	    });
	    Dialog dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.show();
	}
	/**
	 *  Update Software firmware
	 */
	public void showDialogUpdateFirmware(String title, String msg){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	    customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_button_next), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		    	  showDialogInfoRealeased(getResources().getString(R.string.title_update_firmware_detail), txtInfoRelease1, getResources().getString(R.string.title_update_firmware_acknowledgement), txtInfoRelease2);
		      }
	    }).setNegativeButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog,int which) {
	        dialog.cancel();
	      }
	    });
	    Dialog dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.show();
	}
	/* Show Info Update Released
	* */
	  public void showDialogInfoRealeased(String title, String msg, String title02, String msg02){
		  DialogInfoUpdateReleased.Builder customBuilder = new DialogInfoUpdateReleased.Builder(this);
		  customBuilder.setTitle(title).setMessage(msg).setTitle02(title02).setMessage02(msg02).setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
		      @Override
		    	  public void onClick(DialogInterface dialog,int which) {
		    	  dialog.cancel();
		    	  // typeSetting 3 marks a firmware update, next to 1 for read and 2 for write.
		    	  typeSetting = 3;
		    	  Intent intentReadSetting = new Intent(FrgMainDiveDC.this, ActivityConnectBluetoothNewDevice.class);
				  intentReadSetting.putExtra("POSITION", indexCurrent);
				  intentReadSetting.putExtra("TYPE_SETTING", typeSetting);
				  startActivityForResult(intentReadSetting, 1);
				  overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
		      }
		  }).setNegativeButton(getResources().getString(R.string.dialog_button_do_not_agree), new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog,int which) {
		        dialog.cancel();
		      }
		  });
		    Dialog dialog = customBuilder.create();
		    dialog.setCancelable(false);
		    dialog.show();
		}
}
