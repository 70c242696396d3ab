/*
 * Lets the user edit up to ten short text notes, which are stored as JSON through DataPreferences.
 * onCreateView binds the fields and limits each one to 16 upper-case characters. It shows the
 * extra block for notes 8 to 10 only when FrgMainDiveDC or FrgMainDiveDC_Tablet reports model
 * C_PPX. Each onResume reloads the stored JSON into objBase and obj and fills the fields.
 * saveSettingMyInfo writes the field text back into obj, nests obj under myInfoSetting in objBase
 * and stores the whole string, so it relies on a load having run in an earlier onResume.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingMyInfo extends Fragment {
	private EditText edtNote1,edtNote2,edtNote3,edtNote4,edtNote5, edtNote6, edtNote7;
	private EditText edtNote8,edtNote9,edtNote10;
	/**
	 * objBase holds the whole stored document and obj its nested myInfoSetting object; saving
	 * reuses both, so keys that this screen does not edit are written back unchanged.
	 */
	private JSONObject objBase, obj;
	private LinearLayout layout4Ppx;

	public static FrgSettingMyInfo newInstance() {
		return new FrgSettingMyInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dive_dc_my_info, null);
		edtNote1 = (EditText) view.findViewById(R.id.edt_note1_id);
		edtNote2 = (EditText) view.findViewById(R.id.edt_note2_id);
		edtNote3 = (EditText) view.findViewById(R.id.edt_note3_id);
		edtNote4 = (EditText) view.findViewById(R.id.edt_note4_id);
		edtNote5 = (EditText) view.findViewById(R.id.edt_note5_id);
		edtNote6 = (EditText) view.findViewById(R.id.edt_note6_id);
		edtNote7 = (EditText) view.findViewById(R.id.edt_note7_id);
		
		layout4Ppx = (LinearLayout) view.findViewById(R.id.layout_4_ppx_id);
		edtNote8 = (EditText) view.findViewById(R.id.edt_note8_id);
		edtNote9 = (EditText) view.findViewById(R.id.edt_note9_id);
		edtNote10 = (EditText) view.findViewById(R.id.edt_note10_id);
		
		// The same model test guards the loading and saving of notes 8 to 10; this is the only
		// place that makes their block visible.
		if(FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
			layout4Ppx.setVisibility(View.VISIBLE);
		}
		
		// AllCaps upper-cases typed text, and LengthFilter(16) keeps only what fits, so pasting 20
		// characters keeps the first 16.
		edtNote1.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote2.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote3.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote4.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote5.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote6.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote7.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		
		edtNote8.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote9.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });
		edtNote10.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16) });

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume discards unsaved edits and refreshes objBase and obj before
		// any later save.
		initData();
	}

	public void saveSettingMyInfo() {
		try {
			// put replaces the value for each key, and any other keys already in obj are kept.
			obj.put(DataPreferences.note1, edtNote1.getText().toString());
			obj.put(DataPreferences.note2, edtNote2.getText().toString());
			obj.put(DataPreferences.note3, edtNote3.getText().toString());
			obj.put(DataPreferences.note4, edtNote4.getText().toString());
			obj.put(DataPreferences.note5, edtNote5.getText().toString());
			obj.put(DataPreferences.note6, edtNote6.getText().toString());
			obj.put(DataPreferences.note7, edtNote7.getText().toString());
			
			// Notes 8 to 10 are written only for C_PPX; on other models their loaded values in obj
			// are left as they were.
			if(FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX){
				obj.put(DataPreferences.note8, edtNote8.getText().toString());
				obj.put(DataPreferences.note9, edtNote9.getText().toString());
				obj.put(DataPreferences.note10, edtNote10.getText().toString());
			}

			// Stores obj under myInfoSetting in objBase before the whole object is serialised.
			objBase.put(DataPreferences.myInfoSetting, obj);

			DataPreferences.setMyInfoSetting(objBase.toString(), getActivity());

		} catch (JSONException ex) {
			// A JSON error happens before the store call, so nothing is saved and only the stack
			// trace is printed.
			ex.printStackTrace();
		}
	}

	private void initData() {

		try {
			// The stored string must parse as an object that contains a myInfoSetting object;
			// otherwise a JSONException ends the load here.
			objBase = new JSONObject(DataPreferences.getMyInfoSetting(getActivity()));
			obj = objBase.getJSONObject(DataPreferences.myInfoSetting);
			// Apostrophes are stripped from notes 1, 7, 8, 9 and 10 when they are shown, while
			// notes 2 to 6 are shown as stored.
			edtNote1.setText(obj.getString(DataPreferences.note1).replace("'", ""));
			edtNote2.setText(obj.getString(DataPreferences.note2));
			edtNote3.setText(obj.getString(DataPreferences.note3));
			edtNote4.setText(obj.getString(DataPreferences.note4));
			edtNote5.setText(obj.getString(DataPreferences.note5));
			edtNote6.setText(obj.getString(DataPreferences.note6));
			edtNote7.setText(obj.getString(DataPreferences.note7).replace("'", ""));

			if (FrgMainDiveDC.mModelId == AppConstants.C_PPX || FrgMainDiveDC_Tablet.mModelId == AppConstants.C_PPX) {
				edtNote8.setText(obj.getString(DataPreferences.note8).replace("'", ""));
				edtNote9.setText(obj.getString(DataPreferences.note9).replace("'", ""));
				edtNote10.setText(obj.getString(DataPreferences.note10).replace("'", ""));
			}
		} catch (JSONException e) {
			// A missing key stops the load at that point, so earlier fields are filled and later
			// ones keep their previous text.
			e.printStackTrace();
		}
	}
}
