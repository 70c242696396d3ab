/*
 * Shows a form for adding, viewing or editing a dive buddy and returns the saved record to the
 * calling screen. getValueIntent reads the launch bundle and picks the mode, and onCreate must run
 * it before initLayout, which fills the fields from the passed UserInfo and decides which buttons
 * and overlay show. Tapping the avatar opens a gallery or camera chooser whose result becomes
 * imgPath. Saving checks names, email and name clashes, then a background task writes through
 * SQLDiveBuddy, links the buddy to the dive when the dive id is not "NONE", and resultData
 * finishes with the record.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own clicks: onClick dispatches on the view id for back, save or unlock, delete and
 * avatar.
 */
public class ActivityNewBuddy extends BaseActivity implements View.OnClickListener {
    /**
     * Result code that resultData sends back when a dive id other than "NONE" was given.
     */
    public static final int REQUEST_CODE_INPUT = 100;
    /**
     * Result code that resultData sends back when the dive id is "NONE".
     */
    public static final int MENU_BUDDIES_INPUT_CODE = 101;

    /**
     * Holds whichever of the two codes above resultData last chose; it is assigned only there.
     */
    public int REQUEST_CODE_INPUT_RESULT;


    /**
     * Request code for the image chooser; onActivityResult ignores results with any other code.
     */
    private static final int SELECT_PICTURE = 99;
    private View view_buddies_disabled;
    private TextView txt_save_add_body, txt_title_add_buddy, txt_buddies_delete;
    private ImageView img_menu_left;
    /**
     * Avatar source as a URI string; initLayout and saveUserInfo turn null into an empty string,
     * and a picked image replaces it.
     */
    private String imgPath = "";
    private CircularImageView img_avatar;
    private EditText edt_first_name, edt_last_name, edt_address_1, edt_address_2, edt_city, edt_province, edt_postal_code,
            edt_country, edt_personal_phone, edt_email, edt_website, edt_skype,
            edt_contact_name, edt_contact_phone,
            edt_medical_physician, edt_medical_phone, edt_medical_insurance, edt_medical_policy_number, edt_medical_blood_type, edt_medical_allergies;

    private String header_buddies_title = new String();
    private String header_buddies_action = new String();
    private String buddies_type = new String();
    private String email = new String();
    private String diveID;

    /**
     * Buddy passed in through the launch bundle; its id is reused when editing and deleting.
     */
    private UserInfo user = new UserInfo();
    private File file;
    /**
     * Where a camera capture is written; onSaveInstanceState keeps it across recreation so a
     * capture that returns no data can still be found.
     */
    private Uri outputFileUri;

    /**
     * True when the action button saves; false in dive view mode, where the first tap only unlocks
     * the form.
     */
    private boolean isSave = false;
    private int usertype;
    private SQLDiveBuddy sqlBuddy;

    /**
     * Record built from the form after a save and handed back to the caller.
     */
    private UserInfo userInfo = new UserInfo();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_new_buddy);
        // Restores the camera output URI saved before the activity was recreated, for example
        // while the camera app was in front.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("OUTPUT_FILE_URI");
        }
        // Must come before initLayout, which reads the header strings, user and diveID set here.
        getValueIntent();
        imageLoader = ImageLoader.getInstance();
        // Loader options: downsample by powers of two, decode as RGB_565, show the default avatar
        // while loading, and cache in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.avatar).cacheInMemory(true)
                .cacheOnDisk(true).build();
        initLayout();
    }


    /**
     * get INTENT from user
     */
    public void getValueIntent() {
        // Precondition: the bundle, BUDDIES_TYPE and DIVEID must be present, because the equals
        // calls below dereference them.
        Bundle bundle = getIntent().getBundleExtra("BUDDIES");
        buddies_type = bundle.getString("BUDDIES_TYPE");
        diveID = bundle.getString("DIVEID");
        user = (UserInfo) bundle.getSerializable("USERINFO");
        usertype = bundle.getInt("USERTYPE");

        // Mode table: INSERT with a dive gets the add title, and INSERT without a dive gets the
        // buddy title; both save at once. Any other type with a dive gets the info title and edit
        // label and starts locked with isSave false; without a dive it acts as a save form under
        // the buddy title.
        if (buddies_type.equals("INSERT")) {
            if (!diveID.equals("NONE")) {
                header_buddies_title = getResources().getString(R.string.add_new_buddy);
            } else {
                header_buddies_title = getResources().getString(R.string.buddy);
            }
            header_buddies_action = getResources().getString(R.string.save_new_buddy);
            isSave = true;
        } else {
            if (!diveID.equals("NONE")) {
                header_buddies_title = getResources().getString(R.string.info_buddy);
                header_buddies_action = getResources().getString(R.string.edit_buddy);
                isSave = false;
            } else {
                isSave = true;
                header_buddies_title = getResources().getString(R.string.buddy);
                header_buddies_action = getResources().getString(R.string.save_new_buddy);
            }
        }
    }


    /**
     * Initial definition
     */
    public void initLayout() {

        // Created before any listener is set, so saveUserInfo, the save task and the delete dialog
        // can all use it.
        sqlBuddy = new SQLDiveBuddy(this);

        //TextView
        view_buddies_disabled = findViewById(R.id.view_buddies_disabled_id);
        txt_save_add_body = (TextView) findViewById(R.id.txt_save_add_body_id);
        txt_title_add_buddy = (TextView) findViewById(R.id.txt_title_add_buddy_id);
        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        txt_title_add_buddy.setText(header_buddies_title);
        txt_save_add_body.setText(header_buddies_action);
        txt_buddies_delete = (TextView) findViewById(R.id.txt_buddies_delete_id);
        txt_buddies_delete.setOnClickListener(this);


        /*
         * user information
         */
        img_avatar = (CircularImageView) findViewById(R.id.img_avatar_id);
        edt_first_name = (EditText) findViewById(R.id.edt_first_name_id);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name_id);

        // Exceptions in avatar and name setup are caught here, so a failure skips the rest of this
        // block while the remaining fields still fill.
        try {
            //Avatar
            if (buddies_type.equals("INSERT")) {
                img_avatar.setImageResource(R.drawable.avatar);
            } else {
                // Contacts provider URIs are set straight on the view; any other stored path is
                // loaded through MediaHelper.loadImage.
                if (user.getImagepath() != null && !TextUtils.isEmpty(user.getImagepath())) {
                    String imgPath = user.getImagepath().trim();
                    if (imgPath.contains("com.android.contacts")) {
                        img_avatar.setImageURI(Uri.parse(imgPath));
                    } else {
                        MediaHelper.loadImage(getApplicationContext(), Uri.parse(imgPath), img_avatar);
                    }

                } else {
                    img_avatar.setImageResource(R.drawable.avatar);
                }
            }

            // Seeds imgPath from the stored record so an edit without a new picture keeps the old
            // avatar; this runs for INSERT too.
            imgPath = user.getImagepath();
            if (imgPath == null) {
                imgPath = "";
            }


            //Buddies_info
            String[] splitName = user.getName().replace(getResources().getString(R.string.buddies_split), "|").split("\\|");
            // splitName comes from replacing the localised separator with "|" and splitting on it.
            // Example: "Ann|Lee" gives ["Ann", "Lee"], while "Ann|" gives only ["Ann"] because
            // split drops trailing empty strings, which is why the last-name check tests the
            // length first.
            if (!TextUtils.isEmpty(splitName[0])) {
                edt_first_name.setText(splitName[0]);
                edt_first_name.setSelection(edt_first_name.getText().length());
            } else {
                edt_first_name.setText("");
                edt_first_name.setHint(getResources().getString(R.string.first_name));
            }
            // A last name of "#" counts as empty, so "Ann|#" leaves the last name blank and shows
            // its hint.
            if (splitName.length > 1 && !TextUtils.isEmpty(splitName[1]) && !splitName[1].equals("#")) {
                edt_last_name.setText(splitName[1]);
                edt_last_name.setSelection(edt_last_name.getText().length());
            } else {
                edt_last_name.setText("");
                edt_last_name.setHint(getResources().getString(R.string.last_name));
            }
        } catch (Exception ex) {
        }

        // A new buddy shows neither the overlay nor delete. A buddy viewed from a dive shows the
        // overlay but no delete. A buddy edited without a dive shows delete and no overlay.
        if (buddies_type.equals("INSERT")) {
            view_buddies_disabled.setVisibility(View.GONE);
            txt_buddies_delete.setVisibility(View.GONE);//For new insert
        } else {
            if (!diveID.equals("NONE")) {
                view_buddies_disabled.setVisibility(View.VISIBLE);
                txt_buddies_delete.setVisibility(View.GONE);//Viewing a buddy of a dive
                view_buddies_disabled.clearFocus();
            } else {
                view_buddies_disabled.setVisibility(View.GONE);
                txt_buddies_delete.setVisibility(View.VISIBLE);//On Edit buddies
            }
        }


        //personal information
        edt_address_1 = (EditText) findViewById(R.id.edt_address_1_id);
        // Each field below follows the same pattern: copy the stored value and move the cursor to
        // its end, or clear the field when the value is null or empty. These getters run outside
        // the try block, so user must be a non-null UserInfo even for an INSERT.
        if (!TextUtils.isEmpty(user.getAddress_1())) {
            edt_address_1.setText(user.getAddress_1());
            edt_address_1.setSelection(edt_address_1.getText().length());
        } else {
            edt_address_1.setText("");
        }
        edt_address_2 = (EditText) findViewById(R.id.edt_address_2_id);
        if (!TextUtils.isEmpty(user.getAddress_2())) {
            edt_address_2.setText(user.getAddress_2());
            edt_address_2.setSelection(edt_address_2.getText().length());
        } else {
            edt_address_2.setText("");
        }
        edt_city = (EditText) findViewById(R.id.edt_city_id);
        if (!TextUtils.isEmpty(user.getCity())) {
            edt_city.setText(user.getCity());
            edt_city.setSelection(edt_city.getText().length());
        } else {
            edt_city.setText("");
        }
        edt_province = (EditText) findViewById(R.id.edt_province_id);
        if (!TextUtils.isEmpty(user.getProvince())) {
            edt_province.setText(user.getProvince());
            edt_province.setSelection(edt_province.getText().length());
        } else {
            edt_province.setText("");
        }
        edt_postal_code = (EditText) findViewById(R.id.edt_postal_code_id);
        if (!TextUtils.isEmpty(user.getPostalCode())) {
            edt_postal_code.setText(user.getPostalCode());
            edt_postal_code.setSelection(edt_postal_code.getText().length());
        } else {
            edt_postal_code.setText("");
        }
        edt_country = (EditText) findViewById(R.id.edt_country_id);
        if (!TextUtils.isEmpty(user.getCountry())) {
            edt_country.setText(user.getCountry());
            edt_country.setSelection(edt_country.getText().length());
        } else {
            edt_country.setText("");
        }
        edt_personal_phone = (EditText) findViewById(R.id.edt_personal_phone_id);
        if (!TextUtils.isEmpty(user.getPersonalPhone())) {
            edt_personal_phone.setText(user.getPersonalPhone());
            edt_personal_phone.setSelection(edt_personal_phone.getText().length());
        } else {
            edt_personal_phone.setText("");
        }
        edt_email = (EditText) findViewById(R.id.edt_email_id);
        if (!TextUtils.isEmpty(user.getEmail())) {
            edt_email.setText(user.getEmail());
            edt_email.setSelection(edt_email.getText().length());
        } else {
            edt_email.setText("");
        }
        edt_website = (EditText) findViewById(R.id.edt_website_id);
        if (!TextUtils.isEmpty(user.getWebsite())) {
            edt_website.setText(user.getWebsite());
            edt_website.setSelection(edt_website.getText().length());
        } else {
            edt_website.setText("");
        }
        edt_skype = (EditText) findViewById(R.id.edt_skype_id);
        if (!TextUtils.isEmpty(user.getSkype())) {
            edt_skype.setText(user.getSkype());
            edt_skype.setSelection(edt_skype.getText().length());
        } else {
            edt_skype.setText("");
        }

        //Contact info
        edt_contact_name = (EditText) findViewById(R.id.edt_contact_name_id);
        if (!TextUtils.isEmpty(user.getContactName())) {
            edt_contact_name.setText(user.getContactName());
            edt_contact_name.setSelection(edt_contact_name.getText().length());
        } else {
            edt_contact_name.setText("");
        }
        edt_contact_phone = (EditText) findViewById(R.id.edt_contact_phone_id);
        if (!TextUtils.isEmpty(user.getContactPhone())) {
            edt_contact_phone.setText(user.getContactPhone());
            edt_contact_phone.setSelection(edt_contact_phone.getText().length());
        } else {
            edt_contact_phone.setText("");
        }

        //Medical info
        edt_medical_physician = (EditText) findViewById(R.id.edt_medical_physician_id);
        if (!TextUtils.isEmpty(user.getPhysician())) {
            edt_medical_physician.setText(user.getPhysician());
            edt_medical_physician.setSelection(edt_medical_physician.getText().length());
        } else {
            edt_medical_physician.setText("");
        }
        edt_medical_phone = (EditText) findViewById(R.id.edt_medical_phone_id);
        if (!TextUtils.isEmpty(user.getMedicalPhone())) {
            edt_medical_phone.setText(user.getMedicalPhone());
            edt_medical_phone.setSelection(edt_medical_phone.getText().length());
        } else {
            edt_medical_phone.setText("");
        }
        edt_medical_insurance = (EditText) findViewById(R.id.edt_medical_insurance_id);
        if (!TextUtils.isEmpty(user.getInsurance())) {
            edt_medical_insurance.setText(user.getInsurance());
            edt_medical_insurance.setSelection(edt_medical_insurance.getText().length());
        } else {
            edt_medical_insurance.setText("");
        }
        edt_medical_policy_number = (EditText) findViewById(R.id.edt_medical_policy_number_id);
        if (!TextUtils.isEmpty(user.getPolicy())) {
            edt_medical_policy_number.setText(user.getPolicy());
            edt_medical_policy_number.setSelection(edt_medical_policy_number.getText().length());
        } else {
            edt_medical_policy_number.setText("");
        }
        edt_medical_blood_type = (EditText) findViewById(R.id.edt_medical_blood_type_id);
        if (!TextUtils.isEmpty(user.getBloodType())) {
            edt_medical_blood_type.setText(user.getBloodType());
            edt_medical_blood_type.setSelection(edt_medical_blood_type.getText().length());
        } else {
            edt_medical_blood_type.setText("");
        }
        edt_medical_allergies = (EditText) findViewById(R.id.edt_medical_allergies_id);
        if (!TextUtils.isEmpty(user.getAllergies())) {
            edt_medical_allergies.setText(user.getAllergies());
            edt_medical_allergies.setSelection(edt_medical_allergies.getText().length());
        } else {
            edt_medical_allergies.setText("");
        }


        // Listeners are attached last, after every field exists, because saveUserInfo and
        // actiontUserInfo read all of them.
        img_avatar.setOnClickListener(this);
        img_menu_left.setOnClickListener(this);
        txt_save_add_body.setOnClickListener(this);
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;

            case R.id.txt_save_add_body_id:

                // Saves at once in insert mode or after unlocking; otherwise the tap only unlocks
                // the form.
                if (buddies_type.equals("INSERT") || isSave) {
                    saveUserInfo();
                } else {
                    // First tap in view mode only unlocks the form for editing
                    if (!diveID.equals("NONE")) {
                        // Unlocking sets isSave so the next tap saves, relabels the button and
                        // hides the overlay.
                        isSave = true;
                        txt_save_add_body.setText("Save");
                        view_buddies_disabled.setVisibility(View.GONE);
                    } else {
                        isSave = true;
                        txt_save_add_body.setText("Save");
                        view_buddies_disabled.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.txt_buddies_delete_id:

                // Passes the buddy given at launch, so the delete acts on its stored id.
                DialogDeleteUserDetail(user);
                break;

            case R.id.img_avatar_id:
                myClickMethod();
                break;
        }
    }

    public void myClickMethod() {
        // The target file is prepared first so the camera can write the full image to it, and its
        // URI is kept for onActivityResult.
        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // The gallery pick is the chooser's main intent and the camera capture is added as an
        // extra initial choice, so one request code covers both.
        Intent chooser = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooser, SELECT_PICTURE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when set; onCreate reads it back under the same key.
        if (outputFileUri != null) {
            outState.putParcelable("OUTPUT_FILE_URI", outputFileUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave the avatar and imgPath unchanged.
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                try {
                    // Camera results may carry no data; keep the prepared output file then
                    if (data != null && data.getData() != null) {
                        // A gallery pick returns its content URI here, which replaces the prepared
                        // camera file URI.
                        outputFileUri = data.getData();
                    }
                    // If outputFileUri is null this throws, and the catch below leaves the form
                    // unchanged.
                    imgPath = outputFileUri.toString();
                    MediaHelper.loadImage(getApplicationContext(), outputFileUri, img_avatar);
                    // Picking an image also hides the overlay and relabels the button with the
                    // save text.
                    view_buddies_disabled.setVisibility(View.GONE);
                    txt_save_add_body.setText(getResources().getString(R.string.save_new_buddy));

                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Checks run in order: first name, last name, email, then name clash. The first failure shows
     * its error and stops, and only a full pass starts the save task.
     */
    public void saveUserInfo() {
        String first_name = edt_first_name.getText().toString();
        String last_name = edt_last_name.getText().toString();
        // Cached in the field so onPostExecute builds the result with the email that was checked
        // here.
        email = edt_email.getText().toString();
        if (imgPath == null) {
            imgPath = "";
        }

        if (!TextUtils.isEmpty(first_name)) {
            if (!TextUtils.isEmpty(last_name)) {
                // An empty email is allowed; any other text must match isValidEmail.
                if (isValidEmail(email) || email.isEmpty()) {
                    // The name is checked in the same "first|last" form that the record stores; -1
                    // means no clash.
                    if (checkEdit(first_name + "|" + last_name) == -1) {

                        new savingBuddy().execute();
                    } else {
                        showAlerDialogError(getResources().getString(R.string.error_name_exists_message));
                    }
                } else {
                    showAlerDialogError(getResources().getString(R.string.error_email_message));
                }
            } else {
                showAlerDialogError(getResources().getString(R.string.error_last_name_message));
            }
        } else {
            showAlerDialogError(getResources().getString(R.string.error_first_name_message));
        }
    }

    /**
     * Packs the record and mode into a BUDDIES bundle, picks the result code from the dive id and
     * closes the screen. Example: dive id "NONE" gives 101, and any other id gives 100. type is
     * the launch mode after a save, or "DELETE" from the delete dialog.
     */
    public void resultData(UserInfo userInfo, String type) {
        Bundle bundle = new Bundle();
        Intent output = new Intent();
        bundle.putSerializable("USERINFO", userInfo);
        bundle.putString("TYPE", type);
        output.putExtra("BUDDIES", bundle);

        if (diveID.equals("NONE")) {
            REQUEST_CODE_INPUT_RESULT = MENU_BUDDIES_INPUT_CODE;
        } else {
            REQUEST_CODE_INPUT_RESULT = REQUEST_CODE_INPUT;
        }
        // The result code carries 100 or 101 rather than RESULT_OK, so the caller has to compare
        // against these constants.
        setResult(REQUEST_CODE_INPUT_RESULT, output);
        finish();
        // Placed after finish so the exit uses these animations.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * Writes the form through sqlBuddy.actionUser, keyed by the launch mode, and returns the id it
     * gives back. The save task calls this from doInBackground, and on INSERT the returned id
     * becomes the new buddy's user id.
     */
    public long actiontUserInfo(String key, int usertype) {
        long insertID = 0;
        // Photos provider URIs are replaced by the value MediaImagePath.getImageUrlWithAuthority
        // returns, and imgPath keeps that value for the result record as well.
        if(imgPath.contains("com.google.android.apps.photos.contentprovider")){
            imgPath = MediaImagePath.getImageUrlWithAuthority(getApplicationContext(), Uri.parse(imgPath));
        }

        insertID = sqlBuddy.actionUser(key, user.getUserid(), imgPath,
                edt_first_name.getText().toString(),
                edt_last_name.getText().toString(),
                edt_address_1.getText().toString(),
                edt_address_2.getText().toString(),
                edt_city.getText().toString(),
                edt_province.getText().toString(),
                edt_postal_code.getText().toString(),
                edt_country.getText().toString(),
                edt_personal_phone.getText().toString(),
                edt_email.getText().toString(),
                edt_website.getText().toString(),
                edt_skype.getText().toString(),
                edt_contact_name.getText().toString(),
                edt_contact_phone.getText().toString(),
                edt_medical_physician.getText().toString(),
                edt_medical_phone.getText().toString(),
                edt_medical_insurance.getText().toString(),
                edt_medical_policy_number.getText().toString(),
                edt_medical_blood_type.getText().toString(),
                edt_medical_allergies.getText().toString(),
                usertype);
        return insertID;
    }


    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Non-cancelable error dialog, so only OK dismisses it; every failed check in saveUserInfo
     * uses it.
     */
    public void showAlerDialogError(String message) {
        final Dialog dialog;
        final DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivityNewBuddy.this);
        customBuilder.setTitle(getResources().getString(R.string.error_error_title))
                .setMessage(message).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Runs the database write off the main thread while a loading dialog shows; onPostExecute then
     * links the buddy to the dive and returns the result.
     */
    private class savingBuddy extends AsyncTask<Void, Void, Long> {
        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(ActivityNewBuddy.this,
                    getResources().getString(R.string.title_saving));
            dialogLoading.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The launch mode is passed as the key, so the same call covers insert and update.
            return actiontUserInfo(buddies_type, usertype);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The loading dialog closes before any further database work and before finish.
            dialogLoading.cancel();
            long insertID = result;

            String userid = "";

            // A new buddy takes the id returned by the insert; an edit keeps the existing id.
            if (buddies_type.equals("INSERT")) {
                userid = String.valueOf(insertID);
            } else {
                userid = user.getUserid();
            }

            if (!diveID.equals("NONE")) {
                // Links the buddy only when checkUserExists returns -1, so a buddy already on this
                // dive is not added twice. diveID and userid must be numeric strings, because
                // Integer.parseInt throws otherwise.
                long exists = sqlBuddy.checkUserExists(diveID, userid);//Is the user already a buddy on this dive
                if (exists == -1) {
                    if (!diveID.equals("NONE")) {
                        sqlBuddy.InsertBuddies(Integer.parseInt(diveID), Integer.parseInt(userid));
                    }
                }
            }

            // Builds the returned record from the current form and joins first and last name with
            // "|", the form that the name split in initLayout reads.
            userInfo = new UserInfo(
                    userid, imgPath, edt_first_name.getText().toString() + "|" + edt_last_name.getText().toString(),
                    edt_address_1.getText().toString(), edt_address_2.getText().toString(), edt_city.getText().toString(),
                    edt_province.getText().toString(), edt_postal_code.getText().toString(), edt_country.getText().toString(),
                    edt_personal_phone.getText().toString(), email, edt_website.getText().toString(),
                    edt_skype.getText().toString(), edt_contact_name.getText().toString(),
                    edt_contact_phone.getText().toString(),
                    edt_medical_physician.getText().toString(),
                    edt_medical_phone.getText().toString(),
                    edt_medical_insurance.getText().toString(), edt_medical_policy_number.getText().toString()
                    , edt_medical_blood_type.getText().toString(),
                    edt_medical_allergies.getText().toString(), 0, usertype);
            resultData(userInfo, buddies_type);
        }
    }


    /**
     * Passes the name clash check to the database, scoped to diveID.
     */
    public int checkUserExist(String username) {
        return sqlBuddy.checkDuplicateUserInfo(username, diveID);
    }

    /**
     * Returns -1 when no clash is found or no check is needed. An edit whose name matches the
     * stored one after separator replacement skips the query, so saving an unchanged name never
     * reports a clash with itself.
     */
    public int checkEdit(String username) {
        int check = -1;
        if (buddies_type.equals("INSERT")) {
            check = checkUserExist(username);
        } else {
            if (!username.equals(user.getName().replace(getResources().getString(R.string.buddies_split), "|"))) {
                check = checkUserExist(username);
            }
        }
        return check;
    }


    //Confirm and delete the buddy
    public void DialogDeleteUserDetail(final UserInfo user) {
        // Reachable only from the delete button, which initLayout shows only when editing without
        // a dive.
        final Dialog dialog;

        final DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder
                .setTitle(getResources().getString(R.string.error_delete_title))
                .setMessage(getResources().getString(R.string.error_delete_buddies_message))
                .setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        //Delete User by ID
                        sqlBuddy.deleteUserDetail(user.getUserid());
                        // Runs after the buddy record is removed and drops every dive link for the
                        // same user id.
                        sqlBuddy.deleteUserBuddyByUser(user.getUserid());
                        // An empty record with type "DELETE" tells the caller that the buddy was
                        // removed.
                        UserInfo result = new UserInfo();
                        resultData(result, "DELETE");
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


}
