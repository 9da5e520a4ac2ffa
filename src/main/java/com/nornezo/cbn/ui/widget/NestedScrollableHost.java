/*
 * A FrameLayout subclass with no added behaviour. Its constructors let it be created in code or
 * inflated from XML.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住嵌套的横向滑动控件（ViewPager2 等），让其与外层列表各自滑动
 */
public class NestedScrollableHost extends FrameLayout {
    public NestedScrollableHost(Context context) {
        super(context);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
