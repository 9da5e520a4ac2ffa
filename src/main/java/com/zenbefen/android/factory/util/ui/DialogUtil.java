/*
 * Shows progress and confirmation dialogs for the factory screens. A single static field holds the
 * current progress dialog. showProgress always dismisses the previous one first, and
 * dismissProgress can be called from anywhere. The confirm dialogs are independent of that field
 * and are returned to the caller.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress and confirm dialogs of the factory screens; one progress dialog at a time.
 */
public class DialogUtil {
    public interface OnDialogClickListener {
        void onClick();
    }

    /**
     * The one progress dialog opened through this class, or null; it keeps the Context it was
     * built with until it is dismissed.
     */
    private static ProgressDialog progress;

    public static void showProgress(Context context, String message, boolean cancelable) {
        // Closing any earlier dialog first keeps at most one progress dialog open.
        dismissProgress();
        try {
            progress = new ProgressDialog(context);
            progress.setMessage(message);
            progress.setCancelable(cancelable);
            progress.show();
        } catch (RuntimeException e) {
            // If building or showing fails, for example when the window can't be added, the field
            // is left null, so a later dismiss does nothing.
            progress = null;
        }
    }

    public static void dismissProgress() {
        if (progress != null) {
            try {
                // Dismissing can throw once the window is gone; the error is dropped and the field
                // is still cleared.
                progress.dismiss();
            } catch (RuntimeException ignored) {
            }
            progress = null;
        }
    }

    /** A dialog with a message, an accept and a cancel button; only the accept button tells the listener. */
    public static AlertDialog showCustomDialog(Context context, boolean cancelable, String message, String okText,
                                               String cancelText, OnDialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, w) -> {
                    if (listener != null) listener.onClick();
                })
                .setNegativeButton(cancelText, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** A dialog with a title, a message and two buttons, each telling its own listener. */
    public static AlertDialog showCustomDialog(Context context, boolean cancelable, String title, String message, String okText,
                                               OnDialogClickListener okListener, String cancelText, OnDialogClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, w) -> {
                    if (okListener != null) okListener.onClick();
                })
                .setNegativeButton(cancelText, (d, w) -> {
                    if (cancelListener != null) cancelListener.onClick();
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** Tells that reading contacts was refused, and offers the app's settings page to allow it. */
    public static AlertDialog showReadContactPermissionDeniedDialog(Context context) {
        // Accepting opens this app's details page in the system settings, where the permission can
        // be turned on.
        return showCustomDialog(context, true, "通讯录权限未开启，请在设置中允许读取通讯录", "去设置", "取消", () -> {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", context.getPackageName(), null));
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
