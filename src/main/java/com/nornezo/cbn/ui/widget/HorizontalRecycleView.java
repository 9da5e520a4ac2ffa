/*
 * A RecyclerView subclass with no behaviour of its own. Its three constructors forward to
 * RecyclerView, so it can be created in code or inflated from XML with attributes and a default
 * style.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表：嵌在纵向列表中时自己处理横向滑动
 */
public class HorizontalRecycleView extends RecyclerView {
    public HorizontalRecycleView(Context context) {
        super(context);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
