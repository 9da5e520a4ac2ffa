package com.ralnevex.sbwh.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * A list of item maps, each shown in the row layout the subclass names, bound by the view binder;
 * tapping a row goes to the item click listener.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List data;
	private ItemViewBinder viewBinder = new ItemViewBinder();
	private ItemClickListener itemClickListener;

	protected BaseListAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	protected abstract int getItemLayout();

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
		}
		viewBinder.bind(convertView, (Map) data.get(position));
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
