/*
 * A SimpleAdapter for comment rows that also keeps an extra owner context beside the one passed to
 * SimpleAdapter. Binding is SimpleAdapter's own, from the row maps' keys to the given view ids.
 */
package com.ralnevex.sbwh.news.detail;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * One row a comment: who wrote it, when, and what.
 */
public class CommentAdapter extends SimpleAdapter {
	final Context owner;

	public CommentAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			Context owner) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}
}
