/*
 * Handles the answer to a comment posted from the news detail page. An "ok" message clears and
 * closes the input dialog. It then raises the visible comment count: it reads the count view's
 * text, adds one and makes the view visible. Other messages, unparsable bodies and network
 * failures each end in a toast instead. The comments themselves are not reloaded here.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a posted comment: the box closes and the page's comment count grows by one.
 */
class CommentCallback extends AsyncHttpResponseHandler {
	private final ImportDetailFragment fragment;

	CommentCallback(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				Toast.makeText(fragment.context, "评论成功", Toast.LENGTH_SHORT).show();
				if (fragment.loadingDialog != null) {
					fragment.loadingDialog.clear();
					fragment.loadingDialog.dismiss();
				}
				int count = 0;
				try {
					// The view may hold no number yet, for example empty text, which falls back to
					// 0 so the count becomes 1. A view showing "7" becomes "8".
					count = Integer.parseInt(fragment.commentCountView.getText().toString());
				} catch (NumberFormatException e) {
					count = 0;
				}
				// The count view may still be hidden from when the count was zero, so it is shown
				// before the new value is set.
				fragment.commentCountView.setVisibility(View.VISIBLE);
				fragment.commentCountView.setText(String.valueOf(count + 1));
				return;
			}
			Toast.makeText(fragment.context, json.optString("message", "评论失败"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(fragment.context, "评论失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(fragment.context, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
