package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API interface, which no registry serves: a player that
 * a {@link Provider} hands out once initialised, which cues videos by id and can switch to
 * fullscreen.
 */
public interface YouTubePlayer {

	/** The player leaves fullscreen layout to the app, which is told through onFullscreen. */
	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;
	/** The player goes fullscreen whenever the device is turned to landscape. */
	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	/** Loads the video's thumbnail and data without starting playback. */
	void cueVideo(String videoId);

	void setFullscreen(boolean fullscreen);

	void setOnFullscreenListener(OnFullscreenListener listener);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int controlFlags);

	void addFullscreenControlFlag(int controlFlag);

	/** Told when the player enters or leaves fullscreen. */
	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	/** Told whether a provider could make a player. */
	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	/** Something that makes a player, such as a {@link YouTubePlayerView}. */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}
}
