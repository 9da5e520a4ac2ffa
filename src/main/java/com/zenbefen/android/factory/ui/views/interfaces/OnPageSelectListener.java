/*
 * A single-method interface, so a lambda can implement it.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/** Told which page (tab) was chosen. */
public interface OnPageSelectListener {
    void onPageSelect(int index);
}
