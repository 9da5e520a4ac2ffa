/*
 * Opens WebViewActivity for the tapped favorite, passing the row map's "title" and "url" values as
 * extras.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralnevex.sbwh.common.WebViewActivity;

import java.util.Map;

/**
 * Opens the kept news page.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterFavoritesActivity activity;

	ItemClickListener(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> favorite = (Map<?, ?>) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_TITLE, String.valueOf(favorite.get("title")));
		// The url goes under EXTRA_RESULT; a row without "url" passes the text null.
		intent.putExtra(WebViewActivity.EXTRA_RESULT, String.valueOf(favorite.get("url")));
		activity.startActivity(intent);
	}
}
