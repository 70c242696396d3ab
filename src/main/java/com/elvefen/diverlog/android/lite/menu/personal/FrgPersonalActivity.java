/*
 * Shows the owner's personal profile screen in the dive log: a sliding left menu, a custom title
 * bar, and the owner's name and avatar above four tappable sections. On creation it sets up the
 * window and menu, then looks up the personal user row by type 1. If no such row exists it inserts
 * one named after the device model, then shows the row's name and picture. Tapping a section opens
 * a detail screen for a result, passing the held UserInfo and the device name in a bundle, and a
 * returned UserInfo replaces the held copy. Choosing a menu row starts another screen and finishes
 * this one.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;

/**
 * Acts as its own click listener for the title-bar menu icon and the four section layouts, and as
 * the item listener for the drawer list.
 */
public class FrgPersonalActivity extends BaseSliderActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds this activity as the context for the detail-screen intents and for the database
	 * helper.
	 */
	private Activity mActivity;
	private Intent intentPersonal;
	private ImageView img_menu_left;
	private TextView txtTitle;
	private TextView txt_title_sub;
	private static MenuLeftAdapter menuLeftAdapter;
	private ListView mDrawerList;
	private CircularImageView img_personal_avatar;

	private TextView txt_personal_title, txt_personal_emergency_contact,
			txt_personal_medical_information, txt_personal_certification;
	private LinearLayout layout_info, layout_emergency, layout_medical,
			layout_certification;
	/**
	 * PERSONAL_USER_TYPE is the user type stored and queried for the owner's own record, and it is
	 * sent to the database as the string "1". The other four are distinct request codes that
	 * onActivityResult uses to tell which detail screen returned.
	 */
	public static final int PERSONAL_USER_TYPE = 1, PERSONAL_MY_INFORMATION = 15,
			PERSONAL_MEDICAL_INFORMATION = 25,
			PERSONAL_EMERGENCY_CONTACT = 35, PERSONAL_CERTIFICATIONS = 45;
	/**
	 * Created in initLayout, so onCreate may use it only after that call.
	 */
	private SQLDiveBuddy sqlBudy;
	/**
	 * The owner's record as last loaded or returned by a detail screen. It is serialized into
	 * every detail-screen launch, so later screens receive edits returned by earlier ones.
	 */
	private UserInfo user = new UserInfo();
	/**
	 * Set to Build.MODEL in onCreate, then used as the fallback title and as the name of a newly
	 * inserted personal user.
	 */
	private String name_device = new String();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and the title layout
		// is applied only after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_menu_buddy_personal);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getSlidingMenu().setMode(0);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0);
		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		// The drawer list belongs to the behind view set just above, so it can be found only after
		// setBehindContentView.
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
				getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.empty_photo_icon).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// initLayout must run before the database calls below because it creates sqlBudy, and
		// name_device must be set before insertUser and setValueResult read it.
		initLayout();
		name_device = Build.MODEL;
		// Create the personal user record on first use
		int check = sqlBudy.checkPersonalUser(String
				.valueOf(PERSONAL_USER_TYPE));
		// A result of -1 is taken to mean no personal row exists. Inserting one under the device
		// model's name gives the detail lookup that follows a row to return.
		if (check == -1) {
			sqlBudy.insertUser(name_device, PERSONAL_USER_TYPE);
		}
		user = sqlBudy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));
		setValueResult(user);
	}

	/**
	 * Finds and wires views from both the content layout and the custom title layout, so it must
	 * run after setContentView and setFeatureInt in onCreate. It also creates the database helper.
	 */
	public void initLayout() {
		mActivity = this;
		sqlBudy = new SQLDiveBuddy(mActivity);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitle.setText(getResources().getString(
				R.string.menu_left_title_personal));

		txt_title_sub = (TextView) findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.GONE);

		img_personal_avatar = (CircularImageView) findViewById(R.id.img_personal_avatar_id);
		txt_personal_title = (TextView) findViewById(R.id.txt_personal_title_id);
		txt_personal_emergency_contact = (TextView) findViewById(R.id.txt_personal_emergency_contact_id);
		txt_personal_medical_information = (TextView) findViewById(R.id.txt_personal_medical_information_id);
		txt_personal_certification = (TextView) findViewById(R.id.txt_personal_certification_id);
		
		layout_info = (LinearLayout) findViewById(R.id.layout_info_id);
		layout_medical = (LinearLayout) findViewById(R.id.layout_personal_medical_id);
		layout_emergency = (LinearLayout) findViewById(R.id.layout_emergency_id);
		layout_certification = (LinearLayout) findViewById(R.id.layout_certification_id);
		
		layout_info.setOnClickListener(this);
		layout_medical.setOnClickListener(this);
		layout_emergency.setOnClickListener(this);
		layout_certification.setOnClickListener(this);
	}

	/**
	 * Shows the user's name, or the device model when the name is empty, and loads the avatar from
	 * the stored image path parsed as a URI. When the path is null or empty it shows the
	 * placeholder icon instead. Any exception, such as one from a null user or a null name, is
	 * swallowed after whatever updates already ran, leaving the earlier text or image in place.
	 */
	public void setValueResult(UserInfo user) {
		try {
			if (user.getName().isEmpty()) {
				txt_personal_title.setText(name_device);
			} else {
				txt_personal_title.setText(user.getName());
			}
			if (user.getImagepath() != null
					&& !TextUtils.isEmpty(user.getImagepath())) {
				MediaHelper.loadImage(getApplicationContext(), Uri.parse(user.getImagepath()),
						img_personal_avatar);
			} else {
				img_personal_avatar.setImageResource(R.drawable.empty_photo_icon);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Routes taps by view id: the title-bar icon opens or closes the menu, and each section
		// layout opens its detail screen through sendActivityForResult with its own request code.
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu with animation and differ only in the icon's selected
			// flag. That flag flips on each tap, so it matches the menu state while the menu is
			// opened and closed through this icon.
			if (img_menu_left.isSelected()) {
				img_menu_left.setSelected(false);
				getSlidingMenu().toggle(true);
			} else {
				img_menu_left.setSelected(true);
				getSlidingMenu().toggle(true);
			}
			break;
		// Opens the dive list and finishes this screen, so pressing back does not return here.
		case R.id.icon_dive_id:
			Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
			startActivity(i_dive);
			finish();
			overridePendingTransition(R.anim.fade_in_right,
					R.anim.fade_out_right);
			break;

		case R.id.layout_info_id:
			intentPersonal = new Intent(mActivity, PersonalInfoActivity.class);
			sendActivityForResult(intentPersonal, PERSONAL_MY_INFORMATION);
			break;
		case R.id.layout_personal_medical_id:
			intentPersonal = new Intent(mActivity,
					PersonalMedicalActivity.class);
			sendActivityForResult(intentPersonal,
					PERSONAL_MEDICAL_INFORMATION);
			break;
		case R.id.layout_emergency_id:
			intentPersonal = new Intent(mActivity,
					PersonalEmergencyActivity.class);
			sendActivityForResult(intentPersonal,
					PERSONAL_EMERGENCY_CONTACT);
			break;
		case R.id.layout_certification_id:
			intentPersonal = new Intent(mActivity,
					PersonalCertificationActivity.class);
			// Besides the shared bundle, the certification screen also receives the current name
			// as a top-level "UserName" extra.
			intentPersonal.putExtra("UserName", user.getName());
			sendActivityForResult(intentPersonal,
					PERSONAL_CERTIFICATIONS);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the clicked row position, mapped from 0 through 9 to fixed screens. Each case
		// starts its screen, finishes this one and plays the same right fade, and any other
		// position does nothing.
		switch (arg2) {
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
			// On tablets the buddy list opens its tablet variant, and the same check picks tablet
			// variants for Personal and Settings below.
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
			else
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
				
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
		// Choosing Personal from this screen still starts a fresh instance, or the tablet variant,
		// and finishes this one, so the record is loaded again from the database.
		case 5:// Personal

			Intent i_Personal;
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			else
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
				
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
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			else
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
				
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
	 * Wraps the held user under "USERINFO" and the device name under "NAMEDEVICE" in one bundle
	 * stored as the "PERSONAL" extra, then starts the screen with the given request code. For
	 * example, tapping the medical section sends code 25, which onActivityResult later matches to
	 * PERSONAL_MEDICAL_INFORMATION.
	 */
	public void sendActivityForResult(Intent intent, int code) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("USERINFO", user);
		bundle.putString("NAMEDEVICE", name_device);
		intent.putExtra("PERSONAL", bundle);
		startActivityForResult(intent, code);
		mActivity.overridePendingTransition(R.anim.fade_in_right,
				R.anim.fade_out_right);
	}
	
	/**
	 * Reads a UserInfo back from the "PERSONAL_INFO" bundle extra under "USERINFO". When data is
	 * null, as when a screen returns without an intent, the NullPointerException is caught and
	 * user keeps its earlier value. Only the information result refreshes the title and avatar,
	 * while the medical and emergency results just replace the held copy so that the next launch
	 * passes it on. Code 45 falls to the default case, leaving user unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PERSONAL_MY_INFORMATION:
			try {
				Bundle bundle = data.getBundleExtra("PERSONAL_INFO");
				UserInfo result = (UserInfo) bundle.getSerializable("USERINFO");
				// The display is refreshed from the returned record before that record replaces
				// user.
				setValueResult(result);
				user = result;
			} catch (Exception e) {
			}
			break;
		case PERSONAL_MEDICAL_INFORMATION:
			try {
				Bundle bundle = data.getBundleExtra("PERSONAL_INFO");
				UserInfo result = (UserInfo) bundle.getSerializable("USERINFO");
				user = result;
			} catch (Exception e) {
			}
			break;
		case PERSONAL_EMERGENCY_CONTACT:
			try {
				Bundle bundle = data.getBundleExtra("PERSONAL_INFO");
				UserInfo result = (UserInfo) bundle.getSerializable("USERINFO");
				user = result;
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
}
