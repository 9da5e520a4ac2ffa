/*
 * Reply to adding a station to the favorites; an "ok" message stores the new favorite id and
 * updates the icon.
 */
package com.ralnevex.sbwh.buses;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The station was added to the favorites: the icon shows it under the id the server gave.
 */
class SaveFavoriteCallback extends AsyncHttpResponseHandler {
	private final BusStationDetaisActivity activity;

	SaveFavoriteCallback(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				// The id is needed later to remove the favorite; an "ok" reply without it throws
				// and the icon stays unchanged.
				activity.stationId = json.getInt("id");
				activity.updateFavoriteIcon();
				Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
