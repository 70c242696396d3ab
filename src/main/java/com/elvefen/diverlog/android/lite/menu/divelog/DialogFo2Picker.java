/*
 * Lets the user pick a label, either "Air" or a percentage from 21% to 100%, and returns the
 * chosen label to the target fragment with result code 1 under the extra "DIVE_FO2". The starting
 * position comes from the static valueSelected set by newInstance, so each new view starts from
 * the label of the most recent newInstance call. Cancelling only dismisses.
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
import android.widget.NumberPicker;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

public class DialogFo2Picker extends DialogFragment implements View.OnClickListener
{
	private Button bt_cancel, bt_ok;
	private NumberPicker np;	
	private ArrayList<String>wapData=new ArrayList<String>();
	/**
	 * Static, so every instance sees the label from the latest newInstance call.
	 */
	private static String valueSelected=new String();
		
	public DialogFo2Picker() 
	{
	}
	
	public static DialogFo2Picker newInstance(String value)
	{
		valueSelected=value;
		DialogFo2Picker frag=new DialogFo2Picker();
        Bundle args = new Bundle();
        args.putString("DIVE_FO2", value);
        frag.setArguments(args);
        return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.layout_dialog_fo2_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		np = (NumberPicker) view.findViewById(R.id.numberPicker01_id);
		np.setMaxValue(80);
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setWrapSelectorWheel(false);
		
		// Index 0 is "Air" and each index k from 1 to 80 is (k + 20)%, so index 11 is "32%"; the
		// 81 labels match the 0 to 80 picker range.
		wapData.add("Air");
		for (int i=21; i <= 100; i++) 
		{
			wapData.add(String.valueOf(i).concat("%"));
		}
		
		// indexOf needs an exact label such as "32%"; a value that is not in the list gives -1.
		np.setValue(wapData.indexOf(valueSelected));
		
		np.setDisplayedValues(wapData.toArray(new String[wapData.size()]));
		
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.bt_cancel_id:
				dismiss();
				break;
			
			case R.id.bt_ok_id:
				Intent i= new Intent();
				// Sends the label, not the index: index 0 returns "Air" and index 11 returns
				// "32%".
				i.putExtra("DIVE_FO2",String.valueOf(wapData.get(np.getValue())));
				getTargetFragment().onActivityResult(this.getTargetRequestCode(),1,i);
				dismiss();
				break;
			
			default:
				break;
		}
	}
	
	
}
