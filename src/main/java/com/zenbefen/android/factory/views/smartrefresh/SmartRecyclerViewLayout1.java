/*
 * Subclass of SmartRecyclerViewLayout that adds nothing of its own: both constructors pass their
 * arguments straight to the parent, so it behaves exactly like that layout.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smart list as the pop-up search panels use it: the same list, empty, failure and loading views.
 */
public class SmartRecyclerViewLayout1 extends SmartRecyclerViewLayout {
    public SmartRecyclerViewLayout1(Context context) {
        super(context);
    }

    public SmartRecyclerViewLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
