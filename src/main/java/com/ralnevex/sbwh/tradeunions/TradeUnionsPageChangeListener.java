/*
 * Keeps TradeUnionsFragment's tab underlines in step with the pager: on each page change, the line
 * at the selected index becomes visible and all others invisible.
 */
package com.ralnevex.sbwh.tradeunions;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page swiped to shows the underline of its own tab only.
 */
class TradeUnionsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final TradeUnionsFragment fragment;

	TradeUnionsPageChangeListener(TradeUnionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// The array order must match the pager's page order for the right underline to show.
		View[] lines = { fragment.documentLine, fragment.servicesLine, fragment.activitiesLine,
				fragment.memberLine, fragment.exchangeLine };
		for (int i = 0; i < lines.length; i++) {
			lines[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
