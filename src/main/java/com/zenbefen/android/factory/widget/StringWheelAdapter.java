/*
 * Shows each DateObject by its getListItem text. The list passed in is kept, not copied, so later
 * changes to it change the rows. The maximum length is the caller's number, not measured from the
 * rows. A null list gives no rows, and getItem returns null outside 0 to size−1.
 */
package com.zenbefen.android.factory.widget;

import java.util.ArrayList;

/**
 * Rows of date or time objects, each shown by its list text; length is the longest row's length.
 */
public class StringWheelAdapter implements WheelAdapter {
    private final ArrayList<DateObject> list;
    private final int length;

    public StringWheelAdapter(ArrayList<DateObject> list, int length) {
        this.list = list;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index).getListItem();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
