/*
 * Lets the user pick a GPS position on a map and hands it back as "lat,lng" text. onCreate wires
 * the views, reads the starting position, title and snippet from the intent extras, and asks for
 * the map asynchronously. onMapReady then parses that position, or falls back to the device's last
 * known location, drops one draggable pin and fills the text field. Dragging the pin rewrites the
 * field with six-decimal coordinates, and the add button parses typed text and replaces the pin.
 * latLng_ is the shared current position that camera moves and tooltip placement read, and back
 * returns the field text with result code 100.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.SegmentedControlButtonNew;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.util.Locale;

public class ActivityMapGPS extends BaseActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, View.OnClickListener, OnMapReadyCallback {
    /**
     * Stays null until onMapReady assigns it; the map-type buttons check for null, but the other
     * handlers call it directly.
     */
    private GoogleMap myMap;
    private MarkerOptions markerOption;
    private SegmentedControlButtonNew mapStypeDef, mapStypeSatellite;
    private EditText edt_gps;
    private TextView txtTitle;
    private ImageView img_add_gps, img_menu_left, img_tooltip;
    /**
     * The three text fields are overwritten in onCreate by intent extras, which are null when the
     * caller did not supply them.
     */
    private String gpsString = new String(), titleString = new String(), snippetString = new String(), lat, lng;
    /**
     * Current pin position, written by onMapReady, onMarkerDragEnd and the add button; camera
     * moves and showTooltipMarker read it.
     */
    private LatLng latLng_;
    private View hideView;
    private RelativeLayout layoutMain;
    private ToolTipLayout mToolTipLayout;
    private ToolTip toolTipGps;
    private static final int POINTER_SIZE = 10;

    /**
     * Same as showTooltip, except the content view also gets a 50 dp right margin inside its
     * tooltip.
     */
    public void showTooltipGPS(String message, int position_1, int position_2, int size, String color, View view) {
        // inflate tooltip layout & add text.
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        // applyDimension turns 50 dp into pixels with the screen density, so at density 2.0 the
        // margin is 100 px.
        float pxRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        lp.rightMargin = (int) pxRightMargin;
        viewEditDive.setLayoutParams(lp);

        // show
        ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).
                gravity(position_2)
                .pointerSize(size).contentView(viewEditDive).build();
        mToolTipLayout.addTooltip(t_EditDive);
    }

    /**
     * position_1 sets the content view's layout gravity, and position_2 sets where the tooltip
     * sits relative to the anchor view; color must be a string Color.parseColor accepts, or it
     * throws IllegalArgumentException.
     */
    public void showTooltip(String message, int position_1, int position_2, int size, String color, View view) {
        // inflate tooltip layout & add text.
        View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;
        viewEditDive.setLayoutParams(lp);

        // show
        ToolTip t_EditDive = new Builder(this).anchor(view).color(Color.parseColor(color)).
                gravity(position_2)
                .pointerSize(size).contentView(viewEditDive).build();
        mToolTipLayout.addTooltip(t_EditDive);
    }

    /**
     * Screen pixel position of the pin as last computed by showTooltipMarker.
     */
    private int pointX = 0;
    private int pointY = 0;

    /**
     * Places a tooltip near the pin's on-screen position and keeps it in toolTipGps so the drag
     * handlers can remove it; an empty or null message does nothing.
     */
    public void showTooltipMarker(String message, int size, String color) {
        if (!TextUtils.isEmpty(message)) {
            float xMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
            Projection projection = myMap.getProjection();
            // The projection reflects the current camera, so the point is only right once the
            // camera has settled, which is why both callers run this from an animation's onFinish.
            Point point = projection.toScreenLocation(latLng_);
            pointX = point.x;
            pointY = point.y;
            float yMargin;
            // The vertical offset is 50 dp on tablets and 20 dp on phones, converted to pixels.
            if (AppData.deviceIsTablet(getApplicationContext())) {
                yMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            } else {
                yMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            }
            View viewEditDive = createToolTipView(message);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Worked example at density 2.0: the pin at x = 600 gives xMargin = 240 px, so
            // leftMargin = 360, which places the content 120 dp left of the pin.
            lp.leftMargin = (int) (point.x - xMargin);
            lp.topMargin = (int) (point.y - yMargin);
            viewEditDive.setLayoutParams(lp);
            // An empty TextView is placed just below the pin (pointY + yMargin) in layoutMain, and
            // each call adds another; the tooltip itself is anchored to img_add_gps, not to this
            // view.
            TextView tv = new TextView(this);
            RelativeLayout.LayoutParams lpTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpTv.leftMargin = pointX;
            lpTv.topMargin = (int) (pointY + yMargin);
            tv.setLayoutParams(lpTv);
            layoutMain.addView(tv);
            // show
            toolTipGps = new Builder(this).anchor(img_add_gps).color(Color.parseColor(color)).
                    gravity(Gravity.CENTER).pointerSize(size).contentView(viewEditDive).build();
            mToolTipLayout.addTooltip(toolTipGps);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Tooltip mode is the selected state of img_tooltip; the marker tooltip is taken down
        // while the pin moves and redrawn after the drop.
        marker.hideInfoWindow();
        if (img_tooltip.isSelected()) {
            mToolTipLayout.removeTooltip(toolTipGps);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Locale.US forces '.' as the decimal separator, so the text splits on its single comma
        // and parses back in onClick; for example 12.3456789 becomes "12.345679".
        lat = String.format(Locale.US, "%.6f", marker.getPosition().latitude);
        lng = String.format(Locale.US, "%.6f", marker.getPosition().longitude);
        edt_gps.setText(lat.concat(",").concat(lng));
        marker.setSnippet(lat.concat(",").concat(lng));
        latLng_ = marker.getPosition();
        // Recentres on the dropped pin at the current zoom, and redraws the marker tooltip only
        // after the animation, because its placement depends on the settled projection.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(myMap.getCameraPosition().zoom)
                .build();
        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (img_tooltip.isSelected()) {
                    showTooltipMarker(getResources().getString(R.string.gear_tooltip_market_gps), 10,
                            getResources().getString(R.color.color_yello_tooltip));
                }
            }

            // A cancelled animation leaves the marker tooltip hidden until the next drop or
            // toggle.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if (img_tooltip.isSelected()) {
            mToolTipLayout.removeTooltip(toolTipGps);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_gps);
        SupportMapFragment myMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_gps_id);
        // The map arrives later through onMapReady, so myMap is still null when onCreate finishes.
        myMapFragment.getMapAsync(this);
        edt_gps = (EditText) findViewById(R.id.edt_gps_id);
        txtTitle = (TextView) findViewById(R.id.txt_title_id);
        txtTitle.setText(getResources().getString(R.string.label_gps));
        img_add_gps = (ImageView) findViewById(R.id.img_add_gps_id);
        img_add_gps.setOnClickListener(this);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        layoutMain = (RelativeLayout) findViewById(R.id.layout_main_id);
        hideView = findViewById(R.id.hide_view_id);
        mapStypeDef = (SegmentedControlButtonNew) findViewById(R.id.map_options_stype_map);
        mapStypeDef.setOnClickListener(this);
        mapStypeSatellite = (SegmentedControlButtonNew) findViewById(R.id.map_options_stype_satellite);
        mapStypeSatellite.setOnClickListener(this);
        // Missing extras give null; onMapReady tests gpsString with TextUtils.isEmpty, which
        // treats null as empty.
        gpsString = this.getIntent().getStringExtra("GPS_POS");
        titleString = this.getIntent().getStringExtra("GPS_Title");
        snippetString = this.getIntent().getStringExtra("GPS_Snippet");

        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
        img_tooltip = (ImageView) findViewById(R.id.img_tooltip_id);
        // Toggles tooltip mode: turning it off dismisses every tooltip, and turning it on shows
        // the field and button tooltips, then the marker tooltip after the camera recentres on
        // latLng_.
        img_tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_tooltip.isSelected()) {
                    img_tooltip.setSelected(false);
                    mToolTipLayout.dismiss(true);
                } else {
                    try {
                        img_tooltip.setSelected(true);
                        showTooltipGPS(getResources().getString(R.string.gear_tooltip_enter_gps), Gravity.CENTER,
                                Gravity.BOTTOM, POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip),
                                edt_gps);
                        showTooltip(getResources().getString(R.string.gear_tooltip_drop_gps), Gravity.RIGHT, Gravity.BOTTOM,
                                POINTER_SIZE, getResources().getString(R.color.color_yello_tooltip), img_add_gps);
                        // If myMap is still null here, the exception goes to the catch below, and
                        // the two tooltips already added stay on screen.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_)
                                .zoom(myMap.getCameraPosition().zoom).build();
                        myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                                new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        showTooltipMarker(getResources().getString(R.string.gear_tooltip_market_gps), 10,
                                                getResources().getString(R.color.color_yello_tooltip));
                                    }
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Returns whatever text the field holds under "GPS_CURENT", even if the user never
            // pressed add; if building the result throws, the activity still closes without
            // setting one.
            Intent intent = new Intent();
            intent.putExtra("GPS_CURENT", edt_gps.getText().toString());
            setResult(100, intent);
            finish();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        } catch (Exception e) {
            finish();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the shared click listener set on the back arrow, the two map-type buttons and
        // the add button.
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.map_options_stype_map:
                if (myMap != null) {
                    myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.map_options_stype_satellite:
                if (myMap != null) {
                    myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.img_add_gps_id:
                try {
                    // Only text with exactly one comma is used: "10.5,106.7" moves the pin, while
                    // "10.5" or "1,2,3" is ignored; a NumberFormatException is swallowed and the
                    // old pin stays.
                    if (!TextUtils.isEmpty(edt_gps.getText().toString())) {
                        if (edt_gps.getText().toString().split(",").length == 2) {
                            // Each half is parsed as a float and then widened to double, so only
                            // about seven significant digits survive.
                            LatLng parsed = new LatLng(Float.parseFloat(edt_gps.getText().toString().split(",")[0]),
                                    Float.parseFloat(edt_gps.getText().toString().split(",")[1]));
                            // Clearing first keeps exactly one marker on the map; the new pin is
                            // draggable and the camera zooms to level 6.
                            myMap.clear();
                            latLng_ = parsed;
                            markerOption = new MarkerOptions().position(latLng_).title(titleString).snippet(snippetString)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                            myMap.addMarker(markerOption.draggable(true));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
                            myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myMap = googleMap;
        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        myMap.getUiSettings().setZoomControlsEnabled(false);
        myMap.getUiSettings().setCompassEnabled(false);
        myMap.getUiSettings().setMyLocationButtonEnabled(true);
        myMap.getUiSettings().setAllGesturesEnabled(true);
        myMap.setTrafficEnabled(true);
        // Registers this activity for drag events, so the three onMarkerDrag callbacks keep the
        // text field in step with the pin.
        myMap.setOnMarkerDragListener(this);
        myMap.setOnMapClickListener(this);
        try {
            // Uses the same one-comma rule as the add button for the position passed in by the
            // caller.
            if (!TextUtils.isEmpty(gpsString) && gpsString.split(",").length == 2) {
                latLng_ = new LatLng(Float.parseFloat(gpsString.split(",")[0]), Float.parseFloat(gpsString.split(",")[1]));
            } else {
                // no position given: fall back to the last known device location
                myMap.setMyLocationEnabled(true);
                // A missing permission, no enabled provider or no stored fix throws, the catch
                // below is reached, and no marker is added.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                String provider = locationManager.getBestProvider(criteria, true);
                Location location = locationManager.getLastKnownLocation(provider);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                latLng_ = new LatLng(latitude, longitude);
                // Built with String.valueOf, so the field shows full double precision here, unlike
                // the six-decimal text written after a drag.
                gpsString = String.valueOf(latitude).concat(",").concat(String.valueOf(longitude));
            }
            // Title and snippet come from the intent extras; after a drag, the snippet is replaced
            // by the coordinates.
            markerOption = new MarkerOptions().position(latLng_).title(titleString).snippet(snippetString)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
            myMap.addMarker(markerOption.draggable(true));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng_).zoom(6).build();
            myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            edt_gps.setText(gpsString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
