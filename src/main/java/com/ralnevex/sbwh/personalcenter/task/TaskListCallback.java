/*
 * Parses the task list JSON into maps of title, gold and state and replaces the activity's
 * dataList with them on every answer, then calls refreshList. Bad JSON and network failures both
 * end in onLoadComplete(false).
 */
package com.ralnevex.sbwh.personalcenter.task;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's tasks: what to do, the points it earns and whether it is done.
 */
class TaskListCallback extends AsyncHttpResponseHandler {
	private final PersonalCenterTaskActivity activity;

	TaskListCallback(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// The list is cleared only after the data array is found, so a body without one leaves
			// the old tasks on screen.
			activity.dataList.clear();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> task = new HashMap<String, String>();
				task.put("title", row.optString("title"));
				task.put("gold", row.optString("gold"));
				task.put("state", row.optString("state"));
				activity.dataList.add(task);
			}
			activity.refreshList();
		} catch (JSONException e) {
			activity.onLoadComplete(false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.onLoadComplete(false);
	}
}
