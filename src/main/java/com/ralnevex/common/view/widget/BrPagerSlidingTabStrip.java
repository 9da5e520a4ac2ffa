/*
 * Builds one equal-width text tab per ViewPager page and keeps the colour of the current tab in
 * step with the pager. The strip takes the pager's single page-change listener slot and forwards
 * every event to an optional delegate. setViewPager must be called after the pager has its
 * adapter.
 */
package com.ralnevex.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager: tapping a tab shows its page, and the page shown
 * marks its tab. Page changes also go to the listener given.
 */
public class BrPagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	/**
	 * Null until setViewPager; setSelectedTextColor checks it before recolouring.
	 */
	private ViewPager pager;
	/**
	 * Receives the pager's events, because the pager's own listener slot now belongs to the strip.
	 */
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * Colour of the current tab; every other tab is dark grey.
	 */
	private int selectedColor = Color.RED;

	public BrPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Calling it again rebuilds the tabs from scratch, so a changed page count shows after another
	 * call.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener set earlier on the pager; callers should register through
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		// Without this, tabs from an earlier pager would remain and the child indices would no
		// longer match the pages.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy per iteration, so each click listener opens its own page rather than
			// the last index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BrPagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row, for example thirds
			// for three pages.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the current page right away, because onPageSelected only fires on later changes.
		mark(pager.getCurrentItem());
	}

	/**
	 * May be null; every forwarding method checks for that.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/**
	 * Recolours immediately when a pager is attached; before that the colour waits for
	 * setViewPager.
	 */
	public void setSelectedTextColor(int color) {
		selectedColor = color;
		if (pager != null) {
			mark(pager.getCurrentItem());
		}
	}

	/**
	 * Casts every child to TextView, which holds only while all children come from setViewPager; a
	 * position beyond the tabs leaves every tab grey.
	 */
	private void mark(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : Color.DKGRAY);
		}
	}

	/**
	 * Forwarded unchanged; the strip draws nothing while scrolling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * Recolours first and then forwards, so the delegate sees the tabs already marked.
	 */
	@Override
	public void onPageSelected(int position) {
		mark(position);
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}
}
