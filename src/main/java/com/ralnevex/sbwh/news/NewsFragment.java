/*
 * Lists news in a pull-to-refresh list that pages in both directions. The page field is the shared
 * cursor: a pull down resets it to 1, a pull up adds one, and load() sends it as pn with a page
 * size of 20. The reply then replaces the items (page 1), appends to them, or steps page back when
 * a later page is empty. NewsListAdapter reads the same items list, and a tap opens
 * ImportDetailActivity with the row's id.
 */
package com.ralnevex.sbwh.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news list, newest first and page by page; a news item opens its page.
 */
public class NewsFragment extends Fragment {

	/**
	 * Created here and held by NewsListAdapter, which keeps the reference, so load() changes this
	 * list in place.
	 */
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private NewsListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Starts at 1 and is stepped back only when it is above 1, so it never falls below 1.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.news_fragment, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.news_fragment_head_ph);
		head.setTitle(getString(R.string.news_fragment_title));
		head.setButtonsVisible(true, true, false, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.news_fragment_lv);
		adapter = new NewsListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		// BOTH enables both pull directions, which is what lets the two OnRefreshListener2 methods
		// below be called.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> news = (Map<?, ?>) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ImportDetailActivity.class);
				// The id is sent as a string extra under the key id.
				intent.putExtra("id", String.valueOf(news.get("id")));
				startActivity(intent);
			}
		});
		load();
		return root;
	}

	private void load() {
		// The query is built by hand; for page 3 it reads pn=3&ps=20.
		HttpRequester.get(ApiUrls.NEWS_LIST, "pn=" + page + "&ps=20", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray rows = new JSONObject(content).getJSONArray("list");
					// An empty later page marks the end. page returns to the last page that had
					// rows and the list is left unchanged; for example, an empty page 4 sets page
					// back to 3.
					if (page > 1 && rows.length() == 0) {
						page--;
						// getActivity is null once the fragment is detached, so the toast is
						// skipped then.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// list is read before this point, so on page 1 the old rows are dropped only
					// after the reply has parsed.
					if (page == 1) {
						items.clear();
					}
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						Map<String, String> news = new HashMap<String, String>();
						news.put("id", row.optString("id"));
						news.put("title", row.optString("title"));
						// The cover field is stored under the image key, which NewsListAdapter
						// reads.
						news.put("image", row.optString("cover"));
						items.add(news);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the pull indicator is released either way.
				listView.onRefreshComplete();
			}
		});
	}
}
