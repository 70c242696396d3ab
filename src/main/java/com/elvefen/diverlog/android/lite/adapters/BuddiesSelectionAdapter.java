/*
 * Builds and draws a sectioned list of buddies for a pinned-section list view, each row with a
 * name, an avatar and a selection mark. The constructor stores the rows, fills the adapter through
 * generateDataset and then sets up the shared image loader and its options for getView.
 * generateDataset puts buddies under headers 0–9 and A–Z by the first character of BUDDYNAME and
 * turns each stored name into a display title. Headers, of type 1, are pinned.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemBuddies;

import java.util.ArrayList;

public class BuddiesSelectionAdapter  extends  ArrayAdapter<ItemBuddies> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	/**
	 * Each row is read as a map holding "BUDDYNAME", "BUDDYID" and "IMAGEPATH".
	 */
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public BuddiesSelectionAdapter(Context activityContext, int resource,int textViewResourceId,ArrayList<DataSwap> data) {
		super(activityContext, resource, textViewResourceId);
		mContext = activityContext;
		tempData = data;
		
		generateDataset('A', 'Z', false);
		
		// generateDataset never uses the loader, so creating it afterwards works as long as no row
		// is drawn before the constructor returns.
		imageLoader = ImageLoader.getInstance();
		// Avatars are downsampled, decoded as RGB_565 and cached in memory and on disk, with the
		// default avatar shown while loading.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .showImageOnLoading(R.drawable.avatar)
	    .cacheInMemory(true) 
	    .cacheOnDisk(true) 
	    .build();
	}
	
	public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }
        // 26 letter sections for 'A' to 'Z', always counted from 'A'.
        final int sectionsNumber = to - from + 1;
        prepareSections(sectionsNumber);
 
        boolean exit;

        // digit sections first, then letter sections; empty sections are removed again
        for (int i=0;i<=9;i++){
        	exit = false;
            // A header gets empty id and image path fields and carries the digit as its name.
            ItemBuddies section = new ItemBuddies(1, "", String.valueOf(i),"");
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Only the first character is tested, so "2nd Diver" falls under "2".
            	if (tempData.get(j).getmData().get("BUDDYNAME").substring(0, 1).equals(String.valueOf(i))){
                    exit = true;
                    
                    String title;
            		String buddyName = tempData.get(j).getmData().get("BUDDYNAME");
            		
            		// stored names have the form "first|last", "#" standing for an empty last name
            		if (!buddyName.contains("|")){
            			title = buddyName;
            		}else{
            			// split takes a regular expression, so the pipe is escaped; "Ann|Lee"
            			// gives "Ann Lee" and "Ann|#" gives just "Ann".
            			String[] splitName = buddyName.split("\\|");
            			if (splitName[1].equals("#")){
            				title = splitName[0];
            			}else{
            				title = splitName[0] + " " + splitName[1];
            			}	
            		}
                    
                    ItemBuddies item = new ItemBuddies(0,tempData.get(j).getmData().get("BUDDYID"),title,tempData.get(j).getmData().get("IMAGEPATH"));
                    add(item);
            	}
            }
            if (!exit){
            	// Sections with no buddies lose their header again.
            	remove(section);
            }
    	}
        
        for (char i = 0; i < sectionsNumber; ++i) {
        	exit = false;
            String char_ = String.valueOf((char)('A' + i));
            ItemBuddies section = new ItemBuddies(1,"", char_,"");
            add(section);
            for (int j=0;j<tempData.size();j++){
            	// Upper-casing puts "ann|lee" under "A"; names starting with other characters fall
            	// in no section and are not listed.
            	if (tempData.get(j).getmData().get("BUDDYNAME").substring(0, 1).toUpperCase().equals(char_)){
                    exit = true;
                    
                    String title;
            		// In the letter sections a "¶" also counts as the separator, so "Ann¶Lee" is
            		// shown as "Ann Lee".
            		String userName = tempData.get(j).getmData().get("BUDDYNAME").replace("¶", "|");
            		
            		if (!userName.contains("|")){
            			title = userName;
            		}else{
            			String[] splitName = userName.split("\\|");
            			if (splitName[1].equals("#")){
            				title = splitName[0];
            			}else{
            				title = splitName[0] + " " + splitName[1];
            			}
            		}
                    
                    ItemBuddies item = new ItemBuddies(0,tempData.get(j).getmData().get("BUDDYID"),title,tempData.get(j).getmData().get("IMAGEPATH"));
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
	
	protected void onSectionAdded(ItemBuddies section, int sectionPosition) {
	}
	
	private static final int TYPE_TOTAL_COUNT = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		view = LayoutInflater.from(mContext).inflate(R.layout.item_list_buddies_selection, parent, false);

		TextView txt = (TextView) view.findViewById(R.id.txt_buddies_selection_title);
		ImageView img_selected = (ImageView) view.findViewById(R.id.img_buddies_selection_selected_id);
		ImageView img_avatar = (ImageView) view.findViewById(R.id.img_buddies_selection_avatar_id);
		ItemBuddies item = getItem(position);
		
		txt.setText(item.getName());
		txt.setTextColor(Color.BLACK);
		
		// A null or empty path falls back to the bundled avatar.
		if (item.getImage_path() != null && !TextUtils.isEmpty(item.getImage_path())){
			// contact photos are loaded directly, other paths go through the image loader
			if (item.getImage_path().contains("com.android.contacts")){
	            // Contact photo URIs are set straight on the view, bypassing the loader and its
	            // cache.
	            img_avatar.setImageURI(Uri.parse(item.getImage_path()));
			}else{
				// Any other path loads asynchronously through the shared loader.
				imageLoader.displayImage(item.getImage_path(), img_avatar, options, new SimpleImageLoadingListener() {
	                @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	                }

	            });
			}
		}else{
			
			img_avatar.setImageResource(R.drawable.avatar);
		}
		
		if(item.getType()==1){
			view.setBackgroundColor(parent.getResources().getColor(R.color.color_header_selection));
			txt.setTextColor(Color.BLACK);
		}else{
			// Every entry row shows the selection mark and avatar; no per-buddy state is checked
			// here.
			img_selected.setVisibility(View.VISIBLE);
			img_avatar.setVisibility(View.VISIBLE);
			
		}

		return view;

	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_TOTAL_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
	  // The item type is used as the view type, so it must be 0 or 1.
	  return getItem(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
	  return viewType == 1;
	}

}
