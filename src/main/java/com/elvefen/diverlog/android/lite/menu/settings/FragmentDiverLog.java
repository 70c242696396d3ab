/*
 * Shows the diver-log settings: checkboxes for the date and time formats, an LTDN number field and
 * the current language. Each control writes its change straight to stored preferences. Tapping the
 * language label opens DialogSettingLanguage with this fragment as its target and request code 1.
 * When the dialog answers through onActivityResult with result code 1, the labels are reloaded in
 * the new language. The host activity, cast to OnChangeLanguageListener in onAttach, is then told
 * the new title.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import java.util.Locale;

public class FragmentDiverLog extends Fragment{
	private CheckBox cbSettingDate,cbSettingTimes;
	private EditText edtLTDN;
	private TextView txtLTDN,txtCurrentLanguage,txtLanguage,txtDateFormat,txtTimeFormat;
	private DialogSettingLanguage.OnChangeLanguageListener changeLangueLis;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the listener leaves the field null, since the failed
		// cast's exception is swallowed.
		try{
			changeLangueLis = (DialogSettingLanguage.OnChangeLanguageListener) getActivity();
		}catch(Exception e){}
	}

	public static FragmentDiverLog newInstance() {
		return new FragmentDiverLog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_setting_diverlog_tablet, null); 
		
		cbSettingDate = (CheckBox) view.findViewById(R.id.cb_format_date_id);
		cbSettingTimes = (CheckBox) view.findViewById(R.id.cb_format_time_id);

		cbSettingDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					AppData.setFormatDate(getActivity(), true);
				}else{
					AppData.setFormatDate(getActivity(), false); 
				}

			}
		});

		cbSettingTimes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					AppData.setFormatTime(getActivity(), true);
				}else{
					AppData.setFormatTime(getActivity(), false);
				}

			} 
		});
		
		// The listeners are attached before these calls, so loading a stored true fires them and
		// writes the same value back.
		cbSettingDate.setChecked(AppData.getFormatDate(getActivity()));
		cbSettingTimes.setChecked(AppData.getFormatTime(getActivity()));
		
		txtLTDN = (TextView) view.findViewById(R.id.txt_setting_beginning_ltdn_id);
		edtLTDN = (EditText) view.findViewById(R.id.edt_setting_beginning_ltdn_id);
		// The watcher is added before setText, so loading the stored number runs afterTextChanged
		// once and saves it back.
		edtLTDN.addTextChangedListener(ltdnTextWatcher);
		edtLTDN.setText(String.valueOf(DataPreferences.getLTDN(getActivity())));
		txtCurrentLanguage = (TextView) view.findViewById(R.id.txt_current_language_id);
		txtLanguage = (TextView) view.findViewById(R.id.txt_language_id);
		txtDateFormat = (TextView) view.findViewById(R.id.txt_date_format_id);
		txtTimeFormat = (TextView) view.findViewById(R.id.txt_time_format_id);
		// On creation the label shows an English name from getCurrentLanguage, while after a pick
		// it shows the dialog's own title, such as "DEUTSCH".
		txtCurrentLanguage.setText(getCurrentLanguage(DataPreferences.getCurrentLanguage(getActivity())));
		txtCurrentLanguage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSettingLanguage setLanguage = DialogSettingLanguage.newInstance("");
				setLanguage.setStyle(0,android.R.style.Theme_Holo_Light_Dialog);
				// The dialog passes request code 1 back through getTargetRequestCode on its tablet
				// path.
				setLanguage.setTargetFragment(FragmentDiverLog.this, 1);
				// The target fragment must belong to the manager that shows the dialog.
				setLanguage.show(getFragmentManager(), "SettingLanguage");

			}
		});

		return view;
	}

	/**
	 * Maps a stored code to an English name by suffix; an unknown code such as "pt" fails every
	 * test and falls through to "ENGLISH".
	 */
	private String getCurrentLanguage(String code){
		return code.endsWith("de") ? "GERMAN" : code.endsWith("it") ? "ITALIAN" : code.endsWith("fr") ? "FRENCH" : code.endsWith("es") ? "SPANISH" : code.endsWith("tr") ? "TURKISH" : code.endsWith("ja") ? "JAPANESE" : code.endsWith("zh") ? "CHINESE" : "ENGLISH";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 is what the dialog sends; any other code leaves the screen unchanged.
		if (resultCode == 1) {
			String currentLanguage = data.getStringExtra("CurrentLanguage");
			txtCurrentLanguage.setText(currentLanguage);
			// The dialog has already updated the resources, so these getString calls return text
			// in the chosen language.
			txtLanguage.setText(getResources().getString(R.string.language));
			txtDateFormat.setText(getResources().getString(R.string.dive_dc_time_date));
			txtTimeFormat.setText(getResources().getString(R.string.dive_dc_time_format));
			txtLTDN.setText(getResources().getString(R.string.dive_beginning_life_time_number));
			// Re-applies the stored locale, this time with the current display metrics, and passes
			// the new configuration to onConfigurationChanged before telling the host activity.
			Locale locale = new Locale(DataPreferences.getCurrentLanguage(getActivity())); 
			Locale.setDefault(locale);
			Configuration config = new Configuration(); 
			config.locale = locale;
			Resources res = getActivity().getResources(); 
			DisplayMetrics dm = res.getDisplayMetrics();  
			getActivity().getResources().updateConfiguration(config, dm);
			onConfigurationChanged(config);
			changeLangueLis.onComplete(currentLanguage);
		}
	}


	private TextWatcher ltdnTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text moves the cursor to its end and is parsed untrimmed. Text like "12a"
			// fails to parse and is replaced by "1", and since setText re-enters this watcher, "1"
			// is then saved. Empty text saves 1 but leaves the field empty. The outer catch writes
			// "0", which re-enters the watcher and saves 0.
			try {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					edtLTDN.setSelection(s.toString().trim().length());
					try{
						DataPreferences.setLTDN(Integer.parseInt(s.toString()), getActivity());
					}catch(Exception e){
						edtLTDN.setText(String.valueOf(1));
					}
				}else{
					DataPreferences.setLTDN(1, getActivity());
				}
			} catch (Exception e) {
				edtLTDN.setText(String.valueOf(0));
			}
		}
	}; 

}
