/*
 * Shows toasts through the application context, so the toast does not hold on to the passed
 * context; a null context or empty text shows nothing.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's toast.
 */
public class CustomToast {
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) return;
        // Text from a resource goes through the same empty-text check.
        showToast(context, context.getString(resId), duration);
    }
}
