/*
 * Reply to removing a station from the favorites; only an "ok" message clears the favorite id and
 * updates the icon.
 */
package com.ralnevex.sbwh.buses;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The station left the favorites.
 */
class RemoveFavoriteCallback extends AsyncHttpResponseHandler {
	private final BusStationDetaisActivity activity;

	RemoveFavoriteCallback(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// Any other message, or bad JSON, changes nothing and shows no message.
			if ("ok".equals(new JSONObject(content).optString("message"))) {
				// -1 is the "not a favorite" value that AddFavoriteCallback also uses.
				activity.stationId = -1;
				activity.updateFavoriteIcon();
				Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
