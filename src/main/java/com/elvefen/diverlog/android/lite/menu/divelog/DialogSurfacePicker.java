/*
 * Lets the user pick hours and minutes on two wheels, hours from 0 to 23 and minutes from 00 to
 * 59, starting from an "H:MM" string given to newInstance. On OK the choice is formatted back as
 * "HH:MM" and passed under DIVE_SURFACE to the target fragment's onActivityResult. Cancel only
 * dismisses.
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

import com.elvefen.diverlog.android.lite.R;

import java.util.Date;

public class DialogSurfacePicker  extends DialogFragment implements OnClickListener{
	
	private String dateSelected = new String();
			
	private DatePicker datePicker;
	private Button bt_cancel;
	private Button bt_ok;
	
	private NumberPicker np;
	private NumberPicker np1;
	
	private Date date;
	
	public DialogSurfacePicker(){}
	
	public static DialogSurfacePicker newInstance(String diveID){
		DialogSurfacePicker frag = new DialogSurfacePicker();
	    Bundle args = new Bundle();
		args.putString("DIVE_SURFACE", diveID);
	    frag.setArguments(args);
	    return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.layout_dialog_surface_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		
		String divepo2 = getArguments().getString("DIVE_SURFACE");
				
		// The argument needs numbers on both sides of a colon, or parseInt or the index below
		// throws. For example, "1:30" sets the wheels to 1 and 30.
		String[] divepo2a = divepo2.split("\\:");

		np = (NumberPicker) view.findViewById(R.id.numberPicker01_id);
		np.setMaxValue(23);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(divepo2a[0]));
		
		np1 = (NumberPicker) view.findViewById(R.id.numberPicker02_id);
		np1.setFormatter(new MyTwoDigitFormatter());
		np1.setMaxValue(59);
		np1.setMinValue(0);
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);
		np1.setValue(Integer.parseInt(divepo2a[1]));
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;
	}
	
	private String getValueFromPicket(NumberPicker np1, NumberPicker np2){
		int po2Index1 = np1.getValue();
		int po2Index2 = np2.getValue();
		
		// Single-digit hours are padded by hand, so 7 becomes "07" while 12 stays "12". With 5
		// minutes the result is "07:05".
		String hour = (po2Index1 > 9)?String.valueOf(po2Index1):"0".concat(String.valueOf(po2Index1));
		
		return new StringBuilder().append(hour).append(":").append(String.format("%02d", po2Index2)).toString();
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
				i.putExtra("DIVE_SURFACE", getValueFromPicket(np,np1));
				// Result code 4 is sent with the request code from setTargetFragment. The target
				// must be set before the dialog is shown, since it is used without a check.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 4, i); 
				dismiss();
				break;
		}
	}
	

	/**
	 * Shows minutes with two digits on the wheel, so 5 reads as 05.
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
		    return String.format("%02d", value);
		}

	}
	
	

}
