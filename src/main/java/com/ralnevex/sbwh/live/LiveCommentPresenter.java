/*
 * Posts comments for the live comment screen. It checks for a signed-in member, then for non-blank
 * text, and only then posts with the activity's item id and type. The server's answer goes to the
 * activity's detailCallback.
 */
package com.ralnevex.sbwh.live;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

import java.util.List;
import java.util.Map;

/**
 * Posts a comment on the live item as the signed-in member; without one, the login screen opens.
 */
class LiveCommentPresenter implements CommentPresenter {
	private final Context context;
	private final LiveCommentActvity activity;
	private final List<Map<String, Object>> list;
	private final LiveCommentAdapter adapter;

	LiveCommentPresenter(Context context, LiveCommentActvity activity, List<Map<String, Object>> list,
			LiveCommentAdapter adapter) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void postComment(String content) {
		Member member = LiveHelper.getMember();
		// Without a member the login screen opens, and the typed text is dropped because the
		// dialog closes after postComment.
		if (member == null) {
			context.startActivity(new Intent(context, PersonalCenterLoginActivity.class));
			return;
		}
		// Whitespace-only text counts as empty; three spaces trim to length 0.
		if (content == null || content.trim().length() == 0) {
			Toast.makeText(context, R.string.report_add_noword_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// The text is sent as typed, without trimming.
		params.put("comment.content", content);
		params.put("comment.news", String.valueOf(activity.id));
		params.put("comment.member", String.valueOf(member.getId()));
		params.put("comment.type", activity.type);
		// The comment path is appended to BASE_URL here.
		HttpRequester.post(ApiUrls.BASE_URL + "/e/news/comment", params, activity.detailCallback);
	}
}
