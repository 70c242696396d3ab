/*
 * A two-page pager adapter for the cloud sync screen. Page 0 is an upload fragment built from the
 * client-side file map, and page 1 is a download fragment built from the server-side file map.
 * Both pages get the same localDataDict. The adapter tracks which page fragment is currently
 * primary.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elvefen.diverlog.android.lite.BaseFragment;

import java.util.HashMap;

public class AddDive_SlideInfo_Adapter extends FragmentStatePagerAdapter {
    private Fragment mCurrentFragment;
    /**
     * Each map is keyed by a string and holds a string-to-string map for that entry; the
     * constructor replaces these empty defaults with the caller's maps.
     */
    private HashMap<String, HashMap<String, String>> filesListClient = new HashMap<String, HashMap<String, String>>();
    private HashMap<String, HashMap<String, String>> filesListServer = new HashMap<String, HashMap<String, String>>();
    private HashMap<String, HashMap<String, String>> filesListClientServer = new HashMap<String, HashMap<String, String>>();
    private HashMap<String, HashMap<String, String>> localDataDict = new HashMap<String, HashMap<String, String>>();

    public AddDive_SlideInfo_Adapter(FragmentManager fm, HashMap<String, HashMap<String, String>> filesOnClien,
                                     HashMap<String, HashMap<String, String>> filesOnServer,
                                     HashMap<String, HashMap<String, String>> filesOnClienServer,
                                     HashMap<String, HashMap<String, String>> localDataDict) {
        super(fm);
        this.filesListClient = filesOnClien;
        this.filesListServer = filesOnServer;
        this.filesListClientServer = filesOnClienServer;
        this.localDataDict = localDataDict;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so getItem is only ever asked for positions 0 and 1 and its null
        // default is never returned to the pager.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fm = null;
        switch (position) {
            case 0:
                fm = FrgSyncUploadDiveCloud.newInstance(filesListClient, localDataDict);
                break;
            case 1:
                fm = FrgSyncDownloadDiveCloud.newInstance(filesListServer, localDataDict);
                break;
        }
        return fm;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this each time a page becomes primary, so mCurrentFragment always
        // follows the visible page for getCurrentFragment.
        if (mCurrentFragment != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Goes through instantiateItem, which hands back the fragment already held for that position
     * instead of building a new one, so it needs the pager that owns this adapter.
     */
    public Fragment findFragmentByPosition(ViewPager currentViewPager, int position) {
        return (Fragment) instantiateItem(currentViewPager, position);
    }


}
