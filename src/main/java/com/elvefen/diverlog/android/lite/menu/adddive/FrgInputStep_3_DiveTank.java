/*
 * Drives the tank step of dive entry: two draggable handles over a tank graphic set the start
 * pressure (green) and the end pressure (red), taps open input dialogs or a cylinder picker, and
 * SAC and RMV rates are recomputed after each change. Pressures are kept in PSI in mTank and
 * turned into pixels through unitDP = heightTank / maxPressure; they are converted to BAR only for
 * display in metric mode. The green column is stacked on the red one, so start pressure maps to
 * heightRed + heightGreen. Handle drags are saved by debounced Runnables on a Handler, while
 * dialog and picker results arrive in onActivityResult, keyed by the CHANGE_ request codes, and
 * are written to SQLCylinder at once. newInstance must run before the view is created, because it
 * sets the static unit and dive id that onCreateView reads.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.ActivityCylinder;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.HashMap;

/**
 * Several views are static so that the static getters at the end can hand them to other classes;
 * they hold whichever view was inflated last.
 */
public class FrgInputStep_3_DiveTank extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Reused by newInstance, so a second call returns the same fragment with the new unit and dive
	 * id written over the old ones.
	 */
	private static FrgInputStep_3_DiveTank instance;
	private View view;
	private Activity mActivity;
	private TextView txt_value_red;
	private String valueSelected;
	private TextView txt_end;
	private TextView txt_value_btime;
	private int _btime;
	public static TextView txt_value_green;
	private TextView txt_start;

	public static Button bt_tank;

	private TextView txt_value_avg;

	public static ImageView img_circle_green;
	public static TextView txt_tank_percent;
	/**
	 * Static, so the last picked cylinder outlives this fragment's views; each cylinder result
	 * replaces it.
	 */
	public static CylinderItem cylinderSelected = new CylinderItem();

	private ImageButton select_air;
	/**
	 * Unit code from newInstance; it stays -1 until newInstance runs, and onCreateView copies it
	 * into mTank.
	 */
	private static int unit = -1;
	private TankItem pItem;

	private TextView txt_tank_position;

	private static String mDiveID;
	private SQLCylinder sqlCylinder;

	private double avgDepthToShow;
	private String avgDepthUnit;
	private String clinderUnits;
	/**
	 * Working pressure of the chosen cylinder as text, "0" until one is picked;
	 * calculateSacRate_RMV parses it.
	 */
	private String clinderWorkingPSI;
	private HashMap<String, String> dataCylinder = new HashMap<String, String>();
	private RelativeLayout parent;
	private TextView txt_unit_avg;
	private SeekBar seekbar_green;
	private SeekBar seekbar_red;
	private ImageView iView_;
	private ImageView iView;
	int h_imgRed = 0;
	/**
	 * Pixel height of the red column, which is proportional to end pressure.
	 */
	int heightRed = 0;
	/**
	 * Offset between the finger's raw Y and the dragged handle's top margin at ACTION_DOWN. Both
	 * handles share it, and each new touch resets it.
	 */
	private int _yDelta;
	private RelativeLayout.LayoutParams lpImage_;
	private RelativeLayout.LayoutParams lpImage;

	/**
	 * maxHeight is the green handle's top margin and minHeight is the red handle's. A smaller
	 * margin sits higher, so maxHeight is kept above minHeight by the drag checks.
	 */
	int maxHeight = 0;
	int minHeight = 0;

	private LinearLayout.LayoutParams lpRed;

	private LinearLayout.LayoutParams lpGreen;
	private RelativeLayout layout_red;
	private RelativeLayout layout_green;
	int heightGreen = 0;
	int h_imgGreen = 0;
	/**
	 * Height of the green and red columns together; this is the height that maps to start
	 * pressure.
	 */
	int totalHeight = 0;
	private static final int POINTER_SIZE = 10;

	private String pressureUnit;
	/**
	 * Pixel height of the area the handles move in. heightTank is a separate dimension: the pixel
	 * height that equals maxPressure.
	 */
	private int heightParent = 0;
	private TankItem mTank;
	private TextView txt_value_rmv;
	private TextView txt_value_sac;
	private String cylinderSize;
	private DataSwap cylinderData;
	/**
	 * Pixels per PSI, heightTank / maxPressure; for example 500 px over 5000 PSI gives 0.1.
	 */
	private double unitDP;
	public static ToolTipLayout mToolTipLayout;
	private LinearLayout layout_rmv;
	private LinearLayout layout_sac;
	private TextView txt_unit_value_green;
	private TextView txt_unit_value_red;
	private int heightTank = 0;
	private int tankIndex = -1;
	/**
	 * Top of the pressure scale in PSI. It is raised to the cylinder pressure or the current start
	 * pressure when a cylinder is picked.
	 */
	private double maxPressure = 5000.0;

	/**
	 * Bound to the looper of the thread that constructs the fragment; the delayed saves below run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * Saves start pressure once dragging pauses. totalHeight is scaled back to PSI, e.g. 250 px *
	 * 5000 / 500 = 2500.
	 */
	Runnable mRunnableGreen = new Runnable() {

		@Override
		public void run() {
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(
					mDiveID,
					spsi,
					String.valueOf((totalHeight * maxPressure) / heightTank));// chỉ
																				// lưu
																				// đơn
																				// vị
																				// PSI
		}
	};

	/**
	 * Saves end pressure in the same way, from heightRed alone, because the red column starts at
	 * the tank bottom.
	 */
	Runnable mRunnableRed = new Runnable() {

		@Override
		public void run() {
			calculateSacRate_RMV();
			sqlCylinder.UpdateTanks(
					mDiveID,
					epsi,
					String.valueOf((heightRed * maxPressure) / heightTank));// chỉ
																			// lưu
																			// đơn
																			// vị
																			// PSI
		}
	};
	/**
	 * Column keys passed to SQLCylinder.UpdateTanks for this dive.
	 */
	private String spsi = "spsi";
	private String epsi = "epsi";
	private String fo2 = "FO2";
	public static final String KEY_DIVEFO2 = "DIVE_FO2";
	public static final String KEY_CHANGE_BTIME = "B_TIME";
	public static final String KEY_CHANGE_PRESSURE = "TANK_PRESSURE";
	public static final String KEY_CHANGE_CYLINDER = "TANK_CYLINDER";
	public static final String KEY_CHANGE_AVGDEPTH = "AVG_DEPTH";

	/**
	 * Request codes that onActivityResult uses to tell which dialog or activity answered.
	 */
	public static final int CHANGE_FO2VALUE = 1;
	public static final int CHANGE_START_PRESSURE = 2;
	public static final int CHANGE_END_PRESSURE = 3;
	public static final int CHANGE_AVG_DEPTH = 4;
	public static final int CHANGE_B_TIME = 5;
	public static final int CHANGE_CYLINDER = 6;
	/**
	 * Column keys for this tank's average depth, bottom time and cylinder.
	 */
	private String avgDepthStr = "avgdepth1";
	private String btimeStr = "btime1";
	private String cyl = "CYL1";

	public FrgInputStep_3_DiveTank() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public static FrgInputStep_3_DiveTank newInstance(int diveId, int mUnit) {
		if (instance == null)
			instance = new FrgInputStep_3_DiveTank();
		unit = mUnit;
		mDiveID = String.valueOf(diveId);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh TankItem is made each time the view is built, so earlier entries are reset to
		// zero bottom time and depth.
		view = inflater.inflate(R.layout.layout_input_dive_step_3_tank, null);
		mTank = new TankItem();
		mTank.setUnit(unit);
		mTank.setbTime("0");
		mTank.setAvgDepth("0");
		cylinderSize = "0";
		clinderUnits = String.valueOf(unit);
		clinderWorkingPSI = "0";
		sqlCylinder = new SQLCylinder(mActivity);
		cylinderData = new DataSwap();

		// Only the labels depend on the unit; the values held in mTank stay in PSI and feet.
		if (mTank.getUnit() == AppConstants.METRIC) {
			pressureUnit = "BAR";
			avgDepthUnit = "M";
		} else {
			pressureUnit = "PSI";
			avgDepthUnit = "FT";
		}

		mToolTipLayout = (ToolTipLayout) view
				.findViewById(R.id.tooltip_containers);
		bt_tank = (Button) view.findViewById(R.id.bt_tank_id);
		bt_tank.setOnClickListener(this);

		txt_tank_position = (TextView) view
				.findViewById(R.id.txt_tank_position_id);
		txt_tank_percent = (TextView) view
				.findViewById(R.id.txt_tank_percent_id);
		// Initial gas label; the FO2 result handler stores "Air" as 0.
		txt_tank_percent.setText("Air");
		bt_tank.setText("None");
		txt_tank_percent.setOnClickListener(this);
		select_air = (ImageButton) view.findViewById(R.id.select_air_id);
		select_air.setOnClickListener(this);

		// start
		txt_value_green = (TextView) view.findViewById(R.id.txt_value_green_id);
		txt_start = (TextView) view.findViewById(R.id.txt_start_id);
		// end
		txt_value_red = (TextView) view.findViewById(R.id.txt_value_red_id);
		txt_end = (TextView) view.findViewById(R.id.txt_end_id);

		txt_value_avg = (TextView) view.findViewById(R.id.txt_value_avg_id);
		txt_value_avg.setOnClickListener(this);
		txt_unit_avg = (TextView) view.findViewById(R.id.txt_unit_avg_id);

		txt_value_btime = (TextView) view.findViewById(R.id.txt_value_btime_id);
		txt_value_sac = (TextView) view.findViewById(R.id.txt_value_sac_id);
		txt_value_rmv = (TextView) view.findViewById(R.id.txt_value_rmv_id);
		txt_value_btime.setOnClickListener(this);

		txt_value_green.setOnClickListener(this);
		txt_value_green.setText(String.valueOf(0));

		txt_value_red.setOnClickListener(this);
		txt_value_red.setText(String.valueOf(0));
		txt_unit_value_red = (TextView) view
				.findViewById(R.id.txt_unit_value_red_id);
		txt_unit_value_green = (TextView) view
				.findViewById(R.id.txt_unit_value_green_id);
		txt_unit_value_red.setText(pressureUnit);
		txt_unit_value_green.setText(pressureUnit);
		txt_unit_avg.setText(avgDepthUnit);
		layout_sac = (LinearLayout) view.findViewById(R.id.layout_sac_id);
		layout_rmv = (LinearLayout) view.findViewById(R.id.layout_rmv_id);
		img_circle_green = (ImageView) view.findViewById(R.id.imageView);
		seekbar_green = (SeekBar) view.findViewById(R.id.seekbar_green_id);
		// seek bars only display the value, touch is swallowed
		seekbar_green.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The seek bars mirror pressure in PSI on the same 0..maxPressure scale as the columns.
		seekbar_green.setMax((int) maxPressure);
		seekbar_green.setProgress(0);
		
		seekbar_red = (SeekBar) view.findViewById(R.id.seekbar_red_id);
		seekbar_red.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		seekbar_red.setMax((int) maxPressure);
		seekbar_red.setProgress(0);
		parent = (RelativeLayout) view.findViewById(R.id.parent_id);
		heightParent = getResources().getDimensionPixelOffset(
				R.dimen.h_tank);

		heightTank = getResources().getDimensionPixelOffset(R.dimen.h_tank_);
		unitDP = heightTank / maxPressure;
		// ------------ end pressure (red) control ----------------
		layout_red = (RelativeLayout) view.findViewById(R.id.layout_red_id);
		lpRed = (android.widget.LinearLayout.LayoutParams) layout_red
				.getLayoutParams();
		// End pressure starts at 0, so the red handle rests at the bottom of the area. Its top
		// margin is heightParent minus its own height.
		lpRed.height = heightRed = 0; // height red area
		iView_ = (ImageView) parent.findViewById(R.id.imageView_);
		h_imgRed = getResources().getDimensionPixelOffset(
				R.dimen.h_tank_circle);
		lpImage_ = (android.widget.RelativeLayout.LayoutParams) iView_.getLayoutParams();
		if (heightRed > 0) {
			minHeight = heightParent - heightRed - h_imgRed;
			lpImage_.topMargin = minHeight;
		} else {
			minHeight = heightParent - h_imgRed;
			lpImage_.topMargin = minHeight;
		}
		iView_.setLayoutParams(lpImage_);
		iView_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Raw screen Y is used so that moving the handle does not shift the coordinates
				// being read.
				final int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lpImage_ = (RelativeLayout.LayoutParams) view.getLayoutParams();
					// Remembers where in the handle the finger landed, so the handle does not jump
					// on the first move.
					_yDelta = Y - lpImage_.topMargin;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// Proposed new top margin for the red handle.
					int h = Y - _yDelta;
					// red handle must stay inside the tank and below the green handle
					if (h >= 0 && h + h_imgRed <= heightParent && h >= maxHeight + h_imgGreen / 2) {
						lpImage_.topMargin = minHeight = Y - _yDelta;
						iView_.setLayoutParams(lpImage_);
						// The red column fills from the bottom up to the handle's lower edge:
						// heightParent 600, margin 400 and handle 40 give 160 px.
						lpRed.height = heightRed = heightParent - minHeight - h_imgRed;
						layout_red.setLayoutParams(lpRed);
						// Pixels to PSI: 160 * 5000 / 500 = 1600 PSI.
						double temp = (heightRed * maxPressure / heightTank);
						mTank.setPressureEnd(temp);
						seekbar_red.setProgress((int) temp);
						// The stored value and the seek bar stay in PSI; only the text is
						// converted.
						if (mTank.getUnit() == AppConstants.METRIC) {
							temp = Utilities.convertUnit_PSI_to_BAR(temp);
						}
						txt_end.setText(String.valueOf(Utilities.formatNumber(temp)) + pressureUnit);
						txt_value_red.setText(String
								.valueOf(Utilities.formatNumber(temp)));
						// Green shrinks by what red gained, so totalHeight, and with it the start
						// pressure, stays the same.
						heightGreen = totalHeight - heightRed;
						lpGreen.height = heightGreen;
						// Restarts the 100 ms timer, so the database gets only the position where
						// dragging pauses, not every move event.
						handler.removeCallbacks(mRunnableRed);
						handler.postDelayed(mRunnableRed, 100);
						// Accepted moves leave the switch here, so bringToFront below runs only
						// for rejected moves.
						break;
					}
					iView_.bringToFront();
					break;
				default:
					break;
				}
				parent.invalidate();
				// Returning true consumes the event, so the handle keeps receiving the rest of the
				// gesture.
				return true;
			}
		});
		// End control
		//
		// ------------ start pressure (green) control ----------------
		layout_green = (RelativeLayout) view.findViewById(R.id.layout_green_id);
		lpGreen = (android.widget.LinearLayout.LayoutParams) layout_green.getLayoutParams();
		lpGreen.height = heightGreen = 0;
		totalHeight = heightRed + heightGreen;
		iView = (ImageView) parent.findViewById(R.id.imageView);
		h_imgGreen = getResources()
				.getDimensionPixelOffset(R.dimen.h_tank_circle);
		lpImage = (android.widget.RelativeLayout.LayoutParams) iView.getLayoutParams();
		// The green handle sits above both columns plus one and a half handle heights, which keeps
		// it clear of the red handle.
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
					// green handle must stay inside the tank and above the red handle
					if (h >= 0 && h + h_imgGreen <= heightParent && h <= (minHeight - h_imgGreen / 2)) {
						lpImage.topMargin = maxHeight = Y - _yDelta;
						iView.setLayoutParams(lpImage);
						// Green height is what remains between the green handle and the red
						// column, after the same one-and-a-half-handle gap used at setup.
						lpGreen.height = heightGreen = heightParent - maxHeight - heightRed - h_imgGreen
								- h_imgGreen / 2;
						layout_green.setLayoutParams(lpGreen);
						// Start pressure comes from both columns: a total of 300 px at 0.1 px per
						// PSI is 3000 PSI.
						totalHeight = heightGreen + heightRed;
						double temp = ((totalHeight * maxPressure / heightTank));
						mTank.setPressureStart(temp);
						seekbar_green.setProgress((int) temp);
						if (mTank.getUnit() == AppConstants.METRIC) {
							temp = Utilities.convertUnit_PSI_to_BAR(temp);
						}
						txt_start.setText(String.valueOf(Utilities.formatNumber(temp)) + pressureUnit);
						txt_value_green.setText(String.valueOf(Utilities.formatNumber(temp)));
						// Debounced save like the red one, with a 200 ms delay.
						handler.removeCallbacks(mRunnableGreen);
						handler.postDelayed(mRunnableGreen, 200);
						break;
					}
					iView.bringToFront();
					break;
				default:
					break;
				}
				parent.invalidate();
				return true;
			}
		});
		// END CONTROL GREEN
		return view;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_tank_id:
			// Keeps the tank index from before the picker opens.
			tankIndex = mTank.getTankIndex();
			Intent iCylinder = new Intent(getActivity(), ActivityCylinder.class);
			iCylinder.putExtra("CylinderID", String.valueOf(mTank.getCylinderID()));
			iCylinder.putExtra("CylinderType", 1);
			// Started from the activity, so the result reaches the activity's onActivityResult
			// first, under CHANGE_CYLINDER.
			mActivity.startActivityForResult(iCylinder, CHANGE_CYLINDER);
			mActivity.overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			hideToolTip();
			break;
		case R.id.txt_tank_percent_id:
		case R.id.select_air_id:
			// The picker opens on the current label, and its answer comes back as CHANGE_FO2VALUE.
			DialogFo2Picker fO2Picker = DialogFo2Picker.newInstance(txt_tank_percent.getText().toString());
			fO2Picker.setTargetFragment(this, CHANGE_FO2VALUE);
			fO2Picker.show(getFragmentManager(), "Fo2Picker");
			break;
		case R.id.txt_value_green_id:
			// typeInput 1 tells the dialog it edits start pressure. Both pressures are loaded from
			// the labels, so in metric they hold BAR until the result handler converts the other
			// pressure back to PSI.
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(1);
			// The comma is replaced so that labels formatted with a comma decimal still parse.
			mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().replace(",", ".").trim()));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().replace(",", ".").trim()));
			mTank.setCurrentValue(Double.parseDouble(txt_value_green.getText().toString().replace(",", ".").trim()));
			DialogInputPressure inputPressureStart = DialogInputPressure.newInstance(mTank);
			inputPressureStart.setTargetFragment(this, CHANGE_START_PRESSURE);
			inputPressureStart.show(getFragmentManager(), "START_PRESSURE");
			break;
		case R.id.txt_value_red_id:
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(2);
			mTank.setPressureStart(Double.parseDouble(txt_value_green.getText().toString().replace(",", ".").trim()));
			mTank.setPressureEnd(Double.parseDouble(txt_value_red.getText().toString().replace(",", ".").trim()));
			mTank.setCurrentValue(Double.parseDouble(txt_value_red.getText().toString().replace(",", ".").trim()));
			DialogInputPressure inputPressureEnd = DialogInputPressure.newInstance(mTank);
			inputPressureEnd.setTargetFragment(this, CHANGE_END_PRESSURE);
			inputPressureEnd.show(getFragmentManager(), "END_PRESSURE");
			break;
		case R.id.txt_value_avg_id:
			mTank.setmSUnit(avgDepthUnit);
			// typeInput 3: average depth, in the unit shown on its label.
			mTank.setTypeInput(3);
			mTank.setCurrentValue(Double.parseDouble(txt_value_avg.getText().toString().replace(",", ".").trim()));
			DialogInputPressure inputAvgDeep = DialogInputPressure
					.newInstance(mTank);
			inputAvgDeep.setTargetFragment(this, CHANGE_AVG_DEPTH);
			inputAvgDeep.show(getFragmentManager(), "AVG_DEPTH");
			break;
		case R.id.txt_value_btime_id:
			mTank.setTypeInput(4);
			mTank.setmSUnit("min");
			// Bottom time is kept in seconds; integer division gives whole minutes, e.g. 150 s
			// becomes 2.
			mTank.setCurrentValue(Integer.parseInt(mTank.getbTime()) / 60);
			DialogInputPressure inputBtime = DialogInputPressure.newInstance(mTank);
			inputBtime.setTargetFragment(this, CHANGE_B_TIME);
			inputBtime.show(getFragmentManager(), "B_TIME");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHANGE_CYLINDER) {
			try {
				// Any exception in this block, such as a missing extra or a bad number, is caught
				// below and leaves the rest of the update undone.
				cylinderSelected = (CylinderItem) data.getSerializableExtra(KEY_CHANGE_CYLINDER);
				// Defaults for when the picker returns no selected cylinder; id -1 takes the
				// branch that hides SAC and RMV.
				String cylinderName = "None";
				String cylinderId = "-1";
				if (cylinderSelected.isSelected()) {
					cylinderName = cylinderSelected.getCylinderName();
					cylinderId = cylinderSelected.getCylinderId();
				}
				bt_tank.setText(cylinderName);
				mTank.setCylinderID(Integer.parseInt(cylinderId));
				if (Integer.parseInt(cylinderId) > 0) {
					cylinderSize = cylinderSelected.getCylinderSize();// luu le
																		// lit
					clinderUnits = cylinderSelected.getCylinderUnit();// luu
																				// unit
																				// theo
																				// doi
																				// tuong
																				// cylinder
					clinderWorkingPSI = cylinderSelected.getCylinderPressure();// luu
																				// wp
																				// theo
																				// doi
																				// tuong
																				// cylinder
					double max = Double.parseDouble(txt_value_green.getText().toString().replace(",", "."));
					if (mTank.getUnit() == AppConstants.METRIC) {
						max = Utilities.convertUnit_BAR_to_PSI(max);
					}
					double temp = Double.parseDouble(cylinderSelected.getCylinderPressure().replace(",", "."));
					// The scale top is the larger of the two, so the current start pressure still
					// fits: a 3000 cylinder with a 3500 PSI start gives 3500.
					if (temp > max) {
						maxPressure = temp;
					} else {
						maxPressure = max;
					}
					updatePressure();
					calculateSacRate_RMV();
					layout_sac.setVisibility(View.VISIBLE);
					layout_rmv.setVisibility(View.VISIBLE);
				} else {
					// Without a cylinder the scale falls back to a fixed maximum, and the rate
					// rows are hidden.
					maxPressure = AppConstants.MAX_PRESSURE_IMPERIAL;
					updatePressure();
					layout_sac.setVisibility(View.GONE);
					layout_rmv.setVisibility(View.GONE);
				}
				sqlCylinder.checkDuplicateDive_cylinder(mDiveID, cyl, cylinderId);

			} catch (Exception e) {

			}
		} else if (requestCode == CHANGE_FO2VALUE) {
			valueSelected = data.getStringExtra(KEY_DIVEFO2);
			txt_tank_percent.setText(valueSelected);
			// Air is stored as 0; other values drop the percent sign, e.g. "32%" is saved as "32".
			if (valueSelected.trim().equals("Air")) {
				sqlCylinder.UpdateTanks(mDiveID, fo2, "0");
			} else {
				String temp = valueSelected.replace("%", "");
				sqlCylinder.UpdateTanks(mDiveID, fo2, temp);
			}
		} else if (requestCode == CHANGE_START_PRESSURE) {
			// start pressure
			double startPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
			mTank.setPressureStart(startPress);
			sqlCylinder.UpdateTanks(mDiveID, spsi, String.valueOf(startPress));// chỉ
																				// lưu
																				// đơn
																				// vị
																				// PSI
			seekbar_green.setProgress((int) startPress);
			// Green stacks on red, so its height is the start pressure's pixels minus red: 3000
			// PSI at 0.1 px/PSI over a 50 px red column leaves 250.
			lpGreen.height = heightGreen = (int) (unitDP * startPress) - heightRed;
			if (mTank.getUnit() == AppConstants.METRIC) {
				startPress = Utilities.convertUnit_PSI_to_BAR(startPress);
				// End pressure was loaded from the label in BAR when the dialog opened; this turns
				// it back into PSI.
				mTank.setPressureEnd(Utilities.convertUnit_BAR_to_PSI(mTank
						.getPressureEnd()));
			}
			// A negative start pressure leaves the input label empty.
			txt_value_green.setText(startPress >= 0 ? Utilities.formatNumber(startPress) : "");
			txt_start.setText(String.valueOf(Utilities.formatNumber(startPress)) + pressureUnit);
			totalHeight = heightRed + heightGreen;
			maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - h_imgGreen / 2;
			lpImage.topMargin = maxHeight;
			iView.setLayoutParams(lpImage);
			iView.bringToFront();
			updatePressure();

		} else if (requestCode == CHANGE_END_PRESSURE) {
			// end pressure
			double endPress = data.getDoubleExtra(KEY_CHANGE_PRESSURE, 0);
			mTank.setPressureEnd(endPress);
			sqlCylinder.UpdateTanks(mDiveID, epsi, String.valueOf(endPress));// chỉ
																				// lưu
																				// đơn
																				// vị
																				// PSI
			seekbar_red.setProgress((int) endPress);
			// The red column starts at the bottom, so its height is just end pressure in pixels.
			lpRed.height = heightRed = (int) (unitDP * endPress);
			if (mTank.getUnit() == AppConstants.METRIC) {
				endPress = Utilities.convertUnit_PSI_to_BAR(endPress);
				mTank.setPressureStart(Utilities.convertUnit_BAR_to_PSI(mTank
						.getPressureStart()));
			}
			txt_value_red
					.setText(endPress >= 0 ? Utilities.formatNumber(endPress) : "");
			txt_end.setText(String.valueOf(Utilities.formatNumber(endPress)) + pressureUnit);
			minHeight = heightParent - heightRed - h_imgRed;
			lpImage_.topMargin = minHeight;
			iView_.setLayoutParams(lpImage_);
			iView_.bringToFront();
			// Keeps the total column, so the green handle holds its start pressure while red
			// changes.
			heightGreen = totalHeight - heightRed;
			lpGreen.height = heightGreen;
			// updatePressure then rebuilds all heights from mTank, replacing the partial layout
			// above.
			updatePressure();
		} else if (requestCode == CHANGE_AVG_DEPTH) {
			double avgDepth = data.getDoubleExtra(KEY_CHANGE_AVGDEPTH, 0);
			mTank.setAvgDepth(String.valueOf(avgDepth));
			txt_value_avg.setText(String.valueOf(Utilities.formatNumber(avgDepth)));
			if (mTank.getUnit() == AppConstants.METRIC) {
				// Depth is shown as entered but stored in feet in metric mode, which matches the
				// feet that calculateSacRate_RMV converts from.
				avgDepth = Utilities.convertUnit_Meter_to_Feet(avgDepth);
			}
			mTank.setAvgDepth(String.valueOf(avgDepth));
			sqlCylinder.UpdateTanks(mDiveID, avgDepthStr, String.valueOf(avgDepth));

		} else if (requestCode == CHANGE_B_TIME) {
			// Bottom time arrives in seconds and is shown as a time with seconds.
			int bTime = data.getIntExtra(KEY_CHANGE_BTIME, 0);
			_btime = bTime;
			mTank.setbTime(String.valueOf(bTime));
			txt_value_btime.setText(Utilities.timeFormattedWithSeconds(bTime));

			sqlCylinder.UpdateTanks(mDiveID, btimeStr,String.valueOf(bTime));
		}
		// Rates are refreshed after every result, including request codes not handled above.
		calculateSacRate_RMV();
	}

	/**
	 * Rebuilds the scale and both columns from the PSI values in mTank. Red goes first because the
	 * green height subtracts it: a 3000 start and a 500 end at 0.1 px/PSI give red 50 px and green
	 * 250 px.
	 */
	private void updatePressure() {
		seekbar_green.setMax((int) maxPressure);
		seekbar_red.setMax((int) maxPressure);
		unitDP = heightTank / maxPressure;

		seekbar_green.setProgress((int) mTank.getPressureStart());
		seekbar_red.setProgress((int) mTank.getPressureEnd());

		lpRed.height = heightRed = (int) (mTank.getPressureEnd() * unitDP);
		layout_red.setLayoutParams(lpRed);
		minHeight = heightParent - heightRed - h_imgRed;
		lpImage_.topMargin = minHeight;
		iView_.setLayoutParams(lpImage_);
		lpGreen.height = heightGreen = (int) (mTank.getPressureStart() * unitDP) - heightRed;
		layout_green.setLayoutParams(lpGreen);

		totalHeight = heightGreen + heightRed;
		maxHeight = heightParent - heightGreen - heightRed - h_imgGreen - h_imgGreen / 2;
		lpImage.topMargin = maxHeight;
		iView.bringToFront();
		iView.setLayoutParams(lpImage);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utilities.hideSoftKeyboard(getActivity());
	}

	/**
	 * Computes SAC and RMV from mTank's PSI pressures, feet depth and seconds of bottom time,
	 * together with the cylinder's size, working pressure and unit code, then shows them. Any
	 * parse failure is swallowed and the labels keep their old text.
	 */
	private void calculateSacRate_RMV() {
		try {
			double mySacRate = 0;
			double myRMV = 0;
			// This local _btime hides the field of the same name.
			double _btime = Double.parseDouble(mTank.getbTime().replace(",",
					"."));
			double avgDepth = Double.parseDouble(mTank.getAvgDepth().replace(",",
					"."));

			double cylsize;
			double working;
			// bottom time is stored in seconds, used in whole minutes
			if (_btime < 60) {_btime = 0;
			} else {_btime = (int) (_btime / 60);
			}
			cylsize = Double.parseDouble(cylinderSize.replace(",", "."));
			working = Double.parseDouble(clinderWorkingPSI.replace(",", "."));
			// -------------------------------truong hop cylinder khac pressure --------------------------------------
			double _startPSI ,_endPSI, _avgDepth ,_cylsize ,_working;
			// The cylinder's unit code differs from the tank's. Code 0 converts pressures to BAR
			// and depth to meters for the _M formulas; code 1 keeps PSI and feet.
			if (mTank.getUnit() != Integer.parseInt(clinderUnits)) {
				switch (Integer.parseInt(clinderUnits)) {
				case 0:
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					_working = Double.parseDouble(clinderWorkingPSI.replace(",", "."));
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(avgDepth);
					// The size is scaled from cylsize and the working pressure before the metric
					// formulas use it.
					_cylsize = ((28.31684 * cylsize) / (_working / 14.504));

					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working, _cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working,_cylsize, _btime, _avgDepth);

					break;
				case 1:
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();
					_working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI.replace(",", ".")));//WP BAR
					_avgDepth = avgDepth;
					_cylsize = cylsize * (_working / 28.31684);
					
					// SAC gets the raw cylsize; RMV gets the scaled _cylsize and the unconverted
					// working pressure.
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, _working,cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV(_startPSI, _endPSI,Double.parseDouble(clinderWorkingPSI.replace(",", ".")),_cylsize, _btime, avgDepth);
							
					break;

				default:
					break;
				}
				// ------------------------truong hop cylinder bang pressure--------------------------------------
			} else {
				// The unit codes match. Code 0 passes PSI and feet straight to To_SAC and To_RMV;
				// code 1 converts to BAR and meters for the _M versions.
				switch (mTank.getUnit()) { 
				case 0:
					_startPSI = mTank.getPressureStart();
					_endPSI = mTank.getPressureEnd();
					mySacRate = Utilities.To_SAC(_startPSI, _endPSI, working,cylsize, _btime, avgDepth);
					myRMV = Utilities.To_RMV(_startPSI, _endPSI, working,cylsize, _btime, avgDepth);
					break;

				case 1:
					_startPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					_endPSI = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					_avgDepth = Utilities.convertUnit_Feet_to_Meter(avgDepth);
					_working = Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(clinderWorkingPSI.replace(",", ".")));
					mySacRate = Utilities.To_SAC_M(_startPSI, _endPSI, _working,cylsize, _btime, _avgDepth);
					myRMV = Utilities.To_RMV_M(_startPSI, _endPSI, _working,cylsize, _btime, _avgDepth);
					break;

				// Any other unit code leaves both rates at 0.
				default:
					break;
				}
			}
			// A negative, infinite or NaN result is shown as 0.00 with the unit suffix instead of
			// the number.
			if (mySacRate < 0 || Double.isInfinite(mySacRate) || Double.isNaN(mySacRate)) {
				txt_value_sac.setText("0.00" + (mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));
			}else {
				txt_value_sac.setText(String.valueOf(Utilities.formatNumber(mySacRate)) 
						+ (mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min"));
			}
			if (myRMV < 0 || Double.isInfinite(myRMV)|| Double.isNaN(myRMV)) {
				txt_value_rmv.setText("0.00" + (mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
			}else {
				txt_value_rmv.setText(String.valueOf(Utilities.formatNumber(myRMV)) + (mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min"));
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Also hides the main screen's tooltip image, so both disappear when the cylinder picker
	 * opens.
	 */
	public void hideToolTip() {
		mToolTipLayout.dismiss();
		FrgInputDiveMain.hideImageToolTip();
	}

	/**
	 * Static getters that hand out views for tooltips; they return null until onCreateView has
	 * assigned them.
	 */
	public static View getViewBtn() {
		return bt_tank;
	}

	public static View getViewFO2() {
		return txt_tank_percent;
	}

	public static View getViewPressure() {
		return txt_value_green;
	}

	public static View getViewCircleGreen() {
		return img_circle_green;
	}

}
