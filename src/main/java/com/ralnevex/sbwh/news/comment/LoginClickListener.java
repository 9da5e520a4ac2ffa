/*
 * When tapped, starts PersonalCenterLoginActivity over the fragment's activity. The click itself
 * posts nothing.
 */
package com.ralnevex.sbwh.news.comment;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; once signed in, the comment waiting is sent.
 */
class LoginClickListener implements View.OnClickListener {
	private final CommentFragment fragment;

	LoginClickListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), PersonalCenterLoginActivity.class));
	}
}
