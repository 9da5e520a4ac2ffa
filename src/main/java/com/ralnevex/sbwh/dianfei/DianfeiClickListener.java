/*
 * Starts the electricity fee query screen when its entry on the index fragment is clicked, using
 * the fragment's host activity as context.
 */
package com.ralnevex.sbwh.dianfei;

import android.content.Intent;
import android.view.View;

/**
 * Opens the 电费 query screen.
 */
class DianfeiClickListener implements View.OnClickListener {
	private final IndexFragment fragment;

	DianfeiClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), DianfeiActivity.class));
	}
}
