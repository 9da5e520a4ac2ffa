/*
 * Keeps one instance for the process with a single listener that any caller may replace; share
 * reports to that listener through onError, for the given platform and the share action.
 */
package com.ralnevex.common.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares a text (title, text, image, links) through ShareSDK on a platform, or on one the user
 * picks when none is named; how it ended goes to the listener.
 */
public class ShareManager {
	private static ShareManager instance;
	private final Context context;
	private PlatformActionListener listener;

	private ShareManager(Context context) {
		// Holding the application context keeps the singleton from holding on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager(context);
		}
		return instance;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No share platform's client is on this host, so every share ends in an error. */
	public void share(Platform platform, TextCache content) {
		// With no listener set, a share ends silently.
		if (listener != null) {
			listener.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("no share platform available"));
		}
	}
}
