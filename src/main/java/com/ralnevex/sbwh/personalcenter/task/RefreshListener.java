/*
 * Single-direction pull handler for the task list. It sets loading, resets page to 1 and calls
 * loadTasks, whose callback replaces the whole list.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled, the task list is asked for again.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final PersonalCenterTaskActivity activity;

	RefreshListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		activity.page = 1;
		activity.loadTasks();
	}
}
