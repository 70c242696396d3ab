/*
 * Edits or creates one diving certification record and hands the result back to the calling
 * screen. onCreate reads the record and an insert-or-update key from the "CERTIFICATION" bundle,
 * fills the form through initLayout, and finds or creates the personal user row. Front and back
 * card photos come from a camera-or-gallery chooser whose result is routed by current_pager into
 * image_path_front or image_path_back, and the pager is rebuilt each time. Saving runs on the
 * savingCertification AsyncTask: actiontPersonal writes through SQLPersonal, then onPostExecute
 * packs a fresh CertificationInfo into the result intent and finishes.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.PersonalCertificationPagerAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLPersonal;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogDatePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickSelectListener;
import com.elvefen.diverlog.android.lite.menu.divelog.OnDateChangeListener;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalCertificationAddActivity extends BaseActivity implements View.OnClickListener, OnClickSelectListener, OnDateChangeListener {

    public static final int PERSONAL_CERTIFICATIONS = 45;
    /**
     * Result code passed to setResult once a save completes, whether it was an insert or an
     * update.
     */
    public static final int PERSONAL_CERTIFICATION_ADD = 450;
    /**
     * User type used to look up or create the single personal user row in the buddy table.
     */
    public static final int PERSONAL_USER_TYPE = 1;

    private SQLPersonal sqlPersonal;
    private SQLDiveBuddy sqlBuddy;

    public static final String SELECT_DATE = "SELECT_DATE";

    /**
     * Request code for the image chooser; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int SELECT_PICTURE = 99;

    /**
     * Either "INSERT" or another key from the caller; it picks the initial date text, whether the
     * empty-form check runs, and is passed as the action key to actionCertification.
     */
    private String type = new String ();
    /**
     * Page the user tapped: 0 means the front photo, anything else the back; set by selectImage
     * before the chooser opens.
     */
    private int current_pager = 0;
    private CertificationInfo cert = new CertificationInfo();

    private String userid = new String();

    private ImageView  img_menu_left;
    private LinearLayout layout_view_pager, layout_certification_date;
    private TextView txt_save_add_body, txt_certification_date;
    private EditText edt_certification, edt_certification_no, edt_certification_agency, edt_certification_instructor;

    private ViewPager viewPager;
    private PersonalCertificationPagerAdapter pagerAdapter;
    private CirclePageIndicator indicator;
    /**
     * Two slots, front at index 0 and back at index 1, handed to the pager adapter; empty strings
     * mark a side with no photo.
     */
    private String[] IMAGES = new String[2];
    private String image_path_front = "";
    private String image_path_back = "";
    /**
     * Static so the camera target survives this activity being recreated in the same process; it
     * is also saved to and restored from the instance state bundle.
     */
    private static Uri outputFileUri;

    private File file;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fall back to the saved copy when the static field was cleared, for example after
        // the process was restarted while the camera app was open.
        if (savedInstanceState != null && outputFileUri == null)
            outputFileUri = savedInstanceState.getParcelable("OUTPUT_FILE_URI");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_personal_certification_add);

        Bundle bundle = getIntent().getBundleExtra("CERTIFICATION");
        // A missing "CERTIFICATION" bundle would make these reads throw, so callers must always
        // supply it along with CERT_TYPE and CERT_INFO.
        type = bundle.getString("CERT_TYPE");
        cert = (CertificationInfo) bundle.getSerializable("CERT_INFO");

        // Must run before the user lookup below, because it is initLayout that creates sqlBuddy.
        initLayout();

        String name_device = Build.MODEL;

        // A -1 result means no personal user exists yet; one is inserted named after the device
        // model, and the new row id becomes userid.
        if (sqlBuddy.checkPersonalUser(String.valueOf(PERSONAL_USER_TYPE)) == -1) {
            userid = String.valueOf(sqlBuddy.insertUser(name_device, PERSONAL_USER_TYPE));
        }
        else {
            UserInfo user = sqlBuddy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));
            userid = user.getUserid();
        }

        image_path_front = cert.getImagepathfront();
        image_path_back = cert.getImagepathback();

        // Null paths become "" so the later contains, equals and getImagePath calls can run on
        // them without a null check.
        if (image_path_front == null)
            image_path_front = "";
        if (image_path_back == null)
            image_path_back = "";

        IMAGES[0] = image_path_front;
        IMAGES[1] = image_path_back;

        // Prompt texts shown by the adapter on each page that has no image, in the same
        // front-then-back order as IMAGES.
        String[] TEXTS = { getResources().getString(R.string.tap_to_add_front_photo), getResources().getString(R.string.tap_to_add_back_photo) };

        pagerAdapter = new PersonalCertificationPagerAdapter(this, IMAGES, TEXTS);

        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);

        viewPager.setCurrentItem(current_pager);

        txt_save_add_body.setOnClickListener(this);

        layout_certification_date.setOnClickListener(this);

        layout_view_pager.setOnClickListener(this);

        img_menu_left.setOnClickListener(this);
    }

    /**
     * Binds the views, creates both database helpers and copies each non-empty field of cert into
     * its input. Each filled input has its cursor moved to the end of the text.
     */
    public void initLayout () {

        sqlBuddy = new SQLDiveBuddy(this);
        sqlPersonal = new SQLPersonal(this);

        viewPager = (ViewPager) findViewById(R.id.personal_certification_slide_id);
        indicator = (CirclePageIndicator) findViewById(R.id.personal_certification_indicator_id);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

        layout_view_pager = (LinearLayout) findViewById(R.id.layout_item_view_pager_id);
        layout_certification_date = (LinearLayout) findViewById(R.id.layout_certification_date_id);

        txt_save_add_body = (TextView) findViewById(R.id.txt_save_add_body_id);
        txt_certification_date = (TextView) findViewById(R.id.edt_certification_date_id);

        edt_certification = (EditText) findViewById(R.id.edt_certification_id);
        edt_certification_no = (EditText) findViewById(R.id.edt_certification_no_id);
        edt_certification_agency = (EditText) findViewById(R.id.edt_certification_agency_id);
        edt_certification_instructor = (EditText) findViewById(R.id.edt_certification_instructor_id);

        // A new record always starts with a blank date, even if cert carries one.
        if (type.equals("INSERT")) {
            txt_certification_date.setText("");
        }
        else if (!TextUtils.isEmpty((cert.getDate()))){
            txt_certification_date.setText(cert.getDate().toString());
        }
        else {
            txt_certification_date.setText("");
        }

        if (!TextUtils.isEmpty((cert.getLevels()))) {
            edt_certification.setText(cert.getLevels().toString());
            edt_certification.setSelection(edt_certification.getText().length());
        }
        else {
            edt_certification.setText("");
        }

        if (!TextUtils.isEmpty((cert.getCert_no()))){
            edt_certification_no.setText(cert.getCert_no().toString());
            edt_certification_no.setSelection(edt_certification_no.getText().length());
        }
        else {
            edt_certification_no.setText("");
        }

        if (!TextUtils.isEmpty((cert.getAgency()))){
            edt_certification_agency.setText(cert.getAgency().toString());
            edt_certification_agency.setSelection(edt_certification_agency.getText().length());
        }
        else {
            edt_certification_agency.setText("");
        }

        if (!TextUtils.isEmpty((cert.getInstructor()))){
            edt_certification_instructor.setText(cert.getInstructor());
            edt_certification_instructor.setSelection(edt_certification_instructor.getText().length());
        }
        else {
            edt_certification_instructor.setText("");
        }
    }

    @Override
    public void onClick (View v) {

        switch(v.getId()) {

            case R.id.img_menu_left_id:
                onBackPressed();
                break;

            case R.id.txt_save_add_body_id:

                // Only an insert with all five inputs empty is refused; an update is saved even
                // when every field is blank.
                boolean flag_error = false;

                if (type.equals("INSERT")) {
                    if (TextUtils.isEmpty(txt_certification_date.getText().toString()) &&
                            TextUtils.isEmpty(edt_certification.getText().toString()) &&
                            TextUtils.isEmpty(edt_certification_agency.getText().toString()) &&
                            TextUtils.isEmpty(edt_certification_no.getText().toString()) &&
                            TextUtils.isEmpty(edt_certification_instructor.getText().toString())) {
                        flag_error = true;
                    }
                }

                if (!flag_error) {
                    // The write runs off the UI thread; the task finishes the activity when it
                    // completes.
                    new savingCertification().execute();
                }
                else {
                    showAlerDialogError(getResources().getString(R.string.error_certification_message));
                }
                break;

            case R.id.layout_certification_date_id:

                // Seeds the picker: for an insert the raw cert date is used, for an update the
                // stored date is reformatted, or today's date as yyyy/MM/dd when none is stored.
                DialogDatePicker datePicker;

                // Any exception thrown while building or showing the picker is caught and the
                // picker simply does not appear.
                try {

                    String date = new String();

                    if (type.equals("INSERT")) {
                        date = cert.getDate().toString();
                    }
                    else {
                        if (!TextUtils.isEmpty((cert.getDate()))) {
                            date = Utilities.formatDateShortUS_Date(cert.getDate().toString(),getApplicationContext());
                        }
                        else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            Date current_date = new Date();
                            date = dateFormat.format(current_date);
                        }
                    }

                    datePicker = DialogDatePicker.newInstance(date);

                    datePicker.show(getSupportFragmentManager(), "DatePicker");

                }
                catch (Exception e) {

                }


        }
    }

    /**
     * Opens a chooser that offers gallery pick as the main option and camera capture as an extra
     * one. The camera writes to a new media file whose uri is kept in outputFileUri, so
     * onActivityResult can still find the photo when the camera returns no data uri.
     */
    public void myClickMethod() {

        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);

        Intent share = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        share.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{share});
        startActivityForResult(chooserIntent, SELECT_PICTURE);


    }

    /**
     * Runs on the background thread. Photo uris from that content provider are resolved through
     * MediaImagePath first, and the resolved values overwrite the fields that onPostExecute later
     * reads. The return value is what actionCertification returns, which onPostExecute uses as the
     * new id for an insert.
     */
    public long actiontPersonal (String key) {

        if (image_path_front.contains("com.google.android.apps.photos.contentprovider")) {
            image_path_front = MediaImagePath.getImageUrlWithAuthority(getApplicationContext(), Uri.parse(image_path_front));
        }

        if (image_path_back.contains("com.google.android.apps.photos.contentprovider")) {
            image_path_back = MediaImagePath.getImageUrlWithAuthority(getApplicationContext(), Uri.parse(image_path_back));
        }

        // The combined path argument is the front photo, or the back one when the front is empty.
        long insertID = sqlPersonal.actionCertification(key, cert.getId(), txt_certification_date.getText().toString(), edt_certification.getText().toString(), edt_certification_agency.getText().toString(), edt_certification_instructor.getText().toString(), edt_certification_no.getText().toString(), getImagePath(image_path_front, image_path_back), image_path_front, image_path_back);

        return insertID;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target uri across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelable("OUTPUT_FILE_URI", outputFileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_PICTURE) {

                // Camera results may come without a data uri; keep the capture file uri then
                if (data != null && data.getData() != null) {
                    outputFileUri = data.getData();
                }

                // Example: the user taps page 1 and picks from the gallery; data.getData()
                // replaces outputFileUri and its string becomes image_path_back, leaving the front
                // path untouched.
                if (current_pager == 0) {
                    image_path_front = outputFileUri.toString();

                    if (image_path_front == null)
                        image_path_front = "";
                }
                else {
                    image_path_back = outputFileUri.toString();
                    if (image_path_back == null)
                        image_path_back = "";
                }

                IMAGES[0] = image_path_front;
                IMAGES[1] = image_path_back;

                String[] TEXTS = { getResources().getString(R.string.tap_to_add_front_photo), getResources().getString(R.string.tap_to_add_back_photo) };

                // A new adapter is built rather than updating the old one, and the indicator is
                // rebound to it; setCurrentItem then brings the user back to the page they tapped.
                pagerAdapter = new PersonalCertificationPagerAdapter(this, IMAGES, TEXTS);

                viewPager.setAdapter(pagerAdapter);

                indicator.setViewPager(viewPager);

                indicator.setViewPager(viewPager);

                viewPager.setCurrentItem(current_pager);

            }
        }

    }


    /**
     * Shows a loading dialog, saves through actiontPersonal, then returns the saved record to the
     * caller and closes the screen.
     */
    private class savingCertification extends AsyncTask<Void, Void, Long> {

        private DialogLoading dialogLoading;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialogLoading = new DialogLoading(PersonalCertificationAddActivity.this, getResources().getString(R.string.title_saving));
            dialogLoading.show();

        }

        @Override
        protected Long doInBackground(Void... params) {
            // The type value doubles as the action key, so "INSERT" here sends an insert to
            // actionCertification.
            return actiontPersonal(type);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            dialogLoading.cancel();

            // A new certification gets the row id actionCertification returns; an edited one
            // keeps its id (an update returns the count of rows changed). The paths are the ones
            // possibly resolved in actiontPersonal.
            CertificationInfo cert_result = new CertificationInfo(type.equals("INSERT") ? String.valueOf(result) : cert.getId(),
                    userid,
                    image_path_front,
                    image_path_back,
                    getImagePath(image_path_front, image_path_back),
                    txt_certification_date.getText().toString(),
                    edt_certification.getText().toString(),
                    edt_certification_agency.getText().toString(),
                    edt_certification_no.getText().toString(),
                    edt_certification_instructor.getText().toString());



            //Create Bundle here
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // Same bundle layout as the incoming extras, under "CERTIFICATION" with CERT_INFO and
            // CERT_TYPE, so the caller can read both directions the same way.
            bundle.putSerializable("CERT_INFO", cert_result);
            bundle.putString("CERT_TYPE", type);

            intent.putExtra("CERTIFICATION", bundle);

            setResult(PERSONAL_CERTIFICATION_ADD, intent);

            finish();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);

        }
    }

    /**
     * Shows a non-cancelable error dialog, so only the OK button can close it.
     */
    public void showAlerDialogError(String message){

        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.error_certification_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void selectImage(int type) {

        current_pager = type;
        myClickMethod();

    }

    /**
     * Returns the first path unless it is "", in which case it returns the second: ("a.jpg",
     * "b.jpg") gives "a.jpg", ("", "b.jpg") gives "b.jpg", and two empty paths give "".
     */
    public String getImagePath(String image_path_1, String img_path_2) {

        String img_path = "";

        if (image_path_1.equals("")) {
            img_path = img_path_2;
        }
        else {
            img_path = image_path_1;
        }

        return img_path;
    }

    /**
     * OnDateChangeListener callback; the formatted text put into the date view is exactly what a
     * later save reads and stores.
     */
    @Override
    public void dateSelected(String date) {
        txt_certification_date.setText(Utilities.formatDateShortUS_(date, getApplicationContext()));
    }
}
