package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the SlidingMenu library view, which no registry serves: a small layout that holds
 * a menu view behind the content view. Showing the menu makes the behind view visible and slides
 * the content aside by the menu width (the layout width minus the behind offset); showing the
 * content hides the behind view again. Touch modes, fading and the behind scroll scale are kept
 * but not acted on, as this stand-in does not swipe or animate.
 */
public class SlidingMenu extends RelativeLayout {

	/** Menu on the left of the content (the only mode the app uses). */
	public static final int LEFT = 0;
	/** Swiping on the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private View mContent;
	private View mMenu;
	private boolean mMenuShowing;
	private int mMode = LEFT;
	private int mTouchModeAbove;
	private boolean mFadeEnabled = true;
	private float mBehindScrollScale;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Sets the view shown above the menu, filling this layout. */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent.setTranslationX(mMenuShowing ? menuWidth() : 0);
	}

	public View getContent() {
		return mContent;
	}

	/** Sets the view behind the content; it is visible only while the menu is showing. */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = mBehindOffset;
		// Index 0 keeps the menu under the content.
		addView(view, 0, params);
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
	}

	public View getMenu() {
		return mMenu;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/** Sets how much of the content stays in view while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
			mMenu.requestLayout();
		}
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	/** Opens the menu; animate is accepted for the callers but the change is immediate. */
	public void showMenu(boolean animate) {
		mMenuShowing = true;
		if (mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		}
		if (mContent != null) {
			mContent.setTranslationX(menuWidth());
		}
	}

	public void showContent() {
		showContent(true);
	}

	/** Closes the menu; animate is accepted for the callers but the change is immediate. */
	public void showContent(boolean animate) {
		mMenuShowing = false;
		if (mContent != null) {
			mContent.setTranslationX(0);
		}
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		toggle(true);
	}

	/** Opens the menu if the content is showing, else closes it. */
	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}
}
