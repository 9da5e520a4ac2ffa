/*
 * Shows a favorite state on the news page's favorite icon, based on a server answer. Built without
 * a wanted state, it shows the server's "favorite" flag. Built with one after a toggle, it shows
 * that wanted state once the answer says "ok". Any other message, or an unparsable body, leaves
 * the icon unchanged.
 */
package com.ralnevex.sbwh.news.detail;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the page is among the member's favorites, as the server says, shown on the favorite icon.
 * Made for a change, it shows the state asked for once the server agrees.
 */
class FavoriteCallback extends AsyncHttpResponseHandler {
	private final ImportDetailFragment fragment;
	/**
	 * Null means a plain status query. A non-null value is the state that a toggle request asked
	 * for.
	 */
	private final Boolean wanted;

	FavoriteCallback(ImportDetailFragment fragment) {
		this.fragment = fragment;
		this.wanted = null;
	}

	FavoriteCallback(ImportDetailFragment fragment, boolean wanted) {
		this.fragment = fragment;
		this.wanted = wanted;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!"ok".equals(json.optString("message"))) {
				return;
			}
			show(wanted != null ? wanted : json.optBoolean("favorite"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void show(boolean favored) {
		// The tag is what FavoriteClickListener reads on the next tap to choose between add and
		// remove, so it must match the image.
		fragment.favoriteIcon.setTag(favored);
		fragment.favoriteIcon.setImageResource(favored ? R.drawable.icon_news_sc_pressed : R.drawable.icon_news_sc);
	}
}
