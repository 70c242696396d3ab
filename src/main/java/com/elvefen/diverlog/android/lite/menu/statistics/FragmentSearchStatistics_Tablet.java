/*
 * Hosts the tablet statistics search screen: five tabs (location, dive site, dive type, buddies,
 * equipment) beside one fragment container. A tab tap highlights that tab and swaps in the
 * matching picker fragment. The pickers call back through onUpdateListListener, which either
 * reopens a picker or, for any other type code, shows FragmentDiveStatistics for the chosen item.
 * addFragment is the one method here that changes the container: it removes every fragment the
 * manager holds, adds one new instance and keeps it in the fragment field that onClick checks.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickDeleteDive;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;

import java.util.List;

public class FragmentSearchStatistics_Tablet extends BaseActivity implements
        View.OnClickListener, OnClickStatisticsListener, OnClickDeleteDive {
    /**
     * Formatted with the number 1 in addFragment, so every fragment added here shares the tag
     * Fragment_1.
     */
    private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";
    private LinearLayout bg_statistics_search_by_location,
            bg_statistics_search_by_dive_site, bg_statistics_search_by_dive_type,
            bg_statistics_search_by_buddies, bg_statistics_search_by_equipment;
    private ImageView img_menu_left;
    /**
     * fragment is the one currently shown, and onClick compares its class to skip rebuilding a
     * picker that is already on screen.
     */
    private Fragment fragment, beforeFrg;
    private int flag = 0;
    /**
     * Static, so the last item passed to onUpdateListListener is shared by all instances of this
     * activity; addFragment hands it to FragmentDiveStatistics for menu 5.
     */
    private static Object obj = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_statistics_search_tablet);

        // init UI
        bg_statistics_search_by_location = (LinearLayout) findViewById(R.id.bg_statistics_search_by_location_id);
        bg_statistics_search_by_dive_site = (LinearLayout) findViewById(R.id.bg_statistics_search_by_dive_site_id);
        bg_statistics_search_by_dive_type = (LinearLayout) findViewById(R.id.bg_statistics_search_by_dive_type_id);
        bg_statistics_search_by_buddies = (LinearLayout) findViewById(R.id.bg_statistics_search_by_buddies_id);
        bg_statistics_search_by_equipment = (LinearLayout) findViewById(R.id.bg_statistics_search_by_equipment_id);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

        bg_statistics_search_by_location.setOnClickListener(this);
        bg_statistics_search_by_dive_site.setOnClickListener(this);
        bg_statistics_search_by_dive_type.setOnClickListener(this);
        bg_statistics_search_by_buddies.setOnClickListener(this);
        bg_statistics_search_by_equipment.setOnClickListener(this);

        img_menu_left.setOnClickListener(this);

        // Matches the location picker added next, so the screen opens with that tab highlighted.
        bg_statistics_search_by_location.setSelected(true);

        addFragment(0, "LOCATION");

    }

    /**
     * @param menu
     *            0 - location, 1 - dive site, 2 - dive type, 3 - buddies,
     *            4 - equipment, 5 - dive statistics
     * @param type
     *            for menu 5, the search type as a number
     */
    @SuppressLint("CommitTransaction")
    private void addFragment(int menu, String type) {
        String tag = String.format(FRAGMENT_TAG_FORMAT, 1);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in_right,
                R.anim.fade_out_right);
        // Earlier fragments are removed, and each call adds a new instance to the container
        // in their place.
        List<Fragment> f = manager.getFragments();
        // The support manager can return null from getFragments when it holds no fragments, hence
        // the check.
        if (f != null) {
            for (Fragment mFtag : f) {
                transaction.remove(mFtag);

            }
        }

        fragment = manager.findFragmentByTag(tag);

        switch (menu) {
            case 0:
                fragment = FragmentSelectLocationStatis.newInstance();
                break;
            case 1:
                fragment = FragmentSelectDiveSiteStatis.newInstance();
                break;
            case 2:
                fragment = FragmentDiveType.newInstance();
                break;
            case 3:
                fragment = FragmentBuddiesListSelection.newInstance();
                break;
            case 4:
                fragment = FragmentEquipment.newInstance();
                break;
            // Reached only from onUpdateListListener; the search type code arrives as its decimal
            // text and is parsed back to the same int.
            case 5:
                fragment = FragmentDiveStatistics.newInstance(obj, Integer
                        .parseInt(type));
                break;
        }

        transaction.add(R.id.fragment_container, fragment, tag);
        // commit schedules the transaction rather than running it at once, but fragment is already
        // set, so an onClick right after this sees the new picker.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The menu icon runs the same handling as the back key.
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.bg_statistics_search_by_location_id:
                bg_statistics_search_by_location.setSelected(true);
                bg_statistics_search_by_dive_site.setSelected(false);
                bg_statistics_search_by_dive_type.setSelected(false);
                bg_statistics_search_by_buddies.setSelected(false);
                bg_statistics_search_by_equipment.setSelected(false);

                // Tapping the tab already shown only refreshes the highlight. The picker is
                // rebuilt only when another fragment, including a statistics result, is in the
                // container.
                if (!(fragment instanceof FragmentSelectLocationStatis)) {
                    addFragment(0, "LOCATION");
                    flag = 0;
                }

                break;
            case R.id.bg_statistics_search_by_dive_site_id:
                bg_statistics_search_by_location.setSelected(false);
                bg_statistics_search_by_dive_site.setSelected(true);
                bg_statistics_search_by_dive_type.setSelected(false);
                bg_statistics_search_by_buddies.setSelected(false);
                bg_statistics_search_by_equipment.setSelected(false);

                if (!(fragment instanceof FragmentSelectDiveSiteStatis)) {
                    addFragment(1, "DIVESITE");
                    flag = 1;
                }
                break;
            case R.id.bg_statistics_search_by_dive_type_id:
                bg_statistics_search_by_location.setSelected(false);
                bg_statistics_search_by_dive_site.setSelected(false);
                bg_statistics_search_by_dive_type.setSelected(true);
                bg_statistics_search_by_buddies.setSelected(false);
                bg_statistics_search_by_equipment.setSelected(false);

                if (!(fragment instanceof FragmentDiveType)) {
                    addFragment(2, "DIVETYPE");
                    flag = 2;
                }
                break;
            case R.id.bg_statistics_search_by_buddies_id:
                bg_statistics_search_by_location.setSelected(false);
                bg_statistics_search_by_dive_site.setSelected(false);
                bg_statistics_search_by_dive_type.setSelected(false);
                bg_statistics_search_by_buddies.setSelected(true);
                bg_statistics_search_by_equipment.setSelected(false);
                if (!(fragment instanceof FragmentBuddiesListSelection)) {
                    addFragment(3, "BUDDIES");
                    flag = 3;
                }
                break;
            case R.id.bg_statistics_search_by_equipment_id:
                bg_statistics_search_by_location.setSelected(false);
                bg_statistics_search_by_dive_site.setSelected(false);
                bg_statistics_search_by_dive_type.setSelected(false);
                bg_statistics_search_by_buddies.setSelected(false);
                bg_statistics_search_by_equipment.setSelected(true);
                if (!(fragment instanceof FragmentEquipment)) {
                    addFragment(4, "EQUIPMENT");
                    flag = 4;
                }
                break;
        }

    }

    /**
     * Picker fragments call this with a tapped item and a type code. Codes 10, 20, 30, 40 and 50
     * reopen the location, dive site, dive type, buddies and equipment pickers. Any other code
     * opens the statistics screen for obj1 with that code. The tab highlight is left unchanged in
     * every case.
     */
    @Override
    public void onUpdateListListener(Object obj1, int type) {
        // Stored before addFragment runs, because menu 5 reads obj rather than the parameter.
        obj = obj1;
        if (type == 10) {
            addFragment(0, "LOCATION");
        } else if (type == 20) {
            addFragment(1, "DIVESITE");
        } else if (type == 30) {
            addFragment(2, "DIVETYPE");
        } else if (type == 40) {
            addFragment(3, "BUDDIES");
        } else if (type == 50) {
            addFragment(4, "EQUIPMENT");
        } else {
            addFragment(5, String.valueOf(type));
        }
    }

    @Override
    public void deleteDive(int index) {

    }

}
