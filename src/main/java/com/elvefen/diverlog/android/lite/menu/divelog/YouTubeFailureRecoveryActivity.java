package com.elvefen.diverlog.android.lite.menu.divelog;

import android.content.Intent;
import android.widget.Toast;

import com.elvefen.diverlog.android.lite.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the YouTube player screens. Subclasses initialise their player view with this activity
 * as listener and handle success; a failed initialisation is handled here. If the user can fix
 * the error (e.g. by installing or updating the YouTube app), its dialog is shown and the player
 * is initialised again when the user comes back; otherwise the error is shown as a toast.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = getString(R.string.youtube_failure_recovery_error, errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry with the same key the subclasses initialise with.
            getYouTubePlayerProvider().initialize(getString(R.string.youtube_key), this);
        }
    }

    /** The view whose player failed to initialise, to retry after recovery. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
