/*
 * SimpleAdapter for the comment rows that binds the given from keys to the to views of the
 * resource layout, and also keeps the owning activity.
 */
package com.ralnevex.sbwh.live;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of the live comments: who, when, what.
 */
class LiveCommentAdapter extends SimpleAdapter {
	private final LiveCommentActvity activity;

	LiveCommentAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			LiveCommentActvity activity) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}
}
