/*
 * Acts on the capture manager's decode results, either leaving the scanner with the decoded text
 * or keeping the scan going.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import android.content.Intent;

import com.ralnevex.common.view.dimensionalcode.CaptureCallback;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;

/**
 * A code read opens what it holds (a link as a page, other text as a message) and ends the scan; a
 * frame without a code asks for the next one.
 */
class ScanHandler extends CaptureCallback {
	private final QRCodeActivity activity;

	ScanHandler(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDecoded(String text) {
		// The camera is released first. The decoded text then goes to the web view activity as
		// EXTRA_RESULT, under the scanner's title, and the scanner finishes.
		activity.releaseCamera();
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_TITLE, activity.getString(R.string.personalcenter_qrcode));
		intent.putExtra(WebViewActivity.EXTRA_RESULT, text);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onFailed() {
		// A failed frame asks for another only while previewing, so scanning stops once previewing
		// is switched off.
		if (activity.previewing) {
			activity.requestPreviewFrame(activity.camera);
		}
	}
}
