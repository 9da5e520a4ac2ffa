/*
 * Lists the on-demand columns under a titled head and opens a screen for a tapped one:
 * BroadcastActivity when its kind is "broadcast", VideosActivity otherwise. Both get the column's
 * name and numeric id. load fetches the whole list when the view is created and on every pull,
 * replacing the rows in place and always ending the pull indicator.
 */
package com.ralnevex.sbwh.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The on-demand columns: a video column opens its videos, a broadcast column its programmes.
 */
public class VideoListFragment extends Fragment {

	/**
	 * The list is final and shared with the SimpleAdapter, so it is refilled in place. Each map
	 * holds id, name and kind as strings.
	 */
	private final List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_list_fragment, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.video_list_head);
		head.setTitle(getString(R.string.video_list_title));
		head.setButtonsVisible(true, true, false, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.video_list_lv);
		// Only name is shown; id and kind are kept for the click.
		adapter = new SimpleAdapter(getActivity(), columns, R.layout.trade_unions_category_item, new String[] { "name" },
				new int[] { R.id.trade_unions_category_item_tv });
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> column = (Map<?, ?>) parent.getItemAtPosition(position);
				// Any kind other than "broadcast", an empty one included, opens VideosActivity.
				Class<?> screen = "broadcast".equals(column.get("kind")) ? BroadcastActivity.class : VideosActivity.class;
				Intent intent = new Intent(getActivity(), screen);
				intent.putExtra("program_name", String.valueOf(column.get("name")));
				// id is stored as a string and parsed back to an int, so an empty or non-numeric
				// id throws NumberFormatException here.
				intent.putExtra("id", Integer.parseInt(String.valueOf(column.get("id"))));
				startActivity(intent);
			}
		});
		load();
		return root;
	}

	private void load() {
		HttpRequester.get(ApiUrls.VIDEO_COLUMNS_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// The array is read before the list is cleared, so a reply without data leaves
					// the old columns showing.
					JSONArray rows = new JSONObject(content).getJSONArray("data");
					columns.clear();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						Map<String, String> column = new HashMap<String, String>();
						// optString stores a missing id as an empty string.
						column.put("id", row.optString("id"));
						column.put("name", row.optString("name"));
						column.put("kind", row.optString("kind"));
						columns.add(column);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Ends the pull indicator after success and failure alike.
				listView.onRefreshComplete();
			}
		});
	}
}
