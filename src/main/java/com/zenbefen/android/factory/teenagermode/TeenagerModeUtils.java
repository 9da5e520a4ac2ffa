/*
 * Reads a flag through SharedPreferenceService and, when it is "1", shows a notice dialog over the
 * given screen.
 */
package com.zenbefen.android.factory.teenagermode;

import android.app.AlertDialog;
import android.content.Context;

import com.zenbefen.android.util.SharedPreferenceService;

/** The teenager mode: whether it is on is kept in the settings; a member who signs in while it is on is told. */
public class TeenagerModeUtils {
    public static final String SP_TEENAGER_MODE = "teenager_mode_open";

    public static boolean isOpen(Context context) {
        // Anything but the exact string "1" counts as off, including the "0" default when the key
        // is unset.
        return "1".equals(SharedPreferenceService.getInstance(context).get(SP_TEENAGER_MODE, "0"));
    }

    public static void checkTeenagerMode(Context context) {
        if (context == null || !isOpen(context)) return;
        try {
            // Needs a context that can still show a window. Showing a dialog on a finished screen
            // throws a RuntimeException, which is caught here.
            new AlertDialog.Builder(context)
                    .setTitle("青少年模式")
                    .setMessage("青少年模式已开启，部分内容和功能将受到限制")
                    .setPositiveButton("我知道了", null)
                    .show();
        } catch (RuntimeException ignored) {
            // the screen is already gone
        }
    }
}
