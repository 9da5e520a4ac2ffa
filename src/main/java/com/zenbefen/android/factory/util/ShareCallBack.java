/*
 * Shows what an action earned as a toast, with the sub-text on a second line when there is one.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

/**
 * Tells the user what an action (a share, a comment) earned: the message with its credit shown in
 * the centre of the screen.
 */
public class ShareCallBack {

    public static void showScoreAnimofCenterText(Context context, String text, String subText, int iconRes, boolean center) {
        // Without a context or a main text nothing is shown.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        CustomToast.showToast(context, TextUtils.isEmpty(subText) ? text : text + "\n" + subText);
    }
}
