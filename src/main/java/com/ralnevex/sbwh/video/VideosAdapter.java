/*
 * Tells BaseListAdapter which cell layout a column's video grid inflates; the context and data
 * list go straight to the base constructor.
 */
package com.ralnevex.sbwh.video;

import android.content.Context;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.BaseListAdapter;

import java.util.List;

/**
 * Cells of a column's videos: the video's title under its cover.
 */
class VideosAdapter extends BaseListAdapter {

	VideosAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.video_program_item;
	}
}
