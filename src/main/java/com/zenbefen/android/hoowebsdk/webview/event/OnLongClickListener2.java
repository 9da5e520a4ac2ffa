/*
 * Single-method callback returning a boolean, shaped like View.OnLongClickListener.
 */
package com.zenbefen.android.hoowebsdk.webview.event;

import android.view.View;

/**
 * Long click on a view placed over the web page.
 */
public interface OnLongClickListener2 {
    boolean onLongClick(View v);
}
