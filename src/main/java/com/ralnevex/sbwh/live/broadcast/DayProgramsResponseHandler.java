/*
 * Places one day's programme list into the matching page of the broadcast screen. It rebuilds the
 * seven pages from LiveHelper.getPageList and finds the one whose weekday equals the answer's day.
 * That page's list is replaced with maps of name, start, end, a combined time and playing false,
 * then its adapter is refreshed.
 */
package com.ralnevex.sbwh.live.broadcast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.live.LiveHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day's programmes ("day" of the week in the answer): they fill the page of that day, each
 * with its name, start and end, and the time shown.
 */
class DayProgramsResponseHandler extends AsyncHttpResponseHandler {
	private final LiveBroadcastActivity activity;

	DayProgramsResponseHandler(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			// A row missing any of the three fields throws and ends the loop, leaving that page
			// with only the rows added so far.
			JSONObject json = new JSONObject(content);
			List pages = LiveHelper.getPageList();
			for (int page = 0; page < pages.size(); page++) {
				// Matching is by weekday, not by date. A page whose list does not exist yet is
				// skipped, so an answer that arrives too early is dropped.
				if (!((Integer) ((Map) pages.get(page)).get("day")).equals(json.getInt("day"))
						|| activity.dayLists[page] == null) {
					continue;
				}
				JSONArray rows = json.getJSONArray("data");
				// Cleared before filling, so a repeated answer replaces the day's rows instead of
				// doubling them.
				activity.dayLists[page].clear();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Map program = new HashMap();
					program.put("name", row.getString("name"));
					program.put("start_time", row.getString("start_time"));
					program.put("end_time", row.getString("end_time"));
					// A start of 08:00 and an end of 09:00 give 08:00-09:00.
					program.put("time", row.getString("start_time") + "-" + row.getString("end_time"));
					// Every programme starts unmarked, and the ItemViewBinder selects a row only
					// when this value is true.
					program.put("playing", "false");
					activity.dayLists[page].add(program);
				}
				activity.dayAdapters[page].notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
