/*
 * Adapter over report maps for the report lists, with a type that chooses the row variant. Each
 * row reuses a recycled view or inflates one, then fills content, time, comment count and poster
 * name from the item's map.
 */
package com.ralnevex.sbwh.report;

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
 * Rows of a broke list: everyone's (type 0) show who posted, the member's own (type 2) show the
 * report's review state.
 */
class BrokeListAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	/**
	 * Fixed per adapter: 2 shows the review state, any other value hides it.
	 */
	private final int type;

	BrokeListAdapter(Context context, List items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.report_broke_list_item, parent, false);
		}
		// Every field goes through String.valueOf, so a missing key shows as the text "null"
		// instead of throwing.
		Map item = (Map) items.get(position);
		((TextView) convertView.findViewById(R.id.report_broke_list_item_content_tv)).setText(String.valueOf(item.get("brokeContent")));
		((TextView) convertView.findViewById(R.id.report_broke_list_item_time_tv)).setText(String.valueOf(item.get("brokeTime")));
		((TextView) convertView.findViewById(R.id.report_broke_list_item_comments_tv)).setText(String.valueOf(item.get("commentCount")));
		// The poster's name is filled for every type, including the member's own list.
		TextView petname = (TextView) convertView.findViewById(R.id.report_broke_list_item_name_tv);
		petname.setText(String.valueOf(item.get("petname")));
		TextView state = (TextView) convertView.findViewById(R.id.report_broke_list_item_state_tv);
		// Since type is fixed, every row of one list gets the same choice. GONE also removes the
		// state view from the layout rather than leaving a blank gap.
		if (type == 2) {
			state.setVisibility(View.VISIBLE);
			state.setText(String.valueOf(item.get("state")));
		} else {
			state.setVisibility(View.GONE);
		}
		return convertView;
	}
}
