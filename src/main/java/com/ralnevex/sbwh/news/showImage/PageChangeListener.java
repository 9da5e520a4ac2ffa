/*
 * Tracks the selected picture. It stores the index in currentPage, which DownloadClickListener
 * uses. It also shows a one-based counter: index 2 of 5 pictures shows "3/5".
 */
package com.ralnevex.sbwh.news.showImage;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page number under the pictures.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ImageShowActivity activity;

	PageChangeListener(ImageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.pageNumberView.setText((position + 1) + "/" + activity.imageUrls.size());
	}
}
