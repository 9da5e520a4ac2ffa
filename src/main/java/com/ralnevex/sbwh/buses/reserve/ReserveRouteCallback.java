/*
 * Receives the route-search answer for the transfer-plan screen. It reads the answer's "version"
 * field, stores the raw text and version on the DetailActivity, and then has the activity parse
 * the answer with the old or the new parser. A network failure or unparseable JSON only shows a
 * toast.
 */
package com.ralnevex.sbwh.buses.reserve;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transfer plans the server found, in the format it names ("new" or "old").
 */
class ReserveRouteCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	ReserveRouteCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// A missing version counts as "new", so only the exact text "old" selects the old
			// parser.
			activity.version = new JSONObject(content).optString("version", "new");
		} catch (JSONException e) {
			Toast.makeText(activity, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored only after the version is read, so an answer that is not JSON leaves the previous
		// data in place.
		activity.jsonData = content;
		if ("old".equals(activity.version)) {
			activity.parseOldRoutes();
		} else {
			activity.parseNewRoutes();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
