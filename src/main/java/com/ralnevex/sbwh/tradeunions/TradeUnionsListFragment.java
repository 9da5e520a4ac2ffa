/*
 * Lists one type of union article, optionally within one category, twenty at a time. Pulling down
 * loads the first page and pulling up the next, and a tapped article opens in WebViewActivity. The
 * type and category must be set before the view is created, because onCreateView loads at once.
 * page is the only paging state: a pull changes it before load, and an empty, broken or failed
 * follow-up page moves it back to the last page that loaded.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.common.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union's articles of one list type (8: documents, 9: activities), of one category when given,
 * page by page; an article opens as a web page.
 */
public class TradeUnionsListFragment extends Fragment {

	/**
	 * Sent as the type parameter; it is 0 unless setListType runs first.
	 */
	private int listType;
	/**
	 * Optional; when null, the category parameter is left out.
	 */
	private String category;
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * The page number sent as pn, counting from 1. Pulling down resets it to 1 and pulling up adds
	 * one.
	 */
	private int page = 1;

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_unions_list, container, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.trade_unions_list_lv);
		// Only title and time are shown; url is kept in the row map for the click.
		adapter = new SimpleAdapter(getActivity(), items, R.layout.personalcenter_list_item, new String[] { "title", "time" },
				new int[] { R.id.personalcenter_list_item_title_tv, R.id.personalcenter_list_item_time_tv });
		listView.setAdapter(adapter);
		// BOTH enables the pull up as well as the pull down, and OnRefreshListener2 splits them
		// into two callbacks.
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
				Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_TITLE, String.valueOf(item.get("title")));
				intent.putExtra(WebViewActivity.EXTRA_RESULT, String.valueOf(item.get("url")));
				startActivity(intent);
			}
		});
		load();
		return root;
	}

	private void load() {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(listType));
		if (category != null) {
			params.put("category", category);
		}
		// A short page of fewer than 20 rows is still appended; only an empty page counts as the
		// end.
		params.put("pn", String.valueOf(page));
		params.put("ps", "20");
		HttpRequester.get(ApiUrls.TRADE_UNIONS_LIST_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray rows = new JSONObject(content).getJSONArray("data");
					// An empty page after the first is the end. page goes back one and the rows
					// stay as they were. For example, if page 4 is empty, page returns to 3, so
					// the next pull up asks for 4 again.
					if (page > 1 && rows.length() == 0) {
						page--;
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// Page 1 replaces the rows; later pages append to them.
					if (page == 1) {
						items.clear();
					}
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("title", row.optString("title"));
						item.put("time", row.optString("time"));
						item.put("url", row.optString("url"));
						items.add(item);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A broken answer also undoes the page step, keeping page in line with the
					// rows shown.
					if (page > 1) {
						page--;
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure undoes the step as well, so the next pull up retries the page
				// that failed.
				if (page > 1) {
					page--;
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
