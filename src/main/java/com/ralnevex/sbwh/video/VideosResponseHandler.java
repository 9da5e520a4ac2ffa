/*
 * Parses a response body into video maps in VideosActivity.mDataList and redraws the grid. The
 * async client runs onFinish after success and after failure alike, so the refresh always ends.
 */
package com.ralnevex.sbwh.video;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a column's videos: the first page starts the grid again, later pages add to it.
 */
class VideosResponseHandler extends AsyncHttpResponseHandler {
	private final VideosActivity activity;

	VideosResponseHandler(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			// If the body is not an object holding a "data" array, the catch is reached before the
			// clear, so the grid keeps its rows.
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			if (activity.pageNumber == 1) {
				activity.mDataList.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> video = new HashMap<String, String>();
				// optString never throws, so a row missing a field still gives a map with all four
				// keys.
				video.put("id", row.optString("id"));
				video.put("title", row.optString("title"));
				video.put("cover", row.optString("cover"));
				video.put("url", row.optString("url"));
				activity.mDataList.add(video);
			}
			activity.videosAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}

	@Override
	public void onFinish() {
		// Clearing refreshFlag lets VideosRefreshListener start the next request.
		activity.refreshFlag = false;
		activity.refreshGridView.onRefreshComplete();
	}
}
