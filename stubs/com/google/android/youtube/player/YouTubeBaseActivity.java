package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API activity, which no registry serves: the activity a
 * {@link YouTubePlayerView} must live in. The stand-in player needs nothing from it, so it adds
 * nothing to Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
