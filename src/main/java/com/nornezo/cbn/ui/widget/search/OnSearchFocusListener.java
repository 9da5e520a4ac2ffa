/*
 * Callback contract that takes a view and a boolean focus flag, leaving its meaning to
 * implementers.
 */
package com.nornezo.cbn.ui.widget.search;

import android.view.View;

public interface OnSearchFocusListener {
    void searchFocusChange(View v, boolean isFocus);
}
