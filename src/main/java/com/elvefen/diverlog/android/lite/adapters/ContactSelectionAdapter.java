/*
 * Turns stored contact records, each a map with Name, Id, ImgPath, Phone and Email keys, into a
 * sectioned list of header and contact rows. The constructor runs generateDataset once, which
 * appends a header for each digit 0 to 9 and each letter, follows each header with the contacts
 * whose name starts with that character, and removes any header that got no contacts. getView then
 * draws headers in the header color and marks the contact whose name equals the name given to the
 * constructor.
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
import com.elvefen.diverlog.android.lite.menu.divelog.ItemContact;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;

public class ContactSelectionAdapter extends ArrayAdapter<ItemContact> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	/**
	 * Source records, read only by generateDataset; later changes show up only if generateDataset
	 * runs again.
	 */
	private ArrayList<DataSwap> tempData;
	private int index = -1;
	/**
	 * Name compared in getView to choose which contact row shows the check image.
	 */
	private String divesiteCurrent;

	public ContactSelectionAdapter(Context context, int resource, int textViewResourceId, ArrayList<DataSwap> list, String divesite) 
	{
		super(context, resource, textViewResourceId);
		mContext = context;
		tempData= list;
		divesiteCurrent = divesite;
		// clear is false because the adapter is still empty at this point.
		generateDataset('A', 'Z', false);
	}
	
	public void generateDataset(char from, char to, boolean clear) {
	       if (clear) {
	           clear();
	       }
	
	       // Only the count comes from the arguments; letters always start at 'A', so ('A','Z')
	       // gives 26 sections A to Z while ('C','E') gives 3 sections A, B and C.
	       int sectionsNumber = to - from + 1;

	       prepareSections(sectionsNumber);

	       boolean exit;
	       // digit sections first (type 1 = section, type 0 = item)
	       for(int i=0; i<10; i++){
	       	exit = false;
       		String sectionLetter = String.valueOf(i);
       		// The header is added before its contacts so it sits directly above them; ArrayAdapter
       		// appends in call order.
       		ItemContact section = new ItemContact(1,sectionLetter,null);
       		add(section);

	       	for(int j=0; j<tempData.size();j++)
	       	{
				String text = tempData.get(j).getmData().get("Name");
				// Digits have no case, so the first character is compared as is; an empty or
				// missing Name throws here.
				String sub = text.substring(0, 1);
				if(sub.equals(String.valueOf(i)))
				{
					exit = true;
					UserInfo user = new UserInfo();
					user.setUserid(tempData.get(j).getmData().get("Id"));
					user.setName(tempData.get(j).getmData().get("Name"));
					user.setImagepath(tempData.get(j).getmData().get("ImgPath"));
					user.setPersonalPhone(tempData.get(j).getmData().get("Phone"));
					user.setEmail(tempData.get(j).getmData().get("Email"));
				
					ItemContact item = new ItemContact(0, tempData.get(j).getmData().get("Name"), user);	
					add(item);
				}

	       	}
	       	// No contact matched this digit, so its header is taken back out, leaving no empty
	       	// sections.
	       	if(!exit)
	       	{
        		remove(section);
        	}
       
	       }
       
	       for (char i = 0; i < sectionsNumber; i++) {
	    	   
	        	exit = false;
	        	// Adding 65 turns 0..25 into the character codes of 'A'..'Z'.
	        	String sectionLetter = ""+(char)(i+65);
	        	ItemContact section = new ItemContact(1,sectionLetter, null);
	        	add(section);
	          
	        	for(int j=0; j<tempData.size();j++)
	        	{
					String text = tempData.get(j).getmData().get("Name");
					// Uppercasing lets names starting with 'b' and 'B' both land under B; names
					// starting with other characters, such as punctuation or accented letters,
					// fall into no section and are not listed.
					String sub = text.substring(0, 1).toUpperCase();
					if(sub.equals(sectionLetter))
					{
						exit = true;
						
						UserInfo user = new UserInfo();
						user.setUserid(tempData.get(j).getmData().get("Id"));
						user.setName(tempData.get(j).getmData().get("Name"));
						user.setImagepath(tempData.get(j).getmData().get("ImgPath"));
						user.setPersonalPhone(tempData.get(j).getmData().get("Phone"));
						user.setEmail(tempData.get(j).getmData().get("Email"));
						
						ItemContact item = new ItemContact(0, tempData.get(j).getmData().get("Name"),user);	
						add(item);
					}

	        	}
	        	if(!exit)
	        	{
            		remove(section);
            	}
        }

	}
	
	protected void prepareSections(int sectionsNumber) {
	
		
		
	}

	protected void onSectionAdded(ItemContact section, int sectionPosition) {
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);
		TextView txt = (TextView) view.findViewById(R.id.textView1);	
        ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected_id);
        
		ItemContact item = getItem(position);
		txt.setText(item.getName());
		txt.setTextColor(Color.BLACK);

		if(item.getType() == 1){
            view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
            txt.setTextColor(Color.BLACK);

        }else{
        	// Selection is by name, so every contact sharing the chosen name gets the check image.
        	if(item.getName().equals(divesiteCurrent))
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
		// Only header rows are offered to the list for pinning.
		return viewType == 1;
	}

}
