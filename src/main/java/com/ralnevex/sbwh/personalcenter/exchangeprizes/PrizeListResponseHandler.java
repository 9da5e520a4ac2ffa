/*
 * Parses the "data" rows of a prize page into string maps in activity.prizeList. pageNumber, set
 * by PrizeRefreshListener before the request, decides whether to replace or add. showPrizeList
 * redraws, and finishLoading(false) ends every failed or empty path.
 */
package com.ralnevex.sbwh.personalcenter.exchangeprizes;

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
class PrizeListResponseHandler extends AsyncHttpResponseHandler {
	private final PersonalCenterExchangePrizesActivity activity;

	PrizeListResponseHandler(PersonalCenterExchangePrizesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			if (activity.pageNumber > 1 && rows.length() == 0) {
				activity.finishLoading(false);
				return;
			}
			// Clearing happens only after parsing succeeded, so a bad first page keeps the rows
			// already shown.
			if (activity.pageNumber == 1) {
				activity.prizeList.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				// Every key in the row is copied, so the map carries whatever fields the server
				// sends, each turned into a string; for example, a number 3 becomes "3".
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					item.put(key, row.optString(key));
				}
				activity.prizeList.add(item);
			}
			activity.showPrizeList();
		} catch (JSONException e) {
			// This can run after part of the page was already added to the list.
			activity.finishLoading(false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.finishLoading(false);
	}
}
