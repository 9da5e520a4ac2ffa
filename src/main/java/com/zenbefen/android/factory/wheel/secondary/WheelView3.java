/*
 * Adds one method to the widget WheelView, so callers using the setViewAdapter name reach the
 * parent's setAdapter.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.widget.WheelAdapter;
import com.zenbefen.android.factory.widget.WheelView;

/**
 * The one-column choice wheel of the event edit screen (type, fee): the factory's wheel, given its
 * rows as a view adapter.
 */
public class WheelView3 extends WheelView {

    public WheelView3(Context context) {
        super(context);
    }

    public WheelView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the adapter unchanged to the parent's setAdapter.
     */
    public void setViewAdapter(WheelAdapter adapter) {
        setAdapter(adapter);
    }
}
