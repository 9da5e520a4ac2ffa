/*
 * Lets the write-comment listener post a comment without knowing how it is sent.
 */
package com.ralnevex.sbwh.live;

/**
 * Sends what is written in the live comment box.
 */
interface CommentPresenter {
	void postComment(String content);
}
