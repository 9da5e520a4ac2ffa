/*
 * Adapts a shared list of favorite maps to rows. setLayoutMode switches whether the summary line
 * shows and asks for a redraw, and getView reads the current mode each time it binds a row.
 */
package com.ralnevex.sbwh.personalcenter.favorites.attr;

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
 * One row a news item the member kept: its title and the day it was kept, with its summary in the
 * Multiple layout.
 */
public class FavoritesAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> favorites;
	final String userId;
	/**
	 * Starts as Single, so summaries stay hidden until Multiple is set.
	 */
	private LayoutMode layoutMode = LayoutMode.Single;

	public FavoritesAdapter(Context context, List<?> favorites, String userId) {
		this.context = context;
		this.favorites = favorites;
		this.userId = userId;
	}

	public void setLayoutMode(LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
		// Without this call, rows already on screen would keep their old visibility until they are
		// rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is passed in to recycle; every field is set below
			// either way.
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_list_item, parent, false);
		}
		Map<?, ?> favorite = (Map<?, ?>) favorites.get(position);
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_title_tv)).setText(String.valueOf(favorite.get("title")));
		((TextView) convertView.findViewById(R.id.personalcenter_list_item_time_tv)).setText(String.valueOf(favorite.get("time")));
		// The layout's state TextView is reused here to show the summary.
		TextView summary = (TextView) convertView.findViewById(R.id.personalcenter_list_item_state_tv);
		summary.setText(String.valueOf(favorite.get("summary")));
		// GONE rather than INVISIBLE, so in Single mode the row takes no space for the summary.
		summary.setVisibility(layoutMode == LayoutMode.Multiple ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
