/*
 * A name under util for the tag layout package's FlowLayout. Both constructors pass through, so
 * all measuring and wrapping belongs to FlowLayout.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.taglayout.FlowLayout;

/**
 * A row of items that wraps to the next line when the width runs out.
 */
public class AutoItemLayout extends FlowLayout {
    public AutoItemLayout(Context context) {
        super(context);
    }

    public AutoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
