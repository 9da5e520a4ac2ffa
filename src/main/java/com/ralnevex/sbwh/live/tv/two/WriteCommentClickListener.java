/*
 * Each click builds a new CommentInputDialog with the processDialog style. Its send callback
 * passes the text to the activity's postComment and then dismisses that same dialog.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.View;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.live.CommentInputDialog;

/**
 * Opens the comment box; what is sent from it is posted on the stream and the box closes.
 */
class WriteCommentClickListener implements View.OnClickListener {
    private final TVLiveTwoActivity activity;

    WriteCommentClickListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CommentInputDialog(activity, R.style.processDialog, new CommentInputDialog.Listener() {
            @Override
            public void onSend(CommentInputDialog dialog, String comment) {
                activity.postComment(comment);
                // The dialog is dismissed as soon as postComment returns, without waiting for any
                // reply.
                dialog.dismiss();
            }
        }).show();
    }
}
