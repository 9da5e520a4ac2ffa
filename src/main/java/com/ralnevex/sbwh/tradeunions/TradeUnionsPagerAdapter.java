/*
 * Serves the union screen's pages from the fragment list given at construction, one page per entry
 * in list order.
 */
package com.ralnevex.sbwh.tradeunions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The union screen's tab pages, in the order the tabs stand (the pages have no titles of their own).
 */
public class TradeUnionsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Position n returns the nth fragment, and the page count is the list's size.
	 */
	private final List<Fragment> fragments;

	public TradeUnionsPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
