/*
 * Reply to the line favorite toggle: the "favorite" flag picks the pressed or plain star in the
 * header and the matching message.
 */
package com.ralnevex.sbwh.buses.line;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The line was kept or dropped: the header's favorite icon shows which.
 */
class FavoriteCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	FavoriteCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// getBoolean requires the key, so a reply without it changes neither the icon nor the
			// toast.
			boolean favorite = new JSONObject(content).getBoolean("favorite");
			// True shows the pressed star, false the plain one.
			activity.titleHead.setFavoriteImageView(favorite ? R.drawable.icon_news_sc_pressed : R.drawable.icon_news_sc);
			Toast.makeText(activity, favorite ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
