/*
 * Builds and draws a sectioned pick list of boots for a pinned-section list view. The constructor
 * keeps the source rows and the name of the current choice, then generateDataset fills the
 * adapter. It adds a NONE entry first, then headers for digits 0 to 9 and letters A to Z, each
 * followed by every row whose Name starts with it. getView draws headers in the header colour and
 * puts a check mark on the entry whose name equals the current choice. Type 1 rows are reported as
 * pinned.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataBootsSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemGearBoots;

import java.util.ArrayList;

public class BootsSectionAdapter  extends  ArrayAdapter<ItemGearBoots> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private String divesiteCurrent;
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();
	
	public BootsSectionAdapter(Context activityContext, int resource,int textViewResourceId,ArrayList<DataSwap> data,String divesite) {
		super(activityContext, resource, textViewResourceId);
		mContext = activityContext;
		// Rows are read as maps with "Name" and "rowid" keys; the list is held by reference.
		tempData = data;
		divesiteCurrent = divesite;
		
		// Passing false is enough because a new adapter holds nothing yet.
		generateDataset('A', 'Z', false);
	}
	
	public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            // Without clearing, a second call appends a full new set after the existing rows.
            clear();
        }
        // With 'A' and 'Z' this is 26; letters are generated from 'A' onward regardless of the
        // start character.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);
 	
        // The NONE choice carries an empty rowid.
        DataBootsSwap gearNone = new DataBootsSwap("", "NONE");
        ItemGearBoots itemNone = new ItemGearBoots(0,"NONE",gearNone);
        add(itemNone);
 
        boolean exit;

        // digit sections first, then letter sections; empty sections are removed again
        for (int i=0;i<10;i++){
        	exit = false;
            ItemGearBoots section = new ItemGearBoots(1, String.valueOf(i),null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// The first character alone decides the section, so "5mm booties" goes under "5";
            	// matching rows keep their source order.
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i))){
                    exit = true;
                    DataBootsSwap gear = new DataBootsSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearBoots item = new ItemGearBoots(0,tempData.get(j).getmData().get("Name"),gear);
                    add(item);
            	}
            }
            if (!exit){
            	// A header left without rows is dropped again.
            	remove(section);
            }
    	}
        
        for (char i = 0; i < sectionsNumber; ++i) {
        	exit = false;
            String char_ = String.valueOf((char)('A' + i));
            ItemGearBoots section = new ItemGearBoots(1, char_,null);
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Upper-casing maps "neoprene" to "N"; names beginning with a character outside
            	// 0–9 and A–Z end up in no section and are not shown.
            	if (tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase().equals(char_)){
                    exit = true;
                    DataBootsSwap gear = new DataBootsSwap(tempData.get(j).getmData().get("rowid"), tempData.get(j).getmData().get("Name"));
                    ItemGearBoots item = new ItemGearBoots(0,tempData.get(j).getmData().get("Name"),gear);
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
		ItemGearBoots item = getItem(position);
		
		txt.setText(item.getBootsName());
		txt.setTextColor(Color.BLACK);
		if(item.getType()==1){
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		}else{
			// A match marks the row; every other entry row hides the mark.
			if (item.getBootsName().equals(divesiteCurrent)){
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
	  // The raw item type serves as the view type, so only 0 and 1 fit the declared count of two.
	  return getItem(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
	  return viewType == 1;
	}

	
}
