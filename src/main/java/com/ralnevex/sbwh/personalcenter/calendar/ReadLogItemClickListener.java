/*
 * Opens the detail page for a tapped reading log row. The row map comes from the adapter through
 * getItemAtPosition. Its "id" and "title" values are passed to ImportDetailActivity as string
 * extras.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralnevex.sbwh.news.detail.ImportDetailActivity;

import java.util.Map;

/**
 * Opens the news item read again.
 */
class ReadLogItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogItemClickListener(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's items are maps, as ReadLogAdapter's items are.
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, ImportDetailActivity.class);
		intent.putExtra("id", String.valueOf(item.get("id")));
		intent.putExtra("title", String.valueOf(item.get("title")));
		activity.startActivity(intent);
	}
}
