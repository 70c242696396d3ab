/*
 * Lets the user pick a maximum depth from 0 to 200, with each label ending in " m" or " ft"
 * according to the unit passed to newInstance. The starting value arrives as an integer string in
 * the arguments. OK sends the picker's plain integer as a string under KEY_DIVEMAXDEPTH to the
 * target fragment, with result code CHANGE_MAXDEPTHVALUE.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Date;

public class DialogMaxDepthPicker extends DialogFragment implements
		View.OnClickListener {
	private Button bt_cancel;
	private Button bt_ok;
	private DatePicker datePicker;
	private Date date;
	private String dateSelected = new String();

	public static final int CHANGE_MAXDEPTHVALUE = 5;

	public static final String KEY_DIVEMAXDEPTH = "DIVE_MAXDEPTH";

	/**
	 * Shared by all instances and set in newInstance. It is also kept in the arguments bundle and
	 * read back in onCreateView.
	 */
	private static String unitValue;

	private NumberPicker np;
	private NumberPicker np1;

	private ArrayList<String> wapDataDepth = new ArrayList<String>();

	public DialogMaxDepthPicker() {
	}

	public static DialogMaxDepthPicker newInstance(String diveID, int unit) {
		DialogMaxDepthPicker frag = new DialogMaxDepthPicker();
		Bundle args = new Bundle();
		args.putString(KEY_DIVEMAXDEPTH, diveID);
		frag.setArguments(args);
		if (unit == AppConstants.METRIC) {
			unitValue = " m";
		} else {
			unitValue = " ft";
		}
		// args is the same Bundle already given to setArguments, so the unit added here still ends
		// up in the fragment's arguments.
		args.putString("DIVE_UNIT", unitValue);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker,
				container);
		// set to transparent
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		String divepo2 = getArguments().getString(KEY_DIVEMAXDEPTH);
		// Falls back to the static value when the key is absent.
		unitValue = getArguments().getString("DIVE_UNIT", unitValue);
		if (divepo2 == null) {
			divepo2 = "0";
		}

		np = (NumberPicker) view.findViewById(R.id.numberPicker_id);

		np.setMaxValue(200);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

		// The string must parse as an integer from 0 to 200; parseInt throws on anything else,
		// including an empty string.
		np.setValue(Integer.parseInt(divepo2));

		wapDataDepth = new ArrayList<String>();
		// Builds exactly 201 labels, one for each value from the minimum 0 to the maximum 200,
		// because setDisplayedValues needs one label per value; for example, 35 shows as "35 m".
		for (int i = 0; i <= 200; i++) {
			wapDataDepth.add(String.valueOf(i).concat(unitValue));
		}
		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth
				.size()]));

		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title_id);
		dialog_title.setText(getActivity().getResources().getString(
				R.string.dive_max_depth));

		return view;
	}

	/**
	 * Returns the numeric value, not its label, so a pick shown as "35 ft" yields "35".
	 */
	private String getValueFromPicket(NumberPicker np1) {
		int po2Index1 = np1.getValue();
		return new StringBuilder(String.valueOf(po2Index1)).toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;

		case R.id.bt_ok_id:
			Intent i = new Intent();
			i.putExtra(KEY_DIVEMAXDEPTH, getValueFromPicket(np));
			getTargetFragment().onActivityResult(getTargetRequestCode(),
					CHANGE_MAXDEPTHVALUE, i);
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Pads to at least two digits, so 7 becomes "07" and 120 stays "120".
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}

	}

}
