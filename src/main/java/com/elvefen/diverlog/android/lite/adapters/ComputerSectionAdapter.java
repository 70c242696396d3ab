/*
 * Renders a flat list of computer entries as pinned-section rows: entries of type 1 become gray
 * header rows with white text, and other entries show a check image when flagged selected.
 * getItemViewType hands each entry's type to the pinned list, which pins type 1 through
 * isItemViewTypePinned. The adapter keeps the caller's order as given, so headers appear wherever
 * the caller placed them.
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
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.gearsbags.ItemComputer;

import java.util.ArrayList;

public class ComputerSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	/**
	 * Refers to the caller's list itself, so later changes to it are seen by getCount and getView.
	 */
	private ArrayList<ItemComputer> tempData;

	public ComputerSectionAdapter(Context context, ArrayList<ItemComputer> list) 
	{	
		mContext = context;
		tempData = new ArrayList<ItemComputer>();
		tempData= list;
	}
	
	protected void prepareSections(int sectionsNumber) {
	
		
		
	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is not reused, so header colors set
		// on one row never carry over to an item row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
		TextView txt = (TextView) view.findViewById(R.id.textView1);	
        ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);
        
		final ItemComputer item = tempData.get(position);
		txt.setText(item.getModelName());
		txt.setTextColor(Color.BLACK);
		// type 1 is a section header
		if(item.getType()==1){
            view.setBackgroundColor(parent.getResources().getColor(R.color.color_gray));
            txt.setTextColor(Color.WHITE);
        }else{
        	// Header rows skip this branch, so their check image keeps the layout's own
        	// visibility.
        	if(item.isSelected())
        	{
        		img_selected.setVisibility(View.VISIBLE);
        	}else
        	{
        		img_selected.setVisibility(View.GONE);
        	}
        }												
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Item types must stay at 0 or 1, because getItemViewType returns the entry type and the
		// framework expects it below this count.
		return 2;
	}

	
	@Override
	public int getItemViewType(int position) {
        return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public int getCount() {
    	return tempData.size();
	}

	@Override
	public ItemComputer getItem(int position) {
		return tempData.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

}
