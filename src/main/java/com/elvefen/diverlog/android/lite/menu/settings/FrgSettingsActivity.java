/*
 * Runs the settings screen: a left sliding menu for moving to the other screens, collapsible
 * sections for cloud login, log preferences and an about page, plus date/time format, starting
 * dive number and language settings. onCreate sets up the window and menu, then initLayout binds
 * views and wires listeners. A login starts in loginAsync, which shows a loading dialog and
 * fetches a login URI off the UI thread; loginFunc then requests that URI with Ion and stores the
 * session, user name and password on success. Changing the language goes through onComplete, which
 * installs the stored locale and calls onConfigurationChanged to reload every visible string and
 * rebuild the menu.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity;
import com.elvefen.diverlog.android.lite.menu.personal.FrgPersonalActivity_Tablet;
import com.elvefen.diverlog.android.lite.menu.settings.DialogSettingLanguage.OnChangeLanguageListener;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Acts as its own click listener for section headers, buttons and links, its own item listener for
 * the sliding menu list, and the language listener whose onComplete applies a new locale.
 */
public class FrgSettingsActivity extends BaseSliderActivity implements OnClickListener,OnItemClickListener,OnChangeLanguageListener {

	/**
	 * Replaced in onConfigurationChanged so the menu labels are rebuilt from resources in the
	 * current locale.
	 */
	private static MenuLeftAdapter menuLeftAdapter;
	/**
	 * Track whether the login and about sections are expanded; showLayoutLoginContent and
	 * showLayoutAboutContent flip them on each tap.
	 */
	private boolean isShowLogin = false, isShowContent = false;
	private ListView mDrawerList;
	private ImageView img_menu_left, img_setting_login, img_setting_about;
	private TextView txtTitle, txtTitleSub, txt_setting_dc, txt_setting_login,
			txt_setting_diverlog, txt_setting_about, txt_setting_login_forget_password, txt_setting_login_forget_privacy,
			txt_setting_login_accept_privacy, txtDateFormat, txtTimeFormat, txtLTDN, txtLanguage, txtCurrentLanguage;
	private LinearLayout layout_setting_dc, layout_setting_login,
			layout_setting_about, layout_setting_login_content,
			layout_setting_about_content, layout_show_setting_diverlog, layout_setting_diverlog;
	private CheckBox cb_setting_login_agree, cbSettingDate, cbSettingTimes;
	private WebView wv_setting_about_content;
	private ImageView img_setting_diverlog;
	private Button btn_setting_login_submit;
	private EditText edtUsername, edtPassword, edtLTDN;
	private View view_setting_setting, view_setting_about;
	private ApiServices apiService;
	private DialogLoading dialogLoading;

	public static final String KEY_LANGUAGE = "LANGUAGE";
	public static final int CHANGE_LANGUAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.layout_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.layout_title_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setBackgroundColor(Color.WHITE);
		// With touch mode none, the menu cannot be swiped open, so the menu icon in the title bar
		// is the only way to open it.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setBehindScrollScale(0);

		setBehindContentView(R.layout.layout_listview_category);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setSlidingActionBarEnabled(false);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setSelector(R.drawable.list_selector);
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(),
				getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
		mDrawerList.setOnItemClickListener(this);

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		img_menu_left.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_id);
		txtTitleSub = (TextView) findViewById(R.id.txt_title_sub_id);
		txtTitleSub.setVisibility(View.GONE);
		apiService = new ApiServices(getApplicationContext());

		// Must run before the next line, because initLayout is what assigns
		// wv_setting_about_content.
		initLayout();

		wv_setting_about_content.setWebViewClient(new myWebClient());
		try {
			// Reads the whole asset into one buffer sized from available(), then hands it to the
			// WebView as an HTML string; a failed read only logs and leaves the about page empty.
			InputStream fin = getAssets().open("about/about.html");
			byte buffer[] = new byte[fin.available()];
			fin.read(buffer);
			fin.close();
			wv_setting_about_content.loadData(new String(buffer), "text/html",
					"UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view, starts the login and about sections collapsed with down arrows, and fills
	 * fields from stored values. Listeners on the format checkboxes and the LTDN field are
	 * attached before their stored values are set, so loading them also writes the same value back
	 * through the listeners.
	 */
	public void initLayout() {
		txtTitle = (TextView) findViewById(R.id.txt_title_id);

		txt_setting_dc = (TextView) findViewById(R.id.txt_setting_dc_id);
		txt_setting_login = (TextView) findViewById(R.id.txt_setting_login_id);
		txt_setting_diverlog = (TextView) findViewById(R.id.txt_setting_diverlog_id);
		txt_setting_about = (TextView) findViewById(R.id.txt_setting_about_id);

		txtTitle.setText(getResources().getString(
				R.string.menu_left_title_settings));
		layout_setting_dc = (LinearLayout) findViewById(R.id.layout_setting_dc_id);
		layout_setting_login = (LinearLayout) findViewById(R.id.layout_setting_login_id);
		layout_setting_about = (LinearLayout) findViewById(R.id.layout_setting_about_id);

		layout_setting_dc.setOnClickListener(this);
		layout_setting_login.setOnClickListener(this);
		layout_setting_about.setOnClickListener(this);

		img_setting_login = (ImageView) findViewById(R.id.img_setting_login_id);
		img_setting_about = (ImageView) findViewById(R.id.img_setting_about_id);

		layout_setting_login_content = (LinearLayout) findViewById(R.id.layout_setting_login_content_id);
		// The login and about sections start hidden, which matches isShowLogin and isShowContent
		// starting false.
		layout_setting_login_content.setVisibility(View.GONE);
		cb_setting_login_agree = (CheckBox) findViewById(R.id.cb_setting_login_agree_id);
		// Set before the agree listener below is attached, so this does not change the enabled
		// state of the user name and password fields.
		cb_setting_login_agree.setChecked(false);
		layout_setting_about_content = (LinearLayout) findViewById(R.id.layout_setting_about_content_id);
		layout_setting_about_content.setVisibility(View.GONE);
		txtDateFormat = (TextView) findViewById(R.id.txt_date_format_id);
		txtTimeFormat = (TextView) findViewById(R.id.txt_time_format_id);

		wv_setting_about_content = (WebView) findViewById(R.id.wv_setting_about_content_id);
		img_setting_login.setImageResource(R.drawable.icon_arrow_down);
		img_setting_about.setImageResource(R.drawable.icon_arrow_down);

		layout_show_setting_diverlog = (LinearLayout) findViewById(R.id.layout_show_setting_diverlog_id);
		layout_show_setting_diverlog.setOnClickListener(this);
		img_setting_diverlog = (ImageView) findViewById(R.id.img_setting_diverlog_id);
		img_setting_diverlog.setImageResource(R.drawable.icon_arrow_down);
		layout_setting_diverlog = (LinearLayout) findViewById(R.id.layout_setting_diverlog_id);
		
		cbSettingDate = (CheckBox) findViewById(R.id.cb_format_date_id);
		cbSettingTimes = (CheckBox) findViewById(R.id.cb_format_time_id);
		// Each change of the checkbox is saved at once through AppData; there is no separate save
		// step.
		cbSettingDate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							AppData.setFormatDate(getApplicationContext(), true);
						else
							AppData.setFormatDate(getApplicationContext(), false);
					}
				});
		cbSettingTimes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							AppData.setFormatTime(getApplicationContext(), true);
						else
							AppData.setFormatTime(getApplicationContext(), false);
					}
				});

		// Triggers the listeners above, which store the value just read.
		cbSettingDate.setChecked(AppData.getFormatDate(getApplicationContext()));
		cbSettingTimes.setChecked(AppData.getFormatTime(getApplicationContext()));

		view_setting_setting = findViewById(R.id.view_setting_login_id);
		view_setting_about = findViewById(R.id.view_setting_about_id);
		view_setting_setting.setVisibility(View.GONE);
		view_setting_about.setVisibility(View.GONE);

		txt_setting_login_forget_password = (TextView) findViewById(R.id.txt_setting_login_forget_password_id);
		txt_setting_login_forget_privacy = (TextView) findViewById(R.id.txt_setting_login_forget_privacy_id);
		txt_setting_login_accept_privacy = (TextView) findViewById(R.id.txt_setting_login_accept_privacy_id);

		txt_setting_login_forget_password.setOnClickListener(this);
		txt_setting_login_forget_privacy.setOnClickListener(this);
		txt_setting_login_accept_privacy.setOnClickListener(this);

		edtUsername = (EditText) findViewById(R.id.edt_setting_login_content_account_id);
		edtPassword = (EditText) findViewById(R.id.edt_setting_login_content_password_id);

		btn_setting_login_submit = (Button) findViewById(R.id.btn_setting_login_submit_id);
		btn_setting_login_submit.setOnClickListener(this);

		// A stored user name and a stored password together mean a logged-in state, so the fields
		// are pre-filled and the button offers logout; a user name alone only pre-fills the name.
		if (!TextUtils.isEmpty(AppData.getUserName(getApplicationContext()))) {
			edtUsername.setText(AppData.getUserName(getApplicationContext()));
			if (!TextUtils.isEmpty(AppData.getPassword(getApplicationContext()))) {
				edtPassword.setText(AppData.getPassword(getApplicationContext()));
				btn_setting_login_submit.setText(getResources().getString(R.string.lb_logout));
			}
		}

		// Pressing Done on the keyboard checks both trimmed fields and marks each empty one with a
		// red error. The login only starts when both are filled, and the event counts as handled
		// whenever the action is Done.
		edtPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (TextUtils.isEmpty(edtUsername.getText().toString().trim())
							|| TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
						if (TextUtils.isEmpty(edtUsername.getText().toString().trim())) {
							String alert = "<font color='red'>"
									+ getResources().getString(R.string.lb_input_user) + "</font>";
							edtUsername.setError(Html.fromHtml(alert));
						}
						
						if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
							String alert = "<font color='red'>"
									+ getResources().getString(R.string.lb_input_password) + "</font>";
							edtPassword.setError(Html.fromHtml(alert));
						}
					} else {
						// The user name is sent trimmed, while the password is trimmed and then
						// URL-encoded before it goes to loginAsync.
						new loginAsync().execute(edtUsername.getText().toString().trim(), URLEncoder.encode(edtPassword.getText().toString().trim()));
					}
					handled = true;
				}
				return handled;
			}
		});

		// The agree checkbox enables or disables the credential fields; unchecking it does not
		// clear what was typed.
		cb_setting_login_agree
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edtUsername.setEnabled(true);
							edtPassword.setEnabled(true);
						} else {
							edtUsername.setEnabled(false);
							edtPassword.setEnabled(false);
						}
					}
				});
		
		txtLTDN = (TextView) findViewById(R.id.txt_setting_beginning_ltdn_id);
		edtLTDN = (EditText) findViewById(R.id.edt_setting_beginning_ltdn_id);
		// The watcher is attached first, so setting the stored number below runs it and saves the
		// value again.
		edtLTDN.addTextChangedListener(ltdnTextWatcher);
		edtLTDN.setText(String.valueOf(DataPreferences.getLTDN(getApplicationContext())));
		
		txtCurrentLanguage = (TextView) findViewById(R.id.txt_current_language_id);
		txtLanguage = (TextView) findViewById(R.id.txt_language_id);
		txtCurrentLanguage.setText(getCurrentLanguage(DataPreferences.getCurrentLanguage(getApplicationContext())));
		
		// Opens the language dialog; the chosen language is applied in onComplete.
		txtCurrentLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSettingLanguage setLanguage = DialogSettingLanguage.newInstance("");
				setLanguage.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				setLanguage.show(getSupportFragmentManager(), "TimePicker");
			}
		});
	}
	
	/**
	 * Maps a stored language code to a display name by its suffix; for example "fr" gives FRENCH,
	 * and any code matching none of the seven suffixes, such as "pt", falls back to ENGLISH. The
	 * match is case-sensitive.
	 */
	private String getCurrentLanguage(String language) {
		if (language.endsWith("de"))
			return "GERMAN";
		if (language.endsWith("it"))
			return "ITALIAN";
		if (language.endsWith("fr"))
			return "FRENCH";
		if (language.endsWith("es"))
			return "SPANISH";
		if (language.endsWith("tr"))
			return "TURKISH";
		if (language.endsWith("ja"))
			return "JAPANESE";
		if (language.endsWith("zh"))
			return "CHINESE";

		return "ENGLISH";
	}

	/**
	 * Requests the URI produced by apiLogin with a 30-second timeout and handles the reply on the
	 * callback. The loading dialog it cancels is created in loginAsync.onPreExecute, so this
	 * method relies on being reached through loginAsync.
	 */
	public void loginFunc(String uri) {
		Ion.with(this).load(uri).setTimeout(30000).asString()
			.setCallback(new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					dialogLoading.cancel();
					// A network error and a reply without the success marker show the same login
					// error dialog.
					if (e != null) {
						DialogWarning(getResources().getString(R.string.error_error_title),
								getResources().getString(R.string.sync_login_error));
					} else {
						if (result.toString().contains("{YES}")) {
							// Removes the prefix and every closing brace, so a reply
							// "{YES}{SESSION=ab12}" stores the session "ab12". The credentials
							// stored are the field contents at callback time, with the password
							// trimmed but not encoded.
							AppData.setSession(getApplicationContext(), result.toString().replace("{YES}{SESSION=", "").replace("}", ""));
							AppData.setUserName(getApplicationContext(), edtUsername.getText().toString().trim());
							AppData.setPassword(getApplicationContext(), edtPassword.getText().toString().trim());
							DialogWarning("Dive Cloud", getResources().getString(R.string.lb_login_success));
							btn_setting_login_submit.setText(getResources().getString(R.string.lb_logout));
						} else {
							DialogWarning(getResources().getString(R.string.error_error_title),
									getResources().getString(R.string.sync_login_error));
						}
					}
				}
			});
	}
	
	/**
	 * Builds a non-cancelable dialog, so the back key does not close it and only the OK button
	 * dismisses it.
	 */
	public void DialogWarning(String title, String msg) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		Dialog dialog = customBuilder.create(); 
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Runs for every click handled here, so the keyboard is closed before any section toggles
		// or screen change.
		Utilities.hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			// Both branches toggle the menu; the selected flag only keeps the icon state in step
			// with each toggle.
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
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case R.id.layout_setting_dc_id:
			Intent i_diveDC = new Intent(this, FrgMainDiveDC.class);
			startActivity(i_diveDC);
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case R.id.layout_setting_login_id:
			showLayoutLoginContent();
			break;
		case R.id.btn_setting_login_submit_id:
			// Logout is decided from stored values, not field contents. It clears only the stored
			// and shown password, so the user name stays filled in for the next login.
			if (!TextUtils.isEmpty(AppData.getUserName(getApplicationContext()))
					&& !TextUtils.isEmpty(AppData.getPassword(getApplicationContext()))) {
				AppData.setPassword(getApplicationContext(), "");
				edtPassword.setText("");
				btn_setting_login_submit.setText(getResources().getString(R.string.setting_dive_login_submit));
			} else {
				// Checks the user name before the password and stops at the first empty one.
				// Unlike the Done key path, these checks use untrimmed text, so a field holding
				// only spaces passes here.
				if (TextUtils.isEmpty(edtUsername.getText().toString())) {
					edtUsername.setError(getResources().getString(R.string.lb_input_user));
					return;
				} else {
					if (TextUtils.isEmpty(edtPassword.getText().toString())) {
						edtPassword.setError(getResources().getString(R.string.lb_input_password));
						return;
					} else
						new loginAsync().execute(edtUsername.getText().toString().trim(), URLEncoder.encode(edtPassword.getText().toString().trim()));
				}
			}

			break;
		case R.id.txt_setting_login_forget_password_id:
			callBrower(AppConstants.DOMAIN_DIVECLOUD.concat("lostpassword"));
			break;
		case R.id.txt_setting_login_forget_privacy_id:
			callBrower(AppConstants.DOMAIN_DIVECLOUD.concat("privacy.html"));
			break;
		case R.id.layout_show_setting_diverlog_id:
			// Uses isShown to decide the state rather than a flag, so the arrow icon follows the
			// section's actual visibility.
			if (layout_setting_diverlog.isShown()) {
				layout_setting_diverlog.setVisibility(View.GONE);
				img_setting_diverlog.setImageResource(R.drawable.icon_arrow_down);
			} else {
				layout_setting_diverlog.setVisibility(View.VISIBLE);
				img_setting_diverlog.setImageResource(R.drawable.icon_arrow_up);
			}
			break;
		case R.id.layout_setting_about_id:
			showLayoutAboutContent();
			break;
		}
	}

	/**
	 * Expands or collapses the about section together with its divider view and arrow icon,
	 * keeping isShowContent in step with what is shown.
	 */
	public void showLayoutAboutContent() {
		if (isShowContent == false) {
			layout_setting_about_content.setVisibility(View.VISIBLE);
			img_setting_about.setImageResource(R.drawable.icon_arrow_up);
			view_setting_about.setVisibility(View.VISIBLE);
			isShowContent = true;
		} else {
			img_setting_about.setImageResource(R.drawable.icon_arrow_down);
			layout_setting_about_content.setVisibility(View.GONE);
			view_setting_about.setVisibility(View.GONE);
			isShowContent = false;
		}
	}

	/**
	 * Same toggle as the about section, for the login form, its divider and its arrow, tracked by
	 * isShowLogin.
	 */
	public void showLayoutLoginContent() {
		if (isShowLogin == false) {
			layout_setting_login_content.setVisibility(View.VISIBLE);
			img_setting_login.setImageResource(R.drawable.icon_arrow_up);
			view_setting_setting.setVisibility(View.VISIBLE);
			isShowLogin = true;
		} else {
			img_setting_login.setImageResource(R.drawable.icon_arrow_down);
			layout_setting_login_content.setVisibility(View.GONE);
			view_setting_setting.setVisibility(View.GONE);
			isShowLogin = false;
		}
	}

	/**
	 * Opens the given link in whatever app handles ACTION_VIEW for it, usually a browser.
	 */
	public void callBrower(String links) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(links));
		startActivity(i);
	}

	/**
	 * Menu positions 0 to 9 each open one screen and finish this activity, so the back key does
	 * not return here. Buddies, personal data and settings choose a tablet or phone activity
	 * through AppData.deviceIsTablet. Position 9 reopens settings itself, and any other position
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (position) {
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
			Intent i_buddy;
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
			else
				i_buddy = new Intent(getApplicationContext(),FrgBuddyActivity.class);
			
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
			Intent i_Statistics = new Intent(this,FrgStatisticsActivity.class);
			startActivity(i_Statistics);
			finish();
			overridePendingTransition(R.anim.fade_in_right,R.anim.fade_out_right);
			break;
		case 5:
			Intent i_Personal;
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
			else
				i_Personal = new Intent(getApplicationContext(),FrgPersonalActivity.class);
			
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
			Intent i_Settings;
			if (AppData.deviceIsTablet(getApplicationContext()))
				i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
			else
				i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
			
			startActivity(i_Settings);
			finish();
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes every link tapped in the about page out of the WebView: returning true means the
	 * WebView never navigates itself.
	 */
	public class myWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A "mail:" link becomes a send intent to the text after the prefix, so "mail:someone"
			// addresses "someone". Failures in building or starting it are swallowed.
			if (url.startsWith("mail:")) {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SEND,Uri.parse(url));
					emailIntent.setType("message/rfc822");
					String receipient = url.replace("mail:", "");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{receipient});
					startActivity(Intent.createChooser(emailIntent, ""));
				} catch (Exception exc) {
				}

			} else {
				// Every other URL is passed to an external viewer through ACTION_VIEW.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			return true;
		}
	}

	/**
	 * Expects two parameters, the user name and the encoded password. doInBackground calls
	 * apiLogin off the UI thread, and onPostExecute hands the returned string to loginFunc on the
	 * UI thread as the URI to request.
	 */
	private class loginAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so loginFunc's callback can cancel this dialog when the
			// request ends.
			dialogLoading = new DialogLoading(FrgSettingsActivity.this, getResources().getString(R.string.login));
			dialogLoading.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return apiService.apiLogin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loginFunc(result);
		}
	}
	
	/**
	 * Saves the starting dive number on every edit. A non-empty value that parses is stored as
	 * typed; empty text stores 1 without changing the field. Text that does not parse, such as
	 * "abc", is replaced by "1", which runs the watcher again and stores 1.
	 */
	private TextWatcher ltdnTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// Moves the cursor to the end of the trimmed text after each change.
					edtLTDN.setSelection(s.toString().trim().length());
					try {
						DataPreferences.setLTDN(Integer.parseInt(s.toString()), getApplicationContext());
					} catch (Exception e) {
						edtLTDN.setText(String.valueOf(1));
					}
				} else {
					DataPreferences.setLTDN(1, getApplicationContext());
				}
			} catch (Exception e) {
				// If anything else fails, the field is set to "0", which runs the watcher again
				// and stores 0.
				edtLTDN.setText(String.valueOf(0));
			}
		}
	};
	
	@Override
	public void onComplete(String result) {
		// Shows the name passed back, while the locale is built from the code stored in
		// DataPreferences, not from this text.
		txtCurrentLanguage.setText(result);
		
		String languageToLoad = DataPreferences.getCurrentLanguage(getApplicationContext());
        Locale locale = new Locale(languageToLoad); 
        // Sets the process default locale and updates the base context resources in place, so
        // later getString calls return the new language without restarting the activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources res = getBaseContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		getBaseContext().getResources().updateConfiguration(config, dm);
        // Called directly because updateConfiguration alone does not refresh text already on
        // screen.
        onConfigurationChanged(config);
	}
	/**
	 * Reapplies every label from resources so they follow the current locale; this covers both the
	 * call from onComplete and system configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		txtTitle.setText(getResources().getString(R.string.menu_left_title_settings));

		txt_setting_dc.setText(getResources().getString(R.string.setting_dive_computer));
		txt_setting_login.setText(getResources().getString(R.string.setting_dive_cloud_login));
		txt_setting_diverlog.setText(getResources().getString(R.string.setting_diverlog));
		txt_setting_about.setText(getResources().getString(R.string.setting_dive_about));
		txtLTDN.setText(getResources().getString(R.string.dive_beginning_life_time_number));
		
		txt_setting_login_forget_password.setText(getResources().getString(R.string.setting_dive_login_forgot_password));
		txt_setting_login_forget_privacy.setText(getResources().getString(R.string.setting_dive_login_read_privacy));
		txt_setting_login_accept_privacy.setText(getResources().getString(R.string.setting_dive_login_agree));

		txtDateFormat.setText(getResources().getString(R.string.dive_dc_time_date));
		txtTimeFormat.setText(getResources().getString(R.string.dive_dc_time_format));
		
		// With a stored user name but no password, the button text is left unchanged; without a
		// user name it shows the submit label.
		if (!TextUtils.isEmpty(AppData.getUserName(getApplicationContext()))) {
			if (!TextUtils.isEmpty(AppData.getPassword(getApplicationContext())))
				btn_setting_login_submit.setText(getResources().getString(R.string.lb_logout));
		} else
			btn_setting_login_submit.setText(getResources().getString(R.string.setting_dive_login_submit));
		
		txtLanguage.setText(getResources().getString(R.string.language));
		
		// A new adapter reloads the menu labels in the current locale.
		menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
		mDrawerList.setAdapter(menuLeftAdapter);
	}
}
