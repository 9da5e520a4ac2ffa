/*
 * Parses the delete-favorite response and clears the stored favorite id.
 */
package com.ralnevex.sbwh.live.tv;

import com.loopj.android.http.AsyncHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Toast;

/**
 * The channel's favorite was deleted: the icon turns off.
 */
class FavoriteDeleteCallback extends AsyncHttpResponseHandler {
	private final TVLiveActivity activity;

	FavoriteDeleteCallback(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				// -1 is the no-favorite value, the same one FavoriteQueryCallback stores.
				activity.favoriteId = -1;
				activity.updateFavoriteIcon();
				// Unlike adding, a reply other than "ok" shows no toast here.
				Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
