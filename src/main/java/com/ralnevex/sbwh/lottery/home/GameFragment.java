/*
 * Base class for the per-game pages. Subclasses supply only a game type code and a string resource
 * for the name, and this class builds the whole view from them. The type goes into the history
 * link's cz extra, the rules URL query and the LOTTERY_HISTORY request, whose reply fills the
 * latest-draw fields. The back button finishes the host activity.
 */
package com.ralnevex.sbwh.lottery.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.lottery.notify.HistoryActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lottery game's page: its latest draw, its earlier draws and its rules.
 */
abstract class GameFragment extends Fragment {

	/** The game's code, as the draw history knows it (ssq, qxc). */
	protected abstract String getGameType();

	/**
	 * Returns a string resource id, resolved with getString for both the header title and the
	 * rules page title.
	 */
	protected abstract int getGameName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root is final because the asynchronous reply below looks up views in it after
		// onCreateView has returned.
		final View root = inflater.inflate(R.layout.lottery_game, container, false);
		final String name = getString(getGameName());
		PublicHead head = (PublicHead) root.findViewById(R.id.lottery_game_head_ph);
		head.setTitle(name);
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		root.findViewById(R.id.lottery_game_history_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The game type is passed to HistoryActivity under the extra key cz.
				startActivity(new Intent(getActivity(), HistoryActivity.class).putExtra("cz", getGameType()));
			}
		});
		root.findViewById(R.id.lottery_game_rules_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("title", name + getString(R.string.lottery_game_rules));
				// The type is appended as a plain query; for ssq the URL is LOTTERY_RULES followed
				// by ?type=ssq.
				intent.putExtra("url", ApiUrls.LOTTERY_RULES + "?type=" + getGameType());
				startActivity(intent);
			}
		});
		RequestParams params = new RequestParams();
		params.put("type", getGameType());
		// pn and ps are both sent as 1, and only the first element of the reply's data array is
		// used.
		params.put("pn", "1");
		params.put("ps", "1");
		HttpRequester.request(ApiUrls.LOTTERY_HISTORY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray draws = new JSONObject(content).getJSONArray("data");
					// An empty data array leaves the three fields as the layout defined them.
					if (draws.length() > 0) {
						JSONObject latest = draws.getJSONObject(0);
						((TextView) root.findViewById(R.id.lottery_game_qh_tv)).setText(latest.optString("qh"));
						((TextView) root.findViewById(R.id.lottery_game_date_tv)).setText(latest.optString("date"));
						((TextView) root.findViewById(R.id.lottery_game_number_tv)).setText(latest.optString("number"));
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is only logged, and the fields keep their
					// layout text.
					e.printStackTrace();
				}
			}
		});
		return root;
	}
}
