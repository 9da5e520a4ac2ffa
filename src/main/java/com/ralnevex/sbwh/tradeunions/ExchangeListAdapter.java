/*
 * Binds a list of row maps to the personal-center row layout, showing each row's title, author and
 * time. When a row's uuid equals the uuid given at construction, a fixed string replaces the
 * author.
 */
package com.ralnevex.sbwh.tradeunions;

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
 * Rows of the union exchange list: title, who wrote it and when; the member's own posts say so.
 */
class ExchangeListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The list is held by reference, not copied, so rows added elsewhere appear after
	 * notifyDataSetChanged.
	 */
	private final List items;
	/**
	 * When this is null, no row is marked as the member's own.
	 */
	private final String uuid;

	ExchangeListAdapter(Context context, List items, String uuid) {
		this.context = context;
		this.items = items;
		this.uuid = uuid;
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
		// Recycled row views are reused, and all three texts are set again each time so no earlier
		// row's text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		Map item = (Map) items.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText((String) item.get("title"));
		String author = (String) item.get("author");
		// The comparison calls equals on the map value, so a row without a uuid never matches.
		if (uuid != null && uuid.equals(item.get("uuid"))) {
			author = context.getString(R.string.trade_unions_exchange_mine);
		}
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv)).setText(author);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText((String) item.get("time"));
		return convertView;
	}
}
