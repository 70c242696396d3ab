/*
 * Holds the free-text memo for a dive in one reused fragment. newInstance returns that instance
 * and records the unit and dive id. getMemo reads the live text box while a view exists and, after
 * that, the copy saved in onDestroyView.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;

public class FrgInputStep_5_DiveMemo extends BaseFragment {

	private Activity mActivity;
	private static FrgInputStep_5_DiveMemo fragment;
	private static int unit = -1;
	private static String mDiveID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public static FrgInputStep_5_DiveMemo newInstance(int diveId, int mUnit) {
		if (fragment == null) {
			fragment = new FrgInputStep_5_DiveMemo();
		}

		unit = mUnit;
		mDiveID = String.valueOf(diveId);
		return fragment;
	}

	private View view;
	/**
	 * Static so getMemo can read it without an instance; it is null from onDestroyView until the
	 * next onCreateView.
	 */
	private static EditText edt_dive_memo;
	/**
	 * Memo text kept after the view is destroyed, so getMemo() can still read it.
	 */
	private static String memoText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view = inflater.inflate(R.layout.layout_input_dive_step_5_memo, null);

		edt_dive_memo = (EditText) view.findViewById(R.id.edt_dive_memo_id);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Copies the text only when the static field still points into this fragment's own view,
		// so a box from another view is left alone, then clears the field so getMemo falls back to
		// memoText.
		if (view != null && edt_dive_memo != null && edt_dive_memo == view.findViewById(R.id.edt_dive_memo_id)) {
			memoText = edt_dive_memo.getText().toString();
			edt_dive_memo = null;
		}
		view = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops the shared instance only if it is this one, so the next newInstance call builds a
		// new fragment.
		if (fragment == this) {
			fragment = null;
		}
		super.onDestroy();
	}

	public static String getMemo() {
		return edt_dive_memo != null ? edt_dive_memo.getText().toString() : memoText;
	}
}
