/*
 * Fills the view from the Member cached under "Member". It shows a login prompt when none is
 * cached, and otherwise a label followed by the member's uuid.
 */
package com.ralnevex.sbwh.personalcenter.setting;

import android.content.Context;
import android.widget.TextView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * The signed-in member's recommendation code, by which others name them as recommender.
 */
class RecommenderViewBinderImpl implements RecommenderViewBinder {

	@Override
	public void bind(TextView view, Context context) {
		Member member = (Member) ObjectCache.getInstance().get("Member");
		view.setText(member == null ? "登录后查看" : "推荐码 " + member.getUuid());
	}
}
