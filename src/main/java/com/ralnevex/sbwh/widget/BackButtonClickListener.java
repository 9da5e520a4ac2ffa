/*
 * Finishes the activity the header lives in; the header's context must be an Activity, or the cast
 * throws.
 */
package com.ralnevex.sbwh.widget;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the screen the header sits in.
 */
class BackButtonClickListener implements View.OnClickListener {
	private final PublicHead head;

	BackButtonClickListener(PublicHead head) {
		this.head = head;
	}

	@Override
	public void onClick(View v) {
		((Activity) head.getContext()).finish();
	}
}
