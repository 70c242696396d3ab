/*
 * Shows a list of eight languages, marks the stored one, and on a tap saves the chosen code,
 * switches the default locale and the app resources to it, reports the chosen title, then closes.
 * On tablets the title goes back through the target fragment's onActivityResult with result code 1
 * and the extra "CurrentLanguage". Otherwise it goes to the host activity through
 * OnChangeLanguageListener. So on tablets the caller must set a target fragment, and elsewhere the
 * host activity must implement the listener.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import java.util.ArrayList;
import java.util.Locale;

public class DialogSettingLanguage extends DialogFragment {
	private TimePicker timePicker;
	private String timeSelected = new String();
	private int hourSelected;
	private int minusSelected;
	private ListView lvLanguage;
	private ArrayList<ItemLanguage> mListLanguage;
	private AdapterPreviewLanguage adapterLanguage;
	private String currentLanguage = new String();
	private String currentLanguageDisplay = new String();
	private OnChangeLanguageListener changeLangueLis;

	/**
	 * Receives the display title of the picked language, such as "DEUTSCH", not its code.
	 */
	public interface OnChangeLanguageListener {
		public void onComplete(String text);
	}

	public static DialogSettingLanguage newInstance(String diveID) {
		DialogSettingLanguage frag = new DialogSettingLanguage();
		Bundle args = new Bundle();
		args.putString("DIVE_TIME", diveID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_dialog_setting_language,
				container);
		// The no-title feature must be requested before the dialog gets its content view, which
		// happens after this method returns; the transparent background lets the layout draw its
		// own shape, and the window spans the full width.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().setLayout(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// If the host activity does not implement the listener, the failed cast's exception is
		// swallowed and the field stays null.
		try{
			changeLangueLis = (OnChangeLanguageListener) getActivity();
		}catch(Exception e){}
		
		lvLanguage = (ListView) view.findViewById(R.id.lv_language_id);
		mListLanguage = new ArrayList<ItemLanguage>();
		mListLanguage.add(new ItemLanguage(R.drawable.um, "en", "ENGLISH",false));
		mListLanguage.add(new ItemLanguage(R.drawable.de, "de", "DEUTSCH",false));
		mListLanguage.add(new ItemLanguage(R.drawable.it, "it", "ITALIANO",false));
		mListLanguage.add(new ItemLanguage(R.drawable.fr, "fr", "FRANÇAIS",false));
		mListLanguage.add(new ItemLanguage(R.drawable.es, "es", "ESPAÑOL",false));
		mListLanguage.add(new ItemLanguage(R.drawable.tr, "tr", "TÜRKÇE",false));
		mListLanguage.add(new ItemLanguage(R.drawable.jp, "ja", "日本語",false));
		mListLanguage.add(new ItemLanguage(R.drawable.cn, "zh", "中國",false));
		// Flags the entry whose code equals the stored one. With no match, the last pass flags
		// English at index 0 but leaves currentLanguage empty; a stored "pt", for example, shows
		// English checked. A match on the last entry, "zh", takes the first branch before the
		// fallback is reached.
		for(int i = 0; i < mListLanguage.size(); i++){
			if(mListLanguage.get(i).getCode().equals(DataPreferences.getCurrentLanguage(getActivity()))){
				mListLanguage.get(i).setFlag(true);
				currentLanguage = mListLanguage.get(i).getCode();
				currentLanguageDisplay = mListLanguage.get(i).getTitle();
				break;
			}else if(i == (mListLanguage.size() - 1)){
				mListLanguage.get(0).setFlag(true);
			}
		}
		adapterLanguage = new AdapterPreviewLanguage(getActivity(), mListLanguage);
		lvLanguage.setAdapter(adapterLanguage);
		lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing every flag before setting the tapped one keeps exactly one row checked
				// after the adapter redraws.
				for(int i = 0; i < mListLanguage.size(); i++){
					
					mListLanguage.get(i).setFlag(false);
					
				}
				mListLanguage.get(position).setFlag(true);
				currentLanguage = mListLanguage.get(position).getCode(); 
				currentLanguageDisplay = mListLanguage.get(position).getTitle();
				adapterLanguage.notifyDataSetChanged();
				
				//Save Current Language
				DataPreferences.setCurrentLanguage(currentLanguage, getActivity());
				// Setting both the default locale and the resources' configuration makes later
				// getString calls in the app return text in the new language.
				Locale locale = new Locale(currentLanguage); 
				Locale.setDefault(locale);
				Configuration config = new Configuration(); 
				config.locale = locale;
				getActivity().getResources().updateConfiguration(config, null);

				// The tablet path reads getTargetFragment and getTargetRequestCode, so it hands
				// back whatever target and code the caller set.
				if(AppData.deviceIsTablet(getActivity())){
					Intent i = new Intent();
					i.putExtra("CurrentLanguage", currentLanguageDisplay);
					getTargetFragment().onActivityResult(getTargetRequestCode(), 1, i);
				}else{
					changeLangueLis.onComplete(currentLanguageDisplay);
				}
				
				dismiss();
			}
		}); 
		
		
		
		return view;
	}

	

}
