/*
 * A ListView that can be switched to measure itself as tall as all its rows, for use inside an
 * outer scrolling view, through one flag that onMeasure reads.
 */
package com.ralnevex.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, without its own scrollbar, is as tall as all its rows, for lists inside a
 * scrolling page.
 */
public class BrListView extends ListView {

	/**
	 * True by default, so the list measures like a normal ListView until setHaveScrollbar(false)
	 * is called.
	 */
	private boolean haveScrollbar = true;

	public BrListView(Context context) {
		super(context);
	}

	public BrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Requests a new layout so the change takes effect without waiting for another measure.
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the flag set, the parent's height constraint passes through unchanged.
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// An AT_MOST spec with a very large size lets ListView measure every row and take
			// their total height; the shift keeps the size inside the bits MeasureSpec leaves
			// beside the mode.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
