/*
 * Builds a sectioned pick list of air entries from database rows and draws it for a pinned-section
 * list view. The constructor stores the rows and the current choice, then calls generateDataset to
 * fill the adapter. That method adds a NONE entry, then a header for each digit 0 to 9 and each
 * letter A to Z, each followed by every row whose Name starts with it. getView colours headers and
 * marks the row whose name equals the current choice, and type 1 rows are the pinned ones.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.DataAirSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearAir;

import java.util.ArrayList;

public class AirSectionAdapter  extends  ArrayAdapter<ItemGearAir> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	/**
	 * Compared with each entry's name in getView, so the NONE row is marked when this holds
	 * "NONE".
	 */
	private String divesiteCurrent;
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();
	
	public AirSectionAdapter(Context activityContext, int resource,int textViewResourceId,ArrayList<DataSwap> data,String divesite) {
		super(activityContext, resource, textViewResourceId);
		mContext = activityContext;
		// Each row is read as a map holding at least "Name" and "rowid".
		tempData = data;
		divesiteCurrent = divesite;
		
		generateDataset('A', 'Z', false);
	}
	
	public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }
        // Only the span matters here: 'Z' - 'A' + 1 = 26, and the letters are always counted up
        // from 'A'.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);
 	
        DataAirSwap airNone = new DataAirSwap("", "NONE");
        ItemGearAir itemNone = new ItemGearAir(0,"NONE",airNone);
        // On a fresh or cleared adapter, the NONE entry lands at position 0, outside any section.
        add(itemNone);
 
        boolean exit;

        // digit sections first, then letter sections; empty sections are removed again
        for (int i=0;i<10;i++){
        	exit = false;
            ItemGearAir section = new ItemGearAir(1, String.valueOf(i),null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Only the first character is tested, so "15L tank" goes under "1"; rows keep the
            	// order of the source list.
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))){
                    exit = true;
                    DataAirSwap gear = new DataAirSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearAir item = new ItemGearAir(0,tempData.get(j).getmData().get("Name"),gear);
                    add(item);
            	}
            }
            if (!exit){
            	// A header that gathered no rows is taken out again, so only sections with entries
            	// are shown.
            	remove(section);
            }
    	}
        
        for (char i = 0; i < sectionsNumber; ++i) {
        	exit = false;
            String char_ = String.valueOf((char)('A' + i));
            ItemGearAir section = new ItemGearAir(1, char_,null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Upper-casing the first character puts "nitrox" under "N"; a name starting with
            	// anything other than a digit or A–Z matches no section and is not listed.
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase().equals(char_)){
                    exit = true;
                    DataAirSwap gear = new DataAirSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearAir item = new ItemGearAir(0,tempData.get(j).getmData().get("Name"),gear);
                    add(item);
            	}
            }
            if (!exit){
            	remove(section);
            }
        }
 
    }
	
	protected void prepareSections(int sectionsNumber) {
    }
	
	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}
	
	private static final int TYPE_TOTAL_COUNT = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);
		ItemGearAir item = getItem(position);
		
		txt.setText(item.getAirName());
		txt.setTextColor(Color.BLACK);
		if(item.getType()==1){
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		}else{
			if (item.getAirName().equals(divesiteCurrent)){
				img_selected.setVisibility(View.VISIBLE);
			}else{
				img_selected.setVisibility(View.GONE);
			}

		}

		return view;

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_TOTAL_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
	  // The item type is used directly as the view type, so it must stay 0 or 1 to fit the two
	  // types declared above.
	  return getItem(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
	  return viewType == 1;
	}

	
}
