/*
 * A SimpleAdapter for comment rows that binds map values to views just as SimpleAdapter does. It
 * keeps a second Context, owner, apart from the one it inflates with.
 */
package com.ralnevex.sbwh.report.takevideo;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * One row a comment on a report: who wrote it, when, what, and its likes and replies.
 */
public class CommentAdapter extends SimpleAdapter {
	final Context owner;

	public CommentAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			Context owner) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}
}
