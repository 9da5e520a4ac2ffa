/*
 * Opens the left drawer of the header's drawerLayout; when no drawerLayout is set, the click does
 * nothing.
 */
package com.ralnevex.sbwh.widget;

import android.view.Gravity;
import android.view.View;

/**
 * Opens the menu drawer, on the left.
 */
class MenuButtonClickListener implements View.OnClickListener {
	private final PublicHead head;

	MenuButtonClickListener(PublicHead head) {
		this.head = head;
	}

	@Override
	public void onClick(View v) {
		if (head.drawerLayout != null) {
			head.drawerLayout.openDrawer(Gravity.LEFT);
		}
	}
}
