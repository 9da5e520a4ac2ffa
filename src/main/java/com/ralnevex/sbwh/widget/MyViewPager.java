/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false it neither
 * intercepts nor consumes touches, so swipes do not change pages.
 */
package com.ralnevex.sbwh.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	/**
	 * Starts true, so the pager behaves like a plain ViewPager until setPagingEnabled(false) is
	 * called.
	 */
	private boolean pagingEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {		                                                                                  
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			// Not intercepting leaves the touch to child views.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

}
