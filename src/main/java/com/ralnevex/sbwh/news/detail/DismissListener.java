/*
 * Send handler for the news detail page's comment box. The typed text goes straight to the
 * fragment's postComment. This listener neither checks nor clears the text.
 */
package com.ralnevex.sbwh.news.detail;

/**
 * Sends the comment typed in the news page's comment box.
 */
class DismissListener implements LoadingDialog.Listener {
	private final ImportDetailFragment fragment;

	DismissListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSend(LoadingDialog dialog, String comment) {
		fragment.postComment(comment);
	}
}
