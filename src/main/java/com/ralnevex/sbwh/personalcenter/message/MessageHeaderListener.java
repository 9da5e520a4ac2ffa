/*
 * Scrolls the message pull-to-refresh widget's inner ListView back to position 0 without
 * reloading.
 */
package com.ralnevex.sbwh.personalcenter.message;

import android.view.View;

/**
 * A tap on the header takes the list back to its top.
 */
class MessageHeaderListener implements View.OnClickListener {
	private final PersonalCenterOnMessageActivity activity;

	MessageHeaderListener(PersonalCenterOnMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.getRefreshableView().setSelection(0);
	}
}
