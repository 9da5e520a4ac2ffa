/*
 * Shows short toasts by forwarding text or a string resource id to CustomToast with
 * Toast.LENGTH_SHORT, so every caller gets the same toast length.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.Toast;

import com.zenbefen.android.util.CustomToast;

/**
 * Short toasts of the factory screens.
 */
public class ToastUtil {
    public static void showToast(Context context, CharSequence text) {
        CustomToast.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        CustomToast.showToast(context, resId, Toast.LENGTH_SHORT);
    }
}
