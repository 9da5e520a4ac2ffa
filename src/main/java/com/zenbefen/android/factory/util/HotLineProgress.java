/*
 * Creates and shows a progress dialog in the community dialog style, lets the caller choose
 * whether it can be cancelled, and returns it for later dismissal.
 */
package com.zenbefen.android.factory.util;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.core.dialog.MyProgressDialog;
import com.zenbefen.android.factory.modhotlinebase.R;

public class HotLineProgress {

    public static Dialog showProgress(Context context, boolean cancelable) {
        MyProgressDialog progressDialog = new MyProgressDialog(context ,R.style.CommunityDialogStyle, false);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }
}
