/*
 * Exposes an array as rows by index, with a text length for the widest row. A null array counts as
 * empty.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;

import com.zenbefen.android.factory.widget.WheelAdapter;

/**
 * Rows of the items of an array, each shown as its text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    /**
     * The context is not kept; the array is held by reference, so later changes to its elements
     * show in the rows.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        // A null element shows as empty text, while an out-of-range index gives null.
        return item == null ? "" : item.toString();
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        if (items != null) {
            for (T item : items) {
                // Character length of the longest non-null item's text; 0 for a null or empty
                // array.
                if (item != null) max = Math.max(max, item.toString().length());
            }
        }
        return max;
    }
}
