/*
 * One call with no arguments; the implementer decides how to reset its screen.
 */
package com.zenbefen.android.factory.views.listener;

/**
 * Asks the search screen to go back to input (history shown, keyboard up).
 */
public interface OnSearchContentListener {
    void setOnSearchContentListener();
}
