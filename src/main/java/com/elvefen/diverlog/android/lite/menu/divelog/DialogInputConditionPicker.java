/*
 * Edits a number with a unit, optionally paired with a choice from a spinner, and returns both to
 * the target fragment. newInstance stores the type and message in static fields; onCreateView
 * splits the message into value, unit and an optional spinner label, picks the title from the type
 * and, for types 8 to 12, fills the spinner. On confirm the trimmed text, or "0" when blank, goes
 * out as "Values" and the selected item's key as "Spinner_Values", with the type itself used as
 * the result code. A target fragment must be set before showing.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.Items;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

public class DialogInputConditionPicker extends DialogFragment implements View.OnClickListener
{
	private EditText edt;
	private Button bt_cancel, bt_ok;
	private TextView txt_title, txt_unit;
	/**
	 * These static fields carry the newInstance arguments. The type and text are also kept in the
	 * arguments Bundle so they can be restored after the process is recreated. Every instance sees the
	 * values from the latest newInstance call.
	 */
	private static int _value;
	private static ArrayList<Items> mArrSpinner=new ArrayList<Items>();
	private static String _content;
	private RelativeLayout tab_spinner;
	private Spinner spinner;
	private String SpinnerValue=new String();
	
	public DialogInputConditionPicker() {}
	
	/**
	 * Commas become dots so a value like "12,5 m" is stored as "12.5 m" and can be read by
	 * Double.parseDouble in onCreateView. This overload leaves the static spinner list as it was,
	 * so it suits types 3 to 7.
	 */
	public static DialogInputConditionPicker newInstance(int type,String msg) 
	{
		final DialogInputConditionPicker frag=new DialogInputConditionPicker();
        _value = type;
        _content = msg.replace(",",".");
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("msg", _content);
        frag.setArguments(args);
        return frag;
	}
	
	/**
	 * Same as the two-argument form, but also replaces the static spinner list that types 8 to 12
	 * read; the field refers to the caller's list itself.
	 */
	public static DialogInputConditionPicker newInstance(int type,String msg, ArrayList<Items> mArr) 
	{
		final DialogInputConditionPicker frag=new DialogInputConditionPicker();
        _value = type;
        _content = msg.replace(",",".");
		mArrSpinner = new ArrayList<Items>();
		mArrSpinner = mArr;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("msg", _content);
        frag.setArguments(args);
        return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_dialog_map_input_picker, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		txt_title=(TextView)view.findViewById(R.id.txt_title_id);
		tab_spinner = (RelativeLayout)view.findViewById(R.id.tab_spinner_id);
		edt = (EditText)view.findViewById(R.id.edt_id);
		// The Bundle is read only when the statics were never set in this process; otherwise the
		// values from the latest newInstance call are used. The spinner list is not in the Bundle,
		// so in that case it stays empty.
		if(_content == null && getArguments() != null)
		{
			_value = getArguments().getInt("type");
			_content = getArguments().getString("msg");
		}
		edt.setText(_content);
		edt.setSelection(edt.getText().toString().length());
		
		spinner = (Spinner)view.findViewById(R.id.spinner_id);
		txt_unit = (TextView)view.findViewById(R.id.txt_unit_id);
		bt_cancel = (Button)view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button)view.findViewById(R.id.bt_ok_id);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		// Two tokens mean "value unit", so "12.5 m" fills 12.5 and shows "m"; three tokens mean
		// "label value unit", where the label picks the spinner item. Any other count leaves the
		// raw message in the field and the unit unchanged. A non-numeric value token throws
		// NumberFormatException.
		String[] msg = _content.split(" ");
		if(msg.length == 2)
		{
			Double f = Double.parseDouble(msg[0]);
			// Only nonzero numbers are prefilled. Zero leaves the field empty with the hint "0".
			if(f != 0)
				edt.setText(Utilities.formatNumber(f));
			else
			{
				edt.setText("");
				edt.setHint("0");
			}
			txt_unit.setText(_content.split(" ")[1]);
		}
		else if(msg.length == 3)
		{
			Double f = Double.parseDouble(msg[1]);
			// Here only positive numbers are prefilled, so a negative value is cleared as well,
			// unlike the two-token case.
			if(f > 0)
				edt.setText(Utilities.formatNumber(f));
			else
			{
				edt.setText("");
				edt.setHint("0");
			}
			txt_unit.setText(_content.split(" ")[2]);
		}
		// Moves the cursor to the end again because the text may have changed above.
		edt.setSelection(edt.getText().toString().length());
		
		
		
		
		// The type picks the title: 3 to 7 hide the spinner row, 8 to 12 show it with the current
		// list, and any other type sets no title.
		switch (_value) 
		{
			case 3:
				tab_spinner.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.tab_locations_label_surface_temp));
				break;
			case 4:
				tab_spinner.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.tab_locations_label_air_temp));
				break;
			case 5:
				tab_spinner.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.tab_locations_label_min_temp));
				break;
			case 6:
				tab_spinner.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.tab_locations_label_visibility));
				break;
			case 7:
				tab_spinner.setVisibility(View.GONE);
				txt_title.setText(getResources().getString(R.string.tab_locations_label_altitude));
				break;
				
				
				
			case 8:
				txt_title.setText(getResources().getString(R.string.tab_locations_label_current));
				spinner.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
				for(int i = 0 ; i < mArrSpinner.size() ; i++)
				{
					// Selects the first item whose trimmed display value equals the first message
					// token; when nothing matches, the spinner keeps its first item.
					if(mArrSpinner.get(i).getValue().trim().equals(msg[0]))
					{
						spinner.setSelection(i);
						break;
					}
				}
				break;
			case 9:
				txt_title.setText(getResources().getString(R.string.tab_locations_label_surge));
				spinner.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
				for(int i = 0 ; i < mArrSpinner.size() ; i++)
				{
					if(mArrSpinner.get(i).getValue().trim().equals(msg[0]))
					{
						spinner.setSelection(i);
						break;
					}
				}
				break;
			case 10:
				txt_title.setText(getResources().getString(R.string.tab_locations_label_swell));
				spinner.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
				for(int i = 0 ; i < mArrSpinner.size() ; i++)
				{
					if(mArrSpinner.get(i).getValue().trim().equals(msg[0]))
					{
						spinner.setSelection(i);
						break;
					}
				}
				break;
			case 11:
				txt_title.setText(getResources().getString(R.string.tab_locations_label_surf));
				spinner.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
				for(int i = 0 ; i < mArrSpinner.size() ; i++)
				{
					if(mArrSpinner.get(i).getValue().trim().equals(msg[0]))
					{
						spinner.setSelection(i);
						break;
					}
				}
				break;
			case 12:
				txt_title.setText(getResources().getString(R.string.tab_locations_label_tide));
				spinner.setAdapter(new Spinner_Adapter(getActivity(), R.layout.layout_row_spinner, mArrSpinner));
				for(int i = 0 ; i < mArrSpinner.size() ; i++)
				{
					if(mArrSpinner.get(i).getValue().trim().equals(msg[0]))
					{
						spinner.setSelection(i);
						break;
					}
				}
				break;
			default:
				break;
		}
		
		
		// SpinnerValue holds the key, not the shown value, of the last reported selection; it
		// stays empty when no selection is ever reported, as for types 3 to 7, where no adapter is
		// set.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				SpinnerValue=mArrSpinner.get(arg2).getKey();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		
		return view;
	}
	
	@Override
	public void onClick(View v) 
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		switch (v.getId()) 
		{
			case R.id.bt_cancel_id:
				dismiss();
				break;
				
			case R.id.bt_ok_id:
				String value = new String();
				// Blank or whitespace-only input is returned as "0"; any other input is sent
				// trimmed, as typed.
				if(TextUtils.isEmpty(edt.getText().toString().trim()))
					value = "0";
				else
					value = edt.getText().toString().trim();
				
				Intent i = new Intent();
				i.putExtra("Values", value);
				i.putExtra("Spinner_Values", SpinnerValue);
				// The type doubles as the result code.
				getTargetFragment().onActivityResult(this.getTargetRequestCode(),_value,i);
				dismiss();
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Renders both the closed spinner and its drop-down rows with the same row layout, showing
	 * each item's value, while the selection listener reports its key.
	 */
	private class Spinner_Adapter extends ArrayAdapter<Items>
	{
		private ArrayList<Items> mData = new ArrayList<Items>();
		
		public Spinner_Adapter(Context context, int textViewResourceId, ArrayList<Items> objects) {
			super(context, textViewResourceId, objects);
			mData = objects;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			return getCustomView(position, convertView, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			return getCustomView(position, convertView, parent);
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call because convertView is ignored, so rows are not
			// reused.
			View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_spinner, parent, false);
			TextView label = (TextView)row.findViewById(R.id.txt_size_id);
			label.setText(mData.get(position).getValue());
			row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
