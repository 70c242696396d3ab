/*
 * Shows and edits one dive's site, location and sea conditions, with a map pin. newInstance keeps
 * the dive in static fields, and onCreateView reads the site, location and condition rows through
 * SQLDiveLocation to fill the text rows. Values are stored in Fahrenheit and feet and, for most
 * rows, converted to metric when the dive's UNITS value is 1. Tapping a row opens a picker
 * activity, an edit-text dialog or a DialogInputConditionPicker, and onActivityResult saves each
 * returned value and redraws that row. The map is a child SupportMapFragment added in
 * onActivityCreated and requested in onResume; onMapReady pins either the stored GPS pair or a
 * point geocoded in the background from the address rows. stringGPS, titleMarker, mLat, mLng and
 * myMap are shared by these paths, so every map call depends on onMapReady having run first.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.SegmentedControlButtonNew;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveLocation;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick can dispatch every header button, map-type button and
 * row by view id. It also implements OnMapReadyCallback so that onMapReady receives the map after
 * onResume calls getMapAsync.
 */
public class FrgTabLocation extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {
	
	//----- Main -----
	private View view;
	static FrgTabLocation f = null;
	/**
	 * Static, so it is shared by every instance and the latest newInstance call wins.
	 * onSaveInstanceState writes it under DIVE_DATA and onActivityCreated reads it back when a
	 * saved bundle exists.
	 */
	private static DiveData diveDetails;
	private Activity mActivity;
	/**
	 * Database key of the dive, copied from the DIVEID entry in newInstance. Every per-dive update
	 * in onActivityResult passes it to SQLDiveLocation. Unlike diveDetails, it is not written to
	 * the saved state bundle.
	 */
	private static String mDiveID;
	/**
	 * Holds the id, name, city, province and country of the dive's location. It is sent to
	 * ActivitySelectLocation and replaced by the object that activity returns under request code
	 * 400.
	 */
	private DataLocationSwap dataLocation;
	/**
	 * Keeps dive and index in static fields rather than in fragment arguments, so the values
	 * belong to the class. The dive map must contain DIVEID, because new String with a null
	 * argument throws a NullPointerException.
	 */
	public static FrgTabLocation newInstance(DiveData dive, int index) {
		FrgTabLocation f = new FrgTabLocation();
		diveDetails = dive;
		diveIndex = index;
		mDiveID = new String(diveDetails.getmDiveData().get("DIVEID")); 
		return f;
	}
    /**
     * Saves the dive passed to newInstance and the condition row read in onCreateView, so that
     * onActivityCreated can put them back after the fragment is recreated. Both objects must be
     * Serializable for putSerializable to accept them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("DIVE_DATA", diveDetails);
		outState.putSerializable("DIVEDATA", diveData);
        super.onSaveInstanceState(outState);
    }
    /**
     * Keeps the activity for starting picker activities, building SQLDiveLocation and the back
     * action. onAttach runs before onCreateView, which needs this field.
     */
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mActivity = activity;
    }
	/**
	 * Runs after onCreateView, so a restored diveData replaces the row that onCreateView has just
	 * read from the database. The map fragment is first looked up by container id. A recreated
	 * fragment therefore reuses the map that the child FragmentManager restored instead of
	 * stacking a second one.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null){
			diveDetails = (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
			diveData = (DataSwap) savedInstanceState.getSerializable("DIVEDATA");
		}
		
		FragmentManager fm = getChildFragmentManager();
		myMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
		// A new SupportMapFragment is committed only when none was found. onResume later calls
		// getMapAsync on whichever one is stored here.
		if (myMapFragment == null) { 
			myMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map_container, myMapFragment).commit(); 
		}
	}

	//----- Views -----
	private OnClickToolTips clickToolTips;
    private ToolTipLayout mToolTipLayout;
    // Header
    private LinearLayout dive_title;
    private ImageView img_menu_left;
    private ImageView img_tooltip;
    private TextView txt_title;
    private TextView txt_title_sub;
    private ImageView icon_deco;
    private TextView text_dive_num;
    private TextView text_dive_name;
    // Main Menu
    private LinearLayout bg_dive_sites;
    private TextView txt_dive_sites;
    private ImageView image_more_information;
    private LinearLayout bg_location;
    private TextView txt_location;
    private LinearLayout bg_city;
    private TextView txt_city;
    private LinearLayout bg_province;
    private TextView txt_province;
    private LinearLayout bg_country;
    private TextView txt_country;
    private LinearLayout bg_gps;
    private TextView txt_gps;
    private LinearLayout bg_surface_temp;
    private TextView txt_surface_temp;
    private LinearLayout bg_air_temp;
    private TextView txt_air_temp;
    private LinearLayout bg_min_temp;
    private TextView txt_min_temp;
    private LinearLayout bg_visibility;
    private TextView txt_visibility;
    private LinearLayout bg_altitude;
    private TextView txt_altitude;
    private LinearLayout bg_current;
    private TextView txt_current;
    private LinearLayout bg_surge;
    private TextView txt_surge;
    private LinearLayout bg_swell;
    private TextView txt_swell;
    private LinearLayout bg_surf;
    private TextView txt_surf;
    private LinearLayout bg_tide;
    private TextView txt_tide;
    /**
     * Values of the UNITS column. 1 selects metric display and converts input back before saving;
     * 0 shows and saves stored values as they are. Any other value matches neither display case in
     * onCreateView, so those rows keep their layout text.
     */
    private static final int METRIC = 1;
    private static final int IMPERIAL = 0;
    /**
     * Database id of the dive's location. It stays 0 until LOCID is read or a location is picked,
     * and city, province and country updates are written against it rather than against mDiveID.
     */
    private int locId = 0;
    private SQLDiveLocation sqlLocation;
    private int unit = IMPERIAL;
    /**
     * Transparent image laid over the map. Its touch listener stops the scroll view from taking
     * drags meant for the map.
     */
    private ImageView imageView;
    private ScrollView mainScrollView;
    //Google Map
    private SupportMapFragment myMapFragment;
    private GoogleMap myMap;
	/**
	 * GPS text in "lat,lng" form. It is filled from the GPS column in onMapReady or the city
	 * dialog, or from the GPS picker result. When the GPS row is tapped while this value is empty
	 * or "NONE", it is replaced by the last geocoded mLat and mLng.
	 */
	private String stringGPS = new String();
	private SegmentedControlButtonNew mapStypeDef;
	private SegmentedControlButtonNew mapStypeSatellite;
	/**
	 * Collects each non-empty site and location name in the same order as titleMarker while
	 * onCreateView reads the database.
	 */
	private ArrayList <String> tmpArray = new ArrayList<String>();
	private ArrayList<String> mDataSpiner;
	private DataSwap diveSiteData = new DataSwap();
	private DataSwap locationData = new DataSwap();
	private DataSwap diveData  = new DataSwap();
	/**
	 * Lookup rows fetched in onCreateView for the ids stored in the dive's CURRENT, SURGE, SWELL,
	 * SURF and TIDE columns.
	 */
	private DataSwap currentDB;
	private DataSwap surgeDB;
	private DataSwap swellDB;
	private DataSwap surfDB; 
	private DataSwap tideDB; 
	/**
	 * Scratch values reused by each condition block of onCreateView: the lookup id read from the
	 * dive row and the word shown before the number. An id of 1 or less leaves the word empty.
	 */
	private int currentId = 0;
	private String currentValue = new String();
	/**
	 * Marker title built once in onCreateView from the site, location name, city, province and
	 * country, joined by ", ". With no site it begins with the separator; for example, location
	 * "Bay" and country "Malta" give ", Bay, Malta". Later picks do not rebuild it.
	 */
	private StringBuilder titleMarker = new StringBuilder();
	/**
	 * Site id read from SITEID. It is sent to the site picker with the shown name and replaced by
	 * the id that picker returns.
	 */
	private String diveSiteID = new String();
	private static final int POINTER_SIZE = 10;
	//Getting Address
	private String mLat;
	private String mLng;
	/**
	 * Address rebuilt from the visible rows before each geocoding request. Every non-empty row is
	 * followed by a comma, except the country.
	 */
	private StringBuilder mLocAddress = new StringBuilder();
    //----- TAB_LOCATION -----
	public static final int CHANGE_AIR_TEMP =4;  
	public static final int CHANGE_SURFACE_TEMP =3;
	/**
	 * Extra keys of the condition picker's result intent. INPUT_VALUES carries the typed number as
	 * text, and SPINNER_VALUES carries the chosen lookup id as a decimal string.
	 */
	public static final String INPUT_VALUES ="Values";
	public static final int CHANGE_CITY =1;
	public static final int CHANGE_PROVINCE =2;
	public static final int CHANGE_ALTITUDE =7;
	public static final int CHANGE_VISIBILITY =6;
	public static final int CHANGE_MIN_TEMP =5;
	public static final int CHANGE_TIDE =12;
	public static final int CHANGE_SURF =11;
	public static final int CHANGE_SWELL =10;
	public static final int CHANGE_SURGE =9;
	public static final int CHANGE_CURRENT =8;
	public static final String SPINNER_VALUES = "Spinner_Values";
    /**
     * Static like diveDetails and set only by newInstance.
     */
    private static int diveIndex;

    /**
     * Fills this tab's header from diveDetails: the back button, the tooltip toggle, the title,
     * the dive mode icon, the number row and the name row. The subtitle is hidden.
     */
    private void initDataHeader(){
        mToolTipLayout = view.findViewById(R.id.tooltip_container);
        dive_title = view.findViewById(R.id.dive_title_id);
        img_menu_left = view.findViewById(R.id.img_menu_left_id);
        img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
        img_menu_left.setOnClickListener(this);
        img_tooltip = view.findViewById(R.id.img_tooltip_id);
        img_tooltip.setVisibility(View.VISIBLE);
        img_tooltip.setOnClickListener(this);
        txt_title = view.findViewById(R.id.txt_title_id);
        txt_title.setText(getResources().getString(R.string.tab_indicator_title_location));
        txt_title_sub = view.findViewById(R.id.txt_title_sub_id);
        txt_title_sub.setVisibility(View.GONE);
        icon_deco = view.findViewById(R.id.icon_deco_id);
        text_dive_num = view.findViewById(R.id.text_dive_num_id);
        text_dive_name = view.findViewById(R.id.text_dive_name_id);
        // Icons are tested in this order: DATATYPE equal to 4 first, then a DIVEMODE containing
        // "No Decompression", then one containing "Decompression", otherwise yellow. "No
        // Decompression" must be tested first because it also contains "Decompression". DATATYPE
        // must parse as an int and DIVEMODE must be present.
        if(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4){
        	icon_deco.setImageResource(R.drawable.dive_dark_icon);
        }else if(diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")){
        	icon_deco.setImageResource(R.drawable.dive_green_icon);
        }else if(diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")){
        	icon_deco.setImageResource(R.drawable.dive_red_icon);
        }else {
        	icon_deco.setImageResource(R.drawable.dive_yellow_icon);
        }
        // diveIndex already counts from the LTDN preference (the dive list adds LTDN - 1 to it),
        // so the number shown is the one the list and the other tabs show.
        text_dive_num.setText("# "+(diveIndex+1));
        // Name line. Site "Wreck" with location "Bay" gives "Wreck, Bay". An empty site gives
        // "---, Bay", and with both empty the line is just "---".
        StringBuilder mS = new StringBuilder();
        if(TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))){
        	mS.append("---");
        	if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
        		mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
        	}
	        text_dive_name.setText(mS.toString());
        }else{
        	mS.append(diveDetails.getmDiveData().get("DIVESITE"));
        	if(!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))){
        		mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
        	}
	        text_dive_name.setText(mS.toString());
        }
    }
    /**
     * Builds the bubble content: a black-text TextView with a bordered background and 5 dp of
     * padding on each side. The padding is converted to pixels by screen density and truncated by
     * the int cast; for example, density 2.0 gives 10 px and density 1.5 gives 7 px.
     */
    public View createToolTipView(String text) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int)(5 * density);
        TextView contentView = new TextView(getActivity());
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(text);
        contentView.setTextColor(Color.BLACK);
        contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
        return contentView;
    }

    /**
     * position_1 is the gravity of the content inside its own layout params, and position_2 places
     * the tooltip relative to the anchor. The view parameter hides the field of the same name, so
     * the anchor is always the argument. color goes through Color.parseColor, which throws on text
     * it cannot parse. Each call adds one more tooltip to mToolTipLayout.
     */
    public void showTooltip(String message, int position_1, int position_2, int size, String color, View view) {
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        viewEditDive.setLayoutParams(lp);
        ToolTip t_EditDive = new Builder(getActivity())
        .anchor(view)
        .color(Color.parseColor(color))
        .gravity(position_2)
        .pointerSize(size)
        .contentView(viewEditDive)
        .build();
        mToolTipLayout.addTooltip(t_EditDive);
    }
    
	/**
	 * Inflates the layout, requests portrait orientation, wires every row to onClick, then reads
	 * the site, location and condition rows synchronously on the calling thread. The map is not
	 * touched here; onMapReady later reads the row texts set in this method to build its geocoding
	 * address.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_tab_frag_location, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The cast throws a ClassCastException if the host activity does not implement
		// OnClickToolTips.
		clickToolTips = (OnClickToolTips) getActivity();
		initDataHeader();
		mapStypeDef = view.findViewById(R.id.map_options_stype_map);
		mapStypeDef.setOnClickListener(this);
		mapStypeSatellite = view.findViewById(R.id.map_options_stype_satellite);
		mapStypeSatellite.setOnClickListener(this);
		mainScrollView = view.findViewById(R.id.main_scrollview);
		imageView = view.findViewById(R.id.transparent_image);
		// Keep the scroll view from taking touches meant for the map
		imageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mainScrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					mainScrollView.requestDisallowInterceptTouchEvent(false);
					result = true;
					break;
				case MotionEvent.ACTION_MOVE:
					mainScrollView.requestDisallowInterceptTouchEvent(true);
					break;
				default:
					result = true;
					break;
				}
				return result;
			}
		});
		
		// Dive sites
		bg_dive_sites = view.findViewById(R.id.bg_dive_sites_id);
		txt_dive_sites = view.findViewById(R.id.txt_dive_sites_id);
		bg_dive_sites.setOnClickListener(this);
		image_more_information = view.findViewById(R.id.image_more_information);
		// Location
		bg_location = view.findViewById(R.id.bg_location_id);
		txt_location = view.findViewById(R.id.txt_location_id);
		bg_location.setOnClickListener(this);
		
		//City
		bg_city = view.findViewById(R.id.bg_city_id);
		txt_city = view.findViewById(R.id.txt_city_id);
		bg_city.setOnClickListener(this);
		// Province
		bg_province = view.findViewById(R.id.bg_province_id);
		txt_province = view.findViewById(R.id.txt_province_id);
		bg_province.setOnClickListener(this);
		// Country
		bg_country = view.findViewById(R.id.bg_country_id);
		txt_country = view.findViewById(R.id.txt_country_id);
		bg_country.setOnClickListener(this);
		// GPS
		bg_gps = view.findViewById(R.id.bg_gps_id);
		txt_gps = view.findViewById(R.id.txt_gps_id);
		bg_gps.setOnClickListener(this);
		// Surface
		bg_surface_temp = view.findViewById(R.id.bg_surface_temp_id);
		txt_surface_temp = view.findViewById(R.id.txt_surface_temp_id);
		bg_surface_temp.setOnClickListener(this);
		// Air
		bg_air_temp = view.findViewById(R.id.bg_air_temp_id);
		txt_air_temp = view.findViewById(R.id.txt_air_temp_id);
		bg_air_temp.setOnClickListener(this);
		// Min_Temp
		bg_min_temp = view.findViewById(R.id.bg_min_temp_id);
		txt_min_temp = view.findViewById(R.id.txt_min_temp_id);
		bg_min_temp.setOnClickListener(this);
		// Visibility
		bg_visibility = view.findViewById(R.id.bg_visibility_id);
		txt_visibility = view.findViewById(R.id.txt_visibility_id);
		bg_visibility.setOnClickListener(this);
		//Altitude
		bg_altitude = view.findViewById(R.id.bg_altitude_id);
		txt_altitude = view.findViewById(R.id.txt_altitude_id);
		bg_altitude.setOnClickListener(this);
		// Current
		bg_current = view.findViewById(R.id.bg_current_id);
		txt_current = view.findViewById(R.id.txt_current_id);
		bg_current.setOnClickListener(this);
		// Surge
		bg_surge = view.findViewById(R.id.bg_surge_id);
		txt_surge = view.findViewById(R.id.txt_surge_id);
		bg_surge.setOnClickListener(this);
		//Swell
		bg_swell = view.findViewById(R.id.bg_swell_id);
		txt_swell = view.findViewById(R.id.txt_swell_id);
		bg_swell.setOnClickListener(this);
		// Surf_Break
		bg_surf = view.findViewById(R.id.bg_surf_id);
		txt_surf = view.findViewById(R.id.txt_surf_id);
		bg_surf.setOnClickListener(this);
		// Tide
		bg_tide = view.findViewById(R.id.bg_tide_id);
		txt_tide = view.findViewById(R.id.txt_tide_id);
		bg_tide.setOnClickListener(this);
		
		// Get data from database
		sqlLocation = new SQLDiveLocation(mActivity, mDiveID);
		diveSiteData = sqlLocation.getDiveSites();
		titleMarker = new StringBuilder();
		if(!TextUtils.isEmpty(diveSiteData.getmData().get("DIVESITE"))){
			tmpArray.add(diveSiteData.getmData().get("DIVESITE"));
			titleMarker.append(diveSiteData.getmData().get("DIVESITE"));
		}
		locationData = sqlLocation.getLocation();
		dataLocation = new DataLocationSwap();
		// LOCID is parsed only when present. Otherwise locId stays 0 and dataLocation carries no
		// id to the location picker.
		if(!TextUtils.isEmpty(locationData.getmData().get("LOCID"))){
			locId = Integer.parseInt(locationData.getmData().get("LOCID"));
			dataLocation.setLocID(String.valueOf(locId));
		}
		if(!TextUtils.isEmpty(locationData.getmData().get("LOCATIONNAME"))){
			tmpArray.add(locationData.getmData().get("LOCATIONNAME"));
			titleMarker.append(", ").append(locationData.getmData().get("LOCATIONNAME"));
			dataLocation.setLocName(locationData.getmData().get("LOCATIONNAME"));
		}
		if(!TextUtils.isEmpty(locationData.getmData().get("CITY"))){
			tmpArray.add(locationData.getmData().get("CITY"));
			titleMarker.append(", ").append(locationData.getmData().get("CITY"));
			dataLocation.setLocCity(locationData.getmData().get("CITY"));
		}
		if(!TextUtils.isEmpty(locationData.getmData().get("PROVINCE"))){
			tmpArray.add(locationData.getmData().get("PROVINCE"));
			titleMarker.append(", ").append(locationData.getmData().get("PROVINCE"));
			dataLocation.setLocProvince(locationData.getmData().get("PROVINCE"));
		}
		if(!TextUtils.isEmpty(locationData.getmData().get("COUNTRY"))){
			tmpArray.add(locationData.getmData().get("COUNTRY"));
			titleMarker.append(", ").append(locationData.getmData().get("COUNTRY"));
			dataLocation.setLocCountry(locationData.getmData().get("COUNTRY"));
		}

		diveData = sqlLocation.getDiveData();
		// UNITS and every numeric column read below are parsed without a guard, so a missing or
		// non-numeric value throws out of onCreateView.
		unit = Integer.parseInt(diveData.getmData().get("UNITS"));
		currentDB = sqlLocation.getCurrentDB(diveData.getmData().get("CURRENT"));
		surgeDB = sqlLocation.getSurgeDB(diveData.getmData().get("SURGE"));
		swellDB = sqlLocation.getSurfDB(diveData.getmData().get("SWELL"));
		surfDB = sqlLocation.getSurfDB(diveData.getmData().get("SURF"));
		tideDB = sqlLocation.getTideDB(diveData.getmData().get("TIDE"));
		
		//Set data to Views
		//Dive_Sites
		if(diveSiteData!=null &&!TextUtils.isEmpty(diveSiteData.getmData().get("DIVESITE"))){
			txt_dive_sites.setText(diveSiteData.getmData().get("DIVESITE"));
		}else{
			txt_dive_sites.setHint(getResources().getString(R.string.dive_site));
		}
		diveSiteID = diveSiteData.getmData().get("SITEID");
		//Location
		if(locationData!=null){
			if(!TextUtils.isEmpty(dataLocation.getLocName())){
				txt_location.setText(dataLocation.getLocName());
			}else{
				txt_location.setText("");
				txt_location.setHint(getResources().getString(R.string.title_location));
			}
			// City
			if(!TextUtils.isEmpty(dataLocation.getLocCity())){
				txt_city.setText(dataLocation.getLocCity());
			}else{
				txt_city.setText("");
				txt_city.setHint("City");
			}
			// Province
			if(!TextUtils.isEmpty(dataLocation.getLocProvince())){
				txt_province.setText(dataLocation.getLocProvince());
			}else{
				txt_province.setText("");
				txt_province.setHint(getResources().getString(R.string.state_province));
			}
			// Country
			if(!TextUtils.isEmpty(dataLocation.getLocCountry())){
				txt_country.setText(dataLocation.getLocCountry());
			}else{
				txt_country.setText("");
				txt_country.setHint(getResources().getString(R.string.country));
			}
		}
				
		//Condition
		if(diveData != null){
			//surface water temperature
			switch (unit) {
            case IMPERIAL:
            	txt_surface_temp.setText(Utilities.formatNumber(Double.parseDouble(diveData.getmData().get("SURFACE"))) + " " + getResources().getString(R.string.temp_f));
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("SURFACE"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_F_to_C(_value);
            	}
            	txt_surface_temp.setText(String.format("%.2f",_value) + " " + getResources().getString(R.string.temp_c));
            break;
			}
			
			//Air Temperature
			txt_air_temp = view.findViewById(R.id.txt_air_temp_id);
			// Imperial shows the stored AIR text as it is, without the formatNumber step used for
			// surface temperature. A stored null makes concat throw.
			switch (unit) {
            case IMPERIAL:
            	txt_air_temp.setText(diveData.getmData().get("AIR").concat(" ").concat(getResources().getString(R.string.temp_f)));
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("AIR"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_F_to_C(_value);
            	}
            	txt_air_temp.setText(String.format("%.2f",_value) + " " + getResources().getString(R.string.temp_c));
            	break;
			}
			
			
			//Min Temperature
			switch (unit) {
            case IMPERIAL:
            	txt_min_temp.setText(diveData.getmData().get("MINIMUM").concat(" ").concat(getResources().getString(R.string.temp_f)));
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("MINIMUM"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_F_to_C(_value);
            	}
            	txt_min_temp.setText(String.format("%.2f",_value) + " " + getResources().getString(R.string.temp_c));
            break;
			}	
			
			//Visibility
			switch (unit) {
            case IMPERIAL:
            	txt_visibility.setText(diveData.getmData().get("VISIBILITY").concat(" ").concat(getResources().getString(R.string.depth_feet)));    	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("VISIBILITY"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_visibility.setText(String.format("%.2f",_value)  + " " + getResources().getString(R.string.depth_meter));	
            	break;
			}	
			
			//Altitude
			switch (unit) {
            case IMPERIAL:
            	txt_altitude.setText(diveData.getmData().get("ALTITUDE").concat(" ").concat(getResources().getString(R.string.depth_feet)));    	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("ALTITUDE"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_altitude.setText(String.format("%.2f",_value)  + " " + getResources().getString(R.string.depth_meter));	
            	break;
			}	
			
			// Current
			currentId = Integer.parseInt(diveData.getmData().get("CURRENT"));
			currentValue = "";
			if(currentId>1){
				currentValue = sqlLocation.getCurrentDB(String.valueOf(currentId)).getmData().get("CURRENT");
			}
				
			switch (unit) {
            case IMPERIAL:
       			txt_current.setText(currentValue.concat(" ").concat(diveData.getmData().get("CURRENT_FT")).concat(" ").concat(getResources().getString(R.string.knots)));     	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("CURRENT_FT"));
       			txt_current.setText(currentValue.concat(" ").concat(String.format("%.2f",_value)).concat(" ").concat(getResources().getString(R.string.km_h)));	
            break;
			}
			
			// Surge
			currentId = Integer.parseInt(diveData.getmData().get("SURGE"));
			currentValue="";
			if(currentId>1){
				currentValue = sqlLocation.getSurgeDB(String.valueOf(currentId)).getmData().get("SURGE");
			}				
			
			switch (unit) {
            case IMPERIAL:
            	txt_surge.setText(currentValue.concat(" ").concat(diveData.getmData().get("SURGE_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));   	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("SURGE_FT"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_surge.setText(currentValue.concat(" ").concat(String.format("%.2f",_value)).concat(" ").concat(getResources().getString(R.string.depth_meter)));	
            break;
			}			
			
			// Swell
			currentId = Integer.parseInt(diveData.getmData().get("SWELL"));
			currentValue="";
			if(currentId>1){
				currentValue = sqlLocation.getSwellDB(String.valueOf(currentId)).getmData().get("SWELL");
			}
				
			switch (unit) {
            case IMPERIAL:
            	txt_swell.setText(currentValue.concat(" ").concat(diveData.getmData().get("SWELL_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));   	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("SWELL_FT"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_swell.setText(currentValue.concat(" ").concat(String.format("%.2f",_value)).concat(" ").concat(getResources().getString(R.string.depth_meter)));	
            	break;
			}					
			
			// Surf
			currentId = Integer.parseInt(diveData.getmData().get("SURF"));
			currentValue="";
			if(currentId>1){ 
				currentValue = sqlLocation.getSurfDB(String.valueOf(currentId)).getmData().get("SURF");
			}
				
			switch (unit) {
            case IMPERIAL:
            	txt_surf.setText(currentValue.concat(" ").concat(diveData.getmData().get("SURF_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));   	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("SURF_FT"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_surf.setText(currentValue.concat(" ").concat(String.format("%.2f",_value)).concat(" ").concat(getResources().getString(R.string.depth_meter)));	
            	break;
			}
			
			// Tide
			currentId = Integer.parseInt(diveData.getmData().get("TIDE"));
			currentValue="";
			if(currentId>1){
				currentValue = sqlLocation.getTideDB(String.valueOf(currentId)).getmData().get("TIDE");
			}
				
			switch (unit) {
            case IMPERIAL:
            	txt_tide.setText(currentValue.concat(" ").concat(diveData.getmData().get("TIDE_FT")).concat(" ").concat(getResources().getString(R.string.depth_feet)));   	
            break;
            case METRIC:
            	double _value = Double.parseDouble(diveData.getmData().get("TIDE_FT"));
            	if(_value != 0){
            		_value = Utilities.convertUnit_Feet_to_Meter(_value);
            	}
            	txt_tide.setText(currentValue.concat(" ").concat(String.format("%.2f",_value)).concat(" ").concat(getResources().getString(R.string.depth_meter)));	
            	break;
			}
		}
		return view;
	}
	/**
	 * Notice shown when the GPS row is tapped while neither a location nor a dive site is shown.
	 * It cannot be cancelled, so only its OK button dismisses it.
	 */
	public void showAlerDialogError() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder
		.setTitle(getResources().getString(R.string.error_select_location_dive_site_title))
		.setMessage(getResources().getString(R.string.error_select_location_dive_site_msg))
		.setPositiveButton(getResources().getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}	
	/**
	 * Dispatches by view id. Rows that open another activity first close any tooltip, then start
	 * it with request code 100 for GPS, 200 for country, 300 for dive site or 400 for location;
	 * their results arrive in onActivityResult. Condition rows open DialogInputConditionPicker
	 * with the row's current text and with this fragment as target. The lookup rows also pass a
	 * spinner list so the picker can return a lookup id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			mActivity.onBackPressed();
		break;
		case R.id.img_tooltip_id:
			// The selected state of the tooltip icon is the toggle. Selected means both tooltips
			// are showing: one anchored at the more-information image and one at the surface
			// temperature row.
			if(img_tooltip.isSelected()){
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);
				clickToolTips.closeToolTip(2);
			}else{
				clickToolTips.openToolTip(2);
				img_tooltip.setSelected(true);
				showTooltip(getResources().getString(R.string.location_tooltip_info), Gravity.RIGHT, Gravity.TOP, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), image_more_information);
				showTooltip(getResources().getString(R.string.condition_tooltip_info), Gravity.RIGHT, Gravity.TOP, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), txt_surface_temp);
			}
		break;
		case R.id.map_options_stype_map:
			// Both map-type buttons do nothing until onMapReady has stored the map.
			if (myMap != null) myMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
		break;
		case R.id.map_options_stype_satellite:
			if (myMap != null) myMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE);
		break;
		// Dive Site
		case R.id.bg_dive_sites_id:
			hideTooltip();
			Intent iSelectDiveSite = new Intent(mActivity, ActivitySelectDiveSite.class);
			iSelectDiveSite.putExtra("DIVESITE_CURENT", txt_dive_sites.getText().toString());
			iSelectDiveSite.putExtra("DIVESITE_ID", diveSiteID);
			startActivityForResult(iSelectDiveSite, 300);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		break;
		
		// Location
		case R.id.bg_location_id:
			hideTooltip();
			Intent iSelectLocation = new Intent(mActivity, ActivitySelectLocation.class);
			iSelectLocation.putExtra("LOCATION_CURENT", dataLocation);
			startActivityForResult(iSelectLocation, 400);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		break;
		
		// City
		case R.id.bg_city_id:
			DialogUpdateCity(txt_city.getText().toString());
		break;
		// Province
		case R.id.bg_province_id:
			DialogUpdateProvince(txt_province.getText().toString());
		break;
		// Country
		case R.id.bg_country_id:
			hideTooltip();
			Intent iSelectCountry = new Intent(mActivity, ActivitySelectCountry.class);
			iSelectCountry.putExtra("COUNTRY_CURENT", txt_country.getText().toString());
			startActivityForResult(iSelectCountry, 200);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		break;
		// GPS
		case R.id.bg_gps_id:
			// The GPS screen needs a location or a dive site on screen. When stringGPS is empty or
			// "NONE", it is replaced by the last geocoded mLat and mLng. If nothing has been
			// geocoded yet, concat on the null mLat throws, the exception is swallowed, and
			// stringGPS is sent unchanged.
			if(TextUtils.isEmpty(txt_location.getText().toString()) && TextUtils.isEmpty(txt_dive_sites.getText().toString())) { 
				showAlerDialogError();
				return;
			}else{
				try{
					if(TextUtils.isEmpty(stringGPS)||stringGPS.equals("NONE")){
						stringGPS = mLat.concat(",").concat(mLng);
					}
				}catch (Exception e){}
			}
			hideTooltip();
			// The same GPS text is sent as both position and snippet, with titleMarker as the
			// title.
			Intent iMapGps = new Intent(mActivity, ActivityMapGPS.class);
			iMapGps.putExtra("GPS_POS", stringGPS);
			iMapGps.putExtra("GPS_Title", titleMarker.toString());
			iMapGps.putExtra("GPS_Snippet", stringGPS);				
			startActivityForResult(iMapGps, 100);
			mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		break;
		//Surface
		case R.id.bg_surface_temp_id:
			DialogInputConditionPicker inputSurface_temp = DialogInputConditionPicker.newInstance(CHANGE_SURFACE_TEMP, txt_surface_temp.getText().toString());
			inputSurface_temp.setTargetFragment(this, CHANGE_SURFACE_TEMP);
			inputSurface_temp.show(getFragmentManager(), "CHANGE_SURFACE_TEMP");
		break;
		//Air 
		case R.id.bg_air_temp_id:
			DialogInputConditionPicker inputAir_temp = DialogInputConditionPicker.newInstance(CHANGE_AIR_TEMP, txt_air_temp.getText().toString());
			inputAir_temp.setTargetFragment(this, CHANGE_AIR_TEMP);
			inputAir_temp.show(getFragmentManager(), "CHANGE_AIR_TEMP");
		break;
		//MinTemp
		case R.id.bg_min_temp_id:
			DialogInputConditionPicker inputMin_temp = DialogInputConditionPicker.newInstance(CHANGE_MIN_TEMP, txt_min_temp.getText().toString());
			inputMin_temp.setTargetFragment(this, CHANGE_MIN_TEMP);
			inputMin_temp.show(getFragmentManager(), "CHANGE_MIN_TEMP");
		break;
		//Visibility
		case R.id.bg_visibility_id:
			DialogInputConditionPicker inputVisibility = DialogInputConditionPicker.newInstance(CHANGE_VISIBILITY, 
					txt_visibility.getText().toString());
			inputVisibility.setTargetFragment(this, CHANGE_VISIBILITY);
			inputVisibility.show(getFragmentManager(), "CHANGE_VISIBILITY");
		break;
		//Altitude
		case R.id.bg_altitude_id:
			DialogInputConditionPicker inputAltitude = DialogInputConditionPicker.newInstance(CHANGE_ALTITUDE, 
					txt_altitude.getText().toString());
			inputAltitude.setTargetFragment(this, CHANGE_ALTITUDE);
			inputAltitude.show(getFragmentManager(), "CHANGE_ALTITUDE");
		break;
		//Current
		case R.id.bg_current_id:
			// The current, surge, swell, surf and tide rows also pass their lookup list from
			// SQLDiveLocation, which produces the SPINNER_VALUES id read back in onActivityResult.
			DialogInputConditionPicker inputCurrent = DialogInputConditionPicker.newInstance(CHANGE_CURRENT, 
					txt_current.getText().toString(), sqlLocation.getSpinnerCurrentDB());
			inputCurrent.setTargetFragment(this, CHANGE_CURRENT);
			inputCurrent.show(getFragmentManager(), "CHANGE_CURRENT");
		break;
		//Surge
		case R.id.bg_surge_id:
			DialogInputConditionPicker inputSurge = DialogInputConditionPicker.newInstance(CHANGE_SURGE, 
					txt_surge.getText().toString(), sqlLocation.getSpinnerSurgeDB());
			inputSurge.setTargetFragment(this, CHANGE_SURGE);
			inputSurge.show(getFragmentManager(), "CHANGE_SURGE");
		break;
		
		//Swell
		case R.id.bg_swell_id:
			DialogInputConditionPicker inputSwell = DialogInputConditionPicker.newInstance(CHANGE_SWELL, 
					txt_swell.getText().toString(), sqlLocation.getSpinnerSwellDB());
			inputSwell.setTargetFragment(this, CHANGE_SWELL);
			inputSwell.show(getFragmentManager(), "CHANGE_SWELL");
		break;
		
		case R.id.bg_surf_id:
			DialogInputConditionPicker inputSurf = DialogInputConditionPicker.newInstance(CHANGE_SURF, 
					txt_surf.getText().toString(), sqlLocation.getSpinnerSurfDB());
			inputSurf.setTargetFragment(this, CHANGE_SURF);
			inputSurf.show(getFragmentManager(), "CHANGE_SURF");
		break;
		
		case R.id.bg_tide_id:
			DialogInputConditionPicker inputTide = DialogInputConditionPicker.newInstance(CHANGE_TIDE, 
					txt_tide.getText().toString(), sqlLocation.getSpinnerTideDB());
			inputTide.setTargetFragment(this, CHANGE_TIDE);
			inputTide.show(getFragmentManager(), "CHANGE_TIDE");
		break;
		}
	}
	/**
	 * Edits the city in a DialogEditTextCustom, pre-filled with the shown text. In this listener,
	 * onNegativeClick is the callback that receives the typed text, so saving happens there;
	 * onPositiveClick only closes the dialog.
	 */
	private void DialogUpdateCity(String msg){
		final DialogEditTextCustom dialog = new DialogEditTextCustom(getActivity(),"City", "", 150, msg,
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_set));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}
			@Override
			public void onNegativeClick ( String edt ){
				dialog.cancel();
				txt_city.setText(edt);
				// Written against locId, the location row id, not against the dive id.
				sqlLocation.UpdateCity(String.valueOf(locId), edt);
				// GPS value by address
				try{
					// After saving, the map is redrawn. A stored GPS pair in diveData wins;
					// otherwise the address rows, now including the new city, are geocoded. Any
					// exception, such as myMap still being null, is swallowed.
					if(diveData != null){
						stringGPS = diveData.getmData().get("GPS");
						txt_gps.setText(stringGPS);
						// The value must split into exactly two comma parts, for example
						// "12.5,-45.25"; "NONE" has one part and goes to geocoding. Each part is
						// parsed as a float, which keeps only about seven significant digits for
						// the marker position.
						if(!TextUtils.isEmpty(stringGPS)&&stringGPS.split(",").length==2){
							myMap.clear();
							LatLng latLng_ = new LatLng( Float.parseFloat(stringGPS.split(",")[0]), Float.parseFloat(stringGPS.split(",")[1]) );
							MarkerOptions markerOption = new MarkerOptions().position(latLng_).title(titleMarker.toString()).snippet(stringGPS)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
							Marker currentmarker = myMap.addMarker(markerOption);
							currentmarker.showInfoWindow();
							CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
							myMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
						}else{
							try{
								// For example, site "Reef", city "Nice" and country "France" give
								// "Reef,Nice,France". With no country, the address ends in a
								// comma.
								mLocAddress = new StringBuilder();
								if(!TextUtils.isEmpty(txt_dive_sites.getText().toString())){
									mLocAddress.append(txt_dive_sites.getText().toString()).append(",");
								}
								if(!TextUtils.isEmpty(txt_location.getText().toString())){
									mLocAddress.append(txt_location.getText().toString()).append(",");
								}
								if(!TextUtils.isEmpty(txt_city.getText().toString())){
									mLocAddress.append(txt_city.getText().toString()).append(",");
								}
								if(!TextUtils.isEmpty(txt_province.getText().toString())){
									mLocAddress.append(txt_province.getText().toString()).append(",");
								}
								if(!TextUtils.isEmpty(txt_country.getText().toString())){
									mLocAddress.append(txt_country.getText().toString());
								}								
								// ApiServices.GOOGLE_MAP_API is formatted with the UTF-8
								// URL-encoded address, where spaces become '+', followed by the
								// key string resource.
								String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API,
										URLEncoder.encode(mLocAddress.toString(),"utf-8"),
										getResources().getString(R.string.googlemap_key));
								// The plain, unencoded address is the second parameter, so the
								// task can use it as the marker title.
								new getGPSByAddress().execute(googleMapAPI,mLocAddress.toString());
							}catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}catch (Exception e){}
			}
		});
	}
	/**
	 * Same dialog pattern as the city, but it only saves the province. Unlike the city dialog, it
	 * does not redraw the map.
	 */
	private void DialogUpdateProvince(String msg){
		final DialogEditTextCustom dialog = new DialogEditTextCustom(getActivity(),getResources().getString(R.string.state_province), "", 150, msg,
				getResources().getString(R.string.dialog_button_cancel), getResources().getString(R.string.dialog_button_set));
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnDialogListener(new DialogEditTextCustom.DialogListener() {
			@Override
			public void onPositiveClick() {
				dialog.cancel();
			}

			@Override
			public void onNegativeClick ( String edt ){
				dialog.cancel();
				txt_province.setText(edt);
				sqlLocation.UpdateProvince(String.valueOf(locId), edt);
				
			}
		});
	}
	/**
	 * Handles the picker activities and the DialogInputConditionPicker results by request code.
	 * resultCode is not consulted, and the tooltip toggle is cleared on every result. The extras
	 * are read inside a try, so a null intent leaves value and spinnerValue as empty strings.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		img_tooltip.setSelected(false);
		String value = new String();
		String spinnerValue = new String();
		try{
			value = data.getStringExtra(INPUT_VALUES);
			spinnerValue = data.getStringExtra(SPINNER_VALUES);
		}catch (Exception e) {}
		String value_;
		switch (requestCode) {
		case CHANGE_SURFACE_TEMP:
			// Metric shows the typed Celsius text. The number saved is converted back to
			// Fahrenheit from the intent extra, so the column keeps a single unit. Imperial saves
			// the typed text unchanged.
			if(unit==METRIC){
				txt_surface_temp.setText(value.concat(" ").concat(getResources().getString(R.string.temp_c)));
				value = String.valueOf(Utilities.convertUnit_C_to_F(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				txt_surface_temp.setText(value.concat(" ").concat(getResources().getString(R.string.temp_f)));	
			}
			sqlLocation.UpdateSurfaceTemp(mDiveID, value);
			break;
		case CHANGE_AIR_TEMP:
			if(unit==METRIC){
				txt_air_temp.setText(value.concat(" ").concat(getResources().getString(R.string.temp_c)));
				value = String.valueOf(Utilities.convertUnit_C_to_F(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				txt_air_temp.setText(value.concat(" ").concat(getResources().getString(R.string.temp_f)));	
			}
			sqlLocation.UpdateAIR(mDiveID, value);
			break;
		// Metric reformats the shown value to two decimals, so typed "7" shows as "7.00", then
		// saves the Fahrenheit conversion.
		case CHANGE_MIN_TEMP:
			if(unit==METRIC){
				txt_min_temp.setText(String.format("%.2f",Float.parseFloat(value)) + " " + getResources().getString(R.string.temp_c));
				value = String.valueOf(Utilities.convertUnit_C_to_F(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				txt_min_temp.setText(value.concat(" ").concat(getResources().getString(R.string.temp_f)));	
			}
			sqlLocation.UpdateMINIMUM(mDiveID, value);
			break;
		case CHANGE_VISIBILITY:
			// Metric shows the typed meters with two decimals and saves them converted to feet.
			if(unit==METRIC){
				txt_visibility.setText(String.format("%.2f",Float.parseFloat(value)) + " " + getResources().getString(R.string.depth_meter));
				value = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				txt_visibility.setText(value.concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			sqlLocation.UpdateVISIBILITY(mDiveID, value);
			break;
		case CHANGE_ALTITUDE:
			if(unit==METRIC){
				txt_altitude.setText(String.format("%.2f",Float.parseFloat(value)) + " " + getResources().getString(R.string.depth_meter));
				value = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				txt_altitude.setText(value.concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			sqlLocation.UpdateALTITUDE(mDiveID, value);
			break;
		case CHANGE_CURRENT:
			// The typed speed is formatted to two decimals and saved with the chosen lookup id; no
			// unit conversion happens in either mode. With spinner "3" and typed "2", the row
			// shows the lookup word then "2.00" in metric, but "2" in imperial, where the raw text
			// is shown.
			value_ = String.format("%.2f",Float.parseFloat(value));
			sqlLocation.UpdateCURRENT(mDiveID, value_, spinnerValue);
			String currentValue = new String();
   			if(Integer.parseInt(spinnerValue)>1){
				currentValue = sqlLocation.getCurrentDB(spinnerValue).getmData().get("CURRENT");
			}   				
			if(unit==METRIC){
				txt_current.setText(currentValue.concat(" ").concat(String.format("%.2f",Float.parseFloat(value))).concat(" ").concat(getResources().getString(R.string.km_h)));
			}else{
				txt_current.setText(currentValue.concat(" ").concat(value).concat(" ").concat(getResources().getString(R.string.knots)));	
			}
			break;
		case CHANGE_SURGE:
			// Metric saves the typed meters converted to feet without formatting; imperial saves
			// the typed feet formatted to two decimals. The row shows the typed number, not the
			// saved one.
			if(unit==METRIC){
				value_ = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				value_ = String.format("%.2f",Float.parseFloat(value));
			}
			sqlLocation.UpdateSURGE(mDiveID, value_, spinnerValue);
			String currentSurge = new String();
   			if(Integer.parseInt(spinnerValue)>1){
				currentSurge = sqlLocation.getSurgeDB(spinnerValue).getmData().get("SURGE");
			}
			if(unit==METRIC){
				txt_surge.setText(currentSurge.concat(" ").concat(String.format("%.2f",Float.parseFloat(value))).concat(" ").concat(getResources().getString(R.string.depth_meter)));
			}else{
				txt_surge.setText(currentSurge.concat(" ").concat(value).concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			break;
		// Same conversion and display as surge, applied to swell and its lookup word.
		case CHANGE_SWELL:
			if(unit==METRIC){
				value_ = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				value_ = String.format("%.2f",Float.parseFloat(value));
			}
			sqlLocation.UpdateSWELL(mDiveID, value_, spinnerValue);
			String currentSwell = new String();
   			if(Integer.parseInt(spinnerValue)>1){
				currentSwell = sqlLocation.getSwellDB(spinnerValue).getmData().get("SWELL");
			}
			if(unit==METRIC){
				txt_swell.setText(currentSwell.concat(" ").concat(String.format("%.2f",Float.parseFloat(value))).concat(" ").concat(getResources().getString(R.string.depth_meter)));
			}else{
				txt_swell.setText(currentSwell.concat(" ").concat(value).concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			break;
		// Same conversion and display as surge, applied to surf and its lookup word.
		case CHANGE_SURF:
			if(unit==METRIC){
				value_ = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				value_ = String.format("%.2f",Float.parseFloat(value));
			}
			sqlLocation.UpdateSURF(mDiveID, value_, spinnerValue);
			String currentSurf = new String();
   			if(Integer.parseInt(spinnerValue)>1){
				currentSurf = sqlLocation.getSurfDB(spinnerValue).getmData().get("SURF");
			}
			if(unit==METRIC){
				txt_surf.setText(currentSurf.concat(" ").concat(String.format("%.2f",Float.parseFloat(value))).concat(" ").concat(getResources().getString(R.string.depth_meter)));
			}else{
				txt_surf.setText(currentSurf.concat(" ").concat(value).concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			break;
		// Same conversion and display as surge, applied to tide and its lookup word.
		case CHANGE_TIDE:
			if(unit==METRIC){
				value_ = String.valueOf(Utilities.convertUnit_Meter_to_Feet(Double.parseDouble(data.getStringExtra(INPUT_VALUES))));
			}else{
				value_ = String.format("%.2f",Float.parseFloat(value));
			}
			sqlLocation.UpdateTIDE(mDiveID, value_, spinnerValue);
			String currentTide = new String();
   			if(Integer.parseInt(spinnerValue)>1){
				currentTide = sqlLocation.getTideDB(spinnerValue).getmData().get("TIDE");
			}
			if(unit==METRIC){
				txt_tide.setText(currentTide.concat(" ").concat(String.format("%.2f",Float.parseFloat(value))).concat(" ").concat(getResources().getString(R.string.depth_meter)));
			}else{
				txt_tide.setText(currentTide.concat(" ").concat(value).concat(" ").concat(getResources().getString(R.string.depth_feet)));	
			}
			break;
		// GPS
		case 100:
			try{
				String gps = data.getStringExtra("GPS_CURENT");
				if(!TextUtils.isEmpty(gps)&&gps.split(",").length==2){
					diveData.getmData().put("GPS", gps);
					txt_gps.setText(gps);
					stringGPS = gps;
					sqlLocation.UpdateGPS(gps,Utilities.getDateTimeModified(), mDiveID );
					myMap.clear();
					LatLng latLng_ = new LatLng( Float.parseFloat(gps.split(",")[0]), Float.parseFloat(gps.split(",")[1]) );
					MarkerOptions markerOption = new MarkerOptions().position(latLng_).title(titleMarker.toString()).snippet(stringGPS)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
					Marker currentmarker = myMap.addMarker(markerOption);
					currentmarker.showInfoWindow();
					CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
					myMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
				}
			}catch(Exception e){
			
			}
			break;
		// Country
		case 200:
			String countryCurrent = data.getStringExtra("COUNTRY_CURENT");
			txt_country.setText(countryCurrent);
			sqlLocation.UpdateCountry(String.valueOf(locId), countryCurrent);
			getLocationByAddress();
			break;
		// Saves the returned site id for the dive. An empty name or "NONE" clears the row and
		// shows the hint.
		case 300:
			String diveSiteCurrent = data.getStringExtra("DIVESITE_CURENT");
			diveSiteID = data.getStringExtra("DIVESITE_ID");
			
			sqlLocation.UpdateDiveSite(mDiveID, diveSiteID);
			if(!TextUtils.isEmpty(diveSiteCurrent)&&!diveSiteCurrent.equals("NONE")){
				txt_dive_sites.setText(diveSiteCurrent);
			}else{
				txt_dive_sites.setText("");
				txt_dive_sites.setHint(getResources().getString(R.string.dive_site));
			}
			getLocationByAddress();
			break;
		// Replaces dataLocation with the returned object and refreshes all four rows from it.
		// locId changes only when a name other than empty or "NONE" comes back; the dive is linked
		// to whatever id the returned object holds.
		case 400:
			dataLocation = (DataLocationSwap) data.getSerializableExtra("LOCATION_CURENT");
			if(!TextUtils.isEmpty(dataLocation.getLocName())&&!dataLocation.getLocName().equals("NONE")){
				txt_location.setText(dataLocation.getLocName());
				locId = Integer.parseInt(dataLocation.getLocID());
			}else{
				txt_location.setText("");
				txt_location.setHint(getResources().getString(R.string.menu_left_title_locations));
			}
			// City
			if(!TextUtils.isEmpty(dataLocation.getLocCity())){
				txt_city.setText(dataLocation.getLocCity());
			}else{
				txt_city.setText("");
				txt_city.setHint("City");
			}
			// Province
			if(!TextUtils.isEmpty(dataLocation.getLocProvince())){
				txt_province.setText(dataLocation.getLocProvince());
			}else{
				txt_province.setText("");
				txt_province.setHint(getResources().getString(R.string.state_province));
			}
			// Country
			if(!TextUtils.isEmpty(dataLocation.getLocCountry())){
				txt_country.setText(dataLocation.getLocCountry());
			}else{
				txt_country.setText("");
				txt_country.setHint(getResources().getString(R.string.country));
			}
			sqlLocation.UpdateDiveLocation(mDiveID, dataLocation.getLocID());
			getLocationByAddress();
			break;
		}
	}
	/**
	 * Clears the toggle, tells the host with 3 where onClick uses 2, and dismisses every tooltip
	 * before another screen opens.
	 */
	private void hideTooltip() {
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(3);
	    mToolTipLayout.dismiss();
	}

	/**
	 * Builds the same comma-joined address as onMapReady and the city dialog and starts a
	 * geocoding task. It always geocodes, without checking a stored GPS pair, and the task places
	 * the pin when it finishes.
	 */
	private void getLocationByAddress(){
		try{
			mLocAddress = new StringBuilder();
			if(!TextUtils.isEmpty(txt_dive_sites.getText().toString())){
				mLocAddress.append(txt_dive_sites.getText().toString()).append(",");
			}
			if(!TextUtils.isEmpty(txt_location.getText().toString())){
				mLocAddress.append(txt_location.getText().toString()).append(",");
			}
			if(!TextUtils.isEmpty(txt_city.getText().toString())){
				mLocAddress.append(txt_city.getText().toString()).append(",");
			}
			if(!TextUtils.isEmpty(txt_province.getText().toString())){
				mLocAddress.append(txt_province.getText().toString()).append(",");
			}
			if(!TextUtils.isEmpty(txt_country.getText().toString())){
				mLocAddress.append(txt_country.getText().toString());
			}
			
			String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API,
					URLEncoder.encode(mLocAddress.toString(),"utf-8"),
					getResources().getString(R.string.googlemap_key));
			new getGPSByAddress().execute(googleMapAPI,mLocAddress.toString());
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests the map on every resume. onMapReady can therefore run again after returning from
	 * another screen, and it re-reads the GPS column of diveData each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		myMapFragment.getMapAsync(this);
	}
	/**
	 * Geocodes on a background thread. params[0] is the request URL and params[1] is the plain
	 * address kept for the marker title. onPostExecute runs on the main thread, where touching
	 * myMap is allowed.
	 */
	private class getGPSByAddress extends AsyncTask<String, Void, String>{
		
		String url = new String();
		String address = new String();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String mResponse = new String();
			try{
    			url = params[0];
    			address = params[1];
    			OkHttpClient client = new OkHttpClient();
	    		Request request = new Request.Builder()
	            		.url(url)
	            		.build();
				// execute() blocks until the response arrives, which is why the call runs in
				// doInBackground. A new OkHttpClient is built for each task.
				Response response = client.newCall(request).execute();
				mResponse = response.body().string();
   			
			}catch(Exception e){
	        }
			// Any failure leaves the empty string. new JSONObject then throws in onPostExecute,
			// the exception is caught there, and the map stays as it was.
			return mResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Reads results[0].geometry.location. For example,
				// {"results":[{"geometry":{"location":{"lat":43.7,"lng":7.26}}}]} gives mLat
				// "43.7" and mLng "7.26", because getString turns numbers into text. An empty
				// results array leaves the map, mLat and mLng unchanged.
				JSONObject jsonObj = new JSONObject(result);
			    JSONArray jsonArrResults = jsonObj.getJSONArray("results");
			    if(jsonArrResults.length() > 0){
				    JSONObject jsonObjLocation = jsonArrResults.getJSONObject(0)
			                    .getJSONObject("geometry").getJSONObject("location");
		            mLat = jsonObjLocation.getString("lat");
		            mLng = jsonObjLocation.getString("lng");
		            
		            // The snippet puts " , " between the two numbers, unlike the "lat,lng" form
		            // used elsewhere. If onMapReady has not stored the map yet, the exception is
		            // caught and printed.
		            myMap.clear();
					LatLng latLng_ = new LatLng( Float.parseFloat(mLat), Float.parseFloat(mLng) );
					MarkerOptions markerOption = new MarkerOptions().position(latLng_).title(address).snippet(mLat + " , " + mLng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
					Marker currentmarker = myMap.addMarker(markerOption);
					currentmarker.showInfoWindow();
					CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
					myMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores the map for every other map call and applies fixed settings: normal type, no zoom
	 * controls or compass, gestures, the my-location button and traffic enabled. It then sets
	 * stringGPS and the GPS row from diveData, overwriting any earlier stringGPS.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		myMap = googleMap;
		try{
			myMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
			myMap.getUiSettings().setZoomControlsEnabled(false);
			myMap.getUiSettings().setCompassEnabled(false);
			myMap.getUiSettings().setMyLocationButtonEnabled(true);
			myMap.getUiSettings().setAllGesturesEnabled(true);
			myMap.setTrafficEnabled (true);
			if(diveData != null){
				stringGPS = diveData.getmData().get("GPS");
				txt_gps.setText(stringGPS);
				// A stored value that is empty or does not split into two comma parts, such as
				// "NONE", falls through to geocoding the address rows.
				if(!TextUtils.isEmpty(stringGPS)&&stringGPS.split(",").length==2){
					myMap.clear();
					LatLng latLng_ = new LatLng( Float.parseFloat(stringGPS.split(",")[0]), Float.parseFloat(stringGPS.split(",")[1]) );
					MarkerOptions markerOption = new MarkerOptions().position(latLng_).title(titleMarker.toString()).snippet(stringGPS)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
					Marker currentmarker = myMap.addMarker(markerOption);
					currentmarker.showInfoWindow();
					CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
					myMap.animateCamera( CameraUpdateFactory.newCameraPosition( cameraPosition ) );
				}else{
					// Same address building and request as getLocationByAddress.
					// UnsupportedEncodingException from URLEncoder is printed, and other
					// exceptions reach the outer catch.
					try{
						mLocAddress = new StringBuilder();
						if(!TextUtils.isEmpty(txt_dive_sites.getText().toString())){
							mLocAddress.append(txt_dive_sites.getText().toString()).append(",");
						}
						if(!TextUtils.isEmpty(txt_location.getText().toString())){
							mLocAddress.append(txt_location.getText().toString()).append(",");
						}
						if(!TextUtils.isEmpty(txt_city.getText().toString())){
							mLocAddress.append(txt_city.getText().toString()).append(",");
						}
						if(!TextUtils.isEmpty(txt_province.getText().toString())){
							mLocAddress.append(txt_province.getText().toString()).append(",");
						}
						if(!TextUtils.isEmpty(txt_country.getText().toString())){
							mLocAddress.append(txt_country.getText().toString());
						}						
						String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API,
								URLEncoder.encode(mLocAddress.toString(),"utf-8"),
								getResources().getString(R.string.googlemap_key));
						new getGPSByAddress().execute(googleMapAPI,mLocAddress.toString());
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
		}
	}
}
