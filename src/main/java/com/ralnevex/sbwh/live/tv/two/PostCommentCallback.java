/*
 * Handles the server's reply to a posted comment. An "ok" message sets the activity's commentPage
 * to 1 and calls loadCommentList; any other message is shown as a short toast.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.widget.Toast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a posted comment: once taken, the comments load again from the top.
 */
class PostCommentCallback extends AsyncHttpResponseHandler {
    private final TVLiveTwoActivity activity;

    PostCommentCallback(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        try {
            String message = new JSONObject(content).optString("message");
            // optString returns an empty string when the message field is missing, so such a reply
            // takes the toast branch rather than the reload.
            if ("ok".equals(message)) {
                activity.commentPage = 1;
                activity.loadCommentList();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged; the comment list is not reloaded
            // and no toast appears.
            e.printStackTrace();
        }
    }
}
