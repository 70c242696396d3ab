package com.elvefen.diverlog.android.lite.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the zoomable photos (PhotoView pages). While a page is pinch-zoomed, ViewPager's
 * onInterceptTouchEvent can throw IllegalArgumentException ("pointerIndex out of range") when a
 * finger is lifted; that event is then simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
