/*
 * Shows and edits dive computer alarm settings that are stored as a JSON string in
 * DataPreferences. onResume calls initData, which parses the stored string into objBase, keeps its
 * alarm sub-object in the static obj, and fills the rows and checkboxes from it. Tapping a row
 * records which setting it edits in typeIndex and its choices in listData. On phones it then opens
 * an in-layout NumberPicker panel, and on tablets a DialogPickerAlarm. The chosen index is turned
 * back into text and written into obj, either by the Set handler or by onActivityResult. Checkbox
 * listeners write into obj directly, and saveJsonSetting copies obj back into objBase and persists
 * it.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every row and the picker's Cancel and Set labels; onClick dispatches
 * on the view id.
 */
public class FrgSettingAlarm extends Fragment implements View.OnClickListener {

	private LinearLayout layoutAudible;
	private LinearLayout layoutFreeDive;
	private LinearLayout layoutMaxDepth;
	private LinearLayout layoutElaspeTime;
	private LinearLayout layoutDiveTime;
	private LinearLayout layoutMaxTissue;
	private LinearLayout layoutTurnPressure;
	private LinearLayout layoutEndPressure;
	private TextView valueMaxDepth;
	private TextView valueElaspeTime;
	private TextView valueDiveTime;
	private TextView titleDiveTime;
	private TextView valueMaxTissue;
	private TextView valueTurnPressure;
	private TextView valueEndPressure;
	private TextView txtAlarmElaspe;
	/**
	 * Setting that the open picker edits: 1 max depth, 2 elapsed time, 3 dive time remaining, 4
	 * tissue loading, 5 turn pressure, 6 end pressure, 7 to 9 the three max depth steps. It is set
	 * in onClick and read again when a choice comes back, so the last row tapped decides where the
	 * result goes.
	 */
	private int typeIndex = 0;
	/**
	 * Visibility of these two views follows the first and second max depth checkboxes, as set by
	 * their listeners in onCreateView.
	 */
	private View disView;
	private View disView2;
	
	private LinearLayout layoutMaxDepth01;
	private LinearLayout layoutMaxDepth02;
	private LinearLayout layoutMaxDepth03;
	private LinearLayout layoutRepeatingTime;
	
	private TextView txtmaxDepth01;
	private TextView txtmaxDepth02;
	private TextView txtmaxDepth03;
	
	private CheckBox cbAudible;
	private CheckBox cbMaxDepth01;
	private CheckBox cbMaxDepth02;
	private CheckBox cbMaxDepth03;
	private CheckBox cbRepeatingTime;
	
	/**
	 * Choices of the picker currently open. The index selected in either picker is looked up in
	 * this list, so it must still hold the list that picker was built from.
	 */
	private List<String> listData;
	
	/**
	 * Full imperial and metric lists for the three max depth steps. Steps two and three offer only
	 * the part after the previous step's value.
	 */
	private List<String> mListFT =  new ArrayList<String>();
	private List<String> mListMT = new ArrayList<String>();
	
	private Animation animationDown;
	private Animation animationUp;
	
	private LinearLayout layout_picker;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private NumberPicker numberDataPicker;
	
	private TextView txtTitlePicker;
	private TextView txtCancel;
	private TextView txtSet;
	
	/**
	 * Whole stored alarm JSON. obj is its alarm-setting sub-object; because obj is static, every
	 * instance shares it, and listeners and pickers edit it in place.
	 */
	private JSONObject objBase;
	private static JSONObject obj;
	
	/**
	 * Localized Off text. It is shown for zero values and compared against the stored turn
	 * pressure.
	 */
	private String msOff;
	private int units = 0; // 0 - imperial, 1: metric
	
	public FrgSettingAlarm() {

	}
	/**
	 * Creates the fragment without arguments; all of its state comes from DataPreferences in
	 * onResume.
	 */
	public static FrgSettingAlarm newInstance() {

		FrgSettingAlarm f = new FrgSettingAlarm();

		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds every row, value label and checkbox, wires the listeners, and preloads the slide
		// animations and the phone picker panel. No stored values are shown until initData runs in
		// onResume.
		View view = inflater.inflate(R.layout.layout_dive_dc_alarm, null);
		
		msOff = getResources().getString(R.string.dive_dc_off);
		
		layoutAudible = (LinearLayout) view.findViewById(R.id.layout_audible_id);
		cbAudible = (CheckBox) view.findViewById(R.id.cb_audible_id);
		layoutAudible.setOnClickListener(this);
		// Stores the audible status inverted: checked writes 0 and unchecked writes 1. This
		// matches initData, which checks the box when the stored value is 0.
		cbAudible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					obj.put(DataPreferences.audibleAlarmStatus,  isChecked == false ? 1 : 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    
			}
		});
		layoutFreeDive = (LinearLayout) view.findViewById(R.id.layout_free_dive_id);
		layoutMaxDepth = (LinearLayout) view.findViewById(R.id.layout_max_depth_id);
		valueMaxDepth = (TextView) view.findViewById(R.id.txt_max_depth_id);
		layoutMaxDepth.setOnClickListener(this);
		layoutElaspeTime = (LinearLayout) view.findViewById(R.id.layout_elaspe_id);
		valueElaspeTime = (TextView) view.findViewById(R.id.txt_elaspe_id);
		txtAlarmElaspe = (TextView) view.findViewById(R.id.txt_alarm_elaspe_id);
		layoutElaspeTime.setOnClickListener(this);
		// The elapsed time row is hidden when the model id from either the phone or the tablet
		// main fragment is C_SAGE.
		if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
			layoutElaspeTime.setVisibility(View.GONE);
		}
		layoutDiveTime  = (LinearLayout) view.findViewById(R.id.layout_dive_time_id);
		valueDiveTime = (TextView) view.findViewById(R.id.txt_dive_time_id);
		titleDiveTime = (TextView) view.findViewById(R.id.txt_dtr_id);
		layoutDiveTime.setOnClickListener(this);
		// For C_SAGE the dive time row is titled as reserve time; onClick uses the same title and
		// a separate list for it.
		if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
			titleDiveTime.setText(getResources().getString(R.string.dive_dc_alarm_reserve_time));
		}
		layoutMaxTissue = (LinearLayout) view.findViewById(R.id.layout_max_tissue_id);
		valueMaxTissue = (TextView) view.findViewById(R.id.txt_max_tissue_id);
		layoutMaxTissue.setOnClickListener(this);
		layoutTurnPressure  = (LinearLayout) view.findViewById(R.id.layout_turn_press_id);
		valueTurnPressure = (TextView) view.findViewById(R.id.txt_turn_press_id);
		layoutTurnPressure.setOnClickListener(this);
		layoutEndPressure  = (LinearLayout) view.findViewById(R.id.layout_end_press_id);
		valueEndPressure = (TextView) view.findViewById(R.id.txt_end_press_id);
		layoutEndPressure.setOnClickListener(this);
		
		
		// Loaded once here. onClick looks up the displayed text of the previous step in these
		// lists, so their entries must match the texts shown in txtmaxDepth01 and txtmaxDepth02.
		mListFT =  Arrays.asList(getResources().getStringArray(R.array.max_depth_array_01));
		mListMT =  Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m_01));
		
		disView = view.findViewById(R.id.dis_view_id);
		disView2 = view.findViewById(R.id.dis_view_id2);
		layoutMaxDepth01 = (LinearLayout) view.findViewById(R.id.layout_max_depth01_id);
		txtmaxDepth01 = (TextView) view.findViewById(R.id.txt_max_depth01_id);
		cbMaxDepth01 = (CheckBox) view.findViewById(R.id.cb_max_depth01_id);
		layoutMaxDepth01.setOnClickListener(this);
		// Unchecking step one also unchecks steps two and three. setChecked fires their listeners
		// when the state changes, so all three end with status 0 and value "0" in obj. Checking
		// step one hides disView and leaves disView2 shown.
		cbMaxDepth01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					disView.setVisibility(View.GONE);
					disView2.setVisibility(View.VISIBLE);
				}else{
					disView.setVisibility(View.VISIBLE);
					disView2.setVisibility(View.VISIBLE);
					cbMaxDepth02.setChecked(false);
					cbMaxDepth03.setChecked(false);
				}
				try {
					obj.put(DataPreferences.maxDepth1Status,  isChecked == true ? 1 : 0);
					if (isChecked == false){
						obj.put(DataPreferences.maxDepth1Value, "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		// Step two: checking it hides disView2; unchecking it shows disView2 and unchecks step
		// three, whose listener then clears its value.
		layoutMaxDepth02 = (LinearLayout) view.findViewById(R.id.layout_max_depth02_id);
		txtmaxDepth02 = (TextView) view.findViewById(R.id.txt_max_depth02_id);
		cbMaxDepth02 = (CheckBox) view.findViewById(R.id.cb_max_depth02_id);
		
		cbMaxDepth02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					disView2.setVisibility(View.GONE);
				}else{
					disView2.setVisibility(View.VISIBLE);
					cbMaxDepth03.setChecked(false);
				}
				try {
					obj.put(DataPreferences.maxDepth2Status,  isChecked == true ?  1: 0);
					if (isChecked == false){
						obj.put(DataPreferences.maxDepth2Value, "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		layoutMaxDepth02.setOnClickListener(this);
		layoutMaxDepth03 = (LinearLayout) view.findViewById(R.id.layout_max_depth03_id);
		txtmaxDepth03 = (TextView) view.findViewById(R.id.txt_max_depth03_id);
		cbMaxDepth03 = (CheckBox) view.findViewById(R.id.cb_max_depth03_id);
		
		// Step three only records its status, and on uncheck resets its value to "0".
		cbMaxDepth03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					obj.put(DataPreferences.maxDepth3Status,  isChecked == true ? 1 : 0);
					if (isChecked == false){
						obj.put(DataPreferences.maxDepth3Value, "0");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		layoutMaxDepth03.setOnClickListener(this);
		layoutRepeatingTime = (LinearLayout) view.findViewById(R.id.layout_repeating_time_id);
		layoutRepeatingTime.setOnClickListener(this);
		cbRepeatingTime = (CheckBox) view.findViewById(R.id.cb_repeating_time_id);
		// Repeating alarm status: checked writes 1, unchecked writes 0.
		cbRepeatingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					obj.put(DataPreferences.intervalAlarm,  isChecked == true ? 1 : 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		layout_picker = (LinearLayout) view.findViewById(R.id.layout_picker_id);
		
		// showPicker plays the slide-up animation when it opens the panel; Cancel and Set play the
		// slide-down one when they close it.
		animationUp = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(
				 getActivity(), R.anim.slide_out_to_bottom);
		
		datePicker = (DatePicker) view.findViewById(R.id.picker_date_id);
		timePicker = (TimePicker) view.findViewById(R.id.picker_time_id);
		numberDataPicker = (NumberPicker) view.findViewById(R.id.picker_number_data_id);
		
		// Only the number picker is used here; the date and time pickers stay hidden.
		datePicker.setVisibility(View.GONE);
		timePicker.setVisibility(View.GONE);
		numberDataPicker.setVisibility(View.VISIBLE);
		
		txtTitlePicker = (TextView) view.findViewById(R.id.txtTitle_id);
		txtCancel = (TextView) view.findViewById(R.id.txtCancel_id);
		txtSet = (TextView) view.findViewById(R.id.txtSet_id);
		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);

		// The list ends do not wrap around; showPicker sets this again after each change of range.
		numberDataPicker.setWrapSelectorWheel(false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from DataPreferences each time the fragment resumes, which replaces obj and
		// drops any edits that were not saved.
		initData();
		
	}
	/**
	 * Puts the current obj back under the alarm-setting key of objBase and writes the whole string
	 * to DataPreferences. objBase is only assigned in initData, so that must have run first. On a
	 * JSONException the stack trace is printed and nothing is saved.
	 */
	public  void saveJsonSetting() {
		try {
			objBase.put(DataPreferences.alarmSetting,  obj);
		
			DataPreferences.setAlarmSetting(objBase.toString(), getActivity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the stored settings and fills every label and checkbox. Numeric fields are stored as
	 * strings and parsed with Integer.parseInt. A JSONException stops the filling at that point
	 * and is only printed.
	 */
	private void initData() {
		try {
			// The stored string holds an outer object with the alarm settings under
			// DataPreferences.alarmSetting. If parsing fails, objBase and obj are not updated.
			objBase = new JSONObject(DataPreferences.getAlarmSetting(getActivity()));
			
			System.out.println(objBase.toString());
			obj = objBase.getJSONObject(DataPreferences.alarmSetting);
			
			// A value of 0 selects feet and imperial pressure labels and lists; any other value
			// selects metric.
			units = Integer.parseInt(obj.getString(DataPreferences.alarmSettingUnit));
			
			if (Integer.parseInt(obj.getString(DataPreferences.audibleAlarmStatus)) == 0){
				cbAudible.setChecked(true);
			}else{
				cbAudible.setChecked(false);
			}
			// Unit suffixes start with a space so they can be appended straight after a number.
			String unitLbDepth = new String();
			String unitLbPressure = new String();
			if (units == 0){
				unitLbDepth = unitLbDepth.concat(" ").concat(getActivity().getResources().getString(R.string.depth_feet));
				unitLbPressure = unitLbPressure.concat(" ").concat(getActivity().getResources().getString(R.string.imperial_pressure));
				
			}else{
				unitLbDepth = unitLbDepth.concat(" ").concat(getActivity().getResources().getString(R.string.depth_meter));
				unitLbPressure = unitLbPressure.concat(" ").concat(getActivity().getResources().getString(R.string.metric_pressure));
			}
			
			// A stored "0" shows Off; any other value shows the number followed by a space and the
			// depth label.
			valueMaxDepth.setText(obj.getString(DataPreferences.maxDepth).equals("0") ? msOff : obj.getString(DataPreferences.maxDepth).concat(unitLbDepth));
			
			// Elapsed time is stored as digits without a colon. For models other than PPX, edt/100
			// goes before the colon and edt%100, padded to two digits, after it: 130 shows as 1:30
			// and 45 as 0:45. PPX shows the raw number and switches the row's label text.
			int edt = Integer.parseInt(obj.getString(DataPreferences.diveTime));
			
			if (edt == 0){
				valueElaspeTime.setText(msOff);
			}else{
				if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
					txtAlarmElaspe.setText(getResources().getString(R.string.dive_dc_alarm_elaspe_ppx));
					valueElaspeTime.setText(String.valueOf(edt));
				}else{
					valueElaspeTime.setText(String.format("%s:%02d", edt/100, edt%100));
				}
			}
			
			// Parsed separately with trim and a catch-all, so a non-numeric stored value shows Off
			// instead of stopping initData. Nonzero values are padded to two digits, so 5 shows as
			// "05".
			try {
				if ((Integer.parseInt(obj.getString(DataPreferences.timeRemaining).trim())) == 0){
					valueDiveTime.setText(msOff);
				}else{
					valueDiveTime.setText(String.format("%02d", Integer.parseInt(obj.getString(DataPreferences.timeRemaining).trim())));
				}
			} catch (Exception e) {
				valueDiveTime.setText(msOff);
			}
			
			List<String> mListTissue = new ArrayList<String>();
			// The stored tissue value selects a list entry. For PPX, 0 maps to entry 0 and any
			// other value v to entry v - 69, so 70 maps to entry 1; errors here are only printed.
			// Other models use the stored value itself as the index.
			if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
				mListTissue = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_ppx));
				
				try {
					int value = Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim());
					if (value == 0 ){
						valueMaxTissue.setText(mListTissue.get(value));
					}else{
						valueMaxTissue.setText(mListTissue.get(value - 69));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
				mListTissue = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_sage));
				valueMaxTissue.setText(mListTissue.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
			}else{
				mListTissue = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading));
				valueMaxTissue.setText(mListTissue.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
			}
			String turnPress = obj.getString(DataPreferences.turnPressure);
			
			// Off is shown when the stored turn pressure is "0" or already equals the Off text;
			// any other value gets the pressure unit appended.
			valueTurnPressure.setText(turnPress.equals(msOff) ? msOff : (turnPress.equals("0") ? msOff : obj.getString(DataPreferences.turnPressure).concat(unitLbPressure)));
			
			// End pressure has no Off case and always shows with the unit.
			valueEndPressure.setText(obj.getString(DataPreferences.endPressure).concat(unitLbPressure));
			
			if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
				layoutFreeDive.setVisibility(View.GONE);
			}
			
			// The other model checks accept either main fragment's id, but this one reads only the
			// tablet fragment's id on tablets and only the phone fragment's id on phones. For PPX,
			// the three depth steps and the repeating alarm are left unfilled.
			boolean isPPX = false;
			if(AppData.deviceIsTablet(getActivity())){
				if (FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
					isPPX = true;
				}
			}else{
				if (FrgMainDiveDC.mModelId == AppConstants.C_PPX){
					isPPX = true;
				}
			}
			
			if (!isPPX){
				// All three values are read before any checkbox below is set. Unchecking a box
				// fires its listener, which writes "0" into that step's value and, for step one,
				// unchecks steps two and three. A stored value of zero or less displays a default:
				// 30, 40 and 50 in feet, or 10, 11 and 12 in meters. The default is only
				// displayed, not written back.
				String lbUnit = new String();
				int maxDepth1;
				int maxDepth2;
				int maxDepth3;
				if (units == 0){ // Imperial
					lbUnit = getResources().getString(R.string.depth_feet);
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) > 0){
						maxDepth1 = Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value));
					}else{
						maxDepth1 = 30;
					}
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) > 0){
						maxDepth2 = Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value));
					}else{
						maxDepth2 = 40;
					}
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) > 0){
						maxDepth3 = Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value));
					}else{
						maxDepth3 = 50;
					}
				}else{
					lbUnit = getResources().getString(R.string.depth_meter);
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value)) > 0){
						maxDepth1 = Integer.parseInt(obj.getString(DataPreferences.maxDepth1Value));
					}else{
						maxDepth1 = 10;
					}
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value)) > 0){
						maxDepth2 = Integer.parseInt(obj.getString(DataPreferences.maxDepth2Value));
					}else{
						maxDepth2 = 11;
					}
					if(Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value)) > 0){
						maxDepth3 = Integer.parseInt(obj.getString(DataPreferences.maxDepth3Value));
					}else{
						maxDepth3 = 12;
					}
				}
				
				//Max depth 1
				if (Integer.parseInt(obj.getString(DataPreferences.maxDepth1Status)) == 1){
					cbMaxDepth01.setChecked(true);
				}else{
					cbMaxDepth01.setChecked(false);
				}
				// The label is the number, a space and the bare unit label. The step two and three
				// pickers look this text up in mListFT or mListMT.
				txtmaxDepth01.setText(String.valueOf(maxDepth1).concat(" ").concat(lbUnit));
				//Max depth 2
				if (Integer.parseInt(obj.getString(DataPreferences.maxDepth2Status)) == 1){
					cbMaxDepth02.setChecked(true);
				}else{
					cbMaxDepth02.setChecked(false);
				}
				txtmaxDepth02.setText(String.valueOf(maxDepth2).concat(" ").concat(lbUnit));
				//Max depth 3
				if (Integer.parseInt(obj.getString(DataPreferences.maxDepth3Status)) == 1){
					cbMaxDepth03.setChecked(true);
				}else{
					cbMaxDepth03.setChecked(false);
				}
				txtmaxDepth03.setText(String.valueOf(maxDepth3).concat(" ").concat(lbUnit));
				//Repeating Alarm
				if(Integer.parseInt(obj.getString(DataPreferences.intervalAlarm)) == 1){
					cbRepeatingTime.setChecked(true);
				}else{
					cbRepeatingTime.setChecked(false);
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// A picker row sets typeIndex, builds its choices, and passes the current label text so
		// the picker can start on it. On tablets it opens a DialogPickerAlarm with this fragment
		// as target; on phones it opens the in-layout panel through showPicker. Checkbox rows only
		// toggle their box, which fires its listener.
		switch (v.getId()) {
			case R.id.layout_audible_id:
				if (cbAudible.isChecked()){
					cbAudible.setChecked(false);
				}else{
					cbAudible.setChecked(true);
				}
				break;
			case R.id.layout_max_depth_id:
				typeIndex = 1;
				if (AppData.deviceIsTablet(getActivity())){
					// On tablets listData is assigned here, because onActivityResult resolves the
					// returned index against it. On the phone path, showPicker assigns listData.
					listData = new ArrayList<String>();
					if (units == 0){ // Imperial
						listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array));
					}else{
						listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m));
					}
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, valueMaxDepth.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					// The request code is typeIndex, but onActivityResult switches on the
					// typeIndex field rather than on requestCode.
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				}else{
					if (units == 0){ // Imperial
						showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
								Arrays.asList(getResources().getStringArray(R.array.max_depth_array)),  valueMaxDepth.getText().toString());
					}else{
						showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
								Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m)),  valueMaxDepth.getText().toString());
					}
				}
				break;
			case R.id.layout_elaspe_id:
				typeIndex = 2;
				listData = new ArrayList<String>();
				if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
					listData = Arrays.asList(getResources().getStringArray(R.array.elaspe_dive_time_ppx));
				}else{
					listData = Arrays.asList(getResources().getStringArray(R.array.elaspe_dive_time));
				}
				if (AppData.deviceIsTablet(getActivity())){
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex,
							valueElaspeTime.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				}else{
					showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_elaspe),
							listData, 
							valueElaspeTime.getText().toString());
				}
				break;
			case R.id.layout_dive_time_id:
				typeIndex = 3;
				listData = new ArrayList<String>();
				
				if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
					listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning_sage));
				}else{
					listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning));
				}
				if (AppData.deviceIsTablet(getActivity())){
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
							valueDiveTime.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				}else{
					String title = getActivity().getResources().getString(R.string.dive_dc_alarm_remain);
					if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
						title = getResources().getString(R.string.dive_dc_alarm_reserve_time);
					}
					showPicker(title, listData, valueDiveTime.getText().toString());
				}
				break;
			case R.id.layout_max_tissue_id:
				typeIndex = 4;
				listData = new ArrayList<String>();
				if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
					listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_ppx));
				}else if (FrgMainDiveDC.mModelId == AppConstants.C_SAGE || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
					listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_sage));
				}else{
					listData = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading));
				}
				if (AppData.deviceIsTablet(getActivity())){
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
							valueMaxTissue.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				}else{
					showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_tissue),
							listData, 
							valueMaxTissue.getText().toString());
				}
				
				break;
			case R.id.layout_turn_press_id:
				typeIndex = 5;
				if (AppData.deviceIsTablet(getActivity())){
					listData = new ArrayList<String>();
					if (units == 0){ // Imperial
						listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure));
					}else{
						listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure_bar));
					}
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
							valueTurnPressure.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				} else{
					if (units == 0){ // Imperial
						showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_turn_pressure),
								Arrays.asList(getResources().getStringArray(R.array.turn_pressure)), 
								valueTurnPressure.getText().toString());
					}else{
						showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_turn_pressure),
								Arrays.asList(getResources().getStringArray(R.array.turn_pressure_bar)), 
								valueTurnPressure.getText().toString());
					}
				}
				break;
			case R.id.layout_end_press_id:
				typeIndex = 6;
				if (AppData.deviceIsTablet(getActivity())){
					listData = new ArrayList<String>();
					if (units == 0){ // Imperial
						listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure));
					}else{
						listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar));
					}
					DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
							valueEndPressure.getText().toString(), listData);
					maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
					maxPicker.setTargetFragment(this, typeIndex);
					maxPicker.show(getFragmentManager(), "MaxPicker");
				}else{
					if (units == 0){ // Imperial
						showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_end_pressure),
								Arrays.asList(getResources().getStringArray(R.array.end_pressure)),
								valueEndPressure.getText().toString());
					}else{
						showPicker(getActivity().getResources().getString(R.string.dive_dc_alarm_end_pressure),
								Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar)),
								valueEndPressure.getText().toString());
					}
				}
				
				break;
			// A step row opens a picker only while its checkbox is checked; otherwise the tap only
			// sets typeIndex.
			case R.id.layout_max_depth01_id:
				typeIndex = 7;
				if (cbMaxDepth01.isChecked()){
					if (AppData.deviceIsTablet(getActivity())){
						listData = new ArrayList<String>();
						if (units == 0){ // Imperial
							listData = mListFT;
						}else{
							listData = mListMT;
						}
						DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
								txtmaxDepth01.getText().toString(), listData);
						maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
						maxPicker.setTargetFragment(this, typeIndex);
						maxPicker.show(getFragmentManager(), "MaxPicker");
					}else{
						if (units == 0){ // Imperial
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									mListFT, txtmaxDepth01.getText().toString());
						}else{
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									mListMT, txtmaxDepth01.getText().toString());
						}
					}
				}
				break;
			case R.id.layout_max_depth02_id:
				typeIndex = 8;
				if (cbMaxDepth02.isChecked()){
					List<String> temp = new ArrayList<String>();
					// Step two offers only the depths after step one's current value: indexOf
					// finds that text in the full list and subList starts one past it. If the text
					// is not in the list, indexOf returns -1 and the whole list is offered. If it
					// is the last entry, the list offered is empty.
					String valueSelected = txtmaxDepth01.getText().toString().trim();
					if (AppData.deviceIsTablet(getActivity())){
						listData = new ArrayList<String>();
						if (units == 0){ // Imperial
							int index = mListFT.indexOf(valueSelected);
							// subList returns a view backed by mListFT, which is not modified
							// after onCreateView.
							listData = mListFT.subList(index + 1, mListFT.size());
						}else{
							int index = mListMT.indexOf(valueSelected);
							listData = mListMT.subList(index + 1, mListMT.size());
						}
						DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
								txtmaxDepth02.getText().toString(), listData);
						maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
						maxPicker.setTargetFragment(this, typeIndex);
						maxPicker.show(getFragmentManager(), "MaxPicker");
					}else{
						if (units == 0){ // Imperial
							int index = mListFT.indexOf(valueSelected);
							temp = mListFT.subList(index + 1, mListFT.size());
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									temp, txtmaxDepth02.getText().toString());
						}else{
							int index = mListMT.indexOf(valueSelected);
							temp = mListMT.subList(index + 1, mListMT.size());
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									temp, txtmaxDepth02.getText().toString());
						}
					}
					
				}
				break;
			case R.id.layout_max_depth03_id:
				typeIndex = 9;
				if (cbMaxDepth03.isChecked()){
					List<String> temp = new ArrayList<String>();
					// Step three does the same against step two's displayed value, so each step
					// offers only the entries after the previous step's entry.
					String valueSelected = txtmaxDepth02.getText().toString().trim();
					if (AppData.deviceIsTablet(getActivity())){
						listData = new ArrayList<String>();
						if (units == 0){ // Imperial
							int index = mListFT.indexOf(valueSelected);
							listData = mListFT.subList(index + 1, mListFT.size());
						}else{
							int index = mListMT.indexOf(valueSelected);
							listData = mListMT.subList(index + 1, mListMT.size());
						}
						DialogPickerAlarm maxPicker = DialogPickerAlarm.newInstance(typeIndex, 
								txtmaxDepth03.getText().toString(), listData);
						maxPicker.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
						maxPicker.setTargetFragment(this, typeIndex);
						maxPicker.show(getFragmentManager(), "MaxPicker");
					}else{
						if (units == 0){ // Imperial
							int index = mListFT.indexOf(valueSelected);
							temp = mListFT.subList(index + 1, mListFT.size());
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									temp, txtmaxDepth03.getText().toString());
						}else{
							int index = mListMT.indexOf(valueSelected);
							temp = mListMT.subList(index + 1, mListMT.size());
							showPicker(getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet),
									temp, txtmaxDepth03.getText().toString());
						}
					}
					
				}
				break;
			case R.id.layout_repeating_time_id:
				if (cbRepeatingTime.isChecked()){
					cbRepeatingTime.setChecked(false);
				}else{
					cbRepeatingTime.setChecked(true);
				}
				break;
			case R.id.txtCancel_id:
				// Cancel only slides the panel out; obj and the labels stay unchanged.
				layout_picker.startAnimation(animationDown);
				layout_picker.setVisibility(View.GONE);
				break;
			case R.id.txtSet_id:
				layout_picker.startAnimation(animationDown);
				
				layout_picker.setVisibility(View.GONE);
				
				// The chosen entry is taken from listData at the picker's current value. That
				// index is in range because showPicker built the picker's range from this same
				// list. An empty list or an empty entry writes nothing.
				if(listData != null && listData.size() > 0 && !TextUtils.isEmpty(listData.get(numberDataPicker.getValue()))){
					switch (typeIndex) {
					case 1:
						try {
							valueMaxDepth.setText(listData.get(numberDataPicker.getValue()));//Max depth
							// Entry 0 is treated as Off and stored as "0". Other entries drop the
							// FT or M suffix and are trimmed, so "100 FT" is stored as "100".
							if (numberDataPicker.getValue() == 0){ // OFF
								obj.put(DataPreferences.maxDepth, "0");
							}else{
								obj.put(DataPreferences.maxDepth, listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim());
							}
						} catch (JSONException e) {
						}
						break;
					// The colon is removed so the stored form is digits only: "1:30" becomes
					// "130", which initData splits back with /100 and %100.
					case 2:try {
							valueElaspeTime.setText(listData.get(numberDataPicker.getValue()));//Elaspe
							
							obj.put(DataPreferences.diveTime, listData.get(numberDataPicker.getValue()).replace(":", ""));
						} catch (JSONException e) {
						}
						break;
					// Stored exactly as the entry text; initData trims it and parses it as an
					// integer.
					case 3:try {
							valueDiveTime.setText(listData.get(numberDataPicker.getValue()));//Dive time
							
							obj.put(DataPreferences.timeRemaining, listData.get(numberDataPicker.getValue()));
						} catch (JSONException e) {
						}
						break;
					// Entry 0 stores "0". Other entries have "0%" and the colour words in
					// parentheses removed, then are trimmed before storing.
					case 4:try {
							valueMaxTissue.setText(listData.get(numberDataPicker.getValue()));//Max tissue
							if (numberDataPicker.getValue() == 0){
								obj.put(DataPreferences.tissueLoading, "0");
							}else{
								obj.put(DataPreferences.tissueLoading,
										listData.get(numberDataPicker.getValue()).replace("0%", "")
										.replace("(Green)", "").replace("(Yellow)", "").replace("(Red)", "").trim());
							}
						} catch (JSONException e) {
						}
						break;
					// The PSI or BAR suffix is removed and the rest trimmed, so "500 PSI" is
					// stored as "500".
					case 5:try {
							valueTurnPressure.setText(listData.get(numberDataPicker.getValue()));//Turn pressure
							
							obj.put(DataPreferences.turnPressure, listData.get(numberDataPicker.getValue()).replace("PSI", "").replace("BAR", "").trim());
						} catch (JSONException e) {
						}
						break;
					case 6:try {
							valueEndPressure.setText(listData.get(numberDataPicker.getValue()));//End pressure
							
							obj.put(DataPreferences.endPressure, listData.get(numberDataPicker.getValue()).replace("PSI", "").replace("BAR", "").trim());
						} catch (JSONException e) {
						}
						break;
					// The step label shows the entry text. The parsed number is stored as the
					// value, and the status is 1 only when that number is above zero. A
					// non-numeric entry makes Integer.parseInt throw a NumberFormatException,
					// which these catches do not take.
					case 7:
							txtmaxDepth01.setText(listData.get(numberDataPicker.getValue()));
						try {
							obj.put(DataPreferences.maxDepth1Status, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()) <= 0 ? 0 : 1);
							obj.put(DataPreferences.maxDepth1Value, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()));
						} catch (JSONException e) {
						}
						break;
					case 8:
						txtmaxDepth02.setText(listData.get(numberDataPicker.getValue()));
						try {
							obj.put(DataPreferences.maxDepth2Status, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()) <= 0 ? 0 : 1);
							obj.put(DataPreferences.maxDepth2Value, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()));
						} catch (JSONException e) {
						}
						break;
					// Works like steps one and two; here the status test is written as greater
					// than zero.
					case 9:
						txtmaxDepth03.setText(listData.get(numberDataPicker.getValue()));
						try {
							obj.put(DataPreferences.maxDepth3Status, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()) > 0 ? 1 : 0);
							obj.put(DataPreferences.maxDepth3Value, Integer.parseInt(listData.get(numberDataPicker.getValue()).replace("FT", "").replace("M", "").trim()));
						} catch (JSONException e) {
						}
						break;
					default:
						break;
					}
				
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the index picked in a DialogPickerAlarm from the "KEY_VALUE" extra, or -1 when that
	 * extra is absent. It applies the index like the phone Set handler. listData must still be the
	 * list the dialog was opened with, since the index is looked up there.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		int valueSelected = data.getIntExtra("KEY_VALUE", -1);
		
		switch (typeIndex) {
			// As on the phone path, index 0 is treated as Off and stored as "0"; otherwise the
			// stripped entry text is stored.
			case 1:try {
					valueMaxDepth.setText(listData.get(valueSelected));//Max depth
					obj.put(DataPreferences.maxDepth, valueSelected == 0 ? "0" :
							listData.get(valueSelected).replace("FT", "").replace("M", "").trim());
				} catch (JSONException e) {
				}
				break;
			// Strips the colon the same way as the phone path.
			case 2:try {
					valueElaspeTime.setText(listData.get(valueSelected));//Elaspe
					
					obj.put(DataPreferences.diveTime, listData.get(valueSelected).replace(":", ""));
				} catch (JSONException e) {
				}
				break;
			case 3:try {
					valueDiveTime.setText(listData.get(valueSelected));//Dive time
					
					obj.put(DataPreferences.timeRemaining, listData.get(valueSelected));
				} catch (JSONException e) {
				}
				break;
			// Follows the same tissue rules as the phone path: index 0 stores "0", and other
			// entries are stripped of "0%" and the colour words.
			case 4:try {
					valueMaxTissue.setText(listData.get(valueSelected));//Max tissue
					if (valueSelected == 0){
						obj.put(DataPreferences.tissueLoading, "0");
					}else{
						obj.put(DataPreferences.tissueLoading,
								listData.get(valueSelected).replace("0%", "")
								.replace("(Green)", "").replace("(Yellow)", "").replace("(Red)", "").trim());
					}
				} catch (JSONException e) {
				}
				break;
			// Strips the pressure suffix the same way as the phone path.
			case 5:try {
					valueTurnPressure.setText(listData.get(valueSelected));//Turn pressure
					
					obj.put(DataPreferences.turnPressure, listData.get(valueSelected).replace("PSI", "").replace("BAR", "").trim());
				} catch (JSONException e) {
				}
				break;
			case 6:try {
					valueEndPressure.setText(listData.get(valueSelected));//End pressure
					
					obj.put(DataPreferences.endPressure, listData.get(valueSelected).replace("PSI", "").replace("BAR", "").trim());
				} catch (JSONException e) {
				}
				break;
			// Parses the step value to an int and stores it as a number, with status 1 only above
			// zero, as on the phone path.
			case 7:
					txtmaxDepth01.setText(listData.get(valueSelected));
				try {
					obj.put(DataPreferences.maxDepth1Status, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()) <= 0 ? 0 : 1);
					obj.put(DataPreferences.maxDepth1Value, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()));
				} catch (JSONException e) {
				}
				break;
			case 8:
				txtmaxDepth02.setText(listData.get(valueSelected));
				try {
					obj.put(DataPreferences.maxDepth2Status, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()) <= 0 ? 0 : 1);
					obj.put(DataPreferences.maxDepth2Value, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()));
				} catch (JSONException e) {
				}
				break;
			case 9:
				txtmaxDepth03.setText(listData.get(valueSelected));
				try {
					obj.put(DataPreferences.maxDepth3Status, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()) > 0 ? 1 : 0);
					obj.put(DataPreferences.maxDepth3Value, Integer.parseInt(listData.get(valueSelected).replace("FT", "").replace("M", "").trim()));
				} catch (JSONException e) {
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * Shows the slide-up panel if it is hidden, sets the title, and rebuilds the number picker
	 * from data so that it starts on the entry equal to txtSelected. It also assigns listData,
	 * which the Set handler later indexes with the picker value.
	 */
	private void showPicker(String title, List<String> data, String txtSelected) {
		if (!layout_picker.isShown()){
			layout_picker.startAnimation(animationUp);
			layout_picker.setVisibility(View.VISIBLE);
			
			timePicker.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			numberDataPicker.setVisibility(View.VISIBLE);
		}
		txtTitlePicker.setText(title);
		
		
		// The displayed values are cleared before the range changes, because NumberPicker checks
		// that the displayed array covers its range. Clearing them keeps the old array from being
		// checked against the new range.
		numberDataPicker.setDisplayedValues(null);
		numberDataPicker.setWrapSelectorWheel(false);
		
		listData = data;
		numberDataPicker.setMinValue(0);
		
		if (listData.size() > 0){
		
			numberDataPicker.setMaxValue(listData.size() -1 );
			numberDataPicker.setDisplayedValues(listData.toArray(new String[listData.size()]));
			numberDataPicker.setWrapSelectorWheel(false);
		
			// The picker starts on the entry whose text equals the trimmed label, so label texts
			// must match list entries exactly.
			if (!TextUtils.isEmpty(txtSelected)){
				numberDataPicker.setValue(listData.indexOf(txtSelected.trim()));
			}
		}else{
			// An empty list leaves one blank slot. The Set handler then writes nothing, because
			// listData is empty.
			numberDataPicker.setMaxValue(0);
			numberDataPicker.setDisplayedValues(new String[]{""});
		}
	}
}
