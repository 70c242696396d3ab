/*
 * Pages through a list of PhotoItem entries, creating a new ShowPhotoAdaperItem fragment for each
 * position from that item's path.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvefen.diverlog.android.lite.database.entities.PhotoItem;

import java.util.ArrayList;

public class ShowPhotoAdaper extends FragmentStatePagerAdapter {
	Activity activity;
	private ArrayList<PhotoItem> urlImage = new ArrayList<>();
	private int mCount;

	public ShowPhotoAdaper(Activity act,FragmentManager fm, ArrayList<PhotoItem> mString ) {
		super(fm);
		urlImage = mString;
		// The page count is fixed from the list size at construction. Later changes to the list do
		// not alter it unless setCount is called.
		mCount = urlImage.size();
		this.activity = act;
	}

	@Override
	public Fragment getItem(int position) {
		return new ShowPhotoAdaperItem(activity,urlImage.get(position).getPath(),urlImage);
	}

	@Override
	public int getCount() {
		 return mCount;
		
	}
	
	 public void setCount(int count) {
	        // Accepts only 1 to 10 (12, for example, is ignored) and then refreshes the pager.
	        if (count > 0 && count <= 10) {
	            mCount = count;
	            notifyDataSetChanged();
	        }
	    }
	
}
