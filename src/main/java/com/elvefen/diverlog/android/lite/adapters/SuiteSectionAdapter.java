/*
 * Builds a sectioned list of suit gear names for a list with pinned headers. There is one header
 * row for each digit 0 to 9 and each letter A to Z, followed by the names whose first character
 * matches, and a header is dropped when nothing matches. Type-1 rows are pinned headers and type-0
 * rows are items. The item whose name equals the name given at construction shows a check image.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataSuiteSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSuite;

import java.util.ArrayList;

public class SuiteSectionAdapter extends ArrayAdapter<ItemGearSuite> implements PinnedSectionListView.PinnedSectionListAdapter{
	private Context mContext;
	/**
	 * Source rows; each map needs "Name" and "rowid", and every name must be non-empty because its
	 * first character is read.
	 */
	private ArrayList<DataSwap> tempData;
	private String divesiteCurrent;
	public SuiteSectionAdapter(Context context, int resource,
			int textViewResourceId,ArrayList<DataSwap> data,String divesite) {
		super(context, resource, textViewResourceId);
		mContext=context;
		tempData=data;
		divesiteCurrent=divesite;
		// Rows are built during construction, so the adapter is filled before it is attached to a
		// list.
		generateDataset('A', 'Z', false);

	}
	/**
	 * Adds rows to whatever is already held unless clear is true. Sections run from "A" for as
	 * many letters as to - from + 1 gives, e.g. 26 for 'A' to 'Z'. Unlike the snorkel list, there
	 * is no leading "NONE" entry.
	 */
	public void generateDataset(char from, char to, boolean clear) {
		if (clear) {
			clear();
			
		}
		
		final int sectionsNumber = to - from + 1;
		prepareSections(sectionsNumber);

		// one section per leading digit, dropped again if no gear starts with it
		for(int i=0;i<10;i++){
			boolean exit=false;
			
			
				ItemGearSuite sectionItem = new ItemGearSuite(1, String.valueOf(i), null);
				add(sectionItem);
			
			for(int j=0;j<tempData.size();j++){
				
				// Exact match on the first character; names starting with other symbols fall into
				// no section and are never added.
				if((tempData.get(j).getmData().get("Name")).substring(0, 1).equals(String.valueOf(i))){
					exit=true;
					DataSuiteSwap mdata2=new DataSuiteSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));

					ItemGearSuite item = new ItemGearSuite(0, tempData.get(j).getmData().get("Name"), mdata2);
					add(item);
				}
			}

			if(!exit){
				
					// The header was added before its items; with no matching name it is removed
					// so that no empty section shows.
					remove(sectionItem);
			}

		}

		for (char i = 0; i < sectionsNumber; i++) {
			
			boolean exit=false;
			// e.g. i = 25 gives 'A' + 25 = "Z".
			final String letter = String.valueOf((char) ('A' + i));
			
				ItemGearSuite section = new ItemGearSuite(1, letter, null);
				add(section);
			
			for(int j=0;j<tempData.size();j++){
				
				// Uppercasing the first character lets lowercase names sort into their
				// capital-letter section.
				if((tempData.get(j).getmData().get("Name")).substring(0, 1).toUpperCase().equals(letter)){
					exit=true;
					DataSuiteSwap mdata2=new DataSuiteSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));

					ItemGearSuite itemItem = new ItemGearSuite(0, tempData.get(j).getmData().get("Name"), mdata2);
					add(itemItem);
				}
			}

			if(!exit){
				
					remove(section);
			}

		}
	}

	/**
	 * Empty hook that is given the section count; subclasses may override it.
	 */
	protected void prepareSections(int sectionsNumber) {

	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for each position; the convertView passed in is not used.
		View	convertViews=LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site,parent,false);;
		TextView txt=(TextView)convertViews.findViewById(R.id.textView1);
		
		ImageView img_selected=(ImageView)convertViews.findViewById(R.id.img_selected_id);
		ItemGearSuite item = getItem(position);
		txt.setText(item.getSuiteName());
		txt.setTextColor(Color.BLACK);
		if (item.getType() == 1) {
			convertViews.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			
			txt.setTextColor(Color.BLACK);
		} 
		else {
			// Header rows never show the check image; only an item whose name equals
			// divesiteCurrent does.
			if(item.getSuiteName().equals(divesiteCurrent)){
				img_selected.setVisibility(View.VISIBLE);
			}
			else{
				img_selected.setVisibility(View.GONE);
			}
			
		}


		return convertViews;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type is used as the view type, so it must be 0 or 1 to fit getViewTypeCount.
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
}
