/*
 * Shows a diver's statistics screen: headline figures read from the local database, and a map with
 * one coloured marker per distinct dive spot. onCreate wires the sliding left menu, title bar,
 * map-type buttons and search button, asks for the map asynchronously and starts loadData.
 * loadData fills the text views and then loads the map rows into listMap. The markers are drawn
 * once both the map and listMap exist, by whichever of loadData and onMapReady runs second. Rows
 * with GPS get a marker at once, while rows without GPS are geocoded over the network by the
 * getGPSByAddress task before their marker is drawn.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.SegmentedControlButtonNew;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLStatistics;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the sliding left menu that also serves as click, menu-item and map-ready
 * listener for its own views.
 */
public class FrgStatisticsActivity extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnMapReadyCallback{

	private ImageView img_menu_left;
	private ListView mDrawerList;
	private TextView  txtTitle, txt_sub_title;
	private Button btn_statistics_search;
	private SQLStatistics sqlStatistics;
	private TextView txt_statistics_dives_value_5, txt_static_dives, txt_statistics_site, txt_statistics_max_depth, txt_statistics_avg_depth, txt_statistics_max_bt, txt_statistics_avg_bt;
	private SegmentedControlButtonNew mapStypeDef, mapStypeSatellite;
	
	/**
	 * Null until onMapReady runs; every use from a click or from loadData checks it first.
	 */
	private GoogleMap myMap;
    private Bitmap mBitmap;
	
	/**
	 * Starts as an empty DiveData and is replaced by the database result in loadData.
	 */
	private DiveData diveStatistics = new DiveData();
	private static MenuLeftAdapter menuLeftAdapter;
	/**
	 * Stays null until loadData has queried the map rows; onMapReady relies on that null to know
	 * the data is not loaded yet.
	 */
	private ArrayList<DiveData> listMap;
	/**
	 * Overwritten by every drawn marker; only the latest options are kept.
	 */
	private MarkerOptions markerOption;
	/** 0=US; 1=SI */
	public static int TEMP_UNIT = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, or
		// the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_statistics);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.layout_title_main);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//Sliding menu: left mode, no touch mode above
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0.0f);
		// xem layout cho slidingmenu
		setBehindContentView(R.layout.layout_listview_category);
		// khởi tạo khoảng margin cho slidingmenu
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// cấu hình action bar cho slidingmenu
		setSlidingActionBarEnabled(false);
		//Set cau hinh nut hien thi menu
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// The left drawer lists the app's main screens; onItemClick maps each row position to one
		// of them.
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		//Tittle Click
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		//Text TITLE
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_statistics));
		// sub title
		txt_sub_title = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_sub_title.setVisibility(View.GONE);
		
		// < 5
		txt_statistics_dives_value_5 = (TextView) findViewById(R.id.txt_statistics_dives_value_5_id);
		txt_statistics_dives_value_5.setText("< 5");
	
		// TOTAL DIVES
		txt_static_dives = (TextView) findViewById(R.id.txt_static_dives_id);
		txt_statistics_site = (TextView) findViewById(R.id.txt_statistics_site_id);
		txt_statistics_max_depth = (TextView) findViewById(R.id.txt_statistics_max_depth_id);
		txt_statistics_avg_depth = (TextView) findViewById(R.id.txt_statistics_avg_depth_id);
		txt_statistics_max_bt = (TextView) findViewById(R.id.txt_statistics_max_bt_id);
		txt_statistics_avg_bt = (TextView) findViewById(R.id.txt_statistics_avg_bt_id);
		
		//Button Statistics
		btn_statistics_search = (Button) findViewById(R.id.btn_statistics_search_id);
		
		//Map Type
		mapStypeDef = (SegmentedControlButtonNew)findViewById(R.id.map_options_statistics_stype_map);
		mapStypeDef.setOnClickListener(this);
		
		mapStypeSatellite = (SegmentedControlButtonNew)findViewById(R.id.map_options_statistics_stype_satellite);
		mapStypeSatellite.setOnClickListener(this);
		
		SupportMapFragment myMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_gps_statistics_id);
		// The map arrives later through onMapReady, so markers cannot be drawn yet; loadData,
		// started below, covers the case where the map is ready first.
		myMapFragment.getMapAsync(this);
		//Create Class sqlStatistics
		sqlStatistics = new SQLStatistics(this);
		
		//Set Listener Cho Button
		btn_statistics_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Show form setting to search
				Intent intent = null;
				// Tablets open a different search screen class; this activity is not finished, so
				// going back returns here.
				if( AppData.deviceIsTablet( getApplicationContext() )){
					intent = new Intent( getApplicationContext(), FragmentSearchStatistics_Tablet.class);					
				}else{
					intent = new Intent( getApplicationContext(), ActivitySearchStatistics.class);					
				}
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_right,
						R.anim.fade_out_right);
			}
		});
		
		// Hien thi thong tin
		new loadData().execute();
		
	}
	
	/**
	 * Handles the menu icon and the two map-type buttons; the second switch also catches the dive
	 * icon id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// The selected flag is flipped on each tap while the menu is toggled either way, so
			// the icon state tracks whether the menu was last opened or closed.
			if (img_menu_left.isSelected() == true) {

				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;

		}
        switch (v.getId()){
            case R.id.icon_dive_id:
                Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
                    // falls through to the normal map type
            case R.id.map_options_statistics_stype_map:
            	// Both map-type cases do nothing while the map has not been delivered yet.
            	if (myMap != null) myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            	break;
            case R.id.map_options_statistics_stype_satellite:
            	if (myMap != null) myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            	break;
        }
       
	}
	
	/**
	 * Only the row position is used; rows 0 to 9 each open a main screen and finish this one, so
	 * the back button does not return to statistics. Any other position does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg2) {
		// DIve
		case 0:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		// Gear Bags
		case 1:
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		// Buddies
		case 2:
			Intent i_buddy;
			
			if( AppData.deviceIsTablet( getApplicationContext() )){
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);	
			}
			else
			{
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);	
			}			
			
			startActivity(i_buddy);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		
		// Locations
		case 3:
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
			
			//Statistics
		case 4:
			// Picking Statistics again starts a fresh copy of this screen and finishes the current
			// one, which reruns all the queries.
			Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		// Personal Info
		case 5:
			Intent i_Personal;
			
			// Personal info, like buddies and settings, has a separate tablet screen class.
			if( AppData.deviceIsTablet( getApplicationContext() )){
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);	
			}
			else
			{
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);	
			}
			
			
			startActivity(i_Personal);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		// Sync
		case 6:
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		
		// News
		case 7:
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		
		//Add Dives
		case 8:
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		
		case 9:
			Intent i_Settings;
			if( AppData.deviceIsTablet( getApplicationContext() )){
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);	
			}
			else
			{
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);	
			}
			
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;


		
		}
	}
	
	/**
	 * The background step does nothing; both database queries and all view updates happen in
	 * onPostExecute, on the UI thread.
	 */
	private class loadData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//Lay ra tong so Site and Dives khu vuc nay
			diveStatistics = sqlStatistics.listStatistic();
			String mDepth = new String(), mBT = new String();
			// An empty result map means no statistics row, so every figure falls back to 0 in the
			// else branch.
			if (diveStatistics.getmDiveData().size() > 0) {
				//Max Depth
				mDepth = diveStatistics.getmDiveData().get("MAX_DEPTH");
				if (!TextUtils.isEmpty(mDepth)) {
					// TEMP_UNIT 1 converts the stored feet to metres with one decimal, e.g. "100"
					// becomes 100 × 0.3048 = 30.48, shown as "30.5 M"; with 0 the raw string is
					// shown with " FT".
					if( FrgStatisticsActivity.TEMP_UNIT == 1 ){
						mDepth = String.format("%.1f", Double.parseDouble(mDepth)*0.3048);
					}
		
					mDepth = String.format("%s", mDepth) + (FrgStatisticsActivity.TEMP_UNIT == 0 ? " FT" : " M");
				} else
					mDepth = String.valueOf(0);
				txt_statistics_max_depth.setText(mDepth);
				// Max BT
				mBT = diveStatistics.getmDiveData().get("MAX_BT");
				if (!TextUtils.isEmpty(mBT))
					mBT = String.format("%s Min", String.valueOf(Integer.parseInt(mBT) / 60));
				else
					mBT = String.valueOf(0);
				txt_statistics_max_bt.setText(mBT);
				
				// Avg Depth
				String avgDepth = diveStatistics.getmDiveData().get("AVG_DEPTH");
				if (!TextUtils.isEmpty(avgDepth)) {
					if( FrgStatisticsActivity.TEMP_UNIT == 1 ){
						// Same conversion as maximum depth: "60" in metres mode gives 18.288,
						// shown as "18.3 M".
						avgDepth = String.format("%.1f", Double.parseDouble(avgDepth)*0.3048);
					}
					avgDepth = String.format("%s", avgDepth) + (FrgStatisticsActivity.TEMP_UNIT == 0 ? " FT" : " M");
				} else
					avgDepth = String.valueOf(0);
				txt_statistics_avg_depth.setText(avgDepth);
				// Avg BT
				String avgBT = diveStatistics.getmDiveData().get("AVG_BT");
				if (!TextUtils.isEmpty(avgBT))
					avgBT = String.format("%s Min", String.valueOf(Integer.parseInt(avgBT) / 60));
				else
					avgBT = String.valueOf(0);
				txt_statistics_avg_bt.setText(avgBT);
				 String dives;
					String sites;
				// Dives and sites are left at 0 only when all four figures are empty strings;
				// otherwise the totals come straight from the TOTAL_DIVES and TOTAL_SITES keys.
				if (TextUtils.isEmpty(avgBT) && TextUtils.isEmpty(avgDepth) && TextUtils.isEmpty(mBT)
						&& TextUtils.isEmpty(mDepth)) {
					dives = String.valueOf(0);
					sites = String.valueOf(0);
				
				}
				else{
					dives = diveStatistics.getmDiveData().get("TOTAL_DIVES");
					sites = diveStatistics.getmDiveData().get("TOTAL_SITES");
				}
				txt_static_dives.setText(dives);
				txt_statistics_site.setText(sites);
			}
			else
			{
				// No statistics row, so all six figures show 0.
				txt_statistics_max_depth.setText(String.valueOf(0));
				txt_statistics_max_bt.setText(String.valueOf(0));
				txt_statistics_avg_depth.setText(String.valueOf(0));
				txt_statistics_avg_bt.setText(String.valueOf(0));
				txt_static_dives.setText(String.valueOf(0));
				txt_statistics_site.setText(String.valueOf(0));
			}
			//Load map statistics
			listMap = sqlStatistics.getDiveStatisticsMapList();
			// If the map is not ready yet, onMapReady draws the markers from listMap later; both
			// callbacks run on the UI thread, so only one of them finds both values set.
			if (myMap != null) {
				createListMapStatistics(myMap, listMap);
			}
			
		}
	}
	
	//Create List Map Statistics
	//draws a marker per distinct GPS(lat,lon) and per distinct NONGPS(Location)
	@SuppressLint("DefaultLocale")
	private void createListMapStatistics(GoogleMap myMap, ArrayList<DiveData> dataArr) {
		// Keys already drawn: trimmed "lat,lon" strings for GPS rows and LOCATIONID values for
		// rows without GPS, so one spot gets one marker even when many dives share it.
		ArrayList<String> listStringGPS = new ArrayList<String>();
		ArrayList<String> listStringNonGPS = new ArrayList<String>();
		if (dataArr.size() > 0) {
			for (int i = 0; i < dataArr.size(); i++) {
				DiveData dic = dataArr.get(i);
				// A failure on one row, such as a non-numeric NUM or coordinate, skips only that
				// row and the loop continues.
				try {
					String _loc = new String();

					// The address is built as "DIVESITE,LOCATIONNAME,PROVINCE,CITY,COUNTRY",
					// skipping empty parts; a site "Reef" with country "Egypt" gives "Reef,Egypt",
					// while "Reef" alone leaves a trailing comma.
					if (!TextUtils.isEmpty(dic.getmDiveData().get("DIVESITE")))
						_loc = _loc.concat(dic.getmDiveData().get("DIVESITE")).concat(",");

					if (!TextUtils.isEmpty(dic.getmDiveData().get("LOCATIONNAME")))
						_loc = _loc.concat(dic.getmDiveData().get("LOCATIONNAME")).concat(",");

					if (!TextUtils.isEmpty(dic.getmDiveData().get("PROVINCE")))
						_loc = _loc.concat(dic.getmDiveData().get("PROVINCE")).concat(",");

					if (!TextUtils.isEmpty(dic.getmDiveData().get("CITY")))
						_loc = _loc.concat(dic.getmDiveData().get("CITY")).concat(",");

					if (!TextUtils.isEmpty(dic.getmDiveData().get("COUNTRY")))
						_loc = _loc.concat(dic.getmDiveData().get("COUNTRY"));
					String gpsString = dic.getmDiveData().get("GPS");
					StringBuilder statisticLocKey = new StringBuilder();
					// A GPS value counts only when present, not "NONE" and split into exactly two
					// parts; "25.1, 34.9, 3" has three parts and draws nothing, and it is not
					// geocoded either.
					if (TextUtils.isEmpty(gpsString) == false && gpsString.equals("NONE") == false) {
						//Parse String split ,
						String[] _separatedArray = gpsString.split("\\,");
						// Co Gps
						if (_separatedArray .length == 2) {
							if (TextUtils.isEmpty(_loc) == true) {
								_loc = "---";
							}
							statisticLocKey.append(_loc);
							statisticLocKey.append(String.format("%s", gpsString));
							// Rows with a dive site are counted against SITEID != 0 and rows
							// without one against SITEID == 0, so the sum for a location and
							// coordinate pair keeps named sites and bare locations apart.
							String _siteCondition = String.format("DIVEDATA.SITEID != 0");
							if (TextUtils.isEmpty(dic.getmDiveData().get("DIVESITE")) == true) {
								_siteCondition = String.format("DIVEDATA.SITEID == 0");
							}
							DiveData _arr = sqlStatistics.getDiveMapStatisticsSum(0,
									dic.getmDiveData().get("LOCATIONID"), _siteCondition,
									gpsString);
							// The count is fetched before the duplicate check, so a repeated
							// coordinate still runs the query but draws nothing new.
							if (Integer.parseInt(_arr.getmDiveData().get("NUM")) > 0) {
								Bitmap btmap = getIconBitmap(Integer.parseInt(_arr
										.getmDiveData().get("NUM")));
								// The empty-list branch and the contains check do the same thing;
								// each adds the trimmed key before drawing, e.g. " 25.1 , 34.9" is
								// recorded as "25.1,34.9".
								if (listStringGPS.size() == 0) {
									listStringGPS.add(_separatedArray[0].trim()
											.concat(",")
											.concat(_separatedArray[1].trim()));
                                    drawMap(myMap, _separatedArray[0], _separatedArray[1], btmap);
								} else {
									if (!listStringGPS.contains((_separatedArray[0]
											.trim()).concat(",")
											.concat(_separatedArray[1].trim()))) {
										listStringGPS.add(_separatedArray[0].trim()
												.concat(",")
												.concat(_separatedArray[1].trim()));
                                        drawMap(myMap, _separatedArray[0], _separatedArray[1], btmap);
									}
								}
							}
						}
					} else {

						// Khong co Gps
						DiveData _arr = sqlStatistics
								.getDiveMapStatisticsSum(1,
										dic.getmDiveData().get("LOCATIONID"), "", "");
						if (Integer.parseInt(_arr.getmDiveData().get("NUM")) > 0 ) {
							// The icon is passed into each task's constructor because mBitmap is
							// overwritten on the next loop pass, before the geocoding result comes
							// back.
							mBitmap = getIconBitmap(Integer.parseInt(_arr.getmDiveData().get("NUM")));
							if (listStringNonGPS.size() == 0) {
								listStringNonGPS.add(dic.getmDiveData().get("LOCATIONID"));
                                // The assembled address, not the GPS text, is sent for geocoding;
                                // the marker only appears if that lookup succeeds.
                                new getGPSByAddress(mBitmap).execute(_loc);
							} else {
								if (!listStringNonGPS.contains(dic.getmDiveData().get("LOCATIONID"))) {
									listStringNonGPS.add(dic.getmDiveData().get("LOCATIONID"));
                                    new getGPSByAddress(mBitmap).execute(_loc);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

    /**
     * Looks up coordinates for one address text on a background thread, then draws a marker with
     * the icon captured at creation.
     */
    private class getGPSByAddress extends AsyncTask<String, Void, String>{

        private final Bitmap mIcon;

        getGPSByAddress(Bitmap icon) {
            mIcon = icon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any network or encoding failure leaves the empty string, which onPostExecute then
            // fails to parse, so no marker is drawn.
            String mResponse = new String();
            try {
                String address = params[0];
                // The address is URL-encoded as UTF-8 and placed with the key resource into the
                // ApiServices.GOOGLE_MAP_API format string.
                String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API, URLEncoder.encode(address, "utf-8"), getResources().getString(R.string.googlemap_key));

                OkHttpClient client =  new OkHttpClient();
                Request request = new Request.Builder()
                        .url(googleMapAPI)
                        .build();
                // The call is synchronous, which is allowed here because doInBackground runs off
                // the UI thread.
                Response response =  client.newCall(request).execute();
                mResponse = response.body().string();
            }catch (Exception e){}
            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only the first entry of "results" is used; an empty array or a missing field
                // throws, is printed and skips the marker.
                JSONObject jsonObjLocation = new JSONObject(result).getJSONArray("results")
                        .getJSONObject(0).getJSONObject("geometry")
                        .getJSONObject("location");
                String lat = jsonObjLocation.getString("lat");
                String lng = jsonObjLocation.getString("lng");
                // Uses the myMap field, which is set by then because the tasks are only started
                // from createListMapStatistics with a non-null map.
                drawMap(myMap, lat, lng, mIcon);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

	/**
	 * Same geocode-and-mark flow through Ion, with the map passed in and the marker built inline
	 * instead of through drawMap.
	 */
	public void getGPSByAddress(final GoogleMap googleMap, final String mLocAddress, final Bitmap btmap) throws UnsupportedEncodingException {
		String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API, URLEncoder.encode(mLocAddress.toString(), "utf-8"), getResources().getString(R.string.googlemap_key));
		 Ion.with(getApplicationContext())
	        .load(googleMapAPI)
	        .asString()
	        .setCallback(new FutureCallback<String>() {
	            @Override
	            public void onCompleted(Exception e, String result) {
	                try {
	                	JSONObject jsonObjLocation = new JSONObject(result).getJSONArray("results")
	                			.getJSONObject(0).getJSONObject("geometry")
	                			.getJSONObject("location");
	                	String lat = jsonObjLocation.getString("lat");
	    				String lng = jsonObjLocation.getString("lng");
	    				LatLng latLng_ = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
	    				markerOption = new MarkerOptions().position(latLng_).icon(BitmapDescriptorFactory.fromBitmap(btmap));
	    				googleMap.addMarker(markerOption);
	    				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(4.0f).build();
	    				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
	            }
	        });
	}
	/**
	 * Picks the marker colour from a dive count: up to 5 red, 6 to 10 blue, above 10 green; e.g. 7
	 * gives blue. Counts of 0 or less also give red.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getIconBitmap(int total) {
		// use to draw icon number of dives
		int icon = 0;

		if (total <= 5)
			icon = R.drawable.red_icon;
		else if (total > 5 && total <= 10)
			icon = R.drawable.blue_icon;
		else if (total > 10)
			icon = R.drawable.green_icon;
		Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), icon);

		return bitmapIcon;
	}
	/**
	 * Adds one marker and moves the camera to it at zoom 4, so after a batch of markers the last
	 * one drawn is centred.
	 */
	public void drawMap(GoogleMap googleMap, String latLng_01, String latLng_02, Bitmap btmap) {
		// Coordinates are parsed as float, which keeps roughly seven significant digits, e.g.
		// 12.3456789 loses its last digits; a non-numeric part throws NumberFormatException.
		LatLng latLng_ = new LatLng(Float.parseFloat(latLng_01), Float.parseFloat(latLng_02));
		markerOption = new MarkerOptions().position(latLng_).icon(BitmapDescriptorFactory.fromBitmap(btmap));
		googleMap.addMarker(markerOption);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(4.0f).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Stores the map, sets normal type with compass and zoom buttons hidden, and draws the markers
	 * only if loadData has already filled listMap.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		myMap = googleMap;
		myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		myMap.getUiSettings().setZoomControlsEnabled(false);
		myMap.getUiSettings().setCompassEnabled(false);
		myMap.getUiSettings().setMyLocationButtonEnabled(true);
		myMap.getUiSettings().setAllGesturesEnabled(true);
		myMap.setTrafficEnabled(true);
		if (listMap != null) {
			createListMapStatistics(myMap, listMap);
		}
	}
}
