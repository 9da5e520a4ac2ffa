/*
 * Pager adapter that serves the fragments of a prepared list by position and labels each page from
 * a parallel titles list. Both lists must have the same length and order.
 */
package com.ralnevex.sbwh.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The programme pages, one fragment per day, under the days' titles.
 */
public class ProgramPagerAdapter extends FragmentPagerAdapter {
	private final List pages;
	private final List<String> titles;

	public ProgramPagerAdapter(FragmentManager fm, List pages, List<String> titles) {
		super(fm);
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored object itself, so every list entry must be a Fragment for the cast to
		// hold.
		return (Fragment) pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
