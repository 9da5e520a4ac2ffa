/*
 * Row removal callback by position.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Takes one row out of a list, by its position in the list's data.
 */
public interface OnItemRemoveListener {
    /**
     * The position indexes the list's data.
     */
    void removeItem(int position);
}
