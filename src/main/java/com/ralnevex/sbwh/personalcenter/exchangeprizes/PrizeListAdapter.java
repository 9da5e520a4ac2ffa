/*
 * Adapts the activity's list of prize maps to rows. The list is held by reference, not copied, so
 * rows change only when the activity edits that list and the adapter is told to redraw.
 */
package com.ralnevex.sbwh.personalcenter.exchangeprizes;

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
 * One row a prize the member won or exchanged: its name, state and date.
 */
class PrizeListAdapter extends BaseAdapter {
	/**
	 * Each element is cast to Map in getView; any other element type throws a ClassCastException
	 * there.
	 */
	private final List<?> prizes;
	private final Context context;

	PrizeListAdapter(List<?> prizes, Context context) {
		this.prizes = prizes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever page 1 replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and all three texts are set on every call so no values from a
		// previous row remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		// A missing key shows as the text null, because String.valueOf turns a null Object into
		// that.
		Map<?, ?> prize = (Map<?, ?>) prizes.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText(String.valueOf(prize.get("title")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv)).setText(String.valueOf(prize.get("state")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText(String.valueOf(prize.get("time")));
		return convertView;
	}
}
