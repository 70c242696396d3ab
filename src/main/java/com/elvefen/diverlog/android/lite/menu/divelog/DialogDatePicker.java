/*
 * Shows a date picker seeded from a "yyyy/MM/dd" string and returns the picked date in the same
 * format. Confirming first tries to deliver it to the target fragment with result code 2 under the
 * extra "DIVE_DATE". If that throws, for example when no target fragment is set, it falls back to
 * calling dateSelected on the hosting activity, which must then implement OnDateChangeListener.
 * Cancelling only dismisses.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.elvefen.diverlog.android.lite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogDatePicker extends DialogFragment implements View.OnClickListener
{

	private Button bt_cancel, bt_ok;
	private DatePicker datePicker;
	private Date date;
	private String dateSelected=new String();
	private OnDateChangeListener dateListener;
		
	public DialogDatePicker() {
	}
	
	public static DialogDatePicker newInstance(String dive_id){

		DialogDatePicker frag=new DialogDatePicker();
        Bundle args = new Bundle();
        args.putString("DIVE_DATE", dive_id);
        frag.setArguments(args);
        return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.layout_dialog_date_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		String diveDate=this.getArguments().getString("DIVE_DATE");
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker_id);
		
		// If the argument is missing or does not parse, the exception is caught and the picker
		// keeps its default date.
		try {
			  SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");  
			  date = formatter.parse(diveDate);
			  int intMonth=Integer.parseInt((String) DateFormat.format("MM",date)); 
			  int year=Integer.parseInt((String) DateFormat.format("yyyy", date));
			  int day=Integer.parseInt((String) DateFormat.format("dd", date));
			  
			 	datePicker = (DatePicker) view.findViewById(R.id.datePicker_id);
				// DatePicker months are zero-based, so month 03 from the string is passed as 2;
				// the change listener does nothing, because the value is read only when the user
				// confirms.
				datePicker.init(year, intMonth-1, day, new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) 
					{
					}

				});
		} catch (ParseException e) {
			  e.printStackTrace();
		}catch (Exception e) {
		}
		
		return view;
	}

	/**
	 * Reverses the month offset and zero-pads: picker month 2 and day 5 give ".../03/05", so the
	 * result has the same "yyyy/MM/dd" shape the dialog accepts as input.
	 */
	private String getDateFromDatePicket(DatePicker datePicker){
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth()+1;
		int year =  datePicker.getYear();

		return new StringBuilder().append(year).append("/").append(String.format("%02d", month)).append("/").append(String.format("%02d", day)).toString();
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.bt_cancel_id:
				dismiss();
				break;
			
			case R.id.bt_ok_id:
					try
					{
						Intent i= new Intent();
						i.putExtra("DIVE_DATE",getDateFromDatePicket(datePicker));
						// Any exception here, including a missing target fragment, switches to the
						// activity callback below, which computes the date again.
						getTargetFragment().onActivityResult(this.getTargetRequestCode(),2,i);
					}
					catch (Exception e)
					{
						dateListener  = (OnDateChangeListener) getActivity();  // Make sure that container activity implement the callback interface
						dateListener.dateSelected(getDateFromDatePicket(datePicker));
					}
					dismiss();
					break;
					
			default:
				break;
		}
	}
}
