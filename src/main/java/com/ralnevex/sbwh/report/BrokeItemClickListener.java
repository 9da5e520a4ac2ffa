/*
 * Opens the report content activity for a tapped row, passing along the row's id and comment
 * count.
 */
package com.ralnevex.sbwh.report;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A report tapped opens it with its comment count.
 */
class BrokeItemClickListener implements AdapterView.OnItemClickListener {
	private final ReportBrokeListFragment fragment;

	BrokeItemClickListener(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map item = (Map) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), ReportBrokeContentActivity.class);
		// contentID may be held as any object, so it is made a String and parsed into the long
		// itemId extra. commentCount is passed on as a String.
		intent.putExtra("itemId", Long.parseLong(String.valueOf(item.get("contentID"))));
		intent.putExtra("commentCount", String.valueOf(item.get("commentCount")));
		fragment.startActivity(intent);
	}
}
