/*
 * Shows a dialog with a wheel of whole minutes from 0 to 600, labelled like "45 Min", starting at
 * the value passed to newInstance. Confirming sends the chosen number as a plain string in an
 * Intent extra under KEY_DIVEBOTTOM, with result code CHANGE_BOTTOMVALUE, straight to the target
 * fragment's onActivityResult, then dismisses; cancelling only dismisses. A target fragment must
 * be set before the dialog is shown, since getTargetFragment is used without a null check.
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

public class DialogBottomTimePicker extends DialogFragment implements View.OnClickListener {

	/**
	 * Result code passed to the target fragment together with the chosen bottom time.
	 */
	public  static final int CHANGE_BOTTOMVALUE=6;
	private Button bt_cancel, bt_ok;
	private DatePicker datePicker;
	private Date date;
	private String dateSelected=new String();
	private NumberPicker np,np1;
	private ArrayList<String>wapDataDepth=new ArrayList<String>();
	public static final String KEY_DIVEBOTTOM="DIVE_BOTTOM";

	public DialogBottomTimePicker() {
	}
	
	/**
	 * The argument must be an integer string or null; null is shown as 0, and any other
	 * non-numeric text makes onCreateView throw NumberFormatException.
	 */
	public static DialogBottomTimePicker newInstance(String diveID){
		DialogBottomTimePicker frag=new DialogBottomTimePicker();
        Bundle args = new Bundle();
        args.putString(KEY_DIVEBOTTOM, diveID);
        frag.setArguments(args);
        return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		String divepo2=this.getArguments().getString(KEY_DIVEBOTTOM);
		if (divepo2==null) {
			divepo2="0";
		}
		TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title_id);
		dialog_title.setText(getActivity().getResources().getString(R.string.dive_bottom_time));
		
		np = (NumberPicker) view.findViewById(R.id.numberPicker_id);
		np.setMaxValue(600);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		
		// The value is the picker index, which here equals the number of minutes.
		np.setValue(Integer.parseInt(divepo2));

		wapDataDepth=new ArrayList<String>();
		// Builds 601 labels, one for each value from 0 to 600, so the array length matches the
		// picker range; for example index 90 shows "90 Min".
		for (int i = 0; i <= 600; i++) {
			wapDataDepth.add(String.valueOf(i).concat(" Min"));
		}
		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));

		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		return view;
	}

	/**
	 * Returns the raw picker value, not its label: a selection shown as "90 Min" yields "90".
	 */
	private String getValueFromPicket(NumberPicker np1) {
		int po2Index1 =np1.getValue();
		return new StringBuilder().append(po2Index1).toString();

	}

	/**
	 * Function to set custom attributes of Numberpicker value formatter for 2
	 * digit value such as '01', '02', '03'...'12'
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {
		public MyTwoDigitFormatter()
		{
		}
		@Override
		public String format(int value) {
			// Pads to at least two digits: 7 becomes "07", while 120 stays "120".
			return String.format("%02d", value);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;
		case R.id.bt_ok_id:

			Intent i= new Intent();
			i.putExtra(KEY_DIVEBOTTOM,getValueFromPicket(np));
			getTargetFragment().onActivityResult(getTargetRequestCode(), CHANGE_BOTTOMVALUE, i);
			dismiss();
			break;
		default:
			break;
		}

	}

	
}
