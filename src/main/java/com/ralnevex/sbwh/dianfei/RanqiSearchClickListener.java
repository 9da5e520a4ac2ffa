/*
 * Sends the number field's text to FeeQuery, which rejects a blank entry with a toast or opens the
 * detail screen tied to the gas history file.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;

/**
 * Queries the number typed in.
 */
class RanqiSearchClickListener implements View.OnClickListener {
	private final RanqiActivity activity;

	RanqiSearchClickListener(RanqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FeeQuery.start(activity, activity.numEdit.getText().toString(), RanqiActivity.meiFileName);
	}
}
