/*
 * Turns an inclusive range into rows by index: row i is minValue + i, formatted with the optional
 * format string.
 */
package com.zenbefen.android.factory.views.wheelview;

import com.zenbefen.android.factory.widget.WheelAdapter;

/**
 * Rows of the whole numbers from minValue to maxValue, each written in the format (plain when none).
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive: 1 to 12 gives 12 rows.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index gives null rather than throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // Format "%02d" and value 5 give "05"; with no format it is plain text.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Digit count of the bound with the larger magnitude, plus one for a minus sign when the
        // minimum is negative: -100 to 50 gives 3 + 1 = 4.
        int max = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        return minValue < 0 ? max + 1 : max;
    }
}
