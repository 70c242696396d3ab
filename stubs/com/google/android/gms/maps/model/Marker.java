package com.google.android.gms.maps.model;

/**
 * Stand-in for the Play services maps class, which no registry serves: a marker on the map, made
 * from its {@link MarkerOptions}, with an info window that is shown or hidden.
 */
public final class Marker {

	private LatLng position;
	private final String title;
	private String snippet;
	private final boolean draggable;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		draggable = options.isDraggable();
	}

	public LatLng getPosition() {
		return position;
	}

	/** Moves the marker, as the map does while it is dragged. */
	public void setPosition(LatLng latlng) {
		position = latlng;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
