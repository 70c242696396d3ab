/*
 * Shows the details of one dive as seven tabs, each backed by a support fragment that is created
 * on first use and then hidden or shown by tag. onCreate reads the dive and its index from the
 * launching intent and opens the graph, photo, video and tank readers for the dive's ID, keeping
 * them in public static fields. It must set diveDetails before it builds the tab bar, because the
 * tab setup reads the dive mode and data type. Every tab switch, including those requested by
 * fragment callbacks, goes through addFragment, which records the shown fragment in the fragment
 * field. The buddy and gear-bag callbacks forward to that field.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DiverLogTabWidget;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDivePhoto;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveTanks;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveVideo;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.graph.SQLDiveGraphData;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.util.ArrayList;
import java.util.List;

public class FrgDiveDetailsMain_Tab extends BaseActivity implements View.OnClickListener, OnGraphListener, OnClickLocationListener, OnClickGearsListener, OnClickToolTips, OnClickBuddiesListener, OnClickGearBagListenerTablet {

    /**
     * Tag under which each tab's fragment is stored; tab index 0 gives "Fragment_1", index 6 gives
     * "Fragment_7".
     */
    private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";

    /**
     * Pointer size passed to every showTooltip call in openToolTip.
     */
    private static final int POINTER_SIZE = 10;

    /**
     * Set from the "Dive_Index" extra, or -1 when the intent carries none; passed unchanged to
     * every tab fragment.
     */
    private int diveIndex;

    /**
     * Static, so each new instance of this activity overwrites the dive seen through this field.
     */
    public static DiveData diveDetails;

    private FragmentManager fm;

    private FragmentTransaction fragmentTransaction;

    private RelativeLayout layout_tab;

    private DiverLogTabWidget tabWidget;

    private View tab1, tab2, tab3, tab4, tab5, tab6, tab7;

    /**
     * One third of the screen width in pixels, used as the horizontal tooltip offset unit in
     * openToolTip.
     */
    private int widthUnit = 0;

    public static SQLDiveGraphData SQLGraphDiveData;

    public static SQLDivePhoto sqlPhoto;

    public static SQLDiveVideo sqlVideos;

    public static SQLDiveTanks sqlTanks;

    private ToolTipLayout mToolTipLayout;

    /**
     * The fragment most recently created or shown by addFragment; the result and update callbacks
     * below cast and forward to it.
     */
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_main_dive_details);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fm = getSupportFragmentManager();

        // The intent must carry a DiveData under "Dive_Details"; if it is null, the map lookup on
        // the next line throws.
        diveDetails = (DiveData) getIntent().getSerializableExtra("Dive_Details");

        diveIndex = getIntent().getIntExtra("Dive_Index", -1);

        // The same DIVEID value keys all four readers created below.
        String mDiveID = diveDetails.getmDiveData().get("DIVEID");

        SQLGraphDiveData = new SQLDiveGraphData(getApplicationContext(), mDiveID);

        sqlPhoto = new SQLDivePhoto(getApplicationContext(), mDiveID);

        sqlVideos = new SQLDiveVideo(getApplicationContext(), mDiveID);

        sqlTanks = new SQLDiveTanks(getApplicationContext(), mDiveID);

        mToolTipLayout = (ToolTipLayout) findViewById(R.id.tooltip_container);
        tab1 = findViewById(R.id.tab1_id);
        tab2 = findViewById(R.id.tab2_id);
        tab3 = findViewById(R.id.tab3_id);
        tab4 = findViewById(R.id.tab4_id);
        tab5 = findViewById(R.id.tab5_id);
        tab6 = findViewById(R.id.tab6_id);
        tab7 = findViewById(R.id.tab7_id);
        layout_tab = (RelativeLayout) findViewById(R.id.layout_tab_id);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        // Integer division drops the remainder: a 1080 px wide screen gives 360, and a 1081 px
        // screen also gives 360.
        widthUnit = size.x / 3;

        initializeTabs();

    }

    /**
     * The order of the addTab calls fixes the tab indices 0 to 6 that createFragment, openToolTip
     * and the fragment callbacks rely on.
     */
    private void initializeTabs() {

        // Get tab widget from inflated layout
        tabWidget = (DiverLogTabWidget) findViewById(R.id.tabs);

        // Set layout for all tabs
        final int layoutId = R.layout.single_tab_indicator;
        tabWidget.setLayout(layoutId);

        tabWidget.addTab(R.drawable.tab_indicator_dive, getString(R.string.tab_indicator_title_dive));

        tabWidget.addTab(R.drawable.tab_indicator_tanks, getString(R.string.tab_indicator_title_tanks));

        tabWidget.addTab(R.drawable.tab_indicator_location, getString(R.string.tab_indicator_title_location));

        tabWidget.addTab(R.drawable.tab_indicator_photos, getString(R.string.tab_indicator_title_photos));

        tabWidget.addTab(R.drawable.tab_indicator_youtube, getString(R.string.tab_indicator_title_videos));

        tabWidget.addTab(R.drawable.tab_indicator_gear, getString(R.string.tab_indicator_title_gear));

        tabWidget.addTab(R.drawable.tab_indicator_buddies, getString(R.string.tab_indicator_title_buddies));

        tabWidget.setOnTabChangedListener(new DiverLogTabWidget.OnTabChangedListener() {

            @Override
            public void onTabChanged(int tabIndex) {

                // Forces portrait first; addFragment may then switch to sensor rotation if the
                // graph tab is chosen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                addFragment(tabIndex);

                mToolTipLayout.dismiss();
            }
        });

        tabWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tabWidget.setCurrentTab(0);

        /**
         * Check for the DiveType if the type is Freediving disable the tab Tanks
         */
        if ((diveDetails.getmDiveData().get("DIVEMODE")).contains("Free")) {

            // Child 1 is the Tanks tab. The match is case-sensitive, so a mode containing "free"
            // in lower case leaves it enabled.
            tabWidget.getChildTabViewAt(1).setEnabled(false);
        }

        // Loads the first tab's fragment explicitly, so the graph is shown once setup ends.
        addFragment(0);

    }

    /**
     * Hides every fragment the manager holds, then either adds a new fragment for the tab or
     * re-shows the cached one in the same transaction, so only the chosen tab stays visible.
     */
    private void addFragment(int indexTab) {

        String tag = String.format(FRAGMENT_TAG_FORMAT, indexTab + 1);

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction_ = fm.beginTransaction();

        // The support library can return null here when no fragment was ever added, so the loop is
        // guarded.
        List<Fragment> currentFragments = fm.getFragments();
        if (currentFragments != null) {
            for (Fragment f : currentFragments) {

                transaction_.hide(f);
            }
        }

        fragment = fm.findFragmentByTag(tag);

        // Only the graph tab may rotate, and only when DATATYPE is not 4. Every other tab, and a
        // type-4 dive, stays portrait. A non-numeric DATATYPE makes parseInt throw.
        if (indexTab == 0) {

            if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A fragment is built once per tag. Later visits find it by tag and show it again, keeping
        // its state.
        if (fragment == null) {

            fragment = createFragment(indexTab);
            transaction_.add(R.id.fragment_container, fragment, tag);
        } else {

            transaction_.show(fragment);
        }

        // The graph fragment is reset on every visit, whether it is new or reused.
        if (fragment instanceof FrgTabDiveGraph) {

            ((FrgTabDiveGraph) fragment).resetData();
        }

        // Each tab switch pushes one back-stack entry.
        transaction_.addToBackStack(null);
        transaction_.commit();
    }

    /**
     * Maps a tab index to a new fragment. Tabs 1, 5 and 6 pick a tablet variant when AppData
     * reports a tablet. Any index outside 0 to 6 returns null.
     */
    private Fragment createFragment(int tabIndex) {

        Fragment fragment_ = null;

        switch (tabIndex) {

            case 0:

                fragment_ = FrgTabDiveGraph.newInstance(diveDetails, diveIndex);

                break;

            case 1:

                if (AppData.deviceIsTablet(getApplicationContext())) {

                    fragment_ = FrgTabTanks_Tablet.newInstance(diveDetails, diveIndex);
                } else {

                    fragment_ = FrgTabTanks.newInstance(diveDetails, diveIndex);
                }

                break;

            case 2:

                fragment_ = FrgTabLocation.newInstance(diveDetails, diveIndex);

                break;

            case 3:

                fragment_ = FrgTabPhotos.newInstance(diveDetails, diveIndex);

                break;

            case 4:

                fragment_ = FrgTabYoutubeVideos.newInstance(diveDetails, diveIndex);

                break;

            case 5:

                if (AppData.deviceIsTablet(getApplicationContext())) {

                    fragment_ = FrgTabGear_Tablet.newInstance(diveDetails, diveIndex);

                } else {

                    fragment_ = FrgTabGear.newInstance(diveDetails, diveIndex);
                }

                break;

            case 6:

                if (AppData.deviceIsTablet(getApplicationContext())) {

                    fragment_ = FrgTabBuddies_Tablet.newInstance(diveDetails, diveIndex);

                } else {

                    fragment_ = FrgTabBuddies.newInstance(diveDetails, diveIndex);
                }

                break;

            default:
                break;
        }

        return fragment_;
    }

    @Override
    public void onClick(View v) {

        // Only the left menu image is handled; it behaves like the back key.
        switch (v.getId()) {

            case R.id.img_menu_left_id:

                onBackPressed();

                break;

            default:
                break;
        }

    }

    /**
     * Hides the tab bar in landscape, giving the full screen to the content, and restores it in
     * portrait.
     */
    @Override
    public void onChangeOrientation(int screenOrientation) {

        switch (screenOrientation) {

            case Configuration.ORIENTATION_PORTRAIT:

                layout_tab.setVisibility(View.VISIBLE);

                break;

            case Configuration.ORIENTATION_LANDSCAPE:

                layout_tab.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The base back handling runs first, then this method releases resources and always closes
        // the activity rather than stepping back through tabs.
        super.onBackPressed();

        // The graph's static dict is cleared only while the tab widget is visible on screen.
        if (tabWidget.isShown()) {

            FrgTabDiveGraph.dict = null;
        }

        SQLGraphDiveData.finish();

        sqlPhoto.finish();

        // This uses the framework fragment manager, not the support manager that holds the tab
        // fragments.
        getFragmentManager().popBackStack();

        finish();

        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public void onChangeLocationListener(String mLocationId) {

        // Loads the Location tab's fragment, then moves the tab widget's selection to index 2.
        addFragment(2);

        tabWidget.setCurrentTab(2);
    }

    @Override
    public void onChangeGearsListener() {

        // Index 5 is the Gear tab, as added in initializeTabs.
        addFragment(5);

        // Moves the selection to match the fragment just shown.
        tabWidget.setCurrentTab(5);
    }

    @Override
    public void openToolTip(int tabIndex) {

        // Closing any open tooltip first means at most one tooltip is shown at a time.
        mToolTipLayout.dismiss();

        switch (tabIndex) {

            case 0:

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE,
                    0, Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab1);

                break;

            case 1:

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE,
                    0, Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab2);

                break;

            case 2:

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE,
                    0, Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab3);

                break;

            case 3:

                // Tabs 3 and 4 shift the tooltip by one width unit; with a unit of 360 the offset
                // is 360 px.
                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE, Math.round(widthUnit),
                    Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab4);

                break;

            case 4:

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE, Math.round(widthUnit),
                    Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab5);

                break;

            case 5:

                // 1.7 units: with a unit of 360, 612.0 rounds to 612 px.
                int paddingGear = (int) Math.round((widthUnit * 1.7));

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE, paddingGear,
                    Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab6);

                break;

            case 6:

                // The tablet layout uses two units (720 px for a unit of 360); a phone uses 1.7
                // units (612 px).
                int padding = AppData.deviceIsTablet(getApplicationContext()) ? Math.round((widthUnit * 2)) : (int) Math.round((widthUnit * 1.7));

                showTooltip(mToolTipLayout, getResources().getString(R.string.tooltip_tab), POINTER_SIZE, padding,
                    Gravity.TOP, getResources().getString(R.color.color_yello_tooltip), tab7);

                break;
            default:
                break;
        }

    }

    /**
     * The tab index is ignored; whichever tooltip is open is dismissed.
     */
    @Override
    public void closeToolTip(int tabIndex) {

        mToolTipLayout.dismiss();

    }

    /**
     * Valid only while the current fragment is the tablet buddies fragment; any other fragment
     * makes the cast throw.
     */
    @Override
    public void onUpdateListListener(UserInfo userInfo, String buddiesType) {

        ((FrgTabBuddies_Tablet) fragment).updateListView(userInfo, buddiesType);

    }

    @Override
    public void onUpdateArrayListListener(ArrayList<UserInfo> usersList, String buddiesType) {

        ((FrgTabBuddies_Tablet) fragment).updateArrayListView(usersList, buddiesType);

    }

    /**
     * Forwards every activity result to the current tab fragment after the base class has handled
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any exception, including a failed cast when the current fragment is not the tablet gear
     * fragment, is caught and ignored, so the update is dropped.
     */
    @Override
    public void onUpdateGearBagListener(Object gearBagObj_, int gearBagType) {

        try {

            ((FrgTabGear_Tablet) fragment).onUpdateGearBag_(gearBagObj_, gearBagType);
        } catch (Exception e) {

        }

    }

    /**
     * The same rule holds here: the delete is passed on only when the current fragment is the
     * tablet gear fragment.
     */
    @Override
    public void onUpdateDeleteGearBagListener(int gearBagType) {

        try {

            ((FrgTabGear_Tablet) fragment).onUpdateDeleteGearBag_(gearBagType);
        } catch (Exception e) {

        }

    }

    /**
     * The rename is passed on only when the current fragment is the tablet gear fragment;
     * otherwise the exception is swallowed.
     */
    @Override
    public void onUpdateEditGearBagListener(String gearBagName, int gearBagType) {

        try {

            ((FrgTabGear_Tablet) fragment).onUpdateEditGearBag_(gearBagName, gearBagType);
        } catch (Exception e) {

        }

    }
}
