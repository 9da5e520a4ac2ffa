/*
 * Builds a pager page lazily the first time it is selected, then asks the activity for that page's
 * programmes.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.support.v4.view.ViewPager;

import com.ralnevex.sbwh.live.LiveHelper;

import java.util.Map;

/**
 * A day's page shown for the first time gets its list and asks for that day's programmes.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final LiveBroadcastActivity activity;

	PageChangeListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// A null slot marks a page never built, so a page that is selected again requests nothing.
		if (activity.dayLists[position] == null) {
			activity.createPage(position);
			int day = (Integer) ((Map) LiveHelper.getPageList().get(position)).get("day");
			activity.loadDayPrograms(activity.programId, day);
		}
	}
}
