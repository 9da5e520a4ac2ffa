/*
 * Adapts a list of idea maps to rows. The state slot shows one of two string resources chosen from
 * the "reply" value, and the list is held by reference, so changes show only after a redraw.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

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
 * One row an idea the member sent: its title, time, and whether it was answered.
 */
class IdeaAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> items;
	final String userId;

	IdeaAdapter(Context context, List<?> items, String userId) {
		this.context = context;
		this.items = items;
		this.userId = userId;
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
		// The position is used as the id, so ids shift if the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is passed in to recycle; all three texts are set below
		// every time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		// Each element must be a Map, or the cast throws a ClassCastException.
		Map<?, ?> item = (Map<?, ?>) items.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText(String.valueOf(item.get("title")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText(String.valueOf(item.get("time")));
		// An empty reply picks the waiting string and any non-empty text picks the replied one. A
		// missing key becomes the text null, which is non-empty.
		String reply = String.valueOf(item.get("reply"));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv))
				.setText(reply.length() > 0 ? R.string.personalcenter_idea_replied : R.string.personalcenter_idea_waiting);
		return convertView;
	}
}
