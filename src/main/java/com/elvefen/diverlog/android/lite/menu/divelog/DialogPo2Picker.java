/*
 * Lets the user pick a decimal value on two wheels, a whole part from 0 to 9 and a two-digit
 * fraction from 00 to 99, starting from a string such as "1.40" given to newInstance. On OK the
 * choice goes back under DIVE_PO2 through the target fragment's onActivityResult. Cancel only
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

public class DialogPo2Picker  extends DialogFragment implements OnClickListener{
	
	private String dateSelected = new String();
			
	private DatePicker datePicker;
	private Button bt_cancel;
	private Button bt_ok;
	
	private NumberPicker np;
	private NumberPicker np1;
	
	private Date date;
	
	public DialogPo2Picker(){}
	
	/**
	 * The value is stored under the same DIVE_PO2 key that onCreateView reads, so it stays in the
	 * fragment's arguments bundle.
	 */
	public static DialogPo2Picker newInstance(String diveID){
		DialogPo2Picker frag = new DialogPo2Picker();
	    Bundle args = new Bundle();
		args.putString("DIVE_PO2", diveID);
	    frag.setArguments(args);
	    return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.layout_dialog_po2_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		
		String divepo2 = getArguments().getString("DIVE_PO2");
				
		// The argument needs digits on both sides of a dot, or parseInt or the index below throws.
		// The fraction is read as a whole number, so "1.40" sets the wheels to 1 and 40, and "1.4"
		// sets them to 1 and 4.
		String[] divepo2a = divepo2.split("\\.");
		
		
		np = (NumberPicker) view.findViewById(R.id.numberPicker01_id);
		np.setMaxValue(9);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(divepo2a[0]));
		
		np1 = (NumberPicker) view.findViewById(R.id.numberPicker02_id);
		np1.setFormatter(new MyTwoDigitFormatter());
		np1.setMaxValue(99);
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
		
		// The fraction is padded, so picks of 1 and 5 give "1.05", the same dot-separated form
		// that onCreateView splits.
		return new StringBuilder().append(po2Index1).append(".").append(String.format("%02d", po2Index2)).toString();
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
				i.putExtra("DIVE_PO2", getValueFromPicket(np,np1));
				// Result code 3 is sent with the request code from setTargetFragment. A target
				// must be set before showing, because getTargetFragment is used without a check.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 3, i); 
				dismiss();
				break;
		}
	}
	

	/**
	 * Shows fraction values with two digits, so 5 reads as 05 on the wheel.
	 */
	public class MyTwoDigitFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
		    return String.format("%02d", value);
		}

	}
	
	

}
