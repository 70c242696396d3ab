/*
 * Runs the tablet home screen. onCreate builds a custom title bar, a left sliding menu backed by a
 * MenuLeftAdapter list, and a grid of icon tiles, then wires every tile and the menu button to
 * onClick and the drawer list to onItemClick. Both handlers start a feature screen with the same
 * fade-right transition, and use AppData.deviceIsTablet to choose a tablet or phone screen for
 * settings, buddies and personal data. onResume reapplies the language saved in DataPreferences
 * and then calls onConfigurationChanged itself, which reloads every label and rebuilds the menu
 * adapter, so the views found in onCreate must exist before either runs.
 */
package com.elvefen.diverlog.android.lite;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.Locale;

/**
 * Relies on the inherited sliding-menu calls getSlidingMenu, setBehindContentView and getMenuList,
 * and acts as the single click listener for both the icon views and the drawer list rows.
 */
public class FrgHomeActivityTablet extends BaseSliderActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Static, so it is shared by every instance of this activity; onCreate and
	 * onConfigurationChanged each replace it with a fresh adapter built from getMenuList().
	 */
	private static MenuLeftAdapter menuLeftAdapter;

	private ImageView img_menu_left;
	private ListView mDrawerList;
	/**
	 * Apart from the title pair, these label the home tiles, and onConfigurationChanged rewrites
	 * their text from string resources after each language change.
	 */
	private TextView txtTitle, txtSub, txt_dics, txt_add_dive, txt_divelog,
			txt_settings, txt_news, txt_personal, txt_sync, txt_gearBag,
			txt_buddies, txt_locations, txt_statistics;

	/**
	 * Clickable tiles of the home grid plus the homeMenuLeft panel; homeMenuLeft and icon_sync are
	 * hidden in the lite build.
	 */
	private LinearLayout icon_dive, icon_gear, icon_add_dive, icon_buddies,
			icon_localtion, icon_statistics, icon_personal, icon_sync,
			icon_new, icon_settings, homeMenuLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, because Android throws
		// if a window feature is requested after content is added. Its layout can only be
		// installed afterwards through setFeatureInt, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_home);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// left-side menu
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		// no touch sliding above the content
		getSlidingMenu().setTouchModeAbove(2);
		// sử dụng hiệu ứng mờ khi kéo menu chính
		getSlidingMenu().setFadeEnabled(false);
		// sử dụng hiệu ứng di chuyển menu
		getSlidingMenu().setBehindScrollScale(0);
		// thiết lập menu bên trái
		setBehindContentView(R.layout.layout_listview_category);
		// kích thước của menu chính
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// With this off, the action bar stays in place and only the content view slides when the
		// menu opens.
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		// Row positions in this adapter are the numbers onItemClick switches on, so reordering
		// getMenuList() changes which screen each row opens.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
				getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		// Only READ_CONTACTS is checked. When it is not granted, all eight permissions are
		// requested together in one call with request code 100. When it is granted, nothing is
		// requested.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				"android.permission.READ_CONTACTS")!=PackageManager.PERMISSION_GRANTED) {

			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									"android.permission.WRITE_EXTERNAL_STORAGE",
									"android.permission.READ_EXTERNAL_STORAGE",
									"android.permission.ACCESS_COARSE_LOCATION",
									"android.permission.ACCESS_FINE_LOCATION",
									"android.permission.BLUETOOTH",
									"android.permission.BLUETOOTH_ADMIN",
									"android.permission.CAMERA",
									"android.permission.READ_CONTACTS" },
							100);
		}

		// title of main screen
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.app_name));
		txtSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtSub.setVisibility(View.GONE);

		// The menu button shares this activity's onClick, where its id opens or closes the sliding
		// menu.
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		homeMenuLeft = (LinearLayout) findViewById(R.id.id_tablet_home_menu);
		icon_dive = (LinearLayout) findViewById(R.id.icon_dive_id);
		icon_dive.setOnClickListener(this);
		icon_gear = (LinearLayout) findViewById(R.id.icon_gear_id);
		icon_gear.setOnClickListener(this);
		icon_add_dive = (LinearLayout) findViewById(R.id.icon_add_dive_id);
		icon_add_dive.setOnClickListener(this);
		icon_buddies = (LinearLayout) findViewById(R.id.icon_buddies_id);
		icon_buddies.setOnClickListener(this);
		icon_localtion = (LinearLayout) findViewById(R.id.icon_localtion_id);
		icon_localtion.setOnClickListener(this);
		icon_statistics = (LinearLayout) findViewById(R.id.icon_statistics_id);
		icon_statistics.setOnClickListener(this);
		icon_personal = (LinearLayout) findViewById(R.id.icon_personal_id);
		icon_personal.setOnClickListener(this);
		icon_sync = (LinearLayout) findViewById(R.id.icon_sync_id);
		icon_sync.setOnClickListener(this);

		icon_new = (LinearLayout) findViewById(R.id.icon_new_id);
		icon_new.setOnClickListener(this);
		icon_add_dive = (LinearLayout) findViewById(R.id.icon_add_dive_id);
		icon_add_dive.setOnClickListener(this);
		icon_settings = (LinearLayout) findViewById(R.id.icon_setting_id);
		icon_settings.setOnClickListener(this);

		// These fields must be non-null before onResume runs, because onConfigurationChanged calls
		// setText on each of them without a check.
		txt_dics = (TextView) findViewById(R.id.txt_disc_app_id);
		txt_add_dive = (TextView) findViewById(R.id.txt_divelog_id);
		txt_divelog = (TextView) findViewById(R.id.txt_add_dive_id);
		txt_settings = (TextView) findViewById(R.id.txt_setting_id);

		txt_news = (TextView) findViewById(R.id.txt_new_id);
		txt_personal = (TextView) findViewById(R.id.txt_personal_id);
		txt_sync = (TextView) findViewById(R.id.txt_sync_id);
		txt_gearBag = (TextView) findViewById(R.id.txt_gears_id);
		txt_buddies = (TextView) findViewById(R.id.txt_buddies_id);
		txt_locations = (TextView) findViewById(R.id.txt_location_id);
		txt_statistics = (TextView) findViewById(R.id.txt_statistics_id);

		// In the lite build the homeMenuLeft panel and the sync tile are set to GONE, so they take
		// no space and cannot be tapped.
		if (Utilities.isLiteVersion) {
			homeMenuLeft.setVisibility(View.GONE);
			icon_sync.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the clicked view's id; an id not listed leaves the switch with no effect. Each
	 * screen case calls overridePendingTransition right after startActivity, which is what applies
	 * the fade to that transition.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.img_menu_left_id:

			// Both branches toggle the menu with animation. Only the selected flag differs,
			// flipping on each tap so the button's drawable state changes with every open or
			// close.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}

			break;
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case R.id.icon_add_dive_id:
			Intent i_Adddive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_Adddive);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_setting_id:

			// The settings, buddies and personal cases choose a tablet or phone activity at run
			// time and build the intent from the application context. The other cases use this
			// activity as the context.
			if (AppData.deviceIsTablet(getApplicationContext()))
				intent = new Intent(getApplicationContext(),
						FrgSettings_Tablet.class);
			else
				intent = new Intent(getApplicationContext(),
						FrgSettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);

			break;
		case R.id.icon_new_id:
			Intent icon_new_id = new Intent(this, FrgNewsActivity.class);
			startActivity(icon_new_id);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_gear_id:
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_buddies_id:
			if (AppData.deviceIsTablet(getApplicationContext()))// tablet
				intent = new Intent(getApplicationContext(),
						FrgBuddyActivityTablet.class);
			else
				// phone
				intent = new Intent(getApplicationContext(),
						FrgBuddyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_localtion_id:
			Intent i_location = new Intent(this, FrgLocationActivity.class);
			startActivity(i_location);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_statistics_id:
			Intent i_statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_statistics);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_personal_id:
			if (AppData.deviceIsTablet(getApplicationContext()))
				intent = new Intent(getApplicationContext(),
						FrgPersonalActivity_Tablet.class);
			else
				intent = new Intent(getApplicationContext(),
						FrgPersonalActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.icon_sync_id:
			Intent i_sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_sync);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		}
	}

	/**
	 * Maps the drawer row position arg2 to a screen: 0 dive list, 1 gear bags, 2 buddies, 3
	 * locations, 4 statistics, 5 personal, 6 sync, 7 news, 8 add dive, 9 settings. Any other
	 * position does nothing. For example, tapping the fourth row gives arg2 = 3 and opens
	 * FrgLocationActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		switch (arg2) {
		case 0:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 1:
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 2:// Buddies
			// Declared inside case 2 but in scope for the whole switch body, so cases 5 and 9
			// reuse it. Each of those cases assigns it before startActivity, since jumping to
			// their labels skips this case's assignment.
			Intent intent;
			if (AppData.deviceIsTablet(getApplicationContext()))// tablet
				intent = new Intent(getApplicationContext(),
						FrgBuddyActivityTablet.class);
			else
				// phone
				intent = new Intent(getApplicationContext(),
						FrgBuddyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 3:// Locations
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 4:
			Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 5:

			if (AppData.deviceIsTablet(getApplicationContext()))// tablet
				intent = new Intent(getApplicationContext(),
						FrgPersonalActivity_Tablet.class);
			else
				// phone
				intent = new Intent(getApplicationContext(),
						FrgPersonalActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 6:
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 7:// News
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 8:// Add Dive
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 9:
			if (AppData.deviceIsTablet(getApplicationContext()))
				intent = new Intent(getApplicationContext(),
						FrgSettings_Tablet.class);
			else
				intent = new Intent(getApplicationContext(),
						FrgSettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		}
	}

	/**
	 * Runs after onCreate and on every return to this screen, so a language chosen on another
	 * screen is applied here once the user comes back.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		String languageToLoad = DataPreferences
				.getCurrentLanguage(getApplicationContext());

		// Setting the JVM default Locale as well as the resources' configuration makes later
		// locale-dependent formatting use the same language.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		// A blank Configuration with only locale filled in is applied to the base context's
		// resources together with their current display metrics.
		Configuration config = new Configuration();
		config.locale = locale;

		Resources res = getBaseContext().getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();

		getBaseContext().getResources().updateConfiguration(config, dm);

		// updateConfiguration does not trigger the activity callback, so it is invoked directly to
		// push the newly localized strings into the views.
		onConfigurationChanged(config);
	}

	/**
	 * Reloads each label through getResources() in the current locale. It then replaces the shared
	 * adapter with one built again from getMenuList(), so the drawer rows also show translated
	 * titles.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		txt_dics.setText(getResources().getString(R.string.disc_app));
		txt_add_dive.setText(getResources().getString(
				R.string.menu_left_title_divelog));
		txt_divelog.setText(getResources().getString(
				R.string.menu_left_title_add_dive));
		txt_settings.setText(getResources().getString(
				R.string.menu_left_title_settings));

		txt_news.setText(getResources().getString(R.string.menu_left_title_news));
		txt_personal.setText(getResources().getString(
				R.string.menu_left_title_personal));
		txt_sync.setText(getResources().getString(R.string.menu_left_title_sync));
		txt_gearBag.setText(getResources().getString(
				R.string.menu_left_title_gears));
		txt_buddies.setText(getResources().getString(
				R.string.menu_left_title_buddies));
		txt_locations.setText(getResources().getString(
				R.string.menu_left_title_locations));
		txt_statistics.setText(getResources().getString(
				R.string.menu_left_title_statistics));

		// Setting a new adapter rebuilds all rows; the item click listener attached in onCreate
		// stays on mDrawerList.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
				getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);

	}
}
