/*
 * Opens the right drawer of the header's drawerLayout; when drawerLayout is null, the click does
 * nothing.
 */
package com.ralnevex.sbwh.widget;

import android.view.Gravity;
import android.view.View;

/**
 * Opens the personal centre drawer, on the right.
 */
class PersonalCenterClickListener implements View.OnClickListener {
	private final PublicHead head;

	PersonalCenterClickListener(PublicHead head) {
		this.head = head;
	}

	@Override
	public void onClick(View v) {
		if (head.drawerLayout != null) {
			head.drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}
}
