/*
 * A plain ScrollView under its own type: both constructors pass through and nothing is overridden,
 * so it scrolls as any ScrollView.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the event edit screen.
 */
public class EventScrollView extends ScrollView {

    public EventScrollView(Context context) {
        super(context);
    }

    public EventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
