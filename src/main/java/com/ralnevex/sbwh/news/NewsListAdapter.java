/*
 * An adapter over a caller-owned list of maps. It keeps the list reference, so the caller's
 * changes appear after notifyDataSetChanged. Each row reads the title and image keys: the title
 * always sets the text, a non-empty image is loaded into the cover by the shared ImageLoader, and
 * an empty one hides the cover.
 */
package com.ralnevex.sbwh.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * One row a news item: its cover picture and title.
 */
public class NewsListAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> items;

	public NewsListAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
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
		// The row position serves as its id, so ids are not tied to a news item across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views arrive with the previous row's state, so every field below is set on each
		// call, including the cover's visibility in both branches.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
		}
		Map<?, ?> news = (Map<?, ?>) items.get(position);
		((TextView) convertView.findViewById(R.id.news_list_item_title_tv)).setText(String.valueOf(news.get("title")));
		ImageView cover = (ImageView) convertView.findViewById(R.id.news_list_item_cover_iv);
		// A missing image key is treated like an empty string, so the cover is hidden.
		String image = news.get("image") == null ? "" : String.valueOf(news.get("image"));
		if (image.length() > 0) {
			cover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(image, cover, ImageOptions.DEFAULT);
		} else {
			cover.setVisibility(View.GONE);
		}
		return convertView;
	}
}
