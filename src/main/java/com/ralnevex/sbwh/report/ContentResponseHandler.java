/*
 * Parses the report detail reply and passes it to the activity. Every outcome calls
 * onContentLoaded with true. The map is passed only when "message" is "ok" and "data" parses. A
 * server message, bad JSON or a network error all give null instead.
 */
package com.ralnevex.sbwh.report;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The report: its title, author, time, text and pictures, and how many comments it has.
 */
class ContentResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeContentActivity activity;

	ContentResponseHandler(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!"ok".equals(json.optString("message"))) {
				activity.onContentLoaded(true, null);
				return;
			}
			JSONObject data = json.getJSONObject("data");
			Map<String, Object> map = new HashMap<String, Object>();
			// Copies every key of "data" into a plain map unchanged, so nested values stay
			// JSONObject or JSONArray instances.
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, data.get(key));
			}
			// contentMap is assigned before onContentLoaded and updateCount run, so both find the
			// new map already in place.
			activity.contentMap = map;
			activity.onContentLoaded(true, map);
			// optLong yields 0 when "commentCount" is missing or not numeric.
			activity.updateCount(data.optLong("commentCount"));
		} catch (JSONException e) {
			activity.onContentLoaded(true, null);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.onContentLoaded(true, null);
	}
}
