/*
 * Shows a styled progress dialog at once and returns it, so the caller can dismiss it later.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.core.dialog.MyProgressDialog;
import com.zenbefen.android.factory.modeventbase.R;

public class EventProgress {
    
    public static Dialog showProgress(Context context, boolean isCancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context, R.style.CommunityDialogStyle, false);
        // Decides whether the back key can close it.
        dialog.setCancelable(isCancelable);
        dialog.show();
        return dialog;
    }
}
