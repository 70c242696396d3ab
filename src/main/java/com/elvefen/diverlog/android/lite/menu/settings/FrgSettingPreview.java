/*
 * Shows a list of preview items that the user can toggle, with at most seven selected, and stores
 * the selection as one bit mask. onCreateView uses the dc_preview_ppx string array when either
 * main screen reports model C_PPX, and dc_preview otherwise. It wraps each entry in an unflagged
 * ItemPreview, attaches AdapterPreview and then restores the flags from DataPreferences.
 * saveJsonSetting packs the flags into normalsetp, with bit i for item i, and stores it under
 * previewSetting.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgSettingPreview extends Fragment {
	private List<String> listData;
	private int normalsetp = 0;
	private ListView lvPreview;
	private ArrayList<ItemPreview> mListPreview;
	private AdapterPreview adapter;
	/**
	 * Counts the flagged items: initData raises it for each restored flag, clicks raise it when
	 * setting a flag and lower it when clearing one, and it gates the click handler.
	 */
	private int maxCount = 0;

	public static FrgSettingPreview newInstance() {
		return new FrgSettingPreview();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dive_dc_preview, null);
		lvPreview = (ListView) view.findViewById(R.id.lv_preview_id);
		
		if (FrgMainDiveDC.mModelId != AppConstants.C_PPX && FrgMainDiveDC_Tablet.mModelId != AppConstants.C_PPX) {
			listData = Arrays.asList(getResources().getStringArray(R.array.dc_preview));
		} else {
			listData = Arrays.asList(getResources().getStringArray(R.array.dc_preview_ppx));
		}

		mListPreview = new ArrayList<ItemPreview>();

		for (int i = 0; i < listData.size(); i++) {
			ItemPreview item = new ItemPreview(listData.get(i), false);
			mListPreview.add(item);
		}

		adapter = new AdapterPreview(getActivity(), mListPreview);
		lvPreview.setAdapter(adapter);
		
		lvPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListPreview.get(position).isFlag()) {
					mListPreview.get(position).setFlag(false);
					maxCount--;
				} else {
					// Selecting an eighth item is refused with a warning dialog, while clearing a
					// flag is always allowed.
					if (maxCount < 7) {
						mListPreview.get(position).setFlag(true);
						maxCount ++ ;
					} else {
						showAlerDialogOK(getResources().getString(R.string.warning), 
								getResources().getString(R.string.warning_msg_out_of));
					}
				}
				// Redraws the list so that the changed flag is shown.
				adapter.notifyDataSetChanged();
			}
		});
		// The restore runs after the adapter is set, because initData calls
		// adapter.notifyDataSetChanged.
		initData(mListPreview);
		return view;
	}

	public void saveJsonSetting() {
		try {
			// Starting from 0 means each save rebuilds the mask only from the current flags.
			normalsetp = 0;
			for (int i = 0; i < mListPreview.size(); i++) {
				if (mListPreview.get(i).isFlag()) {
					// Math.pow(2, i) is the value of bit i, so flagged items 0 and 2 give 1 | 4 =
					// 5.
					normalsetp |= (int) Math.pow(2, i);
				}
			}
			
			JSONObject jsonPreviewSetting = new JSONObject();
			jsonPreviewSetting.put(DataPreferences.previewSetting, normalsetp);
			DataPreferences.setPreviewSetting(jsonPreviewSetting.toString(), getActivity());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	public void showAlerDialogOK(String title, String msg){
		DialogCustom.Builder customBuilder = new DialogCustom.Builder( getActivity());
		customBuilder.setTitle(title).setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		Dialog dialog = customBuilder.create();
		// Because the dialog is not cancelable, it closes only through its OK button.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void initData(ArrayList<ItemPreview> mListPreview){
		try {
			 JSONObject obj = new JSONObject(DataPreferences.getPreviewSetting(getActivity()));
			 // The stored value is read as a string and parsed into the mask; this local shadows
			 // the field.
			 int normalsetp = Integer.parseInt(obj.getString(DataPreferences.previewSetting));
			int temp;
			for(int i = 0; i < mListPreview.size(); i ++){
				// Each pass reads the lowest bit and then halves the mask. For 5, item 0 gets 1
				// and is flagged, item 1 gets 0 from 2, and item 2 gets 1 from 1. Bits beyond the
				// list length are ignored.
				temp = normalsetp & 1;
				if(temp == 0){
					mListPreview.get(i).setFlag(false);
				}else{
					mListPreview.get(i).setFlag(true);
					maxCount ++;
				}
				normalsetp = normalsetp/2;
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// The error can only come before the loop, so all items stay unflagged as they were
			// created.
			e.printStackTrace();
		}
	}
}
