/*
 * Adds nothing: both constructors pass straight to the widget WheelView, so it behaves exactly as
 * that widget.
 */
package com.zenbefen.android.factory.views.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the event date rows (year, month, day wheels with a label after the current row):
 * the factory's {@link com.zenbefen.android.factory.widget.WheelView}.
 */
public class WheelView extends com.zenbefen.android.factory.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
