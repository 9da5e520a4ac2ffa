/*
 * Maps the two pull gestures onto pageNumber and loading, then calls requestFavorites.
 * FavoritesRequestCallback reads the same pageNumber to decide between replacing and adding.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the list starts again from page 1; pulled up, the next page is asked for.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final PersonalCenterFavoritesActivity activity;

	RefreshListener(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// loading and pageNumber are set before the request, because the callback reads pageNumber
		// when the reply arrives.
		activity.loading = true;
		activity.pageNumber = 1;
		activity.requestFavorites();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		// pageNumber keeps rising with each pull up; only an empty later page ends the paging.
		activity.pageNumber++;
		activity.requestFavorites();
	}
}
