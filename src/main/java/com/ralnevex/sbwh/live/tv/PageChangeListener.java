/*
 * Requests programmes for a newly selected day page.
 */
package com.ralnevex.sbwh.live.tv;

import android.support.v4.view.ViewPager;

/**
 * A day's page shown asks for that day's programmes (0 today, -6 the oldest page).
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final TVLiveActivity activity;

	PageChangeListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// lastPage prevents a second request when the same page is reported again.
		if (position != activity.lastPage) {
			activity.lastPage = position;
			// The offset is position minus 6: page 6 asks for day 0, page 4 for day -2.
			activity.requestProgramList(activity.itemId, position - 6);
		}
	}
}
