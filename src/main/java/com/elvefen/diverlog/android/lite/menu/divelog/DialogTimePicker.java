/*
 * Wraps a TimePicker in a dialog that starts at an "H:M" time given to newInstance and keeps an
 * "HH:MM" copy of the current choice in timeSelected. The change listener refreshes that copy on
 * every change. On OK the copy goes under DIVE_TIME to the target fragment's onActivityResult.
 * Cancel only dismisses.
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
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.elvefen.diverlog.android.lite.R;

public class DialogTimePicker  extends DialogFragment implements OnClickListener{
		
	private int hourSelected;
	private int minusSelected;
	private String timeSelected = new String();
			
	private TimePicker timePicker;
	private Button bt_cancel;
	private Button bt_ok;

	public interface OnDateTimeCompleteListener {
		public void onComplete(String value);
	}
	
	public DialogTimePicker(){}
	
	public static DialogTimePicker newInstance(String diveTime){
		DialogTimePicker frag = new DialogTimePicker();
	    Bundle args = new Bundle();
		args.putString("DIVE_TIME", diveTime);
	    frag.setArguments(args);
	    return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.layout_dialog_time_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		
		String diveTime = getArguments().getString("DIVE_TIME");
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		timePicker = (TimePicker) view.findViewById(R.id.timePicker_id);
		
		// The argument needs numbers on both sides of a colon. Padding and reparsing gives back
		// the same number, so "7:5" sets hour 7 and minute 5.
		timePicker.setCurrentHour(Integer.parseInt(String.format("%02d", Integer.parseInt(diveTime.split(":")[0]))));				
		timePicker.setCurrentMinute(Integer.parseInt(String.format("%02d", Integer.parseInt(diveTime.split(":")[1]))));
		
		hourSelected = timePicker.getCurrentHour();
		minusSelected = timePicker.getCurrentMinute();
		// timeSelected is filled from the picker before any change, so pressing OK without
		// touching the wheels still returns the starting time, such as "07:05".
		timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
		
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener(){
			
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					hourSelected = hourOfDay;
					minusSelected = minute;
					timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
				}});
		
		return view;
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
				i.putExtra("DIVE_TIME", timeSelected);
				// Result code 1 is sent with the request code from setTargetFragment, which must
				// be set before the dialog is shown.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 1, i); 
				dismiss();
				break;
		}
	}
	
}
