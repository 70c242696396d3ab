/*
 * Builds an alphabetical list of countries from country records, each header letter followed by
 * the countries starting with it, and draws each row with a flag image looked up by the record's
 * file name. generateDataset runs once from the constructor; getView then picks the flag drawable,
 * hides the flag and check image on headers, and shows the check image on the row whose country
 * equals the one passed in.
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
import com.elvefen.diverlog.android.lite.menu.divelog.DataCountrySwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemCountry;

import java.util.ArrayList;

public class CountrySectionAdapter extends ArrayAdapter<ItemCountry> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private ArrayList<DataCountrySwap> tempData;
	private int index = -1;
	private String countryCurrent;

	public CountrySectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataCountrySwap> list, String countrySelected) 
	{
		super(context, resource, textViewResourceId);
		mContext = context;
		tempData= list;
		// Country name compared in getView to mark the current selection.
		countryCurrent = countrySelected;
		generateDataset('A', 'Z', false);
	}
	
	public void generateDataset(char from, char to, boolean clear) {
	       if (clear) {
	           clear();
	       }
	
	       int sectionsNumber = to - from + 1;

	       prepareSections(sectionsNumber);

	       // type 1 = section header, type 0 = country item
	       for (char i = 0; i < sectionsNumber; i++) {
	            boolean exit = false;
	        	// 65 is the code of 'A', so i from 0 to 25 yields 'A' to 'Z'; the from argument
	        	// only sets how many letters are used.
	        	String sectionLetter = ""+(char)(i+65);
	            // Headers carry empty file and rowid strings, so getView finds no flag drawable
	            // for them.
	            ItemCountry section = new ItemCountry(1,sectionLetter,"","");
	          
	            add(section);

	        	for(int j=0; j<tempData.size();j++)
	        	{
	        		// The first character is compared without uppercasing, so a country stored as
	        		// 'france' appears under no header; an empty country name throws here.
	        		String sub = tempData.get(j).country.substring(0, 1);
	        		if(sub.equals(sectionLetter))
					{
						exit = true;
						ItemCountry item = new ItemCountry(0, tempData.get(j).country, tempData.get(j).file, tempData.get(j).rowid);	
						add(item);
					}
	        		
	        	}
	        	
	        	// Drops a header that got no countries, so no empty sections show.
	        	if(!exit)
	        	{
            		remove(section);
            	}
	        }

	}
	
	protected void prepareSections(int sectionsNumber) {
	
		
		
	}

	protected void onSectionAdded(ItemCountry section, int sectionPosition) {
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_country, parent, false);
		TextView txt = (TextView) view.findViewById(R.id.textView1);	
		ImageView img = (ImageView) view.findViewById(R.id.imageView1);
        ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);
        
		ItemCountry item = getItem(position);
		txt.setText(item.getCountry());
		txt.setTextColor(Color.BLACK);
		// getIdentifier returns 0 when no drawable matches the lowercased file name, and
		// setImageResource(0) then leaves the flag blank instead of failing.
		final int resourceId = mContext.getResources().getIdentifier(item.getFile().toLowerCase(), "drawable", mContext.getPackageName());
		img.setImageResource(resourceId);
		img.setVisibility(View.VISIBLE);
		if(item.getType()==1){
            view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
            txt.setTextColor(Color.BLACK);
            // Headers hide both images, so the empty flag looked up for them is never seen.
            img.setVisibility(View.GONE);
            img_selected.setVisibility(View.GONE);
        }else{
        	if(item.getCountry().equals(countryCurrent))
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
