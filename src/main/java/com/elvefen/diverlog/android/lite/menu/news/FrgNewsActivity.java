/*
 * Runs the news section: it sets up a custom title bar, a fullscreen window and a left sliding
 * menu of app sections, then shows the news list fragment in frame_news_id. The hosted fragments
 * call back through replaceFrg to switch between the list (type 0) and one item's detail (type 1).
 * They call onSetTextListener to show a network error or the normal news title. Tapping a menu row
 * starts that section's activity and finishes this one, so sections replace each other rather than
 * stacking up.
 */
package com.elvefen.diverlog.android.lite.menu.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickFragment;
import com.elvefen.diverlog.android.lite.menu.divelog.OnNetworkListener;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.model.NewsInfo;
import com.elvefen.diverlog.android.lite.utilities.AppData;

/**
 * Both fragments cast their host to OnClickFragment (and the list also to OnNetworkListener) in
 * onAttach, so hosting them in an activity without these interfaces fails with a
 * ClassCastException.
 */
public class FrgNewsActivity extends BaseSliderActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnClickFragment,OnNetworkListener {
	private ListView mDrawerList;
	private ImageView img_menu_left;
	private TextView  txtTitle,txt_title_sub;
	/**
	 * Fragment most recently placed in frame_news_id by onCreate or replaceFrg.
	 */
	private Fragment frag;
	/**
	 * Last list position handed over by a fragment; it is only stored and passed on to
	 * FrgNewsListActivity.newInstance.
	 */
	@SuppressWarnings("unused")
	private int current_postion;
	/**
	 * Static, so every instance of this activity shares it; each onCreate replaces it with an
	 * adapter over a freshly built menu list.
	 */
	private static MenuLeftAdapter menuLeftAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it;
		// otherwise the custom title layout cannot be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_menu_news);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// menu slides in from the left
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		// the menu is opened only via the menu button, not by swiping
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0.0f);
		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		// The order of the rows from getMenuList must match the position cases in onItemClick (0
		// dive log through 9 settings), or taps open the wrong section.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		img_menu_left = (ImageView)findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		// The subtitle stays hidden in this section; onSetTextListener later swaps the main title
		// between the news title and the network error text.
		txt_title_sub.setVisibility(View.GONE);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_news));
		current_postion = 0;
		// newInstance ignores its argument and returns the one shared list fragment, so downloaded
		// items survive a trip to a detail and back.
		frag = FrgNewsListActivity.newInstance(current_postion);
		replaceFragment(frag); 
	}
	
	/**
	 * replace removes whatever fragment is in frame_news_id. There is no back-stack entry, so Back
	 * leaves the activity instead of returning to the list. commit runs the change later on the
	 * main thread, not at once.
	 */
	private void replaceFragment(Fragment frag) {
	   getSupportFragmentManager().beginTransaction().replace(R.id.frame_news_id, frag).commit();
	}
	@Override
	public void replaceFrg(int type, int position,NewsInfo newsInfo) {
		switch (type) {
		case 0:
			current_postion = position;
			frag = FrgNewsListActivity.newInstance(current_postion);
			replaceFragment(frag); 
			break;
		case 1:
			frag = FrgNewsDetailActivity.newInstance(newsInfo,position);
			replaceFragment(frag); 
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu with animation. The selected flag flips on each tap,
			// so the button's drawable state follows whether the menu was opened or closed by this
			// button.
			if(img_menu_left.isSelected())
			{
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);;
			}
			else
			{
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);;
			}
			break;
		// Opens the dive list the same way as menu row 0.
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each case starts the chosen section and finishes this activity so it is not left
		// underneath. overridePendingTransition must follow startActivity/finish to replace the
		// default transition with the fade-in-right animations.
		switch(position){
		case 0:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 1:
			Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
			startActivity(i_gear);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 2:
			Intent i_buddy = null;
			// Tablets get a separate buddy screen; the same tablet check chooses the personal and
			// settings screens in cases 5 and 9.
			if(AppData.deviceIsTablet(getApplicationContext()))
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
			else
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
			startActivity(i_buddy);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 3:
			Intent i_Locations = new Intent(this, FrgLocationActivity.class);
			startActivity(i_Locations);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 4:
			Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;	
		case 5:
			Intent i_Personal = null;
			if(AppData.deviceIsTablet(getApplicationContext()))
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			else
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
			startActivity(i_Personal);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 6:
			Intent i_Sync = new Intent(this, FrgSyncActivity.class);
			startActivity(i_Sync);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 7:
			// Row 7 restarts this same activity; the shared list fragment keeps its items, so the
			// restart does not download again.
			Intent i_News = new Intent(this, FrgNewsActivity.class);
			startActivity(i_News);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;	
		case 8:
			Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
			startActivity(i_AddDive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 9:
			Intent i_Settings = null;
			if(AppData.deviceIsTablet(getApplicationContext()))
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			else
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		}
	}
	@Override
	public void onSetTextListener(int status) {
		// Status 0 puts the network failure text in the title and 1 restores the news title; any
		// other value leaves the title unchanged.
		if(status == 0)
			txtTitle.setText(getResources().getString(R.string.error_network_fail));
		else if (status == 1)
			txtTitle.setText(getResources().getString(R.string.menu_left_title_news));
	}

}
