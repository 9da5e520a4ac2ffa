/*
 * Passes the comment typed in the input dialog to postComment, trimmed of surrounding whitespace,
 * together with the dialog.
 */
package com.ralnevex.sbwh.report;

import com.ralnevex.sbwh.live.CommentInputDialog;

/**
 * Sends the comment typed in the box.
 */
class CommentInputListener implements CommentInputDialog.Listener {
	private final ReportBrokeCommentListActivity activity;

	CommentInputListener(ReportBrokeCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSend(CommentInputDialog dialog, String comment) {
		activity.postComment(comment.trim(), dialog);
	}
}
