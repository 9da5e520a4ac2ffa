/*
 * Creates, shows and returns a MyProgressDialog in the community dialog style; the caller is
 * responsible for dismissing it.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.core.dialog.MyProgressDialog;
import com.zenbefen.android.factory.modcommunitybase.R;

/**
 * The community screens' upload progress dialog: shown at once and handed back to be dismissed.
 */
public class CommunityProgress {

    public static Dialog showProgress(Context context, boolean cancelable) {
        MyProgressDialog progressDialog = new MyProgressDialog(context, R.style.CommunityDialogStyle, false);
        // When cancelable is false, the back key cannot close it, and only the caller's dismiss
        // does.
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }
}
