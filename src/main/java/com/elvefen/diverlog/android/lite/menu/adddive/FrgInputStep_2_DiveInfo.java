/*
 * Builds the second step of dive entry, where pickers for date, time, decompression status, bottom
 * time, depth, temperature, oxygen, maximum PO2 and surface time sit on the pages of a
 * ViewFlipper, and a selector picker chooses the page. The order of calls matters. newInstance
 * must come first, because it stores the unit and dive id in static fields. onCreateView then puts
 * each picker in a static field. The static saveData reads those pickers and returns an SQL UPDATE
 * string for the dive's DIVEDATA row. Calling saveData before onCreateView reaches null pickers.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class FrgInputStep_2_DiveInfo extends BaseFragment {
	/**
	 * One shared fragment that every newInstance call returns.
	 */
	private static FrgInputStep_2_DiveInfo instance;

	/** Declare instances */
	private Activity mActivity;
	private View view;
	private ViewFlipper vflip;
	private NumberPicker np;
	/**
	 * Selector labels, where each label's index is also the ViewFlipper child it shows.
	 */
	private ArrayList<String> wapData = new ArrayList<String>();
	private ArrayList<String> wapDataStatus = new ArrayList<String>();
	private ArrayList<String> wapDataBtime = new ArrayList<String>();
	private ArrayList<String> wapDataDepth = new ArrayList<String>();
	private ArrayList<String> wapDataTemp = new ArrayList<String>();
	private ArrayList<String> wapDataO2 = new ArrayList<String>();
	private ArrayList<String> wapDataMax1PO2 = new ArrayList<String>();
	private ArrayList<String> wapDataMax2PO2 = new ArrayList<String>();
	/***************************************************************************/

	/** Variables */
	private static String mDiveID;
	/**
	 * Stays -1 until newInstance sets it; 1 gives metric suffixes, 0 gives imperial ones, and any
	 * other value leaves the suffix strings null.
	 */
	private static int unit = -1;
	/**
	 * Static so that static saveData can read the values the user picked in the inflated view.
	 */
	private static DatePicker dive_date;
	private static TimePicker dive_time;
	private static NumberPicker picker_status;
	private static NumberPicker picker_btime;
	private static NumberPicker picker_depth;
	private static NumberPicker picker_temp;
	private static NumberPicker picker_o2;
	private static NumberPicker picker_max1_po2;
	private static NumberPicker picker_max2_po2;
	private static TimePicker picker_surface;
	private String uniBT;
	private String uniDepth;
	private String uniTemp;
	/***************************************************************************/

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for resource lookups and for locking orientation in onCreateView.
		this.mActivity = activity;
	}

	/**
	 * Reuses the single instance and overwrites unit and dive id on each call, so the latest
	 * caller's values apply to the shared fragment.
	 */
	public static FrgInputStep_2_DiveInfo newInstance(int diveId, int mUnit) {
		if (instance == null) {
			instance = new FrgInputStep_2_DiveInfo();
		}
		unit = mUnit;
		mDiveID = String.valueOf(diveId);
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Locks portrait before the layout is inflated.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.layout_input_dive_step_2_info, null);
		vflip = (ViewFlipper) view.findViewById(R.id.vflip_id);
		np = (NumberPicker) view.findViewById(R.id.numberPicker01_id);
		// Range 0..5 matches the six labels added below; setDisplayedValues needs exactly max
		// minus min plus one entries.
		np.setMaxValue(5);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setWrapSelectorWheel(false);
		np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapData.add(mActivity.getResources().getString(R.string.dive_date));
		wapData.add(mActivity.getResources().getString(R.string.dive_time));
		wapData.add(mActivity.getResources().getString(R.string.dive_status));
		wapData.add(mActivity.getResources().getString(R.string.dive_bt));
		wapData.add(mActivity.getResources().getString(R.string.dive_max));
		wapData.add(mActivity.getResources().getString(R.string.dive_surf));
		np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// The picker index becomes the flipper child directly, so the layout's child order
				// must follow the label order built above.
				vflip.setDisplayedChild(newVal);
			}
		});

		// Picks unit suffixes for the labels only; the picker values themselves stay plain
		// integers.
		switch(unit) {
		case 1:
			uniBT 		= " Min";
			uniDepth 	= " M";
			uniTemp 	= " C";
			break;
		case 0:
			uniBT 		= " Min";
			uniDepth 	= " FT";
			uniTemp 	= " F";
			break;
		}
		
		// Dive Date
		dive_date = (DatePicker) view.findViewById(R.id.dive_date_id);	

		// Dive Time
		dive_time = (TimePicker) view.findViewById(R.id.dive_time_picker_id);
		
		// Status Picker
		picker_status = (NumberPicker) view.findViewById(R.id.picker_status_id);
		picker_status.setMaxValue(1);
		picker_status.setMinValue(0);
		picker_status.setFocusable(true);
		picker_status.setFocusableInTouchMode(true);
		picker_status.setWrapSelectorWheel(false);
		picker_status.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataStatus.add(mActivity.getResources().getString(R.string.dive_status_decompres));
		wapDataStatus.add(mActivity.getResources().getString(R.string.dive_status_no_decompres));
		picker_status.setDisplayedValues(wapDataStatus.toArray(new String[wapDataStatus.size()]));

		// Bottom Time Picker
		picker_btime = (NumberPicker) view.findViewById(R.id.picker_btime_id);			
		// Bottom time runs from 0 to 600 minutes, and the loop builds one label per value, e.g. 45
		// shows as "45 Min".
		picker_btime.setMaxValue(600);
		picker_btime.setMinValue(0);
		picker_btime.setFocusable(true);
		picker_btime.setFocusableInTouchMode(true);
		picker_btime.setWrapSelectorWheel(false);
		picker_btime.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataBtime = new ArrayList<String>();
		for (int i = 0; i <= 600; i++) {
			wapDataBtime.add(String.valueOf(i).concat(uniBT));
		}
		picker_btime.setDisplayedValues(wapDataBtime.toArray(new String[wapDataBtime.size()]));

		// Depth Picker
		picker_depth = (NumberPicker) view.findViewById(R.id.picker_depth_id);			
		// Depth is picked in the display unit: metres for metric, feet for imperial.
		picker_depth.setMaxValue(660);
		picker_depth.setMinValue(0);
		picker_depth.setFocusable(true);
		picker_depth.setFocusableInTouchMode(true);
		picker_depth.setWrapSelectorWheel(false);
		picker_depth.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataDepth = new ArrayList<String>();
		for (int i = 0; i <= 660; i++) {
			wapDataDepth.add(String.valueOf(i).concat(uniDepth));
		}
		picker_depth.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));
		
		// Temp Picker
		picker_temp = (NumberPicker) view.findViewById(R.id.picker_temp_id);		
		// Temperature runs from 0 to 255 in the display unit; saveData stores it without
		// conversion.
		picker_temp.setMaxValue(255);
		picker_temp.setMinValue(0);
		picker_temp.setFocusable(true);
		picker_temp.setFocusableInTouchMode(true);
		picker_temp.setWrapSelectorWheel(false);
		picker_temp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataTemp = new ArrayList<String>();
		for (int i = 0; i <= 255; i++) {
			wapDataTemp.add(String.valueOf(i).concat(uniTemp));
		}
		picker_temp.setDisplayedValues(wapDataTemp.toArray(new String[wapDataTemp.size()]));

		// O2 Picker
		picker_o2 = (NumberPicker)view.findViewById(R.id.picker_o2_id);		
		picker_o2.setMaxValue(100);
		picker_o2.setMinValue(0);
		picker_o2.setFocusable(true);
		picker_o2.setFocusableInTouchMode(true);
		picker_o2.setWrapSelectorWheel(false);
		picker_o2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataO2 = new ArrayList<String>();
		for (int i = 0; i <= 100; i++) {
			wapDataO2.add(String.valueOf(i).concat(" %"));
		}
		picker_o2.setDisplayedValues(wapDataO2.toArray(new String[wapDataO2.size()]));

		// Max_Po2_1 Picker
		picker_max1_po2 = (NumberPicker) view.findViewById(R.id.picker_max1_po2_id);	
		// Whole-number part of max PO2, shown with a trailing point, e.g. "1.".
		picker_max1_po2.setMaxValue(9);
		picker_max1_po2.setMinValue(0);
		picker_max1_po2.setFocusable(true);
		picker_max1_po2.setFocusableInTouchMode(true);
		picker_max1_po2.setWrapSelectorWheel(false);
		picker_max1_po2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataMax1PO2 = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			wapDataMax1PO2.add(String.valueOf(i).concat("."));
		}
		picker_max1_po2.setDisplayedValues(wapDataMax1PO2.toArray(new String[wapDataMax1PO2.size()]));
		
		// Max_Po2_2 Picker
		picker_max2_po2 = (NumberPicker) view.findViewById(R.id.picker_max2_po2_id);	
		// Hundredths part of max PO2; with the picker above, 1 and 40 read as "1." "40".
		picker_max2_po2.setMaxValue(99);
		picker_max2_po2.setMinValue(0);
		picker_max2_po2.setFocusable(true);
		picker_max2_po2.setFocusableInTouchMode(true);
		picker_max2_po2.setWrapSelectorWheel(false);
		picker_max2_po2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wapDataMax2PO2 = new ArrayList<String>();
		for (int i = 0; i <= 99; i++) {
			// Zero-padding keeps the hundredths aligned, so 5 shows as "05" and reads as .05, not
			// .5.
			wapDataMax2PO2.add(String.format("%02d", i));
		}
		picker_max2_po2.setDisplayedValues(wapDataMax2PO2.toArray(new String[wapDataMax2PO2.size()]));

		// Surface Time
		picker_surface = (TimePicker) view.findViewById(R.id.picker_surface_id);
		// 24-hour view makes getCurrentHour give 0..23 with no AM/PM step, matching the %02d
		// format in saveData.
		picker_surface.setIs24HourView(true);

		return view;
	}

	/**
	 * Only builds and returns the statement; the caller must execute it.
	 */
	public static String saveData() {
		// Build the UPDATE statement for this dive
	    final StringBuilder sql = new StringBuilder();

		/** Dive Date */
		int mon = dive_date.getMonth() + 1;
	    int dd = dive_date.getDayOfMonth();
	    int yy = dive_date.getYear();
		// DatePicker months are zero-based, hence the +1 above; a March pick returns 2 and is
		// written as 03.
		String ddate = String.format(Locale.US, "%04d/%02d/%02d", yy, mon, dd);
		
		/** Dive Time */
		int hh = dive_time.getCurrentHour();
		int mm = dive_time.getCurrentMinute();
		String dtime = String.format(Locale.US, "%02d:%02d", hh, mm);
		
		/** Bottom Time */
		int btime = picker_btime.getValue();
		
		/** Max Depth */
		double depth = picker_depth.getValue();
		// Metric depth is converted to feet, so MDEPTH holds feet in both units; imperial depth is
		// stored as picked.
		if (unit == AppConstants.METRIC) {
			depth = Utilities.convertUnit_Meter_to_Feet(depth);
		}
		
		/** Temperature */
		int temp = picker_temp.getValue();
		
		/** Oxygen Percentage */
		int o2end = picker_o2.getValue();
		
		/** Max PO2 */
		int po2_xx	= picker_max1_po2.getValue() * 100;
		// The combined max PO2 is stored in hundredths: picks 1 and 40 give 100 + 40 = 140.
		int po2_yy	= picker_max2_po2.getValue();
		
		/** Surface Time */
		int hStime = picker_surface.getCurrentHour();
		int mStime = picker_surface.getCurrentMinute();
		// Surface time is stored as an hh:mm duration string, the same format as the dive time.
		String stime = String.format(Locale.US, "%02d:%02d", hStime, mStime);
		
		/** Dive Status */
		// Picker 0: decompression dive -> 1, picker 1: no decompression -> 0
		int status = picker_status.getValue() == 0 ? 1 : 0;
		
		// Values go straight into the text through String.format: strings are quoted, and numbers
		// are written bare.
		sql.append("UPDATE DIVEDATA SET ");
		sql.append(String.format("DIVETIME='%s', ", dtime));
		sql.append(String.format("DIVEDATE='%s', ", ddate));
		sql.append(String.format("STIME='%s', ", stime));
		sql.append(String.format("BTIME=%s, ", btime));
		// BTIME and BTIME1 both receive the same picked bottom time.
		sql.append(String.format("BTIME1=%s, ", btime));
		// A double formatted with %s keeps its decimal part, e.g. 10 m becomes the converted feet
		// value with its fraction.
		sql.append(String.format("MDEPTH=%s, ", depth));
		sql.append(String.format("TEMP=%s, ", temp));
		sql.append(String.format("O2END=%s, ", o2end));
		sql.append(String.format("MAXPO2=%s, ", po2_xx + po2_yy));
		sql.append(String.format("DECOMDIVE=%s ", status));
		// The row is chosen by the dive id captured as a string in newInstance.
		sql.append(String.format("WHERE DIVEID=%s", mDiveID));
		
		return sql.toString();
	}

}
