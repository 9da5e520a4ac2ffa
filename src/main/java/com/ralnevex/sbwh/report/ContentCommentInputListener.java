/*
 * Forwards text sent from the comment dialog to the report activity, trimmed of surrounding
 * whitespace. The dialog goes along so the reply handler can close it.
 */
package com.ralnevex.sbwh.report;

import com.ralnevex.sbwh.live.CommentInputDialog;

/**
 * Sends the comment typed in the box.
 */
class ContentCommentInputListener implements CommentInputDialog.Listener {
	private final ReportBrokeContentActivity activity;

	ContentCommentInputListener(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSend(CommentInputDialog dialog, String comment) {
		activity.postComment(comment.trim(), dialog);
	}
}
