/*
 * Runs the sync screen inside a sliding-menu activity. onCreate sets up a custom title bar and a
 * full-screen window, puts the left menu list behind the content, and wires the title's menu
 * button and the three sync icons to onClick. onClick toggles the menu, opens the wifi sync-type
 * dialog, or starts the cloud screen after an internet check, falling back to showAlerDialogOK.
 * onItemClick maps each menu position to a destination activity and finishes this one. In lite
 * builds the wifi sync block is hidden.
 */
package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.menu.adddive.ActivityDiveCloud;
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
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class FrgSyncActivity extends BaseSliderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView mDrawerList;
	/**
	 * Static, so it is shared by every instance of this activity and replaced on each onCreate.
	 */
	private static MenuLeftAdapter menuLeftAdapter;
	private ImageView img_menu_left;
	private TextView txtTitle, txt_title_sub;

	private RelativeLayout layoutSyncWifi;
	private ImageView img_sync_refresh, img_sync_divecloud, img_sync_wifi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// Window features must be requested before setContentView, or Android rejects the request;
		// the custom title layout can only be set once the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_sync);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0);
	
		// Set before the drawer lookup below so that the left list is in the hierarchy when it is
		// searched.
		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		
		// The entries come from getMenuList, and their order must match the position numbers
		// handled in onItemClick.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		// The menu button and the title views come from the custom title layout installed above,
		// not from layout_sync.
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_sync));
		
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);

		layoutSyncWifi = (RelativeLayout) findViewById(R.id.layout_sync_wifi_id);
		img_sync_refresh = (ImageView) findViewById(R.id.img_sync_refresh_id);
		img_sync_divecloud = (ImageView) findViewById(R.id.img_sync_divecloud_id);
		img_sync_wifi = (ImageView) findViewById(R.id.img_sync_wifi_id);
		
		img_sync_refresh.setOnClickListener(this);
		img_sync_divecloud.setOnClickListener(this);
		img_sync_wifi.setOnClickListener(this);
		
		// A view set to GONE takes no clicks, so in lite builds the wifi handler in onClick cannot
		// be reached.
		if(Utilities.isLiteVersion){
			layoutSyncWifi.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches animate the same menu toggle. Only the button's selected state
			// differs, and it flips on each press so its drawable can show open or closed.
			if(img_menu_left.isSelected()){
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			}else{
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
			
		case R.id.img_sync_wifi_id:
			// Shown through the support fragment manager under the tag "WifiSync". Style 0 is
			// DialogFragment.STYLE_NORMAL, paired with the Holo light dialog theme.
			DialogSelectSyncType selectType = DialogSelectSyncType.newInstance("");
			selectType.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
			selectType.show(getSupportFragmentManager(), "WifiSync");
			
			break;

		case R.id.img_sync_divecloud_id:
			// The cloud screen opens only when a connection is present; otherwise a modal error
			// explains that there is no internet.
			if (Utilities.isConnectingToInternet(getApplicationContext())) {
				Intent iDiveCloud = new Intent(getApplicationContext(), ActivityDiveCloud.class);
				startActivity(iDiveCloud);
				overridePendingTransition(R.anim.fade_in_right,
						R.anim.fade_out_right);
			} else {
				showAlerDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.msg_no_internet));
			}
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Every branch starts the target and then calls finish, so pressing back in the target
		// does not return here. Positions 2, 5 and 9 pick a tablet class when AppData reports a
		// tablet. Position 6 restarts this same activity. Positions outside 0 to 9 do nothing.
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
			Intent i_buddy;
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_buddy = new Intent(getApplicationContext(),FrgBuddyActivityTablet.class);	
			}else{
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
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
			Intent i_Statistics = new Intent(this,
					FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 5:
			Intent i_Personal;
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_Personal = new Intent(getApplicationContext(),FrgPersonalActivity_Tablet.class);	
			}else{
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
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
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		case 9:
			Intent i_Settings;
			if(AppData.deviceIsTablet(getApplicationContext())){
				i_Settings = new Intent(getApplicationContext(),FrgSettings_Tablet.class);	
			}else{
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			}
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a DialogCustom with a single OK button that cancels it. Any exception while building
	 * or showing is swallowed, so on failure no dialog appears and the caller is not told.
	 */
	public void showAlerDialogOK(String title, String msg) {

		try {
			DialogCustom.Builder customBuilder = new DialogCustom.Builder(
					this);
			customBuilder.setTitle(title)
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
			// Non-cancelable, so back and outside taps leave it open and only OK closes it.
			dialog.setCancelable(false);
			dialog.show();

		} catch (Exception ex) {
		}
	}
	
}
