/*
 * Line favorite button: a guest goes to the login screen; a member's id is stored in the activity
 * and the favorite toggle request is sent.
 */
package com.ralnevex.sbwh.buses.line;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * The favorite button: a member keeps or drops the line; a guest logs in first and the login
 * broadcast (ReceiveBroadCast) finishes the job.
 */
class FavoriteClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	FavoriteClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Member member = LiveHelper.getMember();
		if (member == null) {
			activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
			return;
		}
		// uid must be set before addFavorite, which reads it from the activity.
		activity.uid = String.valueOf(member.getId());
		activity.addFavorite();
	}
}
