package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * Search helpers of the factory screens.
 */
public class SearchUtil {
    /** Focuses the field and brings up the keyboard. */
    public static void showSoftInput(Context context, View view) {
        Util.showSoftInput(view);
    }
}
