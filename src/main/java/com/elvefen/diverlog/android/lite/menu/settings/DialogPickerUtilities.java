/*
 * Dialog that lets the user pick one string from a list on a NumberPicker wheel and reports the
 * picked index back to the opening fragment. The type and the list live in static fields written
 * by newInstance, while the preselected text travels in the arguments Bundle. onCreateView reads
 * both to fill the wheel and to choose one of eight titles. onClick either dismisses or delivers
 * the index with the type as the result code.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogPickerUtilities extends DialogFragment implements View.OnClickListener{
	
	public static final String KEY_VALUE = "KEY_VALUE";

	private Button bt_cancel, bt_ok;
	private NumberPicker numberDataPicker;
	private static int mType = 0;
	private Date date;
	private String dateSelected = new String();
	
	/**
	 * Shared by all instances; each newInstance call overwrites it along with mType.
	 */
	private static List<String> mListData = new ArrayList<String>();
	
	public static DialogPickerUtilities newInstance(int type, String mValueSelected, List<String> listData) {
		mType = type;
		mListData = listData;
		DialogPickerUtilities frag = new DialogPickerUtilities();
		Bundle args = new Bundle();
		args.putString(KEY_VALUE, mValueSelected);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_dialog_max_depth_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.WRAP_CONTENT);
		String txtSelected = getArguments().getString(KEY_VALUE);
		// A null selection becomes "0" and is matched against the list text like any other entry.
		if(txtSelected == null){
			txtSelected = "0";
		}
		
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title_id);
		numberDataPicker= (NumberPicker) view.findViewById(R.id.numberPicker_id);
		numberDataPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Clearing the labels first keeps the range changes below from reading a label array of a
		// different length.
		numberDataPicker.setDisplayedValues( null );
		numberDataPicker.setWrapSelectorWheel(false);	
		numberDataPicker.setMinValue(0);
		
		// Example: the list ["Off","On"] with selection "On" gives a range of 0 to 1 and a start
		// value of 1, and OK then returns 1, not "On".
		if (mListData.size() > 0) {
			numberDataPicker.setMaxValue(mListData.size() - 1);
			numberDataPicker.setDisplayedValues(mListData.toArray(new String[mListData.size()]));
			numberDataPicker.setWrapSelectorWheel(false);	
			if(!TextUtils.isEmpty(txtSelected)){
				numberDataPicker.setValue(mListData.indexOf(txtSelected.trim()));				
			}
		} else {
			// An empty list leaves a single blank entry, so OK can only return 0.
			numberDataPicker.setMaxValue(0);
			numberDataPicker.setDisplayedValues(new String[]{""}); 
		}
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		String title = new String();
		// Types 1 to 8 each have their own title, and any other type gives an empty title.
		switch (mType) {
		
		case 1:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_algorithm);
			break;
		case 2:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_safety);
			break;
		case 3:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_time_safety);
			break;
		case 4:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_depth_safety);
			break;
		case 5:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_rate);
			break;
		case 6:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_level);
			break;
		case 7:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_dim);
			break;
		case 8:
			title = getActivity().getResources().getString(R.string.dive_dc_utis_brightness);
			break;
		default:
			break;
		}
		// Every ':' is removed from the title before it is shown.
		dialog_title.setText(title.replace(":", ""));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;
		case R.id.bt_ok_id: {
				System.out.println("numberDataPicker: " + numberDataPicker.getValue());
				Intent  i = new Intent();
				i.putExtra(KEY_VALUE, numberDataPicker.getValue());
				// The result is delivered before dismiss, and getTargetFragment must be non-null,
				// so callers set a target fragment before showing the dialog.
				getTargetFragment().onActivityResult(getTargetRequestCode(), mType, i);
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * Formats a value with at least two digits, so 7 shows as "07".
     */
    public class MyTwoDigitFormatter implements NumberPicker.Formatter {
        public MyTwoDigitFormatter() {
        }

        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    }
}
