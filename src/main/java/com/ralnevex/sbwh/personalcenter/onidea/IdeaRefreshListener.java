/*
 * Drives paging for the idea list. Each pull sets the activity's loading flag and pageNumber, then
 * calls requestIdeas. Its callback reads pageNumber to choose between replacing the list and
 * appending to it.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the list starts again from page 1; pulled up, the next page is asked for.
 */
class IdeaRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final PersonalCenterOnIdeaActivity activity;

	IdeaRefreshListener(PersonalCenterOnIdeaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		activity.pageNumber = 1;
		activity.requestIdeas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		// pageNumber grows before the answer comes back, and nothing here steps it back.
		activity.pageNumber++;
		activity.requestIdeas();
	}
}
