/*
 * Lists DataGearSwap entries by name, one layout_item_gear_menu_list row each, keeping the row's
 * TextView in a GearItemHolder tagged on the row so reused rows skip the lookup. Every call reads
 * from the list passed to the constructor.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.holder.GearItemHolder;
import com.elvefen.diverlog.android.lite.menu.divelog.DataGearSwap;

import java.util.ArrayList;

public class GearMenuAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DataGearSwap> mDataGearList;

	public GearMenuAdapter(Context context, ArrayList<DataGearSwap> gearList) {
		this.mContext = context;
		// The empty list is replaced at once by gearList, so the adapter reads the caller's list
		// directly and a null argument fails in getCount.
		this.mDataGearList = new ArrayList<DataGearSwap>();
		this.mDataGearList = gearList;
	}
	
	@Override
	public int getCount() {
		return mDataGearList.size();
	}

	@Override
	public DataGearSwap getItem(int position) {
		return mDataGearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id; the size check only yields 0 for an empty list, where no
		// position is valid anyway.
		return mDataGearList.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		GearItemHolder item = null;
		
		if(row == null) {
		
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(R.layout.layout_item_gear_menu_list, parent, false);
			item = new GearItemHolder();
			item.txtGearName = (TextView) row.findViewById(R.id.txt_gear_bag_id);
			row.setTag(item);
		} else {
			item = (GearItemHolder) row.getTag();
		}
		
		// The name is read at bind time, so a changed entry shows its new name the next time its
		// row is drawn.
		item.txtGearName.setText(mDataGearList.get(position).getName());
		return row;
	}
	
}
