/*
 * The contract WheelView reads to count, draw and size its rows.
 */
package com.zenbefen.android.factory.widget;

/**
 * The rows a {@link WheelView} shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    /** The text of row index; null outside the rows. */
    String getItem(int index);

    /** The length of the longest row, to size the wheel. */
    int getMaximumLength();
}
