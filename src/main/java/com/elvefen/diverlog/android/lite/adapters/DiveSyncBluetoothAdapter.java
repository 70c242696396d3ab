/*
 * Fills a list of dives received over Bluetooth, one row per HashMap whose string values are read
 * by the keys "DiveMode", "checked", "existed", "diveTime" and "diveDate". getView inflates a row
 * once, caches its child views in a DiveHolder stored as the row's tag, and on reuse rebinds those
 * cached views. Each row gets a mode icon, a check mark when "checked" is 1, and either plain text
 * for a new dive or grey hints plus an overlay view for a dive flagged "existed" = 1. The caller's
 * list is held, not copied.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DiveSyncBluetoothAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ArrayList<HashMap<String, String>> divedataList;
	
	public DiveSyncBluetoothAdapter(Context context,ArrayList<HashMap<String, String>> listItems) {
		mContext = context;
		this.divedataList = listItems;
	}

	@Override
	public int getCount() {
		return divedataList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return divedataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id; the size check only yields 0 for an empty list, where no
		// position is valid anyway.
		return divedataList.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		        View view = convertView;
		        DiveHolder diveHolder = null;
		        if(view == null) {
		        	LayoutInflater inflater = LayoutInflater.from(mContext);
		        	view = inflater.inflate(R.layout.item_list_view_dive_sync_bluetooth_selected, parent, false);
		            diveHolder = new DiveHolder();
		            diveHolder.imageDiveType = (ImageView) view.findViewById(R.id.image_dive_type);
		            diveHolder.textDiveShap = (TextView) view.findViewById(R.id.text_dive_shap);
		            diveHolder.textDiveNum = (TextView) view.findViewById(R.id.text_dive_num);
		            diveHolder.textDiveLocationNameAndSite = (TextView) view.findViewById(R.id.text_dive_location_name_dive_site);
		            diveHolder.textDiveTime = (TextView) view.findViewById(R.id.text_dive_date_time);
		            diveHolder.textDiveBGD = (TextView) view.findViewById(R.id.text_dive_bottom_time_gas_max_depth);
		            diveHolder.imgChecked = (ImageView) view.findViewById(R.id.img_selected_id);
		            diveHolder.disView = view.findViewById(R.id.dis_view_id);
		            view.setTag(diveHolder);
		        }
		        else {
		            diveHolder = (DiveHolder) view.getTag();
		        }
		        
		        HashMap<String, String> obj = divedataList.get(position);
		        // The mode string is trimmed before parsing, so " 2" still maps to the free icon,
		        // while a missing key or non-numeric value throws here. Modes 0, 1 and 3 share the
		        // no-deco icon, 2 and 4 the free icon, and any other number, such as 5 or -1, the
		        // deco icon.
		        switch (Integer.parseInt(obj.get("DiveMode").trim())) {
					case 0 :
						diveHolder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
						break;
					case 1 :
						diveHolder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
						break;
					case 2 :
						diveHolder.imageDiveType.setImageResource(R.drawable.free_icon);
						break;
					case 3 :
						diveHolder.imageDiveType.setImageResource(R.drawable.no_deco_icon);
						break;
					case 4 :
						diveHolder.imageDiveType.setImageResource(R.drawable.free_icon);
						break;
	
					default :
						diveHolder.imageDiveType.setImageResource(R.drawable.deco_icon);
						break;
		        }
		        
		        // Unlike "DiveMode", "checked" and "existed" are parsed without trimming, so they
		        // must be exact digit strings such as "1" or "0".
		        if(Integer.parseInt(obj.get("checked")) == 1) {
		        	diveHolder.imgChecked.setVisibility(View.VISIBLE);
		        }
		        else {
		        	diveHolder.imgChecked.setVisibility(View.GONE);
		        }

		        if(Integer.parseInt(obj.get("existed")) == 1) {
		        	// Text is cleared first because a TextView shows its hint only while its text
		        	// is empty; a recycled row that last showed a new dive would otherwise keep
		        	// its old text over the hints.
		        	diveHolder.textDiveShap.setText("");
					diveHolder.textDiveNum.setText("");
					diveHolder.textDiveLocationNameAndSite.setText("");
					diveHolder.textDiveTime.setText("");
					diveHolder.textDiveBGD.setText("");
					
					// Every bind sets disView one way or the other, so a reused row never keeps
					// the overlay state of the dive it showed before.
					diveHolder.disView.setVisibility(View.VISIBLE);
					
					// Existing dive: show the details as grey hints.
					diveHolder.textDiveShap.setHint(String.valueOf(position+1));
					
					// The row number beside this label is position + 1, so the first row reads 1.
					String differenceDiveSiteGPS = "DIVE #";
					diveHolder.textDiveNum.setHint(differenceDiveSiteGPS);
					
					diveHolder.textDiveLocationNameAndSite.setHint("---");
					diveHolder.textDiveBGD.setHint("---");
					// Time and date are joined with one space, e.g. diveTime "10:30" gives "10:30
					// " followed by the date value; a missing key throws.
					diveHolder.textDiveTime.setHint(obj.get("diveTime").concat(" ").concat(obj.get("diveDate")));
					
					diveHolder.textDiveTime.setHintTextColor(Color.LTGRAY);
					diveHolder.textDiveLocationNameAndSite.setHintTextColor(Color.LTGRAY);
					diveHolder.textDiveNum.setHintTextColor(Color.LTGRAY);
					diveHolder.textDiveShap.setHintTextColor(Color.LTGRAY);
					diveHolder.textDiveBGD.setHintTextColor(Color.LTGRAY);
		        }
		        else {
		        	// Any hints left from an earlier existing-dive binding stay hidden here,
		        	// because every field below gets non-empty text.
		        	diveHolder.disView.setVisibility(View.GONE);
					// New dive: show the details as text.
					diveHolder.textDiveShap.setText(String.valueOf(position+1));
					
					String differenceDiveSiteGPS = "DIVE #";
					diveHolder.textDiveNum.setText(differenceDiveSiteGPS);
					
					diveHolder.textDiveLocationNameAndSite.setText("---");
					diveHolder.textDiveBGD.setText("---");
					diveHolder.textDiveTime.setText(obj.get("diveTime").concat(" ").concat(obj.get("diveDate")));
		        }

		return view;
	}
	
	/**
	 * Holds the child views found once when a row is inflated, so later binds of that row skip
	 * findViewById.
	 */
	public class DiveHolder {
		public ImageView imageDiveType;
		public TextView textDiveShap;
		public TextView textDiveNum;
		public TextView textDiveLocationNameAndSite;
		public TextView textDiveTime;
		public TextView textDiveBGD;
		public ImageView imgChecked;
		
		public View disView;
	}
}
