/*
 * Collects a dive's date, time, maximum depth, bottom time, surface interval, temperature, maximum
 * PO2, O2 percentage and decompression status on a tablet layout, then turns the shown values into
 * an SQL UPDATE for one DIVEDATA row. Tapping a row opens a picker dialog seeded with the current
 * value. The dialog's choice comes back through onActivityResult, which stores it and rewrites the
 * matching label. Views, the dive id and the unit live in static fields, so newInstance must set
 * the id and unit before the view is created, and the static saveData reads whatever labels the
 * last created view shows.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogBottomTimePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogDatePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogMaxDepthPicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogO2Picker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogPo2Picker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogStatusPicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogSurfacePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogTempPicker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogTimePicker;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FrgInputStep_2_DiveInfo_Tablet extends BaseFragment implements View.OnClickListener {

	private Activity mActivity;

	private RelativeLayout layout_dive_date;
	/**
	 * Static so that saveData, which runs without an instance, can read the label; it points at
	 * the view built by the latest onCreateView call.
	 */
	private static TextView dive_date;
	private String diveDateSelected;

	private RelativeLayout layout_dive_time;
	private static TextView dive_time;
	/**
	 * Kept in 24-hour HH:mm form and read directly by saveData, because the label shows the time
	 * only after Utilities.formatTimeShortUS has changed it.
	 */
	private static String diveTimeSelected;

	private RelativeLayout layout_dive_max_depth;
	private static TextView dive_max_depth;
	/**
	 * Last depth returned by the picker, handed back to DialogMaxDepthPicker so the dialog opens
	 * on that value.
	 */
	private String maxDepthIndex = "0";

	private RelativeLayout layout_dive_bottom_time;
	private static TextView dive_bottom_time;
	private String bottomIndex = "0";

	private RelativeLayout layout_dive_surface_interval;
	private static TextView dive_surface_interval;
	/**
	 * Surface interval as hours:minutes text; saveData parses the label rather than this field,
	 * splitting it on ':'.
	 */
	private String surfaceIndex = "00:00";

	private RelativeLayout layout_dive_temp;
	private static TextView dive_temp;
	private String tempIndex = "0";

	private RelativeLayout layout_dive_max_po2;
	private static TextView dive_max_po2;
	/**
	 * PO2 kept as text with a decimal point; the default label "0.00" parses in saveData to 0.
	 */
	private String po2Index = "0.0";

	private RelativeLayout layout_dive_max_o2;
	private static TextView dive_max_o2;
	private String o2Index = "0";

	private RelativeLayout layout_dive_status;
	private TextView dive_status;
	/**
	 * "0" means a decompression dive and any other value means no decompression, both for the
	 * label and for DECOMDIVE in saveData.
	 */
	private static String statusIndex = "0";

	/**
	 * Format of the value sent to DialogDatePicker and of the text given to
	 * Utilities.formatDateShortUS_ for the first label.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	Date current_date = new Date();

	Calendar cal = Calendar.getInstance();
	/**
	 * 24-hour format, so saveData can split diveTimeSelected on ':' into hour and minute; a time
	 * of 9:05 pm becomes "21:05".
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	// Single shared instance, reused across calls to newInstance()
	private static FrgInputStep_2_DiveInfo_Tablet fragment;
	/**
	 * Measurement system set by newInstance; compared with AppConstants.METRIC to choose Celsius
	 * or Fahrenheit and to decide whether depth is converted. It is -1 until newInstance is
	 * called.
	 */
	private static int unit = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Returns the one shared fragment, creating it on the first call; later calls only overwrite
	 * the static unit and dive id, which then apply to that same instance and to saveData.
	 */
	public static FrgInputStep_2_DiveInfo_Tablet newInstance(int diveId, int mUnit) {
		if (fragment == null) {
			fragment = new FrgInputStep_2_DiveInfo_Tablet();
		}

		unit = mUnit;
		mDiveID = String.valueOf(diveId);
		return fragment;
	}

	/**
	 * Dive id as text, spliced into the WHERE clause built by saveData.
	 */
	private static String mDiveID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Locks the screen to portrait each time the view is built.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View view = inflater.inflate(R.layout.layout_input_dive_step_2_info_tablet, null);

		layout_dive_date = (RelativeLayout) view.findViewById(R.id.layout_dive_date_id);
		layout_dive_time = (RelativeLayout) view.findViewById(R.id.layout_dive_time_id);
		layout_dive_max_depth = (RelativeLayout) view.findViewById(R.id.layout_dive_max_depth_id);
		layout_dive_bottom_time = (RelativeLayout) view.findViewById(R.id.layout_dive_bottom_time_id);
		layout_dive_surface_interval = (RelativeLayout) view.findViewById(R.id.layout_dive_surface_interval_id);
		layout_dive_temp = (RelativeLayout) view.findViewById(R.id.layout_dive_temp_id);
		layout_dive_max_po2 = (RelativeLayout) view.findViewById(R.id.layout_dive_max_po2_id);
		layout_dive_max_o2 = (RelativeLayout) view.findViewById(R.id.layout_dive_max_o2_id);
		layout_dive_status = (RelativeLayout) view.findViewById(R.id.layout_dive_status_id);

		// The whole row takes the tap, not just its text; onClick tells the rows apart by view id.
		layout_dive_date.setOnClickListener(this);
		layout_dive_time.setOnClickListener(this);
		layout_dive_max_depth.setOnClickListener(this);
		layout_dive_bottom_time.setOnClickListener(this);
		layout_dive_surface_interval.setOnClickListener(this);
		layout_dive_temp.setOnClickListener(this);
		layout_dive_max_po2.setOnClickListener(this);
		layout_dive_max_o2.setOnClickListener(this);
		layout_dive_status.setOnClickListener(this);

		dive_date = (TextView) view.findViewById(R.id.txt_dive_date_id);
		dive_time = (TextView) view.findViewById(R.id.txt_dive_time_id);
		dive_max_depth = (TextView) view.findViewById(R.id.txt_dive_max_depth_id);
		// The defaults have the shape saveData strips and parses: a number, a space, then the unit
		// suffix.
		dive_max_depth.setText("0 " + "M");
		dive_bottom_time = (TextView) view.findViewById(R.id.txt_dive_bottom_time_id);
		dive_bottom_time.setText("0 " + "Min");
		dive_surface_interval = (TextView) view.findViewById(R.id.txt_dive_surface_interval_id);
		dive_surface_interval.setText("00:00");
		dive_temp = (TextView) view.findViewById(R.id.txt_dive_temp_id);
		if (unit == AppConstants.METRIC) {
			dive_temp.setText("0 " + "C");
		} else {
			dive_temp.setText("0 " + "F");
		}
		dive_max_po2 = (TextView) view.findViewById(R.id.txt_dive_max_po2_id);
		dive_max_po2.setText("0.00");
		dive_max_o2 = (TextView) view.findViewById(R.id.txt_dive_max_o2_id);
		dive_max_o2.setText("0 " + "%");
		dive_status = (TextView) view.findViewById(R.id.txt_dive_status_id);
		dive_status.setText(getActivity().getResources().getString(R.string.dive_status_decompres));
		// Resets the status to match the label set just above, so the status picker and saveData
		// agree with what is shown.
		statusIndex = "0";

		current_date = new Date();
		// Cleared so that the first date tap seeds the picker from current_date.
		diveDateSelected = null;
		cal = Calendar.getInstance();
		// The date and time labels start at the moment the view is created.
		dive_date.setText(Utilities.formatDateShortUS_(dateFormat.format(current_date), mActivity));

		dive_time.setText(Utilities.formatTimeShortUS(timeFormat.format(cal.getTime()), mActivity));
		// Stored in raw HH:mm form alongside the formatted label.
		diveTimeSelected = timeFormat.format(cal.getTime());

		return view;
	}

	/**
	 * Request codes given to each picker through setTargetFragment; onActivityResult uses them to
	 * tell which value came back.
	 */
	public final static int CHANGE_DIVETIME = 1;
	public final static int CHANGE_DIVEDATE = 2;
	public final static int CHANGE_PO2VALUE = 3;
	public final static int CHANGE_SURFACEVALUE = 4;
	public final static int CHANGE_MAXDEPTHVALUE = 5;
	public final static int CHANGE_BOTTOMVALUE = 6;
	public final static int CHANGE_TEMPVALUE = 7;
	public final static int CHANGE_O2VALUE = 8;
	public final static int CHANGE_STATUSVALUE = 9;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dive_time_id:
			// Show Time Picker
			if (TextUtils.isEmpty(diveTimeSelected)) {
				// Falls back to the current clock time if no time is held.
				diveTimeSelected = timeFormat.format(cal.getTime());
			}
			DialogTimePicker timePicker = DialogTimePicker.newInstance(diveTimeSelected);
			timePicker.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
			timePicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_DIVETIME);
			timePicker.show(getFragmentManager(), "TimePicker");
			break;
		case R.id.layout_dive_date_id:
			// Show Date Picker
			if (TextUtils.isEmpty(diveDateSelected)) {
				// On the first tap after the view is built, current_date is formatted as
				// yyyy/MM/dd for the picker.
				diveDateSelected = dateFormat.format(current_date);
			}
			DialogDatePicker datePicker = DialogDatePicker.newInstance(diveDateSelected);
			datePicker.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
			datePicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_DIVEDATE);
			datePicker.show(getFragmentManager(), "DatePicker");

			break;
		case R.id.layout_dive_max_depth_id:
			// Each picker receives the previous choice, so it reopens on that value.
			DialogMaxDepthPicker maxPicker = DialogMaxDepthPicker.newInstance(maxDepthIndex, unit);
			maxPicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_MAXDEPTHVALUE);
			maxPicker.show(getFragmentManager(), "MaxPicker");
			break;
		case R.id.layout_dive_bottom_time_id:
			DialogBottomTimePicker bottomPicker = DialogBottomTimePicker.newInstance(bottomIndex);
			bottomPicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_BOTTOMVALUE);
			bottomPicker.show(getFragmentManager(), "BottomPicker");
			break;
		case R.id.layout_dive_surface_interval_id:
			DialogSurfacePicker surfacePicker = DialogSurfacePicker.newInstance(surfaceIndex);
			surfacePicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_SURFACEVALUE);
			surfacePicker.show(getFragmentManager(), "SurfacePicker");
			break;
		case R.id.layout_dive_temp_id:
			DialogTempPicker tempPicker = DialogTempPicker.newInstance(tempIndex, unit);
			tempPicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_TEMPVALUE);
			tempPicker.show(getFragmentManager(), "TempPicker");
			break;
		case R.id.layout_dive_max_po2_id:
			DialogPo2Picker pO2Picker = DialogPo2Picker.newInstance(po2Index);
			pO2Picker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_PO2VALUE);
			pO2Picker.show(getFragmentManager(), "Po2Picker");
			break;
		case R.id.layout_dive_max_o2_id:
			DialogO2Picker o2Picker = DialogO2Picker.newInstance(o2Index);
			o2Picker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_O2VALUE);
			o2Picker.show(getFragmentManager(), "O2Picker");
			break;
		case R.id.layout_dive_status_id:
			DialogStatusPicker statusPicker = DialogStatusPicker.newInstance(statusIndex);
			statusPicker.setTargetFragment(FrgInputStep_2_DiveInfo_Tablet.this, CHANGE_STATUSVALUE);
			statusPicker.show(getFragmentManager(), "StatusPicker");
			break;
		default:
			break;
		}
	}

	/**
	 * Intent extra names read from a picker's result; each key pairs with one request code.
	 */
	public final static String KEY_DIVEDATE = "DIVE_DATE";
	public final static String KEY_DIVETIME = "DIVE_TIME";
	public final static String KEY_DIVEPO2 = "DIVE_PO2";
	public final static String KEY_DIVESURFACE = "DIVE_SURFACE";
	public final static String KEY_DIVEMAXDEPTH = "DIVE_MAXDEPTH";
	public final static String KEY_DIVEBOTTOM = "DIVE_BOTTOM";
	public final static String KEY_DIVETEMP = "DIVE_TEMP";
	public final static String KEY_DIVEO2 = "DIVE_O2";
	public final static String KEY_DIVESTATUS = "DIVE_STATUS";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The branch is chosen by request code alone; each branch stores the returned string and
		// redraws its label.
		if (requestCode == CHANGE_DIVEDATE) {
			diveDateSelected = data.getStringExtra(KEY_DIVEDATE);
			dive_date.setText(Utilities.formatDateShortUS_(diveDateSelected, mActivity));
		} else if (requestCode == CHANGE_DIVETIME) {
			diveTimeSelected = data.getStringExtra(KEY_DIVETIME);
			dive_time.setText(Utilities.formatTimeShortUS(diveTimeSelected, mActivity));
		} else if (requestCode == CHANGE_PO2VALUE) {
			po2Index = data.getStringExtra(KEY_DIVEPO2);
			dive_max_po2.setText(po2Index);
		} else if (requestCode == CHANGE_SURFACEVALUE) {
			surfaceIndex = data.getStringExtra(KEY_DIVESURFACE);
			dive_surface_interval.setText(surfaceIndex);
		} else if (requestCode == CHANGE_MAXDEPTHVALUE) {
			maxDepthIndex = data.getStringExtra(KEY_DIVEMAXDEPTH);
			// The label gets the suffix that saveData strips again, so "18" shows as "18 M" and
			// parses back to 18.0.
			dive_max_depth.setText(maxDepthIndex.concat(" M"));
		} else if (requestCode == CHANGE_BOTTOMVALUE) {
			bottomIndex = data.getStringExtra(KEY_DIVEBOTTOM);
			dive_bottom_time.setText(bottomIndex.concat(" " + "Min"));
		} else if (requestCode == CHANGE_TEMPVALUE) {
			tempIndex = data.getStringExtra(KEY_DIVETEMP);
			if (unit == AppConstants.METRIC) {
				dive_temp.setText(tempIndex.concat(" " + "C"));
			} else {
				dive_temp.setText(tempIndex.concat(" " + "F"));
			}
		} else if (requestCode == CHANGE_O2VALUE) {
			o2Index = data.getStringExtra(KEY_DIVEO2);
			// There is no space before % here; saveData trims either way, so "32%" and "32 %" both
			// give 32.
			dive_max_o2.setText(o2Index.concat("%"));
		} else if (requestCode == CHANGE_STATUSVALUE) {
			statusIndex = data.getStringExtra(KEY_DIVESTATUS);
			// Parsed as an int, so only a value equal to 0 selects the decompression text.
			if (Integer.parseInt(statusIndex) == 0) {
				dive_status.setText(getActivity().getResources().getString(R.string.dive_status_decompres));
			} else {
				dive_status.setText(getActivity().getResources().getString(R.string.dive_status_no_decompres));
			}
		}
	}

	/**
	 * Builds the UPDATE text from the labels and stored strings. It needs onCreateView to have
	 * run, since it reads the static views, and it throws NumberFormatException if a label is not
	 * in the expected shape.
	 */
	public static String saveData() {
		/*
		 * Step 1: Date, Time
		 */
		String[] expDate = dive_date.getText().toString().split("\\/");
		// The shown date is read as month/day/year parts and rewritten year first with zero
		// padding, so M/D/Y becomes YYYY/MM/DD.
		int mon = Integer.parseInt(expDate[0]);
		int dd = Integer.parseInt(expDate[1]);
		int yy = Integer.parseInt(expDate[2]);
		String ddate = String.format(Locale.US, "%04d/%02d/%02d", yy, mon, dd);

		String[] expTime = diveTimeSelected.split("\\:");
		int hh = Integer.parseInt(expTime[0]);
		int mm = Integer.parseInt(expTime[1]);
		String dtime = String.format(Locale.US, "%02d:%02d", hh, mm);

		/*
		 * Step 2: Bottom Time, Max Depth, Temp, O2, Max Po2
		 */
		int btime = Integer.parseInt(dive_bottom_time.getText().toString().replace("Min", "").trim());
		// Under the metric unit the depth is converted to feet before it is stored; otherwise the
		// parsed number is stored as it is.
		double depth = Double.parseDouble(dive_max_depth.getText().toString().replace("M", "").trim());
		int temp;
		if (unit == AppConstants.METRIC) {
			depth = Utilities.convertUnit_Meter_to_Feet(depth);
			temp = Integer.parseInt(dive_temp.getText().toString().replace("C", "").trim());
		} else {
			temp = Integer.parseInt(dive_temp.getText().toString().replace("F", "").trim());
		}
		String[] expPO2 = dive_max_po2.getText().toString().split("\\.");
		int o2end = Integer.parseInt(dive_max_o2.getText().toString().replace("%", "").trim());
		// PO2 "1.40" splits into 1 and 40, giving 1*100 + 40 = 140 for MAXPO2; the default "0.00"
		// gives 0.
		int po2_xx = Integer.parseInt(expPO2[0]) * 100;
		int po2_yy = Integer.parseInt(expPO2[1]);

		/*
		 * Step 3: Surface Interval
		 */
		String[] expSurface = dive_surface_interval.getText().toString().split("\\:");
		// A surface label such as "1:5" is padded again to "01:05".
		int hStime = Integer.parseInt(expSurface[0]);
		int mStime = Integer.parseInt(expSurface[1]);
		String stime = String.format(Locale.US, "%02d:%02d", hStime, mStime);

		// Values are formatted into the statement text; BTIME and BTIME1 both receive the bottom
		// time.
		StringBuilder sql = new StringBuilder("UPDATE DIVEDATA SET ");
		sql.append(String.format("DIVETIME='%s', ", dtime));
		sql.append(String.format("DIVEDATE='%s', ", ddate));
		sql.append(String.format("STIME='%s', ", stime));
		sql.append(String.format("BTIME=%s, ", btime));
		sql.append(String.format("BTIME1=%s, ", btime));
		sql.append(String.format("MDEPTH=%s, ", depth));
		sql.append(String.format("TEMP=%s, ", temp));
		sql.append(String.format("O2END=%s, ", o2end));
		sql.append(String.format("MAXPO2=%s, ", (po2_xx + po2_yy)));
		// Status "0" stores DECOMDIVE=1, and any other status stores 0.
		sql.append(String.format("DECOMDIVE=%s ", Integer.parseInt(statusIndex) == 0 ? 1 : 0));
		// The row is chosen by the dive id last passed to newInstance.
		sql.append(String.format("WHERE DIVEID=%s", mDiveID));

		return sql.toString();
	}
}
