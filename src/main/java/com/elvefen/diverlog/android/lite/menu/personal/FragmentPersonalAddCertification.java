/*
 * Shows a form for adding or editing one diving certification: date, level, number, agency,
 * instructor, plus front and back photos in a swipeable pager. A shared instance is prepared
 * through newInstance or resetData, which store the certification and a mode string in static
 * fields; onCreateView, initLayout and the reset task then copy those values into the widgets.
 * Tapping a photo slot opens a camera or gallery chooser, and onActivityResult writes the picked
 * URI into the front or back slot; tapping the date opens a picker whose result comes back through
 * the same method. Save writes the form to the database on a background task and hands the stored
 * record to the hosting activity's listener.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.PersonalCertificationPagerAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLPersonal;
import com.elvefen.diverlog.android.lite.menu.divelog.DialogDatePicker;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickPersonalListener;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentPersonalAddCertification extends BaseFragment implements View.OnClickListener {

    private View view;
	private ViewPager viewPager;
	private PersonalCertificationPagerAdapter pagerAdapter;
	private CirclePageIndicator indicator;
	private EditText edt_certification_no;
	private EditText edt_certification;
	private EditText edt_certification_agency;
	
	private TextView txt_certification_date;
	private EditText edt_certification_instructor;
	private TextView txt_save_add_body;
	private TextView txt_title_cancel;
	private LinearLayout layout_view_pager;
	private LinearLayout layout_certification_date;

	/**
	 * One shared fragment object, created on the first newInstance call and returned by every
	 * later one.
	 */
	private static FragmentPersonalAddCertification f = null;
	
	private SQLDiveBuddy sqlBuddy;
    private SQLPersonal sqlPersonal;
	
	public static final int PERSONAL_USER_TYPE = 1;

	private int current_pager=0;

	/**
	 * Mode string shared by every instance; the value "INSERT" clears the date and turns on the
	 * empty-form check when saving, and any other value is passed through to the database call.
	 */
	private static String type = new String();
	public static final String KEY_DIVEDATE = "DIVE_DATE";
	/**
	 * Date last chosen in the picker, kept as yyyy/MM/dd; null or empty makes the next date tap
	 * start from the stored date or today.
	 */
	private String diveDateSelected;
	public static final int CHANGE_DIVEDATE = 2;
	
	private String userid = new String();

	/**
	 * Certification being edited, shared across instances; its id is sent with every save and it
	 * is passed back unchanged on cancel.
	 */
	private static CertificationInfo cert = new CertificationInfo();
	
	/**
	 * Photo paths for the pager, index 0 front and index 1 back; an empty string marks a slot with
	 * no photo.
	 */
	private String[] IMAGES = new String[2];
	
	private String image_path_front = "";
	private String image_path_back = "";
	
    // image select
    private static final int SELECT_PICTURE = 98;
    private File file;
    private Uri outputFileUri;

    private Activity mActivity;
    private OnClickPersonalListener personalOnClick;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement OnClickPersonalListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        personalOnClick = (OnClickPersonalListener) mActivity;
    }

    /**
     * Returns the single shared fragment and overwrites the static mode and certification, so a
     * second call changes what an already shown form will save.
     */
    public static FragmentPersonalAddCertification newInstance(CertificationInfo c, String types) {
        if (f==null){
            f = new FragmentPersonalAddCertification();
        }
        type = types;
        cert = c;

        return  f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.layout_personal_certification_add_tablet, null);
        initLayout(view);

        String name_device = Build.MODEL;
        // A result of -1 means no personal user row exists yet; one is inserted, named after the
        // device model, and its id is kept so saved certifications can carry it.
        if (sqlBuddy.checkPersonalUser(String.valueOf(PERSONAL_USER_TYPE)) == -1) {
            userid = String.valueOf(sqlBuddy.insertUser(name_device, PERSONAL_USER_TYPE));
        } else {
            UserInfo user= sqlBuddy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));
            userid = user.getUserid();
        }

        // Null photo paths become empty strings so that later contains and equals calls on them
        // cannot throw.
        image_path_front = cert.getImagepathfront();
        image_path_back = cert.getImagepathback();
        if (image_path_front==null){
            image_path_front = "";
        }
        if (image_path_back==null){
            image_path_back = "";
        }
        IMAGES[0] = image_path_front;
        IMAGES[1] = image_path_back;

        String[] TEXTS = new String[]{getResources().getString(R.string.tap_to_add_front_photo),
                                        getResources().getString(R.string.tap_to_add_back_photo)};

        // The pager is built from the path array and prompt texts; current_pager brings back the
        // slot last tapped, which starts at 0 (front).
        pagerAdapter = new PersonalCertificationPagerAdapter(mActivity,IMAGES, TEXTS);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(current_pager);



        // Listener
        txt_save_add_body.setOnClickListener(this);
        layout_certification_date.setOnClickListener(this);
        layout_view_pager.setOnClickListener(this);
        txt_title_cancel.setOnClickListener(this);


        return view;

    }
    /**
     * Creates both database helpers, so it must run before onCreateView uses sqlBuddy; then fills
     * each field from the static cert, using an empty string for missing values.
     */
    public void initLayout(View view){
        sqlBuddy = new SQLDiveBuddy(mActivity);
        sqlPersonal = new SQLPersonal(mActivity);


        viewPager = (ViewPager) view.findViewById(R.id.personal_certification_slide_id);
        indicator = (CirclePageIndicator)view.findViewById(R.id.personal_certification_indicator_id);

        txt_title_cancel = (TextView)view.findViewById(R.id.txt_title_cancel_id);

        layout_view_pager = (LinearLayout)view.findViewById(R.id.layout_item_view_pager_id);
        layout_certification_date = (LinearLayout)view.findViewById(R.id.layout_certification_date_id);

        txt_save_add_body = (TextView)view.findViewById(R.id.txt_save_add_body_id);
        txt_certification_date = (TextView) view.findViewById(R.id.edt_certification_date_id);
        edt_certification = (EditText) view.findViewById(R.id.edt_certification_id);
        edt_certification_no = (EditText) view.findViewById(R.id.edt_certification_no_id);
        edt_certification_agency = (EditText) view.findViewById(R.id.edt_certification_agency_id);
        edt_certification_instructor = (EditText) view.findViewById(R.id.edt_certification_instructor_id);

        // In insert mode the date stays blank even when cert has one, while the other fields are
        // still filled from cert.
        if (type.equals("INSERT")){
            txt_certification_date.setText("");
        } else {
            if (!TextUtils.isEmpty(cert.getDate())){
                txt_certification_date.setText(cert.getDate());
            } else {
                txt_certification_date.setText("");
            }

        }

        if (!TextUtils.isEmpty(cert.getLevels())) {
            edt_certification.setText(cert.getLevels());
            // Places the cursor after the filled text; the same is done for each field below.
            edt_certification.setSelection(edt_certification.getText().length());
        } else {
            edt_certification.setText("");
        }

        if (!TextUtils.isEmpty(cert.getCert_no())) {
            edt_certification_no.setText(cert.getCert_no());
            edt_certification_no.setSelection(edt_certification_no.getText().length());
        } else {
            edt_certification_no.setText("");
        }

        if (!TextUtils.isEmpty(cert.getAgency())) {
            edt_certification_agency.setText(cert.getAgency());
            edt_certification_agency.setSelection(edt_certification_agency.getText().length());
        } else {
            edt_certification_agency.setText("");
        }

        if (!TextUtils.isEmpty(cert.getInstructor())) {
            edt_certification_instructor.setText(cert.getInstructor());
            edt_certification_instructor.setSelection(edt_certification_instructor.getText().length());
        } else {
            edt_certification_instructor.setText("");
        }
    }

    /**
     * Reloads an already shown form with another certification; clearing diveDateSelected makes
     * the next picker start from the new record's date.
     */
    public void resetData(CertificationInfo c, String types) {
        type = types;
        cert = c;
        diveDateSelected = null;
        new resetDataPer().execute(c);
    }
    /**
     * The background step only hands its argument back, so all widget updates happen in
     * onPostExecute on the main thread; an exception there stops the refresh at that point and is
     * not reported.
     */
    private class resetDataPer extends AsyncTask<CertificationInfo, Void, CertificationInfo> {

        @Override
        protected CertificationInfo doInBackground(CertificationInfo... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(CertificationInfo c) {
            super.onPostExecute(c);
                    try {
                        if (!TextUtils.isEmpty(c.getDate())){
                            txt_certification_date.setText(c.getDate());
                        } else {
                            txt_certification_date.setText("");
                        }

                        if (!TextUtils.isEmpty(c.getLevels())) {
                            edt_certification.setText(c.getLevels());
                            edt_certification.setSelection(edt_certification.getText().length());
                        } else {
                            edt_certification.setText("");
                        }

                        if (!TextUtils.isEmpty(c.getCert_no())) {
                            edt_certification_no.setText(c.getCert_no());
                            edt_certification_no.setSelection(edt_certification_no.getText().length());
                        } else {
                            edt_certification_no.setText("");
                        }

                        if (!TextUtils.isEmpty(c.getAgency())) {
                            edt_certification_agency.setText(c.getAgency());
                            edt_certification_agency.setSelection(edt_certification_agency.getText().length());
                        } else {
                            edt_certification_agency.setText("");
                        }

                        if (!TextUtils.isEmpty(c.getInstructor())) {
                            edt_certification_instructor.setText(c.getInstructor());
                            edt_certification_instructor.setSelection(edt_certification_instructor.getText().length());
                        } else {
                            edt_certification_instructor.setText("");
                        }


                        // Rebuilds the pager from the new record's photo paths, with null paths
                        // turned into empty strings as in onCreateView.
                        image_path_front = c.getImagepathfront();
                        image_path_back = c.getImagepathback();
                        if (image_path_front==null){
                            image_path_front = "";
                        }
                        if (image_path_back==null){
                            image_path_back = "";
                        }
                        IMAGES[0] = image_path_front;
                        IMAGES[1] = image_path_back;

                        String[] TEXTS = new String[]{getResources().getString(R.string.tap_to_add_front_photo),
                                                        getResources().getString(R.string.tap_to_add_back_photo)};

                        pagerAdapter = new PersonalCertificationPagerAdapter(mActivity,IMAGES, TEXTS);
                        viewPager.setAdapter(pagerAdapter);
                        indicator.setViewPager(viewPager);
                        viewPager.setCurrentItem(current_pager);
                    } catch (Exception e) {

                    }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_save_add_body_id: // Save button
                // Validity flag: 0 saves, 1 shows an error; only insert mode can set it, so an
                // edit saves even when every field is empty.
                int valid = 0;
                if (type.equals("INSERT")){
                    // Insert is refused only when all five fields are empty; any one filled field,
                    // such as just the agency, lets the save go ahead.
                    if (TextUtils.isEmpty(txt_certification_date.getText().toString())
                            && TextUtils.isEmpty(edt_certification.getText().toString())
                            && TextUtils.isEmpty(edt_certification_agency.getText().toString())
                            && TextUtils.isEmpty(edt_certification_no.getText().toString())
                            && TextUtils.isEmpty(edt_certification_instructor.getText().toString())
                            ){
                        valid = 1;
                    }
                }


                if (valid==0){
                    new savingCertification().execute();
                } else {
                    showAlerDialogError(getResources().getString(R.string.error_certification_message));
                }
                break;
            case R.id.txt_title_cancel_id:
                // Passes the unchanged cert back to the host, with the cancel button text as the
                // label.
                personalOnClick.onUpdateListListener(cert, getResources().getString(R.string.dialog_button_cancel));

                break;
            case R.id.layout_certification_date_id:
                // A date that fails to parse drops into the empty catch, so no picker opens for
                // that tap.
                try {
                    // The first date tap starts from today, or from cert's date when it has one;
                    // that date is stored as dd/MM/yyyy and is turned into the picker's yyyy/MM/dd
                    // form. A later tap reuses the last picked value.
                    if (TextUtils.isEmpty(diveDateSelected)){
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Date current_date = new Date();
                        diveDateSelected = dateFormat.format(current_date);
                        if (!TextUtils.isEmpty(cert.getDate())){
                            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                            SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            Date date = parseFormat.parse(cert.getDate().toString());
                            diveDateSelected = displayFormat.format(date);
                        }
                    }

                    DialogDatePicker fragment = DialogDatePicker.newInstance(diveDateSelected);
                    fragment.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
                    // The target fragment and CHANGE_DIVEDATE route the picker's result to
                    // onActivityResult with requestCode 2. A target must belong to the picker's own
                    // fragment manager, so the picker is shown in this page's manager.
                    fragment.setTargetFragment(FragmentPersonalAddCertification.this, CHANGE_DIVEDATE);
                    fragment.show(getFragmentManager(), "DatePicker");
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * pos_ selects the photo slot, 0 front and anything else back, and is stored so
     * onActivityResult knows which path to replace.
     */
    public void myClickMethod(int pos_) {
        current_pager = pos_;

        // A new output file is prepared for the camera each time; its URI is used when the
        // returned Intent carries no data URI.
        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);


        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");

        // The chooser lists gallery apps and adds the camera capture intent as an extra choice, so
        // one dialog offers both sources.
        Intent chooserIntent = Intent.createChooser(photoPickerIntent, getResources().getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { captureIntent });

        // The request is started from the activity, so the result goes to the activity's
        // onActivityResult; this fragment's onActivityResult runs only if the activity passes the
        // result on with requestCode 98.
        getActivity().startActivityForResult(chooserIntent, SELECT_PICTURE);

    }

    /**
     * Save task: shows a loading dialog, writes through actiontPersonal in the background, then
     * builds the resulting record on the main thread and gives it to the host.
     */
    private class savingCertification extends AsyncTask<Void, Void, Long> {
        private DialogLoading dialogLoading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.title_saving));
            dialogLoading.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            return actiontPersonal(type);
        }

        @Override
        protected void onPostExecute(Long id) {
            super.onPostExecute(id);
            dialogLoading.cancel();

            // The record takes the id returned by the database call plus the form's current text.
            // In this constructor the certification number comes before the instructor, while the
            // database call below takes the instructor first.
            CertificationInfo cert_result = new CertificationInfo(String.valueOf(id), userid, image_path_front, image_path_back,
                    getImagePath(image_path_front, image_path_back),
                    txt_certification_date.getText().toString(),
                    edt_certification.getText().toString(),
                    edt_certification_agency.getText().toString(),
                    edt_certification_no.getText().toString(),
                    edt_certification_instructor.getText().toString());

            // The label "CERT" marks a completed save, unlike the cancel label sent from onClick.
            personalOnClick.onUpdateListListener(cert_result, "CERT");
        }
    }

    /**
     * Runs inside doInBackground. A photo URI from the Google Photos content provider is swapped
     * for the path that MediaImagePath returns, and that swapped value is then both saved and used
     * by onPostExecute.
     */
    public long actiontPersonal(String type){
        if (image_path_front.contains("com.google.android.apps.photos.contentprovider")){
            image_path_front = MediaImagePath.getImageUrlWithAuthority(getActivity(), Uri.parse(image_path_front));
        }

        if (image_path_back.contains("com.google.android.apps.photos.contentprovider")){
            image_path_back = MediaImagePath.getImageUrlWithAuthority(getActivity(), Uri.parse(image_path_back));
        }



        // The type argument (INSERT or another mode) and cert's id tell the database helper which
        // action to take; the returned long becomes the saved record's id.
        long insertID = sqlPersonal.actionCertification(type, cert.getId(),
                                                        txt_certification_date.getText().toString(),
                                                        edt_certification.getText().toString(),
                                                        edt_certification_agency.getText().toString(),
                                                        edt_certification_instructor.getText().toString(),
                                                        edt_certification_no.getText().toString(),
                                                        getImagePath(image_path_front, image_path_back),
                                                        image_path_front, image_path_back);
        return insertID;
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo result: only a successful result with request code 98 is handled here; a cancelled
        // pick leaves both paths unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {

            if (data != null && data.getData() != null) {
                // A gallery pick returns its URI in data. When it has none, the file URI prepared
                // in myClickMethod for the camera is used.
                outputFileUri = data.getData();
            }

            // Slot 0 takes the URI as the front photo; any other slot index takes it as the back
            // photo.
            if (current_pager==0){
                image_path_front = outputFileUri.toString();
                if (image_path_front==null){
                    image_path_front = "";
                }
            } else {
                image_path_back = outputFileUri.toString();
                if (image_path_back==null){
                    image_path_back = "";
                }
            }

            IMAGES[0] = image_path_front;
            IMAGES[1] = image_path_back;

            String[] TEXTS = new String[]{getResources().getString(R.string.tap_to_add_front_photo),
                                            getResources().getString(R.string.tap_to_add_back_photo)};



            // A fresh adapter is built from both paths so the new photo shows, and the pager
            // returns to the slot that was tapped.
            pagerAdapter = new PersonalCertificationPagerAdapter(getActivity(),IMAGES, TEXTS);
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            indicator.setViewPager(viewPager);
            viewPager.setCurrentItem(current_pager);
        }

        // Date result: the picker sends yyyy/MM/dd under KEY_DIVEDATE, which is kept for the next
        // picker and shown as dd/MM/yyyy, so a picked yyyy/MM/dd value is displayed with day and
        // year swapped into day-first order.
        if (requestCode == CHANGE_DIVEDATE) {
            diveDateSelected = data.getStringExtra(FragmentPersonalAddCertification.KEY_DIVEDATE);
            try {
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Date date = parseFormat.parse(diveDateSelected);
                txt_certification_date.setText(displayFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

	}
	
	/**
	 * Error dialog that cannot be dismissed with back or an outside tap, so only its OK button
	 * closes it.
	 */
	public void showAlerDialogError(String str_message){
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
        customBuilder
        .setTitle(getResources().getString(R.string.error_error_title))
        .setMessage(str_message)
        .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
		dialog.show();
    }
	
	/**
	 * Chooses the single main image: the front path when it is set, otherwise the second path.
	 * With front "" and back "b" the result is "b"; with front "a" the result is "a" whatever the
	 * back holds.
	 */
	public String getImagePath(String image_path_front, String img_path_2) {
        if(image_path_front.equals("")) {
            return img_path_2;
        } else {
            return image_path_front;
        }
    }
   
}
