/*
 * Connects the comment box to the comment screen. When send is tapped, the typed text goes as it
 * is to the activity's postComment.
 */
package com.ralnevex.sbwh.news.comment;

import com.ralnevex.sbwh.news.detail.LoadingDialog;

/**
 * Sends the comment typed in the comment box.
 */
class LoadingDialogListener implements LoadingDialog.Listener {
	private final CommentActivity activity;

	LoadingDialogListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSend(LoadingDialog dialog, String comment) {
		activity.postComment(comment);
	}
}
