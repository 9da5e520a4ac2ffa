/*
 * Sends the number field's text to FeeQuery, which rejects a blank entry with a toast or opens the
 * detail screen tied to the electricity history file.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;

/**
 * Queries the number typed in.
 */
class DianfeiSearchClickListener implements View.OnClickListener {
	private final DianfeiActivity activity;

	DianfeiSearchClickListener(DianfeiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FeeQuery.start(activity, activity.numberEdit.getText().toString(), DianfeiActivity.FILE_NAME);
	}
}
