/*
 * Tablet form for adding a new dive computer, or for viewing or editing an existing one, with an
 * optional photo. newInstance must run before the view is created, because it sets the static item
 * that onCreateView and onClick read. An item with no model ID is added under a new ID. One with
 * an ID longer than four characters can be edited, and shorter IDs are shown with their fields
 * disabled and the save button hidden. The photo URI chosen through the camera or gallery flow is
 * kept in a static field until save writes it to the database, and each outcome is reported to the
 * host through OnClickGearBagListenerTablet.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickGearBagListenerTablet;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;

import java.io.File;

public class FragmentAddComputer extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layout_add_computer_back;

    private OnClickGearBagListenerTablet gearBagClick;
    private SQLDiveGearBag sqlGear;
    private EditText edtName;
    private EditText edtManufactory;
    private TextView saveComputer;
    private TextView txtTitle;
    private ImageView imgComputer;

    /**
     * Built-in models take their image from app assets named after the model ID, filled in for %s.
     */
    private String pathImg = "assets://devices/%s.png";

    /**
     * Static fields are shared by all instances; newInstance resets the photo URI and replaces
     * item and type each time it is called.
     */
    private static Uri outputFileUri;
    private static final int COMPUTER_SELECT_PICTURE = 1;
    private File file;
    private static int type = -1;
    private static ItemComputer item;
    private int newModelId = 0;
    private static String action = new String();

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnClickGearBagListenerTablet or this cast throws
        // ClassCastException.
        gearBagClick = (OnClickGearBagListenerTablet) activity;
    }

    public static FragmentAddComputer newInstance(Object item_, int type_) {
        FragmentAddComputer f = new FragmentAddComputer();
        outputFileUri = null;
        type = type_;
        item = (ItemComputer) item_;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.layout_add_computer_tablet, null);

        // Seconds since the epoch become the ID of a newly added computer, for example 1700000000
        // giving "1700000000".
        newModelId = (int) (System.currentTimeMillis() / 1000L);

        sqlGear = new SQLDiveGearBag(getActivity());

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Back
        layout_add_computer_back = (RelativeLayout) view.findViewById(R.id.layout_add_computer_back_id);
        layout_add_computer_back.setOnClickListener(this);

        // varia
        txtTitle = (TextView) view.findViewById(R.id.title_computer_id);
        txtTitle.setVisibility(View.GONE);
        edtName = (EditText) view.findViewById(R.id.edt_name_id);
        edtManufactory = (EditText) view.findViewById(R.id.edt_manufactory_id);
        imgComputer = (ImageView) view.findViewById(R.id.img_computer_id);
        imgComputer.setOnClickListener(this);

        // button
        saveComputer = (TextView) view.findViewById(R.id.save_computer_id);
        saveComputer.setOnClickListener(this);

        // A model name means an existing computer is being shown; otherwise the form starts empty
        // with the placeholder image.
        if (!TextUtils.isEmpty(item.getModelName())) {

            saveComputer.setVisibility(View.GONE);
            edtName.setText(item.getModelName());
            edtManufactory.setText(item.getManufactoryName());
            String imagePath = String.format(pathImg, item.getModelId().trim());
            // IDs longer than four characters belong to user-added computers: save is shown again
            // and the photo comes from the database instead of assets.
            if (item.getModelId().length() > 4) {
                saveComputer.setVisibility(View.VISIBLE);
                imagePath = sqlGear.selectPhotoComputer(item.getModelId());
                edtName.setSelection(edtName.getText().toString().length());
            } else {
                edtName.clearFocus();
                edtName.setEnabled(false);
                edtManufactory.setEnabled(false);
            }

            // Both the asset path and a stored photo path may be missing, which falls back to the
            // placeholder.
            if ((imagePath != null) && (!TextUtils.isEmpty(imagePath))) {
                imageLoader.displayImage(imagePath, imgComputer, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            } else {
                imgComputer.setImageResource(R.drawable.add_img_computer);
            }
        } else {
            imgComputer.setImageResource(R.drawable.add_img_computer);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_computer_id: {
                if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                    DialogWarning(getResources().getString(R.string.error_error_title), getResources().getString(R.string.model_name_empty));
                } else if (TextUtils.isEmpty(edtManufactory.getText().toString().trim())) {
                    DialogWarning(getResources().getString(R.string.error_error_title), getResources().getString(R.string.manufacture_empty));
                } else {
                    // An empty model ID means the form is adding rather than updating.
                    if (TextUtils.isEmpty(item.getModelId())) {
                        // Add computer
                        if (sqlGear.checkDuplicateComputer(edtName.getText().toString().trim(), edtManufactory.getText().toString().trim()) != -1) {
                            DialogWarning(getResources().getString(R.string.title_duplicated), getResources().getString(R.string.model_name_exists));
                        } else {
                            if ((outputFileUri != null) && (!TextUtils.isEmpty(outputFileUri.toString()))) {
                                // The photo row uses the same ID as the computer row inserted
                                // next.
                                sqlGear.insertPhotoComputer(outputFileUri.toString(), String.valueOf(newModelId));
                            }
                            sqlGear.insertComputer(String.valueOf(newModelId), edtName.getText().toString().trim(), edtManufactory.getText().toString().trim());
                            // 19 reports an add or a back with "NONE", 20 reports an update; the
                            // name is passed untrimmed, unlike the stored one.
                            gearBagClick.onUpdateEditGearBagListener(edtName.getText().toString(), 19);
                        }
                    } else {
                        // Update computer
                        if ((outputFileUri != null) && (!TextUtils.isEmpty(outputFileUri.toString()))) {
                            sqlGear.insertPhotoComputer(outputFileUri.toString(), String.valueOf(item.getModelId()));
                        }
                        sqlGear.updateComputer(item.getModelId(), edtName.getText().toString().trim(), edtManufactory.getText().toString().trim());
                        gearBagClick.onUpdateEditGearBagListener(edtName.getText().toString(), 20);
                    }
                }
                break;
            }
            case R.id.img_computer_id: {
                // If edit computer => don't take photo
                if (TextUtils.isEmpty(item.getModelId())) {
                    myClickMethod();
                }
                break;
            }
            case R.id.layout_add_computer_back_id: {
                gearBagClick.onUpdateEditGearBagListener("NONE", 19);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick clears any URI set in myClickMethod, so save stores no photo.
        if ((resultCode != Activity.RESULT_OK) && (requestCode == COMPUTER_SELECT_PICTURE)) {
            outputFileUri = null;
            imgComputer.setImageResource(R.drawable.add_img_computer);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COMPUTER_SELECT_PICTURE) {
                try {
                    if (data != null) {
                        // A camera result carries no URI; keep the capture file URI then
                        final boolean isCamera = data.getData() == null;
                        if (!isCamera) {
                            outputFileUri = data.getData();
                        }
                    }
                    // If outputFileUri is null here, toString throws and the catch below swallows
                    // it, leaving the image as it was.
                    imageLoader.displayImage(outputFileUri.toString(), imgComputer, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
                } catch (NullPointerException exception) {
                }
            }
        }
    }

    public void myClickMethod() {
        // The capture file URI is stored before launch so a camera result, which carries no URI,
        // can still find its image.
        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));

        // The camera is offered as an extra option next to the gallery picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        // The request is started on the host activity, so its result arrives there first and
        // reaches this fragment's onActivityResult only if the host passes it on.
        getActivity().startActivityForResult(chooserIntent, COMPUTER_SELECT_PICTURE);
    }

    /**
     * Shows a dialog that cannot be cancelled and has one OK button that only dismisses it; used
     * for validation and duplicate errors.
     */
    public void DialogWarning(String title, String msg) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
        customBuilder.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
