package com.google.android.gms.maps;

/**
 * Stand-in for the Play services maps interface, which no registry serves: told when the map of
 * a {@link SupportMapFragment} can be used.
 */
public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
