/*
 * Shows and edits a dive computer's time settings: the flags for changing the date and time, for
 * using the current clock, for two on/off statuses, and a chosen date and time. On each resume,
 * initData loads a JSON string from DataPreferences into objBase and its nested timeSetting object
 * obj, fills in a missing date or time from the current clock, and sets the checkboxes and labels.
 * Checkbox listeners and the pickers then write every change straight into obj. Phones pick the
 * date and time in an inline sliding panel confirmed by the Set label; tablets open dialog
 * fragments that report back through onActivityResult. saveJsonSetting writes obj back and depends
 * on initData having run first.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogDatePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogTimePicker;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable row, the Set and Cancel labels and the date and time rows all go through the one
 * onClick switch on view id.
 */
public class FrgSettingTime extends Fragment implements View.OnClickListener {
	
	/**
	 * Extra keys and request codes the date and time dialogs use to hand back their choice; the
	 * codes match the targets set in onClick (1 for time, 2 for date).
	 */
	public static final String KEY_DIVETIME = "DIVE_TIME";
	public static final int CHANGE_DIVETIME = 1;
	public static final String KEY_DIVEDATE = "DIVE_DATE";
	public static final int CHANGE_DIVEDATE = 2;
	/**
	 * Gives the tablet date dialog its default date in yyyy/MM/dd, the same layout
	 * onActivityResult later splits on "/".
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private LinearLayout layout_sw_time, layout_date, layout_cb_date_time,
			layout_setting_times, layout_group_times,layout_defaut_time;
	private CheckBox cbDateTime, cbTime, cbSettingTimes,cbDefautTime;
	private JSONObject objBase;
	/**
	 * Static, so every instance of this fragment shares the loaded setting object; it stays null
	 * until initData runs, and the listeners write into it directly.
	 */
	private static JSONObject obj;
	private LinearLayout layout_picker, layout_time;
	private DatePicker datePicker;
	private TextView txtDate, txtTime,txtTitle,txtCancel,txtSet;
	private TimePicker timePicker;
	private Animation animationUp, animationDown;
	/**
	 * Static last choices from the tablet dialogs, kept across instances; while empty, initData
	 * fills in the current date or time and onClick seeds the dialogs with a default.
	 */
	private static String diveTimeSelected, diveDateSelected;
	/**
	 * Tells the Set label which inline picker to apply: 0 for the date, 1 for the time.
	 */
	private int typePicker = 0;
	
	public static FrgSettingTime newInstance(int index) {
		return new FrgSettingTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dive_dc_time, null);

		layout_sw_time = (LinearLayout) view
				.findViewById(R.id.layout_cb_time_id);
		cbTime = (CheckBox) view.findViewById(R.id.cb_time_id);
		layout_sw_time.setOnClickListener(this);

		layout_cb_date_time = (LinearLayout) view
				.findViewById(R.id.layout_cb_date_time_id);
		cbDateTime = (CheckBox) view.findViewById(R.id.cb_date_time_id);
		txtDate = (TextView) view.findViewById(R.id.txtDate_id);
		layout_cb_date_time.setOnClickListener(this);

		layout_setting_times = (LinearLayout) view
				.findViewById(R.id.layout_setting_times_id);
		cbSettingTimes = (CheckBox) view.findViewById(R.id.cb_setting_times_id);
		txtTime = (TextView) view.findViewById(R.id.txt_time_id);
		layout_setting_times.setOnClickListener(this);

		layout_group_times = (LinearLayout) view
				.findViewById(R.id.layout_group_times_id);

		layout_picker = (LinearLayout) view.findViewById(R.id.layout_picker_id);
		animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
		animationDown = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_to_bottom);

		layout_date = (LinearLayout) view.findViewById(R.id.layout_date_id);
		layout_date.setOnClickListener(this);
		datePicker = (DatePicker) view.findViewById(R.id.picker_date_id);
		
		layout_defaut_time=(LinearLayout)view.findViewById(R.id.layout_cb_defaulf_id);
		layout_defaut_time.setOnClickListener(this);
		cbDefautTime=(CheckBox)view.findViewById(R.id.cb_defaulf_id);

		layout_time = (LinearLayout) view.findViewById(R.id.layout_time_id);
		layout_time.setOnClickListener(this);
		timePicker = (TimePicker) view.findViewById(R.id.picker_time_id);
		
		txtTitle=(TextView)view.findViewById(R.id.txtTitle_id);
		txtCancel=(TextView)view.findViewById(R.id.txtCancel_id);
		txtSet=(TextView)view.findViewById(R.id.txtSet_id);
		txtSet.setOnClickListener(this);
		txtCancel.setOnClickListener(this);

		cbSettingTimes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Shows the date and time group only while the box is checked, and stores
						// 1 for checked and 0 for unchecked.
						if (!isChecked) {
							cbSettingTimes.setChecked(false);
							layout_group_times.setVisibility(View.GONE);						
						} else {
							cbSettingTimes.setChecked(true);
							layout_group_times.setVisibility(View.VISIBLE);							
						}
						
						try {
							obj.put(DataPreferences.changeDateTimeStatus, !isChecked ? 0 : 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		cbTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Stores the inverse of the box, 0 when checked and 1 when not, which is how
					// initData reads it back.
					obj.put(DataPreferences.timeStatus, isChecked ? 0 : 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		cbDateTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Same inverted mapping as cbTime: checked is stored as 0.
					obj.put(DataPreferences.alarmStatus, isChecked ? 0 : 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		cbDefautTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the date and time come from the current clock; when unchecked,
				// they fall back to what the labels show, with the 12-hour time label turned back
				// into 24-hour text.
				String dateTimeCurrent = "";
				if (isChecked){
					dateTimeCurrent = Utilities.getCurrentDateFormat2();
				}
				try {
					obj.put(DataPreferences.useDateTimeStatus, (isChecked)?"1":"0"); // 0 : off
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					// Takes the part before the space and turns dashes into slashes.
					obj.put(DataPreferences.date, (isChecked)?dateTimeCurrent.split(" ")[0].replace("-", "/"):txtDate.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					obj.put(DataPreferences.timeHrMin,(isChecked)?dateTimeCurrent.split(" ")[1]:formatTime24H(txtTime.getText().toString().trim()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}
	
	/**
	 * Turns a 12-hour label into 24-hour text, so "02:30 PM" becomes "14:30:00"; text that fails
	 * to parse is returned unchanged.
	 */
	private String formatTime24H(String timeShort){
		try {
			String _24HourTime = timeShort;
			SimpleDateFormat _24HourSDF = new SimpleDateFormat("hh:mm aa",Locale.US);
			SimpleDateFormat _12HourSDF = new SimpleDateFormat("HH:mm:ss",Locale.US);
			Date _24HourDt = _24HourSDF.parse(_24HourTime);
			return timeShort = _12HourSDF.format(_24HourDt);
	   }catch (Exception e) {
		   return timeShort;
	   }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, so the screen and obj always start from what is stored in
		// preferences.
		initData();
	}
	
	/**
	 * Puts obj back under the timeSetting key and stores the whole objBase string; objBase is null
	 * before initData runs, and any exception is swallowed, so nothing is saved in that case.
	 */
	public void saveJsonSetting() {
		try {
			objBase.put(DataPreferences.timeSetting, obj);
			DataPreferences.setTimeSetting(objBase.toString(), getActivity());
		} catch (Exception ex) {

		}
	}

	private void initData() {

		try {
			// The stored string must contain a timeSetting object; if parsing or any getString
			// below fails, the JSONException skips the rest of the load.
			objBase = new JSONObject(DataPreferences.getTimeSetting(getActivity()));
			obj = objBase.getJSONObject(DataPreferences.timeSetting);
			// With no dialog date yet, the stored date is replaced by today's date; if reading the
			// clock throws, a fixed date is used instead.
			if(TextUtils.isEmpty(diveDateSelected)){
				try{
					String dateTimeCurrent = Utilities.getCurrentDateFormat2();
					obj.put(DataPreferences.date, dateTimeCurrent.split(" ")[0].replace("-", "/"));
				}catch(Exception se){
					obj.put(DataPreferences.date, "01/01/2016");
				}				
			}			
			if(TextUtils.isEmpty(diveTimeSelected)){
				try{
					String dateTimeCurrent = Utilities.getCurrentDateFormat2();
					obj.put(DataPreferences.timeHrMin,dateTimeCurrent.split(" ")[1]);
					diveTimeSelected = dateTimeCurrent.split(" ")[1];
				}catch(Exception se){
					obj.put(DataPreferences.timeHrMin,"14:04:00");
				}				
			}
			// getString also returns numbers as text, so flags the listeners stored as ints parse
			// the same way as strings.
			if (Integer.parseInt(obj.getString(DataPreferences.timeStatus)) == 0) {
				// setChecked fires the listeners above when the state changes, so they also write
				// back into obj.
				cbTime.setChecked(true);
			} else {
				cbTime.setChecked(false);
			}
			if (Integer.parseInt(obj.getString(DataPreferences.alarmStatus)) == 0) {
				cbDateTime.setChecked(true);
			} else {
				cbDateTime.setChecked(false);
			}
			if (Integer.parseInt(obj
					.getString(DataPreferences.changeDateTimeStatus)) == 1) {
				cbSettingTimes.setChecked(true);
				layout_group_times.setVisibility(View.VISIBLE);
			} else {
				cbSettingTimes.setChecked(false);
				layout_group_times.setVisibility(View.GONE);
			}
			txtDate.setText(obj.getString(DataPreferences.date));
			try {
				obj.put(DataPreferences.date, obj.getString(DataPreferences.date));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String time = obj.getString(DataPreferences.timeHrMin);
			// Reads hours and minutes from fixed positions in "HH:mm..." text, so "14:04:00" gives
			// 14 and 4 and the label shows "02:04 PM".
			txtTime.setText(String.valueOf(updateTime(Integer.parseInt((String)time.subSequence(0,2)), Integer.parseInt((String)time.subSequence(3,5)))));
			
			try {
				obj.put(DataPreferences.timeHrMin, obj.getString(DataPreferences.timeHrMin));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This flag is compared against 1, unlike timeStatus and alarmStatus, which count 0 as
			// checked.
			if(Integer.parseInt(obj.getString(DataPreferences.useDateTimeStatus) ) == 1){
				cbDefautTime.setChecked(true);
			}else{ //0:off
				cbDefautTime.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_cb_time_id:
			if (cbTime.isChecked())
				cbTime.setChecked(false);
			else
				cbTime.setChecked(true);
			break;

		case R.id.layout_cb_date_time_id:
			if (cbDateTime.isChecked())
				cbDateTime.setChecked(false);
			else
				cbDateTime.setChecked(true);
			break;

		case R.id.layout_setting_times_id:
			if (cbSettingTimes.isChecked()) {
				cbSettingTimes.setChecked(false);
				layout_group_times.setVisibility(View.GONE);
			} else {
				cbSettingTimes.setChecked(true);
				layout_group_times.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.layout_date_id:
			// Tablets use a dialog fragment whose result comes back through onActivityResult with
			// request code 2; if no date was chosen yet, it opens on today.
			if(AppData.deviceIsTablet(FrgSettingTime.this.getActivity())){
				if(TextUtils.isEmpty(diveDateSelected)){
					Calendar c = Calendar.getInstance();
					diveDateSelected = new String(dateFormat.format(c.getTime()));
				}
				DialogDatePicker datePicker = DialogDatePicker.newInstance(diveDateSelected);
				datePicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				datePicker.setTargetFragment(FrgSettingTime.this, 2);
				datePicker.show(FrgSettingTime.this.getFragmentManager(), "DatePicker");
			}else{
				// On phones a second tap on the row slides the open panel away instead of
				// switching pickers.
				if (layout_picker.isShown()) {
					layout_picker.startAnimation(animationDown);
					layout_picker.setVisibility(View.GONE);			
				} else {
					typePicker = 0;
					layout_picker.startAnimation(animationUp);
					layout_picker.setVisibility(View.VISIBLE);	
					this.datePicker.setVisibility(View.VISIBLE);
					this.timePicker.setVisibility(View.GONE);	
					txtTitle.setText(getActivity().getResources().getString(R.string.date_label));
				}
			}			
			break;

		case R.id.layout_time_id:
			// The tablet time dialog returns with request code 1 and opens on a fixed default when
			// no time was chosen yet.
			if(AppData.deviceIsTablet(FrgSettingTime.this.getActivity())){
				if(TextUtils.isEmpty(diveTimeSelected)){
					diveTimeSelected = new String("14:02:00");
				}
				DialogTimePicker timePickerDialog = DialogTimePicker.newInstance(diveTimeSelected);
				timePickerDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				timePickerDialog.setTargetFragment(FrgSettingTime.this, 1);
				timePickerDialog.show(FrgSettingTime.this.getFragmentManager(), "TimePicker");
			}else{
				if (layout_picker.isShown()) {
					layout_picker.startAnimation(animationDown);
					layout_picker.setVisibility(View.GONE);			
				} else {
					typePicker = 1;
					layout_picker.startAnimation(animationUp);
					layout_picker.setVisibility(View.VISIBLE);
					this.timePicker.setVisibility(View.VISIBLE);
					this.datePicker.setVisibility(View.GONE);	
					txtTitle.setText(getActivity().getResources().getString(R.string.time_label));
				}
			}			
			break;
			
		case R.id.layout_cb_defaulf_id:
        	if(cbDefautTime.isChecked()) cbDefautTime.setChecked(false);
        	else cbDefautTime.setChecked(true);
			break;
			
		case R.id.txtCancel_id:
			// Cancel only hides the panel; obj and the labels keep their earlier values.
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			break;
			
		case R.id.txtSet_id:
			// Set applies the picker that typePicker selected while hiding the panel.
			layout_picker.startAnimation(animationDown);
			layout_picker.setVisibility(View.GONE);
			if(typePicker == 0){
				// DatePicker months start at 0, hence the +1.
				int mon = datePicker.getMonth() + 1;
				int dd = datePicker.getDayOfMonth();
				int yy = datePicker.getYear();
				// These models accept no date before 2016
				if((FrgMainDiveDC.mModelId == AppConstants.C_i750T 
						|| FrgMainDiveDC.mModelId == AppConstants.C_PPX ||
						FrgMainDiveDC.mModelId == AppConstants.C_SAGE ||
						FrgSettings_Tablet.mModelId == AppConstants.C_i750T
						|| FrgSettings_Tablet.mModelId == AppConstants.C_PPX ||
						FrgSettings_Tablet.mModelId == AppConstants.C_SAGE) && yy < 2016) return;
				// Stored and shown as MM/dd/yyyy: month 3, day 7, year 2018 give "03/07/2018".
				String ddate = String.format("%02d/%02d/%04d", mon, dd, yy);
				txtDate.setText(ddate);
				try {
					obj.put(DataPreferences.date, ddate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{	
				// Stored as 24-hour text with zero seconds: 9 and 5 give "09:05:00", and the label
				// shows "09:05 AM".
				int hh =timePicker.getCurrentHour();
				int mm =timePicker.getCurrentMinute();
				txtTime.setText(String.valueOf(updateTime(hh, mm)));
				try {
					obj.put(DataPreferences.timeHrMin,String.format("%02d:%02d:00", hh, mm));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The date comes back as yyyy/MM/dd, so the first part is the year.
		if (requestCode == CHANGE_DIVEDATE) {			
			diveDateSelected = data.getStringExtra(KEY_DIVEDATE);
			try{
				if((FrgMainDiveDC.mModelId == AppConstants.C_i750T 
						|| FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC.mModelId == AppConstants.C_SAGE
						||	FrgSettings_Tablet.mModelId == AppConstants.C_i750T 
						|| FrgSettings_Tablet.mModelId == AppConstants.C_PPX || FrgSettings_Tablet.mModelId == AppConstants.C_SAGE)){
					// For the listed models, a year before 2016 returns early and leaves the label
					// and obj unchanged.
					int yyyyy = Integer.parseInt(diveDateSelected.split("/")[0]);
					if(yyyyy >= 2016) {
						txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
					}else return;
				}else{
					txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
				}
			}catch(Exception e){
				// If the year does not parse, the date is still shown without the model check.
				txtDate.setText(Utilities.formatDateShortUS_(diveDateSelected, getActivity()));
			}
			try {
				// The picker gives yyyy/MM/dd; the setting is stored as MM/dd/yyyy, as on the phone.
				obj.put(DataPreferences.date, diveDateSelected.substring(5) + "/" + diveDateSelected.substring(0, 4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if (requestCode == CHANGE_DIVETIME) {
			// The stored time gets ":00" appended for seconds, so "14:02" becomes "14:02:00".
			diveTimeSelected = data.getStringExtra(KEY_DIVETIME);
			txtTime.setText(Utilities.formatTimeShortUS(diveTimeSelected, getActivity()));
			try {
				obj.put(DataPreferences.timeHrMin, diveTimeSelected + ":00");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Converts 24-hour values to a 12-hour label: 0 gives "12 AM", 12 gives "12 PM", and 14 with 5
	 * minutes gives "02:05 PM".
	 */
	private String updateTime(int hours, int mins) {
		// Set AM or PM
		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12){
			timeSet = "PM";
		}else{
			timeSet = "AM";
		}
		String aTime = String.format("%02d", hours) + ":"
				+ String.format("%02d", mins) + " " + timeSet;

		// Return formatted time
		return aTime;
	}

}
