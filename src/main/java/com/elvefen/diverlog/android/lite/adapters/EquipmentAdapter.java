/*
 * Backs a pinned-section list of EquipmentItem objects, where each item's type decides its role:
 * type 1 rows are section headers and other rows are ordinary entries. getItemViewType hands the
 * item's type straight to the list, and isItemViewTypePinned marks type 1 as the kind
 * PinnedSectionListView keeps pinned at the top while scrolling.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.statistics.EquipmentItem;

import java.util.ArrayList;

public class EquipmentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	private Context mContext;
	private ArrayList<EquipmentItem> tempData;
	
	public EquipmentAdapter(Context context, ArrayList<EquipmentItem> data) {
		mContext = context;
		tempData = data;
	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
		
	}
	
	protected void prepareSections(int sectionsNumber) {
		
	}
	
	@Override
	public int getCount() {
		return tempData.size();
	}

	@Override
	public EquipmentItem getItem(int position) {
		return tempData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh row is inflated on every call, so the header background set below never carries
		// over onto an item row.
		View row = inflater.inflate(R.layout.item_list_dive_site, parent, false);
		
		TextView txt = (TextView) row.findViewById(R.id.textView1);
		EquipmentItem item = tempData.get(position);
		txt.setText(item.getNAME());
		txt.setTextColor(Color.BLACK);
        
		// Type 1 is a section header row.
		if (item.getType() == 1) {
        	row.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
        	txt.setTextColor(Color.BLACK);
		} 
		return row;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// With two view types, item types must be 0 or 1, since Android list views expect
		// getItemViewType to return a value from 0 to getViewTypeCount() - 1.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
	
}
