/*
 * Applies one page of the draw history to HistoryActivity's shared list and adapter, keyed on the
 * activity's pageNumber. A failed or unreadable later page steps pageNumber back, so the next
 * pull-up asks for the same page again. onFinish ends the refresh in either case.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of draws: page 1 replaces the list, later pages add to it; an empty later page is
 * asked for again next time.
 */
class HistoryResponseHandler extends AsyncHttpResponseHandler {
	private final HistoryActivity activity;

	HistoryResponseHandler(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray draws = new JSONObject(content).getJSONArray("data");
			// Page 1 clears the list before adding, so a pull-down replaces the whole list. For
			// example, after pages 1 to 3 have loaded, a refresh leaves only page 1's rows.
			if (activity.pageNumber == 1) {
				activity.historyItems.clear();
			} else if (draws.length() == 0) {
				// If page 4 comes back empty, pageNumber returns to 3, so the next pull-up asks
				// for 4 again.
				activity.pageNumber--;
				Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			for (int i = 0; i < draws.length(); i++) {
				JSONObject draw = draws.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				item.put("qh", draw.optString("qh"));
				item.put("date", draw.optString("date"));
				item.put("number", draw.optString("number"));
				activity.historyItems.add(item);
			}
			// The adapter is created and bound on the first successful reply. Later replies only
			// notify it, since it holds this same historyItems list.
			if (activity.historyAdapter == null) {
				activity.historyAdapter = new HistoryAdapter(activity, activity.historyItems);
				activity.listView.setAdapter(activity.historyAdapter);
			} else {
				activity.historyAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			// On page 1 pageNumber is left alone, which keeps it at 1 or above.
			if (activity.pageNumber > 1) {
				activity.pageNumber--;
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (activity.pageNumber > 1) {
			activity.pageNumber--;
		}
		Toast.makeText(activity, R.string.legacy_network_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		activity.refreshView.onRefreshComplete();
	}
}
