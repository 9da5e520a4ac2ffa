/*
 * Parses the "data" rows of a message page into string maps in activity.dataList. pageNumber, set
 * by MessageRefreshListener, decides whether to replace or add. updateList redraws, and
 * finishLoading(false) ends every failed or empty path.
 */
package com.ralnevex.sbwh.personalcenter.message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of 消息s: page 1 replaces the list, later pages add to it; an empty later page
 * counts as not loaded.
 */
class MessageDataCallback extends AsyncHttpResponseHandler {
	private final PersonalCenterOnMessageActivity activity;

	MessageDataCallback(PersonalCenterOnMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// An empty later page leaves the list unchanged; an empty page 1 falls through and
			// clears it.
			if (activity.pageNumber > 1 && rows.length() == 0) {
				activity.finishLoading(false);
				return;
			}
			// Clearing happens only after a successful parse, so a bad first page keeps the old
			// rows.
			if (activity.pageNumber == 1) {
				activity.dataList.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				// Only these four fields are kept. reply is stored as an empty string when absent,
				// and MessageItemClickListener checks its length.
				item.put("title", row.optString("title"));
				item.put("content", row.optString("content"));
				item.put("reply", row.optString("reply"));
				item.put("time", row.optString("time"));
				activity.dataList.add(item);
			}
			activity.updateList();
		} catch (JSONException e) {
			// This can run after some rows of this page were already added.
			activity.finishLoading(false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.finishLoading(false);
	}
}
