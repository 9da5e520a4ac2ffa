/*
 * Adapter over a raw list whose items must be Maps. getView inflates a row only when no view is
 * recycled, then the ItemViewBinder fills tagged text views and the selection. After that, the
 * from/to pairs overwrite their text views, and a click listener that reports the position is set.
 * Subclasses either override getItemLayout or use the public constructor that supplies layout,
 * from and to.
 */
package com.ralnevex.sbwh.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * A list of item maps, each shown in the row layout the subclass names (or the one given with the
 * keys and the views that show them), bound by the view binder; tapping a row goes to the item
 * click listener.
 */
public class BaseListAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * Not copied: the caller's list is shown as it is, so changes to it need notifyDataSetChanged.
	 */
	protected final List data;
	/**
	 * A default binder is set at construction, so getView binds without a null check.
	 */
	private ItemViewBinder viewBinder = new ItemViewBinder();
	private ItemClickListener itemClickListener;
	/**
	 * Stays 0 unless the five-argument constructor sets it, so a subclass using the two-argument
	 * constructor must override getItemLayout.
	 */
	private int layout;
	private String[] from;
	private int[] to;

	protected BaseListAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	public BaseListAdapter(Context context, List data, int layout, String[] from, int[] to) {
		this(context, data);
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	protected int getItemLayout() {
		return layout;
	}

	public void setViewBinder(ItemViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
		}
		Map item = (Map) data.get(position);
		viewBinder.bind(convertView, item);
		// from and to are read in pairs, so to must be at least as long as from and each id must
		// name a TextView in the row. A null value shows as empty text.
		for (int i = 0; from != null && i < from.length; i++) {
			Object value = item.get(from[i]);
			((TextView) convertView.findViewById(to[i])).setText(value == null ? "" : String.valueOf(value));
		}
		// A new listener replaces the one from the row's previous position. itemClickListener is
		// read at click time, so a listener set later still takes effect.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}
}
