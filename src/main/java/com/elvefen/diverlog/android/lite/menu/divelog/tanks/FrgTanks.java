/*
 * Shows and edits one cylinder of a dive: start and end pressure as a stacked green and red bar
 * with draggable handles, plus gas mix, average depth, bottom time, and the SAC and RMV figures
 * derived from them. The tank index picks which dive-table columns this instance writes through
 * SQLCylinder. mTank keeps pressures in PSI, and they are converted to bar only for display. Pixel
 * heights and pressures are tied by unitDP, so any change to maxPressure must be followed by
 * updatePressure. Edits arrive three ways: drag handlers that save after a short pause, dialog
 * results in onActivityResult keyed by the CHANGE_ request codes, and a cylinder picked in
 * ActivityCylinder that onResume reads from the static cylinderSelected.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLCylinder;
import com.elvefen.diverlog.android.lite.database.entities.CylinderItem;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogFo2Picker;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogInputPressure;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabTanks;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class FrgTanks extends BaseFragment implements View.OnClickListener {
	/**
	 * Column names for this tank's values in the dive table. The constructor chooses them by tank
	 * index, and they are saved with the instance state.
	 */
	private String mDiveId, spsi, epsi, fo2, avgDepthStr, btimeStr, cyl;
	private TextView txt_start, txt_end, txt_unit_value_green, txt_unit_value_red, txt_value_green, txt_value_red,
			txt_tank_percent, txt_tank_position, txt_unit_avg, txt_value_avg, txt_value_btime, txt_value_sac,
			txt_value_rmv;
	private double avgDepthToShow;
	/**
	 * _yDelta is the offset between the touch's raw Y and a handle's top margin. It is taken on
	 * ACTION_DOWN and shared by both handles. _btime is the bottom time in seconds.
	 */
	private int _yDelta, _btime;
	private String avgDepthUnit;
	private LinearLayout.LayoutParams lpGreen, lpRed;
	private RelativeLayout.LayoutParams lpImageRed, lpImage;
	private LinearLayout layout_rmv, layout_sac;
	private ImageView iView, iViewRed;
	private RelativeLayout layout_red, layout_green, parent;
	private SeekBar seekbar_green, seekbar_red;
	/**
	 * Pixel geometry of the gauge. Green sits on red, so totalHeight corresponds to start pressure
	 * and heightRed to end pressure. minHeight is the red handle's top margin and maxHeight the
	 * green handle's, and each bounds the other's drag.
	 */
	int h_imgRed = 0, heightRed = 0, maxHeight = 0, minHeight = 0, heightGreen = 0, h_imgGreen = 0, totalHeight = 0;
	private int heightParent = 0, heightTank = 0;
	private Activity mActivity;
	private Button bt_tank;
	private SQLCylinder sqlCylinder;
	private DataSwap cylinderData;
	private String cylinderSize, clinderUnits, clinderWorkingPSI;
	public static final int CHANGE_FO2VALUE = 1;
	public static final int CHANGE_START_PRESSURE = 2;
	public static final int CHANGE_END_PRESSURE = 3;
	public static final int CHANGE_AVG_DEPTH = 4;
	public static final int CHANGE_B_TIME = 5;
	public static final int CHANGE_CYLINDER = 6;
	public final static String KEY_DIVEFO2 = "DIVE_FO2";
	public final static String KEY_CHANGE_PRESSURE = "TANK_PRESSURE";
	public final static String KEY_CHANGE_AVGDEPTH = "AVG_DEPTH";
	public final static String KEY_CHANGE_BTIME = "B_TIME";
	public final static String KEY_CHANGE_CYLINDER = "TANK_CYLINDER";
	private TankItem mTank, pItem;
	private View view;
	private String pressureUnit = "PSI", valueSelected;
	/**
	 * Index of the tank that launched ActivityCylinder, or -1 otherwise, so that only that
	 * fragment consumes cylinderSelected.
	 */
	private int tankIndex = -1;
	/**
	 * maxPressure is the full-scale PSI value of the gauge and seekbars. unitDP is pixels per PSI,
	 * heightTank / maxPressure, and must be recomputed whenever maxPressure changes.
	 */
	private double maxPressure = 5000.0, unitDP;
	/**
	 * Set by the cylinder picker and shared by all instances, which is why onResume also checks
	 * tankIndex.
	 */
	public static CylinderItem cylinderSelected = null;

	private ImageButton select_air;
	/**
	 * Debounces drag saves: each move cancels the pending runnable and posts it again.
	 */
	private Handler handler = new Handler();

	/**
	 * Used when the system recreates the fragment. mTank, mDiveId and the column names then come
	 * from the saved Bundle in onCreateView.
	 */
	public FrgTanks() {
		super();
	}

	/**
	 * Maps tank index 0 to 3 to its pressure, gas, depth, time and cylinder columns; any other
	 * index leaves them null. The lower-case pressureUnit set here is replaced by the upper-case
	 * form in onCreateView.
	 */
	public FrgTanks(TankItem tank, String diveID) {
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
		}
		if (mTank.getUnit() == AppConstants.METRIC) {
			pressureUnit = "bar";
		} else {
			pressureUnit = "psi";
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for SQLCylinder and for the activity transition in onClick.
		mActivity = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("MTANK", mTank);
		outState.putString("DIVEID", mDiveId);
		// The column names are saved because the no-arg constructor used on restore cannot rebuild
		// them.
		outState.putStringArray("COLUMNS", new String[] { spsi, epsi, fo2, avgDepthStr, btimeStr, cyl });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// On recreation the constructor arguments are gone, so the tank, dive id and columns are
		// read back from the state written by onSaveInstanceState.
		if (savedInstanceState != null) {
			mTank = (TankItem) savedInstanceState.getSerializable("MTANK");
			mDiveId = savedInstanceState.getString("DIVEID");
			String[] columns = savedInstanceState.getStringArray("COLUMNS");
			if (columns != null) {
				spsi = columns[0];
				epsi = columns[1];
				fo2 = columns[2];
				avgDepthStr = columns[3];
				btimeStr = columns[4];
				cyl = columns[5];
			}
		}

		view = inflater.inflate(R.layout.layout_tanks_child, null);
		sqlCylinder = new SQLCylinder(mActivity);
		cylinderData = new DataSwap();
		bt_tank = (Button) view.findViewById(R.id.bt_tank_id);
		bt_tank.setOnClickListener(this);
		txt_tank_position = (TextView) view.findViewById(R.id.txt_tank_position_id);
		txt_tank_position.setText(String.valueOf((mTank.getTankIndex() + 1)));
		txt_tank_percent = (TextView) view.findViewById(R.id.txt_tank_percent_id);

		// Loads the row for the tank's cylinder id. Its size, units and working pressure feed
		// maxPressure and calculateSacRate_RMV.
		cylinderData = sqlCylinder.getCylinderById(String.valueOf(mTank.getCylinderID()));
		cylinderSize = cylinderData.getmData().get("SIZE");
		clinderUnits = cylinderData.getmData().get("UNITS");
		clinderWorkingPSI = cylinderData.getmData().get("WORKINGPSI");

		if (TextUtils.isEmpty(cylinderData.getmData().get("DESCRIPTION")) == false)
			bt_tank.setText(cylinderData.getmData().get("DESCRIPTION"));
		else
			bt_tank.setText("None");

		txt_tank_percent.setText(mTank.getPercent().concat("%"));
		// Mixes under 21 percent are shown as Air: 21 shows "21%" but 0 shows "Air".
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
		txt_value_rmv = (TextView) view.findViewById(R.id.txt_value_rmv_id);
		txt_value_btime.setOnClickListener(this);

		txt_value_green.setOnClickListener(this);
		txt_value_green.setText(mTank.getUnit() == AppConstants.METRIC ? Utilities.formatNumber(
				Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart())).toString() : Utilities.formatNumber(
				mTank.getPressureStart()).toString());

		// set max pressure
		if (clinderWorkingPSI != null && Double.parseDouble(clinderWorkingPSI) > 0) {
			// The scale covers the larger of the cylinder's working pressure and the start
			// pressure, so the bars never overflow. For example, working 3000 and start 3200 gives
			// 3200. Without a positive working pressure the 5000 default stays.
			if (Double.parseDouble(clinderWorkingPSI) > mTank.getPressureStart())
				maxPressure = Double.parseDouble(clinderWorkingPSI);
			else
				maxPressure = mTank.getPressureStart();
		}

		txt_value_red.setOnClickListener(this);
		txt_value_red.setText(mTank.getUnit() == AppConstants.METRIC ? Utilities.formatNumber(
				Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd())).toString() : Utilities.formatNumber(
				mTank.getPressureEnd()).toString());

		layout_sac = (LinearLayout) view.findViewById(R.id.layout_sac_id);
		layout_rmv = (LinearLayout) view.findViewById(R.id.layout_rmv_id);

		seekbar_green = (SeekBar) view.findViewById(R.id.seekbar_green_id);
		// Both seekbars swallow every touch, so they only display the pressures; editing goes
		// through the handles and the dialogs.
		seekbar_green.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		seekbar_green.setMax((int) maxPressure);
		seekbar_green.setProgress((int) mTank.getPressureStart());

		seekbar_red = (SeekBar) view.findViewById(R.id.seekbar_red_id);
		seekbar_red.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		seekbar_red.setMax((int) maxPressure);
		seekbar_red.setProgress((int) mTank.getPressureEnd());

		parent = (RelativeLayout) view.findViewById(R.id.parent_id);
		heightParent = getResources().getDimensionPixelOffset(R.dimen.h_tank);
		heightTank = getResources().getDimensionPixelOffset(R.dimen.h_tank_);
		// Pixels per PSI: a 300 px tank with maxPressure 3000 gives 0.1, so 500 PSI becomes 50 px.
		unitDP = heightTank / maxPressure;

		// init layout red
		layout_red = (RelativeLayout) view.findViewById(R.id.layout_red_id);
		// The red bar's height is the end pressure in pixels.
		lpRed = (LinearLayout.LayoutParams) layout_red.getLayoutParams();
		lpRed.height = heightRed = (int) (mTank.getPressureEnd() * unitDP);

		// init icon red
		iViewRed = (ImageView) parent.findViewById(R.id.imageView_);
		h_imgRed = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);

		lpImageRed = (RelativeLayout.LayoutParams) iViewRed.getLayoutParams();
		// The red handle sits one icon height above the top of the red bar, and with an empty bar
		// it rests at the bottom of the parent. Both branches give heightParent - heightRed -
		// h_imgRed.
		if (heightRed > 0) {
			minHeight = heightParent - heightRed - h_imgRed;
			lpImageRed.topMargin = minHeight;
		} else {
			minHeight = heightParent - h_imgRed;
			lpImageRed.topMargin = minHeight;
		}
		iViewRed.setLayoutParams(lpImageRed);

		iViewRed.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Raw screen Y is used so the delta stays valid while the handle itself moves.
				final int Y = (int) event.getRawY();

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lpImageRed = (RelativeLayout.LayoutParams) view.getLayoutParams();
					_yDelta = Y - lpImageRed.topMargin;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					int h = Y - _yDelta;
					// The new margin must stay inside the parent and at least half a handle below
					// the green handle's margin, so end pressure cannot pass start pressure. A
					// rejected move changes nothing but the z-order.
					if (h >= 0 && h + h_imgRed <= heightParent && h >= maxHeight + h_imgGreen / 2) {
						lpImageRed.topMargin = minHeight = Y - _yDelta;
						iViewRed.setLayoutParams(lpImageRed);
						// End pressure is read back from the bar height and stored in PSI,
						// converted only for the labels. For example, 60 px at 0.1 px per PSI
						// gives 600 PSI.
						lpRed.height = heightRed = (heightParent - minHeight - h_imgRed);
						layout_red.setLayoutParams(lpRed);
						double temp = heightRed * maxPressure / heightTank;
						mTank.setPressureEnd(temp);
						seekbar_red.setProgress((int) temp);
						if (mTank.getUnit() == AppConstants.METRIC)
							temp = Utilities.convertUnit_PSI_to_BAR(temp);

						txt_end.setText(Utilities.formatNumber(temp).concat(pressureUnit));
						txt_value_red.setText(Utilities.formatNumber(temp));

						// Green changes by the opposite amount, so totalHeight, and with it the
						// start pressure, stays fixed.
						heightGreen = totalHeight - heightRed;
						lpGreen.height = heightGreen;
						// Cancelling before reposting means the save and the SAC/RMV update run
						// once, 100 ms after the last move.
						handler.removeCallbacks(mRunnableRed);
						handler.postDelayed(mRunnableRed, 100);
					} else {
						iViewRed.bringToFront();
					}
					break;
				}
				parent.invalidate();

				return true;
			}
		});

		// init layout green
		layout_green = (RelativeLayout) view.findViewById(R.id.layout_green_id);
		lpGreen = (LinearLayout.LayoutParams) layout_green.getLayoutParams();
		// Green holds only the part of start pressure above the end. For example, start 3000 and
		// end 500 at 0.1 px per PSI give 300 - 50 = 250 px.
		lpGreen.height = heightGreen = (int) (mTank.getPressureStart() * unitDP) - heightRed;
		txt_start.setText(Utilities.formatNumber(mTank.getPressureStart()).concat(pressureUnit));
		totalHeight = heightRed + heightGreen;

		// init icon green
		iView = (ImageView) parent.findViewById(R.id.imageView);
		h_imgGreen = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);
		lpImage = (RelativeLayout.LayoutParams) iView.getLayoutParams();
		// The green handle sits above the whole stack plus half an icon. The drag handler uses the
		// same offset, so this margin matches the red handler's constraint.
		maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - h_imgGreen / 2;
		lpImage.topMargin = maxHeight;
		iView.bringToFront();
		iView.setLayoutParams(lpImage);

		iView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lpImage = (RelativeLayout.LayoutParams) view.getLayoutParams();
					_yDelta = Y - lpImage.topMargin;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					int h = Y - _yDelta;
					// Mirrors the red check: the green handle must stay at least half a handle
					// above the red one, so start pressure stays above end pressure.
					if (h >= 0 && h + h_imgGreen <= heightParent && h <= minHeight - h_imgGreen / 2) {
						lpImage.topMargin = maxHeight = Y - _yDelta;
						iView.setLayoutParams(lpImage);
						lpGreen.height = heightGreen = heightParent - maxHeight - heightRed - h_imgGreen - h_imgGreen
								/ 2;
						layout_green.setLayoutParams(lpGreen);
						totalHeight = heightGreen + heightRed;
						// Start pressure comes from the whole stack: 250 + 50 px at 0.1 px per PSI
						// gives 3000 PSI.
						double temp = totalHeight * maxPressure / heightTank;
						mTank.setPressureStart(temp);
						seekbar_green.setProgress((int) temp);
						if (mTank.getUnit() == AppConstants.METRIC)
							temp = Utilities.convertUnit_PSI_to_BAR(temp);
						txt_start.setText(Utilities.formatNumber(temp).concat(pressureUnit));
						txt_value_green.setText(Utilities.formatNumber(temp));
						// Debounced like the red handle, but with a 200 ms pause.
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

		// Replaces the start and end texts set earlier with the upper-case unit, which the value
		// labels below also show.
		if (mTank.getUnit() == AppConstants.METRIC) {
			pressureUnit = "BAR";
			txt_end.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd())).concat(
					pressureUnit));
			txt_start.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart()))
					.concat(pressureUnit));
		} else {
			pressureUnit = "PSI";
			txt_end.setText(Utilities.formatNumber(mTank.getPressureEnd()).concat(pressureUnit));
			txt_start.setText(Utilities.formatNumber(mTank.getPressureStart()).concat(pressureUnit));
		}

		txt_unit_value_red.setText(pressureUnit);
		txt_unit_value_green.setText(pressureUnit);

		// Bottom time is stored in seconds and depth in feet. Metric mode converts depth to meters
		// for display only.
		_btime = Integer.parseInt(mTank.getbTime());
		txt_value_btime.setText(Utilities.timeFormattedWithSeconds(_btime));
		if (this.mTank.getUnit() == AppConstants.METRIC) {
			avgDepthToShow = Utilities.convertUnit_Feet_to_Meter(Double.parseDouble(mTank.getAvgDepth()));
			avgDepthUnit = "M";
		} else {
			avgDepthToShow = Double.parseDouble(mTank.getAvgDepth());
			avgDepthUnit = "FT";
		}
		txt_value_avg.setText(Utilities.formatNumber(avgDepthToShow));
		txt_unit_avg.setText(avgDepthUnit);
		// SAC and RMV need a cylinder. They are hidden for id -1 and computed only when the
		// cylinder lookup returned data.
		if (mTank.getCylinderID() == -1) {
			layout_sac.setVisibility(View.GONE);
			layout_rmv.setVisibility(View.GONE);
		} else {
			layout_sac.setVisibility(View.VISIBLE);
			layout_rmv.setVisibility(View.VISIBLE);
			System.out.println("cylinderData.getmData().size(): " + cylinderData.getmData().size());
			if (cylinderData.getmData().size() > 0)
				calculateSacRate_RMV();
		}

		return view;
	}

	/**
	 * Rebuilds all gauge geometry from mTank and maxPressure. Red is laid out first because
	 * green's height is start pressure minus heightRed, and the handle margins follow from both.
	 * Call this after any change to maxPressure or to the pressures.
	 */
	private void updatePressure() {
		// init seekbar
		seekbar_green.setMax((int) maxPressure);
		seekbar_red.setMax((int) maxPressure);

		unitDP = heightTank / maxPressure;

		seekbar_green.setProgress((int) mTank.getPressureStart());
		seekbar_red.setProgress((int) mTank.getPressureEnd());

		lpRed.height = heightRed = (int) (mTank.getPressureEnd() * unitDP);
		layout_red.setLayoutParams(lpRed);
		lpImageRed.topMargin = minHeight = heightParent - heightRed - h_imgRed;
		iViewRed.setLayoutParams(lpImageRed);

		lpGreen.height = heightGreen = (int) (mTank.getPressureStart() * unitDP) - heightRed;
		layout_green.setLayoutParams(lpGreen);
		totalHeight = heightGreen + heightRed;
		lpImage.topMargin = maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - h_imgGreen / 2;
		iView.bringToFront();
		iView.setLayoutParams(lpImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_air_id:
		case R.id.txt_tank_percent_id:
			// The picker is seeded with the shown text, which may be "Air" rather than a
			// percentage.
			DialogFo2Picker mFo2Picker = DialogFo2Picker.newInstance(txt_tank_percent.getText().toString());
			mFo2Picker.setTargetFragment(FrgTanks.this, CHANGE_FO2VALUE);
			mFo2Picker.show(getFragmentManager(), "Fo2Picker");

			break;
		case R.id.txt_value_green_id: // begin
			// typeInput and mSUnit describe the edit for DialogInputPressure: 1 start, 2 end, 3
			// depth, 4 bottom time.
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(1);
			// Pressures are parsed from the shown labels, with decimal commas turned into points.
			// In metric mode mTank therefore briefly holds bar values, and onActivityResult
			// converts the untouched pressure back to PSI.
			mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().trim()
					.replace(",", ".")));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));
			mTank.setCurrentValue(Double.parseDouble(txt_value_green.getText().toString().trim()
					.replace(",", ".")));
			DialogInputPressure inputPressureStart = DialogInputPressure.newInstance(mTank);
			inputPressureStart.setTargetFragment(FrgTanks.this, CHANGE_START_PRESSURE);
			inputPressureStart.show(getFragmentManager(), "START_PRESSURE");
			break;
		case R.id.txt_value_red_id: // end
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(2);
			mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().trim()
					.replace(",", ".")));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));
			mTank.setCurrentValue(Double.parseDouble(txt_value_red.getText().toString().trim().replace(",", ".")));
			DialogInputPressure inputPressureEnd = DialogInputPressure.newInstance(mTank);
			inputPressureEnd.setTargetFragment(FrgTanks.this, CHANGE_END_PRESSURE);
			inputPressureEnd.show(getFragmentManager(), "END_PRESSURE");
			break;
		case R.id.txt_value_avg_id: // avgdepth
			// Depth and bottom time are editable only for manually entered dives.
			if (mTank.isManualDive()) {
				if (this.mTank.getUnit() == AppConstants.METRIC) {
					avgDepthToShow = Utilities.convertUnit_Feet_to_Meter(Double.parseDouble(mTank.getAvgDepth()));
					avgDepthUnit = "M";
				} else {
					avgDepthToShow = Double.parseDouble(mTank.getAvgDepth());
					avgDepthUnit = "FT";
				}
				mTank.setmSUnit(avgDepthUnit);
				mTank.setTypeInput(3);
				mTank.setCurrentValue(Double.parseDouble(txt_value_avg.getText().toString().trim().replace(",", ".")));
				DialogInputPressure inputAvgDeep = DialogInputPressure.newInstance(mTank);
				inputAvgDeep.setTargetFragment(FrgTanks.this, CHANGE_AVG_DEPTH);
				inputAvgDeep.show(getFragmentManager(), "AVG_DEPTH");
			}
			break;
		case R.id.txt_value_btime_id: // btime
			if (mTank.isManualDive()) {
				avgDepthUnit = "min";
				mTank.setTypeInput(4);
				mTank.setmSUnit(avgDepthUnit);
				// The dialog edits whole minutes, and integer division drops the seconds: 2730 s
				// becomes 45.
				mTank.setCurrentValue(Integer.parseInt(mTank.getbTime()) / 60);
				DialogInputPressure inputBtime = DialogInputPressure.newInstance(mTank);
				inputBtime.setTargetFragment(FrgTanks.this, CHANGE_B_TIME);
				inputBtime.show(getFragmentManager(), "B_TIME");
			}
			break;
		case R.id.bt_tank_id:
			// An open tooltip on the parent tab is closed before leaving for the cylinder picker.
			if (FrgTabTanks.img_tooltip.isSelected()) {
				FrgTabTanks.mToolTipLayout.dismiss();
				FrgTabTanks.img_tooltip.setSelected(false);
			}
			// Recorded so onResume knows this fragment asked for the cylinder.
			tankIndex = mTank.getTankIndex();
			Intent iCylinder = new Intent(getActivity(), ActivityCylinder.class);
			iCylinder.putExtra("CylinderID", String.valueOf(mTank.getCylinderID()));
			iCylinder.putExtra("CylinderType", 0);
			startActivityForResult(iCylinder, CHANGE_CYLINDER);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		}
	}

	/**
	 * create a runnable for postDelay for the Seek bar green;
	 */
	Runnable mRunnableGreen = new Runnable() {
		@Override
		public void run() {
			// Runs once dragging the green handle pauses. The stored start pressure is recomputed
			// in PSI from the stack height, not read from mTank.
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(mDiveId, spsi, String.valueOf(totalHeight * maxPressure / heightTank));
		}
	};
	/**
	 * create a runnable for postDelay for the Seek bar red;
	 */
	Runnable mRunnableRed = new Runnable() {
		@Override
		public void run() {
			// Stores the end pressure derived from heightRed, in PSI.
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(mDiveId, epsi, String.valueOf(heightRed * maxPressure / heightTank));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		double startPress, endPress, avgDepth;
		int bTime;

		// Each request code updates one value in the database and the view. Afterwards SAC/RMV and
		// the gauge are recomputed for every code.
		if (requestCode == CHANGE_FO2VALUE) {
			valueSelected = data.getStringExtra(KEY_DIVEFO2);
			txt_tank_percent.setText(valueSelected);
			// Air is stored as 0; any other choice is stored as the number without its percent
			// sign.
			if (valueSelected.trim().equals("Air")) {
				sqlCylinder.UpdateTanks(mDiveId, fo2, String.valueOf("0"));
			} else {
				sqlCylinder
						.UpdateTanks(mDiveId, fo2, String.valueOf(valueSelected.replace("%", "")));
			}
		} else {
			if (requestCode == CHANGE_START_PRESSURE) {
				// The start pressure is used as PSI. A value above the scale widens maxPressure,
				// and updatePressure then rescales both bars to the new maximum.
				startPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
				if (startPress > maxPressure)
					maxPressure = startPress;
				sqlCylinder.UpdateTanks(mDiveId, spsi, String.valueOf(startPress));

				seekbar_green.setProgress((int) startPress);
				lpGreen.height = heightGreen = (int) (unitDP * startPress) - heightRed;
				mTank.setPressureStart(startPress);
				// onClick loaded the end pressure as bar in metric mode, so here it goes back to
				// PSI while the start is converted to bar for the labels.
				if (mTank.getUnit() == AppConstants.METRIC) {
					startPress = Utilities.convertUnit_PSI_to_BAR(startPress);
					mTank.setPressureEnd(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureEnd()));
				}
				txt_value_green.setText(startPress >= 0 ? Utilities.formatNumber(startPress) : "");
				txt_start.setText(Utilities.formatNumber(startPress).concat(pressureUnit));
				totalHeight = heightRed + heightGreen;

				lpImage.topMargin = maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - h_imgGreen / 2;
				iView.setLayoutParams(lpImage);
				iView.bringToFront();
				// reset pressure if maxPressure is changed
				updatePressure();

			} else if (requestCode == CHANGE_END_PRESSURE) {
				endPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
				mTank.setPressureEnd(endPress);
				sqlCylinder.UpdateTanks(mDiveId, epsi, String.valueOf(endPress));

				seekbar_red.setProgress((int) endPress);
				lpRed.height = heightRed = (int) (unitDP * endPress);
				if (mTank.getUnit() == AppConstants.METRIC) {
					endPress = Utilities.convertUnit_PSI_to_BAR(endPress);
					// The same restoration as for start pressure: the start was loaded as bar by
					// onClick, so it returns to PSI here.
					mTank.setPressureStart(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureStart()));
				}
				txt_value_red.setText(endPress >= 0 ? Utilities.formatNumber(endPress) : "");
				txt_end.setText(Utilities.formatNumber(endPress).concat(pressureUnit));
				lpImageRed.topMargin = minHeight = heightParent - heightRed - h_imgRed;
				iViewRed.setLayoutParams(lpImageRed);
				iViewRed.bringToFront();
				// Keeps the stack height fixed while the red part changes; updatePressure then
				// recomputes both heights from mTank.
				heightGreen = totalHeight - heightRed;
				lpGreen.height = heightGreen;
				// reset pressure if maxPressure is changed
				updatePressure();
			} else if (requestCode == CHANGE_AVG_DEPTH) {
				// Depth arrives in display units. It is shown as is, then converted to feet for
				// mTank and the database in metric mode.
				avgDepth = data.getDoubleExtra(KEY_CHANGE_AVGDEPTH, 0);
				txt_value_avg.setText(Utilities.formatNumber(avgDepth));
				if (mTank.getUnit() == AppConstants.METRIC)
					avgDepth = Utilities.convertUnit_Meter_to_Feet(avgDepth);
				mTank.setAvgDepth(String.valueOf((avgDepth)));
				sqlCylinder.UpdateTanks(mDiveId, avgDepthStr, String.valueOf(avgDepth));
			} else if (requestCode == CHANGE_B_TIME) {
				// Bottom time is handled as seconds, like the value read in onCreateView.
				bTime = data.getIntExtra(KEY_CHANGE_BTIME, 0);
				txt_value_btime.setText(Utilities.timeFormattedWithSeconds(bTime));
				sqlCylinder.UpdateTanks(mDiveId, btimeStr, String.valueOf(bTime));
				mTank.setbTime(String.valueOf(bTime));
			}
		}
		calculateSacRate_RMV();
		updatePressure();
	}

	@Override
	public void onResume() {
		super.onResume();
		// phone now in portrait mode
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// set for cylinder
		if (cylinderSelected != null && tankIndex == mTank.getTankIndex()) {
			// Reached only by the fragment that launched ActivityCylinder, and only once, because
			// tankIndex is reset to -1 below. An unselected result means no cylinder: name None,
			// id -1 and zero cylinder pressure.
			String cylinderName;
			String cylinderId;
			if (cylinderSelected.isSelected()) {
				cylinderName = cylinderSelected.getCylinderName();
				cylinderId = cylinderSelected.getCylinderId();
				mTank.setCylinderPressure(Double.parseDouble(cylinderSelected.getCylinderPressure()));
			} else {
				cylinderName = "None";
				cylinderId = "-1";
				mTank.setCylinderPressure(0);
			}

			bt_tank.setText(cylinderName);
			mTank.setCylinderID(Integer.parseInt(cylinderId));

			// A real cylinder sets the scale to the larger of its pressure and the shown start
			// pressure converted to PSI. For example, a start of 3200 PSI against a 3000 PSI
			// cylinder keeps 3200.
			if (Integer.parseInt(cylinderId) > 0) {
				cylinderSize = cylinderSelected.getCylinderSize();
				clinderUnits = cylinderSelected.getCylinderUnit();
				clinderWorkingPSI = cylinderSelected.getCylinderPressure();
				double max = Double.parseDouble(txt_value_green.getText().toString().replace(",", "."));
				if (mTank.getUnit() == AppConstants.METRIC)
					max = Utilities.convertUnit_BAR_to_PSI(max);
				double temp = Double.parseDouble(cylinderSelected.getCylinderPressure());
				if (temp > max)
					maxPressure = temp;
				else
					maxPressure = max;

				updatePressure();
				// select other cylinder, re-calculate sacrate-rmv
				calculateSacRate_RMV();
				layout_sac.setVisibility(View.VISIBLE);
				layout_rmv.setVisibility(View.VISIBLE);
			} else {// reset cylinder none
				// Without a cylinder the scale falls back to AppConstants.MAX_PRESSURE_IMPERIAL,
				// and SAC/RMV are hidden.
				maxPressure = AppConstants.MAX_PRESSURE_IMPERIAL;
				updatePressure();
				layout_sac.setVisibility(View.GONE);
				layout_rmv.setVisibility(View.GONE);
			}

			// Passes the dive, this tank's cylinder column and the new id to SQLCylinder.
			sqlCylinder.checkDuplicateDive_cylinder(mDiveId, cyl, cylinderId);
			tankIndex = -1;
		}
	}

	/**
	 * Computes SAC and RMV from mTank's pressures, depth and time and the cylinder's size, unit
	 * code and working pressure, then writes both labels with units for the tank's system.
	 */
	private void calculateSacRate_RMV() {
		try {
			double mySacRate = 0, myRMV = 0, _startPSI, _endPSI, _avgDepth, _cylsize, _working, _btime;
			_btime = Double.parseDouble(mTank.getbTime());
			_avgDepth = Double.parseDouble(mTank.getAvgDepth());
			// Bottom time is truncated to whole minutes, and anything under a minute counts as 0;
			// 150 s gives 2.
			if (_btime < 60)
				_btime = 0;
			else
				_btime = (int) (_btime / 60);
			// Parsing fails when no cylinder data is loaded, which ends in the catch below.
			_cylsize = Double.parseDouble(cylinderSize);
			_working = Double.parseDouble(clinderWorkingPSI);
			// With mixed unit codes, the formulas follow the tank's system and the cylinder size
			// is rescaled from the cylinder's own system.
			if (!(mTank.getUnit() == Integer.parseInt(clinderUnits))) {
				switch (Integer.parseInt(clinderUnits)) {
				case 0:
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					_working = Double.parseDouble(clinderWorkingPSI);
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(_avgDepth);
					// The cylinder size is rescaled through its working pressure before the metric
					// formulas are applied.
					_cylsize = (28.31684 * _cylsize) / (_working / 14.504);

					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					break;

				case 1:
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();
					_working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI));
					// RMV gets a size rescaled by the bar working pressure, while SAC keeps the
					// raw size.
					double _cylsizeRmv = (_cylsize * (_working / 28.31684));
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV(_startPSI, _endPSI, Double.parseDouble(clinderWorkingPSI), _cylsizeRmv,
							_btime, _avgDepth);
					break;
				}
			} else {
				// With equal units, metric converts pressures, depth and working pressure to bar
				// and meters, and imperial uses the stored values directly.
				switch (mTank.getUnit()) {
				case 1:// metric
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(_avgDepth);
					_working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI));

					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					break;

				case 0:// imperial
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					break;
				}
			}
			// Negative, infinite or NaN results are shown as 0.00 with the rate unit of the tank's
			// system.
			if (mySacRate < 0 || Double.isInfinite(mySacRate) || Double.isNaN(mySacRate))
				txt_value_sac.setText("0.00".concat(mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));
			else
				txt_value_sac.setText(Utilities.formatNumber(mySacRate).concat(
						mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));

			if (myRMV < 0 || Double.isInfinite(myRMV) || Double.isNaN(myRMV))
				txt_value_rmv.setText("0.00".concat(mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
			else
				txt_value_rmv.setText(Utilities.formatNumber(myRMV).concat(
						mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
		} catch (Exception e) {
			// missing or invalid cylinder data leaves the shown values unchanged
		}
	}
}
