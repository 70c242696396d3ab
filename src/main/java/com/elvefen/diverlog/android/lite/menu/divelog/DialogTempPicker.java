/*
 * Shows a one-wheel temperature picker from 0 to 100, labelled in Celsius or Fahrenheit. It starts
 * from a whole-number string and a unit code given to newInstance. The unit is kept both in the
 * arguments and in a static field shared by every instance. On OK the bare number goes back as a
 * string under DIVE_TEMP to the target fragment's onActivityResult. Cancel only dismisses.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DialogTempPicker  extends DialogFragment implements OnClickListener{
	
	private String dateSelected = new String();
			
	private DatePicker datePicker;
	private Button bt_cancel;
	private Button bt_ok;
	
	private NumberPicker np;
	private NumberPicker np1;
	
	private ArrayList<String> wapDataDepth = new ArrayList<String>(); 
	
	private Date date;
	
	/**
	 * Static, so every instance sees the unit from the latest newInstance call. The unit is also
	 * kept in the arguments bundle and read back in onCreateView.
	 */
	private static int mUnit = -1;
	
	public DialogTempPicker(){}
	
	public static DialogTempPicker newInstance(String diveID, int unit){
		DialogTempPicker frag = new DialogTempPicker();
		mUnit = unit;
		
	    Bundle args = new Bundle();
		args.putString("DIVE_TEMP", diveID);
		args.putInt("DIVE_UNIT", unit);
	    frag.setArguments(args);
	    return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		
		String divepo2 = getArguments().getString("DIVE_TEMP");
		// The bundle value wins. The static field is used only when the DIVE_UNIT key is absent.
		mUnit = getArguments().getInt("DIVE_UNIT", mUnit);
				
		// A missing temperature falls back to 0. Any other text must parse as an integer.
		if (divepo2 == null )
			divepo2 = "0";
		
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title_id);
		dialog_title.setText(getActivity().getResources().getString(R.string.dive_temp));
		
		np = (NumberPicker) view.findViewById(R.id.numberPicker_id);
		np.setMaxValue(100);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(divepo2));
		
		wapDataDepth = new ArrayList<String>();
		
		// Builds 101 labels, one for each wheel value from 0 to 100, so the displayed array covers
		// the whole range set above. Any unit other than METRIC, including the starting -1, gets "
		// F".
		for (int i=0; i<=100; i++){
			if (mUnit == AppConstants.METRIC)
				wapDataDepth.add(String.valueOf(i).concat(" C"));
			else
				wapDataDepth.add(String.valueOf(i).concat(" F"));
		}

		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;
	}
	
	private String getValueFromPicket(NumberPicker np1){
		int po2Index1 = np1.getValue();		
				
		// Returns the number alone, for example "23" for the "23 C" label. The unit is not part of
		// the result.
		return new StringBuilder().append(po2Index1).toString();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent i=null;
		switch (v.getId()) {				
			case R.id.bt_cancel_id:
				dismiss();
				break;
			case R.id.bt_ok_id:
				i = new Intent();
				i.putExtra("DIVE_TEMP", getValueFromPicket(np));
				// Result code 7 is sent with the request code from setTargetFragment. A target
				// must be set before showing, since getTargetFragment is used unchecked.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 7, i); 
				dismiss();
				break;
		}
	}
	

	/**
	 * Pads an int to two digits, so 7 becomes "07".
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
		    return String.format("%02d", value);
		}

	}
	
	

}
