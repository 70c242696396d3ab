/*
 * Dialog that shows a list of strings on a NumberPicker wheel and returns the chosen position to
 * the fragment that opened it. newInstance puts the type and the list in static fields shared by
 * every instance, and only the preselected string in the arguments Bundle. onCreateView builds the
 * wheel from that list, selects the entry equal to the preselected text and sets a title from the
 * type. OK sends the picker's index, not its text, to the target fragment's onActivityResult with
 * the type as the result code, then dismisses.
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
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogPickerAlarm extends DialogFragment implements View.OnClickListener{
	
	public static final String KEY_VALUE = "KEY_VALUE";

	private Button bt_cancel, bt_ok;
	private NumberPicker numberDataPicker;
	private static int mType = 0;
	private Date date;
	private String dateSelected = new String();
	
	/**
	 * Static, so a newer newInstance call replaces the list and type seen by any dialog of this
	 * class that is built later.
	 */
	private static List<String> mListData = new ArrayList<String>();
	
	public static DialogPickerAlarm newInstance(int type, String mValueSelected, List<String> listData) {
		mType = type;
		mListData = listData;
		DialogPickerAlarm frag = new DialogPickerAlarm();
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
		// A missing selection falls back to the text "0", which is then looked up in the list like
		// any other entry.
		if(txtSelected == null){
			txtSelected = "0";
		}
		
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title_id);
		numberDataPicker= (NumberPicker) view.findViewById(R.id.numberPicker_id);
		numberDataPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		numberDataPicker.setWrapSelectorWheel(false);	
		numberDataPicker.setMinValue(0);
		
		// The wheel runs over indexes 0 to size-1 with the list strings as labels. For
		// ["10","20","30"] with selection "20", the max is 2 and the start value is 1.
		if (mListData.size() > 0) {
			numberDataPicker.setMaxValue(mListData.size() - 1);
			numberDataPicker.setDisplayedValues(mListData.toArray(new String[mListData.size()]));
			numberDataPicker.setWrapSelectorWheel(false);	
			if(!TextUtils.isEmpty(txtSelected)){
				numberDataPicker.setValue(mListData.indexOf(txtSelected.trim()));				
			}
		} else {
			// With an empty list the wheel shows one blank entry at index 0, so OK returns 0.
			numberDataPicker.setMaxValue(0);
			numberDataPicker.setDisplayedValues(new String[]{""}); 
		}
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		String title = new String();
		// Types 1, 7, 8 and 9 share one title, and a type with no case leaves the title empty.
		switch (mType) {
		
		case -1:
			title = getActivity().getResources().getString(R.string.dive_dc_serialnumber);
			break;
		case 1:
			title = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
			break;
		case 2:
			title = getActivity().getResources().getString(R.string.dive_dc_alarm_elaspe);
			break;
		case 3:
			title = getActivity().getResources().getString(R.string.dive_dc_alarm_remain);
			// For type 3 the title switches to the reserve-time string when mModelId on either
			// FrgMainDiveDC or FrgMainDiveDC_Tablet equals AppConstants.C_SAGE.
			if(FrgMainDiveDC.mModelId == AppConstants.C_SAGE
					|| FrgMainDiveDC_Tablet.mModelId == AppConstants.C_SAGE){
				title = getResources().getString(R.string.dive_dc_alarm_reserve_time);
			}
			break;
		case 4:
			title = getActivity().getResources().getString(R.string.dive_dc_alarm_tissue);;
			break;
		case 5:
			title = getActivity().getResources().getString(R.string.dive_dc_alarm_turn_pressure);;
			break;
		case 6:
			title = getActivity().getResources().getString(R.string.dive_dc_alarm_end_pressure);;
			break;
		case 7:
			title = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
			break;
		case 8:
			title = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
			break;
		case 9:
			title = getActivity().getResources().getString(R.string.statistics_max_depth_title_tablet);
			break;
		default:
			break;
		}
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
				// The result reaches the target before dismiss, so a target fragment must have
				// been set when the dialog was shown.
				getTargetFragment().onActivityResult(getTargetRequestCode(), mType, i);
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * Pads a number to at least two digits: 5 becomes "05" and 123 stays "123".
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
