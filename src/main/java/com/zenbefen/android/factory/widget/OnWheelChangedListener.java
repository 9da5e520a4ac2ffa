/*
 * Gets the wheel, the row index before the change and the new one; it is called only when the two
 * differ.
 */
package com.zenbefen.android.factory.widget;

/**
 * Told each time a wheel's current row changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
