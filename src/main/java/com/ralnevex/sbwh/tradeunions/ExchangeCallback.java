/*
 * Reads the server's JSON answer to an exchange: a message of "ok" relabels and disables the
 * tapped button, dismisses the activity's dialog and toasts success, while any other message is
 * toasted as the server wrote it and a network failure toasts a fixed retry notice.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exchange's answer: on success the button is spent and the dialog closes; otherwise the
 * server's reason is shown.
 */
class ExchangeCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsFreeServiceDetails activity;
	private final View button;

	ExchangeCallback(TradeUnionsFreeServiceDetails activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onSuccess(String content) {
		try {
			String message = new JSONObject(content).getString("message");
			if ("ok".equals(message)) {
				((TextView) button).setText("已兑换");
				button.setEnabled(false);
				activity.dialog.dismiss();
				Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// An answer without a message string is only logged, and the dialog stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
