/*
 * Shows and edits the personal diver profile on a tablet: a header with the user's name and
 * avatar, four tab rows (info, medical, emergency, certification) that swap fragments in one
 * container, and a left sliding menu that leads to the other screens. onCreate makes sure a
 * personal user row exists, loads it into the static user and imgPath fields, fills the header and
 * opens the info page. Tab clicks and the back button first save the page being shown through
 * saveUserInfo, then addFragment hides every fragment and shows or creates the one for the chosen
 * page, recording it in fragment and frgbefore. Callbacks from the fragments (certification list
 * changes, image picks, a new avatar path) and activity results are routed back to that current
 * fragment.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseSliderActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuLeftAdapter;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.adddive.FrgAddDivesActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivity;
import com.elvefen.diverlog.android.lite.menu.buddies.FrgBuddyActivityTablet;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveListsActivity;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickPersonalListener;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickSelectListener;
import com.elvefen.diverlog.android.lite.menu.divelog.OnDateChangeListener;
import com.elvefen.diverlog.android.lite.menu.gearsbags.FrgGearsBagsActivity;
import com.elvefen.diverlog.android.lite.menu.locations.FrgLocationActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettingsActivity;
import com.elvefen.diverlog.android.lite.menu.settings.FrgSettings_Tablet;
import com.elvefen.diverlog.android.lite.menu.statistics.FrgStatisticsActivity;
import com.elvefen.diverlog.android.lite.menu.wifisync.FrgSyncActivity;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.AppData;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.util.List;

public class FrgPersonalActivity_Tablet extends BaseSliderActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnClickPersonalListener, OnClickSelectListener, OnDateChangeListener {
    /**
     * Key of the personal user row; it is passed as the string "1" to every SQLDiveBuddy lookup
     * and as the type to insertUser.
     */
    public static final int PERSONAL_USER_TYPE = 1;
    /**
     * Request code for picking the avatar picture; onActivityResult forwards it to the current
     * fragment only when the result is RESULT_OK.
     */
    private static final int SELECT_PICTURE = 90;
    public static final int REQUEST_CODE_INPUT = 100;
    public static final int MENU_BUDDIES_INPUT_CODE = 101;
    private CircularImageView img_personal_avatar;
    /**
     * Static, so the adapter built in the latest onCreate is shared by every instance of this
     * activity.
     */
    private static MenuLeftAdapter menuLeftAdapter; // adapter for Left slide menu
    private LinearLayout layout_info, layout_personal_medical, layout_emergency, layout_certification;
    private SQLDiveBuddy sqlBudy;
    private Activity mActivity;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Static path of the avatar image, loaded from the database in onCreate and replaced by
     * getImagePath; saveUserInfo hands it to FragmentPersonalInfo so the chosen picture is saved
     * with the profile.
     */
    private static String imgPath = new String();
    private ListView mDrawerList; // list item of slide menu
    private TextView txt_personal_title;
    private ImageView img_menu_left;
    /**
     * With menu index 0 the tag is "Fragment_1", with index 4 it is "Fragment_5"; the tag is how
     * addFragment finds a page it created earlier.
     */
    private final String FRAGMENT_TAG_FORMAT = "Fragment_%s"; // fragment tag format
    /**
     * fragment is the page currently shown; frgbefore is set to the same page in addFragment and
     * is the one saveUserInfo writes out before the next switch.
     */
    private Fragment fragment, frgbefore;
    public static final int PERSONAL_MY_INFORMATION_COUNTRY = 200;
    /**
     * Request code for a certificate picture; forwarded to the current fragment whatever the
     * result code is.
     */
    private static final int SELECT_PICTURE_ADD_CERTIFICATE = 98;
    public OnClickPersonalListener personalClick;

    /**
     * Device model name, used as the default user name when the row is first inserted and as the
     * header title whenever the stored name is empty.
     */
    private String name_device = new String();

    /**
     * Static, so getUserNam can return the name without an activity instance; it holds the row
     * read in the last onCreate and is not refreshed when the profile is saved.
     */
    private static UserInfo user = new UserInfo();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and the custom title layout can
        // only be set with setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// enable custom title layout
        setContentView(R.layout.layout_menu_buddy_personal_tablet);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen is locked to portrait here and again in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSlidingMenu().setMode(0); // left
        getSlidingMenu().setBackgroundColor(Color.WHITE);
        getSlidingMenu().setTouchModeAbove(2); // no touch to open
        getSlidingMenu().setFadeEnabled(false);
        getSlidingMenu().setBehindScrollScale(0.0f);
        setBehindContentView(R.layout.layout_listview_category);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        setSlidingActionBarEnabled(false);
        mDrawerList = (ListView)findViewById(R.id.left_drawer);
        mDrawerList.setSelector(R.drawable.list_selector);
        // getMenuList comes from the base activity; the same list drives the position switch in
        // onItemClick.
        menuLeftAdapter = new MenuLeftAdapter(getApplicationContext(), getMenuList());
        mDrawerList.setAdapter(menuLeftAdapter);
        mDrawerList.setOnItemClickListener(this);

        mActivity = this;
        sqlBudy = new SQLDiveBuddy(mActivity);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.empty_photo_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The custom title layout has a sub-title view that this screen does not use.
        findViewById(R.id.txt_title_sub_id).setVisibility(View.GONE);
        txt_personal_title = (TextView) findViewById(R.id.txt_personal_title_id);
        img_personal_avatar = (CircularImageView) findViewById(R.id.img_personal_avatar_id);
        layout_info = (LinearLayout) findViewById(R.id.layout_info_id);
        layout_personal_medical = (LinearLayout) findViewById(R.id.layout_personal_medical_id);
        layout_emergency = (LinearLayout) findViewById(R.id.layout_emergency_id);
        layout_certification = (LinearLayout) findViewById(R.id.layout_certification_id);

        layout_info.setOnClickListener(this);
        layout_personal_medical.setOnClickListener(this);
        layout_emergency.setOnClickListener(this);
        layout_certification.setOnClickListener(this);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

        name_device = Build.MODEL;

        // A result of -1 means no personal user row was found, so one is inserted under the device
        // model name; the read that follows then always has a row to load.
        int check = sqlBudy.checkPersonalUser(String.valueOf(PERSONAL_USER_TYPE));
        if(check == -1){
            sqlBudy.insertUser(name_device, PERSONAL_USER_TYPE);
        }

        user = sqlBudy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));
        imgPath = user.getImagepath();

        // The header is filled before the info page is added so the title and avatar appear with
        // the first page.
        initUser(user);
        // Page 0 is the info page; the CertificationInfo and "UPDATE" arguments matter only for
        // page 4 and are placeholders here.
        addFragment(0, new CertificationInfo(), "UPDATE");

        img_menu_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state of the menu icon mirrors whether the sliding menu is open;
                // both branches toggle the menu and only flip the icon state.
                if(img_menu_left.isSelected()){
                    img_menu_left.setSelected(false);
                    getSlidingMenu().toggle(true);
                } else{
                    img_menu_left.setSelected(true);
                    getSlidingMenu().toggle(true);
                }
            }
        });

        // Marks the info tab as active to match the page added above.
        layout_info.setSelected(true);
    }

    /**
     * Returns the name from the static user loaded in the latest onCreate; it must not be called
     * before an onCreate has run, or it returns the name of an empty UserInfo.
     */
    public static String getUserNam(){
        return user.getName();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows the stored name or, when it is empty, the device model, then loads the avatar
     * asynchronously or falls back to the default avatar drawable.
     */
    private void initUser(UserInfo info){
        if(!TextUtils.isEmpty(info.getName()) && info.getName() != null){
            txt_personal_title.setText(info.getName());
        } else{
            txt_personal_title.setText(name_device);
        }

        if(info.getImagepath() != null && !TextUtils.isEmpty(info.getImagepath())){
            // Loading uses the shared options, which downsample, use RGB_565 and cache in memory
            // and on disk, and show a placeholder icon while loading.
            imageLoader.displayImage(info.getImagepath(), img_personal_avatar, options, new SimpleImageLoadingListener(){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try{
                        // The loaded URI is resolved to a file path so its EXIF orientation can be
                        // read; a photo taken sideways reports 90 and the view is turned 90
                        // degrees.
                        String path = MediaImagePath.getPath(getApplicationContext(), Uri.parse(imageUri));
                        int degree = MediaHelper.getExifOrientation(path);
                        // Only 90, 180 and 270 change the rotation; any other value, or an
                        // exception while reading the path or EXIF data, leaves the view's
                        // rotation unchanged.
                        switch (degree) {
                            case 90:
                                img_personal_avatar.setRotation(90);
                                break;
                            case 180:
                                img_personal_avatar.setRotation(180);
                                break;
                            case 270:
                                img_personal_avatar.setRotation(270);
                                break;
                        }
                    } catch(Exception e){ }
                }

            });
        } else{
            img_personal_avatar.setImageResource(R.drawable.avatar);
        }
    }

    /**
     * Shows page menu (0 info, 1 medical, 2 emergency, 3 certification list, 4 add or edit
     * certification), reusing the fragment already added under its tag or creating it on first
     * use.
     */
    private void addFragment(int menu, CertificationInfo info, String type) {
        final String tag = String.format(FRAGMENT_TAG_FORMAT, menu + 1);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Animations must be set before the hide, add and show operations they apply to.
        transaction.setCustomAnimations(R.anim.fade_in_right, R.anim.fade_out_right);
        List<Fragment> fragments = manager.getFragments() ;
        // Every managed fragment is hidden first so that only the target page is visible in the
        // shared container; the null check covers a manager that has no fragments yet.
        if (fragments != null) {
            for(Fragment f : fragments) {
                transaction.hide(f);
            }
        }
        fragment = manager.findFragmentByTag(tag);
        if (null == fragment) {
            switch (menu) {
                case 0:
                    fragment = FragmentPersonalInfo.newInstance();
                    break;
                case 1:
                    fragment = FragmentPersonalMedical.newInstance();
                    break;
                case 2:
                    fragment = FragmentPersonalEmergency.newInstance();
                    break;
                case 3:
                    fragment = FragmentPersonalCertification.newInstance();
                    break;
                case 4:
                    // Only the add or edit page receives info and type when it is created; other
                    // pages ignore them.
                    fragment = FragmentPersonalAddCertification.newInstance(info, type);
                    break;
            }
            transaction.add(R.id.fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // A reused certification page keeps its old state, so both certification pages are reset
        // on every switch; the add or edit page gets the new info and type this way even when it
        // was created earlier.
        frgbefore = fragment;
        if(frgbefore instanceof FragmentPersonalCertification){
            ((FragmentPersonalCertification)frgbefore).resetData();
        } else if(frgbefore instanceof FragmentPersonalAddCertification){
            ((FragmentPersonalAddCertification)frgbefore).resetData(info, type);
        }
        // The transaction is committed asynchronously, so the new page is on screen only after the
        // fragment manager runs it.
        transaction.commit();
    }

    // Left menu navigation
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each entry starts its screen and finishes this one, so only one menu screen stays on the
        // back stack; overridePendingTransition after startActivity applies the fade animation to
        // that switch.
        switch (position) {
            case 0:
                Intent i_dive = new Intent(this, FrgDiveListsActivity.class);
                startActivity(i_dive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 1:
                Intent i_gear = new Intent(this, FrgGearsBagsActivity.class);
                startActivity(i_gear);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 2:
                Intent i_buddy;
                // Buddies, personal and settings each have a tablet and a phone screen, chosen by
                // AppData.deviceIsTablet.
                if(AppData.deviceIsTablet(getApplicationContext())){
                    i_buddy = new Intent(getApplicationContext(), FrgBuddyActivityTablet.class);
                } else{
                    i_buddy = new Intent(getApplicationContext(), FrgBuddyActivity.class);
                }
                startActivity(i_buddy);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 3:
                Intent i_Locations = new Intent(this, FrgLocationActivity.class);
                startActivity(i_Locations);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 4:
                Intent i_Statistics = new Intent(this, FrgStatisticsActivity.class);
                startActivity(i_Statistics);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 5:
                Intent i_Personal;
                if(AppData.deviceIsTablet(getApplicationContext())){
                    i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity_Tablet.class);
                } else{
                    i_Personal = new Intent(getApplicationContext(), FrgPersonalActivity.class);
                }
                // Choosing the personal entry on a tablet starts a new instance of this activity
                // and finishes the current one.
                startActivity(i_Personal);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 6:
                Intent i_Sync = new Intent(this, FrgSyncActivity.class);
                startActivity(i_Sync);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 7:
                Intent i_News= new Intent(this, FrgNewsActivity.class);
                startActivity(i_News);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 8:
                Intent i_AddDive = new Intent(this, FrgAddDivesActivity.class);
                startActivity(i_AddDive);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case 9:
                Intent i_Settings;
                if(AppData.deviceIsTablet(getApplicationContext())){
                    i_Settings = new Intent(getApplicationContext(), FrgSettings_Tablet.class);
                } else{
                    i_Settings = new Intent(getApplicationContext(), FrgSettingsActivity.class);
                }
                startActivity(i_Settings);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Whatever page is open is saved before the activity closes; finish is called directly in
        // place of the default back handling.
        saveUserInfo(frgbefore);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and the page that was open is saved before the tabs switch, so
        // edits are written out even when the same tab is tapped again.
        hideSoftKeyboard(this);
        saveUserInfo(frgbefore);
        switch (v.getId()) {
            case R.id.layout_info_id:
                layout_info.setSelected(true);
                layout_personal_medical.setSelected(false);
                layout_emergency.setSelected(false);
                layout_certification.setSelected(false);
                // Each tab calls addFragment only when a different type of page is showing;
                // tapping the active tab just saves it and keeps it in place.
                if(!(fragment instanceof FragmentPersonalInfo)){
                    addFragment(0, new CertificationInfo(), "UPDATE");
                }
                break;
            case R.id.layout_personal_medical_id:
                layout_info.setSelected(false);
                layout_personal_medical.setSelected(true);
                layout_emergency.setSelected(false);
                layout_certification.setSelected(false);
                if(!(fragment instanceof FragmentPersonalMedical)){
                    addFragment(1, new CertificationInfo(), "UPDATE");
                }
                break;
            case R.id.layout_emergency_id:
                layout_info.setSelected(false);
                layout_personal_medical.setSelected(false);
                layout_emergency.setSelected(true);
                layout_certification.setSelected(false);
                if(!(fragment instanceof FragmentPersonalEmergency)){
                    addFragment(2, new CertificationInfo(), "UPDATE");
                }
                break;
            case R.id.layout_certification_id:
                layout_info.setSelected(false);
                layout_personal_medical.setSelected(false);
                layout_emergency.setSelected(false);
                layout_certification.setSelected(true);
                if(!(fragment instanceof FragmentPersonalCertification)){
                    addFragment(3, new CertificationInfo(), "UPDATE");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK){
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == SELECT_PICTURE_ADD_CERTIFICATE){
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == PERSONAL_MY_INFORMATION_COUNTRY){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Saving user info when having change
    public void saveUserInfo(Fragment frg){
        if(frg instanceof FragmentPersonalInfo){
            ((FragmentPersonalInfo)frg).saveUserInfo(imgPath);
            // update info on title
            UserInfo info = sqlBudy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));
            if(!TextUtils.isEmpty(info.getName()) && info.getName() != null){
                txt_personal_title.setText(info.getName());
            } else{
                txt_personal_title.setText(name_device);
            }
        } else if(frg instanceof FragmentPersonalMedical){
            ((FragmentPersonalMedical)frg).saveUserInfo();
        } else if(frg instanceof FragmentPersonalEmergency){
            ((FragmentPersonalEmergency)frg).saveUserInfo();
        }
    }

    @Override
    public void onUpdateListListener(CertificationInfo info, String type) {
        hideSoftKeyboard(this);
        // back to certification list for "CERT" or cancel, otherwise open the add/edit certification page
        if(type.equals("CERT") || type.equals(getResources().getString(R.string.dialog_button_cancel))){
            // Page 3 is the certification list; any other type, such as "UPDATE", opens page 4,
            // the add or edit form.
            addFragment(3, info, type);
        } else{
            addFragment(4, info, type);
        }
    }

    @Override
    public void selectImage(int active_page) {
        // select or take photo
        ((FragmentPersonalAddCertification)fragment).myClickMethod(active_page);
    }

    @Override
    public void dateSelected(String date) {}

    @Override
    public void onResume() {
        super.onResume();
        // Reapplying the lock each time the activity returns keeps the screen in portrait after it
        // was away.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void getImagePath(String path) {
        imgPath = path;
        imageLoader.displayImage(imgPath, img_personal_avatar, options, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The rotation is reset before applying the new EXIF value, so a turn left by the
                // previous picture does not carry over; when the orientation cannot be read the
                // image stays upright.
                img_personal_avatar.setRotation(0);
                try{
                    String path = MediaImagePath.getPath(getApplicationContext(), Uri.parse(imageUri));
                    int degree = MediaHelper.getExifOrientation(path);
                    switch (degree) {
                        case 90:
                            img_personal_avatar.setRotation(90);
                            break;
                        case 180:
                            img_personal_avatar.setRotation(180);
                            break;
                        case 270:
                            img_personal_avatar.setRotation(270);
                            break;
                    }
                } catch(Exception e){ }
            }

        });
    }

    // Hide keyboard
    private void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception e){}
    }

}
