/*
 * Shows the tanks tab of one dive's detail screen: a header with the dive number, site name and a
 * dive-mode icon, above a ViewPager with one page per tank. Tank and cylinder values come as
 * string maps from FrgDiveDetailsMain_Tab.sqlTanks; onCreateView turns them into TankItem objects
 * and hands them to SlideInfo_Adapter, with a circle page indicator linked to the pager.
 * newInstance stores the dive in static fields before any view exists, and onSaveInstanceState and
 * onCreateView carry those values across recreation. A toggle button draws hint tooltips anchored
 * on views of the current tank page. Scrolling clears them and they are redrawn while the toggle
 * stays selected.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class FrgTabTanks extends BaseFragment implements
		android.view.View.OnClickListener {
	private Activity mActivity;
	private View view;

	/**
	 * Static, so newInstance can set it before the fragment has a view; it is read by whichever
	 * instance next builds its view.
	 */
	private static DiveData diveDetails;
	private static int diveIndex;
	private static String mDiveID;
	/**
	 * Static so it can be reached outside an instance; onDestroyView clears it and img_tooltip
	 * only when they still point into this fragment's view.
	 */
	public static ToolTipLayout mToolTipLayout;
	private LinearLayout dive_title;
	private ImageView img_menu_left;
	public static ImageView img_tooltip;
	private TextView txt_title;
	private TextView txt_title_sub;
	private ImageView icon_deco;
	private TextView text_dive_num;
	private TextView text_dive_name;
	/**
	 * Keyed tank fields such as WIRELESS, TANK_SWITCHING and UNITS, plus per-tank gas, pressure,
	 * time and depth values with numeric suffixes; replaced wholesale in onCreateView.
	 */
	private HashMap<String, String> dataTank = new HashMap<String, String>();
	private HashMap<String, String> dataCylinder = new HashMap<String, String>();
	/**
	 * Parsed from the UNITS entry; falls back to 1 when that entry is missing or not an integer.
	 */
	private int unit = 0;
	private boolean manualDive = false;
	private static final int POINTER_SIZE = 10;
	/**
	 * Half the screen width in pixels, used as the left margin of two tooltips on non-tablet
	 * devices.
	 */
	private int widthUnit = 0;

	// Slide view
	private ViewPager viewSlideInfo;
	private PageIndicator mIndicator;
	private SlideInfo_Adapter adapter;
	private ArrayList<TankItem> mListTank;
	private TankItem tankSwap;
	private int sumTank;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public static FrgTabTanks newInstance(DiveData data, int index) {
		FrgTabTanks f = new FrgTabTanks();
		diveDetails = data;
		diveIndex = index;
		// new String(null) throws, so the dive map must hold a DIVEID entry.
		mDiveID = new String(data.getmDiveData().get("DIVEID"));
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("DIVE_DATA", diveDetails);
		outState.putInt("DIVE_INDEX", diveIndex);
		outState.putString("DIVE_ID", mDiveID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dive data, index and dive ID are saved and restored.
		if (savedInstanceState != null) {
			diveDetails = (DiveData) savedInstanceState
					.getSerializable("DIVE_DATA");
			// The default argument keeps the current static value if the bundle lacks the key.
			diveIndex = savedInstanceState.getInt("DIVE_INDEX", diveIndex);
			mDiveID = savedInstanceState.getString("DIVE_ID", mDiveID);
		}
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflated without a parent, so the layout's root params are not resolved against a
		// container; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.layout_tab_frag_tanks, null);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// For example a screen 1080 px wide gives widthUnit 540.
		widthUnit = size.x / 2;

		// Must run after inflation because it looks up header views inside view.
		initDataHeader();

		viewSlideInfo = (ViewPager) view.findViewById(R.id.info_slide_id);
		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.info_indicator_id);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
			}

			@Override
			public void onPageScrolled(int page, float arg1, int arg2) {
				// Every scroll callback removes all tooltips, because their anchors belong to the
				// page being left.
				mToolTipLayout.removeAllViews();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Each scroll state change redraws the hints against the now-current page if the
				// toggle is on.
				if (img_tooltip.isSelected()) {
					showAllToolTip();
				}
			}
		});

		dataTank = FrgDiveDetailsMain_Tab.sqlTanks.getNumTanks();
		dataCylinder = FrgDiveDetailsMain_Tab.sqlTanks.getCylinderByDiveID();
		// DATATYPE 4 is handled as a manual dive: its tank map comes from getTanksManualDive and
		// exactly one tank page is built.
		if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) != 4) {
			manualDive = false;
			try {
				// Takes the larger of the WIRELESS and TANK_SWITCHING counts, so 2 and 3 give 3; 0
				// and 0 are raised to 1, and a missing or non-numeric value lands in the catch and
				// also gives 1.
				sumTank = ((Integer.parseInt(dataTank.get("WIRELESS")) > (Integer
						.parseInt(dataTank.get("TANK_SWITCHING"))) ? (Integer
						.parseInt(dataTank.get("WIRELESS")))
						: (Integer.parseInt(dataTank.get("TANK_SWITCHING")))));
				if (sumTank == 0) {
					sumTank = 1;
				}
			} catch (Exception e) {
				sumTank = 1;
			}
		} else {
			dataTank = FrgDiveDetailsMain_Tab.sqlTanks.getTanksManualDive();
			manualDive = true;
			sumTank = 1;
		}

		try {
			// Read after the branch so manual dives take UNITS from their own map.
			unit = Integer.parseInt(dataTank.get("UNITS"));
		} catch (Exception e) {
			unit = 1;
		}

		mListTank = new ArrayList<TankItem>();

		// Reset to -1 for any tank whose CYLn entry is absent, otherwise parsed from that entry.
		int cylinder = 0;
		// Index i selects the key suffix: tank 0 uses FO2Temp, SPSI and EPSI, while tanks 1 to 3
		// use FO2GASn, SPSIn and EPSIn with n = i + 1. A missing or malformed pressure makes
		// Double.parseDouble throw, and that is not caught here.
		for (int i = 0; i < sumTank; i++) {
			switch (i) {
			case 0:
				tankSwap = new TankItem(i, dataTank.get("FO2Temp"),
						Double.parseDouble(dataTank.get("SPSI")),
						Double.parseDouble(dataTank.get("EPSI")),
						dataTank.get("BTIME1"), dataTank.get("AVGDEPTH1"), unit);
				if (dataCylinder.get("CYL1") != null) {
					cylinder = Integer.parseInt(dataCylinder.get("CYL1"));
				} else {
					cylinder = -1;
				}
				break;
			case 1:
				tankSwap = new TankItem(i, dataTank.get("FO2GAS2"),
						Double.parseDouble(dataTank.get("SPSI2")),
						Double.parseDouble(dataTank.get("EPSI2")),
						dataTank.get("BTIME2"), dataTank.get("AVGDEPTH2"), unit);
				if (dataCylinder.get("CYL2") != null) {
					cylinder = Integer.parseInt(dataCylinder.get("CYL2"));
				} else {
					cylinder = -1;
				}
				break;
			case 2:
				tankSwap = new TankItem(i, dataTank.get("FO2GAS3"),
						Double.parseDouble(dataTank.get("SPSI3")),
						Double.parseDouble(dataTank.get("EPSI3")),
						dataTank.get("BTIME3"), dataTank.get("AVGDEPTH3"), unit);
				if (dataCylinder.get("CYL3") != null) {
					cylinder = Integer.parseInt(dataCylinder.get("CYL3"));
				} else {
					cylinder = -1;
				}
				break;
			case 3:
				tankSwap = new TankItem(i, dataTank.get("FO2GAS4"),
						Double.parseDouble(dataTank.get("SPSI4")),
						Double.parseDouble(dataTank.get("EPSI4")),
						dataTank.get("BTIME4"), dataTank.get("AVGDEPTH4"), unit);
				if (dataCylinder.get("CYL4") != null) {
					cylinder = Integer.parseInt(dataCylinder.get("CYL4"));
				} else {
					cylinder = -1;
				}
				break;
			default:
				break;
			}

			// Applied to whichever item the switch just built, before it is appended in page
			// order.
			tankSwap.setManualDive(manualDive);
			tankSwap.setCylinderID(cylinder);
			mListTank.add(tankSwap);
		}

		adapter = new SlideInfo_Adapter(getChildFragmentManager(), mListTank,
				mDiveID);
		viewSlideInfo.setAdapter(adapter);
		// With the limit equal to the tank count, every tank page stays attached instead of being
		// rebuilt on swipe.
		viewSlideInfo.setOffscreenPageLimit(sumTank);

		mIndicator.setViewPager(viewSlideInfo);
		// Opens on the first tank without a scroll animation.
		viewSlideInfo.setCurrentItem(0, false);

		return view;
	}

	private void initDataHeader() {
		dive_title = (LinearLayout) view.findViewById(R.id.dive_title_id);
		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);
		img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setOnClickListener(this);
		img_tooltip.setVisibility(View.VISIBLE);
		txt_title = (TextView) view.findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(
				R.string.tab_indicator_title_tanks));
		txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);
		mToolTipLayout = (ToolTipLayout) view
				.findViewById(R.id.tooltip_container);

		icon_deco = (ImageView) view.findViewById(R.id.icon_deco_id);
		text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);
		text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);

		// "No Decompression" is tested before "Decompression" because the first text also contains
		// the second and would otherwise pick the red icon; any other mode gets yellow.
		if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
		} else {
			if (diveDetails.getmDiveData().get("DIVEMODE")
					.contains("No Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_green_icon);
			} else if (diveDetails.getmDiveData().get("DIVEMODE")
					.contains("Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_red_icon);
			} else {
				icon_deco.setImageResource(R.drawable.dive_yellow_icon);
			}
		}

		// diveIndex is zero-based, so index 0 shows as "# 1".
		text_dive_num.setText("# " + (diveIndex + 1));
		StringBuilder mS = new StringBuilder();
		// An empty site shows "---"; a non-empty location is appended after a comma, so an empty
		// site with location Reef gives "---, Reef".
		if (TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get("DIVESITE"))) {
			mS.append("---");
			if (!TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get(
					"LOCATIONNAME"))) {
				mS.append(", ").append(
						diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		} else {
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			if (!TextUtils.isEmpty((CharSequence) diveDetails.getmDiveData().get(
					"LOCATIONNAME"))) {
				mS.append(", ").append(
						diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// The back button closes the whole activity with a left fade transition.
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.fade_in_left,
					R.anim.fade_out_left);
			break;
		case R.id.img_tooltip_id:
			// The selected state records whether hints are showing: deselecting dismisses them,
			// selecting draws all of them.
			if (img_tooltip.isSelected()) {
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
			} else {
				img_tooltip.setSelected(true);
				showAllToolTip();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this tab adds no result handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Creates a View to show as the ToolTip contents.
	public View createToolTipView(String message) {

		// Get the device's current pixel density. A dp unit is equal to 1 for a
		// 160dpi screen.
		// Thus, on an HDPI device (240dpi), it will be equal to 1.5 real pixels
		float pixelDensity = getResources().getDisplayMetrics().density;

		// Convert the 5dp into a real pixel value.
		int padding = (int) (5 * pixelDensity);

		TextView contentView = new TextView(mActivity);
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setText(message);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return contentView;
	}

	// show message, offset from the left by position_1
	public void showTooltip_(String message, int position_1, int position_2,
			int size, String color, View view) {

		// position_1 is applied as a left margin in pixels, while position_2 is the tooltip's
		// gravity relative to its anchor.
		View viewEditDive = createToolTipView(message);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = position_1;
		viewEditDive.setLayoutParams(lp);

		// This is the actual ToolTip setup.
		ToolTip t_EditDive = new Builder(mActivity)
				.anchor(view)
				.color(Color.parseColor(color))
				.gravity(position_2)
				.pointerSize(size)
				.contentView(viewEditDive).build();
		// Add it to the ToolTipLayout so it actually displays.
		mToolTipLayout.addTooltip(t_EditDive);
	}

	// show message, placed with layout gravity position_1
	public void showTooltip(String message, int position_1, int position_2,
			int size, String color, View view) {

		View viewEditDive = createToolTipView(message);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Unlike showTooltip_, position_1 here is the content view's layout gravity rather than a
		// margin.
		lp.gravity = position_1;
		viewEditDive.setLayoutParams(lp);

		// This is the actual ToolTip setup.
		ToolTip t_EditDive = new Builder(mActivity)
				.anchor(view)
				.color(Color.parseColor(color))
				.gravity(position_2)
				.pointerSize(size)
				.contentView(viewEditDive).build();
		// Add it to the ToolTipLayout so it actually displays.
		mToolTipLayout.addTooltip(t_EditDive);
	}

	// get view item ToolTip
	private View getViewItemSelectCylinder() {
		// Takes the pager child at the same index as the current page and finds the tank button
		// inside it; the other three getters use the same lookup for their own view IDs.
		Button button = (Button) viewSlideInfo.getChildAt(
				viewSlideInfo.getCurrentItem()).findViewById(R.id.bt_tank_id);
		return button;
	}

	private View getViewItemSelectFO2() {
		TextView text = (TextView) viewSlideInfo.getChildAt(
				viewSlideInfo.getCurrentItem()).findViewById(
				R.id.txt_tank_percent_id);
		return text;
	}

	private View getViewItemEnterPressure() {
		TextView text = (TextView) viewSlideInfo.getChildAt(
				viewSlideInfo.getCurrentItem()).findViewById(
				R.id.txt_value_green_id);
		return text;
	}

	private View getViewItemCircleGreen() {
		ImageView img = (ImageView) viewSlideInfo.getChildAt(
				viewSlideInfo.getCurrentItem()).findViewById(R.id.imageView);
		return img;
	}

	// Show All ToolTip
	private void showAllToolTip() {
		// Adds five hints in order; the first four anchor on views of the current tank page and
		// the last on the page indicator. Each color comes from a color resource read as a string
		// so Color.parseColor can take it.
		showTooltip_(getResources().getString(
				R.string.tanks_choose_cylinder),// message
				Gravity.LEFT,// position on view
				Gravity.LEFT, // position tip
				POINTER_SIZE,// size Tip
				getResources().getString(R.color.color_yello_tooltip),// color
				getViewItemSelectCylinder());

		// Tablets keep a 5 px margin; phones shift the middle two hints to half the screen width.
		int paddingLeftRight = 5;
		if (!AppData.deviceIsTablet(mActivity)) {
			paddingLeftRight = widthUnit;
		}

		showTooltip_(getResources().getString(
				R.string.tanks_select_FO2_percent),// message
				paddingLeftRight,// position on view
				Gravity.TOP, // position tip
				POINTER_SIZE,// size Tip
				getResources().getString(R.color.color_yello_tooltip),// color
				getViewItemSelectFO2());

		showTooltip_(getResources().getString(
				R.string.tanks_enter_pressure_value),// message
				paddingLeftRight,// position on view
				Gravity.BOTTOM, // position tip
				POINTER_SIZE,// size Tip
				getResources().getString(R.color.color_yello_tooltip),// color
				getViewItemEnterPressure());

		showTooltip_(getResources().getString(
				R.string.tanks_drag_to_change_pressure_value),// message
				Gravity.LEFT,// position on view
				Gravity.TOP, // position tip
				POINTER_SIZE,// size Tip
				getResources().getString(R.color.color_yello_tooltip),// color
				getViewItemCircleGreen());

		showTooltip(getResources().getString(
				R.string.tanks_swipe_to_view_other_tanks),// message
				Gravity.CENTER | Gravity.CENTER_HORIZONTAL,// position on view
				Gravity.TOP, // position tip
				POINTER_SIZE,// size Tip
				getResources().getString(R.color.color_yello_tooltip),// color
				(View) mIndicator);
	}

	// hide View ToolTip
	@SuppressWarnings("unused")
	private void hideTooltip() {
		// Resets the toggle along with the dismissal so the next click shows the hints again.
		img_tooltip.setSelected(false);
		mToolTipLayout.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static view references only while they still belong to this fragment's view.
		if (mToolTipLayout == view.findViewById(R.id.tooltip_container)) {
			mToolTipLayout = null;
		}
		if (img_tooltip == view.findViewById(R.id.img_tooltip_id)) {
			img_tooltip = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume, as well as in onCreateView, so the tab stays in portrait.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
