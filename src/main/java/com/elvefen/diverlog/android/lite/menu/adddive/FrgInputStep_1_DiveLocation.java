/*
 * Collects the location and dive-condition details for one dive and writes each change straight to
 * the database through SQLDiveLocation. Callers get the shared fragment from newInstance, which
 * must run before onCreateView because the static unit it stores picks the starting labels. A
 * tapped row opens a text dialog, a condition picker targeted back at this fragment, or a picker
 * activity. Each answer returns through onActivityResult, whose request code selects the label to
 * refresh and the update to call. Per-dive writes key on the static dive id, while city, province
 * and country writes key on locId.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.SegmentedControlButtonNew;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivityMapGPS;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivitySelectCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivitySelectDiveSite;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivitySelectLocation;
import com.elvefen.diverlog.android.lite.menu.divelog.DataLocationSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogInputConditionPicker;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

/**
 * Acts as the click listener for every row and map-style button it binds, and as the callback that
 * receives the map once it is ready.
 */
public class FrgInputStep_1_DiveLocation extends BaseFragment implements
    View.OnClickListener, OnMapReadyCallback {

	/**
	 * These are the values of unit. The default -1 matches neither, so onCreateView leaves the
	 * layout's own texts, and onActivityResult falls into its default branches, which use the
	 * feet, knots and Fahrenheit strings.
	 */
	private final static int IMPERIAL = 0;
	private final static int METRIC = 1;

	public final static int CHANGE_CITY = 1;
	public final static int CHANGE_PROVINCE = 2;

	/**
	 * Each code is both the picker type handed to DialogInputConditionPicker.newInstance and the
	 * request code given to setTargetFragment, so the matching case in onActivityResult handles
	 * the answer. They must stay apart from the activity request codes 100, 200, 300 and 400.
	 */
	public final static int CHANGE_SURFACE_TEMP = 3;
	public final static int CHANGE_AIR_TEMP = 4;
	public final static int CHANGE_MIN_TEMP = 5;
	public final static int CHANGE_VISIBILITY = 6;
	public final static int CHANGE_ALTITUDE = 7;
	public final static int CHANGE_CURRENT = 8;
	public final static int CHANGE_SURGE = 9;
	public final static int CHANGE_SWELL = 10;
	public final static int CHANGE_SURF = 11;
	public final static int CHANGE_TIDE = 12;

	/**
	 * Set by newInstance and read by onCreateView and onActivityResult; it stays -1 until the
	 * first newInstance call.
	 */
	private static int unit = -1;
	/**
	 * Intent extra keys that onActivityResult reads for the entered number and for the chosen
	 * spinner row id.
	 */
	public static final String INPUT_VALUES = "Values";
	public static final String SPINNER_VALUES = "Spinner_Values";

	/**
	 * Shared instance handed out by newInstance and cleared in onDestroy.
	 */
	static FrgInputStep_1_DiveLocation f = null;

	private LinearLayout bg_location, bg_city, bg_province, bg_country, bg_gps,
	    bg_surface_temp, bg_air_temp, bg_min_temp, bg_altitude, bg_visibility,
	    bg_current, bg_surf, bg_swell, bg_surge, bg_tide, bg_dive_sites;
	/**
	 * Static so other classes can reach these views through getViewImage and getViewSurface;
	 * onDestroyView resets them to null.
	 */
	public static ImageView image_more_information;
	public static TextView txt_surface_temp;
	private TextView txt_dive_sites, txt_location, txt_city, txt_province,
	    txt_country, txt_gps, txt_air_temp, txt_min_temp,
	    txt_visibility, txt_altitude, txt_surf, txt_swell, txt_surge, txt_tide,
	    txt_current;

	private static DiveData diveDetails;

	private SQLDiveLocation sqlLocation;

	/**
	 * Id of the chosen location, parsed from the location picker's result. It stays 0 until a
	 * named location is picked, and the city, province and country updates use it as their key.
	 */
	private int locId = 0;
	private Activity mActivity;
	private GoogleMap myMap;
	/**
	 * Last accepted "lat,lng" text from the map picker, sent back to that picker as both its
	 * starting position and its marker snippet.
	 */
	private String stringGPS = new String();
	private ArrayList<String> tmpArray = new ArrayList<String>();
	/**
	 * Dive id as text, set by newInstance; every per-dive database update in this class uses it as
	 * the key.
	 */
	private static String mDiveID;
	private static int diveIndex;
	private DataSwap diveSiteData = new DataSwap();
	private DataSwap locationData = new DataSwap();

	/**
	 * Location chosen in the location picker, sent back to it as the current choice. It is null
	 * until a pick is made, and again after newInstance switches to another dive.
	 */
	private DataLocationSwap dataLocation;

	private DataSwap currentDB;
	private DataSwap surgeDB;
	private DataSwap swellDB;
	private DataSwap surfDB;
	private DataSwap tideDB;

	private int currentId = 0;
	private String currentValue = new String();

	private SegmentedControlButtonNew mapStypeDef, mapStypeSatellite;

	private ArrayList<String> mDataSpiner;

	/**
	 * Static so hideTooltip and getToolTip reach the container of the current layout; it is null
	 * after onDestroyView.
	 */
	public static ToolTipLayout mToolTipLayout;
	private View view;
	/**
	 * Text used as the map pin's title and sent to the map picker.
	 */
	private StringBuilder titleMarker = new StringBuilder();
	private ScrollView mainScrollView;
	private ImageView imageView;
	/**
	 * Dive site id from the last dive site pick, sent back to the picker and written to the dive.
	 */
	private String diveSiteID = new String();

	// //////////////////////////////// onAttach
	// ///////////////////////////////////////////////////

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Kept for onCreateView and the click handlers, so those rely on onAttach having run
		// first.
		mActivity = activity;

	}

	/**
	 * Pointer size that getToolTip passes to the tooltip builder.
	 */
	private static final int POINTER_SIZE = 10;

	/** Returns the shared fragment instance and stores the unit and dive id */
	public static FrgInputStep_1_DiveLocation newInstance(int diveId, int mUnit) {
		// One fragment object is shared until it is destroyed. Later calls return that same object
		// and overwrite the static unit and dive id, so every holder of the fragment sees the
		// newest values. A different dive id clears the location state of the previous dive.
		if (f == null) {
			f = new FrgInputStep_1_DiveLocation();
		} else if (!String.valueOf(diveId).equals(mDiveID)) {
			f.locId = 0;
			f.diveSiteID = new String();
			f.stringGPS = new String();
			f.dataLocation = null;
		}

		// These statics change even when the same object is returned. A view already on screen
		// keeps the labels of the old unit until onCreateView runs again, while onActivityResult
		// switches to the new unit at once.
		unit = mUnit;
		mDiveID = String.valueOf(diveId);

		return f;
	}

	// //////////////////////////////// onCreateView
	// ///////////////////////////////////////////////////

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

		// Locks the hosting activity to portrait each time the view is created.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflating with a null parent drops the root's layout_ attributes; the fragment manager
		// attaches the returned view itself.
		view = inflater.inflate(R.layout.layout_input_dive_step_1_location, null);

		mapStypeDef = (SegmentedControlButtonNew) view
		    .findViewById(R.id.map_options_stype_map);
		mapStypeDef.setOnClickListener(this);
		mapStypeSatellite = (SegmentedControlButtonNew) view
		    .findViewById(R.id.map_options_stype_satellite);
		mapStypeSatellite.setOnClickListener(this);

		mainScrollView = (ScrollView) view.findViewById(R.id.main_scrollview);
		imageView = (ImageView) view.findViewById(R.id.transparent_image);

		// The map arrives asynchronously: getMapAsync calls onMapReady later, and until then myMap
		// is null, which is why the map-type clicks test for null.
		SupportMapFragment myMapFragment = (SupportMapFragment) getChildFragmentManager()
		    .findFragmentById(R.id.map_gps);
		myMapFragment.getMapAsync(this);

		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_containers);

		// Keep the scroll view from stealing touches while the map is dragged
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
				// Returning false on press and move lets the event continue to the views
				// underneath, while the scroll view is told not to intercept it.
				case MotionEvent.ACTION_DOWN:
					mainScrollView.requestDisallowInterceptTouchEvent(true);
					return false;

				// Release hands touch control back to the scroll view and consumes the event.
				case MotionEvent.ACTION_UP:
					mainScrollView.requestDisallowInterceptTouchEvent(false);
					return true;

				case MotionEvent.ACTION_MOVE:
					mainScrollView.requestDisallowInterceptTouchEvent(true);
					return false;

				default:
					return true;
				}
			}
		});

		// Info
		bg_dive_sites = (LinearLayout) view.findViewById(R.id.bg_dive_sites_id);
		txt_dive_sites = (TextView) view.findViewById(R.id.txt_dive_sites_id);
		bg_dive_sites.setOnClickListener(this);

		image_more_information = (ImageView) view
		    .findViewById(R.id.image_more_information);

		// Location
		bg_location = (LinearLayout) view.findViewById(R.id.bg_location_id);
		txt_location = (TextView) view.findViewById(R.id.txt_location_id);
		bg_location.setOnClickListener(this);

		bg_city = (LinearLayout) view.findViewById(R.id.bg_city_id);
		txt_city = (TextView) view.findViewById(R.id.txt_city_id);
		bg_city.setOnClickListener(this);

		bg_province = (LinearLayout) view.findViewById(R.id.bg_province_id);
		txt_province = (TextView) view.findViewById(R.id.txt_province_id);
		bg_province.setOnClickListener(this);

		bg_country = (LinearLayout) view.findViewById(R.id.bg_country_id);
		txt_country = (TextView) view.findViewById(R.id.txt_country_id);
		bg_country.setOnClickListener(this);

		bg_gps = (LinearLayout) view.findViewById(R.id.bg_gps_id);
		txt_gps = (TextView) view.findViewById(R.id.txt_gps_id);
		bg_gps.setOnClickListener(this);

		// Conditions
		bg_surface_temp = (LinearLayout) view.findViewById(R.id.bg_surface_temp_id);
		txt_surface_temp = (TextView) view.findViewById(R.id.txt_surface_temp_id);
		bg_surface_temp.setOnClickListener(this);

		bg_air_temp = (LinearLayout) view.findViewById(R.id.bg_air_temp_id);
		txt_air_temp = (TextView) view.findViewById(R.id.txt_air_temp_id);
		bg_air_temp.setOnClickListener(this);

		bg_min_temp = (LinearLayout) view.findViewById(R.id.bg_min_temp_id);
		txt_min_temp = (TextView) view.findViewById(R.id.txt_min_temp_id);
		bg_min_temp.setOnClickListener(this);

		bg_visibility = (LinearLayout) view.findViewById(R.id.bg_visibility_id);
		txt_visibility = (TextView) view.findViewById(R.id.txt_visibility_id);
		bg_visibility.setOnClickListener(this);

		bg_altitude = (LinearLayout) view.findViewById(R.id.bg_altitude_id);
		txt_altitude = (TextView) view.findViewById(R.id.txt_altitude_id);
		bg_altitude.setOnClickListener(this);

		bg_current = (LinearLayout) view.findViewById(R.id.bg_current_id);
		txt_current = (TextView) view.findViewById(R.id.txt_current_id);
		bg_current.setOnClickListener(this);

		bg_surge = (LinearLayout) view.findViewById(R.id.bg_surge_id);
		txt_surge = (TextView) view.findViewById(R.id.txt_surge_id);
		bg_surge.setOnClickListener(this);

		bg_swell = (LinearLayout) view.findViewById(R.id.bg_swell_id);
		txt_swell = (TextView) view.findViewById(R.id.txt_swell_id);
		bg_swell.setOnClickListener(this);

		bg_surf = (LinearLayout) view.findViewById(R.id.bg_surf_id);
		txt_surf = (TextView) view.findViewById(R.id.txt_surf_id);
		bg_surf.setOnClickListener(this);

		bg_tide = (LinearLayout) view.findViewById(R.id.bg_tide_id);
		txt_tide = (TextView) view.findViewById(R.id.txt_tide_id);
		bg_tide.setOnClickListener(this);

		// A new database helper is created with each view; every picker result and text dialog
		// writes through it.
		sqlLocation = new SQLDiveLocation(mActivity);

		// The imperial branch starts every row at zero with the temp_f, depth_feet or knots
		// string, and the metric branch uses temp_c, depth_meter or km_h. Any other unit leaves
		// the layout's own text.
		switch (unit) {
		case IMPERIAL:

			txt_surface_temp.setText("0 ".concat(getResources().getString(
			    R.string.temp_f)));
			txt_air_temp.setText("0 ".concat(getResources()
			    .getString(R.string.temp_f)));
			txt_min_temp.setText("0 ".concat(getResources()
			    .getString(R.string.temp_f)));
			txt_visibility.setText("0 ".concat(getResources().getString(
			    R.string.depth_feet)));
			txt_altitude.setText("0 ".concat(getResources().getString(
			    R.string.depth_feet)));
			txt_current
			    .setText("0 ".concat(getResources().getString(R.string.knots)));
			txt_surge.setText("0 ".concat(getResources()
			    .getString(R.string.depth_feet)));
			txt_swell.setText("0 ".concat(getResources()
			    .getString(R.string.depth_feet)));
			txt_surf
			    .setText("0 ".concat(getResources().getString(R.string.depth_feet)));
			txt_tide
			    .setText("0 ".concat(getResources().getString(R.string.depth_feet)));

			break;

		case METRIC:

			txt_surface_temp.setText("0 ".concat(getResources().getString(
			    R.string.temp_c)));
			txt_air_temp
			    .setText("0 ".concat(getResources().getString(R.string.temp_c)));
			txt_min_temp
			    .setText("0 ".concat(getResources().getString(R.string.temp_c)));
			txt_visibility.setText("0 ".concat(getResources().getString(
			    R.string.depth_meter)));
			txt_altitude.setText("0 ".concat(getResources().getString(
			    R.string.depth_meter)));
			txt_current
			    .setText("0 ".concat(getResources().getString(R.string.km_h)));
			txt_surge.setText("0 ".concat(getResources()
			    .getString(R.string.depth_meter)));
			txt_swell.setText("0 ".concat(getResources()
			    .getString(R.string.depth_meter)));
			txt_surf.setText("0 ".concat(getResources().getString(
			    R.string.depth_meter)));
			txt_tide.setText("0 ".concat(getResources().getString(
			    R.string.depth_meter)));

			break;

		default:
			break;
		}

		return view;
	}

	public View createToolTipView(String message) {
		// Padding is 5 density-independent pixels turned into pixels. At a density of 2.0 that is
		// (int)(5 * 2.0) = 10 px on each side.
		final float scale = getResources().getDisplayMetrics().density;
		int padding = (int) (5 * scale);

		TextView textView = new TextView(getActivity());

		textView.setPadding(padding, padding, padding, padding);
		textView.setText(message);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundResource(R.drawable.boder_popup_tooltip);

		return textView;
	}

	/**
	 * Wraps the message in a padded text view aligned by gravity, then adds a tooltip anchored to
	 * imgView to the shared static layout. The color must be a string that Color.parseColor
	 * accepts, such as #RRGGBB.
	 */
	public void showTooltip(String textView, int gravity, int position,
	    int pointerSize, String color, View imgView) {

		View viewEditDive = createToolTipView(textView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = gravity;
		viewEditDive.setLayoutParams(lp);

		ToolTip t_EditDive = new Builder(getActivity()).anchor(imgView)
		    .color(Color.parseColor(color)).gravity(position).pointerSize(pointerSize)
		    .contentView(viewEditDive).build();

		mToolTipLayout.addTooltip(t_EditDive);

	}

	// //////////////////////////////// onClick
	// /////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Pickers opened with startActivityForResult use
		// request codes 100 (GPS), 200 (country), 300 (dive site) and 400 (location), which
		// onActivityResult matches.
		switch (v.getId()) {

		case R.id.img_menu_left_id:

			mActivity.onBackPressed();
			break;

		case R.id.map_options_stype_map:

			// myMap stays null until onMapReady, so a tap before the map loads does nothing.
			if (myMap != null) {
				myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}

			break;

		case R.id.map_options_stype_satellite:

			if (myMap != null) {
				myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}

			break;

		case R.id.bg_dive_sites_id:

			// The current dive site text and id go along so the picker can show the present
			// choice; its answer returns as request 300.
			Intent iSelectDiveSite = new Intent(mActivity,
			    ActivitySelectDiveSite.class);
			iSelectDiveSite.putExtra("DIVESITE_CURENT", txt_dive_sites.getText()
			    .toString());
			iSelectDiveSite.putExtra("DIVESITE_ID", diveSiteID);
			startActivityForResult(iSelectDiveSite, 300);
			mActivity.overridePendingTransition(R.anim.fade_in_right,
			    R.anim.fade_out_right);

			// Any open tooltip is dismissed before leaving for another screen.
			hideTooltip();

			break;

		case R.id.bg_location_id:

			Intent iSelectLocation = new Intent(mActivity,
			    ActivitySelectLocation.class);
			// dataLocation may still be null here, for example on the first pick for a dive.
			iSelectLocation.putExtra("LOCATION_CURENT", dataLocation);
			startActivityForResult(iSelectLocation, 400);
			mActivity.overridePendingTransition(R.anim.fade_in_right,
			    R.anim.fade_out_right);

			hideTooltip();

			break;

		case R.id.bg_city_id:

			// The row's current text seeds the edit dialog.
			DialogUpdateCity(txt_city.getText().toString());

			break;

		case R.id.bg_province_id:

			DialogUpdateProvince(txt_province.getText().toString());

			break;

		case R.id.bg_country_id:

			Intent iSelectCountry = new Intent(mActivity, ActivitySelectCountry.class);
			iSelectCountry.putExtra("COUNTRY_CURENT", txt_country.getText()
			    .toString());
			startActivityForResult(iSelectCountry, 200);
			mActivity.overridePendingTransition(R.anim.fade_in_right,
			    R.anim.fade_out_right);

			hideTooltip();

			break;

		case R.id.bg_gps_id:

			// The map picker opens only when a location or a dive site is already named. With both
			// texts empty, the user gets an error dialog instead.
			if (TextUtils.isEmpty(txt_location.getText().toString())
			    && TextUtils.isEmpty(txt_dive_sites.getText().toString())) {

				showAlerDialogError();

			} else {

				// GPS_POS and GPS_Snippet both carry the last accepted coordinate text, which is
				// empty before any pick.
				Intent iMapGps = new Intent(mActivity, ActivityMapGPS.class);
				iMapGps.putExtra("GPS_POS", stringGPS);
				iMapGps.putExtra("GPS_Title", titleMarker.toString());
				iMapGps.putExtra("GPS_Snippet", stringGPS);
				startActivityForResult(iMapGps, 100);
				mActivity.overridePendingTransition(R.anim.fade_in_right,
				    R.anim.fade_out_right);

				hideTooltip();
			}

			break;

		case R.id.bg_surface_temp_id:

			// Condition pickers get the row's current text as their start value. They report back
			// through the target fragment, using the same CHANGE_ code as the request code.
			DialogInputConditionPicker inputSurface_temp = DialogInputConditionPicker
			    .newInstance(CHANGE_SURFACE_TEMP, txt_surface_temp.getText()
			        .toString());
			inputSurface_temp.setTargetFragment(this, CHANGE_SURFACE_TEMP);
			inputSurface_temp.show(getFragmentManager(), "CHANGE_SURFACE_TEMP");

			break;

		case R.id.bg_air_temp_id:

			DialogInputConditionPicker inputAir_temp = DialogInputConditionPicker
			    .newInstance(CHANGE_AIR_TEMP, txt_air_temp.getText().toString());
			inputAir_temp.setTargetFragment(this, CHANGE_AIR_TEMP);
			inputAir_temp.show(getFragmentManager(), "CHANGE_AIR_TEMP");

			break;

		case R.id.bg_min_temp_id:

			DialogInputConditionPicker inputMin_temp = DialogInputConditionPicker
			    .newInstance(CHANGE_MIN_TEMP, txt_min_temp.getText().toString());
			inputMin_temp.setTargetFragment(this, CHANGE_MIN_TEMP);
			inputMin_temp.show(getFragmentManager(), "CHANGE_MIN_TEMP");

			break;

		case R.id.bg_visibility_id:

			DialogInputConditionPicker inputVisibility = DialogInputConditionPicker
			    .newInstance(CHANGE_VISIBILITY, txt_visibility.getText().toString());
			inputVisibility.setTargetFragment(this, CHANGE_VISIBILITY);
			inputVisibility.show(getFragmentManager(), "CHANGE_VISIBILITY");

			break;

		case R.id.bg_altitude_id:

			DialogInputConditionPicker inputAltitude = DialogInputConditionPicker
			    .newInstance(CHANGE_ALTITUDE, txt_altitude.getText().toString());
			inputAltitude.setTargetFragment(this, CHANGE_ALTITUDE);
			inputAltitude.show(getFragmentManager(), "CHANGE_ALTITUDE");

			break;

		case R.id.bg_current_id:

			// The current, surge, swell, surf and tide pickers also receive a spinner list loaded
			// from the database; the chosen row id returns as SPINNER_VALUES.
			DialogInputConditionPicker inputCurrent = DialogInputConditionPicker
			    .newInstance(CHANGE_CURRENT, txt_current.getText().toString(),
			        sqlLocation.getSpinnerCurrentDB());
			inputCurrent.setTargetFragment(this, CHANGE_CURRENT);
			inputCurrent.show(getFragmentManager(), "CHANGE_CURRENT");

			break;

		case R.id.bg_surge_id:

			DialogInputConditionPicker inputSurge = DialogInputConditionPicker
			    .newInstance(CHANGE_SURGE, txt_surge.getText().toString(),
			        sqlLocation.getSpinnerSurgeDB());
			inputSurge.setTargetFragment(this, CHANGE_SURGE);
			inputSurge.show(getFragmentManager(), "CHANGE_SURGE");

			break;

		case R.id.bg_swell_id:

			DialogInputConditionPicker inputSwell = DialogInputConditionPicker
			    .newInstance(CHANGE_SWELL, txt_swell.getText().toString(),
			        sqlLocation.getSpinnerSwellDB());
			inputSwell.setTargetFragment(this, CHANGE_SWELL);
			inputSwell.show(getFragmentManager(), "CHANGE_SWELL");

			break;

		case R.id.bg_surf_id:

			DialogInputConditionPicker inputSurf = DialogInputConditionPicker
			    .newInstance(CHANGE_SURF, txt_surf.getText().toString(),
			        sqlLocation.getSpinnerSurfDB());
			inputSurf.setTargetFragment(this, CHANGE_SURF);
			inputSurf.show(getFragmentManager(), "CHANGE_SURF");

			break;

		case R.id.bg_tide_id:

			DialogInputConditionPicker inputTide = DialogInputConditionPicker
			    .newInstance(CHANGE_TIDE, txt_tide.getText().toString(),
			        sqlLocation.getSpinnerTideDB());
			inputTide.setTargetFragment(this, CHANGE_TIDE);
			inputTide.show(getFragmentManager(), "CHANGE_TIDE");

			break;

		default:
			break;
		}
	}

	private void DialogUpdateCity(String msg) {

		// Opens a non-cancelable edit dialog seeded with the row's current city text.
		final DialogEditTextCustom dialog = new DialogEditTextCustom(getActivity(),
		    "City", "", 150, msg, getResources().getString(
		        R.string.dialog_button_cancel), getResources().getString(
		        R.string.dialog_button_set));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			// The edited text reaches the fragment only through onNegativeClick, which closes the
			// dialog, shows the text and saves it; onPositiveClick just closes.
			@Override
			public void onPositiveClick() {
				dialog.cancel();

			}

			@Override
			public void onNegativeClick(String edt) {

				dialog.cancel();

				txt_city.setText(edt);

				// The row to update is keyed by locId, which is 0 if no named location has been
				// picked for this dive.
				sqlLocation
				    .UpdateCity(String.valueOf(locId), edt);

			}
		});

	}

	private void DialogUpdateProvince(String msg) {

		final DialogEditTextCustom dialog = new DialogEditTextCustom(getActivity(),
		    getResources().getString(R.string.state_province), "", 150, msg,
		    getResources().getString(R.string.dialog_button_cancel), getResources()
		        .getString(R.string.dialog_button_set));
		dialog.show();
		dialog.setCancelable(false);
		// Follows the same flow as the city dialog: only onNegativeClick carries the text, which
		// becomes the province of the location keyed by locId.
		dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {

				dialog.cancel();
				txt_province.setText(edt);
				sqlLocation.UpdateProvince(String.valueOf(locId),
				    edt);
			}
		});
	}

	// //////////////////////////////// Detect Result ////////////////////////////

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both defaults stay empty strings when data is null, because the failed lookups land in
		// the empty catch.
		String values = new String();
		String value = new String();
		String spinnerValue = new String();

		try {

			values = data.getStringExtra(INPUT_VALUES);
			spinnerValue = data.getStringExtra(SPINNER_VALUES);

		} catch (Exception e) {
		}

		// Request codes 3 to 12 come from condition pickers via setTargetFragment, and 100 to 400
		// come from the picker activities started in onClick. Each case expects data to hold its
		// extras, and numeric cases expect text that parses as a number.
		switch (requestCode) {

		/** Message for Current */

		case CHANGE_CURRENT:

			// For current, the entered number is stored as typed together with the spinner row id.
			// The label joins the spinner row's text, the number and the speed unit.
			value = values;
			float currentF = Float.parseFloat(value);
			String currentS = String.format("%.2f", currentF);
			sqlLocation.UpdateCURRENT(mDiveID, value,
			    spinnerValue);

			String currentValue = new String();

			// Only row ids above 1 look up a text. Entering 2.5 with row 1 in metric shows " 2.5
			// km/h" with a leading space; with row 3 it shows row 3's CURRENT text followed by "
			// 2.5 km/h".
			if (Integer.parseInt(spinnerValue) > 1) {
				currentValue = sqlLocation.getCurrentDBInsertDive(
				    String.valueOf(spinnerValue)).getmData().get("CURRENT");

			}

			// METRIC uses the km_h string; IMPERIAL and any other unit fall through to knots.
			switch (unit) {
			case METRIC:
				txt_current.setText(currentValue.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.km_h)));

				break;

			default:
				txt_current.setText(currentValue.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.knots)));

				break;
			}

			break;

		/** Message for Surge */
		case CHANGE_SURGE:

			// Surge keeps the typed number in value for display and replaces values with the
			// stored form. In METRIC that is the result of convertUnit_Meter_to_Feet; otherwise it
			// is the number to two decimals in the default locale, so 4 is stored as 4.00.
			value = values;
			switch (unit) {
			case METRIC:
				values = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(value)));
				break;

			default:
				values = String.format("%.2f", Float.parseFloat(value));
				break;
			}

			sqlLocation.UpdateSURGE(mDiveID, values,
			    spinnerValue);

			String currentSurge = new String();

			// As with current, only spinner row ids above 1 add the row's SURGE text in front of
			// the number.
			if (Integer.parseInt(spinnerValue) > 1) {
				currentSurge = sqlLocation
				    .getSurgeDBAddDive(String.valueOf(spinnerValue))
				    .getmData()
				    .get("SURGE");

			}

			switch (unit) {
			case METRIC:
				txt_surge.setText(currentSurge.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_meter)));

				break;

			default:
				txt_surge.setText(currentSurge.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_feet)));

				break;
			}

			break;

		/** Message for Swell */
		case CHANGE_SWELL:

			// Swell follows the surge steps: the stored value is converted or rounded to two
			// decimals, and the displayed value is shown as typed.
			value = values;
			switch (unit) {
			case METRIC:
				values = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(value)));
				break;

			default:
				values = String.format("%.2f", Float.parseFloat(value));
				break;
			}

			sqlLocation.UpdateSWELL(mDiveID, values, spinnerValue);

			String currentSwell = new String();

			if (Integer.parseInt(spinnerValue) > 1) {

				currentSwell = sqlLocation
				    .getSwellDBAddDive(String.valueOf(spinnerValue))
				    .getmData()
				    .get("SWELL");

			}

			switch (unit) {
			case METRIC:
				txt_swell.setText(currentSwell.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_meter)));

				break;

			default:
				txt_swell.setText(currentSwell.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_feet)));

				break;
			}

			break;

		/** Message for Surf */
		case CHANGE_SURF:

			// Surf follows the surge steps, using the SURF spinner text.
			value = values;
			switch (unit) {
			case METRIC:
				values = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(value)));
				break;

			default:
				values = String.format("%.2f", Float.parseFloat(value));
				break;
			}

			sqlLocation.UpdateSURF(mDiveID, values, spinnerValue);

			String currentSurf = new String();

			if (Integer.parseInt(spinnerValue) > 1) {
				currentSurf = sqlLocation
				    .getSurfDBAddDive(String.valueOf(spinnerValue)).getmData()
				    .get("SURF");

			}

			switch (unit) {
			case METRIC:
				txt_surf.setText(currentSurf.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_meter)));

				break;

			default:
				txt_surf.setText(currentSurf.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_feet)));

				break;
			}

			break;

		/** Message for Tide */
		case CHANGE_TIDE:

			// Tide follows the surge steps, using the TIDE spinner text.
			value = values;
			switch (unit) {
			case METRIC:
				values = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(value)));
				break;

			default:
				values = String.format("%.2f", Float.parseFloat(value));
				break;
			}

			sqlLocation.UpdateTIDE(mDiveID, values, spinnerValue);

			String currentTide = new String();

			if (Integer.parseInt(spinnerValue) > 1) {
				currentTide = sqlLocation
				    .getTideDBAddDive(String.valueOf(spinnerValue)).getmData()
				    .get("TIDE");

			}

			switch (unit) {
			case METRIC:
				txt_tide.setText(currentTide.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_meter)));

				break;

			default:
				txt_tide.setText(currentTide.concat(" ").concat(value).concat(" ")
				    .concat(getResources().getString(R.string.depth_feet)));

				break;
			}

			break;

		/** Message for Altitude */
		case CHANGE_ALTITUDE:

			// Altitude shows the entry formatted by Utilities.formatNumber with the unit string.
			// METRIC stores the convertUnit_Meter_to_Feet result, and any other unit stores the
			// text as received.
			switch (unit) {
			case METRIC:

				txt_altitude.setText(Utilities
				    .formatNumber(
				        Double.valueOf(Double.parseDouble(data.getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(mActivity.getResources().getString(R.string.depth_meter)));

				value = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(data.getStringExtra(INPUT_VALUES))));

				break;

			default:

				txt_altitude
				    .setText(Utilities
				        .formatNumber(
				            Double.valueOf(Double.parseDouble(data
				                .getStringExtra(INPUT_VALUES))))
				        .concat(" ")
				        .concat(getResources().getString(R.string.depth_feet)));

				value = data.getStringExtra(INPUT_VALUES);

				break;
			}

			sqlLocation.UpdateALTITUDE(mDiveID, value);

			break;

		/** Message for Visibilty */
		case CHANGE_VISIBILITY:

			// Visibility uses the same split as altitude: the formatted entry goes on screen, the
			// converted value is stored in METRIC, and the raw text is stored otherwise.
			switch (unit) {
			case METRIC:
				value = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double
				    .parseDouble(data.getStringExtra(INPUT_VALUES))));

				txt_visibility.setText(Utilities
				    .formatNumber(
				        Double.valueOf(Double.parseDouble(data.getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(mActivity.getResources().getString(R.string.depth_meter)));
				break;

			default:

				value = data.getStringExtra(INPUT_VALUES);

				txt_visibility
				    .setText(Utilities
				        .formatNumber(Double.valueOf(Double.parseDouble(data.getStringExtra(INPUT_VALUES))))
				        .concat(" ")
				        .concat(getResources().getString(R.string.depth_feet)));
				break;
			}

			sqlLocation.UpdateVISIBILITY(mDiveID, value);

			break;

		/** Message for Min Temp */
		case CHANGE_MIN_TEMP:

			// For minimum temperature, METRIC shows the entry with temp_c and stores the
			// convertUnit_C_to_F result. Other units show temp_f and store the raw text.
			switch (unit) {
			case METRIC:

				txt_min_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_c)));

				value = String.valueOf(Utilities.convertUnit_C_to_F(Double
				    .parseDouble(data.getStringExtra(INPUT_VALUES))));

				break;

			default:

				value = data.getStringExtra(INPUT_VALUES);

				txt_min_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_f)));
				break;
			}

			sqlLocation.UpdateMINIMUM(mDiveID, value);

			break;

		/** Message for Air Temp */
		case CHANGE_AIR_TEMP:

			// Air temperature repeats the minimum temperature steps.
			switch (unit) {
			case METRIC:

				txt_air_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_c)));

				value = String.valueOf(Utilities.convertUnit_C_to_F(Double
				    .parseDouble(data.getStringExtra(INPUT_VALUES))));

				break;

			default:

				txt_air_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_f)));

				value = data.getStringExtra(INPUT_VALUES);

				break;
			}

			sqlLocation.UpdateAIR(mDiveID, value);

			break;

		/** Message for Surface Temp */
		case CHANGE_SURFACE_TEMP:

			switch (unit) {
			case METRIC:

				txt_surface_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_c)));

				value = String.valueOf(Utilities.convertUnit_C_to_F(Double
				    .parseDouble(data.getStringExtra(INPUT_VALUES))));

				break;

			default:

				// Unlike the other temperatures, the non-metric path stores the formatNumber
				// output instead of the raw text.
				value = Utilities.formatNumber(Double.parseDouble(data
				    .getStringExtra(INPUT_VALUES)));

				txt_surface_temp.setText(Utilities
				    .formatNumber(Double.valueOf(Double.parseDouble(data
				        .getStringExtra(INPUT_VALUES))))
				    .concat(" ")
				    .concat(getResources().getString(R.string.temp_f)));
				break;
			}

			sqlLocation.UpdateSurfaceTemp(mDiveID, value);

			break;

		// Only a non-empty GPS_CURENT with exactly two comma-separated parts is accepted. For
		// "10.5,106.7", that text becomes the label, stringGPS and the stored GPS with a
		// modification time, and the map is cleared and gets one pin at (10.5, 106.7).
		case 100:

			// Any exception in these steps, such as a part that is not a number, is caught and
			// ignored; steps already done, like the database update, stay in place.
			try {

				String gps = data.getStringExtra("GPS_CURENT");

				if (!TextUtils.isEmpty(gps)) {

					if (gps.split(",").length == 2) {

						txt_gps.setText(gps);
						stringGPS = gps;

						sqlLocation.UpdateGPS(gps,
						    Utilities.getDateTimeModified(), mDiveID);
						myMap.clear();

						// Both parts are parsed as float and then widened to double for LatLng, so
						// the pin keeps only float precision.
						LatLng latLng_ = new LatLng(Float.parseFloat(gps.split(",")[0]),
						    Float.parseFloat(gps.split(",")[1]));

						MarkerOptions markerOption = new MarkerOptions().position(latLng_)
						    .title(titleMarker.toString()).snippet(stringGPS)
						    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));

						myMap.addMarker(markerOption).showInfoWindow();

						// The camera animates to the pin at zoom level 6.
						CameraPosition cameraPosition = new CameraPosition.Builder()
						    .target(latLng_).zoom(6).build();
						myMap.animateCamera(CameraUpdateFactory
						    .newCameraPosition(cameraPosition));

					}

				}

			} catch (Exception e) {
			}

			break;

		// The country picker result changes the label and gives the country to the location row
		// keyed by locId.
		case 200:

			String countryCurrent = data.getStringExtra("COUNTRY_CURENT");
			txt_country.setText(countryCurrent);
			sqlLocation.UpdateCountry(String.valueOf(locId), countryCurrent);

			break;

		// The dive site id is written to the dive even when the name is empty or NONE; in that
		// case the label clears to show its hint.
		case 300:

			String diceSiteCurrent = data.getStringExtra("DIVESITE_CURENT");
			diveSiteID = data.getStringExtra("DIVESITE_ID");

			System.out.println("diveSiteID: " + diveSiteID);

			sqlLocation.UpdateDiveSite(mDiveID, diveSiteID);

			if (!TextUtils.isEmpty(diceSiteCurrent)
			    && !diceSiteCurrent.equals("NONE")) {

				txt_dive_sites.setText(diceSiteCurrent);

			} else {

				txt_dive_sites.setText("");
				txt_dive_sites.setHint(getResources().getString(R.string.dive_site));

			}

			break;

		// A null extra leaves everything unchanged. Otherwise each label takes the picked value or
		// clears to its hint, and the dive is linked to the location id.
		case 400:

			dataLocation = (DataLocationSwap) data
			    .getSerializableExtra("LOCATION_CURENT");

			if (dataLocation != null) {

				if (dataLocation != null) {

					if (!TextUtils.isEmpty(dataLocation.getLocName())
					    && !dataLocation.getLocName().equals(("NONE"))) {

						txt_location.setText(dataLocation.getLocName());
						// locId changes only for a named location, and getLocID must hold an
						// integer here. Picking NONE keeps the previous id for later city,
						// province and country writes.
						locId = Integer.parseInt(dataLocation.getLocID());

					} else {

						txt_location.setText("");
						txt_location.setHint(getResources().getString(
						    R.string.menu_left_title_locations));

					}

					if (!TextUtils.isEmpty(dataLocation.getLocCity())) {

						txt_city.setText(dataLocation.getLocCity());

					} else {

						txt_city.setText("");
						txt_city.setHint("City");

					}

					if (!TextUtils.isEmpty(dataLocation.getLocProvince())) {

						txt_province.setText(dataLocation.getLocProvince());

					} else {

						txt_province.setText("");
						txt_province.setHint(getResources().getString(
						    R.string.state_province));

					}

					if (!TextUtils.isEmpty(dataLocation.getLocCountry())) {

						txt_country.setText(dataLocation.getLocCountry());

					} else {

						txt_country.setText("");
						txt_country.setHint(getResources().getString(R.string.country));

					}

				} else {

					txt_location.setHint(getResources().getString(
					    R.string.menu_left_title_locations));
					txt_city.setHint("City");
					txt_province.setHint(getResources().getString(
					    R.string.state_province));
					txt_country
					    .setHint(getResources().getString(R.string.country));

				}

				// Runs for every non-null pick, named or not, with the id text as returned.
				sqlLocation.UpdateDiveLocation(mDiveID,
				    dataLocation.getLocID());

			}

			break;

		}

	}

	private void hideTooltip() {

		// Called before each picker activity starts, so no tooltip stays over the next screen.
		mToolTipLayout.dismiss();
		FrgInputDiveMain.hideImageToolTip();

	}

	/**
	 * Shows the location info tooltip anchored at image_more_information. It needs a created view,
	 * because the static anchor and layout are null after onDestroyView.
	 */
	public void getToolTip() {

		String locationString = getResources().getString(
		    R.string.location_tooltip_info);
		showTooltip(locationString, Gravity.RIGHT, Gravity.TOP,
		    POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip),
		    image_more_information);

	}

	/**
	 * Static views are shared with other classes and point at the most recently inflated layout,
	 * or are null once that layout's view is destroyed.
	 */
	public static View getViewImage() {
		return image_more_information;
	}

	public static View getViewSurface() {

		return txt_surface_temp;

	}

	/**
	 * Error dialog shown when GPS is tapped with neither a location nor a dive site. Since it is
	 * not cancelable, only its OK button closes it.
	 */
	public void showAlerDialogError() {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
		    getActivity());
		customBuilder
		    .setTitle(
		        getResources().getString(R.string.error_select_location_dive_site_title))
		    .setMessage(
		        getResources().getString(R.string.error_select_location_dive_site_msg))
		    .setPositiveButton(getResources().getString(R.string.dialog_ok),
		        new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
			        }

		        });

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map for later clicks and GPS results and applies its initial look: normal
		// tiles, no zoom or compass controls, and the my-location button, all gestures and the
		// traffic layer turned on.
		myMap = googleMap;
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		myMap.getUiSettings().setZoomControlsEnabled(false);
		myMap.getUiSettings().setCompassEnabled(false);
		myMap.getUiSettings().setMyLocationButtonEnabled(true);
		myMap.getUiSettings().setAllGesturesEnabled(true);
		myMap.setTrafficEnabled(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these statics means nothing static keeps the destroyed layout's views.
		image_more_information = null;
		txt_surface_temp = null;
		mToolTipLayout = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared slot only when it still holds this object, so the next newInstance
		// call builds a fresh fragment.
		if (f == this) {
			f = null;
		}
	}
}
