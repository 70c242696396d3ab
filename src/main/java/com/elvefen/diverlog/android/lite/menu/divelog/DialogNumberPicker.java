/*
 * Lets the user change a dive date on a DatePicker. The date arrives in the arguments as a
 * "yyyy/MM/dd" string and goes back in the same format under "DIVE_DATE" to the target fragment
 * with result code 2. If that throws, the date goes instead to the hosting activity, which must
 * implement OnDateChangeListener.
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

public class DialogNumberPicker extends DialogFragment implements
		View.OnClickListener {
	private Button bt_cancel;
	private Button bt_ok;
	private DatePicker datePicker;
	private Date date;
	private String dateSelected = new String();
	/**
	 * Set only in the fallback path of onClick, by casting the host activity.
	 */
	private OnDateChangeListener dateListener;
	public static DialogNumberPicker newInstance(String diveID) {
		DialogNumberPicker frag = new DialogNumberPicker();
		Bundle args = new Bundle();
		args.putString("DIVE_DATE", diveID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_date_picker, container);
		// set to transparent
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		String diveDate = getArguments().getString("DIVE_DATE");

		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		System.out.println(diveDate);
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			// The string must match "yyyy/MM/dd"; on failure the stack trace is printed and date
			// keeps its earlier value.
			date = formatter.parse(diveDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Day, month and year are taken from the parsed date as text and parsed back into
		// integers.
		int intMonth = Integer.parseInt((String) DateFormat
				.format("MM", date));
		int year = Integer.parseInt((String) DateFormat
				.format("yyyy", date));
		int day = Integer.parseInt((String) DateFormat
				.format("dd", date));
		datePicker = (DatePicker) view.findViewById(R.id.datePicker_id);
		// changes are read from the picker when OK is pressed
		datePicker.init(year, intMonth - 1, day,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});

		return view;
	}

	/**
	 * Adds 1 back to the month and zero-pads month and day, so month index 2 and day 7 give
	 * ".../03/07", matching the format parsed in onCreateView.
	 */
	private String getDateFromDatePicket(DatePicker datePicket) {
		int day = datePicket.getDayOfMonth();
		int month = datePicket.getMonth() + 1;
		int year = datePicket.getYear();

		return new StringBuilder(String.valueOf(year)).append("/")
				.append(String.format("%02d", month)).append("/")
				.append(String.format("%02d", day)).toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;

		case R.id.bt_ok_id:	
			try {
				Intent i = new Intent();
				i.putExtra("DIVE_DATE",
						getDateFromDatePicket(datePicker));
				// Any exception thrown in this try, such as one from a missing target fragment,
				// moves control to the catch.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 2, i);
				
			} catch (Exception e) {
				// no target fragment: hand the date to the hosting activity
				 dateListener = (OnDateChangeListener) getActivity();
				 // Throws ClassCastException if the activity does not implement
				 // OnDateChangeListener, and nothing catches it.
				 dateListener.dateSelected(getDateFromDatePicket(datePicker));
				
			}
			
			dismiss();
			break;

		default:
			break;
		}

	}
}
