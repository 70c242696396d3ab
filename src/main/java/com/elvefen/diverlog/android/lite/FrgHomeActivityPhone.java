/*
 * Home screen for phones: it shows the app title, four shortcut tiles and a left sliding menu, and
 * each of them opens another screen with a right fade. onCreate sets up the window, the sliding
 * menu and its list adapter, asks for runtime permissions and binds the views. onResume applies
 * the language stored in DataPreferences and then calls onConfigurationChanged itself. That
 * reloads the localized tile labels and rebuilds the menu adapter from getMenuList, so the labels
 * are refreshed each time the screen comes back to the foreground.
 */
package com.elvefen.diverlog.android.lite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;

import java.util.Locale;

public class FrgHomeActivityPhone extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout icon_dive;
    private LinearLayout icon_add_dive;
    private LinearLayout icon_new;
    private LinearLayout icon_settings;
    private ImageView img_menu_left;
    private TextView txtTitle;
    private TextView txtSub;
    private ListView mDrawerList;
    /**
     * Static, so it is shared by every instance of this screen; it is replaced on each call to
     * onConfigurationChanged.
     */
    private static MenuLeftAdapter menuLeftAdapter;
    // Refresh multi language
    private TextView txt_dics, txt_add_dive, txt_divelog, txt_settings, txt_news;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout can only be
        // installed with setFeatureInt after the content view is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_home);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setBackgroundColor(Color.WHITE);
        // TOUCHMODE_NONE stops swipes on the content from opening the menu, so it opens only
        // through the click handler on img_menu_left.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        sm.setFadeEnabled(false);
        // A scale of zero keeps the menu layout still while the content slides over it.
        sm.setBehindScrollScale(0.0f);
        // The drawer list is looked up only after this behind layout is installed.
        setBehindContentView(R.layout.layout_listview_category);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        setSlidingActionBarEnabled(false);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setSelector(R.drawable.list_selector);
        // Built here so the menu works right away; onConfigurationChanged builds it again with
        // strings for the current locale.
        menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);
        mDrawerList.setOnItemClickListener(this);
        // Permission
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Only a missing READ_CONTACTS grant triggers this request, which then asks for all
            // eight permissions at once under request code 100.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS
                    },
                    100);
        }
        // Set title
        txtTitle = (TextView) findViewById(R.id.txt_title_id);
        txtTitle.setText(getResources().getString(R.string.app_name));
        txtSub = (TextView) findViewById(R.id.txt_title_sub_id);
        txtSub.setVisibility(View.GONE);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);
        icon_dive = (LinearLayout) findViewById(R.id.icon_dive_id);
        icon_dive.setOnClickListener(this);
        icon_add_dive = (LinearLayout) findViewById(R.id.icon_add_dive_id);
        icon_add_dive.setOnClickListener(this);
        icon_new = (LinearLayout) findViewById(R.id.icon_new_id);
        icon_new.setOnClickListener(this);
        icon_settings = (LinearLayout) findViewById(R.id.icon_setting_id);
        icon_settings.setOnClickListener(this);

        // Menu
        txt_dics = (TextView) findViewById(R.id.txt_disc_app_id);
        // onConfigurationChanged fills txt_add_dive, bound to R.id.txt_divelog_id, with the
        // dive-log title and fills txt_divelog with the add-dive title, so each view gets the text
        // that matches its id.
        txt_add_dive = (TextView) findViewById(R.id.txt_divelog_id);
        txt_divelog = (TextView) findViewById(R.id.txt_add_dive_id);
        txt_settings = (TextView) findViewById(R.id.txt_setting_id);
        txt_news = (TextView) findViewById(R.id.txt_new_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                // Both branches toggle the menu with animation; only the selected flag flips, so
                // the image shows whether the menu was last opened or closed through it.
                if (img_menu_left.isSelected()) {
                    img_menu_left.setSelected(false);
                    getSlidingMenu().toggle(true);
                } else {
                    img_menu_left.setSelected(true);
                    getSlidingMenu().toggle(true);
                }
                break;
            case R.id.icon_dive_id:
                // Each tile opens its screen on top of this one, which keeps home on the back
                // stack, and the right-fade animations replace the default transition.
                Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
                startActivity(i_dive);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case R.id.icon_add_dive_id:
                Intent i_Adddive = new Intent(this, FrgAddDivesActivity.class);
                startActivity(i_Adddive);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.icon_setting_id:
                Intent icon_setting_id = new Intent(this, FrgSettingsActivity.class);
                startActivity(icon_setting_id);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.icon_new_id:
                Intent icon_new_id = new Intent(this, FrgNewsActivity.class);
                startActivity(icon_new_id);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index in the list from getMenuList, so the cases follow the order of
        // R.array.menu_left_array; rows outside 0 to 9 do nothing.
        switch (position) {
            case 0:
                Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
                startActivity(i_dive);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case 1:
                Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
                startActivity(i_gear);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 2:
                Intent i_buddy = new Intent(this, FrgBuddyActivity.class);
                startActivity(i_buddy);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 3:
                Intent i_Locations = new Intent(this, FrgLocationActivity.class);
                startActivity(i_Locations);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 4:
                Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
                startActivity(i_Statistics);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 5:
                Intent i_Personal = new Intent(this, FrgPersonalActivity.class);
                startActivity(i_Personal);
                // Unlike the other entries, this one calls finish, which removes the home screen
                // from the back stack after the personal screen starts.
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            // In the lite version getMenuList blanks this row, but a click on it still reaches
            // this case.
            case 6:
                Intent i_Sync = new Intent(this, FrgSyncActivity.class);
                startActivity(i_Sync);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 7:
                Intent i_News = new Intent(this, FrgNewsActivity.class);
                startActivity(i_News);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 8:
                // Positions 7 to 9 open the same screens as the add-dive, news and settings tiles.
                Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
                startActivity(i_AddDive);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 9:
                Intent i_Settings = new Intent(this, FrgSettingsActivity.class);
                startActivity(i_Settings);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on first start and again each time the screen returns, so a language changed on
        // another screen takes effect here on return.
        super.onResume();
        String languageToLoad = DataPreferences.getCurrentLanguage(getApplicationContext());
        // The stored value is used as a language code; for example "de" gives a German locale, and
        // strings come from German resources where they exist.
        Locale locale = new Locale(languageToLoad);
        // Changing the JVM default also affects locale-sensitive formatting elsewhere in the
        // process.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Updating the base context's resources makes later getString calls in this activity
        // return text in the new locale.
        getBaseContext().getResources().updateConfiguration(config, dm);
        // Called directly, not by the system, to push the new strings into the views already
        // inflated and into the menu.
        onConfigurationChanged(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These views are bound in onCreate, which always runs before onResume, so they are set
        // when this runs from there.
        txt_dics.setText(getResources().getString(R.string.disc_app));
        txt_add_dive.setText(getResources().getString(R.string.menu_left_title_divelog));
        txt_divelog.setText(getResources().getString(R.string.menu_left_title_add_dive));
        txt_settings.setText(getResources().getString(R.string.menu_left_title_settings));
        txt_news.setText(getResources().getString(R.string.menu_left_title_news));

        // A new adapter is needed because getMenuList reads the menu names from resources when it
        // builds the list, and the old list would stay in the old language.
        menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);
    }
}
