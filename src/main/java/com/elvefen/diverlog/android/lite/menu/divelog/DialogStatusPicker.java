/*
 * Shows a one-wheel dialog that chooses between two status labels: decompression at 0 and no
 * decompression at 1. It starts from a "0" or "1" string given to newInstance and reuses the
 * max-depth picker layout with its own title. On OK the chosen index goes back as a string under
 * DIVE_STATUS to the target fragment's onActivityResult. Cancel only dismisses.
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

import java.util.ArrayList;
import java.util.Date;

public class DialogStatusPicker  extends DialogFragment implements OnClickListener{
	
	private String dateSelected = new String();
			
	private DatePicker datePicker;
	private Button bt_cancel;
	private Button bt_ok;
	
	private NumberPicker np;
	private NumberPicker np1;
	
	private ArrayList<String> wapDataDepth = new ArrayList<String>(); 
	
	private Date date;
	
	public DialogStatusPicker(){}
	
	public static DialogStatusPicker newInstance(String diveID){
		DialogStatusPicker frag = new DialogStatusPicker();
	    Bundle args = new Bundle();
		args.putString("DIVE_STATUS", diveID);
	    frag.setArguments(args);
	    return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		
		// A missing argument falls back to "0", the first label. Any other text must parse as 0 or
		// 1.
		String divepo2 = getArguments().getString("DIVE_STATUS");
				
		if (divepo2 == null )
			divepo2 = "0";
		
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title_id);
		dialog_title.setText(getActivity().getResources().getString(R.string.dive_status));
		
		np = (NumberPicker) view.findViewById(R.id.numberPicker_id);
		// The range 0 to 1 must match the two labels passed to setDisplayedValues below, which the
		// wheel shows in place of the raw numbers.
		np.setMaxValue(1);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setValue(Integer.parseInt(divepo2));
		
		wapDataDepth = new ArrayList<String>();
		
		wapDataDepth.add(getActivity().getResources().getString(R.string.dive_status_decompres));
		wapDataDepth.add(getActivity().getResources().getString(R.string.dive_status_no_decompres));
		
		np.setDisplayedValues(wapDataDepth.toArray(new String[wapDataDepth.size()]));
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Returns only the index, for example "1" for the no-decompression label and not the label
	 * text, so the result has the same form that newInstance takes.
	 */
	private String getValueFromPicket(NumberPicker np1){
		int po2Index1 = np1.getValue();		
				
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
				i.putExtra("DIVE_STATUS", getValueFromPicket(np));
				// Result code 9 is sent with the request code from setTargetFragment, which must
				// be set before showing because the target is used unchecked.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 9, i); 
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
