/*
 * Parses the "data" rows of a favorites page into string maps in activity.favorites. pageNumber,
 * set by RefreshListener, decides whether to replace or add. refreshList redraws, and
 * onLoadComplete(false) ends every failed or empty path.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One page of the list: page 1 replaces it, later pages add to it; an empty later page counts as
 * not loaded.
 */
class FavoritesRequestCallback extends AsyncHttpResponseHandler {
	private final PersonalCenterFavoritesActivity activity;

	FavoritesRequestCallback(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// An empty later page leaves the list untouched. An empty page 1 falls through,
			// clearing the list so it shows empty.
			if (activity.pageNumber > 1 && rows.length() == 0) {
				activity.onLoadComplete(false);
				return;
			}
			// Clearing happens only after the body parsed, so a bad first page keeps the old rows.
			if (activity.pageNumber == 1) {
				activity.favorites.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				// All keys are copied as strings, which is how "title", "url", "time" and
				// "summary" reach the adapter and the item listener.
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					item.put(key, row.optString(key));
				}
				activity.favorites.add(item);
			}
			activity.refreshList();
		} catch (JSONException e) {
			// This can run after some rows of this page were already added.
			activity.onLoadComplete(false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.onLoadComplete(false);
	}
}
