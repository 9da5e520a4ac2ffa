/*
 * Turns one page of programmes from the server's data array into row maps in BroadcastActivity's
 * list and notifies its adapter. onStart and onFinish bracket the request with loadFlag, which
 * BroadcastRefreshListener checks. onFinish also clears refreshFlag and ends the pull indicator
 * after success or failure.
 */
package com.ralnevex.sbwh.video;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the broadcast's programmes: the first page starts the list again (nothing marked
 * playing), later pages add to it.
 */
class BroadcastResponseHandler extends AsyncHttpResponseHandler {
	private final BroadcastActivity activity;

	BroadcastResponseHandler(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.loadFlag = true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// Page 1 replaces the rows and resets mPlayingPosition to -1, since the old index
			// would point into rows that are gone.
			if (activity.pageNumber == 1) {
				activity.mDataList.clear();
				activity.mPlayingPosition = -1;
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> program = new HashMap<String, String>();
				program.put("name", row.optString("name"));
				program.put("time", row.optString("time"));
				program.put("url", row.optString("url"));
				// Each new row starts as not playing, stored as the string "false" because the
				// maps hold only strings.
				program.put("playing", "false");
				activity.mDataList.add(program);
			}
			activity.mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}

	@Override
	public void onFinish() {
		activity.loadFlag = false;
		activity.refreshFlag = false;
		activity.refreshListView.onRefreshComplete();
	}
}
