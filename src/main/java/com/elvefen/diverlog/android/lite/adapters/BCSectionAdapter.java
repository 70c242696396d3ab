/*
 * Fills and draws a sectioned pick list of BC entries for a pinned-section list view. On
 * construction it keeps the database rows and the current choice, then runs generateDataset. That
 * method adds a NONE entry followed by headers 0–9 and A–Z, each followed by the rows whose Name
 * begins with it. getView highlights headers and shows a check mark on the entry whose name
 * matches the current choice. Headers, of type 1, are the rows the list keeps pinned.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataBCSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBC;

import java.util.ArrayList;

public class BCSectionAdapter  extends  ArrayAdapter<ItemGearBC> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private String divesiteCurrent;
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();
	
	public BCSectionAdapter(Context activityContext, int resource,int textViewResourceId,ArrayList<DataSwap> data,String divesite) {
		super(activityContext, resource, textViewResourceId);
		mContext = activityContext;
		tempData = data;
		// Compared with entry names in getView, so a value of "NONE" marks the NONE row.
		divesiteCurrent = divesite;
		
		// The adapter starts empty, so nothing needs clearing; 'A' to 'Z' gives 26 letter
		// sections.
		generateDataset('A', 'Z', false);
	}
	
	public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }
        // The letter loop always starts at 'A' and uses only this count, 26 for 'A' to 'Z'.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);
 	
        DataBCSwap gearNone = new DataBCSwap("", "NONE");
        ItemGearBC itemNone = new ItemGearBC(0,"NONE",gearNone);
        // The NONE entry is added before any header, so it is not part of a section.
        add(itemNone);
 
        boolean exit;

        // digit sections first, then letter sections; empty sections are removed again
        for (int i=0;i<=9;i++){
        	exit = false;
            ItemGearBC section = new ItemGearBC(1, String.valueOf(i),null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// A row joins a digit section when its Name starts with that digit, for example
            	// "3mm wing" under "3".
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))){
                    exit = true;
                    DataBCSwap gear = new DataBCSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearBC item = new ItemGearBC(0,tempData.get(j).getmData().get("Name"),gear);
                    add(item);
            	}
            }
            if (!exit){
            	// Headers that collected nothing are removed, leaving only non-empty sections.
            	remove(section);
            }
    	}
        
        for (char i = 0; i < sectionsNumber; ++i) {
        	exit = false;
            String char_ = String.valueOf((char)('A' + i));
            ItemGearBC section = new ItemGearBC(1, char_,null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Case is ignored for letters: "jacket" and "Jacket" both fall under "J". A name
            	// starting with any other character is listed in no section.
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase().equals(char_)){
                    exit = true;
                    DataBCSwap gear = new DataBCSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearBC item = new ItemGearBC(0,tempData.get(j).getmData().get("Name"),gear);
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
		ItemGearBC item = getItem(position);
		
		txt.setText(item.getBcName());
		txt.setTextColor(Color.BLACK);
		if(item.getType()==1){
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		}else{
			// Only non-header rows reach this check; a match shows the mark, and any other row
			// hides it.
			if (item.getBcName().equals(divesiteCurrent)){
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
	  // The type doubles as the view type and must be 0 or 1 to stay within TYPE_TOTAL_COUNT.
	  return getItem(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
	  return viewType == 1;
	}
}
