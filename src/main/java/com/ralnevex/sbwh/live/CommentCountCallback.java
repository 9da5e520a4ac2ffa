/*
 * Counts the entries of the answer's data array. It stores that count as a string in the
 * activity's list item at index, under the key type, then refreshes the adapter.
 */
package com.ralnevex.sbwh.live;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * How many comments one item has (all of them come in one page): kept on the item of that index
 * under the given key.
 */
class CommentCountCallback extends AsyncHttpResponseHandler {
	private final LiveCommentActvity activity;
	private final Integer index;
	private final String type;

	CommentCountCallback(LiveCommentActvity activity, Integer index, String type) {
		this.activity = activity;
		this.index = index;
		this.type = type;
	}

	@Override
	public void onSuccess(String content) {
		try {
			int count = new JSONObject(content).getJSONArray("data").length();
			// The list may have changed while the request ran. A null or out-of-range index is
			// dropped instead of writing to another item.
			if (index != null && index >= 0 && index < activity.mList.size()) {
				Map<String, Object> item = activity.mList.get(index);
				item.put(type, String.valueOf(count));
				activity.mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}
}
