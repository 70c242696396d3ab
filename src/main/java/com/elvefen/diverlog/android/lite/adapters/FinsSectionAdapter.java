/*
 * Builds a flat list for a pinned-section fins picker from DataSwap records whose getmData() maps
 * supply "Name" and "rowid". generateDataset appends a NONE item, then for each section appends a
 * type 1 header followed by the matching names as type 0 items wrapped in DataFinsSwap, and takes
 * the header out again when nothing matched. getView draws headers with a highlight colour and
 * puts a check image on the item whose name equals the string given at construction.
 * getItemViewType and isItemViewTypePinned let PinnedSectionListView pin the headers.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataFinsSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearFins;

import java.util.ArrayList;

/**
 * Sectioned fins list. A "NONE" choice comes first, then digit sections 0–9, then letter sections
 * A–Z. Each header is kept only if some name falls under it.
 */
public class FinsSectionAdapter extends ArrayAdapter<ItemGearFins> implements PinnedSectionListView.PinnedSectionListAdapter{
	private Context mContext;
	private ArrayList<DataSwap> tempData;
	/**
	 * Name of the currently chosen fins; the row whose name equals it gets the check mark, and
	 * "NONE" matches the first row.
	 */
	private String divesiteCurrent;

	public FinsSectionAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<DataSwap> data, String divesite) {
		super(context, resource, textViewResourceId);
		mContext = context;
		tempData = data;
		divesiteCurrent = divesite;
		// The dataset is filled during construction, so the adapter is already populated when a
		// list receives it.
		generateDataset('A', 'Z', false);
	}

	/**
	 * Passing clear = true empties the adapter first; without it, a second call appends a full
	 * second copy after the first.
	 */
	public void generateDataset(char from, char to, boolean clear) {
		if (clear) {
			clear();
		}
		// Only the span to - from + 1 is used; letter headers always start at 'A', so the
		// constructor's 'A' to 'Z' gives 26 letter sections.
		final int sectionsNumber = to - from + 1;
		prepareSections(sectionsNumber);

		boolean exit = false;
		DataFinsSwap gearNone = new DataFinsSwap("", "NONE");
		// Type 0 is an item row, type 1 a section header.
		ItemGearFins itemNone = new ItemGearFins(0,"NONE", gearNone);
		add(itemNone);
		// Digits 0 through 9. A name starting with a non-alphanumeric character lands
		// in no section.
		for(int i = 0; i < 10; i++) {
			exit = false;
			ItemGearFins s = new ItemGearFins(1,
					String.valueOf(i), null);
			add(s);
			// Names keep their tempData order within a section; e.g. "boots", "2X", "Apex" yield
			// NONE, header 2, 2X, header A, Apex, header B, boots. An empty name makes substring
			// throw.
			for(int j = 0; j < tempData.size(); j++) {
				if(tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))) {
					exit = true;
					DataFinsSwap g = new DataFinsSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
					ItemGearFins finsitem = new ItemGearFins(0,tempData.get(j).getmData().get("Name"), g);
					add(finsitem);
				}
			}
			// Each header is added before its names are searched, so an empty section would leave
			// a bare header if it were not removed here.
			if(exit == false) {
				remove(s);
			}
		}
		
	    for (char i = 0; i < sectionsNumber; i++) {
	    	exit = false;
	        final String word = String.valueOf((char) ('A' + i));
	        ItemGearFins s = new ItemGearFins(1, word, null);
	        
	        add(s);
	        for(int j = 0; j < tempData.size(); j++) {
	        	// Only the first character is upper-cased, so "boots" and "Boots" both fall under
	        	// header B.
	        	if(tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase().equals(word)) {
	        		exit = true;
	        		DataFinsSwap g = new DataFinsSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
	        		ItemGearFins finsitem =  new ItemGearFins(0, tempData.get(j).getmData().get("Name"), g);
	        		add(finsitem);
	        	}
	        }
	        if(exit == false) {
				remove(s);
			}
	    }
	}

	protected void prepareSections(int sectionsNumber) {
	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh row is inflated on every call, so the check image starts from the layout default
		// and is set below only for item rows.
		View row = inflater.inflate(R.layout.item_list_dive_site, parent, false);
		
		TextView txt = (TextView) row.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) row.findViewById(R.id.img_selected_id);
		ItemGearFins item= getItem(position);
		txt.setText(item.getFinsName());
		txt.setTextColor(Color.BLACK);
        if (item.getType() == 1) {
        	row.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
        	txt.setTextColor(Color.BLACK);
		} else {
			// The match is exact and case-sensitive.
			if(item.getFinsName().equals(divesiteCurrent)) {
				img_selected.setVisibility(View.VISIBLE);
			} else {
				img_selected.setVisibility(View.GONE);
			}
		}
		return row;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section headers, type 1, stay pinned at the top while scrolling.
		return viewType == 1;
	}
	
}
