/*
 * Closes the QR scanner activity when the header's back button is clicked.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import android.view.View;

/**
 * Leaves the scanner.
 */
class QRCodeBackListener implements View.OnClickListener {
	private final QRCodeActivity activity;

	QRCodeBackListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
