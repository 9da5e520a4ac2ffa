/*
 * Handles pull-to-refresh on the comment scroll view.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.widget.ScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the comments down loads their first page again.
 */
class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final TVLiveTwoActivity activity;

    CommentRefreshListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting the page to 1 first makes CommentListCallback clear the list instead of
        // appending to it.
        activity.commentPage = 1;
        activity.loadCommentList();
    }
}
