/*
 * Reply with a line's stations. It rebuilds the station rows, fills the title, the two end
 * stations, the "towards" text and the station count, and binds the list adapter. It then calls
 * scheduleRefresh, which LinesCallback depends on to find the rows in place.
 */
package com.ralnevex.sbwh.buses.line;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.BaseListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The line's stations in the direction asked ("name", GPS "xzb"/"yzb"): the list, its ends and
 * count; then the buses are fetched and kept fresh.
 */
class StationListCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	StationListCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONObject data = new JSONObject(content).getJSONObject("data");
			JSONArray stations = data.getJSONArray("stations");
			// A new list each time, so a direction change never mixes in rows from the other
			// direction.
			activity.stationList = new ArrayList();
			for (int i = 0; i < stations.length(); i++) {
				JSONObject station = stations.getJSONObject(i);
				Map row = new HashMap();
				row.put("name", station.getString("name"));
				row.put("xzb", station.getDouble("xzb"));
				row.put("yzb", station.getDouble("yzb"));
				// Starts empty so the adapter has a value to show before LinesCallback runs.
				row.put("bus", "");
				activity.stationList.add(row);
			}
			// The line name comes from the data object, not from the stations.
			activity.lineName = data.getString("name");
			// An empty stations array throws here and ends in the failure toast, with stationList
			// already an empty list.
			activity.beginStation = stations.getJSONObject(0).getString("name");
			activity.endStation = stations.getJSONObject(stations.length() - 1).getString("name");
			activity.titleHead.setTitle(activity.lineName);
			activity.beginTextView.setText(activity.beginStation);
			activity.endTextView.setText(activity.endStation);
			activity.kwzdTextView.setText("开往 " + activity.endStation);
			activity.stationNoTextView.setText("共" + stations.length() + "站");
			// The row keys "name" and "bus" map in order onto the two text views of each item.
			activity.stationListView.setAdapter(new BaseListAdapter(activity, activity.stationList,
					R.layout.bus_line_detail_item, new String[] { "name", "bus" },
					new int[] { R.id.bus_line_detail_item_name_tv, R.id.bus_line_detail_item_bus_tv }));
			// Called last, so the bus positions are fetched only after the rows and adapter exist.
			activity.scheduleRefresh();
		} catch (JSONException e) {
			// Any missing required field lands here, possibly after stationList has already been
			// replaced.
			Toast.makeText(activity, "获取线路数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
