/*
 * Header back button of the news detail fragment. Finishing the hosting activity closes the whole
 * news page, not just the fragment.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;

/**
 * Back in the header: leaves the news page.
 */
class BackClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	BackClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
