/*
 * Adds or removes the current news item in the signed-in member's favorites. The current state is
 * read from the favorite icon's tag, which FavoriteCallback sets. The request goes to the remove
 * URL when the item is a favorite and to the add URL otherwise. The callback is given the opposite
 * state to show on success. Without a member, the login screen opens and no request is sent.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Keeps the page among the member's favorites, or drops it; a guest is sent to log in.
 */
class FavoriteClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	FavoriteClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Member member = LiveHelper.getMember();
		if (member == null) {
			fragment.startActivity(new Intent(fragment.getActivity(), PersonalCenterLoginActivity.class));
			return;
		}
		// A missing or non-Boolean tag counts as not a favorite, so a tap before any status answer
		// sends an add.
		boolean favored = Boolean.TRUE.equals(fragment.favoriteIcon.getTag());
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(member.getId()));
		params.put("type", "0");
		params.put("oid", fragment.newsId);
		// The title may still be null before the page reports one, so an empty string is sent in
		// its place.
		params.put("description", fragment.newsTitle == null ? "" : fragment.newsTitle);
		// The icon changes only in the callback after the server agrees, so a failed request
		// leaves the old state shown.
		HttpRequester.post(favored ? ApiUrls.FAVORITE_REMOVE_URL : ApiUrls.FAVORITE_ADD_URL, params, new FavoriteCallback(fragment, !favored));
	}
}
