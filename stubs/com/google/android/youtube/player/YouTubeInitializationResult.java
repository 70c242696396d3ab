package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API enum, which no registry serves: why a player could
 * not be made. A missing service is one the user can fix (by installing the YouTube app); the
 * error dialog says so.
 */
public enum YouTubeInitializationResult {
	SUCCESS,
	INTERNAL_ERROR,
	SERVICE_MISSING;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/**
	 * A dialog that explains the error. requestCode is the code the activity would be given back
	 * after the user has fixed it; this stand-in starts nothing, so it is not used.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("YouTube player unavailable: " + name())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
