/*
 * Single-method callback contract that hands implementers a word string to act on.
 */
package com.nornezo.cbn.ui.widget.search;

public interface OnSearchListener {
    void search(String word);
}
