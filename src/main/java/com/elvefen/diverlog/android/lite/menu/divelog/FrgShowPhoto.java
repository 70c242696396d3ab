/*
 * Shows a dive's photos in a swipeable pager, with a position counter, sharing, caption editing
 * and deletion. It works directly on the static list FrgTabPhotos.mListPhoto, which has to be
 * filled before this screen starts. The adapter, counter, share list and caption dialog all read
 * that list, and deletes and caption edits change it in place alongside the database through
 * FrgDiveDetailsMain_Tab.sqlPhoto. index tracks the page on screen and is the position that delete
 * and caption actions use.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.ShowPhotoAdaper;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.customviews.HackyViewPager;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;

/**
 * OnTabListener supplies onAddCaptionListener, which saves a caption for the photo at index.
 */
public class FrgShowPhoto extends BaseActivity implements View.OnClickListener, OnTabListener {
    private ImageView img_menu_left, img_delete, img_share, img_add_note;
    private TextView txt_photo_num;
    private HackyViewPager pgPhoto;
    private ShowPhotoAdaper photoAdapter;

    /**
     * index is the page on screen, starting from the Index extra (default 0); sizeOfPhotos is the
     * list size at start and is used only for the first counter text.
     */
    private int index, sizeOfPhotos;

    public static final String CAPTION_VALUES = "Values";
    private String mDiveID, msCaption = new String();

    // Share
    private LinearLayout share_item;
    private ImageView img_facebook, img_twitter, img_google_plus, img_gmail, img_messages;
    private DialogShare dialogShare;

    /**
     * Paths passed to the share helpers; it always holds exactly one entry, the path of the page
     * last scrolled to.
     */
    private ArrayList<String> imageShare = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_show_photo);

        txt_photo_num = (TextView) findViewById(R.id.txt_photo_num_id);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);

        pgPhoto = (HackyViewPager) findViewById(R.id.viewpager_photo_id);

        index = getIntent().getIntExtra("Index", 0);
        mDiveID = getIntent().getStringExtra("DiveID");
        sizeOfPhotos = FrgTabPhotos.mListPhoto.size();

        // Seeded with the first photo's path, then replaced by onPageScrolled; an empty list makes
        // get(0) throw here.
        imageShare.add(FrgTabPhotos.mListPhoto.get(0).getPath());

        photoAdapter = new ShowPhotoAdaper(FrgShowPhoto.this, getSupportFragmentManager(),
                FrgTabPhotos.mListPhoto);

        pgPhoto.setAdapter(photoAdapter);
        pgPhoto.setCurrentItem(index, true);
        // The counter is 1-based: index 2 of 5 photos shows 3/5.
        txt_photo_num.setText(String.valueOf(index + 1).concat("/").concat(String.valueOf(sizeOfPhotos)));

        pgPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the visible page for the delete and caption actions.
                index = position;
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // Reads the live list size, so the counter stays correct after deletions; an
                // emptied list closes the screen.
                if (FrgTabPhotos.mListPhoto.size() > 0) {
                    txt_photo_num.setText(String.valueOf(position + 1).concat("/")
                            .concat(String.valueOf(FrgTabPhotos.mListPhoto.size())));
                    imageShare.clear();
                    imageShare.add(FrgTabPhotos.mListPhoto.get(position).getPath());
                } else {
                    onBackPressed();
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        share_item = (LinearLayout) findViewById(R.id.share_item_id);
        img_delete = (ImageView) findViewById(R.id.img_delete_id);
        img_share = (ImageView) findViewById(R.id.img_share_id);
        img_add_note = (ImageView) findViewById(R.id.img_add_note_id);

        img_delete.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_add_note.setOnClickListener(this);

        dialogShare = new DialogShare(this);

        // Share
        img_facebook = (ImageView) findViewById(R.id.img_facebook_id);
        img_twitter = (ImageView) findViewById(R.id.img_twitter_id);
        img_google_plus = (ImageView) findViewById(R.id.img_google_plus_id);
        img_gmail = (ImageView) findViewById(R.id.img_gmail_id);
        img_messages = (ImageView) findViewById(R.id.img_messages_id);

        img_facebook.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_google_plus.setOnClickListener(this);
        img_gmail.setOnClickListener(this);
        img_messages.setOnClickListener(this);

        if (Utilities.isLiteVersion == true) {
            img_share.setVisibility(View.GONE);
        }

    }

    /**
     * Confirm dialog that deletes the current photo from both the database and the shared list.
     */
    public void DialogDeleteFolder() {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgShowPhoto.this);
        customBuilder.setTitle(getResources().getString(R.string.confirm_delete_title))
                .setMessage(getResources().getString(R.string.error_delete_msg))
                .setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int position) {
                        dialog.dismiss();
                        // Delete record in database
                        String rowID = FrgTabPhotos.mListPhoto.get(index).getRowId();
                        FrgDiveDetailsMain_Tab.sqlPhoto.deletePhoto(rowID);
                        FrgTabPhotos.mListPhoto.remove(index);

                        // Example: deleting index 2 of 3 leaves 2 photos and moves index to 1, the
                        // new last photo; deleting index 0 keeps index 0, which is now the former
                        // second photo.
                        if (FrgTabPhotos.mListPhoto.size() == 0) {
                            onBackPressed();
                        } else if (index > 0) {
                            index = index - 1;
                        }
                        // A new adapter over the shortened list rebuilds the pages, then the pager
                        // jumps to the adjusted index.
                        photoAdapter = new ShowPhotoAdaper(FrgShowPhoto.this, getSupportFragmentManager(),
                                FrgTabPhotos.mListPhoto);
                        pgPhoto.setAdapter(photoAdapter);
                        pgPhoto.setCurrentItem(index, true);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });
        Dialog dialog = customBuilder.create();
        // Only the buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Result code 2 with an empty Intent is the only result this screen sets.
        setResult(2, returnIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.img_delete_id:
                DialogDeleteFolder();
                break;
            case R.id.img_share_id:
                // Opening the share panel clears the caption icon's selection.
                if (img_add_note.isSelected()) {
                    img_add_note.setSelected(false);
                }

                if (img_share.isSelected()) {
                    img_share.setSelected(false);
                    share_item.setVisibility(View.GONE);
                } else {
                    img_share.setSelected(true);
                    share_item.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.img_facebook_id:
                // Facebook and Twitter shares need their app; otherwise the helper offers to
                // install it. The shares use the application context, while the install prompt
                // uses the activity.
                if (dialogShare.appInstalledOrNot(getApplicationContext(), "com.facebook.katana")) {
                    dialogShare.shareFacebook(getApplicationContext(), imageShare);
                } else {
                    dialogShare.dialogInstallApp(FrgShowPhoto.this, "com.facebook.katana");
                }
                status_share();
                break;

            case R.id.img_twitter_id:
                if (dialogShare.appInstalledOrNot(getApplicationContext(), "com.twitter.android")) {
                    dialogShare.shareTwitter(getApplicationContext(), imageShare, "single");
                } else {
                    dialogShare.dialogInstallApp(FrgShowPhoto.this, "com.twitter.android");
                }
                status_share();
                break;

            case R.id.img_google_plus_id:
                // Unlike the other share actions, this one leaves the panel state as it is.
                dialogShare.ShareGooglePlus(getApplicationContext(), imageShare);
                break;

            case R.id.img_gmail_id:
                // Sends a fixed subject and a separator line together with the current photo's
                // path in imageShare.
                String Title = "Title";
                String content = "\n" + "***********************";

                dialogShare.sendEmail_Gmail(FrgShowPhoto.this, "", "", Title, content, imageShare);
                status_share();
                break;

            case R.id.img_messages_id:
                // Opens the SMS app with an empty body; the photo path is not added.
                Uri smsUri = Uri.parse("sms:");
                String msg = "";
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                sendIntent.putExtra("sms_body", msg);
                startActivity(sendIntent);
                status_share();
                break;

            case R.id.img_add_note_id:
                // Closes the share panel, flips the caption icon, then opens the caption dialog
                // for the photo at index; onAddCaptionListener clears the icon again.
                if (img_share.isSelected()) {
                    img_share.setSelected(false);
                    share_item.setVisibility(View.GONE);
                }
                if (img_add_note.isSelected()) {
                    img_add_note.setSelected(false);
                } else {
                    img_add_note.setSelected(true);
                }
                DialogInputCaptionPhoto inputCaption = new DialogInputCaptionPhoto(FrgShowPhoto.this,
                        FrgTabPhotos.mListPhoto.get(index));
                inputCaption.show();
                break;
        }
    }

    @Override
    public void onAddCaptionListener(String mCaption) {
        img_add_note.setSelected(false);
        if (TextUtils.isEmpty(mCaption) == false
                && mCaption.equals(FrgTabPhotos.mListPhoto.get(index).getCaption()) == false) {
            int result = FrgDiveDetailsMain_Tab.sqlPhoto.updateCaption(mCaption, FrgTabPhotos.mListPhoto.get(index)
                    .getRowId());

            if (result > 0) {
                FrgTabPhotos.mListPhoto.get(index).setCaption(mCaption);
            }
        }
    }

    // Check status of share icon
    public void status_share() {
        // Flips the share panel state set by the share icon; called after a share action.
        if (img_share.isSelected()) {
            img_share.setSelected(false);
            share_item.setVisibility(View.GONE);
        } else {
            img_share.setSelected(true);
            share_item.setVisibility(View.VISIBLE);
        }
    }
}
