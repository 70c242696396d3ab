/*
 * Screen that offers the ways to add a dive: entering data by hand, copying a dive, opening
 * ActivityDiveCloud when online, reading from a Bluetooth device, and Wi-Fi sync, which the lite
 * build hides. onCreate builds the window with a custom title, sets up the left sliding menu and
 * its list, may request runtime permissions, and routes every tile and the menu button to onClick.
 * onClick opens a dialog or an activity for each tile, while onItemClick handles the drawer list
 * by starting the chosen section and finishing this one. showAlerDialogOK is the one-button error
 * dialog used when the device has no connection.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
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
import com.elvefen.diverlog.android.lite.menu.wifisync.DialogSelectSyncType;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class FrgAddDivesActivity extends BaseSliderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mDrawerList;
	private ImageView img_menu_left;
	private TextView txtTitle, txt_title_sub;
	/**
	 * Being static, the adapter is shared by all instances of this class, and each onCreate
	 * replaces it with a fresh one built from getMenuList().
	 */
	private static MenuLeftAdapter menuLeftAdapter;
	private RelativeLayout layoutSyncWifi;
	private ImageView img_adddive_enterdata, img_adddive_copydive,
			img_adddive_wifisync, img_adddive_divecloud, img_adddive_bluetooth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws. The custom
		// title layout can only be installed by setFeatureInt after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_adddive);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// customize the SlidingMenu
		SlidingMenu slidingMenu = getSlidingMenu();

		// The menu opens from the left. With TOUCHMODE_NONE, swiping over the content does not
		// open it, so only the menu button toggles it. A behind scroll scale of 0 keeps the menu
		// still while the content slides off it.
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBackgroundColor(Color.WHITE);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setBehindScrollScale(0.0f);

		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
				getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		// Only READ_CONTACTS is checked. When it is missing, all eight listed permissions are
		// requested together under request code 100. When it is granted, nothing is requested,
		// whatever the state of the others.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.BLUETOOTH,
									Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.CAMERA,
									Manifest.permission.READ_CONTACTS }, 100);
		}
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(
				R.string.menu_left_title_add_dive));

		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);

		layoutSyncWifi = (RelativeLayout) findViewById(R.id.layout_sync_wifi_id);

		img_adddive_enterdata = (ImageView) findViewById(R.id.img_adddive_enterdata_id);
		img_adddive_enterdata.setOnClickListener(this);

		img_adddive_wifisync = (ImageView) findViewById(R.id.img_sync_wifi_id);
		img_adddive_wifisync.setOnClickListener(this);

		img_adddive_copydive = (ImageView) findViewById(R.id.img_adddive_copydive_id);
		img_adddive_copydive.setOnClickListener(this);

		img_adddive_divecloud = (ImageView) findViewById(R.id.img_adddive_divecloud_id);
		img_adddive_divecloud.setOnClickListener(this);

		img_adddive_bluetooth = (ImageView) findViewById(R.id.img_adddive_bluetooth_id);
		img_adddive_bluetooth.setOnClickListener(this);

		// In the lite build the whole Wi-Fi sync layout is gone, so its tile cannot be reached
		// even though it still has a listener.
		if (Utilities.isLiteVersion) {
			layoutSyncWifi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile and the menu button share this listener and are told apart by view id. Ids not
		// listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu with animation. The selected flag only flips, so the
			// button's drawable state tracks whether the menu was last opened or closed.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		case R.id.img_adddive_copydive_id:
			// Copy and cloud screens are started on top of this one without finishing it, so back
			// returns here. The fade animation is applied right after startActivity.
			Intent iCopyDive = new Intent(getApplicationContext(),
					ActivityCopyDive.class);
			startActivity(iCopyDive);
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case R.id.img_adddive_enterdata_id:
			// Manual entry begins with the units dialog rather than going straight to a form.
			DialogSelectUnits dialogSelect = new DialogSelectUnits(this);
			dialogSelect.show();
			break;
		case R.id.img_adddive_bluetooth_id:
			// Shown as a support DialogFragment with an empty argument under the tag SelectDevice.
			// The Holo light dialog theme is set before show so it takes effect.
			DialogSelectDevice setLanguage = DialogSelectDevice
					.newInstance("");
			setLanguage.setStyle(DialogFragment.STYLE_NORMAL,
					android.R.style.Theme_Holo_Light_Dialog);
			setLanguage.show(getSupportFragmentManager(), "SelectDevice");
			break;
		case R.id.img_adddive_divecloud_id:
			// Connectivity is checked first. Without it, an error dialog with the no-internet
			// message is shown instead of starting the screen.
			if (Utilities.isConnectingToInternet(getApplicationContext())) {
				Intent iDiveCloud = new Intent(getApplicationContext(),
						ActivityDiveCloud.class);
				startActivity(iDiveCloud);
				overridePendingTransition(R.anim.fade_in_right,
						R.anim.fade_out_right);
			} else {
				showAlerDialogOK(
						getResources().getString(R.string.error_error_title),
						getResources().getString(R.string.msg_no_internet));
			}
			break;
		case R.id.img_sync_wifi_id:
			// Wi-Fi sync starts by asking for a sync type in a DialogSelectSyncType fragment
			// tagged WifiSync.
			DialogSelectSyncType selectType = DialogSelectSyncType
					.newInstance("");
			selectType.setStyle(DialogFragment.STYLE_NORMAL,
					android.R.style.Theme_Holo_Light_Dialog);
			selectType.show(getSupportFragmentManager(), "WifiSync");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the drawer entries from getMenuList. For example, 0 opens
		// the dive list, 4 statistics and 9 settings. Positions outside 0 to 9 do nothing. Every
		// handled case finishes this activity, so sections replace each other instead of stacking.
		switch (position) {
		case 0:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 1:
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 2:
			Intent i_buddy = null;
			// Tablets get their own buddy screen. Personal (5) and settings (9) below choose a
			// tablet class the same way.
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_buddy = new Intent(getApplicationContext(),
						FrgBuddyActivityTablet.class);
			} else {
				i_buddy = new Intent(getApplicationContext(),
						FrgBuddyActivity.class);
			}

			startActivity(i_buddy);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 3:
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case 4:
			Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 5:
			Intent i_Personal = null;
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_Personal = new Intent(getApplicationContext(),
						FrgPersonalActivity_Tablet.class);
			} else {
				i_Personal = new Intent(getApplicationContext(),
						FrgPersonalActivity.class);
			}

			startActivity(i_Personal);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 6:
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 7:
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 8:
			// Picking this screen's own entry starts a new instance and finishes the current one,
			// so the screen reloads rather than staying put.
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 9:
			Intent i_System = null;
			if (AppData.deviceIsTablet(getApplicationContext())) {
				i_System = new Intent(getApplicationContext(),
						FrgSettings_Tablet.class);
			} else {
				i_System = new Intent(getApplicationContext(),
						FrgSettingsActivity.class);
			}

			startActivity(i_System);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a DialogCustom with the given title and message and one OK button that cancels it.
	 */
	public void showAlerDialogOK(String title, String msg) {
		try {
			DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
			customBuilder
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(
							getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			Dialog dialog = customBuilder.create();
			// Not cancelable, so back and outside touches leave it open, and only OK closes it.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
		}
	}
}
