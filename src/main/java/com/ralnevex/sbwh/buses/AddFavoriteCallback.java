/*
 * Reply to the station favorite check. It stores the station's favorite id in activity.stationId,
 * or -1 when it is not a favorite, and refreshes the icon; -1 is the same marker
 * RemoveFavoriteCallback sets.
 */
package com.ralnevex.sbwh.buses;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the station is among the member's favorites: its favorite id, or -1.
 */
class AddFavoriteCallback extends AsyncHttpResponseHandler {
	private final BusStationDetaisActivity activity;

	AddFavoriteCallback(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing "favorite" reads as false, so -1; a true favorite with no "id" throws and
			// leaves the old value.
			activity.stationId = json.optBoolean("favorite") ? json.getInt("id") : -1;
			activity.updateFavoriteIcon();
		} catch (JSONException e) {
			// Bad JSON leaves stationId and the icon unchanged; network failures are not handled
			// here either.
			e.printStackTrace();
		}
	}
}
