/*
 * Builds the lottery home screen: a header, a link that opens BMapActivity, and a pull-to-refresh
 * list of games. The list is backed by the games field, which load() refills from the
 * LOTTERY_GAMES reply and the SimpleAdapter reads by key. The first load runs from onCreateView
 * and later ones on each pull. A tapped row opens SsqActivity or QxcActivity according to its type
 * value.
 */
package com.ralnevex.sbwh.lottery;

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
import com.ralnevex.sbwh.lottery.home.QxcActivity;
import com.ralnevex.sbwh.lottery.home.SsqActivity;
import com.ralnevex.sbwh.lottery.point.BMapActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lottery home: each game with its latest draw; a game opens its own page, and the sale points
 * open on the map.
 */
public class MainFragment extends Fragment {

	/**
	 * SimpleAdapter keeps this list object itself, so load() changes it in place and then
	 * notifies. Assigning a new list here would leave the adapter showing the old one.
	 */
	private final List<Map<String, String>> games = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lottery_main, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.lottery_main_head_ph);
		head.setTitle(getString(R.string.lottery_main_title));
		head.setButtonsVisible(true, true, false, false);
		root.findViewById(R.id.lottery_main_points_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BMapActivity.class));
			}
		});
		listView = (PullToRefreshListView) root.findViewById(R.id.lottery_main_games_lv);
		// Each row shows the name, qh and number entries of its map. The type entry is kept in the
		// map only for the click check below.
		adapter = new SimpleAdapter(getActivity(), games, R.layout.lottery_main_item,
				new String[] { "name", "qh", "number" },
				new int[] { R.id.lottery_main_item_name_tv, R.id.lottery_main_item_qh_tv, R.id.lottery_main_item_number_tv });
		listView.setAdapter(adapter);
		// A pull always reloads the whole list; this screen has no paging.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> game = (Map<?, ?>) parent.getItemAtPosition(position);
				// Rows whose type is neither ssq nor qxc do nothing when tapped.
				if ("ssq".equals(game.get("type"))) {
					startActivity(new Intent(getActivity(), SsqActivity.class));
				} else if ("qxc".equals(game.get("type"))) {
					startActivity(new Intent(getActivity(), QxcActivity.class));
				}
			}
		});
		// The first fill; the list stays empty until this reply arrives.
		load();
		return root;
	}

	private void load() {
		HttpRequester.get(ApiUrls.LOTTERY_GAMES, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// data is read before games.clear, so a reply without a data array throws
					// first and the previous rows stay on screen.
					JSONArray rows = new JSONObject(content).getJSONArray("data");
					games.clear();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						Map<String, String> game = new HashMap<String, String>();
						// optString turns a missing key into an empty string, so every row map
						// holds all four keys.
						for (String key : new String[] { "type", "name", "qh", "number" }) {
							game.put(key, row.optString(key));
						}
						games.add(game);
					}
					// Notified only after the whole list is rebuilt, so the adapter never sees a
					// half-filled list on a successful parse.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the pull indicator is released in
				// both cases.
				listView.onRefreshComplete();
			}
		});
	}
}
