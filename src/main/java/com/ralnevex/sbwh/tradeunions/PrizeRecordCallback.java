/*
 * Parses the activity's detail from the server's data object into the detail activity's fields,
 * then calls showDetails. ExchangeClickListener later reads status and winStatus from those
 * fields. An incomplete answer toasts that the activity does not exist, and a network failure
 * toasts a retry notice.
 */
package com.ralnevex.sbwh.tradeunions;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's detail: its texts, times, stock, state ("0" not started, "1" running, "2" ended)
 * and how its prize is won ("0" taken at once, "1" by the wheel), then shown.
 */
class PrizeRecordCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsFreeServiceDetails activity;

	PrizeRecordCallback(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject data = new JSONObject(content).getJSONObject("data");
			// title, startTime, endTime, status and winStatus are required: a missing one throws
			// before showDetails runs, and only the fields set before it keep their new values.
			activity.title = data.getString("title");
			activity.startTime = data.getString("startTime");
			activity.endTime = data.getString("endTime");
			activity.oldPrize = data.optString("oldPrize");
			activity.currentPrize = data.optString("currentPrize");
			// amount becomes null when the key is absent, unlike the optString fields, which
			// become empty strings.
			activity.amount = data.has("amount") ? data.getInt("amount") : null;
			activity.exchangedAmount = data.optString("exchangedAmount");
			activity.imageUrl = data.optString("image");
			activity.content = data.optString("content");
			activity.status = data.getString("status");
			activity.winStatus = data.getString("winStatus");
			activity.extraInfo = data.optString("extraInfo");
			activity.showDetails();
		} catch (JSONException e) {
			Toast.makeText(activity, "活动不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
