/*
 * Reads the favorite-state response into favoriteId and refreshes the icon.
 */
package com.ralnevex.sbwh.live.tv;

import com.loopj.android.http.AsyncHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the member keeps the channel: its favorite id, or -1, and the icon that shows it.
 */
class FavoriteQueryCallback extends AsyncHttpResponseHandler {
	private final TVLiveActivity activity;

	FavoriteQueryCallback(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing or false "favorite" gives -1; when it is true, a missing "id" throws, and
			// both the id and the icon stay unchanged.
			activity.favoriteId = json.optBoolean("favorite") ? json.getInt("id") : -1;
			activity.updateFavoriteIcon();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
