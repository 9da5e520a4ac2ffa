/*
 * Callback that BaseListAdapter calls with the tapped row view and its position in the list.
 */
package com.ralnevex.sbwh.live;

import android.view.View;

/**
 * A row of a live list was tapped.
 */
public interface ItemClickListener {
	void onItemClick(View view, int position);
}
