/*
 * Handles the fee query answer for the detail screen. A message other than "ok" is shown and the
 * bill is hidden. An "ok" answer fills the account fields, rebuilds one text row per bill line,
 * and then records the account in the history file named on the activity. A network failure or
 * malformed JSON only changes the result text.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.common.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the answer of a fee query: the account, its owner, the date, the amount due and the bill's
 * lines. An account that answered is added to its type's history file.
 */
class DetailQueryCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	DetailQueryCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing message reads as empty text, so it counts as a failure.
			if (!"ok".equals(json.optString("message"))) {
				activity.resultText.setText(json.optString("message", "查询失败"));
				activity.detailLayout.setVisibility(View.GONE);
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// Falls back to the number that was queried when the answer omits hh.
			activity.hhText.setText(data.optString("hh", activity.hhNumber));
			activity.nameText.setText(data.optString("name"));
			activity.dateText.setText(data.optString("date"));
			activity.amountText.setText(data.optString("amount"));
			activity.resultText.setText("查询成功");
			// Cleared first so a second answer does not append to the previous bill's rows.
			activity.detailLayout.removeAllViews();
			JSONArray lines = data.optJSONArray("details");
			// A missing details array gives no rows instead of an error.
			for (int i = 0; lines != null && i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				TextView row = new TextView(activity);
				row.setText(line.optString("month") + "  " + line.optString("amount"));
				activity.detailLayout.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			activity.detailLayout.setVisibility(View.VISIBLE);
			// Runs after the screen is filled. A JSONException thrown while reading the history
			// lands in the catch below and replaces the success text.
			remember();
		} catch (JSONException e) {
			activity.resultText.setText("查询失败");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.resultText.setText("查询失败,请检查网络");
	}

	/** Adds the account to the history file unless it is there already. */
	private void remember() throws JSONException {
		// A screen opened without a file name keeps no history.
		if (activity.fileName == null) {
			return;
		}
		String key = FeeQuery.typeOf(activity.fileName);
		String saved = new String(FileUtils.readFile(activity, activity.fileName));
		// An empty or blank file starts a new list; any other content must parse as a JSON array.
		JSONArray history = saved.trim().length() == 0 ? new JSONArray() : new JSONArray(saved);
		for (int i = 0; i < history.length(); i++) {
			// For dian.txt the key is "dian", so an entry {"dian":"123"} matches number 123 and
			// nothing is written.
			if (activity.hhNumber.equals(history.getJSONObject(i).optString(key))) {
				return;
			}
		}
		history.put(new JSONObject().put(key, activity.hhNumber));
		// The whole list is rewritten on each save, with the new entry last.
		FileUtils.writeFile(activity, activity.fileName, history.toString());
	}
}
