/*
 * Shows Android toasts on the application context from Utils.getApp(). make() starts a chainable
 * builder whose show() applies any stored gravity and offsets to a short toast. The static helpers
 * create and show a toast directly and skip all builder settings. Null text is shown as the word
 * "null" instead of being passed on.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    private int bgColor = -1;
    /**
     * -1 means no gravity was set, and show() then keeps the toast's default placement.
     */
    private int gravity = -1;
    private int xOffset;
    private int yOffset;
    private String mode;

    public static ToastUtils make() {
        return new ToastUtils();
    }

    public ToastUtils setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public ToastUtils setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public void show(CharSequence text) {
        Toast toast = Toast.makeText(Utils.getApp(), text == null ? "null" : text, Toast.LENGTH_SHORT);
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(Utils.getApp(), text == null ? "null" : text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text == null ? "null" : text, Toast.LENGTH_SHORT).show();
    }
}
