package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Play services map fragment, which no registry serves. Its view is an empty
 * frame where the map would be drawn; it holds one {@link GoogleMap} and hands it to callers of
 * {@link #getMapAsync} on the next main-loop turn.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new FrameLayout(inflater.getContext());
		return map.view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.view = null;
	}

	/** Calls back onMapReady with this fragment's map, on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
