/*
 * Counts the entries of one response's "data" array and writes that count into one comment map.
 */
package com.ralnevex.sbwh.live.tv.two;

import com.loopj.android.http.AsyncHttpResponseHandler;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many comments one item has (all of them come in one page): kept on the comment of that index
 * under the given key.
 */
class CommentLoadCallback extends AsyncHttpResponseHandler {
    private final TVLiveTwoActivity activity;
    /**
     * The position in the shared comment list, captured when the request was made.
     */
    private final int index;
    private final String key;

    CommentLoadCallback(TVLiveTwoActivity activity, int index, String key) {
        this.activity = activity;
        this.index = index;
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String content) {
        try {
            int count = new JSONObject(content).getJSONArray("data").length();
            // The bounds check skips the write when the index is out of range, for example after a
            // refresh has cleared the list.
            if (index >= 0 && index < TVLiveTwoActivity.commentList.size()) {
                ((Map) TVLiveTwoActivity.commentList.get(index)).put(key, String.valueOf(count));
                activity.commentAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
