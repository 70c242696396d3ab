/*
 * Plays one YouTube video full screen and lets the user delete it, share its link or read its
 * title and description. onCreate reads the link and list position from the Intent, cuts the video
 * id out of the link with videoID, starts player initialization and launches getInforVideos to
 * fetch the title and description in the background. When initialization succeeds,
 * onInitializationSuccess cues youtubeID, so the id must be set in onCreate before that callback
 * runs. The share and info panels close each other through the selected state of their icons, and
 * backFlg links the fullscreen toggle in onClick to the delayed close in onBackPressed.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrgPlayVideo extends YouTubeFailureRecoveryActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {
    /**
     * Sensor-driven portrait needs API level 9, so older devices fall back to fixed portrait; it
     * is applied when the landscape-fullscreen option is switched on.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private RelativeLayout layout_header, layout_bottom;

    private YouTubePlayerView playerView;

    /**
     * Assigned in onInitializationSuccess and null before that, so onClick's default branch and
     * onCheckedChanged rely on initialization having succeeded.
     */
    private YouTubePlayer player;

    /**
     * Read by the fullscreen toggle in onClick to request the opposite state.
     */
    private boolean fullscreen;
    private LinearLayout baseLayout;
    /**
     * The eleven-character id cut out of the link; null when videoID finds no match.
     */
    private String youtubeID = new String();

    private ScrollView layout_video_info;
    private TextView txt_title_video, txt_info;

    /**
     * Position of this video in the caller's list, -1 when the Intent has no Video_Index; handed
     * back when the user confirms a delete.
     */
    private int urlIndex;

    // Cleared by a fullscreen toggle so the next back press doesn't close the screen
    private boolean backFlg = true;

    private ImageView img_menu_left, img_delete, img_share, img_add_note;

    // Share
    private LinearLayout share_item;
    private ImageView img_facebook, img_twitter, img_google_plus, img_gmail, img_messages;
    private DialogShare dialogShare;

    /**
     * Links passed to the share helpers; holds only the Video_URL added in onCreate.
     */
    private ArrayList<String> imageShare = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_play_video);

        layout_header = (RelativeLayout) findViewById(R.id.layout_header_id);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom_id);

        baseLayout = (LinearLayout) findViewById(R.id.layout);
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        // Initialization is asynchronous; on success the player arrives in
        // onInitializationSuccess.
        playerView.initialize(getResources().getString(R.string.youtube_key), this);

        urlIndex = getIntent().getIntExtra("Video_Index", -1);

        // Init info
        txt_title_video = (TextView) findViewById(R.id.txt_title_video_id);
        txt_info = (TextView) findViewById(R.id.txt_info_id);
        layout_video_info = (ScrollView) findViewById(R.id.layout_video_info_id);

        String linkYT = getIntent().getStringExtra("Video_URL");
        youtubeID = videoID(linkYT);
        // The share actions send the full link, not the bare id.
        imageShare.add(linkYT);

        dialogShare = new DialogShare(this);

        // doLayout reads playerView's layout params, so it has to run after playerView is looked
        // up above.
        doLayout();

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
        img_menu_left.setOnClickListener(this);

        share_item = (LinearLayout) findViewById(R.id.share_item_id);
        img_delete = (ImageView) findViewById(R.id.img_delete_id);
        img_share = (ImageView) findViewById(R.id.img_share_id);
        img_add_note = (ImageView) findViewById(R.id.img_add_note_id);

        img_delete.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_add_note.setOnClickListener(this);

        // Lite builds hide the share icon, so the share panel can't be opened from this screen.
        if (Utilities.isLiteVersion == true) {
            img_share.setVisibility(View.GONE);
        }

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

        try {
            // The metadata request starts only when an id was extracted; network and parse errors
            // are caught inside the task itself.
            if (TextUtils.isEmpty(youtubeID) == false && youtubeID != null) {
                new getInforVideos().execute(youtubeID);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;

        // Specify that we want to handle fullscreen behavior ourselves.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        // Fullscreen changes are reported to onFullscreen, which reapplies doLayout.
        player.setOnFullscreenListener(this);
        // A restored player already holds its video, so only a fresh start cues it; cueVideo loads
        // the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(youtubeID);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;

            case R.id.img_delete_id:
                DialogDeleteVideo();
                break;

            case R.id.img_share_id:
                // Opening the share panel closes the info panel first, so at most one of the two
                // is visible.
                if (img_add_note.isSelected()) {
                    img_add_note.setSelected(false);
                    layout_video_info.setVisibility(View.GONE);
                }

                if (img_share.isSelected()) {
                    img_share.setSelected(false);
                    share_item.setVisibility(View.GONE);
                } else {
                    img_share.setSelected(true);
                    share_item.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.img_add_note_id:
                // Mirror of the share case: the share panel closes before the info panel toggles.
                if (img_share.isSelected()) {
                    img_share.setSelected(false);
                    share_item.setVisibility(View.GONE);
                }

                if (img_add_note.isSelected()) {
                    img_add_note.setSelected(false);
                    layout_video_info.setVisibility(View.GONE);
                } else {
                    img_add_note.setSelected(true);
                    layout_video_info.setVisibility(View.VISIBLE);

                }
                break;

            case R.id.img_facebook_id:
                // Facebook and Twitter shares need their app installed, otherwise the helper
                // offers to install it; either way status_share then flips the panel state.
                if (dialogShare.appInstalledOrNot(FrgPlayVideo.this, "com.facebook.katana")) {
                    dialogShare.shareFacebookYT(FrgPlayVideo.this, imageShare, "single");
                } else {
                    dialogShare.dialogInstallApp(FrgPlayVideo.this, "com.facebook.katana");
                }
                status_share();
                break;

            case R.id.img_twitter_id:
                if (dialogShare.appInstalledOrNot(FrgPlayVideo.this, "com.twitter.android")) {
                    dialogShare.shareTwitterYT(FrgPlayVideo.this, imageShare, "single");
                } else {
                    dialogShare.dialogInstallApp(FrgPlayVideo.this, "com.twitter.android");
                }
                status_share();
                break;

            case R.id.img_google_plus_id:
                dialogShare.ShareGooglePlusYT(FrgPlayVideo.this, imageShare, "single");
                status_share();
                break;

            case R.id.img_gmail_id:
                dialogShare.sendEmail_GmailYT(FrgPlayVideo.this, FrgPlayVideo.this, imageShare);
                status_share();
                break;

            case R.id.img_messages_id:
                // Joins all links with " , " and appends the last one; with the single link held
                // here the loop runs zero times and the body is just that link.
                Uri smsUri = Uri.parse("sms:");
                String msg = "";
                for (int i = 0; i < imageShare.size() - 1; i++) {
                    msg += imageShare.get(i) + " , ";
                }
                msg += imageShare.get(imageShare.size() - 1);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                sendIntent.putExtra("sms_body", msg);
                startActivity(sendIntent);
                status_share();
                break;
            default:
                // Any other clicked view toggles fullscreen; clearing backFlg makes the next back
                // press only rearm the flag instead of closing the screen.
                player.setFullscreen(!fullscreen);
                backFlg = false;
        }

    }

    /**
     * Confirm dialog for deleting this video; confirming sends result code 1 with urlIndex under
     * URL_Index, unlike the RESULT_OK a back press sends, and closes the screen.
     */
    public void DialogDeleteVideo() {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(FrgPlayVideo.this);
        customBuilder.setTitle(getResources().getString(R.string.confirm_delete_title))
                .setMessage(getResources().getString(R.string.error_delete_msg))
                .setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int position) {
                        dialog.dismiss();

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("URL_Index", urlIndex);
                        setResult(1, returnIntent);
                        finish();
                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int position) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        // Not cancelable, so only the two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starts from the player's current flags so the custom-layout flag set at initialization
        // is kept.
        int controlFlags = player.getFullscreenControlFlags();
        // Checked: lock the screen to portrait and let the player go fullscreen whenever the
        // device is turned to landscape. Unchecked: follow the sensor and clear only that one bit.
        if (isChecked) {
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }

        player.setFullscreenControlFlags(controlFlags);
    }

    // Player always fills its parent
    private void doLayout() {
        // Reapplies the fullscreen window flag and sets the player's params to MATCH_PARENT both
        // ways; it runs from onCreate, onFullscreen and onConfigurationChanged, so fullscreen
        // switches and rotations end in the same layout.
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        playerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // isFullscreen is ignored because both states use the same layout.
        doLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doLayout();
    }

    @Override
    public void onBackPressed() {
        // Forces portrait, then after 1000 ms returns to sensor orientation and either closes the
        // screen or rearms backFlg, so the screen is back in portrait before it finishes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                // True: close with RESULT_OK. False, as set by the fullscreen toggle: stay open
                // and reset the flag, so the following back press closes.
                if (backFlg == true) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);

                } else {
                    backFlg = true;
                }
            }
        }, 1000);
    }

    // Check status of share icon
    public void status_share() {
        // Flips the share panel rather than only closing it; callers run it after a share action.
        if (img_share.isSelected()) {
            img_share.setSelected(false);
            share_item.setVisibility(View.GONE);
        } else {
            img_share.setSelected(true);
            share_item.setVisibility(View.VISIBLE);
        }
    }

    // Matches the part of a YouTube link in front of the 11-character video id
    private String regExp = "/.*(?:youtu.be\\/|v\\/|u/\\w/|embed\\/|watch\\?.*&?v=)";

    /**
     * find() locates the link prefix anywhere in the url and takes the 11 characters after its end
     * as the id. A null url, or one too short after the prefix, throws inside the try, and null is
     * returned just as when nothing matches.
     */
    private String videoID(String url) {
        String id = null;
        String mString = url;

        try {

            Pattern pat = Pattern.compile(regExp);
            Matcher mat = pat.matcher(url);
            if (mat.find()) {
                id = mString.substring(mat.end(), mat.end() + 11);
            }

        } catch (Exception e) {

        }

        return id;
    }

    // Get infor video YouTube
    private class getInforVideos extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty when the request or the body read fails; onPostExecute then fails to
            // parse it.
            String mResponse = new String();
            try {
                // YouTube Data API v3 videos endpoint; part=snippet includes the title and
                // description, and the request uses the same key that initializes the player.
                String YOUTUBE_VIDEO_INFO_URL_FORMAT = "https://www.googleapis.com/youtube/v3/videos"
                        + "?part=snippet&id=%s&key=%s";
                String youtubeId = params[0];
                String url = String.format(YOUTUBE_VIDEO_INFO_URL_FORMAT, youtubeId, getResources().getString(
                        R.string.youtube_key));

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();

                // Blocking call, allowed here because doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();
                mResponse = response.body().string();

            } catch (Exception e) {
            }

            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Reads items[0].snippet.localized on the main thread. An empty or error response, or
            // an empty items array, throws and is caught, so the text views keep their previous
            // text.
            try {
                JSONObject json;

                json = new JSONObject(result);
                JSONArray array = json.getJSONArray("items");
                JSONObject jsonInfos = array.getJSONObject(0);
                JSONObject snippet = jsonInfos.getJSONObject("snippet");
                JSONObject localized = snippet.getJSONObject("localized");

                txt_title_video.setText(localized.getString("title"));
                txt_info.setText(localized.getString("description"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
