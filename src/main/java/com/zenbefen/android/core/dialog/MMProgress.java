/*
 * Creates and shows a platform ProgressDialog in one call and returns it as a plain Dialog;
 * cancelable also decides whether the back key closes it.
 */
package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A busy dialog with a message, shown at once; the caller dismisses it.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
