/*
 * Answers each ShareSDK outcome (done, failed, cancelled) with a short toast on the activity; the
 * platform, action, result and error are ignored.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * How sharing the channel ended, told to the user.
 */
class ShareActionListener implements PlatformActionListener {
	private final LiveBroadcastActivity activity;

	ShareActionListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Shown on completion whatever the result map holds.
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// The error itself is dropped, so the user sees only that sharing failed.
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
	}
}
