/*
 * Parses the add-favorite response and stores the returned id on the activity.
 */
package com.ralnevex.sbwh.live.tv;

import com.loopj.android.http.AsyncHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Toast;

/**
 * The channel was added to the favorites: its new favorite id turns the icon on.
 */
class FavoriteAddCallback extends AsyncHttpResponseHandler {
	private final TVLiveActivity activity;

	FavoriteAddCallback(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// Only an "ok" message changes state; any other message is shown to the user as it is.
			if ("ok".equals(json.optString("message"))) {
				activity.favoriteId = json.getInt("id");
				activity.updateFavoriteIcon();
			}
			// On success the toast shows a fixed confirmation; otherwise it shows the server's
			// message text.
			Toast.makeText(activity, "ok".equals(json.optString("message")) ? "收藏成功" : json.optString("message"),
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
