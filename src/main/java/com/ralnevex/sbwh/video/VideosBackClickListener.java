/*
 * Holds its VideosActivity and finishes it on any click of the view it is set on, which closes the
 * videos screen.
 */
package com.ralnevex.sbwh.video;

import android.view.View;

/**
 * Leaves the column's videos.
 */
class VideosBackClickListener implements View.OnClickListener {
	private final VideosActivity activity;

	VideosBackClickListener(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
