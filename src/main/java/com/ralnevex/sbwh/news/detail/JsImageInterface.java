/*
 * Object that the news page's JavaScript calls into. openImage opens the picture viewer with every
 * picture address. The other methods receive facts about the page. The comment count goes through
 * the fragment's UiHandler to the main thread. Title, description and cover are stored in the
 * fragment's text cache, which ShareClickListener reads for its title.
 */
package com.ralnevex.sbwh.news.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ralnevex.sbwh.news.showImage.ImageShowActivity;

import java.util.ArrayList;

/**
 * What the news page's script tells the app ("imagelistner"): a tapped picture opens all of them, and
 * the page's comment count, title, description and cover.
 */
class JsImageInterface {
	private final ImportDetailFragment fragment;
	private final Context context;

	JsImageInterface(ImportDetailFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	/** urls: the page's pictures, each followed by a comma. */
	@JavascriptInterface
	public void openImage(String urls) {
		// Splitting "a.jpg,b.jpg," gives "a.jpg" and "b.jpg". Blank pieces from a trailing comma
		// or spaces are dropped, so an empty string opens the viewer with no pictures.
		ArrayList<String> infos = new ArrayList<String>();
		for (String url : urls.split(",")) {
			if (url.trim().length() > 0) {
				infos.add(url.trim());
			}
		}
		Intent intent = new Intent(context, ImageShowActivity.class);
		intent.putStringArrayListExtra("infos", infos);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void getCommentCount(String count) {
		// Script calls arrive off the main thread, so the count is posted to the handler instead
		// of touching views here.
		Message.obtain(fragment.uiHandler, UiHandler.COMMENT_COUNT, count).sendToTarget();
	}

	@JavascriptInterface
	public void getTitle(String title) {
		// These methods write the cache directly from the script's thread and touch no view.
		fragment.textCache.setTitle(title);
	}

	@JavascriptInterface
	public void getDescription(String description) {
		fragment.textCache.setText(description);
	}

	@JavascriptInterface
	public void getCover(String cover) {
		fragment.textCache.setImageUrl(cover);
	}
}
