/*
 * Keeps at most one app-wide progress dialog in a static field: each show closes the previous
 * dialog before opening a new one, and dismiss closes it and forgets it.
 */
package com.ralnevex.common.view.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" dialog the screens show while they wait for the server.
 */
public class LoadingDialog {

	/**
	 * Holds the dialog and, through it, the Context it was created with, until dismiss clears it.
	 */
	private static ProgressDialog dialog;

	/**
	 * Shows the default message.
	 */
	public static void show(Context context) {
		show("正在加载...", context);
	}

	/**
	 * The context must be able to show a window, for example a running Activity.
	 */
	public static void show(String message, Context context) {
		// Closes any earlier dialog first, so two quick calls never stack two dialogs.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Back can close the dialog, but the field keeps it until dismiss is called.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Safe to call when nothing is shown; it is then a no-op.
	 */
	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even if the dialog was already closed by back, so the next show starts
			// fresh.
			dialog = null;
		}
	}
}
