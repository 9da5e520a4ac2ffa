/*
 * List adapter for a day's reading log. Each item is a map, and its "title" and "time" values fill
 * a row layout; the state text is left blank. A row is inflated only when no recycled view is
 * offered; otherwise the recycled view is filled again in place. An item's position also serves as
 * its id.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

import java.util.List;
import java.util.Map;

/**
 * One row a news item read: its title and the time it was read.
 */
class ReadLogAdapter extends BaseAdapter {
	private final List<?> items;
	private final Context context;

	ReadLogAdapter(List<?> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false gives the row its layout params without attaching it;
			// the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		// Items must be maps; any other element type fails this cast.
		Map<?, ?> item = (Map<?, ?>) items.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText(String.valueOf(item.get("title")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv)).setText("");
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText(String.valueOf(item.get("time")));
		return convertView;
	}
}
