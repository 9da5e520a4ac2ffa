/*
 * Pull-to-refresh handler for the news fragment's comment scroll view. Each direction sets the
 * fragment's page number and then calls loadComments. The list callback then uses that number to
 * decide between restarting and appending.
 */
package com.ralnevex.sbwh.news.comment;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the comments start again from their first page; pulled up, the next page is added.
 */
class FragmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private final CommentFragment fragment;

	FragmentRefreshListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.pageNumber = 1;
		fragment.loadComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Math.max treats a page of 0 or less as page 1, so the next page is at least 2. From 0 it
		// goes to 2, and from 3 to 4. A value of 1 here would make the list callback discard the
		// rows already shown.
		fragment.pageNumber = Math.max(fragment.pageNumber, 1) + 1;
		fragment.loadComments();
	}
}
