/*
 * Builds a sectioned list of snorkel gear names for a list with pinned headers. The list starts
 * with a "NONE" entry, then has header rows for the digits 0 to 9 and the letters A to Z. Each
 * header is followed by the names whose first character matches it, and headers with no match are
 * removed. Rows are drawn as headers (type 1, pinned) or items (type 0), and a check image appears
 * on the item whose name equals the name given at construction.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataSnorkelSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearSnorkel;

import java.util.ArrayList;

public class SnokelSectionAdapter extends ArrayAdapter<ItemGearSnorkel> implements PinnedSectionListView.PinnedSectionListAdapter{
	private Context mContext;
	/**
	 * Source rows; each entry's map must hold the "Name" and "rowid" keys, and every name needs at
	 * least one character because its first character is taken.
	 */
	private ArrayList<DataSwap> tempData;
	/**
	 * Name compared against item names in getView to decide which row shows the check image.
	 */
	private String divesiteCurrent;
	public SnokelSectionAdapter(Context context, int resource,
			int textViewResourceId,ArrayList<DataSwap> data,String divesite) {
		super(context, resource, textViewResourceId);
		mContext=context;
		tempData=data;
		divesiteCurrent=divesite;
		// The rows are built once here, so the adapter already holds its rows before any list uses
		// it.
		generateDataset('A', 'Z', false);

	}
	/**
	 * Appends rows; only clear set to true drops earlier rows, so calling again without it lists
	 * every entry twice. 'A' to 'Z' gives 26 letter sections, and the letters always start at 'A'
	 * whatever from is.
	 */
	public void generateDataset(char from, char to, boolean clear) {
		if (clear) {
			clear();
			
		}
		
		final int sectionsNumber = to - from + 1;
		prepareSections(sectionsNumber);

		// A type-0 item named "NONE" always comes first, above every section, so it can be picked
		// and checked like any gear.
		DataSnorkelSwap mdata=new DataSnorkelSwap("", "NONE");
		ItemGearSnorkel item = new ItemGearSnorkel(0, "NONE", mdata);
		add(item);

		// one section per leading digit, dropped again if no gear starts with it
		for(int i=0;i<10;i++){
			boolean exit=false;
			
			
				ItemGearSnorkel sectionItem = new ItemGearSnorkel(1, String.valueOf(i), null);
				add(sectionItem);
			
			for(int j=0;j<tempData.size();j++){
				
				// The digit must match the first character exactly; a name starting with neither a
				// digit nor a letter A to Z gets no section and is not listed.
				if((tempData.get(j).getmData().get("Name")).substring(0, 1).equals(String.valueOf(i))){
					exit=true;
					DataSnorkelSwap mdata2=new DataSnorkelSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));

					 item = new ItemGearSnorkel(0, tempData.get(j).getmData().get("Name"), mdata2);
					add(item);
				}
			}

			if(!exit){
				
					// The header was added before the scan so that it sits above its items; it is
					// taken out again when the scan found nothing.
					remove(sectionItem);
			}

		}

		for (char i = 0; i < sectionsNumber; i++) {
			
			boolean exit=false;
			// Letter for section i, e.g. i = 2 gives 'A' + 2 = "C".
			final String letter = String.valueOf((char) ('A' + i));
			
				ItemGearSnorkel section = new ItemGearSnorkel(1, letter, null);
				add(section);
			
			for(int j=0;j<tempData.size();j++){
				
				// The first character is uppercased, so a name such as "mask" is listed under "M".
				if((tempData.get(j).getmData().get("Name")).substring(0, 1).toUpperCase().equals(letter)){
					exit=true;
					DataSnorkelSwap mdata2=new DataSnorkelSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));

					ItemGearSnorkel itemItem = new ItemGearSnorkel(0, tempData.get(j).getmData().get("Name"), mdata2);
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
		// Inflates a new row on every call rather than reusing convertView.
		View	convertViews=LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site,parent,false);;
		TextView txt=(TextView)convertViews.findViewById(R.id.textView1);
		
		ImageView img_selected=(ImageView)convertViews.findViewById(R.id.img_selected_id);
		ItemGearSnorkel item = getItem(position);
		txt.setText(item.getSnorkelName());
		txt.setTextColor(Color.BLACK);
		if (item.getType() == 1) {
			convertViews.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			
			txt.setTextColor(Color.BLACK);
		} 
		else {
			// Only item rows can show the check image; a name of "NONE" checks the leading entry.
			if(item.getSnorkelName().equals(divesiteCurrent)){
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
		// Matches the two type values, 0 for items and 1 for headers; getItemViewType returns the
		// type as it is, so each type must be 0 or 1.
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
	
	
}
