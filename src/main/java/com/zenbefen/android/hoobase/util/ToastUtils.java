/*
 * Shows text through ToastUtils2; String.valueOf turns null into the text null.
 */
package com.zenbefen.android.hoobase.util;

import app.util.ToastUtils2;

/** Short toasts from anywhere. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        ToastUtils2.Companion.showText(String.valueOf(text));
    }
}
