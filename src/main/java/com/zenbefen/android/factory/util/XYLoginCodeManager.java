/*
 * Shows a confirm dialog naming the mobile number; only the positive button asks the view model to
 * send the code, and cancelling just closes the dialog.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;

import com.zenbefen.android.factory.viewmodel.XYLoginViewModel;

/** The confirmation the back end asks for (error 7111) before it sends an SMS code again. */
public class XYLoginCodeManager {
    private final XYLoginViewModel viewModel;

    public XYLoginCodeManager(Context context, XYLoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * The dialog is built on the context passed to this call, so that context must be able to host
     * a window, such as an Activity.
     */
    public void showCodeConfirm(Context context, final String mobile) {
        new AlertDialog.Builder(context)
                .setMessage("确认向 " + mobile + " 发送验证码？")
                .setPositiveButton("发送", (d, w) -> viewModel.sendMobileCode(mobile))
                .setNegativeButton("取消", null)
                .show();
    }
}
