/*
 * Places the line's current buses on the Baidu map. Each reply removes the markers added by the
 * previous reply and adds one marker per bus, converting its GPS position to map coordinates and
 * titling it with its bus number.
 */
package com.ralnevex.sbwh.buses.line;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the line's buses are now (GPS "yzb"/"xzb" like the stations): each answer replaces the bus
 * markers of the last one.
 */
class LineInfoCallback extends AsyncHttpResponseHandler {
	private final MapActivity activity;

	LineInfoCallback(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		// Replies arriving before the map exists, or after it is gone, are dropped.
		if (activity.baiduMap == null) {
			return;
		}
		try {
			JSONArray buses = new JSONObject(content).getJSONObject("data").getJSONArray("buses");
			// Old markers are removed before the new ones are added, so a bus that has left the
			// data also leaves the map.
			for (Object marker : activity.markers) {
				((Overlay) marker).remove();
			}
			activity.markers.clear();
			for (int i = 0; i < buses.length(); i++) {
				JSONObject bus = buses.getJSONObject(i);
				// A new converter per bus; it turns GPS coordinates into the map's own coordinate
				// system.
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				// LatLng takes latitude first, so yzb is used as latitude and xzb as longitude.
				converter.coord(new LatLng(bus.getDouble("yzb"), bus.getDouble("xzb")));
				// The overlay addOverlay returns is kept, so the next reply can remove it.
				activity.markers.add(activity.baiduMap.addOverlay(new MarkerOptions().position(converter.convert())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_map_mark_bus_2x))
						.title(bus.optString("busNo"))));
			}
		} catch (JSONException e) {
		}
	}
}
