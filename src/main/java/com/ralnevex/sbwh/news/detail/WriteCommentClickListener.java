/*
 * Tap handler on the news page that asks the fragment to show its comment input dialog through
 * showLoadingDialog.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;

/**
 * Opens the comment box.
 */
class WriteCommentClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	WriteCommentClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showLoadingDialog();
	}
}
