/*
 * A SimpleAdapter fixed to the history row layout. The qh, date and number values of each map go
 * to the three matching TextViews in that order. The list is held, not copied, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ralnevex.sbwh.R;

import java.util.List;
import java.util.Map;

/**
 * One row a draw: its issue, date and numbers.
 */
class HistoryAdapter extends SimpleAdapter {

	HistoryAdapter(Context context, List<? extends Map<String, ?>> items) {
		super(context, items, R.layout.lottery_notify_history_item, new String[] { "qh", "date", "number" },
				new int[] { R.id.lottery_notify_history_item_qh_tv, R.id.lottery_notify_history_item_date_tv,
						R.id.lottery_notify_history_item_number_tv });
	}
}
