/*
 * Lists the union's activity categories in a pull-to-refresh list and opens
 * TradeUnionsActivitiesActivity for a tapped one, with the name as the "category" extra. The names
 * sit in one list shared with the ArrayAdapter. load fetches the whole set when the view is
 * created and on every pull, replacing the list in place and always ending the pull indicator.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The union's activities tab: the categories of activities; a category opens its activities.
 */
public class TradeUnionsActivitiesFragment extends Fragment {

	/**
	 * The list is final and handed to the ArrayAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private final List<String> categories = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_unions_list, container, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.trade_unions_list_lv);
		// Each string is shown in the item layout's text view.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.trade_unions_category_item, R.id.trade_unions_category_item_tv, categories);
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
				Intent intent = new Intent(getActivity(), TradeUnionsActivitiesActivity.class);
				// The adapter holds plain strings, so the row's item is the category name itself.
				intent.putExtra("category", String.valueOf(parent.getItemAtPosition(position)));
				startActivity(intent);
			}
		});
		load();
		return root;
	}

	private void load() {
		// There is no paging here: each reply's whole data array becomes the list.
		HttpRequester.get(ApiUrls.TRADE_UNIONS_CATEGORIES_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray rows = new JSONObject(content).getJSONArray("data");
					// The array is parsed before this clear, so a reply without data leaves the
					// old names on screen.
					categories.clear();
					for (int i = 0; i < rows.length(); i++) {
						// A row without a name adds an empty string.
						categories.add(rows.getJSONObject(i).optString("name"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// onFinish follows success and failure alike, so the pull indicator always stops.
				listView.onRefreshComplete();
			}
		});
	}
}
