/*
 * Pager adapter that builds one FrgTanks_Tablet page per TankItem and passes the same dive id to
 * each, with FragmentStatePagerAdapter creating pages on demand and saving the state of pages it
 * removes.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvefen.diverlog.android.lite.menu.divelog.tanks.FrgTanks_Tablet;
import com.elvefen.diverlog.android.lite.menu.divelog.tanks.TankItem;

import java.util.ArrayList;

public class SlideInfo_Adapter_Tablet extends FragmentStatePagerAdapter {
	private ArrayList<TankItem> mData = new ArrayList<TankItem>();
	private String mDiveID;
	
	public SlideInfo_Adapter_Tablet(FragmentManager fm, ArrayList<TankItem> data, String selectedDive) {
			super(fm);
			// The caller's list replaces the empty default, so later changes to that list change
			// the page count.
			mData   = data;
			mDiveID = selectedDive;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a fresh fragment, so position 1 of a two-tank list yields a new
		// FrgTanks_Tablet for the second TankItem.
		return new FrgTanks_Tablet(mData.get(position), mDiveID);
	}
}
