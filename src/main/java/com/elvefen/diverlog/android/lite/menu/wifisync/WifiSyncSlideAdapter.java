package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The two pages of the Wi-Fi sync screen: page 0 lists the dives of this device to upload
 * (FrgSyncUploadByWifi), page 1 the dives of the other side to download (FrgSyncDownloadByWifi).
 * Each list holds one single-entry map per dive, from its key to its field list.
 */
public class WifiSyncSlideAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Map<String, ArrayList<String>>> filesListOnDevice;
    private ArrayList<Map<String, ArrayList<String>>> filesListOnServer;

    public WifiSyncSlideAdapter(FragmentManager fm, ArrayList<Map<String, ArrayList<String>>> filesOnDevice,
                                ArrayList<Map<String, ArrayList<String>>> filesOnServer) {
        super(fm);
        this.filesListOnDevice = filesOnDevice;
        this.filesListOnServer = filesOnServer;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm = null;
        switch (position) {
            case 0:
                fm = FrgSyncUploadByWifi.newInstance(filesListOnDevice);
                break;
            case 1:
                fm = FrgSyncDownloadByWifi.newInstance(filesListOnServer);
                break;
        }
        return fm;
    }

    /**
     * The page's fragment, created if the pager has not made it yet.
     */
    public Fragment findFragmentByPosition(ViewPager currentViewPager, int position) {
        return (Fragment) instantiateItem(currentViewPager, position);
    }
}
