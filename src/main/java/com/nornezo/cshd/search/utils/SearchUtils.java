/*
 * Hides the soft keyboard for a view's window and drops that view's focus. It does nothing if the
 * activity or view is null.
 */
package com.nornezo.cshd.search.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 搜索页工具：收起输入法
 */
public class SearchUtils {

    public static void hideSoftInputFromWindow(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Runs even when no input method manager is available.
        view.clearFocus();
    }
}
