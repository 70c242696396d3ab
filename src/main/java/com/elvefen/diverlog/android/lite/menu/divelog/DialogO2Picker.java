/*
 * Lets the user pick an O2 percentage from 0 to 100, reusing the max depth layout with its own
 * title. The starting value is an integer string from the "DIVE_O2" argument. OK sends the picked
 * integer as a string under the same key to the target fragment, with result code 8.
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

import java.util.ArrayList;
import java.util.Date;

public class DialogO2Picker extends DialogFragment implements View.OnClickListener{
	private Button bt_cancel;
	private Button bt_ok;
	private DatePicker datePicker;
	private Date date;
	private String dateSelected = new String();

	private NumberPicker np;
	private NumberPicker np1;

	private ArrayList<String> wapDataDepth = new ArrayList<String>();

	public DialogO2Picker() {
	}

	public static DialogO2Picker newInstance(String diveID) {
		DialogO2Picker frag = new DialogO2Picker();
		Bundle args = new Bundle();
		args.putString("DIVE_O2", diveID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
		// set to transparent
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Null falls back to "0"; any other string must parse as an integer from 0 to 100 or
		// parseInt throws.
		String divepo2 = getArguments().getString("DIVE_O2");
		if (divepo2 == null) {
			divepo2 = "0";
		}
		
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title_id);
		dialog_title.setText(getActivity().getResources().getString(
				R.string.dive_max_o2));

		np = (NumberPicker) view.findViewById(R.id.numberPicker_id);
		
		np.setMaxValue(100); 
		np.setMinValue(0);   
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(divepo2));

		wapDataDepth = new ArrayList<String>();
		// Builds 101 labels for the values 0 to 100, because setDisplayedValues needs one label
		// per value; for example, 21 shows as "21 %".
		for (int i = 0; i <= 100; i++) {
			wapDataDepth.add(String.valueOf(i).concat(" %"));
		}
		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));

		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);	
		return view;
	}

	

	/**
	 * Returns the number without the " %" label, so a pick shown as "21 %" yields "21".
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
			i.putExtra("DIVE_O2", getValueFromPicket(np));
			getTargetFragment().onActivityResult(getTargetRequestCode(), 8, i);
			dismiss();
			break;

		default:
			break;
		}

	}
	/**
	 * Pads to at least two digits, so 5 becomes "05".
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}

	}
}
