package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API view, which no registry serves. It plays nothing:
 * {@link #initialize} always succeeds, on the next main-loop turn, with a player that keeps the
 * video id cued on it and its fullscreen state and flags. {@link #getCuedVideoId()} lets a test
 * read the cued id.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final Player player = new Player();

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	/** The id last cued on this view's player, or null. */
	public String getCuedVideoId() {
		return player.cuedVideoId;
	}

	private static class Player implements YouTubePlayer {

		private String cuedVideoId;
		private boolean fullscreen;
		private int fullscreenControlFlags;
		private OnFullscreenListener onFullscreenListener;

		@Override
		public void cueVideo(String videoId) {
			cuedVideoId = videoId;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (this.fullscreen != fullscreen) {
				this.fullscreen = fullscreen;
				if (onFullscreenListener != null) {
					onFullscreenListener.onFullscreen(fullscreen);
				}
			}
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			onFullscreenListener = listener;
		}

		@Override
		public int getFullscreenControlFlags() {
			return fullscreenControlFlags;
		}

		@Override
		public void setFullscreenControlFlags(int controlFlags) {
			fullscreenControlFlags = controlFlags;
		}

		@Override
		public void addFullscreenControlFlag(int controlFlag) {
			fullscreenControlFlags |= controlFlag;
		}
	}
}
