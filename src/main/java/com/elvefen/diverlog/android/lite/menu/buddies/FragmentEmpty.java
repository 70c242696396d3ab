package com.elvefen.diverlog.android.lite.menu.buddies;

import android.support.v4.app.Fragment;

/**
 * Blank placeholder for the tablet buddy detail pane, shown while no buddy is chosen. It has no
 * view of its own.
 */
public class FragmentEmpty extends Fragment {

	public static FragmentEmpty newInstance() {
		return new FragmentEmpty();
	}
}
