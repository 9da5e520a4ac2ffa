/*
 * Hands a tap on a plan row to the list's RouteAdapter, which flips that position between opened
 * and closed and redraws the list.
 */
package com.ralnevex.sbwh.buses.reserve;

import android.view.View;
import android.widget.AdapterView;

/**
 * A plan tapped shows its steps, or hides them again.
 */
class ReserveItemClickListener implements AdapterView.OnItemClickListener {
	private final DetailActivity activity;

	ReserveItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((RouteAdapter) parent.getAdapter()).toggle(position);
	}
}
