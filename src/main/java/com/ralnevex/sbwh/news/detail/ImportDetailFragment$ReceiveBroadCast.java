package com.ralnevex.sbwh.news.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ImportDetailFragment$ReceiveBroadCast extends BroadcastReceiver {

		final ImportDetailFragment fragment;

		public ImportDetailFragment$ReceiveBroadCast(ImportDetailFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 评论活动发来的评论条数
			int commentCount = intent.getIntExtra(
					"com.ralnevex.sbwh.news.comment.CommentActivity", 0);
			if (commentCount > 0) {
				fragment.commentCountView.setVisibility(View.VISIBLE);
				fragment.commentCountView.setText(commentCount + "");

			}

		}
	}
