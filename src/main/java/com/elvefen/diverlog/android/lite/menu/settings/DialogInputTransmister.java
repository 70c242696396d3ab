/*
 * Dialog that lets the user type a whole number and hands it back to the fragment that opened it.
 * newInstance stores the starting value and an index both in static fields and in the arguments
 * Bundle. onCreateView picks the title from that index, fills the field and wires both buttons to
 * onClick. On OK the typed number goes back through the target fragment's onActivityResult, with
 * the index as the result code, so a target fragment has to be set before the dialog is shown.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class DialogInputTransmister extends DialogFragment implements View.OnClickListener{

	private EditText edt;
	private Button bt_cancel, bt_ok;
	private TextView txt_title;
	/**
	 * Static; newInstance also keeps value and index in the arguments Bundle, and onCreateView
	 * reloads them from it, so a recreated dialog shows its own values.
	 */
	private static String mValue;
	private static Context mContext;
	private static int mIndex;
	
	
	public static DialogInputTransmister newInstance(Context context, String value, int index) {
		DialogInputTransmister frag = new DialogInputTransmister();
		mContext = context;
		mValue = value;
		mIndex = index;
		Bundle args = new Bundle();
		args.putString("value", value);
		args.putInt("index", index);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mValue = getArguments().getString("value");
			mIndex = getArguments().getInt("index");
		}
		mContext = getActivity();
		View view = inflater.inflate(R.layout.layout_dialog_input_transmister, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.WRAP_CONTENT);
		
		txt_title = (TextView) view.findViewById(R.id.title);
		// Indexes 9 to 12 each pick their own title string; any other index keeps the title from
		// the layout.
		switch (mIndex) {
		case 9:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_01));
			break;
		case 10:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_02));
			break;
		case 11:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_03));
			break;
		case 12:
			txt_title.setText(mContext.getResources().getString(R.string.dive_dc_utis_04));
			break;

		default:
			break;
		}

		
		edt = (EditText) view.findViewById(R.id.edt_caption_id);
		// A blank or non-positive value is shown as 0. For example, " 7 " trims to 7 and is shown
		// as passed, while "-3" shows 0.
		if(TextUtils.isEmpty(mValue.trim()) || Integer.parseInt(mValue.trim()) <= 0){
			edt.setText("0");	
		}else{
			edt.setText(mValue);
		}
		// Puts the cursor after the last character, so typing appends to the value.
		edt.setSelection(edt.getText().toString().length());

		bt_cancel = (Button) view.findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) view.findViewById(R.id.bt_done_id);
			
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either button acts, so it does not stay open after the
		// dialog closes.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0); 
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;
		case R.id.bt_done_id: {
				
				// An empty field sends 0 under KEY_VALUE. The dialog is dismissed first, and then
				// the target receives the value with mIndex as its result code.
				int value = 0;
				if(!TextUtils.isEmpty(edt.getText().toString().trim())){
					value = Integer.parseInt(edt.getText().toString().trim());
				}
				dismiss();
				Intent intentOk = new Intent();
				intentOk.putExtra("KEY_VALUE", value);
				getTargetFragment().onActivityResult(getTargetRequestCode(), mIndex, intentOk);
			
			}
			break;

		default:
			break;
		}
	}

	
}
