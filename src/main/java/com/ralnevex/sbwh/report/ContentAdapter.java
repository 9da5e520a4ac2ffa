/*
 * Binds each map in the list to one inflated row: the title, then "nickname  time" with two spaces
 * between, go into text views, and the "content" value is loaded as HTML into the row's web view.
 * Rows are recycled through convertView, so inflation happens only when Android supplies no row to
 * reuse.
 */
package com.ralnevex.sbwh.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

import java.util.List;
import java.util.Map;

/**
 * The report as one row: title, author and time, and its text (with pictures) in a web view.
 */
class ContentAdapter extends BaseAdapter {
	private final Context context;
	private final List<?> contents;
	/**
	 * Set only when a row is inflated, so it holds the web view of the most recently inflated row,
	 * which need not be the row being bound.
	 */
	WebView webView;

	ContentAdapter(Context context, List<?> contents) {
		this.context = context;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_broke_content_item, parent, false);
			webView = (WebView) convertView.findViewById(R.id.report_broke_content_item_wv);
		}
		// Each element must be a Map, or the cast throws ClassCastException. Missing keys show as
		// the text "null" through String.valueOf and string concatenation.
		Map<?, ?> content = (Map<?, ?>) contents.get(position);
		((TextView) convertView.findViewById(R.id.report_broke_content_item_title_tv)).setText(String.valueOf(content.get("title")));
		((TextView) convertView.findViewById(R.id.report_broke_content_item_info_tv))
				.setText(content.get("nickname") + "  " + content.get("time"));
		((WebView) convertView.findViewById(R.id.report_broke_content_item_wv))
				.loadDataWithBaseURL(null, String.valueOf(content.get("content")), "text/html", "utf-8", null);
		return convertView;
	}
}
