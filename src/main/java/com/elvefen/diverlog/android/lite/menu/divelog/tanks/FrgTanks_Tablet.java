/*
 * Shows one dive tank on a tablet layout as a two-colour gauge. Draggable handles set the start
 * and end pressure, a flipping list lets the user pick, add, edit and delete cylinders, and SAC
 * and RMV are derived from those values. onCreateView reads the tank and its cylinder from the
 * database and builds every view. After that, touches, list clicks and dialog results change
 * mTank, write the matching column for mDiveId through SQLCylinder, and call updatePressure and
 * calculateSacRate_RMV to redraw. Pressures are held in PSI and depths in feet, converted only for
 * display when the tank unit is metric. The drag listeners, updatePressure and onActivityResult
 * all share the gauge geometry fields, so each must keep heightRed, heightGreen, totalHeight,
 * minHeight and maxHeight consistent.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.CylinderAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogFo2Picker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogInputPressure;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as View.OnClickListener for every clickable text and button wired below, and as
 * View.OnTouchListener for a generic drag handler; the two gauge handles use their own anonymous
 * touch listeners instead.
 */
public class FrgTanks_Tablet extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Database column names for this tank's cylinder, start pressure, end pressure, FO2, average
	 * depth and bottom time; the constructor picks them from the tank index so one class serves
	 * tanks one to four.
	 */
	private String cyl, spsi, epsi, fo2, avgDepthStr, btimeStr;
	private View view;
	private ImageView iView, iView_;
	private TextView bt_tank, txt_tank_position, txt_start,
			txt_end, txt_tank_percent,
			txt_value_avg, txt_unit_avg, txt_value_sac,
			txt_value_rmv, txt_unit_rmv, txt_unit_sac, txt_value_green,
			txt_unit_value_green, txt_value_red, txt_unit_value_red,
			txt_value_btime;
	private ImageButton select_air;
	private LinearLayout.LayoutParams lpRed, lpGreen;
	private SeekBar seekbar_green, seekbar_red;
	private RelativeLayout layout_green, layout_red;
	private LinearLayout  layout_sac, layout_rmv;
	/**
	 * Last value returned by the FO2 picker, in its displayed form, either a percent string or
	 * "Air".
	 */
	private String valueSelected;
	private TankItem mTank;
	private String mDiveId;
	/**
	 * Unit label appended to displayed pressures only; the pressures held in mTank stay in PSI
	 * whatever this says.
	 */
	private String pressureUnit = "PSI";
	private Activity mActivity;
	/**
	 * Intent extra keys read in onActivityResult for the values returned by the picker and input
	 * dialogs.
	 */
	public static final String KEY_CHANGE_PRESSURE = "TANK_PRESSURE";
	public static final String KEY_CHANGE_CYLINDER = "TANK_CYLINDER";
	public static final String KEY_CHANGE_AVGDEPTH = "AVG_DEPTH";
	public static final String KEY_CHANGE_BTIME = "B_TIME";
	public static final String KEY_DIVEFO2 = "DIVE_FO2";
	/**
	 * Request codes passed to setTargetFragment; onActivityResult compares against them to tell
	 * which dialog answered.
	 */
	public static final int CHANGE_FO2VALUE = 1;
	public static final int CHANGE_START_PRESSURE = 2;
	public static final int CHANGE_END_PRESSURE = 3;
	public static final int CHANGE_AVG_DEPTH = 4;
	public static final int CHANGE_B_TIME = 5;
	public static final int CHANGE_CYLINDER = 6;
	private static final int POINTER_SIZE = 10;
	/**
	 * Bottom time parsed from the tank for the first display; calculateSacRate_RMV uses its own
	 * local value instead.
	 */
	private int _btime;
	/**
	 * Pixel height of the red (end pressure) handle image, from the h_tank_circle dimension.
	 */
	int h_imgRed = 0;
	private ViewGroup mRrootLayout;
	/**
	 * Offset between the raw touch point and the view's margin at ACTION_DOWN. ACTION_MOVE
	 * subtracts it, so a drag moves the view by the finger's travel instead of jumping its edge to
	 * the finger. Both gauge handles share _yDelta.
	 */
	private int _xDelta;
	private int _yDelta;
	private ToolTipLayout mToolTipLayout;
	private RelativeLayout.LayoutParams lpImage, lpImage_;
	/**
	 * Gauge geometry in pixels. heightRed is the end-pressure bar, heightGreen the part of the
	 * start-pressure bar stacked above it, and totalHeight their sum. minHeight is the red
	 * handle's top margin and maxHeight the green handle's, and the drag checks keep maxHeight
	 * above minHeight.
	 */
	int heightRed = 0, minHeight = 0, maxHeight = 0, heightGreen = 0,
			h_imgGreen = 0, totalHeight = 0;
	/**
	 * heightParent is the gauge container height and heightTank the bar height that stands for
	 * maxPressure; both come from dimension resources.
	 */
	private int heightParent = 0, heightTank = 0;
	private ViewGroup parent;
	/**
	 * unitDP is pixels per PSI, heightTank / maxPressure; avgDepthToShow is the average depth in
	 * the display unit.
	 */
	private double avgDepthToShow, unitDP;
	private String avgDepthUnit;
	/**
	 * Full-scale pressure in PSI for the seek bars and bar heights. It starts at 5000 and is
	 * changed by a higher start pressure or by cylinder selection.
	 */
	private double maxPressure = 5000.0;
	private ListView lvCylinder;

	private View selected_item = null;
	private int offset_x = 0;
	private int offset_y = 0;

	private SQLCylinder sqlCylinder;
	private EditText edt_name, edt_size, edt_pressure;
	private TextView add_cylinder, save_cylinder, unit_size, unit_pressure,
			txt_note;
	private LinearLayout layout_note_msg;
	private RelativeLayout layout_add_cylinder_back;
	private ViewFlipper vflipper;

	/**
	 * Rows shown in lvCylinder in the same order as the list, so indexSelected and
	 * position_cylinder index straight into it.
	 */
	private ArrayList<CylinderItem> mListCylinder;
	private ArrayList<Items> mDataSpinner;
	private Spinner spinnerUnit;
	private DataSwap cylinderData;
	/**
	 * Size, unit code and working pressure of the tank's current cylinder, kept as strings for
	 * calculateSacRate_RMV; refreshed on cylinder selection and when the selected cylinder is
	 * edited.
	 */
	private String cylinderSize, clinderUnits, clinderWorkingPSI;
	private HashMap<String, String> dataCylinder = new HashMap<String, String>();
	private CylinderAdapter adapter;
	private ArrayList<DataSwap> dataSwap = new ArrayList<DataSwap>();
	/**
	 * Form mode for save: 1 inserts a new cylinder, 2 updates cylinderSeclected at
	 * position_cylinder.
	 */
	private int mode = 1;
	/**
	 * List position of the selected cylinder, -1 when none; a click elsewhere uses it to clear the
	 * old selection.
	 */
	int indexSelected = -1;
	private CylinderItem cylinderSeclected;
	private String cylinderId;
	private int position_cylinder = -1;
	/**
	 * Unit of the cylinder form, set from the spinner: 0 imperial (PSI), 1 metric (BAR). It
	 * chooses the pressure limit and whether save converts BAR to PSI.
	 */
	private int type = 0;

	/**
	 * Sets nothing, so every field keeps its declared default.
	 */
	public FrgTanks_Tablet() {

	}

	/**
	 * Binds the fragment to one tank of the dive diveID. Tank index 0 to 3 selects the column
	 * names, with no suffix for the first tank and 2, 3 or 4 for the others; any other index
	 * leaves them null.
	 */
	public FrgTanks_Tablet(TankItem tank, String diveID) {
		mTank = tank;
		mDiveId = diveID;
		switch (mTank.getTankIndex()) {
		case 0:
			spsi = "spsi";
			epsi = "epsi";
			fo2 = "FO2";
			avgDepthStr = "avgdepth1";
			btimeStr = "btime1";
			cyl = "CYL1";
			break;
		case 1:
			spsi = "spsi2";
			epsi = "epsi2";
			fo2 = "FO2GAS2";
			avgDepthStr = "avgdepth2";
			btimeStr = "btime2";
			cyl = "CYL2";
			break;
		case 2:
			spsi = "spsi3";
			epsi = "epsi3";
			fo2 = "FO2GAS3";
			avgDepthStr = "avgdepth3";
			btimeStr = "btime3";
			cyl = "CYL3";
			break;
		case 3:
			spsi = "spsi4";
			epsi = "epsi4";
			fo2 = "FO2GAS4";
			avgDepthStr = "avgdepth4";
			btimeStr = "btime4";
			cyl = "CYL4";
			break;
		default:
			break;
		}

		if (mTank.getUnit() == AppConstants.METRIC) {
			pressureUnit = "BAR";
		} else {
			pressureUnit = "PSI";
		}

	}

	/**
	 * Keeps the activity for the SQLCylinder created at the start of onCreateView, which runs
	 * after attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Builds the whole screen in one pass: tank header, gauge, depth and time values, SAC and RMV
	 * rows, and the cylinder list and form inside a ViewFlipper. The gauge part must keep its
	 * order. heightRed comes before the red handle, and heightGreen, which subtracts heightRed,
	 * comes before totalHeight and the green handle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_tanks_child_tablet, null);
		mToolTipLayout = (ToolTipLayout) this.view
				.findViewById(R.id.tooltip_container);

		sqlCylinder = new SQLCylinder(mActivity);
		cylinderData = new DataSwap();

		bt_tank = (TextView) view.findViewById(R.id.bt_tank_id);
		txt_tank_position = (TextView) view.findViewById(R.id.txt_tank_position_id);
		// Tank positions display one-based: index 0 shows as 1.
		txt_tank_position.setText(String.valueOf(mTank.getTankIndex() + 1));		

		txt_tank_percent = (TextView) view.findViewById(R.id.txt_tank_percent_id);
		
		// Loads the tank's current cylinder row. Its SIZE, UNITS and WORKINGPSI feed
		// calculateSacRate_RMV and its DESCRIPTION labels bt_tank.
		cylinderData =  sqlCylinder.getCylinderById(String.valueOf(mTank.getCylinderID()));
		
		cylinderSize = cylinderData.getmData().get("SIZE");
		clinderUnits = cylinderData.getmData().get("UNITS");
		clinderWorkingPSI = cylinderData.getmData().get("WORKINGPSI");
		
		if (!TextUtils.isEmpty(cylinderData.getmData().get("DESCRIPTION"))) {
			bt_tank.setText(cylinderData.getmData().get("DESCRIPTION"));
		} else {
			bt_tank.setText("None");
		}

		txt_tank_percent.setText(mTank.getPercent().concat("%"));

		// Percent is a whole-number string, and values below 21 are labelled Air, so 21 shows
		// "21%" while 20 shows "Air". Integer.parseInt throws on anything that is not an integer.
		if (Integer.parseInt(mTank.getPercent()) < 21) {

			txt_tank_percent.setText("Air");
		}

		txt_tank_percent.setOnClickListener(this);
		select_air = (ImageButton) view.findViewById(R.id.select_air_id);
		select_air.setOnClickListener(this);

		txt_value_green = (TextView) view.findViewById(R.id.txt_value_green_id);
		txt_unit_value_green = (TextView) view.findViewById(R.id.txt_unit_value_green_id);

		txt_start = (TextView) view.findViewById(R.id.txt_start_id);
		txt_value_red = (TextView) view.findViewById(R.id.txt_value_red_id);
		txt_unit_value_red = (TextView) view.findViewById(R.id.txt_unit_value_red_id);

		txt_end = (TextView) view.findViewById(R.id.txt_end_id);
		txt_value_avg = (TextView) view.findViewById(R.id.txt_value_avg_id);
		txt_value_avg.setOnClickListener(this);
		txt_unit_avg = (TextView) view.findViewById(R.id.txt_unit_avg_id);
		txt_value_btime = (TextView) view.findViewById(R.id.txt_value_btime_id);
		txt_value_sac = (TextView) view.findViewById(R.id.txt_value_sac_id);
		txt_unit_sac = (TextView) view.findViewById(R.id.txt_unit_sac_id);
		txt_value_rmv = (TextView) view.findViewById(R.id.txt_value_rmv_id);
		txt_unit_rmv = (TextView) view.findViewById(R.id.txt_unit_rmv_id);

		txt_value_btime.setOnClickListener(this);
		txt_value_green.setOnClickListener(this);
		txt_value_red.setOnClickListener(this);

		layout_sac = (LinearLayout) view.findViewById(R.id.layout_sac_id);
		layout_rmv = (LinearLayout) view.findViewById(R.id.layout_rmv_id);

		seekbar_green = (SeekBar) view.findViewById(R.id.seekbar_green_id);
		// The seek bars only display the pressure; touches are consumed
		seekbar_green.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The seek bars take PSI values on a 0..maxPressure scale; the int cast drops fractions,
		// so 2999.7 PSI shows as 2999.
		seekbar_green.setMax((int) (maxPressure));
		seekbar_green.setProgress((int) mTank.getPressureStart());
		seekbar_red = (SeekBar) view.findViewById(R.id.seekbar_red_id);
		seekbar_red.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		seekbar_red.setMax((int) (maxPressure));
		seekbar_red.setProgress((int) mTank.getPressureEnd());

		parent = (RelativeLayout) view.findViewById(R.id.parent_id);
		// Example: with heightTank 500 px and maxPressure 5000, unitDP is 0.1 px per PSI, so 1000
		// PSI is a 100 px bar.
		heightParent = getResources().getDimensionPixelOffset(R.dimen.h_tank);
		heightTank = getResources().getDimensionPixelOffset(R.dimen.h_tank_);
		unitDP = heightTank / maxPressure;
		
		layout_red = (RelativeLayout) view.findViewById(R.id.layout_red_id);
		lpRed = (LinearLayout.LayoutParams) layout_red.getLayoutParams();
		// Red bar height is end pressure times unitDP; in the example 1000 PSI gives heightRed
		// 100.
		lpRed.height = heightRed = (int) (mTank.getPressureEnd() * unitDP);
		iView_ = (ImageView) parent.findViewById(R.id.imageView_);

		// Both handles use the same h_tank_circle dimension for their height.
		h_imgRed = getResources().getDimensionPixelOffset(
				R.dimen.h_tank_circle);

		lpImage_ = (RelativeLayout.LayoutParams) iView_.getLayoutParams();
		// The red handle sits on top of the red bar, at topMargin = heightParent − heightRed −
		// handle height. With heightParent 600 and a 40 px handle that is 600 − 100 − 40 = 460; an
		// empty bar puts the handle at 560.
		if (heightRed > 0) {
			lpImage_.topMargin = minHeight = heightParent - heightRed - h_imgRed;
		} else
			lpImage_.topMargin = minHeight = heightParent - h_imgRed;
		iView_.setLayoutParams(lpImage_);

		// Dragging the red handle sets the end pressure. ACTION_DOWN stores the gap between finger
		// and margin, and ACTION_MOVE turns the new margin back into a bar height and a PSI value,
		// then defers the database write.
		iView_.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int Y = (int) event.getRawY();

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					lpImage_ = (RelativeLayout.LayoutParams) view
							.getLayoutParams();
					_yDelta = Y - lpImage_.topMargin;
					break;

				case MotionEvent.ACTION_MOVE:
					final int h = Y - _yDelta;
					double temp = 0;
					// A move is applied only if the handle stays inside the container and stays at
					// least half a green handle below the green handle's margin, so the red handle
					// cannot pass the green one.
					if ((h >= 0)
							&& (h + h_imgRed <= heightParent)
							&& (h >= (maxHeight + (h_imgGreen / 2)))) {
						lpImage_.topMargin = minHeight = Y - _yDelta;
						iView_.setLayoutParams(lpImage_);

						// Inverse of the placement formula: 600 − 460 − 40 gives heightRed 100
						// again, and 100 × 5000 / 500 gives 1000 PSI.
						lpRed.height = heightRed = heightParent
								- minHeight - h_imgRed;
						layout_red.setLayoutParams(lpRed);

						temp = (heightRed * maxPressure) / heightTank;
						mTank.setPressureEnd(temp);
						seekbar_red.setProgress((int) temp);

						// Unit
						if (mTank.getUnit() == AppConstants.METRIC) {
							// Convert to metric
							temp = Utilities.convertUnit_PSI_to_BAR(temp);
						}
						// txt_value_red holds the bare number because its click handler later
						// parses that text back into a double.
						txt_end.setText(Utilities.formatNumber(Double.valueOf(temp))
								.concat(pressureUnit));
						txt_value_red.setText(Utilities.formatNumber(Double.valueOf(temp)));

						// Green height is what remains of the unchanged total, so the start
						// pressure stays put while the end moves.
						heightGreen = totalHeight - heightRed;
						lpGreen.height = heightGreen;
						// Each move cancels the pending write and reschedules it 100 ms later, so
						// only the last position of a quick drag reaches mRunnableRed and the
						// database.
						handler.removeCallbacks(mRunnableRed);
						handler.postDelayed(mRunnableRed, 100);
					} else {
						// A rejected move leaves the geometry unchanged and only raises the handle
						// above its siblings.
						iView_.bringToFront();
					}
					break;
				}
				parent.invalidate();
				return true;
			}
		});

		layout_green = (RelativeLayout) view
				.findViewById(R.id.layout_green_id);
		lpGreen = (LinearLayout.LayoutParams) layout_green
				.getLayoutParams();
		// The two bars stack, so green is the start pressure's height minus the red bar: 3000 PSI
		// gives 300 − 100 = 200 px.
		lpGreen.height = heightGreen = (int) (mTank.getPressureStart() * unitDP)
				- heightRed;
		txt_start.setText(Utilities.formatNumber(Double.valueOf(mTank.getPressureStart()))
				.concat(pressureUnit));

		totalHeight = heightRed + heightGreen;

		iView = (ImageView) parent.findViewById(R.id.imageView);
		h_imgGreen = getResources().getDimensionPixelOffset(
				R.dimen.h_tank_circle);

		lpImage = (RelativeLayout.LayoutParams) iView.getLayoutParams();

		// The green handle sits above both bars by one and a half handle heights: 600 − 200 − 100
		// − 40 − 20 = 240 in the example.
		lpImage.topMargin = maxHeight = heightParent - heightGreen
				- heightRed - h_imgGreen - (h_imgGreen / 2);
		// Brought to front so the green handle draws over the red one where they overlap.
		iView.bringToFront();
		iView.setLayoutParams(lpImage);
		// Dragging the green handle sets the start pressure; the red bar stays fixed and only
		// heightGreen changes.
		iView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int Y = (int) event.getRawY();

				double temp = 0;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lpImage = (RelativeLayout.LayoutParams) view
							.getLayoutParams();
					_yDelta = Y - lpImage.topMargin;
					break;

				case MotionEvent.ACTION_MOVE:

					final int h = Y - _yDelta;

					// The move must keep the handle inside the container and at least half a
					// handle above the red handle's margin.
					if ((h >= 0)
							&& (h + h_imgGreen <= heightParent)
							&& (h <= (minHeight - (h_imgGreen / 2)))) {
						lpImage.topMargin = maxHeight = Y - _yDelta;
						iView.setLayoutParams(lpImage);

						// From margin 240: 600 − 240 − 100 − 40 − 20 = 200. totalHeight 300 then
						// gives 300 × 5000 / 500 = 3000 PSI.
						lpGreen.height = heightGreen = heightParent
								- maxHeight - heightRed - h_imgGreen
								- (h_imgGreen / 2);
						layout_green.setLayoutParams(lpGreen);

						totalHeight = heightGreen + heightRed;
						temp = (totalHeight * maxPressure) / heightTank;
						mTank.setPressureStart(temp);
						seekbar_green.setProgress((int) temp);

						// Unit
						if (mTank.getUnit() == AppConstants.METRIC) {
							// Convert to metric
							temp = Utilities.convertUnit_PSI_to_BAR(temp);
						}
						txt_start.setText(Utilities.formatNumber(Double.valueOf(temp)).concat(
								pressureUnit));
						txt_value_green.setText(Utilities.formatNumber(Double.valueOf(temp)));
						// Same debounce as the red handle, but 200 ms and through mRunnableGreen.
						handler.removeCallbacks(mRunnableGreen);
						handler.postDelayed(mRunnableGreen, 200);
					} else {
						iView.bringToFront();
					}
					break;
				}
				return true;
			}
		});
		// Replaces the texts set during setup with values in the tank's unit; only the text is
		// converted, mTank keeps PSI.
		if (mTank.getUnit() == AppConstants.METRIC) {
			pressureUnit = "BAR";
			final String endValue = Utilities.formatNumber(Utilities
					.convertUnit_PSI_to_BAR(mTank.getPressureEnd()));
			final String startValue = Utilities.formatNumber(Utilities
					.convertUnit_PSI_to_BAR(mTank.getPressureStart()));
			txt_end.setText(endValue.concat(pressureUnit));
			txt_start.setText(startValue.concat(pressureUnit));
			txt_value_green.setText(startValue);
			txt_value_red.setText(endValue);

		} else {
			pressureUnit = "PSI";
			final String endValue = Utilities.formatNumber(mTank
					.getPressureEnd());
			final String startValue = Utilities.formatNumber(mTank
					.getPressureStart());
			txt_end.setText(endValue.concat(pressureUnit));
			txt_start.setText(startValue.concat(pressureUnit));
			txt_value_green.setText(startValue);
			txt_value_red.setText(endValue);
		}
		
		txt_unit_value_red.setText(pressureUnit);
		txt_unit_value_green.setText(pressureUnit);

		// Bottom time is a whole-number string, which other code divides by 60 to get minutes;
		// parseInt throws on any other form.
		_btime = Integer.parseInt(mTank.getbTime());
		txt_value_btime.setText(Utilities.timeFormattedWithSeconds(_btime));

		// Average depth is held in feet and converted to metres only for display.
		if (mTank.getUnit() == AppConstants.METRIC) {
			avgDepthToShow = Utilities.convertUnit_Feet_to_Meter(Double
					.parseDouble(mTank.getAvgDepth()));
			avgDepthUnit = "M";
		} else {
			avgDepthToShow = Double.parseDouble(mTank.getAvgDepth());
			avgDepthUnit = "FT";
		}
		txt_value_avg.setText(String.format("%.2f", avgDepthToShow));
		txt_unit_avg.setText(avgDepthUnit);
		
		// Cylinder ID -1 means no cylinder. The SAC and RMV rows are then hidden because they need
		// a cylinder size and working pressure.
		if(mTank.getCylinderID() == -1){
			layout_sac.setVisibility(View.GONE);
			layout_rmv.setVisibility(View.GONE);
		}else {
			layout_sac.setVisibility(View.VISIBLE);
			layout_rmv.setVisibility(View.VISIBLE);
			dataCylinder = FrgDiveDetailsMain_Tab.sqlTanks.getCylinderByCylinderID(mTank.getCylinderID());
			
			// Computed only when the cylinder lookup returned columns.
			if(cylinderData.getmData().size() > 0){
				calculateSacRate_RMV();
			}			
		}
		
		
		vflipper = (ViewFlipper) view
				.findViewById(R.id.ViewFlipper_Cylinder);
		// Child 0 is the cylinder list and child 1 the add/edit form.
		vflipper.setDisplayedChild(0);

		// cylinderId must be set before initAdapterCylinder, which marks the matching row and sets
		// indexSelected.
		cylinderId = String.valueOf(mTank.getCylinderID());
		add_cylinder = (TextView) view.findViewById(R.id.add_cylinder_id);
		add_cylinder.setOnClickListener(this);	

		lvCylinder = (ListView) view.findViewById(R.id.list_cylinder_id);
		lvCylinder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sqlCylinder = new SQLCylinder(getActivity());

		initAdapterCylinder();

		// Scrolls to the selected row; with no match indexSelected stays -1.
		lvCylinder.setSelection(indexSelected);

		// Toggles a cylinder for this tank. Clicking the selected row deselects it, and clicking
		// another clears the old one first. The choice is saved to column cyl, then the gauge
		// scale and SAC/RMV are refreshed.
		lvCylinder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// if currently selected and a new one selected, unselect
				// the previously selected one
				if (indexSelected > -1 && indexSelected != position) {
					mListCylinder.get(indexSelected).setSelected(false);
				}
				// update the clicked position -- the currently selected item
				indexSelected = position;
				if (mListCylinder.get(position).isSelected()) {
					mListCylinder.get(position).setSelected(false);
				} else {
					mListCylinder.get(position).setSelected(true);
				}
				adapter.notifyDataSetChanged();		
				
				// The first block sets the header, cylinder id and cylinder fields; the block
				// below repeats that and also rescales the gauge.
				cylinderSeclected = mListCylinder.get(position);
				if(cylinderSeclected.isSelected()){
					sqlCylinder.UpdateDiveCylinder(mDiveId, cyl, cylinderSeclected.getCylinderId());
					bt_tank.setText(cylinderSeclected.getCylinderName());
					mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));
					cylinderSize = cylinderSeclected.getCylinderSize();
					clinderUnits = cylinderSeclected.getCylinderUnit();
					clinderWorkingPSI = cylinderSeclected.getCylinderPressure();
					
					calculateSacRate_RMV();
					
					layout_sac.setVisibility(View.VISIBLE);	
					layout_rmv.setVisibility(View.VISIBLE);
				}
				else{
					bt_tank.setText("None");
					mTank.setCylinderID(Integer.parseInt("-1"));
					sqlCylinder.UpdateDiveCylinder(mDiveId, cyl, "-1");
					layout_sac.setVisibility(View.GONE);
					layout_rmv.setVisibility(View.GONE);
				}
				
				// Update Cylinder Pressure															
				if (cylinderSeclected != null) {
					String cylinderName = "None";
					String cylinderId = "-1";
					if (cylinderSeclected.isSelected()) {
						cylinderName = cylinderSeclected.getCylinderName();
						cylinderId = cylinderSeclected.getCylinderId();					
						mTank.setCylinderPressure(Double.parseDouble(cylinderSeclected.getCylinderPressure()));
					}
					else {
						mTank.setCylinderPressure(0);
					}
					
					bt_tank.setText(cylinderName);	
					mTank.setCylinderID(Integer.parseInt(cylinderId));
					
					// An id above 0 is a real cylinder; the "-1" set after a deselect takes the
					// else branch.
					if(Integer.parseInt(cylinderId) > 0){
						cylinderSize = cylinderSeclected.getCylinderSize();
						clinderUnits = cylinderSeclected.getCylinderUnit();
						clinderWorkingPSI = cylinderSeclected.getCylinderPressure();
						
						// The current start pressure is read back from its label and converted to
						// PSI when metric, so it compares with the cylinder's working pressure,
						// which is stored in PSI.
						double max = Double.parseDouble(txt_value_green.getText().toString().replace(",", "."));
						if(mTank.getUnit() == AppConstants.METRIC){
							max = Utilities.convertUnit_BAR_to_PSI(max);
						}
						double temp = Double.parseDouble(cylinderSeclected.getCylinderPressure());
						// The larger of the two becomes full scale so neither bar overflows: a
						// 3000 PSI start with a 3442 PSI cylinder gives maxPressure 3442.
						if(temp > max){
							maxPressure = temp;
						}else {
							maxPressure = max;
						}
						
						
						// Recomputes unitDP and every bar and handle position for the new scale.
						updatePressure();
						calculateSacRate_RMV();
						
						layout_sac.setVisibility(View.VISIBLE);	
						layout_rmv.setVisibility(View.VISIBLE);
					}else {
						// With no cylinder the scale falls back to the imperial maximum constant.
						maxPressure = AppConstants.MAX_PRESSURE_IMPERIAL;
						updatePressure();
						
						layout_sac.setVisibility(View.GONE);	
						layout_rmv.setVisibility(View.GONE);
					}					

					// Called last, with the final cylinder id, after both UI updates.
					sqlCylinder.checkDuplicateDive_cylinder(mDiveId, cyl,
							cylinderId);
				}
			}
		});
		// A long press opens a quick action menu built from two parallel resource arrays, labels
		// and icons, with the entry index as action id. Position 0 deletes the row and position 1
		// opens it in the edit form.
		lvCylinder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				int i = 0;
				String[] actionLabel = getResources().getStringArray(
						R.array.action_label_array);
				TypedArray typedArray = getResources().obtainTypedArray(
						R.array.action_icon_array);
				int lent = typedArray.length();

				final QuickAction quickAction = new QuickAction(getActivity(), 0);
				// The loop runs over the icon array's length, so the label array needs at least
				// that many entries.
				for (i = 0; i < lent; i++) {

					ActionItem actionItem = new ActionItem(i, actionLabel[i],
							typedArray.getDrawable(i));
					quickAction.addActionItem(actionItem);
				}

				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

							@Override
							public void onItemClick(QuickAction source,
									int pos, int actionId) {

								switch (pos) {
								case 0:
									// delete
									DialogDeleteCylinder(mListCylinder
											.get(position));
									break;
								case 1:
									// edit
									cylinderSeclected = mListCylinder
											.get(position);
									// Remembered so save can replace the same row in
									// mListCylinder.
									position_cylinder = position;
									mode = 2;
									edt_name.setText(cylinderSeclected
											.getCylinderName());
									edt_name
											.setSelection(edt_name.getText()
													.toString().length());
									edt_size.setText(cylinderSeclected
											.getCylinderSize());
									// Stored pressure is PSI; for a metric cylinder it is shown in
									// BAR, so the form stays in the cylinder's own unit.
									switch (Integer
											.parseInt(cylinderSeclected
													.getCylinderUnit())) {
									case 0:
										spinnerUnit.setSelection(0);
										edt_pressure
												.setText(cylinderSeclected
														.getCylinderPressure());
										break;
									case 1:
										spinnerUnit.setSelection(1);
										edt_pressure
												.setText(Utilities
														.formatNumber(Double.valueOf(Utilities
																.convertUnit_PSI_to_BAR(Double
																		.parseDouble(cylinderSeclected
																				.getCylinderPressure())))));
										break;
									}
									vflipper.setInAnimation(FrgTanks_Tablet.this
											.getActivity(),
											R.anim.fade_in_right);
									vflipper.setOutAnimation(
											FrgTanks_Tablet.this
													.getActivity(),
											R.anim.fade_out_right);
									vflipper.setDisplayedChild(1);
									break;
								}
							}
						});
				quickAction.show(view);
				// Recycled after the menu is built, once each ActionItem has taken its drawable.
				typedArray.recycle();
				return true;
			}
		});

		sqlCylinder = new SQLCylinder(getActivity());

		save_cylinder = (TextView) view
				.findViewById(R.id.save_cylinder_id);
		save_cylinder.setOnClickListener(this);
		save_cylinder.setText(getResources().getString(
				R.string.save_new_buddy));
		save_cylinder.setOnClickListener(this);

		layout_add_cylinder_back = (RelativeLayout) view
				.findViewById(R.id.layout_add_cylinder_back_id);
		layout_add_cylinder_back.setOnClickListener(this);

		edt_name = (EditText) view.findViewById(R.id.edt_name_id);
		edt_size = (EditText) view.findViewById(R.id.edt_size_id);
		edt_pressure = (EditText) view.findViewById(R.id.edt_pressure_id);
		unit_size = (TextView) view.findViewById(R.id.unit_size_id);
		unit_pressure = (TextView) view.findViewById(R.id.unit_pressure_id);
		layout_note_msg = (LinearLayout) view
				.findViewById(R.id.layout_note_msg_id);
		txt_note = (TextView) view.findViewById(R.id.txt_note_id);
		// Form labels start imperial, matching spinner position 0.
		unit_size.setText(getResources().getString(R.string.imperial_size));
		unit_pressure.setText(getResources().getString(
				R.string.imperial_pressure));
		spinnerUnit = (Spinner) view.findViewById(R.id.spinner_id);

		mDataSpinner = new ArrayList<Items>();

		// Spinner positions equal the type codes: 0 imperial, 1 metric.
		mDataSpinner.add(new Items("0", getResources().getString(
				R.string.imperial)));
		mDataSpinner.add(new Items("1", getResources().getString(
				R.string.metric)));

		Spinner_Adapter mAdapter = new Spinner_Adapter(getActivity(),
				R.layout.layout_row_spinner, mDataSpinner);
		spinnerUnit.setAdapter(mAdapter);

		// Choosing a unit sets type, relabels size and pressure, and shows a note when the current
		// pressure exceeds that unit's maximum. Empty or non-numeric text throws
		// NumberFormatException and leaves the note hidden.
		spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				layout_note_msg.setVisibility(View.GONE);

				switch (arg2) {
				case 0:
					type = 0;
					unit_size.setText(getResources().getString(
							R.string.imperial_size));
					unit_pressure.setText(getResources().getString(
							R.string.imperial_pressure));
					// check note
					try {
						if (Double.parseDouble(edt_pressure.getText()
								.toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(
									R.string.imperial_note_msg));
						}
					} catch (NumberFormatException e) {

					}
					break;
				case 1:
					type = 1;
					unit_size.setText(getResources().getString(
							R.string.metric_size));
					unit_pressure.setText(getResources().getString(
							R.string.metric_pressure));
					// check note
					try {
						if (Double.parseDouble(edt_pressure.getText()
								.toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(
									R.string.metric_note_msg));
						}
					} catch (NumberFormatException e) {

					}
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Rechecks the note after every edit, using the current type.
		edt_pressure.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				layout_note_msg.setVisibility(View.GONE);

				// check note
				switch (type) {
				case 0:
					try {
						// Imperial input is parsed as an integer, so text such as 3000.5 fails to
						// parse and shows no note.
						if (Integer.parseInt(s.toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(
									R.string.imperial_note_msg));
						}
					} catch (NumberFormatException e) {

					}
					break;
				case 1:
					try {
						if (Double.parseDouble(s.toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
							layout_note_msg.setVisibility(View.VISIBLE);
							txt_note.setText(getResources().getString(
									R.string.metric_note_msg));
						}
					} catch (NumberFormatException e) {

					}
					break;
				}

			}
		});

		// cylinderSeclected outlives the view, so if the view is rebuilt after a selection or
		// edit, the form reopens in edit mode with that cylinder's values.
		if (cylinderSeclected != null) {
			mode = 2;
			edt_name.setText(cylinderSeclected.getCylinderName());
			edt_name.setSelection(edt_name.getText().toString().length());
			edt_size.setText(cylinderSeclected.getCylinderSize());
			edt_pressure.setText(cylinderSeclected.getCylinderPressure());
			switch (Integer.parseInt(cylinderSeclected.getCylinderUnit())) {
			case 0:
				spinnerUnit.setSelection(0);
				break;
			case 1:
				spinnerUnit.setSelection(1);
				break;
			}
		}

		return view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			layoutParams.leftMargin = X - _xDelta;
			layoutParams.topMargin = Y - _yDelta;
			layoutParams.rightMargin = -250;
			layoutParams.bottomMargin = -250;
			view.setLayoutParams(layoutParams);

			break;
		}
		mRrootLayout.invalidate();
		return true;
	}

	/**
	 * Rebuilds mListCylinder from every stored cylinder row. It marks the row whose ID equals
	 * cylinderId as selected and records that position in indexSelected and that name on bt_tank.
	 * IDs compare as ints, so "07" matches "7", and a non-numeric ID throws NumberFormatException.
	 */
	private void initAdapterCylinder() {

		dataSwap = sqlCylinder.getAllCylinder();
		mListCylinder = new ArrayList<CylinderItem>();
		for (int i = 0; i < dataSwap.size(); i++) {
			boolean selected = false;
			if (!TextUtils.isEmpty(cylinderId)
					&& Integer.parseInt(dataSwap.get(i).getmData().get("ID")) == Integer
							.parseInt(cylinderId)) {
				selected = true;
				indexSelected = i;
			} else {
				selected = false;
			}

			CylinderItem item = new CylinderItem(dataSwap.get(i)
					.getmData().get("ID"), dataSwap.get(i)
					.getmData().get("DESCRIPTION"),
					dataSwap.get(i).getmData().get("SIZE"), dataSwap
							.get(i).getmData().get("WORKINGPSI"),
					dataSwap.get(i).getmData().get("UNITS"), selected);

			mListCylinder.add(item);

			if (selected) {
				mListCylinder.get(i).setSelected(true);
				bt_tank.setText(mListCylinder.get(i).getCylinderName());
			}
		}
		// A fresh adapter replaces any earlier one, and later notifyDataSetChanged calls go
		// through this field.
		adapter = new CylinderAdapter(getActivity(), mListCylinder);
		lvCylinder.setAdapter(adapter);
	}

	/**
	 * Dispatches every click registered with this: form navigation and save, the FO2 picker, and
	 * the pressure, depth and time input dialogs.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.add_cylinder_id:
			// Add clears the form, resets the unit to imperial and switches to insert mode before
			// showing the form.
			mode = 1;
			edt_name.setText("");
			edt_name.setSelection(0);
			edt_size.setText("");
			edt_pressure.setText("");

			vflipper.setInAnimation(getActivity(), R.anim.fade_in_right);
			vflipper.setOutAnimation(getActivity(), R.anim.fade_out_right);
			spinnerUnit.setSelection(0);
			vflipper.setDisplayedChild(1);

			break;
		case R.id.layout_add_cylinder_back_id:
			vflipper.setInAnimation(getActivity(), R.anim.fade_in_left);
			vflipper.setOutAnimation(getActivity(), R.anim.fade_out_left);
			vflipper.setDisplayedChild(0);
			break;
		case R.id.save_cylinder_id:
			try {
				long result = -1;
				// A blank name stops the save with a warning. Size and pressure are optional and
				// kept as formatted strings only when positive.
				if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
					DialogWarningEmpty();
				} else {

					String size = "";
					String psi = "";
					if (!TextUtils.isEmpty(edt_size.getText().toString()
							.trim())
							&& Double.parseDouble(edt_size.getText()
									.toString().trim()) > 0) {
						size = Utilities.formatNumber(Double
								.parseDouble(edt_size.getText().toString()
										.trim()));
					}

					if (!TextUtils.isEmpty(edt_pressure.getText().toString()
							.trim())
							&& Double.parseDouble(edt_pressure.getText()
									.toString().trim()) > 0) {
						psi = Utilities.formatNumber(Double
								.parseDouble(edt_pressure.getText().toString()
										.trim()));
					}

					// Mode picks insert or update and type picks the unit. Metric pressure is
					// checked against 344.75 BAR, then converted to PSI for both the database and
					// the list row, so stored pressures are PSI.
					switch (mode) {
					case 1:
						switch (type) {
						case 0:
							// psi holds the formatted input, or "" when no positive pressure was
							// given. An empty pressure throws, and the catch at the end shows the
							// error.
							if (Double.parseDouble(psi.replace(",", ".")) > 5000) {

								showAlerDialogError(getResources().getString(
										R.string.cylinder_note_msg)
										+ " <= 5000 PSI");
								result = -1;
							} else {

								// insertCylinder's result becomes the new row's id, and the new
								// row starts unselected.
								result = sqlCylinder.insertCylinder(edt_name.getText()
												.toString(), size, psi,
												String.valueOf(type));

								CylinderItem item = new CylinderItem(
										String.valueOf(result), edt_name
												.getText().toString(), size, psi,
										String.valueOf(type), false);
								mListCylinder.add(item);
								adapter.notifyDataSetChanged();
							}
							break;
						case 1:

							if (Double.parseDouble(psi) > 344.75) {
								showAlerDialogError(getResources().getString(
										R.string.cylinder_note_msg)
										+ " <= 344.75 BAR");
								result = -1;
							} else {

								result = sqlCylinder
										.insertCylinder(
												edt_name.getText().toString(),
												size,
												String.valueOf(Utilities
														.convertUnit_BAR_to_PSI(Double
																.parseDouble(psi))),
												String.valueOf(type));

								CylinderItem item = new CylinderItem(String.valueOf(result),
										edt_name.getText().toString(),
										size,
										String.valueOf(Utilities
												.convertUnit_BAR_to_PSI(Double
														.parseDouble(psi))),
										String.valueOf(type), false);

								mListCylinder.add(item);
								adapter.notifyDataSetChanged();
							}

							break;
						}

						break;
					case 2:
						switch (type) {
						case 0:
							if (Double.parseDouble(psi.replace(",", ".")) > 5000) {

								showAlerDialogError(getResources().getString(
										R.string.cylinder_note_msg)
										+ " <= 5000 PSI");
								result = -1;
							} else {
								result = sqlCylinder.updateCylinder(cylinderSeclected
										.getCylinderId(), edt_name.getText()
										.toString(), size, psi,
										String.valueOf(type));

								CylinderItem item = new CylinderItem(
										cylinderSeclected.getCylinderId(),
										edt_name.getText().toString(), size,
										psi, String.valueOf(type),
										false);
								// The edited row replaces the old one at the same position. The
								// new item is built unselected, so the selection is restored below
								// if this cylinder was the tank's.
								mListCylinder.remove(position_cylinder);
								mListCylinder.add(position_cylinder, item);
								adapter.notifyDataSetChanged();
								
								// When the edited cylinder is the tank's, the header and SAC/RMV
								// inputs take the new name, size and pressure.
								if(cylinderSeclected.isSelected()) {
									mListCylinder.get(position_cylinder).setSelected(true);
									bt_tank.setText(edt_name.getText().toString());
									
									mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));
									
									cylinderSize = size;
									clinderUnits = String.valueOf(type);
									clinderWorkingPSI = psi;
									
									calculateSacRate_RMV();
								}								
							}
							break;
						case 1:

							if (Double.parseDouble(psi) > 344.75) {
								showAlerDialogError(getResources().getString(
										R.string.cylinder_note_msg)
										+ " <= 344.75 BAR");
								result = -1;
							} else {
								result = sqlCylinder
										.updateCylinder(
												cylinderSeclected.getCylinderId(),
												edt_name.getText().toString(),
												size,
												String.valueOf(Utilities
														.convertUnit_BAR_to_PSI(Double
																.parseDouble(psi))),
												String.valueOf(type));

								CylinderItem item = new CylinderItem(cylinderSeclected.getCylinderId(),
										edt_name.getText().toString(), size,String.valueOf(Utilities
												.convertUnit_BAR_to_PSI(Double
														.parseDouble(psi))),
										String.valueOf(type),
										false);
								mListCylinder.remove(position_cylinder);
								mListCylinder.add(position_cylinder, item);
								adapter.notifyDataSetChanged();
								
								if(cylinderSeclected.isSelected()) {
									mListCylinder.get(position_cylinder).setSelected(true);
									bt_tank.setText(edt_name.getText().toString());
									
									mTank.setCylinderID(Integer.parseInt(cylinderSeclected.getCylinderId()));
									
									cylinderSize = size;
									clinderUnits = String.valueOf(type);
									clinderWorkingPSI = String.valueOf(Utilities
											.convertUnit_BAR_to_PSI(Double.parseDouble(psi)));
									
									calculateSacRate_RMV();
								}

							}

							break;
						}
						break;
					}

					// After a rejected limit check or a non-positive result the form stays open
					// for correction.
					if (result > 0) {
						vflipper.setInAnimation(getActivity(),
								R.anim.fade_in_left);
						vflipper.setOutAnimation(getActivity(),
								R.anim.fade_out_left);
						vflipper.setDisplayedChild(0);
					}

				}

			} catch (Exception e) {
				// Any exception in the save path lands here and the form stays open.
				showAlerDialogError(getResources().getString(R.string.txt_require_value));
			}
			break;
		case R.id.txt_tank_percent_id:
		// Both the percent label and the air button open the FO2 picker seeded with the current
		// label; the answer returns with CHANGE_FO2VALUE.
		case R.id.select_air_id: {
			final DialogFo2Picker fO2Picker = DialogFo2Picker
					.newInstance(txt_tank_percent.getText().toString());
			fO2Picker.setTargetFragment(FrgTanks_Tablet.this,
					CHANGE_FO2VALUE);
			fO2Picker.show(getFragmentManager(), "Fo2Picker");
		}
			break;
		case R.id.txt_value_green_id: {
			// The dialog reads mTank, so its unit, input type and values are loaded first. The
			// values come as displayed, in pressureUnit, with commas turned into dots for
			// Double.parseDouble. typeInput 1 marks a start-pressure edit.
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(1);
			mTank.setPressureStart(Double.parseDouble(txt_value_green
					.getText().toString().trim().replace(",", ".")));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText()
					.toString().trim().replace(",", ".")));

			mTank.setCurrentValue(Double.parseDouble(txt_value_green
					.getText().toString().trim().replace(",", ".")));

			final DialogInputPressure inputPressureStart = DialogInputPressure
					.newInstance(mTank);
			inputPressureStart.setTargetFragment(FrgTanks_Tablet.this,
					CHANGE_START_PRESSURE);
			inputPressureStart.show(getFragmentManager(),
					"START_PRESSURE");
		}
			break;

		case R.id.txt_value_red_id: {
			mTank.setmSUnit(pressureUnit);
			// typeInput 2 marks an end-pressure edit; otherwise this mirrors the start case.
			mTank.setTypeInput(2);
			mTank.setPressureStart(Double.parseDouble(txt_value_green
					.getText().toString().trim().replace(",", ".")));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText()
					.toString().trim().replace(",", ".")));

			mTank.setCurrentValue(Double.parseDouble(txt_value_red
					.getText().toString().trim().replace(",", ".")));
			final DialogInputPressure inputPressureEnd = DialogInputPressure
					.newInstance(mTank);
			inputPressureEnd.setTargetFragment(FrgTanks_Tablet.this,
					CHANGE_END_PRESSURE);
			inputPressureEnd.show(getFragmentManager(), "END_PRESSURE");
		}
			break;
		case R.id.txt_value_avg_id:
			// Average depth and bottom time open their dialogs only for manually entered dives.
			if (mTank.isManualDive()) {
				mTank.setmSUnit(avgDepthUnit);
				mTank.setTypeInput(3);
				mTank.setCurrentValue(Double.parseDouble(txt_value_avg
						.getText().toString().trim().replace(",", ".")));
				final DialogInputPressure inputAvgDeep = DialogInputPressure
						.newInstance(mTank);
				inputAvgDeep.setTargetFragment(this, CHANGE_AVG_DEPTH);
				inputAvgDeep.show(getFragmentManager(), "AVG_DEPTH");
			}
			break;
		case R.id.txt_value_btime_id:
			if (mTank.isManualDive()) {
				final String bTimeUnit = "min";
				mTank.setTypeInput(4);
				mTank.setmSUnit(bTimeUnit);
				// Bottom time goes to the dialog in whole minutes; integer division drops seconds,
				// so 150 s shows as 2.
				mTank.setCurrentValue(Integer.parseInt(mTank.getbTime()) / 60);
				final DialogInputPressure inputBtime = DialogInputPressure
						.newInstance(mTank);
				inputBtime.setTargetFragment(this, CHANGE_B_TIME);
				inputBtime.show(getFragmentManager(), KEY_CHANGE_BTIME);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives answers from the dialogs started with setTargetFragment, told apart by request
	 * code. Each branch updates mTank, the matching database column and its labels; afterwards
	 * SAC/RMV and the whole gauge are recomputed from mTank whatever the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHANGE_FO2VALUE) {
			valueSelected = data.getStringExtra(KEY_DIVEFO2);
			txt_tank_percent.setText(valueSelected);
			// Air is stored as 0, and any other value is stored without its percent sign, so "32%"
			// becomes "32".
			if (valueSelected.trim().equals("Air")) {
				sqlCylinder.UpdateTanks(mDiveId, fo2, "0");
			} else {
				sqlCylinder.UpdateTanks(mDiveId, fo2,
						valueSelected.replace("%", ""));
			}

		} else
		if (requestCode == CHANGE_START_PRESSURE) {
			// The returned pressure is stored unchanged and converted only for display. A start
			// above full scale raises maxPressure so the green bar fits.
			double startPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
			if (startPress > maxPressure)
				maxPressure = startPress;
			mTank.setPressureStart(startPress);
			sqlCylinder.UpdateTanks(mDiveId, spsi, String.valueOf(startPress));
			seekbar_green.setProgress((int) startPress);

			// Geometry is set here and then set again by updatePressure at the end of this method.
			lpGreen.height = heightGreen = (int) (startPress * unitDP)
					- heightRed;

			if (mTank.getUnit() == AppConstants.METRIC) {
				// Convert to metric
				startPress = Utilities
						.convertUnit_PSI_to_BAR(startPress);
				mTank.setPressureEnd(Utilities
						.convertUnit_BAR_to_PSI(mTank.getPressureEnd()));
			}

			// A negative value leaves the field text empty.
			txt_value_green
					.setText(startPress >= 0 ? Utilities
							.formatNumber(Double.valueOf(startPress)) : "");
			txt_start.setText(Utilities.formatNumber(Double.valueOf(startPress)).concat(
					pressureUnit));

			// Update image color green
			totalHeight = heightRed + heightGreen;

			lpImage.topMargin = maxHeight = heightParent
					- heightGreen - heightRed - h_imgGreen
					- (h_imgGreen / 2);
			iView.setLayoutParams(lpImage);
			iView.bringToFront();
		} else if (requestCode == CHANGE_END_PRESSURE) {

			// Unlike the start branch, an end pressure above full scale does not raise
			// maxPressure.
			double endPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
			mTank.setPressureEnd(endPress);
			// Save pressure end to database
			sqlCylinder.UpdateTanks(mDiveId, epsi, String.valueOf(endPress));
			seekbar_red.setProgress((int) endPress);

			lpRed.height = heightRed = (int) (endPress * unitDP);

			if (mTank.getUnit() == AppConstants.METRIC) {
				// Convert to metric
				endPress = Utilities.convertUnit_PSI_to_BAR(endPress);
				mTank.setPressureStart(Utilities
						.convertUnit_BAR_to_PSI(mTank.getPressureStart()));
			}
			txt_value_red.setText(endPress >= 0 ? Utilities
					.formatNumber(Double.valueOf(endPress)) : "");
			txt_end.setText(Utilities.formatNumber(Double.valueOf(endPress)).concat(
					pressureUnit));

			// Update image color red
			lpImage_.topMargin = minHeight = heightParent - heightRed
					- h_imgRed;
			iView_.setLayoutParams(lpImage_);
			iView_.bringToFront();

			// Update height green
			heightGreen = totalHeight - heightRed;
			lpGreen.height = heightGreen;
		} else if (requestCode == CHANGE_AVG_DEPTH) {
			// Depth comes back in the display unit. It is shown as entered and converted to feet
			// before it is stored.
			double avgDepth = data.getDoubleExtra(KEY_CHANGE_AVGDEPTH, 0);
			txt_value_avg.setText(Utilities.formatNumber(Double.valueOf(avgDepth)));
			if (mTank.getUnit() == AppConstants.METRIC) {
				// Convert to feet for save to database
				avgDepth = Utilities.convertUnit_Meter_to_Feet(avgDepth);
			}
            mTank.setAvgDepth(String.valueOf(avgDepth));
            sqlCylinder.UpdateTanks(mDiveId, avgDepthStr, String.valueOf(avgDepth));
		} else if (requestCode == CHANGE_B_TIME) {
			// Bottom time comes back as an int and is stored and shown as returned.
			int bTime = data.getIntExtra(KEY_CHANGE_BTIME, 0);
			txt_value_btime.setText(Utilities.timeFormattedWithSeconds(bTime));
			sqlCylinder.UpdateTanks(mDiveId, btimeStr, String.valueOf(bTime));
			mTank.setbTime(String.valueOf(bTime));
		}
		
		// Runs for every request code, including the FO2 pick, and reads the values just stored in
		// mTank.
		calculateSacRate_RMV();
		updatePressure();
	}

	@Override
	public void onResume() {
		super.onResume();		
	}
	
	/**
	 * Derives SAC and RMV from start and end pressure, bottom time in whole minutes, average
	 * depth, and the current cylinder's size and working pressure. The first branch handles a
	 * cylinder in the tank's own unit and the second converts between units. Any exception, such
	 * as parsing a null cylinder field, is swallowed and leaves the previous texts on screen.
	 */
	private void calculateSacRate_RMV() {
		double mySacRate = 0, myRMV = 0;
		double _startPSI, _endPSI,_btime, _avgDepth, cylsize, working;
		try {		
			_btime = Double.parseDouble(mTank.getbTime());
			_avgDepth = Double.parseDouble(mTank.getAvgDepth());			
			// Bottom time in seconds becomes whole minutes: under 60 s gives 0, and 150 s gives 2.
			if (_btime < 60) {
				_btime = 0;
			} else {
				_btime = (int)(_btime / 60);
			}
			
			cylsize = Double.parseDouble(cylinderSize);	
			working = Double.parseDouble(clinderWorkingPSI);
			
			// When tank and cylinder units match, unit 0 uses PSI and feet with the imperial
			// formulas, and unit 1 converts pressures to BAR and depth to metres for the metric
			// formulas.
			if(mTank.getUnit() == Integer.parseInt(clinderUnits) ) {
				switch(mTank.getUnit()){
				case 0:
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();					
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, working, cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV(_startPSI, _endPSI, working, cylsize, _btime, _avgDepth);
					break;					
				case 1:
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(_avgDepth);
					
					working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI));

					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, working,
				         cylsize, _btime, _avgDepth);

			        myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, working,
							cylsize, _btime, _avgDepth);
					break;
				}			
			}
			else{
				// When they differ, the tank's pressures and depth are converted as needed and the
				// cylinder size is rescaled with its working pressure before the formulas run.
				switch (Integer.parseInt(clinderUnits)) {
				case 0:
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());	
					
					working = Double.parseDouble(clinderWorkingPSI);
					
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(_avgDepth);
					cylsize = (28.31684 * cylsize) / ((working / 14.504));		
					
					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, working,
					     cylsize, _btime, _avgDepth);

			        myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, working,
								cylsize, _btime, _avgDepth);
					
					break;				
				case 1:
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();
					
					working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI));
					
					double _cylsize = cylsize * ((working / 28.31684));					
					
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, working,
							cylsize, _btime, _avgDepth);

					myRMV = Utilities.To_RMV(_startPSI, _endPSI,	Double.parseDouble(clinderWorkingPSI) , _cylsize, _btime, _avgDepth);
					break;
				}				
			}
			
			
			// Negative, infinite or NaN results show as 0.00; the unit suffix follows the tank's
			// unit, not the cylinder's.
			if ((mySacRate < 0) || Double.isInfinite(mySacRate)
					|| Double.isNaN(mySacRate)) {
				txt_value_sac.setText("0.00".concat(mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));
			} else {
				txt_value_sac.setText(Utilities.formatNumber(Double.valueOf(mySacRate)).concat(mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));
			}
			if ((myRMV < 0) || Double.isInfinite(myRMV)
					|| Double.isNaN(myRMV)) {
				txt_value_rmv.setText("0.00".concat(mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
			} else {
				txt_value_rmv.setText(Utilities.formatNumber(Double.valueOf(myRMV)).concat(mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
			}
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Redraws the whole gauge from mTank's PSI pressures and maxPressure, in the same order as
	 * onCreateView: scale, red bar and handle, green bar, total, green handle. Example: raising
	 * maxPressure from 5000 to 10000 with heightTank 500 gives unitDP 0.05. A 1000 PSI end then
	 * draws 50 px red, and a 3000 PSI start draws 150 − 50 = 100 px green.
	 */
	private void updatePressure(){
		seekbar_green.setMax((int) (maxPressure));
		seekbar_red.setMax((int) (maxPressure));
		// heightTank is an int but maxPressure a double, so the division keeps its fraction.
		unitDP = heightTank / maxPressure;
		seekbar_green.setProgress((int) mTank.getPressureStart());
		seekbar_red.setProgress((int) mTank.getPressureEnd());
		lpRed.height = heightRed = (int) (mTank.getPressureEnd() * unitDP);
		layout_red.setLayoutParams(lpRed);
		lpImage_.topMargin = minHeight = heightParent - heightRed
				- h_imgRed;
		iView_.setLayoutParams(lpImage_);

		lpGreen.height = heightGreen = (int) (mTank
				.getPressureStart() * unitDP) - heightRed;
		layout_green.setLayoutParams(lpGreen);	

		totalHeight = heightGreen + heightRed;

		lpImage.topMargin = maxHeight = heightParent - heightGreen
				- heightRed - h_imgGreen - (h_imgGreen / 2);
		iView.bringToFront();
		iView.setLayoutParams(lpImage);
	}
	
	/**
	 * Asks before deleting a cylinder. The negative button, labelled OK, deletes; the positive
	 * one, labelled Cancel, only closes. setCancelable(false) means the back key does not dismiss
	 * it.
	 */
	public void DialogDeleteCylinder(final CylinderItem item) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(
						getResources().getString(
								R.string.error_delete_title))
				.setMessage(
						getResources().getString(
								R.string.error_delete_msg))
				.setNegativeButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								long result = sqlCylinder
										.deleteCylinder(item
												.getCylinderId());
								// A result of 1 means one row was deleted. indexSelected is recomputed
								// because the list positions shift after the removal.
								if (result == 1) {							

									// Update New Cylinder
									if (item.isSelected()) {
										// If the deleted cylinder was the tank's, the tank falls
										// back to no cylinder both in memory and in the database,
										// and the SAC/RMV rows hide.
										bt_tank.setText("None");
										mTank.setCylinderID(-1);
										sqlCylinder.UpdateDiveCylinder(mDiveId, cyl, "-1");
										
										layout_sac.setVisibility(View.GONE);	
										layout_rmv.setVisibility(View.GONE);
									}
									mListCylinder.remove(item);
									adapter.notifyDataSetChanged();
									indexSelected = -1;
									for (int i = 0; i < mListCylinder.size(); i++) {
										if (mListCylinder.get(i).isSelected()) {
											indexSelected = i;
										}
									}
								}

							}
						})
				.setPositiveButton(
						getResources().getString(
								R.string.dialog_button_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Warns that the cylinder name is empty; the OK button only closes it.
	 */
	public void DialogWarningEmpty() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.name_empty))
				.setMessage("")
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows message under the error title with one OK button; save uses it for limit failures and
	 * parse errors.
	 */
	public void showAlerDialogError(String message) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Spinner adapter that shows each Items value in layout_row_spinner, for both the closed
	 * spinner and its drop-down.
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items> {
		private ArrayList<Items> mData = new ArrayList<Items>();

		public Spinner_Adapter(Context context, int textViewResourceId,
				ArrayList<Items> objects) {
			super(context, textViewResourceId, objects);
			mData = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Inflates a new row on every call without using convertView, and gives it MATCH_PARENT
		 * width through AbsListView params.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(
					R.layout.layout_row_spinner, parent, false);
			TextView label = (TextView) row.findViewById(R.id.txt_size_id);

			label.setText(mData.get(position).getValue());

			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));		

			return row;
		}
	}

	/**
	 * Posted after a green drag settles. It recomputes SAC/RMV and stores the start pressure
	 * derived from pixels, totalHeight × maxPressure / heightTank, so the stored value follows
	 * whole pixels: 300 × 5000 / 500 = 3000.0.
	 */
	Runnable mRunnableGreen = new Runnable() {
		public void run() {
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(mDiveId, spsi, String.valueOf(totalHeight * maxPressure / heightTank));			
		}
	};

	/**
	 * The red counterpart: it stores heightRed × maxPressure / heightTank as the end pressure,
	 * e.g. 100 × 5000 / 500 = 1000.0.
	 */
	Runnable mRunnableRed = new Runnable() {
		public void run() {
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(mDiveId, epsi, String.valueOf(heightRed * maxPressure / heightTank));
		}
	};
	private boolean blocked = false;
	/**
	 * Created with the fragment, so it uses the Looper of the thread that builds the fragment; the
	 * drag listeners post their debounced runnables to it.
	 */
	private Handler handler = new Handler();
}
