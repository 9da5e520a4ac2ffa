/*
 * Uses the two-argument base constructor and supplies its row layout by override. from and to stay
 * null, so only the view binder fills the rows.
 */
package com.ralnevex.sbwh.live;

import android.content.Context;

import com.ralnevex.sbwh.R;

import java.util.List;

/**
 * Rows of a broadcast's programmes: name and time, marked while playing.
 */
public class BroadcastAdapter extends BaseListAdapter {

	public BroadcastAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.broadcast_program_item;
	}
}
