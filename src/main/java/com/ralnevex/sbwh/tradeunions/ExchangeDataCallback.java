/*
 * Fills the exchange fragment's items from one page of the server's data array, chosen by the
 * fragment's pageIndex, then notifies its adapter. onFinish runs whether the request worked or
 * not, clearing refreshing and ending the pull indicator.
 */
package com.ralnevex.sbwh.tradeunions;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the exchange list: page 1 starts the list again, later pages add to it.
 */
class ExchangeDataCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsExchangeFragment fragment;

	ExchangeDataCallback(TradeUnionsExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// An empty page after the first means the end was reached, so pageIndex steps back and
			// the next pull up asks again. For example, if page 4 comes back empty, pageIndex
			// returns to 3.
			if (fragment.pageIndex > 1 && rows.length() == 0) {
				fragment.pageIndex--;
				if (fragment.context != null) {
					Toast.makeText(fragment.context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Page 1 replaces the rows, so a pull-down refresh does not duplicate them.
				if (fragment.pageIndex == 1) {
					fragment.items.clear();
				}
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					// optString gives an empty string for a missing key, so every row carries all
					// five keys that the adapter and click listener read.
					Map<String, String> item = new HashMap<String, String>();
					item.put("title", row.optString("title"));
					item.put("author", row.optString("author"));
					item.put("uuid", row.optString("uuid"));
					item.put("time", row.optString("time"));
					item.put("url", row.optString("url"));
					fragment.items.add(item);
				}
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onFinish() {
		fragment.refreshing = false;
		fragment.listView.onRefreshComplete();
	}
}
