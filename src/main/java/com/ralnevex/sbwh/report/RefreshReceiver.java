/*
 * Updates a report's comment count in the list fragment when a broadcast carries a bundle with the
 * report id and its new count. Every row whose "contentID" matches gets the value, and the adapter
 * is notified so visible rows redraw.
 */
package com.ralnevex.sbwh.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * A report's new comment count (sent by the report's page) is shown on its row.
 */
class RefreshReceiver extends BroadcastReceiver {
	private final ReportBrokeListFragment fragment;

	RefreshReceiver(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getBundleExtra("com.ralnevex.sbwh.report.ReportBrokeListFragment");
		if (bundle == null) {
			return;
		}
		// The id is compared as text, so a row only matches if it holds "contentID" as a String; a
		// Long there never matches. Example: brokeID 42 becomes "42".
		String brokeId = String.valueOf(bundle.getLong("brokeID"));
		for (Object item : fragment.items) {
			Map row = (Map) item;
			if (brokeId.equals(row.get("contentID"))) {
				// Stored as text too, so a count of 7 becomes "7".
				row.put("commentCount", String.valueOf(bundle.getLong("count")));
			}
		}
		// When no adapter exists yet, only the item maps change.
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
