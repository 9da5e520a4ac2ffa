package com.zenbefen.android.hoobase.util;

import android.widget.Toast;

import com.zenbefen.android.lib_base.base.BaseApplication;

/** Short toasts from anywhere. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
