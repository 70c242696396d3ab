package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.ReadAllDiveData;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.util.HashMap;
import java.util.List;

/**
 * Wizard for logging a dive by hand, in five steps: location, dive info, tanks, gear and memo.
 * On start it writes a temporary dive (a DIVEDATA row with DATATYPE 4 and MODELID -1, numbered
 * one past the current maxima, plus a DIVE_DC_SETTINGS row with the units from the "DiveType"
 * extra). Steps 1, 3 and 4 write into that dive as the user goes. "Save" on the last step writes
 * the dive info and the memo and opens the dive list; leaving from the first step deletes the
 * temporary dive again, so no dive is added.
 */
public class FrgInputDiveMain extends BaseActivity implements View.OnClickListener {

	private final String FRAGMENT_TAG_FORMAT = "Step_%s";

	private static final int STEP_COUNT = 5;

	private static final int POINTER_SIZE = 10;

	/**
	 * Static so that the steps can reset it through hideImageToolTip(). Selected means the
	 * current step's tooltips are showing.
	 */
	private static ImageView img_tooltip;

	private ImageView img_menu_left;
	private TextView txt_title, txt_title_sub;

	private SQLAddDive sqlAddDive;

	/** AppConstants.METRIC (1) or IMPERIAL (0), also stored as UNITS of the new dive. */
	private int unit;

	/** DIVEID of the temporary dive that all steps write to. */
	private int diveId;

	/** Index of the shown step, 0 to 4. */
	private int currentStep = 0;

	private boolean isTablet;

	/** The fragment of the shown step. */
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_input_dive_main);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		unit = getIntent().getIntExtra("DiveType", AppConstants.IMPERIAL);
		isTablet = AppData.deviceIsTablet(getApplicationContext());

		sqlAddDive = new SQLAddDive(getApplicationContext());
		if (savedInstanceState == null) {
			createTempDive();
		} else {
			diveId = savedInstanceState.getInt("diveId");
			currentStep = savedInstanceState.getInt("currentStep");
		}

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.bt_back);
		img_menu_left.setOnClickListener(this);

		txt_title = (TextView) findViewById(R.id.txt_title_id);
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setOnClickListener(this);

		img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);

		showStep(currentStep);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("diveId", diveId);
		outState.putInt("currentStep", currentStep);
	}

	/**
	 * Writes the temporary dive. MAX(LIFETIMEDIVENO) and MAX(DIVEID) are null on an empty
	 * DIVEDATA table, so the first dive gets 1 and 1.
	 */
	private void createTempDive() {
		HashMap<String, String> maxValues = sqlAddDive.selectTempDive();
		int lifeTimeDiveNo = parseMax(maxValues.get("LTDNO")) + 1;
		diveId = parseMax(maxValues.get("DIVEID")) + 1;

		sqlAddDive.insertDiveData(String.valueOf(lifeTimeDiveNo), String.valueOf(diveId));
		sqlAddDive.insertDiveDcSettings(String.valueOf(diveId), String.valueOf(unit));
	}

	private int parseMax(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * Shows the given step. Each step fragment is added once and afterwards only hidden and shown,
	 * so its views (which saveData() and getMemo() read) stay alive until Save.
	 */
	private void showStep(int step) {
		hideToolTips();

		currentStep = step;

		String tag = String.format(FRAGMENT_TAG_FORMAT, step + 1);

		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction_ = fm.beginTransaction();

		List<Fragment> currentFragments = fm.getFragments();
		if (currentFragments != null) {
			for (Fragment f : currentFragments) {
				transaction_.hide(f);
			}
		}

		fragment = fm.findFragmentByTag(tag);

		if (fragment == null) {
			fragment = createFragment(step);
			transaction_.add(R.id.fragment_container, fragment, tag);
		} else {
			transaction_.show(fragment);
		}
		transaction_.commit();

		txt_title.setText(getStepTitle(step));

		// The last step saves instead of going on
		if (step == STEP_COUNT - 1) {
			txt_title_sub.setText(getResources().getString(R.string.save_dive));
		} else {
			txt_title_sub.setText(getResources().getString(R.string.dialog_button_next));
		}

		// Only location, tanks and gear have tooltips
		if (step == 0 || step == 2 || step == 3) {
			img_tooltip.setVisibility(View.VISIBLE);
		} else {
			img_tooltip.setVisibility(View.GONE);
		}
	}

	/**
	 * Tablets get their own dive info and tank steps. Every step is given the temporary dive's id
	 * and the units.
	 */
	private Fragment createFragment(int step) {
		Fragment fragment_ = null;

		switch (step) {
		case 0:
			fragment_ = FrgInputStep_1_DiveLocation.newInstance(diveId, unit);
			break;
		case 1:
			if (isTablet) {
				fragment_ = FrgInputStep_2_DiveInfo_Tablet.newInstance(diveId, unit);
			} else {
				fragment_ = FrgInputStep_2_DiveInfo.newInstance(diveId, unit);
			}
			break;
		case 2:
			if (isTablet) {
				fragment_ = FrgInputStep_3_DiveTank_Tablet.newInstance(diveId, unit);
			} else {
				fragment_ = FrgInputStep_3_DiveTank.newInstance(diveId, unit);
			}
			break;
		case 3:
			fragment_ = FrgInputStep_4_DiveGear.newInstance(diveId, unit);
			break;
		case 4:
			fragment_ = FrgInputStep_5_DiveMemo.newInstance(diveId, unit);
			break;
		default:
			break;
		}

		return fragment_;
	}

	private String getStepTitle(int step) {
		switch (step) {
		case 0:
			return getResources().getString(R.string.tab_indicator_title_location);
		case 1:
			return getResources().getString(R.string.tab_indicator_title_dive);
		case 2:
			return getResources().getString(R.string.tab_indicator_title_tanks);
		case 3:
			return getResources().getString(R.string.tab_indicator_title_gear);
		default:
			return getResources().getString(R.string.input_dive_title_memo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.txt_title_sub_id:
			if (currentStep < STEP_COUNT - 1) {
				showStep(currentStep + 1);
			} else {
				saveDive();
			}
			break;
		case R.id.img_tooltip_id:
			// The icon's selected state is the tooltip toggle
			if (img_tooltip.isSelected()) {
				hideToolTips();
			} else {
				img_tooltip.setSelected(true);
				showToolTips();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Steps 1, 3 and 4 have already stored their values in the temporary dive. Here the dive info
	 * of step 2 (an UPDATE built by saveData()) and the memo of step 5 are written, then the dive
	 * list is opened.
	 */
	private void saveDive() {
		String sqlDiveInfo;
		if (isTablet) {
			sqlDiveInfo = FrgInputStep_2_DiveInfo_Tablet.saveData();
		} else {
			sqlDiveInfo = FrgInputStep_2_DiveInfo.saveData();
		}
		sqlAddDive.executeUpdate(sqlDiveInfo);
		sqlAddDive.doExecuteUpdateMemo(String.valueOf(diveId), FrgInputStep_5_DiveMemo.getMemo());
		sqlAddDive.finish();

		Intent i_dive = new Intent(FrgInputDiveMain.this, FrgDiveListsActivity.class);
		startActivity(i_dive);
		finish();
		overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}

	/**
	 * Back goes to the previous step. From the first step it leaves the wizard and deletes the
	 * temporary dive as the dive list deletes a dive, from every table keyed by its DIVEID: with
	 * DIVEDATA and DIVE_DC_SETTINGS goes the DIVE_CYLINDERS row that the tank step may have
	 * written, which the next new dive, getting the same DIVEID, would otherwise take over.
	 */
	@Override
	public void onBackPressed() {
		if (currentStep > 0) {
			showStep(currentStep - 1);
		} else {
			new ReadAllDiveData(getApplicationContext()).deleteDive(String.valueOf(diveId));
			sqlAddDive.finish();
			super.onBackPressed();
		}
	}

	/**
	 * The phone tank step starts the cylinder picker from the activity, so its result arrives here
	 * with the plain request code and is passed on. Results of screens the steps start themselves
	 * reach them through the fragment manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FrgInputStep_3_DiveTank.CHANGE_CYLINDER) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the tooltips of the current step in that step's ToolTipLayout, anchored to the views
	 * the step hands out.
	 */
	private void showToolTips() {
		String color = getResources().getString(R.color.color_yello_tooltip);

		switch (currentStep) {
		case 0:
			((FrgInputStep_1_DiveLocation) fragment).getToolTip();
			showTooltip(FrgInputStep_1_DiveLocation.mToolTipLayout,
					getResources().getString(R.string.condition_tooltip_info), POINTER_SIZE, 0,
					Gravity.TOP, color, FrgInputStep_1_DiveLocation.getViewSurface());
			break;
		case 2:
			ToolTipLayout tankToolTips;
			View viewBtn, viewFO2, viewPressure, viewCircleGreen;
			if (isTablet) {
				tankToolTips = FrgInputStep_3_DiveTank_Tablet.mToolTipLayout;
				viewBtn = FrgInputStep_3_DiveTank_Tablet.getViewBtn();
				viewFO2 = FrgInputStep_3_DiveTank_Tablet.getViewFO2();
				viewPressure = FrgInputStep_3_DiveTank_Tablet.getViewPressure();
				viewCircleGreen = FrgInputStep_3_DiveTank_Tablet.getViewCircleGreen();
			} else {
				tankToolTips = FrgInputStep_3_DiveTank.mToolTipLayout;
				viewBtn = FrgInputStep_3_DiveTank.getViewBtn();
				viewFO2 = FrgInputStep_3_DiveTank.getViewFO2();
				viewPressure = FrgInputStep_3_DiveTank.getViewPressure();
				viewCircleGreen = FrgInputStep_3_DiveTank.getViewCircleGreen();
			}
			showTooltip(tankToolTips, getResources().getString(R.string.tanks_choose_cylinder),
					POINTER_SIZE, 0, Gravity.LEFT, color, viewBtn);
			showTooltip(tankToolTips, getResources().getString(R.string.tanks_select_FO2_percent),
					POINTER_SIZE, 0, Gravity.TOP, color, viewFO2);
			showTooltip(tankToolTips, getResources().getString(R.string.tanks_enter_pressure_value),
					POINTER_SIZE, 0, Gravity.BOTTOM, color, viewPressure);
			showTooltip(tankToolTips, getResources().getString(R.string.tanks_drag_to_change_pressure_value),
					POINTER_SIZE, 0, Gravity.TOP, color, viewCircleGreen);
			break;
		case 3:
			showTooltip(FrgInputStep_4_DiveGear.mToolTipLayout,
					getResources().getString(R.string.gear_tooltip_select_bag), POINTER_SIZE, 0,
					Gravity.LEFT, color, FrgInputStep_4_DiveGear.getViewImage());
			showTooltip(FrgInputStep_4_DiveGear.mToolTipLayout,
					getResources().getString(R.string.gear_tooltip_measure), POINTER_SIZE, 0,
					Gravity.LEFT, color, FrgInputStep_4_DiveGear.getSpinder());
			showTooltip(FrgInputStep_4_DiveGear.mToolTipLayout,
					getResources().getString(R.string.gear_bags_tab_to_enter_value), POINTER_SIZE, 0,
					Gravity.BOTTOM, color, FrgInputStep_4_DiveGear.getOtherWeight());
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the current step's tooltips if they are showing and resets the icon.
	 */
	private void hideToolTips() {
		if (img_tooltip.isSelected()) {
			switch (currentStep) {
			case 0:
				FrgInputStep_1_DiveLocation.mToolTipLayout.dismiss();
				break;
			case 2:
				if (isTablet) {
					FrgInputStep_3_DiveTank_Tablet.mToolTipLayout.dismiss();
				} else {
					FrgInputStep_3_DiveTank.mToolTipLayout.dismiss();
				}
				break;
			case 3:
				FrgInputStep_4_DiveGear.mToolTipLayout.dismiss();
				break;
			default:
				break;
			}
		}
		hideImageToolTip();
	}

	/**
	 * Called by the steps when they dismiss their own tooltips (before opening another screen),
	 * so the icon no longer shows them as on.
	 */
	public static void hideImageToolTip() {
		img_tooltip.setSelected(false);
	}
}
