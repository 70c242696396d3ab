/*
 * Shows the user's dive locations as pins on a map, with a left sliding menu for moving between
 * screens. onCreate sets up the window, sliding menu, drawer list, title and map-type buttons,
 * then asks the map fragment for its map asynchronously. onMapReady stores the map and starts a
 * background task that reads dive rows. For each row the task builds a place title, drops titles
 * already seen, and adds a marker from the stored GPS text or from a geocoding request. The map
 * field is set only in onMapReady, so marker placement and the map-type buttons depend on that
 * callback having run. Drawer clicks start the screen for that position and finish this one.
 */
package com.elvefen.diverlog.android.lite.menu.locations;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FrgLocationActivity extends BaseSliderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnMapReadyCallback {

    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it with a
     * fresh adapter over getMenuList().
     */
    private static MenuLeftAdapter menuLeftAdapter;
    private TextView txtTitle, txtTitleSub;
    private ListView mDrawerList;
    private ImageView img_menu_left;
    private GoogleMap myMap;
    /**
     * Overwritten on every showLocation call, so it only ever holds the options of the most
     * recently added marker.
     */
    private MarkerOptions markerOption;
    private SQLStatistics sqlStatistics;
    private SegmentedControlButtonNew mapStypeDef, mapStypeSatellite;

    private String gpsString = new String();
    private String titleString = new String(), snippetString = new String();
    private String lat, lng;
    private ArrayList<DiveData> listMap = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setFeatureInt can
        // only pick the title layout after the content is set, so these three calls must stay in
        // this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_menu_locations);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // customize the SlidingMenu (mode 0: left)
        getSlidingMenu().setMode(0);

        getSlidingMenu().setBackgroundColor(Color.WHITE);
        // touch mode 2: no touch-to-open above the content
        getSlidingMenu().setTouchModeAbove(2);
        getSlidingMenu().setFadeEnabled(false);
        // A scale of 0 keeps the menu behind still while the content slides over it.
        getSlidingMenu().setBehindScrollScale(0.0f);
        setBehindContentView(R.layout.layout_listview_category);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        setSlidingActionBarEnabled(false);

        // LEFT MENU LIST
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setSelector(R.drawable.list_selector);
        // Item positions in this list are the indexes that onItemClick switches on.
        menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);
        mDrawerList.setOnItemClickListener(this);
        // INIT IMG
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        // INIT TEXT
        txtTitle = (TextView) findViewById(R.id.txt_title_id);
        txtTitle.setText(getResources().getString(R.string.menu_left_title_locations));
        txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
        txtTitleSub.setVisibility(View.GONE);

        // INIT MAP BUTTONS
        mapStypeDef = (SegmentedControlButtonNew) findViewById(R.id.map_options_stype_map);
        mapStypeDef.setOnClickListener(this);

        mapStypeSatellite = (SegmentedControlButtonNew) findViewById(R.id.map_options_stype_satellite);
        mapStypeSatellite.setOnClickListener(this);

        // Created here, before the map callback, because the background task started from
        // onMapReady reads from it.
        sqlStatistics = new SQLStatistics(FrgLocationActivity.this);

        SupportMapFragment myMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map_gps_id);
        // Returns at once; onMapReady runs later with the map, and no marker work can happen until
        // then.
        myMapFragment.getMapAsync(FrgLocationActivity.this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myMap = googleMap;
        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        myMap.getUiSettings().setZoomControlsEnabled(false);
        myMap.getUiSettings().setCompassEnabled(false);
        myMap.getUiSettings().setMyLocationButtonEnabled(true);
        myMap.getUiSettings().setAllGesturesEnabled(true);
        // The My Location button is enabled here, but this code never turns on the my-location
        // layer itself.
        myMap.setTrafficEnabled(true);

        // Started only after myMap is assigned, so showLocation never runs against a null map from
        // this path.
        new loadGooglemap().execute();
    }

    /**
     * The database read runs in doInBackground off the UI thread; onPostExecute runs on the UI
     * thread, where markers may be added to the map.
     */
    private class loadGooglemap extends AsyncTask<Void, Void, ArrayList<DiveData>> {

        @Override
        protected ArrayList<DiveData> doInBackground(Void... params) {
            return sqlStatistics.getDiveStatisticsMapList();
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> result) {
            super.onPostExecute(result);
            // Titles already handled in this run; a row whose title is in here gets no marker.
            ArrayList<String> mSTemp = new ArrayList<String>();
            for (int i = 0; i < result.size(); i++) {
                // Parts are joined with ", " in the order site, location, city, province, country,
                // skipping empty ones. Example: DIVESITE "Reef", CITY "Port", COUNTRY "Land" gives
                // "Reef, Port, Land". When DIVESITE is empty but LOCATIONNAME is "Bay", the title
                // starts with a separator: ", Bay".
                StringBuilder titleMarker = new StringBuilder();
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("DIVESITE"))) {
                    titleMarker.append(result.get(i).getmDiveData().get("DIVESITE"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("LOCATIONNAME"))) {
                    titleMarker.append(", ").append(result.get(i).getmDiveData().get("LOCATIONNAME"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("CITY"))) {
                    titleMarker.append(", ").append(result.get(i).getmDiveData().get("CITY"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("PROVINCE"))) {
                    titleMarker.append(", ").append(result.get(i).getmDiveData().get("PROVINCE"));
                }
                if (!TextUtils.isEmpty(result.get(i).getmDiveData().get("COUNTRY"))) {
                    titleMarker.append(", ").append(result.get(i).getmDiveData().get("COUNTRY"));
                }

                // Only the first row with a given title is placed; later rows with the same title
                // are dropped even if their GPS differs. Rows whose parts are all empty share the
                // title "", so only one of them is handled.
                if (!mSTemp.contains(titleMarker.toString())) {
                    mSTemp.add(titleMarker.toString());
                    // TextUtils.isEmpty is true for null as well as "", and the || short-circuits,
                    // so equals is never called on a null GPS value. Both a missing value and the
                    // literal "NONE" fall through to geocoding.
                    if (TextUtils.isEmpty(result.get(i).getmDiveData().get("GPS")) ||
                            result.get(i).getmDiveData().get("GPS").equals("NONE")) {
                        // no stored coordinates: geocode the location title
                        try {
                            // The title is URL-encoded, so spaces become "+" and commas "%2C"; it
                            // fills the first placeholder of the API format and the map key fills
                            // the second.
                            String googleMapAPI = String.format(ApiServices.GOOGLE_MAP_API,
                                    URLEncoder.encode(titleMarker.toString(), "utf-8"),
                                    getResources().getString(R.string.googlemap_key));
                            // The request runs asynchronously, so markers from geocoding can
                            // arrive after the GPS-based ones and in any order.
                            Ion.with(getApplicationContext()).load(googleMapAPI)
                                    .asString().setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    // Any failure lands in the catch and that place gets no
                                    // marker: a failed request, a body that is not JSON, or a
                                    // "results" array that is empty, so index 0 is missing.
                                    try {
                                        // PARSE GEOCODING RESPONSE
                                        JSONObject jsonObjLocation = new JSONObject(result)
                                                .getJSONArray("results")
                                                .getJSONObject(0)
                                                .getJSONObject("geometry")
                                                .getJSONObject("location");
                                        // These locals hide the lat and lng fields, and the
                                        // callback's result parameter hides the row list of
                                        // onPostExecute.
                                        String lat = jsonObjLocation.getString("lat");
                                        String lng = jsonObjLocation.getString("lng");
                                        // Parsing through float keeps only about seven significant
                                        // digits before widening to double. Example: "12.3456789"
                                        // becomes about 12.345679.
                                        LatLng latLng = new LatLng(Float.parseFloat(lat),
                                                Float.parseFloat(lng));
                                        showLocation(latLng, titleMarker.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        try {
                            // GPS text is expected as "lat,lng". Example: "10.5,-20.25" splits
                            // into "10.5" and "-20.25", giving LatLng(10.5, -20.25). Text with no
                            // comma makes index 1 throw, and non-numeric parts throw
                            // NumberFormatException; both end in the empty catch.
                            LatLng latLng = new LatLng(Float.parseFloat(result.get(i).getmDiveData()
                                    .get("GPS").split(",")[0]),
                                    Float.parseFloat(result.get(i).getmDiveData()
                                            .get("GPS").split(",")[1]));
                            showLocation(latLng, titleMarker.toString());
                        } catch (Exception e) {
                            // malformed GPS value: skip this marker
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one pin whose snippet is the coordinates as text, for example "10.5,-20.25", then
     * animates the camera to that point at zoom 2. Each call recentres the camera, so the view
     * ends on whichever marker was placed last.
     */
    private void showLocation(LatLng mLatlng, String title) {
        markerOption = new MarkerOptions().position(mLatlng).title(title).snippet(String.valueOf(mLatlng.latitude).concat(",").concat(String.valueOf(mLatlng.longitude)))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        myMap.addMarker(markerOption);
        CameraPosition cameraPosition =
                new CameraPosition.Builder().target(mLatlng).zoom(2).build();
        myMap.animateCamera(CameraUpdateFactory.
                newCameraPosition(cameraPosition));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                // Both branches toggle the menu; the selected flag only flips on each press of the
                // icon, and opening or closing the menu any other way does not update it.
                if (img_menu_left.isSelected()) {
                    img_menu_left.setSelected(false);
                    getSlidingMenu().toggle(true);
                } else {
                    img_menu_left.setSelected(true);
                    getSlidingMenu().toggle(true);
                }
                break;
            case R.id.map_options_stype_map:
                // Guarded because the buttons can be pressed before onMapReady has assigned the
                // map.
                if (myMap != null) myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.map_options_stype_satellite:
                if (myMap != null) myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case starts the target screen, calls finish() so this screen is not kept behind it,
        // then applies the fade animation. Positions outside 0 to 9 do nothing.
        switch (position) {
            case 0:
                Intent i_dive = new Intent(FrgLocationActivity.this, FrgDiveListsActivity.class);
                startActivity(i_dive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 1:
                Intent i_gear = new Intent(FrgLocationActivity.this, FrgGearsBagsActivity.class);
                startActivity(i_gear);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 2:
                Intent i_buddy;
                // Tablets get a separate buddy screen; the personal and settings cases below
                // choose the same way.
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_buddy = new Intent(getApplicationContext(),
                            FrgBuddyActivityTablet.class);
                } else {
                    i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
                }
                startActivity(i_buddy);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 3:
                // Picking this screen's own entry starts a fresh copy of it, which reads the
                // database and places all markers again.
                Intent i_Locations = new Intent(FrgLocationActivity.this, FrgLocationActivity.class);
                startActivity(i_Locations);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 4:
                // START STATISTICS ACTIVITY
                Intent i_Statistics = new Intent(FrgLocationActivity.this, FrgStatisticsActivity.class);
                startActivity(i_Statistics);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 5:
                // START PERSONAL ACTIVITY
                Intent i_Personal;
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
                } else {
                    i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
                }
                startActivity(i_Personal);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 6:
                Intent i_Sync = new Intent(FrgLocationActivity.this,
                        FrgSyncActivity.class);
                startActivity(i_Sync);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 7:
                Intent i_News = new Intent(FrgLocationActivity.this, FrgNewsActivity.class);
                startActivity(i_News);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 8:
                Intent i_AddDive = new Intent(FrgLocationActivity.this, FrgAddDivesActivity.class);
                startActivity(i_AddDive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 9:
                Intent i_Settings;
                if (AppData.deviceIsTablet(getApplicationContext())) {
                    i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
                } else {
                    i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
                }
                startActivity(i_Settings);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }


}
