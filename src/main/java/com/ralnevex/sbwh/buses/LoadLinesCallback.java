/*
 * Reply with the lines serving a station. Each entry becomes a map row in activity.lines: the line
 * number passes through trimLeadingZeros, and four other fields are copied as text. The rows are
 * then sorted and the adapter refreshed. Both success and failure close the loading dialog first.
 */
package com.ralnevex.sbwh.buses;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.view.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The lines that stop at the station: each row's number without its leading zeros, the line,
 * where it ends, its direction and the nearest bus, sorted by line number.
 */
class LoadLinesCallback extends AsyncHttpResponseHandler {
	private final BusStationDetaisActivity activity;

	LoadLinesCallback(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		// Closed before parsing, so the dialog goes away even when the reply is bad.
		LoadingDialog.dismiss();
		try {
			JSONArray data = new JSONObject(content).getJSONArray("data");
			// Cleared so that repeated loads replace the rows instead of adding to them.
			activity.lines.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject line = data.getJSONObject(i);
				Map row = new HashMap();
				// line_no is required and its absence throws; the other fields fall back to empty
				// text.
				row.put("line_no", activity.trimLeadingZeros(line.getString("line_no")));
				// Missing keys become "" through optString, so the adapter never gets null for
				// these columns.
				for (String key : new String[] { "line", "end_station", "direct", "nearest" }) {
					row.put(key, line.optString(key));
				}
				activity.lines.add(row);
			}
			// Sorted before the adapter is told, so the list draws once, already in order.
			activity.sortLines(activity.lines);
			activity.stationAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(activity, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// The dialog must close here too, or it would stay on screen after a network error.
		LoadingDialog.dismiss();
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
