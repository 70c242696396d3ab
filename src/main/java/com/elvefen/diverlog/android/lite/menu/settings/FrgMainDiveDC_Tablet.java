/*
 * Tablet fragment that lets the user pick a dive computer model from a swipeable pager, shows the
 * serial number and firmware stored for that model, and hands read, write, settings and
 * firmware-update actions to the host activity through OnClickDcSettingsListener. newInstance
 * stores the reset flag and starting page in static fields, which onCreateView then reads.
 * onCreateView loads the model list from the pdc.json asset, picks the entry at indexCurrent,
 * builds a SerialParser for it and calls loadDataFromDB. Each page change repeats that lookup and
 * load for the new position. The firmware text "xx" marks a model with no stored record; it blocks
 * writing and hides the firmware-check icon. Choosing a serial goes through DialogPickerAlarm and
 * returns in onActivityResult.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.carousel.CarouselView;
import com.elvefen.diverlog.android.lite.carousel.CarouselViewAdapter;
import com.elvefen.diverlog.android.lite.carousel.Singleton;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgMainDiveDC_Tablet extends Fragment implements View.OnClickListener{
	/**
	 * When true, loadDataFromDB leaves the stored preferences alone instead of overwriting them
	 * from the database or with defaults; swiping to a different page clears it.
	 */
	private static boolean resetMode = false;
	/**
	 * mModelId is parsed from the MODELID of the selected PDCBean and is refreshed before every
	 * loadDataFromDB call, which depends on it.
	 */
	public static int mModelId = 0,BeginIdx = 0,BeginIdx_backup = 0;
	public static long EndIdx =0,EndIdx_backup = 0;
	public static int LastEEPage_ = 0, MAXEE_ = 0;
	/**
	 * The arguments go into static fields rather than a Bundle, so they are shared by every
	 * instance and are read by whichever instance runs onCreateView next.
	 */
	public static FrgMainDiveDC_Tablet newInstance(boolean reset, int modeDC){
		FrgMainDiveDC_Tablet f = new FrgMainDiveDC_Tablet();
		resetMode = reset;
		indexCurrent = modeDC;
		return f;
	}
	private OnClickDcSettingsListener dcListener;
	private LinearLayout layoutSetting;
	private LinearLayout layout_dive_dc_serialnumber,layout_dive_dc_time,layout_dive_dc_alarm,layout_dive_dc_utilities,layout_dive_dc_preview,layout_dive_dc_my_info,layout_check_firmware;

	private TextView txtTitle;
	private ImageView imgReadSetting,imgWriteSetting,img_check_firmware,img_tooltip;

	private Animation animationUp,animationDown;
	private LinearLayout layout_picker;
	private DatePicker datePicker;
	private TextView txtTitlePicker,txtCancel,txtSet,txtSerialnumber;
	private NumberPicker numberDataPicker;
	private TimePicker timePicker; 

	@SuppressWarnings("unused")
	private static int indexCurrent= 0,typeSetting = 0;
	/**
	 * Code of the last tapped setting row: -1 means the serial picker, and onActivityResult acts
	 * only on that value; 0 to 4 are passed to onChangeSettingsListener.
	 */
	private int type = 0;
	private SerialParser readSetting;
	private HashMap<String, String> mHashValue;
	/**
	 * Serial numbers stored for the current model; loadDataFromDB replaces the list and setData
	 * appends newly read serials. The serial picker's value is used as an index into it.
	 */
	private ArrayList<String> mlistSerialNum;
	private TextView txtFirmware;
	//List PDC
	private ArrayList<PDCBean> mListPDC;
	private PDCBean pdcBeanCurrent;

	private CarouselView coverFlow;
	private Singleton m_Inst = Singleton.getInstance();;
	private CarouselViewAdapter m_carouselAdapter = null;

	private PageIndicator indicator;
	private DialogLoading dialogLoading;
	public boolean hasOverWrapHeader = false;
	private ArrayList<String> mData = new ArrayList<String>();
	private String mDCRID;

	private TextView txt_check_firmware;
	//Check frimware
	private String ProductRev;
	private ViewPager pagerDc;
	private ArrayList<DcDeviceItem> mListDcDevice;
	private ShowDcDeviceAdaper dcAdapter;

	//show tooltips
	private ToolTipLayout mToolTipLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dive_dc_main, null);
		// The host activity must implement OnClickDcSettingsListener, or this cast throws
		// ClassCastException.
		dcListener = (OnClickDcSettingsListener)getActivity();

		layoutSetting = (LinearLayout)view.findViewById(R.id.layout_setting_id);
		layout_dive_dc_serialnumber = (LinearLayout)view.findViewById(R.id.layout_dive_dc_serialnumber_id);
		layout_dive_dc_time = (LinearLayout)view.findViewById(R.id.layout_dive_dc_time_id);
		layout_dive_dc_alarm = (LinearLayout)view.findViewById(R.id.layout_dive_dc_alarm_id);
		layout_dive_dc_utilities = (LinearLayout)view.findViewById(R.id.layout_dive_dc_utilities_id);
		layout_dive_dc_preview = (LinearLayout)view.findViewById(R.id.layout_dive_dc_preview_id);
		layout_dive_dc_my_info = (LinearLayout)view.findViewById(R.id.layout_dive_dc_my_info_id);
		layout_check_firmware = (LinearLayout)view.findViewById(R.id.layout_check_firmware_id);

		txt_check_firmware = (TextView)view.findViewById(R.id.txt_check_firmware_id);
		img_check_firmware = (ImageView)view.findViewById(R.id.img_check_firmware_id);

		layout_dive_dc_serialnumber.setOnClickListener(this);
		layout_dive_dc_time.setOnClickListener(this);
		layout_dive_dc_alarm.setOnClickListener(this);
		layout_dive_dc_utilities.setOnClickListener(this);
		layout_dive_dc_preview.setOnClickListener(this);
		layout_dive_dc_my_info.setOnClickListener(this);
		layout_check_firmware.setOnClickListener(this);

		txtTitle = (TextView)view.findViewById(R.id.txt_title_id);

		imgReadSetting = (ImageView)view.findViewById(R.id.img_read_setting_id);
		imgWriteSetting = (ImageView)view.findViewById(R.id.img_write_setting_id);
		imgReadSetting.setOnClickListener(this);
		imgWriteSetting.setOnClickListener(this);

		layout_picker = (LinearLayout)view.findViewById(R.id.layout_picker_id);
		animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
		datePicker = (DatePicker)view.findViewById(R.id.picker_date_id);
		timePicker = (TimePicker)view.findViewById(R.id.picker_time_id);
		numberDataPicker = (NumberPicker)view.findViewById(R.id.picker_number_data_id);
		// Blocking descendant focus keeps the picker's inner edit field from taking focus and
		// opening the keyboard.
		numberDataPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
		numberDataPicker.setVisibility(View.GONE);

		txtTitlePicker = (TextView)view.findViewById(R.id.txtTitle_id);
		txtCancel = (TextView)view.findViewById(R.id.txtCancel_id);
		txtSet = (TextView)view.findViewById(R.id.txtSet_id);

		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);

		//Setup tooltip
		img_tooltip = (ImageView)view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.GONE);
		img_tooltip.setOnClickListener(this);

		txtSerialnumber = (TextView)view.findViewById(R.id.txt_dive_dc_serialnumber_id);

		txtFirmware  = (TextView)view.findViewById(R.id.txt_dive_dc_firmware_id);
		// getDataPDC returns an empty list if the asset can't be read, so the get below needs at
		// least indexCurrent + 1 entries.
		mListPDC = getDataPDC();
		pdcBeanCurrent = new PDCBean();
		pdcBeanCurrent = mListPDC.get(indexCurrent);
		mModelId = Integer.parseInt(pdcBeanCurrent.MODELID);
		dcListener.getPDCBean(pdcBeanCurrent, indexCurrent);
		// readSetting has to exist before loadDataFromDB, which queries it for serial numbers and
		// stored settings.
		readSetting = new SerialParser(getActivity(), mModelId);
		mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);
		loadDataFromDB(indexCurrent);

		mToolTipLayout = (ToolTipLayout)view.findViewById(R.id.tooltip_container);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//List device
		mListDcDevice = new ArrayList<DcDeviceItem>();
		mListDcDevice.add(new DcDeviceItem("A300CS","assets://devices/a300cs.png"));
		mListDcDevice.add(new DcDeviceItem("VTX","assets://devices/vtx.png"));
		mListDcDevice.add(new DcDeviceItem("i750TC","assets://devices/i750t.png"));
		mListDcDevice.add(new DcDeviceItem("PROPLUS X","assets://devices/6982.png"));
		mListDcDevice.add(new DcDeviceItem("SAGE","assets://devices/7071.png"));

		pagerDc = (ViewPager) view.findViewById(R.id.viewpager_dc_id);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator_id);
		dcAdapter =  new ShowDcDeviceAdaper(getActivity(), getChildFragmentManager(),mListDcDevice);
		pagerDc.setAdapter(dcAdapter);
		indicator.setViewPager(pagerDc);
		pagerDc.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (indexCurrent!=position) {
					resetMode = false;
				}

				indexCurrent = position;
				indicator.setCurrentItem(position);
				new PDCBean();
				PDCBean pdcBeanCurrent1 = mListPDC.get(position);
				mModelId = Integer.parseInt(pdcBeanCurrent1.MODELID);
				dcListener.getPDCBean(pdcBeanCurrent1, position);
				loadDataFromDB(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Moves the pager and indicator to the page passed to newInstance; loadDataFromDB has
		// already been run for that position above.
		pagerDc.setCurrentItem(indexCurrent);
		indicator.setCurrentItem(indexCurrent);
		// In the lite build the whole read/write settings block is hidden.
		if (Utilities.isLiteVersion) {
			layoutSetting.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Shows a firmware string and serial number and adds the serial to the picker list if it is
	 * new. For positions 2 and above it makes the firmware-check row visible and enables its icon
	 * unless the firmware is "xx". It never hides the icon, so a row enabled earlier stays
	 * enabled.
	 */
	public void setData(String fw,String modelId){
		txtFirmware.setText(fw);
		txtSerialnumber.setText(modelId);
		if (!mlistSerialNum.contains(modelId)) {
			mlistSerialNum.add(modelId);
		}
		if (indexCurrent>=2) {

			layout_check_firmware.setVisibility(View.VISIBLE);
			if (!txtFirmware.getText().equals("xx")) {
				img_check_firmware.setVisibility(View.VISIBLE);
				txt_check_firmware.setText(getResources().getString(R.string.check_latest_firware));
				txt_check_firmware.setHint("");
			}
		} 
	}

	/**
	 * The placeholder "000000" parses to 0; any text that is not a plain integer throws
	 * NumberFormatException.
	 */
	public int getSerialNumber(){
		return Integer.parseInt(txtSerialnumber.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tooltip_id:
			// The selected state records whether the two tooltips are showing, so each tap toggles
			// between adding them and dismissing the layout.
			if (img_tooltip.isSelected()) {
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
			} else {
				img_tooltip.setSelected(true);
				showTooltip(getResources().getString(R.string.read_dive),5, Gravity.BOTTOM, getResources().getDimensionPixelSize(R.dimen.space), 8, getResources().getString(R.color.color_yello_tooltip), imgReadSetting);
				showTooltip(getResources().getString(R.string.write_dive),5, Gravity.BOTTOM, 0, 8, getResources().getString(R.color.color_yello_tooltip), imgWriteSetting);
			}

			break;
		case R.id.img_read_setting_id:
			//ReadSetting
			if (layout_picker.isShown()) {

				if (mlistSerialNum.size()>0) {

					if (!mlistSerialNum.get(numberDataPicker.getValue()).equals(txtSerialnumber.getText().toString().trim())) {
						showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.dive_error_select_serialnumber));
						break;
					}

					if (layout_picker.isShown()) {
						layout_picker.startAnimation(animationDown);
						layout_picker.setVisibility(View.GONE);
					}
				}
			}
			dcListener.onReadDC();
			break;

		case R.id.img_write_setting_id:
			// Writing needs settings already loaded, from the database or a read; "xx" means none,
			// so only a note is shown.
			if (txtFirmware.getText().toString().equals("xx")) {
				showAlerDialogUnSupportBLE(getResources().getString(R.string.lbl_note), getResources().getString(R.string.lbl_read_before_write));
			} else {
				if (layout_picker.isShown()) {
					if (mlistSerialNum.size()>0) {
						if (!mlistSerialNum.get(numberDataPicker.getValue()).equals(txtSerialnumber.getText().toString().trim())) {
							showAlerDialogUnSupportBLE(getResources().getString(R.string.error_error_title), getResources().getString(R.string.dive_error_select_serialnumber));
							break;
						}

						if (layout_picker.isShown()) {
							layout_picker.startAnimation(animationDown);
							layout_picker.setVisibility(View.GONE);
						}
					}
				}
				dcListener.onWriteDC();
			}
			break;

		case R.id.layout_dive_dc_serialnumber_id:
			// The request code is also -1, and the picker dialog returns its choice to this
			// fragment's onActivityResult as the target fragment.
			type  = -1;

			DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(type, txtSerialnumber.getText().toString(), mlistSerialNum);
			maxPicker.setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light_Dialog);
			maxPicker.setTargetFragment(this, type);
			maxPicker.show(getFragmentManager(), "MaxPicker");

			break;

		case R.id.layout_dive_dc_time_id:
			// Rows 0 to 4 all forward the page, row code, model id and current firmware text, and
			// the host opens the matching settings screen.
			type  = 0;
			dcListener.onChangeSettingsListener(indexCurrent,type,mModelId,txtFirmware.getText().toString());
			break;

		case R.id.layout_dive_dc_alarm_id:
			type  = 1;
			dcListener.onChangeSettingsListener(indexCurrent,type,mModelId,txtFirmware.getText().toString());
			break;

		case R.id.layout_dive_dc_utilities_id:
			type  = 2;
			dcListener.onChangeSettingsListener(indexCurrent,type,mModelId,txtFirmware.getText().toString());
			break;

		case R.id.layout_dive_dc_preview_id:
			type  = 3;
			dcListener.onChangeSettingsListener(indexCurrent,type,mModelId,txtFirmware.getText().toString());
			break;

		case R.id.layout_dive_dc_my_info_id:
			type  = 4;
			dcListener.onChangeSettingsListener(indexCurrent,type,mModelId,txtFirmware.getText().toString());
			break;

		case R.id.layout_check_firmware_id:
			// The icon is only visible when the firmware is known. A dotted firmware splits into
			// product and LCD revision: "12.05" gives ProductRev "12" and LCDLastRev 5, while "12"
			// gives ProductRev "12" and LCDLastRev 0. A non-numeric part after the dot throws
			// NumberFormatException.
			if (img_check_firmware.isShown()) {
				int LCDLastRev = 0;
				String fw = txtFirmware.getText().toString().trim();
				if (fw.contains(".")) {
					String firm[] = fw.split("\\.");
					ProductRev = firm[0];
					LCDLastRev = Integer.parseInt(firm[1]);
				} else {
					ProductRev = fw;
				}
				dcListener.onUpdateFirmware(ProductRev,mListDcDevice.get(indexCurrent).getDcName(),LCDLastRev);
			}
			break;


		default:
			break;
		}

	}

	/**
	 * Shows a modal dialog with a single OK button that cancels it; setCancelable(false) stops
	 * back or outside taps from closing it.
	 */
	public void showAlerDialogUnSupportBLE(String title, String msg) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(getResources().getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Writes default JSON for five setting groups (time, alarm, utilities, preview and personal
	 * info) into DataPreferences. loadDataFromDB uses it when the model has no stored record. Each
	 * group has its own try block, so a failure in one still lets the later ones be saved.
	 */
	private void createDataJson(){

		//		TimeSetting
		try {
			JSONObject jsonTimeSetting = new JSONObject();
			JSONObject jsonData = new JSONObject();

			jsonData.put(DataPreferences.timeStatus, "1");
			jsonData.put(DataPreferences.alarmStatus, "1");
			jsonData.put(DataPreferences.changeDateTimeStatus, "0");
			jsonData.put(DataPreferences.date, "01-20-2012");
			jsonData.put(DataPreferences.timeHrMin, "14:20:00");
			jsonData.put(DataPreferences.useDateTimeStatus, "0");
			jsonTimeSetting.put(DataPreferences.timeSetting, jsonData);
			DataPreferences.setTimeSetting(jsonTimeSetting.toString(),getActivity());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		//	AlarmSetting

		try {
			JSONObject jsonAlarmSetting = new JSONObject();
			JSONObject jsonData = new JSONObject();


			jsonData.put(DataPreferences.audibleAlarmStatus, "0");
			jsonData.put(DataPreferences.maxDepth, "0");
			jsonData.put(DataPreferences.diveTime, "0");
			jsonData.put(DataPreferences.timeRemaining, "0");
			jsonData.put(DataPreferences.tissueLoading, "0");
			jsonData.put(DataPreferences.turnPressure, "0");
			jsonData.put(DataPreferences.endPressure, "0");
			jsonData.put(DataPreferences.maxDepth1Status, "0");
			jsonData.put(DataPreferences.maxDepth1Value, "0");
			jsonData.put(DataPreferences.maxDepth2Status, "0");
			jsonData.put(DataPreferences.maxDepth2Value, "0");
			jsonData.put(DataPreferences.maxDepth3Status, "0");
			jsonData.put(DataPreferences.maxDepth3Value, "0");
			jsonData.put(DataPreferences.intervalAlarm, "0");	
			jsonData.put(DataPreferences.alarmSettingUnit, "0");	
			jsonData.put(DataPreferences.alarmSettingResetUnit, "0");	

			jsonAlarmSetting.put(DataPreferences.alarmSetting, jsonData);
			DataPreferences.setAlarmSetting(jsonAlarmSetting.toString(),getActivity());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		//		Utilities Setting
		try {
			JSONObject jsonUtilitiesSetting = new JSONObject();
			JSONObject jsonData = new JSONObject();

			jsonData.put(DataPreferences.wetActivationStatus,"0");
			jsonData.put(DataPreferences.unitsStatus,"0");
			jsonData.put(DataPreferences.factorStatus,"0");
			jsonData.put(DataPreferences.deepStopStatus,"0");
			jsonData.put(DataPreferences.algorithm,"0");
			jsonData.put(DataPreferences.safetyStop,"0");
			jsonData.put(DataPreferences.safetyStopTime,"0");
			jsonData.put(DataPreferences.safetyStopDepth,"0");
			jsonData.put(DataPreferences.diveRate,"0");		
			jsonData.put(DataPreferences.blackLight,"0");
			jsonData.put(DataPreferences.timeUntilDim,"0");
			jsonData.put(DataPreferences.dimToBrightness,"0");
			jsonData.put(DataPreferences.transmister1Status,"1");
			jsonData.put(DataPreferences.transmister1Value,"0");
			jsonData.put(DataPreferences.transmister2Status,"1");
			jsonData.put(DataPreferences.transmister2Value,"0");
			jsonData.put(DataPreferences.transmister3Status,"1");
			jsonData.put(DataPreferences.transmister3Value,"0");
			jsonData.put(DataPreferences.transmister4Status,"1");
			jsonData.put(DataPreferences.transmister4Value,"0");


			jsonUtilitiesSetting.put(DataPreferences.utilitiesSetting, jsonData);
			DataPreferences.setUtilitiesSetting(jsonUtilitiesSetting.toString(),getActivity());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		//		Preview Setting

		try {
			JSONObject jsonPreviewSetting = new JSONObject();

			// Unlike the other groups, preview is stored as one flat value under its key rather
			// than as a nested object.
			jsonPreviewSetting.put(DataPreferences.previewSetting, "0");
			DataPreferences.setPreviewSetting(jsonPreviewSetting.toString(),getActivity());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		//		My Info Setting
		try {
			JSONObject jsonMyInfoSetting = new JSONObject();
			JSONObject jsonData = new JSONObject();

			// The personal-info group holds seven note keys, each set to an empty string; the
			// C_PPX model gets three more, for ten in all.
			List<String> header = new ArrayList<String>(Arrays.asList(DataPreferences.note1,DataPreferences.note2,
					DataPreferences.note3,DataPreferences.note4,DataPreferences.note5,DataPreferences.note6,DataPreferences.note7
					));
			if (mModelId == AppConstants.C_PPX) {
				header.add(DataPreferences.note8);
				header.add(DataPreferences.note9);
				header.add(DataPreferences.note10);
			}
			for (int i = 0; i < header.size(); i++) {
				jsonData.put(header.get(i), "");
			}

			jsonMyInfoSetting.put(DataPreferences.myInfoSetting, jsonData);
			DataPreferences.setMyInfoSetting(jsonMyInfoSetting.toString(),getActivity());

		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's index is read with -1 as the default. A -1 or other out-of-range index
		// makes mlistSerialNum.get throw; the catch then shows "000000" and leaves the firmware
		// text unchanged.
		int valueSelected = data.getIntExtra("KEY_VALUE", -1);
		if (type==-1) {
			try {
				txtSerialnumber.setText(mlistSerialNum.get(valueSelected));
				mHashValue = readSetting.loadDCSettingFromDatabase(mModelId,mlistSerialNum.get(valueSelected));
				// Single quotes are stripped from the stored revision. For C_PPX the two-digit
				// RESERVED2 value is appended: revision "3" with RESERVED2 "7" becomes "3.07".
				String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
				if (mModelId == AppConstants.C_PPX) {
					int reserved2 =  Integer.parseInt(mHashValue.get("RESERVED2").trim());
					fwRev = fwRev.concat(".").concat(String.format("%02d", reserved2));
				}
				txtFirmware .setText(fwRev);
				// Unlike loadDataFromDB, this path writes the selected serial's settings into
				// preferences whether or not resetMode is set.
				SerialParser.createDataSetting(mHashValue,getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				txtSerialnumber.setText("000000");
			}
			// The host is told the serial shown after the attempt, including "000000" on failure.
			dcListener.onGetDcSerialNo(txtSerialnumber.getText().toString());
		} 
	}

	/**
	 * Reloads the serial list for mModelId, so callers must set mModelId first. It shows the first
	 * serial, publishes it to FrgSettings_Tablet.DCSERIALNO and loads that serial's stored
	 * settings. Any exception sends it to the "xx"/"000000" placeholders with default preferences:
	 * an empty list, a missing FIRMWAREREV key or a non-numeric RESERVED2.
	 */
	private void loadDataFromDB(int position){
		indexCurrent = position;
		mlistSerialNum = readSetting.getAllDcSerialNo(mModelId);
		readSetting.setModelId(mModelId);
		try {
			txtSerialnumber.setText(mlistSerialNum.get(0));
			FrgSettings_Tablet.DCSERIALNO = mlistSerialNum.get(0);
			mHashValue =readSetting.loadDCSettingFromDatabase(mModelId,mlistSerialNum.get(0));
			String fwRev = mHashValue.get("FIRMWAREREV").replace("'", "");
			if (mModelId == AppConstants.C_PPX) {
				int reserved2 =  Integer.parseInt(mHashValue.get("RESERVED2").trim());
				fwRev = fwRev.concat(".").concat(String.format("%02d", reserved2));
			}
			txtFirmware .setText(fwRev);
			mDCRID = pdcBeanCurrent.DCRID;
			// ProductRev keeps the raw revision with any quotes; the firmware-check click
			// overwrites it from the displayed text.
			ProductRev = mHashValue.get("FIRMWAREREV");
			// In reset mode the preferences already held are kept, so neither the loaded settings
			// nor the defaults replace them.
			if (!resetMode) {
				SerialParser.createDataSetting(mHashValue,getActivity());
			}
		} catch (Exception e) {
			txtFirmware .setText("xx");
			txtSerialnumber.setText("000000");
			if (!resetMode) {
				createDataJson();
			}
		}
		// Positions 0 and 1 never show the firmware row. From position 2 the row is visible; when
		// firmware is unknown its label moves into the hint and the icon is hidden, which also
		// disables the click handler.
		if (position >= 2) {
			layout_check_firmware.setVisibility(View.VISIBLE);
			if (txtFirmware.getText().equals("xx")) {
				img_check_firmware.setVisibility(View.GONE);
				txt_check_firmware.setText("");
				txt_check_firmware.setHint(getResources().getString(R.string.check_latest_firware));

			} else {
				img_check_firmware.setVisibility(View.VISIBLE);
				txt_check_firmware.setText(getResources().getString(R.string.check_latest_firware));
				txt_check_firmware.setHint("");
			}
		} else {
			layout_check_firmware.setVisibility(View.GONE);
		}
	}



	/**
	 * Reads the whole asset in one call, using available() as the buffer size, decodes it with the
	 * platform default charset and lets Gson map it to a PDCBean list. On IOException the empty
	 * list is returned.
	 */
	private ArrayList<PDCBean> getDataPDC() {
		ArrayList<PDCBean>pdcList = new ArrayList<PDCBean>();
		InputStream input;
		try {
			input = getActivity().getAssets().open("pdc.json");
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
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
	 * Wraps the message in a padded view with the given layout gravity and right margin, then adds
	 * a tooltip anchored to view. color must be a string Color.parseColor accepts, or it throws
	 * IllegalArgumentException.
	 */
	public void showTooltip(String msg,int layoutGravity,int gravity,int rightMargin,int pointerSize ,String color,View view){
		View viewEditDive = createToolTipView(msg);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = layoutGravity;
		lp.rightMargin = rightMargin;
		viewEditDive.setLayoutParams(lp);
		ToolTip t_EditDive = new Builder(getActivity())
		.anchor(view)
		.color(Color.parseColor(color))
		.gravity(gravity)
		.pointerSize(pointerSize)
		.contentView(viewEditDive)
		.build();
		mToolTipLayout.addTooltip(t_EditDive);
	}


	public View createToolTipView(String message) {
		float scale = getResources().getDisplayMetrics().density;
		// Converts 5 dp to pixels: at density 2.0 the padding is 10 px on each side.
		int paddingPixel = (int)(5 * scale);
		TextView contentView = new TextView(getActivity());
		contentView.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
		contentView.setText(message);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}



}
