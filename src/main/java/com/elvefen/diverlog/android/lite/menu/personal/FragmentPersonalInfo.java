/*
 * Shows and edits the personal details of the user record of type 1 held by SQLDiveBuddy.
 * onCreateView loads that record, fills the avatar and text fields, and sets up taps on the avatar
 * and the country. Both taps start another screen through the host activity's
 * startActivityForResult, so their results reach this fragment's onActivityResult only if the
 * activity passes them on. A picked photo is shown, turned by its EXIF orientation, and its path
 * is handed to the host through OnClickPersonalListener.getImagePath. saveUserInfo checks the
 * email and then writes every field back with the key "UPDATE".
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivitySelectCountry;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickPersonalListener;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPersonalInfo extends Fragment {

    // single shared instance of the fragment
    private static FragmentPersonalInfo instance = null;
    public static final int MENU_BUDDIES_INPUT_CODE = 101;
    public static final int REQUEST_CODE_INPUT = 100;

    // views of the fragment
    private View view;
    private CircularImageView img_avatar;
    private EditText edt_name, edt_address, edt_city, edt_province, edt_postal_code, edt_phone, edt_email, edt_website, edt_skype;
    private TextView txt_country;
    private Activity mActivity;
    /**
     * User-type key for this screen's record: it is read as the string "1" and written back as the
     * int 1.
     */
    private static final int PERSONAL_USER_TYPE = 1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Target file for a camera capture, replaced on each avatar tap.
     */
    private File file;
    private static final int SELECT_PICTURE = 90;
    private OnClickPersonalListener presonalListener;
    /**
     * Set to the camera target in itentPhoto; onActivityResult replaces it with the picked URI
     * when the result carries one.
     */
    private Uri outputFileUri;
    private SQLDiveBuddy sqlBudy;
    /**
     * Replaced by the stored record in onCreateView; its user id is used on save, and its country
     * is the fallback after the country picker.
     */
    private UserInfo user = new UserInfo();
    private String name_device = new String();
    private String imgPath = new String();
    /**
     * Country shown in txt_country and sent to the picker; it tracks the latest pick, not the
     * stored value.
     */
    private String current_country = new String();
    /**
     * Request code for the country picker, checked in onActivityResult.
     */
    public static final int PERSONAL_MY_INFORMATION_COUNTRY = 200;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Created here because onAttach runs before onCreateView, which reads the record through
        // it.
        sqlBudy = new SQLDiveBuddy(mActivity);
    }

    /**
     * instance of fragment
     *
     * @return FragmentPersonalInfo
     */
    public static FragmentPersonalInfo newInstance() {
        // The static field holds one fragment, so every call returns the same object until that
        // fragment is destroyed. Field values such as user, file and outputFileUri carry over between
        // uses.
        if (instance == null) {
            instance = new FragmentPersonalInfo();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_personal_information_tablet, null);
        imageLoader = ImageLoader.getInstance();
        // Shared by both avatar loads: the image is scaled down by a whole-number factor and
        // decoded as RGB_565 (2 bytes per pixel), the default avatar shows while it loads, and
        // results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.avatar).cacheInMemory(true).cacheOnDisk(true).build();
        // The host activity must implement OnClickPersonalListener, or this cast throws
        // ClassCastException.
        presonalListener = ((OnClickPersonalListener) mActivity);

        img_avatar = (CircularImageView) view.findViewById(R.id.img_avatar_id);

        edt_name = (EditText) view.findViewById(R.id.edt_name_id);

        edt_address = (EditText) view.findViewById(R.id.edt_address_id);

        edt_city = (EditText) view.findViewById(R.id.edt_city_id);

        edt_province = (EditText) view.findViewById(R.id.edt_province_id);

        edt_postal_code = (EditText) view.findViewById(R.id.edt_postal_code_id);

        txt_country = (TextView) view.findViewById(R.id.txt_country_id);

        edt_phone = (EditText) view.findViewById(R.id.edt_phone_id);

        edt_email = (EditText) view.findViewById(R.id.edt_email_id);

        edt_website = (EditText) view.findViewById(R.id.edt_website_id);

        edt_skype = (EditText) view.findViewById(R.id.edt_skype_id);

        // Device model, used as the name when the record has none.
        name_device = Build.MODEL;

        user = sqlBudy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));

        // Start from the stored country so the picker opens on it.
        current_country = user.getCountry();

        // With no stored image path, the bundled avatar is shown and no load starts.
        if (user.getImagepath() == null || TextUtils.isEmpty(user.getImagepath())) {
            img_avatar.setImageResource(R.drawable.avatar);
        } else {
            imageLoader.displayImage(user.getImagepath(), img_avatar, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // The image URI is turned into a file path so EXIF data can be read. Any
                        // failure is swallowed and leaves the avatar unturned.
                        String mPath = MediaImagePath.getPath(getActivity(), Uri.parse(imageUri));
                        // rotation in degrees taken from the image's EXIF data
                        int orientation = MediaHelper.getExifOrientation(mPath);

                        // Only 90, 180 and 270 change the rotation; any other value leaves the
                        // view's current rotation as it is.
                        switch (orientation) {
                            case 90:
                                img_avatar.setRotation(90);
                                break;
                            case 180:
                                img_avatar.setRotation(180);
                                break;
                            case 270:
                                img_avatar.setRotation(270);
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // An empty or null stored name falls back to the device model, so the field is never blank
        // on first show.
        if (TextUtils.isEmpty(user.getName()) || user.getName() == null) {
            edt_name.setText(name_device);
        } else {
            if (!TextUtils.isEmpty(user.getName())) {
                edt_name.setText(user.getName());
            } else {
                edt_name.setText("");
            }
        }
        // Puts the cursor after the text so typing appends.
        edt_name.setSelection(edt_name.getText().length());

        // Each remaining field uses the same rule: the stored text with the cursor at its end, or
        // an empty field. TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(user.getAddress_1())) {
            edt_address.setText(user.getAddress_1());
            edt_address.setSelection(edt_address.getText().length());
        } else {
            edt_address.setText("");
        }

        if (!TextUtils.isEmpty(user.getCity())) {
            edt_city.setText(user.getCity());
            edt_city.setSelection(edt_city.getText().length());
        } else {
            edt_city.setText("");
        }

        if (!TextUtils.isEmpty(user.getProvince())) {
            edt_province.setText(user.getProvince());
            edt_province.setSelection(edt_province.getText().length());
        } else {
            edt_province.setText("");
        }

        if (!TextUtils.isEmpty(user.getPostalCode())) {
            edt_postal_code.setText(user.getPostalCode());
            edt_postal_code.setSelection(edt_postal_code.getText().length());
        } else {
            edt_postal_code.setText("");
        }

        if (!TextUtils.isEmpty(user.getCountry())) {
            // The country is a TextView, not an EditText, so it changes only through the picker
            // result.
            txt_country.setText(user.getCountry());
        } else {
            txt_country.setText("");
        }
        if (!TextUtils.isEmpty(user.getPersonalPhone())) {
            edt_phone.setText(user.getPersonalPhone());
            edt_phone.setSelection(edt_phone.getText().length());
        } else {
            edt_phone.setText("");
        }

        if (!TextUtils.isEmpty(user.getEmail())) {
            edt_email.setText(user.getEmail());
            edt_email.setSelection(edt_email.getText().length());
        } else {
            edt_email.setText("");
        }

        if (!TextUtils.isEmpty(user.getWebsite())) {
            edt_website.setText(user.getWebsite());
            edt_website.setSelection(edt_website.getText().length());
        } else {
            edt_website.setText("");
        }

        if (!TextUtils.isEmpty(user.getSkype())) {
            edt_skype.setText(user.getSkype());
            edt_skype.setSelection(edt_skype.getText().length());
        } else {
            edt_skype.setText("");
        }

        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itentPhoto();
            }
        });

        txt_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent select_country = new Intent(getActivity(), ActivitySelectCountry.class);
                // The current country goes to the picker under "COUNTRY_CURENT", the same key
                // onActivityResult reads the reply from.
                select_country.putExtra("COUNTRY_CURENT", current_country);
                select_country.putExtra("TYPE", "PERSONAL");
                // Started on the activity with code 200, so the result lands in the activity's
                // onActivityResult first.
                getActivity().startActivityForResult(select_country, PERSONAL_MY_INFORMATION_COUNTRY);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });
        return view;
    }

    private void itentPhoto() {
        // Each tap makes a new output file. Its URI is the camera's EXTRA_OUTPUT and the fallback
        // result if the reply has no data URI.
        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // The gallery pick is the chooser's main intent and the camera capture is added as an
        // extra choice, so the user sees both.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        getActivity().startActivityForResult(chooserIntent, SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
            // A gallery pick returns its URI in data. A camera capture written to EXTRA_OUTPUT may
            // return none, and then the file URI from itentPhoto is used.
            if (data != null && data.getData() != null) {
                /* Image Path CaptureIntent and GalleryIntent */
                outputFileUri = data.getData();
            }
            imgPath = outputFileUri.toString();
            imageLoader.displayImage(imgPath, img_avatar, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        String mPath = MediaImagePath.getPath(getActivity(), Uri.parse(imageUri));
                        // rotation in degrees taken from the image's EXIF data
                        int orientation = MediaHelper.getExifOrientation(mPath);

                        switch (orientation) {
                            case 90:
                                img_avatar.setRotation(90);
                                break;
                            case 180:
                                img_avatar.setRotation(180);
                                break;
                            case 270:
                                img_avatar.setRotation(270);
                                break;
                            // Resets to 0 so a turn applied to an earlier image does not carry
                            // over to the new one.
                            default:
                                img_avatar.setRotation(0);
                                break;
                        }
                    } catch (Exception e) {
                    }
                }

            });
            // The path goes to the host right away, before the load finishes. saveUserInfo takes
            // the image path as its argument.
            presonalListener.getImagePath(imgPath);
        } else if (requestCode == PERSONAL_MY_INFORMATION_COUNTRY) {
            String country = data != null ? data.getStringExtra("COUNTRY_CURENT") : null;
            // Example: the stored country is A, the user picks B, then opens the picker again and
            // backs out. The field shows A again, not B.
            if (TextUtils.isEmpty(country)) {
                current_country = user.getCountry();
            } else {
                current_country = country;
            }

            txt_country.setText(current_country);
        }

    }

    /**
     * An empty email is allowed. A non-empty invalid one shows an error dialog and nothing is
     * saved.
     */
    public void saveUserInfo(String imgPath) {
        String email = edt_email.getText().toString();
        if (!isValidEmail(email) && !email.isEmpty()) {
            showAlerDialogError(getResources().getString(R.string.error_email_message));
        } else {

            actiontPersonalUser(imgPath, "UPDATE", PERSONAL_USER_TYPE);
        }
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Reads the live view texts, so it must run after onCreateView. A null image path is stored as
     * an empty string, and the result is whatever actionPersonalInfo returns.
     */
    public long actiontPersonalUser(String img_path, String key, int usertype) {
        if (img_path == null) {
            img_path = "";
        }
        long insertID = sqlBudy.actionPersonalInfo(key, user.getUserid(), img_path, edt_name.getText().toString(), edt_address.getText().toString(), edt_city.getText().toString(),
                edt_province.getText().toString(), edt_postal_code.getText().toString(), txt_country.getText().toString(), edt_phone.getText().toString(),
                edt_email.getText().toString(), edt_website.getText().toString(), edt_skype.getText().toString(), usertype);
        return insertID;
    }

    public void showAlerDialogError(String message) {
        // show error dialog
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(
                getActivity());
        customBuilder
                .setTitle(getResources().getString(R.string.error_error_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customBuilder.create();
        // Not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the host activity to portrait each time this fragment resumes.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so the next newInstance builds
        // a fresh fragment.
        if (instance == this) {
            instance = null;
        }
    }

}
