/*
 * Each click builds a new comment dialog in the processDialog style. On send it hands the text to
 * the activity's presenter and dismisses the dialog at once, whether or not the post goes ahead.
 */
package com.ralnevex.sbwh.live;

import android.view.View;

import com.ralnevex.sbwh.R;

/**
 * Opens the comment box; what is sent from it goes to the presenter and the box closes.
 */
class WriteCommentClickListener implements View.OnClickListener {
	private final LiveCommentActvity activity;

	WriteCommentClickListener(LiveCommentActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommentInputDialog input = new CommentInputDialog(activity, R.style.processDialog,
				new CommentInputDialog.Listener() {
					@Override
					public void onSend(CommentInputDialog dialog, String comment) {
						activity.presenter.postComment(comment);
						dialog.dismiss();
					}
				});
		input.show();
	}
}
