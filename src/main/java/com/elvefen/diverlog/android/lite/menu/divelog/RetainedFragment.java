package com.elvefen.diverlog.android.lite.menu.divelog;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvefen.diverlog.android.lite.database.entities.DiveData;

/**
 * Must be added as a top-level fragment; nested fragments cannot be retained.
 */
public class RetainedFragment extends Fragment {
	private DiveData diveDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain this fragment across configuration changes.
		setRetainInstance(true);
	}

	// stores the dive data to be retained
	public void setData(DiveData data) {
		// Kept only in memory, so it is lost if the process dies.
		this.diveDetails = data;
	}

	// returns the retained dive data
	public DiveData getData() {
		return this.diveDetails;
	}
}
